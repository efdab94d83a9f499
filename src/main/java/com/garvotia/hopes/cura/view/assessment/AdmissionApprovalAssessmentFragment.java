/*
 * Loads the resident's admission approval assessment from the web service and shows it as one
 * block of "label: value" lines in a single TextView. The first show calls loadData(false) and the
 * refresh hook calls loadData(true); both send request code 700 with this fragment as the
 * callback. onJSONResponse checks the fragment is still added and hides the progress indicator. It
 * then parses the JSON with Gson, hands Result to bindData and writes the raw JSON to the cache.
 * onJSONError only hides the progress indicator, and onJSONParse does nothing.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Collections;

/**
 * Shows the resident's admission assessment as recorded before admission (read only): the
 * reasons and issues, the approvals, the counsellors, the status history and the answers of the
 * pre-admission questions.
 */
public class AdmissionApprovalAssessmentFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "AdmissionApprovalAssessmentFragment";
    PatientProfile theResident;
    TextView txtDetails;

    /**
     * The resident goes into the arguments under THE_RESIDENT so onCreate can restore it when the
     * system recreates the fragment.
     */
    public static AdmissionApprovalAssessmentFragment getInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        AdmissionApprovalAssessmentFragment fragment = new AdmissionApprovalAssessmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theResident must be set here before onCreateView calls loadData, which reads its
        // reference number.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admission_approval_assessment, container, false);
        txtDetails = view.findViewById(R.id.txtDetails);
        loadData(false);
        return view;
    }

    /**
     * The progress indicator is shown first and is hidden again in onJSONResponse or onJSONError;
     * forceLoad is passed to the web service unchanged.
     */
    void loadData(boolean forceLoad) {
        showProgressIndicator();
        SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet request = new SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // 700 is the request code that onJSONResponse checks before it parses anything.
        JSONWebService.doGetAdmissionApprovalAssessment(700, this, request, forceLoad);
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    /**
     * Output order is fixed: the header fields, then the approvals, counsellors and status
     * history, then each question section. A null list is skipped. The sections and each section's
     * questions are sorted in place, so the lists inside data are reordered as a side effect.
     */
    void bindData(SDMAssessmentContainer.AdmissionApprovalGetData data) {
        StringBuilder sb = new StringBuilder();
        line(sb, "Date of Assessment", CommonUtils.convertServertoClientDateStr(data.DateOfAssessment));
        line(sb, "Reason for Referral", data.ReasonForReferral);
        line(sb, "Reason for Admission", data.ReasonForAdmission);
        line(sb, "Primary Issue", data.PrimaryIssue);
        line(sb, "Secondary Issues", data.SecondaryIssues);
        line(sb, "Remarks", data.Remarks);
        line(sb, "Approved By", data.ApprovedBy);
        // The approval value and approver are joined by a space; only the approver goes through
        // convertToString.
        line(sb, "Family Approval", data.FamilyApproval + " " + CommonFunctions.convertToString(data.FamilyApprovedBy));
        line(sb, "Family Remarks", data.FamilyRemarks);
        line(sb, "Final Approval", data.FinalApproval + " " + CommonFunctions.convertToString(data.FinalApprovedBy));
        line(sb, "Final Remarks", data.FinalRemarks);
        line(sb, "Scheduled Admission", CommonUtils.convertServertoClientDateStr(data.ScheduledAdmissionDate));
        line(sb, "Admission", CommonUtils.convertServertoClientDateStr(data.AdmissionDateTime));
        line(sb, "Ward/Bed", data.WardBedAssignment);
        if (data.InitialApprovalList != null)
            for (SDMAssessmentContainer.InitialApprovalList item : data.InitialApprovalList)
                line(sb, "Approval", item.Status + " - " + item.ApprovedBy + " " + CommonFunctions.convertToString(item.Remarks));
        if (data.CounsellorList != null)
            for (SDMAssessmentContainer.CounsellorList item : data.CounsellorList)
                line(sb, "Counsellor", item.Counsellor);
        if (data.IRMSStatusHistory != null)
            for (SDMAssessmentContainer.IRMSStatusHistory item : data.IRMSStatusHistory)
                line(sb, "Status", item.OutCome + " " + CommonFunctions.convertToString(item.Remarks));
        if (data.DynamicQuestions != null) {
            Collections.sort(data.DynamicQuestions, new SDMAssessmentContainer.SortHistoryBySequence());
            for (SDMAssessmentContainer.PreAdmissionAssessmentHistory section : data.DynamicQuestions) {
                // Each section name gets its own line with a blank line before it; a section whose
                // Questions is null shows just this heading.
                sb.append("\n").append(CommonFunctions.convertToString(section.Name)).append("\n");
                if (section.Questions == null) continue;
                Collections.sort(section.Questions, new SDMAssessmentContainer.SortQuestionsBySequence());
                for (SDMAssessmentContainer.Questions question : section.Questions)
                    line(sb, question.Name, question.Answer);
            }
        }
        txtDetails.setText(sb.toString());
    }

    /**
     * Each value goes through convertToString before it is appended; for example line(sb,
     * "Remarks", "Stable") appends "Remarks: Stable\n".
     */
    static void line(StringBuilder sb, String label, String value) {
        sb.append(label).append(": ").append(CommonFunctions.convertToString(value)).append("\n");
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // A response that arrives after the fragment is detached is dropped before any view is
        // touched.
        if (!isAdded()) return;
        hideProgressIndicator();
        // The indicator is already hidden, so a failed status or a different request code ends
        // loading quietly and the previous text stays.
        if (status == null || !status.isSuccess() || requestCode != 700) return;
        SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet.ParserGetTemplate result = new Gson().fromJson(json, SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet.ParserGetTemplate.class);
        if (result == null || result.Result == null) return;
        bindData(result.Result);
        // The cache is written only after the parse succeeded and the data was bound.
        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, "0", false);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Uses the same isAdded guard as onJSONResponse, so a late error does not touch a detached
        // fragment.
        if (isAdded()) hideProgressIndicator();
    }
}
