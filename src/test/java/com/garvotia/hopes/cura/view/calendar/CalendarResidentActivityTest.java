package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A resident's breakfast order, saved on today's menu (resident menu "Meals"), is shown ordered when the day is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class CalendarResidentActivityTest {

	@Test
	public void aMealOrderComesBack() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// The same profile is used for both openings, so the second screen is for the same
			// resident.
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");

			CalendarResidentActivity meals = ResidentScreens.open(home, "Meals", resident, CalendarResidentActivity.class);
			TextView mealTime = meals.findViewById(R.id.txtviewselectedMealTime); // on the Food Chart page beside Meals
			// A filled-in meal time shows the Food Chart page has loaded before its height is
			// checked.
			AppSession.idleUntil(() -> mealTime.length() > 0, 20000);
			assertTrue(mealTime.getHeight() > 0); // the Food Chart column scrolls, so its meal time has room
			ResidentFoodMenuMainFragment.SelectResidentFoodFragment breakfast = openToday(meals);
			View eggs = row(breakfast, "Scrambled eggs on toast");
			// Ticking the order box orders the meal, and the request text is saved with it.
			eggs.findViewById(R.id.chkOrder).performClick();
			((EditText) eggs.findViewById(R.id.edtRequest)).setText("No butter");
			breakfast.btnSave.performClick();
			// Up to 20 seconds are allowed for the success toast.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			// Opening Meals again makes a new activity, so the rows come from freshly loaded data.
			CalendarResidentActivity again = ResidentScreens.open(home, "Meals", resident, CalendarResidentActivity.class);
			ResidentFoodMenuMainFragment.SelectResidentFoodFragment shown = openToday(again);
			View ordered = row(shown, "Scrambled eggs on toast");
			assertTrue(((CheckBox) ordered.findViewById(R.id.chkOrder)).isChecked());
			assertEquals("No butter", ((EditText) ordered.findViewById(R.id.edtRequest)).getText().toString());
			// Porridge was left unticked, so only the eggs may come back ordered.
			assertFalse(((CheckBox) row(shown, "Porridge with honey").findViewById(R.id.chkOrder)).isChecked());
		}
	}

	/** Opens the calendar's day (today) and waits for the breakfast page to list the day's menu. */
	private static ResidentFoodMenuMainFragment.SelectResidentFoodFragment openToday(CalendarResidentActivity screen) {
		// Open is on the calendar list fragment, so the wait holds until that fragment exists.
		AppSession.idleUntil(() -> AppSession.findFragment(screen, ResidentCalendarListFragment.class) != null, 20000);
		AppSession.findFragment(screen, ResidentCalendarListFragment.class).getView().findViewById(R.id.btnOpen).performClick();
		// A one-element array lets the polling lambda pass out the page it finds.
		ResidentFoodMenuMainFragment.SelectResidentFoodFragment[] page = new ResidentFoodMenuMainFragment.SelectResidentFoodFragment[1];
		AppSession.idleUntil(() -> {
			for (androidx.fragment.app.Fragment f : AppSession.allFragments(screen.getSupportFragmentManager())) {
				if (f instanceof ResidentFoodMenuMainFragment.SelectResidentFoodFragment) {
					ResidentFoodMenuMainFragment.SelectResidentFoodFragment p = (ResidentFoodMenuMainFragment.SelectResidentFoodFragment) f;
					// Only a page whose typeOfMeal equals 3701 and whose list has exactly two rows
					// is accepted. A page of another type, or one still loading, is passed over.
					if (p.typeOfMeal == 3701 && p.lvList.getAdapter() != null && p.lvList.getAdapter().getCount() == 2) {
						page[0] = p;
						return true;
					}
				}
			}
			// Returning false keeps polling, for up to 30 seconds.
			return false;
		}, 30000);
		return page[0];
	}

	/** The page's row of this meal, as its list makes it. */
	private static View row(ResidentFoodMenuMainFragment.SelectResidentFoodFragment page, String meal) {
		ListAdapter adapter = page.lvList.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new row, so rows off screen are reached
			// too.
			View row = adapter.getView(i, null, page.lvList);
			// contentEquals needs the checkbox text to match the meal name exactly.
			if (meal.contentEquals(((CheckBox) row.findViewById(R.id.chkOrder)).getText())) {
				return row;
			}
		}
		// A missing meal fails at once rather than waiting.
		throw new AssertionError("no row of " + meal);
	}

	@Test
	public void theShowerScreenSurvivesTheTabletTurning() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// The menu choice is made on the home screen, and startedController then gives a
			// controller for the resident calendar activity that follows.
			home.onMenuSelected("Shower", ResidentScreens.resident(home, "Margaret Ellis"));
			ActivityController<CalendarResidentActivity> controller = ResidentScreens.startedController(home, CalendarResidentActivity.class);
			CalendarResidentActivity showers = controller.get();
			AppSession.idleUntil(() -> AppSession.findFragment(showers, ResidentCalendarListFragment.class) != null, 20000);
			AppSession.idle(500);
			// Open on the calendar list leads to the day's shower times.
			AppSession.findFragment(showers, ResidentCalendarListFragment.class).getView().findViewById(R.id.btnOpen).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(showers, FragmentResidentCalendarShowerTime.class) != null, 20000);
			AppSession.idle(500);

			// the system rebuilds the day's shower list, then the screen shows the resident's calendar again
			CalendarResidentActivity turned = controller.recreate().get();
			// The rebuilt activity must show the calendar list again within 20 seconds.
			AppSession.idleUntil(() -> AppSession.findFragment(turned, ResidentCalendarListFragment.class) != null, 20000);
		}
	}

	@Test
	public void theMealsScreenSurvivesTheTabletTurning() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			home.onMenuSelected("Meals", ResidentScreens.resident(home, "Margaret Ellis"));
			ActivityController<CalendarResidentActivity> controller = ResidentScreens.startedController(home, CalendarResidentActivity.class);
			// openToday waits for the day's menu pages, so the recreate below rebuilds them too.
			openToday(controller.get());

			// the system rebuilds the day's menu and its meal pages, then the screen shows the resident's calendar again
			CalendarResidentActivity turned = controller.recreate().get();
			AppSession.idleUntil(() -> AppSession.findFragment(turned, ResidentCalendarListFragment.class) != null, 20000);
		}
	}
}
