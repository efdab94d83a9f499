/*
 * Shows a safeguarding assessment form for one resident, fills it from a web-service reply and
 * posts the edited form back. onCreateView restores the resident and record ID, binds the views
 * and sets both dates to now. It then wires the date pickers and the review-type spinner and
 * starts loadData(false). A reply with code 131 fills arrData, and binData copies the first entry
 * into the fields, the question list and the hazard checklist. saveData checks both radio groups,
 * packs the answers and sends request 135. On a positive returned ID it keeps that ID and reloads
 * from the server with the force flag set.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterRadioButtonSelectionWithRemarks;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CheckboxListAdapter;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Both web-service replies and date-picker results come back through the two implemented
 * interfaces. The integer request codes and the action strings tell each reply apart.
 */
public class SafeGuardAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    /**
     * Passed to showDatePicker1Dialog along with the action string that names the date field.
     */
    public static final String TAG = "SafeGuardAssessmentEntryFragment";
    /**
     * Zero or less means a new assessment, and binData then skips copying saved values. After a
     * successful save it is replaced by the server-returned ID.
     */
    private int _recordID;
    /**
     * Supplies the reference number for both the load request and the save request.
     */
    private PatientProfile _theResident;
    
    /**
     * Action strings sent with each picker dialog. onDateTimePicker1SetAction compares them
     * case-insensitively to decide which date the result updates.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * Both calendars are set to the current moment in onCreateView. They are overwritten later by
     * server values, picker results or the review-type calculation, and saveData sends whatever
     * they hold.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    /**
     * Stays null until binData finds a SafeGuardQuestions list. In that case saveData serializes
     * an empty question list.
     */
    private AdapterRadioButtonSelectionWithRemarks _adapterListGeneralQuestion;
    /**
     * Replaced on every bindHazardEnvironmentList call, and saveData reads selections from the
     * latest instance.
     */
    private CheckboxListAdapter _adapterHazardEnvironmentAdapter;
    ArrayList<MasterLookup> _arrMLHazards;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. This
     * path takes _theResident and _recordID back from the arguments in onCreateView.
     */
    public SafeGuardAssessmentEntryFragment(){

    }
    /**
     * Stores the values both in fields and in the arguments bundle. A fragment recreated through
     * the no-argument constructor can then restore them in onCreateView.
     */
    public SafeGuardAssessmentEntryFragment(PatientProfile theResident, int recORdID)
    {
        this._theResident = theResident;
        _recordID = recORdID;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putInt("RECORD_ID", recORdID);
        setArguments(args);
    }

    ImageView imgSGASAssessmentDate,imgSGASNextReviewDate;
    EditText edtSGASAssessmentDateTime,edtSGASNextReviewDate, edtSGASAdditionInformation;
    Spinner spinSGASNextReviewType;
    ListView lvSGASGeneralQuestion, lvSGASHazardEnvironment;
    TextView lblSGASResidentInvolved,lblSGASMentalConcern;
    RadioGroup rdgSGASResidentInvolved, rdgSGASConcernedMentalHealth;
    RadioButton rdoSGASResidentInvolvedYes, rdoSGASResidentInvolvedNo, rdoSGASConcernedMentalHealthYes, rdoSGASConcernedMentalHealthNo;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores from arguments only when the field is still null, which is the no-argument
        // constructor path. The two-argument constructor has already set both fields.
        if (_theResident == null && getArguments() != null) {
            _theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
            _recordID = getArguments().getInt("RECORD_ID");
        }
        View view = inflater.inflate(R.layout.layout_entry_assessment_safeguard, container, false);

        edtSGASAssessmentDateTime = (EditText) view.findViewById(R.id.edtSGASAssessmentDateTime);
        imgSGASAssessmentDate = (ImageView) view.findViewById(R.id.imgSGASAssessmentDate);
        edtSGASNextReviewDate = (EditText) view.findViewById(R.id.edtSGASNextReviewDate);
        imgSGASNextReviewDate = (ImageView) view.findViewById(R.id.imgSGASNextReviewDate);
        spinSGASNextReviewType = (Spinner) view.findViewById(R.id.spinSGASNextReviewType);
        lvSGASGeneralQuestion = (ListView) view.findViewById(R.id.lvSGASGeneralQuestion);
        lvSGASHazardEnvironment = (ListView) view.findViewById(R.id.lvSGASHazardEnvironment);
        lblSGASResidentInvolved = (TextView) view.findViewById(R.id.lblSGASResidentInvolved);
        lblSGASMentalConcern = (TextView) view.findViewById(R.id.lblSGASMentalConcern);
        rdgSGASResidentInvolved = (RadioGroup) view.findViewById(R.id.rdgSGASResidentInvolved);
        rdoSGASResidentInvolvedYes = (RadioButton) view.findViewById(R.id.rdoSGASResidentInvolvedYes);
        rdoSGASResidentInvolvedNo = (RadioButton) view.findViewById(R.id.rdoSGASResidentInvolvedNo);
        rdgSGASConcernedMentalHealth = (RadioGroup) view.findViewById(R.id.rdgSGASConcernedMentalHealth);
        rdoSGASConcernedMentalHealthYes = (RadioButton) view.findViewById(R.id.rdoSGASConcernedMentalHealthYes);
        rdoSGASConcernedMentalHealthNo = (RadioButton) view.findViewById(R.id.rdoSGASConcernedMentalHealthNo);
        edtSGASAdditionInformation = (EditText) view.findViewById(R.id.edtSGASAdditionInformation);

        // A new assessment shows today's date in both fields until server data, a picker or the
        // review-type calculation changes them.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();

        edtSGASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        // Both labels are built from the resident profile and do not depend on the loaded
        // assessment.
        String strValue = CommonFunctions.getResidentInvolvedText(getLifecycleActivity(), this._theResident);
        lblSGASResidentInvolved.setText(strValue);
        strValue = CommonFunctions.getMentalConcernText(getLifecycleActivity(), this._theResident);
        lblSGASMentalConcern.setText(strValue);

        attachAssessmentDateHandlers();

        // Passes false as the non-forced load; after a save the reload passes true instead.
        loadData(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calSelectedDate, String requestCode) {
        // A new assessment date re-runs the review-type calculation so the next review date
        // follows it. Picking a next review date changes only that field.
        if(requestCode.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
            calSelectedAssessmentDate = calSelectedDate;
            edtSGASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedDate, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        }
        else  if (requestCode.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)){
            calSelectedNextReviewDate = calSelectedDate;
            edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedDate, CommonFunctions.getUserDateFormat()));
        }
    }

    /**
     * Cancelling leaves both dates and both text fields as they were.
     */
    @Override
    public void onDateTimePicker1CancelAction(String requestCode) {
    }


    /**
     * Feeds the spinner's selected text and the current assessment date to calcNextReview. A null
     * result leaves the existing next review date, whether computed, loaded or picked, unchanged.
     */
    void handleNextReviewTypeChanged(){
        String reviewTypeText = spinSGASNextReviewType.getSelectedItem().toString();
        //Calculate Next review Date based on ReviewType and Assessment Date
        Calendar calNextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate,reviewTypeText);
        if(calNextReviewDate==null){return;}
        else{
            calSelectedNextReviewDate = calNextReviewDate;
            edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }

    }
    /**
     * Builds the checklist from the local master lookup rows with code POTENTIALHZD, one row per
     * lookup entry. Saved selections are applied only when _recordID is positive, taken from the
     * first loaded entry's ListPotentialEnvironment.
     */
    void bindHazardEnvironmentList()
    {
        // Stays empty when nothing was loaded, so every probe below runs against "," and no row
        // matches.
        String selectedPotentialHazards = "";
        if(arrData!=null && arrData.size()>0){
            SDMAssessmentContainer.SafeGuardHistoryList assessment = arrData.get(0);
            // A trailing comma is added so that every ID, including the last one, is followed by a
            // comma. With a leading comma added at the probe below, each ID is matched whole as
            // ",id,". This matches the format saveData writes, e.g.
            // "3,12,".
            selectedPotentialHazards = CommonFunctions.convertToString(assessment.ListPotentialEnvironment)+",";
        }

        MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<CheckboxListAdapter.CheckboxListDataSource> arrCheckList = new ArrayList<CheckboxListAdapter.CheckboxListDataSource>();
        ArrayList<MasterLookup> arrMasterLookups = db.getMasterLookupByCode("POTENTIALHZD");
        for (MasterLookup mlItem: arrMasterLookups){
            CheckboxListAdapter.CheckboxListDataSource theListItem = new CheckboxListAdapter.CheckboxListDataSource();
            theListItem.recordID = CommonFunctions.getIntValue(mlItem.getMasterLookupID());
            theListItem.title = CommonFunctions.convertToString(mlItem.getMasterLookupName());
            // For a new record isSelected is not assigned and keeps the data-source object's
            // initial value.
            if(_recordID>0){
                    // With "3,12," the probe string is ",3,12,". ID 12 tests ",12," and matches,
                    // while ID 1 tests ",1," and does not match even though "12" contains a 1.
                    if((","+selectedPotentialHazards).contains(","+CommonFunctions.convertToString(theListItem.recordID)+",")){
                        // is selected
                        theListItem.isSelected = true;
                    }else{
                        theListItem.isSelected = false;
                    }
            }
            arrCheckList.add(theListItem);
        }
        _adapterHazardEnvironmentAdapter = new CheckboxListAdapter(getLifecycleActivity(), arrCheckList);
        lvSGASHazardEnvironment.setAdapter(_adapterHazardEnvironmentAdapter);
        // Sizes the list from its rows, so it must run after setAdapter.
        ListViewHelper.setListViewHeightBasedOnItems(lvSGASHazardEnvironment);
    }
    /**
     * After a successful save this returns the server-assigned ID rather than the one passed at
     * construction.
     */
    public int getCurrentRecordID()
    {
        return _recordID;
    }
    /**
     * Listeners go on the spinner and on the two image views only; the date text fields get none
     * here.
     */
    void attachAssessmentDateHandlers()
    {
        // Every review-type selection recomputes the next review date from the current assessment
        // date.
        spinSGASNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        View.OnClickListener assessmentDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current assessment calendar is the picker's starting value.
                // ACTIION_ASSESSMENT_DATE routes the chosen date back to the matching branch.
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
            }
        };


        View.OnClickListener nextReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
            }
        };

        imgSGASAssessmentDate.setOnClickListener(assessmentDateClickListener);
        imgSGASNextReviewDate.setOnClickListener (nextReviewDateClickListener);
    }
    /**
     * Shows progress, then requests the assessment by resident reference and _recordID. The
     * progress indicator is hidden in onJSONResponse or onJSONError.
     */
    public void loadData(boolean isForceLoadFromServer)
    {
        showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmnetSafeGuardGet objRequest = new SDMAssessmentContainer.SDMAssessmnetSafeGuardGet(getLifecycleActivity());
        objRequest.residentRefNo = _theResident.getPatientReferenceNo();
        objRequest.safeGuardHeaderID = _recordID;

        // Request code 131 is what onJSONResponse matches to parse and bind the loaded assessment.
        JSONWebService.doGetAssessmentSafeGuard(131, this, objRequest, isForceLoadFromServer);
    }
    /**
     * Holds the list from the last successful load; only its first element is ever read.
     */
    private ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> arrData;
    /**
     * Copies dates, radio answers and additional information from the first entry only when
     * _recordID is positive. The question list is built for new and existing records alike, and
     * the hazard checklist is rebuilt even with no data.
     */
    private void binData()
    {
        if(this.arrData!=null && this.arrData.size()>0)
        {
            SDMAssessmentContainer.SafeGuardHistoryList assessmentData = this.arrData.get(0);
            if(_recordID>0)
            {
                // These parsed calendars replace the onCreateView defaults and are what saveData
                // sends back unless changed.
                this.calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.DateOfAssessment);
                this.calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.NextReviewDate);

                edtSGASAssessmentDateTime.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                edtSGASNextReviewDate.setText(CommonUtils.getFormattedDate(this.calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

                // The group and both buttons are cleared before one is set, so exactly one button
                // ends checked. Any value isTrue rejects shows as No.
                rdgSGASConcernedMentalHealth.clearCheck();
                rdoSGASConcernedMentalHealthYes.setChecked(false);
                rdoSGASConcernedMentalHealthNo.setChecked(false);
                if(CommonFunctions.isTrue(assessmentData.IsConcern))
                    rdoSGASConcernedMentalHealthYes.setChecked(true);
                else
                    rdoSGASConcernedMentalHealthNo.setChecked(true);

                rdgSGASResidentInvolved.clearCheck();
                rdoSGASResidentInvolvedYes.setChecked(false);
                rdoSGASResidentInvolvedNo.setChecked(false);
                if(CommonFunctions.isTrue(assessmentData.HasInvolved))
                    rdoSGASResidentInvolvedYes.setChecked(true);
                else
                    rdoSGASResidentInvolvedNo.setChecked(true);

                edtSGASAdditionInformation.setText(CommonFunctions.convertToString(assessmentData.AdditionInformation));

            }

            // Questions come from the server even for a new record. For a new record remarks start
            // empty and neither option is selected.
            if(assessmentData.SafeGuardQuestions!=null){
                ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks> arrDataSource = new ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks>();
                for(SDMAssessmentContainer.DataContractSafeGuardQuestion entryItem : assessmentData.SafeGuardQuestions)
                {
                    AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks itemInfo = new AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks();
                    itemInfo.recordID = CommonFunctions.getIntValue(entryItem.SafeGuardQuestionID);
                    itemInfo.subRecordID = CommonFunctions.getIntValue(entryItem.SafeGuardDetailID);
                    itemInfo.title = CommonFunctions.convertToString(entryItem.Question);
                    if(_recordID>0){
                        itemInfo.remarks = CommonFunctions.convertToString(entryItem.AdditionalNotes);
                        // A saved value that isTrue rejects marks option 2, the No choice.
                        if(CommonFunctions.isTrue(entryItem.YesNoValue))
                            itemInfo.option1Selected = true;
                        else
                            itemInfo.option2Selected = true;
                    }else{
                        itemInfo.remarks = "";
                    }
                    itemInfo.option1Title = "Yes";
                    itemInfo.option2Title = "No";
                    arrDataSource.add(itemInfo);
                }

                // The three strings are the header titles for the question, answer and notes
                // columns.
                _adapterListGeneralQuestion = new AdapterRadioButtonSelectionWithRemarks(getLifecycleActivity(), arrDataSource, "Questions", "Yes/No","Additional Notes");
                lvSGASGeneralQuestion.setAdapter(_adapterListGeneralQuestion);
                ListViewHelper.setListViewHeightBasedOnItems(lvSGASGeneralQuestion);

            }

        }

        // Called outside the data check so the hazard checklist appears even when the load
        // returned no entries.
        bindHazardEnvironmentList();

    }

    /**
     * Checks the mental health pair first and then the resident involved pair. It shows a message
     * only for the first pair with nothing checked, and returns true only when both pairs have a
     * choice. Questions and hazards are not validated.
     */
    private boolean validateSave(){
        boolean isOK = false;

        if (!rdoSGASConcernedMentalHealthYes.isChecked()
                && !rdoSGASConcernedMentalHealthNo.isChecked()) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), "Mental Health Question");
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
        } else if (!rdoSGASResidentInvolvedYes.isChecked()
                && !rdoSGASResidentInvolvedNo.isChecked()) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), "Resident Involved Question");
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
        }else{

            isOK = true;
        }

        return isOK;
    }
    /**
     * Stops before building anything when validation fails; otherwise it ends with request 135 and
     * a progress indicator.
     */
    public void saveData(){
        boolean validateData = validateSave();
        if(validateData==false){return;}

        String strDataQuestions = "";
        ArrayList<SDMAssessmentContainer.DataContractSaveSafeGuardQuestions> arrDataToSave = new ArrayList<SDMAssessmentContainer.DataContractSaveSafeGuardQuestions>();
        ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks> arrListData = new ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks>();

        // Without an adapter the list stays empty and Gson writes "[]" for the questions.
        if(_adapterListGeneralQuestion!=null)
            arrListData = _adapterListGeneralQuestion.getDataUpdatedDataSource();

        if(arrListData.size()>0) {
                 for(AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks rawItem : arrListData)
                 {
                     SDMAssessmentContainer.DataContractSaveSafeGuardQuestions aItem = new SDMAssessmentContainer.DataContractSaveSafeGuardQuestions();
                     // The detail and question IDs go back exactly as binData read them from the
                     // server.
                     aItem.SafeGuardDetailID = rawItem.subRecordID;
                     aItem.SafeGuardQuestionID = rawItem.recordID;
                     aItem.AdditionalNotes = CommonFunctions.convertToString(rawItem.remarks);
                     // Option 1 is Yes. Anything else, including a question left unanswered, is
                     // sent as 0.
                     if(rawItem.option1Selected){
                         aItem.YesNoStatus = 1;
                     }else{
                         aItem.YesNoStatus = 0;
                     }
                     arrDataToSave.add(aItem);
                 }

        }

        String potentialHazardsIDs = "";

        if(_adapterHazardEnvironmentAdapter!=null){
            ArrayList<CheckboxListAdapter.CheckboxListDataSource> arrPotentialHazards = _adapterHazardEnvironmentAdapter.getDataUpdatedDataSource();
            for(CheckboxListAdapter.CheckboxListDataSource hazItem : arrPotentialHazards){
                if(hazItem.isSelected)
                {
                    // With hazards 3 and 12 checked this builds "3,12,", keeping the trailing
                    // comma; with none checked it stays empty. This is the format
                    // bindHazardEnvironmentList parses.
                    potentialHazardsIDs += hazItem.recordID +",";
                }
            }
        }


        Gson gs = new Gson();
        // The answers travel as one JSON array string in generalQuestionList, not as nested
        // objects.
        strDataQuestions = gs.toJson(arrDataToSave);

        boolean isConcernMentalHealth = rdoSGASConcernedMentalHealthYes.isChecked();
        boolean isResidentInvolved = rdoSGASResidentInvolvedYes.isChecked();

        SDMAssessmentContainer.SDMAssessmnetSafeGuardSave objRequest = new SDMAssessmentContainer.SDMAssessmnetSafeGuardSave(getLifecycleActivity());

        objRequest.residentRefNo = _theResident.getPatientReferenceNo();
        // Zero or less for a new record, otherwise the ID being edited.
        objRequest.safeGuardMasterID = _recordID;
        objRequest.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        objRequest.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        // validateSave guarantees one button of each pair is checked, so 0 here always means an
        // explicit No.
        objRequest.concernedAboutMentalCare = isConcernMentalHealth?1:0;
        objRequest.residentInvolved = isResidentInvolved?1:0;
        objRequest.additionalInfo = CommonFunctions.getEditTextValue(edtSGASAdditionInformation);
        objRequest.generalQuestionList = strDataQuestions;
        objRequest.hazardEnvironmentList = potentialHazardsIDs;
        showProgressIndicator();
        // Request code 135 is what onJSONResponse matches to handle the save result.
        JSONWebService.doSaveAssessmentSafeGuard(135, this, objRequest);
    }


    /**
     * Returns before touching views when the fragment is no longer added. Progress is hidden for
     * any status, and a failed status ends silently.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if(isAdded()==false){return;}

        hideProgressIndicator();

        if(status!=null && status.isSuccess()){
            if(requestCode == 131){
                Gson gson = new Gson();
                SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate result = gson.fromJson(response, SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate.class);
                // arrData is replaced, the form rebound and the reply cached only for a parsed
                // result with a success status.
                if (result != null && result.Result != null && result.Status.isSuccess()) {
                    arrData = result.Result.SafeGuardHistoryList;
                    binData();
                    // The reply is cached under the resident and the record ID as a string, after
                    // binding.
                    WebServiceCacheSaveHelper.save_JSON(status,response, requestCode, _theResident, CommonFunctions.convertToString(Integer.valueOf(_recordID)), false);
                }
            }else if(requestCode==135){
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong result = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is the saved record's ID, narrowed from long to int. For 4521,
                // _recordID and the RECORD_ID argument become 4521, and the forced reload then
                // takes binData's positive-ID branch.
                if(result.Result >0){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    this._recordID = (int) result.Result;
                    // Updating the arguments makes a recreated fragment restore the saved record's
                    // ID rather than the original one.
                    getArguments().putInt("RECORD_ID", _recordID);
                    loadData(true);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response result) {

    }

    /**
     * Only hides the progress indicator; the form keeps its current values and no message is
     * shown.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        hideProgressIndicator();
    }
}
