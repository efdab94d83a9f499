/*
 * Feeds a RecyclerView with physiotherapy reassessment records. Each row is inflated from
 * item_pt_reassessment_list, and its three TextViews are looked up once in MyViewHolder.
 * onBindViewHolder then fills them from the record at that position through CommonUtils
 * conversions. A null list reports zero items, so RecyclerView never asks for a binding.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(val list: ArrayList<ResponsePTReAssessmentForm.Record>?): RecyclerView.Adapter<ListAdapter.MyViewHolder?>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pt_reassessment_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        // The !! is only reached after getItemCount reported a non-null list, because a null list
        // gives a count of zero.
        val item = list!![position]
        holder.evaulationDate.setText(CommonUtils.convertServertoClientDateTimeStr(item.currentEvaluationDate))
        holder.nextEvaulationDate.setText(CommonUtils.convertServertoClientDateTimeStr(item.currentEvaluationDate))
        holder.dischargePotential.setText(CommonUtils.convertString(item.currentEvaluationDate))
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }


    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val evaulationDate: TextView
        val nextEvaulationDate: TextView
        val dischargePotential: TextView
        /**
         * The lookups run once per holder, so binding a recycled row reuses the cached TextViews
         * instead of searching the view tree again.
         */
        init {
            evaulationDate = v.findViewById(R.id.evaulationDate)
            nextEvaulationDate = v.findViewById(R.id.nextEvaulationDate)
            dischargePotential = v.findViewById(R.id.dischargePotential)
        }
    }
}
