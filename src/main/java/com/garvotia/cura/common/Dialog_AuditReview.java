/*
 * Shows an audit review dialog for one resident's module and saves the reviewer's remarks through
 * a JSON web service. newInstance packs the resident, module code, audit result and review ID into
 * the fragment arguments, and onCreate reads them back. onCreateDialog builds the view and sets
 * the due date to now. It also starts an asynchronous load of branch users and fills the priority
 * list from the local lookup table. The user list returns through onResponse and the parser into
 * onParse, which fills the assign-to spinner. Submitting validates the form, sends one save
 * request tagged 236, and dismisses the dialog when the saved result is positive.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements four listener interfaces so that spinner activations, SOAP replies, date picker
 * results and JSON replies all reach this one instance.
 */
public class Dialog_AuditReview extends MobiDialog  implements 
	CSpinner.CSpinnerListener, WebServiceInterface,DateTimePicker1DialogFragment.DateTimePicker1DialogListener , JSONWebServiceInterface
{

	
	PatientProfile theResident;
	/**
	 * Bundle keys written by newInstance and read in onCreate; the two sides must use the same
	 * strings.
	 */
	private static final String EXTRA_MODULECODE = "EXTRA_MODULECODE";
	private static final String EXTRA_SUCCESSSTATUS = "EXTRA_SUCCESSSTATUS";
	private static final String EXTRA_AUDITREVIEWID = "EXTRA_AUDITREVIEWID";
	/**
	 * Tags date picker requests so that onDateTimePicker1SetAction can tell a due date result from
	 * any other action.
	 */
	private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";

	TextView reviewstatus_text_view;
	EditText remarks_edit_text, remedialaction_edit_text, duedate_edit_text;
	CSpinner assignto_spinner, priority_spinner;

	ImageView duedate_image_view;
	ViewGroup remedialaction_container;
	Button btnNegative,btnPositive;

	/**
	 * Built from listCaregiver in bindCaregiverSpinner. listCaregiver stays null until the user
	 * list has been parsed.
	 */
	ArrayList<SpinnerTextValueData> listAssignTo;
	ArrayList<User> listCaregiver;
	
	/**
	 * Starts at the current time in init and is replaced by each picked date. It is sent only when
	 * the audit failed.
	 */
	Calendar calDueDateTime;
	private boolean isModuleAuditSuccess;
	private String moduleCode="";
	public static final String TAG = "Dialog_AuditReview";
	private int auditReviewID;

	public Dialog_AuditReview()
	{
		
	}
	
	/**
	 * Passing values through arguments rather than constructor fields keeps them across fragment
	 * recreation, because Android restores the arguments Bundle.
	 */
	public static Dialog_AuditReview newInstance(int auditReviewID, PatientProfile theResident, String moduleCode, boolean isModuleAuditSuccess)
	{
		Dialog_AuditReview f = new Dialog_AuditReview();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putString(EXTRA_MODULECODE, moduleCode);
		args.putBoolean(EXTRA_SUCCESSSTATUS, isModuleAuditSuccess);
		args.putInt(EXTRA_AUDITREVIEWID, auditReviewID);
		
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The resident key is a literal here and in newInstance, so both must stay the same.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		moduleCode = getArguments().getString(EXTRA_MODULECODE);
		auditReviewID = getArguments().getInt(EXTRA_AUDITREVIEWID);
		isModuleAuditSuccess = getArguments().getBoolean(EXTRA_SUCCESSSTATUS);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Inflates with no parent because the view is handed to the AlertDialog builder below.
		LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.dialog_auditreview,null);

		reviewstatus_text_view = (TextView)rootView.findViewById(R.id.reviewstatus_text_view);
		remarks_edit_text = (EditText)rootView.findViewById(R.id.remarks_edit_text);
		remedialaction_edit_text = (EditText)rootView.findViewById(R.id.remedialaction_edit_text);
		duedate_edit_text = (EditText)rootView.findViewById(R.id.duedate_edit_text);
		duedate_image_view = (ImageView)rootView.findViewById(R.id.duedate_image_view);
		assignto_spinner = (CSpinner)rootView.findViewById(R.id.assignto_spinner);
		priority_spinner = (CSpinner)rootView.findViewById(R.id.priority_spinner);
		btnNegative = (Button)rootView.findViewById(R.id.btnNegative);
		btnPositive = (Button)rootView.findViewById(R.id.btnPositive);
		remedialaction_container = (ViewGroup)rootView.findViewById(R.id.remedialaction_container);
		raiseIncidentreport_yes_radio_button = (RadioButton)rootView.findViewById(R.id.raiseIncidentreport_yes_radio_button);
		raiseIncidentreport_no_radio_button = (RadioButton)rootView.findViewById(R.id.raiseIncidentreport_no_radio_button);
		
		// Activation of either spinner calls onCSpinnerActivated, which rebinds that spinner's
		// list.
		priority_spinner.listener = this;
		assignto_spinner.listener = this;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setTitle(getString(R.string.title_audittrail));
		builder.setView(rootView);

		// Kept in a field so that hideDialog can dismiss it from the button and save handlers.
		alertDialog = builder.create();
		
		attachListener();
		
		// Must run after the views are found, because init writes to the due date field and the
		// status label.
		init();


		// Returns before the users arrive, so the assign-to spinner stays unbound until onParse
		// runs.
		loadCareGiverList();
		
		bindPriority();
		
		return alertDialog;


	}
	
	
	/**
	 * Null until onCreateDialog has run, which is why hideDialog checks it.
	 */
	AlertDialog alertDialog;

	private void init()
	{

		// Assigns the current time and sends it through the picker callback, so the default due
		// date is shown in the same user format as a picked date.
		onDateTimePicker1SetAction(calDueDateTime=Calendar.getInstance(),ACTION_DUE_DATETIME);

		
		if(isModuleAuditSuccess)
		{
			reviewstatus_text_view.setText(getString(R.string.label_succeeded));
			reviewstatus_text_view.setTextColor(getResources().getColor(R.color.green_success));
		}
		else
		{
			reviewstatus_text_view.setText(getString(R.string.label_failed));
			reviewstatus_text_view.setTextColor(Color.RED);
		}
		
		// Status text and colour are set above. This call hides or shows the remedial section to
		// match the same flag.
		toggleForStatus();
	}

	private void loadCareGiverList()
	{
		// Passes this dialog as the listener. onResponse and onParse only act on request code 106.
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, false);
	}
	
	private void attachListener()
	{
		btnNegative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideDialog();
			}
		});

		btnPositive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitData();
			}
		});

		duedate_image_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the picker at the current due date, tagged with ACTION_DUE_DATETIME.
				AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
			}
		});

	}
	
	private void hideDialog()
	{
		if(alertDialog!=null)
		{
			alertDialog.dismiss();
		}
	}

	
	/**
	 * Remedial fields are visible only for a failed audit. validateData and submitData also skip
	 * them on success, so all three must agree on the flag.
	 */
	private void toggleForStatus()
	{
		if(isModuleAuditSuccess)
		{
			remedialaction_container.setVisibility(View.GONE);
		}
		else
		{
			remedialaction_container.setVisibility(View.VISIBLE);
		}
	}

	private void bindCaregiverSpinner()
	{
		// While no user list has arrived, the spinner's adapter is set to null.
		if(listCaregiver!=null)
		{
			SpinnerHelper helper = new SpinnerHelper();
			listAssignTo = helper.getSpinnerTextValueDataListForCaretaker(listCaregiver);
			
			try
			{
				// Any exception while building the adapter is caught, and the spinner keeps
				// whatever adapter it had.
				SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listAssignTo,assignto_spinner.isActivated);
				assignto_spinner.setAdapter(adapter);
			}
			catch(Exception e){};
		}
		else
		{
			assignto_spinner.setAdapter(null);
		}
	}


	/**
	 * Reads the TASKPRIORITY lookup rows on each call. Each entry shows the lookup name and keeps
	 * its ID as a string, and that string is sent as the priority.
	 */
	void bindPriority()
	{
		ArrayList<SpinnerTextValueData> listReturn = new ArrayList<SpinnerTextValueData>();
		MasterLookupSQLiteHelper mLookupSQLiteHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
		ArrayList<MasterLookup> listMasterLookup = mLookupSQLiteHelper.getMasterLookupByCode("TASKPRIORITY");
		for(MasterLookup master:listMasterLookup)
		{
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text  = master.getMasterLookupName();
			data.value = CommonFunctions.convertToString(master.getMasterLookupID());
			listReturn.add(data);
		}
		
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listReturn,priority_spinner.isActivated);
		priority_spinner.setAdapter(adapter);
	}
	
	/**
	 * Checks fields in a fixed order and reports only the first one missing. Remarks are always
	 * required. For a failed audit it then checks remedial action, assign-to and priority. For
	 * example, a failed audit with remarks and remedial action but an inactive assign-to spinner
	 * shows only the assign-to message and returns false.
	 */
	private boolean validateData()
	{
		boolean canSave = true;
		String errorMsg = "";

		if(CommonFunctions.isEditorNullOrEmpty(remarks_edit_text))
		{
			canSave = false;
			errorMsg = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_remarks);
		}
		else
		{
			if(!isModuleAuditSuccess)
			{
				if(CommonFunctions.isEditorNullOrEmpty(remedialaction_edit_text))
				{
					canSave = false;
					errorMsg = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_remedialaction);
				}
				
				else if(!assignto_spinner.isActivated)
				{
					errorMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.assign_to);
					canSave = false;
				}
				else if(!priority_spinner.isActivated)
				{
					canSave = false;
					errorMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.priority);
				}
			}
		}

		if(!canSave)
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMsg);
		return canSave;
	}
	
	private void submitData()
	{
		if(!validateData())
			return;
		
		// The progress indicator is hidden again in onJSONResponse or onJSONError.
		showProgress();
		
		String remarks = CommonFunctions.getEditTextValue(remarks_edit_text);
		// For a successful audit these defaults are sent as they are: user 0 and empty remedial
		// action, priority and due date.
		int reAssignToUserID = 0;
		String remedialAction = "";
		String priority = "";
		String dueDate = "";
		if(!isModuleAuditSuccess)
		{
			remedialAction = CommonFunctions.getEditTextValue(remedialaction_edit_text);
			
			// The selected spinner value is a string and is converted to the integer user ID.
			reAssignToUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(assignto_spinner));
			priority = SpinnerTextValueData.getSelectedValue(priority_spinner);
			// Converted to the server's date format only here. The edit text shows the user
			// format.
			dueDate = CommonUtils.converClienttoServer(calDueDateTime);
		}

		SDMAuditReview.AuditTrailActionSave theRequest = new SDMAuditReview.AuditTrailActionSave(getLifecycleActivity());
		theRequest.patientReferenceNo = theResident.getPatientReferenceNo();
		theRequest.remarks = remarks;
		theRequest.remedialAction = remedialAction;
		theRequest.reassignToUserID = reAssignToUserID;
		theRequest.priority = priority;
		theRequest.dueDate = dueDate;
		theRequest.moduleCode = moduleCode;
		// Sends "N" whenever the yes button is not checked, including when neither button is
		// checked.
		theRequest.raiseIncidentReport = (raiseIncidentreport_yes_radio_button.isChecked() ? "Y" : "N");
		theRequest.auditReviewID = auditReviewID;
		theRequest.incidentReportID = 0;
		theRequest.taskID = 0;
		
		// Request code 236 is the one matched in onJSONResponse and onJSONError.
		JSONWebService.doSaveAuditTrailAction(236, this, theRequest);
	}
	
	
	/**
	 * Assign-to rebinds from the cached caregiver list, with no new request. Priority re-reads the
	 * lookup table.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner spinner)
	{
		if (spinner == assignto_spinner)
		{
			bindCaregiverSpinner();
		}
		else if (spinner == priority_spinner)
		{
			bindPriority();
		}
	}
	
	@Override
	public void onResponse(ResponseStatus theResponseStatus, SoapObject theResponseSoapObject, SoapPrimitive theResponseSoapPrimitive, String callingParameter, int requestCode)
	{
		// Skips replies that arrive after the fragment is detached, when there is no activity left
		// to update.
		if(!isAdded())
			return;
		
		hideProgress();
		
		if (106 == requestCode)
		{
			if (theResponseStatus != null && theResponseSoapObject != null)
			{
				// The parser gets this dialog and the same request code, and onParse handles code
				// 106.
				ParserGetUserListRecord requestParser = new ParserGetUserListRecord(theResponseSoapObject, requestCode, this);
				requestParser.execute();
				return;
			}
		}
	}
	
	
	
	@Override
	public void onError(int requestCode, MobiException exception)
	{
		
	}
	
	
	@Override
	public void onParse(int requestCode, Response theResponse)
	{
		if(!isAdded())
			return;
		
		if (106 == requestCode && theResponse != null)
		{
			// The cast assumes every response tagged 106 is a user-list response.
			ResponseGetUserListRecord theParsedObject = (ResponseGetUserListRecord) theResponse;
			if (theParsedObject != null)
			{
				listCaregiver = theParsedObject.getListUsers();
				bindCaregiverSpinner();
			}
			return;
		}
	}

	
	
	@Override
	public void onDateTimePicker1SetAction(Calendar date, String action)
	{
		// Other action tags are ignored, so only the due date picker updates calDueDateTime.
		if(action.equalsIgnoreCase(ACTION_DUE_DATETIME))
		{
			this.calDueDateTime = date;
			duedate_edit_text.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
		}
	}
	
	@Override
	public void onDateTimePicker1CancelAction(String action)
	{
		
	}
	
	
	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus theResponseStatus, String responseString, int requestCode) {
		
		if(!isAdded())
			return;
		
		hideProgress();
		
		boolean canContinueUIUpdate = WSHBase.isResponseValid(theResponseStatus, responseString);
		// The progress indicator is already hidden, so an invalid reply just ends the wait.
		if(!canContinueUIUpdate)
		{
			return;
		}

		if(236 == requestCode)
		{
			Gson gson = new Gson();
			SaveRecordReturnsInt theResponseObject = gson.fromJson(responseString, SaveRecordReturnsInt.class);
			
			// Only a positive Result counts as saved. Otherwise the dialog stays open.
			if(theResponseObject.Result > 0)
			{
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");	//TODO	use string
				hideDialog();
			}
		}	
		
	}
	

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus theResponseStatus, int requestCode, MobiException theException) {
		
		if(!isAdded())
			return;
		
		hideProgress();
		
		if(236 == requestCode)
		{
			// The dialog stays open after this message so the user can submit again.
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Unable to save. Please try again.");	//TODO	use string
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response theResponse) {
		
	}
	
	/**
	 * Its checked state alone decides the raiseIncidentReport value sent in submitData.
	 */
	RadioButton raiseIncidentreport_yes_radio_button;
	RadioButton raiseIncidentreport_no_radio_button;
	
}
