package com.garvotia.hopes.cura.view.messenger;


import android.view.View;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: drawer "Discussion" -> a message sent to a colleague comes back in the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessengerActivityTest {

	@Test
	public void aSentMessageIsShownInTheChat() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MessengerActivity screen = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			View root = screen.getWindow().getDecorView();
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Sam Patel"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}

			ResidentScreens.clickText(root, "Sam Patel");
			AppSession.idle(1000);
			((EditText) screen.findViewById(R.id.editChatMessage)).setText("Lunch moved to 1pm");
			screen.findViewById(R.id.imgChatButton).performClick();
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Lunch moved to 1pm"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}
		}
	}
}
