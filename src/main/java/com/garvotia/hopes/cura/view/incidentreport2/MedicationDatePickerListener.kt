/*
 * Opens a date picker tied to the shared date button. The picked date is stored on the medication
 * detail, converted to server format.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import kotlin.jvm.internal.Ref

internal class MedicationDatePickerListener(
    private val fragment: IncidentReport2EntryFragment,
    private val date: Ref.ObjectRef<Button?>,
    private val detail: SDMIncidentReport2.PRNMedicationsDetail
) : View.OnClickListener {
    override fun onClick(v: View) {
        CommonUtils.showDatePicker(fragment.requireContext(), date.element, View.OnClickListener {
            // The picker's callback carries the chosen Calendar as a view tag under
            // R.string.tag_calendar. The tag is cast directly, so the callback relies on it being
            // set.
            val calendar = it.getTag(R.string.tag_calendar) as Calendar
            detail.medicationDate = CommonUtils.convertClienttoServer(calendar)
        }, false)
    }
}
