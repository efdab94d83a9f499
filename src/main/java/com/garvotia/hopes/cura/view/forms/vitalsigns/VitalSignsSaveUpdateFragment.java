/*
 * Collects one set of vital-sign readings for a patient, checks them against fixed ranges and
 * sends them to the web service, either as a new daily progress record or as an update of an
 * existing one. Passing a record to the constructor, or restoring one from the arguments, puts the
 * fragment in edit mode. In that mode onCreateView binds the fields and then fills them through
 * loadDataToEdit. Tapping a field opens an expanded editor, and setTextToEditText writes the
 * returned text into the field tapped last. The save button runs validation and then the request,
 * and onResponse or onError closes the progress dialog shown before the call. The record date
 * lives in selectedDateTime, which the picker callbacks change and callWebservice reads.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestSaveDailyProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateDailyProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VitalSignsSaveUpdateFragment extends MobiFragment implements WebServiceInterface{

	/**
	 * currentSelectedEditText is set only by onExpandEditText, so a field must have been tapped
	 * before setTextToEditText is called.
	 */
	EditText edtTemptrature,edtPulse,edtRespiratory,edtSPO2,edtBPSystolic,edtBPDiastolic,edtBS,edtWeight,edtRemarks,currentSelectedEditText;
	Button btnSave,btnCancel,btnClear;
	ImageView imgDateChooser;
	/**
	 * Patient reference sent with both request types; after the no-argument constructor it stays
	 * null until onCreateView reads it from the arguments.
	 */
	String patientReferenceNo;
	public static final String TAG = "VitalSignsSaveUpdateFragment";
	
	/**
	 * Decides whether onCreateView loads the stored record and, together with mapVitalSigns,
	 * whether callWebservice sends an update or a save.
	 */
	boolean isEditMode = false;
	KeyValueObject objKeyValue;
	/**
	 * Set only by loadDataToEdit; callWebservice needs it non-null to send an update and reads the
	 * record and detail ids from it.
	 */
	HashMap<String,String> mapVitalSigns;
	
	/**
	 * Tag passed to the date-time picker; setDateInfo accepts a picked value only when it carries
	 * this tag.
	 */
	public static final String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date";
	public static final String TO_DO_LIST_CAREGIVER_ADD_NEW_FRAGMENT_EDT_NAME 	= "action_choose_due_date";
	/**
	 * Tags attached to the success dialogs so that a save can be told apart from an update.
	 */
	public static final  String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS 	= "action_save_daily_progerss_record_success";
	public static final  String ACTIION_EVENT_UPDATE_DAILY_PROGRESS_RECORD_SUCCESS 	= "action_update_daily_progerss_record_success";
	/**
	 * Initialised to the current moment, so a new record is dated now unless the picker changes
	 * it.
	 */
	Calendar selectedDateTime = Calendar.getInstance(); 
	TextView txtDateTime;
	
	/**
	 * Leaves every field unset; onCreateView recovers the patient reference and the record from
	 * the arguments if they are present.
	 */
	public VitalSignsSaveUpdateFragment(){
		super();
	}
	
	/**
	 * A non-null obj switches the fragment to edit mode. encryptedPId is sent as the patient
	 * reference on save or update. Both are also kept in the arguments for a fragment that the
	 * system recreates.
	 */
	public VitalSignsSaveUpdateFragment(KeyValueObject obj,String encryptedPId){
		super();
		objKeyValue = obj;
		patientReferenceNo = encryptedPId;
		if(obj!=null)
			isEditMode = true;
		Bundle args = new Bundle();
		args.putString("PATIENT_REFERENCE_NO", encryptedPId);
		args.putBoolean("IS_EDIT_MODE", isEditMode);
		if(obj!=null)
			args.putSerializable("VITAL_SIGNS_RECORD", obj.getMapKeyValue());
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores state only when the field is empty, as after the no-argument constructor. A
		// fragment built with the two-argument constructor already holds the same values.
		if(patientReferenceNo==null && getArguments()!=null){
			patientReferenceNo = getArguments().getString("PATIENT_REFERENCE_NO");
			isEditMode = getArguments().getBoolean("IS_EDIT_MODE");
			if(isEditMode){
				objKeyValue = new KeyValueObject();
				// The map was stored as a Serializable in the constructor, hence the unchecked
				// cast back to HashMap.
				objKeyValue.setMapKeyValue((HashMap<String,String>)getArguments().getSerializable("VITAL_SIGNS_RECORD"));
			}
		}
		View rootView = inflater.inflate(R.layout.fragment_save_update_vital_signs,container,false);
		edtTemptrature 	= (EditText)rootView.findViewById(R.id.edtTemptrature);
		edtPulse 		= (EditText)rootView.findViewById(R.id.edtPulse);
		edtRespiratory 	= (EditText)rootView.findViewById(R.id.edtRespiratory);
		edtSPO2 		= (EditText)rootView.findViewById(R.id.edtSPO2);
		edtBPSystolic 	= (EditText)rootView.findViewById(R.id.edtBPSystolic);
		edtBPDiastolic 	= (EditText)rootView.findViewById(R.id.edtBPDiastolic);
		edtBS 			= (EditText)rootView.findViewById(R.id.edtBS);
		edtWeight 		= (EditText)rootView.findViewById(R.id.edtWeight);
		edtRemarks 		= (EditText)rootView.findViewById(R.id.edtRemarks);
		txtDateTime 	= (TextView)rootView.findViewById(R.id.txtValueDateTime);
		btnSave 		= (Button)rootView.findViewById(R.id.btnSave);
		btnCancel 		= (Button)rootView.findViewById(R.id.btnCancel);
		btnClear 		= (Button)rootView.findViewById(R.id.btnClear);
		imgDateChooser 	= (ImageView)rootView.findViewById(R.id.imgDueDate);
		
		btnSave.setOnClickListener(listnerSave);
		// Shows selectedDateTime using format code 5; in edit mode loadDataToEdit then replaces
		// this text with the stored date and time.
		txtDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, 5));
		
		// Each field passes its own request code, 0 to 8 in layout order, to onExpandEditText.
		// setTextToEditText itself always writes to the last-tapped field, whatever the code.
		edtTemptrature.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 0);
			}
		});
		edtPulse.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 1);
			}
		});
		edtRespiratory.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 2);
			}
		});
		edtSPO2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 3);
			}
		});
		edtBPSystolic.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 4);
			}
		});
		edtBPDiastolic.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 5);
			}
		});
		edtBS.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 6);
			}
		});
		edtWeight.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 7);
			}
		});
		edtRemarks.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 8);
			}
		});
		
		imgDateChooser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the picker seeded with the current selectedDateTime and tagged with
				// ACTIION_EVENT_CHOOSE_DUE_DATE, the tag that setDateInfo checks.
				AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_DUE_DATE,"", selectedDateTime,false);
			}
		});
		// Runs last because loadDataToEdit writes into the views bound above.
		if(isEditMode)
			loadDataToEdit();
		
		return rootView;
	}
	/**
	 * Copies the stored readings and date into the views. BP is stored as one string and split on
	 * "/", so "120/80" fills systolic with "120" and diastolic with "80". A value that does not
	 * split into exactly two parts leaves both BP fields empty.
	 */
	public void loadDataToEdit(){
		if(objKeyValue!=null && objKeyValue.getMapKeyValue()!=null){
			mapVitalSigns = objKeyValue.getMapKeyValue();
			txtDateTime.setText(mapVitalSigns.get("RecordDate")+" "+mapVitalSigns.get("RecordTime"));
			edtTemptrature.setText(mapVitalSigns.get("Temperature"));
			edtPulse.setText(mapVitalSigns.get("Pulse"));
			edtRespiratory.setText(mapVitalSigns.get("Respiratory"));
			edtSPO2.setText(mapVitalSigns.get("SPO2"));
			String bpString = mapVitalSigns.get("BP");
			String[] arrBPStringValues = bpString.split("/");
			if(arrBPStringValues.length==2){
				
				String systolic = arrBPStringValues[0];
				String diastolic = arrBPStringValues[1];
				edtBPSystolic.setText(systolic);
				edtBPDiastolic.setText(diastolic);
			}
			edtBS.setText(mapVitalSigns.get("BloodSugar"));
			edtWeight.setText(mapVitalSigns.get("Weight"));
			
			// The stored date and time are parsed as "dd-MM-yyyy hh:mm a". On ParseException,
			// selectedDateTime keeps the fresh Calendar.getInstance() value, so an update would
			// send the current moment while the text view still shows the stored strings.
			try {
				selectedDateTime = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
				selectedDateTime.setTime(sdf.parse(mapVitalSigns.get("RecordDate")+" "+mapVitalSigns.get("RecordTime")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Has the same effect as setDateInfo but with no tag check: it replaces selectedDateTime and
	 * shows it using format code 3.
	 */
	public void setRecordDateTime(Calendar dueDatetime){
		selectedDateTime = dueDatetime;
		txtDateTime.setText(CommonUtils.getFormattedDate(dueDatetime,3));
		Logger.showFilteredLog(TAG,"setDueDate called");
	}
	
	/**
	 * Does nothing unless validation passes. The progress dialog shown here is dismissed in
	 * onResponse or onError. An empty numeric field is sent as "0". BP is joined as
	 * "systolic/diastolic", so "120" and "80" give "120/80", and two empty halves give "", not
	 * "/". Validation has already rejected a BP with only one half filled.
	 */
	private void callWebservice(){
		if(isValidDailyProgressEntry()){
			AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
			String recordDate = CommonUtils.getFormattedDate(selectedDateTime, 1);
			String recordTime = CommonUtils.getFormattedDate(selectedDateTime, 4);
			
			String temperature = "".equals(edtTemptrature.getText().toString().trim())?"0":edtTemptrature.getText().toString().trim();
			String pulse = "".equals(edtPulse.getText().toString().trim())?"0":edtPulse.getText().toString().trim();
			String resparatory = "".equals(edtRespiratory.getText().toString().trim())?"0":edtRespiratory.getText().toString().trim();
			String spo2 = "".equals(edtSPO2.getText().toString().trim())?"0":edtSPO2.getText().toString().trim();
			String bp = edtBPSystolic.getText().toString().trim()+"/"+edtBPDiastolic.getText().toString().trim();
			if(bp.equals("/"))
				bp = "";
			String bloodSugar = "".equals(edtBS.getText().toString().trim())?"0":edtBS.getText().toString().trim();
			String weight = "".equals(edtWeight.getText().toString().trim())?"0":edtWeight.getText().toString().trim();
			
			String remarks = edtRemarks.getText().toString().trim();
			// An update needs both edit mode and the map from loadDataToEdit; otherwise a new
			// record is saved. Request ids 29 (update) and 30 (save) are the values onResponse
			// compares against.
			if(isEditMode && mapVitalSigns!=null){
				RequestUpdateDailyProgressRecord request = new RequestUpdateDailyProgressRecord(getLifecycleActivity(),patientReferenceNo,mapVitalSigns.get("DailyProgressRecordId"),mapVitalSigns.get("DailyProgressRecordDetailId"),recordDate,recordTime,temperature,pulse,resparatory,spo2,bp,bloodSugar,weight,remarks);
				int requestId = 29;
				WebService.doUpdateDailyProgressRecord(requestId,this, request);
			}else{
				RequestSaveDailyProgressRecord request = new RequestSaveDailyProgressRecord(getLifecycleActivity(),patientReferenceNo,recordDate,recordTime,temperature,pulse,resparatory,spo2,bp,bloodSugar,weight,remarks);
				int requestId = 30;
				WebService.doSaveDailyProgressRecord(requestId, this, request);
			}
		}
	}
	
	/**
	 * Returns true only when some reading is present and every range check passes. The checks run
	 * in a fixed order, and the first failure shows its dialog and ends the chain. A value of 0 or
	 * less skips its range check, so "0" passes while "34" for temperature fails.
	 */
	private boolean isValidDailyProgressEntry(){
		boolean isValidEntry = false;
		String temperatureValue = edtTemptrature.getText().toString().trim();
		String pulseValue = edtPulse.getText().toString().trim();
		String respiratoryValue = edtRespiratory.getText().toString().trim();
		String spo2Value = edtSPO2.getText().toString().trim();
		String bpsValue = edtBPSystolic.getText().toString().trim();
		String bpdValue = edtBPDiastolic.getText().toString().trim();
		String bsValue = edtBS.getText().toString().trim();
		String weightValue = edtWeight.getText().toString().trim();
		
		// BP counts as empty here if either half is empty. So a form with only systolic "120"
		// filled gets the "No data available" message, not the pairing message below.
		if("".equals(temperatureValue) && "".equals(pulseValue) && "".equals(respiratoryValue) && "".equals(spo2Value) && ("".equals(bpsValue) || "".equals(bpdValue)) && "".equals(bsValue) && "".equals(weightValue)){
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","No data available. To save record, please enter values in any of the fields.",TAG,"OK");
			isValidEntry = false;
		}else{
			// Non-numeric text makes Double.parseDouble throw NumberFormatException. It is caught
			// below with an "Invalid reading" dialog, and the result stays false.
			try{
				// Temperature, for example: 34 fails for being under 35, 36.6 passes and 41 fails
				// for being over 40.
				if(!"".equals(temperatureValue) && Double.parseDouble(temperatureValue)>0 &&   (Double.parseDouble(temperatureValue) < 35 ||  Double.parseDouble(temperatureValue) >40)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","Temperature Range should be between 35.1 to 40",TAG,"OK");
					isValidEntry = false;
				}else if(!"".equals(pulseValue) && Double.parseDouble(pulseValue)>0 && (Double.parseDouble(pulseValue) < 40 ||  Double.parseDouble(pulseValue) >160)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","Pulse range should be between 40 and 160",TAG,"OK");
					isValidEntry = false;
				}else if(!"".equals(respiratoryValue)  && Double.parseDouble(respiratoryValue)>0 && (Double.parseDouble(respiratoryValue) < 0 ||  Double.parseDouble(respiratoryValue) >75)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","Respiratory should be between 0 and 75",TAG,"OK");
					isValidEntry = false;
				}else if(!"".equals(spo2Value) && Double.parseDouble(spo2Value)>0 &&  (Double.parseDouble(spo2Value) < 0 ||  Double.parseDouble(spo2Value) >100)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","SPO2 should be between 0 and 100",TAG,"OK");
					isValidEntry = false;
				}else if(!"".equals(bpsValue)  && Double.parseDouble(bpsValue)>0 && (Double.parseDouble(bpsValue) < 50 ||  Double.parseDouble(bpsValue) >230)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","BP Systolic should be between 50 and 230",TAG,"OK");
					isValidEntry = false;
				}else if(!"".equals(bpdValue) && Double.parseDouble(bpdValue)>0 &&  (Double.parseDouble(bpdValue) < 10 ||  Double.parseDouble(bpdValue) >140)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","BP Diastolic should be between 10 and 140",TAG,"OK");
					isValidEntry = false;
				}else if(("".equals(bpsValue) && !"".equals(bpdValue)) || (!"".equals(bpsValue) && "".equals(bpdValue)) ){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","BP Diastolic and Systolic values required ",TAG,"OK");
					isValidEntry = false;
				}else if(!"".equals(bsValue)  && Double.parseDouble(bsValue)>0 && (Double.parseDouble(bsValue) < 3 ||  Double.parseDouble(bsValue) >25)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","Bloor Sugar should be between 3 and 25",TAG,"OK");
					isValidEntry = false;
				}else if(!"".equals(weightValue) && Double.parseDouble(weightValue)>0 &&  (Double.parseDouble(weightValue) < 0 ||  Double.parseDouble(weightValue) >200)){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","Weight should be between 0 and 200 (Kg)",TAG,"OK");
					isValidEntry = false;
				}else{
					isValidEntry = true;
				}
			}catch(NumberFormatException nfe){
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "","Invalid reading",TAG,"OK");
				nfe.printStackTrace();
			}
		}
		return isValidEntry;
	}
	
	/**
	 * Remembers the tapped field and passes its text, cursor position and input type to
	 * EditTextActivity. The activity is started from the host activity with the given request
	 * code, so the result arrives at the host activity's onActivityResult.
	 * overridePendingTransition(0, 0) turns off the switch animation.
	 */
	public void onExpandEditText(View v, int startRequestCodeForEditTextExpandedActivity){
		currentSelectedEditText = (EditText)v;
		
		Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getLifecycleActivity().startActivityForResult(intent, startRequestCodeForEditTextExpandedActivity);
		getLifecycleActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Writes the returned text into the field last passed to onExpandEditText and makes the cursor
	 * visible again.
	 */
	public void setTextToEditText(String sText){
		currentSelectedEditText.setText(sText);
		currentSelectedEditText.setCursorVisible(true);
	}
	
	View.OnClickListener listnerSave=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			callWebservice();
		}
	};

	/**
	 * Closes the progress dialog opened by callWebservice before showing the web service error.
	 */
	@Override
	public void onError(int requestId, MobiException mobiException) {
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(),mobiException);
		return;
	}

	/**
	 * Parsed responses are not used; onResponse handles the outcome.
	 */
	@Override
	public void onParse(int requestId, Response object) {
	}
	
	/**
	 * Dismisses the progress dialog for every response before checking anything else. Only ids 29
	 * and 30 with a non-null, successful status show a message, each tagged with its own success
	 * action. A null or failed status, or any other id, shows nothing more.
	 */
	@Override
	public void onResponse(ResponseStatus response, SoapObject resultSoap,
			SoapPrimitive resultPrimitive, String webMethName, int requestId) {
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		System.out.println(requestId);
		if (requestId == 29 && null != response) {
			if(response.isSuccess()){
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Daily progress record updated successfully",  ACTIION_EVENT_UPDATE_DAILY_PROGRESS_RECORD_SUCCESS,"OK");
			}
			return;
		}else if (requestId == 30 && null != response) {
			if(response.isSuccess()){
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "New daily report added successfully",  ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS,"OK");
				
			}
		}
	}
	
	/**
	 * Ignores results tagged with any other scope. A matching result replaces selectedDateTime and
	 * is shown with format code 3, as in setRecordDateTime.
	 */
	public void setDateInfo(Calendar detTime, String actionScope) {
		if(actionScope.equalsIgnoreCase(ACTIION_EVENT_CHOOSE_DUE_DATE)){
   			selectedDateTime = detTime;
   			txtDateTime.setText(CommonUtils.getFormattedDate(detTime, 3));
		}
	}
	
}
