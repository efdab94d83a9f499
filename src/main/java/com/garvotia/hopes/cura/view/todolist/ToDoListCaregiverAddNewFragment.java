/*
 * Provides a form for creating a to-do task, with a due date, a details field and a
 * High/Medium/Low priority spinner. The host activity must implement
 * OnToDoListCaregiverAddNewFragmentListener; onAttach casts to it and throws if the host does not.
 * Tapping a text field stores that field and opens EditTextActivity through the activity, and
 * setTextToEditText later writes the edited text back into the stored field. The date picker
 * dialog is tagged with ACTIION_EVENT_CHOOSE_DUE_DATE, and setDateInfo applies a picked date only
 * for that tag. Save sends the due date, details and priority with request code 19, and onResponse
 * handles the result.
 */
package com.garvotia.hopes.cura.view.todolist;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.request.RequestSaveToDoListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.notes.NotesResidentAddNewFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListCaregiverAddNewFragment extends MobiFragment implements WebServiceInterface{

	/**
	 * Event tag passed to the date-time picker. setDateInfo accepts a date only when its event
	 * name equals this value, ignoring case.
	 */
	public static String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date";
	/**
	 * Event tag of the info dialog shown after the save request returns a success status.
	 */
	public static String ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS = "action_add_new_todolist_success";
	/**
	 * Due date sent by callWebservice. It starts at the current time and is replaced by Clear, by
	 * setDueDate and by setDateInfo.
	 */
	Calendar selectedDateTime = Calendar.getInstance();	
    DateFormat formatDateTime = DateFormat.getDateTimeInstance();
	String strTaskName;
	String strTaskDetails = "";
	TextView txtTime;
	TextView txtDate;
	ImageView imgDateChooser;
	Spinner spinnerPriority;
	EditText edtName;
	EditText edtDetails;
	LinearLayout llAssignTo;
	
	/**
	 * The field EditTextActivity was opened for. onExpandEditText sets it and setTextToEditText
	 * writes into it.
	 */
	EditText currentSelectedEditText;
	
	Button btnSave;
	Button btnClear;
	Button btnCancel;
	
	public static String TAG = "ToDoListCaregiverAddNewFragment";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Cancel relies on mFragmentListener being set here.
			mFragmentListener = (OnToDoListCaregiverAddNewFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ll = inflater.inflate(
				R.layout.fragment_resident_new_todolist, container, false);
		spinnerPriority = (Spinner)ll.findViewById(R.id.spinPriority);
		btnSave = (Button)ll.findViewById(R.id.btnSave);
		btnClear = (Button)ll.findViewById(R.id.btnClear);
		btnCancel = (Button)ll.findViewById(R.id.btnCancel);
		imgDateChooser = (ImageView)ll.findViewById(R.id.imgDueDate);
		txtDate = (TextView) ll.findViewById(R.id.txtDueDate);
		edtName = (EditText) ll.findViewById(R.id.edtName);
		llAssignTo = (LinearLayout) ll.findViewById(R.id.llAssignTo);
		// The save request carries neither an assignee nor edtName's text.
		llAssignTo.setVisibility(View.GONE);
		LinearLayout llTaskName = (LinearLayout) ll.findViewById(R.id.llTaskName);
		llTaskName.setVisibility(View.GONE);
		edtDetails = (EditText) ll.findViewById(R.id.edtDetails);
		
		setPrioritySpinner();
		setViewListeners();
		// Shows the initial due date, the current time, before the view is returned.
		setDueDate(selectedDateTime);
		
		return ll;
	}

	
	private void setViewListeners(){
		
		btnClear.setOnClickListener(listenerClear);
		btnCancel.setOnClickListener(listenerCancel);
		btnSave.setOnClickListener(listenerSave);
		
		edtName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 0 marks the name field, and request code 1 below marks the details
				// field.
				onExpandEditText(v, 0);
			}
		});
		
		edtDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onExpandEditText(v, 1);
			}
		});
		
		
		imgDateChooser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens at selectedDateTime and carries the tag that setDateInfo
				// checks.
				AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_CHOOSE_DUE_DATE, "", selectedDateTime, false);
			}
		});
		
	}
	
    public void setDueDate(Calendar selectedDateTime){
    	this.selectedDateTime = selectedDateTime;
    	// Uses format code 2 with a "Due Date :" prefix, whereas setDateInfo uses code 7 and no
    	// prefix.
    	txtDate.setText("Due Date :" + CommonUtils.getFormattedDate(selectedDateTime, 2));
    	Logger.showFilteredLog(TAG, "setDueDate called");
    }
	
    View.OnClickListener listenerClear = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			edtName.setText("");
			edtDetails.setText("");
			// A fresh Calendar resets the due date to the current time.
			selectedDateTime = Calendar.getInstance();
			setDueDate(selectedDateTime);
		}
	};
	
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mFragmentListener.onCancelAddNewToDoListAction();
		}
	};
	
	View.OnClickListener listenerSave = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The value captured here is what callWebservice sends.
			strTaskDetails = edtDetails.getText().toString();
			
			// Only an exactly empty string blocks the request, so whitespace-only text is still
			// sent.
			if(!strTaskDetails.equals("")){
				callWebservice();
			}else{
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Notes empty", NotesResidentAddNewFragment.TAG, "OK");
			}
		}
	};
	
	private void callWebservice() {

		// The progress dialog stays open until onResponse dismisses it.
		AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
		// onResponse matches request code 19. The date uses format code 1, and the priority is the
		// spinner's label text, for example "Medium".
		WebService.doSaveToDoListRecord(19, this, new RequestSaveToDoListRecord(
				getLifecycleActivity(), 
				CommonUtils.getFormattedDate(selectedDateTime, 1), 
				strTaskDetails, 
				spinnerPriority.getSelectedItem().toString()
				) );

	}
	
	public interface OnToDoListCaregiverAddNewFragmentListener {

		public void onNewToDoListCompletion();
		public void onCancelAddNewToDoListAction();
		
	}
	
	/**
	 * List order sets the spinner indexes: 0 is High, 1 is Medium and 2 is Low. The spinner starts
	 * on index 0.
	 */
	private void setPrioritySpinner() {
		List<String> list = new ArrayList<String>();
		list.add("High");
		list.add("Medium");
		list.add("Low");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
		spinnerPriority.setAdapter(dataAdapter);
	}

	OnToDoListCaregiverAddNewFragmentListener mFragmentListener;

	/**
	 * Stores the tapped field before launching the editor, so the result can be written back.
	 * START_TEXT and START_POSITION pass the field's text and cursor position. The activity, not
	 * the fragment, starts the editor, so the result reaches the activity's onActivityResult.
	 */
	public void onExpandEditText(View v, int requestCode) {
		currentSelectedEditText = (EditText) v;
		Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		getLifecycleActivity().startActivityForResult(intent, requestCode);
		getLifecycleActivity().overridePendingTransition(0, 0);
	}

	/**
	 * onExpandEditText must have run first; otherwise currentSelectedEditText is null.
	 */
	public void setTextToEditText(String l) {
		currentSelectedEditText.setText(l);
		currentSelectedEditText.setCursorVisible(true);
	}

	@Override
	public void onParse(int requestCode, Response response) {
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject response,
			SoapPrimitive primitiveData, String result, int requestCode) {
		// The dialog is dismissed for every request code and status. On a non-success status
		// nothing further is shown.
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		if(requestCode==19){
			if(status != null && status.isSuccess()){	
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "New To Do Task added successfully", ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS, "OK");
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), ex);
	}
	
	public void setDateInfo(Calendar calendar, String eventName) {
        // Dates from any other event name are ignored.
        if (eventName.equalsIgnoreCase(ACTIION_EVENT_CHOOSE_DUE_DATE)) {
        	selectedDateTime = calendar;
        	txtDate.setText(CommonUtils.getFormattedDate(calendar, 7));
        }
    }
	
	
}
