package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import androidx.fragment.app.Fragment;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;

import java.util.Calendar;

/**
 * The calendars of the drawer, by extra SELECTED_CALENDAR: "Events" (the events of the coming
 * week), "Meals" (today's meals), "Shower" (shower planning). "Birthdays" has no screen: the
 * user is told so, as the menu does for a module it does not know.
 */
public class CalendarActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		CalendarEventFragment.OnSaveEventClickListener, UpdateEventFragment.OnSaveEventClickListener {

	public static final String TAG = "CalendarActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle(getIntent().getStringExtra("SELECTED_CALENDAR"));

		MobiFragment fragment = calendarFragment(getIntent().getStringExtra("SELECTED_CALENDAR"));
		// the shower and meal pages find their parent by its tag
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false,
				fragment instanceof ShowerMainFragment ? ShowerMainFragment.TAG
						: fragment instanceof FoodMenuMainFragment ? FoodMenuMainFragment.TAG : "CalendarFragment");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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

	MobiFragment calendarFragment(String calendar) {
		if ("Events".equals(calendar)) {
			return FragmentCalendarEventTime.getInstance(null, Calendar.getInstance(),
					PermissionHelper.GeneralMenuCanAdd(MenuCommonActionsListFragment.TABL_G_CALENDAR_EVENTS));
		} else if ("Meals".equals(calendar)) {
			CalendarPlannedItem today = new CalendarPlannedItem();
			today.setMealDate(CommonUtils.getFormattedDate(Calendar.getInstance(), AppUtils.SERVERDATETIMEFORMAT));
			return new FoodMenuMainFragment(today, null);
		} else if ("Shower".equals(calendar)) {
			return new ShowerMainFragment(Calendar.getInstance(), null, null);
		}
		AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.",
				"Sorry, We are working on this module.", "OK");
		return new MobiFragment();
	}

	/** The event screens' save callback (their attach needs it of the host); nothing calls it. */
	@Override
	public void onEventSave(CalendarEventItem saveData) {
	}
}
