/*
 * Stamps the current time on the button under tag_calendar, then opens the next review date picker
 * for the nextReviewDate view.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.view.View
import android.widget.Button
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

internal class AssessmentDateTagClickListener(
    private val button: Button,
    private val fragment: PTInitialEvaluationEntryFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Set before the picker opens, so the tag holds the moment of the click.
        button.setTag(R.string.tag_calendar, Calendar.getInstance())
        CommonUtils.showNextReviewDatePicker(fragment.requireContext(),
            fragment.view!!.findViewById(R.id.nextReviewDate))
    }
}
