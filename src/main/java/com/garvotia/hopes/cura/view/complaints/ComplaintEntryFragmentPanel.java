/*
 * Shows one complaint or feedback record as a tabbed pager of entry pages and keeps each page's
 * data in step with the latest detail fetched from the web service. onCreate restores the resident
 * and record ID from the arguments. onCreateView then sets the rights flag, the page titles and
 * the pager, and requests the detail. The JSON callback stores the parsed detail and, on the UI
 * thread, hands it to every page built so far. When a page reports a save with a new ID, that ID
 * goes into the arguments and the detail is fetched again with a forced refresh.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

public class ComplaintEntryFragmentPanel extends MobiFragment implements JSONWebServiceInterface, ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel {

	public static final String TAG = "ComplaintEntryFragmentPanel";
	public static final String SECTION_COMPLAINTFEEDBACK = "Comment & Feedback Details";
	public static final String SECTION_COMPLAINTINVESTIGATOR = "Investigator";
	public static final String SECTION_COMPLAINTREVIEWER = "Reviewer";
	public static final String SECTION_COMPLAINTESCALATOR = "Escalator";
	/**
	 * Static, so every panel instance shares it. The adapter's count, titles and page choice all
	 * read it, so it must be filled before the pager asks for pages; while empty, the pager has
	 * zero pages.
	 */
	private static String[] FragmentPages = new String[]{};

	PatientProfile theResident;
	/**
	 * Null until the first successful detail response, so pages built before then are given null.
	 */
	public SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * Zero marks a new record, for which loadDetailData sends no request.
     */
    private long selectedComplaintFeedbackID;

	private View pageView;
	TabPageIndicator tabIndicatorView;
	MySectionAdapter sectionAdapter;

	private ComplaintAndFeedbackEntryFragment theFragmentComplaintAndFeedbackEntry;
	private ComplaintInvestigatorEntryFragment theFragmentInvestigatorEntry;
	private ComplaintReviewerEntryFragment theFragmentReviewerEntry;
	private ComplaintEscalatorEntryFragment theFragmentEscalatorEntry;


	/**
	 * Static and shared across panels; handlePermission clears the first two and can set only
	 * bUserHasComplaintRights.
	 */
	public static boolean bUserHasComplaintRights, bUserHasComplaintReviewRights, bUserHasComplaintInvestigationRights, bUserHasComplaintEscalationRights;

	/** Used when the system recreates the panel; the resident and the complaint come back from the arguments. */
	public ComplaintEntryFragmentPanel() {
	}

	/**
	 * Writes the resident and ID into the arguments as well as the fields, so onCreate restores
	 * the same values when the system rebuilds the panel through the empty constructor.
	 */
	public ComplaintEntryFragmentPanel(PatientProfile ResidentProfile, long selectedComplaintFeedbackID) {
		super();

		this.theResident = ResidentProfile;
		this.selectedComplaintFeedbackID = selectedComplaintFeedbackID;
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", ResidentProfile);
		args.putLong("COMPLAINT_FEEDBACK_ID", selectedComplaintFeedbackID);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no resident stored, theResident stays null, and handlePermission then checks the
		// general menu right instead of the resident one.
		if (getArguments() != null) {
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
			selectedComplaintFeedbackID = getArguments().getLong("COMPLAINT_FEEDBACK_ID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageView = inflater.inflate(R.layout.template_tabpager, container, false);

		// Runs before the pager is built, so the flags are current when the pages are created.
		handlePermission();
		// All four titles are set here, whatever state the record is in.
		FragmentPages = new String[]{SECTION_COMPLAINTFEEDBACK, SECTION_COMPLAINTINVESTIGATOR, SECTION_COMPLAINTREVIEWER, SECTION_COMPLAINTESCALATOR};
		setUpViewPager();
		setHasOptionsMenu(true);
		// Passes false; ComplaintEntryDataUpdated passes true after a save.
		loadDetailData(false);

		return pageView;
	}

	/**
	 * Any exception from the indicator is swallowed, and the method then returns false.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean bInflate) {
		boolean bIsCollapse = false;
		try {
			bIsCollapse = tabIndicatorView.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), bInflate);
		}catch (Exception ex){
		}
		return bIsCollapse;
	}


	/**
	 * Skipped when the fragment is not added, since there is no activity to post to; otherwise the
	 * refresh runs on the UI thread, where the pages' views can be touched.
	 */
	void updateDetailDataSource() {
        if (!isAdded()) return;

		getLifecycleActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshMenuClicked();
			}
		});
	}

	/**
	 * A resident-bound panel checks the resident menu key; a panel without a resident checks the
	 * general menu key.
	 */
	void handlePermission()
	{
		bUserHasComplaintRights = false;
		bUserHasComplaintReviewRights = false;
		if (theResident != null)
		{
			if (PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK"))
				bUserHasComplaintRights = true;
		}
		else
		{
			if (PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK"))
				bUserHasComplaintRights = true;
		}
	}

	/**
	 * Every page that getItem built or the adapter restored gets the same detail object; a page
	 * created later receives the current detail through its constructor.
	 */
	public void refreshMenuClicked() {
		if (theFragmentComplaintAndFeedbackEntry != null)
			theFragmentComplaintAndFeedbackEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
		if (theFragmentInvestigatorEntry!=null)
			theFragmentInvestigatorEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
		if (theFragmentReviewerEntry!=null)
			theFragmentReviewerEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
		if (theFragmentEscalatorEntry!=null)
			theFragmentEscalatorEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
	}

	/**
	 * Picks titles from the detail. ID 0 gives only the feedback page; a reviewer with ID above 0
	 * and the reopen flag gives all four; else an investigator with ID above 0 gives three; else a
	 * feedback ID above 0 gives two; anything else leaves the list empty.
	 */
	void bindHeaderSection_tobedeleted()
	{
        if (!isAdded()) return;
		getLifecycleActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentPages = new String[] {};
				if (selectedComplaintFeedbackID == 0)
				{
					FragmentPages = new String[] {SECTION_COMPLAINTFEEDBACK};
				}
				else
				{
					if (dataComplaintFeedbackDetail != null)
					{
						if (dataComplaintFeedbackDetail.ComplaintReviewer != null
								&& dataComplaintFeedbackDetail.ComplaintReviewer.ComplaintReviewerID > 0
								&& CommonFunctions.isTrue(dataComplaintFeedbackDetail.ComplaintReviewer.IsComplaintReopen))
						{
							FragmentPages = new String[] {SECTION_COMPLAINTFEEDBACK, SECTION_COMPLAINTINVESTIGATOR, SECTION_COMPLAINTREVIEWER, SECTION_COMPLAINTESCALATOR};
						}
						else if (dataComplaintFeedbackDetail.ComplaintInvestigator != null
								&& dataComplaintFeedbackDetail.ComplaintInvestigator.ComplaintInvestigatorID > 0)
						{
							FragmentPages = new String[] {"Comment & Feedback Details", "Investigator", "Reviewer"};
						}
						else if (dataComplaintFeedbackDetail.ComplaintFeedbackID > 0)
						{
							FragmentPages = new String[] {"Comment & Feedback Details", "Investigator"};
						}
					}
				}

				// The adapter is null when setUpViewPager returned early, so only the titles
				// change then.
				if (sectionAdapter != null) {
					sectionAdapter.change(FragmentPages);
					sectionAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * For ID 0 nothing is requested and no progress indicator is shown, so the pages keep null
	 * data. Otherwise the ID is sent as a string.
	 */
	void loadDetailData( boolean bForceRefresh ) {
		if (selectedComplaintFeedbackID == 0) return;

		SDMComplaintContainer.SDMComplaintDetailGet get = new SDMComplaintContainer.SDMComplaintDetailGet(getLifecycleActivity());

		get.ComplaintFeedbackID = CommonFunctions.convertToString(selectedComplaintFeedbackID);
		// Hidden again in onJSONResponse or onJSONError.
		showProgressIndicator();
		// 177 is the request code for the complaint review detail
		JSONWebService.doGetComplaintReviewDetail(177, this, get, bForceRefresh);
	}

	private void setUpViewPager() {
        if (!isAdded()) return;
		getLifecycleActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The pager uses this fragment's child fragment manager.
				sectionAdapter = new MySectionAdapter(getChildFragmentManager());
				// Both views come from pageView, so onCreateView must inflate it before this
				// runnable runs.
				tabIndicatorView = pageView.findViewById(R.id.tabIndicatorView);
				ViewPager pager = pageView.findViewById(R.id.pagerView);
				pager.setAdapter(sectionAdapter);
				tabIndicatorView.setViewPager(pager);
				tabIndicatorView.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));

				//Show the alternate fragment & link to show tab layout
				handleTabAlternateMenu(null, true);
				// Sets a flag that this class does not declare, so it comes from MobiFragment.
				mHasScreenContainsTabsLink = true;
			}
		});

	}

	/**
	 * Builds pages by their title in FragmentPages and remembers each one in the panel's fields so
	 * refreshMenuClicked can reach it.
	 */
	class MySectionAdapter extends FragmentStatePagerAdapter {
		public MySectionAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// Matches by title text, not by position. With the four titles set in onCreateView,
			// position 2 is "Reviewer", so a reviewer page is built with the current detail. A
			// title that matches none returns null.
			if (CommonFunctions.ifStringsSame(FragmentPages[position], SECTION_COMPLAINTFEEDBACK)) {
				theFragmentComplaintAndFeedbackEntry = new ComplaintAndFeedbackEntryFragment(dataComplaintFeedbackDetail, theResident, ComplaintEntryFragmentPanel.this);
				f = theFragmentComplaintAndFeedbackEntry;
			}
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], SECTION_COMPLAINTINVESTIGATOR)) {
				theFragmentInvestigatorEntry = new ComplaintInvestigatorEntryFragment(dataComplaintFeedbackDetail, theResident, ComplaintEntryFragmentPanel.this);
				f = theFragmentInvestigatorEntry;
			}
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], SECTION_COMPLAINTREVIEWER)) {
				theFragmentReviewerEntry = new ComplaintReviewerEntryFragment(dataComplaintFeedbackDetail, theResident, ComplaintEntryFragmentPanel.this);
				f = theFragmentReviewerEntry;
			}
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], SECTION_COMPLAINTESCALATOR)) {
				theFragmentEscalatorEntry = new ComplaintEscalatorEntryFragment(dataComplaintFeedbackDetail, theResident, ComplaintEntryFragmentPanel.this);
				f = theFragmentEscalatorEntry;
			}

			return f;
		}

		/**
		 * A page the system restored with the panel is not made by getItem; it is kept here as well,
		 * so that refreshMenuClicked reaches it.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the page it already holds for this position or restored, or
			// else calls getItem.
			Object item = super.instantiateItem(container, position);
			if (item instanceof ComplaintAndFeedbackEntryFragment) theFragmentComplaintAndFeedbackEntry = (ComplaintAndFeedbackEntryFragment) item;
			else if (item instanceof ComplaintInvestigatorEntryFragment) theFragmentInvestigatorEntry = (ComplaintInvestigatorEntryFragment) item;
			else if (item instanceof ComplaintReviewerEntryFragment) theFragmentReviewerEntry = (ComplaintReviewerEntryFragment) item;
			else if (item instanceof ComplaintEscalatorEntryFragment) theFragmentEscalatorEntry = (ComplaintEscalatorEntryFragment) item;
			return item;
		}

		public void change(String[] valArr){
			notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) 	{
			// The modulo keeps the index inside the array; the title is upper-cased, so "Reviewer"
			// shows as "REVIEWER".
			return FragmentPages[position % FragmentPages.length].toUpperCase();
		}


		@Override
		public int getCount() {
			return FragmentPages.length;
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus aStatus, String result, int requestCode) {
        if (!isAdded()) return;

		hideProgressIndicator();
		SDMComplaintContainer.SDMComplaintDetailGet.ParserGetTemplate template = null;

		// Only a non-null body with a success status and request code 177 is parsed; every other
		// case just hides the indicator.
		if (result != null) {
			if (aStatus != null) {
				if (aStatus.isSuccess()) {
					switch (requestCode) {
						case 177:
							template = new Gson().fromJson(result, SDMComplaintContainer.SDMComplaintDetailGet.ParserGetTemplate.class);
							if (template != null) {
								if (template.Result != null) {
									if (template.Result != null) {
										// Replaces the detail that is shared by the pages;
										// updateDetailDataSource then hands it to the ones that
										// exist.
										dataComplaintFeedbackDetail = template.Result;
										updateDetailDataSource();
										// Cached under the request code and the record ID as a
										// string, so a later request for the same record can find
										// it.
										WebServiceCacheSaveHelper.save_JSON(aStatus, result, requestCode, CommonFunctions.convertToString(Long.valueOf(selectedComplaintFeedbackID)), false);
									}
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}

	@Override
	public void onJSONParse(int requestType, Response response) {
	}

	@Override
	public void onJSONError(ResponseStatus aStatus, int requestCode, MobiException ex) {
		// The current detail and pages are left as they were.
		hideProgressIndicator();
	}


	@Override
	public void ComplaintEntryDataUpdated(long newComplaintFeedbackID) {
		// Writing the new ID into the arguments means a panel rebuilt by the system reloads the
		// saved record instead of treating it as new, and the forced load refreshes every page.
		selectedComplaintFeedbackID = newComplaintFeedbackID;
		if (getArguments() != null)
			getArguments().putLong("COMPLAINT_FEEDBACK_ID", newComplaintFeedbackID);
		loadDetailData(true);
	}
}
