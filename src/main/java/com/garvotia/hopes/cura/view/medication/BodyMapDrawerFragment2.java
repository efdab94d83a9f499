/*
 * Shows a resident's body map inside a non-cancellable dialog, where the user picks a body view,
 * sees existing wound and patch markers, and opens an assessment for a new or existing mark.
 * onCreateDialog builds the view and asks WSHBodyMap1 for the resident's body map data.
 * onJSONResponse then fills the shared lists and patch map, and bindBodyMapImage redraws the
 * outline and marker buttons for the checked view. Tap coordinates and stored positions are
 * converted through the same density factors, so a saved mark lands where it was tapped. Service
 * codes route the replies: 312 loads data, 319 deletes a wound, and 37 triggers a reload.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog;
import com.garvotia.hopes.cura.view.bodymap.CognitivelyIntactDataHolder;
import com.garvotia.hopes.cura.view.bodymap.Dialog_Bodymap_History;
import com.garvotia.hopes.cura.view.bodymap.IWoundManagementNavigation;
import com.garvotia.hopes.cura.view.bodymap.WoundBodyMapDataHolder;
import com.garvotia.hopes.cura.view.bodymap.WoundDressingDataHolder;
import com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_Assessment;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A dialog fragment that receives JSON and SOAP web service callbacks and the confirmation
 * dialog's result. It keeps the fetched body map lists, the current portion code and the drawing
 * views in fields shared by its listeners and callbacks.
 */
public class BodyMapDrawerFragment2 extends MobiDialog implements JSONWebServiceInterface,
        WebServiceInterface, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {

    public static String TAG = "BodyMapDrawerFragment2";
    private final static String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private final static String EXTRA_DATA = "EXTRA_DATA";
    private final static String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";

    PatientProfile theResident;

    /**
     * Static, so one handler is shared by every instance; it receives the saved image's id and
     * path when the save button in the drawer layout is pressed.
     */
    public static IBodyMapDrawerHandler handler;
    String mImageName, historyImageUrl;
    /**
     * selectedPosition comes from the arguments and is handed back unchanged to the handler on
     * save. IncidentReportID is never assigned here, so navigation receives its default 0.
     */
    int selectedPosition = -1, IncidentReportID;
    RadioGroup rdoGroup;
    RadioButton rdo_front, rdo_right, rdo_back, rdo_left, rdo_rightfoot, rdo_leftfoot;

    ImageView ivClose, ivBodyMapPlaceHoder;
    Button ivSaveImage, ivMarkOnImageErase;
    RelativeLayout bodyMapLayout;
    TextView lnkBedSoreTurning, lnkHistory;
    DrawingView mDrawingView;
    ImageView close;
    /**
     * data and AssessmentList both receive the same AssessmentList from a service-312 reply; data
     * also gates the history link.
     */
    public ArrayList<SDMBodyMap.BodyMapGetDC> data, AssessmentList;
    ArrayList<SDMBodyMap.BodyMapGetDC> woundList;
    public ArrayList<SDMBodyMap.BodyMapDocumentDC> DocumentsList;
    public ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList;

    View dialogView;
    AlertDialog alertDialog;
    EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();

    /**
     * serverImageName and serverImageURL describe a drawing already stored for this record.
     * serverPortionCode is the portion code parsed out of that image name in onCreate.
     */
    String serverImageName, serverImageURL;
    String paramPortionCode, paramLocationCoordinate, serverPortionCode;
    /**
     * Maps PatientBodyMapID to every patch history row with that id, rebuilt by buildPatchesMap
     * after each load.
     */
    public HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;
    int PatientMedicationID;
    String MedicineName;

    RelativeLayout selectPositionLayout, drawerLayout;
    TextView titleText;
    CSpinner spinPage;

    GestureDetector mGestureDetector_BodyMap;

    /**
     * Bitmap caches keyed by portion code; restoreDrawing reads mapDrawingViews to show a cached
     * image for the current view.
     */
    Map<String, Bitmap> mapDrawingViews = new HashMap<String, Bitmap>();
    Map<String, Bitmap> mapImageViews = new HashMap<String, Bitmap>();
    Map<String, Bitmap> mapView = new HashMap<String, Bitmap>();

    /**
     * Set by bindGenderData; bindBodyMapImage works out gender again locally instead of reading
     * these.
     */
    private boolean isMale = false, isFemale = false;
    /**
     * Lazily built by getBodyMapDensity and then reused, so the factors stay fixed for the
     * dialog's lifetime.
     */
    Map<String, Float> densityMapObject = null;

    /**
     * Opens the turning schedule dialog for the resident's reference number, and does nothing
     * without a resident.
     */
    View.OnClickListener soreturningListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (theResident == null) {
                return;
            }

            // Looks the dialog up by its tag so a second tap while it is visible does not stack
            // another copy.
            BedSoreTurningDialog modalMsg = (BedSoreTurningDialog) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
            if (modalMsg != null && modalMsg.isVisible()) {

            } else {
                modalMsg = BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo());
                modalMsg.show(getLifecycleActivity().getSupportFragmentManager(), "BedSoreTurningDialog");
            }
        }
    };
    /**
     * Opens the history dialog for the checked portion with the loaded assessments and documents.
     */
    View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // data is null until the first service-312 reply has arrived, so taps before then are
            // ignored.
            if (data == null) {
                return;
            }
            Dialog_Bodymap_History modalMsg = Dialog_Bodymap_History.newInstance(getPortionCode(), data, DocumentsList);
            modalMsg.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_Bodymap_History");
        }
    };

    /**
     * Holds the PatientBodyMapID chosen by a long press until the delete confirmation returns;
     * reset to 0 after the delete is sent.
     */
    int deletableDressingChartID = 0;
    private final String ACTION_DELETEWOUND = "ACTION_DELETEWOUND";

    /**
     * Packs every value into the arguments bundle under numbered keys, which lets the fragment
     * rebuild its state from arguments after recreation. The portion code (EXTRA_ARGUMENT1) is
     * read only in onCreateDialog; the rest are read in onCreate.
     */
    public static BodyMapDrawerFragment2 newInstance(PatientProfile theResident, String portionCode, int selectedPosition,
                                                     String imageName, String imageUrl, String historyImageUrl,
                                                     int patientMedicationID, String medicineName) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("EXTRA_ARGUMENT1", portionCode);
        args.putInt("EXTRA_ARGUMENT2", selectedPosition);
        args.putString("EXTRA_ARGUMENT3", imageName);
        args.putString("EXTRA_ARGUMENT4", imageUrl);
        args.putString("EXTRA_ARGUMENT5", historyImageUrl);
        args.putInt("EXTRA_ARGUMENT6", patientMedicationID);
        args.putString("EXTRA_ARGUMENT7", medicineName);

        BodyMapDrawerFragment2 fragment = new BodyMapDrawerFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resident must be present in the arguments; gender, reference number and the web
        // service call all read it.
        theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");
        // The activity is locked to portrait while this dialog lives; onDestroy switches it to
        // landscape.
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        selectedPosition = this.getArguments().getInt("EXTRA_ARGUMENT2");
        serverImageName = this.getArguments().getString("EXTRA_ARGUMENT3");
        serverImageURL = this.getArguments().getString("EXTRA_ARGUMENT4");
        historyImageUrl = this.getArguments().getString("EXTRA_ARGUMENT5");
        PatientMedicationID = this.getArguments().getInt("EXTRA_ARGUMENT6");
        MedicineName = this.getArguments().getString("EXTRA_ARGUMENT7");

        // Saved images are named id + "_" + code + ".jpg", so the code sits just before the
        // four-character extension. For "abc_Y.jpg" (length 9), substring(3, 5) is "_Y" and
        // removing the underscore gives "Y"; for "abc123_LF.jpg" (length 13), substring(7, 9) is
        // "LF". Names of six characters or fewer are skipped so the substring stays in range.
        if (!CommonFunctions.isNullOrEmpty(serverImageName) && serverImageName.length() > 6) {
            serverPortionCode = serverImageName.substring(serverImageName.length() - 6, serverImageName.length() - 4);
            serverPortionCode = serverPortionCode.replace("_", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateDialog runs before this in a DialogFragment, so dialogView is already inflated
        // here.
        return dialogView;
    }

    /**
     * Inflates the layout with a null parent because the AlertDialog owns it, and disables both
     * back and outside-tap cancelling so only the close control dismisses it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.fragment_body_map_drawer, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(dialogView).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);

        titleText = (TextView) dialogView.findViewById(R.id.titleText);
        close = (ImageView) dialogView.findViewById(com.garvotia.hopes.cura.staging.R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        selectPositionLayout = (RelativeLayout) dialogView.findViewById(R.id.selectPositionLayout);
        drawerLayout = (RelativeLayout) dialogView.findViewById(R.id.drawerLayout);

        // Starts in the position-selection layout; the drawer layout stays hidden.
        selectPositionLayout.setVisibility(View.VISIBLE);
        drawerLayout.setVisibility(View.GONE);
        initSelectPositionLayout(selectPositionLayout, selectedPosition, getArguments().getString("EXTRA_ARGUMENT1"));
        // Fetches body map data without vibration; the reply comes back through onJSONResponse
        // with service code 312.
        loadData(false);
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores landscape after leaving the portrait lock set in onCreate.
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Sets the instruction title and then wires up the body map controls.
     */
    void initSelectPositionLayout(View view, int selectedPosition, String portionCode) {
        titleText.setText("Select position to draw (Double tap on image)");
        this.initWoundManagementBodyMapLayout(view, selectedPosition, portionCode);
    }

    /**
     * Binds the body map views and listeners from the given root. The order matters: gender, touch
     * and radio listeners must be set before bindBodyMapImage draws the first outline, and
     * handlePermission then hides the turning link if needed.
     */
    void initWoundManagementBodyMapLayout(View view, int selectedPosition, String portionCode) {
        TextView lnkIncidentReport = (TextView) view.findViewById(R.id.lnkIncidentReport);
        lnkIncidentReport.setText(CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_incidentreport)));
        lnkIncidentReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getLifecycleActivity(), IncidentReportBaseActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                startActivity(intent);
            }
        });

        rdo_front = (RadioButton) view.findViewById(R.id.rdo_front);
        rdo_back = (RadioButton) view.findViewById(R.id.rdo_back);
        rdo_left = (RadioButton) view.findViewById(R.id.rdo_left);
        rdo_right = (RadioButton) view.findViewById(R.id.rdo_right);
        rdo_leftfoot = (RadioButton) view.findViewById(R.id.rdo_leftfoot);
        rdo_rightfoot = (RadioButton) view.findViewById(R.id.rdo_rightfoot);
        rdoGroup = (RadioGroup) view.findViewById(R.id.rdoGroup);
        lnkBedSoreTurning = (TextView) view.findViewById(R.id.lnkBedSoreTurning);
        lnkHistory = (TextView) view.findViewById(R.id.lnkHistory);
        bodyMapLayout = (RelativeLayout) view.findViewById(com.garvotia.hopes.cura.staging.R.id.bodyMapLayout);
        ivBodyMapPlaceHoder = (ImageView) view.findViewById(R.id.ivBodyMapPlaceHoder);
        spinPage = (CSpinner) view.findViewById(R.id.spinPage);
        spinPage.setVisibility(View.GONE);

        // Sets the gender fields first; a null gender is caught inside, leaving both flags false.
        this.bindGenderData();
        this.attachBodyMapTouch();
        this.attachViewModeListener();
        this.initBedSoreTurning();
        this.initHistory();
        this.bindBodyMapImage();
        // Runs last so the visibility it sets is the final state of the turning link.
        this.handlePermission();
    }

    /**
     * Trims the resident's gender and flags exactly "Male" or "Female"; any other value, or a null
     * that throws inside the try, leaves both false.
     */
    private void bindGenderData() {
        try {

            isMale = false;
            isFemale = false;
            String pGender = theResident.getGender().trim();

            if (CommonFunctions.ifStringsSame(pGender, "Male")) {
                isMale = true;
            } else if (CommonFunctions.ifStringsSame(pGender, "Female")) {
                isFemale = true;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Each change of the checked body view redraws the outline and its markers.
     */
    private void attachViewModeListener() {
        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                bindBodyMapImage();
            }
        });
    }

    private void initBedSoreTurning() {
        SpannableString span = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.pressureulcerschedule));
        lnkBedSoreTurning.setText(span);
        lnkBedSoreTurning.setOnClickListener(soreturningListener);
    }

    private void initHistory() {
        SpannableString span = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.button_history));
        lnkHistory.setText(span);
        lnkHistory.setOnClickListener(historyListener);
    }

    /**
     * Shows the turning link by default and makes it INVISIBLE, keeping its space in the layout,
     * when the resident menu permission "TABL_R_BEDSORETURNING" does not allow viewing.
     */
    void handlePermission() {
        lnkBedSoreTurning.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING")) {
            lnkBedSoreTurning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the X and Y scale factors that map between screen pixels and stored body map
     * coordinates. Example: at density 2.0, X is 1.8 and Y is 2.0. If reading resources throws,
     * the fallback values are stored and cached instead.
     */
    public Map<String, Float> getBodyMapDensity() {
        if (densityMapObject != null) {
            return densityMapObject;
        }
        densityMapObject = new HashMap<String, Float>();

        try {
            float density = getResources().getDisplayMetrics().density;
            // X is scaled 0.20 below the display density while Y uses the density as is.
            float xFactor = (float) (density - 0.20d);
            float yFactor = (float) (density - 0.00d);

            densityMapObject.put("X", xFactor);
            densityMapObject.put("Y", yFactor);

        } catch (Exception e) {
            densityMapObject.put("X", 0.20f);
            densityMapObject.put("Y", 0.00f);
        }
        return densityMapObject;
    }

    /**
     * Turns a double tap on the body map into a new assessment at the tapped point.
     */
    public class BodyMapTapGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            float x = e.getX();
            float y = e.getY();

            Map<String, Float> densityMapObject = getBodyMapDensity();

            float xFactor = densityMapObject.get("X");
            float yFactor = densityMapObject.get("Y");

            // Divides by the factors to store density-independent coordinates. Example: at density
            // 2.0, a tap at (360, 500) gives 200 and 250; with the ",5" suffix this becomes
            // "200,250,5", the three-part form displayHotSpot later requires.
            float xcoordinate = x / xFactor;
            float ycoordinate = y / yFactor;

            String suffix = ",5";
            String position = CommonFunctions.truncateDecimalPoint(xcoordinate) + "," + CommonFunctions.truncateDecimalPoint(ycoordinate) + suffix;
            String portionselected = getPortionCode();

            // Without a checked view there is no portion code, so the tap is consumed but nothing
            // opens. Mode 0, record id 0 and an empty description are passed for a new mark.
            if (!CommonFunctions.isNullOrEmpty(portionselected)) {
                listenerNavigation.navigateToBodyMapAssessment(position, portionselected, null, 0, 0, "", PatchesHistoryList
                        , patchesMap, PatientMedicationID, MedicineName, AssessmentList, getChildFragmentManager(), IncidentReportID);
            }
            return true;
        }

    }

    /**
     * Routes every touch on the body map layout through the gesture detector.
     */
    void attachBodyMapTouch() {
        BodyMapTapGesture gestureListener = new BodyMapTapGesture();
        mGestureDetector_BodyMap = new GestureDetector(getLifecycleActivity(), gestureListener);
        mGestureDetector_BodyMap.setOnDoubleTapListener(gestureListener);

        // Returning true claims the whole touch sequence, so the detector sees the down and up
        // events it needs to recognise a double tap.
        bodyMapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector_BodyMap.onTouchEvent(event);
                return true;
            }
        });

    }

    /**
     * Maps the checked radio button to a portion code: front Y, back N, left L, right R, left foot
     * LF, right foot RF. With nothing checked the id matches none and "" is returned; callers
     * treat that as "no portion".
     */
    private String getPortionCode() {
        int rdoID = rdoGroup.getCheckedRadioButtonId();
        String portionSelected = "";
        if (rdoID == R.id.rdo_front) {
            portionSelected = "Y";
        } else if (rdoID == R.id.rdo_back) {
            portionSelected = "N";
        } else if (rdoID == R.id.rdo_left) {
            portionSelected = "L";
        } else if (rdoID == R.id.rdo_right) {
            portionSelected = "R";
        } else if (rdoID == R.id.rdo_leftfoot) {
            portionSelected = "LF";
        } else if (rdoID == R.id.rdo_rightfoot) {
            portionSelected = "RF";
        }
        return portionSelected;
    }

    /**
     * vibrate is passed through to WSHBodyMap1; reloads after a delete or a service-37 reply pass
     * true.
     */
    private void loadData(boolean vibrate) {
        WSHBodyMap1.getInstance().loadBodyMapGetData(getLifecycleActivity(), this, vibrate, theResident);
    }

    /**
     * Fills each wound's PainScore and InjuryIndicatorScore text with the master lookup code for
     * its id, or "-" when the id matches no lookup row. Marker buttons show these two strings
     * joined.
     */
    private void processList() {

        woundList = data;
        if (woundList == null) {
            return;
        }

        MasterLookupSQLiteHelper masterlookupDataHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> painScoreList = masterlookupDataHelper.getMasterLookupByCode("BM_PAINSCORE");
        ArrayList<MasterLookup> injuryIndicatorList = masterlookupDataHelper.getMasterLookupByCode("BM_INJURYINDICATOR");

        for (int index = 0; index < woundList.size(); index++) {
            SDMBodyMap.BodyMapGetDC _woundData = woundList.get(index);

            MasterLookup item = MasterLookupDataHelper.getMasterLookup(painScoreList, _woundData.PainScoreID);
            if (item != null) {
                _woundData.PainScore = CommonFunctions.convertToString(item.getMasterLookupCode());
            } else {
                _woundData.PainScore = "-";
            }

            item = MasterLookupDataHelper.getMasterLookup(injuryIndicatorList, _woundData.InjuryIndicatorID);
            if (item != null) {
                _woundData.InjuryIndicatorScore = CommonFunctions.convertToString(item.getMasterLookupCode());
            } else {
                _woundData.InjuryIndicatorScore = "-";
            }
        }
    }

    /**
     * Only one flag is true per call from bindBodyMapImage, so only wounds whose IsFront code
     * matches the checked view get a marker.
     */
    private void displayHotSpot(boolean isFront, boolean isBack, boolean isLeft, boolean isRight, boolean isLeftFoot, boolean isRightFoot) {
        if (woundList == null) {
            return;
        }

        for (SDMBodyMap.BodyMapGetDC _woundData : woundList) {

            // IsFront holds a portion code here (Y, N, L, R, LF or RF), not only a yes/no value.
            String portionSrc = CommonFunctions.convertToString(_woundData.IsFront).trim();

            if ((isFront && CommonFunctions.ifStringsSame(portionSrc, "Y"))
                    || (isBack && CommonFunctions.ifStringsSame(portionSrc, "N"))
                    || (isLeft && CommonFunctions.ifStringsSame(portionSrc, "L"))
                    || (isRight && CommonFunctions.ifStringsSame(portionSrc, "R"))
                    || (isLeftFoot && CommonFunctions.ifStringsSame(portionSrc, "LF"))
                    || (isRightFoot && CommonFunctions.ifStringsSame(portionSrc, "RF"))) {
                displayHotSpot(_woundData);
            }
        }
    }

    /**
     * Places one marker button for a wound at its stored position. Positions that do not split
     * into exactly three comma-separated parts are skipped.
     */
    public void displayHotSpot(final SDMBodyMap.BodyMapGetDC data) {

        String position = CommonFunctions.convertToString(data.Position);
        if (position == null) {
            return;
        }
        String[] positionParts = position.split(",");
        if (positionParts == null || positionParts.length != 3) {
            return;
        }

        final Button newButton = new Button(getLifecycleActivity());

        int width = CommonUIFunctions.dPToPX(45);
        int height = CommonUIFunctions.dPToPX(40);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        float x_coordinate = CommonFunctions.getFloatValue(positionParts[0]);
        float y_coordinate = CommonFunctions.getFloatValue(positionParts[1]);

        Map<String, Float> densityMapObject = getBodyMapDensity();

        float xFactor = densityMapObject.get("X");
        float yFactor = densityMapObject.get("Y");

        // Multiplies by the same factors the double tap divided by. Example: "200,250,5" at
        // density 2.0 gives (360, 500), and the minus 5 offsets below set the margins to 355 and
        // 495.
        float xcoordinate = x_coordinate * xFactor;
        float ycoordinate = y_coordinate * yFactor;

        layoutParams.leftMargin = (int) (xcoordinate) - 5;
        layoutParams.topMargin = (int) (ycoordinate) - 5;

        newButton.setLayoutParams(layoutParams);

        String buttonContent = data.PainScore + data.InjuryIndicatorScore;
        newButton.setText(buttonContent);

        // Wounds tied to a medication patch (PatientMedicationID above 0) get a different
        // background from plain wounds.
        if (data.PatientMedicationID > 0) {
            newButton.setBackgroundResource(R.drawable.patches_rectangle_corner);
        } else {
            newButton.setBackgroundResource(R.drawable.customrectanglecorner);
        }

        // The button is added to bodyMapLayout, so clearHotSpot removes it on the next redraw.
        bodyMapLayout.addView(newButton, layoutParams);

        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the portion at click time; if no view is checked the click does nothing.
                // Otherwise it reopens the wound with mode 1 and its PatientBodyMapID.
                String portionCode = getPortionCode();
                if (CommonFunctions.isNullOrEmpty(portionCode)) {
                    return;
                }

                listenerNavigation.navigateToBodyMapAssessment(position, getPortionCode(), data, 1, data.PatientBodyMapID, "" + data.PatientBodyMapID
                        , PatchesHistoryList, patchesMap, data.PatientMedicationID, data.MedicineName, AssessmentList, getChildFragmentManager(), IncidentReportID);
            }
        });

        // A long press remembers the wound id and asks for confirmation; the answer arrives in
        // onUtilityConfirmPositiveAction under ACTION_DELETEWOUND.
        newButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                deletableDressingChartID = data.PatientBodyMapID;
                UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessage_delete), ACTION_DELETEWOUND, "OK", "Cancel", BodyMapDrawerFragment2.this).show(getLifecycleActivity().getSupportFragmentManager(), TAG);
                return true;
            }
        });
    }

    /**
     * Removes every Button child of bodyMapLayout, one per pass. The loop ends on the first pass
     * that scans all children without finding a Button. Views that are not Buttons stay in place.
     */
    void clearHotSpot() {
        for (boolean isFound = false; !isFound; ) {
            int childCount = bodyMapLayout.getChildCount();

            int index = 0;
            for (index = 0; index < childCount; index++) {
                View child = bodyMapLayout.getChildAt(index);
                if (child instanceof Button) {
                    bodyMapLayout.removeView(child);
                    // removing shifts the children, so the scan starts over
                    break;
                }
            }

            // index reaches childCount only when the inner scan found no Button to remove.
            if (index == childCount) {
                isFound = true;
            }
        }
    }

    /**
     * Sends the delete with service code 319; a true result in onJSONResponse triggers a reload.
     * Nothing is sent once the fragment is detached.
     */
    private void deleteWound(int woundID) {
        if (!isAdded()) return;
        SDMWoundManagement.SDMWoundDeleteBodyMap request = new SDMWoundManagement.SDMWoundDeleteBodyMap(getLifecycleActivity());
        request.bodyMapID = woundID;
        JSONWebService.doDeleteWoundBodymap(319, this, request);
    }

    //******** interface implementations - bodymap
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int serviceCode) {
        // Replies arriving after the fragment is detached, and any failed status, are dropped
        // without feedback.
        if (!isAdded()) return;

        if (responseStatus == null || !responseStatus.isSuccess()) {
            return;
        }

        if (responseStatus == null || !responseStatus.isSuccess()) {
            return;
        }
        // Service 312 is the body map fetch: it stores the lists, rebuilds the patch map, fills
        // the data holder, redraws and caches the raw JSON.
        if (serviceCode == 312) {

            new ParserGetBodyMap(jsonString, serviceCode, responseStatus, this).execute();

            Gson gson = new Gson();
            SDMBodyMap.SDMBodyMapGet.ParserGetTemplate result = gson.fromJson(jsonString, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);

            // Leaves the existing lists untouched when the reply has no Result or a failed inner
            // status.
            if (jsonString == null || result.Result == null || !result.Status.isSuccess()) {
                return;
            }

            // These fields feed the history dialog, marker drawing and assessment navigation.
            data = result.Result.AssessmentList;
            DocumentsList = result.Result.DocumentList;
            AssessmentList = result.Result.AssessmentList;
            PatchesHistoryList = result.Result.PatchesHistoryList;

            // Must run after PatchesHistoryList is assigned; it reads that field.
            buildPatchesMap();

            if (result != null && result.Result != null) {
                dataHolder.initContainer(result.Result.AssessmentList);
                bindBodyMapImage();
            }
            woundList = data;

            bindBodyMapImage();

            // Saves the raw JSON for this service and resident through the cache helper.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, serviceCode, theResident, "", false);

        } else if (serviceCode == 37) {
            // A service-37 reply only triggers a fresh body map load with vibration.
            this.loadData(true);
        } else if (serviceCode == 319) {
            // The delete reply carries a boolean Result; only true reloads the data. A false
            // result or null body leaves the view as it was.
            Gson gson = new Gson();
            ResponseModel.DeleteRecordReturnsBool result = gson.fromJson(jsonString, ResponseModel.DeleteRecordReturnsBool.class);
            if (result != null && result.Result == true) {
                this.loadData(true);
            }
        }
    }


    /**
     * Errors are ignored apart from the attachment check; the dialog keeps its current state.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int serviceCode, MobiException ex) {
        if (!isAdded()) return;
    }


    /**
     * Only the delete action is handled. The stored id is sent and then cleared, so a later
     * confirmation without a new long press sends 0.
     */
    @Override
    public void onUtilityConfirmPositiveAction(String actionCode) {
        if (CommonFunctions.ifStringsSame(actionCode, ACTION_DELETEWOUND)) {

            deleteWound(deletableDressingChartID);
            deletableDressingChartID = 0;
        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String actionCode) {

    }

    @Override
    public void onParse(int serviceCode, Response response) {

    }

    @Override
    public void onError(int serviceCode, MobiException ex) {

    }

    @Override
    public void onJSONParse(int serviceCode, Response response) {

    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject rawResponse, SoapPrimitive rawJsonResponse, String jsonString, int serviceCode) {

    }


    /**
     * The holder is filled with the assessment list on each successful service-312 reply.
     */
    WoundBodyMapDataHolder dataHolder = new WoundBodyMapDataHolder();
    /**
     * Only navigateToBodyMapAssessment does anything; the other navigation callbacks are empty
     * here.
     */
    IWoundManagementNavigation listenerNavigation = new IWoundManagementNavigation() {
        @Override
        public void navigateToWoundDressing() {
        }

        @Override
        public void navigateToWoundDressingAssessment(String position, String portionCode, WoundDressingDataHolder actualDataHolder, int mode, int recordID, String desc) {


        }

        @Override
        public void navigateToBodyMap() {

        }

        @Override
        public void navigateToCognitivelyIntact() {

        }

        @Override
        public void navigateToCognitivelyIntactAssessment(String position, String portionCode, CognitivelyIntactDataHolder actualDataHolder, int mode, String desc) {


        }

        @Override
        public void navigateToWoundDressingCarePlan(int residentID, int clientProblemID, int carePlanID, WoundDressingDataHolder actualDataHolder) {

        }

        @Override
        public void navigateToCognitivelyImpaired() {

        }

        @Override
        public void navigateToCognitivelyImpairedAssessment() {

        }

        // Builds an assessment fragment from the values passed by the double tap or marker click
        // and adds it into selectPositionLayout. It uses the FragmentManager passed in, which both
        // callers supply as the child manager.
        @Override
        public void navigateToBodyMapAssessment(String position, String portionCode, SDMBodyMap.BodyMapGetDC actualDataHolder, int mode, int recordID, String desc, ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap, int PatientMedicationID, String MedicineName, ArrayList<SDMBodyMap.BodyMapGetDC> AuditHistoryMap, FragmentManager FM, int IncidentReportID) {

            // A positive PatientMedicationID marks the assessment as coming from patches.
            Boolean IsFromPatches = PatientMedicationID > 0 ? true : false;
            Fragment newFragment = IsFromPatches ?
                    WoundManagementBodyMap_Assessment.newInstance(theResident, position, portionCode, actualDataHolder, mode, recordID, desc, IsFromPatches, PatchesHistoryList, patchesMap, PatientMedicationID,MedicineName, AuditHistoryMap,IncidentReportID) :
                    WoundManagementBodyMap_Assessment.newInstance(theResident, position, portionCode, actualDataHolder, mode, recordID, desc, IsFromPatches, PatchesHistoryList, patchesMap, PatientMedicationID,MedicineName,AuditHistoryMap,IncidentReportID);
            AppUtils.addFragmentPanel(FM, R.id.selectPositionLayout, newFragment, false, WoundManagementBodyMap_Assessment.TAG);
        }

    };

    /**
     * Groups patch history rows by PatientBodyMapID into a new map. When the list is null the
     * previous map is kept.
     */
    void buildPatchesMap() {
        if (PatchesHistoryList != null) {
            patchesMap = new HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>>();//key = BodyMapID
            for (SDMBodyMap.PatchesHistoryList record : PatchesHistoryList) {
                // Rows for an id already in the map are appended to its existing list; the first
                // row for an id starts a new list.
                if (patchesMap.containsKey(record.PatientBodyMapID)) {
                    ArrayList<SDMBodyMap.PatchesHistoryList> recordList = patchesMap.get(record.PatientBodyMapID);
                    recordList.add(record);
                    patchesMap.put(record.PatientBodyMapID, recordList);
                } else {
                    ArrayList<SDMBodyMap.PatchesHistoryList> recordList = new ArrayList<>();
                    recordList.add(record);
                    patchesMap.put(record.PatientBodyMapID, recordList);
                }
            }
        }
    }

    /**
     * Binds the drawing variant of the dialog: close, save, erase and view buttons plus a
     * DrawingView added over the body map image.
     */
    void initDrawerLayout(View drawerView) {
        ivClose = (ImageView) drawerView.findViewById(R.id.ivClose);
        ivSaveImage = (Button) drawerView.findViewById(R.id.ivSaveImage);
        ivMarkOnImageErase = (Button) drawerView.findViewById(R.id.ivMarkOnImageErase);
        bodyMapLayout = (RelativeLayout) drawerView.findViewById(com.garvotia.hopes.cura.staging.R.id.bodyMapLayout);
        ivBodyMapPlaceHoder = (ImageView) drawerView.findViewById(R.id.ivBodyMapPlaceHoder);
        rdoGroup = (RadioGroup) drawerView.findViewById(R.id.rdoGroup);
        rdo_front = (RadioButton) drawerView.findViewById(R.id.rdo_front);
        rdo_right = (RadioButton) drawerView.findViewById(R.id.rdo_right);
        rdo_back = (RadioButton) drawerView.findViewById(R.id.rdo_back);
        rdo_left = (RadioButton) drawerView.findViewById(R.id.rdo_left);
        rdo_rightfoot = (RadioButton) drawerView.findViewById(R.id.rdo_rightfoot);
        rdo_leftfoot = (RadioButton) drawerView.findViewById(R.id.rdo_leftfoot);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) alertDialog.dismiss();
            }
        });

        ivSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example file name: an id "abc" with the left-foot view gives "abc_LF.jpg", the
                // form that onCreate and restorePortion parse the code back from.
                paramPortionCode = getPortionCode();
                // mImageName must be set before storeImage, because getOutputMediaFile builds the
                // path from it.
                String imageID = CommonFunctions.getUniqueID();
                mImageName = imageID + "_" + paramPortionCode + ".jpg";

                // Captures the whole body map layout, so the outline, markers and strokes end up
                // in one bitmap.
                Bitmap bm = CommonUIFunctions.getBitmapFromLayout(bodyMapLayout);
                String filePath = storeImage(bm);

                // filePath is null when the storage folder cannot be created or writing fails.
                // handler is static and is set by the caller before showing this dialog.
                if (handler != null) handler.onSavedBodyMapDrawing(imageID, filePath, Constants.ServerFileCollectionRelatedModuleCode.MEDICATIONCONSUMPTIONBODYMAP, getContext(), selectedPosition);

                // The dialog closes after the save whether or not the file was written.
                if (alertDialog != null) alertDialog.dismiss();
            }
        });

        ivMarkOnImageErase.setOnClickListener(clearMarkOnImageListener);
        // Switching views in drawing mode redraws the outline and then reloads the stored server
        // image if that view matches it.
        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                bindBodyMapImage();
                restoreImage();
            }
        });


        // The drawing surface is fixed at 500 by 800 dp converted to pixels, independent of the
        // layout's measured size.
        int width = CommonUIFunctions.dPToPX(500);
        int height = CommonUIFunctions.dPToPX(800);
        mDrawingView = new DrawingView(getLifecycleActivity(), width, height);
        mDrawingView.setId(R.id.drawingview);
        bodyMapLayout.addView(mDrawingView);

        // Order matters: the outline is drawn first, restorePortion then checks the saved view's
        // radio button, which fires the listener above, and only after that are cached and server
        // images applied.
        initAccessability();
        bindBodyMapImage();
        clearHotSpot();
        // Also replaces serverImageName with the bare portion code and sets paramPortionCode to
        // it.
        restorePortion();
        restoreDrawing();
        restoreImage();
        // The erase button's tag is set to 1 here; its click listener only redraws the outline.
        ivMarkOnImageErase.setTag(1);

        // When a history image URL was passed, it is loaded in the background into the body map
        // image view, skipping the image cache.
        if (!Strings.isEmptyOrWhitespace(historyImageUrl)) {
            LoadEncryptedImage loadImg = new LoadEncryptedImage(getContext(), historyImageUrl, ivBodyMapPlaceHoder);
            loadImg.loadFromImageCache(false);
            loadImg.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Erasing redraws the outline, which also clears the drawing view and rebuilds the markers.
     */
    View.OnClickListener clearMarkOnImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bindBodyMapImage();
        }
    };

    private void initAccessability() {

    }

    /**
     * Safe to call before the drawing layout exists, since mDrawingView is only created in
     * initDrawerLayout.
     */
    private void clearMarkOnImageDrawing() {
        if (mDrawingView != null) mDrawingView.clearDrawing();
    }

    /**
     * Shows a cached bitmap for the current portion code in place of the outline, when one is
     * present.
     */
    private void restoreDrawing() {
        if (mapDrawingViews.containsKey(paramPortionCode)) {
            Bitmap bm = mapDrawingViews.get(paramPortionCode);
            ivBodyMapPlaceHoder.setImageBitmap(bm);
            ivBodyMapPlaceHoder.invalidate();
        }
    }

    /**
     * Loads the stored server image only when the current view matches the image's portion code,
     * ignoring case. A null serverPortionCode never matches, and a blank URL skips the load.
     */
    private void restoreImage() {
        if (paramPortionCode.equalsIgnoreCase(serverPortionCode) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(serverImageURL)) {
            LoadEncryptedImage loadImg = new LoadEncryptedImage(getContext(), serverImageURL, ivBodyMapPlaceHoder);
            loadImg.loadFromImageCache(false);
            loadImg.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
    }

    private void restorePortion() {
        // Uses the same parsing as onCreate. Unknown codes fall back to the front view, and names
        // of six characters or fewer leave the radio group as it was.
        if (!CommonFunctions.isNullOrEmpty(serverImageName) && serverImageName.length() > 6) {
            String postionCode = serverImageName.substring(serverImageName.length() - 6, serverImageName.length() - 4);
            String portionCodeTemp = postionCode.replace("_", "");
            serverImageName = portionCodeTemp;
            paramPortionCode = portionCodeTemp;

            switch (portionCodeTemp) {
                case "Y":
                    rdo_front.setChecked(true);
                    break;
                case "R":
                    rdo_right.setChecked(true);
                    break;
                case "L":
                    rdo_left.setChecked(true);
                    break;
                case "N":
                    rdo_back.setChecked(true);
                    break;
                case "LF":
                    rdo_leftfoot.setChecked(true);
                    break;
                case "RF":
                    rdo_rightfoot.setChecked(true);
                    break;
                default:
                    rdo_front.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Redraws the current view from scratch: old markers and strokes are cleared, the portion code
     * is refreshed, the gendered outline is set, and matching wound markers are added.
     */
    private void bindBodyMapImage() {
        clearHotSpot();
        clearMarkOnImageDrawing();

        // Keeps paramPortionCode in step with the checked view; save, restoreDrawing and
        // restoreImage read it.
        paramPortionCode = getPortionCode();

        // A null gender is treated as empty, so neither outline set is chosen.
        String pGender = theResident.getGender() == null ? "" : theResident.getGender().trim();
        boolean isMale = CommonFunctions.ifStringsSame(pGender, "Male");
        boolean isFemale = CommonFunctions.ifStringsSame(pGender, "Female");

        // For genders other than "Male" or "Female", or an empty portion code, the image view
        // keeps whatever it showed before.
        if (isMale) {
            if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_front));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_back));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_left));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_right));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_leftfoot));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_rightfoot));
            }
        } else if (isFemale) {
            if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_front));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_back));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_left));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_right));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_leftfoot));
            } else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
                ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_rightfoot));
            }
        }

        // Exactly one flag can be true, matching the checked view; with no view checked all are
        // false and no markers appear.
        displayHotSpot(CommonFunctions.ifStringsSame(paramPortionCode, "Y"), CommonFunctions.ifStringsSame(paramPortionCode, "N"),
                CommonFunctions.ifStringsSame(paramPortionCode, "L"), CommonFunctions.ifStringsSame(paramPortionCode, "R"),
                CommonFunctions.ifStringsSame(paramPortionCode, "LF"), CommonFunctions.ifStringsSame(paramPortionCode, "RF"));
    }

    /**
     * Decodes a fresh bitmap on every call; nothing is cached.
     */
    public Bitmap getBitMapFromDrawable(int resourceID) {
        return BitmapFactory.decodeResource(getResources(), resourceID);
    }

    /**
     * This returns null when the folder cannot be created. If writing throws, the exception
     * is logged and null is returned.
     */
    private String storeImage(Bitmap image) {
        // Writes the bitmap as a JPEG at quality 90 and returns its absolute path.
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            return null;
        }

        return pictureFile.getAbsolutePath();
    }

    /**
     * Returns a file under external storage at Android/data/<package>/Files, creating the folder
     * if needed. It returns null only when the folder is missing and mkdirs fails.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getContext().getPackageName()
                + "/Files");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        // mImageName must be set before this call. ivSaveImage assigns it just before storing.
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * Shows the image file at path in img when it exists; a missing file leaves img unchanged, and
     * an open failure is printed.
     */
    private void loadImageFromStorage(String path, ImageView img) {
        try {
            File f = new File(path);
            if (f.exists()) {
                Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
                img.setImageBitmap(b);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /* Callback for a saved body map drawing. */
    public interface IBodyMapDrawerHandler {
        /**
         * Receives the generated image id, the saved file path (which may be null), the module
         * code, a context and the caller's selectedPosition.
         */
        void onSavedBodyMapDrawing(String imageId, String imagePath, String moduleCode, Context ctx, int selectedPosition);
    }
}
