/*
 * Handles the escalation step of a complaint or feedback record: acknowledgement date and person,
 * the result of investigation, an optional closure with type, reason and date, and one attached
 * document, all saved through a JSON web call. onCreateView binds the views, fills both date
 * fields with the current time, loads the two spinner lists, asks the server for the user's
 * escalation workflow permission (action 182) and rebinds any escalator already on the record. The
 * save button's visibility is recomputed when the view is created, in dataSourceGotUpdated and
 * after the permission reply, from menu rights, the static flag
 * ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights and the reviewer's reopen state.
 * Saving sends action 181, and only a positive record ID in its reply leads to the document upload
 * (action 50) and to the panel listener being told of the change.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMWorkfFlowRights;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_GenericToDoTaskAssign;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The fragment is its own callback target for the date picker, both spinners, the document
 * chooser, the JSON and SOAP web services and the follow-up task dialog, so every reply comes back
 * into the methods below.
 */
public class ComplaintEscalatorEntryFragment extends MobiFragment 
		implements
			DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
			CSpinner.CSpinnerListener, Dialog_DocumentChooser.Dialog_DocumentChooserListener,
			JSONWebServiceInterface,
			WebServiceInterface,
			Dialog_GenericToDoTaskAssign.IDialog_GenericToDoTaskAssign

{
	public static final String TAG = "ComplaintEscalatorEntryFragment";
	/**
	 * Told the ComplaintFeedbackID after a successful save; it is null when the default
	 * constructor is used, and the save reply checks for that.
	 */
	private ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange;
	
	/**
	 * Set only by setData, and only when the record carries an escalator with a positive ID, so it
	 * stays null while a new escalator is being added.
	 */
	private SDMComplaintContainer.DataContractComplaintEscalatorDetails dataComplaintEscalatorDetail;
	
	/**
	 * Becomes true together with dataComplaintEscalatorDetail; nothing in this class sets it back
	 * to false.
	 */
	private boolean isEditMode;
	/**
	 * Hold the chosen date-times; saveData converts them to server format, and both the picker
	 * callback and reBindData replace them with new Calendar objects.
	 */
	Calendar calAcknowledgeDateTime, calClosureDateTime;
	
	/**
	 * saveData reads ComplaintFeedbackID and BranchID from this record without a null check;
	 * handleSectionVisiblity hides the save button whenever it is null.
	 */
	private SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
	
	/**
	 * A non-null resident makes handleSectionVisiblity check the resident menu right; null makes
	 * it check the general menu right.
	 */
	private PatientProfile theResident;
	
	LinearLayout lltClosure, lltClosureReason;
	EditText edtAcknowledgeDateTime, edtAcknowledgementBy, edtResultOfInvestigation, edtClosureDateTime;
	ImageView imgAcknowledgmentDateTime, imgClosureDateTime;
	CheckBox chkClosure ; 
	CSpinner spinClosure, spinClosureReason;
	ImageView ivSelectDocument;
	TextView lblFileName;
	TextView lnkAddFollowUpTask;
	
	TextView titleLastUpdated;
	Button btnCancel, btnSaveEscalator;
	
	/**
	 * Action strings passed to the shared dialogs and compared in the callbacks, so that each
	 * result reaches the right field.
	 */
	private final String ACTION_UPLOAD_DOCUMENTCHOOSE = "ACTION_UPLOAD_DOCUMENTCHOOSE";
	private final static String ACTION_ACKNOWLEDGEMENT_DATETIME = "ACTION_ACKNOWLEDGEMENT_DATETIME";
	private final static String ACTION_CLOSURE_DATETIME = "ACTION_CLOSURE_DATETIME";
	
	SharedDataModal.DocumentPickedData escalationDocument;
	// store document data
	private SharedDataModal.DocumentPickedData newDocumentData, existingDocumentData;
	/**
	 * Receives the positive ID returned by the save reply.
	 */
	private long selectedRecordID = 0;
	
	/** Used when the system recreates the page with its panel; the panel then hands it the record. */
	public ComplaintEscalatorEntryFragment() {
		// With all three values null, setData leaves edit mode off, handleSectionVisiblity uses
		// the general menu right and the save reply skips the listener call.
		this(null, null, null);
	}
	
	public ComplaintEscalatorEntryFragment(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintfeedbackDetail, PatientProfile theResident, ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel listenerComplaintDataChange) {
		super();
		
		// Runs before any view exists; reBindData later fills the views from what setData stored.
		setData(dataComplaintfeedbackDetail);
		this.theResident = theResident;
		this.listenerComplaintDataChange = listenerComplaintDataChange;
		
	}
	
	/**
	 * A record without a saved escalator leaves the fields unchanged, so an escalator bound
	 * earlier stays in place and edit mode stays on.
	 */
	private void setData(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintfeedbackDetail)
	{
		dataComplaintFeedbackDetail = dataComplaintfeedbackDetail;
		
		if (dataComplaintFeedbackDetail != null 
			&& dataComplaintFeedbackDetail.ComplaintEscalator != null
			&& dataComplaintFeedbackDetail.ComplaintEscalator.ComplaintEscalatorID > 0)
		{
			dataComplaintEscalatorDetail = dataComplaintFeedbackDetail.ComplaintEscalator;
			isEditMode = true;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_complaintescalatorentry, container, false);
		
		edtAcknowledgementBy = (EditText)rootView.findViewById(R.id.edtAcknowledgementBy);
		edtAcknowledgeDateTime = (EditText)rootView.findViewById(R.id.edtAcknowledgeDateTime);
		imgAcknowledgmentDateTime = (ImageView)rootView.findViewById(R.id.imgAcknowledgmentDateTime);
		edtResultOfInvestigation = (EditText)rootView.findViewById(R.id.edtResultOfInvestigation);
		spinClosure  = (CSpinner)rootView.findViewById(R.id.spinClosure);
		
		lltClosureReason  = (LinearLayout)rootView.findViewById(R.id.lltClosureReason);
		spinClosureReason  = (CSpinner)rootView.findViewById(R.id.spinClosureReason);
		ivSelectDocument = (ImageView) rootView.findViewById(R.id.ivSelectDocument);
		lblFileName= (TextView) rootView.findViewById(R.id.lblFileName);
		
		edtClosureDateTime = (EditText)rootView.findViewById(R.id.edtClosureDateTime);
		imgClosureDateTime = (ImageView)rootView.findViewById(R.id.imgClosureDateTime);
		
		titleLastUpdated = (TextView)rootView.findViewById(R.id.titleLastUpdated);
		chkClosure = (CheckBox)rootView.findViewById(R.id.chkClosure);
		lltClosure = (LinearLayout)rootView.findViewById(R.id.lltClosure);
		lnkAddFollowUpTask = (TextView)rootView.findViewById(R.id.lnkAddFollowUpTask);
		btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
		btnSaveEscalator = (Button)rootView.findViewById(R.id.btnSaveEscalator);
		
		// The picker callback is called directly to write the current time into both date fields;
		// it has to run after the findViewById calls because it writes to those EditTexts.
		calAcknowledgeDateTime = Calendar.getInstance();
		onDateTimePicker1SetAction(calAcknowledgeDateTime, ACTION_ACKNOWLEDGEMENT_DATETIME);
		calClosureDateTime = Calendar.getInstance();
		onDateTimePicker1SetAction(calClosureDateTime, ACTION_CLOSURE_DATETIME);
		
		// Lets each spinner call onCSpinnerActivated on this fragment, which rebuilds its adapter.
		spinClosure.listener = this;
		spinClosureReason.listener = this;
		
		
		imgAcknowledgmentDateTime.setOnClickListener(this.listenerAcknowledgementDateTime);
		imgClosureDateTime.setOnClickListener(this.listenerClosureDateTime);
		spinClosure.setOnItemSelectedListener(this.listenerClosureTypeChange);

		this.chkClosure.setOnClickListener(this.listenerClosureCheckbox);
		
		lnkAddFollowUpTask.setOnClickListener(this.listenerFollowUpTaskAdd);
		
		btnSaveEscalator.setOnClickListener(this.listenerSave);
		btnCancel.setOnClickListener(this.listenerCancel);
		ivSelectDocument.setOnClickListener(this.listenerReviewDocument);
		
		// Starts with an empty last-updated line; reBindData fills it in for a saved escalator.
		displayLastUpdateDetailContainer("", "");
		
		// The adapters must exist before reBindData selects the stored values in them, and the
		// toggles run early so the closure panels begin hidden for a new entry.
		bindMasterLookup();
		toggleClosure();
		toggleClousureType();
		setLabels();
		// Asynchronous; its reply (action 182) sets the shared rights flag and calls
		// handleSectionVisiblity again.
		loadSectionPermissionData();
		handleSectionVisiblity();
		reBindData();
		
		return rootView;
	}
	
	/**
	 * The menu right decides first, and the escalation rights below can only hide the button.
	 * Example: rights flag true, ComplaintFeedbackID 25 and a reviewer whose IsComplaintReopen is
	 * true leave the menu-based result in place; with IsComplaintReopen false, or
	 * ComplaintFeedbackID 0, the button is hidden.
	 */
	void handleSectionVisiblity(){
		
		/** handle save button visibility **/
		if (theResident != null)
		{
			if (PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK"))
			{
				btnSaveEscalator.setVisibility(View.VISIBLE);
			}
			else
			{
				btnSaveEscalator.setVisibility(View.GONE);
			}
		}
		else
		{
			if (PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK"))
			{
				btnSaveEscalator.setVisibility(View.VISIBLE);
				
			}
			else
			{
				btnSaveEscalator.setVisibility(View.GONE);
			}
		}
		
		// A static flag shared with the panel and with every instance of this fragment; the action
		// 182 reply sets it, so until that reply arrives its current value decides.
		if (ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights)
		{
			if (this.dataComplaintFeedbackDetail == null || this.dataComplaintFeedbackDetail.ComplaintFeedbackID <= 0)
			{
				// during add
				btnSaveEscalator.setVisibility(View.GONE);
				
			}
			else 
			// if complaintfeedback is saved, permission is based on reopen status of the reviewer.
			{
				if (this.dataComplaintFeedbackDetail == null || this.dataComplaintFeedbackDetail.ComplaintReviewer == null 
					|| !CommonFunctions.isTrue(this.dataComplaintFeedbackDetail.ComplaintReviewer.IsComplaintReopen))
				{
					btnSaveEscalator.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			btnSaveEscalator.setVisibility(View.GONE); 
		}
		
	}
	
	void displayLastUpdateDetailContainer(String lastUpdatedUsername, String updateDateTime)
	{
		CommonUIFunctions.setLastUpdateContent(titleLastUpdated, lastUpdatedUsername, updateDateTime);
	}

	/**
	 * The first visibility pass runs even when the argument is null; the second runs after setData
	 * and reBindData have applied the new record.
	 */
	public void dataSourceGotUpdated(SDMComplaintContainer.DataContractComplaintDetailData dataComplaintfeedbackDetail) { 
		handleSectionVisiblity();
		if (dataComplaintfeedbackDetail == null) { return; }
		
		setData(dataComplaintfeedbackDetail);
		
		reBindData();
		
		handleSectionVisiblity();
	}
	
	void reBindData()
	{
		// Nothing is rebound for a new escalator, so the fields keep the current times and empty
		// text set in onCreateView.
		if (!isEditMode || dataComplaintEscalatorDetail == null)
		{
			return;
		}
		// Views are written below, so it returns when the fragment is not attached.
		if (!isAdded()){return;}
		
		// Replacing the Calendar means a later save sends the stored acknowledgement time unless
		// the user picks a new one.
		calAcknowledgeDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintEscalatorDetail.AcknowledgeDate);
		edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(calAcknowledgeDateTime, CommonFunctions.getUserDateTimeFormat()));
		edtAcknowledgementBy.setText(CommonFunctions.convertToString(dataComplaintEscalatorDetail.AcknowledgeBy));
		edtResultOfInvestigation.setText(CommonFunctions.convertToString(dataComplaintEscalatorDetail.ResultOfInvestigation));
		
		// A stored closure ticks the checkbox and disables it, so a closed escalation cannot be
		// unticked here.
		if (!CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.Closure))
		{
			chkClosure.setChecked(true);
			
			chkClosure.setEnabled(false);
			
			// Set before bindClosure because the adapter is built with the spinner's isActivated
			// value.
			spinClosure.isActivated = true;
			
			bindClosure();
			
			// The stored Closure text is matched against the spinner values, which are the closure
			// type strings tested in toggleClousureType.
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosure, CommonFunctions.convertToString(dataComplaintEscalatorDetail.Closure));
			
			if (!CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.ClosureDateTime))
			{
				calClosureDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dataComplaintEscalatorDetail.ClosureDateTime);
				edtClosureDateTime.setText(CommonUtils.getFormattedDate(calClosureDateTime, CommonFunctions.getUserDateTimeFormat()));
			}
			
			// ClosureReason is numeric, and a value of zero or less means no reason was stored;
			// the spinner values are MasterLookupID strings, so the number is turned into text to
			// match.
			if (dataComplaintEscalatorDetail.ClosureReason > 0)
			{
				spinClosureReason.isActivated = true;
				
				bindClosureReason();
				
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinClosureReason, CommonFunctions.convertToString(dataComplaintEscalatorDetail.ClosureReason));
			}
		}
		// Both the file name and the URL are required; the existing document is kept so that a
		// later save without a new file still sends its names.
		if(!CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.IRfileName) && !CommonFunctions.isNullOrEmpty(dataComplaintEscalatorDetail.DocUrl)){
			
			existingDocumentData = new SharedDataModal.DocumentPickedData();
			existingDocumentData.documentFileName = CommonFunctions.convertToString(dataComplaintEscalatorDetail.IRfileName);
			existingDocumentData.documentUniqueFileName=CommonFunctions.convertToString(dataComplaintEscalatorDetail.UploadedDocumentName);
			lblFileName.setText(CommonFunctions.convertToString(dataComplaintEscalatorDetail.IRfileName));
			// Putting a URL in the tag makes a tap on the image preview the stored document
			// instead of opening the chooser.
			ivSelectDocument.setTag( CommonFunctions.convertToString(dataComplaintEscalatorDetail.DocUrl));
		}
		
		displayLastUpdateDetailContainer(dataComplaintEscalatorDetail.UpdatedBy, dataComplaintEscalatorDetail.UpdatedDate);

		// Runs after the checkbox and spinners are set, so the closure panels match the rebound
		// values.
		toggleClosure();
		toggleClousureType();
	}
	
	void bindMasterLookup()
	{
		bindClosure();
		bindClosureReason();
	}
	
	void bindClosure()
	{
		// The values in this list are compared with "Closure without Followup" and "Closure with
		// Followup" in toggleClousureType and validateData.
		ArrayList<SpinnerTextValueData> listSpinData = DataModal.getSpinnerComplaintClosureType(getLifecycleActivity());
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listSpinData, spinClosure.isActivated);
		spinClosure.setAdapter(adapter);
		
	}
	
	void bindClosureReason()
	{
		ArrayList<SpinnerTextValueData> listSpinData = new ArrayList<SpinnerTextValueData>();
		
		// Reasons come from the local master lookup table under code COM_FB_REVIEW_REASON, with
		// the lookup name as text and the lookup ID as value.
		MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
		for (MasterLookup masterLookup : dbHelper.getMasterLookupByCode("COM_FB_REVIEW_REASON"))
		{
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = masterLookup.getMasterLookupName();
			data.value = CommonFunctions.convertToString(masterLookup.getMasterLookupID());
			listSpinData.add(data);
		}
		
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listSpinData, spinClosureReason.isActivated);
		spinClosureReason.setAdapter(adapter);
	}
	
	
	private void setLabels() 
	{
		// Underlines the whole label so the text view looks like a link.
		SpannableString myString = new SpannableString(getString(R.string.option_addfollowuptasks));
		myString.setSpan(new UnderlineSpan(), 0, myString.length(), 0);
		lnkAddFollowUpTask.setText(myString);
	}

	void toggleClosure()
	{
		// The checkbox alone decides whether the closure block is shown; its fields keep their
		// values while the block is hidden.
		int visi = 0;
		if (chkClosure.isChecked())
		{
			visi = View.VISIBLE;
		}
		else
		{
			visi = View.GONE;
		}
		lltClosure.setVisibility(visi);
	}
	
	void toggleClousureType()
	{
		// Both options are hidden first and at most one is shown again: "Closure without Followup"
		// shows the reason row, "Closure with Followup" shows the follow-up task link, and any
		// other value shows neither.
		lltClosureReason.setVisibility(View.GONE);
		lnkAddFollowUpTask.setVisibility(View.GONE);
		if (!spinClosure.isActivated)
		{
			return;
		}
		
		String strClosureType = SpinnerTextValueData.getSelectedValue(spinClosure);
		if (CommonFunctions.ifStringsSame(strClosureType, "Closure without Followup"))
		{
			lltClosureReason.setVisibility(View.VISIBLE);
		}
		else if (CommonFunctions.ifStringsSame(strClosureType, "Closure with Followup"))
		{
			lnkAddFollowUpTask.setVisibility(View.VISIBLE);
		}
	}
	
	boolean validateData()
	{
		// Stays false unless every check passes; an exception thrown inside the try is swallowed
		// and also gives false.
		boolean valid = false;
		
		try {
			// With closure unticked nothing is required. With it ticked a closure type must be
			// chosen, and a reason is required only for "Closure without Followup".
			if (this.chkClosure.isChecked())
			{
				if (!spinClosure.isActivated)
				{
					String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_closure);
					AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
					return false;
				}
				
				if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValue(spinClosure), "Closure without Followup"))
				{
					if (!spinClosureReason.isActivated)
					{
						String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_closurereason);
						AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
						return false;
					}
				}
			}

			
			valid = true;
		} catch (Exception e) {
		}
		return valid;
	}

	
	
	/**************************************************************/
	/**************************************************************/
	/**************************************************************/
	/********************** SPINNER RELATED ***********************/
	/**************************************************************/
	/**************************************************************/
	/**************************************************************/
	
	@Override
	public void onDateTimePicker1SetAction(Calendar calendarDateTimePicked, String action) {
		// Matched ignoring case; any other action string is ignored.
		if (action.equalsIgnoreCase(ACTION_ACKNOWLEDGEMENT_DATETIME))
		{
			this.calAcknowledgeDateTime = calendarDateTimePicked;
			edtAcknowledgeDateTime.setText(CommonUtils.getFormattedDate(calendarDateTimePicked, 
					CommonFunctions.getUserDateTimeFormat()));
		}
		else if (action.equalsIgnoreCase(ACTION_CLOSURE_DATETIME))
		{
			calClosureDateTime = calendarDateTimePicked;
			edtClosureDateTime.setText(CommonUtils.getFormattedDate(calendarDateTimePicked,
					CommonFunctions.getUserDateTimeFormat()));
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String action) { 
		
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Rebuilding the adapter on activation gives it the spinner's current isActivated value.
		if (spinner == spinClosure)
		{
			bindClosure();
		}
		else if (spinner == spinClosureReason)
		{
			bindClosureReason();
		}
	}

	@Override
	public void onDocumentChoosePositiveDone(String action, SharedDataModal.DocumentPickedData data) {
		// Only the chooser's own action is handled, and a null result leaves both the label and
		// the stored document unchanged.
		if (CommonFunctions.ifStringsSame(action, ACTION_UPLOAD_DOCUMENTCHOOSE))
		{
			if (data == null){return;}
			
			handleDocumentFileChoosed(data);
			
			// store document data
			newDocumentData = new SharedDataModal.DocumentPickedData();
			newDocumentData.documentFileName =  data.documentFileName;
			newDocumentData.documentUniqueFileName = data.documentUniqueFileName;
			newDocumentData.documentFilePath = data.documentFilePath;
			newDocumentData.documentInByte = data.documentInByte;
		}
	}

	@Override
	public void onDocumentChooseNegativeDone() {
		
	}
	
	
	
	/**************************************************************/
	/**************************************************************/
	/**************************************************************/
	/********************** BUTTONS RELATED ***********************/
	/**************************************************************/
	/**************************************************************/
	/**************************************************************/
	
	View.OnClickListener listenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{ 
			saveData();
		}
	};
	
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{ 
			backToListScreen();
		}
	};
	
	AdapterView.OnItemSelectedListener listenerClosureTypeChange = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Selection events that arrive while the spinner is not activated leave the closure
			// options as they are.
			if (!spinClosure.isActivated)
			{
				return;
			}
			
			toggleClousureType();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) { 
			
		}
	};
	
	private View.OnClickListener listenerFollowUpTaskAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A follow-up task needs the saved escalator ID, which reaches this fragment only
			// through setData.
			if (dataComplaintEscalatorDetail != null && dataComplaintEscalatorDetail.ComplaintEscalatorID > 0)
			{
				Dialog_GenericToDoTaskAssign dialog = 
						Dialog_GenericToDoTaskAssign.newInstance(ComplaintEscalatorEntryFragment.this, 
								"COMPLAINT_ESCALATOR", dataComplaintEscalatorDetail.ComplaintEscalatorID, "", "");
				dialog.show(getLifecycleActivity().getSupportFragmentManager(), 
						"Dialog_GenericToDoTaskAssign");
			}
			else
			{
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Please save the data first, and perform this action");
			}
		}
	};
	
	
	View.OnClickListener listenerReviewDocument = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Holds a URL only after reBindData found a stored document; otherwise the tap opens
			// the chooser so a file can be attached.
			String tag = CommonFunctions.convertToString(ivSelectDocument.getTag());
			if (CommonFunctions.isStringIsURL(tag)){
				MediaUtilFunctions mediaUtils = new MediaUtilFunctions();
				mediaUtils.showDocPreview(Uri.parse(tag), getLifecycleActivity(), false, "");
			}
			else{
				handleDocumentChoose();
			}
		}
	};
	
	View.OnClickListener listenerClosureCheckbox = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{ 
			toggleClosure();
			
		}
	};
	
	View.OnClickListener listenerInvestigationDocument = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{ 
			handleDocumentChoose();
		}
	};
	
	View.OnClickListener listenerAcknowledgementDateTime = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{ 
			
			// The picker reports back through a static listener, so it is pointed at this fragment
			// right before each dialog is shown.
			DateTimePicker1DialogFragment._listener = ComplaintEscalatorEntryFragment.this;
			
			AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), 
					"", 
					ACTION_ACKNOWLEDGEMENT_DATETIME, 
					"Date Time", 
					calAcknowledgeDateTime);
		}
	};
	
	View.OnClickListener listenerClosureDateTime = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			// The same static listener is set here, since another screen may have changed it since
			// the last dialog.
			DateTimePicker1DialogFragment._listener = ComplaintEscalatorEntryFragment.this;
			
			AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), 
					"", 
					ACTION_CLOSURE_DATETIME, 
					"Date Time", 
					calClosureDateTime);
		}
	};
	

	private void handleDocumentChoose()
	{
		Dialog_DocumentChooser dialogFragment = Dialog_DocumentChooser.newInstance(ACTION_UPLOAD_DOCUMENTCHOOSE);
        // The chooser also reports back through a static listener, assigned here before the dialog
        // is shown.
        Dialog_DocumentChooser.listener = ComplaintEscalatorEntryFragment.this;
        dialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
	}
	
	void handleDocumentFileChoosed(SharedDataModal.DocumentPickedData data)
	{
		// Shows only the chosen file name; onDocumentChoosePositiveDone keeps the data used for
		// saving.
		escalationDocument = data;
		
		lblFileName.setText(CommonFunctions.convertToString(data.documentFileName));
	}
	
	/**************************************************************/
	/**************************************************************/
	/**************************************************************/
	/*********************** WEB CALLS ****************************/
	/**************************************************************/
	/**************************************************************/
	/**************************************************************/
	
	void loadSectionPermissionData()
	{
		// Asks for the user's right on workflow CFT_COMPLAINTS_ESCALATION; the reply comes back as
		// action 182 in onJSONResponse.
		SDMWorkfFlowRights.SDMWorkFlowPermissionGet getData = new SDMWorkfFlowRights.SDMWorkFlowPermissionGet(getLifecycleActivity());
		getData.workFlowCode = "CFT_COMPLAINTS_ESCALATION";
		JSONWebService.doGetUserWorkFlowPermissionStatus(182, this, getData);
	}
	
	void saveData()
	{
		if (!validateData())
		{
			return;
		}
		
		SDMComplaintContainer.SDMComplaintSaveEscalationDetail data = new SDMComplaintContainer.SDMComplaintSaveEscalationDetail(this.getLifecycleActivity());
		data.acknowledgeDate = CommonUtils.converClienttoServer(calAcknowledgeDateTime);
		// Reads the parent record directly, which relies on the save button being hidden while
		// that record is null.
		data.complaintFeedbackID = CommonFunctions.getLongValue(dataComplaintFeedbackDetail.ComplaintFeedbackID);
		data.branchID = CommonFunctions.convertToString(dataComplaintFeedbackDetail.BranchID);

		data.resultOfInvestigation = CommonFunctions.getEditTextValue(edtResultOfInvestigation);
			
		// Defaults for an open escalation: empty closure, reason "0" and empty date. When closure
		// is ticked the reason becomes empty unless one is chosen; for example, "Closure with
		// Followup" is sent with an empty reason and the closure time.
		data.closure = "";
		data.closureReason = "0";
		data.closureDateTime = "";
		
		if (chkClosure.isChecked())
		{
			data.closure = "";
			data.closureReason = "";
			data.closureDateTime =  CommonUtils.converClienttoServer(calClosureDateTime);
			
			if (spinClosure.isActivated)
			{
				data.closure = SpinnerTextValueData.getSelectedValue(spinClosure);
			}
			if (spinClosureReason.isActivated)
			{
				data.closureReason = SpinnerTextValueData.getSelectedValue(spinClosureReason);
			}
		}
		
		data.iRfileName = "";
		data.uploadedDocumentName = "";
		data.obtainConsent = "N"; // by default no document

		// A newly chosen file wins over an existing one; with neither, empty names and "N" are
		// sent.
		if(newDocumentData!=null){
			data.iRfileName = newDocumentData.documentFileName;
			data.uploadedDocumentName=newDocumentData.documentUniqueFileName; 
			data.obtainConsent = "Y"; // updating it because of documentdata 
		}
		else if(existingDocumentData!=null){
			data.iRfileName = existingDocumentData.documentFileName;
			data.uploadedDocumentName=existingDocumentData.documentUniqueFileName; 
			data.obtainConsent = "Y"; // updating it because of documentdata 
		}
		
		
		// The file upload (50) is sent only after the save (181) reply reports success. The unique
		// file name sent in both links the record to the uploaded file.
		showProgressIndicator();
		// Runs asynchronously; onJSONResponse hides the progress indicator and handles action 181.
		JSONWebService.doSaveComplaintEscalation(181, this, data);
	}
	
	void uploadDocument()
	{
		// Only a file chosen in this session is uploaded; an existing document is already on the
		// server and is only referred to by name.
		if (newDocumentData != null)					
		{
			// Uploads under module COMPLAINTFEEDBACKESCALATOR with record ID "0", using the same
			// unique file name that the save request sent.
			RequestUploadFileByModule requestUploadFile = new RequestUploadFileByModule(getLifecycleActivity(), "", "COMPLAINTFEEDBACKESCALATOR", "0", newDocumentData.documentUniqueFileName, newDocumentData.documentInByte);
			WebService.doUploadFileByModule(50, 
					this, requestUploadFile);
		}
		// Cleared even when nothing was uploaded, so a later save does not send the same bytes
		// again.
		newDocumentData = null;
	}
	
	void backToListScreen()
	{
		// Leaves the screen through the activity's back handling, so unsaved input is dropped.
		getLifecycleActivity().onBackPressed();
	}
	
	@Override
	public void onJSONError(ResponseStatus responseStatus, int action,
			MobiException exception) {
		// Only hides the progress indicator; the user sees no message for a failed JSON call.
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int action, Response response) {
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response,
			int action) {
		
		// A reply arriving after the fragment is detached is ignored before any view or activity
		// is touched.
		if(!isAdded()){return;}
		
		hideProgressIndicator();
		// A null body ends here, after the progress indicator has been hidden.
		if (response == null)
		{
			return;
		}
		
		if (responseStatus != null
				&& responseStatus.isSuccess())
		{
			if (action == 181)
			{
				ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
				// Only a positive ID counts as a save; zero or a negative value leaves the form as
				// it is, with no message and no upload.
				if (result != null && result.Result > 0)
				{
					this.selectedRecordID = result.Result;
					
					uploadDocument();
					
					AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
					// A static flag read by the list screen so that it reloads when shown again.
					ComplaintListFragment.isRefresh = true;
					if (listenerComplaintDataChange != null && this.dataComplaintFeedbackDetail != null)
					{
						listenerComplaintDataChange.ComplaintEntryDataUpdated(this.dataComplaintFeedbackDetail.ComplaintFeedbackID);
					}
				}
			}
			else if (action == 182)
			{
				// An empty result leaves the shared flag and the button as they were; otherwise
				// the text decides the flag and visibility is worked out again.
				ResponseModel.FetchRecordReturnsString result = new Gson().fromJson(response, ResponseModel.FetchRecordReturnsString.class);
				if (result != null 
					&& !CommonFunctions.isNullOrEmpty(result.Result))
				{
					if (CommonFunctions.isTrue(result.Result))
					{
						ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights = true;
					}
					else
					{
						ComplaintEntryFragmentPanel.bUserHasComplaintEscalationRights = false;
					}
					
					handleSectionVisiblity();
				}
			}
		}
	}
	
	
	/******************************* WEB SERVICE ****************************************/
	
	
	@Override
	public void onError(int action, MobiException exception) {
		if (!isAdded()){return;}
		
		hideProgressIndicator();
		// Only the document upload reports its failure; errors on other SOAP actions just hide the
		// indicator.
		if (action == 50)
		{
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Document upload failed. Please attach the document again and save.");
		}
	}

	@Override
	public void onParse(int action, Response response) {
		if (!isAdded()){return;}
		
		hideProgressIndicator();
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus,
			SoapObject soapResponse, SoapPrimitive soapFault, String response,
			int action) {
		// SOAP replies need no handling here, and the guard skips even that once the fragment is
		// detached.
		if(!isAdded()){return;}
		
	}

}
