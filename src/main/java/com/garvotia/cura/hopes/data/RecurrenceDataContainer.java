package com.garvotia.cura.hopes.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * How an event repeats, in the form the screen edits (RecurrenceData) and in the form the server
 * keeps (RecurrenceDataServerFormat). Pattern is one of Constants.ConstantsRecurrence: every
 * Interval days, or every Interval weeks on the given week days (Calendar.SUNDAY to
 * Calendar.SATURDAY), until EndDate.
 */
public class RecurrenceDataContainer {

	public static class RecurrenceData implements Serializable {
		public int Pattern;
		public int Interval;
		public ArrayList<Integer> WeekDays = new ArrayList<>();
		public Calendar EndDate;
	}

	/**
	 * WeekDays are comma separated; EndDate is a server date-time string.
	 */
	public static class RecurrenceDataServerFormat implements Serializable {
		public int Pattern;
		public int Interval;
		public String WeekDays;
		public String EndDate;
	}
}
