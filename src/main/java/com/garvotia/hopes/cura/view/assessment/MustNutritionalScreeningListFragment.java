/*
 * Loads, sorts and shows the MUST screenings of a resident. Each time the fragment starts, onStart
 * asks WSHMustNutritional for the list. The reply with request code 183 replaces the static
 * arrData, which is then sorted with SortHelper.MustNutritionalList, bound and cached as JSON. Row
 * taps go to the DetailedAssessmentFragment given to the constructor. When this fragment is
 * destroyed, a second one, found in the activity's fragment manager, has its care-plan routing
 * details cleared.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMustNutritional;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the MUST nutritional screenings of one resident, newest first. A tapped row opens that
 * screening in the enclosing DetailedAssessmentFragment. Its reply holds no care-plan routing
 * details, so it passes none there.
 */
public class MustNutritionalScreeningListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static final String TAG = "MustNutritionalScreeningListFragment";
    /**
     * The last loaded screenings, newest first. DataHelperMustNutrition reads the previous weight
     * and the latest assessment date from it.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData;

    PatientProfile _theResident;
    DetailedAssessmentFragment _callbackListener;
    DetailedAssessmentFragment theParentFragment;
    ListView lvData;

    public MustNutritionalScreeningListFragment() {
    }

    /**
     * The listener receives row taps; the resident is the one whose screenings are requested.
     */
    public MustNutritionalScreeningListFragment(PatientProfile theResident, DetailedAssessmentFragment listener) {
        _theResident = theResident;
        _callbackListener = listener;
    }

    /**
     * MUST risk bands: 0 is low, 1 is medium and 2 or more is high.
     */
    public static String getRiskType(int score) {
        // Worked cases: 0 or any negative score gives Low Risk, 1 gives Medium Risk, and 2 or 5
        // gives High Risk.
        if (score <= 0) return "Low Risk";
        if (score == 1) return "Medium Risk";
        return "High Risk";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_assessment_mustnutritional, container, false);
        lvData = view.findViewById(R.id.lvData);
        TextView txtResidentInvolved = view.findViewById(R.id.txtResidentInvolved);
        txtResidentInvolved.setText(CommonFunctions.getResidentInvolvedSmallText(getLifecycleActivity(), _theResident));
        // The first DetailedAssessmentFragment in the activity's fragment manager is kept as the
        // parent, separately from the listener; it is used only in onDestroy.
        for (Fragment fragment : getLifecycleActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailedAssessmentFragment) {
                theParentFragment = (DetailedAssessmentFragment) fragment;
                break;
            }
        }
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrData, which is the same sorted list bindData put in the
                // view, so a row maps to its screening.
                if (_callbackListener != null)
                    _callbackListener.handleFragmentDisplay(true, true, arrData.get(position).MustNutritionalScoreID);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to this screen reloads the list
        // without forcing a refresh.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empty strings and zero clear the routing details, so the parent does not keep them after
        // this list is gone.
        if (theParentFragment != null)
            theParentFragment.setAssessmentCarePlanDetailsForRouting("", "", "", 0);
    }

    public void loadData(boolean refresh) {
        showProgressIndicator();
        // The reply comes back through onJSONResponse with request code 183.
        WSHMustNutritional.getInstance().loadMustNutritional(getLifecycleActivity(), this, refresh, _theResident, 0);
    }

    void bindData() {
        // An empty or missing list removes the adapter, so rows from an earlier load do not
        // remain.
        if (arrData == null || arrData.size() == 0) {
            lvData.setAdapter(null);
            return;
        }
        // The MUAC_BMI_CATEGORY lookups are read from the local master lookup database on each
        // bind and handed to the row adapter.
        MasterLookupSQLiteHelper masterLookupSQLite = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
        lvData.setAdapter(new MUSTNutritionalAdapter(getLifecycleActivity(), this, arrData, masterLookupSQLite.getMasterLookupByCode("MUAC_BMI_CATEGORY")));
    }

    public void showGraph() {
        showWeightGraph();
    }

    public void showWeightGraph() {
        // Before the first successful reply there is nothing to plot, so a toast asks the user to
        // try again shortly.
        if (arrData == null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
            return;
        }
        MUSTNutritionalGraph.newInstance(arrData).show(getLifecycleActivity().getSupportFragmentManager(), MUSTNutritionalGraph.TAG);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // Replies for other request codes only hide the indicator.
        if (status == null || !status.isSuccess() || requestCode != 183) return;
        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate result = new Gson().fromJson(json, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
        // Both the transport status and the status inside the parsed body must report success.
        if (result == null || result.Result == null || result.Status == null || !result.Status.isSuccess()) return;
        // A missing list becomes an empty one, so bindData clears the view and the graph gets an
        // empty list rather than null.
        arrData = result.Result.MustNutritionalAssessment != null ? result.Result.MustNutritionalAssessment : new ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail>();
        // Sorting happens in place before binding, so row positions and the data the graph
        // receives follow the sorted order.
        Collections.sort(arrData, new SortHelper.MustNutritionalList());
        bindData();
        // The reply is cached only after a successful parse, keyed by the resident and "0", the
        // same value loadData passes as its last argument.
        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, _theResident, "0", false);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        // Reloads with the refresh flag set.
        loadData(true);
    }
}
