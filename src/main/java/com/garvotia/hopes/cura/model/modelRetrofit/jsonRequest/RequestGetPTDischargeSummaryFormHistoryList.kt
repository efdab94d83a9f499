/*
 * Holds the token, client type and patient reference for a PT discharge summary history request,
 * each as a nullable string.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import java.io.Serializable

class RequestGetPTDischargeSummaryFormHistoryList(
    var TokenID: String?,
    var ClientTypeID: String?,
    var PatientReferenceNo: String?
) : Serializable
