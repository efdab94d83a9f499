/*
 * Loads the resident's choking assessments when the view is created and fills the form from the
 * first record, then sends the form back as a new assessment on Save. Both web calls answer
 * through onJSONResponse: code 703 stores the result in data and calls bindData, and code 704
 * reports the save and forces a reload. The fields data and reviewers are shared by the load, the
 * reviewer dialog and the save. Reviewers can only be picked once data has arrived, because the
 * dialog is fed data.StaffList.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The choking risk assessment of the resident: the yes/no answers (history of the problem, the
 * twelve questions, care plan in place, solids and liquids covered), the texts, the staff who
 * review it (picked in Dialog_Choking_selectedUsers) and the next review date. The latest saved
 * assessment is shown when the form opens; Save sends a new assessment, marked as having a care
 * plan when one was saved from an assessment (ChokingActivity.IsSuccess).
 */
public class ChokingEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_Choking_selectedUsers.Dialog_SelectUsersListener {
    public static final String TAG = "ChokingEntryFragment";
    /**
     * These tags are handed to the date picker and come back in onDateTimePicker1SetAction, which
     * uses them to decide which of the two calendars the picked date belongs to.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE", ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * Yes/no fields (sent "Y" or "N") and text fields, with their views; the record and the save
     * request use the same field names.
     */
    static final String[] YESNO_FIELDS = {"IsHistoryProblem", "Question1Answer", "Question2Answer", "Question3Answer", "Question4Answer", "Question5Answer", "Question6Answer", "Question7Answer", "Question8Answer", "Question9Answer", "Question10Answer", "Question11Answer", "Question12Answer", "CareplanInPlace", "CoverSolids", "CoverLiquids"};
    /**
     * Parallel to YESNO_FIELDS by index, with 16 entries each, so the view at position i is read
     * and written under the field name at position i. Reordering one array without the other would
     * bind an answer to the wrong question.
     */
    static final int[] YESNO_IDS = {R.id.chkIsHistoryProblem, R.id.chkQuestion1Answer, R.id.chkQuestion2Answer, R.id.chkQuestion3Answer, R.id.chkQuestion4Answer, R.id.chkQuestion5Answer, R.id.chkQuestion6Answer, R.id.chkQuestion7Answer, R.id.chkQuestion8Answer, R.id.chkQuestion9Answer, R.id.chkQuestion10Answer, R.id.chkQuestion11Answer, R.id.chkQuestion12Answer, R.id.chkCareplanInPlace, R.id.chkCoverSolids, R.id.chkCoverLiquids};
    static final String[] TEXT_FIELDS = {"ProblemSince", "FormalDiagnosis", "MainRisks", "AnyOtherAction", "Designation"};
    /**
     * Parallel to TEXT_FIELDS by index, in the same way as the yes/no arrays.
     */
    static final int[] TEXT_IDS = {R.id.edtProblemSince, R.id.edtFormalDiagnosis, R.id.edtMainRisks, R.id.edtAnyOtherAction, R.id.edtDesignation};

    PatientProfile theResident;
    /**
     * Result of the last successful load (request 703). It stays null until the first one arrives,
     * and it supplies the staff list for the reviewer dialog.
     */
    SDMChoking.ChokingGetDC data;
    CheckBox[] yesNo = new CheckBox[YESNO_IDS.length];
    EditText[] texts = new EditText[TEXT_IDS.length];
    /**
     * Both dates start at the current moment and keep that value until a loaded record or the date
     * picker replaces them.
     */
    Calendar calSelectedAssessmentDate = Calendar.getInstance(), calSelectedNextReviewDate = Calendar.getInstance();
    EditText edtAssessmentDateTime, edtNextReviewDate;
    TextView txtReviewers;
    /**
     * Staff currently chosen as reviewers. bindData and onUsersSelected rebuild it, and saveData
     * sends it as comma-joined ResourceIDs.
     */
    ArrayList<SDMChoking.DataContractStaffList> reviewers = new ArrayList<>();

    /**
     * The resident travels in the arguments Bundle, so onCreate can read it back when the
     * framework recreates the fragment.
     */
    public static ChokingEntryFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        ChokingEntryFragment fragment = new ChokingEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment created any other way has no
        // arguments, and this line then fails.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choking_entry, container, false);
        // Each check box and text field is found by its position in the id arrays, which keeps it
        // lined up with its field name.
        for (int i = 0; i < YESNO_IDS.length; i++) yesNo[i] = view.findViewById(YESNO_IDS[i]);
        for (int i = 0; i < TEXT_IDS.length; i++) texts[i] = view.findViewById(TEXT_IDS[i]);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        txtReviewers = view.findViewById(R.id.txtReviewers);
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
        txtReviewers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs data.StaffList, so a tap before the first successful load does
                // nothing.
                if (data == null) return;
                // The listener is a static field of the dialog, so it must point at this fragment
                // before the dialog is shown.
                Dialog_Choking_selectedUsers._listener = ChokingEntryFragment.this;
                Dialog_Choking_selectedUsers.newInstance(data.StaffList, theResident).show(getLifecycleActivity().getSupportFragmentManager(), Dialog_Choking_selectedUsers.TAG);
            }
        });
        // After the activity is recreated, the fragment manager can restore an open reviewer
        // dialog whose static listener still refers to the old fragment. Rebinding it here sends
        // the selection to this instance.
        if (getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(Dialog_Choking_selectedUsers.TAG) != null)
            Dialog_Choking_selectedUsers._listener = this;
        View btnSave = view.findViewById(R.id.btnSave);
        // The button is enabled only with add permission on this menu; saveData checks the
        // permission again in case it is triggered anyway.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT_CHOKING"), true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // Shows the default dates until bindData replaces them with the loaded ones.
        showDates();
        // The first load passes false; refreshFragment and the reload after a save pass true.
        loadData(false);
        return view;
    }

    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared only while it still points at this instance, so a newer fragment
        // that has taken it over stays connected.
        if (Dialog_Choking_selectedUsers._listener == this) Dialog_Choking_selectedUsers._listener = null;
        super.onDestroy();
    }

    void loadData(boolean forceLoad) {
        showProgressIndicator();
        SDMChoking.SDMChokingGet request = new SDMChoking.SDMChokingGet(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Request code 703 routes the answer to the load branch of onJSONResponse.
        JSONWebService.doGetChoking(703, this, request, forceLoad);
    }

    void showDates() {
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Reads a public field by name through reflection. Any failure, such as no field with that
     * name or no access to it, returns null instead of throwing.
     */
    static Object read(Object source, String name) {
        try {
            return source.getClass().getField(name).get(source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets a public field by name through reflection. When the field is missing or cannot be set,
     * the exception is swallowed and the target keeps its previous value.
     */
    static void write(Object target, String name, String value) {
        try {
            target.getClass().getField(name).set(target, value);
        } catch (Exception e) {
        }
    }

    void bindData() {
        // Only the first entry of ChokingList is shown. With a null or empty list, the form keeps
        // whatever it already shows.
        if (data.ChokingList == null || data.ChokingList.isEmpty()) return;
        SDMChoking.DataContractChokingListDetails record = data.ChokingList.get(0);
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(record.DateOfAssessment);
        // A box is ticked only when its value equals "Y" in any letter case; "N", null or any
        // other value leaves it unticked.
        for (int i = 0; i < YESNO_FIELDS.length; i++) yesNo[i].setChecked("Y".equalsIgnoreCase(CommonFunctions.convertToString(read(record, YESNO_FIELDS[i]))));
        for (int i = 0; i < TEXT_FIELDS.length; i++) texts[i].setText(CommonFunctions.convertToString(read(record, TEXT_FIELDS[i])));
        // The next review date is taken only from the first review detail, and only when that
        // detail has a date; otherwise the current calendar stays.
        if (record.ReviewDetailsList != null && !record.ReviewDetailsList.isEmpty() && !CommonFunctions.isNullOrEmpty(record.ReviewDetailsList.get(0).NextReviewDate))
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(record.ReviewDetailsList.get(0).NextReviewDate);
        // Commas are added on both sides so that only whole ids match. For example, ReviewBy
        // "3,12" becomes ",3,12,". ResourceID 2 looks for ",2," and is not found, while 12 matches
        // ",12,". Without the commas, "2" would match inside "12".
        String ids = "," + CommonFunctions.convertToString(record.ReviewBy) + ",";
        reviewers.clear();
        if (data.StaffList != null)
            for (SDMChoking.DataContractStaffList staff : data.StaffList) {
                // The flag is set on every staff item, ticked or not, so the dialog opens with
                // exactly the saved reviewers ticked.
                staff.clientSelectedStatus = ids.contains("," + staff.ResourceID + ",");
                if (staff.clientSelectedStatus) reviewers.add(staff);
            }
        showReviewers();
        // Dates are redrawn only after both calendars may have changed.
        showDates();
    }

    void showReviewers() {
        StringBuilder sb = new StringBuilder();
        // Names are joined with ", ", for example "Ann, Raj"; an empty selection shows the "Select
        // reviewers" prompt instead.
        for (SDMChoking.DataContractStaffList staff : reviewers) sb.append(sb.length() > 0 ? ", " : "").append(staff.ResourceName);
        txtReviewers.setText(sb.length() > 0 ? sb.toString() : "Select reviewers");
    }

    @Override
    public void onUsersSelected(ArrayList<SDMChoking.DataContractStaffList> userList) {
        reviewers.clear();
        for (SDMChoking.DataContractStaffList staff : userList) if (staff.clientSelectedStatus) reviewers.add(staff);
        showReviewers();
    }

    void saveData() {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT_CHOKING")) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }
        showProgressIndicator();
        SDMChoking.SDMChokingSave request = new SDMChoking.SDMChokingSave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Both dates are converted from the client calendars to the server's format.
        request.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        request.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        // Each box is sent as "Y" or "N" under the same field name that bindData reads, through
        // the reflective write.
        for (int i = 0; i < YESNO_FIELDS.length; i++) write(request, YESNO_FIELDS[i], yesNo[i].isChecked() ? "Y" : "N");
        for (int i = 0; i < TEXT_FIELDS.length; i++) write(request, TEXT_FIELDS[i], texts[i].getText().toString());
        StringBuilder ids = new StringBuilder();
        // Ids are joined by commas with no spaces, for example 3 and 12 give "3,12", which is the
        // same form bindData splits on when reading ReviewBy.
        for (SDMChoking.DataContractStaffList staff : reviewers) ids.append(ids.length() > 0 ? "," : "").append(staff.ResourceID);
        request.NextReviewByUserIDs = ids.toString();
        // The flag is a static field of ChokingActivity. A successful save resets it to false, so
        // it marks only the first save after it was set.
        request.CarePlanSaved = ChokingActivity.IsSuccess ? "Y" : "N";
        JSONWebService.doSaveChoking(704, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // A response can arrive after the fragment has been detached, and then the views must not
        // be touched.
        if (!isAdded()) return;
        hideProgressIndicator();
        // Failed responses are dropped without a message for both requests; only the progress
        // indicator is hidden.
        if (status == null || !status.isSuccess()) return;
        if (requestCode == 703) {
            SDMChoking.SDMChokingGet.ParserGetTemplate result = new Gson().fromJson(json, SDMChoking.SDMChokingGet.ParserGetTemplate.class);
            // A missing result leaves data and the form as they were.
            if (result == null || result.Result == null) return;
            data = result.Result;
            bindData();
        } else if (requestCode == 704) {
            ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
            // A positive Result counts as a successful save. The care-plan flag is then cleared,
            // and the list is reloaded with force to show the new record.
            if (result != null && result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                ChokingActivity.IsSuccess = false;
                loadData(true);
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // An error only hides the progress indicator, and only while the fragment is attached.
        if (isAdded()) hideProgressIndicator();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String tag) {
        // An unknown tag changes neither calendar, but the dates are still redrawn.
        if (ACTIION_ASSESSMENT_DATE.equalsIgnoreCase(tag)) calSelectedAssessmentDate = dateTime;
        else if (ACTIION_NEXT_REIVEW_DATE.equalsIgnoreCase(tag)) calSelectedNextReviewDate = dateTime;
        showDates();
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }
}
