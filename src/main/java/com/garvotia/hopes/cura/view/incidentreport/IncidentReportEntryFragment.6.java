package com.garvotia.hopes.cura.view.incidentreport;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

/**
 * Entry screen for one incident report. It implements the dialog, adapter and web-service listener
 * interfaces so that pickers, list rows and service calls report back into this fragment.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface,
		CSpinner.CSpinnerListener,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		Dialog_SelectResidents.Dialog_SelectResidentsListener,
		Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
		Dialog_SelectStaffs.Dialog_SelectStaffsListener,
		IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
		IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
		IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
		WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

	/**
	 * This field is static, so one value is shared by every instance of this fragment rather than
	 * held per screen.
	 */
	public static Dialog_DocumentChooser.Dialog_DocumentChooserListener listener;

	EditText edtImmediateResponse , edtIncidentRefNo, edtIncidentDetail, edtIncidentTypeOthers
			, edtIncidentLocationOthers, edtInvolvedOthers, edtInitialDiagnosis, edtWitnessedOthers
			, edtHospitalName, edtIncidentDateTime, edtComments;
	ImageView imgIncidentDateTime, ivAddInformedRelatives, ivAddNotificationToAuthority,
			ivAddReviewComments, imgReviewedDateTime, ivSave, ivNewDocument;
	RadioButton rdoPersonRequiredMedicalTreatmentYes, rdoPersonRequiredMedicalTreatmentNo
			, rdoNotApplicableTreatment, rdoPersonAdmittedToHospitalYes, rdoPersonAdmittedToHospitalNo
			, rdoCarePlanReviewedYes, rdoCarePlanReviewedNo
			, rdoFamilyInformedYes, rdoFamilyInformedNo
			, rdoNotApplicable, rdoNotApplicableFamilyInformed
			, rdoIncidentResultedYes, rdoIncidentResultedNo;
	CheckBox chkIsInvolvedResident, chkIsInvolvedStaff, chkIsInvolvedOthers
			,chkIsWitnessResident, chkIsWitnessedStaff, chkIsWitnessedOthers
			,chkHistoryOfFalls,chkCurrentUTI,chkMedications,chksensoryDeficit,chkLivingwithDementia,
			chkLivingWithParkinsons,chkSpendsTimeWithWalking,chkMobilityRisks, noWitness;
	RadioGroup rdgPersonRequiredMedicalTreatment, rdgPersonAdmittedToHospital
			, rdgCarePlanReviewed, rdgFamilyInformed, rdgIncidentResulted;
	TextView lblInvolvedResidentDetail, lnkAddInvolvedResident, lblInvolvedStaffDetail, lnkAddInvolvedStaff
			, lnkAddWitnessedResident, lnkAddWitnessedStaff, lblWitnessResidentDetail, lblWitnessedStaffDetail
			, lblNewDocumentFileName
			, lblNewEntryReviewBy, lblNewEntryReviewDateTime
			, hdInvolvedResidentIDS, hdInvolvedStaffIDS
			,hdWitnessResidentIDS, hdWitnessStaffIDS;
	CSpinner spinBranch, spinIncidentLocation, spinIncidentType, spinToHospitalTransport, spinInjuryType;
	LinearLayout lltAdmittedToHospital, lltAdmittedDetail, lltHasFamilyInformed, lltFamilyInformedList
			, lltHasCarePlanReviewed, lltNew, llInjuryType;
	ListView lvFamilyInformed, lvNotificationToAuthority, lvReviewComments;
	Spinner reviewerSpinner;

	TextView lnkIncidentCarePlan;

	Button btnSave, btnCancel ,btnCloseCase;
	Calendar calIncidentDateTime;

	RadioGroup rdgConfidential;
	RadioButton rdoConfidentialYes, rdoConfidentialNo;

	RadioGroup rdgBodyMap;
	RadioButton rdoBodyMapYes, rdoBodyMapNo;
	TextView lnkBodyMap;

	private EncyrptedImageLoadHelper 				_encLoadHelper;
	ImageView otherSignImage,otherSign;

	TextView createdBy,lastUpdatedBy;
	LinearLayout updatedByLayout,witnessResidentLayout,witnessStaffLayout,witnessLayout;

	/**
	 * These listeners are handed to the views in onCreateView, and a view keeps the reference it
	 * was given at that moment. A listener assigned to one of these fields later does not reach
	 * the button, and a null one leaves the click with no handler.
	 */
	View.OnClickListener listenerSave;
	View.OnClickListener listenerCancel;
	View.OnClickListener listenerCloseCase;
	ConfirmByUserDialog.ConfirmByUserListener otherUserDialogListener;
	View.OnClickListener listenerIncidentDateTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Passing true would give the view a parent before the fragment tries to
		// add it.
		View v = inflater.inflate(R.layout.fragment_incidentreportentry, container, false);

		_encLoadHelper = new EncyrptedImageLoadHelper();

		// The login details are captured here, when the view is created.
		loginUserDetail = com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
				.getUserDetails(getLifecycleActivity());
		otherSignImage = (ImageView) v.findViewById(R.id.otherSignImage);
		otherSign = (ImageView) v.findViewById(R.id.otherSign);
		edtIncidentRefNo = (EditText) v.findViewById(R.id.edtIncidentRefNo);
		edtIncidentDetail = (EditText) v.findViewById(R.id.edtIncidentDetail);
		edtInitialDiagnosis = (EditText) v.findViewById(R.id.edtInitialDiagnosis);
		spinBranch = (CSpinner) v.findViewById(R.id.spinBranch);
		spinIncidentType = (CSpinner) v.findViewById(R.id.spinIncidentType);
		spinIncidentLocation = (CSpinner) v.findViewById(R.id.spinIncidentLocation);
		edtIncidentDateTime = (EditText) v.findViewById(R.id.edtIncidentDateTime);
		imgIncidentDateTime = (ImageView) v.findViewById(R.id.imgIncidentDateTime);
		edtIncidentTypeOthers = (EditText) v.findViewById(R.id.edtIncidentTypeOthers);
		edtIncidentLocationOthers = (EditText) v.findViewById(R.id.edtIncidentLocationOthers);
		chkIsInvolvedResident = (CheckBox) v.findViewById(R.id.chkIsInvolvedResident);
		chkIsInvolvedStaff = (CheckBox) v.findViewById(R.id.chkIsInvolvedStaff);
		chkIsInvolvedOthers = (CheckBox) v.findViewById(R.id.chkIsInvolvedOthers);
		lblInvolvedResidentDetail = (TextView) v.findViewById(R.id.lblInvolvedResidentDetail);
		lnkAddInvolvedResident = (TextView) v.findViewById(R.id.lnkAddInvolvedResident);
		lblInvolvedStaffDetail = (TextView) v.findViewById(R.id.lblInvolvedStaffDetail);
		lnkAddInvolvedStaff = (TextView) v.findViewById(R.id.lnkAddInvolvedStaff);
		edtInvolvedOthers = (EditText) v.findViewById(R.id.edtInvolvedOthers);
		chkIsWitnessResident = (CheckBox) v.findViewById(R.id.chkIsWitnessResident);
		chkIsWitnessedStaff = (CheckBox) v.findViewById(R.id.chkIsWitnessedStaff);
		chkIsWitnessedOthers = (CheckBox) v.findViewById(R.id.chkIsWitnessedOthers);
		lnkAddWitnessedResident = (TextView) v.findViewById(R.id.lnkAddWitnessedResident);
		lnkAddWitnessedStaff = (TextView) v.findViewById(R.id.lnkAddWitnessedStaff);
		lblWitnessResidentDetail = (TextView) v.findViewById(R.id.lblWitnessResidentDetail);
		lblWitnessedStaffDetail = (TextView) v.findViewById(R.id.lblWitnessedStaffDetail);
		edtWitnessedOthers = (EditText) v.findViewById(R.id.edtWitnessedOthers);
		hdInvolvedResidentIDS = (TextView) v.findViewById(R.id.hdInvolvedResidentIDS);
		hdInvolvedStaffIDS = (TextView) v.findViewById(R.id.hdInvolvedStaffIDS);
		hdWitnessResidentIDS = (TextView) v.findViewById(R.id.hdWitnessResidentIDS);
		hdWitnessStaffIDS = (TextView) v.findViewById(R.id.hdWitnessStaffIDS);
		edtImmediateResponse = (EditText) v.findViewById(R.id.edtImmediateResponse);
		rdoPersonRequiredMedicalTreatmentYes = (RadioButton) v.findViewById(R.id.rdoPersonRequiredMedicalTreatmentYes);
		rdoPersonRequiredMedicalTreatmentNo = (RadioButton) v.findViewById(R.id.rdoPersonRequiredMedicalTreatmentNo);
		rdoNotApplicableTreatment = (RadioButton) v.findViewById(R.id.rdoNotApplicableTreatment);
		rdoPersonAdmittedToHospitalYes = (RadioButton) v.findViewById(R.id.rdoPersonAdmittedToHospitalYes);
		rdoPersonAdmittedToHospitalNo = (RadioButton) v.findViewById(R.id.rdoPersonAdmittedToHospitalNo);
		rdoCarePlanReviewedYes = (RadioButton) v.findViewById(R.id.rdoCarePlanReviewedYes);
		rdoCarePlanReviewedNo = (RadioButton) v.findViewById(R.id.rdoCarePlanReviewedNo);
		rdoFamilyInformedYes = (RadioButton) v.findViewById(R.id.rdoFamilyInformedYes);
		rdoFamilyInformedNo = (RadioButton) v.findViewById(R.id.rdoFamilyInformedNo);
		rdoNotApplicable = (RadioButton) v.findViewById(R.id.rdoNotApplicable);
		rdoNotApplicableFamilyInformed = (RadioButton) v.findViewById(R.id.rdoNotApplicableFamilyInformed);
		rdgPersonRequiredMedicalTreatment = (RadioGroup) v.findViewById(R.id.rdgPersonRequiredMedicalTreatment);
		rdgPersonAdmittedToHospital = (RadioGroup) v.findViewById(R.id.rdgPersonAdmittedToHospital);
		rdgCarePlanReviewed = (RadioGroup) v.findViewById(R.id.rdgCarePlanReviewed);
		rdgFamilyInformed = (RadioGroup) v.findViewById(R.id.rdgFamilyInformed);
		rdgIncidentResulted = (RadioGroup) v.findViewById(R.id.rdgIncidentResulted);
		rdoIncidentResultedYes = (RadioButton) v.findViewById(R.id.rdoIncidentResultedYes);
		rdoIncidentResultedNo = (RadioButton) v.findViewById(R.id.rdoIncidentResultedNo);
		llInjuryType = (LinearLayout) v.findViewById(R.id.llInjuryType);
		spinInjuryType = (CSpinner) v.findViewById(R.id.spinInjuryType);

		chkHistoryOfFalls = (CheckBox) v.findViewById(R.id.chkHistoryOfFalls);
		chkCurrentUTI = (CheckBox) v.findViewById(R.id.chkCurrentUTI);
		chkLivingwithDementia = (CheckBox) v.findViewById(R.id.chkLivingwithDementia);
		chkMedications = (CheckBox) v.findViewById(R.id.chkMedications);
		chkLivingWithParkinsons = (CheckBox) v.findViewById(R.id.chkLivingWithParkinsons);
		chksensoryDeficit = (CheckBox) v.findViewById(R.id.chksensoryDeficit);
		chkSpendsTimeWithWalking = (CheckBox) v.findViewById(R.id.chkSpendsTimeWithWalking);
		chkMobilityRisks = (CheckBox) v.findViewById(R.id.chkMobilityRisks);

		lltAdmittedToHospital = (LinearLayout) v.findViewById(R.id.lltAdmittedToHospital);
		spinToHospitalTransport = (CSpinner) v.findViewById(R.id.spinToHospitalTransport);
		lltAdmittedDetail = (LinearLayout) v.findViewById(R.id.lltAdmittedDetail);
		edtHospitalName = (EditText) v.findViewById(R.id.edtHospitalName);
		lltHasFamilyInformed = (LinearLayout) v.findViewById(R.id.lltHasFamilyInformed);
		lltFamilyInformedList = (LinearLayout) v.findViewById(R.id.lltFamilyInformedList);
		ivAddInformedRelatives = (ImageView) v.findViewById(R.id.ivAddInformedRelatives);
		lvFamilyInformed = (ListView) v.findViewById(R.id.lvFamilyInformed);
		ivAddReviewComments = (ImageView) v.findViewById(R.id.ivAddReviewComments);
		lvReviewComments = (ListView) v.findViewById(R.id.lvReviewComments);
		lltNew = (LinearLayout) v.findViewById(R.id.lltNew);
		lblNewEntryReviewBy = (TextView) v.findViewById(R.id.lblNewEntryReviewBy);
		reviewerSpinner = (Spinner) v.findViewById(R.id.reviewerSpinner);
		lblNewEntryReviewDateTime = (TextView) v.findViewById(R.id.lblNewEntryReviewDateTime);
		edtComments = (EditText) v.findViewById(R.id.edtComments);
		imgReviewedDateTime = (ImageView) v.findViewById(R.id.imgReviewedDateTime);
		ivNewDocument = (ImageView) v.findViewById(R.id.ivNewDocument);
		lblNewDocumentFileName = (TextView) v.findViewById(R.id.lblNewDocumentFileName);
		ivSave = (ImageView) v.findViewById(R.id.ivSave);
		// reviewSaveListener and reviewDocumentSave are read here, when the view is created, so
		// they must already be set by then.
		ivSave.setOnClickListener(reviewSaveListener);
		ivNewDocument.setOnClickListener(reviewDocumentSave);
		ivAddNotificationToAuthority = (ImageView) v.findViewById(R.id.ivAddNotificationToAuthority);
		lvNotificationToAuthority = (ListView) v.findViewById(R.id.lvNotificationToAuthority);

		lnkIncidentCarePlan = (TextView) v.findViewById(R.id.lnkIncidentCarePlan);
		lltHasCarePlanReviewed = (LinearLayout) v.findViewById(R.id.lltHasCarePlanReviewed);

		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCloseCase = (Button) v.findViewById(R.id.btnCloseCase);

		rdgConfidential = (RadioGroup) v.findViewById(com.garvotia.hopes.cura.staging.R.id.rdgConfidential);
		rdoConfidentialYes = (RadioButton) v.findViewById(R.id.rdoConfidentialYes);
		rdoConfidentialNo = (RadioButton) v.findViewById(R.id.rdoConfidentialNo);

		rdgBodyMap = (RadioGroup) v.findViewById(R.id.rdgBodyMap);
		rdoBodyMapYes = (RadioButton) v.findViewById(R.id.rdoBodyMapYes);
		rdoBodyMapNo = (RadioButton) v.findViewById(R.id.rdoBodyMapNo);
		lnkBodyMap = (TextView) v.findViewById(R.id.lnkBodyMap);
		rdgBodyMap.setOnCheckedChangeListener(listenerRadioBodyMap);
		// The link text is underlined so it reads as a link.
		SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(
				getResources().getString(R.string.goToBodyMap));
		lnkBodyMap.setText(spanString);
		lnkBodyMap.setOnClickListener(listenerGoToBodyMap);

		witnessResidentLayout = (LinearLayout) v.findViewById(R.id.witnessResidentLayout);
		witnessStaffLayout = (LinearLayout) v.findViewById(R.id.witnessStaffLayout);
		updatedByLayout = (LinearLayout) v.findViewById(R.id.updatedByLayout);
		createdBy = (TextView)v.findViewById(R.id.createdBy);
		lastUpdatedBy = (TextView)v.findViewById(R.id.lastUpdatedBy);
		noWitness = (CheckBox)v.findViewById(R.id.noWitness);
		witnessLayout = (LinearLayout) v.findViewById(R.id.witnessLayout);
		TextView lblBranchNo = (TextView) v.findViewById(R.id.lblBranchNo);

		// No branch text is set when no user details are stored. The stored details are fetched
		// once for the check and again for the value.
		if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
			lblBranchNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation);
		}

		// This runs before the spinner listeners and the radio-group listeners below are attached.
		// Any state it sets on those views therefore raises no callbacks in this fragment.
		handleViewForPageLoad();

		spinIncidentType.listener = this;
		spinIncidentLocation.listener = this;
		spinBranch.listener = this;
		spinToHospitalTransport.listener = this;
		spinInjuryType.listener = this;

		lnkIncidentCarePlan.setOnClickListener(listenerCarePlan);
		imgIncidentDateTime.setOnClickListener(listenerIncidentDateTime);
		chkIsInvolvedResident.setOnClickListener(listenerInvolvedResidentCheckbox);
		chkIsInvolvedStaff.setOnClickListener(listenerInvolvedStaffCheckbox);
		chkIsInvolvedOthers.setOnClickListener(listenerInvolvedOtherCheckbox);
		chkIsWitnessResident.setOnClickListener(listenerWitnessedResidentCheckbox);
		chkIsWitnessedStaff.setOnClickListener(listenerWitnessedStaffCheckbox);
		chkIsWitnessedOthers.setOnClickListener(listenerWitnessedOtherCheckbox);
		lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);
		lnkAddWitnessedResident.setOnClickListener(listenerWitnessedResidentAdd);
		lnkAddInvolvedStaff.setOnClickListener(listenerInvolvedStaffAdd);
		lnkAddWitnessedStaff.setOnClickListener(listenerWitnessedStaffAdd);
		rdgPersonRequiredMedicalTreatment.setOnCheckedChangeListener(listenerCheckedChangedTreatmentRequired);
		rdgPersonAdmittedToHospital.setOnCheckedChangeListener(listenerCheckedChangedAdmittedToHospital);
		rdgFamilyInformed.setOnCheckedChangeListener(listenerCheckedChangedFamilyInformed);
		rdgIncidentResulted.setOnCheckedChangeListener(listenerCheckedChangedIncidentResulted);
		rdgCarePlanReviewed.setOnCheckedChangeListener(listenerCheckedChangedCarePlanReviewed);
		spinIncidentLocation.setOnItemSelectedListener(listenerSelectedIncidentLocation);
		ivAddInformedRelatives.setOnClickListener(listenerAddInformedRelatives);
		ivAddNotificationToAuthority.setOnClickListener(listenerAddNotificationToAuthority);
		ivAddReviewComments.setOnClickListener(listenerAddReviewComments);
		btnSave.setOnClickListener(listenerSave);
		btnCancel.setOnClickListener(listenerCancel);
		btnCloseCase.setOnClickListener(listenerCloseCase);
		// The incident time defaults to the moment the form opens.
		this.calIncidentDateTime = Calendar.getInstance();
		// Calling the picker callback directly fills the date field the same way a user pick
		// would. The action key must be passed exactly as spelled here, since it has to match the
		// string the callback compares against.
		onDateTimePicker1SetAction(calIncidentDateTime, "ACTIION_INCIDENT_DATETIME");


		otherSignImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view is passed in, so the preview shows the image currently in that
				// view.
				showPhotoPreview((ImageView)v);
			}
		});

		otherSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String witnessedResidentOth = edtWitnessedOthers.getText().toString();
				// The text in edtWitnessedOthers is read at tap time, so the dialog gets whatever
				// is typed at that moment.
				ConfirmByUserDialog.ReviewerRestriction hideByuSerSignatureRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
				ConfirmByUserDialog.newInstance(0, getString(R.string.signUser), hideByuSerSignatureRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign,true,witnessedResidentOth,true,witnessedResidentOth,false).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
				// The dialog listener is a static field, so whichever screen assigns it last
				// receives the signature result. It is set right after show() and before the user
				// can sign, because show() only schedules the dialog and this click runs to its
				// end first.
				ConfirmByUserDialog.mListener = otherUserDialogListener;
			}
		});

		// Only visibility changes here. Whatever is entered inside the witness section keeps its
		// value while the section is hidden.
		noWitness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){

					witnessLayout.setVisibility(View.GONE);

				}else{
					witnessLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		loadBranch();
		bindMasterLookup();
		loadPhotoChooserContainer();
		loadUser(false);
		involvedResidentDefaultSet();
		initCarePlanReview();
		handlePermission();
		bindInjuryType();
		// bindData runs after involvedResidentDefaultSet and initCarePlanReview. Where they write
		// the same views, the bound report values are the ones left showing.
		bindData();
		return v;
	}


}
