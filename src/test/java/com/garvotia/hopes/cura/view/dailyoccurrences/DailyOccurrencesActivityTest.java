package com.garvotia.hopes.cura.view.dailyoccurrences;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.supportplan.SupportPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Forms hub's "Daily Occurrences" and "Health Care Support Plan" open
 * their screens for the resident. The app has neither screen nor a server call of either
 * (the support plan has request models only), so each screen is the plain host with the
 * resident's menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DailyOccurrencesActivityTest {

	@Test
	public void formsHubOpensBothScreensForTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = FormsHub.open(server, "Margaret Ellis");
			assertOpens(forms, "Daily Occurrences", DailyOccurrencesActivity.class);
			assertOpens(forms, "Health Care Support Plan", SupportPlanActivity.class);
		}
	}

	private static void assertOpens(AssessmentActivity forms, String item, Class<? extends AppCompatActivity> type) {
		ResidentScreens.clickText(forms.getWindow().getDecorView(), item);
		String screen = Screen.parts(ResidentScreens.started(forms, type)).get("screen");
		assertTrue(screen, screen.startsWith("title: " + item) && screen.contains("Margaret Ellis"));
	}
}
