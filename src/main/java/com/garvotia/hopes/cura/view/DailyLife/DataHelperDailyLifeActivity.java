/*
 * Static helpers that build, read and change a per-day DaysInfo string; only updateDayInfo writes,
 * and it writes to the item it is given.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;

/**
 * DaysInfo holds one character per day of the month: '1' when the activity took place that day,
 * '0' when not. Day numbers start at 1.
 */
public class DataHelperDailyLifeActivity {

    /**
     * Gives all days unselected, for example 3 gives "000"; 0 or a negative count gives an empty
     * string.
     */
    public static String getDefaultDayInfo(int numberOfDays) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < numberOfDays; index++) {
            builder.append('0');
        }
        return builder.toString();
    }

    /**
     * A null string or a day outside 1..length counts as not selected. For example, day 2 of "010"
     * is true, and day 4 of "010" is false.
     */
    public static boolean getSelectedStatus(int dayNumber, String daysInfo) {
        return daysInfo != null && dayNumber >= 1 && dayNumber <= daysInfo.length()
                && daysInfo.charAt(dayNumber - 1) == '1';
    }

    /**
     * Pads with '0' up to dayNumber before setting the day. For example, null with day 3 and
     * selected gives "001", and characters past dayNumber stay as they are. A dayNumber below 1
     * makes setCharAt throw.
     */
    public static void updateDayInfo(SDMDailyLifeActivity.DataContractDailyLifeActivityItem item, int dayNumber, boolean selected) {
        StringBuilder builder = new StringBuilder(item.DaysInfo == null ? "" : item.DaysInfo);
        while (builder.length() < dayNumber) {
            builder.append('0');
        }
        builder.setCharAt(dayNumber - 1, selected ? '1' : '0');
        item.DaysInfo = builder.toString();
    }
}
