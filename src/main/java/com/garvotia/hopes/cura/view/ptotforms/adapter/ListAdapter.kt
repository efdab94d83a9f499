/*
 * Shows each dynamic form menu entry from the list as one button row in a RecyclerView, with the
 * button labelled by the entry's MenuName after CommonUtils.convertString; a null list shows no
 * rows.
 */
package com.garvotia.hopes.cura.view.ptotforms.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMDynamicForm
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList

class ListAdapter(
    val list: ArrayList<SDMDynamicForm.DataContractDynamicFormMenu>?,
) :
    RecyclerView.Adapter<ListAdapter.MyViewHolder>() {
    /**
     * The button is looked up once, when the holder is created, so each rebind only has to set its
     * text.
     */
    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val button: MaterialButton

        init {
            button = v.findViewById(R.id.button)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyViewHolder {
        // Passing parent with attachToRoot false applies the XML layout params while leaving
        // RecyclerView to attach the row itself.
        val v: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_assessment_pt_ot,
                parent,
                false,
            )

        return MyViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int,
    ) {
        // list is a val, so a null list stays null and getItemCount keeps reporting 0, leaving
        // RecyclerView no position to bind.
        val assessment =
            list!![position]
        holder.button.text = CommonUtils.convertString(assessment.MenuName)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
