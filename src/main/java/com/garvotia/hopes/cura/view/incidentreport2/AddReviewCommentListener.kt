/*
 * Opens the comment dialog with a fresh review comment prefilled with the current report ID and
 * the resident's patient reference number.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class AddReviewCommentListener(private val fragment: IncidentReport2EntryFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val theResident = fragment.theResident
        val comments = SDMIncidentReport2.PostReviewComments()
        val record = fragment.Record
        // A null Record gives the text "null" here, since string concatenation renders null that
        // way.
        comments.incidentReportID = "" + record?.incidentReportID
        comments.patientReferenceNo = fragment.theResident?.patientReferenceNo

        val dialog = CommentDialog.newInstance(theResident, comments)
        dialog.show(fragment.childFragmentManager)
    }
}
