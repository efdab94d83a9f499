/*
 * Hosts the PT/OT forms screen for one resident. onCreate reads the PatientProfile from the
 * launching intent's "THE_RESIDENT" extra, builds both menu drawers for that resident, and places
 * a PTOTFormsListFragment in the content frame. The refresh option is routed to the visible list
 * fragment. Other option items, common actions and resident menu picks go to inherited handlers,
 * and resident menu picks also receive the resident.
 */
package com.garvotia.hopes.cura.view.ptotforms

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class AssessmentPTOTActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before the content view is inflated, otherwise it would not
        // apply to this screen's views.
        setTheme(R.style.MaterialComponent_DarkActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        val ab = appActionBar
        ab!!.title = MenuResidentActivity.PT_OT_FORMS
        hidePageProgress()

        val myIntent = intent
        val extras = myIntent.extras
        // extras!! throws if the activity was started with no extras at all; a missing key only
        // leaves theResident null.
        theResident = extras!!["THE_RESIDENT"] as PatientProfile?

        setupLeftMenuDrawerForChild(theResident)

        setupRightMenuDrawerForChild()

        // The fragment gets the same resident, so a null resident here means the fragment never
        // fills its grid.
        val fragment = PTOTFormsListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, fragment, false, PTOTFormsListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the first visible PTOTFormsListFragment is refreshed; if none is visible,
            // nothing happens and the item still counts as handled below.
            R.id.menu_refresh -> if (supportFragmentManager.fragments != null)
                if (supportFragmentManager.fragments.size > 0) {
                    // Refresh only the first visible forms list
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment != null && fragment.isVisible) {
                            when (fragment) {
                                is PTOTFormsListFragment -> {
                                    fragment.refreshFragment()
                                    return true
                                }
                            }
                        }
                    }
                }
            else -> handleSelectedOption(item.itemId)
        }

        // Every branch reports the item as handled, including options that handleSelectedOption
        // does not recognise.
        return true
    }

    override fun onMenuResumed() {

    }

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        // Passing theResident makes the drawer pick act on the resident this screen was opened
        // for.
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * Behaves like the back button; the View argument is not used.
     */
    fun cancelFragment(v: View) {
        onBackPressed()
    }

    companion object {
        val TAG = AssessmentPTOTActivity::class.java.simpleName
    }
}
