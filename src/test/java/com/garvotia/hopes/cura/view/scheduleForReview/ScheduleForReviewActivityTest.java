package com.garvotia.hopes.cura.view.scheduleForReview;

import static org.junit.Assert.assertTrue;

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

/**
 * "Schedule For Review" opens the resident's review list, whose add opens the entry that
 * takes the comments. The app wires no server call: the list stays empty and the save
 * only builds its request, so the entry stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleForReviewActivityTest {

	@Test
	public void theEntryOpensAndTakesTheComments() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			AssessmentPTOTActivity hub = ResidentScreens.open(home, "PT/OT Forms",
					ResidentScreens.resident(home, "Margaret Ellis"), AssessmentPTOTActivity.class);
			AppSession.idleUntil(() -> Screen.parts(hub).get("screen").contains("Schedule For Review"), 30000);
			ResidentScreens.clickText(hub.getWindow().getDecorView(), "Schedule For Review");
			ScheduleForReviewActivity schedule = ResidentScreens.started(hub, ScheduleForReviewActivity.class);

			schedule.findViewById(R.id.btn_add).performClick();
			AppSession.idle(300);
			((EditText) schedule.findViewById(R.id.et_physiotherapy_comment)).setText("Walks 20 m with frame");
			schedule.findViewById(R.id.bnt_save).performClick();
			AppSession.idle(300);
			assertTrue(AppSession.findFragment(schedule, ScheduleForReviewEntryFragment.class) != null
					&& Screen.parts(schedule).get("screen").contains("[Walks 20 m with frame]"));
		}
	}
}
