/*
 * Runs a tabbed health-and-safety screen whose tabs (regulations and standards, safety checklist,
 * locations) are picked by permission checks and shown in a ViewPager. No tab loads until the
 * branch list arrives: bindBranch fills the branch spinner, marks it activated and calls
 * refreshScreen, which reloads the visible tab for that branch. Nested fragments find this one by
 * tag and share its spinner, child references and selected categories. Drill-down stores a
 * category here before loading the fragment that reads it. A resident profile locks the spinner
 * and sends checklist requests in resident mode.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.entity.HealthRegulationStandardMain;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DialogHealthCheckListHistory;
import com.garvotia.hopes.cura.view.common.DialogHealthCheckListPending;
import com.garvotia.hopes.cura.view.howdoi.MyExpandableListAdapter;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Listens for branch spinner activation and receives the branch-list web-service reply; the nested
 * fragments handle their own replies.
 */
public class HealthRegulationMainFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface {

	/**
	 * Tag that every nested fragment passes to findFragmentByTag to reach this fragment, so it
	 * must be added to the fragment manager under this tag.
	 */
	public static final String TAG = "HealthRegulationMainFragment";

	private boolean isResidentBase;
	private String _residentRefNo;
	private PatientProfile theResident;

	/**
	 * Default constructor: branch-wide mode with an empty resident reference.
	 */
	public HealthRegulationMainFragment() {
		isResidentBase = false;
		_residentRefNo = "";
	}

	/**
	 * Resident mode is set only for a non-null profile. With null, both fields keep their Java
	 * defaults (false and null), and the fragment behaves as branch-wide.
	 */
	public HealthRegulationMainFragment(PatientProfile residentProfile) {

		if (residentProfile != null) {
			isResidentBase = true;
			_residentRefNo = CommonFunctions.convertToString(residentProfile.getPatientReferenceNo());
		}

	}

	/**
	 * Root view kept so setUpViewPager can find the pager and indicator after inflation.
	 */
	View mFragMainView;
	/**
	 * Branch spinner shared with every tab; its isActivated flag gates all data loads in the
	 * nested fragments.
	 */
	CSpinner spinBranch;
	/**
	 * Last text passed to search; kept even when no list is visible to receive it.
	 */
	String searchText = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_health_regulation_main, container, false);
		
		spinBranch = (CSpinner) view.findViewById(R.id.spinBranch);
		spinBranch.listener = this;

		mFragMainView = view;

		// Order matters here. handlePermission must fill the tab titles before setUpViewPager
		// hands them to the adapter, and loadBranch runs last because tab loads wait for the
		// branch list.
		handlePermission();

		setUpViewPager();

		setHasOptionsMenu(true);

		loadBranch();
		
		return view;
	}

	/**
	 * Tab titles in display order, filled by handlePermission; the adapter's count and page titles
	 * read this array directly.
	 */
	String[] fragments = new String[3];

	/**
	 * Builds the tab list in a fixed order, adding a title only when its menu key passes the
	 * permission check. In resident mode the checklist tab uses the resident menu key instead of
	 * the general one. For example, if the regulations key fails but the other two pass, the array
	 * becomes ["SAFETY CHECK LIST", "LOCATION"] and the pager shows two tabs.
	 */
	void handlePermission() {

		ArrayList<String> arFragments = new ArrayList<>();

		if (isResidentBase) {
			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SREGULATIONS&STANDARD")) {
				arFragments.add("REGULATIONS & STANDARDS");
			}
			
			if (PermissionHelper.ResidentMenuCanView("TABL_R_HEALTH&SAFETYCHECK")) {
				arFragments.add("SAFETY CHECK LIST");
			}
			
			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION")) {
				arFragments.add("LOCATION");
			}
		} else {

			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SREGULATIONS&STANDARD")) {
				arFragments.add("REGULATIONS & STANDARDS");
			}
			if (PermissionHelper.GeneralMenuCanView("TABL_G_HEALTH&SAFETYCHECKLIST")) {
				arFragments.add("SAFETY CHECK LIST");
			}
			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION")) {
				arFragments.add("LOCATION");
			}
		}

		// Replaces the initial three-slot array, so its length always equals the number of
		// permitted tabs, from zero to three.
		fragments = arFragments.toArray(new String[arFragments.size()]);

	}

	/**
	 * Pager adapter that turns each tab title into a fresh child fragment and records it in the
	 * outer fragment's reference fields, so refreshScreen and the navigation methods can reach the
	 * live tab.
	 */
	class HealthRegulationAdapter extends FragmentStatePagerAdapter {

		public String[] healthRegulationFragment;

		public HealthRegulationAdapter(FragmentManager fm, String[] fragments) {
			super(fm);

			this.healthRegulationFragment = fragments;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment frag = null;

			// The title picks the fragment type; a title matching none of the three leaves frag
			// null.
			if (healthRegulationFragment[position] == "REGULATIONS & STANDARDS") {
				theFragmentHealthRegulationStandardContainer = new HealthRegulationContainerFragment();
				frag = theFragmentHealthRegulationStandardContainer;

			} else if (healthRegulationFragment[position] == "SAFETY CHECK LIST") {
				theFragmentHealthCheckListContainer = new HealthCheckListContainerFragment();
				frag = theFragmentHealthCheckListContainer;
			} else if (healthRegulationFragment[position] == "LOCATION") {

				// Each creation replaces the earlier reference, so the outer field points to the
				// newest instance for that tab.
				theFragmentHealthSafetyLocation = new HealthHSLocation().newInstance();

				frag = theFragmentHealthSafetyLocation;
			}

			return frag;

		}

		/**
		 * Swaps the title array and asks the pager to rebuild its pages.
		 */
		public void change(String[] fragments) {
			this.healthRegulationFragment = fragments;
			this.notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles and count come from the outer fragments array, not from
			// healthRegulationFragment, so change alters only what getItem builds.
			return fragments[(position) % fragments.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}

	FragmentStatePagerAdapter adapter;
	ViewPager pager;
	TabPageIndicator indicator;

	private void setUpViewPager() {

		// Uses the activity's support fragment manager, the same one the nested fragments search
		// by tag to find this fragment.
		adapter = new HealthRegulationAdapter(getLifecycleActivity().getSupportFragmentManager(), fragments);

		pager = (ViewPager) mFragMainView.findViewById(R.id.pagerHealthRegulation);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorHealthRegulation);
		indicator.setViewPager(pager);

		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));

		// Sets up the indicator's alternate tab link at start, with no menu item and auto-toggle
		// on.
		handleTabAlternateMenu(null, true);

		this.mHasScreenContainsTabsLink = true;

		// Tapping the indicator reapplies the branch spinner's enabled state for the current mode.
		indicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleBranchEditable();
			}
		});
	}

	/**
	 * Delegates to the indicator's alternate-link handling. Any exception, including one from an
	 * indicator not yet created, yields false instead of propagating.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean doAutoToggle) {

		try {
			return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0,
					getGenericTabAlternateImageMapper(), doAutoToggle);
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Host activity, which keeps the checklist header and question fragments for the checklist
	 * container; set in onAttach.
	 */
	private HealthRegulationActivity theActivity;

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a HealthRegulationActivity; any other host throws
		// ClassCastException before super.onAttach runs.
		theActivity = (HealthRegulationActivity) activity;

		super.onAttach(activity);
	}

	void handleBackActivated() {
	}

	/**
	 * References to each tab's live child fragments, set when they are created, plus the
	 * categories chosen during drill-down. Each child reads its selected category from here in
	 * onCreateView, so the category must be stored before that fragment is loaded.
	 */
	private HealthRegulationContainerFragment theFragmentHealthRegulationStandardContainer;
	private HealthRegulationFragment theFragmentHealthRegulationStandardList;
	private HealthRegulationSubFragment theFragmentHealthRegulationSubList;
	private SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory selectedRegulationCategoryForSubCategory = new SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory();
	private HealthRegulationDetailFragment theFragmentHealthRegulationDetail;
	private SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory selectedRegulationCategoryForDescription = new SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory();

	private HealthCheckListContainerFragment theFragmentHealthCheckListContainer;
	private HealthSafetyCheckListHeaderFragment theFragmentHealthSafetyCheckListHeader;
	private HealthSafetyCheckListQuestionFragment theFragmentHealthSafetyCheckListQuestion;
	private SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory selectedCheckListCategory = new SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory();

	private HealthHSLocation theFragmentHealthSafetyLocation;

	/**
	 * Frame for the regulations tab. It starts with the top-level standards list and places
	 * sub-category or detail fragments into the same placeholder.
	 */
	public static class HealthRegulationContainerFragment extends MobiFragment {

		public static final String TAG = "HealthRegulationContainerFragment";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View mFragMainView = inflater.inflate(R.layout.fragment_health_regulation_container, container, false);
			// Returns null unless the main fragment is registered under this tag, and loadFragment
			// then fails on its first line.
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					"HealthRegulationMainFragment");

			loadFragment("HealthRegulationFragment");

			return mFragMainView;
		}

		HealthRegulationMainFragment mainFragment;

		/**
		 * Only checks for a host activity; it restores no fragment.
		 */
		public void popFragment() {

			if (mainFragment.theActivity == null) {
				return;
			}
		}

		/**
		 * Builds the named fragment, stores it in the matching main-fragment field and places it
		 * in the regulations placeholder. The top list passes false to addFragmentPanel, while the
		 * sub-category and detail levels pass true. An unknown name adds nothing but still hides
		 * the indicator and reapplies the spinner state.
		 */
		public void loadFragment(String fragmentName) {

			if (mainFragment.theActivity == null) {
				return;
			}

			// Clears any indicator left from an earlier load before the new fragment starts its
			// own.
			mainFragment.hideProgressIndicatorFromMainPage();

			if (CommonFunctions.ifStringsSame(fragmentName, "HealthRegulationFragment")) {

				HealthRegulationFragment frag = new HealthRegulationFragment().newInstance();
				mainFragment.theFragmentHealthRegulationStandardList = frag;

				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),
						R.id.fragmentHealthRegulationPlaceHolder, mainFragment.theFragmentHealthRegulationStandardList,
						false, HealthRegulationFragment.TAG);

			} else if (CommonFunctions.ifStringsSame(fragmentName, "HealthRegulationSubFragment")) {

				HealthRegulationSubFragment frag = new HealthRegulationSubFragment().newInstance();
				mainFragment.theFragmentHealthRegulationSubList = frag;

				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),
						R.id.fragmentHealthRegulationPlaceHolder, mainFragment.theFragmentHealthRegulationSubList,
						true, HealthRegulationSubFragment.TAG);

			} else if (CommonFunctions.ifStringsSame(fragmentName, "HealthRegulationDetailFragment")) {

				HealthRegulationDetailFragment frag = new HealthRegulationDetailFragment().newInstance();
				mainFragment.theFragmentHealthRegulationDetail = frag;

				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),
						R.id.fragmentHealthRegulationPlaceHolder, mainFragment.theFragmentHealthRegulationDetail,
						true, HealthRegulationDetailFragment.TAG);

			}

			// Reapplies the resident lock on the branch spinner after each navigation.
			mainFragment.toggleBranchEditable();
		}

	}

	/**
	 * Frame for the checklist tab. It shows the header list first and question fragments for
	 * chosen categories, recording each one with the host activity.
	 */
	public static class HealthCheckListContainerFragment extends MobiFragment {

		public static final String TAG = "HealthCheckListContainerFragment";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View mFragMainView = inflater.inflate(R.layout.fragment_health_checklist_container, container, false);
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					"HealthRegulationMainFragment");

			// This literal equals HealthSafetyCheckListHeaderFragment.TAG, so it takes the first
			// branch of loadFragment.
			loadFragment("HeathSafetyCheckListHeaderFragment");

			return mFragMainView;
		}

		HealthRegulationMainFragment mainFragment;

		/**
		 * Restores the previous checklist view. If the activity's question stack yields a
		 * fragment, that fragment is shown again; otherwise the saved header is shown and reloaded
		 * from remote. If both are null, nothing changes.
		 */
		public void popFragment() {

			if (mainFragment.theActivity == null) {
				return;
			}

			HealthSafetyCheckListQuestionFragment frag = mainFragment.theActivity.popCheckListQuestionFragment();
			if (frag != null) {
				mainFragment.theFragmentHealthSafetyCheckListQuestion = frag;
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),
						R.id.fragmentHealthCheckListPlaceHolder,
						mainFragment.theFragmentHealthSafetyCheckListQuestion, false,
						HealthSafetyCheckListQuestionFragment.TAG);

			} else {

				HealthSafetyCheckListHeaderFragment frag2 = mainFragment.theActivity.getCheckListHeaderFragment();

				if (frag2 != null) {

					mainFragment.theFragmentHealthSafetyCheckListHeader = frag2;
					AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),
							R.id.fragmentHealthCheckListPlaceHolder,
							mainFragment.theFragmentHealthSafetyCheckListHeader, false,
							HealthSafetyCheckListHeaderFragment.TAG);

					// Reloads with true so the header reflects statuses changed on question
					// screens.
					mainFragment.theFragmentHealthSafetyCheckListHeader.loadData(true);
				}

			}

		}

		public void loadFragment(String fragmentName) {

			if (mainFragment.theActivity == null) {
				return;
			}

			mainFragment.hideProgressIndicatorFromMainPage();

			if (CommonFunctions.ifStringsSame(fragmentName, HealthSafetyCheckListHeaderFragment.TAG)) {

				HealthSafetyCheckListHeaderFragment frag = new HealthSafetyCheckListHeaderFragment().newInstance();
				mainFragment.theFragmentHealthSafetyCheckListHeader = frag;

				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),
						R.id.fragmentHealthCheckListPlaceHolder,
						mainFragment.theFragmentHealthSafetyCheckListHeader, false,
						HealthSafetyCheckListHeaderFragment.TAG);

				// Recorded with the activity so popFragment can fall back to this header.
				mainFragment.theActivity.pushCheckListHeaderFragment(mainFragment.theFragmentHealthSafetyCheckListHeader);
			} else if (CommonFunctions.ifStringsSame(fragmentName, HealthSafetyCheckListQuestionFragment.TAG)) {

				HealthSafetyCheckListQuestionFragment frag = new HealthSafetyCheckListQuestionFragment()
						.newInstance();
				mainFragment.theFragmentHealthSafetyCheckListQuestion = frag;

				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),
						R.id.fragmentHealthCheckListPlaceHolder,
						mainFragment.theFragmentHealthSafetyCheckListQuestion, true,
						HealthSafetyCheckListQuestionFragment.TAG);

				// Recorded so popFragment can return to this question level.
				mainFragment.theActivity.pushCheckListQuestionFragment(mainFragment.theFragmentHealthSafetyCheckListQuestion);
			}

			mainFragment.toggleBranchEditable();
		}

	}

	/**
	 * Reloads whichever tab is visible for the current branch. The regulations tab restarts at its
	 * top list, the checklist tab at its header, and the location tab reloads from remote. Tabs
	 * not yet created or not visible are skipped.
	 */
	void refreshScreen() {

		if (theFragmentHealthRegulationStandardContainer != null) {
			if (theFragmentHealthRegulationStandardContainer.isVisible()) {
				theFragmentHealthRegulationStandardContainer.loadFragment(HealthRegulationFragment.TAG);
			}
		}

		if (theFragmentHealthCheckListContainer != null) {
			if (theFragmentHealthCheckListContainer.isVisible()) {
				theFragmentHealthCheckListContainer.loadFragment(HealthSafetyCheckListHeaderFragment.TAG);
			}
		}

		if (theFragmentHealthSafetyLocation != null) {
			if (theFragmentHealthSafetyLocation.isVisible()) {
				theFragmentHealthSafetyLocation.loadData(true);
			}
		}

	}

	/**
	 * Drill-down rule for a tapped regulation category. One with sub-categories opens the
	 * sub-category list, one without them but with a description opens the detail grid, and one
	 * with neither does nothing. For example, a category with two children goes to the sub list
	 * even if it also has a description.
	 */
	private void setHealthRegulationNavigation(
			SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory mainRegulationCategory) {

		if (mainRegulationCategory != null && mainRegulationCategory.HealthSafetySubCategory != null
				&& mainRegulationCategory.HealthSafetySubCategory.size() > 0) {

			// Stored before loading, because HealthRegulationSubFragment reads it in onCreateView.
			selectedRegulationCategoryForSubCategory = mainRegulationCategory;

			if (theFragmentHealthRegulationStandardContainer != null) {

				theFragmentHealthRegulationStandardContainer
						.loadFragment(HealthRegulationMainFragment.HealthRegulationSubFragment.TAG);

			}

		} else if (mainRegulationCategory != null
				&& !CommonFunctions.isNullOrEmpty(mainRegulationCategory.HealthSafetyRegulationSubCategoryDesc)) {

			// Stored before loading, for HealthRegulationDetailFragment to read in onCreateView.
			selectedRegulationCategoryForDescription = mainRegulationCategory;

			if (theFragmentHealthRegulationStandardContainer != null) {

				theFragmentHealthRegulationStandardContainer
						.loadFragment(HealthRegulationMainFragment.HealthRegulationDetailFragment.TAG);

			}

		}

	}

	/**
	 * Opens the question fragment only for a checklist category that has sub-categories; any other
	 * category is ignored.
	 */
	private void setHealthCheckListNavigation(
			SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory mainCheckListCategory) {

		if (mainCheckListCategory != null && mainCheckListCategory.HealthSafetySubCategory != null
				&& mainCheckListCategory.HealthSafetySubCategory.size() > 0) {

			// Stored first; the question fragment binds to it when its view is created.
			selectedCheckListCategory = mainCheckListCategory;

			if (theFragmentHealthCheckListContainer != null) {

				theFragmentHealthCheckListContainer
						.loadFragment(HealthSafetyCheckListQuestionFragment.TAG);

			}

		}

	}

	/**
	 * Applies the filter only when the standards list exists and is user-visible; otherwise the
	 * text is only remembered.
	 */
	public void search(String searchText) {

		this.searchText = searchText;

		if (theFragmentHealthRegulationStandardList != null
				&& theFragmentHealthRegulationStandardList.getUserVisibleHint()) {
			theFragmentHealthRegulationStandardList.handleSearch(this.searchText);
		}

	}

	/**
	 * Top-level list of regulation standards for the selected branch, shown as groups of
	 * sub-categories, with text search over every level.
	 */
	public static class HealthRegulationFragment extends MobiFragment implements JSONWebServiceInterface {

		public static final String TAG = "HealthRegulationFragment";

		public HealthRegulationFragment() {

		}

		public HealthRegulationFragment newInstance() {
			HealthRegulationFragment frag = new HealthRegulationFragment();
			return frag;
		}

		ExpandableListView expView;
		ListView lvHealthRegulation;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_health_regulation, container, false);

			// initializing expandable view
			expView = (ExpandableListView) view.findViewById(R.id.expHealthRegulation);
			// Every later step, including the load guard, depends on this reference.
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					HealthRegulationMainFragment.TAG);

			// Passes false for bloadFromRemote, unlike the checklist header, which passes the
			// app's online-mode flag.
			loadData(false);

			attachSubTopicClicked();

			return view;
		}

		MyExpandableListAdapter myAdapter;
		HealthRegulationMainFragment mainFragment;
		ArrayList<HealthRegulationStandardMain> arlHealthRegulation = new ArrayList<HealthRegulationStandardMain>();

		/**
		 * A child tap takes the sub-category at that group and child position from the currently
		 * bound list, which matches the filtered view during a search. It then hands the item to
		 * the main fragment's drill-down rule.
		 */
		void attachSubTopicClicked() {

			expView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {

					SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory selectedRegulationCategory = arrHealthRegulation
							.get(groupPosition).HealthSafetySubCategory.get(childPosition);

					mainFragment.setHealthRegulationNavigation(selectedRegulationCategory);

					// Returning true marks the click as handled.
					return true;
				}
			});

		}

		/**
		 * Does nothing until the branch spinner is filled; bindBranch later calls refreshScreen,
		 * which loads again. The request carries an empty resident reference, template type "2"
		 * and the selected branch value. The reply arrives in onJSONResponse under request code
		 * 161.
		 */
		private void loadData(boolean bloadFromRemote) {

			if (!mainFragment.spinBranch.isActivated) {
				return;
			}

			mainFragment.showProgressIndicatorFromMainPage();

			SDMHealthSafetyContainer.SDMHSStandardGet data = new SDMHealthSafetyContainer.SDMHSStandardGet(
					getLifecycleActivity());
			data.residentRefNo = "";
			data.templateType = "2";
			data.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			JSONWebService.doGetHealthStandard(161, this, data, bloadFromRemote);

		}

		/**
		 * arrHealthRegulation is what the list shows and may be filtered;
		 * arrHealthRegulationPersist is the unfiltered copy used to reset and re-filter.
		 */
		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard> arrHealthRegulation;
		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard> arrHealthRegulationPersist;

		/**
		 * Hides the indicator even when no data has arrived, then rebuilds the adapter and expands
		 * the groups.
		 */
		private void bindData() {

			mainFragment.hideProgressIndicatorFromMainPage();

			if (arrHealthRegulation == null) {
				return;
			}

			HealthRegulationExpandableListAdapter adapter = new HealthRegulationExpandableListAdapter(
					getLifecycleActivity(), arrHealthRegulation);
			expView.setAdapter(adapter);

			CommonUIFunctions.expandGroup(arrHealthRegulation, expView);

		}

		/**
		 * Ignored until the first successful load fills the persistent copy. Empty text restores a
		 * shallow copy of everything. Otherwise each matching standard is deep-cloned, so its
		 * sub-category list can be cut down without touching the persistent copy. For example,
		 * searching "fire" keeps a "Food" standard whose only matching child is "Fire exits",
		 * shown with just that child.
		 */
		void handleSearch(String searchText) {

			if (arrHealthRegulationPersist == null) {
				return;
			}

			if (CommonFunctions.isNullOrEmpty(searchText)) {
				arrHealthRegulation = (ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard>) arrHealthRegulationPersist.clone();
			} else {

				// Clearing leaves the persistent data intact, because arrHealthRegulation is a
				// separate list: either the clone made above or the one assigned on load.
				arrHealthRegulation.clear();

				for (SDMHealthSafetyContainer.DataContractHealthSafetyStandard cons : arrHealthRegulationPersist) {
					if (hasSearchContent(searchText, cons)) {

						SDMHealthSafetyContainer.DataContractHealthSafetyStandard dt = CommonFunctions
								.deepClone(cons);
						// A failed deep clone drops that standard instead of showing it
						// unfiltered.
						if (dt == null) {
							continue;
						}

						// A standard is kept with only its matching children. For example,
						// searching "fire" keeps "Fire Safety" by its topic, but if none of its
						// three children match, it shows with no children.
						// A standard sent with no sub-category list keeps none.
						if (dt.HealthSafetySubCategory != null) {
							dt.HealthSafetySubCategory.clear();
						}
						arrHealthRegulation.add(dt);

						// Children are read from the original standard, since the clone's list was
						// just emptied.
						if (cons.HealthSafetySubCategory == null) {
							continue;
						}

						for (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory subCons : cons.HealthSafetySubCategory) {
							if (hasSearchContentInSubLevel(searchText, subCons)) {
								// The original child objects, not copies, are added to the cloned
								// standard.
								dt.HealthSafetySubCategory.add(subCons);
							}
						}

					}
				}
			}

			bindData();
		}

		/**
		 * A standard matches if its topic or description contains the text, or if any sub-category
		 * at any depth does; checking stops at the first hit.
		 */
		public boolean hasSearchContent(String searchText, SDMHealthSafetyContainer.DataContractHealthSafetyStandard cons) {

			if ((CommonFunctions.ifStringContains(cons.HealthSafetyRegulationCategoryTopic, searchText))) {
				return true;
			} else if ((CommonFunctions.ifStringContains(cons.HealthSafetyRegulationCategoryDesc, searchText))) {
				return true;
			} else if (cons.HealthSafetySubCategory == null) {
				return false;
			}

			for (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory subCons : cons.HealthSafetySubCategory) {
				if (hasSearchContentInSubLevel(searchText, subCons)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Same test one level down, recursing depth-first through nested sub-categories; a null
		 * child list ends that path with false.
		 */
		boolean hasSearchContentInSubLevel(String searchText,
				SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory consSubLevel) {

			if ((CommonFunctions.ifStringContains(consSubLevel.HealthSafetyRegulationSubCategoryTopic, searchText))) {
				return true;
			} else if ((CommonFunctions.ifStringContains(consSubLevel.HealthSafetyRegulationSubCategoryDesc, searchText))) {
				return true;
			} else if (consSubLevel.HealthSafetySubCategory == null) {
				return false;
			}

			for (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory subCons : consSubLevel.HealthSafetySubCategory) {
				if (hasSearchContentInSubLevel(searchText, subCons)) {
					return true;
				}
			}

			return false;
		}

		@Override
		public void onJSONResponse(ResponseStatus sRespHeader, String sResp, int iRequestCode) {

			// Drops replies that arrive after the fragment has left its activity.
			if (!isAdded()) {
				return;
			}

			// Hidden before the success check so that failed replies also clear the indicator.
			mainFragment.hideProgressIndicatorFromMainPage();

			if (sResp != null && sRespHeader != null && sRespHeader.isSuccess()) {

				if (iRequestCode == 161) {

					SDMHealthSafetyContainer.SDMHSStandardGet.ParserGetTemplate oT = new Gson().fromJson(sResp,
							SDMHealthSafetyContainer.SDMHSStandardGet.ParserGetTemplate.class);

					if (oT != null && oT.Result != null) {

						arrHealthRegulation = oT.Result;

						// The shallow clone keeps the full list apart from the one search filters.
						arrHealthRegulationPersist = (ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard>) arrHealthRegulation
								.clone();

						bindData();

						// Saves the raw reply keyed by the selected branch value.
						WebServiceCacheSaveHelper.save_JSON(sRespHeader, sResp, iRequestCode,
								SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch), true);

					}

				}
			}

		}

		@Override
		public void onJSONParse(int iRequestCode, Response oResponse) {

		}

		@Override
		public void onJSONError(ResponseStatus sRespHeader, int iRequestCode, MobiException oError) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}

	}

	/**
	 * Location tab: loads health-and-safety locations for the branch and shows each one as a group
	 * whose detail rows are built from its non-empty text fields.
	 */
	public static class HealthHSLocation extends MobiFragment implements JSONWebServiceInterface {

		public static final String TAG = "HealthHSLocation";

		public HealthHSLocation() {

		}

		public HealthHSLocation newInstance() {
			HealthHSLocation frag = new HealthHSLocation();
			return frag;
		}

		ExpandableListView expView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_health_hslocation, container, false);
			mFragMainView = view;

			// initializing expandable view
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					HealthRegulationMainFragment.TAG);
			expView = (ExpandableListView) view.findViewById(R.id.expHealthRegulation);

			// Like the standards list, passes false for bloadFromRemote here; refreshScreen later
			// reloads with true.
			loadData(false);

			return view;
		}

		MyExpandableListAdapter myAdapter;
		HealthRegulationMainFragment mainFragment;
		View mFragMainView;
		FragmentStatePagerAdapter adapter;

		/**
		 * Gated on the activated spinner like the other loads; the reply comes back under request
		 * code 160.
		 */
		void loadData(boolean bloadFromRemote) {

			if (!mainFragment.spinBranch.isActivated) {
				return;
			}

			mainFragment.showProgressIndicatorFromMainPage();

			SDMHealthSafetyContainer.SDMHSLocationGet data = new SDMHealthSafetyContainer.SDMHSLocationGet(
					getLifecycleActivity());
			data.residentRefNo = "";
			data.templateType = "2";
			data.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			JSONWebService.doGetHealthLocation(160, this, data, bloadFromRemote);

		}

		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyLocations> arrHSLocationData;

		void bindData() {

			mainFragment.hideProgressIndicatorFromMainPage();

			if (arrHSLocationData == null) {
				return;
			}

			// Detail rows are rebuilt from a new list on every bind, so repeated binds do not
			// stack rows. Up to three rows are added in the order location, description, emergency
			// info, and empty ones are skipped. For example, an entry with a location and
			// emergency info but no description gets two rows.
			for (SDMHealthSafetyContainer.DataContractHealthSafetyLocations locationData : arrHSLocationData) {

				locationData.clientArrDetailData = new ArrayList<String>();

				if (!CommonFunctions.isNullOrEmpty(locationData.HealthSafetyLocations)) {
					locationData.clientArrDetailData.add(locationData.HealthSafetyLocations);
				}

				if (!CommonFunctions.isNullOrEmpty(locationData.HealthSafetyRegulationCategoryDesc)) {
					locationData.clientArrDetailData.add(locationData.HealthSafetyRegulationCategoryDesc);
				}

				if (!CommonFunctions.isNullOrEmpty(locationData.HealthSafetyEmergencyInfo)) {
					locationData.clientArrDetailData.add(locationData.HealthSafetyEmergencyInfo);
				}

			}

			HSLocationExpandableListAdapter adapter = new HSLocationExpandableListAdapter(getLifecycleActivity(),
					arrHSLocationData);
			expView.setAdapter(adapter);

			CommonUIFunctions.expandGroup(arrHSLocationData, expView);

		}

		@Override
		public void onJSONResponse(ResponseStatus sRespHeader, String sResp, int iRequestCode) {

			if (!isAdded()) {
				return;
			}

			mainFragment.hideProgressIndicatorFromMainPage();

			if (sResp != null && sRespHeader != null && sRespHeader.isSuccess()) {
				if (iRequestCode == 160) {

					SDMHealthSafetyContainer.SDMHSLocationGet.ParserGetTemplate oT = new Gson().fromJson(sResp,
							SDMHealthSafetyContainer.SDMHSLocationGet.ParserGetTemplate.class);

					if (oT != null && oT.Result != null) {

						arrHSLocationData = oT.Result;

						bindData();

						// Cached under the selected branch value, like the standards reply.
						WebServiceCacheSaveHelper.save_JSON(sRespHeader, sResp, iRequestCode,
								SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch), true);

					}

				}
			}

		}

		@Override
		public void onJSONParse(int iRequestCode, Response oResponse) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}

		@Override
		public void onJSONError(ResponseStatus sRespHeader, int iRequestCode, MobiException oError) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}

	}

	/**
	 * Shows the children of the category stored in selectedRegulationCategoryForSubCategory as one
	 * expandable group.
	 */
	public static class HealthRegulationSubFragment extends MobiFragment{

		public static final String TAG = "HealthRegulationSubFragment";

		public HealthRegulationSubFragment() {

		}

		public HealthRegulationSubFragment newInstance() {
			HealthRegulationSubFragment frag = new HealthRegulationSubFragment();
			return frag;
		}

		ExpandableListView expView;
		ListView lvHealthRegulation;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_health_regulation, container, false);

			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					HealthRegulationMainFragment.TAG);

			// initializing expandable view
			expView = (ExpandableListView) view.findViewById(R.id.expHealthRegulation);

			expView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {

					// Only group 0 exists, so the child position indexes directly into the stored
					// category's children. Tapping one re-enters the drill-down rule, which may
					// replace the stored category and load a deeper level.
					SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory selectedRegulationCategory = mainFragment.selectedRegulationCategoryForSubCategory.HealthSafetySubCategory
							.get(childPosition);

					mainFragment.setHealthRegulationNavigation(selectedRegulationCategory);

					return true;
				}
			});

			loadRegulationSubCategories();

			return view;
		}

		MyExpandableListAdapter myAdapter;
		HealthRegulationMainFragment mainFragment;

		/**
		 * Returns without setting an adapter when no category or child list is stored.
		 */
		private void loadRegulationSubCategories() {

			if (mainFragment.selectedRegulationCategoryForSubCategory == null) {
				return;
			}

			ArrayList<SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory> arrSubCategories = mainFragment.selectedRegulationCategoryForSubCategory.HealthSafetySubCategory;

			if (arrSubCategories == null) {
				return;
			}

			HealthRegulationSubExpandableListAdapter adapter = new HealthRegulationSubExpandableListAdapter(
					getLifecycleActivity(), mainFragment.selectedRegulationCategoryForSubCategory);
			expView.setAdapter(adapter);

			if (arrSubCategories != null) {
				// Opens the single group so its children show at once.
				expView.expandGroup(0);
			}

		}


	}

	/**
	 * Shows the description of the category stored in selectedRegulationCategoryForDescription in
	 * a grid.
	 */
	public static class HealthRegulationDetailFragment extends MobiFragment {

		public static final String TAG = "HealthRegulationDetailFragment";

		public HealthRegulationDetailFragment() {

		}

		public HealthRegulationDetailFragment newInstance() {
			HealthRegulationDetailFragment frag = new HealthRegulationDetailFragment();
			return frag;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_health_regulation_sub, container, false);

			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					HealthRegulationMainFragment.TAG);

			gridHealthRegulation = (GridView) view.findViewById(R.id.healthRegulationGridView);

			loadRegulationDescription();

			return view;
		}

		HealthRegulationMainFragment mainFragment;
		GridView gridHealthRegulation = null;

		private void loadRegulationDescription() {
			HeathRegulationContentGridAdapter adapter = new HeathRegulationContentGridAdapter(getLifecycleActivity(),
					this, mainFragment.selectedRegulationCategoryForDescription);
			gridHealthRegulation.setAdapter(adapter);

		}

	}

	/**
	 * Checklist header list. It loads checklists for the branch, and for the resident in resident
	 * mode, and shows them with per-item Yes, No, Pending, review, history and sub-question
	 * actions. Status changes are sent back from here.
	 */
	public static class HealthSafetyCheckListHeaderFragment extends MobiFragment implements JSONWebServiceInterface,
			HealthCheckListBaseExpandableAdapter.HealthSafetyCheckListQuestionListener {

		public static final String TAG = "HeathSafetyCheckListHeaderFragment";

		public HealthSafetyCheckListHeaderFragment() {

		}

		public HealthSafetyCheckListHeaderFragment newInstance() {
			HealthSafetyCheckListHeaderFragment frag = new HealthSafetyCheckListHeaderFragment();
			return frag;
		}

		ExpandableListView expView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_health_safety_checklist, container, false);
			mFragMainView = view;

			// initializing expandable view
			expView = (ExpandableListView) view.findViewById(R.id.expHealthRegulation);

			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					HealthRegulationMainFragment.TAG);

			// Loads from remote only when the app reports online mode.
			loadData(NetworkHelper.HasAppInOnlineMode);

			return view;
		}

		MyExpandableListAdapter myAdapter;
		HealthRegulationMainFragment mainFragment;
		View mFragMainView;

		/**
		 * Resident mode sends the resident reference with template type "1"; otherwise it sends an
		 * empty reference with "2". Replies return under request code 162.
		 */
		void loadData(boolean bloadFromRemote) {

			if (!mainFragment.spinBranch.isActivated) {
				return;
			}

			mainFragment.showProgressIndicatorFromMainPage();

			SDMHealthSafetyContainer.SDMHSCheckListGet data = new SDMHealthSafetyContainer.SDMHSCheckListGet(
					getLifecycleActivity());

			if (mainFragment.isResidentBase) {
				data.residentRefNo = mainFragment._residentRefNo;
				data.templateType = "1";
			} else {
				data.residentRefNo = "";
				data.templateType = "2";
			}

			data.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			JSONWebService.doGetHealthSafetyCheckList(162, this, data, bloadFromRemote);

		}

		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyChecklist> arrCheckLists;

		void bindData() {

			mainFragment.hideProgressIndicatorFromMainPage();

			if (arrCheckLists == null) {
				return;
			}

			HeathSafetyCheckListHeaderAdapter adapter = new HeathSafetyCheckListHeaderAdapter(
					getLifecycleActivity(), this, arrCheckLists, mainFragment.isResidentBase);
			expView.setAdapter(adapter);

			CommonUIFunctions.expandGroup(arrCheckLists, expView);

		}

		/**
		 * Sends one status value for an item, using the same resident and template rule as
		 * loadData. The ID string is converted to an int here, and the reply comes back under
		 * request code 163.
		 */
		void updateCheckListStatus(String checkListID, String checkListValue) {

			SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus data = new SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus(
					getLifecycleActivity());

			if (mainFragment.isResidentBase) {
				data.residentRefNo = mainFragment._residentRefNo;
				data.templateType = "1";
			} else {
				data.residentRefNo = "";
				data.templateType = "2";
			}

			data.checkListID = CommonFunctions.getIntValue(checkListID);
			data.checkListStatus = CommonFunctions.convertToString(checkListValue);
			data.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			JSONWebService.doUpdateHealthSafetyCheckListStatus(163, this, data);

		}

		@Override
		public void onJSONResponse(ResponseStatus sRespHeader, String sResp, int iRequestCode) {

			if (!isAdded()) {
				return;
			}

			mainFragment.hideProgressIndicatorFromMainPage();

			if (sResp != null && sRespHeader != null && sRespHeader.isSuccess()) {

				if (iRequestCode == 162) {

					SDMHealthSafetyContainer.SDMHSCheckListGet.ParserGetTemplate oT = new Gson().fromJson(sResp,
							SDMHealthSafetyContainer.SDMHSCheckListGet.ParserGetTemplate.class);

					if (oT != null && oT.Result != null) {

						arrCheckLists = oT.Result;

						bindData();

						// Cache entry is keyed by a profile that carries only the resident
						// reference, with an empty extra key.
						PatientProfile param1 = new PatientProfile();
						param1.setPatientReferenceNo(mainFragment._residentRefNo);

						WebServiceCacheSaveHelper.save_JSON(sRespHeader, sResp, iRequestCode, param1, "", true);

					}

				} else if (iRequestCode == 163) {

					ResponseModel.SaveRecordReturnsLong oT2 = new Gson().fromJson(sResp,
							ResponseModel.SaveRecordReturnsLong.class);

					// A positive result means the record was saved; anything else shows the retry
					// toast.
					if (oT2.Result > 0) {

						// Only a Pending update opens this dialog, passing the item ID and the
						// saved record ID from the result.
						if (this.bUpdateForPending) {

							String selectedBranch = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
									mainFragment.arrBranchTextValue);

							DialogHealthCheckListPending dialog = DialogHealthCheckListPending.newInstance(TAG,
									this.pendingStatusHealthSafetyID, oT2.Result, mainFragment._residentRefNo,
									selectedBranch);
							dialog.show(getLifecycleActivity().getSupportFragmentManager(),
									"DialogHealthCheckListPending");
						}

					} else {

						AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
								"Some data not updated, please try again.");
					}

				}

			}

		}

		@Override
		public void onJSONParse(int iRequestCode, Response oResponse) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}

		@Override
		public void onJSONError(ResponseStatus sRespHeader, int iRequestCode, MobiException oError) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}

		/**
		 * Set by the last action tapped: true only for Pending, so a later Yes or No reply does
		 * not open the pending dialog.
		 */
		boolean bUpdateForPending = false;
		/**
		 * Item ID for the pending dialog; it is assigned after the update request is sent and read
		 * when that request's reply is handled.
		 */
		long pendingStatusHealthSafetyID = 0;

		/**
		 * Yes and No send "Y" and "N" and clear the pending flag.
		 */
		@Override
		public void onHealthSafetyCheckListYes(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {
			String checkListID = CommonFunctions.convertToString(dataCons.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;
			updateCheckListStatus(checkListID, "Y");
		}

		@Override
		public void onHealthSafetyCheckListNo(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {
			String checkListID = CommonFunctions.convertToString(dataCons.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;
			updateCheckListStatus(checkListID, "N");
		}

		/**
		 * Sends "P". The flag is set before sending so that the reply handler opens the pending
		 * dialog.
		 */
		@Override
		public void onHealthSafetyCheckListPending(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			String checkListID = CommonFunctions.convertToString(dataCons.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = true;

			updateCheckListStatus(checkListID, "P");

			pendingStatusHealthSafetyID = CommonFunctions
					.getLongValue(dataCons.HealthSafetyRegulationSubCategoryID);
		}

		/**
		 * Opens the review dialog for this item with the resident reference and the selected
		 * branch.
		 */
		@Override
		public void onHealthSafetyCheckListReviewNote(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			long subCategoryID = CommonFunctions
					.getLongValue(dataCons.HealthSafetyRegulationSubCategoryID);

			String selectedBranch = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			DialogHealthCheckListReview dialog = DialogHealthCheckListReview.newInstance(TAG, subCategoryID,
					mainFragment._residentRefNo, selectedBranch);
			dialog.show(getLifecycleActivity().getSupportFragmentManager(), "DialogHealthCheckListReview");

		}

		/**
		 * Hands the item to the main fragment, which opens its questions only if it has
		 * sub-categories.
		 */
		@Override
		public void onHealthSafetyCheckListShowSubQuestions(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			if (dataCons != null) {

				mainFragment.setHealthCheckListNavigation(dataCons);

			}

		}

		/**
		 * Opens the history dialog for this item with the same resident and branch values.
		 */
		@Override
		public void onHealthSafetyCheckListHistory(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			long subCategoryID = CommonFunctions
					.getLongValue(dataCons.HealthSafetyRegulationSubCategoryID);

			String selectedBranch = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			DialogHealthCheckListHistory dialog = DialogHealthCheckListHistory.newInstance(TAG, subCategoryID,
					mainFragment._residentRefNo, selectedBranch);
			dialog.show(getLifecycleActivity().getSupportFragmentManager(), "DialogHealthCheckListHistory");

		}

	}

	/**
	 * Question level of the checklist. It shows the category stored in selectedCheckListCategory
	 * and handles the same actions as the header list, so nested sub-questions can be opened level
	 * after level.
	 */
	public static class HealthSafetyCheckListQuestionFragment extends MobiFragment implements
			HealthCheckListBaseExpandableAdapter.HealthSafetyCheckListQuestionListener, JSONWebServiceInterface {

		public static final String TAG = "HealthSafetyCheckListQuestionFragment";

		public HealthSafetyCheckListQuestionFragment() {

		}

		public HealthSafetyCheckListQuestionFragment newInstance() {
			HealthSafetyCheckListQuestionFragment frag = new HealthSafetyCheckListQuestionFragment();
			return frag;
		}

		ExpandableListView expView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_health_safety_sub, container, false);

			// initializing expandable view
			expView = (ExpandableListView) view.findViewById(R.id.expHealthRegulation);

			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(
					HealthRegulationMainFragment.TAG);

			bindData();

			return view;
		}

		MyExpandableListAdapter myAdapter;
		HealthRegulationMainFragment mainFragment;

		/**
		 * The stored category starts as an empty object, not null, so this guard fails only if it
		 * is set to null. The adapter shows the category as one group, opened at once.
		 */
		void bindData() {

			if (mainFragment.selectedCheckListCategory != null) {
				HeathSafetyCheckListQuestionAdapter adapter = new HeathSafetyCheckListQuestionAdapter(
						getLifecycleActivity(), this, mainFragment.selectedCheckListCategory,
						mainFragment.isResidentBase);
				expView.setAdapter(adapter);

				expView.expandGroup(0);
			}

		}

		/**
		 * Same update request as in the header list, with the same resident and template rule.
		 */
		void updateCheckListStatus(String checkListID, String checkListValue) {

			SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus data = new SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus(
					getLifecycleActivity());

			if (mainFragment.isResidentBase) {
				data.residentRefNo = mainFragment._residentRefNo;
				data.templateType = "1";
			} else {
				data.residentRefNo = "";
				data.templateType = "2";
			}

			data.checkListID = CommonFunctions.getIntValue(checkListID);
			data.checkListStatus = CommonFunctions.convertToString(checkListValue);
			data.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			JSONWebService.doUpdateHealthSafetyCheckListStatus(163, this, data);

		}

		@Override
		public void onJSONResponse(ResponseStatus sRespHeader, String sResp, int iRequestCode) {

			if (!isAdded()) {
				return;
			}

			mainFragment.hideProgressIndicatorFromMainPage();

			if (sResp != null && sRespHeader != null && sRespHeader.isSuccess()) {

				if (iRequestCode == 163) {

					ResponseModel.SaveRecordReturnsLong oT2 = new Gson().fromJson(sResp,
							ResponseModel.SaveRecordReturnsLong.class);

					if (oT2.Result > 0) {

						if (bUpdateForPending) {

							String selectedBranch = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
									mainFragment.arrBranchTextValue);

							DialogHealthCheckListPending dialog = DialogHealthCheckListPending.newInstance(TAG,
									pendingStatusHealthSafetyID, oT2.Result, mainFragment._residentRefNo,
									selectedBranch);
							dialog.show(getLifecycleActivity().getSupportFragmentManager(),
									"DialogHealthCheckListPending");

						}
					} else {
						AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
								"Some data not updated, please try again.");
					}

				}
			}

		}

		@Override
		public void onJSONParse(int iRequestCode, Response oResponse) {
		}

		/**
		 * Unlike the header list, a failed update here also shows the retry toast.
		 */
		@Override
		public void onJSONError(ResponseStatus sRespHeader, int iRequestCode, MobiException oError) {
			mainFragment.hideProgressIndicatorFromMainPage();

			if (iRequestCode == 163) {
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
						"Some data not updated, please try again.");
			}
		}

		boolean bUpdateForPending = false;
		long pendingStatusHealthSafetyID = 0;

		@Override
		public void onHealthSafetyCheckListYes(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {
			String checkListID = CommonFunctions.convertToString(dataCons.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;
			updateCheckListStatus(checkListID, "Y");
		}

		@Override
		public void onHealthSafetyCheckListNo(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {
			String checkListID = CommonFunctions.convertToString(dataCons.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;
			updateCheckListStatus(checkListID, "N");
		}

		@Override
		public void onHealthSafetyCheckListPending(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			String checkListID = CommonFunctions.convertToString(dataCons.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = true;

			updateCheckListStatus(checkListID, "P");

			pendingStatusHealthSafetyID = CommonFunctions
					.getLongValue(dataCons.HealthSafetyRegulationSubCategoryID);
		}

		@Override
		public void onHealthSafetyCheckListReviewNote(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			long subCategoryID = CommonFunctions
					.getLongValue(dataCons.HealthSafetyRegulationSubCategoryID);

			String selectedBranch = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			DialogHealthCheckListReview dialog = DialogHealthCheckListReview.newInstance(TAG, subCategoryID,
					mainFragment._residentRefNo, selectedBranch);
			dialog.show(getLifecycleActivity().getSupportFragmentManager(), "DialogHealthCheckListReview");

		}

		@Override
		public void onHealthSafetyCheckListShowSubQuestions(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			if (dataCons != null) {

				mainFragment.setHealthCheckListNavigation(dataCons);

			}

		}

		@Override
		public void onHealthSafetyCheckListHistory(
				SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataCons) {

			long subCategoryID = CommonFunctions
					.getLongValue(dataCons.HealthSafetyRegulationSubCategoryID);

			String selectedBranch = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch,
					mainFragment.arrBranchTextValue);

			DialogHealthCheckListHistory dialog = DialogHealthCheckListHistory.newInstance(TAG, subCategoryID,
					mainFragment._residentRefNo, selectedBranch);
			dialog.show(getLifecycleActivity().getSupportFragmentManager(), "DialogHealthCheckListHistory");

		}

	}

	/**
	 * Only the branch spinner triggers a rebind, and only while the fragment is attached.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		if (!isAdded()) {
			return;
		}

		if (spinner == spinBranch) {
			bindBranch();
		}
	}

	/**
	 * Raw branch records from the server, and the text/value pairs built from them; the spinner
	 * shows the pairs and the tabs read the selected branch ID from them.
	 */
	private ArrayList<SDMBranch.DataContractBranch> arrBranchList = new ArrayList<SDMBranch.DataContractBranch>();
	private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();

	/**
	 * Requests the user's branches under request code 376 with bloadFromRemote false; the reply
	 * goes to this fragment's onJSONResponse.
	 */
	void loadBranch() {
		SDMUserBranches.SDMBranchesGet sdmBranch = new SDMUserBranches.SDMBranchesGet(getLifecycleActivity());

		JSONWebService.doGetUserBranchs(376, this, sdmBranch, false);
	}

	/**
	 * Skips a missing or empty list. Otherwise builds one text/value pair per branch (name and ID
	 * as strings), marks the spinner activated, sets the adapter and preselects the user's own
	 * branch when user details are stored. Activation must come before refreshScreen, because
	 * every tab load returns early while the flag is false.
	 */
	void bindBranch() {

		if (arrBranchList == null || arrBranchList.size() == 0) {
			return;
		}

		arrBranchTextValue = new ArrayList<SpinnerTextValueData>();

		for (SDMBranch.DataContractBranch branch : arrBranchList) {
			SpinnerTextValueData item = new SpinnerTextValueData();

			String branchName = CommonFunctions.convertToString(branch.BranchName);
			String branchID = CommonFunctions.convertToString(branch.BranchId);

			item.text = branchName;
			item.value = CommonFunctions.convertToString(branchID);

			arrBranchTextValue.add(item);
		}

		spinBranch.isActivated = true;
		SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(),
				arrBranchTextValue, spinBranch.isActivated);
		spinBranch.setAdapter(spinAdapter);

		ResponseLoginUser currentUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
		if (currentUser != null) {
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, currentUser.getUserBranchID());
		}

		if (isResidentBase) {
			spinBranch.setEnabled(false);
		} else {
			spinBranch.setEnabled(true);
		}

		// Loads the visible tab now that a branch is selected.
		refreshScreen();

		// Later selection changes reload the visible tab for the new branch.
		spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, final View v, int position, long id) {
				if (!spinBranch.isActivated) {
					return;
				}

				refreshScreen();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				return;
			}
		});

	}

	/**
	 * Resident mode keeps the branch fixed; otherwise the branch stays selectable.
	 */
	void toggleBranchEditable() {
		if (isResidentBase) {
			spinBranch.setEnabled(false);
		} else {
			spinBranch.setEnabled(true);
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus sRespHeader, String sResp, int iRequestCode) {
		if (!isAdded()) {
			return;
		}

		hideProgressIndicatorFromMainPage();

		// Only a successful reply for code 376 fills the branch list; other codes and failures
		// stop after the indicator is hidden.
		if (sResp != null && sRespHeader != null) {
			if (sRespHeader.isSuccess() && iRequestCode == 376) {

				SDMBranch.SDMBranchesGet.ParserGetTemplate oT = new Gson().fromJson(sResp,
						SDMBranch.SDMBranchesGet.ParserGetTemplate.class);

				if (oT != null && oT.Result != null) {
					arrBranchList = oT.Result;
					bindBranch();

					// Cached under an empty key rather than a branch value.
					WebServiceCacheSaveHelper.save_JSON(sRespHeader, sResp, iRequestCode, "", true);
				}

			}
		}
	}

	@Override
	public void onJSONParse(int iRequestCode, Response oResponse) {

	}

	@Override
	public void onJSONError(ResponseStatus sRespHeader, int iRequestCode, MobiException oError) {
		hideProgressIndicatorFromMainPage();
	}

	/**
	 * Wrappers through which the nested fragments drive this fragment's progress indicator.
	 */
	private void showProgressIndicatorFromMainPage() {
		this.showProgressIndicator();
	}

	private void hideProgressIndicatorFromMainPage() {
		hideProgressIndicator();
	}

}
