/*
 * Shows the alert list for one resident, who is read from the launching intent's "THE_RESIDENT"
 * extra. The resident is already known, so opening an alert's related module passes that profile
 * straight to DataHelperAlerts without a lookup. The left drawer is built for this resident and
 * the right drawer for parent menus. Menu selections are forwarded to the base activity together
 * with the resident.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentAlertFragment extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        ISpeachRecognizerHandler, IAlertsNavigation {

    PatientProfile theResident;
    public static final String TAG = "ResidentAlertFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // The intent must carry extras with this key; getExtras() is null for an intent without
        // extras, and this line would then fail.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        //enable right swipe (parent) menu
        setupRightMenuDrawerForChild();

        super.getAppActionBar().setTitle("Alerts");
        setResidentActionBarCustomView(theResident);

        // Unlike the general alerts screen, the list is built with the resident, so it is scoped
        // to them.
        AlertListFragment fragment = new AlertListFragment(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, fragment.TAG);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The alternate menu item only looks up the fragment; nothing else is done with it.
        if (item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            final AlertListFragment registrableFragment =
                    (AlertListFragment) getSupportFragmentManager().findFragmentByTag(AlertListFragment.TAG);
        }

        //After that others option selected!
        if (item.getItemId() != R.id.menu_refresh) {
            // Non-refresh items go to the shared handler. Refresh reaches the list only while it
            // is attached and visible under AlertListFragment.TAG.
            handleSelectedOption(item.getItemId());
        } else {
            final AlertListFragment registrableFragment =
                    (AlertListFragment) getSupportFragmentManager().findFragmentByTag(AlertListFragment.TAG);
            if (registrableFragment != null && registrableFragment.isVisible()) {
                registrableFragment.refreshMenuClicked();
            }
        }

        return true;
    }


    @Override
    public void onMenuResumed() {
    }


    @Override
    public void onMenuActionSelected(String menuCode) {
        closeAllMenu();
        handleSelectedCommonAction(menuCode);
    }

    @Override
    public void onMenuSelected(String menuCode) {
        // Resident-menu picks are resolved by the base class in the context of this activity's
        // resident.
        super.onMenuSelected(menuCode, theResident);
    }


    @Override
    public void HandleRecognizedSpeach(String recognizedText) {
    }



    @Override
    public void navigateToRelatedModule(SDMAlerts.DataContractAlertList item, String relatedModuleCode) {
        try {
            // Navigation always uses the resident this activity was opened for, whatever resident
            // the alert row names. Failures go to ExceptionHelper instead of ending the activity.
            DataHelperAlerts.navigateToRelatedModule(this, relatedModuleCode, item, theResident);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
