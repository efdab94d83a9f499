/*
 * Shows one resident's saved records for a single dynamic form as a list, with buttons to add or
 * open an entry, view history, view score interpretation and close. A newInstance factory fixes
 * the mode: with a form category, onStart first uses the draft, history and score list passed in;
 * without one, it goes straight to loadData. loadData asks the server for the records, and
 * onJSONResponse parses the reply and hands it to bindDataWithFormCategory or
 * bindDataWithoutFormCategory. Those methods replace the shared DraftRecord, HistoryList and
 * ScoreInterpretationList fields, which the click handlers and showEntryFragment then read. An
 * entry screen opens only while userList is non-empty.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements JSONWebServiceInterface to receive the records request, and View.OnClickListener to
 * handle the add, history, close and score detail buttons.
 */
public class DynamicFormBuilderSubListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "DynamicFormBuilderSubListFragment";
    PatientProfile theResident;
    /**
     * Becomes true in handlePermission when the form is addable or editable. It enables the Add
     * button, guards its click, and is passed to the entry screen.
     */
    boolean hasPermission = false;
    /**
     * Starts from the application-level user list in onCreate and is replaced when a parsed user
     * list arrives. showEntryFragment opens an entry only when this list is non-empty.
     */
    ArrayList<User> userList;
    ProgressBar progress;
    TextView empty;
    RecyclerView recyclerView;
    Button close, history, add;
    /**
     * Set to true when showEntryFragment could not open an entry because no users were loaded, and
     * set back to false once an entry opens.
     */
    boolean showEntry;
    /**
     * One-shot flag. onStart clears it before it opens an entry, so a later onStart, such as on
     * returning from the entry screen, does not open it again.
     */
    boolean showEntryAutomatically;
    /**
     * True only through the factory that supplies draft, history and score lists. It picks the
     * onStart path and the bind method used for server results.
     */
    boolean hasFormCategory;
    /**
     * onResume reloads the data and redraws the category bar only while this is true, then resets
     * it to false.
     */
    boolean isRefreshRequired;
    boolean isCalculateScore;
    SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormObj;
    LinearLayout categoryLayout;
    /**
     * Shared state rewritten by each bind and by showEntryFragment, and read by the Add button and
     * by onStart.
     */
    public SDMDynamicFormBuilder.FormBuilderDraft DraftRecord;
    public ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList;
    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;
    TextView selectedFormCategory,  scoreDetail;
    /**
     * Decides which category group bindDataWithFormCategory shows. It is matched ignoring case,
     * and when it is null or blank the category bar stays hidden.
     */
    String currentFormCategory;
    /**
     * The last history record handed to showEntryFragment, kept alongside DraftRecord.
     */
    SDMDynamicFormBuilder.FormBuilderHistory data;
    // in case of form require read acknowledge
    String IsFormRequireReadAck;
    /**
     * Read-acknowledge context from the second factory; both are 0 when absent.
     * bindDataWithoutFormCategory compares RelatedModuleID with each record's LogID.
     */
    int AlertAssignToID, RelatedModuleID;
    /**
     * Kept so that a new "No Record Found" toast cancels the previous one instead of queuing
     * behind it.
     */
    Toast toast;
    /**
     * A category equal to this text, ignoring case, counts as no category and hides the category
     * bar.
     */
    final String DefaultText = "Select";

    /**
     * Builds the user list callback. A reply with data goes to the parser, the parser reports back
     * through onParse on this same callback, and the result replaces userList. The isAdded checks
     * drop replies that arrive after the fragment has left its activity.
     */
    public DynamicFormBuilderSubListFragment() {
        userListCallBack = new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject rawData, SoapPrimitive soapPrimitive, String SDMError, int requestId) {
                if (!isAdded()) {
                    return;
                }
                // 106: user list request
                if (requestId == 106 && responseStatus != null && rawData != null) {
                    // Passing this makes the parsed result come back through onParse below.
                    new ParserGetUserListRecord(rawData, requestId, this).execute();
                }
            }

            @Override
            public void onError(int requestId, MobiException error) {

            }

            @Override
            public void onParse(int requestId, Response parsedResponse) {
                if (!isAdded()) {
                    return;
                }
                if (requestId == 106 && parsedResponse != null) {
                    final ResponseGetUserListRecord obj = (ResponseGetUserListRecord) parsedResponse;
                    // When the reply has no users, userList receives whatever getListUsers
                    // returns, which can leave showEntryFragment unable to open an entry.
                    if(obj!= null){
                        userList  = obj.getListUsers();
                    }
                }
            }
        };
    }
    /**
     * Factory without category. HAS_FORM_CATEGORY is false, so onStart fetches records from the
     * server straight away.
     */
    public static DynamicFormBuilderSubListFragment newInstance(PatientProfile resident, SDMDynamicFormBuilder.DataContractDynamicFormMenu data) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("DYNAMIC_FORM_DATA", data);
        args.putBoolean("HAS_FORM_CATEGORY", false);
        DynamicFormBuilderSubListFragment fragment = new DynamicFormBuilderSubListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the plain factory, plus the read-acknowledge values that bindDataWithoutFormCategory
     * uses to auto-open one record.
     */
    public static DynamicFormBuilderSubListFragment newInstance(PatientProfile resident, SDMDynamicFormBuilder.DataContractDynamicFormMenu data,
                                                                String isFormRequireAckAtLogin, int alertAssignToLoginID, int relatedModuleLogID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("DYNAMIC_FORM_DATA", data);
        args.putBoolean("HAS_FORM_CATEGORY", false);
        args.putString("EXTRA_ARGUMENT4", isFormRequireAckAtLogin);
        args.putInt("EXTRA_ARGUMENT5", alertAssignToLoginID);
        args.putInt("EXTRA_ARGUMENT6", relatedModuleLogID);
        DynamicFormBuilderSubListFragment fragment = new DynamicFormBuilderSubListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Category factory. The caller supplies the draft, history and score list already loaded, and
     * whether an entry should open on start.
     */
    public static DynamicFormBuilderSubListFragment newInstance(PatientProfile resident, SDMDynamicFormBuilder.DataContractDynamicFormMenu data,
                                                                SDMDynamicFormBuilder.FormBuilderDraft DraftRecord, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList,
                                                                ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList,
                                                                boolean isShowEntryAutomatically) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable("DYNAMIC_FORM_DATA", data);
        args.putSerializable("EXTRA_ARGUMENT1", DraftRecord);
        args.putSerializable("EXTRA_ARGUMENT2", HistoryList);
        args.putSerializable("EXTRA_ARGUMENT3", ScoreInterpretationList);
        args.putBoolean("HAS_FORM_CATEGORY", true);
        args.putBoolean("SHOW_ENTRY_AUTOMATICALLY", isShowEntryAutomatically);
        DynamicFormBuilderSubListFragment fragment = new DynamicFormBuilderSubListFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, so the fragment must be created through one of the newInstance
        // factories, or getArguments() returns null and these lookups throw.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        dynamicFormObj = (SDMDynamicFormBuilder.DataContractDynamicFormMenu)getArguments().getSerializable("DYNAMIC_FORM_DATA");
        userList =  MobiApplication.userList;
        // Keys a factory did not put read back as null, for example all three lists from the plain
        // factory.
        DraftRecord = (SDMDynamicFormBuilder.FormBuilderDraft)getArguments().getSerializable("EXTRA_ARGUMENT1");
        HistoryList = (ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>)getArguments().getSerializable("EXTRA_ARGUMENT2");
        ScoreInterpretationList = (ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList>)getArguments().getSerializable("EXTRA_ARGUMENT3");
        // A missing string reads as null and a missing int as 0.
        IsFormRequireReadAck = getArguments().getString("EXTRA_ARGUMENT4");
        AlertAssignToID = getArguments().getInt("EXTRA_ARGUMENT5");
        RelatedModuleID = getArguments().getInt("EXTRA_ARGUMENT6");
        hasFormCategory = getArguments().getBoolean("HAS_FORM_CATEGORY");
        // Example: a draft with category "A" gives "A". With no draft category and a first history
        // record in "B", it gives "B". With neither, it stays null. The history is in the order
        // passed, since sorting happens later in onStart.
        if(hasFormCategory){
            if(DraftRecord != null && !Strings.isEmptyOrWhitespace(DraftRecord.FormCategory)){
                currentFormCategory = DraftRecord.FormCategory;
            }else{
               if(HistoryList != null && HistoryList.size() > 0){
                   currentFormCategory = HistoryList.get(0).FormCategory;

               }
            }
        }
        isCalculateScore = getArguments().getBoolean("IS_CALCULATE_SCORE");
        showEntryAutomatically = getArguments().getBoolean("SHOW_ENTRY_AUTOMATICALLY");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before handlePermission and showFormCategory, because both use views
        // it looks up.
        View v = inflater.inflate(R.layout.fragment_dynamic_form_builder_main_list, container, false);
        initView(v);

        handlePermission();
        showFormCategory(currentFormCategory);

        return v;
    }
    void handlePermission(){
        // Either flag is enough. With both false the Add button is disabled and its click shows a
        // permission-denied alert.
        if(CommonFunctions.isTrue(dynamicFormObj.IsAddable) || CommonFunctions.isTrue(dynamicFormObj.IsEditable)){
            hasPermission = true;
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(add,hasPermission,true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getAppActionBar().setSubtitle("Sub List Screen");
         // Category mode. A saved draft (RecordID > 0) opens at once when the auto flag is set.
         // Otherwise the history is sorted, and the list is shown only if its top record has a
         // positive RecordID. Then either the top record opens automatically or the data is
         // reloaded from the server.
         if(hasFormCategory){
             if(DraftRecord != null && DraftRecord.RecordID > 0  && showEntryAutomatically) {
                 // Cleared before opening so the entry is opened automatically only once.
                 showEntryAutomatically = false;
                 showEntryFragment(DraftRecord, null, false);
                }else {
                 if (HistoryList != null && HistoryList.size() > 0) {
                     // After this sort, index 0 is the record that the rest of the fragment treats
                     // as current.
                     Collections.sort(HistoryList, new SortHelper.DynamicFormBuilderDateDesOrder());
                     // A top record whose RecordID is not positive is treated as "no saved
                     // records", so only the empty text appears.
                     if (HistoryList.get(0).RecordID > 0) {
                         recyclerView.setAdapter(new SubListRecyclerViewAdapter(dynamicFormObj.RequireScoreCalculation, HistoryList));
                     } else {
                         empty.setVisibility(View.VISIBLE);
                     }
                     if (showEntryAutomatically) {
                         showEntryAutomatically = false;
                         // isNewEntry is true exactly when the top record has a positive RecordID.
                         showEntryFragment(null, HistoryList.get(0), (HistoryList.get(0).RecordID > 0) ? true : false);
                     } else {
                         refreshFragment();
                     }

                 } else {
                     empty.setVisibility(View.VISIBLE);
                     if (showEntryAutomatically) {
                         showEntryAutomatically = false;
                         // With no history, the draft is opened even when it is null or has no
                         // positive RecordID.
                         showEntryFragment(DraftRecord, null, false);
                     } else {
                         refreshFragment();
                     }
                 }
             }
        }else {
             // Non-category mode always fetches from the server. The list fills in once
             // onJSONResponse arrives.
             loadData(false);
         }
    }

    /**
     * Requests records from the first day of the previous month at 00:00 up to the same time
     * tomorrow. Example: called on day 15 at 10:30, the range runs from day 1 of the previous
     * month at 00:00 to day 16 at 10:30. Calendar rolls January back into December of the prior
     * year.
     */
    public void loadData(boolean isPullToRefresh) {
        // Hides the list and the empty text until the response or error callback calls
        // hideProgress.
        showProgress();
        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();
        calendarFrom.add(Calendar.MONTH, -1);
        calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarTo.add(Calendar.DATE, 1);
        // The reply comes back to this fragment through onJSONResponse or onJSONError.
        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderRecords(getLifecycleActivity(), this, isPullToRefresh, theResident,
                dynamicFormObj.FormID, CommonUtils.convertClienttoServer(calendarFrom), CommonUtils.convertClienttoServer(calendarTo));
        loadUsers(true);

    }
    void initView(View v) {
        close = (Button) v.findViewById(R.id.close);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        history = (Button) v.findViewById(R.id.history);
        add = (Button) v.findViewById(R.id.add);
        progress =  (ProgressBar) v.findViewById(R.id.progress);
        empty = (TextView) v.findViewById(R.id.empty);
        categoryLayout = (LinearLayout) v.findViewById(R.id.categoryLayout);
        selectedFormCategory = (TextView) v.findViewById(R.id.selectedFormCategory);;
        scoreDetail = (TextView) v.findViewById(R.id.scoreDetail);
        // The info button only shows a fixed help message in a one-button dialog.
        v.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getLifecycleActivity()).create();
                alertDialog.setMessage(getString(R.string.info_dynamic_form_data_loading));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        // A vertical LinearLayoutManager with dividers whose orientation matches it.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) layoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The position indexes HistoryList directly, which holds because every adapter set here is
        // built from HistoryList itself. Row 0 opens as a new entry and other rows open as
        // existing ones.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                showEntryFragment(null, HistoryList.get(position), (position == 0) ? true : false);
            }
        });

        v.findViewById(R.id.history).setOnClickListener(this);
        history.setOnClickListener(this);
        add.setOnClickListener(this);
        close.setOnClickListener(this);
        scoreDetail.setOnClickListener(this);
        // Leaves the list visible and the empty text hidden until data arrives.
        hideProgress();
    }

    /**
     * Shows the spinner and hides both the empty text and the list, so only one of the three is
     * visible at a time.
     */
    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    void hideProgress() {
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads with the pull-to-refresh flag set.
     */
    void refreshFragment(){
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isRefreshRequired){
            loadData(true);
            isRefreshRequired = false;
            // Redraws the category bar after the reload request, using the category kept from
            // before.
            showFormCategory(currentFormCategory);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add: {
                // Checked again here even though the button is disabled without permission.
                if(!hasPermission){
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                // A draft with a non-empty Template takes priority. Otherwise the latest history
                // record opens as a new entry. With neither, a failure toast appears.
                if(DraftRecord != null && DraftRecord.Template != null && DraftRecord.Template.size() > 0){
                    showEntryFragment(DraftRecord,null,false);
                }else{
                    if(HistoryList != null && HistoryList.size() > 0) {
                        showEntryFragment(null,HistoryList.get(0), true);
                    }else{
                        Toast.makeText(getContext(), "Failed to load data, Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.close:{
                // Closes by running the activity's back handling.
                getLifecycleActivity().onBackPressed();
                break;
            }
            case R.id.history:{
                showHistory();
                break;
            }
            case R.id.scoreDetail:{
                // Passes the current score list, which is null when no factory or server reply
                // supplied one.
                FormBuilderHelper.showScoreTable(getLifecycleActivity(),ScoreInterpretationList);
                break;
            }
        }

    }

    void showHistory(){
        // A null or empty list, or a top record whose RecordID is not positive, counts as no
        // history.
        if(HistoryList == null || HistoryList.size() == 0 || HistoryList.get(0).RecordID <= 0 ){
            if(toast != null){
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), "No Record Found", Toast.LENGTH_SHORT);
            toast.show();

        }else{
            // Hands the dialog the whole history list, already sorted by onStart or a bind.
            DynamicFormBuilderHistoryDialog.newInstance(theResident,userList,dynamicFormObj, HistoryList)
                    .show(getFragmentManager(), DynamicFormBuilderHistoryDialog.TAG);

        }
    }

    /**
     * Opens the entry screen in content_frame only when users are loaded. Otherwise it calls
     * loadUsers and sets showEntry.
     */
    void showEntryFragment(SDMDynamicFormBuilder.FormBuilderDraft DraftRecord, SDMDynamicFormBuilder.FormBuilderHistory data, boolean isNewEntry) {

        if(userList != null && userList.size() > 0) {
            // The entry screen receives the resident, users, form id and category, score list,
            // draft or record, the permission flag and the score calculation flag.
            DynamicFormBuilderEntryFragment fragment = DynamicFormBuilderEntryFragment.newInstance(theResident, userList,dynamicFormObj.FormID,dynamicFormObj.FormCategory, ScoreInterpretationList, DraftRecord, data, hasPermission, CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation), isNewEntry);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
            showEntry = false;
        }else{
           loadUsers(true);
            showEntry = true;
        }
        // The parameter hides the field, so the field always takes the argument. Opening a history
        // record with a null draft therefore clears DraftRecord, which changes what the Add button
        // opens next.
        this.DraftRecord = DraftRecord;
        this.data = data;
    }

    /**
     * Same as the overload above, but also forwards the read-acknowledge values to the entry
     * screen.
     */
    void showEntryFragment(SDMDynamicFormBuilder.FormBuilderDraft DraftRecord, SDMDynamicFormBuilder.FormBuilderHistory data, boolean isNewEntry,
                           String isFormRequireAckAtLogin, int alertAssignToLoginID, int relatedModuleLogID) {

        if(userList != null && userList.size() > 0) {
            DynamicFormBuilderEntryFragment fragment = DynamicFormBuilderEntryFragment.newInstance(theResident, userList,dynamicFormObj.FormID,dynamicFormObj.FormCategory, ScoreInterpretationList, DraftRecord, data, hasPermission, CommonFunctions.isTrue(dynamicFormObj.RequireScoreCalculation), isNewEntry,
                    isFormRequireAckAtLogin, alertAssignToLoginID,  relatedModuleLogID);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
            showEntry = false;
        }else{
            loadUsers(true);
            showEntry = true;
        }
        this.DraftRecord = DraftRecord;
        this.data = data;
    }

    @Override
    public void onJSONParse(int requestId, Response parsedResponse) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String rawData, int requestId) {
        // Drops replies that arrive after the fragment has been detached, since its views and
        // context may be gone.
        if (!isAdded()) {
            return;
        }
        hideProgress();
        // Only a successful reply tagged for the records request is bound. Any other successful
        // reply only hides the spinner.
        if(responseStatus != null && responseStatus.isSuccess()){
            // 616: dynamic form builder records request
            if (requestId == 616) {
                // A null rawData makes Gson return null, and both bind methods treat a null result
                // as no records.
                SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate mainList = new Gson().fromJson(rawData, SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate.class);
                if(hasFormCategory){
                    bindDataWithFormCategory(mainList);
                }else{
                    bindDataWithoutFormCategory(mainList);
                }
                // Redraws the category bar once binding has finished.
                showFormCategory(currentFormCategory);
            }
        }else{
            // On an unsuccessful status, the list is cleared, the empty text shown and a toast
            // displayed.
            hideProgress();
            recyclerView.setAdapter(null);
            empty.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus errorResponse, int requestId, MobiException error) {
        // On a transport error, it shows the same empty state and toast as a failed status.
        if (!isAdded()) {
            return;
        }
        hideProgress();
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
    }
    /**
     * Example: null, "  " or "select" hides the bar, while "Mobility" shows it with that text.
     */
    void showFormCategory(String formCategory){
        if(Strings.isEmptyOrWhitespace(formCategory) || DefaultText.equalsIgnoreCase(formCategory)){
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
            selectedFormCategory.setText(CommonFunctions.convertToString(formCategory));
        }
    }
    /**
     * Groups the fetched history by FormCategory, summarises each group from its first record
     * after sorting, and merges the draft into its group. It then shows only the group matching
     * currentFormCategory. Example: records in A, A and B plus a draft in B give group A with 2
     * records and Status "Save", and group B with 1 record, Status "Save Draft" and the draft
     * attached.
     */
    void bindDataWithFormCategory(SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate mainList){
        ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> historyList = new ArrayList<>();
        // Without a Result, the shared fields keep their old values and historyList stays empty,
        // so the empty state is shown.
        if (mainList != null && mainList.Result != null) {
            DraftRecord = mainList.Result.DraftRecord;
            historyList = mainList.Result.HistoryList;
            ScoreInterpretationList = mainList.Result.ScoreInterpretationList;
        }
        if(historyList != null && historyList.size() > 0) {
            Collections.sort(historyList, new SortHelper.DynamicFormBuilderDateDesOrder());
            ArrayList<MainCategoryListRecyclerViewAdapter.CategorizedData> categorizedDataList = new ArrayList<>();
            // Keys are the exact FormCategory strings, so categories differing only in case form
            // separate groups, while the draft and the selection below match ignoring case.
            Map<String, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>> _map = new HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>>();
            for (SDMDynamicFormBuilder.FormBuilderHistory tmp : historyList) {
                if (_map.containsKey(tmp.FormCategory)) {
                    ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> _formCategoryList = _map.get(tmp.FormCategory);
                    _formCategoryList.add(tmp);
                    _map.put(tmp.FormCategory, _formCategoryList);
                } else {
                    ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> _formCategoryList = new ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>();
                    _formCategoryList.add(tmp);
                    _map.put(tmp.FormCategory, _formCategoryList);
                }
            }
            for (Map.Entry<String, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>> entry : _map.entrySet()) {
                MainCategoryListRecyclerViewAdapter.CategorizedData _catData = new MainCategoryListRecyclerViewAdapter.CategorizedData();
                _catData.FormCategory = entry.getKey();
                ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> _dataList = entry.getValue();
                if(_dataList != null && _dataList.size() > 0){
                    Collections.sort(_dataList, new SortHelper.DynamicFormBuilderDateDesOrder());
                    // The summary dates, reviewers and status of a group come from its first
                    // record after sorting.
                    SDMDynamicFormBuilder.FormBuilderHistory history = _dataList.get(0);
                    _catData.AssessmentDate = history.AssessmentDate;
                    _catData.FormCategory = history.FormCategory;
                    _catData.NextReviewByUserIDs = history.NextReviewByUserIDs;
                    _catData.NextReviewDate = history.NextReviewDate;
                    _catData.Status = "Save";
                    _catData.HistoryList = _dataList;
                    _catData.ScoreInterpretationList = ScoreInterpretationList;
                }
                categorizedDataList.add(_catData);
            }

            //Adding Drafts too if present
            if (DraftRecord != null && DraftRecord.RecordID > 0) {
                boolean isDraftAdded = false;
                for (MainCategoryListRecyclerViewAdapter.CategorizedData _catData : categorizedDataList) {
                    // A draft matching a group overwrites that group's summary with the draft's
                    // values and marks it "Save Draft".
                    if (!Strings.isEmptyOrWhitespace(DraftRecord.FormCategory) && DraftRecord.FormCategory.equalsIgnoreCase(_catData.FormCategory)) {
                        _catData.AssessmentDate = DraftRecord.AssessmentDate;
                        _catData.FormCategory = DraftRecord.FormCategory;
                        _catData.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                        _catData.NextReviewDate = DraftRecord.NextReviewDate;
                        _catData.Status = "Save Draft";
                        _catData.DraftRecord = DraftRecord;
                        _catData.ScoreInterpretationList = ScoreInterpretationList;
                        isDraftAdded = true;
                        break;
                    }
                }
                // A draft whose category matches no group becomes a group of its own. That group
                // has no HistoryList, so selecting it shows the empty state while keeping the
                // draft.
                if(!isDraftAdded) {
                    MainCategoryListRecyclerViewAdapter.CategorizedData _catData = new MainCategoryListRecyclerViewAdapter.CategorizedData();
                    _catData.AssessmentDate = DraftRecord.AssessmentDate;
                    _catData.FormCategory = DraftRecord.FormCategory;
                    _catData.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                    _catData.NextReviewDate = DraftRecord.NextReviewDate;
                    _catData.Status = "Save Draft";
                    _catData.DraftRecord = DraftRecord;
                    _catData.ScoreInterpretationList = ScoreInterpretationList;
                    categorizedDataList.add(_catData);
                }
            }
            Collections.sort(categorizedDataList, new SortHelper.DynamicFormBuilderCategoryListDateDesOrder());
            // Returns null when currentFormCategory is blank or matches no group.
            MainCategoryListRecyclerViewAdapter.CategorizedData historyByCategory = getHistoryByFormCategory(categorizedDataList,currentFormCategory);

            // Both fields are reset before selection, so records from a previous load or another
            // category do not linger.
            HistoryList = new ArrayList<>();
            DraftRecord = null;
            if(historyByCategory == null){
                recyclerView.setAdapter(null);
                empty.setVisibility(View.VISIBLE);
            }else{
                // The selected group's records and draft become the fragment's shared state, used
                // by the Add button and by row clicks.
                HistoryList = historyByCategory.HistoryList;
                DraftRecord = historyByCategory.DraftRecord;
                if(HistoryList!= null && HistoryList.size() > 0){
                    Collections.sort(HistoryList, new SortHelper.DynamicFormBuilderDateDesOrder());
                    recyclerView.setAdapter(new SubListRecyclerViewAdapter(dynamicFormObj.RequireScoreCalculation, HistoryList));
                }else{
                    recyclerView.setAdapter(null);
                    empty.setVisibility(View.VISIBLE);
                }

            }
        } else {
            recyclerView.setAdapter(null);
            empty.setVisibility(View.VISIBLE);
        }
    }

    /* if form doesnot have form category*/
    void bindDataWithoutFormCategory(SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate mainList){
        // The shared fields are overwritten only when the reply carries a Result. Otherwise
        // earlier values, such as those from arguments, remain.
        if (mainList != null && mainList.Result != null) {
            DraftRecord = mainList.Result.DraftRecord;
            HistoryList = mainList.Result.HistoryList;
            ScoreInterpretationList = mainList.Result.ScoreInterpretationList;
        }
        if(HistoryList!= null && HistoryList.size() > 0){
            Collections.sort(HistoryList, new SortHelper.DynamicFormBuilderDateDesOrder());
            recyclerView.setAdapter(new SubListRecyclerViewAdapter(dynamicFormObj.RequireScoreCalculation, HistoryList));
            // Auto-opens a record only when the read-acknowledge argument is true and the
            // application-level flag is also set. The first record whose LogID equals
            // RelatedModuleID opens as an existing entry with the acknowledge values forwarded.
            if(CommonFunctions.isTrue(IsFormRequireReadAck) && MobiApplication.IsFormRequireAck) {
                if(HistoryList != null &&  HistoryList.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderHistory historyData: HistoryList) {
                        if( (historyData.LogID == RelatedModuleID)){
                            showEntryFragment(null, historyData, false,IsFormRequireReadAck, AlertAssignToID, RelatedModuleID);
                            break;
                        }
                    }
                }else {
                    Log.d("error", "empty List");
                }
            }
        }else{
            // Shows the empty text while leaving any earlier adapter in place.
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first group whose category matches formCategory, ignoring case, or null when
     * formCategory is blank or nothing matches.
     */
    MainCategoryListRecyclerViewAdapter.CategorizedData getHistoryByFormCategory(ArrayList<MainCategoryListRecyclerViewAdapter.CategorizedData> categorizedDataList,String formCategory){
        MainCategoryListRecyclerViewAdapter.CategorizedData historyData = null;
        for (MainCategoryListRecyclerViewAdapter.CategorizedData _historyData : categorizedDataList) {
            if(!Strings.isEmptyOrWhitespace(formCategory) && formCategory.equalsIgnoreCase(_historyData.FormCategory)){
                historyData = _historyData;
                return _historyData;
            }
        }
        return historyData;
    }

    void loadUsers(boolean isPullToRefresh) {
    }
    /**
     * Callback for the user list request, created in the constructor, whose parsed result replaces
     * userList.
     */
    WebServiceInterface userListCallBack;
}
