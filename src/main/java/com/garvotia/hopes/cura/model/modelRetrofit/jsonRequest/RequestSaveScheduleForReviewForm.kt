/*
 * Holds a schedule-for-review save request. The constructor sets the token from shared
 * preferences, the fixed client type "1" and the patient reference, and the caller fills in the
 * review date and the four comment strings.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveScheduleForReviewForm : Serializable {

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    var reviewDate: String? = null
    var physiotherapyComment: String? = null
    var occupationalTherapyComment: String? = null
    var doctorComment: String? = null
    var otherComments: String? = null

    constructor(ctx: Context, patientReferenceNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }
}
