/*
 * Runs a four-tab form for a resident's mental capacity assessment, optionally pre-filled from an
 * existing record, and posts it to the web service. onCreate reads the resident, an optional saved
 * record and a user list from the arguments. onCreateView then finds the widgets and sets
 * defaults, sets the save button's state from permissions, and finally copies in the saved record
 * if there is one. The assessment and next review dates live in two Calendar fields. Date picker
 * callbacks and the review-type spinner change them, and saveData reads them. Saving needs add
 * permission, a confirmed assessor login and an assessor name, and the reply is matched by request
 * code 519.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.LoginForUserIdenficationDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class MCASaveFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Action tags passed to the date picker so that onDateTimePicker1SetAction can tell which date
     * came back. The tags are compared ignoring case.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    public static String TAG = "MCASaveFragment";
    /**
     * initView sets both to the current time. bindEditData replaces them from the saved record,
     * and the picker and review-type callbacks change them later. saveData converts both to server
     * format.
     */
    private Calendar calSelectedAssessmentDate = null, calSelectedNextReviewDate = null;
    PatientProfile theResident;
    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    View layoutPart1;
    View layoutPart2;
    View layoutPart3;
    View layoutPart4;
    Button tab1;
    Button tab2;
    Button tab3;
    Button tab4;
    RadioGroup rdoServiceUser;
    RadioButton rdoServiceUseryes;
    RadioButton rdoServiceUserno;
    CheckBox edtWashing;
    CheckBox edtFeeding;
    CheckBox edtChangingPads;
    CheckBox edtDressing;
    EditText edtOther;
    EditText edtCapacity;
    CheckBox chkCommunicate;
    CheckBox chkDiscussPros;
    CheckBox chkRetainInfo;
    CheckBox chkRelevantDecision;
    CheckBox edtHasCapacity;
    CheckBox edtLackCapacity;
    EditText edtDecisionBelow;
    CSpinner spinNextReviewBy;
    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;
    CSpinner spinNextReviewType;
    ImageView review_reviewer_imageview;
    EditText edtContactDetail;
    EditText edtAssessorName;
    EditText review_reviewername_edit_text;
    EditText review_reviewerdate_edit_text;
    TextView htmlDetail;
    Button btnSave;
    /**
     * These strings are written into the record's string fields, and isTrue reads them back.
     */
    public static final String YES="Yes";
    public static final String NO="No";

    /**
     * Passed to the login dialog and checked again in loginListener, so that only results for this
     * request fill the assessor login fields.
     */
    private final int DIALOG_LOGINFORASSESSOR = 1;
    public MCASaveFragment() {
        // Required empty public constructor
    }

    ArrayList<User> userList;
    /**
     * Builds a fresh fragment rather than configuring this instance. No EXTRA_ARGUMENT1 is stored,
     * so editData stays null and the form opens blank.
     */
    public MCASaveFragment newInstance(PatientProfile patientProfile, ArrayList<User> users) {
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", patientProfile);
        b.putSerializable("EXTRA_ARGUMENT2",users);
        MCASaveFragment fragment = new MCASaveFragment();
        fragment.setArguments(b);
        return fragment;
    }
    /**
     * Same as the other factory, plus the saved record under EXTRA_ARGUMENT1. Its presence makes
     * onCreateView call bindEditData.
     */
    public MCASaveFragment newInstance(PatientProfile patientProfile, SDMMCA.SDMMCASave save, ArrayList<User> users) {
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", patientProfile);
        b.putSerializable("EXTRA_ARGUMENT1", save);
        b.putSerializable("EXTRA_ARGUMENT2",users);
        MCASaveFragment fragment = new MCASaveFragment();
        fragment.setArguments(b);
        return fragment;
    }
    SDMMCA.SDMMCASave editData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to be set, because getArguments is used without a null check.
        // theResident is dereferenced later in saveData.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if(getArguments().containsKey("EXTRA_ARGUMENT1")) {
            editData = (SDMMCA.SDMMCASave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if(getArguments().containsKey("EXTRA_ARGUMENT2")) {
            userList = (ArrayList<User>)getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mca, container, false);
        // initView must run first: it finds the views and writes default dates, and bindEditData
        // then overwrites those defaults for an edit.
        initView(view);
        handlePermission();
        if(editData != null){
            bindEditData();
        }
        return view;
    }
    void handlePermission(){

        // The save button is enabled only when the add permission for the MCA form key is granted.
        // The save listener repeats the check at click time.
        CommonUIFunctions.ToggleButtonEnableState(btnSave
            , PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM")
            , true);
    }

    public void loadData(boolean isRefresh) {
        // The progress indicator is shown here and hidden by onJSONResponse or onJSONError, which
        // receive the result because this fragment is passed as the callback.
        showProgressIndicator();
        WSHFoodChart wshFoodChart = new WSHFoodChart();
        wshFoodChart.loadFoodChartGetData(getLifecycleActivity(), this, isRefresh, theResident);
    }

    void initView(View view){
        // Both dates default to now, so both date fields show today's date until the user picks
        // one or a review type is applied.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        layoutPart1 = view.findViewById(R.id.layoutPart1);
        layoutPart2 = view.findViewById(R.id.layoutPart2);
        layoutPart3 = view.findViewById(R.id.layoutPart3);
        layoutPart4 = view.findViewById(R.id.layoutPart4);
        tab1 = view.findViewById(R.id.tab1);
        tab2 = view.findViewById(R.id.tab2);
        tab3 = view.findViewById(R.id.tab3);
        tab4 = view.findViewById(R.id.tab4);
        tab1.setOnClickListener(tabListener);
        tab2.setOnClickListener(tabListener);
        tab3.setOnClickListener(tabListener);
        tab4.setOnClickListener(tabListener);
        // Running the tab listener for tab 1 hides the other three parts, so the form opens on
        // part 1 with tab 1 highlighted.
        tab1.callOnClick();
        rdoServiceUser = view.findViewById(R.id.rdoServiceUser);
        rdoServiceUseryes = view.findViewById(R.id.rdoServiceUseryes);
        rdoServiceUserno = view.findViewById(R.id.rdoServiceUserno);
        edtWashing = view.findViewById(R.id.edtWashing);
        edtFeeding = view.findViewById(R.id.edtFeeding);
        edtChangingPads = view.findViewById(R.id.edtChangingPads);
        edtDressing = view.findViewById(R.id.edtDressing);
        edtOther = view.findViewById(R.id.edtOther);
        edtCapacity = view.findViewById(R.id.edtCapacity);
        chkCommunicate = view.findViewById(R.id.chkCommunicate);
        chkDiscussPros = view.findViewById(R.id.chkDiscussPros);
        chkRetainInfo = view.findViewById(R.id.chkRetainInfo);
        chkRelevantDecision = view.findViewById(R.id.chkRelevantDecision);
        // A click on any of the four criteria boxes re-runs calculateHasCapacity, keeping the
        // capacity outcome in line with the criteria.
        chkCommunicate.setOnClickListener(chkClickListener);
        chkDiscussPros.setOnClickListener(chkClickListener);
        chkRetainInfo.setOnClickListener(chkClickListener);
        chkRelevantDecision.setOnClickListener(chkClickListener);
        edtHasCapacity = view.findViewById(R.id.edtHasCapacity);
        edtLackCapacity = view.findViewById(R.id.edtLackCapacity);
        edtDecisionBelow = view.findViewById(R.id.edtDecisionBelow);
        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = view.findViewById(R.id.spinNextReviewType);
        // Setting the listener makes the spinner call onCSpinnerActivated, which rebuilds its
        // adapter.
        spinNextReviewBy.listener = this;
        review_reviewer_imageview = view.findViewById(R.id.review_reviewer_imageview);
        edtContactDetail = view.findViewById(R.id.edtContactDetail);
        edtAssessorName = view.findViewById(R.id.edtAssessorName);
        review_reviewername_edit_text = view.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = view.findViewById(R.id.review_reviewerdate_edit_text);
        htmlDetail = view.findViewById(R.id.htmlDetail);
        // The make_decision string resource holds HTML markup, which Html.fromHtml renders as
        // styled text.
        String htmlText = getString(R.string.make_decision);
        htmlDetail.setText(Html.fromHtml(htmlText));
        btnSave = view.findViewById(R.id.btnSave);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,CommonFunctions.getUserDateFormat()));
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        review_reviewer_imageview.setOnClickListener(listenerEndorsement);
        btnSave.setOnClickListener(btnSaveListener);

        bindNextReviewBy();
    }
    /**
     * Copies the saved record into the widgets. Checking one radio button in the group clears the
     * other, and any impairment value other than "Yes" (null included) selects No. Calling
     * setChecked in code fires no OnClickListener, so calculateHasCapacity does not run and the
     * stored HasCapacity is shown as saved. The assessor login fields and both spinners are not
     * restored, so isValidData still asks for a fresh login before saving.
     */
    void bindEditData() {
        calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.ReviewDate);
        if(isTrue(editData.HasImpairment))
            rdoServiceUseryes.setChecked(true);
        else rdoServiceUserno.setChecked(true);
        edtWashing.setChecked(editData.IsWashing);
        edtFeeding.setChecked(editData.IsFeeding);
        edtChangingPads.setChecked(editData.IsChanging);
        edtDressing.setChecked(editData.IsDressing);
        edtOther.setText(editData.Other);
        edtCapacity.setText(editData.DecisionDetail);
        chkDiscussPros.setChecked(isTrue(editData.IsUnderstandDecision));
        chkRetainInfo.setChecked(isTrue(editData.IsRetainInfo));
        chkRelevantDecision.setChecked(isTrue(editData.IsDiscussDecision));
        chkCommunicate.setChecked(isTrue(editData.IsCommunicate));
        edtHasCapacity.setChecked(editData.HasCapacity);
        // The two outcome boxes are set as opposites, the same rule calculateHasCapacity keeps.
        edtLackCapacity.setChecked(!editData.HasCapacity);
        edtDecisionBelow.setText(editData.Detail);
        edtAssessorName.setText(editData.NameOfAssessor);
        edtContactDetail.setText(editData.ContactDetail);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,CommonFunctions.getUserDateFormat()));
    }
    void bindNextReviewBy(){
        // With no user list in the arguments, the spinner keeps whatever adapter it had.
        if(userList == null) return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> spinnerTextValueDataList =  spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter adapter =
                new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinnerTextValueDataList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }
    //region Event
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
            // Only the next-review-by spinner is rebound on activation; any other CSpinner is
            // ignored.
            if(cSpinner == spinNextReviewBy)
                bindNextReviewBy();
    }
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendar, String tag) {
        // A new assessment date also recalculates the next review date from the selected review
        // type, so it can overwrite a review date picked earlier by hand. Picking a next review
        // date never changes the assessment date.
        if(tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        } else if(tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)){
            calSelectedNextReviewDate = selectedCalendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }

    }
    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }
    void calculateHasCapacity(){
        // All four criteria must be ticked for "has capacity". For example, with three ticked and
        // retain-info unticked, "lack capacity" is checked and "has capacity" is cleared. The two
        // boxes always end up opposite.
        if(chkDiscussPros.isChecked() && chkRetainInfo.isChecked() && chkRelevantDecision.isChecked() && chkCommunicate.isChecked()){
            edtHasCapacity.setChecked(true);
            edtLackCapacity.setChecked(false);
        } else {
            edtHasCapacity.setChecked(false);
            edtLackCapacity.setChecked(true);
        }
    }
    void handleNextReviewTypeChanged(){
        // Assumes the review-type spinner has a selection, since toString is called on it
        // directly.
        String selNextType = spinNextReviewType.getSelectedItem().toString();
        Calendar calNextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selNextType);
        // When calcNextReview returns null for the chosen type, the current next review date and
        // its text are left as they were.
        if(calNextReviewDate == null) return;
        calSelectedNextReviewDate = calNextReviewDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calNextReviewDate, CommonFunctions.getUserDateFormat()));
    }
    //endregion
    //region Listener
    View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every part is hidden and every tab label reset to black first, so exactly one part
            // is visible afterwards, picked by the clicked view's id.
            layoutPart1.setVisibility(View.GONE);
            layoutPart2.setVisibility(View.GONE);
            layoutPart3.setVisibility(View.GONE);
            layoutPart4.setVisibility(View.GONE);

            tab1.setTextColor(getResources().getColor(R.color.black));
            tab2.setTextColor(getResources().getColor(R.color.black));
            tab3.setTextColor(getResources().getColor(R.color.black));
            tab4.setTextColor(getResources().getColor(R.color.black));
            switch (view.getId())  {
                case R.id.tab1:
                    layoutPart1.setVisibility(View.VISIBLE);
                    tab1.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.tab2:
                    layoutPart2.setVisibility(View.VISIBLE);
                    tab2.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.tab3:
                    layoutPart3.setVisibility(View.VISIBLE);
                    tab3.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.tab4:
                    layoutPart4.setVisibility(View.VISIBLE);
                    tab4.setTextColor(getResources().getColor(R.color.white));
                    break;
            }

        }
    };
    View.OnClickListener chkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            calculateHasCapacity();
        }
    };
    View.OnClickListener listenerEndorsement = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is pre-filled with the stored user's name, or an empty string when no
            // user details are stored.
            ResponseLoginUser loggedInUserInfo = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            LoginForUserIdenficationDialog.newInstance(DIALOG_LOGINFORASSESSOR,
                    CommonFunctions.convertToString(loggedInUserInfo!=null?loggedInUserInfo.getUserName():"")
                    , true
            ).show(getLifecycleActivity().getSupportFragmentManager(), LoginForUserIdenficationDialog.TAG);
            // mListener is a static field on the dialog class, so it is pointed at this fragment's
            // listener each time the dialog opens.
            LoginForUserIdenficationDialog.mListener = loginListener;
        }
    };
    LoginForUserIdenficationDialog.LoginForUserIdentificationListener loginListener = new LoginForUserIdenficationDialog.LoginForUserIdentificationListener() {
        @Override
        public void onLoginForUserIdentificationAction(int requestCode, String userName, String password, ResponseLoginUser userDetails) {
            // The confirmed username fills the assessor login name, and today's date becomes the
            // login date. isValidData requires that name before saving.
            if(DIALOG_LOGINFORASSESSOR == requestCode) {
                review_reviewername_edit_text.setText(userName);
                review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
            }
        }
    };
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Permission is checked again at click time and an alert shown if it is missing, even
            // though handlePermission already set the button state.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // Nothing is sent unless validation passes. isValidData shows its own message when it
            // fails.
            if(isValidData()){
                saveData();
            }

        }
    };
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int position, long id) {
            handleNextReviewTypeChanged();
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                    TAG,
                    ACTIION_ASSESSMENT_DATE
                    , "Assessment Date"
                    , calSelectedAssessmentDate
            );
        }
    };
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                    TAG,
                    ACTIION_NEXT_REIVEW_DATE
                    , "Next Review Date"
                    , calSelectedNextReviewDate
            );
        }
    };
    //endregion

    //region Data Operation
    boolean isValidData(){
        // Checks run in order, login confirmation first and then the assessor name; the first
        // failure shows one dialog and returns false. TextUtils.isEmpty only tests length, so text
        // of spaces passes.
        if(TextUtils.isEmpty(review_reviewername_edit_text.getText())){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),
                    ""
                    ,"Please confirm login as Assessor "
                    , TAG,"OK"
            );
            return false;
        }
        if(TextUtils.isEmpty(edtAssessorName.getText())){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),
                    ""
                    ,"Please enter Assessor Name"
                    , TAG,"OK"
            );
            return false;
        }
    return true;
    }
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
        // The reply can arrive after the fragment is detached; in that case no UI is touched,
        // including the progress indicator.
        if (!isAdded())
            return;
        hideProgressIndicator();
        if(responseStatus!=null && responseStatus.isSuccess()) {
            // Only the save request's code is handled. The toast appears only when the returned
            // Result is above zero. A zero or negative result, or a failed status, hides the
            // progress bar without any message, and the form is left as it was.
            if (requestCode == 519) {
                ResponseModel.SaveRecordReturnsLong saveRecordReturnsLong = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                if (saveRecordReturnsLong.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
                            "Saved Successfully."
                    );
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException) {
        // Errors only hide the progress indicator when the fragment is still attached; no message
        // is shown here.
        if (!isAdded())
            return;
        hideProgressIndicator();
    }
    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }
    void saveData(){
        showProgressIndicator();
        // A fresh record is built from the widgets on every save; nothing is copied over from
        // editData.
        SDMMCA.SDMMCASave sdmmcaSave = new SDMMCA.SDMMCASave(getLifecycleActivity());
        sdmmcaSave.residentRefNo = theResident.getPatientReferenceNo();
        sdmmcaSave.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        // When neither radio button is checked, impairment is sent as "No".
        sdmmcaSave.HasImpairment = rdoServiceUseryes.isChecked()?YES:NO;
        sdmmcaSave.IsWashing = edtWashing.isChecked();
        sdmmcaSave.IsFeeding = edtFeeding.isChecked();
        sdmmcaSave.IsDressing = edtDressing.isChecked();
        sdmmcaSave.IsChanging = edtChangingPads.isChecked();
        sdmmcaSave.Other = edtOther.getText().toString();
        sdmmcaSave.DecisionDetail = edtCapacity.getText().toString();
        // The four criteria go out as "Yes"/"No" strings, while the task flags and HasCapacity go
        // out as booleans, matching how bindEditData reads them back.
        sdmmcaSave.IsUnderstandDecision = convertString(chkDiscussPros.isChecked());
        sdmmcaSave.IsRetainInfo = convertString(chkRetainInfo.isChecked());
        sdmmcaSave.IsDiscussDecision = convertString(chkRelevantDecision.isChecked());
        sdmmcaSave.IsCommunicate = convertString(chkCommunicate.isChecked());
        sdmmcaSave.HasCapacity = edtHasCapacity.isChecked();
        sdmmcaSave.Detail = edtDecisionBelow.getText().toString();
        sdmmcaSave.ContactDetail = edtContactDetail.getText().toString();
        sdmmcaSave.NameOfAssessor = edtAssessorName.getText().toString();
        // The selected value of the review-by spinner is converted to an int user id by
        // CommonFunctions.getIntValue.
        sdmmcaSave.ReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        sdmmcaSave.AssessorUsername = review_reviewername_edit_text.getText().toString();
        sdmmcaSave.ReviewDate =  CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        // Request code 519 must match the code checked in onJSONResponse, or the success toast
        // never shows.
        JSONWebService.doSaveMCA(519,this,sdmmcaSave);
    }


    //endregion
    public boolean isTrue(String val){
        // Matching ignores case, so "yes" and "YES" count as true. A null value gives false,
        // because equalsIgnoreCase returns false for null.
        return YES.equalsIgnoreCase(val);
    }
    public String convertString(boolean val){
        // Inverse of isTrue: true becomes "Yes" and false becomes "No".
        if(val) return YES;
        return NO;
    }
}
