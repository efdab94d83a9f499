/*
 * Opens Transport / Ambulance from the drawer as a logged-in user, where the bookings filter
 * dialog opens by itself. The test reads the resident and escort spinners' rows, picks Harold
 * Brooks and Tomorrow, applies the filter and checks the screen's two filter maps.
 */
package com.garvotia.hopes.cura.view.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer "Transport / Ambulance" opens the bookings filter, whose resident and escort
 * choices are the stand-in's residents and staff, and the filter applied comes back to the screen
 * (the app has no bookings list).
 */
@RunWith(RobolectricTestRunner.class)
public class TransportActivityTest {

	@Test
	public void theFilterOffersTheResidentsAndStaffAndIsApplied() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			TransportActivity screen = ResidentScreens.openCommon(home, "Transport / Ambulance", TransportActivity.class);
			// No click opens the filter; the screen shows it on start.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, TransportFilterDialog.class) != null, 10000);
			Dialog filter = AppSession.findFragment(screen, TransportFilterDialog.class).getDialog();
			Spinner residents = filter.findViewById(R.id.spinResident);
			Spinner escorts = filter.findViewById(R.id.spinEscort);
			AppSession.idleUntil(() -> residents.getAdapter() != null && escorts.getAdapter() != null, 20000);

			// the first touch of each spinner makes its rows selectable, as on the tablet
			touch(residents);
			touch(escorts);
			// Both spinners' rows in one string, so the three names are looked for at once and
			// shown if missing.
			String offered = rows(residents) + " / " + rows(escorts);
			assertTrue(offered, offered.contains("Margaret Ellis") && offered.contains("Harold Brooks") && offered.contains("Alex Morgan"));
			// rows() joins the rows in adapter order with " | ", so the i-th split part belongs to
			// position i.
			for (int i = 0; i < residents.getCount(); i++) {
				if (rows(residents).split(" \\| ")[i].contains("Harold Brooks")) {
					residents.setSelection(i);
				}
			}
			((android.widget.CheckBox) filter.findViewById(R.id.chkTomorrow)).setChecked(true);
			filter.findViewById(R.id.btnPositive).performClick();
			AppSession.idle(300);
			assertEquals(Boolean.TRUE, screen.filters.get(TransportFilterDialog.DURATION_TOMORROW));
			assertEquals("R0002", screen.selectionMap.get(TransportFilterDialog.SELECT_BY_RESIDENT));
		}
	}

	/**
	 * Sends a press and then a cancel, so no click follows, and idles so the spinner's handlers
	 * run.
	 */
	private static void touch(Spinner spinner) {
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		AppSession.idle(200);
	}

	/**
	 * Inflates each adapter row with no recycled view, joins its texts with spaces and the rows
	 * with " | ".
	 */
	private static String rows(Spinner spinner) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", Screen.texts(spinner.getAdapter().getView(i, null, spinner))));
		}
		return String.join(" | ", rows);
	}
}
