package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMDeviceCleaning {

	public static class DeviceCleaningHistory {
		public String CleanedDateTime;
	}

	public static class SDMGetDeviceCleaningHistory extends RequestWebservice {
		public String deviceIdentifier;

		public SDMGetDeviceCleaningHistory(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMDeviceCleaning.DeviceCleaningHistory> Result;
		}
	}

	public static class SDMSaveDeviceCleaningRequest extends RequestWebservice {
		public String deviceIdentifier;
		public String cleanedDateTime;

		public SDMSaveDeviceCleaningRequest(Context context) {
			super(context);
		}
	}
}
