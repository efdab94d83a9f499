package com.garvotia.hopes.cura.view.finalwishes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Final wishes screen. The resuscitation section saves its values to the final wishes data,
 * manages endorsements and review documents, and updates the next review date.
 */
public class FinalWishesFragment extends MobiFragment {
    FinalWishesActivity parentActivity;
    PatientProfile theResident;
    public interface PassToFragment {
        void setTextToEditText(String value);
    }

    /**
     * Resuscitation section. rebindDataToDataSource copies its screen values into
     * parentActivity.finalWishData, and up to three endorsements are shown from arrDNAEndorsement.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment
        , WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener {

        FinalWishesActivity parentActivity;
        PatientProfile theResident;

        RadioButton rdoResuscitateYes, rdoResuscitateResidentHaveCapacityYes, rdoResuscitateResidentHaveCapacityNo, rdoResidentAppointedWelfareAttorneyYes, rdoResidentAppointedWelfareAttorneyNo, rdoAwareOfAdvanceDecisionrefusingNo, rdoAwareOfAdvanceDecisionrefusingYes;
        Button btnSave;

        ImageView ivAddEndorsement, imgEnorsement1, imgEnorsement2, imgEnorsement3;
        LinearLayout ltEndorsement2, ltEndorsement3;

        EditText edtReviewDateTime, edtResuscitate_reviewandendorsementdate1,
                edtResuscitate_reviewandendorsementdate2, edtResuscitate_reviewandendorsementdate3;
        EditText edtResuscitate_reviewandendorsementname1, edtResuscitate_reviewandendorsementname2,
                edtResuscitate_reviewandendorsementname3, edtNextReviewDate;

        Spinner nextreviewoption_spinner_view;

        EditText edtResuscitate_healthcarepersonname, edtResuscitate_healthcarepersonposition, edtResuscitate_healthcarepersondate, edtResuscitate_summaryofcommunicationwithresident,
                edtResuscitate_summaryofmainclinicalproblem, edtResuscitate_namesofmembersofmultidisciplinaryteam, edtResuscitate_summaryofcommunicationwithresidentrelative;

        TextView lblDNRAFileName,lblLivingWillFileName;
        String resuscitateDocumentPath;
        String resuscitateSignedDocumentPath;
        Calendar calHealthCarePersonRecording, nextReviewDateTimeCalendar1;
        Calendar assessmentDateTimeCalender, reviewDateTimeCalender;

        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement;
        private ArrayList<String> checkForDeletedDocument;

        private void rebindDataToDataSource() {
            CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
            try {
                if (parentActivity.finalWishData == null)
                    parentActivity.finalWishData = new FinalWishData();

                // Saves 1 only when "Yes" is checked; anything else, including nothing checked,
                // saves 0.
                if (this.rdoResuscitateYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 1;
                else
                    parentActivity.finalWishData.Resuscitation_CanResuscitate = 0;

                // "Z" is kept when neither button of a pair is checked, so an unanswered question
                // stays distinct from "N".
                parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Z";
                parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Z";

                if (this.rdoResuscitateResidentHaveCapacityYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "Y";
                else if (this.rdoResuscitateResidentHaveCapacityNo.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentDecisionCPRStatus = "N";

                if (this.rdoAwareOfAdvanceDecisionrefusingYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "Y";
                else if (this.rdoAwareOfAdvanceDecisionrefusingNo.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentRefusedCPRStatus = "N";

                if (this.rdoResidentAppointedWelfareAttorneyYes.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "Y";
                else if (this.rdoResidentAppointedWelfareAttorneyNo.isChecked())
                    parentActivity.finalWishData.Resuscitation_ResidentAppointedAttorneyStatus = "N";

                parentActivity.finalWishData.Resuscitation_ResidentClinicalProblemSummary = CommonFunctions.getEditTextValue(this.edtResuscitate_summaryofmainclinicalproblem);
                parentActivity.finalWishData.Resuscitation_ResidentAttorneyCommunicationSummary = CommonFunctions.getEditTextValue(this.edtResuscitate_summaryofcommunicationwithresident);
                parentActivity.finalWishData.Resuscitation_ResidentRelativeCommunicationSummary = CommonFunctions.getEditTextValue(this.edtResuscitate_summaryofcommunicationwithresidentrelative);
                parentActivity.finalWishData.Resuscitation_ContributorDetails = CommonFunctions.getEditTextValue(this.edtResuscitate_namesofmembersofmultidisciplinaryteam);

                parentActivity.finalWishData.Resuscitation_DNACPRName = CommonFunctions.getEditTextValue(this.edtResuscitate_healthcarepersonname);
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = CommonFunctions.getEditTextValue(this.edtResuscitate_healthcarepersonposition);

                // A calendar is converted only when its text field is non-empty. An empty field
                // sends "" whatever the calendar holds.
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(this.edtResuscitate_healthcarepersondate))) {
                    String theDateTimeStr = CommonUtils.converClienttoServer(this.calHealthCarePersonRecording);
                    parentActivity.finalWishData.Resuscitation_DNACPRDateTime = theDateTimeStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPRDateTime = "";

                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(this.edtReviewDateTime))) {
                    String theDateTimeStr = CommonUtils.converClienttoServer(this.reviewDateTimeCalender);
                    parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = theDateTimeStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPR_ReviewDate = "";

                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(this.edtNextReviewDate))) {
                    String theDateTimeStr = CommonUtils.converClienttoServer(this.nextReviewDateTimeCalendar1);
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = theDateTimeStr;
                } else
                    parentActivity.finalWishData.Resuscitation_DNACPR_NextReviewDate = "";

                //Reset and default the values
                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = "";
                parentActivity.finalWishData.Resuscitation_ReviewDateTime = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = "";
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = "";

                // Endorsement slots are filled only when the user cannot view the DNAR endorsement
                // menu; otherwise they stay "". Only the first three entries map to slots 1 to 3,
                // and any further entries are ignored.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == false) {
                    for (int i = 0; i < arrDNAEndorsement.size(); i++) {
                        SharedDataModal.ModalEndorsement item = arrDNAEndorsement.get(i);
                        String endorsedByDisplayName = CommonFunctions.convertToString(item.endorsedByUserDisplayName);
                        String endorsedYserName = CommonFunctions.convertToString(item.endorsedByUserName);
                        String endorsedByDateTime = CommonUtils.converClienttoServer(item.calEndorsedDateTime);
                        if (i == 0) {

                            parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = endorsedYserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = endorsedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy1DateTime = endorsedByDateTime;

                        } else if (i == 1) {

                            parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = endorsedYserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = endorsedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy2DateTime = endorsedByDateTime;
                        } else if (i == 2) {
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = endorsedYserName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = endorsedByDisplayName;
                            parentActivity.finalWishData.Resuscitation_EndorsedBy3DateTime = endorsedByDateTime;
                        }
                    }
                }

                parentActivity.finalWishData.ResuscitationDNARFileName="";
                parentActivity.finalWishData.ResuscitationLinvingPowerFileName="";
                // Whether a document exists is decided by its path, but the saved name comes from
                // the label text. DNAR uses 1/0 while the living will uses "Y"/"N".
                if(!CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
                    parentActivity.finalWishData.ResuscitationHasDNARDocument=1;
                    parentActivity.finalWishData.ResuscitationDNARFileName=CommonFunctions.convertToString(lblDNRAFileName.getText());
                }
                else
                    parentActivity.finalWishData.ResuscitationHasDNARDocument=0;

                if(!CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument="Y";
                    parentActivity.finalWishData.ResuscitationLinvingPowerFileName=CommonFunctions.convertToString(lblLivingWillFileName.getText());
                }
                else
                    parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument="N";


                // Every name in checkForDeletedDocument goes into the delete list unless it equals
                // the DNAR or living will file name being saved now. Both names were reset to ""
                // above, so a document with no path is not excluded. Example: "a.pdf" and "b.pdf"
                // with "b.pdf" still attached build "a.pdf," and this is trimmed to "a.pdf". An
                // empty list gives "".
                StringBuilder sbDeletedDocuments=new StringBuilder();
                for (String item: checkForDeletedDocument){
                    boolean isSameAsUploadDocument=CommonFunctions.ifStringsSame(item,parentActivity.finalWishData.ResuscitationDNARFileName)||CommonFunctions.ifStringsSame(item,parentActivity.finalWishData.ResuscitationLinvingPowerFileName);
                    if(!isSameAsUploadDocument){
                        sbDeletedDocuments.append(item).append(",");
                    }
                }
                parentActivity.finalWishData.DNARDeleteDocumentList = CommonFunctions.trimEnd(sbDeletedDocuments.toString(),",");

                // Encryption runs only after every plain value is set, including the endorsement
                // slots filled above and their empty-string defaults. All eight fields are
                // therefore sent encrypted even when blank. The plain values are rebuilt from the
                // screen on each call, so calling again does not encrypt twice.
                parentActivity.finalWishData.Resuscitation_DNACPRName =cryptLibObj.encrypt( parentActivity.finalWishData.Resuscitation_DNACPRName);
                parentActivity.finalWishData.Resuscitation_DNACPRPosition = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_DNACPRPosition);
                parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3DisplayName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy1UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy2UserName);
                parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName = cryptLibObj.encrypt(parentActivity.finalWishData.Resuscitation_EndorsedBy3UserName);



                // A new ID is generated on every call, so checkAndUpdateReviewedByDocument must
                // run after this method and before any further call. Otherwise the uploaded
                // signature files carry a different ID from the one saved in the record.
                parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID=CommonFunctions.getUniqueID();

                parentActivity.finalWishData.hasData_Resuscitation = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void  checkAndUpdateReviewedByDocument(){
            // Returns without uploading when there is no endorsement list or no data yet.
            if(arrDNAEndorsement==null)
                return;

            if(parentActivity.finalWishData==null)
                return;

            int intDocumentCount=0;
            String deviceId= CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
            // intDocumentCount advances for every endorsement, not just signed ones, so each
            // upload is numbered by its list position. Example: with a non-signed endorsement
            // first and a signed one second, the signed one uploads as the unique ID plus "_2"
            // with sequence "2".
            for (SharedDataModal.ModalEndorsement modalEndorsement:arrDNAEndorsement){
                intDocumentCount++;
                if(modalEndorsement.endorsementMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    FinalWishDocumentUploader documentUploader = new FinalWishDocumentUploader();
                    String categoryID = Constants.ServerFileCollectionRelatedModuleCode.FINALWISH_DNAR_REVIEWEDBYCONFIRMATION;
                    documentUploader.handleUploadFileByDNARReviewer(deviceId, parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID, modalEndorsement.filePath,parentActivity.finalWishData.Resuscitation_ReviewedByDocumentUniqueID+"_"+intDocumentCount, categoryID, intDocumentCount+"", theResident.getPatientReferenceNo());
                }
            }
        }

        /**
         * Returns true only when the confirmation dialog is shown. Clearing then waits for
         * "Continue", and Cancel leaves the endorsements in place. False means there was nothing
         * to clear or it has already been cleared.
         */
        boolean showEndorsementClearWarning() {
            if (this.arrDNAEndorsement.size() <= 0)
                return false;

            // Users who can view the endorsement menu have the endorsements cleared at once,
            // without a prompt.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                clearEndorsementFields(true);
                initEndorsementWarningFields(false);
                return false;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
            alertDialogBuilder.setTitle("Warning");
            alertDialogBuilder
                    .setMessage("Any changes on this screen will require re-endorsement, the existing endorsement will be deleted")
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            clearEndorsementFields(true);
                            initEndorsementWarningFields(false);
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            return true;
        }

        /**
         * An out-of-range position is ignored. Passing false keeps the remaining list, so later
         * entries move up one row in the display.
         */
        private void removeEndorsement(int toRemovePosition) {
            if (this.arrDNAEndorsement.size() > toRemovePosition)
                this.arrDNAEndorsement.remove(toRemovePosition);

            rebindEndorsementFields(false);
        }

        /**
         * Resets the three endorsement rows, both review date fields and the next review calendar,
         * which becomes the current time. The tag mirrors the icon: 1 with the endorse icon, 2
         * with the remove icon.
         */
        private void clearEndorsementFields(boolean ifremoveAll) {
            this.edtResuscitate_reviewandendorsementname1.setText("");
            this.edtResuscitate_reviewandendorsementname2.setText("");
            this.edtResuscitate_reviewandendorsementname3.setText("");
            this.edtResuscitate_reviewandendorsementdate1.setText("");
            this.edtResuscitate_reviewandendorsementdate2.setText("");
            this.edtResuscitate_reviewandendorsementdate3.setText("");
            this.edtNextReviewDate.setText("");
            this.edtReviewDateTime.setText("");

            this.imgEnorsement1.setImageResource(R.drawable.ic_endorse);
            this.imgEnorsement2.setImageResource(R.drawable.ic_endorse);
            this.imgEnorsement3.setImageResource(R.drawable.ic_endorse);
            this.imgEnorsement1.setTag(1);
            this.imgEnorsement2.setTag(1);
            this.imgEnorsement3.setTag(1);

            this.ltEndorsement2.setVisibility(View.GONE);
            this.ltEndorsement3.setVisibility(View.GONE);
            this.ivAddEndorsement.setVisibility(View.VISIBLE);

            this.nextReviewDateTimeCalendar1 = Calendar.getInstance();
            if (ifremoveAll)
                this.arrDNAEndorsement.clear();
            // Save ends up enabled only if the user can both view the endorsement menu and add to
            // the DNAR menu.
            CommonUIFunctions.ToggleButtonEnableState(this.btnSave, false);

            if(PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR")) {
                    CommonUIFunctions.ToggleButtonEnableState(this.btnSave, true);
                }
                // For users who can view the endorsement menu, the list is replaced with an empty
                // one even when ifremoveAll is false. rebindEndorsementFields then has no entries
                // to show.
                this.arrDNAEndorsement = new ArrayList<>();
            }
        }

        private void rebindEndorsementFields(boolean ifremoveAll) {
            clearEndorsementFields(ifremoveAll);
            // Save is enabled whenever at least one endorsement remains, regardless of the
            // permission checks in clearEndorsementFields.
            if (this.arrDNAEndorsement.size() > 0)
                CommonUIFunctions.ToggleButtonEnableState(this.btnSave, true);

            // Rows 2 and 3 appear as entries fill them, and the add button is hidden once the
            // third is shown. Entries past the third are not displayed.
            for (int i = 0; i < this.arrDNAEndorsement.size(); i++) {
                SharedDataModal.ModalEndorsement item = this.arrDNAEndorsement.get(i);
                String endorsedByDisplayName = CommonFunctions.convertToString(item.endorsedByUserDisplayName);
                String endorsedByDateTime = CommonUtils.getFormattedDate(item.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());
                if (i == 0) {
                    this.edtResuscitate_reviewandendorsementname1.setText(endorsedByDisplayName);
                    this.edtResuscitate_reviewandendorsementdate1.setText(endorsedByDateTime);
                    this.imgEnorsement1.setImageResource(R.drawable.ic_action_remove);
                    this.imgEnorsement1.setTag(2);
                } else if (i == 1) {
                    this.edtResuscitate_reviewandendorsementname2.setText(endorsedByDisplayName);
                    this.edtResuscitate_reviewandendorsementdate2.setText(endorsedByDateTime);
                    this.imgEnorsement2.setImageResource(R.drawable.ic_action_remove);
                    this.imgEnorsement2.setTag(2);
                    this.ltEndorsement2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    this.edtResuscitate_reviewandendorsementname3.setText(endorsedByDisplayName);
                    this.edtResuscitate_reviewandendorsementdate3.setText(endorsedByDateTime);
                    this.imgEnorsement3.setImageResource(R.drawable.ic_action_remove);
                    this.imgEnorsement3.setTag(2);
                    this.ltEndorsement3.setVisibility(View.VISIBLE);
                    this.ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Compares the argument with each entry's endorsedByUserName, not its display name.
         * Entries without a user name are skipped.
         */
        boolean checkEndorsementAlreadyExists(String endorsedByDisplayName) {
            for (SharedDataModal.ModalEndorsement item : this.arrDNAEndorsement) {
                if (item.endorsedByUserName == null)
                    continue;
                if (item.endorsedByUserName.equals(endorsedByDisplayName))
                    return true;
            }
            return false;
        }
        /**
         * Recomputes the next review date from the assessment date and the spinner's selected
         * text. A null result keeps the previous date and text, and exceptions go to
         * ExceptionHelper.
         */
        void handleNextReviewTypeChanged() {
            try {
                String nextReviewType = this.nextreviewoption_spinner_view.getSelectedItem().toString();
                Calendar calNextReview = CalculationCalendar.calcNextReview(assessmentDateTimeCalender, nextReviewType);
                if (calNextReview == null) return;
                this.nextReviewDateTimeCalendar1 = calNextReview;
                this.edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar1, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
        }
    }
}
