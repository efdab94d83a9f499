/*
 * Android fragment for entering, editing or finishing a drafted general risk assessment for one
 * resident and sending it to the server. onCreate reads the resident, the user lists, the
 * category, hazard and likelihood lookups and an optional record from the arguments. onCreateView
 * wires the views, and bindEditData fills them when a record was passed. Picking a hazard and a
 * likelihood multiplies their scores into the rating and level badge, and the review type sets the
 * next review date from the assessment date. Save and Save Draft validate the form and build one
 * request from field state and view text, and the tag 547 callbacks update the buttons and flag
 * the list fragments for reload.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fragment is its own listener for the risk-category spinner, the date picker dialog, the save
 * web call and the next-review users dialog. Each callback writes into the fields below, and
 * saveData reads those fields back when it builds the request.
 */
public class GeneralRiskAssessment2EntryFragment extends MobiFragment implements CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, Dialog_GeneralRiskAssessmentUsersList.Dialog_GeneralRiskAssessmentUsersListListner {
    /**
     * Passed to the date picker and info dialogs as the caller tag, and used as the log tag.
     */
    public static String TAG = GeneralRiskAssessment2EntryFragment.class.getSimpleName();
    /**
     * The picker hands this action string back to onDateTimePicker1SetAction, which uses it to
     * tell the assessment date apart from the next review date.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * Return tag given to the staff picker. selectStaffsListener only fills the persons-involved
     * fields when this tag comes back.
     */
    public static final String STAFFCHOOSEFORINVOLVED = "STAFFCHOOSEFORINVOLVED";
    /**
     * Lookup lists come from the fragment arguments. The hazard and likelihood lists also back the
     * radio buttons, whose view ids are their positions in these lists.
     */
    public ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList;
    public ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    /**
     * Sent as RecordID on every save. It comes from EXTRA_ARGUMENT8 and nothing here changes it,
     * so Save As New keeps the same id.
     */
    public int mainRecordId;
    /**
     * Each entry's getMapUser map gives "UserID" and "UserDisplayName". bindNextReviewBy turns
     * these into the parallel arrays below, and the next-review users dialog is built from this
     * list.
     */
    ArrayList<User> userList; // --> user list
    /**
     * Searched by getUserDisplayName to name who last updated a drafted record.
     */
    ArrayList<UserModel> userModelList;
    CryptLib cryptLib;
    PatientProfile theResident;
    LinearLayout headerLayout;
    TextView lblLastUpdated;
    /**
     * True when the edit factory was used with a draft. It shows the "Drafted On" header and
     * decides which buttons bindEditData shows.
     */
    boolean isDraft;
    String loginUserBranch;
    EditText edtAssessmentDateTime, edtNextReviewDate;
    TextView addPersonInvolve, personInvolveNames;
    ImageView imgAssessmentDate, imgNextReviewDate;
    ImageView info, sequencyInfo, riskLegends;
    CSpinner spinNextReviewType;
    EditText riskTitle;
    CSpinner spinRiskCategory;
    TextView nextReviewBy;
    EditText riskDetail, hazardDescription, peopleAffected, controlRisk, affectedDetail, additionalControl, other;
    EditText riskRating;
    TextView riskLevel;
    CSpinner spinHazardLevel;
    CSpinner spinLikelihood;
    RadioGroup hazardLevelRadioGroup;
    /**
     * displayNames, checkedNames and userIds are parallel arrays indexed by position in userList.
     * bindNextReviewBy rebuilds them, and bindSelectedNextReviewUsers reads them to build the id
     * and name strings.
     */
    String[] displayNames;
    boolean[] checkedNames;
    String selectedIds;
    RadioGroup likelihoodRadioGroup;
    Button btnHistory, btnCancel, btnClear, btnSaveDraft, btnSaveAsNew, btnSave;
    SpinnerSimpleTextAdapter riskCategoryAdapter;
    SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm editData;
    LayoutInflater inflater;
    /**
     * Review period in days sent as ReviewPeriod. handleNextReviewTypeChanged sets it from the
     * spinner text, and 0 means no recognised type.
     */
    int ReviewPeriod;
    /**
     * Comma-joined selections. The ids are sent as NextReviewByUserIDs, and isValidData rejects
     * the save while they are empty.
     */
    String selectedNextReviewByUserNames;
    String selectedNextReviewByUserIDs;
    int[] userIds;
    /**
     * These calendars hold the real dates. The edit texts only show them formatted, and saveData
     * converts these calendars, not the text, for the server.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    /**
     * Resolved from colour resources at the end of initView. applyRiskLevel needs them set, so a
     * badge painted before then would get colour 0.
     */
    private int COLOR_DEFAULT = 0;
    private int COLOR_LOW = 0;
    private int COLOR_MEDIUM = 0;
    private int COLOR_HIGH = 0;
    /**
     * "Y" for a final save and "N" for a draft. It is set just before saveData, and onJSONResponse
     * reads it to pick the buttons shown after a successful save.
     */
    String ActiveStatus = "";
    int selectedHazardID = 0;
    int selectedLikeliHoodID = 0;
    /**
     * -1 means nothing is picked yet. The Clear button sets these to 0, and isValidData treats
     * anything up to 0 as missing.
     */
    int selectedHazardScore = -1;
    int selectedLikeLiHoodScore = -1;
    /**
     * Product of the hazard and likelihood scores. It is sent as RiskRating and drives the
     * risk-level badge.
     */
    int calculatedRating = 0;
    /**
     * Set by saveData from its argument and turned into SaveStatus, "N" for a draft and "Y"
     * otherwise.
     */
    boolean isSaveAsDraft;

    /**
     * A draft save needs add permission and a valid form. Once permission passes, the buttons are
     * switched to the Save, Save Draft layout even when validation fails and nothing is sent.
     */
    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // ActiveStatus must be set before saveData, because onJSONResponse reads it later to
            // lay out the buttons.
            if (isValidData()) {
                ActiveStatus = "N";
                saveData(true);
            }
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);

        }
    };
    /**
     * Save As New resets only the two dates through initData. The other fields keep the values of
     * the shown record, and mainRecordId is not cleared, so the next save sends the same RecordID.
     */
    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            showProgressIndicator();
            initData();
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);

            hideProgressIndicator();
        }
    };
    /**
     * Final save. It sets ActiveStatus to "Y" only after validation passes, then calls saveData
     * with isDraft false.
     */
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                ActiveStatus = "Y";
                saveData(false);
            }

        }
    };
    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the care plan screen for the same resident, passing a fixed menu code and
            // argument text.
            Intent intent = new Intent(getLifecycleActivity(), PCPActivity.class);
            intent.putExtra("THE_RESIDENT", theResident);
            intent.putExtra("WebMenuCode", DataHelperMenu.ResidentAssignedFormsCode.MN_SUICIDEASSESSMENT);
            intent.putExtra("EXTRA_ARGUMENT1", "Suicide");
            startActivity(intent);
        }
    };

    /**
     * Shows a dialog built from two layouts: a custom header view and a legends body. OK only
     * dismisses it.
     */
    View.OnClickListener riskLegendsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.view_alert_header_general_risk2_legends, null);
            builder.setCustomTitle(dialogLayout);
            builder.setView(R.layout.dialog_risk_legends);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }
    };
    View.OnClickListener sequenceInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
            String displayInfo = "Category is sorted by sequence." + " \n" + "This value can be set up from Cura Web.";
            builder.setMessage(displayInfo);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }
    };
    /**
     * Seeds the staff picker with the ids saved in the tag of personInvolveNames, so staff picked
     * earlier can be shown as selected. A blank branch id is sent as 0.
     */
    View.OnClickListener addPersonInvolveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String involvedNames = "";
            if (personInvolveNames.getTag() != null) {
                involvedNames = personInvolveNames.getTag().toString();
            }

            Dialog_SelectStaffs dialog

                    = Dialog_SelectStaffs.newInstance(
                    Strings.isEmptyOrWhitespace(loginUserBranch) ? 0 : Integer.valueOf(loginUserBranch), STAFFCHOOSEFORINVOLVED, involvedNames, "");
            // The listener is set on a static field of the dialog class, not on the instance, so
            // it stays in place after the dialog is shown.
            Dialog_SelectStaffs._listener = selectStaffsListener;
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectStaffs");
        }
    };
    /**
     * Builds the ids and the display names from availStaffList. A name comes from
     * clientDecryptedStaffName and is decrypted from StaffName with cryptLib only when that field
     * is blank.
     */
    Dialog_SelectStaffs.Dialog_SelectStaffsListener selectStaffsListener = new Dialog_SelectStaffs.Dialog_SelectStaffsListener() {
        @Override
        public void onStaffsSelected(String returnTag, ArrayList<SDMStaff.DataContractStaffDetail> availStaffList, ArrayList<SDMStaff.DataContractStaffDetail> selectedStaffsList) {
            String cachedName = null;
            String decryptedName = "";
            // A null selection leaves the current persons-involved text and tag as they are.
            if (selectedStaffsList == null)
                return;
            StringBuilder staffIds = new StringBuilder();
            // The name builder starts with a single space, so the shown text always begins with
            // one. With no staff at all the label becomes just " ".
            StringBuilder namesBuilder = new StringBuilder(" ");
            for (int i = 0; i < availStaffList.size(); i++) {
                cachedName = availStaffList.get(i).clientDecryptedStaffName;
                if (Strings.isEmptyOrWhitespace(cachedName))
                    decryptedName = cryptLib.decrypt(availStaffList.get(i).StaffName);
                else
                    decryptedName = cachedName;
                staffIds.append(availStaffList.get(i).StaffID);
                namesBuilder.append(CommonFunctions.convertToString(decryptedName));
                // The loop index never reaches the list size, so a comma follows every id and
                // every name. The name text is trimmed just below, and saveData trims the id
                // string.
                if (i != availStaffList.size()) {
                    staffIds.append(",");
                    namesBuilder.append(",");
                }
            }
            if (CommonFunctions.ifStringsSame(returnTag, STAFFCHOOSEFORINVOLVED)) {
                String last = "," ;
                 // The last character is compared with a comma and dropped if it matches. For
                 // example " Ann,Bob," is shown as " Ann,Bob".
                 if (last.equals(namesBuilder.toString().substring((namesBuilder.toString().length() - 1)))) {

                    personInvolveNames.setText(namesBuilder.toString().substring(0, namesBuilder.toString().length() - 1));

                } else {
                     personInvolveNames.setText(namesBuilder.toString());
                }
                // The tag, not the text, carries the ids, such as "12,15,". It is what saveData
                // sends as PersonsInvolvedStaff and what the next picker opens with.
                personInvolveNames.setTag(staffIds.toString());
            }
        }
    };
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.view_alert_header_general_risk2, null);
            builder.setCustomTitle(dialogLayout);
            builder.setView(R.layout.dialog_risk_level_info);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }
    };
    /**
     * Clear empties the form and the risk rating but keeps the assessment date. It resets the
     * review type spinner to its first entry, which leaves edtNextReviewDate empty.
     */
    View.OnClickListener btnClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressIndicator();
            riskTitle.setText("");
            // Clearing isActivated makes isValidData reject the save until the user touches the
            // category spinner again. The adapter is rebuilt so it shows the inactive state.
            spinRiskCategory.isActivated = false;
            bindRiskCategorySpinner();

            // On touch the spinner is marked active and rebound. Returning false lets the spinner
            // still handle the touch and open its list.
            spinRiskCategory.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    spinRiskCategory.isActivated = true;
                    bindRiskCategorySpinner();

                    return false;
                }
            });


            riskDetail.setText("");
            hazardDescription.setText("");
            selectedHazardID = 0;
            // Rebinding with -1 removes the radio buttons and adds them again unchecked. The
            // listener is set again too, so the next pick works as before.
            bindHazardLevel(-1);
            bindLikelihoodLevel(-1);
            // The scores are set to 0, not -1. Both values fail the "<= 0" checks in isValidData,
            // so a new pick is needed before saving.
            selectedHazardScore = 0;
            selectedHazardID = 0;
            selectedLikeliHoodID = 0;
            selectedLikeLiHoodScore = 0;
            peopleAffected.setText("");
            affectedDetail.setText("");
            controlRisk.setText("");
            selectedLikeliHoodID = 0;
            affectedDetail.setText("");
            other.setText("");
            additionalControl.setText("");
            riskRating.setText("");
            personInvolveNames.setText("");
            personInvolveNames.setTag("");
            calculatedRating = 0;
            // A rating of 0 matches no band, so the badge becomes blank text on COLOR_DEFAULT.
            applyRiskLevel(calculatedRating);
            nextReviewBy.setText("Select");
            selectedNextReviewByUserIDs = "";
            edtNextReviewDate.setText("");
            spinNextReviewType.setSelection(0);

            // The progress indicator stays up 500 ms after the reset, on the main thread's
            // Handler.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressIndicator();
                }
            }, 500);


        }
    };
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The current calendar goes in as the picker's start value, and the result comes back
            // through onDateTimePicker1SetAction with this action.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };
    /**
     * Does nothing when no user list was passed. Otherwise it opens the users dialog with the
     * current id string so those users show as selected, and the result arrives in
     * onUsersSelectedIds.
     */
    View.OnClickListener onNextReviewBy = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (userList != null) {
                Dialog_GeneralRiskAssessmentUsersList dialog = Dialog_GeneralRiskAssessmentUsersList.newInstance(userList, selectedNextReviewByUserIDs);

                Dialog_GeneralRiskAssessmentUsersList._listener = GeneralRiskAssessment2EntryFragment.this;
                dialog.show(getLifecycleActivity().getSupportFragmentManager(), Dialog_GeneralRiskAssessmentUsersList.TAG);
            }
        }
    };

    /**
     * Arguments for a new entry. Without EXTRA_ARGUMENT6 and EXTRA_ARGUMENT7, editData stays null
     * and isDraft stays false, so onCreateView skips bindEditData.
     */
    public GeneralRiskAssessment2EntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<UserModel> userModelList, ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList, ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList, ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList, int mainRecordId) {
        GeneralRiskAssessment2EntryFragment fragment = new GeneralRiskAssessment2EntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", userList);
        args.putSerializable("EXTRA_ARGUMENT2", userModelList);
        args.putSerializable("EXTRA_ARGUMENT3", RiskCategoryList);
        args.putSerializable("EXTRA_ARGUMENT4", HazadLevelList);
        args.putSerializable("EXTRA_ARGUMENT5", LikelihoodList);
        args.putInt("EXTRA_ARGUMENT8", mainRecordId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of this fragment for editing existing data.
     *
     * @return A new instance of fragment GeneralRiskAssessment2EntryFragment.
     */

    public GeneralRiskAssessment2EntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<UserModel> userModelList, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm editData, ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList, ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList, ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList, boolean isDraft, int mainRecordId) {
        GeneralRiskAssessment2EntryFragment fragment = new GeneralRiskAssessment2EntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", userList);
        args.putSerializable("EXTRA_ARGUMENT2", userModelList);

        args.putSerializable("EXTRA_ARGUMENT3", RiskCategoryList);
        args.putSerializable("EXTRA_ARGUMENT4", HazadLevelList);
        args.putSerializable("EXTRA_ARGUMENT5", LikelihoodList);

        // The record to edit and its draft flag. onCreateView fills the form from these when
        // editData is present.
        args.putSerializable("EXTRA_ARGUMENT6", editData);
        args.putBoolean("EXTRA_ARGUMENT7", isDraft);

        args.putInt("EXTRA_ARGUMENT8", mainRecordId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resident is read without a key check. Every other argument is optional and stays
        // null, false or 0 when missing.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
            userModelList = (ArrayList<UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT3")) {
            RiskCategoryList = (ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT4")) {
            HazadLevelList = (ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT4");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT5")) {
            LikelihoodList = (ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail>) getArguments().getSerializable("EXTRA_ARGUMENT5");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT6")) {
            editData = (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm) getArguments().getSerializable("EXTRA_ARGUMENT6");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT7")) {
            // The flag was stored with putBoolean. getSerializable still returns it as a Boolean
            // object, which is unboxed here.
            isDraft = (Boolean) getArguments().getSerializable("EXTRA_ARGUMENT7");
        }

        if (getArguments().containsKey("EXTRA_ARGUMENT8")) {
            mainRecordId = getArguments().getInt("EXTRA_ARGUMENT8", 0);
        }

        // The branch id string is kept for the staff picker and the staff request, where a blank
        // value becomes 0.
        loginUserBranch = SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID();
        // A single CryptLib object is used to decrypt staff names that come without a cached plain
        // name.
        cryptLib = CryptHelper.getCryptLibObj();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The order matters: initView must find the views before handlePermission toggles buttons
        // and bindEditData writes into the views.
        View rootView = inflater.inflate(R.layout.fragment_general_risk_assessment2_entry, container, false);
        if (getAppActionBar() != null)
            getAppActionBar().setSubtitle("");
        initView(rootView);
        handlePermission();

        if(editData != null)
        {
            // bindEditData runs after initView's defaults, so the stored values and button layout
            // win over the defaults.
            bindEditData();

            if(isDraft){

                Toast.makeText(getContext(), "Draft data", Toast.LENGTH_SHORT).show();
            }

        }
        // The review type listener is attached after bindEditData. Its selection is set without
        // the listener in place, and each change then recomputes the next review date.
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return rootView;
    }

    /**
     * Finds the views, sets the default dates, attaches every listener, builds the category
     * spinner and the two radio groups, and then loads the colours.
     */
    void initView(View rootView)
    {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        // The next review calendar starts one day after today, but its text field is left empty
        // until a date is picked or computed.
        calSelectedNextReviewDate.add(Calendar.DATE, 1);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
        // The "Drafted On" header only shows when editing a draft.
        headerLayout.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        lblLastUpdated = (TextView) rootView.findViewById(R.id.lblLastUpdated);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        // These three ids come from a different package's R class than the other views.
        imgAssessmentDate = (ImageView) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        nextReviewBy = (TextView) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.nextReviewBy);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (CSpinner) rootView.findViewById(R.id.spinNextReviewType);
        riskTitle = (EditText) rootView.findViewById(R.id.riskTitle);
        spinRiskCategory = (CSpinner) rootView.findViewById(R.id.spinRiskCategory);
        riskDetail = (EditText) rootView.findViewById(R.id.riskDetail);
        hazardDescription = (EditText) rootView.findViewById(R.id.hazardDescription);
        spinHazardLevel = (CSpinner) rootView.findViewById(R.id.spinHazardLevel);
        peopleAffected = (EditText) rootView.findViewById(R.id.peopleAffected);
        controlRisk = (EditText) rootView.findViewById(R.id.controlRisk);
        spinLikelihood = (CSpinner) rootView.findViewById(R.id.spinLikelihood);
        affectedDetail = (EditText) rootView.findViewById(R.id.affectedDetail);
        addPersonInvolve = (TextView) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.addPersonInvolve);
        personInvolveNames = (TextView) rootView.findViewById(R.id.personInvolveNames);
        other = (EditText) rootView.findViewById(R.id.other);
        additionalControl = (EditText) rootView.findViewById(R.id.additionalControl);
        riskRating = (EditText) rootView.findViewById(R.id.riskRating);
        riskLevel = (TextView) rootView.findViewById(R.id.riskLevel);
        info = (ImageView) rootView.findViewById(R.id.info);
        riskLegends = (ImageView) rootView.findViewById(R.id.riskLegends);

        sequencyInfo = (ImageView) rootView.findViewById(R.id.sequencyInfo);
        hazardLevelRadioGroup = (RadioGroup) rootView.findViewById(R.id.hazardLevelRadioGroup);
        likelihoodRadioGroup = (RadioGroup) rootView.findViewById(R.id.likelihoodRadioGroup);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnClear = (Button) rootView.findViewById(R.id.btnClear);
        btnSaveDraft = (Button) rootView.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) rootView.findViewById(R.id.btnSaveAsNew);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText("");
        // The spinner calls onCSpinnerActivated on this fragment, which rebinds the adapter.
        spinRiskCategory.listener = this;
        nextReviewBy.setOnClickListener(onNextReviewBy);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveNewListener);
        btnClear.setOnClickListener(btnClearListener);
        addPersonInvolve.setOnClickListener(addPersonInvolveListener);
         info.setOnClickListener(infoListener);
         riskLegends.setOnClickListener(riskLegendsListener);

        sequencyInfo.setOnClickListener(sequenceInfoListener);

        SpannableString spanString = new SpannableString("Select Staff");

        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);

        addPersonInvolve.setText(spanString);
        // Builds the next-review arrays with no selection. The label is then set to "Select" at
        // the end of this method.
        if (userList != null) {
            bindNextReviewBy("");
            selectedNextReviewByUserIDs = "";
        }

        bindRiskCategorySpinner();
        bindHazardLevel(-1);
        bindLikelihoodLevel(-1);
        btnSaveAsNew.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnClear.setVisibility(View.VISIBLE);

        COLOR_DEFAULT = getResources().getColor(R.color.news_less_freq);
        COLOR_LOW = getResources().getColor(R.color.green);
        COLOR_MEDIUM = getResources().getColor(R.color.orange);
        COLOR_HIGH = getResources().getColor(R.color.red);

        nextReviewBy.setText("Select");
    }
    /**
     * Save, Save As New and Save Draft are all enabled or disabled by the same add permission.
     * Each click handler also checks this permission again.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);

        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
    }

    /**
     * Fills every field from editData, picks the buttons by the draft flag, and then restores the
     * category, next reviewers, rating badge and involved staff.
     */
    void bindEditData() {
        // The assessment date and the next review date are copied into Calendars here.
        calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);
        // For a record with an update date, the header reads "Drafted On : <date>, By : <name>".
        // The name is looked up in userModelList and is empty when not found.
        String sessionDate = CommonFunctions.convertToString(editData.UpdatedDate);

        if (!CommonFunctions.isNullOrEmpty(sessionDate)) {
            sessionDate = "Drafted On : " + CommonUtils.convertServerDateTimeStringToClientString(sessionDate) + ", By : " + getUserDisplayName(editData.UpdatedBy);
            lblLastUpdated.setText(sessionDate);
        }

         riskTitle.setText(editData.RiskTitle);
        riskDetail.setText(editData.RiskDetail);
        hazardDescription.setText(editData.PotentialHazard);
        // Rebinding checks the radio whose HazardLevelID equals the stored id. The check happens
        // before the group gets its listener, so selectedHazardScore and selectedHazardID are not
        // restored here.
        bindHazardLevel(editData.HazardLevelID);

        peopleAffected.setText(editData.AffecedPeople);
        affectedDetail.setText(editData.AffectedDetail);
        controlRisk.setText(editData.MeasureRisk);
        bindLikelihoodLevel(editData.LikelihoodID);
        other.setText(editData.PersonsInvolvedOthers);

        additionalControl.setText(editData.AdditionalControl);
        // Day counts map to spinner positions: 7→1, 14→2, 30→3, 120→4, 180→5, 365→6. A null or 0
        // period picks position 0, and any other count leaves the selection as it was. Keep these
        // in step with the day counts in handleNextReviewTypeChanged.
        if (editData.ReviewPeriod == null || editData.ReviewPeriod == 0) {
            spinNextReviewType.setSelection(0, false);
        } else {
            if (editData.ReviewPeriod == 7) {
                spinNextReviewType.setSelection(1, false);

            } else if (editData.ReviewPeriod == 14) {
                spinNextReviewType.setSelection(2, false);
            } else if (editData.ReviewPeriod == 30) {
                spinNextReviewType.setSelection(3, false);
            } else if (editData.ReviewPeriod == 120) {
                spinNextReviewType.setSelection(4, false);
            } else if (editData.ReviewPeriod == 180) {
                spinNextReviewType.setSelection(5, false);
            } else if (editData.ReviewPeriod == 365) {
                spinNextReviewType.setSelection(6, false);
            }
        }

        edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(editData.DateOfAssessment));
        // The review date shown is the stored one converted to a calendar, so loading a record
        // does not recompute it.
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));


        // A draft keeps Save, Save Draft and Clear. A finished record shows only Save As New, so
        // it cannot be saved over directly.
        if (isDraft) {
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
        }else{
            btnSaveAsNew.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
        }

        selectRiskCategory(editData.RiskCategoryID);
        bindNextReviewBy(editData.NextReviewByUserIDs);
        // bindNextReviewBy already builds this from the user ids it matched. This line puts back
        // the raw stored string, including ids that match no user in the list.
        selectedNextReviewByUserIDs = editData.NextReviewByUserIDs;
        // The badge comes from the stored RiskRating, but riskRating's text and calculatedRating
        // are not filled from it here.
        applyRiskLevel(editData.RiskRating);
        bindPersonInvolveStaff(editData.PersonsInvolvedStaff);
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String action) {
        if (action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = calendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        } else if (action.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = calendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    /**
     * Rebuilds the category adapter from RiskCategoryList in list order, with each id as both
     * value and code. The spinner's isActivated flag is passed to the adapter, so it shows the
     * active or inactive state.
     */
    private void bindRiskCategorySpinner() {
        if (RiskCategoryList == null)
            return;
        ArrayList<SpinnerTextValueData> arrItemList = new ArrayList<SpinnerTextValueData>();
        for (final SDMGeneralRiskAssessment2.RiskLevelDetail rc : RiskCategoryList) {
            SpinnerTextValueData rowData = new SpinnerTextValueData();
            rowData.text = rc.RiskCategoryName;
            rowData.value = String.valueOf(rc.RiskCategoryId);
            rowData.code = String.valueOf(rc.RiskCategoryId);
            arrItemList.add(rowData);
        }

        riskCategoryAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrItemList, spinRiskCategory.isActivated);
        spinRiskCategory.setAdapter(riskCategoryAdapter);
    }

    /**
     * seleIndex is matched against HazardLevelID, not against a position, so -1 leaves every radio
     * unchecked.
     */
    private void bindHazardLevel(int seleIndex) {
        if (HazadLevelList != null) {

            hazardLevelRadioGroup.removeAllViews();
            int radioButtonID = 0;
            for (SDMGeneralRiskAssessment2.HazadLevelDetail hazardLevel : HazadLevelList) {

                RadioButton rdbtn = new RadioButton(getContext());
                // The view id is the position in HazadLevelList. The listener relies on this to
                // use checkedId as the list index.
                rdbtn.setId(radioButtonID);
                rdbtn.setPadding(0, 0, 10, 0);
                rdbtn.setText(hazardLevel.HazardLevelName + " \n(" + hazardLevel.Score + ")");
                rdbtn.setTag(radioButtonID);
                if (seleIndex == hazardLevel.HazardLevelID) {
                    rdbtn.setChecked(true);
                } else {
                    rdbtn.setChecked(false);
                }

                hazardLevelRadioGroup.addView(rdbtn);
                radioButtonID++;
            }

            // A blank score resets the score to -1, unchecks the radio and shows an alert.
            // Otherwise the score text is parsed as an integer and the rating is recalculated.
            hazardLevelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (Strings.isEmptyOrWhitespace(HazadLevelList.get(checkedId).Score)) {
                        selectedHazardScore = -1;
                        ((RadioButton) group.findViewById(checkedId)).setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                        String displayInfo = "Score value is empty. Please update from Cura Web.";
                        builder.setMessage(displayInfo);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        selectedHazardScore = Integer.valueOf(HazadLevelList.get(checkedId).Score);
                        selectedHazardID = HazadLevelList.get(checkedId).HazardLevelID;
                        calculateTotalRating();
                    }
                }
            });
        }
    }

    /**
     * Same build as bindHazardLevel, but for LikelihoodList and the likelihood fields. It matches
     * seleIndex against LikelihoodID.
     */
    private void bindLikelihoodLevel(int seleIndex) {
        if (LikelihoodList != null) {

            likelihoodRadioGroup.removeAllViews();
            int radioButtonID = 0;
            for (SDMGeneralRiskAssessment2.LikelihoodDetail lc : LikelihoodList) {
                RadioButton rdbtn = new RadioButton(getContext());
                rdbtn.setId(radioButtonID);
                rdbtn.setPadding(0, 0, 10, 0);
                rdbtn.setText(lc.LikelihoodName + " \n(" + lc.Score + ")");
                rdbtn.setTag(radioButtonID);
                if (seleIndex == lc.LikelihoodID) {
                    rdbtn.setChecked(true);
                } else {
                    rdbtn.setChecked(false);
                }
                likelihoodRadioGroup.addView(rdbtn);
                radioButtonID++;
            }

            likelihoodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId works as an index here because each radio's id was set to its
                    // position in LikelihoodList.
                    if (Strings.isEmptyOrWhitespace(LikelihoodList.get(checkedId).Score)) {
                        selectedLikeLiHoodScore = -1;
                        ((RadioButton) group.findViewById(checkedId)).setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                        String displayInfo = "Score value is empty. Please update from Cura Web.";
                        builder.setMessage(displayInfo);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        selectedLikeLiHoodScore = Integer.valueOf(LikelihoodList.get(checkedId).Score);
                        selectedLikeliHoodID = LikelihoodList.get(checkedId).LikelihoodID;
                        calculateTotalRating();
                    }
                }
            });

        }
    }

    /**
     * Example: hazard score 3 with likelihood 2 gives rating 6. A side still unpicked (-1) counts
     * as 0, so the rating stays 0 until both are chosen.
     */
    void calculateTotalRating() {
        // rating = hazard score * likelihood score

        int hs = selectedHazardScore == -1 ? 0 : selectedHazardScore;
        // When only one side is picked the rating is 0, so the badge stays blank.
        int ls = selectedLikeLiHoodScore == -1 ? 0 : selectedLikeLiHoodScore;
        calculatedRating = hs * ls;

        riskRating.setText(String.valueOf(calculatedRating));
        applyRiskLevel(calculatedRating);
    }

    /**
     * With integer scores, 3 gives Low, 4 gives Medium and 12 gives High. Any other value, such as
     * 0, 7 or 8, shows blank text on COLOR_DEFAULT.
     */
    void applyRiskLevel(int ratingValue) {
        // 1 - 3 Low, 4 - 6 Medium, 9 and above High
        if (1 <= ratingValue && ratingValue <= 3) {
            riskLevel.setText("Low  ");
            riskLevel.setBackgroundColor(COLOR_LOW);
        } else if (4 <= ratingValue && ratingValue <= 6) {
            riskLevel.setText("Medium  ");
            riskLevel.setBackgroundColor(COLOR_MEDIUM);
        } else if (9 <= ratingValue) {
            riskLevel.setText("High  ");
            riskLevel.setBackgroundColor(COLOR_HIGH);
        } else {
            riskLevel.setText("");
            riskLevel.setBackgroundColor(COLOR_DEFAULT);
        }


    }

    /**
     * Shows the names of the stored staff ids. It uses the staff list cached in a static field of
     * GeneralRiskAssessment2MainListFragment, or fetches and caches it with request tag 141 when
     * the cache is empty.
     */
    void bindPersonInvolveStaff(final ArrayList<Integer> internalList) {
        if (internalList == null || internalList.size() == 0) {
            return;
        }

        if (GeneralRiskAssessment2MainListFragment.internalStaffList != null && GeneralRiskAssessment2MainListFragment.internalStaffList.size() > 0) {
            displayPersonInvolveStaff(internalList, GeneralRiskAssessment2MainListFragment.internalStaffList);
        } else {
            // Get internal staff of the user's branch
            SDMStaff.SDMStaffGet staffListRequest = new SDMStaff.SDMStaffGet(getLifecycleActivity());
            // -1 for the staff id together with the internal staff type asks for the whole
            // internal staff list of the branch.
            staffListRequest.staffID = -1;
            staffListRequest.staffTypeID = SDMStaff.SDMStaffGet.STAFF_INTERNALSTAFF;
            // An empty branch id falls back to 0, as in the staff picker path.
            staffListRequest.branchID = Strings.isEmptyOrWhitespace(loginUserBranch) ? 0 : Integer.valueOf(loginUserBranch);
            JSONWebService.doGetStaffDetail(141, new JSONWebServiceInterface() {
                @Override
                public void onJSONResponse(ResponseStatus status, String response, int requestTag) {
                    // The reply can arrive after the fragment is detached, so views are only
                    // touched while it is still added.
                    if (!isAdded()) {
                        return;
                    }
                    if (status != null && status.isSuccess()) {
                        if (requestTag == 141) {
                            SDMStaff.SDMStaffGet.ParserGetTemplate jp = new Gson().fromJson(response, SDMStaff.SDMStaffGet.ParserGetTemplate.class);
                            // If the reply can't be parsed, nothing is cached or shown, and the
                            // tag keeps its earlier value.
                            if (jp == null || jp.Result == null) {
                                return;
                            }
                            GeneralRiskAssessment2MainListFragment.internalStaffList = jp.Result;
                            displayPersonInvolveStaff(internalList, GeneralRiskAssessment2MainListFragment.internalStaffList);
                        }
                    }
                }

                @Override
                public void onJSONParse(int requestTag, Response parsedResponse) {
                }

                @Override
                public void onJSONError(ResponseStatus errorStatus, int requestTag, MobiException exception) {
                    if (!isAdded()) {
                        return;
                    }
                    // Keep the stored staff ids so a later save does not drop them.
                    personInvolveNames.setTag(TextUtils.join(",", internalList));
                }
            }, staffListRequest, true);
        }
    }

    /**
     * The ids come out in the order of internalList, for example [12, 15] gives "12,15,", with a
     * comma after each one. Names come out in the order of internalStaffList, and ids with no
     * matching staff add no name.
     */
    void displayPersonInvolveStaff(ArrayList<Integer> internalList, ArrayList<SDMStaff.DataContractStaffDetail> internalStaffList) {

        if (internalStaffList == null)
            return;
        int tmpID = 0;
        StringBuilder staffIds = new StringBuilder();
        for (int i = 0; i < internalList.size(); i++) {
            tmpID = internalList.get(i);
            staffIds.append(tmpID);
            if (i != internalList.size()) {
                staffIds.append(",");
            }
        }
        StringBuilder namesBuilder = new StringBuilder(" ");
        String cachedName = null;
        String decryptedName = "";
        for (SDMStaff.DataContractStaffDetail staff : internalStaffList) {
            for (final Integer stafID : internalList) {
                if (stafID == staff.StaffID) {
                    cachedName = staff.clientDecryptedStaffName;
                    if (!Strings.isEmptyOrWhitespace(cachedName))
                        namesBuilder.append(cachedName + ",");
                    else {
                        decryptedName = cryptLib.decrypt(staff.StaffName);
                        namesBuilder.append(decryptedName + ",");
                    }
                }
            }
        }
        String last = "," ;
        // Drops the trailing comma from the names, so " Ann,Bob," becomes " Ann,Bob". The leading
        // space stays.
        if (last.equals(namesBuilder.toString().substring((namesBuilder.toString().length() - 1)))) {
            personInvolveNames.setText(namesBuilder.toString().substring(0, namesBuilder.toString().length() - 1));
        } else {
            personInvolveNames.setText(namesBuilder.toString());
        }
        // Keeps the ids in the tag, where the staff picker and saveData read them.
        personInvolveNames.setTag(staffIds.toString());

        return;
    }

    /**
     * Called by Save As New. It sets the assessment date to now and the next review date to one
     * day later, and shows both.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        calSelectedNextReviewDate.add(Calendar.DATE, 1);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Resets the selection, then marks the users whose UserID appears in the comma list. For
     * example "4,9" checks the entries whose ids are 4 and 9. A blank list only clears the fields
     * and leaves the label text unchanged.
     */
    void bindNextReviewBy(String loggedInUserIds) {
        if (userList == null) {
            return;
        }
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        for (int i = 0; i < userList.size(); i++) {
            String userID = userList.get(i).getMapUser().get("UserID");
            String userName = userList.get(i).getMapUser().get("UserDisplayName");

            // The ids are converted with CommonUtils.convertInteger, and each given id is compared
            // against every user, so repeated ids mark the same user only once.
            userIds[i] = CommonUtils.convertInteger(userID);

            displayNames[i] = userName + "";

            checkedNames[i] = false;
        }
        if (!Strings.isEmptyOrWhitespace(loggedInUserIds)) {
            try {
                String[] stringIds = loggedInUserIds.split(",");
                for (int i = 0; i < userIds.length; i++) {
                    for (String strId : stringIds) {
                        int id = CommonUtils.convertInteger(strId);
                        if (id == userIds[i]) {
                            checkedNames[i] = true;
                        }
                    }
                }
                bindSelectedNextReviewUsers();
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Walks the checked flags in userList order, so the ids become "4,9," and the names "Ann, Bob,
     * ". Each string is then passed to CommonUtils.removeLastString with its own separator, and
     * the label is updated.
     */
    private void bindSelectedNextReviewUsers() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbUsername = new StringBuilder();
        for (int i = 0; i < checkedNames.length; i++) {
            if (checkedNames[i]) {
                sb.append(userIds[i]).append(",");
                sbUsername.append(displayNames[i]).append(", ");
            }
        }
        if (sb.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(sb.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(sbUsername.toString(), ", ");
        } else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
        }

        displayNextReviewByNames();
    }

    /**
     * An empty name string puts "Select" back on the label. Any exception from the label update is
     * only logged.
     */
    private void displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                nextReviewBy.setText("Select");
            } else {
                nextReviewBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ", "));
                nextReviewBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * The day count here is what gets saved. The shown date comes from
     * CalculationCalendar.calcNextReview using the spinner text and the assessment calendar, and a
     * null result leaves the previous date in place.
     */
    void handleNextReviewTypeChanged() {
        // Map the selected review type to its period in days and recalculate the next review date
        String selectedItem = spinNextReviewType.getSelectedItem().toString();
        Log.d("ReviewPeriod", selectedItem);
        if (selectedItem.equalsIgnoreCase("Weekly")) {
            ReviewPeriod = 7;
        } else if (selectedItem.equalsIgnoreCase("Fortnightly")) {
            ReviewPeriod = 14;
        } else if (selectedItem.equalsIgnoreCase("Monthly")) {
            ReviewPeriod = 30;
        } else if (selectedItem.equalsIgnoreCase("Quarterly")) {
            ReviewPeriod = 120;
        } else if (selectedItem.equalsIgnoreCase("6-Monthly")) {
            ReviewPeriod = 180;
        } else if (selectedItem.equalsIgnoreCase("Annually")) {
            ReviewPeriod = 365;
        } else {
            ReviewPeriod = 0;
        }
        Calendar calculatedDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selectedItem);
        if (calculatedDate == null) {
            //Problem encountered
        } else {
            calSelectedNextReviewDate = calculatedDate;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calculatedDate, CommonFunctions.getUserDateFormat()));
        }

    }

    /**
     * Checks run in order and stop at the first failure. The first five show a dialog, and the
     * last three show a validation toast.
     */
    boolean isValidData() {

        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }

        if (TextUtils.isEmpty(riskTitle.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter Risk Title ", TAG, "OK");
            return false;
        }

        // The category counts as chosen only while the spinner is marked active, which the Clear
        // button turns off until the spinner is touched.
        if (!spinRiskCategory.isActivated) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Risk Category ", TAG, "OK");
            return false;
        }

        if (selectedHazardScore <= 0) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Level of Hazard ", TAG, "OK");
            return false;
        }

        if (selectedLikeLiHoodScore <= 0) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Likelihood ", TAG, "OK");
            return false;
        }

        if (TextUtils.isEmpty(selectedNextReviewByUserIDs)) {
            String nameRequestMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), nameRequestMessage);
            return false;
        }
        if (TextUtils.isEmpty(nextReviewBy.getText())) {
            String nameRequestMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), nameRequestMessage);
            return false;
        }

        // The assessment and next review calendars are compared with
        // CommonFunctions.isNextReviewDateValid. When it fails, the toast text comes from
        // validation_assessmentcannotbeafternextreview.
        if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)) {
            String nameRequestMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), nameRequestMessage);
            return false;
        }


        return true;
    }

    /**
     * Builds the request from fields and view text and posts it with tag 547. The progress
     * indicator shown here is hidden by onJSONResponse or onJSONError.
     */
    void saveData(boolean isDraft) {
        isSaveAsDraft = isDraft;
        showProgressIndicator();
        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Save requestObj = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Save(getLifecycleActivity());

        requestObj.RecordID = mainRecordId;
        requestObj.PatientReferenceNo = theResident.getPatientReferenceNo();
        requestObj.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);

        requestObj.NextReviewByUserIDs = selectedNextReviewByUserIDs;
        requestObj.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        requestObj.ReviewPeriod = ReviewPeriod;
        requestObj.RiskTitle = riskTitle.getText().toString();

        // The category id is the value of the selected spinner row, which bindRiskCategorySpinner
        // set to RiskCategoryId.
        Object obj = SpinnerTextValueData.getSelectedValue(spinRiskCategory);
        requestObj.RiskCategoryID = CommonFunctions.getIntValue(obj);

        requestObj.RiskDetail = riskDetail.getText().toString();
        requestObj.PotentialHazard = hazardDescription.getText().toString();
        // The hazard and likelihood ids come from the listener state, so a record loaded for
        // editing sends 0 for these until the radios are picked again.
        requestObj.HazardLevelID = selectedHazardID;
        requestObj.AffecedPeople = peopleAffected.getText().toString();
        requestObj.MeasureRisk = controlRisk.getText().toString();
        requestObj.LikelihoodID = selectedLikeliHoodID;
        requestObj.AffectedDetail = affectedDetail.getText().toString();
        requestObj.PersonsInvolvedOthers = other.getText().toString();
        requestObj.AdditionalControl = additionalControl.getText().toString();
        requestObj.RiskRating = calculatedRating;
        // The ids come from the tag and lose one trailing comma, so "12,15," is sent as "12,15".
        // An empty or missing tag is sent as "".
        requestObj.PersonsInvolvedStaff = personInvolveNames.getTag() != null ? personInvolveNames.getTag().toString() : "";
        if (!Strings.isEmptyOrWhitespace(requestObj.PersonsInvolvedStaff)) {
            String last = ",";
            if (last.equals(requestObj.PersonsInvolvedStaff.substring((requestObj.PersonsInvolvedStaff.length() - 1)))) {
                requestObj.PersonsInvolvedStaff = requestObj.PersonsInvolvedStaff.substring(0, requestObj.PersonsInvolvedStaff.length() - 1);
            }
        }
        requestObj.SaveStatus = isSaveAsDraft  ? "N" : "Y";

        // The fragment gets the reply through its own onJSONResponse and onJSONError.
        JSONWebService.doSaveGeneralRiskAssessment2(547, this, requestObj);
    }

    /**
     * A reply counts as saved only when the status succeeds, the tag is 547 and the returned
     * Result is above 0. Both list fragments are then flagged to reload.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestTag) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            if (requestTag == 547) {
                ResponseModel.SaveRecordReturnsLong jp = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                if (jp.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

                    // After a draft, the draft layout stays. After a final save, only Save As New
                    // and Clear remain.
                    if (ActiveStatus.equalsIgnoreCase("N")) {
                        btnSaveAsNew.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);
                        btnSaveDraft.setVisibility(View.VISIBLE);
                        btnClear.setVisibility(View.VISIBLE);
                    } else {
                        btnSaveAsNew.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.GONE);
                        btnSaveDraft.setVisibility(View.GONE);
                        btnClear.setVisibility(View.VISIBLE);

                    }
                    GeneralRiskAssessment2MainListFragment.isReloadRequire = true;
                    GeneralRiskAssessment2ListFragment.isReloadRequire = true;
                }
            }
        }

    }

    @Override
    public void onJSONParse(int requestTag, Response parsedResponse) {

    }

    /**
     * Only a failed save shows a retry dialog. The progress indicator is hidden for any error
     * while the fragment is still added.
     */
    @Override
    public void onJSONError(ResponseStatus errorStatus, int requestTag, MobiException exception) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (requestTag == 547) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Unable to save. Please try again.", TAG, "OK");
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinRiskCategory) {
            bindRiskCategorySpinner();
        }
    }

    /**
     * Builds the adapter first if needed. Because the adapter rows follow RiskCategoryList order,
     * the list index of the matching category is also the spinner index. An unknown id selects
     * nothing.
     */
    void selectRiskCategory(int riskCategoryId) {
        if (riskCategoryAdapter == null)
            bindRiskCategorySpinner();
        //bind and then select
        if (RiskCategoryList != null)
            for (SDMGeneralRiskAssessment2.RiskLevelDetail rc : RiskCategoryList) {
                if (rc.RiskCategoryId == riskCategoryId) {
                    spinRiskCategory.selectByIndex(RiskCategoryList.indexOf(rc));
                    riskCategoryAdapter.notifyDataSetChanged();
                    break;
                }
            }
    }

    void selectNextReviewBy(String nextReviewByUserIDs) {
        bindNextReviewBy(nextReviewByUserIDs);
    }

    /**
     * Returns the UserDisplayName of the matching user, or Username when the display name is
     * blank. With several matches the last one wins, and it returns "" when there is no match or
     * no list.
     */
    String getUserDisplayName(int userId) {
        String userName = "";
        if (userModelList != null) {
            for (UserModel user : userModelList) {
                if (user.UserID == userId) {
                    userName = Strings.isEmptyOrWhitespace(user.UserDisplayName) ? user.Username : user.UserDisplayName;
                }
            }
        }
        return userName;
    }

    /**
     * Result of the next-review users dialog. For example, users 3 and 8 give ids "3,8," and names
     * "Ann, Bob, ", each passed to CommonUtils.removeLastString with its separator before the
     * label updates.
     */
    @Override
    public void onUsersSelectedIds(ArrayList<UserModel> selectedNextReviewByList) {

        // A null list leaves the current next reviewers as they are. An empty list clears both
        // strings, and the label goes back to "Select".
        if (selectedNextReviewByList == null)
            return;
        StringBuilder staffIds = new StringBuilder();
        StringBuilder namesBuilder = new StringBuilder();
        for (UserModel item : selectedNextReviewByList) {
            staffIds.append(CommonFunctions.convertToString(Integer.valueOf(item.UserID)) + ",");
            String userName = item.UserDisplayName;
            userName = Strings.isEmptyOrWhitespace(userName) ? item.Username : userName;
            namesBuilder.append(userName + ", ");
        }

        if (staffIds.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(staffIds.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(namesBuilder.toString(), ", ");
        } else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
        }
        displayNextReviewByNames();
    }

    boolean isUniqueRiskTitle(String title) {
        return true;
    }

}
