/*
 * Lists calendar events for one resident, or for a chosen branch when no resident is given,
 * between a start and an end date picked by the user. onCreateView wires the views, pushes the
 * initial dates through the picker callback to fill the text fields, then starts two web requests:
 * the user's branches (request code 376) and the event list (request code 1). Both answers arrive
 * in onJSONResponse. Branches are bound to the spinner directly, while the event JSON goes through
 * ParserEventList and comes back in onJSONParse, which replaces fullList. bindData then rebuilds
 * filteredList from fullList and the current dates, and filteredList is what the list view and its
 * item clicks use. Picking a new start or a new branch triggers another fetch, while picking a new
 * end only re-filters.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserEventList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.response.ResponseEventList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows calendar events between a start and an end date. The list is fetched for datalimitMonth
 * months from the start date, again whenever the start moves, and then narrowed to the picked
 * range on the device.
 * The branch spinner is shown only when no resident is given.
 */
public class FragmentCalendarEventTime extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    public static final String TAG = "FragmentCalendarEventTime";
    private static final String EXTRA_SELECTEDDATE = "EXTRA_SELECTEDDATE";
    private static final String EXTRA_CANADD = "EXTRA_CANADD";
    /**
     * Tags passed to the date-time picker and returned in onDateTimePicker1SetAction to tell the
     * start field from the end field.
     */
    private static final String ACTION_START_DATE = "ACTION_START_DATE";
    private static final String ACTION_END_DATE = "ACTION_END_DATE";

    CSpinner spinBranch;
    PatientProfile theResident;
    Calendar selectedDateTime;
    /**
     * These initial values are replaced in onCreate: the start becomes a copy of the selected date
     * and the end seven days after it.
     */
    Calendar calStartDate = Calendar.getInstance();
    Calendar calEndDate = Calendar.getInstance();
    ProgressBar progressBar;
    ListView lvEventTime;
    Button btnAdd;
    EditText startdatetime_edit_text, enddatetime_edit_text;
    ImageView startdatetime_image_view, enddatetime_image_view;
    boolean canAddData;
    CalendarEventItem calendarItem;
    /**
     * Holds every event from the last parse for the whole fetched window; it starts empty, so a
     * bindData before the first answer shows an empty list.
     */
    ArrayList<CalendarEventItem> fullList = new ArrayList<>();

    /**
     * The resident is stored under "pref_key_user_token", the key onCreate reads it back from; a
     * null resident switches the screen to branch mode.
     */
    public static FragmentCalendarEventTime getInstance(PatientProfile theResident, Calendar selectedDateTime, boolean canAddData) {
        FragmentCalendarEventTime fragment = new FragmentCalendarEventTime();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", theResident);
        args.putSerializable(EXTRA_SELECTEDDATE, selectedDateTime);
        args.putBoolean(EXTRA_CANADD, canAddData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        selectedDateTime = (Calendar) getArguments().getSerializable(EXTRA_SELECTEDDATE);
        canAddData = getArguments().getBoolean(EXTRA_CANADD);
        // Clones keep the three calendars separate, so adding seven days to the end moves neither
        // the start nor selectedDateTime; e.g. a selected 1 Mar 09:00 gives start 1 Mar 09:00 and
        // end 8 Mar 09:00.
        calStartDate = (Calendar) selectedDateTime.clone();
        calEndDate = (Calendar) calStartDate.clone();
        calEndDate.add(Calendar.DATE, 7);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar_time, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
        lvEventTime = (ListView) rootView.findViewById(R.id.lvEventTime);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        startdatetime_edit_text = (EditText) rootView.findViewById(R.id.startdatetime_edit_text);
        enddatetime_edit_text = (EditText) rootView.findViewById(R.id.enddatetime_edit_text);
        startdatetime_image_view = (ImageView) rootView.findViewById(R.id.startdatetime_image_view);
        enddatetime_image_view = (ImageView) rootView.findViewById(R.id.enddatetime_image_view);
        spinBranch = (CSpinner)rootView.findViewById(R.id.spinBranch);

        // Branch selection is shown only when no resident is set; loadUserBranch still runs either
        // way, so bindBranch still fills the spinner and sets BranchId.
        spinBranch.setVisibility(theResident == null ? View.VISIBLE : View.GONE);
        // The add button ends up hidden if either the caller forbids adding or the permission
        // check further down fails.
        if (!canAddData) {
            btnAdd.setVisibility(View.INVISIBLE);
        }
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new event starts from the originally selected date, not from the picked start.
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, new CalendarEventFragment(selectedDateTime), true, "CalendarEventFragment");
            }
        });

        lvEventTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into filteredList because that is the list the
                // adapter shows; the size check ignores clicks that do not match a bound item.
                if (filteredList != null && filteredList.size() > position) {
                    calendarItem = filteredList.get(position);
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, new CalendarEventFragment(theResident, selectedDateTime, calendarItem), true, "CalendarEventFragment");
                }
            }
        });
        attachListner();
        // Running the initial dates through the picker callback fills both text fields. The start
        // is compared with itself, so no fetch starts there, and the end (start plus seven days)
        // is within the three-month limit, so it is kept.
        onDateTimePicker1SetAction(calStartDate, ACTION_START_DATE);
        onDateTimePicker1SetAction(calEndDate, ACTION_END_DATE);
        // Branches and events are requested independently, and the first event fetch uses whatever
        // BranchId holds at this point.
        loadUserBranch();
        loadData(false);
        if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS"))
        {
            btnAdd.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Each icon opens the shared picker with its own tag and current calendar; the picked value
     * returns through onDateTimePicker1SetAction.
     */
    private void attachListner() {
        startdatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "FragmentCalendarEventTime", ACTION_START_DATE, getString(R.string.start_date), calStartDate);
            }
        });
        enddatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "FragmentCalendarEventTime", ACTION_END_DATE, getString(R.string.end_date), calEndDate);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the visible list from the data already held each time the fragment starts; no
        // request is made here.
        bindData();
    }

    /**
     * Reloads while bypassing the cache; any exception is swallowed, so callers need not handle
     * one.
     */
    public void refreshList() {
        try {
            loadData(true);
        } catch (Exception ex) {
        }
    }

    public void hideProgress() {
        try {
            hideProgressIndicator();
        } catch (Exception ex) {
        }
    }

    /**
     * Width of the fetch window in months. It also caps how far the end date may be picked and is
     * part of the cache key, so changing it affects all three.
     */
    public int datalimitMonth = 3;

    /**
     * The fetch window starts at the picked start date, not at selectedDateTime.
     */
    private Calendar loadDataGetStartDate() {
        return calStartDate;
    }

    // Events are fetched for datalimitMonth months from the start date.
    private Calendar loadDataGetEndDate() {
        Calendar calTo = (Calendar) calStartDate.clone();
        calTo.add(Calendar.MONTH, datalimitMonth);
        return calTo;
    }

    /**
     * skipCacheLoading is false for the first load and for start changes, and true for refreshList
     * and branch changes.
     */
    public void loadData(boolean skipCacheLoading) {
        showProgressIndicator();
        Calendar calFrom = loadDataGetStartDate();
        Calendar calTo = loadDataGetEndDate();
        String strDateFrom = CommonUtils.converClienttoServer(calFrom);
        String strDateTo = CommonUtils.converClienttoServer(calTo);

        // An empty resident number is sent when no resident is set.
        String residentID = "";
        if (theResident != null) {
            residentID = theResident.getPatientReferenceNo();
        }

        RequestEventList requestEventList = new RequestEventList(getLifecycleActivity(), residentID, strDateFrom, strDateTo, SharedPreferenceUtils.getTokenId(getLifecycleActivity()), BranchId);
        // The cache filter identifies this query so a cached response is reused only for the same
        // start, resident, limit and branch.
        requestEventList.clientCacheOtherFilters = this.GetCacheOtherFilter();
        // Request code 1 marks the answer as the event list in onJSONResponse and onJSONParse.
        JSONWebService.doGetEventList(1, FragmentCalendarEventTime.this, requestEventList, skipCacheLoading);
    }

    /**
     * If anything fails while the key is built, the filter is returned as an empty string.
     */
    private String GetCacheOtherFilter() {
        String otherfiletrs = "";
        try {
            String residentID = "";
            if (theResident != null) {
                residentID = theResident.getPatientReferenceNo();
            }

            // The key is the start date and time, then the resident number, then "_" and
            // datalimitMonth, then "_" and BranchId.
            otherfiletrs = CommonUtils.getFormattedDateStringFromCalendar(calStartDate, "dd MMMM yyyy HH:mm") + residentID + "_"+ datalimitMonth + "_" + BranchId;

        } catch (Exception ex) {
        }
        return otherfiletrs;
    }

    private void bindData() {
        // Clearing the adapter first means an empty result leaves the list blank instead of still
        // showing the previous events.
        lvEventTime.setAdapter(null);
        filteredList = getFilteredList();
        if (filteredList != null && filteredList.size() > 0) {
            lvEventTime.setAdapter(new CalendarEventListAdapter(getLifecycleActivity(), this, filteredList));
        }
    }

    /**
     * Rebuilt on every bindData and read by the item click listener.
     */
    ArrayList<CalendarEventItem> filteredList;

    /**
     * Keeps events whose converted local time lies in the picked range, with both ends inclusive.
     * With start 1 Mar 10:00 and end 8 Mar 10:00, an event at 8 Mar 10:00 stays and one at 8 Mar
     * 10:01 is dropped. A null fullList gives an empty list.
     */
    private ArrayList<CalendarEventItem> getFilteredList() {
        ArrayList<CalendarEventItem> arlFileredList = new ArrayList<>();
        if (fullList == null) {
            return arlFileredList;
        }
        Long startDate = calStartDate.getTimeInMillis();
        Long endDate = calEndDate.getTimeInMillis();
        for (CalendarEventItem item : fullList) {
            Long d = CommonUtils.convertServertoClient(item.getEventDateTime()).getTimeInMillis();
            if (d >= startDate && d <= endDate) {
                arlFileredList.add(item);
            }
        }
        return arlFileredList;
    }

    @Override
    public void onJSONResponse(final ResponseStatus responseStatus, final String jsonString, final int requestCode) {
        // Answers arriving while the fragment is not attached are ignored, so no view or activity
        // call is made without a host.
        if (!isAdded()) {
            return;
        }
        try {
            hideProgress();
        } catch (Exception ex) {
        }

        if (requestCode == 1) {
            // The event answer goes to the parser whatever its status, and the parsed data returns
            // in onJSONParse.
            new ParserEventList(jsonString, requestCode, responseStatus, this).execute();
        } else {
            if (responseStatus != null) {
                if (responseStatus.isSuccess()) {
                    // Code 4's parsed result also lands in onJSONParse, which only acts on code 1.
                    if (requestCode == 4) {
                        new ParserGetPlannedAndResidentBookingMenuListForDay(jsonString, requestCode, responseStatus, this).execute();}
                    else if (requestCode == REQUESTCODE_GETBRANCHDATA)
                    {
                        // Branches are decoded here with Gson and saved to the cache only after a
                        // non-null Result has been bound.
                        SDMUserBranches.SDMBranchesGet.ParserGetTemplate parser = new Gson().fromJson(jsonString, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
                        if(parser != null && parser.Result != null)
                        {
                            arrBranchList = parser.Result;
                            bindBranch();
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, requestCode, "", true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
        if (!isAdded()) {
            return;
        }
        try {
            hideProgress();
        } catch (Exception ex) {
        }

        // A null response leaves fullList and the shown list unchanged.
        if (response != null) {
            if (requestCode == 1) {
                // Replaces the whole list, and the picked dates then decide what is shown.
                fullList = ((ResponseEventList) response).getItem().getResult();
                bindData();
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        hideProgress();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String tag) {
        // Changing the start re-filters the loaded list, keeps the end within the fetched range
        // and requests the list again when the start actually moved.
        if (tag.equalsIgnoreCase(ACTION_START_DATE)) {
            // The comparison is in milliseconds, so re-picking the same instant re-filters without
            // a new request.
            boolean startChanged = calendar.getTimeInMillis() != calStartDate.getTimeInMillis();
            calStartDate = calendar;
            startdatetime_edit_text.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
            // The limit comes from the new start. E.g. start 1 Mar with end 30 May is fine (limit
            // 1 Jun), but moving the start to 1 Jan makes the limit 1 Apr, so the end is pulled
            // back to 1 Apr.
            Calendar calLimit = loadDataGetEndDate();
            if (calEndDate.getTimeInMillis() > calLimit.getTimeInMillis()) {
                calEndDate = calLimit;
                enddatetime_edit_text.setText(CommonUtils.getFormattedDate(calLimit, CommonFunctions.getUserDateTimeFormat()));
            }
            // Filtering runs on the current fullList first, and the fetch below then replaces that
            // list when its answer is parsed.
            bindData();
            if (startChanged) {
                loadData(false);
            }
        } else if (tag.equalsIgnoreCase(ACTION_END_DATE)) {
            // The end may be at most datalimitMonth months after the start; e.g. with start 1 Mar,
            // 1 Jun is accepted and 2 Jun is rejected, leaving the end unchanged and showing the
            // allowed range.
            Calendar calEnd = loadDataGetEndDate();
            if (calendar.getTimeInMillis() <= calEnd.getTimeInMillis()) {
                calEndDate = calendar;
                enddatetime_edit_text.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
                bindData();
            } else {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_canselectbetweenstartenddate, CommonUtils.getFormattedDate(loadDataGetStartDate(), CommonFunctions.getUserDateTimeFormat()), CommonUtils.getFormattedDate(calEnd, CommonFunctions.getUserDateTimeFormat())));
            }
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }
    /**
     * Both lists are built in the same order, so a spinner position indexes arrBranchList as well.
     */
    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();
    void bindBranch()
    {
        // With no branches, the spinner and BranchId are left as they were.
        if(arrBranchList == null || arrBranchList.size() == 0) return;
        arrBranchTextValue = new ArrayList<>();
        for (SDMUserBranches.DataContractBranch bra: arrBranchList) {
            SpinnerTextValueData temp = new SpinnerTextValueData();
            String branchtext = CommonFunctions.convertToString(bra.BranchName);
            String branchvalue = CommonFunctions.convertToString(bra.BranchId);
            temp.text = branchtext;
            temp.value = CommonFunctions.convertToString(branchvalue);
            arrBranchTextValue.add(temp);
        }
        // isActivated is set before the adapter is created and is passed to it; the selection
        // listener returns early while it is false.
        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter adp = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
        spinBranch.setAdapter(adp);
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinBranch.isActivated) return;
                lvEventTime.setAdapter(null);
                // A branch change clears the list, takes the id at the same position in
                // arrBranchList and refetches while bypassing the cache.
                BranchId = CommonFunctions.getIntValue(arrBranchList.get(position).BranchId);
                loadData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Preselects the logged-in user's branch when user details are stored; BranchId is then
        // read from whatever the spinner now shows.
        ResponseLoginUser loggedInUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if(loggedInUser != null)
        {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, loggedInUser.getUserBranchID());
        }
        BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
    }
    /**
     * Holds 0 until bindBranch sets it; it is sent with every event request and is part of the
     * cache key.
     */
    int BranchId = 0;
    /**
     * Distinct from the event code 1 and from code 4, so onJSONResponse can route the branch
     * answer.
     */
    private static final int REQUESTCODE_GETBRANCHDATA = 376;

    /**
     * Requests the user's branches; the answer comes back under REQUESTCODE_GETBRANCHDATA and is
     * bound by bindBranch.
     */
    public void loadUserBranch()
    {
        SDMUserBranches.SDMBranchesGet requestDetails = new SDMUserBranches.SDMBranchesGet(getLifecycleActivity());
        JSONWebService.doGetUserBranchs(REQUESTCODE_GETBRANCHDATA, FragmentCalendarEventTime.this, requestDetails, false);
    }
}
