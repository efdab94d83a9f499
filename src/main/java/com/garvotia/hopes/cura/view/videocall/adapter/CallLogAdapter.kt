/*
 * Displays a RecyclerView list of strings as call log rows built from item_call_log.
 * onCreateViewHolder inflates each row, and MyViewHolder looks up its views once. onBindViewHolder
 * then fills them by position. The string becomes the contact name, the caller image loads through
 * EncyrptedImageLoadHelper from a fixed request string, and the time text is a fixed server time
 * converted for the client.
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

class CallLogAdapter(
    private val list: ArrayList<String>?
) : RecyclerView.Adapter<CallLogAdapter.MyViewHolder>() {


    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val callerImage: ImageView = v.findViewById(R.id.callerImage)
        val contactName: TextView = v.findViewById(R.id.contactName)
        val callDateTime: TextView = v.findViewById(R.id.callDateTime)
        val residentImage: ImageView = v.findViewById(R.id.residentImage)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_call_log,
                parent
                , false
        )
        return MyViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val context = holder.callerImage.context
        val name = list!![position]
        EncyrptedImageLoadHelper().displayOriginalImage("ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1", holder.callerImage)
        holder.contactName.text = CommonUtils.convertString(name)
        holder.callDateTime.text = CommonUtils.convertServertoClientDateTimeStr("2020-12-11 09:00")
    }

    /**
     * A null list reports zero rows, so the list!! in onBindViewHolder is only reached when a list
     * was given.
     */
    override fun getItemCount() = list?.size ?: 0


}
