/*
 * Shows one resident's discharge screen as a swipeable tab pager with Discharge Case, Discharge
 * Check List and Service Log pages, each created for the resident passed in the arguments.
 * newInstance stores the resident and an optional starting tab, and onCreate reads them back.
 * onCreateView then fills the shared CONTENT label array and builds the pager, the adapter and the
 * tab indicator from it. CONTENT sets the page count, the titles and the activity subtitle, so it
 * must be filled before the pager is built. The care-plan navigation callbacks record their
 * selection and then rebuild the pager on the current tab, and refreshMenuClicked forwards a
 * refresh to whichever tab fragments are visible.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.content.Context;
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
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.ServiceLog.ServiceLogListFragment;
import com.garvotia.hopes.cura.view.careplan.ICarePlanMainFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class DischargeMainFragment extends MobiFragment implements JSONWebServiceInterface, ICarePlanMainFragment, ISpeachRecognizerHandler {
    public static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE" ;
    public static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE" ;
    /**
     * Set in onAttach and used by navigateToAssessment to open other menu screens for the same
     * resident.
     */
    private MobiFragmentActivity _attachedActivity;

    PatientProfile theResident;
    public static ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrDynamicMenuList;
    ViewPager pager;
    DischargeCaseFragment dischargeCaseFragment;
    ServiceLogListFragment serviceLogListFragment;
    DischargeCheckListFragment dischargeCheckListFragment;
    TabPageIndicator indicator;

    View mFragMainView;
    /**
     * Starting tab index read from the arguments, 0 when none was given; setUpViewPager also uses
     * it to pick the initial subtitle.
     */
    int currentPosition = 0;
    FragmentStatePagerAdapter adapter;
    /**
     * Empty until handlePermission runs; the adapter's count and titles and the page-change
     * subtitle all read this array.
     */
    private String[] CONTENT = new String[] {};


    public static final String TAG = DischargeMainFragment.class.getSimpleName();

    /**
     * No position is stored here, so onCreate falls back to 0 and the pager opens on the first
     * tab.
     */
    public static DischargeMainFragment newInstance(PatientProfile theResident)
    {
        DischargeMainFragment newFragment = new DischargeMainFragment();

        Bundle argument = new Bundle();
        argument.putSerializable("THE_RESIDENT", theResident);
        newFragment.setArguments(argument);

        return newFragment;
    }

    /**
     * The position stored under EXTRA_ARGUMENT1 becomes the tab shown first, for example 2 opens
     * Service Log.
     */
    public static DischargeMainFragment newInstance(PatientProfile theResident, int pCurrentPosition)
    {
        DischargeMainFragment newFragment = new DischargeMainFragment();

        Bundle argument = new Bundle();
        argument.putSerializable("THE_RESIDENT", theResident);
        argument.putInt("EXTRA_ARGUMENT1", pCurrentPosition);

        newFragment.setArguments(argument);

        return newFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for a fragment not made through newInstance, and the next line
        // would then throw a NullPointerException.
        Bundle argument = getArguments();
        theResident = (PatientProfile) argument.getSerializable("THE_RESIDENT");
        currentPosition = argument.getInt("EXTRA_ARGUMENT1", 0);

    }

    @Override
    public void onAttach(Context activity) {
        // The host must be a MobiFragmentActivity, or this cast throws when the fragment is
        // attached.
        _attachedActivity = (MobiFragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discharge_main, container, false);
        mFragMainView = v;
        // handlePermission must fill CONTENT before setUpViewPager, because the adapter's getCount
        // reads CONTENT; in the other order the pager would have zero pages.
        handlePermission();
        setUpViewPager(currentPosition);


        setHasOptionsMenu(true);
        return v;
    }




    @Override
    public void onJSONResponse(ResponseStatus pResponseStatus, String pResponseString, int pActionItem) {
        if (pResponseString != null && pResponseStatus != null && pResponseStatus.isSuccess())
        {
            if (pActionItem == 157)
            {
                Gson gson = new Gson();
                SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate result = gson.fromJson(pResponseString,
                        SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
            }
        }
    }





    /**
     * Builds the adapter from the visible labels, binds the tab indicator and adds a listener that
     * keeps the activity subtitle in step with the page. Any exception is swallowed, so a failure
     * part way leaves the pager partly set up with no error shown.
     */
    private void setUpViewPager(int currentPos) {

        try
        {
            String[] displayFragments = getVisibleFragments();
            // The pages go to this fragment's child manager, so they are owned by this fragment.
            adapter = new DischargeAdapter(getChildFragmentManager(), displayFragments);

            pager = (ViewPager) mFragMainView.findViewById(R.id.pager);
            pager.setAdapter(adapter);

            //Bind TieleIndicator control to ViewPager
            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(this
                    .getLifecycleActivity()));
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    if (getLifecycleActivity() instanceof DischargeActivity) {
                        DischargeActivity sActivity = (DischargeActivity) getLifecycleActivity();
                        // The bounds check guards the array read; with three labels, selecting
                        // page 1 sets the subtitle to Discharge Check List.
                        if (CONTENT != null && CONTENT.length > arg0)
                            sActivity.updateActionBarSubTitle(CONTENT[arg0]);

                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            // The alternate tab link is only set up when the screen opens on the first tab, with
            // no menu item and the image update turned on.
            if (currentPosition == 0)
                handleTabAlternateMenu(null, true);
            mHasScreenContainsTabsLink = true;
            // The indicator and the pager are both moved to the same index so the highlighted tab
            // matches the page shown; starting at 2 shows Service Log and sets that as the
            // subtitle.
            indicator.setCurrentItem(currentPos);
            pager.setCurrentItem(currentPos);
            if (getLifecycleActivity() instanceof DischargeActivity) {
                DischargeActivity sActivity = (DischargeActivity) getLifecycleActivity();
                if (CONTENT != null && CONTENT.length > 0 && CONTENT.length > currentPosition)
                    sActivity.updateActionBarSubTitle(CONTENT[currentPosition]);
            }
        }
        catch (Exception ex){}
    }

    /**
     * Passes the fixed index from getCurrentItem to the indicator, with the activity, the fragment
     * manager and the inherited image mapper. Any exception, such as an indicator that was never
     * bound because setup failed, makes it return false.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean shouldUpdateImage) {
        try {
            return indicator.doHandleTabAlternateLink(
                    getLifecycleActivity(), getFragmentManager(),
                    getCurrentItem(), getGenericTabAlternateImageMapper(), shouldUpdateImage);
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Returns 0 whatever page the pager is on, so handleTabAlternateMenu always works on index 0.
     */
    private int getCurrentItem() {
        return 0;
    }

    /**
     * Swaps in a new label array and re-attaches the adapter, then restores the saved index so the
     * user stays on the same tab. It does nothing before setUpViewPager has created the adapter,
     * and exceptions are swallowed.
     */
    private void goPagerItem(String[] pFragments){
        try
        {
            if (adapter==null)
                return;
            ((DischargeAdapter)adapter).change(pFragments);
            int currentPos=pager.getCurrentItem();
            // Setting the adapter again makes the pager rebuild its pages from the new labels;
            // this drops the current page, which is why the index was saved first and is set again
            // after.
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPos);
            indicator.setCurrentItem(currentPos);

        } catch (Exception ex) { }
    }


    /**
     * The labels in carePlanFragment choose each page's fragment type, but getCount and
     * getPageTitle read the outer CONTENT. The two arrays must therefore have the same length, and
     * here they do because getVisibleFragments returns CONTENT itself.
     */
    class DischargeAdapter extends FragmentStatePagerAdapter {
        //Discharge Case, Discharge Check List and Service Log
        public String[] carePlanFragment;
        public DischargeAdapter(FragmentManager fm, String[] pCarePlanFragment) {
            super(fm);
            carePlanFragment = pCarePlanFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are matched by their exact label text, and an unknown label gets an empty
            // fragment. Each call makes a new instance and overwrites the outer field, so
            // refreshMenuClicked reaches the instance created most recently.
            String ITEM = CommonFunctions.convertToString(carePlanFragment[position]);
            switch (ITEM) {
                case "Discharge Case":

                    dischargeCaseFragment =
                            DischargeCaseFragment.newInstance(theResident);
                    return dischargeCaseFragment;
                case "Service Log":
                    serviceLogListFragment =
                            new ServiceLogListFragment().newInstance(theResident);
                    return serviceLogListFragment;
                case "Discharge Check List":

                    dischargeCheckListFragment =
                            DischargeCheckListFragment.newInstance(theResident);
                    return dischargeCheckListFragment;
                default: {
                    return CommonUIFunctions.getEmptyFragment();
                }
            }
        }

        public void change(String[] pFragments){
            carePlanFragment=pFragments;
            notifyDataSetChanged();}

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; with three labels, position 4 maps to index 1
            // and shows DISCHARGE CHECK LIST.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * Fills CONTENT with a fixed list of three labels, whose order sets the tab order: Discharge
     * Case is 0, Discharge Check List is 1 and Service Log is 2.
     */
    void handlePermission() {
        ArrayList<String> filteredMenu = new ArrayList<String>();

        filteredMenu.add("Discharge Case");
        filteredMenu.add("Discharge Check List");
        filteredMenu.add("Service Log");



        this.CONTENT = filteredMenu.toArray(new String[filteredMenu.size()]);
    }
    /**
     * Returns the CONTENT array itself rather than a copy, or a new empty array when CONTENT is
     * null or empty.
     */
    private String[] getVisibleFragments() {
        if (CONTENT == null || CONTENT.length == 0)
            return new String[]{};


        return CONTENT;
    }

    /**
     * The selection state below is recorded by the ICarePlanMainFragment navigation callbacks
     * before they rebuild the pager.
     */
    SDMCarePlanContainer.DataContractCarePlan mSelectedGeneralCarePlanItem;
    SDMCarePlanContainer.PatientCarePlanConsentDC mCarePlanConsentMaster;
    String mAllowedReviewerIDs;
    ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> mDataContractCarePlanConsentByCarePlan;
    ArrayList<SDMCarePlanContainer.DataContractReview> mCarePlanReview;
    SDMCarePlanContainer.DataContractNightCarePlan mSelectedNightCarePlanItem;
    private static String EXTRA_ASSESSMENTMODULECODE = "EXTRA_ASSESSMENTMODULECODE" ;
    private static String EXTRA_MODULERELATEDRECORDID = "EXTRA_MODULERELATEDRECORDID" ;
    private static String EXTRA_NAVIGATIONTOCAREPLANNAME = "EXTRA_NAVIGATIONTOCAREPLANNAME" ;
    private static String EXTRA_NAVIGATIONTOCAREPLANSECTION = "EXTRA_NAVIGATIONTOCAREPLANSECTION" ;
    /**
     * Each list flag and its matching detail flag are switched as a pair by the navigation
     * callbacks, so they are never both true after a call.
     */
    private boolean Page_GeneralCarePlan_List_Visible =true;
    private boolean Page_GeneralCarePlan_Detail_Visible =false;
    private boolean Page_MUSTNutritionalCarePlan_Detail_Visible =false;
    private boolean Page_NightCarePlan_List_Visible =true;
    private boolean Page_NightCarePlan_Detail_Visible =false;


    /**
     * Switches back to the list state, then rebuilds the pager with the same labels while keeping
     * the current tab.
     */
    @Override
    public void goToCarePlansList() {
        Page_GeneralCarePlan_List_Visible = true;
        Page_GeneralCarePlan_Detail_Visible = false;
        goPagerItem(getVisibleFragments());
    }

    /**
     * Stores the chosen care plan, its consent data, the reviewer IDs and the reviews, and marks
     * the general detail page as the visible one before rebuilding the pager.
     */
    @Override
    public void goToCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan pSelectedGeneralCarePlanItem, SDMCarePlanContainer.PatientCarePlanConsentDC pCarePlanConsentMaster, String pAllowedReviewerIDs, ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> pDataContractCarePlanConsentByCarePlan,
                                     ArrayList<SDMCarePlanContainer.DataContractReview> pCarePlanReview) {
        Page_GeneralCarePlan_Detail_Visible = true;
        Page_GeneralCarePlan_List_Visible = false;
        Page_MUSTNutritionalCarePlan_Detail_Visible =false;
        mSelectedGeneralCarePlanItem = pSelectedGeneralCarePlanItem;
        mCarePlanConsentMaster = pCarePlanConsentMaster;
        mAllowedReviewerIDs = pAllowedReviewerIDs;
        mDataContractCarePlanConsentByCarePlan = pDataContractCarePlanConsentByCarePlan;
        mCarePlanReview = pCarePlanReview;
        goPagerItem(getVisibleFragments());
    }

    int mSelectedMUSTNutritionCarePlanID;
    @Override
    public void goToMUSTNutritionalCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan pSelectedGeneralCarePlanItem) {
        Page_MUSTNutritionalCarePlan_Detail_Visible = true;
        Page_GeneralCarePlan_Detail_Visible = false;
        Page_GeneralCarePlan_List_Visible = false;
        // A null item gives ID 0; otherwise CarePlanID is converted by
        // CommonFunctions.getIntValue.
        if(pSelectedGeneralCarePlanItem!=null)
            mSelectedMUSTNutritionCarePlanID =CommonFunctions.getIntValue(pSelectedGeneralCarePlanItem.CarePlanID);
        else
            mSelectedMUSTNutritionCarePlanID =0;

        mSelectedGeneralCarePlanItem = pSelectedGeneralCarePlanItem;


        goPagerItem(getVisibleFragments());
    }

    @Override
    public void goToNightCarePlansList() {
        Page_NightCarePlan_List_Visible = true;
        Page_NightCarePlan_Detail_Visible = false;
        goPagerItem(getVisibleFragments());
    }

    @Override
    public void goToNightCarePlanDetail(SDMCarePlanContainer.DataContractNightCarePlan pSelectedNightCarePlanItem) {
        Page_NightCarePlan_Detail_Visible = true;
        Page_NightCarePlan_List_Visible = false;
        mSelectedNightCarePlanItem = pSelectedNightCarePlanItem;
        goPagerItem(getVisibleFragments());
    }

    @Override
    public void HandleRecognizedSpeach(String resultString) {

    }

    /**
     * An empty or null code is replaced by "0". MN_INCIDENT_REPORT opens the Incident Report menu
     * and any other code opens Forms, in both cases with this resident and the code. Exceptions,
     * such as calling this before onAttach, are swallowed.
     */
    @Override
    public void navigateToAssessment(String AssessmentCode) {

        try
        {
            if (CommonFunctions.isNullOrEmpty(AssessmentCode))
                AssessmentCode = "0";


            if (CommonFunctions.ifStringsSame(AssessmentCode,"MN_INCIDENT_REPORT"))
                _attachedActivity.onMenuSelected("Incident Report", theResident, AssessmentCode, "");
            else

                _attachedActivity.onMenuSelected("Forms", theResident, AssessmentCode, "");
        }
        catch (Exception ex){}


    }


    @Override
    public void onJSONParse(int pRequestCode, Response pResponse) { }

    @Override
    public void onJSONError(ResponseStatus pResponseStatus, int pRequestCode, MobiException pError) { }

    /**
     * Only tab fragments that exist and are visible are refreshed; the service log page uses
     * refreshFragment instead of refreshMenuClicked, and any exception is swallowed.
     */
    void refreshMenuClicked() {
        try
        {

            if (dischargeCaseFragment != null && dischargeCaseFragment.isVisible())
            {
                dischargeCaseFragment.refreshMenuClicked();
            }
            if (dischargeCheckListFragment != null && dischargeCheckListFragment.isVisible())
            {
                dischargeCheckListFragment.refreshMenuClicked();
            }
            if (serviceLogListFragment != null && serviceLogListFragment.isVisible())
            {
                serviceLogListFragment.refreshFragment();
            }

        }
        catch (Exception ex){}
    }
}
