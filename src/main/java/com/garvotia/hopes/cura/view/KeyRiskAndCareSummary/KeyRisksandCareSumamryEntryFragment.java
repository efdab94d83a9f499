/*
 * Edits one key risks and care summary and sends it to the server. onCreate reads the resident,
 * the new-entry flag and the record from the arguments. onCreateView binds the date field and the
 * eighteen text fields and fills them from an existing record. The date picker callback updates
 * the shared assessment Calendar. Save builds a request from that Calendar and the text fields,
 * copied by field name through reflection, and posts it with request code 705. A reply with a
 * positive Result pops the back stack.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.Calendar;

/**
 * Entry of a key risks and care summary: the assessment date and, for each area, the risks and the
 * actions taken, plus DoLS, dementia, DNACPR and other notes. A record opened from the list is
 * shown with its values and saved back to its ID; the reviewer is the logged-in user.
 */
public class KeyRisksandCareSumamryEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static final String TAG = "KeyRisksandCareSumamryEntryFragment";
    /**
     * Tag given to the date picker and checked in onDateTimePicker1SetAction to tell its result
     * apart from any other picker's.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    /**
     * The record's text fields, in the order of FIELD_IDS. The record and the save request use the
     * same field names.
     */
    static final String[] FIELD_NAMES = {"EatingAndDrinkingRisks", "EatingAndDrinkingActions", "MobilityRisks", "MobilityActions", "ContinenceActions", "SensoryDeprivationRisks", "SensoryDeprivationActions", "AllergiesRisks", "AllergiesActions", "BehaviourRisks", "BehaviourActions", "EntrapmentRisks", "EntrapmentActions", "DOLSValue", "DOLSComments", "Dementia", "DNACPRValue", "Others"};
    /**
     * Must match FIELD_NAMES in length and order (18 each): FIELD_IDS[i] is the view for the field
     * FIELD_NAMES[i]. bindData and saveData loop to FIELD_NAMES.length while indexing fields,
     * which is sized from FIELD_IDS.
     */
    static final int[] FIELD_IDS = {R.id.edtEatingAndDrinkingRisks, R.id.edtEatingAndDrinkingActions, R.id.edtMobilityRisks, R.id.edtMobilityActions, R.id.edtContinenceActions, R.id.edtSensoryDeprivationRisks, R.id.edtSensoryDeprivationActions, R.id.edtAllergiesRisks, R.id.edtAllergiesActions, R.id.edtBehaviourRisks, R.id.edtBehaviourActions, R.id.edtEntrapmentRisks, R.id.edtEntrapmentActions, R.id.edtDOLSValue, R.id.edtDOLSComments, R.id.edtDementia, R.id.edtDNACPRValue, R.id.edtOthers};

    PatientProfile theResident;
    boolean isNew;
    SDMKeyRiskandCareSummary.DataContractKeyRisksList record;
    /**
     * Starts at the current time for a new entry. bindData replaces it with the record's date, and
     * the picker replaces it with its own Calendar. saveData sends whatever it holds at that
     * moment.
     */
    Calendar calSelectedAssessmentDate = Calendar.getInstance();
    EditText edtAssessmentDateTime;
    EditText[] fields = new EditText[FIELD_IDS.length];
    Button btnSave;

    public static KeyRisksandCareSumamryEntryFragment newInstance(PatientProfile theResident, boolean isNew, SDMKeyRiskandCareSummary.DataContractKeyRisksList record) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean("EXTRA_NEWENTRY", isNew);
        args.putSerializable("EXTRA_ARGUMENT1", record);
        KeyRisksandCareSumamryEntryFragment fragment = new KeyRisksandCareSumamryEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        isNew = getArguments().getBoolean("EXTRA_NEWENTRY");
        record = (SDMKeyRiskandCareSummary.DataContractKeyRisksList) getArguments().getSerializable("EXTRA_ARGUMENT1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_key_risks_care_summary_entry, container, false);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        for (int i = 0; i < FIELD_IDS.length; i++)
            fields[i] = view.findViewById(FIELD_IDS[i]);
        btnSave = view.findViewById(R.id.btnSave);
        view.findViewById(R.id.imgAssessmentDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked again at click time, as well as being used below to set
                // the button's state when the view is made.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                saveData();
            }
        });
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), true);
        // Runs after the views are found, because it writes into them. It runs on every view
        // creation, so an existing record's values are set again each time the view is rebuilt.
        bindData();
        return view;
    }

    void bindData() {
        if (!isNew && record != null) {
            // Only an existing, non-null record fills the form. A new entry keeps the current date
            // and leaves the text fields as the layout has them.
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(record.DateOfAssessment);
            for (int i = 0; i < FIELD_NAMES.length; i++)
                fields[i].setText(CommonFunctions.convertToString(read(record, FIELD_NAMES[i])));
        }
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Reads a public field, declared or inherited, by name through reflection. Any failure, such
     * as an absent field or a null source, returns null, which bindData then passes to
     * convertToString.
     */
    static Object read(Object source, String name) {
        try {
            return source.getClass().getField(name).get(source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the string into the public field of that name. An absent field, a non-String field
     * type or a null target is ignored silently, so a misspelt FIELD_NAMES entry just leaves that
     * request field unset.
     */
    static void write(Object target, String name, String value) {
        try {
            target.getClass().getField(name).set(target, value);
        } catch (Exception e) {
        }
    }

    void saveData() {
        showProgressIndicator();
        SDMKeyRiskandCareSummary.SDMKeyRisksAndCareSummarySave request = new SDMKeyRiskandCareSummary.SDMKeyRisksAndCareSummarySave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // A new entry, or an edit that has no record object, sends ID 0.
        request.KeyRisksandCareSummaryID = !isNew && record != null ? record.KeyRisksandCareSummaryID : 0;
        request.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        for (int i = 0; i < FIELD_NAMES.length; i++)
            write(request, FIELD_NAMES[i], fields[i].getText().toString());
        // The reviewer and the review date are taken at save time, not from the form.
        request.ReviewById = CommonFunctions.getCurrentUserID();
        request.ReviewDate = CommonUtils.converClienttoServer(Calendar.getInstance());
        // 705 is the request code matched in onJSONResponse. The progress indicator shown above is
        // hidden there or in onJSONError.
        JSONWebService.doSaveKeyRisksandCareSummary(705, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // A reply that arrives after the fragment is detached is dropped before any UI is touched,
        // including the progress indicator.
        if (!isAdded()) return;
        hideProgressIndicator();
        // A failed status or a different request code stops here, with the indicator hidden and no
        // message shown.
        if (status == null || !status.isSuccess() || requestCode != 705) return;
        ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
        // Success needs a parsed result whose Result is above 0. For example, Result 0 leaves the
        // form open with no message.
        if (result != null && result.Result > 0) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            getLifecycleActivity().getSupportFragmentManager().popBackStack();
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
        // The tag is matched case-insensitively. The picker's own Calendar object is kept, not a
        // copy.
        if (ACTIION_ASSESSMENT_DATE.equalsIgnoreCase(tag)) {
            calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }
}
