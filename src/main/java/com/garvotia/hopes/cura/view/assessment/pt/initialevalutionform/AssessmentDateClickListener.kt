/*
 * Opens a date picker bound to the assessmentDate button in the fragment's view. The chosen date
 * is written back as that button's text in the user's date format. The button given to the
 * constructor only supplies the context for the picker.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.view.View
import android.widget.Button
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

internal class AssessmentDateClickListener(
    private val button: Button,
    private val fragment: PTInitialEvaluationEntryFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        CommonUtils.showDatePicker(
            button.context,
            fragment.view!!.findViewById(R.id.assessmentDate),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The callback expects the chosen Calendar to be stored on the clicked view
                    // under tag_calendar.
                    val calendar = v.getTag(R.string.tag_calendar) as Calendar
                    val assessmentDate =
                        fragment.view!!.findViewById(R.id.assessmentDate) as Button
                    assessmentDate.text = CommonUtils.getFormattedDate(
                        calendar,
                        CommonFunctions.getUserDateFormat()
                    )
                }
            },
            true
        )
    }
}
