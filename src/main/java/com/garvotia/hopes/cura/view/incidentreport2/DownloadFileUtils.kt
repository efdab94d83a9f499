/*
 * Helpers that prepare a cache folder for downloaded files and build view intents that open a file
 * or URI in another app. The File overload turns the file into a content URI through a
 * FileProvider, then builds the same intent as the Uri overload.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object DownloadFileUtils {
    @JvmStatic
    fun getExternalCacheDirectory(ctx: Context): File? {
        val externalCacheDir = ctx.externalCacheDir?.absolutePath + "/" + "CuraTabletExternalCache"
        var dir: File? = null
        // Creates the folder and its missing parents only when absent; any exception is logged and
        // the File, possibly still null, is returned.
        try {
            dir = File(externalCacheDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        } catch (e: Exception) {
            Log.d("TAG_", e.message, e)
        }
        return dir
    }

    @JvmStatic
    fun getDocumentReaderIntent(ctx: Context, downloadedFile: File): Intent {
        // The authority is fixed and must match a provider declared for the app, or getUriForFile
        // throws.
        val uriPath = FileProvider.getUriForFile(ctx, "com.garvotia.hopes.cura.staging.provider", downloadedFile)

        val newDocIntent = Intent(Intent.ACTION_VIEW)
        newDocIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // This grant lets the receiving app read the content URI without holding storage
        // permission itself.
        newDocIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The MIME type comes from the extension in the URI text, so report.pdf gives
        // application/pdf; an unknown extension leaves the type null.
        newDocIntent.setDataAndType(uriPath, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uriPath.toString())))


        return newDocIntent
    }

    @JvmStatic
    fun getDocumentReaderIntent(ctx: Context, uriPath: Uri): Intent {

        val newDocIntent = Intent(Intent.ACTION_VIEW)
        newDocIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        newDocIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        newDocIntent.setDataAndType(uriPath, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uriPath.toString())))


        return newDocIntent
    }
}
