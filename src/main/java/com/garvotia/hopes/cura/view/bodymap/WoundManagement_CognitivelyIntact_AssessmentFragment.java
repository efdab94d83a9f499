/*
 * Shows and saves an assessment for one marked point on a resident's body map. onCreate reads the
 * arguments packed by newInstance and pulls from the data holder the lookup questions, the latest
 * record and the history. onCreateView builds the fixed fields, a dynamic question list and a
 * body-map image with a hotspot marker and a drawing overlay, then rebindData fills the form from
 * the latest record. Saving posts the form as action 205; on success the returned id is kept, the
 * body-map layout is captured as an encrypted image and sent as action 206, and the data is
 * reloaded, with a 204 response refilling the holder and the form. The checked-by user list
 * arrives separately through a SOAP call whose 106 result is parsed and bound when ready.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMVitalSign;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.doctornotes.DialogDoctorNotes;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements both the JSON and the SOAP callback interfaces, which report results by integer
 * action code; each callback that acts on a result first checks isAdded, so responses arriving
 * after the fragment is detached are dropped. It also receives the date-time and number picker
 * results, which fill the assessment date and the vital sign editors.
 */
public class WoundManagement_CognitivelyIntact_AssessmentFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener
        , DateTimePicker1DialogFragment.DateTimePicker1DialogListener, NumberPickerDialogFragment1.NumberPickerDialog1Listener {

    /**
     * Argument keys shared by newInstance and onCreate; the other three keys are written as string
     * literals in both places and must stay identical there too.
     */
    private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
    private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";

    public static String TAG = "WoundManagement_CognitivelyIntact_AssessmentFragment";
    /**
     * Host activity, cast in onAttach; a host that does not implement IWoundManagementNavigation
     * makes that cast throw ClassCastException.
     */
    IWoundManagementNavigation listenerWoundDressingNavigation;

    PatientProfile theResident;
    /**
     * Assessment record id, 0 when the argument is absent; after a successful save it is replaced
     * by the id the server returns, so later saves and the doctor-notes lookup use that id.
     */
    int assessmentID;

    /**
     * paramLocationCoordinate is the comma-separated point read by displayHotSpot and sent on
     * save; paramPortionCode selects the body-map image, the location label text and the female
     * warning text.
     */
    String paramLocationCoordinate, paramPortionCode;
    CognitivelyIntactDataHolder paramDataHolder;
    String paramRecordUniqueIdentifier;

    /**
     * Filled by setAssessmentData from the holder and left null until a holder exists; the
     * dynamic-field methods check for null, while the history dialog receives them as they are.
     */
    ArrayList<SDMWoundManagement.IntactPainAssessmentDC> assessmentHistoryList;
    ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> assessmentMasterLookupList;
    ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documentList;
    ArrayList<User> userList;

    /**
     * Latest stored assessment for assessmentID; when null, rebindData only refreshes the vital
     * sign labels and the form keeps its defaults.
     */
    SDMWoundManagement.IntactPainAssessmentDC lastAssessmentData;

    EditText edtAssessmentDateTime, edtLocation, edtDiagnosis, edtRemarks;
    EditText edtTemprature, edtSystolicBP, edtDiastolicBp, edtHeartRate, edtOxygenSaturation, edtRespirationRate;
    /**
     * The editor that the open number picker writes back to; it is replaced on every tap or long
     * press of a vital sign editor, so only the last one touched receives a result.
     */
    EditText currentVitalSignEditText;
    CSpinner spinCheckedBy, spinDoesCanPointPain;
    Button btnHistory, btnCarePlan;
    Button warning_old_female_position;
    Button btnSave;
    ImageView imgAssessmentDateTime, ivMarkOnImageClose, ivMarkOnImageErase, ivBodyMapPlaceHoder;
    ImageView ivDoctorNotes;
    TextView txtLastTemperature, txtLastHeartRate, txtLastRespirationRate, txtLastSystolicBP, txtLastDiastolicBp, txtLastOxygenSaturation;
    TextView lblLocation;
    Button btnMarkOnImage;
    EditText edtDoesPainRadiate;
    EditText edtCanPointPainDetail;

    AudioChooserContainer theFragmentAudioChooser;
    PhotoChooserContainer theFragmentPhotoChooser;
    VideoChooserContainer theFragmentVideoChooser;

    LinearLayout lltContentPlaceHolder;
    ScrollView svContentPlaceHolder, svMarkOnImagePlaceHolder;
    RelativeLayout bodyMapLayout;
    DrawingView mDrawingView;

    LinearLayout lltDynamicFieldContainer;
    /**
     * Starts at the current time; it is replaced by the picker result or by the stored assessment
     * date, and saveData converts it to server format.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    ViewGroup viewBottomActions;
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";

    /**
     * Loads the stored body-map image into ivBodyMapPlaceHoder in rebindData.
     */
    EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();

    /**
     * Packs every input into the arguments bundle so the values survive the fragment being
     * re-created; the patient profile and the data holder go in through putSerializable, so both
     * must be Serializable.
     */
    public static WoundManagement_CognitivelyIntact_AssessmentFragment newInstance(PatientProfile thePatient,
                                                                                   String paramLocationCoordinate,
                                                                                   String paramPortionCode, CognitivelyIntactDataHolder dataHolder,
                                                                                   int assessmentID,
                                                                                   String uniqueIdentifier) {

        WoundManagement_CognitivelyIntact_AssessmentFragment frag = new WoundManagement_CognitivelyIntact_AssessmentFragment();

        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", thePatient);
        b.putSerializable(EXTRA_DATAHOLDER, dataHolder);

        b.putString(EXTRA_LOCATIONCOORDINATE, paramLocationCoordinate);
        b.putString(EXTRA_PORTIONCODE, paramPortionCode);

        b.putInt("EXTRA_RECORDID", assessmentID);
        b.putString("EXTRA_UNIQUERECORDID", uniqueIdentifier);

        frag.setArguments(b);
        return frag;
    }

    public WoundManagement_CognitivelyIntact_AssessmentFragment() {
    }

    /**
     * Reads the arguments back under the same keys; the holder's lists must be copied here,
     * because onCreateView's bindDynamicFields and rebindData read them directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        paramLocationCoordinate = getArguments().getString(EXTRA_LOCATIONCOORDINATE);
        paramPortionCode = getArguments().getString(EXTRA_PORTIONCODE);
        paramDataHolder = (CognitivelyIntactDataHolder) getArguments().getSerializable(EXTRA_DATAHOLDER);

        paramRecordUniqueIdentifier = getArguments().getString("EXTRA_UNIQUERECORDID", "");
        assessmentID = getArguments().getInt("EXTRA_RECORDID");


        if (paramDataHolder != null)
            setAssessmentData();
    }

    /**
     * Copies the lookup headers, the latest record and the history list for assessmentID out of
     * the holder; called from onCreate and again when a 204 response refills the holder.
     */
    private void setAssessmentData() {

        if (paramDataHolder == null)
            return;

        assessmentMasterLookupList = paramDataHolder.getAssessmentMasterLookupList();
        lastAssessmentData = paramDataHolder.getLastAssessmentRecord(assessmentID);
        assessmentHistoryList = paramDataHolder.fetchAllAssessments(assessmentID);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        listenerWoundDressingNavigation = (IWoundManagementNavigation) activity;
    }

    /**
     * Forces landscape, finds the views, then wires them in an order the later steps rely on:
     * initScreen writes the current date before rebindData may change it, initMarkOnImage adds the
     * drawing view before bindBodyMapImage places the marker, bindDynamicFields builds the
     * controls that rebindData fills, and bindAllDropDown gives spinDoesCanPointPain its adapter
     * before rebindData selects a value in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cognitivelyintact_assessment, container, false);
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String title = getString(R.string.header_cognitivelyintact);
        ActionBarHelper.displayTitle(getAppActionBar(), title);

        lltDynamicFieldContainer = (LinearLayout) view.findViewById(R.id.lltDynamicFieldContainer);
        btnMarkOnImage = (Button) view.findViewById(R.id.btnMarkOnImage);
        lltContentPlaceHolder = (LinearLayout) view.findViewById(R.id.lltContentPlaceHolder);
        svContentPlaceHolder = (ScrollView) view.findViewById(R.id.svContentPlaceHolder);
        svMarkOnImagePlaceHolder = (ScrollView) view.findViewById(R.id.svMarkOnImagePlaceHolder);
        ivMarkOnImageClose = (ImageView) view.findViewById(R.id.ivMarkOnImageClose);
        ivMarkOnImageErase = (ImageView) view.findViewById(R.id.ivMarkOnImageErase);
        ivBodyMapPlaceHoder = (ImageView) view.findViewById(R.id.ivBodyMapPlaceHoder);
        // Three views in this method are looked up through the staging R class while the others
        // use this package's R; the respiration id must match the one used in the vital sign
        // switch below.
        bodyMapLayout = (RelativeLayout) view.findViewById(com.garvotia.hopes.cura.staging.R.id.bodyMapLayout);
        viewBottomActions = (ViewGroup) view.findViewById(R.id.viewBottomActions);
        warning_old_female_position = (Button) view.findViewById(R.id.warning_old_female_position);

        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView) view.findViewById(R.id.imgAssessmentDateTime);
        edtLocation = (EditText) view.findViewById(R.id.edtLocation);
        lblLocation = (TextView) view.findViewById(R.id.lblLocation);
        edtDiagnosis = (EditText) view.findViewById(com.garvotia.hopes.cura.staging.R.id.edtDiagnosis);
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);

        edtTemprature = (EditText) view.findViewById(R.id.edtTemprature);
        edtHeartRate = (EditText) view.findViewById(R.id.edtHeartRate);
        edtRespirationRate = (EditText) view.findViewById(com.garvotia.hopes.cura.staging.R.id.edtRespirationRate);
        edtSystolicBP = (EditText) view.findViewById(R.id.edtSystolicBP);
        edtDiastolicBp = (EditText) view.findViewById(R.id.edtDiastolicBp);
        edtOxygenSaturation = (EditText) view.findViewById(R.id.edtOxygenSaturation);

        txtLastTemperature = (TextView) view.findViewById(R.id.txtLastTemperature);
        txtLastHeartRate = (TextView) view.findViewById(R.id.txtLastHeartRate);
        txtLastRespirationRate = (TextView) view.findViewById(R.id.txtLastRespirationRate);
        txtLastSystolicBP = (TextView) view.findViewById(R.id.txtLastSystolicBP);
        txtLastDiastolicBp = (TextView) view.findViewById(R.id.txtLastDiastolicBp);
        txtLastOxygenSaturation = (TextView) view.findViewById(R.id.txtLastOxygenSaturation);

        spinCheckedBy = (CSpinner) view.findViewById(R.id.spinCheckedBy);
        spinDoesCanPointPain = (CSpinner) view.findViewById(R.id.spinDoesCanPointPain);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);
        ivDoctorNotes = (ImageView) view.findViewById(R.id.ivDoctorNotes);

        edtDoesPainRadiate = (EditText) view.findViewById(R.id.edtDoesPainRadiate);
        edtCanPointPainDetail = (EditText) view.findViewById(R.id.edtCanPointPainDetail);

        spinCheckedBy.listener = this;
        spinCheckedBy.isActivated = true;
        spinDoesCanPointPain.listener = this;

        // A tap opens the side-specific alert only for a female resident whose portion code is L
        // or R; every other case does nothing. rebindData is where the button is made visible.
        warning_old_female_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")) {
                    if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                        CommonUIFunctions.showAlertFemaleBodyMapLeftOldPosition(getContext());
                    } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                        CommonUIFunctions.showAlertFemaleBodyMapRightOldPosition(getContext());
                    }
                }
            }
        });

        initScreen();

        attachEvents();
        // The user list loads asynchronously; bindCheckedBy returns early while userList is null,
        // so the checked-by spinner stays empty until onParse stores the users and binds again.
        loadUserData();
        loadPhotoChooserContainer();
        loadAudioChooserContainer();
        loadVideoChooserContainer();
        toggleCarePlanOption();
        handlePermission();

        initMarkOnImage();
        bindDynamicFields();
        bindBodyMapImage();

        setVitalSignMaster();

        bindAllDropDown();

        rebindData();

        return view;
    }

    private void bindAllDropDown() {
        bindPointPainDropDown();
        bindCheckedBy();
    }

    /**
     * Shows Save, then hides it when the permission helper denies adding under the TABL_R_BODYMAP
     * key, so the form can still be viewed and edited but not saved.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);

        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP")) {
            btnSave.setVisibility(View.GONE);
        }

    }


    void loadPhotoChooserContainer() {

    }

    void loadAudioChooserContainer() {

    }

    void loadVideoChooserContainer() {

    }


    /**
     * Gives all six vital sign editors the same two listeners: a tap opens a number picker and a
     * long press offers a clear menu when the editor holds a value.
     */
    private void setVitalSignMaster() {
        edtTemprature.setOnClickListener(listenerVitalSignReading);
        edtRespirationRate.setOnClickListener(listenerVitalSignReading);
        edtHeartRate.setOnClickListener(listenerVitalSignReading);
        edtSystolicBP.setOnClickListener(listenerVitalSignReading);
        edtDiastolicBp.setOnClickListener(listenerVitalSignReading);
        edtOxygenSaturation.setOnClickListener(listenerVitalSignReading);

        edtTemprature.setOnLongClickListener(listenerVitalSignClearReading);
        edtRespirationRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtHeartRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtSystolicBP.setOnLongClickListener(listenerVitalSignClearReading);
        edtDiastolicBp.setOnLongClickListener(listenerVitalSignClearReading);
        edtOxygenSaturation.setOnLongClickListener(listenerVitalSignClearReading);
    }


    /**
     * Hides the soft keyboard, remembers the tapped editor and opens a picker seeded with the
     * editor's current text, or with a preset when it is empty; e.g. an empty temperature editor
     * passes 36.5, while one holding 37.1 passes 37.1 as it is.
     */
    View.OnClickListener listenerVitalSignReading = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                getLifecycleActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                currentVitalSignEditText = (EditText) view;

                String currentValue = currentVitalSignEditText.getText().toString().trim();

                String valueToPass = "";
                // Matches on the view id; an id that matches no case opens nothing, and the
                // respiration case uses the staging R id, as onCreateView does.
                switch (view.getId()) {
                    case R.id.edtTemprature:
                        valueToPass = currentValue.length() == 0 ? "36.5" : currentValue;

                        // The string request code is passed to the dialog, but
                        // onNumberPicker1SetAction ignores it and writes the result into
                        // currentVitalSignEditText.
                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                                Integer.toString(12),
                                "Temprature Reading", valueToPass, 30, 45, true);

                        break;
                    case com.garvotia.hopes.cura.staging.R.id.edtRespirationRate:
                        valueToPass = currentValue.length() == 0 ? "16" : currentValue;

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                                Integer.toString(10),
                                "Respiration Rate Reading", valueToPass, 0, 50, false);
                        break;
                    case R.id.edtHeartRate:
                        valueToPass = currentValue.length() == 0 ? "72" : currentValue;

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                                Integer.toString(14),
                                "Heart Rate Reading", valueToPass, 30, 180, false);
                        break;
                    case R.id.edtSystolicBP:
                        valueToPass = currentValue.length() == 0 ? "120" : currentValue;

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                                Integer.toString(13),
                                "Systolic BP Reading", valueToPass, 50, 230, false);

                        break;

                    case R.id.edtDiastolicBp:
                        valueToPass = currentValue.length() == 0 ? "80" : currentValue;

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                                Integer.toString(15),
                                "Diastolic BP Reading", valueToPass, 10, 140, false);

                        break;
                    case R.id.edtOxygenSaturation:
                        valueToPass = currentValue.length() == 0 ? "96" : currentValue;

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                                Integer.toString(11),
                                "Oxygen Saturation Reading", valueToPass, 0, 100, false);

                        break;
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Shared by all six vital sign editors; the popup's delete item clears whichever editor was
     * long-pressed last, as held in currentVitalSignEditText.
     */
    View.OnLongClickListener listenerVitalSignClearReading = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            // The clear menu appears only when the field has a value; the long press is then
            // consumed, so the click does not also open the picker.
            currentVitalSignEditText = (EditText) v;

            String value = currentVitalSignEditText.getText().toString().trim();

            if (value.length() > 0) {

                PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
                popup.getMenuInflater().inflate(R.menu.menu_clear, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.menu_delete) {
                            currentVitalSignEditText.setText("");
                        }
                        return true;
                    }
                });

                popup.show();
            }
            return value.length() > 0;
        }
    };


    /**
     * Reads the dynamic controls back into answer items, walking the lookup in the same header,
     * question, answer order as bindDynamicFields and finding each control by the ids it was
     * tagged with there. A checked box yields its answer RecordID, plus the Others text when
     * allowed; a dropdown yields its selected value; a text box yields the question RecordID with
     * the typed text. Unchecked boxes and empty dropdowns add nothing; on an exception the items
     * gathered so far are returned.
     */
    private ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> getDyamicValues() {
        ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> listDC = new ArrayList<>();

        try {
            if (assessmentMasterLookupList == null)
                return listDC;

            for (SDMWoundManagement.IntactPainAssessmentLookupHeader header : assessmentMasterLookupList) {

                if (header.Questions == null)
                    continue;

                for (SDMWoundManagement.IntactPainAssessmentLookupQuestion question : header.Questions) {
                    if (question.Answers == null)
                        continue;

                    boolean isDropDown = false;
                    boolean isTextMode = false;
                    boolean isCheckbox = false;

                    // The same three-way type test appears in bindDynamicFields and
                    // rebindDyanmicFields; a control type matching none of the constants has no
                    // controls and contributes no items.
                    final String ctrlType = CommonFunctions.convertToString(question.ControlType);
                    if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_DROPDOWNLIST)) {
                        isDropDown = true;
                    } else if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_TEXTBOX)) {
                        isTextMode = true;
                    } else if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_CHECKBOXLIST)) {
                        isCheckbox = true;
                    }

                    boolean isAnswerInnerHaveTextRemarks = CommonFunctions.isTrue(question.HasOtherRemarks);

                    for (SDMWoundManagement.IntactPainAssessmentLookupAnswer answer : question.Answers) {
                        if (isCheckbox) {
                            // Handle only for checked types.
                            final View viewControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, answer.RecordID);
                            if (viewControl instanceof CheckBox) {
                                if (((CheckBox) viewControl).isChecked()) {
                                    SDMWoundManagement.CognitivelyIntactDyanamicItem itemDC = new SDMWoundManagement.CognitivelyIntactDyanamicItem();
                                    itemDC.PainAssessmentLookupRecordID = answer.RecordID;

                                    final String description = CommonFunctions.convertToString(answer.Description);
                                    // The description is matched by substring, so any answer
                                    // containing Others gets its remark read when the question
                                    // allows remarks; the extra false and true arguments select
                                    // the remark editor that bindDynamicFields placed after that
                                    // checkbox.
                                    if (isAnswerInnerHaveTextRemarks && CommonFunctions.ifStringContains(description, "Others")) {
                                        // If yes then fetch and check corresponding other textbox control and save its value
                                        final View otherRemarksControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, answer.RecordID, false, true);
                                        if (otherRemarksControl instanceof EditText) {
                                            itemDC.PainAssessmentOthers = CommonFunctions.getEditTextValue(((EditText) otherRemarksControl));
                                        }
                                    }

                                    listDC.add(itemDC);
                                }
                            }
                        }
                    }

                    if (isDropDown) {
                        // The question has a single spinner control.
                        final View viewControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, 0);
                        if (viewControl != null && viewControl instanceof CSpinner) {
                            CSpinner spinner = (CSpinner) viewControl;
                            final SpinnerTextValueData selectedValue = SpinnerTextValueData.getSelectedItem(spinner);
                            if (selectedValue != null) {
                                SDMWoundManagement.CognitivelyIntactDyanamicItem itemDC = new SDMWoundManagement.CognitivelyIntactDyanamicItem();
                                // The selected value is the answer RecordID written as text in
                                // bindDynamicFields, so converting it back gives the lookup id;
                                // e.g. a value of "42" saves 42.
                                itemDC.PainAssessmentLookupRecordID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinner));

                                listDC.add(itemDC);
                            }
                        }
                    } else if (isTextMode) {
                        // The question has a single text control, stored against the question id.
                        final View viewControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, 0);
                        if (viewControl != null && viewControl instanceof EditText) {
                            EditText editText = (EditText) viewControl;
                            SDMWoundManagement.CognitivelyIntactDyanamicItem itemDC = new SDMWoundManagement.CognitivelyIntactDyanamicItem();
                            // Text answers are keyed by the question RecordID, not by an answer's;
                            // rebindDyanmicFields looks them up the same way, so the two methods
                            // must change together.
                            itemDC.PainAssessmentLookupRecordID = question.RecordID;
                            itemDC.PainAssessmentOthers = CommonFunctions.getEditTextValue(editText);

                            listDC.add(itemDC);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return listDC;
    }

    /**
     * Clears the container and rebuilds it from the lookup: each header adds a label, and each
     * question adds a tab-indented label, its controls and a spacer. For example, a header with
     * one checkbox question of three answers, one of them Others with remarks allowed, adds a
     * header label, a question label, three checkboxes, one remark editor after the Others box and
     * a spacer. Questions without answers get only their label and no spacer.
     */
    private void bindDynamicFields() {
        lltDynamicFieldContainer.removeAllViews();

        if (assessmentMasterLookupList == null)
            return;

        for (SDMWoundManagement.IntactPainAssessmentLookupHeader header : assessmentMasterLookupList) {

            final String description = CommonFunctions.convertToString(header.Description);

            TextView tv = CommonUIDynamicForms.getTextView(getLifecycleActivity(), description, true);
            lltDynamicFieldContainer.addView(tv);

            if (header.Questions == null)
                continue;

            for (SDMWoundManagement.IntactPainAssessmentLookupQuestion question : header.Questions) {
                String questionText = CommonFunctions.convertToString(question.Description);
                questionText = "\t" + questionText;

                TextView questionLable = CommonUIDynamicForms.getTextView(getLifecycleActivity(), questionText, false);
                lltDynamicFieldContainer.addView(questionLable);

                if (question.Answers == null)
                    continue;

                boolean isDropDown = false;
                boolean isTextMode = false;
                boolean isCheckbox = false;

                final String ctrlType = CommonFunctions.convertToString(question.ControlType);
                if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_DROPDOWNLIST)) {
                    isDropDown = true;
                } else if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_TEXTBOX)) {
                    isTextMode = true;
                } else if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_CHECKBOXLIST)) {
                    isCheckbox = true;
                }

                boolean isAnswerInnerHaveTextRemarks = CommonFunctions.isTrue(question.HasOtherRemarks);

                // Filled across the answer loop but used only for dropdown questions, giving one
                // entry per answer with the description as text and the RecordID as value.
                ArrayList<SpinnerTextValueData> listSpinnerObj = new ArrayList<>();
                for (SDMWoundManagement.IntactPainAssessmentLookupAnswer answer : question.Answers) {
                    if (isDropDown) {
                        SpinnerTextValueData textValueData = new SpinnerTextValueData();
                        textValueData.text = CommonFunctions.convertToString(answer.Description);
                        textValueData.value = CommonFunctions.convertToString(answer.RecordID);

                        textValueData.dicAdditionalData = new HashMap<String, String>();
                        textValueData.dicAdditionalData.put("SCORE", CommonFunctions.convertToString(0));

                        listSpinnerObj.add(textValueData);
                    } else if (isCheckbox) {
                        final String answerDescription = CommonFunctions.convertToString(answer.Description);
                        CheckBox chk = CommonUIDynamicForms.getCheckBox(getLifecycleActivity(), answerDescription, "", "", 0, "");
                        // Tags the checkbox with its question and answer ids so findDynamicControl
                        // can locate it on save and rebind; the remark editor gets the same pair
                        // with the last boolean set to true, which keeps the two apart.
                        CommonUIDynamicForms.setDynamicControlID(chk, question.RecordID, answer.RecordID, false, false, 0.0);
                        lltDynamicFieldContainer.addView(chk);

                        if (isAnswerInnerHaveTextRemarks && CommonFunctions.ifStringContains(answerDescription, "Others")) {
                            // If yes then add a hidden textbox to capture 'Others' value if user choose
                            EditText editTextRemarks = CommonUIDynamicForms.getEditTextViewForRemarks(getLifecycleActivity(), false, true);
                            CommonUIDynamicForms.setDynamicControlID(editTextRemarks, question.RecordID, answer.RecordID, false, true, 0.0);
                            lltDynamicFieldContainer.addView(editTextRemarks);

                            // Brings the new remark editor in line with its checkbox, which is
                            // still unchecked at this point.
                            CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(lltDynamicFieldContainer, question.RecordID, answer.RecordID, chk.isChecked());
                        }

                        chk.setOnClickListener(listenerCheckboxClicked);
                    }
                }

                if (isDropDown) {
                    CSpinner spinSelection = CommonUIDynamicForms.getSpinnerView(getLifecycleActivity());
                    // Dropdown and text questions have one control each, so they are tagged with
                    // answer id 0 and found that way on save and rebind.
                    CommonUIDynamicForms.setDynamicControlID(spinSelection, question.RecordID, 0);

                    SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listSpinnerObj, true);
                    spinSelection.setAdapter(adapter);

                    lltDynamicFieldContainer.addView(spinSelection);
                } else if (isTextMode) {
                    EditText edtRemarks = CommonUIDynamicForms.getEditTextView(getLifecycleActivity(), false);
                    CommonUIDynamicForms.setDynamicControlID(edtRemarks, question.RecordID, 0);
                    lltDynamicFieldContainer.addView(edtRemarks);
                }

                CommonUIDynamicForms.addEmptySpace(getLifecycleActivity(), lltDynamicFieldContainer);
            }
        }
    }

    /**
     * Fills the controls built by bindDynamicFields from the latest record's answered items and
     * returns early when the record, its items or the lookup is missing. Stored checkbox answers
     * are checked and their remark text restored, dropdowns are selected by the stored lookup id,
     * and text boxes are found by question RecordID. Controls with no stored answer are left as
     * built, so values are only set, never cleared; if a dropdown question has several stored
     * answers, the last in lookup order ends up selected.
     */
    private void rebindDyanmicFields() {
        if (lastAssessmentData == null)
            return;

        if (lastAssessmentData.AnsweredDynamicItems == null)
            return;

        if (assessmentMasterLookupList == null)
            return;

        try {
            for (SDMWoundManagement.IntactPainAssessmentLookupHeader header : assessmentMasterLookupList) {
                if (header.Questions == null)
                    continue;

                for (SDMWoundManagement.IntactPainAssessmentLookupQuestion question : header.Questions) {
                    if (question.Answers == null)
                        continue;

                    boolean isDropDown = false;
                    boolean isTextMode = false;
                    boolean isCheckbox = false;

                    final String ctrlType = CommonFunctions.convertToString(question.ControlType);
                    if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_DROPDOWNLIST)) {
                        isDropDown = true;
                    } else if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_TEXTBOX)) {
                        isTextMode = true;
                    } else if (CommonFunctions.ifStringsSame(ctrlType, WoundManagementConstants.DYNAMICCONTROTYPE_CHECKBOXLIST)) {
                        isCheckbox = true;
                    }

                    boolean isAnswerInnerHaveTextRemarks = CommonFunctions.isTrue(question.HasOtherRemarks);

                    for (SDMWoundManagement.IntactPainAssessmentLookupAnswer answer : question.Answers) {
                        if (isCheckbox) {
                            // Handle only for checked types.
                            SDMWoundManagement.CognitivelyIntactDyanamicItem itemDC = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(lastAssessmentData.AnsweredDynamicItems, answer.RecordID);
                            if (itemDC == null)
                                continue;

                            final View viewControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, answer.RecordID);
                            if (!(viewControl instanceof CheckBox))
                                continue;

                            CheckBox chk = ((CheckBox) viewControl);
                            chk.setChecked(true);

                            // When a remark editor exists for this answer it receives the stored
                            // text and is shown to match the checked box; when none is found this
                            // step is skipped.
                            final View otherRemarksControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, answer.RecordID, false, true);
                            if (otherRemarksControl instanceof EditText) {
                                ((EditText) otherRemarksControl).setText(itemDC.PainAssessmentOthers);

                                CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(lltDynamicFieldContainer, question.RecordID, answer.RecordID, chk.isChecked());
                            }
                        } else if (isDropDown) {

                            // The spinner is selected by the answered lookup id.
                            SDMWoundManagement.CognitivelyIntactDyanamicItem itemDC = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(lastAssessmentData.AnsweredDynamicItems, answer.RecordID);
                            if (itemDC == null)
                                continue;

                            final View viewControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, 0);
                            if (viewControl != null && viewControl instanceof CSpinner) {
                                CSpinner spinner = (CSpinner) viewControl;

                                // The stored int is boxed and turned into text so it can be
                                // matched against the spinner values, which bindDynamicFields
                                // wrote as text.
                                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinner, CommonFunctions.convertToString(Integer.valueOf(itemDC.PainAssessmentLookupRecordID)));
                            }
                        }
                    }

                    if (isTextMode) {

                        // Here there will be one answer only.
                        // This we can find by the question id only
                        SDMWoundManagement.CognitivelyIntactDyanamicItem itemDC = CongnitivelyIntactDataHelper.getDyanmicItemByLookupID(lastAssessmentData.AnsweredDynamicItems, question.RecordID);
                        if (itemDC == null)
                            continue;

                        final View viewControl = CommonUIDynamicForms.findDynamicControl(lltDynamicFieldContainer, question.RecordID, 0);
                        if (viewControl != null && viewControl instanceof EditText) {

                            EditText editText = (EditText) viewControl;
                            editText.setText(itemDC.PainAssessmentOthers);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Reads the question and answer ids from the tapped checkbox's tags and shows or hides its
     * remark editor to match the new checked state; a view that is not a checkbox is ignored.
     */
    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof CheckBox))
                return;

            CheckBox chk = (CheckBox) view;

            int questionID = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
            int answerID = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_answerid));

            CommonUIDynamicForms.toggleAdditionalRemarkForCheckbox(lltDynamicFieldContainer, questionID, answerID, chk.isChecked());
        }
    };


    /**
     * Wires the date icon and the action buttons; the mark-on-image controls are wired separately
     * in initMarkOnImage.
     */
    private void attachEvents() {
        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);

        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        ivDoctorNotes.setOnClickListener(listenerDoctorNotes);
    }

    /**
     * Enters drawing mode by forcing portrait, hiding the form and the bottom actions and showing
     * the body-map pane; markOnImageCloseListener reverses each step and returns to landscape.
     */
    View.OnClickListener markOnImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            svContentPlaceHolder.setVisibility(View.GONE);
            viewBottomActions.setVisibility(View.GONE);

            svMarkOnImagePlaceHolder.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener markOnImageCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            svContentPlaceHolder.setVisibility(View.VISIBLE);
            viewBottomActions.setVisibility(View.VISIBLE);
            svMarkOnImagePlaceHolder.setVisibility(View.GONE);
        }
    };

    /**
     * Reloads with the helper's progress flag on; handleNetworkModeChanged reloads with it off.
     */
    void refreshMenuClicked() {
        loadAssessmentList(true);
    }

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
     * Adds a DrawingView of 500 by 800 dp, converted to pixels, as a child of bodyMapLayout, so
     * its strokes lie inside the layout that saveDocuments captures.
     */
    private void initMarkOnImage() {
        btnMarkOnImage.setOnClickListener(markOnImageListener);
        ivMarkOnImageErase.setOnClickListener(clearMarkOnImageListener);
        ivMarkOnImageClose.setOnClickListener(markOnImageCloseListener);


        int widthInPixel = CommonUIFunctions.dPToPX(500);
        int heightInPixel = CommonUIFunctions.dPToPX(800);

        mDrawingView = new DrawingView(getLifecycleActivity(), widthInPixel, heightInPixel);

        mDrawingView.setId(R.id.drawingview);
        bodyMapLayout.addView(mDrawingView);
    }

    private void initAccessability() {
        final AccessabilityHelper accessabilityHelper = new AccessabilityHelper();
        accessabilityHelper.initImageViewAccessabilityText(ivMarkOnImageClose);
        accessabilityHelper.initImageViewAccessabilityText(ivMarkOnImageErase);
        accessabilityHelper.initImageViewAccessabilityText(ivDoctorNotes);
    }


    private void clearMarkOnImageDrawing() {
        mDrawingView.clearDrawing();
    }


    View.OnClickListener clearMarkOnImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag of 0 means no saved image is loaded, so only the drawing is cleared.
            int flagValue = CommonFunctions.getIntValue(v.getTag());
            if (flagValue == 0) {
                clearMarkOnImageDrawing();
            } else {
                PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
                popup.getMenuInflater().inflate(R.menu.popupmenu_erasebodymapdrawingoption, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Clear all removes the marker buttons, re-adds the marker, reloads
                            // the template image for the gender and portion (which clears and
                            // re-adds the marker once more) and erases the strokes; the tag stays
                            // 1, so later erases still offer this menu.
                            case R.id.menuclearall:
                                clearHotSpot();
                                displayHotSpot();
                                bindBodyMapImage();
                                clearMarkOnImageDrawing();
                                break;
                            case R.id.menuclearcurrentdrawing:
                                clearMarkOnImageDrawing();
                                break;
                        }
                        return true;
                    }
                });

                popup.show();
            }
        }
    };


    /**
     * Picks the template drawable from the gender and the portion code; e.g. Female with LF shows
     * bodymap_female_leftfoot, while FR, RH, LH and H use the same image for both genders. Any
     * other gender or code leaves the current image unchanged. The marker is replaced at the end
     * in every case.
     */
    private void bindBodyMapImage() {
        String gender = CommonFunctions.convertToString(theResident.getGender()).trim();

        boolean isMale = CommonFunctions.ifStringsSame(gender, "Male");
        boolean isFemale = CommonFunctions.ifStringsSame(gender, "Female");

        if (isMale) {
            if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "FR")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "H")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
            }
        } else if (isFemale) {
            if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "FR")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LH")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "H")) {
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
            }
        }

        clearHotSpot();
        displayHotSpot();

    }

    /**
     * Removes every Button child of bodyMapLayout one at a time, restarting the scan after each
     * removal because removing a child shifts the indexes; it stops when a full pass finds none,
     * which leaves i equal to childCount. For children [drawing, Button, Button] it makes three
     * passes: two removals and one pass that finds nothing.
     */
    void clearHotSpot() {
        boolean isCompleted = false;
        while (isCompleted == false) {
            int childCount = bodyMapLayout.getChildCount();
            int i = 0;
            for (i = 0; i < childCount; i++) {
                View childView = bodyMapLayout.getChildAt(i);
                if (childView instanceof Button) {
                    bodyMapLayout.removeView(childView);
                    break;
                }
            }

            if (i == childCount) {
                isCompleted = true;
            }
        }
    }

    /**
     * Adds one 30 dp non-clickable Button as the marker, which is what clearHotSpot later removes.
     * The coordinate must split into exactly three comma parts; only the first two are used,
     * scaled by the X and Y factors from getDensity and moved 5 px up and left. E.g. 100,200,5
     * with factors 1.5 and 2.0 gives margins 145 and 395. A null or differently shaped string adds
     * nothing.
     */
    public void displayHotSpot() {

        if (paramLocationCoordinate == null)
            return;

        final String arrayTouchXY[] = paramLocationCoordinate.split(",");
        if (arrayTouchXY == null || arrayTouchXY.length != 3)
            return;

        Button btnHotSpot = new Button(getLifecycleActivity());
        int btnWidth = CommonUIFunctions.dPToPX(30);
        int btnHeight = CommonUIFunctions.dPToPX(30);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);

        float xCout = CommonFunctions.getFloatValue(arrayTouchXY[0]);
        float yCout = CommonFunctions.getFloatValue(arrayTouchXY[1]);

        // The map must hold both X and Y, since unboxing a missing entry into a float throws
        // NullPointerException.
        Map<String, Float> mapDensity = CommonUIFunctions.getDensity();
        float xPercentage = mapDensity.get("X");
        float yPercentage = mapDensity.get("Y");

        int leftMargin = (int) (xCout * xPercentage);
        int topMargin = (int) (yCout * yPercentage);

        layoutParams.leftMargin = leftMargin - 5;
        layoutParams.topMargin = topMargin - 5;

        btnHotSpot.setClickable(false);
        btnHotSpot.setLayoutParams(layoutParams);
        btnHotSpot.setBackgroundResource(R.drawable.woundintactspot_shape);

        bodyMapLayout.addView(btnHotSpot, layoutParams);
    }

    /**
     * Needs the data holder; the dialog gets the notes for the current assessmentID and the latest
     * record's location text as its label, or an empty label when there is no record.
     */
    View.OnClickListener listenerDoctorNotes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (paramDataHolder == null)
                return;

            java.util.ArrayList<com.garvotia.hopes.cura.model.request.SDMDoctorNotes.DataContractDoctorNotes> doctorNotes = paramDataHolder.getDoctorNotes(assessmentID);

            String labelValue = "";
            if (lastAssessmentData != null) {
                labelValue = lastAssessmentData.LocationDescription;
            }

            DialogDoctorNotes.newInstance(doctorNotes, labelValue).show(getLifecycleActivity().getSupportFragmentManager(), DialogDoctorNotes.TAG);
        }
    };

    void initScreen() {
        // Populate the current date along with the current time.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);

        // The label becomes the location string followed by the portion description in brackets,
        // so it always names the body part being assessed.
        String portionDescription = DataHelperWoundManagement.getBodyMapPortionDescription(paramPortionCode);

        String label = getString(R.string.label_location);
        label = label + " (" + portionDescription + ")";

        lblLocation.setText(label);

        initAccessability();
    }


    /**
     * Opens the picker at the current selection; the choice comes back through
     * onDateTimePicker1SetAction under ACTION_ASSESSMENT_DATETIME.
     */
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };


    /**
     * Empties the six input editors, then fills the last-reading labels from the holder's latest
     * vital sign. Each date is converted from server text to a Calendar and shown in the user's
     * format. A reading of 0 counts as absent and leaves its label as it was; a missing date
     * leaves only the dash, e.g. pulse 72 with no date shows " 72- ".
     */
    private void reBindVitalSignLatestReading() {
        edtTemprature.setText("");
        edtRespirationRate.setText("");
        edtHeartRate.setText("");
        edtDiastolicBp.setText("");
        edtSystolicBP.setText("");
        edtOxygenSaturation.setText("");

        if (paramDataHolder == null)
            return;

        SDMVitalSign.VitalSignData vitalSignDC = paramDataHolder.getLatestVitalSign();
        if (vitalSignDC == null)
            return;

        String respiratorRateDateTimeText = "";
        if (!CommonFunctions.isNullOrEmpty(vitalSignDC.RespiratoryDateTime)) {
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(vitalSignDC.RespiratoryDateTime);
            respiratorRateDateTimeText = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        String oxygenDateTimeText = "";
        if (!CommonFunctions.isNullOrEmpty(vitalSignDC.OxygenStaturationDateTime)) {
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(vitalSignDC.OxygenStaturationDateTime);
            oxygenDateTimeText = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        String temprarureDateTimeText = "";
        if (!CommonFunctions.isNullOrEmpty(vitalSignDC.TemperatureDateTime)) {
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(vitalSignDC.TemperatureDateTime);
            temprarureDateTimeText = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        String systolicDateTimeText = "";
        if (!CommonFunctions.isNullOrEmpty(vitalSignDC.BPSystolicDateTime)) {
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(vitalSignDC.BPSystolicDateTime);
            systolicDateTimeText = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        String pulseDateTimeText = "";
        if (!CommonFunctions.isNullOrEmpty(vitalSignDC.PulseDateTime)) {
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(vitalSignDC.PulseDateTime);
            pulseDateTimeText = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        String diastolicDateTimeText = "";
        if (!CommonFunctions.isNullOrEmpty(vitalSignDC.BPDiastolicDateTime)) {
            Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(vitalSignDC.BPDiastolicDateTime);
            diastolicDateTimeText = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        String respiratoryRate = "";
        if (vitalSignDC.Respiratory != 0) {
            respiratoryRate = CommonFunctions.convertToString(vitalSignDC.Respiratory);
        }

        String oxygenValue = "";
        if (vitalSignDC.OxygenStaturation != 0) {
            oxygenValue = CommonFunctions.convertToString(vitalSignDC.OxygenStaturation);
        }

        String temprature = "";
        if (vitalSignDC.Temperature != 0) {
            temprature = CommonFunctions.convertToString(vitalSignDC.Temperature);
        }

        String systolicValue = "";
        if (vitalSignDC.BPSystolic != 0) {
            systolicValue = CommonFunctions.convertToString(vitalSignDC.BPSystolic);
        }

        String pulseValue = "";
        if (vitalSignDC.Pulse != 0) {
            pulseValue = CommonFunctions.convertToString(vitalSignDC.Pulse);
        }

        String diastolicValue = "";
        if (vitalSignDC.BPDiastolic != 0) {
            diastolicValue = CommonFunctions.convertToString(vitalSignDC.BPDiastolic);
        }

        if (!CommonFunctions.isNullOrEmpty(respiratoryRate)) {
            txtLastRespirationRate.setText(respiratoryRate + "- " + respiratorRateDateTimeText);
        }

        if (!CommonFunctions.isNullOrEmpty(oxygenValue)) {
            txtLastOxygenSaturation.setText(" " + oxygenValue + "- " + oxygenDateTimeText);
        }

        if (!CommonFunctions.isNullOrEmpty(temprature)) {
            txtLastTemperature.setText(" " + temprature + "- " + temprarureDateTimeText);
        }

        if (!CommonFunctions.isNullOrEmpty(systolicValue)) {
            txtLastSystolicBP.setText(" " + systolicValue + "- " + systolicDateTimeText);
        }

        if (!CommonFunctions.isNullOrEmpty(pulseValue)) {
            txtLastHeartRate.setText(" " + pulseValue + "- " + pulseDateTimeText);
        }

        if (!CommonFunctions.isNullOrEmpty(diastolicValue)) {
            txtLastDiastolicBp.setText(" " + diastolicValue + "- " + diastolicDateTimeText);
        }
    }

    /**
     * Refreshes the vital sign labels first, then refills the form from the latest record: the
     * assessment date, text fields and pain spinner, then the stored image in place of the
     * template after the live marker is removed, and finally the dynamic answers. The erase tag is
     * set to 1 so erasing offers the clear-all menu.
     */
    void rebindData() {
        reBindVitalSignLatestReading();

        if (lastAssessmentData == null)
            return;

        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.AssessmentDate);
        // The date editor is emptied while calSelectedAssessmentDate holds the stored date, so
        // validateData rejects a save until a date is picked again.
        edtAssessmentDateTime.setText("");

        // For a female resident whose stored assessment date falls before the cutoff that
        // CommonFunctions checks, the L and R portions show the warning button with text for that
        // side.
        if (theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")) {
            if (CommonFunctions.isOlderThan3July2019(calSelectedAssessmentDate)) {
                if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                    warning_old_female_position.setText(R.string.warning_female_bodymap_left);
                    warning_old_female_position.setVisibility(View.VISIBLE);
                } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                    warning_old_female_position.setText(R.string.warning_female_bodymap_right);
                    warning_old_female_position.setVisibility(View.VISIBLE);
                }
            }
        }

        edtDiagnosis.setText(CommonFunctions.convertToString(lastAssessmentData.Diagnosis));
        edtLocation.setText(CommonFunctions.convertToString(lastAssessmentData.LocationDescription));

        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDoesCanPointPain, CommonFunctions.convertToString(lastAssessmentData.CanPointWherePainIs));
        edtCanPointPainDetail.setText(CommonFunctions.convertToString(lastAssessmentData.CanPointWherePainDetail));
        edtDoesPainRadiate.setText(CommonFunctions.convertToString(lastAssessmentData.PainRadiateDetail));
        edtRemarks.setText(CommonFunctions.convertToString(lastAssessmentData.Remarks));

        clearHotSpot();
        // The record's document URL is turned into its non-optimized image URL and loaded by the
        // encrypted-image helper into the body-map view, replacing the template drawable.
        String url = LoadEncryptedImage.getNotOptimizedImageURL(lastAssessmentData.DocumentAccessURL);
        _encLoadHelper.displayImage(url, ivBodyMapPlaceHoder);

        ivMarkOnImageErase.setTag(1);

        rebindDyanmicFields();
    }

    private String getRecordIdentifier(String medicationID, String mar) {
        return medicationID + "_" + mar;
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionName) {

    }


    /**
     * Checks date, location and checked-by in that order, showing a toast for the first one
     * missing and returning false; diagnosis, remarks, vital signs and dynamic answers are
     * optional. The checked-by test reads spinCheckedBy.isActivated, which onCreateView sets to
     * true.
     */
    private boolean validateData() {

        if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        if (!spinCheckedBy.isActivated) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_checkedby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        return true;
    }

    /**
     * Image name chosen in saveData and reused by saveDocuments after the save succeeds, so the
     * record and the uploaded image share one name.
     */
    String saveBodymapImageName = "";

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            saveData();
        }
    };


    /**
     * Validates, then copies the form into a save object: ids, resident, server-format date,
     * location, the incoming coordinate and portion code, vital signs parsed from editor text,
     * spinner values and remarks. A new unique .png name is generated for every save. The dynamic
     * answers go as a JSON array string, "[]" when there are none. The request is sent as action
     * 205 with a progress indicator that onJSONResponse or onJSONError hides.
     */
    private void saveData() {

        if (!validateData())
            return;

        SDMWoundManagement.SDMCognitivelyIntactSave saveObj = new SDMWoundManagement.SDMCognitivelyIntactSave(getLifecycleActivity());
        saveObj.PainAssessmentID = assessmentID;

        saveObj.residentRefNo = theResident.getPatientReferenceNo();
        saveObj.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        saveObj.location = CommonFunctions.getEditTextValue(edtLocation);
        saveObj.locationCoordinate = paramLocationCoordinate;
        saveObj.bodyMapPortionCode = paramPortionCode;
        saveObj.diagnosis = CommonFunctions.getEditTextValue(edtDiagnosis);
        // Temperature keeps its decimals through ParseDouble; the other readings are parsed as
        // whole numbers.
        saveObj.vitalsignTemperature = CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtTemprature));
        saveObj.vitalsignHeartRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtHeartRate));
        saveObj.vitalsignRespirationRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtRespirationRate));
        saveObj.vitalsignSystolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtSystolicBP));
        saveObj.vitalsignDiastolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtDiastolicBp));
        saveObj.vitalsignSp02 = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtOxygenSaturation));

        saveObj.canPointWherePainIs = SpinnerTextValueData.getSelectedValue(spinDoesCanPointPain);
        saveObj.canPointPainDetail = CommonFunctions.getEditTextValue(edtCanPointPainDetail);
        saveObj.painRadiateDetail = CommonFunctions.getEditTextValue(edtDoesPainRadiate);

        saveObj.checkedBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCheckedBy));
        saveObj.remarks = CommonFunctions.getEditTextValue(edtRemarks);

        saveObj.imageName = CommonFunctions.getUniqueID() + ".png";
        saveBodymapImageName = saveObj.imageName;

        ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> listDyamicValuesDC = getDyamicValues();
        Gson gson = new Gson();
        saveObj.dynamicItems = gson.toJson(listDyamicValuesDC);

        showProgressIndicator();
        JSONWebService.doSaveCognitivelyIntactAssessment(205, this, saveObj);
    }

    /**
     * Called after a successful 205 save. It renders bodyMapLayout, including the drawing view and
     * marker added to it, into a bitmap, encodes it as Base64 with the 500 and 800 arguments,
     * encrypts the text with CryptLib and posts it as action 206. It stops silently when detached
     * or when the bitmap or the Base64 text is empty; onJSONResponse has no 206 branch, so the
     * upload only ends with the progress indicator being hidden.
     */
    private void saveDocuments() {

        if (!isAdded())
            return;

        CryptLib _crypt = CryptHelper.getCryptLibObj();
        SDMWoundManagement.SDMCognitivelyIntactSaveBodyMapImage saveBodyMapImageObj = new SDMWoundManagement.SDMCognitivelyIntactSaveBodyMapImage(getLifecycleActivity());

        Bitmap bitmap = CommonUIFunctions.getBitmapFromLayout(bodyMapLayout);
        if (bitmap == null)
            return;

        saveBodyMapImageObj.documentSaveName = saveBodymapImageName;

        String base64String = CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity(), 500, 800);
        if (CommonFunctions.isNullOrEmpty(base64String))
            return;

        saveBodyMapImageObj.imageString = _crypt.encrypt(base64String);

        showProgressIndicator();
        JSONWebService.doSaveCognitivelyIntactAssessmentBodyMapImage(206, this, saveBodyMapImageObj);
    }


    /**
     * Passes the portion code, history and lookup lists to the dialog as they are, null when no
     * holder has been loaded.
     */
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            DialogIntactAssessmentHistory.newInstance(paramPortionCode, assessmentHistoryList, assessmentMasterLookupList)
                    .show(getLifecycleActivity().getSupportFragmentManager(), "DialogIntactAssessmentHistory");
        }
    };


    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    /**
     * Requests the branch users with this fragment as callback; onResponse and onParse then store
     * userList and bind the checked-by spinner.
     */
    private void loadUserData() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    /**
     * Shows this fragment's progress indicator whatever isShowProgress is; the flag is only passed
     * on to the helper along with the resident.
     */
    private void loadAssessmentList(boolean isShowProgress) {
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadCognitivelyIntactData(getLifecycleActivity(), this, isShowProgress, theResident);
    }


    /* Elements */

    void bindCheckedBy() {
        // Builds the entries from the users, passes the spinner's activation flag to the adapter
        // and preselects the entry whose value matches the logged-in user's id as text.
        if (userList == null)
            return;

        SpinnerHelper objHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listSpinnerObj = objHelper.getSpinnerTextValueDataListForCaretaker(userList);

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listSpinnerObj, spinCheckedBy.isActivated);
        spinCheckedBy.setAdapter(adapter);

        int currentUserID = CommonFunctions.getCurrentUserID();
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCheckedBy, CommonFunctions.convertToString(Integer.valueOf(currentUserID)));
    }

    void rebindNextReviewBy() {
    }

    /**
     * Fills the yes/no spinner that rebindData later sets from CanPointWherePainIs and whose
     * selected value saveData stores.
     */
    void bindPointPainDropDown() {
        SpinnerHelper objHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listSpinnerObj = objHelper.getYesNo();

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listSpinnerObj, true);
        spinDoesCanPointPain.setAdapter(adapter);
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
    }

    /* End Elements */

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int action) {
        // Drops callbacks after detach, hides the progress indicator and ignores empty or failed
        // responses before dispatching by action code.
        if (!isAdded())
            return;

        hideProgressIndicator();

        if (response == null || status == null || status.isSuccess() == false)
            return;

        if (action == 205) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong responseParser = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            // A save counts only when the returned long Result is positive and its own status is
            // successful; otherwise nothing changes and no message is shown. The Result is
            // narrowed to int through getIntValueFromLong and becomes assessmentID.
            if (responseParser.Result > 0 && responseParser.Status != null && responseParser.Status.isSuccess()) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");


                assessmentID = CommonFunctions.getIntValueFromLong(responseParser.Result);

                // Save the body map image for the newly saved assessment.
                saveDocuments();

                // saveDocuments has already captured the layout by this point, before the reload's
                // response can arrive.
                loadAssessmentList(true);
                toggleCarePlanOption();
            }
        } else if (action == 204) {
            // A template result creates the holder when none exists, refills it, copies the lists
            // out again and rebinds the form from the new latest record.
            Gson gson = new Gson();
            SDMWoundManagement.SDMCognitivelyIntactGet.ParserGetTemplate responseParser = gson.fromJson(response, SDMWoundManagement.SDMCognitivelyIntactGet.ParserGetTemplate.class);
            if (responseParser != null && responseParser.Result != null) {
                if (paramDataHolder == null)
                    paramDataHolder = new CognitivelyIntactDataHolder();

                paramDataHolder.initContainer(responseParser.Result);
                setAssessmentData();

                rebindData();
            }
        }
    }

    void toggleCarePlanOption() {
    }

    @Override
    public void onJSONError(ResponseStatus status, int action, MobiException error) {
        if (!isAdded())
            return;

        // For any action, hides the progress indicator and shows the service error message.
        hideProgressIndicator();
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), error);
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive jsonResponse, String jsonInput, int action) {

        if (!isAdded())
            return;

        // Only the 106 user list is handled; its SOAP object goes to ParserGetUserListRecord with
        // this fragment as listener, and the parsed result comes back to onParse.
        if (action == 106 && status != null && response != null) {
            ParserGetUserListRecord parser = new ParserGetUserListRecord(response, action, this);
            parser.execute();
        }
    }


    @Override
    public void onParse(int requestCode, Response parsedResponse) {

        if (!isAdded())
            return;

        // Stores the users and binds the checked-by spinner, which stayed empty while userList was
        // null.
        if (106 == requestCode && parsedResponse != null) {
            ResponseGetUserListRecord responseParser = (ResponseGetUserListRecord) parsedResponse;
            if (responseParser != null) {
                userList = responseParser.getListUsers();
                bindCheckedBy();
                rebindNextReviewBy();
            }
        }
    }

    @Override
    public void onJSONParse(int action, Response parsedResponse) {

    }


    @Override
    public void onError(int requestCode, MobiException error) {

    }

    /**
     * Handles only ACTION_ASSESSMENT_DATETIME, keeping the chosen calendar object and showing it
     * in the user's date-time format; initScreen also calls it with the current time to seed the
     * field.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String actionName) {
        try {
            if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, actionName)) {
                calSelectedAssessmentDate = selectedDate;

                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onNumberPicker1CancelAction(String requestCode) {

    }

    @Override
    public void onNumberPicker1SetAction(String selectedValue, String requestCode) {
        // Writes the picked value as text into the editor last tapped; the request code is not
        // checked, so the result lands in currentVitalSignEditText whenever it is set.
        if (currentVitalSignEditText != null) {
            currentVitalSignEditText.setText(selectedValue);
        }
    }
}
