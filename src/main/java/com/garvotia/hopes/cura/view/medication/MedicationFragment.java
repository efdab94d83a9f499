/*
 * Shows a resident's medication screen as a tabbed ViewPager whose tabs are limited to those the
 * user's menu permissions allow. onCreateView builds the permitted tab titles into CONTENT, and
 * setUpViewPager then wires a MedicationAdapter that maps each title to a newly created child
 * fragment, keeping a reference to it so refreshMenuClicked and the consent check can reach it.
 * Child fragments call back through static listener fields that point at this fragment or its
 * adapter. The navigate and go methods flip the Page_ flags and rebuild the pager, so a list and
 * its detail page swap within the same tab. onDestroy clears those static hooks.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicationQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineJunctionSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineScheduleSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ConsumptionQuestionItem;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.incidentreport.IncidentReportEntryFragment;
import com.garvotia.hopes.cura.view.medication.receivebalance.MedicationReceivedBalanceFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Must be created through newInstance, because onCreate reads its arguments Bundle without
 * checking whether one was set.
 */
public class MedicationFragment extends MobiFragment implements
        IMedicationFragment {
    public static final String TAG = "MedicationFragment";

    /**
     * Resident whose medication is shown; passed to every child fragment that getFragment creates.
     */
    PatientProfile theResident;
    /**
     * Host activity cast in onAttach; attaching to an activity that does not implement the
     * interface fails at once.
     */
    OnMedicationFragmentListener mListener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Image options used by showImagePreview when loading a medicine photo.
     */
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
    
    
    MedicineSQLiteHelper dbMedicine;
    MedicineJunctionSQLiteHelper dbJunction;
    MedicineScheduleSQLiteHelper dbSchedule;
    MasterLookupSQLiteHelper dbMasterLookup;
    MedicationQuestionSQLiteHelper dbMedicationQuestion;
    ArrayList<ConsumptionQuestionItem> arlQuestion;
    /**
     * Drug round time taken from the arguments and handed to the administration entry fragment; a
     * missing key reads as 0 through Bundle.getLong.
     */
    Long selectedDrugRoundTime;
    ImageView left, right;
    ProgressBar progressBar;
    View mFragMainView;
    boolean isGeneral;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three keys must match the ones newInstance writes; a missing submenu code becomes an
        // empty string, so the Doctors Notes check in onCreateView simply fails.
        theResident = (PatientProfile) getArguments().getSerializable(
                "pref_key_user_token");
        selectedDrugRoundTime = getArguments().getLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME);
        mSelectedDefaultSubMenuCode = getArguments().getString("SUBMENUNAME","");
    }
    
    /**
     * Title of the tab the screen should open on; onCreateView acts only on "Doctors Notes".
     */
    String mSelectedDefaultSubMenuCode;
    
    /**
     * Packs the resident (as Serializable), the round time and the initial submenu title into the
     * arguments that onCreate reads back.
     */
    public static MedicationFragment newInstance(PatientProfile rp, long selectedDrugRoundTime, String defaultSubMenuCode) {
        MedicationFragment f = new MedicationFragment();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", rp);
        args.putLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, selectedDrugRoundTime);
        args.putString("SUBMENUNAME", defaultSubMenuCode);
        
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMedicationFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
    }


    /**
     * Permitted tab titles in display order; empty until handlePermission runs. The adapter's page
     * count and titles are read from here, and getFragment matches these exact strings, so a title
     * spelled differently in the two places gives an empty page.
     */
    private String[] CONTENT = new String[0];
  
    FragmentStatePagerAdapter adapter;
    ViewPager pager;
    TabPageIndicator indicator;
    
    
    
    /**
     * Callback the host activity must implement for the cast in onAttach to succeed.
     */
    public interface OnMedicationFragmentListener {
        public void OnShowEditView(String typeCode, String title);

    }
    public static final String ACTION_MEDICATION_CONSUMPTION_DEFFERD = "ACTION_MEDICATION_CONSUMPTION_DEFFERD";
    /**
     * Static, so all instances share it; onDestroy sets it back to true.
     */
    public static boolean isAdministerTab = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medication,
                container, false);
        mFragMainView = rootView;
        // Database helpers are created again with each new view, using the hosting activity as
        // context.
        dbMedicine = new MedicineSQLiteHelper(getLifecycleActivity());
        dbJunction = new MedicineJunctionSQLiteHelper(getLifecycleActivity());
        dbSchedule = new MedicineScheduleSQLiteHelper(getLifecycleActivity());
        dbMasterLookup = new MasterLookupSQLiteHelper(getLifecycleActivity());
        dbMedicationQuestion = new MedicationQuestionSQLiteHelper(getLifecycleActivity());

        left = (ImageView) rootView.findViewById(R.id.left);
        right = (ImageView) rootView.findViewById(R.id.right);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.loadingProgressBar);
        // The spinner starts hidden, and getFragment hides it again each time it builds a page.
        progressBar.setVisibility(View.GONE);
        // Order matters: handlePermission must fill CONTENT before setUpViewPager reads it, or the
        // pager gets zero pages.
        handlePermission();
        setUpViewPager(0);
        setHasOptionsMenu(true);
        // indexOf gives -1 when the Doctors Notes tab was not permitted, so nothing moves, and 0
        // means it is already the first tab. With Administer, Medication Summary and Doctors Notes
        // permitted, the index is 2 and the pager jumps there.
        if(CommonFunctions.ifStringsSame(mSelectedDefaultSubMenuCode, "Doctors Notes"))
        {
        	//set the selection to doctor notes page
        	int selectedIndex = Arrays.asList(CONTENT).indexOf("Doctors Notes");
        	if(selectedIndex > 0)
        		pager.setCurrentItem(selectedIndex);
        }
         
        
                
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager != null) {
                    // Previous page, clamped at 0: from page 3 it goes to 2, and from page 0 it
                    // stays at 0.
                    int old = pager.getCurrentItem() != 0 ? pager
                            .getCurrentItem() - 1 : 0;
                    pager.setCurrentItem(old, true);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager != null) {
                    // When there are pages, the current item is below getCount, so this asks for
                    // current+1. On the last of 4 pages (index 3) it asks for 4, which ViewPager
                    // clamps back to index 3.
                    int nextpage = pager.getCurrentItem() < adapter.getCount() ? pager
                            .getCurrentItem() + 1
                            : adapter.getCount();
                    pager.setCurrentItem(nextpage, true);
                }
            }
        });

        return rootView;
    }
    
    /**
     * Builds the tab list from menu permission codes in a fixed order. A tab whose code cannot be
     * viewed is left out and later tabs shift left, so positions differ between users. For
     * example, with Administer allowed but Summary not, Medication Photo Gallery becomes index 1.
     */
    void handlePermission(){
    	ArrayList<String> allowedFragmentsNameCode = new ArrayList<String>();
		if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION"))
			allowedFragmentsNameCode.add("Administer");
		if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY"))
			allowedFragmentsNameCode.add("Medication Summary");
		if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_PHOTO"))
			allowedFragmentsNameCode.add("Medication Photo Gallery");
		if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY"))
			allowedFragmentsNameCode.add("Medication History");
		if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_ADMIN_RECORD"))
			allowedFragmentsNameCode.add("Medication Admin Record");
		if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_DOCTORNOTES"))
			allowedFragmentsNameCode.add("Doctors Notes");
		if(PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE"))
			allowedFragmentsNameCode.add("Receive Balance");
		
		CONTENT = allowedFragmentsNameCode.toArray(new String[allowedFragmentsNameCode.size()]); 
		
    }
    /**
     * Returns CONTENT itself, not a copy, or a new empty array when CONTENT is null or empty, so
     * callers never receive null.
     */
    private String[] getVisibleFragments()
    {
    	String[] fragments = CONTENT;
    	
    	if(fragments == null || fragments.length == 0)
    	{
    		return new String[0];
    	}
    	
    	return fragments;
    }
    
    /**
     * Forwards a refresh to each tracked child fragment that reports isVisible. More than one may
     * qualify, and a page never built has a null reference and is skipped. An exception from any
     * child ends the sequence silently, so the remaining children are not refreshed.
     */
    void refreshMenuClicked()
    {
    	try{
	    	if(theFragment_ConsumptionEntry != null && theFragment_ConsumptionEntry.isVisible())
	    	{
		    	theFragment_ConsumptionEntry.refreshMenuClicked();
	    	}
	    	if(theFragment_Summary != null && theFragment_Summary.isVisible())
	    	{
		    	theFragment_Summary.refreshMenuClicked();
	    	}
	    	if(theFragment_History != null && theFragment_History.isVisible())
	    	{
	    		theFragment_History.refreshMenuClicked();
	    	}
	    	if(theFragmentDoctorNotes != null && theFragmentDoctorNotes.isVisible())
	    	{
	    		theFragmentDoctorNotes.refreshMenuClicked();
	    	}
	    	if(theFragmentAuditReview != null && theFragmentAuditReview.isVisible())
	    	{
	    		theFragmentAuditReview.refreshMenuClicked();
	    	}
	    	if(theFragmentMedicationAdminRecord != null && theFragmentMedicationAdminRecord.isVisible())
	    	{
	    		theFragmentMedicationAdminRecord.refreshMenuClicked();
	    	}
	    	if(theFragmentMedicationPhoto != null && theFragmentMedicationPhoto.isVisible())
	    	{
	    		theFragmentMedicationPhoto.refreshMenuClicked();
	    	}
	    	if(receivedBalanceFragment != null && receivedBalanceFragment.isVisible())
	    	{
	    		receivedBalanceFragment.refreshFragment();
	    	}
    	}catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Creates the adapter over the visible titles with the activity's fragment manager, listens
     * for page changes, binds the tab indicator and selects currentPage. Any exception is only
     * logged, so the screen can appear without a working pager.
     */
    private void setUpViewPager(int currentPage) {

        try {

        	final String[] fragments = getVisibleFragments();
            adapter = new MedicationAdapter(getLifecycleActivity().getSupportFragmentManager(),fragments);
            pager = (ViewPager) mFragMainView.findViewById(R.id.pagerMedication);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page 0 is the administration tab only when Administer is permitted. Whenever
                    // page 0 is selected and the administration fragment exists, its consent check
                    // runs again.
                    if (position==0) {
						if (theFragment_ConsumptionEntry !=null)
						{
							theFragment_ConsumptionEntry.checkAndDisplayConsent();
						}
					}



                    if(getAppActionBar() != null )
                    {


                        // The subtitle follows the selected tab's title, read from the array
                        // captured when this listener was created.
                        getAppActionBar().setSubtitle(fragments[position]);

                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            pager.setAdapter(adapter);
            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorMedication);
            indicator.setViewPager(pager);
            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
            // Sets up the indicator's alternate tab link with no menu item; the base-class flag on
            // the next line marks this screen as having tab links.
            handleTabAlternateMenu(null,true);
            mHasScreenContainsTabsLink = true;
            indicator.setCurrentItem(currentPage);
            pager.setCurrentItem(currentPage);
            // Sets the subtitle directly for the first tab instead of waiting for onPageSelected;
            // it uses index 0 whatever currentPage is.
            if(getAppActionBar() != null && fragments != null && fragments.length > 0)
                getAppActionBar().setSubtitle(fragments[0]);


        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }
    
	public boolean handleTabAlternateMenu(MenuItem item, boolean bIconPressed) {
    	try {	    		
    		// Delegates to the indicator with tab index 0 and the base class's image mapper; any
    		// exception is printed and reported as false.
    		return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0,getGenericTabAlternateImageMapper(), bIconPressed);
    	} catch (Exception ex) {
    		ex.printStackTrace();
		}
		return false;
	}
    
    
    /**
     * Flags that getFragment reads to choose between list and detail fragments for the Summary,
     * History and Audit tabs. Each go method sets one pair and then rebuilds the pager.
     */
    private boolean Page_Administration_List = true;
    private boolean Page_Summary_List = true;
    private boolean Page_History_List = true;
    private boolean Page_DoctorNotes_List = true;
    private boolean Page_Administration_Entry = false;
    private boolean Page_Summary_Detail = false;
    private boolean Page_History_Detail = false;
    private boolean Page_Audit_Review = true;
    private boolean Page_Audit_IncidentReport = false;
    
    /**
     * Swaps in the titles, then sets the same adapter again so the pager discards its pages and
     * calls getItem again; this is what makes new flag values take effect. setAdapter resets the
     * position, so the current index is saved first and restored on both the pager and the
     * indicator. Does nothing until setUpViewPager has created the adapter.
     */
    private void goPagerItem(String[] fragments){
    	
		try {
			if (adapter==null)
				return;
			
			((MedicationAdapter)adapter).change(fragments);

			int curretPagerIndex = pager.getCurrentItem();
			pager.setAdapter(adapter);
	        pager.setCurrentItem(curretPagerIndex);
	        indicator.setCurrentItem(curretPagerIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}

    /**
     * Returns the History tab to its list fragment and stays on the same tab index.
     */
    public void gotoHistoryList()
    {
        Page_History_List = true;
        Page_History_Detail = false;
        String[] fragments = getVisibleFragments();
        goPagerItem(fragments);
    }
    
    /**
     * Shows the history detail for selectedHistoryMedicine, which must be set first, as
     * navigateToMedicationHistoryDetail does.
     */
    public void goHistoryDetail()
    {
        Page_History_List = false;
        Page_History_Detail = true;
        String[] fragments = getVisibleFragments();

        goPagerItem(fragments);
    }
    
    /**
     * Returns the Summary tab to its list fragment and stays on the same tab index.
     */
    public void gotoSummaryList()
    {

        Page_Summary_List = true;
        Page_Summary_Detail = false;
        String[] fragments = getVisibleFragments();
        goPagerItem(fragments);
    }
    
    /**
     * Shows the summary detail for selectedSummaryMedicine, which navigateToSummaryDetail sets
     * before calling this.
     */
    public void goSummaryDetail()
    {
        Page_Summary_List = false;
        Page_Summary_Detail = true;
        String[] fragments = getVisibleFragments();
        goPagerItem(fragments);
    }
    
    public void goConsumptionList()
    {
        Page_Administration_List = true;
        Page_Administration_Entry = false;
        String[] fragments = getVisibleFragments();
        goPagerItem(fragments);
    }
    
    /**
     * Sets the administration flag pair and rebuilds the pager at the same tab index.
     */
    public void goConsumptionEntry()
    {
        Page_Administration_List = false;
        Page_Administration_Entry = true;
        String[] fragments = getVisibleFragments();
        goPagerItem(fragments);
    }
    /**
     * Stores the incident report id before rebuilding, because getFragment reads it when it builds
     * the Audit tab's report page.
     */
    public void goToAuditIncidentReport(int incidentReportEntryID)
    {
    	Page_Audit_Review = false;
    	Page_Audit_IncidentReport = true;
    	mNavigateToIncidentReportEntryID = incidentReportEntryID;
        String[] fragments = getVisibleFragments();
        goPagerItem(fragments);

    }
    private int mNavigateToIncidentReportEntryID;
    /**
     * Puts the Audit tab back on its review list.
     */
    public void goToAuditHistory()
    {
    	Page_Audit_Review = true;
    	Page_Audit_IncidentReport = false;
        String[] fragments = getVisibleFragments();
        goPagerItem(fragments);

    }

    /**
     * References to the most recently built child of each kind. getFragment replaces one each time
     * it runs for that tab, and refreshMenuClicked and the consent check use them.
     */
    MedicationAdministrationEntryFragment theFragment_ConsumptionEntry = null;
    MedicationSummaryFragment theFragment_Summary = null;
    MedicationHistoryFragment theFragment_History = null;
    DoctorsNotesFragment theFragmentDoctorNotes = null;
    MedicationAuditReviewFragment theFragmentAuditReview = null;
    MedicationAdminRecordFragment theFragmentMedicationAdminRecord = null;
    MedicationPhotoFragment theFragmentMedicationPhoto = null;
    MedicationReceivedBalanceFragment receivedBalanceFragment = null;

    /**
     * Maps tab titles to newly created child fragments. As a FragmentStatePagerAdapter, it lets
     * off-screen pages be destroyed and later rebuilt through getItem, so each call builds a new
     * instance.
     */
    class MedicationAdapter extends FragmentStatePagerAdapter implements IMedicationAdministrationListFragment {
    	
    	public String[] medicationFragment;
    	
        public MedicationAdapter(FragmentManager fm,String[] medicationFragment) {
            super(fm);
            this.medicationFragment = medicationFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }
        
        /**
         * Matches the title at this position against the fixed strings from handlePermission; an
         * unmatched title yields an empty placeholder fragment. For example, with titles
         * [Administer, Medication History] and Page_History_List false, position 1 builds a
         * history detail fragment for selectedHistoryMedicine.
         */
        public MobiFragment getFragment(int position) {
        	MobiFragment theFragment = null;
        	String strFragmentCode = CommonFunctions.convertToString(medicationFragment[position]);
        	hideProgressIndicator();

			if (CommonFunctions.ifStringsSame(strFragmentCode, "Medication Summary")) {
				if (Page_Summary_List) {
					// The static listener is set before the child is created, so the summary list
					// can call navigateToSummaryDetail on this fragment.
					MedicationSummaryFragment.medicationFragmentListener = MedicationFragment.this;
					theFragment_Summary = MedicationSummaryFragment.newInstance(theResident);
					theFragment = theFragment_Summary;
				} else {
					theFragment = MedicationDetailsFragment.newInstance(theResident, selectedSummaryMedicine);
				}
			} else if (CommonFunctions.ifStringsSame(strFragmentCode, "Medication History")) {
				if (Page_History_List) {
					MedicationHistoryFragment.medicationFragmentListener = MedicationFragment.this;
					theFragment_History = MedicationHistoryFragment.newInstance(theResident);
					theFragment = theFragment_History;
				} else {
					MedicationHistoryDetailFragment.medicationFragmentListener = MedicationFragment.this;
					theFragment = MedicationHistoryDetailFragment.newInstance(theResident, selectedHistoryMedicine);
				}

			} else if (CommonFunctions.ifStringsSame(strFragmentCode, "Administer")) {
				// The administration fragment receives the drug round time, and the list
				// fragment's static listener is pointed at this adapter.
				theFragment_ConsumptionEntry = MedicationAdministrationEntryFragment.newInstance(theResident, selectedDrugRoundTime);
				theFragment = theFragment_ConsumptionEntry;
				MedicationAdministrationListFragment.listener = this;

			} else if (CommonFunctions.ifStringsSame(strFragmentCode, "Audit")) {
				// Shows the review list by default, or the incident report page for
				// mNavigateToIncidentReportEntryID after goToAuditIncidentReport; the static flag
				// on MedicationActivity records that audit history was showing.
				if (!Page_Audit_IncidentReport) {
					theFragmentAuditReview = MedicationAuditReviewFragment.newInstance(theResident);
					theFragment = theFragmentAuditReview;
                    MedicationAuditReviewFragment.medicationFragmentListener = MedicationFragment.this;
				} else {
					//go to the incident report fragment for the given incident report id
					theFragment = new IncidentReportEntryFragment(theResident, mNavigateToIncidentReportEntryID);
					MedicationActivity.IsAuditReviewHistoryWasVisible = true;
				}

			} else if (CommonFunctions.ifStringsSame(strFragmentCode, "Doctors Notes")) {
				theFragmentDoctorNotes = DoctorsNotesFragment.newInstance(theResident);
				theFragment = theFragmentDoctorNotes;

			}
			else if (CommonFunctions.ifStringsSame(strFragmentCode, "Medication Admin Record")) {
				theFragmentMedicationAdminRecord = MedicationAdminRecordFragment.newInstance(theResident);
				theFragment = theFragmentMedicationAdminRecord;

			}else if (CommonFunctions.ifStringsSame(strFragmentCode, "Medication Photo Gallery")) {
				theFragmentMedicationPhoto = MedicationPhotoFragment.newInstance(theResident);
				theFragment = theFragmentMedicationPhoto;
			} else if (CommonFunctions.ifStringsSame(strFragmentCode, "Receive Balance")) {
				receivedBalanceFragment =
						MedicationReceivedBalanceFragment.newInstance(theResident);
				theFragment = receivedBalanceFragment;
			}
			else {
				return CommonUIFunctions.getEmptyFragment();
			}
        	return theFragment;
        }

		/**
		 * Replaces the titles used by getFragment and notifies the pager; goPagerItem then sets
		 * the adapter again so that pages are rebuilt.
		 */
		public void change(String[] fragments) {
			medicationFragment = fragments;
			notifyDataSetChanged();
		}

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from CONTENT rather than medicationFragment and are uppercased; the
            // modulo keeps the index inside the array.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The count also comes from CONTENT, so it matches the titles getFragment indexes
            // while both hold the same list, as they do when change receives getVisibleFragments.
            return CONTENT.length;
        }
    }

    @Override
    public void navigateToConsumptionList() {
        goConsumptionList();
    }

    ConsumptionMedicineItem selectedSummaryMedicine;
    ConsumptionMedicineItem selectedHistoryMedicine;

    /**
     * The selection is stored first, even when it is null; with null the pager stays where it is.
     */
    @Override
    public void navigateToSummaryDetail(ConsumptionMedicineItem selectedMedicine) {
        this.selectedSummaryMedicine = selectedMedicine;
        if (this.selectedSummaryMedicine == null)
            return;
    	goSummaryDetail();
    }
    
    @Override
    public void navigateToMedicationHistoryDetail(
    		ConsumptionMedicineItem selectedMedicine) {
        // The selection is stored first, even when it is null; with null the pager stays where it
        // is.
        this.selectedHistoryMedicine = selectedMedicine;
        if (this.selectedHistoryMedicine == null)
            return;
    	goHistoryDetail();
    }

    @Override
    public void navigateToAuditIncidentReportEntry(
            int incidentReportEntryId) {
        this.goToAuditIncidentReport(incidentReportEntryId);

        
    }

    @Override
    public void showImagePreview(ConsumptionMedicineItem selectedMedicine) {
        // A null medicine opens no dialog.
        if (selectedMedicine == null)
            return;
        // A full-screen translucent dialog with a centered, wrap-content window and a transparent
        // background, so only the image layout appears over the screen.
        android.app.Dialog imagePreviewDialog = new android.app.Dialog(
                getLifecycleActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        android.view.Window window = imagePreviewDialog.getWindow();
        window.setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(android.view.Gravity.CENTER);
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        imagePreviewDialog.setContentView(R.layout.dialog_body_map_image_view);
        
        ImageView thumbnailView = (ImageView)imagePreviewDialog.findViewById(R.id.showImage);
        String imageFilePath = selectedMedicine.getMedicationImage();
        
        // A path is loaded asynchronously by Universal Image Loader with the shared options;
        // without a path the built-in medication icon is shown.
        if(imageFilePath != null)
        {
        	imageLoader.displayImage(imageFilePath, thumbnailView, options);
			
		}
        else
        {
        	thumbnailView.setImageResource(R.drawable.ic_medication);
        }
        imagePreviewDialog.show();

    }


    EditText edtDateTime,edtQuantityTaken1,edtQuantityTaken2,edtQuantityTaken3,edtQuantityTaken4,edtQuantityTaken5,edtQuantityTaken6,edtQuantityTaken7,edtQuantityTaken8;
    EditText edtQuantityPartial1,edtQuantityPartial2,edtQuantityPartial3,edtQuantityPartial4,edtQuantityPartial5,edtQuantityPartial6,edtQuantityPartial7,edtQuantityPartial8;
    EditText currentSelectedEditText;


    TextView txtDosage1, txtDosage2, txtDosage3, txtDosage4, txtDosage5, txtDosage6, txtDosage7, txtDosage8;
    /**
     * Partial administration time; it starts at the time the fragment is constructed.
     */
    Calendar selectedPartialDateTime = Calendar.getInstance();
    /* Used for the partial date and time selection */
    public static final String ACTIION_EVENT_MEDICATION_PARTIAL_DATE = "ACTIION_EVENT_MEDICATION_PARTIAL_DATE";

    /**
     * Handles only the partial date event, and actionEvent must not be null because the comparison
     * is called on it. The chosen Calendar replaces the stored one and is written into edtDateTime
     * using format 8 of CommonUtils.getFormattedDate.
     */
    public void setDateInfo(Calendar mSelectedDate, String actionEvent) {

        if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_MEDICATION_PARTIAL_DATE)) {

        	selectedPartialDateTime = mSelectedDate;
			edtDateTime.setText(CommonUtils.getFormattedDate(selectedPartialDateTime, 8));
        }
    }

	/**
	 * Resets the shared tab flag. Each static child listener is cleared only if it still points at
	 * this fragment or its adapter, so a newer MedicationFragment that registered itself stays
	 * hooked and the child classes keep no reference to this destroyed one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAdministerTab= true;
		if (MedicationSummaryFragment.medicationFragmentListener == MedicationFragment.this)
			MedicationSummaryFragment.medicationFragmentListener = null;
		if (MedicationHistoryFragment.medicationFragmentListener == MedicationFragment.this)
			MedicationHistoryFragment.medicationFragmentListener = null;
		if (MedicationHistoryDetailFragment.medicationFragmentListener == MedicationFragment.this)
			MedicationHistoryDetailFragment.medicationFragmentListener = null;
		if (MedicationAuditReviewFragment.medicationFragmentListener == MedicationFragment.this)
			MedicationAuditReviewFragment.medicationFragmentListener = null;
		if (adapter != null && MedicationAdministrationListFragment.listener == adapter)
			MedicationAdministrationListFragment.listener = null;
	}
}
