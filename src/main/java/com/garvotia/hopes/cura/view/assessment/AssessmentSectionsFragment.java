/*
 * Hosts a two-tab pager for one resident: a detailed assessment page and an admission approval
 * page. newInstance stores the resident, a menu code and an optional spoken name in the arguments,
 * and onCreate reads them back. onCreateView then builds the pager, whose adapter creates each
 * page and keeps a reference to it. Those references let refreshMenuClicked and
 * HandleRecognizedSpeach reach the pages, while the static arrow views let arrowsVisibility be
 * called without an instance.
 */
package com.garvotia.hopes.cura.view.assessment;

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

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

public class AssessmentSectionsFragment extends MobiFragment implements ISpeachRecognizerHandler {
    public static final String TAG = "AssessmentSectionsFragment";
    public static final String TABTITLE_DETAILEDASSESSMENT = "Detailed Assessment",
            TABTITLE_ADMISSIONASSESSMENT = "Admission Assessment";
    FragmentStatePagerAdapter adapter;
    ViewPager pager;
    TabPageIndicator tabIndicator;
    /**
     * Order must match the positions in getItem: index 0 is the detailed page and index 1 the
     * admission page.
     */
    private static final String[] CONTENT = new String[]{
            TABTITLE_DETAILEDASSESSMENT,
            TABTITLE_ADMISSIONASSESSMENT
    };

    PatientProfile theResident;
    private static final String EXTRA_ASSESSMENTWEBMENUCODE = "EXTRA_ASSESSMENTWEBMENUCODE";
    private String _assessmentWebMenuCode;
    private static final String PARAM_SPEAKED_NAME = "speakedName";
    String speakedName;

    /**
     * Without a spoken name, onCreate falls back to an empty string.
     */
    public static AssessmentSectionsFragment newInstance(PatientProfile thePatientProfile, String _assessmentWebMenuCode) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatientProfile);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, _assessmentWebMenuCode);
        AssessmentSectionsFragment fragment = new AssessmentSectionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AssessmentSectionsFragment newInstance(PatientProfile thePatient, String _assessmentWebMenuCode, String speakedName) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatient);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, _assessmentWebMenuCode);
        args.putString(PARAM_SPEAKED_NAME, speakedName);
        AssessmentSectionsFragment fragment = new AssessmentSectionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance, reading each value under the same key that
        // newInstance writes.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        _assessmentWebMenuCode = getArguments().getString(EXTRA_ASSESSMENTWEBMENUCODE);
        speakedName = getArguments().getString(PARAM_SPEAKED_NAME, "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View lfragview = inflater.inflate(R.layout.fragment_tabs, container, false);
        // The static arrows are overwritten by each newly inflated instance before the pager is
        // set up.
        left = (ImageView) lfragview.findViewById(R.id.left);
        right = (ImageView) lfragview.findViewById(R.id.right);
        setUpViewPager(lfragview);

        setHasOptionsMenu(true);
        try {
            // With a non-empty menu code the first page is selected explicitly; any exception here
            // is swallowed so the view is still returned.
            if (!CommonFunctions.isNullOrEmpty(_assessmentWebMenuCode)) {
                if (pager != null) {
                    pager.setCurrentItem(0);
                }
            }
        } catch (Exception exception) {
        }

        return lfragview;
    }

    private void setUpViewPager(View lfragview) {
        // Pages are managed by the activity's fragment manager, not by a child manager of this
        // fragment.
        adapter = new AssessmentSectionAdapter(getLifecycleActivity().getSupportFragmentManager());
        pager = (ViewPager) lfragview.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        tabIndicator = (TabPageIndicator) lfragview.findViewById(R.id.tabIndicator);
        tabIndicator.setViewPager(pager);
        tabIndicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getLifecycleActivity()));

        CommonFunctions.isNullOrEmptyOrWhiteSpace(_assessmentWebMenuCode);
        mHasScreenContainsTabsLink = true;
    }

    public boolean handleTabAlternateMenu(MenuItem item, boolean isAlternateODDMode) {
        try {
            // Returns false if the indicator call throws, for example when onCreateView has not
            // yet set tabIndicator.
            return tabIndicator.doHandleTabAlternateLink(getLifecycleActivity(), getFragmentManager(), 0,
                    getGenericTabAlternateImageMapper(), isAlternateODDMode);
        } catch (Exception exp) {
            return false;
        }

    }

    /**
     * Refreshes each held page that exists and is added; an exception ends the sequence silently,
     * so the pages after it are not refreshed.
     */
    void refreshMenuClicked() {
        try {
            if (_assessmentFragment != null && _assessmentFragment.isAdded()) {
                _assessmentFragment.refreshFragment();
            }
            if (admissionApprovalAssessmentFragment != null && admissionApprovalAssessmentFragment.isAdded()) {
                admissionApprovalAssessmentFragment.refreshFragment();
            }

            if (_detailedAssessmentFragment != null && _detailedAssessmentFragment.isAdded()) {
                _detailedAssessmentFragment.refreshFragment();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void HandleRecognizedSpeach(String speachText) {
        // Speech is forwarded only while the detailed page is visible; otherwise the text is
        // dropped.
        if (_detailedAssessmentFragment != null && _detailedAssessmentFragment.isVisible())
            _detailedAssessmentFragment.HandleRecognizedSpeach(speachText);
    }

    @Override
    public void onDestroyView() {
        View lview = getView();
        // Clears the static arrows only when they still belong to this view, so a newer instance's
        // arrows are kept.
        if (lview != null && left == lview.findViewById(R.id.left)) {
            left = null;
            right = null;
        }
        super.onDestroyView();
    }

    /**
     * left and right are static, so they point to the arrows of the most recently inflated
     * instance. Before some instance has run onCreateView, or after that view is destroyed, they
     * are null and this call does nothing.
     */
    public static void arrowsVisibility(boolean isVisible) {
        if (left == null || right == null) {
            return;
        }
        // GONE removes the arrows from layout, not just from sight.
        if (isVisible) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
    }

    class AssessmentSectionAdapter extends FragmentStatePagerAdapter {
        public AssessmentSectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call replaces the stored reference, so the fields point to the page most
            // recently created by the pager; positions past 1 return null, which getCount of 2
            // keeps out of range.
            if(position==0){
                _detailedAssessmentFragment = DetailedAssessmentFragment.newInstance(theResident, _assessmentWebMenuCode, speakedName);
                return _detailedAssessmentFragment;
            } else if(position==1){
                admissionApprovalAssessmentFragment = AdmissionApprovalAssessmentFragment.getInstance(theResident);
                return admissionApprovalAssessmentFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT, and titles show upper-cased, e.g.
            // "DETAILED ASSESSMENT".
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }



    /**
     * Page references read by refreshMenuClicked and HandleRecognizedSpeach; getItem assigns the
     * detailed and admission ones.
     */
    AssessmentFragment _assessmentFragment;
    DetailedAssessmentFragment _detailedAssessmentFragment;
    AdmissionApprovalAssessmentFragment admissionApprovalAssessmentFragment;
    // images used to indicate to user that swipe over required:
    static ImageView left, right;
}
