package com.garvotia.hopes.cura.view.suicideAssessment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 109: Suicide Assessment from the forms hub: a filled form is saved and the form offers Save
 * As New and Care Plan for the saved record (the app reads no earlier suicide assessments back).
 */
@RunWith(RobolectricTestRunner.class)
public class SuicideActivityTest {

	private static final int[] FIELDS = {R.id.SuicidalBehaviours, R.id.PsychiatricDisorders, R.id.KeySymptoms,
			R.id.FamilyHistory, R.id.Precipitants, R.id.ChangeInTreatment, R.id.AccessToFirearms, R.id.Internal,
			R.id.External, R.id.Ideation, R.id.plan, R.id.Behaviours, R.id.Intent};

	@Test
	public void filledFormIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentActivity forms = ResidentScreens.open(home, "Forms",
					ResidentScreens.resident(home, "Harold Brooks"), AssessmentActivity.class);
			AppSession.idleUntil(() -> Screen.parts(forms).toString().contains("Suicide Assessment"), 30000);
			ResidentScreens.clickText(forms.getWindow().getDecorView(), "Suicide Assessment");
			SuicideActivity screen = ResidentScreens.started(forms, SuicideActivity.class);
			AppSession.idleUntil(() -> screen.findViewById(R.id.btnSave) != null, 30000);

			for (int id : FIELDS) {
				((EditText) screen.findViewById(id)).setText("None reported");
			}
			CSpinner reviewer = screen.findViewById(R.id.spinNextReviewBy);
			reviewer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			reviewer.setSelection(0);
			screen.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCarePlan).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSaveAsNew).getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.btnSave).getVisibility());
		}
	}
}
