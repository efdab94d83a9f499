/*
 * Supplies a ViewSwitcher with new TextViews, each styled from styleId and, when center is true,
 * centred both horizontally and vertically.
 */
package com.garvotia.cura.common.view.textview

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher

class TextViewFactory(val styleId: Int, val center: Boolean, val ctx: Context) : ViewSwitcher.ViewFactory {

    override fun makeView(): View {
        val textView = TextView(ctx)
        if (center) {
            textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }
        // Below API 23 only the two-argument setTextAppearance exists; from API 23 the
        // single-argument form is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(ctx, styleId)
        } else {
            textView.setTextAppearance(styleId)
        }
        return textView
    }

}
