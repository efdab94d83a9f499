package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4.ZBI4Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Forms hub's ZBI-12 item opens the resident's Zarit burden interviews, listed with
 * score, care-plan state and next reviewer as the stand-in holds them (the app only reads them);
 * its ZBI-4 item opens the ZBI-4 screen, which the app has only as a plain host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ZBI12ActivityTest {

	@Test
	public void formsHubOpensTheResidentsInterviews() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			String item = "Zarit Burden Interview Form (ZBI-12)";
			AssessmentActivity forms = FormsHub.pick(server, "Margaret Ellis", item);
			ZBI12Activity zbi = ResidentScreens.started(forms, ZBI12Activity.class);

			AppSession.idleUntil(() -> Screen.parts(zbi).get("screen").contains("Sam Patel"), 30000);
			String screen = Screen.parts(zbi).get("screen");
			assertTrue(screen, screen.contains(item) && screen.contains("18") && screen.contains("Yes"));

			ResidentScreens.clickText(forms.getWindow().getDecorView(), "Zarit Burden Interview Form (ZBI-4)");
			ResidentScreens.started(forms, ZBI4Activity.class);
		}
	}
}
