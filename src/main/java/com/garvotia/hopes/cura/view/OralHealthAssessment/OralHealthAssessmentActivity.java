/*
 * Hosts the oral assessment screen for one resident, whose profile comes from the launching Intent
 * under "THE_RESIDENT". onCreate sets the shared menu layout and both menu drawers. The refresh
 * item reloads a visible fragment tagged "OralAssessmentListFragment". Menu and common-action
 * callbacks are forwarded to the MobiFragmentActivity base along with that resident.
 */
package com.garvotia.hopes.cura.view.OralHealthAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.assessment.OralAssessmentListFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class OralHealthAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "OralHealthAssessmentActivity";
    PatientProfile theResident;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle(" Oral Assessment");
        hidePageProgress();

        // getExtras() must be non-null and hold a PatientProfile under this key, or onCreate
        // throws. The resident is kept for the left drawer and for every later onMenuSelected
        // call.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Neither branch calls the superclass, and true is returned for every item.
        if (item.getItemId() == R.id.menu_refresh)
        {
            //refresh the data now
            OralAssessmentListFragment frag = (OralAssessmentListFragment) getSupportFragmentManager().findFragmentByTag("OralAssessmentListFragment");
            if (frag != null && frag.isVisible()) {
                frag.refreshFragment();
            }
        }
        else
            handleSelectedOption(item.getItemId());
        return true;
    }

    @Override
    public void onMenuSelected(String type) {
        super.onMenuSelected(type, theResident);
    }

    @Override
    public void onMenuResumed() {

    }


    @Override
    public void onMenuActionSelected(String menuCode) {
        closeAllMenu();
        handleSelectedCommonAction(menuCode);

    }

    /**
     * The single View parameter matches Android's signature for a click handler named in a layout.
     * The view is ignored, and the press acts as Back.
     */
    public void cancelFragment(View v)
    {
        onBackPressed();
    }
}
