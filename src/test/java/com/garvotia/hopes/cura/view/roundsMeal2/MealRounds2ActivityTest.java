package com.garvotia.hopes.cura.view.roundsMeal2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.calendar.CalendarActivity;
import com.garvotia.hopes.cura.view.calendar.FoodMenuMainFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * No round screen of its own in the app: drawer "Meal Rounds" opens today's
 * meals (FoodMenuMainFragment, which also takes the orders); a dish lists the residents who booked it
 * (the stand-in's data holds Harold Brooks's porridge for today).
 */
@RunWith(RobolectricTestRunner.class)
public class MealRounds2ActivityTest {

	@Test
	public void theRoundShowsTodaysMeals() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			MealRounds2Activity round = ResidentScreens.openCommon(home, "Meal Rounds", MealRounds2Activity.class);
			AppSession.idle(1000);
			assertNotNull(AppSession.findFragment(round, FoodMenuMainFragment.class));
			String shown = Screen.parts(round).get("screen");
			assertTrue(shown, shown.startsWith("title: Meal Rounds"));

			AppSession.idleUntil(() -> tapDish(round, "Porridge with honey"), 20000);
			AppSession.idleUntil(() -> Screen.parts(round).get("screen").contains("Harold Brooks | R0002"), 20000);
		}
	}

	@Test
	public void theMealsStayWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			home.handleSelectedCommonAction("Meal Rounds");
			ActivityController<MealRounds2Activity> controller = ResidentScreens.startedController(home, MealRounds2Activity.class);
			AppSession.idleUntil(() -> tapDish(controller.get(), "Porridge with honey"), 20000);
			AppSession.idleUntil(() -> Screen.parts(controller.get()).get("screen").contains("Harold Brooks | R0002"), 20000);

			MealRounds2Activity turned = controller.recreate().get();
			AppSession.idleUntil(() -> tapDish(turned, "Porridge with honey"), 20000);
			AppSession.idleUntil(() -> Screen.parts(turned).get("screen").contains("Harold Brooks | R0002"), 20000);
		}
	}

	/** The drawer's "Meals" calendar shows the same meals, and a dish there lists its residents too. */
	@Test
	public void theMealsCalendarListsADishesResidents() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			CalendarActivity meals = ResidentScreens.openCommon(ResidentScreens.homeWithResidents(server), "Meals", CalendarActivity.class);
			AppSession.idleUntil(() -> tapDish(meals, "Porridge with honey"), 20000);
			AppSession.idleUntil(() -> Screen.parts(meals).get("screen").contains("Harold Brooks | R0002"), 20000);
		}
	}

	/** Taps the dish of this name in a meal list of the screen; false while no list shows it. */
	private static boolean tapDish(FragmentActivity round, String dish) {
		for (Fragment fragment : AppSession.allFragments(round.getSupportFragmentManager())) {
			ListView list = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.listFood);
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (dish.equals(((CalendarPlannedDetailItem) list.getAdapter().getItem(i)).getMealName())) {
					return list.performItemClick(null, i, i);
				}
			}
		}
		return false;
	}
}
