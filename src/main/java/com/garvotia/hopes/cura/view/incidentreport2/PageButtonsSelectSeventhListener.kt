/*
 * Brings page 7 of the entry form to the front by writing the tint of all seven tab buttons and
 * the visibility of all seven page layouts on each click. Because every id is set explicitly, the
 * result is the same whichever page was showing, and no field of the listener changes. ctx is used
 * only to load the two tab colour state lists.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R

// Highlights the page 7 tab and shows only its layout
internal class PageButtonsSelectSeventhListener  (private val fragment: IncidentReport2EntryFragment,
                                                  private val ctx: Context): View.OnClickListener {

    override fun onClick(v: View?) {
        // fragment.view!! requires the fragment's view to exist when clicked, otherwise it throws;
        // ids not found in that view are skipped by the ?. call.
        fragment.view!!.findViewById<MaterialButton?>(R.id.page1)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page2)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page3)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page4)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page5)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page6)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page7)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_selected))
        fragment.view!!.findViewById<View?>(R.id.pageLayout1)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout2)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout3)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout4)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout5)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout6)?.setVisibility(View.GONE)
        // pageLayout7 is the single VISIBLE layout, matching page7 as the single selected tab
        // above.
        fragment.view!!.findViewById<View?>(R.id.pageLayout7)?.setVisibility(View.VISIBLE)
    }
}
