/*
 * Hosts the 24-hour children monitoring screen for the single resident passed in the intent. It
 * sets up left and right menu drawers for that resident and puts the form list fragment in the
 * content frame. The refresh menu item empties the shared staff list and refreshes the first added
 * list fragment it finds. Other menu items, common actions and menu selections go to the base
 * activity's handlers, and menu selections carry the resident.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class Childer24hoursMonitoringFormActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = Childer24hoursMonitoringFormActivity.class.getSimpleName();

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("24 Hours Children Monitoring (Beta)");
        hidePageProgress();
        // Requires the intent to carry extras with a PatientProfile under THE_RESIDENT; without
        // extras this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        // The list fragment receives the same resident, and its TAG lets it be found again in the
        // fragment manager.
        Childer24hoursMonitoringFormListFragment fragment = Childer24hoursMonitoringFormListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, Childer24hoursMonitoringFormListFragment.TAG);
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
                // Replaces the static staff list with an empty one before the refresh runs.
                Dialog_SelectStaffs.arrStaff = new ArrayList<>();
                if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                    for (Fragment obj : getSupportFragmentManager().getFragments()) {
                        if (obj != null && obj.isAdded()) {
                            // Only the first added list fragment found is refreshed; the break
                            // ends the loop there.
                            if (obj instanceof Childer24hoursMonitoringFormListFragment) {
                                Childer24hoursMonitoringFormListFragment activeFragment = (Childer24hoursMonitoringFormListFragment) obj;
                                activeFragment.refreshFragment();
                                break;
                            }
                        }
                    }
                }
                break;
            default: {
                handleSelectedOption(item.getItemId());
                break;
            }
        }

        // Returns true for every item, including unknown ones, so the superclass's
        // onOptionsItemSelected is never reached.
        return true;
    }


    @Override
    public void onMenuActionSelected(String action) {
        // Closes both menus before the chosen common action is handled.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String action) {
        // Adds the resident this activity was opened for to the base class's handling of the
        // selection.
        super.onMenuSelected(action, theResident);
    }

    /**
     * Takes a View, so it fits a layout onClick attribute, and behaves like pressing back.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }


}
