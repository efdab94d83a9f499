/*
 * Lists a resident's form 2 mental capacity assessments by hosting MCAListFragment inside the base
 * activity's menu drawers. The resident is read from the launching intent in onCreate and kept for
 * later left-menu selections. A refresh option finds the visible list fragment by scanning the
 * fragment manager, not by tag. Other options and common actions are passed to base-class
 * handlers, and cancelFragment goes back as Back would.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class MCAActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = "MCAActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The title is set directly on the app action bar.
        getAppActionBar().setTitle("Mental Capacity Assessment Form 2");
        hidePageProgress();
        // This needs a "THE_RESIDENT" extra holding a PatientProfile. With no extras at all,
        // getExtras() returns null and onCreate throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        // The resident must already be loaded here, because the left drawer is built from it on
        // the previous line.
        setupRightMenuDrawerForChild();

        MCAListFragment f = MCAListFragment.newInstance(theResident);
        // The list fragment is added under its TAG, but the refresh below finds it by type and
        // visibility instead.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, MCAListFragment.TAG);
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
                if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                    // Only the first visible list fragment is refreshed
                    for (Fragment f : getSupportFragmentManager().getFragments()) {
                        // The manager's list can hold null entries and fragments of other types,
                        // so each one is checked before the cast.
                        if (f != null && f.isVisible() && f instanceof MCAListFragment) {
                            ((MCAListFragment) f).refreshFragment();
                            break;
                        }
                    }
                }
                break;
            default:
                handleSelectedOption(item.getItemId());
        }
        // Every item is reported as handled, whichever branch ran.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String tag) {
        // The drawers are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(tag);
    }

    @Override
    public void onMenuSelected(String tag) {
        super.onMenuSelected(tag, theResident);
    }


    /**
     * The View parameter gives this method the signature of a click handler. It ignores the view
     * and just goes back.
     */
    public void cancelFragment(View view){
        onBackPressed();
    }

}
