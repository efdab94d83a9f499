/*
 * Shows a resident's safeguarding assessment history as a list, and a tap on a row opens that
 * record. onCreateView restores the resident from the arguments if needed, inflates the layout,
 * fills in the resident text, finds the DetailedAssessmentFragment among the activity's fragments
 * and wires the row click. onStart calls loadData, which asks for every record of the resident
 * under request code 131. onJSONResponse parses the reply with Gson, passes the care plan routing
 * details and button label to the parent, replaces arrData, binds the adapter and caches the JSON.
 * A refresh or a network mode change reloads the list, and onDestroy clears the parent's routing
 * details.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.List;

public class SafeGuardAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static final String TAG = "SafeGuardAssessmentListFragment";
    /**
     * Found by scanning the activity's fragment manager in onCreateView; the response handler and
     * onDestroy both call into it.
     */
    DetailedAssessmentFragment theParentFragment;
    private ListView lvData;
    private TextView txtResidentInvolved;
    /**
     * Backs the list rows and is indexed by click position; each successful reply replaces it
     * wholesale.
     */
    private ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> arrData = new ArrayList<SDMAssessmentContainer.SafeGuardHistoryList>();
    PatientProfile _theResident;

    /**
     * Receives row taps; only the two-argument constructor sets it, so an instance built through
     * the empty constructor leaves it null and taps do nothing.
     */
    private DetailedAssessmentFragment _callbackListener;

    /** Used when the system recreates the fragment; the resident comes back from the arguments. */
    public SafeGuardAssessmentListFragment() {
    }

    /**
     * Keeps the resident in a field for immediate use and in the arguments bundle under
     * "THE_RESIDENT", so onCreateView can restore it when the field is null.
     */
    public SafeGuardAssessmentListFragment(PatientProfile theResident,DetailedAssessmentFragment listener) {
        _theResident=theResident;
        _callbackListener=listener;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is null after construction through the no-argument constructor; the bundle
        // then supplies the resident before loadData and the resident text read it.
        if (_theResident == null && getArguments() != null)
            _theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View theView = inflater.inflate(R.layout.layout_list_assessment_safeguard, container, false);

        lvData = theView.findViewById(R.id.lvData);
        txtResidentInvolved=theView.findViewById(R.id.txtResidentInvolved);

        String resident = CommonFunctions.getResidentInvolvedSmallText( getLifecycleActivity(), _theResident);
        txtResidentInvolved.setText(resident);



        // Takes the first DetailedAssessmentFragment in the activity's fragment list; if there is
        // none, the field stays null.
        List<Fragment> list = getLifecycleActivity().getSupportFragmentManager().getFragments();
        for(Fragment fragment : list){
            if(fragment instanceof DetailedAssessmentFragment){
                theParentFragment = ((DetailedAssessmentFragment) fragment);
                break;

            }
        }

        attachAssessmentSelectHandler();


        return theView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Passes false so the request is not marked as a refresh; refreshFragment passes true.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empty strings and zero reset the parent's care plan routing, so it does not keep this
        // list's values after this fragment is gone.
        theParentFragment.setAssessmentCarePlanDetailsForRouting("","","",0);
    }

    void attachAssessmentSelectHandler() {
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_callbackListener != null) {

                    // The position indexes straight into arrData, which lines up with the rows
                    // because binData builds the adapter from that same list.
                    SDMAssessmentContainer.SafeGuardHistoryList theOne = arrData.get(position);
                    _callbackListener.handleFragmentDisplay(true,true,theOne.SafeGuardHeaderID);
                }
            }
        });
    }

    public void loadData(boolean refresh) {
        showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmnetSafeGuardGet objSDMAssessment = new SDMAssessmentContainer.SDMAssessmnetSafeGuardGet(getLifecycleActivity());
        objSDMAssessment.residentRefNo = _theResident.getPatientReferenceNo();
        objSDMAssessment.safeGuardHeaderID = -1; //-1 to get All Assessments of Patient
        // Request code 131 comes back in onJSONResponse, where the case 131 branch parses it; the
        // two values must change together.
        JSONWebService.doGetAssessmentSafeGuard(131, this, objSDMAssessment, refresh);
    }


    /**
     * bind data to view to show on screen.
     */
    private void binData() {
        // A null or empty list removes the adapter, so rows from an earlier reply do not stay on
        // screen.
        if (arrData != null && arrData.size() > 0) {

            SafeGuardListAdapter objAdapter = new SafeGuardListAdapter(getLifecycleActivity(), this, arrData);
            lvData.setAdapter(objAdapter);

        } else {
            lvData.setAdapter(null);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // Replies that arrive after the fragment is detached are dropped before they touch views
        // or the context.
        if (!isAdded() ) return;
        hideProgressIndicator();

        // Both the transport status and the parsed body's own Status must report success; any
        // other reply only hides the progress indicator.
        if (status != null && status.isSuccess()) {
            switch (requestCode) {
                case 131:
                    SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate result = (new Gson()).fromJson(json, SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate.class);
                    if (result != null && result.Result != null && result.Status.isSuccess()) {
                        Log.d("result",new Gson().toJson(result.Result.SafeGuardHistoryList));
                        // The parent gets the routing details and the care plan button label
                        // before the list binds, so its button matches this resident's plan.
                        theParentFragment.setAssessmentCarePlanDetailsForRouting(result.Result.IsGeneralCarePlan, result.Result.MenuCode, result.Result.CarePlanName, result.Result.CarePlanID);
                        if (CommonFunctions.isTrue(result.Result.IsGeneralCarePlan)){
                            theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_general_care_plan));
                        }else {
                            theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_assessment_care_plan));
                        }
                        arrData = result.Result.SafeGuardHistoryList;
                        binData();
                        // Cached only after a successful parse and bind, with "-1" matching the
                        // all-records request made in loadData.
                        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, _theResident, "-1", false);
                    }
                    break;

            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response result) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Errors only hide the progress indicator; the list keeps whatever rows it already had.
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged(){
        try{
            super.handleNetworkModeChanged();
            // Reloads after the base class handles the mode switch; an exception from either call
            // goes to ExceptionHelper instead of propagating.
            loadData(false);

        }
        catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }
}
