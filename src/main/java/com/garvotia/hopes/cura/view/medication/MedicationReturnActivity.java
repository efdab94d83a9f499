package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * "Return Confirmation" of the right drawer's medication rounds. The app holds no screen, call
 * or record of medication returns, so this host shows the app's notice for a module it does not
 * hold, as Repair & Maintenance does, and keeps the app's drawer.
 */
public class MedicationReturnActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

    public static final String TAG = "MedicationReturnActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Return Confirmation");
        setNonResidentActionBarCustomView();
        hidePageProgress();
        setupRightMenuDrawerForChild();
        if (savedInstanceState == null) {
            AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.",
                    "Sorry, We are working on this module.", "OK");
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
        if (item.getItemId() != R.id.menu_refresh) handleSelectedOption(item.getItemId());
        return true;
    }

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }
}
