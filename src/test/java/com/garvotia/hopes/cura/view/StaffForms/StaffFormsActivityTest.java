package com.garvotia.hopes.cura.view.StaffForms;

import static org.junit.Assert.assertNotNull;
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
 * The app holds only the base of the staff forms, with no form and no server call: drawer "Staff Forms" opens the screen that hosts that base.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffFormsActivityTest {

	@Test
	public void theDrawerOpensStaffForms() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			StaffFormsActivity forms = ResidentScreens.openCommon(home, "Staff Forms", StaffFormsActivity.class);
			assertNotNull(AppSession.findFragment(forms, StaffDynamicFormBaseFragment.class));
			String shown = Screen.parts(forms).get("screen");
			assertTrue(shown, shown.startsWith("title: Staff Forms"));
		}
	}
}
