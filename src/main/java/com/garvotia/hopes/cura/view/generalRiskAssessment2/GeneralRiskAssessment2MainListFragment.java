/*
 * Shows a resident's general risk assessment main list and opens detail or entry screens from it.
 * onStart starts two requests: branch users over SOAP (code 106) and internal staff over JSON
 * (code 141). When the users have been parsed, they are turned into userModelList and loadData is
 * chained, so the assessment list (code 545) always arrives after the users it needs. The 545
 * response fills the list, the draft record and three lookup lists, sorts them and binds the
 * adapter. The public static flags isReloadRequire and isForceLoad, shared by every instance,
 * decide whether a reload happens on resume and whether it is forced.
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
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GeneralRiskAssessment2MainListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "GeneralRiskAssessment2MainListFragment";
    /**
     * Checked in onResume and cleared there before refreshFragment runs, so one request to reload
     * causes exactly one forced reload.
     */
    public static boolean isReloadRequire = false;
    /**
     * Starts as the online-mode flag in onCreate and is passed to loadData once users are parsed.
     * refreshFragment sets it to true, while loadData and a 545 response reset it to false, so
     * only the next list load is forced.
     */
    public static boolean isForceLoad = false;
    /**
     * Static and shared by all instances; it is replaced only when a code 141 response carries a
     * non-null Result, otherwise the previous list is kept.
     */
    public static ArrayList<SDMStaff.DataContractStaffDetail>    internalStaffList =new ArrayList<SDMStaff.DataContractStaffDetail>();
    ListView lvData;
    Button btnAdd;
    TextView empty;
    PatientProfile theResident;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    /**
     * onCreate reads the resident back from the "THE_RESIDENT" key, so the fragment needs
     * arguments created this way.
     */
    public static GeneralRiskAssessment2MainListFragment newInstance(PatientProfile selectedResident) {
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", selectedResident);

        GeneralRiskAssessment2MainListFragment f = new GeneralRiskAssessment2MainListFragment();
        f.setArguments(b);

        return f;
    }

    /**
     * These fields are all null until a successful 545 response fills them; the click handlers
     * check for null and reload instead.
     */
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    /**
     * When the server returns a draft, the Add button opens the entry screen on that record
     * instead of a blank one.
     */
    public SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm  DraftRecord;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    public ArrayList<SDMGeneralRiskAssessment2.HazadLevelDetail> HazadLevelList;
    public ArrayList<SDMGeneralRiskAssessment2.LikelihoodDetail> LikelihoodList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");

        isForceLoad = NetworkHelper.HasAppInOnlineMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_general_risk_assessment2_mainlist, container, false);
        if (getAppActionBar() != null) {
            getAppActionBar().setSubtitle("Main List");
        }
        initView(v);
        // Runs after initView, because it changes the state of btnAdd, which initView binds.
        handlePermission();
        return v;
    }

    void handlePermission(){
        CommonUIFunctions.ToggleButtonEnableState(btnAdd,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"),true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The staff request runs on its own, while the users callback goes on to loadData, so the
        // list is only requested once users are known.
        loadUser(false);
        loadStaffs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so a later resume without a new request does not
        // reload again.
        if(isReloadRequire){
            isReloadRequire = false;
            refreshFragment();
        }
    }
    /**
     * Requests internal staff for the logged-in user's branch with staffID -1, and stores the
     * result only in the shared static list.
     */
    void loadStaffs() {
        SDMStaff.SDMStaffGet staffDataContract = new SDMStaff.SDMStaffGet(getLifecycleActivity());
        staffDataContract.staffID = -1;
        staffDataContract.staffTypeID = SDMStaff.SDMStaffGet.STAFF_INTERNALSTAFF;
        // An empty or non-numeric branch ID falls back to 0.
        staffDataContract.branchID = CommonFunctions.getIntValue(SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID());
        JSONWebService.doGetStaffDetail(141, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus status, String webserviceTag, int webserviceCode) {
                // Late callbacks after the fragment is detached are dropped, because isAdded is
                // false and the views may be gone.
                if (!isAdded()) {
                    return;
                }
                if (status != null && status.isSuccess()) {
                    if (webserviceCode == 141) {
                        Gson gson = new Gson();
                        SDMStaff.SDMStaffGet.ParserGetTemplate jsonParser = gson.fromJson(webserviceTag, SDMStaff.SDMStaffGet.ParserGetTemplate.class);
                        if (jsonParser != null && jsonParser.Result!=null) {
                            internalStaffList = jsonParser.Result;
                        }
                    }
                }
            }

            // Failures here are ignored, so internalStaffList keeps whatever it held before.
            @Override
            public void onJSONError(ResponseStatus status, int webserviceCode, MobiException mobiException) {

            }

            @Override
            public void onJSONParse(int webserviceCode, Response response) {

            }
        }, staffDataContract, false);
    }

    /**
     * forceLoad is handed to the branch-user helper; a code 106 reply is parsed by a separate
     * parser, which reports back to onParse on the same listener.
     */
    private void loadUser(boolean forceLoad){
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive soapPrimitive, String message, int webserviceCode) {
                if (!isAdded()) {
                    return;
                }
                if (webserviceCode == 106 && status != null && response != null) {
                    // The anonymous listener itself is passed as the callback, which is why the
                    // parsed result comes back to onParse below.
                    ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(response, webserviceCode, this);
                    parserGetUserListRecord.execute();
                }
            }

            @Override
            public void onParse(int webserviceCode, Response response) {
                if (!isAdded()) {
                    return;
                }
                // The progress indicator is hidden before the checks, so a null or mismatched
                // response still clears it.
                hideProgressIndicator();
                if (106 == webserviceCode && response != null) {
                    ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                    if (responseGetUserListRecord != null) {
                        userList = responseGetUserListRecord.getListUsers();

                        // With no users, loadData is never called, so the list stays empty until a
                        // row tap or refresh calls loadUser again.
                        if(userList == null){
                            return;
                        }

                        /*
                        Builds a list of UserModel (UserID, display name, photo and shift flags)
                        from the loaded users, so the list adapter can look names up by UserID.
                        */
                        userModelList = new ArrayList<UserModel>();
                        for (User user :
                                userList) {
                            UserModel userModel = new UserModel();

                            HashMap<String, String> userMap = user.getMapUser();

                            String UserDisplayName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                            // UserID is the key that the adapter and the next screens use to match
                            // records to display names.
                            int UserID = CommonFunctions.getIntValue(userMap.get("UserID"));
                            String ImageAccessURL = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                            String IsInNextShift = CommonFunctions.convertToString(userMap.get("IsInNextShift"));
                            String IsInGroup = CommonFunctions.convertToString(userMap.get("IsInGroup"));
                            String userName = userMap.get("UserName");
                            userModel.UserID = UserID;
                            userModel.UserDisplayName = UserDisplayName;
                            userModel.UserPhotoURL = ImageAccessURL;
                            userModel.IsInNextShift = IsInNextShift;
                            userModel.IsInGroup = IsInGroup;
                            userModel.Username = userName;
                            userModelList.add(userModel);
                        }
                        // Chaining the list load here ensures the adapter receives a userModelList
                        // that is already built.
                        loadData(isForceLoad);
                    }
                }
            }

            @Override
            public void onError(int requestCode, MobiException ex) {
                if (!isAdded()) {
                    return;
                }
                hideProgressIndicator();
                empty.setVisibility(View.VISIBLE);
                lvData.setVisibility(View.GONE);
            }
        }, forceLoad);
    }
    /**
     * Shows the progress indicator and requests the main list for theResident; the reply comes
     * back to this fragment's onJSONResponse.
     */
    public void loadData(boolean forceLoad){
        showProgressIndicator();
        WSHGeneralRiskAssessment2 wshGeneralRiskAssessment2 =new WSHGeneralRiskAssessment2();
        wshGeneralRiskAssessment2.loadGeneralRiskAssessment2MainList(getLifecycleActivity(), this,forceLoad,theResident);
        // Cleared as soon as the request is issued, so later automatic loads are not forced unless
        // refreshFragment sets it again.
        isForceLoad= false;
    }
    void initView(View v) {
        lvData = (ListView) v.findViewById(R.id.lvData);
        btnAdd= (Button) v.findViewById(R.id.btnAdd);

        // The empty view id comes from a different R class than the other views in this layout.
        empty = (TextView) v.findViewById(com.garvotia.hopes.cura.staging.R.id.empty);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before users or the list have loaded triggers a forced reload instead of
                // navigating, so the next screens never get null lists from here.
                if(userList==null){
                    loadUser(true);
                    return;
                }
                if(GeneralRiskAssessment2List==null){
                    loadData(true);
                    return;
                }
                GeneralRiskAssessment2ListFragment frag=new GeneralRiskAssessment2ListFragment();
                // position indexes the same list the adapter was built from after sorting, so the
                // tapped row and the RiskId match.
                frag=GeneralRiskAssessment2ListFragment.newInstance(theResident,GeneralRiskAssessment2List.get(position).RiskId,RiskCategoryList,HazadLevelList,LikelihoodList,userList,userModelList);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),R.id.content_frame,
                        frag,true,GeneralRiskAssessment2EntryFragment.TAG);
            }
        });
        btnAdd.setOnClickListener(this);
    }
    /**
     * Sets isForceLoad before reloading users, so the list load chained from onParse also skips
     * any cache.
     */
    void refreshFragment() {
        showProgressIndicator();
        isForceLoad=true;
        loadUser(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAdd:
                // Permission is checked again on click, on top of the button state set in
                // handlePermission.
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT2"))
                {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                showEntryFragment();
                break;
        }
    }
    /**
     * Holds the draft's RiskId when a draft exists, and 0 when a new record is to be started.
     */
    int selectedMainRecordID = 0;
    void showEntryFragment(){
        GeneralRiskAssessment2EntryFragment fragment = null;
        // The draft path uses the overload that takes the record and a true flag, while the
        // new-record path omits both.
        if(DraftRecord!=null){
            selectedMainRecordID = DraftRecord.RiskId;
            fragment=new GeneralRiskAssessment2EntryFragment();
            fragment=fragment.newInstance(theResident,userList,userModelList,DraftRecord,RiskCategoryList,HazadLevelList,LikelihoodList,true,selectedMainRecordID);
        }else{
            selectedMainRecordID = 0;
            fragment=new GeneralRiskAssessment2EntryFragment();
            fragment=fragment.newInstance(theResident,userList,userModelList,RiskCategoryList,HazadLevelList,LikelihoodList,selectedMainRecordID);

        }

        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),R.id.content_frame,
                fragment,true,GeneralRiskAssessment2EntryFragment.TAG);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String webserviceTag, int webserviceCode) {
        // Every listener callback in this fragment starts with this guard, so none of them touch
        // views after the fragment is detached.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            // Only the main list response (code 545) is handled; other codes just hide the
            // progress indicator.
            if (webserviceCode == 545) {
                isForceLoad = false;

                Gson gson = new Gson();
                SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate jsonParser = gson.fromJson(webserviceTag, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get.ParserGetTemplate.class);
                // The inner Status must also succeed; otherwise the fields and views keep their
                // earlier state.
                if (webserviceTag !=null && jsonParser != null && jsonParser.Result!=null && jsonParser.Status.isSuccess()) {
                    GeneralRiskAssessment2List=jsonParser.Result.RiskAssessmentList;
                    DraftRecord=jsonParser.Result.Risk;
                    RiskCategoryList=jsonParser.Result.RiskCategoryList;
                    HazadLevelList=jsonParser.Result.HazadLevelList;
                    LikelihoodList=jsonParser.Result.LikelihoodList;
                    if(GeneralRiskAssessment2List!=null){
                        lvData.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        // The list is sorted with the descending comparator before the adapter is
                        // built, which fixes the order that row positions refer to.
                        Collections.sort(GeneralRiskAssessment2List  , new SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                        GeneralRiskAssessment2MainListAdapter adapter=new GeneralRiskAssessment2MainListAdapter(
                                getContext(),GeneralRiskAssessment2List,RiskCategoryList,userModelList);
                        lvData.setAdapter(adapter);
                    }else{
                        lvData.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                    // The lookup lists are sorted in place, so the detail and entry fragments
                    // later receive them in sequence or ascending order; a null list is left as it
                    // is.
                    if(RiskCategoryList!=null){
                        Collections.sort(RiskCategoryList , new SDMGeneralRiskAssessment2.CategoryBySequence());
                    }
                    if(HazadLevelList!=null){
                        Collections.sort(HazadLevelList , new SDMGeneralRiskAssessment2.HazadLevelDetailAescending());
                    }
                    if(LikelihoodList!=null){
                        Collections.sort(LikelihoodList   , new SDMGeneralRiskAssessment2.LikelihoodDetailAescending());
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus error, int webserviceCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
        empty.setVisibility(View.VISIBLE);
        lvData.setVisibility(View.GONE);
    }

    @Override
    public void onJSONParse(int webserviceCode, Response response) {
    }
}
