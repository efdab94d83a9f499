/*
 * Builds a dialog for creating a follow-up task linked to a record of another module. The dialog
 * offers an assignee spinner, a priority spinner, a due date-time and a detail text. Assignees
 * arrive asynchronously: SOAP request 26 returns to onResponse, which hands the SOAP object to
 * ParserGetUserListRecord; that parser reports to onParse, which stores the user list and rebinds
 * the spinner. Priorities come synchronously from the local master lookup table under the code
 * TASKPRIORITY. The positive button validates the inputs, shows a progress dialog and sends save
 * request 17; a successful reply shows a toast and closes the dialog, while a failed one leaves it
 * open.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveTaskListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_GenericToDoTaskAssign extends MobiDialog implements CSpinner.CSpinnerListener, WebServiceInterface, JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
	
	/**
	 * Action key passed to the date-time picker and checked again in onDateTimePicker1SetAction,
	 * which separates the due-date result from any other picker action.
	 */
	private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";
	public static final String TAG = "Dialog_GenericToDoTaskAssign";
	private static IDialog_GenericToDoTaskAssign _listener;
	
	private long relatedRecordID;
	private String relatedModuleCode;
	private String _residentRefNo;
	private String selectedBranchID;
	
	CSpinner spinPriority;
	CSpinner spinAssignTo;
	ImageView imgDueDate;
	
	LinearLayout lltReassignUser;
	LinearLayout lltPriority;
	
	EditText edtDueDate;
	EditText edtTaskDetail;
	
	ArrayList<SpinnerTextValueData> listPriority = new ArrayList<SpinnerTextValueData>();
	ArrayList<SpinnerTextValueData> listAssignTo;
	ArrayList<User> listCaregiver;
	private Calendar calDueDateTime;
	
	public static Dialog_GenericToDoTaskAssign newInstance(IDialog_GenericToDoTaskAssign listener, String relatedModuleCode, long relatedRecordID, String residentRefNo, String branchID) {
    	_listener = listener;
		Dialog_GenericToDoTaskAssign f = new Dialog_GenericToDoTaskAssign();
	    // Supply input as an argument.
	    Bundle args = new Bundle();
	    args.putLong("RelatedRecordID", relatedRecordID);
	    args.putString("RelatedModuleCode", relatedModuleCode);
	    args.putString("ResidentRefNo", residentRefNo);
	    args.putString("BranchID", branchID);
	    f.setArguments(args);
	    return f;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the dialog opens, even though the detail field is
		// editable.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		relatedModuleCode = getArguments().getString("RelatedModuleCode");
		relatedRecordID = getArguments().getLong("RelatedRecordID");
		_residentRefNo =  getArguments().getString("ResidentRefNo");
		selectedBranchID = getArguments().getString("BranchID");

        int selectedThemeResource = android.R.style.Theme_Holo_Light;

		final LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), selectedThemeResource).getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = inflater.inflate(R.layout.dialog_generictodotaskassign, null);

		
		final Button positiveButton = (Button) textEntryView.findViewById(R.id.btnPositive);
		final Button negativeButton = (Button) textEntryView.findViewById(R.id.btnNegative);
		
		
		spinPriority = (CSpinner) textEntryView.findViewById(R.id.spinPriority);
		spinPriority.listener = this;

		spinAssignTo = (CSpinner) textEntryView.findViewById(R.id.spinAssignTo);
		spinAssignTo.listener = this;

		lltReassignUser = (LinearLayout) textEntryView.findViewById(R.id.lltReassignUser);
		lltPriority = (LinearLayout) textEntryView.findViewById(R.id.lltPriority);

		edtDueDate = (EditText) textEntryView.findViewById(R.id.edtDueDate);
		edtTaskDetail = (EditText) textEntryView.findViewById(R.id.edtTaskDetail);
		
		imgDueDate = (ImageView) textEntryView.findViewById(R.id.imgDueDate);
		
		// At this point listCaregiver is still null, so the assignee spinner starts without an
		// adapter until onParse supplies users.
		bindCaregiverSpinner();
		bindPriority();
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
						saveData();
			}
		});
		
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
			}
		});
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Task");
		builder.setCancelable(true);
        // The second setCancelable call overrides the first, so the dialog ends up non-cancelable.
        // Only the negative button or a successful save closes it.
        builder.setView(textEntryView).setCancelable(false);
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		// Must run after edtDueDate is found, because init writes the default due time into it.
		init();
		loadCareGiverList();
		imgDueDate.setOnClickListener(listenerDueTime);	
		return alertDialog;
	}
	
	void init(){
			// Defaults the due date to the current moment. Going through the picker callback keeps
			// calDueDateTime and the text field in step.
			calDueDateTime = Calendar.getInstance();
		onDateTimePicker1SetAction(calDueDateTime, ACTION_DUE_DATETIME);
	}
	
	View.OnClickListener listenerDueTime = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the picker on the currently stored due time. The chosen value comes back
			// through onDateTimePicker1SetAction with ACTION_DUE_DATETIME.
			AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
		}			
	};
	
	private void bindCaregiverSpinner(){
		if(listCaregiver != null){
			SpinnerHelper hlpCaregiver = new SpinnerHelper();
			// Converts the users into text/value pairs. Any failure while building the adapter is
			// swallowed, which leaves the spinner's previous adapter in place.
			listAssignTo = hlpCaregiver.getSpinnerTextValueDataListForCaretaker(listCaregiver);
			try{
				SpinnerSimpleTextAdapter taCaregiver = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listAssignTo, spinAssignTo.isActivated);
				spinAssignTo.setAdapter(taCaregiver);
			}catch(Exception e){

			}
		}else{
			spinAssignTo.setAdapter(null);
		}
	}
	
	void bindPriority(){
		// Clearing first keeps repeated calls from onCSpinnerActivated from duplicating entries.
		listPriority.clear();
		MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(getLifecycleActivity());
		List<MasterLookup> listPriorityLookup = db.getMasterLookupByCode("TASKPRIORITY");										
		for (MasterLookup masterLookup : listPriorityLookup) {				
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = masterLookup.getMasterLookupName();
			// Each entry shows the lookup name and carries the lookup ID as a string value.
			data.value = CommonFunctions.convertToString(masterLookup.getMasterLookupID());
			listPriority.add(data);
		}
		
		SpinnerSimpleTextAdapter taPriority = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listPriority, spinPriority.isActivated);
		spinPriority.setAdapter(taPriority);
	}
	
	private void loadCareGiverList(){
		WebService.doGetUserListRecord(26, this, new RequestGetUserListRecord(getLifecycleActivity()), false);
	}
	
	boolean validateData(){
			// Checks run in this order and stop at the first failure, so only one toast appears
			// per save attempt.
			if(!spinAssignTo.isActivated)
			{
				String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.handover_assign_to);
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
				return false;
			}

			if(!spinPriority.isActivated)
			{
				String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_priority);
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
				return false;
			}

			if(CommonFunctions.isEditorNullOrEmpty(edtTaskDetail))
			{
				String msg = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(),  R.string.label_taskdetail);
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
				return false;
			}
			
			return true;
	}
	
	private void saveData(){
		if(!isAdded()){
			return;
		}
		if(!validateData()){
			return;
		}
		
		String taskDetail = CommonFunctions.getEditTextValue(edtTaskDetail);
		String assignedTo = SpinnerTextValueData.getSelectedValue(spinAssignTo);
		// The assignee is sent as the selected value, but the priority is sent as the selected
		// display text taken from listPriority.
		String priority = SpinnerTextValueData.getSelectedText(spinPriority, listPriority);
		String dueDateTime = CommonUtils.converClienttoServer(calDueDateTime);
		
		RequestSaveTaskListRecord request = new RequestSaveTaskListRecord(getLifecycleActivity());
		 request.patientReferenceNo = "";
		 request.taskName = "Comment & Feedback follow up task";
		 request.taskDetail = taskDetail;
		 request.taskDueDate = dueDateTime;
		 request.taskPriority = priority;
		 request.assignedTo = assignedTo;
		 // The record ID arrives as a long and is narrowed to the int field through
		 // CommonFunctions.getIntValue.
		 request.relatedModuleID = CommonFunctions.getIntValue(relatedRecordID);
		 request.relatedModuleCode = CommonFunctions.convertToString(relatedModuleCode);
		 
		
		// The progress dialog opened here is closed by onResponse or onError.
		AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "");
		WebService.doSaveTaskListRecord(17, this, request);
	} 
	

	
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Rebinds whichever spinner was activated so its adapter reflects the spinner's
		// isActivated state.
		if(spinner == spinAssignTo){
			bindCaregiverSpinner();
		}else if(spinner == spinPriority){
			bindPriority();
		}
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject responseObj, SoapPrimitive primitiveResult, String responseWebServiceName, int requestSource) {
		if(!isAdded()){
			return;
		}
		// Dismisses the progress dialog on every SOAP reply, including the user-list reply that
		// did not open one.
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		if(requestSource == 17 && responseStatus != null){
			if(responseStatus.isSuccess()){
				// Only a successful save closes the dialog. A failed save keeps the entered values
				// so the user can try again.
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
				dismiss();
			}
		}else if(requestSource == 26 && responseStatus != null && responseObj != null){
			ParserGetUserListRecord parser = new ParserGetUserListRecord(responseObj, requestSource, this);
			// Parsing reports back through onParse rather than returning a result here. The raw
			// reply is then saved to the SOAP cache under this request source.
			parser.execute();
			WebServiceCacheSaveHelper.save_SOAP(requestSource, responseStatus, responseWebServiceName, "", true);
		}
	}



	@Override
	public void onParse(int requestSource, Response parsedResponse) {
		if(!isAdded()){
			return;
		}
		// A null parsed response leaves the previous caregiver list and spinner unchanged.
		if(26 == requestSource && parsedResponse != null){
			ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedResponse;
			if(response != null){
				listCaregiver = response.getListUsers();
				bindCaregiverSpinner();
			}
		}
	}

	@Override
	public void onError(int requestSource, MobiException error) {
		if(!isAdded()){
			return;
		}
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
	}
	

	@Override
	public void onDateTimePicker1SetAction(Calendar calSelected, String action) {
		if(action.equalsIgnoreCase(ACTION_DUE_DATETIME)){
			// Stores the picker's Calendar instance itself and shows it in the user's configured
			// date-time format. saveData later converts that same instance to server format.
			calDueDateTime = calSelected;
			edtDueDate.setText(CommonUtils.getFormattedDate(calSelected, CommonFunctions.getUserDateTimeFormat()));
		}

	}

	@Override
	public void onDateTimePicker1CancelAction(String action) {		
	}
	
	public interface IDialog_GenericToDoTaskAssign {
	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String response, int requestID) {
		// When attached, this only closes the progress dialog; the success flag is read but
		// nothing acts on it.
		if(!isAdded()){
			return;
		}
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		if(response != null && status != null){
			status.isSuccess();
		}
	}

	@Override
	public void onJSONParse(int requestID, Response parsedResponse) {

	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestID, MobiException error) {

	}
}
