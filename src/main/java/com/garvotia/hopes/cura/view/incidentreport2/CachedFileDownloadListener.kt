/*
 * Opens a saved document in an external viewer app on success, or shows a retry toast on failure.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.widget.Toast
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper
import java.io.File

class CachedFileDownloadListener(private val fragment: IncidentReport2EntryFragment) : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
    override fun onSuccess(downloadedFile: File) {
        val documentReaderIntent = CommonUtils.getDocumentReaderIntent(downloadedFile)
        // The viewer starts only while the fragment is not being removed and some installed
        // activity resolves the intent; in either other case the "no suitable app" toast is shown.
        if (!fragment.isRemoving && documentReaderIntent.resolveActivity(fragment.context!!.packageManager) != null) {
            fragment.startActivity(documentReaderIntent)
        } else {
            Toast.makeText(fragment.context, "No suitable app found to view the document!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailed() {
        Toast.makeText(fragment.context, "Failed to download the file. Please try again later", Toast.LENGTH_SHORT).show()
    }
}
