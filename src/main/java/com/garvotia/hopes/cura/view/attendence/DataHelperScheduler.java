/*
 * Decides which staff shift schedules a worker can act on (clock in or out) and builds text
 * describing the rules for that action. A schedule whose status is blank, SCHEDULED or CLOCKEDIN
 * counts as actionable, while CLOCKEDOUT and NOSHOW schedules do not.
 * getSingleScheduleCloseToAction combines that filter with time checks: a schedule qualifies when
 * now lies between its start and end, or when now is within the clock-in tolerance of the start or
 * the clock-out tolerance of the end. Tolerances use 0 to mean the class default and -1 to mean no
 * check, and getStaffActionInfo reports them with the same convention.
 */
package com.garvotia.hopes.cura.view.attendence;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DataHelperScheduler {

	/**
	 * Each status code pairs with a display text, which getScheduleActionDesc returns.
	 */
	public static final String SCHEDULEDTASKSTATUSCODE_SCHEDULED = "SCHEDULED";
	public static final String SCHEDULEDTASKSTATUSCODE_SCHEDULED_DESC = "Scheduled";
	
	public static final String SCHEDULEDTASKSTATUSCODE_CHECKEDIN = "CLOCKEDIN";
	public static final String SCHEDULEDTASKSTATUSCODE_CHECKEDIN_DESC = "Clocked in";
	
	public static final String SCHEDULEDTASKSTATUSCODE_CHECKEDOUT = "CLOCKEDOUT";
	public static final String SCHEDULEDTASKSTATUSCODE_CHECKEDOUT_DESC = "Clocked out";
	
	public static final String SCHEDULEDTASKSTATUSCODE_NOSHOW = "NOSHOW";
	public static final String SCHEDULEDTASKSTATUSCODE_NOSHOW_DESC = "No Show";
	
	/**
	 * A schedule tolerance of 0 means this default, and -1 turns the check off; location
	 * tolerances follow the same rule.
	 */
	public static final int DefaultTimeToleranceInMinutes = 120;
	public static final int NoTimeToleranceValidation = -1;
	
	/**
	 * In this class this value is only used to describe the location rule in getStaffActionInfo;
	 * no distance is checked here.
	 */
	public static final int DefaultLocationToleranceInMeter = 300;
	public static final int NoLocationToleranceValidation = -1;
	
	
	
	/**
	 * Returns a new list holding the schedules still open for action, in input order. A null input
	 * gives an empty list, not null.
	 */
	public static ArrayList<SDMScheduler.WSDataSchedule> getActionableStaffSchedule(ArrayList<SDMScheduler.WSDataSchedule> AllSchedules)
	{
		ArrayList<SDMScheduler.WSDataSchedule> ActionableStaffSchedules = new ArrayList<>();
		
		if(AllSchedules == null)
			return ActionableStaffSchedules;
		
		for(SDMScheduler.WSDataSchedule sched : AllSchedules)
		{
			if(CommonFunctions.isNullOrEmptyOrWhiteSpace(sched.ScheduleStatusCode))
			{
				ActionableStaffSchedules.add(sched);
			}
			else if(CommonFunctions.ifStringsSame(sched.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_SCHEDULED)
					|| CommonFunctions.ifStringsSame(sched.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_CHECKEDIN)
					)
			{
				ActionableStaffSchedules.add(sched);
			}
		}
		
		return ActionableStaffSchedules;
	}

	/**
	 * Checks whether a schedule boundary lies within the tolerance of the current time. A
	 * tolerance of 0 is first replaced by 120, so only -1 skips the check, and after that a null
	 * boundary fails. The difference is made absolute, so times before and after now both count,
	 * and a difference equal to the tolerance passes. For example, tolerance 0 and a start 90
	 * minutes away gives 90 <= 120, so true; at 150 minutes it would be false.
	 */
	private static boolean isTimeToleranceValid(int _MinuteDiff, Calendar _ClockTime){

		int ClockDiff = _MinuteDiff;

		if(ClockDiff == 0)
			ClockDiff = DefaultTimeToleranceInMinutes;

		if(ClockDiff == NoTimeToleranceValidation)
			return true;

		if(_ClockTime == null)
			return false;

		long ClockDiffInMinute = CommonUtils.getDifferenceInMinutes(_ClockTime, Calendar.getInstance());
		
		if(ClockDiffInMinute < 0)
			ClockDiffInMinute = (ClockDiffInMinute * -1);

		if(ClockDiffInMinute > ClockDiff)
			return false;

		return true;
	}
	
	public static SDMScheduler.WSDataSchedule getSingleScheduleCloseToAction(ArrayList<SDMScheduler.WSDataSchedule> AllSchedules)
	{
		if(AllSchedules == null || AllSchedules.size() == 0)
			return null;
		
		// Sorts the caller's list in place with the SortHelper comparator, so the first match in
		// that order wins and the caller sees the new order.
		Collections.sort(AllSchedules, new SortHelper.StaffSchedulesAscending());
		
		for(SDMScheduler.WSDataSchedule sched : AllSchedules)
		{
			if(CommonFunctions.isNullOrEmptyOrWhiteSpace(sched.ScheduleStatusCode)
					|| CommonFunctions.ifStringsSame(sched.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_SCHEDULED)
					|| CommonFunctions.ifStringsSame(sched.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_CHECKEDIN)
					)
			{
				Calendar ScheduledTimeStart = CommonUtils.convertServerDateTimeStringToCalendar(sched.ScheduledStartTime);
				Calendar ScheduledTimeEnd = CommonUtils.convertServerDateTimeStringToCalendar(sched.ScheduledEndTime);
				
				long curTimeinMillis = Calendar.getInstance().getTimeInMillis();
				
				// When now is inside the window, both ends included, the schedule is chosen
				// without looking at tolerances.
				if(curTimeinMillis >= ScheduledTimeStart.getTimeInMillis()
					&& curTimeinMillis <= ScheduledTimeEnd.getTimeInMillis())
					return sched;
				
				boolean isWithinClockInTolerance = false;
				
				isWithinClockInTolerance = isTimeToleranceValid(sched.ClockedInTimeTolerance, ScheduledTimeStart);

				boolean isWithinClockOutTolerance = false;
				
				isWithinClockOutTolerance = isTimeToleranceValid(sched.ClockedOutTimeTolerance, ScheduledTimeEnd);

				
				// Either boundary within tolerance is enough, so a schedule with a -1 tolerance on
				// either side is returned as soon as the loop reaches it.
				if(isWithinClockInTolerance || isWithinClockOutTolerance)
					return sched;
			}
		}

		// Null is returned when the list is empty, when nothing is actionable, or when no
		// actionable schedule is near now.
		return null;
	}
	
	
	/**
	 * Uses the same inclusive window test as getSingleScheduleCloseToAction, without the status or
	 * tolerance checks; a null schedule gives false.
	 */
	public static boolean isCurrentTimeWithinScheduleTime(SDMScheduler.WSDataSchedule sched)
	{
		if(sched == null)
			return false;

        Calendar ScheduledTimeStart = CommonUtils.convertServerDateTimeStringToCalendar(sched.ScheduledStartTime);
        Calendar ScheduledTimeEnd = CommonUtils.convertServerDateTimeStringToCalendar(sched.ScheduledEndTime);

        long curTimeinMillis = Calendar.getInstance().getTimeInMillis();

        if(curTimeinMillis >= ScheduledTimeStart.getTimeInMillis()
                && curTimeinMillis <= ScheduledTimeEnd.getTimeInMillis())
            return true;

		return false;
	}
	
	/**
	 * Maps a status code to its display text. Unknown codes, and any exception thrown during the
	 * comparison, give an empty string.
	 */
	public static String getScheduleActionDesc(String scheduleStatus)
	{
		try {
			if (CommonFunctions.ifStringsSame(scheduleStatus, SCHEDULEDTASKSTATUSCODE_SCHEDULED))
				return SCHEDULEDTASKSTATUSCODE_SCHEDULED_DESC;
			else if (CommonFunctions.ifStringsSame(scheduleStatus, SCHEDULEDTASKSTATUSCODE_CHECKEDIN))
				return SCHEDULEDTASKSTATUSCODE_CHECKEDIN_DESC;
			else if (CommonFunctions.ifStringsSame(scheduleStatus, SCHEDULEDTASKSTATUSCODE_CHECKEDOUT))
				return SCHEDULEDTASKSTATUSCODE_CHECKEDOUT_DESC;
			else if (CommonFunctions.ifStringsSame(scheduleStatus, SCHEDULEDTASKSTATUSCODE_NOSHOW))
				return SCHEDULEDTASKSTATUSCODE_NOSHOW_DESC;
		}catch (Exception e){}
		
		return "";
	}
	
	

	/**
	 * Linear search that returns the first schedule with a matching ID, or null if none matches.
	 */
	public static SDMScheduler.WSDataSchedule getShiftByID(ArrayList<SDMScheduler.WSDataSchedule> AllSchedules, int ScheduleID)
	{
		if(AllSchedules == null)
			return null;
		
		for(SDMScheduler.WSDataSchedule sched : AllSchedules)
		{
			if(sched.ScheduleID == ScheduleID)
				return sched;
		}
		
		return null;
	}
	
	

	/**
	 * Builds a message with four parts (location, time limit, location tolerance and time
	 * tolerance), each followed by a blank line. The flags choose the start time with clock-in
	 * tolerances, or the end time with clock-out tolerances. Both flags true returns an empty
	 * string. Both false leaves the time empty and both tolerances at 0, which are then shown as
	 * the defaults.
	 */
	public static String getStaffActionInfo(Context context, SDMScheduler.WSDataSchedule sched, boolean isCheckingIn, boolean isCheckingOut)
	{
		if(sched == null)
			return "";
		
		if(isCheckingIn && isCheckingOut)
			return "";
	
		CryptLib _c = CryptHelper.getCryptLibObj();

		String TimeLimit = "";
		int LocationTolerance = 0;
		int TimeTolerance = 0;
		
		if(isCheckingIn)
		{
			TimeLimit = CommonUtils.convertServerDateTimeStringToClientString(sched.ScheduledStartTime);
			LocationTolerance = sched.ClockedInLocationTolerance;
			TimeTolerance = sched.ClockedInTimeTolerance;

		}
		
		if(isCheckingOut)
		{
			TimeLimit = CommonUtils.convertServerDateTimeStringToClientString(sched.ScheduledEndTime);
			LocationTolerance = sched.ClockedOutLocationTolerance;
			TimeTolerance = sched.ClockedOutTimeTolerance;
		}

		String LocationToleranceInfo = "";
		
		// For example, a location tolerance of 0 renders as 300 plus the meter label, 50 renders
		// as 50, and -1 renders as the no-validation text.
		if(LocationTolerance == NoLocationToleranceValidation)
			LocationToleranceInfo = context.getString(R.string.novalidation);
		else {
			if(LocationTolerance == 0)
				LocationToleranceInfo = CommonFunctions.convertToString(DefaultLocationToleranceInMeter) + " " + context.getString(R.string.meter_small);
			else
				LocationToleranceInfo = CommonFunctions.convertToString(LocationTolerance)  + " " + context.getString(R.string.meter_small);
		}

		String TimeToleranceInfo = "";

		if(TimeTolerance == NoTimeToleranceValidation)
			TimeToleranceInfo = context.getString(R.string.novalidation);
		else {
			if(TimeTolerance == 0)
				TimeToleranceInfo = CommonFunctions.convertToString(DefaultTimeToleranceInMinutes) + " " + context.getString(R.string.minutes_small);
			else
				TimeToleranceInfo = CommonFunctions.convertToString(TimeTolerance) + " " + context.getString(R.string.minutes_small);
		}

		// The stored location is decrypted with the shared CryptLib instance before it is shown.
		String stringInfo = context.getString(R.string.location) + " : " + _c.decrypt(sched.ScheduleLocation) + "\n\n";
		stringInfo += context.getString(R.string.label_time) + " : " + TimeLimit + "\n\n";
		stringInfo += context.getString(R.string.label_location_tolerance) + " : " + LocationToleranceInfo + "\n\n";
		stringInfo += context.getString(R.string.label_time_tolerance) + " : " + TimeToleranceInfo + "\n\n";

		return stringInfo;
	}
	
}
