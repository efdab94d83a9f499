package com.garvotia.hopes.cura;

import android.content.Intent;
import android.widget.Toast;

import dalvik.system.CloseGuard;

import com.garvotia.hopes.cura.testing.AppSession;
import com.garvotia.hopes.cura.testing.Screen;
import com.garvotia.hopes.cura.testing.StandInServer;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of the README's start command (.ci/start), which passes the stand-in's port
 * (start.port) and optionally a user (start.user, start.password). Robolectric creates the
 * application from the manifest; this points the app's server setting at the stand-in, launches
 * HomeActivity, prints the screen, and given a user logs in through the login dialog and prints
 * what the screen shows next while the app works. Not a test: `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static final long WORK_MILLIS = 60000;
	private static final long QUIET_MILLIS = 8000;

	private final Map<String, String> printed = new HashMap<>();
	private int toastsPrinted;
	private Intent lastStarted;

	@Test
	public void start() {
		// the app leaves its database helpers open; their leak reports would bury the screen's text
		CloseGuard.setEnabled(false);
		int port = Integer.parseInt(System.getProperty("start.port"));
		String user = System.getProperty("start.user", "");
		String password = System.getProperty("start.password", "");

		AppSession.pointServerSettingAt(StandInServer.baseUrl(port));
		HomeActivity home = AppSession.launchHome().get();
		print(home);
		if (user.isEmpty()) {
			return;
		}
		System.out.println("== log in as " + user);
		AppSession.logIn(home, user, password);
		long start = System.currentTimeMillis();
		long lastChange = start;
		while (System.currentTimeMillis() - start < WORK_MILLIS && System.currentTimeMillis() - lastChange < QUIET_MILLIS) {
			if (print(home)) {
				lastChange = System.currentTimeMillis();
			}
			AppSession.idle(200);
		}
	}

	/** Prints each part of the screen that changed since it was last printed, and new toasts. */
	private boolean print(HomeActivity home) {
		boolean changed = false;
		Map<String, String> parts = Screen.parts(home);
		for (Map.Entry<String, String> part : parts.entrySet()) {
			if (!part.getValue().equals(printed.get(part.getKey()))) {
				System.out.println("-- " + part.getKey() + ":\n" + part.getValue());
				changed = true;
			}
		}
		for (String gone : printed.keySet()) {
			if (!parts.containsKey(gone)) {
				System.out.println("-- " + gone + " closed");
				changed = true;
			}
		}
		printed.clear();
		printed.putAll(parts);
		if (ShadowToast.shownToastCount() > toastsPrinted) {
			toastsPrinted = ShadowToast.shownToastCount();
			Toast toast = ShadowToast.getLatestToast();
			String text = ShadowToast.getTextOfLatestToast();
			System.out.println("-- toast: " + (text != null ? text : String.join(" | ", Screen.texts(toast.getView()))));
			changed = true;
		}
		Intent started = Shadows.shadowOf(home).peekNextStartedActivity();
		if (started != null && started != lastStarted) {
			lastStarted = started;
			System.out.println("-- the app starts " + (started.getComponent() != null ? started.getComponent().getClassName() : started));
			changed = true;
		}
		return changed;
	}
}
