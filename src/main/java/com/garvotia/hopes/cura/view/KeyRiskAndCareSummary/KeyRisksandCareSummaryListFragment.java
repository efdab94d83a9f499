/*
 * Lists a resident's key risks and care summary records and opens an entry screen to add a new
 * record or edit a tapped one. onCreate reads the resident from the fragment arguments, and
 * onCreateView wires the buttons and list, applies the add permission and starts a load through
 * the web-service helper, which may answer from cache. The helper calls back into onJSONResponse,
 * which parses the JSON with Gson, stores the rows in arrData, rebinds the list and caches the
 * response. arrData is shared by the adapter, the item click handler and the history dialog, so
 * those only work once a load has succeeded.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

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
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHKeyRisksandCareSummary;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class KeyRisksandCareSummaryListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "KeyRisksandCareSummaryListFragment";

    /**
     * Resident whose records are shown. It is read from the "THE_RESIDENT" argument in onCreate
     * and passed to the load, the entry screens, the history dialog and the cache save.
     */
    PatientProfile theResident;

    ListView lvData;
    Button btnAdd;
    Button btnHistory;

    /**
     * Rows from the last successful load, or null before one. List positions index straight into
     * it because the adapter is built from this same list.
     */
    public ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> arrData;
    /**
     * Puts the resident in the arguments Bundle under "THE_RESIDENT", which onCreate reads back,
     * including when the system recreates the fragment.
     */
    public KeyRisksandCareSummaryListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        KeyRisksandCareSummaryListFragment fragment = new KeyRisksandCareSummaryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance; without them getArguments() returns null and this line
        // throws.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.key_risks_care_summary_list_fragment, container, false);

        lvData = (ListView) view.findViewById(R.id.lvData);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);

        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);

        lvData.setOnItemClickListener(listenerItemClicked);
        // The Add button's state follows the same permission key that listenerAdd checks again on
        // click.
        handlePermission();
        // Passing true lets the helper serve a cached response when one is available.
        loadData(true);
        return view;
    }
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), true);
    }
    void loadData(boolean getFromCacheIfAvailable)
    {
        // Hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        WSHKeyRisksandCareSummary.getInstance().loadKeyRisksandCareSummaryGetData(getLifecycleActivity(), this, getFromCacheIfAvailable, theResident);
    }
    @Override
    public void refreshFragment() {
        loadData(true);
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
                // Passing true with a null record opens a blank entry; editClicked passes false
                // with the tapped row instead.
                KeyRisksandCareSumamryEntryFragment anxietyEntryFragment = KeyRisksandCareSumamryEntryFragment.newInstance(theResident, true,null);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),R.id.content_frame, anxietyEntryFragment, true, KeyRisksandCareSumamryEntryFragment.TAG);
            } else {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
            }
        }
    };

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing loaded yet, the click only starts a reload, and the user must click
            // again once data has arrived.
            if (arrData == null) {
                refreshFragment();
            } else {
                KeyRisksHistoryDialog.newInstance(theResident, arrData)
                        .show(getLifecycleActivity().getSupportFragmentManager(), KeyRisksHistoryDialog.TAG);
            }
        }
    };

    public void bindData()
    {
        // A null or empty result clears the current adapter, so rows from an earlier load
        // are removed.
        if (arrData != null && arrData.size()>0) {
            KeyRisksandCareSummaryAdapter customArrayAdapter = new KeyRisksandCareSummaryAdapter(getLifecycleActivity(), arrData);
            lvData.setAdapter(customArrayAdapter);
        } else {
            lvData.setAdapter(null);
        }
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
            // The position is usable as an index because the adapter was built from arrData.
            editClicked(arrData.get(position));
        }
    };

    public void editClicked(SDMKeyRiskandCareSummary.DataContractKeyRisksList dataContract) {
        KeyRisksandCareSumamryEntryFragment anxietyEntryFragment = KeyRisksandCareSumamryEntryFragment.newInstance(theResident, false,dataContract);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),R.id.content_frame, anxietyEntryFragment, true, KeyRisksandCareSumamryEntryFragment.TAG);


    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
        // The response can arrive after the fragment is detached, when its views and activity are
        // no longer usable.
        if (!isAdded()) return;
        hideProgressIndicator();
        // On a failed status, arrData and the list keep their previous contents.
        if (responseStatus!=null && responseStatus.isSuccess()) {
            switch (requestCode) {
                // 333 is the only request code handled; responses with any other code are ignored.
                case 333: {
                    SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet.ParserGetTemplate theTemplate = (new Gson()).fromJson(jsonString, SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet.ParserGetTemplate.class);
                    if (jsonString != null && theTemplate.Result != null ) {
                        // A Result whose KeyRisksList is null still replaces arrData, and bindData
                        // then clears the list.
                        arrData = theTemplate.Result.KeyRisksList;
                        bindData();
                        // The response is cached only after a successful parse and bind, so a
                        // later load that allows the cache can reuse it.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, requestCode, theResident,"0",false);
                    }
                }
                    break;
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException) {
        // An error only hides the indicator; rows already shown stay.
        hideProgressIndicator();
    }
}
