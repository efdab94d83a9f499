/*
 * Downloads an uploaded document in the background when tapped and opens it in a viewer, or shows
 * a failure toast.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.os.AsyncTask
import android.view.View
import android.widget.Toast
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import java.io.File

class DownloadDocumentListener(private val fragment: IncidentReport2EntryFragment,
                               private val documents: SDMIncidentReport2.UploadDocuments)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        Toast.makeText(fragment.requireContext(), R.string.msg_downloading_file, Toast.LENGTH_SHORT).show()
        DownloadFileHelper(DownloadFileHelper.TAG, object : DownloadFileHelper.IFileDownloaderInterface {
            override fun downloadCompleted(activityIdentifier: String, downloadedFile: File?) {
                // A null file leads to no viewer and no message.
                if (downloadedFile != null) {
                    val documentReaderIntent = DownloadFileUtils.getDocumentReaderIntent(fragment.requireContext(), downloadedFile)
                    fragment.startActivity(documentReaderIntent)
                }
            }

            override fun downloadFileFailed() {
                Toast.makeText(fragment.requireContext(), R.string.msg_failed_to_download_data, Toast.LENGTH_SHORT).show()
            }
        }, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, documents.uploadDocumentURL, documents.uploadDocument)
    }
}
