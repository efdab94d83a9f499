/*
 * Builds the form for a new handover note header: an assignee spinner, a due date, a subject and
 * remarks. onCreateView binds the views, shows the initial due date, opens a date-time picker from
 * the image button and fills the assignee spinner with the logged-in user preselected. The save
 * listener requires both text fields before it calls callWSSaveMyHandOverToHeader. onResponse
 * shows a success dialog for call id 27, and onError shows the service error. The subject and
 * remarks fields open EditTextActivity with separate request codes, and setTextToEditText writes
 * the result back.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.notes.NotesResidentAddNewFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyHandOverNewHeaderFragment extends MobiFragment  implements WebServiceInterface {
	
	public static String TAG = MyHandOverNewHeaderFragment.class.getSimpleName();

    public static interface OnMyHandOverNewHeaderFragmentListener{
    	public void onCancelMyHandOverNewHeaderAction();
    	public void onNewHandOverHeaderCompletion();
    }
	OnMyHandOverNewHeaderFragmentListener mFragmentListener;
	
	/**
	 * Only the one-argument constructor sets this. After the no-argument constructor it stays
	 * null, and setAssignToSpinner then leaves the spinner without an adapter.
	 */
	ArrayList<User> listUsers;
	/**
	 * Event name handed to the date-time picker dialog opened from imgDateChooser.
	 */
	public static String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date";
    public static String ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS = "actiion_event_add_new_hand_over_header_success";

	
	public MyHandOverNewHeaderFragment(ArrayList<User> listUsers){
		this.listUsers = listUsers;
	}

	public MyHandOverNewHeaderFragment(){
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mFragmentListener = (OnMyHandOverNewHeaderFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}
	}

	Button btnSave, btnClear, btnCancel;
	Spinner spinnerAssignTo;
	EditText edtSubject, edtRemarks;
	ArrayAdapter<String> dataUsersAdapter;
	/**
	 * The due date starts as the current date and time when the fragment is created.
	 */
	Calendar selectedDateTime = Calendar.getInstance();

	String patientReferenceNo;
	String strTaskAssignedId, strTaskId;

	String strSubject, strRemarks;
	TextView txtDate;


	ImageView imgDateChooser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_handover_to_new_header, container, false);

		spinnerAssignTo = (Spinner) v.findViewById(R.id.spinAssignTo);
		txtDate = (TextView) v.findViewById(R.id.txtDueDate);
		imgDateChooser = (ImageView) v.findViewById(R.id.imgDueDate);
		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnClear = (Button) v.findViewById(R.id.btnClear);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		edtSubject = (EditText) v.findViewById(R.id.edtName);
		// The subject uses request code 0 and the remarks use 1, so the activity's result handling
		// can tell which field the text belongs to.
		edtSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onExpandEditText(view, 0);
			}
		});

		edtRemarks = (EditText) v.findViewById(R.id.edtDetails);
		edtRemarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onExpandEditText(view, 1);
			}
		});

		// Shows the initial due date before the user picks one.
		setDueDate(selectedDateTime);
		imgDateChooser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The picker receives the current selectedDateTime as its starting value.
				AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_DUE_DATE, "", selectedDateTime, false);
				
			}
		});


		setAssignToSpinner();

		btnSave.setOnClickListener(listenerSave);
		btnCancel.setOnClickListener(listenerCancel);
		return v;
	}
	
	
	
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mFragmentListener.onCancelMyHandOverNewHeaderAction();
		}
	};
	
	View.OnClickListener listenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			strSubject = edtSubject.getText().toString().trim();
			strRemarks = edtRemarks.getText().toString().trim();
			
			// Both the subject and the remarks are required, after trimming.
			if (strSubject.equals("") || strRemarks.equals(""))	{
				// This dialog is tagged with NotesResidentAddNewFragment.TAG rather than this
				// fragment's TAG.
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Notes empty", NotesResidentAddNewFragment.TAG, "OK");
			}
			else{
				// The keyboard is hidden only when the input is valid.
				AppUtils.hideKeyboard(view);
				callWSSaveMyHandOverToHeader();
			}
		}
	};
	
	

	EditText currentSelectedEditText;
	/**
	 * Records the tapped field for setTextToEditText and passes its text and cursor position to
	 * the editor; the result goes to the activity that started it.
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
	 * currentSelectedEditText is null until onExpandEditText has run, so this needs that call
	 * first.
	 */
	public void setTextToEditText(String resultText)
	{
		currentSelectedEditText.setText(resultText);
		currentSelectedEditText.setCursorVisible(true);
	}


	/**
	 * Uses the spinner position directly as an index into listUsers. It returns "" when that user
	 * has no map.
	 */
	private String getSelectedAssignedToId(){
		String assignedToId="";

		User eachUser = listUsers.get(spinnerAssignTo.getSelectedItemPosition());
		HashMap<String, String> mapUser = eachUser.getMapUser();

		if(mapUser != null){
			assignedToId = mapUser.get("UserID");
		}

		return assignedToId;
	}



	/**
	 * Replaces the held Calendar, so the next picker opens at this date, and the label shows it in
	 * CommonUtils format 3.
	 */
	public void setDueDate (Calendar selectedDate){
		selectedDateTime = selectedDate;
		txtDate.setText("Due Date : " + CommonUtils.getFormattedDate (selectedDate, 3));		
	}


	private void setAssignToSpinner(){

		// The logged-in user's id, read from shared preferences, decides which entry is
		// preselected.
		String loggedInUserId=SharedPreferenceUtils.getUserDetails (getLifecycleActivity()).getUserId();
		int userIdIndex=0;

		List<String> listItems = new ArrayList<String>();

		if (listUsers != null){
			int i = 0;
			for (User eachUser : listUsers) {
				HashMap<String, String> mapUser = eachUser.getMapUser();
				// i advances only for users with a map, so it equals the spinner position. With
				// users X (null map), Y (id "7") and Z, and a logged-in id of "7", Y is item 0 and
				// userIdIndex becomes 0.
				if(mapUser != null){   					
					String userDisplay_Name = mapUser.get("UserDisplayName");

					listItems.add(userDisplay_Name);
					

					String id = mapUser.get("UserID");
					if(id.equals(loggedInUserId)){
						userIdIndex = i;
					}
					i++;
				}
			}

			dataUsersAdapter = new ArrayAdapter<String>(getLifecycleActivity(),android.R.layout.simple_spinner_item, listItems);
			dataUsersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinnerAssignTo.setAdapter(dataUsersAdapter);
			// If no id matches, userIdIndex stays 0 and the first entry is selected.
			spinnerAssignTo.setSelection(userIdIndex);
		}
	}

	private void callWSSaveMyHandOverToHeader()
	{
		
	}

	@Override
	public void onResponse(ResponseStatus responseStatus,SoapObject detailSO, SoapPrimitive detailSP, String strBackMessage, int wsCallID)
	{
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		// Only call id 27 produces the success dialog, which is tagged
		// ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS.
		if(wsCallID == 27){
			if(responseStatus != null && responseStatus.isSuccess())
			{
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", 
						"New Handover Note Header added successfully", ACTIION_EVENT_ADD_NEW_HAND_OVER_HEADER_SUCCESS, "OK");
			}
		}
	}

	@Override
	public void onError(int errorId, MobiException exception) {
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(),exception );
	}

	@Override
	public void onParse(int resultId, Response objResponse) {}

}
