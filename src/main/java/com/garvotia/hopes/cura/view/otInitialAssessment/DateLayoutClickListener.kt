/*
 * Opens the shared date picker tied to the fragment's assessmentDate button, with a
 * DateSelectedClickListener wrapping this listener to receive the chosen date.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.View
import android.widget.Button

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

internal class DateLayoutClickListener(val fragment: OTInitialAssessmentFormEntryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Needs the fragment's view to exist; the !! throws otherwise.
        CommonUtils.showDatePicker(fragment.context, fragment.view!!.findViewById<Button>(R.id.assessmentDate), DateSelectedClickListener(this), true)
    }
}
