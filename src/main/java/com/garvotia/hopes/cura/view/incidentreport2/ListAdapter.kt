/*
 * Shows one row per incident report record in a RecyclerView. Category, type and location IDs are
 * turned into names using the three lookup lists given to the constructor. Each row's text views
 * are looked up once in ViewHolder and then refilled on every bind from the record at that
 * position.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(
    var IncidentCategory: ArrayList<SDMIncidentReport2.Category>?,
    var IncidentType: ArrayList<SDMIncidentReport2.Type>?,
    var IncidentLocation1: ArrayList<SDMIncidentReport2.Location>?,
    var list: ArrayList<SDMIncidentReport2.IncidentReportRecord>?
) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    /**
     * Only one view type is used, so every row comes from the same layout. It is inflated without
     * attaching to the parent because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val splitCollectionsView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_incident_report2_list, parent, false)
        return ViewHolder(splitCollectionsView)
    }

    /**
     * Every field is set again on each bind, so a recycled holder never keeps text from an earlier
     * row. The location text is cleared before the loop for the same reason.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = list!!.get(position)
        holder.refNo?.text = CommonUtils.convertString(record.incidentReferenceNo)
        holder.category?.text =
            IncidentReport2Helper.getCategoryName(IncidentCategory, record.incidentCategory)
        holder.type?.text = IncidentReport2Helper.getTypeName(IncidentType, record.incidentType)
        holder.occurrenceDate?.text =
            CommonUtils.convertServertoClientDateTimeStr(record.incidentReportDate)
        // The location ID is compared as an integer against the record's converted value. If
        // several entries match, the last one wins. If none match, the text is left empty.
        holder.location?.text = ""
        IncidentLocation1?.forEach {
            if (it.locationID == CommonUtils.convertInteger(record.incidentLocation1)) {
                holder.location?.text = CommonUtils.convertString(it.locationName)
            }
        }
        holder.status?.text = CommonUtils.convertString(record.pendingStatus)
    }

    override fun getItemCount(): Int {
        // Returns zero when the list is null. RecyclerView then never calls onBindViewHolder, so
        // its list!! is only reached when the list is set.
        return if (list != null) list!!.size else 0
    }

    /**
     * Views are found once when the holder is created. They are nullable and written with ?., so a
     * missing ID only leaves that field blank.
     */
    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var refNo: TextView? = null
        var category: TextView? = null
        var type: TextView? = null
        var occurrenceDate: TextView? = null
        var location: TextView? = null
        var status: TextView? = null

        init {
            refNo = mView.findViewById(R.id.refNo)
            category = mView.findViewById(R.id.category)
            type = mView.findViewById(R.id.type)
            occurrenceDate = mView.findViewById(R.id.occurrenceDate)
            location = mView.findViewById(R.id.location)
            status = mView.findViewById(com.garvotia.hopes.cura.staging.R.id.status)
        }
    }
}
