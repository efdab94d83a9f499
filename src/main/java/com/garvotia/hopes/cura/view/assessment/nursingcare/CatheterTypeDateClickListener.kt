/*
 * Passes the dateLastChangedCatherType button and a callback to CommonUtils.showDatePicker. The
 * callback takes a Calendar from the tag on the view it receives and stores its
 * CommonUtils.convertClienttoServer form as the record's dateCatheterType.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.view.View
import android.widget.Button
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

internal class CatheterTypeDateClickListener(
    private val fragment: NursingCareEntryFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUtils.showDatePicker(
            fragment.requireContext(),
            fragment.view!!.findViewById<Button>(R.id.dateLastChangedCatherType),
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The Calendar comes from the tag keyed by R.string.tag_calendar, and the cast
                    // throws if that tag is absent or holds another type.
                    val selectedCalendar = view.getTag(com.garvotia.hopes.cura.R.string.tag_calendar) as Calendar
                    // When the fragment has no record, the picked date is dropped.
                    fragment.record?.let { rec ->
                        rec.dateCatheterType = CommonUtils.convertClienttoServer(selectedCalendar)
                    }
                }
            },
            false
        )
    }
}
