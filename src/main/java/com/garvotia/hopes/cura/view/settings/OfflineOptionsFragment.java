/*
 * Lets the user pick which residents and which menu sections to keep for offline use, then hands
 * that choice to a settings dialog that does the download. On start it requests the resident list
 * with request tag 9. The SOAP reply reaches onResponse, which runs ParserGetPatientRecord and
 * caches the raw reply, and the parsed result comes back through onParse to fill a sorted,
 * selectable patient grid. Two checkable trees, one of left (resident) menus and one of right
 * (general) menus, share a collapsible panel with that grid, and the two header views swap which
 * panel is visible. Pressing download saves the chosen duration, resident reference numbers and
 * menu names to shared preferences, passes the selected patients to an open
 * SettingsDialogFragment, dismisses this dialog and starts that fragment's bulk sync two seconds
 * later.
 */
package com.garvotia.hopes.cura.view.settings;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.treeview.holder.ProfileHolder;
import com.garvotia.cura.common.view.treeview.holder.SelectableHeaderHolder;
import com.garvotia.cura.common.view.treeview.holder.SelectableItemHolder;
import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.cura.common.view.treeview.view.AndroidTreeView;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientsAdapter;
import com.garvotia.hopes.cura.view.home.ResidentQuickAccessDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A full-screen dialog that serves as its own listener for SOAP and JSON web-service callbacks,
 * info dialogs and resident quick access. Only the SOAP path (onResponse, onParse, onError) and
 * onResidentLinkClicked do any work here.
 */
public class OfflineOptionsFragment extends MobiDialog implements InfoDialogFragment.InfoDialogListener, WebServiceInterface, JSONWebServiceInterface, ResidentQuickAccessDialog.IResidentQuickAccessListener {

    /**
     * Static, so every instance shares it. loadPatientsInGrid sets it to whether this dialog was
     * resumed at the moment the grid adapter was built.
     */
    public static boolean isRunnable;
    public GridView gvPatients;
    Spinner spinner;
    /**
     * Patients shown in the grid. It starts as the list passed to newInstance and is replaced by
     * each parsed web-service reply. loadPatientsInGrid sorts this same list object in place, so
     * grid positions and indexes into this list match, and the click listener relies on that.
     */
    ArrayList<PatientProfile> listPatients;
    /**
     * Built anew on each grid load and null until the first non-empty reply, which is why the
     * download, select-all and lifecycle code check it for null.
     */
    PatientsAdapter adapterPatients;
    TextView txtResident, txt_selectResidents;
    RelativeLayout patientHeader, menusHeader;
    ImageView imgPatient, imgMenu;
    RelativeLayout container;
    String action_menu;
    SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
    public String ResidentListType = ""; // "ACT" / "PEN"
    LoadResidentDetailFor loadResidentDetailForObj;
    public static String TAG = "OfflineOptionsFragment";
    /**
     * Section roots of the two checkable trees. initTreeView builds them, and getSelectedLeftMenus
     * and getSelectedRightMenus walk them to collect the chosen names.
     */
    TreeNode leftMenu = null;
    TreeNode rightMenu = null;
    AppCompatButton btnDownload;
    boolean isInCriticalStatus = false;
    AppCompatCheckBox btnSelectAll;
    private AndroidTreeView tView;
    /**
     * Static hand-off of the patients chosen at download time. The same list is also assigned to
     * the SettingsDialogFragment that runs the sync.
     */
    public static ArrayList<PatientProfile> selectedPatientsForDownload;
    private InitialSettingDialog initialSettingDialog;


    /**
     * Stores the list as a serializable under "listPatients" so that onCreate can read it back
     * from the fragment arguments, which the system keeps when it recreates the dialog.
     */
    public static OfflineOptionsFragment newInstance(ArrayList<PatientProfile> patientList) {
        OfflineOptionsFragment c = new OfflineOptionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("listPatients", patientList);
        c.setArguments(args);
        return c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the dialog is created without newInstance. listPatients then
        // stays null until the first web-service reply arrives, and grid taps are ignored until
        // then.
        if (getArguments() != null) {
            listPatients = (ArrayList<PatientProfile>) getArguments().getSerializable("listPatients");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_offlineoptions_manual, this.container, false);

        gvPatients = (GridView) v.findViewById(R.id.gvPatients);
        txtResident = (TextView) v.findViewById(R.id.txtResident);
        txt_selectResidents = (TextView) v.findViewById(R.id.txt_selectResidents);
        patientHeader = (RelativeLayout) v.findViewById(R.id.patientHeader);
        imgPatient = (ImageView) v.findViewById(R.id.imgPatient);
        menusHeader = (RelativeLayout) v.findViewById(R.id.menusHeader);
        imgMenu = (ImageView) v.findViewById(R.id.imgMenu);
        this.container = (RelativeLayout) v.findViewById(R.id.container);
        btnDownload = (AppCompatButton) v.findViewById(R.id.btnDownload);
        spinner = (Spinner) v.findViewById(R.id.spinner);
        btnSelectAll = (AppCompatCheckBox) v.findViewById(R.id.btnSelectAll);

        // Both panels start hidden. The delayed header click queued further down opens the patient
        // grid half a second after the view is created.
        gvPatients.setVisibility(View.GONE);
        this.container.setVisibility(View.GONE);
        setLabels();
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is saved or downloaded until at least one patient is selected. A null
                // adapter means the list has not loaded yet.
                if (adapterPatients == null || adapterPatients.getSelectedPatientRefNos().size() <= 0) {
                    Toast.makeText(getContext(), "Please select resident", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (adapterPatients != null) {
                    // Stores the spinner position plus one as the downloadable duration in months,
                    // so the first entry is saved as 1 and the third as 3.
                    SharedPreferenceUtils.setOfflineModeDownloadableDurationInMonth(spinner.getSelectedItemPosition() + 1);
                    // These preference writes happen before the sync is scheduled, so the resident
                    // reference numbers and the menu names from both trees are already handed over
                    // when the settings fragment starts its bulk sync.
                    SharedPreferenceUtils.addToPreferenceStringSet("OfflineResidentRefNos", adapterPatients.getSelectedPatientRefNos());
                    SharedPreferenceUtils.setSelectedLeftMenus("DownloadableLeftMenus", getSelectedLeftMenus());
                    SharedPreferenceUtils.setSelectedRightMenus("DownloadableRightMenus", getSelectedRightMenus());
                }

                // The first SettingsDialogFragment found in the same fragment manager receives the
                // selection. If none is found, the preferences above are still saved, but no
                // download starts and this dialog stays open.
                selectedPatientsForDownload = adapterPatients.getSelectedPatients();
                if (getFragmentManager().getFragments() != null) {
                    for (Fragment child : getFragmentManager().getFragments()) {
                        if (child instanceof SettingsDialogFragment) {
                            final SettingsDialogFragment sf = (SettingsDialogFragment) child;
                            sf.selectedPatientsForDownload = selectedPatientsForDownload;
                            // Shows that fragment's progress and closes this dialog, then posts
                            // the bulk sync to run 2000 ms later on a Handler bound to the current
                            // UI thread. The runnable holds only the settings fragment, so it
                            // still runs after this dialog is gone.
                            sf.showDownloadProgress();
                            dismiss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sf.bulkSyncNow();
                                }
                            }, 2000);

                            // Stops at the first match so the sync is scheduled only once.
                            break;

                        }
                    }
                }
            }
        });
        // The two headers act as one toggle. Because each tap leaves the grid and the tree
        // container in opposite states, tapping either header swaps which panel is visible.
        // Starting with both hidden, a patient-header tap opens the grid and a menu-header tap
        // opens the trees.
        patientHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gvPatients.getVisibility() == View.VISIBLE) {
                    gvPatients.setVisibility(View.GONE);
                    OfflineOptionsFragment.this.container.setVisibility(View.VISIBLE);
                } else {
                    gvPatients.setVisibility(View.VISIBLE);
                    OfflineOptionsFragment.this.container.setVisibility(View.GONE);
                }
            }
        });
        menusHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OfflineOptionsFragment.this.container.getVisibility() == View.VISIBLE) {
                    gvPatients.setVisibility(View.VISIBLE);
                    OfflineOptionsFragment.this.container.setVisibility(View.GONE);
                } else {
                    gvPatients.setVisibility(View.GONE);
                    OfflineOptionsFragment.this.container.setVisibility(View.VISIBLE);
                }
            }
        });
        // Reads the checkbox state after the click has toggled it. A check applies select-all to
        // both the patient grid and the tree view, and an uncheck clears both.
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAll(btnSelectAll.isChecked());
            }
        });
        gvPatients.setOnItemClickListener(listenerPatients);

        // Runs 500 ms later on the UI thread, after onCreateView has returned. The simulated tap
        // makes the patient grid the first visible panel.
        patientHeader.postDelayed(new Runnable() {
            @Override
            public void run() {
                patientHeader.callOnClick();
            }
        }, 500);

        // Builds the trees only after the container reference has been set above, because
        // initTreeView adds the tree view into that container.
        initTreeView(savedInstanceState);

        return v;
    }

    /**
     * Collects the names of checked items under the left-menu root. For each section, every
     * checked child adds its value's toString, which is the plain label it was built with, and a
     * checked section adds its own IconTreeItem text. For example, checking Medication and its
     * Administer child gives {"Administer", "Medication"}. The root node's own check state is not
     * read, the HashSet keeps a repeated label once, and a tree that was never built gives an
     * empty set.
     */
    public Set<String> getSelectedLeftMenus() {
        Set<String> leftMenus = new HashSet<>();
        if (leftMenu != null) {
            for (TreeNode parent : leftMenu.getChildren()) {
                if (parent.getChildren() != null) {
                    if (parent.getChildren().size() > 0) {
                        for (TreeNode child : parent.getChildren()) {
                            if (child.isSelected()) {
                                leftMenus.add(child.getValue().toString());
                            }
                        }
                    }
                }
                if (parent.isSelected()) {
                    // Only IconTreeItem values carry a text field, so a section whose value is of
                    // any other type is not added even when checked.
                    if (parent.getValue() instanceof IconTreeItemHolder.IconTreeItem) {
                        leftMenus.add(((IconTreeItemHolder.IconTreeItem) parent.getValue()).text);
                    }
                }
            }
        }
        return leftMenus;
    }

    /**
     * Same walk as getSelectedLeftMenus, over the right-menu tree. Labels that appear in both
     * trees, such as "Comment & Feedback", are kept separately, because each tree yields its own
     * set and is saved under its own preference key.
     */
    public Set<String> getSelectedRightMenus() {
        Set<String> rightMenus = new HashSet<>();
        if (rightMenu != null) {
            for (TreeNode parent : rightMenu.getChildren()) {
                if (parent.getChildren() != null) {
                    if (parent.getChildren().size() > 0) {
                        for (TreeNode child : parent.getChildren()) {
                            if (child.isSelected()) {
                                rightMenus.add(child.getValue().toString());
                            }
                        }
                    }
                }
                if (parent.isSelected()) {
                    if (parent.getValue() instanceof IconTreeItemHolder.IconTreeItem) {
                        rightMenus.add(((IconTreeItemHolder.IconTreeItem) parent.getValue()).text);
                    }
                }
            }
        }
        return rightMenus;
    }

    /**
     * Fills the two resident headings through ResourceStringHelper so that they use the resident
     * label wording.
     */
    public void setLabels() {
        txt_selectResidents.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.selectResidents));
        txtResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.residents));
        ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.leftMenus);
    }

    /**
     * Builds a root holding the left and right section trees, wraps it in an AndroidTreeView with
     * selection mode on, and adds that view to the container. If a saved state holds a non-empty
     * "tState" string, written by onSaveInstanceState, it is restored only after the nodes exist,
     * so check states survive recreation.
     */
    void initTreeView(Bundle savedInstanceState) {
        TreeNode root = TreeNode.root();
        leftMenu = generateLeftMenu();
        rightMenu = generateRightMenu();

        root.addChildren(leftMenu, rightMenu);

        tView = new AndroidTreeView(getLifecycleActivity(), root);
        tView.setDefaultAnimation(true);
        tView.setSelectionModeEnabled(true);
        container.addView(tView.getView());

        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }
    }

    /**
     * Creates the left-menu tree. Its root uses a ProfileHolder, its top-level sections are
     * IconTreeItem nodes drawn by SelectableHeaderHolder, and some sections have plain string
     * leaves drawn by SelectableItemHolder. getSelectedLeftMenus stores the text of each node, so
     * renaming a label changes the saved preference values.
     */
    public TreeNode generateLeftMenu() {
        TreeNode leftMenu = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_account_circle, "Left Menus (Resident's Menus)", false))
                .setViewHolder(new ProfileHolder(getLifecycleActivity()));
        leftMenu.setSelectable(true);

        TreeNode carePlan = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_care_plan, "Care Plan", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode generalCarePlan = new TreeNode("General Care Plans").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode nightCarePlan = new TreeNode("Night Care Plans").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode assessmentCarePlan = new TreeNode("Assessments & Care Plans").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        carePlan.addChildren(generalCarePlan, nightCarePlan, assessmentCarePlan);


        TreeNode commentFeedback = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_complaints, "Comment & Feedback", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode consumablesIssued = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_consumable_issued, "Consumables Issued", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode dashboard = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_dashboard, "Dashboard", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode dailyReport = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_daily_report, "Daily Report", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode discussion = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_discussion, "Discussion", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode extras = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_tab_extras, "Extras", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode laundry = new TreeNode("Laundry").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode personalCareService = new TreeNode("Personal Care Service").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        extras.addChildren(laundry, personalCareService);


        TreeNode finalWishes = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_final_wishes, "Final Wishes", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode bodyDonation = new TreeNode("Body Donation").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode funeral = new TreeNode("Funeral").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode afterFuneral = new TreeNode("After Funeral").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode will = new TreeNode("Will").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode specialRequest = new TreeNode("Special Request").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode dnacpr = new TreeNode("DNACPR").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        finalWishes.addChildren(bodyDonation, funeral, afterFuneral, will, specialRequest, dnacpr);


        TreeNode forms = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_assessment, "Forms", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode admissionAssessment = new TreeNode("Admission Assessment").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode detailedAssessment = new TreeNode("Detailed Assessment").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        forms.addChildren(admissionAssessment, detailedAssessment);

        TreeNode healthSafety = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_h_and_s, "Health & Safety", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode regulationsStandards = new TreeNode("REGULATIONS & STANDARDS").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode safetyChecklist = new TreeNode("SAFETY CHECK LIST").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode location = new TreeNode("LOCATION").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        healthSafety.addChildren(regulationsStandards, safetyChecklist, location);

        TreeNode incidentReport = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_incidentreport, "Incident Report", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode medication = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_medication, "Medication", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode administer = new TreeNode("Administer").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode medicationSummary = new TreeNode("Medication Summary").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode medicationHistory = new TreeNode("Medication History").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode doctorNotes = new TreeNode("Doctors Notes").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        medication.addChildren(administer, medicationSummary, medicationHistory, doctorNotes);

        TreeNode events = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_events, "Events", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode calendar = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_meal, "Calendar", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode meals = new TreeNode("Meals").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode foodChart = new TreeNode("Food Chart").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        calendar.addChildren(meals, foodChart);


        TreeNode shower = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_shower, "Shower", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode news = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_vital_signs, "NEWS", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode progressRecord = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_chart, "Progress Record", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode clientsContact = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_resident_detail, "Client's Contact", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode family = new TreeNode("Family").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode emergency = new TreeNode("Emergency").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode medical = new TreeNode("Medical").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode others = new TreeNode("Others").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        clientsContact.addChildren(family, emergency, medical, others);


        TreeNode clientsDetails = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.icon_resident_detail, "Client's Details", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode biodata = new TreeNode("Biodata").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode preferences = new TreeNode("Preferences").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode lifestyleHistory = new TreeNode("Lifestyle/History").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode photos = new TreeNode("Photos").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode photoVideoGallery = new TreeNode("Photo/Video Gallery").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode medicalHistory = new TreeNode("Medical History").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode lifeStory = new TreeNode("Life Story").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        // This leaf takes its label from MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS rather than
        // from a literal, so the saved name follows that constant.
        TreeNode documents = new TreeNode(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS).setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        clientsDetails.addChildren(biodata, preferences, lifestyleHistory, photos, photoVideoGallery, medicalHistory, lifeStory, documents);


        TreeNode toDoList = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_to_do_list, "To Do List", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode vitalSigns = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_vital_signs, "Vital Signs+", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode woundManagement = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_body_map, "Wound Management", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));


        // Sections are added over several calls, and the order of these calls and their arguments
        // is the order in which the sections appear in the tree.
        leftMenu.addChildren(carePlan, commentFeedback, consumablesIssued, dashboard, dailyReport);
        leftMenu.addChildren(discussion, extras, finalWishes, forms, healthSafety);
        leftMenu.addChildren(incidentReport, medication, events, calendar, shower, news);
        leftMenu.addChildren(progressRecord, clientsContact, clientsDetails, toDoList, vitalSigns);
        leftMenu.addChildren(woundManagement);


        return leftMenu;

    }

    /**
     * Builds the right-menu tree the same way. Most sections here have no children; only Doctor
     * Appointment, Staff Handbook and Extras have sub-items.
     */
    public TreeNode generateRightMenu() {


        TreeNode rightMenu = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_apps, "Right Menus (General Menus)", false))
                .setViewHolder(new ProfileHolder(getLifecycleActivity()));
        rightMenu.setSelectable(true);

        TreeNode birthdays = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_birthday, "Birthdays", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode commentFeedback = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_complaints, "Comment & Feedback", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode consumablesIssued = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_consumable_issued, "Consumables Issued", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode dayCare = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_day_care, "Day Care / Rehab", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode doctorAppointment = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_doctorappointment, "Doctor Appointment", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode appointments = new TreeNode("Appointments").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode availability = new TreeNode("Availability").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        doctorAppointment.addChildren(appointments, availability);

        TreeNode discussion = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_discussion, "Discussion", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode events = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_events, "Events", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode staffHandbook = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_employee_handbook, "Staff Handbook", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode staffHandbookReader = new TreeNode("Staff Handbook Reader").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode staffHandbookManager = new TreeNode("Staff Handbook Manager").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        staffHandbook.addChildren(staffHandbookReader, staffHandbookManager);


        TreeNode extras = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_tab_extras, "Extras", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode myDashboard = new TreeNode("My Dashboard").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode personalCareService = new TreeNode("Personal Care Service").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode repairMaintenance = new TreeNode("Repair & Maintenance").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode transportAmbulance = new TreeNode("Transport / Ambulance").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        extras.addChildren(myDashboard, personalCareService, repairMaintenance, transportAmbulance);

        TreeNode handoverNote = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_hand_over_notes, "Handover Note", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode healthSafety = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_standard, "Health & Safety", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode howDoI = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_how_do_i, "How Do I", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode locationDietary = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_location_dietary, "Location Dietary", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode incidentReport = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_incidentreport, "Incident Report", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode meals = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_meal, "Meals", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode medicationRounds = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_medication, "Medication Rounds", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode myToDoList = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_to_do_list, "My To Do List", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        // These two section labels come from MenuCommonActionsListFragment constants, so the names
        // stored for them follow those constants.
        TreeNode myResidentList = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_my_resident, MenuCommonActionsListFragment.RESIDENT_LIST, true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode myPendingResident = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.icon_mypendingresident, MenuCommonActionsListFragment.RESIDENT_LIST_PENDING, true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        TreeNode shower = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_shower, "Shower", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));
        TreeNode staffTraining = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_stafftraining, "Staff Training", true)).setViewHolder(new SelectableHeaderHolder(getLifecycleActivity()));

        rightMenu.addChildren(birthdays, commentFeedback, consumablesIssued, dayCare, doctorAppointment);
        rightMenu.addChildren(discussion, events, staffHandbook, extras, handoverNote);
        rightMenu.addChildren(healthSafety, howDoI, locationDietary, incidentReport, meals, medicationRounds);
        rightMenu.addChildren(myToDoList, myResidentList, myPendingResident, shower, staffTraining);
        return rightMenu;

    }

    /**
     * Toggles one patient's selection on tap. Taps are ignored when no list is loaded or the
     * position is past the end of the list. After a change the adapter is refreshed so the grid
     * redraws the new state. The listener also records the dashboard mode in
     * loadResidentDetailForObj.
     */
    AdapterView.OnItemClickListener listenerPatients = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

            if (listPatients == null) {
                return;
            }
            // With 5 patients loaded, for example, a position of 5 or more returns early.
            if (position >= listPatients.size()) {
                return;
            }

            loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForDashboard;
            PatientProfile patientProfile = (PatientProfile) adapterPatients.getItem(position);
            if (patientProfile == null) {
                return;
            }
            // Selection is stored on the PatientProfile object itself, the same object the adapter
            // holds.
            patientProfile.isSelected = !patientProfile.isSelected;
            adapterPatients.notifyDataSetChanged();
        }
    };


    /**
     * Drives both selections from one flag. True selects every patient through the adapter and
     * applies select-all to the tree view, and false clears both. The adapter is checked for null
     * because it exists only after patients load, while tView is built in onCreateView before any
     * click can happen.
     */
    void selectAll(boolean isSelected) {

        if (isSelected) {
            if (adapterPatients != null)
                adapterPatients.selectAll();
            tView.selectAll(false);
        } else {
            if (adapterPatients != null)
                adapterPatients.unSelectAll();
            tView.deselectAll();
        }

    }


    private void fillFolder(TreeNode folder) {

        TreeNode file1 = new TreeNode("File1").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode file2 = new TreeNode("File2").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        TreeNode file3 = new TreeNode("File3").setViewHolder(new SelectableItemHolder(getLifecycleActivity()));
        folder.addChildren(file1, file2, file3);
    }

    /**
     * Saves the tree's state under "tState", the key that initTreeView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("tState", tView.getSaveState());
    }

    /**
     * Requests the patient list each time the dialog starts, without the refresh flag, so coming
     * back to the dialog reloads the grid.
     */
    @Override
    public void onStart() {
        super.onStart();
        callWebServices(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (initialSettingDialog != null)
            initialSettingDialog.dismiss();
    }

    /**
     * Stops the grid's animations while the dialog is paused, and onResume restarts them. Both
     * steps run only once the adapter exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (initialSettingDialog != null)
            initialSettingDialog.dismiss();

        if(adapterPatients!=null)
            adapterPatients.stopAnimations();
    }

    /**
     * Each time the dialog resumes, its window is stretched to full width and height and pinned to
     * the top centre.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if(adapterPatients!=null)
            adapterPatients.resumeAnimations();
    }



    /**
     * Starts the patient-list request. Nothing is sent while the device is not activated.
     * Otherwise a progress indicator is shown and the request goes out with tag 9, which
     * onResponse and onParse use to recognise the reply. The refresh flag is passed to WebService
     * unchanged.
     */
    private void callWebServices(boolean refresh) {

        if (DataHelperDeviceRegistration.isDeviceActivated() == false) {
            return;
        }

        String patientStatusStr = GetPatientStatusString();

        showProgress();

        RequestGetMyPatientRecord requestGetPatientRecord = new RequestGetMyPatientRecord((getLifecycleActivity()));
        requestGetPatientRecord.patientStatus = patientStatusStr;
        WebService.doGetMyPatientRecord(9, this, requestGetPatientRecord, refresh);
    }


    /**
     * Maps ResidentListType to the status sent to the server. "PEN" gives "PENDING", while "ACT",
     * the empty default and any other value give "ADMITTED". The same string is passed along when
     * onResponse caches the reply, so the request and the cache use the same status.
     */
    private String GetPatientStatusString() {
        String patientStatus = "";
        try {
            if (CommonFunctions.ifStringsSame(ResidentListType,"ACT")) patientStatus = "ADMITTED";
            else if (CommonFunctions.ifStringsSame(ResidentListType, "PEN"))
                patientStatus = "PENDING";
            else patientStatus = "ADMITTED";
        } catch (Exception e) {
        }
        return patientStatus;
    }


    /**
     * Stores the parsed list and shows it. A null list stops here and leaves the grid as it was.
     * An empty list shows a "No records found." dialog instead of loading the grid.
     */
    void displayResidentRecord(ArrayList<PatientProfile> objectList) {
        listPatients = objectList;
        if (listPatients == null) {
            return;
        }

        if (listPatients.size() > 0) {
            loadPatientsInGrid(listPatients);
        } else {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
        }
    }


    /**
     * Clears the image loader's memory and disc caches, ignoring any failure, then reloads the
     * list with the refresh flag set.
     */
    public void refreshMenuClicked() {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
        } catch (Exception e) {
        }

        callWebServices(true);
    }


    /**
     * Sorts the list in place with ResidentListCompare_HA, wraps it in a new PatientsAdapter and
     * attaches that to the grid, replacing any earlier adapter. The progress indicator is shown
     * before this work and hidden after it.
     */
    private void loadPatientsInGrid(ArrayList<PatientProfile> list) {
        showProgress();
        if (list != null) {
            Collections.sort(list, new SortHelper.ResidentListCompare_HA());
        }


        adapterPatients = new PatientsAdapter(getLifecycleActivity(), list, true);

        // Captured before the adapter is attached, and shared with other code through the static
        // field.
        isRunnable = isResumed();

        gvPatients.setAdapter(adapterPatients);
        adapterPatients.notifyDataSetChanged();

        hideProgress();
    }


    /**
     * Handles only tag 9, and returns at once if the dialog is no longer attached, since the reply
     * can arrive after the dialog has closed. When both a status and a result are present, it
     * starts ParserGetPatientRecord, whose result comes back through onParse, and saves the raw
     * reply through WebServiceCacheSaveHelper with the current patient status.
     */
    @Override
    public void onResponse(ResponseStatus objResponseStatus, SoapObject result, SoapPrimitive resultPrimitive, String methodName, int requestTagID) {
        if (!isAdded()) return;

        switch (requestTagID) {
            case 9: {
                // A null status or a null result skips both parsing and caching.
                if (objResponseStatus != null && result != null) {
                    showProgress();

                    ParserGetPatientRecord parserGetPatientRecord = new ParserGetPatientRecord(result, requestTagID, this, getLifecycleActivity());
                    parserGetPatientRecord.execute();

                    String patientStatusStr = GetPatientStatusString();
                    WebServiceCacheSaveHelper.save_SOAP(requestTagID, objResponseStatus, methodName, patientStatusStr, true);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus objResponseStatus, String result, int requestTagID) {
        isAdded();
    }

    /**
     * Receives the parsed patient record. After the attachment check it hides the progress
     * indicator, then for tags 9 and 10 casts the response to ResponseGetPatientRecord and hands
     * its patient list to displayResidentRecord. The cast relies on those tags carrying that
     * response type.
     */
    @Override
    public void onParse(int requestID, Response parsedResponse) {
        if (!isAdded()) return;

        hideProgress();

        switch (requestID) {
            case 9:
            case 10:
                if (parsedResponse != null) {
                    ResponseGetPatientRecord responseObj = (ResponseGetPatientRecord) parsedResponse;
                    displayResidentRecord(responseObj.getListPatients());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onJSONParse(int requestID, Response parsedResponse) {
    }


    /**
     * A failed request only hides the progress indicator, and the grid keeps whatever it showed
     * before.
     */
    @Override
    public void onError(int requestTagID, MobiException objException) {
        if (!isAdded()) return;

        hideProgress();
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus objResponseStatus, int requestTagID, MobiException objException) {
        isAdded();
    }

    @Override
    public void onOKAction(String tag) {

    }

    @Override
    public void onResidentTaskClicked(PatientProfile patientProfile, String menuItemActionName, boolean isDNAR, boolean isComment, String taskTitle) {

    }


    /**
     * Opens the chosen menu for a patient through the hosting MobiFragmentActivity, and ignores a
     * null patient. The cast requires the host activity to be a MobiFragmentActivity.
     */
    @Override
    public void onResidentLinkClicked(PatientProfile patientProfile, String taskTitle, String menuItemActionName) {
        if (patientProfile == null) return;

        ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected(menuItemActionName, patientProfile);
    }

    @Override
    public void onShowDNARScreen(PatientProfile patientProfileObj) {
    }

    public interface IOfflineOptionsHandler {

        public void onClickDownload();
    }


    /**
     * Marks what a resident load is for. The grid click listener sets the dashboard value.
     */
    enum LoadResidentDetailFor {
        LoadResidentDetailForTask,
        LoadResidentDetailForDashboard,
    }
}
