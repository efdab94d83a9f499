/*
 * Shows a form for one behavior chart record of a resident, either blank for a new entry or filled
 * from assessmentDetails for an edit, and saves it through a web service. onCreateView binds the
 * fields, starts loading the resident's records (request 251), fills the form and sets the
 * assessment date. saveData checks the date, then opens BehaviourChartDailyReportDialog. That
 * dialog's callback, getHandOverNoteDetailsListener, builds the save request (252) from the form
 * and the dialog's choices. A successful save reloads the records, and onJSONResponse keeps the
 * loaded result in data and arrData.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBehaviorChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Gets web service results, date picker results and the daily report dialog's result through the
 * three interfaces it implements.
 */
public class BehaviorChartEntryFragment  extends MobiFragment implements
		JSONWebServiceInterface,DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
	BehaviourChartDailyReportDialog.BehaviourChartDailyReportDialogListener{
	/**
	 * Passed as the tag when the date picker dialog is shown.
	 */
	public static String TAG = "BehaviorChartEntryFragment";
	
	private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
	
	private PatientProfile theResident;
	
	EditText edttextAntecedentEvent;
	EditText edttextBehavior;
	EditText edttextConsequences;
	EditText edttextInvention;
	EditText conclusion;
	
	
	/**
	 * Holds the last successful 251 response. It stays null until one arrives.
	 */
	public SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate data;
	/**
	 * This is static so it can be set before the fragment exists. newInstance keeps it in the
	 * arguments and onCreate sets it back from them, so in edit mode rebindScreen reads the record
	 * the fragment was made for, also when the system recreates it.
	 */
	public static SDMBehaviorChart.DataContractBehaviorDetails assessmentDetails;
	
	public static int BEHAVIORCHART_ENTRY_MODE = 2;
	
	/**
	 * Read from the arguments in onCreate. rebindScreen and initData use it to choose between a
	 * blank form and a filled one.
	 */
	private boolean mIsNewEntryMode;
	/**
	 * The resident, the mode and assessmentDetails go into the arguments bundle so they come back
	 * after the fragment is recreated. onCreate reads them under the same keys.
	 */
	public static BehaviorChartEntryFragment newInstance(PatientProfile resident, boolean isNewEntry ) {
		Bundle extras = new Bundle();
		extras.putSerializable("THE_RESIDENT", resident);
		extras.putBoolean(EXTRA_NEWENTRY, isNewEntry);
		// The static field is read at the moment of this call, so for edit mode it must be set
		// before newInstance runs.
		extras.putSerializable("ASSESSMENT_DETAILS", assessmentDetails);
		BehaviorChartEntryFragment fragment = new BehaviorChartEntryFragment();
		fragment.setArguments(extras);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
		assessmentDetails = (SDMBehaviorChart.DataContractBehaviorDetails) getArguments().getSerializable("ASSESSMENT_DETAILS");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_behaviourchart_entry, container, false);
		
		
		edtDateOfAssessment =(EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate	=(ImageView)rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
		
		edttextAntecedentEvent=(EditText)rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.edtAntecedent);
		edttextBehavior=(EditText)rootView.findViewById(R.id.edtBehavior);
		edttextConsequences=(EditText)rootView.findViewById(R.id.edtConsequesnces);
		edttextInvention=(EditText)rootView.findViewById(R.id.edtInvention);
		conclusion=(EditText)rootView.findViewById(R.id.conclusion);
		
		
		// loadData only starts the request and the result arrives later in onJSONResponse.
		// rebindScreen runs before initData so that initData can see whether an edit record
		// already supplied a date.
		loadData(false);
		rebindScreen();
		initData();
		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		return rootView;
		
		
		
	}

	/**
	 * Shows the progress indicator and passes the flag through to the helper with this fragment as
	 * the callback. It is false when the screen is first shown and true after a save.
	 */
	public void loadData(boolean isLoadFromCacheIfOnline) {
		showProgressIndicator();
		WSHBehaviorChart.getInstance().loadBehaviorChartGetData(getLifecycleActivity(), this, isLoadFromCacheIfOnline, theResident);
	}
	
	/**
	 * New mode clears every text field. Edit mode copies the record's fields, running only
	 * Conclusion through CommonFunctions.convertToString. The date is set here only in edit mode
	 * with a record present; in every other case initData fills it.
	 */
	public void rebindScreen() {
		if(mIsNewEntryMode){
			edttextAntecedentEvent.setText("");
			edttextBehavior.setText("");
			edttextConsequences.setText("");
			edttextInvention.setText("");
			conclusion.setText("");
			// A recordID of 0 is what getHandOverNoteDetailsListener sends for a new entry.
			recordId=0;
		}else{
			edttextAntecedentEvent.setText(assessmentDetails.AntecedentEvent);
			edttextInvention.setText(assessmentDetails.Intervention);
			conclusion.setText(CommonFunctions.convertToString(assessmentDetails.Conclusion));
			edttextConsequences.setText(assessmentDetails.Consequences);
			edttextBehavior.setText(assessmentDetails.Behavior);
			recordId=assessmentDetails.RecordID;
		}
		
		
		if(!mIsNewEntryMode){
			if(assessmentDetails!=null){
				// The server date string becomes a Calendar, which is then shown in the user's
				// date format.
				calSelectedAssessmentDate=CommonUtils.convertServerDateTimeStringToCalendar(assessmentDetails.DateOfAssessment);
				edtDateOfAssessment.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
			}
		}		
	}
	
	
	EditText edtDateOfAssessment;
	ImageView imgAssessmentDate;
	/**
	 * Null until rebindScreen or initData sets it, and replaced by the date picker. validateData
	 * checks it and the save request sends it.
	 */
	private Calendar calSelectedAssessmentDate = null;

	
	/**
	 * Sets the assessment date to the current time for a new entry, or when edit mode has no date.
	 * This runs after rebindScreen, so this is the value the date field shows and the value
	 * validation starts from.
	 */
	void initData() {
		if(!mIsNewEntryMode && calSelectedAssessmentDate != null)
			return;
		calSelectedAssessmentDate = Calendar.getInstance();
		edtDateOfAssessment.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
	}
	/**
	 * Nothing is sent here. The request is only built once the daily report dialog calls back into
	 * getHandOverNoteDetailsListener.
	 */
	public void saveData() {
		if(!validateData())
			return;
		
		// An empty or whitespace-only Behavior field is handed to the dialog as an empty string.
		String behaviour="";
		if(!Strings.isEmptyOrWhitespace(edttextBehavior.getText().toString()))
			behaviour=edttextBehavior.getText().toString();
		
		BehaviourChartDailyReportDialog addDialog=BehaviourChartDailyReportDialog.newInstance(MobiApplication.theSelectedResident,behaviour);
		// The listener is a static field on the dialog class, so it is set to this fragment before
		// show so the dialog's result comes back here.
		BehaviourChartDailyReportDialog.listener=this;
		addDialog.show(getLifecycleActivity().getSupportFragmentManager(), "BEHAVIOUR_CHART_DAILY_REPORT_DIALOG");
		
		
		
		
	}
	/**
	 * A failed first check shows a toast and marks the result invalid, but the second check still
	 * runs. If the date is invalid and a later assessment also exists, both the toast and the info
	 * dialog appear. The second check returns false at once.
	 */
	boolean validateData() {
		boolean isValid = true;
		if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
			
			String msg = getString(R.string.validation_invalidassessmentdate);
			
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
			isValid = false;
		}
		
		// If the helper reports an assessment after the selected date, the user is told which date
		// was chosen, in their date format, and the save stops.
		if(DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate)){
			String selectedAssessmentDate = CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat());
			String msg = getString(R.string.message_alreadyassessmentforfuturedate, selectedAssessmentDate);
			AppUtils.showInfoMessageDialog(
					getLifecycleActivity().getSupportFragmentManager(),"", msg, "", "OK", false);
			return false;
		}
		return isValid;
	}


	
	 /**
	  * Opens the picker at the current selection. The chosen date returns through
	  * onDateTimePicker1SetAction tagged with ACTIION_ASSESSMENT_DATE.
	  */
	 View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.showDatePicker1Dialog(
						getLifecycleActivity().getSupportFragmentManager(),
						TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
			}
		};
	
		private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
		@Override
		public void onJSONResponse(ResponseStatus JSONResponseStatus,String json, int requestID) {
			// The response can arrive after the fragment has left its activity. The views and
			// getLifecycleActivity calls below need it attached.
			if(!isAdded())
				return;
			hideProgressIndicator();
			
			if(JSONResponseStatus != null && JSONResponseStatus.isSuccess()) {
				// 252: save behavior chart
				if(requestID == 252){
					ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
					// Only a result above zero counts as saved. Zero or less shows no message and
					// does not reload.
					if(result.Result>0){
						AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
						// The flag is set before the reload, which passes true for
						// isLoadFromCacheIfOnline.
						MobiApplication.isForceLoadDailyReport=true;
						loadData(true);
					}
				}
				// 251: load behavior chart records
				else if(requestID == 251) {
					SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate result =new Gson().fromJson(json, SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate.class);
					if(json != null) {
						// The records are kept and cached only when the parsed Result is present
						// and its own Status is a success. They are cached for this resident with
						// "0".
						if(result.Result != null && result.Status.isSuccess()) {
							data = result;
							arrData = data.Result;
							WebServiceCacheSaveHelper.save_JSON(JSONResponseStatus, json, requestID, theResident, "0", false);
						}
					}
				}
			}
		}
		
		@Override
		public void onJSONError(ResponseStatus JSONResponseStatus, int requestId,MobiException exc) {
			if(!isAdded())
				return;
			hideProgressIndicator();
		}
	
	/**
	 * The record list from the latest successful 251 response.
	 */
	public ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData;
	@Override
		public void onJSONParse(int requestId, Response response) {
			
		}
	
	@Override
	public void onDateTimePicker1SetAction(Calendar cal, String Action) {
		// Results tagged with any other action are ignored. The match ignores case.
		if(Action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
			calSelectedAssessmentDate = cal;
			edtDateOfAssessment.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		}
	}
	@Override
	public void onDateTimePicker1CancelAction(String Action) {
		
	}
	
	/**
	 * 0 for a new entry, or the edited record's RecordID. It is sent as recordID in the save
	 * request.
	 */
	public int recordId;
	
	/**
	 * Called by BehaviourChartDailyReportDialog with its choices. It combines them with the
	 * current form text and the selected date into one save request sent as 252. The result
	 * arrives in onJSONResponse, and the progress indicator shown here is hidden there or in
	 * onJSONError. assignTo goes through CommonFunctions.trimEnd with "," before it is sent.
	 */
	@Override
	public void getHandOverNoteDetailsListener(String returnParams,String Toggle,int EmotionID,String assignTo) {
		
		showProgressIndicator();
		SDMBehaviorChart.SDMAssessmentBehaviorChartSave detail = new SDMBehaviorChart.SDMAssessmentBehaviorChartSave(getLifecycleActivity());
		detail.residentRefNo=theResident.getPatientReferenceNo();
		detail.recordID=recordId;
		// The picked Calendar is converted to the server's date format for the request.
		detail.DateOfAssessment=CommonUtils.converClienttoServer(calSelectedAssessmentDate);
		detail.AntecedentEvent=edttextAntecedentEvent.getText().toString();
		detail.Behavior=edttextBehavior.getText().toString();
		detail.Consequences=edttextConsequences.getText().toString();
		detail.Intervention=edttextInvention.getText().toString();
		detail.Conclusion=conclusion.getText().toString();
		
		detail.ShareWithHandOver=returnParams;
		detail.Priority=Toggle;
		detail.EmotionID=EmotionID;
		detail.AssignToINT=CommonFunctions.trimEnd(assignTo, ",");
		
		
		
		JSONWebService.doSaveAssessmentBehaviorChart(252,  this, detail);
	}
	
}
