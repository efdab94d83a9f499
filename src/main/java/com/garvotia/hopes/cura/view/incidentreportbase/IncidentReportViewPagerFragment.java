/*
 * Shows a tabbed pager of incident report lists whose tabs depend on the user's view permissions.
 * handlePermission builds the tab titles into the static CONTENT array, checking general
 * permission keys when no resident is given and resident keys otherwise. The SectionAdapter reads
 * CONTENT for its page count, its titles and which list fragment to build, so handlePermission
 * must run before setUpViewPager. onCreateView picks the starting page from the menu code in the
 * arguments, keeps the action bar title in step with the selected page, and wires two arrow images
 * that step the pager. Refresh requests are passed to whichever list fragments were created and
 * are still added.
 */
package com.garvotia.hopes.cura.view.incidentreportbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.incidentreport.IncidentReportListFragment;
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2ListFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IncidentReportViewPagerFragment extends MobiFragment implements ISpeachRecognizerHandler {
    private static final String PARAM_SPEAKED_NAME = "speakedName";
    public static final String TAG = IncidentReportViewPagerFragment.class.getSimpleName();

    private static final String EXTRA_ASSESSMENTWEBMENUCODE = "EXTRA_ASSESSMENTWEBMENUCODE";

    public static final String INCIDENT_REPORT = "Incident Report";
    public static final String INCIDENT_REPORT_2 = "Incident Report 2";

    /**
     * Static, so every instance shares it and each handlePermission call overwrites it; it holds
     * at most two entries, in the order INCIDENT_REPORT then INCIDENT_REPORT_2.
     */
    private static String[] CONTENT = new String[]{};
    private String _assessmentWebMenuCode;

    FragmentStatePagerAdapter adapter;
    ViewPager pager;
    TabPageIndicator tabIndicator;

    /**
     * Set by SectionAdapter.getItem when a page is built; it may point to a fragment the state
     * adapter has since removed, which is why refreshMenuClicked checks isAdded.
     */
    IncidentReportListFragment incidentReportListFragment;
    IncidentReport2ListFragment incidentReport2ListFragment;

    /**
     * Static so arrowsVisibility can reach them without an instance; they hold the arrows from the
     * most recent onCreateView, which must have run before arrowsVisibility is called.
     */
    static ImageView left, right;

    PatientProfile theResident;
    String speakedName;

    public static IncidentReportViewPagerFragment newInstance(PatientProfile patientProfile, String assessmentWebMenuCode) {
        final Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);

        final IncidentReportViewPagerFragment fragment = new IncidentReportViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory but also stores the spoken name; when it is absent,
     * onCreate reads it back as an empty string.
     */
    public static IncidentReportViewPagerFragment newInstance(PatientProfile theResident, String assessmentWebMenuCode, String speakedName) {
        final Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);
        args.putString(PARAM_SPEAKED_NAME, speakedName);
        final IncidentReportViewPagerFragment fragment = new IncidentReportViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        _assessmentWebMenuCode = getArguments().getString(EXTRA_ASSESSMENTWEBMENUCODE);
        speakedName = getArguments().getString(PARAM_SPEAKED_NAME, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        left = (ImageView) view.findViewById(R.id.left);
        right = (ImageView) view.findViewById(R.id.right);
        handlePermission();
        setUpViewPager(view);
        setHasOptionsMenu(true);

        try {
            // Without permitted tabs the pager is empty, so the title is only set when there is content.
            if (CONTENT != null && CONTENT.length > 0) {
                getAppActionBar().setTitle(CONTENT[0 % CONTENT.length]);
            }
            // The code "Incident Report 2" asks for page 1, which assumes both tabs exist; if only
            // that tab is permitted, CONTENT has one entry, ViewPager clamps 1 to 0, and the title
            // set from CONTENT[0] above stays. A code matching neither constant leaves the first
            // page selected.
            switch (_assessmentWebMenuCode) {
                case INCIDENT_REPORT:
                    pager.setCurrentItem(0);
                    getAppActionBar().setTitle(CONTENT[0 % CONTENT.length]);
                    break;
                case INCIDENT_REPORT_2:
                    pager.setCurrentItem(1);
                    if (CONTENT != null && CONTENT.length > 1) {
                        getAppActionBar().setTitle(CONTENT[1 % CONTENT.length]);
                    }
                    break;
            }
        } catch (Exception ex) {
        }

        left.setOnClickListener(v -> {
            if (pager != null) {
                // Steps back one page but not below 0: from page 1 it goes to 0, and from page 0
                // it stays at 0.
                int position = pager.getCurrentItem() != 0 ? pager.getCurrentItem() - 1 : 0;

                pager.setCurrentItem(position, true);
            }
        });

        right.setOnClickListener(v -> {
            if (pager != null) {
                // Steps forward one page; with two tabs on page 1 the target is 2, which ViewPager
                // clamps to the last index, 1, so the pager stays where it is.
                int position = pager.getCurrentItem() < adapter.getCount() ? pager.getCurrentItem() + 1 : adapter.getCount();
                pager.setCurrentItem(position, true);
            }
        });

        return view;
    }

    /**
     * Each tab is added only when its permission check passes, so CONTENT may end up empty, with
     * one tab, or with both.
     */
    void handlePermission() {
        List<String> contentList = new ArrayList<>();
        if (null == theResident) {
            if (PermissionHelper.GeneralMenuCanView("TABL_G_INCIDENTREPORT")) {
                contentList.add(INCIDENT_REPORT);
            }
            if (PermissionHelper.GeneralMenuCanView("TABL_G_INCIDENTREPORT_2")) {
                contentList.add(INCIDENT_REPORT_2);
            }
        } else {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT")) {
                contentList.add(INCIDENT_REPORT);
            }
            if (PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT_2")) {
                contentList.add(INCIDENT_REPORT_2);
            }
        }

        CONTENT = contentList.toArray(new String[contentList.size()]);
    }

    private void setUpViewPager(View view) {
        adapter = new SectionAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.pager);

        // The action bar title follows each page selection; the modulo keeps the index within
        // CONTENT.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positionReference, float positionOffsetReference, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int positionReference) {
                if (getAppActionBar() != null) {
                    getAppActionBar().setTitle(CONTENT[positionReference % CONTENT.length]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setAdapter(adapter);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.tabIndicator);
        tabIndicator.setViewPager(pager);
        tabIndicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));
        // Runs the tab-alternate handling once at startup, with no menu item.
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
    }

    /**
     * Any exception from the indicator is reported as false, so the activity treats the item as
     * unhandled and passes it on to its general option handling.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean isStartup) {
        try {
            return (tabIndicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), isStartup));
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only list fragments that were created and are still attached are refreshed; exceptions are
     * swallowed, and one thrown by the first refresh skips the second.
     */
    void refreshMenuClicked() {
        try {
            if (null != incidentReportListFragment && incidentReportListFragment.isAdded()) {
                incidentReportListFragment.refreshMenuClicked();
            }

            if (null != incidentReport2ListFragment && incidentReport2ListFragment.isAdded()) {
                incidentReport2ListFragment.refreshFragment();
            }
        }
        catch(Exception ex){}
    }

    public static void arrowsVisibility(boolean show){
        if(show){
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        }else{
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
    }

    class SectionAdapter extends FragmentStatePagerAdapter {
        public SectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // CONTENT holds only the two title constants, so one branch always matches for lists
            // built by handlePermission and the final null return is not reached.
            final String title = CONTENT[position];

            if (INCIDENT_REPORT.equalsIgnoreCase(title)) {
                incidentReportListFragment = new IncidentReportListFragment(theResident);
            return incidentReportListFragment;
            } else if (INCIDENT_REPORT_2.equalsIgnoreCase(title)) {
                incidentReport2ListFragment = IncidentReport2ListFragment.newInstance(theResident);
                return incidentReport2ListFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels are the titles in upper case, for example "INCIDENT REPORT 2".
            return CONTENT[position % CONTENT.length]
                    .toUpperCase();
        }

        @Override
        public int getCount() {
            // The page count follows the current CONTENT, so it can be 0, 1 or 2.
            return CONTENT.length;
        }
    }

    @Override
    public void HandleRecognizedSpeach(String speachText) {
    }
}
