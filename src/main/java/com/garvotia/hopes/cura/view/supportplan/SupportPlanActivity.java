/*
 * Opens the resident passed in the intent with the resident's left menu and the shared right menu,
 * and adds no content of its own. Menu picks go to the shared base handlers with the resident
 * attached, and the refresh item is ignored.
 */
package com.garvotia.hopes.cura.view.supportplan;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * The health care support plan of the resident passed in the intent. The app has no support plan screen
 * or server call yet (only its request models), so this shows the resident's menus only.
 */
public class SupportPlanActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "SupportPlanActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Health Care Support Plan");
        hidePageProgress();
        // The intent must carry THE_RESIDENT, read before the left drawer is set up for it.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh has nothing to reload here, so it is skipped; true is still returned, so the
        // item counts as handled.
        if (item.getItemId() != R.id.menu_refresh)
            handleSelectedOption(item.getItemId());
        return true;
    }

    /**
     * Same as the back button; the view argument is not used.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuActionSelected(String action) {
        // The drawers close before the shared action runs.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Forwards the menu pick with this resident attached.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }
}
