/*
 * Lists a resident's general care plans and hands the chosen one to the care plan screen.
 * onCreateView wires Add and the rows, then loads with request 112. onJSONResponse keeps the
 * result in data, publishes its plan list in the static arrAllCarePlan, and builds one text row
 * per plan. Rows and data.GeneralCarePlanList share their order, so a row's position picks its
 * plan. listener_CarePlanMainFragment must be set before open can navigate.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The resident's general care plans. Add opens a new care plan and a row opens that care plan,
 * both through the care plan screen's navigation (ICarePlanMainFragment) with the consent master,
 * the reviewers and the reviews of the last load.
 */
public class CarePlanFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "CarePlanFragment";
    /**
     * Every general care plan of the last load; the care plan history picks its records from it.
     */
    public static ArrayList<SDMCarePlanContainer.DataContractCarePlan> arrAllCarePlan;
    /**
     * Set after a care plan is saved, so the list loads from the server when it shows again.
     */
    public static boolean HasPendingCarePlanReLoad = false;
    /**
     * Static, and set by CarePlanMainFragment.onCreate; while it is null, Add and row taps do
     * nothing.
     */
    public static ICarePlanMainFragment listener_CarePlanMainFragment;

    PatientProfile theResident;
    /**
     * Null until the first successful reply; open returns early until then.
     */
    SDMCarePlanContainer.DataContractCarePlanResult data;
    ListView lvData;

    public static CarePlanFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        CarePlanFragment fragment = new CarePlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care_plan_list, container, false);
        lvData = view.findViewById(R.id.lvData);
        Button btnAdd = view.findViewById(R.id.btnAdd);
        // The enabled state reflects the permission at view creation. The click handler checks it
        // again when tapped.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_CAREPLAN"), true);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CAREPLAN")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                // A null care plan opens the detail for a new plan.
                open(null);
            }
        });
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto GeneralCarePlanList because bindData adds exactly
                // one row per plan, in list order.
                open(data.GeneralCarePlanList.get(position));
            }
        });
        // The flag is read and cleared together, so one save forces one server load. Later view
        // creations pass false.
        boolean force = HasPendingCarePlanReLoad;
        HasPendingCarePlanReLoad = false;
        loadData(force);
        return view;
    }

    void open(SDMCarePlanContainer.DataContractCarePlan carePlan) {
        if (listener_CarePlanMainFragment == null || data == null) return;
        SDMCarePlanContainer.PatientCarePlanConsentDC master = data.CarePlanConsentMaster;
        if (carePlan != null && master != null && carePlan.ConsentGivenAuthorityList != null && !carePlan.ConsentGivenAuthorityList.isEmpty()) {
            // the detail lists the authorities of the master it gets: a consented plan gets those that consented to it,
            // a plan not yet consented the resident's own
            master = new Gson().fromJson(new Gson().toJson(master), SDMCarePlanContainer.PatientCarePlanConsentDC.class);
            // master here is the Gson deep copy made just above. Replacing its list leaves
            // data.CarePlanConsentMaster as loaded for the next plan opened.
            master.CarePlanConsentAuthorityList = carePlan.ConsentGivenAuthorityList;
        }
        // The reviewer IDs, consents by care plan and reviews are the same for every plan of one
        // load.
        listener_CarePlanMainFragment.goToCarePlanDetail(carePlan, master, data.AllowedReviewerUserIDs,
                data.CarePlanConsentByCarePlan, data.GeneralCarePlanReview);
    }

    void loadData(boolean forceLoad) {
        showProgressIndicator();
        SDMCarePlanContainer.SDMCarePlanGet request = new SDMCarePlanContainer.SDMCarePlanGet(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // forceLoad is passed through to the request. It is true after a pending save or a
        // refresh.
        JSONWebService.doGetCarePlan(112, this, request, forceLoad);
    }

    @Override
    public void refreshFragment() {
        // A refresh always passes true.
        loadData(true);
    }

    /** Each row: the date, the category's name (its code when no category of the list has it) and the next review. */
    void bindData() {
        ArrayList<String> rows = new ArrayList<>();
        // The categories come from the forms menu that CarePlanMainFragment loads into
        // arrDynamicMenuList.
        ArrayList<SpinnerTextValueData> categories = DataHelperCarePlan.generalCarePlan.getCarePlanCategoryList(CarePlanMainFragment.arrDynamicMenuList);
        if (data.GeneralCarePlanList != null)
            for (SDMCarePlanContainer.DataContractCarePlan item : data.GeneralCarePlanList) {
                // The code is the default label, and each matching category overwrites it, so with
                // several matches the last one wins. A code that no category's value matches is
                // shown as the code itself.
                String category = CommonFunctions.convertToString(item.getSelectedCategoryCode());
                for (SpinnerTextValueData categoryItem : categories)
                    if (CommonFunctions.ifStringsSame(item.getSelectedCategoryCode(), categoryItem.value)) category = categoryItem.text;
                // Example layout: the date, four spaces, the category, four spaces, "Next review:
                // " and the date. "    (Draft)" is appended when IsDraft is Y in either case.
                rows.add(CommonUtils.convertServertoClientDateStr(item.AssessmentDate) + "    " + category
                        + "    Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate)
                        + ("Y".equalsIgnoreCase(item.IsDraft) ? "    (Draft)" : ""));
            }
        // A new ArrayAdapter on each load replaces the previous rows.
        lvData.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // A failure or another request code leaves the previous list on screen and data unchanged.
        if (status == null || !status.isSuccess() || requestCode != 112) return;
        SDMCarePlanContainer.SDMCarePlanGet.ParserGetTemplate result = new Gson().fromJson(json, SDMCarePlanContainer.SDMCarePlanGet.ParserGetTemplate.class);
        if (result == null || result.Result == null) return;
        data = result.Result;
        // Static, and overwritten by each successful load, so it holds the last resident loaded.
        arrAllCarePlan = data.GeneralCarePlanList;
        bindData();
        // The reply is cached against this resident.
        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, "0", false);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // The isAdded check keeps a late error from touching a detached fragment.
        if (isAdded()) hideProgressIndicator();
    }
}
