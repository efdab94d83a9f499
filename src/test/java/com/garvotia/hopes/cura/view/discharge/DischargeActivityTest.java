/*
 * Opens the Discharge screen for one resident from the home screen's resident menu and checks that
 * its case tab shows the resident's reference number. The test first waits for
 * DischargeCaseFragment to be attached, then idles briefly so the tab's texts are filled before
 * the screen is read.
 */
package com.garvotia.hopes.cura.view.discharge;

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
 * The app sends no discharge to the server; the resident's "Discharge" opens the
 * discharge tabs, the case tab showing the resident's admission.
 */
@RunWith(RobolectricTestRunner.class)
public class DischargeActivityTest {

	@Test
	public void showsTheDischargeCaseOfTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			DischargeActivity discharge = ResidentScreens.open(home, "Discharge",
					ResidentScreens.resident(home, "Margaret Ellis"), DischargeActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(discharge, DischargeCaseFragment.class) != null, 30000);
			AppSession.idle(500);
			String screen = Screen.parts(discharge).get("screen");
			// Both the tab's title and the reference line must be present; R0001 is the reference
			// the case tab shows for Margaret Ellis.
			assertTrue(screen, screen.contains("Discharge Case") && screen.contains("Reference No: R0001"));
		}
	}
}
