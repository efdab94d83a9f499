/*
 * Checks the login's use of CryptLib in three cases. An online login against a StandInServer must
 * leave a cache row whose credentials decrypt only in the local scope, with the server URL and a
 * server date-time close to the moment of login. An offline login, using a cache row written
 * directly, must reject a wrong password and show the cached time without seconds. Cipher text
 * made by the server's Python code must round-trip through the app's server scope and differ from
 * what the local scope gives.
 */
package com.garvotia.cura.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.LoginCacheEntity;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The login's use of CryptLib: the password goes to the server in the server scope (the stand-in
 * decrypts it with stubs/aes.py), the login cache keeps the credentials in the local scope, and
 * the offline login compares the typed credentials in that scope and shows the cached server
 * date-time (dd-MM-yyyy hh:mm:ss a) in the user's format.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCacheEncryptionTest {

	@Test
	public void onlineLoginCachesLocallyEncryptedCredentialsAndServerDateTime() throws Exception {
		try (StandInServer server = StandInServer.start()) {
			AppSession.pointServerSettingAt(server.getBaseUrl());
			HomeActivity home = AppSession.launchHome().get();
			long before = System.currentTimeMillis();
			AppSession.logIn(home, AppSession.MANAGER, AppSession.MANAGER_PASSWORD);

			LoginCacheSQLiteHelper cache = new LoginCacheSQLiteHelper(RuntimeEnvironment.getApplication());
			// The cache row is written asynchronously after login, so this polls for up to 30
			// seconds until it exists.
			AppSession.idleUntil(() -> cache.getOffLineLoginDetail() != null, 30000);
			LoginCacheEntity entity = cache.getOffLineLoginDetail();
			CryptLib crypt = CryptHelper.getCryptLibObj();
			assertNotEquals(AppSession.MANAGER, entity.UserName);
			assertEquals(AppSession.MANAGER, crypt.decryptLocal(entity.UserName));
			assertEquals(AppSession.MANAGER_PASSWORD, crypt.decryptLocal(entity.Password));
			// A locally encrypted value does not decrypt in the server scope, so credentials taken
			// from the cache cannot pass as server cipher text.
			assertEquals("", crypt.decrypt(entity.Password));
			assertEquals(server.getBaseUrl(), entity.ServerURL);
			SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
			// Non-lenient parsing throws on malformed text instead of rolling fields over, so a
			// wrongly formatted cache value fails the test.
			serverFormat.setLenient(false);
			long cached = serverFormat.parse(entity.OfflineLoginValidUntil).getTime();
			// The format keeps whole seconds, so a login at 12.600 s is cached as 12 s; the
			// one-second margin below the earlier reading allows for that cut.
			assertTrue(entity.OfflineLoginValidUntil, cached >= before - 1000 && cached <= System.currentTimeMillis());
		}
	}

	@Test
	public void offlineLoginMatchesCachedCredentialsAndShowsTheCachedTimeInUserFormat() {
		// No server is started in this test; the same URL goes into the server setting and the
		// cache row.
		String baseUrl = StandInServer.baseUrl(9);
		AppSession.pointServerSettingAt(baseUrl);
		CryptLib crypt = CryptHelper.getCryptLibObj();
		ResponseLoginUser user = new ResponseLoginUser();
		user.TokenID = "cached-token";
		new LoginCacheSQLiteHelper(RuntimeEnvironment.getApplication()).saveLastOnLineLoginCache(
				crypt.encryptLocal(AppSession.CARER), crypt.encryptLocal(AppSession.CARER_PASSWORD), baseUrl,
				"05-03-2024 02:30:00 PM", CommonFunctions.toSeriaizedString(user));
		// Offline mode makes the login check against the cache row; the flag is static, so the
		// finally block turns it off again for later tests.
		NetworkHelper.toggleToOfflineMode(true);
		try {
			HomeActivity home = AppSession.launchHome().get();

			AppSession.logIn(home, AppSession.CARER, "Wrong#2024");
			// The on-screen text is passed as the message so that a failure shows what was
			// displayed.
			assertTrue(Screen.parts(home).toString(), Screen.parts(home).toString().contains("Invalid Username or Password"));

			AppSession.logIn(home, AppSession.CARER, AppSession.CARER_PASSWORD);
			String shown = Screen.parts(home).toString();
			// The cached time is re-shown in the user's format, which drops the seconds that the
			// cached server format carries.
			assertTrue(shown, shown.contains("The offline login is valid until 05-03-2024 02:30 PM."));
		} finally {
			NetworkHelper.toggleToOfflineMode(false);
		}
	}

	@Test
	public void serverStandInCipherTextDecryptsInTheAppAndBack() throws Exception {
		String stubs = new java.io.File(System.getProperty("user.dir"), "stubs").getPath();
		// Runs python3 with the stubs directory passed as the first argument so its aes module can
		// be imported; stderr is merged so any Python error appears in the captured output.
		Process python = new ProcessBuilder("python3", "-c",
				"import sys; sys.path.insert(0, sys.argv[1]); import aes; print(aes.SERVER.encrypt('Margaret Ellis'))", stubs)
				.redirectErrorStream(true).start();
		String fromServer = new String(python.getInputStream().readAllBytes(), "UTF-8").trim();
		assertEquals(0, python.waitFor());

		CryptLib crypt = CryptHelper.getCryptLibObj();
		assertEquals("Margaret Ellis", crypt.decrypt(fromServer));
		// Encrypting the same text gives exactly the server's cipher text, so server-scope
		// encryption is deterministic here and matches the Python side.
		assertEquals(fromServer, crypt.encrypt("Margaret Ellis"));
		assertNotEquals(fromServer, crypt.encryptLocal("Margaret Ellis"));
		// Text that is not cipher text decrypts to the same empty result as a wrong-scope value,
		// without throwing.
		assertEquals("", crypt.decrypt("not cipher text"));
	}
}
