/*
 * Lists a resident's service log entries and opens an entry screen to add a new one or edit a
 * tapped one. onCreateView wires the views and calls loadData, which shows two progress indicators
 * and asks WSHServiceLog for data with this fragment as the callback. For service 355,
 * onJSONResponse parses the reply with Gson, stores the log rows and the lookup lists, binds the
 * rows and caches the JSON. The add and row-click handlers pass those stored lists to
 * ServiceLogEntryFragment, so they hold data only after a successful response.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.app.Dialog;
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
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHServiceLog;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class ServiceLogListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment
{
    public static String TAG = "ServiceLogListFragment";

    /**
     * Builds and returns a separate fragment rather than configuring this one. The resident goes
     * into the arguments bundle under "THE_RESIDENT", the key onCreate reads back.
     */
    public ServiceLogListFragment newInstance(PatientProfile theResident)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        ServiceLogListFragment ret = new ServiceLogListFragment();
        ret.setArguments(args);
        return ret;
    }

    /**
     * Read from the arguments in onCreate and passed to the data request, the cache save and every
     * entry screen.
     */
    PatientProfile theResident;

    /**
     * These lookup lists are null until the first successful response fills them. They are handed
     * unchanged to the entry screen.
     */
    ArrayList<SDMServiceLog.DataContractMembers> FamilyList;
    ArrayList<SDMServiceLog.DataContractMembers> StaffList;
    ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList;
    ArrayList<SDMServiceLog.DataContractCaseManagement> CounsellingList;
    ArrayList<SDMServiceLog.DataContractCategoryList> CategoryList;
    public ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringAgencyList;
    public ArrayList<SDMServiceLog.DataContractReferringAgency> PotentialReceivingAgencyList;


    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so a fragment not built through newInstance has
        // no bundle and fails here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    ListView lvData;
    Button btnAdd;
    Button btnClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.layout_service_log_list_fragment, container, false);
        lvData = rootView.findViewById(R.id.lvData);
        btnAdd = rootView.findViewById(R.id.btnAdd);
        btnClose = rootView.findViewById(R.id.btnCancel);
        // Runs only after btnAdd is found, because it sets that button's enabled state from the
        // add permission.
        handlePermission();
        btnAdd.setOnClickListener(listenerAdd);
        btnClose.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);
        // Each view creation starts a network load, so returning to this screen fetches the list
        // again.
        loadData(true);

        return rootView;
    }

    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG"), true);
    }

    Dialog childProgressDialog;

    View.OnClickListener listenerAdd = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Permission is checked again at click time. When add is denied, an alert is shown and
            // no entry screen opens.
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG") == false) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }

            // The true flag with null record opens a blank entry. The edit path passes false and
            // the tapped row instead.
            ServiceLogEntryFragment fragment = new ServiceLogEntryFragment().newInstance(theResident, true, FamilyList, StaffList, CaseManagementList,  CounsellingList, null, ReferringAgencyList, PotentialReceivingAgencyList, CategoryList);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, ServiceLogEntryFragment.TAG);
        }
    };

    View.OnClickListener listenerHistory = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showHistory();
        }
    };

    void loadData(boolean fromNetwork)
    {
        showProgressIndicator();
        // The spinner dialog is created once and reused, so repeated refreshes show the same
        // dialog instead of stacking new ones.
        if (childProgressDialog == null) {
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        }
        childProgressDialog.show();
        // The reply arrives later through onJSONResponse or onJSONError on this fragment.
        // fromNetwork is passed through unchanged.
        WSHServiceLog.getInstance().loadServiceLogGetData(getLifecycleActivity(), this, fromNetwork, theResident);
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    public ArrayList<SDMServiceLog.DataContractServiceLogDetails> arrData;

    public void bindData() {

        // A null or empty result is bound as an empty list, so older rows are cleared.
        if (arrData == null) {
            arrData = new ArrayList<>();
        }
        // A fresh adapter is built on each bind instead of updating the old one, so the list
        // always reflects arrData as it is now.
        ServiceLogListAdapter adp = new ServiceLogListAdapter(getLifecycleActivity(), arrData);
        lvData.setAdapter(adp);
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
        {
            // The position indexes arrData directly, which is the list the adapter was built from,
            // so taps map to the row shown.
            SDMServiceLog.DataContractServiceLogDetails data = arrData.get(position);
            editClicked(data);
        }
    };


    public void editClicked(SDMServiceLog.DataContractServiceLogDetails data)
    {
        ServiceLogEntryFragment fragment = new ServiceLogEntryFragment().newInstance(theResident, false, FamilyList, StaffList, CaseManagementList, CounsellingList, data, ReferringAgencyList, PotentialReceivingAgencyList,
                CategoryList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, ServiceLogEntryFragment.TAG);
    }

    public void showHistory()
    {
    }

    @Override
    public void onJSONResponse(ResponseStatus theStatus, String strJSON, int ServiceID) {
        // A reply can arrive after the fragment has been detached. Returning here keeps it from
        // touching views or a missing context.
        if (this.isAdded() == false)
        {
            return;
        }
        // loadData created this dialog before sending the request, so it is non-null by the time a
        // reply arrives.
        childProgressDialog.dismiss();
        hideProgressIndicator();

        // 355: service log list request
        if (theStatus != null && theStatus.isSuccess() && ServiceID == 355) {
            Gson gson = new Gson();
            // For a null strJSON, Gson returns null rather than throwing, and the null check below
            // then skips the update.
            SDMServiceLog.SDMServiceLogGet.ParserGetTemplate parser = gson.fromJson(strJSON, SDMServiceLog.SDMServiceLogGet.ParserGetTemplate.class);

            // All lists are replaced together from one reply. When Result is missing, the earlier
            // rows and lookups stay as they were.
            if (strJSON != null && parser != null && parser.Result != null) {
                arrData = parser.Result.ServiceLogList;
                FamilyList = parser.Result.FamilyList;
                StaffList = parser.Result.StaffList;
                CounsellingList = parser.Result.CounsellingList;
                CaseManagementList = parser.Result.CaseManagementList;
                CategoryList = parser.Result.CategoryList;
                PotentialReceivingAgencyList = parser.Result.PotentialReceivingAgencyList;
                ReferringAgencyList = parser.Result.ReferringAgencyList;
                bindData();
                // The reply is cached only after it parsed and was bound. A reply without a usable
                // Result is not saved.
                WebServiceCacheSaveHelper.save_JSON(theStatus, strJSON, ServiceID, theResident, "0", false);
            }
        }
        return;
    }

    @Override
    public void onJSONError(ResponseStatus theStatus, int ServiceID, MobiException ex) {
        // On error only the indicators are dismissed. The list and the lookup data keep the values
        // from the last successful reply.
        childProgressDialog.dismiss();
        hideProgressIndicator();
        return;
    }

    @Override
    public void onJSONParse(int ServiceID, Response res) {
        // Nothing to do here, since onJSONResponse parses the raw JSON itself.
        return;
    }

}
