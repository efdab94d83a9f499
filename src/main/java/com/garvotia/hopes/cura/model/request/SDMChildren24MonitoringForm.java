/*
 * Models a fetch of a resident's children monitoring form history:
 * SDMChildrenMonitoringFormHistoryGet carries the resident reference, ParserGetTemplate shapes the
 * reply, and DateDesc sorts its HistoryList entries newest first.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class SDMChildren24MonitoringForm {

	public static class ChildrenMonitoringFormHistoryGetDC {
		public ArrayList<SDMChildren24MonitoringForm.HistoryList> HistoryList;
		/**
		 * The int ID of a draft record, returned alongside the history.
		 */
		public int DraftRecordID;
		public ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;
	}

	public static class DateDesc implements Comparator<SDMChildren24MonitoringForm.HistoryList> {
		/**
		 * Newest first by DateOfAssessment; records without a date go last.
		 */
		@Override
		public int compare(SDMChildren24MonitoringForm.HistoryList first, SDMChildren24MonitoringForm.HistoryList second) {
			Calendar firstDate = CommonUtils.convertServerDateTimeStringToCalendar(first.DateOfAssessment);
			Calendar secondDate = CommonUtils.convertServerDateTimeStringToCalendar(second.DateOfAssessment);
			if (firstDate == null || secondDate == null) {
				// Handles missing dates: both null gives 0, only the first null gives 1 so it
				// sorts after, and only the second null gives -1 so the first sorts before.
				return firstDate == null ? (secondDate == null ? 0 : 1) : -1;
			}
			// The operands are reversed for descending order: if first is one day later,
			// secondDate.compareTo(firstDate) is negative, so first comes before.
			return secondDate.compareTo(firstDate);
		}
	}

	public static class HistoryList {
		public String ChildrenMonitoringFormRecordID;
		public String DateOfAssessment;
	}

	public static class MealMenuList {
	}

	public static class SDMChildrenMonitoringFormHistoryGet extends RequestWebservice {
		public String residentRefNo;

		public SDMChildrenMonitoringFormHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMChildren24MonitoringForm.ChildrenMonitoringFormHistoryGetDC Result;
		}
	}
}
