/*
 * Opens the arousal level chart for a resident from the home screen, adds an entry, saves it with
 * its preselected level and waits for the list to show that level. Progress is judged by the
 * latest toast and the screen's texts.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An arousal level chart saved on the entry screen is listed with its level. */
@RunWith(RobolectricTestRunner.class)
public class ArousalLevelChartActivityTest {

	@Test
	public void aSavedChartIsListed() throws Exception {
		// Set before the activity opens, because a static field keeps any value given to it
		// earlier in the same process.
		ArousalLevelChartListFragment.isIsReloadRequire = false;
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			ArousalLevelChartActivity chart = ResidentScreens.open(home, MenuResidentActivity.AROUSAL_LEVEL_CHART,
					ResidentScreens.resident(home, "Margaret Ellis"), ArousalLevelChartActivity.class);
			AppSession.idle(1500);

			chart.findViewById(R.id.btnAdd).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(chart, ArousalLevelChartEntryFragment.class) != null, 10000);
			AppSession.idle(500);
			// the first level of the stand-in's list ("Calm") is preselected
			chart.findViewById(R.id.btnSave).performClick();
			// Robolectric's ShadowToast gives the text of the latest toast, so this waits for the
			// save's success message.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);

			// its row laid out (its texts one by one)
			AppSession.idleUntil(() -> AppSession.findFragment(chart, ArousalLevelChartEntryFragment.class) == null
					&& Screen.parts(chart).get("screen").contains("| Calm"), 20000);
		}
	}
}
