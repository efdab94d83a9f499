package com.garvotia.hopes.cura.view.roundsMeal2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.calendar.FoodMenuMainFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 42 (no round screen of its own in the first commit): drawer "Meal Rounds" opens today's
 * meals (FoodMenuMainFragment, whose orders are job 38).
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
		}
	}
}
