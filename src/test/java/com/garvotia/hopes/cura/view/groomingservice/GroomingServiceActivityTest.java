/*
 * Books a personal care service for a resident through GroomingServiceActivity with a
 * StandInServer, reading results from the "screen" entry of Screen.parts. The first test ticks a
 * service and picks day 5 with the 11:30 AM slot. It then checks the confirmation line, whose date
 * is today with the day set to 5 in dd-MM-yyyy, confirms, and checks the summary line. The second
 * test sets the default locale to French before opening the screen, checks that the fragment's
 * selectedDateTime holds the tapped day, and restores the locale in finally.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The resident's "Personal Care Service" books a ticked service of the stand-in's list on a
 * day and time slot of the calendar, shows the booking with its total to confirm, and once
 * confirmed shows it on the summary page (the app keeps bookings on the tablet).
 */
@RunWith(RobolectricTestRunner.class)
public class GroomingServiceActivityTest {

	@Test
	public void aBookedServiceIsOnTheSummary() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			GroomingServiceActivity screen = ResidentScreens.open(home, "Personal Care Service",
					ResidentScreens.resident(home, "Margaret Ellis"), GroomingServiceActivity.class);
			View window = screen.getWindow().getDecorView();
			// Waits on the joined service list, in which each name is followed by its price.
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Hair wash and set | 12.50"), 20000);
			assertTrue(Screen.parts(screen).get("screen").contains("Manicure | 8.00"));

			ResidentScreens.clickText(window, "Hair wash and set");
			ResidentScreens.clickText(window, "Next");
			// slots are offered on days below 10 of the month
			ResidentScreens.clickText(screen.findViewById(R.id.calendar), "5");
			ResidentScreens.clickText(screen.findViewById(R.id.lvGroomingAvailable), "11:30 AM");
			ResidentScreens.clickText(window, "Next");
			// Builds the expected date as today with its day set to 5, so in any month the text
			// carries 05 with the current month and year.
			Calendar day = Calendar.getInstance();
			day.set(Calendar.DAY_OF_MONTH, 5);
			String date = new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
			String confirmation = Screen.parts(screen).get("screen");
			// The whole run must appear in this order: service, price, Total, total, date, slot.
			assertTrue(confirmation, confirmation.contains("Hair wash and set | 12.50 | Total | 12.50 | " + date + " | 11:30 AM"));

			ResidentScreens.clickText(window, "Confirm");
			// infoOk answers the info dialog raised by Confirm before the summary is read.
			AppSession.infoOk(screen, 10000);
			AppSession.idle(500);
			String summary = Screen.parts(screen).get("screen");
			assertTrue(summary, summary.contains("Margaret Ellis | " + date + " | 11:30 AM | Hair wash and set 12.50"));
		}
	}

	/** A day tapped on a tablet set to French is the booking's day. */
	@Test
	public void aDayIsPickedInAnotherLanguage() throws Exception {
		// Saved before anything changes, so finally restores it even when the test fails.
		Locale before = Locale.getDefault();
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			// Set after home is built, so only the booking screen is opened under French.
			Locale.setDefault(Locale.FRENCH);
			GroomingServiceActivity screen = ResidentScreens.open(home, "Personal Care Service",
					ResidentScreens.resident(home, "Margaret Ellis"), GroomingServiceActivity.class);
			View window = screen.getWindow().getDecorView();
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Hair wash and set"), 20000);
			ResidentScreens.clickText(window, "Hair wash and set");
			ResidentScreens.clickText(window, "Next");
			// Uses day 6 when today is the 5th, so the tapped day always differs from today and an
			// unchanged default date cannot pass.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 5 ? 6 : 5;
			ResidentScreens.clickText(screen.findViewById(R.id.calendar), String.valueOf(day));
			GroomingServiceFragment booking = AppSession.findFragment(screen, GroomingServiceFragment.class);
			// Reads the fragment's selectedDateTime field directly rather than any text on screen.
			assertEquals(day, booking.selectedDateTime.get(Calendar.DAY_OF_MONTH));
		} finally {
			Locale.setDefault(before);
		}
	}
}
