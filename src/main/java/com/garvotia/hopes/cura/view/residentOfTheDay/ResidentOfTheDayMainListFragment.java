/*
 * Shows one resident's resident-of-the-day history as a list, and opens an entry screen or a
 * history dialog from it. Each load starts from onStart, from refreshFragment, or from onResume
 * when isRefreshRequired is set, and it fires two independent requests. The history comes back
 * through this fragment's JSON callbacks under request code 601. The branch user list comes back
 * through userListCallBack under request code 106, is parsed, and returns to its onParse. Opening
 * an entry needs the user list, so a row tap made before the users arrive is remembered in
 * showEntry and recordID and finished by onParse.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentOfTheDay;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ResidentOfTheDayMainListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener{

    public static String TAG = "ResidentOfTheDayMainListFragment";

    /**
     * This is the only shown way to attach the arguments onCreate reads; a fragment built without
     * them has null getArguments(), and onCreate throws.
     */
    public static ResidentOfTheDayMainListFragment newInstance(PatientProfile residentProfile) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", residentProfile);
        ResidentOfTheDayMainListFragment fragment = new ResidentOfTheDayMainListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_resident_of_the_day_main_list, container, false);
        initView(v);
        handlePermission();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start without forcing; forced reloads come only from refreshFragment and
        // from onResume.
        loadData(false);
    }

    public void loadData(boolean forceRefresh){
        // The progress bar covers the list until onJSONResponse or onJSONError hides it; the
        // user-list request never changes the progress state.
        showProgress();
        WSHResidentOfTheDay.getInstance().loadResidentOfTheDayHistory(getLifecycleActivity(), this, forceRefresh, theResident);
        loadUsers(forceRefresh);
    }

    void loadUsers(boolean forceRefresh){
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), userListCallBack, forceRefresh);
    }

    RecyclerView recyclerView;
    Button add;
    ProgressBar progress; TextView empty;
    PatientProfile theResident;
    /**
     * Binds the views and click handlers and ends by showing the list, so the screen has a valid
     * state before onStart switches it to progress.
     */
    void initView(View v){
        recyclerView = (RecyclerView)v.findViewById(R.id.recyclerView);
        add = (Button) v.findViewById(R.id.add);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        empty = (TextView) v.findViewById(R.id.empty);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        ItemClickSupport itemClick = ItemClickSupport.addTo(recyclerView);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes HistoryList directly, which matches the rows because the
                // adapter was built from that same list object. With no users loaded yet, the tap
                // is parked in recordID and showEntry and completed by userListCallBack.onParse
                // after a forced user reload.
                recordID =  HistoryList.get(position).RecordID;
                if(userList==null || userList.size()<=0) {
                    showEntry = true;
                    loadUsers(true);
                }else{
                    showEntryFragment(recordID);
                }
            }
        });

        v.findViewById(R.id.history).setOnClickListener(this);
        add.setOnClickListener(this);
        hideProgress();
    }

    void showProgress(){
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    void hideProgress(){
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    void refreshFragment(){
        loadData(true);
    }

    /**
     * Checked on each resume: when true, a forced reload runs and the flag is cleared, so it fires
     * once per setting.
     */
    boolean isRefreshRequired;
    @Override
    public void onResume() {
        super.onResume();
        if(isRefreshRequired) {
            loadData(true);
            isRefreshRequired = false;
        }
    }

    void handlePermission() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                // Passes the current recordID, which showEntryFragment sets back to 0 after each
                // opening; after a completed entry this passes 0.
                showEntryFragment(recordID);
                break;
            case R.id.history:
                showHistory();
                break;
        }
    }

    void showHistory(){
        // The dialog needs both lists, so if users or history are missing, or the history is
        // empty, a forced reload runs instead and the user has to tap again.
        if(userList==null || HistoryList==null || HistoryList.size()==0) {
            refreshFragment();
            return;
        }
        ResidentOfTheDayHistoryDialog.newInstance(theResident, userList, HistoryList).show(getFragmentManager(), ResidentOfTheDayHistoryDialog.TAG);
    }

    ArrayList<User> userList;
    // set when an entry was requested before the user list had loaded
    boolean showEntry;
    int recordID;
    /**
     * onResponse hands the raw SOAP result to ParserGetUserListRecord with this same object as the
     * listener, so the parsed list arrives back in onParse.
     */
    WebServiceInterface userListCallBack = new WebServiceInterface() {

        @Override
        public void onParse(int requestCode, Response response) {
            // The isAdded checks drop results that arrive after the fragment is detached, when its
            // views and activity can no longer be used.
            if (! isAdded())
                return;

            if (106==requestCode&&response != null) {
                ResponseGetUserListRecord responseData = (ResponseGetUserListRecord) response;

                if(responseData!= null){
                    userList = responseData.getListUsers();
                    // The entry opens here only when a row tap was waiting for users; a normal
                    // load just stores the list.
                    if(userList !=null && userList.size()>0 && showEntry){
                        showEntryFragment(recordID);
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseStatus status, SoapObject soapResult, SoapPrimitive soapResultString, String RequestedParserClassName, int requestCode) {

            if (! isAdded())
                return;

            if(requestCode == 106){
                if(status!=null && soapResult!=null) {
                    // A null status or result drops the response without changing userList.
                    new ParserGetUserListRecord(soapResult, requestCode, this).execute();
                }
            }
        }
        @Override
        public void onError(int requestCode, MobiException ex) { }
    };

    void showEntryFragment(int recordID){
        ResidentOfTheDayEntryFragment f = ResidentOfTheDayEntryFragment.newInstance(theResident, recordID, userList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, f, true, ResidentOfTheDayEntryFragment.TAG);
        // Clearing showEntry stops a later user-list load from reopening the entry, and zeroing
        // recordID resets what the add button passes.
        showEntry = false;
        this.recordID=0;
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList;
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseStr, int requestCode) {
        if (! isAdded())
            return;
        // Progress is hidden for every response. After a failed status, a different request code,
        // or an unsuccessful body, the list shows whatever adapter it had before instead of the
        // empty label.
        hideProgress();
        if (status != null && status.isSuccess() && requestCode == 601) {
            Gson gson = new Gson();
            // The body carries its own Status, which is checked below in addition to the transport
            // status.
            SDMResidentOfTheDay.ResidentOfTheDayHistoryGet.ParserGetTemplate restResponse = gson.fromJson(responseStr, SDMResidentOfTheDay.ResidentOfTheDayHistoryGet.ParserGetTemplate.class);

            if (responseStr != null&&restResponse!=null&&restResponse.Result!=null && restResponse.Status!=null && restResponse.Status.isSuccess()) {
                HistoryList = restResponse.Result.HistoryList;
                if(HistoryList!=null&&HistoryList.size()>0) {
                    recyclerView.setAdapter(new MainListRecyclerViewAdapter(HistoryList));
                }else{
                    // The list stays visible, with its earlier rows cleared, under the empty
                    // label.
                    recyclerView.setAdapter(null);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {
        if (! isAdded())
            return;
        hideProgress();
        // Unlike an unsuccessful body in onJSONResponse, an error clears the rows and shows the
        // empty label.
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
    }
}
