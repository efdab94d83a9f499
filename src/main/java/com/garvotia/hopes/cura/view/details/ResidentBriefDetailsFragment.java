/*
 * Shows a resident's detail sections as swipeable tabs, and which tabs appear depends on the
 * user's view permissions. handlePermission turns permission checks into an ordered list of tab
 * labels kept in the static FragmentPages array. The pager adapter, the page-change listener and
 * the default-tab logic all index that same array, so it must be rebuilt before the pager is set
 * up. The inner adapter maps each label to a page fragment built for the stored resident.
 * refreshMenuClicked later finds those pages in the child fragment manager and tells the visible
 * ones to reload.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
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
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.MedicalHistory.MedicalHistoryListFragment;
import com.garvotia.hopes.cura.view.assessment.AdmissionApprovalAssessmentFragment;
import com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.preference.PreferenceFragment;
import com.garvotia.hopes.cura.view.residentDocuments.ResidentDocumentListFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResidentBriefDetailsFragment extends MobiFragment implements Serializable {
    /**
     * Static, so every instance shares one label list; each onCreateView rebuilds it, and a
     * label's position in it is that tab's pager index.
     */
    private static String[] FragmentPages = new String[]{};
    public static final String TAG = "ResidentBriefDetailsFragment";
    View mFragMainView;
    PatientProfile theResident;
    ViewPager pager;
    TabPageIndicator indicator;
    /**
     * When above zero, setUpViewPager opens the documents tab and the value is passed to the
     * documents page; the no-argument constructor leaves it at zero and theResident null.
     */
    int carePlanID;
    public ResidentBriefDetailsFragment(){

    }
    /**
     * Label of the tab to open first; null, empty or whitespace keeps the pager where
     * setUpViewPager left it.
     */
    String mSelectedDefaultSubMenuName;
    public ResidentBriefDetailsFragment(PatientProfile bioData, String defaultSubMenuName,int carePlanID){
        theResident = bioData;
        mSelectedDefaultSubMenuName=defaultSubMenuName;
        this.carePlanID=carePlanID;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resident_brief_details, container, false);
        // setLabels runs before handlePermission because the documents tab label is read from the
        // field it sets.
        setLabels();
        // Stored before setUpViewPager, which looks up the pager and indicator inside this view.
        mFragMainView=view;
        // The label list must exist before the adapter is attached, since getCount, getItem and
        // getPageTitle read it.
        handlePermission();
        setUpViewPager();
        // Runs after setUpViewPager, so a named default tab overrides the documents tab chosen for
        // a care plan.
        setDefaultSubMenu();

        setHasOptionsMenu(true);
        return view;
    }

    private void setDefaultSubMenu() {
        try {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mSelectedDefaultSubMenuName)) {
                // indexOf uses equals, so the match is case-sensitive. Example: with pages
                // Biodata, Preferences, Life Story and the name "Life Story", the index is 2 and
                // the pager moves to the third tab; a name not in the list gives -1.
                int index=Arrays.asList(FragmentPages).indexOf(mSelectedDefaultSubMenuName);
                // Only indexes from 1 up move the pager; 0 and the -1 of a missing name leave it
                // unchanged.
                if(index>0) {
                    pager.setCurrentItem(index);
                }
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }


    public void setLabels() {
        // Replaces the shared documents label with the resident-label version of its placeholder;
        // handlePermission, the adapter and the care-plan jump all compare against this value.
        MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS= ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS_PLACEHOLDER);
    }
    void handlePermission(){
        // Each permission key that passes adds one label, and the order of these checks is the tab
        // order. Example: if only biodata, medical history and documents can be viewed, the pages
        // are Biodata, Medical History and the documents label, at indexes 0 to 2.
        ArrayList<String> list = new ArrayList<String>();
        if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")){
            list.add("Biodata");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")){
            list.add("Preferences");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")){
            list.add("Lifestyle/History");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")){
            list.add("Photos");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")){
            list.add("Photo/Video Gallery");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY")){
            list.add("Medical History");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_LIFE_STORY")){
            list.add("Life Story");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_DOCUMENTS")){
            list.add(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS);
        }
        // Replaces the shared array rather than adding to it, so a tab whose permission is gone
        // disappears the next time the view is created.
        FragmentPages = list.toArray(new String[list.size()]);
    }

    /**
     * Reloads the pages that are shown. It matches each child fragment to a page type by class
     * name, then calls the refresh method of each one found that reports isVisible; the life story
     * and documents pages use refreshFragment instead.
     */
    void refreshMenuClicked(){
        try {
            // The pages are added to this fragment's child manager, so they are looked up here.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
        BiodataDetailsFragment biodataDetailsFragment = null;
        PreferenceFragment preferenceFragment = null;
        LifestyleDetailsFragment lifestyleDetailsFragment = null;
        DimentiaPatientPhotosFragment dimentiaPatientPhotosFragment = null;
        CuraKinGallaeryFragment curaKinGallaeryFragment = null;
        MedicalHistoryListFragment medicalHistoryListFragment = null;
        LifeStoryListFragment lifeStoryListFragment = null;
        ResidentDocumentListFragment residentDocumentListFragment = null;

        for (Fragment fragment : fragments) {
            // Skips null entries so the class checks below cannot fail on them.
            if (fragment == null || fragment.getClass() == null) {
                continue;
            }
            // Class.toString gives "class " plus the full name, so contains on the simple name or
            // the page's TAG identifies the type; if two fragments match one type, the later one
            // in the list is kept.
            String fragClassName = CommonFunctions.convertToString(fragment.getClass().toString());
            if (fragClassName.contains(BiodataDetailsFragment.class.getSimpleName())) {
                biodataDetailsFragment = (BiodataDetailsFragment) fragment;
            } else if (fragClassName.contains(PreferenceFragment.class.getSimpleName())) {
                preferenceFragment = (PreferenceFragment) fragment;
            } else if (fragClassName.contains(LifestyleDetailsFragment.class.getSimpleName())) {
                lifestyleDetailsFragment = (LifestyleDetailsFragment) fragment;
            } else if (fragClassName.contains(DimentiaPatientPhotosFragment.class.getSimpleName())) {
                dimentiaPatientPhotosFragment = (DimentiaPatientPhotosFragment) fragment;
            } else if (fragClassName.contains(CuraKinGallaeryFragment.class.getSimpleName())) {
                curaKinGallaeryFragment = (CuraKinGallaeryFragment) fragment;
            } else if (fragClassName.contains(MedicalHistoryListFragment.TAG)) {
                medicalHistoryListFragment = (MedicalHistoryListFragment) fragment;
            } else if (fragClassName.contains(LifeStoryListFragment.TAG)) {
                lifeStoryListFragment = (LifeStoryListFragment) fragment;
            } else if (fragClassName.contains(ResidentDocumentListFragment.TAG)) {
                residentDocumentListFragment = (ResidentDocumentListFragment) fragment;
            }
        }

        // A page the pager has not created yet is never found and stays null, so it is skipped.
        if (biodataDetailsFragment != null && biodataDetailsFragment.isVisible()) {
            //If the fragment is visible
            biodataDetailsFragment.refreshMenuClicked();
        }
        if (preferenceFragment != null && preferenceFragment.isVisible()) {
            //If the fragment is visible
            preferenceFragment.refreshMenuClicked();
        }
        if (lifestyleDetailsFragment != null && lifestyleDetailsFragment.isVisible()) {
            //If the fragment is visible
            lifestyleDetailsFragment.refreshMenuClicked();
        }
        if (dimentiaPatientPhotosFragment != null && dimentiaPatientPhotosFragment.isVisible()) {
            //If the fragment is visible
            dimentiaPatientPhotosFragment.refreshMenuClicked();
        }
        if (curaKinGallaeryFragment != null && curaKinGallaeryFragment.isVisible()) {
            //If the fragment is visible
            curaKinGallaeryFragment.refreshMenuClicked();
        }
        if (medicalHistoryListFragment != null && medicalHistoryListFragment.isVisible()) {
            //If the fragment is visible
            medicalHistoryListFragment.refreshMenuClicked();
        }
        if (lifeStoryListFragment != null && lifeStoryListFragment.isVisible()) {
            //If the fragment is visible
            lifeStoryListFragment.refreshFragment();
        }
        if (residentDocumentListFragment != null && residentDocumentListFragment.isVisible()) {
            //If the fragment is visible
            residentDocumentListFragment.refreshFragment();
        }
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Attaches the adapter and tab indicator, sets the action bar title on each page change, and
     * jumps to the documents tab for a care plan. Any exception goes to ExceptionHelper and leaves
     * the pager partly set up.
     */
    private void setUpViewPager(){
        try {
            // Uses this fragment's child manager, which refreshMenuClicked relies on when it
            // searches for the pages.
            ResidentDetailsAdapter adapter = new ResidentDetailsAdapter(getChildFragmentManager());
            pager = (ViewPager) mFragMainView.findViewById(R.id.pagerResidentDetails);
            pager.setOffscreenPageLimit(10);//Keeps up to 10 pages on each side in memory.
            pager.setAdapter(adapter);

            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorResidentDetails);
            indicator.setViewPager(pager);
            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
            // Called with no menu item and hasCreatedView true, once the indicator has its pager.
            handleTabAlternateMenu(null, true);
            mHasScreenContainsTabsLink = true;

            getAppActionBar().setTitle(0);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float v, int i2) {
                }
                @Override
                public void onPageSelected(int arg0) {
                    // The index comes from the same array the adapter was built from, so the title
                    // matches the tab label.
                    getAppActionBar().setTitle(FragmentPages[arg0]);
                }
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // The label comparison ignores case and stops at the first match; the indicator and
            // the pager are both moved so they stay in step. If permissions hid the documents tab,
            // no tab changes.
            if(carePlanID>0){
                for (int i = 0; i < FragmentPages.length; i++) {
                    if(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS.equalsIgnoreCase(FragmentPages[i])) {
                        indicator.setCurrentItem(i);
                        pager.setCurrentItem(i);
                        getAppActionBar().setTitle(FragmentPages[i]);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Delegates to the indicator with this fragment's parent fragment manager; any exception,
     * including a null indicator before setUpViewPager has run, yields false.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean hasCreatedView) {
        try {
            return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0
                    , getGenericTabAlternateImageMapper(), hasCreatedView);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates pages on demand from the label at each position, so the label text decides which
     * fragment appears; a label matching none of the branches yields null.
     */
    class ResidentDetailsAdapter extends FragmentStatePagerAdapter {
        public ResidentDetailsAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            if (CommonFunctions.ifStringsSame(FragmentPages[i], "Biodata")){
                return BiodataDetailsFragment.newInstance(theResident);
            } else if(CommonFunctions.ifStringsSame(FragmentPages[i], "Preferences")) {
                return PreferenceFragment.newInstance(theResident);
            } else if(CommonFunctions.ifStringsSame(FragmentPages[i], "Lifestyle/History")){
                return LifestyleDetailsFragment.newInstance(theResident);
            } else if(CommonFunctions.ifStringsSame(FragmentPages[i], "Photos")){
                return DimentiaPatientPhotosFragment.newInstance(theResident);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[i], "Photo/Video Gallery")) {
                return CuraKinGallaeryFragment.newInstance(theResident);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[i], "Medical History")) {
                return MedicalHistoryListFragment.newInstance(theResident);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[i], "Life Story")) {
                return LifeStoryListFragment.newInstance(theResident);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[i], MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS)) {
                return ResidentDocumentListFragment.newInstance(theResident,carePlanID);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[i], "Admission Assessment")) {
                return AdmissionApprovalAssessmentFragment.getInstance(theResident);
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pager positions stay below getCount, which equals the array length, so the modulo
            // leaves the position unchanged; e.g. position 2 of Biodata, Preferences, Life Story
            // gives "LIFE STORY".
            return FragmentPages[position % FragmentPages.length].toUpperCase();
        }
        @Override
        public int getCount() {
            // Reads the shared array each time, so an empty permission list gives a pager with no
            // tabs.
            return FragmentPages.length;
        }
    }
}
