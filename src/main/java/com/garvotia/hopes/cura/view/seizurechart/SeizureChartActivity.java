/*
 * Shows the seizure chart screen for one resident passed in the intent under "THE_RESIDENT". It
 * sets the header and title, sets up both menu drawers with the resident, and adds a
 * SeizureChartListFragment to content_frame. The refresh option looks up the list fragment and a
 * SeizureChartViewFragment by their tags and refreshes each one that exists and is visible. Drawer
 * actions, resident menu choices and other options go to inherited handlers, and recognised speech
 * is accepted but ignored.
 */
package com.garvotia.hopes.cura.view.seizurechart;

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

public class SeizureChartActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "SeizureChartActivity";



    PatientProfile theResident;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is updated before the layout is set, and the action bar title is then set to
        // the same text.
        updateHeader("Seizure Chart");

        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Seizure Chart");
        hidePageProgress();

        // This throws if the intent has no extras or the value is not a PatientProfile, so
        // launchers must attach the resident.
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        SeizureChartListFragment seizureChartListFragment = SeizureChartListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                seizureChartListFragment, false, SeizureChartListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void cancelFragment(View view) {
        this.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        CommonUIFunctions.getTabAlternateMenuItemID();

        if (id == R.id.menu_refresh) {
            // findFragmentByTag returns null when no fragment with that tag has been added, and
            // the null check covers that case.
            SeizureChartListFragment seizureChartListFragment = (SeizureChartListFragment)getSupportFragmentManager().findFragmentByTag(SeizureChartListFragment.TAG);

            if(seizureChartListFragment != null && seizureChartListFragment.isVisible())
            {
                seizureChartListFragment.refreshFragment();
            }

            // This check is separate from the list fragment's, so if both fragments are visible,
            // one press refreshes both.
            SeizureChartViewFragment seizureChartViewFragment = (SeizureChartViewFragment)getSupportFragmentManager().findFragmentByTag(SeizureChartViewFragment.TAG);

            if(seizureChartViewFragment != null && seizureChartViewFragment.isVisible())
            {
                seizureChartViewFragment.refreshFragment();
            }
        } else {
            int menuID = item.getItemId();
            handleSelectedOption(menuID);
        }

        // Every item is reported as handled, whichever branch ran.
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The stored resident is added so the shared menu handler acts for this same resident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String actionName) {
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    /**
     * Spoken text is received through the speech interface but the empty body discards it.
     */
    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }
}
