package com.garvotia.hopes.cura.view.howdoi;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 29: drawer "How Do I" -> an entry saved as draft, then submitted, is found by the search; a
 * draft saved offline is reported saved as draft.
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
			AppSession.idleUntil(() -> AppSession.findFragment(screen, HowDoIV2EntryFragment.class) != null, 10000);
			View entry = AppSession.findFragment(screen, HowDoIV2EntryFragment.class).requireView();
			AppSession.idle(1000);
			((EditText) entry.findViewById(R.id.subject_edit_text)).setText("Hoist battery change");
			((EditText) entry.findViewById(R.id.detailnotes_edit_text)).setText("Swap the battery pack from the charger in the sluice.");
			entry.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved as draft.".equals(ShadowToast.getTextOfLatestToast())
					&& entry.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE, 10000);
			entry.findViewById(R.id.btnSubmit).performClick();
			AppSession.idleUntil(() -> "Submitted.".equals(ShadowToast.getTextOfLatestToast()), 10000);
			AppSession.idle(1000);

			entry.findViewById(R.id.btnCancel).performClick();
			try {
				AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Hoist battery change"), 20000);
			} catch (AssertionError e) {
				throw new AssertionError(Screen.parts(screen).toString(), e);
			}

			NetworkHelper.toggleToOfflineMode(true);
			screen.findViewById(R.id.add_imageview).performClick();
			AppSession.idle(1000);
			View offline = AppSession.findFragment(screen, HowDoIV2EntryFragment.class).requireView();
			((EditText) offline.findViewById(R.id.subject_edit_text)).setText("Sling check");
			((EditText) offline.findViewById(R.id.detailnotes_edit_text)).setText("Read the sling's label before each use.");
			offline.findViewById(R.id.btnSave).performClick();
			AppSession.idleUntil(() -> "Saved as draft.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		}
	}
}
