/*
 * Hosts the personal belongings screen for one resident. onCreate reads the resident from the
 * intent, sets up the header and both menu drawers, then adds the list fragment to content_frame
 * under its tag. The refresh menu item looks that fragment up by the same tag and refreshes it
 * only when it is visible. Other menu items, drawer menu choices and common actions go to
 * inherited handlers, with the stored resident passed along where a resident is needed.
 */
package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class PersonalBelongingsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    /**
     * Set once in onCreate from the intent extra and then handed to the drawers, the list fragment
     * and every drawer menu selection.
     */
    PatientProfile theResident;
    public static final String TAG = "PersonalBelongingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateHeader("Personal Belongings");

        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Personal Belongings");
        hidePageProgress();
        // getExtras() is used directly, so the activity must be started with an extras bundle
        // holding a PatientProfile under "THE_RESIDENT"; otherwise onCreate throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        PersonalBelongingsListFragment mainFragment = new PersonalBelongingsListFragment().newInstance(theResident);
        // Added under PersonalBelongingsListFragment.TAG; onOptionsItemSelected finds the fragment
        // by that same tag, so the two must stay in step.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, mainFragment, false,PersonalBelongingsListFragment.TAG);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }



    public void cancelFragment(View view)
    {
        onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int mnuID =item.getItemId();
          int mnuAltID = CommonUIFunctions.getTabAlternateMenuItemID();
        // Only refresh is handled here, and only when the list fragment exists and is visible;
        // every other item id goes to handleSelectedOption.
        if (item.getItemId() == R.id.menu_refresh) {

            PersonalBelongingsListFragment frag = (PersonalBelongingsListFragment) getSupportFragmentManager().findFragmentByTag(PersonalBelongingsListFragment.TAG);
            if (frag != null && frag.isVisible()) {
                frag.refreshFragment();
            }
        }
        else {
            handleSelectedOption(item.getItemId());
            return true;
        }


        // True is returned even when no fragment was found to refresh, so the event is always
        // consumed.
        return true;

    }


    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuCode) {
        // The resident is passed with the code so the shared menu handling knows whose record the
        // chosen entry applies to.
        super.onMenuSelected(menuCode, theResident);

    }

    @Override
    public void onMenuActionSelected(String actionCode) {
        // Both drawers are closed before the chosen action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionCode);
    }


    @Override
    public void HandleRecognizedSpeach(String speachRecognized) {

    }

}
