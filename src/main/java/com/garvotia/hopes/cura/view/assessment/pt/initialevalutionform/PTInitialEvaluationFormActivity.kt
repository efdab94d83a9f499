/*
 * Hosts the PT initial evaluation entry screen for one resident. onCreate reads the PatientProfile
 * from the intent extras, sets up both menu drawers and adds a PTInitialEvaluationEntryFragment
 * into content_frame. The refresh menu item is routed to that fragment when it is visible. Other
 * items and menu picks go to the inherited handlers, with the resident passed along on menu
 * selections.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment

class PTInitialEvaluationFormActivity : MobiFragmentActivity(),
    MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
    MenuResidentListFragment.OnMenuListSelectedListener {

    override fun onMenuResumed() {
    }

    companion object {
        val TAG = "PTInitialEvaluationFormActivity"
    }

    /**
     * Null until onCreate reads it from the extras; onMenuSelected passes on whatever it holds.
     */
    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so the views are inflated
        // with it.
        setTheme(R.style.MaterialComponent_DarkActionBar)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)

        val actionBar = appActionBar
        actionBar.title = "PT Initial Evaluation Form"

        hidePageProgress()

        // Get the resident from the intent
        val intent = intent
        val bundle = intent.extras
        // The extras bundle must be present; whatever sits under THE_RESIDENT is cast to
        // PatientProfile, and a missing key gives null.
        theResident = bundle!!.get("THE_RESIDENT") as PatientProfile?

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        // The resident read above is passed to the fragment as well.
        var fragment: Fragment? = PTInitialEvaluationEntryFragment.newInstance(theResident)

        AppUtils.addFragmentPanel(
            supportFragmentManager,
            R.id.content_frame,
            fragment,
            false,
            PTInitialEvaluationEntryFragment.TAG
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)

        setMenuLabel(menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_refresh) {
            val fragmentManager = supportFragmentManager
            // Only the first visible entry fragment is refreshed, and refresh reports true whether
            // or not one was found.
            if (fragmentManager.fragments != null) {
                if (fragmentManager.fragments.size > 0) {
                    for (frag in fragmentManager.fragments) {
                        if (frag != null && frag.isVisible) {
                            if (frag is PTInitialEvaluationEntryFragment) {
                                (frag as PTInitialEvaluationEntryFragment).refreshFragment()
                                return true
                            }
                        }
                    }
                }
            }
            return true
        } else {
            // Every other id goes to the inherited handler and is still reported as handled.
            handleSelectedOption(id)
        }

        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()

        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem, theResident)
    }

    /**
     * The View parameter matches the signature that layout onClick attributes need; the click acts
     * as a back press.
     */
    fun cancelFragment(v: View) {
        onBackPressed()
    }
}
