/*
 * Shows one day's planned meals as a tabbed pager. There is one tab per meal type read from the
 * local lookup table, plus a final tab listing the user's residents when no resident was passed
 * in. The outer fragment fetches the day's menu over the JSON service and rebuilds the pager when
 * it arrives, and each meal-type tab filters that menu to its own type. The nested tab fragments
 * find the outer fragment by its TAG and read or write its fields directly, so the outer fragment
 * must be added under that tag before any tab is created. Tapping a dish swaps the current tab for
 * the residents who booked it, and tapping a resident fetches their record and opens the resident
 * calendar on meals.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.parser.ParserGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarMealResident;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.myresident.MyResidentListAdapter;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FoodMenuMainFragment extends MobiFragment implements WebServiceInterface, JSONWebServiceInterface {

	/**
	 * The nested tab fragments pass this string to findFragmentByTag, so the outer fragment has to
	 * be registered under exactly this tag.
	 */
	public static final String TAG = "FoodMenuMainFragment";
	
	MasterLookupSQLiteHelper dbMasterLoopup;
	
	/**
	 * The day's plan shown in every meal-type tab. It is set by the constructor or the arguments,
	 * then replaced by the first result each time the menu list reloads.
	 */
	CalendarPlannedItem calendarFoodItem;
	/**
	 * Static, so every instance shares it. It is set to "Resident By Meal" when a dish's resident
	 * list is opened.
	 */
	public static String selectedFoodMenu;
	
	ProgressBar progressBar;
	
	
	/**
	 * Tab titles, one per pager page. Because the array is static, all instances share the latest
	 * one, and getCount follows its length.
	 */
	private static String[] CONTENT = new String[] {};
	
	/**
	 * Meal-type lookup rows sorted by sequence number. Tab positions below its size map to these
	 * rows in the same order.
	 */
	ArrayList<MasterLookup> arlMealType;
	
	ArrayList<String> arlConsumer = new ArrayList<String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
	View mFragMainView;
	
	FoodMenuAdapter foodListadapter;
	ViewPager pager;
	TabPageIndicator indicator;
	HorizontalScrollView scrollView;
	ListView lvResidentMedicine;
	PatientProfile theResident;
	
	public static final int ACTION_CONSUMERS = 1;
	public static final int ACTION_RESIDENT_LIST = 2;
	/**
	 * Filled by onParse for the My resident tab and read by that tab's click listener by position.
	 * The list given to the adapter and this field must therefore stay the same list.
	 */
	ArrayList<PatientProfile> listPatients;
	/**
	 * Residents booked for the dish last tapped in a meal tab. SelectFoodFragment writes it and
	 * SelectResidentByMeal reads it.
	 */
	ArrayList<CalendarMealResident> arlCalendarMealResident;
	
	ListView residentGridView;
	ArrayList<PatientProfile> selectedPatient = new ArrayList<PatientProfile>();
	
	/**
	 * When true, the next page created at showResidentByMealIndex is the residents-by-meal list
	 * instead of that meal's menu. getItem clears it after one use.
	 */
	boolean bShowResidentByMeal = false;
	int showResidentByMealIndex = 0;
	
	/** Used when the system recreates the fragment; the day's menu and the resident come back from the arguments. */
	public FoodMenuMainFragment(){
	}

	/**
	 * Keeps both values in fields for the first view and also in the arguments bundle, so an
	 * instance rebuilt by the system through the no-arg constructor can read them back in
	 * onCreateView.
	 */
	public FoodMenuMainFragment(CalendarPlannedItem calendarFoodItem, PatientProfile theResident){
		this.calendarFoodItem = calendarFoodItem;
		this.theResident = theResident;
		Bundle args = new Bundle();
		args.putSerializable("CALENDAR_FOOD_ITEM", calendarFoodItem);
		args.putSerializable("THE_RESIDENT", theResident);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The plan field is null only on an instance built through the no-arg constructor, so the
		// arguments are read only then.
		if (calendarFoodItem == null && getArguments() != null) {
			calendarFoodItem = (CalendarPlannedItem) getArguments().getSerializable("CALENDAR_FOOD_ITEM");
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		}

		View v = inflater.inflate(R.layout.fragment_food_menu_main, container, false);
		mFragMainView = v;
		progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);

		dbMasterLoopup = new MasterLookupSQLiteHelper(getLifecycleActivity());
		// Meal types must be loaded before the pager is set up, because the adapter's page count
		// and titles come from CONTENT, which loadMealType fills.
		loadMealType();
	 	setUpViewPager();
	 	
	 	setHasOptionsMenu(true);
	 	
	 	// The pager starts with the plan passed in. When this request's reply arrives, the
	 	// server's current plan for the same date replaces it.
	 	loadFoodMenuList();
		return v;
	}

	void refreshMenuClicked(){
		loadFoodMenuList();
	}
	
	/**
	 * Reads the MEAL_TYPE rows from the local lookup table and builds the tab titles. With three
	 * meal types and no resident, CONTENT becomes the three names in sequence order followed by
	 * the resident label at index 3; with a resident given, it holds just the three names. When
	 * the lookup returns null or no rows, CONTENT keeps the value it held before.
	 */
	public void loadMealType() {
		arlMealType = dbMasterLoopup.getMedicineMasterLookUp("MEAL_TYPE");
		
		if(arlMealType!=null && arlMealType.size()>0){
			Collections.sort(arlMealType, new SortHelper.MasterLookupSequenceNo());
			// one extra tab for the "My resident" list when no resident is given
			CONTENT = new String[arlMealType.size() + (theResident == null ? 1 : 0)];
			for(int i=0;i<arlMealType.size();i++){
				CONTENT[i] = arlMealType.get(i).getMasterLookupName();
			}
			
			if(theResident == null){
				// ResourceStringHelper swaps the placeholder in this label for the app's resident
				// wording.
				String residentLabel = ResourceStringHelper.getResidentLabelUpdatedString("My {RESIDENTPLACEHOLDER}");
				CONTENT[arlMealType.size()]= residentLabel;
			}
			

		}
		
	}
	
	/**
	 * Asks for the planned and booked menus of the plan's date under caller ID 4, using that date
	 * as both start and end. The reply comes back through onJSONResponse and then onJSONParse. The
	 * method returns at once when the fragment is not added, since the request needs the activity
	 * for its context and token.
	 */
	public void loadFoodMenuList(){
		if (!isAdded()) return;
		
		String mealDate = calendarFoodItem.getMealDate();
		
		RequestGetPlannedAndResidentBookingMenuListForDay request = 
				new RequestGetPlannedAndResidentBookingMenuListForDay(getLifecycleActivity(), "", mealDate, mealDate, SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
		request.clientCacheOtherFilters = mealDate;
 		request.detailFlag = "Y";
 		
 		// The indicator is hidden again in onJSONResponse or onJSONError.
 		showProgressIndicator();
 		JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, true);
	}

	/**
	 * Builds the pager adapter on the activity's fragment manager and binds the tab indicator to
	 * it. The pages therefore belong to that manager, which is also where they look this fragment
	 * up by TAG.
	 */
	private void setUpViewPager() {

		foodListadapter = new FoodMenuAdapter(this.getLifecycleActivity().getSupportFragmentManager());
		pager = (ViewPager)mFragMainView.findViewById(R.id.pagerFoodMenu);
		pager.setAdapter(foodListadapter);
		
		indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorFoodMenu);
		
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
		
		// Runs the indicator's alternate-link handling once at setup with screen-title setting
		// enabled; the result is ignored here.
		handleTabAlternateMenu(null, true);
		
		mHasScreenContainsTabsLink = true;
	}
	
	/**
	 * Passes the meal icon to the tab indicator's alternate-link handler and returns its result.
	 * Any exception from the indicator is swallowed and reported as false.
	 */
	public boolean handleTabAlternateMenu(MenuItem item,boolean bShouldSetScreenTitle) {
		
		boolean bResult = false;
		try {
			
			int userStyleIcon = R.drawable.ic_action_meal;
			
			bResult = indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), userStyleIcon,null,bShouldSetScreenTitle);
		
			
		} catch (Exception e) {
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * Creates one page per entry in CONTENT. Positions below the meal-type count get that meal's
	 * menu, or the residents-by-meal list when the position was flagged; any later position gets
	 * the My resident list. Because this is a state pager adapter, pages are destroyed and rebuilt
	 * through getItem, so the flag only decides what a page shows at the moment it is created.
	 */
	class FoodMenuAdapter extends FragmentStatePagerAdapter {
		public FoodMenuAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Only notifies observers. Callers also set the adapter on the pager again so that
		 * existing pages are dropped and rebuilt through getItem.
		 */
		public void change(){
			notifyDataSetChanged();
		}
		
		@Override
		public Fragment getItem(int position) {
			
			try {
				MobiFragment fr;
				if(position < arlMealType.size()){
					
					// The flag is cleared as soon as it is used. The page at that position goes
					// back to its menu the next time it is created, for example after goMenuList.
					if(bShowResidentByMeal && showResidentByMealIndex==position){
						bShowResidentByMeal = false;
						fr = (new SelectResidentByMeal()).newInstance(arlCalendarMealResident);
						
					}else{
						MasterLookup masterLookup = arlMealType.get(position);
						fr = (new SelectFoodFragment()).newInstance(calendarFoodItem,masterLookup.getMasterLookupID(), masterLookup.getMasterLookupName());
					}
				}else{
					fr = (new SelectMyResidentFragment()).newInstance();
				}
				return fr;
				
			} catch (Exception ex) {
				return null;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased. The modulo keeps the index inside CONTENT: with four titles,
			// position 5 maps to index 1.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	
	/**
	 * Rebuilds every page from the current data while keeping the selected tab. The index is read
	 * before setAdapter, which resets the pager's position, and is then restored on both the pager
	 * and the indicator.
	 */
	public void goMenuList(){
		foodListadapter.change();
		int currentIndex = pager.getCurrentItem();
		pager.setAdapter(foodListadapter);
		pager.setCurrentItem(currentIndex);
        indicator.setCurrentItem(currentIndex);
	}	
	
	/**
	 * Flags the selected tab so that, once the adapter is set again, getItem creates the
	 * residents-by-meal list at that position instead of the menu. The index is stored before
	 * setAdapter resets the pager's position, then restored on the pager and the indicator.
	 */
	public void goResidentList(){
		bShowResidentByMeal = true;
		showResidentByMealIndex = pager.getCurrentItem();
		foodListadapter.change();
		pager.setAdapter(foodListadapter);
		pager.setCurrentItem(showResidentByMealIndex);
        indicator.setCurrentItem(showResidentByMealIndex);
	}
	
	/**
	 * Requests the logged-in user's patient records over the SOAP service under caller ID 9.
	 * onResponse and onParse then put the result into the My resident list view.
	 */
	private void callWebServices() {
		RequestGetMyPatientRecord requestGetMyPatientRecord = new RequestGetMyPatientRecord(getLifecycleActivity());

		WebService.doGetMyPatientRecord(9, FoodMenuMainFragment.this, requestGetMyPatientRecord, false);
	}

	/**
	 * Looks up one patient by reference number under caller ID 4 on the SOAP interface. Its reply
	 * arrives through onResponse, so it stays apart from the JSON menu request that also uses ID
	 * 4.
	 */
	private void findPatientWebservice(String refno){
		RequestFindPatientRecord request =
				new RequestFindPatientRecord(getLifecycleActivity(), refno, null,null,null,null);
		WebService.doFindPatientRecord(4, FoodMenuMainFragment.this,
				request, true);
	}	
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response,
			int mCallerID) {
		
		if (!isAdded()) return;
		
		// The indicator is hidden before the status checks, so it also goes away on an
		// unsuccessful or empty reply.
		hideProgressIndicator();
		
		if ((responseStatus != null) && responseStatus.isSuccess() && (response != null)) {
			//response has value, pass to parser
			if (responseStatus.isSuccess()) {
				if (response != null) {
					// Only the day's menu request (caller 4) is parsed here; its parser reports
					// back through onJSONParse.
					if(mCallerID==4){
						new ParserGetPlannedAndResidentBookingMenuListForDay(response, mCallerID,
								responseStatus, this).execute();						
					}
				}
			}
		}		
		
	}

	@Override
	public void onJSONParse(int mCallerID, Response parsedObject) {
		if (!isAdded()) return;

		if (parsedObject != null) {
 			if (mCallerID == 4) {
				ResponseGetPlannedAndResidentBookingMenuListForDay multipleResponse = (ResponseGetPlannedAndResidentBookingMenuListForDay) parsedObject;
				ArrayList<CalendarPlannedItem> arlCalendarPlannedItem = multipleResponse.getItem().getResult();
				// Only the first planned item is kept. An empty or missing result leaves the
				// current plan and pages unchanged.
				if(arlCalendarPlannedItem!=null && arlCalendarPlannedItem.size()>0){
					
					calendarFoodItem = arlCalendarPlannedItem.get(0);
					// Pages are rebuilt as in goMenuList, so each meal tab is recreated with the
					// new plan while the selected tab stays in place.
					foodListadapter.change();
					int currentIndex = pager.getCurrentItem();
					pager.setAdapter(foodListadapter);
					pager.setCurrentItem(currentIndex);
			        indicator.setCurrentItem(currentIndex);
				    
				}
				
			}			
		}
		
		
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int mCallerID,
			MobiException e) {
		if (!isAdded()) return;
		
		hideProgressIndicator();
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapResponse,
		SoapPrimitive soapPrimitiveResponse,
		String outputResult, int mCallerID) {


		
		// Caller 9 is the My resident list and caller 4 the single-patient lookup. Both replies
		// are parsed as patient records and handed to onParse with the same caller ID; replies
		// with no status or no SOAP body are dropped.
		if(mCallerID == 9 && status != null && soapResponse != null) {
			Logger.showFilteredLog(TAG, "GET_PATIENT_RECORD :" + "status:" + status.isSuccess());
			new ParserGetPatientRecord(soapResponse, mCallerID, this, getLifecycleActivity()).execute();
		} else if(mCallerID == 4 && status != null && soapResponse != null) {
			new ParserGetPatientRecord(soapResponse, mCallerID, this, getLifecycleActivity()).execute();
		}

		
	}

	@Override
	public void onParse(int mCallerID, Response parsedObject) {
		// For callers 9 and 10, the list is bound to the view that the My resident tab stored in
		// lvResidentMedicine. The shared-preference flag asking for a resident-list refresh is
		// cleared even when the list is null.
		if((mCallerID==9 || mCallerID==10) && parsedObject!=null){
			ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord) parsedObject;

			listPatients = responseGetPatientRecord.getListPatients();
			
			if(listPatients!=null){
				Logger.showFilteredLog(TAG,"listPatients.size():" + Integer.toString(listPatients.size()));
				MyResidentListAdapter adapter = new MyResidentListAdapter(getLifecycleActivity(), this, listPatients);
				lvResidentMedicine.setAdapter(adapter);
			}
			
			SharedPreferenceUtils.setIsNeedToUpdateResidentList(getLifecycleActivity(), false);
		}else if(mCallerID == 4 && parsedObject != null){
			ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord) parsedObject;
			ArrayList<PatientProfile> listPatients = responseGetPatientRecord.getListPatients();
			
			Logger.showFilteredLog(TAG,"listPatients.size():" + Integer.toString(listPatients.size()));
			
			if(listPatients.size()>0){
				MobiApplication.theSelectedResident = listPatients.get(0);
				Intent go = new Intent(getLifecycleActivity().getBaseContext(), CalendarResidentActivity.class);
		 		go.putExtra("THE_RESIDENT", MobiApplication.theSelectedResident);
		 		go.putExtra("SELECTED_CALENDAR", "Meals");
		 		startActivity(go);				
			}
		}
		
	}

	@Override
	public void onError(int mCallerID, MobiException e) {
		
	}

	/**
	 * Page shown after the meal tabs when no resident was given. It holds no data of its own: it
	 * hands its list view to the outer fragment and asks that fragment to load the residents. On a
	 * tap it looks up the tapped resident through the outer fragment, which then opens that
	 * resident's calendar.
	 */
	public static class SelectMyResidentFragment extends MobiFragment{
		
		public static final String TAG = "SelectMyResidentFragment";
		
		LayoutInflater inflater;
		ViewGroup container;
		
		View mFragMainView;
		
		ProgressBar progressBar;
		
		FoodMenuMainFragment parentFragment;
		
		
		public SelectMyResidentFragment newInstance(){
			return new SelectMyResidentFragment();
		}
		
		public SelectMyResidentFragment(){
			
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			this.inflater = inflater;
			this.container = container;
			
			parentFragment = (FoodMenuMainFragment)getFragmentManager().findFragmentByTag(FoodMenuMainFragment.TAG);
			
			View v = inflater.inflate(R.layout.fragment_resident_consumable_list, container, false);
			mFragMainView = v;
			progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
			
			// The list view must be stored on the outer fragment before callWebServices, because
			// onParse sets the adapter on that field.
			parentFragment.lvResidentMedicine = (ListView) v.findViewById(R.id.lvResidentMedication);

			parentFragment.callWebServices();

			
			parentFragment.lvResidentMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					// The position indexes the outer fragment's listPatients, the same list given
					// to the adapter in onParse.
					PatientProfile resident = parentFragment.listPatients.get(position);
					
					parentFragment.findPatientWebservice(resident.getPatientReferenceNo());
				}
			});
			
			return v;
		}
		

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
	
		/**
		 * Hides the soft keyboard for the window that holds the given view.
		 */
		public void hideKeyboard(View v){
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
			      Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);			
		}
		
	}	
	
	/**
	 * Page for one meal type. It shows the day's planned dishes of that type, and a tap on a dish
	 * opens the residents who booked it. The link text opens an order checklist dialog, and
	 * closing the dialog reloads the day's menu and rebinds this list.
	 */
	public static class SelectFoodFragment extends MobiFragment implements JSONWebServiceInterface,Dialog_FoodOrderCheckList.IDialog_FoodOrderCheckList{
		
		public static final String TAG = "SelectFoodFragment";
		
		FoodListAdapter adapter;
		String mealTypeName;
		
		LayoutInflater inflater;
		ViewGroup container;
		CalendarPlannedItem calendarFoodItem;
		
		ProgressBar progressBar;
		
		View mFragMainView;
		
		ArrayList<CalendarPlannedDetailItem> arlPlannedDetailItem;
		TextView lnkNotOrderedResident;
		FoodMenuMainFragment foodMenuMainFragment;
		
		/**
		 * Parameter for get resident by MEAL_TYPE
		 */
		int typeOfMeal;
		ListView lvList;
		
		/**
		 * Builds the page with the plan in a field and also copies the plan, meal type ID and name
		 * into the arguments, so a recreated page can restore all three in onCreateView.
		 */
		public SelectFoodFragment newInstance(CalendarPlannedItem calendarFoodItem,int typeOfMeal,String mealTypeName){
			SelectFoodFragment f = new SelectFoodFragment(calendarFoodItem);
			
			f.mealTypeName = CommonFunctions.convertToString(mealTypeName);
			f.typeOfMeal = typeOfMeal;
			Bundle args = new Bundle();
			args.putSerializable("CALENDAR_FOOD_ITEM", calendarFoodItem);
			args.putInt("TYPE_OF_MEAL", typeOfMeal);
			args.putString("MEAL_TYPE_NAME", f.mealTypeName);
			f.setArguments(args);
			
			return f;
		}
		
		public SelectFoodFragment(CalendarPlannedItem calendarFoodItem){
			this.calendarFoodItem = calendarFoodItem;
		}
		
		public SelectFoodFragment(){
			
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			this.inflater = inflater;
			this.container = container;
			// Restores from the arguments only when no plan came through the constructor, which is
			// the case after recreation with the no-arg constructor.
			if (calendarFoodItem == null && getArguments() != null) {
				calendarFoodItem = (CalendarPlannedItem) getArguments().getSerializable("CALENDAR_FOOD_ITEM");
				typeOfMeal = getArguments().getInt("TYPE_OF_MEAL");
				mealTypeName = getArguments().getString("MEAL_TYPE_NAME");
			}
			// The outer fragment is needed later, when a dish's resident list arrives in
			// onJSONParse.
			foodMenuMainFragment = (FoodMenuMainFragment)getFragmentManager().findFragmentByTag(FoodMenuMainFragment.TAG);
			
			View v = inflater.inflate(R.layout.fragment_calendar_food, container, false);
			
			mFragMainView = v;
			
			progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
			lnkNotOrderedResident = (TextView) v.findViewById(R.id.lnkNotOrderedResident);
			
			lvList = (ListView) v.findViewById(R.id.listFood);
			
			// Both the label and the list read calendarFoodItem and typeOfMeal, so they must run
			// after the restore above.
			setLabel();
			attachListener();
			
			bindData();
			
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view,int position, long code) {
					// A tap requests the residents for the tapped dish's meal ID on the plan's
					// date under caller ID 22. The position indexes arlPlannedDetailItem, the list
					// bound to the adapter.
					ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
					RequestGetResidentListByMealID requestGetResidentListByMealID = 
							new RequestGetResidentListByMealID(getLifecycleActivity(),SharedPreferenceUtils.getTokenId(getLifecycleActivity()), 
									String.valueOf(arlPlannedDetailItem.get(position).getMealID()), 
									responseLoginUser.getUserOrganizationID(),calendarFoodItem.getMealDate(),calendarFoodItem.getMealDate());
					requestGetResidentListByMealID.mealTypeID = typeOfMeal;
					JSONWebService.doGetResidentListByMealID(22, SelectFoodFragment.this, requestGetResidentListByMealID);
				}
				
			});
			
			return v;
		}
		
		
		/**
		 * Does nothing until bindData has built the dish list. Otherwise it turns each dish of
		 * this meal type into a checklist row with an ordered quantity of zero, then opens the
		 * checklist dialog titled with the link text.
		 */
		View.OnClickListener listenerNotOrderedResidentList = new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				if (arlPlannedDetailItem == null) {
					return;
				}
				ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail> arlFoodOrderCheckListDetail =
					new ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail>();
				for(CalendarPlannedDetailItem item : arlPlannedDetailItem){
					
					DataHelperFoodMenu.DataModelFoodOrderCheckListDetail info = new DataHelperFoodMenu.DataModelFoodOrderCheckListDetail();
					info.MealID = item.getMealID();
					info.MenuPlannerDetailID = CommonFunctions.getIntValue(item.getMealPlannerDetailID());
					info.MealName = CommonFunctions.convertToString(item.getMealName());
					
					info.FoodAllergens = CommonFunctions.convertToString(item.getAllergies());
					info.MasterStandardMealOrderQty = item.MasterStandardMealOrderQty;
					info.MasterMealCalories = item.MasterMealCalories;
					info.ClientMealClassificationName = item.getMealClassificationName();
					info.MealOrderedQty = 0;
					info.OptionalIngridients = item.OptionalIngridients;
										
					arlFoodOrderCheckListDetail.add(info);
				}
				
				Dialog_FoodOrderCheckList dialog = Dialog_FoodOrderCheckList.getInstance(arlFoodOrderCheckListDetail,
						CommonFunctions.getTextViewValue(lnkNotOrderedResident), calendarFoodItem.getMealDate(), typeOfMeal);
				dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_FoodOrderCheckList");
				// The listener is a static field on the dialog class, so the most recently opened
				// page receives the close callback.
				Dialog_FoodOrderCheckList._listener = SelectFoodFragment.this;
				
			}
		};

		
		/**
		 * Fills the checklist placeholder with the meal name and the formatted date. For a meal
		 * named Lunch, {CHECKLISTFOR} becomes "Lunch (" plus the weekday-and-date text plus ")".
		 * The whole text is then underlined so it reads as a link.
		 */
		private void setLabel() {
			String residentLabel = getString(R.string.label_foodOrderchecklistwithplaceholder);
			String convertedDate = CommonUtils.convertServerDateTimeStringToClientDateWithWeekDayNameString(calendarFoodItem.getMealDate());
			residentLabel = CommonFunctions.getReplacedString(residentLabel, "{CHECKLISTFOR}", mealTypeName + " (" + convertedDate + ")");
            SpannableString content = new SpannableString(residentLabel);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            lnkNotOrderedResident.setText(content);
		}

		
		private void attachListener() {
			lnkNotOrderedResident.setOnClickListener(listenerNotOrderedResidentList);
		}
		
		
		/**
		 * Sends the same day's-menu request as the outer fragment's loadFoodMenuList, but the
		 * reply comes back to this page, which rebinds only its own list.
		 */
		public void reLoadFoodMenuList(){
			if (!isAdded()) return;
			
			String mealDate = calendarFoodItem.getMealDate();
			
			RequestGetPlannedAndResidentBookingMenuListForDay request = 
					new RequestGetPlannedAndResidentBookingMenuListForDay(getLifecycleActivity(), "", mealDate, mealDate, SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
			request.clientCacheOtherFilters = mealDate;
	 		request.detailFlag = "Y";
	 		
	 		showProgressIndicator();
	 		JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, true);
		}

		
		
		/**
		 * Keeps only the plan's dishes whose meal type equals typeOfMeal, sorts them with the
		 * food-order comparator and binds them. With no details or no dish of this type, the
		 * adapter is cleared. arlPlannedDetailItem is never null after this runs, so the checklist
		 * link can open with zero rows.
		 */
		private void  bindData(){
			ArrayList<CalendarPlannedDetailItem> mealResult = calendarFoodItem.getMenuDetail();
			
			arlPlannedDetailItem = new ArrayList<CalendarPlannedDetailItem>();
			
			if(mealResult!=null && mealResult.size()>0){
				for(CalendarPlannedDetailItem item : mealResult){
					if(item.getMealTypeID()==typeOfMeal){
						arlPlannedDetailItem.add(item);		
					}
				}
			}
			
			if(arlPlannedDetailItem!=null)
			Collections.sort(arlPlannedDetailItem, new SortHelper.FoodOrderMenuList());
			
			if(arlPlannedDetailItem!=null && arlPlannedDetailItem.size()>0){

				adapter = new FoodListAdapter(getLifecycleActivity().getBaseContext(), this , arlPlannedDetailItem);
				lvList.setAdapter(adapter);
				
			}else{
				lvList.setAdapter(null);
			}
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
		public void hideKeyboard(View v){
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);			
		}
		
		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String response,
				int mCallerID) {
			if (!isAdded()) return;
			
			hideProgressIndicator();
			
			// Invalid or empty replies stop here, after the indicator has been hidden.
			if (!WSHBase.isResponseValid(responseStatus, response)) {// response is not empty/null or no error
				return;
			}
			
			if (mCallerID == 22) {
				new ParserGetResidentListByMealID(response, mCallerID, responseStatus, this).execute();
			}else if(mCallerID == 4){
				new ParserGetPlannedAndResidentBookingMenuListForDay(response, mCallerID,
						responseStatus, this).execute();	
			}

			
		}

		@Override
		public void onJSONParse(int mCallerID, Response parsedObject) {
			if (!isAdded()) return;
			
			hideProgressIndicator();

			if (parsedObject != null) {
				if (mCallerID == 22) {
					ResponseGetResidentListByMealID multipleResponse = (ResponseGetResidentListByMealID) parsedObject;

					// The residents are stored on the outer fragment, where SelectResidentByMeal
					// reads them, before goResidentList rebuilds the pager.
					foodMenuMainFragment.arlCalendarMealResident = multipleResponse.getItem().getResult();
					FoodMenuMainFragment.selectedFoodMenu = "Resident By Meal";
					
					foodMenuMainFragment.goResidentList();
				}else if(mCallerID == 4){
					ResponseGetPlannedAndResidentBookingMenuListForDay multipleResponse = (ResponseGetPlannedAndResidentBookingMenuListForDay) parsedObject;
					ArrayList<CalendarPlannedItem> arlCalendarPlannedItem = multipleResponse.getItem().getResult();
					// Only a reply with exactly one planned item replaces the plan; zero or
					// several items leave the list as it is.
					if(arlCalendarPlannedItem!=null && arlCalendarPlannedItem.size()==1){
						calendarFoodItem = arlCalendarPlannedItem.get(0);
						bindData();	
					}
					
					
				}
			}
			
		}

		@Override
		public void onJSONError(ResponseStatus responseStatus, int mCallerID,
				MobiException e) {
			if (!isAdded()) return;
			
			hideProgressIndicator();
			
		}

		
		@Override
		public void Dialog_FoodOrderCheckListClosed() {
			// Reloads only while the page is still added, since the dialog can close after the
			// page is gone.
			if (!isAdded()) return;
			reLoadFoodMenuList();
		}
		
		
	}
	
	/**
	 * Page that temporarily replaces a meal tab with the residents booked for the tapped dish. A
	 * tap on a resident looks up their record and opens their calendar on meals, with the list
	 * hidden behind the progress bar while the lookup runs.
	 */
	public static class SelectResidentByMeal extends MobiFragment implements WebServiceInterface{
		
		public static final String TAG = "SelectResidentByMeal";
		
		FoodListAdapter adapter;
		
		LayoutInflater inflater;
		ViewGroup container;
		
		ProgressBar progressBar;
		
		View mFragMainView;
		
		int typeOfMeal;
		ListView lvList;
		ArrayList<CalendarMealResident> arlMealResident;
		
		
		FoodMenuMainFragment parentFragment;
		
		public SelectResidentByMeal newInstance(ArrayList<CalendarMealResident> arlMealResident){
			return new SelectResidentByMeal(arlMealResident);
		}
		
		public SelectResidentByMeal(ArrayList<CalendarMealResident> arlMealResident){
			this.arlMealResident = arlMealResident;
		}
		
		public SelectResidentByMeal(){
			
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			this.inflater = inflater;
			this.container = container;
			
			parentFragment = (FoodMenuMainFragment)getFragmentManager().findFragmentByTag(FoodMenuMainFragment.TAG);
			
			View v = inflater.inflate(R.layout.fragment_resident_food_menu_list, container, false);
			progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
			
			mFragMainView = v;
			
			progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
			lvList = (ListView) v.findViewById(R.id.lvMealResidentList);

			loadData();
						
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view,
						int position, long code) {
					
					// The position indexes the same outer-fragment list that loadData passes to
					// the adapter.
					CalendarMealResident calendarMealResident = parentFragment.arlCalendarMealResident.get(position);
					
					findPatientWebservice(calendarMealResident.getReferenceNo());
				}
				
			});

			return v;
		}
		
		
		/**
		 * Shows the progress bar in place of the list until onResponse, onParse or onError calls
		 * hideProgress.
		 */
		private void findPatientWebservice(String refno){
			progressBar.setVisibility(View.VISIBLE);
			lvList.setVisibility(View.GONE);
			RequestFindPatientRecord request =
					new RequestFindPatientRecord(getLifecycleActivity(), refno, null,null,null,null);
			WebService.doFindPatientRecord(4, this,
					request, true);
		}	
		
		
		private void hideProgress(){
			progressBar.setVisibility(View.GONE);
			lvList.setVisibility(View.VISIBLE);
		}
		
		private void showProgress(){
			progressBar.setVisibility(View.VISIBLE);
			lvList.setVisibility(View.GONE);
		}
		
		private void  loadData(){
			// The list comes from the outer fragment rather than the constructor argument, so a
			// page rebuilt through the no-arg constructor shows the same data.
			if(parentFragment.arlCalendarMealResident!=null){
	 			ResidentMealListAdapter adapter=new ResidentMealListAdapter(getLifecycleActivity(), parentFragment,parentFragment.arlCalendarMealResident);
	 			
	 			lvList.setAdapter(adapter);
	 		}else{
	 			lvList.setAdapter(null);
	 		}
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
	
		public void hideKeyboard(View v){
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
			      Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);			
		}

		@Override
		public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapResponse,
			SoapPrimitive soapPrimitiveResponse,
			String outputResult, int mCallerID) {
			// Any other caller or an empty reply restores the list at once, since no parser is
			// started.
			if(mCallerID == 4 && status != null && soapResponse != null) {
				new ParserGetPatientRecord(soapResponse, mCallerID, this, getLifecycleActivity()).execute();
			}else{
				hideProgress();
			}
			
		}

		@Override
		public void onParse(int mCallerID, Response parsedObject) {
			// Opens the resident calendar for the first matching record. Exceptions, such as a
			// reply that is not a patient record, are logged rather than thrown, and the list is
			// shown again in every case.
			if(mCallerID == 4 && parsedObject != null){
				try{
					ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord) parsedObject;
					ArrayList<PatientProfile> listPatients = responseGetPatientRecord.getListPatients();
					
					if(listPatients.size()>0){
						MobiApplication.theSelectedResident = listPatients.get(0);
						Intent go = new Intent(getLifecycleActivity().getBaseContext(), CalendarResidentActivity.class);
				 		go.putExtra("THE_RESIDENT", MobiApplication.theSelectedResident);
				 		go.putExtra("SELECTED_CALENDAR", "Meals");
				 		startActivity(go);
					}				
				}catch(Exception ex){
					Log.d(TAG, ex.getMessage(), ex);
				}
				
			}
			
			hideProgress();
		}

		@Override
		public void onError(int mCallerID, MobiException e) {
			hideProgress();
			
		}
		
		
	}	
	
}
