/*
 * Lists a resident's transition plans and opens the entry screen for an existing plan, a saved
 * draft or a new plan. onCreateView finds the views, applies the add permission, wires the
 * listeners and calls loadData. loadData shows two progress indicators and asks the web-service
 * helper for the plan data, naming this fragment as the callback. A successful reply arrives in
 * onJSONResponse, which parses it into the fields, rebinds the list and caches the raw JSON. The
 * parsed lookup lists and presaved data are then handed to every TransitionPlanEntryFragment
 * opened from here.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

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
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHTransitionPlan;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class TransitionPlanListFragment  extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = "TransitionPlanListFragment";

    /**
     * Read from the arguments in onCreate under "THE_RESIDENT"; it is sent with each load request
     * and each entry fragment opened from here.
     */
    PatientProfile theResident;

    Button btnAdd;
    ListView lvData;

    Dialog childProgressDialog;
    /**
     * Replaced on each successful load by the list in the latest reply, and given to the adapter;
     * row positions index straight into it.
     */
    public ArrayList<SDMTransitionPlan.DataContractTransitionRecords> transitionList;
    public TransitionPlanListAdapter listAdapter;

    /**
     * These fields hold the latest successful reply and are passed unchanged to the entry
     * fragment; before the first reply they are null.
     */
    public ArrayList<SDMTransitionPlan.DataContractMembers> FamilyListData;
    public ArrayList<SDMTransitionPlan.DataContractMembers> StaffListData;
    public ArrayList<SDMTransitionPlan.DataContractMembers> ContactPersonList;
    public SDMTransitionPlan.DataContractPresavedData PresavedData;
    public ArrayList<SDMTransitionPlan.DataContractTransitionRecords> DraftList;
    public ArrayList<SDMTransitionPlan.DataContractAreaOfServices> AreaOfServicesList;
    public ArrayList<SDMTransitionPlan.DataContractReferrerList> AgencyReferredList;
    public String ManagerIDs;

    /**
     * Written on each successful load and, being static, shared by every instance of this class
     * rather than held per fragment.
     */
    public static int ContactProfileID;
    public static ArrayList<SDMTransitionPlan.DataContractReferringAgency> PotentialReceivingAgencyList;
    public static ArrayList<SDMTransitionPlan.DataContractReferringAgency> ReferringAgencyList;

    /**
     * Builds a new fragment carrying the resident in its arguments, so it can be read again in
     * onCreate; the instance this is called on is not changed.
     */
    public TransitionPlanListFragment newInstance(PatientProfile theResident){
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);

        TransitionPlanListFragment fragment = new TransitionPlanListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() returns null if the fragment was not built through newInstance, which
        // would make this line throw.
        theResident = (PatientProfile)bundle.getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_transitionplan_list_fragment, container, false);
        lvData = (ListView)view.findViewById(R.id.lvData);
        btnAdd = (Button)view.findViewById(R.id.btnAdd);

        // These three steps use btnAdd and lvData, so they must run after the views are looked up
        // above.
        handlePermission();
        attachListeners();
        loadData(true);

        return view;
    }

    void handlePermission(){
        // Enables or disables the add button from the resident-menu add permission for the
        // transition plan table.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN"), true);
    }

    void attachListeners(){
        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);
    }

    /**
     * Starts an asynchronous fetch whose result lands in onJSONResponse or onJSONError, and both
     * close the two indicators opened here.
     */
    void loadData(boolean checkInternet){
        showProgressIndicator();
        // The spinner dialog is created once and reused on later loads and refreshes.
        if (childProgressDialog == null){
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        }
        childProgressDialog.show();

        WSHTransitionPlan.getInstance().loadTransitionPlanGetData(getLifecycleActivity(), this, checkInternet, theResident);
    }

    public void bindData(){
        // When the list is null or empty, the adapter is removed, so no rows from an earlier
        // load stay visible.
        if (transitionList != null && transitionList.size() != 0) {
            listAdapter = new TransitionPlanListAdapter(getLifecycleActivity(), transitionList);
            lvData.setAdapter(listAdapter);
        } else {
            listAdapter = null;
            lvData.setAdapter(null);
        }
    }

    @Override
    public void refreshFragment() {
        // Reloads from the server, so lists and drafts changed since the last load are shown.
        loadData(true);
    }

    /**
     * Opens the chosen plan with the draft flag cleared and false as the second argument, passing
     * the record at the clicked position.
     */
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // draft is a static flag on TransitionPlanEntryFragment, so it is set before each
            // entry fragment is created.
            TransitionPlanEntryFragment.draft = false;
            TransitionPlanEntryFragment theEvent = new TransitionPlanEntryFragment().newInstance(theResident, false, transitionList.get(position), PresavedData, FamilyListData, StaffListData, AreaOfServicesList, AgencyReferredList, ContactPersonList, ManagerIDs);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, theEvent, true, TransitionPlanEntryFragment.TAG);
        }
    };

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The permission is checked again on tap, and an alert is shown instead of opening the
            // entry screen when adding is not allowed.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_TRANSITION_PLAN")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }
            else{
                // Continue an existing draft if there is one, otherwise start a new plan
                if (DraftList != null && DraftList.size() != 0) {
                    TransitionPlanEntryFragment.draft = true;
                    // Only the first draft in the list is opened, even if the reply holds several.
                    TransitionPlanEntryFragment theEvent = new TransitionPlanEntryFragment().newInstance(theResident, false, DraftList.get(0), PresavedData, FamilyListData, StaffListData, AreaOfServicesList, AgencyReferredList, ContactPersonList, ManagerIDs);
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, theEvent, true, TransitionPlanEntryFragment.TAG);
                }
                else{
                    TransitionPlanEntryFragment.draft = false;
                    // A new plan is opened with true as the second argument and no record.
                    TransitionPlanEntryFragment theEvent = new TransitionPlanEntryFragment().newInstance(theResident, true, null, PresavedData, FamilyListData, StaffListData, AreaOfServicesList, AgencyReferredList, ContactPersonList, ManagerIDs);
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, theEvent, true, TransitionPlanEntryFragment.TAG);
                }
            }
        }
    };

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String actualResponseString, int requestId) {
        // Once the fragment is detached, the reply is dropped before any view or dialog is
        // touched.
        if(!isAdded())
            return;

        hideProgressIndicator();
        childProgressDialog.dismiss();
        if(responseStatus != null && responseStatus.isSuccess()){
            // Only replies with request id 366 are parsed; a successful reply with another id just
            // closes the indicators.
            if (requestId == 366){
                Gson gson = new Gson();
                SDMTransitionPlan.SDMTransitionPlanGet.ParserGetTemplate parserGetTemplate = gson.fromJson(actualResponseString, SDMTransitionPlan.SDMTransitionPlanGet.ParserGetTemplate.class);
                // If parsing gives no Result, the fields keep the previous load's values and
                // nothing is cached.
                if (actualResponseString != null && parserGetTemplate != null && parserGetTemplate.Result != null) {
                    transitionList = parserGetTemplate.Result.TransitionList;
                    PresavedData = parserGetTemplate.Result.PresavedData;
                    DraftList = parserGetTemplate.Result.DraftList;
                    FamilyListData = parserGetTemplate.Result.FamilyList;
                    StaffListData = parserGetTemplate.Result.StaffList;
                    AgencyReferredList = parserGetTemplate.Result.AgencyReferredList;
                    AreaOfServicesList = parserGetTemplate.Result.AreaOfServicesList;
                    ContactPersonList = parserGetTemplate.Result.ContactPersonList;
                    ManagerIDs = parserGetTemplate.Result.ManagerIDs;
                    ContactProfileID = parserGetTemplate.Result.ContactProfileID;
                    PotentialReceivingAgencyList = parserGetTemplate.Result.PotentialReceivingAgencyList;
                    ReferringAgencyList = parserGetTemplate.Result.ReferringAgencyList;

                    bindData();

                    // The raw JSON is cached only after it has parsed and been bound.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, actualResponseString, requestId, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException ex) {
        hideProgressIndicator();
        childProgressDialog.dismiss();
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }
}
