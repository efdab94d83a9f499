/*
 * Displays a list of strings as call schedule rows from item_call_schedule, and gives the first
 * four positions a fixed status. MyViewHolder finds the row views and records their layout values
 * when it is created. onBindViewHolder first writes those values back and then applies the changes
 * for that position, so a recycled holder does not carry over another row's status text, color,
 * time or icon. Positions past 3 show the layout's own values, with only the name and image set.
 */
package com.garvotia.hopes.cura.view.videocall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class CallScheduleAdapter(
    private val list: ArrayList<String>?
) : RecyclerView.Adapter<CallScheduleAdapter.MyViewHolder>() {


    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val callerImage = v.findViewById<ImageView>(R.id.callerImage)
        val residentImage = v.findViewById<ImageView>(R.id.residentImage)
        val contactName = v.findViewById<TextView>(R.id.contactName)
        val scheduleDetail = v.findViewById<TextView>(R.id.scheduleDetail)
        val status = v.findViewById<TextView>(R.id.status)
        val confirmedTime = v.findViewById<TextView>(R.id.confirmedTime)
        // Values from the layout, restored at the start of each bind
        val defaultStatusText = status?.text
        /**
         * Kept as the full ColorStateList, so the colors for every view state come back, not a
         * single color.
         */
        val defaultStatusColors = status?.textColors
        val defaultConfirmedText = confirmedTime?.text
        /**
         * Visibility is boxed here; it is null only when the row has no confirmedTime view, and
         * then the restore in bind is skipped.
         */
        val defaultConfirmedVisibility = confirmedTime?.visibility
        /**
         * compoundDrawables is the array left, top, right, bottom; bind hands it back through
         * setCompoundDrawables, which uses each drawable's current bounds.
         */
        val defaultDetailDrawables = scheduleDetail?.compoundDrawables

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_call_schedule,
                parent
                , false
        )
        return MyViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val context = holder.callerImage?.context
        val name = list!![position]
        EncyrptedImageLoadHelper().displayOriginalImage("ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1", holder.callerImage)
        holder.contactName?.text = CommonUtils.convertString(name)

        // Restore the layout values before the position cases, because RecyclerView reuses
        // holders. Without this, a holder that showed position 2's "4:00 PM" or position 3's call
        // icon would show them again at another position.
        holder.status?.text = holder.defaultStatusText
        holder.defaultStatusColors?.let { holder.status?.setTextColor(it) }
        holder.confirmedTime?.text = holder.defaultConfirmedText
        holder.defaultConfirmedVisibility?.let { holder.confirmedTime?.visibility = it }
        holder.defaultDetailDrawables?.let { holder.scheduleDetail?.setCompoundDrawables(it[0], it[1], it[2], it[3]) }

        // Fixed sample statuses per row position
        when(position) {
            0 -> {
                holder.status?.text = "PENDING"
                // context is null only when callerImage was not found; then no color is set and
                // the status keeps the default color restored above.
                val color = context?.resources?.getColor(R.color.status_pending)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }
            }
            1 -> {
                holder.status?.text = "CONFIRMED"
                val color = context?.resources?.getColor(R.color.status_confirmed)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }
                // Position 1 shows confirmedTime with the default text restored above, while
                // position 2 replaces that text.
                holder.confirmedTime?.visibility = View.VISIBLE


            }
            2 -> {
                holder.status?.text = "RESCHEDULED"
                val color = context?.resources?.getColor(R.color.status_rescheduled)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }

                holder.confirmedTime?.text = "4:00 PM"
                holder.confirmedTime?.visibility = View.VISIBLE


            }
            3 -> {
                holder.status?.text = "PENDING"
                // Position 3 issues a second image request for callerImage after the one at the
                // top of the bind, then invalidate asks the view to redraw.
                EncyrptedImageLoadHelper().displayOriginalImage("ModuleID=USER&RecordID=77&tokenID={token}&clientTypeID=1&IsEncrypted=1", holder.callerImage)
                holder.callerImage?.invalidate()

                val color = context?.resources?.getColor(R.color.status_pending)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }
                // The id-based setter sizes the icon to its intrinsic bounds and clears the other
                // three sides with 0; the next bind of this holder puts the layout's drawables
                // back.
                holder.scheduleDetail?.setCompoundDrawablesWithIntrinsicBounds((R.drawable.ic_round_call_made_24), 0, 0, 0);
            }
        }


    }

    override fun getItemCount() = list?.size ?: 0


}
