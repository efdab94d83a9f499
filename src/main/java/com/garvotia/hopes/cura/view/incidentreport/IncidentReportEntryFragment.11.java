package com.garvotia.hopes.cura.view.incidentreport;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.cura.services.OfflineModeFileCreatorService;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen for entering or editing one incident report. It implements the callbacks for its
 * spinners, date picker, resident and staff pickers, document chooser, list adapters and both web
 * service interfaces, so all responses come back to this class.
 */
public class IncidentReportEntryFragment extends MobiFragment implements
		JSONWebServiceInterface, CSpinner.CSpinnerListener,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		Dialog_SelectResidents.Dialog_SelectResidentsListener,
		Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
		Dialog_SelectStaffs.Dialog_SelectStaffsListener,
		IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
		IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
    CSpinner spinBranch;
	CSpinner spinIncidentLocation;
	CSpinner spinIncidentType;
	CSpinner spinToHospitalTransport;

	PhotoChooserContainer theFragmentPhotoChooser;

    TextView lblWitnessResidentDetail;
    TextView lnkAddWitnessedResident;
    TextView lnkAddWitnessedStaff;
    TextView lblInvolvedResidentDetail;
    TextView lnkAddInvolvedResident;
    TextView lblInvolvedStaffDetail;
    TextView lnkAddInvolvedStaff;

    TextView lblWitnessedStaffDetail;
    EditText edtInvolvedOthers;
    EditText edtWitnessedOthers;

    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue;
	private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue;
    private ArrayList<SpinnerTextValueData> arrModeOfTranpsortTextValue;
    ResponseLoginUser loginUserDetail;
    boolean hasAccessRightToEdit;
    ArrayList<SharedDataModal.ModalEndorsement> signAttachments;

    private ArrayList<PatientProfile> arrRelatedResidents;
	private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
	/**
	 * Comments added on screen but not yet sent. saveReviewCommentData empties this list.
	 */
	private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment;

	private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
	private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
	/**
	 * Both flags must be true before loadIncidentReportDetail sends its request.
	 */
	private boolean dependend_isBranchLoaded, dependend_isUserLoaded;
	private boolean isIncidentReportServiceLoading;
	/**
	 * Zero means no stored report is selected. Detail loading and review comment saving are
	 * skipped for it.
	 */
	private long selectedIncidentReportID;
	private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
	/**
	 * The ClientIDs of these comments are left out of the next review comment save.
	 */
	private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;

	AdapterView.OnItemSelectedListener listenerSelectedIncidentType;

	ListView lvNotificationToAuthority;
	ListView lvFamilyInformed;
	ListView lvReviewComments;

	private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;
	private IncidentReportInformedRelativeAdapter informToFamilyAdapter;
	private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;

	EditText edtIncidentTypeOthers;
	EditText edtIncidentLocationOthers;
	Button btnSave;
	Button btnCloseCase;
	ImageView ivAddReviewComments;
	int ReviewCommentsDetailID;
	String StatusReviewComment;;
	String comments;
	String reviewByID;

    LinearLayout lltAdmittedToHospital;
    LinearLayout lltAdmittedDetail;
    LinearLayout lltHasFamilyInformed;
    LinearLayout lltFamilyInformedList;

	CheckBox chkIsInvolvedResident, chkIsWitnessResident;

	synchronized void saveReviewCommentData()
	{
		// Review comments attach to a report ID, so nothing is sent while the ID is 0 or no
		// comments are queued.
		if (selectedIncidentReportID == 0) return;
		if (arrPendingReviewComment == null) return;

		// Comments that were deleted before saving are skipped below
		String deleteListIDs = "";
		if (arrReviewComment != null)
		{
			StringBuilder sb = new StringBuilder();
			for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrDeletedReviewComment)
			{
				// The IDs are joined with a trailing comma each; ClientIDs 3 and 12 give "3,12,".
				sb.append(CommonFunctions.convertToString(item.ClientID) + ",");
			}
			deleteListIDs = sb.toString();
		}

		for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrPendingReviewComment)
		{
			// The lookup uses the same "ID," form as the list built above.
			if (CommonFunctions.ifStringContains(deleteListIDs, CommonFunctions.convertToString(item.ClientID) + ","))
			{
				continue;
			}

			SDMIncidentReport.SDMIncidentReportSaveReviewComments parameterObj = new SDMIncidentReport.SDMIncidentReportSaveReviewComments(this.getLifecycleActivity());
			parameterObj.incidentReportID = CommonFunctions.getLongValue(this.selectedIncidentReportID);
			parameterObj.reviewCommentDateTime = CommonFunctions.convertToString(item.ReviewCommentDateTime);
			parameterObj.reviewComment = CommonFunctions.convertToString(item.ReviewComment);
			// A non-blank reviewByID replaces the stored reviewer on every comment in this pass.
			// It must parse as an integer, or Integer.valueOf throws NumberFormatException.
			if(!Strings.isEmptyOrWhitespace(reviewByID)){
				parameterObj.reviewCommentByID = Integer.valueOf(reviewByID).intValue();
			}else{
				parameterObj.reviewCommentByID = CommonFunctions.getLongValue(item.ReviewCommentByID);
			}

			parameterObj.irFileName = CommonFunctions.convertToString(item.ReviewCommentDocDisplayName);
			parameterObj.documentName = CommonFunctions.convertToString(item.ClientDocumentUniqueFileName);
			parameterObj.branchID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
			// The same ReviewCommentsDetailID field value is sent with every comment in the loop.
			parameterObj.ReviewCommentsDetailID = ReviewCommentsDetailID;

			showProgressIndicator();
			// One save request is issued per pending comment, and the progress indicator is shown
			// once for each.
			JSONWebService.doSaveIncidentReportReviewComments(172, this, parameterObj);

			// Document bytes are uploaded only when the comment has a unique file name and its
			// bytes are in memory. The report ID is used as the upload reference.
			if (!CommonFunctions.isNullOrEmpty(item.ClientDocumentUniqueFileName))
			{
				if (item.ClientDocumentInByte != null)
				{
					String tempRefID = CommonFunctions.convertToString(this.selectedIncidentReportID);

					WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(this.getLifecycleActivity(), "", "INCIDENTREPORT", tempRefID, item.ClientDocumentUniqueFileName, item.ClientDocumentInByte));
				}
			}
		}

		// The queue is emptied right after the requests are issued, so a second call does not send
		// the same comments again.
		arrPendingReviewComment.clear();
	}

	void deleteDataInformedRelative(long informedToFamilyID)
	{
		// Non-positive IDs send no request.
		if (informedToFamilyID <= 0) return;

		SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives parameterObj = new SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives(this.getLifecycleActivity());
		parameterObj.informedToFamilyID = informedToFamilyID;

		showProgressIndicator();
		JSONWebService.doDeleteIncidentReportInformedRelatives(173, this, parameterObj);
	}

	void deleteDataNotificationToAuthority(long notificationToAuthorityID)
	{
		// Non-positive IDs send no request.
		if (notificationToAuthorityID <= 0) return;

		SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority parameterObj = new SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority(this.getLifecycleActivity());
		parameterObj.notificationToAuthorityID = notificationToAuthorityID;

		showProgressIndicator();
		JSONWebService.doDeleteIncidentReportRelevantAuthority(174, this, parameterObj);
	}

	/**
	 * The order is image, relatives, authority notices, review comments, then signatures. Review
	 * comments are skipped while selectedIncidentReportID is 0, so this should run after the
	 * report has its ID.
	 */
	void saveDetailData()
	{
		uploadIncidentReportImage();
		saveInformedRelativesData();
		saveAuthorityNotificationData();
		saveReviewCommentData();
		uploadSignature();
	}

	private void uploadSignature() {
		String tokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(this.getLifecycleActivity()));

        // The online flag is read once per call and decides the path for every signature. Both
        // paths iterate signAttachments, so it must not be null.
        if (NetworkHelper.HasAppInOnlineMode)
        {
            for (SharedDataModal.ModalEndorsement item : signAttachments)
            {
                IncidentReportSignUploader uploader = new IncidentReportSignUploader();
                String filename = item.uniqueFileName;
                // The report ID is passed both as the record reference and as the last argument.
                uploader.handleUploadFile(tokenID, String.valueOf(selectedIncidentReportID), item.filePath, filename, "IncidentReportSignature", "", String.valueOf(selectedIncidentReportID));
            }
        }else{
            // Offline: the signature files are queued for a later upload
            for (SharedDataModal.ModalEndorsement item : signAttachments)
            {
                IncidentReportSignUploader uploader = new IncidentReportSignUploader();
                String filename = item.uniqueFileName;

				try
				{
                    OfflineModeFileCreatorService.startOfflineFilesSave(this.getContext(), tokenID, String.valueOf(selectedIncidentReportID), item.filePath, filename, "IncidentReportSignature", "", String.valueOf(selectedIncidentReportID));
                }
                catch (Exception ex) { }

            }

        }
	}

	void loadBranch(){
		SDMUserBranches.SDMBranchesGet parameterObj = new SDMUserBranches.SDMBranchesGet(this.getLifecycleActivity());
		JSONWebService.doGetUserBranchs(376, this, parameterObj, false);
	}

	void loadPhotoChooserContainer()
	{
		theFragmentPhotoChooser = PhotoChooserContainer.newInstance(new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false));
		AppUtils.addFragmentPanel(this.getLifecycleActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
	}

	/**
	 * Does nothing until both branch and user data have loaded and no detail request is running,
	 * so it must be called again once those flags are set. The work is posted to the UI thread
	 * because it changes view visibility.
	 */
	void loadIncidentReportDetail(final boolean bForceLoad)
	{
		if (this.getLifecycleActivity() == null) return;

		this.getLifecycleActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dependend_isBranchLoaded && dependend_isUserLoaded)
				{
					// This guard stops duplicate detail requests. The flag is set below and has to
					// be cleared when the response is handled, or every later reload returns here.
					if (isIncidentReportServiceLoading) return;

					// Review comments need a stored report, so a report with ID 0 gets no add
					// button and no request.
					if (selectedIncidentReportID == 0)
					{
						ivAddReviewComments.setVisibility(View.GONE);
					}else
					{
						ivAddReviewComments.setVisibility(View.VISIBLE);
						isIncidentReportServiceLoading = true;

						showProgressIndicator();
						SDMIncidentReport.SDMIncidentReportDetailGet parameterObj = new SDMIncidentReport.SDMIncidentReportDetailGet(IncidentReportEntryFragment.this.getLifecycleActivity());
						parameterObj.incidentReportID = CommonFunctions.convertToString(selectedIncidentReportID);
						JSONWebService.doGetIncidentReportDetail(168, IncidentReportEntryFragment.this, parameterObj, bForceLoad);
					}

				}
			}
		});
	}

	void bindIncidentType()
	{
        // Clearing first keeps a rebind from duplicating entries.
        this.arrIncidentTypeTextValue.clear();

		MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
		ArrayList<MasterLookup> arrLookupObj = masterLookupObj.getMasterLookupByCode("IT");

		for (MasterLookup item : arrLookupObj)
		{
			SpinnerTextValueData newObj = new SpinnerTextValueData();
			newObj.text = item.getMasterLookupName();
			newObj.value = CommonFunctions.convertToString(item.getMasterLookupID());

			arrIncidentTypeTextValue.add(newObj);
		}

		// Sorting is by text, ascending, so position 0 is the first name in that order, not the
		// first lookup row.
		Collections.sort(arrIncidentTypeTextValue, new SortHelper.SimpleTextSortValueAscending());

		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrIncidentTypeTextValue, spinIncidentType.isActivated);

		spinIncidentType.setSelected(false);
		spinIncidentType.setSelection(0, true);
		spinIncidentType.setAdapter(adapter);
		// Of the three lookup spinners, only incident type gets its item-selected listener here.
		spinIncidentType.setOnItemSelectedListener(listenerSelectedIncidentType);
	}

	void bindIncidentLocation()
	{
		this.arrIncidentLocationTextValue.clear();

		MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
		ArrayList<MasterLookup> arrLookupObj = masterLookupObj.getMasterLookupByCode("INCIDENT_LOC");

		for (MasterLookup item : arrLookupObj)
		{
			SpinnerTextValueData newObj = new SpinnerTextValueData();
			newObj.text = item.getMasterLookupName();
			newObj.value = CommonFunctions.convertToString(item.getMasterLookupID());

			arrIncidentLocationTextValue.add(newObj);
		}

		Collections.sort(arrIncidentLocationTextValue, new SortHelper.SimpleTextSortValueAscending());

		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrIncidentLocationTextValue, spinIncidentLocation.isActivated);
		spinIncidentLocation.setAdapter(adapter);
	}

	void bindModeOfTransport()
	{
		this.arrModeOfTranpsortTextValue.clear();

		MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
		ArrayList<MasterLookup> arrLookupObj = masterLookupObj.getMasterLookupByCode("TM");

		for (MasterLookup item : arrLookupObj)
		{
			SpinnerTextValueData newObj = new SpinnerTextValueData();
			newObj.text = item.getMasterLookupName();
			newObj.value = CommonFunctions.convertToString(item.getMasterLookupID());

			arrModeOfTranpsortTextValue.add(newObj);
		}

		Collections.sort(arrModeOfTranpsortTextValue, new SortHelper.SimpleTextSortValueAscending());

		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrModeOfTranpsortTextValue, spinToHospitalTransport.isActivated);
		spinToHospitalTransport.setAdapter(adapter);
	}

	void handleViewForPageLoad()
	{
		setLabels();

		// Every optional section starts hidden, and nothing in this method shows it again.
		edtIncidentLocationOthers.setVisibility(View.GONE);
		edtIncidentTypeOthers.setVisibility(View.GONE);

		lblInvolvedResidentDetail.setVisibility(View.GONE);
		lnkAddInvolvedResident.setVisibility(View.GONE);

		lblInvolvedStaffDetail.setVisibility(View.GONE);
		lnkAddInvolvedStaff.setVisibility(View.GONE);
		edtInvolvedOthers.setVisibility(View.GONE);

		lblWitnessResidentDetail.setVisibility(View.GONE);
		lnkAddWitnessedResident.setVisibility(View.GONE);
		lblWitnessedStaffDetail.setVisibility(View.GONE);
		lnkAddWitnessedStaff.setVisibility(View.GONE);
		edtWitnessedOthers.setVisibility(View.GONE);

		lltAdmittedToHospital.setVisibility(View.GONE);
		lltAdmittedDetail.setVisibility(View.GONE);

		lltHasFamilyInformed.setVisibility(View.GONE);
		lltFamilyInformedList.setVisibility(View.GONE);
	}

	private void setLabels()
	{
		chkIsInvolvedResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(this.getLifecycleActivity(), R.string.label_resident));
		chkIsWitnessResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(this.getLifecycleActivity(), R.string.label_resident));

        // One underlined span instance is shared by all four Add links.
        SpannableString stringAdd = new SpannableString("Add");
        stringAdd.setSpan(new UnderlineSpan(), 0, stringAdd.length(), 0);

		lnkAddInvolvedResident.setText(stringAdd);
        lnkAddInvolvedStaff.setText(stringAdd);
        lnkAddWitnessedResident.setText(stringAdd);
        lnkAddWitnessedStaff.setText(stringAdd);
	}

	private void bindInformedRelatives()
	{
		if (arrInformedRelatives != null)
		{
			informToFamilyAdapter = new IncidentReportInformedRelativeAdapter(this.getLifecycleActivity(), arrInformedRelatives, arrRelatedResidents, this);
			lvFamilyInformed.setAdapter(informToFamilyAdapter);

			// The list height is set from its items after the adapter is attached.
			ListViewHelper.setListViewHeightBasedOnItems(lvFamilyInformed);
		}else
		{
			lvFamilyInformed.setAdapter(null);
			ViewGroup.LayoutParams params = lvFamilyInformed.getLayoutParams();
			// With no data the adapter is removed and the height is set to 5 pixels, so the empty
			// list stays collapsed.
			params.height = 5;
		}
	}

	private void bindNotificationToAuthority()
	{
		if (arrNotificationToAuthority != null)
		{
			MasterLookupSQLiteHelper masterLookupObj = new MasterLookupSQLiteHelper(this.getLifecycleActivity());
			// The NOTIFY_REL_AUTH lookup rows go to the adapter along with the notifications.
			ArrayList<MasterLookup> arrMasterLookup = masterLookupObj.getMasterLookupByCode("NOTIFY_REL_AUTH");
			authorityNotificationAdapter = new IncidentReportAuthorityNotificationAdapter(this.getLifecycleActivity(), arrNotificationToAuthority, arrMasterLookup, this);
			lvNotificationToAuthority.setAdapter(authorityNotificationAdapter);

			ListViewHelper.setListViewHeightBasedOnItems(lvNotificationToAuthority);
		}else
		{
			lvNotificationToAuthority.setAdapter(null);
			ViewGroup.LayoutParams params = lvNotificationToAuthority.getLayoutParams();
			params.height = 5;
		}
	}

	private void bindReviewComment()
	{
		int branchSpinSelected = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));

		if(incidentReportDetailData != null && incidentReportDetailData.FormAccessRightsForChangingReviewer != null)
		{
			for (SDMIncidentReport.FormAccessRightsForConfidential item :incidentReportDetailData.FormAccessRightsForChangingReviewer)
			{
				// Edit rights need one entry that matches both the selected branch and the
				// logged-in user. getUserId must be numeric for Integer.valueOf.
				if(branchSpinSelected == item.BranchID && item.StaffID == Integer.valueOf(loginUserDetail.getUserId()).intValue())
				{
					// A match sets the flag, and nothing in this method sets it back to false.
					hasAccessRightToEdit = true;
					break;
				}
			}
		}

		if (arrReviewComment != null)
		{
			reviewCommentsAdapter = new IncidentReportReviewCommentsAdapter(this.getLifecycleActivity(), arrReviewComment, this, hasAccessRightToEdit);
			lvReviewComments.setAdapter(reviewCommentsAdapter);
			reviewCommentsAdapter.notifyDataSetChanged();

			ListViewHelper.setListViewHeightBasedOnItems(lvReviewComments);
			// A reply is a comment with non-empty text. With 3 rows and 2 replies the status is
			// "Pending Review"; with 3 of 3 the close button shows and the status is "Pending
			// Closure".
			int arrReviewCommentSize = arrReviewComment.size();
			int replyCount = 0;
			for (SDMIncidentReport.DataContractIncidentReportReviewComment reviewComment: arrReviewComment) {
				if(!TextUtils.isEmpty(reviewComment.ReviewComment)){
					replyCount++;
				}
			}

            // The case can be closed once every reviewer has commented
            if(arrReviewCommentSize > 0 && arrReviewCommentSize == replyCount){
                btnCloseCase.setVisibility(View.VISIBLE);
            }

			// This runs after the close button may have been shown, so a closed case always ends
			// with Save and Close hidden. PendingStatus must be non-null whenever detail data
			// exists.
			if(incidentReportDetailData != null &&  incidentReportDetailData.PendingStatus.equalsIgnoreCase("Closed Case")) {
                btnCloseCase.setVisibility(View.GONE);
				btnSave.setVisibility(View.GONE);
			}

			// An empty list means no reviewer is assigned yet. A null list leaves
			// StatusReviewComment unchanged.
			if(arrReviewComment.size() == 0){
				StatusReviewComment = "Pending Assign Reviewer";
			}else{
				if(arrReviewCommentSize > 0 && arrReviewCommentSize == replyCount){
					StatusReviewComment = "Pending Closure";
				}else {
					StatusReviewComment = "Pending Review";
				}
			}

		}else
		{
			lvReviewComments.setAdapter(null);
			ViewGroup.LayoutParams params = lvReviewComments.getLayoutParams();
			params.height = 5;
		}
	}
}
