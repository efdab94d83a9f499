package com.garvotia.hopes.cura.view.calendar;

import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.Calendar;

/**
 * A new event of the resident's diary on the chosen day: the event form of CalendarEventFragment
 * for the resident.
 */
public class ResidentCalendarEventFragment extends CalendarEventFragment {

	public ResidentCalendarEventFragment(PatientProfile theResident, Calendar selectedDateTime) {
		super(theResident, selectedDateTime, null);
	}
}
