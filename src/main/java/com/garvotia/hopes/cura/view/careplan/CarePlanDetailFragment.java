/*
 * Shows and saves one resident's care plan as a form with three panels: assessment, consent and
 * review. Only one panel is visible at a time. The host passes the resident, the plan (null for a
 * new one), consent settings and review settings through newInstance; onCreate reads them back
 * from the arguments. onCreateView binds the views, starts an async branch-user load that fills
 * the reviewer spinner, and prefills an existing plan. Saving runs validateData, saveData, then
 * JSON request 113. Its reply decides which consent and review controls appear. Consent saves
 * (264) and review saves (265) then upload any attached file under code 242. The saved plan object
 * and the server-returned id are kept in fields so that the later consent and review saves can
 * refer to the same record.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity;
import com.garvotia.hopes.cura.view.DisabilityScale.DisabilityScaleListFragment;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.gaf.GAFListFragment;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the callbacks of every helper it opens: JSON and SOAP services, date pickers, the
 * endorsement login, spinner activation, the relative-consent adapter, signature capture and user
 * confirmation. Each callback tells its source apart by a request code, dialog id, action string
 * or spinner identity.
 */
public class CarePlanDetailFragment extends MobiFragment implements JSONWebServiceInterface,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		WebServiceInterface,
		LoginForEndorsementDialog.LoginForAcknowledgmentListener,
		CSpinner.CSpinnerListener,
		CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
		CaptureSignatureDialog.ICaptureSignatureDialog,
		ConfirmByUserDialog.ConfirmByUserListener{
	/**
	 * Passed as the tag argument when the date pickers and the endorsement dialog are shown, and
	 * used as the action source for the relative-consent date picker.
	 */
	public static final String TAG = "CarePlanDetailFragment";
	/**
	 * DIALOG_LOGINFORREVIEW is the id that ConfirmByUserDone checks before it accepts a reviewer.
	 * The close-case id has the same value, 1, as DIALOG_LOGINFORENDORESEMENT below.
	 */
	private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE = 1, DIALOG_LOGINFORREVIEW = 2;
	LayoutInflater mInflater;
	EditText edtTreatmentPlan, edtGoals, edtAssessmentDetail, edtNextReviewDate, edtAssessmentDateTime;
	ImageView imgAssessmentDate, imgNextReviewDate;
	android.widget.RadioButton rdoYes, rdoNo;
	PatientProfile theResident;
	TextView titleLastUpdated,lblPersonInvolvedLabel;

	Spinner spinNextReviewType;
	public LinearLayout llEvaluation;
	EditText edtAdditionalInfo;
	/**
	 * These stay null until onCreateView sets them. The next-review date is recalculated from the
	 * assessment date whenever the review option or the assessment date changes.
	 */
	Calendar calSelectedAssessmentDate=null, calSelectedNextReviewDate=null;
	RadioGroup rdoPersonInvolved;
	/**
	 * Built in bindEditCategory from the dynamic menu list. Its index order is the spinner's
	 * position order, so a position found by indexOf can be passed straight to setSelection.
	 */
	ArrayList<SpinnerTextValueData> arrEditCategory;
	SpinnerTextImageAdapter adapter;
	/**
	 * Holds the display text of the selected category. handleReviewVisibily matches it
	 * case-insensitively against each review setting's CarePlanDescription, and it is also sent
	 * with consent and review saves.
	 */
	String carePlanName;
	/**
	 * The assessment record id from the arguments. It is sent as the form id when
	 * updateAssessmentFormCarePlanStatus marks the source assessment after a successful plan save.
	 */
	int ASSESSMENT_RECORD_ID;
	/**
	 * Set in saveData before request 113 is sent and read when its reply arrives. It must
	 * therefore be assigned before the request, or the status update would use a stale category.
	 */
	private String categoryListSelectedValue;

	CSpinner spinCategoryEdit;
	LinearLayout ltEndorsement;
	EditText edtReviewandendorsementdate1, edtReviewandendorsementname1 ;
	public EditText edtEvaluation;
	EditText hdReviewandendorsementusername1;
	ImageView imgEndorsement1Clear, imgEndorsementHide, imgEnorsement;
	Calendar calEndorsementDateTime;
	/**
	 * Together these gate the save button. When the person-involved answer is yes, endorsement is
	 * required and save stays disabled until hasEndorsed becomes true through the endorsement
	 * login callback.
	 */
	Boolean isEndorsementRequired = false, hasEndorsed = false;
	private final int DIALOG_LOGINFORENDORESEMENT = 1;

	Button btnAssessment, btnHistory;

	private boolean HasAddPermission;

	/**
	 * Static, so it is shared by every instance and must be set by the host. When it is null, the
	 * navigation calls (assessment, return to list) do nothing.
	 */
	public static ICarePlanMainFragment listener_CarePlanMainFragment;


	/**
	 * Builds the fragment with all inputs packed into its arguments Bundle. onCreate reads them
	 * back under the same keys, so a key added here must be read there too. A null assessmentData
	 * makes the fragment behave as a new-plan form.
	 */
	public static CarePlanDetailFragment newInstance(
			PatientProfile theResident,
			SDMCarePlanContainer.DataContractCarePlan assessmentData,
			SDMCarePlanContainer.PatientCarePlanConsentDC mConsentDataMaster,
			String mAllowedREviewerIDs,
			ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> mDataContractCarePlanConsentByCarePlan,
			int ASSESSMENT_RECORD_ID,
			ArrayList<SDMCarePlanContainer.DataContractReview> mCarePlanReview)
	{
		CarePlanDetailFragment fragment = new CarePlanDetailFragment();

		Bundle args = new Bundle();

		// Every object stored here must be Serializable, because Bundle.putSerializable is used
		// for the plan, the consent data and the lists alike.
		args.putSerializable("THE_RESIDENT", theResident);
		args.putSerializable(EXTRA_ASSESSMENTDATA, assessmentData);
		args.putSerializable(EXTRA_ALLOWEDREVIEWERIDS, mAllowedREviewerIDs);
		args.putSerializable(EXTRA_CAREPLANCONSENTMASTER, mConsentDataMaster);
		args.putSerializable(EXTRA_CAREPLANBYCAREPLAN, mDataContractCarePlanConsentByCarePlan);
		args.putInt("ASSESSMENT_RECORD_ID", ASSESSMENT_RECORD_ID);
		args.putSerializable(EXTRA_CAREPLANREVIEW, mCarePlanReview);

		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Null for a new plan until saveData replaces it with the object just sent. Consent and review
	 * saves refuse to run while it is null.
	 */
	SDMCarePlanContainer.DataContractCarePlan selectedCarePlan;
	private static final String EXTRA_ASSESSMENTDATA = "EXTRA_ASSESSMENTDATA";
	private static final String EXTRA_ALLOWEDREVIEWERIDS = "EXTRA_ALLOWEDREVIEWERIDS";
	private static final String EXTRA_CAREPLANCONSENTMASTER = "EXTRA_CAREPLANCONSENTMASTER";
	private static final String EXTRA_CAREPLANBYCAREPLAN = "EXTRA_CAREPLANBYCAREPLAN";
	private static final String EXTRA_CAREPLANREVIEW = "EXTRA_CAREPLANREVIEW";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is dereferenced directly, so the fragment must be created through
		// newInstance or these calls fail.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		selectedCarePlan = (SDMCarePlanContainer.DataContractCarePlan) getArguments().getSerializable(EXTRA_ASSESSMENTDATA);
		mAllowedREviewerIDs = (String) getArguments().getSerializable(EXTRA_ALLOWEDREVIEWERIDS);
		mConsentDataMaster = (SDMCarePlanContainer.PatientCarePlanConsentDC) getArguments().getSerializable(EXTRA_CAREPLANCONSENTMASTER);
		// Unchecked casts: the stored objects must really be ArrayLists of these element types, as
		// newInstance puts them.
		mDataContractCarePlanConsentByCarePlan = (ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan>) getArguments().getSerializable(EXTRA_CAREPLANBYCAREPLAN);
		mCarePlanReview = (ArrayList<SDMCarePlanContainer.DataContractReview>) getArguments().getSerializable(EXTRA_CAREPLANREVIEW);
		ASSESSMENT_RECORD_ID = getArguments().getInt("ASSESSMENT_RECORD_ID");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same layout serves both new and existing plans. Which controls appear depends on
		// whether selectedCarePlan was supplied.
		View v = inflater.inflate(R.layout.fragment_care_plan_add, container,false);

		mInflater = inflater;
		edtAssessmentDateTime = (EditText) v.findViewById(R.id.edtAssessmentDateTime);
		edtNextReviewDate = (EditText) v.findViewById(R.id.edtNextReviewDate);
		edtAssessmentDetail = (EditText) v.findViewById(R.id.edtAssessmentDetail);
		edtGoals = (EditText) v.findViewById(R.id.edtGoals);
		edtTreatmentPlan = (EditText) v.findViewById(R.id.edtTreatmentPlan);
		edtAdditionalInfo = (EditText) v.findViewById(R.id.edtAdditionalInfo);
		imgNextReviewDate= (ImageView) v.findViewById(R.id.imgNextReviewDate);
		imgAssessmentDate = (ImageView) v.findViewById(R.id.imgAssessmentDate);
		rdoYes = (android.widget.RadioButton) v.findViewById(R.id.rdo_yes);
		rdoNo = (android.widget.RadioButton) v.findViewById(R.id.rdo_no);
		rdoPersonInvolved = (RadioGroup) v.findViewById(R.id.rdoPersonInvolved);
		titleLastUpdated = (TextView) v.findViewById(R.id.titleLastUpdated);
		spinNextReviewType = (Spinner) v.findViewById(R.id.spinNextReviewType);

		lblPersonInvolvedLabel = (TextView) v.findViewById(R.id.lblPersonInvolvedLabel);
		spinCategoryEdit = (CSpinner) v.findViewById(R.id.spinCategoryEdit);
		// Activated before the adapter is bound, so listenerEditCategoryChanged processes
		// selections from the start. saveData also checks this flag before keeping the chosen
		// next-review user.
		spinCategoryEdit.isActivated = true;
		// Relies on selectedCarePlan from onCreate to choose the initial category. It must run
		// after spinCategoryEdit is bound and before the category listener is attached.
		bindEditCategory();

		llEvaluation = (LinearLayout) v.findViewById(R.id.llEvaluation);
		edtEvaluation = (EditText) v.findViewById(R.id.edtEvaluation);

		// The label for the person-involved question is built from the resident profile rather
		// than taken from a fixed string.
		String residentInvolvedText = CommonFunctions.getResidentInvolvedText(getLifecycleActivity(),
				theResident);
		lblPersonInvolvedLabel.setText(residentInvolvedText);

		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);

		btnAssessmentCarePlan      = (Button) v.findViewById(R.id.assessment_button);
		btnConsent         		   = (Button) v.findViewById(R.id.consent_button);
		btnReview      		   	   = (Button) v.findViewById(R.id.review_button);
		llAssessmentContainer      = (LinearLayout) v.findViewById(R.id.llAssessment);
		llConsentContainer	       = (LinearLayout) v.findViewById(R.id.lltConsentContainer);
		llReviewContainer	       = (LinearLayout) v.findViewById(R.id.lltReviewContainer);
		btnSave			   		   = (Button) v.findViewById(R.id.btnSave);
		btnCancel		   		   = (Button) v.findViewById(R.id.btnClear);
		btnAssessment	   		   = (Button) v.findViewById(R.id.btnAssessment);
		btnHistory	   		 	   = (Button) v.findViewById(R.id.btnHistory);

		btnSaveConsent	 	 	   = (Button) v.findViewById(R.id.btnSaveConsent);
		btnSaveReview	 	   = (Button) v.findViewById(R.id.btnSaveReview);

		// Save and Clear are wired here. The consent and review save buttons get their listeners
		// later, in attachListener.
		btnSave.setOnClickListener(onSaveListener);
		btnCancel.setOnClickListener(onCancelListener);
		btnAssessment.setOnClickListener(listenerAssessment);
		btnHistory.setOnClickListener(listenerHistory);

		btnAssessmentCarePlan.setOnClickListener(listenerAssessmentContainer);
		btnConsent.setOnClickListener(listenerConsentContainer);
		btnReview.setOnClickListener(listenerReviewContainer);

		// Consent and review stay hidden for now. An existing plan re-shows consent further down,
		// and a new plan shows these only after the server confirms the save.
		btnConsent.setVisibility(View.GONE);
		btnReview.setVisibility(View.GONE);

		nextreview_edit_text						= (EditText) 		v.findViewById(R.id.nextreview_edit_text);
		nextreviewdatetime_image_view				= (ImageView) 		v.findViewById(R.id.nextreviewdatetime_image_view);
		nextreviewoption_spinner_view 				= (Spinner) 		v.findViewById(R.id.nextreviewoption_spinner_view);
		spinNextReviewBy = (CSpinner) v.findViewById(R.id.spinNextReviewBy);
		spinNextReviewBy.listener = this;
		relativeconsent_listview					= (ListView) 		v.findViewById(R.id.relativeconsent_listview);
		uploaddocument_imageview					= (ImageView) 		v.findViewById(R.id.uploaddocument_imageview);
		capturesignature_imageview					= (ImageView) 		v.findViewById(R.id.capturesignature_imageview);
		uploaddocument_radiobutton					= (RadioButton) 	v.findViewById(R.id.uploaddocument_radiobutton);
		createsignature_radiobutton					= (RadioButton) 	v.findViewById(R.id.createsignature_radiobutton);
		uploadfilename_textview				= (TextView) 		v.findViewById(R.id.uploadfilename_textview);
		residentconsentdatetime_edit_text			= (EditText) 		v.findViewById(R.id.residentconsentdatetime_edit_text);
		residentconsentdatetime_image_view			= (ImageView) 		v.findViewById(R.id.residentconsentdatetime_image_view);
		consentinfo_image_view						= (ImageView) 		v.findViewById(R.id.consentinfo_image_view);
		review_reviewername_edit_text				= (EditText) 		v.findViewById(R.id.review_reviewername_edit_text);
		review_reviewerdate_edit_text				= (EditText) 		v.findViewById(R.id.review_reviewerdate_edit_text);
		review_reviewer_imageview					= (ImageView) 		v.findViewById(R.id.review_reviewer_imageview);
		reviewbysaveid_hiddenview                   = (TextView) 	    v.findViewById(R.id.reviewbysaveid_hiddenview);
		residentconsent_uploadeddocument_textview = (TextView) 		v.findViewById(R.id.residentconsent_uploadeddocument_textview);
		residentconsent_uploadeddocument_edit_imageview		= (ImageView) 		v.findViewById(R.id.residentconsent_uploadeddocument_edit_imageview);
		residentconsent_viewmode_viewgroup = (ViewGroup) v.findViewById(R.id.residentconsent_viewmode_viewgroup);
		residentconsent_writemode_viewgroup = (ViewGroup) v.findViewById(R.id.residentconsent_writemode_viewgroup);

		auth_consent_req_count_msg_text_view = (TextView) v.findViewById(R.id.auth_consent_req_count_msg_text_view);

		residentconsent_viewgroup = (ViewGroup) v.findViewById(R.id.residentconsent_viewgroup);
		relativeconsent_viewgroup = (ViewGroup) v.findViewById(R.id.relativeconsent_viewgroup);
		// Hidden until toggleResidentRelativeConsent picks authority consent. Resident consent and
		// authority consent are never shown together.
		relativeconsent_viewgroup.setVisibility(View.GONE);

		// These same long-press listeners are registered again in attachListener. The later call
		// replaces this one with an identical listener.
		uploaddocument_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
		capturesignature_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);

		spinCategoryEdit.setOnItemSelectedListener(listenerEditCategoryChanged);

		// Runs before initEndorsement, so imgEnorsement is still null. Only the save button's
		// enabled state is set here; the icon is handled in initEndorsement.
		handleResidentInvolved();

		// Binds the endorsement views, sets the save button and icon from isEndorsementRequired,
		// and resets hasEndorsed to false.
		initEndorsement(v);


		// Starts in the NONE consent mode, so validateConsent refuses a consent save until the
		// consent master or the save reply picks a mode.
		toggleResidentRelativeConsent(false, false);

		// Attached after the initial state is set. The rdoYes or rdoNo check made while filling an
		// existing plan therefore fires handleResidentInvolved again, now with the endorsement
		// icon bound.
		rdoPersonInvolved.setOnCheckedChangeListener(listenerResidentInvolved);


		// May hide the save button when the user lacks add permission. It runs after the
		// endorsement setup, which only changes the button's enabled state, not its visibility.
		handlePermission();
		// Asynchronous. The reviewer spinner is filled only when the user list comes back through
		// onResponse and onParse under code 106.
		loadUserData();
		// Needs all consent and review views bound above, because every listener is attached to a
		// field that must already be non-null.
		attachListener();

		// Shows only the document control that matches the checked radio. If neither radio is
		// checked, both controls stay invisible.
		toggleResidentConsentDocumentOption(uploaddocument_radiobutton.isChecked(), createsignature_radiobutton.isChecked());


		// fill data
		if(selectedCarePlan != null){
			edtAdditionalInfo.setText(selectedCarePlan.AdditionalInfo);
			edtAssessmentDetail.setText(selectedCarePlan.AssessmentDetails);
			edtGoals.setText(selectedCarePlan.Goals);
			edtTreatmentPlan.setText(selectedCarePlan.TreatmentPlan);



			// Sets the saved answer. Through the radio group listener this also re-evaluates
			// whether endorsement is required before saving.
			if (CommonFunctions.isTrue(selectedCarePlan.IsPersonInvolved)){
				rdoYes.setChecked(true);
			}
			else {
				rdoNo.setChecked(true);
			}
			// The last-updated line appears only when the plan has an update date. The updater's
			// name is stored encrypted and is decrypted for display.
			if(!CommonFunctions.isNullOrEmpty(selectedCarePlan.UpdatedDate)) {

				String lastUpdatedBy = CryptHelper.getCryptLibObj().decrypt(CommonFunctions.convertToString(selectedCarePlan.UpdatedBy));
				CommonUIFunctions.setLastUpdateContent(titleLastUpdated, lastUpdatedBy, selectedCarePlan.UpdatedDate);
			}
			btnConsent.setVisibility(View.VISIBLE);

			// The next-review date shown below comes from the saved plan, converted from server
			// format.
			calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedCarePlan.AssessmentDate);
			calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedCarePlan.NextReviewDate);
			// Expects mConsentDataMaster to be non-null, since preFillAssessment reads its
			// authority list directly.
			preFillAssessment();

			btnHistory.setVisibility(View.VISIBLE);
		}else{
			btnHistory.setVisibility(View.GONE);
			btnConsent.setVisibility(View.GONE);
			btnReview.setVisibility(View.GONE);
			// A new plan starts with both dates at the current moment.
			calSelectedAssessmentDate = Calendar.getInstance();
			calSelectedNextReviewDate = Calendar.getInstance();
		}

		// In both branches the assessment date starts as the current moment. This satisfies the
		// today-only check in validateData unless the user picks another date.
		calSelectedAssessmentDate = Calendar.getInstance();
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		// edtNextReviewDate shows the date only. The option spinner and the date picker write to
		// nextreview_edit_text instead.
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

		// Changing spinNextReviewType triggers the same recalculation as the option spinner.
		// handleNextReviewTypeChanged reads its option from nextreviewoption_spinner_view.
		spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				handleNextReviewTypeChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		return v;
	}

	/************** Permission **************/
	void handlePermission(){
		// enable default
		btnSave.setVisibility(View.VISIBLE);
		// set view state
		if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_CAREPLAN")){
			// Without add permission for TABL_R_CAREPLAN the save button is made INVISIBLE rather
			// than GONE, so it keeps its space in the layout.
			btnSave.setVisibility(View.INVISIBLE);
		}
	}

	private void loadUserData() {
		// The result arrives through the WebServiceInterface callbacks. onResponse handles it
		// under code 106 and hands it to the parser.
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
	}

	private void showLoginForReview(){
		
		// A reviewer can only be chosen once there is a plan: either one loaded through the
		// arguments or one just saved.
		if(selectedCarePlan == null){
			return;
		}

		// Limits the allowed reviewers to the ids passed in as mAllowedREviewerIDs. A user outside
		// that list gets the no-permission message from the dialog.
		ConfirmByUserDialog.ReviewerRestriction reviewerRestriction =
				ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(mAllowedREviewerIDs),
				getString(R.string.message_userdonthavepermissionforreviewcareplan));
		ConfirmByUserDialog.newInstance(DIALOG_LOGINFORREVIEW,
				getString(R.string.header_reviewedandapprovedby),
				reviewerRestriction, ConfirmByUserDialog.eConfirmByUserMethod.None)
				.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
		// The listener is static on the dialog class, so whichever fragment most recently opened
		// it receives ConfirmByUserDone. It is routed there by DIALOG_LOGINFORREVIEW.
		ConfirmByUserDialog.mListener = this;
	}

	void handleResidentConsentDocumentLongPressListener(final View v){

		// Does nothing until a file path is stored in the view's tag, so long-pressing an empty
		// document or signature control shows no menu.
		String fileUri = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
		if(CommonFunctions.isNullOrEmpty(fileUri)){
			return;
		}

		PopupMenu popupMenu = new PopupMenu(getLifecycleActivity(), v);
		MenuInflater menuInflater = popupMenu.getMenuInflater();
		menuInflater.inflate(R.menu.menu_photo_holder, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if(menuItem.getItemId() == R.id.menu_photo_remove){
					// Removing only clears the stored path. With an empty tag, validateConsent
					// treats the attachment as missing and the next click opens the picker or
					// signature pad again.
					v.setTag(R.string.tag_filepath, "");
					if(v.getId() == R.id.uploaddocument_imageview){
						uploadfilename_textview.setText("");
					}
				}
				return true;
			}
		});
		popupMenu.show();
	}

	private void handleResidentConsentUploadDocumentSelectListener(final View v) {

		try{
			// With no file chosen, a click asks for confirmation and then opens a document picker.
			// With a file already chosen, the same click previews it instead.
			String fileUri = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
			if(CommonFunctions.isNullOrEmpty(fileUri)) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
				// set dialog message
				alertDialogBuilder.setTitle("Consent");
				alertDialogBuilder.setMessage(getString(R.string.consent_file_choose))
						.setCancelable(true)
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// if this button is clicked, close the dialog box;
							}
						}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						// The wildcard type combined with EXTRA_MIME_TYPES limits the picker to
						// RTF and PDF documents while still letting any matching provider answer.
						intent.setType("*/*");
						intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/rtf", "application/pdf"});
						intent.addCategory(Intent.CATEGORY_OPENABLE);

						try {
							// The picked file comes back in onActivityResult under
							// INTENT_RESIDENTCONSENT_UPLOADDOCUMENT. If no app can handle the
							// intent, nothing happens.
							startActivityForResult(intent, INTENT_RESIDENTCONSENT_UPLOADDOCUMENT);
						} catch (ActivityNotFoundException ex) {
						}
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				if(!alertDialog.isShowing()){
					alertDialog.show();
				}
			}else{
				Uri uri = Uri.parse(fileUri);
				new MediaUtilFunctions().showDocPreview(uri, getLifecycleActivity(), true, "");
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Request code for the consent document picker. The expanded-text editor also uses request
	 * codes 1 to 4.
	 */
	private static final int INTENT_RESIDENTCONSENT_UPLOADDOCUMENT = 1;

	/**
	 * Identifies the signature request, so CaptureSignatureDialogDone stores the returned image
	 * path only for resident consent.
	 */
	private static final String SIGNFORFEATUREIDENFIER_RESIDENTCONSENT = "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT";

	private void handleResidentConsentSignListener(View view) {
		String fileUri = CommonFunctions.convertToString(view.getTag(R.string.tag_filepath));
		if(CommonFunctions.isNullOrEmpty(fileUri)) {
			// No signature yet, so the capture dialog opens. Its result is stored as this view's
			// tag in CaptureSignatureDialogDone, and later clicks preview it.
			CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_RESIDENTCONSENT, "");
			dialog.listener = this;
			dialog.show(getLifecycleActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
		}else{
			Uri uri = Uri.parse(fileUri);
			new MediaUtilFunctions().showDocPreview(uri, getLifecycleActivity(), true, "");
		}
	}

	void bindEditCategory() {

		// The category list comes from the shared care-plan helper, built from the main fragment's
		// static dynamic menu list.
		arrEditCategory = DataHelperCarePlan.generalCarePlan.getCarePlanCategoryList(CarePlanMainFragment.arrDynamicMenuList);
		SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrEditCategory, true);
		spinCategoryEdit.setAdapter(spinAdapter);
		if(selectedCarePlan != null){

			String selectedCategoryCode = CommonFunctions.convertToString(selectedCarePlan.getSelectedCategoryCode());
			// Position 0 doubles as "not found". A plan whose category code matches nothing, or
			// matches the first item, is then matched by RelatedAssessmentCode instead. For
			// example, no code match but a related code equal to item 3's value selects position
			// 3.
			int selectedPosition = 0;
			for(SpinnerTextValueData item : arrEditCategory){
				if(CommonFunctions.ifStringsSame(selectedCategoryCode, item.value)){
					selectedPosition = arrEditCategory.indexOf(item);
					break;
				}
			}
			if(selectedPosition == 0){

				if(!Strings.isEmptyOrWhitespace(selectedCarePlan.RelatedAssessmentCode)){
					for(SpinnerTextValueData item : arrEditCategory){
						if(CommonFunctions.ifStringsSame(selectedCarePlan.RelatedAssessmentCode, item.value)){
							selectedPosition = arrEditCategory.indexOf(item);
							break;
						}
					}
				}

			}
			spinCategoryEdit.setSelection(selectedPosition);

			// Reads the selection back to set carePlanName for an existing plan. For a new plan,
			// carePlanName is set later by the category listener.
			SpinnerTextValueData data = SpinnerTextValueData.getSelectedItem(spinCategoryEdit);
			if(data == null){
				return;
			}
			carePlanName = data.text;
		}else{
			// A new plan reselects the category remembered in ActivityViewStateHolder, if one is
			// stored.
			if(!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.CAREPLANLISTCATEGORY))
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategoryEdit, ActivityViewStateHolder.CAREPLANLISTCATEGORY);
		}
	}

	/**
	 * Action for the date picker opened by the relative-consent adapter. The chosen date is
	 * forwarded back to that adapter.
	 */
	private static final String ACTION_AUTHORITYCONSENTDATETIME = "TAG_AUTHORITYCONSENTDATETIME";
	Button btnSave, btnCancel, btnReview, btnConsent, btnSaveConsent, btnSaveReview;
	CSpinner prepareby_spinner;
	/**
	 * The id the server returns for save 113. Consent and review saves use it when the plan's own
	 * CarePlanID is 0, which is always the case after saveData.
	 */
	int patientCarePlanId;
	int consentCarePlanTypeId;
	CarePlanRelativeConsentAdapter relativeConsentAdapter;
	LinearLayout llReviewContainer, llConsentContainer, llAssessmentContainer;
	Button btnAssessmentCarePlan;

	View.OnClickListener listenerAssessment = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Sends an empty code when the category list was never built. Otherwise it sends the
			// selected item's value to the main fragment's assessment navigation.
			String menuCode = "";
			if(arrEditCategory != null){
				menuCode = SpinnerTextValueData.getSelectedValue(spinCategoryEdit, arrEditCategory);
			}
			if(listener_CarePlanMainFragment != null){
				listener_CarePlanMainFragment.navigateToAssessment(menuCode);
			}
		}
	};
	View.OnClickListener listenerHistory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// History needs the static list of all care plans from CarePlanFragment plus a
			// selected plan. The dialog then filters by related assessment code, module record id
			// and plan type.
			if(CarePlanFragment.arrAllCarePlan == null || selectedCarePlan == null){
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.message_selectcareplantoviewhistory));
			}else{

				String relatedAssessmentCode = selectedCarePlan.RelatedAssessmentCode;
				int relatedModuleRecordID = selectedCarePlan.RelatedModuleRecordID;
				int carePlanTypeID = selectedCarePlan.CarePlanTypeID;
				DialogGeneralCarePlanHistory.newInstance(CarePlanFragment.arrAllCarePlan, relatedAssessmentCode, relatedModuleRecordID, carePlanTypeID, theResident)
					.show(getLifecycleActivity().getSupportFragmentManager(), "DialogGeneralCarePlanHistory");
			}
		}
	};

	View.OnClickListener listenerAssessmentContainer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each panel listener shows exactly one container and its matching save button, so
			// only that panel's data can be saved from the visible button.
			llAssessmentContainer.setVisibility(View.VISIBLE);
			llConsentContainer.setVisibility(View.GONE);
			llReviewContainer.setVisibility(View.GONE);
			btnSaveReview.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
			btnSaveConsent.setVisibility(View.GONE);
		}
	};

	View.OnClickListener listenerConsentContainer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			llAssessmentContainer.setVisibility(View.GONE);
			llConsentContainer.setVisibility(View.VISIBLE);
			llReviewContainer.setVisibility(View.GONE);
			btnSaveReview.setVisibility(View.GONE);
			btnSave.setVisibility(View.GONE);
			btnSaveConsent.setVisibility(View.VISIBLE);
		}
	};

	View.OnClickListener listenerReviewContainer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			llAssessmentContainer.setVisibility(View.GONE);
			llConsentContainer.setVisibility(View.GONE);
			llReviewContainer.setVisibility(View.VISIBLE);
			btnSaveReview.setVisibility(View.VISIBLE);
			btnSave.setVisibility(View.GONE);
			btnSaveConsent.setVisibility(View.GONE);
		}
	};

	TextView auth_consent_req_count_msg_text_view;
	TextView uploadfilename_textview, reviewbysaveid_hiddenview;
	TextView residentconsent_uploadeddocument_textview;
	View.OnLongClickListener onResidentConsentDocumentLongPressListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// Consumes the long press only for the two document controls. Any other view returns
			// false and keeps its default handling.
			if(view.getId() == R.id.uploaddocument_imageview){
				handleResidentConsentDocumentLongPressListener(view);
				return true;
			}else if(view.getId() == R.id.capturesignature_imageview){
				handleResidentConsentDocumentLongPressListener(view);
				return true;
			}
			return false;
		}
	};

	AdapterView.OnItemSelectedListener listenerEditCategoryChanged = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
			// Selections are ignored while the spinner is not activated. bindEditCategory
			// activates it before the adapter is set.
			if(!spinCategoryEdit.isActivated)
				return;

			SpinnerTextValueData data = SpinnerTextValueData.getSelectedItem(spinCategoryEdit);
			if(data == null){
				return;
			}
			String categoryCode = data.code;
			carePlanName = data.text;
			// The assessment button appears only for category codes SA and DA, compared on
			// data.code. bindEditCategory and saveData compare on data.value instead.
			if(CommonFunctions.ifStringsSame(categoryCode, "SA") || CommonFunctions.ifStringsSame(categoryCode, "DA")){
				btnAssessment.setVisibility(View.VISIBLE);
			}else{
				btnAssessment.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	RadioGroup.OnCheckedChangeListener listenerResidentInvolved = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			handleResidentInvolved();
		}
	};

	private void showConsent(){
	}

	private void showOrHideConsentButton(){
	}

	TextView last_closed_text_view, last_reviewed_text_view;
	View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The action string routes the result in onDateTimePicker1SetAction, where it is
			// compared case-insensitively. The current calendar is passed as the picker's starting
			// value.
			AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
					"ACTIION_ASSESSMENT_DATE",
					"Assessment Date",
					calSelectedAssessmentDate);
		}
	};

	View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
					"ACTIION_NEXT_REIVEW_DATE",
					"Next Review Date",
					calSelectedNextReviewDate);
		}
	};

	View.OnClickListener onSaveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// saveData validates again itself, so a failed check stops the save on either path.
			if(!validateData()){
				return;
			}
			saveData();
		}
	};

	View.OnClickListener onCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goToCarePlansList();
		}
	};
	/**
	 * Set only in saveData, when a review setting matches the selected category's id. They are
	 * only ever set to true, never cleared.
	 */
	boolean isSettingReview = false;
	boolean isEvaluation = false;

	boolean validateData(){

		boolean isValid = true;

		// The ALL entry is a placeholder and is rejected before any other check.
		String categoryCode = SpinnerTextValueData.getSelectedCode(spinCategoryEdit);

		if(CommonFunctions.ifStringsSame(categoryCode, "ALL")){
			String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(),
					R.string.label_careplantype);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMessage);
			return false;
		}
		// The date checks form one chain, so only the first failure is shown. For example, a past
		// date and an empty detail report only the date message.
		if(!CommonFunctions.isAssessmentDateToday(calSelectedAssessmentDate)){
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Date of Assessment must be today only ");
			isValid = false;
		}
		else if(CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtAssessmentDetail)))
		{
			String validationMessage = CommonFunctionValidations.getFieldValidationMessage(getLifecycleActivity(), R.string.assessment_detail);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMessage);
			isValid = false;
		}
		else if(!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)){
			String strMsg = getString(R.string.validation_invalidassessmentdate);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMsg);
			isValid = false;
		}
		// When the reviewer spinner is active and no next-review date is entered, the save stops
		// without a message.
		if(spinNextReviewBy.isActivated){
			if(CommonFunctions.isNullOrEmptyOrWhiteSpace(edtNextReviewDate)){
				return false;
			}
		}
		return isValid;
	}

	ArrayList<User> userList;

	void saveData(){
		if(!validateData()){
			return;
		}
		SpinnerTextValueData data = SpinnerTextValueData.getSelectedItem(spinCategoryEdit);
		if(data == null){
			return;
		}
		String menuCode = CommonFunctions.convertToString(data.code);

		categoryListSelectedValue = CommonFunctions.convertToString(data.value);
		String relatedAssesmentCode = "";
		int careplantypeid = 0;

		int selectedItemCode = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCategoryEdit));


		// Walks every review setting and needs mCarePlanReview to be non-null. A setting counts
		// only when its CarePlanID equals the numeric value of the selected category.
		for(int i=0; i< mCarePlanReview.size(); i++){
			if(selectedItemCode == mCarePlanReview.get(i).CarePlanID &&
					(CommonFunctions.isTrue(mCarePlanReview.get(i).IsReviewSetting))){
				isSettingReview = true;
				if(CommonFunctions.isTrue(mCarePlanReview.get(i).IsEvaluation)){
					isEvaluation = true;
				}
			}
		}

		// ML takes the plan type id from the category value. SA and DA take the related assessment
		// code from it. Any other code sends type 0 and an empty code.
		if(CommonFunctions.ifStringsSame(menuCode, "ML")){
			careplantypeid = CommonFunctions.getIntValue(categoryListSelectedValue);
		}
		else if(CommonFunctions.ifStringsSame(menuCode, "SA") || CommonFunctions.ifStringsSame(menuCode, "DA")){
			relatedAssesmentCode = categoryListSelectedValue;
		}

		// The indicator is hidden in onJSONResponse or onJSONError once request 113 completes.
		showProgressIndicator();
		SDMCarePlanContainer.SDMCarePlanSave sdmCarePlanSave = new SDMCarePlanContainer.SDMCarePlanSave(getLifecycleActivity());
		sdmCarePlanSave.saveObject = new SDMCarePlanContainer.DataContractCarePlan();
		// CarePlanID is always 0 here, so each save sends a new plan record.
		sdmCarePlanSave.saveObject.CarePlanID = 0;
		sdmCarePlanSave.saveObject.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
		sdmCarePlanSave.saveObject.AssessmentDetails = CommonFunctions.getEditTextValue(edtAssessmentDetail);
		sdmCarePlanSave.saveObject.Goals = CommonFunctions.getEditTextValue(edtGoals);
		if(rdoYes.isChecked())
			sdmCarePlanSave.saveObject.IsPersonInvolved = "Y";
		else
			sdmCarePlanSave.saveObject.IsPersonInvolved = "N";

		sdmCarePlanSave.saveObject.TreatmentPlan = CommonFunctions.getEditTextValue(edtTreatmentPlan);

		sdmCarePlanSave.saveObject.AdditionalInfo = CommonFunctions.getEditTextValue(edtAdditionalInfo);

		sdmCarePlanSave.saveObject.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		sdmCarePlanSave.saveObject.RelatedAssessmentCode = relatedAssesmentCode;
		// The module record id comes from a static field on the main fragment, not from this
		// fragment's arguments.
		sdmCarePlanSave.saveObject.RelatedModuleRecordID = CarePlanMainFragment.mAssessmentModuleRecordID;
		sdmCarePlanSave.saveObject.CarePlanTypeID = careplantypeid;

		sdmCarePlanSave.saveObject.NextReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
		sdmCarePlanSave.saveObject.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
		// The next-review user is kept only while the category spinner is activated.
		if(!spinCategoryEdit.isActivated){
			sdmCarePlanSave.saveObject.NextReviewByUserID = 0;
		}
		// A blank next-review field sends an empty date instead of the calendar value set above.
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(edtNextReviewDate.getText().toString())){
			sdmCarePlanSave.saveObject.NextReviewDate = "";
		}

		// These are kept for the consent save, which may run after the plan save replies.
		consentCarePlanTypeId = careplantypeid;
		careplanMenu = menuCode;
		// The plan just sent becomes the selected plan, so consent and review saves are allowed
		// once the reply arrives.
		selectedCarePlan = sdmCarePlanSave.saveObject;
		// Request code 113 routes the reply to the plan-save branch of onJSONResponse.
		JSONWebService.doSaveCarePlan(113, this, sdmCarePlanSave);
	}

	String careplanMenu;
	SDMCarePlanContainer.PatientCarePlanConsentDC consentCarePlanMaster;
	public SDMCarePlanContainer.PatientCarePlanConsentDC mConsentDataMaster;
	public ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> mDataContractCarePlanConsentByCarePlan;
	ArrayList<SDMCarePlanContainer.DataContractReview> mCarePlanReview;

	private void goToCarePlansList() {
		if(listener_CarePlanMainFragment != null){
			listener_CarePlanMainFragment.goToCarePlansList();
		}
	}

	void handleResidentInvolved(){
		// Answering yes requires endorsement. Save then stays disabled until hasEndorsed is true,
		// while answering no enables it at once.
		if(rdoYes.isChecked()) {
			isEndorsementRequired = true;
			if(hasEndorsed)
				CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
			else
				CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
		}
		else {
			isEndorsementRequired = false;
			CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
		}
		// imgEnorsement is null on the first call from onCreateView, because initEndorsement has
		// not bound it yet.
		if(imgEnorsement != null){
			if(isEndorsementRequired) {
				imgEnorsement.setVisibility(View.VISIBLE);
			}
			else{
				imgEnorsement.setVisibility(View.GONE);
			}
		}
	}

	void handleNextReviewTypeChanged(){

		// The option text from nextreviewoption_spinner_view plus the assessment date go to
		// calcNextReview. When it returns null, the previous next-review date and text stay
		// unchanged.
		String strReviewOption = nextreviewoption_spinner_view.getSelectedItem().toString();
		Calendar calNext = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, strReviewOption);
		if(calNext == null){
			return;
		}
		calSelectedNextReviewDate = calNext;

		nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
	}

	/*******************Endorsement*****************************/
	@Override
	public void onLoginForAcknowledgmentAction(int dialogId, int acknowledgeId, String username,
											   String displayName) {
		// The login dialog id is not checked. Any acknowledgment records the endorser, stamps the
		// current time and enables saving.
		hasEndorsed = true;
		hdReviewandendorsementusername1.setText(username);
		edtReviewandendorsementname1.setText(displayName);
		calEndorsementDateTime = Calendar.getInstance();
		String clientDateTime = CommonUtils.getFormattedDate(calEndorsementDateTime, CommonFunctions.getUserDateTimeFormat());
		edtReviewandendorsementdate1.setText(clientDateTime);
		imgEndorsement1Clear.setVisibility(View.VISIBLE);
		ltEndorsement.setVisibility(View.VISIBLE);
		CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
	}

	void initEndorsement(View v){
		// Binds the endorsement views and hides the endorsement panel. It then sets the save
		// button and icon from the current requirement and leaves hasEndorsed false.
		ltEndorsement = (LinearLayout) v.findViewById(R.id.ltEndorsement);
		edtReviewandendorsementname1 = (EditText) v.findViewById(R.id.edtReviewandendorsementname1);
		edtReviewandendorsementdate1 = (EditText) v.findViewById(R.id.edtReviewandendorsementdate1);
		hdReviewandendorsementusername1 = (EditText) v.findViewById(R.id.hdReviewandendorsementusername1);
		imgEndorsement1Clear = (ImageView) v.findViewById(R.id.imgEndorsement1Clear);
		imgEndorsementHide = (ImageView) v.findViewById(R.id.imgEndorsementHide);
		imgEnorsement = (ImageView) v.findViewById(R.id.imgEnorsement);
		ltEndorsement.setVisibility(View.GONE);

		if(isEndorsementRequired) {
			CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
			imgEnorsement.setVisibility(View.VISIBLE);
		}
		else {
			CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
			imgEnorsement.setVisibility(View.GONE);
		}

		imgEnorsement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endorseClicked();
			}
		});
		imgEndorsement1Clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEndorsement();
			}
		});
		imgEndorsementHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ltEndorsement.setVisibility(View.GONE);
			}
		});
		hasEndorsed = false;
	}

	void clearEndorsement(){
		// Clears the endorser and timestamp. Save is disabled again only when endorsement is still
		// required.
		hasEndorsed = false;
		hdReviewandendorsementusername1.setText("");
		edtReviewandendorsementname1.setText("");
		calEndorsementDateTime = null;
		edtReviewandendorsementdate1.setText("");
		imgEndorsement1Clear.setVisibility(View.GONE);
		if(isEndorsementRequired) {
			CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
		}
		else {
			CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
		}
	}

	void endorseClicked(){
		// A visible panel is simply hidden. Otherwise, if nobody has endorsed yet, the login
		// dialog opens and the panel stays hidden until onLoginForAcknowledgmentAction shows it.
		if(ltEndorsement.getVisibility() == View.VISIBLE){
			ltEndorsement.setVisibility(View.GONE);
		}
		else{
			ltEndorsement.setVisibility(View.VISIBLE);
			imgEndorsement1Clear.setVisibility(View.VISIBLE);
			if(!hasEndorsed) {
				LoginForEndorsementDialog.newInstance(DIALOG_LOGINFORENDORESEMENT, TAG, getResources().getString(R.string.label_witnesedBy)).show(getFragmentManager(), "LoginForEndorsement");
				ltEndorsement.setVisibility(View.GONE);
				imgEndorsement1Clear.setVisibility(View.GONE);
			}
		}
		// Afterwards the save button follows hasEndorsed alone, whatever isEndorsementRequired is.
		if(hasEndorsed)
			CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
		else
			CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The expanded text comes back in the RESULT extra and is trimmed. With no data it stays
		// null.
		String result = data != null ? data.getStringExtra("RESULT") : null;
		if (result != null)
			result = result.trim();

		// request codes 1 to 4 are used by onExpandEditText
		if(currentSelectedEditText != null &&
				(requestCode == 1 ||
				requestCode == 4 ||
				requestCode == 2 ||
				requestCode == 3)){
			setTextToEditText(result);
		}

		// The super call comes after the edit-text write-back and before the picker result is
		// handled.
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful picker result is used. The URI is stored in the upload control's tag,
		// where validateConsent, saveConsent and the upload read it.
		if(requestCode == INTENT_RESIDENTCONSENT_UPLOADDOCUMENT && resultCode == Activity.RESULT_OK) {
			if(data == null)
				return;
			String fileUri = data.getData().toString();
			String filename = MediaUtilFunctions.getFileNameFromURLString(fileUri, getLifecycleActivity());
			uploaddocument_imageview.setTag(R.string.tag_filepath, fileUri);
			uploadfilename_textview.setText(filename);
		}
	}

	private static final String ACTION_RESIDENTCONSENTDATE = "ACTION_RESIDENTCONSENTDATE";
	/**
	 * These default to the current moment. The consent date and the review date are sent from
	 * these calendars even when the user never opens a picker.
	 */
	Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
	Calendar residentConsentDateTimeCalendar = Calendar.getInstance();
	Calendar reviewDateTimeCalendar = Calendar.getInstance();

	/**
	 * These three messages, with a fixed info string, make up the text of the consent info dialog.
	 */
	private String mResidentConsentAssessmentMessage = "";
	private String mConsentOptionMessage = "";
	private String mResidentConsentNotes = "";
	/**
	 * Passed as the assessment form id when naming the reviewer's signature upload.
	 */
	private int mLoadedFormAssessmentID;


	/**
	 * NONE blocks a consent save. RESIDENT requires an attachment and sends flag Y. AUTHORITY
	 * requires chosen authorised persons and sends flag N.
	 */
	private enum eConsentByAssessmentMaster{
		NONE,
		RESIDENT,
		AUTHORITY
	}

	@Override
	public void onDateTimePicker1SetAction(Calendar calDateTime, String action) {
		// An assessment date change also recalculates the next-review date from the new date.
		if(action.equalsIgnoreCase("ACTIION_ASSESSMENT_DATE")){
			calSelectedAssessmentDate = calDateTime;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate , CommonFunctions.getUserDateFormat()));
			handleNextReviewTypeChanged();
			return;
		}
		if(action.equalsIgnoreCase("ACTIION_NEXT_REIVEW_DATE")){
			calSelectedNextReviewDate = calDateTime;
			// The chosen next-review date is shown with the date-time format in
			// nextreview_edit_text.
			nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
			return;
		}
		if(action.equalsIgnoreCase(ACTION_RESIDENTCONSENTDATE)){
			residentConsentDateTimeCalendar = calDateTime;
			residentconsentdatetime_edit_text.setText(CommonUtils.getFormattedDate(residentConsentDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
			return;
		}
		// The adapter asked for this date, so it receives the value and stores it on its pending
		// row.
		if(action.equalsIgnoreCase(ACTION_AUTHORITYCONSENTDATETIME)){
			if(relativeConsentAdapter != null){
				relativeConsentAdapter.notifyConsentDateSelected(calDateTime);
			}
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String action) {

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
		// A reply arriving after the fragment is detached is dropped before it touches any views.
		if(!isAdded()){
			return;
		}
		hideProgressIndicator();
		if(113 == requestCode){
			Gson gson = new Gson();
			ResponseModel.SaveRecordReturnsLong result = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
			// A positive Result is the saved plan's id. Zero or less is treated as a failed save
			// and changes nothing.
			if(result.Result > 0){
				updateAssessmentFormCarePlanStatus(categoryListSelectedValue);

				CarePlanFragment.HasPendingCarePlanReLoad = true;
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
				btnConsent.setVisibility(View.VISIBLE);
				patientCarePlanId = CommonFunctions.getIntValue(result.Result);
				// When plan-level consent records exist, each one whose CarePlanID equals
				// selectedCarePlan.CarePlanID opens resident consent and shows review. After
				// saveData that CarePlanID is 0.
				if(mDataContractCarePlanConsentByCarePlan.size() > 0) {
					for(int i = 0; i < mDataContractCarePlanConsentByCarePlan.size(); i++) {
						if (CommonFunctions.getIntValue(selectedCarePlan.CarePlanID) == CommonFunctions.getIntValue(mDataContractCarePlanConsentByCarePlan.get(i).CarePlanID) ) {
							toggleResidentRelativeConsent(true, false);
							btnReview.setVisibility(View.VISIBLE);
							handleReviewVisibily(carePlanName);
						}
					}
				}
				else {
					// With no plan-level consents, flag 3 plus authority consent shows the
					// authority panel, showing review only when there are no authorities. Flag 3
					// with patient consent shows the resident panel. Any other flag shows the
					// resident panel, hides consent and shows review.
					if(mConsentDataMaster.ConsentOptionFlag == 3) {
						if(mConsentDataMaster.IsPatientAuthorityGiveConsent.equalsIgnoreCase("Y")){
							if(mConsentDataMaster.CarePlanConsentAuthorityList.size() == 0) {
								btnReview.setVisibility(View.VISIBLE);
								handleReviewVisibily(carePlanName);
							}
							toggleResidentRelativeConsent(false,true);
							// bindConsentMaster resets and re-applies the consent panels from the
							// master flags, with patient consent checked before authority consent.
							handleDataLoad();
						} else if(mConsentDataMaster.IsPatientGiveConsent.equalsIgnoreCase("Y")){
							toggleResidentRelativeConsent(true,false);
						}
					} else {
						toggleResidentRelativeConsent(true,false);
						btnConsent.setVisibility(View.GONE);
						btnReview.setVisibility(View.VISIBLE);
						handleReviewVisibily(carePlanName);
					}
				}
				// Static flags telling the choking and general risk activities that a care plan
				// was saved.
				ChokingActivity.IsSuccess = true;
				GeneralRiskAssessmentActivity.IsSuccess = true;
			}
		}
		else if(264 == requestCode){
			Gson gson = new Gson();
			ResponseModel.SaveRecordReturnsLong result = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
			if(result == null){
				return;
			}
			// After the consent record is saved, any resident attachment is uploaded, then review
			// becomes available.
			if(result.Result > 0){
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
				uploadResidentConsentDocument();
				btnReview.setVisibility(View.VISIBLE);
				handleReviewVisibily(carePlanName);
			}
		}
		else if(265 == requestCode){
			Gson gson = new Gson();
			ResponseModel.SaveRecordReturnsLong result = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
			if(result == null){
				return;
			}
			if(result.Result > 0){
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
				// The reviewer signature, if one exists, is uploaded before the fragment returns
				// to the plan list.
				uploadReviewSignedDocument(mLoadedFormAssessmentID);
				btnSaveReview.setVisibility(View.GONE);
				goToCarePlansList();
			}
		}
		else if(524 == requestCode){
			Gson gson = new Gson();
			ResponseModel.SaveRecordReturnsLong result = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
			// The GAF and disability-scale lists are marked for refresh whatever the parsed result
			// says.
			GAFListFragment.isRefresh = true;
		}
		else if(335 == requestCode){
			Gson gson = new Gson();
			ResponseModel.SaveRecordReturnsLong result = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
			DisabilityScaleListFragment.isRefresh = true;
		}

	}

	@Override
	public void onJSONParse(int otherData, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		// Errors only hide the indicator. No message is shown and no state is rolled back.
		hideProgressIndicator();
	}

	@Override
	public void pickCarePlanRelativeConsentDateTime() {
		// Opens the date-time picker for the adapter. The chosen value returns through
		// ACTION_AUTHORITYCONSENTDATETIME, starting from the current time.
		AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
				ACTION_AUTHORITYCONSENTDATETIME,
				getString(R.string.label_datetime),
				Calendar.getInstance());
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		// Activation of a spinner rebinds its list, so the reviewer list is built only when there
		// is one to show.
		if(spinner == spinNextReviewBy){
			bindNextReviewBy();
		}
		else if(spinner == prepareby_spinner){
			bindPrepareBy();
		}
	}

	private void bindPrepareBy(){
	}

	void bindNextReviewBy(){

		// Does nothing until the branch users have been parsed. onParse calls this again once
		// userList is set.
		if(userList == null){
			return;
		}

		SpinnerHelper spinnerHelper = new SpinnerHelper();
		ArrayList<SpinnerTextValueData> arrPrepareBy = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);

		// The adapter receives the spinner's activation state, so a newly activated spinner is
		// built in its active mode.
		SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrPrepareBy, spinNextReviewBy.isActivated);
		spinNextReviewBy.setAdapter(spinnerSimpleTextAdapter);
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive primitive, String webServiceMethodName, int otherData) {
		if(!isAdded()){
			return;
		}
		// Only the branch-user load (106) is handled. A null status or body is ignored, otherwise
		// parsing runs in ParserGetUserListRecord, which reports back through onParse.
		if(otherData == 106){
			// loading users in branch is done
			if(responseStatus == null || soapObject == null){
				return;
			}
			new ParserGetUserListRecord(soapObject, otherData, this).execute();
		}
	}

	@Override
	public void onParse(int otherData, Response response) {

		if(!isAdded()){
			return;
		}
		if(106 == otherData){

			if(response == null){
				return;
			}
			ResponseGetUserListRecord result = (ResponseGetUserListRecord) response;
			if(result != null){
				// Stores the users for later spinner rebinding and binds the reviewer spinner at
				// once.
				this.userList = result.getListUsers();
				bindNextReviewBy();
				bindPrepareBy();
			}
		}
	}

	@Override
	public void onError(int otherData, MobiException e) {
		if(!isAdded()){
			return;
		}
		hideProgressIndicator();
	}

	@Override
	public void CaptureSignatureDialogDone(String signatureFor, Intent intentData) {
		// The image path is stored in the signature control's tag, where validateConsent and
		// uploadResidentConsentDocument read it.
		String path = intentData.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
		if(CommonFunctions.ifStringsSame(signatureFor, SIGNFORFEATUREIDENFIER_RESIDENTCONSENT)){
			capturesignature_imageview.setTag(R.string.tag_filepath, path);
		}
	}

	@Override
	protected void handleNetworkModeChanged() {
		try{
			// Any failure in the base class's network-mode handling goes to ExceptionHelper
			// instead of propagating.
			super.handleNetworkModeChanged();
		}catch (Exception e){
			ExceptionHelper.HandleException(e);
		}
	}

	/**
	 * Generated in saveConsent and reused by uploadResidentConsentDocument, so the uploaded file
	 * carries the name saved with the consent record.
	 */
	private String mAttachmentSaveConsentFileName = "";

	private void attachListener(){
		nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

		nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);

		residentconsentdatetime_image_view.setOnClickListener(onResidentConsentDateClickListener);

		uploaddocument_imageview 		 .setOnClickListener(onResidentConsentDocumentClickListener);
		capturesignature_imageview.setOnClickListener(onResidentConsentDocumentClickListener);

		uploaddocument_radiobutton.setOnClickListener(listenerResidentConsentUploadOption);
		createsignature_radiobutton.setOnClickListener(listenerResidentConsentSignOption);

		uploaddocument_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
		capturesignature_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);

		btnSaveConsent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConsent();
			}
		});
		btnSaveReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReview();
			}
		});
		consentinfo_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Combines the capacity message, the resident consent notes and the consent option
				// description set by toggleResidentRelativeConsent and bindConsentMaster.
				String msg = mResidentConsentAssessmentMessage + "\n\n" + mResidentConsentNotes + "\n" + mConsentOptionMessage + "\n\n" +
						getString(R.string.info_careplanresidentconsent) + "\n";
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),
						"",
						msg,
						"",
						"OK",
						false);
			}
		});

		review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoginForReview();
			}
		});

		residentconsent_uploadeddocument_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isAdded()){
					return;
				}
				// Opens the previously saved consent document from the URL that preFillAssessment
				// stored in the tag.
				String documentUrl = CommonFunctions.convertToString(residentconsent_uploadeddocument_textview.getTag(R.string.tag_filepath));
				Uri uri = Uri.parse(documentUrl);
				new MediaUtilFunctions().showDocPreview(uri, getLifecycleActivity(), true, "");
			}
		});

		residentconsent_uploadeddocument_edit_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Editing switches from the saved document view to the attachment controls so a
				// new consent can be recorded.
				residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
				residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
			}
		});
	}

	View.OnClickListener onResidentConsentDocumentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.uploaddocument_imageview){
				handleResidentConsentUploadDocumentSelectListener(v);
			}
			else if(v.getId() == R.id.capturesignature_imageview){
				handleResidentConsentSignListener(v);
			}
		}
	};

	View.OnClickListener listenerResidentConsentUploadOption = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// do not process if select option is selecct already
			if(!uploaddocument_radiobutton.isChecked()){
				return;
			}
			toggleResidentConsentDocumentOption(true, false);
		}
	};

	private void toggleResidentConsentDocumentOption(boolean isUploadDocumentSelected, boolean isCreateSignatureSelected){
		// All three controls are hidden first, so exactly one option's controls show, or none. The
		// other radio is unchecked by hand to keep the choice exclusive.
		capturesignature_imageview.setVisibility(View.INVISIBLE);
		uploaddocument_imageview.setVisibility(View.INVISIBLE);
		uploadfilename_textview.setVisibility(View.INVISIBLE);
		if(isUploadDocumentSelected){
			uploaddocument_imageview.setVisibility(View.VISIBLE);
			createsignature_radiobutton.setChecked(false);
			uploadfilename_textview.setVisibility(View.VISIBLE);
		}else if(isCreateSignatureSelected){
			capturesignature_imageview.setVisibility(View.VISIBLE);
			uploaddocument_radiobutton.setChecked(false);
		}
	}

	View.OnClickListener listenerResidentConsentSignOption = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// do not process if select option is selecct already
			if(!createsignature_radiobutton.isChecked()){
				return;
			}
			toggleResidentConsentDocumentOption(false, true);
		}
	};

	AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			handleNextReviewTypeChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	View.OnClickListener onResidentConsentDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
					ACTION_RESIDENTCONSENTDATE,
					getString(R.string.label_datetime),
					residentConsentDateTimeCalendar);
		}
	  };

	/**
	 * Codes sent as reviewByType: S for a signature review and U for a login review.
	 */
	public final String REVIEWBYSIGNATURE = "S";
	public final String REVIEWBYUSERNAME = "U";

	/**
	 * The reviewer ids allowed to approve, passed unchanged to the review dialog's restriction.
	 */
	public String mAllowedREviewerIDs;

	private void saveConsent(){

		if(!isAdded()){
			return;
		}
		if(selectedCarePlan == null){
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.message_selectcareplan));
			return;
		}

		ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> selectedConsentList = null;
		ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> removedConsentList = null;
		// Without an adapter, both lists stay null. validateConsent then rejects authority mode,
		// and resident mode sends no lists.
		if(relativeConsentAdapter != null){
			selectedConsentList = relativeConsentAdapter.getSelectedConsent();
			removedConsentList = relativeConsentAdapter.getDeletedConsent();
		}
		if(!validateConsent(selectedConsentList)){
			return;
		}

		String attachmentName = "";
		// The saved name is a unique id, an underscore and the file name. For example, id abc and
		// picked file plan.pdf give abc_plan.pdf, and a signature uses the dialog's default file
		// name.
		if(createsignature_radiobutton.isChecked()) {
			attachmentName = CommonFunctions.getUniqueID() + "_" + CaptureSignatureDialog.DEFAULT_FILENAME;
		}
		else if(uploaddocument_radiobutton.isChecked()) {
			String uploadPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
			String filename = MediaUtilFunctions.getFileNameFromURLString(uploadPath, getLifecycleActivity());
			attachmentName = CommonFunctions.getUniqueID() + "_" + filename;
		}

		String _ConsentByPatientFlag = "";
		// The flag sent is "Y" for resident consent and "N" for authority consent; validateConsent
		// has already refused a save with no consent mode.
		if(consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT){
			_ConsentByPatientFlag = "Y";
		}
		else if(consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY){
			_ConsentByPatientFlag = "N";
		}
		mAttachmentSaveConsentFileName = attachmentName;

		SDMCarePlanContainer.SDMCarePlanConsentSave sdmCarePlanConsentSave = new SDMCarePlanContainer.SDMCarePlanConsentSave(getLifecycleActivity());
		sdmCarePlanConsentSave.patientReferenceNo = theResident.getPatientReferenceNo();
		if(selectedCarePlan != null){
			sdmCarePlanConsentSave.carePlanTypeID = selectedCarePlan.CarePlanTypeID;
			sdmCarePlanConsentSave.carePlanName = carePlanName;
			// A plan saved in this fragment has CarePlanID 0, so the id returned by save 113 is
			// used instead.
			if(selectedCarePlan.CarePlanID == 0){
				sdmCarePlanConsentSave.patientCarePlanID = patientCarePlanId;
			}else{
				sdmCarePlanConsentSave.patientCarePlanID = CommonFunctions.getIntValue(selectedCarePlan.CarePlanID);
			}
		}else{
			sdmCarePlanConsentSave.carePlanTypeID = consentCarePlanTypeId;
			sdmCarePlanConsentSave.carePlanName = carePlanName;
			sdmCarePlanConsentSave.patientCarePlanID = patientCarePlanId;
		}
		sdmCarePlanConsentSave.consentByPatientFlag = _ConsentByPatientFlag;
		sdmCarePlanConsentSave.patientConsentDateTime   = CommonUtils.converClienttoServer(residentConsentDateTimeCalendar);
		sdmCarePlanConsentSave.patientAttachedDocumentName = attachmentName;

		// Flag N (authority) sends the selected and deleted authorised persons as JSON lists.
		// Resident consent sends an empty authority list.
		if(CommonFunctions.isFalse(_ConsentByPatientFlag)) {
			Gson gson = new Gson();
			if (selectedConsentList != null) {
				String _jsonSelectedConsentList = gson.toJson(selectedConsentList);
				sdmCarePlanConsentSave.patientAuthorityList = _jsonSelectedConsentList;
			}

			if (removedConsentList != null) {
				String _jsonDeletedConsentList = gson.toJson(removedConsentList);
				sdmCarePlanConsentSave.deletedPatientAuthorityList = _jsonDeletedConsentList;
			}
		}else {
			sdmCarePlanConsentSave.patientAuthorityList = "";
		}

		// The request is sent only when the consent master lists at least one authorised person,
		// in either consent mode. Otherwise a message is shown.
		if(mConsentDataMaster.CarePlanConsentAuthorityList.size() > 0) {
			showProgressIndicator();
			JSONWebService.doSaveCarePlanConsentRecord(264, this, sdmCarePlanConsentSave);
		} else {
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.message_authorised_person_list));
		}
	}

	private void saveReview(){
		if(!isAdded()){
			return;
		}
		if(selectedCarePlan == null){
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(),  getString(R.string.message_selectcareplan));
			return;
		}
		if(!validateReview()){
			return;
		}
		SDMCarePlanContainer.SDMCarePlanReviewSave sdmCarePlanReviewSave = new SDMCarePlanContainer.SDMCarePlanReviewSave(getLifecycleActivity());
		sdmCarePlanReviewSave.patientReferenceNo = theResident.getPatientReferenceNo();
		// The plan id is resolved the same way as in saveConsent, falling back to the
		// server-returned id for a plan saved here.
		sdmCarePlanReviewSave.CarePlanTypeID = CommonFunctions.getIntValue(selectedCarePlan.CarePlanTypeID);
		if(selectedCarePlan.CarePlanID == 0){
			sdmCarePlanReviewSave.PatientCarePlanID = patientCarePlanId;
		}else{
			sdmCarePlanReviewSave.PatientCarePlanID = CommonFunctions.getIntValue(selectedCarePlan.CarePlanID);
		}
		sdmCarePlanReviewSave.carePlanName = carePlanName;
		sdmCarePlanReviewSave.reviewByUsername = CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview);
		sdmCarePlanReviewSave.reviewByDateTime = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
		// Maps the confirmation method chosen in the review dialog to S or U. Any other method
		// sends an empty type.
		sdmCarePlanReviewSave.reviewByType = (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign ? REVIEWBYSIGNATURE :
			mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Login ?
				REVIEWBYUSERNAME : "");
		sdmCarePlanReviewSave.Evaluation = edtEvaluation.getText().toString();

		// Request 265 replies in onJSONResponse, which uploads the signature and returns to the
		// list.
		JSONWebService.doSaveCarePlanReviewRecord(265, this, sdmCarePlanReviewSave);
	}

	boolean validateReview(){

		// The hidden view holds the reviewer's username, set only by ConfirmByUserDone. An empty
		// value means no reviewer has confirmed yet.
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview))){
			String validationMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), (R.string.validation_reviewer));
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMsg);
			return false;
		}
		return true;
	}

	private String mReviewUserSignDocumentPath = "";
	private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;

	@Override
	public void ConfirmByUserDone(int dialogId,
								  ConfirmByUserDialog.eConfirmByUserMethod eConfirmByUserMethod,
								  ResponseLoginUser user, String signatureImagePath) {
		// Only the review dialog with a logged-in user is accepted. Its display name, the current
		// time, the username and any signature path are stored for saveReview.
		if(!isAdded()){
			return;
		}
		if(dialogId == DIALOG_LOGINFORREVIEW){

			if(user != null){

				review_reviewername_edit_text.setText(user.UserDisplayName);
				reviewDateTimeCalendar = Calendar.getInstance();
				review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar,
						CommonFunctions.getUserDateTimeFormat()));
				reviewbysaveid_hiddenview.setText(user.getUserName());

				mReviewUserSignDocumentPath = signatureImagePath;
				mReviewByUserMethod = eConfirmByUserMethod;
			}
		}
	}

	ListView relativeconsent_listview;
	ViewGroup relativeconsent_viewgroup, residentconsent_viewgroup;
	// we shall be able enable one view only
	private void toggleResidentRelativeConsent(boolean isResident, boolean isRelativeConsent){
		// Both panels are hidden and the mode reset first. Resident wins when both flags are true,
		// and the capacity message follows whichever mode is chosen.
		relativeconsent_viewgroup.setVisibility(View.GONE);
		residentconsent_viewgroup.setVisibility(View.GONE);

		consentByAssessmentMaster = eConsentByAssessmentMaster.NONE;
		// set global message for resident capacity and consent option
		mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_notdone, theResident.getPatientName());
		if(isResident){
			residentconsent_viewgroup.setVisibility(View.VISIBLE);
			consentByAssessmentMaster = eConsentByAssessmentMaster.RESIDENT;
			mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_capable, theResident.getPatientName());
		}
		else if(isRelativeConsent){
			relativeconsent_viewgroup.setVisibility(View.VISIBLE);
			consentByAssessmentMaster = eConsentByAssessmentMaster.AUTHORITY;
			mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_incapable, theResident.getPatientName());
		}
	}

	eConsentByAssessmentMaster consentByAssessmentMaster;
	ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList = new ArrayList<>();

	private void bindRelativeConsent(){
		// The list is built once from the master, with authority names decrypted. Later calls keep
		// the existing list and its selections, and only rebuild the adapter.
		if(relativeConsentList.size() == 0){
			if(mConsentDataMaster != null && mConsentDataMaster.CarePlanConsentAuthorityList != null){
				CryptLib cryptLib = CryptHelper.getCryptLibObj();
				relativeConsentList.clear();
				for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item: mConsentDataMaster.CarePlanConsentAuthorityList){
					SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent consent = new SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent();
					consent.AuthorityName = cryptLib.decrypt(item.AuthorityName);
					consent.PatientAuthorityID = item.PatientAuthorityID;
					relativeConsentList.add(consent);
				}
			}
		}

		// The old adapter is detached before a fresh one is attached over the same list.
		relativeconsent_listview.setAdapter(null);
		relativeConsentAdapter = new CarePlanRelativeConsentAdapter(getLifecycleActivity(), relativeConsentList, this);
		relativeconsent_listview.setAdapter(relativeConsentAdapter);
	}

	ImageView residentconsentdatetime_image_view, nextreviewdatetime_image_view, consentinfo_image_view,review_reviewer_imageview,
			 uploaddocument_imageview,capturesignature_imageview, residentconsent_uploadeddocument_edit_imageview ;
	ViewGroup residentconsent_viewmode_viewgroup, residentconsent_writemode_viewgroup;
	RadioButton uploaddocument_radiobutton, createsignature_radiobutton;
	EditText nextreview_edit_text, residentconsentdatetime_edit_text, review_reviewerdate_edit_text, review_reviewername_edit_text;
	Spinner  nextreviewoption_spinner_view;

	CSpinner spinNextReviewBy;

	private void showConsentButtonBasedOnSetting(String usedFlag){

		btnConsent.setVisibility(View.VISIBLE);

		// The consent option flag is read from the button's tag, set in bindConsentMaster. For
		// flags 1 and 3, a true used flag hides consent and otherwise a selected plan shows it.
		// Other flags leave it visible.
		int consentOptionFlag = CommonFunctions.getIntValue(btnConsent.getTag(R.string.tag_consentoptionflag));
		boolean hasPendingCarePlan = selectedCarePlan == null ? false : true;

		if(consentOptionFlag == 3){
			if(CommonFunctions.isTrue(usedFlag)){
				btnConsent.setVisibility(View.GONE);
			}else if(hasPendingCarePlan){
				btnConsent.setVisibility(View.VISIBLE);
			}
		}else if(consentOptionFlag == 1){
			if(CommonFunctions.isTrue(usedFlag)){
				btnConsent.setVisibility(View.GONE);
			}else if(hasPendingCarePlan){
				btnConsent.setVisibility(View.VISIBLE);
			}
		}
	}

	private void selectDefaultPrepareBy(SDMCarePlanContainer.DataContractDynamicCarePlanHeader headerData, boolean forceBind){
		try{
			// The logged-in user is preselected when forced or when the header has no history. Any
			// failure is swallowed.
			if(forceBind || headerData == null || headerData.HistoryList == null || headerData.HistoryList.size() == 0){
				ResponseLoginUser userDetail = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
				if(userDetail != null){
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(prepareby_spinner, CommonFunctions.convertToString(userDetail.getUserId()));
				}
			}
		}catch (Exception e){
		}
	}

	private void preFillAssessment(){


		// runOnUiThread runs at once when already on the UI thread, so by the next line
		// bindConsentMaster has filled relativeConsentList from the master.
		handleDataLoad();
		if(mConsentDataMaster.CarePlanConsentAuthorityList != null && relativeConsentList != null ) {
			for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent AuthorityConsentByCarePlan : mConsentDataMaster.CarePlanConsentAuthorityList) {
				for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent AuthorityList : relativeConsentList) {
					// Copies the saved per-person consent details onto the entries with the same
					// PatientAuthorityID and marks them selected. bindRelativeConsent then
					// rebuilds the adapter to show them.
					if (AuthorityConsentByCarePlan.PatientAuthorityID == AuthorityList.PatientAuthorityID) {
						AuthorityList.CarePlanConsentDetailID = AuthorityConsentByCarePlan.CarePlanConsentDetailID;
						AuthorityList.ClientIsSelected = true;
						AuthorityList.MethodOfDiscussionID = AuthorityConsentByCarePlan.MethodOfDiscussionID;
						AuthorityList.Remarks = CommonFunctions.convertToString(AuthorityConsentByCarePlan.Remarks);
						AuthorityList.ConsentDateTime = AuthorityConsentByCarePlan.ConsentDateTime;
						AuthorityList.IsApproved = CommonFunctions.convertToString(AuthorityConsentByCarePlan.IsApproved);
					}
				}
			}
			bindRelativeConsent();
		}
		residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
		residentconsent_writemode_viewgroup.setVisibility(View.GONE);
		residentconsent_uploadeddocument_textview.setText("");
		residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, "");
		// Consent counts as recorded when ConsentFlag is either a true or a false value.
		// ConsentFlag must be non-null, as it is trimmed here.
		boolean consentAvailable = CommonFunctions.isTrue(selectedCarePlan.ConsentFlag.trim()) ||
				 CommonFunctions.isFalse(selectedCarePlan.ConsentFlag.trim())? true :false;

		if(consentAvailable){
			residentconsent_viewmode_viewgroup.setVisibility(View.VISIBLE);
			String consentDocumentName = CommonFunctions.convertToString(selectedCarePlan.ConsentDocumentName);

			String consentDate = CommonUtils.convertServerDateTimeStringToClientString(selectedCarePlan.ConsentDate);

			String consentDocumentURL = CommonFunctions.convertToString(selectedCarePlan.ConsentDocumentURL);
			String lastConsentText = consentDocumentName + " - " + consentDate;
			residentconsent_uploadeddocument_textview.setText(CommonUIFunctions.getUnderlineSpannableString(lastConsentText));
			residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, consentDocumentURL);
			residentConsentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(selectedCarePlan.ConsentDate);
			// Goes through the date dispatcher so the saved consent date appears in the date-time
			// field with the user's format.
			onDateTimePicker1SetAction(residentConsentDateTimeCalendar, ACTION_RESIDENTCONSENTDATE);
		}else {
			residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
		}


		// Uses carePlanName, which bindEditCategory already set for an existing plan.
		handleReviewVisibily(carePlanName);
	}

	boolean validateConsent(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> selectedConsentList){

		// A null or NONE mode means neither consent panel was opened, so the user is asked to
		// choose who gives consent.
		if(consentByAssessmentMaster == null || consentByAssessmentMaster == eConsentByAssessmentMaster.NONE){
			String validationMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), (R.string.validation_consentby));
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMsg);
			return false;
		}

		if(consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT){

			boolean isAttachmentAvailable = createsignature_radiobutton.isChecked() || uploaddocument_radiobutton.isChecked() ? true : false;

			String signPath = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
			String documentPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
			// Either stored path counts, whichever option is checked. The check fails only when
			// both the signature and the document tags are empty.
			boolean hasValue = CommonFunctions.isNullOrEmpty(signPath) && CommonFunctions.isNullOrEmpty(documentPath) ? false : true;
			if(!hasValue){
				isAttachmentAvailable = false;
			}
			if(!isAttachmentAvailable){
				String validationMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), (R.string.validation_attachment));
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMsg);
				return false;
			}
		}

		if(consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY){

			// At least one authorised person must be selected. Each one then needs a discussion
			// method (0 means none chosen) and a non-blank consent date-time.
			if(selectedConsentList == null || selectedConsentList.size() == 0){
				String validationMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), (R.string.validation_authorizeperson));
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMsg);
				return false;
			}
			for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent relativeConsent: selectedConsentList){

				if(relativeConsent.MethodOfDiscussionID == 0){
					String validationMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), (R.string.careplan_relativeconsent_methodofdiscussion));
					AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMsg);
					return false;
				}
				if(CommonFunctions.isNullOrEmptyOrWhiteSpace(relativeConsent.ConsentDateTime)){
					String validationMsg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), (R.string.label_datetime));
					AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMsg);
					return false;
				}
			}
		}

		return true;
	}

	/*****************EditText expand***************/
	public void onExpandEditText(View v, int Request) {
		// Opens the full-screen editor with the current text, cursor position and input type. The
		// result returns under the same request code to onActivityResult, which writes it back
		// through setTextToEditText.
		currentSelectedEditText = (EditText) v;

		Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getLifecycleActivity().startActivityFromFragment(this, intent, Request);
		// Passing zero for both animations makes the editor open without a transition.
		getLifecycleActivity().overridePendingTransition(0, 0);
	}

	EditText currentSelectedEditText;

	public void setTextToEditText(String result) {
		// Resets the other edit fields first, then shows the returned text with a visible cursor
		// and the focused outline.
		resetEditFields();
		currentSelectedEditText.setText(result);
		currentSelectedEditText.setCursorVisible(true);
		currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
	}

	View.OnClickListener listenerEdit= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each expandable field has its own request code (1, 4 or 2), all within the range
			// onActivityResult routes back.
			switch (v.getId()) {
				case R.id.edtEventName:
					onExpandEditText(v, 1);
					break;
				case R.id.edtDescription:
					onExpandEditText(v, 4);
					break;
				case R.id.edtLocation:
					onExpandEditText(v, 2);
					break;

			}
		}
	};

	public void resetEditFields() {
	}

	public void handleReviewVisibily(String careplanname) {
		for(int i=0; i< mCarePlanReview.size(); i++){
			// Matches the review setting by description, case-insensitively. For example, a name
			// of "Mobility" matches a description of "MOBILITY". A match with review enabled shows
			// review, and the evaluation box too when evaluation is on, prefilled from the plan.
			if(careplanname!= null && careplanname.equalsIgnoreCase(String.valueOf(mCarePlanReview.get(i).CarePlanDescription))){
				if(CommonFunctions.isTrue(mCarePlanReview.get(i).IsReviewSetting)) {
					btnReview.setVisibility(View.VISIBLE);
					if(CommonFunctions.isTrue(mCarePlanReview.get(i).IsEvaluation)){
						llEvaluation.setVisibility(View.VISIBLE);
						if(selectedCarePlan != null){
							edtEvaluation.setText(selectedCarePlan.Evaluation);
						}
					}
				}
				else{
					// A matching setting with review disabled hides the button.
					if(btnReview.getVisibility() == View.VISIBLE){
						btnReview.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void handleDataLoad() {
		if(!isAdded()){
			return;
		}
		// The binding always runs on the UI thread, since it changes views.
		getLifecycleActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindConsentMaster();
			}
		});
	}

	private void bindConsentMaster(){

		// Starts from no consent mode and flag 0. With no master, nothing more is shown and
		// validateConsent will refuse a consent save.
		toggleResidentRelativeConsent(false, false);
		auth_consent_req_count_msg_text_view.setText("");
		btnConsent.setTag(R.string.tag_consentoptionflag, 0);
		if(mConsentDataMaster == null){
			return;
		}
		btnConsent.setTag(R.string.tag_consentoptionflag, mConsentDataMaster.ConsentOptionFlag);
		// Each option flag value picks its matching description string for the consent info
		// dialog. An unknown value keeps the previous message.
		if(mConsentDataMaster.ConsentOptionFlag == 1){
			mConsentOptionMessage = getString(R.string.consentoption_adhoc_description);
		}else if(mConsentDataMaster.ConsentOptionFlag == 2){
			mConsentOptionMessage = getString(R.string.consentoption_periodic_description);
		}else if(mConsentDataMaster.ConsentOptionFlag == 4){
			mConsentOptionMessage = getString(R.string.consentoption_notrequired_description, theResident.getPatientName());
		}else if(mConsentDataMaster.ConsentOptionFlag == 3){
			mConsentOptionMessage = getString(R.string.consentoption_everycareplanchange_description, theResident.getPatientName());
		}else if(mConsentDataMaster.ConsentOptionFlag == 5){
			mConsentOptionMessage = getString(R.string.consentoption_consent_notrequired, theResident.getPatientName());
		}
		mResidentConsentNotes = "";
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mConsentDataMaster.ResidentConsentNotes)){
			mResidentConsentNotes = mConsentDataMaster.ResidentConsentNotes;
		}

		boolean showPatientConsent = CommonFunctions.isTrue(mConsentDataMaster.IsPatientGiveConsent);
		boolean showRelativeConsent = CommonFunctions.isTrue(mConsentDataMaster.IsPatientAuthorityGiveConsent);

		// Patient consent is checked first, so when both flags are true only the resident panel
		// appears.
		if(showPatientConsent){
			toggleResidentRelativeConsent(true, false);
		}else if(showRelativeConsent){
			toggleResidentRelativeConsent(false, true);
			// The required authorised-person count is shown only for authority consent.
			auth_consent_req_count_msg_text_view.setText(getString(R.string.careplanconsent_req_auth_pers_count, CommonFunctions.convertToString(Integer.valueOf(mConsentDataMaster.AuthorizedPersonMinCount))));
		}
		bindRelativeConsent();
	}

	private void uploadResidentConsentDocument(){

		if(!isAdded()){
			return;
		}
		try{
		if(selectedCarePlan == null){
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.message_selectcareplan));
			return;
		}
		// Only resident consent has a file to upload. Authority consent returns here without
		// sending anything.
		if(consentByAssessmentMaster == null || consentByAssessmentMaster != eConsentByAssessmentMaster.RESIDENT){
			return;
		}

		String filename = "";
		Uri selectedFileUri = null;
		if(createsignature_radiobutton.isChecked()) {

			String uploadPath = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
			selectedFileUri = Uri.parse(uploadPath);
			filename = MediaUtilFunctions.getFileNameFromURLString(selectedFileUri.toString(), getLifecycleActivity());
		}
		else if(uploaddocument_radiobutton.isChecked()) {

			String uploadPath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
			selectedFileUri = Uri.parse(uploadPath);
			filename = MediaUtilFunctions.getFileNameFromURLString(selectedFileUri.toString(), getLifecycleActivity());
		}


		//encrypt the file
		String content = MediaUtilFunctions.getBase64ContentFromURI(selectedFileUri, getLifecycleActivity());
		CryptLib cryptLib = CryptHelper.getCryptLibObj();
		String encryptedconstent = cryptLib.encrypt(content);

		SDMCarePlanContainer.SDMCarePlanDocumentSave sdmCareplanDocSave = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getLifecycleActivity());
		sdmCareplanDocSave.documentOriginalName = filename;
		sdmCareplanDocSave.documentSaveName = mAttachmentSaveConsentFileName;
		sdmCareplanDocSave.fileContent = encryptedconstent;
		sdmCareplanDocSave.patientReferenceNo = theResident.getPatientReferenceNo();
		sdmCareplanDocSave.carePlanDocumentType = "RESIDENTCONSENT";

		// Code 242 has no branch in onJSONResponse, so the upload reply only hides the progress
		// indicator.
		JSONWebService.doSaveDynamicCarePlanDocument(242, this, sdmCareplanDocSave);
		}catch (Exception ex){
			ExceptionHelper.HandleException(ex);
		}
	}

	private void uploadReviewSignedDocument(int assessmentFormID){

		if(!isAdded()){
			return;
		}

		// There is nothing to upload unless the review was confirmed with a signature image.
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath)){
			return;
		}

		try{
		if(selectedCarePlan == null){
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.message_selectcareplan));
			return;
		}
		if(mReviewByUserMethod == null || mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign){
			return;
		}

		//encrypt the file
		Uri selectedFileUri = Uri.parse(CommonFunctions.convertToString(mReviewUserSignDocumentPath));
		String filename = MediaUtilFunctions.getFileNameFromURLString(selectedFileUri.toString(), getLifecycleActivity());
		// The stored name is derived from the assessment form id by DataHelperCarePlan, while the
		// original name is taken from the signature file itself.
		String originalFilename = DataHelperCarePlan.getDynamicCarePlanReviewSignFileName(assessmentFormID);

		String content = MediaUtilFunctions.getBase64ContentFromURI(selectedFileUri, getLifecycleActivity());
		CryptLib cryptLib = CryptHelper.getCryptLibObj();
		String encryptedconstent = cryptLib.encrypt(content);

		SDMCarePlanContainer.SDMCarePlanDocumentSave sdmCareplanDocSave = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getLifecycleActivity());
		sdmCareplanDocSave.documentOriginalName = filename;
		sdmCareplanDocSave.documentSaveName = originalFilename;
		sdmCareplanDocSave.fileContent = encryptedconstent;
		sdmCareplanDocSave.patientReferenceNo = theResident.getPatientReferenceNo();
		sdmCareplanDocSave.carePlanDocumentType = "REVIEWERSIGN";

		JSONWebService.doSaveDynamicCarePlanDocument(242, this, sdmCareplanDocSave);
		}catch (Exception ex){
			ExceptionHelper.HandleException(ex);
		}
	}

	void updateAssessmentFormCarePlanStatus(String CarePlanCode){
		// Picks the status update by the saved category value: GAF, Sheehan disability or
		// daily-living assessment. Each sends the resident and ASSESSMENT_RECORD_ID, with replies
		// under 524, 335 and 346. Any other value sends nothing.
		if(DataHelperMenu.ResidentAssignedFormsCode.MN_GAF.equalsIgnoreCase(CarePlanCode)){
			SDMCarePlanContainer.SDMGAFFormCarePlanStatus sdmgafFormCarePlanStatus = new SDMCarePlanContainer.SDMGAFFormCarePlanStatus(getContext());
			sdmgafFormCarePlanStatus.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
			sdmgafFormCarePlanStatus.GAFScaleID = ASSESSMENT_RECORD_ID;
			JSONWebService.doSaveGAFFormCarePlanStatus(524, this, sdmgafFormCarePlanStatus);
		}
		else if(DataHelperMenu.ResidentAssignedFormsCode.SHEEHANDISABILITY.equalsIgnoreCase(CarePlanCode)){
			SDMCarePlanContainer.SDMSheehanDisabilityFormCarePlanStatus sdmSheehanDisabilityFormCarePlanStatus = new SDMCarePlanContainer.SDMSheehanDisabilityFormCarePlanStatus(getContext());
			sdmSheehanDisabilityFormCarePlanStatus.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
			sdmSheehanDisabilityFormCarePlanStatus.SheehanDisabilityID = ASSESSMENT_RECORD_ID;
			JSONWebService.doSaveSheehanFormCarePlanStatus(335, this, sdmSheehanDisabilityFormCarePlanStatus);
		}
		else if(DataHelperMenu.ResidentAssignedFormsCode.MN_DAILYLIVINGASSESSMENT.equalsIgnoreCase(CarePlanCode))
		{
			SDMCarePlanContainer.SDMDailyLivingAssessmentFormCarePlanStatus  sdmDailyLivingAssessmentFormCarePlanStatus = new SDMCarePlanContainer.SDMDailyLivingAssessmentFormCarePlanStatus(getContext());
			sdmDailyLivingAssessmentFormCarePlanStatus.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
			sdmDailyLivingAssessmentFormCarePlanStatus.DailyLivingScaleID = ASSESSMENT_RECORD_ID;
			JSONWebService.doSaveDailyLivingAssessmentCarePlanStatus(346, this, sdmDailyLivingAssessmentFormCarePlanStatus);
		}
	}
}
