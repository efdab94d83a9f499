/*
 * Drives an offline save and its later upload from start to finish. The test logs in as the
 * manager against StandInServer, clears the active network through the Robolectric connectivity
 * shadow, and restarts the home screen so that its prompt can be answered with go offline. A
 * device-cleaning record is saved from the clean-device dialog while offline. The saved network
 * info is then restored, and the same restart route answers go online. The pending-upload dialog
 * logs in and uploads everything, and the test waits for MobiApplication.HasPendingOfflineUpdate
 * to clear. Finally it checks that a freshly opened cleaning history lists exactly one entry.
 */
package com.garvotia.cura.common.offlinemode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.ResidentScreens;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.settings.CleanDeviceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Without a network the home screen offers offline mode; a record saved in offline mode (a
 * tablet cleaning) waits in the offline store; back online (the screen's offer again), the
 * pending-upload dialog logs in and uploads it, and the server then holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataUploadDialogFragmentTest {

	@Test
	public void anOfflineSaveIsUploaded() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			ActivityController<HomeActivity> controller = AppSession.launchHome();
			HomeActivity home = controller.get();
			AppSession.logInActivated(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			// The live network info is kept so that it can be put back after the offline phase;
			// setting it to null makes getActiveNetworkInfo report no network.
			NetworkInfo connected = network.getActiveNetworkInfo();

			shadowOf(network).setActiveNetworkInfo(null);
			answerPrompt(controller, R.string.option_gooffline);
			Dialog cleaning = openCleaning(home);
			cleaning.findViewById(R.id.btnDeviceCleaned).performClick();
			// The success toast is the only signal the test has that the offline save finished; it
			// polls the latest toast text for up to 20 seconds.
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			cleaning.findViewById(R.id.ivClose).performClick();
			shadowOf(network).setActiveNetworkInfo(connected);
			answerPrompt(controller, R.string.option_goonline);

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_pendingofflineupdate, 0);
			AppSession.idle(300);
			// The menu action shows a dialog fragment; the login fields filled next belong to its
			// Dialog, not to the activity.
			Dialog upload = AppSession.findFragment(home, OfflineDataUploadDialogFragment.class).getDialog();
			((EditText) upload.findViewById(R.id.edtUsername)).setText(AppSession.MANAGER);
			((EditText) upload.findViewById(R.id.edtPassword)).setText(AppSession.MANAGER_PASSWORD);
			upload.findViewById(R.id.btnLogin).performClick();
			// The dialog's login runs asynchronously; the fixed 2-second idle lets it finish
			// before the "Upload all" text is searched for among the dialog's views.
			AppSession.idle(2000);
			ResidentScreens.clickText(upload.getWindow().getDecorView(), "Upload all");
			// The static flag is false once the queue has nothing left, so it marks the end of the
			// upload.
			AppSession.idleUntil(() -> !MobiApplication.HasPendingOfflineUpdate, 20000);
			upload.dismiss();

			Dialog again = openCleaning(home);
			ListView history = again.findViewById(R.id.history_listview);
			// A history count of exactly one shows that the cleaning saved offline reached the
			// server; the count comes from a newly opened dialog, not from the earlier one.
			AppSession.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 20000);
			assertEquals(1, history.getAdapter().getCount());
		}
	}

	/** The user leaves the app and comes back to the home screen, and takes the action its network prompt offers. */
	private static void answerPrompt(ActivityController<HomeActivity> controller, int action) {
		// Pausing, stopping, starting and resuming reruns the home screen's lifecycle so that it
		// shows its network prompt. The 500 ms idle gives the prompt time to appear before its
		// button is clicked by its string resource text.
		controller.pause().stop().start().resume();
		AppSession.idle(500);
		ResidentScreens.clickText(controller.get().getWindow().getDecorView(), controller.get().getString(action));
	}

	private static Dialog openCleaning(HomeActivity home) {
		AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_cleandevice_active, 0);
		AppSession.idle(500);
		return AppSession.findFragment(home, CleanDeviceDialog.class).getDialog();
	}
}
