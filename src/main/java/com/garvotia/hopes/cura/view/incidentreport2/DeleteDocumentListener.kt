/*
 * Asks the user to confirm, then has the fragment delete one uploaded document by its ID.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.DialogInterface
import android.view.View
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

class DeleteDocumentListener(private val fragment: IncidentReport2EntryFragment,
                             private val documents: SDMIncidentReport2.UploadDocuments)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUIFunctions.showConfirmDialog(fragment.requireContext(), fragment.getString(R.string.confirmmessage_delete),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Runs only if the confirm dialog calls this listener; it closes the dialog
                    // first and then passes the document's uploadDocumentID to the fragment.
                    fragment.deleteDocument(documents.uploadDocumentID)
                })
    }
}
