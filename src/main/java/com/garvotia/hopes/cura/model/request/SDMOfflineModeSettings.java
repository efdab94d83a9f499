/*
 * Reads the offline mode settings and reports a device's offline state. The get reply gives
 * AssessmentBackDateDays and a list of menu-to-value pairs. The save request names the device, its
 * OS version and API level, the installed app version, and whether the device holds offline data.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMOfflineModeSettings {

	public static class OfflineModeSettings {
		public String TabletMenu;
		public int TabletValue;
	}

	public static class ResultData {
		public int AssessmentBackDateDays;
		public ArrayList<SDMOfflineModeSettings.OfflineModeSettings> OfflineModeSettings;
	}

	public static class SDMOfflineModeSettingsGet extends RequestWebservice {
		public SDMOfflineModeSettingsGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMOfflineModeSettings.ResultData Result;
		}
	}

	public static class SDMSaveDeviceOfflineModeStatus extends RequestWebservice {
		public String deviceIdentifier;
		public String deviceOSVersionApiLevel;
		public String deviceOSVersionCodeName;
		public String installedCuraVersionName;
		/**
		 * A String, not a boolean, like the other fields of this request.
		 */
		public String HasOfflineData;

		public SDMSaveDeviceOfflineModeStatus(Context context) {
			super(context);
		}
	}
}
