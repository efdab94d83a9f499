/*
 * Request body saving whether a patient's personalised dashboard is shown, with token and client
 * type "1". The flag starts false, but the constructor copies its argument as given, so a null
 * argument replaces that default.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveDisplayPersonalisedDashboard : Serializable {


    var DisplayPersonalisedDashboard: Boolean? = false

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor() {}

    constructor(ctx: Context, patientReferenceNo: String?, showPersonalViewDashboard: Boolean?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
        DisplayPersonalisedDashboard = showPersonalViewDashboard
    }
}
