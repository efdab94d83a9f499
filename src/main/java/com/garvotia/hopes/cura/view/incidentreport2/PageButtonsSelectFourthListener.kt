/*
 * Shows page 4 of the incident report entry form. Every click resets the tints of tab buttons
 * page1 to page7 and the visibility of pageLayout1 to pageLayout7 together, so whatever page was
 * open before is hidden without being tracked. Colours come from ctx's resources, and the views
 * come from the fragment's current view.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R

// Highlights the page 4 tab and shows only its layout
internal class PageButtonsSelectFourthListener  (private val fragment: IncidentReport2EntryFragment,
                                                 private val ctx: Context): View.OnClickListener {

    override fun onClick(v: View?) {
        // The !! on fragment.view throws when the listener fires after the fragment's view is
        // gone; a missing child id is ignored by the safe call.
        fragment.view!!.findViewById<MaterialButton?>(R.id.page1)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page2)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page3)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page4)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_selected))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page5)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page6)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page7)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<View?>(R.id.pageLayout1)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout2)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout3)?.setVisibility(View.GONE)
        // Only pageLayout4 ends up VISIBLE and only page4 gets tab_color_selected; adding a page
        // means extending this list and the same list in each sibling listener.
        fragment.view!!.findViewById<View?>(R.id.pageLayout4)?.setVisibility(View.VISIBLE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout5)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout6)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout7)?.setVisibility(View.GONE)
    }
}
