/*
 * Hosts the Sheehan Disability Scale screen for one resident. It follows the same order as the
 * DOLS screen: read the PatientProfile from THE_RESIDENT, build both drawers and then add
 * DisabilityScaleListFragment to content_frame under its TAG. The refresh menu item finds that
 * list fragment by TAG and calls refreshFragment only when it is visible. Every other item goes to
 * the inherited handleSelectedOption, and drawer selections reach the base handlers with the
 * stored resident.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class DisabilityScaleActivity extends MobiFragmentActivity
        implements  MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public final static String TAG = "DisabilityScaleActivity";

    /**
     * Static, so a single value is shared by all instances of this activity and can be read from
     * other classes without a reference to one.
     */
    public static boolean IsSuccess;
    
    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is set before setContentView, and the action bar title is set again after the
        // layout is in place.
        updateHeader("Sheehan Disability Scale");
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Sheehan Disability Scale");
        hidePageProgress();

        Intent intent_caller = getIntent();
        Bundle bundle = intent_caller.getExtras();
        // A launch without extras makes getExtras return null and fails here, so callers must
        // supply THE_RESIDENT.
        theResident = (PatientProfile)bundle.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);

        setupRightMenuDrawerForChild();


        // newInstance is an instance method, so a throwaway list fragment is created only to build
        // the one that carries the resident.
        DisabilityScaleListFragment disabilityScaleListFragment = new DisabilityScaleListFragment().newInstance(theResident);

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                disabilityScaleListFragment, false, DisabilityScaleListFragment.TAG);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Takes a View so a layout onClick attribute can call it; it behaves like the back button.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        CommonUIFunctions.getTabAlternateMenuItemID();
        if (item.getItemId() != R.id.menu_refresh){
            handleSelectedOption(item.getItemId());
        } else {

            DisabilityScaleListFragment dsListFragment = (DisabilityScaleListFragment) getSupportFragmentManager().findFragmentByTag(DisabilityScaleListFragment.TAG);
            // A refresh that arrives when the list fragment is missing or hidden falls through to
            // return true with no action.
            if (dsListFragment != null && dsListFragment.isVisible()) {
                dsListFragment.refreshFragment();
                return true;
            }
        }
        return true;
    }
    @Override
    public void onMenuSelected(String menuName) {
        // Passes the stored resident so menu navigation opens the chosen screen for the same
        // person.
        super.onMenuSelected(menuName, theResident);
    }
    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed first so the chosen common action is not hidden behind an open
        // menu.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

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
