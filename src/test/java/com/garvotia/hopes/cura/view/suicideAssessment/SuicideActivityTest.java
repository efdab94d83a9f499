/*
 * Opens the Suicide Assessment form for a resident through the forms hub and checks that its third
 * tab holds the Intent field but not the first tab's fields. It then fills every text field and
 * saves with the first reviewer. Finally it checks that Save gives way to Save As New and Care
 * Plan.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Suicide Assessment from the forms hub: a filled form is saved and the form offers Save
 * As New and Care Plan for the saved record (the app reads no earlier suicide assessments back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SuicideActivityTest {

	/**
	 * The thirteen text fields filled before the save; each is cast to EditText, so an id listed
	 * here must name one.
	 */
	private static final int[] FIELDS = {R.id.SuicidalBehaviours, R.id.PsychiatricDisorders, R.id.KeySymptoms,
			R.id.FamilyHistory, R.id.Precipitants, R.id.ChangeInTreatment, R.id.AccessToFirearms, R.id.Internal,
			R.id.External, R.id.Ideation, R.id.plan, R.id.Behaviours, R.id.Intent};

	@Test
	public void filledFormIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			SuicideActivity screen = FormsHub.start(server, "Harold Brooks", "Suicide Assessment", SuicideActivity.class);
			AppSession.idleUntil(() -> screen.findViewById(R.id.btnSave) != null, 30000);
			screen.findViewById(R.id.tab3).performClick();
			String tab3 = Screen.parts(screen).get("screen");
			// The screen text shows field labels in brackets, so Intent present and Suicidal
			// Behaviours absent proves the tab switched.
			assertTrue(tab3, tab3.contains("[Intent]") && !tab3.contains("[Suicidal Behaviours]"));

			for (int id : FIELDS) {
				((EditText) screen.findViewById(id)).setText("None reported");
			}
			AppSession.pickFirstReviewerAndSave(screen);

			// After a save, Save is gone and the two buttons for the saved record show.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCarePlan).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSaveAsNew).getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.btnSave).getVisibility());
		}
	}
}
