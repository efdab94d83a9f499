package com.garvotia.cura.hopes.db;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.settings.ServerConfigDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server setting: what the server configuration dialog stores is the base every call uses. */
@RunWith(RobolectricTestRunner.class)
public class ServerManagerSQLiteHelperTest {

	/**
	 * Two servers typed into the dialog, the other one ticked as default: the one picked at login
	 * is the base of the calls (its URL stored without the closing slash), and the login reaches it.
	 */
	@Test
	public void theServerPickedAtLoginIsTheBaseOfEveryCall() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			HomeActivity home = AppSession.launchHome().get();
			AppSession.optionsMenu(home).performIdentifierAction(R.id.menu_ServerConfig, 0);
			AppSession.idle(200);
			ServerConfigDialogFragment config = AppSession.findFragment(home, ServerConfigDialogFragment.class);
			Dialog dialog = config.getDialog();
			String standIn = server.getBaseUrl();
			addServer(dialog, "Old server", "http://127.0.0.1:9/cura/");
			addServer(dialog, AppSession.SERVER_NAME, standIn.substring(0, standIn.length() - 1));

			ListView list = dialog.findViewById(R.id.lvData);
			ListAdapter rows = list.getAdapter();
			assertEquals(2, rows.getCount());
			rows.getView(0, null, list).findViewById(R.id.chkDefault).performClick();
			dialog.findViewById(R.id.ivCloseScreen).performClick();
			AppSession.idle(200);

			AppSession.logIn(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);

			assertEquals(standIn, Request.getServerBaseURL());
			AppSession.idleUntil(() -> !SharedPreferenceUtils.getTokenId(home).isEmpty(), 30000);
		}
	}

	private static void addServer(Dialog dialog, String name, String url) {
		((EditText) dialog.findViewById(R.id.edtServerName)).setText(name);
		((EditText) dialog.findViewById(R.id.edtServerURL)).setText(url);
		dialog.findViewById(R.id.ivSave).performClick();
	}
}
