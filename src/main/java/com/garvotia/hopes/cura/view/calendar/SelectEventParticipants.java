/*
 * Loads one participant tab's members from the server and lets the user tick who took part.
 * onCreateView wires the select-all box and starts loadData, which maps the tab's enum to a
 * member-type code and sends request 146. onJSONResponse parses the reply into _arrData, and
 * bindData builds a fresh adapter over that same list. Ticks come back through checkBoxListener,
 * which keeps the select-all box and the Daily Report button in step. Each tab also publishes
 * whether it has members through static flags on SelectEventParticipantSections, which every tab
 * of a given member type writes to.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * One tab of an event's participants (residents, staff or external resources) for recording who
 * took part (request 146). The host reads the choices through the adapter; the host's Save button
 * is enabled once there are members to record, and its Daily Report button shows on the resident
 * tab once a resident has attended.
 */
public class SelectEventParticipants extends MobiFragment implements JSONWebServiceInterface {

	public static final String TAG = "SelectEventParticipants";

	public enum eEventMemberSelectionType {
		eEventMemberSelectionTypeResident,
		eEventMemberSelectionTypeIntenalStaff,
		eEventMemberSelectionTypeExternalStaff,
	}

	ListView lvData;
	CheckBox selectAll_checkbox;
	private EventMemberSelectionAdapter _adapter;
	private final int _eventDetailID;
	private final eEventMemberSelectionType _eventMemberSelectionType;
	private final int _branchID;
	private final Button btnDailyReport;
	private final Button btnSave;
	/**
	 * Starts empty, so select-all and the check listener have a list to walk before the reply
	 * arrives. The reply replaces this list rather than filling it.
	 */
	private ArrayList<SDMEventContainer.DataContractEventMember> _arrData = new ArrayList<>();
	public boolean canSaveResident = false;
	/**
	 * Set by loadData to the server's member-type code, and reused as the cache key when the reply
	 * is saved.
	 */
	int eventMemberSelectionType = 0;

	public SelectEventParticipants(int eventDetailID, eEventMemberSelectionType eventMemberSelectionType, int branchID, Button btnDailyReport, Button btnSave) {
		_eventDetailID = eventDetailID;
		_eventMemberSelectionType = eventMemberSelectionType;
		_branchID = branchID;
		this.btnDailyReport = btnDailyReport;
		this.btnSave = btnSave;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_event_add_memberselection, container, false);
		lvData = (ListView) mainView.findViewById(R.id.lvData);
		selectAll_checkbox = (CheckBox) mainView.findViewById(R.id.selectall_checkbox);
		selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flags are written to _arrData, the list the adapter was built over, so the
				// rows show them on notifyDataSetChanged. Before the first reply there is no
				// adapter, and only the empty list is walked.
				boolean isChecked = selectAll_checkbox.isChecked();
				for (SDMEventContainer.DataContractEventMember a : _arrData) {
					a.IsSelectedForEvent = isChecked;
				}
				if (_adapter == null) return;
				// Unticking also calls the adapter's deleteAllMemebers before the redraw; ticking
				// does not.
				if (!isChecked) {
					_adapter.deleteAllMemebers();
				}
				_adapter.notifyDataSetChanged();
			}
		});
		loadData();
		return mainView;
	}

	public EventMemberSelectionAdapter getEventMemberSelectionAdapter() {
		return _adapter;
	}

	void loadData() {
		// Any value other than resident or internal staff falls through to the external-staff
		// code.
		if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeResident) {
			eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT;
		} else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff) {
			eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF;
		} else {
			eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF;
		}
		SDMEventContainer.SDMEventMemberGet obj = new SDMEventContainer.SDMEventMemberGet(getLifecycleActivity());
		obj.eventDetailID = _eventDetailID;
		obj.eventMemberType = eventMemberSelectionType;
		obj.BranchID = _branchID;
		// The indicator is hidden again in onJSONResponse or onJSONError.
		showProgressIndicator();
		JSONWebService.doGetEventMemberSelectionData(146, this, obj, NetworkHelper.HasAppInOnlineMode);
	}

	/** Save is enabled when this tab has members to record. */
	public void bindSaveVisibility() {
		// This only ever enables the button. With an empty list it leaves the button in whatever
		// state it already had.
		if (btnSave != null && _arrData.size() > 0) {
			btnSave.setEnabled(true);
		}
	}

	/** The Daily Report button shows when a resident of this tab has attended. */
	public void bintDailyReportVisibility() {
		// INVISIBLE rather than GONE keeps the button's space in the layout. With no adapter yet,
		// no resident counts as attended, so the button hides.
		if (btnDailyReport == null || _eventMemberSelectionType != eEventMemberSelectionType.eEventMemberSelectionTypeResident) return;
		boolean anyAttended = _adapter != null && _adapter.getUpdatedDataSourceSelectedMemberResidentsForDailyReport().size() > 0;
		btnDailyReport.setVisibility(anyAttended ? View.VISIBLE : View.INVISIBLE);
	}

	void bindData() {
		// A new adapter is built on every successful reply. Callers of
		// getEventMemberSelectionAdapter must fetch it again after a reload, or they keep reading
		// the old one.
		_adapter = new EventMemberSelectionAdapter(getLifecycleActivity(), this, _arrData, checkBoxListener);
		lvData.setAdapter(_adapter);
		if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeResident) {
			// These flags are static, so the last reply for a member type decides them. For
			// example, a resident tab whose reply has 0 members sets canSaveResident to false.
			canSaveResident = _arrData.size() > 0;
			SelectEventParticipantSections.canSaveResident = canSaveResident;
		} else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff) {
			SelectEventParticipantSections.canSaveStaff = _arrData.size() > 0;
		} else {
			SelectEventParticipantSections.canSaveExternal = _arrData.size() > 0;
		}
		bindSaveVisibility();
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String jsonString, int requestCode) {
		// A reply can arrive after the fragment has left its activity. Returning here keeps the
		// views and the activity untouched, and the progress indicator is left as it is.
		if (!isAdded()) return;
		hideProgressIndicator();
		if (requestCode == 146 && status != null && status.isSuccess()) {
			SDMEventContainer.SDMEventMemberGet.ParserGetTemplate templateData = new Gson().fromJson(jsonString, SDMEventContainer.SDMEventMemberGet.ParserGetTemplate.class);
			// A success with no Result keeps the previous list and adapter, but the reply is still
			// cached below.
			if (templateData != null && templateData.Result != null) {
				_arrData = templateData.Result;
				bindData();
			}
			WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestCode, String.valueOf(eventMemberSelectionType), true);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int requestCode, Response res) {
	}

	private final EventMemberSelectionAdapter.CheckBoxListener checkBoxListener = new EventMemberSelectionAdapter.CheckBoxListener() {
		@Override
		public void onCheck(boolean isChecked) {
			// Example: with three members, ticking the last unticked one gives isChecked true and
			// isAllSelected true, so select-all turns on. Unticking any one gives isChecked false,
			// which turns it off. An empty list counts as all selected.
			boolean isAllSelected = true;
			for (SDMEventContainer.DataContractEventMember a : _arrData) {
				if (!a.IsSelectedForEvent) isAllSelected = false;
			}
			selectAll_checkbox.setChecked(isChecked && isAllSelected);
			bintDailyReportVisibility();
		}
	};
}
