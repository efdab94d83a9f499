/*
 * Hosts the service log screen for one resident: it reads the resident passed in the launching
 * intent, sets up both menu drawers for that resident and places a ServiceLogListFragment in the
 * content frame. The refresh menu item is routed to that fragment, found by its tag. Other menu
 * items, common actions and menu selections go to the handlers of the base activity.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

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

public class ServiceLogActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = ServiceLogActivity.class.getSimpleName();
    PatientProfile theResident;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Service Log");
        hidePageProgress();
        // The launching intent must carry a PatientProfile under THE_RESIDENT; with no extras,
        // getExtras() returns null and this line throws.
        theResident=(PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
         setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        ServiceLogListFragment targetFragment = new ServiceLogListFragment().newInstance(theResident);
        // Added under ServiceLogListFragment.TAG so onOptionsItemSelected can find it again by
        // that tag.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, targetFragment,
                false, ServiceLogListFragment.TAG);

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

        if (item.getItemId() == R.id.menu_refresh) {
            ServiceLogListFragment content_fragment = (ServiceLogListFragment) getSupportFragmentManager().findFragmentByTag(ServiceLogListFragment.TAG);
            // Refresh is passed on only when the list fragment exists and is visible; otherwise
            // the tap does nothing.
            if (content_fragment != null && content_fragment.isVisible()) {
                content_fragment.refreshFragment();
            }
        } else {
            handleSelectedOption(item.getItemId());
        }


        // Returns true for every item, so this activity reports each menu selection as handled.
        return true;
    }

    @Override
    public void onMenuActionSelected(String action) {
        // Drawers are closed before the action runs, so the action starts with no menu left open.
        closeAllMenu();
        handleSelectedCommonAction(action);

    }


    /**
     * The public method taking a View fits a layout onClick attribute, and it behaves like the
     * back key.
     */
    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void HandleRecognizedSpeach(String szSpeachString) {

    }

    @Override
    public void onMenuSelected(String menu) {
        // Forwards with the stored resident so the base handler acts on the same patient this
        // screen was opened for.
        super.onMenuSelected(menu, theResident);
    }
}
