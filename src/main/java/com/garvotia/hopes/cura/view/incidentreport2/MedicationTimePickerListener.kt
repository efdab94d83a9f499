/*
 * Opens a time picker tied to the shared time button. On a pick, it shows the time on the button
 * in the user's 24-hour format and stores it on the detail in server format.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import kotlin.jvm.internal.Ref

internal class MedicationTimePickerListener(
    private val fragment: IncidentReport2EntryFragment,
    private val time: Ref.ObjectRef<Button?>,
    private val detail: SDMIncidentReport2.PRNMedicationsDetail
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUtils.showTimePicker(fragment.requireContext(), time.element, View.OnClickListener {
            // A callback without a Calendar tag changes neither the button nor the detail.
            if (it.getTag(R.string.tag_calendar) != null) {
                val picker = it.getTag(R.string.tag_calendar) as Calendar
                // The button reference must still hold a button when the callback runs, or the !!
                // throws.
                time.element!!.setText(CommonUtils.getFormattedDate(picker, CommonFunctions.getUserTimeFormat24()))
                detail.medicationTime = CommonUtils.convertClienttoServer(picker)
            }
        })
    }
}
