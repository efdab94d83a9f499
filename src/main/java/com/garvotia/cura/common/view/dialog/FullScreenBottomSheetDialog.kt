/*
 * Base bottom-sheet fragment that opens at near full height and cannot be closed by back press or
 * outside touch. The show listener it attaches sizes the sheet, and delayDismiss closes it after a
 * short pause.
 */
package com.garvotia.cura.common.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garvotia.hopes.cura.R

open class FullScreenBottomSheetDialog : BottomSheetDialogFragment() {

    val lifecycleActivity get() = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.MaterialComponent_DarkActionBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(FullScreenBottomSheetDialogOnShowListener)
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    fun delayDismiss() {
        // Posts to the calling thread's looper, or to the main looper when that thread has none.
        // dismiss runs 500 ms later.
        Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
            dismiss()
        }, 500)
    }

}
