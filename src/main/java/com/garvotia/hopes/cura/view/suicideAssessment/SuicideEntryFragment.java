/*
 * Drives a form for recording a resident's suicide risk assessment: thirteen free-text answers
 * spread over five tabs, an assessment date-time, a next review date and type, a reviewer chosen
 * from a user list, and a risk level picked from a score table. The newInstance builders pack the
 * resident, an optional record to edit, the risk rows, the users and a draft flag into the
 * arguments, which onCreate unpacks before onCreateView builds and fills the views. Date picker
 * results and review type changes feed handleNextReviewTypeChanged, which derives the next review
 * date from the assessment date. Save and Save Draft run isValidData, then saveData posts the form
 * with request code 527, and onJSONResponse stores the returned id. The shared fields ActiveStatus
 * and RecordID carry state between clicks and the server reply, deciding which buttons show and
 * which record id the next save sends.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

import java.util.ArrayList;
import java.util.Calendar;

public class SuicideEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,JSONWebServiceInterface {
    /**
     * Used both as the log tag and as the fragment tag passed to every date picker and info dialog
     * this screen opens.
     */
    public static String TAG = "SuicideEntryFragment";
    /**
     * Passed to the date picker as its action tag so that onDateTimePicker1SetAction can tell
     * which field the returned calendar belongs to; the two tags are compared case-insensitively.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    LayoutInflater inflater;
    /**
     * Seeded to now in initView, then replaced by the loaded record, the picker or initData; it is
     * the base for the computed next review date and the value sent as DateOfAssessment.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Seeded to now, then replaced by the loaded record, the picker or
     * handleNextReviewTypeChanged; Save As New clears only its text field, not this calendar.
     */
    private Calendar calSelectedNextReviewDate = null;
    //UI
    Button btnSave, btnSaveDraft, btnSaveAsNew, btnCarePlan, btnClear;
    TextView tab1, tab2, tab3, tab4, tab5;
    View suicide_tab_1, suicide_tab_2, suicide_tab_3, suicide_tab_4, suicide_tab_5;
    TextView info1, info2, info3, info4, info5, info6, info7, info8, info9, info10, info11, info12, info13;
    EditText edtAssessmentDateTime, edtNextReviewDate;
    ImageView imgAssessmentDate, imgNextReviewDate;
    CSpinner spinNextReviewBy;
    Spinner spinNextReviewType;

    /**
     * Each of these thirteen fields must be non-empty for isValidData to pass, and each is copied
     * into the same-named property of the save request.
     */
    EditText SuicidalBehaviours, PsychiatricDisorders, KeySymptoms, FamilyHistory, Precipitants, ChangeInTreatment,
            AccessToFirearms, Internal, External, Ideation, Plan, Behaviours, Intent;
    ListView scoreListView;
    /**
     * Stays null until bindScroeTable runs with a risk list; saveData then sends an empty risk
     * level.
     */
    SuicideScoreTableAdapter scoreTableAdapter;
    TextView txtLevelOfRisk;

    /**
     * Set from the result of the last successful save and handed to the care plan screen cast to
     * int; it stays 0 until a save succeeds.
     */
    private long assessmentID;
    //Data
    SDMSuicide.SuicideAssessmentForm editData;
    /**
     * Rows for the score table; bindScroeTable sets isSelected on the row matching the loaded risk
     * level, changing these objects in place.
     */
    ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail;
    PatientProfile theResident;
    ArrayList<User> userList;
    SpinnerSimpleTextAdapter spinnerAdapter;
    /**
     * Records the argument of the most recent saveData call; both callers in this class pass
     * false.
     */
    boolean isSaveAsDraft;
    /**
     * "Y" after a validated Save click, "S" after a validated Save Draft click, empty before
     * either; sent as SaveStatus and read by the response handler and Save As New.
     */
    String ActiveStatus = "";
    /**
     * Record id sent with every save: 0 for a fresh form, the draft's id when a draft is loaded,
     * the server's id after each successful save, and reset to 0 by Save As New unless the last
     * status was "S".
     */
    int RecordID = 0;
    /**
     * Bundle.getBoolean returns false when EXTRA_ARGUMENT4 is absent, so the new-entry builder
     * always yields a non-draft flag.
     */
    boolean isDraft;

    /**
     * Builder for a blank entry; it omits EXTRA_ARGUMENT1 and EXTRA_ARGUMENT4, so editData stays
     * null and the form starts with both dates set to now. It builds and returns a separate
     * fragment and leaves the receiver untouched.
     */
    public SuicideEntryFragment newInstance(PatientProfile residentDetail,
                                            ArrayList<SDMSuicide.RiskLevelDetail> riskLevelDetail,
                                            ArrayList<User> userList
    ) {
        SuicideEntryFragment fragment = new SuicideEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", residentDetail);
        args.putSerializable("EXTRA_ARGUMENT2", riskLevelDetail);
        args.putSerializable("EXTRA_ARGUMENT3", userList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builder for opening an existing record; isDraft decides whether the loaded form keeps its
     * record id and shows the edit buttons or shows only Save As New.
     */
    public SuicideEntryFragment newInstance(PatientProfile residentDetail,
                                            SDMSuicide.SuicideAssessmentForm suicideEntry,
                                            ArrayList<SDMSuicide.RiskLevelDetail> riskLevelDetail,
                                            ArrayList<User> userList,
                                            boolean isDraft) {
        SuicideEntryFragment fragment = new SuicideEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", residentDetail);
        args.putSerializable("EXTRA_ARGUMENT1", suicideEntry);
        args.putSerializable("EXTRA_ARGUMENT2", riskLevelDetail);
        args.putSerializable("EXTRA_ARGUMENT3", userList);
        args.putBoolean("EXTRA_ARGUMENT4", isDraft);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through one of the
        // newInstance builders.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            editData = (SDMSuicide.SuicideAssessmentForm) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            RiskLevelDetail = (ArrayList<SDMSuicide.RiskLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        if (getArguments().containsKey("EXTRA_ARGUMENT3"))
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        isDraft = getArguments().getBoolean("EXTRA_ARGUMENT4") ;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_suicide, container, false);

        // initView must run first: handlePermission and bindEditData both use the views it looks
        // up, and bindEditData overwrites the default dates and buttons it sets.
        initView(view);

        handlePermission();
        // editData was already read in onCreate, so initView's bindScroeTable call has preselected
        // the loaded risk row before this fills the text fields.
        if (editData != null)
            bindEditData();
        return view;
    }

    /**
     * Handle UI Componenet
     */
    void initView(View v) {
        // Both dates start at the current moment; a loaded record replaces them in bindEditData.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();

        //Assessment Date section
        edtAssessmentDateTime = (EditText) v.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) v.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        spinNextReviewBy = (CSpinner) v.findViewById(R.id.spinNextReviewBy);

        //Next Review date section
        edtNextReviewDate = (EditText) v.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) v.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) v.findViewById(R.id.spinNextReviewType);

        //Tab section
        tab1 = (TextView) v.findViewById(R.id.tab1);
        tab2 = (TextView) v.findViewById(R.id.tab2);
        tab3 = (TextView) v.findViewById(R.id.tab3);
        tab4 = (TextView) v.findViewById(R.id.tab4);
        tab5 = (TextView) v.findViewById(R.id.tab5);

        suicide_tab_1 = v.findViewById(R.id.suicide_tab_1);
        suicide_tab_2 = v.findViewById(R.id.suicide_tab_2);
        suicide_tab_3 = v.findViewById(R.id.suicide_tab_3);
        suicide_tab_4 = v.findViewById(R.id.suicide_tab_4);
        suicide_tab_5 = v.findViewById(R.id.suicide_tab_5);

        info1 = (TextView) v.findViewById(R.id.info1);
        info2 = (TextView) v.findViewById(R.id.info2);
        info3 = (TextView) v.findViewById(R.id.info3);
        info4 = (TextView) v.findViewById(R.id.info4);
        info5 = (TextView) v.findViewById(R.id.info5);
        info6 = (TextView) v.findViewById(R.id.info6);
        info7 = (TextView) v.findViewById(R.id.info7);
        info8 = (TextView) v.findViewById(R.id.info8);
        info9 = (TextView) v.findViewById(R.id.info9);
        info10 = (TextView) v.findViewById(R.id.info10);
        info11 = (TextView) v.findViewById(R.id.info11);
        info12 = (TextView) v.findViewById(R.id.info12);
        info13 = (TextView) v.findViewById(R.id.info13);

        info1.setOnClickListener(infoListener);
        info2.setOnClickListener(infoListener);
        info3.setOnClickListener(infoListener);
        info4.setOnClickListener(infoListener);
        info5.setOnClickListener(infoListener);
        info6.setOnClickListener(infoListener);
        info7.setOnClickListener(infoListener);
        info8.setOnClickListener(infoListener);
        info9.setOnClickListener(infoListener);
        info10.setOnClickListener(infoListener);
        info11.setOnClickListener(infoListener);
        info12.setOnClickListener(infoListener);
        info13.setOnClickListener(infoListener);

        SuicidalBehaviours = (EditText) v.findViewById(R.id.SuicidalBehaviours);
        PsychiatricDisorders = (EditText) v.findViewById(R.id.PsychiatricDisorders);
        KeySymptoms = (EditText) v.findViewById(R.id.KeySymptoms);
        FamilyHistory = (EditText) v.findViewById(R.id.FamilyHistory);
        Precipitants = (EditText) v.findViewById(R.id.Precipitants);
        ChangeInTreatment = (EditText) v.findViewById(R.id.ChangeInTreatment);
        AccessToFirearms = (EditText) v.findViewById(R.id.AccessToFirearms);
        Internal = (EditText) v.findViewById(R.id.Internal);
        External = (EditText) v.findViewById(R.id.External);
        Ideation = (EditText) v.findViewById(R.id.Ideation);
        Plan = (EditText) v.findViewById(R.id.plan);
        Behaviours = (EditText) v.findViewById(R.id.Behaviours);
        Intent = (EditText) v.findViewById(R.id.Intent);
        scoreListView = (ListView) v.findViewById(R.id.scoreListView);
        txtLevelOfRisk = (TextView) v.findViewById(R.id.txtLevelOfRisk);
        //Tab Listener
        tab1.setOnClickListener(onClickTabListener);
        tab2.setOnClickListener(onClickTabListener);
        tab3.setOnClickListener(onClickTabListener);
        tab4.setOnClickListener(onClickTabListener);
        tab5.setOnClickListener(onClickTabListener);
        // Fires the tab listener once so the first panel shows, its title is bold and the other
        // four panels are hidden; the panels must be looked up before this call.
        tab1.callOnClick();
        //Button section
        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnSaveDraft = (Button) v.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) v.findViewById(R.id.btnSaveAsNew);
        btnCarePlan = (Button) v.findViewById(R.id.btnCarePlan);
        btnClear = (Button) v.findViewById(R.id.btnClear);

        //Init data
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        //Assign set listener
        spinNextReviewBy.listener = this;
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveNewListener);
        btnClear.setOnClickListener(btnClearListener);
        btnCarePlan.setOnClickListener(btnCarePlanListener);
        //Bind data
        bindNextReviewBy();
        bindScroeTable();
        // Default button set for a new form: Save, Save Draft and Clear; bindEditData may swap
        // this set for a loaded record.
        btnSaveAsNew.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnClear.setVisibility(View.VISIBLE);
    }

    void handlePermission() {
        // Enables the three save buttons only if the user may add to "TABL_R_SUICIDE"; each click
        // handler checks the same permission again before saving.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"), true);
    }

    /**
     * Bindign data into UI
     */
    @SuppressLint("SetTextI18n")
    void bindEditData() {
        // Server timestamps are converted into client calendars so later pickers, review
        // calculation and saves work from the loaded values.
        calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);

        SuicidalBehaviours.setText(editData.SuicidalBehaviours);
        PsychiatricDisorders.setText(editData.PsychiatricDisorders);
        KeySymptoms.setText(editData.KeySymptoms);
        FamilyHistory.setText(editData.FamilyHistory);
        Precipitants.setText(editData.Precipitants);
        ChangeInTreatment.setText(editData.ChangeInTreatment);
        AccessToFirearms.setText(editData.AccessToFirearms);
        Internal.setText(editData.Internal);
        External.setText(editData.External);
        Ideation.setText(editData.Ideation);
        Plan.setText(editData.Plan);
        Behaviours.setText(editData.Behaviours);
        Intent.setText(editData.Intent);
        // Shows the stored risk level text directly; the matching score row was flagged earlier by
        // bindScroeTable.
        txtLevelOfRisk.setText(editData.RiskLevel);

        // Formats straight from the server string rather than from calSelectedAssessmentDate,
        // while the next review field is formatted from its calendar.
        edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString((editData.DateOfAssessment)));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,  CommonFunctions.getUserDateFormat()));

        // A draft keeps its RecordID so further saves carry that id and shows the edit buttons; a
        // finished record leaves RecordID at 0 and shows only Save As New.
        if (isDraft) {
            RecordID = editData.RecordID;
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnSaveAsNew.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
        }
        // Runs last so the reviewer spinner has its adapter before the stored reviewer id is
        // selected.
        selectNextReviewBy(editData.NextReviewBy);
    }

    /**
     * Assessment date click listener
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker at the current assessment value; the chosen calendar returns
            // through onDateTimePicker1SetAction with ACTIION_ASSESSMENT_DATE.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    /**
     * Next Review Date date click listener
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };


    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String tag) {
        // A new assessment date also recomputes the next review date from the selected review
        // type; picking the next review date directly recomputes nothing, so a manual choice lasts
        // until the assessment date or review type changes again.
        if (tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = calendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        } else if (tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = calendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
        //do nothing
    }

    /**
     * Reset the assessment date to now.
     */
    void initData() {
        // Only the assessment date is reset here; text answers, reviewer and risk level are kept.
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Next review by spinner
     */
    void bindNextReviewBy() {
        // Without a user list the spinner keeps no adapter, which selectNextReviewBy checks for
        // before selecting.
        if (userList == null) return;

        SpinnerHelper helper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> list = helper.getSpinnerTextValueDataListForCaretaker(userList);
        // The adapter is built from userList in the helper's order, so a spinner index matches the
        // index in userList.
        spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), list, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Bind score table
     */
    void bindScroeTable() {
        if (RiskLevelDetail == null) return;
        // With no loaded record the target is "", so a row is flagged only if its own risk level
        // is empty. The match ignores case, and flags already set are never cleared.
        String riskLevel = (editData != null?editData.RiskLevel:"");
        for (SDMSuicide.RiskLevelDetail detail : RiskLevelDetail) {
            if (detail.RiskLevel.equalsIgnoreCase(riskLevel)) {
                detail.isSelected = true;
            }
        }
        // The adapter receives txtLevelOfRisk so it can update the label; saveData later reads the
        // choice through getSelectedScore.
        scoreTableAdapter = new SuicideScoreTableAdapter(getContext(), RiskLevelDetail, txtLevelOfRisk);
        scoreListView.setAdapter(scoreTableAdapter);
    }

    /**
     * Set ListView height based on child
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;

        // The width measure uses the list's current width with UNSPECIFIED mode, so rows are
        // measured without a width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View v = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter can reuse
            // one view for measuring every row.
            v = listAdapter.getView(i, v, listView);
            if (i == 0)
                v.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            v.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += v.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Finds the first user whose "UserID" map value parses to userId and selects that spinner
     * position; with no match the selection stays unchanged.
     */
    void selectNextReviewBy(int userId){
        // Tries to bind first in case the spinner had no adapter yet; the checks below stop if
        // that still left nothing to select from.
        if (spinnerAdapter == null) bindNextReviewBy();
        if (userList == null) return;
        if (spinnerAdapter == null) return;

        try {
            for (int i = 0; i < userList.size(); i++) {
                // Integer.valueOf throws on a missing or non-numeric "UserID"; the catch logs it
                // and ends the search with nothing selected.
                if (userId == Integer.valueOf(userList.get(i).getMapUser().get("UserID"))) {
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    // ---------------- UI Listener ---------------------
    View.OnClickListener onClickTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case bolds one tab title, sets the other four to normal and shows only the
            // matching panel.
            switch (v.getId()) {
                case R.id.tab1:
                    // The selected first tab keeps its current font family with bold added, while
                    // the other tabs are reset with a null family.
                    tab1.setTypeface(tab1.getTypeface(), Typeface.BOLD);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.VISIBLE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.GONE);
                    break;
                case R.id.tab2:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.BOLD);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.VISIBLE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.GONE);
                    break;
                case R.id.tab3:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.BOLD);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.VISIBLE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.GONE);
                    break;
                case R.id.tab4:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.BOLD);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.VISIBLE);
                    suicide_tab_5.setVisibility(View.GONE);
                    // Binds the score table when the fourth tab opens if it has not been bound
                    // yet.
                    if (scoreTableAdapter == null) bindScroeTable();
                    break;
                case R.id.tab5:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.BOLD);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each info icon opens a one-button dialog showing the help text for its field; info12
            // and info13 show the treatment and firearms texts.
            switch (v.getId()) {
                case R.id.info1:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.suicidal_behaviour_sub_title),TAG, "OK");
                    break;
                case R.id.info2:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.current_disorders_sub_title),TAG, "OK");
                    break;
                case R.id.info3:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.key_symptoms_sub_title),TAG, "OK");
                    break;
                case R.id.info4:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.family_history_sub_title),TAG, "OK");
                    break;
                case R.id.info5:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.precipitants_sub_title),TAG, "OK");
                    break;
                case R.id.info6:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.internal_sub_title),TAG, "OK");
                    break;
                case R.id.info7:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.external_sub_title),TAG, "OK");
                    break;
                case R.id.info8:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.ideation_sub_title),TAG, "OK");
                    break;
                case R.id.info9:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.plan_sub_title),TAG, "OK");
                    break;
                case R.id.info10:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.behaviours_sub_title),TAG, "OK");
                    break;
                case R.id.info11:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.intent_sub_title),TAG, "OK");
                    break;
                case R.id.info12:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.treatment_sub_title),TAG, "OK");
                    break;
                case R.id.info13:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",getString(R.string.firearms),TAG, "OK");
                    break;
            }
        }
    };
    // Recalculates the next review date when the next review type changes
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Android spinners also report the initial selection after layout, so this can
            // recompute and replace the next review date shown for a loaded record.
            handleNextReviewTypeChanged();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // noop
        }
    };

    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the care plan screen with the resident, the suicide assessment menu code, the
            // label "Suicide" and the id from the last successful save.
            Intent cpIntent = new Intent(getLifecycleActivity(), PCPActivity.class);
            cpIntent.putExtra("THE_RESIDENT", theResident);
            cpIntent.putExtra("WebMenuCode", DataHelperMenu.ResidentAssignedFormsCode.MN_SUICIDEASSESSMENT);
            cpIntent.putExtra("EXTRA_ARGUMENT1", "Suicide");
            cpIntent.putExtra("ASSESSMENT_RECORD_ID", (int) assessmentID);
            startActivity(cpIntent);
        }
    };

    View.OnClickListener btnClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears only the thirteen text answers; the dates, reviewer, review type and risk
            // selection stay as they are.
            showProgressIndicator();
            SuicidalBehaviours.setText("");
            PsychiatricDisorders.setText("");
            KeySymptoms.setText("");
            FamilyHistory.setText("");
            Precipitants.setText("");
            ChangeInTreatment.setText("");
            AccessToFirearms.setText("");
            Internal.setText("");
            External.setText("");
            Ideation.setText("");
            Plan.setText("");
            Behaviours.setText("");
            Intent.setText("");
            hideProgressIndicator();
        }
    };

    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked again on click because the button may have been shown before permissions
            // were applied.
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE")) {
                if (isValidData()) {
                    // The status is set only after validation passes, so a failed check leaves
                    // ActiveStatus at its earlier value.
                    ActiveStatus = "Y";
                    saveData(false);
                }
            } else {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            }
        }
    };

    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE")) {
                if (isValidData()) {
                    // "S" marks a draft; onJSONResponse reads it to keep the edit buttons visible
                    // after saving.
                    ActiveStatus = "S";
                    saveData(false);
                }
                // These buttons are reset whether or not validation passed; a successful reply
                // sets them again in onJSONResponse.
                btnSaveAsNew.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                btnSaveDraft.setVisibility(View.VISIBLE);
                btnCarePlan.setVisibility(View.GONE);
            } else {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            }
        }
    };

    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE")) {
                showProgressIndicator();
                // After a draft save RecordID is kept, so the next save still carries the draft's
                // id; otherwise it is cleared to 0 for a new record.
                if (!ActiveStatus.equalsIgnoreCase("S")) {
                    RecordID = 0;
                }
                initData();
                // Only the text is blanked, so isValidData blocks saving until a next review date
                // is chosen again, even though calSelectedNextReviewDate keeps its old value.
                edtNextReviewDate.setText("");
                //Bind btn visibility
                btnSaveAsNew.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                btnSaveDraft.setVisibility(View.VISIBLE);
                btnCarePlan.setVisibility(View.GONE);
                btnClear.setVisibility(View.VISIBLE);
                hideProgressIndicator();
            } else {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            }
        }
    };

    /**
     * Handle next revier type changed
     */
    void handleNextReviewTypeChanged() {
        // Uses the spinner item's text as the review type name passed to CalculationCalendar.
        String selectedValue = spinNextReviewType.getSelectedItem().toString();
        Calendar calendar = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selectedValue);
        // When the calculator returns null, the current next review date and its text are left
        // unchanged.
        if (calendar == null) return;
        calSelectedNextReviewDate = calendar;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,  CommonFunctions.getUserDateFormat()));
    }

    boolean isValidData() {
        // Checks run in a fixed order and stop at the first failure, so only one message shows at
        // a time; missing fields open a dialog while the reviewer and date order checks show a
        // toast.
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please select Date of Assessment ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(SuicidalBehaviours.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Suicidal Behaviours ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(PsychiatricDisorders.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Current/Past Psychiatric Disorders ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(KeySymptoms.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Key Symptoms ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(FamilyHistory.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Family History ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(Precipitants.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Precipitants/Stressors/Interpersonal ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(ChangeInTreatment.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Change in Treatment ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(AccessToFirearms.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Access to Firearms/Weapons ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(Internal.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Internal ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(External.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please select External ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(Ideation.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Ideation ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(Plan.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Plan ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(Behaviours.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Behaviours ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(Intent.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Intent ",TAG,"OK");
            return false;
        }
        if (TextUtils.isEmpty(edtNextReviewDate.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please select Next Review Date",TAG,"OK");
            return false;
        }
        // The CSpinner's isActivated flag is what counts here as a chosen reviewer.
        if (!spinNextReviewBy.isActivated) {
            String err = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(),err);
            return false;
        }

        // Rejects the form when CommonFunctions finds the assessment date and next review date in
        // an invalid order.
        if(!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate,calSelectedNextReviewDate)){
            String err = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(),err);
            return false;
        }
        return true;
    }

    void saveData(boolean saveAsNew) {
        isSaveAsDraft = saveAsNew;
        // The progress indicator shown here is hidden by onJSONResponse or onJSONError when the
        // request finishes.
        showProgressIndicator();
        SDMSuicide.SDMSuicideSave param = new SDMSuicide.SDMSuicideSave(getLifecycleActivity());
        param.RecordID = RecordID;
        // theResident must be non-null; it comes from the THE_RESIDENT argument set by both
        // builders.
        param.PatientReferenceNo = theResident.getPatientReferenceNo();
        param.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        // Converts the selected reviewer's value to the int id sent as NextReviewBy.
        param.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        param.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        param.SuicidalBehaviours = SuicidalBehaviours.getText().toString();
        param.PsychiatricDisorders = PsychiatricDisorders.getText().toString();
        param.KeySymptoms = KeySymptoms.getText().toString();
        param.FamilyHistory = FamilyHistory.getText().toString();
        param.Precipitants = Precipitants.getText().toString();
        param.ChangeInTreatment = ChangeInTreatment.getText().toString();
        param.AccessToFirearms = AccessToFirearms.getText().toString();
        param.Internal = Internal.getText().toString();
        param.External = External.getText().toString();
        param.Ideation = Ideation.getText().toString();
        param.Plan = Plan.getText().toString();
        param.Behaviours = Behaviours.getText().toString();
        param.Intent = Intent.getText().toString();
        // Sends an empty risk level when the score table was never bound.
        param.RiskLevel = scoreTableAdapter!=null?scoreTableAdapter.getSelectedScore():"";
        // Every save from this screen reports the care plan as not updated.
        param.isCarePlanUpdated = "N";
        param.SaveStatus = ActiveStatus;
        // Request code 527 comes back to onJSONResponse, where it must match the case label that
        // parses the save result.
        JSONWebService.doSaveSuicideAssessment(527, this, param);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {
        // The reply can arrive after the fragment is detached, so this returns before touching any
        // views.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (requestCode) {
                case 527:
                    // The reply body holds the saved record id in Result; a Result of 0 or less
                    // changes nothing and shows no message.
                    ResponseModel.SaveRecordReturnsLong record = new Gson().fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
                    if (record.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");
                        // Later Save or Save Draft clicks on this form send this id, so they
                        // target the record just saved.
                        RecordID = (int) record.Result;
                        // After a draft save the edit buttons stay; after a final save, Save As
                        // New and Care Plan show while Save and Save Draft are hidden.
                        if (ActiveStatus.equalsIgnoreCase("S")) {
                            btnSaveAsNew.setVisibility(View.GONE);
                            btnSave.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnCarePlan.setVisibility(View.GONE);
                            btnClear.setVisibility(View.VISIBLE);
                        } else {
                            btnSaveAsNew.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnCarePlan.setVisibility(View.VISIBLE);
                            btnClear.setVisibility(View.VISIBLE);
                        }
                        // Stored for the care plan button, which passes it on as
                        // ASSESSMENT_RECORD_ID.
                        assessmentID = record.Result;
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // On failure only the progress indicator is hidden; RecordID and ActiveStatus are kept, so
        // the user can retry.
        if (!isAdded()) return;
        hideProgressIndicator();
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebuilds the reviewer adapter from userList whenever the reviewer spinner reports
        // activation.
        if (spinner == spinNextReviewBy)
            bindNextReviewBy();
    }
}
