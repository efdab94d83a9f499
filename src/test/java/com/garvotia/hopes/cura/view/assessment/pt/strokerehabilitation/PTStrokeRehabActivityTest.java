package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation;

import static org.junit.Assert.assertEquals;

import android.view.View;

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

/**
 * "PT Stroke Rehabilitation Followup" reads the resident's follow-ups over Retrofit and,
 * with none held, shows its empty message. The app goes no further: its list binds no
 * rows and it has no entry screen or save.
 */
@RunWith(RobolectricTestRunner.class)
public class PTStrokeRehabActivityTest {

	@Test
	public void readsTheFollowUpsAndShowsNoneHeld() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("PT Stroke Rehabilitation Followup"), 30000);
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "PT Stroke Rehabilitation Followup");
			PTStrokeRehabActivity form = ResidentScreens.started(hub, PTStrokeRehabActivity.class);

			PTStrokeRehabListFragment list = AppSession.findFragment(form, PTStrokeRehabListFragment.class);
			AppSession.idleUntil(() -> list.getResult() != null, 30000);
			assertEquals(View.GONE, form.findViewById(R.id.recyclerViewPTREAssessment).getVisibility());
			assertEquals(View.VISIBLE, form.findViewById(R.id.empty).getVisibility());
		}
	}
}
