/*
 * Hosts a resident's vital-signs screens. VitalSignsMainFragment goes into R.id.content_frame,
 * titled "Vital Signs+" or "NEWS 2" according to the isVitalSignPlus extra. Date-time and number
 * picker results do not name a target fragment. The activity therefore searches the top-level
 * fragments and each one's child fragments for visible VitalSignsNEWS2Fragment instances and hands
 * them the value. Refresh goes to the main fragment only while it is visible, and the other menu
 * items and drawer actions go to the base activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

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

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;

import java.util.Calendar;

/**
 * A resident's vital signs (extra THE_RESIDENT): NEWS 2 when isVitalSignNews is set, Vital Signs+
 * when isVitalSignPlus is set. Picked dates and times go back to the form shown.
 */
public class VitalSignsActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
        VitalSignsNEWS2Fragment.OnVitalSignsNEWS2Listener, DateTimePickerDialogFragment.DateTimePickerDialogListener,
        NumberPickerDialogFragment1.NumberPickerDialog1Listener {

    public static final String TAG = "VitalSignsActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Vital Signs");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // A missing extra reads as false, which selects the "NEWS 2" title and passes false on to
        // the main fragment.
        boolean isVitalSignPlus = getIntent().getBooleanExtra("isVitalSignPlus", false);
        // This runs only on first creation; after recreation the restored main fragment is kept
        // rather than a second one being added.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new VitalSignsMainFragment(theResident, isVitalSignPlus ? "Vital Signs+" : "NEWS 2", isVitalSignPlus, false), false, VitalSignsMainFragment.TAG);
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
            VitalSignsMainFragment fragment = (VitalSignsMainFragment) getSupportFragmentManager().findFragmentByTag(VitalSignsMainFragment.TAG);
            if (fragment != null && fragment.isVisible()) fragment.refreshMenuClicked();
        } else {
            handleSelectedOption(item.getItemId());
        }
        // Returning true for every item marks the tap as handled after either branch.
        return true;
    }

    @Override
    public void onMenuSelected(String menuName) {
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

    @Override
    public void OnGraphRequest(String type, int referenceID) {
    }

    @Override
    public void onSetAction(Calendar dateTime, String tag) {
        // The search goes two levels deep: top-level fragments and the pages inside each one's
        // child manager. Each visible NEWS 2 form at either level gets the date along with the
        // picker's tag.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VitalSignsNEWS2Fragment && fragment.isVisible()) ((VitalSignsNEWS2Fragment) fragment).setDateInfo(dateTime, tag);
            // getChildFragmentManager throws when the fragment is not attached, so detached
            // fragments are skipped before their children are read.
            if (fragment.isAdded()) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof VitalSignsNEWS2Fragment && page.isVisible()) ((VitalSignsNEWS2Fragment) page).setDateInfo(dateTime, tag);
                }
            }
        }
    }

    @Override
    public void onCancelAction(String tag) {
    }

    /** A picked reading goes to the NEWS 2 form shown, into the field last tapped. */
    @Override
    public void onNumberPicker1SetAction(String value, String tag) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The picked value goes to every visible NEWS 2 form found at either level, and the
            // tag plays no part in choosing the target.
            if (fragment instanceof VitalSignsNEWS2Fragment && fragment.isVisible()) ((VitalSignsNEWS2Fragment) fragment).setTextToEditText(value);
            if (fragment.isAdded()) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof VitalSignsNEWS2Fragment && page.isVisible()) ((VitalSignsNEWS2Fragment) page).setTextToEditText(value);
                }
            }
        }
    }

    @Override
    public void onNumberPicker1CancelAction(String tag) {
    }
}
