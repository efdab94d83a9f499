/*
 * Requests incident report data for one resident from the web service and relays the replies. Each
 * load method runs canInvokeServiceReqeust first, then fills a request object from the resident
 * and its own arguments. It hands that request to JSONWebServiceKotlin with this object as the
 * callback, using token 626 for the list and 628 for one report's detail. Replies come back
 * through onJSONResponse and onJSONError, which pass them on to the base class's listener when
 * canInvokeRequester allows.
 */
package com.garvotia.hopes.cura.model.webservicehelper

import android.content.Context

import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.CommonUtils

class WSHLoadIncidentReport2 : WSHBase(), JSONWebServiceInterface {

    companion object {
        /**
         * Builds a new helper on each call, so two callers never share one instance's request
         * fields.
         */
        fun getInstance(): WSHLoadIncidentReport2 {
            return WSHLoadIncidentReport2()
        }
    }

    fun loadIncidentReport2List(
        ctx: Context?,
        listener: JSONWebServiceInterface?, bForceLoad: Boolean,
        theResident: PatientProfile?, sStartDate: String?, sEndDate: String?
    ) {
        canInvokeServiceReqeust(ctx, listener, theResident)
        val dataInput =
            SDMIncidentReport2.SDMIncidentReport2ListGet(
                ctx
            )

        dataInput.setPatientReferenceNo(CommonFunctions.convertToString(theResident?.patientReferenceNo))
        // The branch ID is fixed at 0 here instead of being taken from the resident.
        dataInput.setBranchID(0)
        dataInput.startDate = CommonUtils.convertString(sStartDate)
        dataInput.endDate = CommonUtils.convertString(sEndDate)

        // token 626: incident report list
        JSONWebServiceKotlin.doGetIncidentReport2(626, this, dataInput, bForceLoad)

    }

    fun loadIncidentReport2Detail(
        ctx: Context?,
        listener: JSONWebServiceInterface?, bForceLoad: Boolean,
        theResident: PatientProfile?, nIncidentReportID: Int?
    ) {
        canInvokeServiceReqeust(ctx, listener, theResident)
        val dataInput =
            SDMIncidentReport2.SDMIncidentReport2DetailGet(
                ctx
            )

        dataInput.setPatientReferenceNo(CommonFunctions.convertToString(theResident?.patientReferenceNo))
        // String concatenation turns the ID into its decimal text, so 42 is sent as "42".
        dataInput.setIncidentReportID(""+nIncidentReportID)

        // token 628: incident report detail
        JSONWebServiceKotlin.doGetIncidentReport2Detail(628, this, dataInput, bForceLoad)

    }

    override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
        // The listener only hears about replies that canInvokeRequester accepts, but the cache
        // step below runs either way.
        if (canInvokeRequester(status)) {
            listener.onJSONResponse(status, response, token)
        }
        // Only the list (626) and detail (628) tokens are cached, both with the same call and
        // arguments, and the status is passed along too; any other token gets no caching.
        if (token == 626) {
            WebServiceCacheSaveHelper.save_JSON(
                status, response, token, theResident,
                cacheOtherFilter, false
            )
        }  else if (token == 628) {
            WebServiceCacheSaveHelper.save_JSON(
                status, response, token, theResident,
                cacheOtherFilter, false
            )
        }
    }

    override fun onJSONError(status: ResponseStatus, token: Int, ex: MobiException) {
        // Errors are only forwarded, never cached.
        if (canInvokeRequester(status)) {
            listener.onJSONError(status, token, ex)
        }
    }

    override fun onJSONParse(token: Int, `object`: Response) {

    }

}
