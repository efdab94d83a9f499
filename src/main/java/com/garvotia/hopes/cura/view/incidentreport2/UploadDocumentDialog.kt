/*
 * Lets the user pick one Word, PDF, JPEG or PNG file and uploads it, Base64-encoded and encrypted,
 * against an incident report. newInstance puts the resident and report ID into the arguments, and
 * onViewCreated reads them back and wires the buttons. selectFile opens the system picker, and
 * onActivityResult reads the picked file into memory and fills fileByteArray, attachmentFileUri
 * and attachmentFileName. saveData later reads those fields to build the request. On success the
 * dialog closes and the parent entry fragment is told to refresh.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.CryptLib
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.RunTimePermissionHelper
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils

import java.io.File
import java.util.Calendar

class UploadDocumentDialog : FullScreenBottomSheetDialog() {
    /**
     * Set only after a pick that passes the size check, and isValidData treats it as the sign that
     * a file was chosen.
     */
    var attachmentFileUri: Uri? = null
    /**
     * Holds the whole file in memory until saveData encodes it.
     */
    var fileByteArray: ByteArray? = null
    var theResident: PatientProfile? = null
    /**
     * Incident report ID read from the arguments; its setter is exposed to Java as setId.
     */
    @set:JvmName("setId")
    var id_2: Int? = 0
    /**
     * Request code passed to the picker and matched in onActivityResult.
     */
    val SELECTFILE_INTENT = 1
    /**
     * Built in onActivityResult as "FILE_" plus the current time in milliseconds plus the
     * extension, for example "FILE_123456.pdf". The picked file's own name is not kept.
     */
    var attachmentFileName: String = ""
    var attachmentFileExtension: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_incident_report2_upload_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * savedInstanceState is not read; the values come only from the arguments set in newInstance.
     * getInt gives 0 when the ID key is absent.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        var arguments = arguments
        if (arguments != null) {
            theResident = arguments.getSerializable(PARAM_RESIDENT) as PatientProfile?
            id_2 = arguments.getInt(PARAM_IncidentReportID)
        }
    }

    /**
     * Must run after the view exists, because requireView throws before that; onViewCreated calls
     * it. Save only reaches saveData when a file has been picked.
     */
    fun init(){
        val closeIcon = requireView().findViewById<ImageView>(R.id.close)
        closeIcon?.setOnClickListener {
            dismiss()
        }
        val fileNameView = requireView().findViewById<TextView>(R.id.fileName)
        fileNameView?.text = ""
        val selectFileButton = requireView().findViewById<Button>(R.id.selectFile)
        selectFileButton?.setOnClickListener {
            selectFile(SELECTFILE_INTENT)
        }
        val saveButton = requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)
        saveButton?.setOnClickListener {
            if (isValidData()) {
                saveData()
            }
        }
    }

    fun selectFile(reqCode: Int) {
        if (RunTimePermissionHelper().hasPermission(object :
                RunTimePermissionHelper.IRunTimePermissionHelper {
                override fun runTimePermissionGranted(rTag: String) {
                    selectFile(reqCode)
                }
            }, requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            var intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                putExtra(
                    Intent.EXTRA_MIME_TYPES, arrayOf(
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/msword",
                        "application/pdf",
                        "image/jpg",
                        "image/jpeg",
                        "image/png"
                    )
                )
            }
            // If creating the file or launching the picker throws, the error is only logged and no
            // picker appears.
            try {
                createImagePath()
                startActivityForResult(intent, reqCode)
            } catch (ex: Exception) {
                Log.d(IncidentReport2Helper.TAG, ex.message, ex)
            }
        }
    }

    /**
     * Creates a file in the external cache directory through AppUtils; any exception goes to the
     * caller.
     */
    @Throws(Exception::class)
    fun createImagePath(): File {
        return AppUtils.createImageFile(AppUtils.getExternalCacheDirectory())
    }

    /**
     * Ignores other request codes, cancelled picks and empty results. If reading fails, any
     * earlier selection stays as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECTFILE_INTENT) {
            if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                val tempFileURI = data.data
                try {
                    var inputStream = if (tempFileURI != null) requireContext().contentResolver.openInputStream(tempFileURI!!) else null
                    val pickedBytes = MediaUtilFunctions.getBytes(inputStream)
                    // The limit is 10240000 bytes, which is 10000 × 1024. A file of exactly that
                    // size is also rejected. A null byte result throws here and is handled by the
                    // catch below.
                    if (pickedBytes!!.size >= 10240000) {
                        Toast.makeText(
                            requireContext(),
                            "Please select less than 10 MB file size.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val filePath:String? = MediaUtilFunctions.getFilePathCompatibility(lifecycleActivity, tempFileURI)
                        // If no file path can be found for the URI, the content resolver's MIME
                        // type string is used as the source of the extension instead.
                        val ext:String? = if (Strings.isEmptyOrWhitespace(filePath)) if (tempFileURI != null) requireContext().contentResolver.getType(tempFileURI!!).toString() else null else filePath
                        var fileExtension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(
                            MediaUtilFunctions.getFilenameFromFilePath(
                                ext
                            )
                        )
                        // Makes sure the extension starts with a dot, so "pdf" becomes ".pdf".
                        if (!fileExtension.startsWith(".")) fileExtension = ".$fileExtension"
                        val newCreateOn = Calendar.getInstance()
                        attachmentFileName = "FILE_" + newCreateOn.timeInMillis + fileExtension
                        attachmentFileExtension = fileExtension
                        fileByteArray = pickedBytes
                        attachmentFileUri = data.data
                        val fileNameView = requireView().findViewById<TextView>(R.id.fileName)
                        // Shows the generated name followed by the file size in readable units.
                        fileNameView?.text = "$attachmentFileName (${CommonFunctions.getFileSizeWithUnit(fileByteArray!!.size)})"
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, ex.message, ex)
                    Toast.makeText(
                        requireContext(),
                        R.string.failed_to_select_file,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Only the URI is checked, since onActivityResult sets it together with the bytes and the
     * name.
     */
    fun isValidData():Boolean{
        if (attachmentFileUri == null) {
            Toast.makeText(
                requireContext(), R.string.pls_select_file, Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    fun saveData(){
        // Base64.DEFAULT wraps lines, so the encoded text contains newlines before it is
        // encrypted. A zero-byte file gives an empty string and falls through to the else branch.
        val base64 = Base64.encodeToString(fileByteArray, Base64.DEFAULT)
        if (!Strings.isEmptyOrWhitespace(attachmentFileName) && !CommonFunctions.isNullOrEmpty(base64)) {
            // If no CryptLib instance is returned, base64Encrypted is null and the request is
            // still sent with it.
            val desEncryptionHelper: CryptLib? = CryptHelper.getCryptLibObj()
            val base64Encrypted = desEncryptionHelper?.encrypt(base64)
            val saveDocument = SDMIncidentReport2.SDMIncidentReport2SaveDocument(requireContext())
            saveDocument.setIncidentReportID(id_2.toString())
            saveDocument.setPatientReferenceNo(theResident?.patientReferenceNo)
            saveDocument.setFileName(attachmentFileName)
            saveDocument.setEncryptedString(base64Encrypted)
            // 639 tags this request, and the callback checks the same number in flag before
            // parsing the response.
            JSONWebServiceKotlin.doSaveDocument(
                639,
                object :
                    JSONWebServiceInterface {
                    override fun onJSONResponse(
                        responseStatus: ResponseStatus?,
                        response: String?,
                        flag: Int
                    ) {
                        // The response can arrive after the dialog is gone, and using its context
                        // or activity then would fail, so it returns early.
                        if (!isAdded()) return
                        if (responseStatus != null && responseStatus.isSuccess) {
                            if ((flag == 639)) {
                                val gson = Gson()
                                val responseModel = gson.fromJson(
                                    response,
                                    ResponseModel.SaveRecordReturnsLong::class.java
                                )
                                // Only a positive Result counts as saved; zero or a negative value
                                // shows the failure toast.
                                if (responseModel.Result > 0) {
                                    AppUtils.showToastTransactionStatusMessage(
                                        lifecycleActivity,
                                        "Saved Successfully."
                                    )
                                    delayDismiss()
                                    // getParent returns null unless the dialog was shown from an
                                    // IncidentReport2EntryFragment's child fragment manager. In
                                    // that case no refresh happens.
                                    getParent()?.refresh()
                                } else {
                                    AppUtils.showToastTransactionStatusMessage(
                                        lifecycleActivity,
                                        "Failed to save the data, Please try again."
                                    )
                                }
                            }
                        } else {
                            AppUtils.showToastTransactionStatusMessage(
                                lifecycleActivity,
                                "Failed to save the data, Please try again."
                            )
                        }
                    }

                    override fun onJSONError(
                        responseStatus: ResponseStatus?,
                        methodID: Int,
                        mobiException: MobiException?
                    ) {
                    }

                    override fun onJSONParse(flag: Int, responseObject: Response?) {
                    }
                },
                saveDocument
            )
        } else {
            // Reached when the name is blank or the Base64 text is empty.
            Toast.makeText(
                requireContext(),
                R.string.failed_to_select_file,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The safe cast gives null when the dialog is hosted by an activity or by another fragment
     * type.
     */
    fun getParent():IncidentReport2EntryFragment?{
        return (parentFragment as? IncidentReport2EntryFragment)
    }

    /**
     * Argument keys shared by newInstance and restoreValue; their setters are private so the two
     * stay matched.
     */
    companion object {
        val TAG = "UploadDocumentDialog"
        var PARAM_RESIDENT = "PARAM_RESIDENT"
            private set
        var PARAM_IncidentReportID = "PARAM_IncidentReportID"
            private set

        /**
         * Create the dialog through this method and then call show(manager), so that restoreValue
         * finds both arguments.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, id_2: Int): UploadDocumentDialog {
            val fragment = UploadDocumentDialog()
            val args = Bundle()
            args.putSerializable(PARAM_RESIDENT, theResident)
            args.putInt(PARAM_IncidentReportID, id_2)
            fragment.setArguments(args)
            return fragment
        }
    }
}
