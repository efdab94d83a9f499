/*
 * Sets up a two-panel screen: content_frame is hidden, and the question list goes into
 * fragment_left on a first start. The list fragment reports the master questions and the current
 * selections through its listener, and the activity keeps both. Choosing a question opens a
 * details panel on the right with the resident's number, both lists and the chosen question. The
 * details panel calls back through onUpdateLatestRecord, which the activity forwards to the list
 * fragment; the refresh menu item is also routed there.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import com.garvotia.hopes.cura.model.common.ProgressRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A resident's progress record (extra THE_RESIDENT): the weekly questions on the left; a question
 * opens its answers for the current week on the right.
 */
public class ProgressRecordActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
        ProgressRecordFragment.OnProgressrecordListener, ProgressRecordDetailsFragment.OnProgressRecordDetailsListener {

    public static final String TAG = "ProgressRecordActivity";

    PatientProfile theResident;
    /**
     * The lists last reported by ProgressRecordFragment. Each is null until its callback arrives
     * and is passed as it stands to every details panel.
     */
    ArrayList<ProgressRecord> masterRecords;
    ArrayList<HashMap<String, String>> selections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Progress Record");
        hidePageProgress();
        // The single-panel frame of the shared layout is not used by this screen.
        findViewById(R.id.content_frame).setVisibility(View.GONE);
        theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setResidentActionBarCustomView(theResident);
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_left, new ProgressRecordFragment(theResident), false, ProgressRecordFragment.TAG);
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
            ProgressRecordFragment fragment = (ProgressRecordFragment) getSupportFragmentManager().findFragmentByTag(ProgressRecordFragment.TAG);
            // Refresh applies only while the list fragment is visible.
            if (fragment != null && fragment.isVisible()) fragment.refreshScreen();
        } else {
            handleSelectedOption(item.getItemId());
        }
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
    public void onProgressRecordReceived(ArrayList<HashMap<String, String>> hashMap) {
        selections = hashMap;
    }

    @Override
    public void onMasterProgressRecordRecieved(ArrayList<ProgressRecord> listMasterRecord) {
        masterRecords = listMasterRecord;
    }

    @Override
    public void onQuestionSelected(ProgressRecord record) {
        // Each selection builds a new details fragment from the lists held at that moment.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_right,
                ProgressRecordDetailsFragment.newInstance(theResident.getPatientReferenceNo(), masterRecords, record, selections), false, ProgressRecordDetailsFragment.TAG);
    }

    @Override
    public void onUpdateLatestRecord() {
        ProgressRecordFragment fragment = (ProgressRecordFragment) getSupportFragmentManager().findFragmentByTag(ProgressRecordFragment.TAG);
        // Forwarded to the list fragment; if it is not found, nothing happens.
        if (fragment != null) fragment.updateLatestProgressRecord();
    }
}
