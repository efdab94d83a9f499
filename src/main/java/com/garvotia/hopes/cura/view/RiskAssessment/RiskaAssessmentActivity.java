/*
 * Hosts the risk assessment screens for one resident. It reads the resident from the intent
 * extras, sets up the left and right menu drawers for that resident, and places
 * RiskAssessmentListFragment in content_frame. The refresh menu item is passed to that fragment;
 * every other menu item and common action goes to the handlers in MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class RiskaAssessmentActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    PatientProfile theResident;
    public static final String TAG = "RiskaAssessmentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Risk Assessment");

        hidePageProgress();
        // Requires the intent to carry extras with the resident under "THE_RESIDENT", the same key
        // the list fragment uses in its arguments; with no extras, this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        RiskAssessmentListFragment fragment = new RiskAssessmentListFragment().newInstance(theResident);
        // The fragment is added under its TAG so that onOptionsItemSelected can find it again for
        // refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, RiskAssessmentListFragment.TAG);
    }


    @Override
    public void onMenuActionSelected(String action) {
        // Both menus are closed before the chosen action runs.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.menu_refresh) {
            handleSelectedOption(id);

        } else {
            // The refresh is skipped unless the list fragment is found by its tag and is visible.
            RiskAssessmentListFragment fragment = (RiskAssessmentListFragment) getSupportFragmentManager().findFragmentByTag(RiskAssessmentListFragment.TAG);
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshFragment();
            }
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

    /**
     * Takes a View, the signature used by an android:onClick layout attribute, and behaves like
     * pressing Back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The resident is passed on so that navigation from the menu stays on the same resident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    /**
     * Speech recognition results are ignored on this screen.
     */
    @Override
    public void HandleRecognizedSpeach(String speachResultSingle) {

    }
}
