/*
 * Shows a resident's daily report entries filtered by a category spinner and lets staff write a
 * new note with a mood rating, photos, audio and an optional handover assignment, or run a Night
 * Check check-in and check-out stamped with server time. Loading is a chain: loadData fetches the
 * reports, onParse stores them and calls loadCaregoryList, and the spinner selection that follows
 * runs toggleActions for the controls and bindData for the rows. A save sends one record, then
 * uploads attachments and resets the screen once every upload has answered. Open check-ins are
 * shared through MobiApplication.checkedInResidents and shared preferences, and replies are routed
 * by request ID.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.DataHelper;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlanForDailyReport;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Every web service, spinner, user picker and adapter callback reaches this one instance, so
 * request IDs keep the flows apart: 41 is the report list, 42 a record save, 51 the auto notes, 26
 * the user list, 54 a photo sent as text, 104 an audio file, and 191 the server time fetched
 * through the JSON service.
 */
public class ProgressReportListFragment extends MobiFragment implements WebServiceInterface, RunTimePermissionHelper.IRunTimePermissionHelper, CSpinner.CSpinnerListener, Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener,
        ProgressReportListAdapter.ICheckOutListener {
    public static final String TAG = "ProgressReportFragment";
    public static final String ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS = "ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS";
    public static final String ACTIION_EVENT_PROGRESS_REPORT_IMAGE_CONCERN = "ACTIION_EVENT_PROGRESS_REPORT_IMAGE_CONCERN";
    /**
     * Used as the tag of the info dialog that shows the void backdated days.
     */
    public static final String ACTION_90_DAYS_RECORDS = "ACTION_90_DAYS_RECORDS";

    /**
     * The host activity, cast in onAttach. It receives resume and row selection events.
     */
    OnProgressReportListListener mListener;

    PatientProfile theResident;
    ListView lvList;
    Button btnSelectTopics, btnReviewCarePlan, btnClear, btnSave,btnBehaviourForm;
    EditText edtProgressReportNote;
    ImageView emotionalicon_veryhappy, emotionalicon_happy, emotionalicon_contented, emotionalicon_calm, emotionalicon_sad, emotionalicon_angry;
    CheckBox handoverCheckBox;
    LinearLayout llRating;
    CSpinner spinPriority;
    TextView assignTo_hiddenIDs, assignToLink_textView;
    public String shareWithHandover;
    ImageView infoImage;
    ViewGroup list_Container;
    ViewGroup viewBottomActions;
    FrameLayout content_photoplaceholder, content_audioplaceholder;
    Dialog dialog;

    PhotoChooserContainer theFragmentPhotoChooser;
    AudioChooserContainer theFragmentAudioChooser;
    /**
     * Kept across recreation: onSaveInstanceState writes it and onActivityCreated reads it back.
     */
    String currentCapturedPicturePath = "";

    /**
     * Spinner index of the last category chosen through listenerCategory. loadCaregoryList
     * restores it after each reload when it is above 0, and index 0 is the item inserted first.
     */
    int currentCategoryPosition;
    /**
     * Row of filteredList that a Night Check check-in belongs to. -1 means none, and
     * processNightAutoCheckIn then uses the last row.
     */
    int selectedPosition = -1;

    TextView checkInTimeText;
    AlertDialog checkInDialog,checkOutDialog;
    /**
     * Auto notes from the last request 51, sorted by name. showAutoNotesDialog filters them into
     * mFilteredList.
     */
    ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> mAllAutoNotes = new ArrayList<>();
    /**
     * Set from the category response and passed to each new list adapter.
     */
    public String AuthorizedForVoid;
    String selectedText;
    /**
     * Rows on screen, in sorted order. Positions handed back by the adapter and by createDialog
     * index into this list.
     */
    ArrayList<KeyValueObject> filteredList;
    /**
     * Mood rating sent with a save: 0 when no icon is picked, otherwise the value set in
     * emotionalIconClicked.
     */
    int selectedEmotionId = 0;
    int ncPlanID = 0;

    /**
     * True when the resident was already in checkedInResidents at creation. bindData then keeps
     * the note area and check-in time on show for an empty Night Check list.
     */
    boolean showNightCheckSaveLayout;
    RelativeLayout footerCheckInLayout;
    Toast toast;
    Button btnCheckIn, btnSaveNCheckIn;
    ArrayList<SpinnerTextValueData> stvdCategoryList;

    /**
     * Time of the open Night Check check-in, where null means not checked in. It is set from
     * server time or a loaded row, and cleared on cancel, after a Night Check save and in
     * onDestroy.
     */
    Calendar checkInTime;
    /**
     * Comes from the arguments. It forces the Night Check category on the first category load and
     * is then cleared. isAutoCheckIn marks saves as RFID check-ins and hides the manual check-in
     * footer.
     */
    boolean isShowNightCheckList = false;
    boolean isAutoCheckIn = false;
    /**
     * Row map of the open Night Check. saveCheckOut takes the check-in time and report ID from it.
     */
    HashMap<String, String> selectedNightCheckData;
    /**
     * Chosen assignee IDs without the trailing comma, sent by saveCheckOut.
     */
    String assignedToIDs;
    CSpinner spinCategory;
    ArrayList<String> listPriority;
    /**
     * bindCategoryID holds the selected spinner value for the adapter. priority is High, Medium or
     * Low from the handover dialog, or empty when the note is not shared.
     */
    String bindCategoryID;
    String priority;
    /**
     * Users from request 26, used to turn assignee IDs back into names.
     */
    ArrayList<User> listUsers;
    /**
     * Care plans from the category response. isCarePlan looks category IDs up here.
     */
    public ArrayList<SDMCarePlanForDailyReport.CarePlanList> CarePlanList;
    String currentTagName = null;
    /**
     * Every report row from request 41. getFilteredData narrows it to the selected category.
     */
    ArrayList<KeyValueObject> listProgressReports;

    /**
     * Attachments still awaiting a reply after a save. Both counts must reach 0 before
     * checkResourcesUploaded resets the screen.
     */
    private int pendingImageUploadCount;
    private int pendingAudioUploadCount;
    /**
     * ID returned by the last save reply, also copied onto the resident.
     */
    String savedRecordID;
    /**
     * Request code passed to the user picker and checked in onUsersSelected, so only that picker's
     * result fills the assignee fields.
     */
    public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";
    /**
     * Builds comma-terminated IDs and names from the picked users, using the user name when the
     * display name is blank. Example: user 5 "Ann", plus user 12 with a blank display name and
     * user name "bob", give hidden IDs "5,12,", assignedToIDs "5,12" and link text "Ann, bob, ".
     * The fields written are those of the handover dialog open at the time. A null list changes
     * nothing.
     */
    @Override
    public void onUsersSelected(String requestCode, ArrayList<UserModel> selectedUsers) {
        if(selectedUsers==null) {
            return;
        }
        StringBuilder strIDs = new StringBuilder();
        StringBuilder strNames = new StringBuilder();
        String name;
        for(UserModel model : selectedUsers){
            strIDs.append( CommonFunctions.convertToString(model.UserID) +",");
            name = model.UserDisplayName;
            if( Strings.isEmptyOrWhitespace(name ) ) {
                name = model.Username;
            }
            strNames.append( name +", ");
        }
        if(CommonFunctions.ifStringsSame(requestCode, USERCHOOSEFORASSIGNTO)){
            assignTo_hiddenIDs.setText(strIDs.toString());
            assignedToIDs=  CommonFunctions.trimEnd(strIDs.toString(), ",");
            assignToLink_textView.setText(strNames.toString());
        }
    }

    /**
     * Rebuilds the link text from the hidden IDs and listUsers. It leaves the "select" text when
     * users have not loaded or no IDs are stored. Blank parts from the split are skipped, and each
     * name is followed by ", ".
     */
    private void displayAssignToName() {
        assignToLink_textView.setText(getString(R.string.select));
        if(listUsers == null) {
            return;
        }
        String selectedUserIDs = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
        if( CommonFunctions.isNullOrEmptyOrWhiteSpace( selectedUserIDs  ) ) {
            return;
        }
        String[] arrSplitUserIDs = selectedUserIDs.split(",");
        int userID;
        StringBuilder assignTonames = new StringBuilder();
        for(String userIDText : arrSplitUserIDs) {
            if( CommonFunctions.isNullOrEmptyOrWhiteSpace(userIDText) ) {
                continue;
            }
            userID = CommonFunctions.getIntValue(userIDText);
            assignTonames.append(DataHelper.getUserDisplayNameByUserID(listUsers, userID));
            assignTonames.append( ", ");
        }
        assignToLink_textView.setText(assignTonames.toString());
    }

    /**
     * Factory for the plain report screen. onCreate then reads both Night Check flags as false.
     */
    public static ProgressReportListFragment newInstance(PatientProfile theResident) {
        ProgressReportListFragment fragment = new ProgressReportListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory that also carries the Night Check and RFID auto check-in flags, which onCreate
     * reads.
     */
    public static ProgressReportListFragment newInstance(PatientProfile theResident, boolean isNightCheckList, boolean isAutoCheckIn) {
        ProgressReportListFragment fragment = new ProgressReportListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putBoolean("IS_NIGHT_CHECK_LIST", isNightCheckList);
        bundle.putBoolean("IS_AUTO_CHECKIN", isAutoCheckIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Deactivating the spinner makes category events and bindData do nothing until the forced
     * reload reactivates it, whether it succeeds or fails. The group user caches are reset so
     * they are fetched again.
     */
    public void refreshMenuClicked() {
        if (MobiApplication.userModelList == null || MobiApplication.userModelList.size() <= 0) {
            MobiApplication.loadUsers(true);
        }
        spinCategory.isActivated = false;
        loadData(true);
        MobiApplication.groupUserlist = new ArrayList<>();
        Dialog_SelectUsersAndAllGroups.userModelList = new ArrayList<UserModel>();
    }

    /**
     * Reloads the list without the force flag whenever the online or offline mode changes.
     * Failures go to ExceptionHelper.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * The host activity must implement OnProgressReportListListener. Otherwise attaching fails
     * with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnProgressReportListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    /**
     * Arguments are required, since a missing resident makes the lookup below throw. If this
     * resident already has an open check-in in checkedInResidents, its time is restored, so the
     * Night Check screen resumes that visit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        isShowNightCheckList = getArguments().getBoolean("IS_NIGHT_CHECK_LIST", false);
        isAutoCheckIn = getArguments().getBoolean("IS_AUTO_CHECKIN", false);
        if (MobiApplication.checkedInResidents.containsKey(theResident.getPatientReferenceNo())) {
            checkInTime = MobiApplication.checkedInResidents.get(theResident.getPatientReferenceNo()).checkInTime;
            showNightCheckSaveLayout = true;
        }
        if (MobiApplication.userModelList == null || MobiApplication.userModelList.size() <= 0) {
            MobiApplication.loadUsers(true);
        }
    }

    /**
     * Tells the host each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mListener.OnResumeProgressReportListFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored through convertToString so the value is written even when the path is unset.
        outState.putString("currentCapturedPicturePath", CommonFunctions.convertToString(currentCapturedPicturePath));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Row taps go to the host with the list position. The host decides what to open.
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.OnProgressReportListItemSelected(position);
            }
        });
        if (savedInstanceState != null) {
            currentCapturedPicturePath = CommonFunctions.convertToString(savedInstanceState.getString("currentCapturedPicturePath"));
        }
    }

    /**
     * Binds views and listeners, adds the photo and audio chooser panels and applies permissions.
     * It then starts two requests: the report list, which leads on to the category list, and the
     * user list used for assignee names.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_progress_report, container, false);

        lvList = vw.findViewById(R.id.lvList);
        btnSelectTopics = vw.findViewById(R.id.btnSelectTopics);
        btnReviewCarePlan = vw.findViewById(R.id.btnReviewCarePlan);
        edtProgressReportNote = vw.findViewById(R.id.edtProgressReportNote);
        btnClear = vw.findViewById(R.id.btnClear);
        btnSave = vw.findViewById(R.id.btnSave);
        infoImage = vw.findViewById(R.id.info_dailyreport);
        btnSaveNCheckIn = vw.findViewById(R.id.btnSaveNCheckIn);
        checkInTimeText = vw.findViewById(R.id.checkInTime);
        footerCheckInLayout = vw.findViewById(R.id.footerCheckInLayout);
        btnCheckIn = vw.findViewById(R.id.btnCheckIn);
        llRating = vw.findViewById(R.id.llRating);
        content_photoplaceholder = vw.findViewById(R.id.content_photoplaceholder);
        content_audioplaceholder = vw.findViewById(R.id.content_audioplaceholder);
        btnBehaviourForm=vw.findViewById(R.id.btnBehaviourForm);
        // Without add permission the check-in button is shown but disabled.
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            btnCheckIn.setVisibility(View.VISIBLE);
            CommonUIFunctions.ToggleButtonEnableState(btnCheckIn, false);
        }
        btnCheckIn.setOnClickListener(footerCheckInListener);

        spinCategory = vw.findViewById(R.id.spinCategory);
        spinCategory.listener = this;

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEntryScreen();
            }
        });

        viewBottomActions = vw.findViewById(R.id.viewBottomActions);
        list_Container = vw.findViewById(R.id.list_Container);

        emotionalicon_veryhappy = vw.findViewById(R.id.emotionalicon_veryhappy);
        emotionalicon_happy = vw.findViewById(R.id.emotionalicon_happy);
        emotionalicon_contented = vw.findViewById(R.id.emotionalicon_contented);
        emotionalicon_calm = vw.findViewById(R.id.emotionalicon_calm);
        emotionalicon_sad = vw.findViewById(R.id.emotionalicon_sad);
        emotionalicon_angry = vw.findViewById(R.id.emotionalicon_angry);
        emotionalicon_veryhappy.setOnClickListener(listenerSmilieRating);
        emotionalicon_happy.setOnClickListener(listenerSmilieRating);
        emotionalicon_contented.setOnClickListener(listenerSmilieRating);
        emotionalicon_calm.setOnClickListener(listenerSmilieRating);
        emotionalicon_sad.setOnClickListener(listenerSmilieRating);
        emotionalicon_angry.setOnClickListener(listenerSmilieRating);

        emotionalicon_veryhappy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_happy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_contented.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_calm.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_sad.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_angry.setOnLongClickListener(listenerLongPressSmilies);


        // Requests auto notes for the selected category's text, or an empty string with no
        // selection. The reply arrives as request 51 and opens the multi-choice dialog.
        btnSelectTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpinnerTextValueData theSelectedCategory = SpinnerTextValueData.getSelectedItem(spinCategory);
                String category = "";
                if (theSelectedCategory != null)
                    category = theSelectedCategory.text;
                callWSGetProgressReportAutoNotesRecord(category);
            }
        });
        // The tag is the care plan ID set in toggleActions. A null tag means the category is not a
        // care plan, and nothing opens.
        btnReviewCarePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    int carePlanID = (int) v.getTag();
                    DynamicCarePlanDetailsDialog.newInstance(theResident, carePlanID).show(getFragmentManager(), DynamicCarePlanDetailsDialog.TAG);
                }
            }
        });
        // Opens the behaviour chart form through the host activity, and only with view permission.
        btnBehaviourForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART"))
                {
                   navigeToModule(  "Forms" ,DataHelperMenu.ResidentAssignedFormsCode.BEHAVIORCHART,"");
                }
                else {
                    Toast.makeText(getContext(),"You don't have permission to view. Please check with Administrator",Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Pre-fills text kept from an earlier save for reuse on another resident. Night Check is
        // left out, because bindData and onFinishLoading put the open visit's notes first there.
        String category = SpinnerTextValueData.getSelectedText(spinCategory);
        if (!Strings.isEmptyOrWhitespace(MobiApplication.editText) && !CommonFunctions.ifStringsSame(category, "Night Check"))
            edtProgressReportNote.setText(MobiApplication.editText);

        // Shows the backdated days value read in bindData, which stays 0 until rows load.
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strMessage = getString(R.string.label_60daysRecods);
                strMessage += "\nCurrent DailyReport Void BackdatedDays : " + dailyReportVoidBackdatedDays + "\n(This value can be updated from Cura Web)";
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", strMessage, ACTION_90_DAYS_RECORDS, "OK");
            }
        });

        // Save path: validate, then ask whether the note goes to Handover Notes. Yes needs at
        // least one assignee and sends shareWithHandover "Y" with the chosen priority. No clears
        // priority and sends "N". Both continue in callSaveCheckoutProgressReport.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidProgressReportRecord()) {
                    final Dialog dialog = new Dialog(getLifecycleActivity());
                    dialog.setContentView(R.layout.layout_assign_to_users);
                    TextView text = dialog.findViewById(R.id.text);
                    text.setText("Do you want to add to Handover Notes?");
                    LinearLayout llAssignUsers = dialog.findViewById(R.id.llAssignUsers);
                    // Rebuilt on each press. Spinner positions map to these entries in order, so
                    // index 0 is High.
                    listPriority = new ArrayList<>();
                    listPriority.add("High");
                    listPriority.add("Medium");
                    listPriority.add("Low");

                    Button btnNo = dialog.findViewById(R.id.noButton);
                    Button btnYes = dialog.findViewById(R.id.yesButton);
                    btnYes.setBackgroundDrawable(null);
                    btnNo.setBackgroundDrawable(null);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareWithHandover = "Y";
                            // Reads the hidden IDs as normalized by getSelectedAssignedToId. A
                            // blank result means no assignee, and the dialog stays open with a
                            // message.
                            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedAssignedToId())) {
                                String strMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.handover_assign_to);
                                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), strMessage);
                                return;
                            }
                            callSaveCheckoutProgressReport();
                            dialog.dismiss();
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareWithHandover = "N";
                            dialog.dismiss();
                            priority="";
                            callSaveCheckoutProgressReport();
                            dialog.dismiss();
                        }
                    });
                    // The priority spinner and the assignee views are taken from this dialog,
                    // replacing the fields each time Save is pressed. onUsersSelected and
                    // getSelectedAssignedToId therefore work on the dialog now open.
                    spinPriority = dialog.findViewById(R.id.spinPriority);
                    bindPriority();
                    assignToLink_textView = dialog.findViewById(R.id.assignToLink_textView);
                    assignTo_hiddenIDs = dialog.findViewById(R.id.assignTo_hiddenIDs);

                    assignToLink_textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog_SelectUsersAndAllGroups dialogFG = Dialog_SelectUsersAndAllGroups.newInstance(0, USERCHOOSEFORASSIGNTO, CommonFunctions.getTextViewValue(assignTo_hiddenIDs));
                            Dialog_SelectUsersAndAllGroups._listener = ProgressReportListFragment.this;
                            dialogFG.show(getLifecycleActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroups.TAG);
                        }
                    });

                    spinPriority.isActivated = true;
                    spinPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // Maps the spinner index to listPriority. onNothingSelected falls back
                            // to Low.
                            priority=  listPriority.get(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            priority="Low";

                        }
                    });



                    dialog.show();

                }
            }

        });



        // Same as pressing Save. Under Night Check this button replaces Save.
        btnSaveNCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndCheckIn();
            }
        });

        // The first report load uses the force flag kept in MobiApplication, and onParse clears it
        // after a successful load.
        loadCameraPlaceHolder();
        loadAudioPlaceHolder();
        handlePermission();
        loadData(MobiApplication.isForceLoadDailyReport);
        callWSGetUserListRecord();
        return vw;
    }

    /**
     * Manual Night Check check-in from the footer button.
     */
    View.OnClickListener footerCheckInListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled at once against repeated taps. Cancelling the check-in dialog, a check-in
            // that does not go ahead, or a save that resets the screen enables it again.
            btnCheckIn.setEnabled(false);
            callManualCheckIn();
        }
    };

    /**
     * With true, shows the check-in footer (not for the -1 item) and hides the note and actions
     * with INVISIBLE so they keep their space, then adds the check-in time if one is set. With
     * false, shows the note and actions, removes the footer and clears the time text.
     */
    void showFooterCheckInLayoutVisibility(boolean isShow) {
        if (isShow) {
            String categoryId = SpinnerTextValueData.getSelectedValue(spinCategory);
            if (!CommonFunctions.ifStringsSame(categoryId, Integer.valueOf(-1))) {
                footerCheckInLayout.setVisibility(View.VISIBLE);
            }
            edtProgressReportNote.setVisibility(View.INVISIBLE);
            viewBottomActions.setVisibility(View.INVISIBLE);
            if (checkInTime != null)
                checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
        } else {
            edtProgressReportNote.setVisibility(View.VISIBLE);
            viewBottomActions.setVisibility(View.VISIBLE);
            footerCheckInLayout.setVisibility(View.GONE);
            checkInTimeText.setText("");
        }

    }

    void saveAndCheckIn() {
        btnSave.callOnClick();
    }

    /**
     * User list request 26, sent without the force flag. onParse stores the result in listUsers.
     */
    private void callWSGetUserListRecord() {
        showProgressIndicator();
        WebService.doGetUserListRecord(26, this, new RequestGetUserListRecord(ProgressReportListFragment.this.getLifecycleActivity()), false);
    }

    /**
     * Switches modules through the host only when the host is a MobiFragmentActivity. With any
     * other host nothing happens.
     */
    private void navigeToModule(String menuGroup, String module, String menuName) {
        try {
            if (getLifecycleActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected(menuGroup, theResident, module, menuName);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Fills the handover priority spinner from listPriority, so listPriority must be rebuilt
     * first.
     */
    private void bindPriority() {

        ArrayList<SpinnerTextValueData> stvd= CommonFunctions.getTextValueObject(listPriority);
        if (stvd != null) {
            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), stvd, true );
            spinPriority.setAdapter(adapter);
        }
    }


    /**
     * Normalizes the hidden comma list by dropping blank parts and passing each part through
     * getIntValue. Example: "5,12," gives "5,12". Any exception returns "", which the Yes handler
     * treats as no assignee.
     */
    private String getSelectedAssignedToId(){
        String selectedUserIDs,returnStr= "";
        try {
            selectedUserIDs = assignTo_hiddenIDs.getText().toString();
            if( CommonFunctions.isNullOrEmptyOrWhiteSpace( selectedUserIDs ) ) {
                return "";
            }
            String[] arrSplitUserIDs = selectedUserIDs.split(",");
            StringBuilder selectedUserIDList = new StringBuilder();
            for(String userIDText : arrSplitUserIDs) {
                if( CommonFunctions.isNullOrEmptyOrWhiteSpace(userIDText) ) {
                    continue;
                }
                selectedUserIDList.append(CommonFunctions.getIntValue(userIDText));
                selectedUserIDList.append(",");
            }
            returnStr =  CommonFunctions.trimEnd(selectedUserIDList.toString(), ",");
        } catch (Exception ex) {
        }
        return  returnStr;
    }

    /**
     * Fetches categories and care plans with request 559 and rebuilds the spinner. The resulting
     * order is: categories and care plans sorted together, then the fixed daily report categories,
     * then Completed TO DO List with value -4, and finally the item inserted at index 0. A failure
     * only reactivates the spinner and shows a toast.
     */
    void loadCaregoryList() {
        WSHCarePlanForDailyReport.getInstance().loadCarePlanForDailyReportGetData(getContext(), new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                if (!isAdded()) {
                    return;
                }
                // Progress is hidden for any reply. Only a successful 559 reply with a result
                // rebuilds the spinner.
                hideProgressIndicator();
                if (status != null && status.isSuccess()) {
                    if (requestCode == 559) {
                        // The raw JSON is cached for this resident before it is parsed.
                        WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, theResident, "", false);
                        SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet.ParserGetTemplate objMain_GC = new Gson().fromJson(response, SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet.ParserGetTemplate.class);
                        if (response != null && objMain_GC.Result != null) {
                            if (objMain_GC.Status.isSuccess()) {
                                // Null lists become empty, so the sorts and loops below run on
                                // nothing instead of throwing.
                                if (objMain_GC.Result.CarePlanList == null)
                                    objMain_GC.Result.CarePlanList = new ArrayList<SDMCarePlanForDailyReport.CarePlanList>();
                                if (objMain_GC.Result.CategoryList == null)
                                    objMain_GC.Result.CategoryList = new ArrayList<>();

                                CarePlanList = objMain_GC.Result.CarePlanList;
                                AuthorizedForVoid = objMain_GC.Result.AuthorizedForVoid;
                                ArrayList<MasterLookup> mlList = new ArrayList<MasterLookup>();
                                ArrayList<SDMCarePlanForDailyReport.CategoryList> listCategory = objMain_GC.Result.CategoryList;
                                Collections.sort(listCategory, new SortHelper.CategoryForDailyReportSort());

                                ArrayList<SDMCarePlanForDailyReport.CarePlanList> carePlanList = objMain_GC.Result.CarePlanList;
                                Collections.sort(carePlanList, new SortHelper.CarePlanForDailyReportSort());
                                for (SDMCarePlanForDailyReport.CategoryList source : listCategory) {
                                    mlList.add(DataModal.getMasterLookup(source.CategoryID, source.Name, source.ActiveStatus));
                                }
                                for (SDMCarePlanForDailyReport.CarePlanList source : carePlanList) {
                                    mlList.add(DataModal.getMasterLookup(source.CarePlanID, source.Name, source.ActiveStatus));
                                }
                                // Categories and care plans end up in one sorted block.
                                // carePlanList is the same object as CarePlanList, so its sort
                                // also reorders the list that isCarePlan searches.
                                Collections.sort(mlList, new SortHelper.MasteLookUpForDailyReportSort());
                                for (MasterLookup dc : DataModal.fetchDailyReportCategory()) {
                                    mlList.add(dc);
                                }

                                ArrayList<MasterLookup> tempList = new ArrayList<>();
                                tempList.add(DataModal.getMasterLookup(-4, "Completed TO DO List", "COMPLETEDTODOLIST"));
                                mlList.add(tempList.get(0));

                                HelperClassConvert convert = new HelperClassConvert();
                                mlList.add(0, DataModal.fetchAllAsMasterLookup());

                                stvdCategoryList = convert.getSpinnerTextValue(mlList);
                                // The listener is removed while the adapter is replaced and put
                                // back before setSelection. The selection made below therefore
                                // goes through listenerCategory with the spinner active.
                                spinCategory.setOnItemSelectedListener(null);
                                spinCategory.isActivated = true;
                                SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), stvdCategoryList, spinCategory.isActivated);
                                spinCategory.setAdapter(adapter);
                                spinCategory.setOnItemSelectedListener(listenerCategory);
                                // The Night Check flag from the arguments takes effect once: it is
                                // cleared here, and the second setSelection overrides the first.
                                // With no item named Night Check, getNightCheckPosition gives 0.
                                // Otherwise the previous position is kept, or item 0 is chosen.
                                if (isShowNightCheckList) {
                                    isShowNightCheckList = false;
                                    if (currentCategoryPosition > 0) {
                                        spinCategory.setSelection(currentCategoryPosition);
                                    }
                                    spinCategory.setSelection(getNightCheckPosition(stvdCategoryList));
                                } else if (currentCategoryPosition > 0) {
                                    spinCategory.setSelection(currentCategoryPosition);
                                } else {
                                    spinCategory.setSelection(0);
                                }

                            }
                        }
                    }
                }

            }

            @Override
            public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
                spinCategory.isActivated = true;
                Toast.makeText(getContext(), "Failed to load data, please try again later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onJSONParse(int requestCode, Response response) {
            }
        }, true, theResident);
    }

    /**
     * Returns the index of the first item whose text is Night Check, or 0 when there is none or
     * the list is null.
     */
    int getNightCheckPosition(ArrayList<SpinnerTextValueData> listSpinnerData) {
        int pos = 0;
        if (listSpinnerData != null) {
            for (int i = 0; i < listSpinnerData.size(); i++) {
                if (CommonFunctions.ifStringsSame("Night Check", listSpinnerData.get(i).text)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Swaps Save for Save & Check In. The latter appears only with add permission.
     */
    void showCheckInCheckOutRecord() {
        btnSave.setVisibility(View.GONE);
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            btnSaveNCheckIn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while the spinner is inactive during a reload. Otherwise it remembers the position
     * and runs toggleActions before bindData. The order matters because bindData reads
     * selectedText, bindCategoryID and isNightCheckSelected, which toggleActions sets.
     */
    AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            if( !spinCategory.isActivated ) {
                return;
            }
            currentCategoryPosition = position;
            toggleActions();
            bindData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Set by toggleActions. dailyReportVoidBackdatedDays comes from the first sorted row, and the
     * info icon shows it.
     */
    boolean isNightCheckSelected = false;
    int dailyReportVoidBackdatedDays = 0;

    /**
     * Sets which controls show for the selected spinner item. Value -4 opens the completed to-do
     * list dialog and hides entry. Night Check shows Save & Check In (disabled offline) and either
     * the check-in time or the footer. Form-Behaviour hides entry and may show the form button.
     * Any other category shows Save, plus the review button tagged with the plan ID for care
     * plans.
     */
    private void toggleActions() {
        try {
            isNightCheckSelected = false;
            showFooterCheckInLayoutVisibility(false);
            selectedText = SpinnerTextValueData.getSelectedText(spinCategory);
            String category = SpinnerTextValueData.getSelectedValue(spinCategory);
            bindCategoryID=category;
            String categoryCode = SpinnerTextValueData.getSelectedCode(spinCategory);
            btnBehaviourForm.setVisibility(View.GONE);
            // -1, -2 and -3 are the "All" style categories that have no entry actions of their own
            if( CommonFunctions.ifStringsSame(category , Integer.valueOf(-1))||CommonFunctions.ifStringsSame(category , Integer.valueOf(-2))||CommonFunctions.ifStringsSame(category , Integer.valueOf(-3))) {
                // The item's code, read as a true or false flag, decides whether the entry area
                // shows for these items.
                showActionBarArea(CommonFunctions.isTrue(categoryCode));
            }
            else if (CommonFunctions.ifStringsSame(category, Integer.valueOf(-4))) {
                btnBehaviourForm.setVisibility(View.GONE);
                CompletedToDoListFragment dialog = new CompletedToDoListFragment();
                dialog = CompletedToDoListFragment.newInstance(theResident);
                dialog.show(getLifecycleActivity().getSupportFragmentManager(), CompletedToDoListFragment.TAG);
                showActionBarArea(false);
            }else if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
                btnBehaviourForm.setVisibility(View.GONE);
                footerCheckInLayout.setVisibility(View.VISIBLE);
                edtProgressReportNote.setVisibility(View.VISIBLE);
                isNightCheckSelected = true;
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
                    btnSaveNCheckIn.setVisibility(View.VISIBLE);
                    if (!NetworkHelper.HasAppInOnlineMode)
                        CommonUIFunctions.ToggleButtonEnableState(btnSaveNCheckIn, false, true);
                }
                btnSave.setVisibility(View.GONE);
                // An open check-in, restored in onCreate or set earlier, shows the note and its
                // time instead of the footer.
                if (checkInTime != null) {
                    showFooterCheckInLayoutVisibility(false);
                    edtProgressReportNote.setVisibility(View.VISIBLE);
                    viewBottomActions.setVisibility(View.VISIBLE);
                    setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
                } else {
                    showFooterCheckInLayoutVisibility(true);
                    // RFID check-ins do not use the manual check-in footer.
                    if (isAutoCheckIn)
                        footerCheckInLayout.setVisibility(View.GONE);
                }
                btnReviewCarePlan.setVisibility(View.GONE);
            } else if (CommonFunctions.ifStringsSame(selectedText, "Form-Behaviour")){
                if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART")){
                    btnBehaviourForm.setVisibility(View.VISIBLE);
                    int TagName=CommonUtils.convertInteger(category);
                    btnBehaviourForm.setTag(TagName);
                }
                else {
                    btnBehaviourForm.setVisibility(View.GONE);
                }
                footerCheckInLayout.setVisibility(View.GONE);
                edtProgressReportNote.setVisibility(View.GONE);
                viewBottomActions.setVisibility(View.GONE);

            }else {
                btnBehaviourForm.setVisibility(View.GONE);
                footerCheckInLayout.setVisibility(View.VISIBLE);
                edtProgressReportNote.setVisibility(View.VISIBLE);
                btnSaveNCheckIn.setVisibility(View.GONE);
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
                    btnSave.setVisibility(View.VISIBLE);
                }
                showFooterCheckInLayoutVisibility(false);
                showActionBarArea(CommonFunctions.isTrue(categoryCode));
                if (isCarePlan(CommonUtils.convertInteger(category))) {
                    btnReviewCarePlan.setTag(CommonUtils.convertInteger(category));
                    btnReviewCarePlan.setVisibility(View.VISIBLE);
                } else {
                    btnReviewCarePlan.setTag(null);
                    btnReviewCarePlan.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * With true, collapses list_Container to height 0 and shows the entry views. With false, gives
     * the list WRAP_CONTENT height and removes the entry views.
     */
    void showActionBarArea(boolean isShow) {
        if (isShow) {
            edtProgressReportNote.setVisibility(View.VISIBLE);
            viewBottomActions.setVisibility(View.VISIBLE);
            setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        } else {
            edtProgressReportNote.setVisibility(View.GONE);
            viewBottomActions.setVisibility(View.GONE);
            setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Edits the container's current layout params in place. requestLayout makes the new size take
     * effect.
     */
    private void setLayoutForListContainer(int width, int height) {
        ViewGroup.LayoutParams params = list_Container.getLayoutParams();
        params.width = width;
        params.height = height;
        list_Container.requestLayout();
    }

    /**
     * Empties the note, clears the mood and resets both choosers. An exception, such as from a
     * chooser that failed to load, stops the remaining steps but is swallowed, so the caller
     * continues.
     */
    private void clearEntryScreen() {
        try {
            edtProgressReportNote.setText("");
            emotionalIconClicked(null);
            theFragmentPhotoChooser.refreshPlaceHolder();
            theFragmentAudioChooser.refreshPlaceHolder();
        } catch (Exception ex) {
        }
    }

    /**
     * Skipped when the fragment is detached. It clears isCheckOutRequire until the adapter reports
     * again, then requests report list 41, whose reply goes through onResponse and onParse.
     */
    private void loadData(boolean isForceLoadViaWS) {
        if (!isAdded()) {
            return;
        }
        isCheckOutRequire = false;
        showProgressIndicator();
        WebService.doGetProgressReportRecord(41, this, new RequestGetProgressReportRecord(getLifecycleActivity(), theResident.getPatientReferenceNo()), isForceLoadViaWS);
    }

    /**
     * Does nothing while the spinner is inactive. Otherwise it filters, sorts and shows the rows
     * and scrolls to the last one, then handles Night Check. An open last row restores that visit.
     * A closed last row or an empty list starts an RFID check-in when the tap flag is set, or else
     * shows the footer. Other categories refill the note from MobiApplication.editText.
     */
    void bindData() {
        if( !spinCategory.isActivated ) {
            return;
        }
        try {
            filteredList = getFilteredData();
            if (filteredList != null && filteredList.size() > 0) {
                Collections.sort(filteredList, new SortHelper.ProgressReportCompare());
                // The info icon shows this value, read from the first row after sorting.
                dailyReportVoidBackdatedDays = CommonFunctions.getIntValue(filteredList.get(0).getMapKeyValue().get("DailyReportVoidBackdatedDays"));

                // When the adapter reports a save, the whole screen reloads through
                // refreshMenuClicked.
                lvList.setAdapter(new ProgressReportListAdapter(theResident, getLifecycleActivity(), filteredList, this, bindCategoryID, selectedText, AuthorizedForVoid,new KtCommonUtils.DataSaveStatus() {
                    @Override
                    public void onSuccess() {
                        refreshMenuClicked();
                    }
                }));
                String category = SpinnerTextValueData.getSelectedText(spinCategory);

                // Scrolls to the last row.
                lvList.setSelection(lvList.getCount() - 1);

                if (CommonFunctions.ifStringsSame(category, "Night Check")) {
                    if (filteredList != null && filteredList.size() > 0) {

                        lvList.setSelection(lvList.getCount() - 1);
                        // Index getCount()-1 is the last row of filteredList, because the adapter
                        // was built from that list. Notes are stored encrypted and decrypted here,
                        // and any kept MobiApplication.editText is appended.
                        String encryptedProgressNotes = CommonFunctions.convertToString(filteredList.get(lvList.getCount() - 1).getMapKeyValue().get("ProgressNotes"));
                        final String progressNotes = CryptHelper.getCryptLibObj().decrypt(encryptedProgressNotes) + CommonUtils.convertString(MobiApplication.editText);
                        String checkInTimeStr = filteredList.get(lvList.getCount() - 1).getMapKeyValue().get("CheckInTime");
                        String checkOutTime = filteredList.get(lvList.getCount() - 1).getMapKeyValue().get("CheckOutTime");
                        final String checkInTimeStr2 = filteredList.get(lvList.getCount() - 1).getMapKeyValue().get("CheckInTime");
                        // a night check with a check-in but no check-out is still open
                        if (!Strings.isEmptyOrWhitespace(checkInTimeStr) && Strings.isEmptyOrWhitespace(checkOutTime)) {
                            checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkInTimeStr);
                            selectedNightCheckData = filteredList.get(lvList.getCount() - 1).getMapKeyValue();
                            // The view changes run 1200 ms later through a Handler. progressNotes
                            // and checkInTimeStr2 are final copies taken now.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    footerCheckInLayout.setVisibility(View.GONE);
                                    showActionBarArea(true);
                                    edtProgressReportNote.setVisibility(View.VISIBLE);
                                    checkInTimeText.setVisibility(View.VISIBLE);
                                    edtProgressReportNote.setText(CommonUtils.convertString(progressNotes));
                                    checkInTimeText.setText("Check In Time " + CommonUtils.convertServerDateTimeStringToClientString(checkInTimeStr2));
                                    list_Container.invalidate();
                                    edtProgressReportNote.invalidate();
                                    checkInTimeText.invalidate();
                                }
                            }, 1200);

                        } else {
                            // An RFID tap flag set elsewhere triggers an automatic check-in
                            // instead of the manual footer.
                            if (SharedPreferenceUtils.isRFIDTap(getContext())) {
                                footerCheckInLayout.setVisibility(View.GONE);
                                callAutoClockin();
                            } else {
                                showFooterCheckInLayoutVisibility(true);
                            }

                        }
                    } else {
                        if (SharedPreferenceUtils.isRFIDTap(getContext())) {
                            footerCheckInLayout.setVisibility(View.GONE);
                            callAutoClockin();
                        } else {
                            showFooterCheckInLayoutVisibility(true);
                        }
                    }
                } else {
                    edtProgressReportNote.setText(CommonUtils.convertString(MobiApplication.editText));
                }
            } else {
                // Empty result: no rows are shown, and there is nothing to check out.
                lvList.setAdapter(null);
                isCheckOutRequire = false;
                if (isNightCheckSelected) {
                    if (SharedPreferenceUtils.isRFIDTap(getContext())) {
                        showFooterCheckInLayoutVisibility(false);
                        callAutoClockin();
                    }
                    CommonUIFunctions.ToggleButtonEnableState(btnSaveNCheckIn, true, true);
                    // A check-in restored in onCreate keeps the note area open and shows its time.
                    if (showNightCheckSaveLayout) {
                        // Under Night Check a null map only resets isCheckOutRequire, so the
                        // position passed is never read.
                        onFinishLoading(false, null, -2);
                        setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        showFooterCheckInLayoutVisibility(false);
                        checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
                    } else {
                        onFinishLoading(false, null, -2);
                    }
                } else {
                    edtProgressReportNote.setText(CommonUtils.convertString(MobiApplication.editText));
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Value -1 returns all rows as the same list object, so the sort in bindData also reorders
     * listProgressReports. -2 keeps vital sign rows by feature ID, -3 keeps NOK message rows, a
     * care plan ID keeps rows with a matching CarePlanID, and any other value keeps rows of that
     * category. A non-numeric value throws, is handled, and yields an empty list.
     */
    private ArrayList<KeyValueObject> getFilteredData() {
        ArrayList<KeyValueObject> filteredList = new ArrayList<>();
        if (listProgressReports == null) {
            return filteredList;
        }
        try {
            String category = SpinnerTextValueData.getSelectedValue(spinCategory);
            SpinnerTextValueData.getSelectedCode(spinCategory);

            if (CommonFunctions.ifStringsSame(category, Integer.valueOf(-1))) {
                filteredList = listProgressReports;
            }
            else if (CommonFunctions.ifStringsSame(category, Integer.valueOf(-2))) {
                ArrayList<Integer> featureList = new ArrayList<Integer>();
                featureList.add(ProgressReportListAdapter.DAILYREPORT_FEATUREID_VITALSIGNNEWS);
                featureList.add(ProgressReportListAdapter.DAILYREPORT_FEATUREID_VITALSIGNPLUS);
                filteredList = DataHelperDailyReport.getFilteredDataByFeature(listProgressReports, featureList);
            } else if (CommonFunctions.ifStringsSame(category, Integer.valueOf(-3))) {
                ArrayList<Integer> featureList = new ArrayList<Integer>();
                featureList.add(ProgressReportListAdapter.DAILYREPORT_FEATUREID_NOKMESSAGE);
                filteredList = DataHelperDailyReport.getFilteredDataByFeature(listProgressReports, featureList);
            } else if (isCarePlan(Integer.valueOf(category))) {
                filteredList = new ArrayList<>();
                for (KeyValueObject s : listProgressReports) {
                    if (Integer.parseInt(category) == CommonFunctions.getIntValue(s.getMapKeyValue().get("CarePlanID"))) {

                        filteredList.add(s);
                    }
                }
            }
            else {
                filteredList = DataHelperDailyReport.getFilteredDataByCategory(listProgressReports, category);
            }
        } catch (Exception exGetFilteredData) {
            ExceptionHelper.HandleException(exGetFilteredData);
        }
        return filteredList;
    }

    /**
     * Without add permission Save stays INVISIBLE, which keeps its space in the layout.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT"))
            btnSave.setVisibility(View.INVISIBLE);
    }

    @Override
    public void runTimePermissionGranted(String resourceCode) {
    }

    /**
     * Adds the photo chooser panel to its placeholder. Failures go to ExceptionHelper.
     * uploadPhotos checks the chooser for null, and clearEntryScreen catches errors from it.
     */
    private void loadCameraPlaceHolder() {
        try {

            PhotoChooserContainer.PhotoChooserPhotoEditableStatus photoEditableStatus = new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false);
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(photoEditableStatus, 2);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
        }
        catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }

    }

    /**
     * Adds the audio chooser panel to its placeholder, with the same failure handling as the photo
     * panel.
     */
    private void loadAudioPlaceHolder() {
        try {
            AudioChooserContainer.AudioChooserOptions audioChooserOptions = new AudioChooserContainer.AudioChooserOptions(true, false, false);
            theFragmentAudioChooser = AudioChooserContainer.newInstance(audioChooserOptions);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, "AudioChooserContainer");
        }
        catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Host callbacks: a resume notification, row selection by list position, and a hand-off of a
     * row model for editing.
     */
    public interface OnProgressReportListListener {
        public void OnResumeProgressReportListFragment();

        public void OnProgressReportListItemSelected(int pos);

        public void OnProgressReportToEditMode(KeyValueObject model);
    }

    /**
     * Linear search of CarePlanList by ID. It returns false before the category list has loaded.
     * Example: with plans 7 and 9 loaded, 9 gives true and 4 gives false.
     */
    boolean isCarePlan(int checkCategory) {
        if (CarePlanList == null)
            return false;
        boolean isCarePlan = false;
        for (SDMCarePlanForDailyReport.CarePlanList plan : CarePlanList) {
            if (plan.CarePlanID == checkCategory) {
                isCarePlan = true;
                break;
            }
        }
        return isCarePlan;
    }

    /**
     * Sends auto notes request 51 with the force flag for the given category text.
     */
    public void callWSGetProgressReportAutoNotesRecord(String category) {
        showProgressIndicator();
        WebService.doGetProgressReportAutoNotesRecord(51, this, new RequestGetProgressReportAutoNotesRecord(getLifecycleActivity(), category), true);
    }

    /**
     * Encrypts the base64 image and sends it as text for module PROGRESSREPORT, linked to the
     * saved record ID. The reply or error comes back as request 54. An empty encryption result
     * sends nothing, and any exception is dropped.
     */
    private void callWSUploadPhoto(String dailyReportID, String base64Image) {
        try {
            String encryptedBytes64 = CryptHelper.getCryptLibObj().encrypt(base64Image);
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(encryptedBytes64)) {
                return;
            }
            RequestUploadDataInTextFileByModule req = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
            req.patientReferenceNo = theResident.getPatientReferenceNo();
            req.relatedModuleCode = "PROGRESSREPORT";
            req.relatedModuleID = dailyReportID;
            req.dataInTextFormat=(encryptedBytes64);
            WebService.doUploadFileInTextByModule(54, this, req);
        } catch (Exception ex) {
        }
    }

    /**
     * Same text upload as callWSUploadPhoto: the data is encrypted here and sent as request 54.
     */
    private void callWSSaveAutioInOffline(String dailyReportID, String encryptedBytes64) {
        try {
            encryptedBytes64 = CryptHelper.getCryptLibObj().encrypt(encryptedBytes64);
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(encryptedBytes64)) {
                return;
            }
            RequestUploadDataInTextFileByModule req = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
            req.patientReferenceNo = theResident.getPatientReferenceNo();
            req.relatedModuleCode = "PROGRESSREPORT";
            req.relatedModuleID = dailyReportID;
            req.dataInTextFormat=(encryptedBytes64);
            WebService.doUploadFileInTextByModule(54, this, req);
        } catch (Exception ex) {
        }
    }


    /**
     * Rejects a blank note with a dialog, and the -1, -2 and -3 items with a toast. Example: a
     * selected item with text X gives "Please select a valid category, 'X' is not a valid
     * category."
     */
    private boolean isValidProgressReportRecord() {
        if ("".equals(edtProgressReportNote.getText().toString().trim())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Invalid Daily Report Note", "VitalSignsSaveUpdateFragment", "OK");
            return false;
        }
        String categoryID = SpinnerTextValueData.getSelectedValue(spinCategory);
        if (CommonFunctions.ifStringsSame(categoryID, Integer.valueOf(-1)) || CommonFunctions.ifStringsSame(categoryID, Integer.valueOf(-2)) || CommonFunctions.ifStringsSame(categoryID, Integer.valueOf(-3))) {

            SpinnerTextValueData stvd = SpinnerTextValueData.getSelectedItem(spinCategory);
            String categoryName = "'{CATEGORY}' is not a valid category.";
            if (stvd != null)
                categoryName = CommonFunctions.getReplacedString(categoryName, "{CATEGORY}", CommonFunctions.convertToString(stvd.text));
            categoryName = "Please select a valid category, " + categoryName;
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), categoryName);
            return false;
        }
        return true;
    }

    /**
     * Resets every icon's background, then outlines the tapped icon and sets its rating. The
     * values do not follow screen order: very happy 6, happy 5, contented 4, calm 3, sad 1, angry
     * 2. A null view only clears, and clearEntryScreen relies on that.
     */
    public void emotionalIconClicked(View v) {
        emotionalicon_veryhappy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_happy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_contented.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_calm.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_sad.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_angry.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        selectedEmotionId = 0;
        if( v == null ) {
            return;
        }
        v.setBackground(getResources().getDrawable(R.drawable.outline_selected_option));
        switch (v.getId()) {
            case R.id.emotionalicon_veryhappy:
                selectedEmotionId = 6;
                break;
            case R.id.emotionalicon_happy:
                selectedEmotionId = 5;
                break;
            case R.id.emotionalicon_contented:
                selectedEmotionId = 4;
                break;
            case R.id.emotionalicon_calm:
                selectedEmotionId = 3;
                break;
            case R.id.emotionalicon_sad:
                selectedEmotionId = 1;
                break;
            case R.id.emotionalicon_angry:
                selectedEmotionId = 2;
                break;
        }

    }

    View.OnClickListener listenerSmilieRating = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emotionalIconClicked(v);
        }
    };

    /**
     * Shows the icon's meaning in a toast anchored bottom-left. The x offset is the icon's left
     * edge and the y offset is its top plus twice its height. Example: top 100 and height 40 give
     * y 180. Returning false leaves the event unconsumed.
     */
    View.OnLongClickListener listenerLongPressSmilies = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String text = "";
            int vId = view.getId();
            switch (vId) {
                case R.id.emotionalicon_veryhappy:
                    text = "Very happy";
                    break;
                case R.id.emotionalicon_happy:
                    text = "Satisfied/ Happy";
                    break;
                case R.id.emotionalicon_contented:
                    text = "Contented/relaxed/sociable";
                    break;
                case R.id.emotionalicon_calm:
                    text = "Somewhat calm";
                    break;
                case R.id.emotionalicon_sad:
                    text = "Sad/lonely/crying/negative";
                    break;
                case R.id.emotionalicon_angry:
                    text = "Unhappy/angry/anxious";
                    break;
                default:
                    break;
            }
            Toast toast = Toast.makeText(getLifecycleActivity(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, view.getLeft(), view.getTop() + (view.getHeight() * 2));
            toast.show();
            return false;
        }
    };

    /**
     * Field being edited full screen in EditTextActivity. setTextToEditText writes the result back
     * into it.
     */
    EditText currentSelectedEditText;

    /**
     * Starts EditTextActivity from the host activity with the current text, cursor position and
     * input type, and turns transitions off. callerID is the request code, so the host's result
     * handling must pass the text back to setTextToEditText.
     */
    public void onExpandEditText(View v, int callerID) {
        currentSelectedEditText = (EditText) v;

        Intent i = new Intent(getLifecycleActivity(), EditTextActivity.class);
        i.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        i.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        i.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getLifecycleActivity().startActivityForResult(i, callerID);
        getLifecycleActivity().overridePendingTransition(0, 0);
    }

    /**
     * Does nothing if no field was expanded, and errors are dropped.
     */
    public void setTextToEditText(String text) {
        try {
            if (currentSelectedEditText != null) {
                currentSelectedEditText.setText(text);
                currentSelectedEditText.setCursorVisible(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Texts shown in the auto notes dialog. The indices returned to setSelectedNotesToEdit refer
     * to this list.
     */
    ArrayList<CharSequence> mFilteredList = new ArrayList<>();

    /**
     * Appends the chosen auto notes with one space before each. Example: note "Ate well" with
     * chosen items "Slept" and "Walked" becomes "Ate well Slept Walked". An empty note gets no
     * leading space.
     */
    public void setSelectedNotesToEdit(ArrayList<Integer> mSelectedItems) {
        Logger.showFilteredLog(TAG, "mSelectedItems :: " + mSelectedItems.size());
        String text = edtProgressReportNote.getText().toString();
        for (Integer selectedItem : mSelectedItems) {
            if (text != null && text.length() > 0) {
                text += " ";
            }
            text += String.valueOf(mFilteredList.get(selectedItem));
            Logger.showFilteredLog(TAG, "text::" + text);
        }
        edtProgressReportNote.setText(text);
    }

    /**
     * Counts and sends each picked image for the saved record ID, then empties the chooser. The
     * count rises before each request, so checkResourcesUploaded waits for every reply.
     */
    private void uploadPhotos(String dailyReportID) {
        try {
            if (!isAdded()) {
                return;
            }
            if (theFragmentPhotoChooser != null) {
                ArrayList<SharedDataModal.ImagePickedData> imageFilePaths = theFragmentPhotoChooser.getPickedImages(false, true);
                if (imageFilePaths != null) {
                    for (SharedDataModal.ImagePickedData photo : imageFilePaths) {
                        pendingImageUploadCount++;
                        callWSUploadPhoto(dailyReportID, photo.imageInBase64);
                    }
                }
                theFragmentPhotoChooser.refreshPlaceHolder();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Sends the picked audio as file upload 104, but only when online. Offline, a message shows
     * and nothing is sent. Missing bytes are also skipped. Neither case is counted, so the reset
     * is not held up.
     */
    private void uploadAudio(String dailyReportID) {
        try
        {
            if (!isAdded()) {
                return;
            }
            if (theFragmentAudioChooser != null) {
                SharedDataModal.AudioPickedData audioFilePath = theFragmentAudioChooser.getPickedAudio(true,false);
                if (audioFilePath != null) {
                    if(!NetworkHelper.HasAppInOnlineMode){
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.audiocannotuploadinofflinemode));
                        return;
                    }
                    byte[] audioBytes = audioFilePath.audioInByte;
                    if(audioBytes == null) {
                        return;
                    }
                    pendingAudioUploadCount++;
                    WebService.doUploadFileByModule(104, this, new RequestUploadFileByModule(getLifecycleActivity(), "", "PROGRESSREPORTAUDIO", dailyReportID, "", audioBytes));

                    theFragmentAudioChooser.refreshPlaceHolder();
                }

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Never goes below 0, so a late or extra reply cannot make the count negative.
     */
    private void decrementPendingPhotoUploadCount() {
        if (pendingImageUploadCount > 0) {
            pendingImageUploadCount--;
        }
    }

    private void decrementPendingAudioUploadCount() {
        if (pendingAudioUploadCount > 0) {
            pendingAudioUploadCount--;
        }
    }

    /**
     * Runs after the save and after each upload reply or error, and acts only when both counts are
     * 0. It then resets the screen, hides progress, confirms the save and clears the temporary
     * album folder. Example: 2 photos and 1 audio need three replies.
     */
    void checkResourcesUploaded() {
        try {
            if (pendingImageUploadCount == 0 && pendingAudioUploadCount == 0) {
                resetEntryScreen();
                hideProgressIndicator();
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Daily Report record saved successfully");
                AppUtils.clearTempAlbumDir();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Enables manual check-in again, reloads the list with the force flag, and clears the entry
     * fields.
     */
    private void resetEntryScreen() {
        try {
            btnCheckIn.setEnabled(true);
            loadData(true);
            clearEntryScreen();
        } catch (Exception ex) {

        }
    }

    /**
     * Ignored once detached. Requests 41, 51 and 26 are parsed by parser tasks that call onParse,
     * and their raw replies are cached. 42 is a record save. 54 and 104 are attachment replies.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject resultSoapObj, SoapPrimitive responseRecordID, String stringResponse, int requestID) {
        if (!isAdded()) {
            return;
        }
        if (requestID == 41 && status != null && resultSoapObj != null) {
            new ParserGetProgressReportRecord(resultSoapObj, requestID, this).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestID, status, stringResponse, theResident, "", false);
        } else if (requestID == 42 && status != null) {
            // Counts start at 0 for this save. uploadPhotos and uploadAudio raise them, and
            // checkResourcesUploaded at the end resets at once when nothing was queued.
            pendingImageUploadCount = 0;
            pendingAudioUploadCount = 0;
            hideProgressIndicator();
            // The response text is the saved record's ID, which links the attachments to it.
            savedRecordID = stringResponse;
            theResident.dailyReportID = savedRecordID;
            // Any save reply consumes the RFID tap flag, so bindData does not start another
            // automatic check-in.
            SharedPreferenceUtils.setIsRFIDTap(false);
            if (status.isSuccess()) {
                CommonUIFunctions.ToggleButtonEnableState(btnSaveNCheckIn, true, true);
                // The note is kept in MobiApplication.editText and only cleared after the copy
                // prompt, because showCopyTextForOtherResident returns early on an empty note.
                if(!Strings.isEmptyOrWhitespace(edtProgressReportNote.getText().toString()))
                MobiApplication.editText = edtProgressReportNote.getText().toString();
                showCopyTextForOtherResident();
                edtProgressReportNote.setText("");

                if (stringResponse != null) {
                    uploadPhotos(CommonFunctions.convertToString(stringResponse));
                }
                if (stringResponse != null) {
                    uploadAudio(CommonFunctions.convertToString(stringResponse));
                }
                // A Night Check save ends the visit held on this screen.
                if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedText(spinCategory), "Night Check")) {
                    checkInTime = null;
                    selectedPosition = -1;
                }
                checkResourcesUploaded();

            }


        } else if (requestID == 104) {
            decrementPendingAudioUploadCount();
            checkResourcesUploaded();
        } else if (requestID == 54) {
            decrementPendingPhotoUploadCount();
            checkResourcesUploaded();
        } else if (requestID == 51) {
            new ParserGetProgressReportAutoNotesRecord(resultSoapObj, requestID, this).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestID, status, stringResponse, "", true);
        } else if (requestID == 26 && status != null && resultSoapObj != null) {
            new ParserGetUserListRecord(resultSoapObj, requestID, this).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestID, status, stringResponse, "", true);
        }
    }
    /**
     * Asks whether to keep the saved text for another resident. Cancel clears the kept text and
     * sets canClear so onPause clears it as well. OK leaves MobiApplication.editText in place for
     * the next report screen's note.
     */
    void showCopyTextForOtherResident() {
        Log.d("TEST",edtProgressReportNote.getText().toString());
        if(Strings.isEmptyOrWhitespace(edtProgressReportNote.getText().toString()))
            return;
        new AlertDialog.Builder(getContext()).setTitle("Do you want to copy text?").setMessage("Do you want to copy daily report text to be used for another resident?\n" +
                "Click \u2018OK\u2019 to copy text, click \u2018Cancel\u2019 otherwise.")
                .setCancelable(false)
        .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edtProgressReportNote.setText("");
                MobiApplication.editText="";
                canClear=true;
                dialog.dismiss();
            }
        })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canClear=false;
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onCSpinnerActivated(CSpinner spin) {

    }
    /**
     * True after the user declined to copy text. onPause then clears the shared text.
     */
    boolean canClear=false;
    @Override
    public void onPause() {
        super.onPause();
        if(canClear)
        MobiApplication.editText="";
    }

    /**
     * Request 41 stores all rows, continues with the category load and clears the force flag.
     * Request 51 replaces the auto notes, sorts them by name and opens the selection dialog.
     * Request 26 stores the users.
     */
    @Override
    public void onParse(int requestID, Response objResponse) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (41 == requestID && objResponse != null) {
            listProgressReports = ((ResponseGetCommonRecord) objResponse).getListCommon();
            isCheckOutRequire = false;
            loadCaregoryList();
            MobiApplication.isForceLoadDailyReport = false;
        } else if (51 == requestID && objResponse != null) {
            try {
                mAllAutoNotes.clear();

                ParserGetProgressReportAutoNotesRecord.ParserGetProgressReportAutoNotesRecordResponse getResponse = (ParserGetProgressReportAutoNotesRecord.ParserGetProgressReportAutoNotesRecordResponse) objResponse;
                if (getResponse != null && getResponse.returnList != null) {
                    mAllAutoNotes = getResponse.returnList;
                    Collections.sort(mAllAutoNotes, new SortHelper.DailyReportAutoNotesByName());
                    showAutoNotesDialog();
                }
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        } else if (26 == requestID && objResponse != null) {
            ResponseGetUserListRecord model = (ResponseGetUserListRecord) objResponse;
            if (model != null) {
                listUsers = model.getListUsers();
                if (listUsers != null) {
                    listUsers.size();
                }
            }
        }
    }

    /**
     * A failed report load reactivates the spinner left inactive by refreshMenuClicked. A failed
     * upload counts like an answered one, so the screen still resets after the last reply.
     */
    @Override
    public void onError(int requestID, MobiException errorException) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (requestID == 41) {
            spinCategory.isActivated = true;
        }
        if (requestID == 104) {
            decrementPendingAudioUploadCount();
            checkResourcesUploaded();

        } else if (requestID == 54) {
            decrementPendingPhotoUploadCount();
            checkResourcesUploaded();
        }

    }

    /**
     * Keeps auto notes whose NotesType equals the selected category's numeric value and opens a
     * multi-choice dialog, whose chosen indices come back to setSelectedNotesToEdit. Nothing opens
     * when there are no notes or the spinner is inactive. No selection or a non-numeric value
     * throws and is handled.
     */
    private void showAutoNotesDialog() {
        try {
            mFilteredList.clear();
            if (mAllAutoNotes.size() > 0) {
                ArrayList<Integer> mSelectedItems = new ArrayList<>();

                if( !spinCategory.isActivated ) {
                    return;
                }
                SpinnerTextValueData theSelectedCategory = SpinnerTextValueData.getSelectedItem(spinCategory);
                String category = theSelectedCategory.text;
                String categoryCode = theSelectedCategory.code;
                int catID = Integer.valueOf(theSelectedCategory.value);

                String autoNoteName;
                for (SDMDailyReport.DataContractDailyReportAutoNotes autoNote : mAllAutoNotes) {
                    autoNoteName = CommonFunctions.convertToString(autoNote.AutoNoteName);
                    if (catID == autoNote.NotesType) {
                        mFilteredList.add(autoNoteName);
                    }
                }
                AppUtils.showMultiChoiceDialog(getLifecycleActivity().getSupportFragmentManager(), "Select Report Notes", mFilteredList, mSelectedItems, "", "Add", getString(R.string.option_cancel));
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    /**
     * Adapter callback for a row's check-out. The spinner moves to Night Check with its listener
     * detached, so toggleActions and bindData do not run, and selectedText is set by hand. Under
     * Night Check the row becomes the open visit, and its decrypted notes and time appear after
     * 1200 ms. Otherwise the footer hides and the note empties.
     */
    @Override
    public void onClickCheckOut(final boolean isCheckOutButtonVisible, final HashMap<String, String> hashMap, final int position) {

        spinCategory.setOnItemSelectedListener(null);
        spinCategory.setSelection(getNightCheckPosition(stvdCategoryList));
        spinCategory.setOnItemSelectedListener(listenerCategory);
        String category = SpinnerTextValueData.getSelectedText(spinCategory);
        selectedText = category;
        if (CommonFunctions.ifStringsSame(category, "Night Check")) {
            String encryptedProgressNotes = CommonFunctions.convertToString(hashMap.get("ProgressNotes"));
            final String progressNotes = CryptHelper.getCryptLibObj().decrypt(encryptedProgressNotes);
            final String checkInTimeStr = hashMap.get("CheckInTime");
            checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkInTimeStr);
            selectedNightCheckData = hashMap;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerCheckInLayout.setVisibility(View.GONE);
                    showActionBarArea(true);
                    edtProgressReportNote.setVisibility(View.VISIBLE);
                    checkInTimeText.setVisibility(View.VISIBLE);
                    edtProgressReportNote.setText(CommonUtils.convertString(progressNotes));
                    checkInTimeText.setText("Check In Time " + CommonUtils.convertServerDateTimeStringToClientString(checkInTimeStr));
                    list_Container.invalidate();
                    edtProgressReportNote.invalidate();
                    checkInTimeText.invalidate();
                }
            }, 1200);
        } else {
            footerCheckInLayout.setVisibility(View.GONE);
            edtProgressReportNote.setText("");
        }
    }
    boolean isCheckOutRequire;
    /**
     * Called by the adapter after binding. It records whether an open check-in still needs
     * checking out, which blocks a new check-in in callManualCheckIn and callAutoClockin. Under
     * Night Check, a null hashMap only records that flag.
     */
    @Override
    public void onFinishLoading(boolean isCheckOutButtonVisible, HashMap<String, String> hashMap, final int position) {
        isCheckOutRequire = isCheckOutButtonVisible;
        if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
            if (hashMap == null) {
                return;
            }
            String encryptedProgressNotes = CommonFunctions.convertToString(hashMap.get("ProgressNotes"));
            final String progressNotes = CryptHelper.getCryptLibObj().decrypt(encryptedProgressNotes);
            final String checkInTimeStr = hashMap.get("CheckInTime");
            checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkInTimeStr);
            selectedNightCheckData = hashMap;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerCheckInLayout.setVisibility(View.GONE);
                    showActionBarArea(true);
                    edtProgressReportNote.setVisibility(View.VISIBLE);
                    checkInTimeText.setVisibility(View.VISIBLE);
                    // Same restore as the open-row case in bindData, but the time goes through the
                    // seconds converter.
                    edtProgressReportNote.setText(CommonUtils.convertString(progressNotes) + CommonUtils.convertString(MobiApplication.editText));
                    checkInTimeText.setText("Check In Time " + CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(checkInTimeStr, true));
                    list_Container.invalidate();
                    edtProgressReportNote.invalidate();
                    checkInTimeText.invalidate();
                }
            }, 1200);

        } else {
            footerCheckInLayout.setVisibility(View.GONE);
            edtProgressReportNote.setText("");
        }
    }

    /**
     * With no open visit and no check-out button, Save is swapped for Save & Check In. With a
     * button under Night Check, server time becomes checkInTime for that row and the check-out
     * dialog opens. With an open visit nothing changes.
     */
    @Override
    public void onCheckOutButtonVisible(boolean isCheckOutButtonVisible, final int position) {

        if (!isCheckOutButtonVisible && checkInTime == null) {
            showCheckInCheckOutRecord();
        } else if (checkInTime == null) {
            String category = SpinnerTextValueData.getSelectedText(spinCategory);
            if (CommonFunctions.ifStringsSame(category, "Night Check")) {
                JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
                    @Override
                    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                        if (!isAdded()) {
                            return;
                        }

                        if (status != null && status.isSuccess() && requestCode == 191) {
                            SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate objMain_GAB = new Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                            if (objMain_GAB != null && objMain_GAB.Result != null) {
                                String currentServerTime = CommonFunctions.convertToString(objMain_GAB.Result.ServerDateTimeNow);
                                checkInTime = CommonUtils.convertServertoClient(currentServerTime);
                                selectedPosition = position;
                                setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                showFooterCheckInLayoutVisibility(false);
                                checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
                                showCheckoutDialog(position);
                            }
                        }
                    }

                    @Override
                    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
                    }

                    @Override
                    public void onJSONParse(int requestCode, Response response) {
                    }
                }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
            }
        } else {
            String category = SpinnerTextValueData.getSelectedText(spinCategory);
            CommonFunctions.ifStringsSame(category, "Night Check");
        }
    }

    /**
     * Confirms a manual check-in at the server time in checkInTime. Cancel drops it and enables
     * the button again. Save stores the time on the resident and takes the report ID from the row
     * at selectedPosition when one is set. It then registers the resident in checkedInResidents,
     * clears the note and sends the check-in through saveCheckInTime.
     */
    void createDialog() {
        checkInTimeText.setText("");
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("Check In now ?")
                .setMessage("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime) + "\n(Check In / Out is according to server date time)").setCancelable(false)
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkInTime = null;
                        btnCheckIn.setEnabled(true);
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.option_save_checkin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        theResident.checkInTime = checkInTime;
                        if (selectedPosition >= 0) {
                            HashMap<String, String> hashlist = filteredList.get(selectedPosition).getMapKeyValue();
                            theResident.dailyReportID = hashlist.get("PatientProgressReportID");
                        }
                        MobiApplication.checkedInResidents.put(theResident.getPatientReferenceNo(), theResident);
                        Toast.makeText(getContext(), "Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime), Toast.LENGTH_SHORT).show();
                        edtProgressReportNote.setText("");
                        saveCheckInTime();
                        dialog.dismiss();
                    }
                }).create();
        checkInDialog = alertDialog;
        if (checkInDialog != null)
            try {
                checkInDialog.dismiss();
            } catch (Exception ex) {

            }
        checkInDialog.show();
    }

    /**
     * Shown when a check-in or a Night Check save is tried while offline.
     */
    void showNightCheckNotSupport() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setMessage("Offline Mode does not support Night Check feature")

                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        alertDialog.show();
    }

    /**
     * Sends the check-in as save request 42 with the mood, category and assignees, and with
     * handover set to "N" and priority empty. currentTime is taken first, using device time when
     * no check-in time is set, and fills both date-time fields. Care plan IDs go in CarePlanID and
     * other values in categoryId. Outside Night Check the check-in and check-out fields are
     * blanked.
     */
    private void saveCheckInTime() {
        Calendar currentTime = checkInTime == null ? Calendar.getInstance() : checkInTime;
        showProgressIndicator();
        // A check-in registered in checkedInResidents replaces checkInTime, but the request still
        // uses currentTime taken above.
        if (MobiApplication.checkedInResidents.containsKey(theResident.getPatientReferenceNo()))
            checkInTime = MobiApplication.checkedInResidents.get(theResident.getPatientReferenceNo()).checkInTime;

        String categoryValueId = SpinnerTextValueData.getSelectedValue(spinCategory);
        int category = CommonFunctions.getIntValue(categoryValueId);

        String categoryName = SpinnerTextValueData.getSelectedText(spinCategory);
        String categoryNotes = edtProgressReportNote.getText().toString().trim();
        shareWithHandover = "N";
        priority = "";
        String isRFIDCheckIn = isAutoCheckIn ? "Y" : "N";
        String currentDateTimeStr = CommonUtils.converClienttoServerTimeSeconds(currentTime);
        RequestSaveProgressReportRecord obj = new RequestSaveProgressReportRecord(getLifecycleActivity(), theResident.getPatientReferenceNo(), currentDateTimeStr,
                "", Integer.toString(selectedEmotionId), category, shareWithHandover, ncPlanID, getSelectedAssignedToId(), priority, CommonUtils.converClienttoServerTimeSeconds(currentTime), isRFIDCheckIn);
        if (isCarePlan(category)) {
            obj.CarePlanID = category;
            obj.categoryId = 0;
        } else {
            obj.CarePlanID = 0;
            obj.categoryId = category;
        }
        if (!CommonFunctions.ifStringsSame(categoryName, "Night Check")) {
            obj.checkInTime = "";
            obj.checkOutTime = "";
        }
        WebService.doSaveProgressReportRecord(42, this, obj);
    }

    /**
     * Checks in order: add permission, online mode, and no row still needing check-out, and each
     * refusal ends here. With no check-in time it fetches server time and asks for confirmation.
     * With one, it records the visit in shared preferences and MobiApplication.nightCheckResident.
     * The button is enabled again on the offline, check-out and already-checked-in paths.
     */
    private void callManualCheckIn() {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            CommonUIFunctions.showAlertCheckInPermissionDenied(this.getContext());
            return;
        }
        if (!NetworkHelper.HasAppInOnlineMode) {
            showNightCheckNotSupport();
            btnCheckIn.setEnabled(true);
            return;
        }
        if (isCheckOutRequire) {
            // One toast instance is kept and shown again on later taps.
            if (toast == null) {
                toast = Toast.makeText(getContext(), "Please Checkout first", Toast.LENGTH_SHORT);
            }
            toast.show();
            btnCheckIn.setEnabled(true);
            return;
        }
        if (checkInTime == null) {
            showManualCheckInCapture();
        } else {
            if (NetworkHelper.HasAppInOnlineMode) {
                SharedPreferenceUtils.setCheckInName(theResident.getPatientName());
                SharedPreferenceUtils.setCheckInUserRefNo(theResident.getPatientReferenceNo());
                SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(checkInTime));
                MobiApplication.nightCheckResident = theResident;

            }
            btnCheckIn.setEnabled(true);
        }
    }


    /**
     * Clears checkInTime and fetches server time. Success sets checkInTime and opens the
     * confirmation, and any other outcome enables the check-in button again.
     */
    void showManualCheckInCapture() {
        checkInTime = null;
        JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                if (!isAdded()) {
                    return;
                }

                if (status != null && status.isSuccess() && requestCode == 191) {
                    SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate objMain_GAB = new Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                    if (objMain_GAB != null && objMain_GAB.Result != null) {
                        String currentServerTime = CommonFunctions.convertToString(objMain_GAB.Result.ServerDateTimeNow);
                        checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(currentServerTime);
                        createDialog();
                        return;
                    }
                }
                btnCheckIn.setEnabled(true);
            }

            @Override
            public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
                btnCheckIn.setEnabled(true);
            }

            @Override
            public void onJSONParse(int requestCode, Response response) {
            }
        }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
    }

    /**
     * RFID counterpart of callManualCheckIn, with the same checks and no button handling. When a
     * check-out is pending it also clears the tap flag, so the next bind does not try again.
     */
    public void callAutoClockin() {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYREPORT")) {
            CommonUIFunctions.showAlertCheckInPermissionDenied(this.getContext());
            return;
        }
        if (!NetworkHelper.HasAppInOnlineMode) {
            showNightCheckNotSupport();
            return;
        }
        if (isCheckOutRequire) {
            SharedPreferenceUtils.setIsRFIDTap(false);
            if (toast == null) {
                toast = Toast.makeText(getContext(), "Please Checkout first", Toast.LENGTH_SHORT);
            }
            toast.show();
            return;
        }
        if (checkInTime == null) {
            showAutoCheckInCapture();
        } else {
            if (NetworkHelper.HasAppInOnlineMode) {
                SharedPreferenceUtils.setCheckInName(theResident.getPatientName());
                SharedPreferenceUtils.setCheckInUserRefNo(theResident.getPatientReferenceNo());
                SharedPreferenceUtils.setCheckInDateTime(CommonUtils.getCurrentClient(checkInTime));
                MobiApplication.nightCheckResident = theResident;

            }
        }
    }

    /**
     * Like showManualCheckInCapture, but goes straight to processNightAutoCheckIn without a
     * dialog. On failure checkInTime stays null.
     */
    private void showAutoCheckInCapture() {
        checkInTime = null;
        JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                if (!isAdded()) {
                    return;
                }

                if (status != null && status.isSuccess() && requestCode == 191) {
                    SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate objMain_GAB = new Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                    if (objMain_GAB != null && objMain_GAB.Result != null) {
                        String currentServerTime = CommonFunctions.convertToString(objMain_GAB.Result.ServerDateTimeNow);
                        checkInTime = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(currentServerTime);
                        processNightAutoCheckIn();
                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
            }

            @Override
            public void onJSONParse(int requestCode, Response response) {
            }
        }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
    }

    /**
     * Records the RFID check-in: collapses the list, stores the time on the resident, and picks
     * the row at selectedPosition, or the last row of filteredList when that is -1. Example: 3
     * rows with -1 give position 2, and an empty list gives -1 and no report ID. It then registers
     * the resident, shows two toasts and saves.
     */
    private void processNightAutoCheckIn() {
        setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        showFooterCheckInLayoutVisibility(false);
        theResident.checkInTime = checkInTime;
        int pos = selectedPosition;
        if (pos == -1)
            pos = filteredList.size() - 1;
        selectedPosition = pos;
        if (selectedPosition >= 0) {
            HashMap<String, String> hashlist = filteredList.get(selectedPosition).getMapKeyValue();
            theResident.dailyReportID = hashlist.get("PatientProgressReportID");
        }
        MobiApplication.checkedInResidents.put(theResident.getPatientReferenceNo(), theResident);
        checkInTimeText.setText("Check In Time " + CommonUtils.converClienttoServerTimeSeconds(checkInTime));
        Toast.makeText(getContext(), SharedPreferenceUtils.getUserDetails(getContext()).getUserDisplayName() + " is checked in by RFID", Toast.LENGTH_SHORT).show();
        Toast.makeText(getContext(), "Check In Time " + CommonUtils.getCurrentClient(checkInTime), Toast.LENGTH_SHORT).show();
        saveCheckInTime();

    }


    /**
     * No dialog for the -1 item. Otherwise checkInTime is shown as the check-out time. Cancel
     * drops checkInTime, and Check Out collapses the list and fetches the time to save.
     */
    public void showCheckoutDialog(final int position) {
        String category = SpinnerTextValueData.getSelectedValue(spinCategory);
        if (CommonFunctions.ifStringsSame(category, Integer.valueOf(-1))) {
            return;
        } else {
            checkOutDialog = new AlertDialog.Builder(getContext()).setTitle(getString(R.string.checkout_now)).setMessage("Check Out Time " + CommonUtils.getCurrentClient(checkInTime) + "\n(Check In / Out is according to server date time)")
                    .setCancelable(false)
                    .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkInTime = null;
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.option_check_out, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLayoutForListContainer(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                            getCheckoutTime(position);
                            dialog.dismiss();
                        }
                    }).create();
            checkOutDialog.show();
        }
    }

    /**
     * Runs only when position is inside filteredList. Server time is used on success and device
     * time on a request error. A successful reply without a result saves nothing.
     */
    public void getCheckoutTime(final int position) {
        if (filteredList != null && filteredList.size() > position) {
            showProgressIndicator();

            JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
                @Override
                public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                    if (!isAdded()) {
                        return;
                    }

                    if (status != null && status.isSuccess() && requestCode == 191) {
                        SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate objMain_GAB = new Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                        if (objMain_GAB != null && objMain_GAB.Result != null) {
                            String currentServerTime = CommonFunctions.convertToString(objMain_GAB.Result.ServerDateTimeNow);
                            Calendar currentCal = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(currentServerTime);
                            saveCheckOut(currentCal);
                        }
                    }
                }

                @Override
                public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
                    saveCheckOut(Calendar.getInstance());
                }

                @Override
                public void onJSONParse(int requestCode, Response response) {
                }
            }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));

        }
    }

    /**
     * Clears this screen's check-in time. The checkedInResidents entry keeps it for the next
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        checkInTime = null;
    }

    /**
     * Sends the check-out or plain note as save request 42, stamped with calendar. The duration is
     * measured from the open row's check-in time, or from now when no row is held. Outside Night
     * Check, the check-in time, check-out time and night check ID are blanked.
     */
    void saveCheckOut(Calendar calendar) {
        Calendar currentCal = Calendar.getInstance();
        String selectedCheckInTime = "", progressReportID = "";
        if (selectedNightCheckData != null) {
            selectedCheckInTime = selectedNightCheckData.get("CheckInTime");
            currentCal = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(selectedCheckInTime);
            progressReportID = selectedNightCheckData.get("PatientProgressReportID");
        }
        // duration between check-in and check-out, whole days folded into hours
        long difftime = calendar.getTimeInMillis() - currentCal.getTimeInMillis();
        // Example: check-in 22:15:00 and check-out 01:45:30 the next day give difftime 12,630,000
        // ms, so sec 30, min 30, hour 3 and days 0, which sends 3 hours 30 minutes. A 26 h 10 min
        // visit gives hour 2 and days 1, so hours becomes 26. Seconds are not sent.
        long sec = difftime / 1000 % 60;
        long min = difftime / (60 * 1000) % 60;
        long hour = (difftime / (60 * 60 * 1000)) % 24;
        long days = difftime / (24 * 60 * 60 * 1000);

        int hours = (int) hour;

        if (days > 0) {
            hours += (int) (days * 24);
        }
        int minute = (int) min;
        // Care plan IDs go into CarePlanID with categoryId 0, and other values go the other way
        // round.
        int categoryValueId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCategory));

        String categoryNotes = edtProgressReportNote.getText().toString().trim();
        String isRFIDCheckIn = isAutoCheckIn ? "Y" : "N";
        String currentDateTimeStr = CommonUtils.converClienttoServerTimeSeconds(calendar);
        String nightCheckReportID;
        Calendar checkOutCal;
        if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
            nightCheckReportID = CommonUtils.convertString(progressReportID);
            checkOutCal = calendar;
        } else {
            selectedCheckInTime = "";
            nightCheckReportID = "";
            checkOutCal = null;
        }
        RequestSaveProgressReportRecord requestSaveProgressReportRecord = new RequestSaveProgressReportRecord(getLifecycleActivity(),
                theResident.getPatientReferenceNo(), selectedCheckInTime, CommonUtils.converClienttoServerTimeSeconds(checkOutCal), hours, minute, categoryNotes, Integer.toString(selectedEmotionId), categoryValueId, shareWithHandover, ncPlanID, assignedToIDs, priority, nightCheckReportID);
        requestSaveProgressReportRecord.IsRFIDCheckIn = isRFIDCheckIn;
        if (isCarePlan(categoryValueId)) {
            requestSaveProgressReportRecord.CarePlanID = categoryValueId;
            requestSaveProgressReportRecord.categoryId = 0;
        } else {
            requestSaveProgressReportRecord.CarePlanID = 0;
            requestSaveProgressReportRecord.categoryId = categoryValueId;
        }
        requestSaveProgressReportRecord.progressReportDateTime = currentDateTimeStr;

        WebService.doSaveProgressReportRecord(42, this, requestSaveProgressReportRecord);

        // The check-in state is cleared right after sending, without waiting for the reply.
        MobiApplication.checkedInResidents.remove(theResident.getPatientReferenceNo());
        SharedPreferenceUtils.setCheckInName("");
        SharedPreferenceUtils.setCheckInUserRefNo("");
        SharedPreferenceUtils.setCheckInDateTime("");
        MobiApplication.nightCheckResident = null;

    }

    /**
     * Entry point from the handover dialog. Night Check is refused offline. Otherwise server time
     * is fetched and saveCheckOut stamps the record with it, using device time on a request error.
     */
    private void callSaveCheckoutProgressReport() {
        if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedText(spinCategory), "Night Check")) {
            if (!NetworkHelper.HasAppInOnlineMode) {
                showNightCheckNotSupport();
                return;
            }
        }
        showProgressIndicator();
        JSONWebService.doGetAppBasicInfo("", 191, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                if (!isAdded()) {
                    return;
                }

                if (status != null && status.isSuccess() && requestCode == 191) {
                    SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate objMain_GAB = new Gson().fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);
                    if (objMain_GAB != null && objMain_GAB.Result != null) {
                        String currentServerTime = CommonFunctions.convertToString(objMain_GAB.Result.ServerDateTimeNow);
                        Calendar currentCal = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(currentServerTime);
                        saveCheckOut(currentCal);
                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
                saveCheckOut(Calendar.getInstance());
            }

            @Override
            public void onJSONParse(int requestCode, Response response) {
            }
        }, new SDMAppBasicInfo.SDMAppBasicInfoGet(getContext()));
    }
}
