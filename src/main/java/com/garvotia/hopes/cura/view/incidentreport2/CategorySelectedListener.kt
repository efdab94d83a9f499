/*
 * Maps a category spinner choice onto a report detail and sets the visibility of the free-text
 * "others" category field. Position 0 is a placeholder row, so real entries come from the filtered
 * category list at position minus one. That list is read through a shared reference at each
 * selection, so whichever list the reference holds at that moment is used.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils

class CategorySelectedListener(
    val detail: SDMIncidentReport2.IncidentReportRecordDetail,
    val incidentCategoryFiltered: kotlin.jvm.internal.Ref.ObjectRef<java.util.ArrayList<com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Category>?>,
    val fragment: IncidentReport2EntryFragment, val incidentTypeCode: String): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The placeholder row resets the category to 0 and removes the others field from the
        // layout with GONE.
        if(position == 0){
            detail.incidentCategory = 0
            fragment.view!!.findViewById<EditText?>(R.id.categoryOthers)?.visibility = View.GONE
        }else{
            detail.incidentCategory = incidentCategoryFiltered.element!![position - 1].incidentCategoryID
            val selectedCatName  = incidentCategoryFiltered.element!![position - 1].incidentCategoryName
            // For example, position 3 reads entry 2. If that entry's name matches
            // IncidentReport2Helper.OTHER, the others field is shown; otherwise it is hidden but
            // still takes its space, because INVISIBLE is used.
            if(CommonUtils.isStringSame(IncidentReport2Helper.OTHER, selectedCatName)){
                fragment.view!!.findViewById<EditText?>(R.id.categoryOthers)?.visibility = View.VISIBLE
            }else{
                fragment.view!!.findViewById<EditText?>(R.id.categoryOthers)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
