/*
 * Feeds a RecyclerView with rows built from a list of OT initial assessment form history entries.
 * The adapter keeps the list it is given and reports its size as the row count, inflating one row
 * layout per view holder. Each holder looks up its five text views once, when it is created. A
 * Listener interface is declared for reporting a chosen history entry together with its position.
 */
package com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList

import java.util.ArrayList

class ClinicalOutComeVariableScaleListAdapter (
    var mContext: Context,
    otInitialAssessmentFormHistoryArrayList: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory>
) : RecyclerView.Adapter<ClinicalOutComeVariableScaleListAdapter.MyViewHolder>() {
    var otInitialAssessmentFormHistoryArrayList = ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory>()
    private var mOTAssessmentFormListener: Listener? = null

    interface Listener {
        fun onAssessmentHistoryItemSelected(assessmentFormHistory: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory, position: Int)
    }

    init {
        // The property now points at the caller's own list, not a copy, so later changes to that
        // list alter the row count once the adapter is notified.
        this.otInitialAssessmentFormHistoryArrayList = otInitialAssessmentFormHistoryArrayList
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        // Rows are inflated with attachToRoot false since the RecyclerView adds them to the parent
        // itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.pt_ot_clinical_outcome_scale_varable_list_item, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        return otInitialAssessmentFormHistoryArrayList.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_created_by: TextView
        var tv_created_date: TextView
        var tv_updated_by: TextView
        var tv_follow_up_date: TextView
        var tv_updated_date: TextView


        /**
         * The lookups happen once per inflated row, so rebinding a recycled holder needs no new
         * findViewById searches.
         */
        init {
            tv_follow_up_date = itemView.findViewById(R.id.tv_follow_up_date)
            tv_created_by = itemView.findViewById(R.id.tv_created_by)
            tv_created_date = itemView.findViewById(R.id.tv_created_date)
            tv_updated_by = itemView.findViewById(R.id.tv_updated_by)
            tv_updated_date = itemView.findViewById(R.id.tv_updated_date)
        }
    }
}
