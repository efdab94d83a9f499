/*
 * Shows one resident's repositioning schedule as a list and lets staff act on each scheduled item.
 * onCreateView wires the views, checks add permission and calls loadData, which shows a spinner
 * and asks WSHRepositioning for the list. Replies arrive in onJSONResponse, which either binds the
 * list (request code 387) or treats a positive saved-record id as success and reloads. Row actions
 * open dialogs that call back into this fragment through static listener fields. The defer and
 * done callbacks build a SaveRepostioning request and post it with
 * JSONWebService.doSaveRepositioning, so every successful save ends in a fresh load.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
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
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRepositioning;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class RepositioningListFragment extends MobiFragment implements  CSpinner.CSpinnerListener,
                                                                        JSONWebServiceInterface, RepositioningEntryDialog.RepositionListenerClass,
                                                                        RepostioningListAdapter.RepositionSectionListAdapterListener,RepositioningDeferedDialog.RepositionActionDeffredDialogListener,
                                                                        DialogRepostionReassign.IRepositionListNewAction , CancelRepositionDialog.RepositionEditViewDialogListener{
    /**
     * Used as the source tag for BedSoreTurningDialog and RepositioningEntryDialog, and as the
     * fragment-manager tag for CancelRepositionDialog.
     */
    public static final String TAG = "RepositioningListFragment";
    /**
     * Action key passed to RepositioningDeferedDialog.newInstance in onDefer.
     */
    public static final String ACTION_REPOSITIONLIST_DEFFERD = "ACTION_REPOSITIONLIST_DEFFERD";
    /**
     * Stores the resident under "THE_RESIDENT", the key onCreate reads back. Build the fragment
     * this way, because onCreate calls getArguments() without a null check.
     */
    public static RepositioningListFragment newInstance(PatientProfile resident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        RepositioningListFragment fragment = new RepositioningListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the arguments held no resident, this stays null and the add button does nothing.
     */
    PatientProfile theResident;

    /**
     * Replaced on each successful list load. The adapter receives this list together with
     * HistoryList.
     */
    public ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> listItems;
    public ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> HistoryList;
    Button btnAddSchedule;
    ListView lvSchedules;
    /**
     * Returns without opening anything when there is no resident, adding isn't permitted, or a
     * BedSoreTurningDialog is already visible. The last guard stops a double tap from stacking two
     * dialogs.
     */
    View.OnClickListener turningListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(theResident == null) return;
            if(!CanAdd) return;
            BedSoreTurningDialog oldf = (BedSoreTurningDialog) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
            if (oldf != null && oldf.isVisible()) {
                return;
            }
            BedSoreTurningDialog pinDialog = BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo());
            pinDialog.show(getLifecycleActivity().getSupportFragmentManager(), "BedSoreTurningDialog");

        }
    };
    /**
     * Set to true only by handlePermission and never set back to false in this class.
     */
    boolean CanAdd = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both onCreateView and the dialog callbacks dereference theResident, so they depend on
        // this read.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // A dialog that the system shows again (after a rotation) answers this instance.
        RepositioningDeferedDialog.mListener = this;
        RepositioningEntryDialog.mListener = this;
        CancelRepositionDialog.mListener = this;
        DialogRepostionReassign.listener = this;
    }

    @Override
    public void onDestroy() {
        // Each field is cleared only while it still points at this instance. A newer fragment that
        // has already registered itself keeps its hook.
        if (RepositioningDeferedDialog.mListener == this) RepositioningDeferedDialog.mListener = null;
        if (RepositioningEntryDialog.mListener == this) RepositioningEntryDialog.mListener = null;
        if (CancelRepositionDialog.mListener == this) CancelRepositionDialog.mListener = null;
        if (DialogRepostionReassign.listener == this) DialogRepostionReassign.listener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_reposition, container, false);

        lvSchedules = view.findViewById(R.id.lvSchedules);
        btnAddSchedule = view.findViewById(R.id.btnAddSchedule);

        // Listeners are attached after both views are found, so the setOnClickListener calls have
        // non-null targets.
        attachListeners();

        // CanAdd is decided here, before the view is returned and the button can be tapped.
        handlePermission();

        loadData(true);
        return view;
    }

    /**
     * Asks PermissionHelper whether the resident menu key "TABL_R_BEDSORETURNING" allows adding. A
     * refusal leaves CanAdd at false.
     */
    void handlePermission(){
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_BEDSORETURNING")){
            CanAdd = true;
        }
    }

    public void attachListeners(){
        btnAddSchedule.setOnClickListener(turningListener);
        lvSchedules.setOnItemClickListener(listitemListener);
    }

    /**
     * Always forces a refresh by passing true to loadData.
     */
    void refreshFragment(){
        loadData(true);
    }

    AdapterView.OnItemClickListener listitemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The lookup leads only to a return, so a tap on a row opens nothing. Row actions come
            // through the adapter, which is given this fragment as its listener in bindData.
            RepositioningEntryDialog oldf = (RepositioningEntryDialog) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
            if (oldf != null && oldf.isVisible()) {
                return;
            }
        }
    };

    Dialog childProgressDialog;

    /**
     * The spinner dialog is created once and reused on later loads. Both indicators are hidden
     * again in onJSONResponse or onJSONError, and isRefresh is passed to WSHRepositioning
     * unchanged.
     */
    public void loadData(boolean isRefresh){
        showProgressIndicator();
        if(childProgressDialog == null){
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        }
        childProgressDialog.show();

        WSHRepositioning.getInstance().loadRepositioningGetData(getLifecycleActivity(), this, isRefresh, theResident);
    }

    /**
     * Builds a new adapter on each call. The parameter hides the field of the same name, and
     * HistoryList is whatever the last list response held.
     */
    public void bindData(ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> listItems){
        RepostioningListAdapter adapter = new RepostioningListAdapter(getLifecycleActivity(), this, listItems,HistoryList);
        lvSchedules.setAdapter(adapter);
    }

    @Override
    public void onJSONParse(int nRequestCode, Response jsonResponse) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int nRequestCode) {
        // When the fragment is no longer attached, the reply is dropped before the indicators are
        // touched.
        if(!isAdded())
            return;
        hideProgressIndicator();
        childProgressDialog.dismiss();
        // A non-success status ends here with only the indicators hidden, so nothing is bound or
        // reloaded.
        if(responseStatus!=null && responseStatus.isSuccess()){
            //Parse the response
            if (nRequestCode == 387) {
                RequestBedSoreTurning.GetRepositioningList.ParserGetTemplate parseResponse = new Gson().fromJson(response, RequestBedSoreTurning.GetRepositioningList.ParserGetTemplate.class);

                if(response == null || parseResponse.Result == null)
                    return;
                listItems = parseResponse.Result.RepositioningList;
                HistoryList=parseResponse.Result.HistoryList;
                // A null or empty list removes the adapter, so rows from an earlier load don't
                // stay on screen.
                if(listItems!=null && listItems.size()>0) {
                    bindData(listItems);
                }
                else if(listItems==null || listItems.size()==0) {
                    lvSchedules.setAdapter(null);
                }
                // The raw list reply is cached for this resident after the view is updated.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, response, nRequestCode, theResident, "0",false);
            }
            else  if (nRequestCode == 388) {
                // The save branches behave the same way. A Result above zero with a success status
                // counts as saved, shows a toast and reloads. For example, Result 0 shows nothing
                // and leaves the list as it is.
                ResponseModel.SaveRecordReturnsLong parseResponse = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);

                if(parseResponse.Result > 0 && parseResponse.Status!=null && parseResponse.Status.isSuccess()){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadData(true);
                }
            }
            else  if (nRequestCode == 390) {
                ResponseModel.SaveRecordReturnsLong parseResponse = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);

                if(parseResponse.Result > 0  && parseResponse.Status!=null && parseResponse.Status.isSuccess()){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadData(true);
                }
            }
            else  if (nRequestCode == 389) {

                ResponseModel.SaveRecordReturnsLong parseResponse = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);

                if(parseResponse.Result > 0 && parseResponse.Status!=null && parseResponse.Status.isSuccess()){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadData(true);
                }
            }
            else  if (nRequestCode == 391) {
                ResponseModel.SaveRecordReturnsLong parseResponse = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);

                if(parseResponse.Result > 0 && parseResponse.Status!=null && parseResponse.Status.isSuccess()){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadData(true);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int nRequestCode, MobiException jsonException) {
        // Errors only stop both indicators. No message is shown and the request isn't retried.
        hideProgressIndicator();
        childProgressDialog.dismiss();

    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }

    @Override
    public void onShowMessage(String function_code, String Message) {

    }
    @Override
    public void onRefreshList() {
        // The callback reloads the list so it reflects whatever the dialog changed.
        loadData(true);
    }
    @Override
    public void onDefer(RequestBedSoreTurning.DataContractRepositioningItems item) {
        // Listeners are handed over through static fields before show(), so the dialog's callback
        // reaches this instance. Another instance setting the field later takes its place; onCreate
        // sets them too and onDestroy clears them.
        RepositioningDeferedDialog.mListener = this;
        RepositioningDeferedDialog dialogDetail = RepositioningDeferedDialog.newInstance("", "", ACTION_REPOSITIONLIST_DEFFERD,item, "OK");
        dialogDetail.show(getLifecycleActivity().getSupportFragmentManager(), "RepositioningDeferedDialog");
    }

    @Override
    public void onDone(RequestBedSoreTurning.DataContractRepositioningItems item) {
        RepositioningEntryDialog.mListener = this;
        // Hands the dialog the item's history, to-do and task-detail ids, assignees, witness size
        // and due date, taken straight from the row item.
        RepositioningEntryDialog dialog = RepositioningEntryDialog.newInstance(TAG,theResident.getPatientReferenceNo(),theResident,item.HistoryList,item.ToDoListID,item.TaskDetaildID,item.AssignedToIDs,item.WitnessSize,item.DueDate);
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), RepositioningEntryDialog.TAG);
    }

    @Override
    public void onPartial(RequestBedSoreTurning.DataContractRepositioningItems item) {

    }

    @Override
    public void onCancel(RequestBedSoreTurning.DataContractRepositioningItems item) {
        CancelRepositionDialog.mListener = this;
        // Passed empty as the change-client-date argument, with 0 and the "Save"/"Cancel"
        // captions.
        String ChangeClientDate = "";
        CancelRepositionDialog dialogDetail = CancelRepositionDialog.newInstance(getString(R.string.label_cancelReason), ChangeClientDate,"", item,0,"Save","Cancel");
        dialogDetail.show(getLifecycleActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void onReAssign(RequestBedSoreTurning.DataContractRepositioningItems item) {
        DialogRepostionReassign dlg = DialogRepostionReassign.newInstance(item, theResident);
        // The listener is set after newInstance but before show. Because the dialog is not yet
        // shown, it cannot call back before the hook exists.
        DialogRepostionReassign.listener = this;
        dlg.show(getLifecycleActivity().getSupportFragmentManager(), "DialogToDoReassign");
    }

    @Override
    public void onDeferedDialogOKAction(String caption, String remarks, String deferredOn, RequestBedSoreTurning.DataContractRepositioningItems item) {
        // Only the base indicator is shown here. onJSONResponse still dismisses
        // childProgressDialog, which the first load in onCreateView has already created.
        showProgressIndicator();
        // The current device time is converted to server form and sent as the assessment date.
        Calendar c = Calendar.getInstance();

        RequestBedSoreTurning.SaveRepostioning data = new RequestBedSoreTurning.SaveRepostioning(getLifecycleActivity());
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        data.DateOfAssessment = CommonUtils.converClienttoServer(c);

        // Position ids and names stay zero or blank, since a deferral records no turn.
        data.CurrentPositionID = 0;

        data.NextPositionID = 0;

        data.Remarks = remarks;

        data.NoOfWitnesses = 0;

        data.TodoListID = item.ToDoListID;
        data.TaskDetailID = item.TaskDetaildID;
        data.AssignedToIDs = item.AssignedToIDs;

        data.CurrentPositionName = "";
         data.NextPositionName = "";
         data.Witness1FileName = "";
         data.Witness1URLName = "";
         data.Witness2FileName = "";
         data.Witness2URLName = "";
         data.Witness3FileName = "";
         data.Witness3URLName = "";
         data.WitnessName1 = "";
         data.WitnessName2 = "";
         data.WitnessName3 = "";
        // "R" marks this save as a deferral, while onDoneInput sends "N" for the same payload
        // shape.
        data.Status = "R";
        // deferredOn must be whole minutes, as Integer.parseInt reads it. For example, "30"
        // becomes 30.
        data.DeferredInMinutes = Integer.parseInt(deferredOn);
        data.reAssignToStaffIDs = "";
        // Uses request code 388, so the reply goes through the save branch that toasts and
        // reloads.
        JSONWebService.doSaveRepositioning(388, this, data);
    }



    @Override
    public void onDoneInput(String remarks, RequestBedSoreTurning.DataContractRepositioningItems item) {
        // Builds the same record as a deferral, except for the status "N" and zero deferral
        // minutes.
        showProgressIndicator();
        Calendar c = Calendar.getInstance();

        RequestBedSoreTurning.SaveRepostioning data = new RequestBedSoreTurning.SaveRepostioning(getLifecycleActivity());
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        data.DateOfAssessment = CommonUtils.converClienttoServer(c);

        data.CurrentPositionID = 0;

        data.NextPositionID = 0;

        data.Remarks = remarks;

        data.NoOfWitnesses = 0;

        data.TodoListID = item.ToDoListID;
        data.TaskDetailID = item.TaskDetaildID;
        data.AssignedToIDs = item.AssignedToIDs;

        data.CurrentPositionName = "";
        data.NextPositionName = "";
        data.Witness1FileName = "";
        data.Witness1URLName = "";
        data.Witness2FileName = "";
        data.Witness2URLName = "";
        data.Witness3FileName = "";
        data.Witness3URLName = "";
        data.WitnessName1 = "";
        data.WitnessName2 = "";
        data.WitnessName3 = "";
        data.Status = "N";
        data.DeferredInMinutes = 0;
        data.reAssignToStaffIDs = "";
        // Shares request code 388 with deferrals, so both saves are confirmed and reloaded the
        // same way.
        JSONWebService.doSaveRepositioning(388, this, data);
    }

    @Override
    public void handleRepositionListNewAction() {
        // A reassignment refreshes the list through the same forced reload as the other saves.
        refreshFragment();
    }
}
