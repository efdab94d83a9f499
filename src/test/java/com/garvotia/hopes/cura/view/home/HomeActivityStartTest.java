package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start: the launcher, the real login dialog against the server stand-in and, once
 * the device is activated (in this test's code only), the resident list of the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

	@Test
	public void loginOnAnActivatedDeviceShowsTheResidentsOfTheServer() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			ActivityController<HomeActivity> controller = AppSession.launchHome();
			HomeActivity home = controller.get();
			AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			controller.pause().resume();
			AppSession.idleUntil(() -> Screen.parts(home).toString().contains("Margaret Ellis"), 30000);

			String screen = Screen.parts(home).toString();
			assertTrue(screen, screen.contains("Harold Brooks"));
		}
	}
}
