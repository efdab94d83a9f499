/*
 * On click, checks the record is valid, marks the complete-incident-form signature as the one
 * being taken, and opens the sign dialog.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.TextView

import com.garvotia.hopes.cura.R

internal class SignCompleteFormClickListener(private val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An invalid record stops here, leaving selectedLoginBy and all sign flags unchanged.
        if (!IncidentReport2Helper.isValidRecord(fragment))
            return

        val f = fragment
        fragment.selectedLoginBy = f.view!!.findViewById<TextView>(R.id.loginByCompleteForm)
        // After these four assignments, only isSignCompleteIncidentForm is true.
        fragment.isSignStaff = false
        fragment.isSignCompleteIncidentForm = true
        fragment.isSignCQC = false
        fragment.isSignManager = false

        IncidentReport2Helper.showSignDialog(f, fragment.requestCodeWritePermission, fragment.SIGN_DIALOG)
    }
}
