/*
 * Shows, creates and edits one calendar event. onCreateView fills the form from the passed event,
 * or leaves it blank for a new one, and then requests the user's branches. The branch reply binds
 * the branch spinner, and each branch the user picks reloads that branch's staff as possible event
 * owners. Saving validates the form and sends the fields, times and optional recurrence JSON. The
 * save reply stores the returned header and detail IDs, which unlock the participant, attendance
 * and update buttons. Web replies arrive through onJSONResponse keyed by request code, picker
 * results through onDateTimePicker1SetAction, and long-text edits through an EditTextActivity
 * round trip ending in onActivityResult.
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
import com.garvotia.hopes.cura.model.json.response.model.CuraUser;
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
 * Fragment that holds the event form. It is also the web-service callback, the date/time picker
 * listener, the CSpinner listener, and the receiver of save and cancel from the participant panels
 * it opens in its member-selection area.
 */
public class CalendarEventFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        CSpinner.CSpinnerListener,
        SelectEventParticipantSections.iEventMemberSelection,
        SelectEventAddParticipantSections.iEventAddMemberSelection{

    /**
     * The event on screen, non-null from construction because a null argument is replaced by a
     * blank instance. A non-empty event name is the test used throughout to tell an existing event
     * from a new one.
     */
    public CalendarEventItem selectedEvent = new CalendarEventItem();
    /**
     * When non-null the form is read-only: branch, owner, repeat and text fields are disabled, and
     * the save, clear, update and images buttons are hidden.
     */
    PatientProfile theResident;

    public static String ACTIION_SUCCESS_SAVE_EVENT = "ACTIION_SUCCESS_SAVE_EVENT";

    /**
     * Tags handed to the picker dialogs and matched case-insensitively in the picker callbacks, so
     * each chosen Calendar reaches the event date, the start time or the end time.
     */
    public static final String ACTIION_EVENT_EVENT_DATE = "ACTIION_EVENT_EVENT_DATE";
    public static final String ACTIION_EVENT_EVENT_FROM_DATE_TIME = "ACTIION_EVENT_EVENT_FROM_DATE_TIME";
    public static final String ACTIION_EVENT_EVENT_TO_DATE_TIME = "ACTIION_EVENT_EVENT_TO_DATE_TIME";
    public static final String ACTIION_WRONG_TO_DATE = "ACTIION_WRONG_TO_DATE";

    /**
     * Start and end times of day. setDateInfo copies the chosen day's year, month and day into
     * both, so only their hour and minute come from the time pickers.
     */
    private Calendar selectedFromDateTime;
    private Calendar selectedToDateTime;
    private Calendar selectedDateTime;

    /**
     * Raw owner records from the request 378 reply. bindEventOwnerList turns them into text/value
     * pairs in _arrEventOwnerTextValue, and validateSave and saveData read those pairs.
     */
    private ArrayList<SDMStaff.DataContractStaffDetail> _arrEventOwner =  new ArrayList<>();
    private ArrayList<SpinnerTextValueData> _arrEventOwnerTextValue = new ArrayList<>();

    public static final String TAG = "CalendarEventFragment";
    LayoutInflater mInflater;
    EditText edtEventName, edtDescription, edtLocation, edtCapacity;
    EditText edtFrom, edtTo;
    CheckBox chkRepeats;
    CSpinner spinOwner;



    Button btnDailReport;


    Button btnupdate;

    LinearLayout llParticipant,lltRecursivePlaceHolder;

    Spinner  spinEquitment, selectedSpinner, spinVehicle;
    ImageView imgRequestDate;
    LinearLayout llVehicalNo, lltMemberSelection;
    Button btnParticipants, btnAttendance, btnSave, btnClear;

    SpinnerTextImageAdapter adapter;
    ArrayList<SpinnerTextValueImageData> listAssignTo;

    TextView txtDateTime;
    ScrollView svContent;
    Spinner spinResident;
    ArrayList<User> listCaregiver;
    ArrayList<PatientProfile> listResident;

    /**
     * The field last sent to EditTextActivity. onActivityResult writes the returned text into it,
     * so it must be set before any result arrives.
     */
    EditText currentSelectedEditText;

    /**
     * Recurrence editor added by loadRecursiveContainer. For an event with recurrence data,
     * onCreateView may swap it for the first RecurringContainer found in the fragment manager
     * before rebinding.
     */
    RecurringContainer theContainerRecursive;

    LinearLayout lltRequestDate;// contains request date
    private CSpinner spinBranch;

    int selectedID;

    /**
     * Resident-side constructor. All three Calendar fields start as the same targetCalendar
     * object, so changing fields on one shows through the others until a picker callback replaces
     * a reference.
     */
    public CalendarEventFragment(PatientProfile resident,Calendar targetCalendar, CalendarEventItem theEvent) {
        theResident =resident;
        selectedDateTime = targetCalendar;
        selectedFromDateTime = targetCalendar;
        selectedToDateTime = targetCalendar;

        if (theEvent != null) {
            selectedEvent = theEvent;
        } else {
            selectedEvent = new CalendarEventItem();
        }
    }

    /**
     * New-event constructor. The event day is targetCalendar, start and end begin at the current
     * moment as separate objects, and selectedEvent stays the blank instance from its initializer.
     */
    public CalendarEventFragment(Calendar targetCalendar) {
        selectedDateTime = targetCalendar;
        selectedFromDateTime = Calendar.getInstance();
        selectedToDateTime = Calendar.getInstance();
    }

    /**
     * Staff-side constructor with no resident, so the form stays editable. As in the resident
     * constructor, the three Calendar fields share targetCalendar and a null event becomes a blank
     * one.
     */
    public CalendarEventFragment(Calendar targetCalendar, CalendarEventItem theEvent) {
        selectedDateTime = targetCalendar;
        selectedFromDateTime = targetCalendar;
        selectedToDateTime = targetCalendar;
        if (theEvent != null) {
            selectedEvent = theEvent;
        } else {
            selectedEvent = new CalendarEventItem();
        }
    }

    OnSaveEventClickListener mSaveEventClickListener;

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement OnSaveEventClickListener. If it does not, attaching
        // fails with a ClassCastException that names the activity.
        super.onAttach(activity);
        try {
            mSaveEventClickListener = (OnSaveEventClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSaveEventClickListener");
        }
    }

    public void addResidentPaticipant(ArrayList<CalendarEventMemberItem> residentList, ArrayList<PatientProfile> listVehicle) {
        // The member list is replaced with residentList whenever either list has items. An empty
        // residentList therefore still replaces it when listVehicle is non-empty, and nothing
        // changes when both are null or empty.
        if ((residentList != null && residentList.size() > 0) || (listVehicle != null && listVehicle.size() > 0)) {
            selectedEvent.setArlMember(residentList);
        }
    }

    public void addStaffPaticipant(ArrayList<CuraUser> itemList, ArrayList<CuraUser> staffList) {
        if (itemList != null && itemList.size() > 0) {
        }
        if (staffList != null && staffList.size() > 0) {
        }
    }

    /*
     * view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View v = inflater.inflate(R.layout.fragment_calendar_event, container, false);

        btnParticipants = (Button) v.findViewById(R.id.btnParticipants);
        btnAttendance = (Button) v.findViewById(R.id.btnAttendance);
        btnDailReport = (Button) v.findViewById(R.id.btnDailReport);
        chkRepeats = (CheckBox) v.findViewById(R.id.chkRepeats);

        txtDateTime = (TextView) v.findViewById(R.id.txtDateTime);
        imgRequestDate = (ImageView) v.findViewById(R.id.imgRequestDate);
        svContent = (ScrollView) v.findViewById(R.id.svContent);
        lltMemberSelection = (LinearLayout) v.findViewById(R.id.lltMemberSelection);
        // The date label and its icon open the same date picker.
        txtDateTime.setOnClickListener(onDateClickListener);
        imgRequestDate.setOnClickListener(onDateClickListener);

        edtCapacity = (EditText) v.findViewById(R.id.edtCapacity);
        // Tapping a text field opens the full-screen editor. listenerEdit picks the request code
        // from the view ID.
        edtCapacity.setOnClickListener(listenerEdit);

        edtEventName = (EditText) v.findViewById(R.id.edtEventName);
        edtEventName.setOnClickListener(listenerEdit);
        spinOwner=(CSpinner) v.findViewById(R.id.spinOwner);
        // Registering this fragment lets the CSpinner call onCSpinnerActivated, which rebinds the
        // owner list.
        spinOwner.listener=this;
        spinBranch = (CSpinner) v.findViewById(R.id.spinBranch);
        spinBranch.listener = this;

        // Branch, owner and repeat controls are editable only in staff use, when no resident is
        // set.
        spinBranch.setEnabled(theResident==null);
        spinOwner.setEnabled(theResident==null);
        chkRepeats.setEnabled(theResident==null);
        edtDescription = (EditText) v.findViewById(R.id.edtDescription);
        edtDescription.setOnClickListener(listenerEdit);

        edtLocation = (EditText) v.findViewById(R.id.edtLocation);
        edtLocation.setOnClickListener(listenerEdit);

        edtFrom = (EditText) v.findViewById(R.id.edtFromDate);
        edtTo = (EditText) v.findViewById(R.id.edtToDate);

        edtFrom.setOnClickListener(listenerFromTime);
        edtTo.setOnClickListener(listenerToTime);

        llParticipant = (LinearLayout) v.findViewById(R.id.llParticipant);
        lltRecursivePlaceHolder = (LinearLayout) v.findViewById(R.id.lltRecursivePlaceHolder);

        lltRequestDate = (LinearLayout) v.findViewById(R.id.lltRequestDate);
        imgRequestDate = (ImageView) v.findViewById(R.id.imgRequestDate);

        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnClear = (Button) v.findViewById(R.id.btnClear);
        btnSave.setOnClickListener(onSaveListener);

        btnupdate = (Button) v.findViewById(R.id.btnupdate);
        btnupdate.setOnClickListener(updateListener);
        // Update and images are staff-only. The same rule is applied again when an existing event
        // loads and after a successful save.
        btnupdate.setVisibility(theResident!=null?View.GONE:View.VISIBLE);

        btnShowImages = (Button) v.findViewById(R.id.btnShowImages);
        btnShowImages.setOnClickListener(showImagesListener);
        btnShowImages.setVisibility(theResident!=null ?View.GONE:View.VISIBLE);

        // The recurrence panel starts hidden. It is shown below when the event carries recurrence
        // data, or later when the repeat box is checked.
        toggleRecursiveView(false);
        // The container must be added before any server recurrence data can be rebound into it.
        loadRecursiveContainer();
        // A non-empty name marks an existing event. The form is filled from it, the IDs that
        // unlock member actions are copied, and save is hidden while update stays available to
        // staff.
        if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
            btnSave.setVisibility(View.INVISIBLE);
            _eventID=CommonFunctions.getIntValue(selectedEvent.getEventID());
            _eventDetailID=CommonFunctions.getIntValue(selectedEvent.EventDetailID);
            getAppActionBar().setTitle( selectedEvent.getEventName());
            _selectedEventOwnderId=CommonFunctions.getIntValue(selectedEvent.getUserID());
            edtEventName.setText(selectedEvent.getEventName() != null ? selectedEvent.getEventName() : "");
            edtDescription.setText(selectedEvent.getEventDescription());
            edtLocation.setText(selectedEvent.getEventLocation());
            // Server strings replace the constructor's Calendars, so the date label and time
            // fields show the event's own values rather than targetCalendar.
            selectedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEventDateTime());
            selectedFromDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getStartTime());
            selectedToDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEndTime());
            _selectedEventOwnderId = CommonFunctions.getIntValue(selectedEvent.getUserID());
            // Marking the owner spinner active lets selectEventOwner pick the stored owner, both
            // here and again when the owner list arrives later.
            spinOwner.isActivated=true;
            BranchId = CommonFunctions.getIntValue(selectedEvent.getBranchID());
            edtCapacity.setText(CommonFunctions.convertToString(Integer.valueOf(selectedEvent.getEventCapacity())));
            // Capacity and the added-participant count go to the participant panels, and saveData
            // compares them against the entered capacity.
            capacity=selectedEvent.getEventCapacity();
            eventName=edtEventName.getText().toString();
            addedParticipants=selectedEvent.getAddedParticipants();


            btnupdate.setVisibility(theResident!=null?View.GONE:View.VISIBLE);
            btnShowImages.setVisibility(theResident!=null ?View.GONE:View.VISIBLE);
            selectEventOwner();
            // Attendance and daily report are shown only once the event's stored date-time is in
            // the past.
            if(checkEventDone()){
                btnAttendance.setVisibility(View.VISIBLE);
                btnDailReport.setVisibility(View.VISIBLE);
            }
            // The fragment manager is searched for a RecurringContainer, and the first one listed
            // is rebound with the server recurrence data converted to the UI format. If none is
            // found the repeat box is checked but no pattern is shown.
            if (selectedEvent.ReccurData != null) {
                chkRepeats.setChecked(true);
                toggleRecursiveView(true);
                for (Fragment temp : getFragmentManager().getFragments()) {
                    if (temp instanceof RecurringContainer) {
                        theContainerRecursive = (RecurringContainer) temp;
                        break;
                    }
                }
                if (theContainerRecursive != null) {
                    RecurrenceHelper helper = new RecurrenceHelper();
                    RecurrenceDataContainer.RecurrenceData theUIData = helper.convertServerToClientFormat(selectedEvent.ReccurData);
                    theContainerRecursive.rebindData(theUIData);
                }
            }
        }

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Clear leaves the form through a back press. Any exception from the activity
                    // is caught and ignored.
                    getLifecycleActivity().onBackPressed();
                }catch (Exception ex){}
            }
        });
        // Resident mode disables every editable field and the owner spinner's clicks, and hides
        // clear and save.
        if(theResident!=null){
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
        // setDateInfo runs first so the start and end times take the event day before the time
        // fields display them.
        setDateInfo(selectedDateTime, ACTIION_EVENT_EVENT_DATE);
        setTimeInfo(selectedFromDateTime, ACTIION_EVENT_EVENT_FROM_DATE_TIME);
        setTimeInfo(selectedToDateTime, ACTIION_EVENT_EVENT_TO_DATE_TIME);
        // The recurrence panel follows the checkbox state from now on.
        chkRepeats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                toggleRecursiveView(b);
            }
        });
        btnAttendance.setOnClickListener(listenerParticipant);
        btnParticipants.setOnClickListener(listenerAddParticipants);
        btnDailReport.setOnClickListener(listenerAddDailyReport);
        // This runs after the checkEventDone branch above, so the daily report button ends hidden
        // even for past events.
        btnDailReport.setVisibility(View.GONE);
        // Participants is shown only for staff. Attendance is shown for staff whether or not the
        // event has passed, which overrides the visibility set earlier.
        btnParticipants.setVisibility(theResident!=null?View.INVISIBLE:View.VISIBLE);
        btnAttendance.setVisibility(theResident==null?View.VISIBLE:View.INVISIBLE);
        if(theResident!=null){

            CommonUIFunctions.ToggleButtonEnableState(btnParticipants,false);
            CommonUIFunctions.ToggleButtonEnableState(btnAttendance,false);
            CommonUIFunctions.ToggleButtonEnableState(btnDailReport,false);

        }

        // Once a daily report exists, participants, update and save are disabled.
        // toggleSelectMember repeats this check after it evaluates the IDs.
        if(CommonFunctions.isTrue(selectedEvent.DailyReport)){
            CommonUIFunctions.ToggleButtonEnableState(btnParticipants,false);
            CommonUIFunctions.ToggleButtonEnableState(btnupdate,false);
            CommonUIFunctions.ToggleButtonEnableState(btnSave,false);
        }
        // Branches load asynchronously. toggleSelectMember then sets button states from the IDs,
        // and handlePermission runs last, so its save and update visibility overrides the earlier
        // settings.
        loadUserBranch();
        toggleSelectMember();
        handlePermission();
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the action bar title that the event name replaced while this form was shown.
        getAppActionBar().setTitle("Events");
    }

    public void loadUserBranch() {
        SDMUserBranches.SDMBranchesGet temp = new SDMUserBranches.SDMBranchesGet(getLifecycleActivity());
        // Requests the user's branches under request code 376. The reply is handled in
        // onJSONResponse, which binds the branch spinner and caches the JSON.
        JSONWebService.doGetUserBranchs(376, this, temp, false);
    }

    void handlePermission(){
        // Save starts visible. It is hidden when the user lacks add permission on calendar events,
        // or when the event already exists. Without that permission, participants and attendance
        // are also disabled and update is hidden. Example: an existing event viewed with
        // permission keeps update as set earlier, but save is hidden.
        btnSave.setVisibility(View.VISIBLE);
        if (PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS")==false) {
            btnParticipants.setEnabled(false);
            btnAttendance.setEnabled(false);
            btnSave.setVisibility(View.INVISIBLE);
            btnupdate.setVisibility(View.INVISIBLE);
        }
        if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
            btnSave.setVisibility(View.INVISIBLE);
        }
    }
    void loadRecursiveContainer() {
        // The recurrence editor offers daily, weekly, monthly and yearly patterns, but not hourly
        // patterns or exclusions.
        RecurringContainer.RecurringContainerVisibility theVisibility = new RecurringContainer.RecurringContainerVisibility();
        theVisibility.isDailyVisible = true;
        theVisibility.isWeeklyVisible = true;
        theVisibility.isMonthlyVisible = true;
        theVisibility.isYearlyVisible = true;
        theVisibility.isHourlyVisible = false;
        theVisibility.isExcludeOptionVisible = false;

        theContainerRecursive = new RecurringContainer(theVisibility);
        // The editor goes into the activity's fragment manager under the tag RecurringContainer,
        // in the recursive placeholder.
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_recursiveplaceholder, theContainerRecursive, false, "RecurringContainer");
    }
    void toggleSelectMember() {
        // Participants, attendance and update need both a saved header ID and a saved detail ID,
        // so either being 0 disables all three. Example: header 7 with detail 0 stays disabled;
        // header 7 with detail 15 enables them unless a daily report exists.
        if (_eventID == 0 || _eventDetailID == 0) {
            CommonUIFunctions.ToggleButtonEnableState(btnParticipants, false);
            CommonUIFunctions.ToggleButtonEnableState(btnAttendance, false);
            CommonUIFunctions.ToggleButtonEnableState(btnupdate, false);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnParticipants, true);
            CommonUIFunctions.ToggleButtonEnableState(btnAttendance, true);
            CommonUIFunctions.ToggleButtonEnableState(btnupdate, true);
            if(CommonFunctions.isTrue(selectedEvent.DailyReport)){
                CommonUIFunctions.ToggleButtonEnableState(btnParticipants,false);
                CommonUIFunctions.ToggleButtonEnableState(btnupdate,false);
                CommonUIFunctions.ToggleButtonEnableState(btnSave,false);
            }
        }
    }
    public boolean checkEventDone() {
        if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
            // Compares the event's stored server date-time with the device clock. The result is
            // true only for an existing event whose time has passed, for example an event at 09:00
            // checked at 09:01 on the same day.
            long remoteTime=CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEventDateTime()).getTimeInMillis();
            long localTime = Calendar.getInstance().getTimeInMillis();
            if(localTime>remoteTime){
                return true;
            }
        }
        return false;
    }
    View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens UpdateEventFragment in the member panel with the current day, branch and IDs,
            // then swaps the scrolling form out for that panel.
            UpdateEventFragment anotherFragment = new UpdateEventFragment(selectedDateTime,BranchId,_eventID,_eventDetailID,selectedEvent);

            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, anotherFragment, true, "UpdateEventFragment");
            lltMemberSelection.setVisibility(View.VISIBLE);
            svContent.setVisibility(View.GONE);
        }
    };
    View.OnClickListener showImagesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The gallery receives the event ID and the static eventName, which is set when an
            // event loads and refreshed after each save.
            CalendarEventImagesGalleryFragment eventImagesGalleryFragment=CalendarEventImagesGalleryFragment.newInstance(_eventID,eventName);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, eventImagesGalleryFragment, true, "CalendarEventImagesGalleryFragment");
        }
    };

    View.OnClickListener onDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the current event day, and its result comes back through
            // onDateTimePicker1SetAction with the date tag.
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTIION_EVENT_EVENT_DATE, "Event Date", selectedDateTime);
        }
    };
    /**
     * Static, so every instance shares it. handleMemberSelectionClick sets it before opening the
     * participant panel.
     */
    public static String EventName ="";
    /**
     * Also static and shared across instances. saveData declares a local of the same name that
     * shadows it inside that method.
     */
    public static String eventName = "";
     View.OnClickListener listenerParticipant = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleMemberSelectionClick();
        }
    };
    View.OnClickListener listenerAddParticipants = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleMemberAdd();

        }
    };
    View.OnClickListener listenerAddDailyReport = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    Button btnShowImages;
    int _selectedEventOwnderId = 0;
    int _eventID = 0;
    int _eventDetailID = 0;
    int BranchId = 0;
    int capacity=0;
    int addedParticipants =0;
    void handleMemberSelectionClick(){

        // The event needs a non-empty name. Otherwise a toast is shown and no panel opens.
        if(selectedEvent!= null && selectedEvent.getEventName() != null  && !selectedEvent.getEventName().isEmpty()){

            EventName = selectedEvent.getEventName();
            SelectEventParticipantSections anotherFragment = new SelectEventParticipantSections(_eventID, _eventDetailID, this,BranchId,capacity);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, anotherFragment, true, "SelectEventParticipantSections");
            lltMemberSelection.setVisibility(View.VISIBLE);
            svContent.setVisibility(View.GONE);
            getAppActionBar().setTitle(selectedEvent.getEventName());
        }else{
            Toast.makeText(getLifecycleActivity(), "Event name should not be empty", Toast.LENGTH_SHORT).show();
        }

    }
    void handleMemberAdd(){
        // Unlike the selection path, this opens without checking the event name. It passes the
        // stored event date-time string along with the IDs, branch and capacity.
        SelectEventAddParticipantSections anotherFragment = new SelectEventAddParticipantSections(_eventID, _eventDetailID, this,BranchId,capacity,selectedEvent.getEventDateTime());
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, anotherFragment, true,  SelectEventAddParticipantSections.TAG);
        lltMemberSelection.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.GONE);
        getAppActionBar().setTitle(selectedEvent.getEventName());
    }
    @Override
    public void onCSpinnerActivated(CSpinner sp) {
        // Rebuilds the owner adapter so its activated state matches the spinner.
        bindEventOwnerList();
    }
    @Override
    public void EventMemberSelectionSaveClicked() {
        // Hides the member panel and reads the participant count from the static cap of
        // SelectEventParticipantSections. saveData later checks that count against the entered
        // capacity.
        lltMemberSelection.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);
        addedParticipants =SelectEventParticipantSections.cap;
    }

    @Override
    public void EventMemberSelectionCancelClicked() {
        lltMemberSelection.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);
    }

    //----------------------------------------------------------------------
    // LOAD
    //----------------------------------------------------------------------
    void selectEventOwner() {
        // While the spinner is inactive no owner is preselected. Loading an existing event or
        // binding the owners activates it.
        if (spinOwner.isActivated == false) {
            return;
        }
        String val = CommonFunctions.convertToString(_selectedEventOwnderId);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinOwner, val);
    }
    void loadEventOwnerData(){
        // Fetches staff for the current BranchId under request code 378. The progress indicator
        // stays up until onJSONResponse or onJSONError hides it.
        SDMStaff.SDMOwnerGet temp =new SDMStaff.SDMOwnerGet(getLifecycleActivity());
        temp.branchID=BranchId;
        showProgressIndicator();
        JSONWebService.doGetEventOwnerDetail(378,  this, temp,NetworkHelper.HasAppInOnlineMode);
    }


    //----------------------------------------------------------------------
    // BIND
    //----------------------------------------------------------------------




    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList  = new ArrayList<SDMUserBranches.DataContractBranch>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
    void bindBranch() {
        // An empty branch list leaves the spinner unbound and BranchId unchanged.
        if (arrBranchList == null || arrBranchList.size() == 0) {
            return;
        }
        arrBranchTextValue = new ArrayList<>();
        for (SDMUserBranches.DataContractBranch obj : arrBranchList) {
            SpinnerTextValueData objBranch = new SpinnerTextValueData();
            String strBranchName = CommonFunctions.convertToString(obj.BranchName);
            String strBranchId = CommonFunctions.convertToString(obj.BranchId);
            objBranch.text = strBranchName;
            objBranch.value = CommonFunctions.convertToString(strBranchId);
            arrBranchTextValue.add(objBranch);
        }
        // The spinner is marked active before the adapter is built, so the adapter and the
        // selection listener both treat it as live.
        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter theAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
        spinBranch.setAdapter(theAdapter);

        // The default selection is the logged-in user's branch. For an existing event it is then
        // overridden by the event's branch. Example: user branch 3 and event branch 5 give
        // selection 5 and BranchId 5.
        ResponseLoginUser theUserData = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (theUserData != null) {
            String branchID = theUserData.getUserBranchID();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, branchID);
        }
        if(selectedEvent!= null && selectedEvent.getEventName() != null  && !selectedEvent.getEventName().isEmpty()){
            String branchID = selectedEvent.getBranchID();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, branchID);
        }
        BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        // Each selection sets BranchId by position in arrBranchList, which lines up with the
        // spinner because both lists follow the same order, and then reloads that branch's owners.
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinBranch.isActivated == false) {
                    return;
                }
                BranchId = CommonFunctions.getIntValue(arrBranchList.get(position).BranchId);
                loadEventOwnerData();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    void bindEventOwnerList() {
        // A null owner list leaves the spinner as it is. An empty list binds an empty adapter,
        // which validateSave then rejects.
        if(_arrEventOwner == null){
            return;
        }
        _arrEventOwnerTextValue = new ArrayList<>();
        // Staff names arrive encrypted and are decrypted with the shared CryptLib before display.
        // The value is StaffID, so saving reads the owner's ID from the selection.
        CryptLib _crypt = CryptHelper.getCryptLibObj();
        for (SDMStaff.DataContractStaffDetail obj : _arrEventOwner) {
            SpinnerTextValueData temp = new SpinnerTextValueData();
            String staffName = CommonFunctions.convertToString(obj.StaffName);
            String staffIDNumber = CommonFunctions.convertToString(obj.StaffIDNumber);
            staffName = _crypt.decrypt(staffName);
            _crypt.decrypt(staffIDNumber);
            temp.text = staffName;
            temp.value = CommonFunctions.convertToString(obj.StaffID);
            _arrEventOwnerTextValue.add(temp);
        }
        SpinnerSimpleTextAdapter theAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), _arrEventOwnerTextValue, spinOwner.isActivated);
        spinOwner.setAdapter(theAdapter);
        // After the adapter is replaced, the stored owner is selected again.
        selectEventOwner();
    }
    //----------------------------------------------------------------------
    // EVENTS
    //----------------------------------------------------------------------
    boolean validateSave() {
        // Checks run in order: event name, then a bound non-empty owner list, then location. The
        // first failure shows a toast and stops. Description and capacity are not checked here.
        if (CommonFunctions.isEditorNullOrEmpty(edtEventName)) {
            String msg= CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(),R.string.event_name);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }

        if(spinOwner.isActivated==false || _arrEventOwnerTextValue==null || _arrEventOwnerTextValue.isEmpty()){
            String msg= CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(),R.string.calendar_organizer);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }
        if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            String msg= CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(),R.string.event_location);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(),msg);
            return false;
        }

        return true;
    }
    View.OnClickListener onSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();

        }
    };

    void saveData() {
        if (validateSave() == false) {
            return;
        }
        // This local shadows the static eventName field; the field is refreshed only in the save
        // reply.
        String eventName = CommonFunctions.getEditTextValue(edtEventName);
        String description = CommonFunctions.getEditTextValue(edtDescription);
        String location = CommonFunctions.getEditTextValue(edtLocation);
        int EventCapacity =CommonFunctions.getEditTextIntValue(edtCapacity);
        // Example: capacity 10 with 12 added participants stops with a toast, while capacity 10
        // with 8 continues. Capacity 0 rejects any event with participants.
        if (selectedEvent != null && addedParticipants > EventCapacity){
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Too many participants");
            return;
        }
        // The owner value is the StaffID bound into the spinner.
        String strEventOrganiser = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);
        // Start and end carry the event day that setDateInfo copied in, so all three values
        // describe the same day.
        String startTime = CommonUtils.converClienttoServer(selectedFromDateTime);
        String endTime = CommonUtils.converClienttoServer(selectedToDateTime);
        String date = CommonUtils.converClienttoServer(selectedDateTime);

        boolean _isRecursive = chkRepeats.isChecked();
        int isRecursive = 0;
        String serverData = "";
        // Recurrence JSON is sent only when the box is checked and the container exists. Otherwise
        // isRecursive stays 0 and the data stays empty.
        if (_isRecursive == true) {
            if (theContainerRecursive != null) {
                isRecursive = 1;
                RecurrenceDataContainer.RecurrenceDataServerFormat data = theContainerRecursive.getDataInServerFormat();
                if (data != null) {
                    Gson gson = new Gson();
                    serverData = gson.toJson(data);
                }
            }
        }

        SDMEventContainer.SDMEventSave temp = new SDMEventContainer.SDMEventSave(getLifecycleActivity());
        // The current IDs are sent as they are, which is 0 for an event that has not been saved
        // yet.
        temp.eventID = _eventID;
        temp.eventDetailID = _eventDetailID;
        temp.eventName = eventName;
        temp.eventOwnerID = CommonFunctions.getIntValue(strEventOrganiser);
        temp.eventDescription = description;
        temp.eventLocation = location;
        temp.eventDateTime = date;
        temp.startTime = startTime;
        temp.endTime = endTime;
        temp.isRecursive = isRecursive;
        temp.recursiveData = serverData;
        temp.BranchID = BranchId;
        temp.EventCapacity=EventCapacity;
        showProgressIndicator();
        // Sent under request code 44. onJSONResponse handles the reply and hides the progress
        // indicator.
        JSONWebService.doSaveEvent(44, this, temp);
    }
    // Toggle on Repeat Checked
    void toggleRecursiveView(boolean isRecursive) {
        // Only the recurrence placeholder changes. The request-date row stays visible in both
        // states.
        if (isRecursive) {
            lltRecursivePlaceHolder.setVisibility(View.VISIBLE);
            lltRequestDate.setVisibility(View.VISIBLE);
        } else {
            lltRecursivePlaceHolder.setVisibility(View.GONE);
            lltRequestDate.setVisibility(View.VISIBLE);
        }
    }
    public void setDateInfo(Calendar targetDateTime, String tag) {
        // Only the event-date tag is acted on. The start and end Calendars are changed in place
        // rather than replaced, so they keep their hour and minute; for example, picking a new day
        // keeps a 14:30 start at 14:30 on that day.
        if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_DATE)) {
            selectedDateTime = targetDateTime;
            txtDateTime.setText(CommonUtils.getFormattedDate(targetDateTime
                    , 9));
            selectedFromDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));
            selectedToDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setTimeInfo(Calendar targetDateTime, String tag) {
        // Each time tag replaces its Calendar reference and shows it in the user's time format.
        // Any other tag is ignored.
        if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
            selectedFromDateTime = targetDateTime;
            edtFrom.setText(CommonUtils.getFormattedDate(targetDateTime
                    , CommonFunctions.getUserTimeFormat()));
        } else if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
            selectedToDateTime = targetDateTime;
            edtTo.setText(CommonUtils.getFormattedDate(targetDateTime
                    , CommonFunctions.getUserTimeFormat()));
        }
    }
    @Override
    public void onDateTimePicker1SetAction(Calendar targetDateTime, String tag) {
        //From date picker, Callback for setting DateTime ...
        if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
            selectedFromDateTime = targetDateTime;
            edtFrom.setText(CommonUtils.getFormattedDate(targetDateTime
                    , CommonFunctions.getUserTimeFormat()));

        } else if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
            selectedToDateTime = targetDateTime;
            edtTo.setText(CommonUtils.getFormattedDate(targetDateTime
                    , CommonFunctions.getUserTimeFormat()));

        } else if (tag.equalsIgnoreCase(ACTIION_EVENT_EVENT_DATE)) {
            setDateInfo(targetDateTime, tag);
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {
    }

    public void resetEditFields(){
        // Puts every text field back to the plain outline, so setTextToEditText leaves only the
        // field just edited highlighted.
        edtEventName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtDescription.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtFrom.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtTo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtCapacity.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

    }
    View.OnClickListener listenerEdit=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Request codes 1, 4, 2 and 5 belong to name, description, location and capacity. They
            // come back in onActivityResult.
            switch (view.getId()){
                case R.id.edtEventName:
                    onExpandEditText(view, 1);
                    break;
                case R.id.edtDescription:
                    onExpandEditText(view, 4);
                    break;
                case R.id.edtLocation:
                    onExpandEditText(view, 2);
                    break;
                case R.id.edtCapacity:
                    onExpandEditText(view, 5);
                    break;
            }
        }
    };
    public void onExpandEditText(View view,int requestCode){
        // The current text, cursor position and input type are passed so the editor opens matching
        // the field, and the transition animation is turned off.
        currentSelectedEditText= (EditText) view;
        Intent i =new Intent(getLifecycleActivity(), EditTextActivity.class);
        i.putExtra("START_TEXT",currentSelectedEditText.getText().toString());
        i.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        i.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getLifecycleActivity().startActivityFromFragment(this,i,requestCode);
        getLifecycleActivity().overridePendingTransition(0, 0);
    }

    public void setTextToEditText(String text) {
        // The highlight is reset first so only one field shows the focused outline.
        resetEditFields();
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
    }

    View.OnClickListener listenerFromTime =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // The picker opens on the current start Calendar, and the chosen time returns through
            // onDateTimePicker1SetAction.
            AppUtils.showTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),TAG, ACTIION_EVENT_EVENT_FROM_DATE_TIME,"Select Time", selectedFromDateTime);

        }
    };
    View.OnClickListener listenerToTime =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // The picker opens on the current end Calendar, and the chosen time returns with the
            // end tag.
            AppUtils.showTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),TAG, ACTIION_EVENT_EVENT_TO_DATE_TIME,"Select Time", selectedToDateTime);

        }
    };
    AdapterView.OnItemSelectedListener listenerResident = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Each selection appends a new member built from the resident at that position.
            // Earlier entries are kept.
            CalendarEventMemberItem temp = new CalendarEventMemberItem();
            temp.setPatientName(listResident.get(position).getPatientName());
            temp.setResidentRefNo(listResident.get(position).getPatientReferenceNo());
            arlSelectedResident.add(temp);
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    ArrayList<CalendarEventMemberItem> arlSelectedResident = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // cancelled editor returns no result text
        if (data == null || data.getStringExtra("RESULT") == null) {
            return;
        }
        // The text is trimmed. Every handled code writes into currentSelectedEditText, so the
        // field is decided by the last expansion and not by the code; unknown codes are ignored.
        String text = data.getStringExtra("RESULT").trim();
        switch (requestCode){
            case 1:
                     setTextToEditText(text);
                     break;
            case 4:
                    setTextToEditText(text);
                    break;
            case 2:
                    setTextToEditText(text);
                    break;
            case 3:
                    setTextToEditText(text);
                     break;
            case 5:
                     setTextToEditText(text);
                     break;
            default:
                    break;
        }
    }

    /*
     * json
     */
    @Override
    public void onJSONParse(int reqCode, Response response) {

    }
    boolean isDialogShow = false;
    @Override
    public void onJSONResponse(ResponseStatus status, String json, int reqCode) {
        // Replies that arrive after the fragment has left its activity are dropped before any view
        // is touched.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // A missing or failed status stops here after the progress indicator is hidden, and no
        // message is shown.
        if(status==null || status.isSuccess()==false){
            return;
        }
        if (reqCode == 378) {
            // Owner reply. Binding happens only when the result list parses, and the JSON is
            // cached under the current branch ID in either case.
            SDMStaff.SDMStaffGet.ParserGetTemplate theData = new Gson().fromJson(json, SDMStaff.SDMStaffGet.ParserGetTemplate.class);
            if (theData != null && theData.Result != null) {
                _arrEventOwner = theData.Result;
                bindEventOwnerList();
            }
            WebServiceCacheSaveHelper.save_JSON(status, json, reqCode, String.valueOf(BranchId), true);
            return;
        }
        if (reqCode == 44) {
            ResponseModel.SaveRecordReturnsHeaderDetailData temp = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsHeaderDetailData.class);
            // Both returned IDs must be positive for the save to count. Otherwise nothing changes
            // on screen and no message appears.
            if (temp.Result != null && temp.Result.HeaderID > 0 && temp.Result.DetailID > 0) {
                _eventID = (int) temp.Result.HeaderID;
                _eventDetailID = (int) temp.Result.DetailID;
                // The entered capacity becomes the value passed to the participant panels from now
                // on.
                capacity=CommonFunctions.getIntValue(edtCapacity.getText().toString());
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                try{
                    // The local event copy is updated from the form, so later panels and the
                    // non-empty name test treat it as an existing event. Any exception here is
                    // ignored and the IDs stay set.
                    if(selectedEvent != null){
                        selectedEvent.setEventName(CommonFunctions.getEditTextValue(edtEventName));
                        selectedEvent.setEventDescription(CommonFunctions.getEditTextValue(edtDescription));
                        selectedEvent.setEventLocation(CommonFunctions.getEditTextValue(edtLocation));
                        String strEventOrganiser = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);
                        selectedEvent.setUserID(CommonFunctions.getIntValue(strEventOrganiser));
                        selectedEvent.setStartTime(CommonUtils.converClienttoServer(selectedFromDateTime));
                        selectedEvent.setEndTime(CommonUtils.converClienttoServer(selectedToDateTime));
                        selectedEvent.setEventDateTime(CommonUtils.converClienttoServer(selectedDateTime));
                        selectedEvent.setEventCapacity(CommonFunctions.getEditTextIntValue(edtCapacity));
                        eventName=selectedEvent.getEventName();
                        btnupdate.setVisibility(theResident!=null?View.GONE:View.VISIBLE);
                    }
                }catch (Exception ex){

                }

                // Button states are re-evaluated now that both IDs are positive, which enables
                // participants, attendance and update unless a daily report exists.
                toggleSelectMember();
            }
            return;
        }
        if (reqCode == 376) {
            // Branch reply. Binding and caching happen only when the result list parses, and
            // unlike the owner reply the cache key is empty.
            SDMUserBranches.SDMBranchesGet.ParserGetTemplate theData = new Gson().fromJson(json, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
            if (theData != null && theData.Result != null) {
                arrBranchList = theData.Result;
                bindBranch();
                WebServiceCacheSaveHelper.save_JSON(status, json, reqCode, "", true);
            }
            return;
        }
    }

    /**
     * Errors are logged and the progress indicator is hidden. Nothing else on screen changes.
     */
    @Override
    public void onJSONError(ResponseStatus status, int reqCode, MobiException ex) {
        Log.d("Exception", ex.toString());
        // The isAdded check keeps the progress UI from being touched after the fragment has left
        // its activity.
        if (isAdded()) {
            hideProgressIndicator();
        }
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this by casting the activity to
     * this interface.
     */
    public interface OnSaveEventClickListener {
        public void onEventSave(CalendarEventItem saveData);
    }
}
