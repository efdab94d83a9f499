/*
 * Shows OT initial assessment form history records in a RecyclerView, one row per element of the
 * list given to the constructor, and passes row taps to a listener registered through setListener.
 * Each view holder looks up its text views once when created. Each bind then fills them from the
 * record at that position: server date strings are converted for display, and creator and updater
 * ids become display names through MobiApplication. With no listener set, taps do nothing.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * The list is read on every bind and every count query, so changes to it need a RecyclerView
 * notify call before the rows show them.
 */
class OTAssessmentFormHistoryListAdapter(var mContext: Context, var otInitialAssessmentFormHistoryArrayList : ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory>) :
    RecyclerView.Adapter<OTAssessmentFormHistoryListAdapter.MyViewHolder>() {
    var mOTAssessmentFormListener : Listener? = null


    /**
     * Looks up the row views once per holder, so recycling a holder only resets text and the click
     * handler.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_follow_up_date: TextView = itemView.findViewById(R.id.tv_follow_up_date)
        var tv_created_by: TextView = itemView.findViewById(R.id.tv_created_by)
        var tv_created_date: TextView = itemView.findViewById(R.id.tv_created_date)

        var tv_updated_by: TextView = itemView.findViewById(R.id.tv_updated_by)
        var tv_updated_date: TextView = itemView.findViewById(R.id.tv_updated_date)

        var ll_item: LinearLayout = itemView.findViewById(R.id.ll_item)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): MyViewHolder
    {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // second parameter is really the view type and is not used.
        return MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ot_initial_assessment_list_item, viewGroup, false))
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {
        // RecyclerView passes a position in 0 until getItemCount(), so this lookup stays in range
        // while the list matches what the adapter last reported.
        val model = otInitialAssessmentFormHistoryArrayList[position]

        holder.tv_follow_up_date.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(model.followUpDate))

        // The createdBy id is first mapped to display names and then converted to a string for the
        // text view.
        holder.tv_created_by.setText(CommonFunctions.convertToString(MobiApplication.getUserDisplayNames(model.createdBy)))
        holder.tv_created_date.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(model.createdDate))

        holder.tv_updated_by.setText(CommonFunctions.convertToString(MobiApplication.getUserDisplayNames(model.updatedBy)))
        holder.tv_updated_date.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(model.updatedDate))

        // Notify the listener when the history item is clicked
        holder.ll_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOTAssessmentFormListener != null) {
                    // Reports the model and position captured at bind time, not values read again
                    // when the click happens.
                    mOTAssessmentFormListener?.onAssessmentHistoryItemSelected(model, position)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        // The row count is the list size, so an empty list shows no rows.
        return otInitialAssessmentFormHistoryArrayList.size
    }

    /**
     * Keeps only one listener; a later call replaces the earlier one.
     */
    fun setListener(listener: Listener)
    {
        this.mOTAssessmentFormListener = listener
    }

    interface Listener {
        fun onAssessmentHistoryItemSelected(history: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory, position : Int)
    }
}
