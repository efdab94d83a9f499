/*
 * Declares the calls that Retrofit carries out for the client ApiClient builds. Each method only
 * returns a Call, and nothing is sent until the caller runs execute() or enqueue(); an enqueued
 * Call answers on the main thread through ApiClient's callback executor. Bodies are written by
 * ApiClient's Gson with nulls kept, and the Content-Type is set to text/plain on the way out. Save
 * calls read CommonSaveResponse or a save reply of their own, and each read has its own response
 * model.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit

import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentDashBoardRecord2
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDailyReportVoid
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDisplayPersonalisedDashboard
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveLocationViewStatus
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentDashBoardRecord2
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse
import com.garvotia.hopes.cura.model.modelRetrofit.Response.CommonResponseSaveForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetPTDischargeSummaryFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTInitialEvaluationForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTReAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTInitialEvaluationForm
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The JSON calls made through Retrofit. Each one posts its request model as a JSON body to the
 * path under the server's base URL and reads the reply into the response model.
 */
interface ApiInterface {

    /**
     * The paths come from Constants.URL of this package, not from the app's constant.Constants
     * that ApiClient imports as AppConstants. Each path is resolved against ApiClient's base URL,
     * which getClient always ends with "/".
     */
    @POST(Constants.URL.SaveLocationViewStatus)
    fun saveLocationViewStatus(@Body request: RequestSaveLocationViewStatus): Call<CommonSaveResponse>

    /**
     * The reply's status.success says whether the value was stored. result is a Long that stays
     * null when the reply carries no Result key, so callers must not unbox it unchecked.
     */
    @POST(Constants.URL.SaveDisplayPersonalisedDashboard)
    fun SaveDisplayPersonalisedDashboard(@Body request: RequestSaveDisplayPersonalisedDashboard): Call<CommonSaveResponse>

    /**
     * Shares CommonSaveResponse with the two saves above, so the same success and result checks
     * apply to the voided report.
     */
    @POST(Constants.URL.SaveDailyReportVoid)
    fun SaveDailyReportVoid(@Body request: RequestSaveDailyReportVoid): Call<CommonSaveResponse>

    @POST(Constants.URL.GetNursingCareAssessment)
    fun GetNursingCareAssessment(@Body request: RequestGetNursingCareAssessment): Call<RespondGetNursingCareAssessment>

    /**
     * Named with the trailing 2 on both request and reply models. It pairs only with
     * RespondGetResidentDashBoardRecord2, so the two must change together.
     */
    @POST(Constants.URL.GetResidentDashBoardRecord2)
    fun GetResidentDashBoardRecord2(@Body request: RequestGetResidentDashBoardRecord2): Call<RespondGetResidentDashBoardRecord2>

    @POST(Constants.URL.GetPTDischargeSummaryFormHistoryList)
    fun getPTDischargeSummaryFormHistoryList(@Body request: RequestGetPTDischargeSummaryFormHistoryList): Call<ResponseGetPTDischargeSummaryHistoryList>

    @POST(Constants.URL.GetPTInitialEvaluationForm)
    fun getPTInitialEvaluationForm(@Body request: RequestPTInitialEvaluationForm): Call<ResponsePTInitialEvaluationForm>

    /**
     * Reads CommonResponseSaveForm, not CommonSaveResponse, so callers check that model's own
     * fields rather than status.success.
     */
    @POST(Constants.URL.SavePTInitialEvaluationForm)
    fun savePTInitialEvaluationForm(@Body request: RequestSavePTInitialEvaluationForm): Call<CommonResponseSaveForm>

    @POST(Constants.URL.GetPTReAssessmentForm)
    fun getPTReAssessmentForm(@Body request: RequestPTReAssessmentForm): Call<ResponsePTReAssessmentForm>

    @POST(Constants.URL.GetPTStrokeRehabFollowUpForm)
    fun getPTStrokeRehabFollowUpForm(@Body request: RequestPTStrokeRehabFollowUpForm): Call<ResponsePTStrokeRehabFollowUpForm>

    /**
     * Posts to the SaveOTInitialAssessmentForm path and reads ResponseSaveOTInitialAssessmentForm.
     * The word History is carried only by the method name, not by the path.
     */
    @POST(Constants.URL.SaveOTInitialAssessmentForm)
    fun saveOTInitialAssessmentFormHistory(@Body request: RequestSaveOTInitialAssessmentForm): Call<ResponseSaveOTInitialAssessmentForm>

    /**
     * Posts to the GetOTInitialAssessmentForm path but reads the reply as
     * ResponseGetOTInitialAssessmentFormHistoryList. The server's answer at that path must
     * therefore have the history list's shape.
     */
    @POST(Constants.URL.GetOTInitialAssessmentForm)
    fun getOTInitialAssessmentFormHistory(@Body request: RequestGetOTInitialAssessmentFormHistoryList): Call<ResponseGetOTInitialAssessmentFormHistoryList>

    /**
     * Marks an alert's care plan as read. Its path is not among Constants.URL, so it is written
     * here in the same form.
     */
    @POST("ResidentService.svc/SaveAlertCarePlanReadStatus")
    fun saveAlertCarePlanReadStatus(@Body request: RequestReadAlertItem): Call<BooleanCommonResponse>
}
