/*
 * Shows a resident's body map and lets staff open, add or delete wound assessments on it. The
 * picture comes from the resident's gender and the checked view radio. Each latest assessment for
 * that view becomes a small button placed at its stored coordinate. A double-tap starts a new
 * assessment at the touched point, a tap opens an existing one, and a long press asks before
 * deleting it. Data comes from WSHWoundManagement into onJSONResponse under id 198, which fills
 * dataHolder and redraws the map. A delete goes out under id 209 and reloads the data when it
 * succeeds. onAttach must bind the navigation host and onCreate must read the arguments before
 * onCreateView uses the resident.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment passes itself as the listener both to the web-service calls and to the delete
 * confirmation dialog, so responses come back through onJSONResponse/onJSONError and confirmations
 * through onUtilityConfirmPositiveAction.
 */
public class WoundManagement_BodyMapFragment extends MobiFragment implements JSONWebServiceInterface, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {

    /**
     * Also used as the fragment-manager tag for the delete confirmation dialog and passed to
     * BedSoreTurningDialog.newInstance.
     */
    public static String TAG = "WoundManagement_BodyMapFragment";

    RadioButton rdo_front, rdo_back, rdo_left, rdo_right, rdo_leftfoot, rdo_rightfoot, rdo_finger, rdo_righthand, rdo_lefthand, rdo_head;
    RadioGroup rdoGroup;
    /**
     * Keeps the last missing-gender warning so that a later re-bind can dismiss it before building
     * a new one, instead of stacking dialogs.
     */
    AlertDialog alertDialog;

    RelativeLayout bodyMapLayout;
    ImageView ivBodyMapPlaceHoder;
    TextView lnkBedSoreTurning, lnkHistory;
    CSpinner spinPage;
    TextView lnkIncidentReport;

    /**
     * Both flags stay false when the gender is neither "Male" nor "Female" or cannot be read;
     * bindBodyMapImage then shows a warning instead of changing the image.
     */
    private boolean isMale = false;
    private boolean isFemale = false;

    /**
     * Set in onAttach by casting the host context, so the host must implement
     * IWoundManagementNavigation or the cast throws ClassCastException.
     */
    IWoundManagementNavigation listenerWoundManagement;
    GestureDetector mGestureDetector_BodyMap;

    PatientProfile theResident;
    /**
     * Rebuilt by processList from dataHolder on every image bind; hotspot click handlers search it
     * by DressingChartID, so it must reflect the records the buttons were drawn from.
     */
    ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> woundList;

    /**
     * Passed to the confirmation dialog as its action key and compared again in
     * onUtilityConfirmPositiveAction to tell a delete confirmation apart from other actions.
     */
    private final String ACTION_DELETEWOUND = "ACTION_DELETEWOUND";
    /**
     * When true, the incident report link finishes the current activity instead of opening a new
     * IncidentReportBaseActivity.
     */
    boolean isFromIncidentReport = false;

    public WoundManagement_BodyMapFragment() {
    }

    /**
     * Does not set EXTRA_ARGUMENT1, so onCreate reads false from getBoolean and the fragment
     * behaves as if not opened from an incident report.
     */
    public static WoundManagement_BodyMapFragment newInstance(PatientProfile theResident) {
        WoundManagement_BodyMapFragment fragment = new WoundManagement_BodyMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    public static WoundManagement_BodyMapFragment newInstance(PatientProfile theResident, boolean isFromIncidentReport) {
        WoundManagement_BodyMapFragment fragment = new WoundManagement_BodyMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean("EXTRA_ARGUMENT1", isFromIncidentReport);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through one of
        // the newInstance factories or this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        isFromIncidentReport = getArguments().getBoolean("EXTRA_ARGUMENT1");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host as the navigation target; every navigate call in this fragment goes
        // through it.
        listenerWoundManagement = (IWoundManagementNavigation) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_woundmanagement_bodymap, container, false);

        // Locks the host activity to portrait whenever this view is created.
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getAppActionBar().setTitle("");

        rdo_front = view.findViewById(R.id.rdo_front);
        rdo_back = view.findViewById(R.id.rdo_back);
        rdo_left = view.findViewById(R.id.rdo_left);
        rdo_right = view.findViewById(R.id.rdo_right);
        rdo_leftfoot = view.findViewById(R.id.rdo_leftfoot);
        rdo_rightfoot = view.findViewById(R.id.rdo_rightfoot);
        rdo_finger = view.findViewById(R.id.rdo_finger);
        rdo_righthand = view.findViewById(R.id.rdo_righthand);
        rdo_lefthand = view.findViewById(R.id.rdo_lefthand);
        rdo_head = view.findViewById(R.id.rdo_head);
        rdoGroup = view.findViewById(R.id.rdoGroup);

        lnkBedSoreTurning = view.findViewById(R.id.lnkBedSoreTurning);
        lnkHistory = view.findViewById(R.id.lnkHistory);

        bodyMapLayout = view.findViewById(com.garvotia.hopes.cura.staging.R.id.bodyMapLayout);
        ivBodyMapPlaceHoder = view.findViewById(R.id.ivBodyMapPlaceHoder);

        spinPage = view.findViewById(R.id.spinPage);
        lnkIncidentReport = view.findViewById(R.id.lnkIncidentReport);

        // bindGenderData must run before bindBodyMapImage because the image choice reads
        // isMale/isFemale; the first bind happens before any data has loaded, so the 198 response
        // later redraws the map with hotspots.
        bindGenderData();
        attachBodyMapTouch();
        attachViewModeListener();
        initBedSoreTurning();
        initHistory();
        initIncidentReportLink();

        bindBodyMapImage();

        // Starts the asynchronous load with isManualRefresh false; the progress indicator shown
        // here is hidden in onJSONResponse or onJSONError.
        loadData(false);
        handlePermission();
        // The page dropdown is wired last, after the body map itself is set up.
        setupPageDropDown();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Spinner value 4 stands for the body map page; the host layout is hidden while it is
        // selected and shown for any other value.
        int selectedValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPage));
        if (getLifecycleActivity() instanceof WoundManagement_BodyMapActivity) {
            WoundManagement_BodyMapActivity activity = (WoundManagement_BodyMapActivity) getLifecycleActivity();
            if (selectedValue == 4) {
                activity.showLayout(false);
            } else {
                activity.showLayout(true);
            }
        }
    }

    private void initIncidentReportLink() {
        SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_incidentreport));
        lnkIncidentReport.setText(spanString);
        lnkIncidentReport.setOnClickListener(incidentReportListener);
    }

    View.OnClickListener incidentReportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFromIncidentReport) {
                getLifecycleActivity().finish();
            } else {
                Intent nextintent = new Intent(getLifecycleActivity(), IncidentReportBaseActivity.class);
                nextintent.putExtra("THE_RESIDENT", theResident);
                startActivity(nextintent);
            }
        }
    };

    /**
     * Fills the page spinner from DataModal's sub-module list and turns a selection into
     * navigation. Value 1 is the default and matches no branch; values 2, 3 and 4 call the three
     * navigation methods.
     */
    private void setupPageDropDown() {
        SpinnerSimpleTextAdapter adapter;
        ArrayList<SpinnerTextValueData> dataList = null;

        HelperClassConvert helperClassConvert = new HelperClassConvert();
        ArrayList<String> arraySubModules = null;

        arraySubModules = DataModal.fetchWoundManagementSubModules();

        dataList = helperClassConvert.getSpinnerTextValue(arraySubModules);

        adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), dataList, true);
        spinPage.setAdapter(adapter);
        // The listener below returns early when this flag is false, so clearing it lets code
        // change the selection without triggering navigation.
        spinPage.isActivated = true;

        // The default "1" is chosen before the listener is attached, and since value 1 has no
        // branch, even a later initial selection callback navigates nowhere.
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPage, CommonFunctions.convertToString(Integer.valueOf(1)));
        spinPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinPage.isActivated)
                    return;
                int selectedValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPage));
                if (selectedValue == 2) {
                    listenerWoundManagement.navigateToCognitivelyIntact();
                } else if (selectedValue == 3) {
                    listenerWoundManagement.navigateToCognitivelyImpaired();
                } else if (selectedValue == 4) {
                    listenerWoundManagement.navigateToBodyMap();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Resets both flags and then sets one of them from a trimmed comparison; any exception, such
     * as trim() on a null gender, is swallowed and leaves both flags false.
     */
    private void bindGenderData() {
        try {
            isMale = false;
            isFemale = false;
            String gender = theResident.getGender().trim();
            if (CommonFunctions.ifStringsSame(gender, "Male"))
                isMale = true;
            else if (CommonFunctions.ifStringsSame(gender, "Female"))
                isFemale = true;
        } catch (Exception ex) {
        }
    }

    /**
     * Every radio change redraws the image and its hotspots for the newly checked view.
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
        SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.pressureulcerschedule));
        lnkBedSoreTurning.setText(spanString);
        lnkBedSoreTurning.setOnClickListener(soreturningListener);
    }

    /**
     * Does nothing without a resident. If a dialog with the same tag is already visible it
     * returns, so repeated taps open only one dialog.
     */
    View.OnClickListener soreturningListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (theResident == null)
                return;

            BedSoreTurningDialog bedSoreTurningDialog = (BedSoreTurningDialog) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
            if (bedSoreTurningDialog != null && bedSoreTurningDialog.isVisible()) {
                return;
            }

            bedSoreTurningDialog = BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo());
            bedSoreTurningDialog.show(getLifecycleActivity().getSupportFragmentManager(), "BedSoreTurningDialog");
        }
    };

    private void initHistory() {
        SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.button_history));
        lnkHistory.setText(spanString);
        lnkHistory.setOnClickListener(historyListener);
    }

    /**
     * Needs dataHolder. It collects every assessment for the current view's portion code, gathers
     * their DressingChartIDs to fetch the related documents, and shows both in the history dialog.
     * With no radio checked the portion code passed is empty.
     */
    View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dataHolder == null)
                return;
            String portionCode = getPortionCode();
            ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> dataList = dataHolder.fetchAllAssessments(portionCode, false);
            ArrayList<Integer> dressingChartIDList = new ArrayList<>();
            for (SDMWoundManagement.WoundDressingAssessmentDC woundData : dataList) {
                dressingChartIDList.add(woundData.DressingChartID);
            }

            DialogWoundDressingAssessmentHistory dialog = DialogWoundDressingAssessmentHistory.newInstance(portionCode, dataList, dataHolder.fetchAllDocuments(dressingChartIDList), new ArrayList<>());
            dialog.show(getLifecycleActivity().getSupportFragmentManager(), "DialogWoundDressingAssessmentHistory");
        }
    };

    /**
     * INVISIBLE rather than GONE keeps the link's space in the layout when the resident menu
     * permission denies viewing.
     */
    void handlePermission() {
        if (!PermissionHelper.ResidentMenuPlainCanView("TABL_R_BEDSORETURNING")) {
            lnkBedSoreTurning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cached scale factors that convert between stored wound coordinates and on-screen pixels;
     * computed once and reused for both placing buttons and reading double-taps.
     */
    Map<String, Float> densityMapObject = null;
    public Map<String, Float> getBodyMapDensity() {
        if (densityMapObject != null)
            return densityMapObject;

        densityMapObject = new HashMap<>();
        float x = 0.0f;
        float y = 0.0f;

        try {
            float density = getResources().getDisplayMetrics().density;
            // For a display density of 2.0 this gives X = 1.8 and Y = 2.0.
            x = (float) (density - 0.2);
            y = (float) (density - 0.0);

            densityMapObject.put("X", x);
            densityMapObject.put("Y", y);
        } catch (Exception ex) {
            // Fallback used when reading the display metrics throws, for example when resources
            // are not available.
            densityMapObject.put("X", 0.2f);
            densityMapObject.put("Y", 0.0f);
        }
        return densityMapObject;
    }

    /**
     * Passes true so the data helper treats this as a manual refresh.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads the wound data whenever the network mode changes; exceptions are routed to
            // ExceptionHelper instead of propagating.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void attachBodyMapTouch() {
        BodyMapTapGesture gestureListener = new BodyMapTapGesture();
        mGestureDetector_BodyMap = new GestureDetector(getLifecycleActivity(), gestureListener);
        mGestureDetector_BodyMap.setOnDoubleTapListener(gestureListener);

        // Returning true consumes every event, including ACTION_DOWN, so the gesture detector
        // receives the full event sequence it needs to recognise a double-tap.
        bodyMapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector_BodyMap.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Maps the checked radio to the portion code stored in WoundPortion, for example "Y" for the
     * front view and "N" for the back. It returns an empty string when no radio is checked, which
     * callers use to skip navigation.
     */
    private String getPortionCode() {
        String portionCode = "";
        int selectedRadio = rdoGroup.getCheckedRadioButtonId();
        if (selectedRadio == R.id.rdo_front)
            portionCode = "Y";
        else if (selectedRadio == R.id.rdo_back)
            portionCode = "N";
        else if (selectedRadio == R.id.rdo_left)
            portionCode = "L";
        else if (selectedRadio == R.id.rdo_right)
            portionCode = "R";

        else if (selectedRadio == R.id.rdo_leftfoot)
            portionCode = "LF";
        else if (selectedRadio == R.id.rdo_rightfoot)
            portionCode = "RF";
        else if (selectedRadio == R.id.rdo_finger)
            portionCode = "FR";
        else if (selectedRadio == R.id.rdo_righthand)
            portionCode = "RH";
        else if (selectedRadio == R.id.rdo_lefthand)
            portionCode = "LH";
        else if (selectedRadio == R.id.rdo_head)
            portionCode = "H";
        return portionCode;
    }

    /**
     * Removes the old hotspot buttons first, otherwise buttons from the previous view would stay
     * on top of the new image. It then sets the gender-specific image, where finger, hand and head
     * images are shared, refreshes woundList and draws the hotspots for the checked view.
     */
    void bindBodyMapImage() {
        clearHotSpot();

        int selectedRadio = rdoGroup.getCheckedRadioButtonId();
        if (isMale) {
            if (selectedRadio == R.id.rdo_front)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
            else if (selectedRadio == R.id.rdo_back)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
            else if (selectedRadio == R.id.rdo_left)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
            else if (selectedRadio == R.id.rdo_right)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);

            else if (selectedRadio == R.id.rdo_leftfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
            else if (selectedRadio == R.id.rdo_rightfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
            else if (selectedRadio == R.id.rdo_finger)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            else if (selectedRadio == R.id.rdo_righthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            else if (selectedRadio == R.id.rdo_lefthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            else if (selectedRadio == R.id.rdo_head)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);

        } else if (isFemale) {
            if (selectedRadio == R.id.rdo_front)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
            else if (selectedRadio == R.id.rdo_back)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
            else if (selectedRadio == R.id.rdo_left)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
            else if (selectedRadio == R.id.rdo_right)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);

            else if (selectedRadio == R.id.rdo_leftfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
            else if (selectedRadio == R.id.rdo_rightfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
            else if (selectedRadio == R.id.rdo_finger)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            else if (selectedRadio == R.id.rdo_righthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            else if (selectedRadio == R.id.rdo_lefthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            else if (selectedRadio == R.id.rdo_head)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);

        } else {

            // With no recognised gender the image is left unchanged and a warning is shown; the
            // hotspots below are still drawn.
            if (alertDialog != null)
                alertDialog.dismiss();

            String alertmsg = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.no_gender_alert);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.alert_title_warning));

            builder.setMessage(alertmsg);
            builder.setPositiveButton(getResources().getString(R.string.option_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog = builder.show();

        }

        // processList must run before displayHotSpot so that woundList and its pain/injury labels
        // match the current dataHolder contents.
        processList();
        // Exactly one flag is true for the checked view; when no radio is checked no branch runs
        // and no hotspots are drawn.
        if (selectedRadio == R.id.rdo_front) {
            displayHotSpot(true, false, false, false, false, false, false, false, false, false);
        } else if (selectedRadio == R.id.rdo_back) {
            displayHotSpot(false, true, false, false, false, false, false, false, false, false);
        } else if (selectedRadio == R.id.rdo_left) {
            displayHotSpot(false, false, true, false, false, false, false, false, false, false);
        } else if (selectedRadio == R.id.rdo_right) {
            displayHotSpot(false, false, false, true, false, false, false, false, false, false);
        } else if (selectedRadio == R.id.rdo_leftfoot) {
            displayHotSpot(false, false, false, false, true, false, false, false, false, false);
        } else if (selectedRadio == R.id.rdo_rightfoot) {
            displayHotSpot(false, false, false, false, false, true, false, false, false, false);
        } else if (selectedRadio == R.id.rdo_finger) {
            displayHotSpot(false, false, false, false, false, false, true, false, false, false);
        } else if (selectedRadio == R.id.rdo_righthand) {
            displayHotSpot(false, false, false, false, false, false, false, true, false, false);
        } else if (selectedRadio == R.id.rdo_lefthand) {
            displayHotSpot(false, false, false, false, false, false, false, false, true, false);
        } else if (selectedRadio == R.id.rdo_head) {
            displayHotSpot(false, false, false, false, false, false, false, false, false, true);
        }
    }

    /**
     * Each call shows the progress indicator; the result comes back asynchronously to
     * onJSONResponse with id 198 or to onJSONError.
     */
    private void loadData(boolean isManualRefresh) {
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadWoundDressingData(getLifecycleActivity(), this, isManualRefresh, theResident);
    }

    /**
     * Starts empty and is filled by initContainer on a 198 response; the same instance is handed
     * to the assessment screen when a hotspot is tapped.
     */
    WoundDressingDataHolder dataHolder = new WoundDressingDataHolder();
    /**
     * Replaces woundList with the latest assessments and resolves each record's pain score and
     * injury indicator IDs to lookup codes, using "-" when an ID has no match. For example, pain
     * code 3 with no injury match gives the button label "3-".
     */
    private void processList(){
        woundList = dataHolder.fetchAllLatestAssessments();
        if(woundList == null)
            return;

        int index = 0;
        MasterLookupSQLiteHelper masterlookupsqlitehelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        ArrayList<MasterLookup> painscoreList = masterlookupsqlitehelper.getMasterLookupByCode("BM_PAINSCORE");
        ArrayList<MasterLookup> injuryIndicatorList = masterlookupsqlitehelper.getMasterLookupByCode("BM_INJURYINDICATOR");

        for(index=0; index < woundList.size(); index ++) {
            SDMWoundManagement.WoundDressingAssessmentDC dc = woundList.get(index);
            MasterLookup dataObject = MasterLookupDataHelper.getMasterLookup(painscoreList, dc.PainScoreID);
            if ( dataObject != null) {
                dc.clientPainScoreValue = CommonFunctions.convertToString(dataObject.getMasterLookupCode());
            } else {
                dc.clientPainScoreValue = "-";
            }

            dataObject = MasterLookupDataHelper.getMasterLookup(injuryIndicatorList, dc.InjuiryIndicatorID);
            if ( dataObject != null) {
                dc.clientInjuiryIndicatorScoreValue = CommonFunctions.convertToString(dataObject.getMasterLookupCode());
            } else {
                dc.clientInjuiryIndicatorScoreValue = "-";
            }
        }
    }

    /**
     * Draws a button only for records flagged clientIsLastRecord whose trimmed WoundPortion equals
     * the code of the one view flag that is true.
     */
    private void displayHotSpot(boolean isFront, boolean isBack, boolean isLeft, boolean isRight, boolean isLeftFoot, boolean isRightFoot, boolean isFingers, boolean isRightHand, boolean isLeftHand, boolean isHead) {

        if (woundList == null)
            return;

        for(SDMWoundManagement.WoundDressingAssessmentDC dressingDc : woundList) {
            if(!dressingDc.clientIsLastRecord)
                continue;
            String woundPortion = CommonFunctions.convertToString(dressingDc.WoundPortion).trim();

            if ((isFront && CommonFunctions.ifStringsSame(woundPortion, "Y"))
                    || (isBack && CommonFunctions.ifStringsSame(woundPortion, "N"))
                    || (isLeft && CommonFunctions.ifStringsSame(woundPortion, "L"))
                    || (isRight && CommonFunctions.ifStringsSame(woundPortion, "R"))
                    || (isLeftFoot && CommonFunctions.ifStringsSame(woundPortion, "LF"))
                    || (isRightFoot && CommonFunctions.ifStringsSame(woundPortion, "RF"))
                    || (isFingers && CommonFunctions.ifStringsSame(woundPortion, "FR"))
                    || (isRightHand && CommonFunctions.ifStringsSame(woundPortion, "RH"))
                    || (isLeftHand && CommonFunctions.ifStringsSame(woundPortion, "LH"))
                    || (isHead && CommonFunctions.ifStringsSame(woundPortion, "H"))
            ) {
                displayHotSpot(dressingDc);
            }
        }
    }

    /**
     * Expects WoundCoordinateInImage as three comma-separated tokens and returns silently
     * otherwise; only the first two are used, as image x and y. A button 35dp square is added to
     * bodyMapLayout, labelled with the pain and injury codes.
     */
    public void displayHotSpot(final SDMWoundManagement.WoundDressingAssessmentDC data) {
        final String position = CommonFunctions.convertToString(data.WoundCoordinateInImage);

        if (position != null) {
            String[] tokens = position.split(",");
            if (tokens == null || tokens.length != 3)
                return;

            Button btnHotSpot = new Button(getLifecycleActivity());

            int width = CommonUIFunctions.dPToPX(35);
            int height = CommonUIFunctions.dPToPX(35);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            float x = CommonFunctions.getFloatValue(tokens[0]);
            float y = CommonFunctions.getFloatValue(tokens[1]);

            Map<String, Float> densityData = getBodyMapDensity();
            float densityX = densityData.get("X");
            float densityY = densityData.get("Y");

            // With X = 1.8 and Y = 2.0, a stored "100,200,5" gives leftMargin (int)(180.0) + 10 =
            // 190 and topMargin (int)(400.0) - 40 = 360.
            params.leftMargin = (int) (x * densityX) + 10;
            params.topMargin = (int) (y * densityY) - 40;
            btnHotSpot.setTextSize(11);

            btnHotSpot.setLayoutParams(params);
            btnHotSpot.setText(data.clientPainScoreValue + data.clientInjuiryIndicatorScoreValue);

            btnHotSpot.setBackgroundResource(R.drawable.customrectanglecorner);
            bodyMapLayout.addView(btnHotSpot, params);
            btnHotSpot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a checked view and a record that is still in woundList for this
                    // DressingChartID; if the list was reloaded without it, the tap is ignored.
                    String portionCode = getPortionCode();
                    if (!CommonFunctions.isNullOrEmpty(portionCode)) {
                        int dressingChartID = data.DressingChartID;
                        SDMWoundManagement.WoundDressingAssessmentDC dc = WoundDressingDataHelper.getDataByDressingChartID(woundList, dressingChartID);
                        if (dc == null)
                            return;
                        listenerWoundManagement.navigateToWoundDressingAssessment(position, getPortionCode(), dataHolder, data.DressingChartID, data.DressingChartDetailID, data.UniqueRecordIdentifier);
                    }
                }
            });

            btnHotSpot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The confirmation callback only returns the action key, so the record to
                    // delete is kept in this field until the user answers.
                    deletableDressingChartID = data.DressingChartID;
                    UtilityConfirmationDialogFragment utilityConfirmationDialogFragment = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessage_delete), ACTION_DELETEWOUND, "OK", "Cancel", WoundManagement_BodyMapFragment.this);
                    utilityConfirmationDialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), TAG);
                    return true;
                }
            });
        }
    }

    /**
     * Removes one Button per pass and then rescans from the start, because removing a child shifts
     * the indices of the rest. The loop ends when a full pass finds no Button (index equals
     * count), while other children such as the image stay.
     */
    void clearHotSpot() {
        boolean isViewCleared = false;
        while (isViewCleared == false) {
            final int count = bodyMapLayout.getChildCount();
            int index = 0;
            for (index = 0; index < count; index++) {
                final View child = bodyMapLayout.getChildAt(index);
                if (child instanceof Button) {
                    bodyMapLayout.removeView(child);
                    break;
                }
            }
            if (index == count) {
                isViewCleared = true;
            }
        }
    }

    /**
     * Turns a double-tap into a new assessment request. Pixel coordinates are divided by the same
     * density factors used to place buttons, so with X = 1.8 and Y = 2.0 a tap at (180, 400) gives
     * about 100 and 200 before truncateDecimalPoint formats them, and ",5" is appended as the
     * third token. It passes no holder, zero IDs and an empty identifier, where the hotspot path
     * passes the record's own values.
     */
    public class BodyMapTapGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            Map<String, Float> densityData = getBodyMapDensity();
            float densityX = densityData.get("X");
            float densityY = densityData.get("Y");

            float woundPositionX = x / densityX;
            float woundPositionY = y / densityY;

            String woundPosition = CommonFunctions.truncateDecimalPoint(woundPositionX) + "," + CommonFunctions.truncateDecimalPoint(woundPositionY) + ",5";

            String portionCode = getPortionCode();
            // Without a checked view there is no portion code, so the tap is consumed but nothing
            // opens.
            if (!CommonFunctions.isNullOrEmpty(portionCode)) {
                listenerWoundManagement.navigateToWoundDressingAssessment(woundPosition, portionCode, null, 0, 0, "");
            }

            return true;
        }
    }

    /**
     * Skips the request if the fragment is no longer attached. Request id 209 makes the response
     * go to the delete branch of onJSONResponse.
     */
    private void deleteWound(int dressingChartId) {
        if (!isAdded())
            return;

        SDMWoundManagement.SDMWoundDressingDelete wmDelete = new SDMWoundManagement.SDMWoundDressingDelete(getLifecycleActivity());
        wmDelete.dressingChartID = dressingChartId;

        showProgressIndicator();
        JSONWebService.doDeleteWoundDressing(209, this, wmDelete);
    }

    /**
     * Holds the DressingChartID chosen by a long press; it is reset to 0 after a confirmed delete,
     * and a later long press overwrites it.
     */
    int deletableDressingChartID = 0;
    @Override
    public void onJSONResponse(ResponseStatus status, String responseJSONString, int responseId) {
        if (!isAdded())
            return;

        hideProgressIndicator();
        Gson gson = new Gson();

        if (status != null && status.isSuccess()) {
            switch (responseId) {
                case 198: {
                    SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parsedResult = gson.fromJson(responseJSONString, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
                    if (parsedResult != null && parsedResult.Result != null) {
                        // A response without a Result leaves the previous data and the current map
                        // untouched.
                        dataHolder.initContainer(parsedResult.Result);
                        bindBodyMapImage();
                    }
                    break;
                }
                case 209: {
                    ResponseModel.DeleteRecordReturnsBool parsedResult = gson.fromJson(responseJSONString, ResponseModel.DeleteRecordReturnsBool.class);
                    if (parsedResult != null && parsedResult.Result == true) {
                        // A successful delete reloads the data as a manual refresh, so the deleted
                        // hotspot disappears when the 198 response redraws the map.
                        loadData(true);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onJSONParse(int responseId, Response parseResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int responseId, MobiException mobiExceptionnull) {
        if (!isAdded())
            return;

        hideProgressIndicator();
    }

    @Override
    public void onUtilityConfirmPositiveAction(String actionKey) {
        if (CommonFunctions.ifStringsSame(actionKey, ACTION_DELETEWOUND)) {
            deleteWound(deletableDressingChartID);
            deletableDressingChartID = 0;
        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String actionKey) {

    }
}
