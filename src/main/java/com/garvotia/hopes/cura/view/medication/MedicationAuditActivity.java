/*
 * Hosts the audit review screen inside the app's menu layout and right drawer. On first creation
 * it adds the review fragment under a fixed tag. The toolbar refresh reaches that fragment through
 * the same tag, while every other toolbar item and each drawer action goes to the base activity's
 * shared handlers.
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
 * "Medication Audit" of the right drawer: the stock audit review, where the resident is chosen
 * on the screen itself.
 */
public class MedicationAuditActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

    public static final String TAG = "MedicationAuditActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Medication Audit");
        setNonResidentActionBarCustomView();
        hidePageProgress();
        setupRightMenuDrawerForChild();
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the panel itself and adding it again would stack a second copy. The tag given here must
        // match the lookup in onOptionsItemSelected, or refresh finds nothing.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, MedicationAuditReviewFragment.newInstance(null), false, "MedicationAuditReviewFragment");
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
            // A refresh is forwarded only when the fragment is found by its tag and is visible;
            // otherwise the tap has no effect.
            MedicationAuditReviewFragment fragment = (MedicationAuditReviewFragment) getSupportFragmentManager().findFragmentByTag("MedicationAuditReviewFragment");
            if (fragment != null && fragment.isVisible()) fragment.refreshMenuClicked();
        } else {
            handleSelectedOption(item.getItemId());
        }
        // Returning true reports every item as handled here, whichever branch ran.
        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the chosen common action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }
}
