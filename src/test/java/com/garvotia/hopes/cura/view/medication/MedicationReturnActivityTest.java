package com.garvotia.hopes.cura.view.medication;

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
 * The drawer's "Return Confirmation" opens its screen (the app holds no screen,
 * call or record of returns, so the screen shows the app's notice for a module it does not hold).
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationReturnActivityTest {

	@Test
	public void drawerItemOpensTheReturnsScreen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MedicationReturnActivity returns = ResidentScreens.openCommon(home, "Return Confirmation", MedicationReturnActivity.class);
			String shown = Screen.parts(returns).toString();
			assertTrue(shown, shown.contains("title: Return Confirmation") && shown.contains("Sorry, We are working on this module."));
		}
	}
}
