/*
 * Shows the food chart screen for one resident. onCreate takes the resident profile from the
 * launching intent and gives it to the left menu drawer and to a new FoodChartEntryFragment placed
 * in content_frame. The stored resident is used again when a resident menu entry is chosen. The
 * refresh option finds that fragment through the tag it was added under.
 */
package com.garvotia.hopes.cura.view.FoodChart;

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

public class FoodChartActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "FoodChartActivity";

    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateHeader("Food Chart");
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Food Chart");
        hidePageProgress();
        // The launching intent must carry a PatientProfile under "THE_RESIDENT". If the intent has
        // no extras, getExtras() returns null and this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        FoodChartEntryFragment fragment = new FoodChartEntryFragment().newInstance(theResident);
        // The fragment is added under FoodChartEntryFragment.TAG, which onOptionsItemSelected uses
        // to look it up again for refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, FoodChartEntryFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void cancelFragment(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        CommonUIFunctions.getTabAlternateMenuItemID();
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                FoodChartEntryFragment residentobsreview =
                        (FoodChartEntryFragment) getSupportFragmentManager()
                                .findFragmentByTag(FoodChartEntryFragment.TAG);
                // Refresh is skipped when the fragment cannot be found or is not visible.
                if (residentobsreview != null && residentobsreview.isVisible())
                    residentobsreview.refreshFragment();
                break;

            default:
                // Every item other than refresh goes to the shared handler.
                handleSelectedOption(item.getItemId());
                break;
        }
        // Returns true for every item, so the menu click counts as handled.
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passes the stored resident so the chosen menu applies to the same resident this screen
        // shows.
        super.onMenuSelected(menuName, theResident);
    }
    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the common action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void HandleRecognizedSpeach(String speachText) {

    }

    @Override
    public void onMenuResumed() {

    }

}
