/*
 * Lists a resident's fall-prevention risk assessments and opens the entry screen to view one or
 * add a new one. onStart requests the data through WSHFallPreventionRisk. The result arrives in
 * onJSONResponse, which parses it, stores the lookup lists in static fields, binds the list view
 * and caches the raw JSON. refreshFragment repeats the load with the refresh flag set. Adding is
 * gated by the resident-menu add permission, checked when the view is built and again on each
 * click.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFallPreventionRisk;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class FallsPreventionRiskListFragment  extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment

{
    public static String TAG = "FallsPreventionRiskListFragment";

    Button addButton,saveButton,historyButton;
    PatientProfile theResident;
    ListView lvData;

    public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> arrData;
    public SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails;
    /**
     * Static fields set from the latest successful response. They hold the last loaded values for
     * any code that reads them until the next load replaces them.
     */
    public static String managerIDs;

    public static SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate data;

    public static ArrayList<SDMFallPreventionRisk.DataContractMasterLookupProbabilityList> severityTools;
    public static ArrayList<SDMFallPreventionRisk.DataContractMasterLookupProbabilityList> probabilityTools;
    public static ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> masterTools;

    /**
     * Instance method that builds a new fragment; the resident goes into the arguments bundle that
     * onCreate reads.
     */
    public FallsPreventionRiskListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        FallsPreventionRiskListFragment fragment = new FallsPreventionRiskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FallsPreventionRiskListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        theResident = (PatientProfile) args.getSerializable("THE_RESIDENT");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, not just the first, so the list is reloaded whenever the fragment
        // starts again; false marks a normal load rather than a refresh.
        loadData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_falls_preventionlist, container, false);

        addButton = (Button) view.findViewById(R.id.btnAdd);
        historyButton = (Button) view.findViewById(R.id.btnHistory);
        lvData = (ListView) view.findViewById(R.id.lvData);

        // Runs after addButton is found, since it toggles that button's enabled state.
        handlePermission();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time; a denied check shows an alert instead of opening
                // the entry screen.
                boolean canAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC");
                if (!canAdd) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                } else {
                    addAssessmentHandler();
                }
            }
        });

        lvData.setOnItemClickListener(listenerItemClicked);

        return view;
    }

    void handlePermission() {

        boolean canAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC");
        CommonUIFunctions.ToggleButtonEnableState(addButton, canAdd, true);
    }

    public void loadData(boolean isRefresh) {
        showProgressIndicator();
        WSHFallPreventionRisk helper = new WSHFallPreventionRisk();
        helper.loadFallPreventionRiskGetData(getLifecycleActivity(), this, isRefresh, theResident);
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    public void bindData() {
        // An empty or missing result removes the previous adapter, so no old rows stay
        // visible.
        if (arrData == null || arrData.size() == 0) {
            lvData.setAdapter(null);
            return;
        }

        FallPreventionRiskListAdapter adp = new FallPreventionRiskListAdapter(getLifecycleActivity(),
                arrData);
        lvData.setAdapter(adp);
    }
    /**
     * Position indexes arrData directly, which matches the rows because the adapter is built from
     * the same list.
     */
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails = arrData.get(position);
            editClicked(assessmentDetails);
        }
    };

    public void editClicked(SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails lookup) {

        // Opens the entry screen for an existing assessment with the false flag, whereas
        // addAssessmentHandler passes null and true.
        FallsPreventionRiskEntryFragment f = new FallsPreventionRiskEntryFragment().newInstance(theResident, lookup, false);
        FragmentManager fm = getLifecycleActivity().getSupportFragmentManager();
        AppUtils.addFragmentPanel(fm, R.id.content_frame, f, true, FallsPreventionRiskEntryFragment.TAG);
    }

    public void addAssessmentHandler() {
        FallsPreventionRiskEntryFragment f = new FallsPreventionRiskEntryFragment().newInstance(theResident, null, true);
        FragmentManager fm = getFragmentManager();

        // Replaces the content frame and adds the transaction to the back stack, so back returns
        // to this list.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, f);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onJSONParse(int requestCode, Response baseResponse) {
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strData, int requestCode) {
        // Responses that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (isAdded() == false)
            return;
        hideProgressIndicator();
        // A failed or missing status leaves the current list untouched; the progress indicator is
        // already hidden.
        if (status == null || status.isSuccess() == false)
            return;
       // Only request code 259 is handled here; others are ignored.
       if (requestCode == 259) {

            Gson gson = new Gson();
            SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate parsedData = gson.fromJson(strData,
                    SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate.class);
            // The transport status and the parsed body's own Status must both report success, and
            // Result must be present, before anything is stored or cached.
            if ((strData) != null && parsedData.Result != null && parsedData.Status.isSuccess()) {
                data = parsedData;
                managerIDs = parsedData.Result.ManagerIDs;
                arrData = parsedData.Result.FallRiskAssessmentList;
                masterTools = parsedData.Result.AssessmentLookupList;
                probabilityTools = parsedData.Result.MasterLookupProbabilityList;
                severityTools = parsedData.Result.MasterLookupSeverityList;
                bindData();
                // Caching follows binding, and only for a response that passed all the checks
                // above.
                WebServiceCacheSaveHelper.save_JSON(status, strData, requestCode, theResident, "0", false);
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiEx) {
        // Hiding the indicator on error keeps it from staying visible; the list keeps whatever it
        // last showed.
        hideProgressIndicator();
    }
}
