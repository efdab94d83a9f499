package com.garvotia.hopes.cura.view.incidentreport;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.medication.BodyMapDrawerFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Entry screen for an incident report. It keeps the related-resident list, the review-comment
 * editor, the section visibility toggles and the workflow-mapping alert in step with the form
 * controls.
 */
public class IncidentReportEntryFragment extends MobiFragment
	implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
Dialog_SelectStaffs.Dialog_SelectStaffsListener, IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
		IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener, IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
		WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
	BodyMapDrawerFragment.IBodyMapDrawerHandler bodyMapDrawerHandler;

	SDMIncidentReport.DataContractIncidentReportReviewComment detailObj;
	private boolean isEditMode;

	boolean hasAccessRightToEdit;
	ResponseLoginUser loginUserDetail;

	String IsInjury;
	int InjuryType;
	String ReviewCommentDateTime;
	String reviewByID;
	String reviewByName;
	private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
	CSpinner spinBranch;
	EditText edtIncidentRefNo;
	TextView hdInvolvedResidentIDS;
	TextView hdWitnessResidentIDS;
	private ArrayList<PatientProfile> arrAllResidents;
	private ArrayList<PatientProfile> arrRelatedResidents;
	String cacheOtherFilter;
	CryptLib cryptLib;

	private void bindDataSourceRelatedResidents()
	{
		// Without the full resident list nothing can be looked up. arrRelatedResidents then keeps
		// its previous contents rather than being cleared.
		if(arrAllResidents == null || arrAllResidents.size() == 0)
			return;
		arrRelatedResidents = new ArrayList<>();
		// Hidden fields hold comma-separated reference numbers. An empty field splits to a single
		// empty string, which the isNullOrEmpty check skips.
		String[] involvedRefNos = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS).split(",");
		String[] witnessRefNos = CommonFunctions.getTextViewValue(hdWitnessResidentIDS).split(",");
		// Involved and witness residents merged without duplicates
		ArrayList<String> relatedRefNos = new ArrayList<>();
		for(String refNo : involvedRefNos)
		{
			if(!CommonFunctions.isNullOrEmpty(refNo) && !relatedRefNos.contains(refNo))
				relatedRefNos.add(refNo);
		}
		for(String refNo : witnessRefNos)
		{
			if(!CommonFunctions.isNullOrEmpty(refNo) && !relatedRefNos.contains(refNo))
				relatedRefNos.add(refNo);
		}
		// Involved residents come first, then witnesses. Reference numbers with no matching
		// profile are silently dropped.
		for(String refNo : relatedRefNos)
		{
			if(!CommonFunctions.isNullOrEmpty(refNo))
			{
				PatientProfile profile = findPatientByRefNo(refNo);
				if(profile != null)
					arrRelatedResidents.add(profile);
			}
		}
	}

	private PatientProfile findPatientByRefNo(String refNo)
	{
		if(arrAllResidents == null)
			return null;
		for(PatientProfile profile : arrAllResidents)
		{
			// The first profile with a matching reference number wins.
			if(CommonFunctions.ifStringsSame(refNo, profile.getPatientReferenceNo()))
				return profile;
		}
		return null;
	}

	private void callWSLoadAllPatients()
	{
		SDMResidentDetailsContainer.SDMResidentProfileListGet residentPost = new SDMResidentDetailsContainer.SDMResidentProfileListGet(getLifecycleActivity());
		residentPost.baseTypeFilter = "BRANCH";
		residentPost.branchID = 0L;
		showProgressIndicator();
		// The cache key joins the filter type and branch ID with an underscore, matching the
		// request just built.
		cacheOtherFilter = CommonFunctions.convertToString(residentPost.baseTypeFilter) + "_"
				+ CommonFunctions.convertToString(residentPost.branchID);
		// Action code 175 identifies this response in the JSON callback.
		JSONWebService.doGetResidentList(175, this, residentPost, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(Activity.RESULT_OK == resultCode)
			switch (requestCode)
			{
				case 1:
					// Request 1 re-attaches the body-map handler to the static field, but only
					// when the launched screen returned RESULT_OK.
					BodyMapDrawerFragment.handler = bodyMapDrawerHandler;
					break;
			}
	}

	//----- Review Comments Section ---------
	LinearLayout lltNew;
	Spinner reviewerSpinner;
	TextView lblNewEntryReviewBy;
	EditText edtComments;
	ImageView imgReviewedDateTime;
	TextView lblNewEntryReviewDateTime;


	public void reviewCommentsEditVisibility(SDMIncidentReport.DataContractIncidentReportReviewComment dataObject)
	{
		lltNew.setVisibility(View.VISIBLE);
		if(hasAccessRightToEdit)
		{
			reviewerSpinner.setVisibility(View.VISIBLE);
			lblNewEntryReviewBy.setVisibility(View.GONE);
			// Placeholder reviewer until the user list loads. It is replaced at once by the values
			// at the end of this method.
			reviewByID = "-1";
			reviewByName = "";

			SDMStaffByBranch.SDMStaffGet staffPost = new SDMStaffByBranch.SDMStaffGet(getLifecycleActivity());

			staffPost.staffID = -1;
			staffPost.staffTypeID = SDMStaffByBranch.SDMStaffGet.STAFF_INTERNALSTAFF;
			staffPost.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
			showProgressIndicator();

			if(Dialog_SelectStaffs.arrStaff == null || Dialog_SelectStaffs.arrStaff.size() > 0){}
			{

				WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
					@Override
						public void onResponse(ResponseStatus responseStatus, SoapObject soapObjectBody, SoapPrimitive soapPrimitive, String strTaskTag, int actionCode) {
							// The response can arrive after the fragment is detached. Touching
							// views or the context then would fail, so it returns early.
							if (!isAdded())
							return;
							hideProgressIndicator();
							if (actionCode == 106) {
							if (responseStatus != null && soapObjectBody != null) {
								new ParserGetUserListRecord(soapObjectBody, actionCode, this).execute();
							}
						}
					}

					@Override
						public void onParse(int actionCode, Response response) {
						// Same detach guard as in onResponse, because parsing completes
						// asynchronously.
						if (!isAdded())
							return;
						if (106 == actionCode) {
							if (response != null) {

								final ResponseGetUserListRecord result = (ResponseGetUserListRecord) response;

								if (result != null) {
									ArrayList<User> listUsers = result.getListUsers();
									if (listUsers == null)
										return;
									final ArrayList<SDMStaff.DataContractStaffDetail> staffs = new ArrayList<>();
									int loginUserID = Integer.valueOf(loginUserDetail.getUserId());
									int selectedStaffPosition = -1;
									int loginUserPosition = -1;
									ArrayList<String> dropDownList = new ArrayList<>();
									for (User user : listUsers) {
										SDMStaff.DataContractStaffDetail staff = new SDMStaff.DataContractStaffDetail();
										HashMap<String, String> mapUser = user.getMapUser();
										String userName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
										int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
										String photoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
										String loginID = mapUser.get("UserName");

										staff.StaffName = userName;
										staff.StaffID = userID;
										staff.StaffIDNumber = "";
										staff.DateOfBirth = "";
										staff.StaffUserName = loginID;
										staff.PhotoServiceURL = photoURL;
										staffs.add(staff);
										// ReviewCommentByID must parse as an int here, or
										// Integer.valueOf throws NumberFormatException.
										if (dataObject != null && Integer.valueOf(dataObject.ReviewCommentByID) == userID) {
											// Positions in listUsers match positions in staffs and
											// dropDownList, since exactly one entry goes into each
											// per user, in the same order.
											selectedStaffPosition = listUsers.indexOf(user);
											reviewByID = "" + userID;
											reviewByName = userName;
											dataObject.ReviewCommentByID = reviewByID;
											dataObject.ReviewCommentByName = reviewByName;
										} else if (loginUserID == userID && selectedStaffPosition == -1) {
											loginUserPosition = listUsers.indexOf(user);
										}
										dropDownList.add(userName);
									}
									// The loaded staff list is stored in the static shared with
									// Dialog_SelectStaffs, so other screens see the latest branch
									// users.
									Dialog_SelectStaffs.arrStaff = staffs;
									if (dropDownList.size() > 0) {

										ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, dropDownList);
										dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
										reviewerSpinner.setAdapter(dataAdapter);
										// Selection priority is the stored reviewer, then the
										// logged-in user, then the first entry in the list.
										if (selectedStaffPosition != -1) {
											reviewerSpinner.setSelection(selectedStaffPosition);
											reviewByID = "" + staffs.get(selectedStaffPosition).StaffID;
											dataObject.ReviewCommentByID = reviewByID;
										} else if (loginUserPosition != -1) {
											reviewerSpinner.setSelection(loginUserPosition);
											reviewByID = "" + loginUserID;
											if (dataObject != null)
												dataObject.ReviewCommentByID = reviewByID;
										} else {
											// Safe to index 0 because dropDownList, and so staffs,
											// is non-empty in this branch.
											reviewByID = staffs.get(0).StaffID + "";
											if (dataObject != null)
												dataObject.ReviewCommentByID = reviewByID;
											reviewerSpinner.setSelection(0);
										}
										reviewerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
												public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
												// The spinner position indexes staffs directly,
												// because the adapter was built from dropDownList in
												// the same order.
												reviewByID = "" + staffs.get(position).StaffID;
												reviewByName = staffs.get(position).StaffName;
												if (dataObject != null) {
													dataObject.ReviewCommentByID = reviewByID;
													dataObject.ReviewCommentByName = reviewByName;
												}
											}

											@Override
												public void onNothingSelected(AdapterView<?> parent) {

											}
										});
									} else {
										reviewerSpinner.setAdapter(null);
									}
								}
							}
						}
					}

					@Override
						public void onError(int actionCode, MobiException exception) {
						hideProgressIndicator();
						reviewerSpinner.setAdapter(null);
					}
				}, false);
			}
		}
		else
		{
			reviewerSpinner.setVisibility(View.GONE);
			lblNewEntryReviewBy.setVisibility(View.VISIBLE);
		}

		// This runs before the branch user list arrives. The reviewer ID and name set here hold
		// only until the async callback sets them again from the loaded list.
		if(dataObject != null)
		{
			lblNewEntryReviewBy.setText(cryptLib.decrypt(dataObject.ReviewCommentByName));
			reviewByID = dataObject.ReviewCommentByID;
			reviewByName = dataObject.ReviewCommentByName;
		}
		else {
			reviewByID = loginUserDetail.getUserId();
			reviewByName = loginUserDetail.UserDisplayName;
			lblNewEntryReviewBy.setText(loginUserDetail.UserDisplayName);
		}
		// detailObj is the review comment being edited. Null means a new comment by the logged-in
		// user.
		detailObj = dataObject;
		imgReviewedDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

				// The picked calendar is stored in server format and shown in client format. The
				// adapter is also told about the date when it exists.
				CommonUtils.showDatePicker(getContext(), null, pickedView -> {
					Calendar dt = (Calendar) pickedView.getTag(R.string.tag_calendar);
					ReviewCommentDateTime= CommonUtils.converClienttoServer(dt);

					lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
					if(reviewCommentsAdapter != null)
					{
						reviewCommentsAdapter.reviewCommentDateTimePicked(dt);
					}
				}, false);
			}
		});


	}

	public void hideReviewSection()
	{
		// Clearing detailObj makes the next open of the section start as a new entry.
		lltNew.setVisibility(View.GONE);
		edtComments.setText("");
		lblNewEntryReviewDateTime.setText("");
		detailObj = null;
	}





	private void handleDocumentChoose() {
		Dialog_DocumentChooser f = Dialog_DocumentChooser.newInstance("ACTION_DOCUMENTCHOOSE");
		// The static listener must be set before show so the dialog's result reaches this
		// fragment.
		Dialog_DocumentChooser.listener = this;
		f.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_DocumentChooser");
	}



	//-----------------UI GUI Settings ----------------------------

	RadioButton rdoPersonRequiredMedicalTreatmentYes, rdoFamilyInformedYes, rdoPersonAdmittedToHospitalYes, rdoCarePlanReviewedYes, rdoBodyMapYes, rdoIncidentResultedYes;
	LinearLayout lltAdmittedToHospital, lltAdmittedDetail, lltHasFamilyInformed, lltFamilyInformedList, llInjuryType;
	TextView lnkIncidentCarePlan, lnkBodyMap;


	void toggleHasInformedRelative()
	{
		// The informed-relatives section applies only when a resident is involved or is a witness.
		// Staff and others alone do not show it.
		if(chkIsInvolvedResident.isChecked() || chkIsWitnessResident.isChecked())
			lltHasFamilyInformed.setVisibility(View.VISIBLE);
		else
			lltHasFamilyInformed.setVisibility(View.GONE);
	}



	CheckBox chkIsInvolvedResident, chkIsInvolvedStaff,chkIsInvolvedOthers, chkIsWitnessedStaff, chkIsWitnessResident, chkIsWitnessedOthers;
	TextView lblInvolvedResidentDetail, lnkAddInvolvedResident, lblInvolvedStaffDetail, lnkAddInvolvedStaff, lblWitnessResidentDetail, lnkAddWitnessedResident, lblWitnessedStaffDetail, lnkAddWitnessedStaff;
	EditText edtInvolvedOthers, edtWitnessedOthers;

	void toggleResidentInvolved()
	{
		// INVISIBLE keeps the layout space, unlike the GONE used by the radio-driven toggles
		// below.
		int vis = chkIsInvolvedResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblInvolvedResidentDetail.setVisibility(vis);
		lnkAddInvolvedResident.setVisibility(vis);
	}

	void toggleStaffInvolved()
	{
		int vis = chkIsInvolvedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblInvolvedStaffDetail.setVisibility(vis);
		lnkAddInvolvedStaff.setVisibility(vis);
	}

	void toggleOthersInvolved()
	{
		int vis = chkIsInvolvedOthers.isChecked() ? View.VISIBLE : View.INVISIBLE;
		edtInvolvedOthers.setVisibility(vis);
	}

	void toggleResidentWitness()
	{
		int vis = chkIsWitnessResident.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblWitnessResidentDetail.setVisibility(vis);
		lnkAddWitnessedResident.setVisibility(vis);
	}

	void toggleStaffWitness()
	{
		int vis = chkIsWitnessedStaff.isChecked() ? View.VISIBLE : View.INVISIBLE;
		lblWitnessedStaffDetail.setVisibility(vis);
		lnkAddWitnessedStaff.setVisibility(vis);
	}

	void toggleOtherWitness()
	{
		int vis = chkIsWitnessedOthers.isChecked() ? View.VISIBLE : View.INVISIBLE;
		edtWitnessedOthers.setVisibility(vis);
	}

	void toggleTreatmentRequired()
	{
		if(rdoPersonRequiredMedicalTreatmentYes.isChecked())
		{
			lltAdmittedToHospital.setVisibility(View.VISIBLE);
		}
		else
			lltAdmittedToHospital.setVisibility(View.GONE);
	}

	void toggleAdmittedToHospital()
	{
		if(rdoPersonAdmittedToHospitalYes.isChecked())
		{
			lltAdmittedDetail.setVisibility(View.VISIBLE);
		}
		else
			lltAdmittedDetail.setVisibility(View.GONE);
	}

	void toggleCarePlanReviewed()
	{
		if(rdoCarePlanReviewedYes.isChecked())
		{
			lnkIncidentCarePlan.setVisibility(View.VISIBLE);
		}
		else
			lnkIncidentCarePlan.setVisibility(View.GONE);
	}

	void toggleBodyMap()
	{
		if(rdoBodyMapYes.isChecked())
		{
			lnkBodyMap.setVisibility(View.VISIBLE);
		}
		else
			lnkBodyMap.setVisibility(View.GONE);
	}

	void toggleFamilyInformed()
	{
		if(rdoFamilyInformedYes.isChecked())
		{
			lltFamilyInformedList.setVisibility(View.VISIBLE);
		}
		else
			lltFamilyInformedList.setVisibility(View.GONE);
	}

	void toggleIncidentResulted()
	{
		if(rdoIncidentResultedYes.isChecked())
		{
			llInjuryType.setVisibility(View.VISIBLE);
			// IsInjury is stored as the text "Yes" or "No". The injury type is reset to 0 only
			// when there is no injury, so a chosen type survives switching back to Yes.
			IsInjury = "Yes";
		}
		else
		{
			llInjuryType.setVisibility(View.GONE);
			IsInjury = "No";
			InjuryType = 0;
		}
	}



	//----------------AlertDialog---------------------

	AlertDialog alertDialog;
	void showAlertDialog()
	{
		// The mapping alert never appears in edit mode, because an existing report already has its
		// reference number.
		if(isEditMode) return;
		// The dialog is built once and reused for later calls.
		if(alertDialog == null)
		{
			alertDialog = new AlertDialog.Builder(getContext())
					.setTitle("Incident Ref No")
					.setMessage("Workflow Mapping Not Available for this Branch or Incident Type.\n Please update Workflow Mapping on Cura Web.")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Acknowledging clears the reference number, since no workflow mapping
							// produced one.
							edtIncidentRefNo.setText("");
							dialog.dismiss();

						}
					})
					.create();
		}
		// Dismissing before showing leaves a single visible instance when this is called again
		// while the dialog is open.
		alertDialog.dismiss();
		alertDialog.show();
	}







}
