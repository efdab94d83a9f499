/*
 * Runs a personal care booking flow inside a two-tab ViewPager. The first tab swaps between three
 * pages: the service item list, a month calendar with time slots, and a confirmation page. The
 * second tab always shows the summary of saved bookings. The parent fragment holds the shared
 * booking state: the chosen items, the chosen date, the chosen time slot and the availability
 * database helper. The nested static page fragments find the parent with findFragmentByTag(TAG)
 * and read and write that state, so each page depends on the choices made on the page before it.
 * Moving between pages replaces the adapter's page names and sets the adapter on the pager again,
 * which rebuilds the pages.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.hopes.db.DBService;
import com.garvotia.cura.hopes.db.GroomingAvailabilitySQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.common.quickaction.ActionItem;
import com.garvotia.hopes.cura.common.quickaction.QuickAction;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.request.RequestGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.response.ResponseGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The nested pages cast findFragmentByTag(TAG) to this class and dereference the result, so this
 * fragment must be added under TAG in the same fragment manager that hosts its pages.
 */
public class GroomingServiceFragment extends MobiFragment{
	
	/**
	 * Lookup key that every nested page uses to reach this parent and its shared selection state.
	 */
	public final static String TAG= "GroomingServiceFragment";
	View mFragMainView;
	/**
	 * Declared as the base pager adapter type, but the goTo methods cast it to GroomingAdapter, so
	 * it must stay a GroomingAdapter instance.
	 */
	FragmentStatePagerAdapter adapter;
	ViewPager pager;
	TabPageIndicator indicator;
	/**
	 * Resident passed to DBService.addGrooming when a booking is confirmed; it stays null when the
	 * no-argument constructor is used.
	 */
	PatientProfile theResident;
	public GroomingServiceFragment()
	{
	}
	/**
	 * Keeps the resident so the confirmation page can store the booking against it.
	 */
	public GroomingServiceFragment(PatientProfile aResident)
	{
		this.theResident = aResident;
	}
	/**
	 * Tab titles; their length of two also fixes GroomingAdapter.getCount, whatever length the
	 * page-name array has.
	 */
	private static final String[] CONTENT = new String[] { "Personal Care","Personal Care Summary"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager and indicator are looked up in this root view, so inflation must come before
		// setUpViewPager.
		mFragMainView = inflater.inflate(R.layout.fragment_care_plan_main, container, false);
		setUpViewPager();
		setHasOptionsMenu(true);
		return mFragMainView;
	}
	/**
	 * Puts the item list back on the first tab. The current page is read before setAdapter so it
	 * can be restored afterwards, and the indicator is moved with it so the tab highlight matches
	 * the page shown.
	 */
	public void goToGroomingList()
	{
		String[] groomingFragmentAll = new String[] { "GroomingFragment", "GroomingSummaryFragment" };
		((GroomingAdapter) adapter).change(groomingFragmentAll);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
        indicator.setCurrentItem(currentItem);
	}
	/**
	 * Rebuilds the pages with the item list on the first tab and then moves straight to index 1,
	 * the summary tab.
	 */
	public void goToGroomingSummary()
	{
		String[] groomingFragmentAll = new String[] { "GroomingFragment", "GroomingSummaryFragment" };
		((GroomingAdapter) adapter).change(groomingFragmentAll);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(1);
	}
	/**
	 * Replaces the first tab's page with the calendar and keeps whichever tab was showing. The
	 * summary name stays at index 1.
	 */
	public void goToGroomingCalendarView()
	{
		String[] groomingFragmentAll = new String[] { "GroomingCalendarFragment", "GroomingSummaryFragment" };
		((GroomingAdapter) adapter).change(groomingFragmentAll);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
        indicator.setCurrentItem(currentItem);
	}
	/**
	 * Replaces the first tab's page with the confirmation page. setAdapter forces getItem to build
	 * fresh page instances from the new names.
	 */
	public void goToGroomingConfirmation()
	{
		String[] groomingFragmentAll = new String[] { "GroomingConfirmationFragment", "GroomingSummaryFragment" };
		((GroomingAdapter) adapter).change(groomingFragmentAll);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
		indicator.setCurrentItem(currentItem);
	}
	/**
	 * Starts on the item list plus the summary. The pages are added to the activity's support
	 * fragment manager, which is the manager their getFragmentManager() lookup for TAG searches.
	 */
	private void setUpViewPager()
	{
		String[] groomingFragmentAll = new String[] { "GroomingFragment", "GroomingSummaryFragment" };
		
		adapter = new GroomingAdapter(getLifecycleActivity().getSupportFragmentManager(),groomingFragmentAll);

		pager = (ViewPager)mFragMainView.findViewById(R.id.pagerCarePlan);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.indicatorCarePlan);
        // The indicator must be bound to the pager before the tab-link handling below uses it.
        indicator.setViewPager(pager);
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));

        // Passing a null item with atCreate true sets up the alternate tab link once, while the
        // view is being created.
        handleTabAlternateMenu(null, true);
        this.mHasScreenContainsTabsLink = true;
	}
	/**
	 * Any exception from the indicator, for example a null indicator before setUpViewPager has
	 * run, is reported as false instead of being thrown.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean atCreate)
	{
		try
		{
			return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), R.drawable.ic_action_employee_handbook, null, atCreate);
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	/**
	 * Not static, so getItem can keep the summary page it builds in passToSummaryFragment.
	 */
	class GroomingAdapter extends FragmentStatePagerAdapter{
		/**
		 * Page names by position. Index 0 selects the page on the first tab and index 1 is always
		 * the summary in every array passed in here.
		 */
		public String[] groomingFragment;

		public GroomingAdapter(FragmentManager fm, String[] arrGroomingFragment) {
			super(fm);
				groomingFragment = arrGroomingFragment;
		}

		/**
		 * Only swaps the names and notifies the adapter. The callers also call pager.setAdapter so
		 * that new page instances are created.
		 */
		public void change(String[] groomingFragmentList) {
			groomingFragment = groomingFragmentList;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			MobiFragment mThisFrag = null;

			if (groomingFragment[position] == "GroomingFragment") {
				mThisFrag = new GroomingFragment().newInstance();
			} else if(groomingFragment[position] == "GroomingConfirmationFragment"){
				mThisFrag = new GroomingConfirmationFragment().newInstance();
			} else if(groomingFragment[position] == "GroomingCalendarFragment"){
				mThisFrag = new GroomingCalendarFragment().newInstance();
			} else if(groomingFragment[position] == "GroomingSummaryFragment"){
				mThisFrag = new GroomingSummaryFragment().newInstance();
				// Keeps the new summary page in the parent's passToSummaryFragment, so
				// notifySummaryList and removeReceivedItem can reach it.
				passToSummaryFragment = (PassToSummaryFragment) mThisFrag;
			} 
			return mThisFrag;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// For example, position 1 gives "PERSONAL CARE SUMMARY". The modulo keeps any position
			// inside the two titles.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			// Always two pages, which matches the two entries of every name array used here.
			return CONTENT.length;
		}
	}
	
	/**
	 * First-tab page that loads the service items from the web service, shows them as a checklist,
	 * and mirrors each tick into the parent's arlSelectedItem.
	 */
	public static class GroomingFragment extends MobiFragment implements JSONWebServiceInterface, GroomingServiceItemListAdapter.GroomingServiceItemListener{
		
		public final static String TAG= "GroomingFragment";
		Button btnNext;
		LayoutInflater inflater;
		ViewGroup container;
		View mFragMainView;
		GroomingServiceFragment groomingServiceFragment;
		ListView lvGrooming;
		/**
		 * Replaced by the parsed result in onJSONParse. Until that arrives it is empty, and
		 * loadHistory then sets no adapter.
		 */
		ArrayList<GroomingServiceItem> arlGroomingItem = new ArrayList<GroomingServiceItem>();
		/**
		 * Instance method, so a throwaway instance is created only to call it. It returns a
		 * second, fresh fragment.
		 */
		public GroomingFragment newInstance()
		{
			GroomingFragment frag = new GroomingFragment();
			return frag;
		}
		@Override
		public void onAttach(android.app.Activity activity) {
			super.onAttach(activity);
		};
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			this.container = container;
			mFragMainView = inflater.inflate(R.layout.fragment_grooming, container, false);
			// Looked up first, because the Next button, loadHistory and onChecked all dereference
			// the parent.
			groomingServiceFragment = (GroomingServiceFragment) getFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG);
			getAppActionBar().setTitle("Personal Care Service");
			lvGrooming = (ListView) mFragMainView.findViewById(R.id.lvGrooming);
			btnNext = (Button) mFragMainView.findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Moves on only once at least one item is ticked. The static selectedMenu is
					// set before the page swap.
					if(groomingServiceFragment.arlSelectedItem != null && groomingServiceFragment.arlSelectedItem.size() > 0){
						GroomingServiceActivity.selectedMenu = "Grooming Calendar";
						groomingServiceFragment.goToGroomingCalendarView();
					}
				}
			});
			// Fetches the items again each time the view is created. Earlier ticks survive because
			// loadHistory re-applies the parent's selection.
			callWebService();
			return mFragMainView;
		}
		public void callWebService() {
			showProgressIndicator();
			// Request code 33 comes back as extraValue in onJSONResponse and as requestType in
			// onJSONParse, where it selects the parser and the result handling. The progress shown
			// here is hidden in onJSONResponse or onJSONError.
			JSONWebService.doGetGroomingServiceItem(33, this,
					new RequestGetGroomingServiceItem(getLifecycleActivity(),
							"0",
							SharedPreferenceUtils
									.getTokenId(getLifecycleActivity())));
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
		/**
		 * Re-ticks every loaded item whose item ID matches one already in the parent's selection,
		 * then binds the list. For example, returning from the calendar with two chosen items
		 * shows those two ticked. A null or empty item list leaves the ListView as it was.
		 */
		private void loadHistory() {
			if(arlGroomingItem != null && arlGroomingItem.size() > 0){
				if(groomingServiceFragment.arlSelectedItem != null && groomingServiceFragment.arlSelectedItem.size() > 0){
					for (int i = 0; i < groomingServiceFragment.arlSelectedItem.size(); i++) {
						for (int j = 0; j < arlGroomingItem.size(); j++) {
							if (groomingServiceFragment.arlSelectedItem.get(i).getItemID() == arlGroomingItem.get(j).getItemID()) {
								arlGroomingItem.get(j).setChecked(true);
							}
						}
					}
				}
				GroomingServiceItemListAdapter grooming = new GroomingServiceItemListAdapter(getLifecycleActivity(), this, arlGroomingItem);
				lvGrooming.setAdapter(grooming);
			}
		}
		@Override
		public void onJSONResponse(ResponseStatus responseStatus,
				String responseJson, int extraValue) {

			// Once the fragment is detached, isAdded is false, and this check also skips hiding
			// the progress indicator.
			if (!isAdded()) {// skip the response if the fragment is no longer attached
				return;
			}
			hideProgressIndicator();
			if (responseStatus != null) {
				// A null or unsuccessful status only hides the progress indicator. Nothing is
				// parsed and no message is shown.
				if (responseStatus.isSuccess()) {
					switch (extraValue) {

					case 33:
						ParserGetGroomingServiceItem parser = new ParserGetGroomingServiceItem(
								responseJson, extraValue, responseStatus, this);
						// The parser reports back through onJSONParse with the same request type,
						// 33.
						parser.execute();
						break;
					default:
						break;
					}
				}
			}
		}
		@Override
		public void onJSONParse(int requestType, Response response) {
			if (response != null) {
				switch (requestType) {
				case 33:
					ResponseGetGroomingServiceItem responseGrooming = (ResponseGetGroomingServiceItem) response;
					// Replaces the whole item list with the parsed result before the earlier
					// selection is re-applied.
					arlGroomingItem = responseGrooming.getItem().getResult();
					loadHistory();
					break;
				default:
					break;
				}
			}

		}
		@Override
		public void onJSONError(ResponseStatus responseStatus,
				int requestType, MobiException exception) {
			// Only stops the progress indicator, so the list keeps whatever it showed before.
			hideProgressIndicator();
		}
		TextView currentSelectedTextView;
		@Override
		public void onInformationClick(View v, GroomingServiceItem item) {
			QuickAction quickAction = new QuickAction(getLifecycleActivity());
			quickAction.addActionItem(new ActionItem(1, item.getServiceTypeName(), item.getInformation()));
			quickAction.show(v);
		}
		@Override
		public void onChecked(boolean isChecked,
				GroomingServiceItem groomingItem) {
			if(isChecked){
					groomingServiceFragment.arlSelectedItem.add(groomingItem);
			}
			else{
				groomingServiceFragment.arlSelectedItem.remove(groomingItem);
			}
		
		}
	}
	
	/**
	 * Static, so it reaches the parent through the fragment manager, as GroomingFragment does; it
	 * reads and writes selectedDateTime, selectedAvailableTime and dbGroomingAvailability there.
	 */
	public static class GroomingCalendarFragment extends MobiFragment implements View.OnClickListener, GroomingAvailableListAdapter.GroomingAvailableTimeListener {
		
		public final static String TAG= "GroomingCalendarFragment";
		private TextView currentMonth;
		private ImageView prevMonth;
		private ImageView nextMonth;
		/**
		 * Time slots read from the availability database in loadHistory. onAvailableTimeChecked
		 * changes their selected flags in place.
		 */
		ArrayList<GroomingAvailableItem> arlAvailableItem;
		private GridView calendarView;
		private GridCellAdapter adapter;
		/**
		 * Follows the month shown in the grid and is used only for the "MMMM yyyy" header text.
		 */
		private Calendar _calendar;
		private final static String dateTemplate = "MMMM yyyy";
		TextView txtWelcomeName;
		TextView txtNotAvailable;
		LinearLayout buttonlayout, titleLayout;
		ProgressBar progressBar;
		int selectedPosition = 0;
		CalendarPlannedItem calendarFoodItem = null;
		GroomingAvailableListAdapter groomingAdapter;
		LinearLayout llAvailableDate, llTitle;
		TextView lblAvailable, txtAvailableDate;
		Button btnNext;
		private ListView lvGroomingAvailable;
		GroomingServiceFragment groomingServiceFragment;
		/**
		 * The month is 1 to 12, which is the range printMonth and setGridCellAdapterToDate expect,
		 * while Calendar months run from 0 to 11.
		 */
		private int month, year;
		public GroomingCalendarFragment newInstance()
		{
			GroomingCalendarFragment frag = new GroomingCalendarFragment();
			return frag;
		}
		public GroomingCalendarFragment()
		{
			
		}
		public void addSelectedFood(CalendarPlannedItem item)
		{
			calendarFoodItem = item;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View lView = inflater.inflate(R.layout.fragment_grooming_calendar_view, container, false);
			// Looked up before the database helper is stored on it, and before loadHistory reads
			// the parent's date and slot.
			groomingServiceFragment = (GroomingServiceFragment) getFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG);
			if (Build.VERSION.SDK_INT > 9)
			{
			      // Lifts all StrictMode thread checks on the current thread; loadHistory then
			      // reads the database in this call rather than on another thread.
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			// A new helper is created each time this view is created and kept on the parent, where
			// loadHistory and the other pages read it.
			groomingServiceFragment.dbGroomingAvailability = new GroomingAvailabilitySQLiteHelper(getLifecycleActivity());
			_calendar = Calendar.getInstance(Locale.getDefault());
			txtNotAvailable = (TextView)lView.findViewById(R.id.txtNotAvailable);
			// Initialize calendar month and year
			month = _calendar.get(Calendar.MONTH) + 1;
			year = _calendar.get(Calendar.YEAR);

			// Calendar navigation
			prevMonth = (ImageView) lView.findViewById(R.id.prevMonth);
			prevMonth.setOnClickListener(this);

			currentMonth = (TextView) lView.findViewById(R.id.currentMonth);
			currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

			nextMonth = (ImageView) lView.findViewById(R.id.nextMonth);
			nextMonth.setOnClickListener(this);

			calendarView = (GridView) lView.findViewById(R.id.calendar);
			lvGroomingAvailable = (ListView)lView.findViewById(R.id.lvGroomingAvailable);
			txtAvailableDate = (TextView)lView.findViewById(R.id.txtAvailableDate);
			llAvailableDate = (LinearLayout)lView.findViewById(R.id.llAvailableDate);
			lblAvailable = (TextView)lView.findViewById(R.id.lblAvailable);
			btnNext = (Button)lView.findViewById(R.id.btnNext);
			progressBar = (ProgressBar)lView.findViewById(R.id.loadingProgressBar);
			buttonlayout = (LinearLayout)lView.findViewById(R.id.buttonlayout);
			titleLayout = (LinearLayout)lView.findViewById(R.id.titleLayout);
			// Initialize calendar adapter
			adapter = new GridCellAdapter(getLifecycleActivity(), R.id.calendar_day_gridcell, month, year);
			calendarView.setAdapter(adapter);
			// The label starts with today's date and changes to the picked date in
			// GridCellAdapter.onClick.
			txtAvailableDate.setText(CommonUtils.convertServertoClientSpecialDateStr(Calendar.getInstance()));
			loadHistory();
			btnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The parent sets selectedDateTime to the current time when it is created, so
					// in practice a chosen time slot is what allows the move to the confirmation
					// page.
					if(groomingServiceFragment.selectedDateTime != null && groomingServiceFragment.selectedAvailableTime != null)
					{
						GroomingServiceActivity.selectedMenu = "Grooming Confirmation";
						groomingServiceFragment.goToGroomingConfirmation();
					}
				}
			});
			return lView;
		}
		/**
		 * Loads every slot from the database; the query takes no date. Slots are listed only when
		 * the selected day of the month is below 10. For example, the 9th lists them, while the
		 * 10th shows the "not available" text. The previously chosen slot is marked again by
		 * matching its available ID.
		 */
		public void loadHistory() {
			
			arlAvailableItem = groomingServiceFragment.dbGroomingAvailability.getAllGroomingAvailableItem();
			if(groomingServiceFragment.selectedDateTime.get(Calendar.DAY_OF_MONTH) < 10){
				if(arlAvailableItem != null && arlAvailableItem.size() > 0)
				{
					if(groomingServiceFragment.selectedAvailableTime != null){
						for (int i = 0; i < arlAvailableItem.size(); i++) {
							if(groomingServiceFragment.selectedAvailableTime.getAvailableID() == arlAvailableItem.get(i).getAvailableID()){
								arlAvailableItem.get(i).setSelected(true);
							}
						}
					}
					groomingAdapter = new GroomingAvailableListAdapter(getLifecycleActivity(), this,  arlAvailableItem);
					lvGroomingAvailable.setAdapter(groomingAdapter);
					txtNotAvailable.setVisibility(View.GONE);
					lvGroomingAvailable.setVisibility(View.VISIBLE);
				}
				else{
					txtNotAvailable.setVisibility(View.VISIBLE);
					lvGroomingAvailable.setVisibility(View.GONE);
					// Clearing the adapter as well as hiding the list drops the slot rows from an
					// earlier date.
					lvGroomingAvailable.setAdapter(null);
				}
			} else {
				txtNotAvailable.setVisibility(View.VISIBLE);
				lvGroomingAvailable.setVisibility(View.GONE);
				lvGroomingAvailable.setAdapter(null);
			}
		}
		/**
		 * Hides the calendar and its controls while the progress bar shows; hideProgress reverses
		 * each change.
		 */
		public void showProgress() {
			progressBar.setVisibility(View.VISIBLE);
			buttonlayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			calendarView.setVisibility(View.GONE);
		}
		public void hideProgress() {
			progressBar.setVisibility(View.GONE);
			buttonlayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			calendarView.setVisibility(View.VISIBLE);
		}
		/**
		 * Builds a new adapter for the month instead of refilling the old one. Day 1 is set so the
		 * header names the shown month, and month - 1 converts to Calendar's 0-based month.
		 */
		private void setGridCellAdapterToDate(int month, int year)
		{
			adapter = new GridCellAdapter(getLifecycleActivity(), R.id.calendar_day_gridcell, month, year);
			_calendar.set(year, month - 1, 1);
			currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
		@Override
		public void onClick(View v) {
			if (v == prevMonth) {
				// Wraps across the year. For example, going back from month 1 gives month 12 of
				// year - 1.
				if (month <= 1) {
					month = 12;
					year--;
				} else {
					month--;
				}
				setGridCellAdapterToDate(month, year);
			}
			if (v == nextMonth) {
				// Going forward from month 12 gives month 1 of year + 1. Every other month just
				// steps by one.
				if (month > 11) {
					month = 1;
					year++;
				} else {
					month++;
				}
				setGridCellAdapterToDate(month, year);
			}
		}
		@Override
		public void onDestroy() {
			super.onDestroy(); 
		}
		/**
		 * Builds the month grid as strings of the form "day-COLOUR-MonthName-year". getView splits
		 * these strings to draw each cell, and onClick parses them to update the parent's selected
		 * date.
		 */
		public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
			private static final String tag = "GridCellAdapter";
			private final Context _context;

			/**
			 * Entry example: "5-WHITE-March-yyyy". GREY marks days from the month before or after,
			 * BLUE marks the day number of today, and WHITE marks other days of the shown month.
			 */
			private final List<String> list;
			private static final int DAY_OFFSET = 1;
			private final String[] weekdays = new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
			private final String[] months = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
			/**
			 * Lengths for a non-leap year. printMonth adds the extra February day in leap years.
			 */
			private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
			private int daysInMonth;
			private int currentDayOfMonth;
			private int currentWeekDay;
			private Button gridcell;

			public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
				
				this._context = context;
				this.list = new ArrayList<String>();
				Calendar calendar = Calendar.getInstance();
				// The day number stored here is compared with each day number of the shown month
				// to choose the BLUE marker.
				setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
				setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
				// Print Month
				printMonth(month, year);
			}
			public void change(int month, int year)
			{
				printMonth(month, year);
				notifyDataSetChanged();
			}
			private String getMonthAsString(int i) {
				return months[i];
			}
			private String getWeekDayAsString(int i) {
				return weekdays[i];
			}
			private int getNumberOfDaysOfMonth(int i) {
				return daysOfMonth[i];
			}
			public String getItem(int position) {
				return list.get(position);
			}
			@Override
			public int getCount() {
				return list.size();
			}
			/**
			 * Fills the grid entries for the given month (1-12) and year.
			 * @param mm
			 * @param yy
			 */
			private void printMonth(int mm, int yy) {
				int trailingSpaces = 0;
				int daysInPrevMonth = 0;
				int prevMonth = 0;
				int prevYear = 0;
				int nextMonth = 0;
				int nextYear = 0;
				int currentMonth = mm - 1;
				String currentMonthName = getMonthAsString(currentMonth);
				daysInMonth = getNumberOfDaysOfMonth(currentMonth);
				GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

				Log.d(tag, "Gregorian Calendar:= " + cal.getTime().toString());

				// December takes its next month from January of yy + 1. January, below, takes its
				// previous month from December of yy - 1. Every other month stays inside yy.
				if (currentMonth == 11) {
					prevMonth = currentMonth - 1;
					daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
					nextMonth = 0;
					prevYear = yy;
					nextYear = yy + 1;
					Log.d(tag, "*->PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
				} else if (currentMonth == 0) {
					prevMonth = 11;
					prevYear = yy - 1;
					nextYear = yy;
					daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
					nextMonth = 1;
					Log.d(tag, "**--> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
				} else {
					prevMonth = currentMonth - 1;
					nextMonth = currentMonth + 1;
					nextYear = yy;
					prevYear = yy;
					daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
					Log.d(tag, "***---> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
				}

				// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives a 0 to 6 index into
				// weekdays. It is also the number of earlier-month cells before day 1.
				int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
				trailingSpaces = currentWeekDay;

				Log.d(tag, "Week Day:" + currentWeekDay + " is " + getWeekDayAsString(currentWeekDay));
				Log.d(tag, "No. Trailing space to Add: " + trailingSpaces);
				Log.d(tag, "No. of Days in Previous Month: " + daysInPrevMonth);

				// A leap year adds February 29 when February is shown, or when February is the
				// previous month of a shown March.
				if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
					if (mm == 2) {
						++daysInMonth;
					} else if (mm == 3) {
						++daysInPrevMonth;
					}
				}

				// Trailing Month days
				for (int i = 0; i < trailingSpaces; i++) {
					Log.d(tag, "PREV MONTH:= " + prevMonth + " => " + getMonthAsString(prevMonth) + " " + String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i));
					list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i) + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
				}

				// Current Month Days
				for (int i = 1; i <= daysInMonth; i++) {
					Log.d(currentMonthName, String.valueOf(i) + " " + getMonthAsString(currentMonth) + " " + yy);
					if (i == getCurrentDayOfMonth()) {
						list.add(String.valueOf(i) + "-BLUE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
					} else {
						list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
					}
				}

				// Leading Month days
				for (int i = 0; i < list.size() % 7; i++) {
					Log.d(tag, "NEXT MONTH:= " + getMonthAsString(nextMonth));
					list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
				}
			}
			/**
			 * Builds one day cell; its tag holds day-month-year for parsing on click.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				Log.d(tag, "Current Day: " + getCurrentDayOfMonth());
				// Splitting on "-" gives the day, colour marker, month name and year. The English
				// month names contain no hyphen, so these indexes hold.
				String[] day_color = list.get(position).split("-");
				String theday = day_color[0];
				String themonth = day_color[2];
				String theyear = day_color[3];
				View view = inflater.inflate(R.layout.screen_gridcell, parent, false);
				gridcell = (Button) view.findViewById(R.id.calendar_day_gridcell);
				gridcell.setOnClickListener(this);
				// Set the Day GridCell
				gridcell.setText(theday);
				// The tag "day-MonthName-year" is parsed in onClick with the parent's
				// "dd-MMM-yyyy" English formatter. SimpleDateFormat accepts both full and short
				// month names when parsing.
				gridcell.setTag(theday + "-" + themonth + "-" + theyear);

				// months[...] turns the 0-based Calendar.MONTH into the name stored in the cell,
				// so day, month and year must all match the parent's date. The selected style is
				// applied only below day 10.
				if ((Integer.parseInt(theday) == groomingServiceFragment.selectedDateTime.get(Calendar.DAY_OF_MONTH)) 
						&& (themonth.trim().equalsIgnoreCase(months[groomingServiceFragment.selectedDateTime.get(Calendar.MONTH)])) 
						&& (Integer.parseInt(theyear) == groomingServiceFragment.selectedDateTime.get(Calendar.YEAR))) {
					if(Integer.parseInt(theday) < 10){
						gridcell.setBackgroundResource(R.drawable.calendar_selected_button_selector);
					}
				}	else if (Arrays.asList(months).indexOf(themonth) == Calendar.getInstance().get(Calendar.MONTH)
						&& Integer.parseInt(theday) < 10) {
					gridcell.setBackgroundResource(R.drawable.calendar_available_button_selector);
				} else {
					gridcell.setBackgroundResource(R.drawable.calendar_button_selector);
				}

				// The text colour follows the marker written by printMonth.
				if (day_color[1].equals("GREY")) {
					gridcell.setTextColor(getResources().getColor(R.color.lightgray02));
				}
				if (day_color[1].equals("WHITE")) {
					gridcell.setTextColor(getResources().getColor(R.color.black));
				}
				if (day_color[1].equals("BLUE")) {
					gridcell.setTextColor(getResources().getColor(R.color.red));
				}
				return view;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public void onClick(View view) {
				String date_month_year = (String) view.getTag();
				System.out.println("Selected: " + date_month_year);
				Log.e("Selected date", date_month_year);
				try {
					// The picked date becomes the parent's selection. Date.getYear counts from
					// 1900 and getMonth from 0, which fits Calendar.set. Hours and minutes come
					// from the parse as 0, while seconds and milliseconds keep the current time.
					Date parsedDate = groomingServiceFragment.dateFormatter.parse(date_month_year);
					groomingServiceFragment.selectedDateTime = Calendar.getInstance();
					groomingServiceFragment.selectedDateTime.set(parsedDate.getYear()+1900, parsedDate.getMonth(), parsedDate.getDate(), parsedDate.getHours(), parsedDate.getMinutes());
				} catch (ParseException e) {
					// On a parse failure the previous selectedDateTime stays, but the grid, the
					// label and the slot list are still refreshed below.
					e.printStackTrace();
				}
				// Redraws the grid so the selected style follows the new date, then shows the date
				// and reloads the slots, whose visibility depends on the day number.
				notifyDataSetChanged();
				txtAvailableDate.setText(CommonUtils.convertServertoClientSpecialDateStr(groomingServiceFragment.selectedDateTime));
				loadHistory();
			}
			public int getCurrentDayOfMonth() {
				return currentDayOfMonth;
			}
			private void setCurrentDayOfMonth(int currentDayOfMonth) {
				this.currentDayOfMonth = currentDayOfMonth;
			}
			public void setCurrentWeekDay(int currentWeekDay) {
				this.currentWeekDay = currentWeekDay;
			}
			public int getCurrentWeekDay() {
				return currentWeekDay;
			}
		}
		@Override
		public void onAvailableTimeChecked(GroomingAvailableItem item) {
			
			groomingServiceFragment.selectedAvailableTime = item;
			for (int i = 0; i < arlAvailableItem.size(); i++) {
				if(item.getAvailableTime().equals(arlAvailableItem.get(i).getAvailableTime())){
					arlAvailableItem.get(i).setSelected(true);
				}else
				arlAvailableItem.get(i).setSelected(false);
			}
			groomingAdapter.change(arlAvailableItem);
		}
	}
	/**
	 * Static; reaches the parent through the fragment manager for its chosen items, date and time slot.
	 */
	public static class GroomingConfirmationFragment extends MobiFragment implements GroomingConfirmationItemListAdapter.GroomingConfirmationItemListener{
		
		public final static String TAG= "GroomingConfirmationFragment";
		Button btnConfirm;
		LinearLayout llLayout;
		ProgressBar loadingRoomProgressBar;
		 ListView lvSelectedService;
		TextView txtAppointmentDate, txtTime;
		GroomingServiceFragment groomingServiceFragment;

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

		public GroomingConfirmationFragment()
		{
		}
		public GroomingConfirmationFragment newInstance()
		{
			GroomingConfirmationFragment frag = new GroomingConfirmationFragment();
			return frag;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// The calendar's Next button checks that a slot is set before opening this page, which
			// the getAvailableTime call below depends on.
			View lView = inflater.inflate(R.layout.fragment_grooming_confirmation, container, false);
			groomingServiceFragment = (GroomingServiceFragment) getFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG);

			loadingRoomProgressBar = (ProgressBar) lView.findViewById(R.id.loadingRoomProgressBar);
			btnConfirm = (Button) lView.findViewById(R.id.btnConfirm);
			lvSelectedService = (ListView) lView.findViewById(R.id.lvSelectedService);
			txtAppointmentDate = (TextView) lView.findViewById(R.id.txtAppointmentDate);
			txtTime = (TextView) lView.findViewById(R.id.txtTime);
			txtAppointmentDate.setText(CommonUtils.convertServertoClientDateStr(groomingServiceFragment.selectedDateTime));
			txtTime.setText(CommonUtils.convertServertoClientTimeStr(groomingServiceFragment.selectedAvailableTime.getAvailableTime()));
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saves the chosen slot, items, date and resident through DBService. A dialog
					// then shows, carrying the ACTIION_GROOMING_SAVED_SUCCESSFULLY key for the
					// code that handles its button.
					DBService.addGrooming(getLifecycleActivity(), groomingServiceFragment.selectedAvailableTime, groomingServiceFragment.arlSelectedItem, groomingServiceFragment.selectedDateTime, groomingServiceFragment.theResident);
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Personal Care Information Saved Successfully.", ACTIION_GROOMING_SAVED_SUCCESSFULLY, "OK");
				}
			});
			loadHistory();
			return lView;
		}

		/**
		 * Copies the selection so the extra total row never enters the parent's list. For example,
		 * items priced 12.5 and 7.5 add one row priced 20.0. An empty selection leaves the list
		 * without an adapter.
		 */
		private void loadHistory() {
			if(groomingServiceFragment.arlSelectedItem != null && groomingServiceFragment.arlSelectedItem.size() > 0){
				double totalPrice = 0;
				ArrayList<GroomingServiceItem> GroomingItem = new ArrayList<GroomingServiceItem>();
				GroomingItem.addAll(groomingServiceFragment.arlSelectedItem);
				for (int i = 0; i < GroomingItem.size(); i++) {
					totalPrice += GroomingItem.get(i).getPrice();
				}
				// Extra row carrying the total price
				GroomingServiceItem totalRow = new GroomingServiceItem();
				totalRow.setPrice(totalPrice);
				GroomingItem.add(totalRow);
				GroomingConfirmationItemListAdapter GroomingItemAdapter = new GroomingConfirmationItemListAdapter(getLifecycleActivity(), this, GroomingItem);
				lvSelectedService.setAdapter(GroomingItemAdapter);
			}
		}
		@Override
		public void onInformationClick(View v, GroomingServiceItem groomingItem) {
			QuickAction quickAction = new QuickAction(getLifecycleActivity());
			quickAction.addActionItem(new ActionItem(1, groomingItem.getServiceTypeName(), groomingItem.getInformation()));
			quickAction.show(v);
		}
	}	
	/**
	 * Second-tab page listing the bookings stored through DBService. The parent refreshes it
	 * through PassToSummaryFragment after getItem has registered it.
	 */
	public static class GroomingSummaryFragment extends MobiFragment implements PassToSummaryFragment, GroomingSummaryListAdapter.GroomingSummaryListener{
		
		public final static String TAG= "GroomingSummaryFragment";
		Button btnNext, btnAdd, btnAllergy;
		LinearLayout llLayout;
		ListView lvGroomingSummary;
		ArrayList<GroomingSummaryItem> arlGroomingSummary;
		ProgressBar loadingRoomProgressBar;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

		public GroomingSummaryFragment()
		{
		}
		public GroomingSummaryFragment newInstance()
		{
			GroomingSummaryFragment frag = new GroomingSummaryFragment();
			return frag;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View lView = inflater.inflate(R.layout.fragment_grooming_summary, container, false);

			loadingRoomProgressBar = (ProgressBar) lView.findViewById(R.id.loadingRoomProgressBar);
		
			lvGroomingSummary = (ListView) lView.findViewById(R.id.lvGroomingSummary);
			btnAdd = (Button) lView.findViewById(R.id.btnAdd);
			loadHistory();
			return lView;
		}

		public void loadHistory() {
			// Reads the stored bookings each time. An empty or null result leaves any adapter set
			// earlier in place.
			arlGroomingSummary = DBService.getGroomingSummaryList(getLifecycleActivity());
			if(arlGroomingSummary != null && arlGroomingSummary.size()>0){
				GroomingSummaryListAdapter groomingAdapter = new GroomingSummaryListAdapter(getLifecycleActivity(), this, arlGroomingSummary);
				lvGroomingSummary.setAdapter(groomingAdapter);
			}
		}
		@Override
		public void removeReceivedItem() {
		}
		@Override
		public void notifySummaryList() {
			loadHistory();
		}
		@Override
		public void onInformationClick(View v, GroomingServiceItem groomingItem) {
			QuickAction quickAction = new QuickAction(getLifecycleActivity());
			quickAction.addActionItem(new ActionItem(1, groomingItem.getServiceTypeName(), groomingItem.getInformation()));
			quickAction.show(v);
		}
	}
	
	/**
	 * Callbacks that setTextToLaundryEditText and setLaundryDateInfo forward to.
	 */
	public interface PassToLaundryFragment
	{
		public void setDateInfo(Calendar c, String Timeslot);
		public void setTextToEditText(String title);
	}
	/**
	 * Implemented by GroomingSummaryFragment and registered in GroomingAdapter.getItem.
	 */
	public interface PassToSummaryFragment
	{
		public void removeReceivedItem();
		public void notifySummaryList();
	}

	PassToLaundryFragment passToLaundryFragment = null;
	/**
	 * Stays null until getItem has built the summary page. removeReceivedItem and
	 * notifySummaryList depend on it being set.
	 */
	PassToSummaryFragment passToSummaryFragment = null;
	
	Spinner spinLaundryService;
	/**
	 * Null until a slot is tapped on the calendar page. Both the calendar's Next button and the
	 * confirmation page depend on it.
	 */
	GroomingAvailableItem selectedAvailableTime;
	/**
	 * Uses an English locale so that the English month names written by GridCellAdapter parse on
	 * any device locale.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
	/**
	 * Shared selection: the item page adds and removes entries, and the confirmation page totals
	 * them and saves them.
	 */
	ArrayList<GroomingServiceItem> arlSelectedItem = new ArrayList<GroomingServiceItem>();
	ListView lvLaundry;
	public final static String ACTIION_GROOMING_SAVED_SUCCESSFULLY = "ACTIION_GROOMING_SAVED_SUCCESSFULLY";
	/**
	 * Starts at the time this fragment is created, so a date exists before any cell is tapped.
	 */
	Calendar selectedDateTime = Calendar.getInstance();
	/**
	 * Null until the calendar page's onCreateView creates it.
	 */
	GroomingAvailabilitySQLiteHelper dbGroomingAvailability;
	public void setTextToLaundryEditText(String title)
	{
		// Requires passToLaundryFragment to be set first.
		passToLaundryFragment.setTextToEditText(title);
	}
	public void setLaundryDateInfo(Calendar c, String Timeslot)
	{
		passToLaundryFragment.setDateInfo(c,Timeslot);
	}
	public void removeReceivedItem()
	{
		passToSummaryFragment.removeReceivedItem();
	}
	/**
	 * Refreshes the summary page, then sets the adapter again and jumps to the summary tab at
	 * index 1.
	 */
	public void notifySummaryList()
	{
		passToSummaryFragment.notifySummaryList();
		pager.setAdapter(adapter);
		pager.setCurrentItem(1);
	}
	private static final int ID_ADD = 1;
}
