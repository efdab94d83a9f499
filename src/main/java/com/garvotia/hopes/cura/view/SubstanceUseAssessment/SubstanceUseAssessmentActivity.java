/*
 * Hosts the substance use assessment screens for one resident, whose PatientProfile arrives in the
 * THE_RESIDENT intent extra. onCreate sets up both menu drawers and places
 * SubstanceUseAssessmentListFragment in content_frame. The action bar refresh item reloads that
 * fragment. Other options, drawer actions and menu selections go to the base activity's handlers,
 * menu selections together with the resident.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class SubstanceUseAssessmentActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    public static final String TAG = SubstanceUseAssessmentActivity.class.getSimpleName();

    PatientProfile theResident;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Substance Use Assessment");
        hidePageProgress();

        // getExtras() is read without a null check, so the starting intent must carry
        // THE_RESIDENT.
        theResident =  (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        SubstanceUseAssessmentListFragment listFragment = new SubstanceUseAssessmentListFragment().newInstance(theResident);
        // On recreation the fragment manager restores the existing list fragment, so it is added
        // only on first creation to avoid stacking a second copy.
        if (savedInstanceState == null) {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, listFragment, false, SubstanceUseAssessmentListFragment.TAG);
        }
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
        if(item.getItemId() == R.id.menu_refresh)
        {
            SubstanceUseAssessmentListFragment listFragment = (SubstanceUseAssessmentListFragment)getSupportFragmentManager().findFragmentByTag(SubstanceUseAssessmentListFragment.TAG);
            // The refresh is sent only when the tagged list fragment exists and is currently
            // visible.
            if(listFragment!=null && listFragment.isVisible())
            {
                listFragment.refreshFragment();
            }
        }
        else
        {
            handleSelectedOption(item.getItemId());
        }
        // Returns true for every item, so all selections are reported as handled here.
        return true;
    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // The drawers are closed before the chosen action runs.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The base handler receives the resident so that the chosen menu opens for the same
        // person.
        super.onMenuSelected(menuName, theResident);
    }
    @Override
    public void onMenuResumed() {

    }

    /**
     * Its public void (View) signature is the form a layout onClick attribute calls, and it
     * behaves like the back button.
     */
    public void cancelFragment(View view)
    {
        onBackPressed();
    }


}
