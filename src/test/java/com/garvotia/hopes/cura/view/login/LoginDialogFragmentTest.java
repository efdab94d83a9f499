package com.garvotia.hopes.cura.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the login dialog refuses a wrong password with the app's message and stays logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

	@Test
	public void aWrongPasswordShowsTheInvalidLoginMessage() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logIn(home, AppSession.CARER, "wrong-password");
			AppSession.idleUntil(() -> Screen.parts(home).toString().contains("Invalid Username or Password"), 30000);

			assertEquals("", SharedPreferenceUtils.getTokenId(home));
			assertTrue(AppSession.optionsMenu(home).findItem(R.id.menu_login).isVisible());
		}
	}
}
