package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SDMScheduler {

	public static class SDMGetStaffSchedules extends RequestWebservice {
		public String startDate;
		public String endDate;

		public SDMGetStaffSchedules(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMScheduler.StaffSchedulesGetDC Result;
		}
	}

	public static class ScheduledForPatientDC {
		public String PatientName;
		public String IsInCriticalList;
		public String PatientPhotoAccessURL;
	}

	public static class StaffSchedulesGetDC {
		public ArrayList<SDMScheduler.WSDataSchedule> ScheduleShiftlst;
	}

	public static class WSDataSchedule {
		public String ScheduleStatusCode;
		public String ScheduledStartTime;
		public String ScheduledEndTime;
		public int ClockedInTimeTolerance;
		public int ClockedOutTimeTolerance;
		public int ScheduleID;
		public int ClockedInLocationTolerance;
		public int ClockedOutLocationTolerance;
		public String ScheduleLocation;
		public String ScheduleLocationLatitude;
		public String ScheduleLocationLongitude;
		public SDMScheduler.ScheduledForPatientDC ScheduledForPatient;

		/**
		 * The shift as offered to pick: its start date and time, then its end time, in the user's
		 * formats, for example "12/03/2021 08:00 - 16:00".
		 */
		public String getDisplayName() {
			return CommonUtils.convertServertoClientDateTimeStr(ScheduledStartTime) + " - "
					+ CommonUtils.convertServertoClientTimeStr(ScheduledEndTime);
		}

		/**
		 * True while the staff member has still to clock in: no status yet, or "SCHEDULED".
		 */
		public boolean isClockedInPending() {
			return CommonFunctions.isNullOrEmptyOrWhiteSpace(ScheduleStatusCode)
					|| CommonFunctions.ifStringsSame(ScheduleStatusCode, "SCHEDULED");
		}

		/**
		 * True once clocked in ("CLOCKEDIN") and not yet clocked out.
		 */
		public boolean isClockedOutPending() {
			return CommonFunctions.ifStringsSame(ScheduleStatusCode, "CLOCKEDIN");
		}
	}
}
