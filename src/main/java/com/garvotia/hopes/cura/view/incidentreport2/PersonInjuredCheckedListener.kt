/*
 * Handles the person-injured radio choice: it stores "Y" or "N" on the passed record and shows or
 * hides the body-map area. On yes, exactly one of the add and view body-map buttons is made
 * visible, picked by whether fragment.Record already has a document URL. Radio ids come from the
 * staging R class while layouts and buttons come from the main R class, so ids in both must stay
 * in step.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.google.android.gms.common.util.Strings
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.staging.R

/**
 * Radio ids are matched against com.garvotia.hopes.cura.staging.R, view ids against
 * com.garvotia.hopes.cura.R.
 */
class PersonInjuredCheckedListener(private val currentRecord: SDMIncidentReport2.IncidentReportRecordDetail, private val fragment: IncidentReport2EntryFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.yesPersonInjured -> {
                currentRecord.personSupportedInjured = "Y"
                fragment.view!!.findViewById<LinearLayout>(com.garvotia.hopes.cura.R.id.bodyMapLayout)?.visibility = View.VISIBLE
                // The URL is read from fragment.Record, not currentRecord. Example: a null or
                // whitespace-only URL shows Add and hides View; any other URL hides Add and shows
                // View.
                if (Strings.isEmptyOrWhitespace(fragment.Record?.documentAccessURL)) {
                    fragment.view!!.findViewById<Button>(com.garvotia.hopes.cura.R.id.addBodyMap)?.visibility = View.VISIBLE
                    fragment.view!!.findViewById<Button>(com.garvotia.hopes.cura.R.id.viewBodyMap)?.visibility = View.GONE
                }
                else {
                    fragment.view!!.findViewById<Button>(com.garvotia.hopes.cura.R.id.addBodyMap)?.visibility = View.GONE
                    fragment.view!!.findViewById<Button>(com.garvotia.hopes.cura.R.id.viewBodyMap)?.visibility = View.VISIBLE
                }
            }
            R.id.noPersonInjured -> {
                currentRecord.personSupportedInjured = "N"
                // INVISIBLE keeps the area's space in the layout, so the form does not shift; the
                // two buttons' own visibility is left unchanged.
                fragment.view!!.findViewById<LinearLayout>(com.garvotia.hopes.cura.R.id.bodyMapLayout)?.visibility = View.INVISIBLE
            }
        }
    }
}
