/*
 * Opens the care plan list of the resident given in the intent extra THE_RESIDENT, with left and
 * right drawers set up for that resident. Before CarePlanFragment is added, its static row
 * listener is cleared. Menu actions and drawer choices go to the shared handlers of
 * MobiFragmentActivity, which also receive the resident where the handler takes one.
 */
package com.garvotia.hopes.cura.view.SummaryOfCarePlans;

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
import com.garvotia.hopes.cura.view.careplan.CarePlanFragment;

/**
 * Summary of the care plans of the resident passed in the intent: the resident's general care plan list
 * (CarePlanFragment), read only; the care plans are edited from the Care Plan screen.
 */
public class SummaryOfCarePlansActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "SummaryOfCarePlansActivity";
    /**
     * Read from the intent in onCreate and handed to the left drawer, the fragment and
     * onMenuSelected.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Summary of Care Plans");
        hidePageProgress();
        // getExtras() is used without a check, so the intent has to carry a PatientProfile under
        // THE_RESIDENT before this activity starts.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // No care plan screen holds this list, so a row opens nothing.
        CarePlanFragment.listener_CarePlanMainFragment = null;
        // The listener is a static field, so it has to be cleared before the fragment is added.
        // Otherwise a listener set by an earlier screen would stay in place.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, CarePlanFragment.newInstance(theResident), false, CarePlanFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh does nothing here, and every other item goes to the shared option handler.
        if (item.getItemId() != R.id.menu_refresh)
            handleSelectedOption(item.getItemId());
        return true;
    }

    /**
     * Takes a View, so it can serve as a layout's onClick handler; it behaves like the back
     * button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuActionSelected(String action) {
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passes the resident along with the menu name, so the shared handler knows which resident
        // the choice is for.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }
}
