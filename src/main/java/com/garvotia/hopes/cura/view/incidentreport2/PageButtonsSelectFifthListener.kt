/*
 * Switches the incident report entry form to page 5 by restyling all seven tab buttons and setting
 * the visibility of all seven page layouts on every click, so the outcome never depends on which
 * page was showing before. The fragment supplies the view tree and ctx supplies the colour
 * resources; the listener keeps no state between clicks.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R

// Highlights the page 5 tab and shows only its layout
internal class PageButtonsSelectFifthListener  (private val fragment: IncidentReport2EntryFragment,
                                                private val ctx: Context): View.OnClickListener {

    override fun onClick(v: View?) {
        // fragment.view!! throws if the fragment has no view at click time, while the ?. after
        // findViewById skips any button or layout id that is not found.
        fragment.view!!.findViewById<MaterialButton?>(R.id.page1)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page2)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page3)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page4)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page5)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_selected))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page6)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page7)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<View?>(R.id.pageLayout1)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout2)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout3)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout4)?.setVisibility(View.GONE)
        // The ids page1..page7 and pageLayout1..pageLayout7 are listed in full here and in the
        // other page listeners, so a new page needs a line in each of them.
        fragment.view!!.findViewById<View?>(R.id.pageLayout5)?.setVisibility(View.VISIBLE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout6)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout7)?.setVisibility(View.GONE)
    }
}
