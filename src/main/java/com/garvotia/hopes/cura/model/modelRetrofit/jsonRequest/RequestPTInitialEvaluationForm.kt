/*
 * Carries the same token, client type "1" and six-month window as BaseRequest without extending
 * it, formats both dates with CommonUtils.converClienttoServer instead of convertServerDateFormat,
 * and adds the patient reference number given to the constructor.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

class RequestPTInitialEvaluationForm : Serializable {

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var StartDate: String? = null
    var EndDate: String? = null
    var PatientReferenceNo: String? = null

    constructor() {}

    constructor(ctx: Context, patientReferenceNo: String?) {
        this.TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"

        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -6)
        StartDate = CommonUtils.converClienttoServer(cal)

        EndDate = CommonUtils.converClienttoServer(Calendar.getInstance())
        // Stored exactly as passed, so a null reference stays null in the request.
        PatientReferenceNo = patientReferenceNo

    }
}
