/*
 * Drives the lock screen end to end against a StandInServer with a logged-in HomeActivity. The
 * test opens the lock from the options menu and checks the auto-lock time that the server sent. It
 * then sees mismatched PINs rejected with a toast and saves matching PINs once the manager's
 * password is entered in the identification dialog. Next it ages the stored last-interaction time
 * past the auto-lock span so that the next user interaction opens the lock again, and it unlocks
 * with the new PIN. Dialogs, toasts and server calls settle on the main looper, so each step waits
 * through AppSession.idle or idleUntil.
 */
package com.garvotia.cura.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The lock screen shows the server's auto-lock time; a lock PIN set up on it (confirmed by
 * the user's password, its two PINs the same) unlocks the lock that an idle session gets after that time.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenDialogTest {

	@Test
	public void aNewPinUnlocksTheTablet() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());

			Dialog lock = lock(home);
			assertEquals("15 minutes", ((TextView) lock.findViewById(R.id.autolockstime_text_view)).getText().toString());
			lock.findViewById(R.id.setup_link_text_view).performClick();
			((EditText) lock.findViewById(R.id.pinnumber_setup_edit_text)).setText("4321");
			((EditText) lock.findViewById(R.id.pinnumber_setup_reenter_edit_text)).setText("1234");
			lock.findViewById(R.id.locksetup_button).performClick();
			// Lets the main looper run so the mismatch toast is posted before it is read.
			AppSession.idle(300);
			assertEquals("Please enter the same PIN twice", ShadowToast.getTextOfLatestToast());
			((EditText) lock.findViewById(R.id.pinnumber_setup_reenter_edit_text)).setText("4321");
			lock.findViewById(R.id.locksetup_button).performClick();
			AppSession.idle(300);
			// Matching PINs are not saved at once: the identification dialog must first confirm
			// them with the user's password.
			Dialog login = AppSession.findFragment(home, LoginForUserIdenficationDialog.class).getDialog();
			((EditText) login.findViewById(R.id.edtPassword)).setText(AppSession.MANAGER_PASSWORD);
			login.findViewById(R.id.btnPositive).performClick();
			// Saving goes through the server, so this polls for up to 20 seconds for the success
			// toast rather than waiting a fixed time.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			assertTrue(!lock.isShowing());

			// idle for longer than the server's 15 minutes: the next touch locks
			Calendar lastTouch = Calendar.getInstance();
			// Sixteen minutes back is one minute past the 15-minute auto-lock span, so the idle
			// check must find the session expired.
			lastTouch.add(Calendar.MINUTE, -16);
			SharedPreferenceUtils.setUserLastInteractionTimeForLocking(CommonUtils.converClienttoServer(lastTouch));
			// Each poll calls onUserInteraction again, because the lock opens on a touch and not
			// on a timer.
			AppSession.idleUntil(() -> {
				home.onUserInteraction();
				return AppSession.findFragment(home, LockScreenDialog.class) != null;
			}, 5000);
			Dialog again = AppSession.findFragment(home, LockScreenDialog.class).getDialog();
			((EditText) again.findViewById(R.id.pinnumber_edit_text)).setText("4321");
			again.findViewById(R.id.UnLock_button).performClick();
			AppSession.idle(300);
			assertTrue(!again.isShowing());
			// Besides the dialog closing, the shared lock-mode flag must be cleared, or the
			// session would still count as locked.
			assertEquals(false, SessionValidationHelper.getLockModeActivated());
		}
	}

	/**
	 * Opens the lock the way a user does, through the menu item, and returns its dialog after
	 * checking that it is showing.
	 */
	private static Dialog lock(HomeActivity home) {
		AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_lock_screen, 0);
		AppSession.idle(300);
		Dialog dialog = AppSession.findFragment(home, LockScreenDialog.class).getDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
