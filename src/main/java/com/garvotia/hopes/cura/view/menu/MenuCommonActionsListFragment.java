/*
 * Builds the right-hand drawer menu of general actions from a permission list cached on
 * MobiApplication, and hands the chosen action's label to the host activity. When no permissions
 * are cached, onCreateView fetches them with web service request 23, and onJSONResponse stores
 * them and then binds the list. A tap on a main row either opens a second list of sub-actions
 * (Medication Rounds, Doctor Appointment, Extras) or goes straight to the host through
 * OnMenuCommonActiontSelectedListener. Two broadcast receivers keep the list current: one
 * refreshes handbook counts and one reapplies the resident label text. The host must implement the
 * listener before any tap, and setLabels must run before the menu is built so the resident-list
 * rows have text.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuCommonActionsListFragment extends MobiFragment implements JSONWebServiceInterface {
	/**
	 * Templates for the resident-list labels. setLabels passes them through ResourceStringHelper
	 * to replace the placeholder, and writes the result into RESIDENT_LIST and
	 * RESIDENT_LIST_PENDING.
	 */
	public static String RESIDENT_LIST_PLACEHOLDERTEXT = "My {RESIDENTPLACEHOLDER} List",
			RESIDENT_LIST_PENDING_PLACEHOLDERTEXT = "My {RESIDENTPLACEHOLDER} List (Pending)";
	/**
	 * These are static, so every instance shares them. They stay empty strings until setLabels
	 * runs, so building the menu or calling getRightMenuName before that gives an empty label for
	 * the resident-list rows.
	 */
	public static String RESIDENT_LIST = "", RESIDENT_LIST_PENDING = "";

	/**
	 * Each display label is also the value compared with equals in listenerMainMenu and passed to
	 * the host through onMenuActionSelected. Changing a label's text therefore changes what the
	 * host receives.
	 */
	public static final String MY_TO_DO_LIST = "My To Do List";
	public static final String DOCTORAPPOINTMENTMENU = "Doctor Appointment";
	public static final String DOCTORAPPOINTMENT_SUB_APPOINTMENT = "Appointments";
	public static final String DOCTORAPPOINTMENT_SUB_AVAILABILITY = "Availability";
	public static final String CALENDAR = "Calendar";
	public static final String HOMEACTIVITY = "HOMEACTIVITY";
	public static final String HOW_DO_I = "How Do I";
	public static final String INCIDENTREPORT = "Incident Report";
	public static final String INCIDENTREPORT_2 = "Incident Report 2";
	public static final String MEDICATION = "Medication Rounds";
	public static final String MEDICATION_SUB_MEDICATIONCONSUMPTION = "Administer";
	public static final String MEDICATION_SUB_MEDICATIONRETURN = "Return Confirmation";
	public static final String MEDICATION_SUB_MEDICATIONDISPOSAL = "Disposal";
	public static final String MEDICATION_SUB_MEDICATIONAUDIT = "Medication Audit";
	public static final String DISCUSSION = "Discussion";
	public static final String SUPPORT_PLAN = "Health Care Support Plan";
	public static final String ALERTS = "Alerts";
	public static final String COMPLAINTSANDFEEDBACK = "Comment & Feedback";
	public static final String CALENDAR_EVENTS = "Events";
	public static final String CALENDAR_SHOWER = "Shower";
	public static final String CALENDAR_BIRTHDAY = "Birthdays";
	public static final String CALENDAR_MENU = "Meals";
	public static final String NIGHT_CHECK_ROUNDS = "Night Check Rounds";
	public static final String H_AND_S_REGULATION_STANDARD = "Health & Safety";
	public static final String EMPLOYEE_HANDBOOK = "Staff Handbook";
	public static final String EMPLOYEE_HANDBOOK_READER = "Staff Handbook Reader";
	public static final String EMPLOYEE_HANDBOOK_MANAGER = "Staff Handbook Manager";
	public static final String MY_DASHBOARD = "My Dashboard";
	public static final String STAFF_TRAINING = "Staff Training";
	public static final String STAFF_TRAININGTRAINING = "Training";
	public static final String STAFF_TRAININGINDUCTION = "Induction";
	public static final String STAFF_TRAININGORIENTATION = "Orientation";

	public static final String GROOMING_SERVICE = "Personal Care Service";
	public static final String REPAIR_MAINTENANCE = "Repair & Maintenance";
	public static final String HAND_OVER_NOTE = "Handover Note";
	public static final String MY_COMPLETED_TRAINING = "My Training";
	public static final String MY_UPCOMING_TRAINING_PLAN = "Upcoming Training Plan";
	public static final String MY_CONTACT_LIST = "My Contact List";
	public static final String MY_DETAILS = "My Details";
	public static final String CRC_ATTENDANCE = "Day Care / Rehab";
	public static final String MY_OWN_NOTES = "My Own Notes";

	public static final String TRANSPORT_AMBULANCE = "Transport / Ambulance";
	public static final String CONSUMABLES_ISSUED = "Consumables Issued";
	public static final String LOCATION_DIETARY_SUMMARY = "Location Dietary";
	public static final String FLUID_ROUNDS = "Fluid Rounds";
	public static final String MEALS_ROUNDS = "Meal Rounds";
	public static final String EXTRAS = "Extras";
	public static final String STAFF_FORMS = "Staff Forms";

	/**
	 * Feature codes checked with PermissionHelper.GeneralMenuCanView, and mapped back to display
	 * labels by getRightMenuName. Some values contain '&', so a constant's name does not always
	 * match its value.
	 */
	public static final String TABL_G_MYTODOLIST = "TABL_G_MYTODOLIST";
	public static final String TABL_G_DOCTORAPPOINTMENT = "TABL_G_DOCTORAPPOINTMENT";
	public static final String TABL_G_DOCTORAVAILABILITY = "TABL_G_DOCTORAVAILABILITY";
	public static final String TABL_G_MYRESIDENTLIST = "TABL_G_MYRESIDENTLIST";
	public static final String TABL_G_MYRESIDENTLIST_PENDING = "TABL_G_MYRESIDENTLIST_PENDING";
	public static final String TABL_G_HOWDOI = "TABL_G_HOWDOI";
	public static final String TABL_G_DAYCAREHAB = "TABL_G_DAYCAREHAB";
	public static final String TABL_G_INCIDENTREPORT = "TABL_G_INCIDENTREPORT";
	public static final String TABL_G_INCIDENTREPORT_2 = "TABL_G_INCIDENTREPORT_2";
	public static final String TABL_G_MEDICATION = "TABL_G_MEDICATION";
	public static final String TABL_G_MEDICATIONCONSUMPTION = "TABL_G_MEDICATIONCONSUMPTION";
	public static final String TABL_G_MEDICATIONRETURNCONFIRMATION = "TABL_G_MEDICATIONRETURNCONFIRMATION";
	public static final String TABL_G_MEDICATIONDISPOSAL = "TABL_G_MEDICATIONDISPOSAL";
	public static final String TABL_G_MEDICATION_AUDITREVIEW = "TABL_G_MEDICATION_AUDITREVIEW";
	public static final String TABL_G_DISCUSSION = "TABL_G_DISCUSSION";
	public static final String TABL_G_ALERTS = "TABL_G_ALERTS";
	public static final String TABL_G_COMPLAINTSFEEDBACK = "TABL_G_COMPLAINTSFEEDBACK";
	public static final String TABL_G_CALENDAR_EVENTS = "TABL_G_CALENDAR_EVENTS";
	public static final String TABL_G_CALENDAR_SHOWER = "TABL_G_CALENDAR_SHOWER";
	public static final String TABL_G_CALENDAR_BIRTHDAY = "TABL_G_CALENDAR_BIRTHDAY";
	public static final String TABL_G_CALENDAR_MENU = "TABL_G_CALENDAR_MENU";
	public static final String TABL_G_NIGHT_CHECK_ROUNDS = "TABL_G_NIGHT_CHECK_ROUNDS";
	public static final String TABL_G_EMPLOYEEHANDBOOK = "TABL_G_EMPLOYEEHANDBOOK";
	public static final String TABL_G_STAFF_HANDBOOK_READER = "TABL_G_STAFF_HANDBOOK_READER";

	public static final String TABL_G_HEALTH_SAFETYCHECKLIST = "TABL_G_HEALTH&SAFETYCHECKLIST";
	public static final String TABL_G_GROOMINGSERVICE = "TABL_G_GROOMINGSERVICE";
	public static final String TABL_G_GROOMINGSUMMARY = "TABL_G_GROOMINGSUMMARY";

	public static final String TABL_G_REPAIR_MAINTENANCE = "TABL_G_REPAIR&MAINTENANCE";

	public static final String TABL_G_HANDOVERNOTES = "TABL_G_HANDOVERNOTES";
	public static final String TABL_G_DASHBOARD_MYTRAININGPLAN = "TABL_G_DASHBOARD_MYTRAININGPLAN";
	public static final String TABL_G_DASHBOARD_MYCONTACT = "TABL_G_DASHBOARD_MYCONTACT";
	public static final String TABL_G_DASHBOARD_MYDETAIL = "TABL_G_DASHBOARD_MYDETAIL";
	public static final String TABL_G_H_SLOCATION = "TABL_G_H&SLOCATION";
	public static final String TABL_G_H_SREGULATIONS_STANDARD = "TABL_G_H&SREGULATIONS&STANDARD";

	public static final String TABL_G_TRANSPORT_AMBULANCE = "TABL_G_TRANSPORT&AMBULANCE";
	public static final String TABL_G_CONSUMABLESISSUED = "TABL_G_CONSUMABLESISSUED";
	public static final String TABL_G_LOCATIONDIETARY = "TABL_G_LOCATIONDIETARYSUMMARY";
	public static final String TABL_G_FLUID_ROUNDS = "TABL_G_FLUID_ROUNDS";
	public static final String TABL_G_MEALS_ROUNDS = "TABL_G_MEALS_ROUNDS";
	public static final String TABL_G_DASHBOARD_MYOWNNOTES = "TABL_G_DASHBOARD_MYOWNNOTES";
	public static final String TABL_G_STAFF_FORMS = "TABL_G_STAFF_FORMS";

	public static final String TABL_G_STAFFTRAINING_ORIENTATION = "TABL_G_STAFFTRAINING_ORIENTATION";
	public static final String TABL_G_STAFFTRAINING_INDUCTION = "TABL_G_STAFFTRAINING_INDUCTION";
	public static final String TABL_G_STAFFTRAINING_TRAINING = "TABL_G_STAFFTRAINING_TRAINING";

	/**
	 * Module codes matched in onJSONResponse to decide which permission list in the response fills
	 * the general menu and which fills the resident menu.
	 */
	public static final String MO_TAB_GENMENU = "MO_TAB_GENMENU";
	public static final String MO_TAB_RESMENU = "MO_TAB_RESMENU";
	public static final String TAG = "MenuCommonActionsListFragment";
	/**
	 * Registered in onResume and unregistered in onPause, so label-change broadcasts are only
	 * handled while the fragment is resumed.
	 */
	MyReceiverResidentLabelConfig receiverResidentLabelConfig = new MyReceiverResidentLabelConfig();
	LinearLayout llDrawerFullPanel;
	ListView lvListMain, lvListSub;
	/**
	 * menuList, menuIconArray and menuColorArray are parallel lists. Each branch of
	 * createMenuGroupList appends to all three, so index i in each describes the same row, and an
	 * entry added to one list alone would shift the icons and styles of every later row.
	 */
	MenuMainListAdapter menuMainListAdapter;
	MenuSubListAdapter menuSubListAdapter;
	ArrayList<String> menuList;
	ExpandableListAdapter expListAdapter;
	List<String> subMenuList;
	Map<String, List<String>> menuCollection;
	List<Integer> menuIconArray;
	List<Integer> menuColorArray;
	/**
	 * A sub-list tap marks that row checked and forwards its label to the host unchanged. There is
	 * no deeper nesting.
	 */
	AdapterView.OnItemClickListener listenerSubMenu = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			lvListSub.setItemChecked(position, true);
			String actionMenu = (String) menuSubListAdapter.getItem(position);
			selectMenu(actionMenu);
		}
	};

	/**
	 * Three group labels open the sub-list instead of going to the host. Their sub-entries are
	 * rebuilt from the permissions on every tap, so an updated permission list takes effect on the
	 * next tap. Example: a user who may only view TABL_G_MEDICATIONDISPOSAL taps Medication Rounds
	 * and sees a one-row sub-list, "Disposal".
	 */
	AdapterView.OnItemClickListener listenerMainMenu = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			String actionMenu = (String) menuMainListAdapter.getItem(position);
			if (actionMenu.equals(MEDICATION)) {
				ArrayList<String> menuList = new ArrayList<String>();
				if (PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONCONSUMPTION))
					menuList.add(MEDICATION_SUB_MEDICATIONCONSUMPTION);
				if (PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONRETURNCONFIRMATION))
					menuList.add(MEDICATION_SUB_MEDICATIONRETURN);
				if (PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONDISPOSAL))
					menuList.add(MEDICATION_SUB_MEDICATIONDISPOSAL);
				if (PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATION_AUDITREVIEW))
					menuList.add(MEDICATION_SUB_MEDICATIONAUDIT);
				loadSubMenus(menuList);
			}else if (actionMenu.equals(DOCTORAPPOINTMENTMENU)) {
				ArrayList<String> menuList = new ArrayList<String>();
				if (PermissionHelper.GeneralMenuCanView(TABL_G_DOCTORAPPOINTMENT)) menuList.add(DOCTORAPPOINTMENT_SUB_APPOINTMENT);
				if (PermissionHelper.GeneralMenuCanView(TABL_G_DOCTORAVAILABILITY)) menuList.add(DOCTORAPPOINTMENT_SUB_AVAILABILITY);
				loadSubMenus(menuList);
			} else if (actionMenu.equals(EXTRAS)) {
				ArrayList<String> menuList = new ArrayList<String>();
				// My Dashboard is listed if any of its four dashboard codes is viewable, and
				// Personal Care Service if either grooming code is. createMenuGroupList adds
				// Extras without checking permissions, so this sub-list can come out empty.
				if(PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYCONTACT) || PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYDETAIL) || PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYOWNNOTES) || PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYTRAININGPLAN))menuList.add(MY_DASHBOARD);
				if(PermissionHelper.GeneralMenuCanView(TABL_G_GROOMINGSERVICE) || PermissionHelper.GeneralMenuCanView(TABL_G_GROOMINGSUMMARY))menuList.add(GROOMING_SERVICE);
				if(PermissionHelper.GeneralMenuCanView(TABL_G_REPAIR_MAINTENANCE))menuList.add(REPAIR_MAINTENANCE);
				if(PermissionHelper.GeneralMenuCanView(TABL_G_TRANSPORT_AMBULANCE))menuList.add(TRANSPORT_AMBULANCE);
				loadSubMenus(menuList);
			} else {
				// Any other row is a leaf. The sub-list is hidden so entries left over from an
				// earlier group tap no longer show.
				lvListMain.setItemChecked(position, true);
				lvListSub.setVisibility(View.GONE);
				selectMenu(actionMenu);
			}
		}
	};
	OnMenuCommonActiontSelectedListener mMenuSelectedListener;

	/**
	 * The host activity must implement OnMenuCommonActiontSelectedListener. If it doesn't,
	 * attaching fails with a ClassCastException that names the activity. selectMenu depends on
	 * mMenuSelectedListener being set here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mMenuSelectedListener = (OnMenuCommonActiontSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}
	}

	/**
	 * On ACTION_UPDATE_HANDBOOK_COUNT (matched without regard to case) the main list is redrawn so
	 * its adapter can show the new count. A null intent is ignored.
	 */
	BroadcastReceiver unReadCountUpdater = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			final String action = intent.getAction();
			if ("ACTION_UPDATE_HANDBOOK_COUNT".equalsIgnoreCase(action)) {
				updateHandBookCount();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so count broadcasts arrive only while the fragment
		// is started. Unregistering a receiver that was never registered makes unregisterReceiver
		// throw IllegalArgumentException, so the two calls must stay balanced.
		getLifecycleActivity().registerReceiver(unReadCountUpdater, new IntentFilter("ACTION_UPDATE_HANDBOOK_COUNT"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_menu_right_drawer_list, container, false);
		// Runs before the menu is built so the resident-list rows get the substituted text rather
		// than empty strings.
		setLabels();
		lvListMain = (ListView) root.findViewById(R.id.lvListMain);
		lvListSub = (ListView) root.findViewById(R.id.lvListSub);
		llDrawerFullPanel = (LinearLayout) root.findViewById(R.id.llDrawerFullPanel);
		llDrawerFullPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		LinearLayout llProfileInfo = (LinearLayout) root.findViewById(R.id.llProfileInfo);
		llProfileInfo.setVisibility(View.GONE);

		// With no cached permissions the main list stays empty until the request 23 response
		// reaches onJSONResponse, which binds it. Otherwise the list is built at once from the
		// cache.
		if (MobiApplication.arrPermissionGeneralMenu == null || MobiApplication.arrPermissionGeneralMenu.size() == 0)callTabletPermissionWebService();
		else bindGeneralMenuList();
		return root;
	}

	@Override
	public void onStop() {
		super.onStop();
	getLifecycleActivity().unregisterReceiver(unReadCountUpdater);
	}

	@Override
	public void onResume() {
		// Registered before super.onResume and matched by the unregister in onPause.
		getLifecycleActivity().registerReceiver(receiverResidentLabelConfig, new IntentFilter("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED"));
		super.onResume();
		// Redraws the list on each resume, in case counts changed while the fragment was paused.
		updateHandBookCount();
	}

	@Override
	public void onPause() {
		try {
		// Removes the receiver that the matching onResume registered.
		getLifecycleActivity().unregisterReceiver(receiverResidentLabelConfig);
			super.onPause();
		} catch (Exception ex) {
		}
	}
	/**
	 * Recomputes both static resident labels. It runs on view creation and again whenever
	 * MyReceiverResidentLabelConfig receives a label-change broadcast.
	 */
	void setLabels() {
		RESIDENT_LIST = ResourceStringHelper.getResidentLabelUpdatedString(RESIDENT_LIST_PLACEHOLDERTEXT);
		RESIDENT_LIST_PENDING = ResourceStringHelper.getResidentLabelUpdatedString(RESIDENT_LIST_PENDING_PLACEHOLDERTEXT);
	}

	private void callTabletPermissionWebService() {
		// Request id 23 is how onJSONResponse recognises this reply. The request carries the
		// activity and the token read from SharedPreferenceUtils.
		JSONWebService.doGetTabletUserPermission(23, this, new RequestGetTabletUserPermission(getLifecycleActivity(), SharedPreferenceUtils.getTokenId(getLifecycleActivity())));
	}

	/**
	 * Rebuilds the three parallel lists and installs a fresh adapter each time rather than
	 * changing the old one. This lets a permission or label change reorder or drop rows.
	 */
	void bindGeneralMenuList() {
		createMenuGroupList();
		menuMainListAdapter = new MenuMainListAdapter(getLifecycleActivity(), menuList, menuIconArray, menuColorArray);
		lvListMain.setAdapter(menuMainListAdapter);
		lvListMain.setOnItemClickListener(listenerMainMenu);
	}

	/**
	 * Appends rows in a fixed order, each guarded by its permission codes. Rows that also test
	 * needResidentIds are hidden for location-restricted users. Discussion, Handover Note, How Do
	 * I, both resident lists, Staff Handbook, Staff Training and Staff Forms depend only on
	 * permissions. Fluid Rounds, Meal Rounds and Night Check Rounds are also hidden in kin mode.
	 */
	private void createMenuGroupList() {
		// Users restricted to residents by location only see a subset of the menus
		boolean needResidentIds = SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation();
		// With no permissions this returns before the lists are replaced, so the previous lists
		// are kept, or stay null on a first call.
		if (MobiApplication.arrPermissionGeneralMenu == null || MobiApplication.arrPermissionGeneralMenu.size() <= 0) return;
		menuList = new ArrayList<String>();
		menuIconArray = new ArrayList<Integer>();
		menuColorArray = new ArrayList<Integer>();

		if (PermissionHelper.GeneralMenuCanView(TABL_G_ALERTS) && !needResidentIds) {
			menuList.add(ALERTS);
			menuIconArray.add(R.drawable.ic_action_alert);
			menuColorArray.add(R.style.text_action_menu);
		}

		if (PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_BIRTHDAY) && !needResidentIds) {
			menuList.add(CALENDAR_BIRTHDAY);
			menuIconArray.add(R.drawable.ic_action_birthday);
			menuColorArray.add(R.style.text_action_menu);
		}

		if (PermissionHelper.GeneralMenuCanView(TABL_G_COMPLAINTSFEEDBACK) && !needResidentIds) {
			menuList.add(COMPLAINTSANDFEEDBACK);
			menuIconArray.add(R.drawable.ic_action_complaints);
			menuColorArray.add(R.style.text_action_menu);
		}

		if (PermissionHelper.GeneralMenuCanView(TABL_G_CONSUMABLESISSUED) && !needResidentIds) {
			menuList.add(CONSUMABLES_ISSUED);
			menuIconArray.add(R.drawable.ic_action_consumable_issued);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_DAYCAREHAB) && !needResidentIds) {
			menuList.add(CRC_ATTENDANCE);
			menuIconArray.add(R.drawable.ic_action_day_care);
			menuColorArray.add(R.style.text_action_menu);
		}
		// A group row appears when any one of its sub-codes is viewable. The same OR rule is used
		// for Health & Safety, Incident Report, Medication Rounds, Staff Handbook and Staff
		// Training.
		if ((PermissionHelper.GeneralMenuCanView(TABL_G_DOCTORAPPOINTMENT) || PermissionHelper.GeneralMenuCanView(TABL_G_DOCTORAVAILABILITY)) && !needResidentIds) {
			menuList.add(DOCTORAPPOINTMENTMENU);
			menuIconArray.add(R.drawable.ic_action_doctorappointment);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_DISCUSSION)) {
			menuList.add(DISCUSSION);
			menuIconArray.add(R.drawable.ic_action_discussion);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_EVENTS) && !needResidentIds) {
			menuList.add(CALENDAR_EVENTS);
			menuIconArray.add(R.drawable.ic_action_events);
			menuColorArray.add(R.style.text_action_menu);
		}
		// Extras is added with no permission, location or kin-mode check. Its sub-list is filtered
		// later, in listenerMainMenu.
		menuList.add(EXTRAS);
		menuIconArray.add(R.drawable.ic_tab_extras);
		menuColorArray.add(R.style.text_action_menu);
		if (PermissionHelper.GeneralMenuCanView(TABL_G_FLUID_ROUNDS) && !needResidentIds && !KinModeHelper.isAppInKinMode()) {
			menuList.add(FLUID_ROUNDS);
			menuIconArray.add(R.drawable.ic_tab_fluid_intake);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_HANDOVERNOTES)) {
			menuList.add(HAND_OVER_NOTE);
			menuIconArray.add(R.drawable.ic_action_hand_over_notes);
			menuColorArray.add(R.style.text_action_menu);
		}
		if ((PermissionHelper.GeneralMenuCanView(TABL_G_H_SREGULATIONS_STANDARD) || PermissionHelper.GeneralMenuCanView(TABL_G_H_SLOCATION) || PermissionHelper.GeneralMenuCanView(TABL_G_HEALTH_SAFETYCHECKLIST)) && !needResidentIds) {
			menuList.add(H_AND_S_REGULATION_STANDARD);
			menuIconArray.add(R.drawable.ic_action_standard);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_HOWDOI)) {
			menuList.add(HOW_DO_I);
			menuIconArray.add(R.drawable.ic_action_how_do_i);
			menuColorArray.add(R.style.text_action_menu);
		}
		// Both incident report codes lead to the single INCIDENTREPORT row. The INCIDENTREPORT_2
		// label is not added to this menu.
		if ((PermissionHelper.GeneralMenuCanView(TABL_G_INCIDENTREPORT) || PermissionHelper.GeneralMenuCanView(TABL_G_INCIDENTREPORT_2)) && !needResidentIds) {
			menuList.add(INCIDENTREPORT);
			menuIconArray.add(R.drawable.ic_action_incidentreport);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_LOCATIONDIETARY)&&!needResidentIds) {
			menuList.add(LOCATION_DIETARY_SUMMARY);
			menuIconArray.add(R.drawable.ic_location_dietary);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_MENU)&&!needResidentIds) {
			menuList.add(CALENDAR_MENU);
			menuIconArray.add(R.drawable.ic_action_meal);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_MEALS_ROUNDS)&&!needResidentIds && !KinModeHelper.isAppInKinMode()) {
			menuList.add(MEALS_ROUNDS);
			menuIconArray.add(R.drawable.ic_action_meal);
			menuColorArray.add(R.style.text_action_menu);
		}
		if ((PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONCONSUMPTION) || PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONRETURNCONFIRMATION)|| PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONDISPOSAL)|| PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATION_AUDITREVIEW)) && !needResidentIds) {
			menuList.add(MEDICATION);
			menuIconArray.add(R.drawable.ic_action_medication);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_MYTODOLIST)&&!needResidentIds) {
			menuList.add(MY_TO_DO_LIST);
			menuIconArray.add(R.drawable.ic_action_to_do_list);
			menuColorArray.add(R.style.text_action_menu);
		}

		if (PermissionHelper.GeneralMenuCanView(TABL_G_MYRESIDENTLIST)) {
			// The row text is whatever setLabels last stored, so it follows the configured
			// resident label.
			menuList.add(RESIDENT_LIST);
			menuIconArray.add(R.drawable.ic_action_my_resident);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_MYRESIDENTLIST_PENDING)) {
			menuList.add(RESIDENT_LIST_PENDING);
			menuIconArray.add(R.drawable.icon_mypendingresident);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_NIGHT_CHECK_ROUNDS)&&!needResidentIds && !KinModeHelper.isAppInKinMode()) {
			menuList.add(NIGHT_CHECK_ROUNDS);
			menuIconArray.add(R.drawable.ic_action_daily_report);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_SHOWER)&&!needResidentIds) {
			menuList.add(CALENDAR_SHOWER);
			menuIconArray.add(R.drawable.ic_action_shower);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_EMPLOYEEHANDBOOK) || PermissionHelper.GeneralMenuCanView(TABL_G_STAFF_HANDBOOK_READER)) {
			menuList.add(EMPLOYEE_HANDBOOK);
			menuIconArray.add(R.drawable.ic_action_employee_handbook);
			menuColorArray.add(R.style.text_action_menu);
		}
		if (PermissionHelper.GeneralMenuCanView(TABL_G_STAFFTRAINING_TRAINING) || PermissionHelper.GeneralMenuCanView(TABL_G_STAFFTRAINING_INDUCTION) || PermissionHelper.GeneralMenuCanView(TABL_G_STAFFTRAINING_ORIENTATION)) {
			menuList.add(STAFF_TRAINING);
			menuIconArray.add(R.drawable.ic_action_stafftraining);
			menuColorArray.add(R.style.text_action_menu);
		}

		if (PermissionHelper.GeneralMenuCanView(TABL_G_STAFF_FORMS)) {
			menuList.add(STAFF_FORMS);
			menuIconArray.add(R.drawable.staff_form_v1);
			menuColorArray.add(R.style.text_action_menu);
		}
	}

	/**
	 * Replaces the sub-list adapter with one built from the given labels, attaches the sub-menu
	 * listener and shows the list. The list is never cleared here, only overwritten.
	 */
	private void loadSubMenus(ArrayList<String> subMenuList) {
		menuSubListAdapter = new MenuSubListAdapter(getLifecycleActivity(), subMenuList);
		lvListSub.setAdapter(menuSubListAdapter);
		lvListSub.setOnItemClickListener(listenerSubMenu);
		lvListSub.setVisibility(View.VISIBLE);
	}

	private void selectMenu(String menuName) {
		// Passes the display label itself, not a feature code, to the host.
		mMenuSelectedListener.onMenuActionSelected(menuName);
	}

	/**
	 * Maps a feature code to the label of the main-menu row that contains it, so several codes
	 * share one group label. For example, TABL_G_MEDICATIONDISPOSAL gives "Medication Rounds", not
	 * "Disposal". An unlisted code gives an empty string, and a null code makes the String switch
	 * throw NullPointerException.
	 */
	public static String getRightMenuName(String menuCode) {
		String menuName = "";
		switch (menuCode) {
			case TABL_G_ALERTS:
				menuName = ALERTS;
				break;
			case TABL_G_CALENDAR_BIRTHDAY:
				menuName = CALENDAR_BIRTHDAY;
				break;
			case TABL_G_DOCTORAPPOINTMENT:
			case TABL_G_DOCTORAVAILABILITY:
				menuName = DOCTORAPPOINTMENTMENU;
				break;
			// The training-plan code gives the MY_COMPLETED_TRAINING label, "My Training".
			case TABL_G_DASHBOARD_MYTRAININGPLAN:
				menuName = MY_COMPLETED_TRAINING;
				break;
			case TABL_G_DASHBOARD_MYOWNNOTES:
				menuName = MY_OWN_NOTES;
				break;
			case TABL_G_HOWDOI:
				menuName = HOW_DO_I;
				break;
			case TABL_G_COMPLAINTSFEEDBACK:
				menuName = COMPLAINTSANDFEEDBACK;
				break;
			case TABL_G_MYTODOLIST:
				menuName = MY_TO_DO_LIST;
				break;
			case TABL_G_DAYCAREHAB:
				menuName = CRC_ATTENDANCE;
				break;
			case TABL_G_HEALTH_SAFETYCHECKLIST:
				menuName = H_AND_S_REGULATION_STANDARD;
				break;
			case TABL_G_H_SLOCATION:
				menuName = H_AND_S_REGULATION_STANDARD;
				break;
			case TABL_G_H_SREGULATIONS_STANDARD:
				menuName = H_AND_S_REGULATION_STANDARD;
				break;
			case TABL_G_CALENDAR_SHOWER:
				menuName = CALENDAR_SHOWER;
				break;
			case TABL_G_INCIDENTREPORT:
			case TABL_G_INCIDENTREPORT_2:
				menuName = INCIDENTREPORT;
				break;
			case TABL_G_GROOMINGSUMMARY:
				menuName = GROOMING_SERVICE;
				break;
			case TABL_G_GROOMINGSERVICE:
				menuName = GROOMING_SERVICE;
				break;
			case TABL_G_HANDOVERNOTES:
				menuName = HAND_OVER_NOTE;
				break;
			case TABL_G_DISCUSSION:
				menuName = DISCUSSION;
				break;
			case TABL_G_TRANSPORT_AMBULANCE:
				menuName = TRANSPORT_AMBULANCE;
				break;
			case TABL_G_MYRESIDENTLIST:
				// Returns the current static value, which is empty until setLabels has run.
				menuName = RESIDENT_LIST;
				break;
			case TABL_G_MEDICATIONCONSUMPTION:
			case TABL_G_MEDICATIONRETURNCONFIRMATION:
			case TABL_G_MEDICATIONDISPOSAL:
			case TABL_G_MEDICATION_AUDITREVIEW:
				menuName = MEDICATION;
				break;
			case TABL_G_CALENDAR_EVENTS:
				menuName = CALENDAR_EVENTS;
				break;
			case TABL_G_FLUID_ROUNDS:
				menuName = FLUID_ROUNDS;
				break;
			case TABL_G_MEALS_ROUNDS:
				menuName = MEALS_ROUNDS;
				break;
			case TABL_G_REPAIR_MAINTENANCE:
				menuName = REPAIR_MAINTENANCE;
				break;
			case TABL_G_NIGHT_CHECK_ROUNDS:
				menuName = NIGHT_CHECK_ROUNDS;
				break;
			case TABL_G_LOCATIONDIETARY:
				menuName = LOCATION_DIETARY_SUMMARY;
				break;
			case TABL_G_CALENDAR_MENU:
				menuName = CALENDAR_MENU;
				break;
			case TABL_G_EMPLOYEEHANDBOOK:
			case TABL_G_STAFF_HANDBOOK_READER:
				menuName = EMPLOYEE_HANDBOOK;
				break;
			case TABL_G_STAFFTRAINING_INDUCTION:
			case TABL_G_STAFFTRAINING_ORIENTATION:
			case TABL_G_STAFFTRAINING_TRAINING:
				menuName = STAFF_TRAINING;
				break;
			case TABL_G_CONSUMABLESISSUED:
				menuName = CONSUMABLES_ISSUED;
				break;
			case TABL_G_MYRESIDENTLIST_PENDING:
				menuName = RESIDENT_LIST_PENDING;
				break;
			case TABL_G_STAFF_FORMS:
				menuName = STAFF_FORMS;
				break;
			default:
				break;
		}
		return menuName;
	}


	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestId) {
		// Responses can arrive after the fragment has been removed. Binding needs the activity and
		// the list views, so late replies are dropped.
		if (!this.isAdded()) return;
		if (requestId == 23) {
			// doGetTabletUserPermission
			MobiApplication.arrPermissionResidentMenu = null;
			if (status != null) {
				if (status.isSuccess()) {
					if (response != null) {
						SDMPermission.ParserGetTemplate parserObj = new Gson().fromJson(response, SDMPermission.ParserGetTemplate.class);
						if (parserObj != null && parserObj.Result != null) {
							// If several modules carry the same code, the last one in the result
							// wins.
							for (SDMPermission.DataModelPermissionModule module : parserObj.Result) {
								if (CommonFunctions.ifStringsSame(module.moduleCode, MO_TAB_GENMENU)) {
									MobiApplication.arrPermissionGeneralMenu = module.lstFeaturePermissionDC;
								} else if (CommonFunctions.ifStringsSame(module.moduleCode, MO_TAB_RESMENU)) {
									MobiApplication.arrPermissionResidentMenu = module.lstFeaturePermissionDC;
								}
							}
						}

						// The menu is bound first, then the raw response is cached through
						// WebServiceCacheSaveHelper. A failed status or a null body does neither.
						bindGeneralMenuList();
						WebServiceCacheSaveHelper.save_JSON(status, response, requestId, "", true);
					}
				}
			}
		}
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
		if (!this.isAdded()) return;
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestId, MobiException mobiExcep) {
		if (!this.isAdded()) return;
		// An error is shown only when an exception object comes with it. A status-only error shows
		// nothing.
		if (mobiExcep != null) {
			CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), mobiExcep);
		}
	}

	/**
	 * The contract the host activity must meet, enforced in onAttach. onMenuActionSelected
	 * receives the display label of a leaf row or a sub-list row.
	 */
	public interface OnMenuCommonActiontSelectedListener {
		public void onMenuActionSelected(String menuName);

		public void onMenuResumed();
	}

	/**
	 * A non-static inner class, so it can reach the fragment's lists and adapter. It reapplies the
	 * labels; if the list was already bound it rebuilds the adapter so the new resident text
	 * shows, and otherwise it only refreshes the backing lists.
	 */
	public class MyReceiverResidentLabelConfig extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setLabels();
			if (menuMainListAdapter != null) bindGeneralMenuList();
			else createMenuGroupList();
		}
	}

	/**
	 * Only notifies the current adapter and does not rebuild the lists. It does nothing before the
	 * first bind or once the fragment is detached.
	 */
	private void updateHandBookCount() {
		if (menuMainListAdapter != null && !this.isDetached()) {
			menuMainListAdapter.notifyDataSetChanged();
		}
	}
}
