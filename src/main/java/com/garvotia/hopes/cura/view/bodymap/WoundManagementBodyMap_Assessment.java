/*
 * Records a body-map wound assessment for one resident, or, in patches mode, a medication patch
 * entry with a drawn body-map image. The two newInstance overloads pack the inputs into arguments,
 * and onCreate reads them back. onCreateView then wires the views and attaches photo, audio and
 * video choosers. It also asks for the branch user list and, when an existing record was passed
 * in, refills the form from it. Saving validates the form and sends a JSON request; a successful
 * or offline-saved reply uploads the picked media against assessmentID and then reloads the body
 * map data. Replies from both the JSON and SOAP services come back through the callback methods
 * below, told apart by numeric task id.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.hopes.cura.view.assessment.children24hoursform.BodyMapDrawerDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2EntryFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Every network reply reaches this fragment through onJSONResponse, onJSONError, onResponse or
 * onParse, each branching on the task id the request was sent with. Spinner activation and the
 * date-time picker also report back through the interfaces listed here.
 */
public class WoundManagementBodyMap_Assessment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener    , DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
    public static String TAG = WoundManagementBodyMap_Assessment.class.getSimpleName();
    ImageView imgAssessmentDateTime;
    EditText edtAssessmentDateTime;
    EditText edtLocation;
    EditText edtDescription;
    EditText edtNursingCare;
    CSpinner spinPainScore;
    CSpinner spinInjuiryIndicator;
    EditText edtRemarks;
    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;
    CSpinner spinNextReviewBy;
    Button btnSave;
    Button btnHistory;
    Button btnCarePlan;
    TextView lblLocation;
    Button warning_old_female_position;
    AudioChooserContainer theFragmentAudioChooser;
    PhotoChooserContainer theFragmentPhotoChooser;
    VideoChooserContainer theFragmentVideoChooser;
    LinearLayout medicationLayout,injuiryLayout,painScoreLayout,careRequiredLayout,descriptionLayout,bodyMapPreLayout,nextReviewDateLayout,nextReviewByLayout;

    /**
     * Both date fields share one picker callback, and these tags tell it whether the picked value
     * belongs to the assessment date or the next review date.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    private final String ACTION_NEXTREVIEW_DATETIME = "ACTION_NEXTREVIEW_DATETIME";
    /**
     * Both calendars start at the moment the fragment is built. initScreen shows that time for a
     * new assessment, and rebindScreen replaces it with the stored dates when a record is being
     * edited.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    private Calendar calSelectedNextReviewDate = Calendar.getInstance();
    private int pendingImageUploadCount;
    private int pendingAudioUploadCount;

    /**
     * newInstance writes, and onCreate reads, the arguments under these keys or under the literal
     * "EXTRA_ARGUMENTn" keys, so a key changed in one place must be changed in both.
     */
    private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
    private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private static final String EXTRA_UNIQUERECORDID = "EXTRA_UNIQUERECORDID";
    private static final String EXTRA_DRESSINGCHARTID = "EXTRA_DRESSINGCHARTID";
    private static final String EXTRA_DRESSINGCHARTDETAILID = "EXTRA_DRESSINGCHARTDETAILID";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";

    PatientProfile theResident;
    String paramLocationCoordinate;
    String paramPortionCodedata;
    String paramRecordUniqueIdentifier;
    WoundDressingDataHolder paramDataHolder;
    /**
     * Record being edited; null means a new assessment, and then rebindScreen and
     * rebindNextReviewBy return without touching the form.
     */
    SDMBodyMap.BodyMapGetDC data;
    /**
     * Filled from the assessment list in a task 312 reply.
     */
    WoundBodyMapDataHolder dataHolder = new WoundBodyMapDataHolder();
    /**
     * Chooses both which layouts are visible (bindForPatchesScreen) and which fields validateData
     * requires.
     */
    boolean isPatches = false;
    ImageView preBodyMap;
    ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList;
    /**
     * Patch history grouped by PatientBodyMapID; bindForPatchesScreen looks up the edited record's
     * id here to find its latest patch image.
     */
    HashMap<Integer,ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;
    TextView medicationName;
    EncyrptedImageLoadHelper _encLoadHelper;
    /**
     * IncidentReportID reads as 0 when the first newInstance overload was used, since
     * Bundle.getInt returns 0 for a missing key; only a value above 0 makes saveDocuments close
     * the activity.
     */
    int IncidentReportID,PatientMedicationID;
    /**
     * ImageString and DocumentSaveName are set by the body map drawer handler and sent by
     * saveData; MedicineName comes from the arguments and, when not null, overrides the record's
     * name.
     */
    String DocumentSaveName,ImageString,MedicineName;
    CryptLib _cryptLib;
    ArrayList<User> userList;
    /**
     * Parent id for media uploads: first the edited record's PatientBodyMapID, then replaced by
     * the id returned from a successful save.
     */
    int assessmentID;
    ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList;

    /**
     * Stores every input that onCreate needs in the arguments Bundle, which the system restores
     * when it recreates the fragment. This overload does not put "EXTRA_ARGUMENT7", so the
     * incident report id is 0.
     */
    public static WoundManagementBodyMap_Assessment newInstance(PatientProfile theResident, String locationCoordinate, String portionCode,SDMBodyMap.BodyMapGetDC data, int recordUniqueIdentifier,int dressingChartHeaderId,String dressingChartId,boolean isPatches,ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList,HashMap<Integer,ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap,int PatientMedicationID,String MedicineName,ArrayList<SDMBodyMap.BodyMapGetDC> assessmentList) {

        WoundManagementBodyMap_Assessment fragment = new WoundManagementBodyMap_Assessment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putSerializable(EXTRA_DATA, data);
        bundle.putSerializable(EXTRA_PORTIONCODE, portionCode);
        bundle.putSerializable(EXTRA_LOCATIONCOORDINATE, locationCoordinate);
        bundle.putBoolean("EXTRA_ARGUMENT1", isPatches);
        bundle.putSerializable("EXTRA_ARGUMENT2", PatchesHistoryList);
        bundle.putSerializable("EXTRA_ARGUMENT3", patchesMap);
        bundle.putInt("EXTRA_ARGUMENT4",PatientMedicationID);
        bundle.putString("EXTRA_ARGUMENT5", MedicineName);
        bundle.putSerializable("EXTRA_ARGUMENT6", assessmentList);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the overload above, but also stores IncidentReportID; a value above 0 makes
     * saveDocuments set IncidentReport2EntryFragment.isRequireToSave and finish the host activity
     * after media are queued.
     */
    public static WoundManagementBodyMap_Assessment newInstance(PatientProfile theResident, String locationCoordinate, String portionCode,SDMBodyMap.BodyMapGetDC data, int recordUniqueIdentifier,int dressingChartHeaderId,String dressingChartId,boolean isPatches,ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList,HashMap<Integer,ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap,int PatientMedicationID,String MedicineName,ArrayList<SDMBodyMap.BodyMapGetDC> assessmentList,int IncidentReportID) {

        WoundManagementBodyMap_Assessment fragment = new WoundManagementBodyMap_Assessment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putSerializable(EXTRA_DATA, data);
        bundle.putSerializable(EXTRA_PORTIONCODE, portionCode);
        bundle.putSerializable(EXTRA_LOCATIONCOORDINATE, locationCoordinate);
        bundle.putBoolean("EXTRA_ARGUMENT1", isPatches);
        bundle.putSerializable("EXTRA_ARGUMENT2", PatchesHistoryList);
        bundle.putSerializable("EXTRA_ARGUMENT3", patchesMap);
        bundle.putInt("EXTRA_ARGUMENT4",PatientMedicationID);
        bundle.putString("EXTRA_ARGUMENT5", MedicineName);
        bundle.putSerializable("EXTRA_ARGUMENT6", assessmentList);
        bundle.putInt("EXTRA_ARGUMENT7",IncidentReportID);

        fragment.setArguments(bundle);
        return fragment;
    }

    public WoundManagementBodyMap_Assessment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments, getArguments()
        // returns null and the first read throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        data = (SDMBodyMap.BodyMapGetDC) getArguments().getSerializable(EXTRA_DATA);
        paramPortionCodedata = (String) getArguments().getSerializable(EXTRA_PORTIONCODE);
        paramLocationCoordinate = (String) getArguments().getSerializable(EXTRA_LOCATIONCOORDINATE);
        isPatches = getArguments().getBoolean("EXTRA_ARGUMENT1");
        PatchesHistoryList = (ArrayList<SDMBodyMap.PatchesHistoryList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        patchesMap = (HashMap<Integer,ArrayList<SDMBodyMap.PatchesHistoryList>>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        PatientMedicationID = getArguments().getInt("EXTRA_ARGUMENT4");
        MedicineName = getArguments().getString("EXTRA_ARGUMENT5");
        AssessmentList = (ArrayList<SDMBodyMap.BodyMapGetDC>) getArguments().getSerializable("EXTRA_ARGUMENT6");
        IncidentReportID = getArguments().getInt("EXTRA_ARGUMENT7");
        // A body map drawer that the system recreated with this screen hands its drawing to this
        // instance, not to the one that opened it.
        if (savedInstanceState != null) BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
    }

    // Orders patch history by assessment date, newest first.
    public static class PatchesHistoryCompare implements Comparator<SDMBodyMap.PatchesHistoryList> {
        @Override
        public int compare(SDMBodyMap.PatchesHistoryList one, SDMBodyMap.PatchesHistoryList two) {
            // Compares the lower-cased date strings, so the order is lexical; it matches time
            // order only when every AssessmentDate has the same fixed-width, largest-unit-first
            // format. A null date throws, and the catch reports the pair as equal.
            try {
                int result = one.AssessmentDate.toLowerCase().compareTo(two.AssessmentDate.toLowerCase());
                if (result == 0) {
                    return 0;
                } else if (result > 0) {
                    return -1;
                } else if (result < 0) {
                    return 1;
                }
            } catch (Exception ex) {
            }
            return 0;
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View theView = inflater.inflate(R.layout.layout_woundmanagementbodymap_assessment,container,false);
        // The screen is locked to landscape each time the view is created.
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String thetitle = getString(R.string.header_body_map);
        ActionBarHelper.displayTitle(getAppActionBar(), thetitle);

        // Used by the drawer handler to encrypt the drawing before it is sent with the save.
        _cryptLib =  CryptHelper.getCryptLibObj();

        warning_old_female_position = (Button)theView.findViewById(R.id.warning_old_female_position);
        edtAssessmentDateTime = (EditText)theView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView) theView.findViewById(R.id.imgAssessmentDateTime);
        edtLocation = (EditText)theView.findViewById(R.id.edtLocation);
        lblLocation = (TextView) theView.findViewById(R.id.lblLocation);
        edtDescription = (EditText)theView.findViewById(R.id.edtDescription);
        edtNursingCare = (EditText)theView.findViewById(R.id.edtNursingCare);
        spinPainScore = (CSpinner) theView.findViewById(R.id.spinPainScore);
        spinInjuiryIndicator = (CSpinner) theView.findViewById(R.id.spinInjuiryIndicator);
        // With the listener set, the first touch on either spinner calls onCSpinnerActivated,
        // which rebuilds that spinner's adapter.
        spinPainScore.listener = this;
        spinInjuiryIndicator.listener = this;
        edtRemarks = (EditText)theView.findViewById(R.id.edtRemarks);
        edtNextReviewDate = (EditText)theView.findViewById(R.id.nextreview_edit_text);
        imgNextReviewDate = (ImageView)theView.findViewById(R.id.nextreviewdatetime_image_view);
        spinNextReviewBy = (CSpinner) theView.findViewById(R.id.spinNextReviewBy);
        btnSave = (Button) theView.findViewById(R.id.btnSave);
        btnHistory = (Button)theView.findViewById(R.id.btnHistory);

        injuiryLayout = (LinearLayout)theView.findViewById(R.id.injuiryLayout);
        painScoreLayout = (LinearLayout)theView.findViewById(R.id.painScoreLayout);
        careRequiredLayout = (LinearLayout)theView.findViewById(R.id.careRequiredLayout);
        descriptionLayout = (LinearLayout)theView.findViewById(R.id.descriptionLayout);
        bodyMapPreLayout = (LinearLayout)theView.findViewById(R.id.bodyMapPreLayout);
        medicationLayout = (LinearLayout)theView.findViewById(R.id.medicationLayout);
        nextReviewDateLayout = (LinearLayout) theView.findViewById(R.id.nextReviewDateLayout);
        nextReviewByLayout = (LinearLayout) theView.findViewById(R.id.nextReviewByLayout);

        medicationName = (TextView) theView.findViewById(R.id.medicationName);
        preBodyMap = (ImageView) theView.findViewById(R.id.preBodyMap);

        // Must exist before bindForPatchesScreen, which uses it to load the latest patch image.
        _encLoadHelper = new EncyrptedImageLoadHelper();
        // Order matters. Layouts and choosers are set up first, then the user list request starts
        // (its reply arrives later through onParse), and initScreen fills the default assessment
        // date. rebindScreen runs last so stored values overwrite those defaults.
        bindForPatchesScreen();
        loadAudioPlaceHolder();
        loadCameraPlaceHolder();
        loadVideoChooserContainer();
        loadUserData();
        initScreen();

        // Built here with isActivated still false unless rebindScreen later turns it on.
        bindInjuiryIndicator();
        bindPainScore();

        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        imgNextReviewDate.setOnClickListener(listenerNextReviewDateTime);
        btnSave.setOnClickListener(listenerSave);
        // The warning button is only made visible by rebindScreen; a click repeats the matching
        // left or right alert for female residents.
        warning_old_female_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(theResident.getGender()!=null) {
                    if (theResident.getGender().trim().equalsIgnoreCase("Female")) {
                        if (CommonFunctions.ifStringsSame(paramPortionCodedata, "L"))
                            CommonUIFunctions.showAlertFemaleBodyMapLeftOldPosition(getContext());
                        else if (CommonFunctions.ifStringsSame(paramPortionCodedata, "R"))
                            CommonUIFunctions.showAlertFemaleBodyMapRightOldPosition(getContext());
                    }
                }
            }
        });
        // When data is null this returns at once, and the form keeps the defaults set above.
        rebindScreen();

        return theView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(getLifecycleActivity() instanceof WoundManagement_BodyMapActivity) {
                WoundManagement_BodyMapActivity activity = (WoundManagement_BodyMapActivity) getLifecycleActivity();
                getFragmentManager().popBackStack();
                activity.showLayout(true);
            }
        }catch (Exception ex){}
    }

    /**
     * In patches mode, shows the medication row and preview image and hides the wound fields;
     * otherwise, the reverse. The MedicineName argument then has the last word: when it is null,
     * the medication row is hidden in either mode.
     */
    private void bindForPatchesScreen(){
        if(isPatches) {
            medicationLayout.setVisibility(View.VISIBLE);
            injuiryLayout.setVisibility(View.GONE);
            painScoreLayout.setVisibility(View.GONE);
            careRequiredLayout.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            bodyMapPreLayout.setVisibility(View.VISIBLE);
            nextReviewDateLayout.setVisibility(View.GONE);
            nextReviewByLayout.setVisibility(View.GONE);

            if(data != null){
                medicationName.setText(data.MedicineName);
                ArrayList<SDMBodyMap.PatchesHistoryList> dataList = null;
                // The history list is looked up by the edited record's PatientBodyMapID, so a new
                // assessment (data null) never shows a preview here.
                if(patchesMap != null && patchesMap.containsKey(data.PatientBodyMapID))
                    dataList = patchesMap.get(data.PatientBodyMapID);

                if(dataList != null && dataList.size() > 0) {
                    // Sorts the shared list in place, newest first by the comparator above, so
                    // index 0 is the latest patch. Its image, name, URL and front/back code are
                    // stored as view tags for the click handler to read.
                    Collections.sort(dataList, new PatchesHistoryCompare());
                    SDMBodyMap.PatchesHistoryList picklist = dataList.get(0);
                    _encLoadHelper.displayImage(picklist.DocumentAccessURL, preBodyMap);

                    preBodyMap.setTag(R.string.tag_patches_serverImageName,picklist.DocumentDisplayName);
                    preBodyMap.setTag(R.string.tag_patches_serverImageURL,picklist.DocumentAccessURL);
                    preBodyMap.setTag(R.string.tag_patches_paramPortionCode,data.IsFront);
                }
            }
            // Each click rebuilds the drawer from the tags. A missing tag becomes an empty string,
            // the drawings map stays null until a drawing has been saved, and an empty portion
            // code falls back to the one passed in.
            preBodyMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String localFilePathData="",serverImageName="",serverImageURL="",portioncode ="";
                    localFilePathData  = v.getTag(R.string.tag_patches_localFilePath) != null ? (String) v.getTag(R.string.tag_patches_localFilePath) : "";
                    serverImageName  = v.getTag(R.string.tag_patches_serverImageName) != null ? (String) v.getTag(R.string.tag_patches_serverImageName) : "";
                    serverImageURL  = v.getTag(R.string.tag_patches_serverImageURL) != null ? (String) v.getTag(R.string.tag_patches_serverImageURL) : "";
                    portioncode  = v.getTag(R.string.tag_patches_paramPortionCode) != null ? (String) v.getTag(R.string.tag_patches_paramPortionCode) : "";
                    HashMap<String, Bitmap> paramMapDrawingViews  = v.getTag(R.string.tag_patches_mapDrawingViews) != null ? (HashMap<String, Bitmap>) v.getTag(R.string.tag_patches_mapDrawingViews) : null;
                    portioncode = CommonFunctions.isNullOrEmptyOrWhiteSpace(portioncode) ? paramPortionCodedata : portioncode;

                    BodyMapDrawerDialog bodyMapDrawerDialog = null;
                    bodyMapDrawerDialog = BodyMapDrawerDialog.newInstance(theResident, localFilePathData, serverImageName,  serverImageURL, portioncode,paramMapDrawingViews,false,patchesMap,AssessmentList);
                    // The handler is a static field on the dialog, so it is pointed at this
                    // fragment before each show; the dialog reports the drawing to whichever
                    // handler is set.
                    BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
                    bodyMapDrawerDialog.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
                }
            });
        }else{
            medicationLayout.setVisibility(View.GONE);
            injuiryLayout.setVisibility(View.VISIBLE);
            painScoreLayout.setVisibility(View.VISIBLE);
            careRequiredLayout.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.VISIBLE);
            bodyMapPreLayout.setVisibility(View.GONE);
            nextReviewDateLayout.setVisibility(View.VISIBLE);
            nextReviewByLayout.setVisibility(View.VISIBLE);
        }

        if(MedicineName != null){
            medicationName.setText(MedicineName);
        }else{
            medicationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives a finished drawing. It stores the path, portion code and drawings map on the
     * preview's tags so the next click reopens with them. It shows the bitmap for the current
     * portion and keeps an encrypted copy of the image string for saveData.
     */
    BodyMapDrawerDialog.IBodyMapDrawerHandler bodyMapDrawerDialogHandler  = new BodyMapDrawerDialog.IBodyMapDrawerHandler() {
        @Override
        public void onSavedBodyMapDrawing(String documentBaseName,String localFilePath, String mapDrawingsKey, Context context, HashMap<String, Bitmap> mapDrawingViews, String paramPortionCode, boolean isSaveToServer,boolean isEditable,String imageString) {
            preBodyMap.setTag(R.string.tag_patches_localFilePath,localFilePath);
            preBodyMap.setTag(R.string.tag_patches_paramPortionCode,paramPortionCode);
            preBodyMap.setTag(R.string.tag_patches_mapDrawingViews,mapDrawingViews);
            // Expects a non-null drawings map; the bitmap is looked up by the same portion code
            // that was stored on the tag above.
            Bitmap bmp = mapDrawingViews.get(paramPortionCode);
            if (bmp != null) {
                // A recycled bitmap cannot be drawn, so the preview then keeps its previous image,
                // but the save name is still set.
                if (!bmp.isRecycled()) {
                    preBodyMap.setImageBitmap(bmp);
                    preBodyMap.invalidate();
                }
                DocumentSaveName = documentBaseName+".png";
            }
            // A null or empty string is kept as is, which makes saveData send an empty
            // DocumentSaveName and no image.
            ImageString = imageString;
            if(!CommonFunctions.isNullOrEmpty(ImageString))
                ImageString  = _cryptLib.encrypt(ImageString);
            // The saved name is always the base name plus ".png", for example "abc" becomes
            // "abc.png", whether or not a bitmap was found.
            DocumentSaveName = documentBaseName+".png";

            // When the drawer asks to save to the server, it is reopened at once with the stored
            // server image name and URL and with the new local drawing.
            if(isSaveToServer) {
                String picName = "", picURL = "";
                picName = preBodyMap.getTag(R.string.tag_patches_serverImageName) != null ? (String) preBodyMap.getTag(R.string.tag_patches_serverImageName) : "";
                picURL = preBodyMap.getTag(R.string.tag_patches_serverImageURL) != null ? (String) preBodyMap.getTag(R.string.tag_patches_serverImageURL) : "";

                BodyMapDrawerDialog bodyMapDrawerDialog = null;
                bodyMapDrawerDialog = BodyMapDrawerDialog.newInstance(theResident, localFilePath, picName, picURL, paramPortionCode, mapDrawingViews,isEditable,patchesMap,AssessmentList);
                BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
                bodyMapDrawerDialog.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
            }
        }
    };

    private void loadUserData(){
        // The request completes asynchronously. onResponse and onParse handle task 106, the
        // user-list reply, which fills the next-review-by spinner.
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    void rebindScreen(){
        if (data == null)
            return;

        // The stored server date string is converted to a Calendar, and that Calendar also becomes
        // the picker's starting value and the value sent on save.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(data.AssessmentDate);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

        if(theResident.getGender()!=null) {
            if (theResident.getGender().trim().equalsIgnoreCase("Female")) {
                // The old-position warning appears only for female residents whose assessment is
                // older than the cutoff that CommonFunctions checks, and only for portion codes
                // "L" or "R".
                if ( CommonFunctions.isOlderThan3July2019(calSelectedAssessmentDate))
                    if (CommonFunctions.ifStringsSame(paramPortionCodedata, "L")) {
                        warning_old_female_position.setText(R.string.warning_female_bodymap_left);
                        warning_old_female_position.setVisibility(View.VISIBLE);
                    } else if (CommonFunctions.ifStringsSame(paramPortionCodedata, "R")) {
                        warning_old_female_position.setText(R.string.warning_female_bodymap_right);
                        warning_old_female_position.setVisibility(View.VISIBLE);
                    }
            }
        }

        // Uploads for an edited record attach to this id unless a later save returns a new one.
        assessmentID = data.PatientBodyMapID;
        edtLocation.setText(data.Location);
        edtNursingCare.setText(data.NursingCare);
        edtDescription.setText(data.Description);
        // A stored id of 0 means no choice was saved, so the spinner stays in its prompt state.
        // Otherwise the adapter is rebuilt in activated mode before the stored id is selected,
        // because the mode is fixed when the adapter is created.
        if(data.PainScoreID != 0) {
            spinPainScore.isActivated = true;
            bindPainScore();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPainScore, CommonFunctions.convertToString(data.PainScoreID));
        }
        if(data.InjuryIndicatorID != 0) {
            spinInjuiryIndicator.isActivated = true;
            bindInjuiryIndicator();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinInjuiryIndicator, CommonFunctions.convertToString(data.InjuryIndicatorID));
        }
        edtRemarks.setText(data.Remarks);
        // The next review date goes through the same conversion and formatting as the assessment
        // date above.
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(data.NextReviewDate);
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    void initScreen() {
        // Sends the default calendar through the normal picker callback, so the field shows the
        // current date and time for a new assessment.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);

        DataHelperWoundManagement.getBodyMapPortionDescription(paramPortionCodedata);
        getString(R.string.label_location);
    }

    void refreshMenuClicked() {
        loadData(true);
    }

    /**
     * The progress indicator is shown whatever showProgress says; onJSONResponse hides it when the
     * reply arrives, and task 312 there handles a body-map result.
     */
    void loadData(boolean showProgress) {
        showProgressIndicator();
        WSHBodyMap1.getInstance().loadBodyMapGetData(getLifecycleActivity(), this, showProgress, theResident);
    }

    private void saveData() {
        // Nothing is sent while any required field is missing; validateData has already shown the
        // reason.
        if (!validateData()) {
            return;
        }
        // Spinner values are converted to int ids; each is sent as returned by getIntValue even
        // when nothing was chosen.
        int painScoreId = CommonFunctions.getIntValue((SpinnerTextValueData.getSelectedValue(spinPainScore)));
        int injuryIndicatorId = CommonFunctions.getIntValue((SpinnerTextValueData.getSelectedValue(spinInjuiryIndicator)));

        String nextReviewDate = "";
        int nextReviewByUserId = 0;
        // The next review date and reviewer are sent only when the date field has text; otherwise
        // the request carries "" and user id 0.
        if (!CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
            nextReviewByUserId = CommonFunctions.getIntValue((SpinnerTextValueData.getSelectedValue(spinNextReviewBy)));
        }

        SDMBodyMap.SDMBodyMapSave objectRequest = new SDMBodyMap.SDMBodyMapSave(getLifecycleActivity());
        objectRequest.residentRefNo = theResident.getPatientReferenceNo();
        objectRequest.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        objectRequest.location = CommonFunctions.getEditTextValue(edtLocation);
        objectRequest.position = paramLocationCoordinate;
        objectRequest.isFront = paramPortionCodedata;
        objectRequest.painScoreID = painScoreId;
        objectRequest.injuryIndicatorID = injuryIndicatorId;
        objectRequest.description = edtDescription.getText().toString();
        objectRequest.nursingCare = edtNursingCare.getText().toString();
        objectRequest.remarks = edtRemarks.getText().toString();
        objectRequest.nextReviewDate = nextReviewDate;
        objectRequest.nextReviewByUserID = nextReviewByUserId;
        objectRequest.IncidentReportID = IncidentReportID;

        // A drawn image is attached only when the handler produced a non-empty encrypted string;
        // Source is then marked "Patches".
        if(!CommonFunctions.isNullOrEmpty(ImageString)){
            objectRequest.ImageString = ImageString;
            objectRequest.DocumentSaveName = DocumentSaveName;
            objectRequest.Source="Patches";
        }else{
            objectRequest.DocumentSaveName = "";
        }
        // When editing an existing record, Source is set to "Patches" and MedicineName is taken
        // from the record. The argument below replaces it when not null: record "A" with argument
        // "B" sends "B", and argument null sends "A".
        if(data != null){
            objectRequest.MedicineName = data.MedicineName;
            objectRequest.Source="Patches";
        }

        objectRequest.PatientMedicationID = PatientMedicationID;
        if(MedicineName != null)
            objectRequest.MedicineName = MedicineName;

        showProgressIndicator();
        // Every save is sent with isOverrideBodyMapImage "Y".
        objectRequest.isOverrideBodyMapImage = "Y";

        // Task id 313 routes the reply to the save branch of onJSONResponse.
        JSONWebService.doSavePatientBodyMap1(313, this, objectRequest);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a single toast and returns false.
     * Assessment date, location and remarks are always required; the other checks apply only
     * outside patches mode. A spinner's isActivated flag stands for "a value was chosen".
     */
    private boolean validateData() {
        if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)) {
            String invalidInput = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);

            return false;
        }

        if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            String invalidInput = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
            return false;
        }

        if(isPatches == false) {
            if (CommonFunctions.isEditorNullOrEmpty(edtDescription)) {
                String invalidInput = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_description);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
                return false;
            }
            if (CommonFunctions.isEditorNullOrEmpty(edtNursingCare)) {
                String invalidInput = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_nursingCare);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
                return false;

            }
        }

        if (CommonFunctions.isEditorNullOrEmpty(edtRemarks)) {
            String invalidInput = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_remarks);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
            return false;
        }

        if(isPatches == false) {
            if (CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
                String invalidInput = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_next_reviewDate);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
                return false;
            }

            if (!spinPainScore.isActivated) {
                String invalidInput = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.pain_score);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
                return false;
            }

            if (!spinInjuiryIndicator.isActivated) {
                String invalidInput = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.injury_indicator);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
                return false;
            }

            // The date was already required above, so in this branch the check depends only on the
            // flag. Within this file, that flag is set when the user list is bound, so this fails
            // only while that list has not arrived.
            if (!spinNextReviewBy.isActivated && !CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
                String invalidInput = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), invalidInput);
                return false;
            }
        }

        return true;
    }

    private void bindPainScore() {
        // The adapter takes the flag as a constructor argument: it is set by the first touch or by
        // rebindScreen for a stored score, so a new assessment shows the prompt until one is picked.
        String code="BM_PAINSCORE";
        // Options come from the local master lookup table under this code, so the list works
        // without a network call.
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        HelperClassConvert helperClass = new HelperClassConvert();
        ArrayList<SpinnerTextValueData> dataList = helperClass.getSpinnerTextValueDisplayScore(dbHelper.getMasterLookupByCode(code));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), dataList, spinPainScore.isActivated);
        spinPainScore.setAdapter(adapter);
    }

    /**
     * Same steps as bindPainScore, for the injury indicator lookup code.
     */
    private void bindInjuiryIndicator() {
        String code="BM_INJURYINDICATOR";
        MasterLookupSQLiteHelper dbHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        HelperClassConvert helperClass = new HelperClassConvert();
        ArrayList<SpinnerTextValueData> dataList = helperClass.getSpinnerTextValueDisplayScore(dbHelper.getMasterLookupByCode(code));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), dataList, spinInjuiryIndicator.isActivated);
        spinInjuiryIndicator.setAdapter(adapter);
    }

    /**
     * Does nothing until the user list has arrived. The flag is set before the adapter is built so
     * the list opens in activated mode, without the prompt.
     */
    void bindNextReviewBy(){

        if (userList == null)
            return;
        spinNextReviewBy.isActivated = true;

        SpinnerHelper helperClass = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> dataList = helperClass.getSpinnerTextValueDataListForCaretaker(userList);

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), dataList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }

    /**
     * For an edited record with a stored reviewer, rebinds and selects the stored user id. It
     * expects NextReviewBy to be non-null, since equalsIgnoreCase is called on it.
     */
    void rebindNextReviewBy() {
        if (data == null)
            return;

        if(!data.NextReviewBy.equalsIgnoreCase("")) {
            spinNextReviewBy.isActivated = true;
            bindNextReviewBy();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy, CommonFunctions.convertToString(data.NextReviewUserID));
        }
    }

    private void loadCameraPlaceHolder() {
        try {
            // The chooser is added to this fragment's own manager, inside the photo placeholder, so
            // it is found in the body map dialog that hosts this screen. A failure is passed to
            // ExceptionHelper and the screen still opens.
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true,false,false),2);
            String TAG_CHILD_FRAGMENT = "PhotoChooserContainer";
            AppUtils.addFragmentPanel(getChildFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, TAG_CHILD_FRAGMENT);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Same pattern as the photo chooser: the child fragment goes into its own placeholder, and a
     * failure is reported through ExceptionHelper.
     */
    private void loadAudioPlaceHolder() {
        try {
            theFragmentAudioChooser = AudioChooserContainer.newInstance(new AudioChooserContainer.AudioChooserOptions(true,false,false));
            String TAG_CHILD_FRAGMENT = "AudioChooserContainer";
            AppUtils.addFragmentPanel(getChildFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, TAG_CHILD_FRAGMENT);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Video counterpart of the audio chooser; the options object takes the same three flags.
     */
    void loadVideoChooserContainer() {
        try {
            theFragmentVideoChooser = VideoChooserContainer.newInstance(new VideoChooserContainer.VideoChooserOptions(true,false,false));
            String TAG_CHILD_FRAGMENT = "VideoChooserContainer";
            AppUtils.addFragmentPanel(getChildFragmentManager(), R.id.content_videoplaceholder, theFragmentVideoChooser, false, TAG_CHILD_FRAGMENT);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Runs after the record is saved or queued offline. It uploads every picked favourite photo,
     * then one audio clip and one video clip when online, each encrypted and attached to
     * assessmentID. It then reloads the body map and, for an incident report, finishes the
     * activity.
     */
    private void saveDocuments(int parentRecordID) {

        // A reply may arrive after the fragment is detached; then nothing is uploaded or reloaded.
        if (!isAdded()) {
            return;
        }

        CryptLib _cryptlibObj = CryptHelper.getCryptLibObj();

        if (theFragmentPhotoChooser != null) {
            // includeNewOnly false asks for previously picked items too, and only items flagged as
            // favourites are returned.
            boolean includeNewOnly = false, onlyFavoritePhotos = true;
            ArrayList<SharedDataModal.ImagePickedData> selectedImages = theFragmentPhotoChooser.getPickedImages(includeNewOnly, onlyFavoritePhotos);
            if (selectedImages != null) {
                for (int idx = 0; idx < selectedImages.size(); idx++) {
                    SharedDataModal.ImagePickedData data = selectedImages.get(idx);
                    String originalFileName = data.displayFileName;
                    String saveFileName = data.uniqueFileName;
                    String fileContent = data.imageInBase64;
                    // The sequence number is the index in the picked list, so skipped blank
                    // entries leave gaps: three photos with an empty second one upload as "0" and
                    // "2".
                    String sequenceNo = CommonFunctions.convertToString(idx);
                    if (!(CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContent))) {
                        fileContent = _cryptlibObj.encrypt(fileContent);
                        uploadDocument(originalFileName, saveFileName, fileContent, "Pic", sequenceNo);
                    }
                }
            }
        }
        if (theFragmentAudioChooser != null) {
            // Audio can only be uploaded while online
            if (!NetworkHelper.HasAppInOnlineMode)
            {
                String pleaseSelect = getString(R.string.audiocannotuploadinofflinemode);
                AppUtils.showToastMessageForDuration(getLifecycleActivity(), pleaseSelect, 2);

            } else {
            // Audio and video send an empty sequence number because at most one clip of each is
            // uploaded.
            boolean includeNewOnly = false, onlyFavoritePhotos = true;
            SharedDataModal.AudioPickedData selectedAudio = theFragmentAudioChooser.getPickedAudio(includeNewOnly, onlyFavoritePhotos);
            if (selectedAudio != null) {


                String originalFileName = selectedAudio.displayFileName;
                String saveFileName = selectedAudio.uniqueFileName;
                String fileContent = selectedAudio.audioInBase64;
                String sequenceNo = "";
                if (!(CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContent))) {
                    fileContent = _cryptlibObj.encrypt(fileContent);
                    uploadDocument(originalFileName, saveFileName, fileContent, "Aud", sequenceNo);
                }


            }
            }
        }
        if (theFragmentVideoChooser != null) {
            // Video can only be uploaded while online
            if (!NetworkHelper.HasAppInOnlineMode)
            {
                String pleaseSelect = getString(R.string.videocannotuploadinofflinemode);
                AppUtils.showToastMessageForDuration(getLifecycleActivity(), pleaseSelect, 2);

            } else {
            boolean includeNewOnly = false, onlyFavoritePhotos = true;
            SharedDataModal.VideoPickedData selectedVideo = theFragmentVideoChooser.getPickedVideo(includeNewOnly, onlyFavoritePhotos);
            if (selectedVideo != null) {


                String originalFileName = selectedVideo.displayFileName;
                String saveFileName = selectedVideo.uniqueFileName;
                String fileContent = selectedVideo.videoInBase64;
                String sequenceNo = "";
                if (!(CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContent))) {
                    fileContent = _cryptlibObj.encrypt(fileContent);
                    uploadDocument(originalFileName, saveFileName, fileContent, "Vid", sequenceNo);
                }


            }
            }
        }
        // The reload is started as soon as the uploads are queued; its reply comes back as task
        // 312.
        loadData(true);
        // For an incident report entry, the entry screen is told to save and this activity closes
        // right after the uploads are sent.
        if(IncidentReportID>0) {
            IncidentReport2EntryFragment.isRequireToSave = true;
            getLifecycleActivity().finish();
        }
    }

    /**
     * Each call sends a separate request under task 203 and shows the progress indicator; each
     * reply hides it again in onJSONResponse.
     */
    private void uploadDocument(String originalFileName, String saveFileName, String fileContent, String documentType,String sequenceNo) {

        SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave objectRequest = new SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave(getLifecycleActivity());
        objectRequest.patientBodyMapID = assessmentID;
        objectRequest.documentOriginalName = originalFileName;
        objectRequest.documentSaveName = saveFileName;
        objectRequest.fileContent = fileContent;
        objectRequest.patientReferenceNo = theResident.getPatientReferenceNo();
        objectRequest.documentType = documentType;
        objectRequest.count = sequenceNo;
        showProgressIndicator();
        JSONWebService.doSaveWoundManagementBodyMapAssessmentDocument(203, this, objectRequest);

    }


    @Override
    public void onError(int serviceAgentTaskID, MobiException exception) {

    }

    /**
     * The progress indicator is hidden first, for every task id.
     */
    @Override
    public void onJSONResponse(ResponseStatus objResponseStatus, String jsonResultMessage, int serviceAgentTaskID) {
        hideProgressIndicator();
        if (serviceAgentTaskID == 313) {
            // An offline save returns no new id, so uploads go out with the current assessmentID:
            // the edited record's id, or 0 for a new assessment.
            if (objResponseStatus.IsOfflineSave) {
                saveDocuments(0);
            } else {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong data = gson.fromJson(jsonResultMessage, ResponseModel.SaveRecordReturnsLong.class);

                // A Result of 0 or below shows no message and uploads nothing; the form stays
                // open.
                if (data.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");
                    assessmentID = CommonFunctions.getIntValue(data.Result);
                    saveDocuments(assessmentID);
                }
            }
        }
        else if (serviceAgentTaskID == 312) {
            // The reply is handed to ParserGetBodyMap and is also read here with Gson to refill
            // dataHolder. It is cached only when it parsed, had a Result and reported success.
            new ParserGetBodyMap(jsonResultMessage, serviceAgentTaskID, objResponseStatus,this).execute();
            Gson gson = new Gson();
            SDMBodyMap.SDMBodyMapGet.ParserGetTemplate response = gson.fromJson(jsonResultMessage, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);
            if(jsonResultMessage == null  || response.Result == null || !response.Status.isSuccess())
                return;

            if(response != null &&  response.Result != null)
                dataHolder.initContainer(response.Result.AssessmentList);

            WebServiceCacheSaveHelper.save_JSON(objResponseStatus, jsonResultMessage, serviceAgentTaskID, theResident,"", false);
        } else if (serviceAgentTaskID == 203) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong data = gson.fromJson(jsonResultMessage, ResponseModel.SaveRecordReturnsLong.class);
            // A confirmation toast appears for each document upload that returns a positive id.
            if (data.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");
            }
        }
    }

    /**
     * Floors at zero, so an extra decrement cannot make the count negative.
     */
    private void decrementPendingPhotoUploadCount() {
        if (pendingImageUploadCount > 0) {
            pendingImageUploadCount--;
        }
    }

    /**
     * Same floor at zero, for the audio count.
     */
    private void decrementPendingAudioUploadCount() {
        if (pendingAudioUploadCount > 0) {
            pendingAudioUploadCount--;
        }
    }

    @Override
    public void onJSONError(ResponseStatus objResponseStatus, int serviceAgentTaskID, MobiException exception) {
        // A reply after detach must not touch the UI, so the indicator is left as is.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int serviceAgentTaskID, Response response) {

    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject list, SoapPrimitive primitive, String message, int serviceAgentTaskID) {
        if (!isAdded()) {
            return;
        }

        if (serviceAgentTaskID == 106 && status != null && list != null) {
            new ParserGetUserListRecord(list, serviceAgentTaskID, this).execute();
        }
    }

    @Override
    public void onParse(int serviceAgentTaskID, Response response) {
        if (!isAdded()) {
            return;
        }

        if (106 == serviceAgentTaskID && response != null) {
            ResponseGetUserListRecord objResponse = (ResponseGetUserListRecord) response;
            if (objResponse != null) {
                userList = objResponse.getListUsers();
                bindNextReviewBy();
                rebindNextReviewBy();
            }
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinPainScore) {
            bindPainScore();
        } else if (spinner == spinInjuiryIndicator) {
            bindInjuiryIndicator();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String actionTag) {
        try {
            if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, actionTag)) {
                calSelectedAssessmentDate = selectedDateTime;
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            } else if (CommonFunctions.ifStringsSame(ACTION_NEXTREVIEW_DATETIME, actionTag)) {
                calSelectedNextReviewDate = selectedDateTime;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {
    }

    /**
     * Opens the shared picker, starting from the current assessment calendar. The action tag comes
     * back in onDateTimePicker1SetAction to choose the field.
     */
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener listenerNextReviewDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_NEXTREVIEW_DATETIME, "Date Time", calSelectedNextReviewDate);
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

}
