/*
 * Runs a calendar event form that is filled from an event passed to the constructor or from the
 * service 381 reply, and saves it through service 44. onCreateView binds the views, adds a
 * recurrence panel and fills the fields from selectedEvent through bindScreen. It then starts a
 * chain of requests: the branch list from service 376 is bound into spinBranch, a branch selection
 * requests the owners for that branch from service 378, and the reply fills spinOwner. Every reply
 * comes back through onJSONResponse, which switches on the service id. The event IDs, the three
 * Calendar fields and the owner and branch lists are shared by binding, validation and saving, so
 * saving can only pass once the owner reply has arrived.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.RecurringContainer;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventMemberItem;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Besides being a fragment, it receives web service replies, date and time picker results,
 * CSpinner activation and the save and cancel callbacks of the participant sections.
 */
public class UpdateEventFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener,
        SelectEventParticipantSections.iEventMemberSelection, SelectEventAddParticipantSections.iEventAddMemberSelection {

    public static String ACTIION_SUCCESS_SAVE_EVENT = "ACTIION_SUCCESS_SAVE_EVENT";
    /**
     * Tags passed to the date and time pickers; the picker callback compares them
     * case-insensitively to decide which Calendar and field a result updates.
     */
    public static final String ACTIION_EVENT_EVENT_DATE = "ACTIION_EVENT_EVENT_DATE";
    public static final String ACTIION_EVENT_EVENT_FROM_DATE_TIME = "ACTIION_EVENT_EVENT_FROM_DATE_TIME";
    public static final String ACTIION_EVENT_EVENT_TO_DATE_TIME = "ACTIION_EVENT_EVENT_TO_DATE_TIME";
    public static final String ACTIION_WRONG_TO_DATE = "ACTIION_WRONG_TO_DATE";

    /**
     * An event whose name is non-null and non-empty counts as an existing event in bindScreen,
     * bindBranch, checkEventDone and handleMemberSelectionClick; the default empty item does not.
     */
    public CalendarEventItem selectedEvent = new CalendarEventItem();
    /**
     * Start time, end time and event day. The constructor assigns the same Calendar object to all
     * three, so changing one changes the others until a picker or bindScreen replaces a reference.
     */
    private Calendar selectedFromDateTime = Calendar.getInstance();
    private Calendar selectedToDateTime = Calendar.getInstance();
    private Calendar selectedDateTime = Calendar.getInstance();

    public static final String TAG = "UpdateEventFragment";

    LinearLayout lltRequestDate, lltRecursivePlaceHolder;
    EditText edtEventName, edtDescription, edtLocation, edtFrom, edtTo, currentSelectedEditText, edtCapacity;
    Spinner spinResident, spinEquitment, spinVehicle;
    CSpinner  spinOwner;
    ImageView imgRequestDate;
    CheckBox chkRepeats;
    TextView txtDateTime;
    Button btnClear, btnSave,btnupdate;
    SpinnerTextImageAdapter adapter;
    LinearLayout llParticipant, llVehicalNo;
    LayoutInflater mInflater;
    ScrollView svContent;
    int selectedID;
    RecurringContainer theContainerRecursive;

    /**
     * Raw owner records from the service 378 reply; bindEventOwnerList turns them into
     * _arrEventOwnerTextValue.
     */
    private ArrayList<SDMStaff.DataContractStaffDetail> _arrEventOwner = new ArrayList();
    /**
     * Owner entries shown in spinOwner, each with the decrypted staff name as text and the StaffID
     * as value; validateSave needs this list to be non-empty.
     */
    private ArrayList<SpinnerTextValueData> _arrEventOwnerTextValue = new ArrayList();
    Spinner selectedSpinner;

    ArrayList<SpinnerTextValueImageData> listAssignTo;
    ArrayList<User> listCaregiver;
    ArrayList<PatientProfile> listResident;
    /**
     * listenerResident appends one member to this list on each selection.
     */
    ArrayList<CalendarEventMemberItem> arlSelectedResident = new ArrayList<>();
    boolean isDialogShow=false;
    /**
     * Set in onAttach from the host activity.
     */
    OnSaveEventClickListener mSaveEventClickListener;
    LinearLayout lltMemberSelection;
    Button btnParticipants,btnAttendance;
    PatientProfile theResident;
    /**
     * Owner id taken from the loaded event; selectEventOwner selects the spinner entry whose value
     * matches it.
     */
    int _selectedEventOwnderId = 0;
    /**
     * Header and detail IDs of the event. A value of 0 means the event is not saved yet, and
     * toggleSelectMember keeps the participants button disabled while either ID is 0. They are set
     * by the constructor, by bindScreen and by a successful save reply.
     */
    int _eventID = 0;
    int _eventDetailID = 0;
    /**
     * Starts with the constructor argument. bindBranch, the branch spinner listener and bindScreen
     * replace it, and it is sent with the owner, save and load requests.
     */
    int BranchId = 0;
    /**
     * Capacity handed to the participant sections; it is refreshed from the capacity field after a
     * successful save.
     */
    int capacity = 0;
    /**
     * Count compared with the entered capacity in saveData; it comes from the loaded event or from
     * SelectEventParticipantSections.cap after a participant save.
     */
    int addedParticipants;

    /**
     * Fails early with a ClassCastException that names the activity if the host does not implement
     * OnSaveEventClickListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mSaveEventClickListener = (OnSaveEventClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSaveEventClickListener");
        }
    }

/**
 * Callback the host activity must implement to receive a saved event item.
 */
public interface OnSaveEventClickListener{
        void onEventSave(CalendarEventItem item);
}

    /**
     * Static, so the value is shared by every instance. handleMemberSelectionClick sets EventName,
     * while bindScreen and the save reply set eventName.
     */
    public static String EventName = "";
    public static String eventName = "";

    /**
     * All three Calendar fields receive the same selectedDate object. A later setDateInfo call
     * therefore writes into that same object until the references are replaced.
     */
    public UpdateEventFragment(Calendar selectedDate, int branchId, int eventID, int eventDetailID, CalendarEventItem item) {
        this.selectedDateTime = selectedDate;
        this.BranchId = branchId;
        this._eventID = eventID;
        this._eventDetailID = eventDetailID;
        this.selectedEvent = item;
        this.selectedFromDateTime = selectedDate;
        this.selectedToDateTime = selectedDate;

    }

    /**
     * The order matters. The recurrence panel and the field values are set up before the date and
     * time labels are shown, and the listeners for the repeat check box, participants and branch
     * loading are attached after that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_calendar_event, container, false);
        btnParticipants = rootView.findViewById(R.id.btnParticipants);
        btnAttendance = rootView.findViewById(R.id.btnAttendance);
        btnAttendance.setVisibility(View.GONE);
        chkRepeats = rootView.findViewById(R.id.chkRepeats);
        txtDateTime = rootView.findViewById(R.id.txtDateTime);
        imgRequestDate = rootView.findViewById(R.id.imgRequestDate);
        svContent = rootView.findViewById(R.id.svContent);
        lltMemberSelection = rootView.findViewById(R.id.lltMemberSelection);
        txtDateTime.setOnClickListener(onDateClickListener);
        imgRequestDate.setOnClickListener(onDateClickListener);

        edtCapacity = rootView.findViewById(R.id.edtCapacity);
        edtCapacity.setOnClickListener(listenerEdit);

        edtEventName = rootView.findViewById(R.id.edtEventName);

        edtEventName.setOnClickListener(listenerEdit);
        spinOwner = rootView.findViewById(R.id.spinOwner);
        spinOwner.listener = this;

        edtDescription = rootView.findViewById(R.id.edtDescription);
        edtDescription.setOnClickListener(listenerEdit);

        edtLocation = rootView.findViewById(R.id.edtLocation);
        edtLocation.setOnClickListener(listenerEdit);
        edtFrom = rootView.findViewById(R.id.edtFromDate);
        edtTo = rootView.findViewById(R.id.edtToDate);
        edtFrom.setOnClickListener(listenerFromTime);
        edtTo.setOnClickListener(listenerToTime);

        llParticipant = rootView.findViewById(R.id.llParticipant);
        lltRecursivePlaceHolder = rootView.findViewById(R.id.lltRecursivePlaceHolder);
        lltRequestDate = rootView.findViewById(R.id.lltRequestDate);
        imgRequestDate = rootView.findViewById(R.id.imgRequestDate);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnClear = rootView.findViewById(R.id.btnClear);
        btnSave.setOnClickListener(onSaveListener);
        spinBranch = rootView.findViewById(R.id.spinBranch);
        btnupdate = rootView.findViewById(R.id.btnupdate);
        btnSave.setVisibility(View.VISIBLE);
        btnupdate.setVisibility(View.GONE);
        spinBranch.listener = this;
        svContent.setVisibility(View.VISIBLE);
        // Repeat starts checked. bindScreen may uncheck it for an event without recurrence data,
        // and the check box listener is only attached later, which is why bindScreen calls
        // toggleRecursiveView itself.
        chkRepeats.setChecked(true);
        toggleRecursiveView(true);
        // Must run before bindScreen: it assigns theContainerRecursive, which bindScreen keeps
        // when its search of getFragmentManager() finds no RecurringContainer.
        loadRecursiveContainer();
        bindScreen();

        // Pops the child back stack, shows the form again and then triggers the activity's back
        // press. Any exception is ignored, so a failure leaves the screen unchanged.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getFragmentManager().getBackStackEntryCount();
                    UpdateEventFragment.this.getChildFragmentManager().popBackStack();
                    lltMemberSelection.setVisibility(View.GONE);
                    svContent.setVisibility(View.VISIBLE);
                    getLifecycleActivity().onBackPressed();
                } catch (Exception ex) {

                }
            }
        });

        // With a resident set, the form becomes read-only and clear and save are hidden.
        // handlePermission runs later and sets btnSave's visibility itself.
        if (theResident != null) {

            txtDateTime.setEnabled(false);
            edtEventName.setEnabled(false);
            edtFrom.setEnabled(false);
            edtTo.setEnabled(false);
            spinOwner.setClickable(false);
            edtDescription.setEnabled(false);
            edtLocation.setEnabled(false);
            edtCapacity.setEnabled(false);

            btnClear.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }

        // setDateInfo also copies the day's year, month and day onto both time Calendars before
        // the two time labels are written.
        setDateInfo(selectedDateTime, UpdateEventFragment.ACTIION_EVENT_EVENT_DATE);
        setTimeInfo(selectedFromDateTime, UpdateEventFragment.ACTIION_EVENT_EVENT_FROM_DATE_TIME);
        setTimeInfo(selectedToDateTime, UpdateEventFragment.ACTIION_EVENT_EVENT_TO_DATE_TIME);

        chkRepeats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleRecursiveView(isChecked);
            }
        });

        btnAttendance.setOnClickListener(listenerParticipant);
        btnParticipants.setOnClickListener(listenerAddParticipants);
        // Starts the request chain: branches (376), then bindBranch and the branch selection, then
        // owners (378), then bindEventOwnerList.
        loadUserBranch();
        toggleSelectMember();
        handlePermission();
        return rootView;
    }
    /**
     * The reply arrives in onJSONResponse under service id 376 and is cached there with an empty
     * key.
     */
    public void loadUserBranch(){
        SDMUserBranches.SDMBranchesGet param = new SDMUserBranches.SDMBranchesGet(getLifecycleActivity());
        JSONWebService.doGetUserBranchs(376, this, param, false);
    }

    /**
     * Save is shown first and then made INVISIBLE, which keeps its layout space, when the calendar
     * events add permission is missing.
     */
    void handlePermission() {
        btnSave.setVisibility(View.VISIBLE);

        if (PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS") == false) {
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Offers daily, weekly, monthly and yearly recurrence, and hides the hourly and exclude
     * options. The panel goes into the child fragment manager under the tag "RecurringContainer".
     */
    void loadRecursiveContainer() {
        RecurringContainer.RecurringContainerVisibility rcvs = new RecurringContainer.RecurringContainerVisibility();
        rcvs.isDailyVisible = true;
        rcvs.isWeeklyVisible = true;
        rcvs.isMonthlyVisible = true;
        rcvs.isYearlyVisible = true;
        rcvs.isHourlyVisible = false;
        rcvs.isExcludeOptionVisible = false;
        theContainerRecursive = new RecurringContainer(rcvs);
        AppUtils.addFragmentPanel(getChildFragmentManager(), R.id.content_recursiveplaceholder, theContainerRecursive, false, "RecurringContainer");
    }

    void toggleSelectMember() {
        // Either ID being 0 disables the button. For example, a new event with 0 and 0 stays
        // disabled, and after a save reply with HeaderID 12 and DetailID 30 it is enabled.
        if (_eventID == 0 || _eventDetailID == 0) {

            CommonUIFunctions.ToggleButtonEnableState(btnParticipants, false);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnParticipants, true);
        }
    }
    /**
     * True only for an event with a name whose server event date-time, converted to a Calendar, is
     * earlier than now in milliseconds; with no name it returns false.
     */
    public boolean checkEventDone(){
        if(selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()){
            Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEventDateTime());

            if(Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis()) return true;
            else return false;
        } else {
            return false;
        }
    }

    /**
     * Requires a non-empty event name. It stores the name in the static EventName and adds the
     * participant section to the activity's fragment manager on the back stack. The form stays
     * hidden until one of the selection callbacks shows it again.
     */
    void handleMemberSelectionClick() {
        if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
                EventName = selectedEvent.getEventName();
                SelectEventParticipantSections memberseleciton = new SelectEventParticipantSections(_eventID, _eventDetailID, this, BranchId, capacity);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, memberseleciton, true, "SelectEventParticipantSections");
                lltMemberSelection.setVisibility(View.VISIBLE);
                svContent.setVisibility(View.GONE);
                getAppActionBar().setTitle(selectedEvent.getEventName());
        } else {
            Toast.makeText(getLifecycleActivity(), "Event name should not be empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike handleMemberSelectionClick it does not check the event name. It passes the event's
     * date-time to the add section and reuses the same fragment tag.
     */
    void handleMemberAdd(){
        SelectEventAddParticipantSections memberseleciton;
        memberseleciton = new SelectEventAddParticipantSections(_eventID, _eventDetailID, this, BranchId, capacity, selectedEvent.getEventDateTime());
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, memberseleciton, true, "SelectEventParticipantSections");
        lltMemberSelection.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.GONE);
        getAppActionBar().setTitle(selectedEvent.getEventName());
    }

    /**
     * spinOwner and spinBranch both use this listener, so activating either one rebuilds the owner
     * adapter from the current owner list.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        bindEventOwnerList();
    }

    @Override
    public void EventMemberSelectionSaveClicked() {
        lltMemberSelection.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);
        // Reads the static count held by SelectEventParticipantSections so that saveData can
        // compare it with the entered capacity.
        addedParticipants = SelectEventParticipantSections.cap;
    }

    @Override
    public void EventMemberSelectionCancelClicked() {
        lltMemberSelection.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);
    }

    View.OnClickListener listenerAddParticipants = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleMemberAdd();
        }
    };

    View.OnClickListener listenerParticipant = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleMemberSelectionClick();
        }
    };

    /**
     * Does nothing until the owner spinner is activated. Otherwise it selects the entry whose
     * value string equals the stored owner id; for example, id 57 matches value "57".
     */
    void selectEventOwner() {
        if (spinOwner.isActivated == false) return;
        String selectedValue = CommonFunctions.convertToString(_selectedEventOwnderId);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinOwner, selectedValue);
    }

    /**
     * Requests the owners of the current BranchId. The progress indicator shown here is hidden in
     * onJSONResponse or onJSONError.
     */
    void loadEventOwnerData() {
        SDMStaff.SDMOwnerGet param = new SDMStaff.SDMOwnerGet(getLifecycleActivity());
        param.branchID = BranchId;
        this.showProgressIndicator();
        JSONWebService.doGetEventOwnerDetail(378, this, param, NetworkHelper.HasAppInOnlineMode);

    }

    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();

    /**
     * An empty or null branch list returns early and leaves the spinner unbound. The user's branch
     * is selected first and is then overridden by the event's branch when an existing event is
     * shown. BranchId is then read back from the selection.
     */
    void bindBranch() {
        if (arrBranchList == null || arrBranchList.size() == 0) return;
        arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
        for (SDMUserBranches.DataContractBranch iter : arrBranchList) {
            SpinnerTextValueData data = new SpinnerTextValueData();
            String BranchName = CommonFunctions.convertToString(iter.BranchName);
            String value = CommonFunctions.convertToString(iter.BranchId);
            data.text = BranchName;
            data.value = CommonFunctions.convertToString(value);
            arrBranchTextValue.add(data);
        }
        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
        spinBranch.setAdapter(adapter);
        ResponseLoginUser _currUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (_currUser != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, _currUser.getUserBranchID());
        }
        if(selectedEvent !=null && selectedEvent.getEventName()!= null && !selectedEvent.getEventName().isEmpty())
        {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, selectedEvent.getBranchID() );

        }
        BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips selections made while the branch spinner is not activated.
                if (spinBranch.isActivated == false) return;
                BranchId = CommonFunctions.getIntValue(arrBranchList.get(position).BranchId);
                loadEventOwnerData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Returns on a null list, while an empty list still yields an empty adapter. Each record
     * becomes a pair of decrypted staff name and StaffID, and the stored owner is then reselected.
     */
    void bindEventOwnerList() {
        if (_arrEventOwner == null) return;
        _arrEventOwnerTextValue = new ArrayList<SpinnerTextValueData>();
        CryptLib _crypt = CryptHelper.getCryptLibObj();
        for (SDMStaff.DataContractStaffDetail item : _arrEventOwner) {
            SpinnerTextValueData valueItem = new SpinnerTextValueData();
            String staffName = CommonFunctions.convertToString(item.StaffName);
            String staffIDNumber = CommonFunctions.convertToString(item.StaffIDNumber);
            // Staff names arrive encrypted and are decrypted with the shared CryptLib instance
            // before they are shown.
            staffName = _crypt.decrypt(staffName);
            staffIDNumber = _crypt.decrypt(staffIDNumber);
            valueItem.text = staffName;
            valueItem.value = CommonFunctions.convertToString(item.StaffID);
            _arrEventOwnerTextValue.add(valueItem);
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), _arrEventOwnerTextValue, spinOwner.isActivated);
        spinOwner.setAdapter(adapter);
        selectEventOwner();
    }



    View.OnClickListener onSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveData();
        }
    };
    /**
     * Checks run in form order and stop at the first failure, so only one validation toast is
     * shown. The organizer check passes only once the owner spinner is activated and the owner
     * list is not empty.
     */
    boolean validateSave() {

        if (CommonFunctions.isEditorNullOrEmpty(edtEventName)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.event_name);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        } else if (spinOwner.isActivated == false || _arrEventOwnerTextValue == null || _arrEventOwnerTextValue.isEmpty()) {

            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.calendar_organizer);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }
        else if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.event_location);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        return true;

    }
    /**
     * Validates, checks capacity against the participant count, converts the three Calendars to
     * server strings, adds the recurrence JSON and sends the save request with service id 44.
     */
    void saveData() {
        if (validateSave() == false) return;

        String EventName = CommonFunctions.getEditTextValue(edtEventName);
        String EventDescription = CommonFunctions.getEditTextValue(edtDescription);
        String EventLocation = CommonFunctions.getEditTextValue(edtLocation);
        int EventCapacity = CommonFunctions.getEditTextIntValue(edtCapacity);

        // The save is blocked only when the participant count exceeds the capacity. For example,
        // 12 participants with capacity 10 shows a toast and sends nothing, while 10 with 10
        // passes.
        if(selectedEvent!= null && addedParticipants > EventCapacity){
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Too many participants");
        }else{
            // Reads the StaffID value of the selected owner entry.
            String EventOwnerID = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);

            String StartTime = CommonUtils.converClienttoServer(selectedFromDateTime);
            String EndTime = CommonUtils.converClienttoServer(selectedToDateTime);
            String eventD = CommonUtils.converClienttoServer(selectedDateTime);
            int isRecursive = 0;
            String RecurrenceData = "";
            Gson gson = new Gson();
            // Recurrence is sent only when Repeat is checked and the panel exists. If the panel
            // returns no server-format data, isRecursive is still 1 but the JSON stays empty.
            if (chkRepeats.isChecked() && theContainerRecursive != null) {
                isRecursive = 1;
                RecurrenceDataContainer.RecurrenceDataServerFormat rdsf = theContainerRecursive.getDataInServerFormat();
                if (rdsf != null) {
                    RecurrenceData = gson.toJson(rdsf);
                }
            }
            SDMEventContainer.SDMEventSave param = new SDMEventContainer.SDMEventSave(getLifecycleActivity());
            // Both IDs are 0 for a new event and hold the loaded or saved IDs otherwise.
            param.eventID = _eventID;
            param.eventDetailID = _eventDetailID;
            param.eventName = EventName;
            param.eventOwnerID = CommonFunctions.getIntValue(EventOwnerID);
            param.eventDescription = EventDescription;
            param.eventLocation = EventLocation;
            param.eventDateTime = eventD;
            param.startTime = StartTime;
            param.endTime = EndTime;
            param.isRecursive = isRecursive;
            param.recursiveData = RecurrenceData;
            param.BranchID = BranchId;
            param.EventCapacity = EventCapacity;
            this.showProgressIndicator();
            // The reply is handled under service id 44 in onJSONResponse.
            JSONWebService.doSaveEvent(44, this, param);
        }


    }



    /**
     * Opens the expanded editor with a request code per field: 1 for name, 2 for location, 4 for
     * description and 5 for capacity. onActivityResult writes the result back into the field
     * stored in currentSelectedEditText.
     */
    View.OnClickListener listenerEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edtEventName:
                    onExpandEditText(v, 1);
                    break;

                case R.id.edtLocation:
                    onExpandEditText(v, 2);
                    break;

                case R.id.edtDescription:
                    onExpandEditText(v, 4);
                    break;
                case R.id.edtCapacity:
                    onExpandEditText(v, 5);
                    break;
            }
        }
    };

    View.OnClickListener onDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the date picker with selectedDateTime as its start value; the chosen date
            // returns to onDateTimePicker1SetAction with the event date tag.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), UpdateEventFragment.TAG, UpdateEventFragment.ACTIION_EVENT_EVENT_DATE, "Event Date", selectedDateTime);
        }
    };

    View.OnClickListener listenerFromTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The from and to pickers start from their own Calendars, and the result returns with
            // the matching time tag.
            AppUtils.showTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), UpdateEventFragment.TAG, UpdateEventFragment.ACTIION_EVENT_EVENT_FROM_DATE_TIME, "Select Time", selectedFromDateTime);
        }
    };

    View.OnClickListener listenerToTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), UpdateEventFragment.TAG, UpdateEventFragment.ACTIION_EVENT_EVENT_TO_DATE_TIME, "Select Time", selectedToDateTime);
        }
    };


    /**
     * Builds a member from the resident at the selected position and appends it, so repeated
     * selections add repeated entries.
     */
    AdapterView.OnItemSelectedListener listenerResident = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            CalendarEventMemberItem calendarEventMember = new CalendarEventMemberItem();
            calendarEventMember.setPatientName(listResident.get(position).getPatientName());
            calendarEventMember.setResidentRefNo(listResident.get(position).getPatientReferenceNo());
            arlSelectedResident.add(calendarEventMember);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };
    /**
     * Other tags are ignored. The year, month and day are copied onto both time Calendars while
     * their hour and minute stay, so a from-time of 09:30 moves to the chosen day and still reads
     * 09:30.
     */
    public void setDateInfo(Calendar dateTime, String tag) {
        if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_DATE)) {
            selectedDateTime = dateTime;
            txtDateTime.setText(CommonUtils.getFormattedDate(dateTime, 9));
            this.selectedFromDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));
            this.selectedToDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));

        }
    }

    /**
     * Replaces the Calendar reference rather than copying values, and shows the time in the user's
     * configured time format.
     */
    public void setTimeInfo(Calendar dateTime, String tag) {
        if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
            selectedFromDateTime = dateTime;
            final String formatTxt = CommonFunctions.getUserTimeFormat();
            edtFrom.setText(CommonUtils.getFormattedDate(dateTime, formatTxt));
        } else if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_TO_DATE_TIME)) {

            selectedToDateTime = dateTime;
            final String formatTxt = CommonFunctions.getUserTimeFormat();
            edtTo.setText(CommonUtils.getFormattedDate(dateTime, formatTxt));

        }
    }

    /**
     * Remembers the tapped field so the result can be written back to it. It passes the current
     * text, cursor position and input type, and starts the editor through the fragment so the
     * result reaches onActivityResult. The zero transition turns off the animation.
     */
    public void onExpandEditText(View v, int requestCode) {
        currentSelectedEditText = (EditText) v;
        Intent editTextIntent = new Intent(getLifecycleActivity(), EditTextActivity.class);
        editTextIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        editTextIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        editTextIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

        getLifecycleActivity().startActivityFromFragment(this, editTextIntent, requestCode);

        getLifecycleActivity().overridePendingTransition(0, 0);

    }

    CSpinner spinBranch;



    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns all six fields to the unfocused outline before one of them is marked.
     */
    public void resetEditFields() {
        edtEventName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtDescription.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtFrom.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtTo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtCapacity.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
    }

    /**
     * currentSelectedEditText must already be set by onExpandEditText; that field gets the text, a
     * visible cursor and the focused outline.
     */
    public void setTextToEditText(String text) {
        resetEditFields();
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));

    }

    /**
     * Ignores a result without data whatever the resultCode is, and otherwise expects a RESULT
     * string extra. Every handled code writes into currentSelectedEditText instead of a field
     * chosen by the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String selectedDate;
        selectedDate = data.getStringExtra("RESULT").trim();
        if (requestCode == 1) {
            setTextToEditText(selectedDate);

        } else if (requestCode == 4) {
            setTextToEditText(selectedDate);

        } else if (requestCode == 2) {
            setTextToEditText(selectedDate);

        } else if (requestCode == 3) {
            setTextToEditText(selectedDate);

        } else if (requestCode == 5) {
            setTextToEditText(selectedDate);
        }
    }

    /**
     * Ignores replies that arrive after the fragment is detached, hides the progress indicator and
     * handles only successful responses, each according to its service id.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonText, int serviceId) {
        if (!isAdded())
            return;
        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {
            Gson gson = new Gson();
           if (serviceId == 378) {
                SDMStaff.SDMStaffGet.ParserGetTemplate result = gson.fromJson(jsonText, SDMStaff.SDMStaffGet.ParserGetTemplate.class);
                if(result != null && result.Result != null){
                    this._arrEventOwner = result.Result;
                    bindEventOwnerList();
                }
                // The owner reply is cached under the branch id as its key.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonText, serviceId, String.valueOf(BranchId), true);
            } else if (serviceId == 44) {
                ResponseModel.SaveRecordReturnsHeaderDetailData saveRecordReturnsHeaderDetailData = gson.fromJson(jsonText, ResponseModel.SaveRecordReturnsHeaderDetailData.class);
                // IDs are taken only when both are above 0; otherwise nothing happens and no toast
                // is shown.
                if (saveRecordReturnsHeaderDetailData.Result != null && saveRecordReturnsHeaderDetailData.Result.HeaderID > 0 && saveRecordReturnsHeaderDetailData.Result.DetailID > 0) {
                    _eventID = (int) saveRecordReturnsHeaderDetailData.Result.HeaderID;
                    _eventDetailID = (int) saveRecordReturnsHeaderDetailData.Result.DetailID;
                    capacity = CommonFunctions.getIntValue(edtCapacity.getText().toString());
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

                    try {
                        // Mirrors the saved form values into selectedEvent, so later reads see
                        // what was saved. Any exception here is ignored.
                        if(selectedEvent != null){
                            selectedEvent.setEventName(CommonFunctions.getEditTextValue(edtEventName));
                            selectedEvent.setEventDescription(CommonFunctions.getEditTextValue(edtDescription));
                            selectedEvent.setEventLocation(CommonFunctions.getEditTextValue(edtLocation));
                            String EventOwnerID = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);
                            selectedEvent.setUserID(CommonFunctions.getIntValue(EventOwnerID));
                            selectedEvent.setStartTime(CommonUtils.converClienttoServer(selectedFromDateTime));
                            selectedEvent.setEndTime(CommonUtils.converClienttoServer(selectedToDateTime));
                            selectedEvent.setEventDateTime(CommonUtils.converClienttoServer(selectedDateTime));
                            selectedEvent.setEventCapacity(CommonFunctions.getEditTextIntValue(edtCapacity));
                            eventName = selectedEvent.getEventName();
                        }

                    }
                    catch (Exception ex) {

                    }

                    // Now that both IDs are set, the participants button is enabled.
                    toggleSelectMember();

                }
            }
           else if (serviceId == 376) {
                SDMUserBranches.SDMBranchesGet.ParserGetTemplate result = gson.fromJson(jsonText, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                if(result != null && result.Result != null){
                    this.arrBranchList = result.Result;
                    // Binding the branches leads on to the owner request through the spinner
                    // listener.
                    bindBranch();
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonText, serviceId, "", true);
                }

            }
            else if (serviceId == 381) {
                SDMEventContainer.SDMUpdateEvetnGet.ParserGetTemplate result = gson.fromJson(jsonText, SDMEventContainer.SDMUpdateEvetnGet.ParserGetTemplate.class);
                if(result != null && result.Result != null){
                    // The loaded event replaces selectedEvent, and its fields are shown by
                    // bindScreen.
                    selectedEvent =result.Result;
                    bindEventOwnerList();
                }
                // Runs even when the result is empty, which rebinds whatever selectedEvent already
                // holds.
                bindScreen();

                WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonText, serviceId, String.valueOf(BranchId), true);
            }
        }

    }


    @Override
    public void onJSONParse(int serviceID, Response parsedResponse) {

    }

    /**
     * Logs the exception before the isAdded check, then shows a generic failure toast.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int serviceID, MobiException ex) {
        Log.d("Exception", ex.toString());
        if (!isAdded())
            return;
        hideProgressIndicator();
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Unable to complete the request.");

    }


    /**
     * Handles the from and to times inline, like setTimeInfo, and hands date results to
     * setDateInfo.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String tag) {


        if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
            selectedFromDateTime = dateTime;

            final String formatTxt = CommonFunctions.getUserTimeFormat();
            edtFrom.setText(CommonUtils.getFormattedDate(dateTime, formatTxt));
        } else if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
            selectedToDateTime = dateTime;
            final String formatTxt = CommonFunctions.getUserTimeFormat();
            edtTo.setText(CommonUtils.getFormattedDate(dateTime, formatTxt));


        } else if (tag.equalsIgnoreCase(UpdateEventFragment.ACTIION_EVENT_EVENT_DATE)) {

            setDateInfo(dateTime, tag);

        }


    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }
    /**
     * Requests the event for the current branch and IDs with service id 381; the reply replaces
     * selectedEvent and calls bindScreen.
     */
    public void loadData(boolean forceLoad) {
        this.showProgressIndicator();
        if(theResident !=null) {
            theResident.getPatientReferenceNo();
        }
        SDMEventContainer.SDMUpdateEvetnGet param = new SDMEventContainer.SDMUpdateEvetnGet(getLifecycleActivity());
        param.BranchID  = BranchId;
        param.eventDetailID = _eventDetailID;
        param.eventID= _eventID;

        JSONWebService.doUpdateEvent(381, this, param);

    }
    public void bindScreen() {

        // Only an event with a name is bound; otherwise the defaults set in onCreateView stay.
        if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
            btnSave.setVisibility(View.VISIBLE);
            btnupdate.setVisibility(View.GONE);
            _eventID = CommonFunctions.getIntValue(selectedEvent.getEventID());
            _eventDetailID = CommonFunctions.getIntValue(selectedEvent.EventDetailID);
            _selectedEventOwnderId = CommonFunctions.getIntValue(selectedEvent.getUserID());

            edtEventName.setText(selectedEvent.getEventName() != null ? selectedEvent.getEventName() : "");
            edtDescription.setText(selectedEvent.getEventDescription());
            edtLocation.setText(selectedEvent.getEventLocation());
            // The three Calendars are parsed from the event's server strings, which replaces the
            // shared constructor object with separate instances.
            selectedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEventDateTime());
            selectedFromDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getStartTime());
            selectedToDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEndTime());
            _selectedEventOwnderId = CommonFunctions.getIntValue(selectedEvent.getUserID());
            // Activates the owner spinner so that selectEventOwner and bindEventOwnerList will
            // preselect the stored owner once the owner list arrives.
            spinOwner.isActivated = true;
            BranchId = CommonFunctions.getIntValue(selectedEvent.getBranchID());
            edtCapacity.setText(CommonFunctions.convertToString(Integer.valueOf(selectedEvent.getEventCapacity())));
            capacity = selectedEvent.getEventCapacity();
            eventName = edtEventName.getText().toString();
            addedParticipants = selectedEvent.getAddedParticipants();
            // The owner adapter may not exist yet, and bindEventOwnerList selects the owner again
            // after the 378 reply.
            selectEventOwner();

            if (selectedEvent.ReccurData != null ) {
                chkRepeats.setChecked(true);
                toggleRecursiveView(true);
                // Takes the first RecurringContainer found in getFragmentManager(); when none is
                // found, the panel from loadRecursiveContainer stays in use.
                for (Fragment iter : getFragmentManager().getFragments()) {
                    if (iter instanceof RecurringContainer) {
                        theContainerRecursive = (RecurringContainer) iter;
                        break;
                    }
                }
                if (theContainerRecursive != null) {
                    RecurrenceHelper crc = new RecurrenceHelper();
                    // Converts the server recurrence data to the client format and rebinds the
                    // panel with it.
                    RecurrenceDataContainer.RecurrenceData rd = crc.convertServerToClientFormat(selectedEvent.ReccurData);
                    theContainerRecursive.rebindData(rd);

                }
            } else {
                chkRepeats.setChecked(false);
                toggleRecursiveView(false);
            }


        }

    }

    /**
     * Only the recurrence placeholder is toggled; the request date row is visible in both cases.
     */
    void toggleRecursiveView(boolean isRecursiveVisible) {
        if (isRecursiveVisible) {
            lltRecursivePlaceHolder.setVisibility(View.VISIBLE);
            lltRequestDate.setVisibility(View.VISIBLE);

        } else {
            lltRecursivePlaceHolder.setVisibility(View.GONE);
            lltRequestDate.setVisibility(View.VISIBLE);

        }
    }
}
