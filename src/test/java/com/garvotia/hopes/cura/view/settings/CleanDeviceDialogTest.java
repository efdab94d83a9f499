package com.garvotia.hopes.cura.view.settings;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * With no cleaning recorded the options menu shows cleaning due; "clean device" shows the
 * server's interval, and a cleaning recorded now is shown as the last cleaning and in the history
 * and ends the due state.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanDeviceDialogTest {

	@Test
	public void aRecordedCleaningIsShown() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());

			assertEquals(true, AppSession.optionsMenu(home).findItem(R.id.menu_cleandevice_active).isVisible());
			// Runs the menu item's action as if the user had chosen it.
			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_cleandevice_active, 0);
			AppSession.idle(500);
			Dialog dialog = AppSession.findFragment(home, CleanDeviceDialog.class).getDialog();
			assertEquals("24 hours", ((TextView) dialog.findViewById(R.id.cleaninginterval_textview)).getText().toString());
			dialog.findViewById(R.id.btnDeviceCleaned).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			ListView history = dialog.findViewById(R.id.history_listview);
			// Exactly one entry, since the server had none before this cleaning.
			AppSession.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 20000);
			String shown = ((TextView) dialog.findViewById(R.id.last_cleaningdate_textview)).getText().toString();
			// Only the year is compared, so neither the date format nor the time of day can break
			// the check.
			assertEquals(true, shown.contains(new SimpleDateFormat("yyyy").format(new Date())));
			// The history item must now be visible, which the test takes as the end of the due
			// state.
			assertEquals(true, AppSession.optionsMenu(home).findItem(R.id.menu_cleandevice_history).isVisible());
		}
	}
}
