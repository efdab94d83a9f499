package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.utils.CommonUtils

/**
 * A custom adapter to use with the RecyclerView widget.
 */
class AdapterCheckBox(
        val obj: RespondGetNursingCareAssessment.DynamicData?,
        private val callback: CallBack?) : RecyclerView.Adapter<AdapterCheckBox.MyViewHolder>() {

    init {
        obj?.msaterDataList?.forEach { it.uiSelected = NursingCareEntryHelper2.isSelected(obj?.selectedIds, it.optionID) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.fragment_nursing_care_entry_item_checkbox, parent, false)
        return MyViewHolder(root)

    }

    /**
     * Replaces the content in the views that make up the ViewHolder.
     *
     * This method is invoked by the layout manager.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItemCount() returns 0 when obj or its list is null, so binding only happens when both
        // exist and these assertions hold.
        val item = obj?.msaterDataList!!.get(position)
        holder.checkBox?.text=CommonUtils.convertString(item.optionDescription)

        // Detach the recycled listener so setting the state does not update another item
        holder.checkBox?.setOnCheckedChangeListener(null)
        // The initial state comes from obj.selectedIds; uiSelected was set from it in init.
        holder.checkBox!!.isChecked= NursingCareEntryHelper2.isSelected(this.obj!!.selectedIds,item.optionID)
        // This is attached after isChecked is set, so restoring the state does not write back to
        // the model.
        holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
            item.uiSelected=isChecked
            // selectedIds is rebuilt from the whole list on every toggle, so it stays in step with
            // all uiSelected flags.
            this.obj!!.selectedIds=NursingCareEntryHelper2.getSelectedIds(this.obj.msaterDataList)
        }

    }

    /**
     * A null obj or list gives an empty list.
     */
    override fun getItemCount(): Int =obj?.msaterDataList?.size?:0

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var checkBox: CheckBox? = null
        var editText: EditText? = null

        init {
            checkBox = v.findViewById(R.id.checkBox)
            editText = v.findViewById(R.id.editText)
        }
    }

    fun interface CallBack {
        fun onItemClick(position: Int)
    }
}
