/*
 * Builds the eight questions in code as radio groups from TITLES and ANSWERS, and recomputes the
 * score and level after each change. Saving checks that every question is answered, then sends
 * each answer as its button index and its text, with the score and level computed again from the
 * groups. newInstance decides which record is shown and whether it counts as a draft, and only a
 * draft passes its own id into the save. A successful save removes this screen from the back
 * stack.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Entry of the daily living (instrumental activities) assessment: for each of the eight activities
 * one of its answers, stored as the answer's index and text. Each activity scores 1 when the answer
 * is one of its independent ones (the first SCORED[i] answers), so the total runs 0 to 8; the level
 * comes from the form's score ranges. Save sends ActiveStatus "Y", Save Draft "S"; a record or the
 * first draft given to it is shown with its answers.
 */
public class DailyLivingScaleEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static final String TAG = "DailyLivingScaleEntryFragment";
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE", ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * TITLES, ANSWERS and SCORED are parallel by question index, and the same order is used for
     * the answers array in onCreateView and for getAnswer(0..7) in saveData.
     */
    static final String[] TITLES = {"Ability to use telephone", "Shopping", "Food preparation", "Housekeeping",
            "Laundry", "Mode of transportation", "Responsibility for own medications", "Ability to handle finances"};
    /**
     * The stored answer is the index of the chosen button within its row, so reordering a row
     * changes the meaning of records that were already saved.
     */
    static final int[][] ANSWERS = {
            {R.string.label_telephoneAnswer1, R.string.label_telephoneAnswer2, R.string.label_telephoneAnswer3, R.string.label_telephoneAnswer4},
            {R.string.label_shoppingAnswer1, R.string.label_shoppingAnswer2, R.string.label_shoppingAnswer3, R.string.label_shoppingAnswer4},
            {R.string.label_foodPreparationAnswer1, R.string.label_foodPreparationAnswer2, R.string.label_foodPreparationAnswer3, R.string.label_foodPreparationAnswer4},
            {R.string.label_housekeepingAnswer1, R.string.label_housekeepingAnswer2, R.string.label_housekeepingAnswer3, R.string.label_housekeepingAnswer4, R.string.label_housekeepingAnswer5},
            {R.string.label_LaundryAnswer1, R.string.label_LaundryAnswer2, R.string.label_LaundryAnswer3},
            {R.string.label_modeOfTransportationAnswer1, R.string.label_modeOfTransportationAnswer2, R.string.label_modeOfTransportationAnswer3, R.string.label_modeOfTransportationAnswer4, R.string.label_modeOfTransportationAnswer5},
            {R.string.label_ownMedicationsAnswer1, R.string.label_ownMedicationsAnswer2, R.string.label_ownMedicationsAnswer3},
            {R.string.label_handleFinancesAnswer1, R.string.label_handleFinancesAnswer2, R.string.label_handleFinancesAnswer3}};
    /**
     * Number of leading answers that score per question. For example, shopping has 1, so only
     * index 0 scores; housekeeping has 4, so indices 0 to 3 score and index 4 does not.
     */
    static final int[] SCORED = {3, 1, 1, 4, 2, 3, 1, 2};

    PatientProfile theResident;
    ArrayList<User> userList;
    /**
     * The saved record or the first draft, whose answers and dates fill the form; it is null for a
     * blank form.
     */
    SDMDailyLivingScale.DataContractAssessmentList record;
    ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList> rangeList;
    /**
     * True only when the shown record came from the draft list, and it decides whether its id is
     * sent on save.
     */
    boolean isDraft;
    RadioGroup[] groups = new RadioGroup[TITLES.length];
    Calendar calSelectedAssessmentDate = Calendar.getInstance(), calSelectedNextReviewDate = Calendar.getInstance();
    EditText edtAssessmentDateTime, edtNextReviewDate;
    Spinner spinNextReviewBy;
    TextView txtTotalScore, txtLevelOfRisk;

    public static DailyLivingScaleEntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList,
                                                            SDMDailyLivingScale.DataContractAssessmentList record,
                                                            ArrayList<SDMDailyLivingScale.DataContractAssessmentList> draftList,
                                                            ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList> rangeList) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", userList);
        // Computed from the caller's record before the fallback below. For example, a null record
        // with two drafts gives true, and the first draft is shown.
        args.putBoolean("EXTRA_ARGUMENT3", record == null && draftList != null && draftList.size() > 0);
        args.putSerializable("EXTRA_ARGUMENT4", rangeList);
        DailyLivingScaleEntryFragment fragment = new DailyLivingScaleEntryFragment();
        // The resolved record goes into the arguments as well, and onCreate reads it back from
        // them, so it survives recreation.
        fragment.record = record != null ? record : (draftList != null && draftList.size() > 0 ? draftList.get(0) : null);
        args.putSerializable("EXTRA_ARGUMENT2", fragment.record);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // Unchecked casts, which hold only for arguments built by newInstance.
        userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        record = (SDMDailyLivingScale.DataContractAssessmentList) getArguments().getSerializable("EXTRA_ARGUMENT2");
        isDraft = getArguments().getBoolean("EXTRA_ARGUMENT3");
        rangeList = (ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList>) getArguments().getSerializable("EXTRA_ARGUMENT4");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_living_scale_entry, container, false);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        txtTotalScore = view.findViewById(R.id.txtTotalScore);
        txtLevelOfRisk = view.findViewById(R.id.txtLevelOfRisk);
        LinearLayout lltQuestions = view.findViewById(R.id.lltQuestions);
        // Stays null for a blank form; otherwise it holds the saved answer indices in the TITLES
        // order.
        int[] answers = record == null ? null : new int[]{record.UseTelephoneAnswer, record.ShoppingAnswer, record.FoodPreparationAnswer,
                record.HouseKeepingAnswer, record.LaundryAnswer, record.ModeOfTransportationAnswer, record.OwnMedicationAnswer, record.HandleFinancesAnswer};
        for (int q = 0; q < TITLES.length; q++) {
            TextView title = new TextView(getLifecycleActivity());
            title.setText(TITLES[q]);
            lltQuestions.addView(title);
            groups[q] = new RadioGroup(getLifecycleActivity());
            for (int a = 0; a < ANSWERS[q].length; a++) {
                RadioButton button = new RadioButton(getLifecycleActivity());
                // RadioGroup keeps one button checked, and getCheckedRadioButtonId reports it, by
                // view id. A generated id gives each button its own id.
                button.setId(View.generateViewId());
                button.setText(ANSWERS[q][a]);
                groups[q].addView(button);
                // A saved index that does not exist for the question leaves that group unanswered.
                if (answers != null && answers[q] == a) button.setChecked(true);
            }
            // The listener is attached only after the saved answer is checked, so building the
            // form does not call showScore while later groups are still null.
            groups[q].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    showScore();
                }
            });
            lltQuestions.addView(groups[q]);
        }
        ArrayList<String> users = new ArrayList<>();
        if (userList != null)
            for (User user : userList) users.add(CommonFunctions.convertToString(user.getMapUser().get("UserDisplayName")));
        spinNextReviewBy.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, users));
        if (record != null) {
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(record.DateOfAssessment);
            // When the record has no next review date, the current date stays.
            if (!CommonFunctions.isNullOrEmpty(record.NextReviewDate))
                calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(record.NextReviewDate);
            // Selects the reviewer whose UserID equals NextReviewBy. Without a match, the spinner
            // keeps its default first entry.
            if (userList != null)
                for (int i = 0; i < userList.size(); i++)
                    if (CommonFunctions.getIntValue(userList.get(i).getMapUser().get("UserID")) == record.NextReviewBy)
                        spinNextReviewBy.setSelection(i);
        }
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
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
        View btnSave = view.findViewById(R.id.btnSave), btnSaveDraft = view.findViewById(R.id.btnSaveDraft);
        // Both buttons need add permission; saveData checks it again.
        boolean canAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE");
        CommonUIFunctions.ToggleButtonEnableState(btnSave, canAdd, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, canAdd, true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData("Y");
            }
        });
        btnSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData("S");
            }
        });
        // Shows the score of any answers checked from the record; a blank form shows 0 and the
        // level of the range that contains 0, if any.
        showScore();
        return view;
    }

    int getAnswer(int q) {
        // Index of the checked button within its group, or -1 when none is checked: the id is then
        // -1, findViewById returns null, and indexOfChild(null) gives -1. This relies on the group
        // holding only its buttons.
        return groups[q].indexOfChild(groups[q].findViewById(groups[q].getCheckedRadioButtonId()));
    }

    int getTotalScore() {
        int total = 0;
        for (int q = 0; q < groups.length; q++) {
            int answer = getAnswer(q);
            // Scores 1 per question whose answer is below SCORED[q]. For example, telephone 0
            // (0<3) scores, shopping 0 (0<1) scores, and food preparation 2 (not below 1) does
            // not; unanswered questions add nothing.
            if (answer >= 0 && answer < SCORED[q]) total++;
        }
        return total;
    }

    /**
     * The first range with From <= score <= To wins, with both ends included. For example, ranges
     * 0-3 and 4-8 give score 4 the second range. No match or a null list gives "".
     */
    String getLevel(int score) {
        if (rangeList != null)
            for (SDMDailyLivingScale.DataContractDailyLivingScoreRangeList range : rangeList)
                if (score >= range.From && score <= range.To) return range.LevelName;
        return "";
    }

    void showScore() {
        int total = getTotalScore();
        txtTotalScore.setText(String.valueOf(total));
        txtLevelOfRisk.setText(getLevel(total));
    }

    String getAnswerText(int q) {
        int answer = getAnswer(q);
        // The text of the chosen answer's string resource, or "" when unanswered.
        return answer < 0 ? "" : getString(ANSWERS[q][answer]);
    }

    void saveData(String activeStatus) {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE")) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }
        // The first unanswered question is named in the message, for example "Please answer
        // Laundry", and nothing is sent.
        for (int q = 0; q < groups.length; q++)
            if (getAnswer(q) < 0) {
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please answer " + TITLES[q]);
                return;
            }
        showProgressIndicator();
        SDMDailyLivingScale.SDMDailyLivingScaleSave request = new SDMDailyLivingScale.SDMDailyLivingScaleSave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Only a draft sends its own id; a saved record or a blank form sends 0.
        request.DailyLivingScaleID = isDraft && record != null ? record.DailyLivingScaleID : 0;
        request.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        request.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        int reviewer = spinNextReviewBy.getSelectedItemPosition();
        // The reviewer is taken from the spinner position. With no users or no selection (position
        // -1), 0 is sent.
        request.NextReviewBy = userList != null && reviewer >= 0 && reviewer < userList.size() ? CommonFunctions.getIntValue(userList.get(reviewer).getMapUser().get("UserID")) : 0;
        request.UseTelephoneAnswer = getAnswer(0);
        request.UseTelephoneQuesion = getAnswerText(0);
        request.ShoppingAnswer = getAnswer(1);
        request.ShoppingQuestion = getAnswerText(1);
        request.FoodPreparationAnswer = getAnswer(2);
        request.FoodPreparationQuestion = getAnswerText(2);
        request.HouseKeepingAnswer = getAnswer(3);
        request.HouseKeepingQuesion = getAnswerText(3);
        request.LaundryAnswer = getAnswer(4);
        request.LaundrQuesion = getAnswerText(4);
        request.ModeOfTransportationAnswer = getAnswer(5);
        request.ModeOfTransportationQuestion = getAnswerText(5);
        request.OwnMedicationAnswer = getAnswer(6);
        request.OwnMedicationQuestion = getAnswerText(6);
        request.HandleFinancesAnswer = getAnswer(7);
        request.HandleFinancesQuesion = getAnswerText(7);
        request.TotalScore = getTotalScore();
        // Score and level are computed again from the groups at save time, so they match what is
        // on screen.
        request.LevelOfRisk = getLevel(request.TotalScore);
        request.ActiveStatus = activeStatus;
        // Every save from this form sends "N".
        request.IsCarePlan = "N";
        // 715 is the only request code that onJSONResponse acts on.
        JSONWebService.doSaveDailyLivingScale(715, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (requestCode != 715) return;
        // Only failures that reach onJSONResponse show this message; errors through onJSONError
        // just hide the progress.
        if (status == null || !status.isSuccess()) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Unable to save the assessment.");
            return;
        }
        ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
        if (result != null && result.Result > 0) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            // Returns to the previous entry of the activity's back stack after a successful save.
            getLifecycleActivity().getSupportFragmentManager().popBackStack();
        } else {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Unable to save the assessment.");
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
        // Each tag updates its own calendar and field text; an unknown tag changes nothing.
        if (ACTIION_ASSESSMENT_DATE.equalsIgnoreCase(tag)) {
            calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
        } else if (ACTIION_NEXT_REIVEW_DATE.equalsIgnoreCase(tag)) {
            calSelectedNextReviewDate = dateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }
}
