package com.garvotia.hopes.cura.view.finalwishes;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class FinalWishesFragment extends MobiFragment {

//------- Fields ----------
    FinalWishesActivity parentActivity;
    CryptLib _cryptLib;
    TextView titleLastUpdated_Resuscitation;

    public interface PassToFragment
    {
        public void setTextToEditText(String strUserResponse);
    }

//-------------------------------------------------------------
    public static class ResuscitationFragment extends MobiFragment implements FinalWishesFragment.PassToFragment,
            WebServiceInterface,
            DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
            ConfirmByUserDialog.ConfirmByUserListener
    {
        //------- Fields ----------
        CryptLib _cryptLib;
        FinalWishesActivity parentActivity;

        //----------Resuscitation ---------------
        boolean isResuscitationDocumentDownloadedFromServer;
        boolean isResuscitationSignedDocumentDownloadedFromServer;
        String resuscitateDocumentPath, resuscitateSignedDocumentPath;

        RadioGroup rdgResuscitate;

        EditText edtResuscitate_summaryofcommunicationwithresidentrelative;
        EditText edtResuscitate_summaryofcommunicationwithresident;
        EditText edtResuscitate_summaryofmainclinicalproblem;
        EditText edtResuscitate_namesofmembersofmultidisciplinaryteam;

        RadioGroup rdgResidentAppointedWelfareAttorney;

        RadioButton rdoResuscitateYes;
        RadioButton rdoResuscitateNo;
        RadioButton rdoResidentAppointedWelfareAttorneyYes;
        RadioButton rdoResidentAppointedWelfareAttorneyNo;

        RadioButton rdoAwareOfAdvanceDecisionrefusingNo;
        RadioButton rdoAwareOfAdvanceDecisionrefusingYes;
        RadioGroup rdgAwareOfAdvanceDecision;

        RadioButton rdoResuscitateResidentHaveCapacityNo;
        RadioButton rdoResuscitateResidentHaveCapacityYes;
        RadioGroup rdgResidentHaveCapacity;
        EditText edtResuscitate_healthcarepersonname;
        EditText edtResuscitate_healthcarepersonposition;
        EditText edtResuscitate_healthcarepersondate;
        ImageView imgHealthcarepersondate;
        Calendar calHealthCarePersonRecording;

        TextView lblDNRAFileName;
        TextView lblLivingWillFileName;
        EditText edtNextReviewDate;
        EditText edtReviewDateTime;

        Calendar reviewDateTimeCalender, nextReviewDateTimeCalendar1;

        Button btnEdit;
        Button btnSave;
        ImageView imgEnorsement1;
        ImageView imgEnorsement2;
        ImageView imgEnorsement3;
        ImageView ivAddEndorsement;
        LinearLayout ltReviewEndorsement;
        private TextView titleLastUpdated_Resuscitation;

        //-----Resuscitation: Other separate functions----------------------
        private void initEndorsementWarningFields(boolean fillFormWithoutActivatingEvents)
        {
            if (fillFormWithoutActivatingEvents)
            {
                if (arrDNAEndorsement.size() <= 0)
                    return;
                bEndorsementWaringInAction = true;
                btnEdit.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                rdoResuscitateResidentHaveCapacityYes.setEnabled(false);
                rdoResuscitateResidentHaveCapacityNo.setEnabled(false);
                rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(false);
                rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(false);
                rdoResidentAppointedWelfareAttorneyYes.setEnabled(false);
                rdoResidentAppointedWelfareAttorneyNo.setEnabled(false);
                rdoResuscitateYes.setEnabled(false);
                rdoResuscitateNo.setEnabled(false);

                edtResuscitate_summaryofmainclinicalproblem.setEnabled(false);
                edtResuscitate_summaryofcommunicationwithresident.setEnabled(false);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(false);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(false);
                edtResuscitate_healthcarepersonname.setEnabled(false);
                edtResuscitate_healthcarepersonposition.setEnabled(false);
                edtResuscitate_healthcarepersondate.setEnabled(false);
                imgHealthcarepersondate.setEnabled(false);

                PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT");

                // Hide adding endorsements if permission denied
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == true)
                {
                    ivAddEndorsement.setVisibility(View.INVISIBLE);
                    ltReviewEndorsement.setEnabled(false);
                    ltReviewEndorsement.setVisibility(View.GONE);
                    imgEnorsement1.setVisibility(View.INVISIBLE);
                    imgEnorsement2.setVisibility(View.INVISIBLE);
                    imgEnorsement3.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                bEndorsementWaringInAction = false;
                btnEdit.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                rdoResuscitateResidentHaveCapacityYes.setEnabled(true);
                rdoResuscitateResidentHaveCapacityNo.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyYes.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyNo.setEnabled(true);
                rdoResuscitateYes.setEnabled(true);
                rdoResuscitateNo.setEnabled(true);

                edtResuscitate_summaryofmainclinicalproblem.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresident.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(true);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(true);
                edtResuscitate_healthcarepersonname.setEnabled(true);
                edtResuscitate_healthcarepersonposition.setEnabled(true);
                edtResuscitate_healthcarepersondate.setEnabled(true);
                imgHealthcarepersondate.setEnabled(true);

                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == false)
                {
                    ivAddEndorsement.setVisibility(View.VISIBLE);
                    ltReviewEndorsement.setEnabled(true);
                    ltReviewEndorsement.setVisibility(View.VISIBLE);
                    imgEnorsement1.setVisibility(View.VISIBLE);
                    imgEnorsement2.setVisibility(View.VISIBLE);
                    imgEnorsement3.setVisibility(View.VISIBLE);
                }
            }
            if (!canSave)
                btnSave.setVisibility(View.INVISIBLE);
        }

        //----Signature
        boolean bEndorsementWaringInAction;
        Boolean canSave;
        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement;
        private ArrayList<String> checkForDeletedDocument;

        void rebindFinalWish_ResuscitationRequest()
        {
            try{
                if (parentActivity == null)
                    parentActivity = (FinalWishesActivity)getLifecycleActivity();

                if (parentActivity.finalWishData == null)
                    return;

                if (parentActivity.finalWishData.hasData_Resuscitation == false)
                    return;

                checkForDeletedDocument.clear();

                rdgResuscitate.clearCheck();
                rdgResidentHaveCapacity.clearCheck();
                rdgResidentAppointedWelfareAttorney.clearCheck();
                rdgAwareOfAdvanceDecision.clearCheck();

                rdoResuscitateYes.setChecked(false);
                rdoResuscitateNo.setChecked(false);
                rdoResuscitateResidentHaveCapacityYes.setChecked(false);
                rdoResuscitateResidentHaveCapacityNo.setChecked(false);
                rdoAwareOfAdvanceDecisionrefusingYes.setChecked(false);
                rdoAwareOfAdvanceDecisionrefusingNo.setChecked(false);
                rdoResidentAppointedWelfareAttorneyYes.setChecked(false);
                rdoResidentAppointedWelfareAttorneyNo.setChecked(false);

                if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 1)
                    rdoResuscitateYes.setChecked(true);
                else if (parentActivity.finalWishData.Resuscitation_CanResuscitate == 0)
                    rdoResuscitateNo.setChecked(true);

                if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus))
                    rdoResuscitateResidentHaveCapacityYes.setChecked(true);
                else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus))
                    rdoResuscitateResidentHaveCapacityNo.setChecked(true);

                if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus))
                    rdoAwareOfAdvanceDecisionrefusingYes.setChecked(true);
                else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus))
                    rdoAwareOfAdvanceDecisionrefusingNo.setChecked(true);

                if (CommonFunctions.isTrue(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus))
                    rdoResidentAppointedWelfareAttorneyYes.setChecked(true);
                else if (CommonFunctions.isFalse(parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus))
                    rdoResidentAppointedWelfareAttorneyNo.setChecked(true);

                edtResuscitate_summaryofmainclinicalproblem.setText(parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary);
                edtResuscitate_summaryofcommunicationwithresident.setText(parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setText(parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setText(parentActivity.finalWishData.Resuscitation_ContributorDetails);
                edtResuscitate_healthcarepersonname.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRName));
                edtResuscitate_healthcarepersonposition.setText(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition));

                String serverDateTime = parentActivity.finalWishData.Resuscitation_DNACPRDateTime;

                if (CommonFunctions.isNullOrEmpty(serverDateTime) == false)
                {
                    Calendar serverDate = CommonUtils.convertServerDateTimeStringToCalendar(serverDateTime);
                    calHealthCarePersonRecording = serverDate;
                    String dateDisplayValue = CommonUtils.getFormattedDate(calHealthCarePersonRecording, CommonFunctions.getUserDateTimeFormat());
                    edtResuscitate_healthcarepersondate.setText(dateDisplayValue);
                }

                serverDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate;
                String nextReviewDateTime = parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate;

                if (CommonFunctions.isNullOrEmpty(serverDateTime) == false)
                {
                    Calendar serverDate = CommonUtils.convertServerDateTimeStringToCalendar(serverDateTime);
                    reviewDateTimeCalender = serverDate;
                    String dateDisplayValue = CommonUtils.getFormattedDate(reviewDateTimeCalender, CommonFunctions.getUserDateTimeFormat());
                    edtReviewDateTime.setText(dateDisplayValue);
                }

                if (CommonFunctions.isNullOrEmpty(nextReviewDateTime) == false)
                {
                    Calendar serverDate = CommonUtils.convertServerDateTimeStringToCalendar(nextReviewDateTime);
                    nextReviewDateTimeCalendar1 = serverDate;
                    String dateDisplayValue = CommonUtils.getFormattedDate(nextReviewDateTimeCalendar1, CommonFunctions.getUserDateTimeFormat());
                    edtNextReviewDate.setText(dateDisplayValue);
                }
                else{
                    nextReviewDateTimeCalendar1 = Calendar.getInstance();
                }

                //-----Registering again for signature list: Start--------------
                String EndorsedBy1DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName));
                String EndorsedBy2DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName));
                String EndorsedBy3DisplayName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName));

                String EndorsedBy1UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName));
                String EndorsedBy2UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName));
                String EndorsedBy3UserName = CommonFunctions.convertToString(_cryptLib.decrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName));

                String EndorsedBy1DateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime;
                String EndorsedBy2DateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime;
                String EndorsedBy3DateTime = parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime;

                rebindEndorsementFields(true);

                if ((CommonFunctions.isNullOrEmpty(EndorsedBy1DateTime) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy1DisplayName) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy1UserName) == false))
                {
                    Calendar calendarDate = CommonUtils.convertServerDateTimeStringToCalendar(EndorsedBy1DateTime);
                    SharedDataModal.ModalEndorsement provSignature = new SharedDataModal.ModalEndorsement();
                    provSignature.endorsedByUserName = EndorsedBy1UserName;
                    provSignature.endorsedByUserDisplayName = EndorsedBy1DisplayName;
                    provSignature.calEndorsedDateTime = calendarDate;
                    arrDNAEndorsement.add(provSignature);
                }

                if ((CommonFunctions.isNullOrEmpty(EndorsedBy2DateTime) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy2DisplayName) == false)  && (CommonFunctions.isNullOrEmpty(EndorsedBy2UserName) == false))
                {
                    Calendar calendarDate = CommonUtils.convertServerDateTimeStringToCalendar(EndorsedBy2DateTime);
                    SharedDataModal.ModalEndorsement provSignature = new SharedDataModal.ModalEndorsement();
                    provSignature.endorsedByUserName = EndorsedBy2UserName;
                    provSignature.endorsedByUserDisplayName = EndorsedBy2DisplayName;
                    provSignature.calEndorsedDateTime = calendarDate;
                    arrDNAEndorsement.add(provSignature);
                }

                if ((CommonFunctions.isNullOrEmpty(EndorsedBy3DateTime) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy3DisplayName) == false) && (CommonFunctions.isNullOrEmpty(EndorsedBy3UserName) == false))
                {
                    Calendar calendarDate = CommonUtils.convertServerDateTimeStringToCalendar(EndorsedBy3DateTime);
                    SharedDataModal.ModalEndorsement provSignature = new SharedDataModal.ModalEndorsement();
                    provSignature.endorsedByUserName = EndorsedBy3UserName;
                    provSignature.endorsedByUserDisplayName = EndorsedBy3DisplayName;
                    provSignature.calEndorsedDateTime = calendarDate;
                    arrDNAEndorsement.add(provSignature);
                }

                rebindEndorsementFields(false);
                //-----Registering again for signature list: End--------------

                resuscitateDocumentPath = "";
                resuscitateSignedDocumentPath = "";

                if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1)
                {
                    resuscitateDocumentPath = parentActivity.finalWishData.ResuscitationDNARFileURLString;
                    isResuscitationDocumentDownloadedFromServer = true;
                    lblDNRAFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                    checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationDNARFileName));
                }
                else{
                    lblDNRAFileName.setText("");
                }

                if (CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument))
                {
                    resuscitateSignedDocumentPath = parentActivity.finalWishData.ResuscitationLinvingPowerFileURLString;
                    isResuscitationSignedDocumentDownloadedFromServer = true;
                    lblLivingWillFileName.setText(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                    checkForDeletedDocument.add(CommonFunctions.convertToString(parentActivity.finalWishData.ResuscitationLinvingPowerFileName));
                }
                else{
                    lblLivingWillFileName.setText("");
                }


                boolean noSign = true;
                if ((!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedBy)) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.ResuscitateLastUpdatedDate))
                {
                    noSign = false;
                    String message = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.ResuscitateLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.ResuscitateLastUpdatedBy);
                    titleLastUpdated_Resuscitation.setText(message);
                }

                // Lock the form when the record has been saved before, otherwise leave it editable
                if (noSign == true) {
                    initEndorsementWarningFields(false);
                }
                else {
                    initEndorsementWarningFields(true);
                }

                toggleDisplayItems();

            }catch (Exception e){

            }
        }
    }
}
