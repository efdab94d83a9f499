/*
 * Hosts the arousal level chart for one resident. It reads the resident from the launching intent,
 * sets up the left and right menu drawers for that resident and places the chart list fragment in
 * the content frame. The refresh menu item clears the shared staff selection and asks the attached
 * list fragment to reload. Other menu items and drawer actions go to the base activity's handlers.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class ArousalLevelChartActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    PatientProfile theResident;
    public static final String TAG = "ArousalLevelChartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Arousal Level Chart (Beta)");
        hidePageProgress();
        // The intent must carry extras holding a PatientProfile under this key; without extras
        // this line throws before the drawers are set up.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        ArousalLevelChartListFragment fragment = ArousalLevelChartListFragment.newInstance(theResident);

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, ArousalLevelChartListFragment.TAG);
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
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Replacing the static staff list drops any staff picked earlier before the chart
                // reloads.
                Dialog_SelectStaffs.arrStaff = new ArrayList<>();
                if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof ArousalLevelChartListFragment) {
                                ((ArousalLevelChartListFragment) fragment).refreshFragment();
                                // Only the first attached chart list fragment found is refreshed.
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                handleSelectedOption(item.getItemId());
                break;
        }
        // Every item is reported as handled, including those routed to handleSelectedOption.
        return true;
    }

    @Override
    public void onMenuActionSelected(String action) {
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String action) {
        // The resident loaded in onCreate is passed along so the chosen menu entry acts on the
        // same person.
        super.onMenuSelected(action, theResident);
    }

    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuResumed() {

    }

}
