package com.garvotia.hopes.cura.view.howdoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.logout.LogoutConfirmationDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Drawer "How Do I" -> an entry saved as draft, then submitted, is found by the search; a
 * draft is neither listed nor offered to another user; a draft saved offline is reported saved as draft.
 */
@RunWith(RobolectricTestRunner.class)
public class HowDoIV2ActivityTest {

	@Test
	public void aSubmittedEntryIsFound() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			HowDoIV2Activity screen = ResidentScreens.openCommon(home, "How Do I", HowDoIV2Activity.class);
			AppSession.idle(1000);

			screen.findViewById(R.id.add_imageview).performClick();
			// The entry fragment is added after the click, so it is awaited before its view is
			// read.
			AppSession.idleUntil(() -> AppSession.findFragment(screen, HowDoIV2EntryFragment.class) != null, 10000);
			View entry = AppSession.findFragment(screen, HowDoIV2EntryFragment.class).requireView();
			AppSession.idle(1000);
			((EditText) entry.findViewById(R.id.subject_edit_text)).setText("Hoist battery change");
			((EditText) entry.findViewById(R.id.detailnotes_edit_text)).setText("Swap the battery pack from the charger in the sluice.");
			entry.findViewById(R.id.btnSave).performClick();
			// The submit button is clicked only once it is visible, which this wait ties to the
			// draft toast.
			AppSession.idleUntil(() -> "Saved as draft.".equals(ShadowToast.getTextOfLatestToast())
					&& entry.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE, 10000);
			entry.findViewById(R.id.btnSubmit).performClick();
			AppSession.idleUntil(() -> "Submitted.".equals(ShadowToast.getTextOfLatestToast()), 10000);
			AppSession.idle(1000);

			// Cancel closes the entry; the list is then polled for the submitted subject, and a
			// timeout is rethrown with the screen's parts for diagnosis.
			entry.findViewById(R.id.btnCancel).performClick();
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Hoist battery change"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}

			// a draft is its author's alone: not among the answers, nor offered to another user
			screen.findViewById(R.id.add_imageview).performClick();
			AppSession.idle(1000);
			View draft = AppSession.findFragment(screen, HowDoIV2EntryFragment.class).requireView();
			((EditText) draft.findViewById(R.id.subject_edit_text)).setText("Bed rails check");
			((EditText) draft.findViewById(R.id.detailnotes_edit_text)).setText("Both rails lock before the night.");
			draft.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved as draft.".equals(ShadowToast.getTextOfLatestToast()), 10000);
			// Cleared so that the offline save's toast, which has the same text, cannot be matched
			// by this one.
			ShadowToast.reset();
			HowDoIV2Activity carers = carersHowDoI(home);
			// Refreshed so the carer's list is read from the server after the manager's draft was
			// saved.
			AppSession.optionsMenu(carers).performIdentifierAction(R.id.menu_refresh, 0);
			AppSession.idle(2000);
			String answers = Screen.parts(carers).get("screen");
			assertTrue(answers, answers.contains("Hoist battery change") && !answers.contains("Bed rails check"));
			carers.findViewById(R.id.add_imageview).performClick();
			AppSession.idle(1000);
			View entryOfCarer = AppSession.findFragment(carers, HowDoIV2EntryFragment.class).requireView();
			// A blank subject shows that the carer's new entry is not filled with the manager's
			// draft.
			assertEquals("", ((EditText) entryOfCarer.findViewById(R.id.subject_edit_text)).getText().toString());
			entryOfCarer.findViewById(R.id.btnCancel).performClick();
			AppSession.idle(500);

			// Offline mode stays switched on from here to the end of the test.
			NetworkHelper.toggleToOfflineMode(true);
			carers.findViewById(R.id.add_imageview).performClick();
			AppSession.idle(1000);
			View offline = AppSession.findFragment(carers, HowDoIV2EntryFragment.class).requireView();
			((EditText) offline.findViewById(R.id.subject_edit_text)).setText("Sling check");
			((EditText) offline.findViewById(R.id.detailnotes_edit_text)).setText("Read the sling's label before each use.");
			offline.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved as draft.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		}
	}

	/** Logs the manager out and the carer in, and opens the carer's How Do I. */
	static HowDoIV2Activity carersHowDoI(HomeActivity home) {
		AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_logout, 0);
		AppSession.idle(200);
		// The confirmation dialog's positive button completes the logout.
		AppSession.findFragment(home, LogoutConfirmationDialogFragment.class).getDialog().findViewById(R.id.btnPositive).performClick();
		AppSession.idle(200);
		// A fresh home screen is launched for the carer's login.
		HomeActivity carer = AppSession.launchHome().get();
		AppSession.logInActivated(carer, AppSession.CARER, AppSession.CARER_PASSWORD);
		HowDoIV2Activity screen = ResidentScreens.openCommon(carer, "How Do I", HowDoIV2Activity.class);
		AppSession.idle(1000);
		return screen;
	}
}
