/*
 * Lists a resident's history records from the last three months and opens the entry screen for a
 * row, a saved draft or a new record. loadData requests the history, which is answered through
 * this fragment's onJSONResponse. It also requests the branch users, which are answered through
 * userListCallBack, and the two replies can arrive in either order. The entry screen receives the
 * user list, so a row clicked before users are loaded sets showEntry and reloads them, and onParse
 * opens the entry when they arrive. record, isDraft and showEntry are set just before
 * showEntryFragment and reset inside it.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentStaffingModel;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class IoRNToolListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = IoRNToolListFragment.class.getSimpleName();
    /**
     * Rows of the last history load. Each successful response replaces this list, and row clicks
     * index into it, so it must stay the list the adapter was built from.
     */
    public ArrayList<SDMStaffingModel.HistoryList> HistoryList;
    TextView empty;
    ProgressBar progress;
    PatientProfile theResident;
    /**
     * When true, the next onResume reloads with sync and then clears it.
     */
    boolean isRefreshRequired;
    RecyclerView recyclerView;
    /**
     * Draft returned with the same response. The add button resumes it as a draft when its
     * RecordID is above zero.
     */
    public SDMStaffingModel.HistoryList DraftRecord;
    Button history;
    Button add;

    /**
     * Branch users, null until the first parse. They are handed to the entry screen.
     */
    ArrayList<User> userList = null;
    /**
     * Set when a row was clicked before users were loaded. The users parse then opens the entry
     * screen, and showEntryFragment clears the flag.
     */
    boolean showEntry = false;
    boolean isDraft = false;
    /**
     * Record and draft flag for the next showEntryFragment call. They are reset to null and false
     * once it runs.
     */
    SDMStaffingModel.HistoryList record;
    public static IoRNToolListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        IoRNToolListFragment f = new IoRNToolListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adl_score_main_list, container, false);
        initView(view);
        handlePermission();
        return view;
    }

    void handlePermission(){
        // Enables or disables the add button by the add permission. onClick checks the permission
        // again and shows a denial alert.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(add, PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, passing false for isSyncRequired; the refresh paths pass true.
        loadData(false);
    }



    public void loadData(boolean isSyncRequired) {
        showProgress();
        // history range: last three months up to now
        Calendar c = Calendar.getInstance();
        // Calendar.add clamps the day: from the 31st, three months back into a 30-day month lands
        // on the 30th.
        c.add(Calendar.MONTH, -3);
        String dateFrom = com.garvotia.hopes.cura.utils.CommonUtils.converClienttoServer(c);
        String dateTo = com.garvotia.hopes.cura.utils.CommonUtils.converClienttoServer(Calendar.getInstance());

        // History and users are requested at once, and their callbacks arrive independently.
        WSHResidentStaffingModel.getInstance().loadStaffingModelHistory(getLifecycleActivity(), this, isSyncRequired, theResident, dateFrom, dateTo);
        loadUsers(isSyncRequired);
    }

    void loadUsers(boolean isSyncRequired){
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), userListCallBack, isSyncRequired);
    }




    /**
     * Receives the branch users over SOAP. Each method first returns when the fragment is
     * detached, since replies can arrive after it leaves.
     */
    WebServiceInterface userListCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus _responsestatus, SoapObject soapObject, SoapPrimitive partialSummary, String jsonResponse, int requestCode) {
            if (!isAdded()) return;
            if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {
                if (_responsestatus != null && soapObject != null) {
                    // Nothing is parsed unless both status and body are present. The parser
                    // reports back to onParse on this same callback.
                    new ParserGetUserListRecord(soapObject, requestCode, this).execute();
                }
            }
        }

        @Override
        public void onParse(int requestCode, Response baseResponse) {
            if (!isAdded()) return;
            if(WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == requestCode && baseResponse != null){
                ResponseGetUserListRecord response = (ResponseGetUserListRecord) baseResponse;
                if(response != null){
                    userList = response.getListUsers();
                    // An empty list leaves showEntry set, so the entry still opens after a later
                    // non-empty load.
                    if(userList != null && userList.size() > 0 && showEntry){
                           showEntryFragment();
                    }
                }
            }
        }

        @Override
        public void onError(int requestCode, MobiException ex) {

        }
    };
    void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        history = view.findViewById(R.id.history);
        add = view.findViewById(R.id.add);
        progress = view.findViewById(R.id.progress);
        empty = view.findViewById(R.id.empty);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position indexes HistoryList, which the adapter was built from.
                record = HistoryList.get(position);
                isDraft = false;
                if(userList != null && userList.size() > 0){
                    showEntryFragment();
                }else {
                    // users are needed by the entry screen; open it once they are loaded
                    showEntry = true;
                    loadUsers(true);
                }
            }
        });

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the info dialog with an empty group, which matches no case in its
                // bindView.
                com.garvotia.hopes.cura.view.IoRNTool.IoRNToolInfoDialog.newInstance("").show(getFragmentManager(), IoRNToolInfoDialog.TAG);

            }
        });
        history.setOnClickListener(this);
        add.setOnClickListener(this);
        history.setOnClickListener(this);

        // The list shows empty until data arrives. loadData in onStart then switches to the
        // progress bar.
        hideProgress();
    }

    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Also hides the empty label; onJSONResponse shows it again when there are no rows.
     */
    void hideProgress() {
        progress.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshRequired) {
            loadData(true);
            isRefreshRequired = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.history) {
            showHistory();
        } else if (id == R.id.add) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_AUGMENTEDINDICATOROFRELATIVE")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }
            // A draft with a positive RecordID is resumed. Otherwise record is null and a new
            // entry is opened.
            if(DraftRecord != null && DraftRecord.RecordID > 0) {
                record = DraftRecord;
                isDraft = true;
            }else {
                record = null;
                isDraft = false;
            }
            showEntryFragment();
        }
    }

    void showHistory(){
        // Shows a coming-soon notice instead of any history screen.
        AppUtils.showCommingSoonDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.message_workingonfeature_upcomingversion),
                "Sorry, We are working on this module.", "OK");
    }

    void showEntryFragment(){
        // newInstance receives the fields before the resets below, so clearing them does not
        // change this entry screen.
        IoRNToolEntryFragment fragment = IoRNToolEntryFragment.newInstance(theResident, record, isDraft, userList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, IoRNToolEntryFragment.TAG);
        // Clearing these stops a later users parse from reopening the entry, and keeps an old
        // record out of the next add.
        showEntry = false;
        record = null;
        isDraft = false;
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonResponse, int requestCode) {
        if (!isAdded()) return;
        // Progress is hidden for any reply; a failed status leaves the previous adapter in place.
        hideProgress();
        if(null != responseStatus && responseStatus.isSuccess()){
            // Only request code 613 is handled here. Gson maps the body onto ParserGetTemplate.
            if (requestCode == 613) {
                Gson gson = new Gson();
                SDMStaffingModel.SDMStaffingModelHistoryGet.ParserGetTemplate body = gson.fromJson(jsonResponse, SDMStaffingModel.SDMStaffingModelHistoryGet.ParserGetTemplate.class);

                if (null != jsonResponse && null != body.Result && body.Status.isSuccess()) {
                    DraftRecord = body.Result.DraftRecord;
                    HistoryList = body.Result.HistoryList;

                    // A new adapter is built on each load. A null or empty list clears it and
                    // shows the empty label instead.
                    if(null != HistoryList && HistoryList.size() > 0){
                        recyclerView.setAdapter(new MainListRecyclerViewAdapter(HistoryList));
                    }else{
                        recyclerView.setAdapter(null);
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) return;
        hideProgress();
        // Errors clear the list and show the empty label, whatever was shown before.
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJSONParse(int requestCode, Response baseResponse) {

    }

}
