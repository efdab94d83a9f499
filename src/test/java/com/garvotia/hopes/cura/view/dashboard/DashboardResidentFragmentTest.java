package com.garvotia.hopes.cura.view.dashboard;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: the resident menu's Dashboard opens the dashboard of that resident (the stand-in holds no
 * dashboard panels yet, so the panels' contents are not checked).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardResidentFragmentTest {

	@Test
	public void theDashboardShowsTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			PatientProfile resident = ResidentScreens.resident(home, "Margaret Ellis");
			ResidentDashboardActivity dashboard = ResidentScreens.open(home, "Dashboard", resident, ResidentDashboardActivity.class);
			AppSession.idle(700);

			String screen = Screen.parts(dashboard).get("screen");
			assertTrue(screen, screen.startsWith("title: Dashboard\n" + resident.getPatientName() + " | " + resident.getPatientWard()));
			assertTrue(screen, screen.contains("Personalised Dashboard"));
		}
	}
}
