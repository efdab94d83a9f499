package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 122: a PT initial evaluation saved over Retrofit shows again when the form is reopened. */
@RunWith(RobolectricTestRunner.class)
public class PTInitialEvaluationFormActivityTest {

	@Test
	public void aSavedEvaluationIsShownAgain() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Initial Evaluation Form"), 30000);
			PTInitialEvaluationFormActivity form = open(hub);

			((EditText) form.findViewById(R.id.edtDiagnosis)).setText("Left hemiparesis after stroke");
			((EditText) form.findViewById(R.id.edtChiefComplaints)).setText("Unsteady when standing");
			form.findViewById(R.id.save).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000);

			PTInitialEvaluationFormActivity again = open(hub);
			assertEquals("Left hemiparesis after stroke", ((EditText) again.findViewById(R.id.edtDiagnosis)).getText().toString());
			assertEquals("Unsteady when standing", ((EditText) again.findViewById(R.id.edtChiefComplaints)).getText().toString());
		}
	}

	private static PTInitialEvaluationFormActivity open(AssessmentPTOTActivity hub) {
		ResidentScreens.clickText(hub.getWindow().getDecorView(), "PT Initial Evaluation Form");
		PTInitialEvaluationFormActivity form = ResidentScreens.started(hub, PTInitialEvaluationFormActivity.class);
		AppSession.idleUntil(() -> AppSession.findFragment(form, PTInitialEvaluationEntryFragment.class).getResult() != null, 30000);
		return form;
	}
}
