/*
 * Makes page 3 the active page of the incident report entry form. A click writes all fourteen
 * properties it manages, seven tab tints and seven layout visibilities, so this listener alone
 * decides the visible state regardless of earlier clicks. The tint colour state lists are loaded
 * from ctx each time, and the views are looked up through the fragment.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R

// Highlights the page 3 tab and shows only its layout
internal class PageButtonsSelectThirdListener (private val fragment: IncidentReport2EntryFragment,
                                               private val ctx: Context): View.OnClickListener {
    override fun onClick(v: View?) {
        // If fragment.view is null when this runs, !! throws; a button or layout id absent from
        // the layout is skipped by ?. without error.
        fragment.view!!.findViewById<MaterialButton?>(R.id.page1)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page2)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page3)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_selected))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page4)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page5)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page6)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page7)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<View?>(R.id.pageLayout1)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout2)?.setVisibility(View.GONE)
        // pageLayout3 is the only layout set VISIBLE, in step with page3 being the only tab given
        // tab_color_selected.
        fragment.view!!.findViewById<View?>(R.id.pageLayout3)?.setVisibility(View.VISIBLE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout4)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout5)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout6)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout7)?.setVisibility(View.GONE)
    }
}
