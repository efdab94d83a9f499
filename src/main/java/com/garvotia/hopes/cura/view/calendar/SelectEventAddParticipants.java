/*
 * Shows the members of one type (resident, internal staff or external staff) for an event detail
 * as a checkable list, and keeps a select-all box in step with the rows. The data are fetched from
 * the web service on every resume and bound to a fresh EventAddMemberSelectionAdapter. The parent
 * reads the selections through getEventMemberSelectionAdapter. The detail ID, member type, branch
 * and date are stored both in fields and in the arguments, so a fragment recreated through the
 * empty constructor reads them back in onCreateView.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class SelectEventAddParticipants extends MobiFragment implements JSONWebServiceInterface {

    public static final String TAG = "SelectEventAddParticipants";

    ListView lvData;
    CheckBox selectAll_checkbox;

    public enum eEventMemberSelectionType {
        eEventMemberSelectionTypeResident,
        eEventMemberSelectionTypeIntenalStaff,
        eEventMemberSelectionTypeExternalStaff,
    }

    private EventAddMemberSelectionAdapter _adapter;
    int _branchID = 0;
    private int _eventDetailID;
    private eEventMemberSelectionType _eventMemberSelectionType;
    String _date;

    /** Used when the system recreates the fragment; the detail, member type, branch and date come back from the arguments. */
    public SelectEventAddParticipants() {
    }

    /**
     * The same four values go into the arguments bundle, which survives recreation of the
     * fragment; the fields do not.
     */
    public SelectEventAddParticipants(int eventDetailID, eEventMemberSelectionType eventMemberSelectionType, int branchID,String theDate) {
        _eventDetailID = eventDetailID;
        _eventMemberSelectionType = eventMemberSelectionType;
        _branchID = branchID;
        _date=theDate;
        Bundle args = new Bundle();
        args.putInt("EVENT_DETAIL_ID", eventDetailID);
        args.putSerializable("MEMBER_SELECTION_TYPE", eventMemberSelectionType);
        args.putInt("BRANCH_ID", branchID);
        args.putString("DATE", theDate);
        setArguments(args);
    }

    private ArrayList<SDMEventContainer.DataContractEventMember> _arrData = new ArrayList<SDMEventContainer.DataContractEventMember>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null member type means the empty constructor was used, so all four values are read
        // back from the arguments.
        if (_eventMemberSelectionType == null && getArguments() != null) {
            _eventDetailID = getArguments().getInt("EVENT_DETAIL_ID");
            _eventMemberSelectionType = (eEventMemberSelectionType) getArguments().getSerializable("MEMBER_SELECTION_TYPE");
            _branchID = getArguments().getInt("BRANCH_ID");
            _date = getArguments().getString("DATE");
        }
        View mainView = inflater.inflate(R.layout.fragment_event_add_memberselection, container, false);

        lvData = (ListView) mainView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) mainView.findViewById(R.id.selectall_checkbox);
        // When this is reached, _arrData is still the empty list it starts with, so
        // bindCheckStatus finds no unselected row and ticks the box.
        if (selectAll_checkbox.isChecked()) {
            selectAll_checkbox.setChecked(true);
            bindCheckStatus();
        } else {
            selectAll_checkbox.setChecked(false);
        }
        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = selectAll_checkbox.isChecked();
                // Every loaded row takes the box's new state; with no rows loaded, nothing
                // changes.
                if (_arrData != null && _arrData.size() > 0) {
                    for (SDMEventContainer.DataContractEventMember a : _arrData) {
                        a.IsSelectedForEvent = isChecked;
                    }
                }
                // Unticking also clears the adapter's selected members, not just the row flags.
                // Before the first list arrives there is no adapter yet, and nothing to refresh.
                if (_adapter == null) return;
                if (!isChecked) {
                    _adapter.deleteAllMemebers();
                }
                _adapter.notifyDataSetChanged();
            }
        });
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list and the adapter are rebuilt each time the fragment
        // comes back.
        loadData();
    }

    public void refreshMenuClicked() {
        loadData();
    }

    public EventAddMemberSelectionAdapter getEventMemberSelectionAdapter() {
        return _adapter;
    }

    int eventMemberSelectionType = 0;

    void loadData() {

        // Converts the enum to the service's numeric member type; if the type is null, the field
        // keeps its previous value, which starts at 0.
        if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeResident) {
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT;
        } else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff) {
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF;
        } else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeExternalStaff) {
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF;
        }

        SDMEventContainer.SDMEventMemberGet obj = new SDMEventContainer.SDMEventMemberGet(this.getLifecycleActivity());
        obj.eventDetailID = _eventDetailID;
        obj.eventMemberType = eventMemberSelectionType;
        obj.BranchID = _branchID;
        showProgressIndicator();
        JSONWebService.doGetEventMemberSelectionData(
                146, this, obj, NetworkHelper.HasAppInOnlineMode);
    }


    /**
     * Each successful load replaces the adapter with a new one built from the fetched rows, and
     * the parent's save reads whichever adapter is current.
     */
    void bindData() {
        if (_arrData != null) {
            _adapter = new EventAddMemberSelectionAdapter(getLifecycleActivity(), this, _arrData, checkBoxListener, _date);
            lvData.setAdapter(_adapter);
        } else {
            lvData.setAdapter(null);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int jsonRequestNumber) {
        // A reply that arrives after the fragment is detached returns before hiding the progress
        // indicator or touching any view.
        if (!this.isAdded()) return;
        hideProgressIndicator();
        if (status != null)
            if (status.isSuccess()) {
                switch (jsonRequestNumber) {
                    case 146:
                        Gson g = new Gson();
                        SDMEventContainer.SDMEventMemberGet.ParserGetTemplate templateData = g.fromJson(jsonString, SDMEventContainer.SDMEventMemberGet.ParserGetTemplate.class);
                        // If parsing yields no result list, the current rows and adapter stay as
                        // they were.
                        if (templateData != null && templateData.Result != null) {
                            _arrData = templateData.Result;
                            bindData();
                        }
                        // The reply is cached using the numeric member type as text, so each tab's
                        // list is kept apart.
                        WebServiceCacheSaveHelper.save_JSON(status, jsonString, jsonRequestNumber, String.valueOf(eventMemberSelectionType), true);
                }

            }
    }

    @Override
    public void onJSONError(ResponseStatus status, int jsonRequestNumber, MobiException ex) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int jsonRequestNumber, Response res) {
    }

    /**
     * Ticking a row ticks select-all only when every row is now selected; unticking any row clears
     * it. Example: with three rows and two ticked, ticking the third sets the box, and unticking
     * any one then clears it.
     */
    private EventAddMemberSelectionAdapter.CheckBoxListener checkBoxListener = new EventAddMemberSelectionAdapter.CheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if (isChecked) {
                boolean isAllSelected = true;
                for (SDMEventContainer.DataContractEventMember a : _arrData) {
                    if (!a.IsSelectedForEvent)
                        isAllSelected = false;
                }
                selectAll_checkbox.setChecked(isAllSelected);
            } else
                selectAll_checkbox.setChecked(false);
        }
    };

    /**
     * Ticks select-all when no row is unselected, which includes an empty list.
     */
    void bindCheckStatus() {
        boolean isAllSelected = true;
        for (SDMEventContainer.DataContractEventMember a : _arrData) {
            if (!a.IsSelectedForEvent)
                isAllSelected = false;
        }
        selectAll_checkbox.setChecked(isAllSelected);
    }
}
