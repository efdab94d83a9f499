/*
 * Hosts a resident's daily report screens in R.id.content_frame, starting with the list fragment.
 * When a row is picked, an edit form is placed over the list. The resident comes from the
 * THE_RESIDENT extra and is kept for the drawers, the action bar and the form's reference number.
 * List callbacks carry only a position, so the activity looks the row up in the list fragment's
 * filteredList. Results from the date picker and the info dialog are matched by tag and sent to
 * the form, and a successful update or a cancel pops it off the back stack.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A resident's daily report (extra THE_RESIDENT). IS_NIGHT_CHECK_LIST opens the night check and
 * IS_AUTO_CHECKIN marks a check-in by RFID tap. A report tapped in the list opens for editing.
 */
public class ProgressReportActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
        ProgressReportListFragment.OnProgressReportListListener, ProgressReportSaveUpdateFragment.OnProgressReportSaveUpdateFragmentListener,
        ProgressReportListAdapter.IProgressReportListAdapter, DateTimePickerDialogFragment.DateTimePickerDialogListener,
        InfoDialogFragment.InfoDialogListener {

    public static final String TAG = "ProgressReportActivity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Daily Report");
        hidePageProgress();
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        // This runs only on first creation, because after recreation the fragment manager restores
        // the list and adding it again would give two copies.
        if (savedInstanceState == null) {
            // Both flags default to false when the extras are absent, which gives the plain daily
            // report list without the night check or RFID check-in.
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, ProgressReportListFragment.newInstance(theResident, getIntent().getBooleanExtra("IS_NIGHT_CHECK_LIST", false),
                    getIntent().getBooleanExtra("IS_AUTO_CHECKIN", false)), false, ProgressReportListFragment.TAG);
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
            ProgressReportListFragment fragment = (ProgressReportListFragment) getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG);
            // Refresh reaches the list only when it is found and isVisible is true; otherwise the
            // tap is consumed with no effect.
            if (fragment != null && fragment.isVisible()) fragment.refreshMenuClicked();
        } else {
            handleSelectedOption(item.getItemId());
        }
        // Returning true for every item means the tap is treated as handled after either branch.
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
    public void OnResumeProgressReportListFragment() {
    }

    @Override
    public void OnProgressReportListItemSelected(int pos) {
        ProgressReportListFragment fragment = (ProgressReportListFragment) getSupportFragmentManager().findFragmentByTag(ProgressReportListFragment.TAG);
        // The position is checked against filteredList's current size, so a stale position (say 5
        // when the list now holds 3 rows) is dropped instead of throwing.
        if (fragment != null && fragment.filteredList != null && pos < fragment.filteredList.size()) {
            OnProgressReportToEditMode(fragment.filteredList.get(pos));
        }
    }

    /** The form gets a copy of the row with its note decrypted, as the list shows it. */
    @Override
    public void OnProgressReportToEditMode(KeyValueObject model) {
        // The map is copied first, so putting the decrypted note into the copy leaves the list's
        // row holding its stored ProgressNotes value.
        KeyValueObject plain = new KeyValueObject();
        plain.setMapKeyValue(new HashMap<>(model.getMapKeyValue()));
        plain.getMapKeyValue().put("ProgressNotes", CryptHelper.getCryptLibObj().decrypt(CommonFunctions.convertToString(model.getMapKeyValue().get("ProgressNotes"))));
        // The form is tagged with the literal "ProgressReportSaveUpdateFragment", and onSetAction
        // looks it up by that same string, so the two must stay equal.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                new ProgressReportSaveUpdateFragment(plain, theResident.getPatientReferenceNo()), true, "ProgressReportSaveUpdateFragment");
    }

    /** The edit form's date icon. */
    @Override
    public void onSetAction(Calendar dateTime, String tag) {
        ProgressReportSaveUpdateFragment f = (ProgressReportSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ProgressReportSaveUpdateFragment");
        // Only the choose-date tag is acted on, and a pick that arrives while no form is found is
        // dropped.
        if (ProgressReportSaveUpdateFragment.ACTIION_EVENT_PROGRESS_REPORT_CHOOSE_DATE.equals(tag) && f != null) {
            f.setDateOfProgressReport(dateTime);
        }
    }

    @Override
    public void onCancelAction(String tag) {
    }

    /** An updated report returns to the list, which reloads it from the server. */
    @Override
    public void onOKAction(String action) {
        if (ProgressReportSaveUpdateFragment.ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS.equals(action)) {
            // The flag is set before the pop, so it is already in place when the list comes back
            // into view.
            MobiApplication.isForceLoadDailyReport = true;
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCancelProgressReportSaveAction() {
        // Cancel returns to the list without setting isForceLoadDailyReport, so no forced reload
        // follows.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void ProgressReportVitalSignScoreClicked(long selectedPatientProgressReportID, int reportMonitoringFrequencyResources) {
    }
}
