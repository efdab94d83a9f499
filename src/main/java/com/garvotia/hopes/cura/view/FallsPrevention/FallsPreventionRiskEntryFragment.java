/*
 * Lets a user record a falls-risk assessment for one resident and then a review of it, sending
 * each to a web service and reloading the saved record afterwards. The resident and any record to
 * edit come from the arguments bundle. Lookup lists, manager IDs and the last loaded template are
 * copied from static fields of FallsPreventionRiskListFragment when the fragment is created. The
 * probability and severity spinner choices multiply into a score that sets the saved severity
 * band, and a tool dialog fills the recommended actions as a comma-separated ID string. A review
 * needs a reviewer confirmed through ConfirmByUserDialog, and server replies return through
 * onJSONResponse, told apart by request codes 259, 260 and 261.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.FileUploader;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFallPreventionRisk;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as listener for its own spinners, the date-time picker, web service calls, reviewer
 * confirmation and the tool selection dialog. Several of these are registered through static
 * listener fields just before the dialog is shown, so whichever instance set the field last
 * receives the dialog's result.
 */
public class FallsPreventionRiskEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment, ConfirmByUserDialog.ConfirmByUserListener, Dialog_Select_RecommandedActions.Dialog_SelectedToolsListener {

    /**
     * Also passed as the tag for the info dialog and the next-review date picker.
     */
    public static String TAG = "FallsPreventionRiskEntryFragment";

    public static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";

    EditText edtAssessmentDateTime, nextreview_edit_text;
    ImageView imgAssessmentDate, nextreviewdatetime_image_view;
    EditText edtRisk, edtResidentInfo, edtCurrentlyManaged, edtReviewRemarks;
    TextView txtviewResidentInfo, txtScore, txtSelect, reviewbysaveid_hiddenview;
    EditText review_reviewername_edit_text, review_reviewerdate_edit_text;
    TextView howToUseTextview;
    Button saveButton, cancelButton, saveReviewButton, assessmentHistoryButton, reviewHistoryButton, reviewButton;
    CSpinner probabilitySpinner, severitySpinner;
    public ArrayList<SpinnerTextValueData> toolValue;
    /**
     * Rebuilt on each call of getProbabilityValues and used as the probability spinner's data;
     * severityValue plays the same role for the severity spinner.
     */
    public ArrayList<SpinnerTextValueData> probabilityValue;
    public ArrayList<SpinnerTextValueData> severityValue;
    /**
     * Copied from the list fragment in onCreate and passed as text to the reviewer restriction in
     * showLoginForReview.
     */
    public String managerIDs;
    /**
     * Comma-separated LookupIDs of the chosen recommended actions, for example "3,7".
     * getAllowedIDList parses it, and onToolsSelected, reBindScreen and both showSelectedTools
     * methods overwrite it.
     */
    public String selectedIDs = "";
    String probability, severity;
    public ArrayList<SDMFallPreventionRisk.DataContractReviewer> reviewDetails;
    /**
     * True until the first assessment date is picked; the date click listener uses it to choose
     * between the ACTIION_ASSESSMENT_DATE and ACTIION_ASSESSMENT_DATE_REBIND codes.
     */
    public boolean dateSet = true;
    Spinner nextreviewoption_spinner_view;

    public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> masterTools;
    public ArrayList<SDMFallPreventionRisk.DataContractMasterLookupProbabilityList> probabilityTools;
    public ArrayList<SDMFallPreventionRisk.DataContractMasterLookupProbabilityList> severityTools;
    /**
     * Last loaded template taken from the list fragment. getProbabilityValues and
     * getSeverityValues read its lookup lists by index alongside probabilityTools and
     * severityTools, and the assessment history button passes its Result.
     */
    public SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate data;
    LinearLayout reviewLayout;
    ScrollView assessmentScrollView;
    ImageView imgReviewColse;
    ImageView review_reviewer_imageview;

    /**
     * Packs the resident, the new-entry flag and the record to edit into the arguments bundle that
     * onCreate reads back by the same keys; passing null as the record makes reBindScreen leave
     * the form on its defaults.
     */
    public FallsPreventionRiskEntryFragment newInstance(PatientProfile res, SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails data, boolean newEntry) {
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", res);
        b.putBoolean(EXTRA_NEWENTRY, newEntry);
        b.putSerializable("EXTRA_ARGUMENT1", data);
        FallsPreventionRiskEntryFragment f = new FallsPreventionRiskEntryFragment();
        f.setArguments(b);
        return f;
    }

    PatientProfile theResident;
    SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails editData;
    /**
     * editData stays the record passed in, while assessmentDetails starts as that same record and
     * is replaced by the first list entry when a 259 reply succeeds.
     */
    public SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails;
    /**
     * ID that a review is saved against: taken from the edited record in reBindScreen, or from the
     * server's reply to an assessment save.
     */
    public int fallsAssessmentID;
    public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> arrData;
    Calendar todayDate = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle such as the one newInstance builds.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        editData = (SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails) getArguments().getSerializable("EXTRA_ARGUMENT1");
        assessmentDetails = (SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails) getArguments().getSerializable("EXTRA_ARGUMENT1");
        // These static fields must be filled before this fragment is created, because
        // bindAssessmentDate1, reBindScreen and the tool selector read them without loading
        // anything themselves.
        managerIDs = FallsPreventionRiskListFragment.managerIDs;
        masterTools = FallsPreventionRiskListFragment.masterTools;
        probabilityTools = FallsPreventionRiskListFragment.probabilityTools;
        severityTools = FallsPreventionRiskListFragment.severityTools;
        data = FallsPreventionRiskListFragment.data;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Drops any list held from an earlier start each time the fragment starts.
        arrData = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_falls_preventionentry,
                container, false);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        edtRisk = (EditText) rootView.findViewById(R.id.risk_edit_text);
        txtviewResidentInfo = (TextView) rootView.findViewById(R.id.textviewResidentInfo);
        edtResidentInfo = (EditText) rootView.findViewById(R.id.resident_info_edit_text);
        edtCurrentlyManaged = (EditText) rootView.findViewById(R.id.how_it_is_managed_edit_text);
        probabilitySpinner = (CSpinner) rootView.findViewById(R.id.probability_spinner);
        severitySpinner = (CSpinner) rootView.findViewById(R.id.severity_spinner);
        txtScore = (TextView) rootView.findViewById(R.id.txtscore);
        howToUseTextview = (TextView) rootView.findViewById(R.id.txtviewHowtoUseRecommendAction);
        txtSelect = (TextView) rootView.findViewById(R.id.txtSelect);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        saveReviewButton = (Button) rootView.findViewById(R.id.btnSaveReview);
        assessmentHistoryButton = (Button) rootView.findViewById(R.id.btnHistory);
        reviewHistoryButton = (Button) rootView.findViewById(R.id.btnHistoryReview);
        reviewButton = (Button) rootView.findViewById(R.id.review_button);
        reviewLayout = (LinearLayout) rootView.findViewById(R.id.llreview);
        assessmentScrollView = (ScrollView) rootView.findViewById(R.id.type_scroll_view);

        txtviewResidentInfo.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident) + " Info");


        // initData must run first so that calSelectedAssessmentDate and calTakenDateTime hold the
        // current time before the date text and the picker use them.
        initData();
        onDateTimePicker1SetAction(calTakenDateTime, ACTION_TAKENDATETIME);
        imgAssessmentDate.setOnClickListener(onTakenDateClickListener);
        saveButton.setOnClickListener(saveListener);
        assessmentHistoryButton.setOnClickListener(assessmentHistoryListener);

        imgReviewColse = (ImageView) rootView.findViewById(R.id.ivReviewClose);
        review_reviewername_edit_text = (EditText) rootView.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = (EditText) rootView.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = (ImageView) rootView.findViewById(R.id.review_reviewer_imageview);
        reviewbysaveid_hiddenview = (TextView) rootView.findViewById(R.id.reviewbysaveid_hiddenview);
        nextreview_edit_text = (EditText) rootView.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = (ImageView) rootView.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = (Spinner) rootView.findViewById(R.id.nextreviewoption_spinner_view);
        edtReviewRemarks = (EditText) rootView.findViewById(R.id.review_remarks_edit_text);



        // Routes CSpinner activation callbacks to onCSpinnerActivated; item selection is handled
        // separately by the listeners set next.
        probabilitySpinner.listener = this;
        severitySpinner.listener = this;

        probabilitySpinner.setOnItemSelectedListener(listenerProbability);
        severitySpinner.setOnItemSelectedListener(listenerseverity);

        nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

        imgReviewColse.setOnClickListener(closeImageView);

        // Switches the screen into review mode. It hides the assessment form and its save button
        // and shows the review panel with its own save button. Review history is offered only when
        // the current record already has reviews.
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviewLayout.setVisibility(View.VISIBLE);
                assessmentScrollView.setVisibility(View.GONE);
                saveReviewButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);

                if (assessmentDetails != null) {
                    // assessmentDetails is null for a new entry until a 259 reply fills it, hence
                    // the check before reading ReviewDetailsList.
                    if(assessmentDetails.ReviewDetailsList.size() > 0){
                        reviewHistoryButton.setVisibility(View.VISIBLE);
                    }
                }

                assessmentHistoryButton.setVisibility(View.GONE);

            }
        });

        review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginForReview();
            }
        });

        saveReviewButton.setOnClickListener(saveReviewListener);
        reviewHistoryButton.setOnClickListener(reviewHistoryListener);


        handlePermission();

        // Spinner adapters must be set before reBindScreen, which selects positions in them from
        // the saved probability and severity.
        bindAssessmentDate1();

        reBindScreen();

        txtSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens only when master tools exist; with an empty list the click has
                // no effect.
                if(masterTools.size() > 0){
                    showSelectToolsDialog(masterTools);
                }

            }
        });

        return rootView;
    }


    void handlePermission()
    {
        // Both save buttons depend on the same add permission; the click listeners check it again
        // before anything is sent.
        CommonUIFunctions.ToggleButtonEnableState(saveButton,  PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC"), true);
        CommonUIFunctions.ToggleButtonEnableState(saveReviewButton,  PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC"), true);

    }

    @Override
    protected void handleNetworkModeChanged() {
        try {

            super.handleNetworkModeChanged();
            // Reloads with the cache allowed, unlike refreshFragment, which forces the cache to be
            // skipped.
            loadData(false);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    public void loadData(boolean forceSkipCache) {

        // The progress indicator shown here is hidden again in onJSONResponse or onJSONError when
        // the reply arrives.
        showProgressIndicator();
        new WSHFallPreventionRisk().loadFallPreventionRiskGetData(getLifecycleActivity(), this, forceSkipCache, theResident);
    }

    public void reBindScreen() {

        // A new entry has no record to show, so the form keeps the defaults set by initData and
        // bindAssessmentDate1.
        if(editData == null){
            return;
        }

        assessmentDetails = editData;
        // Stored values are one-based while spinner positions start at zero, so Probability 3
        // selects position 2; the item listener then adds one back, giving probabilityRisk 3.
        int probabilityIndex = assessmentDetails.Probability -1;
        int severityIndex = assessmentDetails.Severity -1;
        calSelectedAssessmentDate =  CommonUtils.convertServerDateTimeStringToCalendar(editData.DateOfAssessment);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtRisk.setText(assessmentDetails.RiskDescription);
        edtResidentInfo.setText(assessmentDetails.ResidentInfo);
        edtCurrentlyManaged.setText(assessmentDetails.HowItIsManaged);
        probabilitySpinner.setSelection(probabilityIndex);
        severitySpinner.setSelection(severityIndex);
        txtScore.setText(CommonFunctions.convertToString(assessmentDetails.RiskScore));
        // selectedIDs and selectedToolIDs both take the stored ID string, so saving without
        // reopening the tool dialog sends the same recommended actions again.
        selectedIDs = assessmentDetails.RecommendedActionsID;
        txtSelect.setText(showSelectedTools(assessmentDetails.RecommendedActionsID));
        howToUseTextview.setText(showSelectedToolsDescription(assessmentDetails.RecommendedActionsID));

        fallsAssessmentID = assessmentDetails.FallRiskAssessmentID;
        selectedToolIDs = assessmentDetails.RecommendedActionsID;
        recommendedAction = showSelectedToolsDescription(assessmentDetails.RecommendedActionsID);

        reviewButton.setVisibility(View.VISIBLE);
        // ReviewDetailsList must be non-null here. Its first entry fills the review panel, and an
        // empty list leaves the panel blank.
        reviewDetails = assessmentDetails.ReviewDetailsList;

        if (reviewDetails.size() > 0) {
            reviewHistoryButton.setVisibility(View.VISIBLE);
            review_reviewerdate_edit_text.setText(reviewDetails.get(0).ReviewDate);
            review_reviewername_edit_text.setText(reviewDetails.get(0).ReviewedBy);
            nextreview_edit_text.setText(reviewDetails.get(0).NextReviewDate);
            edtReviewRemarks.setText(reviewDetails.get(0).ReviewRemarks);
        }

    }

    /**
     * Puts the form back to blank text, the first spinner positions and a score text of "0". It
     * leaves the assessment date, selectedIDs and the calendars behind the review fields
     * unchanged.
     */
    public void clearFields() {
        edtRisk.setText("");
        edtResidentInfo.setText("");
        edtCurrentlyManaged.setText("");
        probabilitySpinner.setSelection(0);
        severitySpinner.setSelection(0);
        txtScore.setText("0");
        howToUseTextview.setText("");
        txtSelect.setText("");
        review_reviewerdate_edit_text.setText("");
        review_reviewername_edit_text.setText("");
        nextreview_edit_text.setText("");
        edtReviewRemarks.setText("");
    }


    /**
     * Both calendars are the same object here, so the taken-date picker opens at this time until a
     * picked value replaces calSelectedAssessmentDate.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calTakenDateTime = calSelectedAssessmentDate;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Adapters are built even for empty lists. isActivated becomes true only when a list has
     * entries, and the probability listener ignores selections while it is false.
     */
    public void bindAssessmentDate1() {

        ArrayList<SpinnerTextValueData> list = getProbabilityValues();
        ArrayList<SpinnerTextValueData> mylist = getSeverityValues();

        if ((list != null) && (list.size() > 0)) {
            probabilitySpinner.isActivated = true;
        }

        if ((mylist != null) && (mylist.size() > 0)) {
            severitySpinner.isActivated = true;
        }

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), list, (probabilitySpinner.isActivated));
        probabilitySpinner.setAdapter(adapter);

        SpinnerSimpleTextAdapter adapters = new SpinnerSimpleTextAdapter(getLifecycleActivity(), mylist, (severitySpinner.isActivated));
        severitySpinner.setAdapter(adapters);
    }

    /**
     * Builds one entry per probability lookup. The text comes from probabilityTools, while value
     * and sortValue come from data.Result.MasterLookupProbabilityList at the same index, so both
     * lists must share an order and the second must be at least as long as the first. A null
     * probabilityTools gives an empty list.
     */
    private ArrayList<SpinnerTextValueData> getProbabilityValues() {
        probabilityValue = new ArrayList<SpinnerTextValueData>();

        if (probabilityTools != null) {

            for (int i = 0; i < probabilityTools.size(); i++) {
                SpinnerTextValueData vo = new SpinnerTextValueData();
                vo.text = ((SDMFallPreventionRisk.DataContractMasterLookupProbabilityList) probabilityTools.get(i)).MasterLookupName;
                vo.value = CommonFunctions.convertToString(this.data.Result.MasterLookupProbabilityList.get(i).ILTCISMasterCode);
                vo.sortValue = this.data.Result.MasterLookupProbabilityList.get(i).MasterLookupName;
                probabilityValue.add(vo);
            }
        }

        return probabilityValue;
    }

    /**
     * Uses the same index pairing as getProbabilityValues, with severityTools and
     * MasterLookupSeverityList.
     */
    private ArrayList<SpinnerTextValueData> getSeverityValues() {
        severityValue = new ArrayList<SpinnerTextValueData>();

        if (severityTools != null) {

            for (int i = 0; i < severityTools.size(); i++) {
                SpinnerTextValueData vo = new SpinnerTextValueData();
                vo.text = ((SDMFallPreventionRisk.DataContractMasterLookupProbabilityList) severityTools.get(i)).MasterLookupName;
                vo.value = CommonFunctions.convertToString(this.data.Result.MasterLookupSeverityList.get(i).ILTCISMasterCode);
                vo.sortValue = this.data.Result.MasterLookupSeverityList.get(i).MasterLookupName;
                severityValue.add(vo);
            }
        }

        return severityValue;
    }


    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int requestCode) {

        // Replies that arrive after the fragment is detached are dropped before any view is
        // touched, and the progress indicator is left as it is.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        if ((responseStatus != null) && (responseStatus.isSuccess())) {

            // A 259 reply parses as the get template. Only the first assessment in its list is
            // kept, and the raw JSON is cached for the resident only when the parsed status is
            // successful as well.
            if (requestCode == 259) {


                Gson gson = new Gson();
                SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate parser = gson.fromJson(json, SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate.class);

                if ((json != null) && (parser.Result != null)) {

                    if (parser.Status.isSuccess()) {
                        assessmentDetails = parser.Result.FallRiskAssessmentList.get(0);
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestCode, theResident, "0", false);
                    }

                }

            }
            else if(requestCode == 260){

                com.garvotia.hopes.cura.model.json.response.model.ResponseModel.SaveRecordReturnsLong parser;

                Gson gson = new Gson();
                parser = gson.fromJson(json, com.garvotia.hopes.cura.model.json.response.model.ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is the saved assessment's ID, narrowed to int. It becomes
                // fallsAssessmentID so that a following review is saved against it, and then the
                // record is reloaded with the cache skipped.
                if(parser.Result > 0)
                {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");
                    fallsAssessmentID = (int) parser.Result;
                    reviewButton.setVisibility(View.VISIBLE);
                    loadData(true);
                }

            }
            else if(requestCode == 261){

                com.garvotia.hopes.cura.model.json.response.model.ResponseModel.SaveRecordReturnsLong parser;

                Gson gson = new Gson();
                parser = gson.fromJson(json, com.garvotia.hopes.cura.model.json.response.model.ResponseModel.SaveRecordReturnsLong.class);
                if(parser.Result > 0)
                {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");

                    loadData(true);

                    // The signature upload must run before clearUploadReviewDocument, because the
                    // upload reads the method and path that the clear resets.
                    checkAndUploadReviewDocument();
                    clearUploadReviewDocument();
                }

            }

        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException error) {
        // Only hides the progress indicator and logs the error; no message is shown to the user.
        hideProgressIndicator();
        Log.d("error", error.toString());
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    Calendar calTakenDateTime = Calendar.getInstance();
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Action codes passed to the date-time picker and matched without regard to case in
     * onDateTimePicker1SetAction.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_ASSESSMENT_DATE_REBIND = "ACTIION_ASSESSMENT_DATE_REBIND";
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";

    @Override
    public void onDateTimePicker1SetAction(Calendar value, String code) {

        // The first assessment date pick also clears dateSet, so later clicks send the REBIND code
        // instead.
        if (code.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = value;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            dateSet = false;
        }else if (code.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE_REBIND)) {
            calSelectedAssessmentDate = value;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            String assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
            // checkDate keeps the first ten characters of the server-format date string.
            checkDate = assessmentDate.substring(0, 10);
        } else if(code.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)){
            nextReviewDateTimeCalendar = value;
            // The next review date is shown without time in the user date format, unlike the
            // assessment date.
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateFormat()));
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String code) {
        // Cancel only hides the progress indicator, and only while the fragment is added.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }


    public void calculateScore() {

        // The score is the product of the two one-based choices. For example, probability 4 and
        // severity 5 give 20, which getRiskType reports as MEDIUM RISK. Both factors start at 1.
        score = probabilityRisk * severityValueRisk;

        txtScore.setText(CommonFunctions.convertToString(score));

    }

    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // While dateSet is true the picker reports with ACTIION_ASSESSMENT_DATE, and
            // afterwards with the REBIND code. In both cases this fragment is placed in the
            // picker's static listener first, and the picker opens at calTakenDateTime.
            if(dateSet) {
                DateTimePicker1DialogFragment._listener = FallsPreventionRiskEntryFragment.this;
                AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTIION_ASSESSMENT_DATE, getString(R.string.dateandtime_taken), calTakenDateTime);
            }else{
                DateTimePicker1DialogFragment._listener = FallsPreventionRiskEntryFragment.this;
                AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTIION_ASSESSMENT_DATE_REBIND, getString(R.string.dateandtime_taken), calTakenDateTime);
            }
        }
    };

    /**
     * Reverses the review button's switch, showing the assessment form again with its save and
     * history buttons.
     */
    View.OnClickListener closeImageView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reviewLayout.setVisibility(View.GONE);
            assessmentScrollView.setVisibility(View.VISIBLE);
            saveReviewButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            reviewHistoryButton.setVisibility(View.GONE);
            assessmentHistoryButton.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Permission is checked at click time as well as in handlePermission; without it an
            // alert is shown and nothing is sent.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            saveAssessment();
        }
    };

    View.OnClickListener saveReviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            saveReview();
        }
    };

    View.OnClickListener assessmentHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // History opens only once template data with a Result is present.
            if(data != null && data.Result != null){
                FallPreventionRiskAssessmentHistoryDialog.newInstance(data.Result).show(getLifecycleActivity().getSupportFragmentManager(), FallPreventionRiskAssessmentHistoryDialog.TAG);
            }
        }
    };

    View.OnClickListener reviewHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // assessmentDetails must be non-null here; the button is made visible only when the
            // record has reviews.
            if(assessmentDetails.ReviewDetailsList.size() > 0){
                FallPreventionRiskRiviewHistoryDialog.newInstance(assessmentDetails).show(getLifecycleActivity().getSupportFragmentManager(), FallPreventionRiskRiviewHistoryDialog.TAG);
            }
        }
    };

    /**
     * The default of 1 matches the first spinner position after the one-based mapping.
     */
    int probabilityRisk = 1, severityValueRisk = 1;
    int score ;
    String risk, residentInfo, howItIsCurrentlyManaged, recommendedAction, recommendedActionString = "";
    String selectedTools, selectedToolIDs;
    int recommendedID;
    String strSelectedTools;
    String checkDate;
    String riskSeverity;

    AdapterView.OnItemSelectedListener listenerProbability = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Selections are ignored until bindAssessmentDate1 has activated the spinner, so an
            // empty lookup list cannot change probabilityRisk.
            if (!probabilitySpinner.isActivated) {
                return;
            }

            probabilityRisk = position + 1;
            calculateScore();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerseverity = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Unlike probability, severity has no activation check, so any selection recalculates
            // the score.
            severityValueRisk = position + 1;
            calculateScore();


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    // Score bands: up to 9 is low, up to 28 is medium, above that is high.
    public static String getRiskType(int score) {
        // Boundaries are inclusive: 9 gives LOW RISK, 10 and 28 give MEDIUM RISK, and 29 gives
        // HIGH RISK.
        if (score <= 9)
            return "LOW RISK";
        if (score <= 28)
            return "MEDIUM RISK";
        return "HIGH RISK";
    }

    String ACTION_TAKENDATETIME = "ACTION_TAKENDATETIME";

    public void saveAssessment() {

        // isValidValues must run first, because it copies the trimmed text fields into risk,
        // residentInfo, howItIsCurrentlyManaged and recommendedActionString, which the request
        // then reads.
        if(isValidValues()) {
            showProgressIndicator();
            SDMFallPreventionRisk.SDMFallPreventionRiskSave SDMFallPreventionRiskSave = new SDMFallPreventionRisk.SDMFallPreventionRiskSave(getLifecycleActivity());
            SDMFallPreventionRiskSave.residentRefNo = theResident.getPatientReferenceNo();
            SDMFallPreventionRiskSave.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
            // The band comes from the current score, not from the severity spinner; for example, a
            // score of 12 is saved as MEDIUM RISK.
            SDMFallPreventionRiskSave.RiskSeverity = getRiskType(score);
            SDMFallPreventionRiskSave.RiskDescription = risk;
            SDMFallPreventionRiskSave.ResidentInfo = residentInfo;
            SDMFallPreventionRiskSave.HowItIsManaged = howItIsCurrentlyManaged;
            SDMFallPreventionRiskSave.Probability = probabilityRisk;
            SDMFallPreventionRiskSave.Severity = severityValueRisk;
            SDMFallPreventionRiskSave.RiskScore = score;
            SDMFallPreventionRiskSave.RecommendedActionsID = selectedToolIDs;
            // RecommendedActions sends the descriptions shown in howToUseTextview, while
            // RecommendedActionsID sends the comma-separated IDs.
            SDMFallPreventionRiskSave.RecommendedActions = recommendedActionString;
            JSONWebService.doSaveAssessmentFallPreventionRisk(260, this, SDMFallPreventionRiskSave);
        }

    }

    public void saveReview() {

        if(validateReview()) {
            showProgressIndicator();
            SDMFallPreventionRisk.SDMFallPreventionRiskReviewSave SDMFallPreventionRiskReviewSave = new SDMFallPreventionRisk.SDMFallPreventionRiskReviewSave(getLifecycleActivity());
            SDMFallPreventionRiskReviewSave.residentRefNo = theResident.getPatientReferenceNo();
            SDMFallPreventionRiskReviewSave.FallRiskAssessmentID = fallsAssessmentID;
            // The reviewer is the login user name that ConfirmByUserDone stored in the hidden
            // view, not the display name shown on screen; the review date is the time of that
            // confirmation.
            SDMFallPreventionRiskReviewSave.ReviewerName = CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview);
            SDMFallPreventionRiskReviewSave.ReviewByDate = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
            SDMFallPreventionRiskReviewSave.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
            SDMFallPreventionRiskReviewSave.Remarks = edtReviewRemarks.getText().toString();

            SDMFallPreventionRiskReviewSave.FileUploadUniqueID = getFileUploadUniqueID();
            // Signature maps to "S", login maps to "U", and any other method, including none
            // chosen yet, maps to an empty string.
            SDMFallPreventionRiskReviewSave.ReviewByType = (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) ? REVIEWBYSIGNATURE : (
                    (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Login) ? REVIEWBYUSERNAME : ""
            );

            JSONWebService.doSaveFallPreventionRiskReview(261, this, SDMFallPreventionRiskReviewSave);
        }

    }

    public boolean isValidValues() {


        // The date check runs before the fields are read, so an invalid date stops the save
        // without updating the stored text fields.
        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String msg = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }

        residentInfo = edtResidentInfo.getText().toString().trim();
        risk = edtRisk.getText().toString().trim();
        howItIsCurrentlyManaged = edtCurrentlyManaged.getText().toString().trim();
        recommendedActionString = howToUseTextview.getText().toString();

        // The three typed texts must be non-empty after trimming, the recommended-action text must
        // be non-empty (it is not trimmed), and the tool label must not still read "Select tool"
        // in any letter case.
        if("".equals(residentInfo) || "".equals(risk) || "".equals(howItIsCurrentlyManaged) || "".equals(recommendedActionString) || txtSelect.getText().toString().equalsIgnoreCase("Select tool")){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter the detail ", TAG, "OK");
            return false;
        }
        return true;
    }

    private void showLoginForReview() {
        // Manager IDs go into the restriction as text together with a permission message. The
        // request ID DIALOG_LOGINFORREVIEW lets ConfirmByUserDone recognise the reply.
        ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(managerIDs) , getString(R.string.message_userdonthavepermissionforreviewcareplan));
        ConfirmByUserDialog dialog = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORREVIEW,getString(R.string.header_reviewedandapprovedby), restriction, ConfirmByUserDialog.eConfirmByUserMethod.None);
        dialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        // The static listener is assigned after show(); the dialog reports its result through it.
        ConfirmByUserDialog.mListener = this;

    }

    private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE = 1;
    /**
     * The request ID that ConfirmByUserDone checks for before filling the review panel.
     */
    private final int DIALOG_LOGINFORREVIEW = 2;

    @Override
    public void ConfirmByUserDone(int requestId,  ConfirmByUserDialog.eConfirmByUserMethod confirmByUserMethod, ResponseLoginUser responseLoginUser, String documentPath) {
        if (!isAdded()) {
            return;
        }

        // Other request IDs or a null user leave the panel unchanged. On a match, the review time
        // is taken as now, and the user name, method and signature path are kept for saveReview
        // and checkAndUploadReviewDocument.
        if ((requestId == DIALOG_LOGINFORREVIEW) && (responseLoginUser != null)) {
            review_reviewername_edit_text.setText(responseLoginUser.UserDisplayName);
            reviewDateTimeCalendar = Calendar.getInstance();
            review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
            reviewbysaveid_hiddenview.setText(responseLoginUser.getUserName());
            mReviewUserSignDocumentPath = documentPath;
            mReviewByUserMethod = confirmByUserMethod;
            if (confirmByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                File mFile = new File(documentPath);
                if (!mFile.exists()) {
                    return;
                }

                mReviewUserSignDocumentPath = documentPath;
            }

        }
    }

    @Override
    public void onToolsSelected(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> list) {

        // Rebuilds the three strings from scratch, so deselected tools drop out. For checked tools
        // with LookupIDs 3 and 7, the ID string becomes "3,7," and then "3,7" once the trailing
        // comma is cut.
        selectedToolIDs = "";
        selectedTools = "";
        strSelectedTools = "";

        for (SDMFallPreventionRisk.DataContractFallPreventionMasterTools obj : list) {
            if (obj.SelectedStatus) {
                selectedToolIDs += obj.LookupID + ",";
                // Names and descriptions get a comma and a line break after each entry.
                selectedTools += obj.LookupName + "," + "\n";
                strSelectedTools += obj.LookupDescription + "," + "\n";
            }
        }

        if (selectedToolIDs.endsWith(",")) {
            selectedToolIDs = selectedToolIDs.substring(0, selectedToolIDs.length() - 1);
        }

        if (selectedTools.endsWith(",")) {
            selectedTools = selectedTools.substring(0, selectedTools.length() - 1);
        }

        if (strSelectedTools.endsWith(",")) {
            strSelectedTools = strSelectedTools.substring(0, strSelectedTools.length() - 1);
        }

        // selectedIDs is updated so that the next opening of the dialog and getAllowedIDList
        // reflect this choice.
        this.selectedIDs = selectedToolIDs;
        txtSelect.setText(selectedTools);
        howToUseTextview.setText(strSelectedTools);

    }

    /**
     * Codes that saveReview sends as ReviewByType.
     */
    public final String REVIEWBYSIGNATURE = "S";
    public final String REVIEWBYUSERNAME = "U";
    /**
     * Set by ConfirmByUserDone and reset by clearUploadReviewDocument after a successful review
     * save.
     */
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
    private String mReviewUserSignDocumentPath = "";
    /**
     * ConfirmByUserDone replaces reviewDateTimeCalendar with the confirmation time.
     * assessmentDateTimeCalendar is the base for calculating and validating the next review.
     */
    Calendar reviewDateTimeCalendar = Calendar.getInstance();
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();
    private String mFileUploadUniqueID;


    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Opens at the current next-review date; the chosen value comes back to
            // onDateTimePicker1SetAction with ACTION_NEXT_REVIEW_DATE.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), FallsPreventionRiskEntryFragment.TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date), nextReviewDateTimeCalendar);

        }
    };

    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    void handleNextReviewTypeChanged() {

        try{

            String sNextReviewType = nextreviewoption_spinner_view.getSelectedItem().toString();
            // The next review is counted from assessmentDateTimeCalendar using the chosen option's
            // text. A null result leaves the current next review date and its text as they are,
            // and any exception is passed to ExceptionHelper.
            Calendar nextReviewCalendar = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, sNextReviewType);
            if(nextReviewCalendar == null){
                return;
            }
            nextReviewDateTimeCalendar = nextReviewCalendar;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateFormat()));
        }
        catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }


    }

    boolean validateReview() {
        // Checks run in order and stop at the first failure. A reviewer must have been confirmed,
        // the next review date must pass isNextReviewDateValid against assessmentDateTimeCalendar,
        // and the remarks must be non-blank.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview))) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.validation_reviewer);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        } else if (!CommonFunctions.isNextReviewDateValid(assessmentDateTimeCalendar, nextReviewDateTimeCalendar)) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        } else if("".equals(edtReviewRemarks.getText().toString().trim())){
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.label_enterremarks));
            return false;
        }

        return true;
    }


    /**
     * Resets the method to None and empties the path and upload ID, so a later review does not
     * carry over the previous signature.
     */
    private void clearUploadReviewDocument() {
        mReviewByUserMethod = ConfirmByUserDialog.eConfirmByUserMethod.None;
        mReviewUserSignDocumentPath = "";
        mFileUploadUniqueID  = "";
    }
    /**
     * Returns an ID from CommonFunctions.getUniqueID when mFileUploadUniqueID is null, empty or
     * blank, and an empty string otherwise.
     */
    private String getFileUploadUniqueID(){
       return CommonFunctions.isNullOrEmptyOrWhiteSpace(mFileUploadUniqueID) ?   CommonFunctions.getUniqueID() : "";
    }


    private void checkAndUploadReviewDocument() {
        // Uploads only for signature confirmation with a non-blank path; a login confirmation has
        // no document to send.
        if (mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
            return;
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath)) {
            return;
        }


        // The stored token ID is passed with the upload, and the file is named by the upload ID
        // followed by "_review" under the falls prevention review module code.
        String tokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
        FileUploader fileUploader = new FileUploader();
        fileUploader.handleUpload(tokenID, getFileUploadUniqueID(), mReviewUserSignDocumentPath, getFileUploadUniqueID() + "_review", Constants.ServerFileCollectionRelatedModuleCode.FALLPREVENTIONRISK_REVIEWDOCUMENT, "");

    }

    void showSelectToolsDialog(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> list) {
        // The current selection goes in as an ID list, and the static listener is set before show
        // so that onToolsSelected receives the result.
        Dialog_Select_RecommandedActions dialogSelectCarePlanType = Dialog_Select_RecommandedActions.newInstance(list, getAllowedIDList());
        Dialog_Select_RecommandedActions._listener = this;
        dialogSelectCarePlanType.show(getLifecycleActivity().getSupportFragmentManager(), Dialog_Select_RecommandedActions.TAG);
    }

    public ArrayList<Integer> getAllowedIDList() {
        String[] ids;
        ArrayList<Integer> allowedIdList = new ArrayList<Integer>();
        try{
            // Each entry must convert to a positive int to be kept, so "3,7" gives [3, 7]. A null
            // selectedIDs, or any other exception, returns an empty list instead of a partial one.
            ids = selectedIDs.split(",");
            for (String id : ids) {
                int intValue = CommonFunctions.getIntValue(id);
                if (intValue > 0) {
                    allowedIdList.add(intValue);
                }
            }

        }
        catch (Exception ex){
            return new ArrayList<Integer>();
        }
        return allowedIdList;

    }

    public String showSelectedToolsDescription(String ids) {

        strSelectedTools = "";
        // Overwrites selectedIDs with ids before matching, because getAllowedIDList reads that
        // field; the list is rebuilt at each loop test and comparison.
        selectedIDs =  ids;


        // Output follows the order of the IDs in the string, not the order of the master list, and
        // an ID absent from masterTools adds nothing.
        for (int i = 0; i < getAllowedIDList().size(); i++) {


            for(int j = 0; j < masterTools.size(); j++){

                if (getAllowedIDList().get(i) == masterTools.get(j).LookupID) {

                    strSelectedTools += masterTools.get(j).LookupDescription + "," + "\n";

                }
            }

        }

        if (strSelectedTools.endsWith(",")) {
            strSelectedTools = strSelectedTools.substring(0, strSelectedTools.length() - 1);
        }

        return strSelectedTools;
    }

    /**
     * Uses the same matching as showSelectedToolsDescription but collects LookupName, and it
     * likewise overwrites selectedIDs with ids.
     */
    public String showSelectedTools(String ids) {

        selectedTools = "";
        selectedIDs = ids;


        for (int i = 0; i < getAllowedIDList().size(); i++) {


            for(int j = 0; j < masterTools.size(); j++){

                if (getAllowedIDList().get(i) == masterTools.get(j).LookupID) {

                    selectedTools += masterTools.get(j).LookupName + "," + "\n";

                }
            }

        }

        if (selectedTools.endsWith(",")) {
            selectedTools = selectedTools.substring(0, selectedTools.length() - 1);
        }

        return selectedTools;
    }

}
