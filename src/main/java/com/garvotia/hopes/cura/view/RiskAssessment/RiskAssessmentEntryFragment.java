/*
 * Edits one risk assessment for a resident: an assessment date, a next review date and a reviewer
 * picked from the branch's users. onCreateView wires the date pickers and Save, shows the current
 * dates and starts loadUsers. loadUsers fills the spinner and then, for a non-zero assessment ID,
 * requests the resident's assessments, and the reply handled under request code 382 copies the
 * matching one into the fields. Save checks permission and date order and sends the form under
 * request code 716; a positive result closes the screen. The progress indicator stays up across
 * the chained user and assessment loads and is hidden at the end of each path and on errors.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRiskAssessment;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Entry of a risk assessment (form A): the assessment date, the next review date and the next
 * reviewer, as the list shows them. Given an assessment ID (not 0) it reads that assessment from
 * the resident's risk assessments and saves back to it; with 0 it adds one.
 */
public class RiskAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    /**
     * Passed with each date picker request alongside the action string.
     */
    public static final String TAG = "RiskAssessmentEntryFragment";
    /**
     * Sent with the picker and compared in onDateTimePicker1SetAction to decide which of the two
     * dates was picked.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE", ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    PatientProfile theResident;
    /**
     * 0 means a new assessment. Any other value is the assessment ID that is loaded and then saved
     * back.
     */
    int formAAssessmentID;
    /**
     * Reviewer user ID taken from the loaded assessment. selectNextReviewBy matches it against
     * userList.
     */
    int nextReviewBy;
    /**
     * In the same order as the spinner entries, so a spinner position indexes this list directly.
     */
    ArrayList<User> userList;
    /**
     * Both start at the current time. A new assessment shows that until the user picks a date or a
     * loaded record replaces it.
     */
    Calendar calSelectedAssessmentDate = Calendar.getInstance(), calSelectedNextReviewDate = Calendar.getInstance();
    EditText edtAssessmentDateTime, edtNextReviewDate;
    Spinner spinNextReviewBy;

    /**
     * Stores the resident and the ID in the arguments, so onCreate can read them back after
     * recreation.
     */
    public RiskAssessmentEntryFragment newInstance(PatientProfile theResident, int formAAssessmentID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putInt("EXTRA_RECORDID", formAAssessmentID);
        RiskAssessmentEntryFragment fragment = new RiskAssessmentEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        formAAssessmentID = getArguments().getInt("EXTRA_RECORDID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk_assessment_entry, container, false);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        edtAssessmentDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
            }
        });
        edtNextReviewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
            }
        });
        View btnSave = view.findViewById(R.id.btnSave);
        // Save is enabled only when the user may add risk assessments. saveData checks the same
        // permission again before sending.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT"), true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // Dates are shown before the load, so the fields are filled while users are still loading.
        showDates();
        loadUsers();
        return view;
    }

    void showDates() {
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    void loadUsers() {
        showProgressIndicator();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus response, SoapObject result, SoapPrimitive primitive, String xml, int requestCode) {
                // Callbacks arriving after the fragment is detached, and replies for another
                // request, are ignored.
                if (!isAdded() || requestCode != WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) return;
                // A null SOAP result ends the chain here, so the progress indicator is hidden.
                if (result != null)
                    new ParserGetUserListRecord(result, requestCode, this).execute();
                else
                    hideProgressIndicator();
            }

            @Override
            public void onParse(int requestCode, Response parsed) {
                if (!isAdded() || requestCode != WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) return;
                if (parsed == null) {
                    hideProgressIndicator();
                    return;
                }
                // Spinner entries are built in userList order, one display name per user, so
                // spinner index i is user i.
                userList = ((ResponseGetUserListRecord) parsed).getListUsers();
                ArrayList<String> names = new ArrayList<>();
                if (userList != null)
                    for (User user : userList) names.add(CommonFunctions.convertToString(user.getMapUser().get("UserDisplayName")));
                spinNextReviewBy.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, names));
                // An existing assessment is loaded only after the users are known, so its reviewer
                // can be selected in the filled spinner. A new entry ends the chain here.
                if (formAAssessmentID != 0)
                    WSHRiskAssessment.getInstance().loadRiskAssessment(getLifecycleActivity(), RiskAssessmentEntryFragment.this, false, theResident);
                else
                    hideProgressIndicator();
            }

            @Override
            public void onError(int requestCode, MobiException ex) {
                if (isAdded()) hideProgressIndicator();
            }
        }, false);
    }

    /**
     * Selects the spinner row whose UserID equals nextReviewBy. With no match the selection is
     * left as it was; with duplicates the loop has no break, so the last match wins.
     */
    void selectNextReviewBy() {
        if (userList == null) return;
        for (int i = 0; i < userList.size(); i++)
            if (CommonFunctions.getIntValue(userList.get(i).getMapUser().get("UserID")) == nextReviewBy)
                spinNextReviewBy.setSelection(i);
    }

    void saveData() {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT")) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }
        // Blocks the save when the date pair fails isNextReviewDateValid, and shows the
        // assessment-after-review message.
        if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.validation_assessmentcannotbeafternextreview));
            return;
        }
        showProgressIndicator();
        SDMRiskAssessment.SDMRiskAssessmentSave request = new SDMRiskAssessment.SDMRiskAssessmentSave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.FormAAssessmentID = formAAssessmentID;
        request.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        request.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        // getSelectedItemPosition gives -1 when nothing is selected, for example with an empty
        // user list. Any position outside userList sends NextReviewBy as 0.
        int reviewer = spinNextReviewBy.getSelectedItemPosition();
        request.NextReviewBy = userList != null && reviewer >= 0 && reviewer < userList.size() ? CommonFunctions.getIntValue(userList.get(reviewer).getMapUser().get("UserID")) : 0;
        // 716 is the request code that onJSONResponse matches for the save reply.
        JSONWebService.doSaveRiskAssessment(716, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // Responses that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) return;
        hideProgressIndicator();
        // A failed or missing status stops here with the indicator already hidden and no message
        // shown.
        if (status == null || !status.isSuccess()) return;
        if (requestCode == 382) {
            SDMRiskAssessment.SDMRiskAssessmentGet.ParserGetTemplate result = new Gson().fromJson(json, SDMRiskAssessment.SDMRiskAssessmentGet.ParserGetTemplate.class);
            if (result == null || result.Result == null) return;
            // Every returned assessment is scanned. Only the one whose ID matches
            // formAAssessmentID is copied into the fields, and the spinner is then set to its
            // reviewer.
            for (SDMRiskAssessment.DataContractRiskAssessment item : result.Result)
                if (CommonFunctions.getIntValue(item.FormAAssessmentID) == formAAssessmentID) {
                    calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(item.DateOfAssessment);
                    calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(item.NextReviewDate);
                    nextReviewBy = item.NextReviewBy;
                    showDates();
                    selectNextReviewBy();
                }
        } else if (requestCode == 716) {
            ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
            // A saved record ID above 0 counts as success, and the screen then pops itself off the
            // back stack. Otherwise the screen stays open with no message.
            if (result != null && result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (isAdded()) hideProgressIndicator();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String tag) {
        // The tag tells which field the picked date belongs to, compared ignoring case. An unknown
        // tag changes neither date but still redraws.
        if (ACTIION_ASSESSMENT_DATE.equalsIgnoreCase(tag)) calSelectedAssessmentDate = dateTime;
        else if (ACTIION_NEXT_REIVEW_DATE.equalsIgnoreCase(tag)) calSelectedNextReviewDate = dateTime;
        showDates();
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }
}
