/*
 * Request body for voiding one progress report: it pairs the report ID and a reason with the
 * patient reference, the stored session token and client type "1". Each value is copied as given,
 * with no check for null or empty.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveDailyReportVoid : Serializable {

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null
    var ReasonForVoid: String? = null
    var PatientProgressReportID: String? = null

    constructor() {}

    constructor(ctx: Context, selectedPatientReferenceNo: String?, reasonForVoid : String?, patientProgressReportID: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = selectedPatientReferenceNo
        ReasonForVoid = reasonForVoid
        PatientProgressReportID = patientProgressReportID
    }
}
