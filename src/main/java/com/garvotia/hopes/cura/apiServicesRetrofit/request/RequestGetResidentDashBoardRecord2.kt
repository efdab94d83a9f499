/*
 * Request body carrying the stored session token, a fixed client type of "1" and the selected
 * patient reference; the no-argument constructor leaves all three null.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestGetResidentDashBoardRecord2 : Serializable {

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
