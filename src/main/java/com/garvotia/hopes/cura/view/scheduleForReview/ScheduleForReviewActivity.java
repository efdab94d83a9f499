/*
 * Shows the schedule-for-review list for one resident, whose PatientProfile arrives in the
 * launching intent under "THE_RESIDENT". onCreate reads that profile, sets up both menu drawers
 * and places a ScheduleForReviewListFragment in content_frame. The profile stays in a field so
 * that entries picked from the resident menu list can be passed on together with it. The refresh
 * option asks the first visible list fragment to reload, and other options go to the inherited
 * option handler.
 */
package com.garvotia.hopes.cura.view.scheduleForReview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ScheduleForReviewActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "ScheduleForReviewActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle(MenuResidentActivity.PT_OT_SCHEDULE_FOR_REVIEW);
        hidePageProgress();
        // getExtras() must not be null and the extra must be a PatientProfile, or this line
        // throws, so the activity can only be started with the resident attached.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        // The drawers are set up after the resident is read because the left drawer is given that
        // profile.
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        ScheduleForReviewListFragment scheduleForReviewListFragment = ScheduleForReviewListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, scheduleForReviewListFragment, false, ScheduleForReviewListFragment.TAG);
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // Open menus are closed first so the action's result is not hidden behind a drawer.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The resident read in onCreate is added so the shared handler knows which resident the
        // chosen entry is for.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    /**
     * The single View parameter matches the shape Android requires for a layout onClick handler,
     * and the click simply acts like the back button.
     */
    public void cancelFragment(View view) {
        this.onBackPressed();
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
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // Refresh the first visible list fragment
                if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                    // Entries that are null, hidden or of another fragment type are skipped, so if
                    // no list fragment is visible the press does nothing.
                    for (Fragment frag : getSupportFragmentManager().getFragments()) {
                        if (frag != null && frag.isVisible() && (frag instanceof ScheduleForReviewListFragment)) {
                            ((ScheduleForReviewListFragment) frag).refreshFragment();
                            break;
                        }
                    }
                }
                break;
            }
            default: {
                int menuID = item.getItemId();
                handleSelectedOption(menuID);
            }
        }

        // True is returned for every item, including those passed to handleSelectedOption, so each
        // selection is reported as consumed.
        return true;
    }
}
