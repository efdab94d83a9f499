package com.garvotia.hopes.cura.view.settings;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server stored in the server configuration dialog is the one the login then uses. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigDialogFragmentTest {

	@Test
	public void aServerSavedInTheDialogIsTheOneTheLoginUses() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.launchHome().get();
			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_ServerConfig, 0);
			// Gives the dialog fragment time to be added before it is looked up.
			AppSession.idle(200);
			ServerConfigDialogFragment config = AppSession.findFragment(home, ServerConfigDialogFragment.class);
			assertNotNull("the server configuration dialog did not open", config);
			Dialog dialog = config.getDialog();
			((EditText) dialog.findViewById(R.id.edtServerName)).setText(AppSession.SERVER_NAME);
			((EditText) dialog.findViewById(R.id.edtServerURL)).setText(server.getBaseUrl());
			// Saves the typed entry, then closes the dialog so the login runs on the home screen.
			dialog.findViewById(R.id.ivSave).performClick();
			dialog.findViewById(R.id.ivCloseScreen).performClick();
			AppSession.idle(200);

			AppSession.logIn(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			// The token stays empty until a login succeeds, so this wait fails after 30 seconds if
			// the login did not go through.
			AppSession.idleUntil(() -> !SharedPreferenceUtils.getTokenId(home).isEmpty(), 30000);
			AppSession.idleUntil(() -> !AppSession.optionsMenu(home).findItem(R.id.menu_login).isVisible(), 10000);
		}
	}
}
