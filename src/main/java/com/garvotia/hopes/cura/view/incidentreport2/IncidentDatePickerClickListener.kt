/*
 * Opens a date picker on the fragment's incidentDate button. Once a date is picked, the date is
 * stored on the fragment's Record in server format.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

class IncidentDatePickerClickListener(val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {

        // The fragment's view must exist when this is clicked, or the !! throws. The callback
        // reads the chosen Calendar from the tapped view's tag_calendar tag.
        CommonUtils.showDatePicker(fragment.requireContext(), fragment.view!!.findViewById<Button>(R.id.incidentDate), object : View.OnClickListener {
            override fun onClick(v: View) {

                val cal = (v.getTag(R.string.tag_calendar) as Calendar)

                // When Record is null, the picked date is not stored anywhere.
                fragment.Record?.incidentReportDate = CommonUtils.convertClienttoServer(cal)
            }

        }, false)
    }

}
