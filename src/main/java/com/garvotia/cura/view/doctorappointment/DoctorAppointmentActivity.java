/*
 * Hosts the appointment list screen. onCreate sets the layout, title, action bar and right menu
 * drawer, then adds DoctorAppointmentListFragment to the content frame. The refresh menu item is
 * sent to that fragment, found by tag, while other menu items and right-menu actions go to the
 * shared handlers.
 */
package com.garvotia.cura.view.doctorappointment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class DoctorAppointmentActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {
    public static final String TAG = DoctorAppointmentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Appointments");
        setNonResidentActionBarCustomView();

        hidePageProgress();
        disableLeftMenu();
        setupRightMenuDrawerForChild();

        Fragment frag = new DoctorAppointmentListFragment();
        // The fragment is added under its class's simple name, which is the tag
        // onOptionsItemSelected uses to find it for refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, false, DoctorAppointmentListFragment.class.getSimpleName());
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
        if (item.getItemId() != R.id.menu_refresh) {
            handleSelectedOption(item.getItemId());
        } else {
            FragmentManager FM = getSupportFragmentManager();
            DoctorAppointmentListFragment fragment = (DoctorAppointmentListFragment) FM.findFragmentByTag(DoctorAppointmentListFragment.class.getSimpleName());
            // Refresh is passed on only when the fragment exists and is visible; otherwise the
            // click does nothing.
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshMenuClicked();
            }
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionCode) {
        closeAllMenu();
        handleSelectedCommonAction(actionCode);
    }

    @Override
    public void onMenuResumed() {

    }

}
