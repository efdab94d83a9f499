/*
 * Hosts the SALT assessment screen for one resident. It reads the resident from the launching
 * intent, sets up the left and right menu drawers for that resident, and places a
 * SwallowingAssessmentListFragment in the content frame. A refresh from the menu is routed to that
 * fragment by its tag. Other options, drawer selections and common actions go to handlers of the
 * base activity, with the resident attached where the base call takes it.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class SwallowingAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler
{
    public static final String TAG = "SwallowingAssessmentActivity";
    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateHeader("SALT Assessment");
        this.setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("SALT Assessment");

        hidePageProgress();

        Bundle bundle = getIntent().getExtras();
        // The extra under "THE_RESIDENT" must be present. The same resident object is handed to
        // both drawers, to the list fragment and to every left-menu selection.
        theResident = (PatientProfile) bundle.get("THE_RESIDENT");

        //COMMENT: Inject the left menu fragment
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();


        // Added under its TAG so onOptionsItemSelected can find it again for a refresh.
        SwallowingAssessmentListFragment fragment = new SwallowingAssessmentListFragment().newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, SwallowingAssessmentListFragment.TAG);
    }

    //COMMENT: Show the option menu bar at the extreme right of the application for search and menu icon
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes a View so it can be bound as a click handler, and behaves exactly like the back
     * button.
     */
    public void cancelFragment(View v)
    {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        CommonUIFunctions.getTabAlternateMenuItemID();

        // Refresh reloads only when the list fragment exists and is visible, so nothing happens
        // while an entry fragment has replaced it.
        if (id == R.id.menu_refresh)
        {
            SwallowingAssessmentListFragment fragment = (SwallowingAssessmentListFragment) getSupportFragmentManager().findFragmentByTag(SwallowingAssessmentListFragment.TAG);
            if (fragment != null && fragment.isVisible())
                fragment.refreshFragment();
        }
        else {
            handleSelectedOption(item.getItemId());
        }
        // Returns true for every item, so the super implementation is never consulted.
        return true;
    }

    //COMMENT: Event handlers from the left menu fragment
    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }
    //COMMENT: End event handlers from the left menu fragment

    @Override
    public void onMenuResumed() {
    }

    @Override
    public void HandleRecognizedSpeach(String currentText) {

    }

    @Override
    public void onMenuActionSelected(String action) {
        // Menus are closed before the action runs so the drawers are not left open over whatever
        // the action shows.
        closeAllMenu();
        handleSelectedCommonAction(action);
    }
}
