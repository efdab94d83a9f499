/*
 * Switches the five-page entry form to page 3 on click: page3's button is tinted as selected, the
 * other four as default, and pageLayout3 becomes the only visible page. Lookups go through the
 * fragment's view each time, so that view must exist at click time.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.content.Context
import android.view.View

import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R

internal class ShowPage3ClickListener(private val fragment: NursingCareEntryFragment, private val ctx: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        // ctx provides the tint resources; a button absent from the layout is skipped by the safe
        // call.
        fragment.view!!.findViewById<MaterialButton>(R.id.page1)?.backgroundTintList =
            ctx.resources.getColorStateList(R.color.tab_color_default)
        fragment.view!!.findViewById<MaterialButton>(R.id.page2)?.backgroundTintList =
            ctx.resources.getColorStateList(R.color.tab_color_default)
        fragment.view!!.findViewById<MaterialButton>(R.id.page3)?.backgroundTintList =
            ctx.resources.getColorStateList(R.color.tab_color_selected)
        fragment.view!!.findViewById<MaterialButton>(R.id.page4)?.backgroundTintList =
            ctx.resources.getColorStateList(R.color.tab_color_default)
        fragment.view!!.findViewById<MaterialButton>(R.id.page5)?.backgroundTintList =
            ctx.resources.getColorStateList(R.color.tab_color_default)

        // GONE removes hidden pages from layout; afterwards only pageLayout3 of the five is
        // displayed.
        fragment.view!!.findViewById<View>(R.id.pageLayout1)?.visibility = View.GONE
        fragment.view!!.findViewById<View>(R.id.pageLayout2)?.visibility = View.GONE
        fragment.view!!.findViewById<View>(R.id.pageLayout3)?.visibility = View.VISIBLE
        fragment.view!!.findViewById<View>(R.id.pageLayout4)?.visibility = View.GONE
        fragment.view!!.findViewById<View>(R.id.pageLayout5)?.visibility = View.GONE
    }
}
