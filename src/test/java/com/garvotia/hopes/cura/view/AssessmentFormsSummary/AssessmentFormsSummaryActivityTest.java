package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 81: Forms hub -> Summary of Assessments lists the resident's assessed forms the server holds. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentFormsSummaryActivityTest {

	@Test
	public void listsTheAssessedForms() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = FormsHub.openPanel(home, "Margaret Ellis");
			ResidentScreens.clickText(FormsHub.panel(forms), "Summary of Assessments");
			AssessmentFormsSummaryActivity summary = ResidentScreens.started(forms, AssessmentFormsSummaryActivity.class);
			AppSession.idleUntil(() -> Screen.parts(summary).get("screen").contains("Braden Scale"), 30000);
			String screen = Screen.parts(summary).get("screen");
			assertTrue(screen, screen.contains("Oral Health Assessment") && screen.contains("14") && screen.contains("N/A"));
		}
	}
}
