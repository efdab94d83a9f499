package com.garvotia.hopes.cura.view.mydashboard;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drawer "My Dashboard" opens the dashboard with the pages the user's permissions give
 * (contacts, details, training, own notes); the contacts page lists the user's contacts on opening
 * and on a refresh. The details and notes pages load nothing (their load
 * methods are empty) and none of the pages saves.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDashBoardActivityTest {

	@Test
	public void theDashboardShowsItsPages() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MyDashBoardActivity screen = ResidentScreens.openCommon(home, "My Dashboard", MyDashBoardActivity.class);
			AppSession.idle(1500);

			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("title: My Dashboard")
					&& shown.contains("MY CONTACT LIST | MY DETAILS | MY TRAINING | MY OWN NOTES"));

			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Ruth Hale"), 20000);
			AppSession.optionsMenu(screen).performIdentifierAction(R.id.menu_refresh, 0);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Ruth Hale"), 20000);
		}
	}
}
