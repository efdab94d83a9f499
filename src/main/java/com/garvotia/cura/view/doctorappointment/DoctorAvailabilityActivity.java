/*
 * Hosts DoctorAvailabilityFragment in the menu layout under the title Availability, with the left
 * menu disabled and the right drawer set up for a child screen. The refresh item is forwarded to
 * that fragment, found by its tag; other items and common actions go to the shared handlers.
 */
package com.garvotia.cura.view.doctorappointment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class DoctorAvailabilityActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

    public static final String TAG = "DoctorAvailabilityActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Availability");
        setNonResidentActionBarCustomView();

        hidePageProgress();
        disableLeftMenu();
        setupRightMenuDrawerForChild();

        DoctorAvailabilityFragment topFragment = new DoctorAvailabilityFragment();

        // This tag must match the one looked up in onOptionsItemSelected, or refresh cannot find
        // the fragment.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, topFragment, false, "DoctorAvailabilityFragment");

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_menu, menu);

        setMenuLabel(menu);


        return super.onCreateOptionsMenu(menu);
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int iId = item.getItemId();
        if (iId != R.id.menu_refresh) {
            handleSelectedOption(iId);
        } else {

            DoctorAvailabilityFragment frag = (DoctorAvailabilityFragment) getSupportFragmentManager().findFragmentByTag("DoctorAvailabilityFragment");
            // Refresh reaches the fragment only when it exists and is visible; in every case the
            // item is reported as handled.
            if (frag != null && frag.isVisible()) {
                frag.refreshMenuClicked();
            }

        }

        return true;
    }



    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String item) {
        // Open menus are closed before the common action is handled.
        closeAllMenu();
        handleSelectedCommonAction(item);
    }
}
