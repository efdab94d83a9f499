/*
 * Sets up a resident's screen from the THE_RESIDENT extra: the action bar, both drawers and, on a
 * first start only, TubeFeedingListFragment in content_frame under its TAG. The refresh menu item
 * finds that fragment by the same TAG and reloads it. Other menu and drawer picks go to the shared
 * handlers, which receive the resident where they take one.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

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
 * A resident's tube feeding records (extra THE_RESIDENT).
 */
public class TubeFeedingActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

    public static final String TAG = "TubeFeedingActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Tube Feeding");
        hidePageProgress();
        // Read before the drawers and the action bar, which all take the resident. A missing extra
        // leaves it null.
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // On recreation the fragment manager restores the list itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            TubeFeedingListFragment fragment = TubeFeedingListFragment.newInstance(theResident);
            fragment.isRefreshRequired = true; // the list loads its history and users once it is shown
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, TubeFeedingListFragment.TAG);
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
            TubeFeedingListFragment fragment = (TubeFeedingListFragment) getSupportFragmentManager().findFragmentByTag(TubeFeedingListFragment.TAG);
            // The list reloads only when it is present and visible. A refresh while it is hidden
            // or removed does nothing.
            if (fragment != null && fragment.isVisible()) fragment.refreshFragment();
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Drawer selections are forwarded with the resident so the next screen opens for the same
        // person.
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

    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }
}
