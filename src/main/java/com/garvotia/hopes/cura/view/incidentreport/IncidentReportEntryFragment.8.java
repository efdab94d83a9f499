package com.garvotia.hopes.cura.view.incidentreport;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface,
		CSpinner.CSpinnerListener,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		Dialog_SelectResidents.Dialog_SelectResidentsListener,
		Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
		Dialog_SelectStaffs.Dialog_SelectStaffsListener,
		IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
		IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
		IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
		WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
	EditText edtIncidentTypeOthers;
	TextView createdBy, lastUpdatedBy, lblInvolvedResidentDetail, lblInvolvedStaffDetail, hdInvolvedResidentIDS, hdInvolvedStaffIDS, lblWitnessResidentDetail, lblWitnessedStaffDetail, hdWitnessResidentIDS, hdWitnessStaffIDS;
	EditText edtInvolvedOthers, edtWitnessedOthers, edtIncidentDetail, edtInitialDiagnosis, edtImmediateResponse, edtHospitalName;
	EditText edtIncidentLocationOthers;
	CheckBox chkCurrentUTI,chkLivingwithDementia,chkMedications,chkLivingWithParkinsons,chksensoryDeficit,chkSpendsTimeWithWalking,chkMobilityRisks;

	RadioButton rdoCarePlanReviewedYes, rdoCarePlanReviewedNo, rdoPersonRequiredMedicalTreatmentYes, rdoPersonRequiredMedicalTreatmentNo;
	RadioGroup rdgIncidentResulted,rdgCarePlanReviewed, rdgPersonRequiredMedicalTreatment, rdgPersonAdmittedToHospital, rdgFamilyInformed;
	RadioButton rdoIncidentResultedYes,rdoIncidentResultedNo,rdoNotApplicable,rdoNotApplicableTreatment,rdoPersonAdmittedToHospitalYes, rdoPersonAdmittedToHospitalNo, rdoFamilyInformedYes, rdoFamilyInformedNo, rdoNotApplicableFamilyInformed;
	RadioButton rdoConfidentialYes,rdoConfidentialNo;

	/**
	 * Server detail that this form is bound from. reBindIncidentReportDetail returns immediately
	 * while it is null.
	 */
	private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
	private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
	/**
	 * Informed-relative rows removed since the last rebind. Reset to empty on each rebind.
	 */
	private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;

	private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
	/**
	 * Authority-notification rows removed since the last rebind. Reset to empty on each rebind.
	 */
	private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;

	private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
	/**
	 * Review-comment rows removed since the last rebind. Reset to empty on each rebind.
	 */
	private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;

	CheckBox noWitness,
			chkHistoryOfFalls,
			chkIsInvolvedResident,chkIsInvolvedStaff, chkIsInvolvedOthers, chkIsWitnessResident, chkIsWitnessedStaff, chkIsWitnessedOthers;
	EditText edtIncidentRefNo, edtIncidentDateTime;
	CSpinner spinBranch;
	CSpinner spinIncidentType,spinToHospitalTransport,spinIncidentLocation;
	LinearLayout updatedByLayout, witnessLayout, witnessResidentLayout, witnessStaffLayout;
	private EncyrptedImageLoadHelper _encLoadHelper;
	ImageView otherSignImage;
	PhotoChooserContainer theFragmentPhotoChooser;
	Calendar calIncidentDateTime;
	/**
	 * Parallel to personInvolveNames: the same index refers to the same resident. It must be
	 * non-null before a rebind.
	 */
	ArrayList<String> personInvolveRefNos;
	ArrayList<String> personInvolveNames;

	private boolean isEditMode = false;


	/**
	 * Fills the whole form from incidentReportDetailData. It does nothing when that is null, and
	 * stops after the authorization check fails.
	 */
	void reBindIncidentReportDetail() {
		if (incidentReportDetailData == null) return;
		// Return before any field is filled, so an unauthorized user never sees report content.
		// The dialog cannot be dismissed, and OK sends the activity back.
		if (!isLoginUserIsAuthroized())
		{
			new AlertDialog.Builder(getContext())
					.setTitle("Confidential")
					.setMessage("User is not authorized to view this incident report.")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							IncidentReportEntryFragment.this.getLifecycleActivity().onBackPressed();
						}
					}).show();
			return;
		}

		// Both confidential buttons are set explicitly, so exactly one of them ends up checked.
		boolean isConfidential = CommonFunctions.isTrue(incidentReportDetailData.IsConfidential);
		if(isConfidential){
			rdoConfidentialYes.setChecked(true);
			rdoConfidentialNo.setChecked(false);

		}else {
			rdoConfidentialYes.setChecked(false);
			rdoConfidentialNo.setChecked(true);
		}
		edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
		// Replaces the stored incident time with the parsed server value, then shows it in the
		// user's date-time format.
		calIncidentDateTime = CommonUtils.convertServerDateTimeStringToCalendar(incidentReportDetailData.IncidentDateTime);
		edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calIncidentDateTime, CommonFunctions.getUserDateTimeFormat()));
		updatedByLayout.setVisibility(View.VISIBLE);
		createdBy.setText(getChangedByString(incidentReportDetailData.CreatedBy, incidentReportDetailData.CreatedDate));
		lastUpdatedBy.setText(getChangedByString(incidentReportDetailData.UpdatedBy, incidentReportDetailData.UpdatedDate));

		// Unlike the other flags, this one is an exact, case-sensitive match on "Y", so "y", "Yes"
		// or null count as no witness being absent. When it is checked, the whole witness section
		// is hidden.
		boolean isNoWitness =  "Y".equals(incidentReportDetailData.IsNoWitness);
		if(isNoWitness){
			noWitness.setChecked(true);
			witnessLayout.setVisibility(View.GONE);
		}
		else {
			noWitness.setChecked(false);
			witnessLayout.setVisibility(View.VISIBLE);
		}

		// A spinner is bound and selected only when its ID is above zero. Otherwise it keeps its
		// current state. The selection matches the ID as text against the items that the bind call
		// just loaded.
		if(incidentReportDetailData.BranchID>0){
			spinBranch.isActivated = true;
			bindBranch();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch,CommonFunctions.convertToString(incidentReportDetailData.BranchID));

		}

		if(incidentReportDetailData.IncidentTypeID>0){
			spinIncidentType.isActivated = true;
			bindIncidentType();

			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentType,CommonFunctions.convertToString(incidentReportDetailData.IncidentTypeID));
		}

		if(incidentReportDetailData.IncidentLocationID>0){
			spinIncidentLocation.isActivated = true;
			bindIncidentLocation();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentLocation,CommonFunctions.convertToString(incidentReportDetailData.IncidentLocationID));
		}

		if(incidentReportDetailData.HospitalModeOfTransportID>0){
			spinToHospitalTransport.isActivated = true;
			bindModeOfTransport();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinToHospitalTransport,CommonFunctions.convertToString(incidentReportDetailData.HospitalModeOfTransportID));
		}




		edtIncidentTypeOthers.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentTypeOtherDetail));
		edtIncidentLocationOthers.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentLocationOtherDetail));
		edtIncidentDetail.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentDetail));
		edtInitialDiagnosis.setText(CommonFunctions.convertToString(incidentReportDetailData.InitialDiagnosis));

		// Reset the involved checkboxes first, so flags from an earlier bind do not carry over
		// when the new value is not true.
		chkIsInvolvedResident.setChecked(false);
		chkIsInvolvedStaff.setChecked(false);
		chkIsInvolvedOthers.setChecked(false);

		String personInvolvedIsResidentStr = CommonFunctions.convertToString(incidentReportDetailData.PersonInvolvedIsResident);
		String personInvolvedIsStaffStr = CommonFunctions.convertToString(incidentReportDetailData.PersonInvolvedIsStaff);
		String personInvolvedIsOthersStr = CommonFunctions.convertToString(incidentReportDetailData.PersonInvolvedIsOther);
		if(CommonFunctions.isTrue(personInvolvedIsResidentStr)){
			chkIsInvolvedResident.setChecked(true);
		}
		if(CommonFunctions.isTrue(personInvolvedIsStaffStr)){
			chkIsInvolvedStaff.setChecked(true);
		}
		if(CommonFunctions.isTrue(personInvolvedIsOthersStr)){
			chkIsInvolvedOthers.setChecked(true);
		}
		edtInvolvedOthers.setText(incidentReportDetailData.PersonInvolvedOthersDetail);
		// Same reset for the witness checkboxes.
		chkIsWitnessResident.setChecked(false);
		chkIsWitnessedStaff.setChecked(false);
		chkIsWitnessedOthers.setChecked(false);

		String witnessedByIsResidentStr = CommonFunctions.convertToString(incidentReportDetailData.WitnessedByIsResident);
		String witnessedByIsStaffStr = CommonFunctions.convertToString(incidentReportDetailData.WitnessedByIsStaff);
		String witnessedByIsOthersStr = CommonFunctions.convertToString(incidentReportDetailData.WitnessedByIsOther);
		if(CommonFunctions.isTrue(witnessedByIsResidentStr)){
			chkIsWitnessResident.setChecked(true);
		}
		if(CommonFunctions.isTrue(witnessedByIsStaffStr)){
			chkIsWitnessedStaff.setChecked(true);
		}
		if(CommonFunctions.isTrue(witnessedByIsOthersStr)){
			chkIsWitnessedOthers.setChecked(true);
		}
		// The witness "others" field is made visible only when the detail is non-null. A null
		// detail leaves its visibility unchanged.
		if(incidentReportDetailData.WitnessedByOthersDetail!=null){
			edtWitnessedOthers.setVisibility(View.VISIBLE);
			edtWitnessedOthers.setText(incidentReportDetailData.WitnessedByOthersDetail);
		}
		ArrayList<SDMIncidentReport.DataContractIncidentReportResident> personInvolvedResidentList = incidentReportDetailData.PersonInvolvedResidentsList;
		ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> personInvolvedStaffList = incidentReportDetailData.PersonInvolvedStaffsList;
		ArrayList<SDMIncidentReport.DataContractIncidentReportResident> witnessedByResidentList = incidentReportDetailData.WitnessedByResidentsList;
		ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> witnessedByStaffList = incidentReportDetailData.WitnessedByStaffsList;
		if (personInvolvedResidentList != null){
			// Both strings end with a separator. For example, references R1 and R2 with names A
			// and B give "R1,R2," and "A, B, ". The witness lists below join names with "," and no
			// space.
			StringBuilder residentIDStringbuilder = new StringBuilder();
			StringBuilder residentNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportResident resident: personInvolvedResidentList) {
				residentIDStringbuilder.append(CommonFunctions.convertToString(resident.ResidentReferenceNo)+",");
				residentNameStringbuilder.append(this.cryptLib.decrypt(resident.ResidentName)+", ");
				// Each reference number is added to personInvolveRefNos together with its
				// decrypted name in personInvolveNames, so the two lists stay index-aligned.
				// Numbers already present are skipped, and nothing here clears either list, so
				// entries build up across rebinds.
				if(!this.personInvolveRefNos.contains(resident.ResidentReferenceNo) ){
					this.personInvolveRefNos.add(resident.ResidentReferenceNo);
					this.personInvolveNames.add(this.cryptLib.decrypt(resident.ResidentName));
				}
			}

			lblInvolvedResidentDetail.setText(residentNameStringbuilder.toString());
			hdInvolvedResidentIDS.setText(residentIDStringbuilder.toString());
		}
		if (witnessedByResidentList != null){

			StringBuilder residentIDStringbuilder = new StringBuilder();
			StringBuilder residentNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportResident resident: witnessedByResidentList) {
				residentIDStringbuilder.append(CommonFunctions.convertToString(resident.ResidentReferenceNo)+",");
				residentNameStringbuilder.append(this.cryptLib.decrypt(resident.ResidentName)+",");
			}

			lblWitnessResidentDetail.setText(residentNameStringbuilder.toString());
			hdWitnessResidentIDS.setText(residentIDStringbuilder.toString());
			// Posted to run at least 300 ms later, after this method returns, so it sees every
			// value and toggle applied below.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bindWitnessResidentLayout();
				}
			}, 300);

		}

		// Runs after personInvolveRefNos and personInvolveNames have been updated from the
		// involved residents above.
		bindDataSourceRelatedResidents();

		if (personInvolvedStaffList != null){
			StringBuilder staffIDStringbuilder = new StringBuilder();
			StringBuilder staffNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportStaff staff: personInvolvedStaffList) {
				staffIDStringbuilder.append(CommonFunctions.convertToString(staff.StaffId)+",");
				staffNameStringbuilder.append(this.cryptLib.decrypt(staff.StaffName)+", ");
			}

			lblInvolvedStaffDetail.setText(staffNameStringbuilder.toString());
			hdInvolvedStaffIDS.setText(staffIDStringbuilder.toString());
		}

		if (witnessedByStaffList != null){
			StringBuilder staffIDStringbuilder = new StringBuilder();
			StringBuilder staffNameStringbuilder = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportStaff staff: witnessedByStaffList) {
				staffIDStringbuilder.append(CommonFunctions.convertToString(staff.StaffId)+",");
				staffNameStringbuilder.append(this.cryptLib.decrypt(staff.StaffName)+",");
			}

			lblWitnessedStaffDetail.setText(staffNameStringbuilder.toString());
			hdWitnessStaffIDS.setText(staffIDStringbuilder.toString());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bindWitnessStaffLayout();
				}
			}, 300);
		}

		// A signature image is loaded only when a URL is present.
		if (incidentReportDetailData.WitnessedByOthersSignatureURL != null)
		{
			// Set Image on image control
			_encLoadHelper.displayImage(incidentReportDetailData.WitnessedByOthersSignatureURL, otherSignImage, true);
		}
		// The photo chooser is optional, and the photo is attached only when it exists.
		if(theFragmentPhotoChooser!=null){
			theFragmentPhotoChooser.attachPhoto(incidentReportDetailData.IncidentReportPhotoUrl);
		}
		edtImmediateResponse.setText(incidentReportDetailData.ImmediateResponse);

		String hasCarePlanReviewedStr = CommonFunctions.convertToString(incidentReportDetailData.HasCarePlanReviewed);
		String hasRequiredMedicalTreatmentStr = CommonFunctions.convertToString(incidentReportDetailData.HasRequiredMedicalTreatment);
		String hasAdmittedToHospitalStr = CommonFunctions.convertToString(incidentReportDetailData.HasAdmittedToHospital);
		String hasFamilyInformedStr = CommonFunctions.convertToString(incidentReportDetailData.HasFamilyInformed);

		// Clear first, so a selection from an earlier bind can't remain. "A" (any case) maps to
		// the not-applicable option. Any other value that is not true, including empty, maps to
		// No.
		rdgCarePlanReviewed.clearCheck();
		rdgPersonRequiredMedicalTreatment.clearCheck();
		rdgPersonAdmittedToHospital.clearCheck();
		rdgFamilyInformed.clearCheck();

		if(CommonFunctions.isTrue(hasCarePlanReviewedStr)){
			rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedYes);
		}
		else if ("A".equalsIgnoreCase(hasCarePlanReviewedStr)){
			rdgCarePlanReviewed.check(R.id.rdoNotApplicable);
		}
		else {
			rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedNo);
		}

		if(CommonFunctions.isTrue(hasRequiredMedicalTreatmentStr)){
			rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentYes);
		}
		else if ("A".equalsIgnoreCase(hasRequiredMedicalTreatmentStr)){
			rdgPersonRequiredMedicalTreatment.check(R.id.rdoNotApplicableTreatment);
		}
		else {
			rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentNo);
		}

		// This group has no not-applicable option, so "A" falls through to No.
		if(CommonFunctions.isTrue(hasAdmittedToHospitalStr)){
			rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalYes);
		}
		else {
			rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalNo);
		}

		if(CommonFunctions.isTrue(hasFamilyInformedStr)){
			rdgFamilyInformed.check(R.id.rdoFamilyInformedYes);
		}
		else if ("A".equalsIgnoreCase(hasFamilyInformedStr)){
			rdgFamilyInformed.check(R.id.rdoNotApplicableFamilyInformed);
		}
		else {
			rdgFamilyInformed.check(R.id.rdoFamilyInformedNo);
		}

		edtHospitalName.setText(incidentReportDetailData.HospitalName);

		// Each list is replaced only when the server sent one. The field then refers to the same
		// list object as incidentReportDetailData.
		if (incidentReportDetailData.InformToFamily != null)
		{
			arrInformedRelatives = incidentReportDetailData.InformToFamily;
			bindInformedRelatives();
		}

		if (incidentReportDetailData.NotificationToAuthority != null)
		{
			arrNotificationToAuthority = incidentReportDetailData.NotificationToAuthority;
			bindNotificationToAuthority();
		}

		if (incidentReportDetailData.IncidentReportReview != null)
		{
			arrReviewComment = incidentReportDetailData.IncidentReportReview;
			bindReviewComment();
		}
		// IsInjury and the Is... flags below must be non-null, because equalsIgnoreCase is called
		// on them. The injury type is selected only when IsInjury is "Yes".
		if(incidentReportDetailData.IsInjury.equalsIgnoreCase("Yes")){
			rdgIncidentResulted.check(R.id.rdoIncidentResultedYes);
			selectInjuryType(incidentReportDetailData.InjuryType);

		}
		else{
			rdgIncidentResulted.check(R.id.rdoIncidentResultedNo);
		}
		if(incidentReportDetailData.IsHistoryOfFall.equalsIgnoreCase("Yes")){
			chkHistoryOfFalls.setChecked(true);
		}
		if(incidentReportDetailData.IsCurrentUTI.equalsIgnoreCase("Yes")){
			chkCurrentUTI.setChecked(true);
		}
		if(incidentReportDetailData.IsLivingWithDementia.equalsIgnoreCase("Yes")){
			chkLivingwithDementia.setChecked(true);
		}
		if(incidentReportDetailData.IsMedications.equalsIgnoreCase("Yes")){
			chkMedications.setChecked(true);
		}
		if(incidentReportDetailData.IsLivingWithParkinsons.equalsIgnoreCase("Yes")){
			chkLivingWithParkinsons.setChecked(true);
		}
		if(incidentReportDetailData.IsSensory.equalsIgnoreCase("Yes")){
			chksensoryDeficit.setChecked(true);
		}
		if(incidentReportDetailData.IsWalking.equalsIgnoreCase("Yes")){
			chkSpendsTimeWithWalking.setChecked(true);
		}
		if(incidentReportDetailData.IsMobitlyRisk.equalsIgnoreCase("Yes")){
			chkMobilityRisks.setChecked(true);
		}


		// Deletion tracking restarts at every rebind, so only removals made after this load are
		// collected.
		arrDeletedInformedRelatives = new ArrayList<>();
		arrDeletedNotificationToAuthority = new ArrayList<>();
		arrDeletedReviewComment = new ArrayList<>();

		// These run after every value is set, so visibility that depends on checkboxes, radio
		// groups and spinners follows the loaded data.
		toggleHasInformedRelative();
		toggleResidentInvolved();
		toggleStaffInvolved();
		toggleOthersInvolved();
		toggleResidentWitness();
		toggleStaffWitness();
		toggleOtherWitness();
		toggleTreatmentRequired();
		toggleAdmittedToHospital();
		toggleFamilyInformed();
		toggleIncidentType();
		toggleIncidentLocation();
		toggleCarePlanReviewed();
		toggleIncidentResulted();


		// In edit mode the incident type is locked after it has been selected from the loaded
		// data.
		if(isEditMode){
			spinIncidentType.setEnabled(false);
		}

		// Redraw the witness layouts after the changes above.
		witnessResidentLayout.invalidate();
		witnessStaffLayout.invalidate();
	}

	String IsInjury;
	int InjuryType;
	/**
	 * Decrypts resident and staff names during a rebind, so it must be set before one runs.
	 */
	CryptLib cryptLib;

}
