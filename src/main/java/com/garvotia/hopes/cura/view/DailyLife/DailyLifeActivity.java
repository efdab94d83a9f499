/*
 * Hosts the daily-life screen for one resident, who is passed in the launching intent's extras
 * under "THE_RESIDENT". onCreate sets up both menu drawers for that resident and then adds a
 * DailyLifeFragment to the content frame. Menu and drawer callbacks go to the base-class handlers,
 * except the refresh item, which goes to the visible fragment.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class DailyLifeActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener , ISpeachRecognizerHandler {
    public static final String TAG = "DailyLifeActivity";

    PatientProfile theResident;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Daily Life Activity");
        hidePageProgress();
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras that hold the resident under this key, and the
        // value is cast to PatientProfile.
        theResident = (PatientProfile) extras.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        DailyLifeFragment fragment = DailyLifeFragment.newInstance(theResident);
        // The fragment is added under DailyLifeFragment.TAG so that onOptionsItemSelected can find
        // it again by that tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(),R.id.content_frame, fragment, false, DailyLifeFragment.TAG);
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
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            // Refresh runs only when the fragment is found and visible. In any other case the
            // click is consumed and does nothing.
            DailyLifeFragment fragment = (DailyLifeFragment)getSupportFragmentManager().findFragmentByTag(DailyLifeFragment.TAG);
            if (fragment != null && fragment.isVisible()) { fragment.refreshMenuClicked(); }
        }
        // True is returned for every item, so each one counts as handled even when no branch acted
        // on it.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionTitle) {
        closeAllMenu();
        handleSelectedCommonAction(actionTitle);
    }

    @Override
    public void onMenuSelected(String actionTitle) {
        // The resident kept since onCreate is passed along, so navigation in the base class works
        // for the same person.
        super.onMenuSelected(actionTitle, theResident);
    }

    @Override
    public void onMenuResumed() {  }

    @Override
    public void HandleRecognizedSpeach(String recognizedSpeach) { }
}
