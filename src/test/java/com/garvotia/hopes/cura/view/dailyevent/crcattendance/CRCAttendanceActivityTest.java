/*
 * Two Robolectric tests drive the day care attendance screen against a server each test starts and
 * closes through try-with-resources. The first opens the screen from the home drawer, waits until
 * Margaret Ellis is shown as Present, then taps the first attendee, follows the resident menu to
 * the appointment list, marks the second appointment Present through its confirmation dialog and
 * waits for the reloaded list to show it. The second recreates the activity through its
 * controller, as a turn of the tablet does, and checks that the attendee row comes back.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garvotia.hopes.cura.R;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Drawer "Day Care / Rehab" shows the session attendees the stand-in holds, with their
 * attendance; an attendee's resident menu "Day Care / Rehab" marks an open appointment Present,
 * and the reloaded appointment list shows it so.
 */
@RunWith(RobolectricTestRunner.class)
public class CRCAttendanceActivityTest {

	@Test
	public void theAttendeesAreShownAndAnAttendanceIsMarked() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			CRCAttendanceActivity screen = ResidentScreens.openCommon(home, "Day Care / Rehab", CRCAttendanceActivity.class);

			// A failed wait arrives as an AssertionError, so it is rethrown with the screen's
			// parts as its message and the original kept as its cause.
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Margaret Ellis"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
			String shown = Screen.parts(screen).get("screen");
			// Name and attendance are joined by " | ", so this shows the attendee is already
			// Present before any tap.
			assertTrue(shown, shown.contains("Margaret Ellis | Present"));

			GridView attendees = screen.findViewById(R.id.gvPatients);
			// The click is sent for position 0 with no row view.
			attendees.performItemClick(null, 0, 0);
			MenuResidentActivity menu = ResidentScreens.started(screen, MenuResidentActivity.class);
			AppSession.idleUntil(() -> AppSession.findFragment(menu, MenuResidentListFragment.class) != null, 20000);
			menu.onMenuSelected("Day Care / Rehab");
			AppSession.idleUntil(() -> AppSession.findFragment(menu, CRCAttendanceResidentAppointmentListFragment.class) != null, 20000);
			AdapterView<?> appointments = AppSession.findFragment(menu, CRCAttendanceResidentAppointmentListFragment.class).getView().findViewById(R.id.lvList);
			// Position 1 is the second appointment, the one expected later to read "Afternoon
			// physio" and Present.
			appointments.performItemClick(null, 1, 1);
			AppSession.idleUntil(() -> AppSession.findFragment(menu, CRCAttendanceResidentAppointmentDetailsFragment.class) != null, 10000);
			AppSession.findFragment(menu, CRCAttendanceResidentAppointmentDetailsFragment.class).getView().findViewById(R.id.btnPresent).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(menu, ConfirmationDialogFragment.class) != null, 10000);
			((AlertDialog) AppSession.findFragment(menu, ConfirmationDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Waits up to 20 seconds for the info message that follows the confirmed mark.
			AppSession.infoOk(menu, 20000);
			try {
				// The details fragment must be gone, showing the list is back, and the list must
				// match; (?s) lets .* cross line breaks, and \W+ allows any separator between
				// title and status.
				AppSession.idleUntil(() -> AppSession.findFragment(menu, CRCAttendanceResidentAppointmentDetailsFragment.class) == null
						&& Screen.parts(menu).get("screen").matches("(?s).*Afternoon physio\\W+Present.*"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(menu).toString(), e);
			}
		}
	}

	@Test
	public void theAttendeesStayWhenTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedCommonAction("Day Care / Rehab");
			ActivityController<CRCAttendanceActivity> controller = ResidentScreens.startedController(home, CRCAttendanceActivity.class);
			// The first load must finish before recreation, so the turned activity is checked
			// against data already shown.
			AppSession.idleUntil(() -> Screen.parts(controller.get()).get("screen").contains("Margaret Ellis"), 20000);

			// recreate() destroys and rebuilds the activity as a configuration change does, and
			// get() returns the new instance.
			CRCAttendanceActivity turned = controller.recreate().get();
			try {
				AppSession.idleUntil(() -> Screen.parts(turned).get("screen").contains("Margaret Ellis | Present"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(turned).toString(), e);
			}
		}
	}
}
