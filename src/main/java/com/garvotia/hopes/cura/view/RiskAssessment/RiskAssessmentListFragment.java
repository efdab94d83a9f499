/*
 * Lists one resident's risk assessments and opens the entry screen for adding or editing one.
 * Loading happens in two stages. onStart, or refreshFragment with a forced load, first fetches the
 * branch users through WSHLoadBranchUsers and turns them into UserModel objects; only after that
 * does it request the assessment list through WSHRiskAssessment. The JSON reply arrives in
 * onJSONResponse, which stores arrData and builds the adapter, so the user list is already
 * available when rows show reviewer names. Every callback first checks isAdded, so a reply that
 * arrives after the fragment has been detached is dropped.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRiskAssessment;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RiskAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    /**
     * The activity uses this tag with the fragment manager to find this fragment again when the
     * refresh menu item is chosen.
     */
    public static final String TAG = "RiskAssessmentListFragment";

    Button btnAdd;
    ListView listview;
    /**
     * Set only from a successful reply to request 382. Item clicks read it to get the assessment
     * ID for the selected row.
     */
    public ArrayList<SDMRiskAssessment.DataContractRiskAssessment> arrData;
    PatientProfile theResident;
    ArrayList<User> userList;

    ArrayList<UserModel> userModelList;

    /**
     * The permission is checked again at click time, so a user without add rights gets an alert
     * instead of the entry screen. A new entry is opened with ID 0, while a row click passes that
     * row's FormAAssessmentID.
     */
    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }
            RiskAssessmentEntryFragment fragment = new RiskAssessmentEntryFragment().newInstance(theResident, 0);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, RiskAssessmentEntryFragment.TAG);
        }
    };

    /**
     * Called on a throwaway instance, this builds a separate fragment with the resident in its
     * arguments bundle. onCreate reads the resident back under the same "THE_RESIDENT" key, and
     * the bundle survives when the fragment is recreated.
     */
    public RiskAssessmentListFragment newInstance(PatientProfile theResident) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", theResident);
        RiskAssessmentListFragment fragment = new RiskAssessmentListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created through newInstance: without arguments, getArguments
        // returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_risk_assessment_list_fragment, container, false);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        listview = (ListView) view.findViewById(R.id.lvData);
        // The view is new each time onCreateView runs, so the listeners and the enabled state of
        // the add button are set again every time.
        attachListeners();
        handlePermission();
        return view;
    }

    private void loadUser(boolean forcedLoad) {
         // The same forcedLoad value is passed on to the user request here and later to the
         // assessment request in loadData.
         WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus response, SoapObject result, SoapPrimitive resultPrimitive, String requestXML, int requestCode) {
                if(!isAdded()){
                    return;
                }
                // 106: user list request
                if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {
                    if (response != null) {
                        if (result != null) {
                            // The parser is given this callback, so the parsed user list comes
                            // back through onParse below.
                            new ParserGetUserListRecord(result, requestCode, this).execute();
                        }
                    }
                }
            }

            @Override
            public void onParse(int requestCode, Response parsedResponse) {
                if(!isAdded()){
                    return;
                }
                hideProgressIndicator();
                if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == requestCode) {
                    if (parsedResponse != null) {
                        ResponseGetUserListRecord responseReports = (ResponseGetUserListRecord) parsedResponse;
                        if (responseReports != null) {
                            userList = responseReports.getListUsers();
                            if (userList != null) {
                                // Each successful parse builds a new list that replaces the
                                // previous one. Username is copied from the map unconverted, so it
                                // can stay null, in which case the adapter's getUserName shows the
                                // display name instead.
                                userModelList = new ArrayList<>();
                                for (int i = 0; i < userList.size(); i++) {
                                    User record = userList.get(i);
                                    UserModel userModel = new UserModel();
                                    HashMap<String, String> mapUser = record.getMapUser();
                                    String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                    int userid = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                    String ImageAccessURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                    String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                    String IsInGroupName = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                    String UserName = mapUser.get("UserName");
                                    userModel.UserID = userid;
                                    userModel.UserDisplayName = UserDisplayName;
                                    userModel.UserPhotoURL = ImageAccessURL;

                                    userModel.IsInNextShift = IsInNextShift;
                                    userModel.IsInGroup = IsInGroupName;
                                    userModel.Username = UserName;
                                    userModelList.add(userModel);
                                }

                                // Assessments are requested only once the users have been parsed.
                                // If the user reply is missing or has no list, loadData is not
                                // called and the list keeps whatever it showed before.
                                loadData(forcedLoad);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, MobiException ex) {
                if(!isAdded()){
                    return;
                }
                // When loading users fails, the indicator is hidden, no message is shown and the
                // assessment list is not requested.
                hideProgressIndicator();
            }
        },forcedLoad);
    }

    void loadData(boolean forcedLoad) {
        showProgressIndicator();
        WSHRiskAssessment.getInstance().loadRiskAssessment(getLifecycleActivity(), this, forcedLoad, theResident);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes false here, while refreshFragment passes true to both requests.
        loadUser(false);
    }

    @Override
    public void refreshFragment() {
        showProgressIndicator();
        loadUser(true);
    }

    AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes arrData directly. This matches the rows because the adapter
            // was built over this same list.
            RiskAssessmentEntryFragment fragment = new RiskAssessmentEntryFragment().newInstance(theResident, arrData.get(position).FormAAssessmentID);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, RiskAssessmentEntryFragment.TAG);
        }
    };

    void handlePermission() {
        // The add button's enabled state follows the add permission for the risk assessment menu.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT"), true);
    }
    Button btnClose;

    public void attachListeners() {
        btnAdd.setOnClickListener(addListener);
        listview.setOnItemClickListener(listviewListener);
    }

    public void bindData() {
        // An adapter is bound only when the users are loaded and there is at least one assessment.
        // Otherwise the adapter is cleared, so an empty result also removes rows that were shown
        // before.
        if (userModelList != null && arrData != null && arrData.size() > 0) {
            RiskAssessmentListAdapter adapter = new RiskAssessmentListAdapter(getLifecycleActivity(), arrData, userModelList);
            listview.setAdapter(adapter);
        } else
            listview.setAdapter(null);
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus response, String srResult, int requestCode) {
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        if (response != null && response.isSuccess()) {
            // 382: risk assessment list request
            if (requestCode == 382) {
                Gson gson = new Gson();
                SDMRiskAssessment.SDMRiskAssessmentGet.ParserGetTemplate serverResponse = gson.fromJson(srResult, SDMRiskAssessment.SDMRiskAssessmentGet.ParserGetTemplate.class);
                // The reply is used only when both the outer response and the inner Status report
                // success and Result is present. Only then is the list bound and the raw JSON
                // passed to WebServiceCacheSaveHelper.
                if (srResult != null && serverResponse != null && serverResponse.Result != null && serverResponse.Status.isSuccess()) {
                    arrData = serverResponse.Result;
                    bindData();
                    WebServiceCacheSaveHelper.save_JSON(response, srResult, requestCode, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus response, int requestCode, MobiException ex){
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        // Unlike a failed user load, a failed assessment request shows the web service error to
        // the user.
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), ex);
    }
}
