/*
 * Opens a date picker tied to the assessmentDate button and, when a date is chosen, stores it on
 * the record's dateOfAssessment after passing it through CommonUtils.convertClienttoServer.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.view.View
import android.widget.Button
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

class AssessmentDateClickListener(private val fragment: NursingCareEntryFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        CommonUtils.showDatePicker(
            fragment.requireContext(),
            fragment.view!!.findViewById<Button>(R.id.assessmentDate),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The chosen Calendar arrives as the tag_calendar tag on the callback view; a
                    // null view or tag makes this cast throw.
                    val calendar = v?.getTag(R.string.tag_calendar) as Calendar

                    // Nothing is stored when the fragment has no record.
                    fragment.record?.dateOfAssessment =
                        CommonUtils.convertClienttoServer(calendar)
                }
            },
            false
        )
    }
}
