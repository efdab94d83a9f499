/*
 * Hosts the medication round screen: a resident list for the medication round fills the content
 * frame, and a right-hand drawer holds common menu actions. Picking a resident starts
 * MedicationActivity with that resident and the chosen drug time. Date-picker results are routed,
 * by their command string, to whichever medication fragment is attached under the matching tag.
 * onCreate must run before any callback, since the callbacks use the drawer layout and the
 * fragments it adds. The last chosen menu entry is kept in a static field that every instance
 * shares.
 */
package com.garvotia.hopes.cura.view.medication;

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

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragmentBase;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragment_MedicationRound;

import java.util.Calendar;

/**
 * Implements many dialog and fragment listener interfaces so those fragments and dialogs can call
 * back into this activity; several of the callbacks do nothing.
 */
public class GeneralMedicationActivity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener,
        ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, DateTimePickerDialogFragment.DateTimePickerDialogListener, MedicationReceivingNoteFragment.OnMedicationReceivingNoteFragmentListener, MedicationFragment.OnMedicationFragmentListener, MyResidentListFragmentBase.OnMedicationResidentList {
    DrawerLayout mDrawerLayout;
    FrameLayout flMainContent;
    private ActionBarDrawerToggle mDrawerToggle;
    String mDrawerTitle;
    String mTitle;
    FrameLayout mDrawerRight;
    FrameLayout mDrawerLeft;
    LinearLayout llInner;
    PatientProfile theResident;
    /**
     * Static, so the last menu chosen in onMenuSelected is shared by all instances of this
     * activity and outlives any one of them.
     */
    public static String selectedMenu;
    RelativeLayout rlProgress, rlViewMenuHeader;

    public static final String TAG = "GeneralMedicationActivity";
    /**
     * Extra key under which onSelectMedicationResident stores the selected drug time in the
     * Intent.
     */
    public static String KEY_SELECTEDDRUGTIME = "KEY_SELECTEDDRUGTIME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        // Locks every drawer closed at first; openNavigationDrawer below then unlocks them and
        // locks only the left one again, so the order of these calls decides which drawer can be
        // swiped.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        getAppActionBar().setTitle("Medication");
        setNonResidentActionBarCustomView();

        // Shows the content frame and hides the progress and menu-header views right away, so no
        // loading state is shown on entry.
        hideProgress();

        setupRightMenuDrawer();
        openNavigationDrawer();
        // Each time a drawer opens or closes, the options menu is invalidated so
        // onCreateOptionsMenu runs again and rebuilds the menu and its labels.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            public void onDrawerClosed(View view) {

                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The tag given here must match the one onOptionsItemSelected uses to find this fragment
        // for a refresh.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, MyResidentListFragment_MedicationRound.newInstance("ACTION_MEDICATION"), false, "MyResidentListFragment_MedicationRound");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads the resident list fragment that onCreate added; every other item goes to
        // handleSelectedOption, and true is returned for every item so the event is always
        // consumed.
        if (item.getItemId() == R.id.menu_refresh) {
            MyResidentListFragment_MedicationRound fragment = (MyResidentListFragment_MedicationRound) getSupportFragmentManager().findFragmentByTag("MyResidentListFragment_MedicationRound");
            fragment.refreshScreen();
        } else {
            handleSelectedOption(item.getItemId());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

   

    /**
     * Shows the main content and hides both the progress view and the menu header.
     */
    private void hideProgress() {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);

        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
    }


    private void setupRightMenuDrawer() {

        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

        MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();

        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
    }

    /**
     * The net result is that the right drawer stays unlocked and can be swiped open, while the
     * left drawer stays locked closed.
     */
    private void openNavigationDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
    }


    /**
     * Closes the right drawer and passes the action to handleSelectedCommonAction, then calls
     * finish so this activity leaves the back stack.
     */
    @Override
    public void onMenuActionSelected(String selectedMenu) {
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(selectedMenu);
        finish();
    }

    @Override
    public void onMenuSelected(String selectedMenu) {
        // Stores the selection in the shared static field before passing it, with theResident, to
        // the superclass handler.
        GeneralMedicationActivity.selectedMenu = selectedMenu;

        super.onMenuSelected(selectedMenu, theResident);
    }

    

    @Override
    public void onDoneInput(String value) {

    }

    @Override
    public void OnShowEditView(String title, String value) {
        // Opens an edit dialog pre-filled with value, with a blank second text argument and "Done"
        // and "Cancel" buttons, and shows it under this activity's TAG.
        EditViewDialogFragment.newInstance(title, "", value, 0, "Done", "Cancel").show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onShowMessage(String message, String closeFrom) {

    }

    @Override
    public void onMenuResumed() {

    }

   

    @Override
    public void onPositiveAction(String commandFrom) {

    }

    @Override
    public void onNegativeAction(String commandFrom) {

    }

    @Override
    public void onOKAction(String commandFrom) {

    }

    @Override
    public void onCancelAction(String commandFrom) {

    }
    @Override
    public void onSetAction(Calendar setDate, String commandFrom) {
        // The partial date goes to the fragment tagged "MedicationFragment"; the five CHOOSE_*
        // commands go to the fragment tagged "MedicationReceivingNoteFragment". Comparisons ignore
        // case, and if the target fragment is not attached the date is silently dropped.
        if (commandFrom.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_PARTIAL_DATE")) {
            MedicationFragment fragment = (MedicationFragment) getSupportFragmentManager().findFragmentByTag("MedicationFragment");
            if (fragment != null) {
                fragment.setDateInfo(setDate, commandFrom);
            }
        }
        if (commandFrom.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE") ||
                commandFrom.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE") ||
                commandFrom.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE") ||
                commandFrom.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE") ||
                commandFrom.equalsIgnoreCase("ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE")) {
            MedicationReceivingNoteFragment fragment = (MedicationReceivingNoteFragment) getSupportFragmentManager().findFragmentByTag("MedicationReceivingNoteFragment");
            if (fragment != null) {
                fragment.setDateInfo(setDate, commandFrom);
            }
        }
    }

    @Override
    public void onSelectMedicationResident(PatientProfile theResident, long selectedDrugTime) {
        

        // Example: choosing a resident with drug time 1700000000000 puts that long under
        // KEY_SELECTEDDRUGTIME, the resident under "THE_RESIDENT" and 1 under
        // "COMES_FROM_SHORTCUT".
        Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
        intent.putExtra("THE_RESIDENT", theResident);
        intent.putExtra(KEY_SELECTEDDRUGTIME, selectedDrugTime);
        intent.putExtra("COMES_FROM_SHORTCUT", 1);
        startActivity(intent);
    }
}
