package com.garvotia.hopes.cura.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.settings.InitialSettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The login dialog refuses a wrong password with the app's message and stays logged out; a
 * user who has not yet accepted the consent and legal agreement (stubs/data.json's "starter") is
 * shown it at login and again when the app starts anew (once, when the tablet turns): its Close
 * logs out, its Save (there or at the next start) completes the login, and the next start, an
 * offline login and the start after it, and the next login go straight in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

	/**
	 * Credentials for every agreement test; the tests expect this login to succeed and then open
	 * the agreement.
	 */
	private static final String STARTER = "starter";
	private static final String STARTER_PASSWORD = "Starter#2024";
	/**
	 * Key under which Screen.parts reports the agreement dialog's text; a null lookup with this
	 * key means no agreement is on screen.
	 */
	private static final String AGREEMENT = "dialog LegalAndConsentAgreementDialogFragment";

	@Test
	public void aWrongPasswordShowsTheInvalidLoginMessage() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logIn(home, AppSession.CARER, "wrong-password");
			// The login reply arrives asynchronously, so the test waits up to 30000 ms for the
			// refusal text before checking state.
			AppSession.idleUntil(() -> Screen.parts(home).toString().contains("Invalid Username or Password"), 30000);

			// An empty token id together with a visible login item means the session stayed logged
			// out.
			assertEquals("", SharedPreferenceUtils.getTokenId(home));
			assertTrue(AppSession.optionsMenu(home).findItem(R.id.menu_login).isVisible());
		}
	}

	@Test
	public void theAgreementShowsTheReplysTextsAndItsCloseLogsOut() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			AppSession.logIn(home, STARTER, STARTER_PASSWORD);
			Dialog agreement = agreement(home);
			// Both texts are looked for in the dialog's own part, so text elsewhere on screen
			// cannot satisfy the assertion.
			String shown = Screen.parts(home).get(AGREEMENT);
			assertTrue(shown, shown.contains("I consent to my name and signature being kept") && shown.contains("I will keep what I learn of the residents"));

			// Back must not dismiss the agreement; the 200 ms idle gives any dismissal time to
			// happen before the check.
			agreement.onBackPressed();
			AppSession.idle(200);
			assertTrue("Back leaves the agreement open", agreement.isShowing() && AppSession.findFragment(home, LegalAndConsentAgreementDialogFragment.class) != null);
			// The token is already stored while the agreement is open, so it is Close, not the
			// login itself, that has to clear it.
			assertTrue("logged in before Close", !SharedPreferenceUtils.getTokenId(home).isEmpty());
			// Launching a second HomeActivity stands for a new start; its login item is still
			// visible there.
			ActivityController<HomeActivity> controller = AppSession.launchHome();
			assertTrue("a new start is not logged in", AppSession.optionsMenu(controller.get()).findItem(R.id.menu_login).isVisible());
			// recreate() stands for the tablet turning, and the restored activity must hold
			// exactly one agreement fragment rather than a duplicate restored from saved state.
			HomeActivity again = controller.recreate().get();
			agreement = agreement(again);
			assertEquals("agreements after the tablet turned", 1, AppSession.allFragments(again.getSupportFragmentManager()).stream().filter(f -> f instanceof LegalAndConsentAgreementDialogFragment).count());
			// Close is btnCancel; after it the stored token id must be empty.
			agreement.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(200);
			assertEquals("", SharedPreferenceUtils.getTokenId(again));
		}
	}

	@Test
	public void savingTheAgreementLogsInAndTheNextLoginGoesStraightIn() throws Exception {
		// false: the agreement is saved in the same activity that logged in.
		savingTheAgreement(false);
	}

	@Test
	public void theAgreementSavedAtANewStartIsKeptForTheOfflineLogin() throws Exception {
		// true: the agreement is saved on a relaunched home screen.
		savingTheAgreement(true);
	}

	/** Logs in as starter and saves the agreement there or, atANewStart, at the next start. */
	private static void savingTheAgreement(boolean atANewStart) throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			ActivityController<HomeActivity> controller = AppSession.launchHome();
			AppSession.logIn(controller.get(), STARTER, STARTER_PASSWORD);
			// Waiting for the agreement first makes sure the login reply has arrived before the
			// relaunch; the relaunched screen must then show the agreement itself.
			if (atANewStart) {
				agreement(controller.get());
				controller = AppSession.launchHome();
			}
			HomeActivity home = controller.get();
			Dialog agreement = agreement(home);
			// Save needs both boxes ticked, an approver chosen and a signature captured; the
			// approver list loads asynchronously, hence the wait for its adapter.
			agreement.findViewById(R.id.chkboxLegalAgreement).performClick();
			agreement.findViewById(R.id.chkboxConsentAgreement).performClick();
			CSpinner approver = agreement.findViewById(R.id.spinNextReviewBy);
			AppSession.idleUntil(() -> approver.getAdapter() != null, 20000);
			AppSession.choose(approver, "Alex Morgan");
			// The write-storage permission is granted before otherSign opens the signature dialog,
			// whose positive button accepts the signature.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			agreement.findViewById(R.id.otherSign).performClick();
			AppSession.idleUntil(() -> AppSession.findFragment(home, CaptureSignatureDialog.class) != null, 10000);
			((AlertDialog) AppSession.findFragment(home, CaptureSignatureDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			agreement.findViewById(R.id.btnSave).performClick();
			// Save counts as done once initial settings are no longer required; marking the device
			// activated and the pause/resume cycle let the home screen refresh to the resident
			// grid.
			AppSession.idleUntil(() -> !InitialSettingDialog.isInitialSettingRequired(), 60000);
			AppSession.markDeviceActivated();
			controller.pause().resume();
			AppSession.idleUntil(() -> Screen.parts(home).get("screen").contains("Margaret Ellis"), 30000);
			assertTrue("the next start is logged in", aNewStartIsLoggedInWithNoAgreement());

			// clearSession is applied to the first activity; the offline login must then succeed
			// without the server, shown by the token becoming non-empty.
			AppUtils.clearSession(home);
			NetworkHelper.toggleToOfflineMode(true);
			HomeActivity offline = AppSession.launchHome().get();
			AppSession.logIn(offline, STARTER, STARTER_PASSWORD);
			AppSession.idleUntil(() -> !SharedPreferenceUtils.getTokenId(offline).isEmpty(), 10000);
			assertTrue("the start after an offline login is logged in", aNewStartIsLoggedInWithNoAgreement());
			NetworkHelper.toggleToOfflineMode(false);

			AppUtils.clearSession(home);
			HomeActivity again = AppSession.launchHome().get();
			AppSession.logIn(again, STARTER, STARTER_PASSWORD);
			// Reaching the patient grid with no agreement part on screen shows the saved consent
			// was kept.
			AppSession.idleUntil(() -> AppSession.findFragment(again, PatientGridFragment.class) != null, 30000);
			assertNull(Screen.parts(again).get(AGREEMENT));
		}
	}

	/** Starts the app anew: logged in (no login menu item) with no agreement showing. */
	private static boolean aNewStartIsLoggedInWithNoAgreement() {
		// Launches a fresh HomeActivity on each call; true only when the login item is hidden and
		// no agreement part is showing.
		HomeActivity start = AppSession.launchHome().get();
		return !AppSession.optionsMenu(start).findItem(R.id.menu_login).isVisible() && Screen.parts(start).get(AGREEMENT) == null;
	}

	/** Waits for the consent and legal agreement that the login opened. */
	private static Dialog agreement(HomeActivity home) {
		// Waits up to 30000 ms for the fragment, then idles 200 ms so its dialog exists before
		// getDialog is read.
		AppSession.idleUntil(() -> AppSession.findFragment(home, LegalAndConsentAgreementDialogFragment.class) != null, 30000);
		AppSession.idle(200);
		return AppSession.findFragment(home, LegalAndConsentAgreementDialogFragment.class).getDialog();
	}
}
