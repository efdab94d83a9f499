package com.garvotia.hopes.cura.view.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 12: the resident menu's Dashboard opens the dashboard of that resident (the stand-in holds no
 * dashboard panels yet, so the panels' contents are not checked).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardResidentFragmentTest {

	@Test
	public void theDashboardShowsTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			ActivityController<HomeActivity> controller = AppSession.launchHome();
			HomeActivity home = controller.get();
			AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			controller.pause().resume();
			GridView grid = home.findViewById(R.id.gvPatients);
			AppSession.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 30000);
			PatientProfile resident = (PatientProfile) grid.getAdapter().getItem(0);

			home.onMenuSelected("Dashboard", resident);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(ResidentDashboardActivity.class.getName(), next.getComponent().getClassName());
			ResidentDashboardActivity dashboard = Robolectric.buildActivity(ResidentDashboardActivity.class, next).setup().get();
			AppSession.idle(1000);

			String screen = Screen.parts(dashboard).get("screen");
			assertTrue(screen, screen.startsWith("title: Dashboard\n" + resident.getPatientName() + " | " + resident.getPatientWard()));
			assertTrue(screen, screen.contains("Personalised Dashboard"));
		}
	}
}
