/*
 * Opens a time picker on the startTime button. The picked time is written in server format to the
 * detail's start time and shown on that button in the user's 24-hour format.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

class IncidentStartTimeClickListener(val detail: SDMIncidentReport2.IncidentReportRecordDetail,val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {

        // The fragment's view must be present when this is clicked, because it is dereferenced
        // with !!.
        CommonUtils.showTimePicker(fragment.requireContext(), fragment.view!!.findViewById<Button>(R.id.startTime), object : View.OnClickListener {
            override fun onClick(v: View) {
                // Without a Calendar in tag_calendar the callback does nothing, so the start time
                // keeps its earlier value.
                if (v.getTag(R.string.tag_calendar) != null) {

                    val cal = (v.getTag(R.string.tag_calendar) as Calendar)

                    val hour = cal.get(Calendar.HOUR_OF_DAY)
                    val minutes = cal.get(Calendar.MINUTE)
                    detail?.incidentReportStartTime = (CommonUtils.convertClienttoServer(cal))
                    // The detail already holds the new start time here, so a missing button skips
                    // only the label refresh.
                    val btn: Button? = fragment.view!!.findViewById<Button>(R.id.startTime)
                    if (btn != null)
                        btn.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24())
                }
            }

        })
    }

}
