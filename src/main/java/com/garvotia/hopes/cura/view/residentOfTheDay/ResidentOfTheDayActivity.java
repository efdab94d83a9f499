/*
 * Hosts the resident-of-the-day screen for one resident. It reads the resident from the launching
 * intent, sets up both menu drawers for that resident, and places ResidentOfTheDayMainListFragment
 * in the content frame. The refresh menu item reloads that fragment when it is visible. Other menu
 * items and drawer commands go to handlers of MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class ResidentOfTheDayActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener
{

    public static final String TAG = "ResidentOfTheDayActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle(MenuResidentActivity.RESIDENT_OF_THE_DAY);
        hidePageProgress();
        // The launching intent must carry extras that include a "THE_RESIDENT" entry.
        theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        ResidentOfTheDayMainListFragment fragment = ResidentOfTheDayMainListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, ResidentOfTheDayMainListFragment.TAG);
    }

    @Override
    public void onMenuResumed(){}

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Refresh reaches only the first visible ResidentOfTheDayMainListFragment found; hidden
        // instances and other fragments are left alone.
        if(item.getItemId() == R.id.menu_refresh)
        {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getFragments() != null && fm.getFragments().size() > 0)
            {
                for (Fragment f : fm.getFragments())
                {
                    if (f != null && f.isVisible() && f instanceof ResidentOfTheDayMainListFragment)
                    {
                        ((ResidentOfTheDayMainListFragment) f).refreshFragment();
                        break;
                    }
                }
            }
        }
        else
        {
            handleSelectedOption(item.getItemId());
        }
        // Returning true marks every item as handled, whichever branch ran.
        return true;
    }

    @Override
    public void onMenuActionSelected(String command)
    {
        // The drawers are closed before the command is handled.
        closeAllMenu();
        handleSelectedCommonAction(command);
    }

    @Override
    public void onMenuSelected(String command)
    {
        // Forwards the command together with this screen's resident.
        super.onMenuSelected(command, theResident);
    }

    public void cancelFragment(View v)
    {
        // Acts the same as a system back press.
        onBackPressed();
    }
}
