/*
 * Shows one resident's food menu for a single day as a tabbed pager, with one tab per meal type,
 * and lets staff pick, annotate and save that resident's meal orders. The outer fragment reads the
 * meal types from the local lookup table and builds the pager. It then requests the resident's
 * food allergies (action 124). Once those arrive it requests the day's planned and booked menu
 * (action 4) and rebuilds the pager with the parsed result. Each tab is a nested fragment that
 * filters the day's menu to its meal type and saves selections (action 25). After a save it
 * reloads the menu and shows the resident's latest MUST nutritional score, with links to other
 * screens. Tabs reach the outer fragment through the activity's fragment manager under TAG and
 * share its static tab arrays, so the outer fragment must be added with that tag.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.MenuOrderDetail;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateResidentSelectedMenu;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMustNutritional;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * The outer fragment receives callbacks for the allergy request (124) and the day-menu request
 * (4), and holds the state every tab reads: the selected date, the resident, the allergy list and
 * the latest CalendarPlannedItem.
 */
public class ResidentFoodMenuMainFragment extends MobiFragment implements JSONWebServiceInterface{
	public static final String TAG = "ResidentFoodMenuMainFragment";
	
	public static final int ACTION_CONSUMERS = 1;
	public static final int ACTION_RESIDENT_LIST = 2;

	View mFragMainView;
	FoodMenuAdapter foodListadapter;
	public static int SELECT_MENU;
	ViewPager pager;
	TabPageIndicator indicator;
	/**
	 * CONTENT holds the tab titles and CONTENT_ID the matching meal-type IDs, filled index by
	 * index by loadMealType. They are static, so every instance and every nested tab sees the last
	 * values loaded, and they start empty, which gives a pager with zero tabs.
	 */
	private static String[] CONTENT = new String[]{};
	private static int[] CONTENT_ID = new int[]{};

	ProgressBar progressBar;
	MasterLookupSQLiteHelper dbMasterLoopup;
	ArrayList<MasterLookup> arlMealType;
	/**
	 * Static flag shared by all tabs: OnTaken sets it when any selected item is marked taken, and
	 * displayFoodChartLink clears it again after showing the link.
	 */
	public static boolean isFoodLinkVisible;
	ArrayList<String> arlConsumer = new ArrayList<String>();
	ArrayList<PatientProfile> listPatients;
	ArrayList<PatientProfile> selectedPatient = new ArrayList<PatientProfile>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
	CalendarPlannedItem calendarFoodItem;
	Calendar calSelectedDate;
	/**
	 * Stays null until an allergy response (action 124) parses with a non-null Result; while it is
	 * null, each tab leaves its list without an adapter.
	 */
	ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy> arrResidentAllergy;
	PatientProfile theResident;
	/**
	 * Assigned by each nested tab's onCreateView to that tab's info view, so it points at the view
	 * of the tab created most recently; bindFrameWorkInfo attaches the click handler to it.
	 */
	View frameworkInfo;

	/** Used when the system recreates the fragment; the date, the day's menu and the resident come back from the arguments. */
	public ResidentFoodMenuMainFragment() {
	}

	/**
	 * Keeps the values both in fields, for immediate use, and in the arguments bundle, so that
	 * onCreateView can read them back after the fragment was created through the empty
	 * constructor.
	 */
	public ResidentFoodMenuMainFragment(Calendar calSelectedDate, CalendarPlannedItem calendarFoodItem, PatientProfile patientItem) {

		this.calSelectedDate = calSelectedDate;
		this.calendarFoodItem = calendarFoodItem;
		this.theResident = patientItem;
		Bundle args = new Bundle();
		args.putSerializable("SELECTED_DATE", calSelectedDate);
		args.putSerializable("CALENDAR_FOOD_ITEM", calendarFoodItem);
		args.putSerializable("THE_RESIDENT", patientItem);
		setArguments(args);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	void refreshMenuClicked() {
		loadData();
	}

	/**
	 * The whole load is one chain: the allergy request runs first and its response starts the menu
	 * request, so allergies are in place before any tab builds its list.
	 */
	void loadData() {
		wsCallResidentAllergyList();
		
	}

	/**
	 * Uses the resident's reference number as a string; theResident must already be set from the
	 * constructor or the arguments.
	 */
	private void wsCallResidentAllergyList(){
		showProgressIndicator();
		SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet details = new SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet(getLifecycleActivity());
		details.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		JSONWebService.doGetResidentFoodAllergyList(124, this, details);
	}


	/**
	 * The server-format date string for the selected day serves as the cache filter for menu
	 * requests and for the cache save in the tabs; any conversion failure gives an empty filter
	 * instead of an exception.
	 */
	private String GetCacheOtherFilter(){
		try {
			return CommonUtils.converClienttoServer(calSelectedDate);
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Asks for the single selected day by sending the same date as both start and end, with
	 * detailFlag "Y". Nothing is sent when there is no resident.
	 */
	public void loadFoodMenuList() {
		if(theResident != null)
		{
			String sDate = CommonUtils.converClienttoServer(calSelectedDate);

			RequestGetPlannedAndResidentBookingMenuListForDay request = new RequestGetPlannedAndResidentBookingMenuListForDay(getLifecycleActivity(), theResident.getPatientReferenceNo(), sDate, sDate, SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
			request.clientCacheOtherFilters = GetCacheOtherFilter();
			request.detailFlag="Y";
			JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, true);
			showProgressIndicator();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		// Only when the fields are still empty, which is the case after the system recreated the
		// fragment, are they restored from the arguments written by the three-argument
		// constructor.
		if (calSelectedDate == null && getArguments() != null) {
			calSelectedDate = (Calendar) getArguments().getSerializable("SELECTED_DATE");
			calendarFoodItem = (CalendarPlannedItem) getArguments().getSerializable("CALENDAR_FOOD_ITEM");
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		}

		mFragMainView = inflater.inflate(R.layout.fragment_food_menu_main, container, false);
		progressBar = (ProgressBar) mFragMainView.findViewById(R.id.loadingProgressBar);
		dbMasterLoopup = new MasterLookupSQLiteHelper(getLifecycleActivity());
		// The meal types must be loaded before setUpViewPager, because the adapter's tab count and
		// titles come from CONTENT.
		loadMealType();
		setUpViewPager();
		setHasOptionsMenu(true);
		loadData();
		return mFragMainView;

	}

	/**
	 * Reads the "MEAL_TYPE" rows and sorts them by sequence number, so the tab order follows that
	 * sequence. CONTENT and CONTENT_ID are replaced only when rows exist; an empty result keeps
	 * whatever arrays were there before.
	 */
	public void loadMealType() {
		arlMealType = dbMasterLoopup.getMedicineMasterLookUp("MEAL_TYPE");
		Collections.sort(arlMealType,new SortHelper.MasterLookupSequenceNo());
		if(arlMealType != null && arlMealType.size() > 0 ){
			CONTENT = new String[arlMealType.size()];
			CONTENT_ID = new int[arlMealType.size()];
			for (int i = 0; i< arlMealType.size(); i++)
			{
				MasterLookup theLookup = arlMealType.get(i);
				CONTENT[i] = theLookup.getMasterLookupName();
				CONTENT_ID[i] =  theLookup.getMasterLookupID();

			}
		}
	}

	private void setUpViewPager() {
		foodListadapter = new FoodMenuAdapter(getChildFragmentManager());
		pager = (ViewPager)mFragMainView.findViewById(R.id.pagerFoodMenu);
		pager.setAdapter(foodListadapter);
		indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.indicatorFoodMenu);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
		handleTabAlternateMenu(null, true);

		mHasScreenContainsTabsLink=true;

	}

	/**
	 * Passes the work to the tab indicator. Any exception counts as not handled and returns false
	 * rather than propagating.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean changeMenuId) {
		try{
			return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), R.drawable.ic_action_meal, null, changeMenuId);
		}
		catch(Exception e){
			return false;
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseDataPacket, int action) {
		// Responses can arrive after the fragment was detached; returning early avoids touching
		// views or the activity that are no longer there.
		if(!isAdded())
		{
			return;
		}
		hideProgressIndicator();
		if(status != null && status.isSuccess()){

			// The allergy list is kept only if it parses with a Result. The menu load that follows
			// runs either way, so a failed parse still shows the menu, only without an allergy
			// list for the tabs.
			if (action == 124){
				SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet.ParserGetTemplate parsercomponent = new Gson().fromJson(responseDataPacket, SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet.ParserGetTemplate.class);
				if(parsercomponent != null && parsercomponent.Result != null){
					arrResidentAllergy = parsercomponent.Result;
				}

				loadFoodMenuList();
			}

			// The menu payload is handed to a parser task that calls onJSONParse with the typed
			// response.
			if (action == 4){
				new ParserGetPlannedAndResidentBookingMenuListForDay(responseDataPacket, action, status, this).execute();	
			}

		}
	}

	@Override
	public void onJSONParse(int action, Response responseData) {
		if(!isAdded())
		{
			return;
		}
		hideProgressIndicator();
		// Only the first CalendarPlannedItem is used, because the request covers one day. An empty
		// or null result leaves the current item and the pager unchanged.
		if (responseData!=null && action == 4){
			ResponseGetPlannedAndResidentBookingMenuListForDay responseParsedData = (ResponseGetPlannedAndResidentBookingMenuListForDay)responseData;
			ArrayList<CalendarPlannedItem> plannedMenus = responseParsedData.getItem().getResult();
			if(plannedMenus != null && plannedMenus.size()>0)
			{
				calendarFoodItem = plannedMenus.get(0);
				foodListadapter.change();
				int currentItem =pager.getCurrentItem();
				// Setting the same adapter again makes the pager build its tab fragments afresh
				// through getItem, so they receive the new calendarFoodItem. The tab that was
				// showing before is then selected again on both the pager and the indicator.
				pager.setAdapter(foodListadapter);
				pager.setCurrentItem(currentItem);
				indicator.setCurrentItem(currentItem);
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int action, MobiException ex) {
		hideProgressIndicator();
	}

	/**
	 * Each page is built from arlMealType at the same index, while titles and count come from
	 * CONTENT. Both come from the same sorted list in loadMealType, so index i of each refers to
	 * the same meal type.
	 */
	class FoodMenuAdapter extends FragmentStatePagerAdapter {

		public FoodMenuAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MasterLookup temp = arlMealType.get(position);
			return new SelectResidentFoodFragment().newInstance(calendarFoodItem, temp.getMasterLookupID());
		}

		public void change() {
			this.notifyDataSetChanged();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Because position is always below CONTENT.length, the modulo leaves it unchanged; for
			// example, with three tabs, position 2 gives CONTENT[2] in upper case.
			return "" + CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}


	/**
	 * One pager page. It lists the day's menu items for its meal type, tracks which ones are
	 * ordered in arlSelected, and sends the save request. It also fetches the MUST assessment and
	 * shows the score as a link.
	 */
	public static class SelectResidentFoodFragment extends MobiFragment implements ResidentFoodListAdapter.FoodItemListAdapterListener, JSONWebServiceInterface {
		public static final String TAG = "SelectResidentFoodFragment";

		CalendarPlannedItem calendarFoodItem;
		View mFragMainView;
		ListView lvList;
		ArrayList<CalendarPlannedDetailItem> arlPlannedDetailItem;

		TextView mealdate_text_view,mustnutritional_link_textview,foodChart_link_textview;
		ArrayList<CalendarPlannedDetailItem> arlSelected = new ArrayList<CalendarPlannedDetailItem>();
		int typeOfMeal;
		ResidentFoodListAdapter adapter;
		LayoutInflater inflater;
		ViewGroup container;
		Button btnSave,btnCalorySummary;
		ProgressBar progressBar;
		ResidentFoodMenuMainFragment parentFragment;
		
		public SelectResidentFoodFragment() {

		}
		public SelectResidentFoodFragment(CalendarPlannedItem item) {
			this.calendarFoodItem = item;
		}

		/**
		 * An instance method that returns a separate new fragment. The fields are set so the first
		 * creation can use them at once, and the arguments bundle is what onCreateView reads after
		 * the system recreates the fragment.
		 */
		public SelectResidentFoodFragment newInstance(CalendarPlannedItem item, int mealType) {
			SelectResidentFoodFragment fragment = new SelectResidentFoodFragment(item);
			fragment.calendarFoodItem = item;
			fragment.typeOfMeal = mealType;
			Bundle args = new Bundle();
			args.putSerializable("CALENDAR_FOOD_ITEM", item);
			args.putInt("TYPE_OF_MEAL", mealType);
			fragment.setArguments(args);
			return fragment;
		}
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {		
			this.inflater = inflater;
			this.container = container;
			// Arguments are read only when the item is missing, which happens after recreation
			// through the empty constructor.
			if (calendarFoodItem == null && getArguments() != null) {
				calendarFoodItem = (CalendarPlannedItem) getArguments().getSerializable("CALENDAR_FOOD_ITEM");
				typeOfMeal = getArguments().getInt("TYPE_OF_MEAL");
			}
			mFragMainView = inflater.inflate(R.layout.fragment_calendar_resident_food, container, false);
			// The outer fragment is looked up by its TAG in the activity's fragment manager rather
			// than through the parent fragment. Many later steps read the date, the resident and
			// the allergy list through this reference.
			parentFragment = ((ResidentFoodMenuMainFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(ResidentFoodMenuMainFragment.TAG));
			progressBar = (ProgressBar) mFragMainView.findViewById(R.id.loadingProgressBar);
			btnSave = (Button)mFragMainView.findViewById(R.id.btnSave);
			btnCalorySummary = (Button)mFragMainView.findViewById(R.id.btnCalorySummary);
			mustnutritional_link_textview = (TextView) mFragMainView.findViewById(R.id.mustnutritional_link_textview);
			foodChart_link_textview = (TextView) mFragMainView.findViewById(R.id.foodChart_link_textview);
			mealdate_text_view = (TextView) mFragMainView.findViewById(R.id.mealdate_text_view);
			parentFragment.frameworkInfo = mFragMainView.findViewById(R.id.frameworkInfo);
			if(parentFragment != null && parentFragment.theResident != null){
				parentFragment.frameworkInfo.setVisibility(View.VISIBLE);
			}
			else{
				parentFragment.frameworkInfo.setVisibility(View.GONE);
			}
			lvList = (ListView)mFragMainView.findViewById(R.id.listFood);
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 

				}
			});
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Every selected item becomes one MenuOrderDetail carrying the remarks,
					// feedback, taken flag, ordered or standard quantity, calories and the chosen
					// optional ingredients as JSON.
					ArrayList<MenuOrderDetail> selectedMenuDetailList = new ArrayList<MenuOrderDetail>();
					int pos = parentFragment.pager.getCurrentItem();
					// The meal type saved comes from the pager's currently visible tab via
					// CONTENT_ID, not from this fragment's typeOfMeal.
					int mealTypeId = ResidentFoodMenuMainFragment.CONTENT_ID[pos];
					
					if(arlSelected != null && arlSelected.size() > 0){
						for (int i = 0; i < arlSelected.size(); i++) {
							MenuOrderDetail resObj = new MenuOrderDetail();
							resObj.setMenuPlannerDetailID(arlSelected.get(i).getMealPlannerDetailID());
							resObj.setRemarks(arlSelected.get(i).getRequests());
							resObj.setFeedback(arlSelected.get(i).getFeedback());
							resObj.MealId = arlSelected.get(i).getMealID();
							resObj.IsTaken = arlSelected.get(i).IsTaken;
							resObj.MealOrderedQty = arlSelected.get(i).getOrderedOrElseStandardQty();
							resObj.TotalCalories = arlSelected.get(i).getMealOrderedTotalCalories();
							//selected optional ingridients
							ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> selectIngridientsToSave = DataHelperFoodMenu.getOnlySelectedOptionalIngridientObjects(arlSelected.get(i).OptionalIngridients);
							resObj.SelectedOptionalIngridients = new Gson().toJson(selectIngridientsToSave);
							selectedMenuDetailList.add(resObj);
						}
					}
					//check removed food list
					StringBuilder deletedOrderIDs = new StringBuilder();;
					// Builds a comma-separated list of previously ordered items that are no longer
					// selected. For example, planned items with OrderID 5 and 9, where only 9 is
					// still in arlSelected, give "5," with a trailing comma.
					if(arlPlannedDetailItem != null){
						for(int i=0; i < arlPlannedDetailItem.size();i++){
							int orderId = arlPlannedDetailItem.get(i).OrderID;
							// An OrderID of 0 means the item was never ordered, so there is
							// nothing to delete for it.
							if(orderId != 0){
								if(!hasOrderInSelectedOrderedList( orderId )){
									deletedOrderIDs.append(CommonFunctions.convertToString(orderId)+",");
								}
							}
						}
					}
					//now build the server compatable date
					String serverDate = CommonUtils.converClienttoServer(parentFragment.calSelectedDate);
					// The resident, the date and the token all come from the outer fragment. The
					// response comes back to this tab as action 25.
					RequestUpdateResidentSelectedMenu request = new RequestUpdateResidentSelectedMenu(getLifecycleActivity(), SharedPreferenceUtils.getTokenId(getLifecycleActivity()), parentFragment.theResident.getPatientReferenceNo(), serverDate, String.valueOf(mealTypeId), selectedMenuDetailList);
					request.deletedOrderIDs = deletedOrderIDs.toString();
					showProgressIndicator();
					JSONWebService.doUpdateResidentSelectedMenus(25, SelectResidentFoodFragment.this, request);
				}
			});

			btnCalorySummary.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					displayCalorieSummary();
				}
			});
			// loadData calls bindPermissionData itself before it builds the adapter, because the
			// adapter needs the add permission; the separate call afterwards also covers the case
			// where no adapter was built.
			setDateLabel();
			loadData();
			bindPermissionData();
			displayMustLink();
			attachListener();
			loadMustNutritionalData();
			return mFragMainView;
		}

		private void loadMustNutritionalData(){
			WSHMustNutritional.getInstance().loadMustNutritional(getLifecycleActivity(), this, true, parentFragment.theResident, 0);
		}
		public void displayFoodChartLink(){
			
			foodChart_link_textview.setVisibility(View.VISIBLE);
			foodChart_link_textview.setTextColor(getLifecycleActivity().getResources().getColor(R.color.linkcolor));
			foodChart_link_textview.setPaintFlags(foodChart_link_textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			foodChart_link_textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Food Chart", parentFragment.theResident);
				}
			});
			isFoodLinkVisible = false;
		}
		/**
		 * Sorts the assessments with the MUST list comparator and shows only the first one. The
		 * score is the sum of its three parts; for example, 1 + 2 + 0 gives 3, which getRiskType
		 * maps to a risk label shown as underlined text.
		 */
		private void displayMustScore(ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> mustList){
			if(mustList == null){ return; }
			Collections.sort(mustList, new SortHelper.MustNutritionalList());
			if(mustList.size() > 0){ 
				SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail item = mustList.get(0);
				int score = CommonFunctions.getIntValue(item.Score1) + CommonFunctions.getIntValue(item.Score2) + CommonFunctions.getIntValue(item.Score3);
				String riskType = MustNutritionalScreeningListFragment.getRiskType(score);
				SpannableString spannableString = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.mustscorewithdata, CommonFunctions.convertToString(score), riskType));
				mustnutritional_link_textview.setText(spannableString);				
			}			
			
		}

		private void displayMustLink() {
			if(PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")){
				mustnutritional_link_textview.setVisibility(View.VISIBLE);
			} else{
				mustnutritional_link_textview.setVisibility(View.GONE);
			}
		}
		private void attachListener() {

			mustnutritional_link_textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					try {
						if (getLifecycleActivity() instanceof MobiFragmentActivity) 
						{
							((MobiFragmentActivity) getLifecycleActivity()).onMenuSelected("Forms", parentFragment.theResident, "MN_MUSTNUTRITIONAL", "");
						}
					} catch (Exception ex) {
						ExceptionHelper.HandleException(ex);
					}

				}
			});
		}
		/**
		 * The summary covers the whole day's menu detail, every meal type, not only the items in
		 * this tab.
		 */
		private void displayCalorieSummary(){
			ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> summaryList = DataHelperFoodMenu.getCalorieSummary(getLifecycleActivity(), calendarFoodItem.getMenuDetail());
			CalorieSummaryDialog.newInstance(parentFragment.theResident, summaryList).show(getLifecycleActivity().getSupportFragmentManager(), "CalorieSummaryDialog");
		}
		private void setDateLabel(){
			try {
				String datetext = CommonUtils.convertServerDateTimeStringToClientDateWithWeekDayNameString(calendarFoodItem.getMealDate());
				mealdate_text_view.setText(datetext);
			}
			catch (Exception ex) {}


		}
		/**
		 * Matches by OrderID, so a previously ordered item that is unchecked no longer matches and
		 * ends up in the deleted list.
		 */
		private boolean hasOrderInSelectedOrderedList(int orderId){
			if(arlSelected == null) return false;
			for(CalendarPlannedDetailItem selectedItem : arlSelected ){
				if(selectedItem.OrderID == orderId){		
					return true;
				}
			}
			return false;	
		}
		/**
		 * Add is allowed if either the resident diary menu or the general calendar menu grants it,
		 * and edit follows the same rule.
		 */
		void bindPermissionData(){
			bUserPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_MENU") || PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_MENU");
			bUserPermissionCanEdit = PermissionHelper.ResidentMenuCanEdit("TABL_R_MYDAIRY_MENU") || PermissionHelper.GeneralMenuCanEdit("TABL_G_CALENDAR_MENU");
			handlePermission();
		}
		/**
		 * INVISIBLE keeps the save button's space in the layout while hiding it.
		 */
		void handlePermission(){
			if(!bUserPermissionCanAdd)
				btnSave.setVisibility(View.INVISIBLE);
		}
		/**
		 * Resets the selection, then sorts the day's full menu detail in place, so the shared
		 * CalendarPlannedItem is reordered as well.
		 */
		private void loadData() {
			arlSelected = new ArrayList<CalendarPlannedDetailItem>();
			ArrayList<CalendarPlannedDetailItem> menuDetail = calendarFoodItem.getMenuDetail();
			if(menuDetail != null){
				Collections.sort(menuDetail, new SortHelper.ResidentFoodPlannedDetailItem());
			}
			arlPlannedDetailItem = new ArrayList<CalendarPlannedDetailItem>();
			if(menuDetail != null && menuDetail.size() > 0)
			{
				for(CalendarPlannedDetailItem item: menuDetail){
					// Keeps only the items whose meal type matches this tab; for example, with
					// typeOfMeal 2, items of types 1 and 3 are skipped.
					if(item.getMealTypeID() == typeOfMeal){
						arlPlannedDetailItem.add(item);
					}
				}

				// The food and drink framework info is taken from the first item of the whole
				// sorted day's menu, whatever its meal type.
				if(parentFragment != null)
					parentFragment.bindFrameWorkInfo(menuDetail.get(0).FoodConsistency, menuDetail.get(0).DrinkConsistency, menuDetail.get(0).FoodFrameworkId, menuDetail.get(0).DrinkFrameworkId);
			}
			// The list is built only when this tab has items and the outer fragment already holds
			// an allergy list. Otherwise the adapter is cleared, and the list shows nothing.
			if(arlPlannedDetailItem != null && arlPlannedDetailItem.size() > 0 && parentFragment.arrResidentAllergy != null)
			{
				for(CalendarPlannedDetailItem plannedDetailItem: arlPlannedDetailItem){
					if(plannedDetailItem.getIsOrdered() == 1){
						arlSelected.add(plannedDetailItem);
					}
				}
				// Items already ordered on the server (IsOrdered 1) start out selected, so saving
				// unchanged keeps them.
				bindPermissionData();
				adapter = new ResidentFoodListAdapter(getLifecycleActivity(), this, getLifecycleActivity().getSupportFragmentManager(), parentFragment.theResident, arlPlannedDetailItem, parentFragment.arrResidentAllergy, parentFragment.calSelectedDate, bUserPermissionCanAdd);
				lvList.setAdapter(adapter);
			}
			else
			{
				lvList.setAdapter(null);
			}
		}
		/**
		 * Reissues the same single-day menu request the outer fragment makes, but with this tab as
		 * listener, so the refreshed data lands in this tab's onJSONParse. Any exception while
		 * building it is swallowed.
		 */
		void reLoadData(){
			//call server to plan menu items for this particular person
			if(parentFragment.theResident != null)
			{
				try{
					String sDate = CommonUtils.converClienttoServer(parentFragment.calSelectedDate);

					RequestGetPlannedAndResidentBookingMenuListForDay request = new RequestGetPlannedAndResidentBookingMenuListForDay(getLifecycleActivity(), parentFragment.theResident.getPatientReferenceNo(), sDate, sDate, SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
					request.clientCacheOtherFilters = parentFragment.GetCacheOtherFilter();
					request.detailFlag="Y";
					JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, true);
					showProgressIndicator();
				}
				catch(Exception ex)
				{

				}

			}
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		public void hideKeyboard(View v) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);		
		}
		@Override
		public void onJSONResponse(ResponseStatus status, String responseDataPacket, int action) {
			if(!isAdded())
			    return;

			hideProgressIndicator();
			// A null packet or a failed status ignores every action.
			if(responseDataPacket != null && status != null && status.isSuccess()){
				if (action == 25)
				{
					Gson gson=new Gson();
					// The save is treated as successful only if the response parses with a
					// non-null Result; only then is the toast shown and the menu reloaded.
					ResponseModel.SaveRecordReturnsListOfLong parsercomponent = gson.fromJson(responseDataPacket, ResponseModel.SaveRecordReturnsListOfLong.class);
					if(parsercomponent != null && parsercomponent.Result != null)
					{
						AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
						reLoadData();
					}
				}
				 else if (responseDataPacket!=null && action == 4){
					 // Besides parsing, the raw menu response is saved to the cache under the same
					 // date filter used for the request.
					 ParserGetPlannedAndResidentBookingMenuListForDay parser = new ParserGetPlannedAndResidentBookingMenuListForDay(responseDataPacket, action, status, this);
					 parser.execute();
					 WebServiceCacheSaveHelper.save_JSON(status, responseDataPacket, action, parentFragment.GetCacheOtherFilter(), true);
				}
					else if(action == 183){
						SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate responseParsedData = new Gson().fromJson(responseDataPacket, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
						if(responseParsedData != null && responseParsedData.Result != null && responseParsedData.Result.MustNutritionalAssessment != null && responseParsedData.Status.isSuccess()){
							displayMustScore(responseParsedData.Result.MustNutritionalAssessment);
						}
					}
			}
		}

		@Override
		public void onJSONParse(int action, Response responseData) {
			if(!isAdded())
			    return;

			hideProgressIndicator();
			// Copies the new day's values into the existing calendarFoodItem instead of replacing
			// it, so any other holder of the same object also sees the updated menu detail, and
			// then rebuilds this tab's list.
			if (responseData!=null && action == 4){
				ResponseGetPlannedAndResidentBookingMenuListForDay responseParsedData = (ResponseGetPlannedAndResidentBookingMenuListForDay)responseData;
				ArrayList<CalendarPlannedItem> plannedMenus = responseParsedData.getItem().getResult();
				if(plannedMenus != null && plannedMenus.size()>0)
				{
					CalendarPlannedItem onedayData = plannedMenus.get(0);
					if(calendarFoodItem != null && onedayData != null){
						calendarFoodItem.setMenuPlannerID(onedayData.getMenuPlannerID());
						calendarFoodItem.setMealDate(onedayData.getMealDate());
						calendarFoodItem.setResidentSelected(onedayData.isResidentSelected());
						calendarFoodItem.setMenuDetail(onedayData.getMenuDetail());
					}
					loadData();
				}
			}
		}

		@Override
		public void onJSONError(ResponseStatus status, int action, MobiException ex) {
			hideProgressIndicator();
		}

		@Override
		public void onFoodChecked(CalendarPlannedDetailItem item, boolean isChecked) {
			try{
				if(isChecked)
				{
					item.setIsOrdered(1);
					arlSelected.add(item);
				}
				else
				{
					item.setIsOrdered(0);
					arlSelected.remove(item);
				}
			}
			catch(Exception ex)
			{

			}
		}

		@Override
		public void onRequested(CalendarPlannedDetailItem item) {
			if(arlSelected != null && arlSelected.size() > 0)
			{
				for(int i = 0; i< arlSelected.size(); i++ )
				{
					if(arlSelected.get(i).getMealPlannerDetailID().trim().equalsIgnoreCase(item.getMealPlannerDetailID()))
					{
						arlSelected.get(i).setRequests(item.getRequests());
					}
				}
			}
		}

		@Override
		public void OnTaken(CalendarPlannedDetailItem item, boolean istaken) {
			if(arlSelected != null && arlSelected.size() > 0){
				for(int i = 0; i< arlSelected.size(); i++ )	{
					if(arlSelected.get(i).getMealPlannerDetailID().trim().equalsIgnoreCase(item.getMealPlannerDetailID())){
						arlSelected.get(i).IsTaken = istaken? "Y":"N";
						
					}
					if(arlSelected.get(i).IsTaken.equalsIgnoreCase("Y")){
						isFoodLinkVisible= true;
					}
				}
			}			
			if(isFoodLinkVisible){
				displayFoodChartLink();
			}			
			else{ foodChart_link_textview.setVisibility(View.GONE); }
		}
		
		@Override
		public void onFeedBack(CalendarPlannedDetailItem item) {
			if(arlSelected != null && arlSelected.size() > 0)
			{
				for(int i = 0; i< arlSelected.size(); i++ )
				{
					if(arlSelected.get(i).getMealPlannerDetailID().trim().equalsIgnoreCase(item.getMealPlannerDetailID()))
					{
						arlSelected.get(i).setFeedback(item.getFeedback());
					}
				}
			}
		}
		
	}

	/**
	 * Binds the click that opens the food and drink info dialog with these values. If no tab has
	 * set frameworkInfo yet, nothing is bound.
	 */
	void bindFrameWorkInfo(final String foodConsistency, final String drinkConsistency, final int FoodFrameworkId, final int DrinkFrameworkId) {
		if(frameworkInfo != null){
			frameworkInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUIFunctions.showFoodAndDrinkInfoDialog(getContext(), foodConsistency, drinkConsistency, FoodFrameworkId, DrinkFrameworkId);
				}
			});
			
		}
	}
}
