/*
 * Hosts the health and safety screens for a single resident or for the whole service. onCreate
 * reads an optional resident from the intent, builds HealthRegulationMainFragment in resident or
 * non-resident mode, sets up the drawers and action bar, and adds the fragment under the tag
 * "HealthRegulationMainFragment". The menu, search and back handlers look that fragment up by the
 * same tag and forward work to it only while it is visible. Two lists created in onCreate hold
 * checklist header and question fragments, read by getCheckListHeaderFragment and
 * popCheckListQuestionFragment.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.repairmaintanance.SearchDialog;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class HealthRegulationActivity extends MobiFragmentActivity implements
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener,
        InfoDialogFragment.InfoDialogListener, SearchDialog.ISearchDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, ISpeachRecognizerHandler {
    public final static String TAG = "HealthRegulationActivity";

    public static final int NOTES_ACTION = 102;
    public static final int HISTORY_ACTION = 103;
    public static final int CAMERA_ACTION = 100;
    public static final int CAMERA_LOCATION_ACTION = 104;
    public static final int RE_ASSIGN_ACTION = 101;
    public static final int LOCATION_RE_ASSIGN_ACTION = 105;

    /**
     * Null when the intent lacks the "THE_RESIDENT" extra, which selects non-resident mode; it is
     * also passed on in onMenuSelected.
     */
    private PatientProfile theResident = null;

    /**
     * Created in onCreate; the lookup methods below read them and need onCreate to have run first.
     */
    public ArrayList<HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment> stackHealthSafetyCheckListHeaderFragment;
    public ArrayList<HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment> stackHealthSafetyCheckListQuestionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getAppActionBar().setTitle("Health & Safety");

        hidePageProgress();

        HealthRegulationMainFragment fragmentMain = null;
        if (getIntent().hasExtra("THE_RESIDENT")) {
            // The extra is cast to PatientProfile, so any other type stored under that key throws
            // here.
            theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        }

        if (theResident != null) {
            fragmentMain = new HealthRegulationMainFragment(theResident);
            setupLeftMenuDrawerForChild(theResident);
            setResidentActionBarCustomView(theResident);
        } else {
            disableLeftMenu();
            fragmentMain = new HealthRegulationMainFragment();
            setNonResidentActionBarCustomView();
        }
        // The right drawer is set up in both modes, while the left menu is only set up when a
        // resident is present.
        setupRightMenuDrawerForChild();

        stackHealthSafetyCheckListHeaderFragment = new ArrayList<HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment>();
        stackHealthSafetyCheckListQuestionFragment = new ArrayList<HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment>();

        // This tag must match the lookups in the menu, search and back handlers, or they find no
        // fragment.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragmentMain, false, "HealthRegulationMainFragment");
    }

    /**
     * Returns a header only when the list holds exactly one entry; an empty list or several
     * entries give null.
     */
    public HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment getCheckListHeaderFragment() {
        if (stackHealthSafetyCheckListHeaderFragment.size() == 1) {
            return stackHealthSafetyCheckListHeaderFragment.get(0);
        }
        return null;
    }

    public void pushCheckListHeaderFragment(HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment fragment) {
    }

    public void pushCheckListQuestionFragment(HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment fragment) {
    }

    /**
     * Returns the second-to-last entry without removing it: with three entries it returns index 1,
     * with zero or one it returns null.
     */
    public HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment popCheckListQuestionFragment() {
        HealthRegulationMainFragment.HealthSafetyCheckListQuestionFragment fragment = null;
        if (stackHealthSafetyCheckListQuestionFragment.size() > 1) {
            fragment = stackHealthSafetyCheckListQuestionFragment.get(stackHealthSafetyCheckListQuestionFragment.size() - 2);
        }
        return fragment;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        // Labels are set after inflation so the items exist to be relabelled.
        setMenuLabel(menu);

        return super.onCreateOptionsMenu(menu);
    }

    public void onMenuActionSelected(String actionSelected) {
        // Drawers are closed before the action runs so the result is not hidden behind a menu.
        closeAllMenu();

        handleSelectedCommonAction(actionSelected);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tab alternate item goes to the main fragment first; if it is not visible or does not
        // handle the item, the switch below still runs and passes it to handleSelectedOption.
        if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID()) {
            FragmentManager fm = getSupportFragmentManager();
            HealthRegulationMainFragment fragment = (HealthRegulationMainFragment) fm.findFragmentByTag("HealthRegulationMainFragment");
            if (fragment != null && fragment.isVisible() == true) {
                if (fragment.handleTabAlternateMenu(item, false)) {
                    return true;
                }
            }
        }

        switch (item.getItemId()) {
            case R.id.menu_search:
                FragmentManager fm = getSupportFragmentManager();

                HealthRegulationMainFragment fragment = (HealthRegulationMainFragment) fm.findFragmentByTag("HealthRegulationMainFragment");
                // The search dialog opens only while the main fragment is visible; its result
                // comes back through onSearchActionDone.
                if (fragment != null && fragment.isVisible() == true)
                    AppUtils.showSearchDialog(fm, "HealthRegulationMainFragment");
                break;
            case R.id.menu_refresh:
                FragmentManager fm1 = getSupportFragmentManager();
                HealthRegulationMainFragment fragment1 = (HealthRegulationMainFragment) fm1.findFragmentByTag("HealthRegulationMainFragment");
                if (fragment1 != null && fragment1.isVisible() == true) {
                    fragment1.refreshScreen();
                }
                break;
            default:
                handleSelectedOption(item.getItemId());
        }
        // Returns true for every item, so the item counts as handled even when the main fragment
        // was not visible.
        return true;
    }

    @Override
    public void onMenuSelected(String selectedMenu) {
        // Passes theResident, which is null in non-resident mode.
        super.onMenuSelected(selectedMenu, theResident);
    }


    public void onBackPressed() {
        // Default back handling runs first, so the fragment hears about the back press afterwards,
        // and only if it is still visible then.
        super.onBackPressed();

        try {
            HealthRegulationMainFragment targetFragment = (HealthRegulationMainFragment) AppUtils.getFragmentFromList(getSupportFragmentManager(), "HealthRegulationMainFragment");
            if (targetFragment != null && targetFragment.isVisible() == true) {
                targetFragment.handleBackActivated();
            }
        } catch (Exception ex) {
            // Failures such as a fragment of another type under the tag are logged and not
            // rethrown.
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onError(int requestId, MobiException ex) {
    }


    @Override
    public void onSearchActionDone(String searchType, String txt) {
        FragmentManager fm = getSupportFragmentManager();

        HealthRegulationMainFragment fragmentMain = (HealthRegulationMainFragment) fm.findFragmentByTag("HealthRegulationMainFragment");
        if (fragmentMain != null && fragmentMain.isVisible() == true) {
            // Only the typed text is forwarded; searchType is not used.
            fragmentMain.search(txt);
        }
    }

    @Override
    public void onOKAction(String callingFragmentTag) {

    }

    @Override
    public void onPositiveAction(String callingFragmentTag) {

    }

    @Override
    public void onNegativeAction(String callingFragmentTag) {

    }

    @Override
    public void HandleRecognizedSpeach(String spokenTExt) {

    }
}
