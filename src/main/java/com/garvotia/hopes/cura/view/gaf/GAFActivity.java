/*
 * Hosts a resident's GAF list in R.id.content_frame, passing the resident from the THE_RESIDENT
 * extra to the list and to both menu drawers. The refresh item reloads the list through
 * refreshFragment when it is visible. Other menu items and drawer actions go to the base
 * activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.gaf;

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
 * Hosts the GAF list for the resident passed in the intent.
 */
public class GAFActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "GAFActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Global Assessment Functioning");
        hidePageProgress();
        // getExtras() returns null when the intent carries no extras, so the launching intent must
        // supply THE_RESIDENT.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // This runs only on first creation, so recreation keeps the restored list instead of
        // stacking a second one.
        if (savedInstanceState == null)
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, GAFListFragment.newInstance(theResident), false, GAFListFragment.TAG);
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
            GAFListFragment fragment = (GAFListFragment) getSupportFragmentManager().findFragmentByTag(GAFListFragment.TAG);
            // Refresh is skipped while the list is absent or not visible.
            if (fragment != null && fragment.isVisible())
                fragment.refreshFragment();
        } else
            handleSelectedOption(item.getItemId());
        // Returning true for every item marks the tap as handled after either branch.
        return true;
    }

    /**
     * This takes a View so it can serve as a click handler, and it acts exactly like the Back key.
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
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }
}
