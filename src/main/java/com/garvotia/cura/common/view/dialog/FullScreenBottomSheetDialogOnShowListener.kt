/*
 * Show listener that makes a bottom-sheet dialog fill almost the whole screen and keeps it there.
 * It finds the sheet container by its Material id and throws if the container is missing. It then
 * sets the half-expanded state with fitToContents off and a 0.99 ratio, so half-expanded means 99%
 * of the parent height. A callback returns any drag to that state.
 */
package com.garvotia.cura.common.view.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvotia.hopes.cura.R

/**
 * PrivateResource is suppressed because design_bottom_sheet is a private id of the Material
 * components library.
 */
@SuppressLint("PrivateResource")
internal object FullScreenBottomSheetDialogOnShowListener : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: throw NullPointerException()

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        behavior.setFitToContents(false)
        behavior.setHalfExpandedRatio(0.99F)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging snaps the sheet back to its near-full height
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }
            }
        })
        // The first setState ran before fitToContents was turned off and the ratio was set.
        // Repeating the three calls here applies half-expanded with the final settings.
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        behavior.setFitToContents(false)
        behavior.setHalfExpandedRatio(0.99F)
    }

}
