package com.garvotia.hopes.cura.view.howdoi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class HowDoIV2Activity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,IHowDoINavigation {
    public static final String TAG="HowDoIV2Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("How Do I");

        setNonResidentActionBarCustomView();

        hidePageProgress();

        disableLeftMenu();

        setupRightMenuDrawerForChild();

        // The fragment is added under HowDoIV2SearchFragment.TAG, so onOptionsItemSelected can
        // find it again to refresh it.
        HowDoIV2SearchFragment frag=HowDoIV2SearchFragment.newInstance();
        AppUtils.addFragmentPanel(getSupportFragmentManager(),R.id.content_frame,frag,false,HowDoIV2SearchFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each fragment is checked on its own, and one that is not found or not visible is
        // skipped. Refresh therefore reaches only a fragment that is on screen.
        if(item.getItemId()==R.id.menu_refresh) {
            HowDoIV2SearchFragment frStart=(HowDoIV2SearchFragment)getSupportFragmentManager().findFragmentByTag(HowDoIV2SearchFragment.TAG);
            HowDoIV2EntryFragment frEntry = (HowDoIV2EntryFragment) getSupportFragmentManager().findFragmentByTag(HowDoIV2EntryFragment.TAG);
            if (frStart != null && frStart.isVisible()) {
                frStart.refreshMenuClicked();
            }
            if (frEntry != null && frEntry.isVisible()) {
                frEntry.refreshMenuClicked();
            }
        }else {
            handleSelectedOption(item.getItemId());
        }
        // Returns true for every item, whether or not a handler acted on it.
        return true;
    }

    @Override public void onMenuResumed() {

    }
    /**
     * All menus are closed before the chosen common action is handled.
     */
    @Override public void onMenuActionSelected(String commonActionName) {
        closeAllMenu();
        handleSelectedCommonAction(commonActionName);
    }

    @Override
    public void navigateToHowDoIEntry() {
        HowDoIV2EntryFragment frag=HowDoIV2EntryFragment.newInstance();
        // Passes true here, where onCreate passes false for the search fragment, and tags the
        // fragment with HowDoIV2EntryFragment.TAG so the refresh lookup can find it.
        AppUtils.addFragmentPanel(getSupportFragmentManager(),R.id.content_frame,frag,true,HowDoIV2EntryFragment.TAG);
    }

    /**
     * Empty: the search fragment is added in onCreate, so a request to navigate to search does
     * nothing here.
     */
    @Override
    public void navigateToHowDoISearch() {
    }
}
