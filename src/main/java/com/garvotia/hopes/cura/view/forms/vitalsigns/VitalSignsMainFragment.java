/*
 * Shows one resident's vital-sign pages as tabs in a ViewPager with a tab indicator. The
 * constructor keeps the resident, default tab name and two flags both in fields and in the
 * arguments bundle, and onCreateView reads them back from there when the framework recreated the
 * fragment. Inside onCreateView, handlePermission must run before setUpViewPager, because the
 * adapter reads the static page-name array that handlePermission fills. setDefaultSubMenu then
 * selects a tab by name, and the adapter turns each name into a child fragment for the resident's
 * reference number.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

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
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VitalSignsMainFragment extends MobiFragment {

    public static final String TAG = "VitalSignsMainFragment";

    View mFragMainView;

    TabPageIndicator indicator;
    ViewPager pager;
    /**
     * Static, so every instance shares one array, and each onCreateView rebuilds it; the adapter,
     * the tab titles and the action bar title all index into it.
     */
    private static String[] FragmentPages = new String[0];

    PatientProfile theResident;
    String mSelectedDefaultSubMenuName;

    boolean isVitalSignPlus;
    /**
     * Defaults to true; only the four-argument constructor or the restored arguments change it.
     */
    boolean isShowIndicatorDialog = true;

    /**
     * Empty constructor so the framework can recreate the fragment; the resident, the default tab
     * and both flags then come back from the arguments.
     */
    public VitalSignsMainFragment() {}
    /**
     * Also writes every value into the arguments bundle under the keys onCreateView reads, so a
     * recreated instance gets the same resident and settings.
     */
    public VitalSignsMainFragment(PatientProfile theResident,
                                    String selectedDefaultSubMenuName,
                                    boolean isVitalSignPlus,
                                    boolean isShowIndicatorDialog) {

        this.theResident = theResident;
        this.mSelectedDefaultSubMenuName = selectedDefaultSubMenuName;
        this.isVitalSignPlus = isVitalSignPlus;
        this.isShowIndicatorDialog = isShowIndicatorDialog;
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString("SELECTED_SUB_MENU", selectedDefaultSubMenuName);
        args.putBoolean("IS_VITAL_SIGN_PLUS", isVitalSignPlus);
        args.putBoolean("IS_SHOW_INDICATOR_DIALOG", isShowIndicatorDialog);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A null resident marks an instance built through the empty constructor; fields set by the
        // four-argument constructor are kept as they are.
        if (theResident == null && getArguments() != null) {
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
            mSelectedDefaultSubMenuName = getArguments().getString("SELECTED_SUB_MENU");
            isVitalSignPlus = getArguments().getBoolean("IS_VITAL_SIGN_PLUS");
            isShowIndicatorDialog = getArguments().getBoolean("IS_SHOW_INDICATOR_DIALOG");
        }
        mFragMainView = inflater.inflate(R.layout.fragment_resident_brief_details, container, false);

        handlePermission();

        setUpViewPager();

        setDefaultSubMenu();
        setHasOptionsMenu(true);

        return mFragMainView;
    }

    private void setDefaultSubMenu() {
        try {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mSelectedDefaultSubMenuName)) {
                // Tab names must match exactly; for pages ["NEWS 2"] a default of "NEWS 2" gives
                // 0, and any other name gives -1.
                int pos = Arrays.asList(FragmentPages).indexOf(mSelectedDefaultSubMenuName);

                // Position 0 is the pager's starting page and -1 means no match, so only a later
                // page needs selecting.
                if (pos > 0){
                    pager.setCurrentItem(pos);
                    indicator.setCurrentItem(pos);

                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void handlePermission(){
        List<String> _list = new ArrayList<>();

        // The list ends up with at most one name: "Vital Signs+" in plus mode, otherwise "NEWS 2"
        // when the menu permission allows it, and empty when it does not.
        if (isVitalSignPlus) {
            _list.add("Vital Signs+");
        } else {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                _list.add("NEWS 2");
            }
        }

        FragmentPages = _list.toArray(new String[_list.size()]);
    }

    void refreshMenuClicked(){
        try{
            VitalSignsNEWSFragment frag = null;
            VitalSignsHistoryFragment fragHistory = null;
            VitalSignsNEWS2Fragment frag2 = null;

            // Searches this fragment's child manager because the adapter was created with it, so
            // the pages live there. Only pages currently visible get refreshed.
            List<Fragment> lstFrag = getChildFragmentManager().getFragments();
            // If two fragments of the same type are present, the one later in the list is the one
            // kept.
            for (Fragment _frag : lstFrag) {
                if (_frag instanceof VitalSignsNEWSFragment) {
                    frag = (VitalSignsNEWSFragment) _frag;
                } else if (_frag instanceof VitalSignsNEWS2Fragment) {
                    frag2 = (VitalSignsNEWS2Fragment) _frag;
                } else if (_frag instanceof VitalSignsHistoryFragment) {
                    fragHistory = (VitalSignsHistoryFragment) _frag;
                }
            }

            if (frag != null && frag.isVisible()) {
                frag.refreshMenuClicked();
            }
            if (fragHistory != null && fragHistory.isVisible()) {
                fragHistory.refreshMenuClicked();
            }
            if (frag2 != null && frag2.isVisible()) {
                frag2.refreshMenuClicked();
            }
        }catch (Exception ex){
        }
    }

    private void setUpViewPager() {
        try {
            // The adapter is built on this fragment's child manager, not the activity's fragment
            // manager.
            ResidentDetailsAdapter vpAdapter = new ResidentDetailsAdapter(getChildFragmentManager());

            pager = (ViewPager) mFragMainView.findViewById(R.id.pagerResidentDetails);
            // Keeps up to three pages on each side alive, so their fragments stay in the child
            // manager where refreshMenuClicked looks for them.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(vpAdapter);

            indicator = (TabPageIndicator) (mFragMainView.findViewById(R.id.indicatorResidentDetails));
            indicator.setViewPager(pager);

            // Called after setViewPager, so the indicator already holds the pager when its display
            // is set up.
            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
            if (isShowIndicatorDialog) {
                // Passes a null menu item because this call is an automatic popup at setup, not a
                // menu tap.
                handleTabAlternateMenu(null, true);
            }

            mHasScreenContainsTabsLink = true;

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    // Sets the raw page name, e.g. "NEWS 2", while the tab itself shows the
                    // upper-cased form from getPageTitle.
                    getAppActionBar().setTitle(FragmentPages[position]);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception ex) {
        }
    }

    public boolean handleTabAlternateMenu(MenuItem item, boolean isAutoPopup) {
        try {
            // Uses the parent fragment manager rather than the child one; the result is the
            // indicator's, or false if any exception is thrown.
            return indicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), isAutoPopup);
        } catch (Exception ex) {
        }
        return false;
    }

    class ResidentDetailsAdapter extends FragmentStatePagerAdapter {

        public ResidentDetailsAdapter(FragmentManager frgManager) {
            super(frgManager);
        }

        @Override
        public Fragment getItem(int i) {

            // The same VitalSignsNEWSFragment class serves "NEWS" and "Vital Signs+", and only the
            // two boolean arguments differ; any other name gets an empty Fragment.
            if (CommonFunctions.ifStringsSame(FragmentPages[i], "NEWS")) {
                return new VitalSignsNEWSFragment(theResident.getPatientReferenceNo(), true, false);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[i], "NEWS 2")) {
                return new VitalSignsNEWS2Fragment(theResident.getPatientReferenceNo(), true, false);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[i], "Vital Signs+")) {
                return new VitalSignsNEWSFragment(theResident.getPatientReferenceNo(), false, true);
            }

            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array, e.g. position 1 with one page reads
            // entry 0 and yields "NEWS 2".
            return FragmentPages[position % FragmentPages.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The count comes from the static array, so it follows whatever the last
            // handlePermission call produced.
            return FragmentPages.length;
        }
    }

    /**
     * Saves nothing of its own; the resident and flags come back through the arguments bundle
     * instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

}
