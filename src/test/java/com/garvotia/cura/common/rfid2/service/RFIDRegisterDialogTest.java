/*
 * Covers quick check-in driven by RFID reader broadcasts. After loading a home screen with
 * residents, the first test ticks the quick check-in switch in the settings dialog and expects the
 * RFID menu item to appear. A read broadcast carrying an unregistered tag opens the register
 * dialog. The test clicks the grid row naming the resident to assign the tag and waits for the
 * success toast. A second read of the same tag must start ProgressReportActivity with that
 * resident in the THE_RESIDENT extra. The second test sends a USB ready broadcast and expects the
 * ready dialog to show its USB panel.
 */
package com.garvotia.cura.common.rfid2.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.SwitchCompat;

import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.settings.SettingsDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Quick check-in set in the settings shows the RFID scan in the options menu; an unknown
 * tag read by the reader (its broadcast) is registered to a resident in the register dialog; the
 * same tag read again opens that resident's night check.
 */
@RunWith(RobolectricTestRunner.class)
public class RFIDRegisterDialogTest {

	/**
	 * The same tag value is sent in both reads; the second read can reach the night check only
	 * because the first one registered this value.
	 */
	private static final String TAG = "0499AA11";

	@Test
	public void aRegisteredTagOpensTheNightCheck() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_settings, 0);
			AppSession.idle(300);
			((SwitchCompat) AppSession.findFragment(home, SettingsDialogFragment.class).getDialog()
					.findViewById(R.id.switchQuickCheckIn)).setChecked(true);
			AppSession.idle(300);
			assertEquals(true, AppSession.optionsMenu(home).findItem(R.id.menu_rfid).isVisible());

			read(home);
			// The dialog and its grid adapter both appear asynchronously, so the wait checks both
			// before the grid is read.
			AppSession.idleUntil(() -> AppSession.findFragment(home, RFIDRegisterDialog.class) != null
					&& AppSession.findFragment(home, RFIDRegisterDialog.class).gvPatients.getAdapter() != null, 20000);
			GridView grid = AppSession.findFragment(home, RFIDRegisterDialog.class).gvPatients;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// Each row is built fresh through getView rather than taken from the laid-out
				// grid, so a click on it acts only if getView itself attaches the row's listeners.
				View row = grid.getAdapter().getView(i, null, grid);
				if (String.join(" ", Screen.texts(row)).contains("Edith Clarke")) {
					row.findViewById(R.id.rlNotificaltionLevelOne).performClick();
				}
			}
			AppSession.idleUntil(() -> "Assigned Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			// Clearing the queued activity starts makes sure the intent read below is the one
			// caused by the second read.
			shadowOf(home).clearNextStartedActivities();
			read(home);
			AppSession.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(ProgressReportActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("Edith Clarke", ((PatientProfile) next.getSerializableExtra("THE_RESIDENT")).getPatientName());
		}
	}

	/** A USB reader's ready broadcast opens the ready dialog on its USB panel. */
	@Test
	public void aReadyUsbReaderOpensTheReadyDialog() throws Exception {
		// The static flag lives for the whole test process, so it is set back to false before the
		// ready broadcast is sent.
		MobiApplication.isRFIDReadyDialogShown = false;
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			home.sendBroadcast(new Intent("ACTION_ACS_USB_READER_STATUS").putExtra("PARAM_ACS_NFC_READER_READY", true));
			AppSession.idle(300);
			RFIDReadyDialog ready = AppSession.findFragment(home, RFIDReadyDialog.class);
			assertEquals(View.VISIBLE, ready.getView().findViewById(R.id.connectUSB).getVisibility());
		}
	}

	/** The reader service's broadcast of a read tag. */
	private static void read(HomeActivity home) {
		// Sent through the activity's own sendBroadcast with the Bluetooth reader status action,
		// and with the tag in the card-status extra; the 300 ms idle lets the receiver run.
		home.sendBroadcast(new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS").putExtra("PARAM_ACS_CARD_STATUS_RFID", TAG));
		AppSession.idle(300);
	}
}
