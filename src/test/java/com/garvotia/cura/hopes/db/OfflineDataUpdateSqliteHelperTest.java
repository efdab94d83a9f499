/*
 * Checks that saves queued in offline mode stay tied to the server that was current when they were
 * made. Before each test, a server entry with another URL is inserted and marked as logged in, and
 * the request base URL is bound from that row. The test then saves an incident report while the
 * app is offline, switches back online, points the server setting at StandInServer and logs in.
 * The login must show a warning naming the other server's URL and must store no token. The After
 * method restores the static online flag, so later tests start online.
 */
package com.garvotia.cura.hopes.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline queue's rule for the server setting: saves queued in offline mode belong to the server
 * they were made on (the plain offline save is shown by JSONWebServiceKotlinStandInTest).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataUpdateSqliteHelperTest {

	/**
	 * The URL that the queued save belongs to; the assertion looks for it in the warning text, so
	 * it has to differ from the started server's base URL.
	 */
	private final String serverUrl = StandInServer.baseUrl(9);
	/**
	 * Set by whichever callback fires first; it stays null until the save reports back, which
	 * saveOffline waits for.
	 */
	private ResponseStatus answer;

	/** The user works on another server, logged in to it before. */
	@Before
	public void loggedInToAnotherServer() {
		ServerManagerSQLiteHelper db = new ServerManagerSQLiteHelper(RuntimeEnvironment.getApplication());
		ServerConfigEntity item = new ServerConfigEntity();
		item.setServerName("Other server");
		item.setServerURL(serverUrl);
		// insertServer returns the new row id as a long, which is cast to int for
		// updateLoggedInServer. Binding afterwards makes Request use this row's URL.
		db.updateLoggedInServer((int) db.insertServer(item));
		Request.bindLoginServerURLFromDB();
	}

	@After
	public void backOnline() {
		// HasAppInOnlineMode is static and shared across tests, so it is reset here even when a
		// test fails partway through.
		NetworkHelper.HasAppInOnlineMode = true;
	}

	/** Saves waiting for one server keep the user from logging in to another one. */
	@Test
	public void pendingSavesForOneServerRefuseALoginToAnother() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			saveOffline();
			NetworkHelper.HasAppInOnlineMode = true;
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();

			AppSession.logIn(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
			// A fixed one-second idle lets the login reach its pending-data check; the dialog read
			// next is simply the latest one shown.
			AppSession.idle(1000);

			Dialog warning = ShadowDialog.getLatestDialog();
			String text = String.join(" | ", Screen.texts(warning.getWindow().getDecorView()));
			assertTrue(text, warning.isShowing() && text.contains("offline data pending for " + serverUrl));
			// An empty token shows that the login was refused and not only warned about.
			assertEquals("", SharedPreferenceUtils.getTokenId(home));
		}
	}

	private void saveOffline() {
		NetworkHelper.HasAppInOnlineMode = false;
		Context context = RuntimeEnvironment.getApplication();
		SDMIncidentReport2.SDMIncidentReport2Save save = new SDMIncidentReport2.SDMIncidentReport2Save(context);
		save.patientReferenceNo = "R-1001";
		save.incidentCategory = "Fall";
		// Both the response and the error callbacks store the status, so the wait below ends
		// whichever way the save reports; the parse callback is left empty.
		JSONWebServiceKotlin.INSTANCE.doSaveIncidentReport2(7, new JSONWebServiceInterface() {
			@Override
			public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
				answer = status;
			}

			@Override
			public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
				answer = status;
			}

			@Override
			public void onJSONParse(int requestCode, Response response) {
			}
		}, save);
		// The save is awaited for up to 5 seconds so that the entry is queued before the online
		// login starts.
		AppSession.idleUntil(() -> answer != null, 5000);
	}
}
