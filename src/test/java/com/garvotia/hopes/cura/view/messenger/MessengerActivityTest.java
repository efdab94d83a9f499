package com.garvotia.hopes.cura.view.messenger;


import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: drawer "Discussion" -> a message sent to a colleague comes back in the chat; Discussion opens again after it. */
@RunWith(RobolectricTestRunner.class)
public class MessengerActivityTest {

	@Test
	public void aSentMessageIsShownInTheChat() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MessengerActivity screen = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Sam Patel"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}

			ListView contacts = AppSession.findFragment(screen, MessengerListPageFragment.class).getView().findViewById(R.id.lvList);
			for (int i = 0; i < contacts.getCount(); i++) {
				if (Screen.texts(contacts.getAdapter().getView(i, null, contacts)).contains("Sam Patel")) {
					contacts.performItemClick(null, i, i);
				}
			}
			AppSession.idle(1000);
			((EditText) screen.findViewById(R.id.editChatMessage)).setText("Lunch moved to 1pm");
			screen.findViewById(R.id.imgChatButton).performClick();
			try {
				// sent: the message box is empty again and the chat reads the message back
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Lunch moved to 1pm")
						&& !Screen.parts(screen).get("screen").contains("[Lunch moved to 1pm]"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}

			// the discussion list reads its own cached reply, not the chat's
			MessengerActivity again = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			AppSession.idleUntil(() -> Screen.parts(again).get("screen").contains("Sam Patel"), 20000);
		}
	}
}
