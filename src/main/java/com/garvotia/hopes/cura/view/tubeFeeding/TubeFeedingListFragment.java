/*
 * Shows one resident's tube-feeding history as a list and opens TubeFeedingEntryFragment to add a
 * record or edit a tapped one. The resident travels in the arguments bundle from newInstance and
 * is read back in onCreate. loadData starts two requests side by side. The JSON history request
 * answers in onJSONResponse and fills the options and History lists. The SOAP branch-user request
 * answers through userListCallBack, which hands the result to a parser and stores userList in
 * onParse. The entry screen needs a non-empty userList, so a tap made before users arrive sets
 * showEntry and reloads users, and onParse then opens an empty entry form.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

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
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHTubeFeeding;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class TubeFeedingListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "TubeFeedingListFragment";

    /**
     * Bundle key that newInstance writes the resident under and onCreate reads it back from.
     */
    private final static String THE_RESIDENT = "THE_RESIDENT";

    RecyclerView recyclerView;
    Button add;
    ProgressBar progress;
    TextView empty;

    PatientProfile theResident;
    /**
     * Checked in onResume: when true it forces one reload and is then cleared, so the reload runs
     * once per setting.
     */
    boolean isRefreshRequired;

    /**
     * Filled only by a successful request-604 response; History is indexed by adapter position on
     * row clicks, and both option lists are passed to the entry fragment.
     */
    public ArrayList<SDMTubeFeeding.HistoryList> History;
    public ArrayList<SDMTubeFeeding.Options> FeedOptions;
    public ArrayList<SDMTubeFeeding.Options> AspirationOptions;

    public TubeFeedingListFragment() {
    }

    /**
     * The resident goes into the arguments rather than a constructor because the framework
     * recreates fragments with the no-argument constructor and restores their arguments.
     */
    public static TubeFeedingListFragment newInstance(PatientProfile theResident) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(THE_RESIDENT, theResident);

        TubeFeedingListFragment fragment = new TubeFeedingListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Assumes creation through newInstance; without arguments getArguments returns null and
        // this line throws.
        theResident = (PatientProfile) args.getSerializable(THE_RESIDENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tube_feeding_list, container, false);
        // Views must be bound here before any load, since showProgress and hideProgress use these
        // fields directly.
        initView(view);
        handlePermission();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void loadData(boolean isRefreshRequired) {
        // Hides both the list and the empty label until the history callback or error callback
        // calls hideProgress; the user-list callback never touches the progress bar.
        showProgress();
        WSHTubeFeeding.getInstance().loadTubeFeedingHistory(getLifecycleActivity(),this, isRefreshRequired, theResident);
        //Receive JSON Data inside onJSONResponse

        //load users
        loadUsers(isRefreshRequired);
    }

    void loadUsers(boolean isRefreshRequired) {
        // Results arrive in userListCallBack, not in this fragment's JSON callbacks.
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(),userListCallBack, isRefreshRequired);
    }

    void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        add = view.findViewById(R.id.add);
        progress = view.findViewById(R.id.progress);
        empty = view.findViewById(R.id.empty);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // A row opens its record only once users are loaded, because the entry fragment receives
        // userList; otherwise the open is deferred through showEntry and a forced user reload.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (userList!=null && userList.size()>0)
                showEntryFragment(History.get(position));
                else {
                    showEntry = true;
                    loadUsers(true);
                }
            }
        });

        view.findViewById(R.id.history).setOnClickListener(this);
        add.setOnClickListener(this);
        // Leaves the list visible and the empty label hidden until a load starts.
        hideProgress();
    }

    void showProgress() {
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    void hideProgress() {
        progress.setVisibility(View.GONE);
        // Never shows the empty label; only onJSONResponse and onJSONError make it visible after
        // calling this.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Same gating as a row click; passing null opens the entry form for a new record.
                if (userList!=null && userList.size()>0)
                showEntryFragment(null);
                else {
                    showEntry = true;
                    loadUsers(true);
                }
        break;
            case R.id.history:
                showHistory();
                break;
        }
    }

    void showHistory() {
        // No history screen is opened here; the button only shows an informational dialog.
        AppUtils.showCommingSoonDialog(getLifecycleActivity().getSupportFragmentManager(), "", getString(R.string.message_workingonfeature_upcomingversion), "Sorry, We are working on this module.", "OK");
    }

    void showEntryFragment(SDMTubeFeeding.HistoryList item) {
        TubeFeedingEntryFragment fragment = TubeFeedingEntryFragment.newInstance(theResident, FeedOptions, AspirationOptions,userList, item);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, TubeFeedingEntryFragment.TAG);

        // Cleared so that a later user-list response does not open the entry form a second time.
        showEntry = false;
    }

    /**
     * Set when the user asked for the entry form before users were loaded; onParse consumes it.
     */
    boolean showEntry;
    /**
     * Null until the first parsed user-list response; it can be replaced by an empty list.
     */
    ArrayList<User> userList;
    WebServiceInterface userListCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject resultSoap, SoapPrimitive resultString, String resultSting, int requestCode) {
            // Responses can arrive after the fragment is detached, when touching its views or
            // resources would fail, so they are dropped.
            if (!isAdded()) {
                return;
            }
            // Only request code 106 with a status and a SOAP body is parsed; the parser is given
            // this callback, so its result comes back in onParse.
            if (requestCode == 106 && responseStatus != null && resultSoap != null)
                new ParserGetUserListRecord(resultSoap, requestCode, this).execute();

        }

        @Override
        public void onParse(int requestCode, Response response) {
            if (!isAdded()) {
                return;
            }
            if (106 == requestCode && response != null) {
                ResponseGetUserListRecord responseUserList = (ResponseGetUserListRecord) response;
                if (responseUserList != null) {

                    // The stored list is replaced even when empty or null, and the pending entry
                    // opens only if the new list is non-empty.
                    userList = responseUserList.getListUsers();

                    if (userList!=null && userList.size()>0 && showEntry)
                        showEntryFragment(null);
                }
            }
        }

        @Override
        public void onError(int requestCode, MobiException ex) {
        }
    };

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonresult, int requestCode) {
        if (!isAdded()) {
            return;
        }

        // Runs for every response while attached, including failed ones and other request codes,
        // so the list becomes visible again.
        hideProgress();

        if (status!=null && status.isSuccess()) {

            if (requestCode == 604)
            {

                SDMTubeFeeding.TubeFeedingHistoryGet.ParserGetTemplate response = new Gson().fromJson(jsonresult, SDMTubeFeeding.TubeFeedingHistoryGet.ParserGetTemplate.class);

                // The jsonresult check must stay first: Gson returns null for null input, and the
                // short-circuit stops response from being dereferenced.
                if (jsonresult != null && response.Result!=null && response.Status.isSuccess()) {

                    FeedOptions = response.Result.FeedOptions;
                    AspirationOptions = response.Result.AspirationOptions;
                    History = response.Result.History;

                    if (History!=null && History.size()>0) {
                        ListRecyclerViewAdapter listRecyclerView = new ListRecyclerViewAdapter(FeedOptions, AspirationOptions, History);
                        recyclerView.setAdapter(listRecyclerView);
                    }else {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        // An error clears the list and shows the empty label.
        recyclerView.setAdapter(null);
        empty.setVisibility(View.VISIBLE);
    }


    void handlePermission() {
    }

}
