/*
 * Switches the seven-page entry form to its first page when clicked. It tints the page1 button
 * with tab_color_selected and page2 to page7 with tab_color_default, then makes pageLayout1
 * visible and sets the other six layouts to GONE so they take no space. Every lookup goes through
 * fragment.view!!, so a click after the fragment's view is gone throws, while a button or layout
 * missing from the view is skipped by ?.apply. The clicked view v is never read, so the listener
 * acts the same whichever control it is attached to.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View

import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R

internal class PageButtonsSelectFirstListener (private val fragment: IncidentReport2EntryFragment, private val ctx: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Colours are resolved through ctx rather than through the button's own context.
        fragment.view!!.findViewById<MaterialButton>(R.id.page1)?.apply {
            this.backgroundTintList = ctx.resources.getColorStateList(R.color.tab_color_selected)
        }

        // All the other tabs are reset to the default tint, so whichever page was selected before
        // loses its highlight.
        fragment.view!!.findViewById<MaterialButton>(R.id.page2)?.apply {
            this.backgroundTintList = ctx.resources.getColorStateList(R.color.tab_color_default)
        }
        fragment.view!!.findViewById<MaterialButton>(R.id.page3)?.apply {
            this.backgroundTintList = ctx.resources.getColorStateList(R.color.tab_color_default)
        }
        fragment.view!!.findViewById<MaterialButton>(R.id.page4)?.apply {
            this.backgroundTintList = ctx.resources.getColorStateList(R.color.tab_color_default)
        }
        fragment.view!!.findViewById<MaterialButton>(R.id.page5)?.apply {
            this.backgroundTintList = ctx.resources.getColorStateList(R.color.tab_color_default)
        }
        fragment.view!!.findViewById<MaterialButton>(R.id.page6)?.apply {
            this.backgroundTintList = ctx.resources.getColorStateList(R.color.tab_color_default)
        }
        fragment.view!!.findViewById<MaterialButton>(R.id.page7)?.apply {
            this.backgroundTintList = ctx.resources.getColorStateList(R.color.tab_color_default)
        }

        // Layout visibility follows the button tints: page N's layout is VISIBLE exactly when its
        // button has the selected tint, and here N is 1.
        fragment.view!!.findViewById<View>(R.id.pageLayout1)?.apply {
            this.visibility = View.VISIBLE
        }
        fragment.view!!.findViewById<View>(R.id.pageLayout2)?.apply {
            this.visibility = View.GONE
        }
        fragment.view!!.findViewById<View>(R.id.pageLayout3)?.apply {
            this.visibility = View.GONE
        }
        fragment.view!!.findViewById<View>(R.id.pageLayout4)?.apply {
            this.visibility = View.GONE
        }
        fragment.view!!.findViewById<View>(R.id.pageLayout5)?.apply {
            this.visibility = View.GONE
        }
        fragment.view!!.findViewById<View>(R.id.pageLayout6)?.apply {
            this.visibility = View.GONE
        }
        fragment.view!!.findViewById<View>(R.id.pageLayout7)?.apply {
            this.visibility = View.GONE
        }
    }
}
