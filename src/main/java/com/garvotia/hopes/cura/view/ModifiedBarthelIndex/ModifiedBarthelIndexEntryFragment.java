/*
 * Runs the Modified Barthel Index entry screen for one resident: it fetches the question options,
 * score levels and earlier assessments, shows the questions in a list, lets the user pick an
 * assessment date and posts the chosen answers. onCreateView starts the fetch with loadData. The
 * reply reaches onJSONResponse, which fills arrData, levelOfScoreData and assessmentList and then
 * calls bindData to build the adapter. Save runs validateData before it posts, and a successful
 * save reply triggers a reload that skips the cache. The static fields levelOfScoreData and
 * selectedAssessment are shared by every instance, and getRiskType reads levelOfScoreData, so it
 * works only after a get reply has set that list.
 */
package com.garvotia.hopes.cura.view.ModifiedBarthelIndex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex.DataContractAssessmentList;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex.DataContractLevelOfScoreMasterLookUp;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex.DataContractSelectedItems;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex.SDMModifiedBarthelIndexSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHModifiedBarthelIndex;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class ModifiedBarthelIndexEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    /**
     * Passed as the fragment tag when the date picker dialog opens.
     */
    public static final String TAG = ModifiedBarthelIndexEntryFragment.class.getSimpleName();

    /**
     * Sent to the date picker and matched in onDateTimePicker1SetAction, so only a date picked for
     * this action changes the assessment date.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";

    PatientProfile theResident;
    TextView txtviewLevelOfRisk, txtviewTotalScore;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;

    ListView listview;


    ModifiedBarthelIndexAdapter modifiedBarthelIndexAdapter;

    /**
     * Question rows from the get reply; saveData reads SelectedOptionID, SelectedValue and
     * SelectedRemarks from these same objects when it builds the request.
     */
    public ArrayList<ModifiedBarthelIndexMasterLookUpList> arrData;
    /**
     * Static, so it is shared by all instances and outlives this fragment; each get reply replaces
     * it, and getRiskType reads it.
     */
    public static ArrayList<DataContractLevelOfScoreMasterLookUp> levelOfScoreData;
    public ArrayList<DataContractAssessmentList> assessmentList;
    /**
     * Static; each get reply sets it to the first entry of assessmentList, or to null when that
     * list is empty.
     */
    public static DataContractAssessmentList selectedAssessment;

    /**
     * The date that gets saved. initData sets it to now, the first loaded assessment overrides it,
     * and the picker can replace it.
     */
    private Calendar calSelectedAssessmentDate = null;

    Button btnSave, btnClose;


    /**
     * The resident goes into the arguments bundle under "THE_RESIDENT", and onCreate reads the
     * same key back, so both places must keep the key in step.
     */
    public static ModifiedBarthelIndexEntryFragment newInstance(PatientProfile theResident) {
        ModifiedBarthelIndexEntryFragment fragment = new ModifiedBarthelIndexEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modified_barthel_index_entry_fragment, container, false);

        listview = (ListView) view.findViewById(R.id.lvData_entry);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);

        txtviewLevelOfRisk = (TextView) view.findViewById(R.id.txt_Assessmentlevelofrisk);
        txtviewTotalScore = (TextView) view.findViewById(R.id.txt_Assessmenttotalscore);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnClose = (Button) view.findViewById(R.id.btnCancel);

        // The fetch only starts here and its data arrives later, so initData shows today's date
        // first. rebindScreen changes that date only if this instance already holds arrData and
        // assessmentList from an earlier reply.
        loadData(false);
        initData();
        handlePermission();

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);

        rebindScreen();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked again at click time, even though handlePermission has
                // already set the button state.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_MODIFIED_BARTHEL_INDEX"))
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                else
                    saveData();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLifecycleActivity().onBackPressed();
            }
        });

        return view;

    }

    /**
     * Enables or disables Save according to the add permission for the Barthel index menu.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_MODIFIED_BARTHEL_INDEX"), true);
    }

    /**
     * Pass true to skip any cached copy. The reply comes back through onJSONResponse with the get
     * data source ID.
     */
    public void loadData(boolean dontReadFromCache) {
        WSHModifiedBarthelIndex wshModifiedBarthelIndex = new WSHModifiedBarthelIndex();
        wshModifiedBarthelIndex.loadModifiedBarthelIndexGetData(getLifecycleActivity(), this, dontReadFromCache,theResident);
    }

    public void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Puts the date of the first loaded assessment in place of the default one. It shows date and
     * time, while bindData and the picker show the date alone.
     */
    public void rebindScreen() {
        if (arrData != null && arrData.size() != 0 && assessmentList != null && assessmentList.size() > 0) {
            selectedAssessment = assessmentList.get(0);
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedAssessment.DateOfAssessment);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }


    public void bindData() {
        if (arrData != null && arrData.size() > 0) {

            // The adapter receives the total-score and level text views so that it can write to
            // them. selectedAssessment was already set by onJSONResponse before this call.
            modifiedBarthelIndexAdapter = new ModifiedBarthelIndexAdapter(getLifecycleActivity(), arrData, selectedAssessment, txtviewTotalScore, txtviewLevelOfRisk);

            listview.setAdapter(modifiedBarthelIndexAdapter);
            // The list height is set only after the adapter is attached, because the height
            // depends on the adapter's rows.
            ListViewHelper.setListViewHeightBasedOnItems(listview);

            if (assessmentList != null && assessmentList.size() > 0) {
                selectedAssessment = assessmentList.get(0);
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedAssessment.DateOfAssessment);
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            }
        }
    }

    /**
     * Returns quietly when nothing has been loaded or validation fails. The progress indicator is
     * shown only after these checks pass and is hidden again in onJSONResponse.
     */
    public void saveData() {

        if (arrData == null)
            return;

        if (!validateData())
            return;

        showProgressIndicator();

        ArrayList<DataContractSelectedItems> arrSelectedItems = new ArrayList<>();

        // Sends one entry for every question row, answered or not, with whatever selected option,
        // score and remarks that row holds.
        for (int i = 0; i < arrData.size(); i++) {
            ModifiedBarthelIndexMasterLookUpList item = arrData.get(i);
            DataContractSelectedItems selected = new DataContractSelectedItems();
            selected.QuestionID = item.QuestionID;
            selected.OptionID = item.SelectedOptionID;
            selected.SelectedScore = item.SelectedValue;
            selected.Remarks = item.SelectedRemarks;

            arrSelectedItems.add(selected);
        }

        // The answer list goes to the server as one JSON string inside the request, not as nested
        // objects.
        Gson gson = new Gson();
        String ModifiedBarthelIndexSeletedItemsJson = gson.toJson(arrSelectedItems);

        SDMModifiedBarthelIndexSave request = new SDMModifiedBarthelIndexSave(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // The chosen Calendar is converted to the server's date format before it is sent.
        request.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        request.ModifiedBarthelIndexSeletedItems = ModifiedBarthelIndexSeletedItemsJson;

        // 316: save data source ID
        JSONWebService.doSaveModifiedBarthelIndex(316, ModifiedBarthelIndexEntryFragment.this, request);
    }

    /**
     * The refresh action always reloads from the server and skips the cache.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int dataSourceID) {

        // A reply can come after the fragment has been detached, so nothing is touched then. The
        // indicator is hidden before the status check, so it is also cleared when a request fails.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (status == null || !status.isSuccess()) return;

        // 315: get data source ID, 316: save data source ID
        if (dataSourceID == 315) {
            Gson gson = new Gson();
            SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet.ParserGetTemplate parser = gson.fromJson(response, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet.ParserGetTemplate.class);
            // Both the transport status and the Status inside the parsed body must report success;
            // otherwise the screen keeps its current data.
            if (response == null || parser.Result == null || !parser.Status.isSuccess()) return;

            arrData = parser.Result.OptionsMasterLookUp;
            levelOfScoreData = parser.Result.LevelOfRiskLookUp;
            assessmentList = parser.Result.AssessmentList;

            if (assessmentList != null && assessmentList.size() > 0) {
                selectedAssessment = assessmentList.get(0);
            } else {
                selectedAssessment = null;
            }

            bindData();
            // The reply is cached only after it has parsed and been bound, so a failed or empty
            // reply is never stored.
            WebServiceCacheSaveHelper.save_JSON(status, response, dataSourceID, theResident, "", false);

        } else if (dataSourceID == 316) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            long result = parser.Result;
            // A positive record ID counts as a saved record. The reload that follows skips the
            // cache, so the screen shows the data just saved.
            if (result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                loadData(true);
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int dataSourceID, MobiException ex) {

    }

    @Override
    public void onJSONParse(int dataSourceID, Response parsedResponse) {

    }

    /**
     * Both range bounds are exclusive. With one level from 20 to 60, a score of 40 gets that
     * level's name, but 20 or 60 does not. The first matching level wins. A score of 100 or more
     * returns "Independent" as soon as the first level fails to match, and a score that matches no
     * level also returns "Independent".
     */
    public static String getRiskType(int result) {
        String risktype = "Independent";
        for (int i = 0; i < levelOfScoreData.size(); i++) {
            if (result > levelOfScoreData.get(i).RangeFrom && result < levelOfScoreData.get(i).RangeTo) {
                risktype = levelOfScoreData.get(i).LevelName;
                break;
            } else if (result >= 100) {
                risktype = "Independent";
                break;
            }
        }
        return risktype;
    }

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker on the date already chosen, with the action tag that
            // onDateTimePicker1SetAction checks.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendar, String actionTag) {
        // Any other action tag is ignored. A picked date is shown without its time part.
        if (actionTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {

    }

    /**
     * Both checks run even when the first one fails, so the user can see both messages. The method
     * returns false if either check fails.
     */
    boolean validateData() {
        boolean result = true;
        if(! CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)){
            String message = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            result = false;
        }


        // Saving is refused when a loaded Barthel assessment is dated on a later day than the
        // chosen date.
        if(DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate, assessmentList, a -> a.DateOfAssessment)){
            // The message names the chosen date, formatted the same way as the date field.
            String assessmentDate = CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat());
            String message = getString(R.string.message_alreadyassessmentforfuturedate, assessmentDate);
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
            result = false;
        }


        return result;
    }
}
