/*
 * Hosts the forms screen for one resident. onCreate reads THE_RESIDENT and an optional WebMenuCode
 * from the intent, sets up both menu drawers and adds an AssessmentSectionsFragment under its TAG.
 * Later callbacks find that fragment by the same TAG. The refresh menu item and recognised speech
 * are forwarded to it, while other menu items and common actions go to the base activity's
 * handlers.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * The forms hub of the resident passed in the intent: the detailed assessment (the resident's
 * assigned forms) and admission assessment tabs. An optional WebMenuCode extra opens that form.
 */
public class AssessmentActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
    public static final String TAG = "AssessmentActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getAppActionBar().setTitle("Forms");
        hidePageProgress();
        // getExtras() must not be null here; the resident extra is required for everything that
        // follows.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        String webMenuCode = getIntent().getStringExtra("WebMenuCode");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // The fragment is registered under AssessmentSectionsFragment.TAG, which is the key the
        // refresh and speech lookups below depend on.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,
                AssessmentSectionsFragment.newInstance(theResident, webMenuCode), false, AssessmentSectionsFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is forwarded only when the fragment exists and is visible; otherwise the click
        // does nothing.
        if (item.getItemId() == R.id.menu_refresh) {
            AssessmentSectionsFragment fragment = (AssessmentSectionsFragment) getSupportFragmentManager().findFragmentByTag(AssessmentSectionsFragment.TAG);
            if (fragment != null && fragment.isVisible())
                fragment.refreshMenuClicked();
        } else
            handleSelectedOption(item.getItemId());
        // Returns true for every item, so the click counts as handled even when nothing was
        // forwarded.
        return true;
    }

    public void cancelFragment(View view) {
        onBackPressed();
    }

    @Override
    public void HandleRecognizedSpeach(String speachText) {
        AssessmentSectionsFragment fragment = (AssessmentSectionsFragment) getSupportFragmentManager().findFragmentByTag(AssessmentSectionsFragment.TAG);
        // Unlike refresh, there is no visibility check here; speech is dropped only when the
        // fragment is not found.
        if (fragment != null)
            fragment.HandleRecognizedSpeach(speachText);
    }

    @Override
    public void onMenuActionSelected(String action) {
        closeAllMenu();
        handleSelectedCommonAction(action);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // Passes the resident held by this activity to the base class's two-argument
        // onMenuSelected.
        super.onMenuSelected(menuName, theResident);
    }

    @Override
    public void onMenuResumed() {
    }
}
