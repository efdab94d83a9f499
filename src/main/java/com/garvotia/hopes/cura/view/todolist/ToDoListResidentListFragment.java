/*
 * Shows a paged to-do list of tasks, either for one resident or for the general list, in five
 * tabs: a summary, overdue tasks, and high, medium and low priority. Loading starts in
 * onCreateView. If no branch users are loaded yet, loadUser fetches them first, then the task
 * request is sent with the current filter flags and page number. A parsed response for page 1
 * rebuilds the items and the whole pager. Each later page is filtered into per-tab lists and
 * appended to the page fragments already held by the fragment manager. Every status change (done,
 * deferred, partially done, cancelled) ends by reloading from page 1, and the field currentPage
 * decides which count source the tab and footer labels use.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsCancelled;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsDeferred;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsPartiallyDone;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskStatusRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetTaskListRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.calendar.Dialog_ShowerUserConsent;
import com.garvotia.hopes.cura.viewpagerindicator.TabAlternateLinkImageMapper;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListResidentListFragment extends MobiFragment implements WebServiceInterface, TodoListPageFragment.TodoListPageFragmentListener, Dialog_ShowerUserConsent.Dialog_ShowerUserConsentListener, IToDoListNewAction {

    /**
     * Argument key for the resident-filter flag; newInstance writes it and onCreate reads it back,
     * so both must use this same key.
     */
    private static String EXTRA_ISFILTEREDFORRESIDENT = "EXTRA_ISFILTEREDFORRESIDENT";
    ViewPager pager;
    public static final String TAG = "ToDoListResidentListFragment";
    TabPageIndicator tab;
    Button btnAdd, btnFilter;
    TextView priority;
    private ArrayList<Task> listTask;
    ArrayList<ToDoListItem> filteredItems;
    FragmentStatePagerAdapter mPagedapter;
    View mFragMainView;
    public static final String SUMMARY = "Summary";
    public static final String OVERDUE = "OverDue";
    public static final String PRIORITY_HIGH = "High";
    public static final String PRIORITY_MEDIUM = "Medium";
    public static final String PRIORITY_LOW = "Low";

    /**
     * Task that the status, cancel and defer calls act on; those calls return without a request
     * while it is null. Being static, one value is shared by every instance of this fragment.
     */
    static ToDoListItem theSelectedToDoListItem;

    /**
     * The index in this array is the tab position: 0 summary, 1 overdue, 2 to 4 the priorities.
     * The priority tabs keep items whose priority equals these strings ignoring case, so "HIGH"
     * from the server still lands on tab 2.
     */
    private static final String[] CONTENT = new String[]{SUMMARY, "Overdue", PRIORITY_HIGH, PRIORITY_MEDIUM, PRIORITY_LOW};

    ImageView left, right;

    LayoutInflater inflater;
    ViewGroup container;

    boolean isHandOverNoteLink = false;
    boolean isEditState = false;
    View disableOverlayView;

    /**
     * Filter flags keyed by option name ("OVERDUE", "TODAY", "MYTASK" and so on); this map is
     * handed to the filter dialog, and filterTasks replaces it with the map it receives.
     */
    HashMap<String, Boolean> map = new HashMap<String, Boolean>();
    /**
     * Holds the optional time range under the keys "Datefrom" and "ToTime", read when a task
     * request is built.
     */
    HashMap<String, String> timeHashMap = new HashMap<String, String>();
    /**
     * Defaults before any filtering: my tasks, overdue and today are on, the rest off.
     */
    boolean bFilterMyTask = true;
    boolean bFilterAllTask = false;
    boolean bFilterDurationOverDue = true;
    boolean bFilterDURATION_TODAY = true;
    boolean bFilterDURATION_TOMORROW = false;
    boolean bFilterDURATION_NEXT_2_DAYS = false;
    boolean bFilterDURATION_NEXT_30_DAYS = false;
    String fromTime = "";
    String toTime = "";
    /**
     * Y/N strings sent to the server, recomputed from the boolean flags on every task request.
     */
    String overDue = "N", today = "N", tomorrow = "N", twoDays = "N", myTasks = "N", allStaffTask = "N";
    /**
     * While true, tab titles and the footer show the loading label instead of counts; a parsed
     * task list or a user-list error clears it.
     */
    private boolean mFlagToDoIsLoading;
    PatientProfile theResident;
    private OnListSelectListener mListListener;
    boolean isFilteredForResident = false;
    ArrayList<User> listUsers;
    /**
     * Set before leaving for the add screen or by handleToDoListNewAction; onResume consumes it to
     * reload the list once.
     */
    public boolean isRequiredRefresh = false;

    /**
     * Packs the resident under "THE_RESIDENT" and the filter flag into the arguments; onCreate
     * reads both back, so the fragment must be created through here.
     */
    public static ToDoListResidentListFragment newInstance(PatientProfile lg, boolean isFilteredForResident) {
        ToDoListResidentListFragment f = new ToDoListResidentListFragment();
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", lg);
        b.putBoolean(EXTRA_ISFILTEREDFORRESIDENT, isFilteredForResident);
        f.setArguments(b);
        return f;
    }

    ResponseLoginUser user;
    /**
     * One-based page number sent with the task request. Refresh, filtering and initFilterValue
     * reset it to 1, and each parsed task page increments it, so after the first page arrives it
     * is 2 and the labels switch to counting the items held by each page fragment.
     */
    int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theResident may be null in the general list; callWSGetTaskListRecord reads its reference
        // number only when isFilteredForResident is true.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        isFilteredForResident = getArguments().getBoolean(EXTRA_ISFILTEREDFORRESIDENT, false);
        user = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        // Total counts come from preferences only when a resident was passed; otherwise they stay
        // null, getTotalCount returns null and the labels show the bare count without " of ...".
        if (theResident != null) {
            taskOverDueCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_OVERDUE_COUNT");
            taskPriorityHighCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_HIGH_COUNT");
            taskPriorityMediumCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_MEDIUM_COUNT");
            taskPriorityLowCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_LOW_COUNT");

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before reloading so that a second resume does not fetch again.
        if (isRequiredRefresh) {
            isRequiredRefresh = false;
            refreshMenuClicked();
        }
    }

    /**
     * Only marks the list as stale; the reload itself happens in onResume, once this fragment is
     * visible again.
     */
    @Override
    public void handleToDoListNewAction() {
        isRequiredRefresh = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Hosts that do not implement OnListSelectListener throw here, and mListListener stays
            // null.
            mListListener = (OnListSelectListener) activity;
        } catch (ClassCastException e) {
            // Do nothing. The parent is not a listener
        }

    }

    /**
     * On first creation listTask is null, so reloadTask shows empty tabs and starts the request.
     * If the view is recreated while the fragment still holds a list, setUpTasks rebuilds the
     * pages from that list without a network call.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        View v = inflater.inflate(R.layout.fragment_todo, container, false);
        mFragMainView = v;
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        priority = (TextView) v.findViewById(R.id.priority);
        priority.setText("Summary : All Priorities are displaying");
        // Copies the current flags into the map before the filter dialog can read it; this also
        // resets currentPage to 1.
        initFilterValue();
        if (listTask == null)
            reloadTask();
        else
            setUpTasks();
        handlePermission();
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * The resident list checks the resident-menu add permission and the general list checks the
     * general-menu one. Only a granted permission sets the save flag on the button, and
     * displaySaveButton then decides whether it shows.
     */
    void handlePermission() {
        if (isFilteredForResident && PermissionHelper.ResidentMenuCanAdd("TABL_R_TODOLIST")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnAdd);
        } else if (!isFilteredForResident && PermissionHelper.GeneralMenuCanAdd("TABL_G_MYTODOLIST")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnAdd);
        }
        PermissionButtonHelper.displaySaveButton(btnAdd);
    }

    /**
     * Mirrors every boolean filter into map under the key the filter dialog uses, and restarts
     * paging at page 1.
     */
    void initFilterValue() {
        map.put("OVERDUE", bFilterDurationOverDue);
        map.put("TODAY", bFilterDURATION_TODAY);
        map.put("TOMORROW", bFilterDURATION_TOMORROW);
        map.put("NEXT_2_DAYS", bFilterDURATION_NEXT_2_DAYS);
        map.put("NEXT_30_DAYS", bFilterDURATION_NEXT_30_DAYS);
        map.put("MYTASK", bFilterMyTask);
        map.put("ALLTASK", bFilterAllTask);
        currentPage = 1;

    }

    /**
     * Wires the buttons and creates a new tab adapter on the activity's fragment manager.
     * setUpTasks calls it only for page 1, so each first-page load replaces the adapter and all
     * five page fragments.
     */
    private void setUpUI() {
        btnAdd = (Button) mFragMainView.findViewById(R.id.btnAdd);
        btnFilter = (Button) mFragMainView.findViewById(R.id.btnFilter);
        pager = (ViewPager) mFragMainView.findViewById(R.id.pagContainer);
        tab = (TabPageIndicator) mFragMainView.findViewById(R.id.tabContainer);
        PermissionButtonHelper.displaySaveButton(btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdded()) {
                    return;
                }

                // Set before opening the add screen so that, on return, onResume reloads the list
                // and the new task appears.
                isRequiredRefresh = true;
                ToDoListAddNewFragment f = ToDoListAddNewFragment.newInstance();
                // The add screen's listener is static, so the most recently opened list fragment
                // receives its callback.
                ToDoListAddNewFragment.listener = ToDoListResidentListFragment.this;
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, f, true, "ToDoListAddNewFragment");
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog receives the current flag map and time map; filterTasks applies a new
                // selection.
                ToDoListFilterDialogFragment.newInstance(TAG, map, timeHashMap).show(getLifecycleActivity().getSupportFragmentManager(), "InfoDialog");
            }
        });
        mPagedapter = new ToDoListTabsAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that setFooterText, called after each parse, labels the tab that is
                // currently shown.
                ToDoListResidentListFragment.this.position = position;
                if (position == 0) {
                    priority.setText("Summary" + " : All Priorities are displaying");
                } else {
                    // Before the first page is parsed, currentPage is still 1 and counts come from
                    // filteredItems. Later, filteredItems holds only the newest page, so counts
                    // are read from the page fragment instead.
                    if (currentPage == 1) {
                        // For tab 2 with 3 loaded high-priority items and a stored total of 10,
                        // this reads "Priority : High ( 3 of 10 ) ".
                        priority.setText("Priority : " + CONTENT[position % CONTENT.length] + " ("+" "+  getTaskCountForDisplay(position) + " )"+" ");
                    } else {
                        priority.setText("Priority : " + CONTENT[position % CONTENT.length] + " ( "+ getTaskCountForLoadMore(position) + " )"+" ");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 5 is at least the four neighbours of any tab, so all five page fragments stay
        // alive in the fragment manager. bindMoreData and getTaskCountForLoadMore depend on that
        // when they search it.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(mPagedapter);
        mPagedapter.notifyDataSetChanged();
        tab.setViewPager(pager);
        tab.notifyDataSetChanged();
        tab.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
        pager.setVisibility(View.VISIBLE);
        left = (ImageView) mFragMainView.findViewById(R.id.left);
        right = (ImageView) mFragMainView.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Checking for pager null to avoid crash
                if (pager != null) {
                    // Steps back one tab, staying on tab 0 when already there.
                    int i = (pager.getCurrentItem() != 0) ? pager.getCurrentItem() - 1 : 0;
                    pager.setCurrentItem(i, true);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Checking for pager null to avoid crash
                if (pager != null) {
                    // Steps forward one tab. A value equal to the count is past the end, and
                    // ViewPager clamps it to the last tab.
                    int i = (pager.getCurrentItem() < mPagedapter.getCount()) ? pager.getCurrentItem() + 1 : mPagedapter.getCount();
                    pager.setCurrentItem(i, true);
                }
            }
        });

    }

    /**
     * Pairs each tab title with its icon for the alternate tab display. A failing title lookup
     * just leaves the list shorter. Any exception in the indicator call is swallowed and the
     * method returns false.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean forceInit) {
        boolean isFound = false;
        try {
            ArrayList<TabAlternateLinkImageMapper> mapTablinks = new ArrayList<TabAlternateLinkImageMapper>();
            try {
                mapTablinks.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(0).toString(), R.drawable.ic_launcher));
                mapTablinks.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(1).toString(), R.drawable.ic_action_overdue));
                mapTablinks.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(2).toString(), R.drawable.ic_tab_priority_high));
                mapTablinks.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(3).toString(), R.drawable.ic_tab_priority_medium));
                mapTablinks.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(4).toString(), R.drawable.ic_tab_priority_low));
            } catch (Exception exp) {

            }
            isFound = tab.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0, mapTablinks, forceInit);
        } catch (Exception ex) {
        }
        return isFound;
    }

    /**
     * Restarts paging and asks for the latest data, discarding the load-more position.
     */
    void refreshMenuClicked() {
        currentPage = 1;
        callWSGetTaskListRecord(true);
    }

    /**
     * Needs the branch user list first. When it is missing, loadUser fetches it, and its parse
     * callback calls back here with the same getLatest value, so the task request is only delayed.
     * getLatest is passed to WebService as the request's last argument.
     */
    private void callWSGetTaskListRecord(boolean getLatest) {
        if (userModelList == null || userModelList.size() == 0) {
            loadUser(true);
            return;
        }
        showProgressIndicator();
        String patientreferenceNo = "";
        String listType = "R";
        // The general list is requested as type "R" with no reference number. The resident list
        // uses type "L" and the resident's reference number.
        if (isFilteredForResident) {
            patientreferenceNo = theResident.getPatientReferenceNo();
            listType = "L";
        }
        mFlagToDoIsLoading = true;
        Date date = new Date();
        String strTime = (new SimpleDateFormat("hh:mm")).format(date);
        if (bFilterDurationOverDue)
            overDue = "Y";
        else
            overDue = "N";

        if (bFilterDURATION_TODAY)
            today = "Y";
        else
            today = "N";

        if (bFilterDURATION_TOMORROW)
            tomorrow = "Y";
        else
            tomorrow = "N";

        if (bFilterDURATION_NEXT_2_DAYS)
            twoDays = "Y";
        else
            twoDays = "N";

        if (bFilterMyTask)
            myTasks = "Y";
        else
            myTasks = "N";

        if (bFilterAllTask)
            allStaffTask = "Y";
        else
            allStaffTask = "N";

        try {
            // The time range is sent only when toTime is non-blank. For example, once filterTasks
            // has copied "ToTime" from timeHashMap, both ends are re-read from that map; otherwise
            // both are sent as empty strings.
            if (Strings.isEmptyOrWhitespace(toTime)) {
                fromTime = "";
                toTime = "";
            } else {
                fromTime = timeHashMap.get("Datefrom");
                toTime = timeHashMap.get("ToTime");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Request code 12 is what onResponse and onParse match to route the task list back here;
        // the current page number goes with it.
        WebService.doGetTaskListRecord(12, this, new RequestGetTaskListRecord(getLifecycleActivity(), patientreferenceNo, CommonUtils.getCurrentDateTimeStringForServer(), overDue, today, tomorrow, twoDays, myTasks, allStaffTask, fromTime, toTime, currentPage, listType), getLatest);
    }

    /**
     * Marks the selected task done with the given consent value under request code 16; onResponse
     * then reloads from page 1.
     */
    public void callWSUpdateTaskStatusRecord(String ShowerUserConsent) {
        if (theSelectedToDoListItem == null)
            return;

        showProgressIndicator();
        WebService.doUpdateTaskStatusRecord(16, this, new RequestUpdateTaskStatusRecord(getLifecycleActivity(), theSelectedToDoListItem.taskID, theSelectedToDoListItem.taskAssignID, ShowerUserConsent, user.getUserId(), theSelectedToDoListItem.IsGroupTask));
    }

    /**
     * Cancels the selected task with a reason under request code 103, on behalf of the logged-in
     * user.
     */
    public void callWSUpdateTaskStatusAsCancelled(String cancelReason) {
        if (theSelectedToDoListItem == null)
            return;

        showProgressIndicator();
        WebService.doUpdateTaskStatusRecordAsCancelled(103, this, new RequestUpdateTaskAsCancelled(getLifecycleActivity(), theSelectedToDoListItem.taskID, theSelectedToDoListItem.taskAssignID, cancelReason, user.getUserId(), theSelectedToDoListItem.IsGroupTask));
    }

    /**
     * Defers the selected task to another assignee with a reason under request code 101; no user
     * id is sent here.
     */
    public void callWSUpdateTaskStatusAsDefered(String assignTo, String deferReason) {
        if (theSelectedToDoListItem == null)
            return;

        showProgressIndicator();
        WebService.doUpdateTaskStatusRecordAsDeferred(101, this, new RequestUpdateTaskAsDeferred(getLifecycleActivity(), theSelectedToDoListItem.taskID, theSelectedToDoListItem.taskAssignID, assignTo, deferReason, theSelectedToDoListItem.IsGroupTask));

    }

    /**
     * Acts on the item passed by the page fragment rather than on theSelectedToDoListItem; request
     * code 102 triggers a reload from page 1 in onResponse.
     */
    @Override
    public void onPartalTask(ToDoListItem item) {
        showProgressIndicator();
        WebService.doUpdateTaskStatusRecordAsPartiallyDone(102, this, new RequestUpdateTaskAsPartiallyDone(getLifecycleActivity(), item.taskID, item.taskAssignID, item.IsGroupTask));

    }

    /**
     * Same cancel request as callWSUpdateTaskStatusAsCancelled but with an empty reason, for the
     * item passed in.
     */
    @Override
    public void onRemoveTask(ToDoListItem item) {
        showProgressIndicator();
        WebService.doUpdateTaskStatusRecordAsCancelled(103, this, new RequestUpdateTaskAsCancelled(getLifecycleActivity(), item.taskID, item.taskAssignID, "", user.getUserId(), item.IsGroupTask));
    }

    /**
     * Asks for shower consent for the task's resident; a dismissal with flag 1 completes the
     * selected task through onShowerUserConsentDialogDismissed.
     */
    @Override
    public void onShowerPlanDisplayConsent(ToDoListItem theToDoListItem) {
        Dialog_ShowerUserConsent.newInstance(theToDoListItem.residentRefNo, TAG).show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_ShowerUserConsent");
    }

    /**
     * The reassign dialog's listener is static, so it reports to the list fragment that opened it
     * most recently.
     */
    @Override
    public void onReAssign(ToDoListItem item) {
        DialogToDoReassign f = DialogToDoReassign.newInstance(item);
        DialogToDoReassign.listener = this;
        f.show(getLifecycleActivity().getSupportFragmentManager(), "DialogToDoReassign");
    }

    /**
     * Any flag other than 1 leaves the task unchanged; flag 1 sends the done request with an empty
     * consent value.
     */
    @Override
    public void onShowerUserConsentDialogDismissed(int flag) {
        if (flag == 1) {
            callWSUpdateTaskStatusRecord("");
        }
    }

    /**
     * Turns listTask into filteredItems. Tasks with no field map, or with a due or server time
     * that fails to parse, are skipped, and the position index counts only kept items. For page 1
     * the whole pager is built; for later pages only the tab indicator is rebound.
     */
    private void setUpTasks() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        filteredItems = new ArrayList<ToDoListItem>();
        int position = 0;
        for (Task task : listTask) {
            HashMap<String, String> mapTaskItem = task.getMapTask();
            if (mapTaskItem == null)
                continue;
            Calendar taskDate;
            Calendar taskCurTime;
            try {
                taskDate = CommonUtils.getCalendarForDateStringUsingFormat(mapTaskItem.get("TaskDueDate"), AppUtils.SERVERDATETIMEFORMAT);
                taskCurTime = CommonUtils.getCalendarForDateStringUsingFormat(mapTaskItem.get("CurrentDateTime"), AppUtils.SERVERDATETIMEFORMAT);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
                continue;
            }

            // Overdue is judged against the server's CurrentDateTime, not the device clock. For
            // example, due 09:00 with a server time of 10:30 the same day gives true.
            boolean isOverDue = taskDate.getTime().compareTo(taskCurTime.getTime()) < 0;
            // set the hour, minute, second and millisecond to zero
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            taskDate.set(Calendar.HOUR_OF_DAY, 0);
            taskDate.set(Calendar.MINUTE, 0);
            taskDate.set(Calendar.SECOND, 0);
            taskDate.set(Calendar.MILLISECOND, 0);

            int a = taskDate.getTime().compareTo(today.getTime());

            Calendar nextDate = (Calendar) cal.clone();
            nextDate.add(Calendar.DATE, 1);
            nextDate = (Calendar) cal.clone();
            nextDate.add(Calendar.DATE, 7);
            nextDate = (Calendar) cal.clone();
            nextDate.add(Calendar.MONTH, 1);
            String taskAssignedTo = mapTaskItem.get("TaskAssignID");
            String taskassignBy = "";

            // TaskStatus must be present, since equals is called on it. Pending tasks get a blank
            // assignee name; every other status shows AssignedTo.
            if (mapTaskItem.get("TaskStatus").equals(ToDoListResidentActivity.STATUS_PENDING)) {
                taskassignBy = "";
            } else {
                taskassignBy = mapTaskItem.get("AssignedTo");
            }
            boolean  isTransferedPatient= CommonFunctions.isTrue(mapTaskItem.get("Is_Transfer_Patient"));
            boolean  isManualTask= CommonFunctions.isTrue(mapTaskItem.get("IsManualTask"));
            int carePlanID = CommonFunctions.convertToInteger(mapTaskItem.get("CarePlanID"));
            filteredItems.add(new ToDoListItem(mapTaskItem.get("TaskName"), mapTaskItem.get("TaskDetail"), mapTaskItem.get("AssignedBy"), taskassignBy, mapTaskItem.get("TaskDueDate"), mapTaskItem.get("TaskPriority"), mapTaskItem.get("ModuleCode")
                    , mapTaskItem.get("TaskID"), mapTaskItem.get("TaskAssignID"), mapTaskItem.get("AssignedTo"), isOverDue, isFilteredForResident,
                    mapTaskItem.get("PatientReferenceNo"), mapTaskItem.get("IsGroupTask"), mapTaskItem.get("CurrentDateTime"), position
                    ,isTransferedPatient,isManualTask,carePlanID));
            position++;

        }

        // On page 1 setUpUI creates the adapter, which builds the five pages from filteredItems;
        // later pages only refresh tab titles.
        if (currentPage == 1) {
            setUpUI();
        } else {
            tab.setViewPager(pager);
            tab.notifyDataSetChanged();
            tab.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
            handleTabAlternateMenu(null, true);
            mHasScreenContainsTabsLink = true;
            pager.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads every option from the dialog's map. A missing key unboxes null and throws, which is
     * caught after the flags before it have changed and before map is replaced. The request in
     * finally is sent in every case, starting again from page 1.
     */
    public void filterTasks(HashMap<String, Boolean> selectedOptionsMaps) {
        try {
            currentPage = 1;
            bFilterDurationOverDue = selectedOptionsMaps.get("OVERDUE");
            bFilterDURATION_TODAY = selectedOptionsMaps.get("TODAY");
            bFilterDURATION_TOMORROW = selectedOptionsMaps.get("TOMORROW");
            bFilterDURATION_NEXT_2_DAYS = selectedOptionsMaps.get("NEXT_2_DAYS");
            bFilterDURATION_NEXT_30_DAYS = selectedOptionsMaps.get("NEXT_30_DAYS");
            bFilterAllTask = selectedOptionsMaps.get("ALLTASK");
            bFilterMyTask = selectedOptionsMaps.get("MYTASK");
            fromTime = timeHashMap.get("Datefrom");
            toTime = timeHashMap.get("ToTime");
            map = selectedOptionsMaps;
        } catch (Exception ex) {

        } finally {
            callWSGetTaskListRecord(true);
        }
    }

    /**
     * Starts from an empty list so the tabs appear at once, with loading labels since the flag is
     * set, while the request is in flight.
     */
    void reloadTask() {
        mFlagToDoIsLoading = true;
        listTask = new ArrayList<Task>();
        setUpTasks();
        callWSGetTaskListRecord(true);


    }

    /**
     * Server-wide totals per tab, held as strings from preferences and shown after " of " in the
     * labels.
     */
    String taskOverDueCount;
    String taskPriorityHighCount;
    String taskPriorityMediumCount;
    String taskPriorityLowCount;
    int position = 0;

    /**
     * Counts loaded items for a tab. Tab 1 counts overdue items, tabs 2 to 4 count matching
     * priorities. With 2 overdue items and a stored overdue total of "7", tab 1 yields "2 of 7";
     * with no stored total, just "2". Tab 0 yields "".
     */
    private String getTaskCountForDisplay(int position) {
        if (mFlagToDoIsLoading)
            return getString(com.garvotia.hopes.cura.R.string.label_loading_withdots);

        if (position == 0) {
            return "";
        } else {
            String priorityString = CONTENT[position % CONTENT.length];
            int taskCount = 0;
            for (ToDoListItem toDoItem : filteredItems) {
                if (position == 1) {
                    if (toDoItem.isOverDue()) {
                        taskCount = taskCount + 1;
                    }
                } else if (toDoItem.getPriority().equalsIgnoreCase(priorityString)) {
                    taskCount = taskCount + 1;
                }
            }
            String totalCount = getTotalCount(position);
            if (!CommonFunctions.isNullOrEmpty(totalCount)) {
                String suffix = " of " + totalCount;
                return String.valueOf(taskCount) + suffix;
            } else {
                return String.valueOf(taskCount);
            }
        }
    }

    /**
     * Finds the live page fragment whose index matches the tab and reports the size of its item
     * list, which includes appended pages. If no such fragment is found, or it has no items yet,
     * the loading label is returned.
     */
    private String getTaskCountForLoadMore(int position) {
        if (mFlagToDoIsLoading)
            return getString(R.string.label_loading_withdots);

        if (getFragmentManager().getFragments() != null) {
            for (Fragment f : getFragmentManager().getFragments()) {
                if (f instanceof TodoListPageFragment) {
                    TodoListPageFragment fragment = (TodoListPageFragment) f;
                    if (fragment.currentViewPagerIndex == position) {
                        if (fragment.items != null && fragment.currentViewPagerIndex == position) {

                            if (fragment.currentViewPagerIndex == 0) {

                                return "";
                            } else {
                                String totalCount = getTotalCount(fragment.currentViewPagerIndex);
                                if (!CommonFunctions.isNullOrEmpty(totalCount)) {
                                    String suffix = " of " + totalCount;
                                    return String.valueOf(fragment.items.size()) + suffix;
                                } else {
                                    return String.valueOf(fragment.items.size());
                                }
                            }
                        }
                    }
                }
            }
        }
        return getString(R.string.label_loading_withdots);
    }

    /**
     * Maps a tab to its stored total; tab 0 or any position outside 1 to 4 returns an empty
     * string.
     */
    public String getTotalCount(int position) {
        String totalCount = "";
        switch (position) {
            case 0:
                break;
            case 1:
                totalCount = taskOverDueCount;
                break;
            case 2:
                totalCount = taskPriorityHighCount;
                break;
            case 3:
                totalCount = taskPriorityMediumCount;
                break;
            case 4:
                totalCount = taskPriorityLowCount;
                break;
        }
        return totalCount;
    }


    /**
     * Ignored once detached. Code 26 parses a user list, and code 12 parses the task list and
     * saves the response to the cache with the resident. The four status-change codes hide
     * progress and reload from page 1 whatever the response holds.
     */
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject result, SoapPrimitive resultPrimitive, String methodName, int requestCode) {
        if (!isAdded()) {
            return;
        }

        if (requestCode == 26
                && (responseStatus != null) && (result != null)) {
            new ParserGetUserListRecord(result, requestCode, this).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, methodName, "", true);
        } else if (requestCode == 12 && responseStatus != null && result != null) {
            new ParserGetTaskListRecord(result, requestCode, this, getLifecycleActivity()).execute();
            WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, methodName, theResident, "", true);
        } else if (requestCode == 16 || requestCode == 102 || requestCode == 103 || requestCode == 101) {
            hideProgressIndicator();
            refreshMenuClicked();
        }

    }


    /**
     * Only task-list parses are handled here. Page 1 rebuilds everything. Later pages are filtered
     * into per-tab lists and appended to the existing page fragments, and then tab titles and the
     * footer are refreshed.
     */
    @Override
    public void onParse(int requestCode, Response response) {
        if (!isAdded()) {
            return;
        }

        if (12 == requestCode && response != null) {
            mFlagToDoIsLoading = false;
            listTask = ((ResponseGetTaskListRecord) response).getListTask();
            if (currentPage == 1) {
                setUpTasks();
                // After this, currentPage names the next page to request, which onLoadMore sends.
                this.currentPage++;
            } else {
                // Incremented first, so the labels built afterwards read counts from the page
                // fragments.
                this.currentPage++;
                filterMoreData();
                if (listTask != null && listTask.size() > 0) {
                    bindMoreData();
                }
                bindViewPagerIndicatorDialog();
            }
            setFooterText();
            hideProgressIndicator();
        }

    }

    /**
     * Rebuilds filteredItems from the newest page only; earlier pages live on in the page
     * fragments. Positions restart at 0 for this page, and a task counts as overdue when its due
     * time is before the device's current time.
     */
    void filterMoreData() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        filteredItems = new ArrayList<ToDoListItem>();
        int fPosition = 0;
        for (Task task : listTask) {
            HashMap<String, String> mapTaskItem = task.getMapTask();
            if (mapTaskItem == null)
                continue;

            Calendar taskDate = null;
            try {
                taskDate = CommonUtils.getCalendarForDateStringUsingFormat(mapTaskItem.get("TaskDueDate"), AppUtils.SERVERDATETIMEFORMAT);
            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
                continue;
            }

            boolean isOverDue = taskDate.getTime().compareTo(today.getTime()) < 0;
            // set the hour, minute, second and millisecond to zero
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            taskDate.set(Calendar.HOUR_OF_DAY, 0);
            taskDate.set(Calendar.MINUTE, 0);
            taskDate.set(Calendar.SECOND, 0);
            taskDate.set(Calendar.MILLISECOND, 0);

            int a = taskDate.getTime().compareTo(today.getTime());

            Calendar nextDate = (Calendar) cal.clone();
            nextDate.add(Calendar.DATE, 1);
            nextDate = (Calendar) cal.clone();
            nextDate.add(Calendar.DATE, 7);
            nextDate = (Calendar) cal.clone();
            nextDate.add(Calendar.MONTH, 1);
            String taskAssignedTo = mapTaskItem.get("TaskAssignID");
            String taskassignBy = "";

            if (mapTaskItem.get("TaskStatus").equals(ToDoListResidentActivity.STATUS_PENDING)) {
                taskassignBy = "";
            } else {
                taskassignBy = mapTaskItem.get("AssignedTo");
            }
            boolean isManualTask=CommonFunctions.isTrue(mapTaskItem.get("IsManualTask"));
            int carePlanID = CommonFunctions.convertToInteger(mapTaskItem.get("CarePlanID"));
            filteredItems.add(new ToDoListItem(mapTaskItem.get("TaskName"), mapTaskItem.get("TaskDetail"), mapTaskItem.get("AssignedBy"), taskassignBy, mapTaskItem.get("TaskDueDate"), mapTaskItem.get("TaskPriority"), mapTaskItem.get("ModuleCode")
                    , mapTaskItem.get("TaskID"), mapTaskItem.get("TaskAssignID"), mapTaskItem.get("AssignedTo"), isOverDue, isFilteredForResident,
                    mapTaskItem.get("PatientReferenceNo"), mapTaskItem.get("IsGroupTask"), mapTaskItem.get("CurrentDateTime"), fPosition
                    ,isManualTask,carePlanID));
            fPosition++;
        }

    }

    /**
     * Rebinds the indicator so tab titles pick up the new counts and the pager is shown.
     */
    void bindViewPagerIndicatorDialog() {
        tab.setViewPager(pager);
        tab.notifyDataSetChanged();
        tab.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
        pager.setVisibility(View.VISIBLE);
    }


    /**
     * Writes the label for the tab last stored by onPageSelected, using the same count source rule
     * as the page-change listener.
     */
    void setFooterText() {
        if (position == 0) {
            priority.setText("Summary" + " : All Priorities are displaying");
        } else {
            if (currentPage == 1) {
                priority.setText("Priority : " + CONTENT[position % CONTENT.length] + " ( " + getTaskCountForDisplay(position) + " ) ");
            } else {
                priority.setText("Priority : " + CONTENT[position % CONTENT.length] + " ( " + getTaskCountForLoadMore(position) + " ) ");
            }
        }
    }

    /**
     * Ignored once detached; otherwise hides progress and shows the service error for any failed
     * request.
     */
    @Override
    public void onError(int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), ex);
    }

    /**
     * Fetches the page named by currentPage when online; offline, only the information dialog is
     * shown.
     */
    @Override
    public void onLoadMore() {
        if (NetworkHelper.HasAppInOnlineMode) {
            callWSGetTaskListRecord(true);
        } else {
            showNotSupportInOfflineMode();
        }
    }

    AlertDialog alertDialog;

    /**
     * The dialog is built once and reused; dismissing before showing leaves a single instance on
     * screen on repeated calls.
     */
    void showNotSupportInOfflineMode() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setTitle(R.string.todolist_offline_mode_info_title);
            alertDialog.setMessage(getString(R.string.todolist_offline_mode_info_body));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alertDialog.dismiss();
        alertDialog.show();
    }

    private void bindMoreData() {

        if (getFragmentManager().getFragments() != null) {
            for (Fragment f : getFragmentManager().getFragments()) {
                if (f instanceof TodoListPageFragment) {
                    TodoListPageFragment fragment = (TodoListPageFragment) f;
                    if (fragment.currentViewPagerIndex == 0) {
                        fragment.bindMoreData(filteredItems);
                    } else {
                        String priorityString = CONTENT[fragment.currentViewPagerIndex % CONTENT.length];
                        ArrayList<ToDoListItem> tempList = new ArrayList<>();
                        for (ToDoListItem toDoItem : filteredItems) {
                            if (fragment.currentViewPagerIndex == 1) {
                                if (toDoItem.isOverDue()) {
                                    tempList.add(toDoItem);
                                }
                            } else {
                                Logger.showFilteredLog(TAG, "priority called ");
                                if (toDoItem.getPriority().equalsIgnoreCase(priorityString)) {
                                    tempList.add(toDoItem);
                                }
                            }
                        }
                        fragment.bindMoreData(tempList);
                    }
                }
            }
        }
    }

    /**
     * Loads branch users through a separate callback. A parsed list becomes userModelList and then
     * sends the delayed task request. A null list stops without a request. An error clears the
     * loading flag, refreshes the labels and reports through this fragment's onError.
     */
    private void loadUser(final boolean bBypassCache) {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getContext(), new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus responseStatus, SoapObject result, SoapPrimitive resultPrimitive, String methodName, int requestCode) {
                if (!isAdded()) {
                    return;
                }

                if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST
                        && (responseStatus != null) && (result != null)) {
                    new ParserGetUserListRecord(result, requestCode, this).execute();
                }


            }

            @Override
            public void onError(int requestCode, MobiException ex) {
                if (!isAdded()) {
                    return;
                }
                mFlagToDoIsLoading = false;
                bindViewPagerIndicatorDialog();
                setFooterText();
                ToDoListResidentListFragment.this.onError(requestCode, ex);
            }

            @Override
            public void onParse(int requestCode, Response response) {
                if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == requestCode
                        && response != null) {
                    ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                    if (responseGetUserListRecord != null) {
                        ArrayList<User> listUser = new ArrayList<>();
                        listUser = responseGetUserListRecord.getListUsers();
                        if (listUser == null)
                            return;
                        // A new list replaces any earlier one, so repeated loads do not duplicate
                        // users.
                        userModelList = new ArrayList<>();
                        for (User user : listUser) {
                            UserModel usermodel = new UserModel();
                            HashMap<String, String> mapUser = user.getMapUser();
                            String userDisplayGetAs = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
                            int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
                            String imageAccessUrl = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
                            String isInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
                            String isGP = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
                            String userName = mapUser.get("UserName");
                            usermodel.UserID = userID;
                            usermodel.UserDisplayName = userDisplayGetAs;
                            usermodel.UserPhotoURL = imageAccessUrl;
                            usermodel.IsInNextShift = isInNextShift;
                            usermodel.IsInGroup = isGP;
                            usermodel.Username = userName;
                            userModelList.add(usermodel);
                        }
                        callWSGetTaskListRecord(bBypassCache);
                    }

                }
            }
        }, false);
    }

    /**
     * Null until loadUser has parsed the branch users; every page fragment receives it when it is
     * created.
     */
    ArrayList<UserModel> userModelList;

    public void setDisabledOverlayView(boolean isDisabled) {
    }

    /**
     * Optional callback of the host activity; onAttach keeps it only when the activity implements
     * it.
     */
    public interface OnListSelectListener {
        public void onListItemSelected(int index);
    }

    /**
     * Builds each tab's page from filteredItems at the moment it is asked for. Returning
     * POSITION_NONE from getItemPosition makes notifyDataSetChanged recreate every page rather
     * than reuse the old ones.
     */
    class ToDoListTabsAdapter extends FragmentStatePagerAdapter {
        public ToDoListTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return TodoListPageFragment.newInstance(filteredItems, ToDoListResidentListFragment.this, position, theResident, userModelList);

            } else {
                String priorityString = CONTENT[position % CONTENT.length];
                ArrayList<ToDoListItem> tempList = new ArrayList<>();
                for (ToDoListItem toDoItem : filteredItems) {
                    if (position == 1) {
                        if (toDoItem.isOverDue()) {
                            tempList.add(toDoItem);
                        }
                    } else {
                        Logger.showFilteredLog(TAG, "priority called ");
                        if (toDoItem.getPriority().equalsIgnoreCase(priorityString)) {
                            tempList.add(toDoItem);
                        }
                    }
                }
                return TodoListPageFragment.newInstance(tempList, ToDoListResidentListFragment.this, position, theResident, userModelList);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        /**
         * Tab 0 shows only its name. The others add a count, taken from filteredItems while
         * currentPage is 1 and from the page fragments afterwards. For example, tab 2 reads "HIGH
         * ( 3 of 10 ) ".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (currentPage == 1) {
                if (position == 0) {
                    return CONTENT[position % CONTENT.length].toUpperCase();
                } else {
                    return CONTENT[position % CONTENT.length].toUpperCase() + " ( "+ getTaskCountForDisplay(position) +" )"+" ";
                }
            } else {
                if (position == 0) {
                    return CONTENT[position % CONTENT.length].toUpperCase();
                } else {
                    return CONTENT[position % CONTENT.length].toUpperCase() + " ( "+ getTaskCountForLoadMore(position) + " )"+" ";
                }
            }

        }

        /**
         * Always five tabs, one per entry in CONTENT.
         */
        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

}
