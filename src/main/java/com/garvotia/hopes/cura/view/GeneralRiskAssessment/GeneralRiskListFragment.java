/*
 * Shows the general risk assessments recorded for one resident as a list. The resident arrives
 * through the fragment arguments, and each time the view is built a load is started through
 * WSHGeneralRiskAssessment with this fragment as the callback. A successful response fills arrData
 * and doctorsList, rebinds the ListView and saves the raw JSON to the cache. The add button and a
 * tap on a row both open GeneralRiskAssessmentEntryFragment in the content frame, and both pass
 * along the doctors list from the last response.
 */
package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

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
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class GeneralRiskListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = "GeneralRiskListFragment";

    /**
     * This is an instance method, so a caller needs some instance to call it on. It builds a
     * separate fragment and stores the resident under "THE_RESIDENT", which is the key onCreate
     * reads back.
     */
    public GeneralRiskListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        GeneralRiskListFragment fragment = new GeneralRiskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    PatientProfile theResident;
    /**
     * Set only by onJSONResponse and null until the first successful load. The list is handed to
     * the adapter as is, so a row position indexes straight into it.
     */
    public ArrayList<SDMGeneralRiskAssessment.DataContractAssessmentList> arrData;
    /**
     * Comes from the same response as arrData and is passed to every entry fragment opened from
     * here, even when it is still null.
     */
    public ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList> doctorsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set, as newInstance does, or getArguments() returns null
        // and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    ListView lvData;
    Button btnAdd, btnHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_general_risk_list_fragment, container, false);

        lvData = (ListView) rootView.findViewById(R.id.lvData);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);

        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);

        lvData.setOnItemClickListener(listenerItemClicked);

        // The add button's state is set before the load begins, so it does not depend on the
        // response arriving.
        handlePermission();
        // Runs on every onCreateView, so returning to this panel reloads the list and allows a
        // cached result.
        loadData(true);

        return rootView;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"), true);
    }

    /**
     * Shows the progress indicator and registers this fragment as the callback. Either
     * onJSONResponse or onJSONError hides the indicator again.
     */
    void loadData(boolean tryFromCache) {
        showProgressIndicator();
        WSHGeneralRiskAssessment.getInstance().loadGeneralRiskAssessmentGetData(getLifecycleActivity(), this, tryFromCache, theResident);
    }

    @Override
    public void refreshFragment() {
        // A refresh uses the same path as the first load, with the cache still allowed.
        loadData(true);
    }

    public void bindData() {
        // A null or empty result clears the adapter, so the list shows no rows from an earlier
        // response.
        if (arrData == null || arrData.size() <= 0) {
            lvData.setAdapter(null);
            return;
        }

        GeneralRiskListAdapter adp = new GeneralRiskListAdapter(getLifecycleActivity(), arrData);
        lvData.setAdapter(adp);
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The permission is checked again at click time, so the alert still shows if the
            // button was tapped while enabled.
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }

            // A new entry gets true and no assessment model, while editClicked passes false and
            // the selected row.
            GeneralRiskAssessmentEntryFragment fragment = GeneralRiskAssessmentEntryFragment.newInstance(theResident, true, null, doctorsList);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GeneralRiskAssessmentEntryFragment.TAG);
        }
    };

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes arrData directly because the adapter was built over this same
            // list.
            SDMGeneralRiskAssessment.DataContractAssessmentList model = arrData.get(position);
            editClicked(model);
        }
    };

    public void editClicked(SDMGeneralRiskAssessment.DataContractAssessmentList model) {
        GeneralRiskAssessmentEntryFragment fragment = GeneralRiskAssessmentEntryFragment.newInstance(theResident, false, model, doctorsList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GeneralRiskAssessmentEntryFragment.TAG);
    }


    @Override
    public void onJSONResponse(ResponseStatus rStatus, String response, int webserviceId) {
        // The response can arrive after the fragment has been detached, and then the views and the
        // activity can no longer be used.
        if(!isAdded()) return;

        // The indicator is hidden for every response that reaches this point, including failed
        // ones.
        hideProgressIndicator();

        // 329: general risk assessment list request
        if (rStatus != null && rStatus.isSuccess() && webserviceId == 329) {
            Gson gson = new Gson();
            SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet.ParserGetTemplate parsed = gson.fromJson(response, SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet.ParserGetTemplate.class);
            // If Result is missing, arrData and doctorsList keep their earlier values and the list
            // is not redrawn.
            if (response != null && parsed.Result != null) {
                arrData = parsed.Result.GeneralRiskAssessment;
                doctorsList = parsed.Result.DoctorsList;
                bindData();
                // The JSON is cached only after it has parsed with a Result and has been bound.
                WebServiceCacheSaveHelper.save_JSON(rStatus, response, webserviceId, theResident, "0", false);
            }
        }
    }

    @Override
    public void onJSONParse(int webServiceId, Response cachedResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus rStatus, int webServiceID, MobiException error) {
        // An error only hides the progress indicator, so rows from an earlier load stay on screen.
        hideProgressIndicator();
    }
}
