package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start: the launcher, the real login dialog against the server stand-in and, once
 * the device is activated (in this test's code only), the resident list of the stand-in's data,
 * laid over the message that asks the user to log in.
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
			View grid = AppSession.findFragment(home, PatientGridFragment.class).getView();
			Rect message = new Rect(), covered = new Rect();
			home.findViewById(R.id.txtMessage).getGlobalVisibleRect(message);
			grid.getGlobalVisibleRect(covered);
			assertTrue(message + " not under " + covered, covered.contains(message) && grid.getBackground() != null);
		}
	}
}
