/*
 * Shows the mental capacity toolkit for one resident by hosting a single
 * MentalCapacityToolkitFragment inside the base activity's left and right menu drawers. The
 * resident comes from the launching intent in onCreate and stays in a field, so later left-menu
 * selections can pass it on. A refresh option is forwarded to the hosted fragment, which is found
 * by its tag. Every other option and common action goes to the base-class handlers.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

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

public class MentalCapacityActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "MentalCapacityActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        updateHeader("Mental Capacity Assessment Form 1");
        hidePageProgress();
        // getExtras() is null when the intent has no extras, so this activity must be started with
        // a "THE_RESIDENT" extra holding a PatientProfile, or onCreate throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        // The resident has to be read before this call because the left drawer is set up with it.
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        MentalCapacityToolkitFragment f = MentalCapacityToolkitFragment.newInstance(theResident);
        // The fragment is registered under its TAG so that onOptionsItemSelected can find this
        // same instance again with findFragmentByTag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, MentalCapacityToolkitFragment.TAG);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                MentalCapacityToolkitFragment f = (MentalCapacityToolkitFragment) getSupportFragmentManager().findFragmentByTag(MentalCapacityToolkitFragment.TAG);
                // findFragmentByTag gives null before the fragment is added or after it is
                // removed, and the visibility check skips a hidden fragment, so a refresh only
                // reaches a fragment that is on screen.
                if (f != null && f.isVisible()) {
                    f.refreshMenuClicked();
                }
                break;
            default:
                handleSelectedOption(item.getItemId());
        }
        // Returning true marks every item as consumed, including the ones passed to
        // handleSelectedOption.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String tag) {
        closeAllMenu();
        handleSelectedCommonAction(tag);
    }

    @Override
    public void onMenuSelected(String tag) {
        // The stored resident is forwarded so the base class can act on a menu entry for the same
        // person.
        super.onMenuSelected(tag, theResident);
    }

    @Override
    public void HandleRecognizedSpeach(String speach) {

    }
}
