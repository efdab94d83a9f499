package com.garvotia.hopes.cura.view.TransitionPlan;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.FormsHub;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Transition Plan from the forms hub, read only (the app has no transition plan save):
 * the resident's plan held by the stand-in is listed and opens with its date, and its referring
 * agency and areas of service are chosen from the lists the read brings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class TransitionPlanActivityTest {

	@Test
	public void planOpensAndTakesReferringAgency() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			TransitionPlanActivity screen = FormsHub.start(server, "Harold Brooks", "Transition Plan",
					TransitionPlanActivity.class);
			ListView list = screen.findViewById(R.id.lvData);
			AppSession.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 30000);

			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppSession.idle(300);
			String entry = Screen.parts(screen).get("screen");
			assertTrue(entry, entry.contains("01-12-2026"));
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Referring Agency");
			DialogReferringAgency pick = AppSession.findFragment(screen, DialogReferringAgency.class);
			String dialog = Screen.parts(screen).toString();
			assertTrue(dialog, dialog.contains("Harbour Community Mental Health Team"));
			pick.getDialog().findViewById(R.id.selectall_checkbox).performClick();
			pick.getDialog().findViewById(R.id.btnPositive).performClick();
			AppSession.idle(300);
			String shown = Screen.parts(screen).get("screen");
			assertTrue(shown, shown.contains("Referring Agency | Harbour Community Mental Health Team"));
			ResidentScreens.clickText(screen.getWindow().getDecorView(), "Area Of Services");
			String areas = Screen.parts(screen).toString();
			assertTrue(areas, areas.contains("Supported housing"));
		}
	}
}
