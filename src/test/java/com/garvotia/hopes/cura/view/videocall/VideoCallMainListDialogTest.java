package com.garvotia.hopes.cura.view.videocall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video call item of the options menu (hidden in the app, its handler kept)
 * opens the call list, which tells the user the feature comes in a later
 * version (the prototype binds none of its sample data and makes no server calls).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallMainListDialogTest {

	@Test
	public void theVideoCallItemOpensTheCallListThatSaysItIsComing() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedOption(R.id.menu_video_call);
			AppSession.idle(1000);

			assertNotNull("the call list did not open", AppSession.findFragment(home, VideoCallMainListDialog.class));
			String shown = Screen.parts(home).toString();
			assertTrue(shown, shown.contains("dialog VideoCallMainListDialog")
					&& shown.contains("We are working on this feature. It will come in an upcoming version."));
		}
	}
}
