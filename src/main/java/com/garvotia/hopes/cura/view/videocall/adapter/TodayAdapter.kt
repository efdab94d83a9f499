/*
 * Mixes two row kinds in one list of strings. getItemViewType sorts each position into a call log
 * type or an upcoming type, and onCreateViewHolder inflates item_call_log or item_call_schedule to
 * match. onBindViewHolder reads the type again and sends the holder to bindCallLogLayout or
 * bindUpComingLayout. One MyViewHolder class serves both layouts, so any view the inflated layout
 * lacks comes back null, and every bind reaches the views through safe calls. Each row's name
 * comes from its list string; times, statuses and images are set by position.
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

/*
* Shows call log rows for the first two positions and upcoming schedule rows for the rest*/

class TodayAdapter(
    private val list: ArrayList<String>?
) : RecyclerView.Adapter<TodayAdapter.MyViewHolder>() {

    /**
     * The two ids only need to differ. RecyclerView passes the value from getItemViewType to
     * onCreateViewHolder and pools holders by that value, so a holder built for one layout is
     * reused only for positions of the same type.
     */
    val VIEW_TYPE_CALL_LOG = 1
    val VIEW_TYPE_UPCOMING = 2

    override fun getItemViewType(position: Int): Int {

        // Example: a list of 5 gives types 1, 1, 2, 2, 2 for positions 0 to 4.
        return when (position) {
            0,1 -> {
                VIEW_TYPE_CALL_LOG
            }
            else -> {
                VIEW_TYPE_UPCOMING
            }
        }
    }


    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val callerImage = v.findViewById<ImageView>(R.id.callerImage)
        val contactName = v.findViewById<TextView>(R.id.contactName)
        val callDateTime = v.findViewById<TextView>(R.id.callDateTime)
        val residentImage = v.findViewById<ImageView>(R.id.residentImage)
        val scheduleDetail = v.findViewById<TextView>(R.id.scheduleDetail)
        val status = v.findViewById<TextView>(R.id.status)
        val confirmedTime = v.findViewById<TextView>(R.id.confirmedTime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // This inflate is the result if viewType matches neither constant; for 1 or 2 it is
        // replaced below.
        var rootView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_call_log,
                parent
                , false
        )

        if (viewType == VIEW_TYPE_CALL_LOG) {
            rootView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_call_log,
                    parent
                    , false
            )
        } else if (viewType == VIEW_TYPE_UPCOMING) {
            rootView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_call_schedule,
                    parent
                    , false
            )
        }


        return MyViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The type depends only on position, so this matches the type RecyclerView used to create
        // the holder.
        val viewType = getItemViewType(position)

        if (viewType == VIEW_TYPE_CALL_LOG) {
            bindCallLogLayout(holder, position)
        } else if (viewType == VIEW_TYPE_UPCOMING) {
            bindUpComingLayout(holder, position)
        }
    }

    /*Set data for call log layout*/
    fun bindCallLogLayout(holder: MyViewHolder, position: Int) {
        val context = holder.callerImage?.context
        // getItemCount is zero for a null list, so this is only reached with a list; the same
        // holds in bindUpComingLayout.
        val name = list!![position]
        EncyrptedImageLoadHelper().displayOriginalImage("ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1", holder.callerImage)
        holder.contactName?.text = CommonUtils.convertString(name)

        // Only positions 0 and 1 reach this method, so these two checks cover every call log row,
        // each with its own fixed server time.
        if (position == 0) {
            holder.callDateTime?.text = CommonUtils.convertServertoClientDateTimeStr("2020-12-15 09:00")
        }
        if (position == 1) {
            holder.callDateTime?.text = CommonUtils.convertServertoClientDateTimeStr("2020-12-15 10:00")
        }
    }

    /*Set data for upcoming layout*/
    fun bindUpComingLayout(holder: MyViewHolder, position: Int) {
        val context = holder.callerImage?.context
        val name = list!![position]
        EncyrptedImageLoadHelper().displayOriginalImage("ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1", holder.callerImage)
        holder.contactName?.text = CommonUtils.convertString(name)

        // Clear what a recycled holder may still show from another upcoming row: the status text,
        // a visible confirmed time and the call icon. Positions above 5 keep this cleared state.
        holder.status?.text = ""
        holder.confirmedTime?.visibility = View.GONE
        holder.scheduleDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        when (position) {
            2 -> {
                holder.status?.text = "REJECTED"
                val color = context?.resources?.getColor(R.color.status_rescheduled)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }

            }
            3 -> {
                holder.status?.text = "CONFIRMED"
                val color = context?.resources?.getColor(R.color.status_confirmed)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }
                // Position 3 shows confirmedTime with the text it has in the layout.
                holder.confirmedTime?.visibility = View.VISIBLE


            }
            4 -> {
                holder.status?.text = "PENDING"
                val color = context?.resources?.getColor(R.color.status_pending)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }


            }
            5 -> {
                holder.status?.text = "PENDING"
                // Position 5 sends a second image request for callerImage after the one at the top
                // of this method, then asks the view to redraw.
                EncyrptedImageLoadHelper().displayOriginalImage("ModuleID=USER&RecordID=77&tokenID={token}&clientTypeID=1&IsEncrypted=1", holder.callerImage)
                holder.callerImage?.invalidate()

                val color = context?.resources?.getColor(R.color.status_pending)
                if (color != null) {
                    holder.status?.setTextColor(color)
                }
                // The left icon is sized by its intrinsic bounds; the clear at the start of this
                // method removes it when the holder is bound to another position.
                holder.scheduleDetail?.setCompoundDrawablesWithIntrinsicBounds((R.drawable.ic_round_call_made_24), 0, 0, 0);
            }
        }
    }

    /**
     * A null list gives zero rows, and the row count sets how many positions get each type. With
     * fewer than 3 items, no upcoming rows appear.
     */
    override fun getItemCount() = list?.size ?: 0


}
