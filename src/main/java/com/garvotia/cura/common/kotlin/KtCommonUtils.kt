/*
 * Helpers that send save requests over Retrofit and, for voiding a daily report, first ask the
 * user for a reason. Each save creates an ApiInterface from ApiClient for the context, enqueues
 * its request asynchronously and treats a response as successful only when the body's status
 * reports success. promptDailyReportVoid shows a dialog with a text field and calls
 * saveDailyReportVoid only after a non-blank reason is entered. After a successful save,
 * saveDailyReportVoid shows a toast and notifies DataSaveStatus. Failed calls are ignored.
 */
package com.garvotia.cura.common.kotlin

import android.content.Context
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.util.Strings
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDailyReportVoid
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDisplayPersonalisedDashboard
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveLocationViewStatus
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.utils.CommonUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object KtCommonUtils {

    @JvmStatic
    fun saveLocationViewStatus(ctx: Context, show: Boolean) {
        ApiClient.getClient(ctx).create(ApiInterface::class.java)?.saveLocationViewStatus(RequestSaveLocationViewStatus(ctx, show))!!
            .enqueue(object : Callback<CommonSaveResponse> {
                override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                    // Success needs a body, a non-null status and success equal to true; the elvis
                    // turns a null success into false. In that case result is converted with
                    // toInt, and a null result gives 0. Every other case gives 0.
                    val status: Int = if (response != null && response.body()?.status != null && response.body()?.status?.success ?: false) {
                        response.body()?.result?.toInt() ?: 0
                    } else {
                        0
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {}
            })
    }

    @JvmStatic
    fun saveDisplayPersonalisedDashboard(ctx: Context, patientReferenceNo: String?, show: Boolean) {
        ApiClient.getClient(ctx).create(ApiInterface::class.java)?.SaveDisplayPersonalisedDashboard(RequestSaveDisplayPersonalisedDashboard(ctx, patientReferenceNo, show))!!
            .enqueue(object : Callback<CommonSaveResponse> {
                override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                    // Same rule as in saveLocationViewStatus: a successful status yields the
                    // result as an Int, and anything else yields 0.
                    val status: Int = if (response != null && response.body()?.status != null && response.body()?.status?.success ?: false) {
                        response.body()?.result?.toInt() ?: 0
                    } else {
                        0
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {}
            })
    }

    @JvmStatic
    fun promptDailyReportVoid(ctx: Context, patientReferenceNo: String?, id: Int, listener: DataSaveStatus?) {
        // The field is built in code with margin20 padding on all four sides, so the typed text
        // keeps away from the dialog edges.
        val editText = EditText(ctx)
        editText.setPadding(
            ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20), ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
            ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
        )

        val builder = AlertDialog.Builder(ctx)
            .setTitle(R.string.enter_reason_for_void)
            .setView(editText)
            .setPositiveButton(R.string.ok) { _, _ ->
                val reason = editText.text.toString()
                // A blank or whitespace-only reason shows a toast with the dialog's title text and
                // sends nothing. The positive button still closes the dialog, so the user must
                // open the prompt again.
                if (Strings.isEmptyOrWhitespace(reason)) {
                    Toast.makeText(ctx, R.string.enter_reason_for_void, Toast.LENGTH_SHORT).show()
                } else {
                    saveDailyReportVoid(ctx, patientReferenceNo, reason, id, listener)
                }
            }
            .setNegativeButton(R.string.option_cancel, PromptDailyReportVoidCancelListener)

        builder.create().show()
    }

    @JvmStatic
    fun saveDailyReportVoid(ctx: Context, patientReferenceNo: String?, reason: String, id: Int, listener: DataSaveStatus?) {
        // The numeric id goes into the request after passing through CommonUtils.convertString,
        // together with the reference number and the entered reason.
        ApiClient.getClient(ctx).create(ApiInterface::class.java)?.SaveDailyReportVoid(RequestSaveDailyReportVoid(ctx, patientReferenceNo, reason, CommonUtils.convertString(id)))!!
            .enqueue(object : Callback<CommonSaveResponse> {
                override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                    if (response != null && response.body()?.status != null && response.body()?.status?.success ?: false) {
                        // The toast and the listener run only when the status reports success and
                        // the result is non-null. A successful status with a null result stays
                        // silent and does not call the listener.
                        response.body()?.result?.also {
                            Toast.makeText(ctx, R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                            listener?.onSuccess()
                        }
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {}
            })
    }

    /**
     * Callback passed to promptDailyReportVoid and saveDailyReportVoid. onSuccess fires once per
     * successful save, and callers may pass null instead.
     */
    interface DataSaveStatus {
        fun onSuccess()
    }
}
