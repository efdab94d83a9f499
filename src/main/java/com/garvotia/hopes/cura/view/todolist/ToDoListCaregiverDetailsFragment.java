package com.garvotia.hopes.cura.view.todolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.request.RequestUpdateToDoCompleteStatusRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListCaregiverDetailsFragment extends MobiFragment implements WebServiceInterface{

	public static String ACTION_EVENT_UPDATE_TODOLIST_STATUS_SUCCESS = "action_action_update_todolist_status_success";
	/**
	 * Tag of the Cancel/Yes confirmation dialog opened by the mark-as-completed button.
	 */
	public static String ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS = "action_confirmation_update_task_status";
	TextView txtDetails, txtDueDate, txtPriority, txtPostedBy, txtUpdatedBy;
	Button btnMarkAsCompleted;
	ArrayList<Task> listTasks;
	public static String TAG = "ToDoListCaregiverDetailsFragment";
	
	
	ImageView imgMark;
	/**
	 * Id of the task on screen, set by updateTaskDetails and sent by callWebservices.
	 */
	String strToDoListId;
	String strTaskAssignedId;
	
	public static String ARG_POSITION = "Position";

	
	public ToDoListCaregiverDetailsFragment() {
	}
	
	/**
	 * Only this constructor sets listTasks. With the empty constructor the list stays null, and
	 * onStart then shows no task.
	 */
	public ToDoListCaregiverDetailsFragment(ArrayList<Task> list) {
		this.listTasks = list;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ll = inflater.inflate(
				R.layout.fragment_resident_todolist_details, container, false);
		
		
		txtDetails = (TextView)ll.findViewById(R.id.txtDetails);
		txtDueDate = (TextView)ll.findViewById(R.id.txtDueDate);
		txtPriority = (TextView)ll.findViewById(R.id.txtPriority);
		txtPostedBy = (TextView)ll.findViewById(R.id.txtPostedBy);
		txtUpdatedBy = (TextView)ll.findViewById(R.id.txtUpdated);
		imgMark = (ImageView)ll.findViewById(R.id.imgMark);
		
		btnMarkAsCompleted = (Button)ll.findViewById(R.id.btnMarkAsCompleted);
		btnMarkAsCompleted.setOnClickListener(listenerMarkAsComplete);
		return ll;
	}

	@Override
	public void onStart() {
		super.onStart();

		// During startup, check if arguments are passed to the fragment.
		// onStart is a good place to do this because the layout has already been
		// applied to the fragment.
		Bundle args = getArguments();
		if (args != null && listTasks != null) {
			Logger.showFilteredLog(TAG, "args not null");
			// Show the task at the passed position
			int mCurrentPosition = args.getInt(ARG_POSITION);
			updateTaskDetails(((Task)listTasks.get(mCurrentPosition)).getMapTask());
		} else {
			Logger.showFilteredLog(TAG, "args null");
		}
	}

	View.OnClickListener listenerMarkAsComplete = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// No request is sent here; this only opens the confirmation dialog.
			AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Do you want to complete this task?", ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS, "Cancel", "Yes");
		
		}
	};
	
	/**
	 * updateTaskDetails must have run first so that strToDoListId is set; otherwise a null id is
	 * sent. Request code 20 is matched in onResponse.
	 */
	public void callWebservices() {

		AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
		WebService.doUpdateToDoCompleteStatusRecord(20, this, new RequestUpdateToDoCompleteStatusRecord(
				getLifecycleActivity(),
				strToDoListId
				
				) );

	}
	
	public void updateTaskDetails(HashMap<String, String> htTaskDetails){
		// A null map leaves the previously shown content unchanged.
		if(htTaskDetails != null){
			
			strToDoListId = htTaskDetails.get("ToDoListID");
			
			txtDetails.setText(htTaskDetails.get("ToDoDescription"));
			txtDueDate.setText("Due Date : " + htTaskDetails.get("DueDate"));
			txtPriority.setText("Priority : " + htTaskDetails.get("ToDoPriority"));
			// The posted-by text is hidden in both status branches.
			txtPostedBy.setVisibility(View.INVISIBLE);
			// The map must contain "Status", or equals throws on null. Any status other than
			// STATUS_PENDING is shown as completed, with the button hidden.
			if( htTaskDetails.get("Status").equals(ToDoListCaregiverActivity.STATUS_PENDING)){
				txtUpdatedBy.setText("Not completed");
				btnMarkAsCompleted.setVisibility(View.VISIBLE);
				imgMark.setImageResource(R.drawable.img_no_mark);
			}else{
				txtUpdatedBy.setText("Completed on " + htTaskDetails.get("UpdatedDateTime"));
				btnMarkAsCompleted.setVisibility(View.INVISIBLE);
				imgMark.setImageResource(R.drawable.img_mark);
			}
		}
		
	}

	@Override
	public void onParse(int requestId, Response response) {
		
	}

	@Override
	public void onResponse(ResponseStatus status,SoapObject response, SoapPrimitive primitiveData, String result, int requestCode) {
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		// A non-success status only closes the progress dialog.
		if(requestCode == 20){
			if (status != null && status.isSuccess()) {
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Current ToDoList marked as completed", ACTION_EVENT_UPDATE_TODOLIST_STATUS_SUCCESS, "OK");
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), ex);
	}

	
}
