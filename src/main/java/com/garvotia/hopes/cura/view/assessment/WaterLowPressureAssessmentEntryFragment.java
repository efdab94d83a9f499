/*
 * Loads one assessment record for a resident from a web service, builds an editable form from its
 * items, keeps a running total score with a risk band, and sends the answers back when saved.
 * onCreateView sets both dates to now, wires the date pickers and review-type spinner, and calls
 * loadData. Request 130 returns the record, and binData copies each option's stored selection into
 * isSelected. bindWaterLowPressureItems then splits the Nutrition item into three subgroups and
 * builds one row per item on the UI thread. The option listeners change isSelected on the shared
 * items list, which calcTotalScore and saveData both read. A successful save (request 134) stores
 * the returned record ID and reloads from the server.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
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
import java.util.HashMap;
import java.util.Map;

/**
 * The two adapter listener callbacks at the end of the class are not used for selection here.
 * Selection state is kept by the listeners that buildSubDynamicItems attaches to each generated
 * control.
 */
public class WaterLowPressureAssessmentEntryFragment extends MobiFragment implements  JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WaterLowPressureRiskOptionListAdapter.IWaterLowPressureListener {

    /**
     * Passed as the fragment tag when opening the date picker dialogs and used as the log tag.
     */
    public static final String TAG = "WaterLowPressureAssessmentEntryFragment";
    /**
     * These custom tags go to the date picker and come back in onDateTimePicker1SetAction. They
     * are compared case-insensitively there to decide which date field to update.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    /**
     * Both calendars start at now in onCreateView. binData replaces them with the server values,
     * and picker results replace them again. saveData converts both to server format.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    LinearLayout dynamicLayout;
    EditText edtAssessmentDateTime;
    EditText edtNextReviewDate;
    ImageView imgAssessmentDate;
    ImageView imgNextReviewDate;
    Spinner spinNextReviewType;
    /**
     * Reassigned by buildDynamicLayout for each row, just before buildSubDynamicItems adds that
     * row's options to it. It must therefore always point at the row currently being built.
     */
    LinearLayout subDynamicLayout;
    TextView lblScoreAnalysis;
    TextView lblTotalScore;
    TextView lnkNutritionalScreeningTool;
    EditText remarks_edit_text;

    /**
     * Captured while the B and C rows are built, and hidden at creation.
     * handleNutritionSubGroupsVisibility later shows at most one of them. It dereferences these
     * fields, so the rows must already exist.
     */
    View nutritionGroupB;
    View nutritionGroupC;

    /**
     * Indexes into the split items list, set by manipulateDataForNutritionGroup. They stay at -1
     * when no Nutrition item was split.
     */
    private int positionNutritionMainGroup;
    private int positionGroupB;
    private int positionGroupC;

    /**
     * Result list from the load response. binData only reads its first element.
     */
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arrData;

    private PatientProfile _theResident;
    /**
     * A value above 0 means the record already exists. toggleNutritionToolLink shows the link only
     * then. After a successful save this field is replaced by the returned ID.
     */
    int _recordID;

    /**
     * These strings serve as both the Description of the split items and the DataGroupIdentifier
     * of their options. buildDynamicLayout, the radio listener and saveData all match on them
     * case-insensitively, so they must stay identical everywhere. The embedded newline is part of
     * the group A title text.
     */
    private final String GroupIdentifier_Nutrition_GroupA = "Nutrition \nA. Has Service User lost weight recently?";
    private final String GroupIdentifier_Nutrition_GroupB = "B. Weight loss score";
    private final String GroupIdentifier_Nutrition_GroupC = "C. Patient eating poorly or lack of appetite";
    private final String Description_Nutrition = "Nutrition";
    /**
     * Groups radio buttons by DataGroupIdentifier, so that checking one button unchecks the others
     * in its group. It is cleared before each rebuild, so stale buttons from removed rows are
     * dropped.
     */
    Map<String, ArrayList<RadioButton>> radioItemsMap = new HashMap<String, ArrayList<RadioButton>>();
    /**
     * Items whose MultiSelectType equals this value get a spinner instead of radio buttons or
     * checkboxes, both when building and when saving.
     */
    private final String MultiSelectType_DropDown = "D";
    private final String GroupIdentifier_Neurological_Deficit = "Neurological Deficit (Special Risk)";
    private final String GroupIdentifier_Medication_Special_Risk = "Medication (Special Risk)";
    /**
     * Matched against the OptionDescription of the selected group A option to choose whether
     * subgroup B or subgroup C is shown.
     */
    private final String optionYes = "Yes";
    private final String optionNo = "No";
    private final String optionUnsure = "Unsure";
    /**
     * Starts as the first record's ItemsDC and is then replaced by the split list. The option
     * lists captured by the control listeners are the same objects held here, so changing them
     * changes what calcTotalScore and saveData see.
     */
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> waterLowPressureItemsActiveSource;

    /**
     * Leaves the resident and record ID unset. loadData and saveData read the resident, so they
     * rely on the two-argument constructor having supplied it.
     */
    public WaterLowPressureAssessmentEntryFragment() {
        // Required empty public constructor
    }
    /**
     * The record ID is sent with the load request and used as part of the cache key for its
     * response.
     */
    public WaterLowPressureAssessmentEntryFragment(PatientProfile theResidentInfo, int p_RecordID) {
        _theResident = theResidentInfo;
        _recordID = p_RecordID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View theView = inflater.inflate(R.layout.layout_entry_assessment_waterlowpressure, container, false);

        edtAssessmentDateTime = (EditText)theView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView)theView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        edtNextReviewDate = (EditText)theView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView)theView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner)theView.findViewById(R.id.spinNextReviewType);
        dynamicLayout = (LinearLayout) theView.findViewById(R.id.dynamicLayout);
        lblScoreAnalysis = (TextView) theView.findViewById(R.id.lblScoreAnalysis);
        lblTotalScore = (TextView) theView.findViewById(R.id.lblTotalScore);
        lnkNutritionalScreeningTool = (TextView)theView.findViewById(R.id.lnkNutritionalScreeningTool);
        remarks_edit_text = (EditText) theView.findViewById(R.id.remarks_edit_text);


        // Defaults both dates to now so the fields show a value before the server responds.
        // binData overwrites both when a record arrives.
        calSelectedAssessmentDate =  Calendar.getInstance();
        calSelectedNextReviewDate =  Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        attachAssessmentDateHandlers();

        lnkNutritionalScreeningTool.setOnClickListener(listenerNutritionTool);

        initScreen();

        // Runs before any data arrives, so a new record (ID 0 or less) starts with the link
        // hidden.
        toggleNutritionToolLink();
        // Passes the app's online-mode flag as forceWebServiceCall, unchanged.
        loadData(NetworkHelper.HasAppInOnlineMode);

        return theView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onJSONParse(int requestType, Response response) {
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String result, int requestType) {
        // The response can arrive after the fragment has been detached from its activity. Touching
        // views or resources then would fail, so the callback returns early.
        if(!isAdded())
        {
            return;
        }

        // Hidden up front so the indicator clears on every status, including failures that fall
        // through without further work.
        hideProgressIndicator();

        if (status != null )
        {
            if (status.isSuccess() == true) {
                // 130 is the load request sent by loadData. 134 is the save request sent by
                // saveData.
                if (requestType == 130){
                    // Data is bound only when the outer status, the parsed object, its Result and
                    // its inner Status all indicate success.
                    SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate parsedData = (new Gson()).fromJson(result, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate.class);

                    if (parsedData!= null )
                    {
                        if (parsedData.Result != null) {
                            if (parsedData.Status.isSuccess() == true) {


                                arrData = parsedData.Result.WaterLowPressure;
                                binData();

                                // The raw response is cached, keyed by resident and record ID as a
                                // string, only after it has parsed and been bound.
                                WebServiceCacheSaveHelper.save_JSON(status, result, requestType, _theResident, CommonFunctions.convertToString(Integer.valueOf(_recordID)), false);
                            }
                        }

                    }
                }
                else if (requestType == 134){
                    // The save response carries the stored record's ID as a long. Any value above
                    // 0 counts as success.
                    ResponseModel.SaveRecordReturnsLong parsedResult = (new Gson()).fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                    if (parsedResult.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

                        // The ID is cast to int and kept. loadData(true) then forces a fresh web
                        // call so the form shows what the server stored, and the link toggle now
                        // sees an ID above 0.
                        _recordID = (int) parsedResult.Result;
                        loadData(true);
                        toggleNutritionToolLink();
                    }
                }

            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestType_or_vDirID, MobiException ex) {

        // On error the only action is to clear the progress indicator. The form keeps its current
        // state.
        hideProgressIndicator();
    }


    /**
     * When the assessment date changes, the next-review date is recomputed from the selected
     * review type. A next-review date picked directly is stored as is and triggers no
     * recalculation.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String custom_tag) {
        if (custom_tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE) == true) {
            calSelectedAssessmentDate = cal;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        }else if (custom_tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE) == true) {
            calSelectedNextReviewDate = cal;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String custom_tag) {

    }

    /**
     * Asks the hosting activity, cast to MobiFragmentActivity, to open the form registered as
     * MN_MUSTNUTRITIONAL for this resident.
     */
    View.OnClickListener listenerNutritionTool = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MobiFragmentActivity)getLifecycleActivity()).onMenuSelected("Forms", _theResident, "MN_MUSTNUTRITIONAL","");
        }
    };

    /**
     * Underlines the link caption so it reads as a tappable link.
     */
    void initScreen() {
        SpannableString content = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.option_nutritionalscreeningtool));
        lnkNutritionalScreeningTool.setText(content);
    }

    /**
     * Hides the link first, then shows it only for an existing record when the permission check
     * passes. For example, _recordID 0 keeps it hidden whatever the permission.
     */
    void toggleNutritionToolLink(){
        lnkNutritionalScreeningTool.setVisibility(View.GONE);
        if (_recordID > 0 && PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL") == true) {
            lnkNutritionalScreeningTool.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the spinner's selected text as the review type. When calcNextReview returns null, the
     * current next-review date and its field are left unchanged.
     */
    void handleNextReviewTypeChanged(){
        String careTypeName = spinNextReviewType.getSelectedItem().toString();
        Calendar cal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate,careTypeName);
        if (cal == null) return;

        calSelectedNextReviewDate = cal;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
    }

    void attachAssessmentDateHandlers() {



        // Every review-type selection recomputes the next-review date from the current assessment
        // date.
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Each picker opens at the date currently stored for its field. Its result comes back
        // through onDateTimePicker1SetAction with the matching custom tag.
        View.OnClickListener listener_assessmentdate = new View.OnClickListener() {
             public void onClick(View p_v) {

                 AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                         TAG, ACTIION_ASSESSMENT_DATE,"Assessment Date",
                         calSelectedAssessmentDate);
             }
         };

        View.OnClickListener listener_nextreviewdate = new View.OnClickListener() {
             public void onClick(View p_v) {

                 AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                         TAG, ACTIION_NEXT_REIVEW_DATE,"Next Review Date",
                         calSelectedNextReviewDate);
             }
         };


        imgAssessmentDate.setOnClickListener(listener_assessmentdate);
        imgNextReviewDate.setOnClickListener(listener_nextreviewdate);
    }

    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. It sends request
     * type 130 with the resident reference and the current record ID.
     */
    public void loadData(boolean forceWebServiceCall) {
        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet p_Custom_Method_Parm = new SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet(getLifecycleActivity());
        p_Custom_Method_Parm.residentRefNo = _theResident.getPatientReferenceNo();
        p_Custom_Method_Parm.recordID= _recordID;
        JSONWebService.doGetAssessmentWaterLowPressureSafe(130, this, p_Custom_Method_Parm, forceWebServiceCall);

    }

    /**
     * Nothing is bound when the result list is null or empty. Otherwise only the first record
     * fills the dates, remarks and items.
     */
    private void binData() {
        if(arrData != null && arrData.size() > 0) {
           SDMAssessmentContainer.DataContractWaterLowPressure loadedItem = arrData.get(0);
            calSelectedAssessmentDate =  CommonUtils.convertServerDateTimeStringToCalendar(loadedItem.DateOfAssessment);
            calSelectedNextReviewDate =  CommonUtils.convertServerDateTimeStringToCalendar(loadedItem.NextReviewDate);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
            remarks_edit_text.setText(CommonFunctions.convertToString(loadedItem.Remarks));

            // Each option's isSelected is taken from the server flag. Options that are not flagged
            // are set false explicitly, so a reload also clears any earlier in-memory choices.
            waterLowPressureItemsActiveSource = arrData.get(0).ItemsDC;

            for (SDMAssessmentContainer.DataContractWaterLowPressureItem currentItem : waterLowPressureItemsActiveSource){
                for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentOption :currentItem.OptionsDC) {
                    if (CommonFunctions.isTrue(currentOption.IsOptionHadSelected)){
                        currentOption.isSelected = true;
                    }
                    else{
                        currentOption.isSelected = false;
                    }
                }
            }
            bindWaterLowPressureItems();
        }
    }



    /**
     * The Nutrition split must run before the map and views are cleared and rebuilt, because the
     * rows and the saved positions are taken from the new list. After a split the group items no
     * longer carry the Nutrition description, so calling this again copies them over without
     * splitting them a second time.
     */
    void bindWaterLowPressureItems() {
        if (waterLowPressureItemsActiveSource == null) {
            return;
        }

        manipulateDataForNutritionGroup();
        radioItemsMap.clear();
        dynamicLayout.removeAllViews();

        try {
            bindDataSlowly();
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);

        }

    }

    /**
     * Builds a new items list. A Nutrition item with exactly ten options is replaced by three
     * items: A holds options 0–2, B holds 3–7 and C holds 8–9. Every other item is carried over as
     * the same object. A Nutrition item whose option count is not ten is not added to the new
     * list.
     */
    void manipulateDataForNutritionGroup() {
        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem> newDataSource = new ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItem>();
        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> optionGroupA = new ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption>();
        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> optionGroupB = new ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption>();
        ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> optionGroupC = new ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption>();
        positionNutritionMainGroup = -1;
        positionGroupB = -1;
        positionGroupC = -1;

        for (SDMAssessmentContainer.DataContractWaterLowPressureItem currentItem : waterLowPressureItemsActiveSource) {
            if (Description_Nutrition.equalsIgnoreCase( currentItem.Description)) {
                if (currentItem.OptionsDC != null && currentItem.OptionsDC.size() == 10) {

                    // If copying an option throws, the failure is only logged. The groups keep the
                    // options added up to that point and are still added to the list.
                    try{
                        generateGroup(optionGroupA,currentItem.OptionsDC.get(0),GroupIdentifier_Nutrition_GroupA);
                        generateGroup(optionGroupA,currentItem.OptionsDC.get(1),GroupIdentifier_Nutrition_GroupA);
                        generateGroup(optionGroupA,currentItem.OptionsDC.get(2),GroupIdentifier_Nutrition_GroupA);
                        generateGroup(optionGroupB,currentItem.OptionsDC.get(3),GroupIdentifier_Nutrition_GroupB);
                        generateGroup(optionGroupB,currentItem.OptionsDC.get(4),GroupIdentifier_Nutrition_GroupB);
                        generateGroup(optionGroupB,currentItem.OptionsDC.get(5),GroupIdentifier_Nutrition_GroupB);
                        generateGroup(optionGroupB,currentItem.OptionsDC.get(6),GroupIdentifier_Nutrition_GroupB);
                        generateGroup(optionGroupB,currentItem.OptionsDC.get(7),GroupIdentifier_Nutrition_GroupB);
                        generateGroup(optionGroupC,currentItem.OptionsDC.get(8),GroupIdentifier_Nutrition_GroupC);
                        generateGroup(optionGroupC,currentItem.OptionsDC.get(9),GroupIdentifier_Nutrition_GroupC);
                    }catch(Exception ex){
                        Log.d(TAG, ex.getMessage(), ex);
                    }


                    // All three group items copy the original item's IDs, so saveData writes their
                    // answers back under the same record and item. For example, if Nutrition sits
                    // at index 2, groups A, B and C land at indexes 2, 3 and 4.
                    SDMAssessmentContainer.DataContractWaterLowPressureItem groupA = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                    groupA.WPRID = currentItem.WPRID;
                    groupA.WPRDetailID = currentItem.WPRDetailID;
                    groupA.WPRItemOptionID = currentItem.WPRItemOptionID;
                    groupA.WPRItemID = currentItem.WPRItemID ;
                    groupA.Description = GroupIdentifier_Nutrition_GroupA;
                    groupA.OptionsDC = optionGroupA;
                    groupA.IsMultiSelectFlag = currentItem.IsMultiSelectFlag;
                    groupA.MultiSelectType = currentItem.MultiSelectType;

                    newDataSource.add(groupA);
                    // These positions are indexes into the new list. bindNutritionSubGroups and
                    // resetNutritionSubGroups read them later. If no Nutrition split happened,
                    // they stay at -1.
                    positionNutritionMainGroup = newDataSource.size() -1;


                    SDMAssessmentContainer.DataContractWaterLowPressureItem groupB = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                    groupB.WPRID = currentItem.WPRID;
                    groupB.WPRDetailID = currentItem.WPRDetailID;
                    groupB.WPRItemOptionID = currentItem.WPRItemOptionID;
                    groupB.WPRItemID = currentItem.WPRItemID ;
                    groupB.Description = GroupIdentifier_Nutrition_GroupB;
                    groupB.OptionsDC = optionGroupB;
                    groupB.IsMultiSelectFlag = currentItem.IsMultiSelectFlag;
                    groupB.MultiSelectType = currentItem.MultiSelectType;

                    newDataSource.add(groupB);
                    positionGroupB = newDataSource.size() -1;


                    SDMAssessmentContainer.DataContractWaterLowPressureItem groupC = new SDMAssessmentContainer.DataContractWaterLowPressureItem();
                    groupC.WPRID = currentItem.WPRID;
                    groupC.WPRDetailID = currentItem.WPRDetailID;
                    groupC.WPRItemOptionID = currentItem.WPRItemOptionID;
                    groupC.WPRItemID = currentItem.WPRItemID ;
                    groupC.Description = GroupIdentifier_Nutrition_GroupC;
                    groupC.OptionsDC = optionGroupC;
                    groupC.IsMultiSelectFlag = currentItem.IsMultiSelectFlag;
                    groupC.MultiSelectType = currentItem.MultiSelectType;

                    newDataSource.add(groupC);
                    positionGroupC = newDataSource.size() -1;

                }
            } else {

                // Non-Nutrition items keep their original option objects and selection state.
                newDataSource.add(currentItem);
            }

        }

        waterLowPressureItemsActiveSource = newDataSource;
    }

    /**
     * Copies the option into a new object, so the server's option is not modified, and stamps it
     * with the group name. Because the radio map is keyed by this identifier, A, B and C each
     * become a separate set of mutually exclusive radio buttons.
     */
    void generateGroup(ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> group, SDMAssessmentContainer.DataContractWaterLowPressureItemOption answerOption, String groupName){

        SDMAssessmentContainer.DataContractWaterLowPressureItemOption dataContractWaterLowPressureItemOption = new SDMAssessmentContainer.DataContractWaterLowPressureItemOption();
        dataContractWaterLowPressureItemOption.OptionDescription = answerOption.OptionDescription;
        dataContractWaterLowPressureItemOption.OptionValue = answerOption.OptionValue;
        dataContractWaterLowPressureItemOption.OptionID = answerOption.OptionID;
        dataContractWaterLowPressureItemOption.DataGroupIdentifier = groupName;
        dataContractWaterLowPressureItemOption.IsOptionHadSelected = answerOption.IsOptionHadSelected;
        dataContractWaterLowPressureItemOption.isSelected = CommonFunctions.isTrue(answerOption.IsOptionHadSelected);
        dataContractWaterLowPressureItemOption.UiDataGroupIdentifier =groupName;

        group.add(dataContractWaterLowPressureItemOption);
    }

    /**
     * The rows are built one at a time. The background step waits 400 ms per item and then
     * publishes that item's index, and onProgressUpdate inflates the row on the UI thread, where
     * view work must happen. For 12 items this takes about 4.8 seconds. onPostExecute runs after
     * every row exists, so it can safely restore B or C visibility and compute the score.
     */
    void bindDataSlowly(){

        showProgressIndicator();
        AsyncTask<Void, Integer, Void> builder = new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // The list size is read from the background thread, so the items list must not be
                // replaced while a build is running.
                for (int itmPosition = 0; itmPosition<waterLowPressureItemsActiveSource.size();itmPosition ++){
                    try {
                        // An interrupted sleep is ignored, and the index is still published.
                        Thread.sleep(400);
                    } catch (Exception ignore) {
                    }
                    publishProgress(itmPosition);
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
               buildDynamicLayout(values[0]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                bindNutritionSubGroups();
                calcTotalScore();
                hideProgressIndicator();
            }
        };

        builder.execute();
    }


    /**
     * Rows are appended in the order indexes are published, so the layout order matches the list
     * order. The B and C rows start hidden, and bindNutritionSubGroups or the group A radio
     * listener reveals one of them.
     */
    void buildDynamicLayout(int currentItemPosition){
        View itemView = getLayoutInflater().inflate(R.layout.item_list_waterlowpressure_item, null);
        dynamicLayout.addView(itemView);
        TextView lblTitle = (TextView) itemView.findViewById(R.id.txtTitle);

        final SDMAssessmentContainer.DataContractWaterLowPressureItem currentItem = waterLowPressureItemsActiveSource.get(currentItemPosition);
        String description = CommonFunctions.convertToString(currentItem. Description);
        String isMultiSelect = CommonFunctions.convertToString(currentItem.IsMultiSelectFlag);
        lblTitle.setText(description);


        subDynamicLayout = (LinearLayout) itemView.findViewById(R.id.subDynamicLayout);

        // An item with no options gets only its title row.
        if (currentItem.OptionsDC!= null && currentItem.OptionsDC.size() > 0) {
            buildSubDynamicItems(currentItemPosition,currentItem.MultiSelectType,CommonFunctions.isTrue(isMultiSelect),currentItem.OptionsDC);
        }

        if (GroupIdentifier_Nutrition_GroupB.equalsIgnoreCase(currentItem.Description) == true) {
            nutritionGroupB = itemView;
            nutritionGroupB.setVisibility(View.GONE);
        }else if (GroupIdentifier_Nutrition_GroupC.equalsIgnoreCase(currentItem.Description) == true) {
            nutritionGroupC = itemView;
            nutritionGroupC.setVisibility(View.GONE);
        }

    }

    /**
     * The bounds check covers the case where no split happened (position -1). For each selected
     * group A option, B or C is shown accordingly. Only one is expected to be selected, since A
     * uses radio buttons.
     */
    void bindNutritionSubGroups(){
        if (positionNutritionMainGroup < 0 || positionNutritionMainGroup >= waterLowPressureItemsActiveSource.size()) {
            return;
        }
        for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentAnswerOption : waterLowPressureItemsActiveSource.get(positionNutritionMainGroup).OptionsDC) {
            if (currentAnswerOption.isSelected){
               handleNutritionSubGroupsVisibility(currentAnswerOption);
            }
        }

    }
    /**
     * Each option gets exactly one control type, checked in this order: a spinner when the item's
     * MultiSelectType is the dropdown code, else a checkbox when the multi-select flag is true,
     * else a radio button. Each control's tag stores the option's index in aryOptions, and
     * groupPosition is the item's index in the active list.
     */
    void buildSubDynamicItems(final int groupPosition,String multiSelectType, boolean isMultiSelect, final ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> aryOptions){

        for (int itemPosition = 0; itemPosition < aryOptions.size(); itemPosition++) {
            final SDMAssessmentContainer.DataContractWaterLowPressureItemOption aryOption = aryOptions.get(itemPosition);


            View optionView = getLayoutInflater().inflate(R.layout.item_list_waterpressurerisk_options, null);
            subDynamicLayout.addView(optionView);
            TextView txtDescription = (TextView)optionView.findViewById(R.id.txtDescription);
            final RadioButton rdoOption = (RadioButton) optionView.findViewById(R.id.rdoOption);
            final CheckBox chkOption = (CheckBox) optionView.findViewById(R.id.chkOption);

            Spinner spinner = (Spinner) optionView.findViewById(R.id.spinner);
            String caption = CommonFunctions.convertToString(aryOption.OptionDescription);
            String linkToControl = CommonFunctions.convertToString(aryOption.OptionValue);

            txtDescription.setText(caption);

            // All three controls are hidden first, and then only the chosen one is shown.
            chkOption.setVisibility(View.GONE);
            rdoOption.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);

            if (MultiSelectType_DropDown.equalsIgnoreCase(multiSelectType) == true){
                spinner.setVisibility(View.VISIBLE);

                final ArrayList<String>  arrSipnner = new ArrayList<String>();
                // The spinner choices depend on the option's DataGroupIdentifier. Any other
                // identifier gets an empty choice list. Entry 0 ("Select") means no answer.
                if (GroupIdentifier_Neurological_Deficit.equalsIgnoreCase(aryOption.DataGroupIdentifier)){
                    arrSipnner.add("Select");
                    arrSipnner.add("4");
                    arrSipnner.add("5");
                    arrSipnner.add("6");
                } else if (GroupIdentifier_Medication_Special_Risk.equalsIgnoreCase(aryOption.DataGroupIdentifier)){
                    arrSipnner.add("Select");
                    arrSipnner.add("1");
                    arrSipnner.add("2");
                    arrSipnner.add("3");
                    arrSipnner.add("4");
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item,arrSipnner);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                spinner.setTag(itemPosition);

                // Preselects the entry equal to the stored OptionValue. For example, "5" in the
                // neurological group selects position 2.
                for (String value:arrSipnner) {
                    if (value.equalsIgnoreCase(aryOption.OptionValue)  == true){
                        spinner.setSelection(arrSipnner.indexOf(value));
                    }
                }

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 clears the option and sets its value to "0". Any other
                        // position stores the chosen text as the value, which calcTotalScore
                        // parses as an int. For example, picking "3" under Medication adds 3 to
                        // the total.
                        int pos = (int) spinner.getTag();
                        SDMAssessmentContainer.DataContractWaterLowPressureItemOption option = aryOptions.get(pos);
                        if (position == 0){
                            option.isSelected = false;
                            option.OptionValue = "0";
                        }else{
                            option.isSelected = true;
                            option.OptionValue = (String)spinner.getAdapter().getItem(position);
                        }

                        calcTotalScore();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
            else if (isMultiSelect) {
                chkOption.setVisibility(View.VISIBLE);
                // The checkbox shows the option's value, while the caption next to it shows the
                // description.
                chkOption.setText(linkToControl);

                if (aryOption.isSelected  == true) {
                    chkOption.setChecked(true);
                } else {
                    chkOption.setChecked(false);

                }

                chkOption.setTag(itemPosition);
                chkOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        SDMAssessmentContainer.DataContractWaterLowPressureItemOption option = aryOptions.get(pos);
                        // The checkbox's new state is copied into the option, and the total is
                        // recomputed.
                        option.isSelected = ((CheckBox) v).isChecked();

                        calcTotalScore();
                    }
                });
            }
            else {
                rdoOption.setVisibility(View.VISIBLE);
                rdoOption.setText(linkToControl);


                if (aryOption.isSelected  == true) {
                    rdoOption.setChecked(true);
                } else {
                    rdoOption.setChecked(false);
                }


                // The list for a group identifier is created the first time that group is seen.
                // Buttons from different rows that share an identifier end up in the same list.
                if (radioItemsMap.get(aryOption.DataGroupIdentifier)== null){
                    radioItemsMap.put(aryOption.DataGroupIdentifier,new ArrayList<RadioButton>());
                }

                radioItemsMap.get(aryOption.DataGroupIdentifier).add(rdoOption);
                rdoOption.setTag(itemPosition);
                // The listener clears isSelected on every option in this item that shares the
                // option's non-blank group identifier. It then unchecks every button registered
                // under that identifier, and finally records and applies this button's own state.
                // The setChecked call at the end restores this button, because the loop above
                // unchecks it along with the others.
                rdoOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        int pos = (int) rdoOption.getTag();
                        SDMAssessmentContainer.DataContractWaterLowPressureItemOption option = aryOptions.get(pos);

                        SDMAssessmentContainer.DataContractWaterLowPressureItem item = waterLowPressureItemsActiveSource.get(groupPosition);
                        for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption sibling : item.OptionsDC) {
                            if (Strings.isEmptyOrWhitespace(option.DataGroupIdentifier )== false && option.DataGroupIdentifier .equalsIgnoreCase(sibling.DataGroupIdentifier)){
                                sibling.isSelected = false;
                            }
                        }

                        ArrayList<RadioButton> radioBtnSet = radioItemsMap.get(option.DataGroupIdentifier);
                        if (radioBtnSet != null) {
                            for (RadioButton rd : radioBtnSet) {
                                rd.setChecked(false);
                                rd.invalidate();
                            }
                        }
                        option.isSelected  = isChecked;

                        rdoOption.setChecked(isChecked);

                        // A group A answer first switches which subgroup is shown, then clears
                        // every answer in B and C. Changing A from Yes to No therefore discards
                        // the B choices.
                        if (GroupIdentifier_Nutrition_GroupA.equalsIgnoreCase(option.DataGroupIdentifier)){
                            handleNutritionSubGroupsVisibility(option);
                            resetNutritionSubGroups();
                        }

                        calcTotalScore();
                    }
                });

            }

        }

    }


    /**
     * Yes shows B and hides C. No or Unsure hides B and shows C. Any other description leaves both
     * rows as they are.
     */
    void handleNutritionSubGroupsVisibility(SDMAssessmentContainer.DataContractWaterLowPressureItemOption option){
        if (optionYes.equalsIgnoreCase(option.OptionDescription)){
            nutritionGroupB.setVisibility(View.VISIBLE);
            nutritionGroupC.setVisibility(View.GONE);
        } else if (optionNo.equalsIgnoreCase(option.OptionDescription) || optionUnsure.equalsIgnoreCase(option.OptionDescription)){
            nutritionGroupB.setVisibility(View.GONE);
            nutritionGroupC.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Uses the stored B and C positions and their radio lists. When no split happened, indexing at
     * -1 throws and the catch only logs it, leaving everything unchanged.
     */
    void resetNutritionSubGroups(){

        try{
            for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentAnswerOption : waterLowPressureItemsActiveSource.get(positionGroupB).OptionsDC) {
                currentAnswerOption.isSelected = false;
            }

            for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentAnswerOptionC : waterLowPressureItemsActiveSource.get(positionGroupC).OptionsDC) {
                currentAnswerOptionC.isSelected = false;
            }

            for (RadioButton rd : radioItemsMap.get(GroupIdentifier_Nutrition_GroupB)){
                rd.setChecked(false);
                rd.invalidate();
            }

            for (RadioButton rd : radioItemsMap.get(GroupIdentifier_Nutrition_GroupC)){
                rd.setChecked(false);
                rd.invalidate();
            }

        }catch (Exception ex){
            Log.d(TAG,ex.getMessage(),ex);
        }

    }
    /**
     * Sums the parsed OptionValue of every selected option across all items. For example, selected
     * values "2", "4" and "5" give 11, shown as "At risk". The progress indicator is hidden 100 ms
     * later through a Handler on the calling thread's looper.
     */
    void calcTotalScore() {

        showProgressIndicator();

        int totalScore = 0;

        for (SDMAssessmentContainer.DataContractWaterLowPressureItem currentItem :waterLowPressureItemsActiveSource){
            for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentOption :currentItem.OptionsDC) {
                if (currentOption.isSelected){
                    totalScore += CommonFunctions.getIntValue(currentOption.OptionValue);
                }
            }
        }


        String scoreAnalysis = getScoreAnalysis(totalScore);

        lblTotalScore.setText(CommonFunctions.convertToString(Integer.valueOf(totalScore)));
        lblScoreAnalysis.setText(scoreAnalysis);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressIndicator();
            }
        },100);
    }

    /**
     * The check reads the total from the label rather than the items. A form whose selections all
     * score 0, including an empty form, is rejected with a toast.
     */
    private boolean validateSave()
    {
        boolean boolReturn = true;

        if (CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(lblTotalScore)) == 0)
        {
            String strMsg = getString(R.string.validation_pleaseselectsomedata);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), strMsg);
            boolReturn = false;
        }
        return boolReturn;
    }


    /**
     * Produces save rows in four ways. Dropdown and multi-select items send one row per option,
     * flagged Y or N. The three Nutrition groups are merged into one shared row. Every other item
     * sends a single row holding its selected option. The list goes to the server as a JSON
     * string.
     */
    public  void saveData() {
        if (validateSave() == false)
        {
            return;
        }

        ArrayList <SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure> returnDataContractSaveQuestions = new ArrayList <SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure>();

        if (waterLowPressureItemsActiveSource != null )
        {
            // One shared row is created before the loop. Groups A, B and C all write into it, and
            // it is appended once after the loop, whether or not any Nutrition group was present.
            SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure saveItemDataContract = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();

            for (SDMAssessmentContainer.DataContractWaterLowPressureItem item : waterLowPressureItemsActiveSource)
            {
                if (item.OptionsDC == null)
                {
                    continue;
                }

                // The dropdown check comes first, so a dropdown item that also has the
                // multi-select flag is saved by this branch.
                if (MultiSelectType_DropDown.equalsIgnoreCase(item.MultiSelectType) == true) {
                    for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentOption : item.OptionsDC) {
                        int intOptionID = currentOption.OptionID;
                        int intOptionValue = CommonFunctions.getIntValue(currentOption.OptionValue);
                        String activeStatus = "N";
                        // Unselected options are still sent, marked "N".
                        if (currentOption.isSelected == true) {
                            activeStatus = "Y";
                        }

                        SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure saveOptionDataContract = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();
                        saveOptionDataContract.RecordID = item.WPRID;
                        saveOptionDataContract.ItemID = item.WPRItemID;

                        saveOptionDataContract.OptionID = intOptionID;
                        saveOptionDataContract.OptionValue = intOptionValue;

                        saveOptionDataContract.GenderOptionID = 0;
                        saveOptionDataContract.GenderValue = 0;
                        // Every row in this branch is sent with OptionSelectedStatus 1, whether or
                        // not the option is selected.
                        saveOptionDataContract.OptionSelectedStatus = 1;

                        saveOptionDataContract.MultiSelectType = item.MultiSelectType;
                        saveOptionDataContract.ActiveStatus = activeStatus;

                        returnDataContractSaveQuestions.add(saveOptionDataContract);
                    }
                }
               else if (CommonFunctions.isTrue(item.IsMultiSelectFlag) == true) {
                    for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentOption : item.OptionsDC) {
                        int intOptionID = currentOption.OptionID;
                        int intOptionValue = CommonFunctions.getIntValue(currentOption.OptionValue);
                        String activeStatus = "N";
                        if (currentOption.isSelected == true) {
                            activeStatus = "Y";
                        }

                        SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure saveOptionDataContract = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();
                        saveOptionDataContract.RecordID = item.WPRID;
                        saveOptionDataContract.ItemID = item.WPRItemID;

                        saveOptionDataContract.OptionID = intOptionID;
                        saveOptionDataContract.OptionValue = intOptionValue;

                        saveOptionDataContract.GenderOptionID = 0;
                        saveOptionDataContract.GenderValue = 0;
                        saveOptionDataContract.OptionSelectedStatus = 1;

                        saveOptionDataContract.MultiSelectType = item.IsMultiSelectFlag;
                        saveOptionDataContract.ActiveStatus = activeStatus;

                        returnDataContractSaveQuestions.add(saveOptionDataContract);
                    }
                } else if (GroupIdentifier_Nutrition_GroupA.equalsIgnoreCase(item.Description) == true
                        || GroupIdentifier_Nutrition_GroupB.equalsIgnoreCase(item.Description) == true
                        || GroupIdentifier_Nutrition_GroupC.equalsIgnoreCase(item.Description) == true) {
                    // Each selected option fills only its own group's fields. A writes the
                    // haspatient pair and C writes the patienteating pair, both with string
                    // values. B writes OptionID and an int OptionValue. The IDs set here are the
                    // same for all three groups because the split copied them from one item.
                    saveItemDataContract.RecordID = item.WPRID;
                    saveItemDataContract.ItemID= item.WPRItemID;
                    saveItemDataContract.MultiSelectType = item.IsMultiSelectFlag;
                    for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentAnswerOption : item.OptionsDC) {
                        if (currentAnswerOption.isSelected == true) {
                            String dataGroupIdentifier = currentAnswerOption.DataGroupIdentifier;

                            saveItemDataContract.OptionSelectedStatus = 1;
                            saveItemDataContract.ActiveStatus = "Y";

                            if (GroupIdentifier_Nutrition_GroupA.equalsIgnoreCase(dataGroupIdentifier) == true) {

                                saveItemDataContract.haspatientId = currentAnswerOption.OptionID ;
                                saveItemDataContract.haspatientValue= currentAnswerOption.OptionValue ;
                            }else if (GroupIdentifier_Nutrition_GroupB.equalsIgnoreCase(dataGroupIdentifier) == true) {

                                saveItemDataContract.OptionID = currentAnswerOption.OptionID ;
                                saveItemDataContract.OptionValue= CommonFunctions.getIntValue(currentAnswerOption.OptionValue);
                            }
                            else if (GroupIdentifier_Nutrition_GroupC.equalsIgnoreCase(dataGroupIdentifier) == true) {

                                saveItemDataContract.patienteatingId = currentAnswerOption.OptionID ;
                                saveItemDataContract.patienteatingValue= currentAnswerOption.OptionValue;
                            }

                        }
                    }
                }

                else {
                    // If several options are selected, the last one of each kind wins. An option
                    // whose identifier is "SEX" fills the gender fields instead. For example, a
                    // selected SEX option with value "2" plus another option with value "3" gives
                    // GenderValue 2, OptionValue 3 and status 1.
                    int intGenderOptionID = 0;
                    int intOptionID = 0;

                    int intOptionValue = 0;
                    int intGenderValue = 0;
                    int intOptionSelectedStatus = 0;

                    for (SDMAssessmentContainer.DataContractWaterLowPressureItemOption currentAnswerOption : item.OptionsDC) {
                        if (currentAnswerOption.isSelected == true) {
                            if (CommonFunctions.ifStringsSame(currentAnswerOption.DataGroupIdentifier, "SEX") == true) {
                                intGenderOptionID = currentAnswerOption.OptionID;
                                intGenderValue = CommonFunctions.getIntValue(currentAnswerOption.OptionValue);
                                intOptionSelectedStatus = 1;
                            }
                            else {
                                intOptionID = currentAnswerOption.OptionID;
                                intOptionValue = CommonFunctions.getIntValue(currentAnswerOption.OptionValue);
                                intOptionSelectedStatus = 1;
                            }
                        }
                    }

                    SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure saveOptionDataContract = new SDMAssessmentContainer.DataContractSaveQuestionWaterLowPressure();
                    saveOptionDataContract.RecordID = item.WPRID;
                    saveOptionDataContract.ItemID = item.WPRItemID;

                    saveOptionDataContract.OptionID = intOptionID;
                    saveOptionDataContract.OptionValue = intOptionValue;

                    saveOptionDataContract.GenderOptionID = intGenderOptionID;
                    saveOptionDataContract.GenderValue = intGenderValue;
                    saveOptionDataContract.OptionSelectedStatus = intOptionSelectedStatus;

                    saveOptionDataContract.MultiSelectType = item.IsMultiSelectFlag;
                    // Single-answer rows are always sent with ActiveStatus "Y".
                    // OptionSelectedStatus stays 0 when nothing was selected.
                    saveOptionDataContract.ActiveStatus = "Y";

                    returnDataContractSaveQuestions.add(saveOptionDataContract);

                }
            }
            returnDataContractSaveQuestions.add(saveItemDataContract);
        }

        String generalQuestionJSON = (new Gson()).toJson(returnDataContractSaveQuestions);

        SDMAssessmentContainer.SDMAssessmnetWaterLowPressureSave p_save_Method_Parm = new SDMAssessmentContainer.SDMAssessmnetWaterLowPressureSave(getLifecycleActivity());
        p_save_Method_Parm.residentRefNo =_theResident.getPatientReferenceNo();
        p_save_Method_Parm.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        p_save_Method_Parm.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        p_save_Method_Parm.remarks = CommonFunctions.getEditTextValue(remarks_edit_text);
        // The total is taken from the label text, as set by the last calcTotalScore call, rather
        // than being recomputed here.
        p_save_Method_Parm.totalScore = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(lblTotalScore));
        p_save_Method_Parm.generalQuestionList = generalQuestionJSON;

        showProgressIndicator();
        // The response arrives in onJSONResponse as request type 134.
        JSONWebService.doSaveAssessmentWaterLowPressureRisk(134,this,p_save_Method_Parm);
    }

    /**
     * Risk bands: below 10 is No risk, 10–14 is At risk, 15–19 is High risk, and 20 or more is
     * Very high risk. For example, 14 gives At risk, 15 gives High risk and 20 gives Very high
     * risk. A negative total falls into No risk.
     */
    public static String getScoreAnalysis(int totalScore) {

        if (totalScore < 10){
            return "No risk".toString();
        } else if (totalScore >= 10 && totalScore <= 14) {
            return "At risk".toString();
        } else if (totalScore >= 15 && totalScore < 20) {
            return "High risk".toString();
        }else{
            return "Very high risk".toString();
        }

    }

    /**
     * Selection state in this fragment is kept by the listeners built in buildSubDynamicItems, not
     * through this callback or the radio one below.
     */
    @Override
    public void WaterLowPressureRiskCheckboxOptionSelected(int groupPosition, int itemPostion, String groupName, boolean isSelectionChosen) {
    }

    @Override
    public void WaterLowPressureRiskRadioOptionSelected(int groupPosition, int itemPostion, String groupName) {
    }

}
