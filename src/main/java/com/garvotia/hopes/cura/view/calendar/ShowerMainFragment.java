/*
 * Builds a shower-planning screen: a parent fragment hosts a two-tab ViewPager whose pages are
 * chosen by string keys, and four nested fragments fill those tabs. One nested fragment lists
 * planned showers by floor and room, one lists free slots by floor, date and room, one creates a
 * plan from a picked slot, and one edits, deletes or completes an existing plan. A list fragment
 * navigates by writing the picked item into a field of the parent, found through the activity's
 * FragmentManager by TAG, and then calling a go* method. That method swaps the key pair and
 * rebuilds the pager, so the adapter creates the detail fragment from that field. Each nested
 * fragment sends numbered web requests, parses replies asynchronously, and dispatches both the
 * reply and the parsed result by request id.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.CuraUserSQLiteHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.parser.ParserCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.parser.ParserGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.parser.ParserGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestDeleteShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.request.RequestGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlanAsDone;
import com.garvotia.hopes.cura.model.json.response.ResponseCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.response.ResponseGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerAvailabilityItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerRoom;
import com.garvotia.hopes.cura.model.json.response.model.CareGiverItem;
import com.garvotia.hopes.cura.model.json.response.model.EquitmentItem;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.home.PatientListAdapter;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ShowerMainFragment extends MobiFragment {
	/**
	 * Every nested fragment finds this parent with findFragmentByTag(TAG) on the activity's
	 * support FragmentManager, so the parent must be added under exactly this tag or those lookups
	 * return null.
	 */
	public static final String TAG = "ShowerMainFragment";
	/**
	 * Holds a label naming the current sub-screen, such as "Shower Plan Detail" or "Shower
	 * Available List", and is written just before each navigation. Because it is static, one value
	 * is shared by every instance and outlives any single fragment.
	 */
	public static String showerSelectedMenu;
	
	/**
	 * Supplies the two tab titles, and its length fixes the page count at two. The titles stay the
	 * same even when a detail form replaces a list in one of the tabs.
	 */
	private static final String[] CONTENT = new String[] {"Shower Plans", "Shower Availability"};

	View mFragMainView;
	/**
	 * Receives the text that setTextToEditText forwards. Callers must assign it before that method
	 * runs.
	 */
	PassToFragment passToFragment=null;
	Calendar selectedDateTime;
	CalendarShower calendarItem;
	PatientProfile theResident;
	/**
	 * Handoff field: the availability list writes the tapped slot here before calling
	 * goShowerDetail, and ShowerTabAdapter.getItem reads it when it builds the create form. It
	 * must therefore be set before the pager is rebuilt.
	 */
	CalendarShowAvaiableGridItem selectedShowerAvailItem;
	/**
	 * Handoff field for the plans list. It holds the tapped plan, which the adapter passes to the
	 * update form when goShowerPlanDetail rebuilds the pager.
	 */
	CalendarShower selectedPlanShower;
    /**
     * Callback used to push a finished text value into whichever fragment currently owns the
     * edited field.
     */
    public interface PassToFragment {
		void setTextToEditText(String result);
	}
	/** Used when the system recreates the fragment; the date, the plan and the resident come back from the arguments. */
	public ShowerMainFragment(){
	}
	/**
	 * Keeps the three values both in fields, for immediate use, and in the arguments bundle. The
	 * bundle lets the no-argument path restore them after the system recreates the fragment.
	 */
	public ShowerMainFragment(Calendar selectedDateTime,CalendarShower calendarItem,PatientProfile theResident){
		this.selectedDateTime=selectedDateTime;
		this.calendarItem=calendarItem;
		this.theResident=theResident;
		Bundle args = new Bundle();
		args.putSerializable("SELECTED_DATE", selectedDateTime);
		args.putSerializable("CALENDAR_ITEM", calendarItem);
		args.putSerializable("THE_RESIDENT", theResident);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores from the bundle only when the field is still null, which means the no-argument
		// constructor ran. A fragment built through the three-argument constructor keeps its own
		// field values.
		if (selectedDateTime == null && getArguments() != null) {
			selectedDateTime = (Calendar) getArguments().getSerializable("SELECTED_DATE");
			calendarItem = (CalendarShower) getArguments().getSerializable("CALENDAR_ITEM");
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		}
		mFragMainView = inflater.inflate(R.layout.fragment_care_plan_main, container, false);
		
		// The pager must exist before setHasOptionsMenu and before any go* call, because every
		// navigation method reads pager, adapter and indicator.
		setUpViewPager();
        setHasOptionsMenu(true);
		return mFragMainView;
	}
	
	/**
	 * Builds the pager with the default key pair: plans on tab 0 and availability on tab 1. The
	 * adapter uses the activity's support FragmentManager rather than a child manager, so the page
	 * fragments are registered in the same manager that the nested fragments search for the
	 * parent.
	 */
	private void setUpViewPager() {
        String[] showerFragment = new String[] {"FragmentCalendarShowerTime","FragmentCalendarShowerAvailiability"};
        
                
        adapter = new ShowerTabAdapter(getLifecycleActivity().getSupportFragmentManager(),showerFragment);
        
        pager 		= (ViewPager)mFragMainView.findViewById(R.id.pagerCarePlan);
        pager.setAdapter(adapter);
        
        indicator 	= (TabPageIndicator)mFragMainView.findViewById(R.id.indicatorCarePlan);
        indicator.setViewPager(pager);
        // Passes the device's tab display configuration to the indicator, so the tab strip can lay
        // itself out for the current device.
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
        
        handleTabAlternateMenu(null, true);
        this.mHasScreenContainsTabsLink = true;
        
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int arg0) {}
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override public void onPageScrollStateChanged(int arg0) {}
		});
        // When no plan item was supplied, the screen opens on the availability tab (index 1).
        // Otherwise it stays on the plans tab (index 0).
        if(calendarItem==null){
        	pager.setCurrentItem(1);
        }
    }
	/**
	 * Delegates to the indicator with tab index 0 and the inherited image mapper. Any exception
	 * thrown on the way is swallowed and reported as false.
	 */
	public boolean handleTabAlternateMenu(MenuItem menuItem, boolean isAdd) {
    	boolean bResult = false;
    	try {
        	bResult = indicator.doHandleTabAlternateLink(getLifecycleActivity()
        												, getFragmentManager()
        												, 0
        												, getGenericTabAlternateImageMapper()
        												
        												, isAdd);
    	}
		catch(Exception e) { }

    	return bResult;
    }
	
	/**
	 * Restores the default pair, plans list and availability list. It has the same body as
	 * goAvaliableShowerList, and each go* method differs only in its key array. Setting the
	 * adapter again makes the pager drop and recreate its pages; notifyDataSetChanged alone would
	 * keep them, because getItemPosition is not overridden. The current tab index is saved first
	 * and restored on both pager and indicator, because setAdapter resets the position.
	 */
	public void goPlanShowerList(){
		String[] showerFragment = new String[] {"FragmentCalendarShowerTime","FragmentCalendarShowerAvailiability"};
		((ShowerTabAdapter)adapter).change(showerFragment);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
		indicator.setCurrentItem(currentItem);
	}
	
	public void goAvaliableShowerList(){
		String[] showerFragment = new String[] {"FragmentCalendarShowerTime","FragmentCalendarShowerAvailiability"};
		((ShowerTabAdapter)adapter).change(showerFragment);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
		indicator.setCurrentItem(currentItem);
	}
	
	/**
	 * Replaces the availability tab with the create form. The form is built from
	 * selectedShowerAvailItem, so the caller must set that field first; the plans tab is rebuilt
	 * from its own key.
	 */
	public void goShowerDetail(){
		String[] showerFragment = new String[] {"FragmentCalendarShowerTime","CalendarShowerCreateFragment"};
		((ShowerTabAdapter)adapter).change(showerFragment);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
		indicator.setCurrentItem(currentItem);
	}
	
	/**
	 * Replaces the plans tab with the update form, built from selectedPlanShower. The availability
	 * tab is recreated as its list.
	 */
	public void goShowerPlanDetail(){
		String[] showerFragment = new String[] {"CalendarShowerPlanUpdateFragment","FragmentCalendarShowerAvailiability"};
		((ShowerTabAdapter)adapter).change(showerFragment);
		int currentItem = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);
		indicator.setCurrentItem(currentItem);
	}
	
	/**
	 * Forwards the text unchanged to the PassToFragment held in passToFragment.
	 */
	public void setTextToEditText(String result) {
		passToFragment.setTextToEditText(result);
	}
	
	/**
	 * Maps a status string to a boolean: only "Y", in any case, gives true. "N", null and every
	 * other value give false; null does not throw because equalsIgnoreCase is called on the
	 * literal. For example, "y" returns true and "X" returns false.
	 */
	boolean getStatus(String status){
		if("Y".equalsIgnoreCase(status)){
			return true;
		}
		else if("N".equalsIgnoreCase(status)){
			return false;
		}
		return false;
	}
	
	/**
	 * Pager adapter whose two pages are chosen by a replaceable array of string keys, one key per
	 * position.
	 */
	class ShowerTabAdapter extends FragmentStatePagerAdapter {
		public String[] showerFragment;
		public ShowerTabAdapter(FragmentManager fm,String[] showerFragment) {
			
			super(fm); this.showerFragment = showerFragment;
		}
		
		/**
		 * Swaps the key array and notifies the pager. The go* methods also re-set the adapter,
		 * because this notification alone does not replace pages that already exist.
		 */
		public void change(String[] showerFragment) {
			this.showerFragment = showerFragment;
		    notifyDataSetChanged();
		}
		
		/**
		 * The modulo keeps any position inside CONTENT. For example, position 1 gives "SHOWER
		 * AVAILABILITY" whichever fragment fills that tab.
		 */
		@Override public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
	
		/**
		 * Keys are compared by reference with ==. Every key array in this class is built from
		 * string literals, which Java interns, so identical literal text matches. A key built at
		 * runtime would match nothing and fall through to null. Each branch reads the parent's
		 * current fields when the page is created, not when the key was set.
		 */
		public Fragment getItem(int position) {
			if(showerFragment[position]=="FragmentCalendarShowerTime")
				return new FragmentCalendarShowerTime().newInstance(selectedDateTime,calendarItem);
			else if(showerFragment[position]=="FragmentCalendarShowerAvailiability")
				return new FragmentCalendarShowerAvailiability().newInstance(selectedDateTime);
			else if(showerFragment[position]=="CalendarShowerCreateFragment")
				return new CalendarShowerCreateFragment().newInstance(selectedShowerAvailItem);
			else if(showerFragment[position]=="CalendarShowerPlanUpdateFragment")
				return new CalendarShowerPlanUpdateFragment().newInstance(selectedPlanShower);
			
			return null;
		}
		/**
		 * The count is always two, the length of CONTENT, so each key array must hold at least two
		 * entries.
		 */
		@Override public int getCount() { return CONTENT.length; }
	}
	
	/**
	 * Set by setUpViewPager; every go* method reads all three fields.
	 */
	ViewPager pager;
	FragmentStatePagerAdapter adapter;
	TabPageIndicator indicator;
	/**
	 * Shows planned showers for one floor. Choosing a floor loads that floor's rooms (request 7)
	 * and the plans over a window of days (request 10). Tapping a room in the grid filters the
	 * plan list to that room, and tapping a plan opens the update form through the parent.
	 */
	public static class FragmentCalendarShowerTime extends MobiFragment implements ShowerAdapter.ShowerRoomListAdapterListener, JSONWebServiceInterface {
		public static final String TAG = "FragmentCalendarShowerTime";
		/**
		 * All plans returned by request 10 for the selected floor, before any room filter.
		 */
		ArrayList<CalendarShower> arlShower;
		ArrayList<MasterLookup> arlFloor;
		/**
		 * The plans shown in the list for the selected room. Row positions in the list match
		 * indexes in this array, which the click handler relies on.
		 */
		ArrayList<CalendarShower> arlList;
		ArrayList<CalendarShowerRoom> arlShowerRoom;
		Spinner spinFloor;
		GridView gvShowerRomm;
		ListView lvShowerTime;
		ShowerMainFragment parentFragment;
		ProgressBar loadingRoomProgressBar;
		CuraUserSQLiteHelper dbUser;
		MasterLookupSQLiteHelper dbMasterLoopUp;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
		LinearLayout llLayout;
		Button btnAllergy,btnNext;
		Calendar selectedDateTime;
		CalendarShower calendarItem;
		TextView txtResidentName;
		/**
		 * The cache filter of the most recent plan request, reused as the cache key when that
		 * reply is saved.
		 */
		String clientCacheOtherFilters;
		public FragmentCalendarShowerTime() { 
			
		}
		
		
		/**
		 * Stores the date and plan both in fields and in the arguments bundle, so onCreateView can
		 * restore them after recreation.
		 */
		public FragmentCalendarShowerTime(Calendar selectedDateTime,CalendarShower calendarItem) {
			this.selectedDateTime = selectedDateTime;
			this.calendarItem=calendarItem;
			Bundle args = new Bundle();
			args.putSerializable("SELECTED_DATE", selectedDateTime);
			args.putSerializable("CALENDAR_ITEM", calendarItem);
			setArguments(args);
		}
		
		public FragmentCalendarShowerTime newInstance(Calendar selectedDateTime,CalendarShower calendarItem) {
			return new FragmentCalendarShowerTime(selectedDateTime,calendarItem);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (selectedDateTime == null && getArguments() != null) {
				selectedDateTime = (Calendar) getArguments().getSerializable("SELECTED_DATE");
				calendarItem = (CalendarShower) getArguments().getSerializable("CALENDAR_ITEM");
			}
			View fragView = inflater.inflate(R.layout.fragment_calendar_shower_time, container, false);
			
			loadingRoomProgressBar = (ProgressBar)fragView.findViewById(R.id.loadingRoomProgressBar);
			// Every later use of the parent, such as reading theResident or calling
			// goShowerPlanDetail, depends on this lookup finding the parent under its TAG.
			parentFragment = (ShowerMainFragment)getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(ShowerMainFragment.TAG);
			dbUser = new CuraUserSQLiteHelper(getLifecycleActivity());
			dbMasterLoopUp=new MasterLookupSQLiteHelper(getLifecycleActivity());
			gvShowerRomm = (GridView)fragView.findViewById(R.id.gvShowerRomm);
			spinFloor=(Spinner)fragView.findViewById(R.id.spinFloor);
			lvShowerTime=(ListView)fragView.findViewById(R.id.lvShowerTime);
			txtResidentName=(TextView)fragView.findViewById(R.id.txtResidentName);
			
			// Each floor selection, including the first one made by setServiceSpinner, fires two
			// requests: request 7 for the rooms and request 10 for the plans. Their replies may
			// arrive in either order.
			spinFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					showShowerRoomProgress();
					// Request 7 takes the floor's master lookup id as a string. The spinner
					// position indexes arlFloor directly, because this spinner has no "All" entry.
					JSONWebService.doGetShowerInFloor(7, FragmentCalendarShowerTime.this, new RequestGetShowerInFloor(getLifecycleActivity(),String.valueOf(arlFloor.get(position).getMasterLookupID()),SharedPreferenceUtils.getTokenId(getLifecycleActivity())), NetworkHelper.HasAppInOnlineMode);
					
					// With a fixed resident, the plan request is narrowed to that resident's
					// reference number; otherwise an empty reference is sent and the cache filter
					// holds only the floor id.
					if(parentFragment.theResident!=null){
						Calendar startDate = Calendar.getInstance();
						// The window starts at selectedDateTime but ends seven days after the
						// current date, not after the selected date. Calendar's default lenient
						// mode rolls day overflow into the next month. For example, the 28th of a
						// 30-day month plus 7 gives day 35, which becomes the 5th of the next
						// month.
						String selectedDate=CommonUtils.converClienttoServer(selectedDateTime);
						startDate.set(Calendar.DAY_OF_MONTH   ,startDate.get(Calendar.DAY_OF_MONTH   )+7);
						String endDate=CommonUtils.converClienttoServer(startDate);
						String floorId=String.valueOf(arlFloor.get(position).getMasterLookupID());
						RequestFetchShowerPlan req=new RequestFetchShowerPlan(getLifecycleActivity(),parentFragment.theResident.getPatientReferenceNo(),selectedDate,endDate,floorId, SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
						// The cache filter joins resident, start, end and floor with commas. For
						// example, resident "R1", start S, end E and floor 3 give "R1,S,E,3". The
						// same string is stored in the field so the reply is saved under this key.
						clientCacheOtherFilters=parentFragment.theResident.getPatientReferenceNo()+","+selectedDate+","+endDate+","+floorId;
						req.clientCacheOtherFilters=clientCacheOtherFilters;
						
						
						JSONWebService.doFetchShowerPlan(10, FragmentCalendarShowerTime.this,req, NetworkHelper.HasAppInOnlineMode);
					}
					else{
						Calendar startDate = Calendar.getInstance();
						String selectedDate=CommonUtils.converClienttoServer(selectedDateTime);
						startDate.set(Calendar.DAY_OF_MONTH   ,startDate.get(Calendar.DAY_OF_MONTH   )+7);
						String endDate=CommonUtils.converClienttoServer(startDate);
						String floorId=String.valueOf(arlFloor.get(position).getMasterLookupID());
						RequestFetchShowerPlan req=new RequestFetchShowerPlan(getLifecycleActivity(),"",selectedDate,endDate,floorId, SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
						
						// Without a resident, plans are cached under the floor id alone. For
						// example, floor 3 gives the key "3".
						clientCacheOtherFilters=floorId;
						req.clientCacheOtherFilters=clientCacheOtherFilters;
						JSONWebService.doFetchShowerPlan(10, FragmentCalendarShowerTime.this,req, NetworkHelper.HasAppInOnlineMode);
						
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			    });
			
			// Opens the update form for the tapped plan. The handoff field must be written before
			// goShowerPlanDetail, because the adapter reads it while rebuilding the pager.
			lvShowerTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    		parentFragment.selectedPlanShower=arlList.get(position);
			    		// Copies the floor currently shown in the spinner onto the plan's room
			    		// object. The update form displays that floor name and sends that floor id
			    		// in its save request.
			    		parentFragment.selectedPlanShower.getShowerRoom().setFloorName(arlFloor.get(spinFloor.getSelectedItemPosition()).getMasterLookupName());
			    		parentFragment.selectedPlanShower.getShowerRoom().setFloorID(arlFloor.get(spinFloor.getSelectedItemPosition()).getMasterLookupID());
			    		ShowerMainFragment.showerSelectedMenu="Shower Plan Detail";
			    		parentFragment.goShowerPlanDetail();
			    }
			});
			
			// Called after the floor listener is attached, so the spinner's initial selection at
			// position 0 reaches the listener and starts the first load. setLabels then replaces
			// the resident label text.
			setServiceSpinner();
			setLabels();
			return fragView;
		}

		void setLabels(){
			try{
				txtResidentName.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.label_resident) );
			}catch(Exception e){
				
			}
		}
		/**
		 * Swaps the room grid for the progress bar while a floor's rooms are loading.
		 */
		public void showShowerRoomProgress() {
			gvShowerRomm.setVisibility(View.GONE);
			this.loadingRoomProgressBar.setVisibility(View.VISIBLE);
		}
		public void hideShowerRoomProgress() {
			gvShowerRomm.setVisibility(View.VISIBLE);
			this.loadingRoomProgressBar.setVisibility(View.GONE);
		}
		
		/**
		 * Builds a new grid adapter from arlShowerRoom every time it runs. If no rooms have been
		 * parsed yet, it returns early and the progress bar stays visible.
		 */
		private void loadShowerRoom() {
			if(arlShowerRoom==null){
				return;
			}
			ShowerAdapter adapter=new ShowerAdapter(getLifecycleActivity(), this, arlShowerRoom);
			gvShowerRomm.setAdapter(adapter);
			hideShowerRoomProgress();
		}
		/**
		 * Floors come from the local master lookup table under "FLOOR", so this list needs no
		 * network access. Spinner positions equal arlFloor indexes, and selecting position 0 here
		 * triggers the first load.
		 */
		private void setServiceSpinner() {
			List<String> list = new ArrayList<String>();
			arlFloor= dbMasterLoopUp.getMedicineMasterLookUp("FLOOR");

			for (MasterLookup item : arlFloor) {
				list.add(item.getMasterLookupName());
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getLifecycleActivity(),android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinFloor.setAdapter(dataAdapter);
			spinFloor.setSelection(0);
		}
		/**
		 * Keeps only plans whose room id matches. For example, plans in rooms [5, 7, 5] filtered
		 * by 5 give two rows. When arlShower is null or empty, the list gets an adapter with no
		 * rows.
		 */
		private void loadHistory(int showerRoomId) {
			arlList=new ArrayList<CalendarShower>();
			if(arlShower!=null && arlShower.size()>0){
				for(int x=0;x<arlShower.size();x++){
					if(arlShower.get(x).getShowerRoom().getShowerRoomID()==showerRoomId)
					arlList.add(arlShower.get(x));
				}
			}
			
			CalendarShowerListAdapter adapter = new CalendarShowerListAdapter(getLifecycleActivity(), this, arlList);
			lvShowerTime.setAdapter(adapter);
		}


		/**
		 * Keeps exactly one room marked as selected: all rooms are cleared, the tapped one is
		 * marked, and the grid adapter is rebuilt so it shows the new state. The plan list is then
		 * filtered to that room.
		 */
		@Override
		public void onShowerRoomChanged(CalendarShowerRoom calendarItem) {
			
			for (CalendarShowerRoom item : arlShowerRoom) {
				item.setSelected(false);
			}
			
			calendarItem.setSelected(true);
			
			loadShowerRoom();
			try{
				((ShowerAdapter)gvShowerRomm.getAdapter()).notifyDataSetChanged();
			}
			catch(Exception e) { }
			
			loadHistory(calendarItem.getShowerRoomID());
			
		}
		/**
		 * Replies are ignored once the fragment is detached. Only successful replies are parsed;
		 * the parsers run via execute() and deliver their results to onJSONParse. Each parsed
		 * reply is also saved through WebServiceCacheSaveHelper under a key describing its filter.
		 */
		@Override
		public void onJSONResponse(ResponseStatus status, String response,int requestId) {
			if(!isAdded()){return;}
			if(status!=null && status.isSuccess()) {
				if(requestId==7) {
					new ParserGetShowerInFloor(response, requestId,status, this).execute();
					try{
						// The room reply is cached under the floor id taken from the spinner's
						// position when the reply arrives. Any exception while building the key or
						// saving is swallowed, so caching can never block the parse started above.
						int floorSelection = spinFloor.getSelectedItemPosition();
						WebServiceCacheSaveHelper.save_JSON(status, response, requestId,
								CommonFunctions.convertToString(Integer.valueOf(arlFloor.get(floorSelection).getMasterLookupID())),
								true);
					}
					catch(Exception e){}


				}
				else if(requestId==10){
					new ParserFetchShowerPlan(response, requestId,status, this).execute();
					// The key is whatever clientCacheOtherFilters holds when the reply arrives,
					// which is the filter of the most recently sent plan request.
					WebServiceCacheSaveHelper.save_JSON(status, response, requestId,
							clientCacheOtherFilters,
							true);
					
				}
			}
			
		}
		/**
		 * Request 7 stores the rooms, pre-selects the first one and draws the grid. Request 10
		 * stores the plans and filters them by the first room. If the rooms have not arrived yet,
		 * the filter uses 0, which keeps only plans whose room id is 0; a later room tap filters
		 * again.
		 */
		@Override
		public void onJSONParse(int requestId,Response response) {
			if(!isAdded()){return;}
			if(response!= null && requestId==7) {
				ResponseGetShowerInFloor respond=(ResponseGetShowerInFloor)response;
				System.out.println("Saw");
				arlShowerRoom=respond.getItem().getResult();
				if(arlShowerRoom!=null && arlShowerRoom.size()>0)
					arlShowerRoom.get(0).setSelected(true);
				loadShowerRoom();
			}
			if(response!= null && requestId==10) {
				ResponseFetchShowerPlan respond=(ResponseFetchShowerPlan)response;
				System.out.println("Saw");
				arlShower=respond.getItem().getResult();
				loadHistory(arlShowerRoom!=null && arlShowerRoom.size()>0 ? arlShowerRoom.get(0).getShowerRoomID() : 0);
			}
			
			
		}

		/**
		 * On any request failure, only the progress bar is swapped back to the grid; the grid
		 * keeps whatever adapter it already had.
		 */
		@Override
		public void onJSONError(ResponseStatus status, int requestId,MobiException e) {
			if(!isAdded()){return;}
			hideShowerRoomProgress();
		}
	}
	
	/**
	 * Lists free shower slots for one floor (or "All") on one of the next seven days, optionally
	 * narrowed to one room. Changing floor or date refetches the rooms (request 7) and the slots
	 * (request 17). Tapping a slot hands it to the parent, which opens the create form.
	 */
	public static class FragmentCalendarShowerAvailiability extends MobiFragment implements JSONWebServiceInterface {
		public static final String TAG = "FragmentCalendarShowerAvailiability";
		Spinner spinFloor,spinRoom,spinDate;
		/**
		 * Slots as returned by request 17: one entry per room, each with its own list of free
		 * slots.
		 */
		ArrayList<CalendarShowerAvailabilityItem> arlShowerAvailability;
		/**
		 * Flattened rows shown in the list, one per room-and-slot pair. Row positions match this
		 * array's indexes for the click handler.
		 */
		ArrayList<CalendarShowAvaiableGridItem> arlList;
		ArrayList<CalendarShowerRoom> arlShowerRoom;
		ArrayList<MasterLookup> arlFloor;
		ShowerMainFragment parentFragment;
		ListView lvShowerTime;
		ProgressBar progressBar;
		LinearLayout llLayout;
		CuraUserSQLiteHelper dbUser;
		MasterLookupSQLiteHelper dbMasterLoopUp;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
		Calendar selectedDateTime;
		CalendarShowerAvailabilityItem availcalendarItem;
		PatientProfile theResident;
		ScrollView mainScrollView;
		public FragmentCalendarShowerAvailiability() { }
		/**
		 * Stores the date in the field and in the arguments bundle, so onCreateView can restore it
		 * after recreation.
		 */
		public FragmentCalendarShowerAvailiability(Calendar selectedDateTime) {
			this.selectedDateTime = selectedDateTime;
			Bundle args = new Bundle();
			args.putSerializable("SELECTED_DATE", selectedDateTime);
			setArguments(args);
		}
		public FragmentCalendarShowerAvailiability(Calendar selectedDateTime,CalendarShowerAvailabilityItem availcalendarItem) {
			this.selectedDateTime = selectedDateTime;
			this.availcalendarItem=availcalendarItem;
		}
		
		public FragmentCalendarShowerAvailiability newInstance(Calendar selectedDateTime) {
			return new FragmentCalendarShowerAvailiability(selectedDateTime);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (selectedDateTime == null && getArguments() != null) {
				selectedDateTime = (Calendar) getArguments().getSerializable("SELECTED_DATE");
			}
			View fragView = inflater.inflate(R.layout.fragment_calendar_shower_available_time, container, false);
			mainScrollView=(ScrollView) fragView.findViewById(R.id.mainScrollView);
			parentFragment = (ShowerMainFragment)getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(ShowerMainFragment.TAG);
			dbUser = new CuraUserSQLiteHelper(getLifecycleActivity());
			dbMasterLoopUp=new MasterLookupSQLiteHelper(getLifecycleActivity());
			spinRoom = (Spinner)fragView.findViewById(R.id.spinRoom);
			spinFloor=(Spinner)fragView.findViewById(R.id.spinFloor);
			spinDate=(Spinner)fragView.findViewById(R.id.spinDate);
			progressBar = (ProgressBar)fragView.findViewById(R.id.loadingProgressBar);
			lvShowerTime=(ListView)fragView.findViewById(R.id.lvShowerTime);
			// Position 0 is the "All" entry and sends floor id 0; any other position maps to
			// arlFloor.get(position - 1). The day is today plus the date spinner's position, not
			// selectedDateTime. The null check lets this listener fire before spinDate is assigned
			// without throwing.
			spinFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				    if(spinDate!=null){
				    	int datePos=spinDate.getSelectedItemPosition();
				    	//Get Date
				    	Calendar selectedDate=Calendar.getInstance();
				 	     
				 	     // Adds the day offset through a lenient Calendar. For example, the 30th
				 	     // of a 31-day month plus 3 gives day 33, which becomes the 2nd of the
				 	     // next month.
				 	     selectedDate.set(Calendar.DAY_OF_MONTH,selectedDate.get(Calendar.DAY_OF_MONTH)+datePos);
				    	if(position==0){
							callWebService(0,CommonUtils.converClienttoServer(selectedDate));
				    	}
						else{
								callWebService(arlFloor.get(position-1).getMasterLookupID(),CommonUtils.converClienttoServer(selectedDate));
						}
				    }
				}
				@Override

				public void onNothingSelected(AdapterView<?> parent) { }
				});
			// Hands the tapped row to the parent before navigating, because the adapter builds the
			// create form from selectedShowerAvailItem.
			lvShowerTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			    	parentFragment.selectedShowerAvailItem=arlList.get(position);
			    	ShowerMainFragment.showerSelectedMenu="Shower Available Detail";
			    	parentFragment.goShowerDetail();
			    }
			});
			// The floor spinner is filled first and the date spinner second. A floor selection
			// made while spinDate still has no adapter reads its selected position, which is -1
			// for an empty spinner.
			setServiceSpinner();
			
			loadDate();

			return fragView;
		}
		
		public void showProgres() {
			this.progressBar.setVisibility(View.VISIBLE);
			lvShowerTime.setVisibility(View.GONE);
		}
		public void hideProgres() {
			this.progressBar.setVisibility(View.GONE);
			lvShowerTime.setVisibility(View.VISIBLE);
		}

		/**
		 * Shows progress, then sends request 7 for the floor's rooms with the online flag fixed to
		 * false, and request 17 for the slots. The slot request uses the same day as both start
		 * and end, so it covers one day; its cache filter holds only the floor id.
		 */
		private void callWebService(int floor,String date) {
			showProgres();
			JSONWebService.doGetShowerInFloor(7, FragmentCalendarShowerAvailiability.this, new RequestGetShowerInFloor(getLifecycleActivity(),String.valueOf(floor),SharedPreferenceUtils.getTokenId(getLifecycleActivity())), false);

			RequestFetchAvailableSlotForShowerPlan req=new RequestFetchAvailableSlotForShowerPlan(getLifecycleActivity(),date,date,String.valueOf(floor), SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
			req.clientCacheOtherFilters=String.valueOf(floor);
			JSONWebService.doFetchAvailableSlotForShowerPlan(17, FragmentCalendarShowerAvailiability.this,req, NetworkHelper.HasAppInOnlineMode);
		}
		/**
		 * Fills the date spinner with the next seven days starting today. It pre-selects the day
		 * equal to selectedDateTime, or today (position 0) when that date falls outside the seven
		 * days.
		 */
		private void loadDate() {
			List<String> list = new ArrayList<String>();
			int defaultPos=0;//Position of spinner by default today
			for(int x=0;x<7;x++){
				Calendar selectedDate=Calendar.getInstance();
				// Each label is formatted before the time fields are zeroed, and each loop pass
				// takes a fresh Calendar for today plus x days, with leniency rolling into the
				// next month when needed.
				selectedDate.set(Calendar.DAY_OF_MONTH,selectedDate.get(Calendar.DAY_OF_MONTH)+x);
				list.add(CommonUtils.convertServertoClientDateStr(selectedDate));
				selectedDate.set(Calendar.HOUR_OF_DAY  ,0);
				selectedDate.set(Calendar.MINUTE       ,0);
				selectedDate.set(Calendar.SECOND       ,0);
				selectedDate.set(Calendar.MILLISECOND  ,0);
				// Truncates this.selectedDateTime to midnight in place. When this fragment was
				// built by the parent's adapter, that is the parent's own Calendar object, so the
				// parent's date loses its time of day too.
				this.selectedDateTime.set(Calendar.HOUR_OF_DAY,0);
				this.selectedDateTime.set(Calendar.MINUTE,0);
				this.selectedDateTime.set(Calendar.SECOND,0);
				this.selectedDateTime.set(Calendar.MILLISECOND,0);
				// Both sides are at midnight, so only the day decides equality. For example, a
				// selectedDateTime two days ahead matches at x = 2 and gives defaultPos 2.
				if(this.selectedDateTime.getTime().equals(selectedDate.getTime())){
					defaultPos=x;
				}
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getLifecycleActivity(),android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinDate.setAdapter(dataAdapter);
		    spinDate.setSelection(defaultPos);
		    spinDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				    // Mirrors the floor listener: the date offset comes from this spinner's
				    // position and the floor from the floor spinner, with 0 meaning "All".
				    if(spinFloor!=null){
				    	int floorPos=spinFloor.getSelectedItemPosition();
				    	//Get Date
				    	Calendar selectedDate=Calendar.getInstance();
				 	     
				 	     selectedDate.set(Calendar.DAY_OF_MONTH,selectedDate.get(Calendar.DAY_OF_MONTH)+position);
				    	if(floorPos==0){
							callWebService(0,CommonUtils.converClienttoServer(selectedDate));
				    	}
						else{
								callWebService(arlFloor.get(floorPos-1).getMasterLookupID(),CommonUtils.converClienttoServer(selectedDate));
						}
				    }
				}
				@Override

				public void onNothingSelected(AdapterView<?> parent) { }
				});
		    
		}
		/**
		 * Rebuilds the room spinner as "All" followed by the room names, then resets it to "All",
		 * which shows every slot again. A new listener is attached on each rebuild; it maps
		 * position p > 0 to arlShowerRoom.get(p - 1).
		 */
		private void loadShowerRoom() {
			try {
					List<String> list = new ArrayList<String>();
					list.add("All");
					if(arlShowerRoom!=null && arlShowerRoom.size()>0){
						for (CalendarShowerRoom item : arlShowerRoom) {
							list.add(item.getShowerRoomName());
						}
					}

					if(list.size()>0){
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getLifecycleActivity(),android.R.layout.simple_spinner_item, list);
						dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
						spinRoom.setAdapter(dataAdapter);
						spinRoom.setSelection(0);
						spinRoom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
								// Room id 0 is used as the "all rooms" marker in loadHistory, so
								// an "All" pick passes 0 rather than a real room.
								if(position==0){
									loadHistory(0);
								}
								else
									loadHistory(arlShowerRoom.get(position-1).getShowerRoomID());
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
							}
						    });
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Unlike the plans tab, position 0 here is "All", so every floor sits one place after its
		 * arlFloor index. For example, arlFloor [A, B] gives the entries ["All", A, B], and
		 * picking B at position 2 reads arlFloor.get(1).
		 */
		private void setServiceSpinner() {
			List<String> list = new ArrayList<String>();
			arlFloor= dbMasterLoopUp.getMedicineMasterLookUp("FLOOR");
			
			list.add("All");
			
			for (MasterLookup item : arlFloor) {
				list.add(item.getMasterLookupName());
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getLifecycleActivity(),android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinFloor.setAdapter(dataAdapter);
			spinFloor.setSelection(0);
		}
		/**
		 * Flattens rooms and slots into one row per pair, copying the room's name, id, equipment,
		 * capacity and floor onto each row. For example, two rooms with three and two slots give
		 * five rows for "All", or three rows when the first room is chosen.
		 */
		private void loadHistory(int showerRoomId) {
			arlList = new ArrayList<CalendarShowAvaiableGridItem>();
			// A positive id keeps only that room's slots; 0 or less takes every room.
			if(showerRoomId>0){
				if(arlShowerAvailability!=null && arlShowerAvailability.size()>0){
					for(int x=0;x<arlShowerAvailability.size();x++){
						if(arlShowerAvailability.get(x).getShowerRoom().getShowerRoomID()==showerRoomId){
							for(int y=0;y<arlShowerAvailability.get(x).getArrShowerRoomAvailableSlot().size();y++){
								CalendarShowAvaiableGridItem item=new CalendarShowAvaiableGridItem();
								item.setShowerRoomName(arlShowerAvailability.get(x).getShowerRoom().getShowerRoomName());
								item.setShowerRoomID(arlShowerAvailability.get(x).getShowerRoom().getShowerRoomID());
								item.setEquipment(arlShowerAvailability.get(x).getShowerRoom().getEquipments());
								item.setCapacity(String.valueOf(arlShowerAvailability.get(x).getShowerRoom().getShowerRoomCapacity()));
								item.setFloorName(arlShowerAvailability.get(x).getShowerRoom().getFloorName());
								item.setFloorID(arlShowerAvailability.get(x).getShowerRoom().getFloorID());

								item.setEndTime(arlShowerAvailability.get(x).getArrShowerRoomAvailableSlot().get(y).getEndTime());
								item.setStartTime(arlShowerAvailability.get(x).getArrShowerRoomAvailableSlot().get(y).getStartTime());
								arlList.add(item);
							}
							
						}
					}
				}
			}
			else{
				if(arlShowerAvailability!=null && arlShowerAvailability.size()>0){
					for(int x=0;x<arlShowerAvailability.size();x++){
						for(int y=0;y<arlShowerAvailability.get(x).getArrShowerRoomAvailableSlot().size();y++){
							CalendarShowAvaiableGridItem item=new CalendarShowAvaiableGridItem();
							item.setShowerRoomName(arlShowerAvailability.get(x).getShowerRoom().getShowerRoomName());
							item.setShowerRoomID(arlShowerAvailability.get(x).getShowerRoom().getShowerRoomID());
							item.setEquipment(arlShowerAvailability.get(x).getShowerRoom().getEquipments());
							item.setCapacity(String.valueOf(arlShowerAvailability.get(x).getShowerRoom().getShowerRoomCapacity()));
							item.setFloorName(arlShowerAvailability.get(x).getShowerRoom().getFloorName());
							item.setFloorID(arlShowerAvailability.get(x).getShowerRoom().getFloorID());

							item.setEndTime(arlShowerAvailability.get(x).getArrShowerRoomAvailableSlot().get(y).getEndTime());
							item.setStartTime(arlShowerAvailability.get(x).getArrShowerRoomAvailableSlot().get(y).getStartTime());
							arlList.add(item);
						}
						
					}
				}
			}
			// An empty result sets a null adapter so the previous rows disappear instead of
			// staying on screen.
			if(arlList!=null && arlList.size()>0){
				CalendarShowerAvailiablityListAdapter adapter = new CalendarShowerAvailiablityListAdapter(getLifecycleActivity(), this, arlList);
				lvShowerTime.setAdapter(adapter);
			}
			else{
				lvShowerTime.setAdapter(null);
			}
		}
		/**
		 * Besides the parse, only the room reply (request 7) is saved to the cache here; the slot
		 * reply (request 17) is only parsed.
		 */
		@Override
		public void onJSONResponse(ResponseStatus status, String response,int requestId) {
			if(!isAdded()){return;}
			hideProgressIndicator();
			if(status!=null && status.isSuccess()) {
				if(requestId==7) {
					new ParserGetShowerInFloor(response, requestId,status, this).execute();
					try{
						int floorSelection = spinFloor.getSelectedItemPosition();
						// The cache key mirrors the request: "0" for the "All" entry, otherwise
						// the floor id at position - 1.
						WebServiceCacheSaveHelper.save_JSON(status, response, requestId,
								floorSelection==0? "0" : CommonFunctions.convertToString(Integer.valueOf(arlFloor.get(floorSelection-1).getMasterLookupID())),
								true);
					}
					catch(Exception e){}


				}
				else if(requestId==17){
					new ParserFetchAvailableSlotForShowerPlan(response, requestId,status, this).execute();
					
				}
				
	        }
			
		}
		/**
		 * Request 7 rebuilds the room spinner and resets it to "All". Request 17 replaces the slot
		 * data and lists every room. The progress bar is hidden after either parse, so the list
		 * reappears as soon as the first of the two arrives.
		 */
		@Override
		public void onJSONParse(int requestId,Response response) {
			if(!isAdded()){return;}
			if(response!= null && requestId==7) {
				ResponseGetShowerInFloor respond=(ResponseGetShowerInFloor)response;
				arlShowerRoom=respond.getItem().getResult();
				if(arlShowerRoom!=null && arlShowerRoom.size()>0)
					arlShowerRoom.get(0).setSelected(true);
				loadShowerRoom();
			}
			if(response!= null && requestId==17) {
				ResponseFetchAvailableSlotForShowerPlan respond=(ResponseFetchAvailableSlotForShowerPlan)response;
				System.out.println("Saw");
				arlShowerAvailability=respond.getItem().getResult();
				loadHistory(0);
			}
			hideProgres();
			
		}
		

		/**
		 * A failed request only restores the list view; earlier rows, if any, stay visible.
		 */
		@Override
		public void onJSONError(ResponseStatus status, int requestId,MobiException e) {
			if(!isAdded()){return;}
			hideProgres();
			
		}

	}
	
	/**
	 * Form for booking a free slot. It is pre-filled from the chosen slot and loads caregivers
	 * (request 26) and equipment (request 16); without a fixed resident it also loads patients
	 * over SOAP (request 9). Save builds request 18 from the slot, the resident, up to three
	 * caregivers, up to three equipment items and the picked times.
	 */
	public static class CalendarShowerCreateFragment extends MobiFragment implements JSONWebServiceInterface,ShowerStaffListAdapter.ShowerStaffListAdapterListener,ShowerEquitmentListAdapter.ShowerEquitmentListAdapterListener, WebServiceInterface {
		public static final String TAG = "CalendarShowerCreateFragment";
		
		/**
		 * Tags that setDateInfo and setTimeInfo compare, ignoring case, to tell which picker
		 * returned a value.
		 */
		public static final String ACTIION_SHOWER_DATE = "ACTIION_SHOWER_DATE";
		public static final String ACTIION_SHOWER_FROM_DATE_TIME = "ACTIION_SHOWER_FROM_DATE_TIME";
		public static final String ACTIION_SHOWER_TO_DATE_TIME = "ACTIION_SHOWER_TO_DATE_TIME";
		
		ArrayList<SpinnerTextValueImageData> listAssignTo;
		SpinnerTextImageAdapter adapter;
		ShowerMainFragment parentFragment;
		MasterLookupSQLiteHelper dbMasterLoop;
		ProgressBar progressBar;
		LinearLayout llLayout;
		RelativeLayout viewBottomActions;
		ListView lvCareGiver;
		ListView lvEquitment;
		Button btnSave,btnClear;
		LayoutInflater mInflater;
		
		
		/**
		 * Both stay null until a time is picked, and save then falls back to the slot's own server
		 * strings.
		 */
		Calendar selectedFromDateTime = null;
		Calendar selectedToDateTime = null;
		public CalendarShowAvaiableGridItem selectedShower;
		
		ArrayList<MasterLookup> arlFloor;
		EditText currentSelectedEditText;
		Spinner spinResident;
		PatientListAdapter patientSpinnerAdapter;
		TextView lblResident;
		EditText edtCareGiver,edtFrom,edtTo,edtShowerRoom,edtFloor;
		TextView txtDateTime;
		ArrayList<CareGiverItem> listUser;
		/**
		 * Selected caregivers and equipment in the order they were checked. Save sends only the
		 * first three of each.
		 */
		ArrayList<CareGiverItem> listSelectedUser;
		ArrayList<EquitmentItem> listSelectedEquipment;
		ArrayList<EquitmentItem> listEquipment;
		ArrayList<User> listCaregiver;
		ArrayList<PatientProfile> listPatients;
		ArrayList<PatientProfile> arlSelectedResident = new ArrayList<PatientProfile>();
		int selectedID;
		public CalendarShowerCreateFragment() {
			
		}
		/**
		 * Stores the slot in the field and the arguments bundle, so onCreateView can restore it
		 * after recreation.
		 */
		public CalendarShowerCreateFragment(CalendarShowAvaiableGridItem selectedShower) {
			this.selectedShower=selectedShower;
			Bundle args = new Bundle();
			args.putSerializable("SELECTED_SHOWER", selectedShower);
			setArguments(args);
			}
		
		public CalendarShowerCreateFragment newInstance(CalendarShowAvaiableGridItem selectedShower) {
			return new CalendarShowerCreateFragment(selectedShower);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		    
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
			if (selectedShower == null && getArguments() != null) {
				selectedShower = (CalendarShowAvaiableGridItem) getArguments().getSerializable("SELECTED_SHOWER");
			}
			View fragView = inflater.inflate(R.layout.fragment_calendar_shower_create, container, false);
			mInflater = inflater;
			
			parentFragment = (ShowerMainFragment)getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(ShowerMainFragment.TAG);
			dbMasterLoop=new MasterLookupSQLiteHelper(getLifecycleActivity());
			progressBar = (ProgressBar)fragView.findViewById(R.id.loadingProgressBar);
			llLayout = (LinearLayout)fragView.findViewById(R.id.llTitle);
			viewBottomActions = (RelativeLayout)fragView.findViewById(R.id.viewBottomActions);
			lvCareGiver=(ListView)fragView.findViewById(R.id.lvCareGiver);
			lvEquitment=(ListView)fragView.findViewById(R.id.lvEquitment);
			spinResident = (Spinner)fragView.findViewById(R.id.spinResident);
			lblResident=(TextView) fragView.findViewById(R.id.lblResidentName);
			txtDateTime=(TextView) fragView.findViewById(R.id.txtDateTime);
			// Forces the parent's shared date to the current year. The date picker opened from
			// txtDateTime starts from that same Calendar.
			parentFragment.selectedDateTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			txtDateTime.setOnClickListener(onDateClickListener);
			edtCareGiver=(EditText)fragView.findViewById(R.id.edtCareGiver);
			edtFrom=(EditText)fragView.findViewById(R.id.edtFromDate);
			edtTo=(EditText)fragView.findViewById(R.id.edtToDate);
			edtShowerRoom=(EditText)fragView.findViewById(R.id.txtShowerRoomName);
			edtFloor=(EditText)fragView.findViewById(R.id.txtFloorName);
			edtFrom.setOnClickListener(listenerFromTime);
			edtTo.setOnClickListener(listenerToTime);
			
			btnSave=(Button)fragView.findViewById(R.id.btnSave);
			btnClear=(Button)fragView.findViewById(R.id.btnClear);
			btnSave.setOnClickListener(onSaveListener);
			btnClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						ShowerMainFragment parentFragment = (ShowerMainFragment)getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(ShowerMainFragment.TAG);
						
						if(parentFragment!=null){
							parentFragment.goAvaliableShowerList();
						}
						ShowerMainFragment.showerSelectedMenu="Shower Available List";
					}catch(Exception e){}
				}

			});
			// With a slot, the form shows its times, date, room and floor, and the room, floor and
			// date fields cannot be changed, which ties the booking to that slot.
			if(selectedShower!=null){
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getStartTime()));
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getEndTime()));
				txtDateTime.setText(CommonUtils.convertServertoClientDateStr(selectedShower.getStartTime()));
				edtShowerRoom.setText(selectedShower.getShowerRoomName());
				edtFloor.setText(selectedShower.getFloorName());
				edtFloor.setFocusable(false);
				edtShowerRoom.setEnabled(false);
				txtDateTime.setEnabled(false);
			}
			//Resident Name
			if(parentFragment.theResident!=null){
				spinResident.setVisibility(View.GONE);
				lblResident.setVisibility(View.GONE);
				getAppActionBar().setTitle("");
			}else{
				spinResident.setVisibility(View.VISIBLE);
				lblResident.setVisibility(View.VISIBLE);
				
				callWebService();
			}
			
			// The lists are created before the requests go out, because the check callbacks and
			// reply handlers add to them.
			listSelectedUser=new ArrayList<CareGiverItem>();
			listEquipment=new ArrayList<EquitmentItem>();
			listSelectedEquipment=new ArrayList<EquitmentItem>();
			listUser=new ArrayList<CareGiverItem>();
			loadCareGiver();
			loadEquitment();
			btnSave.setOnClickListener(onSaveListener);
			handlePermission();
			setLabels();
		
			return fragView;
		}
		void setLabels(){
			try{
			
			lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident));
			}catch(Exception e){
				
			}
		}
		
		/**
		 * Each flag is true when either the resident-menu or the general-menu permission grants
		 * it. Only the add flag affects this form: without it, the save button is hidden.
		 */
		void handlePermission() {
			
			this.bUserPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_SHOWER");
			this.bUserPermissionCanEdit= PermissionHelper.ResidentMenuCanEdit("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanEdit("TABL_G_CALENDAR_SHOWER");
			this.bUserPermissionCanDelete=PermissionHelper.ResidentMenuCanDelete("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanDelete("TABL_G_CALENDAR_SHOWER");
			
			
			if(!this.bUserPermissionCanAdd)
				btnSave.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * Opens the date-time picker on the parent's selectedDateTime. The result is expected back
		 * through setDateInfo with the ACTIION_SHOWER_DATE tag.
		 */
		View.OnClickListener onDateClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_SHOWER_DATE, "Shower Date", parentFragment.selectedDateTime, true);
				
			}
		};
		/**
		 * Hides both lists, the title row and the action bar at the bottom while data loads;
		 * hideProgress reverses every one of these.
		 */
		public void showProgress() {
			this.progressBar.setVisibility(View.VISIBLE);
			lvEquitment.setVisibility(View.GONE);
			lvCareGiver.setVisibility(View.GONE);
			llLayout.setVisibility(View.GONE);
			viewBottomActions.setVisibility(View.GONE);
		}
		public void hideProgress() {
			this.progressBar.setVisibility(View.GONE);
			lvEquitment.setVisibility(View.VISIBLE);
			lvCareGiver.setVisibility(View.VISIBLE);
			llLayout.setVisibility(View.VISIBLE);
			viewBottomActions.setVisibility(View.VISIBLE);
		}
	

		View.OnClickListener selectParticipantClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) { }
		};
			
		/**
		 * The patient list comes from the SOAP service through WebService, not the JSON one. Its
		 * reply arrives in onResponse and onParse instead of onJSONResponse.
		 */
		public void callWebService() {
			showProgress();
			WebService.doGetMyPatientRecord(9, this, 
					new RequestGetMyPatientRecord(getLifecycleActivity()), false);
		}
			
		/**
		 * Sorts listPatients in place before binding, so spinner positions index the sorted list,
		 * which is what save reads.
		 */
		private void setResidentSpinner(){
			if(listPatients!=null){
				Collections.sort(listPatients, new SortHelper.ResidentListCompare_A());
				patientSpinnerAdapter = new PatientListAdapter(getLifecycleActivity(), listPatients, true);
				
				spinResident.setAdapter(patientSpinnerAdapter);
	     }
			
		}
		private void loadCareGiver() {
			JSONWebService.doGetCareGiverRecord(26, this,
					new RequestGetCareGiverRecord(getLifecycleActivity(),
							SharedPreferenceUtils.getTokenId(getLifecycleActivity())),
					NetworkHelper.HasAppInOnlineMode);
		}
		private void loadEquitment() {
			JSONWebService.doFetchEquipmentForShowerPlanning(16, this,
					new RequestFetchEquipmentForShowerPlanning(getLifecycleActivity(),SharedPreferenceUtils.getTokenId(getLifecycleActivity())),
					NetworkHelper.HasAppInOnlineMode);
		}
		/**
		 * Any reply, including a caregiver or equipment reply, hides progress, so the form can
		 * reappear before the patient list arrives. Successful replies are parsed by id: 16
		 * equipment, 18 create result, 26 caregivers.
		 */
		@Override
		public void onJSONResponse(ResponseStatus status, String response,int requestId) {
			
			if(!isAdded()){return;}
			hideProgress();
			
			if(status!=null && status.isSuccess()) {
				if(requestId==16) {
					new ParserFetchEquipmentForShowerPlanning(response, requestId,status, this).execute();
					
				}
				else if(requestId==18){
					new ParserCreateShowerPlan(response, requestId,status, this).execute();
					
				}
				else if(requestId==26) {
					new ParserGetCareGiverRecord(response, requestId,status, this).execute();
					
				}
				
	        }
			
		}
		/**
		 * Equipment and caregivers are shown with no pre-checked items. If the caregiver result is
		 * empty or missing, listUser stays as the empty list created in onCreateView.
		 */
		@Override
		public void onJSONParse(int requestId,Response response) {
			if(!isAdded()){return;}
			if(response!= null && requestId==16) {
				ResponseFetchEquipmentForShowerPlanning respond=(ResponseFetchEquipmentForShowerPlanning)response;
				listEquipment=respond.getItem().getResult();
				ShowerEquitmentListAdapter adapter=new ShowerEquitmentListAdapter(getLifecycleActivity(), this , listEquipment,null);
				lvEquitment.setAdapter(adapter);
			}
			if(response!= null && requestId==26) {
				ResponseGetCareGiverRecord respond=(ResponseGetCareGiverRecord)response;
				if(respond!=null && respond.getItem()!=null && respond.getItem().getResult()!=null && respond.getItem().getResult().size()>0)
					listUser=respond.getItem().getResult();
				ShowerStaffListAdapter adapter=new ShowerStaffListAdapter(getLifecycleActivity(), this, listUser,null);
				lvCareGiver.setAdapter(adapter);
			}
			if(response!= null && requestId==18) {
				ResponseCreateShowerPlan respond=(ResponseCreateShowerPlan)response;
				
				// Three outcomes: success with a result, a server message, or a generic "Failed."
				// text. Every outcome uses the dialog tag ACTION_SAVE_SUCCESS.
				if(respond.getItem().getStatus().isSuccess() && respond.getItem().getResult()!=null){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "New shower plan have created successfully.", "ACTION_SAVE_SUCCESS", "OK");
				}
				else if(respond.getItem().getStatus()!=null && respond.getItem().getStatus().getMessage()!=null){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", respond.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
					
				}
				else{
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
				}
				
			}
			
			hideProgress();
			
		}

		@Override
		public void onJSONError(ResponseStatus status, int requestId,MobiException e) {
			if(!isAdded()){return;}
			hideProgress();
			
			
		}
	
		
		/**
		 * All four request codes write the trimmed RESULT extra into currentSelectedEditText. That
		 * field must have been set by onExpandEditText before the editor was opened.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(data == null){return;}
			String result = data.getStringExtra("RESULT").trim();
			if(requestCode == 1){
				setTextToEditText(result);
			}
			else if(requestCode == 2){
				setTextToEditText(result);
			}
			else if(requestCode == 4){
				setTextToEditText(result);
			}
			else if(requestCode == 3){
				setTextToEditText(result);
			}
		}
		
	
		/**
		 * Opens the full-screen editor with the field's text, caret position and input type, and
		 * turns off the transition animation. The field is remembered so the result can be written
		 * back.
		 */
		public void onExpandEditText (View v, int requestCode) {
			currentSelectedEditText = (EditText)v;

			Intent intent = new Intent(getLifecycleActivity(),EditTextActivity.class);
			intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			
			
			getLifecycleActivity().startActivityFromFragment(this, intent, requestCode);
			getLifecycleActivity().overridePendingTransition(0, 0);
		}
		
		
		/**
		 * Writes the text into the remembered field and gives it the focused outline background.
		 */
		public void setTextToEditText(String texts) {
			resetEditFields();
			currentSelectedEditText.setText(texts);
			currentSelectedEditText.setCursorVisible(true);
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
		}
		public void resetEditFields() {
			
		}
		View.OnClickListener onSaveListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empty strings are the default for any value the form does not supply.
				String patientCode="";
				String fromDate="";
				String toDate="";
				String carer1 = "";
				String carer2 = "";
				String carer3 = "";
				String equipmentId1 = "";
				String equipmentId2 = "";
				String equipmentId3 = "";
				// A fixed resident takes priority over the spinner; otherwise the spinner position
				// indexes the sorted listPatients.
				if(parentFragment.theResident!=null){
					patientCode=parentFragment.theResident.getPatientReferenceNo();
				}
				else{
					int residentTabIndex = spinResident.getSelectedItemPosition();
					PatientProfile theResident=listPatients.get(residentTabIndex);
					patientCode=theResident.getPatientReferenceNo();
				}
				
				// The request has three caregiver slots, so only the first three selected
				// caregivers are sent. For example, with four selected, carer1 to carer3 get the
				// first three ids and the fourth is not sent; with one selected, carer2 and carer3
				// stay empty.
				if(listSelectedUser!=null && listSelectedUser.size()>0){
					if(listSelectedUser.size()==1){
						carer1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
					}
					else if(listSelectedUser.size()==2){
						carer1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						carer2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
					}
					else if(listSelectedUser.size()>=3){
						carer1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						carer2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
						carer3 = String.valueOf(listSelectedUser.get(2).getCareGiverProfileID());
					}
				}

				// Equipment follows the same rule: at most three ids, in the order they were
				// checked.
				if(listSelectedEquipment!=null && listSelectedEquipment.size()>0){
					if(listSelectedEquipment.size()==1){
						equipmentId1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						
					}
					else if(listSelectedEquipment.size()==2){
						equipmentId1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentId2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
					}
					else if(listSelectedEquipment.size()>=3){
						equipmentId1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentId2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
						equipmentId3 = String.valueOf(listSelectedEquipment.get(2).getEquipmentID());
					}
				}

				// Picked times keep the slot's date
				if(selectedShower!=null ){
					// The picker's Calendar carries today's date, so year, month and day are
					// copied from the slot's start. For example, a slot on day D with 14:30 picked
					// today is sent as 14:30 on day D.
					if(selectedFromDateTime!=null ){
						
						selectedFromDateTime.set(Calendar.YEAR, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.YEAR));	
						selectedFromDateTime.set(Calendar.MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.MONTH));	
						selectedFromDateTime.set(Calendar.DAY_OF_MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.DAY_OF_MONTH));	
						fromDate=CommonUtils.convertClienttoServer(selectedFromDateTime);
						
					}
					else{
						// An unpicked start or end is sent as the slot's original server string,
						// with no conversion.
						fromDate=selectedShower.getStartTime();
						
					}
					if(selectedToDateTime!=null ){
						selectedToDateTime.set(Calendar.YEAR, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.YEAR));	
						selectedToDateTime.set(Calendar.MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.MONTH));	
						selectedToDateTime.set(Calendar.DAY_OF_MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.DAY_OF_MONTH));	
						toDate=CommonUtils.convertClienttoServer(selectedToDateTime);
						
					}
					else{
						toDate=selectedShower.getEndTime();
					}
				}
				else{
					// Without a slot, both times are sent empty.
					fromDate="";
					toDate="";
				}
				
				// Floor and room ids are read from selectedShower, so this line needs a slot to
				// have been handed in. The reply is handled as request 18.
				RequestCreateShowerPlan req=new RequestCreateShowerPlan(getLifecycleActivity(),SharedPreferenceUtils.getTokenId(getLifecycleActivity()),String.valueOf(selectedShower.getFloorID()),patientCode,fromDate,toDate,String.valueOf(selectedShower.getShowerRoomID()),carer1, carer2, carer3, equipmentId1, equipmentId2, equipmentId3);
				JSONWebService.doCreateShowerPlan(18,  CalendarShowerCreateFragment.this, req);
			}
		};
		/**
		 * Maps field ids to editor request codes: event name to 1, description to 4, location to
		 * 2.
		 */
		View.OnClickListener listenerEdit = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.edtEventName:
					onExpandEditText(v, 1);
					break;
				case R.id.edtDescription:
					onExpandEditText(v, 4);
					break;
				case R.id.edtLocation:
					onExpandEditText(v, 2);
					break;
				}
			}
		};

		@Override
		public void onError(int requestId, MobiException e) {
			
		}

		/**
		 * Handles the SOAP patient reply (request 9): hides progress and starts the parser, which
		 * reports back through onParse.
		 */
		@Override
		public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status,SoapObject response, SoapPrimitive errorPrimitive,String errorMessage, int requestId) {
			if(!isAdded()){return;}
			hideProgress();
			if(requestId == 9 && status!=null && response!=null) {
				new ParserGetPatientRecord(response, requestId, this,getLifecycleActivity()).execute();
				
			}
			
		}
		
		/**
		 * Fills the resident spinner only when the parsed patient list has entries; otherwise the
		 * spinner is left without an adapter.
		 */
		@Override
		public void onParse(int requestId, Response response) {
			if(!isAdded()){return;}
			if(9 == requestId && response!=null) {
				listPatients 		= ((ResponseGetPatientRecord)response).getListPatients();
				
				if(listPatients!=null && listPatients.size()>0){
					setResidentSpinner();
					
				}
				
			} 
		
		}

		
		/**
		 * Adds or removes the caregiver as the user checks or unchecks it. Exceptions are
		 * swallowed, so a failed change leaves the list as it was.
		 */
		@Override
		public void onChecked(CareGiverItem item,  boolean isChecked) {
			try{
				
				if (isChecked){
					listSelectedUser.add(item);
				}
				else {
					//Remove the deleted selection
					listSelectedUser.remove(item);
				}
			}
			catch (Exception ex) { }
		}
		@Override
		public void onEquitmentChecked(EquitmentItem item, boolean isChecked) {
			try{
				
				if (isChecked)
					listSelectedEquipment.add(item);
				else {
					//Remove the deleted selection
					listSelectedEquipment.remove(item);
				}
			}
			catch (Exception ex) { }
			
		}
		
		/**
		 * A picked date replaces selectedFromDateTime. When a slot is set, save then overwrites
		 * its year, month and day with the slot's date, so only the time part of this value
		 * reaches the request.
		 */
		public void setDateInfo(Calendar theDate, String theTag) {
			if(theTag.equalsIgnoreCase(ACTIION_SHOWER_DATE)) {
				selectedFromDateTime = theDate;
				txtDateTime.setText(CommonUtils.getFormattedDate(theDate, 9));
			}
			
		}

		/**
		 * Stores whichever time the tag names and shows it in the matching field; any other tag is
		 * ignored.
		 */
		public void setTimeInfo(Calendar theDate, String theTag) {
			if(theTag.equalsIgnoreCase(ACTIION_SHOWER_FROM_DATE_TIME)) {
				selectedFromDateTime = theDate;
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(theDate));
			}
			else if(theTag.equalsIgnoreCase(ACTIION_SHOWER_TO_DATE_TIME)) {
				selectedToDateTime = theDate;
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(theDate));
			}
		}
		
		/**
		 * The dialog opens at the current time in 12-hour mode. The chosen hour and minute go onto
		 * a Calendar for today that keeps the current seconds, and save later moves it to the
		 * plan's date.
		 */
		View.OnClickListener listenerFromTime=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
			      int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			      int minute = mcurrentTime.get(Calendar.MINUTE);
			      TimePickerDialog mTimePicker;
			      mTimePicker = new TimePickerDialog(getLifecycleActivity(), new TimePickerDialog.OnTimeSetListener() {
			          @Override
			          public void onTimeSet(TimePicker timePicker,int selectedHour, int selectedMinute) {
			              
			        	  Calendar vCalendar =Calendar.getInstance();
			        	  vCalendar.set(Calendar.HOUR_OF_DAY,selectedHour);
			        	  vCalendar.set(Calendar.MINUTE,selectedMinute);
			          	   
			        	   selectedFromDateTime = vCalendar;  
			        	   edtFrom.setText(CommonUtils.convertServertoClientTimeStr(vCalendar));
			          }
			      }, hour, minute, false);
			      mTimePicker.setTitle("Select Time");
			      mTimePicker.show();
				
			}
		};
		
		/**
		 * Same as the start-time picker, but fills selectedToDateTime and edtTo.
		 */
		View.OnClickListener listenerToTime=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
			      int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			      int minute = mcurrentTime.get(Calendar.MINUTE);
			      TimePickerDialog mTimePicker;
			      mTimePicker = new TimePickerDialog(getLifecycleActivity(), new TimePickerDialog.OnTimeSetListener() {
			          @Override
			          public void onTimeSet(TimePicker timePicker,int selectedHour, int selectedMinute) {
			              
			        	  Calendar vCalendar =Calendar.getInstance();
			        	  vCalendar.set(Calendar.HOUR_OF_DAY,selectedHour);
			        	  vCalendar.set(Calendar.MINUTE,selectedMinute);
			          	   
			        	   selectedToDateTime = vCalendar;  
			        	   edtTo.setText(CommonUtils.convertServertoClientTimeStr(vCalendar));
			          }
			      }, hour, minute, false);
			      mTimePicker.setTitle("Select Time");
			      mTimePicker.show();
				
			}
		};
		
	}
	
	
	/**
	 * Edits an existing plan. It pre-fills times, room, status (P pending, T taken, D declined),
	 * temperature answer and the two consent checks, and only a pending plan stays editable. Save
	 * sends request 19, delete 20, and "done" (after a consent dialog) 21; caregivers (26) and
	 * equipment (16) load with the plan's own picks pre-checked.
	 */
	public static class CalendarShowerPlanUpdateFragment extends MobiFragment implements JSONWebServiceInterface,ShowerStaffListAdapter.ShowerStaffListAdapterListener,ShowerEquitmentListAdapter.ShowerEquitmentListAdapterListener, WebServiceInterface, Dialog_ShowerUserConsent.Dialog_ShowerUserConsentListener  {
		public static final String TAG = "CalendarShowerPlanUpdateFragment";
		
		public static final String ACTIION_SHOWER_DATE = "ACTIION_SHOWER_DATE";
		public static final String ACTIION_SHOWER_FROM_DATE_TIME = "ACTIION_SHOWER_FROM_DATE_TIME";
		public static final String ACTIION_SHOWER_TO_DATE_TIME = "ACTIION_SHOWER_TO_DATE_TIME";
		
		ArrayList<SpinnerTextValueImageData> listAssignTo;
		SpinnerTextImageAdapter adapter;
		ShowerMainFragment parentFragment;
		MasterLookupSQLiteHelper dbMasterLoop;
		CuraUserSQLiteHelper dbUser;
		ProgressBar progressBar;
		LinearLayout llLayout;
		RelativeLayout viewBottomActions;
		ListView lvCareGiver;
		ListView lvEquitment;
		Button  btnSave,btnDelete,btnClose,btnDone;
		LayoutInflater mInflater;
		
		
		Calendar selectedFromDateTime = null;
		Calendar selectedToDateTime = null;
		public CalendarShower selectedShower;
		
		ArrayList<MasterLookup> arlFloor;
		EditText currentSelectedEditText;
		Spinner spinResident;
		PatientListAdapter patientSpinnerAdapter;
		TextView lblResident;
		EditText edtCareGiver,edtFrom,edtTo,edtShowerRoom,edtFloor,edtReason;
		TextView txtDateTime;
		ArrayList<CareGiverItem> listUser;
		ArrayList<CareGiverItem> listSelectedUser;
		ArrayList<EquitmentItem> listSelectedEquipment;
		ArrayList<EquitmentItem> listEquipment;
		ArrayList<User> listCaregiver;
		ArrayList<PatientProfile> listPatients;
		ArrayList<PatientProfile> arlSelectedResident = new ArrayList<PatientProfile>();
		int selectedID;
		CheckBox chk1,chk2;
		RadioGroup rdoStatus,rdoTemperature;
		LinearLayout takenLayout,rdoLayout;
		ScrollView scrollView;
		RadioButton rdoPending,rdoTaken,rdoDecline,rdo_yes,rdo_no;
		/**
		 * Set to "P", "T" or "D" as the status radio changes. Save reads the checked radio button
		 * directly instead of this field.
		 */
		String selectedStatus ;
		public CalendarShowerPlanUpdateFragment() {
			
		}
		/**
		 * Stores the plan in the field and the arguments bundle, so onCreateView can restore it
		 * after recreation.
		 */
		public CalendarShowerPlanUpdateFragment(CalendarShower selectedShower) {
			this.selectedShower=selectedShower;
			Bundle args = new Bundle();
			args.putSerializable("SELECTED_SHOWER", selectedShower);
			setArguments(args);
			}
		
		public CalendarShowerPlanUpdateFragment newInstance(CalendarShower selectedShower) {
			return new CalendarShowerPlanUpdateFragment(selectedShower);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		    
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
			if (selectedShower == null && getArguments() != null) {
				selectedShower = (CalendarShower) getArguments().getSerializable("SELECTED_SHOWER");
			}
			View fragView = inflater.inflate(R.layout.fragment_calendar_shower_update, container, false);
			mInflater = inflater;
			
			parentFragment = (ShowerMainFragment)getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(ShowerMainFragment.TAG);
			dbUser = new CuraUserSQLiteHelper(getLifecycleActivity());
			dbMasterLoop=new MasterLookupSQLiteHelper(getLifecycleActivity());
			progressBar = (ProgressBar)fragView.findViewById(R.id.loadingProgressBar);
			llLayout = (LinearLayout)fragView.findViewById(R.id.llTitle);
			viewBottomActions = (RelativeLayout)fragView.findViewById(R.id.viewBottomActions);
			lvCareGiver=(ListView)fragView.findViewById(R.id.lvCareGiver);
			lvEquitment=(ListView)fragView.findViewById(R.id.lvEquitment);
			spinResident = (Spinner)fragView.findViewById(R.id.spinResident);
			lblResident=(TextView) fragView.findViewById(R.id.lblResidentName);
			txtDateTime=(TextView) fragView.findViewById(R.id.txtDateTime);
			// Forces the parent's shared date to the current year, as the create form does.
			parentFragment.selectedDateTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			rdoLayout=(LinearLayout) fragView.findViewById(R.id.rdoLayout);
			txtDateTime.setOnClickListener(onDateClickListener);
			edtCareGiver=(EditText)fragView.findViewById(R.id.edtCareGiver);
			edtFrom=(EditText)fragView.findViewById(R.id.edtFromDate);
			edtTo=(EditText)fragView.findViewById(R.id.edtToDate);
			edtShowerRoom=(EditText)fragView.findViewById(R.id.txtShowerRoomName);
			edtFloor=(EditText)fragView.findViewById(R.id.txtFloorName);
			
			edtFrom.setOnClickListener(listenerFromTime);
			edtTo.setOnClickListener(listenerToTime);
			
			btnSave=(Button)fragView.findViewById(R.id.btnSave);
			btnDelete=(Button)fragView.findViewById(R.id.btnClear);
			btnClose=(Button)fragView.findViewById(R.id.btnClose);
			btnDone=(Button)fragView.findViewById(R.id.btnDone);
			btnDone.setOnClickListener(onDoneListener);
			rdoStatus=(RadioGroup) fragView.findViewById(R.id.rdoStatus);
			takenLayout=(LinearLayout) fragView.findViewById(R.id.takenLayout);
			rdoTemperature=(RadioGroup) fragView.findViewById(R.id.rdoTemperature);
			edtReason=(EditText)fragView.findViewById(R.id.edtReason);
			rdoPending=(RadioButton)fragView.findViewById(R.id.rdoPending);
			rdoTaken=(RadioButton)fragView.findViewById(R.id.rdoTaken);
			rdoDecline=(RadioButton)fragView.findViewById(R.id.rdoDecline);
			rdo_yes=(RadioButton)fragView.findViewById(R.id.rdo_yes);
			rdo_no=(RadioButton)fragView.findViewById(R.id.rdo_no);
			scrollView=(ScrollView) fragView.findViewById(R.id.scrollView);
			chk1=(CheckBox)fragView.findViewById(R.id.chk1);
			chk2=(CheckBox)fragView.findViewById(R.id.chk2);
			// Pending hides both extra sections, taken shows the temperature and consent section,
			// and declined shows the reason field. It then scrolls down so a section that just
			// opened is in view.
			rdoStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {
					case R.id.rdoPending:
						takenLayout.setVisibility(View.GONE);
						edtReason.setVisibility(View.GONE);
						selectedStatus="P";

						break;
					case R.id.rdoTaken:
						takenLayout.setVisibility(View.VISIBLE);
						edtReason.setVisibility(View.GONE);
						selectedStatus="T";
						break;
					case R.id.rdoDecline:
						takenLayout.setVisibility(View.GONE);
						edtReason.setVisibility(View.VISIBLE);
						selectedStatus="D";
						break;
					}
					scrollView.smoothScrollTo(0, scrollView.getBottom());
				}
			});
			// The layout's clear button is reused as the delete button and only gets a new label.
			btnDelete.setText("Delete");
			if(selectedShower!=null){
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getStartTime()));
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getEndTime()));
				txtDateTime.setText(CommonUtils.convertServertoClientDateStr(selectedShower.getStartTime()));
				edtShowerRoom.setText(selectedShower.getShowerRoom().getShowerRoomName());
				edtFloor.setText(selectedShower.getShowerRoom().getFloorName());
				edtFloor.setFocusable(false);
				edtShowerRoom.setEnabled(false);
				txtDateTime.setEnabled(false);
				
				edtReason.setText(selectedShower.Reason);
				edtReason.setEnabled(false);
				rdoPending.setEnabled(false);
				rdoTaken.setEnabled(false);
				rdoDecline.setEnabled(false);
				rdo_yes.setEnabled(false);
				rdo_no.setEnabled(false);
				chk1.setEnabled(false);
				chk2.setEnabled(false);
				// Only a pending plan stays editable
				switch (selectedShower.Taken) {
				case "P":
					takenLayout.setVisibility(View.GONE);
					edtReason.setVisibility(View.GONE);
					rdoPending.setChecked(true);
					edtReason.setEnabled(true);
					rdoPending.setEnabled(true);
					rdoTaken.setEnabled(true);
					rdoDecline.setEnabled(true);
					rdo_yes.setEnabled(true);
					rdo_no.setEnabled(true);
					chk1.setEnabled(true);
					chk2.setEnabled(true);
					break;
				case "T":
					takenLayout.setVisibility(View.VISIBLE);
					takenLayout.requestFocus();
					edtReason.setVisibility(View.GONE);
					rdoTaken.setChecked(true);
					break;
				case "D":
					takenLayout.setVisibility(View.GONE);
					edtReason.setVisibility(View.VISIBLE);
					edtReason.requestFocus();
					rdoDecline.setChecked(true);
					break;
				default:
					takenLayout.setVisibility(View.GONE);
					edtReason.setVisibility(View.GONE);

					break;
				}
				// "Y" or "N" checks the matching answer; any other non-null value clears both, so
				// save would send an empty temperature value.
				switch (selectedShower.TemperatureCheck) {
				case "N":
					rdo_no.setChecked(true);
					break;
				case "Y":
					rdo_yes.setChecked(true);
					break;
				default:
					rdo_yes.setChecked(false);
					rdo_no.setChecked(false);
					break;
				}
				chk2.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.shower_cofirm_residentconsent));
				chk1.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.shower_cofirm_residentidentification));
				// Each check is ticked only when CommonFunctions.isTrue accepts the stored flag;
				// otherwise it stays unticked.
				if(CommonFunctions.isTrue(selectedShower.ResidentIdentified)){
					chk1.setChecked(true);
				}
				if(CommonFunctions.isTrue(selectedShower.ResidentTakeshower)){
					chk2.setChecked(true);
				}
				// Applies the completed-status and permission rules to the buttons once the fields
				// are filled.
				handleDisplayBasedOnStatus();
			}
			//Resident Name
			if(parentFragment.theResident!=null){
				spinResident.setVisibility(View.GONE);
				lblResident.setVisibility(View.GONE);
				getAppActionBar().setTitle("");
			}else{
				spinResident.setVisibility(View.VISIBLE);
				lblResident.setVisibility(View.VISIBLE);
				
				callWebService();
			}
			
			// The lists are created before the loads, because the replies add the plan's existing
			// caregivers and equipment to them.
			listSelectedUser=new ArrayList<CareGiverItem>();
			listEquipment=new ArrayList<EquitmentItem>();
			listSelectedEquipment=new ArrayList<EquitmentItem>();
			listUser=new ArrayList<CareGiverItem>();
			loadCareGiver();
			loadEquitment();
			btnDelete.setOnClickListener(onDeleteListener);
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
							ShowerMainFragment parentFragment = (ShowerMainFragment)getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(ShowerMainFragment.TAG);
							if(parentFragment!=null){
								parentFragment.goAvaliableShowerList();
							}
							ShowerMainFragment.showerSelectedMenu="Shower Available List";
						}catch(Exception e){}
				}

			});
			btnSave.setOnClickListener(onSaveListener);
			handlePermission();
			// Runs after handlePermission and can only hide buttons further. Taken hides delete;
			// declined hides both delete and save and disables the radio groups. Reaching this
			// line needs a non-null plan.
			String status=selectedShower.Taken;
			switch (status) {
			case "T":
				if(btnDelete.getVisibility()==View.VISIBLE)
					btnDelete.setVisibility(View.INVISIBLE);
				break;
			case "D":
				rdoStatus.setEnabled(false);
				rdoTemperature.setEnabled(false);
				if(btnDelete.getVisibility()==View.VISIBLE)
					btnDelete.setVisibility(View.INVISIBLE);
				if(btnSave.getVisibility()==View.VISIBLE)
					btnSave.setVisibility(View.INVISIBLE);
				break;
			}
		
			setLabels();
			return fragView;
		}
		void setLabels(){
			try{
			
			lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident));
			}catch(Exception e){
				
			}
		}
		
		/**
		 * Each flag is true when either the resident-menu or the general-menu permission grants
		 * it. The save button follows the add flag and the delete button the delete flag. This
		 * method only hides buttons, never shows them, so earlier hides stay in place.
		 */
		void handlePermission() {
			this.bUserPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_SHOWER");
			this.bUserPermissionCanEdit= PermissionHelper.ResidentMenuCanEdit("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanEdit("TABL_G_CALENDAR_SHOWER");
			this.bUserPermissionCanDelete=PermissionHelper.ResidentMenuCanDelete("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanDelete("TABL_G_CALENDAR_SHOWER");
			
			
			if(!this.bUserPermissionCanAdd)
				btnSave.setVisibility(View.INVISIBLE);
			if(!this.bUserPermissionCanDelete){
				btnDelete.setVisibility(View.INVISIBLE);
			}
		}
		
		View.OnClickListener onDateClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), ACTIION_SHOWER_DATE, "Shower Date", parentFragment.selectedDateTime, true);
				
			}
		};
		public void showProgress() {
			this.progressBar.setVisibility(View.VISIBLE);
			lvEquitment.setVisibility(View.GONE);
			lvCareGiver.setVisibility(View.GONE);
			llLayout.setVisibility(View.GONE);
			viewBottomActions.setVisibility(View.GONE);
		}
		public void hideProgress() {
			this.progressBar.setVisibility(View.GONE);
			lvEquitment.setVisibility(View.VISIBLE);
			lvCareGiver.setVisibility(View.VISIBLE);
			llLayout.setVisibility(View.VISIBLE);
			viewBottomActions.setVisibility(View.VISIBLE);
		}
	

			
		public void callWebService() {
			showProgress();
			WebService.doGetMyPatientRecord(9, this, 
					new RequestGetMyPatientRecord(getLifecycleActivity()), false);
		}
			
		/**
		 * Selects the plan's resident by reference number, trimmed and compared ignoring case, and
		 * stops at the first match. For example, a plan for "R12 " selects the patient whose
		 * reference is "r12". With no match, the spinner stays at position 0.
		 */
		private void setResidentSpinner(){
			if(listPatients!=null){
				Collections.sort(listPatients, new SortHelper.ResidentListCompare_A());
				patientSpinnerAdapter = new PatientListAdapter(getLifecycleActivity(), listPatients, true);
				spinResident.setAdapter(patientSpinnerAdapter);
				if(selectedShower!=null){
					for(int x=0;x<listPatients.size();x++){
						if(selectedShower.getResidentRefNo().trim().equalsIgnoreCase(listPatients.get(x).getPatientReferenceNo().trim())){
							spinResident.setSelection(x);
							return;
						}
					}
				}
				
				
	     }
			
		}
		private void loadCareGiver() {
			JSONWebService.doGetCareGiverRecord(26, this,
					new RequestGetCareGiverRecord(getLifecycleActivity(),
							SharedPreferenceUtils.getTokenId(getLifecycleActivity())),
					NetworkHelper.HasAppInOnlineMode);
		}
		private void loadEquitment() {
			JSONWebService.doFetchEquipmentForShowerPlanning(16, this,
					new RequestFetchEquipmentForShowerPlanning(getLifecycleActivity(),SharedPreferenceUtils.getTokenId(getLifecycleActivity())),
					NetworkHelper.HasAppInOnlineMode);
		}
		/**
		 * Replies to update (19), delete (20) and done (21) share the create-plan parser, which
		 * means they share one reply shape. Any reply hides progress first.
		 */
		@Override
		public void onJSONResponse(ResponseStatus status, String response,int requestId) {
			
			if(!isAdded()){return;}
			hideProgress();
			
			if(status!=null && status.isSuccess()) {
				if(requestId==16) {
					new ParserFetchEquipmentForShowerPlanning(response, requestId,status, this).execute();
					
				}
				if(requestId==19 || requestId==21 || requestId==20){
					new ParserCreateShowerPlan(response, requestId,status, this).execute();
					
				}
				else if(requestId==26) {
					new ParserGetCareGiverRecord(response, requestId,status, this).execute();
					
				}
				
	        }
			
		}
		/**
		 * Equipment: the plan's own items are pre-checked in the adapter and also added to
		 * listSelectedEquipment, so a save without changes sends them again.
		 */
		@Override
		public void onJSONParse(int requestId,Response response) {
			if(!isAdded()){return;}
			if(response!= null && requestId==16) {
				ResponseFetchEquipmentForShowerPlanning respond=(ResponseFetchEquipmentForShowerPlanning)response;
				listEquipment=respond.getItem().getResult();
				ShowerEquitmentListAdapter adapter=new ShowerEquitmentListAdapter(getLifecycleActivity(), this , listEquipment,this.selectedShower.getArrEquipment());
				listSelectedEquipment.addAll(this.selectedShower.getArrEquipment());
				lvEquitment.setAdapter(adapter);
			}
			if(response!= null && requestId==26) {
				ResponseGetCareGiverRecord respond=(ResponseGetCareGiverRecord)response;
				if(respond!=null && respond.getItem()!=null && respond.getItem().getResult()!=null && respond.getItem().getResult().size()>0)
					listUser=respond.getItem().getResult();
				// Caregivers follow the same rule: the plan's caregivers are pre-checked and added
				// to listSelectedUser.
				ShowerStaffListAdapter adapter=new ShowerStaffListAdapter(getLifecycleActivity(), this, listUser,this.selectedShower.getArrCareGiver());
				listSelectedUser.addAll(this.selectedShower.getArrCareGiver());
				lvCareGiver.setAdapter(adapter);
			}
			// Update result, shown with the same three-outcome dialog as the create form.
			if(response!= null && requestId==19) {
				ResponseCreateShowerPlan respond=(ResponseCreateShowerPlan)response;
				
				if(respond.getItem().getStatus().isSuccess() && respond.getItem().getResult()!=null){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Shower plan have updated successfully.", "ACTION_SAVE_SUCCESS", "OK");
				}
				else if(respond.getItem().getStatus()!=null && respond.getItem().getStatus().getMessage()!=null){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", respond.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
					
				}
				else{
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
				}
				
			}
			// Delete result. The dialog is the only feedback, and the form stays open afterwards.
			if(response!= null && requestId==20) {
				ResponseCreateShowerPlan respond=(ResponseCreateShowerPlan)response;
				
				if(respond.getItem().getStatus().isSuccess() && respond.getItem().getResult()!=null){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Shower plan have deleted successfully.", "ACTION_SAVE_SUCCESS", "OK");
				}
				else if(respond.getItem().getStatus()!=null && respond.getItem().getStatus().getMessage()!=null){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", respond.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
					
				}
				else{
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
				}
				
			}
			if(response!= null && requestId==21) {
				ResponseCreateShowerPlan respond=(ResponseCreateShowerPlan)response;
				
				if(respond.getItem().getStatus().isSuccess() && respond.getItem().getResult()!=null){
					// After a successful "done", the button rules are applied again using the plan
					// data held in this fragment.
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Shower plan have done successfully.", "ACTION_SAVE_SUCCESS", "OK");
					handleDisplayBasedOnStatus();
				}
				else if(respond.getItem().getStatus()!=null && respond.getItem().getStatus().getMessage()!=null){
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", respond.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
					
				}
				else{
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
				}
				
			}
			hideProgress();
			
		}

		@Override
		public void onJSONError(ResponseStatus status, int requestId,MobiException e) {
			if(!isAdded()){return;}
			hideProgress();
			
			
		}
	
		
		/**
		 * All four request codes write the trimmed RESULT extra into the field remembered by
		 * onExpandEditText.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(data == null){return;}
			String result = data.getStringExtra("RESULT").trim();
			if(requestCode == 1){
				setTextToEditText(result);
			}
			else if(requestCode == 2){
				setTextToEditText(result);
			}
			else if(requestCode == 4){
				setTextToEditText(result);
			}
			else if(requestCode == 3){
				setTextToEditText(result);
			}
		}
		
	
		public void onExpandEditText (View v, int requestCode) {
			currentSelectedEditText = (EditText)v;

			Intent intent = new Intent(getLifecycleActivity(),EditTextActivity.class);
			intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			
			
			getLifecycleActivity().startActivityFromFragment(this, intent, requestCode);
			getLifecycleActivity().overridePendingTransition(0, 0);
		}
		
		
		public void setTextToEditText(String texts) {
			resetEditFields();
			currentSelectedEditText.setText(texts);
			currentSelectedEditText.setCursorVisible(true);
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
		}
		public void resetEditFields() {
			
		}
		/**
		 * Reads the plan's start through the server format and compares it with now, then applies
		 * the completed-status rule and the permissions.
		 */
		void handleDisplayBasedOnStatus(){
			if(selectedShower==null){
				return;
			}
			int eventStatus=selectedShower.getEventStatus();
			Calendar startDate = CommonUtils.getCalendarForDateStringUsingFormat(selectedShower.getStartTime(), AppUtils.SERVERDATETIMEFORMAT);
			Calendar today = Calendar.getInstance();
			if(startDate.getTime().compareTo(today.getTime()) < 0){
				//In The Past
			}
			else{
				//In The Future
			}
			// Status 3: completed plan, no further changes
			if(selectedShower.getEventStatus()==3){
				btnDelete.setVisibility(View.INVISIBLE);
				btnSave.setVisibility(View.INVISIBLE);
			}
			// Permission rules run last and can only hide more buttons, so the completed-status
			// hides stay. Any exception here is swallowed.
			try{
			handlePermission();
			}catch(Exception e){
				
			}
			
		}
		
		
		/**
		 * Asks for resident consent first. The dialog receives the resident reference and this
		 * fragment's TAG, and its result comes back through onShowerUserConsentDialogDismissed.
		 */
		View.OnClickListener onDoneListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_ShowerUserConsent dialog=Dialog_ShowerUserConsent.newInstance(selectedShower.getResidentRefNo(), TAG);
				dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_ShowerUserConsent");
			}
		};
		/**
		 * Sends request 20 for the plan's record id straight away; onJSONParse shows the result
		 * dialog.
		 */
		View.OnClickListener onDeleteListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Delete Shower Plan
				RequestDeleteShowerPlan req=new RequestDeleteShowerPlan(getLifecycleActivity(),SharedPreferenceUtils.getTokenId(getLifecycleActivity()),String.valueOf(selectedShower.getRecordID()));
				JSONWebService.doDeleteShowerPlan(20, CalendarShowerPlanUpdateFragment.this, req);
				
			}
		};

		/**
		 * The checks run in order and the first one that fails shows a toast and stops: offline
		 * mode, a decline without a reason, then a taken plan without a temperature answer.
		 */
		View.OnClickListener onSaveListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( !NetworkHelper.HasAppInOnlineMode){
					Toast.makeText(getContext(), "Shower plan SAVE not support in offline mode", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(rdoDecline.isChecked() && TextUtils.isEmpty(edtReason.getText().toString())){
					Toast.makeText(getContext(), "Please enter the reason", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(rdoTaken.isChecked() && !(rdo_yes.isChecked() || rdo_no.isChecked())){
					Toast.makeText(getContext(), R.string.question_have_done_temperature_check, Toast.LENGTH_SHORT).show();
					return;
				}

				
				String patientCode="";
				String carer1 = "";
				String carer2 = "";
				String carer3 = "";
				String equipmentId1 = "";
				String equipmentId2 = "";
				String equipmentId3 = "";
				// A fixed resident takes priority; otherwise the spinner position indexes the
				// sorted listPatients.
				if(parentFragment.theResident!=null){
					patientCode=parentFragment.theResident.getPatientReferenceNo();
				}
				else{
					int residentTabIndex = spinResident.getSelectedItemPosition();
					PatientProfile theResident=listPatients.get(residentTabIndex);
					patientCode=theResident.getPatientReferenceNo();
				}
				
				
				// At most three caregivers are sent, in check order, including the plan's
				// pre-checked ones added on load.
				if(listSelectedUser!=null && listSelectedUser.size()>0){
					if(listSelectedUser.size()==1){
						carer1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
					}
					else if(listSelectedUser.size()==2){
						carer1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						carer2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
					}
					else if(listSelectedUser.size()>=3){
						carer1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						carer2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
						carer3 = String.valueOf(listSelectedUser.get(2).getCareGiverProfileID());
					}
				}
				


				// At most three equipment ids are sent, in check order.
				if(listSelectedEquipment!=null && listSelectedEquipment.size()>0){
					if(listSelectedEquipment.size()==1){
						equipmentId1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						
					}
					else if(listSelectedEquipment.size()==2){
						equipmentId1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentId2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
					}
					else if(listSelectedEquipment.size()>=3){
						equipmentId1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentId2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
						equipmentId3 = String.valueOf(listSelectedEquipment.get(2).getEquipmentID());
					}
				}

				// The pickers build on today, so a picked time takes the plan's start date here.
				// Only a value that was not picked keeps the plan's own server string.
				Calendar planStart = CommonUtils.convertServertoClient(selectedShower.getStartTime());
				if(selectedFromDateTime != null){
					selectedFromDateTime.set(Calendar.YEAR, planStart.get(Calendar.YEAR));
					selectedFromDateTime.set(Calendar.MONTH, planStart.get(Calendar.MONTH));
					selectedFromDateTime.set(Calendar.DAY_OF_MONTH, planStart.get(Calendar.DAY_OF_MONTH));
				}
				if(selectedToDateTime != null){
					selectedToDateTime.set(Calendar.YEAR, planStart.get(Calendar.YEAR));
					selectedToDateTime.set(Calendar.MONTH, planStart.get(Calendar.MONTH));
					selectedToDateTime.set(Calendar.DAY_OF_MONTH, planStart.get(Calendar.DAY_OF_MONTH));
				}
				// Worked example: a plan runs from 09:00 to 09:30 on day D and only the start is
				// changed, to 10:15. fromDate becomes 10:15 on day D converted for the server, and
				// toDate stays the plan's own 09:30 string.
				String fromDate = selectedFromDateTime != null? CommonUtils.convertClienttoServer(selectedFromDateTime) : selectedShower.getStartTime();
				String toDate = selectedToDateTime!=null? CommonUtils.convertClienttoServer(selectedToDateTime) : selectedShower.getEndTime();

				// When no status radio is checked the id does not match any case, so taken stays
				// "P".
				int radioButtonID=rdoStatus.getCheckedRadioButtonId();
				String taken="P";
				switch (radioButtonID) {
				case R.id.rdoDecline:
					//Decline
					taken="D";
					break;
				case R.id.rdoPending:
					//Pending
					taken="P";
					break;
				case R.id.rdoTaken:
					//Taken
					taken="T";
					break;
				}
				// The answer is empty only when neither button is checked, which the earlier check
				// allows only for a plan that is not taken.
				String tempValue="";
				if(rdo_yes.isChecked())
					tempValue="Y";
				else if(rdo_no.isChecked())
					tempValue="N";

				// The two checks are converted by CommonFunctions.getBooleanRepresentation before
				// they go into the request.
				String chk1Value=CommonFunctions.getBooleanRepresentation(chk1.isChecked());
				String chk2Value=CommonFunctions.getBooleanRepresentation(chk2.isChecked());
				
				
				// The record id identifies the plan. Floor and room come from the plan's room
				// object, whose floor the plans list filled in before opening this form.
				RequestUpdateShowerPlan req=new RequestUpdateShowerPlan(getLifecycleActivity(),SharedPreferenceUtils.getTokenId(getLifecycleActivity()),String.valueOf(selectedShower.getRecordID()),String.valueOf(selectedShower.getShowerRoom().getFloorID()),patientCode,fromDate,toDate,String.valueOf(selectedShower.getShowerRoom().getShowerRoomID()),carer1, carer2, carer3, equipmentId1, equipmentId2, equipmentId3,taken,tempValue,edtReason.getText().toString(),chk1Value,chk2Value);
				JSONWebService.doUpdateShowerPlan(19,  CalendarShowerPlanUpdateFragment.this, req);
			}
			
		};
		
		/**
		 * Maps field ids to editor request codes: event name to 1, description to 4, location to
		 * 2.
		 */
		View.OnClickListener listenerEdit = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.edtEventName:
					onExpandEditText(v, 1);
					break;
				case R.id.edtDescription:
					onExpandEditText(v, 4);
					break;
				case R.id.edtLocation:
					onExpandEditText(v, 2);
					break;
				}
			}
		};

		@Override
		public void onError(int requestId, MobiException e) {
			
		}

		/**
		 * Starts parsing the SOAP patient reply (request 9); the parsed list arrives in onParse.
		 */
		@Override
		public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status,SoapObject response, SoapPrimitive errorPrimitive,String errorMessage, int requestId) {
			if(!isAdded()){return;}
			if(requestId == 9 && status!=null && response!=null) {
				new ParserGetPatientRecord(response, requestId, this,getLifecycleActivity()).execute();
				
			}
			
		}
		
		/**
		 * Fills the resident spinner and selects the plan's resident, but only when the parsed
		 * list has entries.
		 */
		@Override
		public void onParse(int requestId, Response response) {
			if(!isAdded()){return;}
			if(9 == requestId && response!=null) {
				listPatients 		= ((ResponseGetPatientRecord)response).getListPatients();
				
				if(listPatients!=null && listPatients.size()>0){
					setResidentSpinner();
					
				}
				
			} 
		
		}

		
		/**
		 * Adds or removes the caregiver; exceptions are swallowed, leaving the list as it was.
		 */
		@Override
		public void onChecked(CareGiverItem item,  boolean isChecked) {
			try{
				
				if (isChecked){
					listSelectedUser.add(item);
				}
				else {
					//Remove the deleted selection
					listSelectedUser.remove(item);
				}
			}
			catch (Exception ex) { }
		}
		@Override
		public void onEquitmentChecked(EquitmentItem item, boolean isChecked) {
			try{
				
				if (isChecked)
					listSelectedEquipment.add(item);
				else {
					//Remove the deleted selection
					listSelectedEquipment.remove(item);
				}
			}
			catch (Exception ex) { }
			
		}
		
		/**
		 * A picked date replaces selectedFromDateTime. Save then replaces its year, month and day
		 * with the plan's start date, so only its time part is sent.
		 */
		public void setDateInfo(Calendar theDate, String theTag) {
			if(theTag.equalsIgnoreCase(ACTIION_SHOWER_DATE)) {
				selectedFromDateTime = theDate;
				txtDateTime.setText(CommonUtils.getFormattedDate(theDate, 9));
			}
			
		}

		public void setTimeInfo(Calendar theDate, String theTag) {
			if(theTag.equalsIgnoreCase(ACTIION_SHOWER_FROM_DATE_TIME)) {
				selectedFromDateTime = theDate;
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(theDate));
			}
			else if(theTag.equalsIgnoreCase(ACTIION_SHOWER_TO_DATE_TIME)) {
				selectedToDateTime = theDate;
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(theDate));
			}
		}
		
		/**
		 * The dialog opens at the current time in 12-hour mode. The picked time lands on today's
		 * date and is moved to the plan's date on save.
		 */
		View.OnClickListener listenerFromTime=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
			      int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			      int minute = mcurrentTime.get(Calendar.MINUTE);
			      TimePickerDialog mTimePicker;
			      mTimePicker = new TimePickerDialog(getLifecycleActivity(), new TimePickerDialog.OnTimeSetListener() {
			          @Override
			          public void onTimeSet(TimePicker timePicker,int selectedHour, int selectedMinute) {
			              
			        	  Calendar vCalendar =Calendar.getInstance();
			        	  vCalendar.set(Calendar.HOUR_OF_DAY,selectedHour);
			        	  vCalendar.set(Calendar.MINUTE,selectedMinute);
			          	   
			        	   selectedFromDateTime = vCalendar;  
			        	   edtFrom.setText(CommonUtils.convertServertoClientTimeStr(vCalendar));
			          }
			      }, hour, minute, false);
			      mTimePicker.setTitle("Select Time");
			      mTimePicker.show();
				
			}
		};
		
		/**
		 * Same as the start-time picker, for selectedToDateTime and edtTo.
		 */
		View.OnClickListener listenerToTime=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
			      int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			      int minute = mcurrentTime.get(Calendar.MINUTE);
			      TimePickerDialog mTimePicker;
			      mTimePicker = new TimePickerDialog(getLifecycleActivity(), new TimePickerDialog.OnTimeSetListener() {
			          @Override
			          public void onTimeSet(TimePicker timePicker,int selectedHour, int selectedMinute) {
			              
			        	  Calendar vCalendar =Calendar.getInstance();
			        	  vCalendar.set(Calendar.HOUR_OF_DAY,selectedHour);
			        	  vCalendar.set(Calendar.MINUTE,selectedMinute);
			          	   
			        	   selectedToDateTime = vCalendar;  
			        	   edtTo.setText(CommonUtils.convertServertoClientTimeStr(vCalendar));
			          }
			      }, hour, minute, false);
			      mTimePicker.setTitle("Select Time");
			      mTimePicker.show();
				
			}
		};
		/**
		 * Only selection 1 from the consent dialog marks the plan done (request 21); any other
		 * selection sends nothing.
		 */
		@Override
		public void onShowerUserConsentDialogDismissed(int lastSelection) {
			if(lastSelection==1){
				//Mark As Done
				RequestUpdateShowerPlanAsDone req = new RequestUpdateShowerPlanAsDone(getLifecycleActivity(),SharedPreferenceUtils.getTokenId(getLifecycleActivity()),String.valueOf(selectedShower.getRecordID()));
				JSONWebService.doUpdateShowerPlanAsDone(21,this,req);
				
				
			}
		}
		
	
	}


}
