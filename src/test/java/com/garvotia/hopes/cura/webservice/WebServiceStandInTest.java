package com.garvotia.hopes.cura.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.request.RequestSaveSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetSpecialNotesRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The SOAP calls of WebService against the server stand-in, reached through the app's own server
 * setting: a special note saved and read back through the notes screens' calls and parser, and a
 * refused login reaching onError.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceStandInTest {

	/**
	 * Shared by all tests of the class: started once before the first and closed after the last.
	 */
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

	/**
	 * The setting is written, marked as the logged-in server and the database closed before
	 * Request reads the login server URL from it.
	 */
	@Before
	public void pointAtServer() {
		int serverID = AppSession.pointServerSettingAt(server.getBaseUrl());
		ServerManagerSQLiteHelper db = new ServerManagerSQLiteHelper(context);
		db.updateLoggedInServer(serverID);
		db.close();
		Request.bindLoginServerURLFromDB();
	}

	@Test
	public void specialNoteSavedIsReadBackUnderTheNamesTheNotesListShows() {
		Answers login = login(AppSession.MANAGER, AppSession.MANAGER_PASSWORD);
		assertNotNull("login refused: " + login.error, login.status);
		// The login status message carries the token, stored as the app stores it for the later
		// calls.
		SharedPreferenceUtils.setTokenId(context, login.status.getMessage());

		// nanoTime makes the note unique, so a note saved earlier on the shared server cannot
		// match.
		String note = "Prefers tea at 10 " + System.nanoTime();
		Answers save = new Answers();
		WebService.doSaveSpecialNotesRecord(15, save, new RequestSaveSpecialNotesRecord(context, "R0001", "2026-12-17 09:30:00", note));
		save.await();
		assertEquals(15, save.requestCode);
		assertTrue("save failed: " + save.error, save.status != null && save.status.isSuccess());

		// onResponse only gives the raw SOAP object, so this override runs the parser, whose
		// result arrives through onParse into parsed.
		Answers read = new Answers() {
			@Override
			public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive primitive, String raw, int requestCode) {
				super.onResponse(status, soapObject, primitive, raw, requestCode);
				new ParserGetSpecialNotesRecord(soapObject, requestCode, this, context).execute();
			}
		};
		WebService.doGetSpecialNotesRecord(14, read, new RequestGetSpecialNotesRecord(context, "R0001"));
		// await() would return at onResponse, before parsing ends, so the wait is on parsed or
		// error.
		AppSession.idleUntil(() -> read.parsed != null || read.error != null, 20000);
		assertEquals(14, read.requestCode);
		HashMap<String, String> shown = null;
		for (SpecialNote item : ((ResponseGetSpecialNotesRecord) read.parsed).getListSpecialNotes()) {
			if (note.equals(item.getMapSpecialNotes().get("SpecialNotes"))) {
				shown = item.getMapSpecialNotes();
			}
		}
		assertNotNull("the saved note is not under SpecialNotes in the read", shown);
		assertEquals("2026-12-17 09:30:00", shown.get("SpecialNotesDateTime"));
	}

	@Test
	public void wrongPasswordReachesOnErrorAsInvalidLogin() {
		Answers login = login(AppSession.MANAGER, "not-the-password");
		// The login helper always uses request code 1; -1 would mean no callback came.
		assertEquals(1, login.requestCode);
		assertNotNull(login.error);
		assertEquals(WebServiceException.ERROR_CODE_INVALID_LOGIN, login.error.getErrorCode());
	}

	private Answers login(String userName, String password) {
		Answers answers = new Answers();
		// The password is encrypted with the app's CryptHelper before it goes into the request.
		String encrypted = CryptHelper.getCryptLibObj().encrypt(password);
		WebService.doLogin(1, answers, new RequestLogin(context, userName, encrypted, "", ""));
		answers.await();
		return answers;
	}

	/** Records what reaches the callback, and fails when it arrives off the main thread. */
	static class Answers implements WebServiceInterface {
		ResponseStatus status;
		Response parsed;
		MobiException error;
		int requestCode = -1;

		@Override
		public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive primitive, String raw, int requestCode) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			this.status = status;
			this.requestCode = requestCode;
		}

		@Override
		public void onParse(int requestCode, Response response) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			parsed = response;
			this.requestCode = requestCode;
		}

		@Override
		public void onError(int requestCode, MobiException exception) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			error = exception;
			this.requestCode = requestCode;
		}

		/**
		 * Waits for onResponse or onError only; onParse does not end it.
		 */
		void await() {
			AppSession.idleUntil(() -> status != null || error != null, 20000);
		}
	}
}
