/*
 * Hosts the discharge pages for one resident in the menu layout with both drawers, adding
 * DischargeMainFragment from its factory on a fresh start only. Refresh goes to that fragment
 * while it is visible. Other items and drawer choices go to the base activity's handlers with the
 * same resident. A public method sets the action bar subtitle.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * Discharge of a resident (extra THE_RESIDENT): the discharge case and checklist tabs of
 * DischargeMainFragment, whose page names become the subtitle.
 */
public class DischargeActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "DischargeActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Discharge");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // No saved state means a fresh start; on recreation the fragment manager brings back the
        // fragment already added.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, DischargeMainFragment.newInstance(theResident), false, DischargeMainFragment.TAG);
        }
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
            // The fragment is found by its tag; refresh is skipped when it is missing or not
            // visible.
            DischargeMainFragment fragment = (DischargeMainFragment) getSupportFragmentManager().findFragmentByTag(DischargeMainFragment.TAG);
            if (fragment != null && fragment.isVisible()) fragment.refreshMenuClicked();
        } else {
            handleSelectedOption(item.getItemId());
        }
        // Every item is reported as handled, including a refresh that found no fragment.
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // Drawers close before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }

    /**
     * Sets the subtitle directly on the app's action bar. It is public so other classes holding
     * this activity can call it.
     */
    public void updateActionBarSubTitle(String subTitle) {
        getAppActionBar().setSubtitle(subTitle);
    }
}
