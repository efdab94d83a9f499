package com.garvotia.cura.common;

import java.util.Calendar;

/**
 * The next review date of a form from its assessment date and the review period chosen (the
 * next_review_type options).
 */
public class CalculationCalendar {

	/** The assessment date moved on by the period; null for no date or a period not listed. */
	public static Calendar calcNextReview(Calendar assessmentDate, String reviewType) {
		if (assessmentDate == null || reviewType == null) {
			return null;
		}
		Calendar next = (Calendar) assessmentDate.clone();
		String type = reviewType.trim();
		if (type.equalsIgnoreCase("Weekly")) {
			next.add(Calendar.DATE, 7);
		} else if (type.equalsIgnoreCase("Fortnightly")) {
			next.add(Calendar.DATE, 14);
		} else if (type.equalsIgnoreCase("Monthly")) {
			next.add(Calendar.MONTH, 1);
		} else if (type.equalsIgnoreCase("Quarterly")) {
			next.add(Calendar.MONTH, 3);
		} else if (type.equalsIgnoreCase("6-Monthly")) {
			next.add(Calendar.MONTH, 6);
		} else if (type.equalsIgnoreCase("Annually")) {
			next.add(Calendar.YEAR, 1);
		} else {
			return null;
		}
		return next;
	}
}
