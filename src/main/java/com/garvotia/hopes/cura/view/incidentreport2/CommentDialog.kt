/*
 * A full-screen bottom sheet that lets the user edit one post-review comment of an incident report
 * and save it through a web service. newInstance packs the resident and comment into the
 * arguments, and onViewCreated reads them back before wiring the views. Each keystroke is copied
 * into the held data object, so validation and saving read that object, not the text box. A save
 * builds a request, sends it with a token, and on a positive result shows a toast, dismisses and
 * asks the parent entry fragment to refresh.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PostReviewComments
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.SDMIncidentReport2SaveComment
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

class CommentDialog: FullScreenBottomSheetDialog() {
    /**
     * Both fields start null and are filled by restoreValue from the arguments; data also receives
     * every edit typed into the comment box.
     */
    var theResident: PatientProfile? = null
    var data: PostReviewComments? = null

    companion object {
        val TAG = "CommentDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_DATA = "PARAM_DATA"


        /**
         * Both values travel through the arguments bundle with putSerializable, so their types
         * must be Serializable; either may be null.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            data: PostReviewComments?,
        ) = CommentDialog().apply {
            arguments = Bundle().apply {
                putSerializable(PARAM_RESIDENT, theResident)
                putSerializable(PARAM_DATA, data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_incident_report2_comment, container, false)
    }

    /**
     * restoreValue must run before init, because init fills the text box from data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * savedInstanceState is not read; both values come from the arguments on each view creation,
     * and null arguments leave the fields unchanged.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let { args ->
            theResident = args.getSerializable(PARAM_RESIDENT) as PatientProfile?
            data = args.getSerializable(PARAM_DATA) as PostReviewComments?
        }
    }

    fun init() {
        view!!.findViewById<ImageView>(R.id.close)?.let {
            it.setOnClickListener { dismiss() }
        }
        // The text is set before the watcher is added in the next statement, so loading the stored
        // comment does not pass through onTextChanged.
        view!!.findViewById<EditText>(R.id.edtComment)?.let {
            it.setText(CommonUtils.convertString(data?.comment))
        }
        view!!.findViewById<EditText>(R.id.edtComment)?.let { edt ->
            edt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Overwrites data.comment with the full current text on each change; when data is
                // null the edit lives only in the view.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    data?.let {
                        it.comment = view!!.findViewById<EditText>(R.id.edtComment)?.text.toString()
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }

        view!!.findViewById<ExtendedFloatingActionButton>(R.id.save)?.let {
            it.setOnClickListener {
                // Validation reads data.comment, so it relies on the watcher having copied the
                // text.
                if (isValidData()) {
                    saveData()
                }
            }
        }
    }

    fun isValidData(): Boolean {
        // Null, empty or whitespace-only comments, such as three spaces, show a toast and block
        // the save.
        return if (Strings.isEmptyOrWhitespace(data?.comment)) {
            Toast.makeText(requireContext(), R.string.pls_enter_post_review_comments, Toast.LENGTH_SHORT).show()
            false
        } else {
            true
        }
    }

    /**
     * The local val shadows the field, so every this.data read here is the held comment, copied
     * into a fresh request.
     */
    fun saveData() {
        val data = SDMIncidentReport2SaveComment(requireContext())
        data.incidentReportID = this.data?.incidentReportID
        data.patientReferenceNo = this.data?.patientReferenceNo
        // The string template turns a null commentID into the text "null".
        data.reviewCommentID = "${this.data?.commentID}"
        data.comment = this.data?.comment
        // The same token is passed in and matched in the when below to choose the response
        // handling.
        JSONWebServiceKotlin.doSaveComment(641, object : JSONWebServiceInterface {
            override fun onJSONParse(token: Int, response: Response?) {

            }

            override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int) {
                // The reply may arrive after the dialog has left its host; then nothing is shown
                // or dismissed.
                if (!isAdded) {
                    return
                }
                if (status?.isSuccess == true) {
                    when (token) {
                        641 -> {
                            val responseData = Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)!!
                            // A Result above zero counts as saved; zero or below gets the same
                            // failure toast as a failed status.
                            if (responseData.Result > 0) {
                                AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Saved Successfully.")
                                delayDismiss()
                                // The refresh only happens when the dialog's parent fragment is an
                                // IncidentReport2EntryFragment.
                                getParent()?.refresh()
                            } else {
                                AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")
                            }
                        }
                    }
                } else {
                    AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")
                }
            }

            override fun onJSONError(status: ResponseStatus?, token: Int, error: MobiException?) {
                if (isAdded) {
                    AppUtils.showToastTransactionStatusMessage(lifecycleActivity, "Failed to save the data, Please try again.")
                }
            }
        }, data)
    }

    /**
     * Returns null when there is no parent fragment or it is of another type.
     */
    fun getParent(): IncidentReport2EntryFragment? {
        return parentFragment as? IncidentReport2EntryFragment
    }
}
