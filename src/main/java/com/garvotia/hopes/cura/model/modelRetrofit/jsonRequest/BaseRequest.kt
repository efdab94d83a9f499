/*
 * Fills a serializable request with the stored session token, client type "1" and a date window
 * from six months ago to now; the no-argument constructor leaves all four fields null.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

open class BaseRequest : Serializable {

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var StartDate: String? = null
    var EndDate: String? = null

    constructor() {}

    constructor(ctx: Context) {
        this.TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"

        val cal = Calendar.getInstance()
        // Calendar.add clamps the day, so a call on 31 August gives a start on the last day of
        // February.
        cal.add(Calendar.MONTH, -6)
        StartDate = CommonUtils.convertServerDateFormat(cal)

        EndDate = CommonUtils.convertServerDateFormat(Calendar.getInstance())
    }
}
