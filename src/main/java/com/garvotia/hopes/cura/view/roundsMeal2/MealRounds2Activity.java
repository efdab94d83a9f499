/*
 * Opens the food menu fragment for today's date in the shared menu layout, with the same action
 * bar and right-hand drawer setup as the other rounds screens. todaysMeals builds the
 * CalendarPlannedItem that carries the date. Options and common drawer actions go to the base
 * class.
 */
package com.garvotia.hopes.cura.view.roundsMeal2;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.calendar.FoodMenuMainFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import java.util.Calendar;

/**
 * Meal Rounds: today's meals, who ordered what (FoodMenuMainFragment). There is no
 * round screen of its own.
 */
public class MealRounds2Activity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "MealRounds2Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Meal Rounds");

		// The planned item carries only the meal date, and the second argument is null.
		FoodMenuMainFragment fragment = new FoodMenuMainFragment(todaysMeals(), null);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, FoodMenuMainFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh has no handler here. It is neither forwarded nor acted on, but the return below
		// still counts it as handled.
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

	/** Today's planned meals, by date. */
	static CalendarPlannedItem todaysMeals() {
		CalendarPlannedItem item = new CalendarPlannedItem();
		item.setMealDate(CommonUtils.getFormattedDate(Calendar.getInstance(), AppUtils.SERVERDATETIMEFORMAT));
		return item;
	}
}
