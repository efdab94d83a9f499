/*
 * Hosts the care plan screen for one resident. It reads the resident from the intent, sets up both
 * side menus for that resident, and places CarePlanMainFragment in the content frame. The fragment
 * gets the assessment record ID, or 0 when the intent has none. The refresh menu item goes to that
 * fragment; other menu items and the common menu actions go to the shared activity handlers.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * The care plans of the resident passed in the intent. Opened from an assessment form, the intent
 * also carries the assessment's record ID (ASSESSMENT_RECORD_ID), which a new care plan is related
 * to.
 */
public class CarePlanActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "CarePlanActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment is added, since it provides content_frame.
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Care Plan");
        hidePageProgress();
        // The intent must carry extras holding THE_RESIDENT; the menus and the fragment below all
        // rely on it.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // Added under CarePlanMainFragment.TAG, so onOptionsItemSelected can find it again.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                CarePlanMainFragment.newInstance(theResident, getIntent().getIntExtra("ASSESSMENT_RECORD_ID", 0)), false, CarePlanMainFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            CarePlanMainFragment fragment = (CarePlanMainFragment) getSupportFragmentManager().findFragmentByTag(CarePlanMainFragment.TAG);
            // A refresh is dropped when the fragment is missing or not visible.
            if (fragment != null && fragment.isVisible())
                fragment.refreshFragment();
        } else
            handleSelectedOption(item.getItemId());
        // Every item is reported as handled, whichever branch took it.
        return true;
    }

    /**
     * Takes a View so it can serve as a click handler; it goes back as the back key would.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuActionSelected(String action) {
        // Both menus are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Menu choices are made for this screen's resident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }
}
