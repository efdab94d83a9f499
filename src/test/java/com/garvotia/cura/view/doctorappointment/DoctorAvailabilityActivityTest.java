/*
 * Drives one Robolectric test through the shared test helpers. It starts a fresh StandInServer,
 * logs in as the manager on an activated device, opens the drawer screen, then polls the screen
 * text until the list is ready.
 */
package com.garvotia.cura.view.doctorappointment;

import static org.junit.Assert.assertTrue;


import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drawer "Availability" lists the stand-in's doctors by name, free while nobody booked them. */
@RunWith(RobolectricTestRunner.class)
public class DoctorAvailabilityActivityTest {

	@Test
	public void theDoctorsAreListedAsFree() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			DoctorAvailabilityActivity screen = ResidentScreens.openCommon(home, "Availability", DoctorAvailabilityActivity.class);

			// The list loads in the background, so the looper is idled until a doctor's name
			// appears, for up to 20 seconds. Reading the text before that would fail on an empty
			// list.
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Dr. Nia Evans"), 20000);
			String shown = Screen.parts(screen).get("screen");
			// Passing the whole screen text as the message shows what was listed if the free label
			// is missing.
			assertTrue(shown, shown.contains("Dr. Nia Evans free"));
		}
	}
}
