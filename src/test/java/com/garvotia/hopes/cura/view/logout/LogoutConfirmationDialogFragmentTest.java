package com.garvotia.hopes.cura.view.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: confirming the logout ends the session and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutConfirmationDialogFragmentTest {

	@Test
	public void confirmingTheLogoutReturnsToTheLoginScreen() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_logout, 0);
			AppSession.idle(200);
			LogoutConfirmationDialogFragment confirm = AppSession.findFragment(home, LogoutConfirmationDialogFragment.class);
			assertNotNull("the logout confirmation did not open", confirm);
			confirm.getDialog().findViewById(R.id.btnPositive).performClick();
			AppSession.idle(200);

			assertEquals("", SharedPreferenceUtils.getTokenId(home));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("the app started no screen", next);
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
			HomeActivity again = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			AppSession.idle(200);
			assertTrue(AppSession.optionsMenu(again).findItem(R.id.menu_login).isVisible());
		}
	}
}
