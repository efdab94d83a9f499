/*
 * Shows one resident's general risk assessment 2 records for a main record as a list, with buttons
 * to add an entry or open the history. Loading is asynchronous: onStart calls loadData, and the
 * result comes back through onJSONResponse or onJSONError. refreshFragment runs a fuller reload,
 * fetching branch users through loadUser before it calls loadData. onJSONResponse separates the
 * draft from the list, drops the history row that matches the draft, sorts what is left and binds
 * it to the list. Row taps, Add and History open entry or history fragments and pass them the
 * lookup lists from newInstance. The static isForceLoad flag is shared by every instance and
 * decides whether the next data load is forced.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback for the JSON risk assessment request and as the click listener for both
 * buttons.
 */
public class GeneralRiskAssessment2ListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "GeneralRiskAssessment2ListFragment";
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both methods must use the
     * same constants.
     */
    private static final String ARG_RESIDENT = "THE_RESIDENT";
    private static final String ARG_MAIN_RECORD_ID = "EXTRA_ARGUMENT1";
    private static final String ARG_RISK_CATEGORY_LIST = "EXTRA_ARGUMENT2";
    private static final String ARG_HAZARD_LEVEL_LIST = "EXTRA_ARGUMENT3";
    private static final String ARG_LIKELIHOOD_LIST = "EXTRA_ARGUMENT4";
    private static final String ARG_USER_LIST = "EXTRA_ARGUMENT5";
    private static final String ARG_USER_MODEL_LIST = "EXTRA_ARGUMENT6";

    PatientProfile theResident;
    /**
     * Sent with each load request and given to a new entry, so records are fetched and created
     * under this main record.
     */
    int mainRecordID = 0;

    /**
     * Stays null until the first successful 546 response; row taps and showHistory check for null
     * and reload instead.
     */
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    /**
     * The draft returned alongside the list; when its RiskId is positive, Add reopens it for
     * editing instead of starting a new entry.
     */
    public SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm DraftRecord;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    public ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList;
    public ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;

    ListView lvData;
    TextView empty;
    Button btnHistory, btnAdd;
    /**
     * Holds the RiskId of the history record that filterHistoryList matched to the draft, and
     * stays -1 until a match is found.
     */
    int draftIDFromHistory = -1;
    /**
     * Static, so one value is shared by every instance. It is cleared after each loadData call and
     * set by onCreate and refreshFragment.
     */
    public static boolean isForceLoad = false;
    /**
     * When this is true at onResume, the flag is cleared and a full reload runs through
     * refreshFragment.
     */
    public static boolean isReloadRequire = false;


    /**
     * Puts every input into the arguments Bundle so the fragment can be rebuilt with them; each
     * list must be a Serializable ArrayList for putSerializable.
     */
    public static GeneralRiskAssessment2ListFragment newInstance(PatientProfile resident, int mainRecordID,
                                                                 ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> riskCategoryList,
                                                                 ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> hazadLevelList,
                                                                 ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> likelihoodList,
                                                                 ArrayList<User> userList, ArrayList<UserModel> userModelList) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RESIDENT, resident);
        args.putInt(ARG_MAIN_RECORD_ID, mainRecordID);
        args.putSerializable(ARG_RISK_CATEGORY_LIST, riskCategoryList);
        args.putSerializable(ARG_HAZARD_LEVEL_LIST, hazadLevelList);
        args.putSerializable(ARG_LIKELIHOOD_LIST, likelihoodList);
        args.putSerializable(ARG_USER_LIST, userList);
        args.putSerializable(ARG_USER_MODEL_LIST, userModelList);

        GeneralRiskAssessment2ListFragment fragment = new GeneralRiskAssessment2ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GeneralRiskAssessment2ListFragment() {
        //empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the arguments were set by newInstance; with the empty constructor alone,
        // getArguments returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable(ARG_RESIDENT);
        mainRecordID = getArguments().getInt(ARG_MAIN_RECORD_ID);
        RiskCategoryList = (ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail>) getArguments().getSerializable(ARG_RISK_CATEGORY_LIST);
        HazadLevelList = (ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail>) getArguments().getSerializable(ARG_HAZARD_LEVEL_LIST);
        LikelihoodList = (ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail>) getArguments().getSerializable(ARG_LIKELIHOOD_LIST);
        userList = (ArrayList<User>) getArguments().getSerializable(ARG_USER_LIST);
        userModelList = (ArrayList<UserModel>) getArguments().getSerializable(ARG_USER_MODEL_LIST);

        // Forces the first load when the app is in online mode.
        isForceLoad = NetworkHelper.HasAppInOnlineMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_risk_assessment2_list, container, false);
        if (getAppActionBar() != null) {
            getAppActionBar().setSubtitle("Sub List");
        }
        // initView must run before handlePermission, because handlePermission toggles btnAdd,
        // which initView binds.
        initView(view);
        handlePermission();
        return view;
    }


    void handlePermission() {
        // Enables Add only when the resident menu permission for this table allows adding.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so returning to it loads the list again.
        loadData(NetworkHelper.HasAppInOnlineMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReloadRequire) {
            // The flag is cleared before the refresh so one request leads to one reload.
            isReloadRequire = false;
            refreshFragment();
        }
    }

    /**
     * Fetches the branch users, rebuilds userModelList from them and then calls loadData. On error
     * it still calls loadData, so the list loads with whatever user lists it already had.
     */
    private void loadUser(boolean forceLoad) {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String response, int requestCode) {

                // The callback can arrive after the fragment has left its activity; the guard
                // stops UI work on a detached fragment.
                if (!isAdded()) return;
                // 106: branch user list request
                if (requestCode == 106) {
                    if (responseStatus != null && soapObject != null) {
                        new ParserGetUserListRecord(soapObject, requestCode, this).execute();
                    }
                }
            }

            @Override
            public void onParse(int requestCode, Response response) {

                if (!isAdded()) return;
                hideProgressIndicator();
                if (106 == requestCode) {
                    if (response != null) {
                        ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                        if (responseGetUserListRecord != null) {
                            userList = responseGetUserListRecord.getListUsers();
                            // With no users parsed, the method returns here and loadData is not
                            // called.
                            if (userList == null) return;
                            // The list is rebuilt from scratch on each response, so repeated
                            // refreshes do not pile up duplicate users.
                            userModelList = new ArrayList<>();
                            for (User user : userList) {
                                UserModel userModel = new UserModel();
                                HashMap<String, String> hashMap = user.getMapUser();
                                // Each field is read from the user's map through the
                                // CommonFunctions converters. UserName is stored as it was read.
                                String UserDisplayName = CommonFunctions.convertToString(hashMap.get("UserDisplayName"));
                                int UserID = CommonFunctions.getIntValue(hashMap.get("UserID"));
                                String ImageAccessURL = CommonFunctions.convertToString(hashMap.get("ImageAccessURL"));
                                String isInNextShift = CommonFunctions.convertToString(hashMap.get("IsInNextShift"));
                                String isInGroup = CommonFunctions.convertToString(hashMap.get("IsInGroup"));
                                String username = hashMap.get("UserName");

                                userModel.UserID = UserID;
                                userModel.UserDisplayName = UserDisplayName;
                                userModel.UserPhotoURL = ImageAccessURL;
                                userModel.IsInNextShift = isInNextShift;
                                userModel.IsInGroup = isInGroup;
                                userModel.Username = username;
                                userModelList.add(userModel);
                            }
                            // Data is loaded only after the users arrive, so the adapter gets the
                            // fresh userModelList for reviewer names.
                            loadData(isForceLoad);
                        }
                    }
                }
            }

            @Override
            public void onError(int requestCode, MobiException exception) {
                if (!isAdded()) return;
                hideProgressIndicator();
                loadData(isForceLoad);
            }
        }, forceLoad);
    }

    /**
     * Shows the progress indicator and sends the request; onJSONResponse or onJSONError hides it.
     */
    public void loadData(boolean forceLoad) {
        showProgressIndicator();
        new WSHGeneralRiskAssessment2().loadGeneralRiskAssessment2(getLifecycleActivity(), this,
                forceLoad, theResident, mainRecordID);

        // Cleared once the request is sent, so later loads that read the flag pass false until
        // something sets it again.
        isForceLoad = false;
    }


    void initView(View view) {
        lvData = (ListView) view.findViewById(R.id.lvData);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        empty = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.empty);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before users or records have loaded starts the missing load instead of
                // opening an entry; the user has to tap again afterwards.
                if (userList == null) {
                    loadUser(true);
                    return;
                }
                if (GeneralRiskAssessment2List == null) {
                    loadData(true);
                    return;
                }

                // position indexes GeneralRiskAssessment2List directly. This works because the
                // adapter was given this same filtered, sorted list object. The false flag and
                // mainRecordID set it apart from the draft path in showEntryFragment.
                GeneralRiskAssessment2EntryFragment fragment = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList, GeneralRiskAssessment2List.get(position),
                        RiskCategoryList, HazadLevelList, LikelihoodList, false, mainRecordID);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GeneralRiskAssessment2EntryFragment.TAG);
            }
        });
        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

    }

    /**
     * Sets isForceLoad before loadUser, so the loadData that runs after the users arrive is
     * forced.
     */
    void refreshFragment() {
        showProgressIndicator();
        isForceLoad = true;
        loadUser(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHistory:
                showHistory();
                break;
            case R.id.btnAdd:
                // Permission is checked again on click, not only through the button's enabled
                // state.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                showEntryFragment();

                break;
        }
    }

    void showHistory() {

        // History opens only with at least one record and both user lists loaded; otherwise a full
        // refresh runs instead.
        if (GeneralRiskAssessment2List != null && GeneralRiskAssessment2List.size() != 0
                && userList != null && userModelList != null) {
            GeneralRiskAssessment2HistoryFragment fragment =
                    new GeneralRiskAssessment2HistoryFragment().newInstance(theResident, GeneralRiskAssessment2List,
                            RiskCategoryList, HazadLevelList, LikelihoodList, userModelList);
            fragment.show(getLifecycleActivity().getSupportFragmentManager(), GeneralRiskAssessment2HistoryFragment.TAG);
        } else {
            refreshFragment();
        }
    }

    void showEntryFragment() {
        GeneralRiskAssessment2EntryFragment fragment = null;
        // A draft with a positive RiskId opens in edit mode under its own id; otherwise a new
        // entry starts under mainRecordID.
        if (DraftRecord != null && DraftRecord.RiskId > 0) {
            fragment = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList, DraftRecord,
                    RiskCategoryList, HazadLevelList, LikelihoodList, true, DraftRecord.RiskId);
        } else {
            fragment = new GeneralRiskAssessment2EntryFragment().newInstance(theResident, userList, userModelList,
                    RiskCategoryList, HazadLevelList, LikelihoodList, mainRecordID);
        }
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GeneralRiskAssessment2EntryFragment.TAG);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException exception) {
        // On any error the list is hidden and the empty view is shown.
        if (!isAdded()) return;
        hideProgressIndicator();
        lvData.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseText, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            // 546: general risk assessment 2 record request
            if (requestCode == 546) {
                // Clears the flag again, so a reply that comes back before another load was sent
                // does not leave a forced load pending.
                isForceLoad = false;
                Gson gson = new Gson();
                SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate responseClass = gson.fromJson(responseText, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate.class);
                // Only a successful result replaces the list and draft. Otherwise the earlier rows
                // stay on screen.
                if (responseText != null && responseClass.Result != null && responseClass.Status.isSuccess()) {

                    GeneralRiskAssessment2List = responseClass.Result.RiskAssessmentList;
                    DraftRecord = responseClass.Result.Risk;

                    if (GeneralRiskAssessment2List != null && GeneralRiskAssessment2List.size() > 0) {
                        lvData.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        // Filtering runs after the visibility switch. Example: three records with
                        // one matching the draft leave two rows.
                        GeneralRiskAssessment2List = filterHistoryList(GeneralRiskAssessment2List);
                        // The order comes from the RiskAssessmentListDesc comparator, and the list
                        // is sorted in place before it is bound.
                        Collections.sort(GeneralRiskAssessment2List, new SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                        GeneralRiskAssessment2Adapter adapter = new GeneralRiskAssessment2Adapter(getContext(), GeneralRiskAssessment2List, RiskCategoryList, userModelList);
                        lvData.setAdapter(adapter);
                    } else {
                        lvData.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        lvData.setAdapter(null);
                    }


                }


            }

        }

    }

    /**
     * Returns a copy of list without the first record whose RiskTitle matches the draft's
     * (ignoring case) and whose RiskRating is equal. Example: draft ("Falls", 6) with [("falls",
     * 6), ("Falls", 4)] gives [("Falls", 4)]. The input list is left unchanged, and with no draft
     * it is returned as it is.
     */
    ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> filterHistoryList(ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> list) {
        if (DraftRecord == null) {
            return list;
        }
        ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> history = new ArrayList<>();
        int index = -1;
        history.addAll(list);
        for (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm record : list) {
            if (DraftRecord.RiskTitle.equalsIgnoreCase(record.RiskTitle) &&
                    DraftRecord.RiskRating == record.RiskRating) {
                // history is a full copy of list, so an index found in list points to the same
                // record in history.
                index = list.indexOf(record);
                draftIDFromHistory = record.RiskId;
                break;
            }
        }
        if (index != -1 && index<history.size()) {
            history.remove(index);
        }

        return history;
    }

}
