/*
 * Shows a form for recording one seizure event for a resident, either blank or filled from an
 * existing record passed in the arguments, and posts it to the server. newInstance packs the
 * resident, an optional record and two lookup lists into the arguments. onCreate unpacks them, and
 * onCreateView builds the views, binds the two spinners from the lookup lists and, when a record
 * was given, copies it into the fields. Save validates the text fields and sends a save request
 * with action ID 502, while History asks for the resident's past entries with ID 501. Both replies
 * come back through onJSONResponse, which branches on that ID, and the spinner picks and the date
 * picker update the fields that saveData reads.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class SeizureChartEntryFragment extends MobiFragment implements View.OnClickListener, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, IGeneralInfaces.iRefreshFragment, JSONWebServiceInterface  {
    /**
     * Used as the tag of the date picker dialog and of the info dialogs;
     * onDateTimePicker1SetAction accepts only results carrying this tag.
     */
    public static final String TAG = "SeizureChartEntryFragment";

    ImageView imgAssessmentDate;
    EditText edtAssessmentDateTime;
    CSpinner spinAntecedent;
    EditText txtDuration;
    EditText txtDescription;
    CSpinner spinType;
    EditText txtIntervention;
    EditText txtActivity;
    EditText txtBehaviour;
    EditText txtTreatment;
    EditText txtRemarks;
    Button btnSave;
    Button btnCancel;
    Button btnHistory;

    /**
     * Seizure date and time in client form; initView sets it to now, loadData and the picker
     * replace it, and saveData converts it to server form.
     */
    Calendar selectedDate;
    /**
     * "0" marks a record not yet saved; loadData or a successful save replaces it with the record's FitChartID.
     * The two selected IDs are set only by the spinner listeners.
     */
    String seizureChartID = "0", selectedAncedentID, selectedTypeID;

    PatientProfile theResident;

    /**
     * Lookup lists passed in through the arguments; the spinner adapters are built from them in
     * list order, so each spinner position is an index into its list.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList;
    /**
     * Entries from the last history reply, handed on to the history dialog.
     */
    ArrayList<SDMSeizureChart.DataContractSeizureChart> seizureChartDetail;
    ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList;

    /**
     * Record to edit; null when the form opens blank, and then onCreateView skips loadData.
     */
    SDMSeizureChart.SDMAssessmentSeizureChartSave data;

    /**
     * Opens the form blank by passing null as the record.
     */
    public  SeizureChartEntryFragment newInstance(PatientProfile residentprofile,
                                                  ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList,
                                                  ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList){
        return newInstance(residentprofile, null, fitChartTypeList, antecedentBehaviourMoodList);
    }

    /**
     * The record and lists are stored as Serializable arguments, so they come back with the
     * fragment when it is recreated. Bundle.putSerializable stores the key even for a null value,
     * so the record key exists whenever the arguments come from here.
     */
    public SeizureChartEntryFragment newInstance(PatientProfile residentprofile, SDMSeizureChart.SDMAssessmentSeizureChartSave data,
                                                 ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList,
                                                 ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList){
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", residentprofile);
        b.putSerializable("EXTRA_ARGUMENT1", data);
        b.putSerializable("EXTRA_ARGUMENT2", fitChartTypeList);
        b.putSerializable("EXTRA_ARGUMENT3", antecedentBehaviourMoodList);

        SeizureChartEntryFragment f = new SeizureChartEntryFragment();
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The resident is read unconditionally; showHistoryView and saveData both read its
        // reference number.
        theResident =  (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        // Because newInstance always writes this key, the lists are read here even when the record
        // is null.
        if(getArguments().containsKey("EXTRA_ARGUMENT1")) {
            this.data =  (SDMSeizureChart.SDMAssessmentSeizureChartSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
            this.fitChartTypeList = (ArrayList<SDMSeizureChart.DataContractSeizureChartType>) getArguments().getSerializable("EXTRA_ARGUMENT2");
            this.antecedentBehaviourMoodList = (ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seizure_chart_entry, container, false);

        // initView must run first: loadData writes into the views and calls setSelection on
        // spinners that bindSpinnerAdapters has just given adapters, and handlePermission needs
        // btnSave.
        initView(view);
        handlePermission();

        if(this.data != null){
            loadData();
        }

        return view;
    }

    public void initView(View view){
        imgAssessmentDate = (ImageView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        spinAntecedent = (CSpinner) view.findViewById(R.id.spin_antecedent);
        txtDuration = (EditText) view.findViewById(R.id.txt_duration);
        txtDescription = (EditText) view.findViewById(R.id.txt_description);
        spinType = (CSpinner) view.findViewById(R.id.spin_type);
        txtIntervention = (EditText) view.findViewById(R.id.txt_intervention);
        txtActivity = (EditText) view.findViewById(R.id.txt_activity);
        txtBehaviour = (EditText) view.findViewById(R.id.txt_behaviour);
        txtTreatment = (EditText) view.findViewById(R.id.txt_treatment);
        txtRemarks = (EditText) view.findViewById(R.id.txt_remarks);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);

        // The date text and its icon open the same picker through onClick.
        imgAssessmentDate.setOnClickListener(this);
        edtAssessmentDateTime.setOnClickListener(this);

        spinAntecedent.listener = this;
        spinType.listener = this;

        btnSave.setOnClickListener(this);
        btnHistory.setOnClickListener(this);

        // These item listeners, not the CSpinner listener, record the selected IDs that saveData
        // sends.
        spinAntecedent.setOnItemSelectedListener(ancedetentSpinnerListener);
        spinType.setOnItemSelectedListener(typeSpinnerListener);

        // A blank form starts at the current time; loadData overwrites it for an existing record.
        selectedDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));

        bindSpinnerAdapters();
    }

    void handlePermission(){
        // The Save button's enabled state follows whether the user may add seizure chart records;
        // onClick checks the same permission again before saving.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART"), true);
    }

    public void bindSpinnerAdapters(){
        // A spinner gets an adapter only when its list is non-empty; otherwise it has no items,
        // its selected ID stays null, and saveData sends that null.
        if(this.antecedentBehaviourMoodList != null && this.antecedentBehaviourMoodList.size() > 0){
            spinAntecedent.isActivated = true;
            SpinnerSimpleTextAdapter sadapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), generateAntecedentSpinnerValue(), spinAntecedent.isActivated);
            spinAntecedent.setAdapter(sadapter);
        }

        if(this.fitChartTypeList != null && this.fitChartTypeList.size() > 0){
            spinType.isActivated = true;
            SpinnerSimpleTextAdapter sadapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), generateTypeSpinnerValue(), spinType.isActivated);
            spinType.setAdapter(sadapter);
        }
    }

    /**
     * Builds one text/value pair per entry in list order, showing the lookup name and keeping its
     * ID as a string, so spinner position i is list entry i.
     */
    public ArrayList<SpinnerTextValueData> generateAntecedentSpinnerValue(){
        ArrayList<SpinnerTextValueData> sp = new ArrayList<SpinnerTextValueData>();

        for(SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood mood : antecedentBehaviourMoodList){
            sp.add(new SpinnerTextValueData(mood.MasterLookupName, String.valueOf(mood.MasterLookupID)));
        }
        return sp;
    }

    /**
     * Same mapping as for antecedents, applied to the type list.
     */
    public ArrayList<SpinnerTextValueData> generateTypeSpinnerValue(){
        ArrayList<SpinnerTextValueData> sp = new ArrayList<SpinnerTextValueData>();

        for(SDMSeizureChart.DataContractSeizureChartType type : fitChartTypeList){
            sp.add(new SpinnerTextValueData(type.MasterLookupName, String.valueOf(type.MasterLookupID)));
        }

        return sp;
    }

    /**
     * The picked value comes back through onDateTimePicker1SetAction, which onClick registers as
     * the listener before calling this; TAG is passed as the dialog tag that the callback checks.
     */
    public void showDateTimePicker1Dialog(){
        AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                TAG, TAG, getString(R.string.dateandtime_taken), selectedDate);
    }

    public void showHistoryView(){
        // Only the resident reference number is set; the reply with action ID 501 opens the
        // history dialog from onJSONResponse.
        SDMSeizureChart.SDMSeizureChartGet saveModel = new SDMSeizureChart.SDMSeizureChartGet(getContext());
        saveModel.residentRefNo = theResident.getPatientReferenceNo();

        JSONWebService.doGetAssessmentSeizureChart(501, this, saveModel, false);
    }

    /**
     * Checks the seven text fields in form order and stops at the first one that is empty after
     * trimming, showing its message. For example, a Duration of three spaces shows the Duration
     * message, and the later fields are not checked. Spinner choices and the date are not checked
     * here.
     */
    public boolean isDataValid(){
        if("".equals(txtDuration.getText().toString().trim())){
            String _Message = "Please enter Duration ";
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", _Message , TAG, "OK");
            return false;
        }else if("".equals(txtDescription.getText().toString().trim())){
            String _Message = "Please enter Description ";
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", _Message , TAG, "OK");
            return false;
        }else if("".equals(txtIntervention.getText().toString().trim())){
            String _Message = "Please enter Interventions and recovery ";
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", _Message , TAG, "OK");
            return false;
        }else if("".equals(txtActivity.getText().toString().trim())){
            String _Message = "Please enter Activity immediately before the seizure ";
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", _Message , TAG, "OK");
            return false;
        }else if("".equals(txtBehaviour.getText().toString().trim())){
            String _Message = "Please enter Behaviour / mood &amp; recovery time following seizure ";
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", _Message , TAG, "OK");
            return false;
        }else if("".equals(txtTreatment.getText().toString().trim())){
            String _Message = "Please enter Medical treatment required? Please state ";
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", _Message , TAG, "OK");
            return false;
        }else if("".equals(txtRemarks.getText().toString().trim())){
            String _Message = "Please enter Remarks ";
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", _Message , TAG, "OK");
            return false;
        }else{
            return true;
        }
    }

    public void loadData(){
        // Takes over the record's ID, so a save from this form sends that ID rather than "0".
        seizureChartID = this.data.FitChartID;
        // The stored time is in server form and is converted to client form before display;
        // saveData does the reverse.
        selectedDate = CommonUtils.convertServertoClient(this.data.SeizureDateTime);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));

        txtDuration.setText(this.data.Duration);
        txtDescription.setText(this.data.Description);
        txtIntervention.setText(this.data.InterventionsAndRecovery);
        txtActivity.setText(this.data.ActivityBeforeSeizure);
        txtBehaviour.setText(this.data.RecoveryTimeOfSeizure);
        txtTreatment.setText(this.data.MedicalTreatmentRequired);
        txtRemarks.setText(this.data.Remarks);

        // Maps the stored IDs to spinner positions; a stored ID that is not in the list selects
        // position 0.
        spinAntecedent.setSelection(getAncedentSpinnerSelection(this.data.AntecedentBehviourID));
        spinType.setSelection(getTypeSpinnerSelection(this.data.SeizureChartTypeID));
    }

    public void saveData(){
        // Builds the request from the current state: the ID is "0" for a new record or the known
        // ID, and the two lookup IDs are whatever the spinner listeners last recorded. Text is
        // sent as typed, without trimming.
        SDMSeizureChart.SDMAssessmentSeizureChartSave saveModel = new SDMSeizureChart.SDMAssessmentSeizureChartSave(getContext());
        saveModel.FitChartID  = seizureChartID;
        saveModel.residentRefNo = theResident.getPatientReferenceNo();
        saveModel.ActivityBeforeSeizure = txtActivity.getText().toString();;
        saveModel.AntecedentBehviourID = selectedAncedentID;
        saveModel.SeizureChartTypeID = selectedTypeID;
        saveModel.SeizureDateTime = CommonUtils.converClienttoServer(selectedDate);
        saveModel.Duration = txtDuration.getText().toString();
        saveModel.Description = txtDescription.getText().toString();
        saveModel.InterventionsAndRecovery = txtIntervention.getText().toString();
        saveModel.ActivityBeforeSeizure = txtActivity.getText().toString();
        saveModel.RecoveryTimeOfSeizure = txtBehaviour.getText().toString();
        saveModel.MedicalTreatmentRequired = txtTreatment.getText().toString();
        saveModel.Remarks = txtRemarks.getText().toString();

        // Action ID 502 marks the reply as a save in onJSONResponse.
        JSONWebService.doSaveSeizureChart(502, this, saveModel);
    }

    /**
     * Linear search that compares each entry's ID as a string, ignoring case; with IDs 4, 7, 9 and
     * antecedentID "7" it returns 1. No match, including a null argument, returns 0, so the first
     * entry is shown.
     */
    public int getAncedentSpinnerSelection(String antecedentID){
        int index = 0;
        for(int i = 0; i < antecedentBehaviourMoodList.size(); i++){
            if(String.valueOf(antecedentBehaviourMoodList.get(i).MasterLookupID).equalsIgnoreCase(antecedentID)){
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Same search over the type list; with IDs 2, 5 and typeID "8" it finds no match and returns
     * 0.
     */
    public int getTypeSpinnerSelection(String typeID){
        int index = 0;
        for(int i = 0; i < fitChartTypeList.size(); i++){
            if(String.valueOf(fitChartTypeList.get(i).MasterLookupID).equalsIgnoreCase(typeID)){
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Converts a history record into the model that newInstance accepts as the record to edit,
     * renaming fields on the way: AntecedentBehaviourMood becomes AntecedentBehviourID,
     * FitChartTypeID becomes SeizureChartTypeID and ReportDateTime becomes SeizureDateTime. The
     * date is copied unconverted, since loadData expects server form. A null item gives null, and
     * passing that to newInstance opens a blank form.
     */
    public static SDMSeizureChart.SDMAssessmentSeizureChartSave generateSaveChartData(SDMSeizureChart.DataContractSeizureChart historyItem, Context activityContext){
        if(historyItem != null){
            SDMSeizureChart.SDMAssessmentSeizureChartSave saveModel = new SDMSeizureChart.SDMAssessmentSeizureChartSave(activityContext);
            saveModel.FitChartID  = historyItem.FitChartID;
            saveModel.ActivityBeforeSeizure = historyItem.ActivityBeforeSeizure;
            saveModel.AntecedentBehviourID = historyItem.AntecedentBehaviourMood;
            saveModel.SeizureChartTypeID = historyItem.FitChartTypeID;
            saveModel.SeizureDateTime = historyItem.ReportDateTime;
            saveModel.Duration = historyItem.Duration;
            saveModel.Description = historyItem.Description;
            saveModel.InterventionsAndRecovery = historyItem.InterventionsAndRecovery;
            saveModel.ActivityBeforeSeizure = historyItem.ActivityBeforeSeizure;
            saveModel.RecoveryTimeOfSeizure = historyItem.RecoveryTimeOfSeizure;
            saveModel.MedicalTreatmentRequired = historyItem.MedicalTreatmentRequired;
            saveModel.Remarks = historyItem.Remarks;

            return saveModel;
        }else{
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.edtAssessmentDateTime:
            case com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate:{
                // The listener is a static field of the dialog class, so it is pointed at this
                // fragment just before each showing.
                DateTimePicker1DialogFragment._listener = this;
                showDateTimePicker1Dialog();
                break;
            }
            case R.id.btnSave: {
                // Add permission is checked again at the moment of saving; without it an alert is
                // shown and nothing is validated or sent.
                if(PermissionHelper.ResidentMenuCanAdd("TABL_R_SEIZURE_CHART") == false){
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                }else{
                    if(isDataValid()){
                        saveData();
                    }
                }
                break;
            }
            case R.id.btnHistory:
                showHistoryView();
                break;
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Neither spinner is handled here; selections are tracked by the item listeners below.
        switch(spinner.getId()){
            default:
                break;
        }
    }

    AdapterView.OnItemSelectedListener ancedetentSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v,
                                   int position, long id) {

            // The position indexes the same list the adapter was built from, so the stored ID is
            // that entry's lookup ID as a string.
            selectedAncedentID = String.valueOf(antecedentBehaviourMoodList.get(position).MasterLookupID);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    AdapterView.OnItemSelectedListener typeSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v,
                                   int position, long id) {

            // Same position-to-ID mapping, applied to the type list.
            selectedTypeID = String.valueOf(fitChartTypeList.get(position).MasterLookupID);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };


    @Override
    public void onDateTimePicker1SetAction(Calendar date, String tag) {
        // Results with another tag leave the date unchanged; a matching result replaces
        // selectedDate, which saveData sends, and redraws the text.
        if(TAG.equalsIgnoreCase(tag)){
            selectedDate = date;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
            edtAssessmentDateTime.invalidate();
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    @Override
    public void refreshFragment() {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestActionID) {
        // A reply can arrive after the fragment is detached; returning here keeps the code below
        // from using the activity and views.
        if (!isAdded()) {
            return;
        }

        // The progress indicator is hidden on every call that reaches an attached fragment,
        // whether the request succeeded or not.
        hideProgressIndicator();

        if(responseStatus != null && responseStatus.isSuccess()){
            if(requestActionID == 501){
                Gson gson = new Gson();
                SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate theTemplate = gson.fromJson(jsonString, SDMSeizureChart.SDMSeizureChartGet.ParserGetTemplate.class);

                // The dialog opens only when the reply body, its Result and a successful inner
                // Status are all present; in any other case nothing visible happens.
                if(jsonString != null){
                    if(theTemplate != null && theTemplate.Result != null){

                        if(theTemplate.Status != null && theTemplate.Status.isSuccess()){
                            // The server's copies of the lookup lists go to the history dialog; the
                            // form keeps the lists its spinner adapters were built from.
                            seizureChartDetail = theTemplate.Result.SeizureChartList;
                            ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> historyMoodList = theTemplate.Result.AntecedentBehaviourMoodList;
                            ArrayList<SDMSeizureChart.DataContractSeizureChartType> historyTypeList = theTemplate.Result.FitChartTypeList;

                            // Stores the raw reply in the web service cache for this resident.
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, requestActionID, theResident, "0", false);

                            // The history dialog receives the resident, the entries and the
                            // server's lookup lists.
                            SeizureChartHistoryFragment fragment = new SeizureChartHistoryFragment().newInstance(theResident, seizureChartDetail, historyTypeList, historyMoodList);
                            fragment.show(getLifecycleActivity().getSupportFragmentManager(), SeizureChartHistoryFragment.TAG);

                        }
                    }
                }
            }else if(requestActionID == 502){
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong theResponse = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is the saved record's ID; storing it means a further Save on
                // this form sends that ID instead of "0". A Result of zero or less shows nothing.
                if(theResponse.Result > 0){
                    seizureChartID = String.valueOf(theResponse.Result);
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity() ,  "Saved Successfully.");

                    // Flags in SeizureChartStatusHelper tell the list, calendar and history
                    // screens to reload.
                    SeizureChartStatusHelper.isReloadRequired_SeizureListScreen = true;
                    SeizureChartStatusHelper.isReloadRequired_SeizureCalendarScreen = true;
                    SeizureChartStatusHelper.isReloadRequired_SeizureHistoryScreen = true;
                }
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestId, MobiException mobiException) {

    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }
}
