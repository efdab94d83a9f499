/*
 * Shows a form for recording a GAF code for one resident, with an assessment date, a next review
 * date and a reviewer picked from a user list. The argument bundle supplies the resident, an
 * optional existing record, the code description ranges and the users. onCreate reads the bundle,
 * and onCreateView builds the views, applies the add permission, then loads the existing record
 * when there is one. The Save and Save Draft buttons validate the form, build an SDMGAF.SDMGAFSave
 * from the current fields and send it with request type 514. onJSONResponse then switches the
 * buttons, stores the returned id in GAFScaleID and asks the list to refresh. saveStatus is set
 * before each send and read back when the response arrives, and isSpinnerSelected gates
 * validation.
 */
package com.garvotia.hopes.cura.view.gaf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the reviewer spinner's activation listener, as the callback for both date dialogs (told
 * apart by tag) and as the receiver of the save result.
 */
public class GAFEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Passed to the date and info dialog helpers and used as the log tag.
     */
    public  static String TAG = "GAFEntryFragment";

    PatientProfile theResident;
    RelativeLayout draftLayout;
    EditText edtAssessmentDateTime, edtGafCode, edtNextReviewDate;
    TextView titleLastUpdated,gafDetail;
    ImageView imgAssessmentDate, imgNextReviewDate, imgInfo;
    CSpinner spinNextReviewType, spinNextReviewBy;
    SpinnerSimpleTextAdapter spinnerAdapter;
    /**
     * onDateTimePicker1SetAction compares the returned dialog tag against these two values to
     * decide which date to update, so they must stay distinct.
     */
    private static final String
            ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE",
            ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * These are the calendars that saveData converts and sends. Changes to the text fields alone
     * do not reach them.
     */
    private Calendar    calSelectedAssessmentDate, calSelectedNextReviewDate;
    Button btnSave,btnSaveDraft,btnSaveNew,btnCarePlan;
    /**
     * Non-null only when the fragment was built with the four-argument newInstance, and that is
     * what makes onCreateView call bindEditData.
     */
    SDMGAF.SDMGAFSave editData;
    ArrayList<User> userList;
    ArrayList<SDMGAF.GAFDescriptionList> GAFDescriptionList;
    /**
     * initView and bindEditData point this at the same Calendar object as
     * calSelectedAssessmentDate. It follows that object until a date pick replaces the assessment
     * calendar.
     */
    Calendar calTakenDateTime = Calendar.getInstance();
    /**
     * The chosen value is copied into saveStatus and sent as ActiveStatus. bindEditData tests the
     * literal "S" to recognise a draft.
     */
    private final String STATUS_DRAFT = "S", STATUS_SAVE = "Y";
    /**
     * Set true by onCSpinnerActivated or the touch listener, and reset by Save New. isValidData
     * refuses to save while it is false.
     */
    boolean isSpinnerSelected = false;
    /**
     * Zero until a save succeeds, then the server-returned record id, which the care plan button
     * passes on as an int.
     */
    long GAFScaleID = 0;
    /**
     * Written by the clicked button just before saveData, and read in onJSONResponse to choose
     * which buttons to show.
     */
    String saveStatus;

    /**
     * New-entry variant: no EXTRA_ARGUMENT1 is stored, so editData stays null and the form opens
     * empty. The fragment is built fresh, and the receiver instance is not used.
     */
    public GAFEntryFragment newInstance(PatientProfile patientProfile, ArrayList<SDMGAF.GAFDescriptionList> gafDescriptionList, ArrayList<User> userList) {
        Bundle a = new Bundle();
        a.putSerializable("THE_RESIDENT", patientProfile);
        a.putSerializable("EXTRA_ARGUMENT2", gafDescriptionList);
        a.putSerializable("EXTRA_ARGUMENT3", userList);
        GAFEntryFragment f = new GAFEntryFragment();
        f.setArguments(a);
        return f;
    }
    /**
     * Edit variant: it also stores the existing record under EXTRA_ARGUMENT1, which onCreate picks
     * up as editData.
     */
    public GAFEntryFragment newInstance(PatientProfile patientProfile, SDMGAF.SDMGAFSave editData, ArrayList<SDMGAF.GAFDescriptionList> gafDescriptionList, ArrayList<User> userList) {
        Bundle a = new Bundle();
        a.putSerializable("THE_RESIDENT", patientProfile);
        a.putSerializable("EXTRA_ARGUMENT1", editData);
        a.putSerializable("EXTRA_ARGUMENT2", gafDescriptionList);
        a.putSerializable("EXTRA_ARGUMENT3", userList);
        GAFEntryFragment f = new GAFEntryFragment();
        f.setArguments(a);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THE_RESIDENT is read unconditionally. The other keys are checked first, so absent lists
        // stay null, and getGAFdetail, bindNextReviewBy and the info dialog all treat null as
        // empty.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if(getArguments().containsKey("EXTRA_ARGUMENT1"))
            editData = (SDMGAF.SDMGAFSave)getArguments().getSerializable("EXTRA_ARGUMENT1");
        if(getArguments().containsKey("EXTRA_ARGUMENT2"))
            GAFDescriptionList = (ArrayList<SDMGAF.GAFDescriptionList>)getArguments().getSerializable("EXTRA_ARGUMENT2");
        if(getArguments().containsKey("EXTRA_ARGUMENT3"))
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because handlePermission and bindEditData use the views it
        // finds. bindEditData then overwrites the defaults initView set.
        View myFragmentView = inflater.inflate(R.layout.fragment_gaf_entry, container, false);
        initView(myFragmentView);
        handlePermission();
        if(editData != null){
            bindEditData();
        }
        return myFragmentView;
    }

    void initView(View myFragmentView) {
        // Both dates start at the current time, and the assessment calendar is shared with
        // calTakenDateTime.
        calSelectedAssessmentDate = calTakenDateTime = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        edtAssessmentDateTime = (EditText)myFragmentView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView)myFragmentView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        edtGafCode = (EditText)myFragmentView.findViewById(R.id.edtGafCode);
        imgInfo = (ImageView)myFragmentView.findViewById(R.id.imgInfo);
        gafDetail = (TextView)myFragmentView.findViewById(R.id.gafDetail);
        edtNextReviewDate = (EditText)myFragmentView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView)myFragmentView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (CSpinner)myFragmentView.findViewById(R.id.spinNextReviewType);
        spinNextReviewBy = (CSpinner)myFragmentView.findViewById(R.id.spinNextReviewBy);
        titleLastUpdated = (TextView)myFragmentView.findViewById(R.id.titleLastUpdated);
        draftLayout = (RelativeLayout) myFragmentView.findViewById(com.garvotia.hopes.cura.staging.R.id.draftLayout);
        // The draft banner stays hidden unless bindExistingEntryButtons is called for a draft
        // record.
        draftLayout.setVisibility(View.GONE);

        edtGafCode.addTextChangedListener(gafListener);
        // Lets the spinner call onCSpinnerActivated on this fragment when the reviewer spinner is
        // activated.
        spinNextReviewBy.listener = this;

        btnSave = (Button) myFragmentView.findViewById(R.id.btnSave);
        btnSaveDraft = (Button) myFragmentView.findViewById(R.id.btnSaveDraft);
        btnSaveNew = (Button) myFragmentView.findViewById(R.id.btnSaveNew);
        btnCarePlan = (Button) myFragmentView.findViewById(R.id.btnCarePlan);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        btnSave.setOnClickListener(btnSaveListener);
        imgInfo.setOnClickListener(imgInfoListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveNew.setOnClickListener(btnSaveNewListener);
        btnCarePlan.setOnClickListener(btnCarePlanListener);

        // Starts in the new-entry button layout. bindEditData switches it for existing records.
        bindNewEntryButtons();
        // Does nothing when userList is null, which leaves the reviewer spinner without an
        // adapter.
        bindNextReviewBy();

    }

    void handlePermission(){
        // The same permission key gates all three save buttons here, once at view creation. Each
        // click listener checks it again and shows a denial alert.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), true);
    }

    void bindEditData(){
        // Server date strings are converted to client calendars, and the assessment calendar is
        // again shared with calTakenDateTime.
        calSelectedAssessmentDate = calTakenDateTime = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        calSelectedNextReviewDate =  CommonUtils.convertServertoClient(editData.NextReviewDate);
        // Setting the text fires gafListener, which already fills gafDetail. The explicit call
        // further down sets the same value again.
        edtGafCode.setText(String.valueOf(editData.GAFCode));
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        // ActiveStatus "S" (the same value as STATUS_DRAFT) marks a draft. A draft keeps Save and
        // Save Draft; any other status shows only Save New.
        bindExistingEntryButtons("S".equalsIgnoreCase(editData.ActiveStatus));

        if("S".equalsIgnoreCase(editData.ActiveStatus)) {
            // Builds the banner text from the record's UpdatedDate, formatted in the user's date
            // format, and the display name for UpdatedBy.
            String text = "Drafted On : " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(editData.UpdatedDate), CommonFunctions.getUserDateFormat()) + ", By : " + DetailedAssessmentFragment.getUserDisplayName(editData.UpdatedBy);
            titleLastUpdated.setText(text);
            AppUtils.showToastTransactionStatusMessage(getContext(), "Draft data is displaying");
        }
        gafDetail.setText(getGAFdetail(editData.GAFCode));

        // Selects the spinner entry whose user ID matches the record's NextReviewBy.
        selectNextReviewBy(editData.NextReviewBy);
    }

    /**
     * New-entry layout: only Save Draft and Save are visible.
     */
    public void bindNewEntryButtons(){
        btnSaveNew.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);

    }

    /**
     * Draft records also show the draft banner. Final records hide the save buttons so that only
     * Save New can start another entry.
     */
    public void bindExistingEntryButtons(boolean isDraft){
        if(isDraft){
            btnSaveNew.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.VISIBLE);
        }else{
            btnSaveNew.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the ranges in list order and returns the detail of the first one whose inclusive
     * From..To contains the code. It returns "" when nothing matches or the list is null or empty.
     * For example, with ranges 1–10 and 11–20, code 15 returns the second detail, and code 0
     * returns "".
     */
    public String getGAFdetail(int gafCode){
        String gafDetail = "";
        if(GAFDescriptionList != null && GAFDescriptionList.size() > 0){
            for (SDMGAF.GAFDescriptionList item : GAFDescriptionList) {
                if (gafCode >= item.From && gafCode <= item.To) {
                    gafDetail = item.AssessmentDetail;
                    break;
                }
            }
        }

        return gafDetail;
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTimeCalendar, String dialogTag) {
        // The tag comparison ignores case. Changing the assessment date also recomputes the next
        // review date from the current review type, replacing any next review date picked by hand.
        if(dialogTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
            calSelectedAssessmentDate = selectedDateTimeCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTimeCalendar, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        }else if(dialogTag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)){
            // Picking the next review date directly leaves the assessment date untouched.
            calSelectedNextReviewDate = selectedDateTimeCalendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDateTimeCalendar, CommonFunctions.getUserDateFormat()));
        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String dialogTag) {

    }

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current calendar so the picker opens on the date already selected.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each review-type selection recomputes the next review date from the assessment date.
            handleNextReviewTypeChanged();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {    }
    };
    View.OnClickListener imgInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds an HTML table with one row per range (From/To and its detail) followed by two
            // empty spacer rows. With no ranges the dialog receives an empty string.
            StringBuilder sb = new StringBuilder();
            if (GAFDescriptionList != null && GAFDescriptionList.size() > 0) {
                sb.append("<h3>Global Assessment Functioning Code Details</h3>");
                sb.append("<table>\n" +
                        "  <tr>\n" +
                        "    <th style='width:10%'>Code</th>\n" +
                        "    <th style='width:90%'>Description</th>\n" +
                        "  </tr>");
                for (SDMGAF.GAFDescriptionList item : GAFDescriptionList) {
                    sb.append("<tr>\n" +
                            "    <td>From : "+ item.From +"<br> To : " + item.To + " </td>\n" +
                            "    <td>" + item.AssessmentDetail + "</td>\n" +
                            "  </tr>");
                    sb.append("<tr>\n" +
                            "    <td></td>\n" +
                            "    <td></td>\n" +
                            "  </tr>");
                    sb.append("<tr>\n" +
                            "    <td></td>\n" +
                            "    <td></td>\n" +
                            "  </tr>");

                }
                sb.append("</table>");
            }
            Dialog_HtmlPrint.newInstance(sb.toString(), "Global Assessment Functioning Code Details", true).show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_HtmlPrint");
        }
    };

    void handleNextReviewTypeChanged(){
        // The selected type's text and the assessment date go to calcNextReview. A null result
        // keeps the current next review date and field text.
        String selectedNextReviewType = spinNextReviewType.getSelectedItem().toString();
        Calendar newNextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selectedNextReviewType);
        if(newNextReviewDate == null)
            return;
        calSelectedNextReviewDate = newNextReviewDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(newNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    View.OnTouchListener touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the touch still reaches the spinner's own handling.
            isSpinnerSelected = true;
            return false;
        }
    };
    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Permission is checked again at click time because handlePermission set the button
            // states only once, when the view was created.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if(isValidData()){
                saveStatus = STATUS_DRAFT;
                saveData();
            }
        }
    };

    /**
     * Prepares the form for another entry. It keeps the GAF code and assessment date but clears
     * the reviewer and next review date, so validation requires choosing them again.
     */
    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // Reset the reviewer spinner back to its select prompt
            if(spinnerAdapter != null){
                // bindNextReviewBy passes isActivated into the new adapter, so the flag must be
                // cleared before rebinding.
                spinNextReviewBy.isActivated = false;
                bindNextReviewBy();
                spinNextReviewBy.reAttachSelectPromptListener(GAFEntryFragment.this);
            }
            // With the text empty, isValidData fails until a date is picked or the review type or
            // assessment date fills it again.
            edtNextReviewDate.setText("");
            isSpinnerSelected = false;
            btnSaveNew.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            draftLayout.setVisibility(View.GONE);
        }
    };

    TextWatcher gafListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is skipped, so clearing the field leaves the previous description
            // showing. Otherwise the text is parsed as an int and looked up in the ranges.
            if (!TextUtils.isEmpty(edtGafCode.getText())){
                gafDetail.setText(getGAFdetail(Integer.valueOf(edtGafCode.getText().toString())));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if(isValidData()){
                saveStatus = STATUS_SAVE;
                saveData();
            }
        }

    };

    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // Clears a static flag on GeneralRiskAssessmentActivity before the care plan screen
            // opens.
            GeneralRiskAssessmentActivity.IsSuccess = false;
            Intent intent = new Intent(getLifecycleActivity(), CarePlanActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            intent.putExtra("WebMenuCode", Constants.WebSystemMenu.MENUCODE_GAF);
            // Uses the id from the last successful save; it stays 0 if nothing has been saved in
            // this fragment.
            intent.putExtra("ASSESSMENT_RECORD_ID", (int)GAFScaleID);
            startActivity(intent);
        }

    };

    /**
     * Checks run in order: code present, reviewer chosen, next review date present, code at most
     * 100. The first failure shows a dialog and stops the save. For example, code 101 with
     * everything else filled fails only the last check, while 100 passes.
     */
    boolean isValidData(){
        if (TextUtils.isEmpty(edtGafCode.getText())){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter GAF Code ", TAG, "OK");
            return false;
        }
        if(!isSpinnerSelected) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Next Review By", TAG, "OK");
            return false;
        }

        if (TextUtils.isEmpty(edtNextReviewDate.getText())){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
            return false;
        }
        if (Integer.valueOf(edtGafCode.getText().toString()) > 100){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter valid GAF Code", TAG, "OK");
            return false;
        }
        return true;
    }

    void saveData() {
        // The indicator is hidden in onJSONResponse or onJSONError, whichever arrives.
        showProgressIndicator();

        // Built fresh from the current form state each time, with the status taken from
        // saveStatus.
        SDMGAF.SDMGAFSave mData = new SDMGAF.SDMGAFSave(getLifecycleActivity());
        mData.residentRefNo = theResident.getPatientReferenceNo();
        mData.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        mData.GAFCode = Integer.valueOf(edtGafCode.getText().toString());
        mData.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        // The reviewer id is the selected spinner entry's value, converted with getIntValue.
        mData.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        mData.ActiveStatus = saveStatus;
        mData.IsCarePlan = "N";

        // 514 is the request type echoed back in the callbacks. It must match the checks in
        // onJSONResponse and onJSONError.
        JSONWebService.doSaveGAF(514, this, mData);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestType) {
        // The response can arrive after the fragment is detached. Returning early avoids touching
        // views or the activity at that point.
        if (!isAdded()) return;
        hideProgressIndicator();

        if(status!=null) {
            if (status.isSuccess()) {
                if (requestType == 514) {
                    // A Result greater than zero counts as success. Otherwise no message is shown,
                    // though the progress indicator is already hidden.
                    ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                    if(result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        // After a draft save the save buttons stay. After a final save, Save New
                        // and Care Plan replace them.
                        if(STATUS_DRAFT.equalsIgnoreCase(saveStatus)) {
                            btnSaveNew.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.VISIBLE);
                            btnCarePlan.setVisibility(View.GONE);
                        }else {
                            btnSaveNew.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnSave.setVisibility(View.GONE);
                            btnCarePlan.setVisibility(View.VISIBLE);
                        }
                        // The static flag tells GAFListFragment to reload its list, and the
                        // returned id enables the care plan link.
                        GAFListFragment.isRefresh = true;
                        GAFScaleID = result.Result;
                    }
                }
                // A null or unsuccessful status falls through without any message.
                return;
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestType, MobiException ex) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // Only the save request shows a retry message.
        if (requestType == 514) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Unable to save. Please try again.", TAG, "OK");
        }
    }

    @Override
    public void onJSONParse(int requestType, Response response) {
    }

    @Override
    public void onCSpinnerActivated(CSpinner s) {
        // Activating the reviewer spinner counts as a selection for validation. It also rebuilds
        // the adapter so the adapter reflects the spinner's activated state.
        if (s == spinNextReviewBy) {
            isSpinnerSelected = true;
            bindNextReviewBy();
        }
    }

    /**
     * Rebuilds the adapter from userList on every call, passing the spinner's current isActivated
     * flag to the adapter.
     */
    void bindNextReviewBy(){
        if(userList == null)
            return;

        SpinnerHelper h = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> dataList = h.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), dataList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Binds the adapter first if needed, then finds the user whose "UserID" map entry equals
     * userId and selects that index. This assumes the spinner entries are in userList order. No
     * match leaves the selection unchanged, and parse errors are only logged.
     */
    void selectNextReviewBy(int userId){
        if(spinnerAdapter == null)
            bindNextReviewBy();
        if(userList == null || spinnerAdapter == null)
            return;
        try {
            for (int i = 0; i < userList.size(); i++) {
                int userID = Integer.valueOf(userList.get(i).getMapUser().get("UserID"));
                if (userId == userID) {
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex){
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

}
