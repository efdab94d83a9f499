/*
 * Lists a resident's Braden scale assessments and opens the graph, the history comparison or the
 * edit screen from them. Each onStart clears the static arrData and asks WSHBradenScale for the
 * data, and refreshFragment forces the web service. The reply arrives in onJSONResponse, which
 * fills arrData and QuestionList, binds the list and saves the JSON to the cache. Until a
 * successful reply arrives arrData is null, so showGraph and showHistoryComparison show a toast
 * instead of opening a dialog.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBradenScale;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BradenScaleListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "BradenScaleListFragment";
    ListView lv;

    PatientProfile theResident;
    /**
     * Static, so it is shared by every instance; onStart resets it to null before each load.
     */
    public static ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData;
    public ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> QuestionList;

    public BradenScaleListFragment(){}
    /**
     * The callback lets list taps open the entry screen; with the no-argument constructor it and
     * theResident stay null, and taps do nothing.
     */
    public BradenScaleListFragment(PatientProfile theResident, DetailedAssessmentFragment callbackListener) {
        this.theResident = theResident;
        this.callbackListener=callbackListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bradenscalelist , container , false);
        lv = (ListView) view.findViewById(R.id.lvData);
        attachAssessmentSelectHandler();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first makes the graph and history actions report that data is still loading
        // until the new reply is parsed.
        arrData = null;
        loadData(false);
    }

    void attachAssessmentSelectHandler() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callbackListener != null) {
                    if(arrData!=null) {
                        // The chosen assessment, the row as the list shows it, is handed to
                        // BradenScaleEntryFragment through its static fields before the edit
                        // screen is requested. Nothing happens
                        // without a callback or loaded data.
                        BradenScaleEntryFragment.selectedBradenScaleAssessment = (SDMBradenScale.DataContractAssessmentBradenScaleDetials) parent.getItemAtPosition(position);
                        BradenScaleEntryFragment.isListItemSelected = true;
                        callbackListener.handleFragmentDisplay(true, true,BradenScaleEntryFragment.BRADEN_ENTRYSCREEN_EDIT);
                    }
                }

            }
        });
    }


    /**
     * forceToUseWS is passed to WSHBradenScale unchanged: refreshFragment passes true, onStart and
     * handleNetworkModeChanged false. The reply comes back through onJSONResponse or onJSONError,
     * both of which hide the indicator shown here.
     */
    public void loadData(boolean forceToUseWS){
        showProgressIndicator();
        WSHBradenScale.getInstance().loadBradenScaleGetData(getLifecycleActivity(),this , forceToUseWS , theResident);
    }

    void bindData() {
        if (arrData != null && arrData.size() > 0) {
            // The adapter gets the copy taken before the sort, so the list keeps the reply's order
            // while arrData itself, which showGraph and showHistoryComparison pass on, is
            // reordered by SortHelper.BradenScaleSorting.
            ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrTemp = new ArrayList<>();
            arrTemp.addAll(arrData);

            Collections.sort(arrData, new SortHelper.BradenScaleSorting());
            BradenScaleAdapter adapter = new BradenScaleAdapter(getLifecycleActivity(), this ,  arrTemp);

            lv.setAdapter(adapter);
        } else {
            lv.setAdapter(null);
        }
    }
    private DetailedAssessmentFragment callbackListener;
    public void showGraph(){
        if(arrData!=null) {
            DialogBradenScaleGraph dialogBradenScaleGraph = DialogBradenScaleGraph.newInstance(arrData);
            dialogBradenScaleGraph.show(getLifecycleActivity().getSupportFragmentManager(), DialogBradenScaleGraph.TAG);
        }else {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
        }
    }

    public void showHistoryComparison(){



        if(arrData!=null) {
            BradenScaleHistoryFragment bradenScaleHistoryFragment = BradenScaleHistoryFragment.newInstance(theResident,arrData , QuestionList);
            bradenScaleHistoryFragment.show(getLifecycleActivity().getSupportFragmentManager(),BradenScaleHistoryFragment.TAG);
        }else {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.dataloadingtryaftersecond));
        }

    }
    /**
     * Returns true at the first entry whose DateOfAssessment matches o's as judged by
     * CommonFunctions.ifStringsSame; an empty list gives false.
     */
    boolean isContain(SDMBradenScale.DataContractAssessmentBradenScaleDetials o, ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arr){

        boolean repeated = false;
        for(SDMBradenScale.DataContractAssessmentBradenScaleDetials data : arr){
            if(CommonFunctions.ifStringsSame(data.DateOfAssessment,o.DateOfAssessment)){
                repeated = true;
                break;
            }
        }
        return repeated;
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            // Any exception from the reload is passed to ExceptionHelper rather than thrown out of
            // the callback.
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResult, int requestCode) {
        // Replies arriving after the fragment was detached are dropped before any view is touched.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {

            // Only request code 245 is handled; both the transport status and the Status in the
            // parsed body must report success before the data is replaced, bound and cached.
            if(requestCode ==  245){
                Gson gson = new Gson();
                SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate response = gson.fromJson(jsonResult, SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate.class);
                if (jsonResult != null && response.Result != null && response.Status.isSuccess()) {

                    arrData  = response.Result.AssessmentList;
                    QuestionList = response.Result.QuestionList;
                    bindData();
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResult, requestCode, theResident, "0", false);
                }

            }
        }
    }

    @Override
    public void onJSONParse(int code, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) return;
        hideProgressIndicator();
    }

    /**
     * Maps a total score to a risk label: 9 or less, negatives included, is Very High Risk, 10 to
     * 12 High Risk, 13 and 14 Moderate Risk, 15 to 18 Mild at Risk, and 19 or more Not at Risk.
     * For example 12 gives High Risk and 15 gives Mild at Risk.
     */
    public static String getRiskType(int score){
        String risk="";
        if(score==0 || score<=9){
            risk= "Very High Risk";
        }else if(score==10||(score>9 && score<=12)){
            risk="High Risk";
        }else if(score==13||score==14){
            risk="Moderate Risk";
        }else if(score==15|| (score>14 && score<=18)){
            risk ="Mild at Risk";
        }else{
            risk = "Not at Risk";
        }
        return risk;
    }
}
