package com.garvotia.hopes.cura.view.incidentreport;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,Dialog_SelectStaffs.Dialog_SelectStaffsListener,IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener, IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener, IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    CSpinner spinBranch, spinIncidentType, spinInjuryType, spinIncidentLocation, spinToHospitalTransport;
    EditText edtHospitalName, edtIncidentRefNo, edtIncidentTypeOthers, edtIncidentLocationOthers, edtInitialDiagnosis, edtIncidentDetail, edtInvolvedOthers, edtWitnessedOthers, edtImmediateResponse;
    TextView hdInvolvedResidentIDS, hdInvolvedStaffIDS, hdWitnessStaffIDS, hdWitnessResidentIDS;

    String IsInjury;
    int InjuryType;

    CheckBox chkHistoryOfFalls, chkCurrentUTI, chkLivingwithDementia, chkMedications, chkLivingWithParkinsons, chksensoryDeficit, chkSpendsTimeWithWalking, chkMobilityRisks;
    CheckBox chkIsInvolvedResident, chkIsInvolvedStaff, chkIsInvolvedOthers, chkIsWitnessResident, chkIsWitnessedStaff, chkIsWitnessedOthers,noWitness;
    RadioButton rdoIncidentResultedYes, rdoIncidentResultedNo, rdoCarePlanReviewedYes, rdoCarePlanReviewedNo, rdoNotApplicable, rdoPersonRequiredMedicalTreatmentYes, rdoPersonRequiredMedicalTreatmentNo, rdoNotApplicableTreatment, rdoPersonAdmittedToHospitalYes, rdoFamilyInformedYes, rdoFamilyInformedNo, rdoNotApplicableFamilyInformed, rdoConfidentialYes;

    PhotoChooserContainer theFragmentPhotoChooser;
    ImageView otherSignImage;

    private EncyrptedImageLoadHelper _encLoadHelper;

    private long selectedIncidentReportID;
    boolean isCloseClase;
    private PatientProfile theResident;

    boolean isGenerated;
    String generatedIncidentRefNo;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;

    Calendar calIncidentDateTime;

    void saveData()
    {
        if(!validateData())
        {
            return;
        }

        SDMIncidentReport.SDMIncidentReportSave d = new SDMIncidentReport.SDMIncidentReportSave(getLifecycleActivity());
        d.incidentReportID = selectedIncidentReportID;
        d.incidentBranchID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        d.incidentTypeID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentType));
        d.incidentLocationID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentLocation));
        d.hospitalModeOfTransportID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinToHospitalTransport));
        d.incidentRefNo = CommonFunctions.getEditTextValue(edtIncidentRefNo);
        // A generated reference number replaces whatever was typed in edtIncidentRefNo.
        if(isGenerated)
            d.incidentRefNo = generatedIncidentRefNo;
        if(theResident != null)
            d.patientRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        else
            d.patientRefNo = "";
        // calIncidentDateTime must be set before saving, and it is sent converted to server time.
        d.incidentDateTime = CommonUtils.converClienttoServer(calIncidentDateTime);
        d.incidentTypeOtherDetail = CommonFunctions.getEditTextValue(edtIncidentTypeOthers);
        d.incidentLocationOtherDetail = CommonFunctions.getEditTextValue(edtIncidentLocationOthers);
        d.incidentDetail = CommonFunctions.getEditTextValue(edtIncidentDetail);
        d.initialDiagnosis = CommonFunctions.getEditTextValue(edtInitialDiagnosis);
        // Reset every save, so unchecked sections send "" and "N" even when the hidden ID fields
        // still hold values.
        d.personInvolvedResidentsList = "";
        d.personInvolvedStaffsList = "";
        d.personInvolvedOthersDetail = "";
        d.isInvolvedResident = "N";
        d.isInvolvedStaff = "N";
        d.isInvolvedOthers = "N";
        if(chkIsInvolvedResident.isChecked())
        {
            d.personInvolvedResidentsList = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // drop a trailing separator from the resident ID list
            if(!Strings.isEmptyOrWhitespace(d.personInvolvedResidentsList))
            {
                // The guard ensures a length of at least 1, so this substring is in range. Only
                // one trailing comma is removed, as in "12,15," becoming "12,15". The staff and
                // witness lists below are sent as read.
                if (",".equalsIgnoreCase(d.personInvolvedResidentsList.substring(d.personInvolvedResidentsList.length() - 1, d.personInvolvedResidentsList.length()))) {
                    d.personInvolvedResidentsList = d.personInvolvedResidentsList.substring(0, d.personInvolvedResidentsList.length() - 1);
                }
            }
            d.isInvolvedResident = "Y";
        }
        if(chkIsInvolvedStaff.isChecked())
        {
            d.personInvolvedStaffsList = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            d.isInvolvedStaff = "Y";
        }
        if(chkIsInvolvedOthers.isChecked())
        {
            d.personInvolvedOthersDetail = CommonFunctions.getEditTextValue(edtInvolvedOthers);
            d.isInvolvedOthers = "Y";

            _encLoadHelper.displayImage(d.WitnessedByOthersSignatureURL, otherSignImage);

        }
        d.witnessedByResidentsList = "";
        d.witnessedByStaffsList = "";
        d.witnessedByOthersDetail = "";
        d.isWitnessedResident = "N";
        d.isWitnessedStaff = "N";
        d.isWitnessedOthers = "N";

        if(chkIsWitnessResident.isChecked())
        {
            d.witnessedByResidentsList = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            d.isWitnessedResident = "Y";
        }
        if(chkIsWitnessedStaff.isChecked())
        {
            d.witnessedByStaffsList = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);
            d.isWitnessedStaff = "Y";
        }
        if(chkIsWitnessedOthers.isChecked())
        {
            d.witnessedByOthersDetail = CommonFunctions.getEditTextValue(edtWitnessedOthers);
            d.isWitnessedOthers = "Y";
        }

        d.immediateResponse = CommonFunctions.getEditTextValue(edtImmediateResponse);
        // The three checks run in order, and a later checked option overwrites an earlier one.
        // With none checked the value stays "", "A" stands for not applicable, and the two groups
        // below follow the same pattern.
        d.hasCarePlanReviewed = rdoCarePlanReviewedYes.isChecked()?"Y":"";
        d.hasCarePlanReviewed = rdoCarePlanReviewedNo.isChecked()?"N":d.hasCarePlanReviewed;
        d.hasCarePlanReviewed = rdoNotApplicable.isChecked()?"A":d.hasCarePlanReviewed;
        d.hasRequiredMedicalTreatment = rdoPersonRequiredMedicalTreatmentYes.isChecked()?"Y":"";
        d.hasRequiredMedicalTreatment = rdoPersonRequiredMedicalTreatmentNo.isChecked()?"N":d.hasRequiredMedicalTreatment;
        d.hasRequiredMedicalTreatment = rdoNotApplicableTreatment.isChecked()?"A":d.hasRequiredMedicalTreatment;
        // Only the Yes radio is read, so anything else, including no choice, sends "N".
        d.hasAdmittedToHospital = rdoPersonAdmittedToHospitalYes.isChecked()?"Y":"N";
        d.hospitalName = CommonFunctions.getEditTextValue(edtHospitalName);
        d.hasFamilyInformed = rdoFamilyInformedYes.isChecked()?"Y":"";
        d.hasFamilyInformed = rdoFamilyInformedNo.isChecked()?"N":d.hasFamilyInformed;
        d.hasFamilyInformed = rdoNotApplicableFamilyInformed.isChecked()?"A":d.hasFamilyInformed;

        d.incidentReportImages = new ArrayList<>();
        // Cleared first, so a save without a photo chooser leaves nothing for
        // uploadIncidentReportImage to send. Picked images are held here until the upload step.
        arrPendingImageUpload = null;
        if(theFragmentPhotoChooser != null) {
            arrPendingImageUpload = theFragmentPhotoChooser.getPickedImages(true,true );
            for(int i=0;i<arrPendingImageUpload.size();i++)
            {
                SharedDataModal.ImagePickedData img = arrPendingImageUpload.get(i);
                SDMIncidentReport.DataContractIncidentReportFiles fle = new SDMIncidentReport.DataContractIncidentReportFiles();
                fle.FileName = img.uniqueFileName;
                fle.DisplayFileName = img.displayFileName;
                d.incidentReportImages.add(fle);
            }
        }

        d.IsConfidential= rdoConfidentialYes.isChecked()?"Y":"N";
        // "C" also drives the "Closed Case" status below.
        d.ActiveStatus = isCloseClase?"C":"Y";


        // arrPendingReviewComment must not be null here. The status is "Pending Closure" only when
        // there is at least one pending comment and every one has text. With 3 pending and 2
        // filled, it is "Pending Review". An empty list gives iCount 0, so it is also "Pending
        // Review".
        int iSize = arrPendingReviewComment.size();
        int iCount = 0;
        for(SDMIncidentReport.DataContractIncidentReportReviewComment theComment: arrPendingReviewComment)
        {
            if(!TextUtils.isEmpty(theComment.ReviewComment))
                iCount++;
        }
        if(iCount > 0 && iCount == iSize)
            d.StatusReviewComment ="Pending Closure";
        else
            d.StatusReviewComment ="Pending Review";
        // These checks run after the pending-comment rule and override it. A null list, or a list
        // of exactly one entry with a blank comment, gives "Pending Assign Reviewer".
        if(arrReviewComment != null)
        {
            if(arrReviewComment.size() == 1)
            {
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(arrReviewComment.get(0).ReviewComment))
                {
                    d.StatusReviewComment ="Pending Assign Reviewer";
                }
            }
        }
        else
        {
            d.StatusReviewComment ="Pending Assign Reviewer";
        }
        // This runs last, so a closed case reports "Closed Case" whatever the comments say.
        if(d.ActiveStatus.equalsIgnoreCase("C"))
            d.StatusReviewComment = "Closed Case";

        // If neither injury radio is checked, IsInjury and InjuryType keep the values from the
        // previous save call. These are fields, and start as null and 0.
        if(rdoIncidentResultedYes.isChecked()){
            IsInjury = "Y";
            InjuryType = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuryType));
        }else if(rdoIncidentResultedNo.isChecked()){
            IsInjury = "N";
            InjuryType = 0;
        }
        d.IsInjury = IsInjury;
        d.InjuryType = InjuryType;

        d.IsHistoryOfFall = (chkHistoryOfFalls.isChecked())?"Y":"N";
        d.IsCurrentUTI = (chkCurrentUTI.isChecked())?"Y":"N";
        d.IsLivingWithDementia = (chkLivingwithDementia.isChecked())?"Y":"N";
        d.IsMedications = (chkMedications.isChecked())?"Y":"N";
        d.IsLivingWithParkinsons = (chkLivingWithParkinsons.isChecked())?"Y":"N";
        d.IsSensory = (chksensoryDeficit.isChecked())?"Y":"N";
        d.IsWalking = (chkSpendsTimeWithWalking.isChecked())?"Y":"N";
        d.IsMobitlyRisk = (chkMobilityRisks.isChecked())?"Y":"N";

        d.IsNoWitness =  (noWitness.isChecked())?"Y":"N";

        showProgressIndicator();
        // Request code 169 identifies this response in the callback. The progress indicator is
        // shown before the call because it returns asynchronously.
        JSONWebService.doSaveIncidentReport(169, this, d);
    }

    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;
    /**
     * Does nothing when no images are pending. Otherwise it sends one upload per picked image,
     * with request code 50, under module "INCIDENTREPORT" and the current
     * selectedIncidentReportID. That ID is sent as is, so the upload belongs after the report ID
     * is known.
     */
    void uploadIncidentReportImage()
    {
        if(arrPendingImageUpload == null)
            return;

        // Stays empty when no resident is selected.
        String patientRefNo = "";
        if(theResident != null)
        {
            patientRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }

        for(int i=0;i<arrPendingImageUpload.size();i++) {
            SharedDataModal.ImagePickedData imgObj = arrPendingImageUpload.get(i);
            String theReportID = CommonFunctions.convertToString(selectedIncidentReportID);
            WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getLifecycleActivity(), patientRefNo, "INCIDENTREPORT", theReportID, imgObj.uniqueFileName, imgObj.imageInByte));
        }
        // Cleared after queuing, so a second call does not upload the same images again.
        arrPendingImageUpload = null;
    }

    /**
     * Skipped while selectedIncidentReportID is 0 or there is no pending list. Each pending entry
     * not in the deleted list gets its own save request with code 170, and each request shows the
     * progress indicator.
     */
    synchronized void saveInformedRelativesData()
    {
        if(selectedIncidentReportID == 0)return;
        if(arrPendingInformedRelatives == null)return;

        // client IDs of deleted entries, each followed by a comma; these are skipped below
        String removedID="";
        if(arrDeletedInformedRelatives != null)
        {
            StringBuilder strBuilder = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportInformedRelatives d: arrDeletedInformedRelatives)
            {
                strBuilder.append(CommonFunctions.convertToString(d.ClientID)+",");
            }
            removedID=strBuilder.toString();
        }

        for(SDMIncidentReport.DataContractIncidentReportInformedRelatives d:arrPendingInformedRelatives)
        {
            if(!CommonFunctions.ifStringContains(removedID, CommonFunctions.convertToString(d.ClientID)+","))
            {
                SDMIncidentReport.SDMIncidentReportSaveInformedRelatives d1 = new SDMIncidentReport.SDMIncidentReportSaveInformedRelatives(getLifecycleActivity());
                d1.patientRefNo = CommonFunctions.convertToString(d.InformedResidentRefNo);
                d1.incidentReportID = CommonFunctions.getLongValue(selectedIncidentReportID);
                d1.informedDateTime = CommonFunctions.convertToString(d.InformedDateTime);
                d1.informedToFamilyID = CommonFunctions.convertToString(d.InformedRelativeDetailID);
                d1.patientFamilyDetailID = CommonFunctions.convertToString(d.InformedResidentRelativeID);
                showProgressIndicator();
                JSONWebService.doSaveIncidentReportInformedRelatives(170, this, d1);
            }
        }
        // The pending list is cleared once all requests are queued, so a repeat call sends
        // nothing. The deleted list is left as it is.
        arrPendingInformedRelatives.clear();
    }

    /**
     * Same rules as saveInformedRelativesData. It needs a nonzero report ID and a pending list,
     * skips deleted client IDs, and sends one request per entry with code 171.
     */
    synchronized void saveAuthorityNotificationData()
    {
        if(selectedIncidentReportID == 0)return;
        if(arrPendingNotificationToAuthority == null)return;

        // client IDs of deleted entries, each followed by a comma; these are skipped below
        String removedID="";
        if(arrDeletedNotificationToAuthority != null)
        {
            StringBuilder strBuilder = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification d: arrDeletedNotificationToAuthority)
            {
                strBuilder.append(CommonFunctions.convertToString(d.ClientID)+",");
            }
            removedID=strBuilder.toString();
        }

        for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification d:arrPendingNotificationToAuthority)
        {
            if(!CommonFunctions.ifStringContains(removedID, CommonFunctions.convertToString(d.ClientID)+","))
            {
                SDMIncidentReport.SDMIncidentReportSaveNofityAuthority d1 = new SDMIncidentReport.SDMIncidentReportSaveNofityAuthority(getLifecycleActivity());
                d1.incidentReportID = CommonFunctions.getLongValue(selectedIncidentReportID);
                d1.notificationToAuthorityID = CommonFunctions.convertToString(d.NotificationToAuthorityID);
                d1.notificationToAuthorityDateTime = CommonFunctions.convertToString(d.NotificationToAuthorityDateTime);
                d1.relevantAuthorityID = CommonFunctions.convertToString(d.NotificationToAuthorityID);
                d1.notificationToAuthorityReferenceNo = CommonFunctions.convertToString(d.AuthorityReferenceNo);

                showProgressIndicator();
                JSONWebService.doSaveIncidentReportNotifyAuthority(171, this, d1);
            }
        }
        // Cleared after queuing, so the same notifications are not sent twice. The deleted list is
        // kept.
        arrPendingNotificationToAuthority.clear();
    }

}
