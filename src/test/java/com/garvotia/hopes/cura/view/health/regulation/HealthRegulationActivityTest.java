package com.garvotia.hopes.cura.view.health.regulation;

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

/**
 * Job 30: drawer "Health & Safety" opens on the regulations and standards of the user's branch,
 * as the stand-in holds them (topic and its sub-topics).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRegulationActivityTest {

	@Test
	public void theRegulationsAreShown() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			home.handleSelectedCommonAction("Health & Safety");
			Intent intent = shadowOf(home).getNextStartedActivity();
			HealthRegulationActivity screen = Robolectric.buildActivity(HealthRegulationActivity.class, intent).setup().get();

			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Fire safety"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("REGULATIONS & STANDARDS") && shown.contains("Fire doors"));
		}
	}
}
