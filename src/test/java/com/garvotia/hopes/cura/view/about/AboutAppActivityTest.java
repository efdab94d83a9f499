/*
 * Builds a logged-in home screen against the StandInServer, fires its About menu item, and checks
 * the intent the home activity started. AboutAppActivity is then built from that intent, and its
 * screen text is searched for the version, the server name with its base URL, and the user. The
 * server lives only inside the try-with-resources block, so every step that needs its base URL
 * stays inside it.
 */
package com.garvotia.hopes.cura.view.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About shows the app's version, the server the user logged in to and the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

	@Test
	public void aboutShowsTheLoggedInServerAndUser() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_about, 0);
			// Robolectric does not launch the next activity; getNextStartedActivity returns the
			// intent the menu action recorded, so About has to be built from that intent by hand.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(AboutAppActivity.class.getName(), next.getComponent().getClassName());
			AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();

			String screen = Screen.parts(about).toString();
			assertTrue(screen, screen.contains("Version 1.0"));
			assertTrue(screen, screen.contains(AppSession.SERVER_NAME + ", " + server.getBaseUrl()));
			assertTrue(screen, screen.contains("Alex Morgan"));
		}
	}
}
