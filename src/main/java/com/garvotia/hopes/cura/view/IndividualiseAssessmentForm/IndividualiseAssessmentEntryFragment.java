/*
 * Runs a patient assessment form: a long set of checkboxes for appearance, behaviour, mood,
 * speech, thought and perception, plus free-text history fields, medical, employment and genogram
 * lists, and a next-review date and reviewer. onCreate unpacks the patient, record id, presaved
 * defaults, saved history lists and draft list from the arguments. onCreateView then either loads
 * an existing record through the JSON service or binds the presaved defaults. Every JSON reply
 * arrives in onJSONResponse and is routed by service id, with results kept in shared fields
 * (resultData, the history lists, PresavedData, RECORDID, uniqueIdentifier). Saving sends the
 * whole form as active ("Y") or draft ("S"), then uploads any picked images under one file GUID;
 * the upload result comes back as a "SignatureAction" broadcast.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.services.SignatureUploader;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHIndividualiseAssessment;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.SubstanceUseAssessment.SubstanceUseAssessmentActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishDocumentUploader;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.view.suicideAssessment.SuicideActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements five callback interfaces so one object receives everything: JSON service replies and
 * errors, date picker results, reviewer spinner activation, SOAP replies for the branch user list,
 * and the parent's refresh request.
 */
public class IndividualiseAssessmentEntryFragment extends MobiFragment
        implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, WebServiceInterface, IGeneralInfaces.iRefreshFragment {
    /**
     * Created fresh in onStart and unregistered in onStop, so upload results only reach the
     * fragment while it is started.
     */
    IndividualiseAssessmentEntryFragment.MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Bundle key for the saved employment history list; newInstance writes it and onCreate reads
     * it back into EmploymentHistorySavedList.
     */
    public static String EmploymentHistory = "EmploymentHistory";
    /**
     * Bundle key for the presaved defaults object, which onCreate restores into PresavedData.
     */
    public static String RefreshData = "RefreshData";
    /**
     * Bundle key for the saved medical history list, restored into MedicalHistorySavedList.
     */
    public static String MedicalHistory = "MedicalHistory";
    /**
     * Bundle key for the list of existing drafts. Save As Draft reuses the RecordID of its first
     * entry.
     */
    public static String DRAFT_LIST = "DRAFT_LIST";

    /**
     * Branch users from the SOAP load, set in onParse. While it is null, bindNextReviewBy and
     * selectNextReviewBy return without touching the reviewer spinner.
     */
    ArrayList<User> userList;
    /**
     * Record id of the first employment history entry, refreshed in bindData and saveData and sent
     * as PatientEmpID. It stays 0 when the list is null or empty.
     */
    public int PatientEmpID = 0;

    /**
     * Record id of the first medical history entry, copied the same way as PatientEmpID and sent
     * as MedicalHistoryID. It stays 0 when the list is empty.
     */
    public int MedicalHistoryID = 0;

    /**
     * Bundle key for the draft flag that onCreate reads into isDraft, defaulting to false when
     * absent.
     */
    public static String IS_DRAFT = "IS_DRAFT";
    /**
     * True when the opened record is a draft. It decides which save buttons onCreateView shows and
     * whether Save As New clears RECORDID.
     */
    boolean isDraft;
    /**
     * Request code passed with the storage permission request in handleFileSelect.
     */
    private static final int REQUEST_CODE_SELECT_FILE = 1;
    /**
     * Request code for the image picker; onActivityResult ignores any result that carries a
     * different code.
     */
    private static final int READ_REQUEST_CODE = 2;
    /**
     * Limit of 4 * 1024 * 1024 = 4,194,304 bytes for the combined size of the picked files.
     * calculateWarningColor uses it only to choose the label colour.
     */
    private static final int MAXIMUM_FILE_SIZE_IN_BYTES = 4 * 1024 * 1024; // 4 MB
    /**
     * Log tag, also passed as the dialog tag to the info message and date picker dialogs.
     */
    public static String TAG = "IndividualiseAssessmentEntryFragment";

    Dialog childProgressDialog;
    /**
     * Static, so its value is shared by every instance of this class. 0 means a new record. It is
     * set from the arguments, from a successful save reply, from the first draft, and cleared by
     * Save As New; each save and record fetch sends it.
     */
    public static int RECORDID = 0;

    /**
     * lvData lists medical history, lvDataEmployment lists employment history and lvDataGenogram
     * lists genogram entries. Their heights are recomputed after each adapter change so they can
     * sit inside the scrolling form.
     */
    ListView lvData, lvDataEmployment, lvDataGenogram;
    /**
     * Info icons; buttonListeners maps each one's view id to a fixed explanatory dialog.
     */
    ImageView imgInfoRefresh, imgHistories, IMGPersonalNeeds, IMGPersonalStrengths,
            IMGPreferences, image_PositiveFactor, NegativeFactor, RecommendedTreatment, imgAbilities,
            imgRelevant, imgLanguage,
            imgMedicalHistory,
            imgPreviousHistory,
            imgFamilyDevHistory,
            imgPersonalSupportNetwork,
            imgEducationHistory,
            imgWorkHistory,
            imgEmpHistory,
            imgLegalHistory,
            imgCurrentDayTime,
            imgSubstanceUseHistory,
            imgSignificantRisk,
            imgUrgentNeeds,
            imgClientStrength,
            imgAssessmentDate;

    /**
     * Free-text fields that bindData fills from resultData and saveData reads back. rebindData
     * overwrites a subset of them with PresavedData.
     */
    EditText edtSubsidy, edtSubsidyBeforeDeviation, edtStartDate, edtEndDate, edtReasonForDeviation, edtLanguageAndCommunication,
            edtPrimaryLanguage, edtMedicalHistory, edtPreviousHistory, edtFamilyOrDevHistory, edtFamilyHistory, edtDevelopmentHistory,
            edtPersonalSupportNetwork, edtPersonalSupportNetworkHistory, edtEducationHistory, edtEducationLevel,
            edtWorkHistory, edtLegalHistory, edtJusticeSystem, edtCurrentDayTimeStructure, edtSubstanceUseHistory,
            edtSubstanceAbuse, edtSignificantRisk, edtSignificantAttempts, edtUrgentNeeds, edtClientStrength,
            edtClientStatedGoals, edtAssessmentDateTime;


    /**
     * The four section containers. The tab buttons show exactly one and set the other three to
     * GONE.
     */
    LinearLayout llPhysical, llInterpretive, lltReviewContainer, llAssessment;
    EditText edtRelevantCulturalFactors, edtAge, edtGender, edtRace, edtReligion;
    EditText edtAbilities;
    EditText edtPreferences;
    EditText edtGAFScore;
    EditText edtPositiveFactor, edtNegativeFactor;
    EditText edtRecommendedTreatment;
    /**
     * Adapters are rebuilt each time bindData or rebindData runs with a non-empty list, rather
     * than updated in place.
     */
    public IndividualiseMedicalHistoryAdapter medicalAdapter;
    /**
     * Held so that the genogram delete reply can call notifyDataSetChanged after removing the
     * deleted row.
     */
    public IndividualiseGenogramAdapter genogramAdapter;
    public IndividualiseEmploymentHistoryAdapter employmentHistoryAdapter;
    //Button clicks
    TextView linkUrgentSuicide, linkUrgentSubstance;
    EditText edtPersonalNeeds;
    EditText edtPersonalStrengths;
    EditText edtPresentingProblem;
    EditText edtAdmissionToProgramme;
    /**
     * Text links that open the daily living scale and substance use assessment screens for the
     * same patient.
     */
    TextView txtCurrentDayTimeDailyLiving, txtSubstanceUseHistory;
    EditText edtHistories;
    EditText edtReasonReferralSaved;
    EditText edtReasonForReferral;
    /**
     * Each checkbox mirrors one boolean of the record. bindData sets it from resultData and
     * saveData copies isChecked back under the same field name.
     */
    CheckBox chkNeat, chkunkempt, chkAppears_old, chkAppropriate, chkDishevelled, chkBizarre,
            chkAverage, chkPetite, chkUnderweight, chkOverweight, chkCooperative, chkForthComing,
            chkSuspicious, chkAvoidant, chkHostile, chkNegative, chkWithdrawn, chkAccommodating,
            chkOthers, chkGood, chkBehaviourAvoidant, chkIntermittent, chkIntense, chkBehaviourOthers,
            chkpostureGood, chkRegid, chkSlouched, chkPostureOthers, chkNormal, chkSlow, chkHyperactive,
            chkAwkward, chkRepetitive, chkRestless, chkMovementOthers, chkMoodNormal, chkMoodAngry,
            chkMoodIrritable, chkMoodAnxious, chkMoodFear, chkMoodSad, chkMoodElated, chkMoodOthers,
            chkAffectNormal, chkAffectInAppropriate, chkAffectConstricted, chkAffectFlat,
            chkAffectChangable, chkAffectOthers, chkSpeechNormal, chkSpeechPressured, chkSpeechSlow,
            chkspeechClear, chkSpeechMumbled, chkSpeechSlurred, chkSpeechStammer, chkSpeechOverTalkative,
            chkSpeechMute, chkSpeechLoud, chkSpeechSoft, chkSpeechOthers, chkThoughtNormal,
            chkThoughtIllogical, chkThoughtIrrelevant, chkThoughtIncoherent, chkThoughtVogue,
            chkThoughtFlightOfIdeas, chkThoughtNeologism, chkThoughtEchololia, chkThoughtPreservation,
            chkThoughtCircumstantial, chkThoughtTangential, chkThoughtBlocking, chkThoughtLooseassociation,
            chkThoughtOthers, chkObsessionNone, chkObsessionYes, chkObsessionOthers, chkPhobiaNone,
            chkPhobiaYes, chkPhobiaOthers, chkPreoccupationNone, chkPreoccupationSuicidal,
            chkPreoccupationHarmSelf, chkPreoccupationHarmOthers, chkPreoccupationOthers, chkDelusionNone,
            chkDelusionYes, chkDelusionOthers, chkHallucinationNone, chkHallucinationYes, chkPerceptionIllusions,
            chkPerceptionDerealisation, chkPerceptionDepersonalisation, chkAttentionFocused,
            chkAttentionDistracted, chkAttentionPreoccupied, chkAttentionInattentive, chkOrientationPerson,
            chkOrientationPlace, chkOrientationTime, chkMemoryNormal, chkMemoryImpaired, chkInsightAware,
            chkInsightLacked, chkInsightBlameOthers, chkInsightDenial, chkJudgementGood,
            chkJudgementAdequate, chkJudgementFair, chkJudgementPoor;

    /**
     * Free-text fields that go with an "Others" or "Yes" checkbox. Each is made VISIBLE or
     * INVISIBLE by its checkbox's listener, and saveData sends its text whatever its visibility.
     */
    EditText edtApprochOthers, edtBehaviourOthers, edtPosturerOthers, edtMovementOthers, edtMoodOthers
            , edtAffectOthers, edtSpeechOthers, edtThoughtOthers, edtObsessionyes, edtObsessionOthers,
            edtPhobiayes, edtPhobiaOthers, edtPreoccupationOthers, edtDelusionyes, edtDelusionOtehrs;

    /**
     * Status sent with the save: "Y" from the Save button, "S" from Save As Draft. It is empty
     * until one of them is pressed, and the save reply checks it to decide whether to switch to
     * the Save As New layout.
     */
    String ActiveStatus = "";
    EditText edtComments;
    EditText edtCentralThemes;

    Button btnClear;
    /**
     * Registers for the "SignatureAction" broadcast that reports upload results; the receiver is
     * unregistered in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        myBroadCastReceiver = new IndividualiseAssessmentEntryFragment.MyBroadCastReceiver();
        this.getLifecycleActivity().registerReceiver(myBroadCastReceiver, new IntentFilter(
                "SignatureAction"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the instance created in the matching onStart; onStart makes a new one each
        // time, so the pair must stay balanced.
        this.getLifecycleActivity().unregisterReceiver(myBroadCastReceiver);
    }

    /**
     * Receives upload results. On success it empties the queued files so they are not sent again,
     * then reloads the record and resets the file label. On failure it only hides progress and
     * shows a toast.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Matches the action case-insensitively. A missing IsSuccess extra counts as failure
            // because of the false default.
            if ("SignatureAction".equalsIgnoreCase(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("IsSuccess", false);
                if (isSuccess) {
                    // Clearing first means a later save's call to uploadFiles finds nothing left
                    // to send.
                    selectedFiles.clear();
                    hideProgressIndicator();
                    // Reloads the record currently held in the static RECORDID so the screen
                    // reflects the server after the upload.
                    getRecordDetails(RECORDID);
                    // Puts back the label's initial text, replacing the size summary written by
                    // calculateWarningColor.
                    txtTotalSelectedFiles.setText("Select");
                    Toast.makeText(getContext(), "File uploaded successfully", Toast.LENGTH_SHORT).show();
                } else {
                    hideProgressIndicator();
                    Toast.makeText(getContext(), "Failed to upload file", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Lives inside draftByLayout and is looked up from it. It shows "Draft record" when a draft is
     * opened.
     */
    TextView lblLastUpdated;

    RelativeLayout draftByLayout;

    /**
     * Tab buttons. The selected one is drawn bold and the others normal.
     */
    Button txt_mental_health_assessment_button, txt_interpretive_button, txt_psychological_button,
            txt_Review_button;


    /**
     * Attached to the selected-files label, so tapping the size summary starts file selection.
     */
    View.OnClickListener btnSelectFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleFileSelect();
        }
    };

    /**
     * Files queued for upload. addToList adds to it and rejects paths already present (compared
     * case-insensitively), and a successful upload broadcast clears it.
     */
    ArrayList<File> selectedFiles = new ArrayList<>();

    Button btnSaveData, btnSaveAsNew, btnSaveAsDraft, btnCarePlan;
    TextView txtTotalSelectedFiles;
    Button btnUploadFiles;
    Spinner nextreviewoption_spinner_view;
    /**
     * Picking a review interval recomputes the next review date from the assessment date. Android
     * usually also fires this once when the first item is set.
     */
    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    EditText nextreview_edit_text;
    ImageView nextreviewdatetime_image_view;
    /**
     * The tag ACTIION_ASSESSMENT_DATE travels with the dialog so onDateTimePicker1SetAction knows
     * which field the picked date belongs to.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    /**
     * Same pattern as the assessment date, routed by ACTIION_NEXT_REIVEW_DATE.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };
    /**
     * Set to now by initData, replaced from the server string in bindData, and converted back for
     * the save request.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Null until bindData, a picker choice or handleNextReviewTypeChanged sets it. saveData
     * converts whatever value it holds.
     */
    private Calendar calSelectedNextReviewDate = null;
    private final static String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private final static String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * The patient whose PatientReferenceNo keys every fetch, save, delete and upload, and which is
     * passed as THE_RESIDENT to the linked activities.
     */
    public PatientProfile theResident;
    /**
     * The record last loaded by reply 363, or the blank record made by clearData. bindData reads
     * every form value from it.
     */
    public SDMIndividualizeAssessment.DataContractIndividualiseDetails resultData;
    public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistoryList;
    public ArrayList<SDMIndividualizeAssessment.DataContractGenogram> GenogramList;
    public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistoryList;
    /**
     * Draft records for this patient, passed in through the arguments; only the first entry is
     * used, by Save As Draft.
     */
    ArrayList<SDMIndividualizeAssessment.DataContractListDetails> DraftList;
    /**
     * File GUID that groups uploads and identifies genogram files for deletion. It comes from the
     * loaded record's FileGUID or is generated by saveData or uploadFiles when empty.
     */
    String uniqueIdentifier;
    /**
     * Defaults from the arguments or from reply 362. rebindData copies them into fields such as
     * GAF score, demographics and several histories.
     */
    public SDMIndividualizeAssessment.DataContractPreSavedData PresavedData;
    public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistorySavedList;
    public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistorySavedList;

    /**
     * Builds a separate fragment and packs every argument under the keys above; the receiving
     * instance reads them back in onCreate. This instance is not changed.
     */
    public IndividualiseAssessmentEntryFragment newInstance(PatientProfile resident, int recordid, SDMIndividualizeAssessment.DataContractPreSavedData preSavedData,
                                                            ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> saved_employementHistoryList,
                                                            ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> saved_medicalHistoryList,
                                                            boolean Isdraft, ArrayList<SDMIndividualizeAssessment.DataContractListDetails> draftList) {

        IndividualiseAssessmentEntryFragment f = new IndividualiseAssessmentEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putInt("ASSESSMENT_RECORD_ID", recordid);
        args.putSerializable(RefreshData, preSavedData);
        args.putSerializable(MedicalHistory, saved_medicalHistoryList);
        args.putSerializable(EmploymentHistory, saved_employementHistoryList);
        args.putSerializable(DRAFT_LIST, draftList);
        args.putBoolean(IS_DRAFT, Isdraft);
        // Storing the values as arguments lets the framework hand them back in onCreate when it
        // recreates the fragment.
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked casts. The values must be of the same types newInstance put in, otherwise a
        // ClassCastException is thrown here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // Writes the shared static field, so opening this fragment changes the record id seen by
        // every instance.
        RECORDID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        PresavedData = (SDMIndividualizeAssessment.DataContractPreSavedData) getArguments().getSerializable(RefreshData);
        EmploymentHistorySavedList = (ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory>) getArguments().getSerializable(EmploymentHistory);
        MedicalHistorySavedList = (ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory>) getArguments().getSerializable(MedicalHistory);
        // Defaults to false when the key is absent, which treats the record as non-draft.
        isDraft = getArguments().getBoolean(IS_DRAFT, false);
        DraftList = (ArrayList<SDMIndividualizeAssessment.DataContractListDetails>) getArguments().getSerializable(DRAFT_LIST);

    }

    /**
     * All three save buttons depend on the single "add" permission for this form code.
     * ToggleButtonEnableState receives the permission result.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSaveData, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"), true);
    }

    /**
     * Binds every view, then runs setup in a fixed order: initData, loadUserData, attachListeners,
     * then either the record fetch or the presaved bind, and finally handlePermission.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_individualise_assessment_entry_fragment, container, false);

        //ButtonClick
        txt_mental_health_assessment_button = (Button) view.findViewById(R.id.txt_mental_health_assessment_button);
        llAssessment = (LinearLayout) view.findViewById(R.id.llAssessment);
        txt_interpretive_button = (Button) view.findViewById(R.id.txt_interpretive_button);
        llInterpretive = (LinearLayout) view.findViewById(R.id.llInterpretive);
        txt_psychological_button = (Button) view.findViewById(R.id.txt_psychological_button);
        llPhysical = (LinearLayout) view.findViewById(R.id.llPhysical);
        txt_Review_button = (Button) view.findViewById(R.id.txt_Review_button);
        lltReviewContainer = (LinearLayout) view.findViewById(R.id.lltReviewContainer);

        //assessment
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);

        //Physcial
        chkNeat = (CheckBox) view.findViewById(R.id.chkNeat);
        chkunkempt = (CheckBox) view.findViewById(R.id.chkunkempt);
        chkAppears_old = (CheckBox) view.findViewById(R.id.chkAppears_old);
        chkAppropriate = (CheckBox) view.findViewById(R.id.chkAppropriate);
        chkDishevelled = (CheckBox) view.findViewById(R.id.chkDishevelled);
        chkBizarre = (CheckBox) view.findViewById(R.id.chkBizarre);
        chkAverage = (CheckBox) view.findViewById(R.id.chkAverage);
        chkPetite = (CheckBox) view.findViewById(R.id.chkPetite);
        chkUnderweight = (CheckBox) view.findViewById(R.id.chkUnderweight);
        chkOverweight = (CheckBox) view.findViewById(R.id.chkOverweight);
        chkCooperative = (CheckBox) view.findViewById(R.id.chkCooperative);
        chkForthComing = (CheckBox) view.findViewById(R.id.chkForthComing);
        chkSuspicious = (CheckBox) view.findViewById(R.id.chkSuspicious);
        chkAvoidant = (CheckBox) view.findViewById(R.id.chkAvoidant);
        chkHostile = (CheckBox) view.findViewById(R.id.chkHostile);
        chkNegative = (CheckBox) view.findViewById(R.id.chkNegative);
        chkWithdrawn = (CheckBox) view.findViewById(R.id.chkWithdrawn);
        chkAccommodating = (CheckBox) view.findViewById(R.id.chkAccommodating);
        chkOthers = (CheckBox) view.findViewById(R.id.chkOthers);
        edtApprochOthers = (EditText) view.findViewById(R.id.edtApprochOthers);
        chkGood = (CheckBox) view.findViewById(R.id.chkGood);
        chkBehaviourAvoidant = (CheckBox) view.findViewById(R.id.chkBehaviourAvoidant);
        chkIntermittent = (CheckBox) view.findViewById(R.id.chkIntermittent);
        chkIntense = (CheckBox) view.findViewById(R.id.chkIntense);
        chkBehaviourOthers = (CheckBox) view.findViewById(R.id.chkBehaviourOthers);
        edtBehaviourOthers = (EditText) view.findViewById(R.id.edtBehaviourOthers);
        chkpostureGood = (CheckBox) view.findViewById(R.id.chkpostureGood);
        chkRegid = (CheckBox) view.findViewById(R.id.chkRegid);
        chkSlouched = (CheckBox) view.findViewById(R.id.chkSlouched);
        chkPostureOthers = (CheckBox) view.findViewById(R.id.chkPostureOthers);
        edtPosturerOthers = (EditText) view.findViewById(R.id.edtPosturerOthers);
        chkNormal = (CheckBox) view.findViewById(R.id.chkNormal);
        chkSlow = (CheckBox) view.findViewById(R.id.chkSlow);
        chkHyperactive = (CheckBox) view.findViewById(R.id.chkHyperactive);
        chkAwkward = (CheckBox) view.findViewById(R.id.chkAwkward);
        chkRepetitive = (CheckBox) view.findViewById(R.id.chkRepetitive);
        chkRestless = (CheckBox) view.findViewById(R.id.chkRestless);
        chkMovementOthers = (CheckBox) view.findViewById(R.id.chkMovementOthers);
        edtMovementOthers = (EditText) view.findViewById(R.id.edtMovementOthers);
        chkMoodNormal = (CheckBox) view.findViewById(R.id.chkMoodNormal);
        chkMoodAngry = (CheckBox) view.findViewById(R.id.chkMoodAngry);
        chkMoodIrritable = (CheckBox) view.findViewById(R.id.chkMoodIrritable);
        chkMoodAnxious = (CheckBox) view.findViewById(R.id.chkMoodAnxious);
        chkMoodFear = (CheckBox) view.findViewById(R.id.chkMoodFear);
        chkMoodSad = (CheckBox) view.findViewById(R.id.chkMoodSad);
        chkMoodElated = (CheckBox) view.findViewById(R.id.chkMoodElated);
        chkMoodOthers = (CheckBox) view.findViewById(R.id.chkMoodOthers);
        edtMoodOthers = (EditText) view.findViewById(R.id.edtMoodOthers);
        chkAffectNormal = (CheckBox) view.findViewById(R.id.chkAffectNormal);
        chkAffectInAppropriate = (CheckBox) view.findViewById(R.id.chkAffectInAppropriate);
        chkAffectConstricted = (CheckBox) view.findViewById(R.id.chkAffectConstricted);
        chkAffectFlat = (CheckBox) view.findViewById(R.id.chkAffectFlat);
        chkAffectChangable = (CheckBox) view.findViewById(R.id.chkAffectChangable);
        chkAffectOthers = (CheckBox) view.findViewById(R.id.chkAffectOthers);
        edtAffectOthers = (EditText) view.findViewById(R.id.edtAffectOthers);
        chkSpeechNormal = (CheckBox) view.findViewById(R.id.chkSpeechNormal);
        chkSpeechPressured = (CheckBox) view.findViewById(R.id.chkSpeechPressured);
        chkSpeechSlow = (CheckBox) view.findViewById(R.id.chkSpeechSlow);
        chkspeechClear = (CheckBox) view.findViewById(R.id.chkspeechClear);
        chkSpeechMumbled = (CheckBox) view.findViewById(R.id.chkSpeechMumbled);
        chkSpeechSlurred = (CheckBox) view.findViewById(R.id.chkSpeechSlurred);
        chkSpeechStammer = (CheckBox) view.findViewById(R.id.chkSpeechStammer);
        chkSpeechOverTalkative = (CheckBox) view.findViewById(R.id.chkSpeechOverTalkative);
        chkSpeechMute = (CheckBox) view.findViewById(R.id.chkSpeechMute);
        chkSpeechLoud = (CheckBox) view.findViewById(R.id.chkSpeechLoud);
        chkSpeechSoft = (CheckBox) view.findViewById(R.id.chkSpeechSoft);
        chkSpeechOthers = (CheckBox) view.findViewById(R.id.chkSpeechOthers);
        edtSpeechOthers = (EditText) view.findViewById(R.id.edtSpeechOthers);
        chkThoughtNormal = (CheckBox) view.findViewById(R.id.chkThoughtNormal);
        chkThoughtIllogical = (CheckBox) view.findViewById(R.id.chkThoughtIllogical);
        chkThoughtIrrelevant = (CheckBox) view.findViewById(R.id.chkThoughtIrrelevant);
        chkThoughtIncoherent = (CheckBox) view.findViewById(R.id.chkThoughtIncoherent);
        chkThoughtVogue = (CheckBox) view.findViewById(R.id.chkThoughtVogue);
        chkThoughtFlightOfIdeas = (CheckBox) view.findViewById(R.id.chkThoughtFlightOfIdeas);
        chkThoughtNeologism = (CheckBox) view.findViewById(R.id.chkThoughtNeologism);
        chkThoughtEchololia = (CheckBox) view.findViewById(R.id.chkThoughtEchololia);
        chkThoughtPreservation = (CheckBox) view.findViewById(R.id.chkThoughtPreservation);
        chkThoughtCircumstantial = (CheckBox) view.findViewById(R.id.chkThoughtCircumstantial);
        chkThoughtTangential = (CheckBox) view.findViewById(R.id.chkThoughtTangential);
        chkThoughtBlocking = (CheckBox) view.findViewById(R.id.chkThoughtBlocking);
        chkThoughtLooseassociation = (CheckBox) view.findViewById(R.id.chkThoughtLooseassociation);
        chkThoughtOthers = (CheckBox) view.findViewById(R.id.chkThoughtOthers);
        edtThoughtOthers = (EditText) view.findViewById(R.id.edtThoughtOthers);
        chkObsessionNone = (CheckBox) view.findViewById(R.id.chkObsessionNone);
        chkObsessionYes = (CheckBox) view.findViewById(R.id.chkObsessionYes);
        chkObsessionOthers = (CheckBox) view.findViewById(R.id.chkObsessionOthers);
        edtObsessionyes = (EditText) view.findViewById(R.id.edtObsessionyes);
        edtObsessionOthers = (EditText) view.findViewById(R.id.edtObsessionOthers);
        chkPhobiaNone = (CheckBox) view.findViewById(R.id.chkPhobiaNone);
        chkPhobiaYes = (CheckBox) view.findViewById(R.id.chkPhobiaYes);
        chkPhobiaOthers = (CheckBox) view.findViewById(R.id.chkPhobiaOthers);
        edtPhobiayes = (EditText) view.findViewById(R.id.edtPhobiayes);
        edtPhobiaOthers = (EditText) view.findViewById(R.id.edtPhobiaOthers);
        chkPreoccupationNone = (CheckBox) view.findViewById(R.id.chkPreoccupationNone);
        chkPreoccupationSuicidal = (CheckBox) view.findViewById(R.id.chkPreoccupationSuicidal);
        chkPreoccupationHarmSelf = (CheckBox) view.findViewById(R.id.chkPreoccupationHarmSelf);
        chkPreoccupationHarmOthers = (CheckBox) view.findViewById(R.id.chkPreoccupationHarmOthers);
        chkPreoccupationOthers = (CheckBox) view.findViewById(R.id.chkPreoccupationOthers);
        edtPreoccupationOthers = (EditText) view.findViewById(R.id.edtPreoccupationOthers);
        chkDelusionNone = (CheckBox) view.findViewById(R.id.chkDelusionNone);
        chkDelusionYes = (CheckBox) view.findViewById(R.id.chkDelusionYes);
        chkDelusionOthers = (CheckBox) view.findViewById(R.id.chkDelusionOthers);
        edtDelusionyes = (EditText) view.findViewById(R.id.edtDelusionyes);
        edtDelusionOtehrs = (EditText) view.findViewById(R.id.edtDelusionOtehrs);
        chkHallucinationNone = (CheckBox) view.findViewById(R.id.chkHallucinationNone);
        chkHallucinationYes = (CheckBox) view.findViewById(R.id.chkHallucinationYes);
        chkPerceptionIllusions = (CheckBox) view.findViewById(R.id.chkPerceptionIllusions);
        chkPerceptionDerealisation = (CheckBox) view.findViewById(R.id.chkPerceptionDerealisation);
        chkPerceptionDepersonalisation = (CheckBox) view.findViewById(R.id.chkPerceptionDepersonalisation);
        chkAttentionFocused = (CheckBox) view.findViewById(R.id.chkAttentionFocused);
        chkAttentionDistracted = (CheckBox) view.findViewById(R.id.chkAttentionDistracted);
        chkAttentionPreoccupied = (CheckBox) view.findViewById(R.id.chkAttentionPreoccupied);
        chkAttentionInattentive = (CheckBox) view.findViewById(R.id.chkAttentionInattentive);
        chkOrientationPerson = (CheckBox) view.findViewById(R.id.chkOrientationPerson);
        chkOrientationPlace = (CheckBox) view.findViewById(R.id.chkOrientationPlace);
        chkOrientationTime = (CheckBox) view.findViewById(R.id.chkOrientationTime);
        chkMemoryNormal = (CheckBox) view.findViewById(R.id.chkMemoryNormal);
        chkMemoryImpaired = (CheckBox) view.findViewById(R.id.chkMemoryImpaired);
        chkInsightAware = (CheckBox) view.findViewById(R.id.chkInsightAware);
        chkInsightLacked = (CheckBox) view.findViewById(R.id.chkInsightLacked);
        chkInsightBlameOthers = (CheckBox) view.findViewById(R.id.chkInsightBlameOthers);
        chkInsightDenial = (CheckBox) view.findViewById(R.id.chkInsightDenial);
        chkJudgementGood = (CheckBox) view.findViewById(R.id.chkJudgementGood);
        chkJudgementAdequate = (CheckBox) view.findViewById(R.id.chkJudgementAdequate);
        chkJudgementFair = (CheckBox) view.findViewById(R.id.chkJudgementFair);
        chkJudgementPoor = (CheckBox) view.findViewById(R.id.chkJudgementPoor);
        edtComments = (EditText) view.findViewById(R.id.edtComments);
        edtCentralThemes = (EditText) view.findViewById(R.id.edtCentralThemes);
        edtHistories = (EditText) view.findViewById(R.id.edtHistories);
        edtPersonalNeeds = (EditText) view.findViewById(R.id.edtPersonalNeeds);
        edtPersonalStrengths = (EditText) view.findViewById(R.id.edtPersonalStrengths);
        edtAbilities = (EditText) view.findViewById(R.id.edtAbilities);
        edtPreferences = (EditText) view.findViewById(R.id.edtPreferences);
        edtGAFScore = (EditText) view.findViewById(R.id.edtGAFScore);
        edtPositiveFactor = (EditText) view.findViewById(R.id.edtPositiveFactor);
        edtNegativeFactor = (EditText) view.findViewById(R.id.edtNegativeFactor);
        edtRecommendedTreatment = (EditText) view.findViewById(R.id.edtRecommendedTreatment);
        edtReasonForReferral = (EditText) view.findViewById(R.id.edtReasonForReferral);
        edtReasonReferralSaved = (EditText) view.findViewById(R.id.edtReasonReferralSaved);
        edtPresentingProblem = (EditText) view.findViewById(R.id.edtPresentingProblem);
        edtAdmissionToProgramme = (EditText) view.findViewById(R.id.edtAdmissionToProgramme);
        edtRelevantCulturalFactors = (EditText) view.findViewById(R.id.edtRelevantCulturalFactors);
        edtAge = (EditText) view.findViewById(R.id.edtAge);
        edtGender = (EditText) view.findViewById(R.id.edtGender);
        edtRace = (EditText) view.findViewById(R.id.edtRace);
        edtReligion = (EditText) view.findViewById(R.id.edtReligion);

        edtSubsidy = (EditText) view.findViewById(R.id.edtSubsidy);
        edtSubsidyBeforeDeviation = (EditText) view.findViewById(R.id.edtSubsidyBeforeDeviation);
        edtStartDate = (EditText) view.findViewById(R.id.edtStartDate);
        edtEndDate = (EditText) view.findViewById(R.id.edtEndDate);
        edtReasonForDeviation = (EditText) view.findViewById(R.id.edtReasonForDeviation);
        edtLanguageAndCommunication = (EditText) view.findViewById(R.id.edtLanguageAndCommunication);
        edtPrimaryLanguage = (EditText) view.findViewById(R.id.edtPrimaryLanguage);
        edtMedicalHistory = (EditText) view.findViewById(R.id.edtMedicalHistory);
        edtPreviousHistory = (EditText) view.findViewById(R.id.edtPreviousHistory);
        edtFamilyOrDevHistory = (EditText) view.findViewById(R.id.edtFamilyOrDevHistory);
        edtFamilyHistory = (EditText) view.findViewById(R.id.edtFamilyHistory);

        edtDevelopmentHistory = (EditText) view.findViewById(R.id.edtDevelopmentHistory);
        lvData = (ListView) view.findViewById(R.id.lvData);
        lvDataGenogram = (ListView) view.findViewById(R.id.lvDataGenogram);
        btnUploadFiles = (Button) view.findViewById(R.id.uploadButton);
        txtTotalSelectedFiles = (TextView) view.findViewById(R.id.txtTotalSelectedFiles);
        imgPersonalSupportNetwork = (ImageView) view.findViewById(R.id.imgPersonalSupportNetwork);
        imgEducationHistory = (ImageView) view.findViewById(R.id.imgEducationHistory);
        imgWorkHistory = (ImageView) view.findViewById(R.id.imgWorkHistory);
        imgEmpHistory = (ImageView) view.findViewById(R.id.imgEmpHistory);

        edtPersonalSupportNetwork = (EditText) view.findViewById(R.id.edtPersonalSupportNetwork);
        edtPersonalSupportNetworkHistory = (EditText) view.findViewById(R.id.edtPersonalSupportNetworkHistory);
        edtEducationHistory = (EditText) view.findViewById(R.id.edtEducationHistory);
        edtEducationLevel = (EditText) view.findViewById(R.id.edtEducationLevel);
        edtWorkHistory = (EditText) view.findViewById(R.id.edtWorkHistory);
        lvDataEmployment = (ListView) view.findViewById(R.id.lvDataEmployment);
        imgLegalHistory = (ImageView) view.findViewById(R.id.imgLegalHistory);
        imgCurrentDayTime = (ImageView) view.findViewById(R.id.imgCurrentDayTime);
        imgSubstanceUseHistory = (ImageView) view.findViewById(R.id.imgSubstanceUseHistory);
        imgSignificantRisk = (ImageView) view.findViewById(R.id.imgSignificantRisk);
        edtLegalHistory = (EditText) view.findViewById(R.id.edtLegalHistory);
        edtJusticeSystem = (EditText) view.findViewById(R.id.edtJusticeSystem);
        edtCurrentDayTimeStructure = (EditText) view.findViewById(R.id.edtCurrentDayTimeStructure);
        edtSubstanceUseHistory = (EditText) view.findViewById(R.id.edtSubstanceUseHistory);
        edtSubstanceAbuse = (EditText) view.findViewById(R.id.edtSubstanceAbuse);
        edtSignificantRisk = (EditText) view.findViewById(R.id.edtSignificantRisk);
        edtSignificantAttempts = (EditText) view.findViewById(R.id.edtSignificantAttempts);
        txtCurrentDayTimeDailyLiving = (TextView) view.findViewById(R.id.txtCurrentDayTimeDailyLiving);
        txtSubstanceUseHistory = (TextView) view.findViewById(R.id.txtSubstanceUseHistory);
        linkUrgentSuicide = (TextView) view.findViewById(R.id.linkUrgentSuicide);
        linkUrgentSubstance = (TextView) view.findViewById(R.id.linkUrgentSubstance);
        edtUrgentNeeds = (EditText) view.findViewById(R.id.edtUrgentNeeds);
        edtClientStrength = (EditText) view.findViewById(R.id.edtClientStrength);
        edtClientStatedGoals = (EditText) view.findViewById(R.id.edtClientStatedGoals);
        imgUrgentNeeds = (ImageView) view.findViewById(R.id.imgUrgentNeeds);
        imgClientStrength = (ImageView) view.findViewById(R.id.imgClientStrength);

        //buttons
        btnSaveData = (Button) view.findViewById(R.id.btnSave);
        btnSaveAsDraft = (Button) view.findViewById(R.id.btnSaveAsDraft);
        btnSaveAsNew = (Button) view.findViewById(R.id.btnSaveAsNew);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);

        imgInfoRefresh = (ImageView) view.findViewById(R.id.imgInfoRefresh);
        imgHistories = (ImageView) view.findViewById(R.id.imgHistories);
        IMGPersonalNeeds = (ImageView) view.findViewById(R.id.imgPersonalNeeds);
        IMGPersonalStrengths = (ImageView) view.findViewById(R.id.imgPersonalStrengths);
        IMGPreferences = (ImageView) view.findViewById(R.id.imgPreferences);

        image_PositiveFactor = (ImageView) view.findViewById(R.id.imgPositiveFactor);
        NegativeFactor = (ImageView) view.findViewById(R.id.imgNegativeFactor);
        RecommendedTreatment = (ImageView) view.findViewById(R.id.imgRecommendedTreatment);
        imgAbilities = (ImageView) view.findViewById(R.id.imgAbilities);
        imgRelevant = (ImageView) view.findViewById(R.id.imgRelevant);
        imgLanguage = (ImageView) view.findViewById(R.id.imgLanguage);

        imgMedicalHistory = (ImageView) view.findViewById(R.id.imgMedicalHistory);
        imgPreviousHistory = (ImageView) view.findViewById(R.id.imgPreviousHistory);
        imgFamilyDevHistory = (ImageView) view.findViewById(R.id.imgFamilyDevHistory);

        draftByLayout = (RelativeLayout) view.findViewById(R.id.draftByLayout);
        // Looked up inside draftByLayout rather than the root view, so the label id only needs to
        // be unique within that layout.
        lblLastUpdated = (TextView) draftByLayout.findViewById(R.id.lblLastUpdated);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        // Clear blanks the form but keeps the record id and the three history lists; see
        // clearData.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
            }
        });

        nextreview_edit_text = (EditText) view.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = (ImageView) view.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = (Spinner) view.findViewById(R.id.nextreviewoption_spinner_view);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        // Registers this fragment for onCSpinnerActivated, which rebinds the reviewer adapter when
        // the spinner changes its activated state.
        spinNextReviewBy.listener = this;

        // initData must run before any bind because it creates calSelectedAssessmentDate, which
        // handleNextReviewTypeChanged reads. The user load is asynchronous, so the reviewer
        // spinner fills in later through onParse.
        initData();
        loadUserData();
        attachListeners();
        // A positive id means an existing record: it is fetched and bound when reply 363 arrives.
        // Otherwise the form starts from the presaved arguments.
        if (RECORDID > 0) {
            // Seeds the id that the care plan button passes on, so it works even before the first
            // save.
            assessmentID = RECORDID;
            getRecordDetails(RECORDID);
            // A draft can be saved again directly. An active record first needs Save As New, which
            // shows the Save and Draft buttons.
            if (isDraft) {
                btnSaveAsNew.setVisibility(View.GONE);
                btnSaveData.setVisibility(View.VISIBLE);
                btnSaveAsDraft.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Draft record is displaying", Toast.LENGTH_SHORT).show();
                draftByLayout.setVisibility(View.VISIBLE);
                lblLastUpdated.setText("Draft record");
            } else {
                btnSaveAsNew.setVisibility(View.VISIBLE);
                btnSaveData.setVisibility(View.GONE);
                btnSaveAsDraft.setVisibility(View.GONE);
                draftByLayout.setVisibility(View.GONE);
            }
        } else {
            // false suppresses the "Data Updated" toast, since this is the first display rather
            // than a user refresh.
            refreshFragment(false);
        }
        // Runs last so the enable state set from the permission is not overridden by the setup
        // above.
        handlePermission();
        return view;
    }

    /**
     * Starts the assessment date at the current date and time and marks the first tab bold to
     * match the section shown at start.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        txt_mental_health_assessment_button.setTypeface(txt_mental_health_assessment_button.getTypeface(), Typeface.BOLD);
    }

    /**
     * Replaces resultData with a blank record while keeping the record id and the three history
     * lists. bindData then empties the form, and rebindData restores the presaved fields.
     */
    void clearData() {
        showProgressIndicator();
        // With nothing loaded yet, the static RECORDID is kept as the id of the blank record.
        int recordId = RECORDID;
        if (null != resultData) {
            recordId = resultData.RecordID;
            // Keeping the current lists, not the record's, means rows already shown survive the
            // clear; they are put back on the new record below.
            MedicalHistoryList = resultData.MedicalHistoryList;
            GenogramList = resultData.GenogramList;
            EmploymentHistoryList = resultData.EmploymentHistoryList;
        }
        resultData = new SDMIndividualizeAssessment.DataContractIndividualiseDetails();
        resultData.RecordID = recordId;
        resultData.MedicalHistoryList = MedicalHistoryList;
        resultData.GenogramList = GenogramList;
        resultData.EmploymentHistoryList = EmploymentHistoryList;
        // The order matters: bindData blanks every field from the empty record, then rebindData
        // writes the presaved values back over their subset.
        bindData();
        rebindData();
        // The progress indicator stays up for 200 ms after the synchronous rebinding, which gives
        // the screen a visible busy moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                hideProgressIndicator();
            }
        }, 200);
    }

    /**
     * Starts an asynchronous SOAP load of branch users. The reply goes to onResponse, then the
     * parser, then onParse, which fills userList.
     */
    private void loadUserData() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }


    /**
     * Checks in order and stops at the first failure: assessment date text, next review date text,
     * then the reviewer spinner's isActivated flag. The first two show a dialog and the last a
     * toast.
     */
    boolean isValidData() {
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(nextreview_edit_text.getText())) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
            return false;
        }
        // The flag belongs to CSpinner. When it is false the save is refused with a "select"
        // message built from label_nextreviewby.
        if (!spinNextReviewBy.isActivated) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }
        return true;
    }

    /**
     * Most clickable views share buttonListeners, which switches on the view id. The date icons,
     * file label and upload button have their own listeners.
     */
    public void attachListeners() {
        txt_mental_health_assessment_button.setOnClickListener(buttonListeners);
        txt_interpretive_button.setOnClickListener(buttonListeners);
        txt_psychological_button.setOnClickListener(buttonListeners);
        btnSaveAsNew.setOnClickListener(buttonListeners);
        btnSaveData.setOnClickListener(buttonListeners);
        btnSaveAsDraft.setOnClickListener(buttonListeners);
        btnCarePlan.setOnClickListener(buttonListeners);
        imgInfoRefresh.setOnClickListener(buttonListeners);
        imgHistories.setOnClickListener(buttonListeners);
        IMGPersonalNeeds.setOnClickListener(buttonListeners);
        IMGPersonalStrengths.setOnClickListener(buttonListeners);
        IMGPreferences.setOnClickListener(buttonListeners);
        image_PositiveFactor.setOnClickListener(buttonListeners);
        NegativeFactor.setOnClickListener(buttonListeners);
        RecommendedTreatment.setOnClickListener(buttonListeners);
        imgAbilities.setOnClickListener(buttonListeners);
        imgRelevant.setOnClickListener(buttonListeners);
        imgLanguage.setOnClickListener(buttonListeners);
        imgMedicalHistory.setOnClickListener(buttonListeners);
        imgPreviousHistory.setOnClickListener(buttonListeners);
        imgFamilyDevHistory.setOnClickListener(buttonListeners);
        imgPersonalSupportNetwork.setOnClickListener(buttonListeners);
        imgEducationHistory.setOnClickListener(buttonListeners);
        imgWorkHistory.setOnClickListener(buttonListeners);
        imgEmpHistory.setOnClickListener(buttonListeners);
        imgLegalHistory.setOnClickListener(buttonListeners);
        imgCurrentDayTime.setOnClickListener(buttonListeners);
        imgSubstanceUseHistory.setOnClickListener(buttonListeners);
        imgSignificantRisk.setOnClickListener(buttonListeners);
        imgUrgentNeeds.setOnClickListener(buttonListeners);
        imgClientStrength.setOnClickListener(buttonListeners);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        txt_Review_button.setOnClickListener(buttonListeners);

        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
        // The size label doubles as the file picker trigger.
        txtTotalSelectedFiles.setOnClickListener(btnSelectFileListener);
        txtCurrentDayTimeDailyLiving.setOnClickListener(buttonListeners);
        txtSubstanceUseHistory.setOnClickListener(buttonListeners);
        linkUrgentSuicide.setOnClickListener(buttonListeners);
        linkUrgentSubstance.setOnClickListener(buttonListeners);
        // Uploads the queued files straight away under the current uniqueIdentifier, without
        // saving the form first.
        btnUploadFiles.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFiles();
            }
        }));
        // Each "Others" or "Yes" checkbox below shows its paired text field when checked and sets
        // it INVISIBLE otherwise. INVISIBLE keeps the layout space, and the typed text is kept and
        // still saved.
        chkOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtApprochOthers.setVisibility(View.VISIBLE);
                } else {
                    edtApprochOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkMovementOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtMovementOthers.setVisibility(View.VISIBLE);
                } else {
                    edtMovementOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkBehaviourOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtBehaviourOthers.setVisibility(View.VISIBLE);
                } else {
                    edtBehaviourOthers.setVisibility(View.INVISIBLE);
                }


            }
        });
        chkPostureOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPosturerOthers.setVisibility(View.VISIBLE);
                } else {
                    edtPosturerOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkMoodOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtMoodOthers.setVisibility(View.VISIBLE);
                } else {
                    edtMoodOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkAffectOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtAffectOthers.setVisibility(View.VISIBLE);
                } else {
                    edtAffectOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkSpeechOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtSpeechOthers.setVisibility(View.VISIBLE);
                } else {
                    edtSpeechOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkThoughtOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtThoughtOthers.setVisibility(View.VISIBLE);
                } else {
                    edtThoughtOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkObsessionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtObsessionyes.setVisibility(View.VISIBLE);
                } else {
                    edtObsessionyes.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkObsessionOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtObsessionOthers.setVisibility(View.VISIBLE);
                } else {
                    edtObsessionOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkPhobiaYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPhobiayes.setVisibility(View.VISIBLE);
                } else {
                    edtPhobiayes.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkPhobiaOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPhobiaOthers.setVisibility(View.VISIBLE);
                } else {
                    edtPhobiaOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkPreoccupationOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPreoccupationOthers.setVisibility(View.VISIBLE);
                } else {
                    edtPreoccupationOthers.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkDelusionYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtDelusionyes.setVisibility(View.VISIBLE);
                } else {
                    edtDelusionyes.setVisibility(View.INVISIBLE);
                }
            }
        });
        chkDelusionOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtDelusionOtehrs.setVisibility(View.VISIBLE);
                } else {
                    edtDelusionOtehrs.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    //File selection
    public void handleFileSelect() {
        // The picker opens only when read storage permission is already granted. Otherwise only
        // the permission request is made, under REQUEST_CODE_SELECT_FILE.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getLifecycleActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SELECT_FILE);
        } else {
            selectFile();
        }
    }

    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/jpeg", "image/png"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /**
     * Handles only picker results with RESULT_OK. A single pick arrives as getData; a multiple
     * pick is read from the clip data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        {
            if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                    // a multiple selection comes back as clip data without a single uri; each
                    // of its items is added
                    if (uri == null) {
                        if (data.getClipData() != null) {
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                addToList(data.getClipData().getItemAt(i).getUri());
                            }
                        }
                        // Returns whether or not clip data was present, so a null intent URI never
                        // reaches the single-file path below.
                        return;
                    }
                    Log.i(TAG, "Uri: " + uri.toString() + ", path ");
                    // A single pick goes through the same checks as each multiple pick: existence,
                    // path resolution, duplicates and the size label.
                    addToList(uri);
                }
            }
        }
    }

    /**
     * First tries the URI path as a file. If that fails, it resolves a real path through
     * MediaStore, rejects duplicates, queues the file and refreshes the size label. Any exception,
     * including a null or unreadable URI, ends in the "Cannot pick the file" toast.
     */
    public void addToList(Uri uri) {
        try {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                String realPath = getRealPathFromDocumentUri(getContext(), uri);
                if (TextUtils.isEmpty(realPath)) {
                    Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                    return;
                }
                file = new File(realPath);
                if (!file.exists()) {
                    Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Duplicates are matched by absolute path ignoring case, so picking the same image
            // twice adds it once.
            if (isFileAlreadyExist(file)) {
                Toast.makeText(getContext(), "File already selected", Toast.LENGTH_SHORT).show();
                return;
            }
            // Guards against a null list, although the field is initialised and only ever cleared.
            if (selectedFiles == null) {
                selectedFiles = new ArrayList<File>();
            }
            selectedFiles.add(file);


            // Recomputes the total size label after every successful addition.
            calculateWarningColor();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the trailing digits of the URI string as a MediaStore image id and reads that image's
     * DATA column. It returns "" when the URI does not end in digits or no row matches. For
     * example, ".../media/42" and ".../image%3A42" both give id "42".
     */
    public static String getRealPathFromDocumentUri(Context context, Uri uri) {
        String filePath = "";
        // Anchored to the end of the string: "(\\d+)$" matches only a digit run that closes the
        // URI.
        Pattern p = Pattern.compile("(\\d+)$");
        Matcher m = p.matcher(uri.toString());
        if (!m.find()) {
            Log.e(TAG, "ID for requested image not found: " + uri.toString());
            return filePath;
        }
        String imgId = m.group();

        // The DATA column holds the file system path of the image row.
        String[] column = {MediaStore.Images.Media.DATA};
        // A bound "?" parameter carries the id, so the digits are never pasted into the selection
        // string.
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{imgId}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        // An empty cursor leaves filePath as "", which addToList treats as "Cannot pick the file".
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Linear scan over the queued files, comparing absolute paths without regard to case. An empty
     * or null list always gives false.
     */
    public boolean isFileAlreadyExist(File file) {
        if (selectedFiles != null
                && selectedFiles.size() > 0) {
            for (File selectedFile : selectedFiles) {
                if (file.getAbsolutePath()
                        .equalsIgnoreCase(selectedFile.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds up the byte lengths of all queued files and shows the formatted total. The text turns
     * red above 4,194,304 bytes and uses the accent colour otherwise. For example, three files of
     * 1,572,864 bytes total 4,718,592, which is red.
     */
    public void calculateWarningColor() {
        if (selectedFiles != null
                && selectedFiles.size() > 0) {
            long total = 0;
            for (File file : selectedFiles) {
                total += file.length();
            }
            txtTotalSelectedFiles.setText("Selected files size: " + AppUtils.getFileSize(total));
            // The limit is inclusive: a total of exactly 4,194,304 bytes still uses the accent
            // colour.
            if (total <= MAXIMUM_FILE_SIZE_IN_BYTES) {
                txtTotalSelectedFiles.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                txtTotalSelectedFiles.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            txtTotalSelectedFiles.setTextColor(getResources().getColor(R.color.colorAccent));
            txtTotalSelectedFiles.setText("Selected files size: " + AppUtils.getFileSize(0L));
        }
    }

    /**
     * Writes every value of resultData into the form: list adapters, dates, reviewer, checkboxes
     * and texts. It also copies the first history entries' ids. A null or empty list leaves that
     * list view with whatever adapter it already had.
     */
    public void bindData() {
        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            medicalAdapter = new IndividualiseMedicalHistoryAdapter(getLifecycleActivity(), MedicalHistoryList);
            lvData.setAdapter(medicalAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvData);
        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            employmentHistoryAdapter = new IndividualiseEmploymentHistoryAdapter(getLifecycleActivity(), EmploymentHistoryList);
            lvDataEmployment.setAdapter(employmentHistoryAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvDataEmployment);
        }
        if (GenogramList != null && GenogramList.size() > 0) {
            // The genogram adapter reports deletes back here. The row position is remembered so
            // the 543 reply can remove the same row.
            genogramAdapter = new IndividualiseGenogramAdapter(getLifecycleActivity(), GenogramList,
                    new IndividualiseGenogramAdapter.GenogramListener() {
                        @Override
                        public void onDeleteGenogram(int pos, int id, String fileNamesStr) {
                            // Deleting needs the same "add" permission as saving; without it a
                            // permission alert is shown and nothing is sent.
                            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                                CommonUIFunctions.showAlertDeletePermissionDenied(IndividualiseAssessmentEntryFragment.this.getContext());
                                return;
                            }
                            deletedGenogramPosition = pos;
                            // Genogram files are identified by the file GUID plus the entry id and
                            // file names, not by the record id.
                            deleteGenogram(uniqueIdentifier, id, fileNamesStr);
                        }
                    });

            lvDataGenogram.setAdapter(genogramAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvDataGenogram);
        }
        // Server date strings are converted to calendars and then shown in the user's date-time
        // format. The calendars are what saveData sends back.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(resultData.DateOfAssessment);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(resultData.NextReviewDate);
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
        // Can only pick the reviewer if the user list has already arrived. Otherwise
        // selectNextReviewBy returns without a selection.
        selectNextReviewBy(resultData.NextReviewBy);
        chkNeat.setChecked(resultData.IsNeat);
        chkunkempt.setChecked(resultData.IsUnkempt);
        chkAppears_old.setChecked(resultData.IsAppearsOlderThanHisAge);
        chkAppropriate.setChecked(resultData.IsAppropriate);
        chkDishevelled.setChecked(resultData.IsDishevelled);
        chkBizarre.setChecked(resultData.IsBizarre);
        chkAverage.setChecked(resultData.IsAverage);
        chkPetite.setChecked(resultData.IsPetite);
        chkUnderweight.setChecked(resultData.IsUnderweight);
        chkOverweight.setChecked(resultData.IsOverweight);
        chkCooperative.setChecked(resultData.IsCooperative);
        chkForthComing.setChecked(resultData.ISForthComing);
        chkSuspicious.setChecked(resultData.IsSuspicious);
        chkAvoidant.setChecked(resultData.IsAvoidant);
        chkHostile.setChecked(resultData.IsHostile);
        chkNegative.setChecked(resultData.IsNegative);
        chkWithdrawn.setChecked(resultData.IsWithdrawn);
        chkAccommodating.setChecked(resultData.IsAccommodating);
        // The text is filled before the checkbox is set. The checkbox listener only fires when the
        // checked state actually changes, so the explicit VISIBLE covers a box that was already
        // checked.
        if (resultData.IsOthers) {
            edtApprochOthers.setText(resultData.ApprochOthers);
            edtApprochOthers.setVisibility(View.VISIBLE);
        }
        chkOthers.setChecked(resultData.IsOthers);
        chkGood.setChecked(resultData.IsGood);
        chkBehaviourAvoidant.setChecked(resultData.IsBehaviourAvoidant);
        chkIntermittent.setChecked(resultData.IsIntermittent);
        chkIntense.setChecked(resultData.IsIntense);
        chkBehaviourOthers.setChecked(resultData.IsBehaviourOthers);
        if (resultData.IsBehaviourOthers) {
            edtBehaviourOthers.setText(resultData.BehaviourOthers);
            edtBehaviourOthers.setVisibility(View.VISIBLE);
        }
        chkNormal.setChecked(resultData.IsNormal);
        // These four "Others" boxes are set here and again in their own sections below; the later
        // calls see an unchanged state and do not fire the listener again.
        chkMoodOthers.setChecked(resultData.IsMoodOthers);
        chkAffectOthers.setChecked(resultData.IsAffectOthers);
        chkSpeechOthers.setChecked(resultData.IsSpeechOthers);
        chkThoughtOthers.setChecked(resultData.IsThoughtOthers);

        chkpostureGood.setChecked(resultData.IspostureGood);
        chkRegid.setChecked(resultData.IsRegid);
        chkSlouched.setChecked(resultData.IsSlouched);
        if (resultData.IsPostureOthers) {
            edtPosturerOthers.setText(resultData.PosturerOthers);
            edtPosturerOthers.setVisibility(View.VISIBLE);
        }
        chkPostureOthers.setChecked(resultData.IsPostureOthers);
        chkSlow.setChecked(resultData.IsSlow);
        chkHyperactive.setChecked(resultData.IsHyperactive);
        chkAwkward.setChecked(resultData.IsAwkward);
        chkRepetitive.setChecked(resultData.IsRepetitive);
        chkRestless.setChecked(resultData.IsRestless);
        if (resultData.IsMovementOthers) {
            edtMovementOthers.setText(resultData.MovementOthers);
            edtMovementOthers.setVisibility(View.VISIBLE);
        }
        chkMovementOthers.setChecked(resultData.IsMovementOthers);
        chkMoodNormal.setChecked(resultData.IsMoodNormal);
        chkMoodAngry.setChecked(resultData.IsMoodAngry);
        chkMoodIrritable.setChecked(resultData.IsMoodIrritable);
        chkMoodAnxious.setChecked(resultData.IsMoodAnxious);
        chkMoodFear.setChecked(resultData.IsMoodFear);
        chkMoodSad.setChecked(resultData.IsMoodSad);
        chkMoodElated.setChecked(resultData.IsMoodElated);
        if (resultData.IsMoodOthers) {
            edtMoodOthers.setText(resultData.MoodOthers);
            edtMoodOthers.setVisibility(View.VISIBLE);
        }
        chkMoodOthers.setChecked(resultData.IsMoodOthers);
        chkAffectNormal.setChecked(resultData.IsAffectNormal);
        chkAffectInAppropriate.setChecked(resultData.IsAffectInAppropriate);
        chkAffectConstricted.setChecked(resultData.IsAffectConstricted);
        chkAffectFlat.setChecked(resultData.IsAffectFlat);
        chkAffectChangable.setChecked(resultData.IsAffectChangable);
        chkAffectOthers.setChecked(resultData.IsAffectOthers);
        if (resultData.IsAffectOthers) {
            edtAffectOthers.setText(resultData.AffectOthers);
            edtAffectOthers.setVisibility(View.VISIBLE);
        }
        chkSpeechNormal.setChecked(resultData.IsSpeechNormal);
        chkSpeechPressured.setChecked(resultData.IsSpeechPressured);
        chkspeechClear.setChecked(resultData.IsSpeechClear);
        chkSpeechSlow.setChecked(resultData.IsSpeechSlow);
        chkSpeechMumbled.setChecked(resultData.IsSpeechMumbled);
        chkSpeechSlurred.setChecked(resultData.IsSpeechSlurred);
        chkSpeechStammer.setChecked(resultData.IsSpeechStammer);
        chkSpeechOverTalkative.setChecked(resultData.IsSpeechOverTalkative);
        chkSpeechMute.setChecked(resultData.IsSpeechMute);
        chkSpeechLoud.setChecked(resultData.IsSpeechLoud);
        chkSpeechSoft.setChecked(resultData.IsSpeechSoft);
        chkSpeechOthers.setChecked(resultData.IsSpeechOthers);
        if (resultData.IsSpeechOthers) {
            edtSpeechOthers.setText(resultData.SpeechOthers);
            edtSpeechOthers.setVisibility(View.VISIBLE);
        }
        // The record's field names are used exactly as declared, for example IsSThoughtNormal and
        // edtThoughtOthers; the save request uses the same names.
        chkThoughtNormal.setChecked(resultData.IsSThoughtNormal);
        chkThoughtIllogical.setChecked(resultData.IsThoughtIllogical);
        chkThoughtIrrelevant.setChecked(resultData.IsThoughtIrrelevant);
        chkThoughtIncoherent.setChecked(resultData.IsThoughtIncoherent);
        chkThoughtVogue.setChecked(resultData.IsThoughtVogue);
        chkThoughtFlightOfIdeas.setChecked(resultData.IsThoughtFlightOfIdeas);
        chkThoughtNeologism.setChecked(resultData.IsThoughtNeologism);
        chkThoughtEchololia.setChecked(resultData.IsThoughtEchololia);
        chkThoughtPreservation.setChecked(resultData.IsThoughtPreservation);
        chkThoughtCircumstantial.setChecked(resultData.IsThoughtCircumstantial);
        chkThoughtTangential.setChecked(resultData.IsThoughtTangential);
        chkThoughtBlocking.setChecked(resultData.IsThoughtBlocking);
        chkThoughtLooseassociation.setChecked(resultData.IsThoughtLooseassociation);
        // Thought "Others" text is read from the record field named edtThoughtOthers, the same
        // name saveData writes to.
        if (resultData.IsThoughtOthers) {
            edtThoughtOthers.setText(resultData.edtThoughtOthers);
            edtThoughtOthers.setVisibility(View.VISIBLE);
        }
        chkThoughtOthers.setChecked(resultData.IsThoughtOthers);
        chkObsessionNone.setChecked(resultData.IsObsessionNone);
        chkObsessionYes.setChecked(resultData.IsObsessionYes);
        if (resultData.IsObsessionYes) {
            edtObsessionyes.setText(resultData.Obsessionyes);
            edtObsessionyes.setVisibility(View.VISIBLE);
        }
        chkObsessionOthers.setChecked(resultData.IsObsessionOthers);
        if (resultData.IsObsessionOthers) {
            edtObsessionOthers.setText(resultData.ObsessionOthers);
            edtObsessionOthers.setVisibility(View.VISIBLE);
        }
        chkPhobiaNone.setChecked(resultData.IsPhobiaNone);
        chkPhobiaYes.setChecked(resultData.IsPhobiaYes);
        if (resultData.IsPhobiaYes) {
            edtPhobiayes.setText(resultData.Phobiayes);
            edtPhobiayes.setVisibility(View.VISIBLE);
        }
        chkPhobiaOthers.setChecked(resultData.IsPhobiaOthers);
        if (resultData.IsPhobiaOthers) {
            edtPhobiaOthers.setText(resultData.PhobiaOthers);
            edtPhobiaOthers.setVisibility(View.VISIBLE);
        }
        chkPreoccupationNone.setChecked(resultData.IsPreoccupationNone);
        chkPreoccupationSuicidal.setChecked(resultData.IsPreoccupationSuicidal);
        chkPreoccupationHarmSelf.setChecked(resultData.IsPreoccupationHarmSelf);
        chkPreoccupationHarmOthers.setChecked(resultData.IsPreoccupationHarmOthers);
        chkPreoccupationOthers.setChecked(resultData.IsPreoccupationOthers);
        if (resultData.IsPreoccupationOthers) {
            edtPreoccupationOthers.setText(resultData.PreoccupationOthers);
            edtPreoccupationOthers.setVisibility(View.VISIBLE);
        }
        chkDelusionNone.setChecked(resultData.IsDelusionNone);
        chkDelusionYes.setChecked(resultData.IsDelusionYes);
        if (resultData.IsDelusionYes) {
            edtDelusionyes.setText(resultData.Delusionyes);
            edtDelusionyes.setVisibility(View.VISIBLE);
        }
        chkDelusionOthers.setChecked(resultData.IsDelusionOthers);
        if (resultData.IsDelusionOthers) {
            edtDelusionOtehrs.setText(resultData.DelusionOtehrs);
            edtDelusionOtehrs.setVisibility(View.VISIBLE);
        }
        // The hallucination and later groups have no paired text fields, so only checked states
        // are restored.
        chkHallucinationNone.setChecked(resultData.IsHallucinationNone);
        chkHallucinationYes.setChecked(resultData.IsHallucinationYes);
        chkPerceptionIllusions.setChecked(resultData.IsPerceptionIllusions);
        chkPerceptionDerealisation.setChecked(resultData.IsPerceptionDerealisation);
        chkPerceptionDepersonalisation.setChecked(resultData.IsPerceptionDepersonalisation);
        chkAttentionFocused.setChecked(resultData.IsAttentionFocused);
        chkAttentionDistracted.setChecked(resultData.IsAttentionDistracted);
        chkAttentionPreoccupied.setChecked(resultData.IsAttentionPreoccupied);
        chkAttentionInattentive.setChecked(resultData.IsAttentionInattentive);
        chkOrientationPerson.setChecked(resultData.IsOrientationPerson);
        chkOrientationPlace.setChecked(resultData.IsOrientationPlace);
        chkOrientationTime.setChecked(resultData.IsOrientationTime);
        chkMemoryNormal.setChecked(resultData.IsMemoryNormal);
        chkMemoryImpaired.setChecked(resultData.IsMemoryImpaired);
        chkInsightAware.setChecked(resultData.IsInsightAware);
        chkInsightLacked.setChecked(resultData.IsInsightLacked);
        chkInsightBlameOthers.setChecked(resultData.IsInsightBlameOthers);
        chkInsightDenial.setChecked(resultData.IsInsightDenial);
        chkJudgementGood.setChecked(resultData.IsJudgementGood);
        chkJudgementAdequate.setChecked(resultData.IsJudgementAdequate);
        chkJudgementFair.setChecked(resultData.IsJudgementFair);
        chkJudgementPoor.setChecked(resultData.IsJudgementPoor);
        edtComments.setText(resultData.Comments);
        edtCentralThemes.setText(resultData.CentralThemes);
        edtHistories.setText(resultData.Histories);
        edtPersonalNeeds.setText(resultData.PersonalNeeds);
        edtPersonalStrengths.setText(resultData.PersonalStrengths);
        edtAbilities.setText(resultData.Abilities);
        edtPreferences.setText(resultData.Preferences);
        edtGAFScore.setText(resultData.GAFScore);
        edtPositiveFactor.setText(resultData.PositiveFactor);
        edtNegativeFactor.setText(resultData.NegativeFactor);
        edtRecommendedTreatment.setText(resultData.RecommendedTreatment);
        edtReasonForReferral.setText(resultData.ReasonForReferral);
        edtReasonReferralSaved.setText(resultData.ReasonReferralSaved);
        edtPresentingProblem.setText(resultData.PresentingProblem);
        edtAdmissionToProgramme.setText(resultData.AdmissionToProgramme);
        edtRelevantCulturalFactors.setText(resultData.RelevantCulturalFactors);
        edtAge.setText(resultData.Age);
        edtGender.setText(resultData.Gender);
        edtRace.setText(resultData.Race);
        edtReligion.setText(resultData.Religion);
        edtSubsidy.setText(resultData.Subsidy);
        edtSubsidyBeforeDeviation.setText(resultData.SubsidyBeforeDeviation);
        edtStartDate.setText(resultData.StartDate);
        edtEndDate.setText(resultData.EndDate);
        edtReasonForDeviation.setText(resultData.ReasonForDeviation);
        edtLanguageAndCommunication.setText(resultData.LanguageAndCommunication);
        edtPrimaryLanguage.setText(resultData.PrimaryLanguage);
        edtMedicalHistory.setText(resultData.MedicalHistory);
        edtPreviousHistory.setText(resultData.PreviousHistory);
        edtFamilyOrDevHistory.setText(resultData.FamilyOrDevHistory);
        edtFamilyHistory.setText(resultData.FamilyHistory);
        edtDevelopmentHistory.setText(resultData.DevelopmentHistorySignificantLifeEvents);
        edtPersonalSupportNetwork.setText(resultData.PersonalSupportNetwork);
        edtPersonalSupportNetworkHistory.setText(resultData.PersonalSupportNetworkHistory);
        edtEducationHistory.setText(resultData.EducationHistory);
        edtEducationLevel.setText(resultData.EducationLevel);
        edtWorkHistory.setText(resultData.WorkHistory);
        edtLegalHistory.setText(resultData.LegalHistory);
        edtJusticeSystem.setText(resultData.JusticeSystemInvolvement);
        edtCurrentDayTimeStructure.setText(resultData.CurrentDayTimeStructure);
        edtSubstanceUseHistory.setText(resultData.SubstanceUseHistory);
        edtSubstanceAbuse.setText(resultData.HistoryOfSubstanceAbuse);
        edtSignificantRisk.setText(resultData.SignificantRisk);
        edtSignificantAttempts.setText(resultData.PastOrCurrentAttempts);
        edtUrgentNeeds.setText(resultData.UrgentNeeds);
        edtClientStrength.setText(resultData.ClientStrength);
        edtClientStatedGoals.setText(resultData.ClientStatedGoals);

        // Keeps the first entries' ids in step with the lists just bound, so a save sends the ids
        // of the rows on screen.
        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            MedicalHistoryID = MedicalHistoryList.get(0).HistoryRecordID;
        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            PatientEmpID = EmploymentHistoryList.get(0).EmploymentRecordID;
        }


    }

    /**
     * Shows progress and requests the record with service id 363, keyed by the patient reference
     * and the static RECORDID. The reply arrives in onJSONResponse, which stores it and calls
     * bindData.
     */
    public void getRecordDetails(int recordId) {
        showProgressIndicator();
        SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet get = new SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet(getLifecycleActivity());
        get.PatientReferenceNo = theResident.getPatientReferenceNo();
        get.RecordID = RECORDID;
        JSONWebService.doGetIndividualiseRecordDetailes(363, this, get, true);

    }

    /**
     * Record id handed to the care plan screen. It is seeded from RECORDID in onCreateView,
     * updated from each successful save, and cast to int when passed on.
     */
    private long assessmentID;

    /**
     * Row index of the genogram entry being deleted; -1 means none. The delete listener sets it
     * and the 543 reply uses it.
     */
    int deletedGenogramPosition = -1;

    /**
     * Does nothing once the fragment is detached. Otherwise it hides progress, returns on a null
     * status, and routes successful replies by service id: 363 loads a record, 364 confirms a
     * save, 543 confirms a genogram delete, 362 delivers presaved data.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int JSONServiceID) {
        // Replies can arrive after the user leaves the screen; touching views or the activity then
        // would fail, so they are dropped.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (responseStatus == null) {
            return;
        }
        if (responseStatus.isSuccess()) {
            if (JSONServiceID == 363) {
                Gson gson = new Gson();
                SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet.ParserGetTemplate individualiseResultModel = gson.fromJson(jsonString, SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet.ParserGetTemplate.class);

                // Only a non-null Result replaces the working data. A reply without it leaves the
                // form as it was.
                if (jsonString != null && null != individualiseResultModel.Result) {
                    resultData = individualiseResultModel.Result.IndividualiseAssessmentRecord;
                    MedicalHistoryList = individualiseResultModel.Result.MedicalHistoryList;
                    EmploymentHistoryList = individualiseResultModel.Result.EmploymentHistoryList;
                    GenogramList = individualiseResultModel.Result.GenogramList;
                    // The loaded record's GUID becomes the upload and delete key, so new files
                    // join the same group as the record's existing ones.
                    uniqueIdentifier = resultData.FileGUID;
                    // Binding goes through runOnUiThread so the views are touched on the main
                    // thread even if the callback runs elsewhere.
                    getLifecycleActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindData();
                        }
                    });

                    // Also stores the raw JSON in the web service cache, keyed by the reply
                    // status, service id and patient.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, JSONServiceID, theResident, "0", false);
                }
            } else if (JSONServiceID == 364) {
                // A positive Result is the saved record's id. Zero or less shows nothing and
                // triggers no upload.
                ResponseModel.SaveRecordReturnsLong srrl = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                if (srrl.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    assessmentID = srrl.Result;
                    // Later saves from this screen send this id, so they update the same record
                    // instead of creating a new one.
                    RECORDID = (int) srrl.Result;
                   // After an active ("Y") save the layout switches to Save As New plus Care Plan.
                   // A draft ("S") save keeps Save and Draft visible. For example, a Save that
                   // returns 57 sets RECORDID to 57 and hides Save.
                   if(ActiveStatus.equalsIgnoreCase("Y")){
                       btnSaveAsNew.setVisibility(View.VISIBLE);
                       btnSaveData.setVisibility(View.GONE);
                       btnSaveAsDraft.setVisibility(View.GONE);
                       btnCarePlan.setVisibility(View.VISIBLE);
                   }
                    // Uploads start only after the record save succeeds. With no queued files the
                    // loop in uploadFiles does nothing.
                    uploadFiles();
                }

            } else if (JSONServiceID == 543) {

                Gson gson = new Gson();
                SDMIndividualizeAssessment.SDMGenogramDelete.ParserGetTemplate ResultModel = gson.fromJson(jsonString, SDMIndividualizeAssessment.SDMGenogramDelete.ParserGetTemplate.class);
                // A positive Result confirms the delete. The row at the remembered position is
                // then removed and the list height recomputed.
                if (ResultModel != null && ResultModel.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Deleted Successfully.");
                    if (null != GenogramList && GenogramList.size() > 0 && deletedGenogramPosition > -1) {
                        GenogramList.remove(deletedGenogramPosition);
                        genogramAdapter.notifyDataSetChanged();
                        ListViewHelper.setListViewHeightBasedOnItems(lvDataGenogram);
                    }
                }
            }else if (JSONServiceID == 362) {

                SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate individualiseResultModel = new Gson().fromJson(jsonString,
                        SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet.ParserGetTemplate.class);

                if (jsonString != null && null != individualiseResultModel.Result) {
                    PresavedData = individualiseResultModel.Result.PreSavedData;
                    EmploymentHistorySavedList = individualiseResultModel.Result.EmploymentHistoryList;
                    MedicalHistorySavedList = individualiseResultModel.Result.MedicalHistoryList;
                    refreshFragment(true);
                }
            }

        }
    }

    /**
     * The parameter named recordID carries the file GUID, which is sent as FileGUID with the
     * genogram id, file name and patient reference. The reply is handled as service 543.
     */
    void deleteGenogram(String recordID, int GenogramID, String fileName) {
        SDMIndividualizeAssessment.SDMGenogramDelete threeDSketch_fileDelete = new SDMIndividualizeAssessment.SDMGenogramDelete(getContext());
        threeDSketch_fileDelete.GenogramID = GenogramID;
        threeDSketch_fileDelete.GenogramFileName = fileName;
        threeDSketch_fileDelete.FileGUID = recordID;
        threeDSketch_fileDelete.PatientReferenceNo = theResident.getPatientReferenceNo();
        JSONWebService.doDeleteGenogram(543, this, threeDSketch_fileDelete);

    }

    /**
     * No-op: replies are parsed inside onJSONResponse with Gson instead.
     */
    @Override
    public void onJSONParse(int jsonServiceId, Response response) {

    }

    /**
     * Only hides progress. No error message is shown and the form keeps its current data.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int i, MobiException e) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    /**
     * Routes the picked date by dialog tag. A new assessment date also recomputes the next review
     * date from the chosen interval, replacing any date picked by hand earlier.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String TAG) {

        if (TAG.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            this.calSelectedAssessmentDate = selectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        } else if (TAG.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {

            this.calSelectedNextReviewDate = selectedDate;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * No-op: cancelling leaves both dates unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String TAG) {
    }

    /**
     * One listener for most clickable views, dispatching on view id. The three save buttons check
     * the form's add permission first; the other cases show info dialogs, open related screens or
     * switch tabs.
     */
    View.OnClickListener buttonListeners = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {

                // Marks the save as active ("Y") before saveData so the request and the save reply
                // both see it.
                case R.id.btnSave: {
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    ActiveStatus = "Y";
                    saveData();
                }
                break;
                // Saves as draft ("S"). When drafts already exist, the first one's id replaces
                // RECORDID so that draft is overwritten rather than a new one added.
                case R.id.btnSaveAsDraft:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    ActiveStatus = "S";
                    if (null != DraftList && DraftList.size() > 0) {
                        Iterator<SDMIndividualizeAssessment.DataContractListDetails> draftIterator = DraftList.iterator();

                        // the first draft in the list is the one that gets overwritten
                        if (draftIterator.hasNext()) {
                            SDMIndividualizeAssessment.DataContractListDetails currentdraft = draftIterator.next();
                            RECORDID = currentdraft.RecordID;
                        }
                    }

                    saveData();
                    break;
                // Sends nothing; it only prepares a new record. RECORDID becomes 0 unless a draft
                // is open that has not had an active save, and the Save and Draft buttons replace
                // Save As New and Care Plan. For example, opening active record 42 and pressing it
                // makes the next Save create a new record.
                case R.id.btnSaveAsNew:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_INDIVIDUALISE_ASSESSMENT_FORM")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    if (!isDraft || "Y".equalsIgnoreCase(ActiveStatus)) {
                        RECORDID = 0;
                    }
                    btnSaveAsNew.setVisibility(View.GONE);
                    btnSaveData.setVisibility(View.VISIBLE);
                    btnSaveAsDraft.setVisibility(View.VISIBLE);
                    btnCarePlan.setVisibility(View.GONE);
                    break;
                // Opens the care plan screen with the patient, the form's menu code, the
                // "Individualize" argument and the current assessment id.
                case R.id.btnCarePlan:
                    Intent intent = new Intent(getLifecycleActivity(), PCPActivity.class);
                    intent.putExtra("THE_RESIDENT", theResident);
                    intent.putExtra("WebMenuCode", DataHelperMenu.ResidentAssignedFormsCode.MN_INDIVIDUALISEASSESSMENT);
                    intent.putExtra("EXTRA_ARGUMENT1", "Individualize");
                    intent.putExtra("ASSESSMENT_RECORD_ID", (int) assessmentID);
                    startActivity(intent);

                    break;
                // Each info icon below shows a fixed explanatory dialog with an OK button and
                // changes no state. The employment and work history icons show the same text.
                case R.id.imgInfoRefresh:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Click on Refresh image to fetch the data in to enabled fields", TAG, "OK");

                    break;
                case R.id.imgAbilities:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Include skills, aptitudes, capabilities, talents and competencies", TAG, "OK");

                    break;
                case R.id.imgPersonalStrengths:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Include assets, resources, and natural positive traits", TAG, "OK");

                    break;
                case R.id.imgPersonalNeeds:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "In addition to individualised needs that may include liabilities, limitations, and what the member needs to recover", TAG, "OK");

                    break;
                case R.id.imgPreferences:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Things the member feels will enhance his or her treatment experience", TAG, "OK");

                    break;
                case R.id.imgPositiveFactor:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Include positive effects of current or previously used medication, diagnostic and treatment information likely to affect the member's course of treatment and clinical outcomes after discharge", TAG, "OK");

                    break;
                case R.id.imgLegalHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Guardianship; History of arrests, probation,parole, PPO/DEO, advanced directive, etc", TAG, "OK");

                    break;
                case R.id.imgEmpHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Military experience and discharge status; Vocational training, history of volunteer or paid work; job skills, Desire to work; Work goals,etc", TAG, "OK");

                    break;
                case R.id.imgWorkHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Military experience and discharge status; Vocational training, history of volunteer or paid work; job skills, Desire to work; Work goals,etc", TAG, "OK");

                    break;
                // These links open related assessments for the same patient, passed as
                // THE_RESIDENT. This screen's data is not passed on and is not refreshed when they
                // close.
                case R.id.linkUrgentSubstance: {
                    Intent secondIntentSubstance = new Intent(getLifecycleActivity(), SubstanceUseAssessmentActivity.class);
                    secondIntentSubstance.putExtra("THE_RESIDENT", theResident);
                    startActivity(secondIntentSubstance);
                }
                break;
                case R.id.linkUrgentSuicide: {
                    Intent secondIntentSuicide = new Intent(getLifecycleActivity(), SuicideActivity.class);
                    secondIntentSuicide.putExtra("THE_RESIDENT", theResident);
                    startActivity(secondIntentSuicide);
                }
                break;
                case R.id.txtCurrentDayTimeDailyLiving: {
                    Intent dailyLivingIntent = new Intent(getLifecycleActivity(), DailyLivingScaleActivity.class);
                    dailyLivingIntent.putExtra("THE_RESIDENT", theResident);
                    startActivity(dailyLivingIntent);
                }
                break;
                case R.id.txtSubstanceUseHistory: {
                    Intent substanceUseIntent = new Intent(getLifecycleActivity(), SubstanceUseAssessmentActivity.class);
                    substanceUseIntent.putExtra("THE_RESIDENT", theResident);
                    startActivity(substanceUseIntent);
                }
                break;
                case R.id.imgUrgentNeeds:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Identification of any urgent and critical needs, including suicide risk, personal safety, risk to others that require proper follow-up and/or referrals to other relevant parties", TAG, "OK");

                    break;
                case R.id.imgClientStrength:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Psychological/social adjustment to disabilities and/or disorders", TAG, "OK");

                    break;
                case R.id.imgNegativeFactor:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Include negative effects of current or previously used medication, diagnostic and treatment information likely to affect the member's course of treatment and clinical outcomes after discharge", TAG, "OK");

                    break;
                case R.id.imgPreviousHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Previous community programmes, level of participation, outcomes achieved, member's view of intervention", TAG, "OK");

                    break;
                case R.id.imgLanguage:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Primary language; ability to hear, understand spoken language, read English, communicate clearly and make needs understood", TAG, "OK");

                    break;
                case R.id.imgRecommendedTreatment:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "A general discussion of the anticipated level of care, length, and intensity of treatment and expected goals. Include any special assessments and tests, as well as routine procedures eg. psychotherapy", TAG, "OK");

                    break;
                case R.id.imgRelevant:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Member's Ethnicity; Age; Gender; Race; Religion/Spirituality; Sexual Orientation/expression;Socioeconomic status;etc", TAG, "OK");

                    break;
                case R.id.imgHistories:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Formulation of medical, psychological, spiritual or vocational findings:potential interrelationships", TAG, "OK");

                    break;
                case R.id.imgPersonalSupportNetwork:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Member's current need for social support, Contact with family, friends, spouse/significant other, children,etc; Other social supports or social groups; Client's strengths and weaknesses in managing interpersonal relationships", TAG, "OK");

                    break;
                case R.id.imgMedicalHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "History of significant acute or chronic medical conditions, allergies, illnesses, injury, surgery, dental conditions; assistive equipment; willingness/ability to accept treatment and follow-through on medical regime; pregnancy and impact on services, provision of prenatalcare", TAG, "OK");

                    break;
                case R.id.imgCurrentDayTime:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Current daytime structure; Work, day programme, social and leisure activities, self-help groups, spiritual activities; Describe member's current living situation; Is it safe, afffordable, what the member desires", TAG, "OK");

                    break;
                case R.id.imgFamilyDevHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Member's current connection to family; Significant relationships; Family History of mental illness/substance abuse; History of experienced witnessed trauma; abuse/neglect, violence, sexual assault; Other significant developmental experiences, etc", TAG, "OK");

                    break;
                case R.id.imgEducationHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Highest education level attained, Learning disability; Educational goals, etc", TAG, "OK");

                    break;
                case R.id.imgSubstanceUseHistory:
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Alcohol/drug use. first use, frequency of use, drugs of choice, consequences of use; Detoxification; Treatment efforts/success; Use of AA/Na or other self-help groups; etc", TAG, "OK");

                    break;
                // Tab switching shows one section, hides the other three and bolds the chosen
                // button. The review tab does not rebind, while the other three tabs call
                // rebindData, which writes the presaved values back into their fields.
                case R.id.txt_Review_button:
                    txt_mental_health_assessment_button.setTypeface(null, Typeface.NORMAL);
                    txt_interpretive_button.setTypeface(null, Typeface.NORMAL);
                    txt_psychological_button.setTypeface(null, Typeface.NORMAL);
                    txt_Review_button.setTypeface(txt_Review_button.getTypeface(), Typeface.BOLD);
                    llAssessment.setVisibility(View.GONE);
                    llInterpretive.setVisibility(View.GONE);
                    llPhysical.setVisibility(View.GONE);
                    lltReviewContainer.setVisibility(View.VISIBLE);
                    lltReviewContainer.invalidate();
                    break;
                case R.id.txt_interpretive_button:
                    txt_mental_health_assessment_button.setTypeface(null, Typeface.NORMAL);
                    txt_interpretive_button.setTypeface(txt_interpretive_button.getTypeface(), Typeface.BOLD);
                    txt_psychological_button.setTypeface(null, Typeface.NORMAL);
                    txt_Review_button.setTypeface(null, Typeface.NORMAL);
                    llAssessment.setVisibility(View.GONE);
                    llInterpretive.setVisibility(View.VISIBLE);
                    llPhysical.setVisibility(View.GONE);
                    lltReviewContainer.setVisibility(View.GONE);
                    llInterpretive.invalidate();
                    // rebindData also replaces the history list adapters, so each of these tab
                    // switches rebuilds the lists from the current working lists.
                    rebindData();
                    break;
                case R.id.txt_mental_health_assessment_button:
                    txt_mental_health_assessment_button.setTypeface(txt_mental_health_assessment_button.getTypeface(), Typeface.BOLD);
                    txt_interpretive_button.setTypeface(null, Typeface.NORMAL);
                    txt_psychological_button.setTypeface(null, Typeface.NORMAL);
                    txt_Review_button.setTypeface(null, Typeface.NORMAL);
                    llAssessment.setVisibility(View.VISIBLE);
                    llInterpretive.setVisibility(View.GONE);
                    llPhysical.setVisibility(View.GONE);
                    lltReviewContainer.setVisibility(View.GONE);
                    llAssessment.invalidate();
                    rebindData();
                    break;
                case R.id.txt_psychological_button:
                    txt_mental_health_assessment_button.setTypeface(null, Typeface.NORMAL);
                    txt_interpretive_button.setTypeface(null, Typeface.NORMAL);
                    txt_psychological_button.setTypeface(txt_interpretive_button.getTypeface(), Typeface.BOLD);
                    txt_Review_button.setTypeface(null, Typeface.NORMAL);
                    llAssessment.setVisibility(View.GONE);
                    llInterpretive.setVisibility(View.GONE);
                    llPhysical.setVisibility(View.VISIBLE);
                    lltReviewContainer.setVisibility(View.GONE);
                    llPhysical.invalidate();
                    rebindData();
                    break;
            }
        }
    };

    /**
     * Stops if validation fails. Otherwise it shows progress, refreshes the history ids, copies
     * every checkbox and field into the request under the record's field names, ensures a file
     * GUID, and sends it with service id 364; onJSONResponse handles the reply.
     */
    public void saveData() {
        if (isValidData() == false) {
            return;
        }
        showProgressIndicator();
        // Takes the first entries' ids from the lists currently bound, which may have changed
        // since bindData ran.
        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            MedicalHistoryID = MedicalHistoryList.get(0).HistoryRecordID;
        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            PatientEmpID = EmploymentHistoryList.get(0).EmploymentRecordID;
        }
        SDMIndividualizeAssessment.SDMIndividualiseAssessmentRecordSave save = new SDMIndividualizeAssessment.SDMIndividualiseAssessmentRecordSave(getLifecycleActivity());
        save.PatientReferenceNo = theResident.getPatientReferenceNo();
        // Set by the button that started the save: "Y" for Save, "S" for Save As Draft.
        save.ActiveStatus = ActiveStatus;
        save.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        // 0 creates a new record. A positive value, from a load, a draft or an earlier save,
        // targets that record.
        save.RecordID = RECORDID;
        save.PCPUpdated = "N";
        save.IsNeat = chkNeat.isChecked();
        save.IsUnkempt = chkunkempt.isChecked();
        save.IsAppearsOlderThanHisAge = chkAppears_old.isChecked();
        save.IsAppropriate = chkAppropriate.isChecked();
        save.IsDishevelled = chkDishevelled.isChecked();
        save.IsBizarre = chkBizarre.isChecked();
        save.IsAverage = chkAverage.isChecked();
        save.IsPetite = chkPetite.isChecked();
        save.IsUnderweight = chkUnderweight.isChecked();
        save.IsOverweight = chkOverweight.isChecked();
        save.IsCooperative = chkCooperative.isChecked();
        save.ISForthComing = chkForthComing.isChecked();
        save.IsSuspicious = chkSuspicious.isChecked();
        save.IsAvoidant = chkAvoidant.isChecked();
        save.IsHostile = chkHostile.isChecked();
        save.IsNegative = chkNegative.isChecked();
        save.IsWithdrawn = chkWithdrawn.isChecked();
        save.IsAccommodating = chkAccommodating.isChecked();
        save.IsOthers = chkOthers.isChecked();
        // Paired free text is sent whether or not its checkbox is checked, so text typed under an
        // unchecked box is stored as well.
        save.ApprochOthers = edtApprochOthers.getText().toString();
        save.IsGood = chkGood.isChecked();
        save.IsBehaviourAvoidant = chkBehaviourAvoidant.isChecked();
        save.IsIntermittent = chkIntermittent.isChecked();
        save.IsIntense = chkIntense.isChecked();
        save.IsBehaviourOthers = chkBehaviourOthers.isChecked();
        save.BehaviourOthers = edtBehaviourOthers.getText().toString();
        save.IspostureGood = chkpostureGood.isChecked();
        save.IsRegid = chkRegid.isChecked();
        save.IsSlouched = chkSlouched.isChecked();
        save.IsPostureOthers = chkPostureOthers.isChecked();
        save.PosturerOthers = edtPosturerOthers.getText().toString();
        save.IsNormal = chkNormal.isChecked();
        save.IsSlow = chkSlow.isChecked();
        save.IsHyperactive = chkHyperactive.isChecked();
        save.IsAwkward = chkAwkward.isChecked();
        save.IsRepetitive = chkRepetitive.isChecked();
        save.IsRestless = chkRestless.isChecked();
        save.IsMovementOthers = chkMovementOthers.isChecked();
        save.MovementOthers = edtMovementOthers.getText().toString();
        save.IsMoodNormal = chkMoodNormal.isChecked();
        save.IsMoodAngry = chkMoodAngry.isChecked();
        save.IsMoodIrritable = chkMoodIrritable.isChecked();
        save.IsMoodAnxious = chkMoodAnxious.isChecked();
        save.IsMoodFear = chkMoodFear.isChecked();
        save.IsMoodSad = chkMoodSad.isChecked();
        save.IsMoodElated = chkMoodElated.isChecked();
        save.IsMoodOthers = chkMoodOthers.isChecked();
        save.MoodOthers = edtMoodOthers.getText().toString();
        save.IsAffectNormal = chkAffectNormal.isChecked();
        save.IsAffectInAppropriate = chkAffectInAppropriate.isChecked();
        save.IsAffectConstricted = chkAffectConstricted.isChecked();
        save.IsAffectFlat = chkAffectFlat.isChecked();
        save.IsAffectChangable = chkAffectChangable.isChecked();
        save.IsAffectOthers = chkAffectOthers.isChecked();
        save.AffectOthers = edtAffectOthers.getText().toString();
        save.IsSpeechNormal = chkSpeechNormal.isChecked();
        save.IsSpeechPressured = chkSpeechPressured.isChecked();
        save.IsSpeechSlow = chkSpeechSlow.isChecked();
        save.IsSpeechClear = chkspeechClear.isChecked();
        save.IsSpeechMumbled = chkSpeechMumbled.isChecked();
        save.IsSpeechSlurred = chkSpeechSlurred.isChecked();
        save.IsSpeechStammer = chkSpeechStammer.isChecked();
        save.IsSpeechOverTalkative = chkSpeechOverTalkative.isChecked();
        save.IsSpeechMute = chkSpeechMute.isChecked();
        save.IsSpeechLoud = chkSpeechLoud.isChecked();
        save.IsSpeechSoft = chkSpeechSoft.isChecked();
        save.IsSpeechOthers = chkSpeechOthers.isChecked();
        save.SpeechOthers = edtSpeechOthers.getText().toString();
        save.IsSThoughtNormal = chkThoughtNormal.isChecked();
        save.IsThoughtIllogical = chkThoughtIllogical.isChecked();
        save.IsThoughtIrrelevant = chkThoughtIrrelevant.isChecked();
        save.IsThoughtIncoherent = chkThoughtIncoherent.isChecked();
        save.IsThoughtVogue = chkThoughtVogue.isChecked();
        save.IsThoughtFlightOfIdeas = chkThoughtFlightOfIdeas.isChecked();
        save.IsThoughtNeologism = chkThoughtNeologism.isChecked();
        save.IsThoughtEchololia = chkThoughtEchololia.isChecked();
        save.IsThoughtPreservation = chkThoughtPreservation.isChecked();
        save.IsThoughtCircumstantial = chkThoughtCircumstantial.isChecked();
        save.IsThoughtTangential = chkThoughtTangential.isChecked();
        save.IsThoughtBlocking = chkThoughtBlocking.isChecked();
        save.IsThoughtLooseassociation = chkThoughtLooseassociation.isChecked();
        save.IsThoughtOthers = chkThoughtOthers.isChecked();
        save.edtThoughtOthers = edtThoughtOthers.getText().toString();
        save.IsObsessionNone = chkObsessionNone.isChecked();
        save.IsObsessionYes = chkObsessionYes.isChecked();
        save.Obsessionyes = edtObsessionyes.getText().toString();
        save.IsObsessionOthers = chkObsessionOthers.isChecked();
        save.ObsessionOthers = edtObsessionOthers.getText().toString();
        save.IsPhobiaNone = chkPhobiaNone.isChecked();
        save.IsPhobiaYes = chkPhobiaYes.isChecked();
        save.Phobiayes = edtPhobiayes.getText().toString();
        save.IsPhobiaOthers = chkPhobiaOthers.isChecked();
        save.PhobiaOthers = edtPhobiaOthers.getText().toString();
        save.IsPreoccupationNone = chkPreoccupationNone.isChecked();
        save.IsPreoccupationSuicidal = chkPreoccupationSuicidal.isChecked();
        save.IsPreoccupationHarmSelf = chkPreoccupationHarmSelf.isChecked();
        save.IsPreoccupationHarmOthers = chkPreoccupationHarmOthers.isChecked();
        save.IsPreoccupationOthers = chkPreoccupationOthers.isChecked();
        save.PreoccupationOthers = edtPreoccupationOthers.getText().toString();
        save.IsDelusionNone = chkDelusionNone.isChecked();
        save.IsDelusionYes = chkDelusionYes.isChecked();
        save.Delusionyes = edtDelusionyes.getText().toString();
        save.IsDelusionOthers = chkDelusionOthers.isChecked();
        save.DelusionOtehrs = edtDelusionOtehrs.getText().toString();
        save.IsHallucinationNone = chkHallucinationNone.isChecked();
        save.IsHallucinationYes = chkHallucinationYes.isChecked();
        // The hallucination Yes box has no text field on this form, so its text is always sent
        // empty.
        save.HallucinationYes = "";
        save.IsPerceptionIllusions = chkPerceptionIllusions.isChecked();
        save.IsPerceptionDerealisation = chkPerceptionDerealisation.isChecked();
        save.IsPerceptionDepersonalisation = chkPerceptionDepersonalisation.isChecked();
        save.IsAttentionFocused = chkAttentionFocused.isChecked();
        save.IsAttentionDistracted = chkAttentionDistracted.isChecked();
        save.IsAttentionPreoccupied = chkAttentionPreoccupied.isChecked();
        save.IsAttentionInattentive = chkAttentionInattentive.isChecked();
        save.IsOrientationPerson = chkOrientationPerson.isChecked();
        save.IsOrientationPlace = chkOrientationPlace.isChecked();
        save.IsOrientationTime = chkOrientationTime.isChecked();
        save.IsMemoryNormal = chkMemoryNormal.isChecked();
        save.IsMemoryImpaired = chkMemoryImpaired.isChecked();
        save.IsInsightAware = chkInsightAware.isChecked();
        save.IsInsightLacked = chkInsightLacked.isChecked();
        save.IsInsightBlameOthers = chkInsightBlameOthers.isChecked();
        save.IsInsightDenial = chkInsightDenial.isChecked();
        save.IsJudgementGood = chkJudgementGood.isChecked();
        save.IsJudgementAdequate = chkJudgementAdequate.isChecked();
        save.IsJudgementFair = chkJudgementFair.isChecked();
        save.IsJudgementPoor = chkJudgementPoor.isChecked();
        save.Comments = edtComments.getText().toString();
        save.CentralThemes = edtCentralThemes.getText().toString();
        save.Histories = edtHistories.getText().toString();
        save.PersonalNeeds = edtPersonalNeeds.getText().toString();
        save.PersonalStrengths = edtPersonalStrengths.getText().toString();
        save.Abilities = edtAbilities.getText().toString();
        save.Preferences = edtPreferences.getText().toString();
        save.GAFScore = edtGAFScore.getText().toString();
        save.PositiveFactor = edtPositiveFactor.getText().toString();
        save.NegativeFactor = edtNegativeFactor.getText().toString();
        save.RecommendedTreatment = edtRecommendedTreatment.getText().toString();
        save.ReasonForReferral = edtReasonForReferral.getText().toString();
        save.ReasonReferralSaved = edtReasonReferralSaved.getText().toString();
        save.PresentingProblem = edtPresentingProblem.getText().toString();
        save.AdmissionToProgramme = edtAdmissionToProgramme.getText().toString();
        save.RelevantCulturalFactors = edtRelevantCulturalFactors.getText().toString();
        save.Age = edtAge.getText().toString();
        save.Gender = edtGender.getText().toString();
        save.Race = edtRace.getText().toString();
        save.Religion = edtReligion.getText().toString();
        save.Subsidy = edtSubsidy.getText().toString();
        save.SubsidyBeforeDeviation = edtSubsidyBeforeDeviation.getText().toString();
        save.StartDate = edtStartDate.getText().toString();
        save.EndDate = edtEndDate.getText().toString();
        save.ReasonForDeviation = edtReasonForDeviation.getText().toString();
        save.LanguageAndCommunication = edtLanguageAndCommunication.getText().toString();
        save.PrimaryLanguage = edtPrimaryLanguage.getText().toString();
        save.MedicalHistory = edtMedicalHistory.getText().toString();
        save.PreviousHistory = edtPreviousHistory.getText().toString();
        save.FamilyHistory = edtFamilyHistory.getText().toString();
        save.FamilyOrDevHistory = edtFamilyOrDevHistory.getText().toString();
        save.DevelopmentHistorySignificantLifeEvents = edtDevelopmentHistory.getText().toString();
        // The development history text is sent twice, as the current value and as the saved value.
        save.DevelopmentHistorySaved = edtDevelopmentHistory.getText().toString();
        save.PersonalSupportNetwork = edtPersonalSupportNetwork.getText().toString();
        save.PersonalSupportNetworkHistory = edtPersonalSupportNetworkHistory.getText().toString();
        save.EducationHistory = edtEducationHistory.getText().toString();
        save.EducationLevel = edtEducationLevel.getText().toString();
        save.WorkHistory = edtWorkHistory.getText().toString();
        save.LegalHistory = edtLegalHistory.getText().toString();
        save.JusticeSystemInvolvement = edtJusticeSystem.getText().toString();
        save.CurrentDayTimeStructure = edtCurrentDayTimeStructure.getText().toString();
        save.SubstanceUseHistory = edtSubstanceUseHistory.getText().toString();
        save.HistoryOfSubstanceAbuse = edtSubstanceAbuse.getText().toString();
        save.SignificantRisk = edtSignificantRisk.getText().toString();
        save.PastOrCurrentAttempts = edtSignificantAttempts.getText().toString();
        save.UrgentNeeds = edtUrgentNeeds.getText().toString();
        save.ClientStrength = edtClientStrength.getText().toString();
        save.ClientStatedGoals = edtClientStatedGoals.getText().toString();
        save.PastOrCurrentAttempts = edtSignificantAttempts.getText().toString();
        save.PatientEmpID = PatientEmpID;
        save.MedicalHistoryID = MedicalHistoryID;
        // Every save ends up with a non-blank FileGUID: the loaded record's GUID when present,
        // otherwise a new id from getUniqueID. It is kept in uniqueIdentifier so uploads after the
        // save use the same group.
        if (null != selectedFiles && selectedFiles.size() > 0) {
            if (Strings.isEmptyOrWhitespace(uniqueIdentifier)) {
                uniqueIdentifier = CommonFunctions.getUniqueID();
            }
        }
        if (Strings.isEmptyOrWhitespace(uniqueIdentifier)) {
            uniqueIdentifier = CommonFunctions.getUniqueID();
        }
        save.FileGUID = uniqueIdentifier;
        // The selected spinner value is converted to an int user id; getIntValue does the
        // conversion.
        save.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        // Sends the calendar held in the field, which comes from a load, a picker choice or the
        // interval calculation.
        save.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        JSONWebService.doSaveIndividualiseRecordDetails(364, this, save);
    }

    /**
     * Uses the selected interval text and the assessment date to compute the next review date.
     * When calcNextReview returns null, the current next review date and text are kept.
     */
    void handleNextReviewTypeChanged() {
        // getSelectedItem must not be null here, so the interval spinner needs an adapter with
        // items before this runs.
        String reviewtypeText = nextreviewoption_spinner_view.getSelectedItem().toString();
        Calendar calculatedCal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, reviewtypeText);
        if (null == calculatedCal) {
            return;
        }
        calSelectedNextReviewDate = calculatedCal;
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Handles only the SOAP branch user list. When both the status and the body are present it
     * starts the parser, which reports back through onParse; other service ids are ignored.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response, SoapPrimitive rawResponse, String tokenID, int WebServiceID) {
        if (!isAdded()) {
            return;
        }
        if (WebServiceID == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {
            if (responseStatus != null && response != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(response, WebServiceID, this);
                parser.execute();
            }
        }
    }

    /**
     * Builds caretaker entries from userList and sets a new adapter that gets the spinner's
     * current isActivated flag. It does nothing until the users have arrived.
     */
    void bindNextReviewBy() {
        if (null == userList) {
            return;
        }
        ArrayList<SpinnerTextValueData> spinDataList = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinDataList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Null until bindNextReviewBy first runs; selectNextReviewBy uses that to build the adapter on
     * demand.
     */
    SpinnerSimpleTextAdapter spinnerAdapter;
    CSpinner spinNextReviewBy;

    /**
     * Parses moly as a user id and selects the first user whose "UserID" entry matches, using that
     * user's index in userList as the spinner index. A null or non-numeric value is caught and
     * logged with no selection. For example, "12" with users 5 and 12 selects index 1.
     */
    void selectNextReviewBy(String moly) {
        if (null == spinnerAdapter) {
            bindNextReviewBy();
        }
        if (null == userList || null == spinnerAdapter) {
            return;
        }
        try {
            // The spinner index must equal the userList index, so the entries bindNextReviewBy
            // builds have to keep userList order.
            int userId = Integer.valueOf(moly);
            for (int i = 0; i < userList.size(); i++) {
                int id = Integer.valueOf(userList.get(i).getMapUser().get("UserID"));
                if (userId == id) {
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Stores the parsed branch users and rebuilds the reviewer spinner. Any other service id or a
     * null response is ignored.
     */
    @Override
    public void onParse(int WebServiceID, Response webResponse) {
        if (!isAdded()) {
            return;
        }
        if (WebServiceID == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && null != webResponse) {
            ResponseGetUserListRecord userRecordResponse = (ResponseGetUserListRecord) webResponse;
            if (null != userRecordResponse) {
                userList = userRecordResponse.getListUsers();
                bindNextReviewBy();
            }
        }
    }

    /**
     * SOAP failures only hide progress; userList stays as it was, possibly null.
     */
    @Override
    public void onError(int WebServiceID, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    /**
     * Rebuilds the adapter so it gets the spinner's new isActivated flag.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    /**
     * Starts one upload per queued file under the shared GUID, the user token, the document module
     * code and the patient reference. Each upload gets a fresh name with the file's index
     * appended, such as "<id>_0" and "<id>_1". Results come back through the "SignatureAction"
     * broadcast.
     */
    public void uploadFiles() {
        String user_token = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
        for (int i = 0; i < selectedFiles.size(); i++) {
            Log.d("path", selectedFiles.get(i).getAbsolutePath());
            // Only a null GUID is replaced here; saveData also replaces a blank one before any
            // post-save upload.
            if (uniqueIdentifier == null) {
                uniqueIdentifier = CommonFunctions.getUniqueID();
            }
            new FinalWishDocumentUploader();
            // Progress is shown once per file; the broadcast receiver hides it when a result
            // arrives.
            showProgressIndicator();
            SignatureUploader.startUpload(getContext(),
                    user_token, uniqueIdentifier, selectedFiles.get(i).getAbsolutePath(),
                    CommonFunctions.getUniqueID() + "_" + i,
                    Constants.ServerFileCollectionRelatedModuleCode.INDIVIDUAL_PSYCHOSOCIALASSESSMENTDOCUMENTS,
                    theResident.getPatientReferenceNo());


        }

    }


    /**
     * Called by the parent to refresh: forces a reload of the presaved data from the server, and
     * the reply comes back through this fragment's JSON callbacks.
     */
    @Override
    public void refreshFragment() {
        loadData(true);

    }

    /**
     * Makes the saved history lists the working lists and rebinds the presaved fields. It shows
     * "Data Updated" only when isDataLoad is true, and hides progress after 200 ms.
     */
    public void refreshFragment(boolean isDataLoad) {
        showProgressIndicator();
        // The working lists now refer to the saved lists themselves, so removing items from one
        // also changes the other.
        MedicalHistoryList = MedicalHistorySavedList;
        EmploymentHistoryList = EmploymentHistorySavedList;
        rebindData();
        if (isDataLoad) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Data Updated");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressIndicator();
            }
        }, 200);

    }

    /**
     * Shows progress, then asks the assessment helper for the presaved data, bypassing any cached
     * copy when forceRefresh is true.
     */
    void loadData(boolean forceRefresh) {
        showProgressIndicator();
        WSHIndividualiseAssessment.getInstance().loadIndividualiseGetData(getLifecycleActivity(), this, forceRefresh, theResident);
    }


    /**
     * Rebuilds the medical and employment list adapters and copies the presaved subset of fields
     * from PresavedData, replacing whatever those fields held. The genogram list is left
     * untouched, and PresavedData must be set before this runs.
     */
    public void rebindData() {
        if (MedicalHistoryList != null && MedicalHistoryList.size() > 0) {
            medicalAdapter = new IndividualiseMedicalHistoryAdapter(getLifecycleActivity(), MedicalHistoryList);
            lvData.setAdapter(medicalAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvData);
        }
        if (EmploymentHistoryList != null && EmploymentHistoryList.size() > 0) {
            employmentHistoryAdapter = new IndividualiseEmploymentHistoryAdapter(getLifecycleActivity(), EmploymentHistoryList);
            lvDataEmployment.setAdapter(employmentHistoryAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(lvDataEmployment);
        }

        // These fields come from PresavedData, not from the loaded record, so they show the
        // presaved values after each tab switch or clear.
        edtGAFScore.setText(PresavedData.GAFScore);
        edtReasonReferralSaved.setText(PresavedData.ResonForReferral);
        edtPresentingProblem.setText(PresavedData.PresentingProblem);
        edtAdmissionToProgramme.setText(PresavedData.AdmissionToProgramme);
        edtAge.setText(PresavedData.Age);
        edtGender.setText(PresavedData.Gender);
        edtRace.setText(PresavedData.Race);
        edtReligion.setText(PresavedData.Religion);
        edtSubsidy.setText(PresavedData.Subsidy);
        edtSubsidyBeforeDeviation.setText(PresavedData.SubsidyBeforeDeviation);
        edtStartDate.setText(PresavedData.StartDate);
        edtEndDate.setText(PresavedData.EndDate);
        edtReasonForDeviation.setText(PresavedData.ReasonForDeviation);
        edtPrimaryLanguage.setText(PresavedData.PrimaryLanguage);
        edtFamilyHistory.setText(PresavedData.FamilyHistory);
        edtDevelopmentHistory.setText(PresavedData.DevelopmentHistorySignificantLifeEvents);
        edtPersonalSupportNetworkHistory.setText(PresavedData.PersonalSupportNetworkHistory);
        edtEducationLevel.setText(PresavedData.EducationLevel);
        edtJusticeSystem.setText(PresavedData.JusticeSystemInvolvement);
        edtSubstanceAbuse.setText(PresavedData.HistoryOfSubstanceAbuse);
        edtSignificantAttempts.setText(PresavedData.PastOrCurrentAttempts);


    }
}
