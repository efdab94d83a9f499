/*
 * Shows a form for a progress report record (a date/time plus notes) and sends edits to a web
 * service. Passing a non-null report to the constructor turns on edit mode, and onCreateView fills
 * the form from that report's key-value map. Save checks the notes and then calls the update
 * service with callback id 43. Results come back through onResponse or onError, which close the
 * progress dialog and show a success or error dialog. The host activity must implement the cancel
 * listener and receives the result of the notes editor it is asked to start.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.Activity;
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
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestUpdateProgressReportRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ProgressReportSaveUpdateFragment extends MobiFragment implements WebServiceInterface {

	public static final String TAG = "ProgressReportSaveUpdateFragment";
	
	public static final String ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS = "ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS";
	public static final String ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS = "ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS";
	
	public static final String ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE = "ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE";
	
	/**
	 * The host activity's only callback is for cancel; add and update success are shown as dialogs
	 * tagged with the action constants above.
	 */
	public interface OnProgressReportSaveUpdateFragmentListener {
		public void onCancelProgressReportSaveAction();
	}
	
	OnProgressReportSaveUpdateFragmentListener mFragmentListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// If the activity does not implement the listener, a ClassCastException is thrown at
			// attach time rather than later on a cancel click.
			mFragmentListener = (OnProgressReportSaveUpdateFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}
	}

	Button btnSave, btnClear, btnCancel;
	ImageView btnStateTwo,imgDateChooser;
	TextView txtValueDateTime, txtNotes;
	EditText edtNotes;

	/**
	 * Becomes true only when the two-argument constructor gets a non-null report; the no-argument
	 * constructor leaves it false and patientReferenceNo null.
	 */
	boolean isEditMode = false;
	
	KeyValueObject objTheReport;
	String patientReferenceNo;
	
	/**
	 * Starts at the time the fragment is built; the loaded report date or a reset replaces it with
	 * another Calendar.
	 */
	Calendar selectedDateTime = Calendar.getInstance();
	/**
	 * Stays empty unless loadDataToEdit finds the ID in the map; it is sent unchanged in the
	 * update request.
	 */
	String currentProgressReportId= "";
	
	public ProgressReportSaveUpdateFragment() {
	}

	public ProgressReportSaveUpdateFragment(KeyValueObject objTheReport, String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
		this.objTheReport = objTheReport;
		if (this.objTheReport != null) {
			isEditMode = true;
		} 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_progress_report_save, container, false);
		btnSave = ((Button) rootView.findViewById(R.id.btnSave));
		btnClear = ((Button) rootView.findViewById(R.id.btnClear));
		btnCancel = ((Button) rootView.findViewById(R.id.btnCancel));
		
		imgDateChooser = ((ImageView) rootView.findViewById(R.id.imgDueDate));
		txtValueDateTime = ((TextView) rootView.findViewById(R.id.txtDueDate));
		txtNotes = ((TextView) rootView.findViewById(R.id.txtNotes));
		edtNotes = ((EditText) rootView.findViewById(R.id.edtNotes));
		
		// Show the initial date / time
		setDateOfProgressReport(selectedDateTime);
		
		imgDateChooser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens with the current selectedDateTime; setDateOfProgressReport is
				// the public way to change the value and the label together.
				AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE, "" +
						"Date / Time", selectedDateTime, false);
			}
		});
		
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetDetails();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isEditMode) { // Update Operation
					callWSUpdateProgressReportRecord();
				} else { // Save Operation
					callWSSaveProgressReportRecord();
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFragmentListener.onCancelProgressReportSaveAction();
			}
		});

		edtNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 1 goes to the host activity's startActivityForResult, so the edited
				// text returns to the activity, not to this fragment.
				onExpandEditText(view, 1);
			}
		});
		
		// Must run after the view lookups above, because loadDataToEdit writes to edtNotes and the
		// date label.
		if (isEditMode) {
			loadDataToEdit();
		}
		
		
		return rootView;
	}

	private void loadDataToEdit() {
		// With no report or no map, the fields keep their defaults and currentProgressReportId
		// stays empty.
		if (objTheReport != null && objTheReport.getMapKeyValue() != null) {
			HashMap<String, String> map = objTheReport.getMapKeyValue();
			// Parses the stored date string with format code 6; the label then uses display format
			// 3.
			selectedDateTime = CommonUtils.getCalendarForDateString(map.get("ProgressReportDateTime"), 6);
			setDateOfProgressReport(selectedDateTime);
			
			edtNotes.setText(map.get("ProgressNotes"));
			currentProgressReportId = map.get("PatientProgressReportID");
		}
	}


	private void resetDetails() {
		edtNotes.setText("");
		
		// A new Calendar is assigned, so the previous Calendar object is left unchanged.
		selectedDateTime = Calendar.getInstance();
		setDateOfProgressReport(selectedDateTime);
	}
	
	public void setDateOfProgressReport(Calendar calendar) {
		selectedDateTime = calendar;
		txtValueDateTime.setText("Date / Time : " + CommonUtils.getFormattedDate(selectedDateTime, 3));
	}

	private void callWSSaveProgressReportRecord() {
	}
	
	private void callWSUpdateProgressReportRecord() {
		if (isValidProgressReportRecord()) {
			// The progress dialog opens only after validation passes; onResponse or onError closes
			// it.
			AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
			
			// Trimmed in the same way as the validation check, so notes that are only whitespace
			// never reach the service.
			String notes = edtNotes.getText().toString().trim();
			
			// Callback id 43 matches the update branch in onResponse; the date is converted with
			// converClienttoServer before sending.
			WebService.doUpdateProgressReportRecord(43, this, new RequestUpdateProgressReportRecord(getLifecycleActivity(), currentProgressReportId, patientReferenceNo,
					CommonUtils.converClienttoServer(selectedDateTime), notes));
		}
	}
	
	private boolean isValidProgressReportRecord() {
		// Checks only that the trimmed notes are not empty; the date is not checked.
		if ("".equals(edtNotes.getText().toString().trim())) {
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Invalid Daily Report Note", 
					"VitalSignsSaveUpdateFragment", "OK");
			return false;
		}
		return true;
	}
	
	public void onExpandEditText(View v, int request) {
		// Remembers the field so setTextToEditText knows where to put the returned text.
		currentSelectedEditText = (EditText) v;
		
		Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
		
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
				
		getLifecycleActivity().startActivityForResult(intent, request);
		// Passing 0, 0 turns off the transition animation for the editor screen.
		getLifecycleActivity().overridePendingTransition(0, 0);

	}

	EditText currentSelectedEditText;
	
	/**
	 * Needs onExpandEditText to have run first; otherwise currentSelectedEditText is null.
	 */
	public void setTextToEditText(String text) {
		currentSelectedEditText.setText(text);
		currentSelectedEditText.setCursorVisible(true);
	}
	
	@Override
	public void onParse(int callbackId, Response response) {
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soap, SoapPrimitive result, String resultString, int callbackId) {
		// The dialog is closed first, whatever the callback id or status.
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		
		// A null status or a failed status shows nothing more than closing the dialog.
		if (callbackId == 42 && status != null) { // Add
			if(status.isSuccess()) { 
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Daily Report record saved successfully", 
						ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS, "OK");
			}
		} else if (callbackId == 43 && status != null) { // Update 
			if(status.isSuccess()) { 
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Daily report record updated successfully", 
						ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS, "OK");
			} 
		}
	}

	@Override
	public void onError(int callbackId, MobiException e) {
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		// Any web service exception is shown through the shared error display, with no retry.
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), e);
	}
	
}
