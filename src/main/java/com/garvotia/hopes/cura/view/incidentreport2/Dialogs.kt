package com.garvotia.hopes.cura.view.incidentreport2

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Simple questions shown while an incident report is edited.
 */
object Dialogs {

    /** Asks a yes/no question; the answer goes to callback (yesMessage or noMessage). */
    fun showSimpleYesNoAlertDialog(activity: Activity?, title: String, message: String, yesText: String, noText: String,
                                   callback: ApplicationPersistenceInterface.MessageCallback) {
        if (activity == null) return
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesText) { _, _ -> callback.yesMessage() }
                .setNegativeButton(noText) { _, _ -> callback.noMessage() }
                .show()
    }
}
