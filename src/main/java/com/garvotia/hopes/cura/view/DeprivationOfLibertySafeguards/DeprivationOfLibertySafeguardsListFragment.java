/*
 * onCreateView starts loadData, which shows the progress indicator and asks
 * WSHDeprivationOfLibertySafeguards to fetch the list, with this fragment as the JSON callback. A
 * successful reply with code 318 is parsed with Gson, stored in arrData, bound to lvData through
 * DOLSListAdapter and then saved to the web-service cache. Any reply or error hides the progress
 * indicator. refreshFragment repeats the load with the user-action flag set to true, and a network
 * mode change repeats it with the flag false.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

/**
 * Lists the resident's DOLS assessments; tapping a row or Add opens
 * DeprivationOfLibertySafeguardsFragment in content_frame for the same resident, with the tapped
 * row's CaseID so the form shows that assessment.
 */
public class DeprivationOfLibertySafeguardsListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "DeprivationOfLibertySafeguardsListFragment";
    PatientProfile theResident;
    ListView lvData;
    Button btnAdd, btnHistory;

    /**
     * Declared as an instance method, so callers create a throwaway instance first and use the one
     * it returns, which carries the resident in its arguments.
     */
    public DeprivationOfLibertySafeguardsListFragment newInstance(PatientProfile theResident){
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        DeprivationOfLibertySafeguardsListFragment dfrg = new DeprivationOfLibertySafeguardsListFragment();
        dfrg.setArguments(bundle);
        return dfrg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Depends on the arguments bundle set by newInstance; a fragment created without it has no
        // arguments and fails here.
        theResident = (PatientProfile) b.getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dols_list_fragment, container, false);

        lvData = (ListView)view.findViewById(R.id.lvData);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);
        // INVISIBLE hides the Add button but keeps its space in the layout, so its listener cannot
        // be reached by tapping.
        btnAdd.setVisibility(View.INVISIBLE);

        loadData(false);

        return view;
    }
    public void onStart() {
        super.onStart();
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position indexes arrData directly, which matches the rows because the adapter is
            // built from that same list.
            editClicked(arrData.get(i));
        }
    };

    public void editClicked(SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList item) {

        DeprivationOfLibertySafeguardsFragment dolsFragment = DeprivationOfLibertySafeguardsFragment.newInstance(theResident);
        // CASE_ID is added to the arguments that newInstance created, before the transaction is
        // committed, so the form fragment has it when it starts.
        dolsFragment.getArguments().putString("CASE_ID", item.CaseID);

        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame,
                dolsFragment, true,  DeprivationOfLibertySafeguardsFragment.TAG);

    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Unlike editClicked, no CASE_ID is put into the arguments.
            DeprivationOfLibertySafeguardsFragment dolsFragment = DeprivationOfLibertySafeguardsFragment.newInstance(theResident);

            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, dolsFragment, true,  DeprivationOfLibertySafeguardsFragment.TAG);

        }
    };
    public ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> arrData;



    /**
     * The flag is passed unchanged to the web-service helper: false for the first load and network
     * changes, true for refresh.
     */
    void loadData(boolean issuedCallAfterUserAction){

        showProgressIndicator();
        WSHDeprivationOfLibertySafeguards.getInstance().loadDeprivation(getLifecycleActivity(), this, issuedCallAfterUserAction, theResident);
    }

    public void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }
    public void bindData() {
        // A null or empty list removes the adapter, so no old rows stay on screen.
        if(arrData!=null && arrData.size()>0){

            DOLSListAdapter itemAdapter = new DOLSListAdapter(getLifecycleActivity(), arrData);
            lvData.setAdapter(itemAdapter);
        }
        else {
            lvData.setAdapter(null);
        }
    }


    @Override
    protected void handleNetworkModeChanged() {
        try{
            super.handleNetworkModeChanged();
            // Reloads after the base class has handled the mode change, so the list reflects the
            // new mode; any exception goes to ExceptionHelper instead of crashing the screen.
            loadData(false);
        }catch (Exception e){
            ExceptionHelper.HandleException(e);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int uniquecode) {
        // Replies that arrive after the fragment has been detached are dropped before any view or
        // progress indicator is touched.
        if(!isAdded()) return;
        hideProgressIndicator();
        // A missing or failed status leaves arrData and the list as they were.
        if (status != null && status.isSuccess()) {
            switch (uniquecode){

                // deprivation of liberty safeguards list request
                case 318:{
                    SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate parser = new Gson().fromJson(json, SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate.class);
                    // The cache is written only after a reply has parsed with a non-null Result
                    // and a successful inner Status, and after the rows have been bound.
                    if (json != null && parser.Result != null && parser.Status.isSuccess()) {
                        arrData = parser.Result.AssessmentList;
                        bindData();
                        WebServiceCacheSaveHelper.save_JSON(status, json, uniquecode, theResident, "0", false);
                    }
                    break;
                }

            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int uniquecode, MobiException e) {
        // On error only the progress indicator is hidden, so any rows already shown stay.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int uniquecode, Response response) {

    }
}
