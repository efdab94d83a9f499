/*
 * Lists a resident's saved records of one dynamic form, fetched from the server under request code
 * 701. onCreate reads the resident and the form's menu entry from the arguments. onCreateView
 * builds the list, finds the hub fragment by its tag and starts the load. onJSONResponse parses
 * the reply into data, binds the rows and caches the raw JSON. Row taps, showDraftRecord and
 * optionNames all read data. Until a reply arrives the list has no adapter, so no row can be
 * tapped, and showDraftRecord checks data for null itself.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

/**
 * The saved records of a server (legacy) dynamic form: one row per record (date, total score, who
 * updated it); a tapped row shows its answers. Shown, it sets the forms hub's buttons for the list (Save As
 * New); showDraftRecord (Save As New) opens the resident's draft of the form in the entry, else a new entry.
 */
public class DynamicFormHistoryFragment extends DynamicFormBaseFragment implements JSONWebServiceInterface {
    public static final String TAG = "DynamicFormHistoryFragment";

    PatientProfile theResident;
    SDMDynamicForm.DataContractDynamicFormMenu dynamicFormMenu;
    /**
     * Last parsed server result, holding the history rows, the drafts and the form's question
     * templates. It is null until the first successful 701 reply and is replaced whole by each
     * later one.
     */
    SDMDynamicForm.DynamicFormDC data;
    ListView lvData;
    /**
     * Found by its tag in onCreateView. showDraftRecord uses it to change the display and to hold
     * the entry fragment it opens.
     */
    DetailedAssessmentFragment hub;

    /**
     * Both values travel as Serializable fragment arguments under the keys onCreate reads back, so
     * they come back when the fragment is recreated.
     */
    public static DynamicFormHistoryFragment newInstance(PatientProfile theResident, SDMDynamicForm.DataContractDynamicFormMenu dynamicFormMenu) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", dynamicFormMenu);
        DynamicFormHistoryFragment fragment = new DynamicFormHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built by newInstance; the casts rely on those keys
        // holding these types.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        dynamicFormMenu = (SDMDynamicForm.DataContractDynamicFormMenu) getArguments().getSerializable("EXTRA_ARGUMENT1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_form_history, container, false);
        lvData = view.findViewById(R.id.lvData);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes HistoryList directly, because bindData adds exactly one row
                // per HistoryList item, in the same order.
                showRecord(data.HistoryList.get(position));
            }
        });
        // The cast assumes the hub fragment is already in the activity's fragment manager when
        // this view is created.
        hub = (DetailedAssessmentFragment) AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), DetailedAssessmentFragment.TAG);
        hub.showListDataView(isAddable());
        // the history shows again after each save of the form, so it asks the server while online
        loadData(true);
        return view;
    }

    /**
     * Shows the progress indicator and asks for this resident's records of this form ID. The reply
     * comes to onJSONResponse or onJSONError, and both hide the indicator again. forceLoad is
     * passed to the web service unchanged.
     */
    void loadData(boolean forceLoad) {
        showProgressIndicator();
        SDMDynamicForm.SDMDynamicFormGet request = new SDMDynamicForm.SDMDynamicFormGet(getLifecycleActivity());
        request.patientReferenceNo = theResident.getPatientReferenceNo();
        request.dynamicFormID = dynamicFormMenu.FormID;
        // This 701 must match the check in onJSONResponse, or the reply is ignored.
        JSONWebService.doGetDynamicFormRecords(701, this, request, forceLoad);
    }

    /**
     * Always forces a server load, like the first load in onCreateView.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }

    public boolean isAddable() {
        return CommonFunctions.isTrue(dynamicFormMenu.IsAddable);
    }

    public void showDraftRecord() {
        // Save As New on an entry after its save (this history no longer shown): that save finished the draft there was
        if (!isAdded() || data == null || data.DraftList == null || data.DraftList.isEmpty()) {
            hub.handleFragmentDisplay(true, false, 0);
            return;
        }
        // Only the first draft in DraftList is opened. The new entry fragment is stored on the hub
        // before it is added, so the hub keeps a reference to it.
        hub.theFragmentDynamicFormEntry = DynamicFormFragment.newInstance(theResident, dynamicFormMenu, data.DraftList.get(0));
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.detailAssessmentFragmentPlaceHolder, hub.theFragmentDynamicFormEntry, false, DynamicFormFragment.TAG);
    }

    /**
     * Builds one string per history item: the converted date, the score and the updater, separated
     * by four spaces. A null HistoryList gives an empty list instead of failing. Each call sets a
     * new adapter in place of the old one.
     */
    void bindData() {
        ArrayList<String> rows = new ArrayList<>();
        if (data.HistoryList != null)
            for (SDMDynamicForm.DynamicFormHistoryDC item : data.HistoryList)
                rows.add(CommonUtils.convertServertoClientDateStr(item.AssessmentDate) + "    Score: " + CommonFunctions.convertToString(item.TotalScore)
                        + "    " + CommonFunctions.convertToString(item.UpdatedBy));
        lvData.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Each answer line uses the typed UserInputAnswer. When that is null or empty, the chosen
     * option IDs are turned into names by optionNames; for example, AnswerID "3,5" gives the names
     * of options 3 and 5 joined by ", ". The dialog's title is the record's converted date, and OK
     * only closes it.
     */
    void showRecord(SDMDynamicForm.DynamicFormHistoryDC record) {
        StringBuilder sb = new StringBuilder();
        if (record.PreviousAnswerList != null)
            for (SDMDynamicForm.DynamicFormPreviousAnswerDC answer : record.PreviousAnswerList)
                sb.append(CommonFunctions.convertToString(answer.QuestionDescription)).append(": ")
                        .append(CommonFunctions.convertToString(CommonFunctions.isNullOrEmpty(answer.UserInputAnswer) ? optionNames(answer) : answer.UserInputAnswer))
                        .append("\n");
        sb.append("Total Score: ").append(CommonFunctions.convertToString(record.TotalScore));
        new AlertDialog.Builder(getLifecycleActivity()).setTitle(CommonUtils.convertServertoClientDateStr(record.AssessmentDate))
                .setMessage(sb.toString()).setPositiveButton("OK", null).show();
    }

    // a chosen option by its name, as the form shows it (the answer keeps the options' IDs)
    String optionNames(SDMDynamicForm.DynamicFormPreviousAnswerDC answer) {
        // Searches every template group for questions whose QuestionID equals the answer's. For
        // each match it splits AnswerID on commas, drops blank pieces and looks up each ID in that
        // question's AvailableAnswers. For example, "4,,7" yields two names, and no matching
        // question yields an empty string.
        ArrayList<String> names = new ArrayList<>();
        if (data.TemplateList != null)
            for (SDMDynamicForm.DynamicFormTemplateDC group : data.TemplateList)
                if (group.DynamicFormQuestions != null)
                    for (SDMDynamicForm.DynamicFormQuestionDC question : group.DynamicFormQuestions)
                        if (question.QuestionID == answer.QuestionID)
                            for (String id : CommonFunctions.convertToString(answer.AnswerID).split(","))
                                if (!id.trim().isEmpty())
                                    names.add(getSelectedTextForSelectedID(question.AvailableAnswers, CommonFunctions.getIntValue(id)));
        return TextUtils.join(", ", names);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // The reply can arrive after the fragment is detached; then nothing is touched, not even
        // the progress indicator.
        if (!isAdded()) return;
        hideProgressIndicator();
        // A failed status or any other request code leaves data and the list as they were.
        if (status == null || !status.isSuccess() || requestCode != 701) return;
        SDMDynamicForm.SDMDynamicFormGet.ParserGetTemplate result = new Gson().fromJson(json, SDMDynamicForm.SDMDynamicFormGet.ParserGetTemplate.class);
        // An empty parse result also keeps the earlier data.
        if (result == null || result.Result == null) return;
        data = result.Result;
        bindData();
        // The raw JSON is cached only after it has parsed and bound, together with the resident
        // and the form ID as text.
        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, CommonFunctions.convertToString(dynamicFormMenu.FormID), false);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Only hides the indicator; data and the list keep the last loaded content.
        if (isAdded()) hideProgressIndicator();
    }
}
