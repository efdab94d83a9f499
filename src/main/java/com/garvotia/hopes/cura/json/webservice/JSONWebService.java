/*
 * Turns the screens' request models into flat JSON posts to the care server and, call by call,
 * chooses between the cache, the offline queue and the network. Each public doX only fixes the
 * path, the kind and any cache filter, then hands over to the private post. post reads the
 * resident reference by reflection, asks the cache on a read, builds the body with payload and
 * starts a JSONWebServiceAsyncTaskPost. payload pairs each wire key with a model field through
 * ownFields, sameName and norm, and writes each value with addValue. Nothing is kept between calls
 * apart from static lookup tables and two Gson instances.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ExclusionStrategy;
import com.google.gson.JsonObject;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.model.json.request.RequestCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestDeletePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestDeleteShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.request.RequestFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.request.RequestGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyContactList;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMapHistory;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.request.RequestGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.request.RequestGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.request.RequestSaveBodyResource;
import com.garvotia.hopes.cura.model.json.request.RequestSaveLaundry;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateResidentSelectedMenu;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlanAsDone;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.request.RequestMedicationDisposal;
import com.garvotia.hopes.cura.model.request.RequestResidentTaskAlert;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.request.SDMAuthentication;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMChangePassword;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.request.SDMConsentAgreementSave;
import com.garvotia.hopes.cura.model.request.SDMConsumablesContainer;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.model.request.SDMLocationMaster;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.request.SDMPettyCashLimits;
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.request.SDMResidentsByBranch;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.request.SDMWorkfFlowRights;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.request.SDMZBI12;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The JSON calls of the screens. Each doX names its request model, its METHOD_NAME and whether it
 * is a read, a save or a plain send; {@link #post} does the rest, in the pattern of
 * JSONWebServiceKotlin:
 * <ul>
 * <li>READ asks WebServiceCacheHelper first (keyed by request code and resident, for the
 * calendar reads by the request's clientCacheOtherFilters, for some detail reads by the record ID
 * the screen saves under) and posts only when the cache does not answer; bForceLoad goes to the
 * cache unchanged.</li>
 * <li>SAVE posts when NetworkHelper.HasAppInOnlineMode is true, else hands the same payload to
 * WebServiceOfflineUpdateHelper under METHOD_NAME.</li>
 * <li>SEND always posts (reads with no cache flag, and calls that need the server's answer).</li>
 * </ul>
 * The payload is flat JSON: "TokenID", "ClientTypeID" = "1", then every FIELD_ key of the model
 * with the value of its field; a model without FIELD_ keys is sent in its Gson form. Requests run
 * off the main thread and answer on it with the same request code (JSONWebServiceAsyncTaskPost).
 */
public class JSONWebService {

	public static final String TAG = "JSONWebService";

	/**
	 * These are compared only with == in post, so the numbers matter only in being distinct. READ
	 * is the one kind that asks the cache, and SAVE the one that can be queued. Any other value,
	 * SEND included, skips both and goes straight to the task.
	 */
	private static final int READ = 0;
	private static final int SAVE = 1;
	private static final int SEND = 2;

	/**
	 * Marks a wire key. A String field named, say, FIELD_PatientRefNo and holding
	 * "PatientReferenceNo" adds the key PatientReferenceNo. PatientRefNo, the rest of the field's
	 * name, becomes a second name to look for among the data fields.
	 */
	private static final String FIELD_PREFIX = "FIELD_";

	/** Names that hold the resident's reference, compared in lower case without "_". */
	private static final List<String> RESIDENT_REF_NAMES = Arrays.asList(
			"residentrefno", "patientreferenceno", "patientrefno", "residentreferenceno", "residentid");

	/** "Model.Key" -> the model's field for a wire key that is named otherwise. */
	private static final Map<String, String> OTHER_FIELD_NAMES = new HashMap<>();
	static {
		// Entries are keyed by the request class's getSimpleName, not its full name, so a nested
		// model is listed by its inner name alone. The same wire key can therefore lead to
		// different fields for different classes, as DiscussionMembers does for
		// SDMDiscussionMemberUpdate and SDMDiscussionCreate below.
		OTHER_FIELD_NAMES.put("AuditTrailActionSave.IsRaiseIncidentReport", "raiseIncidentReport");
		OTHER_FIELD_NAMES.put("AuditTrailActionSave.AuditID", "auditReviewID");
		OTHER_FIELD_NAMES.put("AuditTrailReviewSave.AuditStatus", "auditReviewStatus");
		// The wire key is spelled as it stands. Normalised, "bradenscaleseleteditems" differs from
		// the field's "bradenscaleselecteditems", so no same-name pass can pair them and this
		// entry is the only link.
		OTHER_FIELD_NAMES.put("SDMAssessmentBradenScaleSave.BradenScaleSeletedItems", "bradenScaleSelectedItems");
		OTHER_FIELD_NAMES.put("SDMDiscussionMemberUpdate.DiscussionMembers", "discussionMemberList");
		OTHER_FIELD_NAMES.put("SDMDiscussionCreate.DiscussionMembers", "discussionUserIDList");
		OTHER_FIELD_NAMES.put("SDMPersonalCareRecordSave.PersonalCareHeaderID", "careRecordHeaderID");
		OTHER_FIELD_NAMES.put("SDMSaveRepositioningsDefer.DeferInMinutes", "deferedByMinutes");
		OTHER_FIELD_NAMES.put("SDMAssessmentMUSTNutritationalSave.UnplannedWeight", "unPlannedWeightLoss");
		// Maps to the same field that doGetAssessmentOralHealth passes as the cache filter. The ID
		// that keys the cached read is therefore the one sent under OralHealthAssessmentMasterID.
		OTHER_FIELD_NAMES.put("SDMAssessmnetOralHealthGet.OralHealthAssessmentMasterID", "OralHealthMasterID");
		OTHER_FIELD_NAMES.put("SDMCarePlanConsentSave.AuthorityList", "patientAuthorityList");
		OTHER_FIELD_NAMES.put("SDMCarePlanConsentSave.DeletedAuthorityList", "deletedPatientAuthorityList");
		OTHER_FIELD_NAMES.put("SDMCarePlanReviewSave.NextReviewUserID", "nextReviewByUserID");
		OTHER_FIELD_NAMES.put("SDMComplaintSaveReviewDetail.FeedbackEmotionID", "patientFeedbackEmotional");
		// Two consent models map the key AuthorityList to the same field name,
		// patientAuthorityList. Each still needs its own entry, because the class name is part of
		// the lookup.
		OTHER_FIELD_NAMES.put("SDMDynamicCareSaveBulkConsent.AuthorityList", "patientAuthorityList");
		OTHER_FIELD_NAMES.put("SDMDynamicCareSaveConsent.AuthorityList", "patientAuthorityList");
		OTHER_FIELD_NAMES.put("SDMDynamicCareSaveConsent.DeletedAuthorityList", "deletedPatientAuthorityList");
		OTHER_FIELD_NAMES.put("SDMLifeStorySave.PatientMedalDetail", "PatientMedalDetailsList");
		OTHER_FIELD_NAMES.put("SDMNutritionalCarePlanSave.HasInvolved", "hasResidentInvolved");
		// Needed because the plural does not count as a resident reference: "patientreferencenos"
		// is not in RESIDENT_REF_NAMES, so pass 2 of payload cannot match it. The list it maps to
		// goes out as one Gson text value.
		OTHER_FIELD_NAMES.put("SDMToDoListSave.PatientReferenceNos", "patientRefNos");
	}

	/**
	 * The order of steps matters. The resident reference is read first, because both the cache
	 * lookup and the offline queue use it. The cache is asked before any body is built, so a hit
	 * costs no reflection. The body is built before the online check, so a queued save holds the
	 * same JSON that would have been posted. otherFilter reaches only the cache, and serverURL
	 * only the task.
	 */
	private static void post(int requestCode, JSONWebServiceInterface callback, Object request,
							 String methodName, int kind, boolean bForceLoad, String serverURL, String otherFilter) {
		// As in JSONWebServiceKotlin, a failure while building or sending ends the call quietly.
		try {
			// A caller-built String is taken as it is, so no field is searched and its reference
			// is "", whatever resident the text may name. A model gives the value of its first
			// resident-reference field.
			String residentRefNo = request instanceof String ? "" : residentRefNo(request);
			// The third argument is "" on every call from here, so the cache lookup varies only by
			// request code, resident, otherFilter and bForceLoad, never by path. A true return
			// ends the call: nothing is built or posted.
			if (kind == READ && WebServiceCacheHelper.GetJsonCachedResponse(requestCode, residentRefNo, "", otherFilter, callback, bForceLoad)) {
				return;
			}
			// A String payload goes unchanged, so its TokenID and ClientTypeID are whatever the
			// caller wrote. For a model, payload adds both itself.
			String jsonData = request instanceof String ? (String) request : payload(request).toString();
			// HasAppInOnlineMode is read when the save is made. READ and SEND never look at it, so
			// in offline mode they are still posted, after a READ has first tried the cache.
			if (kind == SAVE && !NetworkHelper.HasAppInOnlineMode) {
				// The queue gets the JSON built just now, with the TokenID of this moment, along
				// with the path, the request code and the callback. The last argument is true only
				// when a non-blank resident reference was found. It is therefore false for every
				// String payload, even one that names a resident inside its text.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonData, methodName, callback,
						!Strings.isEmptyOrWhitespace(residentRefNo));
				return;
			}
			// Only a Request model hands its context to the task. A model of another type, or a
			// String payload, gives null.
			JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(jsonData, methodName, callback, requestCode,
					request instanceof Request ? ((Request) request).context : null);
			// Set after construction and before execute. Every doX passes "" here except
			// doGetAppBasicInfo, which can name a server other than the logged-in one.
			task.serverURL = serverURL;
			task.execute();
		} catch (Exception ex) {

		}
	}

	/**
	 * Short form for the calls with no other server and no cache filter; both are passed on as "".
	 */
	private static void post(int requestCode, JSONWebServiceInterface callback, Object request,
							 String methodName, int kind, boolean bForceLoad) {
		post(requestCode, callback, request, methodName, kind, bForceLoad, "", "");
	}

	/**
	 * TokenID, ClientTypeID, then each FIELD_ key with its value. A key takes the field of the same
	 * name (its FIELD_ suffix or its wire name, any case, "_" ignored), else the same name inside
	 * an object field (a model that carries the record in one object), else the field that
	 * OTHER_FIELD_NAMES gives; a key with no field goes out as "". Lists and objects go as their Gson text,
	 * null as "".
	 */
	private static JsonObject payload(Object request) throws IllegalAccessException {
		// Maps each wire key to its FIELD_ suffix, in the order the markers are met: the model's
		// own class first, then each superclass. If two markers hold the same wire key, the later
		// suffix replaces the earlier one, but the key keeps its first place and is sent once.
		Map<String, String> keys = new LinkedHashMap<>();
		// Candidate data fields: instance fields that are neither markers nor METHOD_NAME. Static
		// fields never carry data, so constants such as serialVersionUID are not sent.
		List<Field> values = new ArrayList<>();
		for (Field field : ownFields(request.getClass())) {
			// A marker may be static or an instance field, since get reads either. A field whose
			// name starts with FIELD_ but is not a String is treated as data if it is an instance
			// field.
			if (field.getName().startsWith(FIELD_PREFIX) && field.getType() == String.class) {
				keys.put((String) field.get(request), field.getName().substring(FIELD_PREFIX.length()));
			} else if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("METHOD_NAME")) {
				values.add(field);
			}
		}

		JsonObject obj;
		// With no marker at all, the model is sent in its Gson form. TokenID and ClientTypeID are
		// still set on top below.
		if (keys.isEmpty()) {
			obj = GSON_FORM.toJsonTree(request).getAsJsonObject();
		} else {
			obj = new JsonObject();
			// In the name passes and the OTHER_FIELD_NAMES pass, a field can serve only one key:
			// each match takes it out of unused, so two keys never read the same top-level field.
			List<Field> unused = new ArrayList<>(values);
			// A key is recorded even when its field holds null, so containsKey, not a null check,
			// tells a matched key from one still looking. A matched null and an unmatched key both
			// end up as "".
			Map<String, Object> paired = new LinkedHashMap<>();
			// Same name: the wire name first, then the FIELD_ suffix, then any name of the
			// resident's reference for a key that is one.
			for (int pass = 0; pass < 3; pass++) {
				// Each pass runs over every key before the next pass starts. A field whose name is
				// one key's wire name therefore goes to that key even when it is also another
				// key's suffix. Example: a marker FIELD_PatientRefNo = "PatientReferenceNo"
				// against a field residentRefNo. Pass 0 compares "patientreferenceno" and pass 1
				// "patientrefno" with "residentrefno", and both fail. Pass 2 pairs them because
				// both names are in RESIDENT_REF_NAMES.
				for (Map.Entry<String, String> key : keys.entrySet()) {
					if (paired.containsKey(key.getKey())) continue;
					// Pass 1 looks up the suffix, and passes 0 and 2 the wire name. Only pass 2
					// accepts a different resident-reference name.
					Field field = sameName(unused, pass == 1 ? key.getValue() : key.getKey(), pass == 2);
					// Pass 2 also tries the suffix as a resident reference, for a key whose wire
					// name is not one of those names but whose FIELD_ name is.
					if (field == null && pass == 2) field = sameName(unused, key.getValue(), true);
					if (field != null) {
						unused.remove(field);
						paired.put(key.getKey(), field.get(request));
					}
				}
			}
			// The same name inside an object field, for a model that carries its record in one.
			for (Map.Entry<String, String> key : keys.entrySet()) {
				if (paired.containsKey(key.getKey())) continue;
				// Holders come from values, not unused, so a field already paired by name can
				// still be opened as a holder. The first holder, in field order, that has a field
				// of the right name gives the value, and the search for that key stops.
				for (Field holder : values) {
					Object inner = holder.get(request);
					// Nulls, plain values, lists, maps, arrays and Contexts are not opened as
					// holders. Skipping them keeps, for example, the private fields inside a
					// String or a list from being paired with a key.
					if (inner == null || isValue(inner) || inner instanceof Context) continue;
					// Inner fields are read as they are and are never taken out of any list, so
					// one inner field can serve several keys. ownFields stops at the same classes,
					// so an inner Request subclass shows only its own fields.
					List<Field> innerFields = ownFields(inner.getClass());
					// Inside a holder only exact normalised names count, the wire name first; the
					// resident-reference rule does not apply here.
					Field field = sameName(innerFields, key.getKey(), false);
					if (field == null) field = sameName(innerFields, key.getValue(), false);
					if (field != null) {
						paired.put(key.getKey(), field.get(inner));
						break;
					}
				}
			}
			// A key whose field is named otherwise.
			for (Map.Entry<String, String> key : keys.entrySet()) {
				// Example: for an SDMAuditReview.AuditTrailActionSave model, getSimpleName gives
				// "AuditTrailActionSave". The key AuditID therefore looks up
				// "AuditTrailActionSave.AuditID" and gets auditReviewID, which is then found in
				// unused through norm like any other name.
				String fieldName = OTHER_FIELD_NAMES.get(request.getClass().getSimpleName() + "." + key.getKey());
				// This pass runs last, so a field or inner field with the key's own name wins over
				// the mapping. The mapped field must still be in unused; one already paired is not
				// read again.
				Field field = fieldName == null || paired.containsKey(key.getKey()) ? null : sameName(unused, fieldName, false);
				if (field != null) {
					paired.put(key.getKey(), field.get(request));
				}
			}
			// Every key is written, matched or not, in the order of keys. A key with no field, or
			// whose field is null, goes out as "" and is never left out.
			for (String key : keys.keySet()) {
				addValue(obj, key, paired.get(key));
			}
		}
		// Added after the keys and after the Gson form, so these two replace any value a marker or
		// a field of the same name gave. A model that is not a Request sends TokenID as "".
		obj.addProperty("TokenID", request instanceof Request ? ((Request) request).tokenId : "");
		obj.addProperty("ClientTypeID", "1");
		return obj;
	}

	/** The model's own fields, without those of Request and RequestWebservice. */
	private static List<Field> ownFields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		// Walks from the model up its superclasses and stops before Request, RequestWebservice or
		// Object. The base fields, a Request's tokenId and context among them, therefore never
		// enter the name search or the body. The subclass's fields come first, so in sameName a
		// subclass field wins over a parent field with the same normalised name.
		for (Class<?> c = type; c != null && c != Object.class && c != Request.class && c != RequestWebservice.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Compiler-made fields, such as the hidden reference an inner class holds to its
				// outer instance, and transient fields are never searched or sent.
				if (field.isSynthetic() || Modifier.isTransient(field.getModifiers())) continue;
				// Lets private model fields be read. The list is rebuilt on each call, for the
				// model and for each holder searched, so nothing is cached between posts.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Plain Gson for values nested inside a marker-built body. It has none of GSON_FORM's
	 * exclusions, and like GSON_FORM it leaves out null fields, since serializeNulls is not set.
	 */
	private static final Gson GSON = new Gson();

	/** Gson form of a model without FIELD_ keys: its own fields under their own names. */
	private static final Gson GSON_FORM = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// Judged by the declaring class alone: fields written in Request or RequestWebservice
			// are dropped, while a subclass's own fields stay. The Context test uses the field's
			// declared type, so a field typed Activity is dropped too. Gson already leaves out
			// static and transient fields, so the name test matters for an instance field called
			// METHOD_NAME. The rule holds at every level, nested objects included.
			return f.getDeclaringClass() == Request.class || f.getDeclaringClass() == RequestWebservice.class
					|| Context.class.isAssignableFrom(f.getDeclaredClass()) || f.getName().equals("METHOD_NAME");
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			// No whole class is left out; all filtering is per field.
			return false;
		}
	}).create();

	/**
	 * The kinds that addValue writes directly or as one Gson text, and that payload never opens as
	 * holders. value must not be null, since getClass is called on it; payload checks for null
	 * first.
	 */
	private static boolean isValue(Object value) {
		return value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value instanceof Enum || value instanceof Collection
				|| value instanceof Map || value.getClass().isArray();
	}

	/**
	 * Example: a List holding "a" and "b" is not sent as a JSON array but as the string value
	 * ["a","b"], so the server gets text it must parse again. A nested model goes the same way.
	 */
	private static void addValue(JsonObject obj, String key, Object value) {
		// null becomes "" rather than JSON null, so the key is present in every body.
		if (value == null) {
			obj.addProperty(key, "");
		} else if (value instanceof String) {
			obj.addProperty(key, (String) value);
		} else if (value instanceof Number) {
			// Numbers and booleans keep their JSON type: an int 5 goes as 5 and true as true, not
			// as quoted text.
			obj.addProperty(key, (Number) value);
		} else if (value instanceof Boolean) {
			obj.addProperty(key, (Boolean) value);
		} else if (value instanceof Character || value instanceof Enum) {
			// A Character goes as a one-letter string. An Enum goes as its toString, which is the
			// constant's name unless the enum overrides it.
			obj.addProperty(key, value.toString());
		} else {
			// As in JSONWebServiceKotlin, a list or object travels as one JSON text value.
			obj.addProperty(key, GSON.toJson(value));
		}
	}

	/**
	 * Removes "_" and lower-cases with Locale.ROOT, so matching does not depend on the device
	 * language; in a Turkish locale, "ID" would lower to a dotless i and miss "id". Example:
	 * "Patient_Ref_No" and "patientRefNo" both give "patientrefno".
	 */
	private static String norm(String name) {
		return name.replace("_", "").toLowerCase(Locale.ROOT);
	}

	/**
	 * The field named as given (any case, "_" ignored); with residentRef, any field named as a
	 * resident's reference when the given name is one.
	 */
	private static Field sameName(List<Field> fields, String name, boolean residentRef) {
		String wanted = norm(name);
		// Returns the first match in list order; with ownFields, that means the subclass's fields
		// before its parents'.
		for (Field field : fields) {
			String fieldName = norm(field.getName());
			// With residentRef, two different names match when both are resident references:
			// wanted "residentid" finds a field named patientRefNo. Without it, only equal
			// normalised names match, and a name outside the list, such as "patientrefnos",
			// matches only itself.
			if (fieldName.equals(wanted)
					|| (residentRef && RESIDENT_REF_NAMES.contains(wanted) && RESIDENT_REF_NAMES.contains(fieldName))) {
				return field;
			}
		}
		return null;
	}

	/** The resident reference the request carries, "" when it has none. */
	private static String residentRefNo(Object request) throws IllegalAccessException {
		// Only the model's own fields are searched, not an inner object's. A model that keeps the
		// resident inside a nested record gives "" here, even when the body will carry one.
		for (Field field : ownFields(request.getClass())) {
			// Static fields aside, the first field with a resident-reference name decides. Later
			// ones are not looked at, even when the first holds null.
			if (!Modifier.isStatic(field.getModifiers()) && RESIDENT_REF_NAMES.contains(norm(field.getName()))) {
				Object value = field.get(request);
				// Any type becomes text: a numeric residentID of 42 gives "42", and null gives "".
				return value == null ? "" : value.toString();
			}
		}
		return "";
	}

	/**
	 * The server's basic information. A non-empty serverURL asks that server instead of the
	 * logged-in one (the server settings screen checks a server before it is saved).
	 */
	public static void doGetAppBasicInfo(String serverURL, int requestCode, JSONWebServiceInterface callback,
										 SDMAppBasicInfo.SDMAppBasicInfoGet request) {
		// SEND, so the reply comes from the server asked and never from the cache of the logged-in
		// one, and the call is not queued in offline mode. bForceLoad plays no part.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false, serverURL, "");
	}

	/**
	 * The device's public IP address as the server sees it; the reply carries it as "ip". It is
	 * asked before the login, so no user may be known yet: the payload is the two common keys.
	 */
	public static void doGetDeviceIPAddress(int requestCode, JSONWebServiceInterface callback, Context context) {
		JsonObject obj = new JsonObject();
		// The token comes from the saved preferences, since no request model is involved here.
		obj.addProperty("TokenID", SharedPreferenceUtils.getTokenId(context));
		obj.addProperty("ClientTypeID", "1");
		// Posted as a String, so post reads no resident and the task gets no context. As a SEND,
		// it is posted even when the app is in offline mode.
		post(requestCode, callback, obj.toString(), "/ResidentService.svc/GetDeviceIPAddress", SEND, false);
	}

	/** The caller builds the payload (TokenID, ClientTypeID, UserName, Password). */
	public static void doLoginForEndorsement(int requestCode, Context context, JSONWebServiceInterface callback, String jsonData) {
		// SEND, so the credentials in jsonData are posted at once. They are never kept in the
		// offline queue or looked up in the cache.
		post(requestCode, callback, jsonData, "/ResidentService.svc/LoginForEndorsement", SEND, false);
	}

	/**
	 * The caller builds the payload (TokenID, ClientTypeID, ReviewedUserName, ReviewedPassword,
	 * PatientMedicationIDs, BlisterPackMedicationIDs); it carries a reviewer's login, so it is
	 * sent, never stored offline.
	 */
	public static void doMedicationReview(int requestCode, Context context, JSONWebServiceInterface callback, String jsonData) {
		post(requestCode, callback, jsonData, "/ResidentService.svc/SaveMedicationReview", SEND, false);
	}


	/**
	 * SAVE: when the app is online the body is posted. Otherwise the same body, built now, is
	 * queued under the model's METHOD_NAME and the request code, to go out later.
	 */
	public static void doCreateDiscussionContent(int requestCode, JSONWebServiceInterface callback, SDMDiscussionContainer.SDMDiscussionContentSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doCreateShowerPlan(int requestCode, JSONWebServiceInterface callback, RequestCreateShowerPlan request) {
		// Creating a shower plan is a SAVE, so in offline mode the new plan is queued rather than
		// posted.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doDeleteDiscussionGroup(int requestCode, JSONWebServiceInterface callback, SDMDiscussionContainer.SDMDiscussionDelete request) {
		// A delete takes the SAVE route too, so a delete made in offline mode waits in the queue
		// with the saves instead of being posted.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doDeleteGenogram(int requestCode, JSONWebServiceInterface callback, SDMIndividualizeAssessment.SDMGenogramDelete request) {
		// The path is written here rather than read from the model, so it is this text that is
		// posted and that the offline queue stores. The model's METHOD_NAME, if it has one, is
		// still left out of the body by name.
		post(requestCode, callback, request, "/ResidentService.svc/DeleteGenogram", SAVE, false);
	}

	/** The helper builds the payload: TokenID, ClientTypeID, HowDoIID. */
	public static void doDeleteHowDoI(int requestCode, JSONWebServiceInterface callback, String jsonData) {
		// The helper's String goes out unchanged. If it is queued offline, its resident flag is
		// false, since post finds no reference in a String.
		post(requestCode, callback, jsonData, "/ResidentService.svc/DeleteHowDoI", SAVE, false);
	}

	/** The helper builds the payload: TokenID, ClientTypeID, AttachmentID. */
	public static void doDeleteHowDoIAttachment(int requestCode, JSONWebServiceInterface callback, String jsonData) {
		post(requestCode, callback, jsonData, "/ResidentService.svc/DeleteHowDoIAttachment", SAVE, false);
	}

	public static void doDeleteIncidentReportInformedRelatives(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives request) {
		// The three incident-report deletes each name their path here, and all take the SAVE
		// route, like the report's own saves.
		post(requestCode, callback, request, "/ResidentService.svc/DeleteIncidentReportInformedRelatives", SAVE, false);
	}

	public static void doDeleteIncidentReportRelevantAuthority(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority request) {
		post(requestCode, callback, request, "/ResidentService.svc/DeleteIncidentReportRelevantAuthority", SAVE, false);
	}

	public static void doDeleteIncidentReportReviewComment(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportDeleteReviewComments request) {
		post(requestCode, callback, request, "/ResidentService.svc/DeleteIncidentReportReviewComment", SAVE, false);
	}

	public static void doDeletePatientBodyMap(int requestCode, JSONWebServiceInterface callback, RequestDeletePatientBodyMap request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doDeleteResidentDimentiaPhoto(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoDelete request) {
		post(requestCode, callback, request, "/ResidentService.svc/DeleteResidentDimentiaPhoto", SAVE, false);
	}

	public static void doDeleteShowerPlan(int requestCode, JSONWebServiceInterface callback, RequestDeleteShowerPlan request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doDeleteWoundBodymap(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMWoundDeleteBodyMap request) {
		post(requestCode, callback, request, "/ResidentService.svc/DeleteWoundBodymap", SAVE, false);
	}

	public static void doDeleteWoundDressing(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMWoundDressingDelete request) {
		post(requestCode, callback, request, "/ResidentService.svc/DeleteWoundDressing", SAVE, false);
	}

	public static void doFetchAvailableSlotForShowerPlan(int requestCode, JSONWebServiceInterface callback, RequestFetchAvailableSlotForShowerPlan request, boolean bForceLoad) {
		// clientCacheOtherFilters is read when this call is made, so the model must carry its
		// final filter before the call. Reads with different filters under one request code are
		// looked up apart in the cache.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", request.clientCacheOtherFilters);
	}

	public static void doFetchEquipmentForShowerPlanning(int requestCode, JSONWebServiceInterface callback, RequestFetchEquipmentForShowerPlanning request, boolean bForceLoad) {
		// No filter here: the cache lookup uses the request code and the resident reference found
		// in the model, or "" if it has none.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doFetchResidentTaskAlert(int requestCode, JSONWebServiceInterface callback, RequestResidentTaskAlert request) {
		// SEND: task alerts skip the cache and are posted even in offline mode, so each call asks
		// the server.
		post(requestCode, callback, request, "/ResidentService.svc/FetchResidentTaskAlert", SEND, false);
	}

	public static void doFetchShowerPlan(int requestCode, JSONWebServiceInterface callback, RequestFetchShowerPlan request, boolean bForceLoad) {
		// Looked up like doFetchAvailableSlotForShowerPlan, by this model's own
		// clientCacheOtherFilters.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", request.clientCacheOtherFilters);
	}

	public static void doGetAdmissionApprovalAssessment(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAlertsList(int requestCode, JSONWebServiceInterface callback, SDMAlerts.SDMAlertsGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetArousalLevelChartHistory(int requestCode, JSONWebServiceInterface callback, SDMArousalLevelChart.SDMArousalLevelChartGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAssessmentBehaviorChartGet(int requestCode, JSONWebServiceInterface callback, SDMBehaviorChart.SDMAssessmentBehaviorChartGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAssessmentBradenScaleGet(int requestCode, JSONWebServiceInterface callback, SDMBradenScale.SDMAssessmentBradenScaleGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAssessmentFoodChart(int requestCode, JSONWebServiceInterface callback, SDMFoodChart.SDMAssessmentFoodChartGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAssessmentFormsSummaryDetails(int requestCode, JSONWebServiceInterface callback, SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAssessmentMUSTNutritionalGet(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet request, boolean bForceLoad) {
		// The record ID is passed as it stands, a String, so each MUST record has its own cache
		// filter and no String.valueOf is needed.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", request.recordID);
	}

	public static void doGetAssessmentManualHandling(int requestCode, JSONWebServiceInterface callback, SDMManualHandling.SDMAssessmentManualHandlingGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAssessmentOralHealth(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmnetOralHealthGet request, boolean bForceLoad) {
		// OralHealthMasterID is the field that OTHER_FIELD_NAMES maps the wire key
		// OralHealthAssessmentMasterID to, so the ID in the cache filter is the one sent.
		// String.valueOf turns a numeric ID of 12 into "12".
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", String.valueOf(request.OralHealthMasterID));
	}

	public static void doGetAssessmentSafeGuard(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmnetSafeGuardGet request, boolean bForceLoad) {
		// Each safeguard header is looked up apart in the cache by its ID, as text.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", String.valueOf(request.safeGuardHeaderID));
	}

	public static void doGetAssessmentSeizureChart(int requestCode, JSONWebServiceInterface callback, SDMSeizureChart.SDMSeizureChartGet request, boolean bForceLoad) {
		// Uses a fixed path instead of METHOD_NAME. The path does not reach the cache, which sees
		// only the request code, the resident and the filter.
		post(requestCode, callback, request, "/ResidentService.svc/GetAssessmentSeizureChart", READ, bForceLoad);
	}

	public static void doGetAssessmentSelfMedicine(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet request, boolean bForceLoad) {
		// Each self-administration header is looked up in the cache under its own ID.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", String.valueOf(request.selfAdminMedicineHeaderId));
	}

	public static void doGetAssessmentSwallowing(int requestCode, JSONWebServiceInterface callback, SDMSwallowingAssessment.SDMAssessmentSwallowingGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetAssessmentWaterLowPressureSafe(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet request, boolean bForceLoad) {
		// String.valueOf makes the record ID text for the cache filter, whatever its type.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", String.valueOf(request.recordID));
	}

	public static void doGetAssignedResidentList(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetAssignedResidentList", READ, bForceLoad);
	}

	public static void doGetAuditReviewHistory(int requestCode, JSONWebServiceInterface callback, SDMAuditReview.AuditReviewHistory request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetCareGiverRecord(int requestCode, JSONWebServiceInterface callback, RequestGetCareGiverRecord request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetCarePlan(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMCarePlanGet request, boolean bForceLoad) {
		// METHOD_NAME is read through the class, which the compiler allows only for a static
		// field, so it is the same value the model would give.
		post(requestCode, callback, request, SDMCarePlanContainer.SDMCarePlanGet.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetCarePlanForDailyReport(int requestCode, JSONWebServiceInterface callback, SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetChildrenMonitoringFormHistory(int requestCode, JSONWebServiceInterface callback, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetChildrenMonitoringFormHistory", READ, bForceLoad);
	}

	public static void doGetChoking(int requestCode, JSONWebServiceInterface callback, SDMChoking.SDMChokingGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	/** The helper builds the payload: TokenID, ClientTypeID. */
	public static void doGetClientDynamicLabels(int requestCode, JSONWebServiceInterface callback, String jsonData, boolean bForceLoad) {
		// A String READ: post passes "" as the resident and the filter, so every call with the
		// same request code meets the same cache lookup, whatever the helper's payload holds.
		post(requestCode, callback, jsonData, "/ResidentService.svc/GetClientDynamicLabels", READ, bForceLoad);
	}

	public static void doGetCognitivelyImpaired(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMCognitivelyImpairedGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetCognitivelyImpaired", READ, bForceLoad);
	}

	public static void doGetCognitivelyIntact(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMCognitivelyIntactGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetCognitivelyIntact", READ, bForceLoad);
	}

	public static void doGetComplaintList(int requestCode, JSONWebServiceInterface callback, SDMComplaintContainer.SDMComplaintGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetComplaintReviewDetail(int requestCode, JSONWebServiceInterface callback, SDMComplaintContainer.SDMComplaintDetailGet request, boolean bForceLoad) {
		// ComplaintFeedbackID is the filter, so each complaint's review detail is looked up apart.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", request.ComplaintFeedbackID);
	}

	public static void doGetCompletedToDoList(int requestCode, JSONWebServiceInterface callback, SDMCompletedToDoList.SDMCompletedToDoListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetCompletedToDoList", READ, bForceLoad);
	}

	public static void doGetDailyLifeActivity(int requestCode, JSONWebServiceInterface callback, SDMDailyLifeActivity.SDMDailyLifeActivityGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDailyLifeActivity", READ, bForceLoad);
	}

	public static void doGetDailyLivingScaleDetails(int requestCode, JSONWebServiceInterface callback, SDMDailyLivingScale.SDMDailyLivingScaleGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDailyLivingScaleDetails", READ, bForceLoad);
	}

	public static void doGetDataForMedicationDisposalRecord(int requestCode, JSONWebServiceInterface callback, RequestMedicationDisposal.GetMedicationForDisposal request) {
		// SEND: disposal data is asked of the server each time, with no cache and no offline
		// queue.
		post(requestCode, callback, request, "/ResidentService.svc/GetDataForMedicationDisposalRecord", SEND, false);
	}

	public static void doGetDeprivationOfLibertySafeguards(int requestCode, JSONWebServiceInterface callback, SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDeprivationOfLibertySafeguards", READ, bForceLoad);
	}

	public static void doGetDeviceCleaningHistory(int requestCode, JSONWebServiceInterface callback, SDMDeviceCleaning.SDMGetDeviceCleaningHistory request, boolean bForceLoad) {
		// Shares its model type with doGetDeviceLastCleaningHistory; only the path differs.
		post(requestCode, callback, request, "/ResidentService.svc/GetDeviceCleaningHistory", READ, bForceLoad);
	}

	public static void doGetDeviceLastCleaningHistory(int requestCode, JSONWebServiceInterface callback, SDMDeviceCleaning.SDMGetDeviceCleaningHistory request, boolean bForceLoad) {
		// The path does not reach the cache, so this read and doGetDeviceCleaningHistory, which
		// use the same model type, are told apart in the cache only by the request codes their
		// callers pass.
		post(requestCode, callback, request, "/ResidentService.svc/GetDeviceLastCleaningHistory", READ, bForceLoad);
	}

	/** The helper builds the payload: TokenID, ClientTypeID, CuraDeviceID. */
	public static void doGetDeviceRegistrationStatus(int requestCode, JSONWebServiceInterface callback, String jsonData, boolean bForceLoad) {
		// A String READ whose lookup rests on the request code alone. post takes no resident or
		// filter from the text, so the CuraDeviceID in the payload does not enter the cache
		// lookup.
		post(requestCode, callback, jsonData, "/ResidentService.svc/GetDeviceRegistrationStatus", READ, bForceLoad);
	}

	public static void doGetDisabilityScale(int requestCode, JSONWebServiceInterface callback, SDMDisabilityScale.SDMDisabilityScaleGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDisabilityScale", READ, bForceLoad);
	}

	public static void doGetDiscussionContentList(int requestCode, JSONWebServiceInterface callback, SDMDiscussionContainer.SDMDiscussionContentListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetDiscussionList(int requestCode, JSONWebServiceInterface callback, SDMDiscussionContainer.SDMDiscussionMasterListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetDiscussionUserList(int requestCode, JSONWebServiceInterface callback, SDMDiscussionContainer.SDMDiscussionUserListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetDoctorAppointments(int requestCode, JSONWebServiceInterface callback, SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDoctorAppointments", READ, bForceLoad);
	}

	public static void doGetDoctorList(int requestCode, JSONWebServiceInterface callback, SDMStaff.SDMDoctorGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDoctorList", READ, bForceLoad);
	}

	public static void doGetDoctorNotes(int requestCode, JSONWebServiceInterface callback, SDMDoctorNotes.SDMDoctorNotesGet request, boolean bForceLoad) {
		// Notes are looked up in the cache per DoctorUserName, the filter passed here.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", request.DoctorUserName);
	}

	public static void doGetDynamicCarePlan(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMDynamicCarePlanGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetDynamicFormBuilderMenu(int requestCode, JSONWebServiceInterface callback, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDynamicFormBuilderMenu", READ, bForceLoad);
	}

	public static void doGetDynamicFormBuilderRecords(int requestCode, JSONWebServiceInterface callback, SDMDynamicFormBuilder.SDMDynamicFormBuilderGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetDynamicFormBuilderRecords", READ, bForceLoad);
	}

	public static void doGetDynamicFormMenu(int requestCode, JSONWebServiceInterface callback, SDMDynamicForm.SDMDynamicFormMenuGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetDynamicFormRecords(int requestCode, JSONWebServiceInterface callback, SDMDynamicForm.SDMDynamicFormGet request, boolean bForceLoad) {
		// Each dynamic form's records are looked up under its dynamicFormID, as text.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", String.valueOf(request.dynamicFormID));
	}

	public static void doGetEatingAndDrinkingForm(int requestCode, JSONWebServiceInterface callback, SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetEatingAndDrinkingForm", READ, bForceLoad);
	}

	public static void doGetEmployeeHandbook(int requestCode, JSONWebServiceInterface callback, SDMEmployeeHandbook.SDMEmployeeHandebookGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetEmployeeHandbook", READ, bForceLoad);
	}

	public static void doGetEventList(int requestCode, JSONWebServiceInterface callback, RequestEventList request, boolean bForceLoad) {
		// Events are looked up per clientCacheOtherFilters, which must be set on the model before
		// this call.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", request.clientCacheOtherFilters);
	}

	public static void doGetEventMemberSelectionData(int requestCode, JSONWebServiceInterface callback, SDMEventContainer.SDMEventMemberGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetEventMemberSelectionData", READ, bForceLoad);
	}

	public static void doGetEventOwnerDetail(int requestCode, JSONWebServiceInterface callback, SDMStaff.SDMOwnerGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetEventOwnerDetail", READ, bForceLoad);
	}

	public static void doGetFallPreventionRisk(int requestCode, JSONWebServiceInterface callback, SDMFallPreventionRisk.SDMFallPreventionRiskGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetFluidBalance(int requestCode, JSONWebServiceInterface callback, SDMFluidBalance.SDMFluidBalanceGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetFormAccessRightsForCloseCase(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetFormAccessRightsForCloseCase", READ, bForceLoad);
	}

	public static void doGetGAF(int requestCode, JSONWebServiceInterface callback, SDMGAF.SDMGAFGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetGeneralRiskAssessment(int requestCode, JSONWebServiceInterface callback, SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetGeneralRiskAssessment2List(int requestCode, JSONWebServiceInterface callback, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetGeneralRiskAssessment2SubHistory(int requestCode, JSONWebServiceInterface callback, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetGroomingServiceItem(int requestCode, JSONWebServiceInterface callback, RequestGetGroomingServiceItem request) {
		// SEND: the grooming items are fetched from the server on each call, in offline mode too.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetHandBookDocumentData(int requestCode, JSONWebServiceInterface callback, SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetHandBookDocumentData", READ, bForceLoad);
	}

	public static void doGetHealthLocation(int requestCode, JSONWebServiceInterface callback, SDMHealthSafetyContainer.SDMHSLocationGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetHealthLocation", READ, bForceLoad);
	}

	public static void doGetHealthSafetyCheckList(int requestCode, JSONWebServiceInterface callback, SDMHealthSafetyContainer.SDMHSCheckListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetHealthSafetyCheckList", READ, bForceLoad);
	}

	public static void doGetHealthSafetyCheckListHistory(int requestCode, JSONWebServiceInterface callback, SDMHealthSafetyContainer.SDMHSCheckListHistoryGet request) {
		// The history takes the SEND route while the other health and safety reads are READs, so
		// it is never answered from the cache and takes no bForceLoad.
		post(requestCode, callback, request, "/ResidentService.svc/GetHealthSafetyCheckListHistory", SEND, false);
	}

	public static void doGetHealthStandard(int requestCode, JSONWebServiceInterface callback, SDMHealthSafetyContainer.SDMHSStandardGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetHealthStandard", READ, bForceLoad);
	}

	public static void doGetHowDoI(int requestCode, JSONWebServiceInterface callback, SDMHowDoI.SDMHowDoIGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetHowDoI", READ, bForceLoad);
	}

	public static void doGetHowDoIMyDraft(int requestCode, JSONWebServiceInterface callback, SDMHowDoI.SDMHowDoIMyDraftGet request) {
		post(requestCode, callback, request, "/ResidentService.svc/GetHowDoIMyDraft", SEND, false);
	}

	public static void doGetIncidentReportDetail(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportDetailGet request, boolean bForceLoad) {
		// incidentReportID is the filter, so each report's detail has its own cache lookup.
		post(requestCode, callback, request, "/ResidentService.svc/GetIncidentReportDetail", READ, bForceLoad, "", request.incidentReportID);
	}

	public static void doGetIndividualiseAssessment(int requestCode, JSONWebServiceInterface callback, SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetIndividualiseAssessment", READ, bForceLoad);
	}

	public static void doGetIndividualiseRecordDetailes(int requestCode, JSONWebServiceInterface callback, SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetIndividualiseRecordDetailes", READ, bForceLoad);
	}

	public static void doGetKeyRisksandCareSummary(int requestCode, JSONWebServiceInterface callback, SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetLaundryItemList(int requestCode, JSONWebServiceInterface callback, RequestGetLaundryItemList request) {
		// The four laundry reads are SENDs, posted even in offline mode and never cached, while
		// doSaveLaundry takes the SAVE route and can be queued.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetLaundryProviderList(int requestCode, JSONWebServiceInterface callback, RequestGetLaundryProviderList request) {
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetLaundrySummaryList(int requestCode, JSONWebServiceInterface callback, RequestGetLaundrySummaryList request) {
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetLaundryVoucherDetails(int requestCode, JSONWebServiceInterface callback, RequestGetLaundryVoucherDetail request) {
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetLocationDietary(int requestCode, JSONWebServiceInterface callback, SDMLocationDietaryContainer.SDMLocationDietaryGet request) {
		// SEND: the location dietary list comes from the server on each call.
		post(requestCode, callback, request, "/ResidentService.svc/GetLocationDietary", SEND, false);
	}

	public static void doGetLocationMaster(int requestCode, JSONWebServiceInterface callback, SDMLocationMaster.SDMLocationMasterGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetLocationMaster", READ, bForceLoad);
	}

	public static void doGetMCA(int requestCode, JSONWebServiceInterface callback, SDMMCA.SDMMCAGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	/** The helper builds the payload: TokenID, ClientTypeID. */
	public static void doGetMasterLookup(int requestCode, JSONWebServiceInterface callback, String jsonData, boolean bForceLoad) {
		// A String READ like doGetClientDynamicLabels: its cache lookup rests on the request code
		// alone.
		post(requestCode, callback, jsonData, "/ResidentService.svc/GetMasterLookup", READ, bForceLoad);
	}

	public static void doGetMedicalHistory(int requestCode, JSONWebServiceInterface callback, SDMMedicalHistory.SDMMedicalHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetMedicationListForAuditReview(int requestCode, JSONWebServiceInterface callback, SDMMedicationContainer.MedicationListForAuditReview request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetMedicationListForAuditReview", READ, bForceLoad);
	}

	public static void doGetMedicationSaveAccessRights(int requestCode, JSONWebServiceInterface callback, SDMMedicationContainer.MedicationSaveAccessRightsUsers request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetMedicationSaveAccessRights", READ, bForceLoad);
	}

	public static void doGetMentalCapacityToolKit(int requestCode, JSONWebServiceInterface callback, SDMMentalCapacity.SDMMentalCapacityToolKitGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetMentalCapacityToolKit", READ, bForceLoad);
	}

	public static void doGetModifiedBarthelIndex(int requestCode, JSONWebServiceInterface callback, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetModifiedBarthelIndex", READ, bForceLoad);
	}

	public static void doGetMyContactList(int requestCode, JSONWebServiceInterface callback, RequestGetMyContactList request) {
		// SEND: the contact list skips the cache.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetNightCarePlanList(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMNightCarePlanGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetOfflineModeSettings(int requestCode, JSONWebServiceInterface callback, SDMOfflineModeSettings.SDMOfflineModeSettingsGet request, boolean bForceLoad) {
		// The offline settings are themselves a READ, so they can be answered from the cache
		// unless bForceLoad asks otherwise.
		post(requestCode, callback, request, "/ResidentService.svc/GetOfflineModeSettings", READ, bForceLoad);
	}

	public static void doGetPCP(int requestCode, JSONWebServiceInterface callback, SDMPCPContainer.SDMPCPGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetPCP", READ, bForceLoad);
	}

	public static void doGetPatientBodyMap1(int requestCode, JSONWebServiceInterface callback, SDMBodyMap.SDMBodyMapGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetPatientBodyMapHistory(int requestCode, JSONWebServiceInterface callback, RequestGetPatientBodyMapHistory request) {
		// Body map history is a SEND, while doGetPatientBodyMap1 is a READ that can be answered
		// from the cache.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetPatientMedicationsByDayForTab(int requestCode, JSONWebServiceInterface callback, RequestGetPatientMedicationsByDayForTab request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetPersonalBelongings(int requestCode, JSONWebServiceInterface callback, SDMPersonalBelongings.SDMPersonalBelongingsGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetPersonalBelongings", READ, bForceLoad);
	}

	public static void doGetPersonalBelongingsDetails(int requestCode, JSONWebServiceInterface callback, SDMPersonalBelongings.SDMPersonalBelongingsDetailGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetPersonalBelongingsDetails", READ, bForceLoad);
	}

	public static void doGetPersonalCheckList(int requestCode, JSONWebServiceInterface callback, SDMPersonalCheckList.SDMPersonalCheckListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetPersonalCheckList", READ, bForceLoad);
	}

	public static void doGetPettyCashHistory(int requestCode, JSONWebServiceInterface callback, SDMPettyCash.PettyCashHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetPettyCashHistory", READ, bForceLoad);
	}

	public static void doGetPlannedAndResidentBookingMenuListForDay(int requestCode, JSONWebServiceInterface callback, RequestGetPlannedAndResidentBookingMenuListForDay request, boolean bForceLoad) {
		// Menus are looked up per clientCacheOtherFilters, so the model's filter must be set
		// before this call.
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad, "", request.clientCacheOtherFilters);
	}

	public static void doGetPreAdmissionAssessmentForm(int requestCode, JSONWebServiceInterface callback, SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetPreAdmissionAssessmentForm", READ, bForceLoad);
	}

	public static void doGetPrimaryDressingMaster(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMPrimaryDressingMasterGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetPrimaryDressingMaster", READ, bForceLoad);
	}

	public static void doGetReceiveBalanceHistory(int requestCode, JSONWebServiceInterface callback, SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetReceiveBalanceHistory", READ, bForceLoad);
	}

	public static void doGetRepositioningList(int requestCode, JSONWebServiceInterface callback, RequestBedSoreTurning.GetRepositioningList request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetResidentBioData(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentBioDataGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentBioData", READ, bForceLoad);
	}

	public static void doGetResidentDimentiaPhoto(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentDimentiaPhoto", READ, bForceLoad);
	}

	public static void doGetResidentDocuments(int requestCode, JSONWebServiceInterface callback, SDMResidentDocuments.SDMResidentDocumentsGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentDocuments", READ, bForceLoad);
	}

	public static void doGetResidentFoodAllergyList(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet request) {
		// SEND: the food allergy list is asked of the server each time.
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentFoodAllergyList", SEND, false);
	}

	public static void doGetResidentLifeStyleAndHistoryData(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentLifeStyleAndHistoryData", READ, bForceLoad);
	}

	public static void doGetResidentList(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentProfileListGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentList", READ, bForceLoad);
	}

	public static void doGetResidentListByMealID(int requestCode, JSONWebServiceInterface callback, RequestGetResidentListByMealID request) {
		// SEND: residents by meal are fetched on each call and never queued.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetResidentOfTheDayDetails(int requestCode, JSONWebServiceInterface callback, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentOfTheDayDetails", READ, bForceLoad);
	}

	public static void doGetResidentOfTheDayHistory(int requestCode, JSONWebServiceInterface callback, SDMResidentOfTheDay.ResidentOfTheDayHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentOfTheDayHistory", READ, bForceLoad);
	}

	public static void doGetResidentsByBranch(int requestCode, JSONWebServiceInterface callback, SDMResidentsByBranch.SDMResidentsByBranchGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetResidentsByBranch", READ, bForceLoad);
	}

	public static void doGetReviewForm(int requestCode, JSONWebServiceInterface callback, SDMReviewForm.SDMReviewFormGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetReviewForm", READ, bForceLoad);
	}

	public static void doGetRiskAssessment(int requestCode, JSONWebServiceInterface callback, SDMRiskAssessment.SDMRiskAssessmentGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetRiskAssessment", READ, bForceLoad);
	}

	public static void doGetServiceLog(int requestCode, JSONWebServiceInterface callback, SDMServiceLog.SDMServiceLogGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetServiceLog", READ, bForceLoad);
	}

	public static void doGetShowerInFloor(int requestCode, JSONWebServiceInterface callback, RequestGetShowerInFloor request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetStaffByBranchDetail(int requestCode, JSONWebServiceInterface callback, SDMStaffByBranch.SDMStaffGet request) {
		// SEND, while doGetStaffDetail below is a READ that uses the cache; the two use different
		// models and paths.
		post(requestCode, callback, request, "/ResidentService.svc/GetStaffByBranchDetail", SEND, false);
	}

	public static void doGetStaffDetail(int requestCode, JSONWebServiceInterface callback, SDMStaff.SDMStaffGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetStaffDetail", READ, bForceLoad);
	}

	public static void doGetStaffMyTrainingData(int requestCode, JSONWebServiceInterface callback, SDMStaffTrainingContainer.SDMStaffMyTrainingGet request) {
		post(requestCode, callback, request, "/ResidentService.svc/GetStaffMyTrainingData", SEND, false);
	}

	public static void doGetStaffSchedules(int requestCode, JSONWebServiceInterface callback, SDMScheduler.SDMGetStaffSchedules request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetStaffSchedules", READ, bForceLoad);
	}

	public static void doGetStaffTrainingData(int requestCode, JSONWebServiceInterface callback, SDMStaffTrainingContainer.SDMStaffTrainingDetailGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetStaffTrainingData", READ, bForceLoad);
	}

	public static void doGetStaffingModelHistory(int requestCode, JSONWebServiceInterface callback, SDMStaffingModel.SDMStaffingModelHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetStaffingModelHistory", READ, bForceLoad);
	}

	public static void doGetSubstanceUseAssessment(int requestCode, JSONWebServiceInterface callback, SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetSubstanceUseAssessment", READ, bForceLoad);
	}

	public static void doGetTabletUserPermission(int requestCode, JSONWebServiceInterface callback, RequestGetTabletUserPermission request) {
		// SEND: tablet permissions come from the server on each call, never from the cache.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetTransitionPlan(int requestCode, JSONWebServiceInterface callback, SDMTransitionPlan.SDMTransitionPlanGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetTransitionPlan", READ, bForceLoad);
	}

	public static void doGetTubeFeedingHistory(int requestCode, JSONWebServiceInterface callback, SDMTubeFeeding.TubeFeedingHistoryGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetTubeFeedingHistory", READ, bForceLoad);
	}

	public static void doGetUpcomingTrainingPlanList(int requestCode, JSONWebServiceInterface callback, RequestGetTrainingPlanList request) {
		// SEND: the upcoming training plan list is fetched on each call.
		post(requestCode, callback, request, request.METHOD_NAME, SEND, false);
	}

	public static void doGetUserBranch(int requestCode, JSONWebServiceInterface callback, SDMBranch.SDMBranchesGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetUserBranch", READ, bForceLoad);
	}

	public static void doGetUserBranchs(int requestCode, JSONWebServiceInterface callback, SDMUserBranches.SDMBranchesGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetUserBranchs", READ, bForceLoad);
	}

	public static void doGetUserWorkFlowPermissionStatus(int requestCode, JSONWebServiceInterface callback, SDMWorkfFlowRights.SDMWorkFlowPermissionGet request) {
		// SEND: the workflow permission status is posted each time, in offline mode too.
		post(requestCode, callback, request, "/ResidentService.svc/GetUserWorkFlowPermissionStatus", SEND, false);
	}

	public static void doGetWareHouseList(int requestCode, JSONWebServiceInterface callback, SDMConsumablesContainer.WareHouseGet request, boolean bForceLoad) {
		post(requestCode, callback, request, request.METHOD_NAME, READ, bForceLoad);
	}

	public static void doGetWeightMonitoringReport(int requestCode, JSONWebServiceInterface callback, SDMWeightMonitoringReport.SDMWeightMonitoringGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetWeightMonitoringReport", READ, bForceLoad);
	}

	public static void doGetWoundDressing(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMWoundDressingGet request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetWoundDressing", READ, bForceLoad);
	}

	public static void doGetZBI12(int requestCode, JSONWebServiceInterface callback, SDMZBI12.SDMZBI12Get request, boolean bForceLoad) {
		post(requestCode, callback, request, "/ResidentService.svc/GetZBI12FormDetails", READ, bForceLoad);
	}

	public static void doReAssignToDoList(int requestCode, JSONWebServiceInterface callback, SDMToDoListContainer.SDMToDoListReassign request) {
		// Reassigning is a SAVE, so in offline mode it is queued with the body built now.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doRemoveTraining(int requestCode, JSONWebServiceInterface callback, SDMStaffTrainingContainer.SDMStaffTrainingRemove request) {
		post(requestCode, callback, request, "/ResidentService.svc/RemoveTraining", SAVE, false);
	}

	public static void doResetTraining(int requestCode, JSONWebServiceInterface callback, SDMStaffTrainingContainer.SDMStaffTrainingReset request) {
		post(requestCode, callback, request, "/ResidentService.svc/ResetTraining", SAVE, false);
	}

	public static void doSaveAlertAcknowledge(int requestCode, JSONWebServiceInterface callback, SDMAlerts.SDMAlertAckSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveArousalLevelChart(int requestCode, JSONWebServiceInterface callback, SDMArousalLevelChart.SDMArousalLevelChartSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentBehaviorChart(int requestCode, JSONWebServiceInterface callback, SDMBehaviorChart.SDMAssessmentBehaviorChartSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentBradenScale(int requestCode, JSONWebServiceInterface callback, SDMBradenScale.SDMAssessmentBradenScaleSave request) {
		// The model's bradenScaleSelectedItems reaches the wire key BradenScaleSeletedItems only
		// through OTHER_FIELD_NAMES. As a list, it goes out as Gson text.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentFallPreventionRisk(int requestCode, JSONWebServiceInterface callback, SDMFallPreventionRisk.SDMFallPreventionRiskSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentFoodChart(int requestCode, JSONWebServiceInterface callback, SDMFoodChart.SDMAssessmentFoodChartSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentMUSTNutritional(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave request) {
		// The wire key UnplannedWeight is filled from unPlannedWeightLoss through
		// OTHER_FIELD_NAMES, after the name passes find nothing.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentManualHandling(int requestCode, JSONWebServiceInterface callback, SDMManualHandling.SDMAssessmentManualHandlingSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentOralHealth(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmnetOralHealthSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentSafeGuard(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmnetSafeGuardSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentSelfMedicine(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmentWOwnMedicineSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentSwallowing(int requestCode, JSONWebServiceInterface callback, SDMSwallowingAssessment.SDMAssessmentSwallowingSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAssessmentWaterLowPressureRisk(int requestCode, JSONWebServiceInterface callback, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAuditTrailAction(int requestCode, JSONWebServiceInterface callback, SDMAuditReview.AuditTrailActionSave request) {
		// AuditID and IsRaiseIncidentReport are filled from auditReviewID and raiseIncidentReport
		// through OTHER_FIELD_NAMES, which keys this model by its inner name AuditTrailActionSave.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveAuditTrailReview(int requestCode, JSONWebServiceInterface callback, SDMAuditReview.AuditTrailReviewSave request) {
		// AuditStatus is filled from auditReviewStatus through OTHER_FIELD_NAMES.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveCarePlan(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMCarePlanSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveCarePlanConsentRecord(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMCarePlanConsentSave request) {
		// AuthorityList and DeletedAuthorityList come from patientAuthorityList and
		// deletedPatientAuthorityList through OTHER_FIELD_NAMES. Each list travels as one Gson
		// text value.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveCarePlanReviewRecord(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMCarePlanReviewSave request) {
		// NextReviewUserID is filled from nextReviewByUserID through OTHER_FIELD_NAMES.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveChangePassword(int requestCode, JSONWebServiceInterface callback, SDMChangePassword.SDMChangePasswordSave request) {
		// SEND, not SAVE: a password change is posted at once and never queued, so its result
		// comes back from the server for this call.
		post(requestCode, callback, request, "/ResidentService.svc/SaveChangePassword", SEND, false);
	}

	public static void doSaveChoking(int requestCode, JSONWebServiceInterface callback, SDMChoking.SDMChokingSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveCognitivelyImpairedAssessment(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMCognitivelyImpairedSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveCognitivelyImpairedAssessment", SAVE, false);
	}

	public static void doSaveCognitivelyIntactAssessment(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMCognitivelyIntactSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveCognitivelyIntactAssessment", SAVE, false);
	}

	public static void doSaveCognitivelyIntactAssessmentBodyMapImage(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMCognitivelyIntactSaveBodyMapImage request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveCognitivelyIntactAssessmentBodyMapImage", SAVE, false);
	}

	public static void doSaveComplaint(int requestCode, JSONWebServiceInterface callback, SDMComplaintContainer.SDMComplaintSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveComplaintEscalation(int requestCode, JSONWebServiceInterface callback, SDMComplaintContainer.SDMComplaintSaveEscalationDetail request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveComplaintInvestigation(int requestCode, JSONWebServiceInterface callback, SDMComplaintContainer.SDMComplaintSaveInvestigationDetail request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveComplaintReview(int requestCode, JSONWebServiceInterface callback, SDMComplaintContainer.SDMComplaintSaveReviewDetail request) {
		// FeedbackEmotionID is filled from patientFeedbackEmotional through OTHER_FIELD_NAMES.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveConsentAgrement(int requestCode, JSONWebServiceInterface callback, SDMConsentAgreementSave.SDMConsentAgreementSignatureSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveConsentAgrement", SAVE, false);
	}

	public static void doSaveDOLS(int requestCode, JSONWebServiceInterface callback, SDMDeprivationOfLibertySafeguards.SDMDOLSSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveDOLS", SAVE, false);
	}

	/** The helper builds the payload: TokenID, ClientTypeID, PatientReferenceNo, DailyIntakeTarget, DailyIntakeTime. */
	public static void doSaveDailyIntakeTarget(int requestCode, JSONWebServiceInterface callback, String jsonData) {
		// The body names PatientReferenceNo, but post reads no reference from a String, so if it
		// is queued offline the entry's resident flag is false.
		post(requestCode, callback, jsonData, "/ResidentService.svc/SaveDailyIntakeTarget", SAVE, false);
	}

	public static void doSaveDailyLifeActivity(int requestCode, JSONWebServiceInterface callback, SDMDailyLifeActivity.SDMDailyLifeActivitySave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveDailyLifeActivity", SAVE, false);
	}

	public static void doSaveDailyLivingAssessmentCarePlanStatus(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMDailyLivingAssessmentFormCarePlanStatus request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveDailyLivingScale(int requestCode, JSONWebServiceInterface callback, SDMDailyLivingScale.SDMDailyLivingScaleSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveDailyLivingScale", SAVE, false);
	}

	public static void doSaveDeviceCleaning(int requestCode, JSONWebServiceInterface callback, SDMDeviceCleaning.SDMSaveDeviceCleaningRequest request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveDeviceCleaning", SAVE, false);
	}

	public static void doSaveDisabilityScaleDetails(int requestCode, JSONWebServiceInterface callback, SDMDisabilityScale.SDMDisabilityScaleSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveDisabilityScaleDetails", SAVE, false);
	}

	public static void doSaveDoctorAppointmentRequest(int requestCode, JSONWebServiceInterface callback, SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveDoctorAppointmentRequest", SAVE, false);
	}

	public static void doSaveDoctorNotes(int requestCode, JSONWebServiceInterface callback, SDMDoctorNotes.SDMDoctorNotesSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveDynamicCarePlanDocument(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMCarePlanDocumentSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveDynamicFormBuilderRecord(int requestCode, JSONWebServiceInterface callback, SDMDynamicFormBuilder.SDMDynamicFormBuilderSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveDynamicFormBuilderRecord", SAVE, false);
	}

	public static void doSaveDynamicFormRecord(int requestCode, JSONWebServiceInterface callback, SDMDynamicForm.SDMDynamicFormSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveEatingAndDrinking(int requestCode, JSONWebServiceInterface callback, SDMEatingAndDrinking.SDMEatingAndDrinkingSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveEatingAndDrinking", SAVE, false);
	}

	public static void doSaveEvent(int requestCode, JSONWebServiceInterface callback, SDMEventContainer.SDMEventSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveEvent", SAVE, false);
	}

	public static void doSaveEventAddMembers(int requestCode, JSONWebServiceInterface callback, SDMEventContainer.SDMEventAddMemberSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveEventAddMembers", SAVE, false);
	}

	public static void doSaveEventMembers(int requestCode, JSONWebServiceInterface callback, SDMEventContainer.SDMEventMemberSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveEventMembers", SAVE, false);
	}

	public static void doSaveFallPreventionRiskReview(int requestCode, JSONWebServiceInterface callback, SDMFallPreventionRisk.SDMFallPreventionRiskReviewSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveFluidBalance(int requestCode, JSONWebServiceInterface callback, SDMFluidBalance.SDMFluidBalanceSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveGAF(int requestCode, JSONWebServiceInterface callback, SDMGAF.SDMGAFSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveGAFFormCarePlanStatus(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMGAFFormCarePlanStatus request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveGeneralRiskAssessment(int requestCode, JSONWebServiceInterface callback, SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveGeneralRiskAssessment2(int requestCode, JSONWebServiceInterface callback, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Save request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	/** The helper builds the payload: TokenID, ClientTypeID, HandBookUserMappingList, ReadStatus. */
	public static void doSaveHandBookUserMapping(int requestCode, JSONWebServiceInterface callback, String jsonData) {
		// The helper puts HandBookUserMappingList into the String itself, so any list in it is
		// already text; this class does not touch the body.
		post(requestCode, callback, jsonData, "/ResidentService.svc/SaveHandBookUserMapping", SAVE, false);
	}

	public static void doSaveHealthSafetyCheckListReview(int requestCode, JSONWebServiceInterface callback, SDMHealthSafetyContainer.SDMHSCheckListSaveReview request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveHealthSafetyCheckListReview", SAVE, false);
	}

	public static void doSaveHealthSafetyTaskDetail(int requestCode, JSONWebServiceInterface callback, SDMHealthSafetyContainer.SDMHSSaveTask request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveHealthSafetyTaskDetail", SAVE, false);
	}

	public static void doSaveHowDoI(int requestCode, JSONWebServiceInterface callback, SDMHowDoI.SDMSaveHowDoI request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveHowDoI", SAVE, false);
	}

	public static void doSaveIncidentReport(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveIncidentReport", SAVE, false);
	}

	public static void doSaveIncidentReportInformedRelatives(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportSaveInformedRelatives request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveIncidentReportInformedRelatives", SAVE, false);
	}

	public static void doSaveIncidentReportNotifyAuthority(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportSaveNofityAuthority request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveIncidentReportNotifyAuthority", SAVE, false);
	}

	public static void doSaveIncidentReportReviewComments(int requestCode, JSONWebServiceInterface callback, SDMIncidentReport.SDMIncidentReportSaveReviewComments request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveIncidentReportReviewComments", SAVE, false);
	}

	public static void doSaveIndividualiseRecordDetails(int requestCode, JSONWebServiceInterface callback, SDMIndividualizeAssessment.SDMIndividualiseAssessmentRecordSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveIndividualiseRecordDetails", SAVE, false);
	}

	public static void doSaveKeyRisksandCareSummary(int requestCode, JSONWebServiceInterface callback, SDMKeyRiskandCareSummary.SDMKeyRisksAndCareSummarySave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveLaundry(int requestCode, JSONWebServiceInterface callback, RequestSaveLaundry request) {
		// Laundry saves take the SAVE route and queue in offline mode, unlike the laundry reads.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveLocationDietary(int requestCode, JSONWebServiceInterface callback, SDMLocationDietaryContainer.SDMSaveLocationDietary request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveLocationDietary", SAVE, false);
	}

	public static void doSaveMCA(int requestCode, JSONWebServiceInterface callback, SDMMCA.SDMMCASave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveMedicationDisposalRecord(int requestCode, JSONWebServiceInterface callback, RequestMedicationDisposal.SaveMedicationDisposal request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveMedicationDisposalRecord", SAVE, false);
	}

	public static void doSaveMedicationImage(int requestCode, JSONWebServiceInterface callback, RequestSavePatientMedicationsSummaryTab.SaveImageData request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveMentalCapacityToolkit(int requestCode, JSONWebServiceInterface callback, SDMMentalCapacity.SDMMentalCapacityToolKitSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveMentalCapacityToolkit", SAVE, false);
	}

	public static void doSaveModifiedBarthelIndex(int requestCode, JSONWebServiceInterface callback, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveModifiedBarthelIndex", SAVE, false);
	}

	public static void doSaveOfflineModeStatus(int requestCode, JSONWebServiceInterface callback, SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus request) {
		// The offline-mode status is itself a SAVE, so when HasAppInOnlineMode is false this save
		// is queued like any other.
		post(requestCode, callback, request, "/ResidentService.svc/SaveOfflineModeStatus", SAVE, false);
	}

	public static void doSavePatientBodyMap(int requestCode, JSONWebServiceInterface callback, RequestSavePatientBodyMap request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSavePatientBodyMap1(int requestCode, JSONWebServiceInterface callback, SDMBodyMap.SDMBodyMapSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSavePatientBodyMapResources(int requestCode, JSONWebServiceInterface callback, RequestSaveBodyResource request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSavePatientMedicationStatus(int requestCode, JSONWebServiceInterface callback, SDMMedicationContainer.SDMMedicationAdministrationSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePatientMedicationStatus", SAVE, false);
	}

	public static void doSavePatientRFID(int requestCode, JSONWebServiceInterface callback, SDMRFIDSave.SDMSavePatientRFID request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePatientRFID", SAVE, false);
	}

	public static void doSavePersonalBelongingsSave(int requestCode, JSONWebServiceInterface callback, SDMPersonalBelongings.SDMPersonalBelongingsSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePersonalBelongingsSave", SAVE, false);
	}

	public static void doSavePersonalCheckList(int requestCode, JSONWebServiceInterface callback, SDMPersonalCheckList.SDMPersonalCheckListSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePersonalCheckList", SAVE, false);
	}

	public static void doSavePettyCashAddExpense(int requestCode, JSONWebServiceInterface callback, SDMPettyCash.SDMAddExpenseSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePettyCashAddExpense", SAVE, false);
	}

	public static void doSavePettyCashTopUp(int requestCode, JSONWebServiceInterface callback, SDMPettyCash.SDMTopUpSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePettyCashTopUp", SAVE, false);
	}

	public static void doSavePettyCashImprestAmount(int requestCode, JSONWebServiceInterface callback, SDMPettyCashLimits.SDMImprestAmountSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePettyCashImprestAmount", SAVE, false);
	}

	public static void doSavePettyCashSpendLimit(int requestCode, JSONWebServiceInterface callback, SDMPettyCashLimits.SDMSpendLimitSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SavePettyCashSpendLimit", SAVE, false);
	}

	public static void doSaveReceiveBalance(int requestCode, JSONWebServiceInterface callback, SDMMedicationReceiveBalance.SDMReceiveBalanceSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveReceiveBalance", SAVE, false);
	}

	public static void doSaveRepositioning(int requestCode, JSONWebServiceInterface callback, RequestBedSoreTurning.SaveRepostioning request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveResidentBioData(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentBioDataSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveResidentBioData", SAVE, false);
	}

	public static void doSaveResidentDimentiaPhoto(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoUpload request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveResidentDimentiaPhoto", SAVE, false);
	}

	public static void doSaveResidentOfTheDayDetails(int requestCode, JSONWebServiceInterface callback, SDMResidentOfTheDay.SDMResidentOfTheDaySave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveResidentOfTheDayDetails", SAVE, false);
	}

	public static void doSaveReviewForm(int requestCode, JSONWebServiceInterface callback, SDMReviewForm.ReviewFormDCSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveReviewForm", SAVE, false);
	}

	public static void doSaveRiskAssessment(int requestCode, JSONWebServiceInterface callback, SDMRiskAssessment.SDMRiskAssessmentSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveRiskAssessment", SAVE, false);
	}

	public static void doSaveSeizureChart(int requestCode, JSONWebServiceInterface callback, SDMSeizureChart.SDMAssessmentSeizureChartSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveSeizureChart", SAVE, false);
	}

	public static void doSaveSheehanFormCarePlanStatus(int requestCode, JSONWebServiceInterface callback, SDMCarePlanContainer.SDMSheehanDisabilityFormCarePlanStatus request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	/** The helper builds the payload: TokenID, ClientTypeID, ShiftID, EventCode, Location, Latitude, Longitude, Remarks. */
	public static void doSaveStaffSchedule(int requestCode, JSONWebServiceInterface callback, String jsonData) {
		// The helper's String, with location and coordinates, goes out unchanged. If it is queued
		// offline, its resident flag is false.
		post(requestCode, callback, jsonData, "/ResidentService.svc/SaveStaffSchedule", SAVE, false);
	}

	public static void doSaveStaffingModel(int requestCode, JSONWebServiceInterface callback, SDMStaffingModel.SDMResidentStaffingModelSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveStaffingModel", SAVE, false);
	}

	public static void doSaveSubstanceUseAssessment(int requestCode, JSONWebServiceInterface callback, SDMSubstanceUseAssessment.SDMSubstanceUseSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveSubstanceUseAssessment", SAVE, false);
	}

	public static void doSaveSuicideAssessment(int requestCode, JSONWebServiceInterface callback, SDMSuicide.SDMSuicideSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveSuicideAssessment", SAVE, false);
	}

	public static void doSaveToDoList(int requestCode, JSONWebServiceInterface callback, SDMToDoListContainer.SDMToDoListSave request) {
		// The wire key PatientReferenceNos is filled from patientRefNos only through
		// OTHER_FIELD_NAMES, since the plural is not a resident-reference name.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveTraining(int requestCode, JSONWebServiceInterface callback, SDMStaffTrainingContainer.SDMStaffTrainingSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveTraining", SAVE, false);
	}

	public static void doSaveWoundManagementAssessmentDocument(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMWoundAssessmentDocumentSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveWoundManagementAssessmentDocument", SAVE, false);
	}

	public static void doSaveWoundManagementBodyMapAssessment(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMWoundDressingAssessmentSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveWoundManagementBodyMapAssessment", SAVE, false);
	}

	public static void doSaveWoundManagementBodyMapAssessmentDocument(int requestCode, JSONWebServiceInterface callback, SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doSaveWoundManagementBodyMapCarePlan(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMWoundDressingCarePlanSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveWoundManagementBodyMapCarePlan", SAVE, false);
	}

	public static void doSaveWoundPrimaryDressingMaster(int requestCode, JSONWebServiceInterface callback, SDMWoundManagement.SDMPrimaryDressingMasterSave request) {
		post(requestCode, callback, request, "/ResidentService.svc/SaveWoundPrimaryDressingMaster", SAVE, false);
	}

	public static void doUpdateEvent(int requestCode, JSONWebServiceInterface callback, SDMEventContainer.SDMUpdateEvetnGet request) {
		// Takes the SAVE route, so in offline mode the event update is queued. The model type
		// SDMUpdateEvetnGet is used as it stands.
		post(requestCode, callback, request, "/ResidentService.svc/UpdateEvent", SAVE, false);
	}

	/** The helper builds the payload: TokenID, ClientTypeID, HandBookID, DocumentName, HandBookReaderID, ReadStatus. */
	public static void doUpdateHandBookReader(int requestCode, JSONWebServiceInterface callback, String jsonData) {
		// The helper's String payload, with the read status, goes out as written.
		post(requestCode, callback, jsonData, "/ResidentService.svc/UpdateHandBookReader", SAVE, false);
	}

	public static void doUpdateHealthSafetyCheckListStatus(int requestCode, JSONWebServiceInterface callback, SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus request) {
		post(requestCode, callback, request, "/ResidentService.svc/UpdateHealthSafetyCheckListStatus", SAVE, false);
	}

	public static void doUpdateResidentDimentiaPhotoNotes(int requestCode, JSONWebServiceInterface callback, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoNotesUpdate request) {
		post(requestCode, callback, request, "/ResidentService.svc/UpdateResidentDimentiaPhotoNotes", SAVE, false);
	}

	public static void doUpdateResidentSelectedMenus(int requestCode, JSONWebServiceInterface callback, RequestUpdateResidentSelectedMenu request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doUpdateShowerPlan(int requestCode, JSONWebServiceInterface callback, RequestUpdateShowerPlan request) {
		// Shower-plan updates, like create and delete, are SAVEs and queue in offline mode.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doUpdateShowerPlanAsDone(int requestCode, JSONWebServiceInterface callback, RequestUpdateShowerPlanAsDone request) {
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}

	public static void doUpdateUserLockPin(int requestCode, JSONWebServiceInterface callback, SDMAuthentication.UpdateUserLockPin request) {
		// The lock PIN update is a SAVE, so in offline mode it waits in the queue with its body,
		// and the TokenID in it, built now.
		post(requestCode, callback, request, request.METHOD_NAME, SAVE, false);
	}
}
