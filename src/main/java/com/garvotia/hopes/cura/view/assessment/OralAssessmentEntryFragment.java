/*
 * Loads one oral health assessment for a resident from a web service, shows it in a form, and
 * sends the edited form back. The form has dates, denture and mouth-care radio choices, jaw tooth
 * counts, dentist details and three Yes/No question lists. onCreateView restores the resident and
 * record, binds the views, wires the handlers and calls loadData. The get reply comes back through
 * onJSONResponse, which has binData fill the form. saveData validates the form, builds the payload
 * from the three list adapters plus locally stored details for general questions answered Yes,
 * encrypts the dentist fields and posts it. A successful save stores the returned record ID in the
 * fields and arguments, then reloads from the server.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterRadioButtonSelection;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.OralHealthGeneralQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the web service callback for both the get and save requests, and as the listener for the
 * date picker dialogs this fragment opens.
 */
public class OralAssessmentEntryFragment  extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static final String TAG = "OralAssessmentEntryFragment";
    /**
     * Action tags handed to the date picker and returned in onDateTimePicker1SetAction, so one
     * callback can tell which of the two date fields a chosen date belongs to.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * The three adapters are created only in binData, and only when the server sends the matching
     * list; until then they stay null and saveData sends an empty list for them.
     */
    private AdapterRadioButtonSelection _adapterListGeneralQuestion;
    private AdapterRadioButtonSelection _adapterListUpperSet;
    private AdapterRadioButtonSelection _adapterListLowerSet;


    LinearLayout lltORASDentureDetail;
    LinearLayout lltORASJaw;
    RadioGroup rdgORASWearDentures;
    RadioButton rdoORASWearDenturesYes;
    RadioButton rdoORASWearDenturesNo;
    RadioGroup rdgORASWhoUndertakeCare;
    RadioButton rdoORASWhoUndertakeCarePersonal;
    RadioButton rdoORASWhoUndertakeCareCarer;
    EditText edtORASAssessmentDateTime;
    EditText edtORASNextReviewDate;
    ImageView imgORASAssessmentDate;
    ImageView imgORASNextReviewDate;
    EditText edtORASUpperJaw;
    EditText edtORASLowerJaw;
    EditText edtORASDentistName;
    EditText edtORASDentistTelephone;
    Spinner spinORASNextReviewType;
    ListView lvORASGeneralQuestion;
    ListView lvORASUpperSet;
    ListView lvORASLowerSet;

    /**
     * Server result for the requested record; only its first element is ever bound to the form.
     */
    private ArrayList<SDMAssessmentContainer.DataContractOralAssessment> arrData;

    /**
     * Backing values for the two date fields; they are set on open for a new record, by the
     * picker, by a change of review type, and by binData, and saveData sends them to the server.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    /**
     * These exact strings are matched against the loaded value in binData and sent as-is in
     * saveData, so both directions must agree with the server's values.
     */
    private String MouthCareUnderTakenByPerson = "Person";
    private String MouthCareUnderTakenByCarer = "Carer";

    private PatientProfile _theResident;
    /**
     * Record ID 0 means a blank new form; after a successful save it holds the ID returned by the
     * server.
     */
    private int _recordID;
    /**
     * Decides whether saveData sends master ID 0 or _recordID; it becomes false after the first
     * successful save.
     */
    boolean isNewEntry;


    /**
     * Android needs a public no-argument constructor to recreate fragments. An instance made this
     * way takes the resident, record ID and new-entry flag back from the arguments in onCreateView.
     */
    public OralAssessmentEntryFragment(){

    }
    /**
     * Keeps the values in fields for immediate use and also in the arguments Bundle, so an
     * instance recreated through the no-argument constructor can restore them in onCreateView.
     */
    public OralAssessmentEntryFragment(PatientProfile theResident, int recordID, boolean isNewEntry) {
        this._theResident = theResident;
        this._recordID = recordID;
        this.isNewEntry = isNewEntry;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putInt("RECORD_ID", recordID);
        args.putBoolean("IS_NEW_ENTRY", isNewEntry);
        setArguments(args);
    }


    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read only when the resident field is empty, which is the case after
        // recreation through the no-argument constructor; an instance built with the
        // three-argument constructor already holds them.
        if (_theResident == null && getArguments() != null) {
            _theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
            _recordID = getArguments().getInt("RECORD_ID");
            isNewEntry = getArguments().getBoolean("IS_NEW_ENTRY");
        }
        View view = inflater.inflate(R.layout.layout_entry_assessment_oral, container, false);

        edtORASAssessmentDateTime = (EditText) view.findViewById(R.id.edtORASAssessmentDateTime);
        edtORASNextReviewDate = (EditText) view.findViewById(R.id.edtORASNextReviewDate);
        imgORASAssessmentDate = (ImageView) view.findViewById(R.id.imgORASAssessmentDate);
        imgORASNextReviewDate = (ImageView) view.findViewById(R.id.imgORASNextReviewDate);
        rdgORASWearDentures  = (RadioGroup) view.findViewById(R.id.rdgORASWearDentures);
        rdoORASWearDenturesYes  = (RadioButton) view.findViewById(R.id.rdoORASWearDenturesYes);
        rdoORASWearDenturesNo  = (RadioButton) view.findViewById(R.id.rdoORASWearDenturesNo);
        rdgORASWhoUndertakeCare  = (RadioGroup) view.findViewById(R.id.rdgORASWhoUndertakeCare);
        rdoORASWhoUndertakeCarePersonal  = (RadioButton) view.findViewById(R.id.rdoORASWhoUndertakeCarePersonal);
        rdoORASWhoUndertakeCareCarer  = (RadioButton) view.findViewById(R.id.rdoORASWhoUndertakeCareCarer);

        lvORASUpperSet  = (ListView) view.findViewById(R.id.lvORASUpperSet);
        lvORASLowerSet = (ListView) view.findViewById(R.id.lvORASLowerSet);
        lvORASGeneralQuestion  = (ListView) view.findViewById(R.id.lvORASGeneralQuestion);

        lltORASDentureDetail = (LinearLayout) view.findViewById(R.id.lltORASDentureDetail);

        lltORASJaw = (LinearLayout) view.findViewById(R.id.lltORASJaw);
        edtORASUpperJaw = (EditText) view.findViewById(R.id.edtORASUpperJaw);
        edtORASLowerJaw = (EditText) view.findViewById(R.id.edtORASLowerJaw);
        edtORASDentistName = (EditText) view.findViewById(R.id.edtORASDentistName);
        edtORASDentistTelephone = (EditText) view.findViewById(R.id.edtORASDentistTelephone);
        spinORASNextReviewType = (Spinner) view.findViewById(R.id.spinORASNextReviewType);



        // A new record starts with both dates set to today, shown in the user's date format before
        // any server reply arrives.
        if (_recordID == 0)
        {
            calSelectedAssessmentDate = Calendar.getInstance();
            calSelectedNextReviewDate = Calendar.getInstance();
            edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }
        // Views must be bound before these calls. The denture sections are synced once to the
        // radios' starting state, and loadData returns at once, with the data arriving later in
        // onJSONResponse.
        attachAssessmentDateHandlers();
        handleWearDentureStatusChange();
        attachWearDentureHandler();
        loadData();
        return view;
    }
    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendar, String action) {
        // The action string is matched case-insensitively; a result with any other action is
        // ignored.
        if (action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
        {
            calSelectedAssessmentDate = selectedCalendar;
            edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateFormat()));
            // A new assessment date recomputes the next review date from the selected review type,
            // which replaces any next review date picked earlier by hand.
            handleNextReviewTypeChanged();
        }
        else if (action.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE))
        {
            calSelectedNextReviewDate = selectedCalendar;
            edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateFormat()));
        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }
    /**
     * Passes the spinner's current text and the assessment date to CalculationCalendar; when that
     * returns null, the next review date and its field are left as they were.
     */
    void handleNextReviewTypeChanged(){
        String selected = spinORASNextReviewType.getSelectedItem().toString();

        Calendar newNextReview =  CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selected);
        if (newNextReview == null)
            return;
        calSelectedNextReviewDate = newNextReview;
        edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(newNextReview, CommonFunctions.getUserDateFormat()));
    }
    /**
     * After a successful save this returns the server-assigned ID, not the one the fragment was
     * opened with.
     */
    public int getCurrentRecordID() {
        return _recordID;
    }

    /**
     * Only the two image buttons open the pickers; the date text fields get no click handler here.
     */
    void attachAssessmentDateHandlers(){

        // Every review type selection recomputes the next review date from the current assessment
        // date.
        spinORASNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });


        View.OnClickListener clickListenerDate = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on the current assessment date and tags it with
                // ACTIION_ASSESSMENT_DATE, so the chosen date comes back to
                // onDateTimePicker1SetAction and lands in the right field.
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                        OralAssessmentEntryFragment.TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date",
                        calSelectedAssessmentDate);

            }
        };
        View.OnClickListener clickListenerNextReviewDate = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the assessment picker, but seeded with the current next review date and
                // tagged for that field.
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                        OralAssessmentEntryFragment.TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date",
                        calSelectedNextReviewDate);

            }
        };
        imgORASAssessmentDate.setOnClickListener(clickListenerDate);
        imgORASNextReviewDate.setOnClickListener(clickListenerNextReviewDate);

    }
    /**
     * Keeps the denture sections in step with the user's Yes/No choice; changes made from code in
     * binData also trigger it.
     */
    void attachWearDentureHandler(){
        rdgORASWearDentures.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleWearDentureStatusChange();
            }
        });
    }
    /**
     * Both sections are hidden first and then at most one is shown: Yes shows the denture detail,
     * No shows the jaw section, and with neither checked both stay hidden.
     */
    void handleWearDentureStatusChange(){
        lltORASJaw.setVisibility(View.GONE);
        lltORASDentureDetail.setVisibility(View.GONE);

        if (rdoORASWearDenturesYes.isChecked()){
            lltORASDentureDetail.setVisibility(View.VISIBLE);
        }
        else if (rdoORASWearDenturesNo.isChecked()){
            lltORASJaw.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sends the resident reference and the current record ID (0 for a new form) with request code
     * 129, which onJSONResponse uses to pick the get branch.
     */
    public void loadData() {
        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetOralHealthGet param = new SDMAssessmentContainer.SDMAssessmnetOralHealthGet(getLifecycleActivity());
        param.residentRefNo = _theResident.getPatientReferenceNo();
        param.OralHealthMasterID = _recordID;

        JSONWebService.doGetAssessmentOralHealth(129, this, param, true);

    }

    /**
     * Does nothing when the result is null or empty, so the form keeps whatever it showed before.
     */
    private  void binData(){

        if (arrData != null) {
            if (arrData.size() > 0) {

                SDMAssessmentContainer.DataContractOralAssessment assessment = arrData.get(0);


                // Dates from the server replace the values set in onCreateView; a new record gets
                // today again further down.
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessment.DateofAssessment);
                calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(assessment.NextReviewDate);

                edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

                // Both the group and its buttons are cleared, so an answer from an earlier load
                // cannot remain when this record has none.
                rdgORASWearDentures.clearCheck();

                rdoORASWearDenturesYes.setChecked(false);
                rdoORASWearDenturesNo.setChecked(false);

                // A value that isTrue accepts selects Yes, any other non-empty value selects No,
                // and a null or empty value leaves both unchecked, so validateSave will ask for an
                // answer.
                if (CommonFunctions.isTrue(assessment.WearDentures))
                {
                    rdoORASWearDenturesYes.setChecked(true);
                }
                else
                {
                    if (!CommonFunctions.isNullOrEmpty(assessment.WearDentures) )
                    {
                        rdoORASWearDenturesNo.setChecked(true);
                    }
                }
                // Called directly so the sections also match when both radios end up unchecked.
                handleWearDentureStatusChange();


                rdgORASWhoUndertakeCare.clearCheck();
                rdoORASWhoUndertakeCareCarer.setChecked(false);
                rdoORASWhoUndertakeCarePersonal.setChecked(false);

                // A stored value matching neither the person nor the carer string leaves both
                // radios unchecked.
                if (CommonFunctions.ifStringsSame(assessment.UndertakesDailyMouthCare, MouthCareUnderTakenByPerson))
                {
                    rdoORASWhoUndertakeCarePersonal.setChecked(true);
                }
                else if (CommonFunctions.ifStringsSame(assessment.UndertakesDailyMouthCare, MouthCareUnderTakenByCarer))
                {
                    rdoORASWhoUndertakeCareCarer.setChecked(true);
                }

                edtORASUpperJaw.setText(assessment.getUpperJaw());
                edtORASLowerJaw.setText(assessment.getLowerJaw());

                String dentistName = CommonFunctions.convertToString(assessment.DentistName);
                String dentistTelephone = CommonFunctions.convertToString(assessment.Telephone);


                // The dentist fields are decrypted only when a CryptLib object is available;
                // otherwise the stored text is shown as received.
                CryptLib encrypt = CryptHelper.getCryptLibObj();
                if (encrypt != null) {
                    dentistName = encrypt.decrypt(dentistName);
                    dentistTelephone = encrypt.decrypt(dentistTelephone);
                }

                edtORASDentistName.setText(dentistName);
                edtORASDentistTelephone.setText(dentistTelephone);


                // For a new record the server reply still supplies the question lists built below,
                // but the dates reset to today and every other field and radio is blanked.
                if (_recordID == 0) {
                    calSelectedAssessmentDate = Calendar.getInstance();
                    calSelectedNextReviewDate = Calendar.getInstance();
                    edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                    edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
                    edtORASUpperJaw.setText("");
                    edtORASLowerJaw.setText("");
                    edtORASDentistName.setText("");
                    edtORASDentistTelephone.setText("");

                    rdgORASWhoUndertakeCare.clearCheck();
                    rdoORASWhoUndertakeCareCarer.setChecked(false);
                    rdoORASWhoUndertakeCarePersonal.setChecked(false);

                    rdgORASWearDentures.clearCheck();
                    rdoORASWearDenturesYes.setChecked(false);
                    rdoORASWearDenturesNo.setChecked(false);
                }


                // The local store of Yes details is keyed by question ID alone: it starts empty for each record opened.
                new OralHealthGeneralQuestionSQLiteHelper(getLifecycleActivity()).deleteAllQuestions();
                // Each general question row carries the four Yes-detail texts, which saveData
                // falls back on when no local detail row exists for that question.
                if (assessment.GeneralQuestions != null) {
                    ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> data = new ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions>();

                    for (SDMAssessmentContainer.DataContractOralHealthAssessmentDetail detailItem : assessment.GeneralQuestions) {

                        AdapterRadioButtonSelection.DataListViewRadioOptions dataItem = new AdapterRadioButtonSelection.DataListViewRadioOptions();
                        // recordID is later sent as the question's item ID and subRecordID as its
                        // detail ID.
                        dataItem.recordID = CommonFunctions.getIntValue(detailItem.OralHealthAssessmentMasterID);
                        dataItem.subRecordID = CommonFunctions.getIntValue(detailItem.OralHealthAssessmentDetailID);
                        dataItem.title = CommonFunctions.convertToString(detailItem.OralAssessmentTitle);
                        // Value 1 selects Yes and any other value selects No, so each row starts
                        // with exactly one option set.
                        if (detailItem.Value == 1) {
                            dataItem.option1Selected = true;
                        } else {
                            dataItem.option2Selected = true;
                        }
                        dataItem.option1Title = "Yes";
                        dataItem.option2Title = "No";
                        dataItem.assessmentDetails = detailItem.OralAssessmentDetails;
                        dataItem.goals = detailItem.OralGoalsOutcomes;
                        dataItem.treatment = detailItem.OralTreatment;
                        dataItem.additionalInfo = detailItem.OralAdditionalInformation;

                        data.add(dataItem);
                    }

                    _adapterListGeneralQuestion = new AdapterRadioButtonSelection(getLifecycleActivity(), data, "General Question", "Yes/No");
                    lvORASGeneralQuestion.setAdapter(_adapterListGeneralQuestion);
                    ListViewHelper.setListViewHeightBasedOnItems(lvORASGeneralQuestion);
                }
                // Upper and lower set rows carry only the title and the Yes/No answer, with no
                // detail texts.
                if (assessment.UppersetQuestions != null) {
                    ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> data = new ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions>();

                    for (SDMAssessmentContainer.DataContractOralHealthAssessmentDetail detailItem : assessment.UppersetQuestions) {

                        AdapterRadioButtonSelection.DataListViewRadioOptions dataItem = new AdapterRadioButtonSelection.DataListViewRadioOptions();
                        dataItem.recordID = CommonFunctions.getIntValue(detailItem.OralHealthAssessmentMasterID);
                        dataItem.subRecordID = CommonFunctions.getIntValue(detailItem.OralHealthAssessmentDetailID);
                        dataItem.title = CommonFunctions.convertToString(detailItem.OralAssessmentTitle);
                        if (detailItem.Value == 1) {
                            dataItem.option1Selected = true;
                        } else {
                            dataItem.option2Selected = true;
                        }
                        dataItem.option1Title = "Yes";
                        dataItem.option2Title = "No";
                        data.add(dataItem);
                    }

                    _adapterListUpperSet = new AdapterRadioButtonSelection(getLifecycleActivity(), data, "Upperset", "Yes/No");
                    lvORASUpperSet.setAdapter(_adapterListUpperSet);
                    ListViewHelper.setListViewHeightBasedOnItems(lvORASUpperSet);
                }
                if (assessment.LowersetQuestions != null) {
                    ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> data = new ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions>();

                    for (SDMAssessmentContainer.DataContractOralHealthAssessmentDetail detailItem : assessment.LowersetQuestions) {

                        AdapterRadioButtonSelection.DataListViewRadioOptions dataItem = new AdapterRadioButtonSelection.DataListViewRadioOptions();
                        dataItem.recordID = CommonFunctions.getIntValue(detailItem.OralHealthAssessmentMasterID);
                        dataItem.subRecordID = CommonFunctions.getIntValue(detailItem.OralHealthAssessmentDetailID);
                        dataItem.title = CommonFunctions.convertToString(detailItem.OralAssessmentTitle);
                        if (detailItem.Value == 1) {
                            dataItem.option1Selected = true;
                        } else {
                            dataItem.option2Selected = true;
                        }
                        dataItem.option1Title = "Yes";
                        dataItem.option2Title = "No";
                        data.add(dataItem);
                    }

                    _adapterListLowerSet = new AdapterRadioButtonSelection(getLifecycleActivity(), data, "Lowerset", "Yes/No");
                    lvORASLowerSet.setAdapter(_adapterListLowerSet);
                    ListViewHelper.setListViewHeightBasedOnItems(lvORASLowerSet);
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears: dentures
     * answer, then dentist name, then who gives mouth care. The telephone and jaw counts are not
     * required.
     */
    private boolean validateSave()
    {
        boolean isValid = true;
        if ((!rdoORASWearDenturesYes.isChecked()) && (!rdoORASWearDenturesNo.isChecked()))
        {
            isValid = false;
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), "Wear Dentures Question");
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        }
        else if (CommonFunctions.isEditorNullOrEmpty(edtORASDentistName))
        {
            isValid = false;
            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_dentistname);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        }
        else if ((!rdoORASWhoUndertakeCareCarer.isChecked()) && (!rdoORASWhoUndertakeCarePersonal.isChecked()))
        {
            isValid = false;
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), "Who Undertakes Daily Mouth Care Question");
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
        }


        return  isValid;
    }
    /**
     * Validation must pass before anything is built; on failure nothing is sent and the form stays
     * as is.
     */
    public void saveData() {

        if (!validateSave())
            return;

        List<SDMAssessmentContainer.DataContractSaveAssessmentQuestions> listGeneral = new ArrayList<SDMAssessmentContainer.DataContractSaveAssessmentQuestions>();
        List<SDMAssessmentContainer.DataContractSaveAssessmentQuestions> listUpperSet = new ArrayList<SDMAssessmentContainer.DataContractSaveAssessmentQuestions>();
        List<SDMAssessmentContainer.DataContractSaveAssessmentQuestions> listLowerSet = new ArrayList<SDMAssessmentContainer.DataContractSaveAssessmentQuestions>();

        OralHealthGeneralQuestionSQLiteHelper dbGeneralQuestion = new OralHealthGeneralQuestionSQLiteHelper(getLifecycleActivity());

        // A general question answered Yes takes its details from the local store row for its item
        // ID when one exists, and otherwise from the texts loaded with the record. That local row
        // is then deleted. A No answer sends value 0 and no details.
        if (_adapterListGeneralQuestion != null) {
            ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> arrData = _adapterListGeneralQuestion.getDataUpdatedDataSource();
            for (AdapterRadioButtonSelection.DataListViewRadioOptions dataItem : arrData) {
                SDMAssessmentContainer.DataContractSaveAssessmentQuestions saveItem = new SDMAssessmentContainer.DataContractSaveAssessmentQuestions();
                saveItem.OralHealthAssessmentDetailID = dataItem.subRecordID;
                saveItem.OralHealthAssessmentItemID = dataItem.recordID;

                if (dataItem.option1Selected) {

                    // Pull the locally stored detail for a question answered "Yes"
                    saveItem.OralHealthAssessmentValue = 1;
                    if (dbGeneralQuestion.recordExist(saveItem.OralHealthAssessmentItemID)) {

                        GeneralQuestionItem item = dbGeneralQuestion.getQuestion(CommonFunctions.convertToString(saveItem.OralHealthAssessmentItemID));
                        // The question ID is filled only from a local row; otherwise it keeps its
                        // default.
                        saveItem.OralHealthQuestionID = CommonFunctions.getIntValue(item.getQuestionID());
                        saveItem.OralAssessmentDetails = item.getQuestionAssessmentDetail();
                        saveItem.OralGoalsOutcomes = item.getGoals();
                        saveItem.OralTreatment = item.getTreatment();
                        saveItem.OralAdditionalInformation = item.getAdditionalInformation();

                    }
                    else {
                        saveItem.OralAssessmentDetails = dataItem.assessmentDetails;
                        saveItem.OralGoalsOutcomes = dataItem.goals;
                        saveItem.OralTreatment = dataItem.treatment;
                        saveItem.OralAdditionalInformation = dataItem.additionalInfo;
                    }
                    dbGeneralQuestion.deleteQuestion(saveItem.OralHealthAssessmentItemID);
                }
                else{
                    saveItem.OralHealthAssessmentValue = 0;
                }

                listGeneral.add(saveItem);

            }
        }

        // Upper and lower set rows send just their IDs and a 1 for Yes or 0 for No.
        if (_adapterListUpperSet != null) {
            ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> arrData = _adapterListUpperSet.getDataUpdatedDataSource();
            for (AdapterRadioButtonSelection.DataListViewRadioOptions dataItem : arrData) {
                SDMAssessmentContainer.DataContractSaveAssessmentQuestions saveItem = new SDMAssessmentContainer.DataContractSaveAssessmentQuestions();
                saveItem.OralHealthAssessmentDetailID = dataItem.subRecordID;
                saveItem.OralHealthAssessmentItemID = dataItem.recordID;
                if (dataItem.option1Selected) {
                    saveItem.OralHealthAssessmentValue = 1;
                }
                else{
                    saveItem.OralHealthAssessmentValue = 0;
                }
                listUpperSet.add(saveItem);

            }
        }
        if (_adapterListLowerSet != null) {
            ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> arrData = _adapterListLowerSet.getDataUpdatedDataSource();
            for (AdapterRadioButtonSelection.DataListViewRadioOptions dataItem : arrData) {
                SDMAssessmentContainer.DataContractSaveAssessmentQuestions saveItem = new SDMAssessmentContainer.DataContractSaveAssessmentQuestions();
                saveItem.OralHealthAssessmentDetailID = dataItem.subRecordID;
                saveItem.OralHealthAssessmentItemID = dataItem.recordID;
                if (dataItem.option1Selected) {
                    saveItem.OralHealthAssessmentValue = 1;
                }
                else{
                    saveItem.OralHealthAssessmentValue = 0;
                }
                listLowerSet.add(saveItem);

            }
        }

        Gson gson = new Gson();

        // Each list becomes its own JSON string; a list whose adapter was never created is sent as
        // an empty array.
        String generalQuestions = gson.toJson(listGeneral);
        String upperSetQuestions = gson.toJson(listUpperSet);
        String lowerSetQuestions = gson.toJson(listLowerSet);



        CryptLib encrypt = CryptHelper.getCryptLibObj();
        String dentistName = CommonFunctions.getEditTextValue(edtORASDentistName);
        String dentistTelephone = CommonFunctions.getEditTextValue(edtORASDentistTelephone);


        // An empty jaw field is sent as -1, which keeps a blank apart from a typed 0.
        int  UpperJawTeeth = CommonFunctions.getEditTextIntValue(edtORASUpperJaw);
        if (CommonFunctions.isEditorNullOrEmpty(edtORASUpperJaw))
        {
            UpperJawTeeth = -1;
        }

        int  LowerJawTeeth = CommonFunctions.getEditTextIntValue(edtORASLowerJaw);
        if (CommonFunctions.isEditorNullOrEmpty(edtORASLowerJaw))
        {
            LowerJawTeeth = -1;
        }

        // Stays empty only if neither radio is checked, which validateSave rules out before this
        // point.
        String MouthCareUnderTakenBy = "";

        if (rdoORASWhoUndertakeCarePersonal.isChecked())
            MouthCareUnderTakenBy = MouthCareUnderTakenByPerson;
        else  if (rdoORASWhoUndertakeCareCarer.isChecked())
            MouthCareUnderTakenBy = MouthCareUnderTakenByCarer;


        // Validation has made sure one denture radio is checked, so 0 here always means No.
        int intWearDentures = 1;
        if (!rdoORASWearDenturesYes.isChecked())
            intWearDentures = 0;


        // Dentist name and telephone are sent encrypted, the reverse of the decrypt step in
        // binData.
        dentistName = encrypt.encrypt(dentistName);
        dentistTelephone = encrypt.encrypt(dentistTelephone);


        SDMAssessmentContainer.SDMAssessmnetOralHealthSave param = new SDMAssessmentContainer.SDMAssessmnetOralHealthSave(getLifecycleActivity());
        param.residentRefNo = _theResident.getPatientReferenceNo();
        // A new entry sends master ID 0 even if _recordID is non-zero; otherwise the existing
        // record ID is sent.
        if (isNewEntry) {
            param.oralHealthAssessmentMasterID = 0;
        }
        else {
            param.oralHealthAssessmentMasterID = _recordID;
        }
        // Both dates go through the client-to-server conversion, the reverse of the conversion
        // used in binData.
        param.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        param.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);

        param.dentistName = dentistName;
        param.dentistTelephone = dentistTelephone;
        param.mouthCareUnderTakenBy = MouthCareUnderTakenBy;
        param.wearDentures = intWearDentures;

        param.upperJaw = UpperJawTeeth;
        param.lowerJaw = LowerJawTeeth;

        param.generalQuestionList = generalQuestions;
        param.upperSetQuestionList = upperSetQuestions;
        param.lowerSetQuestionList = lowerSetQuestions;

        showProgressIndicator();

        // Request code 133 routes the reply to the save branch of onJSONResponse.
        JSONWebService.doSaveAssessmentOralHealth(133, this, param);


    }
    @Override
    public void onJSONParse(int requestCode, Response resp) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestCode) {
        // A reply can arrive after the fragment has left its activity; returning here avoids
        // touching views or the progress indicator then.
        if (!isAdded())
            return;

        // The progress indicator is hidden for every reply that gets this far, whether or not it
        // succeeded.
        hideProgressIndicator();
        if (status != null) {
            if (status.isSuccess()) {
                // The reply is bound only when its own inner status is a success and it has a
                // result; the raw JSON is then cached with the resident and the record ID.
                if (requestCode == 129) { //Full Get Response
                    Gson gson = new Gson();
                    SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate resp = gson.fromJson(jsonResponse, SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate.class);
                    if (resp != null && resp.Result != null && resp.Status.isSuccess()){
                        arrData = resp.Result.OralHeathAssessmentMaster;
                        binData();
                        WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, requestCode, _theResident, CommonFunctions.convertToString(_recordID), false);
                    }


                }

                else if (requestCode == 133) { //Save Response
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong resp = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive result is the saved record's ID; a zero or negative result shows
                    // no message and leaves the form unchanged.
                    if (resp.Result > 0) {
                        String message = "Saved Successfully.";
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), message);

                        // The long result is cast to int, so IDs above the int range would not
                        // survive this cast.
                        _recordID = (int)resp.Result;
                        isNewEntry = false;
                        // Updating the arguments means a recreated fragment reopens the saved
                        // record rather than starting a new one.
                        getArguments().putInt("RECORD_ID", _recordID);
                        getArguments().putBoolean("IS_NEW_ENTRY", false);
                        // Reloading makes the form show the record as the server now stores it.
                        loadData();

                    }

                }

            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException excp) {
        // Errors only hide the progress indicator; the user gets no message and the form keeps its
        // values.
        hideProgressIndicator();
    }

}
