/*
 * Hosts the Deprivation Of Liberty Safeguards screen for one resident. onCreate reads the
 * PatientProfile from the THE_RESIDENT extra, builds both menu drawers for it and places
 * DeprivationOfLibertySafeguardsFragment in content_frame under that fragment's TAG. The refresh
 * menu item looks the fragment up by that TAG and calls its refreshMenuClicked. Every other item
 * goes to the inherited handleSelectedOption, and drawer picks go to the inherited handlers with
 * the same resident.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DeprivationOfLibertySafeguardsActivity extends MobiFragmentActivity
        implements  MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public final static String TAG = "DeprivationOfLibertySafeguardsActivity";


    /**
     * Set once in onCreate and reused by onMenuSelected, so resident-based navigation stays on the
     * resident this screen opened with.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Deprivation Of Liberty Safeguards");
        hidePageProgress();

        Intent intent_caller = getIntent();
        Bundle bundle = intent_caller.getExtras();
        // Expects the launching Intent to carry extras holding a PatientProfile under
        // THE_RESIDENT; without extras, getExtras returns null and this line throws.
        theResident = (PatientProfile)bundle.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);

        setupRightMenuDrawerForChild();


        DeprivationOfLibertySafeguardsFragment mFragment = DeprivationOfLibertySafeguardsFragment.newInstance(theResident);

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                mFragment, false,  DeprivationOfLibertySafeguardsFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any item other than refresh is left to the base activity's shared option handling.
        if (item.getItemId() != R.id.menu_refresh){
            handleSelectedOption(item.getItemId());
        } else {

            DeprivationOfLibertySafeguardsFragment dolsFragment = (DeprivationOfLibertySafeguardsFragment)getSupportFragmentManager().findFragmentByTag(DeprivationOfLibertySafeguardsFragment.TAG);
            // Refresh is forwarded only when the fragment was found by its TAG and is visible. In
            // every other case the method still returns true, so the click is consumed with no
            // action.
            if (dolsFragment != null && dolsFragment.isVisible()) {
                dolsFragment.refreshMenuClicked();
                return true;
            }
        }
        return true;
    }
    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the common action runs, so the action's result is not
        // hidden behind an open menu.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }
    /**
     * Takes a View so a layout onClick attribute can call it; it behaves like the back button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }

    /**
     * Nothing needs to happen when the menu resumes.
     */
    @Override
    public void onMenuResumed() {

    }

    /**
     * Recognized speech is ignored on this screen.
     */
    @Override
    public void HandleRecognizedSpeach(String speachResult) {

    }

}
