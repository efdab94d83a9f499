/*
 * Shows a resident's night care plan entries in a list and hands row taps and the add button to a
 * static listener that opens the detail view. The resident profile travels in the argument bundle
 * from newInstance to onCreate. onStart, refreshFragment and network-mode changes all go through
 * callNightCarePlanWebService, which sends request code 27 with this fragment as the callback.
 * onJSONResponse parses the reply into arlNightCarePlan, rebuilds the adapter through loadHistory
 * and caches the raw JSON. The static HasPendingCarePlanReLoad flag lets outside code force the
 * next load.
 */
package com.garvotia.hopes.cura.view.careplan;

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
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class NightCarePlanFragment extends MobiFragment implements  JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "NightCarePlanFragment";
    /**
     * Static, so one value is shared by every instance and must be set before taps do anything;
     * both click handlers return early while it is null.
     */
    public static ICarePlanMainFragment listener_CarePlanMainFragment;
    PatientProfile theResident;
    Button btnAdd;
    ListView lvCarePlan;

    /**
     * Filled only by a successful response; the adapter and the item click handler index this same
     * list, so a tapped row position picks the matching record.
     */
    ArrayList<SDMCarePlanContainer.DataContractNightCarePlan> arlNightCarePlan ;
    public NightCarePlanFragment() {
    }

    /**
     * The profile is stored under the key THE_RESIDENT, which onCreate reads back, so onCreate
     * expects the fragment to carry this bundle.
     */
    public static  NightCarePlanFragment newInstance(PatientProfile profile) {
        NightCarePlanFragment frag = new NightCarePlanFragment();
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", profile);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_night_care_plan, container, false);
        getAppActionBar().setTitle("Care Plan");
        lvCarePlan = (ListView) v.findViewById(R.id.lvCarePlan);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);

        lvCarePlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener_CarePlanMainFragment == null) return;
                SDMCarePlanContainer.DataContractNightCarePlan cp = arlNightCarePlan.get(position);
                listener_CarePlanMainFragment.goToNightCarePlanDetail(cp);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener_CarePlanMainFragment == null) return;
                // Passes null instead of an existing record to the same detail handler that row
                // taps use.
                listener_CarePlanMainFragment.goToNightCarePlanDetail(null);
            }
        });
        handlePermission();
        return v;
    }

    void handlePermission(){
        // Made visible first so each newly created view starts from a known state before the
        // permission check; INVISIBLE keeps the button's layout space.
        btnAdd.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_NIGHTCAREPLAN")) btnAdd.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        callNightCarePlanWebService(false);
    }

    /**
     * Consumed once: with the flag true, a call from onStart with false still forces the load and
     * clears the flag, so the following onStart call goes out unforced.
     */
    public static boolean HasPendingCarePlanReLoad = false;
    public void callNightCarePlanWebService(boolean isForceReload) {

        boolean isForce = isForceReload;
        if (HasPendingCarePlanReLoad) {isForce = true;HasPendingCarePlanReLoad = false;}

        showProgressIndicator();
        SDMCarePlanContainer.SDMNightCarePlanGet request = new SDMCarePlanContainer.SDMNightCarePlanGet(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Request code 27 must match the check in onJSONResponse; a reply carrying any other code
        // is ignored there.
        JSONWebService.doGetNightCarePlanList(27, this, request, isForce);

    }

    private void  loadHistory(){
        // A null result leaves whatever adapter the list already has.
        if (arlNightCarePlan!=null){
            NightCarePlanListAdapter nightCarePlanListAdapter = new NightCarePlanListAdapter(getLifecycleActivity(), this, arlNightCarePlan);
            lvCarePlan.setAdapter(nightCarePlanListAdapter);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus instance, String jsonString, int requestCode) {
        // Returns before touching views or the progress indicator once the fragment is detached,
        // since the reply can arrive after the user has left.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (instance!=null && instance.isSuccess() && requestCode == 27){
            Gson gson = new Gson();
            SDMCarePlanContainer.SDMNightCarePlanGet.ParserGetTemplate responseObject = gson.fromJson(jsonString, SDMCarePlanContainer.SDMNightCarePlanGet.ParserGetTemplate.class);
            // Both the transport status and the Status inside the parsed body must report success,
            // and a null Result is skipped, so the list and cache keep their previous contents in
            // those cases.
            if (responseObject!=null && responseObject.Result!=null && responseObject.Status.isSuccess()){
                arlNightCarePlan = responseObject.Result;
                loadHistory();
                // The cache is written only after the list has been shown from a successful parse.
                WebServiceCacheSaveHelper.save_JSON(instance, jsonString, requestCode, theResident, "", false);
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response responseObject) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int caller, MobiException mobiException) {
        // On error only the indicator is hidden; the list keeps whatever adapter it already had.
        if (!isAdded()) return;
        hideProgressIndicator();

    }

    @Override
    public void refreshFragment() {
        // Always forces the load, unlike the onStart path, which forces only when the pending flag
        // is set.
        callNightCarePlanWebService(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        // Any exception from the base handler or the reload goes to ExceptionHelper instead of
        // propagating.
        try {
            super.handleNetworkModeChanged();
            callNightCarePlanWebService(false);
        } catch(Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
