package com.garvotia.cura.common;

import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

/**
 * Converts how an event repeats between the server's form and the form the screen edits.
 */
public class RecurrenceHelper {

	/** Week days "1,3,5" become a list; the end date string becomes a calendar (null when empty). */
	public RecurrenceDataContainer.RecurrenceData convertServerToClientFormat(RecurrenceDataContainer.RecurrenceDataServerFormat serverData) {
		RecurrenceDataContainer.RecurrenceData data = new RecurrenceDataContainer.RecurrenceData();
		if (serverData == null) {
			return data;
		}
		data.Pattern = serverData.Pattern;
		data.Interval = serverData.Interval;
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(serverData.WeekDays)) {
			for (String day : serverData.WeekDays.split(",")) {
				if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(day)) {
					data.WeekDays.add(CommonFunctions.getIntValue(day));
				}
			}
		}
		data.EndDate = CommonUtils.convertServerDateTimeStringToCalendar(serverData.EndDate);
		return data;
	}
}
