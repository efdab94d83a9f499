/*
 * Shows a resident's history of children's 24-hour monitoring forms and opens entries to view or
 * add. On start it takes the branch users from static fields on DetailedAssessmentFragment. When
 * those are empty it loads them over SOAP, turns each user's map into a UserModel and writes both
 * lists back, and only then does loadData request the history. The history reply arrives through
 * onJSONResponse, which stores the records, the draft id and the meal menu list, sorts the records
 * and binds them to the ListView. Item clicks and the add button pass the users, the meal menu and
 * a record id to the entry fragment.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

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
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Childer24hoursMonitoringFormListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "Childer24hoursMonitoringFormListFragment";
    /**
     * Shared by all instances: once set, the next onResume reloads users and history, and
     * refreshFragment clears it.
     */
    public static boolean isReload = false;
    Button btnAdd;
    Button btnHistory;
    TextView empty;
    ListView lvData;
    /**
     * Draft id from the last history reply. A value above 0 makes the add button reopen that draft
     * instead of starting a new record.
     */
    public int DraftRecordID;
    ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;
    PatientProfile theResident;
    ArrayList<SDMChildren24MonitoringForm.HistoryList> lstHistoryList;

    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;

    /**
     * The resident goes into the argument bundle under "THE_RESIDENT" and onCreate reads it back
     * from there, so the fragment has to be created through this method.
     */
    public static Childer24hoursMonitoringFormListFragment newInstance(PatientProfile patientProfile) {
        Bundle params = new Bundle();
        params.putSerializable("THE_RESIDENT", patientProfile);

        Childer24hoursMonitoringFormListFragment fragment = new Childer24hoursMonitoringFormListFragment();
        fragment.setArguments(params);

        return fragment;
    }


    public Childer24hoursMonitoringFormListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        theResident = (PatientProfile) bundle.getSerializable("THE_RESIDENT");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.children_24hrs_monitoring_list, container, false);

        initView(view);
        // handlePermission uses btnAdd, so initView must run first.
        handlePermission();

        return view;
    }

    void handlePermission() {
        // Enables or disables the add button from whether the current user may add records under
        // this form's permission key.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_CHILDERN_24_HRS_MONITORING_FORM"), true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cached users are reused only when the model list is non-empty. Otherwise loadUser runs
        // first and its parse callback calls loadData, so in both branches history is requested
        // only once users are present.
        if (DetailedAssessmentFragment.userModelList == null || DetailedAssessmentFragment.userModelList.size() <= 0) {
            loadUser(true);

        } else {
            userList = DetailedAssessmentFragment.userList;
            userModelList = DetailedAssessmentFragment.userModelList;
            loadData(true);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReload == true)
            refreshFragment();
    }

    /**
     * The isDC flag goes both to the web service helper and on to loadData after parsing. Each
     * callback first checks isAdded, because replies can arrive after the fragment has detached
     * and they touch its views.
     */
    private void loadUser(final boolean isDC) {

        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String methodName, int tabletTransactionID) {
                if (!isAdded())
                    return;
                // Only user list replies are parsed. Any other transaction is ignored.
                if (tabletTransactionID == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {

                    if (responseStatus != null && soapObject != null) {

                        // The parser is given this callback object, so its result returns through
                        // onParse below with the same transaction id.
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject, tabletTransactionID, this);
                        parser.execute();
                    }
                }

            }

            @Override
            public void onParse(int tabletTransactionID, Response response) {
                if (!isAdded())
                    return;

                hideProgressIndicator();
                if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == tabletTransactionID) {

                    if (response != null) {
                        ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                        if (responseGetUserListRecord != null) {
                            userList = responseGetUserListRecord.getListUsers();

                            // A reply without a user list stops here: the spinner is already
                            // hidden but loadData never runs, so the list keeps its earlier state.
                            if (userList == null)
                                return;
                            userModelList = new ArrayList<>();
                            for (User theuser : userList) {
                                UserModel tempUserModel = new UserModel();
                                HashMap<String, String> mapUser = theuser.getMapUser();
                                String _UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                                int _UserId = CommonFunctions.getIntValue(mapUser.get("UserID"));
                                String _UserPhotoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                                String _IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                                String _IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                                String _UserName = mapUser.get("UserName");
                                tempUserModel.UserID = _UserId;
                                tempUserModel.UserDisplayName = _UserDisplayName;
                                tempUserModel.UserPhotoURL = _UserPhotoURL;
                                tempUserModel.IsInNextShift = _IsInNextShift;
                                tempUserModel.IsInGroup = _IsInGroup;
                                tempUserModel.Username = _UserName;
                                userModelList.add(tempUserModel);
                            }
                            // Writing back to the static fields lets the next onStart skip the
                            // network user load.
                            DetailedAssessmentFragment.userList = userList;
                            DetailedAssessmentFragment.userModelList = userModelList;
                            loadData(isDC);

                        }
                    }
                }

            }

            @Override
            public void onError(int tabletTransactionID, MobiException e) {
                if (!isAdded())
                    return;
                hideProgressIndicator();
                // After a failed user load the list is hidden and the empty view shown, and no
                // history is requested.
                lvData.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        }, isDC);


    }

    public void loadData(boolean isDC) {

        showProgressIndicator();
        // Cleared before the request, so if the history reply fails the add button starts a new
        // record rather than reopening an old draft.
        DraftRecordID = 0;
        WSHChildren24MonitoringForm.getInstance().loadChildren24MonitoringFormHistory(getLifecycleActivity(), this, isDC, theResident);
    }

    void initView(View view) {
        lvData = (ListView) view.findViewById(R.id.lvData);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        empty = (TextView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.empty);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Without users the click only starts a user reload and is dropped; the user has
                // to tap again after loading.
                if (userList == null) {
                    loadUser(true);
                    return;
                }
                // The position indexes lstHistoryList directly, which matches the rows because the
                // adapter was built from this same list after sorting.
                Childer24hoursMonitoringFormEntryFragment2 fragment = Childer24hoursMonitoringFormEntryFragment2.newInstance(theResident, userList, userModelList, MealMenuList, lstHistoryList.get(position).ChildrenMonitoringFormRecordID);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true,
                        Childer24hoursMonitoringFormEntryFragment2.TAG);


            }
        });


        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

    }

    void refreshFragment() {
        showProgressIndicator();
        loadUser(true);
        // Cleared right after the async load starts, so onResume won't repeat the refresh while it
        // is running.
        isReload = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAdd) {
            showEntryFragment();
        } else if (id == R.id.btnHistory) {
            showHistory();
        }
    }

    void showHistory() {
        // Reloads only when the history or the users are missing
        if (lstHistoryList == null || lstHistoryList.size() == 0 || userList == null || userList.size() == 0) {
            refreshFragment();
        }

    }

    void showEntryFragment() {
        Childer24hoursMonitoringFormEntryFragment2 fragment;
        // A draft id above 0 opens that draft with the extra flag true; otherwise the entry
        // fragment is given record id 0.
        if (DraftRecordID > 0)
            fragment = Childer24hoursMonitoringFormEntryFragment2.newInstance(theResident, userList, userModelList, MealMenuList, DraftRecordID, true);
        else
            fragment = Childer24hoursMonitoringFormEntryFragment2.newInstance(theResident, userList, userModelList, MealMenuList, 0);


        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true,
                Childer24hoursMonitoringFormEntryFragment2.TAG);

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String url, int tabletTransactionID) {
        if (!isAdded())
            return;
        // The spinner is hidden before the status check, so a failed status leaves the list and
        // the empty view as they were.
        hideProgressIndicator();
        if (responseStatus == null || !responseStatus.isSuccess())
            return;


        // 547 is the only transaction id handled here; replies with any other id are ignored.
        if (tabletTransactionID == 547) {

            Gson gson = new Gson();
            // The url argument is parsed as the JSON reply body. Stored state changes only when
            // the parsed Result exists and its own Status reports success.
            SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet.ParserGetTemplate parserGetTemplate = gson.fromJson(url, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet.ParserGetTemplate.class);
            if (url != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess()) {
                lstHistoryList = parserGetTemplate.Result.HistoryList;
                DraftRecordID = parserGetTemplate.Result.DraftRecordID;
                MealMenuList = parserGetTemplate.Result.MealMenuList;

                if (lstHistoryList != null && lstHistoryList.size() > 0) {
                    lvData.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    // lstHistoryList itself is sorted in place, not a copy, so it stays in row
                    // order for the click handler.
                    Collections.sort(lstHistoryList, new SDMChildren24MonitoringForm.DateDesc());
                    Childer24hoursMonitoringFormAdapter adapter = new Childer24hoursMonitoringFormAdapter(getContext(), lstHistoryList, userModelList);
                    lvData.setAdapter(adapter);

                } else {

                    lvData.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    // Clearing the adapter removes rows from an earlier reply, so stale records
                    // can't be clicked.
                    lvData.setAdapter(null);

                }
            }

        }

    }

    /**
     * Left empty because history replies are parsed directly in onJSONResponse.
     */
    @Override
    public void onJSONParse(int tabletTransactionID, Response response) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int tabletTransactionID, MobiException mobiException) {
        if (!isAdded())
            return;

        hideProgressIndicator();

        // Any history error hides the list and shows the empty view, and the previous adapter
        // stays attached behind it.
        lvData.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }
}
