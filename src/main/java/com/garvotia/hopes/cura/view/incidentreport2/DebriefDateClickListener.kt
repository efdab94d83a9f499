/*
 * Opens a date picker bound to the fragment's debrief-date button and, through a callback, stores
 * the chosen date on the record's debrief section in server format.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar

internal class DebriefDateClickListener(private val fragment: IncidentReport2EntryFragment) : android.view.View.OnClickListener {
    override fun onClick(view: View?) {
        // fragment.view!! throws if the fragment's view has been destroyed when the click arrives.
        CommonUtils.showDatePicker(fragment.requireContext(), fragment.view!!.findViewById<Button>(R.id.debriefDate)
                , object : View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                // The chosen Calendar is read from the callback view's tag; the cast throws if no
                // tag is set, and a null Record or incidentDebrief skips the save silently.
                val selectedDate = view?.getTag(R.string.tag_calendar) as Calendar

                // Save selected value -- Need to convert back to server format
                fragment.Record?.incidentDebrief?.debriefDate =
                        CommonUtils.convertClienttoServer(selectedDate)
            }
        }, false)
    }
}
