/*
 * Runs a form for one resident's disability scale entry with three scores, days lost and
 * unproductive, an assessment date, a next review date and a reviewer. Each score is picked from a
 * row of 11 radio buttons that is built in code. newInstance packs the resident, an optional
 * existing record and the score ranges into arguments, and onCreate unpacks them. onCreateView
 * binds the views, fills them from the record when not in new-entry mode, builds the radio rows
 * and starts loading branch users. Each pick updates the shared score fields and the shown total
 * and risk level. saveData validates and sends a save as request 326, onJSONResponse then reloads
 * the data and switches the buttons, and the reviewer spinner is filled and selected only once the
 * user list arrives through onResponse and onParse.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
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
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDisabilityScale;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the callbacks for the JSON get and save calls, the reviewer spinner's activation, the
 * date picker dialog and the SOAP user list call.
 */
public class DisabilityScaleEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface {

    /**
     * Passed as the caller tag when opening the date picker, and used as the log tag in
     * selectNextReviewBy.
     */
    public static  String TAG = "DisabilityScaleEntryFragment";
    private final static String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private final static String LIST_DATA = "LIST_DATA";
    private final static String RANGE_LIST = "RANGE_LIST";
    /**
     * Set from the arguments in onCreate. True gives an empty form; false means listData is shown
     * and its fields are read.
     */
    private boolean mIsNewEntryMode;
    /**
     * The record being viewed. It is read only when mIsNewEntryMode is false, so it is not touched
     * for a new entry.
     */
    public SDMDisabilityScale.DataContractDisabilityScaleList listData;
    /**
     * Score ranges for the info dialog. When null, the info icon does nothing.
     */
    public ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList;
    PatientProfile theResident;
    Button btnSave;
    Button btnHistory;
    Button btnSaveNew;
    Button btnSaveAsDraft;
    Button btnCarePlan;
    RadioGroup radioGroupWork;
    RadioGroup radioGroupFamilyLife;
    RadioGroup radioGroupSocialLife;
    ImageView imgAssessmentDate;
    EditText edtAssessmentDateTime;
    CheckBox workCheckbox;
    EditText nextreview_edit_text;
    EditText edtDaysLost;
    EditText edtDaysUnproductive;
    TextView txtviewLevelOfRisk;
    TextView txtviewTotalScore;
    /**
     * Assessment date that is sent on save and used as the base for the next review calculation.
     * initData sets it to now, and bindData or a picked date replaces it.
     */
    private Calendar mCalSelectedDate;
    /**
     * initData points this at the very same Calendar object as mCalSelectedDate.
     */
    Calendar calTakenDateTime = Calendar.getInstance();

    ImageView nextReviewImageView;
    Spinner nextreviewoption_spinner_view;
    /**
     * Action tag that tells the shared picker callback the picked value is for the next review
     * date.
     */
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";

    CSpinner spinNextReviewBy;

    /**
     * Set by the clicked save button just before saveData. It chooses ActiveStatus S or Y in the
     * request and which buttons stay visible after a successful save.
     */
    boolean isDraft = false;
    int totalScore = 0;
    /**
     * Each score holds the index of the picked radio button, 0 to 10, or -1 while nothing is
     * picked. validateData refuses to save while any of the three is -1.
     */
    int WorkScore = -1;
    int socialLifeScore = -1;
    int FamilyLifeScore = -1;
    /**
     * Set in bindData from the record and replaced by the result of a successful save. Only the
     * care plan button reads it.
     */
    long assessmentID = 0;
    ImageView imgInfo;
    public DisabilityScaleEntryFragment() {
    }

    /**
     * Stores the resident, record, range list and mode as arguments so that onCreate can restore
     * them. The three objects go in as Serializable values.
     */
    public static DisabilityScaleEntryFragment newInstance(PatientProfile theResident, boolean isNewEntry, SDMDisabilityScale.DataContractDisabilityScaleList listData, ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList) {
        DisabilityScaleEntryFragment fragment = new DisabilityScaleEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(LIST_DATA, listData);
        args.putSerializable(RANGE_LIST, rangeList);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resident key is a literal string, the same one the care plan intent uses for its
        // extra.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        listData = (SDMDisabilityScale.DataContractDisabilityScaleList) getArguments().getSerializable(LIST_DATA);
        rangeList = (ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList>) getArguments().getSerializable(RANGE_LIST);
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_disability_scale_entry, container, false);

        radioGroupWork = (RadioGroup) rootView.findViewById(R.id.radioGroupWork);
        radioGroupSocialLife = (RadioGroup) rootView.findViewById(R.id.radioGroupSocailLife);
        radioGroupFamilyLife = (RadioGroup) rootView.findViewById(R.id.radioGroupFamilyLife);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);

        workCheckbox = (CheckBox) rootView.findViewById(R.id.workCheckbox);

        edtDaysLost = (EditText) rootView.findViewById(R.id.edtDaysLost);
        edtDaysUnproductive = (EditText) rootView.findViewById(R.id.edtDaysUnproductive);
        txtviewLevelOfRisk = (TextView) rootView.findViewById(R.id.txt_Assessmentlevelofrisk);
        txtviewTotalScore = (TextView) rootView.findViewById(R.id.txt_Assessmenttotalscore);

        nextreview_edit_text = (EditText) rootView.findViewById(R.id.nextreview_edit_text);
        nextReviewImageView = (ImageView) rootView.findViewById(R.id.nextreviewdatetime_image_view);
        spinNextReviewBy = (CSpinner) rootView.findViewById(R.id.spinNextReviewBy);


        nextreviewoption_spinner_view = (Spinner) rootView.findViewById(R.id.nextreviewoption_spinner_view);
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnSaveNew = (Button) rootView.findViewById(R.id.btnSaveAsNew);
        btnSaveAsDraft = (Button) rootView.findViewById(R.id.btnSaveAsDraft);
        btnCarePlan = (Button) rootView.findViewById(R.id.btnCarePlan);
        imgInfo = rootView.findViewById(R.id.info_rangeChart);


        // Lets the spinner report its activation to onCSpinnerActivated, which rebuilds the
        // adapter.
        spinNextReviewBy.listener = this;


        // initData runs before bindData, so a new entry gets now as its assessment date while
        // bindData overwrites it with the record's date.
        initData();

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        nextReviewImageView.setOnClickListener(onNextReviewDateClickListener);
        imgInfo.setOnClickListener(rangeListener);
        bindData();// loading previous data
        // The radio rows are built after bindData because, in view mode, they pre-check the button
        // whose index equals the stored score.
        createWorkRadioButtons();
        createSocialLifeRadioButtons();
        createFamilyLifeRadioButtons();
        // Group listeners are attached only after the rows are built, so pre-checking buttons
        // during the build triggers none of them.
        radioGroupWork.setOnCheckedChangeListener(workChangeListener);
        radioGroupSocialLife.setOnCheckedChangeListener(socialLifeChangeListener);
        radioGroupFamilyLife.setOnCheckedChangeListener(familyLifeChangeListener);

        btnSave.setOnClickListener(saveListener);
        btnHistory.setOnClickListener(historyListener);
        btnSaveNew.setOnClickListener(saveNewListener);
        btnSaveAsDraft.setOnClickListener(saveDraftListener);
        btnCarePlan.setOnClickListener(btnCareplanListener);
        handlePermission();
        // Starts the user list load. Its result arrives later in onResponse and onParse, which
        // fill and select the reviewer spinner.
        loadUserData();
        return rootView;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"), true);
    }

    Button.OnClickListener saveListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Permission is checked again at click time, even though handlePermission already set
            // the button's state from the same permission.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            isDraft = false;
            saveData();
        }
    };

    Button.OnClickListener historyListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            showHistory();
        }
    };

    Button.OnClickListener saveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }

            // Switches a viewed record into entry mode without changing mIsNewEntryMode.
            // clearCheck fires the group listeners with -1, which matches no child, so the three
            // score fields are reset to unpicked here.
            btnSaveNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveAsDraft.setVisibility(View.VISIBLE);
            radioGroupWork.clearCheck();
            radioGroupFamilyLife.clearCheck();
            radioGroupSocialLife.clearCheck();
            WorkScore = -1;
            socialLifeScore = -1;
            FamilyLifeScore = -1;
        }
    };

    Button.OnClickListener saveDraftListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {


            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            isDraft = true;
            saveData();
        }
    };
    Button.OnClickListener btnCareplanListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getLifecycleActivity(), CarePlanActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            intent.putExtra("WebMenuCode", DataHelperMenu.ResidentAssignedFormsCode.SHEEHANDISABILITY);
            // assessmentID is the opened record's id, or 0 for a new entry until a save succeeds in
            // this fragment, and is cut down to int for the extra.
            intent.putExtra("ASSESSMENT_RECORD_ID", (int) assessmentID);

            startActivity(intent);
        }
    };

    Button.OnClickListener rangeListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without range data the info icon does nothing.
            if (rangeList == null)
                return;

            DisabilityScaleScoreRangeDialog.newInstance(rangeList)
                    .show(getLifecycleActivity().getSupportFragmentManager(), DisabilityScaleHistoryDialog.TAG);

        }
    };


    RadioGroup.OnCheckedChangeListener workChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int value) {

            // value is the newly checked id. The loop keeps only that child checked and stores its
            // position as the score, so checking the fourth button gives WorkScore 3.
            for (int a = 0; a < radioGroupWork.getChildCount(); a++) {
                RadioButton nextReviewRadioButton = (RadioButton) radioGroupWork.getChildAt(a);
                if (nextReviewRadioButton.getId() == value) {
                    nextReviewRadioButton.setChecked(true);
                    nextReviewRadioButton.invalidate();
                    radioGroupWork.invalidate();
                    String selectedValue = nextReviewRadioButton.getText().toString();
                    WorkScore = a;

                    showTotalScore();
                } else {
                    nextReviewRadioButton.setChecked(false);
                }
            }
        }
    };
    int iSocial = 0;
    RadioGroup.OnCheckedChangeListener socialLifeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int value) {

            for (int a = 0; a < radioGroupSocialLife.getChildCount(); a++) {
                RadioButton nextReviewRadioButton = (RadioButton) radioGroupSocialLife.getChildAt(a);
                if (nextReviewRadioButton.getId() == value) {
                    nextReviewRadioButton.setChecked(true);
                    nextReviewRadioButton.invalidate();
                    radioGroupSocialLife.invalidate();
                    socialLifeScore = a;

                    showTotalScore();
                } else {
                    nextReviewRadioButton.setChecked(false);
                }
            }
        }
    };


    RadioGroup.OnCheckedChangeListener familyLifeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int value) {

            for (int a = 0; a < radioGroupFamilyLife.getChildCount(); a++) {
                RadioButton nextReviewRadioButton = (RadioButton) radioGroupFamilyLife.getChildAt(a);
                if (nextReviewRadioButton.getId() == value) {
                    nextReviewRadioButton.setChecked(true);
                    nextReviewRadioButton.invalidate();
                    radioGroupFamilyLife.invalidate();
                    FamilyLifeScore = a;
                    showTotalScore();
                } else {
                    nextReviewRadioButton.setChecked(false);
                }
            }
        }
    };

    /**
     * Every generated radio button gets this click listener. The tag set when the rows are built
     * (Work, Social or Family) picks the group, and the clicked view's id is matched against the
     * children to get the index. A tag matching none of the three does nothing, so these strings
     * must stay equal to the ones set in the create methods.
     */
    View.OnClickListener rdoButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

              if ("Work".equalsIgnoreCase(view.getTag().toString())) {
                  for (int a = 0; a < radioGroupWork.getChildCount(); a++) {
                      RadioButton nextReviewRadioButton = (RadioButton) radioGroupWork.getChildAt(a);
                      if (nextReviewRadioButton.getId() == view.getId()) {
                          nextReviewRadioButton.setChecked(true);
                          WorkScore = a;
                          showTotalScore();
                      } else {
                          nextReviewRadioButton.setChecked(false);
                      }
                  }
              }else if ("Social".equalsIgnoreCase(view.getTag().toString())) {
                  for (int a = 0; a < radioGroupSocialLife.getChildCount(); a++) {
                      RadioButton nextReviewRadioButton = (RadioButton) radioGroupSocialLife.getChildAt(a);
                      if (nextReviewRadioButton.getId() == view.getId()) {
                          nextReviewRadioButton.setChecked(true);
                          socialLifeScore = a;
                          showTotalScore();
                      } else {
                          nextReviewRadioButton.setChecked(false);
                      }
                  }
              }else if ("Family".equalsIgnoreCase(view.getTag().toString())) {
                  for (int a = 0; a < radioGroupFamilyLife.getChildCount(); a++) {
                      RadioButton nextReviewRadioButton = (RadioButton) radioGroupFamilyLife.getChildAt(a);
                      if (nextReviewRadioButton.getId() == view.getId()) {
                          nextReviewRadioButton.setChecked(true);
                          FamilyLifeScore = a;
                          showTotalScore();
                      } else {
                          nextReviewRadioButton.setChecked(false);
                      }
                  }
              }
        }
    };

    /**
     * Sums the three scores and shows the total with its risk level; for example, 3 + 5 + 2 gives
     * 10. It runs after each pick, so a group not yet picked still adds its -1. saveData
     * recomputes the sum only after validation.
     */
    void showTotalScore(){
        totalScore=WorkScore+socialLifeScore+FamilyLifeScore;
        txtviewTotalScore.setText(CommonFunctions.convertToString(totalScore));
        txtviewLevelOfRisk.setText(DisabilityScaleListFragment.getLevelOfRisk(totalScore));
    }

    /**
     * Called after a successful save to reload the resident's disability data, with this fragment
     * as the listener.
     */
    public void loadData(boolean showLoading){
        showProgressIndicator();
        WSHDisabilityScale.getInstance().loadDisabilityGetData(getLifecycleActivity(), this, showLoading, theResident);
    }


    /**
     * Adds 11 equally weighted buttons, indexes 0 to 10, to the work group. In view mode the one
     * matching listData.WorkScore is pre-checked. A stored score outside 0 to 10 checks none, but
     * WorkScore keeps the value bindData gave it.
     */
    void createWorkRadioButtons(){
        for (int a=0;a<= 10; a++){
            RadioButton rdbtn = new RadioButton(getLifecycleActivity());
            rdbtn.setLayoutParams(new android.widget.RadioGroup.LayoutParams(
                    android.widget.RadioGroup.LayoutParams.MATCH_PARENT,
                    android.widget.RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            rdbtn.setText("");
            if (mIsNewEntryMode == false){
                if (a==listData.WorkScore){
                    rdbtn.setChecked(true);
                    WorkScore=a;
                }
            }
            rdbtn.setTag("Work");
            rdbtn.setOnClickListener(rdoButtonClickListener);

            radioGroupWork.addView(rdbtn);
        }
        radioGroupWork.invalidate();
    }

    /**
     * Same build as the work row, with tag Social and pre-checking by listData.SocialLifeScore.
     */
    void createSocialLifeRadioButtons(){
        for (int a=0;a<= 10; a++){
            RadioButton rdbtn = new RadioButton(getLifecycleActivity());
            rdbtn.setLayoutParams(new android.widget.RadioGroup.LayoutParams(
                    android.widget.RadioGroup.LayoutParams.MATCH_PARENT,
                    android.widget.RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            rdbtn.setText("");
            if (mIsNewEntryMode == false){
                if (a==listData.SocialLifeScore){
                    rdbtn.setChecked(true);
                    socialLifeScore=a;
                }
            }
            rdbtn.setTag("Social");
            rdbtn.setOnClickListener(rdoButtonClickListener);
            radioGroupSocialLife.addView(rdbtn);
        }
        radioGroupSocialLife.invalidate();
    }

    /**
     * Same build as the work row, with tag Family and pre-checking by listData.FamilyLifeScore.
     */
    void createFamilyLifeRadioButtons(){
        for (int a=0;a<= 10; a++){
            RadioButton rdbtn = new RadioButton(getLifecycleActivity());
            rdbtn.setLayoutParams(new android.widget.RadioGroup.LayoutParams(
                    android.widget.RadioGroup.LayoutParams.MATCH_PARENT,
                    android.widget.RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            rdbtn.setText("");
            if (mIsNewEntryMode == false){
                if (a==listData.FamilyLifeScore){
                    rdbtn.setChecked(true);
                    FamilyLifeScore=a;
                }
            }
            rdbtn.setTag("Family");
            rdbtn.setOnClickListener(rdoButtonClickListener);
            radioGroupFamilyLife.addView(rdbtn);
        }
        radioGroupSocialLife.invalidate();
    }

    /**
     * In new-entry mode this only sets button visibility: save and draft are shown, save-new and
     * care plan hidden. Otherwise it copies the record's dates, scores, days, checkbox and
     * reviewer into the form.
     */
    public void bindData(){
        if (mIsNewEntryMode) {
            btnSave.setVisibility(View.VISIBLE);
            btnSaveAsDraft.setVisibility(View.VISIBLE);
            btnSaveNew.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.GONE);

        }else{
            mCalSelectedDate = CommonUtils.convertServerDateTimeStringToCalendar(listData.DateOfAssessment);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(mCalSelectedDate, CommonFunctions.getUserDateTimeFormat()));
            WorkScore=listData.WorkScore;
            socialLifeScore =listData.SocialLifeScore;
            FamilyLifeScore=listData.FamilyLifeScore;
            assessmentID=listData.SheehanDisabilityID;


            edtDaysLost.setText(CommonFunctions.convertToString(listData.DaysLost));
            edtDaysUnproductive.setText(CommonFunctions.convertToString(listData.DaysUnproductive));
            mCalNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(listData.NextReviewDate);
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(mCalNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
           // Shows the record's stored TotalScore with a colon prefix, while the risk level below
           // is computed from the three scores.
           txtviewTotalScore.setText(" : "+CommonFunctions.convertToString(listData.TotalScore));
            txtviewLevelOfRisk.setText(DisabilityScaleListFragment.getLevelOfRisk(WorkScore+socialLifeScore+FamilyLifeScore));
            // IsChecked and ActiveStatus are called on directly, so the record must carry both
            // values.
            if(listData.IsChecked.equalsIgnoreCase("Y")) {
                workCheckbox.setChecked(true);
            }else{
                workCheckbox.setChecked(false);
            }
            if (mIsNewEntryMode==false) {
                btnSave.setVisibility(View.GONE);
                btnSaveAsDraft.setVisibility(View.GONE);
                btnSaveNew.setVisibility(View.VISIBLE);
                btnCarePlan.setVisibility(View.GONE);
            }
            // S is the status saveData writes for a draft. A draft reopens with the save, draft
            // and care plan buttons; any other status leaves only save-new.
            if(listData.ActiveStatus.equalsIgnoreCase("S")) {
                //draft
                btnSave.setVisibility(View.VISIBLE);
                btnSaveAsDraft.setVisibility(View.VISIBLE);
                btnSaveNew.setVisibility(View.GONE);
                btnCarePlan.setVisibility(View.VISIBLE);
            }
            // The call here usually finds no user list yet and returns. mNextReviewBy keeps the id
            // so that onParse can select it once the users arrive.
            if (listData != null) {
                mNextReviewBy = listData.NextReviewBy;
                selectNextReviewBy(listData.NextReviewBy);
            }

        }




    }

    /**
     * Both start at now. mCalNextReviewDate changes through bindData, a picked date or a chosen
     * review option, and it is the value sent on save.
     */
    private Calendar mCalAssessmentDateTime = Calendar.getInstance();
    private Calendar mCalNextReviewDate = Calendar.getInstance();
    void initData(){
        mCalSelectedDate = Calendar.getInstance();
        calTakenDateTime = mCalSelectedDate;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(mCalSelectedDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Builds the request from the score fields, the checkbox, the day fields, both calendars and
     * the reviewer spinner's selected value, then sends it as request 326. The reply comes back to
     * onJSONResponse or onJSONError.
     */
    public void saveData(){
        if(!validateData())
            return;
        // Recomputed after validation, when none of the scores is still -1.
        totalScore=WorkScore+socialLifeScore+FamilyLifeScore;
        showProgressIndicator();

        SDMDisabilityScale.SDMDisabilityScaleSave request = new SDMDisabilityScale.SDMDisabilityScaleSave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.assessmentDate = CommonUtils.converClienttoServer(mCalSelectedDate);
        request.WorkScore = WorkScore;
        request.SocialLifeScore = socialLifeScore;
        request.FamilyLifeScore = FamilyLifeScore;
        if( workCheckbox.isChecked()) {
            request.IsChecked = "Y";
        }else{
            request.IsChecked = "N";
        }
        if (isDraft){
            request.ActiveStatus = "S";
        }else{
            request.ActiveStatus = "Y";
        }
        request.IsCarePlan = "N";
        // Both day fields are known to be non-blank here, because validateData checked them.
        request.DaysLost =  CommonFunctions.getIntValue(edtDaysLost.getText().toString());
        request.DaysUnproductive =  CommonFunctions.getIntValue(edtDaysUnproductive.getText().toString());
        request.NextReviewDate = CommonUtils.converClienttoServer(mCalNextReviewDate);
        request.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));

        JSONWebService.doSaveDisabilityScaleDetails(326, this, request );
    }

    public void showHistory(){
    }

    /**
     * Checks in this order: reviewer spinner active, each score picked, both day fields non-blank
     * after trimming, next review text non-empty, and the assessment date accepted by
     * isAssessmentDateValid. The first failure shows a toast and returns false.
     */
    boolean validateData(){
        if (!spinNextReviewBy.isActivated) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }
        if(WorkScore==-1) {
            String message = "Group work not selected";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(socialLifeScore==-1) {
            String message = "social not selected";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(FamilyLifeScore==-1) {
            String message = "family not selected";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(edtDaysLost.getText().toString().trim().length()==0) {
            String message = "Enter Days Lost";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(edtDaysUnproductive.getText().toString().trim().length()==0) {
            String message = "Enter Days Unproductive";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Checks the shown text rather than the calendar, since mCalNextReviewDate always holds a
        // value from the start.
        if(nextreview_edit_text.getText().toString().length()==0) {
            String message = "Please enter next review date";
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean isassessmentValid = CommonFunctions.isAssessmentDateValid(mCalSelectedDate);
        if (!isassessmentValid) {
            String message = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        return true;
    }
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
        // Drops replies that arrive after the fragment has left its activity, since the code below
        // uses both the views and the activity.
        if(!isAdded())
            return;
        hideProgressIndicator();
        if (null != responseStatus && responseStatus.isSuccess()) {
            // A reply for 325 is parsed and cached. Nothing in the form is changed from it.
            if (requestCode == 325) {
                Gson gson = new Gson();
                SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate result = gson.fromJson(jsonString, SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate.class);
                if (null == jsonString || null == result.Result || !result.Status.isSuccess())
                    return;
                // Cache this webservice response
                WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, requestCode, theResident, "0", false);
            } else if (requestCode == 326) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong result = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                // A positive Result is taken as the saved record's id. Zero or less shows a
                // failure toast and leaves the buttons as they were.
                if(result.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadData(true);

                    // A draft stays editable and gains the care plan button. A final save hides
                    // both save buttons and leaves save-new and care plan.
                    if(isDraft){
                        btnSaveAsDraft.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.VISIBLE);
                        btnCarePlan.setVisibility(View.VISIBLE);
                    } else {
                        btnSaveAsDraft.setVisibility(View.GONE);
                        btnSave.setVisibility(View.GONE);
                        btnCarePlan.setVisibility(View.VISIBLE);
                        btnSaveNew.setVisibility(View.VISIBLE);
                    }
                    // Storing the id lets the care plan button send this record after the save.
                    assessmentID=result.Result;
                } else {
                    Toast.makeText(getLifecycleActivity(), "Save failed.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus RespStatus, int requestCode, MobiException ex) {
        // The progress indicator is hidden and a failed save is reported; button states stay as
        // they were before the save.
        hideProgressIndicator();
        Log.d("coming","coming");
        if (requestCode == 326 && isAdded())
            Toast.makeText(getLifecycleActivity(), "Save failed.", Toast.LENGTH_SHORT).show();
    }

    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens at mCalAssessmentDateTime, which changes only when a date is picked
            // here. For an opened record it therefore starts at now, not at the record's date.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.label_assessmentdate), mCalAssessmentDateTime);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date), mCalNextReviewDate);
        }
    };

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String actionTag) {
        // Both calendars take the picked value. Saving and the next review calculation use
        // mCalSelectedDate.
        if (actionTag.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            // Changing the assessment date does not recompute the next review date; only choosing
            // a review option does.
            mCalAssessmentDateTime = selectedDateTime;
            mCalSelectedDate = selectedDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        } else if (actionTag.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)) {
            mCalNextReviewDate = selectedDateTime;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {

    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject responseObject, SoapPrimitive responseSoapPrimitive, String responseString, int requestCode) {
        if(!isAdded())
            return;
        // Only the branch user list reply is handled. It is given to ParserGetUserListRecord, with
        // this fragment as its listener.
        if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {
            if (responseStatus != null) {
                if (responseObject != null) {

                    new ParserGetUserListRecord(responseObject, requestCode, this).execute();

                }
            }

        }

    }
    @Override
    public void onError(int requestCode, MobiException ex) {

    }
    @Override
    public void onParse(int requestCode, Response result) {
        if(!isAdded())
            return;

        // Stores the users, rebuilds the spinner adapter and reselects the reviewer that bindData
        // saved. -1 means no reviewer was stored.
        if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == requestCode && result != null) {
            ResponseGetUserListRecord responseModelGetUserListRecord = (ResponseGetUserListRecord) result;
            if (null != responseModelGetUserListRecord) {
                userList = responseModelGetUserListRecord.getListUsers();
                bindNextReviewBy();
                if (mNextReviewBy > -1)
                    selectNextReviewBy(mNextReviewBy);
            }
        }
    }
    @Override
    public void onCSpinnerActivated(CSpinner theSpinner) {
    // Rebuilding passes the spinner's current isActivated flag on to the new adapter.
    if (theSpinner == (spinNextReviewBy))
            bindNextReviewBy();
    }

    ArrayList<User> userList;
    int mNextReviewBy = -1;
    private void loadUserData() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    SpinnerSimpleTextAdapter spinnerAdapter;
    void bindNextReviewBy() {
        // Does nothing until the users have loaded. Each later call builds a fresh adapter from
        // the whole user list.
        if (userList == null)
            return;
        SpinnerHelper sh = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> sptdnextstep = sh.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), sptdnextstep, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }
    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            handleNextReviewTypeChanged();
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    void handleNextReviewTypeChanged(){
        // Any exception goes to ExceptionHelper and leaves the date as it was. An example is
        // calling toString when no option is selected.
        try {
            String selectedOption = nextreviewoption_spinner_view.getSelectedItem().toString();
            // The interval counts from mCalSelectedDate, the assessment date of the form. A null
            // result leaves the current next review date as it was.
            Calendar calculatedDate = CalculationCalendar.calcNextReview(mCalSelectedDate, selectedOption);
            if (calculatedDate == null)
                return;
            mCalNextReviewDate = calculatedDate;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(mCalNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Tries to build the adapter first. If the users are still missing it returns, and the
     * selection is left to onParse. A user's position in userList is used as the spinner index, so
     * the adapter list must keep userList's order.
     */
    void selectNextReviewBy(int selectedUserID) {
        if (spinnerAdapter == null)
            bindNextReviewBy();
        if (userList == null || spinnerAdapter == null)
            return;

        int startindex = 0;
        try {
            for (int a = startindex; a < userList.size(); a++) {
                User uls = userList.get(a);

                // UserID comes from the user map as a string. A missing or non-numeric value
                // throws, is logged, and ends the search with nothing selected; the first match
                // stops the loop.
                int userID = Integer.valueOf(uls.getMapUser().get("UserID"));
                if (selectedUserID == userID) {
                    spinNextReviewBy.selectByIndex(a);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }
}
