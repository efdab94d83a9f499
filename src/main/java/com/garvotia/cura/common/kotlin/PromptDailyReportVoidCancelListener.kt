/*
 * Shared negative-button listener for the void-reason dialog that cancels it, so nothing is saved.
 */
package com.garvotia.cura.common.kotlin

import android.content.DialogInterface

internal object PromptDailyReportVoidCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
