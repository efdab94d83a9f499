package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.app.AlertDialog;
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

/**
 * Entry screen for one dynamic form. All input comes from the arguments bundle read in onCreate,
 * and the views are built in onCreateView, so the bundle keys used there must match the ones
 * written by newInstance.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = DynamicFormBuilderEntryFragment.class.getSimpleName();
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
    private static final int PHOTOEDITOR_SELECTFILE_INTENT = 3;
    public static final String SIGNATURE_BASE64 = "data:image/png;base64,";
    public static final String TAG_LISTENER_BINDING = "TAG_LISTENER_BINDING";
    public static final String TAG_DATA_BINDING = "TAG_DATA_BINDING";

    private final String DEFAULT_DROPDOWN_TEXT = "Select";
    int RelatedModuleID;
    String IsFormRequireReadAck;
    int AlertAssignToID;
    Button btnAcknowledge;
    String AllowedFileExtensions;
    public static final String DefaultText = "Click to edit";

    final int SIGN_DIALOG = 100;
    final String DRAFT = "S";
    final String SAVE = "Y";

    PatientProfile theResident;
    ArrayList<User> userList;
    int dynamicFormID;
    int recordID;
    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;
    SDMDynamicFormBuilder.FormBuilderDraft draftRecord;
    SDMDynamicFormBuilder.FormBuilderHistory data;
    boolean hasPermission;
    boolean isCalculateScore;
    boolean isCarePlanEnabled;
    boolean isDataBinding;
    boolean hasCarePlanUpdated;
    String formCategory;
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

    LinearLayout attachmentLayout;
    ImageView attachmentImageView;
    TextView attachmentFileName;
    TextView attachmentFileSize;
    Toast toast;

    DynamicFormBuilderMainCategoryListFragment mainCategoryListFragment;
    DynamicFormBuilderSubListFragment subListFragment;

    HashMap<Integer, Integer> selectedScores=new HashMap<>();

    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;

    SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;

    ImageView selectedImageView;
    public String mNewImagePath;
    boolean isFirstTime =true;
    int requestCodeWritePermission=1;

    String[] displayNames;
    boolean[] checkedNames;
    int[] userIds;
    TextView selectedLoginBy;
    String selectedNextReviewByUserNames;
    String selectedNextReviewByUserIDs;
    String selectedFormCategory;
    String saveStatus;

    HashMap<String, ArrayList<View>> conditionalViews = new HashMap<>();
    HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> > conditionalViewTemplates= new HashMap<>();
    HashMap<String, String> displayOtherViewByConditionMap = new HashMap<>();
    /**
     * This overload never writes EXTRA_ARGUMENT4 to EXTRA_ARGUMENT6, so onCreate reads
     * IsFormRequireReadAck as null and AlertAssignToID and RelatedModuleID as 0, which are the
     * Bundle defaults for missing keys.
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
     * Same bundle as the shorter overload plus the read-acknowledgement values. Keep the shared
     * keys identical in both, because onCreate reads them the same way whichever factory was used.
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

    /**
     * When the framework recreates the fragment it calls this constructor and restores only the
     * arguments bundle, so state set any other way would be lost.
     */
    public DynamicFormBuilderEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was made through newInstance. A bare
        // constructor call would fail here.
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

        // Without a stored login user the names stay "N/A" and loginUserID stays null.
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if(loginUser!=null){
            loginUserName = loginUser.getUserName();
            loginUserDisplayName = loginUser.getUserDisplayName();
            loginUserID =  loginUser.getUserId();
        }

        // Looks up sibling list fragments in the same manager. If none is present the field stays
        // null, and if several of one type are present the last one in the list is kept.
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

        // initView assigns every view field, so it has to run before handlePermission and bindData
        // for anything they read from those fields.
        initView(view);
        handlePermission();

        bindData();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set on every start so the subtitle is restored when the screen becomes visible again.
        getAppActionBar().setSubtitle("Entry Screen");

    }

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

        // The acknowledge button shows only when the form was opened with a read-acknowledgement
        // flag. The shorter factory leaves that flag null.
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
                         showProgressIndicator();
                        ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
                        // AlertAssignToID is 0 when the shorter factory was used.
                        RequestReadAlertItem requestReadAlertItem = new RequestReadAlertItem(SharedPreferenceUtils.getTokenId(getContext()),"1",AlertAssignToID);
                        Call<BooleanCommonResponse> call = apiService.saveAlertCarePlanReadStatus(requestReadAlertItem);
                        call.enqueue(new Callback<BooleanCommonResponse>() {
                            @Override
                            public void onResponse(Call<BooleanCommonResponse> call, Response<BooleanCommonResponse> response) {
                                 // The indicator is hidden first on every response path. When the
                                 // call is unsuccessful, has no body, or reports failure, no toast
                                 // appears and the button stays visible, so the user can try
                                 // again.
                                 hideProgressIndicator();
                                if(!response.isSuccessful() || response.body()==null){
                                    return;
                                }
                                else if(response.body().status.getSuccess()) {
                                     hideProgressIndicator();
                                    btnAcknowledge.setVisibility(View.GONE);
                                    // Clears the application-wide flag so the acknowledgement is
                                    // not asked for again after a successful save.
                                    MobiApplication.IsFormRequireAck = false;
                                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                                    dialog.dismiss();
                                }
                            }
                            @Override
                            public void onFailure(Call<BooleanCommonResponse> call, Throwable t) {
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
                // Back and outside touches cannot close this dialog, so the user has to pick
                // Acknowledge or Cancel.
                alert.setCancelable(false);
                alert.show();
            }
        });

        // The score area is shown only for forms that calculate a score.
        totalScoreLayout.setVisibility(isCalculateScore?View.VISIBLE:View.GONE);

        {
            draftLayout.setVisibility(View.GONE);
            lastUpdatedByInfo.setVisibility(View.GONE);
        }

        // The tag holds the Calendar that the period listener computes from, and the text is only
        // for display. The tag must be set before the spinner reports a selection.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));


        // bindNextReviewBy indexes userList. With a null list it is skipped, so the reviewer
        // arrays stay null, no reviewer dialog is attached and the period spinner gets no adapter.
        if(userList!=null) {
            bindNextReviewBy("");
        }

        {
            assessmentDate.setOnClickListener(this);
            nextReviewDate.setOnClickListener(this);
            // Each period choice recomputes the next review date from the assessment date. If the
            // tag is missing it uses the current time instead. If calcNextReview returns null, the
            // previous date and tag are kept.
            period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
     * Rebuilds userIds, displayNames and checkedNames as parallel arrays in userList order, so
     * index i refers to the same user in all three. Any earlier selection is cleared first.
     * selectedUserIDs is a semicolon-separated list: "12;7" ticks the users whose IDs are 12 and
     * 7.
     */
    void bindNextReviewBy(String selectedUserIDs) {
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            String userID = (String) userList.get(i).getMapUser().get("UserID");
            String userDisplayName = (String) userList.get(i).getMapUser().get("UserDisplayName");

            userIds[i] = CommonUtils.convertInteger(userID);
            // String concatenation turns a null display name into the text "null", so the dialog
            // list never holds a null item.
            displayNames[i] = "" + userDisplayName;
            checkedNames[i] = false;
        }
        // For an empty or whitespace-only value nothing is ticked, and bindSelectedNextReviewUsers
        // is not called here.
        if( !Strings.isEmptyOrWhitespace(selectedUserIDs)){
            try{
                String[] splitUserID = selectedUserIDs.split(";");
                // Compares every user against every selected ID. An ID that appears twice ticks
                // the same user twice with no other effect, and an ID with no matching user is
                // ignored.
                for(int i=0;i<userIds.length;i++){
                    int currentUserID = userIds[i];

                    for(String currentSelectedID: splitUserID){
                        int selectedUserID = CommonUtils.convertInteger(currentSelectedID);
                        if(selectedUserID == currentUserID){
                            checkedNames[i] = true;
                        }
                    }
                }
                FormBuilderHelper.bindSelectedNextReviewUsers(this);
            }catch(Exception ex){
                Log.d(TAG, ex.getMessage(), ex);
            }
        }

        // The adapter is replaced on each call, which resets the spinner to its first entry and so
        // triggers the period listener again.
        String[] arrayListType = getResources().getStringArray(R.array.next_review_type);

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, arrayListType);
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(myAdapter);

        nextReviewBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                // The dialog writes each tick straight into checkedNames. Only the Select button
                // turns the ticked entries into the stored reviewer selection.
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

        // Shows the current selection once binding is done, including an empty one when nothing
        // was passed in.
        FormBuilderHelper.displayNextReviewByNames(DynamicFormBuilderEntryFragment.this);

    }

}
