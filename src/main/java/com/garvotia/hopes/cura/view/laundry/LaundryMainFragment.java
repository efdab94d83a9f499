/*
 * Shows a resident's laundry in up to two tabs: one to enter a new voucher or mark an opened one
 * as received, and one listing the resident's past vouchers. The outer fragment builds the tab
 * list from menu permissions, pages it with a ViewPager and TabPageIndicator, and holds the form
 * views, date calendars and cart lists that both inner fragments read and write. Each inner
 * fragment reaches that shared state through the instance found by the fragment tag
 * "LaundryMainFragment". Web calls are told apart by task code: raw replies reach onJSONResponse,
 * which starts a parser, and parsed results come back to onJSONParse. The entry tab loads
 * providers (38), then that provider's items (39), and saves through 42; the summary tab loads
 * vouchers (40) and, when one is tapped, that voucher's details (41).
 */
package com.garvotia.hopes.cura.view.laundry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.db.entity.LaundryItem;
import com.garvotia.cura.hopes.db.entity.LaundryVouncher;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.parser.ParserGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.request.RequestSaveLaundry;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.LaundryProviderItem;
import com.garvotia.hopes.cura.model.json.response.model.LaundryVoucherDetail;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Both inner fragments look this instance up with findFragmentByTag("LaundryMainFragment"), so it
 * must be added under exactly that tag before either tab attaches or creates its view; otherwise
 * their laundryMainFragment field is null and the first use of it fails.
 */
public class LaundryMainFragment extends MobiFragment {
	public static final String TAG = "LaundryMainFragment";

	/**
	 * Set by the one-argument constructor, or read back from the arguments in onCreateView when
	 * the system recreated the fragment through the empty constructor.
	 */
	PatientProfile theResident;
	/** Used when the system recreates the fragment; the resident comes back from the arguments. */
	public LaundryMainFragment() {
	}

	/**
	 * The resident goes both into the field, for immediate use, and into the arguments under
	 * "THE_RESIDENT", the key onCreateView reads back.
	 */
	public LaundryMainFragment(PatientProfile patient) {
		theResident = patient;
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", patient);
		setArguments(args);
	}

	ViewPager pager;
	TabPageIndicator indicator;
	FragmentStatePagerAdapter adapter;
	/**
	 * Tab titles, filled by handlePermission. The strings "Laundry" and "Laundry Summary" must
	 * match the ones getItem compares. The array is static, so every instance of this class shares
	 * the last list built, and getCount returns 0 while it is empty.
	 */
	private static String[] FragmentPages = {};
	/**
	 * The three date keys are given to the date-time picker and compared in setDateInfo to choose
	 * which field and calendar a picked date updates. ACTIION_SUCCESS_SAVE_LAUNDRY is the action
	 * passed with the save-success dialog.
	 */
	public static final String ACTIION_EVENT_LAUNDRY_REQUESTED_DATE = "ACTIION_EVENT_LAUNDRY_REQUESTED_DATE";
	public static final String ACTIION_EVENT_LAUNDRY_COLLECTED_DATE = "ACTIION_EVENT_LAUNDRY_COLLECTED_DATE";
	public static final String ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE = "ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE";
	public static String ACTIION_RECEIVED_ITEMS = "ACTIION_RECEIVED_ITEMS";
	public static String ACTIION_SUCCESS_SAVE_LAUNDRY = "ACTIION_SUCCESS_SAVE_LAUNDRY";
	
	/**
	 * The hosting activity must implement this; LaundryFragment.onAttach casts the activity to it,
	 * and the dashboard button calls it with "Dashboard" and "Laundry".
	 */
	public interface OnAddToDashBoardListener {
		public void onAddToDashBoard(String deptCode, String deptName);
	}

	/**
	 * Assigned from the entry tab's onAttach, not by this fragment.
	 */
	OnAddToDashBoardListener mAddToDashBoardListener;

	/**
	 * These form views live in the entry tab's layout. LaundryFragment.onCreateView assigns them
	 * here, so they stay null until that tab's view exists, and the summary tab writes into them
	 * when a voucher is opened.
	 */
	View mFragMainView;
	Button btnAddToDashBoard;
	Button btnReceived;
	Button btnSave;
	EditText editCollectedDate;
	EditText editRequestedDate;
	EditText editReturnedDate;
	EditText editVoucherNumber;
	/**
	 * listItemAdapter shows the provider's item catalogue and listItemSlipAdapter shows an opened
	 * voucher's items; both are placed in turn into the same lvLaundry list, so lvLaundry shows
	 * whichever was set last.
	 */
	LaundryItemListAdapter listItemAdapter;
	LaundryItemSlipListAdapter listItemSlipAdapter;
	LaundrySummaryListAdapter listSummaryAdapter;
	LinearLayout llPartialReceived;
	ListView lvLaundry;
	/**
	 * Current values for the three pickers; resetUI and setDateInfo replace these objects rather
	 * than changing them.
	 */
	Calendar selectedRequestedDateTime = Calendar.getInstance();
	Calendar selectedCollectedDateTime = Calendar.getInstance();
	Calendar selectedToBeReturnedDateTime = Calendar.getInstance();

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Recovers the resident after recreation, when only the arguments survived.
		if (theResident == null && getArguments() != null)
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		mFragMainView = inflater.inflate(R.layout.fragment_laundry_main, container, false);
		// Must run before setUpViewPager, because the pager adapter's getCount and getItem read
		// FragmentPages.
		handlePermission();
		setUpViewPager();
		setHasOptionsMenu(true);
		return mFragMainView;
	}
	/**
	 * Rebuilds the tab list on each call. Example: with only the summary view permission the list
	 * is ["Laundry Summary"], a single tab; with neither permission it is empty and the pager
	 * shows no tabs.
	 */
	void handlePermission()
	{
		ArrayList<String> arlFrag = new ArrayList<String>();
		if(PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY"))
		{
			arlFrag.add("Laundry");
		}
		if(PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY"))
		{
			arlFrag.add("Laundry Summary");
		}
		
		FragmentPages = arlFrag.toArray( new String[arlFrag.size()]);
		
	}

	private void setUpViewPager() {
		// Pages go into the activity's fragment manager, the same manager in which the tabs'
		// getFragmentManager().findFragmentByTag call finds this fragment.
		adapter = new LaundryAdapter(getLifecycleActivity().getSupportFragmentManager());

		pager = (ViewPager)mFragMainView.findViewById(R.id.pagerLaundry);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.indicatorLaundry);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
		handleTabAlternateMenu(null, true);
		mHasScreenContainsTabsLink = true;
	}
	/**
	 * Any exception from the indicator is caught and reported as false.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean doRefreshAction) {
		try
		{
			return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), R.drawable.ic_action_employee_handbook, null, doRefreshAction);
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * The cart. In entry mode onAddToCart appends rows; when a voucher is opened,
	 * setVoucherDetails replaces it with that voucher's items. arlSentQty runs in parallel: entry
	 * i is the quantity sent for cart item i.
	 */
	ArrayList<LaundryItem> arlSelectedItem = new ArrayList<LaundryItem>();
	ArrayList<Integer> arlSentQty = new ArrayList<Integer>();
	/**
	 * Maps each pager position to a tab by its title, and records the page it made or restored so
	 * the forwarding methods can reach it.
	 */
	class LaundryAdapter extends FragmentStatePagerAdapter {
		public LaundryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a fresh page and overwrites the stored reference. A title matching
			// neither string falls back to the entry tab.
			if (CommonFunctions.ifStringsSame(
					FragmentPages[position], "Laundry")) {
				laundryFragment = (new LaundryFragment()).newInstance(theResident);
				passToLaundryFragment = laundryFragment;
				return laundryFragment;
			} else if (CommonFunctions.ifStringsSame(
					FragmentPages[position], "Laundry Summary")) {
				laundrySummaryFragment = (new LaundrySummaryFragment()).newInstance(theResident);
				passToLaundrySummaryFragment = laundrySummaryFragment;
				return laundrySummaryFragment;
			} else {
				laundryFragment = (new LaundryFragment()).newInstance(theResident);
				passToLaundryFragment = laundryFragment;
				return laundryFragment;
			}
		}

		/**
		 * A page the system restored with this fragment is not made by getItem; it is linked here as
		 * well, so that the forwarding methods below reach it.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (item instanceof LaundryFragment) passToLaundryFragment = laundryFragment = (LaundryFragment) item;
			else if (item instanceof LaundrySummaryFragment) passToLaundrySummaryFragment = laundrySummaryFragment = (LaundrySummaryFragment) item;
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the title array.
			return FragmentPages[position % FragmentPages.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return FragmentPages.length;
		}
	}

	/**
	 * The entry page and summary page most recently made or restored, set by getItem and
	 * instantiateItem.
	 */
	LaundryFragment laundryFragment;
	LaundrySummaryFragment laundrySummaryFragment;

	/**
	 * The same pages seen through their forwarding interfaces. They stay null until the matching
	 * tab exists, and the methods below call them without a check.
	 */
	PassToLaundryFragment passToLaundryFragment = null;
	PassToLaundrySummaryFragment passToLaundrySummaryFragment = null;
	/**
	 * Passes edited text on to the entry tab. passToLaundryFragment is null until that tab has
	 * been created, so this must not be called before then.
	 */
	public void setTextToLaundryEditText(String text) {
		passToLaundryFragment.setTextToEditText(text);
	}
	/**
	 * Carries a picked date to the entry tab together with one of the three ACTIION_EVENT keys,
	 * which selects the field that gets updated.
	 */
	public void setLaundryDateInfo(Calendar selectedDateTime, String dateEvent) {
		passToLaundryFragment.setDateInfo(selectedDateTime, dateEvent);
	}
	public void removeReceivedItem() {
		passToLaundrySummaryFragment.removeReceivedItem();
	}
	/**
	 * Assigns a new list instead of clearing the old one, so any other holder of the previous list
	 * object keeps its contents.
	 */
	public void clearSelectedList()
	{
		arlSelectedItem = new ArrayList<LaundryItem>();
	}
	public interface PassToLaundryFragment {
		public void setTextToEditText(String text);
		public void setDateInfo(Calendar selectedDateTime, String dateEvent);
	}
	public interface PassToLaundrySummaryFragment {
		public void removeReceivedItem();
		public void notifySummaryList();
	}
	
	
	/**
	 * Reloads the summary list from the vouchers it already holds, then sets the adapter again so
	 * the pager rebuilds its pages, and moves to position 1, which is the summary tab when both
	 * tabs are allowed.
	 */
	public void notifySummaryList()
	{
		passToLaundrySummaryFragment.notifySummaryList();
		pager.setAdapter(adapter);
		pager.setCurrentItem(1);		
	}

	/**
	 * The entry tab. It keeps no form views of its own; it works on the outer fragment's fields
	 * through laundryMainFragment, set in onAttach.
	 */
	public static class LaundryFragment extends MobiFragment implements PassToLaundryFragment, LaundryItemListAdapter.LaundryListItemListener, JSONWebServiceInterface {
		public static final String TAG = "LaundryFragment";
		PatientProfile theResident;
		LaundryMainFragment laundryMainFragment;
		/**
		 * An instance method, so callers create a throwaway instance first. The resident is kept
		 * in a plain field of the returned fragment, and in its arguments for when the system
		 * recreates it.
		 */
		public LaundryFragment newInstance(PatientProfile patient) {
			LaundryFragment f = new LaundryFragment();
			f.theResident = patient;
			Bundle args = new Bundle();
			args.putSerializable("THE_RESIDENT", patient);
			f.setArguments(args);
			return f;
		}
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

			try
			{
				// Finds the outer fragment in the manager this tab was added to; a null result
				// makes the next line fail.
				FragmentManager fm = getFragmentManager();
				Fragment fragLaundryMain = fm.findFragmentByTag("LaundryMainFragment");
	
				laundryMainFragment = (LaundryMainFragment)fragLaundryMain;
				// If the activity does not implement OnAddToDashBoardListener, the cast throws and
				// is rethrown with a message that names the activity.
				laundryMainFragment.mAddToDashBoardListener = (OnAddToDashBoardListener) activity;
			}
			catch(ClassCastException ex)
			{
				throw new ClassCastException(activity.toString()
						+ " must implement OnAddToDashBoardListener");
				
			}
		}
		View mFragMainView;
		ImageView imgCollectedDate, imgRequestdDate, imgReturnedDate;
        LinearLayout llSearchResult;
        Dialog dialog;
        Spinner spinLaundryService;
        /**
         * Kept in the same order as the spinner entries, so a spinner position indexes straight
         * into this list.
         */
        ArrayList<LaundryProviderItem> arlLaundryProvider = new ArrayList<LaundryProviderItem>();
        ArrayList<LaundryItem> arlItem = new ArrayList<LaundryItem>();

        
        ArrayAdapter<String> laundryProviderAdapter;
        
        LayoutInflater inflater;
        ViewGroup container;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			this.container = container;
			if (theResident == null && getArguments() != null)
				theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
			mFragMainView = inflater.inflate(R.layout.fragment_laundry, container, false);
			
			// Views found in this tab's layout are stored on the outer fragment so the summary tab
			// can fill them when a voucher is opened.
			laundryMainFragment.llPartialReceived = (LinearLayout) mFragMainView.findViewById(R.id.llPartialReceived);
			laundryMainFragment.lvLaundry = (ListView) mFragMainView.findViewById(R.id.lvLaundryAdd);
			laundryMainFragment.editVoucherNumber = (EditText) mFragMainView.findViewById(R.id.editVoucherNo);
			laundryMainFragment.editCollectedDate = (EditText) mFragMainView.findViewById(R.id.editCollectedDateTime);
			imgCollectedDate = (ImageView) mFragMainView.findViewById(R.id.imgCollectedDate);
			laundryMainFragment.editRequestedDate = (EditText) mFragMainView.findViewById(R.id.editRequestedDate);
			imgRequestdDate = (ImageView) mFragMainView.findViewById(R.id.imgRequestedDate);
			laundryMainFragment.editReturnedDate = (EditText) mFragMainView.findViewById(R.id.editReturnedDateTime);
			imgReturnedDate = (ImageView) mFragMainView.findViewById(R.id.imgReturnDate);
			spinLaundryService = (Spinner) mFragMainView.findViewById(R.id.spinLaundryService);
	        // Each provider selection reloads the item list for that provider.
	        spinLaundryService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					callLaundryItemList();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			laundryMainFragment.btnSave = (Button) mFragMainView.findViewById(R.id.btnSave);
			laundryMainFragment.btnReceived = (Button) mFragMainView.findViewById(R.id.btnReceived);
			laundryMainFragment.btnAddToDashBoard = (Button) mFragMainView.findViewById(R.id.btnAddToDashBoard);

			laundryMainFragment.btnSave.setOnClickListener(onAddClickListener);
			laundryMainFragment.btnReceived.setOnClickListener(onReceivedClickListener);
			laundryMainFragment.btnAddToDashBoard.setOnClickListener(onAddToDashBoardClickListener);

			// Opens the picker with the current calendar; the ACTIION_EVENT key passed with it is
			// what setDateInfo matches to update the right field.
			imgRequestdDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), 
							ACTIION_EVENT_LAUNDRY_REQUESTED_DATE, "Date Requested", laundryMainFragment.selectedRequestedDateTime, true);
				}
			});
			imgCollectedDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), 
							ACTIION_EVENT_LAUNDRY_COLLECTED_DATE, "Date Collected", laundryMainFragment.selectedCollectedDateTime, true);
				}
			});
			imgReturnedDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), 
							ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE, "Date To Be Returned", laundryMainFragment.selectedToBeReturnedDateTime, true);
				}
			});

			// Starts from a blank form with today's dates. Its call to callLaundryItemList shows
			// the progress indicator but sends nothing while the provider list is still empty; the
			// indicator is hidden when the provider reply reaches onJSONResponse.
			resetUI();
			
			this.callLaundryProvider();
			// Runs after resetUI; Save stays hidden unless the resident menu allows adding.
			handlePermission();
			return mFragMainView;
		}

		void handlePermission()
		{
			// INVISIBLE keeps the button's space in the layout, so the layout does not shift when
			// it is shown.
			laundryMainFragment.btnSave.setVisibility(View.INVISIBLE);
			if(PermissionHelper.ResidentMenuCanAdd("TABL_R_LAUNDRY"))
			{
				laundryMainFragment.btnSave.setVisibility(View.VISIBLE);
			}
			
		}
        /**
         * The reply comes back under task code 38, which onJSONResponse and onJSONParse treat as
         * the provider list.
         */
        public void callLaundryProvider() {
			RequestGetLaundryProviderList request = new RequestGetLaundryProviderList(getLifecycleActivity(), 
					SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
			JSONWebService.doGetLaundryProviderList(38, this, request);
        }
        /**
         * Sends a request only when providers are loaded, using the provider at the spinner's
         * current position; the reply is handled as task 39.
         */
        public void callLaundryItemList() {
        	showProgressIndicator();
        	if(arlLaundryProvider != null && arlLaundryProvider.size() > 0)
        	{
        		LaundryProviderItem laundProv = arlLaundryProvider.get(spinLaundryService.getSelectedItemPosition());
        		if(laundProv != null)
        		{
	            	RequestGetLaundryItemList request = new RequestGetLaundryItemList(getLifecycleActivity(), 
	    					SharedPreferenceUtils.getTokenId(getLifecycleActivity()),
	            			String.valueOf(laundProv.getLaundryProviderID()),"1");
	            	JSONWebService.doGetLaundryItemList(39, this, request);
        		}
        	}
        }
		/**
		 * Returns the ID of the provider at the spinner position. When that position is outside
		 * the list it returns position+1 instead, e.g. no selection (-1) gives 0.
		 */
		private int getSelectedLaundryProviderID() {
			int position = spinLaundryService.getSelectedItemPosition();
			if(arlLaundryProvider == null || position < 0 || position >= arlLaundryProvider.size())
				return position+1;
			return arlLaundryProvider.get(position).getLaundryProviderID();
		}
		/**
		 * Shows the add-to-dashboard layout in a full-screen, untitled dialog with a transparent
		 * window background.
		 */
		public void showImagePreview()
		{
			final Dialog dialog = new Dialog(getLifecycleActivity(), 
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        Window window = dialog.getWindow();
	        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.setContentView(R.layout.dialog_add_to_dashboard);
	        
	        dialog.show();
		}
        
		View.OnClickListener onAddToDashBoardClickListener = new 
				View.OnClickListener() {
			@Override
			public void onClick(View v) {
				laundryMainFragment.mAddToDashBoardListener.onAddToDashBoard("Dashboard", "Laundry");
			}
		};

		/**
		 * Marks an opened voucher as received. It needs a non-empty cart and a voucher number. The
		 * number field holds the voucher ID written by setVoucherDetails, and it is parsed back
		 * into an ID here.
		 */
		View.OnClickListener onReceivedClickListener = new 
				View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( laundryMainFragment.arlSelectedItem != null &&
						laundryMainFragment.arlSelectedItem.size() > 0 &&
						laundryMainFragment.editVoucherNumber.getText() != null &&
						!laundryMainFragment.editVoucherNumber.getText().toString().isEmpty())
				{
					LaundryVouncher vouncher = new LaundryVouncher();
					vouncher.setVouncherID(CommonFunctions.getIntValue(laundryMainFragment.editVoucherNumber.getText().toString()));
					vouncher.setCollectedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editCollectedDate.getText().toString()));
					// The provider ID sent is read from arlLaundryProvider at the spinner position.
					vouncher.setLaundryProviderID(getSelectedLaundryProviderID());
					vouncher.setRequestedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editRequestedDate.getText().toString()));
					vouncher.setReturnDate(CommonUtils.convertClienttoServer(laundryMainFragment.editReturnedDate.getText().toString()));
					vouncher.setStatus(1);
					
					// Each selected item keeps only the quantity not yet received
					for(int i=0;i<laundryMainFragment.lvLaundry.getAdapter().getCount();i++)
					{
						// Row i of the list is paired with cart entry i. The slip adapter was
						// built from this same list in this order, and keeps each row's received
						// quantity whether or not the row is on screen.
						int receivedQty = laundryMainFragment.listItemSlipAdapter.getReceivedQty(i);
						// Example: sent 5, received 2, so the item is saved with quantity 3. The
						// loop runs over the list's row count, so arlSentQty and the cart must
						// have at least that many entries.
						int remainingQty = laundryMainFragment.arlSentQty.get(i)-receivedQty; 
						laundryMainFragment.arlSelectedItem.get(i).setQty(remainingQty);
					}
					System.out.println(laundryMainFragment.arlSelectedItem.size());
					callSaveLaundryWebSErvice(vouncher);
				}
			}
		};

		/**
		 * The Save button has two modes set by its label. "Add", set when a summary voucher is
		 * opened, starts a blank form; any other label saves a new voucher from the form fields
		 * and the current cart.
		 */
		View.OnClickListener onAddClickListener = new 
				View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(laundryMainFragment.btnSave.getText().toString().trim().equalsIgnoreCase("add"))
				{
					resetUI();					
				}
				else
				{
					LaundryVouncher vouncher = new LaundryVouncher();
					vouncher.setVouncherNo(laundryMainFragment.editVoucherNumber.getText().toString());
					vouncher.setCollectedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editCollectedDate.getText().toString()));
					vouncher.setLaundryProviderID(getSelectedLaundryProviderID());
					vouncher.setRequestedDate(CommonUtils.convertClienttoServer(laundryMainFragment.editRequestedDate.getText().toString()));
					vouncher.setReturnDate(CommonUtils.convertClienttoServer(laundryMainFragment.editReturnedDate.getText().toString()));
					vouncher.setStatus(1);
					System.out.println(laundryMainFragment.arlSelectedItem.size());
					
					callSaveLaundryWebSErvice(vouncher);
				}
			}
		};

		LaundryVouncher newItem = null;
		/**
		 * Sends the voucher fields, the resident's reference number and the whole cart in one
		 * request. The reply comes back as task 42 and produces either the success dialog or the
		 * failure dialog. theResident must be set.
		 */
		public void callSaveLaundryWebSErvice(LaundryVouncher vouncher) {
			RequestSaveLaundry  request = new RequestSaveLaundry(getLifecycleActivity(), 
					SharedPreferenceUtils.getTokenId(getLifecycleActivity()),
					String.valueOf(vouncher.getVouncherID()),
					vouncher.getVouncherNo(), 
					String.valueOf(vouncher.getLaundryProviderID()),
					vouncher.getReturnDate(),
					vouncher.getRequestedDate(),
					vouncher.getCollectedDate(),
					theResident.getPatientReferenceNo(),
					laundryMainFragment.arlSelectedItem);
			
			JSONWebService.doSaveLaundry(42, this, request);
		}
        
        /**
         * Creates new calendars for now and writes them through setDateInfo, so each field and its
         * calendar agree. It hides the received controls, sets the label back to "Save" (which
         * onAddClickListener checks), empties the cart and reloads items for the first provider.
         */
        private void resetUI() {
			laundryMainFragment.selectedCollectedDateTime = Calendar.getInstance();
			laundryMainFragment.selectedRequestedDateTime = Calendar.getInstance();
			laundryMainFragment.selectedToBeReturnedDateTime = Calendar.getInstance();
			this.setDateInfo(laundryMainFragment.selectedCollectedDateTime, ACTIION_EVENT_LAUNDRY_COLLECTED_DATE);
			this.setDateInfo(laundryMainFragment.selectedRequestedDateTime, ACTIION_EVENT_LAUNDRY_REQUESTED_DATE);
			this.setDateInfo(laundryMainFragment.selectedToBeReturnedDateTime, ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE);
			laundryMainFragment.llPartialReceived.setVisibility(View.GONE);
			laundryMainFragment.btnReceived.setVisibility(View.GONE);
			laundryMainFragment.btnSave.setText("Save");
			spinLaundryService.setSelection(0);
			laundryMainFragment.clearSelectedList();
			callLaundryItemList();
		}
        
        
    	@Override
    	public void onActivityCreated(Bundle savedInstanceState) {
    		super.onActivityCreated(savedInstanceState);
    	}
		
		/**
		 * Replies that arrive after the fragment is no longer added are ignored; otherwise only
		 * the progress indicator is hidden.
		 */
		@Override
		public void onJSONError(ResponseStatus status, int taskCode, MobiException ex) {
			if(!isAdded()) return;
			hideProgressIndicator();  
		}
		
		/**
		 * Provider results replace arlLaundryProvider and rebind the spinner, which in turn
		 * requests the items; item results replace arlItem and rebind the list.
		 */
		@Override
		public void onJSONParse(int taskCode, Response response) {
			if(response!=null && taskCode == 38)
			{
				arlLaundryProvider = ((ResponseGetLaundryProviderList)response).getItem().getResult();
				setSpinnerLaundryProvider();
			}
			if(response!=null && taskCode == 39)
			{
				arlItem = ((ResponseGetLaundryItemList)response).getItem().getResult();
				loadItemList();
			}
		}
		/**
		 * A null or empty result removes the adapter, leaving the list blank. Setting the
		 * catalogue adapter also replaces any voucher slip shown in the same list.
		 */
		public void loadItemList() {
			if(arlItem != null && arlItem.size() > 0) 
        	{ 
	        	laundryMainFragment.listItemAdapter = new LaundryItemListAdapter(getLifecycleActivity(), this, arlItem);
	        	laundryMainFragment.lvLaundry.setAdapter(laundryMainFragment.listItemAdapter);
            } 
            else
            {
            	laundryMainFragment.lvLaundry.setAdapter(null);
            }		
		}
		/**
		 * Spinner labels are built in provider order, so spinner positions match
		 * arlLaundryProvider indexes. With no providers the spinner is empty and
		 * callLaundryItemList sends nothing.
		 */
		private void setSpinnerLaundryProvider() {
            List<String> list = new ArrayList<String>();
            if(arlLaundryProvider != null)
            {
	            for(LaundryProviderItem provider : arlLaundryProvider)
					list.add(provider.getLaundryProviderName());
            }
            
            laundryProviderAdapter = new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_spinner_item, list);
            laundryProviderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view); 
            spinLaundryService.setAdapter(laundryProviderAdapter);	
            spinLaundryService.setSelection(0);
            callLaundryItemList();
        }
		/**
		 * The progress indicator is hidden on every reply. Successful 38 and 39 replies go to
		 * their parsers; only task 42 shows a message, on success and on failure alike.
		 */
		@Override
		public void onJSONResponse(ResponseStatus status, String response, int taskCode) {
			if(!isAdded()) return;
			hideProgressIndicator();
			if(status !=null && status.isSuccess())
			{
				if(taskCode == 38)
				{
					(new ParserGetLaundryProviderList(response, taskCode, status, this)).execute();
				}
				if(taskCode == 39)
				{
					(new ParserGetLaundryItemList(response, taskCode, status, this)).execute();
				}
				if(taskCode == 42)
				{
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), 
							"", "Saved Successfully.", ACTIION_SUCCESS_SAVE_LAUNDRY, "OK");
				}

			}				
			else
			{
				if(taskCode == 42)
				{
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), 
							"", 
							"Failed to save the data, Please try again.", 
							"OK", "OK");
				}
			}
		}
		
		/**
		 * Highlights the tapped field and opens EditTextActivity with its text, cursor position
		 * and input type. Because the activity, not this fragment, starts it, the result is
		 * delivered to the activity with the given request code; the field is kept in
		 * currentSelectedTextView for setTextToEditText.
		 */
		public void onExpandEditText(View view, int position) {
			currentSelectedTextView = (TextView) view;
			currentSelectedTextView.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused)); 
			Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
			intent.putExtra("START_TEXT", currentSelectedTextView.getText().toString());
			intent.putExtra("START_POSITION", currentSelectedTextView.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedTextView.getInputType()); 
			this.getLifecycleActivity().startActivityForResult(intent, position);
			// Passing 0 and 0 turns off the transition animation for the editor screen.
			this.getLifecycleActivity().overridePendingTransition(0, 0);
		}
		TextView currentSelectedTextView;
		@Override
		public void setTextToEditText(String text) {
			currentSelectedTextView.setText(text);
			currentSelectedTextView.setCursorVisible(true);
		}
		@Override
		public void setDateInfo(Calendar dateTime, String dateEvent) {
			if(dateEvent.equalsIgnoreCase(ACTIION_EVENT_LAUNDRY_COLLECTED_DATE))
			{
				laundryMainFragment.selectedCollectedDateTime = dateTime;
		        laundryMainFragment.editCollectedDate.setText( CommonUtils.getFormattedDate(dateTime, 9));				
			}
			else if(dateEvent.equalsIgnoreCase(ACTIION_EVENT_LAUNDRY_REQUESTED_DATE))
			{
				laundryMainFragment.selectedRequestedDateTime = dateTime;
		        laundryMainFragment.editRequestedDate.setText( CommonUtils.getFormattedDate(dateTime, 9));
			}
			else if(dateEvent.equalsIgnoreCase(ACTIION_EVENT_LAUNDRY_TO_BE_RETURN_DATE))
			{
				laundryMainFragment.selectedToBeReturnedDateTime = dateTime;
		        laundryMainFragment.editReturnedDate.setText( CommonUtils.getFormattedDate(dateTime, 9));
			}
		}
		
		@Override
		public void onRemarkEdit(View view, int position) {
			onExpandEditText(view, 1);
		}
		@Override
		public void onCalcuateAmount(int position) {
			double totalAmount = 0;
			double amount = 0;
			
			int index = position;
			index = index-laundryMainFragment.lvLaundry.getFirstVisiblePosition();
			
			Spinner qty=(Spinner)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.spinQty);
			Spinner clean=(Spinner)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.spinCleaning);
			
			System.out.println(clean.getSelectedItemPosition());
			if(clean.getSelectedItemPosition() == 1)
			{
				amount = Double.parseDouble(((LaundryItem)laundryMainFragment.lvLaundry.getAdapter().getItem(position)).getDryPrice()); 
				totalAmount = qty.getSelectedItemPosition()*amount;
			}
			else if(clean.getSelectedItemPosition() == 2)
			{
				amount = Double.parseDouble(((LaundryItem)laundryMainFragment.lvLaundry.getAdapter().getItem(position)).getWashPressPrice()); 
				totalAmount = qty.getSelectedItemPosition()*amount;
			}
			else if(clean.getSelectedItemPosition() == 3)
			{
				amount = Double.parseDouble(((LaundryItem)laundryMainFragment.lvLaundry.getAdapter().getItem(position)).getPressOnly()); 
				totalAmount = qty.getSelectedItemPosition()*amount;
			}
			else if(clean.getSelectedItemPosition() == 4)
			{
				amount = Double.parseDouble(((LaundryItem)laundryMainFragment.lvLaundry.getAdapter().getItem(position)).getWashOnly()); 
				totalAmount = qty.getSelectedItemPosition()*amount;
			}

			TextView amountLbl=(TextView)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.txtAmount);
			amountLbl.setText(String.valueOf(totalAmount));
		}
		@Override
		public void onAddToCart(int position) {
			
			int index = position;
			index = index-laundryMainFragment.lvLaundry.getFirstVisiblePosition();
			Button btnLbl=(Button)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.btnAddtoCart);
			System.out.println(btnLbl.getText().toString());
			if(btnLbl.getText().toString().trim().startsWith("Add"))
			{
				LaundryItem target = arlItem.get(position);
				TextView amounLbl=(TextView)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.txtAmount);
				target.setTotalAmount(amounLbl.getText().toString());
				
				TextView remarksLbl=(TextView)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.txtRemark);
				target.setRemarks(remarksLbl.getText().toString());
				remarksLbl.setEnabled(false);
				
				Spinner qty=(Spinner)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.spinQty);
				// Quantity here is parsed from the spinner's selected text.
				target.setQty(CommonFunctions.getIntValue(qty.getSelectedItem().toString()));
				qty.setClickable(false);

				Spinner cleaning=(Spinner)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.spinCleaning);
				target.setCleaningType(cleaning.getSelectedItemPosition());
				cleaning.setClickable(false);
				
				btnLbl.setText("Remove");
				laundryMainFragment.arlSelectedItem.add(target);
			}
			else
			{
				btnLbl.setText("Add to Cart");
				TextView itemLbl=(TextView)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.txtLaundryItem);

				TextView remarksLbl=(TextView)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.txtRemark);
				remarksLbl.setText("");
				remarksLbl.setEnabled(true);
				
				Spinner qty=(Spinner)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.spinQty);
				qty.setSelection(0);
				qty.setClickable(true);

				Spinner cleaning=(Spinner)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.spinCleaning);
				cleaning.setSelection(0);
				cleaning.setClickable(true);

				TextView amountLbl=(TextView)laundryMainFragment.lvLaundry.getChildAt(index).findViewById(R.id.txtAmount);
				amountLbl.setText("");
				
				// Entries are matched by item name, not by position or object identity.
				for(int i=0;i<laundryMainFragment.arlSelectedItem.size();i++)
				{
					if(itemLbl.getText().toString().trim().equalsIgnoreCase(laundryMainFragment.arlSelectedItem.get(i).getItemName().trim()))
					{
						laundryMainFragment.arlSelectedItem.remove(i);
					}
				}
			}
		}
	}
	/**
	 * The summary tab. It finds the outer fragment in onCreateView rather than in onAttach, and
	 * fills the entry tab's shared views when a voucher is opened.
	 */
	public static class LaundrySummaryFragment extends MobiFragment implements PassToLaundrySummaryFragment, JSONWebServiceInterface, LaundryItemSlipListAdapter.LaundryItemSlipListListener{
		public static final String TAG = "LaundrySummaryFragment";
		PatientProfile theResident;
		ListView lvLaundrySummary;
		LaundryMainFragment laundryMainFragment;
		ProgressBar loadingProgressBar;

		public LaundrySummaryFragment newInstance(PatientProfile patient) {
			LaundrySummaryFragment f = new LaundrySummaryFragment();
			f.theResident = patient;
			Bundle args = new Bundle();
			args.putSerializable("THE_RESIDENT", patient);
			f.setArguments(args);
			return f;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			if (theResident == null && getArguments() != null)
				theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
			final View rootView = inflater.inflate(R.layout.fragment_laundry_summary, container, false);
			laundryMainFragment = (LaundryMainFragment)getFragmentManager().findFragmentByTag("LaundryMainFragment");
			loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
			lvLaundrySummary = (ListView) rootView.findViewById(R.id.lvLaundry);
			// A tap moves to page 0, sets the Save label to "Add" so the next press clears the
			// form, shows Received, and requests that voucher's details. Row positions match
			// arlVouncher because the list adapter is built from it.
			lvLaundrySummary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					selectedPosition = position;
					laundryMainFragment.pager.setCurrentItem(0);
					laundryMainFragment.btnSave.setText("Add");
					laundryMainFragment.btnReceived.setVisibility(View.VISIBLE);
					
					LaundryVouncher voucher = arlVouncher.get(position);
					callLaundryVoucherDetails(voucher);
				}
			});
			
			callLaundrySummaryList();
			return rootView;
		}

		/**
		 * Requests one voucher's items by resident reference and voucher ID; the reply is handled
		 * as task 41.
		 */
		public void callLaundryVoucherDetails(LaundryVouncher voucher) {
			RequestGetLaundryVoucherDetail request = new RequestGetLaundryVoucherDetail(getLifecycleActivity(), 
					SharedPreferenceUtils.getTokenId(getLifecycleActivity()),
					theResident.getPatientReferenceNo(), String.valueOf(voucher.getVouncherID()));
			
			JSONWebService.doGetLaundryVoucherDetails(41, this, request);
		}
		/**
		 * The reply comes back as task 40, and the progress indicator is hidden in onJSONResponse.
		 */
		public void callLaundrySummaryList() {
			showProgressIndicator();
			RequestGetLaundrySummaryList request = new RequestGetLaundrySummaryList(getLifecycleActivity(), 
					SharedPreferenceUtils.getTokenId(getLifecycleActivity()),
					theResident.getPatientReferenceNo());
			
			JSONWebService.doGetLaundrySummaryList(40, this, request);
		}
		
		int selectedPosition;
        ArrayList<LaundryVouncher> arlVouncher;
        ArrayList<LaundryVoucherDetail> arlDetails;
        
	    /**
	     * Converts each detail row into a cart item and records its sent quantity at the same
	     * index in arlSentQty. Dates and voucher number come from the first row. The cart is then
	     * replaced with these items and shown through the slip adapter, so row i, cart entry i and
	     * sent quantity i stay aligned for the Received handler. With no details the cart and list
	     * are emptied and the fields keep their old text.
	     */
	    private void setVoucherDetails()
	    { 
	    	ArrayList<LaundryItem> arlLaundryItem = new ArrayList<LaundryItem>();
	    	// A new list on every load, so sent quantities from a previously opened voucher are
	    	// not carried over.
	    	laundryMainFragment.arlSentQty = new ArrayList<Integer>();
	    	if(arlDetails != null && arlDetails.size() > 0) 
        	{ 
	    		for(LaundryVoucherDetail detail :arlDetails)
	    		{
	    			LaundryItem item = new LaundryItem();
	    			item.setLaundryJunctionID(detail.getLaundryJunctionID());
	    			item.setItemID(detail.getItemID());
	    			item.setCleaningType(CommonFunctions.getIntValue(detail.getCleaningType()));
	    			item.setQty(CommonFunctions.getIntValue(detail.getQty()));
	    			laundryMainFragment.arlSentQty.add(item.getQty());
	    			item.setRemarks(detail.getRemarks());
	    			item.setDryPrice(detail.getDryPrice());
	    			item.setItemName(detail.getItemName());
	    			item.setPressOnly(detail.getPressOnly());
	    			item.setWashOnly(detail.getWashOnly());
	    			item.setWashPressPrice(detail.getWashPressPrice());
	    			arlLaundryItem.add(item);
	    		}
        	} 
	    	
            if(arlDetails != null && arlDetails.size() > 0)
            {
            laundryMainFragment.editCollectedDate.setText(CommonUtils.convertServertoClientDateStr(arlDetails.get(0).getCollectedDate()));
            laundryMainFragment.editRequestedDate.setText(CommonUtils.convertServertoClientDateStr(arlDetails.get(0).getRequestedDate()));        		
            laundryMainFragment.editReturnedDate.setText(CommonUtils.convertServertoClientDateStr(arlDetails.get(0).getReturnDate()));        		
            // The voucher ID is written to the number field; the Received handler parses it back
            // as the ID.
            laundryMainFragment.editVoucherNumber.setText(String.valueOf(arlDetails.get(0).getVouncherID()));
            }
            laundryMainFragment.arlSelectedItem = arlLaundryItem;
            laundryMainFragment.llPartialReceived.setVisibility(View.VISIBLE);
            
            laundryMainFragment.listItemSlipAdapter = new LaundryItemSlipListAdapter(getLifecycleActivity(), this, laundryMainFragment.arlSelectedItem);
            laundryMainFragment.lvLaundry.setAdapter(laundryMainFragment.listItemSlipAdapter);
	    	
	    }
		/**
		 * A null or empty voucher list removes the adapter.
		 */
		private void loadHistory() {
            if(arlVouncher != null && arlVouncher.size() > 0) 
        	{ 
            	laundryMainFragment.listSummaryAdapter = new LaundrySummaryListAdapter(getLifecycleActivity(), this, arlVouncher);
            	lvLaundrySummary.setAdapter(laundryMainFragment.listSummaryAdapter);
            } 
            else
            {
            	lvLaundrySummary.setAdapter(null);
            }		
		}
		@Override
		public void notifySummaryList() {
			loadHistory();
		}

		@Override
		public void onJSONError(ResponseStatus status, int taskCode, MobiException ex) {
			if(!isAdded()) return;
			hideProgressIndicator();  
		}

		/**
		 * Parsed vouchers rebuild the history list; parsed details fill the entry tab. The
		 * progress indicator is hidden after either.
		 */
		@Override
		public void onJSONParse(int taskCode, Response response) {
			if(!isAdded()) return;

			if(response!=null && taskCode == 40)
			{
				arlVouncher = ((ResponseGetLaundrySummaryList)response).getItem().getResult();
				loadHistory();
			}
			if(response!=null && taskCode == 41)
			{
				arlDetails = ((ResponseGetLaundryVoucherDetail)response).getItem().getResult();
				setVoucherDetails();
			}
			hideProgressIndicator();
		}

		@Override
		public void onJSONResponse(ResponseStatus status, String response, int taskCode) {
			if(!isAdded()) return;
			hideProgressIndicator();
			// Failed replies are not reported; the progress indicator has already been hidden.
			if(status !=null && status.isSuccess())
			{
				if(taskCode == 40)
				{
					(new ParserGetLaundrySummaryList(response, taskCode, status, this)).execute();
				}
				if(taskCode == 41)
				{
					(new ParserGetLaundryVoucherDetail(response, taskCode, status, this)).execute();
				}
			}
		}
		@Override
		public void onReceivedQtyChanged(int position) {
		}
		@Override
		public void removeReceivedItem() {
			laundryMainFragment.indicator.setCurrentItem(1);
		}

		
	}
}
