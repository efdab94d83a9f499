/*
 * Shows one dynamic assessment form for a resident, lets staff fill it in, and saves it as a draft
 * ("S") or a final record ("Y") through JSONWebService with request code 617. onCreate reads the
 * arguments that newInstance wrote. onCreateView finds the header views, applies the save
 * permission and calls bindData, which picks the draft or history record, fills the header fields
 * and passes its template list to generateDynamicItems. That list is built by an AsyncTask in two
 * timed passes, one row per template, and table and panel templates expand into column controls
 * through buildTableTemplate. Every control writes its input into its template's Answer and its
 * score into selectedScores, while camera, gallery, file and signature results come back through
 * onActivityResult into currentTemplate.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import java.util.Iterator;
import java.util.Map;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.widget.EditText;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderAnswer;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSelectedOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertString;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.graphics.Bitmap;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import com.garvotia.cura.common.MediaUtilFunctions;
import java.io.File;
import static com.google.android.gms.common.util.Strings.isEmptyOrWhitespace;

/**
 * Entry screen for one dynamic form. All input comes from the arguments bundle read in onCreate,
 * and the views are built in onCreateView, so the bundle keys used there must match the ones
 * written by newInstance.
 *
 * Builds a dynamic form into dynamicLayout, one row per FormBuilderTemplate, and keeps each
 * template's Answer in step with the user's input.
 *
 * Builds one row per form question inside dynamicLayout. Each row's view id is the template's
 * QuestionID, so binding a question again reuses its existing row instead of adding another.
 *
 * Fragment that builds form controls from SDMDynamicFormBuilder templates into dynamicLayout. Each
 * control's root view takes the template's QuestionID as its id, so binding the same question
 * again finds and updates its existing view.
 *
 * This fragment builds form controls from templates and writes each result into the matching
 * template's Answer, including attachments and signatures.
 *
 * Builds table-row controls from form templates and writes each user choice back into the
 * template's Answer while keeping per-question and total scores.
 *
 * Fragment that renders one row per form template control and keeps each template's Answer in step
 * with what the user enters. Rows are appended to the given layout in call order.
 *
 * Fragment that builds dynamic assessment form items from the `Template` model and shows or hides
 * items that depend on another control's answer. Each item's visibility and stored answer are kept
 * in step with that control's current selection or score.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = DynamicFormBuilderEntryFragment.class.getSimpleName();
    /**
     * Request codes passed to FormBuilderHelper and matched again in onActivityResult: 1 for a
     * camera photo read from mNewImagePath, 2 for a gallery image, 3 for a picked document. The
     * signature flow uses the literal 100 rather than a named constant.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
    private static final int PHOTOEDITOR_SELECTFILE_INTENT = 3;
    public static final String SIGNATURE_BASE64 = "data:image/png;base64,";
    /**
     * Tag values put on a RadioGroup or CheckBox. While the tag is null or TAG_DATA_BINDING, the
     * radio and checkbox listeners check the control again and set TAG_DATA_BINDING.
     * clearConditionalAnswer sets TAG_LISTENER_BINDING on a group before unchecking it, so that
     * step is skipped there.
     */
    public static final String TAG_LISTENER_BINDING = "TAG_LISTENER_BINDING";
    public static final String TAG_DATA_BINDING = "TAG_DATA_BINDING";

    private final String DEFAULT_DROPDOWN_TEXT = "Select";
    /**
     * Read from EXTRA_ARGUMENT6 in onCreate. It is 0 when the shorter newInstance overload was
     * used, because Bundle.getInt returns 0 for a missing key.
     */
    int RelatedModuleID;
    /**
     * Read from EXTRA_ARGUMENT4. It is null with the shorter overload, and CommonFunctions.isTrue
     * then decides in initView whether the acknowledge button is shown.
     */
    String IsFormRequireReadAck;
    /**
     * Sent with the acknowledge request in initView. It is 0 when the shorter newInstance overload
     * was used.
     */
    int AlertAssignToID;
    Button btnAcknowledge;
    /**
     * Allowed extensions of the file row whose Select File button was pressed last. They are
     * passed on to FormBuilderHelper.selectFile.
     */
    String AllowedFileExtensions;
    /**
     * Same text that bindHeading compares against when it hides a heading whose label was never
     * edited.
     */
    public static final String DefaultText = "Click to edit";

    /**
     * SIGN_DIALOG matches the literal 100 used as the signature request code. DRAFT and SAVE match
     * the "S" and "Y" that onClick writes into saveStatus.
     */
    final int SIGN_DIALOG = 100;
    final String DRAFT = "S";
    final String SAVE = "Y";

    /**
     * Resident whose form is shown. saveData reads its PatientReferenceNo, and the care plan
     * button passes the whole profile to CarePlanActivity.
     */
    PatientProfile theResident;
    ArrayList<User> userList;
    int dynamicFormID;
    /**
     * Server id of the record being edited, and the RecordID that saveData sends. It is reset to 0
     * by bindData() and doSaveNew, taken from a history record, and replaced by the id returned
     * after a successful save.
     */
    int recordID;
    /**
     * Score bands handed to FormBuilderHelper, both to turn a total into a description and to show
     * the score table when the total strip is clicked.
     */
    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;
    /**
     * Draft and history records from the arguments. In bindData(), the draft wins whenever its
     * Template list is non-empty, and either can be null.
     */
    SDMDynamicFormBuilder.FormBuilderDraft draftRecord;
    SDMDynamicFormBuilder.FormBuilderHistory data;
    /**
     * Save permission. handlePermission uses it to set the button state, and onClick checks it
     * again before save, draft, save-new and clear.
     */
    boolean hasPermission;
    boolean isCalculateScore;
    boolean isCarePlanEnabled;
    /**
     * True from the start of the timed build until the last pass ends. Listeners pass it as
     * forceDisplay, so answers restored during a build hide non-matching dependents without
     * clearing their answers.
     */
    boolean isDataBinding;
    boolean hasCarePlanUpdated;
    /**
     * Comma-separated category names from the arguments. bindFormCategorySelection prepends
     * "Select" to this field in place, so after the first build it already holds the prefix.
     */
    String formCategory;
    /**
     * Stays "N/A" when SharedPreferenceUtils has no logged-in user. loginUserName is shown as the
     * draft author after a successful draft save.
     */
    String loginUserName = "N/A";
    String loginUserDisplayName = "N/A";
    String loginUserID;

    ScrollView scrollView;
    RelativeLayout draftLayout;
    TextView draftInfo;
    TextView lastUpdatedByInfo;
    Button assessmentDate;
    TextView nextReviewBy;
    Button nextReviewDate;
    Spinner period;
    LinearLayout dynamicLayout;
    ProgressBar progress;
    LinearLayout totalScoreLayout;
    TextView totalScore;
    TextView scoreDescription;
    ImageView scoreInfo;

    Button close;
    Button carePlan;
    Button clear;
    Button saveDraft;
    Button save;
    Button saveNew;
    Spinner formCategorySpinner;
    View loadingView;

    /**
     * Views of the file row that last started a camera, gallery or file request. onActivityResult
     * and processPhoto write the preview, name and size into these views, so they always point at
     * the most recently clicked row.
     */
    LinearLayout attachmentLayout;
    ImageView attachmentImageView;
    TextView attachmentFileName;
    TextView attachmentFileSize;
    /**
     * Last toast shown by validation. It is cancelled before each new check so that messages do
     * not queue up behind each other.
     */
    Toast toast;

    /**
     * Sibling fragments found in onCreate. After a successful save they are flagged to refresh,
     * and subListFragment also supplies the menu code for the care plan screen.
     */
    DynamicFormBuilderMainCategoryListFragment mainCategoryListFragment;
    DynamicFormBuilderSubListFragment subListFragment;

    /**
     * Score per QuestionID. calculateTotalScore sums every value, so a question counts once no
     * matter how often its control reports. Example: {10→3, 11→2} gives a total of 5.
     */
    HashMap<Integer, Integer> selectedScores=new HashMap<>();

    /**
     * Templates currently on screen. generateDynamicItems sets the list, and validation, saveData,
     * doClearData and displayViewByCondition all read this same list, so answers written into it
     * are what gets saved.
     */
    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;

    /**
     * This is the template whose Answer receives the next photo, file or signature result.
     *
	 * The row that last started a camera, gallery, file or signature request. It is overwritten on
	 * every click, so a result can only be applied to the most recently clicked row.
     */
    SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;

    /**
     * Image view of the signature row that last opened the sign dialog. Together with
     * selectedLoginBy it receives the result for request code 100, and that result is ignored
     * while either is null.
     */
    ImageView selectedImageView;
    /**
     * Path that the camera result (code 1) is decoded from and that a gallery pick with a real
     * path (code 2) is copied to. It is set to "" when the gallery gives no file path or when
     * processPhoto fails.
     */
    public String mNewImagePath;
    /**
     * True until the first build pass ends. While it is true, displayViewByCondition registers no
     * dependents, and onPostExecute starts a second full pass when it sees it.
     */
    boolean isFirstTime =true;
    /**
     * This is the request code used for the permission check that comes before the sign dialog.
     *
	 * Passed to the signature dialog together with request code 100.
     */
    int requestCodeWritePermission=1;

    /**
     * Parallel arrays indexed like userList: user ids, display names and the tick state for the
     * Next Review By dialog. bindNextReviewBy rebuilds all three together.
     */
    String[] displayNames;
    boolean[] checkedNames;
    int[] userIds;
    TextView selectedLoginBy;
    /**
     * Reviewer names and ids filled by FormBuilderHelper from checkedNames and reset to "" by
     * bindNextReviewBy. checkValidDate treats a blank id string as no reviewer chosen.
     */
    String selectedNextReviewByUserNames;
    String selectedNextReviewByUserIDs;
    /**
     * Chosen form category, or "" when the Select entry is chosen. isValidData requires it
     * whenever formCategory is not blank.
     */
    String selectedFormCategory;
    /**
     * "Y" for save and "S" for draft. It is sent as ActiveStatus, and onJSONResponse reads it
     * again to decide which buttons to show.
     */
    String saveStatus;

    // when the `DisplayByCondition` is set for some form items
    // we defer to set the display visibility for items which rely on other items are being displayed as well
    // this is an list of items to look into
    HashMap<String, ArrayList<View>> conditionalViews = new HashMap<>();
    /**
     * Parallel to conditionalViews: the template at index i of a list belongs to the view at index
     * i. displayOtherViewByCondition and clearConditionalAnswer depend on that pairing.
     */
    HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> > conditionalViewTemplates= new HashMap<>();
    /**
     * Pairs of WhenFormControl and HasValue recorded by setDataForFinalizeDisplay. Each control id
     * keeps one entry, and the item bound last wins.
     */
    HashMap<String, String> displayOtherViewByConditionMap = new HashMap<>();
    /**
     * Packs the arguments under the keys that onCreate reads. The read-acknowledge values are not
     * stored, so onCreate gets null and 0 for them.
     */
    public static DynamicFormBuilderEntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList, int dynamicFormID, String categoryName,
                                         ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> scoreInterpretationList,
                                         SDMDynamicFormBuilder.FormBuilderDraft draftRecord,
                                         SDMDynamicFormBuilder.FormBuilderHistory data,
                                                              boolean hasPermission,
                                                              boolean isCalculateScore,
                                                              boolean isCarePlanEnabled) {
        DynamicFormBuilderEntryFragment fragment = new DynamicFormBuilderEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("USER_LIST", userList);
        args.putInt("DYNAMIC_FORM_ID", dynamicFormID);
        args.putString("DYNAMIC_FORM_BUILDER_CATEGORY", categoryName);
        args.putSerializable("DYNAMIC_FORM_BUILDER_SCORE_TABLE", scoreInterpretationList);
        //for historical data bind
        args.putSerializable("EXTRA_ARGUMENT1", draftRecord);
        args.putSerializable("EXTRA_ARGUMENT2", data);
        args.putBoolean("EXTRA_ARGUMENT3", hasPermission);
        args.putBoolean("IS_CALCULATE_SCORE", isCalculateScore);
        args.putBoolean("IS_CAREPLAN_ENABLED", isCarePlanEnabled);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same packing as the shorter overload, plus the read-acknowledge flag, the alert assignment
     * id and the related module id under EXTRA_ARGUMENT4 to 6.
     */
    public static DynamicFormBuilderEntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList, int dynamicFormID, String categoryName,
                                                              ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> scoreInterpretationList,
                                                              SDMDynamicFormBuilder.FormBuilderDraft draftRecord,
                                                              SDMDynamicFormBuilder.FormBuilderHistory data,
                                                              boolean hasPermission,
                                                              boolean isCalculateScore,
                                                              boolean isCarePlanEnabled,
                                                              String IsFormRequireReadAck,
                                                              int AlertAssignToID,
                                                              int RelatedModuleID) {
        DynamicFormBuilderEntryFragment fragment = new DynamicFormBuilderEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("USER_LIST", userList);
        args.putInt("DYNAMIC_FORM_ID", dynamicFormID);
        args.putString("DYNAMIC_FORM_BUILDER_CATEGORY", categoryName);
        args.putSerializable("DYNAMIC_FORM_BUILDER_SCORE_TABLE", scoreInterpretationList);
        //for historical data bind
        args.putSerializable("EXTRA_ARGUMENT1", draftRecord);
        args.putSerializable("EXTRA_ARGUMENT2", data);
        args.putBoolean("EXTRA_ARGUMENT3", hasPermission);
        args.putBoolean("IS_CALCULATE_SCORE", isCalculateScore);
        args.putBoolean("IS_CAREPLAN_ENABLED", isCarePlanEnabled);

        args.putString("EXTRA_ARGUMENT4", IsFormRequireReadAck);
        args.putInt("EXTRA_ARGUMENT5", AlertAssignToID);
        args.putInt("EXTRA_ARGUMENT6", RelatedModuleID);
        fragment.setArguments(args);
        return fragment;
    }

    public DynamicFormBuilderEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        // The casts rely on the types that newInstance wrote under each key.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        dynamicFormID = getArguments().getInt("DYNAMIC_FORM_ID");
        formCategory = getArguments().getString("DYNAMIC_FORM_BUILDER_CATEGORY");
        ScoreInterpretationList = (ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList>) getArguments().getSerializable("DYNAMIC_FORM_BUILDER_SCORE_TABLE");
        draftRecord = (SDMDynamicFormBuilder.FormBuilderDraft) getArguments().getSerializable("EXTRA_ARGUMENT1");
        data = (SDMDynamicFormBuilder.FormBuilderHistory) getArguments().getSerializable("EXTRA_ARGUMENT2");
        hasPermission =  getArguments().getBoolean("EXTRA_ARGUMENT3");
        isCalculateScore = getArguments().getBoolean("IS_CALCULATE_SCORE");
        isCarePlanEnabled =  getArguments().getBoolean("IS_CAREPLAN_ENABLED");

        IsFormRequireReadAck = getArguments().getString("EXTRA_ARGUMENT4");
        AlertAssignToID = getArguments().getInt("EXTRA_ARGUMENT5");
        RelatedModuleID = getArguments().getInt("EXTRA_ARGUMENT6");

        // Replaces the "N/A" defaults only when a login user is stored. loginUserID otherwise
        // stays null.
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if(loginUser!=null){
            loginUserName = loginUser.getUserName();
            loginUserDisplayName = loginUser.getUserDisplayName();
            loginUserID =  loginUser.getUserId();
        }

        // Finds sibling list fragments by type in the same FragmentManager. If several of one type
        // exist, the last in the list is kept, and either field can stay null.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for(Fragment fragment: fragments){
            if(fragment instanceof  DynamicFormBuilderMainCategoryListFragment){
                mainCategoryListFragment = (DynamicFormBuilderMainCategoryListFragment) fragment;
            }
            if(fragment instanceof DynamicFormBuilderSubListFragment){
                subListFragment =  (DynamicFormBuilderSubListFragment) fragment;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dynamic_form_builder_entry, container, false);

        // Order matters here: initView looks up every view that handlePermission and bindData then
        // use.
        initView(view);
        handlePermission();

        bindData();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        getAppActionBar().setSubtitle("Entry Screen");

    }

    /**
     * Looks up the header and footer views, wires the acknowledge dialog and the date, period and
     * button listeners, hides the draft info and sets today as the default assessment date.
     */
    void initView(View view){
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        draftLayout = (RelativeLayout) view.findViewById(R.id.draftLayout);
        draftInfo = (TextView) view.findViewById(R.id.draftInfo);
        lastUpdatedByInfo = (TextView) view.findViewById(R.id.lastUpdatedByInfo);
        assessmentDate = (Button) view.findViewById(R.id.assessmentDate);
        nextReviewBy = (TextView) view.findViewById(R.id.nextReviewBy);
        nextReviewDate = (Button) view.findViewById(R.id.nextReviewDate);
        period = (Spinner) view.findViewById(R.id.period);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        totalScoreLayout = (LinearLayout) view.findViewById(R.id.totalScoreLayout);
        totalScore = (TextView) view.findViewById(R.id.totalScore);
        scoreDescription = (TextView) view.findViewById(R.id.scoreDescription);
        scoreInfo = (ImageView) view.findViewById(R.id.scoreInfo);

        btnAcknowledge = (Button) view.findViewById(R.id.btnAcknowledge);
        close = (Button) view.findViewById(R.id.close);
        carePlan = (Button) view.findViewById(R.id.carePlan);
        clear = (Button) view.findViewById(R.id.clear);
        saveDraft = (Button) view.findViewById(R.id.saveDraft);
        save = (Button) view.findViewById(R.id.save);
        saveNew = (Button) view.findViewById(R.id.saveNew);

        // The acknowledge button is shown only when the argument reads true through
        // CommonFunctions.isTrue. A missing value hides it.
        if(CommonFunctions.isTrue(IsFormRequireReadAck)){
            btnAcknowledge.setVisibility(View.VISIBLE);
        }else{
            btnAcknowledge.setVisibility(View.GONE);
        }

        btnAcknowledge.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                alertDialog.setTitle(R.string.dialog_acknowlegement_title);
                alertDialog.setMessage(R.string.acknowlegement_message);
                alertDialog.setPositiveButton(R.string.label_acknowledge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                         // Sends a Retrofit read-status call with the stored token, the string "1"
                         // and AlertAssignToID. A successful status hides the button and clears
                         // MobiApplication.IsFormRequireAck. An unsuccessful HTTP response or
                         // empty body only stops the progress indicator.
                         showProgressIndicator();
                        ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
                        RequestReadAlertItem requestReadAlertItem = new RequestReadAlertItem(SharedPreferenceUtils.getTokenId(getContext()),"1",AlertAssignToID);
                        Call<BooleanCommonResponse> call = apiService.saveAlertCarePlanReadStatus(requestReadAlertItem);
                        call.enqueue(new Callback<BooleanCommonResponse>() {
                            @Override
                            public void onResponse(Call<BooleanCommonResponse> call, Response<BooleanCommonResponse> response) {
                                 hideProgressIndicator();
                                if(!response.isSuccessful() || response.body()==null){
                                    return;
                                }
                                else if(response.body().status.getSuccess()) {
                                     hideProgressIndicator();
                                    btnAcknowledge.setVisibility(View.GONE);
                                    MobiApplication.IsFormRequireAck = false;
                                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                                    dialog.dismiss();
                                }
                            }
                            @Override
                            public void onFailure(Call<BooleanCommonResponse> call, Throwable t) {
                                 // On a network failure only the progress indicator and the dialog
                                 // are closed, and the button stays visible for another try.
                                 hideProgressIndicator();
                                dialog.cancel();
                            }
                        });
                    }
                });
                alertDialog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alertDialog.create();
                // Not cancelable, so the dialog can be closed only through one of its two buttons.
                alert.setCancelable(false);
                alert.show();
            }
        });

        // The total-score strip is shown only for scored forms. onClick opens the score table when
        // the strip is tapped.
        totalScoreLayout.setVisibility(isCalculateScore?View.VISIBLE:View.GONE);

        {
            draftLayout.setVisibility(View.GONE);
            lastUpdatedByInfo.setVisibility(View.GONE);
        }

        // The Calendar tag is what saveData sends, and the text is only for display.
        // checkValidDate refuses to save while this tag is missing.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));


        // Without a user list, the reviewer arrays, the reviewer dialog and the period adapter are
        // never set up.
        if(userList!=null) {
            bindNextReviewBy("");
        }

        {
            assessmentDate.setOnClickListener(this);
            nextReviewDate.setOnClickListener(this);
            period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Recomputes the next review date from the chosen period text and the
                    // assessment date, using today when that button has no tag, through
                    // CalculationCalendar.calcNextReview. A null result leaves the current next
                    // review date as it is.
                    String howLong = period.getSelectedItem().toString();
                    Calendar assessment = (Calendar) assessmentDate.getTag(R.string.tag_calendar);

                    Calendar assessmentDateCalendar = assessment == null ? Calendar.getInstance() : assessment;

                    Calendar nextReview = CalculationCalendar.calcNextReview(assessmentDateCalendar, howLong);
                    if (nextReview != null) {
                        nextReviewDate.setTag(R.string.tag_calendar, nextReview);
                        nextReviewDate.setText(CommonUtils.getFormattedDate(nextReview, CommonFunctions.getUserDateFormat()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            close.setOnClickListener(this);
            carePlan.setOnClickListener(this);
            clear.setOnClickListener(this);
            saveDraft.setOnClickListener(this);
            save.setOnClickListener(this);
            saveNew.setOnClickListener(this);
            totalScoreLayout.setOnClickListener(this);
        }


    }

    /**
     * Rebuilds the reviewer arrays from userList, ticks the ids listed in selectedUserIDs, then
     * sets up the period spinner and the multi-select dialog. Passing "" clears every tick and
     * both selected strings.
     */
    void bindNextReviewBy(String selectedUserIDs) {
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            // UserID and UserDisplayName are read from each user's map. A missing name appears as
            // "null" in the dialog because it is joined to "" with +.
            String userID = (String) userList.get(i).getMapUser().get("UserID");
            String userDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");

            userIds[i] = CommonUtils.convertInteger(userID);
            displayNames[i] = "" + userDisplayName;
            checkedNames[i] = false;
        }
        // Ids are split on ';'. Example: "12;40" ticks the users whose UserID converts to 12 or
        // 40, and ids with no matching user are ignored. An exception is logged and keeps the
        // ticks set so far.
        if( !Strings.isEmptyOrWhitespace(selectedUserIDs)){
            try{
                String[] splitUserID = selectedUserIDs.split(";");
                for(int i=0;i<userIds.length;i++){
                    int currentUserID = userIds[i];

                    for(String currentSelectedID: splitUserID){
                        int selectedUserID = CommonUtils.convertInteger(currentSelectedID);
                        if(selectedUserID == currentUserID){
                            checkedNames[i] = true;
                        }
                    }
                }
                // Called only when ids were passed, so an empty string leaves both selected
                // strings as "".
                FormBuilderHelper.bindSelectedNextReviewUsers(this);
            }catch(Exception ex){
                Log.d(TAG, ex.getMessage(), ex);
            }
        }

        // Setting a new adapter on every call moves the period spinner back to its first entry.
        String[] arrayListType = getResources().getStringArray(R.array.next_review_type);

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, arrayListType);
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(myAdapter);

        // Ticks are written straight into checkedNames as they change, so they stay even if the
        // dialog is cancelled. Only Select copies them into the selected id and name fields
        // through FormBuilderHelper.
        nextReviewBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedNames[which] = isChecked;
                    }
                });
                builder.setCancelable(true);
                builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        FormBuilderHelper.bindSelectedNextReviewUsers(DynamicFormBuilderEntryFragment.this);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                androidx.appcompat.app.AlertDialog alert = builder.create();
                alert.show();
            }
        });

        FormBuilderHelper.displayNextReviewByNames(DynamicFormBuilderEntryFragment.this);

    }

    /**
     * Sets the enabled state of the three save buttons from hasPermission. onClick still checks
     * the flag again before any save starts.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(save, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveNew, hasPermission, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.garvotia.hopes.cura.staging.R.id.close:
                getLifecycleActivity().onBackPressed();
                break;
            case com.garvotia.hopes.cura.staging.R.id.save:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    break;
                }
                saveStatus = "Y";
                checkValidDate();
                break;
            case com.garvotia.hopes.cura.staging.R.id.saveDraft:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    break;
                }
                saveStatus = "S";
                checkValidDate();
                break;
            case R.id.saveNew:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    break;
                }
                doSaveNew();
                break;
            case com.garvotia.hopes.cura.staging.R.id.clear:
                if (!hasPermission) {
                    break;
                }
                doClearData();
                break;
            case com.garvotia.hopes.cura.staging.R.id.assessmentDate:
                // The picker stores the chosen Calendar on the button's tag, and this callback
                // only refreshes the button text from that tag.
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar c = (Calendar) v.getTag(R.string.tag_calendar);
                        assessmentDate.setText(CommonUtils.getFormattedDate(c, CommonFunctions.getUserDateFormat()));
                    }
                }, true);
                break;
            case R.id.reviewByImage:
                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                break;
            case R.id.reviewByLogin:
                FormBuilderHelper.showLoginByInfo(getContext(), v);
                break;
            case R.id.completeByImage:
                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                break;
            case R.id.completeByLogin:
                FormBuilderHelper.showLoginByInfo(getContext(), v);
                break;
            case com.garvotia.hopes.cura.staging.R.id.totalScoreLayout:
                FormBuilderHelper.showScoreTable(getLifecycleActivity(), ScoreInterpretationList);
                break;
            case com.garvotia.hopes.cura.staging.R.id.nextReviewDate:
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) v);
                break;
            // Opens the care plan screen with the resident and the sub-list's menu code, so
            // subListFragment must have been found in onCreate. If the history record has an id,
            // recordID is sent; otherwise the draft's id; otherwise recordID when it is above 0.
            // If none applies, no record id is sent.
            case com.garvotia.hopes.cura.staging.R.id.carePlan:
                Intent intent = new Intent(getContext(), CarePlanActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("WebMenuCode", subListFragment.dynamicFormObj.MenuCode);
                if (data != null && data.RecordID > 0) {
                    intent.putExtra("ASSESSMENT_RECORD_ID", recordID);
                } else if (draftRecord != null && draftRecord.RecordID > 0) {
                    intent.putExtra("ASSESSMENT_RECORD_ID", draftRecord.RecordID);
                } else if (recordID > 0) {
                    intent.putExtra("ASSESSMENT_RECORD_ID", recordID);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Turns the shown record into a new entry: recordID becomes 0, the assessment date becomes
     * today, the next review date and reviewers are cleared, and the edit buttons are shown. The
     * answers in Template are kept, so the next save sends them with RecordID 0.
     */
    void doSaveNew() {
        recordID = 0;
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        nextReviewDate.setText("");
        nextReviewDate.setTag(null);
        bindNextReviewBy("");
        clear.setVisibility(View.VISIBLE);
        carePlan.setVisibility(View.GONE);
        saveDraft.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        saveNew.setVisibility(View.GONE);
    }

    /**
     * Empties every answer, including table and panel columns, resets scores and condition maps,
     * then rebuilds the form from the draft or history record with blank header fields. Nothing
     * happens while Template is still null.
     */
    void doClearData() {
        if (Template != null) {
            scrollView.scrollTo(0, 0);
            for (SDMDynamicFormBuilder.FormBuilderTemplate template : Template) {
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                template.verifiedby = null;
                if (template.TableRowList != null) {
                    for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : template.TableRowList) {
                        if (tableRow.ColumnList != null) {
                            for (SDMDynamicFormBuilder.FormBuilderTemplate subTemplate : tableRow.ColumnList) {
                                subTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                subTemplate.verifiedby = null;
                            }
                        }
                    }
                }
            }
            // The maps are replaced because the rebuild registers every dependent again, and old
            // entries would still hold views removed from the layout.
            selectedScores = new HashMap<>();
            conditionalViews = new HashMap<>();
            conditionalViewTemplates = new HashMap<>();
            displayOtherViewByConditionMap = new HashMap<>();
            calculateTotalScore();
            // The header fields are blanked on the source record itself, and its Template is set
            // to the cleared list, so bindData rebuilds from the emptied answers.
            if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
                draftRecord.FormCategory = "";
                draftRecord.AssessmentDate = "";
                draftRecord.NextReviewByUserIDs = "";
                draftRecord.NextReviewDate = "";
                draftRecord.TotalScore = 0;
                draftRecord.Template = Template;
                bindData(draftRecord);
            } else if (data != null) {
                data.FormCategory = "";
                data.AssessmentDate = "";
                data.NextReviewByUserIDs = "";
                data.NextReviewDate = "";
                data.TotalScore = 0;
                data.Template = Template;
                bindData(data);
            }
        }
    }

    /**
     * Gate before saving. An assessment date is required. A missing next review date or reviewer
     * brings up a question dialog; otherwise validation and saving run straight away.
     */
    void checkValidDate() {
        if (toast != null) {
            toast.cancel();
        }
        if (assessmentDate.getTag(R.string.tag_calendar) == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        } else if (nextReviewDate.getTag(R.string.tag_calendar) == null || Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setMessage(getString(R.string.question_add_next_review));
            // OK does not save: it only names the missing item, with reviewers checked first.
            // Cancel goes on to validate and save without the next review details.
            dialog.setPositiveButton(R.string.option_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
                                toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                                toast.show();
                            } else if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                                toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    });
            dialog.setNegativeButton(R.string.option_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (isValidData()) {
                                saveData();
                            }
                        }
                    });
            dialog.create().show();
        } else {
            if (isValidData()) {
                saveData();
            }
        }
    }

    /**
     * Returns false for an empty form or an unset required category. Each top-level template is
     * checked through FormBuilderHelper.isValidateTemplate, and the first top-level failure
     * returns at once.
     */
    boolean isValidData() {
        if (toast != null) {
            toast.cancel();
        }
        if (Template == null || Template.size() == 0) {
            return false;
        }
        if (!Strings.isEmptyOrWhitespace(formCategory) && Strings.isEmptyOrWhitespace(selectedFormCategory)) {
            toast = Toast.makeText(getContext(), "Please select Form Category", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        boolean canSave = true;
        for (SDMDynamicFormBuilder.FormBuilderTemplate template : Template) {
            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, template)) {
                canSave = false;
                return canSave;
            }
            // A failing column ends only that row's column loop. The remaining rows and templates
            // are still checked before false is returned.
            if (template.TableRowList != null) {
                for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : template.TableRowList) {
                    if (tableRow.ColumnList != null) {
                        for (SDMDynamicFormBuilder.FormBuilderTemplate subTemplate : tableRow.ColumnList) {
                            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, subTemplate)) {
                                canSave = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return canSave;
    }

    /**
     * Builds the save request from the header views and the live Template list and posts it with
     * request code 617. onJSONResponse or onJSONError then stops the progress indicator.
     */
    void saveData() {
        showProgressIndicator();
        SDMDynamicFormBuilder.SDMDynamicFormBuilderSave save = new SDMDynamicFormBuilder.SDMDynamicFormBuilderSave(getContext());
        save.AssessmentDate = CommonUtils.convertClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        save.FormCategory = CommonUtils.convertString(selectedFormCategory);
        save.PatientReferenceNo = theResident.getPatientReferenceNo();
        save.DynamicFormID = dynamicFormID;
        save.RecordID = recordID;
        save.ActiveStatus = saveStatus;
        // The total is parsed back from the text shown in totalScore, so the request carries
        // whatever number that view displays.
        save.TotalScore = CommonUtils.convertDouble(totalScore.getText().toString());
        save.NextReviewByUserIDs = CommonUtils.convertString(selectedNextReviewByUserIDs);
        // The next review date is left unset in the request when the button has no Calendar tag.
        if (nextReviewDate.getTag(R.string.tag_calendar) != null) {
            save.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));
        }
        save.Template = Template;
        JSONWebService.doSaveDynamicFormBuilderRecord(617, this, save);

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {
                case 617:
                    progress.setVisibility(View.GONE);
                    ResponseModel.SaveRecordReturnsLong saveResult = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // A success status with Result 0 or below shows no message and changes nothing
                    // on screen.
                    if (saveResult.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        // Narrowed from long to int. Later saves from this screen send it as
                        // RecordID.
                        recordID = (int) saveResult.Result;
                        // Draft: keep the editing buttons and show the current user and time as
                        // the draft author. Final save: hide Save Draft and the draft info and
                        // show Care Plan.
                        if ("S".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.GONE);
                            saveDraft.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);
                            FormBuilderHelper.showDraftInfo(loginUserName, CommonUtils.converClienttoServer(Calendar.getInstance()), this);
                        } else if ("Y".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.VISIBLE);
                            saveDraft.setVisibility(View.GONE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);
                            draftLayout.setVisibility(View.GONE);
                        }
                        // After a save, the category spinner is enabled only while no category is
                        // chosen.
                        if (formCategorySpinner != null) {
                            FormBuilderHelper.updateFormCategoryEnableStatus(Strings.isEmptyOrWhitespace(selectedFormCategory), formCategorySpinner, getContext());
                        }
                        if (mainCategoryListFragment != null) {
                            mainCategoryListFragment.isRefreshRequired = true;
                        }
                        if (subListFragment != null) {
                            subListFragment.isRefreshRequired = true;
                            subListFragment.currentFormCategory = selectedFormCategory;
                        }
                    }
                    break;
            }
        } else {
            // Failure path. Only codes 603 and 617 show a toast here, using the server message or
            // a default text.
            progress.setVisibility(View.GONE);
            switch (requestCode) {
                case 603:
                case 617:
                    String msg = responseStatus != null ? responseStatus.getMessage() : null;
                    if (Strings.isEmptyOrWhitespace(msg)) {
                        msg = "Failed to save the data, Please try again.";
                    }
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), msg);
                    break;
            }

        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        progress.setVisibility(View.GONE);
        switch (requestCode) {
            case 602:
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to load the data, Please try again.");
                break;
            case 603:
                String msg = responseStatus.getMessage();
                if (Strings.isEmptyOrWhitespace(msg)) {
                    msg = "Failed to save the data, Please try again.";
                }
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), msg);
                break;
            case 617:
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
                break;
        }
    }

    /**
     * Resets the record id, scores and condition maps, then binds the draft if it has templates,
     * else the history record. A draft is editable with draft buttons; a history record with
     * RecordID above 0 shows only Save New and, when enabled, Care Plan; one with RecordID 0 is
     * editable as a new entry.
     */
    void bindData() {
        recordID = 0;
        selectedScores = new HashMap<>();
        conditionalViews = new HashMap<>();
        conditionalViewTemplates = new HashMap<>();
        displayOtherViewByConditionMap = new HashMap<>();
        if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
            clear.setVisibility(View.VISIBLE);
            carePlan.setVisibility(View.GONE);
            saveDraft.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            saveNew.setVisibility(View.GONE);
            bindData(draftRecord);
        } else if (data != null) {
            clear.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            if (isCarePlanEnabled && data.RecordID > 0) {
                carePlan.setVisibility(View.VISIBLE);
            }
            saveDraft.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            save.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            saveNew.setVisibility(data.RecordID > 0 ? View.VISIBLE : View.GONE);
            bindData(data);
        }
    }

    /**
     * Header fields are restored only when the draft has a RecordID above 0. The template rows are
     * built in either case.
     */
    void bindData(SDMDynamicFormBuilder.FormBuilderDraft data) {
        selectedFormCategory = data.FormCategory;
        if (data.RecordID > 0) {
            FormBuilderHelper.showDraftInfo(data.UpdatedBy, data.UpdatedDate, this);
            // An empty or unparsable server date falls back to today for the assessment date,
            // while the next review date is left empty.
            Calendar assessmentDateC = CommonUtils.convertServertoClient(data.AssessmentDate);
            if (assessmentDateC == null) {
                assessmentDateC = Calendar.getInstance();
            }
            Calendar nextReviewDateC = CommonUtils.convertServertoClient(data.NextReviewDate);
            assessmentDate.setTag(R.string.tag_calendar, assessmentDateC);
            assessmentDate.setText(CommonUtils.getFormattedDate(assessmentDateC, CommonFunctions.getUserDateFormat()));
            bindNextReviewBy(data.NextReviewByUserIDs);
            if (nextReviewDateC != null) {
                nextReviewDate.setTag(R.string.tag_calendar, nextReviewDateC);
                nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateC, CommonFunctions.getUserDateFormat()));
            } else {
                nextReviewDate.setTag(null);
                nextReviewDate.setText("");
            }
            FormBuilderHelper.showTotalScoreInfo(data.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);
        }
        if (data.Template != null && data.Template.size() > 0) {
            generateDynamicItems(data.Template);
        }
    }

    /**
     * Unlike the draft overload, this one always restores the header fields, takes recordID and
     * the care plan flag from the record, and shows its stored total before the rows rebuild it.
     */
    void bindData(SDMDynamicFormBuilder.FormBuilderHistory data) {
        recordID = data.RecordID;
        selectedFormCategory = data.FormCategory;
        hasCarePlanUpdated = CommonFunctions.isTrue(data.HasCarePlan);
        Calendar assessmentDateC = CommonUtils.convertServertoClient(data.AssessmentDate);
        if (assessmentDateC == null) {
            assessmentDateC = Calendar.getInstance();
        }
        Calendar nextReviewDateC = CommonUtils.convertServertoClient(data.NextReviewDate);
        assessmentDate.setTag(R.string.tag_calendar, assessmentDateC);
        assessmentDate.setText(CommonUtils.getFormattedDate(assessmentDateC, CommonFunctions.getUserDateFormat()));
        bindNextReviewBy(data.NextReviewByUserIDs);
        if (nextReviewDateC != null) {
            nextReviewDate.setTag(R.string.tag_calendar, nextReviewDateC);
            nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateC, CommonFunctions.getUserDateFormat()));
        } else {
            nextReviewDate.setTag(null);
            nextReviewDate.setText("");
        }
        FormBuilderHelper.showTotalScoreInfo(data.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);
        if (data.Template != null && data.Template.size() > 0) {
            generateDynamicItems(data.Template);
        }
    }

    /**
     * Replaces the stored value, so repeated calls for one question never add up.
     */
    void setSelectedScore(int id, int score) {
        selectedScores.put(id, score);
    }

    /**
     * Sums all stored scores as ints and hands the sum to FormBuilderHelper, which shows the total
     * and its band description. Example: stored scores 3, 0 and 4 give 7.
     */
    void calculateTotalScore() {
        int totalScore = 0;
        Iterator mapIterator = selectedScores.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) mapIterator.next();
            totalScore += (int) mapEntry.getValue();
        }
        FormBuilderHelper.showTotalScoreInfo(totalScore, this.totalScore, scoreDescription, ScoreInterpretationList);
    }

    /**
     * Makes the list the live Template, empties dynamicLayout, disables Clear until building ends,
     * adds the category spinner as the first row and starts the timed build.
     */
    void generateDynamicItems(ArrayList<FormBuilderTemplate> template) {
        Template = template;
        dynamicLayout.removeAllViews();
        clear.setEnabled(false);
        bindFormCategorySelection();
        buildViewSlowly();
    }

    // Adds the form items one by one on the UI thread, pausing briefly between each.
    void buildViewSlowly() {
        // Each template is built on the UI thread in onProgressUpdate after a 100 ms sleep on the
        // background thread. A 30-item form therefore takes about 3 seconds per pass, and the
        // first load runs two passes.
        AsyncTask<Void, FormBuilderTemplate, FormBuilderTemplate> asyncTask = new AsyncTask<Void, FormBuilderTemplate, FormBuilderTemplate>() {
            @Override
            protected void onPreExecute() {
                showProgressIndicator();
                isDataBinding = true;
            }

            @Override
            protected FormBuilderTemplate doInBackground(Void... voids) {
                try {
                    for (int i = 0; i < Template.size(); i++) {
                        // An interrupted sleep is caught and logged, which ends the loop early.
                        // doInBackground still returns normally, so onPostExecute runs.
                        if (isCancelled()) {
                            break;
                        }
                        Thread.sleep(100);
                        publishProgress(Template.get(i));
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(FormBuilderTemplate... values) {
                // Builds nothing once the fragment has been detached or the task cancelled.
                if (isAdded() && !isCancelled()) {
                    FormBuilderTemplate currTemplate = values[0];
                    buildTemplate(currTemplate);
                }
            }

            @Override
            protected void onPostExecute(FormBuilderTemplate formTemplate) {
                if (isAdded()) {
                    try {
                        clear.setEnabled(true);
                        // First pass done: everything is built once more. The first pass ran with
                        // isFirstTime true and registered no dependents, so the second pass
                        // registers them while each Answer from the first pass is already in
                        // place.
                        if (isFirstTime) {
                            isFirstTime = false;
                            generateDynamicItems(Template);
                        } else {
                            // Only the final pass ends data binding, recomputes the total and
                            // hides the progress indicator.
                            isDataBinding = false;
                            calculateTotalScore();
                            hideProgressIndicator();
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Picks the top-level bind method by Type. Type must be non-null because a string switch on
     * null throws, and an unknown type builds nothing.
     */
    void buildTemplate(FormBuilderTemplate formTemplate) {
        switch (formTemplate.Type) {
            case "CHECKBOX":
                bindCheckBox(formTemplate);
                break;
            case "RADIOBUTTON":
                bindRadioButton(formTemplate);
                break;
            case "TEXTBOX":
                bindTextBox(formTemplate);
                break;
            case "TEXTAREA":
                bindTextArea(formTemplate);
                break;
            case "DROPDOWNLIST":
                bindDropDown(formTemplate);
                break;
            case "EMAIL":
                bindEmail(formTemplate);
                break;
            case "PHONE":
                bindPhone(formTemplate);
                break;
            case "NUMBER":
                bindNumber(formTemplate);
                break;
            case "HEADER":
                bindHeading(formTemplate);
                break;
            case "TABLE":
                bindTable(formTemplate);
                break;
            case "FILEPICKER":
                bindFileUpload(formTemplate);
                break;
            case "DATE":
                bindDatePicker(formTemplate);
                break;
            case "TIME":
                bindTimePicker(formTemplate);
                break;
            case "SIGNATURE":
                bindSignature(formTemplate);
                break;
            case "SURVEY":
                bindSurvey(formTemplate);
                break;
            case "PANEL":
                bindPanel(formTemplate);
                break;
        }
    }

    /**
     * Column counterpart of buildTemplate, adding into the given row layout. TABLE and PANEL have
     * no case here, so they are not built inside a column.
     */
    void buildTableTemplate(FormBuilderTemplate formTemplate, LinearLayout tableRowDataView) {
        switch (formTemplate.Type) {
            case "CHECKBOX":
                bindTableCheckBox(formTemplate, tableRowDataView);
                break;
            case "RADIOBUTTON":
                bindTableRadioButton(formTemplate, tableRowDataView);
                break;
            case "TEXTBOX":
                bindTableTextBox(formTemplate, tableRowDataView);
                break;
            case "TEXTAREA":
                bindTableTextArea(formTemplate, tableRowDataView);
                break;
            case "DROPDOWNLIST":
                bindTableDropDown(formTemplate, tableRowDataView);
                break;
            case "EMAIL":
                bindTableEmail(formTemplate, tableRowDataView);
                break;
            case "PHONE":
                bindTablePhone(formTemplate, tableRowDataView);
                break;
            case "NUMBER":
                bindTableNumber(formTemplate, tableRowDataView);
                break;
            case "HEADER":
                bindTableHeading(formTemplate, tableRowDataView);
                break;
            case "FILEPICKER":
                bindTableFileUpload(formTemplate, tableRowDataView);
                break;
            case "DATE":
                bindTableDatePicker(formTemplate, tableRowDataView);
                break;
            case "TIME":
                bindTableTimePicker(formTemplate, tableRowDataView);
                break;
            case "SIGNATURE":
                bindTableSignature(formTemplate, tableRowDataView);
                break;
            case "SURVEY":
                bindTableSurvey(formTemplate, tableRowDataView);
                break;
        }
    }

    /**
     * Adds the category spinner when formCategory holds a comma list. Example: "A,B" becomes
     * "Select,A,B", a saved "B" preselects index 2, and index 0 maps back to "". Errors are logged
     * and leave the form without the spinner.
     */
    void bindFormCategorySelection() {
        if (!Strings.isEmptyOrWhitespace(formCategory)) {
            try {
                View categoryView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_formcategory, null);
                dynamicLayout.addView(categoryView);
                formCategorySpinner = categoryView.findViewById(R.id.spinner);
                // Any name containing "Select" stops the prefix, which also keeps the second pass
                // from adding it twice.
                if (!formCategory.contains("Select")) {
                    formCategory = "Select" + "," + formCategory;
                }
                String[] periodStr = formCategory.split(",");

                // A saved "Select" counts as no category.
                if ("Select".equalsIgnoreCase(selectedFormCategory)) {
                    selectedFormCategory = "";
                }
                int defaultSelection = 0;
                if (!Strings.isEmptyOrWhitespace(selectedFormCategory)) {
                    for (int i = 0; i < periodStr.length; i++) {
                        if (selectedFormCategory.equalsIgnoreCase(periodStr[i])) {
                            defaultSelection = i;
                            break;
                        }
                    }
                }

                ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small, periodStr);
                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                formCategorySpinner.setAdapter(dataAdapter);
                formCategorySpinner.setSelection(defaultSelection);

                // For a saved record, the spinner stays enabled only while nothing beyond the
                // Select entry is chosen.
                if (recordID > 0) {
                    boolean isEnable = defaultSelection <= 0;
                    FormBuilderHelper.updateFormCategoryEnableStatus(isEnable, formCategorySpinner, getContext());
                }

                formCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0) {
                            selectedFormCategory = "";
                        } else {
                            selectedFormCategory = periodStr[i];
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }
    @Deprecated
    void bindLoadingView() {
        loadingView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_loading, null);
        dynamicLayout.addView(loadingView);
    }
    @Deprecated
    void removeLoadingView() {
        if (loadingView != null) {
            dynamicLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    /**
     * Heading row showing the label as plain text. The label is hidden when it is blank or equals
     * the placeholder "Click to edit", ignoring case.
     */
    void bindHeading(FormBuilderTemplate formTemplate) {
        // generateDynamicItems empties dynamicLayout first, so this lookup finds a row only when
        // an earlier template in the same pass used the same QuestionID. That row is then filled
        // again instead of adding a second one.
        View titleView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (titleView == null) {
            titleView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_heading, null);
            titleView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(titleView);
        }

        TextView textView = titleView.findViewById(R.id.textView);
        textView.setText(convertString(formTemplate.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);

        if (Strings.isEmptyOrWhitespace(formTemplate.Label) || "Click to edit".equalsIgnoreCase(formTemplate.Label)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-line text row: label with " *" for required items, hint, length cap, help icon and
     * condition handling. The saved value is shown, and edits reach Answer through
     * FormBuilderHelper.bindTextChangeListener.
     */
    void bindTextBox(FormBuilderTemplate formTemplate) {
        View textBoxView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (textBoxView == null) {
            textBoxView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textview, null);
            textBoxView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(textBoxView);
        }

        TextView textView = textBoxView.findViewById(R.id.textView);
        EditText editText = textBoxView.findViewById(R.id.editText);
        ImageView infoView = textBoxView.findViewById(R.id.info);
        textView.setText((isTrue(formTemplate.Required) ? convertString(formTemplate.Label) + " *" : convertString(formTemplate.Label)));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);
        editText.setHint(convertString(formTemplate.HintText));
        // InputFilter.LengthFilter caps input at AllowedMaxCharacters, and a value of 0 lets no
        // characters in. Example: with 50, a 50-character answer fits and extra typing is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formTemplate.AllowedMaxCharacters)});

        // The help text rides on the icon's tag, and the icon is hidden when the text is blank.
        infoView.setTag(formTemplate.HelpText);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String)view.getTag());
                }
            }
        });
        infoView.setVisibility(Strings.isEmptyOrWhitespace(formTemplate.HelpText) ? View.GONE : View.VISIBLE);
        // Hides the row until its controlling item has the value named by HasValue, and from the
        // second pass on registers the row as that item's dependent.
        displayViewByCondition(formTemplate.WhenFormControl, formTemplate.HasValue, textBoxView, formTemplate);
        setDataForFinalizeDisplay(formTemplate.WhenFormControl, formTemplate.HasValue);

        // The saved text is set before the change listener is attached, so loading it is not
        // reported as an edit. A missing Answer is created so the listener always has one to write
        // into.
        if (formTemplate.Answer != null) {
            editText.setText(convertString(formTemplate.Answer.Value));
        } else {
            formTemplate.Answer = new FormBuilderAnswer();
        }
        FormBuilderHelper.bindTextChangeListener(editText, formTemplate);
    }

    /**
     * Same flow as bindTextBox, using the multi-line layout.
     */
    void bindTextArea(FormBuilderTemplate formTemplate) {
        View textBoxView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (textBoxView == null) {
            textBoxView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textarea, null);
            textBoxView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(textBoxView);
        }

        TextView textView = textBoxView.findViewById(R.id.textView);
        EditText editText = textBoxView.findViewById(R.id.editText);
        ImageView infoView = textBoxView.findViewById(R.id.info);
        textView.setText((isTrue(formTemplate.Required) ? convertString(formTemplate.Label) + " *" : convertString(formTemplate.Label)));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);
        editText.setHint(convertString(formTemplate.HintText));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formTemplate.AllowedMaxCharacters)});

        infoView.setTag(formTemplate.HelpText);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String)view.getTag());
                }
            }
        });
        infoView.setVisibility(Strings.isEmptyOrWhitespace(formTemplate.HelpText) ? View.GONE : View.VISIBLE);
        displayViewByCondition(formTemplate.WhenFormControl, formTemplate.HasValue, textBoxView, formTemplate);
        setDataForFinalizeDisplay(formTemplate.WhenFormControl, formTemplate.HasValue);

        if (formTemplate.Answer != null) {
            editText.setText(convertString(formTemplate.Answer.Value));
        } else {
            formTemplate.Answer = new FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, formTemplate);
    }

    /**
     * Spinner row with "Select" at position 0 and option i at position i+1. The first saved option
     * is matched by name to preselect; Answer is rebuilt from that option, its score is stored,
     * and dependents are updated. Example: options [No 0, Yes 2] with saved "Yes" give index 1,
     * spinner position 2 and score 2.
     */
    void bindDropDown(FormBuilderTemplate formTemplate) {
        View dropDownView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (dropDownView == null) {
            dropDownView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_dropdown, null);
            dropDownView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(dropDownView);
        }

        TextView textView = dropDownView.findViewById(R.id.textView);
        Spinner spinner = dropDownView.findViewById(R.id.spinner);
        final TextView scoreView = dropDownView.findViewById(R.id.score);
        ImageView infoView = dropDownView.findViewById(R.id.info);
        textView.setText((isTrue(formTemplate.Required) ? convertString(formTemplate.Label) + " *" : convertString(formTemplate.Label)));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);

        infoView.setTag(formTemplate.HelpText);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) view.getTag());
                }
            }
        });
        // Spinner and score stay hidden when the template has no options.
        spinner.setVisibility(View.GONE);
        scoreView.setVisibility(View.GONE);
        infoView.setVisibility(Strings.isEmptyOrWhitespace(formTemplate.HelpText) ? View.GONE : View.VISIBLE);
        displayViewByCondition(formTemplate.WhenFormControl, formTemplate.HasValue, dropDownView, formTemplate);
        setDataForFinalizeDisplay(formTemplate.WhenFormControl, formTemplate.HasValue);
        final int defaultSelectedItem;
        {
            int preSetSelection = -1;
            // Options must be present whenever a saved option exists, because the loop reads the
            // list without a null check.
            if (formTemplate.Answer != null && formTemplate.Answer.SelectedOptions != null && formTemplate.Answer.SelectedOptions.size() > 0) {
                FormBuilderSelectedOptions lastSelected = formTemplate.Answer.SelectedOptions.get(0);
                for (FormBuilderOptions option : formTemplate.Options) {
                    if (CommonFunctions.ifStringsSame(lastSelected.OptionName, option.OptionName)) {
                        preSetSelection = formTemplate.Options.indexOf(option);
                        break;
                    }
                }
            }
            defaultSelectedItem = preSetSelection;
        }

        if(formTemplate.Options != null && formTemplate.Options.size() > 0) {
            spinner.setVisibility(View.VISIBLE);
            ArrayList<String> options = new ArrayList<String>();
            options.add("Select");
            for (FormBuilderOptions option : formTemplate.Options) {
                options.add(convertString(option.OptionName));
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small, options);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            if (defaultSelectedItem != -1) {
                spinner.setSelection(defaultSelectedItem + 1);
            }

            // No saved match: start from an empty Answer and a score of 0, and tell dependents the
            // control is empty with forceDisplay true.
            if (defaultSelectedItem == -1) {
                formTemplate.Answer = new FormBuilderAnswer();
                setSelectedScore(formTemplate.QuestionID, 0);
                scoreView.setVisibility(View.GONE);
                calculateTotalScore();
                if (isConditionalControl(formTemplate.ConditionalControlID)) {
                    displayOtherViewByCondition(formTemplate.ConditionalControlID, 0, true, "");
                }
            } else {
                // Answer is replaced and keeps only the matched option's id, name and score. Other
                // saved Answer fields are dropped.
                formTemplate.Answer = new FormBuilderAnswer();
                ArrayList<FormBuilderSelectedOptions> selectedOptionsList = new ArrayList<>();
                FormBuilderSelectedOptions selectedOptions = new FormBuilderSelectedOptions();
                selectedOptions.QuestionID = formTemplate.QuestionID;
                selectedOptions.OptionID = formTemplate.Options.get(defaultSelectedItem).OptionID;
                selectedOptions.OptionName = formTemplate.Options.get(defaultSelectedItem).OptionName;;
                selectedOptions.Score = formTemplate.Options.get(defaultSelectedItem).Score;
                selectedOptionsList.add(selectedOptions);
                formTemplate.Answer.SelectedOptions = selectedOptionsList;
               scoreView.setText(" (" + selectedOptions.Score + ") ");
                // The score label is shown only for scores above 0.
                scoreView.setVisibility(selectedOptions.Score > 0 ? View.VISIBLE : View.GONE);
                setSelectedScore(selectedOptions.QuestionID, selectedOptions.Score);
                calculateTotalScore();
                if (isConditionalControl(formTemplate.ConditionalControlID)) {
                    displayOtherViewByCondition(formTemplate.ConditionalControlID, selectedOptions.Score, true, selectedOptions.OptionName);
                }
            }

            // Position 0 clears the answer and the score. Any other position p stores Options[p-1]
            // as the only selected option. isDataBinding is passed as forceDisplay, so during a
            // build non-matching dependents are hidden without losing their answers.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (i == 0) {
                        formTemplate.Answer = new FormBuilderAnswer();
                        setSelectedScore(formTemplate.QuestionID, 0);
                        scoreView.setVisibility(View.GONE);
                        calculateTotalScore();
                        if (isConditionalControl(formTemplate.ConditionalControlID)) {
                            displayOtherViewByCondition(formTemplate.ConditionalControlID, 0, isDataBinding, "");
                        }
                    } else {
                        if (formTemplate.Answer == null) {
                            formTemplate.Answer = new FormBuilderAnswer();
                        }
                        ArrayList<FormBuilderSelectedOptions> selectedOptionsList = new ArrayList<>();
                        FormBuilderSelectedOptions selectedOptions = new FormBuilderSelectedOptions();
                        selectedOptions.QuestionID = formTemplate.QuestionID;
                        selectedOptions.OptionID = formTemplate.Options.get(i - 1).OptionID;
                        selectedOptions.OptionName = formTemplate.Options.get(i - 1).OptionName;
                        selectedOptions.Score = formTemplate.Options.get(i - 1).Score;
                        selectedOptionsList.add(selectedOptions);
                        formTemplate.Answer.SelectedOptions = selectedOptionsList;

                        scoreView.setText("Score " + selectedOptions.Score);
                        scoreView.setVisibility(selectedOptions.Score > 0 ? View.VISIBLE : View.GONE);
                        setSelectedScore(selectedOptions.QuestionID, selectedOptions.Score);
                        calculateTotalScore();
                        if (isConditionalControl(formTemplate.ConditionalControlID)) {
                            displayOtherViewByCondition(formTemplate.ConditionalControlID, selectedOptions.Score, isDataBinding, selectedOptions.OptionName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    /**
     * Radio row with one button per option. Each button gets its option index as id, so checkedId
     * indexes Options directly. The saved option is checked by name before the listener is
     * attached.
     */
    void bindRadioButton(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_radiobutton, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        RadioGroup radioGroup = (RadioGroup)dynamicView.findViewById(R.id.radioGroup);
        ImageView imageView1 = (ImageView)dynamicView.findViewById(R.id.info);

        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        imageView1.setTag(template.HelpText);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });

        radioGroup.setVisibility(View.GONE);
        imageView1.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Name of the saved answer's option, if it is still among the template's options
        String compare = "";
        // do/while(false) is a block that break can leave early when nothing was saved, which
        // leaves compare as "".
        do {
            if (template.Answer == null || template.Answer.SelectedOptions == null || template.Answer.SelectedOptions.size() <= 0)
                break;

            SDMDynamicFormBuilder.FormBuilderSelectedOptions savedOption = template.Answer.SelectedOptions.get(0);

            for (SDMDynamicFormBuilder.FormBuilderOptions option : template.Options
                 ) {
                if(CommonFunctions.ifStringsSame(savedOption.OptionName, option.OptionName)) {
                    compare = option.OptionName;
                    break;
                }
            }


        } while (false);


        if (template.Options != null && template.Options.size() > 0) {
            radioGroup.setVisibility(View.VISIBLE);
            for (SDMDynamicFormBuilder.FormBuilderOptions option:
                 template.Options) {
                RadioButton radioButton = new RadioButton(this.getContext());
                radioButton.setId(template.Options.indexOf(option));
                String scoreDisplay = "";
                if (option.Score > 0)
                    scoreDisplay = " (" + option.Score + ") ";
                radioButton.setText(CommonUtils.convertString(option.OptionName) + scoreDisplay);
                // The matching button is checked before it is added, and the group listener is
                // attached only after the loop. Restoring the saved choice therefore keeps the
                // saved Answer and only stores the score and updates dependents.
                if (CommonFunctions.ifStringsSame(option.OptionName, compare))
                {
                    radioButton.setChecked(true);
                    setSelectedScore(template.QuestionID, option.Score);
                    calculateTotalScore();
                    if (isConditionalControl(template.ConditionalControlID))
                        displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
                }
                radioGroup.addView(radioButton);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Builds a one-item SelectedOptions from Options[checkedId] and stores that
                    // option's score for this question.
                    if (template.Answer == null)
                        template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> selected = new ArrayList<>();
                    SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                    options.QuestionID = template.QuestionID;
                    options.OptionID = template.Options.get(checkedId).OptionID;
                    options.OptionName = template.Options.get(checkedId).OptionName;
                    options.Score = template.Options.get(checkedId).Score;
                    selected.add(options);
                    template.Answer.SelectedOptions = selected;

                    setSelectedScore(options.QuestionID, options.Score);
                    calculateTotalScore();

                    // While the group's tag is null or TAG_DATA_BINDING, the chosen button is
                    // checked again and the tag set. The TAG_LISTENER_BINDING set by
                    // clearConditionalAnswer skips this step.
                    if ((radioGroup.getTag() == null) || ("TAG_DATA_BINDING".equalsIgnoreCase(radioGroup.getTag().toString()))){
                        ((RadioButton)radioGroup.findViewById(checkedId)).setChecked(true);
                        radioGroup.setTag("TAG_DATA_BINDING");
                    }

                    if (isConditionalControl(template.ConditionalControlID))
                        displayOtherViewByCondition(template.ConditionalControlID, options.Score, isDataBinding, options.OptionName);
                }
            });
        }
    }

    /**
     * Check box row with one box per option, each tagged with its option index. Saved options
     * matched by name are checked, and their scores are summed into the question's score. Example:
     * option scores 1, 2 and 4 with the first and last saved give 5.
     */
    void bindCheckBox(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_checkbox, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }


        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        LinearLayout linearLayout = (LinearLayout)dynamicView.findViewById(R.id.dynamicLayout);
        ImageView imageView2 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);

        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        imageView2.setTag(template.HelpText);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        linearLayout.setVisibility(View.GONE);
        imageView2.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Options != null && template.Options.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            int totalSelected = 0;

            for (final SDMDynamicFormBuilder.FormBuilderOptions option:
                    template.Options) {
                final CheckBox checkBox = new CheckBox(this.getContext());
                checkBox.setTag(template.Options.indexOf(option));
                String scoreDisplay = "";
                if (option.Score > 0)
                    scoreDisplay = " (" + option.Score + ") ";
                checkBox.setText(CommonUtils.convertString(option.OptionName) + scoreDisplay);
                linearLayout.addView(checkBox);
                // selectedValue restarts at 0 for each option, so the dependent update passes only
                // this option's score. A name saved twice adds its score twice.
                int selectedValue = 0;
                if (template.Answer != null && template.Answer.SelectedOptions != null) {
                    for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selOption :
                            template.Answer.SelectedOptions) {
                        if (CommonFunctions.ifStringsSame(selOption.OptionName, option.OptionName)) {
                            checkBox.setChecked(true);
                            selectedValue += option.Score;

                            if (isConditionalControl(template.ConditionalControlID))
                                displayOtherViewByCondition(template.ConditionalControlID, selectedValue, true, option.OptionName);
                        }
                    }
                }

                // Stored after every option with the running sum, so the value left after the loop
                // is the full total.
                totalSelected += selectedValue;
                setSelectedScore(template.QuestionID, totalSelected);
                calculateTotalScore();

                // Checking adds Options[index] to SelectedOptions, creating the list when it is
                // missing or empty. Unchecking removes the first entry with the same OptionID. The
                // question's score is then the sum of all selected options.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (template.Answer == null)
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        int optionIndex = (int)checkBox.getTag();

                        if (isChecked) {
                            if (template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
                                SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                options.QuestionID = template.QuestionID;
                                options.OptionID = template.Options.get(optionIndex).OptionID;
                                options.OptionName = template.Options.get(optionIndex).OptionName;
                                options.Score = template.Options.get(optionIndex).Score;
                                template.Answer.SelectedOptions.add(options);
                            } else {
                                ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> selected = new ArrayList<>();
                                SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                options.QuestionID = template.QuestionID;
                                options.OptionID = template.Options.get(optionIndex).OptionID;
                                options.OptionName = template.Options.get(optionIndex).OptionName;
                                options.Score = template.Options.get(optionIndex).Score;
                                selected.add(options);
                                template.Answer.SelectedOptions = selected;
                            }
                        } else {
                            int position = -1;
                            for (SDMDynamicFormBuilder.FormBuilderSelectedOptions options:
                                    template.Answer.SelectedOptions) {
                                if (options.OptionID == template.Options.get(optionIndex).OptionID) {
                                    position = template.Answer.SelectedOptions.indexOf(options);
                                    break;
                                }
                            }

                            if (position != -1)
                                template.Answer.SelectedOptions.remove(position);
                        }

                        // The tag still holds the Integer option index here, so this block runs
                        // only if the tag has since become null or a string.
                        if ((checkBox.getTag() == null) || ("TAG_DATA_BINDING".equalsIgnoreCase(checkBox.getTag().toString()))){
                            checkBox.setChecked(isChecked);
                            checkBox.setTag("TAG_DATA_BINDING");
                            checkBox.invalidate();
                        }

                        // displayOtherViewByCondition runs once per selected option with the
                        // running sum. The last call, carrying the full sum and the last option's
                        // name, sets each dependent's final state.
                        int selectedValue = 0;
                        for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selOption:
                                template.Answer.SelectedOptions) {
                            selectedValue += selOption.Score;

                            if (isConditionalControl(template.ConditionalControlID))
                                displayOtherViewByCondition(template.ConditionalControlID, selectedValue, isDataBinding, selOption.OptionName);
                        }

                        setSelectedScore(template.QuestionID, selectedValue);
                        calculateTotalScore();
                    }
                });
            }
        }
    }

    /**
     * Email row following the bindTextBox flow, but without a length cap.
     */
    void bindEmail(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_email, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        EditText editText = (EditText)dynamicView.findViewById(R.id.editText);
        ImageView imageView3 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));
        imageView3.setTag(template.HelpText);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        imageView3.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    /**
     * Phone row. The hint is PhoneNumberFormat when set, else HintText. Input is formatted by
     * PhoneNumberFormattingTextWatcher, and the formatted text is copied into Answer.Value on each
     * change.
     */
    void bindPhone(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_phone, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        final EditText editText = (EditText)dynamicView.findViewById(R.id.editText);
        ImageView imageView4 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        if (!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat)) {
            editText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
        } else if (!Strings.isEmptyOrWhitespace(template.HintText)) {
            editText.setHint(CommonUtils.convertString(template.HintText));
        }

        imageView4.setTag(template.HelpText);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        imageView4.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // The saved value is set before the watcher is added, so loading it neither reformats nor
        // rewrites it.
        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                template.Answer.Value = editText.getText().toString();
            }
        });
    }

    /**
     * Number row following the bindTextBox flow without a length cap, relying on the number layout
     * for input type.
     */
    void bindNumber(SDMDynamicFormBuilder.FormBuilderTemplate template) {

        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_number, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        EditText editText = (EditText)dynamicView.findViewById(R.id.editText);
        ImageView imageView5 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        imageView5.setTag(template.HelpText);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        imageView5.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, template);
    }


    /**
     * Attachment row. A saved attachment URL is shown by name and downloaded, so its encrypted
     * content sits in Answer.EncryptedFileString for the next save. The three buttons point the
     * shared attachment fields and currentTemplate at this row before starting the camera, gallery
     * or file picker.
     */
    void bindFileUpload(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        View fileUpload = dynamicLayout.findViewById(template.QuestionID);
        if (fileUpload == null) {
            fileUpload = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_fileupload, null);
            fileUpload.setId(template.QuestionID);
            dynamicLayout.addView(fileUpload);
        }

        TextView textView = (TextView) fileUpload.findViewById(R.id.textView);

        LinearLayout attachmentLayout = (LinearLayout) fileUpload.findViewById(R.id.attachmentLayout);
        ImageView imageView = (ImageView) fileUpload.findViewById(R.id.imageView);
        final TextView fileName = (TextView) fileUpload.findViewById(com.garvotia.hopes.cura.staging.R.id.fileName);
        final TextView fileSize = (TextView) fileUpload.findViewById(R.id.fileSize);

        Button takePhoto = (Button) fileUpload.findViewById(R.id.takePhoto);
        Button selectPhoto = (Button) fileUpload.findViewById(R.id.selectPhoto);
        Button selectFile = (Button) fileUpload.findViewById(com.garvotia.hopes.cura.staging.R.id.selectFile);
        ImageView info = (ImageView) fileUpload.findViewById(R.id.info);

        // The label lists the allowed extensions. Example: "Photo" with "pdf,jpg" becomes
        // "Photo\nAllowed File (pdf,jpg )".
        String lableString = CommonUtils.convertString(template.Label) +
                ("\nAllowed File (" + template.AllowedFileExtensions + " )");

        textView.setText(CommonFunctions.isTrue(template.Required) ? lableString + " *" : lableString);

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });


        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, fileUpload, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL))
        {
            fileName.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(
                    template.Answer.FileDownloadURL)));

            // isImageFile is given the file name taken from the URL. It decides between an image
            // preview download and a plain file download.
            String fileExtension = CommonUtils.getFileNameFromDownloadURL(
                    template.Answer.FileDownloadURL);

            if(CommonUtils.isImageFile(fileExtension)){
                // When the image arrives, it is encoded to Base64 and encrypted into
                // EncryptedFileString.
                CommonUtils.loadImageView2(getContext(), template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
                    @Override
                    public void ImageDownloaded(String url, Bitmap bitmap, Object userData) {
                        String base64StringFromBitmap = CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity());
                        template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(base64StringFromBitmap);
                    }
                });
            }else{
                imageView.setImageResource(R.drawable.ic_file_black_24dp);
                CommonUtils.downloadFile(getContext(), template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
                    @Override
                    public void onDownloadFinish(String encryptedString) {
                        template.Answer.EncryptedFileString = encryptedString;
                    }
                });
            }

            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this ,template);
                }
            });

            // The saved attachment's extension is recorded as .jpg.
            template.Answer.FileExtension = ".jpg";
        }


        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // currentTemplate and the attachment fields are overwritten on each click, so the
                // next onActivityResult writes to this row.
                currentTemplate = template;

                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
                DynamicFormBuilderEntryFragment.this.attachmentImageView = imageView;
                DynamicFormBuilderEntryFragment.this.attachmentFileName = fileName;
                DynamicFormBuilderEntryFragment.this.attachmentFileSize = fileSize;

                FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_TAKEPHOTO_INTENT);
            }
        });

        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTemplate = template;

                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
                DynamicFormBuilderEntryFragment.this.attachmentImageView = imageView;
                DynamicFormBuilderEntryFragment.this.attachmentFileName = fileName;
                DynamicFormBuilderEntryFragment.this.attachmentFileSize = fileSize;

                FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_SELECTPHOTO_INTENT);
            }
        });

        selectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTemplate = template;

                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
                DynamicFormBuilderEntryFragment.this.attachmentImageView = imageView;
                DynamicFormBuilderEntryFragment.this.attachmentFileName = fileName;
                DynamicFormBuilderEntryFragment.this.attachmentFileSize = fileSize;
                // Kept on the fragment and passed to the file picker together with the request
                // code.
                DynamicFormBuilderEntryFragment.this.AllowedFileExtensions = template.AllowedFileExtensions ;

                FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_SELECTFILE_INTENT, AllowedFileExtensions);
            }
        });

    }

    /**
     * Signature row. A saved encrypted image in Answer.Value is decrypted and shown with its
     * verifier, and a login-only verification shows just the verifier. The sign button hands this
     * row's views to the request-100 result.
     */
    void bindSignature(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {
        View view = dynamicLayout.findViewById(template.QuestionID);
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_signature, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        ImageView completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        TextView completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        ImageView completeBySign = (ImageView) view.findViewById(R.id.completeBySign);
        ImageView info = (ImageView) view.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *": CommonUtils.convertString(template.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });

        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTemplate = template;

                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;

                FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission, 100);

            }
        });

        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.Value))
        {
            completeByImage.setVisibility(View.VISIBLE);
            completeByLogin.setVisibility(View.VISIBLE);

            // Decrypts the saved value and decodes it as URL-safe Base64 into the bitmap shown in
            // the row.
            Bitmap bitmap = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(template.Answer.Value));

            completeByImage.setImageBitmap(bitmap);

            completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

            // Copies the verifier, the still-encrypted value and the template's AssessmentDate
            // into Answer, so a save sends them again.
            template.Answer.Verifiedby = template.verifiedby;

            template.Answer.EncryptedFileString = template.Answer.Value;
            template.Answer.UpdatedDate = template.AssessmentDate;

            completeByImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.showLocalImageDialog(getLifecycleActivity(), bitmap);
                }
            });
        }else if(!Strings.isEmptyOrWhitespace(template.verifiedby)){

            // No saved image but a verifier: only the login text is restored, and an Answer is
            // created to carry it.
            completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

            if(template.Answer == null) {
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
            }

            template.Answer.Verifiedby = template.verifiedby;

            template.Answer.UpdatedDate = template.AssessmentDate;
        }
    }

    /**
     * Time row keeping the value as two formatted parts joined by ':'. Picking a time writes
     * Answer.Value and updates dependents. A saved value is parsed back onto the button's tag and
     * text. Example: "14:30" becomes hour 14, minute 30.
     */
    void bindTimePicker(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        View view = dynamicLayout.findViewById(template.QuestionID);
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_timepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        final Button timePicker = (Button) view.findViewById(R.id.timePicker);
        ImageView info = (ImageView) view.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *": CommonUtils.convertString(template.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });

        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // The picker puts the chosen Calendar on the button's tag, and nothing is
                        // stored while that tag is missing.
                        if ((view.getTag(R.string.tag_calendar) != null))
                        {
                            Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int min = calendar.get(Calendar.MINUTE);

                            if (template.Answer == null) {
                                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                            }

                            template.Answer.Value = CommonUtils.formatTime(hour) + ":" + CommonUtils.formatTime(min);

                            if (isConditionalControl(template.ConditionalControlID))
                                displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);
                        }
                    }

                });
            }
        });

        // A value without ':' or with non-numeric parts throws inside the try; the error is logged
        // and the button stays empty.
        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.Value)){
            try {
                // stored value has the form "HH:mm"
                String[] values = template.Answer.Value.split(":");
                int hour = Integer.valueOf(values[0]);
                int min = Integer.valueOf(values[1]);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);

                timePicker.setTag(R.string.tag_calendar, calendar);
                timePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));

                if (isConditionalControl(template.ConditionalControlID))
                    displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);


            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }

    }

    /**
     * Date row storing the form given by convertClienttoServerDate. Unlike the time row, picking a
     * date does not update dependents.
     */
    void bindDatePicker(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        View view = dynamicLayout.findViewById(template.QuestionID);
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_datepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        final Button datePicker = (Button) view.findViewById(R.id.datePicker);
        ImageView info = (ImageView) view.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *": CommonUtils.convertString(template.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });

        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDatePicker(getContext(), datePicker,new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        if ((view.getTag(R.string.tag_calendar) != null))
                        {
                            Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                            if (template.Answer == null) {
                                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                            }
                            template.Answer.Value = CommonUtils.convertClienttoServerDate(calendar);

                        }
                    }

                },false);
            }
        });

        // The saved value is turned back into a Calendar with convertServertoClient2, and any
        // failure is logged.
        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.Value)){
            try {
                Calendar calendar = CommonUtils.convertServertoClient2(template.Answer.Value);
                datePicker.setTag(R.string.tag_calendar, calendar);

                datePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }

    }

    /**
     * Table row: the title is hidden, one column strip is inflated per TableRowList entry, and
     * each column template is built into it by buildTableTemplate. Column views get no QuestionID
     * id, so they are always new views.
     */
    void bindTable(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        View table = dynamicLayout.findViewById(template.QuestionID);
        if (table == null) {
            table = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table, null);
            table.setId(template.QuestionID);
            dynamicLayout.addView(table);
        }

        TextView textView = (TextView) table.findViewById(R.id.textView);
        LinearLayout dynamicRowsLayout = (LinearLayout) table.findViewById(R.id.dynamicRowsLayout);

        textView.setVisibility(View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, table, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if(template.TableRowList!=null && template.TableRowList.size()>0){
            for (SDMDynamicFormBuilder.FormBuilderTableRowList itemRow :
                    template.TableRowList) {
                View columnView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table_columns, null);
                dynamicRowsLayout.addView(columnView);

                LinearLayout dynamicColumnsLayout = (LinearLayout) columnView.findViewById(R.id.dynamicColumnsLayout);

                if(itemRow.ColumnList!=null && itemRow.ColumnList.size()>0){
                    for (SDMDynamicFormBuilder.FormBuilderTemplate itemTemplate : itemRow.ColumnList) {
                        buildTableTemplate(itemTemplate, dynamicColumnsLayout);
                    }
                }
            }
        }

    }

    /**
     * Survey row: one question block per SurveyQuestions entry, with a radio button per option
     * tagged with its name and labelled with its score. Saved answers are not checked again here.
     */
    void bindSurvey(final SDMDynamicFormBuilder.FormBuilderTemplate template) {

        View mainView = dynamicLayout.findViewById(template.QuestionID);
        if(mainView == null) {
            mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
            mainView.setId(template.QuestionID);
            dynamicLayout.addView(mainView);
        }

        TextView textView = (TextView) mainView.findViewById(R.id.textView);
        final LinearLayout dynamicSurveyLayout = (LinearLayout) mainView.findViewById(R.id.dynamicLayout);
        final ImageView infoImageView = (ImageView) mainView.findViewById(R.id.info);

        textView.setText( (CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label)) );
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, mainView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if(template.SurveyQuestions != null && template.SurveyQuestions.size() > 0) {

            for (SDMDynamicFormBuilder.FormBuilderSurveyQuestions questions : template.SurveyQuestions) {

                View surveyView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);
                dynamicSurveyLayout.addView(surveyView);

                TextView questionTextView = (TextView) surveyView.findViewById(R.id.question);
                final RadioGroup surveyRadioGroup = (RadioGroup) surveyView.findViewById(R.id.radioGroup);

                questionTextView.setText(CommonUtils.convertString(questions.QuestionName));

                if (questions.Options != null && questions.Options.size() > 0) {

                    for (SDMDynamicFormBuilder.FormBuilderOptions options : questions.Options) {

                        RadioButton radioButton = new RadioButton(getContext());
                        radioButton.setTag(CommonUtils.convertString(options.OptionName));
                        radioButton.setText(CommonUtils.convertString(options.OptionName) + " (" + options.Score + ") ");

                        surveyRadioGroup.addView(radioButton);
                    }

                    surveyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // The list is rebuilt from every question row each time any group
                            // changes. It holds one entry per answered question, in row order, and
                            // unanswered questions are left out. template.Answer is created first
                            // if it is missing.
                            if (template.Answer == null) {
                                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                            }
                            template.Answer.SelectedOptions = new ArrayList<>();

                            for(int i=0; i<dynamicSurveyLayout.getChildCount(); i++) {

                                // getCheckedRadioButtonId returns -1 when no button is checked,
                                // and findViewById(-1) gives null, so that question is skipped.
                                RadioGroup radioGroup = (RadioGroup) dynamicSurveyLayout.getChildAt(i).findViewById(R.id.radioGroup);
                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

                                if(radioButton != null && radioButton.getTag() != null) {

                                    String selectedOption = (String)radioButton.getTag();

                                    SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions(selectedOption);
                                    template.Answer.SelectedOptions.add(options);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Panel row, like bindTable but with panel column layouts. The label text is set and then
     * hidden.
     */
    void bindPanel(final SDMDynamicFormBuilder.FormBuilderTemplate template) {

        View mainView = dynamicLayout.findViewById(template.QuestionID);
        if (mainView == null) {
            mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
            mainView.setId(template.QuestionID);
            dynamicLayout.addView(mainView);
        }

        TextView textView = (TextView) mainView.findViewById(R.id.textView);
        LinearLayout tableLayout = (LinearLayout) mainView.findViewById(R.id.dynamicRowsLayout);

        textView.setText((CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label)));
        textView.setVisibility(View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, mainView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.TableRowList != null && template.TableRowList.size() > 0) {

            for (SDMDynamicFormBuilder.FormBuilderTableRowList rowList : template.TableRowList) {

                View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);

                tableLayout.addView(rowView);
                LinearLayout columnLayout = (LinearLayout) rowView.findViewById(R.id.dynamicColumnsLayout);

                if (rowList.ColumnList != null && rowList.ColumnList.size() > 0) {

                    for (SDMDynamicFormBuilder.FormBuilderTemplate columnTemplate : rowList.ColumnList) {
                        buildTableTemplate(columnTemplate, columnLayout);
                    }
                }
            }
        }
    }

    /**
     * Result of the permission request made with requestCodeWritePermission. When the first result
     * is granted, the sign dialog is opened again with request code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == requestCodeWritePermission) {
            if (permissions.length != 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FormBuilderHelper.showSignDialog(this, requestCodeWritePermission, 100);
            }
        }
    }

    /**
     * Routes picker and sign results to currentTemplate and to the views stored by the last button
     * click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // photo written to mNewImagePath
            case PHOTOEDITOR_TAKEPHOTO_INTENT:

                // A cancelled capture leaves the row untouched.
                if (resultCode == Activity.RESULT_OK) {
                    processPhoto(mNewImagePath);
                }
                break;

            // image picked by uri
            case PHOTOEDITOR_SELECTPHOTO_INTENT:

                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

                    final Uri uri = data.getData();
                    String filepath = MediaUtilFunctions.getRealPathFromURI(getLifecycleActivity(), uri);

                    // No file path for the picked URI: the image is shown from the URI, read back
                    // from the image view as bytes and named "IMG_<millis>.jpg". Only the raw
                    // bytes and the name are stored, not EncryptedFileString.
                    if (Strings.isEmptyOrWhitespace(filepath)) {

                        mNewImagePath = "";

                        attachmentImageView.setImageURI(uri);
                        attachmentImageView.invalidate();

                        Bitmap bitmap = CommonUtils.getBitmapFromImageView(attachmentImageView);
                        byte[] bmpBytes = CommonUtils.getBytesFromBitmap(bitmap, getLifecycleActivity());

                        String fileName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

                        attachmentFileName.setText(fileName);
                        attachmentFileSize.setText(CommonFunctions.getFileSizeWithUnit(bmpBytes.length));

                        currentTemplate.Answer.uiFileName = fileName;
                        currentTemplate.Answer.uiFileBytes = bmpBytes;

                    } else {

                        // With a real path, the image is copied to mNewImagePath and handled like
                        // a camera photo.
                        MediaUtilFunctions.copyFile(filepath, mNewImagePath);

                        processPhoto(mNewImagePath);
                    }
                }
                break;

            // file attachment picked
            case PHOTOEDITOR_SELECTFILE_INTENT:

                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

                    final Uri uri = data.getData();

                    try {

                        // Reads the whole file into memory before the size check.
                        byte[] fileBytes = MediaUtilFunctions.getBytes(getContext().getContentResolver().openInputStream(uri));

                        // The cap is 10,240,000 bytes (10,000 KiB). A file of exactly that size is
                        // refused, and nothing is stored for it.
                        if (fileBytes.length >= 10240000) {
                            Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String filePath = MediaUtilFunctions.getFilePathCompatibility(getLifecycleActivity(), uri);
                        // The extension comes from the resolved path, or from the MIME type when
                        // no path is found, and a missing leading dot is added. Example: "pdf"
                        // becomes ".pdf" and the name "FILE_<millis>.pdf".
                        String extension = MediaUtilFunctions.getFilenameFromFilePath(Strings.isEmptyOrWhitespace(filePath) ? getContext().getContentResolver().getType(uri) : filePath);

                        if(!extension.startsWith(".")) {
                            extension = "." + extension;
                        }

                        String fileName = "FILE_" + Calendar.getInstance().getTimeInMillis() + extension;

                        // jpg, jpeg and png files get a preview that opens in the image dialog.
                        // Other files show a file icon and open in an outside viewer app when one
                        // resolves.
                        if (extension.endsWith(".jpg") || extension.endsWith(".jpeg") || extension.endsWith(".png")) {

                            attachmentImageView.setImageURI(uri);
                            attachmentImageView.invalidate();

                            // shows the attached image in the sign image dialog
                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    v.setTag(R.string.tag_id_7, CommonUtils.getBitmapFromImageView(attachmentImageView));

                                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                                }
                            });

                        } else {

                            attachmentImageView.setImageResource(R.drawable.ic_file_black_24dp);
                            attachmentImageView.invalidate();

                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String filePath = MediaUtilFunctions.getFilePathCompatibility(getContext(), uri);

                                    if (!Strings.isEmptyOrWhitespace(filePath)) {

                                        Intent pdfIntent = CommonUtils.getDocumentReaderIntent(new File(filePath));

                                        if (pdfIntent.resolveActivity(getContext().getPackageManager()) != null) {

                                            startActivity(pdfIntent);

                                        } else {
                                            Toast.makeText(getContext(), "No suitable app found to view the file!", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(getContext(), "Cannot view the selected file!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        attachmentFileName.setVisibility(View.VISIBLE);
                        attachmentFileSize.setVisibility(View.VISIBLE);

                        attachmentFileName.setText(fileName);
                        attachmentFileSize.setText(CommonFunctions.getFileSizeWithUnit(fileBytes.length));

                        currentTemplate.Answer.uiFileName = fileName;
                        currentTemplate.Answer.uiFileBytes = fileBytes;
                        currentTemplate.Answer.FileExtension = extension;

                        // The Base64 of the raw bytes is encrypted into EncryptedFileString. If
                        // that fails, the name, bytes and extension are still kept and a toast
                        // asks the user to try again.
                        try {
                            String bytesString = Base64.encodeToString(fileBytes, Base64.DEFAULT);

                            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(bytesString);

                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.getMessage(), e);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                break;

            // result of the sign dialog: login verification or drawn signature
            case 100:

                // Applied only while the fragment is attached and the sign views from the last
                // click are still set.
                if (resultCode == Activity.RESULT_OK && data != null && isAdded() && selectedImageView != null && selectedLoginBy != null) {

                    // Login verification: shows the display name and time, records the verifier,
                    // updater and time in Answer, and clears any drawn signature and file bytes.
                    // The "userID" extra goes to UpdatedBy and "userName" to Verifiedby.
                    if (data.getBooleanExtra("isLogin", false)) {

                        String updatedBy = data.getStringExtra("userID");
                        final String userID = data.getStringExtra("userName");
                        final String name = data.getStringExtra("userDisplayName");

                        final Calendar selectedDateCalendar = Calendar.getInstance();
                        final String dateStr = CommonUtils.getFormattedDate(selectedDateCalendar, CommonFunctions.getUserDateTimeFormat());
                        String description = name + "\n" + dateStr;

                        selectedLoginBy.setText(description);
                        selectedLoginBy.setTag(R.string.tag_id, userID);
                        selectedLoginBy.setTag(R.string.tag_id_2, name);
                        selectedLoginBy.setTag(R.string.tag_id_3, selectedDateCalendar);
                        selectedLoginBy.setVisibility(View.VISIBLE);

                        selectedImageView.setTag(R.string.tag_id, null);
                        selectedImageView.setTag(R.string.tag_id_2, null);
                        selectedImageView.setTag(R.string.tag_id_3, null);
                        selectedImageView.setTag(R.string.tag_id_4, null);
                        selectedImageView.setTag(R.string.tag_id_5, null);
                        selectedImageView.setVisibility(View.GONE);

                        currentTemplate.Answer.Verifiedby = userID;
                        currentTemplate.Answer.UpdatedBy = updatedBy;
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(selectedDateCalendar);

                        currentTemplate.Answer.uiFileName = "";
                        currentTemplate.Answer.uiFileBytes = null;

                        selectedLoginBy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUIFunctions.showAlertDialog(getContext(), "", dateStr);
                            }
                        });

                    } else {

                        // Drawn signature: shows the image file, stores the verifier, updater and
                        // time, and encrypts the PNG data-URI header plus the Base64 image into
                        // EncryptedFileString. The raw bytes go to uiFileBytes under a
                        // "SIGN_<millis>.jpg" name.
                        String updatedBy = data.getStringExtra("userID");
                        final String verifiedBy = data.getStringExtra("userName");
                        final String name = data.getStringExtra("userDisplayName");
                        final Calendar selectedDateCalendar = (Calendar) data.getSerializableExtra("calendar");
                        final String signStatus = data.getStringExtra("signature");
                        final String filePath = data.getStringExtra("filePath");

                        CommonUIFunctions.displayImageFromFile(selectedImageView, filePath);

                        selectedImageView.setTag(R.string.tag_id, verifiedBy);
                        selectedImageView.setTag(R.string.tag_id_2, name);
                        selectedImageView.setTag(R.string.tag_id_3, selectedDateCalendar);
                        selectedImageView.setTag(R.string.tag_id_4, signStatus);
                        selectedImageView.setTag(R.string.tag_id_5, filePath);
                        selectedImageView.setVisibility(View.VISIBLE);

                        selectedLoginBy.setTag(R.string.tag_id, null);
                        selectedLoginBy.setTag(R.string.tag_id_2, null);
                        selectedLoginBy.setTag(R.string.tag_id_3, null);
                        selectedLoginBy.setVisibility(View.GONE);

                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                        byte[] bmpBytes = CommonUtils.getBytesFromBitmap(bitmap, getLifecycleActivity());
                        String fileName = "SIGN_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

                        currentTemplate.Answer.Verifiedby = verifiedBy;
                        currentTemplate.Answer.UpdatedBy = updatedBy;
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(selectedDateCalendar);

                        String bitmapString = "data:image/png;base64," + CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity());
                        currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(bitmapString);

                        currentTemplate.Answer.uiFileName = fileName;
                        currentTemplate.Answer.uiFileBytes = bmpBytes;

                        selectedImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                v.setTag(R.string.tag_id_2, name);
                                v.setTag(R.string.tag_id_3, selectedDateCalendar);
                                v.setTag(R.string.tag_id_5, filePath);

                                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Shows the photo at filePath in the current row and stores its bytes, an "IMG_<millis>.jpg"
     * name, the .jpg extension and the encrypted Base64 image on currentTemplate.Answer. An
     * exception, such as an undecodable file, stops the work there and resets mNewImagePath.
     */
    private void processPhoto(String filePath) {

        try {

            attachmentImageView.getWidth();
            attachmentImageView.getHeight();

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            final Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmOptions);

            attachmentImageView.setImageBitmap(bitmap);
            attachmentImageView.invalidate();

            Bitmap actualBitmap = BitmapFactory.decodeFile(filePath);

            byte[] bmpBytes = CommonUtils.getBytesFromBitmap(actualBitmap, getLifecycleActivity());
            String fileName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

            currentTemplate.Answer.uiFileBytes = bmpBytes;
            currentTemplate.Answer.uiFileName = fileName;
            currentTemplate.Answer.FileExtension = ".jpg";

            String bitmapString = CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity());
            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(bitmapString);

            attachmentFileName.setVisibility(View.VISIBLE);
            attachmentFileSize.setVisibility(View.VISIBLE);

            attachmentFileName.setText(fileName);
            attachmentFileSize.setText(CommonFunctions.getFileSizeWithUnit(bmpBytes.length));

            attachmentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    v.setTag(R.string.tag_id_7, bitmap);

                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                }
            });

        } catch (Exception e) {
            mNewImagePath = "";
        }
    }

    /**
     * Column heading: label text with the required-label handling and no help icon.
     */
    void bindTableHeading(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout parentLayout) {

        View mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_heading, null);
        parentLayout.addView(mainView);

        TextView textView = (TextView) mainView.findViewById(R.id.textView);

        textView.setText(CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
    }

    /**
     * Column text box with the same rules as bindTextBox, except that it is always appended as a
     * new view.
     */
    void bindTableTextBox(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout parentLayout) {

        View mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_textview, null);
        parentLayout.addView(mainView);

        TextView textView = (TextView) mainView.findViewById(R.id.textView);
        EditText editText = (EditText) mainView.findViewById(R.id.editText);
        ImageView infoImageView = (ImageView) mainView.findViewById(R.id.info);

        textView.setText( ( CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label) ) );
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, mainView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if(template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

	/**
	 * Column text area with the same rules as bindTextArea, always appended as a new view.
	 */
	void bindTableTextArea(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_textarea, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		EditText editText = view.findViewById(R.id.editText);
		ImageView info = view.findViewById(R.id.info);

		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		editText.setHint(convertString(template.HintText));
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if (template.Answer != null) {
			editText.setText(convertString(template.Answer.Value));
		} else {
			template.Answer = new FormBuilderAnswer();
		}
		FormBuilderHelper.bindTextChangeListener(editText, template);
	}

	/**
	 * Column dropdown with the same flow and position mapping as bindDropDown. The label is shown
	 * only when LabelRequired is true.
	 */
	void bindTableDropDown(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_dropdown, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		Spinner spinner = view.findViewById(R.id.spinner);
		TextView score = view.findViewById(R.id.score);
		ImageView info = view.findViewById(R.id.info);

		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		// Replaces the visibility that displayLabelRequiredVisibility set just before.
		textView.setVisibility(isTrue(template.LabelRequired) ? View.VISIBLE : View.GONE);
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});

		spinner.setVisibility(View.GONE);
		score.setVisibility(View.GONE);
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		//Check already data
		int tempDataBinding = -1;
		if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
			FormBuilderSelectedOptions FormBuilderSelectedOptions = template.Answer.SelectedOptions.get(0);
			for (FormBuilderOptions option : template.Options) {
				if (CommonFunctions.ifStringsSame(FormBuilderSelectedOptions.OptionName, option.OptionName)) {
					tempDataBinding = template.Options.indexOf(option);
					break;
				}
			}
		}
		//DataBinding Already selected item
		final int dataBindingSelection = tempDataBinding;

		if (template.Options != null && template.Options.size() > 0) {
			spinner.setVisibility(View.VISIBLE);
			ArrayList<String> spinnerItems = new ArrayList<>();
			spinnerItems.add("Select");
			for (FormBuilderOptions option : template.Options) {
				spinnerItems.add(convertString(option.OptionName));
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, spinnerItems);
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);

			if (dataBindingSelection != -1) {
				spinner.setSelection(dataBindingSelection + 1);
			}

			if (dataBindingSelection == -1) {
				template.Answer = new FormBuilderAnswer();
				setSelectedScore(template.QuestionID, 0);
				score.setVisibility(View.GONE);
				calculateTotalScore();
				if (isConditionalControl(template.ConditionalControlID)) {
					displayOtherViewByCondition(template.ConditionalControlID, 0, true, "");
				}
			} else {
				template.Answer = new FormBuilderAnswer();
				ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
				FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
				selectedOptionObj.QuestionID = template.QuestionID;
				selectedOptionObj.OptionID = template.Options.get(dataBindingSelection).OptionID;
				selectedOptionObj.OptionName = template.Options.get(dataBindingSelection).OptionName;
				selectedOptionObj.Score = template.Options.get(dataBindingSelection).Score;
				selectedOptions.add(selectedOptionObj);
				template.Answer.SelectedOptions = selectedOptions;

				score.setText(" (" + selectedOptionObj.Score + ") ");
				score.setVisibility(selectedOptionObj.Score > 0 ? View.VISIBLE : View.GONE);
				setSelectedScore(selectedOptionObj.QuestionID, selectedOptionObj.Score);
				calculateTotalScore();
				if (isConditionalControl(template.ConditionalControlID)) {
					displayOtherViewByCondition(template.ConditionalControlID, selectedOptionObj.Score, true, selectedOptionObj.OptionName);
				}
			}

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
					if (selectedPosition == 0) {
						template.Answer = new FormBuilderAnswer();
						setSelectedScore(template.QuestionID, 0);
						score.setVisibility(View.GONE);
						calculateTotalScore();
						if (isConditionalControl(template.ConditionalControlID)) {
							displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, "");
						}
					} else {
						if (template.Answer == null) {
							template.Answer = new FormBuilderAnswer();
						}
						ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
						FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
						selectedOptionObj.QuestionID = template.QuestionID;
						selectedOptionObj.OptionID = template.Options.get(selectedPosition - 1).OptionID;
						selectedOptionObj.OptionName = template.Options.get(selectedPosition - 1).OptionName;
						selectedOptionObj.Score = template.Options.get(selectedPosition - 1).Score;
						selectedOptions.add(selectedOptionObj);
						template.Answer.SelectedOptions = selectedOptions;

						score.setText(" (" + selectedOptionObj.Score + ") ");
						score.setVisibility(selectedOptionObj.Score > 0 ? View.VISIBLE : View.GONE);
						setSelectedScore(selectedOptionObj.QuestionID, selectedOptionObj.Score);
						calculateTotalScore();
						if (isConditionalControl(template.ConditionalControlID)) {
							displayOtherViewByCondition(template.ConditionalControlID, selectedOptionObj.Score, isDataBinding, selectedOptionObj.OptionName);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * Column radio group. Buttons use option indexes as ids, the saved option is checked before
	 * the listener exists, and selection follows bindRadioButton.
	 */
	void bindTableRadioButton(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_radiobutton, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		final RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
		ImageView info = view.findViewById(R.id.info);

		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});

		radioGroup.setVisibility(View.GONE);
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		//Check already data
		String tempDataBinding = "";
		if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
			FormBuilderSelectedOptions FormBuilderSelectedOptions = template.Answer.SelectedOptions.get(0);
			for (FormBuilderOptions option : template.Options) {
				if (CommonFunctions.ifStringsSame(FormBuilderSelectedOptions.OptionName, option.OptionName)) {
					tempDataBinding = option.OptionName;
					break;
				}
			}
		}
		//DataBinding Already selected item
		final String dataBindingSelection = tempDataBinding;

		if (template.Options != null && template.Options.size() > 0) {
			radioGroup.setVisibility(View.VISIBLE);
			for (FormBuilderOptions option : template.Options) {
				RadioButton radioButton = new RadioButton(getContext());
				radioButton.setId(template.Options.indexOf(option));
				String score = option.Score > 0 ? " (" + option.Score + ") " : "";
				radioButton.setText(convertString(option.OptionName) + score);

				if (CommonFunctions.ifStringsSame(option.OptionName, dataBindingSelection)) {
					radioButton.setChecked(true);
					setSelectedScore(template.QuestionID, option.Score);
					calculateTotalScore();
					if (isConditionalControl(template.ConditionalControlID)) {
						displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
					}
				}

				radioGroup.addView(radioButton);
			}
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (template.Answer == null) {
						template.Answer = new FormBuilderAnswer();
					}
					// Stores Options[checkedId] as the only selected option and its score, then
					// updates dependents with isDataBinding as forceDisplay.
					ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
					FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
					selectedOptionObj.QuestionID = template.QuestionID;
					selectedOptionObj.OptionID = template.Options.get(checkedId).OptionID;
					selectedOptionObj.OptionName = template.Options.get(checkedId).OptionName;
					selectedOptionObj.Score = template.Options.get(checkedId).Score;
					selectedOptions.add(selectedOptionObj);
					template.Answer.SelectedOptions = selectedOptions;

					setSelectedScore(selectedOptionObj.QuestionID, selectedOptionObj.Score);
					calculateTotalScore();
					if (radioGroup.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(radioGroup.getTag().toString())) {
						((RadioButton) radioGroup.findViewById(checkedId)).setChecked(true);
						radioGroup.setTag("TAG_DATA_BINDING");
					}
					if (isConditionalControl(template.ConditionalControlID)) {
						displayOtherViewByCondition(template.ConditionalControlID, selectedOptionObj.Score, isDataBinding, selectedOptionObj.OptionName);
					}
				}
			});
		}
	}

	/**
	 * Column check boxes. Unlike bindCheckBox, unchecking matches by option name, the restored
	 * score is stored once after all boxes exist, and dependents get all selected names in one
	 * call. Example: A(1) and C(3) checked give score 4 and values {A, C}.
	 */
	void bindTableCheckBox(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_checkbox, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		LinearLayout dynamicLayout = view.findViewById(R.id.dynamicLayout);
		ImageView info = view.findViewById(R.id.info);


		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});

		dynamicLayout.setVisibility(View.GONE);
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if (template.Options != null && template.Options.size() > 0) {
			dynamicLayout.setVisibility(View.VISIBLE);
			int totalScore = 0;
			for (FormBuilderOptions option : template.Options) {
				final CheckBox checkBox = new CheckBox(getContext());
				checkBox.setTag(template.Options.indexOf(option));
				String score = option.Score > 0 ? " (" + option.Score + ") " : "";
				checkBox.setText(convertString(option.OptionName) + score);
				dynamicLayout.addView(checkBox);

				if (template.Answer != null && template.Answer.SelectedOptions != null) {
					for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
						if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
							checkBox.setChecked(true);
							totalScore += option.Score;

							// During restore, each match calls with the running total. Example:
							// saved A(1) then C(3) gives calls with 1, then 4.
							if (isConditionalControl(template.ConditionalControlID)) {
								displayOtherViewByCondition(template.ConditionalControlID, totalScore, true, option.OptionName);
							}
						}
					}
				}

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (template.Answer == null) {
							template.Answer = new FormBuilderAnswer();
						}

						int index = (Integer) checkBox.getTag();
						if (!isChecked) {
							int removeIndex = -1;
							for (int i = 0; i < template.Answer.SelectedOptions.size(); i++) {
								if (CommonUtils.isStringSame(template.Answer.SelectedOptions.get(i).OptionName, template.Options.get(index).OptionName)) {
									removeIndex = i;
									break;
								}
							}
							if (removeIndex != -1) {
								template.Answer.SelectedOptions.remove(removeIndex);
							}
						} else {
							if (template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
								FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
								selectedOptionObj.QuestionID = template.QuestionID;
								selectedOptionObj.OptionID = template.Options.get(index).OptionID;
								selectedOptionObj.OptionName = template.Options.get(index).OptionName;
								selectedOptionObj.Score = template.Options.get(index).Score;
								template.Answer.SelectedOptions.add(selectedOptionObj);
							} else {
								ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
								FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
								selectedOptionObj.QuestionID = template.QuestionID;
								selectedOptionObj.OptionID = template.Options.get(index).OptionID;
								selectedOptionObj.OptionName = template.Options.get(index).OptionName;
								selectedOptionObj.Score = template.Options.get(index).Score;
								selectedOptions.add(selectedOptionObj);
								template.Answer.SelectedOptions = selectedOptions;
							}
						}

						// The tag still holds the Integer option index here, so this block runs
						// only if the tag has since become null or a string.
						if (checkBox.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(checkBox.getTag().toString())) {
							checkBox.setChecked(isChecked);
							checkBox.setTag("TAG_DATA_BINDING");
							checkBox.invalidate();

						}

						//Check conditions for other views
						int score = 0;
						// Sums the selected scores and collects every selected name, so a single
						// call passes the whole selection to dependents.
						ArrayList<String> _selectedOptions = new ArrayList<>();
						for (FormBuilderSelectedOptions option : template.Answer.SelectedOptions) {
							score += option.Score;
							_selectedOptions.add(option.OptionName);
						}
						if (isConditionalControl(template.ConditionalControlID)) {
							displayOtherViewByCondition(template.ConditionalControlID, score, isDataBinding, _selectedOptions.toArray(new String[_selectedOptions.size()]));
						}
						setSelectedScore(template.QuestionID, score);
						calculateTotalScore();
					}
				});
			}
			setSelectedScore(template.QuestionID, totalScore);
			calculateTotalScore();
		}
	}

	/**
	 * Column email field following bindEmail, appended as a new view.
	 */
	void bindTableEmail(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_email, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final EditText editText = (EditText)rowView.findViewById(R.id.editText);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		editText.setHint(CommonUtils.convertString(template.HintText));
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if(template.Answer != null) {
			editText.setText(CommonUtils.convertString(template.Answer.Value));
		}
		else{
			template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
		}

		FormBuilderHelper.bindTextChangeListener(editText, template);

	}
	/**
	 * Column phone field following bindPhone: format-based hint, and formatted text copied into
	 * Answer.Value on each change.
	 */
	void bindTablePhone(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_phone, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final EditText editText = (EditText)rowView.findViewById(R.id.editText);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		if(!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat))
			editText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
		else if(!Strings.isEmptyOrWhitespace(template.HintText))
			editText.setHint(CommonUtils.convertString(template.HintText));

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);
		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );

		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


		if(template.Answer != null) {
			editText.setText(CommonUtils.convertString(template.Answer.Value));
		}
		else{
			template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
		}

		editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				template.Answer.Value = editText.getText().toString();

			}
		});
	}

	/**
	 * Column number field following bindNumber, appended as a new view.
	 */
	void bindTableNumber(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_number, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final EditText editText = (EditText)rowView.findViewById(R.id.editText);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		editText.setHint(CommonUtils.convertString(template.HintText));

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);
		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if(template.Answer != null) {
			editText.setText(CommonUtils.convertString(template.Answer.Value));
		}
		else{
			template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
		}

		FormBuilderHelper.bindTextChangeListener(editText, template);
	}

	/**
	 * Column attachment following bindFileUpload. When a saved URL exists, the name and size
	 * labels are hidden after being filled.
	 */
	void bindTableFileUpload(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_fileupload, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final LinearLayout attachmentLayout = (LinearLayout)rowView.findViewById(R.id.attachmentLayout);
		final ImageView imageView = (ImageView)rowView.findViewById(R.id.imageView);
		final TextView fileName = (TextView)rowView.findViewById(com.garvotia.hopes.cura.staging.R.id.fileName);
		final TextView fileSize = (TextView)rowView.findViewById(R.id.fileSize);
		Button takePhoto = (Button)rowView.findViewById(R.id.takePhoto);
		Button selectPhoto = (Button)rowView.findViewById(R.id.selectPhoto);
		Button selectFile = (Button)rowView.findViewById(com.garvotia.hopes.cura.staging.R.id.selectFile);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonUtils.convertString(template.Label) + "\nAllowed File (" + template.AllowedFileExtensions + " )";
		title =  CommonFunctions.isTrue(template.Required)? title + " *" : title  ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL)) {
			fileName.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL)));

			if(CommonUtils.isImageFile(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL))) {
				CommonUtils.loadImageView2(getContext(),template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
					@Override
					public void ImageDownloaded(String imageUrl, Bitmap mBitmap, Object extraObject) {
						String base64String = CommonUtils.getBase64StringFromBitmap(mBitmap, getLifecycleActivity());
						template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(base64String);
					}
				});
			}
			else{
				imageView.setImageResource(R.drawable.ic_file_black_24dp);
				CommonUtils.downloadFile(getContext(),template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
					@Override
					public void onDownloadFinish(String outputString) {
						template.Answer.EncryptedFileString = outputString;
					}
				});

			}

			attachmentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this,template);
				}
			});

			template.Answer.FileExtension = ".jpg";
			fileName.setVisibility(View.GONE);
			fileSize.setVisibility(View.GONE);
		}

		takePhoto.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate= template;
				if (currentTemplate.Answer == null) {
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}
				DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
				attachmentImageView = imageView;
				attachmentFileName = fileName;
				attachmentFileSize = fileSize;
				FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_TAKEPHOTO_INTENT);
			}
		});

		selectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate= template;
				if (currentTemplate.Answer == null) {
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}
				DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
				attachmentImageView = imageView;
				attachmentFileName = fileName;
				attachmentFileSize = fileSize;
				FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_SELECTPHOTO_INTENT);
			}
		});

		selectFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate = template;
				if (currentTemplate.Answer == null) {
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}
				DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
				attachmentImageView = imageView;
				attachmentFileName = fileName;
				attachmentFileSize = fileSize;
				AllowedFileExtensions = currentTemplate.AllowedFileExtensions;
				FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this, PHOTOEDITOR_SELECTFILE_INTENT,AllowedFileExtensions);
			}
		});
	}
	/**
	 * Column signature following bindSignature: a saved encrypted image is decrypted and shown, a
	 * login-only verification shows the verifier, and the sign button targets this row.
	 */
	void bindTableSignature(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_signature, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final ImageView completeByImage = (ImageView)rowView.findViewById(R.id.completeByImage);
		final TextView completeByLogin = (TextView)rowView.findViewById(R.id.completeByLogin);
		ImageView completeBySign = (ImageView)rowView.findViewById(R.id.completeBySign);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		completeBySign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate= template;

				if(currentTemplate.Answer == null)
				{
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}

				selectedImageView = completeByImage;
				selectedLoginBy = completeByLogin;

				FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission, 100);
			}
		});


		if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value))
		{
			completeByImage.setVisibility(View.VISIBLE);
			completeByLogin.setVisibility(View.VISIBLE);
			String decryptedString = CryptHelper.getCryptLibObj().decrypt(template.Answer.Value);
			Bitmap mBitmap = CommonUtils.getBitmapFromBase64URLSafe(decryptedString);

			completeByImage.setImageBitmap(mBitmap);
			completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

			template.Answer.Verifiedby = template.verifiedby;
			template.Answer.EncryptedFileString = template.Answer.Value;
			template.Answer.UpdatedDate = template.AssessmentDate;
			final Bitmap finalMBitmap = mBitmap;
			completeByImage.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.showLocalImageDialog(getLifecycleActivity(), finalMBitmap);
				}
			});
		}
		else if(!Strings.isEmptyOrWhitespace(template.verifiedby))
		{
			completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

			if(template.Answer == null)
			{
				template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
			}
			template.Answer.Verifiedby = template.verifiedby;
			template.Answer.UpdatedDate = template.AssessmentDate;
		}
	}

	/**
	 * Column time. It stores hour + ":" + minute without padding and does not update dependents.
	 * Example: 9:05 is stored as "9:5", and parsing splits on ':' to read 9 and 5 back.
	 */
	void bindTableTimePicker(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_timepicker, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final Button timePicker = (Button)rowView.findViewById(R.id.timePicker);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		timePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v.getTag(R.string.tag_calendar) != null)
						{
							Calendar calendar = (Calendar)v.getTag(R.string.tag_calendar);
							int hour = calendar.get(Calendar.HOUR_OF_DAY);
							int minute = calendar.get(Calendar.MINUTE);

							if (template.Answer == null) {
								template.Answer = new FormBuilderAnswer();
							}
							template.Answer.Value = hour + ":" + minute;
						}
					}
				});
			}
		});

		if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {

			try {
				String[] timeStr = template.Answer.Value.split(":");
				int hour = Integer.valueOf(timeStr[0]);
				int minute = Integer.valueOf(timeStr[1]);

				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY , hour);
				calendar.set(Calendar.MINUTE , minute);
				timePicker.setTag(R.string.tag_calendar, calendar);
				timePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
			}catch (Exception ex)
			{
				Log.d(TAG, ex.getMessage(), ex);
			}
		}
	}

    /**
     * Column date. No Answer is created here, so the template must already carry one when a date
     * is picked. Restoring parses the saved value as bindDatePicker does.
     */
    void bindTableDatePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout parentTableLayout) {
        View inflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_datepicker, null);
        parentTableLayout.addView(inflateView);

        TextView textView = (TextView) inflateView.findViewById(R.id.textView);
        final Button datePicker = (Button) inflateView.findViewById(R.id.datePicker);
        ImageView infoButton = (ImageView) inflateView.findViewById(R.id.info);

        textView.setText(!CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) : CommonUtils.convertString(template.Label) + " *");

        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoButton.setTag(template.HelpText);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoButton.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, inflateView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), datePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                            String convertedDate = CommonUtils.convertClienttoServerDate(calendar);
                            template.Answer.Value = convertedDate;
                        }
                    }
                }, false);
            }
        });

        // binding record
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            try {
                // Convert Date
                Calendar calendar = CommonUtils.convertServertoClient2(template.Answer.Value);
                datePicker.setTag(R.string.tag_calendar, calendar);
                datePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Column survey with the same layout and rebuild-on-change as bindSurvey. The listener does
     * not create template.Answer, so one must already exist.
     */
    void bindTableSurvey(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout layout) {
        View inflateView;

        inflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
        layout.addView(inflateView);

        TextView textView = (TextView) inflateView.findViewById(R.id.textView);
        final LinearLayout dynamicSurveyLayout = (LinearLayout) inflateView.findViewById(R.id.dynamicLayout);
        ImageView infoButton = (ImageView) inflateView.findViewById(R.id.info);

        textView.setText(!CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) : CommonUtils.convertString(template.Label) + " *");

        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        // Display info button as per HelpText Value
        infoButton.setTag(template.HelpText);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoButton.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        // displays a specific view while satisfy it condition.
        displayViewByCondition(template.WhenFormControl, template.HasValue, inflateView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // building questions for survey
        if (template.SurveyQuestions != null && template.SurveyQuestions.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderSurveyQuestions surveyQuestion : template.SurveyQuestions) {
                View surveyQuestionInflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);

                // Add the question row
                dynamicSurveyLayout.addView(surveyQuestionInflateView);
                TextView question = (TextView) surveyQuestionInflateView.findViewById(R.id.question);
                RadioGroup radioGroup = (RadioGroup) surveyQuestionInflateView.findViewById(R.id.radioGroup);

                // Setup question name
                question.setText(CommonUtils.convertString(surveyQuestion.QuestionName));

                if (surveyQuestion.Options != null && surveyQuestion.Options.size() > 0) {
                    // Add a radio button for each option
                    for (SDMDynamicFormBuilder.FormBuilderOptions option : surveyQuestion.Options) {
                        RadioButton radioButton = new RadioButton(getContext());
                        radioButton.setTag(CommonUtils.convertString(option.OptionName));

                        String scoreText = " (" + option.Score + ") ";
                        radioButton.setText(CommonUtils.convertString(option.OptionName) + scoreText);

                        // Add the RadioButton to the RadioGroup
                        radioGroup.addView(radioButton);
                    }

                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Binding to Data Model
                            // clear everytime
                            template.Answer.SelectedOptions = new ArrayList<>();

                            for (int i = 0; i < dynamicSurveyLayout.getChildCount(); i++) {
                                RadioGroup rg = (RadioGroup) dynamicSurveyLayout.getChildAt(i).findViewById(R.id.radioGroup);
                                int radioButtonId = rg.getCheckedRadioButtonId();
                                // find the radiobutton by returned id
                                RadioButton radioButton = (RadioButton) rg.findViewById(radioButtonId);
                                if (radioButton != null && radioButton.getTag() != null) {
                                    String tag = (String) radioButton.getTag();

                                    template.Answer.SelectedOptions.add(new SDMDynamicFormBuilder.FormBuilderSelectedOptions(tag));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    void bindTablePanel(SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout layout) {
        View inflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
        dynamicLayout.addView(inflateView);

        TextView textView = (TextView) inflateView.findViewById(R.id.textView);
        LinearLayout dynamicRowsLayout = (LinearLayout) inflateView.findViewById(R.id.dynamicRowsLayout);

        textView.setText(!CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) : CommonUtils.convertString(template.Label) + " *");
        textView.setVisibility(Strings.isEmptyOrWhitespace(template.Label) ? View.GONE : View.VISIBLE);

        // the label is always hidden on panels
        textView.setVisibility(View.GONE);

        if (template.TableRowList != null && template.TableRowList.size() > 0) {
            // building panel rows
            for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRowList : template.TableRowList) {
                View panelInflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);
                dynamicRowsLayout.addView(panelInflateView);

                // build table items into its columns
                if (tableRowList.ColumnList != null && tableRowList.ColumnList.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderTemplate column : tableRowList.ColumnList) {
                        buildTableTemplate(column, layout);
                    }
                }
            }
        }
    }

    /**
     * Hides the view unless the control with the given id has the given value (or score),
     * and registers the view and its template as depending on that control.
     */
    void displayViewByCondition(String controlId, String value, View view, SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Items without both a WhenFormControl and a HasValue are left as they are and never
        // registered.
        if (Strings.isEmptyOrWhitespace(controlId) || Strings.isEmptyOrWhitespace(value)) {
            return;
        }
        // INVISIBLE keeps the row's space in the layout while it is hidden.
        view.setVisibility(View.INVISIBLE);

        // first time condition check
        for (SDMDynamicFormBuilder.FormBuilderTemplate parentTemplate : Template) {
            // Table and panel templates are searched column by column. Other templates match
            // directly when their ConditionalControlID equals controlId.
            if (parentTemplate.TableRowList != null && parentTemplate.TableRowList.size() > 0) {
                for (SDMDynamicFormBuilder.FormBuilderTableRowList formBuilderTableRowList : parentTemplate.TableRowList) {
                    if (formBuilderTableRowList.ColumnList != null && formBuilderTableRowList.ColumnList.size() > 0) {
                        for (SDMDynamicFormBuilder.FormBuilderTemplate columnTemplate : formBuilderTableRowList.ColumnList) {
                            // 1. Has `SelectedOptions`, this means form item has selectable child items
                            // 2. related to dropdown, radiobutton and checkbox items
                            if (columnTemplate.Answer != null && columnTemplate.Answer.SelectedOptions != null && columnTemplate.Answer.SelectedOptions.size() > 0) {
                                // The view is shown when the dependent displays by score and a
                                // selected option's score, as text, equals HasValue, or when a
                                // selected option's name equals HasValue ignoring case. Example:
                                // HasValue "3" with DisplayByScore matches a selected option worth
                                // 3.
                                for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : columnTemplate.Answer.SelectedOptions) {
                                    if (/*it has cumulative score to be matched*/ CommonFunctions.isTrue(template.DisplayByScore) && CommonUtils.isStringSame(value, String.valueOf(selectedOption.Score))) {
                                        if (controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                            view.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // retrieve the conditional control
                                    // compare the ControlId
                                    else if (value.equalsIgnoreCase(selectedOption.OptionName) && controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) { // compare conditional ControlID
                                        // make visible
                                        view.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                // No selected options: the control's plain Answer.Value is
                                // compared first, then its own HasValue.
                                if (CommonUtils.isStringSame(columnTemplate.Answer.Value, value)) {
                                    if (controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                        view.setVisibility(View.VISIBLE);
                                    }
                                } else if (CommonUtils.isStringSame(columnTemplate.HasValue, value)) {
                                    if (controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                        view.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // 1. First condition checking having no answer will display by `HasValue`
                // 2. Binding condition will display by `ConditionalControlID`
                // display when value equals to `HasValue`
                // display based on conditional control id
                if (controlId.equalsIgnoreCase(parentTemplate.ConditionalControlID)) {
                    // has control answer's
                    if (parentTemplate.Answer != null && parentTemplate.Answer.SelectedOptions != null && parentTemplate.Answer.SelectedOptions.size() > 0) {
                        // Same checks as for columns, except that an item never counts as its own
                        // controlling control.
                        for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : parentTemplate.Answer.SelectedOptions) {
                            if (CommonFunctions.isTrue(template.DisplayByScore) && CommonUtils.isStringSame(value, String.valueOf(selectedOption.Score))) {
                                if (template.QuestionID != parentTemplate.QuestionID) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            } else if (value.equalsIgnoreCase(selectedOption.OptionName) && template.QuestionID != parentTemplate.QuestionID) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (CommonUtils.isStringSame(parentTemplate.Answer.Value, value)) {
                            if (template.QuestionID != parentTemplate.QuestionID) {
                                view.setVisibility(View.VISIBLE);
                            }
                        } else if (CommonUtils.isStringSame(parentTemplate.HasValue, value)) {
                            if (template.QuestionID != parentTemplate.QuestionID) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

        // for other views to conditionally display
        // add the list to control's conditional list
        if (!isFirstTime) {
            // The view and template are appended together, so index i of both lists names the same
            // dependent.
            if (conditionalViews.containsKey(controlId)) {
                ArrayList<View> views = conditionalViews.get(controlId);
                views.add(view);
                conditionalViews.put(controlId, views);
            } else {
                ArrayList<View> views = new ArrayList<>();
                views.add(view);
                conditionalViews.put(controlId, views);
            }

            // parent template
            if (conditionalViewTemplates.containsKey(controlId)) {
                ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> formBuilderTemplates = conditionalViewTemplates.get(controlId);
                formBuilderTemplates.add(template);
                conditionalViewTemplates.put(controlId, formBuilderTemplates);
            } else {
                ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> formBuilderTemplates = new ArrayList<>();
                formBuilderTemplates.add(template);
                conditionalViewTemplates.put(controlId, formBuilderTemplates);
            }
        }
    }

    /**
     * True once some dependent has registered under this id. A control bound before its dependents
     * in a pass sees false.
     */
    boolean isConditionalControl(String controlId) {
        return conditionalViews.containsKey(controlId);
    }

    /**
     * Shows or hides (and clears) the views that depend on the given control,
     * according to its current score and selected values.
     * @param controlId the control the views depend on
     * @param score the current score of the control
     * @param forceDisplay when true, non-matching views are hidden without clearing their answers
     * @param values the currently selected values of the control
     */
    void displayOtherViewByCondition(String controlId, int score, boolean forceDisplay, String... values) {
        ArrayList<View> viewsToBeUpdate = conditionalViews.get(controlId);
        ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> formBuilderTemplates = conditionalViewTemplates.get(controlId);

        // No registered dependents: there is nothing to update.
        if (viewsToBeUpdate == null) {
            return;
        }

        // hide /clear by default
        if (CommonUtils.isEmptyOrWhitespace(values)) {
            // With no values, every dependent is cleared and hidden, whatever forceDisplay says.
            for (int i = 0; i < formBuilderTemplates.size(); i++) {
                clearConditionalAnswer(viewsToBeUpdate.get(i), formBuilderTemplates.get(i));
            }

            for (View view : viewsToBeUpdate) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        // multiple value to be compare
        // Options visibility matches set option will be display
        if (!CommonUtils.isEmptyOrWhitespace(values)) {
            // Each dependent is shown if it displays by score and the score text equals its
            // HasValue, or if CommonUtils.isContainString finds HasValue among values. Otherwise
            // it is hidden, and cleared unless forceDisplay is set. Example: score 2 and values
            // {"Yes"} show a dependent with HasValue "Yes", or a score-based one with HasValue
            // "2".
            for (int i = 0; i < formBuilderTemplates.size(); i++) {
                // the score value
                if (CommonFunctions.isTrue(formBuilderTemplates.get(i).DisplayByScore) && CommonUtils.isStringSame(CommonUtils.convertString(score), formBuilderTemplates.get(i).HasValue)) {
                    // found display by condition score and its equivalently set value
                    viewsToBeUpdate.get(i).setVisibility(View.VISIBLE);
                } else if (CommonUtils.isContainString(formBuilderTemplates.get(i).HasValue, values)) {
                    // visibility true for display if match the option has value
                    // has_value
                    viewsToBeUpdate.get(i).setVisibility(View.VISIBLE);
                } else {
                    // cleanup the affected view
                    if (!forceDisplay) {
                        clearConditionalAnswer(viewsToBeUpdate.get(i), formBuilderTemplates.get(i));
                    }
                    viewsToBeUpdate.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Clears one dependent of displayOtherViewByCondition, the view and template at the same
     * index of its lists.
     */
    void clearConditionalAnswer(View view, SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // Resets the control's UI by type, then gives the template a new Answer and a score of 0.
        // Text-like types return early, keeping their answer and score.
        if ("DROPDOWNLIST".equalsIgnoreCase(template.Type)) {
            Spinner dropdown = (Spinner) view.findViewById(R.id.spinner);
            // The tag lets the matching listener tell this reset apart from a user choice.
            dropdown.setTag(TAG_LISTENER_BINDING);
            dropdown.setSelection(0);
        } else if ("RADIOBUTTON".equalsIgnoreCase(template.Type)) {
            RadioGroup dynamicRadioButtonLayout = (RadioGroup) view.findViewById(R.id.radioGroup);
            dynamicRadioButtonLayout.setTag(TAG_LISTENER_BINDING);
            RadioButton radioButton = (RadioButton) dynamicRadioButtonLayout.findViewById(dynamicRadioButtonLayout.getCheckedRadioButtonId());
            if (radioButton != null) {
                radioButton.setChecked(false);
            }
        } else if ("CHECKBOX".equalsIgnoreCase(template.Type)) {
            LinearLayout dynamicCheckBoxLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);
            // Unchecking each checked box runs its listener, which removes the option and updates
            // the score before the Answer is replaced below.
            for (int j = 0; j < dynamicCheckBoxLayout.getChildCount(); j++) {
                ((CheckBox) dynamicCheckBoxLayout.getChildAt(j)).setChecked(false);
            }
        } else if ("TIME".equalsIgnoreCase(template.Type)) {
            // Dropping the Calendar tag clears the picker's stored time, and the Answer reset
            // below clears the value.
            view.findViewById(R.id.timePicker).setTag(null);
        } else if ("DATE".equalsIgnoreCase(template.Type)) {
            view.findViewById(R.id.datePicker).setTag(null);
        } else {
            return;
        }
        template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        setSelectedScore(template.QuestionID, 0);
        calculateTotalScore();
    }

    /**
     * Records the last HasValue seen for each control id in displayOtherViewByConditionMap.
     */
    @Deprecated
    void setDataForFinalizeDisplay(String controlId, String value) {
        displayOtherViewByConditionMap.put(controlId, value);
    }

    @Deprecated
    void finalizeDisplayOtherViewByCondition() {
        for (Map.Entry<String, String> entry : displayOtherViewByConditionMap.entrySet()) {
            if (!isAdded()) {
                return;
            }

            String controlId = entry.getKey();
            String value = entry.getValue();
        }
    }

    @Override
    public void onJSONParse(int WSType, com.garvotia.hopes.cura.model.response.Response responseObject) {
    }

}
