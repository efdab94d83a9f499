/*
 * Shows a multi-choice dialog listing the fragment's displayNames, with checkedNames as the ticked
 * state. Each tap writes straight into checkedNames. Select then asks the fragment to bind the
 * ticked users. Cancel only closes the dialog, so toggles already made stay in the array.
 */
package com.garvotia.hopes.cura.view.assessment.pt.initialevalutionform

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

internal class NextReviewByClickListener(
    private val fragment: PTInitialEvaluationEntryFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        //build the alert dialog
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(fragment.context!!)

        //assign the choice items and initial choice model
        alertDialog.setMultiChoiceItems(fragment.displayNames, fragment.checkedNames, ChoiceListener())
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton("Select", SelectListener())
        alertDialog.setNegativeButton("Cancel", CancelListener)

        //Finally, create the alertdialog
        val dialog: AlertDialog = alertDialog.create()

        dialog.show()
    }

    inner class ChoiceListener : DialogInterface.OnMultiChoiceClickListener {
        override fun onClick(dialog: DialogInterface, index: Int, checked: Boolean) {
            //check/update the flag passed by the click listener
            fragment.checkedNames!![index] = checked
        }
    }

    /**
     * Holds no state, so one shared object serves every dialog.
     */
    object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    inner class SelectListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Binding runs before dismiss and reads the flags that ChoiceListener has left in
            // checkedNames.
            fragment.bindSelectedNextReviewUsers()
            dialog.dismiss()
        }
    }
}
