/*
 * Writes the picked date into the fragment's et_date_of_assessment field, formatted with the
 * user's date format, and reaches the fragment through the DateLayoutClickListener that created
 * it.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.view.View
import android.widget.EditText

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar

internal class DateSelectedClickListener(val outer: DateLayoutClickListener) : View.OnClickListener {

        override fun onClick(v: View) {
            // Throws if the clicked view carries no Calendar under tag_calendar.
            val cal = v.getTag(R.string.tag_calendar) as Calendar
            outer.fragment.view!!.findViewById<EditText>(R.id.et_date_of_assessment).setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()))
        }
    }
