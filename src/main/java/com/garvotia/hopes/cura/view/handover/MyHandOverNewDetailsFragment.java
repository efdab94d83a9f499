/*
 * Collects a new detail entry for an existing handover note and sends it to the web service.
 * onCreateView binds the views, wires the buttons and fills the patient spinner. The save listener
 * validates the text and the chosen note type, then callWebserviceToSaveHandOverNotesDetails
 * builds the request from the note id, the selected patient's reference number, the text and the
 * type, and sends it with call id 25. onResponse and onError close the progress dialog and report
 * the outcome. Cancel is passed to the host activity through the listener. Tapping the text field
 * opens EditTextActivity, and setTextToEditText writes the edited text back.
 */
package com.garvotia.hopes.cura.view.handover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyHandOverNewDetailsFragment  extends MobiFragment implements WebServiceInterface {
	
	public static String TAG = MyHandOverNewDetailsFragment.class.getSimpleName();

    public static interface OnMyHandOverNewDetailsFragmentListener{
    	public void onCancelMyHandOverNewDetailsAction();
    	public void onNewHandOverDetailsCompletion();
    }
	/**
	 * Assigned in onAttach from the host activity; the cancel button reports through it.
	 */
	OnMyHandOverNewDetailsFragmentListener mFragmentListener;
	
	
    /**
     * Given as the tag of the success dialog in onResponse, so that dialog carries a different
     * identifier from the "Notes empty" dialog, which uses TAG.
     */
    public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS = "actiion_event_add_new_hand_over_details_success";


	/**
	 * Set directly by the two-argument constructor, or read back from the arguments in
	 * onCreateView when the instance was recreated.
	 */
	String handOverNotesId;
	ArrayList<PatientProfile> listPatients;
	
	/** Used when the system recreates the fragment; the note id and patients come back from the arguments. */
	public MyHandOverNewDetailsFragment(){
	}

	/**
	 * Keeps the values in fields for immediate use and also in the arguments bundle, so an
	 * instance the system recreates through the no-argument constructor can recover them.
	 */
	public MyHandOverNewDetailsFragment(String strHandOverNotesId, ArrayList<PatientProfile> listPatients){
		this.handOverNotesId = strHandOverNotesId;
		this.listPatients=listPatients;
		Bundle args = new Bundle();
		args.putString("HAND_OVER_NOTES_ID", strHandOverNotesId);
		args.putSerializable("LIST_PATIENTS", listPatients);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; if it does not, the failed cast is
			// rethrown as a ClassCastException naming the activity.
			mFragmentListener = (OnMyHandOverNewDetailsFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}
	}
	
	Button btnSave, btnClear, btnCancel;
	EditText edtNewNotes;
	Spinner spinnerPatients;
	ArrayAdapter<String> dataPatientAdapter;
	String handoverType;
	RadioButton radioButtonGeneral, radioButtonResident;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A non-null id means the two-argument constructor already ran on this instance, so the
		// arguments are read only when the fields are still empty.
		if (handOverNotesId == null && getArguments() != null) {
			handOverNotesId = getArguments().getString("HAND_OVER_NOTES_ID");
			listPatients = (ArrayList<PatientProfile>) getArguments().getSerializable("LIST_PATIENTS");
		}
		View v = inflater.inflate(R.layout.fragment_handover_to_new_note, container, false);

		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnClear = (Button) v.findViewById(R.id.btnClear);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		
		edtNewNotes = (EditText) v.findViewById(R.id.edtNewNotes);
		// A tap on the notes field opens the separate editor with request code 2 instead of
		// editing in place.
		edtNewNotes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onExpandEditText(view, 2);
				
			}
		});
		
		spinnerPatients = (Spinner) v.findViewById(R.id.spinPatient);
		radioButtonGeneral = (RadioButton) v.findViewById(R.id.radioGeneral);
		radioButtonResident= (RadioButton) v.findViewById(R.id.radioResident);
		
		btnCancel.setOnClickListener(listenerCancel);
		btnSave.setOnClickListener(listenerSave);
		
		// The save listener sends this same label string as the handover type when this button is
		// checked, so the stored type matches what the user saw.
		radioButtonResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.label_resident));
		// Runs after spinnerPatients is bound, because setSpinnerPatients attaches the adapter to
		// it.
		setSpinnerPatients();
		return v;
	}
	
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mFragmentListener.onCancelMyHandOverNewDetailsAction();
		}
	};
	
	View.OnClickListener listenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Trimmed, so text made only of spaces counts as empty.
			String strNewDetails = edtNewNotes.getText().toString().trim();
			
			boolean validType = false;

			AppUtils.hideKeyboard(view);
			
			if(radioButtonGeneral.isChecked()){
				handoverType ="General Notes";
				validType = true;
			}
			else if(radioButtonResident.isChecked()){
				handoverType = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.label_resident);
				validType = true;
			}
			
			// The toast names only the missing type, and validType is still false, so the "Notes
			// empty" dialog below appears as well.
			if(!radioButtonGeneral.isChecked() && !radioButtonResident.isChecked()){
				String validationMsg = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(),R.string.label_handovernotestype);
				AppUtils.showToastAccessabilityMessage(getLifecycleActivity(),validationMsg);
			}
			// A missing text and a missing type both lead to the same dialog. The request is sent
			// only when both are present.
			if (strNewDetails.equals("")|| !validType)	{
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Notes empty", TAG, "OK");
			}
			else{
				callWebserviceToSaveHandOverNotesDetails();
			}
		}
	};
	
	EditText currentSelectedEditText;
	/**
	 * Records the tapped field so that setTextToEditText knows where to write, and passes the
	 * current text and cursor position. The request code goes to the activity's
	 * startActivityForResult, so the result is delivered to the activity.
	 * overridePendingTransition(0, 0) turns off the transition animation.
	 */
	public void onExpandEditText(View currentEditTextView, int intentRequestCode)
	{
		currentSelectedEditText = (EditText) currentEditTextView;
		Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		getLifecycleActivity().startActivityForResult(intent, intentRequestCode);
		getLifecycleActivity().overridePendingTransition(0, 0);
	}

	/**
	 * currentSelectedEditText stays null until onExpandEditText has run, so this needs that call
	 * first.
	 */
	public void setTextToEditText(String resultText)
	{
		currentSelectedEditText.setText(resultText);
		currentSelectedEditText.setCursorVisible(true);
	}

	/**
	 * Spinner labels come from "PatientName". Profiles with a null map are skipped, so spinner
	 * positions count only profiles with a non-null map; getSelectedPatientReferenceNo skips the
	 * same profiles when it maps a position back to listPatients.
	 */
	private void setSpinnerPatients(){

    	List<String> listItems = new ArrayList<String>();

    	{
    		if (listPatients != null)
    		{
    			for (PatientProfile eachPatient : listPatients) {
    				HashMap<String, String> mapPatient = eachPatient.getMapPatient();
    				if(mapPatient != null){   					

    					String patientName = mapPatient.get("PatientName");

    					listItems.add(patientName);
    				}
    			}
    		}
    	}

    	dataPatientAdapter = new ArrayAdapter<String>(getLifecycleActivity(),android.R.layout.simple_spinner_item, listItems);
    	// Drop down layout style
    	dataPatientAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);

    	// attaching data adapter to spinner
    	spinnerPatients.setAdapter(dataPatientAdapter);

    }//setSpinnerPatients


	/**
	 * Walks listPatients and counts down only on profiles with a map, mirroring
	 * setSpinnerPatients. With profiles A (map), B (null map) and C (map), the spinner shows A and
	 * C. Selecting position 1 passes A (1 becomes 0), skips B and returns C's
	 * "PatientReferenceNo".
	 */
	private String getSelectedPatientReferenceNo(){
		String patientRefNo = "";
		int selectedPosition = spinnerPatients.getSelectedItemPosition();
		// Returns "" when there is no list or no selection; the spinner reports -1 when nothing is
		// selected.
		if (listPatients != null && selectedPosition >= 0 && selectedPosition < listPatients.size())
		{
			for (PatientProfile eachPatient : listPatients) {
				HashMap<String, String> mapPatient = eachPatient.getMapPatient();
				if(mapPatient != null){
					if(selectedPosition == 0){
						patientRefNo = mapPatient.get("PatientReferenceNo");
						break;
					}
					selectedPosition--;
				}
			}
		}
		return patientRefNo;
	}

	 private void callWebserviceToSaveHandOverNotesDetails()
	{
			// The progress dialog opens before the request; onResponse and onError both dismiss
			// it.
			AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
			String webStrHandOverNotesId= handOverNotesId;
			String webStrPatientRefNo= getSelectedPatientReferenceNo();
			String webStrNewDetails= edtNewNotes.getText().toString().trim();
			// Created-by and modified-by are sent as empty strings.
			String webStrCreatedBy= "";
			String webStrModifiedBy= "";
			String webStrHandOverType= handoverType;
			
			RequestSaveHandOverNotesDetailRecord objParam = new RequestSaveHandOverNotesDetailRecord(getLifecycleActivity(), 
					webStrHandOverNotesId, webStrPatientRefNo, webStrNewDetails, 
					webStrCreatedBy, webStrModifiedBy, webStrHandOverType);
			// The call id 25 comes back as wsCallID, and onResponse acts only on that id.
			WebService.doSaveHandOverNotesDetailRecord(25, this, objParam);	
	}
	 
	@Override
	public void onResponse(ResponseStatus responseStatus,SoapObject detailSO, SoapPrimitive detailSP, String strBackMessage, int wsCallID)
	{
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		if(wsCallID == 25){
			// On a null or unsuccessful status, only the progress dialog is dismissed; no message
			// is shown.
			if(responseStatus != null && responseStatus.isSuccess())
			{
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", 
						"New Handover Note Details added successfully", ACTIION_EVENT_ADD_NEW_HAND_OVER_DETAILS_SUCCESS, "OK");
			}
		}
	}

	@Override
	public void onError(int errorId, MobiException exception) {
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(),exception );
	}

	@Override
	public void onParse(int resultId, Response objResponse) {}

}
