/*
 * Models the monthly daily life activity sheet: SDMDailyLifeActivityGet asks for one resident,
 * year, month and branch, the reply container gives item rows, a year list and a summary, and
 * SDMDailyLifeActivitySave sends them back.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMDailyLifeActivity {

	public static class DataContractDailyLifeActivityContainer {
		public ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> DailyLifeDetails;
		public ArrayList<SDMDailyLifeActivity.YearsList> YearsList;
		public String SocialActivitySummary;
	}

	public static class DataContractDailyLifeActivityItem {
		public String DaysInfo;
		public String DailyLifeActivityItemName;
	}

	public static class SDMDailyLifeActivityGet extends RequestWebservice {
		public String residentRefNo;
		public int year;
		public int month;
		public int branchID;

		public SDMDailyLifeActivityGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMDailyLifeActivity.DataContractDailyLifeActivityContainer Result;
		}
	}

	public static class SDMDailyLifeActivitySave extends RequestWebservice {
		public String patientReferenceNo;
		public int year;
		public int month;
		/**
		 * This is a single String where the reply has a list, so the caller flattens the rows
		 * itself; the format is not set here.
		 */
		public String dailyLifeDetails;
		public String socialActivitySummary;
		public int BranchId;

		public SDMDailyLifeActivitySave(Context context) {
			super(context);
		}
	}

	public static class YearsList {
		/**
		 * This is a String while the request's year is an int, so a chosen year must be parsed
		 * before sending.
		 */
		public String CurrentYear;
	}
}
