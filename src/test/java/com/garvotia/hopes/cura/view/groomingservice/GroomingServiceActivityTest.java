package com.garvotia.hopes.cura.view.groomingservice;

import static org.junit.Assert.assertEquals;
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
 * Job 48 (as far as it goes: the first commit books against time slots of a local table that no
 * code fills, sends no booking to the server, and its calendar page is an inner fragment class that
 * androidx refuses to add): the resident's "Personal Care Service" lists the stand-in's services
 * with their prices, and a ticked service joins the booking.
 */
@RunWith(RobolectricTestRunner.class)
public class GroomingServiceActivityTest {

	@Test
	public void aTickedServiceGoesToTheCalendar() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			GroomingServiceActivity screen = ResidentScreens.open(home, "Personal Care Service",
					ResidentScreens.resident(home, "Margaret Ellis"), GroomingServiceActivity.class);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Hair wash and set | 12.50"), 20000);

			assertTrue(Screen.parts(screen).get("screen").contains("Manicure | 8.00"));
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Hair wash and set");
			GroomingServiceFragment booking = AppSession.findFragment(screen, GroomingServiceFragment.class);
			assertEquals(1, booking.arlSelectedItem.size());
			assertEquals("Hair wash and set", booking.arlSelectedItem.get(0).getServiceTypeName());
		}
	}
}
