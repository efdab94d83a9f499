/*
 * Builds JSON request bodies for the incident report web calls and sends each one either as an
 * asynchronous POST or, for writes made while offline, as a stored offline update. Every method
 * starts a fresh JSONObject with TokenID and ClientTypeID, adds its request object's values under
 * that object's FIELD_ key constants, serializes the body once and uses the request's METHOD_NAME
 * as the endpoint name. The two read methods first ask WebServiceCacheHelper for a cached response
 * and skip the network when it returns true. The save and delete methods never consult the cache;
 * they read NetworkHelper.HasAppInOnlineMode to choose between posting now and queuing. Every
 * method returns Unit, so outcomes can reach the caller only through the callback and token passed
 * in.
 */
package com.garvotia.hopes.cura.json.webservice

import com.google.android.gms.common.util.Strings
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.NetworkHelper
import com.garvotia.cura.common.WebServiceCacheHelper
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import java.util.ArrayList
import org.json.JSONObject

/**
 * The object keeps no mutable state of its own, so its methods may be called in any order. The
 * route a call takes depends on outside state: the cache helper's answer for the two reads, and
 * NetworkHelper.HasAppInOnlineMode for the writes.
 */
object JSONWebServiceKotlin {

    val TAG = "JSONWebServiceKotlin"

    /**
     * Requests the incident report list for requestParam.patientReferenceNo and branchID, with
     * optional start and end dates. bForceLoad is not read here; it is passed straight to the
     * cache helper, and this method only reacts to the boolean that comes back.
     */
    fun doGetIncidentReport2(token: Int, callback: JSONWebServiceInterface,
                             requestParam: SDMIncidentReport2.SDMIncidentReport2ListGet, bForceLoad:Boolean) {

        // When this returns true the method stops here, with no JSON built and no task started.
        // The callback and token are passed in as well, and on that path the method makes no other
        // use of them. Only a false result leads to the live POST below.
        if (WebServiceCacheHelper.GetJsonCachedResponse(token, requestParam.patientReferenceNo, "","", callback, bForceLoad)) {
            return
        }

        var obj: JSONObject

        try {
            obj = JSONObject()
            // TokenID and ClientTypeID come first in every body in this object, and ClientTypeID
            // is always the string "1", not a number. Because accumulate, unlike put, turns a
            // repeated key into a JSON array, a FIELD_ constant that equalled one of these literal
            // keys would send an array for that key.
            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // The key comes from FIELD_RESIDENTREFNO while the value is patientReferenceNo. This
            // is the same value given to the cache lookup above, so the cache check and the live
            // request use the same reference.
            obj.accumulate(requestParam.FIELD_RESIDENTREFNO, requestParam.patientReferenceNo)
            obj.accumulate(requestParam.FIELD_BranchID, requestParam.branchID)

            // A start date that is empty or only whitespace is replaced by the empty string, so
            // the key is always present. For example "   " goes out as "", while any other text is
            // sent exactly as given, surrounding spaces included.
            obj.accumulate(requestParam.FIELD_START_DATE,
                if (Strings.isEmptyOrWhitespace(requestParam.startDate)) "" else requestParam.startDate)

            // This check is independent of the start date check, so a range with only one end set
            // is sent with the other end as "".
            obj.accumulate(requestParam.FIELD_END_DATE,
                if (Strings.isEmptyOrWhitespace(requestParam.endDate)) "" else requestParam.endDate)

            // The body is serialized once; the async task receives this exact string.
            val jsonData = obj.toString()
            val task = JSONWebServiceAsyncTaskPost(
                jsonData,
                requestParam.METHOD_NAME,
                callback,
                token,
                requestParam.context
            )
            // execute() starts the task, and the method returns without waiting for it. A caller
            // must not expect any response to exist when this call returns; the token passed to
            // the task is what lets the callback tell this request apart from others.
            task.execute()
        } catch (ex: Exception) {

        }
    }

    /**
     * Loads one incident report by incidentReportID. It follows the same order as the list call:
     * cache check first, then a body with a single key besides TokenID and ClientTypeID, then an
     * async POST.
     */
    fun doGetIncidentReport2Detail(token: Int, callback: JSONWebServiceInterface,
                                   requestParam: SDMIncidentReport2.SDMIncidentReport2DetailGet, bForceLoad:Boolean) {
        // The report ID is passed as the fourth argument and the second and third are empty. The
        // list call instead fills the second argument with the patient reference. As before, a
        // true result ends the method before any body is built.
        if (WebServiceCacheHelper.GetJsonCachedResponse(token, "", "", requestParam.incidentReportID, callback, bForceLoad)) {
            return
        }

        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // Unlike the write methods, this method does not pass the ID through convertToString,
            // so the JSON value is whatever accumulate makes of incidentReportID as it stands.
            obj.accumulate(requestParam.FIELD_IncidentReportID, requestParam.incidentReportID)


            val jsonData = obj.toString()
            val task = JSONWebServiceAsyncTaskPost(
                jsonData,
                requestParam.METHOD_NAME,
                callback,
                token,
                requestParam.context
            )
            task.execute()
        } catch (ex: Exception) {

        }
    }

    /**
     * Sends or queues the main incident report record. Writes make no cache lookup, so every call
     * that builds its body without an exception ends in either a POST or an offline entry.
     */
    fun doSaveIncidentReport2(token: Int, callback: JSONWebServiceInterface,
                              requestParam: SDMIncidentReport2.SDMIncidentReport2Save){
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // Every value in this body passes through CommonFunctions.convertToString, so the
            // server receives that function's result rather than the raw field. Boolean-looking
            // fields such as isConfidential and isSeriousInjury therefore arrive in whatever form
            // that function produces.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_IncidentRefNo, CommonFunctions.convertToString(requestParam.incidentRefNo))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_IncidentDateTime, CommonFunctions.convertToString(requestParam.incidentDateTime))
            obj.accumulate(requestParam.FIELD_IncidentReportStartTime, CommonFunctions.convertToString(requestParam.incidentReportStartTime))
            obj.accumulate(requestParam.FIELD_IncidentReportEndTime, CommonFunctions.convertToString(requestParam.incidentReportEndTime))
            obj.accumulate(requestParam.FIELD_IncidentCategory, CommonFunctions.convertToString(requestParam.incidentCategory))
            obj.accumulate(requestParam.FIELD_IncidentType, CommonFunctions.convertToString(requestParam.incidentType))
            obj.accumulate(requestParam.FIELD_OtherIncidentType, CommonFunctions.convertToString(requestParam.otherIncidentType))
            obj.accumulate(requestParam.FIELD_IncidentLocation1, CommonFunctions.convertToString(requestParam.incidentLocation1))
            obj.accumulate(requestParam.FIELD_IncidentLocation2, CommonFunctions.convertToString(requestParam.incidentLocation2))
            obj.accumulate(requestParam.FIELD_OtherIncidentLocation, CommonFunctions.convertToString(requestParam.otherIncidentLocation))
            obj.accumulate(requestParam.FIELD_IsConfidential, CommonFunctions.convertToString(requestParam.isConfidential))
            obj.accumulate(requestParam.FIELD_IsPoliceContacted,  CommonFunctions.convertToString(requestParam.isPoliceContacted))
            obj.accumulate(requestParam.FIELD_IsAnySuspicion, CommonFunctions.convertToString(requestParam.isAnySuspicion))
            obj.accumulate(requestParam.FIELD_IsSeriousInjury, CommonFunctions.convertToString(requestParam.isSeriousInjury))
            obj.accumulate(requestParam.FIELD_Antecedent, CommonFunctions.convertToString(requestParam.antecedent))
            obj.accumulate(requestParam.FIELD_Behaviour, CommonFunctions.convertToString(requestParam.behaviour))
            obj.accumulate(requestParam.FIELD_Consequence, CommonFunctions.convertToString(requestParam.consequence))
            obj.accumulate(requestParam.FIELD_DetailsOfAndEffectiveness, CommonFunctions.convertToString(requestParam.detailsOfAndEffectiveness))
            obj.accumulate(requestParam.FIELD_EffectOfPhysicalIntervention, CommonFunctions.convertToString(requestParam.effectOfPhysicalIntervention))
            // activeStatus is converted and sent like any other field; nothing here checks or
            // defaults it.
            obj.accumulate(requestParam.FIELD_ActiveStatus , CommonFunctions.convertToString(requestParam.activeStatus))
            obj.accumulate(requestParam.FIELD_InjuriesSustained, CommonFunctions.convertToString(requestParam.injuriesSustained))
            obj.accumulate(requestParam.FIELD_PersonSupportedInjured, CommonFunctions.convertToString(requestParam.personSupportedInjured))
            obj.accumulate(requestParam.FIELD_IsBodyMapCompleted, CommonFunctions.convertToString(requestParam.isBodyMapCompleted))
            obj.accumulate(requestParam.FIELD_AnyStaffInjured, CommonFunctions.convertToString(requestParam.anyStaffInjured))

            val jsonData = obj.toString()
            // The online flag is read once into a local, so a single call follows one route even
            // if the flag changes during the call. The body string is the same on both routes, so
            // a queued entry holds exactly what would have been posted.
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            } else {
                // The flag is true when patientReferenceNo holds any non-whitespace text: "R1"
                // gives true, while "" or "   " give false. The same expression recurs in every
                // write method below and is always computed from requestParam.patientReferenceNo,
                // whether or not that value was put in the body.
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                // Offline, the serialized body, METHOD_NAME, callback, token and flag go to
                // WebServiceOfflineUpdateHelper instead. No JSONWebServiceAsyncTaskPost is created
                // on this path, and requestParam.context is not used.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }
        } catch (ex: Exception) {

        }

    }

    //Save Person Involve
    fun doSavePersonInvolve(token: Int, callback: JSONWebServiceInterface,
                            requestParam: SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // Staff, resident and other-person fields are all sent on every call, whatever
            // personInvolvedType holds. The method does no filtering by type, so fields that do
            // not apply go out as convertToString renders them.
            obj.accumulate(requestParam.FIELD_PersonInvolvedID, CommonFunctions.convertToString(requestParam.personInvolvedID))
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_PersonInvolvedType, CommonFunctions.convertToString(requestParam.personInvolvedType))
            obj.accumulate(requestParam.FIELD_StaffId, CommonFunctions.convertToString(requestParam.staffId))
            obj.accumulate(requestParam.FIELD_StaffName, CommonFunctions.convertToString(requestParam.staffName))
            // residentId is the only field in this body that is not passed through
            // convertToString, so it is accumulated as its raw value and its JSON type follows
            // that value.
            obj.accumulate(requestParam.FIELD_ResidentId, requestParam.residentId)
            obj.accumulate(requestParam.FIELD_ResidentName, CommonFunctions.convertToString(requestParam.residentName))
            obj.accumulate(requestParam.FIELD_RoleId, CommonFunctions.convertToString(requestParam.roleId))
            obj.accumulate(requestParam.FIELD_OthersName, CommonFunctions.convertToString(requestParam.othersName))
            obj.accumulate(requestParam.FIELD_Initials, CommonFunctions.convertToString(requestParam.initials))

            val jsonData = obj.toString()
            // The routing below matches the report save: one read of the online flag, then either
            // a POST or a queued entry built from the same jsonData.
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context,
                )
                task.execute()
            }
            else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Delete Person Involve
    fun doDeletePersonInvolve(token: Int, callback: JSONWebServiceInterface,
                              requestParam: SDMIncidentReport2.SDMIncidentReport2DeletePersonInvolve) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // A person is deleted using only the report ID and the person ID; the patient
            // reference is not put in this body.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PersonInvolvedID, CommonFunctions.convertToString(requestParam.personInvolvedID))


            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }
            else{
                // patientReferenceNo is not in this body, yet it still decides the offline flag.
                // The flag is therefore false unless the caller set that field on the request,
                // even though the server never receives the value from this method.
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Save PRN Medication
    fun doSavePRNMedication(token: Int, callback: JSONWebServiceInterface, requestParam: SDMIncidentReport2.SDMSaveMedication) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // The PRN entry ID and report ID lead the body. incidentReferenceNo is sent further
            // down as a separate key, so both the report ID and its reference number go out
            // together.
            obj.accumulate(requestParam.FIELD_PRNMedicationID, CommonFunctions.convertToString(requestParam.prnMedicationID))
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_MedicationID, CommonFunctions.convertToString(requestParam.medicationID))
            obj.accumulate(requestParam.FIELD_MedicationDose, CommonFunctions.convertToString(requestParam.medicationDose))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_MedicationDate, CommonFunctions.convertToString(requestParam.medicationDate))
            obj.accumulate(requestParam.FIELD_MedicationTime, CommonFunctions.convertToString(requestParam.medicationTime))

            // Medication type, name, dosage type and unit are sent as keys of their own beside
            // medicationID. Each is converted independently, so leaving one empty does not affect
            // the others.
            obj.accumulate(requestParam.FIELD_MedicationType, CommonFunctions.convertToString(requestParam.medicationType))
            obj.accumulate(requestParam.FIELD_MedicationName, CommonFunctions.convertToString(requestParam.medicationName))
            obj.accumulate(requestParam.FIELD_DosageType, CommonFunctions.convertToString(requestParam.dosageType))
            obj.accumulate(requestParam.FIELD_UOM, CommonFunctions.convertToString(requestParam.uom))

            obj.accumulate(requestParam.FIELD_IncidentReferenceNo, CommonFunctions.convertToString(requestParam.incidentReferenceNo))
            obj.accumulate(requestParam.FIELD_MedicationWitnessedBy, CommonFunctions.convertToString(requestParam.medicationWitnessedBy))
            // activeStatus is the last value added before serialization, so it appears in the same
            // body as the medication details rather than in a separate call.
            obj.accumulate(requestParam.FIELD_ActiveStatus, CommonFunctions.convertToString(requestParam.activeStatus))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Delete PRN Medication
    fun doDeletePRNMedication(token: Int, callback: JSONWebServiceInterface,
                              requestParam: SDMIncidentReport2.SDMDeleteMedication) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // As with person deletes, only two IDs form this body. patientReferenceNo is read
            // later only to compute the offline flag.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PRNMedicationID, CommonFunctions.convertToString(requestParam.prnMedicationID))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Save Physical Intervention
    fun doSavePhysicalIntervention(token: Int, callback: JSONWebServiceInterface, requestParam: SDMIncidentReport2.SDMSavePhysicalIntervention) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // The report ID, the intervention ID and the patient reference are sent as plain
            // converted strings before the detail list is added.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PhysicalInterventionID, CommonFunctions.convertToString(requestParam.physicalInterventionID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))

            // A null detail list is replaced on requestParam itself, so the caller's object holds
            // an empty list afterwards. Without this step Gson would serialize null as the text
            // "null"; with it the value is "[]".
            if(requestParam.physicalInterventionDetailList==null){
                requestParam.physicalInterventionDetailList = ArrayList()
            }
            // Gson turns the list into JSON text, and accumulate stores that text as a string. The
            // body therefore carries the list as an escaped string value, such as "[{...}]" in
            // quotes, rather than as a nested array, and a reader of the body has to parse it a
            // second time.
            obj.accumulate(requestParam.FIELD_PhysicalInterventionDetailList, Gson().toJson(requestParam.physicalInterventionDetailList) )

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Delete Physical Intervention
    fun doDeletePhysicalIntervention(token: Int, callback: JSONWebServiceInterface,
                                     requestParam: SDMIncidentReport2.SDMDeletePhysicalIntervention) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // Unlike the person and PRN deletes, this body includes the patient reference, so the
            // server receives the same value that sets the offline flag.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_PhysicalInterventionID, CommonFunctions.convertToString(requestParam.physicalInterventionID))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Delete Physical Intervention Detail
    fun doDeletePhysicalInterventionDetail(token: Int, callback: JSONWebServiceInterface,
                                           requestParam: SDMIncidentReport2.SDMDeletePhysicalInterventionDetail) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            // This call targets a single detail row by physicalInterventionDetailID. The parent
            // physicalInterventionID is not sent, so the detail ID and report ID alone identify
            // what is removed.
            obj.accumulate(requestParam.FIELD_PhysicalInterventionDetailID, CommonFunctions.convertToString(requestParam.physicalInterventionDetailID))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Save AlertContact
    fun doSaveAlertContact(token: Int, callback: JSONWebServiceInterface, requestParam: SDMIncidentReport2.SDMIncidentReport2SaveAlert) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // The alert contact's fields follow the report and patient keys. None of them is
            // checked here, so empty values are sent just as convertToString renders them.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_AlertID, CommonFunctions.convertToString(requestParam.alertID))
            obj.accumulate(requestParam.FIELD_NameOfPerson, CommonFunctions.convertToString(requestParam.nameOfPerson))
            obj.accumulate(requestParam.FIELD_RoleId, CommonFunctions.convertToString(requestParam.roleId))
            obj.accumulate(requestParam.FIELD_InformedDateTime, CommonFunctions.convertToString(requestParam.informedDateTime))
            obj.accumulate(requestParam.FIELD_ContactMethod, CommonFunctions.convertToString(requestParam.contactMethod))
            obj.accumulate(requestParam.FIELD_Comment, CommonFunctions.convertToString(requestParam.comment))

            val jsonData = obj.toString()
            // Alert saves take the same single-read online or offline route as the other writes;
            // the offline flag again depends only on patientReferenceNo.
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }


        } catch (ex: Exception) {

        }

    }

    //Delete AlertContact
    fun doDeleteAlertContact(token: Int, callback: JSONWebServiceInterface,
                             requestParam: SDMIncidentReport2.SDMIncidentReport2DeleteAlert) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            // alertID together with the report ID is the target of the delete. The body holds just
            // these IDs and the patient reference.
            obj.accumulate(requestParam.FIELD_AlertID, CommonFunctions.convertToString(requestParam.alertID))


            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Save Document
    fun doSaveDocument(token: Int, callback: JSONWebServiceInterface,
                       requestParam: SDMIncidentReport2.SDMIncidentReport2SaveDocument) {
        var obj: JSONObject
        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_FileName, CommonFunctions.convertToString(requestParam.fileName))
            // encryptedString is sent inline as one string value next to fileName. The offline
            // path stores this same body, so a queued document entry grows with the size of that
            // string.
            obj.accumulate(requestParam.FIELD_EncryptedString, CommonFunctions.convertToString(requestParam.encryptedString))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }


        } catch (ex: Exception) {

        }

    }

    //Delete Document
    fun doDeleteDocument(token: Int, callback: JSONWebServiceInterface,
                         requestParam: SDMIncidentReport2.SDMDeleteDocument) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            // The document is deleted by uploadDocumentID. fileName is not needed and is not sent.
            obj.accumulate(requestParam.FIELD_UploadDocumentID, CommonFunctions.convertToString(requestParam.uploadDocumentID))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Save Comment
    fun doSaveComment(token: Int, callback: JSONWebServiceInterface,
                      requestParam: SDMIncidentReport2.SDMIncidentReport2SaveComment) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            // reviewCommentID is sent on both save and delete, and the comment text is sent only
            // on save. The two methods otherwise build the same keys in the same order.
            obj.accumulate(requestParam.FIELD_ReviewCommentID, CommonFunctions.convertToString(requestParam.reviewCommentID))
            obj.accumulate(requestParam.FIELD_Comment, CommonFunctions.convertToString(requestParam.comment))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Delete Comment
    fun doDeleteComment(token: Int, callback: JSONWebServiceInterface,
                        requestParam: SDMIncidentReport2.SDMDeleteComment) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            // The delete body is the save body without the comment text, which keeps the pair
            // symmetric for the server.
            obj.accumulate(requestParam.FIELD_ReviewCommentID, CommonFunctions.convertToString(requestParam.reviewCommentID))


            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Save Debrief
    fun doSaveDebrief(token: Int, callback: JSONWebServiceInterface,
                      requestParam: SDMIncidentReport2.SDMSaveDebrief) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // Each debrief answer is converted and added on its own key; none depends on another,
            // so blank answers are still sent.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
           	obj.accumulate(requestParam.FIELD_AreThereAnySettingEvents, CommonFunctions.convertToString(requestParam.areThereAnySettingEvents))
		    obj.accumulate(requestParam.FIELD_AreThereAnyImmediateTriggers, CommonFunctions.convertToString(requestParam.areThereAnyImmediateTriggers))
		    obj.accumulate(requestParam.FIELD_WhatSpecificInterventions, CommonFunctions.convertToString(requestParam.whatSpecificInterventions))
		    obj.accumulate(requestParam.FIELD_WasThereAnything, CommonFunctions.convertToString(requestParam.wasThereAnything))
		    obj.accumulate(requestParam.FIELD_WhatDoYouThink, CommonFunctions.convertToString(requestParam.whatDoYouThink))
		    obj.accumulate(requestParam.FIELD_HowAreYouFeelingAbout, CommonFunctions.convertToString(requestParam.howAreYouFeelingAbout))
		    obj.accumulate(requestParam.FIELD_IfAnyInjuriesWereSustained, CommonFunctions.convertToString(requestParam.ifAnyInjuriesWereSustained))
		    obj.accumulate(requestParam.FIELD_AreThereAnyOtherDetails, CommonFunctions.convertToString(requestParam.areThereAnyOtherDetails))
		    // The debrief date and time go under two separate keys, with no combining or parsing
		    // here.
		    obj.accumulate(requestParam.FIELD_DebriefDate, CommonFunctions.convertToString(requestParam.debriefDate))
            obj.accumulate(requestParam.FIELD_DebriefTime, CommonFunctions.convertToString(requestParam.debriefTime))

            // staffInvolvedInDebrief is a mutable property, so Kotlin cannot smart-cast it after
            // the null check; that is why !! is used here and ?. below. A null or empty list is
            // reset to a new empty list on requestParam and sent as the string "[]".
            if(requestParam.staffInvolvedInDebrief==null || requestParam.staffInvolvedInDebrief!!.size == 0){
                requestParam.staffInvolvedInDebrief = ArrayList()
                obj.accumulate(requestParam.FIELD_StaffInvolvedInDebrief, Gson().toJson(requestParam.staffInvolvedInDebrief) )
            } else {
                // Only the staff id and name are sent, as a single serialized list
                val staffList: MutableList<SDMIncidentReport2.PersonInvolvedStaffListSaveOnly> = ArrayList()
                // staffId is turned into text by string concatenation, so an ID of 7 is sent as
                // "7". Two staff with IDs 7 and 9 give a two-element list.
                requestParam.staffInvolvedInDebrief?.forEach {
                    val staff = SDMIncidentReport2.PersonInvolvedStaffListSaveOnly()
                    staff.staffId = ""+it.staffId
                    staff.staffName = it.staffName
                    staffList.add(staff)
                }
                // As in the empty case, the list is accumulated as Gson text, so this key always
                // holds a string and never a JSON array.
                obj.accumulate(requestParam.FIELD_StaffInvolvedInDebrief, Gson().toJson(staffList) )
            }


            // The body is serialized only after the staff list has been added, so both the online
            // and offline routes include it.
            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    //Save SignForm Completed
    fun doSaveSignFormComplete(token: Int, callback: JSONWebServiceInterface,
                       requestParam: SDMIncidentReport2.SDMSaveSignFormComplete) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            // The body has the same four-key layout as doSaveSignManager. The two methods differ
            // only in their request type, and so in the FIELD_ keys and METHOD_NAME each type
            // supplies.
            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_CompletedByUserID, CommonFunctions.convertToString(requestParam.completedByUserID))
		    obj.accumulate(requestParam.FIELD_CompletedDateTime, CommonFunctions.convertToString(requestParam.completedDateTime))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    /**
     * Sends or queues the manager's review of an incident. Every value goes through
     * convertToString, and no field is conditional on another: detail fields are sent even when
     * their matching flag, such as isDebrief or isCQCNotificationCompleted, is off.
     */
    fun doSaveManagerReview(token: Int, callback: JSONWebServiceInterface,
                      requestParam: SDMIncidentReport2.SDMSaveManagerReview) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_ReviewManager, CommonFunctions.convertToString(requestParam.reviewManager))
            obj.accumulate(requestParam.FIELD_ReviewDate, CommonFunctions.convertToString(requestParam.reviewDate))
            obj.accumulate(requestParam.FIELD_FollowUpActions, CommonFunctions.convertToString(requestParam.followUpActions))
            obj.accumulate(requestParam.FIELD_ImmediateActionTaken, CommonFunctions.convertToString(requestParam.immediateActionTaken))
		    obj.accumulate(requestParam.FIELD_LessonsLearnt, CommonFunctions.convertToString(requestParam.lessonsLearnt))
            // The medication review fields are always included, whether or not the incident
            // involved medication, because the method adds every key unconditionally.
            obj.accumulate(requestParam.FIELD_MedicationOverview, CommonFunctions.convertToString(requestParam.medicationOverview))
            obj.accumulate(requestParam.FIELD_MedicationAssistSought, CommonFunctions.convertToString(requestParam.medicationAssistSought))
            obj.accumulate(requestParam.FIELD_MedicationAdviceGivenBy, CommonFunctions.convertToString(requestParam.medicationAdviceGivenBy))
            obj.accumulate(requestParam.FIELD_MedicationImmediateActionsTaken, CommonFunctions.convertToString(requestParam.medicationImmediateActionsTaken))
            obj.accumulate(requestParam.FIELD_MedicationWhyIncidentHappened, CommonFunctions.convertToString(requestParam.medicationWhyIncidentHappened))
            obj.accumulate(requestParam.FIELD_MedicationWhatActionsTaken, CommonFunctions.convertToString(requestParam.medicationWhatActionsTaken))
            obj.accumulate(requestParam.FIELD_MedicationAvoidInFuture, CommonFunctions.convertToString(requestParam.medicationAvoidInFuture))
            obj.accumulate(requestParam.FIELD_IsDebrief, CommonFunctions.convertToString(requestParam.isDebrief))

            // debriefDetail and peopleInvolvedInDebrief are sent here as single converted strings,
            // not as a Gson-serialized staff list as in doSaveDebrief.
            obj.accumulate(requestParam.FIELD_DebriefDetail, CommonFunctions.convertToString(requestParam.debriefDetail))
            obj.accumulate(requestParam.FIELD_PeopleInvolvedInDebrief, CommonFunctions.convertToString(requestParam.peopleInvolvedInDebrief))
            obj.accumulate(requestParam.FIELD_IsSafeguardAlertCompleted, CommonFunctions.convertToString(requestParam.isSafeguardAlertCompleted))
            obj.accumulate(requestParam.FIELD_SafeguardAlertCompletedDetail, CommonFunctions.convertToString(requestParam.safeguardAlertCompletedDetail))
            // The CQC notification flag, detail, completer and date are four separate keys; the
            // code does not tie the date to the flag.
            obj.accumulate(requestParam.FIELD_IsCQCNotificationCompleted, CommonFunctions.convertToString(requestParam.isCQCNotificationCompleted))
            obj.accumulate(requestParam.FIELD_CQCNotificationCompletedDetail, CommonFunctions.convertToString(requestParam.cqcNotificationCompletedDetail))
            obj.accumulate(requestParam.FIELD_CQCNotificationCompletedBy, CommonFunctions.convertToString(requestParam.cqcNotificationCompletedBy))
            obj.accumulate(requestParam.FIELD_CQCNotificationCompletedDate, CommonFunctions.convertToString(requestParam.cqcNotificationCompletedDate))

            // The manager completion fields come last. Their position does not matter for content,
            // because every key is set only once in this body.
            obj.accumulate(requestParam.FIELD_ManagerCompletedBy, CommonFunctions.convertToString(requestParam.managerCompletedBy))
            obj.accumulate(requestParam.FIELD_ManagerCompletedDate, CommonFunctions.convertToString(requestParam.managerCompletedDate))


            val jsonData = obj.toString()
            // The route is chosen the same way as in every write method; a queued review is stored
            // with the full body built above.
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

    /**
     * Records who completed the manager sign-off and when, using the same four-key body as
     * doSaveSignFormComplete. The endpoint it reaches comes from this request type's METHOD_NAME.
     */
    fun doSaveSignManager(token: Int, callback: JSONWebServiceInterface,
                          requestParam: SDMIncidentReport2.SDMSaveSignManager) {
        var obj: JSONObject

        try {
            obj = JSONObject()

            obj.accumulate("TokenID", requestParam.tokenId)
            obj.accumulate("ClientTypeID", "1")

            obj.accumulate(requestParam.FIELD_IncidentReportID, CommonFunctions.convertToString(requestParam.incidentReportID))
            obj.accumulate(requestParam.FIELD_PatientReferenceNo, CommonFunctions.convertToString(requestParam.patientReferenceNo))
            obj.accumulate(requestParam.FIELD_CompletedByUserID, CommonFunctions.convertToString(requestParam.completedByUserID))
            // completedDateTime is converted like the other values, with no formatting or
            // validation here, so it is sent exactly as convertToString renders it.
            obj.accumulate(requestParam.FIELD_CompletedDateTime, CommonFunctions.convertToString(requestParam.completedDateTime))

            val jsonData = obj.toString()
            val isOnlineMode = NetworkHelper.HasAppInOnlineMode;
            // A manager sign-off made offline is queued with the same flag rule: it is true only
            // when patientReferenceNo has non-whitespace text.
            if(isOnlineMode){
                val task = JSONWebServiceAsyncTaskPost(
                    jsonData,
                    requestParam.METHOD_NAME,
                    callback,
                    token,
                    requestParam.context
                )
                task.execute()
            }else{
                val  isPatientSaveIncidentReport = if (!Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo)) true else false
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, jsonData, requestParam.METHOD_NAME, callback, isPatientSaveIncidentReport)
            }

        } catch (ex: Exception) {

        }
    }

}
