/*
 * Hosts the summary of assessments for the resident passed in the intent's "THE_RESIDENT" extra,
 * with the same drawer and menu wiring as the other resident screens. The list itself is an
 * AssessmentFormsSummaryListFragment created with that resident. A refresh from the action bar is
 * passed to the first visible instance of that fragment, which reloads without using cached data.
 */
package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class AssessmentFormsSummaryActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener{

    PatientProfile theResident;
    public static final String TAG = "AssessmentFormsSummaryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Summary of Assessments");
        hidePageProgress();
        // The intent must carry extras containing this key; getExtras() is null when there are
        // none.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // newInstance is an instance method, so a throwaway fragment is created to call it. The
        // returned fragment is a separate one that carries the resident in its arguments.
        AssessmentFormsSummaryListFragment fragment = new AssessmentFormsSummaryListFragment().newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, fragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            // The fragment manager is searched rather than looked up by tag. The loop stops at the
            // first visible list fragment, and refresh does nothing when none is visible.
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isVisible() && fragment instanceof AssessmentFormsSummaryListFragment) {
                      ((AssessmentFormsSummaryListFragment) fragment).refreshFragment();
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String menuCode) {
        closeAllMenu();
        handleSelectedCommonAction(menuCode);
    }

    @Override
    public void onMenuSelected(String menuCode) {
        // Resident-menu picks are resolved by the base class for this activity's resident.
        super.onMenuSelected(menuCode, theResident);
    }

    public void cancelFragment(View v) {
        // Behaves exactly like the back button.
        onBackPressed();
    }
}
