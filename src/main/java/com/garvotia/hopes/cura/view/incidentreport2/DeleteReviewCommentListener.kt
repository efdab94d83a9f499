/*
 * Confirms with the user, then has the fragment delete one review comment by its commentID.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class DeleteReviewCommentListener(private val fragment: IncidentReport2EntryFragment,
                                  private val comments: SDMIncidentReport2.PostReviewComments)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(), fragment.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Called only from the confirm dialog's listener, after it dismisses the
                    // dialog; commentID is read from the bound comments object at that moment.
                    fragment.deleteComment(comments.commentID)
                })
    }
}
