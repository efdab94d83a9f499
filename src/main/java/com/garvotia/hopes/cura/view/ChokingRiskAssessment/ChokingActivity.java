/*
 * Hosts the choking risk assessment screen for one resident. The resident profile is read from the
 * launching intent and passed to both menu drawers and to a ChokingEntryFragment, which fills the
 * content frame. The refresh menu item reaches that fragment through its tag, and every other menu
 * item goes to the base activity's handler. Drawer selections are forwarded with the same resident
 * attached.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ChokingActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = ChokingActivity.class.getSimpleName();
    public static boolean IsSuccess;
    PatientProfile theResident;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateHeader("Risk Assessment for Choking");
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Risk Assessment for Choking");
        hidePageProgress();
        // The intent must carry extras with a PatientProfile under "THE_RESIDENT"; with no extras
        // at all, getExtras() returns null and this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        ChokingEntryFragment selectfragment = new ChokingEntryFragment();
        selectfragment = ChokingEntryFragment.newInstance(theResident);
        // The fragment is registered under ChokingEntryFragment.TAG, which is the tag
        // onOptionsItemSelected later uses to find it for refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, selectfragment, false, ChokingEntryFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }
    public void cancelFragment(View v){

        onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        CommonUIFunctions.getTabAlternateMenuItemID();
        if (id == R.id.menu_refresh) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ChokingEntryFragment fragment = (ChokingEntryFragment) fragmentManager.findFragmentByTag(ChokingEntryFragment.TAG);
            // A null result means no fragment was added under that tag, and an invisible one is
            // skipped, so refresh only reaches the entry form the user is looking at.
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshFragment();
            }
        } else {
            handleSelectedOption(item.getItemId());
        }

        // True is returned for every item, so the menu event stops here whether or not anything
        // was refreshed.
        return true;
    }


    @Override
    public void onMenuActionSelected(String selectedOption) {
        closeAllMenu();
        handleSelectedCommonAction(selectedOption);
    }

    @Override
    public void onMenuSelected(String itemName) {
        // The current resident is attached so the item chosen in the drawer opens for the same
        // person.
        super.onMenuSelected(itemName, theResident);
    }

    @Override
    public void onMenuResumed() {

    }


    @Override
    public void HandleRecognizedSpeach(String results) {

    }
}
