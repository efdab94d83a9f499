package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import java.io.Serializable

/**
 * Marks the alert assignment AlertAssignToID as read by the logged-in user.
 */
class RequestReadAlertItem(
    var TokenID: String?,
    var ClientTypeID: String?,
    var AlertAssignToID: Int
) : Serializable
