/*
 * Hosts one MedicationFragment, stored in the content frame under MedicationFragment.TAG and set
 * up from the resident in the intent, and wires the menu drawers and action bar around it. The
 * refresh item, the tab alternate menu item and date picker results are passed to that fragment,
 * which is looked up by tag each time. Other menu items and common actions go to the base
 * activity's handlers. Several listener callbacks are left empty.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.Calendar;

/**
 * A resident's medication (extra THE_RESIDENT): the tabs of MedicationFragment. SUBMENUNAME
 * "Doctors Notes" opens that tab; KEY_SELECTEDDRUGTIME preselects a drug round.
 */
public class MedicationActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler, MedicationFragment.OnMedicationFragmentListener,
        DateTimePickerDialogFragment.DateTimePickerDialogListener, EditViewDialogFragment.EditViewDialogListener {

    public static final String TAG = "MedicationActivity";
    /** Set while the audit page shows an incident report instead of the audit review. */
    public static boolean IsAuditReviewHistoryWasVisible;

    /**
     * Read from the intent in onCreate and then passed to the drawers, the action bar and the
     * fragment; it is null until onCreate runs.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Medication");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the one already present and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // If the extra is missing, 0 is passed on as the drug round time.
            long drugRoundTime = getIntent().getLongExtra(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, 0);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                    MedicationFragment.newInstance(theResident, drugRoundTime, getIntent().getStringExtra("SUBMENUNAME")), false, MedicationFragment.TAG);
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
        // The fragment is found by tag instead of being kept in a field, so the restored instance
        // is found after recreation; the result is null if the fragment has not been added.
        MedicationFragment fragment = (MedicationFragment) getSupportFragmentManager().findFragmentByTag(MedicationFragment.TAG);
        // The tab alternate item goes to the fragment first and falls back to handleSelectedOption
        // when there is no fragment or handleTabAlternateMenu returns false; every item except
        // refresh also goes straight to that handler.
        if (item.getItemId() == R.id.menu_refresh) {
            if (fragment != null) fragment.refreshMenuClicked();
        } else if (item.getItemId() != CommonUIFunctions.getTabAlternateMenuItemID() || fragment == null
                || !fragment.handleTabAlternateMenu(item, false)) {
            handleSelectedOption(item.getItemId());
        }
        // Every item is reported as handled, even when nothing acted on it.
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
        // The drawers are closed before the action runs, so the action's screen is not shown
        // behind an open menu.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void HandleRecognizedSpeach(String spokenText) {
    }

    @Override
    public void OnShowEditView(String title, String value) {
        EditViewDialogFragment.newInstance(title, "", value, 0, "Done", "Cancel").show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onDoneInput(String input) {
    }

    @Override
    public void onShowMessage(String title, String message) {
    }

    @Override
    public void onSetAction(Calendar dateTime, String tag) {
        MedicationFragment fragment = (MedicationFragment) getSupportFragmentManager().findFragmentByTag(MedicationFragment.TAG);
        // The tag marks which date field the picker was opened for; it is passed on unchanged, and
        // the result is dropped when the fragment is not present.
        if (fragment != null) fragment.setDateInfo(dateTime, tag);
    }

    @Override
    public void onCancelAction(String tag) {
    }
}
