/*
 * Shows a sectioned mental capacity assessment form for one resident, fills it from the most
 * recent saved assessment, and sends edits back as a draft or a final save. onCreateView wires the
 * widgets and starts two requests: the toolkit load and the branch user list. A valid load result
 * is stored in data, and bindData splits its dynamic questions into five section adapters that
 * rebindLatestData pre-fills. getUpdatedData reads the widgets and adapters back into one header
 * object, which saveData sends as JSON and previewData renders as printable HTML. After a
 * successful save, the reviewer's signature file is uploaded under the same upload ID that went
 * with the save request, and then the upload state is cleared.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.cura.common.view.FileUploader;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMentalCapacity;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback target for four channels: JSON responses for load and save, SOAP responses
 * and parse results for the user list, date-time picker results, and the reviewer confirmation
 * dialog.
 */
public class MentalCapacityToolkitFragment extends MobiFragment implements JSONWebServiceInterface,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, ConfirmByUserDialog.ConfirmByUserListener {

	/**
	 * Also passed as the caller tag when the assessment date-time picker is opened.
	 */
	public static String TAG = "MentalCapacityToolkitFragment";
	/**
	 * Picker result keys; onDateTimePicker1SetAction compares them case-insensitively to decide
	 * which calendar and text field a chosen date updates.
	 */
	private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
	/**
	 * Only resetEntry sets this key's calendar in this class; it has no text field of its own.
	 */
	private static final String ACTION_DECISIONMAKER_DATE = "ACTION_DECISIONMAKER_DATE";
	/**
	 * The review date is also set directly in ConfirmByUserDone, at the moment a reviewer signs.
	 */
	private static final String ACTION_REVIEW_REVIEW_DATE = "ACTION_REVIEW_REVIEW_DATE";

	/**
	 * Read from the fragment arguments in onCreate. Its reference number goes into the save
	 * request, and its name is used in the preview header and as the default "in relation to"
	 * text.
	 */
	private PatientProfile theResident;


	/**
	 * These calendars start at the current time. Picker results and rebinding replace the
	 * instances rather than changing them in place, and getUpdatedData turns each one into a
	 * server date string.
	 */
	Calendar assessmentDateTimeCalendar = Calendar.getInstance();
	Calendar decisionMakerDateTimeCalendar = Calendar.getInstance();
	Calendar reviewDateTimeCalendar = Calendar.getInstance();

	/**
	 * Built fresh in bindData from the loaded questions. They stay null until the first load
	 * succeeds, and getUpdatedData skips any adapter that is still null.
	 */
	private MentalCapacityAssessmentQuestionsAdapter questionAdapter_Assessment;
	private MentalCapacitySimpleQuestionAdapter simpleQuestionAdapter_consulation;
	private MentalCapacitySimpleQuestionAdapter simpleQuestionAdapter_checklist;
	private MentalCapacitySimpleQuestionAdapter simpleQuestionAdapter_relevantParties;
	private MentalCapacitySimpleQuestionAdapter simpleQuestionAdapter_riskAssessment;


	/**
	 * Adapters for the two editable row lists (persons consulted and options considered). On save,
	 * their deleted-item lists are sent alongside the current rows.
	 */
	private MentalCapacityDifferentOptionsAdapter differentOptionsAdapter;
	private MentalCapacityPersonConsultedAdapter personConsultedAdapter;
	/**
	 * Backing lists for the two row adapters. The add handlers append to them, and
	 * rebindLatestData replaces them with the saved record's lists.
	 */
	private ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> relevantPartiesList;
	private ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> differentOptionsList;

	/**
	 * Section headers that behave as tabs; handleActiveLinkChange matches a clicked button to its
	 * panel by view id.
	 */
	Button heading_AssessmentQuestion_button,
			heading_Resident_button,
			heading_ChecklistConsultation_button,
			heading_RelevantParties_button,
			heading_RiskAssessment_button,
			heading_Assessment_button,
			heading_Review_button;

	/**
	 * One panel per header button. handleActiveLinkChange leaves at most one of them visible.
	 */
	ViewGroup assessmentquestion_section_viewgroup,
			resident_section_viewgroup,
			checklist_section_viewgroup,
			relevantparties_section_viewgroup,
			riskassessment_section_viewgroup,
			review_section_viewgroup,
			assessment_section_viewgroup;

	/**
	 * btnSubmitReview is hidden in every branch of handlePermission.
	 */
	Button btnHistory,
			btnSave,
			btnSubmitReview,btnPreview,btnSavedraft;

	/**
	 * Tap targets that add a row, open the reviewer sign-in, or open the assessment date picker.
	 */
	ImageView personsbeingconsulted_imageview,
	differentoption_add_imageview,
	review_reviewer_imageview,
	assessmentdatetime_image_view;

	EditText checklist_decisionconsultedupon_edit_text,
			checklist_inrelationto_edit_text,
			general_decisionmakername_edit_text,
			general_whatdecision_edit_text,
			review_decisionmakername_edit_text,
			review_reviewername_edit_text,
			review_reviewerdate_edit_text,
			assessmentdatetime_edit_text,
			riskassessment_additionalinfo_edit_text,
			riskassessment_ifdecisionisodd_edit_text
			;

	ListView consulation_listview,
			checklist_listview,
			riskassessment_listview,
			relevantparties_listview,
			assessmentquestions_listview,
			relevantparties_personsconsulted_listview,
			riskassessment_optionsconsidered_listview;

	/**
	 * Only the yes button's checked state is read on save: checked gives "Y", and anything else
	 * gives "N".
	 */
	RadioButton nokconsulted_yes_radio_button,nokconsulted_no_radio_button;

	/**
	 * The last successful load result. While it is null, history and reviewer sign-in do nothing
	 * apart from a toast, and bindData binds no questions.
	 */
	private SDMMentalCapacity.MentalCapacityToolkitDC data;
	/**
	 * Caregiver choices handed to the assessment question adapter. They are replaced when the user
	 * list is parsed, which may happen before or after the toolkit load.
	 */
	ArrayList<SpinnerTextValueImageData> caregiverTextValueList;

	/**
	 * Request code 1, which ConfirmByUserDone uses to recognise the reviewer sign-in dialog.
	 */
	private static final int ACTION_REVIEWER_LOGIN = 1;
	private final int CONFIRMBYUSERDIALOG_REVIEW = ACTION_REVIEWER_LOGIN;


	/**
	 * Stores the resident as a Serializable argument under "THE_RESIDENT", the same key that
	 * onCreate reads. Because it travels in the arguments bundle, it is restored when the system
	 * re-creates the fragment.
	 */
	public static MentalCapacityToolkitFragment newInstance(PatientProfile theResident) {
		MentalCapacityToolkitFragment fragment = new MentalCapacityToolkitFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		fragment.setArguments(args);
		return fragment;
	}





	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes the fragment was built through newInstance; without arguments, getArguments()
		// returns null and this line throws.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Passing false keeps the inflated view detached, because the fragment manager attaches
		// the returned root to the container itself.
		View rootView = inflater.inflate(R.layout.fragment_mentalcapacitytoolkit,
				container, false);


		// Every widget must be looked up before resetEntry, attachListener and handlePermission
		// run below, because those methods dereference these fields without null checks.
		heading_AssessmentQuestion_button = (Button)rootView.findViewById(R.id.heading_AssessmentQuestion_button);
		heading_Resident_button = (Button)rootView.findViewById(R.id.heading_Resident_button);
		heading_ChecklistConsultation_button = (Button)rootView.findViewById(R.id.heading_ChecklistConsultation_button);
		heading_RelevantParties_button = (Button)rootView.findViewById(R.id.heading_RelevantParties_button);
		heading_RiskAssessment_button = (Button)rootView.findViewById(R.id.heading_RiskAssessment_button);
		heading_Assessment_button = (Button)rootView.findViewById(R.id.heading_Assessment_button);
		heading_Review_button = (Button)rootView.findViewById(R.id.heading_Review_button);


		assessmentquestion_section_viewgroup = (ViewGroup)rootView.findViewById(R.id.assessmentquestion_section_viewgroup);
		resident_section_viewgroup = (ViewGroup)rootView.findViewById(R.id.resident_section_viewgroup);
		checklist_section_viewgroup = (ViewGroup)rootView.findViewById(R.id.checklist_section_viewgroup);
		relevantparties_section_viewgroup = (ViewGroup)rootView.findViewById(R.id.relevantparties_section_viewgroup);
		riskassessment_section_viewgroup = (ViewGroup)rootView.findViewById(R.id.riskassessment_section_viewgroup);
		review_section_viewgroup = (ViewGroup)rootView.findViewById(R.id.review_section_viewgroup);
		assessment_section_viewgroup = (ViewGroup)rootView.findViewById(R.id.assessment_section_viewgroup);


		btnHistory = (Button)rootView.findViewById(R.id.btnHistory);
		btnSave = (Button)rootView.findViewById(R.id.btnSave);
		btnSubmitReview = (Button)rootView.findViewById(R.id.btnSubmitReview);

		personsbeingconsulted_imageview = (ImageView)rootView.findViewById(R.id.personsbeingconsulted_imageview);
		differentoption_add_imageview = (ImageView)rootView.findViewById(R.id.differentoption_add_imageview);

		consulation_listview = (ListView)rootView.findViewById(R.id.consulation_listview);
		checklist_listview = (ListView)rootView.findViewById(R.id.checklist_listview);
		relevantparties_listview = (ListView)rootView.findViewById(R.id.relevantparties_listview);
		riskassessment_listview = (ListView)rootView.findViewById(R.id.riskassessment_listview);
		assessmentquestions_listview = (ListView)rootView.findViewById(R.id.assessmentquestions_listview);
		relevantparties_personsconsulted_listview = (ListView)rootView.findViewById(R.id.relevantparties_personsconsulted_listview);
		riskassessment_optionsconsidered_listview = (ListView)rootView.findViewById(R.id.riskassessment_optionsconsidered_listview);


		review_decisionmakername_edit_text = (EditText)rootView.findViewById(R.id.review_decisionmakername_edit_text);
		review_reviewername_edit_text = (EditText)rootView.findViewById(R.id.review_reviewername_edit_text);
		review_reviewerdate_edit_text = (EditText)rootView.findViewById(R.id.review_reviewerdate_edit_text);
		review_reviewer_imageview = (ImageView)rootView.findViewById(R.id.review_reviewer_imageview);

		assessmentdatetime_edit_text = (EditText)rootView.findViewById(R.id.assessmentdatetime_edit_text);
		assessmentdatetime_image_view = (ImageView)rootView.findViewById(R.id.assessmentdatetime_image_view);
		btnPreview = (Button)rootView.findViewById(R.id.btnPreview);
		btnSavedraft = (Button)rootView.findViewById(R.id.btnSavedraft);
		btnSave= (Button)rootView.findViewById(R.id.btnSave);


		checklist_decisionconsultedupon_edit_text = (EditText)rootView.findViewById(R.id.checklist_decisionconsultedupon_edit_text);
		checklist_inrelationto_edit_text = (EditText)rootView.findViewById(R.id.checklist_inrelationto_edit_text);

		general_decisionmakername_edit_text = (EditText)rootView.findViewById(R.id.general_decisionmakername_edit_text);
		general_whatdecision_edit_text = (EditText)rootView.findViewById(R.id.general_whatdecision_edit_text);

		nokconsulted_yes_radio_button = (RadioButton)rootView.findViewById(R.id.nokconsulted_yes_radio_button);
		nokconsulted_no_radio_button = (RadioButton)rootView.findViewById(R.id.nokconsulted_no_radio_button);
		riskassessment_additionalinfo_edit_text = (EditText)rootView.findViewById(R.id.riskassessment_additionalinfo_edit_text);
		riskassessment_ifdecisionisodd_edit_text = (EditText)rootView.findViewById(R.id.riskassessment_ifdecisionisodd_edit_text);




		// The order matters here. resetEntry writes the current time into the date text field, the
		// Assessment tab becomes the visible panel, and the listeners and permission-based button
		// visibility are set before either network request starts.
		resetEntry();
		handleActiveLinkChange(heading_Assessment_button);
		attachListener();
		handlePermission();

		// The first load passes refreshMode false; refreshMenuClicked and a successful save reload
		// with true.
		loadData(false);

		loadUserList();

		return rootView;
	}

	/**
	 * Package-private entry point for a refresh menu; it reloads the same way a successful save
	 * does.
	 */
	void refreshMenuClicked() {
		loadData(true);
	}

	private void loadUserList() {
		// Results come back through this fragment's SOAP callbacks, which onResponse recognises by
		// the user-list request code.
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(),this,true);


	}

	/**
	 * One listener shared by all seven section headers. Views that are not Buttons are ignored.
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof  Button) {
				Button btn = (Button)v;
				handleActiveLinkChange(btn);
			}
		}
	};

	private void attachListener() {
		heading_AssessmentQuestion_button.setOnClickListener(headerClickListener);
		heading_Resident_button.setOnClickListener(headerClickListener);
		heading_ChecklistConsultation_button.setOnClickListener(headerClickListener);
		heading_RelevantParties_button.setOnClickListener(headerClickListener);
		heading_RiskAssessment_button.setOnClickListener(headerClickListener);
		heading_Assessment_button.setOnClickListener(headerClickListener);
		heading_Review_button.setOnClickListener(headerClickListener);

		personsbeingconsulted_imageview.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				// Appends a blank row in edit mode to the persons-consulted list.
				handleAddPersonConsulted();
			}
		});

		differentoption_add_imageview.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				handleAddDifferentOptionConsidered();
			}
		});

		assessmentdatetime_image_view.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				// Opens the picker seeded with the current assessment calendar and tagged with
				// ACTION_ASSESSMENT_DATE, the key that onDateTimePicker1SetAction matches to store
				// the result.
				AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.assessment_date), assessmentDateTimeCalendar);
			}
		});


		review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				// The allowed reviewers come from the loaded data, so sign-in is not offered until
				// a load has succeeded.
				if (data == null) {
					return;
				}

				// Builds the restriction from data.AllowedReviewers, with the message to show when
				// the signing user is not in that list.
				ConfirmByUserDialog.ReviewerRestriction reviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true,CommonFunctions.convertToString(data.AllowedReviewers), getString(R.string.message_userdonthavepermissionforreviewcareplan));

				// Opened in Sign mode with CONFIRMBYUSERDIALOG_REVIEW, so that ConfirmByUserDone
				// can tell this dialog's result apart from others.
				ConfirmByUserDialog.newInstance(CONFIRMBYUSERDIALOG_REVIEW, getString(R.string.header_reviewedandendorsedby), reviewerRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign)
						.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
				// The listener is set through a static field on the dialog class, so this fragment
				// becomes the receiver of its result; the callback only comes later, after the
				// user interacts with the dialog.
				ConfirmByUserDialog.mListener = MentalCapacityToolkitFragment.this;
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				// A final save: validateData additionally requires a reviewer name.
				saveData(false);
			}
		});

		btnSavedraft.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				// A draft save, which skips the reviewer check but still validates the assessment
				// date.
				saveData(true);
			}
		});

		btnPreview.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				previewData();
			}
		});

		btnHistory.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				historyClicked();
			}
		});

		general_whatdecision_edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			/**
			 * Mirrors the decision text into the checklist's "decision consulted upon" field.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the decision text overwrites the checklist field, so any hand
				// edit there is lost on the next keystroke. rebindLatestData sets the checklist
				// field after the decision text, so a saved checklist value wins on load.
				checklist_decisionconsultedupon_edit_text.setText(CommonFunctions.getEditTextValue(general_whatdecision_edit_text));
			}
		});
	}

	/**
	 * Uploads the reviewer's signature file only when the last confirmation used Sign and a file
	 * path was kept. It uses the same ID that saveData sent as fileUploadUniqueID, and names the
	 * file that ID plus "_review": an ID "abc" gives "abc_review".
	 */
	private void checkAndUploadReviewDocument() {

		// mReviewByUserMethod is null until the dialog first reports back and None after a save,
		// so both cases return here.
		if (mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
			return;
		}

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath)) {
			return;
		}

		String tokenId = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
		FileUploader fileUploader = new FileUploader();
		fileUploader.handleUpload(tokenId,
				getFileUploadUniqueID(),
				mReviewUserSignDocumentPath,
				getFileUploadUniqueID() + "_review",
				Constants.ServerFileCollectionRelatedModuleCode.MENTALCAPACITY_REVIEWDOCUMENT ,"");
	}

	/**
	 * Resets the review state after a save. Because the upload ID is emptied, the next
	 * getFileUploadUniqueID call generates a new ID for the next save.
	 */
	private void clearUploadReviewDocument() {
		mReviewByUserMethod = ConfirmByUserDialog.eConfirmByUserMethod.None;
		mReviewUserSignDocumentPath = "";
		mFileUploadUniqueID = "";
	}

	/**
	 * Makes sure the caregiver list is non-null, because bindData hands it to the assessment
	 * adapter even when the user list has not arrived yet. The progress indicator shown here is
	 * hidden in onJSONResponse or onJSONError.
	 */
	private void loadData(boolean refreshMode) {
		if (caregiverTextValueList == null) {
			caregiverTextValueList = new ArrayList<>();
		}

		showProgressIndicator();

		WSHMentalCapacity wshMentalCapacity = new WSHMentalCapacity();
		wshMentalCapacity.loadMentalCapacityToolKit(getLifecycleActivity(),this,refreshMode,theResident);

	}

	/**
	 * The assessment date is checked for both drafts and final saves. A final save also needs the
	 * reviewer name, which is filled only by ConfirmByUserDone and is cleared on every rebind, so
	 * after each reload the reviewer must sign again before a final save.
	 */
	private boolean validateData(boolean isDraft) {


		if (CommonFunctions.isAssessmentDateValid(assessmentDateTimeCalendar) == false) {
			String validationMessage = getString(R.string.validation_invalidassessmentdate);
			AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(),validationMessage);
			return  false;
		}

		if (isDraft == false) {
			if (CommonFunctions.isEditorNullOrEmpty(review_reviewername_edit_text)) {
				String validationMessage = getString(R.string.validation_signinforreview);
				AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMessage);
				return false;
			}
		}

		return true;
	}

	/**
	 * Rebuilds the whole header from the widgets on every call. All list fields start non-null, so
	 * they serialise even when an adapter is missing. Any exception is handled and null is
	 * returned, and both callers then stop. With forPreview set, question texts are included and
	 * unanswered assessment questions are left out.
	 */
	private SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC getUpdatedData(boolean forPreview) {
		try {
			CryptLib cryptLib = CryptHelper.getCryptLibObj();
			SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC detailDC = new SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC();
			detailDC.SaveAssessmentDetailList = new ArrayList<>();
			detailDC.SaveConsulationDetailList = new ArrayList<>();
			detailDC.SaveChecklistForUnderTakenDetailList = new ArrayList<>();
			detailDC.SaveRelevantPartiesDetailList = new ArrayList<>();
			detailDC.SaveRiskAssessmentDetailList = new ArrayList<>();

			detailDC.RelevantPartiesConsultedList = new ArrayList<>();
			detailDC.RiskDifferentOptionsConsideredList = new ArrayList<>();

			// This is 0 when no saved record was rebound, and otherwise the ID of the record that
			// was loaded into the form.
			detailDC.MentalCapacityHeaderID = rebindedMentalCapacityHeaderID;


			// Blank names are stored as "" instead of being encrypted, and the preview checks for
			// blank values before decrypting, so such a name is simply left out.
			String decisionMakerName = CommonFunctions.getEditTextValue(general_decisionmakername_edit_text);
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(decisionMakerName) == false) {
				detailDC.Assessment_DecisionMakerAccessorName = cryptLib.encrypt(decisionMakerName);
			}
			else {
				detailDC.Assessment_DecisionMakerAccessorName = "";
			}

			// The decision text is sent as typed; only the two person-name fields go through
			// cryptLib.
			detailDC.Assessment_WhatDecisionNeedstobeTaken = CommonFunctions.getEditTextValue(general_whatdecision_edit_text);




			String reviewDecisionMakerName = CommonFunctions.getEditTextValue(review_decisionmakername_edit_text);
			String reviewerName = CommonFunctions.getEditTextValue(review_reviewername_edit_text);
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(reviewDecisionMakerName) == false) {
				detailDC.Review_DecisionMakerName = cryptLib.encrypt(reviewDecisionMakerName);
			}
			else {
				detailDC.Review_DecisionMakerName = "";
			}
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(reviewerName) == false) {
				detailDC.Review_ReviewerName = cryptLib.encrypt(reviewerName);
			}
			else {
				detailDC.Review_ReviewerName = "";
			}


			// The decision-maker calendar is only ever set to the time of resetEntry here, while
			// the review calendar holds the moment of the last sign-in.
			detailDC.Review_DecisionMakeDate = CommonUtils.converClienttoServer(decisionMakerDateTimeCalendar);
			detailDC.Review_ReviewDate = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
			detailDC.Assessment_DateOfAssessment = CommonUtils.converClienttoServer(assessmentDateTimeCalendar);
			detailDC.NokConsultedFlag = (nokconsulted_yes_radio_button.isChecked() ? "Y" : "N");

			detailDC.RiskAssessment_AdditionalInfo = CommonFunctions.getEditTextValue(riskassessment_additionalinfo_edit_text);
			detailDC.RiskAssessment_FinalDecisionReason = CommonFunctions.getEditTextValue(riskassessment_ifdecisionisodd_edit_text);

			detailDC.Checklist_DecisionConsultedUpon = CommonFunctions.getEditTextValue(checklist_decisionconsultedupon_edit_text);
			detailDC.Checklist_InRelationTo = CommonFunctions.getEditTextValue(checklist_inrelationto_edit_text);

			// Each assessment question becomes one detail row. With forPreview, hidden impairment
			// sub-questions are skipped, and so is any question with neither Yes nor No chosen. A
			// save keeps every question.
			if (questionAdapter_Assessment != null) {
				List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> dataList = questionAdapter_Assessment.getUpdatedDataSource();
				if (dataList != null)
					for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : dataList) {

						if (forPreview == true) {
							if (CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer,DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION)) {
								if (dc.ClientVisibleStatus == false) {
									continue;
								}
							}

							if (dc.ClientIsYesSelected == false && dc.ClientIsNoSelected == false) {
								continue;
							}
						}

						SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = new SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC();
						detail.QuestionID = dc.QuestionID;
						detail.DetailRecordID = dc.ClientDetailRecordID;

						if (forPreview == true) {
							detail.ClientQuestionDescription = CommonFunctions.convertToString(dc.QuestionText);
						}

						// Uses the same helper as IsDraft, and getPreviewHtmlContent reads the
						// result back with isTrue.
						detail.IsYesSelected = CommonFunctions.getBooleanRepresentation(dc.ClientIsYesSelected);
						detail.IsNoSelected = CommonFunctions.getBooleanRepresentation(dc.ClientIsNoSelected);

						// Evidence is kept only for the chosen side. With Yes chosen and text
						// typed in both evidence boxes, EvidenceForNoAnswer is sent as "".
						if (dc.ClientIsYesSelected == true){
							detail.EvidenceForYesAnswer = CommonFunctions.convertToString(dc.ClientEvidenceForYesAnswer);
						}
						else {
							detail.EvidenceForYesAnswer = "";
						}
						if (dc.ClientIsNoSelected == true) {
							detail.EvidenceForNoAnswer = CommonFunctions.convertToString(dc.ClientEvidenceForNoAnswer);
						}
						else {
							detail.EvidenceForNoAnswer = "";
						}


						// For the fluctuating-capacity and assessment-completed questions, the yes
						// evidence text is restored whatever was selected, overriding the blanking
						// just above.
						if (CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer,DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY) ||
								CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer,DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL)) {
							detail.EvidenceForYesAnswer = CommonFunctions.convertToString(dc.ClientEvidenceForYesAnswer);
						}

						// A sub-question that is hidden, because the impairment question is not
						// answered Yes, is sent with both flags "N" and no evidence, which drops
						// anything entered while it was visible. Only saves reach this, because
						// previews skip hidden sub-questions earlier.
						if (CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer,DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION)) {
							if (dc.ClientVisibleStatus == false) {
								detail.EvidenceForYesAnswer = "";
								detail.EvidenceForNoAnswer = "";

								detail.IsYesSelected = "N";
								detail.IsNoSelected = "N";
							}
						}


						detailDC.SaveAssessmentDetailList.add(detail);

					}
			}

			// The overloads are chosen by list type: simple questions copy every answer, while the
			// person and option lists drop empty rows.
			updateDetailAnswer(detailDC.SaveConsulationDetailList,simpleQuestionAdapter_consulation,forPreview);
			updateDetailAnswer(detailDC.SaveChecklistForUnderTakenDetailList,simpleQuestionAdapter_checklist,forPreview);
			updateDetailAnswer(detailDC.SaveRelevantPartiesDetailList,simpleQuestionAdapter_relevantParties,forPreview);
			updateDetailAnswer(detailDC.RelevantPartiesConsultedList,personConsultedAdapter);
			updateDetailAnswer(detailDC.SaveRiskAssessmentDetailList,simpleQuestionAdapter_riskAssessment,forPreview);
			updateDetailAnswer(detailDC.RiskDifferentOptionsConsideredList,differentOptionsAdapter);



			return detailDC;
		}
		catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}

		return null;
	}

	/**
	 * The title is inserted as given, while the resident name and reference number are
	 * HTML-escaped. The two cells split the width 55% and 45%.
	 */
	private String getPrintFormHeader(String formTitle,String patientName, String referenceNo) {
		String str = "";

		str = "<h3>" + formTitle + "</h3>";

		String patientNameHTML = "<div style='display: table-cell;width:55%'>Name: " + encodeHtml(patientName) + "</div>";
		String referenceNoHTML  = "<div style='display: table-cell;width:45%'>Reference No: " + encodeHtml(referenceNo) + "</div>";

		str += "<div style='width:100%;display: table;'><div style='display: table-row;'>" + patientNameHTML + referenceNoHTML + "</div></div>";


		return str;
	}

	/**
	 * Converts the value to a string first, then lets TextUtils.htmlEncode escape the HTML special
	 * characters (<, >, &, and quotes).
	 */
	private String encodeHtml(String text) {
		return TextUtils.htmlEncode(CommonFunctions.convertToString(text));
	}

	/**
	 * Wraps a section heading in h3 when blackColor is true and in h4 otherwise. The label is
	 * inserted unescaped; the callers here pass resource strings.
	 */
	private String getTextViewHTML(String lbl,boolean blackColor) {
		String captionHTML = lbl;
		if (blackColor) {
			captionHTML = "<h3 style='padding:0px;margin:0px;padding-left:1px;text-align:left'>" + lbl + "</h3>";
		}
		else {
			captionHTML = "<h4 style='padding:0px;margin:0px;padding-left:2px;text-align:left'>" + lbl + "</h4>";
		}
		return captionHTML;
	}

	/**
	 * A blank label yields nothing instead of an empty inline h5 caption.
	 */
	private String getTextViewQuestionHTML(String lbl) {
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lbl)) {
			return "";
		}
		String captionHTML = lbl;
		captionHTML = "<h5 style='padding:0px;margin:0px;padding-left:5px;display:inline'>" + lbl + "</h5>";
		return captionHTML;
	}

	/**
	 * A blank answer yields nothing, but callers still append their line breaks afterwards.
	 */
	private String getTextViewAnswerHTML(String lbl) {
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lbl)) {
			return "";
		}
		String captionHTML = lbl;
		captionHTML = "<div style='margin-left:15px'>" + lbl + "</div>";
		return captionHTML;
	}

	/**
	 * Renders the date, the decision and the decision-maker name, each only when non-blank. The
	 * name is decrypted from the form that getUpdatedData encrypted, and the date is converted
	 * from the server format back to a client display string.
	 */
	private String getPreviewHtmlContent_Assessment(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data) {
		if (data == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		CryptLib cryptLib = CryptHelper.getCryptLibObj();
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Assessment_DateOfAssessment) == false) {
			String captionHTML = getString(R.string.assessment_date);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);
				String value = CommonUtils.convertServerDateTimeStringToClientString(data.Assessment_DateOfAssessment);
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
			}
		}



		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Assessment_WhatDecisionNeedstobeTaken) == false) {
			String captionHTML = getString(R.string.mentalcapacity_whatdecisionneedstobemade);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);
				String value = data.Assessment_WhatDecisionNeedstobeTaken;
				value = encodeHtml(value);
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
			}
		}

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Assessment_DecisionMakerAccessorName) == false) {
			String captionHTML = getString(R.string.mentalcapacity_general_nameofdecisionmaker);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);

				String decisionMakerName = data.Assessment_DecisionMakerAccessorName;
				decisionMakerName = cryptLib.decrypt(decisionMakerName);

				String value = encodeHtml(decisionMakerName);
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
			}
		}



		return sb.toString();
	}

	/**
	 * Prints the decrypted reviewer name under a caption and the review date without one. The two
	 * trailing line breaks are added even when both values are blank.
	 */
	private String getPreviewHtmlContent_Review(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data) {
		if (data == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		CryptLib cryptLib = CryptHelper.getCryptLibObj();

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Review_ReviewerName) == false) {
			String captionHTML = "";
			captionHTML = getString(R.string.mentalcapacity_reviewer);
			captionHTML = getTextViewQuestionHTML(captionHTML);
			sb.append(captionHTML);

			String reviewName = data.Review_ReviewerName;
			reviewName = cryptLib.decrypt(reviewName);

			String value = encodeHtml(reviewName);
			value = getTextViewAnswerHTML(value);
			sb.append(value);
		}

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Review_ReviewDate) == false) {
			String value = CommonUtils.convertServerDateTimeStringToClientString(data.Review_ReviewDate);
			value = getTextViewAnswerHTML(value);
			sb.append(value);
		}

		sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());

		return sb.toString();
	}

	/**
	 * For each detail row, writes the escaped question as a caption. It then writes one indented
	 * block containing the localized Yes and/or No, each followed by a break, then any yes
	 * evidence, no evidence and free answer, all concatenated. For example, Yes with evidence
	 * "seen today" gives the yes text, a break, then "seen today".
	 */
	private String getPreviewHtmlContent(ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> dataList) {
		if (dataList == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail : dataList) {
			// The description is filled only when getUpdatedData ran with forPreview, so this
			// preview depends on that flag.
			String captionHTML = encodeHtml(detail.ClientQuestionDescription);
			captionHTML = getTextViewQuestionHTML(captionHTML);
			sb.append(captionHTML);

			StringBuilder tag = new StringBuilder();
			if (CommonFunctions.isTrue(detail.IsYesSelected)) {
				tag.append(getString(R.string.yes) + CommonUIFunctions.addLineBreakHTML());
			}
			if (CommonFunctions.isTrue(detail.IsNoSelected)) {
				tag.append(getString(R.string.no) + CommonUIFunctions.addLineBreakHTML());
			}

			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(detail.EvidenceForYesAnswer) == false) {
				tag.append(encodeHtml(detail.EvidenceForYesAnswer));
			}

			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(detail.EvidenceForNoAnswer) == false) {
				tag.append(encodeHtml(detail.EvidenceForNoAnswer));
			}

			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(detail.Answer) == false) {
				tag.append(encodeHtml(detail.Answer));
			}

			String value = tag.toString();
			value = getTextViewAnswerHTML(value);
			sb.append(value);
			sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
		}

		return sb.toString();
	}


	/**
	 * History needs the loaded data; before the load finishes, only a "try again" style toast is
	 * shown.
	 */
	private void historyClicked() {

		if (data == null) {
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.dataloadingtryaftersecond));
			return;
		}

		DialogMentalCapacityHistory dialog = DialogMentalCapacityHistory.newInstance(data);
		dialog.show(getLifecycleActivity().getSupportFragmentManager(), DialogMentalCapacityHistory.TAG);
	}

	/**
	 * Collects the form in preview mode, then builds one HTML document with sections in a fixed
	 * order: header, assessment, assessment questions, consultation, checklist, relevant parties,
	 * risk assessment, next-of-kin and review. It shows the document in a print dialog.
	 */
	private void previewData() {
		SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data = getUpdatedData(true);
		if (data == null) {
			return;
		}

		FragmentActivity context = getLifecycleActivity();
		if (context == null) {
			return;
		}

		// This fixed title is both the printed heading and the start of the file name. The
		// timestamp is appended only after the header has been built.
		String fileName = "Mental Capacity Assessment Form 1";
		fileName = CommonFunctions.convertToString(fileName);

		StringBuilder sb = new StringBuilder();
		sb.append(getPrintFormHeader(fileName, theResident.getPatientName(), theResident.getPatientReferenceNo()));

		sb.append(addHorizontalLineHTML());

		String label = CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_assessment));
		label = getTextViewHTML(label,true);
		sb.append(label);
		sb.append(CommonUIFunctions.addLineBreakHTML());
		sb.append(getPreviewHtmlContent_Assessment(data));

		label = CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_assessmentquestion));
		label = getTextViewHTML(label,true);
		sb.append(label);
		sb.append(CommonUIFunctions.addLineBreakHTML());
		sb.append(getPreviewHtmlContent(data.SaveAssessmentDetailList));

		label = CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_consultation));
		label = getTextViewHTML(label,true);
		sb.append(label);
		sb.append(CommonUIFunctions.addLineBreakHTML());
		sb.append(getPreviewHtmlContent(data.SaveConsulationDetailList));

		label = CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_checklistforconsultation));
		label = getTextViewHTML(label,true);
		sb.append(label);
		sb.append(CommonUIFunctions.addLineBreakHTML());
		// The checklist's two free-text fields are printed before its question answers, each only
		// when non-blank.
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Checklist_DecisionConsultedUpon) == false) {
			String captionHTML = getString(R.string.mentalcapacity_checklist_decisionbeingconsultedupon);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);

				String value = encodeHtml(data.Checklist_DecisionConsultedUpon);
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML());
			}
		}
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Checklist_InRelationTo) == false) {
			String captionHTML = getString(R.string.mentalcapacity_checklist_inrelationto);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);

				String value = encodeHtml(data.Checklist_InRelationTo);
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML());
			}
		}



		sb.append(getPreviewHtmlContent(data.SaveChecklistForUnderTakenDetailList));

		label = CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_relevantparties));
		label = getTextViewHTML(label,true);
		sb.append(label);
		sb.append(CommonUIFunctions.addLineBreakHTML());
		// The persons consulted are rendered by the helper ahead of the section's own question
		// answers.
		sb.append(DataHelperMentalCapacity.getPreviewHtmlContent_RelevantPartiesConsulted(context,data.RelevantPartiesConsultedList));
		sb.append(getPreviewHtmlContent(data.SaveRelevantPartiesDetailList));

		label = CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_riskassessment));
		label = getTextViewHTML(label,true);
		sb.append(label);
		sb.append(CommonUIFunctions.addLineBreakHTML());
		sb.append(getPreviewHtmlContent(data.SaveRiskAssessmentDetailList));

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.RiskAssessment_AdditionalInfo) == false) {
			String captionHTML = getString(R.string.mentalcapacity_additionalinfo_considered);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);

				String value = encodeHtml(data.RiskAssessment_AdditionalInfo);
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML());
			}
		}

		// The options-considered rows are placed between the additional-info text and the
		// final-decision reason.
		sb.append(DataHelperMentalCapacity.getPreviewHtmlContent_RiskAssessmentOptionsConsidered(context,data.RiskDifferentOptionsConsideredList));

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.RiskAssessment_FinalDecisionReason) == false) {
			String captionHTML = getString(R.string.mentalcapacity_ifdecisionisoddwithanyconsulted);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);

				String value = encodeHtml(data.RiskAssessment_FinalDecisionReason);
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML());
			}
		}


		{
			// The next-of-kin line is always printed. Since the flag is "N" unless the yes button
			// is checked, an unanswered radio pair prints the "false" description.
			String captionHTML = getString(R.string.mentalcapacity_nokbeenconsulted);
			{
				captionHTML = getTextViewQuestionHTML(captionHTML);
				sb.append(captionHTML);

				String value = "";
				if (CommonFunctions.isTrue(data.NokConsultedFlag)) {
					value = CommonFunctions.getBooleanDescription(true);
				}
				else {
					value = CommonFunctions.getBooleanDescription(false);
				}
				value = getTextViewAnswerHTML(value);
				sb.append(value);
				sb.append(CommonUIFunctions.addLineBreakHTML());
			}
		}

		label = CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_review));
		label = getTextViewHTML(label,true);
		sb.append(label);
		sb.append(CommonUIFunctions.addLineBreakHTML());
		sb.append(getPreviewHtmlContent_Review(data));


		// The current time, formatted with the user's date-time format, keeps file names from
		// successive previews distinct.
		String timeStamp = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());

		fileName += "_" + timeStamp;
		Dialog_HtmlPrint dialog = Dialog_HtmlPrint.newInstance(sb.toString(),fileName,true);
		dialog.show(getLifecycleActivity().getSupportFragmentManager(),"Dialog_HtmlPrint");
	}



	/**
	 * Validates first, then collects the form, marks it as draft or final, and attaches each
	 * adapter's deleted-row list, or an empty list when the adapter was never built. It then sends
	 * the Gson JSON with the resident reference and the upload ID under CODE_SAVEDATA.
	 * onJSONResponse handles the reply.
	 */
	private void saveData(boolean saveDraft) {
		if (validateData(saveDraft) == false) {
			return;
		}

		SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data = getUpdatedData(false);
		if (data == null) {
			return;
		}


		data.IsDraft = CommonFunctions.getBooleanRepresentation(saveDraft);
		if (personConsultedAdapter != null) {
			data.DeletedRelevantPartiesConsultedList = personConsultedAdapter.getDeletedList();
		}
		else {
			data.DeletedRelevantPartiesConsultedList = new ArrayList<>();
		}

		if (differentOptionsAdapter != null) {
			data.DeletedRiskDifferentOptionsConsideredList = differentOptionsAdapter.getDeletedList();
		}
		else {
			data.DeletedRiskDifferentOptionsConsideredList = new ArrayList<>();
		}



		Gson gson = new Gson();
		String jsonData = gson.toJson(data);

		SDMMentalCapacity.SDMMentalCapacityToolKitSave request = new SDMMentalCapacity.SDMMentalCapacityToolKitSave(getLifecycleActivity());
		request.patientReferenceNo = theResident.getPatientReferenceNo();
		jsonData = CommonFunctions.convertToString(jsonData);
		request.data = jsonData;
		// The ID is generated here if absent and reused by checkAndUploadReviewDocument after the
		// save succeeds, so the signature file and the saved record share it.
		request.fileUploadUniqueID = getFileUploadUniqueID();

		showProgressIndicator();
		JSONWebService.doSaveMentalCapacityToolkit(CODE_SAVEDATA,this,request);

	}

	// Generates the upload ID once and reuses it until the review document has been uploaded.
	private String getFileUploadUniqueID() {
		// The field starts null, and clearUploadReviewDocument sets it to "", so both count as
		// absent.
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mFileUploadUniqueID)) {
			mFileUploadUniqueID = CommonFunctions.getUniqueID();
		}
		return mFileUploadUniqueID;
	}

	/**
	 * Shared review and upload state. ConfirmByUserDone sets the method and path, saveData and the
	 * upload read them, and clearUploadReviewDocument resets all three after a successful save.
	 */
	private String mFileUploadUniqueID;
	private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
	private String mReviewUserSignDocumentPath = "";

	/**
	 * Copies one detail row for every question in the adapter, including blank answers, with no
	 * filtering by mode. Question text is included only for previews.
	 */
	private void updateDetailAnswer(ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> dataList,MentalCapacitySimpleQuestionAdapter adapter, boolean forPreview) {
		if (dataList != null && adapter != null) {

			List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list = adapter.getUpdatedDataSource();
			if (list != null)
				for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list) {

					SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = new SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC();
					detail.DetailRecordID = dc.ClientDetailRecordID;
					detail.QuestionID = dc.QuestionID;
					if (forPreview) {
						detail.ClientQuestionDescription = CommonFunctions.convertToString(dc.QuestionText);
					}
					detail.Answer = dc.ClientAnswer;
					dataList.add(detail);
				}
		}
	}

	/**
	 * Rows without a person name are skipped, so a freshly added row left empty is not sent. Rows
	 * with a name keep their ID and views text.
	 */
	private void updateDetailAnswer(ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> dataList, MentalCapacityPersonConsultedAdapter adapter) {
		if (dataList != null && adapter != null) {

			List<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> list = adapter.getUpdatedDataSource();
			if (list != null)
				for (SDMMentalCapacity.MentalCapacityRelevantPartiesDC dc : list) {

					if (CommonFunctions.isNullOrEmptyOrWhiteSpace(dc.PersonName)) {
						continue;
					}

					SDMMentalCapacity.MentalCapacityRelevantPartiesDC detail = new SDMMentalCapacity.MentalCapacityRelevantPartiesDC();
					detail.RelevantPartyID = dc.RelevantPartyID;
					detail.PersonName = dc.PersonName;
					detail.ViewsDetail = dc.ViewsDetail;
					dataList.add(detail);
				}
		}
	}

	/**
	 * A row is skipped only when all three texts are blank. A row with just a reason filled in is
	 * still sent.
	 */
	private void updateDetailAnswer(ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> dataList, MentalCapacityDifferentOptionsAdapter adapter) {
		if (dataList != null && adapter != null) {

			List<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> list = adapter.getUpdatedDataSource();
			if (list != null)
				for (SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC dc : list) {

					if (CommonFunctions.isNullOrEmptyOrWhiteSpace(dc.DifferentOptionDetail) &&
							CommonFunctions.isNullOrEmptyOrWhiteSpace(dc.BestInterestDetail) &&
							CommonFunctions.isNullOrEmptyOrWhiteSpace(dc.ReasonDetail))   {
						continue;
					}

					SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC detail = new SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC();
					detail.RiskAssesmentDetailID = dc.RiskAssesmentDetailID;
					detail.DifferentOptionDetail = dc.DifferentOptionDetail;
					detail.BestInterestDetail = dc.BestInterestDetail;
					detail.ReasonDetail = dc.ReasonDetail;
					dataList.add(detail);
				}
		}
	}

	/**
	 * Resets the three calendars to now, then shows the assessment date and stores the
	 * decision-maker date through the same handler the picker uses. The review date field is left
	 * as it is.
	 */
	private void resetEntry() {
		assessmentDateTimeCalendar = Calendar.getInstance();
		decisionMakerDateTimeCalendar  = Calendar.getInstance();
		reviewDateTimeCalendar = Calendar.getInstance();

		onDateTimePicker1SetAction(assessmentDateTimeCalendar, ACTION_ASSESSMENT_DATE);
		onDateTimePicker1SetAction(decisionMakerDateTimeCalendar, ACTION_DECISIONMAKER_DATE);
	}


	/**
	 * Rebinds only if bindData has already run. A user list that arrives before the toolkit data
	 * is just stored for the later bind. A full rebind also re-applies the saved record to the
	 * text fields.
	 */
	private void checkAndRebindAssessmentQuestionList() {
		if (questionAdapter_Assessment != null) {
			bindData();
		}
	}

	/**
	 * Detaches the five question lists first, so nothing remains bound to old adapters if data is
	 * missing. It then builds one adapter per section code, binds the two row lists, and fills the
	 * question objects from the latest record before attaching the adapters, so the attached
	 * adapters start with the saved answers.
	 */
	private void bindData() {
		assessmentquestions_listview.setAdapter(null);
		consulation_listview.setAdapter(null);
		checklist_listview.setAdapter(null);
		relevantparties_listview.setAdapter(null);
		riskassessment_listview.setAdapter(null);

		if (data != null && data.DynamicQuestions != null) {
			List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions,DataHelperMentalCapacity.QUESTION_SECTIONCODE_ASSESSMENT);
			questionAdapter_Assessment = new MentalCapacityAssessmentQuestionsAdapter(getLifecycleActivity(),list,caregiverTextValueList);

			List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_1 = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions,DataHelperMentalCapacity.QUESTION_SECTIONCODE_CONSULTATION);
			simpleQuestionAdapter_consulation = new MentalCapacitySimpleQuestionAdapter(getLifecycleActivity(), list_1);

			List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_2 = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions,DataHelperMentalCapacity.QUESTION_SECTIONCODE_CHECKLIST);
			simpleQuestionAdapter_checklist = new MentalCapacitySimpleQuestionAdapter(getLifecycleActivity(), list_2);

			List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_3 = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions,DataHelperMentalCapacity.QUESTION_SECTIONCODE_RELAVENTPARTIES);
			simpleQuestionAdapter_relevantParties = new MentalCapacitySimpleQuestionAdapter(getLifecycleActivity(), list_3);

			List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_4 = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions,DataHelperMentalCapacity.QUESTION_SECTIONCODE_RISKASSESMENT);
			simpleQuestionAdapter_riskAssessment = new MentalCapacitySimpleQuestionAdapter(getLifecycleActivity(), list_4);



			bindPersonConsulted();
			bindDifferentOptionConsidered();

			// Defaults "in relation to" to the resident name; rebindLatestData overwrites it when
			// a saved record exists.
			checklist_inrelationto_edit_text.setText(theResident.getPatientName());

			rebindLatestData(list,list_1,list_2,list_3,list_4);


			assessmentquestions_listview.setAdapter(questionAdapter_Assessment);
			consulation_listview.setAdapter(simpleQuestionAdapter_consulation);
			checklist_listview.setAdapter(simpleQuestionAdapter_checklist);
			relevantparties_listview.setAdapter(simpleQuestionAdapter_relevantParties);
			riskassessment_listview.setAdapter(simpleQuestionAdapter_riskAssessment);


			// Only these two question lists are resized to their item count here; the row lists
			// are resized when rebuilt or when a row is added.
			ListViewHelper.setListViewHeightBasedOnItems(riskassessment_listview);
			ListViewHelper.setListViewHeightBasedOnItems(relevantparties_listview);
		}
	}

	/**
	 * The header ID of the record shown in the form, sent back by getUpdatedData. It is 0 when no
	 * record was rebound.
	 */
	int rebindedMentalCapacityHeaderID = 0;
	private void rebindLatestData(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_assessment,
								  List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_consultation,
								  List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_checklist,
								  List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_relevantparties,
								  List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list_risk) {

		// These resets run before any early return, so no ID or reviewer from an earlier load
		// survives a reload that has no saved record.
		rebindedMentalCapacityHeaderID = 0;
		review_reviewername_edit_text.setText("");
		review_reviewerdate_edit_text.setText("");
		if (data == null || data.AssessmentHeaderList == null) {
			return;
		}

		// The helper chooses which saved header the form is filled from; a null result leaves the
		// form at its defaults.
		SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC lastRecord = DataHelperMentalCapacity.getDataForRebind(data.AssessmentHeaderList);
		if (lastRecord == null) {
			return;
		}

		rebindedMentalCapacityHeaderID = lastRecord.MentalCapacityHeaderID;

		CryptLib cryptLib = CryptHelper.getCryptLibObj();
		// Names are stored through cryptLib, so they are decrypted before being shown.
		general_decisionmakername_edit_text.setText(cryptLib.decrypt(lastRecord.Assessment_DecisionMakerAccessorName));
		general_whatdecision_edit_text.setText(CommonFunctions.convertToString(lastRecord.Assessment_WhatDecisionNeedstobeTaken));
		// The assessment calendar is replaced by the saved date and shown through the picker
		// handler.
		assessmentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(lastRecord.Assessment_DateOfAssessment);
		onDateTimePicker1SetAction(assessmentDateTimeCalendar, ACTION_ASSESSMENT_DATE);

		if (list_assessment != null) {
			for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list_assessment) {
				// Answers are matched to questions by QuestionID. A question without a saved
				// answer keeps its defaults. A true answer selects Yes, a false one selects No,
				// and any other value selects neither.
				SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = DataHelperMentalCapacity.getAnswerItem(lastRecord.AllDynamicQuestionAnswers,dc.QuestionID);
				if (detail == null) {
					continue;
				}
				dc.ClientDetailRecordID = detail.MentalCapacityDetailID;
				dc.ClientAnswer = CommonFunctions.convertToString(detail.Answer);
				dc.ClientEvidenceForYesAnswer = CommonFunctions.convertToString(detail.EvidenceForYesAnswer);
				dc.ClientEvidenceForNoAnswer = CommonFunctions.convertToString(detail.EvidenceForNoAnswer);
				if (CommonFunctions.isTrue(dc.ClientAnswer) == true) {
					dc.ClientIsYesSelected = true;
				}
				else {
					if (CommonFunctions.isFalse(dc.ClientAnswer) == true) {
						dc.ClientIsNoSelected = true;
					}
				}
			}


			// Question identifiers are tagged before the loop below, because that loop and
			// getUpdatedData's special cases both match on ClientQuestionIdentifer.
			DataHelperMentalCapacity.assessmentQuestionsTagQuestionIdentification(list_assessment);

			// Sub-question visibility follows the Yes state of the impairment question. With no
			// such question, the sub-questions are set as for a No.
			boolean impairmentYesClicked = false;
			for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list_assessment) {

				if (CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer,DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION)) {
					impairmentYesClicked = dc.ClientIsYesSelected;
				}

			}

			DataHelperMentalCapacity.toggleImpairmentSubQuestionVisibilityData(list_assessment, impairmentYesClicked);

		}



		// The consultation, checklist, relevant-party and risk questions carry only a free answer,
		// so only the record ID and answer are copied.
		if (list_consultation != null) {
			for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list_consultation) {
				SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = DataHelperMentalCapacity.getAnswerItem(lastRecord.AllDynamicQuestionAnswers,dc.QuestionID);
				if (detail == null) {
					continue;
				}
				dc.ClientDetailRecordID = detail.MentalCapacityDetailID;
				dc.ClientAnswer = CommonFunctions.convertToString(detail.Answer);
			}
		}
		checklist_inrelationto_edit_text.setText(CommonFunctions.convertToString(lastRecord.Checklist_InRelationTo));
		checklist_decisionconsultedupon_edit_text.setText(CommonFunctions.convertToString(lastRecord.Checklist_DecisionConsultedUpon));


		if (list_checklist != null) {
			for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list_checklist) {
				SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = DataHelperMentalCapacity.getAnswerItem(lastRecord.AllDynamicQuestionAnswers,dc.QuestionID);
				if (detail == null) {
					continue;
				}
				dc.ClientDetailRecordID = detail.MentalCapacityDetailID;
				dc.ClientAnswer = CommonFunctions.convertToString(detail.Answer);
			}
		}

		if (list_relevantparties != null) {
			for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list_relevantparties) {
				SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = DataHelperMentalCapacity.getAnswerItem(lastRecord.AllDynamicQuestionAnswers,dc.QuestionID);
				if (detail == null) {
					continue;
				}
				dc.ClientDetailRecordID = detail.MentalCapacityDetailID;
				dc.ClientAnswer = CommonFunctions.convertToString(detail.Answer);
			}
		}

		// Replaces the row list with the saved one and builds a new adapter over it. Rows added
		// before the load are dropped, and later additions go to this new list.
		if (lastRecord.RelevantPartiesConsultedList != null) {
			relevantPartiesList = lastRecord.RelevantPartiesConsultedList;
			rebindPersonConsulted();
		}

		riskassessment_additionalinfo_edit_text.setText(lastRecord.RiskAssessment_AdditionalInfo);
		riskassessment_ifdecisionisodd_edit_text.setText(lastRecord.RiskAssessment_FinalDecisionReason);

		// Only the yes button is set; a saved "N" unchecks yes and leaves the no button untouched.
		if (CommonFunctions.isTrue(lastRecord.NokConsultedFlag)) {
			nokconsulted_yes_radio_button.setChecked(true);
		}
		else {
			nokconsulted_yes_radio_button.setChecked(false);
		}

		if (list_risk != null) {
			for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list_risk) {
				SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = DataHelperMentalCapacity.getAnswerItem(lastRecord.AllDynamicQuestionAnswers,dc.QuestionID);
				if (detail == null) {
					continue;
				}
				dc.ClientDetailRecordID = detail.MentalCapacityDetailID;
				dc.ClientAnswer = CommonFunctions.convertToString(detail.Answer);
			}
		}

		if (lastRecord.RiskDifferentOptionsConsideredList != null) {
			differentOptionsList = lastRecord.RiskDifferentOptionsConsideredList;
			rebindDifferentOptionConsidered();
		}


	}

	/**
	 * All three action buttons start hidden. Save and Save Draft appear only with add permission
	 * for this menu code, and Submit Review stays hidden.
	 */
	void handlePermission() {
		btnSave.setVisibility(View.GONE);
		btnSubmitReview.setVisibility(View.GONE);
		btnSavedraft.setVisibility(View.GONE);
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MENTALCAPACITY")) {
			btnSave.setVisibility(View.VISIBLE);
			btnSavedraft.setVisibility(View.VISIBLE);
		}
		btnSubmitReview.setVisibility(View.GONE);

	}

	/**
	 * Adds an empty row in edit mode and recomputes the list height so the list grows to show it.
	 * The empty row is dropped on save unless a name is entered.
	 */
	private void handleAddPersonConsulted() {
		if (relevantPartiesList == null) {
			relevantPartiesList = new ArrayList<>();
		}

		SDMMentalCapacity.MentalCapacityRelevantPartiesDC newParty = new SDMMentalCapacity.MentalCapacityRelevantPartiesDC();
		newParty.ClientIsEditMode = true;
		relevantPartiesList.add(newParty);

		bindPersonConsulted();

		ListViewHelper.setListViewHeightBasedOnItems(relevantparties_personsconsulted_listview);
	}

	/**
	 * Creates the adapter once over the current list and reuses it afterwards. Later calls only
	 * notify it, which relies on relevantPartiesList still being the list the adapter was built
	 * with.
	 */
	private void bindPersonConsulted() {
		if (relevantPartiesList == null) {
			relevantPartiesList = new ArrayList<>();
		}

		if (personConsultedAdapter == null) {
			personConsultedAdapter = new MentalCapacityPersonConsultedAdapter(getLifecycleActivity(), relevantPartiesList);
			relevantparties_personsconsulted_listview.setAdapter(personConsultedAdapter);
		}
		else {
			personConsultedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds an empty option row in edit mode. It is dropped on save unless at least one of its
	 * three texts is filled.
	 */
	private void handleAddDifferentOptionConsidered() {
		if (differentOptionsList == null) {
			differentOptionsList = new ArrayList<>();
		}

		SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC newOption = new SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC();
		newOption.ClientIsEditMode = true;
		differentOptionsList.add(newOption);

		bindDifferentOptionConsidered();

		ListViewHelper.setListViewHeightBasedOnItems(riskassessment_optionsconsidered_listview);
	}

	/**
	 * Same create-once, then notify, pattern as bindPersonConsulted, for the options list.
	 */
	private void bindDifferentOptionConsidered() {
		if (differentOptionsList == null) {
			differentOptionsList = new ArrayList<>();
		}

		if (differentOptionsAdapter == null) {
			differentOptionsAdapter = new MentalCapacityDifferentOptionsAdapter(getLifecycleActivity(), differentOptionsList);
			riskassessment_optionsconsidered_listview.setAdapter(differentOptionsAdapter);
		}
		else {
			differentOptionsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Always builds a new adapter, because rebindLatestData has just replaced relevantPartiesList
	 * with a different list.
	 */
	private void rebindPersonConsulted() {
		personConsultedAdapter = new MentalCapacityPersonConsultedAdapter(getLifecycleActivity(), relevantPartiesList);
		relevantparties_personsconsulted_listview.setAdapter(personConsultedAdapter);
		ListViewHelper.setListViewHeightBasedOnItems(relevantparties_personsconsulted_listview);
	}

	/**
	 * Always builds a new adapter, for the same reason as rebindPersonConsulted, over the replaced
	 * options list.
	 */
	private void rebindDifferentOptionConsidered() {
		differentOptionsAdapter = new MentalCapacityDifferentOptionsAdapter(getLifecycleActivity(), differentOptionsList);
		riskassessment_optionsconsidered_listview.setAdapter(differentOptionsAdapter);
		ListViewHelper.setListViewHeightBasedOnItems(riskassessment_optionsconsidered_listview);
	}

	/**
	 * Resets every header to black so that handleActiveLinkChange can mark only the chosen one.
	 */
	private void clearActiveLink() {
		heading_AssessmentQuestion_button.setTextColor(Color.BLACK);
		heading_Resident_button.setTextColor(Color.BLACK);
		heading_ChecklistConsultation_button.setTextColor(Color.BLACK);
		heading_RelevantParties_button.setTextColor(Color.BLACK);
		heading_RiskAssessment_button.setTextColor(Color.BLACK);
		heading_Assessment_button.setTextColor(Color.BLACK);
		heading_Review_button.setTextColor(Color.BLACK);

	}

	private void hideAllSectionPanels() {
		assessmentquestion_section_viewgroup.setVisibility(View.GONE);
		resident_section_viewgroup.setVisibility(View.GONE);
		checklist_section_viewgroup.setVisibility(View.GONE);
		relevantparties_section_viewgroup.setVisibility(View.GONE);
		riskassessment_section_viewgroup.setVisibility(View.GONE);
		assessment_section_viewgroup.setVisibility(View.GONE);
		review_section_viewgroup.setVisibility(View.GONE);
	}

	private void showSectionPanels(ViewGroup viewGroup) {
		if (viewGroup == null) {
			return;
		}
		viewGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * Exactly one header is blue and one panel is visible after a call, chosen by matching view
	 * ids. A null button leaves every header black and every panel hidden.
	 */
	void handleActiveLinkChange(Button btn) {
		clearActiveLink();
		hideAllSectionPanels();

		if (btn == null) {
			return;
		}

		btn.setTextColor(Color.BLUE);


		if (btn.getId() == heading_AssessmentQuestion_button.getId()) {
			showSectionPanels(assessmentquestion_section_viewgroup);
		}
		else if (btn.getId() == heading_Resident_button.getId()) {
			showSectionPanels(resident_section_viewgroup);
		}
		else if (btn.getId() == heading_ChecklistConsultation_button.getId()) {
			showSectionPanels(checklist_section_viewgroup);
		}
		else if (btn.getId() == heading_RelevantParties_button.getId()) {
			showSectionPanels(relevantparties_section_viewgroup);
		}
		else if (btn.getId() == heading_RiskAssessment_button.getId()) {
			showSectionPanels(riskassessment_section_viewgroup);
		}
		else if (btn.getId() == heading_Assessment_button.getId()) {
			showSectionPanels(assessment_section_viewgroup);
		}
		else if (btn.getId() == heading_Review_button.getId()) {
			showSectionPanels(review_section_viewgroup);
		}

	}


	/**
	 * CODE_LOADDATA and CODE_SAVEDATA are the request codes onJSONResponse checks to tell a
	 * toolkit load result from a save result.
	 */
	private static final int CODE_LOADDATA = 238;
	private static final int CODE_SAVEDATA = 239;
	/**
	 * Ignores replies after the fragment is detached. Otherwise it hides the progress indicator
	 * and drops invalid responses. A load result replaces data and rebinds the form. A save with a
	 * positive Result shows a toast, reloads, uploads the signature, then clears the review state.
	 * Clearing must come after the upload, otherwise the file would be sent under a new ID that
	 * does not match the save.
	 */
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {

		if (! isAdded()) {
			return;
		}

		hideProgressIndicator();

		if (WSHBase.isResponseValid(responseStatus, jsonString) == false) {
			return;
		}

		if (requestCode == CODE_LOADDATA) {
			Gson gson = new Gson();
			SDMMentalCapacity.SDMMentalCapacityToolKitGet.ParserGetTemplate parserClass = gson.fromJson(jsonString, SDMMentalCapacity.SDMMentalCapacityToolKitGet.ParserGetTemplate.class);
			if (parserClass != null && parserClass.Result != null) {
				data = parserClass.Result;

				bindData();
			}
		}
		else if (requestCode == CODE_SAVEDATA) {
			Gson gson = new Gson();
			SaveRecordReturnsInt saveRecordReturnsInt = gson.fromJson(jsonString, SaveRecordReturnsInt.class);
			// A Result of zero or less shows nothing and keeps the review state, so the same
			// upload ID is reused on the next attempt.
			if (saveRecordReturnsInt.Result > 0) {
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");
				loadData(true);

				checkAndUploadReviewDocument();
				clearUploadReviewDocument();
			}


		}


	}

	/**
	 * Only hides the progress indicator, so a failed request does not leave it spinning.
	 */
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {

		if (! isAdded()) {
			return;
		}

		hideProgressIndicator();

	}

	@Override
	public void onError(int callFrom, MobiException ex) {

	}

	@Override
	public void onJSONParse(int callFrom, Response data) {

	}

	@Override
	public void onDateTimePicker1CancelAction(String key) {

	}

	/**
	 * Stores the given calendar instance and updates the matching text field. The decision-maker
	 * date has no field, and unknown keys are ignored.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar calendarDateTime, String key) {



		if (key.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
			assessmentDateTimeCalendar = calendarDateTime;
			assessmentdatetime_edit_text.setText(CommonUtils.getFormattedDate(calendarDateTime, CommonFunctions.getUserDateTimeFormat()));
		}
		else if (key.equalsIgnoreCase(ACTION_DECISIONMAKER_DATE)) {
			decisionMakerDateTimeCalendar = calendarDateTime;
		}
		else if (key.equalsIgnoreCase(ACTION_REVIEW_REVIEW_DATE)) {
			reviewDateTimeCalendar = calendarDateTime;
			review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(calendarDateTime, CommonFunctions.getUserDateTimeFormat()));
		}


	}

	/**
	 * Request code for the user-list SOAP request, matched in both onResponse and onParse.
	 */
	private static final int CODE_GETTRANSACTIONDETAIL_USERLIST = 106;

	/**
	 * For the user list, the SOAP object is handed to a parser that reports back through onParse
	 * with the same code. A null status or object just ends the call.
	 */
	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String input, int requestCode) {
		if (! isAdded()) {
			return;
		}

		hideProgressIndicator();

		if (CODE_GETTRANSACTIONDETAIL_USERLIST == requestCode) {
			if (responseStatus != null && soapObject != null) {
				ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject,requestCode,this);
				parser.execute();
				return;
			}
		}
	}

	/**
	 * Converts the parsed users into caregiver choices and refreshes the assessment questions if
	 * they are already bound.
	 */
	@Override
	public void onParse(int callFrom, Response data) {
		if (! isAdded()) {
			return;
		}

		if (CODE_GETTRANSACTIONDETAIL_USERLIST == callFrom) {
			if (data != null) {
				ResponseGetUserListRecord responseData = (ResponseGetUserListRecord) data;
				if (responseData != null) {
					caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(responseData.getListUsers());
					checkAndRebindAssessmentQuestionList();
				}
				return;
			}
		}

	}

	/**
	 * Clears any earlier signature path first. When a user signed in, it fills the reviewer name
	 * and sets the review date to now. For Sign, the path is kept only if the file exists;
	 * otherwise the name is still filled but checkAndUploadReviewDocument finds no path and
	 * uploads nothing.
	 */
	@Override
	public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod method, ResponseLoginUser userResponse, String signDocPath) {
		if (! isAdded()) {
			return;
		}

		if (requestCode == CONFIRMBYUSERDIALOG_REVIEW) {
			mReviewUserSignDocumentPath = "";
			if (userResponse != null) {
				review_reviewername_edit_text.setText(userResponse.UserDisplayName);
				reviewDateTimeCalendar = Calendar.getInstance();
				review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));

				mReviewByUserMethod = method;
				if (method == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
					File file = new File(signDocPath);
					if (file.exists() == false) {
						return;
					}

					mReviewUserSignDocumentPath = signDocPath;
				}
			}
		}
	}

	/**
	 * Separator placed between the print header and the first section.
	 */
	private String addHorizontalLineHTML() {
		return "<hr background-color: '#D1D1D1'/>";
	}
}
