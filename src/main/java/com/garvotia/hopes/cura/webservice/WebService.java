/*
 * Turns each app request model into one SOAP operation and routes the reply to a callback. Every
 * doX builds a SoapObject, through newRequest for all but the two logins, adds its own fields and
 * hands it to call. Reads with a force-load flag first ask answerFromCache, which can replay a
 * stored raw reply instead of sending. Both paths run on the shared thread pool and end in answer,
 * which reads the status through readStatus and text and then posts onResponse, or goes through
 * fail to post onError, on the main looper. The class holds no per-call state beyond the pool and
 * the main-thread handler.
 */
package com.garvotia.hopes.cura.webservice;

import android.os.Handler;
import android.os.Looper;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.request.RequestGetHandOverNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetLabelTextRecords;
import com.garvotia.hopes.cura.model.request.RequestGetMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportAutoNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestGetServiceMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.RequestSaveCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveDailyProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveHandOverNotesHeaderRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveMedicationStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestSavePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveSpecialNotesRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveToDoListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveVitalSignNews;
import com.garvotia.hopes.cura.model.request.RequestStaffLogin;
import com.garvotia.hopes.cura.model.request.RequestUpdateDailyProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateHandOverNotesDetailRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdatePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateProgressReportRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsCancelled;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsDeferred;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsPartiallyDone;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateToDoCompleteStatusRecord;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.response.ResponseStatus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.SAXException;

/**
 * The SOAP calls of the app. Each doX sends one request to the server's patient service,
 * &lt;base&gt;PatientServices.svc/soap (Request.getEND_URL(), from the app's server setting), as the
 * operation named by the request model's METHOD_NAME in namespace http://tempuri.org/ (SOAPAction
 * http://tempuri.org/IPatientService/&lt;Method&gt;), with the request model's fields as its
 * parameters and, except for the logins, the login token and the user as TokenID and UserID.
 *
 * The call runs off the main thread and is answered on the main thread, with the caller's request
 * code: onResponse with the reply's ResponseStatus, its &lt;Method&gt;Result (as a SoapObject, or as
 * a SoapPrimitive when it is a plain value) and the reply's raw XML (the plain value's text, such
 * as a saved record's ID, when the result is one); or onError with a
 * WebServiceException when the server cannot be reached, answers with a SOAP fault or no SOAP
 * reply, or refuses the login or the session. A null callback gets nothing.
 *
 * Reads that take bForceLoad are answered from WebServiceCacheHelper (the raw replies that the
 * screens keep with WebServiceCacheSaveHelper.save_SOAP) when the caller does not force a load or
 * the app is in offline mode and a reply is cached; otherwise they are sent.
 */
public class WebService {

	/**
	 * Log tag for the failures that call, answer and the cache replay log.
	 */
	private static final String TAG = "WebService";

	/** Connect and read timeout of one call, in milliseconds. */
	private static final int TIMEOUT = 60000;

	/** The element of the reply, beside &lt;Method&gt;Result, that carries the status. */
	private static final String RESPONSE_STATUS = "ResponseStatus";
	/**
	 * Child names inside the ResponseStatus element. text() looks each one up by name and turns a
	 * missing child into "", so they must match the reply's element names exactly.
	 */
	private static final String STATUS_SUCCESS = "Success";
	private static final String STATUS_MESSAGE = "Message";
	private static final String STATUS_REMOTE_WIPE = "RemoteWipeActivated";

	/**
	 * Parameter name for the user id that newRequest adds to every request it builds.
	 */
	private static final String FIELD_USER_ID = "UserID";

	/**
	 * Shared by call and answerFromCache, so at most four sends or cache replays run at once and
	 * further ones queue. Replies can therefore arrive in a different order than the calls were
	 * made; the token each callback gets back tells them apart.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	/**
	 * Bound to the main looper; every onResponse and onError is posted through it, so callbacks
	 * may touch views.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	// ---------------------------------------------------------------- login and session

	public static void doLogin(int token, WebServiceInterface callback, RequestLogin request) {
		// Built directly instead of through newRequest, so no TokenID or UserID parameter is sent.
		// A refused login reaches the caller through answer as onError with the invalid-login or
		// invalid-location code.
		SoapObject so = new SoapObject(Request.NAMESPACE, RequestLogin.METHOD_NAME);
		so.addProperty(RequestLogin.FIELD_USERNAME, request.getUserName());
		so.addProperty(RequestLogin.FIELD_PASSWORD, request.getPassword());
		so.addProperty(RequestLogin.FIELD_ORGANIZATION_ID, request.getOrganizationId());
		so.addProperty(RequestLogin.FIELD_DEVICE_ID, request.getDeviceId());
		call(token, callback, so);
	}

	public static void doStaffLogin(int token, WebServiceInterface callback, RequestStaffLogin request) {
		// Sends the same four fields as doLogin, followed by the device's location and IP address.
		SoapObject so = new SoapObject(Request.NAMESPACE, RequestStaffLogin.METHOD_NAME);
		so.addProperty(RequestStaffLogin.FIELD_USERNAME, request.getUserName());
		so.addProperty(RequestStaffLogin.FIELD_PASSWORD, request.getPassword());
		so.addProperty(RequestStaffLogin.FIELD_ORGANIZATION_ID, request.getOrganizationId());
		so.addProperty(RequestStaffLogin.FIELD_DEVICE_ID, request.getDeviceId());
		so.addProperty(RequestStaffLogin.FIELD_LATITUDE, request.getLattitude());
		so.addProperty(RequestStaffLogin.FIELD_LONGITUDE, request.getLongitude());
		so.addProperty(RequestStaffLogin.FIELD_DEVICE_IP_ADDRESS, request.getDeviceIPAddress());
		call(token, callback, so);
	}

	public static void doLogout(int token, WebServiceInterface callback, RequestLogout request) {
		// Sends only the token and user id that newRequest adds.
		call(token, callback, newRequest(request, RequestLogout.METHOD_NAME));
	}

	// ---------------------------------------------------------------- residents

	public static void doGetMyPatientRecord(int token, WebServiceInterface callback, RequestGetMyPatientRecord request,
			boolean bForceLoad) {
		// The cache key has no resident and uses the patient status as its filter. Lists for
		// different statuses are therefore cached apart, while postal code and location play no
		// part in the key: two calls with the same status but different coordinates get the same
		// cached reply.
		if (answerFromCache(token, callback, RequestGetMyPatientRecord.METHOD_NAME, "", request.patientStatus, bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetMyPatientRecord.METHOD_NAME);
		so.addProperty(RequestGetMyPatientRecord.FIELD_POSTAL_CODE, request.postalCode);
		so.addProperty(RequestGetMyPatientRecord.FIELD_LOGIN_LATITUDE, request.latitude);
		so.addProperty(RequestGetMyPatientRecord.FIELD_LOGIN_LONGITUDE, request.longitude);
		so.addProperty(RequestGetMyPatientRecord.FIELD_PatientStatus, request.patientStatus);
		call(token, callback, so);
	}

	public static void doFindPatientRecord(int token, WebServiceInterface callback, RequestFindPatientRecord request,
			boolean bForceLoad) {
		// Keyed by reference number only, so searches by name, NRIC, ward or bed that share a
		// reference number also share one cached reply.
		if (answerFromCache(token, callback, RequestFindPatientRecord.METHOD_NAME, request.getPatientReferenceNo(), "", bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestFindPatientRecord.METHOD_NAME);
		so.addProperty(RequestFindPatientRecord.FIELD_PATIENT_PREFERENCE_NO, request.getPatientReferenceNo());
		so.addProperty(RequestFindPatientRecord.FIELD_PATIENT_NAME, request.getPatientName());
		so.addProperty(RequestFindPatientRecord.FIELD_NRIC_NUMBER, request.getNricNumber());
		so.addProperty(RequestFindPatientRecord.FIELD_PATIENT_WARD, request.getPatientWard());
		so.addProperty(RequestFindPatientRecord.FIELD_PATIENT_BED, request.getPatientBed());
		call(token, callback, so);
	}

	public static void doGetPatientByRFIDRecord(int token, WebServiceInterface callback, RequestGetPatientByRFIDRecord request) {
		// Has no cache path, so each lookup by RFID is always sent to the server.
		SoapObject so = newRequest(request, RequestGetPatientByRFIDRecord.METHOD_NAME);
		so.addProperty("RFID", request.rfid);
		call(token, callback, so);
	}

	public static void doGetResidentDashBoard(int token, WebServiceInterface callback, RequestDashBoard request, boolean bForceLoad) {
		// Cached per resident; the filter part of the key is left empty.
		if (answerFromCache(token, callback, RequestDashBoard.METHOD_NAME, request.patientReferenceNo, "", bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestDashBoard.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doSavePatientCriticalStatusRecord(int token, WebServiceInterface callback,
			RequestSavePatientCriticalStatusRecord request) {
		// Writes skip the cache in both directions. A later cached read of the same resident is
		// still answered from the cache unless it forces a load while the app is online.
		SoapObject so = newRequest(request, RequestSavePatientCriticalStatusRecord.METHOD_NAME);
		so.addProperty(RequestSavePatientCriticalStatusRecord.FIELD_PATIENT_REFERENCE_NO, request.getPatientReferenceNo());
		so.addProperty(RequestSavePatientCriticalStatusRecord.FIELD_PATIENT_CRITICAL_STATUS, request.getCriticalStatus());
		so.addProperty(RequestSavePatientCriticalStatusRecord.FIELD_REMARKS, request.getRemarks());
		so.addProperty(RequestSavePatientCriticalStatusRecord.FIELD_ACTIVE_STATUS, request.getActiveStatus());
		call(token, callback, so);
	}

	public static void doGetPatientAssessmentRecord(int token, WebServiceInterface callback, RequestGetPatientAssessmentRecord request, boolean bForceLoad) {
		if (answerFromCache(token, callback, RequestGetPatientAssessmentRecord.METHOD_NAME, request.patientReferenceNo, "", bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetPatientAssessmentRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doGetLabelTextRecords(int token, WebServiceInterface callback, RequestGetLabelTextRecords request) {
		// Sends nothing beyond the token and user id.
		call(token, callback, newRequest(request, RequestGetLabelTextRecords.METHOD_NAME));
	}

	public static void doGetPatientEmergencyContactRecord(int token, WebServiceInterface callback, RequestGetPatientEmergencyContactRecord request) {
		SoapObject so = newRequest(request, RequestGetPatientEmergencyContactRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doGetSpecialNotesRecord(int token, WebServiceInterface callback, RequestGetSpecialNotesRecord request) {
		SoapObject so = newRequest(request, RequestGetSpecialNotesRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doSaveSpecialNotesRecord(int token, WebServiceInterface callback, RequestSaveSpecialNotesRecord request) {
		SoapObject so = newRequest(request, RequestSaveSpecialNotesRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		// These parameter names are written as literals rather than taken from the request model,
		// so they must match the server operation's parameter names as written.
		so.addProperty("SpecialNotesDateTime", request.currentDateTime);
		so.addProperty("SpecialNotes", request.notes);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- users

	public static void doGetUserListRecord(int token, WebServiceInterface callback, RequestGetUserListRecord request, boolean bForceLoad) {
		// Empty resident and filter: each request code has a single cached user list.
		if (answerFromCache(token, callback, RequestGetUserListRecord.METHOD_NAME, "", "", bForceLoad)) {
			return;
		}
		call(token, callback, newRequest(request, RequestGetUserListRecord.METHOD_NAME));
	}

	// ---------------------------------------------------------------- tasks and to-do lists

	public static void doGetTaskListRecord(int token, WebServiceInterface callback, RequestGetTaskListRecord request, boolean bForceLoad) {
		// The key holds only the resident. The date flags, time range, CurrentPage and ListType do
		// not separate cached replies, so a cached read of page 2 gets whatever reply is stored
		// for that resident under this request code.
		if (answerFromCache(token, callback, RequestGetTaskListRecord.METHOD_NAME, request.patientReferenceNo, "", bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetTaskListRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("CurrentDateTime", request.currentDateTime);
		so.addProperty("OverDue", request.overDue);
		so.addProperty("Today", request.today);
		so.addProperty("Tomorrow", request.tomorrow);
		so.addProperty("TwoDays", request.twoDays);
		so.addProperty("MyTasks", request.myTasks);
		so.addProperty("AllStaffTask", request.allStaffTask);
		so.addProperty("FromTime", request.fromTime);
		so.addProperty("ToTime", request.toTime);
		so.addProperty("CurrentPage", request.currentPage);
		so.addProperty("ListType", request.listType);
		call(token, callback, so);
	}

	public static void doSaveTaskListRecord(int token, WebServiceInterface callback, RequestSaveTaskListRecord request) {
		// Creates a task. The related module ID and code link it to a record of another module.
		SoapObject so = newRequest(request, RequestSaveTaskListRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("TaskName", request.taskName);
		so.addProperty("TaskDetail", request.taskDetail);
		so.addProperty("TaskDueDate", request.taskDueDate);
		so.addProperty("TaskPriority", request.taskPriority);
		so.addProperty("AssignedTo", request.assignedTo);
		so.addProperty("RelatedModuleID", request.relatedModuleID);
		so.addProperty("RelatedModuleCode", request.relatedModuleCode);
		call(token, callback, so);
	}

	public static void doUpdateTaskListRecord(int token, WebServiceInterface callback, RequestUpdateTaskListRecord request) {
		// Carries both TaskID and TaskAssignID to name the assignment being edited, then the same
		// fields as a new task except the related module.
		SoapObject so = newRequest(request, RequestUpdateTaskListRecord.METHOD_NAME);
		so.addProperty("TaskID", request.taskID);
		so.addProperty("TaskAssignID", request.taskAssignID);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("TaskName", request.taskName);
		so.addProperty("TaskDetail", request.taskDetail);
		so.addProperty("TaskDueDate", request.taskDueDate);
		so.addProperty("TaskPriority", request.taskPriority);
		so.addProperty("AssignedTo", request.assignedTo);
		call(token, callback, so);
	}

	public static void doUpdateTaskStatusRecord(int token, WebServiceInterface callback, RequestUpdateTaskStatusRecord request) {
		// The task status calls all name the assignment by TaskID and TaskAssignID and send
		// IsGroupTask. This one also sends the shower consent flag and UpdatedBy.
		SoapObject so = newRequest(request, RequestUpdateTaskStatusRecord.METHOD_NAME);
		so.addProperty("TaskID", request.taskID);
		so.addProperty("TaskAssignID", request.taskAssignID);
		so.addProperty("ShowerUserConsent", request.showerUserConsent);
		so.addProperty(Request.FIELD_UPDATED_BY, request.updatedBy);
		so.addProperty("IsGroupTask", request.isGroupTask);
		call(token, callback, so);
	}

	public static void doUpdateTaskStatusRecordAsCancelled(int token, WebServiceInterface callback, RequestUpdateTaskAsCancelled request) {
		SoapObject so = newRequest(request, RequestUpdateTaskAsCancelled.METHOD_NAME);
		so.addProperty("TaskID", request.taskID);
		so.addProperty("TaskAssignID", request.taskAssignID);
		so.addProperty("CancelReason", request.cancelReason);
		so.addProperty(Request.FIELD_UPDATED_BY, request.updatedBy);
		so.addProperty("IsGroupTask", request.isGroupTask);
		call(token, callback, so);
	}

	public static void doUpdateTaskStatusRecordAsDeferred(int token, WebServiceInterface callback, RequestUpdateTaskAsDeferred request) {
		// The parameter here is AssignTo, not the AssignedTo used by the save and update calls;
		// each must match its own server operation.
		SoapObject so = newRequest(request, RequestUpdateTaskAsDeferred.METHOD_NAME);
		so.addProperty("TaskID", request.taskID);
		so.addProperty("TaskAssignID", request.taskAssignID);
		so.addProperty("AssignTo", request.assignTo);
		so.addProperty("DeferReason", request.deferReason);
		so.addProperty("IsGroupTask", request.isGroupTask);
		call(token, callback, so);
	}

	public static void doUpdateTaskStatusRecordAsPartiallyDone(int token, WebServiceInterface callback, RequestUpdateTaskAsPartiallyDone request) {
		// Sends only the two ids and the group flag.
		SoapObject so = newRequest(request, RequestUpdateTaskAsPartiallyDone.METHOD_NAME);
		so.addProperty("TaskID", request.taskID);
		so.addProperty("TaskAssignID", request.taskAssignID);
		so.addProperty("IsGroupTask", request.isGroupTask);
		call(token, callback, so);
	}

	public static void doSaveToDoListRecord(int token, WebServiceInterface callback, RequestSaveToDoListRecord request) {
		// Sends no resident reference; the item is tied only to the user id that newRequest adds.
		SoapObject so = newRequest(request, RequestSaveToDoListRecord.METHOD_NAME);
		so.addProperty("ToDoDateTime", request.toDoDateTime);
		so.addProperty("TaskDetails", request.taskDetails);
		so.addProperty("Priority", request.priority);
		call(token, callback, so);
	}

	public static void doUpdateToDoCompleteStatusRecord(int token, WebServiceInterface callback, RequestUpdateToDoCompleteStatusRecord request) {
		// Only the item id is sent.
		SoapObject so = newRequest(request, RequestUpdateToDoCompleteStatusRecord.METHOD_NAME);
		so.addProperty("ToDoListID", request.toDoListID);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- hand-over notes

	public static void doSaveHandOverNotesHeaderRecord(int token, WebServiceInterface callback, RequestSaveHandOverNotesHeaderRecord request) {
		SoapObject so = newRequest(request, RequestSaveHandOverNotesHeaderRecord.METHOD_NAME);
		// The header save also sends a HandOverNotesID, and the detail saves below pass the same
		// id to link each detail to its header.
		so.addProperty("HandOverNotesID", request.handOverNotesID);
		so.addProperty("CurrentDateTime", request.currentDateTime);
		so.addProperty("HeaderNote", request.headerNote);
		so.addProperty("DetailsNote", request.detailsNote);
		so.addProperty("AssignedTo", request.assignedTo);
		so.addProperty(Request.FIELD_HandoverType, request.handoverType);
		call(token, callback, so);
	}

	public static void doSaveHandOverNotesDetailRecord(int token, WebServiceInterface callback, RequestSaveHandOverNotesDetailRecord request) {
		// Adds one resident's note under the header named by HandOverNotesID.
		SoapObject so = newRequest(request, RequestSaveHandOverNotesDetailRecord.METHOD_NAME);
		so.addProperty("HandOverNotesID", request.handOverNotesID);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("Notes", request.notes);
		so.addProperty("AssignedTo", request.assignedTo);
		so.addProperty("Priority", request.priority);
		so.addProperty(Request.FIELD_HandoverType, request.handoverType);
		call(token, callback, so);
	}

	public static void doUpdateHandOverNotesDetailRecord(int token, WebServiceInterface callback, RequestUpdateHandOverNotesDetailRecord request) {
		// Names the detail by HandOverNotesDetailsID inside its header. IsDeleted, IsDone and
		// IsActive are sent together on every update.
		SoapObject so = newRequest(request, RequestUpdateHandOverNotesDetailRecord.METHOD_NAME);
		so.addProperty("HandOverNotesID", request.handOverNotesID);
		so.addProperty("HandOverNotesDetailsID", request.handOverNotesDetailsID);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("Notes", request.notes);
		so.addProperty("AssignedTo", request.assignedTo);
		so.addProperty("Priority", request.priority);
		so.addProperty("IsDeleted", request.isDeleted);
		so.addProperty("IsDone", request.isDone);
		so.addProperty("IsActive", request.isActive);
		so.addProperty(Request.FIELD_HandoverType, request.handoverType);
		call(token, callback, so);
	}

	public static void doGetHandOverNotesRecord(int token, WebServiceInterface callback, RequestGetHandOverNotesRecord request) {
		// Sends only the token and user id; this read has no cache path.
		call(token, callback, newRequest(request, RequestGetHandOverNotesRecord.METHOD_NAME));
	}

	// ---------------------------------------------------------------- CRC attendance

	public static void doGetCRCAttendanceListRecord(int token, WebServiceInterface callback, RequestGetCRCAttendanceListRecord request) {
		SoapObject so = newRequest(request, RequestGetCRCAttendanceListRecord.METHOD_NAME);
		// Lists attendance for one session on the selected date rather than for one resident.
		so.addProperty("SessionID", request.sessionId);
		so.addProperty("SelectedDate", request.selectedDate);
		call(token, callback, so);
	}

	public static void doGetCRCAttendanceRecord(int token, WebServiceInterface callback, RequestGetCRCAttendanceRecord request) {
		// Not cached; always sent.
		SoapObject so = newRequest(request, RequestGetCRCAttendanceRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doSaveCRCAttendanceRecord(int token, WebServiceInterface callback, RequestSaveCRCAttendanceRecord request) {
		// Records one resident's attendance status and check-in time for the appointment date.
		SoapObject so = newRequest(request, RequestSaveCRCAttendanceRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("AppointmentDate", request.appointmentDate);
		so.addProperty("AttendanceStatus", request.attendanceStatus);
		so.addProperty("AttendanceInTime", request.attendanceInTime);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- medication status and consumables

	public static void doGetMedicationStatusRecord(int token, WebServiceInterface callback, RequestGetMedicationStatusRecord request) {
		// Not cached; every call goes to the server.
		SoapObject so = newRequest(request, RequestGetMedicationStatusRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doSaveMedicationStatusRecord(int token, WebServiceInterface callback, RequestSaveMedicationStatusRecord request) {
		SoapObject so = newRequest(request, RequestSaveMedicationStatusRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("MedicationStatus", request.medicationStatus);
		call(token, callback, so);
	}

	public static void doGetPatientConsumablesRecord(int token, WebServiceInterface callback, RequestGetPatientConsumablesRecord request, boolean bForceLoad) {
		// Cached per resident with an empty filter.
		if (answerFromCache(token, callback, RequestGetPatientConsumablesRecord.METHOD_NAME, request.patientReferenceNo, "", bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetPatientConsumablesRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doGetServiceMasterRecord(int token, WebServiceInterface callback, RequestGetServiceMasterRecord request, boolean bForceLoad) {
		// One cached entry per request code, since resident and filter are empty.
		if (answerFromCache(token, callback, RequestGetServiceMasterRecord.METHOD_NAME, "", "", bForceLoad)) {
			return;
		}
		call(token, callback, newRequest(request, RequestGetServiceMasterRecord.METHOD_NAME));
	}

	public static void doSavePatientConsumablesRecord(int token, WebServiceInterface callback, RequestSavePatientConsumablesRecord request) {
		// The request's notes field is sent as AdditionalNotes. WareHouseID and UnitCost are sent
		// on save.
		SoapObject so = newRequest(request, RequestSavePatientConsumablesRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("ServiceID", request.serviceID);
		so.addProperty("UtilisedDateTime", request.utilisedDateTime);
		so.addProperty("Description", request.description);
		so.addProperty("Quantity", request.quantity);
		so.addProperty("AdditionalNotes", request.notes);
		so.addProperty("RequestBy", request.requestBy);
		so.addProperty("IssuedBy", request.issuedBy);
		so.addProperty("RequestedDateTime", request.requestedDateTime);
		so.addProperty("IssuedDateTime", request.issuedDateTime);
		so.addProperty("WareHouseID", request.wareHouseID);
		so.addProperty("UnitCost", request.unitCost);
		call(token, callback, so);
	}

	public static void doUpdatePatientConsumablesRecord(int token, WebServiceInterface callback, RequestUpdatePatientConsumablesRecord request) {
		// Names the row by ServiceByQtyID; it sends the save's fields except WareHouseID and
		// UnitCost.
		SoapObject so = newRequest(request, RequestUpdatePatientConsumablesRecord.METHOD_NAME);
		so.addProperty("ServiceByQtyID", request.serviceByQtyID);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("ServiceID", request.serviceID);
		so.addProperty("UtilisedDateTime", request.utilisedDateTime);
		so.addProperty("Description", request.description);
		so.addProperty("Quantity", request.quantity);
		so.addProperty("AdditionalNotes", request.notes);
		so.addProperty("RequestBy", request.requestBy);
		so.addProperty("IssuedBy", request.issuedBy);
		so.addProperty("RequestedDateTime", request.requestedDateTime);
		so.addProperty("IssuedDateTime", request.issuedDateTime);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- progress records

	public static void doGetProgressRecordMasterRecord(int token, WebServiceInterface callback, RequestGetProgressRecordMasterRecord request, boolean bForceLoad) {
		// Master data with no resident or filter, so one cached entry per request code.
		if (answerFromCache(token, callback, RequestGetProgressRecordMasterRecord.METHOD_NAME, "", "", bForceLoad)) {
			return;
		}
		call(token, callback, newRequest(request, RequestGetProgressRecordMasterRecord.METHOD_NAME));
	}

	public static void doGetProgressRecord(int token, WebServiceInterface callback, RequestGetProgressRecord request, String otherFilter, boolean bForceLoad) {
		// otherFilter goes only into the cache key and is never sent. FromDate and ToDate are sent
		// but are not in the key, so two date ranges share one cached reply unless their
		// otherFilter values differ.
		if (answerFromCache(token, callback, RequestGetProgressRecord.METHOD_NAME, request.patientReferenceNo, otherFilter, bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetProgressRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty(Request.FIELD_FROMDATE, request.fromDate);
		so.addProperty(Request.FIELD_TODATE, request.toDate);
		call(token, callback, so);
	}

	public static void doSaveProgressRecord(int token, WebServiceInterface callback, RequestSaveProgressRecord request) {
		SoapObject so = newRequest(request, RequestSaveProgressRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		// The record travels as a single XML string parameter.
		so.addProperty("ProgressRecordXML", request.progressRecordXML);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- progress reports

	public static void doGetProgressReportRecord(int token, WebServiceInterface callback, RequestGetProgressReportRecord request, boolean bForceLoad) {
		// Cached per resident with an empty filter.
		if (answerFromCache(token, callback, RequestGetProgressReportRecord.METHOD_NAME, request.patientReferenceNo, "", bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetProgressReportRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		call(token, callback, so);
	}

	public static void doGetProgressReportAutoNotesRecord(int token, WebServiceInterface callback, RequestGetProgressReportAutoNotesRecord request, boolean bForceLoad) {
		// The category is the key's filter with no resident, so each category's notes are cached
		// apart.
		if (answerFromCache(token, callback, RequestGetProgressReportAutoNotesRecord.METHOD_NAME, "", request.category, bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetProgressReportAutoNotesRecord.METHOD_NAME);
		so.addProperty("Category", request.category);
		call(token, callback, so);
	}

	public static void doSaveProgressReportRecord(int token, WebServiceInterface callback,
			RequestSaveProgressReportRecord request) {
		SoapObject so = newRequest(request, RequestSaveProgressReportRecord.METHOD_NAME);
		// Parameter names come from the request model's constants, and the values are a mix of
		// getters and public fields.
		so.addProperty(RequestSaveProgressReportRecord.FIELD_PATIENT_PREFERENCE_NO, request.getPatientReferenceNo());
		so.addProperty(RequestSaveProgressReportRecord.FIELD_PatientProgressReportID, request.patientProgressReportID);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_PROGRESS_REPORT_DATE_TIME, request.getProgressReportDateTime());
		so.addProperty(RequestSaveProgressReportRecord.FIELD_CHECK_IN_TIME, request.checkInTime);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_CHECK_OUT_TIME, request.checkOutTime);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_DurationHours, request.durationHours);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_DurationMinutes, request.durationMinutes);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_PROGRESS_REPORT_NOTES, request.getProgressNotes());
		so.addProperty(RequestSaveProgressReportRecord.FIELD_EMOTION_ID, request.getEmotionId());
		so.addProperty(RequestSaveProgressReportRecord.FIELD_CATEGORY_ID, request.categoryId);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_SHARE_WITH_HANDOVER, request.shareWithHandOver);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_NCPLAN_ID, request.getNcPlanID());
		so.addProperty(RequestSaveProgressReportRecord.FIELD_ASSIGNTOINT, request.AssignToINT);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_PRIORITY, request.priority);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_isRFIDCheckIn, request.IsRFIDCheckIn);
		so.addProperty(RequestSaveProgressReportRecord.FIELD_CarePlanID, request.CarePlanID);
		call(token, callback, so);
	}

	public static void doUpdateProgressReportRecord(int token, WebServiceInterface callback, RequestUpdateProgressReportRecord request) {
		// Sends the report id, resident, time and notes only.
		SoapObject so = newRequest(request, RequestUpdateProgressReportRecord.METHOD_NAME);
		so.addProperty("PatientProgressReportID", request.patientProgressReportID);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("ProgressReportDateTime", request.progressReportDateTime);
		so.addProperty("ProgressNotes", request.progressNotes);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- vital signs

	public static void doGetVitalSignsRecord(int token, WebServiceInterface callback, RequestGetVitalSignRecord request, String otherFilter, boolean bForceLoad) {
		// Like doGetProgressRecord, otherFilter affects only the cache key; NoOfRecords and
		// IsNews2 are sent but are not part of the key.
		if (answerFromCache(token, callback, RequestGetVitalSignRecord.METHOD_NAME, request.patientReferenceNo, otherFilter, bForceLoad)) {
			return;
		}
		SoapObject so = newRequest(request, RequestGetVitalSignRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("NoOfRecords", request.noOfRecords);
		so.addProperty("IsNews2", request.isNews2);
		call(token, callback, so);
	}

	/**
	 * Sends every entry of the request's map as a parameter of that name, and isNews2 as IsNews2.
	 */
	public static void doSaveVitalSignNewsRecord(int token, WebServiceInterface callback,
			RequestSaveVitalSignNews request, boolean isNews2) {
		// The operation name is read from the request model, like the other calls.
		SoapObject so = newRequest(request, request.METHOD_NAME);
		// With a null map, only the token, user id and IsNews2 are sent.
		if (request.getMapRequestData() != null) {
			for (Map.Entry<String, String> entry : request.getMapRequestData().entrySet()) {
				// Entries are added in the map's iteration order, and each value is sent as text.
				so.addProperty(entry.getKey(), entry.getValue());
			}
		}
		// Added after the map entries; a map that already holds this key sends the parameter
		// twice.
		so.addProperty(request.FIELD_IsNews2, isNews2);
		call(token, callback, so);
	}

	public static void doSaveDailyProgressRecord(int token, WebServiceInterface callback, RequestSaveDailyProgressRecord request) {
		// Each vital sign is its own parameter.
		SoapObject so = newRequest(request, RequestSaveDailyProgressRecord.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("RecordDate", request.recordDate);
		so.addProperty("RecordTime", request.recordTime);
		so.addProperty("Temperature", request.temperature);
		so.addProperty("Pulse", request.pulse);
		so.addProperty("Respiratory", request.respiratory);
		so.addProperty("SPO2", request.spo2);
		so.addProperty("BP", request.bp);
		so.addProperty("BloodSugar", request.bloodSugar);
		so.addProperty("Weight", request.weight);
		so.addProperty("Remarks", request.remarks);
		call(token, callback, so);
	}

	public static void doUpdateDailyProgressRecord(int token, WebServiceInterface callback, RequestUpdateDailyProgressRecord request) {
		// Names the record by both the header and the detail id, then sends the same readings as a
		// save.
		SoapObject so = newRequest(request, RequestUpdateDailyProgressRecord.METHOD_NAME);
		so.addProperty("DailyProgressRecordId", request.dailyProgressRecordId);
		so.addProperty("DailyProgressRecordDetailId", request.dailyProgressRecordDetailId);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("RecordDate", request.recordDate);
		so.addProperty("RecordTime", request.recordTime);
		so.addProperty("Temperature", request.temperature);
		so.addProperty("Pulse", request.pulse);
		so.addProperty("Respiratory", request.respiratory);
		so.addProperty("SPO2", request.spo2);
		so.addProperty("BP", request.bp);
		so.addProperty("BloodSugar", request.bloodSugar);
		so.addProperty("Weight", request.weight);
		so.addProperty("Remarks", request.remarks);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- files

	public static void doUploadFileByModule(int token, WebServiceInterface callback, RequestUploadFileByModule request) {
		SoapObject so = newRequest(request, RequestUploadFileByModule.METHOD_NAME);
		// The whole file travels inside the one SOAP body, under the same connect and read timeout
		// as any other call.
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("RelatedModuleCode", request.relatedModuleCode);
		so.addProperty("RelatedModuleID", request.relatedModuleID);
		so.addProperty("FileName", request.fileName);
		so.addProperty("FileData", request.fileData);
		call(token, callback, so);
	}

	public static void doUploadFileInTextByModule(int token, WebServiceInterface callback, RequestUploadDataInTextFileByModule request) {
		// Like doUploadFileByModule, but the content is sent as text under DataInTextFormat rather
		// than FileData.
		SoapObject so = newRequest(request, RequestUploadDataInTextFileByModule.METHOD_NAME);
		so.addProperty(Request.FIELD_PatientReferenceNo, request.patientReferenceNo);
		so.addProperty("RelatedModuleCode", request.relatedModuleCode);
		so.addProperty("RelatedModuleID", request.relatedModuleID);
		so.addProperty("FileName", request.fileName);
		so.addProperty("DataInTextFormat", request.dataInTextFormat);
		call(token, callback, so);
	}

	// ---------------------------------------------------------------- the call itself

	/** A request for the method, carrying the login token and the user id. */
	private static SoapObject newRequest(Request request, String methodName) {
		// Every request built here starts with these two parameters, before its own fields.
		SoapObject so = new SoapObject(Request.NAMESPACE, methodName);
		so.addProperty(Request.FIELD_TOKEN_ID, request.tokenId);
		so.addProperty(FIELD_USER_ID, request.userId);
		return so;
	}

	/**
	 * Answers a read from the cache: true when a cached reply was found and will reach the
	 * callback, false when the caller forces a load in online mode or nothing is cached under the
	 * request code, the resident and the filter.
	 */
	private static boolean answerFromCache(final int token, final WebServiceInterface callback, final String methodName,
			String patientReferenceNo, String otherFilter, boolean bForceLoad) {
		// A forced load skips the cache only while the app is online. Forced and offline still
		// tries the cache; not forced and online tries the cache first as well.
		if (bForceLoad && NetworkHelper.HasAppInOnlineMode) {
			return false;
		}
		// The caller's request code is the first part of the key, so a reply cached under one
		// request code is never found under another.
		final String cached = WebServiceCacheHelper.getCachedResponse(token,
				CommonFunctions.convertToString(patientReferenceNo), "", CommonFunctions.convertToString(otherFilter));
		if (cached == null) {
			return false;
		}
		// Parsing runs on the pool like a live call, so a cached answer still reaches the callback
		// later on the main thread and never inside the doX call itself.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
				try {
					// A stored reply that no longer parses is reported as a server error. The
					// caller then gets onError even though this method returned true and nothing
					// is sent.
					envelope.parseResponse(cached);
				} catch (IOException | SAXException e) {
					Logger.showLog("e", TAG, methodName + " cached reply: " + e);
					fail(token, callback, WebServiceException.ERROR_CODE_SERVER_ERROR, WebServiceException.ERROR_MESSAGE_SERVER_ERROR);
					return;
				}
				// The cached text is passed on as the raw reply, so a cached answer reaches
				// onResponse in the same form as a live one.
				answer(token, callback, methodName, envelope, cached);
			}
		});
		return true;
	}

	/** Posts the request on a worker thread and answers the callback on the main thread. */
	private static void call(final int token, final WebServiceInterface callback, final SoapObject request) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The operation name comes from the SoapObject. Both the SOAPAction below and the
				// <Method>Result lookup in answer are built from it.
				String methodName = request.getName();
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
				envelope.setOutputSoapObject(request);
				// A new transport for each call, so concurrent calls on the pool share no
				// transport. END_URL is read when the call runs, so a changed server setting
				// applies to the next call.
				HttpTransportSE transport = new HttpTransportSE(Request.getEND_URL(), TIMEOUT);
				try {
					// The SOAPAction is the namespace, the service's suffix and the method name
					// joined together.
					transport.call(Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + methodName, envelope);
				} catch (IOException e) {
					Logger.showLog("e", TAG, methodName + ": " + e);
					fail(token, callback, WebServiceException.ERROR_CODE_NO_CONNECTION, WebServiceException.ERROR_MESSAGE_NO_CONNECTION);
					return;
				} catch (SAXException e) {
					Logger.showLog("e", TAG, methodName + ": " + e);
					fail(token, callback, WebServiceException.ERROR_CODE_SERVER_ERROR, WebServiceException.ERROR_MESSAGE_SERVER_ERROR);
					return;
				}
				// The transport's dump of the reply goes on as the raw XML that onResponse
				// receives when the result is not a plain value.
				answer(token, callback, methodName, envelope, transport.responseDump);
			}
		});
	}

	/**
	 * Hands a parsed reply to the callback: a SOAP fault and a refused login or session as
	 * onError, anything else as onResponse.
	 */
	private static void answer(final int token, final WebServiceInterface callback, String methodName,
			SoapSerializationEnvelope envelope, final String rawResponse) {
		// Checked before the cast below, which needs bodyIn to be a SoapObject.
		if (envelope.bodyIn instanceof SoapFault) {
			Logger.showLog("e", TAG, methodName + ": " + envelope.bodyIn);
			fail(token, callback, WebServiceException.ERROR_CODE_SERVER_ERROR, WebServiceException.ERROR_MESSAGE_SERVER_ERROR);
			return;
		}
		SoapObject reply = (SoapObject) envelope.bodyIn;
		final ResponseStatus status = readStatus(reply);
		// Only the three status messages tested below become errors. Any other failed status, with
		// its Message and RemoteWipeActivated, reaches onResponse with Success false.
		if (!status.isSuccess()) {
			String code = status.getMessage();
			if (WebServiceException.ERROR_CODE_INVALID_LOGIN.equals(code)) {
				fail(token, callback, WebServiceException.ERROR_CODE_INVALID_LOGIN, WebServiceException.ERROR_MESSAGE_INVALID_LOGIN);
				return;
			} else if (WebServiceException.ERROR_CODE_INVALID_LOCATION_LOGIN.equals(code)) {
				fail(token, callback, WebServiceException.ERROR_CODE_INVALID_LOCATION_LOGIN, WebServiceException.ERROR_MESSAGE_INVALID_LOCATION_LOGIN);
				return;
			} else if (WebServiceException.ERROR_CODE_SESSION_EXPIRED.equals(code)) {
				fail(token, callback, WebServiceException.ERROR_CODE_SESSION_EXPIRED, WebServiceException.ERROR_MESSAGE_SESSION_EXPIRED);
				return;
			}
		}
		String resultName = methodName + "Result";
		// A missing result leaves both below null. A complex result becomes the SoapObject, and a
		// plain value becomes the SoapPrimitive: a result of text 42 gives soapObject null,
		// soapPrimitive 42, and the string 42 in place of the raw reply.
		Object result = reply.hasProperty(resultName) ? reply.getProperty(resultName) : null;
		final SoapObject soapObject = result instanceof SoapObject ? (SoapObject) result : null;
		final SoapPrimitive soapPrimitive = result instanceof SoapPrimitive ? (SoapPrimitive) result : null;
		// The status checks above still run for a null callback; only the post is skipped.
		if (callback == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// The same token the caller passed comes back, so one callback can serve several
				// requests.
				callback.onResponse(status, soapObject, soapPrimitive, soapPrimitive != null ? soapPrimitive.toString() : rawResponse, token);
			}
		});
	}

	/**
	 * The reply's ResponseStatus element (Success, Message, RemoteWipeActivated); a reply without
	 * one counts as successful.
	 */
	private static ResponseStatus readStatus(SoapObject reply) {
		ResponseStatus status = new ResponseStatus();
		// A reply without a ResponseStatus element, or with one that is not a complex element,
		// keeps these defaults: success with an empty message.
		status.Success = true;
		status.Message = "";
		if (reply.hasProperty(RESPONSE_STATUS) && reply.getProperty(RESPONSE_STATUS) instanceof SoapObject) {
			SoapObject element = (SoapObject) reply.getProperty(RESPONSE_STATUS);
			// Success is whatever CommonFunctions.isTrue makes of the child's text.
			status.Success = CommonFunctions.isTrue(text(element, STATUS_SUCCESS));
			status.Message = text(element, STATUS_MESSAGE);
			status.RemoteWipeActivated = text(element, STATUS_REMOTE_WIPE);
		}
		return status;
	}

	/** The text of the element's child of that name; "" when it is missing, empty or nil. */
	private static String text(SoapObject element, String name) {
		if (!element.hasProperty(name)) {
			return "";
		}
		Object value = element.getProperty(name);
		// A nil or complex child is not a SoapPrimitive, so it reads as "".
		return value instanceof SoapPrimitive ? value.toString() : "";
	}

	private static void fail(final int token, final WebServiceInterface callback, String errorCode, String message) {
		// A null callback gets no error, just as it gets no response.
		if (callback == null) {
			return;
		}
		// Built on the worker thread and delivered on the main thread, together with the caller's
		// token.
		final MobiException exception = new WebServiceException(errorCode, message);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(token, exception);
			}
		});
	}
}
