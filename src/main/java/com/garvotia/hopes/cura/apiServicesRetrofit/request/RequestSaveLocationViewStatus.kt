/*
 * Request body saving the location-view setting for the session, tied to no patient; the flag
 * defaults to false, but the constructor overwrites it, even with null.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveLocationViewStatus : Serializable {

    var ShowLocationView: Boolean? = false

    var TokenID: String? = null
    var ClientTypeID: String? = null

    constructor() {}

    constructor(ctx: Context, showLocationView: Boolean?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        ShowLocationView = showLocationView
    }
}
