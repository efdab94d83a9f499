/*
 * Loads in two steps. onCreateView starts the branch user load, and its callback, after parsing
 * the users or skipping them, calls loadData, whose JSON reply fills the list. The progress
 * indicator is shown once in loadUsers and hidden by the JSON reply or by an error at either step.
 * refreshFragment repeats the chain with forceLoad true, which both loaders receive, and a
 * successful reply is bound to ZBI12Adapter with the users and then passed to the cache helper.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.ConvertUserToUserModel;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;

/**
 * Lists a resident's ZBI-12 (Zarit burden interview) assessments through ZBI12Adapter. The branch
 * users load first, so the next reviewer is shown by name.
 */
public class ZBI12ListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "ZBI12ListFragment";

    PatientProfile theResident;
    ListView lvData;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    ArrayList<SDMZBI12.SDMZBI12Details> arrData;

    /**
     * The resident travels in the arguments bundle, so onCreate can read it back after the system
     * recreates the fragment.
     */
    public static ZBI12ListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        ZBI12ListFragment fragment = new ZBI12ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView starts the load that needs the resident's
        // reference number.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zbi12_list, container, false);
        lvData = view.findViewById(R.id.lvData);
        // Each new view starts the chain again with forceLoad false.
        loadUsers(false);
        return view;
    }

    void loadUsers(final boolean forceLoad) {
        showProgressIndicator();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus response, SoapObject result, SoapPrimitive primitive, String xml, int requestCode) {
                // 106 marks the user load; other codes, and replies after the fragment has left,
                // are ignored. A null result skips parsing and goes straight to the assessments,
                // keeping the previous users, which are null on a first load.
                if (!isAdded() || requestCode != 106) return;
                if (result != null)
                    new ParserGetUserListRecord(result, requestCode, this).execute();
                else
                    loadData(forceLoad);
            }

            @Override
            public void onParse(int requestCode, Response parsed) {
                if (!isAdded() || requestCode != 106) return;
                if (parsed != null) {
                    // Parsed users replace both lists, while a null parse keeps the previous ones.
                    // The assessments load either way.
                    userList = ((ResponseGetUserListRecord) parsed).getListUsers();
                    userModelList = ConvertUserToUserModel.convertToUsers(userList);
                }
                loadData(forceLoad);
            }

            @Override
            public void onError(int requestCode, MobiException ex) {
                // A failed user load ends the chain here: the indicator is hidden and no
                // assessments are requested.
                if (isAdded()) hideProgressIndicator();
            }
        }, forceLoad);
    }

    void loadData(boolean forceLoad) {
        SDMZBI12.SDMZBI12Get request = new SDMZBI12.SDMZBI12Get(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // 707 marks this request, and forceLoad passes through unchanged from loadUsers.
        JSONWebService.doGetZBI12(707, this, request, forceLoad);
    }

    void bindData() {
        // A new adapter is built on each bind, with whatever user list is loaded at that moment.
        lvData.setAdapter(new ZBI12Adapter(getLifecycleActivity(), arrData, userModelList));
    }

    @Override
    public void refreshFragment() {
        loadUsers(true);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // The indicator is hidden before the checks, so a failed or foreign reply still clears it
        // but leaves the list as it was.
        if (status == null || !status.isSuccess() || requestCode != 707) return;
        SDMZBI12.SDMZBI12Get.ParserGetTemplate result = new Gson().fromJson(json, SDMZBI12.SDMZBI12Get.ParserGetTemplate.class);
        if (result == null || result.Result == null) return;
        arrData = result.Result.ZaritBurdenInterviewFormList;
        bindData();
        // Caching runs only after a reply has parsed and been bound to the list.
        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, "0", false);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (isAdded()) hideProgressIndicator();
    }
}
