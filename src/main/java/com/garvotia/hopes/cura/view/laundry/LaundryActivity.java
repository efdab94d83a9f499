/*
 * Hosts a resident's laundry screen. It reads the resident from the launching intent, sets up both
 * menu drawers and the resident action bar, and places a LaundryMainFragment in content_frame
 * under its TAG. That TAG links the rest of the class: refresh places a new fragment under it, and
 * date-time picker results are routed by looking the fragment up by it. Menu and common-action
 * callbacks go to the base activity's handlers. The speech, dashboard, menu-resume and cancel
 * callbacks do nothing here.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

/**
 * A resident's laundry (extra THE_RESIDENT): the laundry slips and summary of LaundryMainFragment.
 */
public class LaundryActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
        LaundryMainFragment.OnAddToDashBoardListener, DateTimePickerDialogFragment.DateTimePickerDialogListener {

    public static final String TAG = "LaundryActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Laundry");
        hidePageProgress();
        // The cast gives null when THE_RESIDENT is absent, and that null is then passed to the
        // drawer, the action bar and the fragment.
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // it already held, so skipping this avoids placing a second one.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new LaundryMainFragment(theResident), false, LaundryMainFragment.TAG);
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
        // Refresh builds a new fragment from the stored resident instead of asking the current one
        // to reload. Returning true marks every item, refresh or not, as handled.
        if (item.getItemId() == R.id.menu_refresh) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new LaundryMainFragment(theResident), false, LaundryMainFragment.TAG);
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passes the stored resident along so that menu navigation keeps the current resident.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }

    @Override
    public void onAddToDashBoard(String deptCode, String deptName) {
    }

    @Override
    public void onSetAction(Calendar dateTime, String tag) {
        // Routes the picker result by tag. If no fragment is attached under
        // LaundryMainFragment.TAG, the result is dropped.
        LaundryMainFragment fragment = (LaundryMainFragment) getSupportFragmentManager().findFragmentByTag(LaundryMainFragment.TAG);
        if (fragment != null) fragment.setLaundryDateInfo(dateTime, tag);
    }

    @Override
    public void onCancelAction(String tag) {
    }
}
