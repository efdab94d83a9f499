package com.garvotia.hopes.cura.view.tubeFeeding;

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

/**
 * Job 65: the tube feeding list opens its entry screen for the resident once the branch's users
 * have come (the first commit holds no tube feeding save, so there is nothing to read back).
 */
@RunWith(RobolectricTestRunner.class)
public class TubeFeedingActivityTest {

	@Test
	public void addOpensTheEntryOfTheResident() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = ResidentScreens.homeWithResidents(server);
			TubeFeedingActivity tube = ResidentScreens.open(home, MenuResidentActivity.TUBE_FEEDING_FORM,
					ResidentScreens.resident(home, "Margaret Ellis"), TubeFeedingActivity.class);
			tube.findViewById(R.id.add).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(tube, TubeFeedingEntryFragment.class) != null, 20000);
			AppSession.idleUntil(() -> Screen.parts(tube).get("screen").contains("Tube Feeding - Margaret Ellis"), 10000);
		}
	}
}
