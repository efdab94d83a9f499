/*
 * Lists a resident's water low pressure assessment records, opens one on a tap and can plot their
 * scores. onCreateView finds the parent DetailedAssessmentFragment and wires the row click.
 * onStart calls loadData(true), which asks for every record under request code 130. onJSONResponse
 * parses the reply with Gson, updates the parent's care plan routing and button label, stores the
 * rows in arrData and in the static listData, binds the adapter and caches the JSON. showGraph
 * finds the highest TotalScore and opens WaterLowPressureLineChartDialog with the rows and that
 * maximum, and onDestroy clears the parent's routing details.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.util.Log;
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
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaterLowPressureAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static final String TAG = "WaterLowPressureAssessmentListFragment";
    DetailedAssessmentFragment theParentFragment;
    private ListView lvData;
    /**
     * Null until the first successful reply, and showGraph relies on that to tell the user the
     * data is still loading.
     */
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arrData;

    /**
     * A static copy of the latest reply's rows, shared by every instance and kept after this
     * fragment is destroyed.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> listData;
    PatientProfile _theResident;

    private DetailedAssessmentFragment _callbackListener;

    /**
     * No arguments bundle is set, so the resident and the listener live only in these fields.
     */
    public WaterLowPressureAssessmentListFragment(PatientProfile theResident,DetailedAssessmentFragment listener) {
        _theResident=theResident;
        _callbackListener=listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.layout_list_assessment_waterlowpressure, container, false);


        List<Fragment> list = getLifecycleActivity().getSupportFragmentManager().getFragments();
        for(Fragment fragment : list){
            if(fragment instanceof DetailedAssessmentFragment){
                theParentFragment = ((DetailedAssessmentFragment) fragment);
                break;

            }
        }

        lvData=theView.findViewById(R.id.lvData);


        attachAssessmentSelectHandler();

        return theView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes true, so every start asks for a refresh rather than a plain load.
        loadData(true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        theParentFragment.setAssessmentCarePlanDetailsForRouting("","","",0);
    }


    /**
     * attaching item select listener.
     */
    void attachAssessmentSelectHandler() {
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_callbackListener != null) {

                    // Rows exist only when binData has set an adapter, and binData does that only
                    // for a non-empty arrData, so the lookup has a list to read.
                    SDMAssessmentContainer.DataContractWaterLowPressure theOne = arrData.get(position);
                    _callbackListener.handleFragmentDisplay(true,true,theOne.RecordID);
                }
            }
        });
    }

    public void loadData(boolean refresh) {
        showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet objSDMAssessment = new SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet(getLifecycleActivity());
        objSDMAssessment.residentRefNo = _theResident.getPatientReferenceNo();
        objSDMAssessment.recordID= -1; //-1 to get All Assessments of Patient
        // Request code 130 must match the case in onJSONResponse.
        JSONWebService.doGetAssessmentWaterLowPressureSafe(130, this, objSDMAssessment, refresh);
    }

    public void showGraph(){
        if(arrData==null){
            // A null arrData means no successful reply has arrived yet, so a toast asks the user
            // to try again shortly.
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
        }else {
            // nothing to plot
            if (arrData.isEmpty()) {
                return;
            }
            List<Integer> waterlowpressureList = new ArrayList<>();
            Integer highest = 0;
            for (int i=0;i<arrData.size();i++){
                // Scores are collected in record order only so that the highest one can be found.
                waterlowpressureList.add(Integer.valueOf(arrData.get(i).TotalScore));
            }

            // The isEmpty return above keeps Collections.max off an empty list, where it would
            // throw. For scores 8, 14 and 11, highest is 14.
            highest = Collections.max(waterlowpressureList);
            Log.d("value",highest+"");

            // The dialog gets the full list and trims it to seven records itself, but the maximum
            // here covers every record.
            WaterLowPressureLineChartDialog difiFragment = WaterLowPressureLineChartDialog.newInstance(arrData,highest);
            difiFragment.show(getLifecycleActivity().getSupportFragmentManager(), WaterLowPressureLineChartDialog.TAG);
        }
    }

    /**
     * bind data to view to show on screen.
     */
    private void binData() {
        if (arrData != null && arrData.size() > 0) {

            WaterLowPressureRiskListAdapter objAdapter = new WaterLowPressureRiskListAdapter(getLifecycleActivity(), this, arrData);
            lvData.setAdapter(objAdapter);

        } else {
            lvData.setAdapter(null);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        if (!isAdded() ) return;
        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            switch (requestCode) {
                case 130:
                    SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate result = (new Gson()).fromJson(json, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate.class);
                    // Both the transport status and the body's own Status must report success
                    // before anything changes on screen.
                    if (result != null && result.Result != null && result.Status.isSuccess()) {
                        theParentFragment.setAssessmentCarePlanDetailsForRouting(result.Result.IsGeneralCarePlan, result.Result.MenuCode, result.Result.CarePlanName, result.Result.CarePlanID);
                        if (CommonFunctions.isTrue(result.Result.IsGeneralCarePlan)){
                            theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_general_care_plan));
                        }else {
                            theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_assessment_care_plan));
                        }
                        // Both fields point at the same list object, so a change through one shows
                        // through the other.
                        arrData = result.Result.WaterLowPressure;
                        listData = result.Result.WaterLowPressure;
                        binData();
                        // Cached only after a successful bind, with "-1" matching the all-records
                        // request.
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
            loadData(false);

        }
        catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }
}
