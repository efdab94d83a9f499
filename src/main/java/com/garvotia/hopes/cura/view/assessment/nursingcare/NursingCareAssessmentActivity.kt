/*
 * Hosts the nursing care assessment screen for one resident. getInstance packs the resident into
 * an Intent, and onCreate reads it back under the same key. onCreate then sets up both side menu
 * drawers with it and places a NursingCareEntryFragment in the content frame. The refresh item in
 * the options menu reloads the visible entry fragment. Other menu items and drawer selections go
 * to handlers inherited from MobiFragmentActivity, and the resident is passed along for resident
 * list selections.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.content.Context
import android.content.Intent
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

import java.io.Serializable

class NursingCareAssessmentActivity : MobiFragmentActivity(),
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener{

    /**
     * Set from the launching Intent in onCreate and may be null. The drawers, the entry fragment
     * and onMenuSelected all reuse it.
     */
    var theResident: PatientProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu)

        hidePageProgress()
        // Starting the activity without extras throws here, so it must be launched with the Intent
        // from getInstance or one carrying the same extra.
        val bundle = this.intent.extras ?: throw NullPointerException()
        theResident = bundle.get(THE_RESIDENT) as PatientProfile?

        appActionBar?.setTitle(R.string.nursing_care_assessment)

        setupLeftMenuDrawerForChild(theResident)
        setupRightMenuDrawerForChild()

        var fragment=NursingCareEntryFragment.newInstance(theResident)

        AppUtils.addFragmentPanel(supportFragmentManager,
                R.id.content_frame,
                fragment,
                false,
                NursingCareEntryFragment.TAG)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_menu, menu)
        setMenuLabel(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when(id){
            R.id.menu_refresh->{
                val fragments : MutableList<Fragment> = supportFragmentManager.fragments ?: return true

                if (fragments?.size ?: 0 > 0) {
                    // Only the first visible NursingCareEntryFragment is refreshed. If none is
                    // visible, the refresh does nothing.
                    for (f in fragments) {
                        if (f != null && f.isVisible && f is NursingCareEntryFragment) {
                            f.refreshFragment()
                            break
                        }
                    }
                }
            }
            else-> handleSelectedOption(id)
        }

        // Every item, refresh or not, is reported as handled.
        return true
    }

    override fun onMenuActionSelected(menuItem: String) {
        closeAllMenu()
        handleSelectedCommonAction(menuItem)
    }

    override fun onMenuSelected(menuItem: String) {
        super.onMenuSelected(menuItem,theResident)
    }

    fun cancelFragment(v: View) {
        onBackPressed()
    }

    override fun onMenuResumed() {
    }

    companion object {

        /**
         * getInstance and onCreate both use this key, so changing it in one place alone would
         * leave the resident unread.
         */
        private const val THE_RESIDENT = "THE_RESIDENT"
        val TAG = "NursingCareAssessmentActivity"

        fun getInstance(context: Context?, theResident: PatientProfile?): Intent {
            val intent = Intent(context, NursingCareAssessmentActivity::class.java)
            // The cast needs a non-null resident to be Serializable, otherwise it throws
            // ClassCastException. A null resident passes through, and onCreate then reads null.
            intent.putExtra(THE_RESIDENT, theResident as Serializable?)
            return intent
        }

    }
}
