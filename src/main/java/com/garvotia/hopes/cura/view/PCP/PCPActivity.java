/*
 * Hosts the person-centered plan screens for one resident. onCreate reads the resident, an
 * optional plan record id and an extra text from the launching Intent, builds both menu drawers,
 * and places a PCPListFragment in content_frame under PCPListFragment.TAG. That same tag is how
 * the refresh item finds the list later. Menu and common-action callbacks are forwarded to the
 * MobiFragmentActivity base with the resident.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class PCPActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "PCPActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Person-Centered Plan");
        hidePageProgress();

        Intent incomingIntent = getIntent();
        // The Intent must carry extras with a PatientProfile under "THE_RESIDENT"; a missing
        // bundle or another type makes onCreate throw.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        CommonFunctions.getIntValue(incomingIntent.getStringExtra("WebMenuCode"));
        // Missing extras fall back to 0 for the record id and "" for the text. A positive id makes
        // the list open that plan's entry page once its data has loaded.
        int activePCPId = incomingIntent.getIntExtra("ASSESSMENT_RECORD_ID", 0);
        String text = getIntent().getExtras().getString("EXTRA_ARGUMENT1", "");
        PCPListFragment frag = new PCPListFragment().newInstance(theResident, activePCPId, text);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, false, PCPListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void HandleRecognizedSpeach(String recognizedSpeach) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads the list only while it is visible. Every other item goes to the base
        // class's handler, and true is returned either way.
        if (item.getItemId() == R.id.menu_refresh) {
            PCPListFragment frag = (PCPListFragment) getSupportFragmentManager().findFragmentByTag(PCPListFragment.TAG);
            if (frag != null && frag.isVisible()) {
                frag.refreshFragment();
            }
        } else
            handleSelectedOption(item.getItemId());
        return true;
    }

    @Override
    public void onMenuSelected(String type) {
        super.onMenuSelected(type, theResident);
    }

    @Override
    public void onMenuResumed() {

    }


    @Override
    public void onMenuActionSelected(String menuCode) {
        closeAllMenu();
        handleSelectedCommonAction(menuCode);

    }

    public void cancelFragment(View v) {
        onBackPressed();
    }
}
