/*
 * Hosts a ViewPager with a tab indicator whose pages are "Meals" and, when permission allows,
 * "Food Chart". onCreate reads the resident and default category that getInstance put in the
 * arguments. onCreateView then builds the page list in handlePermission, sets up the pager and
 * picks the starting page, in that order, because the adapter and the selection read the shared
 * FragmentPages array. Page selections are reported to the host activity through
 * ICalendarTabHandler, which onAttach requires. On its first onResume only, the fragment jumps to
 * the Food Chart page when that category was requested.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.FoodChart.FoodChartEntryFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarTabFragment extends MobiFragment {

	public static final String TAG = CalendarTabFragment.class.getSimpleName();
	
	TabPageIndicator indicator;
	ViewPager pager;
	
	/**
	 * Static, so all instances share one page list; it starts empty and each handlePermission call
	 * replaces it.
	 */
	private static String FragmentPages[] = {};
	
	private static final String EXTRA_SELECTED_CALENDARCATEGORY= "SELECTED_CALENDAR";
	
	View mFragMainView;
	ICalendarTabHandler handler;
	
	String defaultCalendarCategory;
	String mSelectedDefaultSubMenuName;

	public CalendarTabFragment(){
		
	}
	
	/**
	 * Set after the first onResume, so the Food Chart jump there runs only once per instance.
	 */
	boolean isShown = false;
	
	/**
	 * The resident goes under the "pref_key_user_token" key, and onCreate reads both values back
	 * from the arguments, so onCreate expects the arguments this method sets.
	 */
	public static CalendarTabFragment getInstance(PatientProfile resident, String pSelectedCalendarCategory){
		CalendarTabFragment calendarTabFragment = new CalendarTabFragment();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("pref_key_user_token", resident);
		bundle.putString(EXTRA_SELECTED_CALENDARCATEGORY, pSelectedCalendarCategory);
		calendarTabFragment.setArguments(bundle);
		
		return calendarTabFragment;
	}
	
	public interface ICalendarTabHandler{
		public void onTabChanged(String pSelectedTab) ;
	}
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Page changes are pushed to the host activity, so any host that does not implement
		// ICalendarTabHandler fails here with IllegalStateException.
		if (activity instanceof ICalendarTabHandler)
		{
			handler = (ICalendarTabHandler) activity;
		}
		else
		{
			throw new IllegalStateException("Activity must be implement ICalendarTabHandler");
		}
	}

	PatientProfile theResident;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
		// A missing category becomes the empty string, which matches none of the "Food Chart"
		// checks, so the Meals page stays current.
		defaultCalendarCategory = getArguments().getString(EXTRA_SELECTED_CALENDARCATEGORY, "");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragMainView = inflater.inflate(R.layout.fragment_my_meals, container, false);

		// handlePermission must run before setUpViewPager, since the adapter's getCount and
		// getItem read FragmentPages.
		handlePermission();
		setUpViewPager();
		setDefaultSubMenu();
		
		setHasOptionsMenu(true);
		return mFragMainView;
	}
	private void setDefaultSubMenu() {
		try{
			if(CommonFunctions.isNullOrEmptyOrWhiteSpace(mSelectedDefaultSubMenuName)==false){
				int posSubMenu = Arrays.asList(FragmentPages).indexOf(mSelectedDefaultSubMenuName);
				// Index 0 is already the current page, so only a match further along (or -1, for
				// no match) needs attention, and -1 is skipped too.
				if(posSubMenu>0){
					pager.setCurrentItem(posSubMenu);
				}
			}
			
			// When present, Food Chart is always the last page. If permission was refused, length
			// - 1 is 0, so the pager simply stays on Meals.
			if("Food Chart".equals(defaultCalendarCategory)){
				pager.setCurrentItem(FragmentPages.length - 1, true);
			}
			
			
		}
		catch(Exception e){}
	}
	
	void handlePermission(){
		ArrayList<String> tempPages = new ArrayList<String>();
		tempPages.add("Meals");
		// Meals is always page 0; Food Chart is appended only when the permission check for this
		// menu code passes.
		if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_FOOD_CHART")){
			tempPages.add("Food Chart");
		}
		FragmentPages = tempPages.toArray(new String[tempPages.size()]);
	}
	
	
	void refreshMenuClicked(){
		
		try {
			ResidentCalendarListFragment fragMeal = null;
			// The child fragment list is scanned once. Every Food Chart page found is refreshed,
			// while the Meals list page is refreshed only if it is visible.
			List<Fragment> listFragments = getChildFragmentManager().getFragments();
			for (Fragment fragment : listFragments) {
				if (fragment != null && fragment.getClass() != null)
				{
					if(CommonFunctions.convertToString(fragment.getClass().toString()).contains(ResidentCalendarListFragment.class.getSimpleName()))
					{
						fragMeal = (ResidentCalendarListFragment)fragment;
					}
					
					if(fragment instanceof FoodChartEntryFragment){
						((FoodChartEntryFragment)fragment).refreshFragment();
					}
				}
			}
			
			if(fragMeal != null && fragMeal.isVisible()){
				fragMeal.refreshMenuClicked();
			}
		} catch (Exception e) {
		} 
	}
    
    public void setUpViewPager() {
        try{
	    	ResidentDetailsAdapter adapter = new ResidentDetailsAdapter(getChildFragmentManager());
	      
	        pager = (ViewPager)mFragMainView.findViewById(R.id.pagContainer);
	        pager.setAdapter(adapter);
	        indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.tabContainer);
	        indicator.setViewPager(pager);
	        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
	        
	        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
	        @Override
			public void onPageSelected(int position) {
				
				// The modulo keeps the index inside FragmentPages; for example, position 1 with
				// two pages selects "Food Chart".
				switch (FragmentPages[(position % FragmentPages.length)]) {
				case "Meals": 
						handler.onTabChanged("Meals");
						break;
				case "Food Chart": 
						handler.onTabChanged("Food Chart");
						break;
				}
	
			}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
	
			// When the pager opens on Food Chart, the initial tab-link refresh is skipped.
			if("Food Chart".equals(defaultCalendarCategory)==false)
				handleTabAlternateMenu(null, true);
			
			// This is reached only if every step above succeeded; any exception skips it.
			mHasScreenContainsTabsLink = true;
        }
        catch(Exception e){}
	}
	
	
	@Override
    public void onResume() {
    	super.onResume();
    	// The jump and the delayed title change happen only on the first resume; later resumes
    	// keep whatever page the user chose.
    	if(!isShown){
	    	if("Food Chart".equals(defaultCalendarCategory)){
	    		try{
	    			 pager.setCurrentItem(FragmentPages.length - 1, true);
	    			 // The title is set 500 ms after the page switch, and the category is checked
	    			 // again when the runnable runs.
	    			 new Handler().postDelayed(new Runnable() {	
	    				@Override
						public void run() {
							if("Food Chart".equals(defaultCalendarCategory)){
			    				getAppActionBar().setTitle("Food Chart");
							}
	    				}
	    			}, 500);
	    		}
	    		catch(Exception e){}	
	    	}
	    	
    	}
    	isShown = true;
    }
	
	/**
	 * Detaching and reattaching in one transaction rebuilds the fragment's view through
	 * onCreateView, which reruns the permission check and the pager setup.
	 */
	public void refreshFragment(FragmentManager fm, CalendarTabFragment ft) {
		fm.beginTransaction().detach(ft).attach(ft).commit();
	}
	
	public boolean handleTabAlternateMenu(MenuItem item, boolean doRefreshOnly){
		try{
			// The tab index is fixed at 0 and the generic image mapper is used. Any exception,
			// including one raised before setUpViewPager has assigned indicator, returns false.
			return indicator.doHandleTabAlternateLink(getLifecycleActivity(), this.getFragmentManager(), 0, getGenericTabAlternateImageMapper(), doRefreshOnly);
		}
		catch(Exception e){}
		return false;
	}
	/**
	 * Builds a new child fragment for each page from FragmentPages, and takes titles and the page
	 * count from the same array.
	 */
	class ResidentDetailsAdapter extends FragmentStatePagerAdapter {

		public ResidentDetailsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			if(CommonFunctions.ifStringsSame(FragmentPages[position], "Meals")){
				return ResidentCalendarListFragment.newInstance(theResident, defaultCalendarCategory);
			}
			else if(CommonFunctions.ifStringsSame(FragmentPages[position], "Food Chart")){
				
				return new FoodChartEntryFragment().newInstance(theResident);
			}

			// Reached only for a page name other than the two that handlePermission adds.
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			switch (FragmentPages[(position % FragmentPages.length)]) {
			case "Meals": return "Meals";
			case "Food Chart": return "Food Chart";
			
			// Any unknown page name gets no title.
			default: return null;
			}
		}

		@Override
		public int getCount() {
			return FragmentPages.length;
		}
	}

}
