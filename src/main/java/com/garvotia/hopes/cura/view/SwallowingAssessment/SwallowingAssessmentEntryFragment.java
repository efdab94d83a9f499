/*
 * A screen where a user records a new swallowing assessment for one resident, or reviews a stored
 * one. When the view is built, the fragment asks the server for request 253. The reply brings the
 * master lists (diagnoses, diets, medications and high, medium and low observation groups) and the
 * resident's earlier assessments. The lists are stored in fields and bound to six list adapters.
 * On save, saveData walks the same lists for checked rows, derives a risk level from how many
 * observations are checked per group, and packs the selections as JSON strings into request 254. A
 * successful save sets mDataSaved and reloads. Several details fields are static, so every
 * instance of the fragment shares them; this class only reads them.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSwallowingAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Answers three callbacks. The spinner callback does nothing, the date picker callback sets the
 * assessment date, and the web service callback handles the load (253) and the save (254).
 */
public class SwallowingAssessmentEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

    /**
     * Passed as the tag when the assessment date picker is shown.
     */
    public static String TAG = SwallowingAssessmentEntryFragment.class.getCanonicalName();

    /**
     * Bundle key for the new-entry flag that newInstance stores and onCreate reads back.
     */
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    /**
     * Action string given to the assessment date picker. onDateTimePicker1SetAction compares
     * against it to tell that picker's result apart from any other.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";

    private PatientProfile theResident;

    /**
     * Master list from response 253. It stays null until the first successful load, and while it
     * is null bindData binds nothing and saveData returns at once.
     */
    public SDMSwallowingAssessment.DataContractSwallowingQuestionsList arrData;
    /**
     * The resident's stored assessments, refreshed on every 253 response. validateData uses them
     * to block a date earlier than an existing assessment.
     */
    public ArrayList<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> assessmentList;
    /**
     * Static, so one value is shared across instances. rebind reads it only in view mode, and when
     * it is null the form keeps its defaults.
     */
    public static SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils assessmentSwallowingDeatils;
    /**
     * Static selection lists. bindData passes each of them to an adapter next to the matching
     * master list.
     */
    public static ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> medicaldiagnosisDetails;
    public static ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> currentDietDetails;
    public static ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> medicationDetails;
    public static SDMSwallowingAssessment.DataContractDiagnosisList assessmentDiagnosisDetails;
    /**
     * Static observation lists. bindData hands both of them to all three observation adapters.
     */
    public static ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationIDs;
    public static ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationDetails;

    /**
     * Set in case 253 to the very same list objects as arrData's observation groups, not copies. A
     * checked state changed through these lists is what saveData later reads from arrData.
     */
    public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> highObservationList;
    public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> mediumObservationList;
    public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> lowObservationList;

    /**
     * Point at the same list objects as arrData's diagnosis, diet and medication lists, so each is
     * one list under two names.
     */
    public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> medicaldiagnosisList;
    public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> currentDietList;
    public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> medicationList;

    /**
     * The observation adapters are kept in fields. The three diagnosis adapters are local to
     * bindData.
     */
    ObservationsSwallowingAdapter highAdapter, mediumAdapter, lowAdapter;

    /**
     * Set true after a save returns a positive id. While it is true, a 253 response does not
     * replace arrData or rebind the lists, so the selections on screen stay as they are.
     */
    private boolean mDataSaved;

    /**
     * From the arguments. When false, the save button is hidden, rebind fills the form from the
     * stored details, and every adapter is built with this flag.
     */
    private boolean mIsNewEntryMode;
    ListView listviewMedicaliDiagnosis,listviewCurrentDiet,listviewMedication,listviewObservationsHigh,listviewObservationsMedium,listviewObservationsLow;
    EditText edtAssessmentDateTime,progressiveEditText,otherEditText,currentdietdifficultiesEditText,DetailRemarksEdittext;
    RadioButton difficultyRadioYes,difficultyRadioNo;
    CheckBox progressiveChkBox,otherChkBox;

    /**
     * Flags sent as "Y" or "N". Each starts as "N" and saveData sets it from the form.
     */
    public String mediactionDifficultyStatus = "N";
    public String progressiveStatus = "N";
    public String otherStatus = "N";
    public String progressiveRemarks;
    public String otherRemarks;
    public String detailRemarks;
    /**
     * Set only in saveData, from the high, medium and low counts, before it is sent as
     * LevelOfRisk.
     */
    public String riskType;
    public String dietRemarks;
    /**
     * Read from the arguments given to the four-argument newInstance. With the two-argument one
     * both stay null, because getString returns null for an absent key.
     */
    String OtherRemarks;
    String OtherStatus;

    /**
     * Checked-observation counts per group. saveData resets them to zero and recounts on every
     * save.
     */
    int high = 0;
    int medium = 0;
    int low = 0;

    Button saveButton,cancelButton;
    TextView medicationTitleTxtview;
    ImageView imgAssessmentDate;


    /**
     * Puts the resident and mode in the arguments bundle so onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static SwallowingAssessmentEntryFragment newInstance( PatientProfile theResident, boolean isNewEntryMode) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntryMode);
        SwallowingAssessmentEntryFragment fragment = new SwallowingAssessmentEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the two-argument form, and also stores an "Other" status and remarks. rebind
     * consults that status when the stored record's OtherStatus is not "Y".
     */
    public static SwallowingAssessmentEntryFragment newInstance( PatientProfile theResident, boolean isNewEntryMode,String otherStatus,String otherRemarks) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntryMode);
        args.putSerializable("OtherStatus", otherStatus);
        args.putSerializable("OtherRemarks", otherRemarks);
        SwallowingAssessmentEntryFragment fragment = new SwallowingAssessmentEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The fragment must be built through newInstance, because getArguments is dereferenced
        // here with no null check.
        theResident = ((PatientProfile) getArguments().getSerializable("THE_RESIDENT"));
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);

        OtherStatus=getArguments().getString("OtherStatus");
        OtherRemarks=getArguments().getString("OtherRemarks");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_swallowing_assessment_entry, container, false);



        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);

        imgAssessmentDate=(ImageView)rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        listviewMedicaliDiagnosis = (ListView) rootView.findViewById(R.id.listviewMedicalDiagnosisDetails);
        listviewCurrentDiet = (ListView) rootView.findViewById(R.id.listviewCurrentDietDetails);
        listviewMedication = (ListView) rootView.findViewById(R.id.listviewMedicationDetails);
        listviewObservationsHigh = (ListView) rootView.findViewById(R.id.listviewObservationsHigh);
        listviewObservationsMedium = (ListView) rootView.findViewById(R.id.listviewObservationsMedium);
        listviewObservationsLow = (ListView) rootView.findViewById(R.id.listviewObservationsLow);
        medicationTitleTxtview = (TextView) rootView.findViewById(R.id.medicationTitle);

        progressiveChkBox=(CheckBox) rootView.findViewById(R.id.chkProgressiveNeurologicalCondition);
        progressiveEditText=(EditText) rootView.findViewById(R.id.edtProgressiveNeurologicalCondition);
        otherChkBox=(CheckBox) rootView.findViewById(R.id.chkOther);
        otherEditText=(EditText) rootView.findViewById(R.id.edtOther);
        currentdietdifficultiesEditText=(EditText) rootView.findViewById(R.id.edtdifficulties);
        difficultyRadioYes=(RadioButton) rootView.findViewById(R.id.radioYes);
        difficultyRadioNo=(RadioButton) rootView.findViewById(R.id.radioNo);
        DetailRemarksEdittext=(EditText) rootView.findViewById(R.id.edtDetailedDescription);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);

        // Cleared on every view creation so the first 253 response after it binds the lists to the
        // newly inflated list views.
        this.mDataSaved = false;

        // The medication question is worded with the resident's name taken from the arguments.
        medicationTitleTxtview.setText("Is " + theResident.getPatientName() + " on any of the following medications");
        // The load is asynchronous, so initData and rebind run before any response. rebind comes
        // after initData so a stored date replaces the current time that initData shows.
        loadData(true);
        initData();
        onDateTimePicker1SetAction(calTakenDateTime,ACTION_TAKENDATETIME);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);

        rebind();
        handlePermission();

        // Permission is checked again when the button is tapped. A denied user gets an alert and
        // saveData is not called.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
                saveData();
            }
        });
        // In view mode the form is only shown, so the save button is removed from the layout.
        if(!mIsNewEntryMode) {
            saveButton.setVisibility(View.GONE);
        }
        return rootView;
    }
    /**
     * Sets the save button's enabled state from the resident-menu add permission for this
     * assessment type.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(saveButton, PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT"), true);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /**
     * Both calendars start at the current time. The assessment date is shown in the user's
     * date-time format.
     */
    void initData(){
        Calendar cal = Calendar.getInstance();
        calTakenDateTime = cal;
        calSelectedAssessmentDate = cal;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }
    String ACTION_TAKENDATETIME = "ACTION_TAKENDATETIME";
    Calendar calTakenDateTime = Calendar.getInstance();
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Sets this fragment as the dialog's listener through a static field, then opens the picker
     * with ACTION_TAKENDATETIME and the current taken time.
     */
    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = SwallowingAssessmentEntryFragment.this;
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "", ACTION_TAKENDATETIME, getString(R.string.dateandtime_taken), calTakenDateTime);
        }
    };

    /**
     * Opens the date picker on the currently chosen assessment date. Its result comes back to
     * onDateTimePicker1SetAction tagged with ACTIION_ASSESSMENT_DATE.
     */
    View.OnClickListener onAssessmentDateClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. This fragment is
     * passed as the callback that receives request 253.
     */
    public void loadData(boolean isForceReload) {
        showProgressIndicator();
        new WSHSwallowingAssessment().getInstance().loadGetSwallowingAssessment(getLifecycleActivity(), SwallowingAssessmentEntryFragment.this, isForceReload, theResident);

    }

    /**
     * Builds one adapter per list view. Each pairs a master list with its static selection list
     * and the mode flag. After each adapter is set, the list's height is set from its items.
     */
    public void bindData()
    {
        if (arrData!= null) {
            DiagnosisSwallowingAdapter adapter = new DiagnosisSwallowingAdapter(getLifecycleActivity(),mIsNewEntryMode, medicaldiagnosisList,medicaldiagnosisDetails);
            listviewMedicaliDiagnosis.setAdapter(adapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewMedicaliDiagnosis);
            DiagnosisSwallowingAdapter dietadapter = new DiagnosisSwallowingAdapter(getLifecycleActivity(),mIsNewEntryMode, currentDietList,currentDietDetails);
            listviewCurrentDiet.setAdapter(dietadapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewCurrentDiet);
            DiagnosisSwallowingAdapter medicationadapter = new DiagnosisSwallowingAdapter(getLifecycleActivity(),mIsNewEntryMode, medicationList,medicationDetails);
            listviewMedication.setAdapter(medicationadapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewMedication);
            highAdapter = new ObservationsSwallowingAdapter(getLifecycleActivity(),mIsNewEntryMode, highObservationList,ObservationDetails,ObservationIDs);
            listviewObservationsHigh.setAdapter(highAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsHigh);
            mediumAdapter = new ObservationsSwallowingAdapter(getLifecycleActivity(),mIsNewEntryMode, mediumObservationList,ObservationDetails,ObservationIDs);
            listviewObservationsMedium.setAdapter(mediumAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsMedium);
            lowAdapter = new ObservationsSwallowingAdapter(getLifecycleActivity(),mIsNewEntryMode, lowObservationList,ObservationDetails,ObservationIDs);
            listviewObservationsLow.setAdapter(lowAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsLow);

            // Copies the Other check box and text into the fields at bind time. saveData reads
            // both controls again, so these values are overwritten before a save.
            if(otherChkBox.isChecked()){
                otherStatus="Y";
                otherRemarks=otherEditText.getText().toString();
            }
            else{
                otherStatus="N";
                otherRemarks=otherEditText.getText().toString();

            }
        }
    }
    /**
     * Fills the form only in view mode and only when stored details exist. ProgressiveStatus,
     * OtherStatus and MediactionDifficultyStatus must be non-null, since equalsIgnoreCase is
     * called on them.
     */
    public void rebind()
    {
        if(!mIsNewEntryMode){
            if (assessmentSwallowingDeatils !=null)
            {
                // The stored date arrives in server format. It is parsed into a Calendar and
                // replaces the current time set by initData, so the field shows the assessment's
                // own date.
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentSwallowingDeatils.DateOfAssessment);
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
                progressiveEditText.setText(assessmentSwallowingDeatils.ProgressiveRemarks);

                if(assessmentSwallowingDeatils.ProgressiveStatus.equalsIgnoreCase("Y")){
                    progressiveChkBox.setChecked(true);
                }
                else{
                    progressiveChkBox.setChecked(false);
                }

                otherEditText.setText(assessmentSwallowingDeatils.OtherRemarks);

                if(assessmentSwallowingDeatils.OtherStatus.equalsIgnoreCase("Y")){
                    otherChkBox.setChecked(true);
                }
                else{
                    otherChkBox.setChecked(false);
                }

                // Any value other than "Y", in any case, checks the No radio button.
                if(assessmentSwallowingDeatils.MediactionDifficultyStatus.equalsIgnoreCase("Y")){
                    difficultyRadioYes.setChecked(true);
                }
                else{
                    difficultyRadioNo.setChecked(true);
                }


                DetailRemarksEdittext.setText(assessmentSwallowingDeatils.DetailRemarks);
                currentdietdifficultiesEditText.setText(assessmentSwallowingDeatils.DietRemarks);

                // A stored "Y" checks the box again. Otherwise the box is cleared only when the
                // OtherStatus argument is "N". For example, with stored "N" and a null argument,
                // neither branch runs and the box keeps the unchecked state set above.
                if("Y".equalsIgnoreCase(assessmentSwallowingDeatils.OtherStatus)){
                    otherChkBox.setChecked(true);
                }
                else if("N".equalsIgnoreCase(OtherStatus)) {
                    otherChkBox.setChecked(false);
                }


            }
        }

    }

    public void saveData(){
        // Validation runs before the progress indicator is shown, so a rejected save never leaves
        // the indicator on screen. Before the master list has loaded there is nothing to save.
        if (arrData == null || !validateData()) {
            return;
        }
        showProgressIndicator();

        // Counts are per save, so start from zero each time
        high = 0;
        // Reset here so a second save does not add to the first save's counts.
        medium = 0;
        low = 0;

        // Filled after the loops with the JSON of the two lists below. The IDs list collects
        // checked observations from all three groups, not only the high one.
        String ObservationHighIDs="";
        String ObservationHighDetails="";
        ArrayList<SDMSwallowingAssessment.DataContrctSelectedItems> ObsHighIDsArray = new ArrayList<>();
        ArrayList<SDMSwallowingAssessment.DataContrctSelectedItemsDetails> ObsHighDetailsArray = new ArrayList<>();
        ArrayList<SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails> MedicalDiagnosisArray = new ArrayList<>();
        ArrayList<SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails> CurrentDietDiagnosisArray = new ArrayList<>();
        ArrayList<SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails> MedsDiagnosisArray = new ArrayList<>();

        // Each checked row adds its ID and raises the group count. A remarks entry is added only
        // when HasRemarks is "Y", even if the remark is empty. HasRemarks must be non-null here.
        for(int i=0;i<arrData.ObservationsHigh.size();i++){
            SDMSwallowingAssessment.DataContrctSelectedItems arraySelectedItems = new SDMSwallowingAssessment.DataContrctSelectedItems();
            SDMSwallowingAssessment.DataContrctSelectedItemsDetails arraylistSelectedItems = new SDMSwallowingAssessment.DataContrctSelectedItemsDetails();;
            if(arrData.ObservationsHigh.get(i).checkedStatus) {
                arraySelectedItems.ObservationRecordID = arrData.ObservationsHigh.get(i).ObservationRecordID;
                ObsHighIDsArray.add(arraySelectedItems);
                high++;
                if(arrData.ObservationsHigh.get(i).HasRemarks.equals("Y")){
                    arraylistSelectedItems.ObservationRecordID  = arrData.ObservationsHigh.get(i).ObservationRecordID;
                    arraylistSelectedItems.ObservationRemarks  = arrData.ObservationsHigh.get(i).ObservationRemarks;
                    ObsHighDetailsArray.add(arraylistSelectedItems);
                }
            }
        }
        for(int i=0;i<arrData.ObservationsMedium.size();i++){
            SDMSwallowingAssessment.DataContrctSelectedItems arraySelectedItems = new SDMSwallowingAssessment.DataContrctSelectedItems();
            SDMSwallowingAssessment.DataContrctSelectedItemsDetails arraylistSelectedItems = new SDMSwallowingAssessment.DataContrctSelectedItemsDetails();;
            if(arrData.ObservationsMedium.get(i).checkedStatus) {
                arraySelectedItems.ObservationRecordID = arrData.ObservationsMedium.get(i).ObservationRecordID;
                ObsHighIDsArray.add(arraySelectedItems);
                medium++;
                if(arrData.ObservationsMedium.get(i).HasRemarks.equals("Y")){
                    arraylistSelectedItems.ObservationRecordID  = arrData.ObservationsMedium.get(i).ObservationRecordID;
                    arraylistSelectedItems.ObservationRemarks  = arrData.ObservationsMedium.get(i).ObservationRemarks;
                    ObsHighDetailsArray.add(arraylistSelectedItems);
                }
            }
        }
        // Unlike the high and medium loops, the low loop adds a remarks entry only when the remark
        // text is not empty. A checked low row with HasRemarks "Y" and remark "" sends its ID but
        // no details entry.
        for(int i=0;i<arrData.ObservationsLow.size();i++){
            SDMSwallowingAssessment.DataContrctSelectedItems arraySelectedItems = new SDMSwallowingAssessment.DataContrctSelectedItems();
            SDMSwallowingAssessment.DataContrctSelectedItemsDetails arraylistSelectedItems = new SDMSwallowingAssessment.DataContrctSelectedItemsDetails();
            if(arrData.ObservationsLow.get(i).checkedStatus) {
                arraySelectedItems.ObservationRecordID = arrData.ObservationsLow.get(i).ObservationRecordID;
                ObsHighIDsArray.add(arraySelectedItems);
                low++;
                if (arrData.ObservationsLow.get(i).HasRemarks.equals("Y")) {
                    arraylistSelectedItems.ObservationRecordID = arrData.ObservationsLow.get(i).ObservationRecordID;
                    arraylistSelectedItems.ObservationRemarks = arrData.ObservationsLow.get(i).ObservationRemarks;
                    if (arraylistSelectedItems.ObservationRemarks.length() > 0) {
                        ObsHighDetailsArray.add(arraylistSelectedItems);
                    }
                }
            }
        }
        // For diagnoses, diets and medications only the DiagnosisID of each checked row is sent.
        // Unchecked rows are left out.
        for(int i=0;i<arrData.MedicalDiagnosisDetails.size();i++){
            SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails MediaclDiagnosisArraylist = new SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails();
            if(arrData.MedicalDiagnosisDetails.get(i).checkedStatus) {
                MediaclDiagnosisArraylist.DiagnosisID = arrData.MedicalDiagnosisDetails.get(i).DiagnosisID;
                MedicalDiagnosisArray.add(MediaclDiagnosisArraylist);
            }
        }
        for(int i=0;i<arrData.CurrentDietDetails.size();i++){
            SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails CurrentDietArrayList = new SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails();

            if(arrData.CurrentDietDetails.get(i).checkedStatus) {
                CurrentDietArrayList.DiagnosisID = arrData.CurrentDietDetails.get(i).DiagnosisID;
                CurrentDietDiagnosisArray.add(CurrentDietArrayList);
            }
        }
        for(int i=0;i<arrData.MedicationDetails.size();i++){
            SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails MedicationDetails = new SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails();
            if(arrData.MedicationDetails.get(i).checkedStatus) {
                MedicationDetails.DiagnosisID = arrData.MedicationDetails.get(i).DiagnosisID;
                MedsDiagnosisArray.add(MedicationDetails);
            }
        }

        // Level of risk from the number of checked observations per group
        if(high>0){
            riskType="High";
        }
        else {
            // The thresholds differ by group: one high is enough, medium needs at least 2, and low
            // needs at least 3. For example, 0 high, 1 medium and 2 low gives "N/A", while 0 high,
            // 1 medium and 3 low gives "Low".
            if(medium>1){
                riskType="Medium";
            }
            else {
                if(low>2){
                    riskType="Low";
                }
                else {
                    riskType="N/A";
                }
            }
        }


        // Gson turns each list into a JSON array string. A group with nothing checked is sent as
        // "[]".
        ObservationHighIDs = new Gson().toJson(ObsHighIDsArray);
        ObservationHighDetails = new Gson().toJson(ObsHighDetailsArray);
        String MedicalDiagnosisDetails =new Gson().toJson(MedicalDiagnosisArray);
        String CurrentDietDetails =new Gson().toJson(CurrentDietDiagnosisArray);
        String MedicationDetails =new Gson().toJson(MedsDiagnosisArray);

        // If neither radio button is checked, the previous value is kept, which is "N" at first.
        if (difficultyRadioYes.isChecked())
        {
            mediactionDifficultyStatus = "Y";
        }
        else if (difficultyRadioNo.isChecked())
        {
            mediactionDifficultyStatus = "N";
        }

        // The remarks text is sent whatever the check box state, so text typed before unchecking
        // the box still goes to the server.
        if(progressiveChkBox.isChecked()){
            progressiveStatus="Y";
            progressiveRemarks=progressiveEditText.getText().toString();
        }
        else {
            progressiveStatus="N";
            progressiveRemarks=progressiveEditText.getText().toString();
        }
        if(otherChkBox.isChecked()){
            otherStatus="Y";
            otherRemarks=otherEditText.getText().toString();
        }
        else {
            otherStatus="N";
            otherRemarks=otherEditText.getText().toString();

        }


        dietRemarks = currentdietdifficultiesEditText.getText().toString();
        detailRemarks = DetailRemarksEdittext.getText().toString();

        // Built with the activity as context and filled from the form fields gathered above.
        SDMSwallowingAssessment.SDMAssessmentSwallowingSave arrSave = new SDMSwallowingAssessment.SDMAssessmentSwallowingSave(getLifecycleActivity());
        arrSave.residentRefNo = theResident.getPatientReferenceNo();
        // Only the assessment date, picked with the calendar icon, is sent. The taken date/time
        // is never copied into the request.
        arrSave.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        arrSave.ProgressiveStatus =progressiveStatus;
        arrSave.ProgressiveRemarks = progressiveRemarks ;
        arrSave.OtherStatus = otherStatus;
        arrSave.OtherRemarks = otherRemarks;
        arrSave.DietRemarks =dietRemarks ;
        arrSave.MediactionDifficultyStatus =mediactionDifficultyStatus;
        arrSave.DetailRemarks =detailRemarks ;
        arrSave.LevelOfRisk = riskType ;
        arrSave.ObservationIDs = ObservationHighIDs;
        arrSave.ObservationDetails = ObservationHighDetails;
        arrSave.MedicalDiagnosisDetails = MedicalDiagnosisDetails;
        arrSave.CurrentDietDetails = CurrentDietDetails;
        arrSave.MedicationDetails = MedicationDetails;
        // Request id 254 is the one that case 254 in onJSONResponse parses as the save result.
        JSONWebService.doSaveAssessmentSwallowing(254, this, arrSave);
    }



    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }

    /**
     * Nothing happens in this callback. Both responses are parsed from the raw string in
     * onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestId, Response respObj) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestId) {
        // The response can arrive after the fragment is detached. Returning early keeps getString
        // and the views from being used without an attached activity.
        if (!isAdded()) {
            return;
        }
        // Hidden before the status is checked, so a failed status also clears the indicator,
        // without any message shown here.
        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            switch (requestId) {
                // This case parses the master list (diagnoses, diets, medications and the three
                // observation groups) and copies the lists into fields. The reload that follows a
                // save only refreshes the cache and the resident's assessments: the adapters still
                // edit the lists they were bound to, and saveData must read those same lists for a
                // second save.
                case 253:
                    // Both the transport status and the Status inside the parsed body must report
                    // success before any field is changed.
                    Gson gson = new Gson();
                    SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate parserGetTemplate = gson.fromJson(responseString, SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate.class);
                    if (responseString != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess()) {

                        // Refreshed even after a save. The reload that follows a save therefore
                        // gives validateData the newly saved assessment, and a later save dated
                        // before it is blocked.
                        assessmentList = parserGetTemplate.Result.PatientSALTAssessmentDCList;
                        if (mDataSaved == false) {
                            arrData = parserGetTemplate.Result.SALTAssessmentMasterListDCList;

                            medicaldiagnosisList = arrData.MedicalDiagnosisDetails ;
                            currentDietList = arrData.CurrentDietDetails ;
                            medicationList = arrData.MedicationDetails  ;
                            highObservationList = arrData.ObservationsHigh  ;
                            mediumObservationList = arrData.ObservationsMedium  ;
                            lowObservationList  = arrData.ObservationsLow ;
                            bindData();
                        }
                        // The response string is cached for this resident, and only when the parse
                        // above succeeded.
                        WebServiceCacheSaveHelper.save_JSON(status, responseString, requestId, theResident, "0", false);

                    }
                    break;
                case 254:
                    // The save answers with a long Result. Only a value above zero counts as
                    // saved. Zero or less shows nothing and leaves mDataSaved unchanged.
                    long returnResult = 0;

                    gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong saveParserObj = gson.fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
                    returnResult = saveParserObj.Result ;

                    if (returnResult > 0)
                    {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        mDataSaved = true;
                        // Reloading with force reads the master list from the server again for the
                        // cache; case 253 keeps the lists on screen, so the selections stay for a
                        // second save.
                        loadData(true);
                    }
                    break;

            }
        }
    }

    /**
     * Used for both the load and the save. The indicator is hidden and the exception is shown to
     * the user.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestId, MobiException e) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), e);
    }

    /**
     * Only the assessment-date action changes state. Any other action, including
     * ACTION_TAKENDATETIME, is ignored.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String action) {
        if(action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
            calSelectedAssessmentDate = cal;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * A cancelled picker hides the progress indicator, guarded the same way as the web service
     * callbacks.
     */
    @Override
    public void onDateTimePicker1CancelAction(String tag) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }
    /**
     * The two checks end differently. An invalid date shows a toast and carries on, so the
     * later-assessment check still runs. A later assessment shows a dialog and returns false at
     * once. An invalid date with no later assessment shows only the toast and returns false.
     */
    boolean validateData() {
        boolean isAllFieldsValid = true;

        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String validationMsg = getString(R.string.validation_invalidassessmentdate);
            isAllFieldsValid = false;
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), validationMsg);
        }
        // A loaded swallowing assessment dated on a later day than the chosen date blocks the save.
        if (DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate, assessmentList, a -> a.DateOfAssessment))
        {

            // The message shows the chosen date in the user's date format, without the time.
            String msg = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", msg, "", "OK", false);
            return false;
        }


        return isAllFieldsValid;
    }
}
