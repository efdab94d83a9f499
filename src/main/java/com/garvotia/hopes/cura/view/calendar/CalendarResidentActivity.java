/*
 * Hosts a resident's calendar. onCreate reads the resident (THE_RESIDENT) and the calendar name
 * (SELECTED_CALENDAR) from the intent, sets up the action bar and drawers, and adds a
 * CalendarTabFragment built from both. With a resident, the left drawer and the action bar show
 * that resident; without one, the non-resident bar is used and the left menu is disabled. Drawer
 * picks and option items go to the base activity's handlers, and left-drawer picks also carry the
 * resident.
 */
package com.garvotia.hopes.cura.view.calendar;

import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * A resident's diary (extra THE_RESIDENT): the resident's events, meals or showers by extra
 * SELECTED_CALENDAR, in CalendarTabFragment.
 */
public class CalendarResidentActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler, CalendarTabFragment.ICalendarTabHandler,
		CalendarEventFragment.OnSaveEventClickListener, UpdateEventFragment.OnSaveEventClickListener {

	public static final String TAG = "CalendarResidentActivity";

	/**
	 * Null when the intent carries no resident; onMenuSelected still passes it on as it is.
	 */
	PatientProfile theResident;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
		// Only the left drawer depends on the resident; the right drawer below is set up in both
		// cases.
		if (theResident != null) {
			setupLeftMenuDrawerForChild(theResident);
			setResidentActionBarCustomView(theResident);
		} else {
			setNonResidentActionBarCustomView();
			disableLeftMenu();
		}
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle(getIntent().getStringExtra("SELECTED_CALENDAR"));

		// The calendar name goes both to the title and to the tab fragment, so the two always
		// match.
		CalendarTabFragment fragment = CalendarTabFragment.getInstance(theResident, getIntent().getStringExtra("SELECTED_CALENDAR"));
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, CalendarTabFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh item is consumed here and does nothing; every other item goes to
		// handleSelectedOption, and true is returned for all of them.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onMenuSelected(String menuName) {
		// Adds the resident to the pick so the base class can act for this resident; theResident
		// may be null here.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String recognizedText) {
	}

	@Override
	public void onTabChanged(String pSelectedTab) {
	}

	/** The event screens' save callback (their attach needs it of the host); nothing calls it. */
	@Override
	public void onEventSave(CalendarEventItem saveData) {
	}
}
