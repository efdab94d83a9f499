/*
 * Records one wound assessment for a body-map location and then uploads any photos, audio and
 * video attached to it. onCreate reads the bundle and takes the chart's assessments from the data
 * holder. onCreateView builds the option groups from master lookup rows and local lists, tagging
 * each control with a "masterCode_value" record identifier, then rebindData restores the latest
 * assessment by rebuilding those identifiers. Save validates the form, posts it as a JSON request
 * with code 199, stores the returned header and detail IDs, uploads media with code 203 and
 * reloads. The branch user list comes back through the SOAP callbacks and fills the next-review-by
 * spinner. The chart IDs, the latest assessment and the two calendars are shared by the load,
 * rebind and save paths.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.ConvertUserToUserModel;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.doctornotes.DialogDoctorNotes;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The one instance is the callback target for JSON responses, SOAP responses, spinner activation
 * and the date-time picker, so every reply for this screen is routed back into the methods below.
 */
public class WoundManagement_BodyMap_AssessmentFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    /**
     * Used as the fragment-manager tag when the date-time picker dialog is shown from either date
     * field.
     */
    public static String TAG = "WoundManagement_BodyMap_AssessmentFragment";
    //region getInstance and Create
    private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";
    /**
     * Bundle keys; onCreate reads each one back with the matching getter, so a key and its type
     * must stay the same in newInstance and onCreate.
     */
    private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
    private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private static final String EXTRA_DRESSINGCHARTID = "EXTRA_DRESSINGCHARTID";
    private static final String EXTRA_DRESSINGCHARTDETAILID = "EXTRA_DRESSINGCHARTDETAILID";
    private static final String EXTRA_UNIQUERECORDID = "EXTRA_UNIQUERECORDID";
    /**
     * Both date fields share one picker callback; this string, passed when the picker opens, tells
     * onDateTimePicker1SetAction which field and calendar to update.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    private final String ACTION_NEXTREVIEW_DATETIME = "ACTION_NEXTREVIEW_DATETIME";
    /**
     * Supplies the patient reference number for the save and upload models and is passed to the
     * wound-dressing load.
     */
    PatientProfile theResident;
    /**
     * May be null when no holder was passed; the 198 branch of onJSONResponse then creates one,
     * and until that happens the doctor-notes button does nothing.
     */
    WoundDressingDataHolder paramDataHolder;
    String paramLocationCoordinate;
    String paramPortionCode;
    String paramRecordUniqueIdentifier;
    /**
     * 0 means no chart has been saved yet. Later values come from rebindData (the stored record)
     * or from the save response, and toggleCarePlanOption and listenerCarePlan both require it and
     * the detail ID to be non-zero.
     */
    int dressingChartID;
    int dressingChartDetailID;

    /**
     * Set in onAttach by casting the host; the care-plan button navigates through it.
     */
    IWoundManagementNavigation listenerWoundDressingNavigation;
    /**
     * Stays null until onParse receives the branch users; bindNextReviewBy does nothing while it
     * is null.
     */
    ArrayList<User> userList;
    /**
     * Both lists are handed to the history dialog unchanged; they are null when no data holder was
     * available.
     */
    ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessmentList;
    ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documentList;

    ImageView imgAssessmentDateTime;
    ImageView imgNextReviewDate;
    EditText edtAssessmentDateTime;
    EditText edtLocation;
    TextView lblLocation;
    EditText edtDiagnosis;
    /**
     * Each CSpinner's isActivated flag marks that the user has chosen a value; validateData reads
     * the flag, not the adapter position.
     */
    CSpinner spinPainScore;
    CSpinner spinInjuiryIndicator;

    //region radio
    RadioGroup rdgWoundExudateLevel1;
    RadioGroup rdgWoundExudateLevel2;
    RadioGroup rdgPurulent;
    /**
     * The save writes "cm" only when the cm button is checked and "mm" otherwise, so a form with
     * no unit selected is saved as "mm".
     */
    RadioGroup rdgSizeOfWoundUnit;
    RadioButton rdoSizeOfWoundUnitcm;
    RadioButton rdoSizeOfWoundUnitmm;
    RadioGroup rgpWoundOrigin;
    RadioGroup rgpAnalgesia;
    RadioGroup rgpWoundAppearance;
    RadioGroup rgpStageGrade;
    RadioGroup rgpWoundOdour;
    RadioGroup rgpPeriWoundSkin;
    /**
     * Shown only when the Others wound origin is selected, but its text is saved whether it is
     * visible or not.
     */
    EditText edtWoundOriginOthers;
    //endregion
    EditText edtLength;
    EditText edtWidth;
    EditText edtDepth;
    EditText edtHeight;
    EditText edtRemarks;
    EditText edtNextReviewDate;
    CSpinner spinNextReviewBy;
    /**
     * These layouts receive checkboxes built at runtime. rebindData and saveData look inside them
     * for the tagged boxes, so their children must come only from the bind methods.
     */
    LinearLayout lltTreatmentObjective;
    LinearLayout lltSignsOfInfection;
    LinearLayout lltFactorWhichCouldDelayHealing;
    LinearLayout lltContentPlaceHolder;
    LinearLayout lltWoundOriginOtherContainer;
    ImageView ivDoctorNotes;
    Button btnSave;
    Button btnHistory;
    Button btnCarePlan;
    /**
     * Latest stored assessment for the current chart, or null for a new wound; rebindData,
     * rebindNextReviewBy and the doctor-notes dialog read it.
     */
    SDMWoundManagement.WoundDressingAssessmentDC lastAssessmentData;
    /**
     * Child fragments created in onCreateView; saveDocuments skips any chooser that is null.
     */
    PhotoChooserContainer theFragmentPhotoChooser;
    AudioChooserContainer theFragmentAudioChooser;
    VideoChooserContainer theFragmentVideoChooser;
    /**
     * Builds the only argument bundle onCreate understands. The resident and the data holder are
     * stored as Serializable and come back as separate objects, so later changes to the caller's
     * copies do not reach this fragment.
     */
    public static WoundManagement_BodyMap_AssessmentFragment newInstance(PatientProfile resident, String locationCoordinate, String portionCode, WoundDressingDataHolder dataHolder, int dressingChartID, int dressingChartDetailID, String recordIdentifier) {
        WoundManagement_BodyMap_AssessmentFragment fragment = new WoundManagement_BodyMap_AssessmentFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable(EXTRA_DATAHOLDER, dataHolder);
        args.putString(EXTRA_LOCATIONCOORDINATE, locationCoordinate);
        args.putString(EXTRA_PORTIONCODE, portionCode);
        args.putInt(EXTRA_DRESSINGCHARTID, dressingChartID);
        args.putInt(EXTRA_DRESSINGCHARTDETAILID, dressingChartDetailID);
        args.putString(EXTRA_UNIQUERECORDID, recordIdentifier);
        fragment.setArguments(args);
        return fragment;
    }

    //endregion
    //region onCreate, onAttach
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment has to be created through
        // newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        paramLocationCoordinate = getArguments().getString(EXTRA_LOCATIONCOORDINATE);
        paramPortionCode = getArguments().getString(EXTRA_PORTIONCODE);
        paramDataHolder = (WoundDressingDataHolder) getArguments().getSerializable(EXTRA_DATAHOLDER);
        // Falls back to "" when the key is absent. getInt below returns 0 for a missing chart or
        // detail ID, which makes the care-plan button stay hidden.
        paramRecordUniqueIdentifier=getArguments().getString(EXTRA_UNIQUERECORDID,"");
        dressingChartID = getArguments().getInt(EXTRA_DRESSINGCHARTID);
        dressingChartDetailID = getArguments().getInt(EXTRA_DRESSINGCHARTDETAILID);

        // Without a holder the assessment and document lists stay null until a 198 response
        // supplies data.
        if (paramDataHolder != null) {
            setAssessmentData();
        }
    }

    /**
     * Reads the lists and the latest record for the current dressingChartID. It is called again
     * after the 198 reload so the fields follow the refreshed holder, and it must run before
     * rebindData, which reads lastAssessmentData.
     */
    private void setAssessmentData() {
        if (paramDataHolder != null) {
            assessmentList=paramDataHolder.fetchAllAssessments(dressingChartID);
            lastAssessmentData = paramDataHolder.getLastAssessmentRecord(dressingChartID);
            documentList=paramDataHolder.fetchAllDocuments(dressingChartID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IWoundManagementNavigation; any other host makes this
        // cast throw ClassCastException.
        listenerWoundDressingNavigation = (IWoundManagementNavigation) context;
    }
    //endregion
    //region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container; the fragment manager adds it
        // later.
        View view = inflater.inflate(R.layout.fragment_woundmanagement_bodymap_assessment, container, false);
        // Forces landscape on the hosting activity, which stays in effect after this fragment is
        // gone unless something resets it.
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String headerTitleResId = getString(R.string.header_wounddressing);
        ActionBarHelper.displayTitle(getAppActionBar(), headerTitleResId);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView) view.findViewById(R.id.imgAssessmentDateTime);
        edtLocation = (EditText) view.findViewById(R.id.edtLocation);
        lblLocation = (TextView) view.findViewById(R.id.lblLocation);
        edtDiagnosis = (EditText) view.findViewById(com.garvotia.hopes.cura.staging.R.id.edtDiagnosis);
        spinPainScore = (CSpinner) view.findViewById(R.id.spinPainScore);
        spinInjuiryIndicator = (CSpinner) view.findViewById(R.id.spinInjuiryIndicator);

        lltContentPlaceHolder = (LinearLayout) view.findViewById(R.id.lltContentPlaceHolder);
        lltFactorWhichCouldDelayHealing = (LinearLayout) view.findViewById(R.id.lltFactorWhichCouldDelayHealing);
        edtWoundOriginOthers = (EditText) view.findViewById(R.id.edtWoundOriginOthers);
        lltWoundOriginOtherContainer = (LinearLayout) view.findViewById(R.id.lltWoundOriginOtherContainer);
        rgpWoundOrigin = (RadioGroup) view.findViewById(R.id.rgpWoundOrigin);
        rgpAnalgesia = (RadioGroup) view.findViewById(R.id.rgpAnalgesia);
        rgpWoundAppearance = (RadioGroup) view.findViewById(R.id.rgpWoundAppearance);
        rgpStageGrade = (RadioGroup) view.findViewById(R.id.rgpStageGrade);
        rgpWoundOdour = (RadioGroup) view.findViewById(R.id.rgpWoundOdour);
        rdgWoundExudateLevel1 = (RadioGroup) view.findViewById(R.id.rdgWoundExudateLevel1);
        rdgWoundExudateLevel2 = (RadioGroup) view.findViewById(R.id.rdgWoundExudateLevel2);
        rdgPurulent = (RadioGroup) view.findViewById(R.id.rdgPurulent);
        rgpPeriWoundSkin = (RadioGroup) view.findViewById(R.id.rgpPeriWoundSkin);

        rdgSizeOfWoundUnit = (RadioGroup) view.findViewById(R.id.rdgSizeOfWoundUnit);
        rdoSizeOfWoundUnitcm = (RadioButton) view.findViewById(R.id.rdoSizeOfWoundUnitcm);
        rdoSizeOfWoundUnitmm = (RadioButton) view.findViewById(R.id.rdoSizeOfWoundUnitmm);
        edtLength = (EditText) view.findViewById(R.id.edtLength);
        edtWidth = (EditText) view.findViewById(R.id.edtWidth);
        edtDepth = (EditText) view.findViewById(R.id.edtDepth);
        edtHeight = (EditText) view.findViewById(com.garvotia.hopes.cura.staging.R.id.edtHeight);

        lltSignsOfInfection = (LinearLayout) view.findViewById(R.id.lltSignsOfInfection);
        lltTreatmentObjective = (LinearLayout) view.findViewById(R.id.lltTreatmentObjective);

        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);
        ivDoctorNotes = (ImageView) view.findViewById(R.id.ivDoctorNotes);

        // Listeners are set before any binding so that activating a spinner reaches
        // onCSpinnerActivated and rebuilds its adapter.
        spinPainScore.listener = this;
        spinInjuiryIndicator.listener = this;
        spinNextReviewBy.listener = this;

        // The order is required. The option controls must exist before rebindData searches them by
        // record identifier. initScreen sets the assessment date to now, and rebindData then
        // overwrites it with the stored date. The care-plan toggle runs after rebindData because
        // rebindData may replace the chart IDs. loadUserData only starts an asynchronous request.
        bindMasterLookupData();
        initScreen();
        attachEvents();
        loadUserData();
        loadPhotoChooserContainer();
        loadAudioChooserContainer();
        loadVideoChooserContainer();

        rebindData();
        toggleCarePlanOption();
        handlePermission();
        return view;
    }

    /**
     * Makes Save visible first, then hides it when the user lacks add permission for the
     * "TABL_R_BODYMAP" menu, so the result depends only on the current permission check.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);
        boolean isModuleValid = PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP");
        if (!isModuleValid) {
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Connects each image and button to its listener field. Those fields are initialised at
     * construction, so they already exist when this runs from onCreateView.
     */
    private void attachEvents() {
        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        imgNextReviewDate.setOnClickListener(listenerNextReviewDateTime);
        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        ivDoctorNotes.setOnClickListener(listenerDoctorNotes);
    }

    /**
     * Adds one checkbox per "DelayHealing" lookup row, tagged by lookup ID. For example, ID 12
     * gives the identifier "DelayHealing_12", which rebindData rebuilds from the stored comma
     * list. A null list adds no boxes.
     */
    void bindDelayHealing() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("DelayHealing");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupID());
                String recordIdentifier = getRecordIdentifier("DelayHealing", actualMasterLookupIdForRecordIdentifier);
                CheckBox chkBox = getCheckBox(themasterLookupName, recordIdentifier, "DelayHealing", theData.getMasterLookupID(), theData.getMasterLookupCode());
                lltFactorWhichCouldDelayHealing.addView(chkBox);
            }
        }
    }

    /**
     * Builds wound-origin radio buttons keyed by lookup ID. Each button gets
     * listenerWoundOriginClicked so that choosing one toggles the Others text box. The extra
     * Others option is appended only when the lookup list is non-null.
     */
    void bindWoundOrigin() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("WoundType");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupID());
                String recordIdentifier = getRecordIdentifier("WoundType", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, listenerWoundOriginClicked, recordIdentifier, "WoundType", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rgpWoundOrigin.addView(chkBox);
            }

            // extra "Others" option; selecting it shows the free-text remarks field
            String masterLookupIdForRecordIdentifier = CommonFunctions.convertToString(999999);
            String recordIdentifier = getRecordIdentifier("WoundType", masterLookupIdForRecordIdentifier);
            RadioButton chkBox = getRadioButton(getString(R.string.itemoption_others), listenerWoundOriginClicked, recordIdentifier, "WoundType", 999999, "Others");
            rgpWoundOrigin.addView(chkBox);
        }
    }

    /**
     * Analgesia buttons are keyed by lookup ID and have no click listener, since choosing one
     * changes nothing else on screen.
     */
    void bindAnalGesia() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("Analgesia");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupID());
                String recordIdentifier = getRecordIdentifier("Analgesia", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "Analgesia", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rgpAnalgesia.addView(chkBox);
            }
        }
    }

    /**
     * Appearance buttons are keyed by lookup code, not ID, because rebindData matches them against
     * WoundAppearanceCode and the save reads the selected code. For example, a code "X" gives
     * "ListWound_X".
     */
    void bindWoundAppearance() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("ListWound");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupCode());
                String recordIdentifier = getRecordIdentifier("ListWound", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "ListWound", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rgpWoundAppearance.addView(chkBox);
            }
        }
    }

    /**
     * Stage buttons are keyed by lookup ID, matching WoundStageID in rebindData and the ID read at
     * save time.
     */
    void bindWoundStage() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("WoundStage");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupID());
                String recordIdentifier = getRecordIdentifier("WoundStage", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "WoundStage", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rgpStageGrade.addView(chkBox);
            }
        }
    }

    /**
     * Odour buttons are keyed by lookup code, matching WoundOdourCode in rebindData and the code
     * read at save time.
     */
    void bindWoundOdour() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("WoundOdour");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupCode());
                String recordIdentifier = getRecordIdentifier("WoundOdour", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "WoundOdour", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rgpWoundOdour.addView(chkBox);
            }
        }
    }

    /**
     * Peri-wound skin buttons are keyed by lookup ID, matching PeriWoundSkinID in rebindData.
     */
    void bindPeriWoundSkin() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("PeriWoundSkin");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupID());
                String recordIdentifier = getRecordIdentifier("PeriWoundSkin", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "PeriWoundSkin", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rgpPeriWoundSkin.addView(chkBox);
            }
        }
    }

    /**
     * Infection signs are checkboxes keyed by lookup ID, so several can be checked; rebindData
     * restores them from a comma-separated ID list.
     */
    void bindSignsOfInfection() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("SignsOfInfection");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupID());
                String recordIdentifier = getRecordIdentifier("SignsOfInfection", actualMasterLookupIdForRecordIdentifier);
                CheckBox chkBox = getCheckBox(themasterLookupName, recordIdentifier, "SignsOfInfection", theData.getMasterLookupID(), theData.getMasterLookupCode());
                lltSignsOfInfection.addView(chkBox);
            }
        }
    }

    /**
     * Treatment objectives follow the same checkbox and comma-list pattern as the infection signs,
     * under the "TreatmentObjectives" prefix.
     */
    void bindTreatmentObjective() {
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("TreatmentObjectives");
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupID());
                String recordIdentifier = getRecordIdentifier("TreatmentObjectives", actualMasterLookupIdForRecordIdentifier);
                CheckBox chkBox = getCheckBox(themasterLookupName, recordIdentifier, "TreatmentObjectives", theData.getMasterLookupID(), theData.getMasterLookupCode());
                lltTreatmentObjective.addView(chkBox);
            }
        }
    }

    /**
     * The exudate and purulent options come from fixed lists in DataModal rather than the lookup
     * database. They are keyed by code under a "LOCAL_" prefix, so they cannot collide with
     * identifiers built from the database.
     */
    void bindExudateLevel1() {
        ArrayList<MasterLookup> listData = DataModal.fetchWoundExudateLevel1();
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupCode());
                String recordIdentifier = getRecordIdentifier("LOCAL_EXUDATELEVEL1", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "LOCAL_EXUDATELEVEL1", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rdgWoundExudateLevel1.addView(chkBox);
            }
        }
    }
    /**
     * Same pattern as level 1, with its own prefix, so the two exudate groups can each hold one
     * selection without interfering.
     */
    void bindExudateLevel2() {
        ArrayList<MasterLookup> listData = DataModal.fetchWoundExudateLevel2();
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupCode());
                String recordIdentifier = getRecordIdentifier("LOCAL_EXUDATELEVEL2", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "LOCAL_EXUDATELEVEL2", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rdgWoundExudateLevel2.addView(chkBox);
            }
        }
    }
    /**
     * Purulent options follow the local-list pattern and are saved by code.
     */
    void bindPurulent() {
        ArrayList<MasterLookup> listData =DataModal.fetchWoundPurulent();
        if (listData != null) {
            for (MasterLookup theData : listData) {
                String themasterLookupName = CommonFunctions.convertToString(theData.getMasterLookupName());
                String actualMasterLookupIdForRecordIdentifier = CommonFunctions.convertToString(theData.getMasterLookupCode());
                String recordIdentifier = getRecordIdentifier("LOCAL_PURULENT", actualMasterLookupIdForRecordIdentifier);
                RadioButton chkBox = getRadioButton(themasterLookupName, null, recordIdentifier, "LOCAL_PURULENT", theData.getMasterLookupID(), theData.getMasterLookupCode());
                rdgPurulent.addView(chkBox);
            }
        }
    }

    /**
     * A manual refresh forces a reload, unlike the network-mode change below.
     */
    void refreshMenuClicked() {
        loadAssessmentList(true);
    }
    /**
     * After an online/offline switch the list is reloaded without forcing, and any exception is
     * passed to ExceptionHelper rather than thrown out of the callback.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadAssessmentList(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * The care-plan button needs both IDs. For example, after a save returns header 5 and detail 9
     * it becomes visible, while a new chart with 0 and 0 keeps it hidden.
     */
    void toggleCarePlanOption() {
        if (dressingChartID != 0 && dressingChartDetailID != 0) {
            btnCarePlan.setVisibility(View.VISIBLE);
        } else {
            btnCarePlan.setVisibility(View.GONE);
        }
    }

    /**
     * Each call appends views to its own group. Running this twice on the same view would
     * duplicate the options, so it belongs only in onCreateView.
     */
    void bindMasterLookupData() {
        bindPainScore();
        bindInjuiryIndicator();
        bindDelayHealing();
        bindWoundOrigin();
        bindAnalGesia();
        bindPeriWoundSkin();
        bindSignsOfInfection();
        bindTreatmentObjective();
        bindWoundAppearance();
        bindWoundOdour();
        bindWoundStage();
        bindExudateLevel1();
        bindExudateLevel2();
        bindPurulent();
    }

    /**
     * Passes the default calendar (now) through the picker callback so that the text field and
     * calSelectedAssessmentDate start out matching. The location label gets the body portion's
     * description appended, for example "Location (Left arm)".
     */
    void initScreen() {
        onDateTimePicker1SetAction(calSelectedAssessmentDate,ACTION_ASSESSMENT_DATETIME);
        String portionDescription = DataHelperWoundManagement.getBodyMapPortionDescription(paramPortionCode);
        String lblLocationText = getString(R.string.label_location);
        lblLocationText = lblLocationText + " (" + portionDescription + ")";
        lblLocation.setText(lblLocationText);

        initAccessability();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }
    /**
     * Sets the doctor-notes image's accessibility text through the shared helper.
     */
    private void initAccessability() {
        new AccessabilityHelper().initImageViewAccessabilityText(ivDoctorNotes);
    }
    /**
     * Both calendars start at the moment the fragment is created. The next-review calendar is used
     * by the save only when its text field is non-empty, so the date a user has not picked is
     * never sent.
     */
    Calendar calSelectedAssessmentDate = Calendar.getInstance();
    Calendar calSelectedNextReviewDate = Calendar.getInstance();

    /**
     * Called both from rebindData and after the users arrive, so the stored reviewer is selected
     * whichever of the two arrives last. A user ID of 0 means none was stored.
     */
    void rebindNextReviewBy() {
        if (lastAssessmentData != null) {
            if (lastAssessmentData.NextReviewByUserID != 0) {
                // Activation is set before binding so that the adapter is built in its activated
                // state and the default selection can be applied.
                spinNextReviewBy.isActivated = true;
                bindNextReviewBy();
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy, CommonFunctions.convertToString(lastAssessmentData.NextReviewByUserID));
            }
        }
    }

    /**
     * Copies the latest assessment into every control. It returns at once for a new wound. It
     * replaces the chart and detail IDs with those from the record, so later saves and uploads go
     * to the stored chart.
     */
    void rebindData() {
        if (lastAssessmentData == null) {
            return;
        }
        dressingChartID = lastAssessmentData.DressingChartID;
        dressingChartDetailID = lastAssessmentData.DressingChartDetailID;
        // The server date string becomes a Calendar and goes through the picker callback, which
        // keeps the calendar and the displayed text matching.
        onDateTimePicker1SetAction(CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.AssessmentDate),ACTION_ASSESSMENT_DATETIME);
        // An ID of 0 means no score was stored. The spinner is then left inactive, so validateData
        // will still require a choice.
        if (lastAssessmentData.PainScoreID != 0) {
            spinPainScore.isActivated = true;
            bindPainScore();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPainScore, CommonFunctions.convertToString(lastAssessmentData.PainScoreID));
        }
        if (lastAssessmentData.InjuiryIndicatorID != 0) {
            spinInjuiryIndicator.isActivated = true;
            bindInjuiryIndicator();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinInjuiryIndicator, CommonFunctions.convertToString(lastAssessmentData.InjuiryIndicatorID));
        }
        edtDiagnosis.setText(CommonFunctions.convertToString(lastAssessmentData.Diagnosis));
        edtLocation.setText(CommonFunctions.convertToString(lastAssessmentData.LocationDescription));

        edtWoundOriginOthers.setText(CommonFunctions.convertToString(lastAssessmentData.WoundOriginOtherRemarks));

        // The group is cleared first so that no earlier choice survives a second rebind. A unit
        // other than "cm" or "mm" leaves both buttons unchecked.
        String sizeUnit = CommonFunctions.convertToString(lastAssessmentData.SizeUnit);
        rdgSizeOfWoundUnit.clearCheck();
        if (CommonFunctions.ifStringsSame(sizeUnit, "cm")) {
            rdoSizeOfWoundUnitcm.setChecked(true);
        } else if (CommonFunctions.ifStringsSame(sizeUnit, "mm")) {
            rdoSizeOfWoundUnitmm.setChecked(true);
        }
        edtLength.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundLength));
        edtWidth.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundWidth));
        edtDepth.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundDepth));
        edtHeight.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundHeight));

        edtRemarks.setText(CommonFunctions.convertToString(lastAssessmentData.Remarks));
        // The next-review date is restored only when present; otherwise its field stays empty and
        // the reviewer is not required on save.
        if (!CommonFunctions.isNullOrEmpty(lastAssessmentData.NextReviewDate)) {
            calSelectedNextReviewDate=CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.NextReviewDate);
            onDateTimePicker1SetAction(calSelectedNextReviewDate,ACTION_NEXTREVIEW_DATETIME);
        }

        rebindNextReviewBy();
        // The stored value is a comma list. For example, "3,7" becomes "DelayHealing_3" and
        // "DelayHealing_7", and any ID with no matching checkbox is skipped without error.
        boolean isFactorsDelayHealingAvailable = !CommonFunctions.isNullOrEmpty(lastAssessmentData.FactorsDelayHealingIDs);
        if (isFactorsDelayHealingAvailable) {
            String[] listIds = lastAssessmentData.FactorsDelayHealingIDs.split(",");
            for (String singleItemId : listIds) {
                String masterLookupId = CommonFunctions.convertToString(singleItemId);
                String recordIdentifier = getRecordIdentifier("DelayHealing", masterLookupId);
                CheckBox chkBox = CommonUIDynamicForms.findCheckBox(lltFactorWhichCouldDelayHealing, recordIdentifier);
                if (chkBox != null) {
                    chkBox.setChecked(true);
                }
            }
        }

        // A programmatic setChecked does not fire the button's OnClickListener, so
        // handleWoundOriginSelected is called here to show the Others text box for a stored Others
        // selection.
        String masterLookupId = CommonFunctions.convertToString(lastAssessmentData.WoundOriginID);
        String recordIdentifier = getRecordIdentifier("WoundType", masterLookupId);
        RadioButton rdo = CommonUIDynamicForms.findRadioButton(rgpWoundOrigin, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
            handleWoundOriginSelected();
        }

        // Analgesia, stage and peri-wound skin are matched by ID, while appearance and odour are
        // matched by code, mirroring how each bind method built its identifiers.
        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.AnalgesiaID);
        recordIdentifier = getRecordIdentifier("Analgesia", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rgpAnalgesia, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }

        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.WoundAppearanceCode);
        recordIdentifier = getRecordIdentifier("ListWound", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rgpWoundAppearance, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }
        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.WoundStageID);
        recordIdentifier = getRecordIdentifier("WoundStage", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rgpStageGrade, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }
        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.WoundOdourCode);
        recordIdentifier = getRecordIdentifier("WoundOdour", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rgpWoundOdour, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }

        // The local exudate and purulent groups are matched by their stored codes under the same
        // "LOCAL_" prefixes used when they were built.
        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.WoundExudateLevel1Code);
        recordIdentifier = getRecordIdentifier("LOCAL_EXUDATELEVEL1", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rdgWoundExudateLevel1, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }
        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.WoundExudateLevel2Code);
        recordIdentifier = getRecordIdentifier("LOCAL_EXUDATELEVEL2", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rdgWoundExudateLevel2, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }
        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.PurulentCode);
        recordIdentifier = getRecordIdentifier("LOCAL_PURULENT", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rdgPurulent, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }

        masterLookupId = CommonFunctions.convertToString(lastAssessmentData.PeriWoundSkinID);
        recordIdentifier = getRecordIdentifier("PeriWoundSkin", masterLookupId);
        rdo = CommonUIDynamicForms.findRadioButton(rgpPeriWoundSkin, recordIdentifier);
        if (rdo != null) {
            rdo.setChecked(true);
        }

        // Infection signs and treatment objectives are restored like the delay-healing factors,
        // each with its own prefix and container.
        boolean isSignsOfInfectionAvailable = !CommonFunctions.isNullOrEmpty(lastAssessmentData.SignsOfInfectionIDs);
        if (isSignsOfInfectionAvailable) {
            String[] listIds = lastAssessmentData.SignsOfInfectionIDs.split(",");
            for (String singleItemId : listIds) {
                String masterLookupId2 = CommonFunctions.convertToString(singleItemId);
                String recordIdentifier2 = getRecordIdentifier("SignsOfInfection", masterLookupId2);
                CheckBox chkBox = CommonUIDynamicForms.findCheckBox(lltSignsOfInfection, recordIdentifier2);
                if (chkBox != null) {
                    chkBox.setChecked(true);
                }
            }
        }
        boolean isTreatmentObjectives = !CommonFunctions.isNullOrEmpty(lastAssessmentData.TreatmentObjectiveIDs);
        if (isTreatmentObjectives) {
            String[] listIds = lastAssessmentData.TreatmentObjectiveIDs.split(",");
            for (String singleItemId : listIds) {
                String masterLookupId2 = CommonFunctions.convertToString(singleItemId);
                String recordIdentifier2 = getRecordIdentifier("TreatmentObjectives", masterLookupId2);
                CheckBox chkBox = CommonUIDynamicForms.findCheckBox(lltTreatmentObjective, recordIdentifier2);
                if (chkBox != null) {
                    chkBox.setChecked(true);
                }
            }
        }
    }

    /**
     * Joins the group code and the value with "_". For example, ("WoundType", "999999") gives
     * "WoundType_999999". The bind methods and rebindData must call it with the same arguments for
     * a match.
     */
    private String getRecordIdentifier(String masterCode, String masterId) {
        return masterCode + "_" + masterId;
    }
    //endregion
    //region validate, save, handle events
    private boolean validateData() {
        boolean allValid = true;
        if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)) {
            allValid = false;
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        } else if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            allValid = false;
            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        } else if (!spinPainScore.isActivated) {
            allValid = false;
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.pain_score);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        } else if (!spinInjuiryIndicator.isActivated) {
            allValid = false;
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.injury_indicator);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        } else if (!spinNextReviewBy.isActivated && !CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            allValid = false;
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        }
        return allValid;
    }

    /**
     * Builds the save model from the form and posts it. The progress indicator shown here is
     * hidden in onJSONResponse or onJSONError.
     */
    private void saveData() {
        boolean isValid = validateData();
        if (!isValid) {
            return;
        }

        SDMWoundManagement.SDMWoundDressingAssessmentSave sdmData = new SDMWoundManagement.SDMWoundDressingAssessmentSave(getLifecycleActivity());
        int painScoreID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPainScore));
        int injuiryIndicatorID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuiryIndicator));
        int nextReviewByUserID = 0;
        String nextReviewDate = "";
        // With no next-review date, the reviewer ID stays 0 and the date "", whatever the reviewer
        // spinner shows.
        if (!CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            nextReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
            nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        }

        sdmData.dressingChartID = dressingChartID;
        sdmData.dressingChartDetailID = dressingChartDetailID;
        sdmData.residentRefNo = theResident.getPatientReferenceNo();
        sdmData.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        sdmData.location = CommonFunctions.getEditTextValue(edtLocation);

        // The body-map coordinate and portion code come from the fragment's arguments, not from
        // the form.
        sdmData.locationCoordinate = paramLocationCoordinate;
        sdmData.bodyMapPortionCode = paramPortionCode;

        sdmData.painScoreID = painScoreID;
        sdmData.inquiryIndicatorID = injuiryIndicatorID;
        sdmData.diagnosis = CommonFunctions.getEditTextValue(edtDiagnosis);
        sdmData.factorsDelayHealingIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltFactorWhichCouldDelayHealing);
        sdmData.woundOriginID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpWoundOrigin);
        sdmData.woundOriginOtherRemarks = CommonFunctions.getEditTextValue(edtWoundOriginOthers);
        sdmData.analgesiaID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpAnalgesia);
        sdmData.woundAppearanceCode = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rgpWoundAppearance);
        sdmData.woundStageID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpStageGrade);
        sdmData.woundOdourCode = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rgpWoundOdour);
        sdmData.sizeUnit = rdoSizeOfWoundUnitcm.isChecked() ? "cm" : "mm";
        sdmData.sizeOfWoundLength = CommonFunctions.getEditTextValue(edtLength);
        sdmData.sizeOfWoundDepth = CommonFunctions.getEditTextValue(edtDepth);
        sdmData.sizeOfWoundWidth = CommonFunctions.getEditTextValue(edtWidth);
        sdmData.sizeOfWoundHeight = CommonFunctions.getEditTextValue(edtHeight);
        sdmData.woundExudateLevel1Code=CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rdgWoundExudateLevel1);
        sdmData.woundExudateLevel2Code=CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rdgWoundExudateLevel2);
        sdmData.purulentCode = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rdgPurulent);
        sdmData.periWoundSkinID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpPeriWoundSkin);
        sdmData.signsOfInfectionIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltSignsOfInfection);
        sdmData.treatmentObjectiveIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltTreatmentObjective);
        sdmData.remarks = CommonFunctions.getEditTextValue(edtRemarks);
        sdmData.nextReviewDate = nextReviewDate;
        sdmData.nextReviewByUserID = nextReviewByUserID;

        showProgressIndicator();
        // 199 is the code that onJSONResponse matches to continue with the media uploads.
        JSONWebService.doSaveWoundManagementBodyMapAssessment(199, this, sdmData);
    }

    /**
     * Uploads the picked media after a save. Every picked photo is sent, while audio and video are
     * one item each. If audio or video is picked while offline, the method shows a toast and
     * returns, so later media and the reload are skipped.
     */
    private void saveDocuments(int dressingChartID, int dressingChartDetailID) {
        if (!isAdded()) {
            return;
        }

        showProgressIndicator();

        // One CryptLib instance encrypts every base64 payload in this pass before it is uploaded.
        CryptLib _crypt = CryptHelper.getCryptLibObj();


        if (theFragmentPhotoChooser != null) {
            ArrayList<SharedDataModal.ImagePickedData> pickedImages = theFragmentPhotoChooser.getPickedImages(false, true);
            if (pickedImages != null) {
                for (int i = 0; i < pickedImages.size(); i++) {
                    SharedDataModal.ImagePickedData rowData = pickedImages.get(i);
                    String displayFileName = rowData.displayFileName;
                    String imageBase64 = rowData.imageInBase64;
                    String saveFileName = rowData.uniqueFileName;
                    // Entries with blank base64 content are skipped rather than uploaded empty.
                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(imageBase64)) {
                        String finalFileSaveOnServer = saveFileName;
                        String base64Encrypted = _crypt.encrypt(imageBase64);
                        uploadDocument(displayFileName, finalFileSaveOnServer, base64Encrypted, "Pic");
                    }
                }
            }
        }

        if (theFragmentAudioChooser != null) {
            SharedDataModal.AudioPickedData rowDataAudio = theFragmentAudioChooser.getPickedAudio(false, true);
            if (rowDataAudio != null) {
                if (!NetworkHelper.HasAppInOnlineMode) {
                    AppUtils.showToastMessageForDuration(getLifecycleActivity(), getString(R.string.audiocannotuploadinofflinemode), 2);
                    hideProgressIndicator();
                    return;
                }
                String displayFileName = rowDataAudio.displayFileName;
                String audioBase64 = rowDataAudio.audioInBase64;
                String saveFileName = rowDataAudio.uniqueFileName;
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(audioBase64)) {
                    String finalFileSaveOnServer = saveFileName;
                    String base64Encrypted = _crypt.encrypt(audioBase64);
                    uploadDocument(displayFileName, finalFileSaveOnServer, base64Encrypted, "Aud");
                }

            }
        }

        if (theFragmentVideoChooser != null) {
            SharedDataModal.VideoPickedData rowDataVideo = theFragmentVideoChooser.getPickedVideo(false, true);
            if (rowDataVideo != null) {
                if (!NetworkHelper.HasAppInOnlineMode) {
                    AppUtils.showToastMessageForDuration(getLifecycleActivity(), getString(R.string.videocannotuploadinofflinemode), 2);
                    hideProgressIndicator();
                    return;
                }
                String displayFileName = rowDataVideo.displayFileName;
                String videoBase64 = rowDataVideo.videoInBase64;
                String saveFileName = rowDataVideo.uniqueFileName;
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(videoBase64)) {
                    String finalFileSaveOnServer = saveFileName;
                    String base64Encrypted = _crypt.encrypt(videoBase64);
                    uploadDocument(displayFileName, finalFileSaveOnServer, base64Encrypted, "Vid");
                }
            }
        }

        // Online, the list is force-reloaded and the indicator stays up until that request
        // finishes. Offline, only the indicator is hidden.
        if (NetworkHelper.HasAppInOnlineMode) {
            loadAssessmentList(true);
        } else {
            hideProgressIndicator();
        }
    }

    /**
     * Each upload is stamped with the fragment's current chart and detail IDs and sent with code
     * 203. onJSONResponse has no 203 branch, so a reply to an upload only hides the progress
     * indicator.
     */
    private void uploadDocument(String displayFileName, String finalFileSaveOnServer, String base64Encrypted, String docType) {
        SDMWoundManagement.SDMWoundAssessmentDocumentSave sdmData = new SDMWoundManagement.SDMWoundAssessmentDocumentSave(getLifecycleActivity());
        sdmData.dressingChartID = dressingChartID;
        sdmData.dressingChartDetailID = dressingChartDetailID;
        sdmData.documentOriginalName = displayFileName;
        sdmData.documentSaveName = finalFileSaveOnServer;
        sdmData.fileContent = base64Encrypted;
        sdmData.patientReferenceNo = theResident.getPatientReferenceNo();
        sdmData.documentType = docType;

        JSONWebService.doSaveWoundManagementAssessmentDocument(203, this, sdmData);
    }

    /**
     * Needs a data holder. The dialog gets the chart's doctor notes plus the latest assessment's
     * location description, or "" for a new wound.
     */
    View.OnClickListener listenerDoctorNotes = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (paramDataHolder == null) {
                return;
            }
            String remarks = "";
            if (lastAssessmentData != null) {
                remarks = lastAssessmentData.LocationDescription;
            }
            DialogDoctorNotes dlg = DialogDoctorNotes.newInstance(paramDataHolder.getDoctorNotes(dressingChartID), remarks);
            dlg.show(getLifecycleActivity().getSupportFragmentManager(), DialogDoctorNotes.TAG);
        }
    };
    //endregion
    //region Wound Origin, Media Choosers
    View.OnClickListener listenerWoundOriginClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleWoundOriginSelected();
        }
    };

    /**
     * Hides the Others box, then reads the checked button's record-identifier tag. For example,
     * "WoundType_999999" equals the Others identifier and shows the box; any other value leaves it
     * hidden.
     */
    private void handleWoundOriginSelected() {
        lltWoundOriginOtherContainer.setVisibility(View.GONE);
        int selectedRadioButtonID = rgpWoundOrigin.getCheckedRadioButtonId();
        // The dynamically added buttons have IDs because RadioGroup assigns a generated ID to any
        // child added without one, so this lookup finds the checked button.
        RadioButton rdo = (RadioButton) rgpWoundOrigin.findViewById(selectedRadioButtonID);

        String tagRecordIdentefier = CommonFunctions.convertToString(rdo.getTag(R.string.viewtag_recordidentifier));
        String othersRecordIdentefier = getRecordIdentifier("WoundType", CommonFunctions.convertToString(999999));

        boolean isOthersSelected = CommonFunctions.ifStringsSame(tagRecordIdentefier, othersRecordIdentefier);
        if (isOthersSelected) {
            lltWoundOriginOtherContainer.setVisibility(View.VISIBLE);
        } else {
            lltWoundOriginOtherContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The chooser is placed in content_photoplaceholder through the activity's fragment manager. A
     * failure is reported to ExceptionHelper and the rest of the screen still loads.
     */
    void loadPhotoChooserContainer() {
        try {
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false), 4);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Added like the photo chooser; saveDocuments reads at most one audio item from it.
     */
    void loadAudioChooserContainer() {
        try {

            theFragmentAudioChooser = AudioChooserContainer.newInstance(new AudioChooserContainer.AudioChooserOptions(true, false, false));
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, "AudioChooserContainer");
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Added like the photo chooser; saveDocuments reads at most one video item from it.
     */
    void loadVideoChooserContainer() {
        try {

            theFragmentVideoChooser = VideoChooserContainer.newInstance(new VideoChooserContainer.VideoChooserOptions(true, false, false));
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_videoplaceholder, theFragmentVideoChooser, false, "VideoChooserContainer");
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    //endregion
    //region InjuiryIndicator/PainScore
    private void bindPainScore() {
        HelperClassConvert dataHelper = new HelperClassConvert();
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("BM_PAINSCORE");
        ArrayList<SpinnerTextValueData> listSpinData = dataHelper.getSpinnerTextValueDisplayScore(listData);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listSpinData, spinPainScore.isActivated);
        spinPainScore.setAdapter(adapter);
    }
    /**
     * Same as the pain score, using the "BM_INJURYINDICATOR" lookup rows.
     */
    private void bindInjuiryIndicator() {
        HelperClassConvert dataHelper = new HelperClassConvert();
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> listData = dbHelper.getMasterLookupByCode("BM_INJURYINDICATOR");
        ArrayList<SpinnerTextValueData> listSpinData = dataHelper.getSpinnerTextValueDisplayScore(listData);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listSpinData, spinInjuiryIndicator.isActivated);
        spinInjuiryIndicator.setAdapter(adapter);
    }

    //endregion
    //region Load Data
    private void loadUserData() {
        WSHLoadBranchUsers userHelper = WSHLoadBranchUsers.getInstance();
        userHelper.loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    /**
     * Shows the indicator and asks for the resident's wound-dressing data; the forced flag comes
     * from the caller.
     */
    private void loadAssessmentList(boolean isForceReload) {
        showProgressIndicator();
        WSHWoundManagement wshHelper = WSHWoundManagement.getInstance();
        wshHelper.loadWoundDressingData(getLifecycleActivity(), this, isForceReload, theResident);
    }
    /**
     * Returns when the users have not arrived yet. onParse calls it again once they do.
     */
    void bindNextReviewBy() {
        if (userList == null) {
            return;
        }
        SpinnerHelper helper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listData;
        listData = helper.getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }
    //endregion
    //region Events
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    /**
     * Same as the assessment picker, but tagged for the next-review field and calendar.
     */
    View.OnClickListener listenerNextReviewDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_NEXTREVIEW_DATETIME, "Date Time", calSelectedNextReviewDate);
        }
    };
    //endregion
    //region WebServiceInterface
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapobject, SoapPrimitive soapPrimitive, String modulename, int webservicecode) {
        if (!isAdded()) {
            return;
        }

        // branch user list
        if (106 == webservicecode) {
            if (responseStatus == null || soapobject == null) {
                return;
            }

            ParserGetUserListRecord parser=new ParserGetUserListRecord(soapobject, webservicecode, this);
            parser.execute();
        }
    }

    @Override
    public void onJSONParse(int webservicecode, Response response) {
    }

    /**
     * For the user list, the spinner is rebuilt and the stored reviewer is then reselected. The
     * second step is needed when the users arrive after rebindData has already run.
     */
    @Override
    public void onParse(int webservicecode, Response response) {
        if (!isAdded()) {
            return;
        }

        if (106 == webservicecode) {
            if (response == null) {
                return;
            }
            ResponseGetUserListRecord responseObject = (ResponseGetUserListRecord) response;
            if (responseObject != null) {
                userList = responseObject.getListUsers();
                bindNextReviewBy();
                rebindNextReviewBy();
            }
        }
    }

    /**
     * SOAP errors are ignored here.
     */
    @Override
    public void onError(int webservicecode, MobiException ex) {

    }
    //endregion
    //region JSONWebServiceInterface
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int webservicecode) {
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        if (result == null || responseStatus == null) {
            return;
        }
        if (responseStatus.isSuccess()) {
            if (webservicecode == 199) {
                // After an offline save no IDs are returned. The media upload runs with the IDs
                // the fragment already holds.
                if (responseStatus.IsOfflineSave) {
                    saveDocuments(0, 0);
                    return;
                }
                // Online, the header and detail IDs are parsed from the reply. For example,
                // HeaderID "5" and DetailID "9" become 5 and 9, are used for the uploads, and
                // reveal the care-plan button.
                ResponseModel.SaveRecordReturnsHeaderDetailData parser = new Gson().fromJson(result, ResponseModel.SaveRecordReturnsHeaderDetailData.class);
                if (parser.Result != null && parser.Status != null && parser.Status.isSuccess()) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    dressingChartID = CommonFunctions.getIntValue(parser.Result.HeaderID);
                    dressingChartDetailID = CommonFunctions.getIntValue(parser.Result.DetailID);

                    saveDocuments(dressingChartID, dressingChartDetailID);
                    toggleCarePlanOption();
                }
            } else if (webservicecode == 198) {
                // Reload reply: a holder is created when none exists, refilled from the result,
                // and the lists and form are then rebuilt for the current chart.
                SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parser = new Gson().fromJson(result, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
                if (parser != null) {
                    if (parser.Result != null) {
                        if (paramDataHolder == null) {
                            paramDataHolder = new WoundDressingDataHolder();
                        }
                        paramDataHolder.initContainer(parser.Result);
                        setAssessmentData();
                        rebindData();
                    }
                }
            }
        }
    }

    /**
     * On any JSON error the progress indicator is hidden; nothing else is reported.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int webservicecode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }
    //endregion

    @Override
    public void onCSpinnerActivated(CSpinner theSpinner) {
        if (theSpinner == spinPainScore) {
            bindPainScore();
        } else if (theSpinner == spinInjuiryIndicator) {
            bindInjuiryIndicator();
        } else if (theSpinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }
    //region Data Helpers
    private CheckBox getCheckBox(String displayName, String recordIdentifier, String masterLookupMasterCode, int masterLookupID, String masterLookupCode) {
        CheckBox chkBox = new CheckBox(getLifecycleActivity());
        chkBox.setText(displayName);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 5, 1, 1);
        chkBox.setLayoutParams(params);
        chkBox.setTag(R.string.viewtag_masterlookupid, masterLookupID);
        chkBox.setTag(R.string.viewtag_masterlookupcode, masterLookupCode);
        chkBox.setTag(R.string.viewtag_masterlookupmastercode, masterLookupMasterCode);
        chkBox.setTag(R.string.viewtag_recordidentifier, recordIdentifier);
        return chkBox;
    }
    /**
     * Built like the checkboxes. The click listener is optional and is set only for wound origin,
     * where it toggles the Others box.
     */
    private RadioButton getRadioButton(String displayName, View.OnClickListener listener, String recordIdentifier, String masterLookupMasterCode, int masterLookupID, String masterLookupCode) {
        RadioButton rdo = new RadioButton(getLifecycleActivity());
        rdo.setText(displayName);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 5, 1, 1);
        rdo.setLayoutParams(params);
        rdo.setTag(R.string.viewtag_masterlookupid, masterLookupID);
        rdo.setTag(R.string.viewtag_masterlookupcode, masterLookupCode);
        rdo.setTag(R.string.viewtag_masterlookupmastercode, masterLookupMasterCode);
        rdo.setTag(R.string.viewtag_recordidentifier, recordIdentifier);
        if (listener != null) {
            rdo.setOnClickListener(listener);
        }
        return rdo;
    }

    //endregion

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String actionPerformedOnDateSet) {
        try {
            if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, actionPerformedOnDateSet)) {
                calSelectedAssessmentDate = selectedDateTime;
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            } else if (CommonFunctions.ifStringsSame(ACTION_NEXTREVIEW_DATETIME, actionPerformedOnDateSet)) {
                calSelectedNextReviewDate = selectedDateTime;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Cancelling leaves the current date and calendar unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String actionPerformedOnDateSet) {
        //do nothing
    }
    //region Listenr
    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dressingChartID == 0 || dressingChartDetailID == 0) {
                return;
            }
            int woundOriginID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpWoundOrigin);
            if (woundOriginID == 0) {
                String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_woundorigin);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
                return;
            }

            listenerWoundDressingNavigation.navigateToWoundDressingCarePlan(dressingChartID, dressingChartDetailID, woundOriginID, paramDataHolder);
        }
    };
    /**
     * All validation and sending happen in saveData.
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveData();
        }
    };
    /**
     * Opens the history dialog with the portion code, the lists taken from the data holder and the
     * branch users converted by ConvertUserToUserModel.
     */
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogWoundDressingAssessmentHistory dlg = DialogWoundDressingAssessmentHistory.newInstance(paramPortionCode, assessmentList, documentList, ConvertUserToUserModel.convertToUsers(userList));
            dlg.show(getLifecycleActivity().getSupportFragmentManager(),"DialogWoundDressingAssessmentHistory");
        }
    };
    //endregion

}
