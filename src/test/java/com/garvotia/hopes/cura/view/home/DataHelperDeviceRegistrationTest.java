/*
 * A manager login against a StandInServer, with the device not activated, must leave the drawer's
 * alerts entry refused with the not-activated text; after AppSession marks the device activated,
 * DataHelperDeviceRegistration must still report it so once its in-memory status is cleared.
 */
package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device licence stays in force: after a login whose initial setting got the server's
 * refusal, the device is not activated and a drawer feature shows the not-activated message
 * instead of opening; only an activating answer lifts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataHelperDeviceRegistrationTest {

	private static final String NOT_ACTIVATED = "This device is not activated.";

	@Test
	public void drawerFeatureIsRefusedUntilTheServersAnswerActivatesTheDevice() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logIn(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			ListView main = AppSession.findFragment(home, MenuCommonActionsListFragment.class).getView().findViewById(R.id.lvListMain);
			// The drawer list is filled only after login, so its adapter is awaited for up to 30 s
			// before it is searched.
			AppSession.idleUntil(() -> main.getAdapter() != null, 30000);
			// Stays -1 if the list has no alerts entry; with several matches the loop keeps the
			// last one.
			int alerts = -1;
			for (int i = 0; i < main.getAdapter().getCount(); i++) {
				if (MenuCommonActionsListFragment.ALERTS.equals(main.getAdapter().getItem(i))) {
					alerts = i;
				}
			}
			assertFalse(DataHelperDeviceRegistration.isDeviceActivated());

			// No row view is passed; the position and the id are both the entry's index.
			main.performItemClick(null, alerts, alerts);
			AppSession.idle(200);
			assertTrue(Screen.parts(home).toString(), Screen.parts(home).toString().contains(NOT_ACTIVATED));

			AppSession.markDeviceActivated();
			assertTrue(DataHelperDeviceRegistration.isDeviceActivated());
			// A null answer with false drops the in-memory state, so the check below must be
			// answered from what was stored.
			DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
			assertTrue("the stored answer holds after the in-memory state is dropped", DataHelperDeviceRegistration.isDeviceActivated());
		}
	}
}
