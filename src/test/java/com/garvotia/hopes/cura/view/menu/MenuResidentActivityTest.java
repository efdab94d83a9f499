/*
 * Checks the medication shortcut from the home screen. A barcode scanner app is registered with
 * the shadow package manager so the scan intent resolves, and the resident is tapped in the
 * shortcut's resident list. On the resident's screen a status update is added, the scan's reply is
 * fed back as an activity result, and the confirmed status must then show on the screen. Each hop
 * to a new activity is taken from the activity the previous one started.
 */
package com.garvotia.hopes.cura.view.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutMedicationStatusUpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The medication shortcut -> pick the resident -> a new medication status, confirmed by
 * scanning the resident's barcode, is saved and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuResidentActivityTest {

	@Test
	public void aScannedStatusUpdateIsListed() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());
			// a barcode scanner app is installed
			ResolveInfo scanner = new ResolveInfo();
			// The ResolveInfo needs an ActivityInfo with a package and class name to count as a
			// match for the scan action.
			scanner.activityInfo = new ActivityInfo();
			scanner.activityInfo.packageName = "com.google.zxing.client.android";
			scanner.activityInfo.name = "CaptureActivity";
			// Without this registration the shadow package manager resolves nothing for the scan
			// action.
			shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN"), scanner);

			// Calls the home screen's option handler with the shortcut item's id instead of
			// clicking a menu item.
			home.handleSelectedOption(R.id.menu_shortcut_medication);
			// started() gives the shortcut activity the home screen launched.
			ShotcutActivity shortcut = ResidentScreens.started(home, ShotcutActivity.class);
			ListView residents = shortcut.findViewById(R.id.lvResidents);
			// The resident list loads asynchronously, so it is polled until its adapter has rows.
			AppSession.idleUntil(() -> residents.getAdapter() != null && residents.getAdapter().getCount() > 0, 20000);
			// Clicks every row whose adapter item equals the name, which relies on the items being
			// strings; with duplicate names each match is clicked.
			for (int i = 0; i < residents.getAdapter().getCount(); i++) {
				if ("Margaret Ellis".equals(residents.getAdapter().getItem(i))) {
					residents.performItemClick(null, i, i);
				}
			}
			// started() gives the resident screen the shortcut activity launched from the row
			// click.
			MenuResidentActivity screen = ResidentScreens.started(shortcut, MenuResidentActivity.class);
			// The add icon must both exist and be shown, since the screen's content loads after it
			// starts.
			AppSession.idleUntil(() -> screen.findViewById(R.id.icMenuAdd) != null && screen.findViewById(R.id.icMenuAdd).isShown(), 20000);

			screen.findViewById(R.id.icMenuAdd).performClick();
			// A short idle lets the update fragment attach before it is looked up.
			AppSession.idle(300);
			ShotcutMedicationStatusUpdateFragment update = AppSession.findFragment(screen, ShotcutMedicationStatusUpdateFragment.class);
			update.getView().findViewById(R.id.btnScanBarcode).performClick();
			// The scan button starts an activity for result; the shadow records it so its intent
			// can be answered.
			ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
			// Replies to that intent with RESULT_OK and a SCAN_RESULT extra carrying the code, as
			// a scanner's reply would arrive.
			shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4857773456"));
			((EditText) update.getView().findViewById(R.id.edtMedicationStatus)).setText("Refused evening dose");
			// Confirm is pressed after both the scan result and the status text are in place.
			update.getView().findViewById(R.id.btnConfirm).performClick();

			AppSession.infoOk(screen, 20000);
			// The status text on the screen shows the update was saved and listed.
			AppSession.idleUntil(() -> Screen.parts(screen).get("screen").contains("Refused evening dose"), 20000);
		}
	}
}
