/*
 * Hosts the disposal list screen in the shared menu layout with the right drawer, adding the list
 * fragment under a fixed tag on first creation. The refresh item looks the fragment up by that tag
 * to reload it, while other toolbar items and drawer actions go to the handlers of the base
 * activity.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * "Disposal" of the right drawer's medication rounds: the medicines due for disposal of all
 * residents, disposed of with an endorsement.
 */
public class MedicationDisposalActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

    public static final String TAG = "MedicationDisposalActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Medication Disposal");
        setNonResidentActionBarCustomView();
        hidePageProgress();
        setupRightMenuDrawerForChild();
        // On recreation the fragment manager brings the panel back by itself, so it is added only
        // when there is no saved state, which avoids a duplicate. The tag must equal the one
        // looked up for refresh.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new MedicationDisposalFragment(), false, "MedicationDisposalFragment");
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
            MedicationDisposalFragment fragment = (MedicationDisposalFragment) getSupportFragmentManager().findFragmentByTag("MedicationDisposalFragment");
            // Refresh reaches the fragment only if it is registered under the tag and currently
            // visible; otherwise nothing happens.
            if (fragment != null && fragment.isVisible()) fragment.refreshMenuClicked();
        } else {
            handleSelectedOption(item.getItemId());
        }
        // Every item counts as consumed here, including a refresh that found no fragment.
        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // All menus are closed first, then the common action is handled by the base class.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }
}
