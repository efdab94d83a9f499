package com.garvotia.hopes.cura.view.attendence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * The logged-in staff member clocks in to today's shift in the attendance dialog, and the
 * shift reads back as clocked in (the dialog then offers clock-out); a colleague without a shift
 * is shown none.
 */
@RunWith(RobolectricTestRunner.class)
public class Dialog_AttendenceTest {

	@Test
	public void staffClocksInToTodaysShift() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			assertTrue(AppSession.optionsMenu(home).findItem(R.id.menu_attendence).isVisible());
			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_attendence, 0);
			AppSession.idle(300);
			Dialog dialog = AppSession.findFragment(home, Dialog_Attendence.class).getDialog();

			logInAsStaff(dialog, "Alex Morgan", R.id.statff_pin, "1234", "Harbour View Care");
			// This device has no Play services app, so the fused client never connects (no onConnected)
			// and its last location is null: the user taps "refresh location", the dialog falls back to
			// GPS updates, and the GPS (Robolectric's LocationManager) gives a fix near the shift's place.
			dialog.findViewById(R.id.refresh_location_imageview).performClick();
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(50.3660);
			fix.setLongitude(-4.1370);
			fix.setTime(System.currentTimeMillis());
			LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
			shadowOf(gps).simulateLocation(fix);
			AppSession.idle(200);
			TextView shift = dialog.findViewById(R.id.shiftname_textview);
			assertTrue(shift.getText().toString(), shift.getText().toString().endsWith("Harbour View Care, 1 Quay Road"));
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.staff_action_clockin).getVisibility());

			dialog.findViewById(R.id.staff_action_clockin).performClick();
			AppSession.idleUntil(() -> "Clocked in successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			// back on the first step: the carer is shown their own shifts (none), not the manager's
			logInAsStaff(dialog, "Sam Patel", R.id.statff_password, AppSession.CARER_PASSWORD, home.getString(R.string.no_shift_found));
			dialog.findViewById(R.id.back_image_view).performClick();
			// the manager logs in again and the shift reads back clocked in
			logInAsStaff(dialog, "Alex Morgan", R.id.statff_pin, "1234", "Harbour View Care");
			assertEquals(View.GONE, dialog.findViewById(R.id.staff_action_clockin).getVisibility());
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.staff_action_clockout).getVisibility());
		}
	}

	/** Chooses staff, picks this user in the staff search, logs in with the PIN or password and waits for the shift shown. */
	private static void logInAsStaff(Dialog dialog, String name, int secretField, String secret, String shiftShown) {
		dialog.findViewById(R.id.attendance_actionfor_staff).performClick();
		AutoCompleteTextView staff = dialog.findViewById(R.id.selectstaff_autoComplete);
		AppSession.idleUntil(() -> staff.getAdapter() != null, 20000);
		staff.requestFocus();
		// a text every staff name holds: the dialog clears the search before it reads the pick, and
		// Robolectric filters at once, so the rows must stay where they are
		staff.setText("a");
		AppSession.idle(300);
		// the suggestions found (the dialog's window has no input focus here to show them itself)
		staff.showDropDown();
		AppSession.idle(200);
		int row = 0;
		while (!name.contentEquals(((TextView) staff.getAdapter().getView(row, null, null)).getText())) {
			row++;
		}
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(row);
		AppSession.idle(200);
		assertEquals(name, ((TextView) dialog.findViewById(R.id.useridentification_staff_name_textview)).getText().toString());
		((EditText) dialog.findViewById(secretField)).setText(secret);
		dialog.findViewById(R.id.action_staff_login).performClick();
		TextView shift = dialog.findViewById(R.id.shiftname_textview);
		AppSession.idleUntil(() -> shift.getText().toString().contains(shiftShown), 20000);
	}
}
