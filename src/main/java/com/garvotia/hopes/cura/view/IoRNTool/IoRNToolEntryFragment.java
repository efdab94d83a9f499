/*
 * Edits one resident assessment of eleven multiple-choice questions, scores it as options are
 * picked, and saves it to the server as either a draft or a final record. onCreate reads the
 * arguments packed by newInstance. onCreateView then wires the widgets, applies the add permission
 * to the save buttons and fills the form from an existing record. Every option click goes through
 * onClick, which stores the option number and its score, re-sums the affected section and calls
 * calculateIoRNGroup to show a group letter and weight. The save buttons flow through
 * checkValidDate and isValidData into saveData, and onJSONResponse stores the returned record id
 * and switches which buttons are visible.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the single click listener for every option and action button, and as the JSON callback
 * target of the save request started in saveData. The button set shown (save, draft, clear, save
 * new, care plan) always reflects one of three states: a new form, an open draft, or a record
 * saved as final.
 */
public class IoRNToolEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static String TAG = "IoRNToolEntryFragment";

    RelativeLayout draftLayout;
    TextView draftInfo;
    Button assessmentDate;
    Spinner nextReviewBy;
    Button nextReviewDate;
    Spinner period;
    Button close, clear, saveDraft, saveNew, save, carePlan;

    /**
     * Questions 1 to 5 have three options and questions 6 to 11 have five. Each option is a
     * separate field, and onClick unchecks its siblings by hand so that only one option per
     * question stays checked.
     */
    RadioButton q1O1, q1O2, q1O3;
    RadioButton q2O1, q2O2, q2O3;
    RadioButton q3O1, q3O2, q3O3;
    RadioButton q4O1, q4O2, q4O3;
    RadioButton q5O1, q5O2, q5O3;
    RadioButton q6O1, q6O2, q6O3, q6O4, q6O5;
    RadioButton q7O1, q7O2, q7O3, q7O4, q7O5;
    RadioButton q8O1, q8O2, q8O3, q8O4, q8O5;
    RadioButton q9O1, q9O2, q9O3, q9O4, q9O5;
    RadioButton q10O1, q10O2, q10O3, q10O4, q10O5;
    RadioButton q11O1, q11O2, q11O3, q11O4, q11O5;
    /**
     * These text views show the section totals, the continence-derived algorithm score and the
     * resulting group. Their text is rewritten by onClick and bindData and blanked by clearData.
     */
    TextView totalADLScore;
    TextView totalContinenceScore;
    TextView scoreForAlgorithm;
    TextView totalMentalHealthScore;
    TextView augementedIORNGroup;

    /**
     * Both names stay "N/A" when no stored login is found in onCreate. The display name is what
     * the draft banner shows after a draft save.
     */
    String loginUserName="N/A";
    String loginUserDisplayName="N/A";
    /**
     * Holds the last toast shown so that each validation or error path can cancel it before
     * showing a new one, which keeps messages from queuing.
     */
    Toast toast;
    PatientProfile theResident;
    /**
     * Holds the record being edited. It is null, or has a RecordID of 0 or less, when the form
     * starts empty; bindData only loads values when RecordID is greater than 0.
     */
    SDMStaffingModel.HistoryList data;
    ArrayList<User> userList;
    /**
     * Holds the list screen found in onCreate, if any. After a successful save its
     * isRefreshRequired flag is set so that it reloads.
     */
    IoRNToolListFragment mainListFragment;
    boolean isDraft;
    /**
     * The selectedQ fields hold the score of the chosen option, not its position. For example,
     * option 3 of Q6 scores 1. An unanswered question counts as 0 in every sum.
     */
    int selectedQ1= 0, selectedQ2= 0, selectedQ3= 0, selectedQ4= 0, selectedQ5= 0, selectedTotalADLScore = 0;
    int selectedQ6= 0, selectedQ7= 0, selectedTotalContinenceScore = 0;
    /**
     * Has no initializer, so it starts at 0. bindData sets it to 1 before any record is loaded,
     * which matches the algorithm score for a continence total of 0.
     */
    int selectedScoreForAlgorithm;
    int selectedQ8= 0, selectedQ9= 0, selectedQ10= 0, selectedQ11= 0, selectedTotalMentalHealthScore = 0;
    /**
     * Set only inside calculateIoRNGroup when a band matches. It is sent with the group letter in
     * saveData, and clearData does not reset it.
     */
    String groupWeight;
    /**
     * "Y" marks a final save and "S" a draft save. The value picks the validation rule in
     * isValidData and the button layout in onJSONResponse.
     */
    String saveStatus = "Y";
    /**
     * A value of 0 asks the server for a new record. Any positive value is the server id, so the
     * next save updates that record.
     */
    int recordID = 0;
    /**
     * These hold the chosen option's position (1 to 3, or 1 to 5) and are what is sent to the
     * server. A value of -1 means unanswered, which a final save rejects.
     */
    int answer1OptionNo = -1, answer2OptionNo = -1, answer3OptionNo = -1, answer4OptionNo = -1, answer5OptionNo = -1, answer6OptionNo = -1;
    int answer7OptionNo = -1, answer8OptionNo = -1, answer9OptionNo = -1, answer10OptionNo = -1, answer11OptionNo = -1;

    /**
     * Packs the resident, the reviewer list, the record and the draft flag into the fragment
     * arguments. onCreate reads them back under the same keys, so both sides must change together.
     */
    public static IoRNToolEntryFragment newInstance(PatientProfile residentProfile, SDMStaffingModel.HistoryList data, boolean isDraft, ArrayList<User> userList) {
        IoRNToolEntryFragment fragment = new IoRNToolEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", residentProfile);
        args.putSerializable("USER_LIST", userList);
        args.putSerializable("EXTRA_ARGUMENT1", data);
        args.putBoolean("EXTRA_ARGUMENT2", isDraft);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null here, which holds when the fragment is built through
        // newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        data = (SDMStaffingModel.HistoryList) getArguments().getSerializable("EXTRA_ARGUMENT1");
        isDraft = getArguments().getBoolean("EXTRA_ARGUMENT2");

        // Reads the logged-in user from shared preferences. If none is stored, the "N/A" defaults
        // remain.
        ResponseLoginUser login = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if(login != null)
        {
            loginUserName = login.getUserName();
            loginUserDisplayName = login.getUserDisplayName();
        }

        // Finds the first IoRNToolListFragment in this fragment manager so that a later save can
        // flag it for refresh. If none is present, mainListFragment stays null and the flag is
        // skipped.
        for(Fragment v :getFragmentManager().getFragments()){
            if(v instanceof IoRNToolListFragment){
                mainListFragment = (IoRNToolListFragment)v;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_adl_score_entry, container, false);
        // initView must run first because handlePermission and bindData use the views it looks up.
        // bindData runs last so that saved values override the defaults initView sets.
        initView(v);
        handlePermission();
        bindData();
        return v;
    }

    void handlePermission()
    {
        // Both the draft and the final save buttons depend on the same add permission. onClick
        // checks it again before saving.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(save, PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), true);
    }

    void initView(View v)
    {
        draftLayout = (RelativeLayout) v.findViewById(com.garvotia.hopes.cura.staging.R.id.draftLayout);
        draftInfo = (TextView) v.findViewById(com.garvotia.hopes.cura.staging.R.id.draftInfo);
        assessmentDate = (Button) v.findViewById(com.garvotia.hopes.cura.staging.R.id.assessmentDate);
        nextReviewBy = (Spinner) v.findViewById(com.garvotia.hopes.cura.staging.R.id.nextReviewBy);
        nextReviewDate = (Button) v.findViewById(com.garvotia.hopes.cura.staging.R.id.nextReviewDate);
        period = (Spinner) v.findViewById(com.garvotia.hopes.cura.staging.R.id.period);
        close = (Button) v.findViewById(com.garvotia.hopes.cura.staging.R.id.close);
        clear = (Button) v.findViewById(com.garvotia.hopes.cura.staging.R.id.clear);
        saveDraft = (Button) v.findViewById(com.garvotia.hopes.cura.staging.R.id.saveDraft);
        saveNew = (Button) v.findViewById(R.id.saveNew);
        save = (Button) v.findViewById(com.garvotia.hopes.cura.staging.R.id.save);
        carePlan = (Button) v.findViewById(com.garvotia.hopes.cura.staging.R.id.carePlan);

        q1O1 = (RadioButton) v.findViewById(R.id.q1O1);
        q1O2 = (RadioButton) v.findViewById(R.id.q1O2);
        q1O3 = (RadioButton) v.findViewById(R.id.q1O3);

        q2O1 = (RadioButton) v.findViewById(R.id.q2O1);
        q2O2 = (RadioButton) v.findViewById(R.id.q2O2);
        q2O3 = (RadioButton) v.findViewById(R.id.q2O3);

        q3O1 = (RadioButton) v.findViewById(R.id.q3O1);
        q3O2 = (RadioButton) v.findViewById(R.id.q3O2);
        q3O3 = (RadioButton) v.findViewById(R.id.q3O3);

        q4O1 = (RadioButton) v.findViewById(R.id.q4O1);
        q4O2 = (RadioButton) v.findViewById(R.id.q4O2);
        q4O3 = (RadioButton) v.findViewById(R.id.q4O3);

        q5O1 = (RadioButton) v.findViewById(R.id.q5O1);
        q5O2 = (RadioButton) v.findViewById(R.id.q5O2);
        q5O3 = (RadioButton) v.findViewById(R.id.q5O3);

        totalADLScore = (TextView) v.findViewById(R.id.totalADLScore);

        q6O1 = (RadioButton) v.findViewById(R.id.q6O1);
        q6O2 = (RadioButton) v.findViewById(R.id.q6O2);
        q6O3 = (RadioButton) v.findViewById(R.id.q6O3);
        q6O4 = (RadioButton) v.findViewById(R.id.q6O4);
        q6O5 = (RadioButton) v.findViewById(R.id.q6O5);

        q7O1 = (RadioButton) v.findViewById(R.id.q7O1);
        q7O2 = (RadioButton) v.findViewById(R.id.q7O2);
        q7O3 = (RadioButton) v.findViewById(R.id.q7O3);
        q7O4 = (RadioButton) v.findViewById(R.id.q7O4);
        q7O5 = (RadioButton) v.findViewById(R.id.q7O5);

        totalContinenceScore = (TextView) v.findViewById(R.id.totalContinenceScore);
        scoreForAlgorithm = (TextView) v.findViewById(R.id.scoreForAlgorithm);

        q8O1 = (RadioButton) v.findViewById(R.id.q8O1);
        q8O2 = (RadioButton) v.findViewById(R.id.q8O2);
        q8O3 = (RadioButton) v.findViewById(R.id.q8O3);
        q8O4 = (RadioButton) v.findViewById(R.id.q8O4);
        q8O5 = (RadioButton) v.findViewById(R.id.q8O5);

        q9O1 = (RadioButton) v.findViewById(R.id.q9O1);
        q9O2 = (RadioButton) v.findViewById(R.id.q9O2);
        q9O3 = (RadioButton) v.findViewById(R.id.q9O3);
        q9O4 = (RadioButton) v.findViewById(R.id.q9O4);
        q9O5 = (RadioButton) v.findViewById(R.id.q9O5);

        q10O1 = (RadioButton) v.findViewById(R.id.q10O1);
        q10O2 = (RadioButton) v.findViewById(R.id.q10O2);
        q10O3 = (RadioButton) v.findViewById(R.id.q10O3);
        q10O4 = (RadioButton) v.findViewById(R.id.q10O4);
        q10O5 = (RadioButton) v.findViewById(R.id.q10O5);

        q11O1 = (RadioButton) v.findViewById(R.id.q11O1);
        q11O2 = (RadioButton) v.findViewById(R.id.q11O2);
        q11O3 = (RadioButton) v.findViewById(R.id.q11O3);
        q11O4 = (RadioButton) v.findViewById(R.id.q11O4);
        q11O5 = (RadioButton) v.findViewById(R.id.q11O5);

        totalMentalHealthScore = (TextView) v.findViewById(R.id.totalMentalHealthScore);

        augementedIORNGroup = (TextView) v.findViewById(R.id.augementedIORNGroup);

        // Every option routes to the shared onClick, where the view id picks the question, the
        // option number and the score.
        q1O1.setOnClickListener(this);
        q1O2.setOnClickListener(this);
        q1O3.setOnClickListener(this);
        q2O1.setOnClickListener(this);
        q2O2.setOnClickListener(this);
        q2O3.setOnClickListener(this);
        q3O1.setOnClickListener(this);
        q3O2.setOnClickListener(this);
        q3O3.setOnClickListener(this);
        q4O1.setOnClickListener(this);
        q4O2.setOnClickListener(this);
        q4O3.setOnClickListener(this);
        q5O1.setOnClickListener(this);
        q5O2.setOnClickListener(this);
        q5O3.setOnClickListener(this);
        q6O1.setOnClickListener(this);
        q6O2.setOnClickListener(this);
        q6O3.setOnClickListener(this);
        q6O4.setOnClickListener(this);
        q6O5.setOnClickListener(this);
        q7O1.setOnClickListener(this);
        q7O2.setOnClickListener(this);
        q7O3.setOnClickListener(this);
        q7O4.setOnClickListener(this);
        q7O5.setOnClickListener(this);
        q8O1.setOnClickListener(this);
        q8O2.setOnClickListener(this);
        q8O3.setOnClickListener(this);
        q8O4.setOnClickListener(this);
        q8O5.setOnClickListener(this);
        q9O1.setOnClickListener(this);
        q9O2.setOnClickListener(this);
        q9O3.setOnClickListener(this);
        q9O4.setOnClickListener(this);
        q9O5.setOnClickListener(this);
        q10O1.setOnClickListener(this);
        q10O2.setOnClickListener(this);
        q10O3.setOnClickListener(this);
        q10O4.setOnClickListener(this);
        q10O5.setOnClickListener(this);
        q11O1.setOnClickListener(this);
        q11O2.setOnClickListener(this);
        q11O3.setOnClickListener(this);
        q11O4.setOnClickListener(this);
        q11O5.setOnClickListener(this);

        // The assessment date defaults to the current time and is stored as a Calendar in the
        // button tag. The tag, not the text, is what the period listener and saveData read.
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        // Without a reviewer list, neither the reviewer spinner nor the period spinner gets an
        // adapter, because bindNextReviewBy sets both.
        if(userList != null){
            bindNextReviewBy("");
        }

        assessmentDate.setOnClickListener(this);
        nextReviewDate.setOnClickListener(this);
        // Choosing a review period recomputes the next review date from the assessment date held
        // in the tag. For example, a period chosen after the assessment date was changed uses the
        // new date.
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String nextReviewType = period.getSelectedItem().toString();
                // Falls back to now when the assessment date tag is missing, so a next review date
                // can still be calculated.
                Calendar selectedDate = (Calendar) assessmentDate.getTag(R.string.tag_calendar);
                if(selectedDate == null)
                    selectedDate = Calendar.getInstance();

                Calendar nextReview = CalculationCalendar.calcNextReview(selectedDate, nextReviewType);
                // A null result from calcNextReview leaves the next review date and its tag as
                // they were.
                if(nextReview != null){
                    nextReviewDate.setTag(R.string.tag_calendar, nextReview);
                    nextReviewDate.setText(CommonUtils.getFormattedDate(nextReview, CommonFunctions.getUserDateFormat()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        close.setOnClickListener(this);
        clear.setOnClickListener(this);
        saveDraft.setOnClickListener(this);
        saveNew.setOnClickListener(this);
        save.setOnClickListener(this);
        carePlan.setOnClickListener(this);

        augementedIORNGroup.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opens the info dialog with the group letter stored in the label's tag. It passes
                // "" when no group has been set, since calculateIoRNGroup only writes the tag when
                // a band matches.
                IoRNToolInfoDialog.newInstance(v!=null && v.getTag()!=null?v.getTag().toString():"").show(getFragmentManager(), IoRNToolInfoDialog.TAG);
            }
        });
    }

    /**
     * Fills the reviewer spinner with a "Select" entry followed by each user's display name, and
     * selects the user whose UserName matches the given value, ignoring case. It also rebinds the
     * period spinner from the next_review_type array.
     */
    void bindNextReviewBy(String selected){
        int selectedPos = -1;
        List<String> list = new ArrayList<>();
        // The placeholder keeps spinner positions offset by one from userList indexes. saveData
        // and checkValidDate both rely on position 0 meaning no reviewer.
        list.add("Select");
        for (int i=0; i < userList.size(); i++){
            String userName = userList.get(i).getMapUser().get("UserName");
            list.add(userList.get(i).getMapUser().get("UserDisplayName")+"");

            // If several users match, the last one wins. An empty or blank value never matches, so
            // selectedPos stays -1.
            if (!Strings.isEmptyOrWhitespace(selected) && selected.equalsIgnoreCase(userName)) {
                selectedPos = i;
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        nextReviewBy.setAdapter(dataAdapter);

        // Adding 1 maps the list index to the spinner position. No match gives -1 + 1 = 0, the
        // placeholder; a match at index 2 selects position 3.
        nextReviewBy.setSelection(selectedPos + 1);

        String[] typeList = getResources().getStringArray(R.array.next_review_type);
        ArrayAdapter<String> type_dataAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_small, typeList);
        type_dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(type_dataAdapter);
    }

    @Override
    public void onClick(View v) {
        // result carries the score of the clicked option through the switch into the section
        // assignments below. Ids that are not options leave the section fields untouched.
        int result = 0;
        switch (v.getId())
        {
            // For Q1 to Q5, the score equals the option number, from 1 to 3. Five answered
            // questions therefore total between 5 and 15.
            case R.id.q1O1:
                q1O2.setChecked(false); q1O3.setChecked(false); answer1OptionNo = 1; result = 1; break;
            case R.id.q1O2:
                q1O1.setChecked(false); q1O3.setChecked(false); answer1OptionNo = 2; result = 2; break;
            case R.id.q1O3:
                q1O1.setChecked(false); q1O2.setChecked(false); answer1OptionNo = 3; result = 3; break;
            case R.id.q2O1:
                q2O2.setChecked(false); q2O3.setChecked(false); answer2OptionNo = 1; result = 1; break;
            case R.id.q2O2:
                q2O1.setChecked(false); q2O3.setChecked(false); answer2OptionNo = 2; result = 2; break;
            case R.id.q2O3:
                q2O1.setChecked(false); q2O2.setChecked(false); answer2OptionNo = 3; result = 3; break;
            case R.id.q3O1:
                q3O2.setChecked(false); q3O3.setChecked(false); answer3OptionNo = 1; result = 1; break;
            case R.id.q3O2:
                q3O1.setChecked(false); q3O3.setChecked(false); answer3OptionNo = 2; result = 2; break;
            case R.id.q3O3:
                q3O1.setChecked(false); q3O2.setChecked(false); answer3OptionNo = 3; result = 3; break;
            case R.id.q4O1:
                q4O2.setChecked(false); q4O3.setChecked(false); answer4OptionNo = 1; result = 1; break;
            case R.id.q4O2:
                q4O1.setChecked(false); q4O3.setChecked(false); answer4OptionNo = 2; result = 2; break;
            case R.id.q4O3:
                q4O1.setChecked(false); q4O2.setChecked(false); answer4OptionNo = 3; result = 3; break;
            case R.id.q5O1:
                q5O2.setChecked(false); q5O3.setChecked(false); answer5OptionNo = 1; result = 1; break;
            case R.id.q5O2:
                q5O1.setChecked(false); q5O3.setChecked(false); answer5OptionNo = 2; result = 2; break;
            case R.id.q5O3:
                q5O1.setChecked(false); q5O2.setChecked(false); answer5OptionNo = 3; result = 3; break;
            case R.id.q6O1:
                // For Q6 and Q7, options 1 to 5 score 0, 1, 1, 2, 2. The continence total
                // therefore ranges from 0 to 4.
                q6O2.setChecked(false); q6O3.setChecked(false); q6O4.setChecked(false); q6O5.setChecked(false); result = 0; answer6OptionNo = 1; break;
            case R.id.q6O2:
                q6O1.setChecked(false); q6O3.setChecked(false); q6O4.setChecked(false); q6O5.setChecked(false); answer6OptionNo = 2; result = 1; break;
            case R.id.q6O3:
                q6O1.setChecked(false); q6O2.setChecked(false); q6O4.setChecked(false); q6O5.setChecked(false); answer6OptionNo = 3; result = 1; break;
            case R.id.q6O4:
                q6O1.setChecked(false); q6O2.setChecked(false); q6O3.setChecked(false); q6O5.setChecked(false); answer6OptionNo = 4; result = 2; break;
            case R.id.q6O5:
                q6O1.setChecked(false); q6O2.setChecked(false); q6O3.setChecked(false); q6O4.setChecked(false); answer6OptionNo = 5; result = 2; break;
            case R.id.q7O1:
                q7O2.setChecked(false); q7O3.setChecked(false); q7O4.setChecked(false); q7O5.setChecked(false); answer7OptionNo = 1; result = 0; break;
            case R.id.q7O2:
                q7O1.setChecked(false); q7O3.setChecked(false); q7O4.setChecked(false); q7O5.setChecked(false); answer7OptionNo = 2; result = 1; break;
            case R.id.q7O3:
                q7O1.setChecked(false); q7O2.setChecked(false); q7O4.setChecked(false); q7O5.setChecked(false); answer7OptionNo = 3; result = 1; break;
            case R.id.q7O4:
                q7O1.setChecked(false); q7O2.setChecked(false); q7O3.setChecked(false); q7O5.setChecked(false); answer7OptionNo = 4; result = 2; break;
            case R.id.q7O5:
                q7O1.setChecked(false); q7O2.setChecked(false); q7O3.setChecked(false); q7O4.setChecked(false); answer7OptionNo = 5; result = 2; break;
            // For Q8 to Q11, option 1 scores 1 and options 2 to 5 score 2. Four answered questions
            // therefore total between 4 and 8.
            case R.id.q8O1:
                q8O2.setChecked(false); q8O3.setChecked(false); q8O4.setChecked(false); q8O5.setChecked(false); answer8OptionNo = 1; result = 1; break;
            case R.id.q8O2:
                q8O1.setChecked(false); q8O3.setChecked(false); q8O4.setChecked(false); q8O5.setChecked(false); answer8OptionNo = 2; result = 2; break;
            case R.id.q8O3:
                q8O1.setChecked(false); q8O2.setChecked(false); q8O4.setChecked(false); q8O5.setChecked(false); answer8OptionNo = 3; result = 2; break;
            case R.id.q8O4:
                q8O1.setChecked(false); q8O2.setChecked(false); q8O3.setChecked(false); q8O5.setChecked(false); answer8OptionNo = 4; result = 2; break;
            case R.id.q8O5:
                q8O1.setChecked(false); q8O2.setChecked(false); q8O3.setChecked(false); q8O4.setChecked(false); answer8OptionNo = 5; result = 2; break;
            case R.id.q9O1:
                q9O2.setChecked(false); q9O3.setChecked(false); q9O4.setChecked(false); q9O5.setChecked(false); answer9OptionNo = 1; result = 1; break;
            case R.id.q9O2:
                q9O1.setChecked(false); q9O3.setChecked(false); q9O4.setChecked(false); q9O5.setChecked(false); answer9OptionNo = 2; result = 2; break;
            case R.id.q9O3:
                q9O1.setChecked(false); q9O2.setChecked(false); q9O4.setChecked(false); q9O5.setChecked(false); answer9OptionNo = 3; result = 2; break;
            case R.id.q9O4:
                q9O1.setChecked(false); q9O2.setChecked(false); q9O3.setChecked(false); q9O5.setChecked(false); answer9OptionNo = 4; result = 2; break;
            case R.id.q9O5:
                q9O1.setChecked(false); q9O2.setChecked(false); q9O3.setChecked(false); q9O4.setChecked(false); answer9OptionNo = 5; result = 2; break;
            case R.id.q10O1:
                q10O2.setChecked(false); q10O3.setChecked(false); q10O4.setChecked(false); q10O5.setChecked(false); answer10OptionNo = 1; result = 1; break;
            case R.id.q10O2:
                q10O1.setChecked(false); q10O3.setChecked(false); q10O4.setChecked(false); q10O5.setChecked(false); answer10OptionNo = 2; result = 2; break;
            case R.id.q10O3:
                q10O1.setChecked(false); q10O2.setChecked(false); q10O4.setChecked(false); q10O5.setChecked(false); answer10OptionNo = 3; result = 2; break;
            case R.id.q10O4:
                q10O1.setChecked(false); q10O2.setChecked(false); q10O3.setChecked(false); q10O5.setChecked(false); answer10OptionNo = 4; result = 2; break;
            case R.id.q10O5:
                q10O1.setChecked(false); q10O2.setChecked(false); q10O3.setChecked(false); q10O4.setChecked(false); answer10OptionNo = 5; result = 2; break;
            case R.id.q11O1:
                q11O2.setChecked(false); q11O3.setChecked(false); q11O4.setChecked(false); q11O5.setChecked(false); answer11OptionNo = 1; result = 1; break;
            case R.id.q11O2:
                q11O1.setChecked(false); q11O3.setChecked(false); q11O4.setChecked(false); q11O5.setChecked(false); answer11OptionNo = 2; result = 2; break;
            case R.id.q11O3:
                q11O1.setChecked(false); q11O2.setChecked(false); q11O4.setChecked(false); q11O5.setChecked(false); answer11OptionNo = 3; result = 2; break;
            case R.id.q11O4:
                q11O1.setChecked(false); q11O2.setChecked(false); q11O3.setChecked(false); q11O5.setChecked(false); answer11OptionNo = 4; result = 2; break;
            case R.id.q11O5:
                q11O1.setChecked(false); q11O2.setChecked(false); q11O3.setChecked(false); q11O4.setChecked(false); answer11OptionNo = 5; result = 2; break;

            case com.garvotia.hopes.cura.staging.R.id.carePlan:
                // Opens the care plan for this resident and passes the current recordID, which is
                // the id returned by the last successful save or the id of the loaded record.
                Intent carePlanActivity = new Intent(getLifecycleActivity(), CarePlanActivity.class);
                carePlanActivity.putExtra("THE_RESIDENT", theResident);
                carePlanActivity.putExtra("WebMenuCode", DataHelperMenu.ResidentAssignedFormsCode.MN_AUGMENTED_GROUP);
                carePlanActivity.putExtra("ASSESSMENT_RECORD_ID", recordID);
                startActivity(carePlanActivity);
                break;

            case com.garvotia.hopes.cura.staging.R.id.assessmentDate:
                // The callback reads the Calendar from the tag of the view it receives and formats
                // it into the button text. Changing this date does not recompute the next review
                // date until a period is chosen again.
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                        assessmentDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                    }
                }, true);
                break;

            case com.garvotia.hopes.cura.staging.R.id.nextReviewDate:
                CommonUtils.showNextReviewDatePicker(getContext(), ((Button) v));
                break;

            case com.garvotia.hopes.cura.staging.R.id.clear:
                clearData();
                break;

            case com.garvotia.hopes.cura.staging.R.id.saveDraft:
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"))
                {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }

                // A draft save reuses the loaded record's id so that the draft overwrites it.
                // Without loaded data, recordID keeps its current value, which is either 0 or an
                // id from an earlier save.
                saveStatus = "S";
                if(data != null)
                    recordID = data.RecordID;
                checkValidDate();
                break;

            case R.id.saveNew:
                // Switches the form to enter a new record while keeping the current answers.
                doSaveNew();
                break;

            case com.garvotia.hopes.cura.staging.R.id.save:
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"))
                {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }

                // A final save follows the same path as a draft save. Only the status differs, and
                // that status makes isValidData require all eleven answers.
                saveStatus = "Y";
                if(data != null)
                    recordID = data.RecordID;
                checkValidDate();
                break;

            case com.garvotia.hopes.cura.staging.R.id.close:
                getLifecycleActivity().onBackPressed();
                break;

            default:
                // Ids that no case handles get -1, but none of the section checks below match such
                // ids, so no score changes. calculateIoRNGroup still runs.
                result = -1;
        }

        // The ADL total is only recomputed when a Q1 to Q5 option is clicked. For example,
        // choosing options 2, 3, 1, 2, 2 gives 2+3+1+2+2 = 10.
        if(v.getId() == R.id.q1O1 || v.getId() == R.id.q1O2 || v.getId() == R.id.q1O3)
            selectedQ1 = result;
        else if(v.getId() == R.id.q2O1 || v.getId() == R.id.q2O2 || v.getId() == R.id.q2O3)
            selectedQ2 = result;
        else if(v.getId() == R.id.q3O1 || v.getId() == R.id.q3O2 || v.getId() == R.id.q3O3)
            selectedQ3 = result;
        else if(v.getId() == R.id.q4O1 || v.getId() == R.id.q4O2 || v.getId() == R.id.q4O3)
            selectedQ4 = result;
        else if(v.getId() == R.id.q5O1 || v.getId() == R.id.q5O2 || v.getId() == R.id.q5O3)
            selectedQ5 = result;
        if(v.getId() == R.id.q1O1 || v.getId() == R.id.q1O2 || v.getId() == R.id.q1O3 || v.getId() == R.id.q2O1 || v.getId() == R.id.q2O2 ||
                v.getId() == R.id.q2O3 || v.getId() == R.id.q3O1 || v.getId() == R.id.q3O2 || v.getId() == R.id.q3O3 || v.getId() == R.id.q4O1 ||
                v.getId() == R.id.q4O2 || v.getId() == R.id.q4O3 || v.getId() == R.id.q5O1 || v.getId() == R.id.q5O2 || v.getId() == R.id.q5O3)
        {
            selectedTotalADLScore = selectedQ1 + selectedQ2 + selectedQ3 + selectedQ4 + selectedQ5;
            totalADLScore.setText(CommonUtils.convertString(selectedTotalADLScore));
        }

        // Q6 and Q7 feed the continence total, which then sets the algorithm score used by the
        // highest ADL band.
        if(v.getId() == R.id.q6O1 || v.getId() == R.id.q6O2 || v.getId() == R.id.q6O3 || v.getId() == R.id.q6O4 || v.getId() == R.id.q6O5)
            selectedQ6 = result;
        else if(v.getId() == R.id.q7O1 || v.getId() == R.id.q7O2 || v.getId() == R.id.q7O3 || v.getId() == R.id.q7O4 || v.getId() == R.id.q7O5)
            selectedQ7 = result;
        if(v.getId() == R.id.q6O1 || v.getId() == R.id.q6O2 || v.getId() == R.id.q6O3 || v.getId() == R.id.q6O4 || v.getId() == R.id.q6O5 ||
                v.getId() == R.id.q7O1 || v.getId() == R.id.q7O2 || v.getId() == R.id.q7O3 || v.getId() == R.id.q7O4 || v.getId() == R.id.q7O5) {
            selectedTotalContinenceScore = selectedQ6 + selectedQ7;
            totalContinenceScore.setText(CommonUtils.convertString(selectedTotalContinenceScore));

            // The algorithm score is the continence total plus one. For example, Q6 option 4 (2)
            // plus Q7 option 2 (1) gives a total of 3 and an algorithm score of 4. A total of 4
            // gives 5, which leads to group H.
            switch (selectedTotalContinenceScore){
                case 0:
                    scoreForAlgorithm.setText(CommonUtils.convertString(1));
                    selectedScoreForAlgorithm = 1;
                    break;
                case 1:
                    scoreForAlgorithm.setText(CommonUtils.convertString(2));
                    selectedScoreForAlgorithm = 2;
                    break;
                case 2:
                    scoreForAlgorithm.setText(CommonUtils.convertString(3));
                    selectedScoreForAlgorithm = 3;
                    break;
                case 3:
                    scoreForAlgorithm.setText(CommonUtils.convertString(4));
                    selectedScoreForAlgorithm = 4;
                    break;
                case 4:
                    scoreForAlgorithm.setText(CommonUtils.convertString(5));
                    selectedScoreForAlgorithm = 5;
                    break;
            }
        }

        if(v.getId() == R.id.q8O1 || v.getId() == R.id.q8O2 || v.getId() == R.id.q8O3 || v.getId() == R.id.q8O4 || v.getId() == R.id.q8O5)
            selectedQ8 = result;
        else if(v.getId() == R.id.q9O1 || v.getId() == R.id.q9O2 || v.getId() == R.id.q9O3 || v.getId() == R.id.q9O4 || v.getId() == R.id.q9O5)
            selectedQ9 = result;
        else if(v.getId() == R.id.q10O1 || v.getId() == R.id.q10O2 || v.getId() == R.id.q10O3 || v.getId() == R.id.q10O4 || v.getId() == R.id.q10O5)
            selectedQ10 = result;
        else if(v.getId() == R.id.q11O1 || v.getId() == R.id.q11O2 || v.getId() == R.id.q11O3 || v.getId() == R.id.q11O4 || v.getId() == R.id.q11O5)
            selectedQ11 = result;
        // The mental health total is re-summed only when Q8 to Q11 change. With Q8 on option 1 and
        // the rest on option 2, it is 1+2+2+2 = 7.
        if(v.getId() == R.id.q8O1 || v.getId() == R.id.q8O2 || v.getId() == R.id.q8O3 || v.getId() == R.id.q8O4 ||  v.getId() == R.id.q8O5 ||
                v.getId() == R.id.q9O1 || v.getId() == R.id.q9O2 || v.getId() == R.id.q9O3 || v.getId() == R.id.q9O4 || v.getId() == R.id.q9O5 ||
                v.getId() == R.id.q10O1 || v.getId() == R.id.q10O2 || v.getId() == R.id.q10O3 || v.getId() == R.id.q10O4 || v.getId() == R.id.q10O5 ||
                v.getId() == R.id.q11O1 || v.getId() == R.id.q11O2 || v.getId() == R.id.q11O3 || v.getId() == R.id.q11O4 || v.getId() == R.id.q11O5){
            selectedTotalMentalHealthScore = selectedQ8 + selectedQ9 + selectedQ10 + selectedQ11;
            totalMentalHealthScore.setText(CommonUtils.convertString(selectedTotalMentalHealthScore));
        }

        // Runs after every click, including clicks on non-option buttons, so the group label
        // tracks the latest totals.
        calculateIoRNGroup();
    }

    /**
     * Chooses a group letter and weight from the ADL total, the mental health total and, for the
     * highest ADL band, the algorithm score. For example, an ADL of 10 with a mental total of 7
     * gives E with weight 1.89. An ADL of 12 with an algorithm score of 5 gives H with weight
     * 2.18.
     */
    void calculateIoRNGroup(){
        String groupValue = "";
        String remarks = "";

        // Totals below 5 come from unanswered Q1 to Q5 and fall into no band. Likewise, a mental
        // total below 4 means some of Q8 to Q11 are still open.
        if( (5 <= selectedTotalADLScore) && (selectedTotalADLScore <= 7) ){
            if( (4 <= selectedTotalMentalHealthScore) && (selectedTotalMentalHealthScore <= 5) ){
                groupWeight = "1.00";
                groupValue = "A";
                remarks = "A  Weight(1.00)  ";
            }else if( (6 <= selectedTotalMentalHealthScore) && (selectedTotalMentalHealthScore <= 8) ){
                groupWeight = "1.42";
                groupValue = "B";
                remarks = "B  Weight(1.42)  ";
            }
        }else if( (8 <= selectedTotalADLScore) && (selectedTotalADLScore <= 10) ){
            if( (4 == selectedTotalMentalHealthScore) ){
                groupWeight = "1.50";
                groupValue = "C";
                remarks = "C  Weight(1.50)  ";
            }else if( 5 <= selectedTotalMentalHealthScore && selectedTotalMentalHealthScore <= 6 ){
                groupWeight = "1.68";
                groupValue = "D";
                remarks = "D  Weight(1.68)  ";
            }else if( 7 <= selectedTotalMentalHealthScore && selectedTotalMentalHealthScore <= 8 ){
                groupWeight = "1.89";
                groupValue = "E";
                remarks = "E  Weight(1.89)  ";
            }
        }else if( 11 <= selectedTotalADLScore && selectedTotalADLScore <= 15 ){
            // Within the ADL range of 11 to 15, algorithm scores 1 to 4 split by mental total into
            // F (4 to 5) or G (6 to 8). A score of 5 gives H whatever the mental total is.
            if( (1 <= selectedScoreForAlgorithm) && (selectedScoreForAlgorithm <= 4) ){
                if( (4 <= selectedTotalMentalHealthScore) && (selectedTotalMentalHealthScore <= 5) ){
                    groupWeight = "2.02";
                    groupValue = "F";
                    remarks = "F  Weight(2.02)  ";
                }else if( (6 <= selectedTotalMentalHealthScore) && (selectedTotalMentalHealthScore <= 8) ){
                    groupWeight = "2.11";
                    groupValue = "G";
                    remarks = "G  Weight(2.11)  ";
                }
            }else if( (5 == selectedScoreForAlgorithm) ){
                groupWeight = "2.18";
                groupValue = "H";
                remarks = "H  Weight(2.18)  ";
            }
        }

        // When no band matches, remarks stays empty and the label and its tag are left as they
        // were.
        if(!Strings.isEmptyOrWhitespace(remarks)){
            augementedIORNGroup.setText(remarks);
            augementedIORNGroup.setTag(groupValue);
        }
    }

    /**
     * Turns the saved record into the template for a new one. The answers stay, the dates and
     * reviewer go back to their defaults, and the id goes to 0 so that the next save creates a
     * record.
     */
    void doSaveNew(){
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        if(userList != null){
            bindNextReviewBy("");
        }
        // Setting data.RecordID to 0 as well stops the save and draft handlers from copying the
        // old id back into recordID.
        recordID = 0;
        if(data != null)
            data.RecordID = 0;

        // Brings back the editing buttons and hides save new and care plan, which is the same
        // layout as a new form.
        carePlan.setVisibility(View.GONE);
        saveNew.setVisibility(View.GONE);
        saveDraft.setVisibility(View.VISIBLE);
        clear.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
    }

    /**
     * Unchecks every option and blanks every score view. Dates, the reviewer, the period, recordID
     * and groupWeight are kept.
     */
    void clearData()
    {
        q1O1.setChecked(false); q1O2.setChecked(false); q1O3.setChecked(false);
        q2O1.setChecked(false); q2O2.setChecked(false); q2O3.setChecked(false);
        q3O1.setChecked(false); q3O2.setChecked(false); q3O3.setChecked(false);
        q4O1.setChecked(false); q4O2.setChecked(false); q4O3.setChecked(false);
        q5O1.setChecked(false); q5O2.setChecked(false); q5O3.setChecked(false);
        totalADLScore.setText("");
        q6O1.setChecked(false); q6O2.setChecked(false); q6O3.setChecked(false); q6O4.setChecked(false); q6O5.setChecked(false);
        q7O1.setChecked(false); q7O2.setChecked(false); q7O3.setChecked(false); q7O4.setChecked(false); q7O5.setChecked(false);
        totalContinenceScore.setText("");
        scoreForAlgorithm.setText("");
        q8O1.setChecked(false); q8O2.setChecked(false); q8O3.setChecked(false); q8O4.setChecked(false); q8O5.setChecked(false);
        q9O1.setChecked(false); q9O2.setChecked(false); q9O3.setChecked(false); q9O4.setChecked(false); q9O5.setChecked(false);
        q10O1.setChecked(false); q10O2.setChecked(false); q10O3.setChecked(false); q10O4.setChecked(false); q10O5.setChecked(false);
        q11O1.setChecked(false); q11O2.setChecked(false); q11O3.setChecked(false); q11O4.setChecked(false); q11O5.setChecked(false);
        totalMentalHealthScore.setText("");
        augementedIORNGroup.setText("");

        // Resets every score to 0, including the algorithm score. A draft saved after this needs a
        // Q6 or Q7 answer, whereas the fresh form starts that score at 1.
        selectedQ1= 0;selectedQ2= 0;selectedQ3= 0;selectedQ4= 0;selectedQ5= 0;selectedTotalADLScore = 0;
        selectedQ6= 0;selectedQ7= 0;selectedTotalContinenceScore = 0;selectedScoreForAlgorithm = 0;
        selectedQ8= 0;selectedQ9= 0;selectedQ10= 0;selectedQ11= 0;selectedTotalMentalHealthScore = 0;
        answer1OptionNo = -1; answer2OptionNo = -1; answer3OptionNo = -1; answer4OptionNo = -1; answer5OptionNo = -1; answer6OptionNo = -1;
        answer7OptionNo = -1; answer8OptionNo = -1; answer9OptionNo = -1; answer10OptionNo = -1; answer11OptionNo = -1;
        // Clears the group tag so that saveData sends an empty group until a band matches again.
        augementedIORNGroup.setTag("");
    }

    /**
     * Runs the save path. It checks the assessment date, asks about a missing next review date or
     * reviewer, and then hands off to isValidData and saveData.
     */
    void checkValidDate()
    {
        // Cancels any toast still showing so that the message below is not queued behind it.
        if(toast != null)
            toast.cancel();

        if(assessmentDate.getTag(R.string.tag_calendar) == null)
        {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        }
        else if(nextReviewDate.getTag(R.string.tag_calendar) == null || nextReviewBy.getSelectedItemPosition() == 0 )
        {
            // Shown when the next review date or the reviewer is missing. The OK button only
            // reports which of the two is missing and does not save. The cancel button validates
            // the answers and saves without them.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.question_add_next_review));
            builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(nextReviewBy.getSelectedItemPosition() == 0 )
                    {
                        toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(nextReviewDate.getTag(R.string.tag_calendar) == null )
                    {
                        toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isValidData())
                        saveData();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else if (isValidData()) {
            // This is the path taken when both review fields are set: the data is saved once the
            // answers pass validation.
            saveData();
        }
    }

    /**
     * Returns true when the answers are enough for the current saveStatus, and shows a toast when
     * they are not. A final save ("Y") needs every option number above 0. A draft needs nonzero
     * ADL, algorithm and mental health scores, meaning at least one Q1 to Q5 answer and one Q8 to
     * Q11 answer.
     */
    boolean isValidData()
    {
        if(toast != null)
            toast.cancel();

        boolean result = false;
        if("Y".equalsIgnoreCase(saveStatus)){
            if( (answer1OptionNo > 0) && (answer2OptionNo > 0) && (answer3OptionNo > 0) &&
                    (answer4OptionNo > 0) && (answer5OptionNo > 0) &&
                    (answer6OptionNo > 0) && (answer7OptionNo > 0) &&
                    (answer8OptionNo > 0) && (answer9OptionNo > 0) &&
                    (answer10OptionNo > 0) && (answer11OptionNo > 0)){
                result = true;
            }else{
                toast = Toast.makeText(getContext(), "Please select all Answer", Toast.LENGTH_SHORT);
                toast.show();
            }
        }else if(selectedTotalADLScore == 0 || selectedScoreForAlgorithm == 0 || selectedTotalMentalHealthScore == 0) {
            toast = Toast.makeText(getContext(), "Please select an Answer", Toast.LENGTH_SHORT);
            toast.show();
        }else{
            result = true;
        }
        return result;
    }

    /**
     * Builds the save request from the resident, saveStatus, recordID, dates, reviewer, option
     * numbers, totals and group, then starts the web call. The progress indicator stays up until
     * onJSONResponse or onJSONError hides it.
     */
    void saveData()
    {
        showProgressIndicator();
        SDMStaffingModel.SDMResidentStaffingModelSave data = new SDMStaffingModel.SDMResidentStaffingModelSave(getContext());
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        data.SaveStatus = saveStatus;
        data.RecordID = recordID;

        // Reads the Calendar from the assessment date tag rather than the button text, so the
        // value sent is whatever the picker or bindData last stored.
        data.AssessmentDate = CommonUtils.converClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        // Spinner position 0 is the "Select" placeholder, so position - 1 indexes userList. No
        // reviewer sends "". The user's UserID is sent; the server answers it back as the
        // UserName, which bindNextReviewBy matches on.
        data.NextReviewBy = nextReviewBy.getSelectedItemPosition()-1 >= 0 ? userList.get(nextReviewBy.getSelectedItemPosition()-1).getMapUser().get("UserID") : "";

        // The next review date is only set when its tag holds a Calendar. Otherwise the field
        // keeps the default from the request constructor.
        if(nextReviewDate.getTag(R.string.tag_calendar)!= null)
            data.NextReviewDate = (CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar)));

        // The option numbers are sent, not the scores. An unanswered question in a draft goes out
        // as -1.
        data.Q1 = answer1OptionNo;
        data.Q2 = answer2OptionNo;
        data.Q3 = answer3OptionNo;
        data.Q4 = answer4OptionNo;
        data.Q5 = answer5OptionNo;
        data.Q6 = answer6OptionNo;
        data.Q7 = answer7OptionNo;
        data.Q8 = answer8OptionNo;
        data.Q9 = answer9OptionNo;
        data.Q10 = answer10OptionNo;
        data.Q11 = answer11OptionNo;

        data.TotalADLScore = selectedTotalADLScore;
        data.TotalContinenceScore = selectedTotalContinenceScore;
        data.ScoreForAlgorithm = selectedScoreForAlgorithm;
        data.TotalMentalScore = selectedTotalMentalHealthScore;
        // The group letter comes from the label's tag. After clearData the tag is "", so an empty
        // group is sent with the last groupWeight.
        if(augementedIORNGroup.getTag() != null){
            data.Group = augementedIORNGroup.getTag().toString();
            data.GroupWeight = groupWeight;
        }

        // The request flag 614 is matched again in onJSONResponse to recognise this save's reply.
        JSONWebService.doSaveStaffingModel(614, this, data);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int flag) {
        // Drops replies that arrive after the fragment has been detached, because the views and
        // context below are no longer usable.
        if(!isAdded())
            return;

        hideProgressIndicator();
        if((responseStatus != null) && responseStatus.isSuccess())
        {
            switch (flag)
            {
                case 614: //SDMStaffingModelSave
                    hideProgressIndicator();
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong saveRecord = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result of 0 or less is ignored without a message, and the progress
                    // indicator is already hidden.
                    if (saveRecord.Result > 0) {

                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        // Keeps the server id, cast from long to int, so that later saves and the
                        // care plan refer to this record.
                        recordID = (int) saveRecord.Result;

                        // After a final save, the form becomes read-only in effect: the editing
                        // buttons hide and save new and care plan appear.
                        if("Y".equalsIgnoreCase(saveStatus)){
                            saveDraft.setVisibility(View.GONE);
                            save.setVisibility(View.GONE);
                            clear.setVisibility(View.GONE);
                            saveNew.setVisibility(View.VISIBLE);
                            draftLayout.setVisibility(View.GONE);
                            carePlan.setVisibility(View.VISIBLE);
                        }else if("S".equalsIgnoreCase(saveStatus)){
                            // After a draft save, editing stays open and the draft banner shows
                            // the logged-in user with the current time.
                            saveDraft.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                            clear.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);
                            carePlan.setVisibility(View.GONE);
                            showDraftInfo(loginUserDisplayName, CommonUtils.convertClienttoServer(Calendar.getInstance()));
                        }

                        // Flags the list screen so that it reloads when shown again.
                        if(mainListFragment!=null)
                            mainListFragment.isRefreshRequired = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int flag, MobiException ex) {
        // Hides the progress indicator and replaces any showing toast with a retry message.
        // Nothing is retried automatically.
        if(isAdded()){
            hideProgressIndicator();
            if(toast != null)
                toast.cancel();
            toast = Toast.makeText(getContext(), "Unable to save. Please try again.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onJSONParse(int flag, Response response) {
    }


    /**
     * Sets defaults for a new form, or loads a saved record into the widgets and picks the button
     * layout from isDraft.
     */
    void bindData(){
        draftLayout.setVisibility(View.GONE);
        // A continence total of 0 maps to an algorithm score of 1, so the empty form shows that
        // value before any Q6 or Q7 answer.
        scoreForAlgorithm.setText(CommonUtils.convertString(1));
        selectedScoreForAlgorithm = 1;
        if(data != null && data.RecordID > 0) {
            recordID = data.RecordID;
            // The loaded assessment date is stored in the tag because saveData and the period
            // listener read it from there.
            Calendar assessmentDate_date = CommonUtils.convertServertoClient(data.AssessmentDate);
            Calendar nextReviewDate_date = CommonUtils.convertServertoClient(data.NextReviewDate);
            assessmentDate.setTag(R.string.tag_calendar, assessmentDate_date);
            assessmentDate.setText(CommonUtils.getFormattedDate(assessmentDate_date, CommonFunctions.getUserDateFormat()));
            // Rebinding selects the saved reviewer by matching the stored value against each
            // user's UserName. A blank value keeps the placeholder that initView set.
            if(!Strings.isEmptyOrWhitespace(data.NextReviewBy))
                bindNextReviewBy(data.NextReviewBy);
            if (nextReviewDate_date != null){
                nextReviewDate.setTag(R.string.tag_calendar, nextReviewDate_date);
                nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDate_date, CommonFunctions.getUserDateFormat()));
            }

            // A draft opens in editable form with its author and time in the banner. A final
            // record opens with only save new and care plan.
            if(isDraft){
                showDraftInfo(data.UpdatedBy, data.UpdatedDate);
                clear.setVisibility(View.VISIBLE);
                saveDraft.setVisibility(View.VISIBLE);
                saveNew.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                carePlan.setVisibility(View.GONE);
            }else{
                carePlan.setVisibility(View.VISIBLE);
                clear.setVisibility(View.GONE);
                saveDraft.setVisibility(View.GONE);
                saveNew.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            }

            // callOnClick runs the listener without checking the view, so setChecked(true) marks
            // the option and the listener then records its number and score. Values outside 1 to
            // 3, or 1 to 5, leave the question unanswered.
            switch (data.Q1){
                case 1:
                    q1O1.setChecked(true); q1O1.callOnClick();
                    break;
                case 2:
                    q1O2.setChecked(true); q1O2.callOnClick();
                    break;
                case 3:
                    q1O3.setChecked(true); q1O3.callOnClick();
                    break;
            }

            switch (data.Q2){
                case 1:
                    q2O1.setChecked(true); q2O1.callOnClick();
                    break;
                case 2:
                    q2O2.setChecked(true); q2O2.callOnClick();
                    break;
                case 3:
                    q2O3.setChecked(true); q2O3.callOnClick();
                    break;
            }

            switch (data.Q3){
                case 1:
                    q3O1.setChecked(true); q3O1.callOnClick();
                    break;
                case 2:
                    q3O2.setChecked(true); q3O2.callOnClick();
                    break;
                case 3:
                    q3O3.setChecked(true); q3O3.callOnClick();
                    break;
            }

            switch (data.Q4){
                case 1:
                    q4O1.setChecked(true); q4O1.callOnClick();
                    break;
                case 2:
                    q4O2.setChecked(true); q4O2.callOnClick();
                    break;
                case 3:
                    q4O3.setChecked(true); q4O3.callOnClick();
                    break;
            }

            switch (data.Q5){
                case 1:
                    q5O1.setChecked(true); q5O1.callOnClick();
                    break;
                case 2:
                    q5O2.setChecked(true); q5O2.callOnClick();
                    break;
                case 3:
                    q5O3.setChecked(true); q5O3.callOnClick();
                    break;
            }

            switch (data.Q6){
                case 1:
                    q6O1.setChecked(true); q6O1.callOnClick();
                    break;
                case 2:
                    q6O2.setChecked(true); q6O2.callOnClick();
                    break;
                case 3:
                    q6O3.setChecked(true); q6O3.callOnClick();
                    break;
                case 4:
                    q6O4.setChecked(true); q6O4.callOnClick();
                    break;
                case 5:
                    q6O5.setChecked(true); q6O5.callOnClick();
                    break;
            }

            switch (data.Q7){
                case 1:
                    q7O1.setChecked(true); q7O1.callOnClick();
                    break;
                case 2:
                    q7O2.setChecked(true); q7O2.callOnClick();
                    break;
                case 3:
                    q7O3.setChecked(true); q7O3.callOnClick();
                    break;
                case 4:
                    q7O4.setChecked(true); q7O4.callOnClick();
                    break;
                case 5:
                    q7O5.setChecked(true); q7O5.callOnClick();
                    break;
            }

            switch (data.Q8){
                case 1:
                    q8O1.setChecked(true); q8O1.callOnClick();
                    break;
                case 2:
                    q8O2.setChecked(true); q8O2.callOnClick();
                    break;
                case 3:
                    q8O3.setChecked(true); q8O3.callOnClick();
                    break;
                case 4:
                    q8O4.setChecked(true); q8O4.callOnClick();
                    break;
                case 5:
                    q8O5.setChecked(true); q8O5.callOnClick();
                    break;
            }


            switch (data.Q9){
                case 1:
                    q9O1.setChecked(true); q9O1.callOnClick();
                    break;
                case 2:
                    q9O2.setChecked(true); q9O2.callOnClick();
                    break;
                case 3:
                    q9O3.setChecked(true); q9O3.callOnClick();
                    break;
                case 4:
                    q9O4.setChecked(true); q9O4.callOnClick();
                    break;
                case 5:
                    q9O5.setChecked(true); q9O5.callOnClick();
                    break;
            }

            switch (data.Q10){
                case 1:
                    q10O1.setChecked(true); q10O1.callOnClick();
                    break;
                case 2:
                    q10O2.setChecked(true); q10O2.callOnClick();
                    break;
                case 3:
                    q10O3.setChecked(true); q10O3.callOnClick();
                    break;
                case 4:
                    q10O4.setChecked(true); q10O4.callOnClick();
                    break;
                case 5:
                    q10O5.setChecked(true); q10O5.callOnClick();
                    break;
            }

            switch (data.Q11){
                case 1:
                    q11O1.setChecked(true); q11O1.callOnClick();
                    break;
                case 2:
                    q11O2.setChecked(true); q11O2.callOnClick();
                    break;
                case 3:
                    q11O3.setChecked(true); q11O3.callOnClick();
                    break;
                case 4:
                    q11O4.setChecked(true); q11O4.callOnClick();
                    break;
                case 5:
                    q11O5.setChecked(true); q11O5.callOnClick();
                    break;
            }

            // Copies the stored option numbers directly, so a value such as -1 from a draft stays
            // -1 even though no option matched.
            answer1OptionNo = data.Q1;
            answer2OptionNo = data.Q2;
            answer3OptionNo = data.Q3;
            answer4OptionNo = data.Q4;
            answer5OptionNo = data.Q5;
            answer6OptionNo = data.Q6;
            answer7OptionNo = data.Q7;
            answer8OptionNo = data.Q8;
            answer9OptionNo = data.Q9;
            answer10OptionNo = data.Q10;
            answer11OptionNo = data.Q11;

            // The stored totals replace the sums that the simulated clicks just calculated, so the
            // saved scores are what is shown and re-saved.
            selectedTotalADLScore = data.TotalADLScore;
            selectedTotalContinenceScore = data.TotalContinenceScore;
            selectedScoreForAlgorithm = data.ScoreForAlgorithm;
            selectedTotalMentalHealthScore = data.TotalMentalScore;

            totalADLScore.setText(CommonUtils.convertString(selectedTotalADLScore));
            totalContinenceScore.setText(CommonUtils.convertString(selectedTotalContinenceScore));
            scoreForAlgorithm.setText(CommonUtils.convertString(selectedScoreForAlgorithm));
            totalMentalHealthScore.setText(CommonUtils.convertString(selectedTotalMentalHealthScore));

            // Recomputes the group from the stored totals so that the label and its tag match the
            // loaded record.
            calculateIoRNGroup();

        }else{
            // A new form shows the editing buttons only. The care plan button keeps its layout
            // default.
            clear.setVisibility(View.VISIBLE);
            saveDraft.setVisibility(View.VISIBLE);
            saveNew.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the draft banner with the display name looked up for the given user and the server
     * date converted to client format.
     */
    void showDraftInfo(String userName, String updatedDate){
        draftLayout.setVisibility(View.VISIBLE);
        String drafter = MobiApplication.getUserDisplayName(userName);
        String date = CommonUtils.convertServertoClientDateStr(updatedDate);
        // Falls back to " - " when no display name is found, so the banner never shows a blank
        // author.
        if(Strings.isEmptyOrWhitespace(drafter))
            drafter = " - ";

        draftInfo.setText("Drafted by "+drafter+" on "+ date);
    }
}
