/*
 * Lets the user pick a day on a month calendar and opens that day's panel for the resident in the
 * chosen category. openDay drives everything: for Events it opens the event time panel at once,
 * while for Shower and Meals it starts a JSON request and waits. onJSONResponse hands a successful
 * reply to the parser for its request code, and onJSONParse then opens the shower or menu panel
 * with a copy of the selected date. Failures and errors only hide the progress indicator, leaving
 * the calendar as it was.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A resident's diary by month: a day is picked on the calendar and its entries of the category
 * ("Events", "Meals" or "Shower") open over it. Meals load the day's menu with the resident's
 * orders (request 4), showers the resident's shower plans (request 10) first.
 */
public class ResidentCalendarListFragment extends MobiFragment implements JSONWebServiceInterface {
	public static final String TAG = "ResidentCalendarListFragment";

	/**
	 * Resident and category are set by newInstance, not through arguments; the selected date is
	 * the current time until a day is picked.
	 */
	PatientProfile theResident;
	String calendarCategory;
	Calendar selectedDate = Calendar.getInstance();
	CalendarView calendarView;

	public static ResidentCalendarListFragment newInstance(PatientProfile theResident, String calendarCategory) {
		ResidentCalendarListFragment fragment = new ResidentCalendarListFragment();
		fragment.theResident = theResident;
		// A null category falls back to Meals, which openDay handles in its final branch along
		// with any value other than Events or Shower.
		fragment.calendarCategory = calendarCategory == null ? "Meals" : calendarCategory;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resident_calendar_list, container, false);
		((TextView) view.findViewById(R.id.txtCalendarHint)).setText("Choose a day to open its " + calendarCategory.toLowerCase());
		calendarView = (CalendarView) view.findViewById(R.id.calendarView);
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView v, int year, int month, int dayOfMonth) {
				// A fresh instance set to 00:00:00 of the picked day; the calendar gives a
				// zero-based month, which is also what Calendar.set expects.
				selectedDate = Calendar.getInstance();
				selectedDate.set(year, month, dayOfMonth, 0, 0, 0);
				openDay();
			}
		});
		// Picking a day already opens it; this button opens the current selection again, which
		// before any pick is today.
		view.findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDay();
			}
		});
		return view;
	}

	/**
	 * Runs openDay again for the selected day, so Meals and Shower fetch anew and Events opens
	 * another panel.
	 */
	public void refreshMenuClicked() {
		openDay();
	}

	void openDay() {
		// The same server date is sent as both start and end, so each request covers only the
		// selected day.
		String serverDate = CommonUtils.converClienttoServer(selectedDate);
		String token = SharedPreferenceUtils.getTokenId(getLifecycleActivity());
		if ("Events".equals(calendarCategory)) {
			// Adding is allowed when either the resident diary permission or the general calendar
			// permission grants it.
			boolean canAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_EVENTS") || PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS");
			// A clone is handed over so that changes the panel makes to its date do not reach
			// selectedDate.
			AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame,
					FragmentCalendarEventTime.getInstance(theResident, (Calendar) selectedDate.clone(), canAdd), true, "FragmentCalendarEventTime");
		} else if ("Shower".equals(calendarCategory)) {
			// The indicator stays up until onJSONParse, a failed status or an error hides it.
			showProgressIndicator();
			RequestFetchShowerPlan request = new RequestFetchShowerPlan(getLifecycleActivity(), theResident.getPatientReferenceNo(), serverDate, serverDate, "0", token);
			JSONWebService.doFetchShowerPlan(10, this, request, true);
		} else {
			showProgressIndicator();
			RequestGetPlannedAndResidentBookingMenuListForDay request = new RequestGetPlannedAndResidentBookingMenuListForDay(getLifecycleActivity(),
					theResident.getPatientReferenceNo(), serverDate, serverDate, token);
			request.clientCacheOtherFilters = serverDate;
			request.detailFlag = "Y";
			JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, true);
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
		// Replies that arrive after the fragment was removed are dropped before any view or
		// activity work.
		if (!isAdded()) return;
		// A failed or missing status opens nothing; on success the indicator stays until the
		// parser reports back.
		if (status == null || !status.isSuccess()) {
			hideProgressIndicator();
			return;
		}
		// Codes 4 and 10 match the requests made in openDay, and each has its own parser that
		// reports to onJSONParse.
		if (requestCode == 4) {
			new ParserGetPlannedAndResidentBookingMenuListForDay(response, requestCode, status, this).execute();
		} else if (requestCode == 10) {
			new ParserFetchShowerPlan(response, requestCode, status, this).execute();
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
		if (!isAdded()) return;
		hideProgressIndicator();
		// A null parse result opens nothing, and the indicator is already hidden by then.
		if (response == null) return;
		if (requestCode == 4) {
			ArrayList<CalendarPlannedItem> days = ((ResponseGetPlannedAndResidentBookingMenuListForDay) response).getItem().getResult();
			CalendarPlannedItem day;
			// Only the first day of the result is used; with none, an empty day dated to the
			// selection is passed so the menu panel still opens.
			if (days != null && days.size() > 0) {
				day = days.get(0);
			} else {
				day = new CalendarPlannedItem();
				day.setMealDate(CommonUtils.converClienttoServer(selectedDate));
			}
			AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame,
					new ResidentFoodMenuMainFragment((Calendar) selectedDate.clone(), day, theResident), true, ResidentFoodMenuMainFragment.TAG);
		} else if (requestCode == 10) {
			ArrayList<CalendarShower> showers = ((ResponseFetchShowerPlan) response).getItem().getResult();
			// A null list becomes empty so the shower panel opens even on a day with no plans.
			if (showers == null) showers = new ArrayList<>();
			AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame,
					new FragmentResidentCalendarShowerTime((Calendar) selectedDate.clone(), theResident, null, showers), true, FragmentResidentCalendarShowerTime.TAG);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if (!isAdded()) return;
		// Errors only remove the indicator; no message is shown and no panel opens.
		hideProgressIndicator();
	}
}
