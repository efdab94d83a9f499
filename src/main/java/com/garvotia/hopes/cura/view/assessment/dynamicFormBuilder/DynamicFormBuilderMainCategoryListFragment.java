/*
 * Shows one resident's saved records for a single dynamic form, with one row per form category,
 * and starts new entries for that form. onStart calls loadData, which asks
 * WSHLoadDynamicFormBuilder for records dated from the first day of the previous month to one day
 * ahead. The reply arrives in onJSONResponse, which keeps the draft and score interpretations,
 * groups the history into CategorizedData rows and binds the adapter. Tapping a row, or Add when
 * permitted, builds a CategorizedData and opens DynamicFormBuilderSubListFragment through
 * showSubListFragment, which needs a non-empty user list. The hosting activity's refresh item
 * reaches loadData through refreshFragment.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.DataContractDynamicFormMenu;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderAnswer;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderDraft;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderHistory;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTableRowList;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.SDMDynamicFormBuilderGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.ScoreInterpretationList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.MainCategoryListRecyclerViewAdapter.CategorizedData;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Registers itself as the JSON callback for loadData's request, and as the click listener for the
 * add and close buttons.
 */
public class DynamicFormBuilderMainCategoryListFragment extends MobiFragment implements JSONWebServiceInterface,View.OnClickListener
{
    public static String TAG = "DynamicFormBuilderMainCategoryListFragment";
    RecyclerView recyclerView;
    Button add,close;
    TextView empty;
    ProgressBar progress;
    PatientProfile theResident;

    /**
     * Supplies the FormID for the request and the IsAddable and IsEditable flags for the
     * permission check, and is handed on to every sub-list.
     */
    DataContractDynamicFormMenu dynamicFormObj;
    /**
     * Only handlePermission sets this, and only ever to true.
     */
    boolean hasPermission = false;

    /**
     * Filled from each successful response that has a Result. When the Result is missing, the
     * value from the previous load is kept. Add prefers this draft as its template.
     */
    public FormBuilderDraft DraftRecord;
    public ArrayList<ScoreInterpretationList> ScoreInterpretationList;
    /**
     * The rows given to the adapter. Item clicks read this list by position, so it must be the
     * same list the adapter was built with.
     */
    ArrayList<CategorizedData> categorizedDataList;

    ArrayList<User> userList;
    boolean isRefreshRequired;

    /**
     * The bundle keys here are the ones onCreate reads back, and both objects travel as
     * Serializable.
     */
    public static DynamicFormBuilderMainCategoryListFragment newInstance(PatientProfile _theResident, DataContractDynamicFormMenu _dynamicFormObj){
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", _theResident);
        args.putSerializable("DYNAMIC_FORM_DATA", _dynamicFormObj);
        DynamicFormBuilderMainCategoryListFragment fragment = new DynamicFormBuilderMainCategoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        dynamicFormObj= (DataContractDynamicFormMenu) getArguments().getSerializable("DYNAMIC_FORM_DATA");
        // A snapshot of the app-wide user list taken at creation. The user-list callback replaces
        // both this field and the app-wide value.
        userList = MobiApplication.userList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView=inflater.inflate(R.layout.fragment_dynamic_form_builder_main_category_list,container,false);
        initView(layoutView);
        // Runs after initView because it enables or disables the add button that initView looks
        // up.
        handlePermission();
        return layoutView;
    }

    void handlePermission() {
        // Either flag is enough. For example, IsAddable false with IsEditable true still enables
        // Add.
        if (CommonFunctions.isTrue(dynamicFormObj.IsAddable) || CommonFunctions.isTrue(dynamicFormObj.IsEditable)) {
            hasPermission = true;
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(add, hasPermission, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getAppActionBar().setSubtitle("Main List Screen");
        // Runs on every start, so coming back to this fragment always reloads without the refresh
        // flag.
        loadData(false);
    }

    public void loadData(boolean refresh){
        showProgress();
        Calendar fromDate = Calendar.getInstance();
        Calendar toDate = Calendar.getInstance();

        {
            // For a call on the 15th at 10:30, this moves to the 15th of the previous month, then
            // to its 1st, with hour and minute set to 0.
            fromDate.add(Calendar.MONTH, -1);
            fromDate.set(Calendar.DAY_OF_MONTH, 1);
            fromDate.set(Calendar.HOUR_OF_DAY, 00);
            fromDate.set(Calendar.MINUTE, 0);

            // The end of the range is the current time plus one day, for example the 16th at
            // 10:30.
            toDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The result comes back asynchronously to onJSONResponse or onJSONError, with the refresh
        // flag passed through.
        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderRecords(getLifecycleActivity(),this,refresh,theResident,dynamicFormObj.FormID, CommonUtils.convertClienttoServer(fromDate),CommonUtils.convertClienttoServer(toDate));
        loadUsers(refresh);
    }

    void initView(View v){
        close = (Button) v.findViewById(R.id.close);
        recyclerView=(RecyclerView) v.findViewById(R.id.recyclerView);
        add=v.findViewById(R.id.add);
        progress=(ProgressBar) v.findViewById(R.id.progress);
        empty=(TextView) v.findViewById(R.id.empty);
        v.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alert = new AlertDialog.Builder(getLifecycleActivity()).create();
                alert.setMessage(getString(R.string.info_dynamic_form_data_loading));
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llmManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llmManager);
        DividerItemDecoration decoration=new DividerItemDecoration(recyclerView.getContext(), llmManager.getOrientation());
        recyclerView.addItemDecoration(decoration);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes categorizedDataList, and the row opens with isNew false,
                // carrying the row's draft and history.
                CategorizedData record=categorizedDataList.get(position);
                showSubListFragment(record,false);
            }
        });

        add.setOnClickListener(this);
        close.setOnClickListener(this);

        // Leaves the list visible until onStart's loadData switches to the progress state.
        hideProgress();
    }

    void showProgress(){
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * This also hides the empty text, so failure paths must make it visible again after calling
     * this.
     */
    void hideProgress(){
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the activity's refresh menu item, and forces a refreshed load.
     */
    void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so each setting causes one reload only.
        if(isRefreshRequired){
            loadData(true);
            isRefreshRequired=false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getLifecycleActivity().onBackPressed();
                break;
            case R.id.add: {
                // Checked again here, so a tap without permission only shows the denial alert.
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }

                // A draft with at least one template wins over history as the source for a new
                // entry.
                if(DraftRecord!=null && DraftRecord.Template!=null && DraftRecord.Template.size()>0){
                    CategorizedData record=new CategorizedData();
                    FormBuilderDraft formBuilderDraft=new FormBuilderDraft();
                    // A copy of the draft's template list is used, so clearing answers below
                    // leaves DraftRecord's templates as they are.
                    formBuilderDraft.Template=CommonFunctions.deepClone(DraftRecord).Template;
                    if(formBuilderDraft.Template!=null){
                        // Answers, verifier and assessment date are cleared at two levels: each
                        // top-level template and each column template inside its table rows. Rows
                        // with a null or empty ColumnList are skipped.
                        for(com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate template:formBuilderDraft.Template){
                            template.Answer=new FormBuilderAnswer();
                            template.verifiedby=null;
                            template.AssessmentDate = null;

                            if(template.TableRowList!=null){
                                for(FormBuilderTableRowList formBuilderTableRowList:template.TableRowList){
                                    if(formBuilderTableRowList.ColumnList!=null && formBuilderTableRowList.ColumnList.size()>0){
                                        for(com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate template1:formBuilderTableRowList.ColumnList){
                                            template1.Answer=new FormBuilderAnswer();
                                            template1.verifiedby=null;
                                            template1.AssessmentDate = null  ;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The new record carries only the cleared draft. HistoryList is not set, and
                    // the sub-list opens with isNew true.
                    record.DraftRecord=formBuilderDraft;
                    showSubListFragment(record,true);
                }else if(categorizedDataList!=null
                        && categorizedDataList.size()>0
                        && categorizedDataList.get(0).HistoryList!=null){
                    CategorizedData record=new CategorizedData();
                    FormBuilderHistory formBuilderHistory=new FormBuilderHistory();
                    // A copy is taken of the first category row's first record's templates, so the
                    // reset below leaves that record's templates as they are.
                    formBuilderHistory.Template=CommonFunctions.deepClone(categorizedDataList.get(0).HistoryList.get(0)).Template;
                    // A record without templates still gets an empty list, so the sub-list
                    // receives a non-null Template.
                    if(formBuilderHistory.Template==null) formBuilderHistory.Template = new ArrayList<FormBuilderTemplate>();
                    else{
                        for(com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate template:formBuilderHistory.Template){
                            template.Answer=new FormBuilderAnswer();
                            template.verifiedby=null;
                            template.AssessmentDate = null;

                            if(template.TableRowList!=null){
                                for(FormBuilderTableRowList formBuilderTableRowList:template.TableRowList){
                                    if(formBuilderTableRowList.ColumnList!=null && formBuilderTableRowList.ColumnList.size()>0){
                                        for(com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate template1:formBuilderTableRowList.ColumnList){
                                            template1.Answer=new FormBuilderAnswer();
                                            template1.verifiedby=null;
                                            template1.AssessmentDate = null  ;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ArrayList<FormBuilderHistory> formBuilderHistories = new ArrayList<FormBuilderHistory>();
                    formBuilderHistories.add(formBuilderHistory);
                    record.HistoryList=formBuilderHistories;
                    showSubListFragment(record,true);
                }else {
                    // Reached before any load has filled the rows, or when the first row has no
                    // history and no draft template exists.
                    Toast.makeText(getContext(), "Failed to load data, Please try again", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }


    void showSubListFragment(CategorizedData categorizedData, boolean isNew) {
        // With no users, nothing is opened on this tap; loadUsers(true) is called instead.
        if (userList != null && userList.size() > 0) {
            DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj,categorizedData.DraftRecord,categorizedData.HistoryList,ScoreInterpretationList, isNew);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
        } else {
            loadUsers(true);
        }
    }

    /**
     * Variant for a bare draft, which opens the sub-list with an empty history list.
     */
    void showSubListFragment(FormBuilderDraft formBuilderDraft, boolean isNew) {
        if (userList != null && userList.size() > 0) {
            DynamicFormBuilderSubListFragment fragment = DynamicFormBuilderSubListFragment.newInstance(theResident, dynamicFormObj,formBuilderDraft,new ArrayList<FormBuilderHistory>(),ScoreInterpretationList, isNew);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DynamicFormBuilderEntryFragment.TAG);
        } else {
            loadUsers(true);
        }
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String json, int iWebServiceCallType) {
        // Replies can arrive after the fragment is detached, when getContext would return null and
        // view updates would be pointless.
        if (!isAdded()) return;

        hideProgress();
        // On failure the adapter is removed and the empty text and a toast are shown.
        if (responseStatus == null || !responseStatus.isSuccess()) {
            hideProgress();
            recyclerView.setAdapter(null);
            empty.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (iWebServiceCallType) {
            // dynamic form builder records
            case 616:
                ArrayList<FormBuilderHistory> history=null;
                // A missing Result leaves the earlier DraftRecord and ScoreInterpretationList in
                // place, while history stays null and the empty view is shown.
                ParserGetTemplate parserGetTemplate= new Gson().fromJson(json,ParserGetTemplate.class);
                if(parserGetTemplate!=null && parserGetTemplate.Result!=null){
                    DraftRecord=parserGetTemplate.Result.DraftRecord;
                    history=parserGetTemplate.Result.HistoryList;
                    ScoreInterpretationList=parserGetTemplate.Result.ScoreInterpretationList;
                }

                if (history != null && history.size() > 0) {
                    // Sorting before grouping makes each group's list fill in the comparator's
                    // order. Each group is sorted again below.
                    Collections.sort(history, new SortHelper.DynamicFormBuilderDateDesOrder());
                    categorizedDataList=new ArrayList<>();
                    // Groups are keyed by the exact FormCategory string. HashMap accepts a null
                    // key, so records with a null category share one group.
                    Map<String,ArrayList<FormBuilderHistory>> categorizedMap = new HashMap<>();
                    for(FormBuilderHistory formBuilderHistory:history){
                        if(categorizedMap.containsKey(formBuilderHistory.FormCategory)){
                            ArrayList<FormBuilderHistory> list=categorizedMap.get(formBuilderHistory.FormCategory);
                            list.add(formBuilderHistory);
                            categorizedMap.put(formBuilderHistory.FormCategory,list);
                        }else {
                            ArrayList<FormBuilderHistory> list=new ArrayList<>();
                            list.add(formBuilderHistory);
                            categorizedMap.put(formBuilderHistory.FormCategory,list);
                        }
                    }

                    // Each group becomes one row whose summary fields come from the first record
                    // after sorting. For example, categories "A", "A", "B" give two rows.
                    for (Map.Entry<String, ArrayList<FormBuilderHistory>> entry : categorizedMap.entrySet()){
                        CategorizedData categorizedData=new CategorizedData();
                        categorizedData.FormCategory=entry.getKey();
                        ArrayList<FormBuilderHistory> list=entry.getValue();
                        if(list!=null && list.size()>0){
                            Collections.sort(list, new SortHelper.DynamicFormBuilderDateDesOrder());
                            FormBuilderHistory formBuilderHistory=list.get(0);
                            categorizedData.AssessmentDate = formBuilderHistory.AssessmentDate;
                            categorizedData.FormCategory = formBuilderHistory.FormCategory;
                            categorizedData.NextReviewByUserIDs = formBuilderHistory.NextReviewByUserIDs;
                            categorizedData.NextReviewDate = formBuilderHistory.NextReviewDate;
                            // History rows are marked "Save". A row matched by the draft below is
                            // changed to "Save Draft".
                            categorizedData.Status="Save";

                            categorizedData.HistoryList=list;
                            categorizedData.ScoreInterpretationList=ScoreInterpretationList;
                        }
                        categorizedDataList.add(categorizedData);
                    }
                    // A draft counts only with a positive RecordID. For example, a draft with
                    // RecordID 5 and category "a" merges into the "A" row above, which keeps its
                    // HistoryList.
                    if(DraftRecord!=null && DraftRecord.RecordID>0){
                        boolean found=false;
                        for(CategorizedData categorizedData:categorizedDataList){
                            // Matching ignores case, unlike the map grouping. A blank draft
                            // category never matches, so it gets its own row.
                            if(!Strings.isEmptyOrWhitespace(DraftRecord.FormCategory)
                                    && DraftRecord.FormCategory.equalsIgnoreCase(categorizedData.FormCategory)){
                                found=true;
                                categorizedData.AssessmentDate = DraftRecord.AssessmentDate;
                                categorizedData.FormCategory = DraftRecord.FormCategory;
                                categorizedData.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                                categorizedData.NextReviewDate = DraftRecord.NextReviewDate;
                                categorizedData.Status="Save Draft";
                                categorizedData.DraftRecord=DraftRecord;

                                categorizedData.ScoreInterpretationList=ScoreInterpretationList;
                                break;
                            }
                        }
                        // An unmatched draft becomes its own row with DraftRecord but no
                        // HistoryList.
                        if(!found){
                            CategorizedData categorizedData=new CategorizedData();
                            categorizedData.AssessmentDate = DraftRecord.AssessmentDate;
                            categorizedData.FormCategory = DraftRecord.FormCategory;
                            categorizedData.NextReviewByUserIDs = DraftRecord.NextReviewByUserIDs;
                            categorizedData.NextReviewDate = DraftRecord.NextReviewDate;
                            categorizedData.Status="Save Draft";
                            categorizedData.DraftRecord=DraftRecord;
                            categorizedData.ScoreInterpretationList=ScoreInterpretationList;
                            categorizedDataList.add(categorizedData);
                        }
                    }
                    // HashMap iteration order is unspecified, so the rows are put in order here
                    // with the category-list comparator.
                    Collections.sort(categorizedDataList, new SortHelper.DynamicFormBuilderCategoryListDateDesOrder());


                    recyclerView.setAdapter(new MainCategoryListRecyclerViewAdapter(categorizedDataList));
                }else{
                    // With no history, nothing new is bound and the empty text shows, even when a
                    // draft was returned.
                    empty.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int iWebServiceCallType, MobiException ex) {
        // Same detach guard as onJSONResponse, followed by the same failure display.
        if (!isAdded()) return;

        hideProgress();
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
    }

    void loadUsers(boolean refresh) {
    }

    /**
     * For call type 106, a non-null status and result are handed to ParserGetUserListRecord with
     * this callback. The parser then reports to onParse, which stores the users both here and
     * app-wide. Errors are ignored.
     */
    WebServiceInterface userListCallBack = new WebServiceInterface() {

        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject userListResult, SoapPrimitive oResp, String varTime, int iWebServiceCallType) {
            if (!isAdded()) return;
            switch (iWebServiceCallType) {
                // user list
                case 106:
                    if (responseStatus != null && userListResult != null) {
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(userListResult, iWebServiceCallType, this);
                        parser.execute();
                    }
                    break;
            }
        }

        @Override
        public void onParse(int iWebServiceCallType, Response response) {
            if (!isAdded()) return;
            switch (iWebServiceCallType) {
                case 106:
                    if (response != null) {
                        ResponseGetUserListRecord responseGetUserList = (ResponseGetUserListRecord) response;
                        if(responseGetUserList != null) {
                            userList = responseGetUserList.getListUsers();
                            MobiApplication.userList = userList;
                        }
                    }
                    break;

            }
        }

        @Override
        public void onError(int iWebServiceCallType, MobiException ex) {

        }
    };

    @Override
    public void onJSONParse(int iWebServiceCallType, Response response) {

    }
}
