package com.garvotia.hopes.cura.logger;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as "null".
 */
public class Logger {

	/** Debug-level trace of the screens and parsers. */
	public static void showFilteredLog(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	/**
	 * Logs at the level named by its first letter: "e" error, "w" warning, "i" info, "v" verbose,
	 * anything else debug.
	 */
	public static void showLog(String level, String tag, String message) {
		String msg = String.valueOf(message);
		String lvl = level == null ? "" : level.toLowerCase();
		if (lvl.startsWith("e")) {
			Log.e(tag, msg);
		} else if (lvl.startsWith("w")) {
			Log.w(tag, msg);
		} else if (lvl.startsWith("i")) {
			Log.i(tag, msg);
		} else if (lvl.startsWith("v")) {
			Log.v(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	/** Logs the message under the "Logger" tag at the given level. */
	public static void showLog(String message, String level) {
		showLog(level, "Logger", message);
	}
}
