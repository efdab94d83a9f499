/*
 * Drives the medication administration screen for one resident's drug round. It fetches the server
 * clock, then the day's medication rounds, the access-right lists and the caregiver list from web
 * services, and binds a filtered view of the rounds to a recycler adapter that carers edit.
 * Loading is chained: getServerDateTime triggers loadMedicationList, and that response works out
 * planned times and which rounds are offered now, fills the drug round spinner and rebinds the
 * list. Saving passes consent, validation, access-right, dosage, witness and controlled-drug
 * endorsement gates before one JSON save request, and a successful save uploads body map drawings
 * and consent evidence. Several static fields are shared with other screens and dialogs: the
 * adapter, the context, the body map request list and the dialog listeners.
 */
package com.garvotia.hopes.cura.view.medication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataHelperStaff;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.MedicationBodyMapUploader;
import com.garvotia.cura.common.view.ResidentConsentEvidenceContainer;
import com.garvotia.cura.common.view.ResidentConsentEvidenceUploader;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements many callback interfaces so this one object receives SOAP and JSON web service
 * results, endorsement logins, review, consent and select-all dialog results, adapter events and
 * body map drawer saves. Each callback either dispatches on a request code or updates shared
 * fields.
 */
public class MedicationAdministrationEntryFragment extends MobiFragment
                                                    implements  WebServiceInterface,
                                                                JSONWebServiceInterface,
                                                                LoginForEndorsementDialog.LoginForAcknowledgmentListener,
                                                                Dialog_MedicationReview.Dialog_MedicationReviewListener,
                                                                iMedicationAdministrationEntryActionAdapter,
                                                                IDialog_MedicationAdministration_SelectAllOption,
                                                                IDialog_MedicationAdministrationConsent,
                                                                Dialog_MedicationAdministration_ResidentNoWish.IDialog_MedicationAdministration_ResidentNoWish,
                                                                MedicationAdministrationEntryActionAdapterV2.IMedicationAdministrationEntryActionAdapterV2,
                                                                BodyMapDrawerFragment.IBodyMapDrawerHandler,
                                                                MedicationAdministrationEntryActionAdapterV2.IMedicationAdministrationEntry {
    /**
     * Used wherever this fragment's name serves as an identifier, such as the evidence container
     * and the endorsement login dialog.
     */
    public static final String TAG = "MedicationAdministrationEntryFragment";

    public static boolean backPressed;

    /**
     * Consent result from the consent dialog or the resident-no-wish dialog.
     * saveData_ResidentWishToTakeWorkFlow does nothing while it is null, and saveData reads its
     * consent flag and evidence attachments for every row it sends.
     */
    Dialog_MedicationAdministrationConsent.MedicationConsentData mConsentData;
    /**
     * FormID texts in the access-rights response that bindStatusButtonPermission matches to enable
     * the bulk status buttons.
     */
    private static final String STATUS_TAKEN_ALL = "Taken All";
    private static final String STATUS_REFUSED_ALL = "Refused All";
    private static final String STATUS_DEFER_ALL  = "Defer All";

    // UI Controls
    View fragmentView;
    Button btnSave;
    Button btnEvidence;
    RecyclerView medication_recycler_view;
    /**
     * Static so the static isMedicationsNeedToOffer can reach it. reBindMedicationAdapter replaces
     * it with a new instance on every rebind, so a reference held elsewhere goes stale after a
     * filter change or reload.
     */
    static MedicationAdministrationEntryActionAdapterV2 medicationAdministrationEntryActionAdapter;

    /**
     * bindStatusButtonPermission starts the taken, defer and skip buttons disabled and enables
     * each one per user right; it does not touch the partial button.
     */
    Button all_taken_button, all_partial_button, all_defer_button, all_skip_button;

    /**
     * The selected value is either "All" or a planned round time in epoch milliseconds written as
     * a string. getFilteredMedicationList compares items against it.
     */
    CSpinner spinDrugRoundTime;
    /**
     * Group toggles that decide whether as-needed, as-needed prescribed and blister pack items
     * appear in the filtered list; changing any of them rebinds the list.
     */
    CheckBox showasneededmedication_checkbox, showasneeded_prescribe_medication_checkbox,showBlisterPack;

    /**
     * Stays invisible while the consent dialog is open and becomes visible only when the resident
     * agrees to take the medication.
     */
    ViewGroup container_medicationadminister;
    ViewGroup evidencecontainer;

    TextView drugroundtimehint_label;

    // local variables for management
    PatientProfile theResident;
    ResponseLoginUser user;

    /**
     * Raw rounds from the medication list response (request code 6). processMedicationListData and
     * MedicationReviewDone change its items in place, and each reload replaces it.
     */
    ArrayList<ConsumptionMedicineItem> medicationList;
    /**
     * Users from the SOAP user list response. saveData turns a chosen return-to-whom ID into a
     * user name through this list, so the list must be loaded before a return is saved.
     */
    ArrayList<User> careGiverList;
    /**
     * PEG feeding rows of the last submitted save. After a successful save, a non-empty list
     * offers the fluid balance form.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> pegMedicationSubmitList;

    /**
     * Working rows bound to the adapter, converted from the filtered list. Select-all actions
     * replace it with the adapter's administrable rows.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> administrationActionList;
    /**
     * A second conversion of the same filtered list, handed to the adapter alongside the working
     * rows.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> administrationActionListOriginal;
    /**
     * Converted from the unfiltered list, so saveData can see every planned round of a medication
     * even when the spinner or checkboxes hide some of them.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> administrationActionListOriginalCopy;

    /**
     * Access-right entries from request 344, each pairing a FormID with a StaffID; they unlock the
     * bulk status buttons.
     */
    public ArrayList<SDMMedicationContainer.DataContractAccessRightUser> StatusPartialAllChangeRights;
    ImageView statusInfo;

    /**
     * Server clock from the app info request (code 191), null until it arrives. Gap checks,
     * saveData's administered and return times and the endorsement time all use it, and saveData
     * refuses to run while it is null.
     */
    Calendar currentServerDateTime;
    long currentTimeMilliSecond;

    // Evidence controls
    ResidentConsentEvidenceContainer evidenceContainer;

    // Login dialog
    AlertDialog alertDialog;
    EditText edtUserName;
    EditText edtPassword;

    // Endorsement
    LinearLayout ltEndorsement;
    EditText edtReviewandendorsementname1;
    EditText edtReviewandendorsementdate1;
    EditText hdReviewandendorsementusername1;
    ImageView imgEndorsement1Clear;
    ImageView imgEnorsement;
    ImageView imgEndorsementHide;
    /**
     * Set only by onLoginForAcknowledgmentAction and cleared by clearEndorsement and
     * initEndorsement. While it is true, toggleControlDrugEndorsement leaves the Save button as it
     * is.
     */
    private Boolean hasEndorsed;
    /**
     * ID of the endorsing user. When positive, saveData sends it as WitnessedBy instead of the
     * witness passed in.
     */
    private int endorsedUserID;
    ImageView vitalSignsHistory;
    /**
     * Endorsement time, taken from the server clock when an endorsement is made or found
     * unnecessary. saveData sends it only when it is non-null.
     */
    Calendar calEndorsementDateTime;
    /**
     * Spinner rows for caregivers, built once the user list is parsed. Adapters and dialogs built
     * before that receive null.
     */
    ArrayList<SpinnerTextValueImageData> caregiverTextValueList;
                    
    /**
     * Records the resident's answer from the consent dialog.
     */
    boolean isResidentWillingToTakeMedication_Yes;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the
     * arguments travel in the bundle built by newInstance.
     */
    public MedicationAdministrationEntryFragment() {
        hasEndorsed = false;
        endorsedUserID = 0;
    }

    /**
     * Round time in epoch milliseconds chosen by the caller. A value of 0 means none, and
     * selectDefaultDrugRoundTime then picks the round within tolerance of now.
     */
    long selectedDrugRoundTimeInt;

    /**
     * Puts the resident and the round time into the argument bundle so they survive recreation;
     * onCreate reads them back under the same keys.
     */
    public static MedicationAdministrationEntryFragment newInstance(PatientProfile theResident, long selectedDrugRoundTimeInt) {
        MedicationAdministrationEntryFragment fragment = new MedicationAdministrationEntryFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, selectedDrugRoundTimeInt);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only when the fragment was created through newInstance.
        theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");

        selectedDrugRoundTimeInt = this.getArguments().getLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_medicationadministration_entry, container, false);

        btnSave = (Button)fragmentView.findViewById(R.id.btnSave);
        btnEvidence = (Button)fragmentView.findViewById(R.id.btnEvidence);

        medication_recycler_view = (RecyclerView)fragmentView.findViewById(R.id.medication_recycler_view);

        all_taken_button = (Button)fragmentView.findViewById(R.id.all_taken_button);
        all_partial_button = (Button)fragmentView.findViewById(R.id.all_partial_button);
        all_defer_button = (Button)fragmentView.findViewById(R.id.all_defer_button);
        all_skip_button = (Button)fragmentView.findViewById(R.id.all_skip_button);
        container_medicationadminister = (ViewGroup)fragmentView.findViewById(R.id.container_medicationadminister);
        spinDrugRoundTime = (CSpinner)fragmentView.findViewById(R.id.spinDrugRoundTime);
        drugroundtimehint_label = (TextView)fragmentView.findViewById(R.id.drugroundtimehint_label);

        showasneededmedication_checkbox = (CheckBox)fragmentView.findViewById(R.id.showasneededmedication_checkbox);
        showasneeded_prescribe_medication_checkbox = (CheckBox)fragmentView.findViewById(R.id.showasneeded_prescribe_medication_checkbox);
        showBlisterPack = (CheckBox)fragmentView.findViewById(R.id.showBlisterPack);
        // The as-needed prescribed group starts visible; the other two groups start hidden.
        showasneeded_prescribe_medication_checkbox.setChecked(true);

        evidencecontainer = (LinearLayout)fragmentView.findViewById(R.id.evidencecontainer);

        // The logged-in user, whose ID is compared with StaffID in every access-right check.
        user = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());

        statusInfo = (ImageView)fragmentView.findViewById(R.id.statusInfo);
        // The info icon shows only while no bulk status right matched the user, and this dialog
        // explains why those buttons are disabled.
        statusInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getLifecycleActivity()).create();
                alertDialog.setTitle("Authorisation for Status buttons");
                alertDialog.setMessage("Only Authorised person can select 'Taken All' or 'Refer All' or 'Refused All', \nPlease update Access Rights on Web");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        vitalSignsHistory = (ImageView)fragmentView.findViewById(R.id.vitalSignsHistory);
        vitalSignsHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooser between two vital sign histories. Both buttons open VitalSignsActivity
                // for the resident and differ only in the boolean extra they set.
                View promptView = getLifecycleActivity().getLayoutInflater().inflate(R.layout.choose_blood_test,null);
                Button news2 = (Button) promptView.findViewById(R.id.btnnews2);
                Button vital = (Button) promptView.findViewById(R.id.btnvital);


                // context is the static field assigned later in onCreateView, which finishes
                // before any click can reach this listener.
                final androidx.appcompat.app.AlertDialog alertdialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle("History")
                        .setView(promptView)
                        .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
                news2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertdialog.dismiss();
                        Intent intent = new Intent(context, VitalSignsActivity.class);
                        intent.putExtra("THE_RESIDENT", theResident);
                        intent.putExtra("isVitalSignNews",true);
                        context.startActivity(intent);
                    }
                });
                vital.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertdialog.dismiss();
                        Intent intent = new Intent(context, VitalSignsActivity.class);
                        intent.putExtra("THE_RESIDENT", theResident);
                        intent.putExtra("isVitalSignPlus",true);
                        context.startActivity(intent);
                    }
                });
                alertdialog.show();
            }
        });
        // Static so showDialogBox and uploadBodyMapResultImages, which need a Context, can use it.
        // Each new view replaces it with the current activity.
        context = getLifecycleActivity();
        // Requests the access rights (code 344). Their arrival sets the bulk button states and the
        // PRN and controlled-drug rights used when saving.
        loadAccessedUsers(true);

        // Starts the chain: server time, then the medication list, then spinner and list binding.
        getServerDateTime();
        // Must run before toggleControlDrugEndorsement, which reads the endorsement icon that this
        // call looks up.
        initEndorsement(fragmentView);
        loadCareGiverList(false);
        // Binds an empty list at first because medicationList is still null, so the recycler has
        // an adapter before any data arrives.
        bindMedications();
        attachListener();
        loadCareGiverList(false);
        // Consent is asked only when the medication tab set this flag. The flag is then cleared so
        // a second view does not ask again, and the administration area stays invisible until
        // consent is given.
        if (MedicationFragment.isAdministerTab)
        {
            checkAndDisplayConsent();
            MedicationFragment.isAdministerTab = false;
        }
        loadEvidenceContainer();
        handlePermission();

        toggleControlDrugEndorsement();
        // Static hook so the body map drawer reports saved drawings to this instance's
        // onSavedBodyMapDrawing.
        BodyMapDrawerFragment.handler = this;
        return fragmentView;
    }

    /**
     * Static reload request from other screens; onResume consumes it once.
     */
    public static boolean isRefresh;

    @Override
    public void onResume() {
        super.onResume();

        if(isRefresh){
            isRefresh = false;
            refreshMenuClicked();
        }
    }

    @Override
    public void onDestroy() {
        // Resets the static selection index so the next instance starts with nothing selected.
        selectedPosition = -1;
        super.onDestroy();
    }

    /**
     * PRN change rights from request 344. canSave, the login callback and the dosage check in
     * saveData all look up a user ID among their StaffID values; null means the rights have not
     * loaded yet.
     */
    public ArrayList<SDMMedicationContainer.DataContractAccessRightUser> PRNMedicineChangeRights;
    /**
     * Disables three buttons, then re-enables each one for which a rights entry's FormID matches
     * and its StaffID equals the user's ID; "Refused All" maps to the skip button. Example: a
     * single entry with FormID "Taken All" and the user's own StaffID enables only the taken
     * button and hides the info icon. With no entries, all three stay disabled and the icon shows.
     */
    void bindStatusButtonPermission() {
        // any status right entry for the logged-in user hides the info icon
        boolean hidePermtions = false;
        all_taken_button.setEnabled(false);
        all_skip_button.setEnabled(false);
        all_defer_button.setEnabled(false);
        if (StatusPartialAllChangeRights != null && StatusPartialAllChangeRights.size() > 0) {
            for (SDMMedicationContainer.DataContractAccessRightUser access : StatusPartialAllChangeRights) {
                switch (access.FormID) {
                    case "Taken All":
                        if (user != null) {
                            if (CommonFunctions.ifStringsSame(user.getUserId(), access.StaffID)) {
                                all_taken_button.setEnabled(true);
                                hidePermtions = true;
                            }
                        }
                        break;
                    case "Refused All":
                        if (user != null) {
                            if (CommonFunctions.ifStringsSame(user.getUserId(), access.StaffID)) {
                                all_skip_button.setEnabled(true);
                                hidePermtions = true;
                            }
                        }
                        break;
                    case STATUS_DEFER_ALL:
                        if (user != null) {
                            if (CommonFunctions.ifStringsSame(user.getUserId(), access.StaffID)) {
                                all_defer_button.setEnabled(true);
                                hidePermtions = true;
                            }
                        }
                }
            }

        }
        statusInfo.setVisibility(hidePermtions ? View.GONE : View.VISIBLE);
    }

    /**
     * Save and evidence depend on the add right for the medication consumption table. INVISIBLE
     * keeps the evidence button's layout space. This runs at view creation and again once the
     * access rights load.
     */
    private void handlePermission() {
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_CONSUMPTION")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
            btnEvidence.setVisibility(View.VISIBLE);
        }
        else{
            btnEvidence.setVisibility(View.INVISIBLE);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }
    private void loadEvidenceContainer()
    {
        // Created once per view and kept hidden until the evidence button toggles it; its captured
        // data is read at save time.
        evidenceContainer =  new ResidentConsentEvidenceContainer(evidencecontainer, null, getLifecycleActivity(), MedicationAdministrationEntryFragment.TAG, theResident.getPatientName());
        evidencecontainer.setVisibility(View.GONE);
    }
    private void toggleEvidenceContainer()
    {
        if (evidencecontainer.getVisibility() == View.VISIBLE)
        {
            evidencecontainer.setVisibility(View.GONE);
        }
        else
        {
            evidencecontainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the administration area and opens the consent dialog. The answer arrives in
     * MedicationAdministrationObtainedConsent through the static listener set here.
     */
    public void checkAndDisplayConsent()
    {
        container_medicationadminister.setVisibility(View.INVISIBLE);

        Dialog_MedicationAdministrationConsent.listener = this;
        Dialog_MedicationAdministrationConsent.newInstance(theResident).show(getFragmentManager(), Dialog_MedicationAdministrationConsent.TAG);
    }
    /**
     * Reloads caregivers, rights and server time; the server time response in turn reloads the
     * medication list.
     */
    public void refreshMenuClicked()
    {
        loadCareGiverList(true);
        loadAccessedUsers(true);
        getServerDateTime();
    }

    /**
     * Task code 28 is the code that cacheInterface checks in onResponse and onParse.
     */
    private void loadNEWS2CacheData(WebServiceInterface callInterface)
    {
        WebService.doGetVitalSignsRecord(28, callInterface, new RequestGetVitalSignRecord(getLifecycleActivity(), theResident.getPatientReferenceNo(), 1), "All", false);
    }

    private void loadVitalSignsPlusCacheData(WebServiceInterface callInterface)
    {
        WebService.doGetVitalSignsRecord(28, callInterface, new RequestGetVitalSignRecord(getLifecycleActivity(), theResident.getPatientReferenceNo(), 1, true), "All", false);
    }

    private void loadBloodReadingsAndMedicationList()
    {
        loadNEWS2CacheData(cacheInterface);
    }
    /**
     * Kept apart from the fragment's own SOAP callbacks, which handle only the user list (code
     * 26), so vital sign responses (code 28) are parsed here.
     */
    WebServiceInterface cacheInterface = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive primitive, String acknowledgeID, int taskCode) {
            // Responses can arrive after the fragment is detached; returning here avoids touching
            // a missing activity.
            if ( ! isAdded() ) { return; }
            if ((taskCode == 28)) {
                if (soapObject != null) {
                    // The parser runs asynchronously and hands its model to onParse on this same
                    // listener.
                    ParserGetVitalSigns parserVitalSigns = new ParserGetVitalSigns(soapObject, taskCode, this);
                    parserVitalSigns.execute();
                }
            }
        }
        @Override
        public void onParse(int taskCode, Response model) {
            if ( ! isAdded() ) { return; }
            if ((taskCode == 28)) {
                if (model != null) {
                    ArrayList<VitalSignData> vitalSignsList = ((ResponseGetVitalSings) model).getListVitalSignsData();

                    // Missing reading times fall back to the reading date
                    for (VitalSignData n : vitalSignsList) {
                        if ("".equals(n.RespiratoryDateTime)) {
                            n.RespiratoryDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.OxygenStaturationDateTime)) {
                            n.OxygenStaturationDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.SupplimentalO2Scale2Date)) {
                            n.SupplimentalO2Scale2Date = n.ReadingDate;
                        }
                        if ("".equals(n.AirOrOxygenDateTime)) {
                            n.AirOrOxygenDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.SupplementalOxygenDateTime)) {
                            n.SupplementalOxygenDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.TemperatureDateTime)) {
                            n.TemperatureDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.BPSystolicDateTime)) {
                            n.BPSystolicDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.PulseDateTime)) {
                            n.PulseDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.FinalNewScoreDateTime)) {
                            n.FinalNewScoreDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.BPDiastolicDateTime)) {
                            n.BPDiastolicDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.BloodSugarDateTime)) {
                            n.BloodSugarDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.UrineOutputDateTime)) {
                            n.UrineOutputDateTime = n.ReadingDate;
                        }
                        if ("".equals(n.WeightDateTime)) {
                            n.WeightDateTime = n.ReadingDate;
                        }
                    }
                    if (vitalSignsList != null)
                    {
                        if (vitalSignsList.size() > 0)
                        {
                            getLifecycleActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }) ;
                        }
                    }
                }
            }
        }
        @Override
        public void onError(int taskCode, MobiException ex) {
        }
    };

    /**
     * A success response with code 191 always leads to loadMedicationList, whether or not a server
     * time was parsed, and an error leads there too. The list therefore loads even when
     * currentServerDateTime stays null; only a non-success status loads nothing.
     */
    private void getServerDateTime()
    {
        JSONWebService.doGetAppBasicInfo(
                "",
                191,
                new JSONWebServiceInterface() {
                    @Override
                    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonData, int requestCode) {
                        if ( ! isAdded() ) { return; }
                        if ((status != null && status.isSuccess()) && (requestCode == 191)) {
                            SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parser =  new Gson().fromJson(jsonData, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                            if (parser != null)
                            {
                                if (parser.Result != null)
                                {
                                    String serverDateTimeString = CommonFunctions.convertToString(parser.Result.ServerDateTimeNow);
                                    // Keeps the server clock rather than the device clock, so gap
                                    // checks and saved times follow the server.
                                    currentServerDateTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(serverDateTimeString);

                                    loadMedicationList();
                                }
                                else
                                {
                                    loadMedicationList();
                                }
                            }
                            else
                            {
                                loadMedicationList();
                            }
                        }
                    }
                    @Override
                    public void onJSONParse(int requestCode, Response parsedModel) {
                    }
                    @Override
                    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException error) {
                        loadMedicationList();
                    }
                },
                new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext())
        );
    }
    /**
     * Sends the same request as getServerDateTime but only refreshes currentServerDateTime,
     * without reloading the list. It serves as a retry when a save finds the clock missing, and
     * errors are ignored.
     */
    private void getServerDateTimeOnly()
    {
        JSONWebService.doGetAppBasicInfo(
                "",
                191,
                new JSONWebServiceInterface() {
                    @Override
                    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonData, int requestCode) {
                        if ( ! isAdded() ) { return; }
                        if ((status != null && status.isSuccess()) && (requestCode == 191)) {
                            SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate parser =  new Gson().fromJson(jsonData, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                            if (parser != null) {
                                if (parser.Result != null) {
                                    String serverDateTimeString = CommonFunctions.convertToString(parser.Result.ServerDateTimeNow);
                                    currentServerDateTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(serverDateTimeString);
                                }
                            }
                        }
                    }
                    @Override
                    public void onJSONParse(int requestCode, Response parsedModel) {
                    }
                    @Override
                    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException error) {
                    }
                },
                new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext())
        );
    }
    /**
     * The response comes back in onJSONResponse under request code 6, which also hides the
     * progress indicator.
     */
    private void loadMedicationList()
    {
        if ( ! isAdded() ) { return; }
        showProgressIndicator();

        RequestGetPatientMedicationsByDayForTab requestObj =  new RequestGetPatientMedicationsByDayForTab(getLifecycleActivity(), SharedPreferenceUtils.getTokenId(getLifecycleActivity()), theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer());
        JSONWebService.doGetPatientMedicationsByDayForTab(6, this, requestObj, true);
    }
    /**
     * Works out each round's planned time in milliseconds and whether it is offered now. Tolerance
     * comes in minutes, so 30 becomes 1,800,000 ms. As-needed items are always offered; a pending
     * round is offered when its planned time is within tolerance of now on either side, or already
     * past. Example with 30 minutes at 10:20: a 10:00 round is 20 minutes away and offered, an
     * 08:00 round is past and offered, and an 11:00 round is 40 minutes ahead and not set by these
     * branches.
     */
    private void processMedicationListData()
    {
        // Offer windows use the device clock, while validateGapTime measures against the server
        // clock.
        long currentMilliSeconds = new Date().getTime();
        int tolerance = DataHolderMedication.getMedicationDrugRoundTolerance()
                * 60 * 1000;

        if (medicationList !=null )
        {
            for (ConsumptionMedicineItem medicine: medicationList)
            {
                String pln = medicine.PlannedDateTime;
                // Rounds without a planned time are skipped entirely, so no time or offer state is
                // computed for them.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pln))
                {
                    continue;
                }

                // Clears the selection of every timed round on each reload.
                medicine.ClientIsMedicationSelected = false;
                try
                {
                    // Calculate and assign time in milliseconds
                    Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(pln);
                    long timeInMilliSeconds = cal.getTimeInMillis();
                    medicine.ClientMedicationTimeInMilliSecond = timeInMilliSeconds;
                    long diff = Math.abs(timeInMilliSeconds-currentMilliSeconds);

                    if(CommonFunctions.isTrue(medicine.IsAsNeededMedication))
                    {
                        medicine.ClientIsMedicineNowOffered = true;
                    }
                    else if (medicine.ClientHasPendingAdministration() && diff <= tolerance)
                    {
                        medicine.ClientIsMedicineNowOffered = true;
                    }
                    else if (medicine.ClientHasPendingAdministration() &&  timeInMilliSeconds < currentMilliSeconds )
                    {
                        medicine.ClientIsMedicineNowOffered = true;
                    }

                    // A non-blister item with no balance left cannot be offered, whatever the
                    // branches above decided.
                    if(!CommonFunctions.isTrue(medicine.IsBlisterPackMedication) && medicine.getBalanceQty()<=0)
                        medicine.ClientIsMedicineNowOffered = false;

                    // Runs last, so a gap that is too short overrides every rule above.
                    validateGapTime(medicine);
                }
                catch (Exception exc){

                }


            }
        }
    }

    /**
     * Clears the offered flag when fewer whole minutes than the permitted gap have passed since
     * the previous dose, measured on the server clock. Example: a gap of 240, a previous dose at
     * 06:00 and a server time of 09:30 give 210 minutes, so the round is not offered. A zero or
     * negative gap, a blank or unparsable previous time, or a missing server clock leaves the flag
     * unchanged.
     */
    void validateGapTime(ConsumptionMedicineItem medicine)
    {
        int gapInMinutes = medicine.PermittedGapToConsumpInMinutes;
        if (gapInMinutes <= 0)
        {
            return;
        }
        String prevTakenDateTime = medicine.PreviousTakenDateTime;
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(prevTakenDateTime))
        {
            return;
        }
        Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(prevTakenDateTime);
        if (cal == null)
        {
            return;
        }
        if (currentServerDateTime == null)
        {
            return;
        }

        long timeInMilliSeconds = currentServerDateTime.getTimeInMillis();
        long takenTimeMilliSeconds = cal.getTimeInMillis();
        // Takes the absolute difference, so the order of the two times does not matter.
        long diff = Math.abs(takenTimeMilliSeconds - timeInMilliSeconds);
        // Integer division drops partial minutes: 239 minutes 59 seconds counts as 239.
        long dminute = diff/(60*1000);
        if (dminute < gapInMinutes)
        {
            medicine.ClientIsMedicineNowOffered = false;
        }
    }

    private void attachListener()
    {
        // Enters as a plain save: not from a login callback and with no witness yet.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData_ResidentWishToTakeWorkFlow(false, 0);
            }
        });
        btnEvidence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEvidenceContainer();
            }
        });
        all_taken_button.setOnClickListener(listenerSelectOption);
        all_partial_button.setOnClickListener(listenerSelectOption);
        all_defer_button.setOnClickListener(listenerSelectOption);
        all_skip_button.setOnClickListener(listenerSelectOption);
        // Each group checkbox rebinds the list and then scrolls to the matching section once
        // loading finishes.
        showasneededmedication_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressIndicator();
                bindMedications();
                onFinishedLoading(0,0);


            }
        });
        showasneeded_prescribe_medication_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressIndicator();
                bindMedications();
                onFinishedLoading(0,0);

            }
        });
        showBlisterPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressIndicator();
                bindMedications();
                onFinishedLoading(0,0);
            }
        });


    }

    /**
     * Waits two seconds, hides progress, then scrolls to the row above the as-needed header if
     * that group is shown, otherwise above the as-needed prescribed header. Example: an
     * asNeededHeaderPosition of 5 scrolls to 4, and a position of 0 scrolls nowhere. The Handler
     * takes the main looper because it is created inside runOnUiThread.
     */
    @Override
    public void onFinishedLoading(int mHeaderPosition, int mTestItemPosition) {
        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressIndicator();

                        if(showasneededmedication_checkbox.isChecked() && medicationAdministrationEntryActionAdapter.asNeededHeaderPosition > 0) {
                            medication_recycler_view.smoothScrollToPosition(medicationAdministrationEntryActionAdapter.asNeededHeaderPosition -1);
                        }else if(showasneeded_prescribe_medication_checkbox.isChecked() && medicationAdministrationEntryActionAdapter.asNeededPrescribedHeaderPosition >0){
                            medication_recycler_view.smoothScrollToPosition(medicationAdministrationEntryActionAdapter.asNeededPrescribedHeaderPosition -1 );
                        }

                    }
                },2000);

            }
        });
    }

    /**
     * Applies the select-all dialog's action to every row the adapter reports as administrable and
     * marks those rows offered. Reason, defer minutes and return-to-whom are copied only when
     * non-zero, so a zero leaves the row's own earlier choice; the free-text action is always
     * copied. The working list then becomes the adapter's list and the adapter is rebuilt.
     */
    @Override
    public void medicationAdministrationSelectAllOption(DataHolderMedication.MedicationAdministrationActionData optionData) {
        if (optionData == null) { return; }
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> dataList = medicationAdministrationEntryActionAdapter.getAdministrableData();
        if (dataList == null) { return; }


        for (DataHolderMedication.MedicationAdministrationActionData data : dataList)
        {
            data.Client_IsOffered = true;
            data.selectedActionCode = optionData.selectedActionCode;
            data.Client_DropDown_IsAction_Activated = true;

            if (optionData.selectedReasonID != 0)
            {
                data.selectedReasonID = optionData.selectedReasonID;
                data.Client_DropDown_IsReason_Activated = true;
            }
            if (optionData.selectedDeferByMinutes != 0)
            {
                data.selectedDeferByMinutes = optionData.selectedDeferByMinutes;
                data.Client_DropDown_IsDeferBy_Activated = true;
            }
            if (optionData.selectedReturnToWhomID != 0)
            {
                data.selectedReturnToWhomID = optionData.selectedReturnToWhomID;
                data.Client_DropDown_IsReturnToWhom_Activated = true;
            }
            data.enteredActionTaken = optionData.enteredActionTaken;
        }
        administrationActionList = dataList;
        reBindMedicationAdapter();
    }


    /**
     * Checks in order: at least one row, no medication twice, the permitted gap since the previous
     * dose, then per row the action and its required details. The first failure shows a toast and
     * returns false. It also recomputes isOfferedDifferentDosage, which saveData reads next.
     */
    private boolean validateData(ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationList)
    {
        if (medicationList == null  || medicationList.size() == 0)
        {
            String selectMsgs = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_medication);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(),selectMsgs );

            return false;
        }
        ArrayList<Integer> pMedicineID = new ArrayList<>();
        // Rows are iterated as ConsumptionMedicineItem, so MedicationAdministrationActionData is a
        // subtype of it. Two rows with the same PatientMedicationID, such as two rounds of one
        // medicine, block the whole save.
        for (ConsumptionMedicineItem medicine: medicationList)
        {
            if (pMedicineID.contains(medicine.getPatientMedicationID()))
            {
                String errorMessage = getString(R.string.medication_admin_validation_duplicatemedicine) + CommonFunctions.convertToString(medicine.getMedicineName());
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
                return false;
            }
            pMedicineID.add(medicine.getPatientMedicationID());
        }
        for (ConsumptionMedicineItem medicine: medicationList)
        {
            int permittedGapMinutes = medicine.PermittedGapToConsumpInMinutes;
            if (permittedGapMinutes <= 0)
            {
                continue;
            }
            String prevTakenDateTime = medicine.PreviousTakenDateTime;
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(prevTakenDateTime))
            {
                continue;
            }
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(prevTakenDateTime);
            if (cal == null)
            {
                continue;
            }
            // A missing server clock starts a refresh and skips this gap check; saveData then
            // stops on the same null clock anyway.
            if (currentServerDateTime == null)
            {
                getServerDateTimeOnly();
                continue;
            }

            long timeInMilliSeconds = currentServerDateTime.getTimeInMillis();
            long takenTimeMilliSeconds = cal.getTimeInMillis();
            long diff = Math.abs(takenTimeMilliSeconds - timeInMilliSeconds);
            long dminute = diff/(60*1000);
            // Applies the same whole-minute rule as validateGapTime, but here it blocks the save
            // instead of hiding the round.
            if (dminute < permittedGapMinutes)
            {
                String errorMessage = getString(R.string.medication_admin_validation_reqgap, CommonFunctions.convertToString(medicine.getMedicineName()), medicine.getPermittedGapToConsumeDesc());
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
                return false;
            }

        }

        isOfferedDifferentDosage = false;
        for (DataHolderMedication.MedicationAdministrationActionData medicationData: medicationList)
        {
            String selectedActionCode = medicationData.selectedActionCode;
            String medicineName = CommonFunctions.convertToString(medicationData.getMedicineName());
            // A row needs both an action code and the action dropdown marked active.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(medicationData.selectedActionCode) || ! medicationData.Client_DropDown_IsAction_Activated)
            {
                String errorMessage = getString(R.string.medication_admin_validation_takeactionfor, medicineName);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
                return false;
            }



            double selectedDosage = medicationData.getDosageMedication();

            if (CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Partial")) {
                if(!CommonFunctions.isTrue(medicationData.IsBlisterPackMedication)) {
                    // Uses exact double comparison. With a dosage of 2, taken 1.5 plus returned
                    // 0.5 passes, while taken 1 plus returned 0.5 fails. Blister pack rows skip
                    // this check.
                    if (medicationData.enteredTakenQuantity + medicationData.enteredReturnQuantity != medicationData.getDosageMedication())
                    {
                        String errorMessage = getString(R.string.medication_admin_validation_partialqtynotmatch, medicineName);
                        AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
                        return false;

                    }
                }



            }
            if (CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Taken")) {
             if(!CommonFunctions.isTrue(medicationData.IsBlisterPackMedication)) {
                // A taken quantity that differs from the dosage, such as 1 of 2, does not fail
                // validation. It only sets the flag that may require an authorised login in
                // saveData.
                if (!((selectedDosage) == medicationData.enteredTakenQuantity)) {
                    isOfferedDifferentDosage = true;
                }
             }
            }

            // Defer, skip and partial need a reason. Skip and partial also need a return-to-whom,
            // and defer needs its minutes. Blister pack rows are exempt from all three checks.
            if (CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Defer") ||
                    CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Skip") ||
                    CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Partial")) {

                if(medicationData.selectedReasonID == 0 && !CommonFunctions.isTrue(medicationData.IsBlisterPackMedication)) {
                    String errorMessage = getString(R.string.medication_admin_validation_reason,  medicineName);
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
                    return false;
                }
            }
            if (CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Skip") ||
                    CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Partial")) {
                if(medicationData.selectedReturnToWhomID == 0 && !CommonFunctions.isTrue(medicationData.IsBlisterPackMedication)) {
                    String errorMessage = getString(R.string.medication_admin_validation_returntowhom, medicineName);
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
                    return false;
                }
            }
            if (CommonFunctions.ifStringsSame(selectedActionCode,"MedicineStatus_Defer")) {
                if(medicationData.selectedDeferByMinutes == 0 && !CommonFunctions.isTrue(medicationData.IsBlisterPackMedication)){
                    String errorMessage = getString(R.string.medication_admin_validation_deferby, medicineName);
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Set by validateData on each save attempt and reset after a successful save.
     */
    public boolean isOfferedDifferentDosage;
    /**
     * Set in saveData when the current user holds PRN rights, which suppresses the dosage login
     * prompt; reset after a successful save.
     */
    public boolean showLoginDialog;
    /**
     * Set when an authorised user logs in through the login dialog, which suppresses the dosage
     * prompt for the retried save; reset after a successful save.
     */
    public boolean hideLoginDialog;
    /**
     * Entry point from the Save button and from a successful authorisation login. It does nothing
     * until an adapter exists and consent has been given. It then copies the captured evidence
     * into the consent data so saveData can name the files, and saves the adapter's submittable
     * rows.
     */
    public void saveData_ResidentWishToTakeWorkFlow(boolean isLoginActionCall, int witnessedByStaffID)
    {
        if (medicationAdministrationEntryActionAdapter == null  || mConsentData == null)
        {
            return;
        }

        ArrayList<DataHolderMedication.MedicationAdministrationActionData> medDataList = medicationAdministrationEntryActionAdapter.getSubmitableData();
        mConsentData.evidenceAttachments = evidenceContainer.getCapturedData();
        saveData(medDataList, isLoginActionCall, witnessedByStaffID);
    }

    /**
     * Returns true as soon as one row requires a witness; a null or empty list needs none.
     */
    private boolean isRequireWitness(ArrayList<DataHolderMedication.MedicationAdministrationActionData> medDataList){
        if(medDataList != null) {
            for(DataHolderMedication.MedicationAdministrationActionData actionData:medDataList) {
              if(CommonFunctions.isTrue(actionData.RequireWitnessForConsumption))
                  return true;
            }
        }
        return false;
    }
    /**
     * Controlled-drug rights from request 344, each with a BranchID and a StaffID.
     * toggleControlDrugEndorsement only accepts entries for the resident's branch.
     */
    ArrayList<SDMMedicationContainer.DataContractAccessRightUser> DrugControlledChangeRights;
    /**
     * Offline mode skips every check. Online, if the PRN rights have not loaded yet it requests
     * them and returns false, so the user must press Save again. An empty rights list always
     * requires authorisation. Otherwise the user's ID must match a StaffID, ignoring case; if none
     * matches, the authorisation dialog opens and false is returned.
     */
    boolean canSave(){
        boolean canSave = false;
        if(!NetworkHelper.HasAppInOnlineMode)
            return  true;
        if (PRNMedicineChangeRights == null){
            loadAccessedUsers(true);
        } else {
            if(PRNMedicineChangeRights.size()==0){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "This change requires authorisation");
                 showAuthorizationDialog();
            }else{
                for (int rowid = 0; rowid < PRNMedicineChangeRights.size(); rowid ++){
                    if (user.getUserId().equalsIgnoreCase(PRNMedicineChangeRights.get(rowid).StaffID)){
                      canSave = true;
                    }
                }
                if(!canSave)
                     showAuthorizationDialog();

           }
        }

        return canSave;
    }
    /**
     * Proceed opens the login dialog, whose success path retries the save.
     */
    public void showAuthorizationDialog(){
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getLifecycleActivity()).create();
        alertDialog.setTitle("Authorisation ");
        alertDialog.setMessage("Login with an Authorised person is required");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoginDialog();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Keeps the dialog and its two fields in instance fields, which handlePositiveClick, the
     * cancel button and closeDialog read; each call replaces them.
     */
    public void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.dialog_login_access, null);

        Button btnPositive = (Button) inflatedView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) inflatedView.findViewById(R.id.btnNegative);
        edtUserName = (EditText) inflatedView.findViewById(R.id.edtUserName);
        edtPassword = (EditText) inflatedView.findViewById(R.id.edtPassword);
        edtUserName.clearFocus();
        edtPassword.clearFocus();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePositiveClick();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        builder.setView(inflatedView);
        alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.login_to_access));
        alertDialog.show();
    }
    private void handlePositiveClick() {
        String username = CommonFunctions.getEditTextValue(edtUserName);
        String password = CommonFunctions.getEditTextValue(edtPassword);
        callWSLogin(username, password);
    }
    /**
     * Validates another user's credentials. On success that user must appear in the PRN rights; if
     * so, the dialog closes and the save is retried with isLoginActionCall true, which skips
     * canSave, while hideLoginDialog skips the dosage prompt. Missing rights trigger a reload and
     * stop without saving, and a user without rights only gets a toast.
     */
    void callWSLogin(String username, String password) {
        if ( ! isAdded() ) { return; }
        showProgressIndicator();
        WSHLogin.getInstance().validateLogin(getLifecycleActivity(),
                new WSHLogin.IWSHLogin() {
                    @Override
                    public void IWSHLoginSuccess() {}
                    @Override
                    public void IWSHLoginSuccess(ResponseLoginUser responseUserModel) {
                        if ( ! isAdded() ) { return; }
                        hideProgressIndicator();
                        if (responseUserModel == null)
                        {
                            return;
                        }
                        if (PRNMedicineChangeRights == null){
                            loadAccessedUsers(true);
                            return;
                        }

                        boolean canSave = false;
                        for (int rowid = 0; rowid < PRNMedicineChangeRights.size(); rowid ++){
                            if (responseUserModel.getUserId().equalsIgnoreCase(PRNMedicineChangeRights.get(rowid).StaffID)){
                                hideLoginDialog = true;
                                canSave = true;
                            }
                        }
                        if(canSave){
                            closeDialog();
                            saveData_ResidentWishToTakeWorkFlow(true,0);
                        } else {
                            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"You don't have access rights to save");
                        }
                    }
                    @Override
                    public void IWSHLoginFailed() {
                        if ( ! isAdded() ) { return; }
                        hideProgressIndicator();
                    }
                },
                username,
                password,
                getString(R.string.message_invalidpassword)
        );
    }
    /**
     * Dismisses the login dialog stored by showLoginDialog, if one was ever created.
     */
    void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    /**
     * The central save: it validates, makes sure the server clock is present, and checks rights
     * unless called back from a login. It then applies the different-dosage login and witness
     * gates before building the request. Any early return sends nothing and leaves the Save button
     * visible.
     */
    private void saveData(ArrayList<DataHolderMedication.MedicationAdministrationActionData> medDataList,boolean isAccessCallBack,int witnessedByStaffID)
    {
        if ( ! isAdded() ) { return; }
        if (!validateData(medDataList))
        {
            return;
        }
        // Without a server time nothing can be stamped, so it refreshes the clock and asks the
        // user to retry.
        if (currentServerDateTime == null)
        {
            getServerDateTimeOnly();
            Toast.makeText(requireContext(),R.string.pls_try_again,Toast.LENGTH_SHORT).show();
            return;
        }


        // the login callback has already checked the access rights
        if (!isAccessCallBack ) {
            if (!canSave())
                return;
        }

        // Example: the dosage differs and the current user is not in the PRN rights. On the first
        // attempt both flags are false, so the login dialog opens and the save stops. After an
        // authorised login, hideLoginDialog is true and the retry passes. If the rights are not
        // loaded, no prompt is shown.
        boolean showDialog = false;
        if (isOfferedDifferentDosage && PRNMedicineChangeRights != null){
            for (int rowid = 0; rowid < PRNMedicineChangeRights.size(); rowid ++){
                if (user.getUserId().equalsIgnoreCase(PRNMedicineChangeRights.get(rowid).StaffID)){
                    showLoginDialog = true;
                }
            }
            if((!showLoginDialog  && !hideLoginDialog)){
                showDialog = true;
            }
        }

        if(showDialog){
            showLoginDialog();
        }else {

            // When any row requires a witness, a positive witnessedByStaffID is the only way past
            // this gate; otherwise the witness dialog opens and this save stops.
            if((witnessedByStaffID <= 0)&&isRequireWitness(medDataList)){
                MedicationAdministrationEntryHelper.loadAuthorizationWitnessDialog(requireContext(),this);
            }else {
                // Remembers the PEG rows for the fluid balance prompt after a successful save.
                pegMedicationSubmitList = new ArrayList<>();

                for (DataHolderMedication.MedicationAdministrationActionData data : medDataList) {
                    if (CommonFunctions.isTrue(data.IsPegFeedingMedication)) {
                        pegMedicationSubmitList.add(data);
                    }
                }
                DataHelperMedication.cacheMedicationActionMasterLookupList = null;
                // The server time, converted for the server, becomes the administered time and
                // every row's return date.
                String userInterfaceCurrentDateString = CommonUtils.converClienttoServer(currentServerDateTime);

                Gson gson = new Gson();
                SDMMedicationContainer.SDMMedicationAdministrationSave submitDataObject = new SDMMedicationContainer.SDMMedicationAdministrationSave(getLifecycleActivity());
                submitDataObject.patientReferenceNo = theResident.getPatientReferenceNo();
                // The endorsement name and username come from the endorsement panel and are empty
                // when no endorsement was made.
                submitDataObject.endorsementDisplayName = CommonFunctions.getEditTextValue(edtReviewandendorsementname1);
                submitDataObject.endorsementUserName = CommonFunctions.getEditTextValue(hdReviewandendorsementusername1);

                if (calEndorsementDateTime != null) {
                    submitDataObject.endorsementDateTime = CommonUtils.converClienttoServer(calEndorsementDateTime);
                }
                submitDataObject.administeredDateTime = userInterfaceCurrentDateString;

                ArrayList<SDMMedicationContainer.SDMMedicationAdministrationItemSave> saveMedicationList = new ArrayList<SDMMedicationContainer.SDMMedicationAdministrationItemSave>();

                for (DataHolderMedication.MedicationAdministrationActionData data : medDataList) {
                    SDMMedicationContainer.SDMMedicationAdministrationItemSave dataSave = new SDMMedicationContainer.SDMMedicationAdministrationItemSave();

                    // Returns from the whole save, not just this row. validateData already rejects
                    // blank action codes, so rows normally arrive here with one.
                    if (CommonFunctions.isNullOrEmpty(data.selectedActionCode)) {
                        return;
                    }
                    // Scheduled rows, and deferred rows of any kind, point at their existing
                    // consumption record; other as-needed actions send 0.
                    if (!CommonFunctions.isTrue(data.IsAsNeededMedication) || CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Defer")) {
                        dataSave.ConsumptionRecordID = data.ConsumptionRecordID;
                    }else{
                        dataSave.ConsumptionRecordID = 0;
                    }
                    dataSave.PlannedDateTime = CommonFunctions.convertToString(data.PlannedDateTime);

                    // ReasonID is kept only for partial, defer and skip. ActionTaken set in this
                    // block is overwritten just below: after both blocks it holds the action code
                    // for Taken and the typed action text for every other action.
                    if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Partial") ||
                            CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Defer") ||
                            CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Skip")) {
                        dataSave.ReasonID = CommonFunctions.getIntValue(data.selectedReasonID);
                    } else {
                        dataSave.ActionTaken = data.selectedActionCode;
                        dataSave.ReasonID = 0;
                    }

                    if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Taken")) {
                        dataSave.ActionTaken = data.selectedActionCode;
                        dataSave.Reason = data.Reason;
                    } else {
                        dataSave.ActionTaken = data.enteredActionTaken;
                    }

                    if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Defer")) {
                        dataSave.DeferByMinutes = CommonFunctions.getIntValue(data.selectedDeferByMinutes);
                    } else {
                        dataSave.DeferByMinutes = 0;
                    }

                    // Taken, partial and skip carry the chosen batch's received ID; other actions
                    // send 0.
                    if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Taken") ||
                            CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Partial") ||
                            CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Skip")) {

                        dataSave.PatientMedicationReceivedID = data.selectedBatchNoMedicationReceivedID;
                    } else {
                        dataSave.PatientMedicationReceivedID = 0;
                    }

                    dataSave.PatientMedicationID = data.getPatientMedicationID();
                    dataSave.MedicationStatusID = DataHelperMedication.getMedicationAdministrationID(data.selectedActionCode);
                    dataSave.MedicationStatusCode = CommonFunctions.convertToString(data.selectedActionCode);
                    dataSave.DosagePerTime = data.getDosageMedication();

                    // Quantities per action, for a dosage of 2: partial sends the entered split
                    // such as 1.5 and 0.5; skip sends 0 and 2; taken or family member sends the
                    // entered amount and 0; dropped sends 2 and 0. Unable, not required and
                    // returned unopened return 2 and leave TakenQuantity as built, and any other
                    // action sends 0 and 0.
                    if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Partial")) {
                        dataSave.TakenQuantity = CommonFunctions.getFloatValue(data.enteredTakenQuantity);
                        dataSave.ReturnQuantity = CommonFunctions.getFloatValue(data.enteredReturnQuantity);
                    } else if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Skip")) {
                        dataSave.TakenQuantity = 0;
                        dataSave.ReturnQuantity = data.getDosageMedication();
                    } else if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Taken") ||
                            CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_FamilyMember")) {
                        dataSave.TakenQuantity = CommonFunctions.getFloatValue(data.enteredTakenQuantity);
                        dataSave.ReturnQuantity = 0d;
                    } else if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Unabletotakemedication") ||
                            CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_NotRequired")) {
                        dataSave.ReturnQuantity = data.getDosageMedication();
                    } else if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_ReturnedUnopened")) {
                        dataSave.ReturnQuantity = data.getDosageMedication();
                    } else if(CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Dropped")){
                        dataSave.TakenQuantity = data.getDosageMedication();
                        dataSave.ReturnQuantity = 0d;
                    }else {
                        dataSave.TakenQuantity = 0;
                        dataSave.ReturnQuantity = 0;
                    }
                    // A blank controlled-drug flag is sent as "N".
                    if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.IsControlledDrug)) {
                        dataSave.IsControlledDrug = "N";
                    } else {
                        dataSave.IsControlledDrug = data.IsControlledDrug;
                    }

                    // Return To whom
                    if (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Partial")
                            || CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Skip")
                            || CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Unabletotakemedication")
                            || CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_NotRequired")
                            || CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_ReturnedUnopened")) {
                        // The chosen caregiver ID is sent as that caregiver's user name, looked up
                        // in careGiverList. The return date is sent for every action, with an
                        // empty return-to-whom for actions outside this group.
                        dataSave.ReturnToWhomID = DataHelperStaff.getUserName(careGiverList, data.selectedReturnToWhomID);
                        dataSave.ReturnDate = userInterfaceCurrentDateString;
                    } else {
                        dataSave.ReturnToWhomID = "";
                        dataSave.ReturnDate = userInterfaceCurrentDateString;
                    }

                    // The same consent flag and evidence identifier go on every row of this save.
                    dataSave.ConsentFlag = (mConsentData.isConsented() ? "Y" : "N");
                    if(mConsentData.evidenceAttachments.HasAnyData)
                    {
                        dataSave.ConsentFileID = mConsentData.evidenceAttachments.UniqueIdentifier;
                    }
                    else
                    {
                        dataSave.ConsentFileID = "";
                    }

                    // Body map drawings are keyed by the adapter position reported in
                    // onSavedBodyMapDrawing, so the row's selectedListPosition must match that
                    // position. When a drawing exists, its file and medication ID are sent with
                    // the row's own location.
                    DataHolderMedication.MedicationAdministrationListViewItemDataHolder holderObj = mapSelectedMedication.get(String.valueOf(data.selectedListPosition));
                    if (holderObj != null) {
                        dataSave.FileGUID = holderObj.FileGUID;
                        dataSave.LocationApplied = data.LocationApplied;
                        dataSave.PatientMedicationID = holderObj.PatientMedicationID;

                    } else {
                        dataSave.FileGUID = "";
                        dataSave.LocationApplied = "";
                    }
                    dataSave.MedType = data.MedType;
                    // Reason ends up as the row's own Reason when that is non-blank, otherwise the
                    // typed action text; this replaces the Reason set for Taken above.
                    dataSave.Reason = data.enteredActionTaken;
                    if (!Strings.isEmptyOrWhitespace(data.Reason)) {
                        dataSave.Reason = data.Reason;
                    }
                    // Blank vital readings and reminder times are sent as empty strings.
                    dataSave.NextReminderDateTime = Strings.isEmptyOrWhitespace(data.NextReminderDateTime) ? "" : data.NextReminderDateTime;
                    dataSave.BloodTest = Strings.isEmptyOrWhitespace(data.BloodTest) ? "" : data.BloodTest;
                    dataSave.PulseRate = Strings.isEmptyOrWhitespace(data.PulseRate) ? "" : data.PulseRate;
                    dataSave.BloodSugar = Strings.isEmptyOrWhitespace(data.BloodSugar) ? "" : data.BloodSugar;
                    dataSave.SystolicBP = Strings.isEmptyOrWhitespace(data.SystolicBP) ? "" : data.SystolicBP;
                    dataSave.DiastolicBP = Strings.isEmptyOrWhitespace(data.DiastolicBP) ? "" : data.DiastolicBP;

                    // The same consent evidence file list is attached to every row.
                    dataSave.evidenceFileNames = getConsentEvidenceFileNames();
                    if (Strings.isEmptyOrWhitespace(dataSave.evidenceFileNames)) {
                        dataSave.evidenceFileNames = "";
                    }
                    // A blank blister flag is sent as "N".
                    dataSave.IsBlisterPackMedication = Strings.isEmptyOrWhitespace(data.IsBlisterPackMedication) ? "N" : data.IsBlisterPackMedication;

                    ArrayList<DataHolderMedication.MedicationAdministrationActionData> rollbackReferencems = new ArrayList<>();
                    ArrayList<String> plannedDateTimes = new ArrayList<>();

                    // The rescheduling check runs for rows whose as-needed flag is false or that
                    // are blister packs, and for rows that allow rescheduling today and whose
                    // as-needed prescribed flag is false.
                    if((CommonFunctions.isTrue(CommonFunctions.convertToString(data.AllowReschedulingForToday)) && CommonFunctions.isFalse(data.IsAsNeededPrescribedMedication)) || (CommonFunctions.isFalse(data.IsAsNeededMedication) || CommonFunctions.isTrue(data.IsBlisterPackMedication))) {
                        // all planned rounds of the same medication, used to find the next planned round
                        for (DataHolderMedication.MedicationAdministrationActionData d : administrationActionListOriginalCopy) {
                            if (d.PatientMedicationID == data.PatientMedicationID) {
                                rollbackReferencems.add(d);
                                plannedDateTimes.add(d.PlannedDateTime);
                            }
                        }
                        boolean lastShowingSameTime =false;
                        // Example with rounds at 08:00, 12:00 and 18:00 of one medication: saving
                        // 12:00 sets NextPlannedDateTime to 18:00, while saving 18:00, the last
                        // round, sets none.
                        if(rollbackReferencems.size() > 0 && CommonUtils.isStringSame(rollbackReferencems.get(rollbackReferencems.size() - 1).PlannedDateTime, data.PlannedDateTime)) {
                            lastShowingSameTime = true;
                        }

                        if (rollbackReferencems.size() > 0) {
                            for (DataHolderMedication.MedicationAdministrationActionData rollbackReference : rollbackReferencems) {
                                String rollbackReferencemsStr = rollbackReference.PlannedDateTime;
                                if (CommonUtils.isStringSame(rollbackReferencemsStr, data.PlannedDateTime)) {
                                    if (rollbackReferencems.size() > 1 && !lastShowingSameTime) {
                                        dataSave.NextPlannedDateTime = rollbackReferencems.get(rollbackReferencems.indexOf(rollbackReference) + 1).PlannedDateTime;
                                    }
                                    break;
                                }

                            }
                        }
                        // An adjusted next time that differs from the next planned time must not
                        // land on any existing planned round. Example: with 18:00 next planned, an
                        // adjustment to 08:00, which is already a round, shows a toast and
                        // abandons the whole save; an adjustment to 14:00 passes.
                        if (plannedDateTimes.size() > 0 && !CommonUtils.isStringSame(dataSave.NextPlannedDateTime, data.NextAdjustedDateTime)) {
                            if (plannedDateTimes.contains(data.NextAdjustedDateTime)) {
                                Toast.makeText(getContext(), R.string.cant_schedule_next_medication_at_this_time, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    dataSave.NextAdjustedDateTime = Strings.isEmptyOrWhitespace(data.NextAdjustedDateTime) ? "" : data.NextAdjustedDateTime;
                    // NextPlannedDateTime is sent only when an adjusted time is also present.
                    if (Strings.isEmptyOrWhitespace(dataSave.NextPlannedDateTime) ||
                            Strings.isEmptyOrWhitespace(dataSave.NextAdjustedDateTime)) {
                        dataSave.NextPlannedDateTime = "";
                    }

                    // An endorsing user counts as the witness and takes precedence over the passed
                    // witness.
                    if(endorsedUserID > 0){
                        dataSave.WitnessedBy = endorsedUserID;
                    }else {
                        dataSave.WitnessedBy = witnessedByStaffID;
                    }

                    // PEG feed details are sent only for PEG rows.
                    if (CommonFunctions.isTrue(data.IsPegFeedingMedication)) {
                        dataSave.IsFlushedWithWater = data.IsFlushedWithWater;
                        dataSave.ApplicationMethodID = data.ApplicationMethodID;
                        dataSave.RateOfFeed = data.RateOfHour;
                        dataSave.StartTime = data.StartTime;
                        dataSave.EndTime = data.EndTime;
                        dataSave.TimeRotated = data.TimeRotated;
                        dataSave.Remarks = data.Remarks;
                    }

                    saveMedicationList.add(dataSave);
                }
                // The row list is serialized to a JSON string inside the request object, not
                // nested as objects.
                submitDataObject.medicationList = gson.toJson(saveMedicationList);
                showProgressIndicator();
                JSONWebService.doSavePatientMedicationStatus(
                        11,
                        this,
                        submitDataObject
                );
                // Hidden while the request is in flight so it cannot be sent twice; onJSONResponse
                // and onJSONError show it again.
                btnSave.setVisibility(View.GONE);
            }
        }

    }

    /**
     * SOAP user list request (code 26). onResponse parses it and onParse stores the caregivers.
     */
    private void loadCareGiverList(boolean isShowLoading)
    {
        showProgressIndicator();
        WebService.doGetUserListRecord(26, this, new RequestGetUserListRecord(getLifecycleActivity()), isShowLoading);
    }

    /**
     * Shows the tolerance in minutes; a formatting failure leaves the label as it was.
     */
    private void setDrugRoundHint()
    {
        try
        {
            drugroundtimehint_label.setText(getString(R.string.label_hintdrugroundtolerance,
                    CommonFunctions.convertToString(Integer.valueOf(DataHolderMedication.getMedicationDrugRoundTolerance()))
            ));

        }
        catch (Exception exc){

        }
    }
    /**
     * Rebuilds the round spinner from the current list. "All" comes first, then one entry per
     * distinct planned time of scheduled rounds, sorted, shown in the app time format and coloured
     * with the round's colour. Example: rounds at 08:00, 08:00 and 12:00 give All, 08:00 and
     * 12:00. As-needed items and items without a time are left out.
     */
    private void bindDrugRoundTimeMaster()
    {
        setDrugRoundHint();

        // Removes the adapter and listener first so the old listener does not rebind while the
        // spinner is rebuilt; the listener is attached again only after the new adapter is set.
        spinDrugRoundTime.setAdapter(null);
        spinDrugRoundTime.setOnItemSelectedListener(null);
        ArrayList<SpinnerTextValueData> spinnerData = new ArrayList<SpinnerTextValueData>();
        ArrayList<Long> tempInt = new ArrayList<Long>();
        ArrayList<DataHolderMedication.MedicationDrugRoundTimeFilter> filterList = new ArrayList<DataHolderMedication.MedicationDrugRoundTimeFilter>();

        spinnerData.add(0, new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), "All"));



        if (medicationList != null)
        {
            for (ConsumptionMedicineItem medicine: medicationList)
            {
                if (medicine.ClientMedicationTimeInMilliSecond == 0)
                {
                    continue;
                }

                if (CommonFunctions.isTrue(medicine.IsAsNeededMedication) ||
                    CommonFunctions.isTrue(medicine.IsAsNeededPrescribedMedication)
                )
                {
                    continue;
                }

                try
                {
                    // Duplicates are dropped by millisecond value, so the first item at a given
                    // time supplies that entry's colour.
                    if (!tempInt.contains(medicine.ClientMedicationTimeInMilliSecond))
                    {
                        tempInt.add(medicine.ClientMedicationTimeInMilliSecond);

                        DataHolderMedication.MedicationDrugRoundTimeFilter timeFilter = new DataHolderMedication.MedicationDrugRoundTimeFilter();
                        timeFilter.MedicationDrugRoundTimeInMillSecond = medicine.ClientMedicationTimeInMilliSecond;
                        timeFilter.DrugRoundTimeHexColor = CommonFunctions.convertToString(medicine.DrugTimeColorHexValue);
                        filterList.add(timeFilter);
                    }
                }
                catch (Exception exc){
                    exc.printStackTrace();
                }

            }
        }


        // Sort
        Collections.sort(filterList, new SortHelper.MedicationDrugRoundTimeFilter());

        String format = CommonFunctions.getApplicationTimeFormat();
        for (DataHolderMedication.MedicationDrugRoundTimeFilter timeFilter: filterList)
        {
            String timeStr = CommonUtils.convertMilliToUserFormat(timeFilter.MedicationDrugRoundTimeInMillSecond, format);
            SpinnerTextValueData spinData = new SpinnerTextValueData();
            spinData.text = timeStr;
            spinData.value = CommonFunctions.convertToString(timeFilter.MedicationDrugRoundTimeInMillSecond);
            spinData.itemBackGroundColorInHex = CommonFunctions.convertToString(timeFilter.DrugRoundTimeHexColor);

            spinnerData.add(spinData);
        }

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinnerData, true);
        spinDrugRoundTime.setAdapter(adapter);
        spinDrugRoundTime.setOnItemSelectedListener(listenerDrugTimeFilterSelected);

        selectDefaultDrugRoundTime();


    }
    /**
     * A round time passed by the caller wins. Otherwise the first entry that DataHelperMedication
     * places within the drug round window is chosen, and if none matches the spinner keeps its
     * position. Errors are only logged.
     */
    private void selectDefaultDrugRoundTime()
    {

        try
        {
            SpinnerSimpleTextAdapter adapter = (SpinnerSimpleTextAdapter)spinDrugRoundTime.getAdapter();
            if (adapter == null)
            {
                return;
            }
            ArrayList<SpinnerTextValueData> spinnerData = adapter.getDataSource();
            if (spinnerData == null)
            {
                return;
            }
            if(selectedDrugRoundTimeInt != 0){
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime,CommonFunctions.convertToString(Long.valueOf(selectedDrugRoundTimeInt)));
                return;
            }

            for(SpinnerTextValueData timeFilter:spinnerData){
                long timeInMilliseconds = CommonFunctions.getLongValue(timeFilter.value);

                if (DataHelperMedication.isWithInDrugRoundTime(timeInMilliseconds))
                {
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime,CommonFunctions.convertToString(Long.valueOf(timeInMilliseconds)));
                    return;
                }
            }

        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Builds the list shown for the current filters. As-needed and as-needed prescribed items
     * depend only on their checkbox and ignore the round filter. Blister packs need their checkbox
     * plus a matching round or "All", and other items need only a matching round or "All". A round
     * matches when its planned milliseconds, as text, equal the spinner value, and an item already
     * added is not added again.
     */
    private ArrayList<ConsumptionMedicineItem> getFilteredMedicationList()
    {
        ArrayList<ConsumptionMedicineItem> dataList = new ArrayList<>();
        if (medicationList == null)
        {
            return dataList;
        }

        String selectedTimeFilterValue = SpinnerTextValueData.getSelectedValue(spinDrugRoundTime);
        for (ConsumptionMedicineItem medicineItem: medicationList)
        {
            if (CommonFunctions.isTrue(medicineItem.IsAsNeededMedication))
            {
                if (showasneededmedication_checkbox.isChecked())
                {
                    medicineItem.ClientIsMedicineNowOffered = medicationList.get(medicationList.indexOf(medicineItem)).ClientIsMedicineNowOffered;

                    if(!dataList.contains(medicineItem))
                        dataList.add(medicineItem);
                    continue;
                }
                continue;
            }
            else if (CommonFunctions.isTrue(medicineItem.IsAsNeededPrescribedMedication))
            {
                if (showasneeded_prescribe_medication_checkbox.isChecked())
                {
                    medicineItem.ClientIsMedicineNowOffered = medicationList.get(medicationList.indexOf(medicineItem)).ClientIsMedicineNowOffered;

                    if(!dataList.contains(medicineItem))
                        dataList.add(medicineItem);
                    continue;
                }
                continue;
            }
            else if(CommonFunctions.isTrue(medicineItem.IsBlisterPackMedication)){
                if(showBlisterPack.isChecked()){
                    if (CommonFunctions.ifStringsSame(selectedTimeFilterValue, "All")) {
                        medicineItem.ClientIsMedicineNowOffered = medicationList.get(medicationList.indexOf(medicineItem)).ClientIsMedicineNowOffered;
                        if(!dataList.contains(medicineItem))
                            dataList.add(medicineItem);
                    }
                    else if (
                            CommonFunctions.ifStringsSame(selectedTimeFilterValue, Long.valueOf(medicineItem.ClientMedicationTimeInMilliSecond))
                    ) {
                        medicineItem.ClientIsMedicineNowOffered = medicationList.get(medicationList.indexOf(medicineItem)).ClientIsMedicineNowOffered;
                        if(!dataList.contains(medicineItem))
                            dataList.add(medicineItem);
                    }
                }
                continue;
            }
            else
            {
                if (CommonFunctions.ifStringsSame(selectedTimeFilterValue, "All")) {
                    medicineItem.ClientIsMedicineNowOffered = medicationList.get(medicationList.indexOf(medicineItem)).ClientIsMedicineNowOffered;
                    if(!dataList.contains(medicineItem))
                        dataList.add(medicineItem);
                }
                else if (
                    CommonFunctions.ifStringsSame(selectedTimeFilterValue, Long.valueOf(medicineItem.ClientMedicationTimeInMilliSecond))
                    ) {
                        medicineItem.ClientIsMedicineNowOffered = medicationList.get(medicationList.indexOf(medicineItem)).ClientIsMedicineNowOffered;
                        if(!dataList.contains(medicineItem))
                            dataList.add(medicineItem);
                    }
            }
        }
        return dataList;
    }

    /**
     * A copy of every round, used to build administrationActionListOriginalCopy regardless of
     * filters.
     */
    private ArrayList<ConsumptionMedicineItem> getAllMedicationListWithoutFilter(){
        ArrayList<ConsumptionMedicineItem> dataList = new ArrayList<>();
        if (medicationList == null) {
            return dataList;
        }

        dataList.addAll(medicationList);
        return dataList;
    }

    /**
     * Rebuilds all three action lists from medicationList and then creates a fresh adapter. It
     * runs after every load, filter change and caregiver load.
     */
    private void bindMedications()
    {
        ArrayList<ConsumptionMedicineItem> filteredList =  getFilteredMedicationList();
        administrationActionList = DataHelperMedication.getConvertedObject(filteredList);
        administrationActionListOriginal = DataHelperMedication.getConvertedObject(filteredList);

        ArrayList<ConsumptionMedicineItem> allMedicationListObject = getAllMedicationListWithoutFilter();
        administrationActionListOriginalCopy = DataHelperMedication.getConvertedObject(allMedicationListObject);


        reBindMedicationAdapter();

    }
    /**
     * Creates a new layout manager and adapter on each call. The decoration is removed before it
     * is added so repeated calls do not stack spacing. Rows are editable only with the add right
     * for the medication consumption table.
     */
    private void reBindMedicationAdapter()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getLifecycleActivity());
        medication_recycler_view.setLayoutManager(layoutManager);

        medication_recycler_view.removeItemDecoration(gridItemDecoration);
        medication_recycler_view.addItemDecoration(gridItemDecoration);

        boolean isEnabled = PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_CONSUMPTION");
        medicationAdministrationEntryActionAdapter =  new MedicationAdministrationEntryActionAdapterV2(
                getLifecycleActivity(),
                SpinnerTextValueData.getSelectedValue(spinDrugRoundTime),
                administrationActionList,
                administrationActionListOriginal,
                this,
                caregiverTextValueList,
                theResident,
                this,
                isEnabled,
                administrationActionListOriginalCopy,
                callBack

        );
        medication_recycler_view.setAdapter(medicationAdministrationEntryActionAdapter);
        medicationAdministrationEntryActionAdapter.notifyDataSetChanged();
        medicationAdministrationEntryActionAdapter.mIMedicationAdministrationEntryActionAdapterV2 = this;
    }
    /**
     * One dp of spacing in pixels, computed when the fragment object is created.
     */
    int leftPx = CommonUIFunctions.dPToPX(1);
    int topPx = CommonUIFunctions.dPToPX(1);
    RecyclerView.ItemDecoration gridItemDecoration = new MedicationAdministrationEntryActionAdapterV2.SpacesItemDecoration(leftPx, topPx);

    /**
     * Selecting any round rebuilds the list for that round.
     */
    AdapterView.OnItemSelectedListener listenerDrugTimeFilterSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            bindMedications();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Handlers for the group header checkboxes. Each one flips the offered flag of the
     * administrable rows in its own group and shows a toast when no row qualified. Updates go
     * through notifyDataSetChanged on the current adapter, not a rebuild.
     */
    MedicationAdministrationEntryActionAdapterV2.CallBack callBack = new MedicationAdministrationEntryActionAdapterV2.CallBack() {
        @Override
        public void onClickAsNeededGroup(boolean isChecked) {
            ArrayList<DataHolderMedication.MedicationAdministrationActionData> dataList = medicationAdministrationEntryActionAdapter.getAdministrableData();
            if (dataList == null) { return;}
            boolean isSelected = false;
            for (DataHolderMedication.MedicationAdministrationActionData data : dataList)
            {
                // As-needed rows need a positive balance; the other two group branches do nothing
                // here.
                if(CommonFunctions.isTrue(data.IsAsNeededMedication)){
                    if(data.getBalanceQty() >0) {
                        data.Client_IsOffered = isChecked;
                        isSelected = true;

                    }
                }
                else if(CommonFunctions.isTrue(data.IsAsNeededPrescribedMedication)){

                }
                else if(CommonFunctions.isTrue(data.IsBlisterPackMedication)){

                }

            }
            administrationActionList = dataList;
            medicationAdministrationEntryActionAdapter.notifyDataSetChanged();

            if(!isSelected){
                Toast.makeText(getContext(), R.string.msg_cannot_select_all, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClickAsNeededPrescribedGroup(boolean isChecked) {
            ArrayList<DataHolderMedication.MedicationAdministrationActionData> dataList = medicationAdministrationEntryActionAdapter.getAdministrableData();
            if (dataList == null) { return;}
            boolean isSelected = false;
            for (DataHolderMedication.MedicationAdministrationActionData data : dataList)
            {
                if(CommonFunctions.isTrue(data.IsAsNeededMedication)){

                }
                else if(CommonFunctions.isTrue(data.IsAsNeededPrescribedMedication)){
                    if(data.getBalanceQty() >0) {
                        data.Client_IsOffered = isChecked;
                        isSelected = true;
                    }
                }
                else if(CommonFunctions.isTrue(data.IsBlisterPackMedication)){

                }

            }
            administrationActionList = dataList;
            medicationAdministrationEntryActionAdapter.notifyDataSetChanged();
            if(!isSelected){
                Toast.makeText(getContext(), R.string.msg_cannot_select_all, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClickBlisterPackGroup(boolean isChecked) {
            ArrayList<DataHolderMedication.MedicationAdministrationActionData> dataList = medicationAdministrationEntryActionAdapter.getAdministrableData();
            if (dataList == null) { return;}
            boolean isSelected = false;

            for (DataHolderMedication.MedicationAdministrationActionData data : dataList)
            {
                if(CommonFunctions.isTrue(data.IsAsNeededMedication)){

                }
                else if(CommonFunctions.isTrue(data.IsAsNeededPrescribedMedication)){

                }
                else if(CommonFunctions.isTrue(data.IsBlisterPackMedication)){
                        // Blister pack rows are selected regardless of balance.
                        data.Client_IsOffered = isChecked;
                        isSelected = true;
                }

            }
            administrationActionList = dataList;
            medicationAdministrationEntryActionAdapter.notifyDataSetChanged();
            if(!isSelected){
                Toast.makeText(getContext(), R.string.msg_cannot_select_all, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClickNormalMedicationGroup(boolean isChecked) {
            ArrayList<DataHolderMedication.MedicationAdministrationActionData> dataList = medicationAdministrationEntryActionAdapter.getAdministrableData();
            if (dataList == null) { return;}
            boolean isSelected = false;
            for (DataHolderMedication.MedicationAdministrationActionData data : dataList)
            {
                if(CommonFunctions.isTrue(data.IsAsNeededMedication)){

                }
                else if(CommonFunctions.isTrue(data.IsAsNeededPrescribedMedication)){

                }
                else if(CommonFunctions.isTrue(data.IsBlisterPackMedication)){

                }else{
                    // Rows with no as-needed, prescribed or blister flag form the normal group and
                    // need a positive balance.
                    if (data.getBalanceQty() > 0) {
                        data.Client_IsOffered = isChecked;
                        isSelected = true;
                    }
                }

            }
            administrationActionList = dataList;
            medicationAdministrationEntryActionAdapter.notifyDataSetChanged();
            if(!isSelected){
                Toast.makeText(getContext(), R.string.msg_cannot_select_all, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Taken All acts at once: rows with a positive balance are marked offered and taken, and rows
     * without balance are left alone. Partial, defer and skip open the select-all dialog preset to
     * that action. Its result arrives in medicationAdministrationSelectAllOption through the
     * static listener set right after.
     */
    View.OnClickListener listenerSelectOption = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (administrationActionList == null)
            {
                return;
            }
            if (v == all_taken_button)
            {
                ArrayList<DataHolderMedication.MedicationAdministrationActionData> dataList = medicationAdministrationEntryActionAdapter.getAdministrableData();
                if (dataList == null) { return;}
                for (DataHolderMedication.MedicationAdministrationActionData data : dataList)
                {
                    if(data.getBalanceQty() >0) {
                        data.Client_IsOffered = true;
                        data.selectedActionCode = "MedicineStatus_Taken";
                    }
                }
                administrationActionList = dataList;
                reBindMedicationAdapter();
                return;
            }

            String statusActionCode = "";
            if (v == all_partial_button)
            {
                statusActionCode = "MedicineStatus_Partial";
            }
            else if (v == all_defer_button)
            {
                statusActionCode = "MedicineStatus_Defer";
            }
            else if (v == all_skip_button)
            {
                statusActionCode = "MedicineStatus_Skip";
            }
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(statusActionCode))
            {
                return;
            }
            DataHolderMedication.MedicationAdministrationActionData optionData = new DataHolderMedication.MedicationAdministrationActionData();
            optionData.selectedActionCode = statusActionCode;
            Dialog_MedicationAdministration_SelectAllOption.newInstance( optionData, caregiverTextValueList).show(getFragmentManager(), "Dialog_MedicationAdministration_SelectAllOption");
            Dialog_MedicationAdministration_SelectAllOption.listener = MedicationAdministrationEntryFragment.this;
        }
    };

    /**
     * Body map drawings keyed by adapter position as a string. onSavedBodyMapDrawing fills it, and
     * saveData and uploadBodyMapImage read it.
     */
    public Map<String, DataHolderMedication.MedicationAdministrationListViewItemDataHolder> mapSelectedMedication = new HashMap<>();

    // Endorsment Panel

    void initEndorsement(View v) {
        // The panel starts hidden. The endorse icon opens it or the login, the clear icon removes
        // the endorsement, and the hide icon only hides the panel.
        ltEndorsement = (LinearLayout) v.findViewById(R.id.ltEndorsement);
        edtReviewandendorsementname1 = (EditText)v.findViewById(R.id.edtReviewandendorsementname1);
        edtReviewandendorsementdate1 = (EditText)v.findViewById(R.id.edtReviewandendorsementdate1);
        hdReviewandendorsementusername1  = (EditText)v.findViewById(R.id.hdReviewandendorsementusername1);
        imgEndorsement1Clear = (ImageView)v.findViewById(R.id.imgEndorsement1Clear);
        imgEndorsementHide = (ImageView)v.findViewById(R.id.imgEndorsementHide);
        imgEnorsement = (ImageView)v.findViewById(R.id.imgEnorsement);

        ltEndorsement.setVisibility(View.GONE);
        imgEnorsement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endorseClicked();
            }
        });

        imgEndorsement1Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEndorsement();
            }
        });

        imgEndorsementHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ltEndorsement.setVisibility(View.GONE);
            }
        });

        hasEndorsed = false;

    }

    /**
     * Removes every trace of the endorsement. Since hasEndorsed is already false at the check, the
     * Save button always ends up disabled.
     */
    void clearEndorsement(){
        hasEndorsed = false;
        endorsedUserID = 0;
        hdReviewandendorsementusername1.setText("");
        edtReviewandendorsementname1.setText("");
        calEndorsementDateTime = null;
        edtReviewandendorsementdate1.setText("");
        imgEndorsement1Clear.setVisibility(View.GONE);
        if(hasEndorsed){
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        }else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        }
    }

    /**
     * Toggles the panel. Without an endorsement it opens the endorsement login instead and keeps
     * the panel hidden; onLoginForAcknowledgmentAction shows it on success. Save is enabled only
     * while an endorsement exists.
     */
    void endorseClicked(){
        if(ltEndorsement.getVisibility() == View.VISIBLE){
            ltEndorsement.setVisibility(View.GONE);
        }
        else{
            ltEndorsement.setVisibility(View.VISIBLE);
            imgEndorsement1Clear.setVisibility(View.VISIBLE);
            if(!hasEndorsed) {
                LoginForEndorsementDialog.newInstance(1, TAG, getResources().getString(R.string.login_to_access)).show(getFragmentManager(), "LoginForEndorsement");
                ltEndorsement.setVisibility(View.GONE);
                imgEndorsement1Clear.setVisibility(View.GONE);
            }
        }
        if(hasEndorsed){
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        }else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        }
    }

    /**
     * Once endorsed, nothing changes here. Otherwise, for offered controlled rows marked taken or
     * partial, the user must hold a controlled-drug right for the resident's branch; when that
     * check fails, the endorse icon shows and Save is disabled. When no endorsement is needed,
     * Save is enabled and the endorsement time is set from the server clock. With no adapter or no
     * offered list, Save stays as it was.
     */
    private void toggleControlDrugEndorsement(){
        if (hasEndorsed){
            return;
        }

        imgEnorsement.setVisibility(View.GONE);
        if (medicationAdministrationEntryActionAdapter == null){
            return;
        }
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> medData = medicationAdministrationEntryActionAdapter.getOfferedMedication();
        if (medData==null){
            return;
        }
        boolean requireEndorsement = false;

        for (DataHolderMedication.MedicationAdministrationActionData data : medData){
           if(CommonFunctions.isTrue(data.IsControlledDrug)
                    && (CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Taken") || CommonFunctions.ifStringsSame(data.selectedActionCode, "MedicineStatus_Partial"))){
               if(DrugControlledChangeRights != null){
                   boolean canSave = false;
                   for(int rowid = 0;rowid < DrugControlledChangeRights.size(); rowid ++){
                       if (CommonUtils.isStringSame(theResident.BranchID, DrugControlledChangeRights.get(rowid).BranchID)){
                           if(user.getUserId().equalsIgnoreCase(DrugControlledChangeRights.get(rowid).StaffID)){
                               canSave = true;
                               requireEndorsement = false;
                           }
                       }
                   }
                   if (!canSave){
                       requireEndorsement = true;
                   }
               }
           }
        }
        if (requireEndorsement){
            imgEnorsement.setVisibility(View.VISIBLE);
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        }
        else {
            calEndorsementDateTime = currentServerDateTime;
            imgEnorsement.setVisibility(View.GONE);
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        }
    }

    /**
     * Handles only a successful batch scan. The scanned text goes to the adapter with the
     * medication ID stored when the scan began.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ( ! isAdded() ) { return; }
        if (requestCode == ACTIVITYFORREUSLT_SCANQRCODEFORBATCHNO && resultCode == Activity.RESULT_OK) {
            if (medicationAdministrationEntryActionAdapter == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                String returnFromScanner = CommonFunctions.convertToString(data.getStringExtra("SCAN_RESULT"));
                medicationAdministrationEntryActionAdapter.scanForBatchNoFinishedSuccessfully(scanForBatchNo_MedicationId, returnFromScanner);
            }
        }

    }

    private final int DIALOG_LOGINFORENDORESEMENT = 1;

    /**
     * Request 344 for this resident. Its response fills the bulk status, controlled-drug and PRN
     * rights.
     */
    void loadAccessedUsers(boolean isShowLoading){
        showProgressIndicator();

        SDMMedicationContainer.MedicationSaveAccessRightsUsers obj = new SDMMedicationContainer.MedicationSaveAccessRightsUsers(getLifecycleActivity());
        obj.residentRefNo = theResident.getPatientReferenceNo();

        JSONWebService.doGetMedicationSaveAccessRights(
                344,
                this,
                obj,
                isShowLoading
        );
    }

    SDMMedicationContainer.DataContractAccessedUser AccessedUsers ;

    /**
     * Single handler for every JSON request this fragment sends through itself, told apart by
     * request code: 11 save, 6 medication list, 344 access rights, 313 body map save. An invalid
     * response only restores the Save button, and only for a save.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonData, int requestCode) {

        if ( ! isAdded() ) { return; }
        hideProgressIndicator();
        if (!WSHBase.isResponseValid(status, jsonData)) {
            if (requestCode==11) {
                btnSave.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (requestCode==11) {
            btnSave.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(jsonData, ResponseModel.SaveRecordReturnsLong.class);
            // A save counts as done only with a positive result and a success status. Pending body
            // map requests are counted before uploadBodyMapResultImages empties the list: with
            // none, the success message and reload happen here; otherwise that method does them
            // after queuing the last upload. The dosage login flags are reset so the next save
            // evaluates them afresh.
            if(parser.Result>0 && parser.Status!=null && parser.Status.isSuccess()){
                uploadBodyMapImage();
                uploadResidentConsentEvidenceFiles();
                boolean noPendingBodyMapImages = bodyMapImagesRequestList.size()==0;
                uploadBodyMapResultImages();
                if(noPendingBodyMapImages){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    getServerDateTime();
                }
                evidenceContainer.resetAll();
                isOfferedDifferentDosage = false;
                showLoginDialog = false;
                hideLoginDialog = false;

                if(pegMedicationSubmitList!=null && pegMedicationSubmitList.size() > 0){
                    showFluidIntakeForPEGConfirmDialog();
                }
            }
        }
        else if(requestCode == 6)
        {

            // Order matters: planned times must exist before the spinner is built, and the spinner
            // selection must exist before the filtered list is bound. The raw JSON is cached
            // afterwards.
            ConsumptionMedicineListResponseItem parser = new Gson().fromJson(jsonData, ConsumptionMedicineListResponseItem.class);
            if (parser == null)
            {
                return;
            }

            medicationList = parser.getResult();
            processMedicationListData();
            bindDrugRoundTimeMaster();
            bindMedications();
            // Unreviewed medications trigger the review dialog on each load.
            CheckInitialReviewDone(medicationList);
            WebServiceCacheSaveHelper.save_JSON(status, jsonData, requestCode, theResident,"",false );

        }
        else if(requestCode==344){

            // The parsed rights fill the bulk buttons first, then the controlled-drug and PRN
            // lists, and handlePermission reapplies the save and evidence permissions. The raw
            // JSON is then cached.
            SDMMedicationContainer.MedicationSaveAccessRightsUsers.ParserGetTemplate parser = new Gson().fromJson(jsonData, SDMMedicationContainer.MedicationSaveAccessRightsUsers.ParserGetTemplate.class);
            if(jsonData==null || parser.Result==null || !parser.Status.isSuccess()){
                return;
            }
            AccessedUsers=parser.Result;
            if(AccessedUsers!=null)
                StatusPartialAllChangeRights = AccessedUsers.StatusPartialAllChangeRights;
            bindStatusButtonPermission();
            DrugControlledChangeRights  = parser.Result.DrugControlledChangeRights;
            PRNMedicineChangeRights = parser.Result.PRNMedicineChangeRights;
            handlePermission();
            WebServiceCacheSaveHelper.save_JSON(status, jsonData, requestCode, theResident,"0",false );
        }

        if (requestCode == 313) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(jsonData, ResponseModel.SaveRecordReturnsLong.class);
        }

    }
    /**
     * Offers the fluid balance form for the last PEG row of the save; both branches pick the final
     * element. Yes opens FluidBalanceActivity on fluid input with that row.
     */
    private void showFluidIntakeForPEGConfirmDialog(){
        DataHolderMedication.MedicationAdministrationActionData pedData = null;

        if (pegMedicationSubmitList.size() > 1)
            pedData = pegMedicationSubmitList.get(pegMedicationSubmitList.size()-1);
        else
            pedData = pegMedicationSubmitList.get(0);

        final DataHolderMedication.MedicationAdministrationActionData finalLast = pedData;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.do_you_want_to_go_fluid_balance_peg_form));
        builder.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getLifecycleActivity(), FluidBalanceActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("EXTRA_ARGUMENT1", "FLUID_INPUT");
                intent.putExtra("PED_FEED_DATA", finalLast);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uploads the consent evidence under the medication consent module code after a successful
     * save.
     */
    private void uploadResidentConsentEvidenceFiles()
    {
        if(mConsentData != null && mConsentData.evidenceAttachments != null) {
            new ResidentConsentEvidenceUploader().handleUploadConsentEvidenceFiles(mConsentData.evidenceAttachments, Constants.ServerFileCollectionRelatedModuleCode.MEDICATION_CONSENT, getLifecycleActivity(), theResident.getPatientReferenceNo());
        }
    }

    /**
     * Builds the comma-separated evidence file names sent with each row: the evidence identifier,
     * a fixed suffix per kind and the file's extension, with a dot added when missing. Example:
     * identifier "E1" with an audio file ending in m4a and a signature ending in png gives
     * "E1audio_1.m4a,E1signature_1.png". Returns null without consent data, and an empty string
     * when nothing was captured.
     */
    public String getConsentEvidenceFileNames()
    {
        if(mConsentData == null || mConsentData.evidenceAttachments == null) { return null; }
        ArrayList<String> fileNameList = new ArrayList<String>();

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mConsentData.evidenceAttachments.Audio1FilePath)){
            String fileName = mConsentData.evidenceAttachments.UniqueIdentifier + "audio_1";
            String fileExt = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(mConsentData.evidenceAttachments.Audio1FilePath);
            if(!fileExt.startsWith(".")){
                fileExt = "." + fileExt;
            }
            fileName += fileExt;
            fileNameList.add(fileName);
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mConsentData.evidenceAttachments.Video1FilePath)){
            String fileName = mConsentData.evidenceAttachments.UniqueIdentifier + "video_1";
            String fileExt = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(mConsentData.evidenceAttachments.Video1FilePath);
            if(!fileExt.startsWith(".")){
                fileExt = "." + fileExt;
            }
            fileName += fileExt;
            fileNameList.add(fileName);
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mConsentData.evidenceAttachments.Signature1Path)){
            String fileName = mConsentData.evidenceAttachments.UniqueIdentifier + "signature_1";
            String fileExt = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(mConsentData.evidenceAttachments.Signature1Path);
            if(!fileExt.startsWith(".")){
                fileExt = "." + fileExt;
            }
            fileName += fileExt;
            fileNameList.add(fileName);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String fileName : fileNameList) {
            stringBuilder.append(fileName);
            if(fileNameList.indexOf(fileName) != (fileNameList.size() - 1)) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Uploads every body map drawing recorded in mapSelectedMedication; the map is not cleared
     * here.
     */
    private void uploadBodyMapImage()
    {
        for (Map.Entry<String, DataHolderMedication.MedicationAdministrationListViewItemDataHolder> entry : mapSelectedMedication.entrySet()) {
            DataHolderMedication.MedicationAdministrationListViewItemDataHolder holderObj = entry.getValue();
            new MedicationBodyMapUploader().handleUploadConsentEvidenceFiles(holderObj.uniqueIdentifier, holderObj.localFilePath, holderObj.relatedModuleCode, theResident.getPatientReferenceNo(), getContext());
        }
    }

    /**
     * A network error hides progress and, only for a save, restores the Save button.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException error) {
        if ( ! isAdded() ) { return; }
        hideProgressIndicator();
        if (requestCode==11)
        {
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles only the user list (code 26). The parser calls onParse asynchronously, and the raw
     * SOAP result is cached.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject responseObject, SoapPrimitive responsePrimitive, String acknowledgeID, int requestCode) {
        if ( ! isAdded() ) { return; }
        if (requestCode == 26) {
            if (status != null && responseObject != null) {
                ParserGetUserListRecord parserUser = new ParserGetUserListRecord(responseObject, requestCode, this);
                parserUser.execute();
                WebServiceCacheSaveHelper.save_SOAP(requestCode, status, acknowledgeID, "", true );
            }
        }
    }

    /**
     * Stores the caregivers and their spinner rows, then rebinds so the new adapter receives them.
     */
    @Override
    public void onParse(int requestCode, Response model) {
        if ( ! isAdded() ) { return; }
        hideProgressIndicator();
        if ((26 == requestCode) && (model != null)) {
            ResponseGetUserListRecord userListRecord = (ResponseGetUserListRecord) model;
            if (userListRecord != null) {
                careGiverList = userListRecord.getListUsers();
                caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(careGiverList);
                bindMedications();
            }
        }
    }

    @Override
    public void onError(int taskCode, MobiException ex) {
        hideProgressIndicator();
    }

    /**
     * The endorsement login succeeded: records the user, stamps the time from the server clock,
     * shows the panel and enables Save.
     */
    @Override
    public void onLoginForAcknowledgmentAction(int requestCode, int passedUserId, String passedUserName, String passedName) {
        hasEndorsed = true;
        endorsedUserID = passedUserId;
        hdReviewandendorsementusername1.setText(passedUserName);
        edtReviewandendorsementname1.setText(passedName);
        calEndorsementDateTime = currentServerDateTime;
        edtReviewandendorsementdate1.setText(CommonUtils.getFormattedDate(calEndorsementDateTime, CommonFunctions.getUserDateTimeFormat()));
        imgEndorsement1Clear.setVisibility(View.VISIBLE);
        ltEndorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, true);

    }

    /**
     * Collects one entry per medication ID that has not been reviewed and shows the review dialog
     * unless one is already open; the result comes back in MedicationReviewDone. Example: three
     * unreviewed rounds of medication 7 give one entry.
     */
    private void CheckInitialReviewDone(ArrayList<ConsumptionMedicineItem> currentMedicationRecords)
    {
        if ( ! isAdded() ) { return; }
        ArrayList<Integer> pMedicineID = new ArrayList<>();
        ArrayList<ConsumptionMedicineItem> requiredReviewMedications = new ArrayList<ConsumptionMedicineItem>();
        for (ConsumptionMedicineItem medicine: currentMedicationRecords)
        {
            if (medicine.IsReviewed > 0)
            {
                continue;
            }

            if (pMedicineID.contains(medicine.getPatientMedicationID()))
            {
                continue;
            }
            pMedicineID.add(medicine.getPatientMedicationID());

            requiredReviewMedications.add(medicine);

        }
        // Show the dialog
        if (requiredReviewMedications.size() > 0 && !Dialog_MedicationReview.isShown)
        {
            Dialog_MedicationReview.newInstance(requiredReviewMedications).show(getLifecycleActivity().getSupportFragmentManager(), Dialog_MedicationReview.TAG);
            Dialog_MedicationReview.sListener =  MedicationAdministrationEntryFragment.this;
        }

    }

    /**
     * Marks every round of the reviewed medication IDs as reviewed in the in-memory list.
     */
    @Override
    public void MedicationReviewDone(ArrayList<Integer> patientMedicationIdList) {
        if ( ! isAdded() ) { return; }
        if (medicationList == null || patientMedicationIdList == null)
        {
            return;
        }
        for (ConsumptionMedicineItem medicine: medicationList)
        {
            for (int patientMedicationID: patientMedicationIdList)
            {
                if (medicine.getPatientMedicationID() == patientMedicationID)
                {
                    medicine.IsReviewed = 1;
                    break;
                }
            }

        }



    }

    @Override
    public void MedicationReviewFailed() {

    }

    @Override
    public void MedicationActionChanged(int position) {

    }

    private int scanForBatchNo_MedicationId = 0;
    private final int ACTIVITYFORREUSLT_SCANQRCODEFORBATCHNO = 1;
    /**
     * Remembers the medication so onActivityResult can pass the scan back. It starts the barcode
     * scan intent only if some installed app handles it; otherwise a toast explains, and failures
     * are ignored.
     */
    @Override
    public void MedicationAdministrationScanForBatchNo(int medicationId) {
        try {
            scanForBatchNo_MedicationId = medicationId;

            PackageManager manager = getLifecycleActivity().getPackageManager();
            Intent barcodeIntent = new Intent("com.google.zxing.client.android.SCAN");

            List<ResolveInfo> infos = manager.queryIntentActivities(barcodeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isIntentSafe = infos.size() > 0;
            if (isIntentSafe) {
                barcodeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                startActivityForResult(barcodeIntent, ACTIVITYFORREUSLT_SCANQRCODEFORBATCHNO);
            } else {
                Toast.makeText(getContext(), "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception exc)
        {

        }

    }

    /**
     * Yes reveals the administration area. No opens the no-wish dialog with caregivers, consent,
     * resident and round time, and its submit arrives in MedicationResidentNoWishSubmit. A null
     * result leaves the area hidden.
     */
    @Override
    public void MedicationAdministrationObtainedConsent(Dialog_MedicationAdministrationConsent.MedicationConsentData consentData) {

        mConsentData = consentData;
        if (mConsentData == null)
        {
            return;
        }
        if (mConsentData.consent_residentWillingToTakeMedication_Yes)
        {
            // Continue to administer
            isResidentWillingToTakeMedication_Yes = true;
            container_medicationadminister.setVisibility(View.VISIBLE);
        }
        else
        {
            // Resident is not willing to take the medication
            isResidentWillingToTakeMedication_Yes = false;
            Dialog_MedicationAdministration_ResidentNoWish.newInstance(caregiverTextValueList, mConsentData, theResident, selectedDrugRoundTimeInt).show(getFragmentManager(), Dialog_MedicationAdministration_ResidentNoWish.TAG);
            Dialog_MedicationAdministration_ResidentNoWish.listener = MedicationAdministrationEntryFragment.this;
        }
    }

    /**
     * Saves the rows chosen in the no-wish dialog directly through saveData, so access rights are
     * checked and no witness is given.
     */
    @Override
    public void MedicationResidentNoWishSubmit(ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationList, Dialog_MedicationAdministrationConsent.MedicationConsentData consentData) {

        mConsentData = consentData;
        saveData(medicationList, false, 0);


    }

    /**
     * An action change may add or remove a controlled-drug endorsement requirement.
     */
    @Override
    public void MedicationActionChanged() {
        toggleControlDrugEndorsement();
    }

    @Override
    public void MedicationOfferedStatusChanged() {
        toggleControlDrugEndorsement();
    }

    /**
     * Records a drawing under its adapter position, replacing any earlier drawing for that
     * position. The medication ID is taken from the working list when the position is in range.
     */
    @Override
    public void onSavedBodyMapDrawing(String imagePath,String itemPath, String moduleCode,Context context,int position) {
        DataHolderMedication.MedicationAdministrationListViewItemDataHolder holderObj = new DataHolderMedication.MedicationAdministrationListViewItemDataHolder();
        holderObj.FileGUID = imagePath;
        holderObj.localFilePath= itemPath;
        holderObj.relatedModuleCode= moduleCode;
        holderObj.uniqueIdentifier=imagePath;
        if(administrationActionList.size()>position)
            holderObj.PatientMedicationID = administrationActionList.get(position).PatientMedicationID;

        mapSelectedMedication.put(String.valueOf(position), holderObj);
    }

    /**
     * Returns silently without storage write permission. The row's history URL and medication
     * details go to the body map dialog alongside the URL passed in.
     */
    @Override
    public void onShowBodyMap(int position,PatientProfile theResident, String selectedDate,ArrayList<SDMMedicationContainer.DataContractMedicationDocumentList> DocumentList,String BodyMapHistoryImageURL) {
        // Check storage write permission
        RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
        boolean havePermission = runTimePermissionHelper.hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!havePermission){
            return;
        }


        String medicineName = "";
        String historyImageUrl = "";
        int medicationConsumptionID = 0;
        if(administrationActionList.size()>position){
            historyImageUrl = administrationActionList.get(position).BodyMapHistoryImageURL;
            medicationConsumptionID = administrationActionList.get(position).PatientMedicationID;
            medicineName = administrationActionList.get(position).MedicineName;
        }

        WoundManagementBodyMapDialog.newInstance(theResident, false,medicationConsumptionID,medicineName,BodyMapHistoryImageURL,historyImageUrl).show(getChildFragmentManager(), WoundManagementBodyMapDialog.TAG);
    }

    /**
     * Static check on the static adapter: true when the adapter reports no administrable rows,
     * whether null or empty. An adapter must already exist.
     */
    public static boolean isMedicationsNeedToOffer(){
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> pendingMedications = medicationAdministrationEntryActionAdapter.getAdministrableData();
        return pendingMedications==null || pendingMedications.size()==0;
    }

    public static Context context;
    /**
     * Builds, but does not show, a non-cancelable dialog on the static context. The positive
     * button, labelled Cancel, just dismisses; the neutral Ok button runs the caller's listener.
     */
    public static Dialog showDialogBox(DialogInterface.OnClickListener positiveClick){
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialog.setTitle("Pending Medications");
        alertDialog.setMessage("Do you wish to continue? There are pending medication you have not offered or indicated as Taken, Skip, Defer and Partial");
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", positiveClick);
        return alertDialog;
    }

    /**
     * Static selected row index, -1 for none; reset in onDestroy.
     */
    public static int selectedPosition = -1;

    /**
     * Static queue of body map saves, drained by uploadBodyMapResultImages after a successful
     * save.
     */
    public static ArrayList<SDMBodyMap.SDMBodyMapSave> bodyMapImagesRequestList = new ArrayList<>();

    /**
     * Sends each queued body map as request 313 with the current token, the current user and
     * override "N". After queuing the last one it empties the queue, reloads and shows the success
     * message. An empty queue sends nothing.
     */
    public void uploadBodyMapResultImages(){
        for (int listid = 0; listid < bodyMapImagesRequestList.size();listid++){

            bodyMapImagesRequestList.get(listid).tokenId = SharedPreferenceUtils.getTokenId(context);
            bodyMapImagesRequestList.get(listid).userId = SharedPreferenceUtils.getUserDetails(context).getUserId();
            bodyMapImagesRequestList.get(listid).isOverrideBodyMapImage = "N";
            JSONWebService.doSavePatientBodyMap1(
                    313, this, bodyMapImagesRequestList.get(listid)
            );
            if (listid == bodyMapImagesRequestList.size() - 1){
                bodyMapImagesRequestList = new ArrayList<>();
                getServerDateTime();
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            }
        }
    }

}
