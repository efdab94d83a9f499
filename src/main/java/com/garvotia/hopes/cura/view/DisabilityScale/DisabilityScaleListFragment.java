/*
 * Lists a resident's disability scale assessments and is the entry point for adding, editing and
 * comparing them. onCreateView gates the Add button on permission and requests the data online
 * through WSHDisabilityScale. The reply arrives in onJSONResponse, which keeps the whole result in
 * mData, saved assessments in arrData, drafts in draftList and score ranges in the static
 * rangeList, then binds the list and caches the JSON. Add opens the entry fragment on the first
 * draft when one exists, otherwise blank; tapping a row opens that assessment; History passes
 * mData to DisabilityScaleHistoryDialog.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDisabilityScale;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class DisabilityScaleListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    ListView lvData;
    Button btnAdd, btnHistory;
    public static String TAG = DisabilityScaleListFragment.class.getSimpleName();
    PatientProfile theResident;
    public ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> arrData;
    /**
     * Static so getLevelOfRisk can read it without an instance; it holds the ranges from the
     * latest successful load and stays null until then.
     */
    public static ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList;
    public ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> draftList;
    /**
     * Static flag, cleared after each successful load.
     */
    public static boolean isRefresh;
    public SDMDisabilityScale.DisabilityScaleGetDC mData;

    /**
     * Stores the resident under "THE_RESIDENT", the key onCreate reads; called on an instance, it
     * returns a separate new fragment.
     */
    public DisabilityScaleListFragment newInstance(PatientProfile theResident) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        DisabilityScaleListFragment frag = new DisabilityScaleListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.diability_scale_list_fragment, container, false);
        lvData = (ListView) v.findViewById(R.id.lvData);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        btnHistory = (Button) v.findViewById(R.id.btnHistory);
        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);

        handlePermission();
        boolean ForceToon = true;
        // Online is forced every time the view is created, so the list reflects the server.
        loadData(ForceToon);

        return v;
    }

    void loadData(boolean ForceToOnline) {
        // Hidden again in onJSONResponse.
        showProgressIndicator();
        WSHDisabilityScale.getInstance().loadDisabilityGetData(getLifecycleActivity(), this, ForceToOnline, theResident);
    }

    void handlePermission() {
        String permissionApp = "TABL_R_DISABILITY_SCALE";
        boolean canAdd = PermissionHelper.ResidentMenuCanAdd(permissionApp);
        // Add is disabled when the resident menu key lacks add permission; the click handler
        // checks again.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, canAdd, true);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String JSONResponse, int requestCode) {
        // A reply can arrive after the fragment is detached; returning early avoids touching its
        // views and resources then.
        if (!isAdded())
            return;//Safety Check

        // Hidden before the status check, so a failed or unrecognised reply also stops the
        // indicator.
        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {
                // Request code of the disability scale fetch; any other code is ignored.
                case 325:
                    SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate jsonResponse = new Gson().fromJson(JSONResponse, SDMDisabilityScale.SDMDisabilityScaleGet.ParserGetTemplate.class);
                    if (JSONResponse != null && jsonResponse.Result != null) {
                        mData = jsonResponse.Result;
                        arrData = jsonResponse.Result.DisabilityScaleList;
                        rangeList = jsonResponse.Result.SDSDescriptionList;
                        draftList = jsonResponse.Result.DisabilityScaleDraftList;
                        bindData();
                        // The JSON is cached only after a non-null Result was parsed and bound.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, JSONResponse, requestCode, theResident, "0", false);
                        isRefresh = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
    }

    @Override
    public void refreshFragment() {
        // A refresh always reloads online rather than from cache.
        boolean ForceToOnline = true;
        loadData(ForceToOnline);
    }

    public void bindData() {
        // A missing list leaves the existing adapter in place.
        if (arrData != null) {
            DisabilityScaleListAdapter adapter = new DisabilityScaleListAdapter(getLifecycleActivity(), arrData);
            lvData.setAdapter(adapter);
        }
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Permission is rechecked at click time; when denied, an alert is shown instead of
            // opening the entry screen.
            if (!(PermissionHelper.ResidentMenuCanAdd("TABL_R_DISABILITY_SCALE"))) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
            } else {
                // With drafts present, only the first one is resumed, in edit mode (isAdd false);
                // otherwise a blank entry opens with isAdd true and no assessment. Both receive
                // rangeList.
                if (draftList != null && draftList.size() > 0) {
                    boolean isAdd = false;
                    DisabilityScaleEntryFragment questionFragment = DisabilityScaleEntryFragment.newInstance(theResident, isAdd, draftList.get(0), rangeList);
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, questionFragment, true, DisabilityScaleEntryFragment.TAG);
                } else {
                    boolean isAdd = true;
                    DisabilityScaleEntryFragment questionFragment = DisabilityScaleEntryFragment.newInstance(theResident, isAdd, null, rangeList);
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, questionFragment, true, DisabilityScaleEntryFragment.TAG);
                }
            }
        }
    };

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showHistory();
        }
    };

    public void editClicked(SDMDisabilityScale.DataContractDisabilityScaleList item) {
        DisabilityScaleEntryFragment questionFragment = DisabilityScaleEntryFragment.newInstance(theResident, false, item, rangeList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, questionFragment, true, DisabilityScaleEntryFragment.TAG);
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
            // position indexes arrData, the same list bindData built the adapter from.
            editClicked(arrData.get(position));
        }
    };

    /**
     * Returns the LevelName of the first range where the score equals RangeFrom or is at most
     * RangeTo, so the list order decides the result. Example with ranges 0–4 "A" and 5–9 "B":
     * score 7 fails 7<=4 and 7==0, then passes 7<=9 and gives "B"; score 12 matches none and gives
     * "Extremely". rangeList must have been set by a successful load.
     */
    public static String getLevelOfRisk(int scoreFromPatientDC) {
        String levelOfRisk = "Extremely";
        for (int i = 0; i < rangeList.size(); i++) {

            if (scoreFromPatientDC == rangeList.get(i).RangeFrom || scoreFromPatientDC <= rangeList.get(i).RangeTo) {
                levelOfRisk = rangeList.get(i).LevelName;
                return levelOfRisk;
            }
        }
        return levelOfRisk;
    }

    public void showHistory() {
        // mData stays null until the first successful response, so an early tap shows a toast
        // instead of the dialog.
        if (mData == null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
            return;
        }
        DisabilityScaleHistoryDialog dialogFrag = DisabilityScaleHistoryDialog.newInstance(mData);
        dialogFrag.show(getLifecycleActivity().getSupportFragmentManager(), DisabilityScaleHistoryDialog.TAG);
    }
}
