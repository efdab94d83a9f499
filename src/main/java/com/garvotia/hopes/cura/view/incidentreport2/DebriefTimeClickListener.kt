/*
 * Opens a time picker bound to the debrief-time button. When a time is chosen, the callback writes
 * it twice: to the button label in the user's 24-hour format, and to the record's debrief section
 * in server format.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar

class DebriefTimeClickListener(private val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // fragment.view!! throws if the fragment's view is gone at click time.
        CommonUtils.showTimePicker(fragment.requireContext(), fragment.view!!.findViewById<Button>(R.id.debriefTime)
            , object : View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                // Without a calendar tag on the callback view, both the label update and the save
                // are skipped.
                if (view?.getTag(R.string.tag_calendar) != null) {
                    val selectedDate = view?.getTag(R.string.tag_calendar) as Calendar;

                    // Save value into GUI field
                    fragment.view!!.findViewById<Button>(R.id.debriefTime)?.text = CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserTimeFormat24())

                    // Save selected value -- Need to convert back to server format
                    fragment.Record?.incidentDebrief?.debriefTime =
                        CommonUtils.convertClienttoServer(selectedDate)
                }
            }
        })
    }
}
