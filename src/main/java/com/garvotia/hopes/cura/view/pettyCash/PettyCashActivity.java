/*
 * Hosts the petty-cash list for one resident. onCreate takes the resident from the launching
 * intent, builds the left and right drawers with it, and adds the list fragment to the content
 * frame. Menu and drawer events go to handlers inherited from MobiFragmentActivity, and drawer
 * picks carry the stored resident. The refresh item tells the visible petty-cash list fragment to
 * reload.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

public class PettyCashActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, Serializable {

    public static final String TAG = "PettyCashActivity";
    /**
     * Assigned in onCreate; onMenuSelected passes it on so drawer menu picks act on this resident.
     */
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout provides R.id.content_frame, which the fragment added below needs.
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle(MenuResidentActivity.PETTY_CASH);
        hidePageProgress();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Precondition: the intent has extras holding a PatientProfile under THE_RESIDENT; the
        // cast is unchecked.
        theResident = (PatientProfile) bundle.get("THE_RESIDENT");

        // Follows the assignment above because the left drawer is built from the resident.
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        PettyCashListFragment pettyCashListFragment = PettyCashListFragment.newInstance(theResident);
        // Must run after setContentView, since the frame it targets comes from that layout.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, pettyCashListFragment, false, PettyCashListFragment.TAG);
    }

    /**
     * This override and onResume only call super, so the lifecycle behaves as in the parent class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Handle item selection
        int itemId = item.getItemId();

        // Only the refresh item is handled here; any other id goes to the inherited
        // handleSelectedOption.
        if (itemId == R.id.menu_refresh) {
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size()>0) {
                for (Fragment frag: getSupportFragmentManager().getFragments()) {
                    // Refreshes the first visible fragment of the petty-cash list type, then stops
                    // searching.
                    if (frag != null && frag.isVisible() && frag instanceof PettyCashListFragment) {
                        PettyCashListFragment petyCashListFragment = ((PettyCashListFragment) frag);
                        petyCashListFragment.refreshFragment();
                        break;
                    }
                }
            }

        } else {
            handleSelectedOption(itemId);
        }
        // Reports every item as handled, even when no visible list fragment matched.
        return true;
    }

    //region MenuCommonActionsListFragment Listener & common methods
    @Override
    public void onMenuActionSelected(String menuActionName) {
        // Closes the drawers, then runs the chosen common action through the inherited handler.
        closeAllMenu();
        handleSelectedCommonAction(menuActionName);
    }
    //endregion MenuCommonActionsListFragment Listener & common methods

    @Override
    public void onMenuSelected(String menuName) {
        // Passes the stored resident to the inherited menu handler.
        super.onMenuSelected(menuName, theResident);
    }

    /**
     * Same effect as the back button; the View argument is ignored.
     */
    public void cancelFragment(View v) {
        onBackPressed();
    }

    /**
     * The body is empty, so this callback has no effect on this screen.
     */
    @Override
    public void onMenuResumed() {

    }
}
