/*
 * Models device cleaning records: SDMGetDeviceCleaningHistory asks for one device's history, and
 * its reply is a status plus timed entries, while SDMSaveDeviceCleaningRequest sends one cleaning
 * time for a device.
 */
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
		/**
		 * Not static, so each request object holds its own copy and the name can only be reached
		 * through an instance; the value matches the save's constant.
		 */
		public final String FIELD_DeviceIdentifier = "DeviceIdentifier";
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
		/** The wire names: a reply's history carries CleanedDateTime under the name the save sends. */
		public final String FIELD_DeviceIdentifier = "DeviceIdentifier";
		public final String FIELD_CleanedDateTime = "CleanedDateTime";
		public String deviceIdentifier;
		public String cleanedDateTime;

		public SDMSaveDeviceCleaningRequest(Context context) {
			super(context);
		}
	}
}
