/*
 * Downloads the document attached to the fragment's record in the background and opens it in a
 * document viewer, or shows a short failure toast. The URL and display name are read from
 * fragment.Record at click time, and DownloadFileHelperImage reports the result through the
 * callback object.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.os.AsyncTask
import android.view.View
import android.widget.Toast

import com.garvotia.hopes.cura.R

import java.io.File

class DocumentDownloadClickListener(private val fragment: IncidentReport2EntryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val downloadFile = DownloadFileHelperImage(DownloadFileHelper.TAG, object : DownloadFileHelperImage.IFileDownloaderInterface {
            override fun downloadCompleted(activityIdentifier: String?, downloadedFile: File?) {
                // A null file ends the callback silently, with neither a viewer nor a toast.
                if (downloadedFile != null) {
                    val viewDocument = DownloadFileUtils.getDocumentReaderIntent(fragment.requireContext(), downloadedFile)
                    fragment.startActivity(viewDocument)
                }
            }

            override fun downloadFileFailed() {
                // requireContext throws if the fragment has been detached by the time the failure
                // is reported.
                Toast.makeText(fragment.requireContext(), R.string.msg_failed_to_download_data, Toast.LENGTH_SHORT).show()
            }
        }, true)
        // The shared thread pool lets downloads run in parallel; a null Record passes null URL and
        // name.
        downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.Record?.documentAccessURL, fragment.Record?.documentDisplayName)
    }
}
