package com.garvotia.hopes.cura.view.incidentreport;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface,CSpinner.CSpinnerListener ,DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener
        ,IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,WebServiceInterface,Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    String ReviewCommentDateTime;
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
    AlertDialog alertDialog;
    private ArrayList<PatientProfile> arrAllResidents;
    private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;
    Calendar calIncidentDateTime;
    private boolean dependend_isUserLoaded;
    EditText edtIncidentDateTime;
    EditText edtIncidentLocationOthers;
    EditText edtIncidentRefNo;
    EditText edtIncidentTypeOthers;
    TextView hdInvolvedResidentIDS;
    TextView hdWitnessResidentIDS;
    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
    private IncidentReportInformedRelativeAdapter informToFamilyAdapter;
    private boolean isIncidentReportServiceLoading;
    TextView lblInvolvedResidentDetail;
    TextView lblNewEntryReviewDateTime;
    TextView lblWitnessResidentDetail;
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
    CSpinner spinBranch;
    CSpinner spinIncidentLocation;
    CSpinner spinIncidentType;
    CSpinner spinInjuryType;
    CSpinner spinToHospitalTransport;
    LinearLayout witnessResidentLayout;
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue;
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue;
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList;
    ArrayList<String> personInvolveNames;
    ArrayList<String> personInvolveRefNos;
    boolean isCloseClase;
    boolean IsGeneralCarePlan;
    String MenuCode;
    String CarePlanName;
    int CarePlanID;
    String cacheOtherFilter;
    boolean isGenerated;
    String generatedIncidentRefNo;
    private long selectedIncidentReportID;
    private PatientProfile theResident;
    private boolean isEditMode;
    ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList;

    /**
     * Shows the Others text box for the "Others" type and rebuilds the incident ref no from the
     * workflow mapping that matches both the selected branch and the selected type.
     */
    void toggleIncidentType()
    {
        // Nothing runs until the spinner has been activated and bound, so an early call leaves the
        // Others field and the ref no untouched.
        if(!spinIncidentType.isActivated)return;
        isGenerated = true;
        String selectedIncidentType = SpinnerTextValueData.getSelectedText(spinIncidentType,arrIncidentTypeTextValue);
        int intBranchValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        // A missing or non-positive branch becomes -1, so only a mapping whose Branch is -1 can
        // match it.
        if (intBranchValue <= 0) {
            intBranchValue = -1;
        }
        if(CommonFunctions.ifStringsSame(selectedIncidentType,"Others"))
        {
            edtIncidentTypeOthers.setVisibility(View.VISIBLE);
        }
        else
        {
            edtIncidentTypeOthers.setVisibility(View.GONE);
        }

        // The old number is cleared first, so a change of type or branch never keeps a number from
        // the previous choice, and finding no match leaves it empty.
        generatedIncidentRefNo = "";
        edtIncidentRefNo.setText("");
        if (WorkFlowmappingList != null) {
            for (SDMIncidentReport.WorkFlowMapping workFlow : WorkFlowmappingList) {
                // Type names are compared case-insensitively, and the first mapping that matches
                // wins.
                if (intBranchValue == workFlow.Branch && selectedIncidentType.equalsIgnoreCase(workFlow.MappingTo)) {
                    if (!TextUtils.isEmpty(workFlow.Prefix) && !TextUtils.isEmpty(workFlow.RunningNumber)) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Prefix and running number are joined with nothing between them, e.g.
                        // "IR-" and "0005" give "IR-0005".
                        generatedIncidentRefNo = workFlow.Prefix + workFlow.RunningNumber;
                        edtIncidentRefNo.setText(generatedIncidentRefNo);

                    } else {
                        showAlertDialog();
                    }
                    break;
                }
            }
            if (Strings.isEmptyOrWhitespace(generatedIncidentRefNo)) {
                showAlertDialog();
            }
            // A loaded report shows its saved ref no in the field instead of the generated one,
            // while generatedIncidentRefNo keeps the generated value.
            if(incidentReportDetailData != null)
            {
                edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
            }
        } else {
            // With no mapping list, offline mode uses the fixed number "A001", and online mode
            // leaves the field empty.
            if (!NetworkHelper.HasAppInOnlineMode) {
                generatedIncidentRefNo = "A001";
                edtIncidentRefNo.setText("A001");
            }
        }
    }

    void toggleIncidentLocation()
    {
        if(!spinIncidentLocation.isActivated)return;
        String selectedIncidentLocation = SpinnerTextValueData.getSelectedText(spinIncidentLocation,arrIncidentLocationTextValue);
        if(CommonFunctions.ifStringsSame(selectedIncidentLocation,"Others"))
        {
            edtIncidentLocationOthers.setVisibility(View.VISIBLE);
        }
        else
        {
            edtIncidentLocationOthers.setVisibility(View.GONE);
        }
    }
    private void goToAssessmentCarePlan(PatientProfile theSelectedResident) {

        // Opens the dynamic care plan only for the incident report menu with a named, non-general
        // care plan whose ID is non-zero. Any exception is swallowed.
        if (MenuCode.equals("MN_INCIDENT_REPORT") && !Strings.isEmptyOrWhitespace(CarePlanName)) {
            if(!Strings.isEmptyOrWhitespace(MenuCode) && CarePlanID  != 0 && !IsGeneralCarePlan) {
                try {
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                        // These static arguments are set before onMenuSelected, which opens the
                        // assessment screen.
                        MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                        MobiFragmentActivity.EXTRA_ARGUMENT2 = MenuCode;
                        MobiFragmentActivity.EXTRA_ARGUMENT3 = CarePlanID+"";
                        if (getLifecycleActivity() instanceof MobiFragmentActivity) {
                            ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Assessments & Care Plans", theSelectedResident);
                        }
                    } else {
                        String strMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", strMessage, "", "OK", false);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    void goToCarePlan(PatientProfile theSelectedResident) {
        // The global selected resident is changed before the permission check and is set back to
        // theResident when the check fails.
        MobiApplication.theSelectedResident = theSelectedResident;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
            ((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Care Plan", theSelectedResident, "MN_INCIDENT_REPORT", CommonFunctions.convertToString(Long.valueOf(selectedIncidentReportID)));
        }else {
            Toast.makeText(getContext(),"You don't have permission to view CARE PLAN",Toast.LENGTH_SHORT).show();
            MobiApplication.theSelectedResident = theResident;
        }
    }
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseInString, int requestCode) {
        // Responses that arrive after the fragment is detached are dropped, because the steps
        // below need its context and activity.
        if(!isAdded())
        {
            return;
        }
        // The branch-list response (376) leaves the progress indicator as it is. Every other
        // response hides it.
        if(requestCode != 376) {
            hideProgressIndicator();
        }
        // Request 166 is never handled here, even on success.
        if (responseInString != null && status != null && status.isSuccess() && requestCode != 166) {
            if (requestCode == 376) {
                SDMUserBranches.SDMBranchesGet.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                if (root != null && root.Result != null ) {
                    arrBranchList = root.Result;
                    bindBranch();
                    WebServiceCacheSaveHelper.save_JSON(status, responseInString, requestCode, "",true);
                }
            }
            else if (requestCode == 175) {
                SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);
                if (root != null && root.Result != null) {
                    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> destinationList =  CustomDataEncryptionHelper.GetEncrypted(root.Result, true);
                    // A null result returns before dependend_isUserLoaded is set, so the report
                    // detail is not loaded.
                    if (destinationList == null)
                        return;
                    arrAllResidents = new HelperClassConvert().GetConverted(destinationList);
                    // The flag is set before the detail load and the related-resident binding that
                    // come after it.
                    dependend_isUserLoaded = true;
                    loadIncidentReportDetail(NetworkHelper.HasAppInOnlineMode);
                    bindDataSourceRelatedResidents();
                    try {
                        // Only fresh server data is cached, never data that came from the local
                        // cache, and only when a cache filter is set.
                        if (!status.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                            WebServiceCacheHelper.saveCachedJsonResponse(requestCode, "",
                                    SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId(), cacheOtherFilter, responseInString, 10);
                        }
                    }catch (Exception e){
                    }
                }
            }
            else if (requestCode == 168){
                SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate.class);
                // Exactly one result is required. Any other count is ignored, but the loading flag
                // is still cleared.
                if (root != null && root.Result != null && root.Result.size() == 1) {
                    incidentReportDetailData = root.Result.get(0);
                    reBindIncidentReportDetail();
                    WebServiceCacheSaveHelper.save_JSON(status, responseInString, requestCode, null, CommonFunctions.convertToString(Long.valueOf(selectedIncidentReportID)), false);
                }
                isIncidentReportServiceLoading = false;
            }
            else if (requestCode == 169) {
                ResponseModel.SaveRecordReturnsLong responseModel = new Gson().fromJson(responseInString, ResponseModel.SaveRecordReturnsLong.class);
                if (responseModel != null && responseModel.Result > 0) {
                    // The new ID is stored before the reload so that the saved record is fetched.
                    // From then on the screen is in edit mode.
                    selectedIncidentReportID = responseModel.Result;
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadIncidentReportDetail(true);
                    saveDetailData();
                    hideRemoveWitnessResidentLayout();
                    hideRemoveWitnessStaffLayout();
                    isEditMode = true;
                }
            }
            else if (requestCode == 170 || requestCode == 171 || requestCode == 172 || requestCode == 173 || requestCode == 612 || requestCode == 174) {
                if(requestCode == 172 || requestCode == 612)
                {
                    hideReviewSection();
                }
                loadIncidentReportDetail(true);
            }
            else if (requestCode == 529)
            {
                SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate root = new Gson().fromJson(responseInString, SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate.class);
                if (root != null && root.Result != null ) {
                    WebServiceCacheSaveHelper.save_JSON(status, responseInString, requestCode, null, "",false);
                    boolean isallow = false;
                    ArrayList<SDMIncidentReport.FormAccessRightsForCloseCaseList> staffList = root.Result.FormAccessRightsForCloseCaseList;
                    String staffId = SharedPreferenceUtils.getUserDetails(getContext()).getUserId();
                    // A staff ID that is empty or not numeric stays -1, so it matches only a
                    // StaffID of -1.
                    int current_staffID = -1 ;
                    try {
                        if (!TextUtils.isEmpty(staffId)) {
                            current_staffID = Integer.valueOf(staffId);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (root.Result.FormAccessRightsForCloseCaseList !=null) {
                        for (SDMIncidentReport.FormAccessRightsForCloseCaseList staff : staffList) {
                            if (staff.StaffID == current_staffID) {
                                isallow = true;
                                break;
                            }
                        }
                    }
                    // The user may close the case only if their staff ID appears in the returned
                    // list. Otherwise an alert with only an OK button is shown.
                    if (!isallow) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("User is not authorized to Close this incident report.").setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).show();
                    }
                    else
                    {
                        // The close flag is set before saveData so that the save runs as a close.
                        isCloseClase = true;
                        saveData();
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int responseCode, MobiException exception) {
        hideProgressIndicator();
        Log.d("test","error");
    }
    @Override
    public void onCSpinnerActivated(CSpinner spinner)
    {
        if(spinner == spinIncidentLocation)
        {
            bindIncidentLocation();
        }
        else if(spinner == spinIncidentType)
        {
            bindIncidentType();
        }
        else if(spinner == spinToHospitalTransport)
        {
            bindModeOfTransport();
        }
        else if(spinner == spinBranch)
        {
            bindBranch();
        }
        else if(spinner == spinInjuryType)
        {
            bindInjuryType();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calSelected, String actionType) {
        // Action types are compared case-insensitively and must equal the tag given when the
        // picker was opened.
        if(actionType.equalsIgnoreCase("ACTIION_INCIDENT_DATETIME")) {

            calIncidentDateTime = calSelected;
            edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calIncidentDateTime,CommonFunctions.getUserDateTimeFormat()));
        }
        else if(actionType.equalsIgnoreCase("ENTRY_INFORMEDTORELATIVE_DATETIME"))
        {
            if(informToFamilyAdapter != null) {
                informToFamilyAdapter.informedToFamilyDateTimePicked(calSelected);
            }
        }
        else if(actionType.equalsIgnoreCase("ENTRY_NOTIFYAUTHORITY_DATETIME"))
        {
            if(authorityNotificationAdapter != null) {
                authorityNotificationAdapter.notifiedToAuthorityDateTimePicked(calSelected);
            }
        }
        else if(actionType.equalsIgnoreCase("ENTRY_REVIEWCOMMENT_DATETIME"))
        {
            if(reviewCommentsAdapter != null) {
                reviewCommentsAdapter.reviewCommentDateTimePicked(calSelected);
            }
            // The review time is kept in server format and shown in client format.
            ReviewCommentDateTime = CommonUtils.converClienttoServer(calSelected);
            lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
        }
    }

    @Override
    public void onResidentsSelected(String actionType,ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedResidents, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> availableResidents) {
        // A null available list aborts the whole selection. The added list must not be null.
        if(availableResidents == null)return;
        StringBuilder involvedResident = new StringBuilder() ;

        StringBuilder involvedResidentIDS = new StringBuilder() ;
        for(SDMResidentDetailsContainer.DataContractResidentProfile selectedResident : addedResidents )
        {
            String residentName = selectedResident.ResidentName;
            // Residents without a name are shown by their reference number.
            if(Strings.isEmptyOrWhitespace(selectedResident.ResidentName))
            {
                residentName = selectedResident.ResidentReferenceNo;
            }
            // Both lists end with a comma, e.g. "R1,R2,".
            involvedResidentIDS.append(CommonFunctions.convertToString(selectedResident.ResidentReferenceNo) +",");
            involvedResident.append(CommonFunctions.convertToString(residentName) +",");
            if(CommonFunctions.ifStringsSame(actionType,"RESIDENTCHOOSEFORINVOLVED")) {
                // personInvolveRefNos and personInvolveNames grow together in step and never drop
                // entries here. Duplicate ref nos are skipped.
                if (!personInvolveRefNos.contains(selectedResident.ResidentReferenceNo)) {
                    personInvolveRefNos.add(selectedResident.ResidentReferenceNo);
                    personInvolveNames.add(selectedResident.ResidentName);
                }
            }
        }

        for(SDMResidentDetailsContainer.DataContractResidentProfile selectedResident : availableResidents )
        {
             String residentName = selectedResident.ResidentName;
            if(Strings.isEmptyOrWhitespace(selectedResident.ResidentName))
            {
                residentName = selectedResident.ResidentReferenceNo;
            }
            CommonFunctions.convertToString(selectedResident.ResidentReferenceNo);
            CommonFunctions.convertToString(residentName);
        }
        if(CommonFunctions.ifStringsSame(actionType,"RESIDENTCHOOSEFORINVOLVED")) {
            String mainname = "";
            String mainrefno = "";
            // The current resident is put at the front of the involved list unless the ref no
            // followed by a comma is already in it. E.g. theResident "R3" with selection "R1,R2,"
            // gives "R3,R1,R2,".
            if (theResident != null && !involvedResidentIDS.toString().contains(theResident.getPatientReferenceNo() + ",")) {
                mainrefno = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + ",";
                mainname = CommonFunctions.convertToString(theResident.getPatientName()) + ",";
                if (!personInvolveRefNos.contains(theResident.getPatientReferenceNo())) {
                    personInvolveRefNos.add(theResident.getPatientReferenceNo());
                    personInvolveNames.add(theResident.getPatientName());
                }
            }

            involvedResidentIDS = new StringBuilder(mainrefno + involvedResidentIDS.toString());
            involvedResident = new StringBuilder(mainname + involvedResident.toString());
            lblInvolvedResidentDetail.setText(involvedResident.toString());
            hdInvolvedResidentIDS.setText(involvedResidentIDS.toString());
            bindDataSourceRelatedResidents();
        }else if(CommonFunctions.ifStringsSame(actionType,"RESIDENTCHOOSEFORWITNESSED")) {
            // A witness selection replaces the previous witness list instead of adding to it.
            addedWitnessResidents = addedResidents;
            lblWitnessResidentDetail.setText(involvedResident.toString());
            hdWitnessResidentIDS.setText(involvedResidentIDS.toString());
            bindDataSourceRelatedResidents();
            bindWitnessResidentLayout();
            witnessResidentLayout.invalidate();
        }
    }

}
