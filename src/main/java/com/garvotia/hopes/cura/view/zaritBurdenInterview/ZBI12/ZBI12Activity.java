/*
 * Hosts the ZBI-12 screens for one resident. onCreate reads the resident from the intent extra
 * "THE_RESIDENT", sets up both side drawers, and places ZBI12ListFragment in content_frame. The
 * toolbar refresh item reloads the visible list fragment. Other menu items and drawer selections
 * are passed to handlers inherited from MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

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
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

public class ZBI12Activity  extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, Serializable {
    public final static String TAG = "ZBI12Activity";

    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Zarit Burden Interview Form (ZBI-12)");

        hidePageProgress();

        // Assumes the launching intent carries extras; without them getExtras returns null and
        // this line throws.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        ZBI12ListFragment fragment = ZBI12ListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false,ZBI12ListFragment.TAG);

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
        if (item.getItemId() == R.id.menu_refresh) {
            // Only the first visible ZBI12ListFragment is refreshed; if none is visible, the
            // refresh does nothing, and true is returned either way.
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (Fragment frag : getSupportFragmentManager().getFragments()) {
                    if (frag != null && frag.isVisible() && frag instanceof ZBI12ListFragment) {
                        ((ZBI12ListFragment) frag).refreshFragment();
                        break;
                    }
                }
            }
        } else {
            handleSelectedOption(item.getItemId());
        }

        return true;
    }


    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the inherited handler acts on the chosen action.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The resident is passed along so the inherited handler can act on this resident's menu
        // entry.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }


    /**
     * The public (View) signature is the form a layout's android:onClick attribute calls, and it
     * behaves like the back button.
     */
    public void cancelFragment(View v) {
        onBackPressed();
    }

}
