/*
 * Hosts the individualised assessment screens for a single resident. It reads the resident from
 * the launching intent, sets up both menu drawers for that resident, and places the assessment
 * list fragment in the content frame as the first panel. The refresh menu item goes to whichever
 * of the list or entry fragments is showing, found by tag, and every other option is handed to the
 * base activity's handlers.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class IndividualAssessmentFormActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        ISpeachRecognizerHandler {
    public static final String TAG = "IndividualAssessmentFormActivity";
    /**
     * Read once in onCreate, then passed to the drawers, the list fragment and menu navigation.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Individualized Assessment Form");
        hidePageProgress();

        Bundle extra = getIntent().getExtras();
        // The intent must carry extras with "THE_RESIDENT", because extra is dereferenced without
        // a null check.
        theResident = (PatientProfile) extra.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        IndividualiseAssessmentListFragment fragment = new IndividualiseAssessmentListFragment().newInstance(theResident);
        // The list fragment is registered under its TAG, and that TAG is what
        // onOptionsItemSelected looks up to refresh it.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, IndividualiseAssessmentListFragment.TAG);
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
            // Refresh whichever of the list or entry fragment is currently shown
            IndividualiseAssessmentListFragment listFragment = (IndividualiseAssessmentListFragment) getSupportFragmentManager().findFragmentByTag(IndividualiseAssessmentListFragment.TAG);
            // When the list fragment is missing or hidden, the entry fragment is refreshed
            // instead, so it must be present under its TAG at that point or this call throws.
            IndividualiseAssessmentEntryFragment entryFragment = (IndividualiseAssessmentEntryFragment) getSupportFragmentManager().findFragmentByTag(IndividualiseAssessmentEntryFragment.TAG);
            if(listFragment != null && listFragment.isVisible()) {
                listFragment.refreshFragment();
            } else {
                entryFragment.refreshFragment();
            }
        } else {
            handleSelectedOption(item.getItemId());
        }

        // Every item counts as handled, including ones the base handler may not recognise.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    /**
     * The View parameter is ignored, and the call behaves the same as pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The current resident is passed along so that menu navigation stays on the same resident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {

    }
    @Override
    public void HandleRecognizedSpeach(String recognizedWords) {

    }


}
