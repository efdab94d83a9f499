/*
 * Saves a MUST screening in the forms hub, returns the hub's panel to its grid and picks "Summary
 * of Assessments", then reads the summary screen's text through Screen.parts. The wait ends once
 * the full MUST form name is listed; the final check then reads the same text once more.
 */
package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Forms hub -> Summary of Assessments lists the resident's latest saved assessment of each form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class AssessmentFormsSummaryActivityTest {

	@Test
	public void listsTheAssessedForms() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AssessmentActivity forms = MustNutritionalScreeningListFragmentTest.newScreening(server);
			forms.findViewById(R.id.btnSave).performClick();
			AppSession.idle(3000);

			// Without this the panel still shows the MUST form, and clickText finds no "Summary of
			// Assessments" label.
			FormsHub.panel(forms).findViewById(R.id.formselector_textview).performClick(); // back to the forms
			ResidentScreens.clickText(FormsHub.panel(forms), "Summary of Assessments");
			// started throws an AssertionError when the hub's next started activity is not the
			// summary.
			AssessmentFormsSummaryActivity summary = ResidentScreens.started(forms, AssessmentFormsSummaryActivity.class);
			AppSession.idleUntil(() -> Screen.parts(summary).get("screen").contains("Malnutrition Universal Screening Tool (MUST)"), 30000);
			String screen = Screen.parts(summary).get("screen");
			assertTrue(screen, !screen.contains("N/A") && !screen.contains("Braden Scale")); // its score, and no form unsaved
		}
	}
}
