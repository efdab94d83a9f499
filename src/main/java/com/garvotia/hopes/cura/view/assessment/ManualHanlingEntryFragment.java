/*
 * Shows and saves one manual handling assessment for a resident. The view loads the question
 * template through WSHManualHandling. The reply with request code 247 fills arrData, and bindData
 * wraps it in a ManualHandlingListAdapter seeded from the static selectedAssessmentDetails.
 * saveData gathers the answers whose checkedStatus1 is set from those same arrData objects and
 * posts them with request code 248. A positive saved ID then switches formId to read-only mode.
 * The date picker replies through onDateTimePicker1SetAction, which updates
 * calSelectedAssessmentDate and the date field.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHManualHandling;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Manual handling entry: the assessment date and, per question, the answers that apply. The total
 * score is the sum of the checked answers. A past assessment picked from the list opens read only
 * (formId MANUALHANDLING_ENTRY_MODE); Add starts from the latest assessment's answers when there is
 * one and saves a new assessment. DetailedAssessmentFragment's Save button calls saveData.
 */
public class ManualHanlingEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static final String TAG = "ManualHanlingEntryFragment";
    /**
     * formId value that marks the form read only. While formId equals it, saveData refuses to save
     * and onCreateView takes the date from selectedAssessmentDetails instead of offering the
     * picker.
     */
    public static int MANUALHANDLING_ENTRY_MODE = 2;
    /**
     * The assessment whose answers the entry shows; set by the list and by DetailedAssessmentFragment.
     */
    public static SDMManualHandling.DataContractAssessmentManualHandlingDetails selectedAssessmentDetails;
    /**
     * Tag passed to the date picker and checked in onDateTimePicker1SetAction, so only this
     * picker's result changes the assessment date.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";

    PatientProfile theResident;
    boolean mIsNewEntryMode;
    int formId;
    ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData;
    ManualHandlingListAdapter adapter;
    /**
     * Starts as the current time and stays so for a new entry until the picker returns a date.
     */
    Calendar calSelectedAssessmentDate = Calendar.getInstance();
    EditText edtAssessmentDateTime;
    TextView txtTotalScore;
    ListView lvData;

    /**
     * The resident, entry flag and form ID go into the arguments bundle, which onCreate reads
     * back, so they survive the fragment being recreated.
     */
    public static ManualHanlingEntryFragment newInstance(PatientProfile theResident, boolean isNew, int formId) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean("EXTRA_NEWENTRY", isNew);
        args.putInt("EXTRA_FORMID", formId);
        ManualHanlingEntryFragment fragment = new ManualHanlingEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean("EXTRA_NEWENTRY");
        formId = getArguments().getInt("EXTRA_FORMID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manualhandling_entry, container, false);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        txtTotalScore = view.findViewById(R.id.txtTotalScore);
        lvData = view.findViewById(R.id.lvData);
        ImageView imgAssessmentDate = view.findViewById(R.id.imgAssessmentDate);
        // Read-only display needs both the mode and a selected assessment. If the mode is set but
        // selectedAssessmentDetails is null, the picker is wired and the date stays at now.
        if (formId == MANUALHANDLING_ENTRY_MODE && selectedAssessmentDetails != null) {
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedAssessmentDetails.DateofAssessment);
        } else {
            imgAssessmentDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current selection is the picker's starting date; the chosen date comes
                    // back through onDateTimePicker1SetAction with ACTIION_ASSESSMENT_DATE.
                    AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
                }
            });
        }
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        // The indicator stays up until onJSONResponse or onJSONError hides it.
        showProgressIndicator();
        WSHManualHandling.getInstance().loadManualHandlingGetData(getLifecycleActivity(), this, false, theResident);
        return view;
    }

    void bindData() {
        // arrData stays null until the template reply arrives, so an early call binds nothing and
        // leaves adapter null, which saveData treats as nothing to save.
        if (arrData == null) return;
        // A new adapter is made on each bind from the entry flag and the selected assessment; the
        // total shown is read from it once, right after.
        adapter = new ManualHandlingListAdapter(getLifecycleActivity(), arrData, mIsNewEntryMode, selectedAssessmentDetails, null, txtTotalScore, 1);
        lvData.setAdapter(adapter);
        txtTotalScore.setText(String.valueOf(adapter.getTotalScore()));
    }

    public void saveData() {
        // This also stops a second save after a successful one, since the save reply sets formId
        // to this mode.
        if (formId == MANUALHANDLING_ENTRY_MODE) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.message_cannoteditassessmentform), "", "OK", false);
            return;
        }
        if (adapter == null) return;
        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.validation_invalidassessmentdate));
            return;
        }
        // Flattens every checked answer of every question into one list. For example, question A
        // with answers scored 1 (checked) and 2 (unchecked), plus question B with one checked
        // answer scored 3, gives two items with scores 1 and 3.
        ArrayList<SDMManualHandling.DataContractAnswerDetailList> answers = new ArrayList<>();
        for (SDMManualHandling.DataContractManualHandlingListDeatils question : arrData) {
            // A question with no answer list adds nothing.
            if (question.objManualHandlingAnswer == null) continue;
            for (SDMManualHandling.DataContractobjManualHandlingAnswerDetails answer : question.objManualHandlingAnswer) {
                if (!answer.checkedStatus1) continue;
                SDMManualHandling.DataContractAnswerDetailList item = new SDMManualHandling.DataContractAnswerDetailList();
                // The answer's QuestionID is sent as the SettingID.
                item.SettingID = answer.QuestionID;
                item.ManualHandlingScore = answer.Score;
                item.OtherRemarks = answer.Remarks1;
                answers.add(item);
            }
        }
        // At least one checked answer is required; otherwise nothing is sent.
        if (answers.isEmpty()) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please select option");
            return;
        }
        showProgressIndicator();
        SDMManualHandling.SDMAssessmentManualHandlingSave request = new SDMManualHandling.SDMAssessmentManualHandlingSave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        // The answers travel as one JSON string field inside the request rather than as a nested
        // list.
        request.AnswerDetailList = new Gson().toJson(answers);
        // The total comes from the adapter, not from the scores collected above.
        request.TotalScore = adapter.getTotalScore();
        request.ManualHandlingID = 0;
        // 248 is the request code onJSONResponse matches to handle this save's reply.
        JSONWebService.doSaveAssessmentManualHandling(248, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // A reply can arrive after the fragment is detached; without this check getString and
        // getLifecycleActivity below would have no activity to use.
        if (!isAdded()) return;
        hideProgressIndicator();
        // A failed status only hides the progress indicator; no message is shown.
        if (status == null || !status.isSuccess()) return;
        if (requestCode == 247) {
            SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate result = new Gson().fromJson(json, SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate.class);
            if (result == null || result.Result == null) return;
            // The template list replaces any earlier one, and bindData builds a fresh adapter over
            // it.
            arrData = result.Result.ManualHandlingList;
            bindData();
        } else if (requestCode == 248) {
            ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive returned ID counts as saved; zero or less shows nothing and leaves
            // the form editable.
            if (result != null && result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                // From here on, Save taps show the cannot-edit message instead of posting again.
                formId = MANUALHANDLING_ENTRY_MODE;
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Only the indicator is hidden; the form keeps its data and stays editable.
        if (isAdded()) hideProgressIndicator();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String tag) {
        // Results from other pickers sharing this listener are ignored; the tag match ignores
        // case.
        if (ACTIION_ASSESSMENT_DATE.equalsIgnoreCase(tag)) {
            // The picker's Calendar is stored as given and later used by both the date validation
            // and the request in saveData.
            calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }
}
