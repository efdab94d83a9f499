/*
 * Shows one resident's own-medicine assessment history as a list and lets a tap open the chosen
 * entry's detail. When the view is created, the fragment restores the resident from its arguments
 * and finds the parent DetailedAssessmentFragment in the activity's fragment manager. Each start,
 * refresh or network-mode change calls loadData, which sends request code 132 through
 * JSONWebService. onJSONResponse then parses the reply with Gson and passes the care plan routing
 * fields to the parent. It also relabels the parent's care plan button, binds the history rows,
 * and caches the raw JSON.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class OwnMedicineAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static final String TAG = "OwnMedicineAssessmentListFragment";

    private ListView lvData;
    PatientProfile _theResident;
    private ArrayList<SDMAssessmentContainer.OwnMedicationHistory> arrData;
    /**
     * Set only by the two-argument constructor, so after the system rebuilds the fragment through
     * the empty constructor it is null and row taps do nothing.
     */
    private DetailedAssessmentFragment _callbackListener;


    /** Used when the system recreates the fragment; the resident comes back from the arguments. */
    public OwnMedicineAssessmentListFragment() {
    }

    /**
     * The resident is kept both in the field and in the arguments bundle under "THE_RESIDENT", so
     * a recreated instance can recover it in onCreateView.
     */
    public OwnMedicineAssessmentListFragment(PatientProfile theResident, DetailedAssessmentFragment eventListener) {
        _theResident = theResident;
        _callbackListener = eventListener;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is null only when the empty constructor was used, so the resident is restored
        // from the arguments saved by the other constructor.
        if (_theResident == null && getArguments() != null)
            _theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View view = inflater.inflate(R.layout.layout_list_assessment_ownmedicine, container, false);
        // The first DetailedAssessmentFragment found becomes theParentFragment. If none is
        // attached, the field stays null while later code still calls into it.
        for (Fragment fragment : getLifecycleActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailedAssessmentFragment) {
                theParentFragment = (DetailedAssessmentFragment) fragment;
                break;
            }
        }

        lvData = (ListView) view.findViewById(R.id.lvData);
        attachAssessmentSelectHandler();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start without forcing a server trip, so returning to the screen reloads
        // the list.
        loadData(false);
    }


    /**
     * Assigned in onCreateView and used in onJSONResponse and onDestroy to push care plan routing
     * data and the button label into the parent.
     */
    DetailedAssessmentFragment theParentFragment;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the parent's routing details to empty strings and ID 0 once this list is gone.
        theParentFragment.setAssessmentCarePlanDetailsForRouting("", "", "", 0);

    }

    void attachAssessmentSelectHandler(){
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(_callbackListener != null) {
                    // The position indexes arrData directly because the adapter in binData is
                    // built over the same list, so rows and items line up one to one.
                    SDMAssessmentContainer.OwnMedicationHistory data = arrData.get(position);
                    _callbackListener.handleFragmentDisplay(true, true, data.SelfAdminMedicineHeaderID);
                }
            }
        });
    }

    public void loadData(boolean forceRefreshFromServer) {
        showProgressIndicator();

        // The header ID is sent as -1, and the same "-1" is passed as the cache key when the reply
        // is saved. The code 132 must match the case in onJSONResponse.
        SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet reqData = new SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet(this.getLifecycleActivity());
        reqData.residentRefNo = _theResident.getPatientReferenceNo();
        reqData.selfAdminMedicineHeaderId = -1;
        JSONWebService.doGetAssessmentSelfMedicine(132, this, reqData, forceRefreshFromServer);
    }

    private void binData() {
        // A null or empty result sets a null adapter, which clears rows left from an earlier load
        // instead of leaving them shown.
        if(arrData != null && arrData.size() > 0) {
            OwnMedicineListAdapter adapter = new OwnMedicineListAdapter(getLifecycleActivity(), this, arrData);
            lvData.setAdapter(adapter);

        }
        else {
            lvData.setAdapter(null);
        }
    }


    @Override
    public void onJSONResponse(ResponseStatus status, String JSONResponse, int MethodCode) {
        // Stops if the fragment is no longer attached, because the steps below use getContext and
        // the parent fragment.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (MethodCode) {
                case 132:
                    Gson gson = new Gson();
                    SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate response = gson.fromJson(JSONResponse, SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate.class);
                    // The transport status is checked above, and here the status inside the parsed
                    // body must also succeed before anything is shown or cached.
                    if (response != null && response.Result != null && response.Status.isSuccess()) {
                        theParentFragment.setAssessmentCarePlanDetailsForRouting(response.Result.IsGeneralCarePlan, response.Result.MenuCode, response.Result.CarePlanName, response.Result.CarePlanID);
                        // For example, a result flagged as a general care plan labels the parent's
                        // button with button_general_care_plan; anything else gets
                        // button_assessment_care_plan.
                        if (CommonFunctions.isTrue(response.Result.IsGeneralCarePlan)) {
                            theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_general_care_plan));
                        } else {
                            theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_assessment_care_plan));
                        }

                        arrData = response.Result.OwnMedicationHistory;
                        binData();

                        // Caching happens only after a successful parse and bind, so a failed
                        // reply never overwrites cached data.
                        WebServiceCacheSaveHelper.save_JSON(status, JSONResponse, MethodCode, _theResident, "-1", false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONParse(int MethodCode, Response result) {

    }

    @Override
    public void onJSONError(ResponseStatus error, int MethodCode, MobiException ex) {
        // Only the spinner is cleared on error, so the list keeps whatever it showed before.
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        // An explicit refresh is the path that forces the server call.
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads after the network mode changes, and any exception from the base handler or
            // the reload goes to ExceptionHelper instead of crashing.
            loadData(false);
        }
        catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
