package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

/**
 * The common reply shapes of the JSON calls: a Status and a Result of one type.
 */
public class ResponseModel {

	/**
	 * Result is the saved record's ID; 0 or less means nothing was saved.
	 */
	public static class SaveRecordReturnsLong {
		public ResponseStatus Status;
		public long Result;
	}

	public static class SaveRecordReturnsListOfLong {
		public ResponseStatus Status;
		public ArrayList<Long> Result;
	}

	/**
	 * Result holds the IDs of the saved header and of its saved detail.
	 */
	public static class SaveRecordReturnsHeaderDetailData {
		public ResponseStatus Status;
		public HeaderDetailData Result;
	}

	public static class HeaderDetailData {
		public long HeaderID;
		public long DetailID;
	}

	public static class DeleteRecordReturnsBool {
		public ResponseStatus Status;
		public boolean Result;
	}

	public static class FetchRecordReturnsString {
		public ResponseStatus Status;
		public String Result;
	}

	/**
	 * The device's public IP address.
	 */
	public static class DeviceIPAdressRespond {
		public String ip;
	}
}
