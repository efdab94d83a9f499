package com.garvotia.hopes.cura.view.finalwishes;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FinalWishesFragment extends MobiFragment {

    PatientProfile theResident;
    EditText currentSelectedEditText;


    /**
     * Lets a caller push a text value into whichever field is currently selected.
     */
    public static interface PassToFragment{
        void setTextToEditText(String text);
    }

    /**
     * Resuscitation section of final wishes. It keeps two document slots (the resuscitation
     * document and the signed document), the capacity and advance-decision radio chain, three
     * picked dates and a list of endorsements.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface,DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener {

        /**
         * Static, so it is shared by every instance. setTextToEditText writes into whichever view
         * was stored here last, and it must be set before that call.
         */
        public static TextView currentSelectedEditText = null;

        PatientProfile theResident;
        Calendar nextReviewDateTimeCalendar1;
        Calendar reviewDateTimeCalender;
        Calendar calHealthCarePersonRecording;
        boolean isResuscitationDocumentDownloadedFromServer = false;
        boolean isResuscitationSignedDocumentDownloadedFromServer = false;

        View lltAppointedWelfaceAttorney, lltAwareOfAdvanceRefusing;
        TextView lblDNRAFileName;
        TextView lblLivingWillFileName;
        EditText edtNextReviewDate, edtReviewDateTime, edtResuscitate_healthcarepersondate;
        RadioGroup rdgAwareOfAdvanceDecision,rdgResidentAppointedWelfareAttorney;
        RadioButton rdoResuscitateResidentHaveCapacityYes,rdoResuscitateResidentHaveCapacityNo,rdoAwareOfAdvanceDecisionrefusingYes,rdoAwareOfAdvanceDecisionrefusingNo;
        String resuscitateDocumentPath;
        String resuscitateSignedDocumentPath;
        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement;
        boolean bEndorsementWaringInAction;

        void handleResuscitateDocumentSelectListener() {
			try {
				// With no document yet, the user is asked for consent before the chooser opens.
				// Once a path is set, a tap previews the document instead of replacing it.
				if (CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) {
					// When an endorsement warning is in effect and showEndorsementClearWarning
					// returns true, the tap is consumed here and nothing else happens.
					if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

					AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getLifecycleActivity());
					alertDialogBuilder1.setTitle("Consent");
					alertDialogBuilder1
							.setMessage(getString(R.string.consent_file_choose))
							.setCancelable(true)
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							})
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showResuscitationFileChooser();
								}
							});
					AlertDialog alertDialog1 = alertDialogBuilder1.create();
					if (!alertDialog1.isShowing()) {
						alertDialog1.show();
					}
				} else {
					MediaUtilFunctions aObj = new MediaUtilFunctions();
					aObj.showDocPreview(Uri.parse(resuscitateDocumentPath), getLifecycleActivity(), true, "");
				}
			} catch (Exception e) { }
        }

		void handleResuscitateSignedDocumentListener() {
			try {
				// Same flow as handleResuscitateDocumentSelectListener, applied to the
				// signed-document slot.
				if (CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) {
					if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

					AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getLifecycleActivity());
					alertDialogBuilder1.setTitle("Consent");
					alertDialogBuilder1
							.setMessage(getString(R.string.consent_file_choose))
							.setCancelable(true)
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							})
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showResuscitationSignedDocumentFileChooser();
								}
							});
					AlertDialog alertDialog1 = alertDialogBuilder1.create();
					if (!alertDialog1.isShowing()) {
						alertDialog1.show();
					}
				} else {
					MediaUtilFunctions aObj = new MediaUtilFunctions();
					aObj.showDocPreview(Uri.parse(resuscitateSignedDocumentPath), getLifecycleActivity(), true, "");
				}
			} catch (Exception e) { }
		}

        void attachToggleEventHandler(){
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each radio pair fires this for the button being unchecked as well as the one
                    // being checked, so the test reads the current "No" state rather than
                    // isChecked. Any state other than capacity "No" clears both later groups, so
                    // answers hidden by toggleDisplayItems are not kept.
                    if(buttonView == rdoResuscitateResidentHaveCapacityYes  || buttonView == rdoResuscitateResidentHaveCapacityNo) {
                        if(!rdoResuscitateResidentHaveCapacityNo.isChecked()){
                            rdgAwareOfAdvanceDecision.clearCheck();
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    } else if(buttonView == rdoAwareOfAdvanceDecisionrefusingYes || buttonView == rdoAwareOfAdvanceDecisionrefusingNo){
                        if(!rdoAwareOfAdvanceDecisionrefusingNo.isChecked()){
                            rdgResidentAppointedWelfareAttorney.clearCheck();
                        }
                    }
                    toggleDisplayItems();
                }
            };
            rdoResuscitateResidentHaveCapacityYes.setOnCheckedChangeListener(onCheckedChangeListener);
            rdoResuscitateResidentHaveCapacityNo.setOnCheckedChangeListener(onCheckedChangeListener);
            rdoAwareOfAdvanceDecisionrefusingYes.setOnCheckedChangeListener(onCheckedChangeListener);
            rdoAwareOfAdvanceDecisionrefusingNo.setOnCheckedChangeListener(onCheckedChangeListener);

            rdgResidentAppointedWelfareAttorney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDisplayItems();
                }
            });
        }

        void toggleDisplayItems(){
            // Both sections are hidden first and then shown again from the current "No" answers.
            // This way a section never stays visible after its answer is cleared or changed.
            lltAwareOfAdvanceRefusing.setVisibility(View.GONE);
            lltAppointedWelfaceAttorney.setVisibility(View.GONE);

            if(rdoResuscitateResidentHaveCapacityNo.isChecked()) lltAwareOfAdvanceRefusing.setVisibility(View.VISIBLE);
            if(rdoAwareOfAdvanceDecisionrefusingNo.isChecked()) lltAppointedWelfaceAttorney.setVisibility(View.VISIBLE);
        }

        void handleResuscitateDocumentLongPressListener(View vObj){
            // Removal is offered only when a document is set. Choosing remove empties the path, so
            // a later uploadResuscitationDocument returns without sending anything.
            if (CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) return;
            if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

            PopupMenu popupMenu = new PopupMenu(getLifecycleActivity(), vObj);
            popupMenu.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int iMenuId = item.getItemId();
                    if (iMenuId == R.id.menu_photo_remove) {
                        resuscitateDocumentPath = "";
                        lblDNRAFileName.setText("");
                    }
                    return true;
                }
            });
            popupMenu.show();
        }

        void handleResuscitateSignedDocumentLongPressListener(View vObj){
            // Same as the resuscitation document long press, applied to the signed-document slot.
            if (CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) return;
            if(bEndorsementWaringInAction && showEndorsementClearWarning()) return;

            PopupMenu popupMenu = new PopupMenu(getLifecycleActivity(), vObj);
            popupMenu.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int iMenuId = item.getItemId();
                    if (iMenuId == R.id.menu_photo_remove) {
                        resuscitateSignedDocumentPath = "";
                        lblLivingWillFileName.setText("");
                    }
                    return true;
                }
            });
            popupMenu.show();
        }


        void uploadResuscitationDocument(String fileName){
            if (CommonFunctions.isNullOrEmpty(resuscitateDocumentPath)) return;
            Uri uri = Uri.parse(resuscitateDocumentPath);
            String patientReferenceNo = theResident.getPatientReferenceNo();
            try {
                InputStream iStream = getLifecycleActivity().getContentResolver().openInputStream(uri);
                // The content is Base64-encoded with flags 0 (DEFAULT, which inserts line breaks)
                // and then encrypted. If the encoding comes out empty, no request is sent.
                byte[] encodedBytes = CommonUtils.encodeDocument(iStream);
                String encodedDocument = Base64.encodeToString(encodedBytes, 0);
                if(CommonFunctions.isNullOrEmpty(encodedDocument)) return;

                encodedDocument = CryptHelper.getCryptLibObj().encrypt(encodedDocument);

                RequestUploadDataInTextFileByModule request = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
                request.patientReferenceNo = patientReferenceNo;
                request.fileName = fileName;
                // Both uploads use request code 54, so only this module code tells the server
                // which slot the file belongs to.
                request.relatedModuleCode = "FINALWISHRESUSCITATEDOCUMENT";
                request.relatedModuleID = "0";
                request.dataInTextFormat = encodedDocument;
                WebService.doUploadFileInTextByModule(54, this, request);
            }catch(Exception ex){}
        }

		void uploadResuscitationSignedDocument(String fileName){
			if (CommonFunctions.isNullOrEmpty(resuscitateSignedDocumentPath)) return;
			Uri uri = Uri.parse(resuscitateSignedDocumentPath);
			String patientReferenceNo = theResident.getPatientReferenceNo();
			try {
				InputStream iStream = getLifecycleActivity().getContentResolver().openInputStream(uri);
				byte[] encodedBytes = CommonUtils.encodeDocument(iStream);
				String encodedDocument = Base64.encodeToString(encodedBytes, 0);
				if(CommonFunctions.isNullOrEmpty(encodedDocument)) return;

				encodedDocument = CryptHelper.getCryptLibObj().encrypt(encodedDocument);

				RequestUploadDataInTextFileByModule request = new RequestUploadDataInTextFileByModule(getLifecycleActivity());
				request.patientReferenceNo = patientReferenceNo;
				request.fileName = fileName;
				// This module code marks the file as the signed document. It must stay distinct
				// from FINALWISHRESUSCITATEDOCUMENT.
				request.relatedModuleCode =  "FINALWISHRESUSCITATEFINALWISHDOCUMENT";
				request.relatedModuleID = "0";
				request.dataInTextFormat = encodedDocument;
				WebService.doUploadFileInTextByModule(54, this, request);
			}catch(Exception ex){}
		}

        void handleResustitationFileChoose(String filePath) {
            // A newly picked local file replaces any copy downloaded from the server, so the
            // downloaded flag is reset.
            isResuscitationDocumentDownloadedFromServer = false;
            resuscitateDocumentPath = filePath;
            String resuscitationDocumentName = MediaUtilFunctions.getFileNameFromURLString(resuscitateDocumentPath, getLifecycleActivity());
            lblDNRAFileName.setText(resuscitationDocumentName);
        }

		void handleResustitationSignedDocumentFileChoose(String filePath) {
			isResuscitationSignedDocumentDownloadedFromServer = false;
			resuscitateSignedDocumentPath = filePath;
			String resuscitationSignedDocumentName = MediaUtilFunctions.getFileNameFromURLString(resuscitateSignedDocumentPath, getLifecycleActivity());
			lblLivingWillFileName.setText(resuscitationSignedDocumentName);
		}

        public void showResuscitationFileChooser() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // The chooser is started from the activity with request code 2, so the result goes to
            // the activity's onActivityResult and not to this fragment's. The signed-document
            // chooser uses code 3, which keeps the two results apart.
            intent.setType("application/rtf,application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                // Start the Intent
                getLifecycleActivity().startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException ex) {
            }
        }

		public void showResuscitationSignedDocumentFileChooser() {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("application/rtf,application/pdf");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			try {
				// Start the Intent
				getLifecycleActivity().startActivityForResult(intent, 3);
			} catch (ActivityNotFoundException ex) {
			}
		}

        @Override
        public void setTextToEditText(String text) {
            currentSelectedEditText.setText(text);
            currentSelectedEditText.setCursorVisible(true);
        }

        @Override
        public void onResponse(ResponseStatus responseHTTPStatus, SoapObject request, SoapPrimitive responseData, String methodName, int requestCode) {

        }

        @Override
        public void onParse(int requestCode, Response response) {

        }

        @Override
        public void onError(int returnStatus, MobiException e) {

        }

        /**
         * Called once server data has been loaded, so the fields are rebound from the downloaded
         * request.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_ResuscitationRequest();
        }

        @Override
        public void onDateTimePicker1SetAction(Calendar calSelectedDateTime, String strAction) {
            // These action strings must match the ones given when the picker was opened, spelling
            // included, though case is ignored. The next review date shows the date only; the
            // other two show date and time.
            if(strAction.equalsIgnoreCase("ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING")) {
                calHealthCarePersonRecording = calSelectedDateTime;
                edtResuscitate_healthcarepersondate.setText(CommonUtils.getFormattedDate(calSelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            } else if(strAction.equalsIgnoreCase("ACTION_NEXT_REVIEW_DATE1")) {
                this.nextReviewDateTimeCalendar1 = calSelectedDateTime;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedDateTime, CommonFunctions.getUserDateFormat()));
            } else if(strAction.equalsIgnoreCase("ACTION_REVIEW_DATE")) {
                reviewDateTimeCalender = calSelectedDateTime;
                edtReviewDateTime.setText(CommonUtils.getFormattedDate(calSelectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            }
        }

        @Override
        public void onDateTimePicker1CancelAction(String strAction) {

        }

        @Override
        public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod confirmByUserMethod, ResponseLoginUser doctorInfo, String signPath) {
            // A cancelled confirmation (null doctorInfo) adds nothing.
            if(doctorInfo == null) return;
            try{
                // Endorsements are unique per user name, so the same user cannot endorse twice.
                if(checkEndorsementAlreadyExists(doctorInfo.getUserName())){
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Endorsement already exists.", "", "OK");
                } else {
                    SharedDataModal.ModalEndorsement endorsement = new SharedDataModal.ModalEndorsement();
                    endorsement.endorsedByUserName = doctorInfo.getUserName();
                    endorsement.endorsedByUserDisplayName  = doctorInfo.UserDisplayName;
                    // The endorsement time is taken when the confirmation completes, not from any
                    // picked date.
                    endorsement.calEndorsedDateTime = Calendar.getInstance();
                    endorsement.endorsementMethod = confirmByUserMethod;
                    // A Sign endorsement is added only if its signature file exists; otherwise the
                    // method returns and the list is unchanged. Other methods store an empty file
                    // path.
                    if(confirmByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign){
                        File tempFile =  new File(signPath);
                        if(!tempFile.exists()) return;
                        endorsement.filePath = tempFile.getAbsolutePath();
                    } else {
                        endorsement.filePath = "";
                    }
                    arrDNAEndorsement.add(endorsement);
                    // The endorsement fields are rebound after every successful add so the list on
                    // screen matches arrDNAEndorsement.
                    rebindEndorsementFields(false);
                }
            } catch (Exception ex){
                ExceptionHelper.HandleException(ex);
            }
        }

        public ResuscitationFragment getInstance(){
            return this;
        }

    }
}
