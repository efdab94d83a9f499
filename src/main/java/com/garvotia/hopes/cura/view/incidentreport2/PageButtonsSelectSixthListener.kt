/*
 * Selects page 6 of the incident report entry form. Each click gives the page6 button
 * tab_color_selected and the other six tab_color_default, then hides six page layouts with GONE
 * and shows pageLayout6, leaving nothing stale from the prior page. The fragment is read for its
 * view on every call, and ctx for its resources.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R

// Highlights the page 6 tab and shows only its layout
internal class PageButtonsSelectSixthListener  (private val fragment: IncidentReport2EntryFragment,
                                                private val ctx: Context): View.OnClickListener {

    override fun onClick(v: View?) {
        // Every lookup dereferences fragment.view with !!, which throws if the view has been
        // destroyed; a null findViewById result just skips that line.
        fragment.view!!.findViewById<MaterialButton?>(R.id.page1)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page2)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page3)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page4)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page5)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page6)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_selected))
        fragment.view!!.findViewById<MaterialButton?>(R.id.page7)?.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.tab_color_default))
        fragment.view!!.findViewById<View?>(R.id.pageLayout1)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout2)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout3)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout4)?.setVisibility(View.GONE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout5)?.setVisibility(View.GONE)
        // GONE, not INVISIBLE, is used for the other layouts, so they take no space; extending to
        // more pages means editing each page listener.
        fragment.view!!.findViewById<View?>(R.id.pageLayout6)?.setVisibility(View.VISIBLE)
        fragment.view!!.findViewById<View?>(R.id.pageLayout7)?.setVisibility(View.GONE)
    }
}
