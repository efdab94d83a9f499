/*
 * Opens Margaret Ellis's PT/OT Forms hub, waits for its list, and checks that six more form titles
 * appear. It then taps Clinical Outcome Variable Scale and needs the started activity to show the
 * resident's name and hold a ClinicalOutcomeVariableScaleFragment.
 */
package com.garvotia.hopes.cura.view.ptotforms;

import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale.ClinicalOutcomeVariableScaleActivity;
import com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale.ClinicalOutcomeVariableScaleFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The resident's "PT/OT Forms" lists the PT and OT forms, and a pick opens its form;
 * "Clinical Outcome Variable Scale" opens its screen, which the app leaves empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentPTOTActivityTest {

	@Test
	public void hubListsTheFormsAndOpensOne() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			// The wait is on one title only, and the screen is then read once; every other title
			// must already be in that same snapshot.
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Initial Evaluation Form"), 30000);
			String screen = Screen.parts(hub).get("screen");
			for (String form : new String[]{"OT Initial Assessment Form", "Schedule For Review", "PT Discharge Summary Form",
					"PT Re-Assessment Form", "PT Stroke Rehabilitation Followup", "Clinical Outcome Variable Scale"}) {
				assertTrue(form + " in " + screen, screen.contains(form));
			}

			// The title is tapped through the hub's view tree, and started then returns the
			// activity the hub launched for the scale.
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "Clinical Outcome Variable Scale");
			ClinicalOutcomeVariableScaleActivity scale = ResidentScreens.started(hub, ClinicalOutcomeVariableScaleActivity.class);
			assertTrue(Screen.parts(scale).get("screen").contains("Margaret Ellis")
					&& AppSession.findFragment(scale, ClinicalOutcomeVariableScaleFragment.class) != null);
		}
	}
}
