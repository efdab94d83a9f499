/*
 * Hosts the stroke rehabilitation follow-up screen for one resident. onCreate reads the resident
 * from the launching intent, builds the left and right menu drawers, and places
 * PTStrokeRehabListFragment in content_frame. The refresh menu item is forwarded to that fragment
 * while it is visible, and other options and common drawer actions go to base-class handlers.
 * Resident menu choices are handed on together with the stored resident.
 */
package com.garvotia.hopes.cura.view.assessment.pt.strokerehabilitation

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
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class PTStrokeRehabActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the layout's views are
        // created.
        setTheme(R.style.MaterialComponent_DarkActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        getAppActionBar().title = "PT Stroke Rehabilitation Followup"
        hidePageProgress()

        // extras!! throws if the activity is started without extras. The cast accepts a null
        // resident, and the list fragment then simply skips loading.
        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?

        setupLeftMenuDrawerForChild(theResident)


        setupRightMenuDrawerForChild()

        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, PTStrokeRehabListFragment.newInstance(theResident), false, PTStrokeRehabListFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {

                // Only the first visible PTStrokeRehabListFragment is refreshed, and other visible
                // fragments are skipped.
                if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
                    for (fragment in supportFragmentManager.fragments) {
                        if (fragment != null && fragment.isVisible) {
                            if (fragment is PTStrokeRehabListFragment) {
                                fragment.refreshFragment()
                                break
                            }
                        }
                    }
                }
            }
            else -> handleSelectedOption(item.itemId)
        }
        // Every item is reported as handled, including refresh when no matching fragment is
        // visible.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // The drawers are closed before the action runs, so the result is not hidden behind an
        // open menu.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuResumed() {

    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * The View parameter is not read, and the call behaves exactly like pressing back.
     */
    fun cancelFragment(v: View) {
        onBackPressed()
    }

    companion object {
        val TAG = PTStrokeRehabActivity::class.java.simpleName
    }
}
