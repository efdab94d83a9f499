/*
 * Hosts the review form screen for one resident. It reads the resident from the launching intent,
 * builds both side menus for it and places a ReviewFormListFragment in content_frame. The refresh
 * menu item goes to whichever ReviewFormListFragment is visible. Every other menu item and drawer
 * selection goes to the shared handlers, with the same resident where they take one.
 */
package com.garvotia.hopes.cura.view.reviewform;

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

public class ReviewFormActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener{

    public static final String TAG = "ReviewFormActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Review Form");
        hidePageProgress();

        // The intent must carry extras holding a PatientProfile under this key; without extras
        // this line throws. The resident has to be set here, before the drawers and the list
        // fragment below use it.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        ReviewFormListFragment f = ReviewFormListFragment.newInstance(theResident);

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, ReviewFormListFragment.TAG);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.menu_refresh) {
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                Fragment currentFragment = null;
                // Takes the first visible ReviewFormListFragment; when none is visible, refresh
                // does nothing.
                for (Fragment frag : getSupportFragmentManager().getFragments()) {
                    if(frag!=null&&frag.isVisible()&&frag instanceof ReviewFormListFragment){
                        currentFragment = frag; break;
                    }
                }
                if(currentFragment!=null && currentFragment instanceof ReviewFormListFragment) {
                    ((ReviewFormListFragment) currentFragment).refreshFragment();
                }
            }
        }else{
            handleSelectedOption(item.getItemId());
        }

        // Every item is reported as handled, including refresh when no list fragment was found.
        return true;
    }

    PatientProfile theResident;
    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String item) {
        closeAllMenu();
        handleSelectedCommonAction(item);
    }

    @Override
    public void onMenuSelected(String item) {
        // Passes the drawer choice on together with the resident this activity was opened for.
        super.onMenuSelected(item, theResident);
    }
    public void cancelFragment(View v) {
        onBackPressed();
    }
}
