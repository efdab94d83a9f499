package com.garvotia.cura.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The app's online/offline mode and the device's connectivity. The mode is the user's choice
 * (toggleToOfflineMode) and survives restarts; connectivity only prompts the user to switch.
 * In offline mode saves go to the offline store and reads are answered from the local cache.
 */
public class NetworkHelper {

	private static final String KEY_APP_IN_OFFLINE_MODE = "KEY_APP_IN_OFFLINE_MODE";

	/** True while the app works in online mode. Refreshed by updateOnLineFlag. */
	public static boolean HasAppInOnlineMode = true;

	/** Reads the stored mode into HasAppInOnlineMode. */
	public static void updateOnLineFlag() {
		HasAppInOnlineMode = !"Y".equals(SharedPreferenceUtils.getPreference(KEY_APP_IN_OFFLINE_MODE));
	}

	/**
	 * Switches the app to offline mode (true) or back to online mode (false), stores the choice and
	 * tells the open screens through "ACTION_CURANETWORKMODECHANGED".
	 */
	public static void toggleToOfflineMode(boolean isOffline) {
		SharedPreferenceUtils.addToPreference(KEY_APP_IN_OFFLINE_MODE, isOffline ? "Y" : "N");
		updateOnLineFlag();
		if (isOffline) {
			sendBroadcast("ACTION_HIDEPROMPTFOROFFLINE");
		}
		sendBroadcast("ACTION_CURANETWORKMODECHANGED");
	}

	/** True when the device has a connected network. */
	public static boolean isOnline(Context context) {
		Context ctx = context != null ? context : MobiApplication.getAppContext();
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Compares the mode with the connectivity when a screen starts: online mode without a network
	 * asks the screen to offer offline mode, offline mode with a network asks it to offer online
	 * mode, and online mode with a network hides the offline prompt. The prompt goes out after the
	 * screen's start and resume have run (posted to the main thread), as the screen registers its
	 * receivers when it resumes.
	 */
	public static void updateConnectivityResumeStatus() {
		updateOnLineFlag();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean hasNetwork = isOnline(MobiApplication.getAppContext());
				if (HasAppInOnlineMode && !hasNetwork) {
					sendBroadcast("ACTION_PROMPTFOROFFLINE");
				} else if (!HasAppInOnlineMode && hasNetwork) {
					sendBroadcast("ACTION_PROMPTFORONLINE");
				} else if (HasAppInOnlineMode) {
					sendBroadcast("ACTION_HIDEPROMPTFOROFFLINE");
				}
			}
		});
	}

	/** Hides the "no internet connection" prompt. */
	public static void hideNotifyNetworkNotAccessible() {
		sendBroadcast("ACTION_HIDEPROMPTFOROFFLINE");
	}

	/** The device's first non-loopback IPv4 address, or "" when it has none. */
	public static String getConnectedNetworkIPAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		return "";
	}

	private static void sendBroadcast(String action) {
		try {
			MobiApplication.getAppContext().sendBroadcast(new Intent(action));
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
}
