/*
 * Hosts a resident's general risk assessment 2 list in R.id.content_frame, passing the resident
 * from the THE_RESIDENT extra to the list and to both menu drawers. The refresh item calls the
 * list's refreshFragment while the list is visible. Other menu items and drawer actions go to the
 * base activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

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
 * Hosts the general risk assessment 2 list for the resident passed in the intent.
 */
public class GeneralRiskAssessment2Activity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "GeneralRiskAssessment2Activity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("General Risk Assessment 2");
        hidePageProgress();
        // getExtras() is null for an intent with no extras, so the launching intent must carry
        // THE_RESIDENT.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // The list is tagged with its TAG so the refresh item can find it again by that tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, GeneralRiskAssessment2MainListFragment.newInstance(theResident), false, GeneralRiskAssessment2MainListFragment.TAG);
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
            GeneralRiskAssessment2MainListFragment fragment = (GeneralRiskAssessment2MainListFragment) getSupportFragmentManager().findFragmentByTag(GeneralRiskAssessment2MainListFragment.TAG);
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
