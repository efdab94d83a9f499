/*
 * Shows a resident's behaviour chart entries in a list and opens the entry screen for the tapped
 * row. onStart clears the rows and asks WSHBehaviorChart for data, passing this fragment as the
 * JSON callback. onJSONResponse parses the reply with Gson, keeps the whole template in data and
 * its Result list in arrData, binds an adapter and caches the raw JSON. A row tap puts that row in
 * the static BehaviorChartEntryFragment.assessmentDetails and asks the parent
 * DetailedAssessmentFragment to switch to entry mode, while handleHistory opens a history dialog
 * from the last loaded data.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBehaviorChart;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class BehaviorChartListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {


    public static String TAG = "BehaviourChartListFragment";

    ListView listview;
    PatientProfile theResident;

    /**
     * Parent that swaps the displayed fragment; it is not stored in the arguments, so it is set
     * only through the two-argument constructor or newInstance, and while it is null row taps do
     * nothing.
     */
    private DetailedAssessmentFragment 	callbackListener;

    /**
     * Rows currently bound to the list, indexed by list position; null while a load is pending.
     */
    public ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData;
    /**
     * Full parsed response from the last successful load; handleHistory refuses to open the
     * history dialog while this is null.
     */
    public SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate data;

public BehaviorChartListFragment() {
        // Required empty public constructor
        }

    public BehaviorChartListFragment newInstance(PatientProfile theResident, DetailedAssessmentFragment callback){
        // The resident goes into the arguments bundle so onCreateView can recover it when the
        // fragment was built without the two-argument constructor.
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        BehaviorChartListFragment fragment = new BehaviorChartListFragment();
        fragment.callbackListener = callback;
        fragment.setArguments(bundle);
        return fragment;
    }

    public BehaviorChartListFragment(PatientProfile theResident, DetailedAssessmentFragment listener) {
        this.theResident = theResident;
        this.callbackListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_behaviorchart_list, container, false);

        // A resident set by the constructor takes precedence; the bundle is only a fallback.
        if(theResident == null && getArguments() != null)
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        listview = (ListView)view.findViewById(R.id.lvData);

        attachAssessmentSelectHandler();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the rows on every start makes onItemClick ignore taps until the new response
        // has arrived and rebound the list.
        arrData = null;
        loadData(false);
    }

    public void attachAssessmentSelectHandler() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(callbackListener != null && arrData != null){
                    // The position indexes arrData directly, which matches the adapter because
                    // bindData builds it from this same list.
                    BehaviorChartEntryFragment.assessmentDetails = arrData.get(position);
                    callbackListener.handleFragmentDisplay(true, true, BehaviorChartEntryFragment.BEHAVIORCHART_ENTRY_MODE);
                }
            }
        });
    }

    public void loadData(boolean refresh) {
        // The indicator shown here is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        // onStart and network-mode changes pass false for refresh, while refreshFragment passes
        // true.
        WSHBehaviorChart.getInstance().loadBehaviorChartGetData(getLifecycleActivity(), this, refresh, theResident);
    }

    @Override
    protected void handleNetworkModeChanged(){
        try{
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    public void bindData() {
        // An empty result replaces the adapter as well, so earlier rows are cleared.
        if(arrData != null) {
            BehaviourChartListAdapter adapter = new BehaviourChartListAdapter(getLifecycleActivity(), arrData);
            listview.setAdapter(adapter);
        }
    }

    public void handleHistory() {
        // Before the first successful response there is nothing to show, so the user gets a
        // try-again toast instead.
        if(data == null){
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
            return;
        }
       BehaviorChartHistoryDialog.newInstance(data).show(getLifecycleActivity().getSupportFragmentManager(), BehaviorChartHistoryDialog.TAG);
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void onJSONParse(int taskID, Response responseObject) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String output, int taskID) {
        // Replies can arrive after the fragment has been detached, so all UI work is skipped in
        // that case.
        if(!isAdded())
            return;
        hideProgressIndicator();

        if(responseStatus != null && responseStatus.isSuccess()){
            // 251: behaviour chart list request
            if (taskID == 251) {
                Gson gson = new Gson();
                SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate resultParser = gson.fromJson(output, SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate.class);
                // Both the transport status and the parsed Status must report success and Result
                // must be non-null; otherwise the list and data keep their previous values.
                if(output != null && resultParser.Result != null && resultParser.Status.isSuccess()) {
                    data = resultParser;
                    arrData = resultParser.Result;
                    bindData();
                    // The reply is cached only after it has been parsed and bound successfully.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, output, taskID, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException exception) {
        if(!isAdded())
            return;
        // On error only the progress indicator is cleared, and any rows already shown stay in
        // place.
        hideProgressIndicator();
    }
}
