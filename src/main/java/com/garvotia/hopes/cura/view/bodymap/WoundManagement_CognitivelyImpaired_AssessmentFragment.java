/*
 * Shows and saves a pain assessment for a cognitively impaired resident, with current vital signs,
 * baseline readings, a scored grid and a checked-by user. On view creation it requests the
 * assessment data and the branch user list. The data reply builds a DataHolderCognitivelyImpaired,
 * copies its lookup list, last assessment, history and latest vital sign into fields, and
 * rebindData pushes them into the views. Grid changes call back into the fragment, which sums the
 * selected values into lblScore and colours a description from that total. Vital-sign fields open
 * a number picker and remember the tapped field in currentVitalSignEditText, which the picker's
 * set callback then fills, while Save validates, builds a save contract from the views and reloads
 * on success.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the listener for JSON and SOAP web service replies, the checked-by spinner, the
 * date-time and number picker dialogs, and the grid adapter's change callback. All results
 * therefore come back through the overridden methods below, told apart by command ID or tag.
 */
public class WoundManagement_CognitivelyImpaired_AssessmentFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, NumberPickerDialogFragment1.NumberPickerDialog1Listener, CognitivelyImpairedGridAdapter.ICognitivelyImpairedGridAdapter {
    /**
     * Tag given to the date-time picker and checked in onDateTimePicker1SetAction, so only results
     * carrying it update calSelectedAssessmentDate.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";

    /**
     * Also passed as the tag for the number and date-time picker dialogs shown from this fragment.
     */
    public static String TAG = "WoundManagement_CognitivelyImpaired_AssessmentFragment";
    PatientProfile theResident;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDateTime;
    EditText edtDiagnosis;

    CSpinner spinCheckedBy;

    EditText edtTemprature, edtHeartRate, edtRespirationRate, edtSystolicBP, edtDiastolicBp, edtOxygenSaturation;
    TextView txtLastTemperature, txtLastHeartRate, txtLastRespirationRate, txtLastSystolicBP, txtLastDiastolicBp, txtLastOxygenSaturation;

    EditText edtBaseLineHeartRate, edtBaseLineRespirationRate, edtBaseLineSystolicBP;
    ListView lvData;

    TextView lblScoreHint, lblScore, lblScoreDescription;
    Button btnSave, btnHistory;
    ImageView ivDoctorNotes;
    Button btnCarePlan;

    AudioChooserContainer theFragmentAudioChooser;
    PhotoChooserContainer theFragmentPhotoChooser;
    VideoChooserContainer theFragmentVideoChooser;

    ArrayList<User> userList;
    CognitivelyImpairedGridAdapter gridAdapter;
    /**
     * Stays null until the first successful load reply (command 207); setAssessmentData and the
     * doctor-notes button do nothing before then.
     */
    DataHolderCognitivelyImpaired dataHolder;
    ArrayList<SDMWoundManagement.ImpairedPainAssessmentDC> assessmentHistoryList;
    ArrayList<SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC> assessmentMasterLookupList;
    SDMWoundManagement.ImpairedPainAssessmentDC lastAssessmentData;
    SDMVitalSign.VitalSignData latestVitalSign;
    /**
     * Starts at the current time and is replaced by the picker's Calendar or, after a load, by the
     * last assessment's date; saveData converts it for the server.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    /**
     * ID sent as painAssessmentID on save; 0 until a loaded last assessment supplies its
     * AssessmentID.
     */
    private int lastPainAssessmentID = 0;
    /**
     * Requested orientation of the host activity before this screen forced landscape, restored
     * when the view is destroyed.
     */
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public WoundManagement_CognitivelyImpaired_AssessmentFragment() {
    }

    /**
     * Packs the resident into the arguments under THE_RESIDENT. onCreate reads it back, so the
     * fragment must be built through this method, or getArguments() is null there.
     */
    public static WoundManagement_CognitivelyImpaired_AssessmentFragment newInstance(PatientProfile pResident) {
        WoundManagement_CognitivelyImpaired_AssessmentFragment myFragment = new WoundManagement_CognitivelyImpaired_AssessmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", pResident);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // On a fresh instance dataHolder is still null, so this returns at once; the fields fill
        // in only when the load reply arrives.
        setAssessmentData();
    }

    private void setAssessmentData() {
        if(dataHolder==null) return;
        assessmentMasterLookupList = dataHolder.getAssessmentMasterLookupList();
        lastAssessmentData = dataHolder.getLastAssessmentRecord();
        assessmentHistoryList = dataHolder.fetchAllAssessments();

        latestVitalSign = dataHolder.getLatestVitalSign();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cognitivelyimpaired_assessment, container, false);
        // Every opening of this screen switches the host activity to landscape. The earlier
        // orientation is restored in onDestroyView, and kept across the activity's recreation.
        previousOrientation = savedInstanceState != null
                ? savedInstanceState.getInt("previousOrientation", previousOrientation)
                : getLifecycleActivity().getRequestedOrientation();
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        String headerTitle = getString(R.string.header_cognitivelyimpaired);
        ActionBarHelper.displayTitle(getAppActionBar(), headerTitle);

        edtAssessmentDateTime = rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = rootView.findViewById(R.id.imgAssessmentDateTime);

        edtDiagnosis = rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.edtDiagnosis);

        spinCheckedBy = rootView.findViewById(R.id.spinCheckedBy);

        edtTemprature = rootView.findViewById(R.id.edtTemprature);
        edtHeartRate = rootView.findViewById(R.id.edtHeartRate);
        edtRespirationRate = rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.edtRespirationRate);
        edtSystolicBP = rootView.findViewById(R.id.edtSystolicBP);
        edtDiastolicBp = rootView.findViewById(R.id.edtDiastolicBp);
        edtOxygenSaturation = rootView.findViewById(R.id.edtOxygenSaturation);

        txtLastTemperature = rootView.findViewById(R.id.txtLastTemperature);
        txtLastHeartRate = rootView.findViewById(R.id.txtLastHeartRate);
        txtLastRespirationRate = rootView.findViewById(R.id.txtLastRespirationRate);
        txtLastSystolicBP = rootView.findViewById(R.id.txtLastSystolicBP);
        txtLastDiastolicBp = rootView.findViewById(R.id.txtLastDiastolicBp);
        txtLastOxygenSaturation = rootView.findViewById(R.id.txtLastOxygenSaturation);

        edtBaseLineHeartRate = rootView.findViewById(R.id.edtBaseLineHeartRate);
        edtBaseLineRespirationRate = rootView.findViewById(R.id.edtBaseLineRespirationRate);
        edtBaseLineSystolicBP = rootView.findViewById(R.id.edtBaseLineSystolicBP);

        lblScoreHint = rootView.findViewById(R.id.lblScoreHint);
        lblScore = rootView.findViewById(R.id.lblScore);
        lblScoreDescription = rootView.findViewById(R.id.lblScoreDescription);

        btnSave = rootView.findViewById(R.id.btnSave);
        btnHistory = rootView.findViewById(R.id.btnHistory);
        btnCarePlan = rootView.findViewById(R.id.btnCarePlan);
        ivDoctorNotes = rootView.findViewById(R.id.ivDoctorNotes);

        lvData = rootView.findViewById(R.id.lvData);


        // Lets the spinner report activation through onCSpinnerActivated, which rebuilds its list.
        spinCheckedBy.listener = this;

        // Starts the load; its reply is handled in onJSONResponse, so the rebindData call below
        // first works with whatever fields this instance already holds.
        loadAssessmentList(false);

        // initScreen fills the date field with the current time and draws the score legend before
        // attachEvents wires the buttons.
        initScreen();
        attachEvents();

        loadUserData();
        loadPhotoChooserContainer();
        loadAudioChooserContainer();
        loadVideoChooserContainer();


        setVitalSignMaster();

        rebindData();
        toggleCarePlanOption();
        handlePermission();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the orientation captured on first opening. Without it the recreated view would
        // read landscape from the activity and restore landscape on exit.
        outState.putInt("previousOrientation", previousOrientation);
    }

    @Override
    public void onDestroyView() {
        // During a configuration change such as rotation the view is rebuilt straight away, so the
        // earlier orientation is not restored here; onSaveInstanceState carries it to the new view
        // instead.
        if (getLifecycleActivity() != null && !getLifecycleActivity().isChangingConfigurations()) {
            getLifecycleActivity().setRequestedOrientation(previousOrientation);
        }
        super.onDestroyView();
    }

    /**
     * Shows Save by default and hides it when the body-map add permission check fails, so users
     * without add rights can view the screen but not submit.
     */
    void handlePermission(){
        btnSave.setVisibility(View.VISIBLE);
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP")==false){
            btnSave.setVisibility(View.GONE);
        }
    }
    /**
     * Taps on any vital-sign or baseline field open a number picker, and long presses on the six
     * reading fields offer to clear them. The baseline fields get only the tap listener, so a long
     * press cannot clear them.
     */
    private void setVitalSignMaster() {
        edtBaseLineRespirationRate.setOnClickListener(listenerVitalSignReading);
        edtBaseLineHeartRate.setOnClickListener(listenerVitalSignReading);
        edtBaseLineSystolicBP.setOnClickListener(listenerVitalSignReading);

        edtRespirationRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtHeartRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtSystolicBP.setOnLongClickListener(listenerVitalSignClearReading);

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
     * Builds the legend from three spans: mild in green, moderate in blue and severe in red, each
     * followed by CommonUIFunctions.getSpaces(3). The colours match those
     * reCalculateTotalScoreStatusDescription gives each score band.
     */
    private void displayScoreHint() {
        SpannableString mildScoreHint = new SpannableString(getString(R.string.impairedpainassessmentscorehintmild) + CommonUIFunctions.getSpaces(3));

        SpannableString moderateScoreHint = new SpannableString(getString(R.string.impairedpainassessmentscorehintmoderate) + CommonUIFunctions.getSpaces(3));

        SpannableString severeScoreHint = new SpannableString(getString(R.string.impairedpainassessmentscorehintsevere) + CommonUIFunctions.getSpaces(3));


        mildScoreHint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getLifecycleActivity(), R.color.greentext)), 0, mildScoreHint.length(), 0);

        moderateScoreHint.setSpan(new ForegroundColorSpan(Color.BLUE), 0, moderateScoreHint.length(), 0);

        severeScoreHint.setSpan(new ForegroundColorSpan(Color.RED), 0, severeScoreHint.length(), 0);

        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(mildScoreHint);
        s.append(moderateScoreHint);
        s.append(severeScoreHint);

        lblScoreHint.setText(s);
    }

    private void attachEvents() {
        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        ivDoctorNotes.setOnClickListener(listenerDoctorNotes);
    }

    /**
     * Menu refresh forces a reload, unlike the initial load and the network-mode change, which
     * pass false.
     */
    void refreshMenuClicked() {
        loadAssessmentList(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads after the base class has handled the mode change; any exception goes to
            // ExceptionHelper instead of propagating.
            loadAssessmentList(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void initScreen() {
        initAccessability();

        // Calls the picker callback directly with the current time, so the date field shows a
        // value before any pick.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);

        displayScoreHint();
    }
    private void initAccessability() {
        AccessabilityHelper _accessabilityHelper=new AccessabilityHelper();
        _accessabilityHelper.initImageViewAccessabilityText(ivDoctorNotes);
    }

    /**
     * Sums SelectedValue across the adapter's items; for values 2, 1 and 3 the total 6 is written
     * to lblScore. Without an adapter lblScore keeps its text.
     */
    private void reCalculateTotalScore() {
        if(gridAdapter==null) return;
        int totalGridScore = 0;
        for (SDMWoundManagement.CognitivelyImpairedDyanamicItem item : gridAdapter.getCalculatedItems()) {
            totalGridScore+=item.SelectedValue;
        }
        lblScore.setText(CommonFunctions.convertToString(totalGridScore));
        // Must run after lblScore is set, since the description is derived from that label's text.
        reCalculateTotalScoreStatusDescription();
    }

    /**
     * Reads the total back from lblScore and colours the description by band: 1 to 3 green, 4 to 6
     * blue, 7 to 10 red, and 0 or anything above 10 black. A total of 6 thus shows in blue.
     */
    private void reCalculateTotalScoreStatusDescription() {
        lblScoreDescription.setText("");
        int totalScore = CommonFunctions.getTextViewIntValue(lblScore);
        String scoreDescription = DataHelperCognitivelyImpaired.getTotalScoreDescription(totalScore);
        int color = Color.BLACK;
        if (totalScore >= 1 && totalScore <= 3)
            color = ContextCompat.getColor(getLifecycleActivity(), R.color.greentext);
        else if (totalScore >= 4 && totalScore <= 6)
            color = Color.BLUE;
        else if (totalScore >= 7 && totalScore <= 10)
            color = Color.RED;

        lblScoreDescription.setTextColor(color);
        lblScoreDescription.setText(scoreDescription);
    }

    /**
     * Hides the soft keyboard, remembers the tapped field, and opens a number picker seeded with
     * the field's text, or a default when it is empty. Each case passes its own limits; heart
     * rate, for example, runs 30 to 180 with default 72. Temperature alone passes true as the last
     * argument, and saveData parses it as a double while the others become ints. Baseline fields
     * share the ranges of their reading counterparts.
     */
    View.OnClickListener listenerVitalSignReading = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // The picked value is written to this field in onNumberPicker1SetAction, so it has
                // to be stored before the dialog opens.
                currentVitalSignEditText = ((EditText) v);
                String currentValue = currentVitalSignEditText.getText().toString().trim();

                switch (v.getId()) {
                    case R.id.edtTemprature:
                        if (currentValue.length() == 0) currentValue = "36.5";
                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, Integer.toString(12), "Temprature Reading", currentValue, 30, 45, true);
                        break;
                    case R.id.edtHeartRate:
                    case R.id.edtBaseLineHeartRate:
                        if (currentValue.length() == 0) currentValue = "72";

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, Integer.toString(14), "Heart Rate Reading", currentValue, 30, 180, false);
                        break;
                    case com.garvotia.hopes.cura.staging.R.id.edtRespirationRate:
                    case R.id.edtBaseLineRespirationRate:
                        if (currentValue.length() == 0) currentValue = "16";

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                                Integer.toString(10), "Respiration Rate Reading", currentValue, 0, 50, false);
                        break;
                    case R.id.edtSystolicBP:
                    case R.id.edtBaseLineSystolicBP:
                        if (currentValue.length() == 0) currentValue = "120";

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, Integer.toString(13), "Systolic BP Reading", currentValue, 50, 230, false);
                        break;
                    case R.id.edtDiastolicBp:
                        if (currentValue.length() == 0) currentValue = "80";

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, Integer.toString(15), "Diastolic BP Reading", currentValue, 10, 140, false);
                        break;
                    case R.id.edtOxygenSaturation:
                        if (currentValue.length() == 0) currentValue = "96";

                        AppUtils.showNumberPicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, Integer.toString(11), "Oxygen Saturation Reading", currentValue, 0, 100, false);
                        break;

                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Offers a clear menu only when the field has text; choosing the delete item empties the field
     * that was long-pressed last.
     */
    View.OnLongClickListener listenerVitalSignClearReading = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            currentVitalSignEditText = ((EditText) v);
            String currentValue = currentVitalSignEditText.getText().toString().trim();

            if (currentValue.length() > 0) {
                PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
                popup.getMenuInflater().inflate(R.menu.menu_clear, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_delete) {
                            currentVitalSignEditText.setText("");
                        }
                        return true;
                    }
                });

                popup.show();
            }
            // The long press is consumed only when the clear menu is shown, so the click does not
            // also reach listenerVitalSignReading.
            return currentValue.length() > 0;
        }
    };

    /**
     * Vital signs, grid and score are rebound first, since they do not depend on a last
     * assessment; the remaining fields fill only when one exists.
     */
    void rebindData() {
        reBindVitalSignLatestReading();
        rebindGrid();
        reCalculateTotalScore();

        if (lastAssessmentData == null) return;

        // The next save sends this ID as painAssessmentID.
        lastPainAssessmentID = lastAssessmentData.AssessmentID;
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.AssessmentDate);
        edtAssessmentDateTime.setText("");

        edtDiagnosis.setText(CommonFunctions.convertToString(lastAssessmentData.Diagnosis));
        edtBaseLineHeartRate.setText(CommonFunctions.convertToString(lastAssessmentData.VitalSignBaseLineHeartRate));
        edtBaseLineRespirationRate.setText(CommonFunctions.convertToString(lastAssessmentData.VitalSignBaseLineRespirationRate));
        edtBaseLineSystolicBP.setText(CommonFunctions.convertToString(lastAssessmentData.VitalSignBaseLineSystolicBP));

    }

    /**
     * Clears all six reading fields. Then, when a latest vital sign exists, it writes each
     * non-zero value with its formatted date into the matching txtLast label. A zero counts as no
     * reading and leaves its label unchanged, and a missing date leaves only the value. A pulse of
     * 72 shows as " 72- " plus its date; the respiration label has no leading space.
     */
    private void reBindVitalSignLatestReading() {
        edtTemprature.setText("");
        edtRespirationRate.setText("");
        edtHeartRate.setText("");
        edtDiastolicBp.setText("");
        edtSystolicBP.setText("");
        edtOxygenSaturation.setText("");

        // Entry fields start empty on every rebind; the latest readings appear only in the labels,
        // not as prefilled input.
        if (latestVitalSign == null) return;

        String strRespiratoryDate = "";
        if (CommonFunctions.isNullOrEmpty(latestVitalSign.RespiratoryDateTime) == false) {
            Calendar calRespiratoryDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.RespiratoryDateTime);
            strRespiratoryDate = CommonUtils.getFormattedDate(calRespiratoryDate, CommonFunctions.getUserDateTimeFormat());
        }

        String strOxygenStaturationDate = "";
        if (CommonFunctions.isNullOrEmpty(latestVitalSign.OxygenStaturationDateTime) == false) {
            Calendar calOxygenStaturationDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.OxygenStaturationDateTime);
            strOxygenStaturationDate = CommonUtils.getFormattedDate(calOxygenStaturationDate, CommonFunctions.getUserDateTimeFormat());
        }

        String strTemperatureDate = "";
        if (CommonFunctions.isNullOrEmpty(latestVitalSign.TemperatureDateTime) == false) {
            Calendar calTemperatureDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.TemperatureDateTime);
            strTemperatureDate = CommonUtils.getFormattedDate(calTemperatureDate, CommonFunctions.getUserDateTimeFormat());
        }

        String strBPSystolicDate = "";
        if (CommonFunctions.isNullOrEmpty(latestVitalSign.BPSystolicDateTime) == false) {
            Calendar calBPSystolicDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.BPSystolicDateTime);
            strBPSystolicDate = CommonUtils.getFormattedDate(calBPSystolicDate, CommonFunctions.getUserDateTimeFormat());
        }

        String strPulseDate = "";
        if (CommonFunctions.isNullOrEmpty(latestVitalSign.PulseDateTime) == false) {
            Calendar calPulseDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.PulseDateTime);
            strPulseDate = CommonUtils.getFormattedDate(calPulseDate, CommonFunctions.getUserDateTimeFormat());
        }

        String strBPDiastolicDate = "";
        if (CommonFunctions.isNullOrEmpty(latestVitalSign.BPDiastolicDateTime) == false) {
            Calendar calBPDiastolicDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.BPDiastolicDateTime);
            strBPDiastolicDate = CommonUtils.getFormattedDate(calBPDiastolicDate, CommonFunctions.getUserDateTimeFormat());
        }

        String Respiratory = "";
        if (latestVitalSign.Respiratory != 0)
            Respiratory = CommonFunctions.convertToString(latestVitalSign.Respiratory);

        String OxygenStaturation = "";
        if (latestVitalSign.OxygenStaturation != 0)
            OxygenStaturation = CommonFunctions.convertToString(latestVitalSign.OxygenStaturation);

        String Temperature = "";
        if (latestVitalSign.Temperature != 0)
            Temperature = CommonFunctions.convertToString(latestVitalSign.Temperature);

        String BPSystolic = "";
        if (latestVitalSign.BPSystolic != 0)
            BPSystolic = CommonFunctions.convertToString(latestVitalSign.BPSystolic);

        String Pulse = "";
        if (latestVitalSign.Pulse != 0)
            Pulse = CommonFunctions.convertToString(latestVitalSign.Pulse);

        String BPDiastolic = "";
        if (latestVitalSign.BPDiastolic != 0)
            BPDiastolic = CommonFunctions.convertToString(latestVitalSign.BPDiastolic);


        if (CommonFunctions.isNullOrEmpty(Respiratory) == false)
            txtLastRespirationRate.setText(Respiratory + "- " + strRespiratoryDate);
        if (CommonFunctions.isNullOrEmpty(OxygenStaturation) == false)
            txtLastOxygenSaturation.setText(" " + OxygenStaturation + "- " + strOxygenStaturationDate);

        if (CommonFunctions.isNullOrEmpty(Temperature) == false)
            txtLastTemperature.setText(" " + Temperature + "- " + strTemperatureDate);
        if (CommonFunctions.isNullOrEmpty(BPSystolic) == false)
            txtLastSystolicBP.setText(" " + BPSystolic + "- " + strBPSystolicDate);

        if (CommonFunctions.isNullOrEmpty(Pulse) == false)
            txtLastHeartRate.setText(" " + Pulse + "- " + strPulseDate);
        if (CommonFunctions.isNullOrEmpty(BPDiastolic) == false)
            txtLastDiastolicBp.setText(" " + BPDiastolic + "- " + strBPDiastolicDate);
    }

    /**
     * Drops the old adapter first, so with no lookup list the grid shows nothing. Otherwise it
     * builds a new adapter that reports changes back through this fragment, then sizes the list to
     * the height of its items.
     */
    void rebindGrid() {
        if (isAdded() == false) return;
        lvData.setAdapter(null);

        if (assessmentMasterLookupList == null) return;

        gridAdapter = new CognitivelyImpairedGridAdapter(getLifecycleActivity(), assessmentMasterLookupList, this);
        lvData.setAdapter(gridAdapter);

        ListViewHelper.setListViewHeightBasedOnItems(lvData);
    }

    /**
     * Requires a non-empty assessment date and an activated checked-by spinner, and toasts a
     * message for the first one missing. isActivated becomes true only in bindCheckedBy, so a save
     * is refused until the branch user list has loaded.
     */
    private boolean validateData() {

        if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }
        if (spinCheckedBy.isActivated == false) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_checkedby);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }

        return true;
    }

    /**
     * Baseline values are sent as the field text, while current readings are parsed to numbers,
     * with temperature as a double. Checked-by comes from the spinner's selected value and the
     * total score is read back from lblScore. Grid items go as a Gson JSON string.
     */
    private void saveData() {
        if (validateData() == false) return;

        SDMWoundManagement.SDMCognitivelyImpairedSave dataContract = new SDMWoundManagement.SDMCognitivelyImpairedSave(getLifecycleActivity());
        dataContract.painAssessmentID = lastPainAssessmentID;
        dataContract.residentRefNo = theResident.getPatientReferenceNo();
        dataContract.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);

        dataContract.diagnosis = CommonFunctions.getEditTextValue(edtDiagnosis);
        dataContract.vitalSignBaseLineHeartRate = CommonFunctions.getEditTextValue(edtBaseLineHeartRate);
        dataContract.vitalSignBaseLineRespirationRate = CommonFunctions.getEditTextValue(edtBaseLineRespirationRate);
        dataContract.vitalSignBaseLineSystolicBP = CommonFunctions.getEditTextValue(edtBaseLineSystolicBP);

        dataContract.vitalSignTemperature = CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtTemprature));
        dataContract.vitalSignHeartRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtHeartRate));
        dataContract.vitalSignRespirationRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtRespirationRate));
        dataContract.vitalSignSystolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtSystolicBP));
        dataContract.vitalSignDiastolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtDiastolicBp));
        dataContract.vitalSignSp02 = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtOxygenSaturation));

        dataContract.checkedBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCheckedBy));

        dataContract.totalScore = CommonFunctions.getTextViewIntValue(lblScore);
        ArrayList<SDMWoundManagement.CognitivelyImpairedDyanamicItem> dynamicItems = getDyamicValues();
        Gson gson = new Gson();
        dataContract.dynamicItems = gson.toJson(dynamicItems);

        // The progress indicator is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        // 208: save cognitively impaired assessment
        JSONWebService.doSaveCognitivelyImpairedAssessment(208, this, dataContract);
    }

    /**
     * Returns an empty list when there is no adapter, so saveData serialises "[]" rather than
     * null.
     */
    private ArrayList<SDMWoundManagement.CognitivelyImpairedDyanamicItem> getDyamicValues() {
        ArrayList<SDMWoundManagement.CognitivelyImpairedDyanamicItem> lstData=new ArrayList<>();
        if(gridAdapter==null) return lstData;

        return gridAdapter.getCalculatedItems();
    }

    private void saveDocuments() {
        if (isAdded() == false) return;
    }

    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker at the currently held date; the result returns through
            // onDateTimePicker1SetAction with ACTION_ASSESSMENT_DATETIME as its tag.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener listenerDoctorNotes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Doctor notes come from the loaded holder, so the icon does nothing until the first
            // load succeeds.
            if (dataHolder == null) return;
            DialogDoctorNotes.newInstance(dataHolder.getDoctorNotes(), getString(R.string.header_cognitivelyimpaired)).show(getLifecycleActivity().getSupportFragmentManager(), DialogDoctorNotes.TAG);
        }
    };
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the held history and lookup lists as they are; both are null before the first
            // load.
            DialogImpairedAssessmentHistory.newInstance(assessmentHistoryList, assessmentMasterLookupList).show(getLifecycleActivity().getSupportFragmentManager(), "DialogImpairedAssessmentHistory");
        }
    };


    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };


    /**
     * The reply comes back through onResponse as command 106 and is handed to
     * ParserGetUserListRecord before onParse binds the spinner.
     */
    private void loadUserData() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    /**
     * Shows progress and asks WSHWoundManagement for this resident's data, passing pForceRefresh
     * through unchanged; the reply is handled in onJSONResponse.
     */
    private void loadAssessmentList(boolean pForceRefresh) {
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadCognitivelyImpairedData(getLifecycleActivity(), this, pForceRefresh, theResident);
    }

    void loadVideoChooserContainer() {

    }

    void loadAudioChooserContainer() {

    }

    void loadPhotoChooserContainer() {

    }

    void toggleCarePlanOption(){

    }
    /**
     * Builds the caretaker list from userList, marks the spinner activated, which validateData
     * checks, and preselects the current user by ID. Does nothing until the user list has arrived.
     */
    void bindCheckedBy() {
        if(userList==null) return;

        ArrayList<SpinnerTextValueData> spinTextValueData = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);

        spinCheckedBy.isActivated = true;

        SpinnerSimpleTextAdapter adapCheckedBy = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinTextValueData, spinCheckedBy.isActivated);
        spinCheckedBy.setAdapter(adapCheckedBy);
        int userId = CommonFunctions.getCurrentUserID();
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCheckedBy, CommonFunctions.convertToString(userId));
    }

    /**
     * Ignores replies once the fragment is detached. For attached fragments, progress is hidden on
     * every reply, failures included, before the null and status checks.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String output, int cmdId) {
        if (isAdded() == false) return;
        hideProgressIndicator();
        if (output == null || responseStatus == null) return;
        if (responseStatus.isSuccess() == false) return;
        // 207: load assessment data, 208: save assessment
        if (cmdId == 207) {
            Gson gson = new Gson();
            // Command 207 output is parsed into the template whose Result feeds the holder; a
            // missing Result leaves all fields as they were.
            SDMWoundManagement.SDMCognitivelyImpairedGet.ParserGetTemplate parser = gson.fromJson(output, SDMWoundManagement.SDMCognitivelyImpairedGet.ParserGetTemplate.class);
            if (parser == null || parser.Result == null) return;
            // Created on the first reply and reused afterwards, with initContainer loading each
            // new result into it.
            if(dataHolder==null) dataHolder=new DataHolderCognitivelyImpaired();
            dataHolder.initContainer(parser.Result);
            // Copies the holder's data into fields before rebindData reads them.
            setAssessmentData();
            rebindData();
        } else if (cmdId == 208) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(output, ResponseModel.SaveRecordReturnsLong.class);
            // Counts as saved only when Result is positive and the embedded status succeeds;
            // otherwise nothing is shown.
            if (parser.Result > 0 && parser.Status!=null && parser.Status.isSuccess()){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                saveDocuments();
                // Forces a reload, so the grid, history and last assessment are fetched again
                // after the save.
                loadAssessmentList(true);
                toggleCarePlanOption();
            }
        }
    }

    @Override
    public void onError(int cmdId, MobiException exception) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int cmdId, MobiException exception) {
        // Only hides progress; the views keep their current contents.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int cmdId, Response parsedData) {

    }

    /**
     * Only command 106, the branch user list, is handled here. Its SOAP result goes to
     * ParserGetUserListRecord, and onParse handles the parsed result.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject output, SoapPrimitive response, String methodName, int cmdId) {
        if (isAdded() == false) return;

        // 106: branch user list
        if (cmdId == 106) {

            if (responseStatus != null && output != null) {
                new ParserGetUserListRecord(output, cmdId, this).execute();
            }
        }
    }

    @Override
    public void onParse(int cmdId, Response objResponse) {
        if (isAdded() == false) return;

        // Stores the users and rebinds the checked-by spinner, which also enables saving.
        if (106 == cmdId && objResponse != null) {
            ResponseGetUserListRecord response = (ResponseGetUserListRecord) objResponse;
            if (response == null) return;
            userList = response.getListUsers();
            bindCheckedBy();
        }
    }


    @Override
    public void onCSpinnerActivated(CSpinner callerSpinner) {
        if (callerSpinner == spinCheckedBy) {
            bindCheckedBy();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendarSelected, String tag) {
        try {
            if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, tag)) {

                this.calSelectedAssessmentDate = calendarSelected;

                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calendarSelected, CommonFunctions.getUserDateTimeFormat()));
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String pTag) {

    }

    /**
     * Field last tapped or long-pressed among the vital-sign inputs. The number picker callback
     * and the clear menu both write to it, and it is null until the first tap.
     */
    EditText currentVitalSignEditText;

    @Override
    public void onNumberPicker1SetAction(String numberSelected, String tag) {
        if (currentVitalSignEditText != null) currentVitalSignEditText.setText(numberSelected);
    }

    @Override
    public void onNumberPicker1CancelAction(String tag) {

    }

    @Override
    public void CognitivelyImpairedAssessmentChanged() {
        reCalculateTotalScore();
    }
}
