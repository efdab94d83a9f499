/*
 * Builds its whole form in code: a daily/weekly radio pair, an interval field, seven week-day
 * boxes shown only for weekly, and a tappable end-date label. A stored recurrence goes in through
 * rebindData, which works both before and after the view exists, and comes out through
 * getDataInServerFormat. The visibility flags are saved in the instance state because the
 * framework recreates a fragment through its no-argument constructor, which loses the constructor
 * argument.
 */
package com.garvotia.cura.common.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edits how an event repeats: every N days, or every N weeks on chosen week days, until an end
 * date. The visibility flags choose which patterns are offered; only the daily and weekly patterns
 * exist (Constants.ConstantsRecurrence), so the other flags have nothing to show.
 */
public class RecurringContainer extends MobiFragment {

	public static final String TAG = "RecurringContainer";

	/**
	 * Bundle key for the six visibility flags, stored in field order.
	 */
	private static final String KEY_VISIBILITY = "RecurringContainer.visibility";

	public static class RecurringContainerVisibility {
		public boolean isHourlyVisible;
		public boolean isDailyVisible;
		public boolean isWeeklyVisible;
		public boolean isMonthlyVisible;
		public boolean isYearlyVisible;
		public boolean isExcludeOptionVisible;
	}

	/**
	 * Index 0 is Sunday, so Calendar.SUNDAY + i gives box i's Calendar day constant:
	 * Calendar.SUNDAY is 1, so box 3 ("Wed") maps to 4.
	 */
	private static final String[] WEEKDAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	private final RecurringContainerVisibility visibility;
	/**
	 * Data handed to rebindData before the view existed; onCreateView applies it last.
	 */
	private RecurrenceDataContainer.RecurrenceData pendingData;
	private RadioButton rdoDaily, rdoWeekly;
	private EditText edtInterval;
	private LinearLayout weekDaysLayout;
	private final CheckBox[] chkWeekDays = new CheckBox[7];
	private TextView txtEndDate;
	/**
	 * The picked last day at 23:59:00, or null when no end date is set.
	 */
	private Calendar endDate;

	public RecurringContainer() {
		this(null);
	}

	public RecurringContainer(RecurringContainerVisibility visibility) {
		// A null argument gives all flags false, which hides both pattern buttons.
		this.visibility = visibility == null ? new RecurringContainerVisibility() : visibility;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The array order must match the indexes that onCreateView reads back.
		outState.putBooleanArray(KEY_VISIBILITY, new boolean[]{visibility.isHourlyVisible, visibility.isDailyVisible,
				visibility.isWeeklyVisible, visibility.isMonthlyVisible, visibility.isYearlyVisible,
				visibility.isExcludeOptionVisible});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		boolean[] flags = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(KEY_VISIBILITY);
		// Only an array of exactly six entries is applied; otherwise the flags given to the
		// constructor stay.
		if (flags != null && flags.length == 6) {
			visibility.isHourlyVisible = flags[0];
			visibility.isDailyVisible = flags[1];
			visibility.isWeeklyVisible = flags[2];
			visibility.isMonthlyVisible = flags[3];
			visibility.isYearlyVisible = flags[4];
			visibility.isExcludeOptionVisible = flags[5];
		}
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);

		RadioGroup patternGroup = new RadioGroup(getContext());
		patternGroup.setOrientation(RadioGroup.HORIZONTAL);
		rdoDaily = new RadioButton(getContext());
		rdoDaily.setText("Daily");
		rdoWeekly = new RadioButton(getContext());
		rdoWeekly.setText("Weekly");
		patternGroup.addView(rdoDaily);
		patternGroup.addView(rdoWeekly);
		// GONE hides the button but keeps it in the group, so rebindData can still check a hidden
		// pattern.
		rdoDaily.setVisibility(visibility.isDailyVisible ? View.VISIBLE : View.GONE);
		rdoWeekly.setVisibility(visibility.isWeeklyVisible ? View.VISIBLE : View.GONE);
		root.addView(patternGroup);

		LinearLayout intervalLayout = new LinearLayout(getContext());
		TextView lblEvery = new TextView(getContext());
		lblEvery.setText("Every ");
		edtInterval = new EditText(getContext());
		edtInterval.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtInterval.setEms(3);
		edtInterval.setText("1");
		intervalLayout.addView(lblEvery);
		intervalLayout.addView(edtInterval);
		root.addView(intervalLayout);

		weekDaysLayout = new LinearLayout(getContext());
		for (int i = 0; i < 7; i++) {
			chkWeekDays[i] = new CheckBox(getContext());
			chkWeekDays[i].setText(WEEKDAY_NAMES[i]);
			weekDaysLayout.addView(chkWeekDays[i]);
		}
		root.addView(weekDaysLayout);

		txtEndDate = new TextView(getContext());
		txtEndDate.setPadding(0, 20, 0, 20);
		txtEndDate.setOnClickListener(v -> pickEndDate());
		root.addView(txtEndDate);

		// The listener is attached before the default is checked, so that check already updates
		// the week days; the direct call below covers the case where neither pattern is visible
		// and nothing gets checked.
		patternGroup.setOnCheckedChangeListener((group, checkedId) -> toggleWeekDays());
		// Daily wins when both are visible; with neither visible, no button is checked and
		// getDataInServerFormat reports daily.
		if (visibility.isDailyVisible) rdoDaily.setChecked(true);
		else if (visibility.isWeeklyVisible) rdoWeekly.setChecked(true);
		toggleWeekDays();
		displayEndDate();
		if (pendingData != null) rebindData(pendingData);
		return root;
	}

	private void toggleWeekDays() {
		weekDaysLayout.setVisibility(rdoWeekly.isChecked() ? View.VISIBLE : View.GONE);
	}

	private void pickEndDate() {
		// The picker opens on the current end date, or on today when none is set.
		final Calendar start = endDate == null ? Calendar.getInstance() : (Calendar) endDate.clone();
		new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
			endDate = Calendar.getInstance();
			// The time is fixed at 23:59:00 on the picked day, so the end falls at the close of
			// that day and not at the current time of day.
			endDate.set(year, month, dayOfMonth, 23, 59, 0);
			displayEndDate();
		}, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void displayEndDate() {
		txtEndDate.setText("Until: " + (endDate == null ? "Select end date"
				: CommonUtils.getFormattedDate(endDate, CommonFunctions.getUserDateFormat())));
	}

	/**
	 * Shows a stored recurrence. Data given before the view exists is shown when it is created.
	 */
	public void rebindData(RecurrenceDataContainer.RecurrenceData data) {
		if (data == null) return;
		// A null edtInterval means onCreateView has not run; the data is parked, and a later call
		// replaces it.
		if (edtInterval == null) {
			pendingData = data;
			return;
		}
		pendingData = null;
		// Any pattern other than weekly is shown as daily.
		if (data.Pattern == Constants.ConstantsRecurrence.RECURRENCE_PATTERNWEEKLY) rdoWeekly.setChecked(true);
		else rdoDaily.setChecked(true);
		// An interval below 1 is shown as 1, so a stored 0 displays "1".
		edtInterval.setText(CommonFunctions.convertToString(Math.max(data.Interval, 1)));
		for (int i = 0; i < 7; i++) {
			// Box i is ticked when WeekDays contains Calendar.SUNDAY + i; for example, 2 ticks
			// "Mon".
			chkWeekDays[i].setChecked(data.WeekDays != null && data.WeekDays.contains(Calendar.SUNDAY + i));
		}
		// A null EndDate clears any end date picked earlier.
		endDate = data.EndDate;
		displayEndDate();
		toggleWeekDays();
	}

	/**
	 * The recurrence as the server keeps it: week days comma separated (Calendar.SUNDAY to
	 * Calendar.SATURDAY), the end date as a server date-time, empty when none was picked. Null
	 * before the view exists.
	 */
	public RecurrenceDataContainer.RecurrenceDataServerFormat getDataInServerFormat() {
		// Without the view there is no form to read.
		if (edtInterval == null) return null;
		RecurrenceDataContainer.RecurrenceDataServerFormat data = new RecurrenceDataContainer.RecurrenceDataServerFormat();
		data.Pattern = rdoWeekly.isChecked() ? Constants.ConstantsRecurrence.RECURRENCE_PATTERNWEEKLY
				: Constants.ConstantsRecurrence.RECURRENCE_PATTERNDAILY;
		// Values below 1 are sent as 1, so "0" becomes 1.
		data.Interval = Math.max(CommonFunctions.getIntValue(edtInterval.getText().toString()), 1);
		ArrayList<String> days = new ArrayList<String>();
		// Week days are collected only for the weekly pattern; daily always sends an empty list.
		if (rdoWeekly.isChecked()) {
			for (int i = 0; i < 7; i++) {
				if (chkWeekDays[i].isChecked()) days.add(String.valueOf(Calendar.SUNDAY + i));
			}
		}
		// Ticking Mon and Wed gives "2,4"; ticking none gives an empty string.
		data.WeekDays = String.join(",", days);
		data.EndDate = endDate == null ? "" : CommonUtils.converClienttoServer(endDate);
		return data;
	}
}
