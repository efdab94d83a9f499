package com.garvotia.hopes.cura.view.finalwishes;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

public class FinalWishesFragment extends MobiFragment {
    FinalWishesActivity parentActivity;

    PatientProfile theResident;

    /**
     * Lets a caller push a text value into this fragment's field.
     */
    public interface PassToFragment {
        void setTextToEditText(String value);
    }

    /**
     * Resuscitation (DNAR) tab of the final wishes screen. It validates and saves the DNAR answer,
     * the review dates and up to three endorsements, then uploads any newly chosen documents.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, ConfirmByUserDialog.ConfirmByUserListener, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
        FinalWishesActivity parentActivity;
        FinalWishesFragment finalWishesFragment;

        EditText edtNextReviewDate;
        EditText edtReviewDateTime;

        ImageView ivSelectResuscitateDocument;
        ImageView ivSelectResuscitateSignedDocument;
        TextView lblDNRAFileName;
        TextView lblLivingWillFileName;
        ImageView imgHealthcarepersondate;

        ImageView imgNextReviewDate;
        ImageView imgAssessmentReviewDate;

        RadioButton rdoResuscitateYes, rdoResuscitateNo;
        RelativeLayout rlAnswer;
        LinearLayout ltEndorsement2, ltEndorsement3;
        LinearLayout rlNextQuestion;
        ImageView imgEnorsement1;
        ImageView imgEnorsement2;
        ImageView imgEnorsement3;
        ImageView ivAddEndorsement;

        private TextView titleLastUpdated_Resuscitation;

        /**
         * Tag values set on the endorsement image views to pick the click action.
         */
        private final int ENDORSEMENTOPTION_ENDORSE = 1;
        private final int ENDORSEMENTOPTION_REMOVEENDORSE = 2;
        private final int DIALOG_LOGINFORENDORESEMENT = 3;

        /**
         * True when the document was loaded from the server. Save then skips uploading it again,
         * and only a newly selected file is sent.
         */
        boolean isResuscitationDocumentDownloadedFromServer = false;
        boolean isResuscitationSignedDocumentDownloadedFromServer = false;

        PatientProfile theResident;
        String resuscitateDocumentPath = "";
        String resuscitateSignedDocumentPath = "";


        /**
         * The resident is stored directly on the new fragment's field.
         */
        public static ResuscitationFragment newInstance(PatientProfile theResident){
            ResuscitationFragment fragment = new ResuscitationFragment();
            fragment.theResident = theResident;
            return fragment;
        }

        /**
         * Hold the values currently picked. They start at the present time and are handed to the
         * picker as its initial value.
         */
        Calendar calHealthCarePersonRecording = Calendar.getInstance();
        Calendar nextReviewDateTimeCalendar1 = Calendar.getInstance();
        Calendar assessmentDateTimeCalender = Calendar.getInstance();
        Calendar reviewDateTimeCalender = Calendar.getInstance();
        boolean bEndorsementWaringInAction = false;

        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement = new ArrayList<>();
        Boolean canSave = true;




        View.OnClickListener listenerDateTime = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgHealthcarepersondate.getId()) {
                    // Every picker shares this fragment's tag. The action key tells the result for
                    // this field apart from the review-date pickers.
                    AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                            ResuscitationFragment.class.getSimpleName(),
                            "ACTIION_EVENT_DATE_HEALTHCAREPROFESSIONALRECORDING",
                            "",
                            calHealthCarePersonRecording
                    );
                }
            }
        };

        /**
         * Request id passed to the sign-in dialog opened to add an endorsement.
         */
        private final int DIALOG_LOGINFORENDORSEMENT = 1;
        View.OnClickListener listenerEndorsement = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Endorsing needs the loaded record for its allowed-reviewer list, so clicks are
                // ignored until it exists.
                if (parentActivity.finalWishData == null)
                    return;
                int iDoFor = 0;
                int viewTag = CommonFunctions.getIntValue(view.getTag());
                // The view's tag, not its id, decides the action. ENDORSEMENTOPTION_ENDORSE opens
                // the sign-in dialog, and ENDORSEMENTOPTION_REMOVEENDORSE removes the endorsement
                // in that image's slot.
                if (viewTag == ENDORSEMENTOPTION_ENDORSE) {
                    ConfirmByUserDialog.ReviewerRestriction objRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(
                            true,
                            CommonFunctions.convertToString(parentActivity.finalWishData.AllowedDNARReviewers),
                            getString(R.string.message_userdonthavepermissionforreviewcareplan));
                    ConfirmByUserDialog.newInstance(DIALOG_LOGINFORENDORSEMENT, getString(R.string.header_reviewedandendorsedby), objRestriction,
                            ConfirmByUserDialog.eConfirmByUserMethod.Sign).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                    // The dialog reports back through a static listener, so that listener is
                    // pointed at this fragment every time a sign-in dialog is opened from here.
                    ConfirmByUserDialog.mListener = ResuscitationFragment.this;
                } else if (viewTag == ENDORSEMENTOPTION_REMOVEENDORSE) {
                    // Endorsement images map to slots 0, 1 and 2. Any other view gives -1 and
                    // nothing is removed.
                    if (view.getId() == imgEnorsement1.getId())
                        iDoFor = 0;
                    else if (view.getId() == imgEnorsement2.getId())
                        iDoFor = 1;
                    else if (view.getId() == imgEnorsement3.getId())
                        iDoFor = 2;
                    else {
                        iDoFor = -1;
                    }
                    if (iDoFor > -1)
                        removeEndorsement(iDoFor);
                }
            }
        };

        View.OnClickListener listenerEndorsementClearWarning = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndorsementClearWarning();
            }
        };


        View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgNextReviewDate.getId()) {
                    AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                            ResuscitationFragment.class.getSimpleName(),
                            "ACTION_NEXT_REVIEW_DATE1",
                            getString(R.string.next_review_date),
                            nextReviewDateTimeCalendar1
                    );
                }
            }
        };
        View.OnClickListener onReviewDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == imgAssessmentReviewDate.getId()) {
                    AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                            ResuscitationFragment.class.getSimpleName(),
                            "ACTION_REVIEW_DATE",
                            getString(R.string.review_date),
                            reviewDateTimeCalender
                    );
                }
            }
        };
        View.OnClickListener onAddEndorsementListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrDNAEndorsement == null)
                    return;

                // Each click reveals the next hidden endorsement row. Once the third is shown the
                // add button is hidden, so there are never more than three rows.
                if (ltEndorsement2.getVisibility() != View.VISIBLE)
                    ltEndorsement2.setVisibility(View.VISIBLE);
                else if (ltEndorsement3.getVisibility() != View.VISIBLE) {
                    ltEndorsement3.setVisibility(View.VISIBLE);
                    ivAddEndorsement.setVisibility(View.GONE);
                }
            }
        };

        AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };


        View.OnClickListener onSaveResuscitationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // One of Yes or No must be chosen before anything else is checked.
                    if (!rdoResuscitateYes.isChecked() && !rdoResuscitateNo.isChecked()) {
                        String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.hasdnarorderissued);
                        AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
                        return;
                    }
                    // Users who cannot see the endorsement menu must have at least one
                    // endorsement. A null list counts as empty.
                    if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")) {
                        if (arrDNAEndorsement == null || arrDNAEndorsement.size() == 0) {
                            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getLifecycleActivity().getString(R.string.alertmessage_endorsementrequired), "", "OK");
                            return;
                        }
                    }
                    String nextReviewDateTime1 = edtNextReviewDate.getText().toString();

                    // Only an empty field is rejected. Text of spaces passes this check.
                    if("".equalsIgnoreCase(nextReviewDateTime1)){
                        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
                                "Please enter next review date",
                                "", "OK");
                        return;
                    }
                    String reviewDateTime = edtReviewDateTime.getText().toString();
                    if("".equalsIgnoreCase(reviewDateTime)){
                        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter review date",
                                "", "OK");
                        return;
                    }


                    // The screen values must be copied into the record before saving, or the save
                    // sends stale data. 6 is the module number used both for the save and to clear
                    // this tab from the update-required list.
                    rebindDataToDataSource();
                    parentActivity.onSaveFinalWishClick(6);
                    finalWishesFragment.removeFromUpdateRequiredModule(6);

                    // The steps below read views and resources, which fail once the fragment is
                    // detached after saving.
                    if (isAdded() == false)
                        return;

                    //handle document
                    if (parentActivity.finalWishData != null) {
                        if (!isResuscitationDocumentDownloadedFromServer) {
                            // The DNAR document flag is compared with 1, while the living power
                            // flag goes through CommonFunctions.isTrue. The file to upload is
                            // whatever name the label currently shows.
                            if (parentActivity.finalWishData.ResuscitationHasDNARDocument == 1) {
                                String resuscitateDocument = CommonFunctions.convertToString(lblDNRAFileName.getText());
                                uploadResuscitationDocument(resuscitateDocument);
                            }
                        }
                    }
                    if (parentActivity.finalWishData != null) {
                        if (!isResuscitationSignedDocumentDownloadedFromServer) {
                            if (CommonFunctions.isTrue(parentActivity.finalWishData.ResuscitationHasLinvingPowerDocument)) {
                                String resuscitateSignedDocument = CommonFunctions.convertToString(lblLivingWillFileName.getText());
                                uploadResuscitationSignedDocument(resuscitateSignedDocument);
                            }
                        }
                    }
                    // check and update reviewed by document
                    checkAndUpdateReviewedByDocument();
                } catch (Exception ex) {

                }
            }
        };


        private ArrayList<String> checkForDeletedDocument = new ArrayList<>();

        View.OnClickListener onResuscitationSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a document needs storage write permission. Without it the click does
                // nothing.
                if (!new RunTimePermissionHelper().hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }

                if (view.getId() == R.id.ivSelectResuscitateDocument){
                    handleResuscitateDocumentSelectListener();
                }else if(view.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentListener();
                }
            }
        };
        /**
         * Returning true consumes the long press on the two document images. Any other view
         * returns false so default handling continues.
         */
        View.OnLongClickListener onResuscitationLongPressListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v.getId() == R.id.ivSelectResuscitateDocument) {
                    handleResuscitateDocumentLongPressListener(v);
                    return true;
                }
                else if(v.getId() == R.id.ivSelectResuscitateSignedDocument){
                    handleResuscitateSignedDocumentLongPressListener(v);
                    return true;
                }
                return false;
            }

        };



    }
}
