/*
 * Hosts the PT reassessment screen for one resident. It reads the resident from the launching
 * intent, sets up both side menus, and places the list fragment into the content frame. The
 * toolbar refresh item reloads the visible list fragment, while other menu items and drawer
 * selections go to handlers in the base activity.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class PTREAssessmentActivity : MobiFragmentActivity(), MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {
    /**
     * Null until onCreate reads it. It is then passed to the left drawer, the list fragment and
     * the drawer menu handler.
     */
    var theResident: PatientProfile? = null

    companion object {
        val TAG = "PTREAssessmentActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the views created from then on.
        setTheme(R.style.MaterialComponent_DarkActionBar)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)

        appActionBar.title = "PT Re-Assessment Form"

        hidePageProgress()

        // The intent must carry extras or the !! throws. If the extra itself is absent,
        // theResident stays null.
        theResident = intent.extras!!.get("THE_RESIDENT") as PatientProfile?

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        val listFragment = PTREAssessmentListFragment.newInstance(theResident)
        AppUtils.addFragmentPanel(supportFragmentManager, R.id.content_frame, listFragment, false, PTREAssessmentListFragment.TAG)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                // Refresh the first visible list fragment
                if (supportFragmentManager.fragments != null)
                {
                    if (supportFragmentManager.fragments.size > 0)
                    {
                        // Stops at the first visible list fragment, so only one is refreshed even
                        // if several are attached.
                        for (fragment in supportFragmentManager.fragments)
                        {
                            if (fragment != null && fragment.isVisible && fragment is
                                    PTREAssessmentListFragment) {
                                (fragment as PTREAssessmentListFragment).refreshFragment()
                                break
                            }
                        }
                    }
                }
            }

            else -> handleSelectedOption(item.itemId)
        }
        // Returning true marks every item as handled, including those passed on to
        // handleSelectedOption.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        // The drawers close before the chosen action runs.
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * Takes a View so that a layout click attribute can call it. It behaves like the back button.
     */
    fun cancelFragment(v : View) {
        onBackPressed()
    }

    override fun onMenuResumed() {

    }
}
