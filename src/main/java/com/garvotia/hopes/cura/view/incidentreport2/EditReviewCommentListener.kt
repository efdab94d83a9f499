/*
 * Opens the comment dialog on an existing review comment after stamping it with the current report
 * ID and patient reference.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class EditReviewCommentListener(private val fragment: IncidentReport2EntryFragment,
                                private val comments: SDMIncidentReport2.PostReviewComments)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val theResident = fragment.theResident
        val record = fragment.Record
        // These assignments change the bound comments object itself, so any holder of the same
        // instance sees the new values.
        comments.incidentReportID = "" + record?.incidentReportID
        comments.patientReferenceNo = fragment.theResident?.patientReferenceNo

        val dialog = CommentDialog.newInstance(theResident, comments)
        dialog.show(fragment.childFragmentManager)
    }
}
