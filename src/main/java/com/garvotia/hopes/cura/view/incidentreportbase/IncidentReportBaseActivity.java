/*
 * Hosts incident reports for an optional resident inside a drawer layout. onCreate reads the
 * resident and the default menu code from the launching intent, fills the right drawer with common
 * actions and, only when a resident is given, the left drawer with that resident's menu. It then
 * adds an IncidentReportViewPagerFragment to the content frame under its TAG. Options-menu clicks
 * and recognized speech are later routed to that fragment by looking it up by TAG and checking
 * that it is visible. Choosing a common action closes the right drawer, runs the inherited action
 * handler and finishes the activity.
 */
package com.garvotia.hopes.cura.view.incidentreportbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

public class IncidentReportBaseActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler, Serializable {

    /**
     * Intent extra key for a spoken name; when present and not blank it is passed on to the pager
     * fragment.
     */
    public static final String PARAM_SPEAKED_NAME = "speakedName";
    FrameLayout flMainContent;
    LinearLayout llInner;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    RelativeLayout rlProgress, rlViewMenuHeader;

    /**
     * Intent extra key for the menu code that picks the pager's starting tab, such as
     * IncidentReportViewPagerFragment.INCIDENT_REPORT.
     */
    public static final String PARAM_DEFAULT_MENU = "PARAM_DEFAULT_MENU";
    public static final String TAG = IncidentReportBaseActivity.class.getSimpleName();
    String mTitle;
    String mDrawerTitle;
    /**
     * Resident read from the "THE_RESIDENT" extra; null means the resident-less view, which
     * disables the left drawer and makes the fragment check general rather than resident
     * permissions.
     */
    PatientProfile theResident;
    FrameLayout mDrawerLeft,mDrawerRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        // "THE_RESIDENT" is the same key the pager fragment uses for its arguments.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        String DefaultMenu = getIntent().getStringExtra(PARAM_DEFAULT_MENU);

        // Sets the inherited handler field to this activity, whose HandleRecognizedSpeach forwards
        // text to the pager fragment.
        this.iSpeachRecognizerHandler = this;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // The drawers stay locked closed while they are populated; openNavigationDrawer unlocks
        // them after both panels are added.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        hideProgress();

        if (theResident != null) {
            setupLeftMenuDrawer();
        } else {
            disableLeftMenu();
        }
        setupRightMenuDrawer();
        openNavigationDrawer();

        mDrawerTitle = mTitle = getString(R.string.app_name);

        // The toggle invalidates the options menu whenever a drawer opens or closes, so
        // onCreateOptionsMenu runs again and the menu labels are rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        String speakedName="";
        if (getIntent()!= null) {
            speakedName = getIntent().getStringExtra(PARAM_SPEAKED_NAME);
        }
        // Null or blank names fall back to the two-argument factory, which leaves the fragment's
        // spoken name as an empty string.
        if (Strings.isEmptyOrWhitespace(speakedName)) {
            // The fragment is added under its TAG because the menu and speech handlers find it
            // again by that tag.
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, IncidentReportViewPagerFragment.newInstance(theResident, DefaultMenu), false, IncidentReportViewPagerFragment.TAG);
        } else {
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, IncidentReportViewPagerFragment.newInstance(theResident, DefaultMenu, speakedName), false, IncidentReportViewPagerFragment.TAG);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A tab-alternate item is offered to the pager fragment first; if the fragment is missing or
     * hidden, or returns false, the click falls through to handleSelectedOption like any other
     * item. Refresh goes only to a visible fragment, and every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==CommonUIFunctions.getTabAlternateMenuItemID()) {
            IncidentReportViewPagerFragment thisFrag = (IncidentReportViewPagerFragment) getSupportFragmentManager().findFragmentByTag(IncidentReportViewPagerFragment.TAG);
            if (thisFrag != null && thisFrag.isVisible() && thisFrag.handleTabAlternateMenu(item, false)) {
                return true;
            }
        }
        if (item.getItemId() == R.id.menu_refresh) {
            IncidentReportViewPagerFragment thisFrag = (IncidentReportViewPagerFragment) getSupportFragmentManager().findFragmentByTag(IncidentReportViewPagerFragment.TAG);
            if(thisFrag != null && thisFrag.isVisible()) {
                thisFrag.refreshMenuClicked();
            }
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }


    /**
     * Shows the inner layout and content frame and hides the progress view and menu header; it
     * runs once in onCreate before any fragment is added.
     */
    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);

    }


    private void setupLeftMenuDrawer(){
        MenuResidentListFragment f = MenuResidentListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, f, false, "MenuResidentListFragment");
    }
    private void setupRightMenuDrawer(){
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment frag = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, frag, false, "MenuCommonActionsListFragment");
    }
    /**
     * Does not open a drawer: it puts a resident-specific title view in the action bar, enables
     * the home button and unlocks the drawers.
     */
    private void openNavigationDrawer(){
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any common action ends the activity: the right drawer is closed first, the inherited handler
     * acts on the action string, then finish is called.
     */
    @Override
    public void onMenuActionSelected(String action) {
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(action);
        finish();
    }

    /**
     * Left-drawer menu keys go to the inherited handler together with the current resident, which
     * may be null.
     */
    @Override
    public void onMenuSelected(String SelectedMenuKey) {
        super.onMenuSelected(SelectedMenuKey, theResident);
    }

    /**
     * These dialog and input callbacks take no action in this activity.
     */
    @Override
    public void onPositiveAction(String callbackActionCode) {
    }
    @Override
    public void onNegativeAction(String callbackActionCode) {
    }
    @Override
    public void onOKAction(String callbackActionCode) {
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onShowMessage(String Title, String Message) {
    }

    @Override
    public void onDoneInput(String inputText) {
    }

    /**
     * Speech text reaches the pager fragment only when that fragment exists and is visible;
     * otherwise it is dropped.
     */
    @Override
    public void HandleRecognizedSpeach(String speachText) {

        IncidentReportViewPagerFragment thisFrag = (IncidentReportViewPagerFragment) getSupportFragmentManager().findFragmentByTag(IncidentReportViewPagerFragment.TAG);
        if (thisFrag != null && thisFrag.isVisible()) {
            thisFrag.HandleRecognizedSpeach(speachText);
        }

    }
}
