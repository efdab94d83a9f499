/*
 * Hosts a three-tab pager in which an event's participants are picked by member type, and saves
 * every tab in one action. Each tab is a SelectEventAddParticipants fragment that the pager
 * adapter creates and keeps in a field. The save button first totals the selected members of all
 * tabs against the capacity. It then sends one save request for each tab whose list adapter
 * exists. Replies are counted in pendingSaves, and the listener is told only after the last reply,
 * and only if none failed; the close button hands control back through the same listener without
 * saving.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class SelectEventAddParticipantSections extends MobiFragment {

    public static final String TAG = "SelectEventAddParticipantSections";

    View  mFragMainView;
    private iEventAddMemberSelection _listener;
    private int _eventID;
    private int _eventDetailID;
    PatientProfile theResident;
    /**
     * Upper bound for the summed selected members of the three tabs; a save whose total is larger
     * is refused with a toast.
     */
    public int _capacity;
    public int _branchID;
    public String _date;
    /**
     * Overwritten by every checkCapacity call with the latest total, and shared by all instances
     * because it is static.
     */
    public static  int cap;

    SelectEventAddParticipants _participantFragResident;
    SelectEventAddParticipants _participantFragInternalStaff;
    SelectEventAddParticipants _participantFragExtenralStaff;

    /**
     * With this constructor every field stays 0 or null, so _capacity is 0 and any total of one or
     * more counts as too many participants.
     */
    public SelectEventAddParticipantSections(){
    }

    /**
     * These values live only in fields of this instance, not in the fragment arguments.
     */
    public SelectEventAddParticipantSections(int eventID, int eventDetailID, iEventAddMemberSelection listener, int branchID, int capacity, String theDate){
        _eventID = eventID;
        _eventDetailID = eventDetailID;
        _listener = listener;
        _branchID=branchID;
        _capacity=capacity;
        _date=theDate;
    }

    Button btnSave, btnClose, btnDailyReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_eventmemberselectionsection, container, false);

        btnSave = (Button) mainView.findViewById(R.id.btnSave);
        btnClose = (Button) mainView.findViewById(R.id.btnClose);
        btnDailyReport=mainView.findViewById(R.id.btnDailyReport);
        // INVISIBLE hides the daily report button but keeps its space in the layout.
        btnDailyReport.setVisibility(View.INVISIBLE);
        btnSave.setEnabled(true);
        btnSave.setOnClickListener(listenerSave);
        btnClose.setOnClickListener(listenerClose);
        mFragMainView = mainView;

        // Must run after mFragMainView is set, because setUpViewPager finds the pager and
        // indicator through it.
        setUpViewPager();

        // Runs after btnSave is found, since it changes that button's visibility.
        handlePermission();
        return mainView;
    }
    void handlePermission()
    {
        btnSave.setVisibility(View.VISIBLE);
        if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS"))
        {
            //if Add button disable, then the Save button should not be enabled
            btnSave.setVisibility(View.INVISIBLE);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * For each tab whose fragment and adapter exist, serializes that adapter's selected and
     * deleted member lists with Gson and sends them as one request through updateSaveData. The
     * success toast and callback come later from listenerSaveReply.
     */
    void saveData() {
        Gson g = new Gson();
        // Cleared on every save so that a failure in an earlier save does not suppress the success
        // message of this one.
        saveFailed = false;
        // A tab whose fragment or adapter does not exist yet is skipped, and no request is sent
        // for that member type.
        if (_participantFragResident != null) {
            EventAddMemberSelectionAdapter adp = _participantFragResident.getEventMemberSelectionAdapter();
            if(adp!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstSign = adp.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstDeleteSign = adp.getUpdatedDataSourceDeletedMembers();
                // Gson turns an empty list into an empty JSON array, so a tab with nothing
                // selected still sends its request.
                String theSignString = g.toJson(lstSign);
                String theDeleteSignString = g.toJson(lstDeleteSign);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT, theSignString, theDeleteSignString);
            }
        }
        if (_participantFragInternalStaff != null) {
            EventAddMemberSelectionAdapter adp = _participantFragInternalStaff.getEventMemberSelectionAdapter();
            if(adp!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstSign = adp.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstDeleteSign = adp.getUpdatedDataSourceDeletedMembers();
                String theSignString = g.toJson(lstSign);
                String theDeleteSignString = g.toJson(lstDeleteSign);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF, theSignString, theDeleteSignString);
            }
        }
        if (_participantFragExtenralStaff != null) {
            EventAddMemberSelectionAdapter adp = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
            if(adp!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstSign = adp.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstDeleteSign = adp.getUpdatedDataSourceDeletedMembers();
                String theSignString = g.toJson(lstSign);
                String theDeleteSignString = g.toJson(lstDeleteSign);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF, theSignString, theDeleteSignString);
            }
        }
        // With a request sent, the toast and the callback wait for every reply (listenerSaveReply);
        // with none sent they run at once.
        if (_listener != null && pendingSaves == 0) {
            AppUtils.showToastTransactionStatusMessage(this.getLifecycleActivity(), "Saved Successfully.");
            _listener.EventMemberSelectionSaveClicked();
        }
    }

    /**
     * Sends one save for one member type; listenerSaveReply counts its reply.
     */
    void updateSaveData(int eventMemberType, String participants, String deletedParticipants){

        SDMEventContainer.SDMEventAddMemberSave obj = new SDMEventContainer.SDMEventAddMemberSave(this.getLifecycleActivity());
        obj.eventID = _eventID;
        obj.eventDetailID = _eventDetailID;
        obj.eventMemberType =eventMemberType;
        obj.participants =participants;
        obj.deletedParticipants=deletedParticipants;
        obj.BranchID = _branchID;
        // Counted before the request goes out, so the reply handler never sees fewer pending saves
        // than requests in flight.
        pendingSaves++;
        JSONWebService.doSaveEventAddMembers(379, listenerSaveReply, obj);
    }

    /** The member saves not yet answered, and whether one of this save's replies failed. */
    int pendingSaves = 0;
    boolean saveFailed = false;

    /**
     * A failed reply is shown and keeps the screen open; after the last reply, if none failed, the
     * save is reported and the listener told.
     */
    JSONWebServiceInterface listenerSaveReply = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
            // A null or unsuccessful status is handed to onJSONError and returns, so each reply
            // lowers the count exactly once.
            if (status == null || !status.isSuccess()) {
                onJSONError(status, requestCode, null);
                return;
            }
            pendingSaves--;
            // The success path runs only on the last reply, only if no reply failed, and only
            // while the fragment is still attached. Example: with three requests, replies of ok,
            // failed, ok leave the count at 0 with saveFailed true, so no success toast is shown.
            if (pendingSaves == 0 && !saveFailed && isAdded() && _listener != null) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                _listener.EventMemberSelectionSaveClicked();
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
            pendingSaves--;
            // Only the first failure of a save shows a toast; later failures only lower the count.
            if (!saveFailed && isAdded())
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Save failed. Please try again.");
            saveFailed = true;
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores clicks that arrive after the fragment is detached.
            if(!isAdded()) return;
            // Example: capacity 5, with 3 residents, 2 staff and 1 external selected, totals 6; 5
            // < 6, so nothing is saved. A total equal to the capacity is allowed.
            if(_capacity<checkCapacity())
            {
                AppUtils.showToastTransactionStatusMessage(SelectEventAddParticipantSections.this.getLifecycleActivity(), "Too many participants");
            }
            else {
                saveData();
            }
        }
    };

    /**
     * Sums the sizes of the selected-member lists of the tabs that have an adapter; deleted lists
     * are fetched but not counted. A tab without a fragment or adapter adds 0.
     */
    public int checkCapacity()
    {
        int totalParticipant=0;
        if (_participantFragResident != null) {
            EventAddMemberSelectionAdapter adp = _participantFragResident.getEventMemberSelectionAdapter();
            if(adp!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstSign = adp.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstDeleteSign = adp.getUpdatedDataSourceDeletedMembers();
                totalParticipant = lstSign.size();
            }
        }
        if (_participantFragInternalStaff != null) {
            EventAddMemberSelectionAdapter adp = _participantFragInternalStaff.getEventMemberSelectionAdapter();
            if(adp!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstSign = adp.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstDeleteSign = adp.getUpdatedDataSourceDeletedMembers();
                totalParticipant = totalParticipant + lstSign.size();
            }
        }
        if (_participantFragExtenralStaff != null) {
            EventAddMemberSelectionAdapter adp = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
            if(adp!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstSign = adp.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> lstDeleteSign = adp.getUpdatedDataSourceDeletedMembers();
                totalParticipant = totalParticipant + lstSign.size();
            }
        }
        cap=totalParticipant;
        return totalParticipant;
    }
    View.OnClickListener listenerClose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!isAdded()) return;
            if (_listener != null){
                // Resets the action bar title before the listener takes over.
                getAppActionBar().setTitle("Events");
                _listener.EventMemberSelectionCancelClicked();
            }
        }
    };

    /**
     * EventMemberSelectionSaveClicked fires only after all save replies succeed, or at once when
     * no request was sent; EventMemberSelectionCancelClicked fires from the close button.
     */
    public interface iEventAddMemberSelection {
        void EventMemberSelectionCancelClicked();
        void EventMemberSelectionSaveClicked();
    }

    // <editor-fold defaultstate="collapsed" desc="Viewpager related">
    private static final String[] CONTENT = new String[]{"{RESIDENTPLACEHOLDER}s", "Staff", "External Resources"};

    private void setUpViewPager() {
        ParticipantTabAdapter mAdapter = new ParticipantTabAdapter(getChildFragmentManager());
        ViewPager mPager = (ViewPager) mFragMainView.findViewById(R.id.pager);

        // A limit of 4 is larger than the three pages, so every tab stays loaded and keeps its
        // adapter for checkCapacity and saveData.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(mAdapter);

        final TabPageIndicator indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(null);

    }

    /**
     * Maps positions 0, 1 and 2 to the resident, staff and external tabs.
     */
    class ParticipantTabAdapter extends FragmentStatePagerAdapter {
        public ParticipantTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab fragment is built once and then reused from its field; a position outside 0
            // to 2 yields null.
            if (position == 0) {
                if (_participantFragResident == null) {
                    _participantFragResident = new SelectEventAddParticipants(_eventDetailID, SelectEventAddParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeResident,_branchID,_date);
                }
                return _participantFragResident;
            }
            else if (position == 1) {
                if (_participantFragInternalStaff == null) {
                    _participantFragInternalStaff = new SelectEventAddParticipants(_eventDetailID, SelectEventAddParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff,_branchID,_date);
                }
                return _participantFragInternalStaff;
            }
            else if (position == 2) {
                if (_participantFragExtenralStaff == null) {
                    _participantFragExtenralStaff = new SelectEventAddParticipants(_eventDetailID, SelectEventAddParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeExternalStaff,_branchID,_date);
                }
                return _participantFragExtenralStaff;
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state rather than one from
            // getItem, so the fields are repointed to whatever fragment is actually shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0) _participantFragResident = (SelectEventAddParticipants) item;
            else if (position == 1) _participantFragInternalStaff = (SelectEventAddParticipants) item;
            else if (position == 2) _participantFragExtenralStaff = (SelectEventAddParticipants) item;
            return item;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT. The label is uppercased, passed through
            // ResourceStringHelper, and the result is uppercased again.
            return ResourceStringHelper.getResidentLabelUpdatedString(CONTENT[position % CONTENT.length].toUpperCase()).toUpperCase();
        }
    }
    // </editor-fold>

    public void refreshMenuClicked() {

    }
}
