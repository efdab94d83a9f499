/*
 * Shows UserModel entries as single-choice care giver rows from item_care_giver_single_selection.
 * Each bind sets the radio button from the item's clientSelectedStatus, so changing the selection
 * means updating those flags and rebinding. The photo loads from UserPhotoURL and the name comes
 * from the user's display name.
 */
package com.garvotia.hopes.cura.view.videocall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.utils.CommonUtils

class CareGiverAdapter(
        private val list: ArrayList<UserModel>?
) : RecyclerView.Adapter<CareGiverAdapter.MyViewHolder>() {



    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val radioButton: RadioButton = v.findViewById(R.id.radioButton)
        val careGiverImage: ImageView = v.findViewById(R.id.careGiverImage)
        val careGiverName: TextView = v.findViewById(R.id.careGiverName)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_care_giver_single_selection,
                parent
                , false
        )
        return MyViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item = list!![position]

        holder.radioButton.isChecked = item.clientSelectedStatus
        // A tap on the radio is a tap on its row, which the dialog takes as the choice.
        holder.radioButton.setOnClickListener { holder.itemView.performClick() }


        EncyrptedImageLoadHelper().displayOriginalImage(item.UserPhotoURL, holder.careGiverImage)
        // Falls back to Username only when UserDisplayName is null; an empty display name is still
        // used.
        holder.careGiverName.text = CommonUtils.convertString(item.UserDisplayName ?: item.Username)
    }

    override fun getItemCount() = list?.size ?: 0



}
