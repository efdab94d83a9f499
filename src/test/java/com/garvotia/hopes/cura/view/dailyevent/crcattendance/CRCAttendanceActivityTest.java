package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 35: drawer "Day Care / Rehab" shows the session attendees the stand-in holds, with their attendance. */
@RunWith(RobolectricTestRunner.class)
public class CRCAttendanceActivityTest {

	@Test
	public void theAttendeesAreShownWithTheirAttendance() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			home.handleSelectedCommonAction("Day Care / Rehab");
			Intent intent = shadowOf(home).getNextStartedActivity();
			CRCAttendanceActivity screen = Robolectric.buildActivity(CRCAttendanceActivity.class, intent).setup().get();

			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Margaret Ellis"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Margaret Ellis | Present"));
		}
	}
}
