/*
 * Shows PT discharge summary history records in a RecyclerView, with one row for each entry of the
 * list passed to the constructor. Each row uses the inflated item layout held by MyViewHolder. It
 * shows the follow-up, created and updated dates converted through CommonUtils, and the creator
 * and updater values passed through CommonFunctions.convertToString. A tap on a row goes to the
 * Listener set with setListener, along with that row's record and position. If no listener is set,
 * taps do nothing.
 */
package com.garvotia.hopes.cura.view.DischargeSummaryForm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

/**
 * The adapter keeps a reference to the caller's list rather than a copy, so changes to it appear
 * only after the caller notifies the adapter.
 */
class PTDischargeSummaryHistoryListAdapter(var mContext: Context,
                                    var getPTDischargeSummaryHistoryArrayList: ArrayList<ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory>)
    : RecyclerView.Adapter<PTDischargeSummaryHistoryListAdapter.MyViewHolder>() {

    /**
     * This stays null until setListener runs. Each click reads it at click time, so a listener set
     * after rows are bound still receives clicks.
     */
    var mPTDischargeSummaryFormListener: Listener? = null

    interface Listener {
        fun onDischargeHistoryItemSelected(
            history: ResponseGetPTDischargeSummaryHistoryList.GetPTDischargeSummaryFormHistory,
            position :Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.ot_initial_assessment_list_item, viewGroup, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // position must lie in 0 until getItemCount(), which is the size of this same list.
        val dischargeHistory = getPTDischargeSummaryHistoryArrayList[position]
        holder.tv_follow_up_date.text=  CommonUtils.convertServerDateTimeStringToClientDateTimeString(dischargeHistory.followUpDate)
        holder.tv_created_by.text=  CommonFunctions.convertToString(dischargeHistory.createdBy)
        holder.tv_created_date.text=  CommonUtils.convertServerDateTimeStringToClientDateTimeString(dischargeHistory.createdDate)
        holder.tv_updated_by.text=  CommonFunctions.convertToString(dischargeHistory.updatedBy)
        holder.tv_updated_date.text=  CommonUtils.convertServerDateTimeStringToClientDateTimeString(dischargeHistory.updatedDate)
        // The lambda captures this row's record and position. Rebinding a recycled holder replaces
        // the previous click listener, so a row never reports the record it showed before.
        holder.ll_item.setOnClickListener {
            mPTDischargeSummaryFormListener?.onDischargeHistoryItemSelected(dischargeHistory,position)
        }
    }

    override fun getItemCount(): Int {
        return getPTDischargeSummaryHistoryArrayList.size
    }

    fun setListener(listener: Listener) {
        this.mPTDischargeSummaryFormListener = listener
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_follow_up_date: TextView
        var tv_created_by: TextView
        var tv_created_date: TextView
        var tv_updated_by: TextView
        var tv_updated_date: TextView
        var ll_item: LinearLayout
        init {
            // Each view is looked up once per holder. Every id must exist in the inflated layout
            // with the cast type, or the cast throws when the holder is created.
            tv_follow_up_date = itemView.findViewById(R.id.tv_follow_up_date) as TextView
            tv_created_by = itemView.findViewById(R.id.tv_created_by) as TextView
            tv_created_date = itemView.findViewById(R.id.tv_created_date) as TextView
            tv_updated_by = itemView.findViewById(R.id.tv_updated_by) as TextView
            tv_updated_date = itemView.findViewById(R.id.tv_updated_date) as TextView
            ll_item = itemView.findViewById(R.id.ll_item) as LinearLayout
        }
    }
}
