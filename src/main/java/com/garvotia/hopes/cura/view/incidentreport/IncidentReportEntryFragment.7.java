package com.garvotia.hopes.cura.view.incidentreport;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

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

    AdapterView.OnItemSelectedListener listenerBranch;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    ArrayList<String> personInvolveNames, personInvolveRefNos;
    RadioButton rdoConfidentialYes, rdoConfidentialNo;
    ImageView ivAddNotificationToAuthority, ivAddInformedRelatives, ivAddReviewComments;

    CSpinner spinBranch;
    private ArrayList<SpinnerTextValueData> arrBranchTextValue;
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList;
    private boolean dependend_isBranchLoaded;

    TextView lblInvolvedResidentDetail;
    TextView hdInvolvedResidentIDS;

    Button btnSave;
    CheckBox chkIsInvolvedResident;
    LinearLayout lltHasCarePlanReviewed;
    TextView lnkIncidentCarePlan;

    boolean IsGeneralCarePlan;

    CryptLib cryptLib;
    private PatientProfile theResident;

    private boolean isEditMode;
    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
    int ReviewCommentsDetailID;

    public String isConfidentail;

    String residentBranchID;

    /**
     * Fetches the branch users, maps them to UserModel, then starts the patient load. The patient
     * load never starts if the user list is null.
     */
    private void loadUser(boolean bForceLoad) {
        WSHLoadBranchUsers.getInstance()
                .loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {

                            @Override
                            public void onResponse(ResponseStatus p_responseStatus, SoapObject p_SoapResultObject, SoapPrimitive p_SoapResultPrimitive, String p_strInputJSON, int p_intCompanyCode) {

                                // The reply can arrive after the fragment is detached, so it is
                                // dropped then.
                                if(!isAdded()){
                                    return;
                                }

                                // 106 tags this request; the parser reports back to this same
                                // listener with that code.
                                if (p_intCompanyCode == 106) {
                                    if (p_responseStatus != null && p_SoapResultObject != null) {
                                        new ParserGetUserListRecord(p_SoapResultObject, 106, this).execute();
                                    }
                                }
                            }

                            @Override
                            public void onParse(int p_intCompanyCode, Response p_Response) {

                                if(!isAdded()){
                                    return;
                                }

                                // The progress indicator is hidden before the code and null
                                // checks, so it also goes away when nothing is bound.
                                hideProgressIndicator();

                                if (106 == p_intCompanyCode && p_Response != null) {
                                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) p_Response;
                                    if (response != null) {
                                        userList = response.getListUsers();
                                        if (userList == null)
                                            return;

                                        userModelList = new ArrayList<>();
                                        for (User u : userList) {
                                            UserModel um = new UserModel();
                                            HashMap<String, String> mapUser = u.getMapUser();
                                            String useDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                            int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                            String UserPhotoUrl = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                            String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                            String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                            String userName = mapUser.get("UserName");

                                            um.UserID = userID;
                                            um.UserDisplayName = useDisplayName;
                                            um.UserPhotoURL = UserPhotoUrl;
                                            um.IsInNextShift = IsInNextShift;
                                            um.IsInGroup = IsInGroup;
                                            um.Username = userName;
                                            userModelList.add(um);
                                        }

                                        // The patient load starts only after userModelList is
                                        // fully built.
                                        callWSLoadAllPatients();
                                    }
                                }

                            }

                            @Override
                            public void onError(int p_intCompanyCode, MobiException mobiException) {

                            }

                        }, false);

    }

    /**
     * Clears the review comment detail ID. In edit mode it also sets the confidential radios from
     * isConfidentail, so exactly one of them is checked.
     */
    void bindData() {
        ReviewCommentsDetailID = 0;


        if (isEditMode) {
            String confidentialVal = isConfidentail;
            rdoConfidentialYes.setChecked(CommonFunctions.isTrue(confidentialVal));
            rdoConfidentialNo.setChecked(!CommonFunctions.isTrue(confidentialVal));
        }
    }


    /**
     * The add icons follow the add permission. The save flag is set only with that permission, but
     * displaySaveButton runs either way.
     */
    private void handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_INCIDENTREPORT")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
            ivAddInformedRelatives.setEnabled(true);
            ivAddNotificationToAuthority.setEnabled(true);
            ivAddReviewComments.setEnabled(true);
        } else {
            ivAddInformedRelatives.setEnabled(false);
            ivAddNotificationToAuthority.setEnabled(false);
            ivAddReviewComments.setEnabled(false);
        }

        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    /**
     * Picks the care plan link label by IsGeneralCarePlan. The review section is shown in both
     * cases.
     */
    void initCarePlanReview() {
        SpannableString ssAScpls = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_careplanandriskassessment));
        SpannableString ssAScpl = CommonUIFunctions.getUnderlineSpannableString("Assessment & Care Plan & Risk Assessment");

        if (IsGeneralCarePlan)
            lnkIncidentCarePlan.setText(ssAScpls);
        else
            lnkIncidentCarePlan.setText(ssAScpl);

        lltHasCarePlanReviewed.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only for a new entry opened from a resident. It makes that resident the first involved
     * person.
     */
    void involvedResidentDefaultSet() {
        if (!isEditMode && theResident != null) {

            // Both hidden values end in a comma, for example reference "R01" becomes "R01,".
            String residentRefID = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + ",";
            String residentNames = CommonFunctions.convertToString(theResident.getPatientName()) + ",";

            personInvolveRefNos.add(theResident.getPatientReferenceNo());
            personInvolveNames.add(cryptLib.decrypt(theResident.getPatientName()));

            // The checkbox and fields are filled before the toggle calls, so the toggles run
            // against the checked state.
            chkIsInvolvedResident.setChecked(true);
            hdInvolvedResidentIDS.setText(residentRefID);
            lblInvolvedResidentDetail.setText(residentNames);

            toggleResidentInvolved();
            toggleHasInformedRelative();
            toggleFamilyInformed();

            bindDataSourceRelatedResidents();
        }
    }

    void bindMasterLookup() {
        bindIncidentLocation();
        bindIncidentType();
        bindModeOfTransport();
    }

    /**
     * Does nothing if no branches are loaded. Otherwise it fills the branch spinner and then
     * starts the report detail load.
     */
    void bindBranch() {
        if (arrBranchList == null || arrBranchList.size() == 0)
            return;

        arrBranchTextValue = new ArrayList<>();
        // "0" stays when no branch name matches the resident's branch name. Matching is by name,
        // not by ID.
        residentBranchID = "0";

        for (SDMUserBranches.DataContractBranch branch : arrBranchList) {
            SpinnerTextValueData stv = new SpinnerTextValueData();
            String branchName = CommonFunctions.convertToString(branch.BranchName);
            String branchID = CommonFunctions.convertToString(branch.BranchId);

            stv.text = branchName;
            stv.value = CommonFunctions.convertToString(branchID);
            arrBranchTextValue.add(stv);

            if (theResident != null && CommonFunctions.ifStringsSame(branchName, theResident.getBranchName())) {
                residentBranchID = branchID;
            }
        }

        spinBranch.isActivated = true;

        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        // A resident fixes the branch: the spinner is disabled and has no selection listener.
        // Without a resident, the login user's branch is the default and the spinner stays
        // editable.
        if (theResident != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, residentBranchID);
            spinBranch.setEnabled(false);
            SpinnerSimpleTextAdapter adpBranch = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
            spinBranch.setAdapter(adpBranch);
            spinBranch.setOnItemSelectedListener(null);
        } else if (user != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, user.getUserBranchID());
            spinBranch.setEnabled(true);
            SpinnerSimpleTextAdapter adpBranch = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
            spinBranch.setAdapter(adpBranch);
            spinBranch.setOnItemSelectedListener(listenerBranch);
        }

        // Set even when neither a resident nor a login user is found and no adapter was attached.
        // The detail load that follows still runs.
        dependend_isBranchLoaded = true;

        loadIncidentReportDetail(false);
    }

    /**
     * Decides whether the login user may open this report: confidential reports need a matching
     * access row, while a review commenter or the creator always qualifies.
     */
    boolean isLoginUserIsAuthroized() {
        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getContext());
        String strUserID = user.getUserId();

        // Stays -1 when the stored user ID is empty or not numeric, so it can only match records
        // whose staff ID is -1.
        int loginStaffID = -1;
        boolean isAuthorizedUser = false;
        boolean isDataCreator = false;

        try {
            if (!TextUtils.isEmpty(strUserID)) {
                loginStaffID = Integer.valueOf(strUserID);
            }
        } catch (NumberFormatException e) {

        }

        //If incident report is mark as confidential
        if (CommonFunctions.isTrue(incidentReportDetailData.IsConfidential)) {
            isAuthorizedUser = false;

            if (incidentReportDetailData != null) {
                if (incidentReportDetailData.FormAccessRightsForConfidentialList != null) {
                    // Access needs a row that matches both the report's branch and the login staff
                    // ID; a staff match in another branch does not count.
                    for (SDMIncidentReport.FormAccessRightsForConfidential row : incidentReportDetailData.FormAccessRightsForConfidentialList) {
                        //If User is permitted to access confidential form
                        if (incidentReportDetailData.BranchID == row.BranchID && row.StaffID == loginStaffID) {
                            isAuthorizedUser = true;
                            break;
                        }
                    }
                }
            }
        } else {
            //if incident is not confidential anyone can access...
            isAuthorizedUser = true;
        }


        if (incidentReportDetailData != null) {
            if (incidentReportDetailData.IncidentReportReview != null) {
                // Anyone who wrote a review comment is let in, even on a confidential report that
                // has no access row for them.
                for (SDMIncidentReport.DataContractIncidentReportReviewComment row : incidentReportDetailData.IncidentReportReview) {
                    try {
                        if (Integer.valueOf(row.ReviewCommentByID) == loginStaffID) {
                            isAuthorizedUser = true;
                            break;
                        }
                    } catch (Exception ex) {
                        // A review comment with a non-numeric author ID is logged and skipped, and
                        // the loop goes on.
                        Log.d("IncidentEntry", ex.getMessage(), ex);
                    }
                }
            }

            //if data created by current user then they can see too...
            if (incidentReportDetailData.CreatedBy == loginStaffID) {
                isDataCreator = true;
            }
        }

        // Being the creator grants access on its own.
        return isAuthorizedUser || isDataCreator;
    }
}
