package com.garvotia.hopes.cura.view.messenger;


import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: drawer "Discussion" -> a message sent to a colleague comes back in the chat, a new group keeps its own
 * messages apart from it; Discussion opens again after it. */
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

			click(screen, 0, "Sam Patel");
			((EditText) screen.findViewById(R.id.editChatMessage)).setText("Lunch moved to 1pm");
			screen.findViewById(R.id.imgChatButton).performClick();
			try {
				// sent: the message box is empty again and the chat reads the message back
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Lunch moved to 1pm")
						&& !Screen.parts(screen).get("screen").contains("[Lunch moved to 1pm]"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}

			// a new group's chat holds its own messages alone, and the chat with Sam Patel its own
			MessengerListFragment chat = AppSession.findFragment(screen, MessengerListFragment.class);
			chat.pager.setCurrentItem(1);
			AppSession.idle(1000);
			chat.btnCreateGroup.performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(screen, AddGroupDialog.class) != null, 10000);
			Dialog add = AppSession.findFragment(screen, AddGroupDialog.class).getDialog();
			((EditText) add.findViewById(R.id.edtGroupName)).setText("Night shift");
			add.findViewById(R.id.chkSelect).performClick();
			add.findViewById(R.id.btnPositive).performClick();
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Night shift"), 20000);
			click(screen, 1, "Night shift");
			((EditText) screen.findViewById(R.id.editChatMessage)).setText("Rota at 9pm");
			screen.findViewById(R.id.imgChatButton).performClick();
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Rota at 9pm"), 20000);
			assertFalse(Screen.parts(screen).get("screen"), Screen.parts(screen).get("screen").contains("Lunch moved to 1pm"));
			chat.pager.setCurrentItem(0);
			AppSession.idle(1000);
			click(screen, 0, "Sam Patel");
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Lunch moved to 1pm"), 20000);
			assertFalse(Screen.parts(screen).get("screen"), Screen.parts(screen).get("screen").contains("Rota at 9pm"));

			// the discussion list reads its own cached reply, not the chat's
			MessengerActivity again = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			AppSession.idleUntil(() -> Screen.parts(again).get("screen").contains("Sam Patel"), 20000);
		}
	}

	/** Taps the row that reads this text on the page (0 contacts, 1 groups) that the pager holds now. */
	private static void click(MessengerActivity screen, int position, String text) {
		for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
			ListView list = page instanceof MessengerListPageFragment && ((MessengerListPageFragment) page).mPosition == position
					? ((MessengerListPageFragment) page).lvList : null;
			for (int i = 0; list != null && i < list.getCount(); i++) {
				if (Screen.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
					list.performItemClick(null, i, i);
				}
			}
		}
		AppSession.idle(1000);
	}
}
