/*
 * Request body for fetching one patient's nursing care assessments from the first day of the month
 * three months back up to now, with the session token read from shared preferences.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

class RequestGetNursingCareAssessment : Serializable {

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null
    var StartDate: String? = null
    var EndDate: String? = null

    constructor() {}

    constructor(ctx: Context, selectedPatientReferenceNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = selectedPatientReferenceNo
        // Called on the 20th of May: minus three months gives the 20th of February, then day 1
        // gives the 1st of February; the time of day stays at now.
        var startDate = Calendar.getInstance()
        startDate.add(Calendar.MONTH, -3)
        startDate.set(Calendar.DAY_OF_MONTH, 1)

        StartDate = CommonUtils.convertClienttoServer(startDate)
        EndDate = CommonUtils.convertClienttoServer(Calendar.getInstance())
    }
}
