/*
 * Sets up the shared action bar and the right drawer with the left menu disabled, then shows the
 * session attendees fragment for today with an empty session id. Options-menu and drawer actions
 * go to the base activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import java.util.Calendar;

/**
 * Day Care / Rehab: today's attendees of the day-care sessions (CRCSessionAttendeesFragment);
 * a tapped attendee opens the resident's menu.
 */
public class CRCAttendanceActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "CRCAttendanceActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Day Care / Rehab");

		// Today's date is taken once, when the activity is created, and formatted with the app's
		// server date format.
		CRCSessionAttendeesFragment fragment = new CRCSessionAttendeesFragment("", CommonUtils.getFormattedDate(Calendar.getInstance(), AppUtils.SERVERDATEFORMAT));
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, CRCSessionAttendeesFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh does nothing here, other items go to the shared handler, and true is returned in
		// every case.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		// The drawers close before the chosen action runs.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}
}
