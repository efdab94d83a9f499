/*
 * Builds and submits an arousal level chart for one resident. onCreate unpacks the arguments and
 * fills items, the working list of rows, from a deep copy of the record passed in, or with one
 * blank row. onCreateView wires the date buttons, the reviewer spinner and the action buttons,
 * then bindItems draws one view row per item. The row views hold the unsaved level and free text,
 * so every action that redraws or saves calls readItems first to pull those values back into
 * items. Behaviour and response choices go out to multi-selection dialogs and come back through
 * the listener callbacks, which store the selected IDs on the row at the given position; saveData
 * sends the request and onJSONResponse or onJSONError reports the outcome.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Records an arousal level chart: one or more rows, each an arousal level with the behaviours
 * seen and the responses given, then who reviews it next and when. Saves as a draft ("N") or as
 * complete ("Y"); a record or draft passed in is edited under its RecordID.
 */
public class ArousalLevelChartEntryFragment extends MobiFragment implements JSONWebServiceInterface,
        MultiSelectionBehavioursDialog.Listener, MultiSelectionResponsesDialog.Listener {
    public static final String TAG = "ArousalLevelChartEntryFragment";

    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList;
    ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList;
    ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList;
    /**
     * The record being edited, or null for a new chart; it seeds the dates and reviewer, and its
     * RecordID goes into the save request (0 when null).
     */
    SDMArousalLevelChart.SDMArousalLevelChartDCFormList record;
    boolean isDraft;

    /**
     * Working copy of the chart rows and the single source that bindItems draws from and saveData
     * sends; onCreate leaves at least one row, and the remove button is hidden at one row, so it
     * never becomes empty.
     */
    ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCForm> items = new ArrayList<>();
    Button btnDate, btnNextReviewDate, btnSave, btnSaveDraft;
    Spinner spinNextReviewBy;
    LinearLayout llItems;

    /**
     * Packs every input into the arguments Bundle under the keys onCreate reads back; each value
     * must be Serializable to go through putSerializable.
     */
    public ArousalLevelChartEntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<UserModel> userModelList,
                                                      ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList,
                                                      ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList,
                                                      ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList,
                                                      SDMArousalLevelChart.SDMArousalLevelChartDCFormList record, boolean isDraft) {
        ArousalLevelChartEntryFragment fragment = new ArousalLevelChartEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("theResident", theResident);
        args.putSerializable("userList", userList);
        args.putSerializable("userModelList", userModelList);
        args.putSerializable("ArousalLevelList", ArousalLevelList);
        args.putSerializable("BehaviourList", BehaviourList);
        args.putSerializable("ResponseList", ResponseList);
        args.putSerializable("record", record);
        args.putBoolean("isDraft", isDraft);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        theResident = (PatientProfile) args.getSerializable("theResident");
        userList = (ArrayList<User>) args.getSerializable("userList");
        userModelList = (ArrayList<UserModel>) args.getSerializable("userModelList");
        ArousalLevelList = (ArrayList<SDMArousalLevelChart.ArousalLevelDetail>) args.getSerializable("ArousalLevelList");
        BehaviourList = (ArrayList<SDMArousalLevelChart.BehaviourDetail>) args.getSerializable("BehaviourList");
        ResponseList = (ArrayList<SDMArousalLevelChart.ResponseDetail>) args.getSerializable("ResponseList");
        record = (SDMArousalLevelChart.SDMArousalLevelChartDCFormList) args.getSerializable("record");
        isDraft = args.getBoolean("isDraft");
        // A missing lookup list becomes empty, so the binding loops and the index checks in
        // readItems and saveData still run, leaving no levels to choose and a reviewer ID of 0.
        if (ArousalLevelList == null) ArousalLevelList = new ArrayList<>();
        if (BehaviourList == null) BehaviourList = new ArrayList<>();
        if (ResponseList == null) ResponseList = new ArrayList<>();
        if (userModelList == null) userModelList = new ArrayList<>();
        if (record != null && record.ItemList != null) {
            // a copy, so leaving without saving keeps the list screen's record unchanged
            for (SDMArousalLevelChart.SDMArousalLevelChartDCForm form : record.ItemList) {
                // Round-tripping each form through Gson gives new objects, including new ID lists,
                // so edits to items do not reach record.ItemList.
                items.add(new Gson().fromJson(new Gson().toJson(form), SDMArousalLevelChart.SDMArousalLevelChartDCForm.class));
            }
        }
        // A new chart, or a record whose ItemList is null or empty, starts with one blank row;
        // saveData relies on at least one entry when it reads items.get(0).
        if (items.isEmpty()) items.add(newItem());
    }

    /**
     * Starts both ID lists empty rather than null, so the dialog callbacks and the name builders
     * can use them at once; the level is filled in later by readItems from the row's spinner.
     */
    SDMArousalLevelChart.SDMArousalLevelChartDCForm newItem() {
        SDMArousalLevelChart.SDMArousalLevelChartDCForm form = new SDMArousalLevelChart.SDMArousalLevelChartDCForm();
        form.SelectedBehaviourIDs = new ArrayList<>();
        form.SelectedResponseIDs = new ArrayList<>();
        return form;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arousal_level_chart_entry, container, false);
        btnDate = view.findViewById(R.id.btnDate);
        btnNextReviewDate = view.findViewById(R.id.btnNextReviewDate);
        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        llItems = view.findViewById(R.id.llItems);
        btnSave = view.findViewById(R.id.btnSave);
        btnSaveDraft = view.findViewById(R.id.btnSaveDraft);

        // Each date button shows the record's date, or today for a new chart, through setDate,
        // which also stores the Calendar that saveData reads back.
        setDate(btnDate, record == null ? null : record.DateOfAssessment);
        setDate(btnNextReviewDate, record == null ? null : record.NextReviewDate);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getLifecycleActivity(), btnDate, null, true);
            }
        });
        btnNextReviewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showNextReviewDatePicker(getLifecycleActivity(), btnNextReviewDate);
            }
        });

        // Names follow userModelList order, so a spinner position indexes straight into that list
        // in saveData; each name is the display name, or the username when the display name is
        // null or empty.
        ArrayList<String> names = new ArrayList<>();
        int selectedUser = 0;
        for (int i = 0; i < userModelList.size(); i++) {
            UserModel user = userModelList.get(i);
            names.add(user.UserDisplayName != null && user.UserDisplayName.length() > 0 ? user.UserDisplayName : user.Username);
            // Preselects the record's reviewer by UserID, e.g. NextReviewBy matching the third
            // user gives position 2; with no record or no match the first user stays selected.
            if (record != null && record.NextReviewBy == user.UserID) selectedUser = i;
        }
        spinNextReviewBy.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        spinNextReviewBy.setSelection(selectedUser);

        view.findViewById(R.id.btnAddItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the rows into items before adding, because bindItems rebuilds every row
                // from items and would otherwise drop unsaved typing and level choices.
                readItems();
                items.add(newItem());
                bindItems();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData("Y");
            }
        });
        btnSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData("N");
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything; the edits held in items are discarded with the
                // fragment.
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Draws the first rows only after llItems has been found, since bindItems clears and fills
        // that layout.
        bindItems();
        return view;
    }

    /**
     * Converts a server date string to a Calendar, using today when the conversion gives null. The
     * Calendar is stored in the button's tag under R.string.tag_calendar, which saveData converts
     * back to server form, and the text shows it in the user's date format.
     */
    void setDate(Button button, String serverDate) {
        Calendar calendar = CommonUtils.convertServertoClient(serverDate);
        if (calendar == null) calendar = Calendar.getInstance();
        button.setTag(R.string.tag_calendar, calendar);
        button.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
    }

    /** One row per item: level, behaviours, other behaviours, responses, other responses. */
    void bindItems() {
        // Clears all rows first, so each call redraws the whole list from items and a row's index
        // always equals its item's index.
        llItems.removeAllViews();
        // levelNames keeps ArousalLevelList order, so spinner position i stands for
        // ArousalLevelList.get(i), the mapping readItems relies on.
        ArrayList<String> levelNames = new ArrayList<>();
        for (SDMArousalLevelChart.ArousalLevelDetail level : ArousalLevelList) levelNames.add(level.ArousalLevelName);
        for (int index = 0; index < items.size(); index++) {
            // Each row's listeners capture its index; because every removal or selection calls
            // bindItems again, the captured indices are renumbered after each change.
            final int position = index;
            SDMArousalLevelChart.SDMArousalLevelChartDCForm form = items.get(index);
            View row = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.item_arousal_level_chart_entry, llItems, false);
            Spinner spinLevel = row.findViewById(R.id.spinLevel);
            spinLevel.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, levelNames));
            // Selects the level whose ID matches the row; with no match, as for a blank row, the
            // spinner keeps its default position.
            for (int i = 0; i < ArousalLevelList.size(); i++) {
                if (ArousalLevelList.get(i).ArousalLevelID == form.ArousalLevelID) spinLevel.setSelection(i);
            }
            Button btnBehaviours = row.findViewById(R.id.btnBehaviours);
            btnBehaviours.setText(getBehaviourNames(form));
            btnBehaviours.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // readItems runs before the dialog opens so typed values survive the bindItems
                    // that the selection callback triggers; the dialog gets the row index and
                    // hands it back as itemPosition.
                    readItems();
                    MultiSelectionBehavioursDialog.getInstance(getBehaviourChoices(items.get(position)), position)
                            .show(getChildFragmentManager(), MultiSelectionBehavioursDialog.TAG);
                }
            });
            Button btnResponses = row.findViewById(R.id.btnResponses);
            btnResponses.setText(getResponseNames(form));
            btnResponses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readItems();
                    MultiSelectionResponsesDialog.getInstance(getResponseChoices(items.get(position)), position)
                            .show(getChildFragmentManager(), MultiSelectionResponsesDialog.TAG);
                }
            });
            ((EditText) row.findViewById(R.id.edtOtherBehaviours)).setText(CommonUtils.convertString(form.OtherBehaviours));
            ((EditText) row.findViewById(R.id.edtOtherResponses)).setText(CommonUtils.convertString(form.OtherResponses));
            View btnRemove = row.findViewById(R.id.btnRemove);
            // Hidden while only one row exists, so the screen can never remove the last row.
            btnRemove.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads first so the remaining rows keep their edits, then removes by the
                    // captured index and redraws.
                    readItems();
                    items.remove(position);
                    bindItems();
                }
            });
            llItems.addView(row);
        }
    }

    /** Takes the level and free text of every row back into items. */
    void readItems() {
        // Stops at the shorter of the view rows and items, so neither index can run past its list.
        for (int index = 0; index < llItems.getChildCount() && index < items.size(); index++) {
            View row = llItems.getChildAt(index);
            SDMArousalLevelChart.SDMArousalLevelChartDCForm form = items.get(index);
            // A spinner position outside ArousalLevelList, such as -1 when the list is empty,
            // gives level ID 0, which saveData rejects.
            int levelPos = ((Spinner) row.findViewById(R.id.spinLevel)).getSelectedItemPosition();
            form.ArousalLevelID = levelPos >= 0 && levelPos < ArousalLevelList.size() ? ArousalLevelList.get(levelPos).ArousalLevelID : 0;
            // Free text is trimmed, so a field of only spaces is stored as an empty string.
            form.OtherBehaviours = ((EditText) row.findViewById(R.id.edtOtherBehaviours)).getText().toString().trim();
            form.OtherResponses = ((EditText) row.findViewById(R.id.edtOtherResponses)).getText().toString().trim();
        }
    }

    /**
     * Builds new choice objects rather than flagging BehaviourList itself, so each dialog starts
     * from this row's selection and the shared list holds no selection state. E.g. behaviours with
     * IDs 3, 5 and 8 and selected IDs [5] give choices flagged false, true, false; a null ID list
     * flags none.
     */
    ArrayList<SDMArousalLevelChart.BehaviourDetail> getBehaviourChoices(SDMArousalLevelChart.SDMArousalLevelChartDCForm form) {
        ArrayList<SDMArousalLevelChart.BehaviourDetail> choices = new ArrayList<>();
        for (SDMArousalLevelChart.BehaviourDetail behaviour : BehaviourList) {
            SDMArousalLevelChart.BehaviourDetail choice = new SDMArousalLevelChart.BehaviourDetail();
            choice.BehaviourID = behaviour.BehaviourID;
            choice.BehaviourName = behaviour.BehaviourName;
            choice.isSelected = form.SelectedBehaviourIDs != null && form.SelectedBehaviourIDs.contains(behaviour.BehaviourID);
            choices.add(choice);
        }
        return choices;
    }

    /**
     * Response counterpart of getBehaviourChoices: fresh copies of ResponseList, each flagged when
     * its ResponseID is in the row's SelectedResponseIDs.
     */
    ArrayList<SDMArousalLevelChart.ResponseDetail> getResponseChoices(SDMArousalLevelChart.SDMArousalLevelChartDCForm form) {
        ArrayList<SDMArousalLevelChart.ResponseDetail> choices = new ArrayList<>();
        for (SDMArousalLevelChart.ResponseDetail response : ResponseList) {
            SDMArousalLevelChart.ResponseDetail choice = new SDMArousalLevelChart.ResponseDetail();
            choice.ResponseID = response.ResponseID;
            choice.Description = response.Description;
            choice.isSelected = form.SelectedResponseIDs != null && form.SelectedResponseIDs.contains(response.ResponseID);
            choices.add(choice);
        }
        return choices;
    }

    /**
     * Joins the selected behaviour names in BehaviourList order with ", ", e.g. selected A and C
     * give "A, C"; with nothing selected the button shows the placeholder text instead.
     */
    String getBehaviourNames(SDMArousalLevelChart.SDMArousalLevelChartDCForm form) {
        StringBuilder names = new StringBuilder();
        for (SDMArousalLevelChart.BehaviourDetail behaviour : getBehaviourChoices(form)) {
            if (behaviour.isSelected) names.append(names.length() > 0 ? ", " : "").append(behaviour.BehaviourName);
        }
        return names.length() > 0 ? names.toString() : "Select Behaviours";
    }

    /**
     * Response counterpart of getBehaviourNames, joining the Description of each selected
     * response.
     */
    String getResponseNames(SDMArousalLevelChart.SDMArousalLevelChartDCForm form) {
        StringBuilder names = new StringBuilder();
        for (SDMArousalLevelChart.ResponseDetail response : getResponseChoices(form)) {
            if (response.isSelected) names.append(names.length() > 0 ? ", " : "").append(response.Description);
        }
        return names.length() > 0 ? names.toString() : "Select Responses";
    }

    /**
     * Keeps only the IDs the dialog left selected and replaces the row's list with them, so an
     * empty selection stores an empty list, not null. readItems already ran when the dialog
     * opened, so bindItems redraws with the latest typed values.
     */
    @Override
    public void onSelectedBehaviours(ArrayList<SDMArousalLevelChart.BehaviourDetail> selects, int itemPosition) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (SDMArousalLevelChart.BehaviourDetail behaviour : selects) {
            if (behaviour.isSelected) ids.add(behaviour.BehaviourID);
        }
        items.get(itemPosition).SelectedBehaviourIDs = ids;
        bindItems();
    }

    /**
     * Response counterpart of onSelectedBehaviours, storing the selected ResponseIDs on the row at
     * itemPosition.
     */
    @Override
    public void onSelectedResponses(ArrayList<SDMArousalLevelChart.ResponseDetail> selects, int itemPosition) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (SDMArousalLevelChart.ResponseDetail response : selects) {
            if (response.isSelected) ids.add(response.ResponseID);
        }
        items.get(itemPosition).SelectedResponseIDs = ids;
        bindItems();
    }

    void saveData(String saveStatus) {
        // Pulls the latest row values into items before they are checked and sent.
        readItems();
        for (SDMArousalLevelChart.SDMArousalLevelChartDCForm form : items) {
            // Stops at the first row whose level ID is 0, the value readItems sets when no valid
            // level is selected; nothing is sent and the buttons stay enabled.
            if (form.ArousalLevelID == 0) {
                Toast.makeText(getLifecycleActivity(), "Please select the arousal level", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        SDMArousalLevelChart.SDMArousalLevelChartSave request = new SDMArousalLevelChart.SDMArousalLevelChartSave(getLifecycleActivity());
        request.PatientReferenceNo = theResident.getPatientReferenceNo();
        // RecordID 0 marks a new record; an existing record or draft is saved under its own ID.
        request.RecordID = record == null ? 0 : record.RecordID;
        request.DateOfAssessment = CommonUtils.convertClienttoServer((Calendar) btnDate.getTag(R.string.tag_calendar));
        // The rows go as they stand, and the header ArousalLevelID is taken from the first row,
        // which always exists here.
        request.ItemList = items;
        request.ArousalLevelID = items.get(0).ArousalLevelID;
        int userPos = spinNextReviewBy.getSelectedItemPosition();
        // Same bounds check as readItems: with no valid reviewer position the request carries 0.
        request.NextReviewBy = userPos >= 0 && userPos < userModelList.size() ? userModelList.get(userPos).UserID : 0;
        request.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) btnNextReviewDate.getTag(R.string.tag_calendar));
        request.SaveStatus = saveStatus;
        // Both save buttons stay disabled until onJSONResponse or onJSONError, so a second tap
        // cannot send the chart twice while the request runs.
        btnSave.setEnabled(false);
        btnSaveDraft.setEnabled(false);
        showProgressIndicator();
        // 548 is the request code that onJSONResponse checks before reading the result.
        JSONWebService.doSaveArousalLevelChart(548, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // Returns early once the fragment is no longer attached, since the code below uses its
        // views and activity.
        if (!isAdded()) return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
        btnSaveDraft.setEnabled(true);
        // The buttons and progress indicator are reset for any request code, but only 548 is
        // handled as this screen's save.
        if (requestCode != 548) return;
        // A missing or unsuccessful status counts as failure without parsing; otherwise the body
        // is parsed and a Result above 0 means saved, so Result 0 shows the failure message.
        ResponseModel.SaveRecordReturnsLong result = status == null || !status.isSuccess() ? null
                : new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
        if (result != null && result.Result > 0) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            // Sets the static flag on ArousalLevelChartListFragment before going back to that
            // screen.
            ArousalLevelChartListFragment.isIsReloadRequire = true;
            getLifecycleActivity().getSupportFragmentManager().popBackStack();
        } else {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Same attach check and button reset as onJSONResponse, then the failure message, whatever
        // the request code.
        if (!isAdded()) return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
        btnSaveDraft.setEnabled(true);
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
    }
}
