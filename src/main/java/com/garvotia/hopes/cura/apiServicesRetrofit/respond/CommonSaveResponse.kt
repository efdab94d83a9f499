package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply to a save: the status and the saved record's ID.
 */
class CommonSaveResponse : Serializable {

    @SerializedName("Status")
    var status: Status? = null

    @SerializedName("Result")
    var result: Long? = null

    class Status : Serializable {
        @SerializedName("Success")
        var success: Boolean = false
    }
}
