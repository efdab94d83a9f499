/*
 * Loads and shows a resident's oral health assessments as plain text rows. onStart calls loadData,
 * which sends the resident's reference number with a master ID of -1 under request code 129. A
 * successful reply first passes its care-plan routing details to the parent and relabels the
 * care-plan button. It then replaces the static listData, binds it and caches the JSON. Row taps
 * send the assessment's master ID to the listener, and onDestroy clears the parent's routing
 * details.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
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
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Lists the oral health assessments of one resident. A tapped row opens that assessment in the
 * enclosing DetailedAssessmentFragment, and each load passes its care-plan routing details there.
 */
public class OralAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static final String TAG = "OralAssessmentListFragment";
    /**
     * The last loaded assessments, newest first as the server sends them. The parent opens the
     * first one when Add is pressed on a resident that has assessments.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractOralAssessment> listData = new ArrayList<>();

    PatientProfile _theResident;
    DetailedAssessmentFragment _callbackListener;
    DetailedAssessmentFragment theParentFragment;
    ListView lvData;

    public OralAssessmentListFragment() {
    }

    public OralAssessmentListFragment(PatientProfile theResident, DetailedAssessmentFragment listener) {
        _theResident = theResident;
        _callbackListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_assessment_oral, container, false);
        lvData = view.findViewById(R.id.lvData);
        TextView txtResidentInvolved = view.findViewById(R.id.txtResidentInvolved);
        txtResidentInvolved.setText(CommonFunctions.getResidentInvolvedSmallText(getLifecycleActivity(), _theResident));
        // The parent is the first DetailedAssessmentFragment in the activity's fragment manager.
        // It receives the routing details and has its care-plan button relabelled.
        for (Fragment fragment : getLifecycleActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailedAssessmentFragment) {
                theParentFragment = (DetailedAssessmentFragment) fragment;
                break;
            }
        }
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_callbackListener != null)
                    _callbackListener.handleFragmentDisplay(true, true, listData.get(position).OralHealthAssessmentMasterID);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so both the list and the routing details are reloaded whenever the
        // screen comes back.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empty strings and zero clear the routing details this list set on the parent.
        if (theParentFragment != null)
            theParentFragment.setAssessmentCarePlanDetailsForRouting("", "", "", 0);
    }

    public void loadData(boolean refresh) {
        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetOralHealthGet param = new SDMAssessmentContainer.SDMAssessmnetOralHealthGet(getLifecycleActivity());
        param.residentRefNo = _theResident.getPatientReferenceNo();
        param.OralHealthMasterID = -1; //-1 to get all assessments of the resident
        // The reply arrives in onJSONResponse with request code 129; refresh is passed through as
        // given.
        JSONWebService.doGetAssessmentOralHealth(129, this, param, refresh);
    }

    void bindData() {
        ArrayList<String> rows = new ArrayList<>();
        // Each row reads: the assessment date, four spaces, "Next review: " with the next review
        // date, four spaces, then the updater as stored.
        for (SDMAssessmentContainer.DataContractOralAssessment item : listData)
            rows.add(CommonUtils.convertServertoClientDateStr(item.DateofAssessment)
                    + "    Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate)
                    + "    " + CommonFunctions.convertToString(item.UpdatedBy));
        // With no assessments the adapter is removed, so earlier rows disappear.
        lvData.setAdapter(rows.isEmpty() ? null : new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // Other request codes and failed replies only hide the indicator.
        if (status == null || !status.isSuccess() || requestCode != 129) return;
        SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate result = new Gson().fromJson(json, SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate.class);
        // Both the transport status and the status inside the parsed body must report success.
        if (result == null || result.Result == null || result.Status == null || !result.Status.isSuccess()) return;
        if (theParentFragment != null) {
            // Routing details are set on every successful load, before the list is replaced, even
            // when it holds no assessments.
            theParentFragment.setAssessmentCarePlanDetailsForRouting(result.Result.IsGeneralCarePlan, result.Result.MenuCode, result.Result.CarePlanName, result.Result.CarePlanID);
            // The general care-plan label is used when IsGeneralCarePlan is true, and the
            // assessment care-plan label otherwise.
            theParentFragment.btnCarePlan.setText(getString(CommonFunctions.isTrue(result.Result.IsGeneralCarePlan)
                    ? R.string.button_general_care_plan : R.string.button_assessment_care_plan));
        }
        // A missing list becomes an empty one, so bindData clears the view.
        listData = result.Result.OralHeathAssessmentMaster != null ? result.Result.OralHeathAssessmentMaster : new ArrayList<SDMAssessmentContainer.DataContractOralAssessment>();
        bindData();
        // Cached under "-1", the same master ID that loadData requests.
        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, _theResident, "-1", false);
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
