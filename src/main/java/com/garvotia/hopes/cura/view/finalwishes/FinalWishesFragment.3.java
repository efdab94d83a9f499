package com.garvotia.hopes.cura.view.finalwishes;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

/**
 * Holds the pager, scroll view and living-will label that the nested resuscitation fragment reads
 * directly when its link is tapped.
 */
public class FinalWishesFragment extends MobiFragment {
    FinalWishesActivity parentActivity;

    ScrollView mainScrollView;
    ViewPager pager;
    CryptLib _cryptLib;
    TextView titleLastUpdated_Resuscitation;
    TextView lblLivingWill;


    /**
     * Static nested fragment so the framework can recreate it without an outer instance. It
     * reaches the outer FinalWishesFragment through a tag lookup in onCreateView rather than an
     * enclosing reference.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,  ConfirmByUserDialog.ConfirmByUserListener {
        LinearLayout ltEndorsement1;
        LinearLayout ltEndorsement2;
        LinearLayout ltEndorsement3;

        private TextView titleLastUpdated_Resuscitation;
        Button btnSave;
        RadioGroup rdgResuscitate;
        RadioButton rdoResuscitateYes;
        RadioButton rdoResuscitateNo;
        ImageView ivSelectResuscitateDocument;
        ImageView ivSelectResuscitateSignedDocument;
        RadioGroup rdgResidentHaveCapacity;
        RadioGroup rdgAwareOfAdvanceDecision;
        RadioGroup rdgResidentAppointedWelfareAttorney;
        RadioButton rdoResuscitateResidentHaveCapacityYes;
        RadioButton rdoResuscitateResidentHaveCapacityNo;
        RadioButton rdoAwareOfAdvanceDecisionrefusingYes;
        RadioButton rdoAwareOfAdvanceDecisionrefusingNo;
        RadioButton rdoResidentAppointedWelfareAttorneyYes;
        RadioButton rdoResidentAppointedWelfareAttorneyNo;
        EditText edtResuscitate_summaryofmainclinicalproblem;
        EditText edtResuscitate_summaryofcommunicationwithresident;
        EditText edtResuscitate_summaryofcommunicationwithresidentrelative;
        EditText edtResuscitate_namesofmembersofmultidisciplinaryteam;
        EditText edtResuscitate_healthcarepersonname;
        EditText edtResuscitate_healthcarepersonposition;
        EditText edtResuscitate_healthcarepersondate;
        EditText edtResuscitate_reviewandendorsementname1;
        EditText edtResuscitate_reviewandendorsementdate1;
        LinearLayout reviewLayout;
        LinearLayout layout_nextreviewby;
        EditText edtReviewDateTime;
        ImageView imgAssessmentReviewDate;
        EditText edtNextReviewDate;
        ImageView imgNextReviewDate;
        Spinner nextreviewoption_spinner_view;

        EditText edtResuscitate_reviewandendorsementname2;
        EditText edtResuscitate_reviewandendorsementdate2;
        EditText edtResuscitate_reviewandendorsementname3;
        EditText edtResuscitate_reviewandendorsementdate3;

        ImageView imgEnorsement1;
        ImageView imgEnorsement2;
        ImageView imgEnorsement3;
        ImageView imgHealthcarepersondate;


        View lltCanResuscitate;
        View lltQuestion1;
        View lltQuestion2;
        View lltQuestion3;
        View lltQuestion4;
        View lltQuestion5;
        View lltQuestion6;
        View lltQuestions;
        View lltResidentHasCapacity;
        View lltAwareOfAdvanceRefusing;
        View lltAppointedWelfaceAttorney;

        FinalWishesFragment finalWishesFragment;

        RelativeLayout relFuneral;

        LayoutInflater mInflater;
        ScrollView mainScrollView;

        TextView linkTextGoToWill;

        TextView lblLivingWillFileName;
        TextView lblDNRAFileName;
        TextView lblLivingWill;
        FinalWishesActivity parentActivity;
        ImageView ivAddEndorsement;
        LinearLayout ltReviewEndorsement;
        Button btnEdit;

        View ltDocumentUpload;

        Calendar calHealthCarePersonRecording;
        Calendar nextReviewDateTimeCalendar1;
        Calendar reviewDateTimeCalender ;
        Boolean canSave ;

        View.OnClickListener listenerEndorsement;
        View.OnClickListener listenerEndorsementClearWarning;
        View.OnClickListener listenerDateTime;
        View.OnClickListener onNextReviewDateClickListener;
        View.OnClickListener onReviewDateClickListener;
        View.OnClickListener onAddEndorsementListener;
        AdapterView.OnItemSelectedListener listenerNextReviewOption;
        View.OnClickListener onSaveResuscitationClickListener;
        View.OnClickListener onResuscitationSelectListener;
        View.OnLongClickListener onResuscitationLongPressListener;

        TextView lblResuscitateHasResidentAppointedAttorney, lblResuscitateDoesResidentHaveCapacity, lblResuscitateAllOtherDecisionInResidentInterest, lblResuscitateSummaryOfCommunicationWithResident, lblResuscitateSummaryOfCommunicationWithRelatives;

        CryptLib _cryptLib;

        /**
         * Replaces the static label text with resident-specific wording. It needs the label views
         * already looked up and an attached activity, which is why it is called only after those
         * lookups in onCreateView.
         */
        private void setLabels() {
            lblResuscitateHasResidentAppointedAttorney.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_ifnoresidentasappointedawelfareattorney));
            lblResuscitateDoesResidentHaveCapacity.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_doesresidenthavecapacitytomakedecision));
            lblResuscitateAllOtherDecisionInResidentInterest.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_allotherdecisionmustbeinresidentinterest));
            lblResuscitateSummaryOfCommunicationWithResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_summaryofcommunicationwithresient));
            lblResuscitateSummaryOfCommunicationWithRelatives.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.resuscitate_summaryofcommunicationwithresidentsrelative));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself. Attaching here as well would add it twice.
            View view = inflater.inflate(R.layout.finalwish_resuscitation, relFuneral, false);
            // All three calendars start at the current time each time the view is created. A
            // recreated view does not keep a previously picked date.
            calHealthCarePersonRecording = Calendar.getInstance();
            nextReviewDateTimeCalendar1 = Calendar.getInstance();
            reviewDateTimeCalender = Calendar.getInstance();

            // Returns null when no fragment carries this tag. The pager jump and scroll in the
            // link handler check for that before touching the outer fragment's views.
            finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
            this._cryptLib = CryptHelper.getCryptLibObj();
            // Throws ClassCastException if this fragment is hosted by any activity other than
            // FinalWishesActivity.
            parentActivity = (FinalWishesActivity) getLifecycleActivity();
            titleLastUpdated_Resuscitation = (TextView) view.findViewById(R.id.titleLastUpdated);
            btnSave = (Button) view.findViewById(R.id.btnSave);
            btnEdit = (Button) view.findViewById(R.id.btnEdit);
            rdgResuscitate = (RadioGroup) view.findViewById(R.id.rdgResuscitate);

            rdoResuscitateYes = (RadioButton) view.findViewById(R.id.rdoResuscitateYes);
            rdoResuscitateNo = (RadioButton) view.findViewById(R.id.rdoResuscitateNo);

            ivSelectResuscitateDocument = (ImageView) view.findViewById(R.id.ivSelectResuscitateDocument);
            ivSelectResuscitateSignedDocument = (ImageView) view.findViewById(R.id.ivSelectResuscitateSignedDocument);

            rdgResidentHaveCapacity = (RadioGroup) view.findViewById(R.id.rdgResidentHaveCapacity);
            rdgAwareOfAdvanceDecision = (RadioGroup) view.findViewById(R.id.rdgAwareOfAdvanceDecision);
            rdgResidentAppointedWelfareAttorney = (RadioGroup) view.findViewById(R.id.rdgResidentAppointedWelfareAttorney);

            rdoResuscitateResidentHaveCapacityYes = (RadioButton) view.findViewById(R.id.rdoResuscitateResidentHaveCapacityYes);
            rdoResuscitateResidentHaveCapacityNo = (RadioButton) view.findViewById(R.id.rdoResuscitateResidentHaveCapacityNo);
            rdoAwareOfAdvanceDecisionrefusingYes = (RadioButton) view.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingYes);
            rdoAwareOfAdvanceDecisionrefusingNo = (RadioButton) view.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingNo);
            rdoResidentAppointedWelfareAttorneyYes = (RadioButton) view.findViewById(R.id.rdoResidentAppointedWelfareAttorneyYes);
            rdoResidentAppointedWelfareAttorneyNo = (RadioButton) view.findViewById(R.id.rdoResidentAppointedWelfareAttorneyNo);

            edtResuscitate_summaryofmainclinicalproblem = (EditText) view.findViewById(R.id.edtResuscitate_summaryofmainclinicalproblem);
            edtResuscitate_summaryofcommunicationwithresident = (EditText) view.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresident);
            edtResuscitate_summaryofcommunicationwithresidentrelative = (EditText) view.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresidentrelative);
            edtResuscitate_namesofmembersofmultidisciplinaryteam = (EditText) view.findViewById(R.id.edtResuscitate_namesofmembersofmultidisciplinaryteam);
            edtResuscitate_healthcarepersonname = (EditText) view.findViewById(R.id.edtResuscitate_healthcarepersonname);
            edtResuscitate_healthcarepersonposition = (EditText) view.findViewById(R.id.edtResuscitate_healthcarepersonposition);
            edtResuscitate_healthcarepersondate = (EditText) view.findViewById(R.id.edtResuscitate_healthcarepersondate);
            edtResuscitate_reviewandendorsementname1 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementname1);
            edtResuscitate_reviewandendorsementdate1 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementdate1);
            reviewLayout = (LinearLayout) view.findViewById(R.id.reviewLayout);
            layout_nextreviewby = (LinearLayout) view.findViewById(R.id.layout_nextreviewby);
            edtReviewDateTime= (EditText) view.findViewById(R.id.edtReviewDateTime);
            imgAssessmentReviewDate = (ImageView) view.findViewById(R.id.imgAssessmentReviewDate);
            edtNextReviewDate =(EditText) view.findViewById(R.id.edtNextReviewDate);
            imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
            nextreviewoption_spinner_view = (Spinner) view.findViewById(R.id.nextreviewoption_spinner_view);
            // The listener fields are read at the moment they are passed. Assigning one of them
            // after onCreateView has run does not rewire the view that was already set up.
            nextreviewoption_spinner_view .setOnItemSelectedListener(listenerNextReviewOption);

            edtResuscitate_reviewandendorsementname2 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementname2);
            edtResuscitate_reviewandendorsementdate2 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementdate2);
            edtResuscitate_reviewandendorsementname3 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementname3);
            edtResuscitate_reviewandendorsementdate3 = (EditText) view.findViewById(R.id.edtResuscitate_reviewandendorsementdate3);


            imgEnorsement1 = (ImageView) view.findViewById(R.id.imgEnorsement1);
            imgEnorsement2 = (ImageView) view.findViewById(R.id.imgEnorsement2);
            imgEnorsement3 = (ImageView) view.findViewById(R.id.imgEnorsement3);
            imgHealthcarepersondate = (ImageView) view.findViewById(R.id.imgHealthcarepersondate);

            lltCanResuscitate = view.findViewById(R.id.lltCanResuscitate);
            lltQuestion1 = view.findViewById(R.id.lltQuestion1);
            lltQuestion2 = view.findViewById(R.id.lltQuestion2);
            lltQuestion3 = view.findViewById(R.id.lltQuestion3);
            lltQuestion4 = view.findViewById(R.id.lltQuestion4);
            lltQuestion5 = view.findViewById(R.id.lltQuestion5);
            lltQuestion6 = view.findViewById(R.id.lltQuestion6);
            lltQuestions = view.findViewById(R.id.lltQuestions);
            lltResidentHasCapacity = view.findViewById(R.id.lltResidentHasCapacity);
            lltAwareOfAdvanceRefusing = view.findViewById(R.id.lltAwareOfAdvanceRefusing);
            lltAppointedWelfaceAttorney = view.findViewById(R.id.lltAppointedWelfaceAttorney);

            ltDocumentUpload = view.findViewById(R.id.ltDocumentUpload);

            ivAddEndorsement = (ImageView) view.findViewById(R.id.ivAddEndorsement);
            ltEndorsement1 = (LinearLayout) view.findViewById(R.id.ltEndorsement1);
            ltEndorsement2 = (LinearLayout) view.findViewById(R.id.ltEndorsement2);
            ltEndorsement3 = (LinearLayout) view.findViewById(R.id.ltEndorsement3);
            lblLivingWillFileName = (TextView) view.findViewById(R.id.lblLivingWillFileName);
            lblDNRAFileName = (TextView) view.findViewById(R.id.lblDNRAFileName);
            ltReviewEndorsement = (LinearLayout) view.findViewById(R.id.ltReviewEndorsement);

            lblResuscitateHasResidentAppointedAttorney = (TextView) view.findViewById(R.id.lblResuscitateHasResidentAppointedAttorney);
            lblResuscitateDoesResidentHaveCapacity= (TextView) view.findViewById(R.id.lblResuscitateDoesResidentHaveCapacity);
            lblResuscitateAllOtherDecisionInResidentInterest= (TextView) view.findViewById(R.id.lblResuscitateAllOtherDecisionInResidentInterest);
            lblResuscitateSummaryOfCommunicationWithResident= (TextView) view.findViewById(R.id.lblResuscitateSummaryOfCommunicationWithResident);
            lblResuscitateSummaryOfCommunicationWithRelatives= (TextView) view.findViewById(R.id.lblResuscitateSummaryOfCommunicationWithRelatives);
            // Must stay below the five label lookups above, or setLabels would act on null views.
            setLabels();

            linkTextGoToWill = (TextView) view.findViewById(R.id.linkTextGoToWill);
            // The link text is underlined so it reads as a link; the click handler below does the
            // navigation.
            String linkText = getResources().getString(R.string.resuscitatesigneddocumentformat);
            SpannableString content = CommonUIFunctions.getUnderlineSpannableString(linkText);
            linkTextGoToWill.setText(content);
            linkTextGoToWill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalWishesFragment != null) {
                        // Moves the outer pager to page index 3 with smooth scrolling before the
                        // deferred scroll below.
                        finalWishesFragment.pager.setCurrentItem(3, true);
                    }
                    if (finalWishesFragment != null && finalWishesFragment.mainScrollView != null) {
                        // Scroll the parent view to the living will section
                        finalWishesFragment.mainScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                finalWishesFragment.mainScrollView.scrollTo(0, (int) finalWishesFragment.lblLivingWill.getY());
                            }
                        });
                    }
                }
            });
            // Both document images and all three endorsement images share one listener each. Those
            // listeners must tell the clicked view apart themselves.
            btnSave.setOnClickListener(onSaveResuscitationClickListener);
            ivAddEndorsement.setOnClickListener(onAddEndorsementListener);
            btnEdit.setOnClickListener(listenerEndorsementClearWarning);
            ivSelectResuscitateDocument.setOnLongClickListener(onResuscitationLongPressListener);
            ivSelectResuscitateSignedDocument.setOnLongClickListener(onResuscitationLongPressListener);
            ivSelectResuscitateDocument.setOnClickListener(onResuscitationSelectListener);
            ivSelectResuscitateSignedDocument.setOnClickListener(onResuscitationSelectListener);
            imgEnorsement1.setOnClickListener(listenerEndorsement);
            imgEnorsement2.setOnClickListener(listenerEndorsement);
            imgEnorsement3.setOnClickListener(listenerEndorsement);

            imgHealthcarepersondate.setOnClickListener(listenerDateTime);

            imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
            imgAssessmentReviewDate.setOnClickListener(onReviewDateClickListener);
            // The review section always starts visible and the next-review-by row starts hidden,
            // whatever the saved record holds.
            reviewLayout.setVisibility(View.VISIBLE);
            layout_nextreviewby.setVisibility(View.GONE);
            // Endorsement fields are cleared and warnings reset before the rebind. Anything the
            // rebind fills in is therefore not wiped by the reset afterwards.
            clearEndorsementFields(true);

            initEndorsementWarningFields(true);
            rebindFinalWish_ResuscitationRequest();


            mInflater = inflater;
            // Toggle handlers are attached after the rebind, so values applied during the rebind
            // do not fire them.
            attachToggleEventHandler();
            handlePermission();
            return view;
        }



    /**
     * Runs after all other setup in onCreateView, so the enabled and visibility states set here
     * override anything set earlier. canSave is a boxed Boolean that is unboxed by setEnabled.
     * This method only ever forces it to false, so it must already hold a value when add
     * permission is granted.
     */
    void handlePermission() {
        // Without add permission on this menu key, saving and editing are blocked for the whole
        // page.
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR") == false){
            canSave = false;
        }
        ivAddEndorsement.setEnabled(canSave);
        imgEnorsement1.setEnabled(canSave);
        imgEnorsement2.setEnabled(canSave);
        imgEnorsement3.setEnabled(canSave);
        ivSelectResuscitateDocument.setEnabled(canSave);
        ivSelectResuscitateSignedDocument.setEnabled(canSave);
        // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does not
        // shift with permission.
        btnEdit.setVisibility(canSave?View.VISIBLE:View.INVISIBLE);

        // Checked after the canSave block. When this passes, the endorsement icons end up hidden
        // whatever canSave allowed, and the review endorsement section is both disabled and
        // removed from the layout.
        if(PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")){
            ivAddEndorsement.setVisibility(View.INVISIBLE);
            ltReviewEndorsement.setEnabled(false);
            ltReviewEndorsement.setVisibility(View.GONE);
            imgEnorsement1.setVisibility(View.INVISIBLE);
            imgEnorsement2.setVisibility(View.INVISIBLE);
            imgEnorsement3.setVisibility(View.INVISIBLE);
        }
    }
    }


    /**
     * Callback through which text is handed to a fragment; ResuscitationFragment implements it.
     */
    public interface PassToFragment {
        public void setTextToEditText(String judgeR);
    }
}
