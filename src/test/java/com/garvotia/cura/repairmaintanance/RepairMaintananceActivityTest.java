package com.garvotia.cura.repairmaintanance;

import static org.junit.Assert.assertTrue;


import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drawer "Repair & Maintenance". The app holds no repair screen (only the
 * resident search of its package), so the screen it reaches tells the user the module is not there.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairMaintananceActivityTest {

	@Test
	public void theDrawerItemOpensTheScreenThatSaysTheModuleIsNotThere() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			RepairMaintananceActivity screen = ResidentScreens.openCommon(home, "Repair & Maintenance", RepairMaintananceActivity.class);
			AppSession.idle(500);

			String shown = Screen.parts(screen).toString();
			assertTrue(shown, shown.contains("title: Repair & Maintenance") && shown.contains("Sorry, We are working on this module."));
		}
	}
}
