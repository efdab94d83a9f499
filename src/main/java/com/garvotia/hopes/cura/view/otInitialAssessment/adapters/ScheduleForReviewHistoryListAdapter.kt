/*
 * Shows schedule-for-review form history records in a RecyclerView, one row per element of the
 * list given to the constructor, and passes row taps to a listener set through setListener. Each
 * bind fills the row from the record at that position. Review and updated dates are converted from
 * server format, while review month, outcome and updatedBy are shown as plain converted strings.
 * Unlike the assessment history adapter, updatedBy is not mapped to a display name. Without a
 * listener, taps are ignored.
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
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetScheduleForReviewFormHistoryList
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * Rows are rebuilt from this list on every bind, so edits to it need a notify call before they
 * show.
 */
class ScheduleForReviewHistoryListAdapter(var mContext: Context, var getScheduleForReviewFormHistoryList : ArrayList<ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult>) :
    RecyclerView.Adapter<ScheduleForReviewHistoryListAdapter.MyViewHolder>() {
    var mOTAssessmentFormListener : Listener? = null


    /**
     * Holds the row views found once at creation, so later binds only change their text.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_review_date: TextView = itemView.findViewById(R.id.tv_review_date)
        var tv_review_mnt: TextView = itemView.findViewById(R.id.tv_review_mnt)
        var tv_outcome: TextView = itemView.findViewById(R.id.tv_outcome)

        var tv_updated_by: TextView = itemView.findViewById(R.id.tv_updated_by)
        var tv_updated_date: TextView = itemView.findViewById(R.id.tv_updated_date)

        var ll_item: LinearLayout = itemView.findViewById(R.id.ll_item)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): MyViewHolder
    {
        // Inflates the schedule-for-review row layout with attachToRoot false; RecyclerView adds
        // the row to the parent itself.
        return MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ot_schedule_for_review_list_item, viewGroup, false))
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {
        val model = getScheduleForReviewFormHistoryList[position]

        holder.tv_review_date.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(model.reviewDate))

        // Converts the review month and the outcome to strings before display.
        holder.tv_review_mnt.setText(CommonFunctions.convertToString(model.reviewMonth))
        holder.tv_outcome.setText(CommonFunctions.convertToString(model.outcome))

        // The updatedBy value is shown directly, with no user-name lookup.
        holder.tv_updated_by.setText(CommonFunctions.convertToString(model.updatedBy))
        holder.tv_updated_date.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(model.updatedDate))

        // Notify the listener when the history item is clicked
        holder.ll_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOTAssessmentFormListener != null) {
                    // Sends the model and position captured when this row was last bound.
                    mOTAssessmentFormListener?.onSummaryForReviewHistoryItemSelected(model, position)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return getScheduleForReviewFormHistoryList.size
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setListener(listener: Listener)
    {
        this.mOTAssessmentFormListener = listener
    }

    interface Listener {
        fun onSummaryForReviewHistoryItemSelected(history: ResponseGetScheduleForReviewFormHistoryList.GetScheduleForReviewFormResult, position : Int)
    }
}
