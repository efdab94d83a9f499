/*
 * Starts the staff signature step: after the record passes validation, it marks the staff login
 * label as the target, sets the four sign flags so only the staff flag is true, then opens the
 * sign dialog.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.TextView

import com.garvotia.hopes.cura.R

class LoginBySignClickListener(private val fragment : IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return

        // Stored on the fragment so whatever handles the dialog can find which label to fill.
        fragment.selectedLoginBy = fragment.view!!.findViewById<TextView>(R.id.loginByStaff)

        // All four flags are written so none left over from a previous sign action stays true.
        fragment.isSignStaff = true
        fragment.isSignCompleteIncidentForm = false
        fragment.isSignCQC = false
        fragment.isSignManager = false

        IncidentReport2Helper.showSignDialog(fragment, fragment.requestCodeWritePermission, fragment.SIGN_DIALOG)
    }
}
