package com.garvotia.hopes.cura.view.locationdietary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Drawer "Location Dietary" lists the residents' dietary needs; a ticked resident, confirmed
 * by a manager's login, is saved and the summary then shows the saved residents only.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDietaryActivityTest {

	@Test
	public void aConfirmedSummaryIsSaved() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			LocationDietaryActivity screen = ResidentScreens.openCommon(home, "Location Dietary", LocationDietaryActivity.class);
			View view = AppSession.findFragment(screen, LocationDietaryFragment.class).getView();
			// A fixed one-second idle gives the fragment time to settle before the search icon is
			// pressed; the later steps poll for their condition instead.
			AppSession.idle(1000);
			view.findViewById(R.id.search_imageview).performClick();
			AppSession.idleUntil(() -> Screen.texts(view).toString().contains("Level 5 minced and moist"), 20000);
			assertTrue(Screen.texts(view).toString().contains("Harold Brooks"));
			assertTrue(Screen.texts(view).contains("Select All"));

			ListView list = view.findViewById(R.id.lvData);
			// Each row is built fresh from the adapter, so residents outside the visible rows are
			// also checked for the name.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (Screen.texts(row).contains("Margaret Ellis")) {
					row.findViewById(R.id.chkSelect).performClick();
				}
			}
			Dialog confirm = AppSession.openConfirmByUser(screen, view.findViewById(R.id.sign_image_view));
			AppSession.confirmAs(confirm, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			// Polls for up to 20 seconds until Save is enabled after the manager's confirmation.
			AppSession.idleUntil(() -> view.findViewById(R.id.btnSave).isEnabled(), 20000);

			view.findViewById(R.id.btnSave).performClick();
			// The save counts as done only when the latest toast reads exactly this text.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			String shown = Screen.texts(view).toString();
			assertTrue(shown, shown.contains("Margaret Ellis") && shown.contains("Level 5 minced and moist"));
			// Harold Brooks was listed before the save but never ticked, so his absence here shows
			// the summary keeps only the saved residents.
			assertFalse(shown, shown.contains("Harold Brooks"));
		}
	}
}
