/*
 * Loads, shows and saves a resident's self-medication assessment form. onCreateView finds the
 * views, sets both dates to now, wires the listeners, fills the administration-level spinner and
 * calls loadData. loadData sends request 132, and onJSONResponse parses the reply into arrData;
 * bindData then fills the header fields, the question list and the medicine list. The medicine
 * rows are kept in arrUpdatedSelfMedicineList, and removed rows go to arrDeletedMedicine. The list
 * adapter changes both through addOwnMedicine and deleteOwnMedicine. saveData turns the form into
 * request 136, and a successful save reloads the record under the returned ID.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterRadioButtonSelectionWithRemarks;
import com.garvotia.cura.common.AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel.SaveRecordReturnsLong;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer.DataContractSaveAssessmentGeneralQuestion;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer.DataContractSelfMedicineDetail;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer.DataContractSelfMedicineQuestion;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer.OwnMedicationHistory;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.OwnMedicineDetailListAdapter.IOwnMedicineDetailListener;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements three callback interfaces. JSONWebService delivers replies to onJSONResponse and
 * onJSONError, the date dialog calls onDateTimePicker1SetAction, and OwnMedicineDetailListAdapter
 * calls addOwnMedicine and deleteOwnMedicine.
 */
public class OwnMedicineAssessmentEntryFragment extends MobiFragment implements 	JSONWebServiceInterface,  DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
IOwnMedicineDetailListener
{

	/**
	 * Passed to AppUtils.showDatePicker1Dialog along with each date action tag.
	 */
	public static final String TAG = "OwnMedicineAssessmentEntryFragment";
	/**
	 * A _recordID above zero marks an existing record, and only then does bindData fill the header
	 * fields and answers. After a successful save it takes the ID the server returns.
	 */
	private PatientProfile _theResident;private int _recordID;
	TextView lblResidentInvolved, lblResidentLevelOfAdminLabel;
	EditText edtNextReviewDate, edtAssessmentDateTime, edtAdditionInformation, edtObservation;
	RadioButton rdoSelfAdministrationLevelYes,rdoSelfAdministrationLevelNo, rdoResidentInvolvedYes,rdoResidentInvolvedNo;
	Spinner spinNextReviewType, spinMedicineAdministration;
	RadioGroup rdgSelfAdministrationLevel, rdgResidentInvolved;
	ListView lvQuestions, lvMedicine;
	ImageView imgNextReviewDate, imgAssessmentDate,ivAddMedicine;
	LinearLayout lltQuestions;
	
	/**
	 * Options "1" to "4", where each text equals its value. saveData maps the spinner selection
	 * back to a value through this list.
	 */
	ArrayList<SpinnerTextValueData> arrAdministrationLevel = new ArrayList<SpinnerTextValueData>();
	
	
	
	/**
	 * Created only when a load reply carries questions. While it is null, saveData sends an empty
	 * question array.
	 */
	private AdapterRadioButtonSelectionWithRemarks _adapterListGeneralQuestion;
	
	/**
	 * Both dates start as now in onCreateView. The pickers, the next-review calculation and
	 * bindData can replace them, and saveData converts them to server strings.
	 */
	private Calendar calSelectedAssessmentDate=null;
	private Calendar calSelectedNextReviewDate=null;
	/**
	 * Holds the history list from the last successful load, and only its first entry is used.
	 */
	private ArrayList<OwnMedicationHistory> arrData;
	/**
	 * These two action tags tell onDateTimePicker1SetAction which picker returned a date.
	 */
	private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
	private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
	/**
	 * The working medicine list. It holds server rows with ClientMedicineID "CL" plus the server
	 * ID, new rows with "CLN" plus a counter, and empty placeholder rows added by listenerAdd.
	 * saveData sends all of it as MedicineAddList.
	 */
	private ArrayList<DataContractSelfMedicineDetail> arrUpdatedSelfMedicineList;
	/**
	 * Rows removed by deleteOwnMedicine, sent as MedicineDeleteList and cleared after a successful
	 * save.
	 */
	private ArrayList<DataContractSelfMedicineDetail> arrDeletedMedicine;
	public OwnMedicineAssessmentEntryFragment() { }
	
	/**
	 * Stores the resident and record ID used by loadData and saveData, and creates the empty
	 * deleted-medicine list that deleteOwnMedicine appends to.
	 */
	public OwnMedicineAssessmentEntryFragment(PatientProfile resident, int recordID) {
		_theResident = resident;_recordID = recordID;
		arrDeletedMedicine = new ArrayList<DataContractSelfMedicineDetail>();
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view is looked up before defaults are set. loadData comes last, so the reply binds
		// into views that already exist.
		View v = inflater.inflate(R.layout.layout_entry_assessment_ownmedicine, container, false);
		
		edtAssessmentDateTime = (EditText)v.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate = (ImageView)v.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
		edtNextReviewDate = (EditText)v.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate = (ImageView)v.findViewById(R.id.imgNextReviewDate);
		spinNextReviewType = (Spinner)v.findViewById(R.id.spinNextReviewType);
		 lvQuestions = (ListView)v.findViewById(R.id.lvQuestions);
		 lltQuestions  = (LinearLayout)v.findViewById(R.id.lltQuestions);
		lvMedicine = (ListView)v.findViewById(R.id.lvMedicine);
		lblResidentInvolved = (TextView)v.findViewById(R.id.lblResidentInvolved);
		rdgResidentInvolved = (RadioGroup)v.findViewById(R.id.rdgResidentInvolved) ;
		rdoResidentInvolvedYes = (RadioButton)v.findViewById(R.id.rdoResidentInvolvedYes) ;
		rdoResidentInvolvedNo = (RadioButton)v.findViewById(R.id.rdoResidentInvolvedNo) ;
		rdgSelfAdministrationLevel= (RadioGroup)v.findViewById(R.id.rdgSelfAdministrationLevel) ;
		rdoSelfAdministrationLevelYes= (RadioButton)v.findViewById(R.id.rdoSelfAdministrationLevelYes) ;
		rdoSelfAdministrationLevelNo= (RadioButton)v.findViewById(R.id.rdoSelfAdministrationLevelNo) ;
		edtAdditionInformation = (EditText)v.findViewById(R.id.edtAdditionInformation);
		spinMedicineAdministration = (Spinner)v.findViewById(R.id.spinMedicineAdministration);
		edtObservation = (EditText)v.findViewById(R.id.edtObservation);
		//ivAddMedicine
		ivAddMedicine = (ImageView)v.findViewById(R.id.ivAddMedicine);
		lblResidentLevelOfAdminLabel = (TextView)v.findViewById(R.id.lblResidentLevelOfAdminLabel);
		// A new record keeps today's date for both fields, because bindData overwrites them only
		// when _recordID is above zero.
		calSelectedAssessmentDate = Calendar.getInstance(); calSelectedNextReviewDate =Calendar.getInstance();
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat()));
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,CommonFunctions.getUserDateFormat()));
		String residentInvolved = CommonFunctions.getResidentInvolvedText(getLifecycleActivity(), _theResident);
		lblResidentInvolved.setText(residentInvolved);
		// The administration-level adapter is bound before loadData, so bindData can select the
		// stored ResidentLevel in the spinner.
		attachAssessmentDateHandlers();
		ivAddMedicine.setOnClickListener(listenerAdd);
		bindAdministrationLevelList();
		loadData(false);setLabels();
		return v;
	}
	/**
	 * Replaces the label with the resident-wording version of the string resource. Any exception
	 * is swallowed, so the layout's own text stays.
	 */
	void setLabels() {
		try {
			// label_residentlevelofadministration
			lblResidentLevelOfAdminLabel.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_residentlevelofadministration));
		} catch (Exception e) { }
	}
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onDateTimePicker1SetAction(Calendar theDateTime, String tag){
		if(tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
		{
			calSelectedAssessmentDate = theDateTime;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(theDateTime,CommonFunctions.getUserDateFormat()));
			handleNextReviewTypeChanged();
		}
		else if(tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE))
		{
			calSelectedNextReviewDate = theDateTime;
			edtNextReviewDate.setText(CommonUtils.getFormattedDate(theDateTime,CommonFunctions.getUserDateFormat()));
		}
	}
	/**
	 * Takes the selected interval's text and asks CalculationCalendar.calcNextReview for a date
	 * counted from the assessment date. A null result leaves the current next review date and its
	 * text unchanged. This runs both on spinner selection and after a new assessment date.
	 */
	void handleNextReviewTypeChanged()
	{
		String selectedNextReviewIntervalType = spinNextReviewType.getSelectedItem().toString();
		Calendar calCalculated = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selectedNextReviewIntervalType);
		if(calCalculated==null)
		{
			 //DoNothing
		}
		else
		{
			calSelectedNextReviewDate = calCalculated;
			edtNextReviewDate.setText(CommonUtils.getFormattedDate(calCalculated,CommonFunctions.getUserDateFormat()));
		}
		
		
	}

	public int getCurrentRecordID() {
		return _recordID;
	}
	
	void attachAssessmentDateHandlers()
	{
		// Any change of interval type recalculates the next review date.
		spinNextReviewType.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				handleNextReviewTypeChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// NOTHING
			}
		});
		
		
		
		
		// Each icon opens the picker seeded with the currently held calendar. The chosen date
		// comes back through onDateTimePicker1SetAction under the matching action tag.
		OnClickListener onClickAssessmentDateListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
			}
		};
		OnClickListener onClickNextReivewDateListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
			}
		};
		imgAssessmentDate.setOnClickListener(onClickAssessmentDateListener);
		imgNextReviewDate.setOnClickListener(onClickNextReivewDateListener);
	}
	
	/**
	 * Sends request 132 with the resident reference and the header ID. The reply arrives in
	 * onJSONResponse, which hides the progress indicator shown here. isOnResume is false on first
	 * display and true on the reload after a save.
	 */
	public void loadData(boolean isOnResume)
	{
		showProgressIndicator();
		SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet dto = new SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet(getLifecycleActivity());
		dto.residentRefNo = _theResident.getPatientReferenceNo();
		dto.selfAdminMedicineHeaderId = _recordID;
		JSONWebService.doGetAssessmentSelfMedicine(132, this, dto, isOnResume);		
	}
	

	
	/**
	 * Rebuilds the option list from scratch, so repeated calls do not duplicate the entries.
	 */
	private void bindAdministrationLevelList()
	{
		arrAdministrationLevel = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData data1 = new SpinnerTextValueData("1", "1");
		arrAdministrationLevel.add(data1);
		SpinnerTextValueData data2 = new SpinnerTextValueData("2", "2");
		arrAdministrationLevel.add(data2);
		SpinnerTextValueData data3 = new SpinnerTextValueData("3", "3");
		arrAdministrationLevel.add(data3);
		SpinnerTextValueData data4 = new SpinnerTextValueData("4", "4");
		arrAdministrationLevel.add(data4);
		SpinnerSimpleTextAdapter adapterAdminoistrationLevel = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrAdministrationLevel, true);
		spinMedicineAdministration.setAdapter(adapterAdminoistrationLevel);
	}
	
	/**
	 * Uses only the first history entry. For a record ID of zero or below, the dates, radios,
	 * texts and spinner keep their defaults, but the question titles and medicine list are still
	 * bound.
	 */
	private void bindData()
	{
		if(arrData!=null && arrData.size()>0)
		{
			OwnMedicationHistory item = arrData.get(0);
			if(_recordID > 0)   //If record ID -1, given default values
			{
				calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(item.DateAssessment);
				calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(item.NextReviewDate);
				edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat()));
				edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,CommonFunctions.getUserDateFormat()));
				
				// Each radio pair is cleared and then set. A SupportToward or HasInvolved value
				// that is not true checks "No", so after a load of an existing record one button
				// of each pair is checked.
				rdgSelfAdministrationLevel.clearCheck(); rdoSelfAdministrationLevelYes.setChecked(false); rdoSelfAdministrationLevelNo.setChecked(false);
				if(CommonFunctions.isTrue(item.SupportToward))
					rdoSelfAdministrationLevelYes.setChecked(true);
				else
					rdoSelfAdministrationLevelNo.setChecked(true);
				
				rdgResidentInvolved.clearCheck(); rdoResidentInvolvedYes.setChecked(false); rdoResidentInvolvedNo.setChecked(false);
				if(CommonFunctions.isTrue(item.HasInvolved))
					rdoResidentInvolvedYes.setChecked(true);
				else
					rdoResidentInvolvedNo.setChecked(true);
				
				edtAdditionInformation.setText(CommonFunctions.convertToString(item.AdditionInformation));
				edtObservation.setText(CommonFunctions.convertToString(item.Observation));
				
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinMedicineAdministration, CommonFunctions.convertToString(item.ResidentLevel));	
			}
			
			// recordID carries the question item ID and subRecordID the detail ID, and saveData
			// sends them back as QuestionID and DetailID. For a new record, remarks are empty and
			// neither option is selected.
			if(item.Questions!=null)
			{
				ArrayList<DataListViewRadioOptionsWithRemarks> arrDataGeneralQues  = new ArrayList<DataListViewRadioOptionsWithRemarks>(); 
				for (DataContractSelfMedicineQuestion dtoDataQuestion : item.Questions) 
				{
					DataListViewRadioOptionsWithRemarks dataQuestion = new DataListViewRadioOptionsWithRemarks();
					dataQuestion.recordID =CommonFunctions.getIntValue(dtoDataQuestion.SelfAdminMedicineItemID);
					dataQuestion.subRecordID=CommonFunctions.getIntValue(dtoDataQuestion.SelfAdminMedicineDetailID);
					dataQuestion.title = CommonFunctions.convertToString(dtoDataQuestion.Title);
					
					if(_recordID > 0)   //If record ID -1, given default values
					{
						dataQuestion.remarks = CommonFunctions.convertToString(dtoDataQuestion.AdditionalNotes); 
						// 1 Yes, 0 No						
						if(CommonFunctions.isTrue(dtoDataQuestion.YesNoValue))
							dataQuestion.option1Selected = true;
						else
							dataQuestion.option2Selected = true;
					}
					else
						dataQuestion.remarks = "";
					
					dataQuestion.option1Title = "Yes";dataQuestion.option2Title = "No";
					arrDataGeneralQues.add(dataQuestion);	
				}
				_adapterListGeneralQuestion = new AdapterRadioButtonSelectionWithRemarks(getLifecycleActivity(), arrDataGeneralQues,"Resident is able to", "Yes/No", "Additional Notes");
				lvQuestions.setAdapter(_adapterListGeneralQuestion);
				int mCount = arrDataGeneralQues.size();
				// Resizes the question list from its rows.
				ListViewHelper.setListViewHeightBasedOnItems(lvQuestions);
			}
			
			// Uses the server's list object itself as the working list. Each server row gets a
			// "CL" client ID, so ID 57 becomes "CL57", which the adapter later passes to
			// deleteOwnMedicine.
			arrUpdatedSelfMedicineList = item.SelfAdminMedicines;
			if(item.SelfAdminMedicines!=null)
				for (DataContractSelfMedicineDetail obj : arrUpdatedSelfMedicineList) {
					obj.ClientMedicineID = "CL" + CommonFunctions.convertToString(obj.SelfAdminMedicineID);
				}
			bindSelfMedicine();
		}
	}
	
	/**
	 * Creates a new adapter on every call, so the list always reflects the current working list.
	 * With no list, the adapter is removed and the list view shrinks to a height of 5 pixels.
	 */
	private void bindSelfMedicine()
	{
		if(arrUpdatedSelfMedicineList!=null)
		{
			OwnMedicineDetailListAdapter adapter = new OwnMedicineDetailListAdapter(this.getLifecycleActivity(), arrUpdatedSelfMedicineList, this);
			lvMedicine.setAdapter(adapter);
			ListViewHelper.setListViewHeightBasedOnItems(lvMedicine);
			
			
		}
		else
		{
			lvMedicine.setAdapter(null);
			lvMedicine.getLayoutParams().height = 5;
			
		}
	}
	
	
	
	//////////////////////////////////////////////////////////////////
	//////////////////////Save Part///////////////////////////////////
	
	private boolean validateSave()
	{
		// Only the resident-involved question is required. If neither button is checked, a toast
		// names it and the save stops.
		boolean theReturn = true;
		
		if(!rdoResidentInvolvedYes.isChecked() && !rdoResidentInvolvedNo.isChecked())
		{
			String message  = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), "Resident Involved Question");
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
			theReturn = false;
		}
		return theReturn;
	}
	
	public void saveData()
	{
		// Nothing is sent when validation fails.
		if(!validateSave()) return;
		
		//GeneralQuetions
		ArrayList<DataContractSaveAssessmentGeneralQuestion> arrGnq= new ArrayList<DataContractSaveAssessmentGeneralQuestion>();
		if(_adapterListGeneralQuestion!=null)
		{
			ArrayList<DataListViewRadioOptionsWithRemarks> dataUpdatedDataSource = _adapterListGeneralQuestion.getDataUpdatedDataSource();
			if(dataUpdatedDataSource!=null)
			{
				for (DataListViewRadioOptionsWithRemarks item: dataUpdatedDataSource) 
				{
					DataContractSaveAssessmentGeneralQuestion dtoQuestion = new DataContractSaveAssessmentGeneralQuestion();
					dtoQuestion.DetailID = item.subRecordID;
					dtoQuestion.QuestionID =  item.recordID;
					dtoQuestion.AdditionalNotes = CommonFunctions.convertToString(item.remarks);
					// An unanswered question has option1Selected false, so it is sent as
					// YesNoStatus 0, the same as "No".
					if(item.option1Selected)
						dtoQuestion.YesNoStatus=1;
					else
						dtoQuestion.YesNoStatus=0;
					arrGnq.add(dtoQuestion);
				}
			}
		}
		
		// Gson writes a null list as the text "null", so an absent medicine list is sent that way.
		Gson gson = new Gson();
		String strGeneralQuestions = gson.toJson(arrGnq);
		String strMedicineList = gson.toJson(arrUpdatedSelfMedicineList);
		String strDeletedMedicine = gson.toJson(arrDeletedMedicine);
		int levelAdminsitration=0, supportTowards=0, haveInvolved=0;
		
		if(arrAdministrationLevel!=null)
			levelAdminsitration= CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinMedicineAdministration, arrAdministrationLevel));
		
		// With neither button checked, supportTowards keeps its initial 0.
		if(rdoSelfAdministrationLevelYes.isChecked()) supportTowards=1;
		else if(rdoSelfAdministrationLevelNo.isChecked()) supportTowards=0;
		
		if(rdoResidentInvolvedYes.isChecked()) haveInvolved=1;
		else if(rdoResidentInvolvedNo.isChecked()) haveInvolved=0;
		
		SDMAssessmentContainer.SDMAssessmentWOwnMedicineSave dto = new SDMAssessmentContainer.SDMAssessmentWOwnMedicineSave(getLifecycleActivity());
		dto.ResidentRefNo = _theResident.getPatientReferenceNo();
		dto.RecordID=_recordID;
		dto.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);dto.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
		dto.Observation = CommonFunctions.getEditTextValue(edtObservation);
		dto.AdditionalInfo = CommonFunctions.getEditTextValue(edtAdditionInformation);
		dto.LevelOfAdministration=levelAdminsitration;
		dto.ResidentInvolved=haveInvolved;dto.SelfAdminSupportAtLevel1And2=supportTowards;
		dto.GeneralQuestionList=strGeneralQuestions; dto.MedicineAddList = strMedicineList;
		dto.MedicineDeleteList = strDeletedMedicine;
		// The progress indicator stays up until onJSONResponse or onJSONError hides it.
		showProgressIndicator();
		JSONWebService.doSaveAssessmentSelfMedicine(136, this, dto);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String resultInString, int tag) {
		// Replies that arrive after the fragment is detached are dropped before any view is
		// touched.
		if(!isAdded())return;
		hideProgressIndicator();
		if (status != null) 
		{
			if (status.isSuccess()) 
			{
				if(tag == 132)
				{
					Gson  gson = new Gson();
					SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate result = gson.fromJson(resultInString, SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate.class);
					// A reply without a parsed body is ignored, and the form keeps its current
					// contents.
					if(result==null || result.Result==null) return;
					if (result.Status.isSuccess()) 
					{
						arrData  = result.Result.OwnMedicationHistory;
						bindData();
						
						boolean waitOfflineCatch = false;
						// Only a successful load is cached, keyed by the resident and the record
						// ID as text.
						WebServiceCacheSaveHelper.save_JSON(status,	resultInString, tag, _theResident,CommonFunctions.convertToString(_recordID), waitOfflineCatch);
					}
				}
				else if(tag == 136)
				{
					Gson  gson = new Gson();
					SaveRecordReturnsLong result = gson.fromJson(resultInString, SaveRecordReturnsLong.class);
					// A positive Result means the save succeeded. A new record saved with ID -1
					// that returns 42 is reloaded as 42, so bindData then fills the header fields
					// because the ID is above zero.
					if (result.Result > 0) 
					{
						AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
						_recordID = (int)result.Result;
						// The server has already applied these deletions, so clearing them stops
						// the next save from sending them again.
						arrDeletedMedicine.clear();
						loadData(true);
					}
				}
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int tag, MobiException ex) {
		// Only hides the progress indicator, and the form keeps what the user entered.
		hideProgressIndicator();
	}
	
	/**
	 * Counter behind the "CLN" IDs of new rows. It is never reset, so rows added in one fragment
	 * get "CLN1", "CLN2" and so on without repeats.
	 */
	int runningNoNewMedicine=0;
	@Override
	public void onJSONParse(int tag, Response status) { }
	@Override
	public void deleteOwnMedicine(String clientMedicineID) {
		if(arrUpdatedSelfMedicineList == null) return;
		ArrayList<DataContractSelfMedicineDetail> arrResultMedicine = new ArrayList<DataContractSelfMedicineDetail>();
		
		for (DataContractSelfMedicineDetail obj : arrUpdatedSelfMedicineList) 
		{
			if(CommonFunctions.ifStringsSame(clientMedicineID, obj.ClientMedicineID))
				arrDeletedMedicine.add(obj);
			else
			{
				if(obj.IsEmptyRow) continue;
				arrResultMedicine.add(obj);
			}
		}
		arrUpdatedSelfMedicineList = arrResultMedicine;
		bindSelfMedicine();
	}
	/**
	 * Appends an empty placeholder row and rebinds, so the adapter shows an entry row for a new
	 * medicine.
	 */
	OnClickListener listenerAdd = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arrUpdatedSelfMedicineList==null) arrUpdatedSelfMedicineList = new ArrayList<DataContractSelfMedicineDetail>();
				DataContractSelfMedicineDetail obj = new DataContractSelfMedicineDetail();
				obj.IsEmptyRow = true;
				arrUpdatedSelfMedicineList.add(obj);
				bindSelfMedicine();
			}
	};
	@Override
	public void addOwnMedicine(String description, String administeredBy) {
		deleteOwnMedicine("-1");
		
		if(arrUpdatedSelfMedicineList==null) return;
		if(!CommonFunctions.isNullOrEmpty(description)) 
		{
			runningNoNewMedicine++;
			DataContractSelfMedicineDetail obj = new DataContractSelfMedicineDetail();
			obj.ClientMedicineID = "CLN" + CommonFunctions.convertToString(runningNoNewMedicine);
			obj.MedicineDescription = description;obj.AdministeredBy= administeredBy;obj.IsEmptyRow=false;
			arrUpdatedSelfMedicineList.add(obj);
		}
		bindSelfMedicine();
	}
	

}
