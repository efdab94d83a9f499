/*
 * Request body holding only the stored token, client type "1" and the patient reference; unlike
 * the fetch request it has no date range and no other fields.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveNursingCareAssessment : Serializable {


    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor() {}

    constructor(ctx: Context, selectedPatientReferenceNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = selectedPatientReferenceNo
    }

}
