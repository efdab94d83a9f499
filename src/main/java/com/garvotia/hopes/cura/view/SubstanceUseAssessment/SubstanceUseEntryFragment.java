/*
 * Shows and saves a four-question yes/no substance use assessment for one resident. newInstance
 * packs the resident, user list, a saved assessment, drafts and score ranges into arguments, and
 * onCreate reads them back. onCreateView wires the views, then bindData fills the form in one of
 * three modes: blank, showing a saved record, or continuing the first draft. Each radio click
 * updates an answer string and recomputes totalScore, which getRisk maps to a level name through
 * rangeList at save time. saveData validates, builds a request and posts it, and onJSONResponse
 * takes the returned record ID, reloads data and switches the visible buttons.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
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
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSubstanceUseAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

import java.util.ArrayList;
import java.util.Calendar;

public class SubstanceUseEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static String TAG = SubstanceUseEntryFragment.class.getSimpleName();
    /**
     * Saved assessment passed in. When non-null, bindData shows it with only Save as New visible,
     * and it takes precedence over draftList.
     */
    public SDMSubstanceUseAssessment.DataContractAssessmentList assessmentList;
    /**
     * Drafts passed in; only the first element is used, and only when assessmentList is null.
     */
    public ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList > draftList;
    /**
     * Score bands read by getRisk and listed by showInfo; each band has From, To and LevelName.
     */
    public ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> rangeList;

    private static final String LIST_DATA="LIST_DATA" ;
    private static final String RANGE_LIST="RANGE_LIST" ;
    private static final String DRAFT_LIST="DRAFT_LIST" ;

    PatientProfile theResident;
    ArrayList<User> userList;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;
    Spinner spinNextReviewType;
    CSpinner spinNextReviewBy;
    SpinnerSimpleTextAdapter spinnerAdapter;
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    RadioButton radiocutdownyes,radiocutdownno;
    RadioButton radioannoyedyes,radioannoyedno;
    RadioButton radioguiltyyes, radioguiltyno;
    RadioButton radioeyeopeneryes, radioeyeopenerno;
    Button btnSave;
    Button btnCancel;
    Button btnHistory;
    Button btnSaveAsNew;
    Button btnDraft;
    Button btnCarePlan;
    /**
     * Sum of yes answers, from 0 to 4, recomputed by bindTotalScore or copied from the loaded
     * record.
     */
    int totalScore;
    String levelOfRisk = "";
    /**
     * Answer strings sent on save. Each is "Yes", "No" or empty when never answered, and is set by
     * setAnswer on load and by rdoClickListener on click.
     */
    String cutdownAnswer = "";
    String annoyedAnswer = "";
    String guiltyAnswer = "";
    String eyeopenerAnswer = "";
    /**
     * Status sent with the save: "Y" from Save, "S" from Draft, or the loaded record's status
     * until a button sets it.
     */
    String ActiveStatus = "";
    /**
     * ID sent as recordID on save. A value of 0 goes out for a new entry, bindData sets a draft's
     * ID so saving updates that draft, and after a successful save it holds the returned ID so the
     * next save targets the same record.
     */
    int RecordID = 0;

    private boolean mIsNewEntryMode;

    TextView txtTotalScore;

    ImageView infoImageView, info1, info2, info3, info4;
    /**
     * ID returned by the last successful save, passed on to the care plan screen.
     */
    private long assessmentID;

    /**
     * Handles the save buttons, the info icons and the care plan button, dispatching on the view
     * ID.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btnSave:
                    // Permission is checked again at click time, even though handlePermission
                    // already set the buttons' enabled state from the same check.
                    if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT")){
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // Save and Draft differ only in the status they send; both go through
                    // saveData.
                    ActiveStatus = "Y";
                    saveData();
                    break;
                case R.id.btnDraft:
                    if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT")){
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    ActiveStatus = "S";
                    saveData();
                    break;
                case R.id.btnSaveNew:
                    if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT")){
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // Starting a new entry clears RecordID so the next save inserts a new record.
                    // The exception is a loaded draft status ("S"), whose ID is kept so that
                    // saving updates it. Only the buttons change; the form keeps its current
                    // answers as a starting point.
                    if(!ActiveStatus.equalsIgnoreCase("S"))
                        RecordID = 0;
                    btnSave.setVisibility(View.VISIBLE);
                    btnDraft.setVisibility(View.VISIBLE);
                    btnSaveAsNew.setVisibility(View.GONE);
                    btnCarePlan.setVisibility(View.GONE);
                    break;
                case R.id.info:
                    showInfo();
                    break;
                case R.id.info1:
                    infoAlert(getString(R.string.label_info1));
                    break;
                case R.id.info2:
                    infoAlert(getString(R.string.label_info2));
                    break;
                case R.id.info3:
                    infoAlert(getString(R.string.label_info3));
                    break;
                case R.id.info4:
                    infoAlert(getString(R.string.label_info4));
                    break;
                case R.id.btnCarePlan:
                    // Opens the care plan screen for this resident, passing the ID of the last
                    // saved assessment narrowed to int.
                    Intent intent = new Intent(getLifecycleActivity(), PCPActivity.class);
                    intent.putExtra("THE_RESIDENT", theResident);
                    intent.putExtra("WebMenuCode", DataHelperMenu.ResidentAssignedFormsCode.MN_SUBSTANCEUSEASSESSMENT);
                    intent.putExtra("EXTRA_ARGUMENT1","Substance");
                    intent.putExtra("ASSESSMENT_RECORD_ID",(int)assessmentID);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * User ID to select in the next-review-by spinner, or -1 when none. It is kept so the
     * selection can be restored after onCSpinnerActivated rebuilds the adapter.
     */
    int  selectedNextReviewBy = -1;

    /**
     * Packs all inputs into the arguments Bundle as Serializable values, so they are kept when the
     * fragment is recreated. onCreate reads them back under the same keys.
     */
    public static SubstanceUseEntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList,
                                                        SDMSubstanceUseAssessment.DataContractAssessmentList assessmentList,
                                                        ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList > draftList,
                                                        ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> rangeList){
        SubstanceUseEntryFragment rptFragment = new SubstanceUseEntryFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(LIST_DATA,assessmentList);
        args.putSerializable("EXTRA_ARGUMENT2", userList);
        args.putSerializable(DRAFT_LIST,draftList);
        args.putSerializable(RANGE_LIST,rangeList);
        rptFragment.setArguments(args);

        return rptFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        assessmentList = (SDMSubstanceUseAssessment.DataContractAssessmentList)getArguments().getSerializable(LIST_DATA);
        // The user list is optional. Without it userList stays null, and bindNextReviewBy and
        // selectNextReviewBy do nothing.
        if(getArguments().containsKey("EXTRA_ARGUMENT2"))
            userList = (ArrayList<User>)getArguments().getSerializable("EXTRA_ARGUMENT2");
        draftList = (ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList >) getArguments().getSerializable(DRAFT_LIST);
        rangeList = (ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList>) getArguments().getSerializable(RANGE_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_substance_use_entry_fragment, container, false);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) rootView.findViewById(R.id.spinNextReviewType);
        spinNextReviewBy = (CSpinner) rootView.findViewById(R.id.spinNextReviewBy);
        // The next-review-by CSpinner reports activation through onCSpinnerActivated. The review
        // type spinner recalculates the next review date on each selection.
        spinNextReviewBy.listener = this;
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);

        txtTotalScore = rootView.findViewById(R.id.totalScore);
        infoImageView = rootView.findViewById(R.id.info);
        info1 = rootView.findViewById(R.id.info1);
        info2 = rootView.findViewById(R.id.info2);
        info3 = rootView.findViewById(R.id.info3);
        info4 = rootView.findViewById(R.id.info4);
        radiocutdownyes = rootView.findViewById(R.id.radiocutdownyes);
        radiocutdownno = rootView.findViewById(R.id.radiocutdownno);
        radioannoyedyes = rootView.findViewById(R.id.radioannoyedyes);
        radioannoyedno = rootView.findViewById(R.id.radioannoyedno);
        radioguiltyyes = rootView.findViewById(R.id.radioguiltyyes);
        radioguiltyno = rootView.findViewById(R.id.radioguiltyno);
        radioeyeopeneryes = rootView.findViewById(R.id.radioeyeopeneryes);
        radioeyeopenerno = rootView.findViewById(R.id.radioeyeopenerno);

        // All eight radio buttons share one listener, which keeps each yes/no pair exclusive and
        // recomputes the total.
        radiocutdownyes.setOnClickListener(rdoClickListener);
        radiocutdownno.setOnClickListener(rdoClickListener);
        radioannoyedyes.setOnClickListener(rdoClickListener);
        radioannoyedno.setOnClickListener(rdoClickListener);
        radioguiltyyes.setOnClickListener(rdoClickListener);
        radioguiltyno.setOnClickListener(rdoClickListener);
        radioeyeopeneryes.setOnClickListener(rdoClickListener);
        radioeyeopenerno.setOnClickListener(rdoClickListener);

        btnSave = rootView.findViewById(R.id.btnSave);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnHistory = rootView.findViewById(R.id.btnHistory);
        btnSaveAsNew = rootView.findViewById(R.id.btnSaveNew);
        btnDraft = rootView.findViewById(R.id.btnDraft);
        btnCarePlan = rootView.findViewById(R.id.btnCarePlan);

        btnSave.setOnClickListener(buttonListener);
        btnDraft.setOnClickListener(buttonListener);
        btnSaveAsNew.setOnClickListener(buttonListener);
        btnCarePlan.setOnClickListener(buttonListener);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        infoImageView.setOnClickListener(buttonListener);
        info1.setOnClickListener(buttonListener);
        info2.setOnClickListener(buttonListener);
        info3.setOnClickListener(buttonListener);
        info4.setOnClickListener(buttonListener);
        // Order matters here. initData sets the current time as the default assessment date. The
        // spinner adapter is built before bindData so selectNextReviewBy can select the loaded
        // reviewer. bindData then overwrites the defaults for an existing record.
        handlePermission();
        initData();
        bindNextReviewBy();
        bindData();
        return rootView;
    }

    /**
     * Enables or disables the three save buttons based on the add permission for this assessment
     * table.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"), true);
    }
    /**
     * Defaults the assessment date to the current date and time, shown in the user's date-time
     * format.
     */
    void initData(){
        Calendar calendar = Calendar.getInstance();
        calSelectedAssessmentDate = calendar;

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
    }
    /**
     * Opens the list of score bands; does nothing while rangeList is null.
     */
    void showInfo(){
        if(rangeList == null)
            return;
        SubstanceRangeListDialog dialog = SubstanceRangeListDialog.newInstance(rangeList);
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), SubstanceRangeListDialog.TAG);
    }
    void infoAlert(String message){
        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, TAG, "OK");
    }

    /**
     * Fills the form in one of three modes. With neither list, Save and Draft show for a blank
     * entry. A saved assessment takes precedence over drafts: it shows only Save as New and leaves
     * RecordID at 0. Otherwise the first draft is loaded, and RecordID takes its ID so saving
     * updates that draft.
     */
    public void bindData(){
        if(draftList==null && assessmentList == null){
            btnSave.setVisibility(View.VISIBLE);
            btnDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
        }else if(assessmentList!=null){
            btnSave.setVisibility(View.GONE);
            btnDraft.setVisibility(View.GONE);
            btnSaveAsNew.setVisibility(View.VISIBLE);
            // The server date string becomes the Calendar in calSelectedAssessmentDate. saveData
            // sends this value, and the next review calculation starts from it.
            Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.DateOfAssessment);
            calSelectedAssessmentDate = calendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
            setAnswer(assessmentList.CutDownAnswer,radiocutdownyes,radiocutdownno);
            setAnswer(assessmentList.AnnoyedAnswer,radioannoyedyes,radioannoyedno);
            setAnswer(assessmentList.GuiltyAnswer,radioguiltyyes,radioguiltyno);
            setAnswer(assessmentList.EyeOpenerAnswer,radioeyeopeneryes,radioeyeopenerno);
            totalScore = assessmentList.TotalScore;
            ActiveStatus = assessmentList.ActiveStatus;
            txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
            // Stored as well as selected, so onCSpinnerActivated can reselect this user after the
            // adapter is rebuilt.
            selectedNextReviewBy = assessmentList.NextReviewBy;
            selectNextReviewBy(assessmentList.NextReviewBy);
        }else if(draftList!=null){
            btnSave.setVisibility(View.VISIBLE);
            btnDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
            // A non-null draftList is expected to hold at least one element, because get(0) is
            // read directly.
            RecordID =  draftList.get(0).SubstanceUseAssesmentID;
            Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(draftList.get(0).DateOfAssessment);
            calSelectedAssessmentDate = calendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
            setAnswer(draftList.get(0).CutDownAnswer,radiocutdownyes,radiocutdownno);
            setAnswer(draftList.get(0).AnnoyedAnswer,radioannoyedyes,radioannoyedno);
            setAnswer(draftList.get(0).GuiltyAnswer,radioguiltyyes,radioguiltyno);
            setAnswer(draftList.get(0).EyeOpenerAnswer,radioeyeopeneryes,radioeyeopenerno);
            totalScore = draftList.get(0).TotalScore;
            ActiveStatus = draftList.get(0).ActiveStatus;
            txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
            selectedNextReviewBy = draftList.get(0).NextReviewBy;
            selectNextReviewBy(draftList.get(0).NextReviewBy);
        }
    }
    /**
     * Scores one yes/no pair: 1 when the first (yes) button is checked, 0 when the second (no) is,
     * and -1 when neither is. It also rewrites both check states, so a checked yes always leaves
     * no cleared.
     */
    public  int getScore(RadioButton radioButton1,RadioButton radioButton2){
        if (radioButton1.isChecked()){
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
            return 1;
        }else if (radioButton2.isChecked()){
            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
            return 0;
        }else return -1;
    }
    /**
     * Restores a stored answer into a button pair and the matching answer field, found by
     * comparing the passed button with each field by identity. answer must not be null, because a
     * switch on a null String throws NullPointerException. Any value other than "Yes" or "No"
     * leaves the buttons and fields unchanged.
     */
    public void setAnswer(String answer,RadioButton radioButton1,RadioButton radioButton2){
        switch (answer)
        {
            case "No":
                radioButton2.setChecked(true);
                if (radioButton2== radiocutdownno)
                {
                    cutdownAnswer = "No";
                } else if (radioButton2 == radioannoyedno)
                {
                    annoyedAnswer = "No";
                } else if (radioButton2 == radioguiltyno)
                {
                    guiltyAnswer = "No";
                } else if (radioButton2 == radioeyeopenerno)
                {
                    eyeopenerAnswer = "No";
                }
                break;
            case "Yes":
                radioButton1.setChecked(true);
                if (radioButton1== radiocutdownyes)
                {
                    cutdownAnswer = "Yes";
                } else if (radioButton1 == radioannoyedyes)
                {
                    annoyedAnswer = "Yes";
                } else if (radioButton1 == radioguiltyyes)
                {
                    guiltyAnswer = "Yes";
                } else if (radioButton1 == radioeyeopeneryes)
                {
                    eyeopenerAnswer = "Yes";
                }
                break;
        }
    }

    /**
     * Recomputes totalScore from the four button pairs, counting unanswered as 0. For example,
     * yes, no, yes and unanswered give 1 + 0 + 1 + 0 = 2.
     */
    public void bindTotalScore(){
        int cutdown=0,annoyed=0,guilty=0,eyeopener=0;
        cutdown = getScore(radiocutdownyes,radiocutdownno);
        annoyed = getScore(radioannoyedyes,radioannoyedno);
        guilty = getScore(radioguiltyyes,radioguiltyno);
        eyeopener = getScore(radioeyeopeneryes,radioeyeopenerno);

        totalScore = 0;

        totalScore += cutdown == -1 ? 0 : cutdown;
        totalScore += annoyed == -1 ? 0 : annoyed;
        totalScore += guilty == -1 ? 0 : guilty;
        totalScore += eyeopener == -1 ? 0 : eyeopener;

        txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
    }
    /**
     * Requests this resident's assessment data again and shows progress until the response
     * arrives; refresh is passed on to the web service helper.
     */
    void  loadData(boolean refresh) {
        showProgressIndicator();
        WSHSubstanceUseAssessment.getInstance().loadSubstanceUseAssessmentGetData(getLifecycleActivity(), this, refresh, theResident);
    }

    /**
     * Validates the form, then builds the save request from the fields and posts it with service
     * type 339, which onJSONResponse matches to handle the result.
     */
    public void saveData(){
        if(!isValidData())
            return;
        showProgressIndicator();
        SDMSubstanceUseAssessment.SDMSubstanceUseSave data = new SDMSubstanceUseAssessment.SDMSubstanceUseSave(getLifecycleActivity());
        if(draftList!=null)
            data.recordID = draftList.get(0).SubstanceUseAssesmentID;
        else if(assessmentList != null)
            data.recordID = 0;
        else
            data.recordID = 0;
        // The request's recordID comes from RecordID: 0 for a new record, otherwise the draft's ID
        // or the last saved ID.
        data.recordID = RecordID;
        data.residentRefNo = theResident.getPatientReferenceNo();
        // Dates are sent converted to server format. The next review date field is only ever
        // filled together with calSelectedNextReviewDate, so passing validation means that
        // Calendar is set.
        data.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        data.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        data.CutDownAnswer = cutdownAnswer;
        data.AnnoyedAnswer = annoyedAnswer;
        data.GuiltyAnswer = guiltyAnswer;
        data.EyeOpenerAnswer = eyeopenerAnswer;
        data.IsCarePlanUpdated = "N";
        data.TotalScore = totalScore;
        // The risk level is derived from the score only at save time; it is not kept while
        // editing.
        data.LevelOfRisk = getRisk(totalScore);
        data.ActiveStatus = ActiveStatus;
        // The reviewer is read as the selected spinner value and converted to an int ID.
        data.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));

        JSONWebService.doSaveSubstanceUseAssessment(339,this,data);
    }

    /**
     * Checks assessment date, next review date and reviewer in that order, and stops at the first
     * failure with a message. The yes/no answers are not checked, so unanswered questions are sent
     * as empty strings.
     */
    boolean isValidData(){
        if(TextUtils.isEmpty(edtAssessmentDateTime.getText())){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }
        if(TextUtils.isEmpty(edtNextReviewDate.getText())){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
            return false;
        }
        if(!spinNextReviewBy.isActivated){
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }
        return true;
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int serviceType) {
        // Responses can arrive after the fragment is detached. This guard keeps the dialogs and
        // views below from being used without an activity.
        if (!isAdded())
            return;
        hideProgressIndicator();
        // A missing or unsuccessful status on a save shows a retry message.
        if (status == null || !status.isSuccess()) {
            switch (serviceType) {
                case 339:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Save failed. Please try again.", TAG, "OK");
                    break;
                case 338:
                    SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate.class);
                    if(response!=null) {
                        if (parserGetTemplate.Result != null) {
                            parserGetTemplate.Status.isSuccess();
                        }
                    }
                    break;
            }
        } else {
            switch (serviceType) {
                case 339:
                    // A successful save returns the new or updated record ID in Result. A value of
                    // 0 or less shows nothing and leaves all state unchanged.
                    ResponseModel.SaveRecordReturnsLong parserSave = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                    if (parserSave.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        // The returned ID becomes both the care plan ID and RecordID, so a further
                        // Save or Draft updates this record instead of inserting another.
                        assessmentID = parserSave.Result;
                        RecordID = (int) parserSave.Result;
                        loadData(true);
                        // Only a full save ("Y") reveals the care plan button and switches to Save
                        // as New. After a draft, Save and Draft stay visible for further edits.
                        if(ActiveStatus.equalsIgnoreCase("Y")){
                            btnCarePlan.setVisibility(View.VISIBLE);
                            btnDraft.setVisibility(View.GONE);
                            btnSave.setVisibility(View.GONE);
                            btnSaveAsNew.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }
    @Override
    public void onJSONParse(int serviceType, Response parserJSON) {
    }
    @Override
    public void onJSONError(ResponseStatus errorStatus, int serviceType, MobiException ex) {
        // Only hides the progress indicator; no message is shown for the error.
        if (!isAdded())
            return;
        hideProgressIndicator();

    }

    public void refreshFragment() {

    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // When the reviewer spinner activates, its adapter is rebuilt and the remembered selection
        // is applied to the new adapter.
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
            if (selectedNextReviewBy != -1)
                selectNextReviewBy(selectedNextReviewBy);
        } else if (spinner == spinNextReviewType) {
            handleNextReviewTypeChanged();
        }
    }


    /**
     * Tags passed to the date picker and returned in resultNotifier, so the two pickers can be
     * told apart.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker seeded with the current assessment date; the result comes back
            // through onDateTimePicker1SetAction.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date",calSelectedAssessmentDate);

        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Seeded with the next review date, which stays null until it is computed or picked.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    /**
     * Each review type selection recalculates the next review date from the assessment date.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Checks the clicked button and clears its partner, records the answer string, then recomputes
     * the score.
     */
    View.OnClickListener rdoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.radiocutdownyes:
                    radiocutdownyes.setChecked(true);
                    radiocutdownno.setChecked(false);
                    cutdownAnswer = "Yes";
                    break;
                case R.id.radiocutdownno:
                    radiocutdownyes.setChecked(false);
                    radiocutdownno.setChecked(true);
                    cutdownAnswer = "No";
                    break;
                case R.id.radioannoyedyes:
                    radioannoyedyes.setChecked(true);
                    radioannoyedno.setChecked(false);
                    annoyedAnswer = "Yes";
                    break;
                case R.id.radioannoyedno:
                    radioannoyedyes.setChecked(false);
                    radioannoyedno.setChecked(true);
                    annoyedAnswer = "No";
                    break;
                case R.id.radioguiltyyes:
                    radioguiltyyes.setChecked(true);
                    radioguiltyno.setChecked(false);
                    guiltyAnswer = "Yes";
                    break;
                case R.id.radioguiltyno:
                    radioguiltyyes.setChecked(false);
                    radioguiltyno.setChecked(true);
                    guiltyAnswer = "No";
                    break;
                case R.id.radioeyeopeneryes:
                    radioeyeopeneryes.setChecked(true);
                    radioeyeopenerno.setChecked(false);
                    eyeopenerAnswer = "Yes";
                    break;
                case R.id.radioeyeopenerno:
                    radioeyeopeneryes.setChecked(false);
                    radioeyeopenerno.setChecked(true);
                    eyeopenerAnswer = "No";
                    break;
            }
            bindTotalScore();
        }
    };

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String resultNotifier) {
        // A new assessment date recalculates the next review date from the current review type,
        // replacing any date picked by hand.
        if (resultNotifier.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {

            calSelectedAssessmentDate = selectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();

        } else if (resultNotifier.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {

            // A hand-picked next review date stands until the assessment date or the review type
            // changes.
            calSelectedNextReviewDate = selectedDate;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));

        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String resultNotifier) {

    }


    /**
     * Computes the next review date from the assessment date and the text of the selected review
     * type. When calcNextReview returns null, the previous date and field are kept.
     */
    void handleNextReviewTypeChanged(){
        String nextReviewType = spinNextReviewType.getSelectedItem().toString();
        Calendar nextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewType);
        if(nextReviewDate == null)
            return;
        calSelectedNextReviewDate = nextReviewDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Rebuilds the reviewer adapter from userList, passing the spinner's activated state. Each
     * call replaces the adapter, so any earlier selection must be applied again.
     */
    void bindNextReviewBy() {
        if (userList == null)
            return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listMain = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);

        spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listMain, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);

    }

    /**
     * Returns the LevelName of the first band in rangeList where the score equals From, or lies
     * above From and at most To. It returns an empty string when no band matches. For a band From
     * 2 To 3, scores 2 and 3 match and 4 does not. rangeList must be non-null here.
     */
    public  String getRisk(int totalScore){
        String result = "";
        int i = 0;
        while (i < rangeList.size()){
            if (totalScore == rangeList.get(i).From || (totalScore > rangeList.get(i).From && totalScore <=rangeList.get(i).To)){
                result = rangeList.get(i).LevelName;
                return result;
            }
            i++;
        }
        return result;
    }
    /**
     * Selects the user whose UserID equals userID, building the adapter first if needed. The
     * spinner index is the user's index in userList, since the adapter is built from that list in
     * order. A UserID that is not a number is logged, and like no match it leaves the selection
     * unchanged.
     */
    void selectNextReviewBy(int userID){
        if(spinnerAdapter==null)
            bindNextReviewBy();
        if(userList==null || spinnerAdapter==null)
            return;
        try{
            for(int i=0; i<userList.size(); i++) {
                if(userID == Integer.valueOf(userList.get(i).getMapUser().get("UserID")).intValue()) {
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }catch (Exception ex){
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

}
