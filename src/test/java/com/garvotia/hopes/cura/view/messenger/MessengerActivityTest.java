/*
 * Checks the Discussion screen end to end against a StandInServer that each test starts and closes
 * through try-with-resources, after logging in through HomeActivity. The helpers find list rows by
 * their visible texts. The page helper only sees pages that the fragment manager holds at that
 * moment, so the tests set the pager's current item and idle before they click, long-press or
 * create a group. The tests cover a message and group round trip, a contact tapped twice, a
 * group-added callback that must leave rlMessenger with one child, and the screen reloading its
 * contacts after the activity is recreated.
 */
package com.garvotia.hopes.cura.view.messenger;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Drawer "Discussion" -> a message sent to a colleague comes back in the chat, a new group keeps its own
 * messages apart from it, shows its members and the user's message as the user's own, and its creator deletes it;
 * Discussion opens again after it. */
@RunWith(RobolectricTestRunner.class)
public class MessengerActivityTest {

	/**
	 * The steps run in order on one screen: the contact chat comes first, then a group is created
	 * on page 1 and used, then the contact chat is reopened, and last the group is deleted, so
	 * each check reads the state the earlier steps left.
	 */
	@Test
	public void aSentMessageIsShownInTheChat() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MessengerActivity screen = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			try {
				// If the wait fails with an AssertionError, the error is rethrown with the
				// screen's parts as its message, so the failure report shows what the screen held
				// instead of the contacts.
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Sam Patel"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}

			// Page 0 holds the contacts, and tapping Sam Patel opens that chat in the fragment,
			// where the message box and send button live.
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
			// Page 1 holds the groups, and the idle lets the pager attach that page before the
			// create-group button is used.
			chat.pager.setCurrentItem(1);
			AppSession.idle(1000);
			chat.btnCreateGroup.performClick();
			// The AddGroupDialog fragment is looked up only after the click has been processed, so
			// the code waits until it exists before it reads the dialog.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, AddGroupDialog.class) != null, 10000);
			Dialog add = AppSession.findFragment(screen, AddGroupDialog.class).getDialog();
			((EditText) add.findViewById(R.id.edtGroupName)).setText("Night shift");
			// The check fails if any text in the dialog consists of digits only, for example a
			// bare "12", so no raw number may appear among the member choices.
			assertFalse(Screen.texts(add.getWindow().getDecorView()).toString(),
					Screen.texts(add.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("\\d+")));
			// findViewById returns the first chkSelect in the dialog, so only the first listed
			// member is picked for the new group.
			add.findViewById(R.id.chkSelect).performClick();
			add.findViewById(R.id.btnPositive).performClick();
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Night shift"), 20000);
			click(screen, 1, "Night shift");
			((EditText) screen.findViewById(R.id.editChatMessage)).setText("Rota at 9pm");
			screen.findViewById(R.id.imgChatButton).performClick();
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Rota at 9pm"), 20000);
			// The photo strip above the group chat must list Alex Morgan, the member who created
			// the group.
			assertTrue(Screen.texts(chat.photoContainer).toString(), Screen.texts(chat.photoContainer).contains("Alex Morgan"));
			View own = message(chat, "Rota at 9pm");
			// The mask keeps the horizontal bits together with the relative flag, so only
			// Gravity.END passes; a row set to Gravity.RIGHT has no relative flag and fails, even
			// though it would look the same left to right.
			assertTrue(Screen.texts(own).toString(), Screen.texts(own).contains("Alex Morgan")
					&& (((LinearLayout) own).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END);
			// The group's chat must not carry the message that was sent to Sam Patel.
			assertFalse(Screen.parts(screen).get("screen"), Screen.parts(screen).get("screen").contains("Lunch moved to 1pm"));
			chat.pager.setCurrentItem(0);
			AppSession.idle(1000);
			// Reopening the contact chat has to reload its own history, which holds the earlier
			// message and not the group's message.
			click(screen, 0, "Sam Patel");
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Lunch moved to 1pm"), 20000);
			assertFalse(Screen.parts(screen).get("screen"), Screen.parts(screen).get("screen").contains("Rota at 9pm"));

			// the group's creator deletes it: a long press offers Remove, and the group leaves the list
			chat.pager.setCurrentItem(1);
			AppSession.idle(1000);
			// Page 1 is made current first because remove reads the groups list from the pages the
			// fragment manager holds.
			remove(screen, "Night shift");
			// Both conditions must hold together: the success toast was shown, and the group no
			// longer appears on screen.
			AppSession.idleUntil(() -> "Deleted Successfully.".equals(ShadowToast.getTextOfLatestToast())
					&& !Screen.parts(screen).get("screen").contains("Night shift"), 20000);

			// the discussion list reads its own cached reply, not the chat's
			MessengerActivity again = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			// Opening Discussion a second time must list the contacts again.
			AppSession.idleUntil(() -> Screen.parts(again).get("screen").contains("Sam Patel"), 20000);
		}
	}

	/**
	 * After a second tap on the open contact, the chat header must still show Sam Patel and not
	 * lose the name.
	 */
	@Test
	public void aContactTappedTwiceKeepsItsName() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MessengerActivity screen = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Sam Patel"), 20000);
			click(screen, 0, "Sam Patel");
			MessengerListFragment chat = AppSession.findFragment(screen, MessengerListFragment.class);
			// currentPosition is the row that click opened, so the tap lands on the same contact
			// again.
			page(screen, 0).performItemClick(null, chat.currentPosition, chat.currentPosition); // the same row again
			AppSession.idle(1000);
			assertTrue(Screen.texts(chat.photoContainer).toString(), Screen.texts(chat.photoContainer).contains("Sam Patel"));
		}
	}

	/**
	 * The group-added callback is called directly, with no dialog involved, and rlMessenger must
	 * keep exactly one child afterwards.
	 */
	@Test
	public void addingAGroupKeepsOneTabBarAndPager() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			MessengerActivity screen = ResidentScreens.openCommon(home, "Discussion", MessengerActivity.class);
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Sam Patel"), 20000);

			MessengerListFragment chat = AppSession.findFragment(screen, MessengerListFragment.class);
			screen.onDiscussionGroupAdded("Night shift");
			AppSession.idle(1000);
			assertEquals(1, chat.rlMessenger.getChildCount());
		}
	}

	/**
	 * recreate destroys this activity and builds a new instance, as a configuration change does,
	 * and only that new instance is checked for the contact list.
	 */
	@Test
	public void theDiscussionScreenComesBackAfterTheTabletTurns() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			home.handleSelectedCommonAction("Discussion");
			ActivityController<MessengerActivity> controller = ResidentScreens.startedController(home, MessengerActivity.class);
			AppSession.idle(1000);

			MessengerActivity turned = controller.recreate().get();
			AppSession.idleUntil(() -> Screen.parts(turned).get("screen").contains("Sam Patel"), 20000);
		}
	}

	/** Taps the row that reads this text on the page (0 contacts, 1 groups) that the pager holds now. */
	private static void click(MessengerActivity screen, int position, String text) {
		// Each row is built fresh through getView, so rows outside the visible area are found too.
		// Every matching row is tapped, not just the first one.
		ListView list = page(screen, position);
		for (int i = 0; i < list.getCount(); i++) {
			if (Screen.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
			}
		}
		// The idle lets the tap's work finish before the caller goes on to the next step.
		AppSession.idle(1000);
	}

	/** The list of the page (0 contacts, 1 groups) that the pager holds now. */
	private static ListView page(MessengerActivity screen, int position) {
		// getFragments lists only the fragments added now. A page the pager has not attached yet
		// is not found, and the helper then throws "No page" with its number.
		for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
			if (page instanceof MessengerListPageFragment && ((MessengerListPageFragment) page).mPosition == position) {
				return ((MessengerListPageFragment) page).lvList;
			}
		}
		throw new AssertionError("No page " + position);
	}

	/** Long-presses the group that reads this text and picks Remove in the menu it offers. */
	private static void remove(MessengerActivity screen, String text) {
		ListView list = page(screen, 1);
		// Only rows already laid out are searched, and the child index is passed as the adapter
		// position, which matches while the list shows from its first row.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screen.texts(list.getChildAt(i)).contains(text)) {
				list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
				// The menu is taken from the latest popup that the long press created, and Remove
				// is picked through the shadow's click listener instead of a tap on a shown menu.
				PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
				shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_photo_remove));
			}
		}
		AppSession.idle(1000);
	}

	/** The chat's row that reads this message. */
	private static View message(MessengerListFragment chat, String text) {
		// Each row is built fresh from the adapter, and the view returned is that detached row, so
		// the gravity check in the test reads how the adapter sets up the row.
		for (int i = 0; i < chat.lstChatMessage.getCount(); i++) {
			View row = chat.lstChatMessage.getAdapter().getView(i, null, chat.lstChatMessage);
			if (Screen.texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("No message " + text);
	}
}
