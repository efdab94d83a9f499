/*
 * Collects one body map assessment for a resident, either as a wound entry or, when the patches
 * flag is set, as a medication patch entry with a drawn body map image. onCreate restores the
 * arguments, onCreateDialog builds the view, binds the pick lists and asks for body map data and
 * branch users, and the results come back through the JSON, SOAP and parser callbacks. On save the
 * form is checked and the filled request is added to
 * MedicationAdministrationEntryFragment.bodyMapImagesRequestList rather than sent, then this
 * dialog and the static parentDialog are both dismissed. In patches mode the preview image opens
 * BodyMapDrawerDialog, whose handler writes the drawing's file path, bitmaps and portion code back
 * onto the preview's view tags for the next click.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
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
import com.garvotia.hopes.cura.view.medication.MedicationAdministrationEntryFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the listener for its own JSON calls, SOAP calls and parser results, for pick-list
 * activation, and for the date-time picker that its two date icons open.
 */
public class WoundManagementBodyMap_AssessmentDialog extends MobiDialog implements JSONWebServiceInterface,
        WebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    /**
     * Also passed as the fragment tag when either date-time picker is shown.
     */
    public static String TAG = "WoundManagementBodyMap_AssessmentDialog";

    /**
     * Only the data, portion code and location coordinate keys are written and read back; the
     * patches flag, histories, medication ID, medicine name and assessment list use the literal
     * keys "EXTRA_ARGUMENT1" to "EXTRA_ARGUMENT6", which must match between newInstance and
     * onCreate.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";
    private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
    private static final String EXTRA_DRESSINGCHARTID = "EXTRA_DRESSINGCHARTID";
    private static final String EXTRA_DRESSINGCHARTDETAILID = "EXTRA_DRESSINGCHARTDETAILID";
    private static final String EXTRA_UNIQUERECORDID = "EXTRA_UNIQUERECORDID";

    /**
     * Packs the inputs into the arguments bundle so they can be restored in onCreate, including
     * after the system recreates the dialog; the dressing chart IDs and unique record ID are
     * accepted but not placed in the bundle.
     */
    public static WoundManagementBodyMap_AssessmentDialog newInstance(PatientProfile resident, String locationCoordinate, String portionCode,
                                                                      SDMBodyMap.BodyMapGetDC data, int dress_chartID, int dress_chartDetailID, String uniqueRecordID,
                                                                      boolean ispatches, ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap, int PatientMedicationID, String MedicineName, ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList) {
        WoundManagementBodyMap_AssessmentDialog fragment = new WoundManagementBodyMap_AssessmentDialog();

        // The resident is stored under "THE_RESIDENT" and read back with that same literal key in
        // onCreate.
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable(EXTRA_DATA, data);
        args.putSerializable(EXTRA_PORTIONCODE, portionCode);
        args.putSerializable(EXTRA_LOCATIONCOORDINATE, locationCoordinate);
        args.putBoolean("EXTRA_ARGUMENT1", ispatches);
        args.putSerializable("EXTRA_ARGUMENT2", PatchesHistoryList);
        args.putSerializable("EXTRA_ARGUMENT3", patchesMap);
        args.putInt("EXTRA_ARGUMENT4", PatientMedicationID);
        args.putString("EXTRA_ARGUMENT5", MedicineName);
        args.putSerializable("EXTRA_ARGUMENT6", AssessmentList);
        fragment.setArguments(args);
        return fragment;
    }

    public WoundManagementBodyMap_AssessmentDialog() {
    }

    /**
     * Supplies the patient reference number for both the queued save request and each document
     * upload.
     */
    PatientProfile theResident;
    /**
     * The existing assessment being shown; when it is null, rebindScreen, bindBodyMapHistroyImage
     * and rebindNextReviewBy return early and the form keeps its defaults.
     */
    SDMBodyMap.BodyMapGetDC data;
    WoundDressingDataHolder paramDataHolder;
    String paramPortionCode;
    String paramLocationCoordinate;
    String paramRecordUniqueIdentifier;
    /**
     * Taken from data.PatientBodyMapID in rebindScreen or from a positive save result, and sent as
     * patientBodyMapID with every uploaded document.
     */
    int assessmentID;
    /**
     * Both set only by the drawer handler; ImageString holds the encrypted drawing and saveData
     * attaches it and the save name only when it is non-empty.
     */
    String DocumentSaveName;
    String ImageString;
    /**
     * Passed to the date-time picker and matched in onDateTimePicker1SetAction to decide which
     * date field receives the picked value.
     */
    private final String ACTION_ASSESSMENT_DATETIME= "ACTION_ASSESSMENT_DATETIME";
    private final String ACTION_NEXTREVIEW_DATETIME= "ACTION_NEXTREVIEW_DATETIME";

    int PatientMedicationID;
    String MedicineName;
    ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList;
    ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList;
    HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;
    /**
     * Only ever lowered by the two decrement methods, which stop at zero.
     */
    private int pendingImageUploadCount;
    private int pendingAudioUploadCount;
    EditText edtAssessmentDateTime, edtLocation, edtDescription, edtNursingCare, edtRemarks, edtNextReviewDate;
    TextView lblLocation;
    CSpinner spinPainScore, spinInjuiryIndicator, spinNextReviewBy;
    ImageView imgAssessmentDateTime, imgNextReviewDate, preBodyMap;
    Button btnSave,btnHistory,btnCarePlan;
    LinearLayout injuiryLayout, painScoreLayout, careRequiredLayout,descriptionLayout,bodyMapPreLayout,medicationLayout,nextReviewDateLayout,nextReviewByLayout;
    TextView medicationName;

    // region Objects
    CryptLib _cryptLib;
    EncyrptedImageLoadHelper _encLoadHelper;
    ArrayList<User> userList;
    /**
     * Chooses the layout in bindForPatchesScreen and drops the description, nursing care, next
     * review, pain score and injury checks in validateData.
     */
    boolean isPatches=false;

    PhotoChooserContainer theFragmentPhotoChooser;
    AudioChooserContainer theFragmentAudioChooser;
    VideoChooserContainer theFragmentVideoChooser;

    /**
     * Both start at the current time; initScreen copies the assessment one into its field, and
     * rebindScreen replaces both from the stored assessment when one exists.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    private Calendar calSelectedNextReviewDate = Calendar.getInstance();

    /**
     * Filled from the assessment list of a successful body map response.
     */
    WoundBodyMapDataHolder dataHolder = new WoundBodyMapDataHolder();

    /**
     * Static, so it is shared by all instances; it is dismissed together with this dialog on
     * close, on save and on a successful server save.
     */
    public static AlertDialog parentDialog;
    //endregion

    //region BodyMap Drawer
    BodyMapDrawerDialog.IBodyMapDrawerHandler bodyMapDrawerDialogHandler = new BodyMapDrawerDialog.IBodyMapDrawerHandler() {
        // Called by BodyMapDrawerDialog after a drawing is saved; the path, portion code and
        // bitmap map are kept as tags on the preview so the next click on it reopens the drawer
        // with the same drawing.
        @Override
        public void onSavedBodyMapDrawing(String patientBodyMapID, String localFilePath, String imageURL, Context _context, HashMap<String, Bitmap> mapDrawingViews, String portionCode, boolean isNew, boolean paramIsEditable, String imageString) {
            preBodyMap.setTag(R.string.tag_patches_localFilePath, localFilePath);
            preBodyMap.setTag(R.string.tag_patches_paramPortionCode, portionCode);
            preBodyMap.setTag(R.string.tag_patches_mapDrawingViews, mapDrawingViews);

            // Only the bitmap for the returned portion code is shown; a missing or recycled bitmap
            // leaves the preview unchanged while the tags are still updated.
            Bitmap bmpDisplay = mapDrawingViews.get(portionCode);
            if (bmpDisplay!= null) {
                if (!bmpDisplay.isRecycled()) {
                    preBodyMap.setImageBitmap(bmpDisplay);
                    preBodyMap.invalidate();
                }
                DocumentSaveName=patientBodyMapID+".png";
            }
            ImageString=imageString;
            // A null or empty image string is kept as is, so saveData later sends no image, save
            // name or "Patches" source from it.
            if (!CommonFunctions.isNullOrEmpty(ImageString)) {
                ImageString= _cryptLib.encrypt(ImageString);
            }
            // The save name is the body map ID followed by ".png"; for example an ID of "57" gives
            // "57.png", whether or not a bitmap was shown.
            DocumentSaveName=patientBodyMapID+".png";

            // For a new drawing the drawer is reopened right away with the same bitmaps, the
            // server image tags and the received editable flag, and with this same handler, so
            // each further save comes back here.
            if (isNew) {
                String serverImageName = "";
                if(preBodyMap.getTag(R.string.tag_patches_serverImageName) != null){
                    serverImageName = (String) preBodyMap.getTag(R.string.tag_patches_serverImageName);
                }
                String serverImageURL = "";
                if(preBodyMap.getTag(R.string.tag_patches_serverImageURL) != null){
                    serverImageURL = (String) preBodyMap.getTag(R.string.tag_patches_serverImageURL);
                }
                BodyMapDrawerDialog modalDlg = BodyMapDrawerDialog.newInstance(theResident,
                        localFilePath, serverImageName, serverImageURL, portionCode, mapDrawingViews, paramIsEditable,patchesMap,AssessmentList);
                modalDlg.handler = bodyMapDrawerDialogHandler;
                modalDlg.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
            }
        }
    };
    //endregion

    //region Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read on every creation, so field values always come from the bundle
        // written by newInstance.
        super.onCreate(savedInstanceState);

        // The unchecked casts assume newInstance wrote each key with the matching type; a bundle
        // from elsewhere would fail here.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        data = (SDMBodyMap.BodyMapGetDC) getArguments().getSerializable(EXTRA_DATA);
        paramPortionCode = (String) getArguments().getSerializable(EXTRA_PORTIONCODE);
        paramLocationCoordinate = (String) getArguments().getSerializable(EXTRA_LOCATIONCOORDINATE);
        isPatches = getArguments().getBoolean("EXTRA_ARGUMENT1");
        PatchesHistoryList = (ArrayList<SDMBodyMap.PatchesHistoryList>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        patchesMap = (HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        PatientMedicationID = getArguments().getInt("EXTRA_ARGUMENT4");
        MedicineName = getArguments().getString("EXTRA_ARGUMENT5");
        AssessmentList = (ArrayList<SDMBodyMap.BodyMapGetDC>) getArguments().getSerializable("EXTRA_ARGUMENT6");
        // A body map drawer that the system recreated with this screen hands its drawing to this
        // instance, not to the one that opened it.
        if (savedInstanceState != null) BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so it closes only
     * through the close icon, a save, or a successful server response.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_woundmanagementbodymap_assessmentdialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());

        builder.setView(view).setCancelable(false);
        final AlertDialog alertDialog = builder.create(); // Create the AlertDialog object and return it
        alertDialog.setCanceledOnTouchOutside(false);

        // Must be set before any drawer callback, since the handler encrypts the drawing's image
        // string with it.
        _cryptLib = CryptHelper.getCryptLibObj();

        edtAssessmentDateTime = (EditText)view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView)view.findViewById(R.id.imgAssessmentDateTime);
        edtLocation = (EditText)view.findViewById(R.id.edtLocation);
        lblLocation = (TextView)view.findViewById(R.id.lblLocation);
        edtDescription = (EditText)view.findViewById(R.id.edtDescription);
        edtNursingCare = (EditText)view.findViewById(R.id.edtNursingCare);
        spinPainScore = (CSpinner) view.findViewById(R.id.spinPainScore);
        spinInjuiryIndicator = (CSpinner) view.findViewById(R.id.spinInjuiryIndicator);
        edtRemarks = (EditText)view.findViewById(R.id.edtRemarks);
        edtNextReviewDate = (EditText)view.findViewById(R.id.nextreview_edit_text);
        imgNextReviewDate = (ImageView)view.findViewById(R.id.nextreviewdatetime_image_view);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        btnSave = (Button)view.findViewById(R.id.btnSave);
        btnHistory = (Button)view.findViewById(R.id.btnHistory);
        injuiryLayout = (LinearLayout) view.findViewById(R.id.injuiryLayout);
        painScoreLayout = (LinearLayout) view.findViewById(R.id.painScoreLayout);
        careRequiredLayout = (LinearLayout) view.findViewById(R.id.careRequiredLayout);
        descriptionLayout = (LinearLayout) view.findViewById(R.id.descriptionLayout);
        bodyMapPreLayout = (LinearLayout) view.findViewById(R.id.bodyMapPreLayout);
        medicationLayout = (LinearLayout) view.findViewById(R.id.medicationLayout);
        nextReviewDateLayout = (LinearLayout) view.findViewById(R.id.nextReviewDateLayout);
        nextReviewByLayout = (LinearLayout) view.findViewById(R.id.nextReviewByLayout);
        medicationName = (TextView) view.findViewById(R.id.medicationName);
        preBodyMap = (ImageView) view.findViewById(R.id.preBodyMap);

        _encLoadHelper = new EncyrptedImageLoadHelper();

        // Needs the views found above; it also sets the patch preview from the stored history,
        // which needs data from onCreate.
        bindForPatchesScreen();
        // Shows a progress dialog while body map data loads; the user list below is fetched in
        // parallel and fills the next review pick list when the SOAP result is parsed.
        loadData(true);
        loadUserData();
        initScreen();
        bindInjuiryIndicator();
        bindPainScore();

        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        imgNextReviewDate.setOnClickListener(listenerNextReviewDateTime);
        btnSave.setOnClickListener(listenerSave);

        // Must run after initScreen, which writes the current time into the assessment field;
        // rebindScreen then replaces it and the other fields with the stored assessment's values.
        rebindScreen();

        // Closing here only dismisses the dialogs; nothing is added to the request list.
        final ImageView closeDialog = (ImageView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    if (parentDialog != null)
                        parentDialog.dismiss();
                }
            }

        });
        return alertDialog;
    }

    /**
     * Patches mode shows the medication name and the body map preview and hides the wound fields;
     * wound mode does the reverse, so exactly one set of fields is visible.
     */
    private void bindForPatchesScreen(){
        if(isPatches){
            medicationLayout.setVisibility(View.VISIBLE);
            injuiryLayout.setVisibility(View.GONE);
            painScoreLayout.setVisibility(View.GONE);
            careRequiredLayout.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            bodyMapPreLayout.setVisibility(View.VISIBLE);
            nextReviewDateLayout.setVisibility(View.GONE);
            nextReviewByLayout.setVisibility(View.GONE);
            // Each tag falls back to an empty string or a null bitmap map, so a preview that was
            // never drawn on still opens an empty drawer.
            preBodyMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String localFilePath = "";
                    if(preBodyMap.getTag(R.string.tag_patches_localFilePath) != null){
                        localFilePath = (String) preBodyMap.getTag(R.string.tag_patches_localFilePath);
                    }
                    String serverImageName = "";
                    if(preBodyMap.getTag(R.string.tag_patches_serverImageName) != null){
                        serverImageName = (String) preBodyMap.getTag(R.string.tag_patches_serverImageName);
                    }
                    String serverImageURL = "";
                    if(preBodyMap.getTag(R.string.tag_patches_serverImageURL) != null){
                        serverImageURL = (String) preBodyMap.getTag(R.string.tag_patches_serverImageURL);
                    }
                    String portionCode = "";
                    if(preBodyMap.getTag(R.string.tag_patches_paramPortionCode) != null){
                        portionCode = (String) preBodyMap.getTag(R.string.tag_patches_paramPortionCode);
                    }
                    // A blank portion tag falls back to the portion code from the arguments, so
                    // the drawer always gets a side to draw on.
                    if(CommonFunctions.isNullOrEmptyOrWhiteSpace(portionCode)){
                        portionCode = paramPortionCode;
                    }

                    HashMap<String, Bitmap> mapDrawingViews = null;
                    if(preBodyMap.getTag(R.string.tag_patches_mapDrawingViews) != null){
                        mapDrawingViews = (HashMap<String, Bitmap>) preBodyMap.getTag(R.string.tag_patches_mapDrawingViews);
                    }

                    // Opened with editing set to false; the handler is attached so a saved drawing
                    // updates this preview.
                    BodyMapDrawerDialog modalDlg = BodyMapDrawerDialog.newInstance(theResident,
                            localFilePath, serverImageName, serverImageURL, portionCode, mapDrawingViews, false,patchesMap,AssessmentList);
                    modalDlg.handler = bodyMapDrawerDialogHandler;
                    modalDlg.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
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
        // The medicine name text is set in both modes, though its layout is visible only in
        // patches mode.
        if(MedicineName!=null){
            medicationName.setText(MedicineName);
        }
        bindBodyMapHistroyImage();
    }

    /**
     * Shows the newest patch image recorded for the stored assessment and tags its server name,
     * URL and portion code for the preview click; nothing changes when data is null, patchesMap
     * has no entry for the ID, or the list is empty.
     */
    void bindBodyMapHistroyImage(){
        if(data==null)
            return;
        ArrayList<SDMBodyMap.PatchesHistoryList> dataList = null;

        // The map is keyed by the body map ID, so only history for this assessment is looked at.
        if (patchesMap != null && patchesMap.containsKey(data.PatientBodyMapID)) {
            dataList = patchesMap.get(data.PatientBodyMapID);
        }
        if (dataList != null && dataList.size() > 0) {

            // Newest entry first
            Collections.sort(dataList, new PatchesHistoryCompare());
            // Collections.sort reorders the list held in patchesMap itself, so the drawer, which
            // gets the same map, sees the sorted order too.
            SDMBodyMap.PatchesHistoryList last = dataList.get(0);
            _encLoadHelper.displayImage(last.DocumentAccessURL,preBodyMap);
            preBodyMap.setTag(R.string.tag_patches_serverImageName, last.DocumentDisplayName);
            preBodyMap.setTag(R.string.tag_patches_serverImageURL, last.DocumentAccessURL);
            // The front/back value of the stored assessment becomes the portion tag, which the
            // preview click prefers over the argument portion code.
            preBodyMap.setTag(R.string.tag_patches_paramPortionCode, data.IsFront);

        }
    }

    /**
     * Orders entries by AssessmentDate text in reverse, ignoring case; this gives newest first
     * only when the date text sorts in time order.
     */
    public static class PatchesHistoryCompare implements Comparator<SDMBodyMap.PatchesHistoryList> {

        @Override
        public int compare(SDMBodyMap.PatchesHistoryList lhs, SDMBodyMap.PatchesHistoryList rhs) {
            try {
                // Any exception, such as a null date on either side, makes the pair count as
                // equal, so such entries keep no defined place.
                return rhs.AssessmentDate.toLowerCase().compareTo(lhs.AssessmentDate.toLowerCase());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * The users arrive through onResponse with API 106, are parsed, and reach onParse, which fills
     * the next review pick list.
     */
    private void loadUserData() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    /**
     * Copies the stored assessment into the form and keeps its ID for document uploads.
     */
    void rebindScreen(){
        if(data==null)
            return;
        // The server date text is converted to a calendar so that a later save sends it back in
        // server format unchanged unless the user picks another date.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(data.AssessmentDate);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,
                CommonFunctions.getUserDateTimeFormat()));
        assessmentID=data.PatientBodyMapID;
        edtLocation.setText(data.Location);
        edtNursingCare.setText(data.NursingCare);
        edtDescription.setText(data.Description);
        // A zero ID is treated as no choice, so the spinner keeps its first entry; otherwise the
        // list is rebound and the entry whose value equals the ID's text is selected.
        if(data.PainScoreID!=0){
            spinPainScore.isActivated = true;
            bindPainScore();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPainScore,
                    CommonFunctions.convertToString(Integer.valueOf(data.PainScoreID)));
        }
        if(data.InjuryIndicatorID!=0){
            spinInjuiryIndicator.isActivated = true;
            bindInjuiryIndicator();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinInjuiryIndicator,
                    CommonFunctions.convertToString(Integer.valueOf(data.InjuryIndicatorID)));
        }
        edtRemarks.setText(data.Remarks);

        // The next review date is always copied and shown, even when the stored one is empty.
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(data.NextReviewDate);
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,
                CommonFunctions.getUserDateTimeFormat()));

    }

    /**
     * Reuses the date callback so the field shows the current time in the user's format.
     */
    void initScreen(){
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);
    }
    //endregion

    //region Events
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        // The chosen value returns through onDateTimePicker1SetAction with the assessment action
        // ID.
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener listenerNextReviewDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_NEXTREVIEW_DATETIME, "Date Time", calSelectedNextReviewDate);
        }
    };

    /**
     * Saving does not call the server; saveData only queues the request.
     */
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

    //endregion

    //region Methods
    void refreshMenuClicked(){
        // Reloads body map data with a progress dialog.
        loadData(true);
    }

    /**
     * This dialog is passed as listener, so the answer comes back through its JSON callbacks.
     */
    void loadData(boolean isShowDialog) {
        WSHBodyMap1.getInstance().loadBodyMapGetData(getLifecycleActivity(), this, isShowDialog, theResident);
    }

    /**
     * Stops on the first failed check; otherwise reads the form into a save request, adds it to
     * the list kept by the medication administration screen and closes both dialogs.
     */
    private void saveData() {
        // Validate Data
        boolean validated = this.validateData();
        if (!validated)
            return;

        // The selected spinner values are text; getIntValue turns them into the IDs sent to the
        // server.
        int painScore = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPainScore));
        int injuryIndicator = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuiryIndicator));
        String nextReviewDate="";
        int nextReviewBy=0;
        // With an empty next review date both the date and the reviewer are sent as empty text and
        // zero, even if a reviewer is selected; for example a patch entry left without a date
        // sends "" and 0.
        if(!CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
            nextReviewBy=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        }

        SDMBodyMap.SDMBodyMapSave syncRequest = new SDMBodyMap.SDMBodyMapSave(getLifecycleActivity());

        syncRequest.residentRefNo = this.theResident.getPatientReferenceNo();

        syncRequest.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        syncRequest.location = CommonFunctions.getEditTextValue(edtLocation);
        syncRequest.position = paramLocationCoordinate;
        syncRequest.isFront = paramPortionCode;
        syncRequest.painScoreID = painScore;
        syncRequest.injuryIndicatorID = injuryIndicator;
        syncRequest.description = edtDescription.getText().toString();
        syncRequest.nursingCare = edtNursingCare.getText().toString();
        syncRequest.remarks = edtRemarks.getText().toString();
        syncRequest.nextReviewDate = nextReviewDate;
        syncRequest.nextReviewByUserID = nextReviewBy;

        // The drawn image and its ".png" name are attached only when the drawer produced a
        // non-empty image string.
        if (!CommonFunctions.isNullOrEmpty(ImageString)) {
            syncRequest.ImageString = ImageString;
            syncRequest.DocumentSaveName=DocumentSaveName;
            syncRequest.Source="Patches";
        }
        // With an existing assessment the source is "Patches" even without a new drawing, and the
        // medicine name is first taken from it.
        if(data!=null) {
            syncRequest.MedicineName = data.MedicineName;
            syncRequest.Source="Patches";
        }
        syncRequest.PatientMedicationID = PatientMedicationID;
        // The argument medicine name, when present, replaces the one from the stored assessment.
        if(MedicineName!=null) {
            syncRequest.MedicineName = MedicineName;
        }
        // Queued for the medication administration entry screen to submit
        MedicationAdministrationEntryFragment.bodyMapImagesRequestList.add(syncRequest);
        // The parent dialog is closed as well, so both screens return to the medication entry
        // screen together.
        dismiss();
        if (parentDialog != null)
            parentDialog.dismiss();

    }


    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false, so only
     * one message is ever shown; a patch entry needs only the assessment date, location and
     * remarks.
     */
    private boolean validateData() {
        boolean result = true;

        if(CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)){
            String strMessage= CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        if(CommonFunctions.isEditorNullOrEmpty(edtLocation)){
            String strMessage= CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        // The description, nursing care, next review, pain score and injury checks apply only to
        // wound entries.
        if(!isPatches && CommonFunctions.isEditorNullOrEmpty(edtDescription)){
            String strMessage= CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_description);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        if(!isPatches && CommonFunctions.isEditorNullOrEmpty(edtNursingCare)){
            String strMessage= CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_nursingCare);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        if(CommonFunctions.isEditorNullOrEmpty(edtRemarks)){
            String strMessage= CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_remarks);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        if (!isPatches && CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            String strMessage = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_next_reviewDate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        // The pain score and injury checks depend on the spinner's activation flag, which the bind
        // methods set to true.
        if (!isPatches && !spinPainScore.isActivated) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.pain_score);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        if (!isPatches && !spinInjuiryIndicator.isActivated) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.injury_indicator);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }
        // The reviewer is demanded only together with a filled next review date; for a wound entry
        // the check above has already required that date.
        if (!isPatches && !spinNextReviewBy.isActivated && !CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMessage);
            return false;
        }

        return result;
    }

    //endregion

    //region DateSetters
    private void bindPainScore(){
        // The flag is set before the adapter is built because the adapter takes it as an argument;
        // the options come from the local master lookup under "BM_PAINSCORE".
        spinPainScore.isActivated = true;
        ArrayList<SpinnerTextValueData> PainScore = new HelperClassConvert().
                getSpinnerTextValueDisplayScore(new MasterLookupSQLiteHelper(getLifecycleActivity()).getMasterLookupByCode("BM_PAINSCORE"));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), PainScore, spinPainScore.isActivated);
        spinPainScore.setAdapter(adapter);
    }
    private void bindInjuiryIndicator(){
        spinInjuiryIndicator.isActivated = true;
        ArrayList<SpinnerTextValueData> InjuiryIndicator = new HelperClassConvert().
                getSpinnerTextValueDisplayScore(new MasterLookupSQLiteHelper(getLifecycleActivity()).getMasterLookupByCode("BM_INJURYINDICATOR"));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), InjuiryIndicator, spinInjuiryIndicator.isActivated);
        spinInjuiryIndicator.setAdapter(adapter);
    }


    /**
     * Does nothing until the user list has arrived, since the options are built from it.
     */
    void bindNextReviewBy() {
        if(userList==null)
            return;
        spinNextReviewBy.isActivated = true;
        ArrayList<SpinnerTextValueData> userListAdapter = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), userListAdapter, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }
    /**
     * Selects the stored reviewer only after the user list is bound, which is why onParse calls
     * it.
     */
    void rebindNextReviewBy() {
        if(data==null) {
            return;
        }
        // An empty reviewer name means no reviewer was stored, so the spinner keeps its first
        // entry.
        if(data!=null && !data.NextReviewBy.equalsIgnoreCase("")){
            spinNextReviewBy.isActivated = true;
            bindNextReviewBy();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy,
                    CommonFunctions.convertToString(data.NextReviewUserID));
        }
    }
    //endregion


    private void loadCameraPlaceHolder() {
        // Adds a photo chooser into its placeholder through the activity's support fragment
        // manager; any failure is passed to ExceptionHelper instead of being thrown.
        try {
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false), 2);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Same pattern as the photo chooser, for one audio file.
     */
    private void loadAudioPlaceHolder() {
        try {
            theFragmentAudioChooser = AudioChooserContainer.newInstance(new AudioChooserContainer.AudioChooserOptions(true, false, false));
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, "AudioChooserContainer");
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Same pattern as the photo chooser, for one video file.
     */
    void loadVideoChooserContainer() {
        try {
            theFragmentVideoChooser = VideoChooserContainer.newInstance(new VideoChooserContainer.VideoChooserOptions(true, false, false));
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_videoplaceholder, theFragmentVideoChooser, false, "VideoChooserContainer");
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Encrypts and uploads each picked photo, then the audio and video, then reloads the body map
     * data; it stops at once if the dialog is no longer attached.
     */
    private void saveDocuments(int transactionID) {
        if (!this.isAdded())
            return;

        CryptLib _cryptLib = CryptHelper.getCryptLibObj();

        if (theFragmentPhotoChooser != null) {
            ArrayList<SharedDataModal.ImagePickedData> arrayPickedImages = theFragmentPhotoChooser.getPickedImages(false, true);
            if (arrayPickedImages != null) {
                for (int iCnt = 0; iCnt < arrayPickedImages.size(); iCnt++) {
                    SharedDataModal.ImagePickedData imgPickedData = arrayPickedImages.get(iCnt);

                    String fileDisplayFileName = imgPickedData.displayFileName;
                    String uniqueFileName = imgPickedData.uniqueFileName;
                    String fileContent = imgPickedData.imageInBase64;
                    String count = CommonFunctions.convertToString(iCnt);

                    // Blank photos are skipped, but each photo's count is its position in the
                    // picked list, so for example skipping the first photo sends the next one with
                    // count "1".
                    if (CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContent))
                        continue;
                    fileContent = _cryptLib.encrypt(fileContent);
                    uploadDocument(fileDisplayFileName, uniqueFileName, fileContent, "Pic", count);
                }
            }
        }

        if (theFragmentAudioChooser != null) {
            // Offline, audio cannot be uploaded: a toast is shown and the method returns, so no
            // video is sent and the final reload does not run, while photos already queued stay
            // sent.
            if (!NetworkHelper.HasAppInOnlineMode) {
                String strMessage = getString(R.string.audiocannotuploadinofflinemode);
                AppUtils.showToastMessageForDuration(getLifecycleActivity(), strMessage, 2);
                return;
            }
            SharedDataModal.AudioPickedData audioAudioData = theFragmentAudioChooser.getPickedAudio(false, true);
            if (audioAudioData != null) {

                String fileDisplayFileName = audioAudioData.displayFileName;
                String uniqueFileName = audioAudioData.uniqueFileName;
                String fileContent = audioAudioData.audioInBase64;

                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContent)) {
                    fileContent = _cryptLib.encrypt(fileContent);
                    uploadDocument(fileDisplayFileName, uniqueFileName, fileContent, "Aud", "");
                }
            }
        }

        if (theFragmentVideoChooser != null) {
            if (!NetworkHelper.HasAppInOnlineMode) {
                String strMessage = getString(R.string.videocannotuploadinofflinemode);
                AppUtils.showToastMessageForDuration(getLifecycleActivity(), strMessage, 2);
                return;
            }
            SharedDataModal.VideoPickedData videoVideoData = theFragmentVideoChooser.getPickedVideo(false, true);
            if (videoVideoData != null) {
                String fileDisplayFileName = videoVideoData.displayFileName;
                String uniqueFileName = videoVideoData.uniqueFileName;
                String fileContent = videoVideoData.videoInBase64;

                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContent)) {
                    fileContent = _cryptLib.encrypt(fileContent);
                    uploadDocument(fileDisplayFileName, uniqueFileName, fileContent, "Vid", "");
                }
            }
        }

        // Reached only when neither the audio nor the video check returned early.
        loadData(true);
    }

    /**
     * Each document is linked to the assessment by assessmentID and sent with its type ("Pic",
     * "Aud" or "Vid") under API 203.
     */
    private void uploadDocument(String documentDisplayName, String uniqueFileName, String fileContent, String documentTyp, String count) {

        SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave requestSave
                = new SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave(getLifecycleActivity());

        // Must already hold the saved ID; before any save it is the stored ID or zero.
        requestSave.patientBodyMapID = assessmentID;

        requestSave.documentOriginalName = documentDisplayName;
        requestSave.documentSaveName = uniqueFileName;
        requestSave.fileContent = fileContent;
        requestSave.patientReferenceNo = theResident.getPatientReferenceNo();

        requestSave.documentType = documentTyp;
        requestSave.count=count;
        // The result returns to onJSONResponse with whatAPI 203.
        JSONWebService.doSaveWoundManagementBodyMapAssessmentDocument(203, this, requestSave);
    }

    //region JSON Event Listeners
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int whatAPI) {
        // Save result: an offline save uploads documents straight away with a zero ID; a positive
        // online result stores the new ID and closes both dialogs.
        if (whatAPI == 313) {
            if (responseStatus.IsOfflineSave) {
                saveDocuments(0);
                return;
            }
            ResponseModel.SaveRecordReturnsLong parseResponse;
            Gson gson = new Gson();
            parseResponse = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            // A zero or negative result shows nothing and keeps the dialog open.
            if (parseResponse.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                assessmentID=CommonFunctions.getIntValue(parseResponse.Result);

                dismiss();
                if (parentDialog != null)
                    parentDialog.dismiss();
            }
        }
        else if (whatAPI == 312) {

            // The response is handed to ParserGetBodyMap and also parsed here so the data holder
            // and the cache are filled from the same text.
            new ParserGetBodyMap(response, whatAPI, responseStatus, WoundManagementBodyMap_AssessmentDialog.this).execute();
            Gson gson = new Gson();
            SDMBodyMap.SDMBodyMapGet.ParserGetTemplate jsonResponseData = gson.fromJson(response, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);

            // The cache is written and the data holder filled only when both a result and a
            // success status are present.
            if (response != null && jsonResponseData.Result != null) {
                if (jsonResponseData.Status.isSuccess()) {
                    if (jsonResponseData != null && jsonResponseData.Result != null) {
                        dataHolder.initContainer(jsonResponseData.Result.AssessmentList);
                    }
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, response, whatAPI, theResident, "", false);
                }
            }
        }
        else if (whatAPI == 203){
            // A document upload reports success with a toast; a non-positive result is silent.
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parseResponse = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            if (parseResponse.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            }
        }

    }

    /**
     * Keeps the count from going below zero when more results arrive than were expected.
     */
    private void decrementPendingPhotoUploadCount(){
        if(pendingImageUploadCount>0)
            pendingImageUploadCount--;
    }

    private void decrementPendingAudioUploadCount(){
        if(pendingAudioUploadCount>0)
            pendingAudioUploadCount--;
    }

    /**
     * JSON errors are ignored, so a failed load leaves the form as it was.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int whatAPI, MobiException mobiException) {

    }

    /* response implementation */

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject res, SoapPrimitive resString,
                           String response, int calledAPI) {
        // Ignores results that arrive after the dialog is detached, because parsing would update
        // views that are gone.
        if (!this.isAdded())
            return;
        // Only the user list call is handled, and only when both the status and the SOAP object
        // are present.
        if ((calledAPI == 106) && (status != null) && (res != null)) {
            ParserGetUserListRecord _parserGetUserListRecord = new ParserGetUserListRecord(res, calledAPI, this);
            _parserGetUserListRecord.execute();
        }
    }

    //region Parser Event Listeners
    @Override
    public void onParse(int calledAPI, Response parsedResponse) {
        // Only the user list result is used; other API numbers are ignored.
        if (!this.isAdded())
            return;

        if (106 == calledAPI) {
            if (parsedResponse != null) {
                ResponseGetUserListRecord responseParsed = (ResponseGetUserListRecord) parsedResponse;
                if (responseParsed != null) {
                    userList = responseParsed.getListUsers();
                    // Binding first gives the list its entries, and rebindNextReviewBy then
                    // selects the stored reviewer among them.
                    bindNextReviewBy();
                    rebindNextReviewBy();
                }
            }
        }

    }
    //endregion

    @Override
    public void onError(int calledAPI, MobiException mobiExpetion) {

    }

    @Override
    public void onJSONParse(int whatAPI, Response response) {

    }

    /**
     * Activating the pain score or injury spinner rebuilds its list from the master lookup; other
     * spinners are not handled here.
     */
    @Override
    public void onCSpinnerActivated(CSpinner sp) {

        if (sp == spinPainScore) {
            bindPainScore();
        } else if (sp == spinInjuiryIndicator) {
            bindInjuiryIndicator();
        }

    }

    /**
     * Assigns the picked calendar to the date that matches the action ID and shows it in the
     * user's format; any exception is swallowed and the fields stay unchanged.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCal, String strActionIdentier) { try {
        if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, strActionIdentier)) {
            this.calSelectedAssessmentDate = selectedCal;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedCal, CommonFunctions.getUserDateTimeFormat()));
        }
        else if (CommonFunctions.ifStringsSame(ACTION_NEXTREVIEW_DATETIME, strActionIdentier)) {
            this.calSelectedNextReviewDate = selectedCal;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedCal, CommonFunctions.getUserDateTimeFormat()));
        }
    } catch (Exception ex) {
    }
    }

    /**
     * Cancelling either picker keeps the previous date.
     */
    @Override
    public void onDateTimePicker1CancelAction(String strActionIdentier) {

    }

}
