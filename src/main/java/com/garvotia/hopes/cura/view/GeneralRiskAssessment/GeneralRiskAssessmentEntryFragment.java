/*
 * Presents one general risk assessment as a form. In new-entry mode the user fills in the risk
 * texts, dates and people and saves the record; otherwise the stored record's values fill the
 * fields and the Save and Care Plan buttons are hidden. onCreate reads the arguments packed by
 * newInstance, and onCreateView wires the views, starts the branch-user load and fills the
 * referred-to spinner from the doctor list it was given. Three date pickers share one callback
 * that routes each result by action code into the calendars saveData sends. Saving posts a JSON
 * request, while the user list arrives over SOAP, is parsed and then binds the next-review-by
 * spinner.
 */
package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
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
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the JSON and SOAP callback interfaces, the CSpinner activation listener and the date
 * picker listener, so every asynchronous result this screen asks for comes back to this same
 * fragment.
 */
public class GeneralRiskAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface,WebServiceInterface,CSpinner.CSpinnerListener,DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    public static String TAG = GeneralRiskAssessmentEntryFragment.class.getSimpleName();
    Calendar calTakenDateTime = Calendar.getInstance();

    EditText edtAssessmentDateTime,edtRisk,edtBackGroundOfRisk, edtActionsToDate, edtActionRequired, edtActionReferral;
    Button btnSave,btnCarePlan, btnHistory;
    CSpinner spinToWhom;
    LinearLayout reviewLayout;
    EditText edtNextReviewDate;
    ImageView imgNextReviewDate, imgReferralDate,imgAssessmentDate,imgReviewColse;
    /**
     * These three calendars seed the pickers and are the values saveData sends for next review and
     * referral. Each starts at the fragment's creation time, so an untouched referral date is
     * still sent as that time, not left empty.
     */
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();
    Calendar referralDateTimeCalender = Calendar.getInstance();
    CSpinner spinNextReviewBy;
    EditText edtDesignation;
    EditText edtReferralDate;
    Spinner nextreviewoption_spinner_view;
    /**
     * Stays null until onParse delivers the branch users. bindNextReviewBy returns early until
     * then.
     */
    ArrayList<User> userList;

    /**
     * Action codes passed to each picker and compared in onDateTimePicker1SetAction to decide
     * which field receives the picked value.
     */
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";
    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
    private static final String ACTION_REFERRAL_DATE = "ACTION_REFERRAL_DATE";
    /**
     * Set to now by initData. It is the calendar saveData sends as DateOfAssessment, and a picked
     * assessment date replaces it.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Only filled by bindData in view mode, for display; saveData does not read it.
     */
    private Calendar calNextReviewDate = null;
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private static final String LIST_DATA = "LIST_DATA";
    private static final String DOCTOR_DATA = "DOCTOR_DATA";
    private Calendar calReferralDate = null;
    private boolean mIsNewEntryMode;
    /**
     * Rebuilt on every getDoctors call, so it always mirrors the current doctorsData.
     */
    public ArrayList<SpinnerTextValueData> doctorsValues;


    public SDMGeneralRiskAssessment.DataContractAssessmentList assessmentList ;
    public ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList> doctorsData ;
    PatientProfile theResident;

    /**
     * Packs the resident, the record to show, the mode flag and the doctor list into arguments so
     * they are restored with the fragment. In new-entry mode the record may be anything, because
     * bindData ignores it.
     */
    public static GeneralRiskAssessmentEntryFragment newInstance(PatientProfile patientProfile, boolean newEntryMode, SDMGeneralRiskAssessment.DataContractAssessmentList assessmentDataList,ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList> doctorsDataList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        args.putSerializable(LIST_DATA,assessmentDataList);
        args.putBoolean(EXTRA_NEWENTRY,newEntryMode);
        args.putSerializable(DOCTOR_DATA,doctorsDataList);
        GeneralRiskAssessmentEntryFragment fragment = new GeneralRiskAssessmentEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GeneralRiskAssessmentEntryFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back exactly the keys newInstance wrote. A fragment created without newInstance
        // has no arguments, and getArguments() returns null here.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        assessmentList = (SDMGeneralRiskAssessment.DataContractAssessmentList)getArguments().getSerializable(LIST_DATA);
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
        doctorsData = (ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList>) getArguments().getSerializable(DOCTOR_DATA);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.layout_general_risk_assessment_entry, container, false);

        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        edtRisk = (EditText) view.findViewById(R.id.edtRisk);
        edtBackGroundOfRisk = (EditText) view.findViewById(R.id.edtBackGroundOfRisk);
        edtActionsToDate = (EditText) view.findViewById(R.id.edtActionsToDate);
        edtActionRequired = (EditText) view.findViewById(R.id.edtActionRequired);
        edtActionReferral = (EditText) view.findViewById(R.id.edtActionReferral);
        edtReferralDate = (EditText) view.findViewById(R.id.edtReferralDate);
        imgReferralDate = (ImageView) view.findViewById(R.id.imgReferralDate);
        spinToWhom =(CSpinner) view.findViewById(R.id.spinToWhom);
        reviewLayout = (LinearLayout) view.findViewById(R.id.reviewLayout);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewBy =(CSpinner) view.findViewById(R.id.spinNextReviewBy);
        edtDesignation = (EditText) view.findViewById(R.id.edtDesignation);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        // Listeners are set up even in view mode. The Save button is hidden there, so its listener
        // only matters in new-entry mode.
        btnSave.setOnClickListener(saveListener);
        spinNextReviewBy.listener=this;
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        imgReferralDate.setOnClickListener(listenerReferralDateTime);
        nextreviewoption_spinner_view = (Spinner) view.findViewById(R.id.nextreviewoption_spinner_view);
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        // In view mode the record is only shown, so both actions that create data are hidden.
        if(!mIsNewEntryMode) {
            btnSave.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.GONE);
        }
        btnCarePlan.setOnClickListener(carePlanListener);

        reviewLayout.setVisibility(View.VISIBLE);

        // The user load is asynchronous, and bindNextReviewBy runs later from onParse. initData
        // must come before bindData so that in view mode the stored assessment date overwrites the
        // "now" value that initData sets.
        loadUserData();
        bindToWhom();
        handlePermission();
        initData();
        bindData();
        return view;
    }



    void handlePermission() {
        // Enables Save according to the add permission for the general risk assessment table.
        // saveListener checks the same permission again when the button is clicked.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"), true);

    }

    void bindData(){
        // New entries have no stored record, so the fields keep their empty or initData values.
        if(mIsNewEntryMode) return;

        edtRisk.setText(assessmentList.Risk);
        edtBackGroundOfRisk.setText(assessmentList.BackGroundRisk);
        edtActionRequired.setText(assessmentList.ActionRequired);
        edtActionsToDate.setText(assessmentList.ActionTaken);
        edtActionReferral.setText(assessmentList.ActionReferral);
        edtDesignation.setText(assessmentList.Designation);

        // Stored dates arrive as server strings and are converted to calendars before being
        // formatted in the user's date-time format.
        calSelectedAssessmentDate=CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.DateOfAssessment);
        calNextReviewDate=CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.NextReviewDate);
        calReferralDate=CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.ReferredDate);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));
        edtReferralDate.setText(CommonUtils.getFormattedDate(calReferralDate, CommonFunctions.getUserDateTimeFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calNextReviewDate,CommonFunctions.getUserDateTimeFormat()));
    }
    void initData() {
        // Defaults the assessment date to the moment the form is built. calTakenDateTime points at
        // the same Calendar object.
        calSelectedAssessmentDate = Calendar.getInstance();
        calTakenDateTime = calSelectedAssessmentDate;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));



    }
    public void loadData(boolean ShowMessage) {
        showProgressIndicator();
        WSHGeneralRiskAssessment wshGeneralRiskAssessment = new WSHGeneralRiskAssessment();
        // Asks the web service helper to reload the resident's assessments. ShowMessage is passed
        // through to the helper unchanged.
        wshGeneralRiskAssessment.loadGeneralRiskAssessmentGetData(getLifecycleActivity(), this, ShowMessage, theResident);
    }
    public void refreshFragment() {

    }
    public void saveData() {
        // If any check fails, nothing is sent and no progress indicator is shown.
        if (!validateData()) return;
        String CarePlan="";
        // Reads the static flag shared with the activity and sends "Y" or "N". carePlanListener
        // clears the flag before opening the care plan, so "Y" is sent only if it is true again at
        // save time.
        if(GeneralRiskAssessmentActivity.IsSuccess){
            CarePlan="Y";
        }
        else{
            CarePlan="N";
        }

        showProgressIndicator();
        SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentSave sdmModel=new SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentSave(getLifecycleActivity());
        sdmModel.residentRefNo =  theResident.getPatientReferenceNo();
        // The assessment date comes from calSelectedAssessmentDate, while the next review and
        // referral dates come from the picker calendars.
        sdmModel.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        sdmModel.Risk=edtRisk.getText().toString();
        sdmModel.BackGroundRisk=edtBackGroundOfRisk.getText().toString();
        sdmModel.ActionTaken=edtActionsToDate.getText().toString();
        sdmModel.ActionRequired=edtActionRequired.getText().toString();
        sdmModel.ActionReferral=edtActionReferral.getText().toString();
        sdmModel.IsCarePlan=CarePlan;
        sdmModel.ReferredDate= CommonUtils.converClienttoServer(referralDateTimeCalender);
        // The selected spinner value is the id string built in getDoctors or by SpinnerHelper, and
        // it is converted to an int for the request.
        sdmModel.ReferredTo=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinToWhom));
        sdmModel.NextReviewDoneBy=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        sdmModel.NextReviewDate=CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
        sdmModel.Designation=edtDesignation.getText().toString();
        // 330 is the response id that onJSONResponse compares against to recognise this save.
        JSONWebService.doSaveGeneralRiskAssessment(330,this,sdmModel);
    }

    //FieldsCreation
    View.OnClickListener carePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the shared care plan flag before the care plan screen opens, so saveData
            // reports "N" unless the flag is true again afterwards.
            GeneralRiskAssessmentActivity.IsSuccess = false;
            Intent intent = new Intent(getLifecycleActivity(), CarePlanActivity.class);
            intent.putExtra("THE_RESIDENT",theResident);
            intent.putExtra("WebMenuCode", "MN_GENERAL_RISK_ASSESSMENT");
            intent.putExtra("EXTRA_RECORDID","");
            startActivity(intent);
        }
    };

    // Assessment Date Code Start
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The picker opens on assessmentDateTimeCalendar, which is the last picked value or
            // the creation time. The result returns through onDateTimePicker1SetAction with
            // ACTION_ASSESSMENT_DATE.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.label_assessmentdate), assessmentDateTimeCalendar);

        }
    };
    // Assessment Date Code End


    //NextReviewDate Start

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date), nextReviewDateTimeCalendar);

        }
    };

    //NextReviewDate END


    // Referral Date code start
    View.OnClickListener listenerReferralDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_REFERRAL_DATE,"Date Time", referralDateTimeCalender);

        }
    };

    //referral Date code END


    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks the permission again at click time, because the permission state may differ
            // from when handlePermission ran.
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"))
            {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }

            saveData();
        }
    };
    //Load To Whom
    void bindToWhom() {
        // spinToWhom is marked activated only when at least one doctor exists. For example, with a
        // null or empty doctor list the flag keeps its previous value and the adapter is built
        // from an empty list.
        ArrayList<SpinnerTextValueData> spinnerTextValueData = getDoctors();
        if (spinnerTextValueData != null && spinnerTextValueData.size() > 0)
            spinToWhom.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinnerTextValueData, spinToWhom.isActivated);
        spinToWhom.setAdapter(adapter);

    }

    //Doctor
    private ArrayList<SpinnerTextValueData> getDoctors() {

        // A null doctorsData gives an empty list rather than null, so bindToWhom always has a list
        // to adapt.
        doctorsValues = new ArrayList<>();

        if(doctorsData!=null) {
            for (int i=0; i < doctorsData.size(); i++) {
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                SDMGeneralRiskAssessment.DataContractDoctorList doctorData = doctorsData.get(i);
                spinnerTextValueData.text = doctorData.DoctorName;
                // The spinner shows and sorts by doctor name and keeps the id as a string value.
                // saveData turns that value back into an int.
                spinnerTextValueData.value = CommonFunctions.convertToString(doctorData.DoctorId);
                spinnerTextValueData.sortValue = doctorData.DoctorName;
                doctorsValues.add(spinnerTextValueData);
            }
        }

        return doctorsValues;
    }

    //Check Validations
    public boolean validateData() {
        String returnMsg = "";
        // Rejects a filled next review date when no next-review-by user can be chosen yet, meaning
        // the spinner is not activated, and tells the user with a toast.
        if (!spinNextReviewBy.isActivated && !CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            returnMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), returnMsg);
            return false;
        } else if ("".equalsIgnoreCase(edtRisk.getText().toString()) ||
                "".equalsIgnoreCase(edtBackGroundOfRisk.getText().toString()) ||
                "".equalsIgnoreCase(edtActionRequired.getText().toString()) ||
                "".equalsIgnoreCase(edtActionsToDate.getText().toString())||
                "".equalsIgnoreCase(edtDesignation.getText().toString())||
                "".equalsIgnoreCase(edtActionReferral.getText().toString()))
            return false;
        else
            return true;
    }


    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseParam, int responseID) {
        // Once the fragment is detached, the response is dropped without touching views.
        if(!isAdded()) return ;
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess() && responseID==330) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong saveResponseModel = gson.fromJson(responseParam, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive Result counts as saved: it shows the toast and reloads the data. A
            // zero or negative Result ends silently with the indicator hidden.
            if (saveResponseModel.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                loadData(true);
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int responseID, MobiException ex) {
        // On a failed request the indicator is hidden, and the form keeps what the user typed so
        // they can retry.
        hideProgressIndicator();
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Activating the next-review-by spinner rebuilds its adapter so it receives the activated
        // state. Nothing is rebuilt until userList has arrived.
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar pickedDateTime, String actionCode) {
        // Codes are compared ignoring case. Each branch stores the picked calendar and shows it in
        // the user's date-time format.
        if (actionCode.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            assessmentDateTimeCalendar = pickedDateTime;
            // the saved assessment date follows the picked one
            calSelectedAssessmentDate = pickedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(pickedDateTime,CommonFunctions.getUserDateTimeFormat()));
        } else if (actionCode.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)) {
            // A picked next review date replaces any value computed from the review option. A
            // later option change overwrites it in turn.
            nextReviewDateTimeCalendar = pickedDateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(pickedDateTime,CommonFunctions.getUserDateTimeFormat()));
        } else if (actionCode.equalsIgnoreCase(ACTION_REFERRAL_DATE)) {
            referralDateTimeCalender = pickedDateTime;
            edtReferralDate.setText(CommonUtils.getFormattedDate(pickedDateTime,CommonFunctions.getUserDateTimeFormat()));
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String actionCode) {

    }

    //LoadUserName

    @Override
    public void onError(int Action, MobiException ex) {


    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapRequest, SoapPrimitive soapResponse, String responseText, int ACTION) {
        if(!isAdded()) return ;
        // Only the branch-user request is handled here. Its SOAP request object is passed to an
        // asynchronous parser that reports back through onParse.
        if (ACTION == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {
            if (responseStatus!=null && soapRequest!=null) {
                new ParserGetUserListRecord(soapRequest,ACTION,this).execute();
            }
        }
    }

    @Override
    public void onParse(int Action, Response responseObj) {
        if(!isAdded()) return ;
        // Stores the parsed users and binds the spinner straight away, since this is the earliest
        // point the list exists.
        if(WSHLoadBranchUsers.REQUEST_CODE_USER_LIST==Action && responseObj!=null)
        {
            ResponseGetUserListRecord responseGetUserListRecord=(ResponseGetUserListRecord)responseObj;
            if( responseGetUserListRecord !=null)
            {
                this.userList = responseGetUserListRecord.getListUsers();
               bindNextReviewBy();
            }
        }

    }
    private void loadUserData() {

        // Uses the shared helper instance to request every user in the branch, with results
        // delivered to onResponse.
        WSHLoadBranchUsers wsh = WSHLoadBranchUsers.getInstance();
        wsh.loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    //UserList
    void bindNextReviewBy(){
        if(userList==null) return;


            SpinnerHelper spinnerHelper = new SpinnerHelper();
            // Converts the users into spinner entries with SpinnerHelper's caretaker mapping. The
            // adapter is rebuilt on every call, so it picks up the spinner's current activated
            // state.
            ArrayList<SpinnerTextValueData> userListSpinnerTextValueData = spinnerHelper.getSpinnerTextValueDataListForCaretaker(this.userList);
           SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), userListSpinnerTextValueData, spinNextReviewBy.isActivated);
           spinNextReviewBy.setAdapter(adapter);

    }

    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
           // Android's Spinner also calls onItemSelected for its initial selection. The next
           // review date can therefore be filled from the default option as soon as the layout is
           // shown. In view mode the stored next review date is kept.
           if (!mIsNewEntryMode) return;
           handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    void handleNextReviewTypeChanged() {
        try {
            // If no option is selected, getSelectedItem() returns null, and the resulting
            // exception is caught below, leaving the date unchanged.
            String nextReviewType = nextreviewoption_spinner_view.getSelectedItem().toString();
            // The next review date is computed from assessmentDateTimeCalendar and the option
            // text. A null result, for an option that yields no date, keeps the current next
            // review date.
            Calendar nextReviewDate = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, nextReviewType);
            if (nextReviewDate == null) {
                return;
            }
            this.nextReviewDateTimeCalendar = nextReviewDate;
            // Unlike the pickers, this shows a date-only format, although the full calendar is
            // still what saveData sends.
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDate, CommonFunctions.getUserDateFormat()));

        } catch (Exception ex) {
            // Any failure in reading the option or computing the date goes to ExceptionHelper
            // instead of crashing the selection callback.
            ExceptionHelper.HandleException(ex);
        }
    }

}
