package com.garvotia.hopes.cura.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The initial setting that follows the login runs its six steps against the server: the
 * offline-mode settings it reads are kept, and the licence step leaves the device not activated
 * (the stand-in refuses every licence).
 */
@RunWith(RobolectricTestRunner.class)
public class InitialSettingDialogTest {

	@Test
	public void theSetupStepsKeepTheServersSettings() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			// Zeroing both settings means the 7 and 3 checked later can only come from the setup's
			// reads.
			SharedPreferenceUtils.setAssessmentBackDateDays(0);
			SharedPreferenceUtils.setOfflineDataExpiryDays(0);
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logIn(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			assertNotNull("the initial setting did not open", AppSession.findFragment(home, InitialSettingDialog.class));
			// Up to 60 s, since the six steps each talk to the server in turn.
			AppSession.idleUntil(() -> !InitialSettingDialog.isInitialSettingRequired(), 60000);

			assertEquals(7, SharedPreferenceUtils.getAssessmentBackDateDays());
			assertEquals(3, SharedPreferenceUtils.getOfflineDataExpiryDays());
			assertFalse(DataHelperDeviceRegistration.isDeviceActivated());
		}
	}

	@Test
	public void anOfflineSetupOffersItsCloseIconAndFinishesOnce() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			// A one-element array lets the lambda count calls while the variable itself stays
			// effectively final.
			int[] finished = {0};
			NetworkHelper.HasAppInOnlineMode = false;
			try {
				InitialSettingDialog.getInstance().show(home.getSupportFragmentManager(), InitialSettingDialog.TAG);
				// Set before any idling, so the listener is in place before the dialog can finish.
				InitialSettingDialog.listener = () -> finished[0]++;
				AppSession.idle(200);
				View close = AppSession.findFragment(home, InitialSettingDialog.class).getDialog().findViewById(R.id.ivClose);
				// The close icon is not visible at first; the test waits until the offline setup
				// shows it.
				AppSession.idleUntil(() -> close.getVisibility() == View.VISIBLE, 30000);
				close.performClick();
				AppSession.idle(200);
				// Exactly one call: a single close finishes the setup once and not again.
				assertEquals(1, finished[0]);
			} finally {
				// Restores online mode, since the flag is static and shared with every later test.
				NetworkHelper.HasAppInOnlineMode = true;
			}
		}
	}
}
