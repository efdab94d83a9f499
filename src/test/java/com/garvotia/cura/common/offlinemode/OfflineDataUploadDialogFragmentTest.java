package com.garvotia.cura.common.offlinemode;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: a record saved in offline mode (a tablet cleaning) waits in the offline store; back
 * online, the pending-upload dialog logs in and uploads it, and the server then holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataUploadDialogFragmentTest {

	@Test
	public void anOfflineSaveIsUploaded() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.loggedInHome(server.getBaseUrl());

			// the "go offline" prompt's action
			NetworkHelper.toggleToOfflineMode(true);
			Dialog cleaning = openCleaning(home);
			cleaning.findViewById(R.id.btnDeviceCleaned).performClick();
			AppSession.idleUntil(() -> "Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()), 20000);
			cleaning.findViewById(R.id.ivClose).performClick();
			NetworkHelper.toggleToOfflineMode(false);
			AppSession.idle(300);

			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_pendingofflineupdate, 0);
			AppSession.idle(300);
			Dialog upload = AppSession.findFragment(home, OfflineDataUploadDialogFragment.class).getDialog();
			((EditText) upload.findViewById(R.id.edtUsername)).setText(AppSession.MANAGER);
			((EditText) upload.findViewById(R.id.edtPassword)).setText(AppSession.MANAGER_PASSWORD);
			upload.findViewById(R.id.btnLogin).performClick();
			AppSession.idle(2000);
			ResidentScreens.clickText(upload.getWindow().getDecorView(), "Upload all");
			AppSession.idleUntil(() -> !MobiApplication.HasPendingOfflineUpdate, 20000);
			upload.dismiss();

			Dialog again = openCleaning(home);
			ListView history = again.findViewById(R.id.history_listview);
			AppSession.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 20000);
			assertEquals(1, history.getAdapter().getCount());
		}
	}

	private static Dialog openCleaning(HomeActivity home) {
		AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_cleandevice_active, 0);
		AppSession.idle(500);
		return AppSession.findFragment(home, CleanDeviceDialog.class).getDialog();
	}
}
