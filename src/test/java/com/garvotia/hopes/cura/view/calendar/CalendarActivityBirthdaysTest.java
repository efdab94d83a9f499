package com.garvotia.hopes.cura.view.calendar;

import static org.junit.Assert.assertTrue;


import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drawer "Birthdays" -> CalendarActivity. The app has no birthday calendar (the
 * calendar activity serves it with no fragment), so the screen tells the user the module is not there.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityBirthdaysTest {

	@Test
	public void theDrawerItemOpensTheCalendarThatSaysTheModuleIsNotThere() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			CalendarActivity screen = ResidentScreens.openCommon(home, "Birthdays", CalendarActivity.class);
			AppSession.idle(500);

			String shown = Screen.parts(screen).toString();
			assertTrue(shown, shown.contains("title: Birthdays") && shown.contains("Sorry, We are working on this module."));
		}
	}
}
