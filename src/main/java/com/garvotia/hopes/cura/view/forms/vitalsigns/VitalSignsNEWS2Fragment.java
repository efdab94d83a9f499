/*
 * Lets staff enter one set of vital signs for a patient, scores each early-warning parameter into
 * a nine-slot board, and sums the board into a total, a risk label, a monitoring-frequency level
 * and band colours. Values arrive from picker dialogs through setTextToEditText and setDateInfo,
 * and flow into setIndividualScore and then calculateTotalNEWScore. On start, WebService is asked
 * for the patient's records (request type 28). The reply is parsed asynchronously in onParse and
 * the first record is shown as the last reading. Saving builds a key/value map and posts request
 * type 53; its reply reloads the data and, in NEWS mode, shows a response dialog and clears the
 * form. The isNews and isPlus flags decide which rows and score cells are hidden.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.Dialog_NEWSResponse;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveVitalSignNews;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseSaveVitalSignsNews;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.parser.ParserVitalSignNEWSSave;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.common.NEWSInfoDialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * WebService calls back into onResponse, onError and onParse through the WebServiceInterface
 * implemented here. The host activity must implement OnVitalSignsNEWS2Listener, because onAttach
 * casts it to that interface and the graph icons report to it.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {

    /**
     * Besides naming the fragment, this tag is passed as the first argument of
     * Dialog_NEWSResponse.newInstance when the save response is shown.
     */
    public static final String TAG = "VitalSignsNEWS2Fragment";
    /**
     * Identifies the patient for both the load and the save request. When it is null or empty,
     * wsCallLoadData returns without calling the service. It is restored from the arguments when
     * the system recreates the fragment.
     */
    String patientReferenceNo;
    /**
     * Created anew in every onCreateView. It supplies the rows of the three spinners and maps a
     * selected lookup ID back to a MasterLookup, whose code setIndividualScore uses as the score
     * input.
     */
    MasterLookupSQLiteHelper dbMasterLoopUp;
    /**
     * Slot positions in newsScoreBoard. The nine indices 0 to 8 match the nine entries of that
     * array, so adding a parameter means growing the array and adding an index together.
     */
    private static final int INDEX_RESPIRATION_RATE = 0;
    private static final int INDEX_OXYGEN_SATURATION = 1;
    private static final int INDEX_SUPPLEMENTAL_O2 = 2;
    private static final int INDEX_TEMPRATURE = 3;
    private static final int INDEX_SYSTOLIC_BP = 4;
    private static final int INDEX_HEART_RATE = 5;
    private static final int INDEX_CONSCIOUSNESS = 6;
    private static final int INDEX_OXYGEN_SATURATION2 = 7;
    private static final int INDEX_AIR_OR_OXYGEN = 8;
    private static final String SCORE_LESS_FREQUENCY = "0";
    private static final String SCORE_MINIMUM_FREQUENCY = "1";
    private static final String SCORE_MORE_THAN_MINIMUM_FREQUENCY = "2";
    private static final String SCORE_CONTINUOUS_FREQUENCY = "3";
    /**
     * Colours for score bands 0, 1, 2 and 3 in that order. They are read from resources in
     * onCreateView, so they stay 0 until the first view is built. Being static, every instance
     * shares the last values read.
     */
    private static int COLOR_LESS_FREQUENCY;
    private static int COLOR_MINIMUM_FREQUENCY;
    private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;
    private static int COLOR_CONTINUOUS_FREQUENCY;
    /**
     * Height taken from the loaded records, in metres. It stays 0.00 until onParse runs, and while
     * it is 0.00 calculateBMI only shows a toast. It is also sent as Height on save.
     */
    double currentResidentHeightMeter = 0.00;
    /**
     * One score per parameter at the INDEX_ positions. A value of -1 means not scored, and
     * calculateTotalNEWScore skips negative entries. clearFields writes 0 into every slot instead;
     * that adds nothing to the sum and never equals 3, so the total and the level come out the
     * same as with -1.
     */
    private int[] newsScoreBoard = new int[]
            {
                    -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Indexed by currentFrequencyLevel, which is always 0 to 4. Levels 2 and 3 share the same
     * text, so only the colour and the risk label tell them apart. Example: a total of 5 gives
     * level 3 and shows "Minimum 1 hourly".
     */
    private String[] monitoringFreq = new String[]
            {
                    "Minimum 12 hourly",
                    "Minimum 4-6 hourly",
                    "Minimum 1 hourly",
                    "Minimum 1 hourly",
                    "Continuous monitoring of vital signs"
            };

    /**
     * Labels written into edtClinicalRisk by calculateTotalNEWScore. LOW is used both for level 0
     * and for level 1.
     */
    private final String CLINICAL_RISK_LOW = "LOW";
    private final String CLINICAL_RISK_LOW_MEDIUM = "LOW-MEDIUM";
    private final String CLINICAL_RISK_MEDIUM = "MEDIUM";
    private final String CLINICAL_RISK_HIGH = "HIGH";
    /**
     * Set only by calculateTotalNEWScore and reset to 0 by clearFields. It is read by the
     * monitoring-info dialog, by calculateResponseMsg, and by the save, which sends it as
     * NEWSMonitoringFrequency in NEWS mode. Every value assigned lies in 0..4, the index range of
     * monitoringFreq.
     */
    int currentFrequencyLevel;
    RadioButton rdoSupplimetalO2Yes;
    RadioButton rdoSupplimetalO2No;
    RadioButton rdoWeightKg;
    RadioButton rdoWeightLBS;
    RadioGroup radioSupplimetalO2;
    RadioGroup radioWeightUnit;
    /**
     * edtNEWScore, edtClinicalRisk and edtMonitoringFrequency only display computed results. The
     * reading fields receive their text from number pickers through setTextToEditText rather than
     * from typing.
     */
    EditText edtRespirationRate, edtOxygenSaturation, edtTemprature, edtSystolicBP, edtHeartRate, edtNEWScore, edtClinicalRisk, edtMonitoringFrequency, edtDiastolicBp, edtBloodSugar, edtUrineOutput, edtNextReview, edtWeight, edtBMI, edtActionTaken, edtOxygenSaturation2;
    /**
     * Sum of the non-negative slots of newsScoreBoard. It is rebuilt from zero on every call to
     * calculateTotalNEWScore, so it never drifts from the board.
     */
    int totalNEWScore = 0;
    /**
     * Boxed and set by the three-argument constructor, which also keeps them in the arguments for a
     * fragment that the system recreates. They are unboxed while the view is built and when saving.
     */
    Boolean isNews, isPlus;
    /**
     * Assigned in onAttach. listenerGraph calls it without a null check, which relies on onAttach
     * having thrown if the host did not implement the interface.
     */
    OnVitalSignsNEWS2Listener mListener;
    /**
     * The reading field the user last clicked, long-clicked or expanded. setTextToEditText writes
     * the picker result into whichever field this holds, so a picker result must follow the click
     * that opened it. Otherwise the value lands in the wrong field.
     */
    EditText currentSelectedEditText;
    /**
     * Escalation text for the current level, with bullets separated by "<br>". It is overwritten
     * by calculateResponseMsg and by the monitoring-info listener, then read by the save-response
     * dialog in onParse.
     */
    String response;
    Button btnClear;
    Button btnActionTaken;

    /**
     * Used when the system recreates the fragment. isNews stays null here, which is the signal for
     * onCreateView to read the flags back from the arguments.
     */
    public VitalSignsNEWS2Fragment() {
    }

    /**
     * Keeps the three values in fields for immediate use and in the arguments Bundle, so a
     * recreated instance can restore them under the same keys.
     */
    public VitalSignsNEWS2Fragment(String patientReferenceNo, boolean isNews, boolean isPlus) {
        this.patientReferenceNo = patientReferenceNo;
        this.isNews = isNews;
        this.isPlus = isPlus;
        Bundle args = new Bundle();
        args.putString("PATIENT_REFERENCE_NO", patientReferenceNo);
        args.putBoolean("IS_NEWS", isNews);
        args.putBoolean("IS_PLUS", isPlus);
        setArguments(args);
    }

    /**
     * Casting the host here makes a missing listener fail on attach, with a message, instead of
     * failing later on the first graph click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnVitalSignsNEWS2Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Passes the online-mode flag as the force flag. When online, every start reloads from the
     * service. When offline, wsCallLoadData returns early once listVitalSigns has been filled.
     */
    @Override
    public void onStart() {
        super.onStart();
        wsCallLoadData(NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * Order matters here. The flags must be restored before initalizeViews, which unboxes isNews
     * and isPlus and would throw on null. The colours are then read, and handlePermission runs
     * last because it needs btnSave to be bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbMasterLoopUp = new MasterLookupSQLiteHelper(getLifecycleActivity());
        // Runs after recreation through the empty constructor, and only then. For an instance
        // built with the three-argument constructor, the fields are already set and the Bundle is
        // not read.
        if (isNews == null && getArguments() != null) {
            patientReferenceNo = getArguments().getString("PATIENT_REFERENCE_NO");
            isNews = getArguments().getBoolean("IS_NEWS");
            isPlus = getArguments().getBoolean("IS_PLUS");
        }
        // The view is inflated without attaching it to container; the fragment manager adds it.
        View rootView = inflater.inflate(com.garvotia.hopes.cura.R.layout.fragment_news2_entry, container, false);
        initalizeViews(rootView);
        COLOR_LESS_FREQUENCY = getResources().getColor(R.color.news_less_freq);
        COLOR_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_minimum_freq_2);
        COLOR_MORE_THAN_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_more_than_minimum_freq);
        COLOR_CONTINUOUS_FREQUENCY = getResources().getColor(R.color.news_continuous_freq);

        // listVitalSigns outlives the view. When the view is rebuilt and onStart's load is
        // skipped, onParse does not run again, so the last reading already loaded is redrawn here.
        if (listVitalSigns != null && listVitalSigns.size() > 0) {
            updateLastReading(listVitalSigns.get(0));
        }
        handlePermission();
        return rootView;
    }

    /**
     * Starts visible and then hides the save button when the active mode's add permission is
     * missing. INVISIBLE keeps the button's space in the layout. Both flags check the same key, so
     * if neither flag is set the button always stays visible.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);
        if (isPlus && !PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSNEWS2"))
            btnSave.setVisibility(View.INVISIBLE);
        if (isNews && !PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSNEWS2"))
            btnSave.setVisibility(View.INVISIBLE);
    }

    /**
     * A forced reload that ignores any data already loaded.
     */
    void refreshMenuClicked() {
        wsCallLoadData(true);
    }

    /**
     * Reloads without forcing, so a fetch happens only if nothing has been loaded yet. Exceptions
     * from the base class or the load go to ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            wsCallLoadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * lastReading shows the configured interval once updateLastReading has a positive value; info
     * opens a short explanation dialog through infoListener.
     */
    TextView lastReading;
    ImageView info;

    /**
     * Binds every view, hides rows for the active mode and wires all listeners. It then resets
     * outlines, fills the spinners and stamps the current time on every reading. It must run
     * before any picker result or spinner callback arrives, because those write to the views bound
     * here.
     */
    private void initalizeViews(View rootView) {
        spinConsciousnessLevels = (Spinner) rootView.findViewById(com.garvotia.hopes.cura.R.id.spinConsciousness);
        spinAirOrOxygen = (Spinner) rootView.findViewById(R.id.spinAirOrOxygen);
        spinPainScore = (Spinner) rootView.findViewById(R.id.spinPainScore);
        txtDateRespirationRate = (TextView) rootView.findViewById(R.id.txtDateRespirationRate);
        txtDateOxygenSaturation = (TextView) rootView.findViewById(R.id.txtDateOxygenSaturation);
        txtDateOxygenSaturation2 = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtDateOxygenSaturation2);
        txtScoreSupplementalO2 = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreSupplementalO2);
        txtDateTemprature = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtDateTemprature);
        txtDateSystolicBP = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtDateSystolicBP);
        txtDateSupplementalO2 = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtDateSupplementalO2);
        txtDateHeartRate = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtDateHeartRate);
        txtDateConsciousness = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtDateConsciousness);
        txtDateAirOrOxygen = (TextView) rootView.findViewById(R.id.txtDateAirOrOxygen);
        txtDateNEWScore = (TextView) rootView.findViewById(R.id.txtDateNEWScore);
        txtDateMonitoringFrequency = (TextView) rootView.findViewById(R.id.txtDateMonitoringFrequency);
        txtDateDiastolicBp = (TextView) rootView.findViewById(R.id.txtDateDiastolicBp);
        txtDateBloodSugar = (TextView) rootView.findViewById(R.id.txtDateBloodSugar);
        txtDatePainScore = (TextView) rootView.findViewById(R.id.txtDatePainScore);
        txtDateUrineOutput = (TextView) rootView.findViewById(R.id.txtDateUrineOutput);
        txtDateNextReview = (TextView) rootView.findViewById(R.id.txtDateNextReview);
        txtDateWeight = (TextView) rootView.findViewById(R.id.txtDateWeight);
        txtDateReading = (TextView) rootView.findViewById(R.id.txtDateReading);
        txtDateBMI = rootView.findViewById(R.id.txtDateBMI);
        txtScoreRespirationRate = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreRespirationRate);
        txtScoreOxygenSaturation = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreOxygenSaturation);
        txtScoreOxygenSaturation2 = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreOxygenSaturation2);
        txtScoreTemprature = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreTemprature);
        txtScoreSystolicBP = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreSystolicBP);
        txtScoreHeartRate = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreHeartRate);
        txtScoreConsciousness = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreConsciousness);
        txtScoreAirOrOxygen = (TextView) rootView.findViewById(R.id.txtScoreAirOrOxygen);
        imgDateRespirationRate = (ImageView) rootView.findViewById(R.id.imgDateRespirationRate);
        imgDateOxygenSaturation = (ImageView) rootView.findViewById(R.id.imgDateOxygenSaturation);
        imgDateOxygenSaturation2 = (ImageView) rootView.findViewById(R.id.imgDateOxygenSaturation2);
        imgDateSupplementalO2 = (ImageView) rootView.findViewById(R.id.imgDateSupplementalO2);
        imgDateTemprature = (ImageView) rootView.findViewById(R.id.imgDateTemprature);
        imgDateSystolicBP = (ImageView) rootView.findViewById(R.id.imgDateSystolicBP);
        imgDateHeartRate = (ImageView) rootView.findViewById(R.id.imgDateHeartRate);
        imgDateConsciousness = (ImageView) rootView.findViewById(R.id.imgDateConsciousness);
        imgDateAirOrOxygen = (ImageView) rootView.findViewById(R.id.imgDateAirOrOxygen);
        imgDateNEWScore = (ImageView) rootView.findViewById(com.garvotia.hopes.cura.R.id.imgDateNEWScore);
        imgDateMonitoringFrequency = (ImageView) rootView.findViewById(R.id.imgDateMonitoringFrequency);
        imgDateDiastolicBp = (ImageView) rootView.findViewById(R.id.imgDateDiastolicBp);
        imgDateBloodSugar = (ImageView) rootView.findViewById(R.id.imgDateBloodSugar);
        imgDatePainScore = (ImageView) rootView.findViewById(R.id.imgDatePainScore);
        imgDateUrineOutput = (ImageView) rootView.findViewById(R.id.imgDateUrineOutput);
        imgDateNextReview = (ImageView) rootView.findViewById(R.id.imgDateNextReview);
        imgDateWeight = (ImageView) rootView.findViewById(R.id.imgDateWeight);
        imgDateReading = (ImageView) rootView.findViewById(R.id.imgDateReading);
        imgInfoMonitoringFreq = (ImageView) rootView.findViewById(R.id.imgInfoMonitoringFreq);
        risk_info = (ImageView) rootView.findViewById(R.id.risk_info);


        imgGraphRespirationRate = (ImageView) rootView.findViewById(R.id.imgGraphRespirationRate);
        imgGraphOxygenSaturation = (ImageView) rootView.findViewById(R.id.imgGraphOxygenSaturation);
        imgGraphOxygenSaturation2 = (ImageView) rootView.findViewById(R.id.imgGraphOxygenSaturation2);
        imgGraphSupplementalO2 = (ImageView) rootView.findViewById(R.id.imgGraphSupplementalO2);
        imgGraphTemprature = (ImageView) rootView.findViewById(R.id.imgGraphTemprature);
        imgGraphSystolicBP = (ImageView) rootView.findViewById(R.id.imgGraphSystolicBP);
        imgGraphHeartRate = (ImageView) rootView.findViewById(R.id.imgGraphHeartRate);
        imgGraphConsciousness = (ImageView) rootView.findViewById(R.id.imgGraphConsciousness);
        imgGraphAirOrOxygen = (ImageView) rootView.findViewById(R.id.imgGraphAirOrOxygen);
        imgGraphNEWScore = (ImageView) rootView.findViewById(R.id.imgGraphNEWScore);
        imgGraphDiastolicBp = (ImageView) rootView.findViewById(R.id.imgGraphDiastolicBp);
        imgGraphBloodSugar = (ImageView) rootView.findViewById(R.id.imgGraphBloodSugar);
        imgGraphUrineOutput = (ImageView) rootView.findViewById(R.id.imgGraphUrineOutput);
        imgGraphWeight = (ImageView) rootView.findViewById(R.id.imgGraphWeight);
        imgGraphBMI = (ImageView) rootView.findViewById(R.id.imgGraphBMI);

        // All graph icons share listenerGraph, which dispatches on the clicked view's id to choose
        // the series name.
        imgGraphRespirationRate.setOnClickListener(listenerGraph);
        imgGraphOxygenSaturation.setOnClickListener(listenerGraph);
        imgGraphOxygenSaturation2.setOnClickListener(listenerGraph);
        imgGraphSupplementalO2.setOnClickListener(listenerGraph);
        imgGraphTemprature.setOnClickListener(listenerGraph);
        imgGraphSystolicBP.setOnClickListener(listenerGraph);
        imgGraphHeartRate.setOnClickListener(listenerGraph);
        imgGraphConsciousness.setOnClickListener(listenerGraph);
        imgGraphAirOrOxygen.setOnClickListener(listenerGraph);
        imgGraphNEWScore.setOnClickListener(listenerGraph);
        imgGraphDiastolicBp.setOnClickListener(listenerGraph);
        imgGraphBloodSugar.setOnClickListener(listenerGraph);
        imgGraphUrineOutput.setOnClickListener(listenerGraph);
        imgGraphWeight.setOnClickListener(listenerGraph);
        imgGraphBMI.setOnClickListener(listenerGraph);
        // Each HL layout pairs with a row layout of the same name, and the mode branches below
        // hide the two together.
        layoutNewsScore = rootView.findViewById(R.id.layoutNewsScore);
        layoutMonitoringFrequency = rootView.findViewById(R.id.layoutMonitoringFrequency);
        layoutDialosticBP = rootView.findViewById(R.id.layoutDialosticBP);
        layoutBloodSugar = rootView.findViewById(R.id.layoutBloodSugar);
        layoutPainScore = rootView.findViewById(R.id.layoutPainScore);
        layoutUrineOutput = rootView.findViewById(R.id.layoutUrineOutput);
        layoutWeight = rootView.findViewById(R.id.layoutWeight);
        layoutActionTaken = rootView.findViewById(R.id.layoutActionTaken);
        layoutNextReview = rootView.findViewById(R.id.layoutNextReview);
        layoutHLNewScore = rootView.findViewById(R.id.layoutHLNewScore);
        layoutHLMonitoringFrequency = rootView.findViewById(R.id.layoutHLMonitoringFrequency);
        layoutHLDialosticBP = rootView.findViewById(R.id.layoutHLDialosticBP);
        layoutHLBloodSugar = rootView.findViewById(R.id.layoutHLBloodSugar);
        layoutHLPainScore = rootView.findViewById(R.id.layoutHLPainScore);
        layoutHLUrineOutput = rootView.findViewById(R.id.layoutHLUrineOutput);
        layoutHLWeight = rootView.findViewById(R.id.layoutHLWeight);
        layoutHLBMI = rootView.findViewById(R.id.layoutHLBMI);
        layoutBMI = rootView.findViewById(com.garvotia.hopes.cura.R.id.layoutBMI);
        layoutHLActionTaken = rootView.findViewById(R.id.layoutHLActionTaken);



        txtLastRespirationRate = (TextView) rootView.findViewById(R.id.txtLastRespirationRate);
        txtLastWeight = (TextView) rootView.findViewById(R.id.txtLastWeight);
        txtLastBMI = (TextView) rootView.findViewById(R.id.txtLastBMI);
        txtLastOxygenSaturation = (TextView) rootView.findViewById(R.id.txtLastOxygenSaturation);
        txtLastOxygenSaturation2 = (TextView) rootView.findViewById(R.id.txtLastOxygenSaturation2);
        txtLastSupplementalO2 = (TextView) rootView.findViewById(R.id.txtLastSupplementalO2);
        txtLastTemperature = (TextView) rootView.findViewById(R.id.txtLastTemperature);
        txtLastSystolicBP = (TextView) rootView.findViewById(R.id.txtLastSystolicBP);
        txtLastHeartRate = (TextView) rootView.findViewById(R.id.txtLastHeartRate);
        txtLastConciousness = (TextView) rootView.findViewById(R.id.txtLastConciousness);
        txtLastAirOrOxygen = (TextView) rootView.findViewById(R.id.txtLastAirOrOxygen);
        txtLastNewScore = (TextView) rootView.findViewById(R.id.txtLastNewScore);
        txtLastDiastolicBP = (TextView) rootView.findViewById(R.id.txtLastDiastolicBP);
        txtLastBloodSugar = (TextView) rootView.findViewById(R.id.txtLastBloodSugar);
        txtLastPainScore = (TextView) rootView.findViewById(R.id.txtLastPainScore);
        txtLastUrineOutput = (TextView) rootView.findViewById(R.id.txtLastUrineOutput);
        lastReading = rootView.findViewById(R.id.lastReading);
        info = rootView.findViewById(R.id.info);


        copright = rootView.findViewById(R.id.copright);
        // isNews wins when both flags are true, because the isPlus branch sits under else. NEWS
        // mode hides diastolic BP, weight, BMI, action taken and next review, but keeps the score
        // cells and the total rows.
        if (isNews) {
            layoutDialosticBP.setVisibility(View.GONE);
            layoutHLDialosticBP.setVisibility(View.GONE);
            layoutWeight.setVisibility(View.GONE);
            layoutHLWeight.setVisibility(View.GONE);
            layoutHLBMI.setVisibility(View.GONE);
            layoutBMI.setVisibility(View.GONE);
            layoutActionTaken.setVisibility(View.GONE);
            layoutHLActionTaken.setVisibility(View.GONE);
            layoutNextReview.setVisibility(View.GONE);
        } else if (isPlus) {
            layoutNewsScore.setVisibility(View.GONE);
            layoutMonitoringFrequency.setVisibility(View.GONE);
            layoutHLNewScore.setVisibility(View.GONE);
            layoutHLMonitoringFrequency.setVisibility(View.GONE);
            txtScoreRespirationRate.setVisibility(View.GONE);
            txtScoreOxygenSaturation.setVisibility(View.GONE);
            txtScoreOxygenSaturation2.setVisibility(View.GONE);
            txtScoreSupplementalO2.setVisibility(View.GONE);
            txtScoreTemprature.setVisibility(View.GONE);
            txtScoreSystolicBP.setVisibility(View.GONE);
            txtScoreHeartRate.setVisibility(View.GONE);
            txtScoreConsciousness.setVisibility(View.GONE);
        }


        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(listnerSave);
        rdoSupplimetalO2Yes = (RadioButton) rootView.findViewById(R.id.radioYes);
        rdoSupplimetalO2No = (RadioButton) rootView.findViewById(R.id.radioNo);
        rdoWeightKg = (RadioButton) rootView.findViewById(R.id.rdoWeightKg);
        rdoWeightLBS = (RadioButton) rootView.findViewById(R.id.rdoWeightLBS);
        radioSupplimetalO2 = (RadioGroup) rootView.findViewById(R.id.radioSupplimetalO2);
        radioWeightUnit = (RadioGroup) rootView.findViewById(R.id.radioWeightUnit);
        // Checking Yes or No rescores the supplemental-oxygen slot through setIndividualScore,
        // with the checked radio id passed as text.
        radioSupplimetalO2.setOnCheckedChangeListener(listenerSupplimentalO2);
        btnClear = (Button) rootView.findViewById(com.garvotia.hopes.cura.R.id.btnClear);
        // Clear resets the inputs, the score slots and the timestamps, but leaves the loaded
        // last-reading texts alone.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });
        // A unit switch also fires listenerWeightUnitChanged on the two radio buttons, which
        // rewrites the weight text. calculateBMI reads the unit from the group and treats pound
        // input through LBSToWeight.
        radioWeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                calculateBMI();
            }
        });
        // Each clock icon opens a time picker tagged with its ACTIION_ id and seeded with that
        // reading's Calendar. The host returns the chosen value to setDateInfo with the same id,
        // which stores it and refreshes the label.
        imgDateRespirationRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_RESPIRATION_RATE, "Time", selectedRespirationRateDateTime);
            }
        });
        imgDateOxygenSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_OXYGEN_SATURATION, "Time", selectedOxygenSaturationDateTime);
            }
        });
        imgDateOxygenSaturation2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_OXYGEN_SATURATION2, "Time", selectedOxygenSaturationDateTime2);
            }
        });
        imgDateSupplementalO2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_SUPPLEMENTAL_O2, "Time", selectedSupplementalO2DateTime);
            }
        });
        imgDateTemprature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_TEMPRATURE, "Time", selectedTempratureDateTime);
            }
        });
        imgDateWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_WEIGHT, "Time", selectedWeightDateTime);
            }
        });
        // Opens the reading date picker with the final flag set to true; the next-review picker
        // passes false. Choosing a reading date in setDateInfo moves every per-reading Calendar to
        // that day.
        imgDateReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_READING, "Date", selectedReadingDateTime, true);
            }
        });
        imgDateSystolicBP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_SYSTOLIC_BP, "Time", selectedSystolicBPDateTime);
            }
        });
        imgDateHeartRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_HEART_RATE, "Time", selectedHeartRateDateTime);
            }
        });
        imgDateConsciousness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_CONSCIOUSNESS, "Time", selectedConsciousnessDateTime);
            }
        });
        imgDateAirOrOxygen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_AIR_OR_OXYGEN, "Time", selectedAirOrOxygenDateTime);
            }
        });
        imgDateDiastolicBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_DIASTOLIC_BP, "Time", selectedDiastolicBpDateTime);
            }
        });
        imgDateBloodSugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_BLODD_SUGAR, "Time", selectedBloodSugarDateTime);
            }
        });
        imgDatePainScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_PAIN_SCORE, "Time", selectedPainScoreDateTime);
            }
        });
        imgDateUrineOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_URINE_OUTPUT, "Time", selectedUrineOutputDateTime);
            }
        });
        // The next-review picker is seeded from selectedReadingDateTime, but setDateInfo stores
        // its result in selectedNextReviewDateTime.
        imgDateNextReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_NEXT_REVIEW, "Date Time", selectedReadingDateTime, false);
            }
        });
        imgInfoMonitoringFreq.setOnClickListener(listenerInfoMonitoringFeq);
        risk_info.setOnClickListener(listenerRisk);
        // Uses the same id constant that listenerEditText and setIndividualScore switch on for
        // respiration, so all three references must name the same id or respiration values go
        // unscored.
        edtRespirationRate = (EditText) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.edtRespirationRate);
        edtOxygenSaturation = (EditText) rootView.findViewById(R.id.edtOxygenSaturation);
        edtTemprature = (EditText) rootView.findViewById(R.id.edtTemprature);
        edtSystolicBP = (EditText) rootView.findViewById(R.id.edtSystolicBP);
        edtHeartRate = (EditText) rootView.findViewById(R.id.edtHeartRate);
        edtNEWScore = (EditText) rootView.findViewById(R.id.edtNEWScore);
        edtClinicalRisk = (EditText) rootView.findViewById(R.id.edtClinicalRisk);
        edtMonitoringFrequency = (EditText) rootView.findViewById(R.id.edtMonitoringFrequency);
        edtDiastolicBp = (EditText) rootView.findViewById(R.id.edtDiastolicBp);
        edtBloodSugar = (EditText) rootView.findViewById(R.id.edtBloodSugar);
        edtUrineOutput = (EditText) rootView.findViewById(R.id.edtUrineOutput);
        edtNextReview = (EditText) rootView.findViewById(R.id.edtNextReview);
        edtWeight = (EditText) rootView.findViewById(R.id.edtWeight);
        edtBMI = (EditText) rootView.findViewById(R.id.edtBMI);
        edtActionTaken = (EditText) rootView.findViewById(R.id.edtActionTaken);
        edtOxygenSaturation2 = (EditText) rootView.findViewById(com.garvotia.hopes.cura.R.id.edtOxygenSaturation2);
        txtScoreOxygenSaturation2 = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtScoreOxygenSaturation2);
        txtDateOxygenSaturation2 = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtDateOxygenSaturation2);
        imgDateOxygenSaturation2 = (ImageView) rootView.findViewById(R.id.imgDateOxygenSaturation2);
        imgGraphOxygenSaturation2 = (ImageView) rootView.findViewById(R.id.imgGraphOxygenSaturation2);
        txtLastOxygenSaturation2 = (TextView) rootView.findViewById(com.garvotia.hopes.cura.R.id.txtLastOxygenSaturation2);
        spinAirOrOxygen = (Spinner) rootView.findViewById(com.garvotia.hopes.cura.R.id.spinAirOrOxygen);
        txtScoreAirOrOxygen = (TextView) rootView.findViewById(R.id.txtScoreAirOrOxygen);
        txtDateAirOrOxygen = (TextView) rootView.findViewById(R.id.txtDateAirOrOxygen);
        imgDateAirOrOxygen = (ImageView) rootView.findViewById(R.id.imgDateAirOrOxygen);
        imgGraphAirOrOxygen = (ImageView) rootView.findViewById(R.id.imgGraphAirOrOxygen);
        txtLastAirOrOxygen = (TextView) rootView.findViewById(R.id.txtLastAirOrOxygen);

        // Puts the normal outline on every field before anything is highlighted. setTextToEditText
        // calls this again before highlighting the active field.
        resetEditFields();
        /*******************Entry field click listeners***********************/
        edtRespirationRate.setOnClickListener(listenerEditText);
        edtOxygenSaturation.setOnClickListener(listenerEditText);
        edtOxygenSaturation2.setOnClickListener(listenerEditText);
        edtTemprature.setOnClickListener(listenerEditText);
        edtSystolicBP.setOnClickListener(listenerEditText);
        edtHeartRate.setOnClickListener(listenerEditText);
        edtDiastolicBp.setOnClickListener(listenerEditText);
        edtBloodSugar.setOnClickListener(listenerEditText);
        edtUrineOutput.setOnClickListener(listenerEditText);
        edtNextReview.setOnClickListener(listenerEditText);
        edtWeight.setOnClickListener(listenerEditText);
        /*******************Entry field long-click listeners***********************/
        edtRespirationRate.setOnLongClickListener(listenerLongClickEditText);
        edtOxygenSaturation.setOnLongClickListener(listenerLongClickEditText);
        edtOxygenSaturation2.setOnLongClickListener(listenerLongClickEditText);
        edtTemprature.setOnLongClickListener(listenerLongClickEditText);
        edtSystolicBP.setOnLongClickListener(listenerLongClickEditText);
        edtHeartRate.setOnLongClickListener(listenerLongClickEditText);
        rdoWeightKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
        rdoWeightLBS.setOnCheckedChangeListener(listenerWeightUnitChanged);
        info.setOnClickListener(infoListener);

        // Html.fromHtml renders the bold tag inside the footer text.
        copright.setText(Html.fromHtml("<b>National Early Warning Score 2 (NEWS2)</b> © Royal College of Physicians 2017"));
        // These three views are swapped by showProgress and hideProgress: the spinner shows while
        // a request runs, and the content and bottom actions return when it ends.
        progressBar = rootView.findViewById(R.id.loadingProgressBar);
        rlViewBottomActions = rootView.findViewById(R.id.viewBottomActions);
        svContent = rootView.findViewById(R.id.svContent);
        // Fills the spinners from the local lookup tables and sets every timestamp to now. Seeding
        // the timestamps here means a save without any picker use still sends the current time for
        // each reading.
        loadConsciousnessSpinner();
        loadPainScoreSpinner();
        setInitialRecordTime();
        loadAirOrOxygenSpinner();
    }

    Button btnSave;
    ProgressBar progressBar;
    RelativeLayout rlViewBottomActions;
    ScrollView svContent;

    /**
     * BMI is weight in kilograms divided by the square of the height in metres, formatted to one
     * decimal place. Example: 70 kg at 1.75 m gives 70 / 3.0625 = 22.857..., shown as about 22.9.
     * Pound input is first converted with LBSToWeight. Any exception blanks the field.
     */
    private void calculateBMI() {
        try {
            // Without a height nothing is computed. The toast is shown and edtBMI keeps whatever
            // text it already had.
            if (currentResidentHeightMeter == 0.00) {
                Toast.makeText(getLifecycleActivity(), R.string.cannotcalculatebmi_noheight_onmustnutritional, Toast.LENGTH_SHORT).show();
                return;
            }
            String strWeight = CommonFunctions.getEditTextValue(edtWeight);

            // An empty weight clears BMI, so a stale value is not left showing after the weight is
            // removed.
            if ("".equals(strWeight)) {
                edtBMI.setText("");
                return;
            }
            double weightInKg = CommonFunctions.ParseDouble(strWeight);
            if (radioWeightUnit.getCheckedRadioButtonId() == R.id.rdoWeightLBS) {
                weightInKg = CommonFunctions.LBSToWeight(weightInKg);
            }
            String strBMI = CommonFunctions.formatDouble(weightInKg / (currentResidentHeightMeter * currentResidentHeightMeter), 1);
            edtBMI.setText(strBMI);
        } catch (Exception ex) {
            edtBMI.setText("");
        }

    }

    /**
     * Reads every field, validates that some data exists, and converts the text to numbers with
     * weight in kilograms. A timestamp is attached only to readings with a positive value. The
     * result is packed into a map and posted as request type 53, whose reply onResponse and
     * onParse handle.
     */
    private void callSaveWebservice() {

        String respiration = CommonFunctions.getEditTextValue(edtRespirationRate);
        String oxygenSaturation = CommonFunctions.getEditTextValue(edtOxygenSaturation);
        String strOxygenSaturation2 = CommonFunctions.getEditTextValue(edtOxygenSaturation2);
        String temprature = CommonFunctions.getEditTextValue(edtTemprature);
        String systolicBP = CommonFunctions.getEditTextValue(edtSystolicBP);
        String heartRate = CommonFunctions.getEditTextValue(edtHeartRate);


        String diastolicBP = CommonFunctions.getEditTextValue(edtDiastolicBp);
        String bloodSugar = CommonFunctions.getEditTextValue(edtBloodSugar);
        String urineOutput = CommonFunctions.getEditTextValue(edtUrineOutput);
        String weight = CommonFunctions.getEditTextValue(edtWeight);
        // BMI is parsed back from the displayed text, so the saved value is the one-decimal figure
        // that calculateBMI last wrote.
        double bmi = CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtBMI));
        String actionTaken = CommonFunctions.getEditTextValue(edtActionTaken);
        String airOrOxygen = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
        String consciousness = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
        String painScore = SpinnerTextValueData.getSelectedValue(spinPainScore, lstPainScore);

        // The flag becomes 1 only when Yes is checked; No, or nothing checked (id -1), leaves it
        // at 0.
        int checkedId = radioSupplimetalO2.getCheckedRadioButtonId();
        int supplimentalO2Flag = 0;
        if (checkedId != -1 && checkedId == R.id.radioYes) {
            supplimentalO2Flag = 1;
        }
        // The score and monitoring level are taken only in NEWS mode. In other modes both are sent
        // as 0, and newScoreDate below stays empty.
        int newsScore = 0;
        int monitorFreqLevel = 0;
        if (isNews) {
            newsScore = CommonFunctions.getEditTextIntValue(edtNEWScore);
            monitorFreqLevel = currentFrequencyLevel;
        }


        // Everything below runs only when validation passes; otherwise the info dialog has been
        // shown and nothing is sent.
        if (isValidDailyProgressEntry(temprature, heartRate, respiration, systolicBP, diastolicBP, bloodSugar, weight, oxygenSaturation, strOxygenSaturation2, urineOutput, newsScore, airOrOxygen)) {
            int intRespiration = CommonFunctions.getIntValue(respiration);
            int intOxygenSaturation = CommonFunctions.getIntValue(oxygenSaturation);
            int intOxygenSaturation2 = CommonFunctions.getIntValue(strOxygenSaturation2);
            double doubleTemprature = CommonFunctions.ParseDouble(temprature);
            double doubleWeight = CommonFunctions.ParseDouble(weight);
            // Weight is always sent in kilograms. Example: with pounds checked, 154 is converted
            // with LBSToWeight before it is stored.
            if (radioWeightUnit.getCheckedRadioButtonId() == R.id.rdoWeightLBS) {
                doubleWeight = CommonFunctions.LBSToWeight(doubleWeight);
            }
            int intSystolicBP = CommonFunctions.getIntValue(systolicBP);
            int intHeartRate = CommonFunctions.getIntValue(heartRate);
            int intDiastolicBP = CommonFunctions.getIntValue(diastolicBP);
            double doubleBloodSugar = CommonFunctions.ParseDouble(bloodSugar);
            int intUrineOutput = CommonFunctions.getIntValue(urineOutput);
            // These five dates are converted unconditionally, so consciousness, air-or-oxygen,
            // pain score, next review and the reading itself always carry a time, even when their
            // value is empty.
            String ConsciousnessDate = CommonUtils.converClienttoServer(selectedConsciousnessDateTime);
            String AirOrOxygenDate = CommonUtils.converClienttoServer(selectedAirOrOxygenDateTime);
            String PainScoreDate = CommonUtils.converClienttoServer(selectedPainScoreDateTime);
            String NextReviewDate = CommonUtils.converClienttoServer(selectedNextReviewDateTime);
            String readingDate = CommonUtils.converClienttoServer(selectedReadingDateTime);

            // A reading that parses to 0 or less is sent with an empty date. The same rule repeats
            // below for each numeric field; supplemental oxygen instead keys on the Yes flag.
            String respirationDate = "";
            if (intRespiration > 0)
                respirationDate = CommonUtils.converClienttoServer(selectedRespirationRateDateTime);
            String oxygenSaturationDate = "";
            if (intOxygenSaturation > 0)
                oxygenSaturationDate = CommonUtils.converClienttoServer(selectedOxygenSaturationDateTime);
            String oxygenSaturationDate2 = "";
            if (intOxygenSaturation2 > 0)
                oxygenSaturationDate2 = CommonUtils.converClienttoServer(selectedOxygenSaturationDateTime2);
            String supplimentalO2Date = "";
            if (supplimentalO2Flag == 1)
                supplimentalO2Date = CommonUtils.converClienttoServer(selectedSupplementalO2DateTime);
            String tempratureDate = "";
            if (doubleTemprature > 0)
                tempratureDate = CommonUtils.converClienttoServer(selectedTempratureDateTime);
            String weightDate = "";
            if (doubleWeight > 0)
                weightDate = CommonUtils.converClienttoServer(selectedWeightDateTime);
            String systolicBPDate = "";
            if (intSystolicBP > 0)
                systolicBPDate = CommonUtils.converClienttoServer(selectedSystolicBPDateTime);
            String heartRateDate = "";
            if (intHeartRate > 0)
                heartRateDate = CommonUtils.converClienttoServer(selectedHeartRateDateTime);
            String diastolicBPDate = "";
            if (intDiastolicBP > 0)
                diastolicBPDate = CommonUtils.converClienttoServer(selectedDiastolicBpDateTime);
            String bloodSugarDate = "";
            if (doubleBloodSugar > 0)
                bloodSugarDate = CommonUtils.converClienttoServer(selectedBloodSugarDateTime);
            String urineOutputDate = "";
            if (intUrineOutput > 0)
                urineOutputDate = CommonUtils.converClienttoServer(selectedUrineOutputDateTime);
            // bmiDate is filled only when BMI is positive, and it is reused below as both
            // HeightDate and BMIDate.
            String bmiDate = "";
            if (bmi > 0)
                bmiDate = CommonUtils.converClienttoServer(selectedBMIDateTime);
            // The total score has no picker of its own, so it is dated with the reading date, and
            // only when the total is positive.
            String newScoreDate = "";
            if (newsScore > 0)
                newScoreDate = readingDate;

            // The key strings, spelling included, are the field names in the request payload;
            // renaming one changes what is sent.
            RequestSaveVitalSignNews request = new RequestSaveVitalSignNews(getLifecycleActivity());
            HashMap<String, String> mapRequestData = new HashMap<String, String>();
            mapRequestData.put("PatientReferenceNo", patientReferenceNo);
            mapRequestData.put("ReadingDateTime", readingDate);

            mapRequestData.put("RespirationRate", CommonFunctions.intToString(intRespiration));
            mapRequestData.put("RespirationDate", respirationDate);
            mapRequestData.put("SupplimentalO2", CommonFunctions.intToString(supplimentalO2Flag));
            mapRequestData.put("SupplimentalO2Date", supplimentalO2Date);
            mapRequestData.put("OxygenSaturation", CommonFunctions.intToString(intOxygenSaturation));
            mapRequestData.put("OxygenSaturationDate", oxygenSaturationDate);
            mapRequestData.put("SupplimentalO2Scale2", CommonFunctions.intToString(intOxygenSaturation2));
            mapRequestData.put("SupplimentalO2Scale2Date", oxygenSaturationDate2);

            mapRequestData.put("Temperature", CommonFunctions.doubleToString(doubleTemprature));
            mapRequestData.put("TemperatureDate", tempratureDate);
            mapRequestData.put("SystolicBP", CommonFunctions.intToString(intSystolicBP));
            mapRequestData.put("SystolicBPDate", systolicBPDate);
            mapRequestData.put("HeartRate", CommonFunctions.intToString(intHeartRate));
            mapRequestData.put("HeartRateDate", heartRateDate);


            mapRequestData.put("DiastolicBP", CommonFunctions.intToString(intDiastolicBP));
            mapRequestData.put("DiastolicBPDate", diastolicBPDate);
            mapRequestData.put("BloodSugar", CommonFunctions.doubleToString(doubleBloodSugar));
            mapRequestData.put("BloodSugarDate", bloodSugarDate);
            mapRequestData.put("UrineOutPut", CommonFunctions.intToString(intUrineOutput));
            mapRequestData.put("UrineOutputDate", urineOutputDate);
            mapRequestData.put("Weight", CommonFunctions.doubleToString(doubleWeight));
            mapRequestData.put("WeightDate", weightDate);
            mapRequestData.put("PainScore", painScore);
            mapRequestData.put("PainScoreDate", PainScoreDate);

            mapRequestData.put("ConsciousLevel", consciousness);
            mapRequestData.put("ConsciousLevelDate", ConsciousnessDate);
            mapRequestData.put("AirOrOxygen", airOrOxygen);
            mapRequestData.put("AirOrOxygenDateTime", AirOrOxygenDate);

            // Action taken goes with an always-empty date, and next review uses its own Calendar,
            // which only the next-review picker changes.
            mapRequestData.put("ActionTaken", actionTaken);
            mapRequestData.put("ActionTakenDate", "");
            mapRequestData.put("NextReviewDate", NextReviewDate);

            mapRequestData.put("FinalNewScore", CommonFunctions.intToString(newsScore));
            mapRequestData.put("NEWSMonitoringFrequency", CommonFunctions.intToString(monitorFreqLevel));
            mapRequestData.put("FinalNewScoreDate", newScoreDate);
            // Height is the value from the loaded records, not an input on this form; it is 0 if
            // no load has completed.
            mapRequestData.put("Height", CommonFunctions.doubleToString(currentResidentHeightMeter));
            mapRequestData.put("HeightDate", bmiDate);
            mapRequestData.put("BMI", CommonFunctions.doubleToString(bmi));
            mapRequestData.put("BMIDate", bmiDate);


            request.setMapRequestData(mapRequestData);
            // The form stays hidden until onResponse or onError calls hideProgress.
            showProgress();
            // 53 is the request type that onResponse and onParse test for to recognise the save
            // reply.
            WebService.doSaveVitalSignNewsRecord(53, VitalSignsNEWS2Fragment.this, request, true);
        }
    }

    /**
     * Returns false, after showing a dialog, only when every string compared is empty and newScore
     * is 0. Consciousness, pain score and supplemental oxygen are not part of the check.
     * airOrOxygen counts as data whenever the spinner helper returns a non-empty value.
     */
    private boolean isValidDailyProgressEntry(String temp, String heartrate, String respi, String systolicbp, String diastolicbp, String bloodsugar, String weight, String o2, String o22, String urine,
                                              int newScore, String airOrOxygen) {
        if ("".equals(temp) && "".equals(heartrate) && "".equals(respi) && "".equals(systolicbp) && "".equals(diastolicbp) && "".equals(bloodsugar) && "".equals(weight) && "".equals(o2) && "".equals(o22)
                && "".equals(airOrOxygen) && "".equals(urine) && newScore == 0) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No data available. To save record, please enter values in any of the fields.", "VitalSignsSaveUpdateFragment", "OK");
            return false;
        } else
            return true;
    }

    /**
     * A non-forced call is skipped once listVitalSigns exists, and any call is skipped without a
     * patient reference. Otherwise the progress view is shown and request type 28 is sent for the
     * patient with the "All" argument, which onResponse also uses when caching.
     */
    void wsCallLoadData(boolean isForceCallWebService) {
        if (isForceCallWebService == false && listVitalSigns != null)
            return;

        if (patientReferenceNo == null || patientReferenceNo.equals(""))
            return;

        showProgress();
        WebService.doGetVitalSignsRecord(28, VitalSignsNEWS2Fragment.this, new RequestGetVitalSignRecord(getLifecycleActivity(), patientReferenceNo, 1, true), "All", isForceCallWebService);
    }

    /**
     * Shows only the spinner. Every request path calls this before the call and relies on a
     * callback to reverse it.
     */
    void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        rlViewBottomActions.setVisibility(View.GONE);
        svContent.setVisibility(View.GONE);
    }

    /**
     * Restores the form. It is also called at the start of every onResponse and onError, so a
     * reply with no SOAP body still brings the form back.
     */
    void hideProgress() {
        progressBar.setVisibility(View.GONE);
        rlViewBottomActions.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.VISIBLE);
    }

    /**
     * Graph requests carry a series name and a reference id; this fragment always passes 1 as the
     * id.
     */
    public interface OnVitalSignsNEWS2Listener {
        void OnGraphRequest(String type, int referenceID);
    }

    /**
     * Null until the first type-28 parse. onParse replaces it with the parsed list and fills in
     * missing per-field dates from ReadingDate; its first entry feeds updateLastReading.
     */
    ArrayList<VitalSignData> listVitalSigns;

    android.view.View.OnClickListener listnerSave = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            callSaveWebservice();
        }
    };

    TextView txtScoreRespirationRate, txtScoreOxygenSaturation, txtScoreTemprature, txtScoreSystolicBP, txtScoreHeartRate, txtScoreConsciousness;
    TextView txtDateRespirationRate, txtDateOxygenSaturation, txtDateTemprature, txtDateSystolicBP, txtDateHeartRate, txtDateConsciousness, txtDateNEWScore, txtDateMonitoringFrequency, txtDateDiastolicBp, txtDateBloodSugar, txtDatePainScore, txtDateUrineOutput, txtDateNextReview, txtDateWeight, txtDateReading, txtDateBMI;
    TextView txtDateAirOrOxygen, txtScoreOxygenSaturation2, txtScoreSupplementalO2, txtDateOxygenSaturation2, txtDateSupplementalO2, txtScoreAirOrOxygen;
    View layoutNewsScore, layoutMonitoringFrequency, layoutDialosticBP, layoutBloodSugar, layoutPainScore, layoutUrineOutput, layoutNextReview, layoutWeight, layoutBMI, layoutActionTaken;
    View layoutHLNewScore, layoutHLMonitoringFrequency, layoutHLDialosticBP, layoutHLBloodSugar, layoutHLPainScore, layoutHLUrineOutput, layoutHLWeight, layoutHLBMI, layoutHLActionTaken;
    ImageView imgDateRespirationRate, imgDateOxygenSaturation, imgDateTemprature, imgDateSystolicBP, imgDateHeartRate, imgDateConsciousness, imgDateNEWScore, imgDateMonitoringFrequency, imgDateDiastolicBp, imgDateBloodSugar, imgDatePainScore, imgDateUrineOutput, imgDateNextReview, imgDateWeight, imgDateReading, imgDateAirOrOxygen;
    ImageView imgGraphRespirationRate, imgGraphOxygenSaturation, imgGraphOxygenSaturation2, imgGraphSupplementalO2, imgGraphTemprature, imgGraphSystolicBP, imgGraphHeartRate, imgGraphConsciousness, imgGraphAirOrOxygen, imgGraphNEWScore, imgGraphDiastolicBp, imgGraphBloodSugar, imgGraphUrineOutput, imgGraphWeight, imgGraphMonitoringFrequency;
    ImageView imgDateOxygenSaturation2, imgDateSupplementalO2, imgInfoMonitoringFreq;
    ImageView imgGraphBMI, risk_info;

    TextView txtLastRespirationRate, txtLastWeight, txtLastBMI, txtLastOxygenSaturation, txtLastOxygenSaturation2, txtLastSupplementalO2, txtLastTemperature, txtLastSystolicBP, txtLastHeartRate, txtLastConciousness, txtLastAirOrOxygen, txtLastNewScore, txtLastDiastolicBP, txtLastBloodSugar, txtLastPainScore, txtLastUrineOutput;

    /**
     * Maps each icon id to the series name given to the host. imgGraphConsciousness is registered
     * but has no case here, so its click falls to default and does nothing.
     */
    android.view.View.OnClickListener listenerGraph = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgGraphRespirationRate:
                    mListener.OnGraphRequest("Respiration", 1);
                    break;
                case R.id.imgGraphOxygenSaturation:
                    mListener.OnGraphRequest("OxygenSaturation", 1);
                    break;
                case R.id.imgGraphOxygenSaturation2:
                    mListener.OnGraphRequest("SupplimentalO2Scale2", 1);
                    break;
                case R.id.imgGraphSupplementalO2:
                    mListener.OnGraphRequest("SupplimentalO2", 1);
                    break;
                case R.id.imgGraphTemprature:
                    mListener.OnGraphRequest("Temperature", 1);
                    break;
                case R.id.imgGraphSystolicBP:
                    mListener.OnGraphRequest("SystolicBP", 1);
                    break;
                case R.id.imgGraphHeartRate:
                    mListener.OnGraphRequest("HeartRate", 1);
                    break;
                case R.id.imgGraphAirOrOxygen:
                    mListener.OnGraphRequest("AirOrOxygen", 1);
                    break;
                case R.id.imgGraphNEWScore:
                    mListener.OnGraphRequest("Newscore", 1);
                    break;
                case R.id.imgGraphDiastolicBp:
                    mListener.OnGraphRequest("DiastolicBP", 1);
                    break;
                case R.id.imgGraphBloodSugar:
                    mListener.OnGraphRequest("BloodSugar", 1);
                    break;
                case R.id.imgGraphUrineOutput:
                    mListener.OnGraphRequest("UrineOutput", 1);
                    break;
                case R.id.imgGraphWeight:
                    mListener.OnGraphRequest("Weight", 1);
                    break;
                case R.id.imgGraphBMI:
                    mListener.OnGraphRequest("BMI", 1);
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * Builds the escalation text for the current level, the same text calculateResponseMsg
     * produces, and shows it under the matching monitoringFreq title. currentFrequencyLevel stays
     * within 0..4, so the array index is always in range.
     */
    android.view.View.OnClickListener listenerInfoMonitoringFeq = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            response = "";
            if (currentFrequencyLevel == 0) {
                response = "● Continue routine NEWS monitoring";
            } else if (currentFrequencyLevel == 1) {
                response = "● Inform registered nurse who must assess the patient <br>● Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
            } else if (currentFrequencyLevel == 2) {
                response = "● Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary";
            } else if (currentFrequencyLevel == 3) {
                response = "● Registered nurse to immediately inform the medical team caring for the patient <br>● Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients <br>● Provide clinical care in an environment with monitoring facilities";
            } else if (currentFrequencyLevel == 4) {
                response = "● Registered nurse to immediately inform the medical team caring for the patient – this should be at least at specialist registrar level <br>● Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills  <br>● Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU <br>● Clinical care in an environment with monitoring facilities";
            }
            showInfoMessageDialog("NEWS 2 Info", monitoringFreq[currentFrequencyLevel], response);
        }
    };

    /**
     * Shows the risk table layout in an AlertDialog with a custom inflated header; OK only
     * dismisses it.
     */
    android.view.View.OnClickListener listenerRisk = new android.view.View.OnClickListener() {
        public void onClick(View v) {

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getLifecycleActivity());
            mBuilder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_news2_risk, null));
            mBuilder.setView(R.layout.risk_info);
            mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mBuilder.show();


        }
    };

    /**
     * A plain dialog explaining where the last-reading interval shown in lastReading is
     * configured.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getLifecycleActivity());
            mBuilder.setTitle("Last Reading Duration");
            mBuilder.setMessage("This value can be set up from Cura Web");
            mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mBuilder.show();
        }
    };
    TextView copright;
    /**
     * Event ids given to the pickers and matched in setDateInfo with equalsIgnoreCase. Each id
     * must be distinct, or one picker's result would update another reading's time.
     */
    public static final String ACTIION_EVENT_DATE_RESPIRATION_RATE = "ACTIION_EVENT_DATE_RESPIRATION_RATE";
    public static final String ACTIION_EVENT_DATE_OXYGEN_SATURATION = "ACTIION_EVENT_DATE_OXYGEN_SATURATION";
    public static final String ACTIION_EVENT_DATE_OXYGEN_SATURATION2 = "ACTIION_EVENT_DATE_OXYGEN_SATURATION2";
    public static final String ACTIION_EVENT_DATE_SUPPLEMENTAL_O2 = "ACTIION_EVENT_DATE_SUPPLEMENTAL_O2";
    public static final String ACTIION_EVENT_DATE_TEMPRATURE = "ACTIION_EVENT_DATE_TEMPRATURE";
    public static final String ACTIION_EVENT_DATE_WEIGHT = "ACTIION_EVENT_DATE_WEIGHT";
    public static final String ACTIION_EVENT_DATE_SYSTOLIC_BP = "ACTIION_EVENT_DATE_SYSTOLIC_BP";
    public static final String ACTIION_EVENT_DATE_HEART_RATE = "ACTIION_EVENT_DATE_HEART_RATE";
    public static final String ACTIION_EVENT_DATE_CONSCIOUSNESS = "ACTIION_EVENT_DATE_CONSCIOUSNESS";
    public static final String ACTIION_EVENT_DATE_AIR_OR_OXYGEN = "ACTIION_EVENT_DATE_AIR_OR_OXYGEN";
    public static final String ACTIION_EVENT_DATE_READING = "ACTIION_EVENT_DATE_READING";
    public static final String ACTIION_EVENT_DATE_NEWSCORE = "ACTIION_EVENT_DATE_NEWSCORE";
    public static final String ACTIION_EVENT_DATE_MONITORING_FREQUENCY = "ACTIION_EVENT_DATE_MONITORING_FREQUENCY";
    public static final String ACTIION_EVENT_DATE_NEXT_REVIEW = "ACTIION_EVENT_DATE_NEXT_REVIEW";

    public static final String ACTIION_EVENT_DATE_DIASTOLIC_BP = "ACTIION_EVENT_DATE_DIASTOLIC_BP";
    public static final String ACTIION_EVENT_DATE_BLODD_SUGAR = "ACTIION_EVENT_DATE_BLODD_SUGAR";
    public static final String ACTIION_EVENT_DATE_PAIN_SCORE = "ACTIION_EVENT_DATE_PAIN_SCORE";
    public static final String ACTIION_EVENT_DATE_URINE_OUTPUT = "ACTIION_EVENT_DATE_URINE_OUTPUT";
    public static final String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS = "action_save_daily_progerss_record_success";
    public static final String ACTIION_EVENT_EDT_NEXT_REVIEW = "ACTIION_EVENT_EDT_NEXT_REVIEW";
    /**
     * One Calendar per reading, created fresh in setInitialRecordTime. setDateInfo either replaces
     * one with the picked Calendar or, for the reading date, copies the year, month and day into
     * each of them. Save converts them with converClienttoServer.
     */
    Calendar selectedRespirationRateDateTime, selectedOxygenSaturationDateTime, selectedOxygenSaturationDateTime2, selectedSupplementalO2DateTime, selectedTempratureDateTime, selectedWeightDateTime, selectedSystolicBPDateTime, selectedHeartRateDateTime, selectedConsciousnessDateTime, selectedNEWScoreDateTime, selectedMonitoringFrequencyDateTime, selectedDiastolicBpDateTime, selectedBloodSugarDateTime, selectedPainScoreDateTime, selectedUrineOutputDateTime, selectedNextReviewDateTime, selectedReadingDateTime;
    Calendar selectedAirOrOxygenDateTime,selectedBMIDateTime;
    /**
     * Each list starts with a "Select" entry whose value is "0", followed by lookup rows whose
     * value is the MasterLookup ID as text.
     */
    Spinner spinConsciousnessLevels, spinAirOrOxygen, spinPainScore;
    ArrayList<SpinnerTextValueData> lstConscious, lstAirOrOxygen, lstPainScore;
    Calendar selectedEventNextReviewDate;
    ArrayList<MasterLookup> lstMLConsciousLevel, lstAirOrOxygenLevel, lstMLPainScore;


    /**
     * Both radio buttons share this listener, and only the button that just became checked
     * converts, so one switch converts once. Empty or zero weight is left alone. The converted
     * value is written back with one decimal, which in turn fires calculateBMI through the group
     * listener.
     */
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            float weight = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtWeight));
            if (CommonFunctions.isEditorNullOrEmpty(edtWeight) || weight == 0.0f) {
                return;
            }

            if (buttonView == rdoWeightKg && rdoWeightKg.isChecked()) {
                weight = CommonFunctions.LBToKG(weight);
                edtWeight.setText(CommonFunctions.formatDouble(weight, 1));
            } else if (buttonView == rdoWeightLBS && rdoWeightLBS.isChecked()) {
                weight = CommonFunctions.KGToLB(weight);
                edtWeight.setText(CommonFunctions.formatDouble(weight, 1));
            }

        }
    };

    /**
     * Sets every reading to now with new Calendar objects, so no Calendar is shared with an
     * earlier form. The reading label shows a date, next review a date and time, and the others a
     * time only.
     */
    private void setInitialRecordTime() {
        selectedReadingDateTime = Calendar.getInstance();
        selectedRespirationRateDateTime = Calendar.getInstance();
        selectedOxygenSaturationDateTime = Calendar.getInstance();
        selectedOxygenSaturationDateTime2 = Calendar.getInstance();
        selectedSupplementalO2DateTime = Calendar.getInstance();
        selectedTempratureDateTime = Calendar.getInstance();
        selectedWeightDateTime = Calendar.getInstance();
        selectedSystolicBPDateTime = Calendar.getInstance();
        selectedHeartRateDateTime = Calendar.getInstance();
        selectedConsciousnessDateTime = Calendar.getInstance();
        selectedNEWScoreDateTime = Calendar.getInstance();
        selectedMonitoringFrequencyDateTime = Calendar.getInstance();
        selectedDiastolicBpDateTime = Calendar.getInstance();
        selectedBloodSugarDateTime = Calendar.getInstance();
        selectedPainScoreDateTime = Calendar.getInstance();
        selectedUrineOutputDateTime = Calendar.getInstance();
        selectedNextReviewDateTime = Calendar.getInstance();
        selectedAirOrOxygenDateTime = Calendar.getInstance();
        selectedEventNextReviewDate = Calendar.getInstance();
        selectedBMIDateTime = Calendar.getInstance();

        txtDateReading.setText(CommonUtils.getFormattedDate(selectedReadingDateTime, CommonFunctions.getUserDateFormat()));
        txtDateBMI.setText(CommonUtils.getFormattedDate(selectedBMIDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedRespirationRateDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateOxygenSaturation2.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime2, CommonFunctions.getUserTimeFormat()));
        txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedSupplementalO2DateTime, CommonFunctions.getUserTimeFormat()));
        txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedTempratureDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateWeight.setText(CommonUtils.getFormattedDate(selectedWeightDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedHeartRateDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedConsciousnessDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateAirOrOxygen.setText(CommonUtils.getFormattedDate(selectedAirOrOxygenDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedNEWScoreDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedMonitoringFrequencyDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDiastolicBpDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedBloodSugarDateTime, CommonFunctions.getUserTimeFormat()));
        txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedPainScoreDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedUrineOutputDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));


    }

    /**
     * Prepends "Select" with value "0", then adds each consciousness lookup row as name and ID.
     * The adapter is set before the listener, and selection callbacks go through
     * listenerConsciousness to setIndividualScore.
     */
    private void loadConsciousnessSpinner() {
        lstMLConsciousLevel = dbMasterLoopUp.getMedicineMasterLookUp("CONSSCIUSLEVEL");
        lstConscious = new ArrayList<>();
        SpinnerTextValueData item = new SpinnerTextValueData("Select", "0");
        lstConscious.add(item);
        for (MasterLookup consciouslist : lstMLConsciousLevel) {
            SpinnerTextValueData consciousItem = new SpinnerTextValueData();
            consciousItem.text = consciouslist.getMasterLookupName();
            consciousItem.value = CommonFunctions.convertToString(consciouslist.getMasterLookupID());
            lstConscious.add(consciousItem);
        }
        SpinnerSimpleTextAdapter adapterConscious = new SpinnerSimpleTextAdapter(getLifecycleActivity(), lstConscious, true);
        spinConsciousnessLevels.setAdapter(adapterConscious);
        spinConsciousnessLevels.setOnItemSelectedListener(listenerConsciousness);


    }

    /**
     * Built the same way as the consciousness spinner. Its listener scores air-or-oxygen and may
     * rescore the scale-2 saturation slot.
     */
    private void loadAirOrOxygenSpinner() {
        lstAirOrOxygenLevel = dbMasterLoopUp.getMedicineMasterLookUp("AIROROXYGEN");
        lstAirOrOxygen = new ArrayList<>();
        SpinnerTextValueData item = new SpinnerTextValueData("Select", "0");
        lstAirOrOxygen.add(item);
        for (MasterLookup airOrOxygen : lstAirOrOxygenLevel) {
            SpinnerTextValueData conItem = new SpinnerTextValueData();
            conItem.text = airOrOxygen.getMasterLookupName();
            conItem.value = CommonFunctions.convertToString(airOrOxygen.getMasterLookupID());
            lstAirOrOxygen.add(conItem);
        }
        SpinnerSimpleTextAdapter adapterAirOrOxygen = new SpinnerSimpleTextAdapter(getLifecycleActivity(), lstAirOrOxygen, true);
        spinAirOrOxygen.setAdapter(adapterAirOrOxygen);
        spinAirOrOxygen.setOnItemSelectedListener(listenerAirOrOxygen);


    }

    /**
     * Each row is shown as "code - name". No selection listener is set, so pain score is saved but
     * never scored.
     */
    private void loadPainScoreSpinner() {
        lstMLPainScore = dbMasterLoopUp.getMedicineMasterLookUp("BM_PAINSCORE");
        lstPainScore = new ArrayList<>();
        SpinnerTextValueData item = new SpinnerTextValueData("Select", "0");
        lstPainScore.add(item);
        for (MasterLookup painScore : lstMLPainScore) {
            SpinnerTextValueData conItem = new SpinnerTextValueData();
            conItem.text = CommonFunctions.convertToString(painScore.getMasterLookupCode()) + " - " + CommonFunctions.convertToString(painScore.getMasterLookupName());
            conItem.value = CommonFunctions.convertToString(painScore.getMasterLookupID());
            lstPainScore.add(conItem);
        }
        SpinnerSimpleTextAdapter adapterRequestedCount = new SpinnerSimpleTextAdapter(getLifecycleActivity(), lstPainScore, true);
        spinPainScore.setAdapter(adapterRequestedCount);


    }

    /**
     * Offers a clear menu only when the field has text. It returns false, so the long click is not
     * consumed. Clearing empties the field, puts its score slot back to not scored and its score
     * cell back to 0, and recomputes the total.
     */
    EditText.OnLongClickListener listenerLongClickEditText = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The view is kept so the popup's callback, which runs later, knows which field to
            // clear.
            currentSelectedEditText = (EditText) view;
            if (currentSelectedEditText.getText().toString().trim().length() > 0) {
                PopupMenu popup = new PopupMenu(getLifecycleActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_clear, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                currentSelectedEditText.setText("");
                                // Heart rate is the default target, so a long-clicked edtHeartRate
                                // matches none of the branches below and still clears the right
                                // slot.
                                TextView txtScore = txtScoreHeartRate;
                                int slot = INDEX_HEART_RATE;
                                if (currentSelectedEditText == edtRespirationRate) {
                                    txtScore = txtScoreRespirationRate;
                                    slot = INDEX_RESPIRATION_RATE;
                                } else if (currentSelectedEditText == edtOxygenSaturation) {
                                    txtScore = txtScoreOxygenSaturation;
                                    slot = INDEX_OXYGEN_SATURATION;
                                } else if (currentSelectedEditText == edtOxygenSaturation2) {
                                    txtScore = txtScoreOxygenSaturation2;
                                    slot = INDEX_OXYGEN_SATURATION2;
                                } else if (currentSelectedEditText == edtTemprature) {
                                    txtScore = txtScoreTemprature;
                                    slot = INDEX_TEMPRATURE;
                                } else if (currentSelectedEditText == edtSystolicBP) {
                                    txtScore = txtScoreSystolicBP;
                                    slot = INDEX_SYSTOLIC_BP;
                                }
                                // Marking the slot -1 removes it from the sum. Example: clearing a
                                // respiration score of 3 lowers the total by 3 and may end the
                                // any-three rule in calculateTotalNEWScore.
                                newsScoreBoard[slot] = -1;
                                txtScore.setText("0");
                                txtScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
                                calculateTotalNEWScore();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
            // Returning false leaves the long click unconsumed, so the view's default long-click
            // handling still runs after the popup is shown.
            return false;
        }
    };

    /**
     * Gives every reading and result field the normal outline. It is called before a field is
     * highlighted, so at most one field looks focused.
     */
    public void resetEditFields() {
        edtRespirationRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtOxygenSaturation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtOxygenSaturation2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtTemprature.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtSystolicBP.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtHeartRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtDiastolicBp.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtBloodSugar.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtUrineOutput.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

        edtNextReview.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtWeight.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtBMI.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtNEWScore.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtClinicalRisk.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtMonitoringFrequency.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
    }

    /**
     * Restores the blank form and resets score state, but keeps the loaded last readings and
     * listVitalSigns. Reloading the spinners returns them to "Select".
     */
    public void clearFields() {
        resetEditFields();
        setInitialRecordTime();

        // Every slot gets 0 rather than -1; both add nothing to the sum and neither equals 3, so
        // the level logic treats them alike.
        for (int i = 0; i < newsScoreBoard.length; i++) {
            newsScoreBoard[i] = 0;
        }
        edtActionTaken.setText("");
        edtRespirationRate.setText("");
        edtWeight.setText("");
        edtOxygenSaturation.setText("");
        edtOxygenSaturation2.setText("");

        // Checking No fires listenerSupplimentalO2 when the checked button changes, which runs a
        // full rescore. The explicit writes that follow then overwrite the total, risk and
        // frequency texts.
        rdoSupplimetalO2No.setChecked(true);
        edtTemprature.setText("");
        edtSystolicBP.setText("");
        edtHeartRate.setText("");
        loadConsciousnessSpinner();
        loadAirOrOxygenSpinner();

        edtMonitoringFrequency.setText("");
        edtNEWScore.setText("");
        edtClinicalRisk.setText("");

        edtDiastolicBp.setText("");
        edtBloodSugar.setText("");
        loadPainScoreSpinner();
        edtUrineOutput.setText("");
        edtNextReview.setText("");
        edtBMI.setText("");
        totalNEWScore = 0;
        currentFrequencyLevel = 0;
        edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
        edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
        edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreRespirationRate.setText("0");
        txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreOxygenSaturation.setText("0");
        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreOxygenSaturation2.setText("0");
        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreSupplementalO2.setText("0");
        txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreTemprature.setText("0");
        txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreSystolicBP.setText("0");
        txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreHeartRate.setText("0");
        txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreConsciousness.setText("0");
        txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreAirOrOxygen.setText("0");
        txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
    }

    /**
     * Opens a number picker seeded with the field's text, or with a default when the field is
     * empty. The tag string, the minimum, the maximum and the decimal flag differ per field.
     * Example: an empty temperature starts at 36.5, ranges 30 to 45 and allows decimals. The
     * chosen value comes back through setTextToEditText.
     */
    android.view.View.OnClickListener listenerEditText = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            currentSelectedEditText = (EditText) v;
            String selectedValue = currentSelectedEditText.getText().toString().trim();
            switch (v.getId()) {
                case com.garvotia.hopes.cura.staging.R.id.edtRespirationRate:
                    selectedValue = selectedValue.length() == 0 ? "16" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(10), "Respiration Rate Reading", selectedValue, 0, 50, false);
                    break;
                case R.id.edtOxygenSaturation:
                    selectedValue = selectedValue.length() == 0 ? "96" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(11), "Oxygen Saturation Reading", selectedValue, 0, 100, false);
                    break;
                case R.id.edtOxygenSaturation2:
                    selectedValue = selectedValue.length() == 0 ? "97" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(110), "Oxygen Saturation (Scale 2) Reading", selectedValue, 0, 100, false);
                    break;
                case R.id.edtTemprature:
                    selectedValue = selectedValue.length() == 0 ? "36.5" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(12), "Temprature Reading", selectedValue, 30, 45, true);
                    break;
                case R.id.edtSystolicBP:
                    selectedValue = selectedValue.length() == 0 ? "120" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(13), "Systolic BP Reading", selectedValue, 50, 230, false);
                    break;
                case R.id.edtHeartRate:
                    selectedValue = selectedValue.length() == 0 ? "72" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(14), "Heart Rate Reading", selectedValue, 30, 180, false);
                    break;
                case R.id.edtDiastolicBp:
                    selectedValue = selectedValue.length() == 0 ? "80" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(15), "Diastolic BP Reading", selectedValue, 10, 140, false);
                    break;
                case R.id.edtBloodSugar:
                    selectedValue = selectedValue.length() == 0 ? "6" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(16), "Blood Sugar Reading", selectedValue, 3, 25, true);
                    break;
                case R.id.edtUrineOutput:
                    selectedValue = selectedValue.length() == 0 ? "40" : selectedValue;
                    AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(17), "Urine Output Reading", selectedValue, 10, 100, false);
                    break;
                // The weight picker's default and range follow the unit: pounds start at 120
                // within 66 to 375, kilograms at 54 within 30 to 170. Both use the same tag and
                // allow decimals.
                case R.id.edtWeight:
                    if (rdoWeightLBS.isChecked()) {
                        selectedValue = selectedValue.length() == 0 ? "120" : selectedValue;
                        AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(19), "Weight Reading", selectedValue, 66, 375, true);
                    } else {
                        selectedValue = selectedValue.length() == 0 ? "54" : selectedValue;
                        AppUtils.showNumberPickerDialog(getLifecycleActivity().getSupportFragmentManager(), Integer.toString(19), "Weight Reading", selectedValue, 30, 170, true);
                    }

                    break;
                default:
                    break;
            }
            // Sets the window's soft-input mode to always hidden, so the keyboard stays closed
            // while the number picker is used.
            getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    };

    /**
     * Looks up the selected ID and passes that lookup row's code to setIndividualScore. When no
     * row matches, "N/A" is passed instead, which scores 0.
     */
    AdapterView.OnItemSelectedListener listenerConsciousness = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A selection callback can come before the list is built; without this guard
            // getSelectedValue would get a null list.
            if (lstConscious == null)
                return;

            String strUniqueID = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", strUniqueID);


            if (masterLookup != null) {
                String score = CommonFunctions.convertToString(masterLookup.getMasterLookupCode());
                setIndividualScore(R.id.spinConsciousness, score);
            } else {
                setIndividualScore(R.id.spinConsciousness, "N/A");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Passes the air-or-oxygen lookup code, or "N/A" when nothing matches. setIndividualScore then
     * scores this slot and may rescore the scale-2 saturation slot as well.
     */
    AdapterView.OnItemSelectedListener listenerAirOrOxygen = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (lstAirOrOxygen == null)
                return;

            String strUniqueID = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", strUniqueID);


            if (masterLookup != null) {
                String score = CommonFunctions.convertToString(masterLookup.getMasterLookupCode());
                setIndividualScore(R.id.spinAirOrOxygen, score);
            } else {
                setIndividualScore(R.id.spinAirOrOxygen, "N/A");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * The checked id goes as text and is parsed back in setIndividualScore. A cleared group
     * reports -1, which scores 0 without changing the score cell.
     */
    RadioGroup.OnCheckedChangeListener listenerSupplimentalO2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setIndividualScore(radioSupplimetalO2.getId(), Integer.toString(checkedId));
        }
    };

    /**
     * Sums the non-negative slots, then picks the level. Any slot at 3 with a total under 5 gives
     * LOW-MEDIUM, level 2. A 3 with a total of 5 or 6 gives MEDIUM, level 3. Otherwise 1 to 4 is
     * LOW, level 1; 5 to 6 is MEDIUM, level 3; 7 or more is HIGH, level 4; and 0 is LOW, level 0.
     * Example: respiration 26 alone scores 3, giving level 2.
     */
    private void calculateTotalNEWScore() {
        totalNEWScore = 0;
        for (int i = 0; i < newsScoreBoard.length; i++) {
            if (newsScoreBoard[i] >= 0)
                totalNEWScore = totalNEWScore + newsScoreBoard[i];
        }
        calculateResponseMsg();
        if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 5) {
            edtNEWScore.setText(Integer.toString(totalNEWScore));
            edtClinicalRisk.setText(CLINICAL_RISK_LOW_MEDIUM);
            currentFrequencyLevel = 2;
            edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
            edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
            edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        } else {
            edtNEWScore.setText(Integer.toString(totalNEWScore));
            // Example: heart rate 120 (2), temperature 39.5 (2) and supplemental oxygen Yes (2)
            // total 6 with no slot at 3, so the 5-to-6 branch gives MEDIUM and level 3.
            if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 7) {
                currentFrequencyLevel = 3;
                edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                edtClinicalRisk.setText(CLINICAL_RISK_MEDIUM);
                edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
            } else if (totalNEWScore >= 1 && totalNEWScore <= 4) {
                currentFrequencyLevel = 1;
                edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                edtClinicalRisk.setText(CLINICAL_RISK_LOW);
                edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
            } else if (totalNEWScore >= 5 && totalNEWScore < 7) {
                currentFrequencyLevel = 3;
                edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                edtClinicalRisk.setText(CLINICAL_RISK_MEDIUM);
                edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
            } else if (totalNEWScore >= 7) {
                currentFrequencyLevel = 4;
                edtMonitoringFrequency.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                edtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                edtClinicalRisk.setText(CLINICAL_RISK_HIGH);
                edtClinicalRisk.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
            } else {
                currentFrequencyLevel = 0;
                edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
                edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
                edtClinicalRisk.setText(CLINICAL_RISK_LOW);
                edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);
            }
        }
        // Every branch above sets a level from 0 to 4, so the index is always in range.
        edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);
    }

    /**
     * Fills response from currentFrequencyLevel, separating bullets with "<br>". onParse calls it
     * just before building the save dialog, so the dialog text matches the level at that moment.
     */
    void calculateResponseMsg() {
        response = "";
        if (currentFrequencyLevel == 0) {
            response = "● Continue routine NEWS monitoring";
        } else if (currentFrequencyLevel == 1) {
            response = "● Inform registered nurse who must assess the patient <br>● Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
        } else if (currentFrequencyLevel == 2) {
            response = "● Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary";
        } else if (currentFrequencyLevel == 3) {
            response = "● Registered nurse to immediately inform the medical team caring for the patient <br>● Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients <br>● Provide clinical care in an environment with monitoring facilities";
        } else if (currentFrequencyLevel == 4) {
            response = "● Registered nurse to immediately inform the medical team caring for the patient – this should be at least at specialist registrar level <br>● Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills  <br>● Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU <br>● Clinical care in an environment with monitoring facilities";
        }
    }

    /**
     * True as soon as any slot holds 3. Slots at -1 or 0 never match.
     */
    private boolean isMaximumScoreReachedForIndividualScoring() {
        for (int i = 0; i < newsScoreBoard.length; i++) {
            if (newsScoreBoard[i] == 3) {
                return true;
            }
        }
        return false;
    }

    // Scores a single reading on the NEWS2 scale and updates its score cell and the total.
    private void setIndividualScore(int viewID, String selectedItem) {
        // Any parse failure is caught at the bottom and printed. The slot keeps its old score and
        // calculateTotalNEWScore is not called, so a non-numeric value changes nothing.
        int ewsScore = -1;
        try {

            switch (viewID) {
                // Respiration bands: 12 to 20 scores 0, 9 to 11 scores 1, 21 to 24 scores 2, and 8
                // or less or 25 or more scores 3. Every integer falls in one band. Example: 22
                // scores 2.
                case com.garvotia.hopes.cura.staging.R.id.edtRespirationRate:
                    int iRespiratoryRate = Integer.parseInt(selectedItem);
                    ewsScore = -1;
                    if (iRespiratoryRate >= 12 && iRespiratoryRate <= 20) {
                        ewsScore = 0;
                        txtScoreRespirationRate.setText("" + ewsScore);
                        txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else if (iRespiratoryRate >= 9 && iRespiratoryRate <= 11) {
                        ewsScore = 1;
                        txtScoreRespirationRate.setText("" + ewsScore);
                        txtScoreRespirationRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    } else if (iRespiratoryRate >= 21 && iRespiratoryRate <= 24) {
                        ewsScore = 2;
                        txtScoreRespirationRate.setText("" + ewsScore);
                        txtScoreRespirationRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    } else if (iRespiratoryRate >= 25 || iRespiratoryRate <= 8) {
                        ewsScore = 3;
                        txtScoreRespirationRate.setText("" + ewsScore);
                        txtScoreRespirationRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    // Parsing the concatenated text gives back the same int, so the slot simply
                    // receives ewsScore.
                    newsScoreBoard[INDEX_RESPIRATION_RATE] = Integer.parseInt("" + ewsScore);
                    break;
                // Scale 1 saturation: 96 or more scores 0, 94 to 95 scores 1, 92 to 93 scores 2,
                // and 91 or less scores 3. Example: 93 scores 2.
                case R.id.edtOxygenSaturation:
                    int iOxygenStaturation = Integer.parseInt(selectedItem);
                    ewsScore = -1;
                    if (iOxygenStaturation >= 96) {
                        ewsScore = 0;
                        txtScoreOxygenSaturation.setText("" + ewsScore);
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);

                    } else if (iOxygenStaturation >= 94 && iOxygenStaturation <= 95) {
                        ewsScore = 1;
                        txtScoreOxygenSaturation.setText("" + ewsScore);
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);

                    } else if (iOxygenStaturation >= 92 && iOxygenStaturation <= 93) {
                        ewsScore = 2;
                        txtScoreOxygenSaturation.setText("" + ewsScore);
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);

                    } else if (iOxygenStaturation <= 91) {
                        ewsScore = 3;
                        txtScoreOxygenSaturation.setText("" + ewsScore);
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);

                    }
                    newsScoreBoard[INDEX_OXYGEN_SATURATION] = Integer.parseInt("" + ewsScore);
                    break;
                // Scale 2 reads the current air-or-oxygen choice through its lookup code. At 93 or
                // more it scores 3, 2 or 1 on oxygen for 97+, 95 to 96 and 93 to 94, and 0
                // otherwise. From 88 to 92 it scores 0, 86 to 87 scores 1, 84 to 85 scores 2, and
                // 83 or less scores 3, whatever the choice. Example: 96 on oxygen scores 2.
                case R.id.edtOxygenSaturation2:
                    int iOxygenStaturation2 = Integer.parseInt(selectedItem);
                    String strAirOrOxygen = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);

                    MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", strAirOrOxygen);
                    ewsScore = -1;
                    boolean isAir = false;
                    boolean isOxygen = false;
                    if (masterLookup != null) {
                        String score = CommonFunctions.convertToString(masterLookup.getMasterLookupCode());
                        if ("AIR".equalsIgnoreCase(score)) {
                            isAir = true;
                        } else if ("OXYGEN".equalsIgnoreCase(score)) {
                            isOxygen = true;
                        }
                    }
                    if (iOxygenStaturation2 >= 97) {
                        if (isOxygen == false) {
                            ewsScore = 0;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        } else {
                            ewsScore = 3;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                        }

                    } else if (iOxygenStaturation2 >= 95 && iOxygenStaturation2 <= 96) {
                        if (isOxygen == false) {
                            ewsScore = 0;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        } else {
                            ewsScore = 2;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                        }
                    } else if (iOxygenStaturation2 >= 93 && iOxygenStaturation2 <= 94) {

                        if (isOxygen == true) {
                            ewsScore = 1;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                        } else {
                            ewsScore = 0;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        }

                    } else if (iOxygenStaturation2 >= 93) {
                        if (isAir == true) {
                            ewsScore = 0;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        } else {
                            ewsScore = 0;
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        }

                    } else if (iOxygenStaturation2 >= 88 && iOxygenStaturation2 <= 92) {
                        ewsScore = 0;
                        txtScoreOxygenSaturation2.setText("" + ewsScore);
                        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);

                    } else if (iOxygenStaturation2 >= 86 && iOxygenStaturation2 <= 87) {
                        ewsScore = 1;
                        txtScoreOxygenSaturation2.setText("" + ewsScore);
                        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);

                    } else if (iOxygenStaturation2 >= 84 && iOxygenStaturation2 <= 85) {
                        ewsScore = 2;
                        txtScoreOxygenSaturation2.setText("" + ewsScore);
                        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);

                    } else if (iOxygenStaturation2 <= 83) {
                        ewsScore = 3;
                        txtScoreOxygenSaturation2.setText("" + ewsScore);
                        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);

                    }
                    newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + ewsScore);

                    break;
                // Here selectedItem is the lookup code or "N/A". Oxygen scores 2; any other choice
                // scores 0. The scale-2 slot is rescored only when its field holds 93 or more,
                // with the oxygen rule giving 3, 2 or 1. Example: at 95, switching Air to Oxygen
                // adds 2 here and 2 on scale 2, so the total rises by 4.
                case R.id.spinAirOrOxygen:

                    int __oxygenStaturation2 = -1;
                    // Reads the scale-2 text directly. A blank field gives -1, which matches no
                    // band below, so the scale-2 slot is left unchanged.
                    if (!Strings.isEmptyOrWhitespace(edtOxygenSaturation2.getText().toString())) {
                        __oxygenStaturation2 = Integer.parseInt(edtOxygenSaturation2.getText().toString());
                    }
                    ewsScore = -1;
                    if ("AIR".equalsIgnoreCase(selectedItem)) {
                        ewsScore = 0;
                        txtScoreAirOrOxygen.setText("" + ewsScore);
                        txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        if (__oxygenStaturation2 >= 97) {
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + ewsScore);
                        } else if (__oxygenStaturation2 >= 95 && __oxygenStaturation2 <= 96) {
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + ewsScore);
                        } else if (__oxygenStaturation2 >= 93 && __oxygenStaturation2 <= 94) {
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + ewsScore);
                        }

                    } else if ("OXYGEN".equalsIgnoreCase(selectedItem)) {
                        ewsScore = 2;
                        txtScoreAirOrOxygen.setText("" + ewsScore);
                        txtScoreAirOrOxygen.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                        if (__oxygenStaturation2 >= 97) {
                            txtScoreOxygenSaturation2.setText("" + 3);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + 3);
                        } else if (__oxygenStaturation2 >= 95 && __oxygenStaturation2 <= 96) {
                            txtScoreOxygenSaturation2.setText("" + 2);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + 2);
                        } else if (__oxygenStaturation2 >= 93 && __oxygenStaturation2 <= 94) {
                            txtScoreOxygenSaturation2.setText("" + 1);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + 1);
                        }
                    } else if ("DEVICE".equalsIgnoreCase(selectedItem)) {
                        ewsScore = 0;
                        txtScoreAirOrOxygen.setText("" + ewsScore);
                        txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        if (__oxygenStaturation2 >= 97) {
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + ewsScore);
                        } else if (__oxygenStaturation2 >= 95 && __oxygenStaturation2 <= 96) {
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + ewsScore);
                        } else if (__oxygenStaturation2 >= 93 && __oxygenStaturation2 <= 94) {
                            txtScoreOxygenSaturation2.setText("" + ewsScore);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + ewsScore);
                        }
                    } else {
                        ewsScore = 0;
                        txtScoreAirOrOxygen.setText("" + ewsScore);
                        txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
                        if (__oxygenStaturation2 >= 97) {
                            txtScoreOxygenSaturation2.setText("" + 0);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + 0);
                        } else if (__oxygenStaturation2 >= 95 && __oxygenStaturation2 <= 96) {
                            txtScoreOxygenSaturation2.setText("" + 0);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + 0);
                        } else if (__oxygenStaturation2 >= 93 && __oxygenStaturation2 <= 94) {
                            txtScoreOxygenSaturation2.setText("" + 0);
                            txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                            newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("" + 0);
                        }

                    }
                    newsScoreBoard[INDEX_AIR_OR_OXYGEN] = Integer.parseInt("" + ewsScore);

                    break;
                // "N/A" and the exact, case-sensitive codes "N" or "A" score 0. Any other lookup
                // code scores 3, so a new lookup row with a different code counts as a maximum
                // score.
                case R.id.spinConsciousness:
                    ewsScore = -1;
                    if ("N/A".equalsIgnoreCase(selectedItem)) {
                        ewsScore = 0;
                        txtScoreConsciousness.setText("" + 0);
                        txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else if (selectedItem.equals("N") || selectedItem.equals("A")) {
                        ewsScore = 0;
                        txtScoreConsciousness.setText("" + ewsScore);
                        txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else {
                        ewsScore = 3;
                        txtScoreConsciousness.setText("" + ewsScore);
                        txtScoreConsciousness.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_CONSCIOUSNESS] = Integer.parseInt("" + ewsScore);
                    break;
                // Heart rate bands: 51 to 90 scores 0, 41 to 50 or 91 to 110 scores 1, 111 to 130
                // scores 2, and 40 or less or 131 or more scores 3. Example: 105 scores 1.
                case R.id.edtHeartRate:
                    int iHeartRate = Integer.parseInt(selectedItem);
                    ewsScore = -1;
                    if (iHeartRate >= 51 && iHeartRate <= 90) {
                        ewsScore = 0;
                        txtScoreHeartRate.setText("0");
                        txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else if ((iHeartRate >= 41 && iHeartRate <= 50) || (iHeartRate >= 91 && iHeartRate <= 110)) {
                        ewsScore = 1;
                        txtScoreHeartRate.setText("1");
                        txtScoreHeartRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    } else if (iHeartRate >= 111 && iHeartRate <= 130) {
                        ewsScore = 2;
                        txtScoreHeartRate.setText("2");
                        txtScoreHeartRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    } else if (iHeartRate <= 40 || iHeartRate >= 131) {
                        ewsScore = 3;
                        txtScoreHeartRate.setText("3");
                        txtScoreHeartRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_HEART_RATE] = Integer.parseInt("" + ewsScore);
                    break;
                // Systolic bands: 111 to 219 scores 0, 101 to 110 scores 1, 91 to 100 scores 2,
                // and 90 or less or 220 or more scores 3. Example: 95 scores 2.
                case R.id.edtSystolicBP:
                    int iSystolic = Integer.parseInt(selectedItem);
                    ewsScore = -1;
                    if (iSystolic >= 111 && iSystolic <= 219) {
                        ewsScore = 0;
                        txtScoreSystolicBP.setText("0");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else if (iSystolic >= 101 && iSystolic <= 110) {
                        ewsScore = 1;
                        txtScoreSystolicBP.setText("1");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    } else if (iSystolic >= 91 && iSystolic <= 100) {
                        ewsScore = 2;
                        txtScoreSystolicBP.setText("2");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    } else if (iSystolic <= 90 || iSystolic >= 220) {
                        ewsScore = 3;
                        txtScoreSystolicBP.setText("3");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_SYSTOLIC_BP] = Integer.parseInt("" + ewsScore);
                    break;
                // Text and literals are both parsed as float, so boundary values such as "36.1"
                // compare equal and the bands are inclusive. A value between bands, such as 36.05,
                // falls into the last else, scores 0 and leaves the cell text as it was. Example:
                // 38.5 scores 1.
                case R.id.edtTemprature:
                    float ftemperatur = Float.parseFloat(selectedItem);
                    ewsScore = -1;
                    if (ftemperatur >= 36.1F && ftemperatur <= 38.0F) {
                        ewsScore = 0;
                        txtScoreTemprature.setText("" + ewsScore);
                        txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else if ((ftemperatur >= 35.1F && ftemperatur <= 36.0F) || (ftemperatur >= 38.1F && ftemperatur <= 39.0F)) {
                        ewsScore = 1;
                        txtScoreTemprature.setText("" + ewsScore);
                        txtScoreTemprature.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);

                    } else if (ftemperatur >= 39.1F) {
                        ewsScore = 2;
                        txtScoreTemprature.setText("" + ewsScore);
                        txtScoreTemprature.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    } else if (ftemperatur <= 35.0F) {
                        ewsScore = 3;
                        txtScoreTemprature.setText("" + ewsScore);
                        txtScoreTemprature.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    } else {
                        ewsScore = 0;
                    }
                    newsScoreBoard[INDEX_TEMPRATURE] = Integer.parseInt("" + ewsScore);
                    break;
                // No scores 0 and Yes scores 2. Any other id, including -1 when the group is
                // cleared, scores 0 without touching the score cell.
                case R.id.radioSupplimetalO2:
                    int checkedId = Integer.parseInt(selectedItem);
                    ewsScore = -1;
                    if (checkedId == R.id.radioNo) {
                        ewsScore = 0;
                        txtScoreSupplementalO2.setText("" + ewsScore);
                        txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else if (checkedId == R.id.radioYes) {
                        ewsScore = 2;
                        txtScoreSupplementalO2.setText("" + ewsScore);
                        txtScoreSupplementalO2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    } else {
                        ewsScore = 0;
                    }
                    newsScoreBoard[INDEX_SUPPLEMENTAL_O2] = Integer.parseInt("" + ewsScore);
                    break;
            }
            // Each successful scoring recomputes the total, the risk and the level at once, so the
            // three output fields always match the board.
            calculateTotalNEWScore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks that arrive after the fragment is detached are dropped. For a load (28), the
     * spinner comes back while ParserGetVitalSigns runs, and the raw SOAP text is cached for the
     * patient under "All". For a successful save (53), a forced reload starts. NEWS mode then
     * parses the reply for its dialog; other modes show "Saved Successfully.". A failed save shows
     * nothing.
     */
    @Override
    public void onResponse(ResponseStatus objResponseStatus,
                           SoapObject mObjSoapResponse, SoapPrimitive mObjSoapPrimitiveResponse,
                           String mSoapText, int requestType) {
        if (!isAdded()) return;
        hideProgress();
        if (28 == requestType && mObjSoapResponse != null) {
            showProgress();
            new ParserGetVitalSigns(mObjSoapResponse, requestType, this).execute();
            PatientProfile obj = new PatientProfile();
            obj.setPatientReferenceNo(patientReferenceNo);
            WebServiceCacheSaveHelper.save_SOAP(requestType, objResponseStatus, mSoapText, obj, "All", false);
        } else if (53 == requestType && mObjSoapResponse != null) {
            hideProgress();
            if (objResponseStatus.isSuccess()) {
                wsCallLoadData(true);

                if (isNews) {
                    new ParserVitalSignNEWSSave(mObjSoapResponse, requestType, this).execute();
                } else {
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Saved Successfully.", "ACTIION_EVENT_SAVE_SUCCESS", "OK");
                }
            }
        }
    }

    /**
     * Errors only restore the form; no message is shown and any loaded data is kept.
     */
    @Override
    public void onError(int requestType, MobiException exception) {
        if (!isAdded()) return;
        hideProgress();
    }

    /**
     * A type-28 result replaces listVitalSigns, copies the height from each record and fills every
     * blank per-field date with ReadingDate. The first record is then drawn on the UI thread,
     * because updateLastReading writes to views. A type-53 result shows the NEWS response dialog
     * and then clears the form.
     */
    @Override
    public void onParse(int requestType, Response obj) {
        if (!isAdded()) return;
        if (28 == requestType && obj != null) {
            hideProgress();
            ResponseGetVitalSings response = (ResponseGetVitalSings) obj;
            listVitalSigns = response.getListVitalSignsData();
            for (VitalSignData vitalSignData : listVitalSigns) {
                // Assigned on every iteration, so after the loop the height comes from the final
                // record in the list.
                currentResidentHeightMeter = vitalSignData.ResidentCurrentHeightInMeter;
                if ("".equals(vitalSignData.RespiratoryDateTime)) {
                    vitalSignData.RespiratoryDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.OxygenStaturationDateTime)) {
                    vitalSignData.OxygenStaturationDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.SupplimentalO2Scale2Date)) {
                    vitalSignData.SupplimentalO2Scale2Date = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.AirOrOxygenDateTime)) {
                    vitalSignData.AirOrOxygenDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.SupplementalOxygenDateTime)) {
                    vitalSignData.SupplementalOxygenDateTime = vitalSignData.ReadingDate;
                }

                if ("".equals(vitalSignData.TemperatureDateTime)) {
                    vitalSignData.TemperatureDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.BPSystolicDateTime)) {
                    vitalSignData.BPSystolicDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.PulseDateTime)) {
                    vitalSignData.PulseDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.FinalNewScoreDateTime)) {
                    vitalSignData.FinalNewScoreDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.BPDiastolicDateTime)) {
                    vitalSignData.BPDiastolicDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.BloodSugarDateTime)) {
                    vitalSignData.BloodSugarDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.UrineOutputDateTime)) {
                    vitalSignData.UrineOutputDateTime = vitalSignData.ReadingDate;
                }
                if ("".equals(vitalSignData.WeightDateTime)) {
                    vitalSignData.WeightDateTime = vitalSignData.ReadingDate;
                }
            }
            if (listVitalSigns != null && listVitalSigns.size() > 0) {
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLastReading(listVitalSigns.get(0));
                    }
                });
            }
        } else if (53 == requestType && obj != null) {
            // The dialog combines the server's NEWScore with this form's local level text and
            // response, plus the configured interval. clearFields runs after the dialog is shown,
            // so the dialog is built from the pre-clear state.
            ResponseSaveVitalSignsNews responseObject = (ResponseSaveVitalSignsNews) obj;
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    calculateResponseMsg();
                    Dialog_NEWSResponse.newInstance(TAG, responseObject.NEWScore, monitoringFreq[currentFrequencyLevel], response, lastReadingDuration).show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_Acknowledgement");
                    clearFields();
                }
            });
        }
    }

    /**
     * Minutes from the first record's NEWS2ReadingInterval. It is updated only when that value is
     * positive and stays 0 until then.
     */
    int lastReadingDuration;

    /**
     * Formats each non-empty server date in the user's date-time format, treats numeric values of
     * 0 as absent, and turns lookup IDs into names. Each present value is written as "value-
     * date"; labels whose value is absent keep their earlier text. Example: Respiratory 18 shows
     * "18- " followed by the formatted date.
     */
    void updateLastReading(VitalSignData vitalSignData) {
        String date_LastRespiratoryDateTime = "", date_lastOxygenStaturationDateTime = "", date_lastOxygenStaturation2DateTime = "", date_lastSupplementalOxygenDateTime = "", date_lastTemperatureDateTime = "";
        String date_lastBPSystolicDateTime = "", date_lastPulseDateTime = "", date_lastFinalNewScoreDateTime = "";
        String date_lastBPDiastolicDateTime = "", date_lastBloodSugarDateTime = "", date_lastUrineOutputDateTime = "", date_lastWeightDateTime = "", date_lastBMIDateTime = "";
        String date_lastConsciousLevelDateTime = "";
        String date_lastAirOrOxygenDateTime = "";
        String date_lastPainScoreDateTime = "";

        /*dates*/

        if (!CommonFunctions.isNullOrEmpty(vitalSignData.RespiratoryDateTime)) {
            date_LastRespiratoryDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.RespiratoryDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.OxygenStaturationDateTime)) {
            date_lastOxygenStaturationDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.OxygenStaturationDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.SupplimentalO2Scale2Date)) {
            date_lastOxygenStaturation2DateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.SupplimentalO2Scale2Date), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.SupplementalOxygenDateTime)) {
            date_lastSupplementalOxygenDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.SupplementalOxygenDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.TemperatureDateTime)) {
            date_lastTemperatureDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.TemperatureDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.BPSystolicDateTime)) {
            date_lastBPSystolicDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.BPSystolicDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.PulseDateTime)) {
            date_lastPulseDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.PulseDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.FinalNewScoreDateTime)) {
            date_lastFinalNewScoreDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.FinalNewScoreDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.BPDiastolicDateTime)) {
            date_lastBPDiastolicDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.BPDiastolicDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.BloodSugarDateTime)) {
            date_lastBloodSugarDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.BloodSugarDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.UrineOutputDateTime)) {
            date_lastUrineOutputDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.UrineOutputDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.WeightDateTime)) {
            date_lastWeightDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.WeightDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.WeightDateTime)) {
            date_lastWeightDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.WeightDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.BMIDateTime)) {
            date_lastBMIDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.BMIDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.ConsciousLevelDateTime)) {
            date_lastConsciousLevelDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.ConsciousLevelDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.AirOrOxygenDateTime)) {
            date_lastAirOrOxygenDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.AirOrOxygenDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(vitalSignData.PainScoreDateTime)) {
            date_lastPainScoreDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(vitalSignData.PainScoreDateTime), CommonFunctions.getUserDateTimeFormat());
        }

        /*values*/
        String lastRespiratory = "", lastOxygenStaturation = "", lastOxygenStaturation2 = "", lastSupplementalOxygen = "", lastTemperature = "";
        String lastBPSystolic = "", lastPulse = "", lastFinalNewScore = "";
        String lastBPDiastolic = "", lastBloodSugar = "", lastUrineOutput = "", lastWeight = "", lastBMI = "";


        if (vitalSignData.Respiratory != 0)
            lastRespiratory = CommonFunctions.convertToString(vitalSignData.Respiratory);
        if (vitalSignData.OxygenStaturation != 0)
            lastOxygenStaturation = CommonFunctions.convertToString(vitalSignData.OxygenStaturation);
        if (vitalSignData.SupplimentalO2Scale2 != 0)
            lastOxygenStaturation2 = CommonFunctions.convertToString(vitalSignData.SupplimentalO2Scale2);
        if (vitalSignData.SupplementalOxygen != 0)
            lastSupplementalOxygen = CommonFunctions.convertToString(vitalSignData.SupplementalOxygen);
        if (vitalSignData.Temperature != 0.0d)
            lastTemperature = CommonFunctions.convertToString(vitalSignData.Temperature);
        if (vitalSignData.BPSystolic != 0)
            lastBPSystolic = CommonFunctions.convertToString(vitalSignData.BPSystolic);
        if (vitalSignData.Pulse != 0)
            lastPulse = CommonFunctions.convertToString(vitalSignData.Pulse);
        if (vitalSignData.FinalNewScore != 0)
            lastFinalNewScore = CommonFunctions.convertToString(vitalSignData.FinalNewScore);
        if (vitalSignData.BPDiastolic != 0)
            lastBPDiastolic = CommonFunctions.convertToString(vitalSignData.BPDiastolic);
        if (vitalSignData.BloodSugar != 0.0d)
            lastBloodSugar = CommonFunctions.convertToString(vitalSignData.BloodSugar);
        if (vitalSignData.UrineOutput != 0)
            lastUrineOutput = CommonFunctions.convertToString(vitalSignData.UrineOutput);
        if (vitalSignData.Weight != 0.0d)
            lastWeight = CommonFunctions.convertToString(vitalSignData.Weight);
        if (vitalSignData.BMI > 0)
            lastBMI = CommonFunctions.convertToString(vitalSignData.BMI);

        String consciousName = "";
        // An ID of 0 is treated as unset and skips the lookup. An ID with no local lookup row
        // leaves the name empty, so the label is not updated.
        if (vitalSignData.ConsciousLevel != 0) {
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", CommonFunctions.convertToString(vitalSignData.ConsciousLevel));
            if (masterLookup != null) {
                consciousName = masterLookup.getMasterLookupName();
            }
        }
        String airOrOxygenName = "";
        if (vitalSignData.AirOrOxygen != 0) {
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", CommonFunctions.convertToString(vitalSignData.AirOrOxygen));
            if (masterLookup != null) {
                airOrOxygenName = masterLookup.getMasterLookupName();
            }
        }
        String painScoreName = "";
        if (vitalSignData.PainScore != 0) {
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("BM_PAINSCORE", CommonFunctions.convertToString(vitalSignData.PainScore));
            if (masterLookup != null) {
                painScoreName = masterLookup.getMasterLookupName();
            }
        }

        if (!CommonFunctions.isNullOrEmpty(lastRespiratory))
            txtLastRespirationRate.setText(lastRespiratory + "- " + date_LastRespiratoryDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastOxygenStaturation))
            txtLastOxygenSaturation.setText(" " + lastOxygenStaturation + "- " + date_lastOxygenStaturationDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastOxygenStaturation2))
            txtLastOxygenSaturation2.setText(" " + lastOxygenStaturation2 + "- " + date_lastOxygenStaturation2DateTime);
        if (!CommonFunctions.isNullOrEmpty(lastSupplementalOxygen))
            txtLastSupplementalO2.setText(" " + lastSupplementalOxygen + "- " + date_lastSupplementalOxygenDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastTemperature))
            txtLastTemperature.setText(" " + lastTemperature + "- " + date_lastTemperatureDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastBPSystolic))
            txtLastSystolicBP.setText(" " + lastBPSystolic + "- " + date_lastBPSystolicDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastPulse))
            txtLastHeartRate.setText(" " + lastPulse + "- " + date_lastPulseDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastFinalNewScore))
            txtLastNewScore.setText(" " + lastFinalNewScore + "- " + date_lastFinalNewScoreDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastBPDiastolic))
            txtLastDiastolicBP.setText(" " + lastBPDiastolic + "- " + date_lastBPDiastolicDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastBloodSugar))
            txtLastBloodSugar.setText(" " + lastBloodSugar + "- " + date_lastBloodSugarDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastUrineOutput))
            txtLastUrineOutput.setText(" " + lastUrineOutput + "- " + date_lastUrineOutputDateTime);
        // Weight is labelled as kilograms with the date on a second line, and consciousness,
        // air-or-oxygen and pain score use the same two-line layout; the other values share one
        // line with their date.
        if (!CommonFunctions.isNullOrEmpty(lastWeight))
            txtLastWeight.setText(" " + lastWeight + "kg\n " + date_lastWeightDateTime);
        if (!CommonFunctions.isNullOrEmpty(lastBMI))
            txtLastBMI.setText(" " + lastBMI + "- " + date_lastBMIDateTime);
        if (!CommonFunctions.isNullOrEmpty(consciousName))
            txtLastConciousness.setText(" " + consciousName + "\n " + date_lastConsciousLevelDateTime);
        if (!CommonFunctions.isNullOrEmpty(airOrOxygenName))
            txtLastAirOrOxygen.setText(" " + airOrOxygenName + "\n " + date_lastAirOrOxygenDateTime);
        if (!CommonFunctions.isNullOrEmpty(painScoreName))
            txtLastPainScore.setText(" " + painScoreName + "\n " + date_lastPainScoreDateTime);


        // A non-positive interval leaves both the label and lastReadingDuration as they were.
        if (vitalSignData.NEWS2ReadingInterval > 0) {

            lastReading.setText("Last " + vitalSignData.NEWS2ReadingInterval + " Minutes Reading");
            lastReadingDuration = vitalSignData.NEWS2ReadingInterval;
        }
    }


    /**
     * A reading date stores the picked Calendar and moves every per-reading Calendar to its year,
     * month and day. Their hour and minute are kept, and since their labels show time only, none
     * of those labels change. Example: respiration at 09:30 stays 09:30 on the new day. Next
     * review, score and frequency times are not moved. Any other id replaces that reading's
     * Calendar and refreshes its label; an unknown id does nothing.
     */
    public void setDateInfo(Calendar date, String eventID) {
        if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_READING)) {
            selectedReadingDateTime = date;
            txtDateReading.setText(CommonUtils.getFormattedDate(selectedReadingDateTime, CommonFunctions.getUserDateFormat()));

            selectedRespirationRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedOxygenSaturationDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedOxygenSaturationDateTime2.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedSupplementalO2DateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedTempratureDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedWeightDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedSystolicBPDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedHeartRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedConsciousnessDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedAirOrOxygenDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedDiastolicBpDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedBloodSugarDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedPainScoreDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedUrineOutputDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
            selectedBMIDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH),
                    selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_RESPIRATION_RATE)) {
            selectedRespirationRateDateTime = date;
            txtDateRespirationRate.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_OXYGEN_SATURATION)) {
            selectedOxygenSaturationDateTime = date;
            txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_OXYGEN_SATURATION2)) {
            selectedOxygenSaturationDateTime2 = date;
            txtDateOxygenSaturation2.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_SUPPLEMENTAL_O2)) {
            selectedSupplementalO2DateTime = date;
            txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_TEMPRATURE)) {
            selectedTempratureDateTime = date;
            txtDateTemprature.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_WEIGHT)) {
            selectedWeightDateTime = date;
            txtDateWeight.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_SYSTOLIC_BP)) {
            selectedSystolicBPDateTime = date;
            txtDateSystolicBP.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_HEART_RATE)) {
            selectedHeartRateDateTime = date;
            txtDateHeartRate.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_CONSCIOUSNESS)) {
            selectedConsciousnessDateTime = date;
            txtDateConsciousness.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_AIR_OR_OXYGEN)) {
            selectedAirOrOxygenDateTime = date;
            txtDateAirOrOxygen.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_NEWSCORE)) {
            selectedNEWScoreDateTime = date;
            txtDateNEWScore.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_MONITORING_FREQUENCY)) {
            selectedMonitoringFrequencyDateTime = date;
            txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_DIASTOLIC_BP)) {
            selectedDiastolicBpDateTime = date;
            txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_BLODD_SUGAR)) {
            selectedBloodSugarDateTime = date;
            txtDateBloodSugar.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_PAIN_SCORE)) {
            selectedPainScoreDateTime = date;
            txtDatePainScore.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_URINE_OUTPUT)) {
            selectedUrineOutputDateTime = date;
            txtDateUrineOutput.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat()));
        } else if (eventID.equalsIgnoreCase(ACTIION_EVENT_DATE_NEXT_REVIEW)) {
            selectedNextReviewDateTime = date;
            txtDateNextReview.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * Called with the picker result, the reading value.
     * currentSelectedEditText must have been set by a click first. The field is highlighted after
     * all outlines are reset, weight refreshes BMI, and the value is scored by the field's view
     * id. Fields without a scoring case, such as diastolic, blood sugar, urine and weight, only
     * trigger a recount of the total.
     */
    public void setTextToEditText(String value) {
        // Resetting first clears the highlight from whichever field was active before.
        resetEditFields();
        currentSelectedEditText.setText(value);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
        if (currentSelectedEditText == edtWeight) {
            calculateBMI();
        }
        // getId returns the resource id that setIndividualScore switches on. Fields with no
        // matching case skip the switch and still recompute the total.
        setIndividualScore(currentSelectedEditText.getId(), value);
    }

    public void setActionTaken(String time) {
    }

    /**
     * Opens the full-screen editor with the field's text, cursor position and input type. The
     * activity, not this fragment, starts it, so the result arrives in the activity's
     * onActivityResult with this requestCode and must be routed back. Passing 0 to
     * overridePendingTransition turns off the transition animation.
     */
    public void onExpandEditText(View view, int requestCode) {
        currentSelectedEditText = (EditText) view;
        Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getLifecycleActivity().startActivityForResult(intent, requestCode);
        getLifecycleActivity().overridePendingTransition(0, 0);
    }

    /**
     * The monitoring-info listener passes "NEWS 2 Info" as the key, the frequency text as the
     * message and the response bullets as the details; the dialog is shown with the tag
     * "InfoDialog".
     */
    public void showInfoMessageDialog(String infoKey, String message, String messageDetails) {

        NEWSInfoDialogFragment.newInstance(infoKey, message, messageDetails).show(getLifecycleActivity().getSupportFragmentManager(), "InfoDialog");
    }
}
