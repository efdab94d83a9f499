/*
 * Shows one resident's admission assessment as read-only text labels in a General and a Medical
 * group, each folded by tapping its heading. onCreateView binds the views, paints the headings,
 * starts the load and then applies the view permission. The load sends web method 7 with the
 * resident's reference number. onResponse hands a non-null SOAP result to a parser and caches the
 * raw reply, onParse passes the parsed map to displayData, and onError reports failures. The
 * progress indicator shown when a code-7 request starts is hidden on the empty-reply, parsed or
 * error path.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetLabelTextRecords;
import com.garvotia.hopes.cura.model.request.RequestGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetLabelTextRecords;
import com.garvotia.hopes.cura.parser.ParserGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@Deprecated
public class AssessmentFragment extends MobiFragment implements WebServiceInterface {
    public static String TAG = "AssessmentFragment";
    ProgressDialog progressDialog = null;
    /**
     * Holds the inflated root, assigned only after onCreateView has finished all its setup.
     */
    View thisFragmentView;
    /**
     * Only the one-argument constructor sets this; when it stays null, callWebServices sends no
     * request and displayData never runs.
     */
    PatientProfile theResident;
    TextView titleLastUpdated;
    TextView
            lblAssessmentDate,
            lblAdminFrom,
            lblAccompaniedBy,
            lblConditionOnArrival,
            lblOtherAssessmentDetail,
            lblDiagnosisOnAdmission,
            lblMedicalHistory,
            lblReasonForAdmission,
            lblMeansOfFunding,
            lblDrugAllergies,
            lblMentalState,
            lblSpeech,
            lblMobility,
            lblDiet,
            lblFeeding,
            lblToileting,
            lblEliminationUrinary,
            lblBowelHabit,
            lblSkinCondition,
            lblHeadingGeneral,
            lblHeadingMedical;
    /**
     * Collapsible containers; each one's visibility is the toggle state that handleToggleDisplay
     * reads to colour its heading.
     */
    LinearLayout lltDataGroupGeneral, lltDataGroupMedical;

    public AssessmentFragment() {
        super();
    }

    /**
     * Keeps the resident reference as passed, without going through fragment arguments.
     */
    public AssessmentFragment(PatientProfile passedResident) {
        this.theResident = passedResident;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View lfragview = inflater.inflate(R.layout.fragment_assessment, container, false);

        titleLastUpdated = (TextView) lfragview.findViewById(R.id.titleLastUpdated);

        lblAssessmentDate = (TextView) lfragview.findViewById(R.id.lblAssessmentDate);
        lblAdminFrom = (TextView) lfragview.findViewById(R.id.lblAdminFrom);
        lblAccompaniedBy = (TextView) lfragview.findViewById(R.id.lblAccompaniedBy);
        lblConditionOnArrival = (TextView) lfragview.findViewById(R.id.lblConditionOnArrival);
        lblOtherAssessmentDetail = (TextView) lfragview.findViewById(R.id.lblOtherAssessmentDetail);
        lblDiagnosisOnAdmission = (TextView) lfragview.findViewById(R.id.lblDiagnosisOnAdmission);
        lblMedicalHistory = (TextView) lfragview.findViewById(R.id.lblMedicalHistory);
        lblReasonForAdmission = (TextView) lfragview.findViewById(R.id.lblReasonForAdmission);
        lblMeansOfFunding = (TextView) lfragview.findViewById(R.id.lblMeansOfFunding);
        lblDrugAllergies = (TextView) lfragview.findViewById(R.id.lblDrugAllergies);
        lblSpeech = (TextView) lfragview.findViewById(R.id.lblSpeech);
        lblMobility = (TextView) lfragview.findViewById(R.id.lblMobility);
        lblDiet = (TextView) lfragview.findViewById(R.id.lblDiet);
        lblFeeding = (TextView) lfragview.findViewById(R.id.lblFeeding);
        lblToileting = (TextView) lfragview.findViewById(R.id.lblToileting);
        lblEliminationUrinary = (TextView) lfragview.findViewById(R.id.lblEliminationUrinary);
        lblBowelHabit = (TextView) lfragview.findViewById(R.id.lblBowelHabit);
        lblSkinCondition = (TextView) lfragview.findViewById(R.id.lblSkinCondition);
        lblHeadingGeneral = (TextView) lfragview.findViewById(R.id.lblHeadingGeneral);
        lblHeadingMedical = (TextView) lfragview.findViewById(R.id.lblHeadingMedical);

        lblMentalState = (TextView) lfragview.findViewById(R.id.lblMentalState);

        lltDataGroupGeneral = (LinearLayout) lfragview.findViewById(R.id.lltDataGroupGeneral);
        lltDataGroupMedical = (LinearLayout) lfragview.findViewById(R.id.lltDataGroupMedical);

        // Both headings share one listener; handleToggleChange tells them apart by view id.
        lblHeadingGeneral.setOnClickListener(listenerHandleToggle);
        lblHeadingMedical.setOnClickListener(listenerHandleToggle);

        // Both groups start expanded, and handleToggleDisplay must run after this so that both
        // headings get the activated background.
        lltDataGroupGeneral.setVisibility(View.VISIBLE);
        lltDataGroupMedical.setVisibility(View.VISIBLE);

        handleToggleDisplay();


        // The request goes out before handlePermission runs, so it is sent whether or not the
        // sections end up hidden.
        loadData(false);

        // Runs after the visibility setup so that, without view rights for "TABL_R_ASSESSMENT", it
        // overrides the expanded state and hides both headings and both groups.
        handlePermission();

        thisFragmentView = lfragview;
        return lfragview;
    }

    void handlePermission() {
        if (!PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENT")) {
            lblHeadingGeneral.setVisibility(View.GONE);
            lblHeadingMedical.setVisibility(View.GONE);

            lltDataGroupGeneral.setVisibility(View.GONE);
            lltDataGroupMedical.setVisibility(View.GONE);
        }
    }

    View.OnClickListener listenerHandleToggle = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is converted to an int and passed on, but the branch taken depends only on
            // the clicked view's id.
            int tagNum = CommonFunctions.getIntValue(view.getTag());
            handleToggleChange(view, tagNum);
        }
    };

    /**
     * Flips the group that belongs to the clicked heading between VISIBLE and GONE, then repaints
     * both headings; a view matching neither heading only triggers the repaint.
     */
    void handleToggleChange(View v, int tagNum) {
        if (v.getId() == lblHeadingGeneral.getId()) {
            if (lltDataGroupGeneral.getVisibility() == View.VISIBLE) {
                lltDataGroupGeneral.setVisibility(View.GONE);
            } else {
                lltDataGroupGeneral.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == lblHeadingMedical.getId()) {
            if (lltDataGroupMedical.getVisibility() == View.VISIBLE) {
                lltDataGroupMedical.setVisibility(View.GONE);
            } else {
                lltDataGroupMedical.setVisibility(View.VISIBLE);
            }
        }
        handleToggleDisplay();
    }

    /**
     * Resets both headings to black text and the inactive background, then marks each heading
     * whose group is VISIBLE as activated; for example General VISIBLE and Medical GONE gives an
     * activated General heading and an inactive Medical one.
     */
    void handleToggleDisplay() {
        lblHeadingGeneral.setTextColor(Color.BLACK);
        lblHeadingMedical.setTextColor(Color.BLACK);

        lblHeadingGeneral.setBackground(getResources().getDrawable(R.drawable.cd_notactivatedbutton));
        lblHeadingMedical.setBackground(getResources().getDrawable(R.drawable.cd_notactivatedbutton));

        if (lltDataGroupGeneral.getVisibility() == View.VISIBLE) {
            lblHeadingGeneral.setBackground(getResources().getDrawable(R.drawable.cd_activatedbutton));
        }
        if (lltDataGroupMedical.getVisibility() == View.VISIBLE) {
            lblHeadingMedical.setBackground(getResources().getDrawable(R.drawable.cd_activatedbutton));
        }
    }

    /**
     * The refresh flag is passed through to the web service call; refreshFragment passes true,
     * while the first load and a network-mode change pass false.
     */
    void loadData(boolean refresh) {
        callWebServices(refresh);
    }

    public void refreshFragment() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        // Reloads after the base class has handled the switch; any exception is handed to
        // ExceptionHelper instead of propagating.
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    /**
     * Request code 7 identifies this call in onResponse, onParse and cache saving; the progress
     * indicator shown here is closed by one of those callbacks or by onError.
     */
    void callWebServices(boolean refresh) {
        if (theResident != null) {

            showProgress();
            WebService.doGetPatientAssessmentRecord(7, this,
                    new RequestGetPatientAssessmentRecord(getLifecycleActivity(), theResident.getPatientReferenceNo()), refresh);
        }
    }

    /**
     * Each map key is read separately, so a missing key only affects its own label. An exception
     * stops the remaining labels from being filled and is then logged.
     */
    private void displayData(HashMap<String, String> theDataSet) {
        try {
            // The date is the only field run through the server-to-client date conversion; every
            // other value goes through convertToString.
            String assessmentDate = CommonUtils.convertServerDateTimeStringToClientDateString(theDataSet.get("DateOfAssessment"));

            String adminFrom = CommonFunctions.convertToString(theDataSet.get("AdmitFrom"));
            String accompaniedBy = CommonFunctions.convertToString(theDataSet.get("AccompaniedBy"));
            String conditionOnArrival = CommonFunctions.convertToString(theDataSet.get("ConditionOnArrival"));

            String otherAssessmentDetail = CommonFunctions.convertToString(theDataSet.get("OtherAssessmentDetails"));
            String diagnosisOnAdmission = CommonFunctions.convertToString(theDataSet.get("DiagnosisOnAdmission"));
            String medicalHistory = CommonFunctions.convertToString(theDataSet.get("MedicalHistory"));
            String reasonForAdmission = CommonFunctions.convertToString(theDataSet.get("ReasonForAdmission"));
            String meansOfFunding = CommonFunctions.convertToString(theDataSet.get("MeansOfFunding"));
            String drugAllergies = CommonFunctions.convertToString(theDataSet.get("DrugAllergies"));

            String mentalState = CommonFunctions.convertToString(theDataSet.get("MentalState"));

            String speech = CommonFunctions.convertToString(theDataSet.get("Speech"));
            String mobility = CommonFunctions.convertToString(theDataSet.get("Mobility"));
            String diet = CommonFunctions.convertToString(theDataSet.get("Diet"));
            String feeding = CommonFunctions.convertToString(theDataSet.get("Feeding"));
            String toileting = CommonFunctions.convertToString(theDataSet.get("Toileting"));
            String eliminationUrinary = CommonFunctions.convertToString(theDataSet.get("EliminationUrinary"));
            String bowelHabit = CommonFunctions.convertToString(theDataSet.get("BowelHabit"));
            String skinCondition = CommonFunctions.convertToString(theDataSet.get("SkinCondition"));

            // All values are read and converted before the first setText, so a failure while
            // reading, including a null map, leaves every label as it was.
            lblAssessmentDate.setText(assessmentDate);
            lblAdminFrom.setText(adminFrom);
            lblAccompaniedBy.setText(accompaniedBy);
            lblConditionOnArrival.setText(conditionOnArrival);
            lblOtherAssessmentDetail.setText(otherAssessmentDetail);
            lblDiagnosisOnAdmission.setText(diagnosisOnAdmission);
            lblMedicalHistory.setText(medicalHistory);
            lblMentalState.setText(mentalState);
            lblReasonForAdmission.setText(reasonForAdmission);
            lblMeansOfFunding.setText(meansOfFunding);
            lblDrugAllergies.setText(drugAllergies);
            lblSpeech.setText(speech);
            lblMobility.setText(mobility);
            lblDiet.setText(diet);
            lblFeeding.setText(feeding);
            lblToileting.setText(toileting);
            lblEliminationUrinary.setText(eliminationUrinary);
            lblBowelHabit.setText(bowelHabit);
            lblSkinCondition.setText(skinCondition);



        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Uses request code 5, which onResponse routes to the label-text parser using the raw response
     * string rather than the SOAP object.
     */
    private void downloadLabelTextdata() {
        showProgress();
        WebService.doGetLabelTextRecords(5, this,
                new RequestGetLabelTextRecords(getLifecycleActivity()));
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject soapResponseObject, SoapPrimitive soapResponsePrimitive, String responseString, int webMethod) {
        // Dispatches on the request code; codes other than 5 and 7 are ignored here.
        if (5 == webMethod) {
            new ParserGetLabelTextRecords(responseString, webMethod, this).execute();
        } else if (7 == webMethod && soapResponseObject != null) {
            new ParserGetPatientAssessmentRecord(soapResponseObject, webMethod, this).execute();
            // Saves the raw response string for code 7 under this resident once parsing has been
            // started; the parsed result arrives through onParse.
            WebServiceCacheSaveHelper.save_SOAP(webMethod, responseStatus, responseString, theResident, "", false);
        } else if (7 == webMethod) {
            // A code-7 reply without a SOAP object only closes the progress indicator, and the
            // labels stay unchanged.
            hideProgress();
        }
    }

    @Override
    public void onParse(int webMethod, Response result) {
        // Only code 7 is handled; a null result closes the progress indicator without touching the
        // labels.
        if (7 == webMethod) {
            hideProgress();
            ResponseGetPatientAssessmentRecord response = (ResponseGetPatientAssessmentRecord) result;
            if (response != null) {
                displayData(response.getMapAssessment());
            }
        }
    }

    @Override
    public void onError(int webMethod, MobiException exception) {
        // Runs for any request code, so the progress indicator is closed before the error is
        // reported.
        hideProgress();
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), exception);
    }
}
