/*
 * Runs the JSON web-service calls over HTTP against one StandInServer shared by the class, started
 * once before all tests and closed after them. Before each test, the app's server setting is
 * pointed at it and a manager login stores the returned token in shared preferences. After each
 * test, the online flag is restored, so a failed offline test cannot leave later tests offline.
 * Every call reports to an Answers recorder whose await idles the main looper until a status or an
 * error arrives.
 */
package com.garvotia.hopes.cura.json.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUpdateEntity;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadIncidentReport2;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The JSON calls of JSONWebServiceKotlin against the server stand-in, reached through the app's
 * own server setting: an incident report saved and read back through WSHLoadIncidentReport2, a
 * call to an unreachable server reaching onJSONError, and an offline save kept instead of posted.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONWebServiceKotlinStandInTest {

	private static StandInServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Before
	public void logIn() {
		useServer(server.getBaseUrl());
		// The one-element array lets the anonymous callback write the token, with null meaning no
		// answer yet. A refusal or an error stores an empty string, which ends the wait and makes
		// the assertion report the refusal.
		final String[] token = new String[1];
		WebService.doLogin(1, new WebServiceInterface() {
			@Override
			public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject so, SoapPrimitive sp, String raw, int code) {
				token[0] = status.isSuccess() ? status.getMessage() : "";
			}

			@Override
			public void onParse(int code, Response response) {
			}

			@Override
			public void onError(int code, MobiException ex) {
				token[0] = "";
			}
		}, new RequestLogin(context, AppSession.MANAGER, CryptHelper.getCryptLibObj().encrypt(AppSession.MANAGER_PASSWORD), "", ""));
		AppSession.idleUntil(() -> token[0] != null, 20000);
		assertFalse("login refused", token[0].isEmpty());
		SharedPreferenceUtils.setTokenId(context, token[0]);
	}

	@After
	public void online() {
		NetworkHelper.HasAppInOnlineMode = true;
	}

	@Test
	public void incidentReportSavedIsReadBackFromTheServer() {
		// System.nanoTime makes the antecedent unique, so the read-back search cannot match a
		// report saved earlier against the same server.
		String antecedent = "Raised voices at lunch " + System.nanoTime();
		Answers save = new Answers();
		// The request code passed here comes back unchanged in the callback, which the next
		// assertion checks.
		JSONWebServiceKotlin.INSTANCE.doSaveIncidentReport2(630, save, incidentReport(antecedent));
		save.await();
		assertEquals(630, save.requestCode);
		assertTrue("save failed: " + save.error, save.status != null && save.status.isSuccess());

		String list = readIncidentReports();
		// Matching the key and value as adjacent text works because readIncidentReports returns
		// the reply reserialized without whitespace.
		assertTrue(list, list.contains("\"Antecedent\":\"" + antecedent + "\""));
		assertTrue(list, list.contains("\"IncidentType\":\"Verbal\""));
	}

	@Test
	public void unreachableServerReachesOnJSONError() {
		// The test expects nothing to answer on this address, so the loader must report
		// ERROR_CODE_NO_CONNECTION through onJSONError.
		useServer("http://127.0.0.1:1/cura/");
		Answers read = new Answers();
		WSHLoadIncidentReport2.Companion.getInstance().loadIncidentReport2List(context, read, true, resident(), "", "");
		read.await();
		// The loader chooses this request code itself, since the test passes none;
		// readIncidentReports checks the same value.
		assertEquals(626, read.requestCode);
		assertNotNull(read.error);
		assertEquals(WebServiceException.ERROR_CODE_NO_CONNECTION, read.error.getErrorCode());
	}

	@Test
	public void offlineSaveIsStoredAndNotPosted() {
		String antecedent = "Offline antecedent " + System.nanoTime();
		// With the online flag off, the save is kept in the offline table instead of posted. The
		// callback still fires, with IsOfflineSave set.
		NetworkHelper.HasAppInOnlineMode = false;
		Answers save = new Answers();
		JSONWebServiceKotlin.INSTANCE.doSaveIncidentReport2(630, save, incidentReport(antecedent));
		save.await();
		assertTrue(save.status.IsOfflineSave);
		boolean stored = false;
		// A row counts only if it holds this test's antecedent and the URL set before the test, so
		// pending rows from other saves do not count.
		for (OfflineDataUpdateEntity row : new OfflineDataUpdateSqliteHelper(context).fetchOnlyPendingParentData()) {
			stored |= row.JsonData.contains(antecedent) && row.ServerURL.equals(server.getBaseUrl());
		}
		assertTrue("no pending offline row holds the save", stored);

		// Going online again lets the read reach the server, where the report must be absent,
		// showing it was never posted.
		NetworkHelper.HasAppInOnlineMode = true;
		assertFalse(readIncidentReports().contains(antecedent));
	}

	private SDMIncidentReport2.SDMIncidentReport2Save incidentReport(String antecedent) {
		SDMIncidentReport2.SDMIncidentReport2Save report = new SDMIncidentReport2.SDMIncidentReport2Save(context);
		report.patientReferenceNo = "R0001";
		report.incidentDateTime = "2026-12-17 09:30:00";
		report.incidentType = "Verbal";
		report.antecedent = antecedent;
		return report;
	}

	/** The resident's incident reports as the server sends them, in compact JSON. */
	private String readIncidentReports() {
		Answers read = new Answers();
		WSHLoadIncidentReport2.Companion.getInstance().loadIncidentReport2List(context, read, true, resident(), "", "");
		read.await();
		assertEquals(626, read.requestCode);
		assertTrue("read failed: " + read.error, read.status != null && read.status.isSuccess());
		// Reparsing and printing gives compact JSON, so the content checks do not depend on the
		// server's spacing.
		return JsonParser.parseString(read.reply).toString();
	}

	private static PatientProfile resident() {
		PatientProfile resident = new PatientProfile();
		resident.setPatientReferenceNo("R0001");
		return resident;
	}

	/** Makes this URL the app's logged-in server, as the login dialog does. */
	private void useServer(String baseUrl) {
		ServerManagerSQLiteHelper db = new ServerManagerSQLiteHelper(context);
		ServerConfigEntity item = new ServerConfigEntity();
		item.setServerName(baseUrl);
		item.setServerURL(baseUrl);
		// insertServer returns the new row's ID, which becomes the logged-in server.
		// bindLoginServerURLFromDB then rereads the server URL, so later requests go to this
		// address.
		db.updateLoggedInServer((int) db.insertServer(item));
		db.close();
		Request.bindLoginServerURLFromDB();
	}

	/** Records what reaches the callback, and fails when it arrives off the main thread. */
	static class Answers implements JSONWebServiceInterface {
		ResponseStatus status;
		String reply;
		MobiException error;
		/**
		 * The value -1 shows that no callback arrived, telling a missing answer apart from a wrong
		 * request code.
		 */
		int requestCode = -1;

		@Override
		public void onJSONResponse(ResponseStatus status, String reply, int requestCode) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			this.status = status;
			this.reply = reply;
			this.requestCode = requestCode;
		}

		@Override
		public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			error = exception;
			this.requestCode = requestCode;
		}

		@Override
		public void onJSONParse(int requestCode, Response response) {
		}

		void await() {
			// Either field being set ends the wait; after 20 seconds idleUntil throws an
			// AssertionError.
			AppSession.idleUntil(() -> status != null || error != null, 20000);
		}
	}
}
