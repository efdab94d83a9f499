/*
 * Runs one resident's screen, which hosts a ClinicalOutcomeVariableScaleFragment in the content
 * frame and sets up both menu drawers for that resident. The resident comes from the launching
 * intent and is also attached to drawer selections. The refresh menu item scans the attached
 * fragments and refreshes the first visible one of that fragment type. Every other menu item goes
 * to the base activity's handler. The action bar title comes from the MenuResidentActivity
 * constant used here.
 */
package com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale;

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
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ClinicalOutcomeVariableScaleActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "DischargeSummaryFormActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle(MenuResidentActivity.PT_DISCHARGE_SUMMARY_FORM);

        hidePageProgress();
        // The intent must carry extras holding a PatientProfile under "THE_RESIDENT", because a
        // null from getExtras() makes this line throw.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        ClinicalOutcomeVariableScaleFragment selectfragment = ClinicalOutcomeVariableScaleFragment.newInstance(theResident);
        // The fragment is added under its TAG, but refresh finds it by type and visibility rather
        // than by this tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, selectfragment, false, ClinicalOutcomeVariableScaleFragment.TAG);
    }


    @Override
    public void onMenuActionSelected(String selectedOption) {
        closeAllMenu();
        handleSelectedCommonAction(selectedOption);
    }

    @Override
    public void onMenuSelected(String itemName) {
        // Passing theResident keeps drawer navigation on the same resident.
        super.onMenuSelected(itemName, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    /**
     * It takes a View so it fits a click-handler signature. All it does is go back, as the system
     * back key would.
     */
    public void cancelFragment(View v) {

        onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_refresh) {
            // The null and size checks let an empty fragment list fall through without looping.
            // The break means at most one fragment is refreshed, even when several visible ones
            // match.
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (Fragment frag : getSupportFragmentManager().getFragments()) {
                    if (frag != null && frag.isVisible() && frag instanceof ClinicalOutcomeVariableScaleFragment) {
                        ((ClinicalOutcomeVariableScaleFragment) frag).refreshFragment();
                        break;
                    }
                }
            }
        } else {
            // Every id other than refresh, including items the base class adds, is handled by the
            // base activity.
            handleSelectedOption(item.getItemId());
        }
        // True marks the item as handled in every branch, including when no visible fragment was
        // found to refresh.
        return true;
    }
}
