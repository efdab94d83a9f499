/*
 * Decides whether a tablet menu entry is available for the resident held in
 * MobiApplication.theSelectedResident by looking for a menu code in that resident's
 * comma-separated list of assigned form codes. Fixed tablet features first go through
 * getAssignFormCodeForTabletFeature, which turns them into codes held in the nested
 * ResidentAssignedFormsCode fields; dynamic forms are looked up by their own code. Both public
 * checks read the same shared resident state and follow the same order. No resident means false, a
 * resident whose flag says the list is not in use means true, and otherwise the code must appear
 * in the list. Any exception during a check gives false.
 */
package com.garvotia.hopes.cura.view.menu;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;

/**
 * Every member is static and reads global application state, so the same call can give a different
 * answer once another resident is selected.
 */
public class DataHelperMenu {

	/**
	 * Returns whether the fixed tablet feature menuCode is available to the selected resident. For
	 * example, "TABL_R_CAREPLAN" maps to "MN_PatientCarePlan", and with an assigned list of
	 * "MN_PatientCarePlan,MN_FINALWISH" the first entry matches, so the result is true.
	 */
	public static boolean isFormAssignedForResident(String menuCode) {
		// The catch below swallows every exception, so any failure while reading the resident or
		// comparing codes is reported to callers as false rather than thrown.
		try {
			// Checked first so that the field reads below never run against a missing resident;
			// with nobody selected, no feature is offered.
			if(MobiApplication.theSelectedResident == null)
				return false;
			// When the flag is false, the resident's list is not used to restrict anything, so
			// every feature is allowed and the mapping and list lookup are skipped entirely.
			if(!MobiApplication.theSelectedResident.ClientIsAssignedFormsHasMenuCodes)
				return true;
			
			// Turns the tablet feature name into the menu code that the resident's assigned list
			// would contain; an unknown feature comes back as an empty code.
			String menuCodeToFind = getAssignFormCodeForTabletFeature(menuCode);
			// Features mapped to a field whose value is NOCODE (for example dashboard, laundry and
			// the medication screens) are always allowed without consulting the list. The empty
			// code for an unknown feature is not NOCODE, so it goes on to the list lookup like any
			// other code.
			if (CommonFunctions.ifStringsSame(menuCodeToFind, ResidentAssignedFormsCode.NOCODE))
					return true;
			// Read only after the flag check, so this is reached only for residents whose assigned
			// list is in use.
			String assignedFormsMenuCodes = MobiApplication.theSelectedResident.getAssignedFormsMenuCodes();
			// String.split drops trailing empty strings, so the appended comma adds no element:
			// "A,B" becomes the two entries "A" and "B". Entries are not trimmed, so "A, B" yields
			// " B" with its leading space.
			String[] assignedFormsMenuCode = (assignedFormsMenuCodes+",").split(",");
			// Returns on the first matching entry; duplicate entries in the list have no effect on
			// the result.
			for (String value : assignedFormsMenuCode) {
				if(CommonFunctions.ifStringsSame(value, menuCodeToFind))
					return true;
			}			
		} catch (Exception e) {
		}
		// Reached when no entry matched or when an exception was swallowed above; both cases mean
		// the feature is not available.
		return false;
	}
	
	/**
	 * Same checks as isFormAssignedForResident, except that menuCode is compared directly against
	 * the assigned list without translation, so callers must pass the code as it appears in that
	 * list. There is no NOCODE shortcut here.
	 */
	public static boolean isDynamicFormAssignedForResident(String menuCode) {
		try {
			if(MobiApplication.theSelectedResident == null)
				return false;
			if(!MobiApplication.theSelectedResident.ClientIsAssignedFormsHasMenuCodes)
				return true;
			// The same comma split as above: trailing empty strings are dropped and entries are
			// not trimmed.
			String assignedFormsMenuCodes = MobiApplication.theSelectedResident.getAssignedFormsMenuCodes();
			String[] assignedFormsMenuCode = (assignedFormsMenuCodes+",").split(",");
			for (String value : assignedFormsMenuCode) {
				if(CommonFunctions.ifStringsSame(value, menuCode))
					return true;
			}			
		} catch (Exception e) {
		}
		// False when nothing matched or an exception was swallowed.
		return false;
	}
	
	/**
	 * Maps a tablet feature name to an assigned-form menu code by testing the name against a fixed
	 * sequence of literals; the first comparison that succeeds decides the result. Several feature
	 * names can share one code, and the value returned is whatever the ResidentAssignedFormsCode
	 * field holds at call time, because those fields are not final.
	 */
	private static String getAssignFormCodeForTabletFeature(String tabletFeature)
	{
		// The generic assessment feature maps to FORMS, which currently holds NOCODE, so the
		// caller allows it without checking the list.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENT"))
			return ResidentAssignedFormsCode.FORMS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_CAREPLAN"))
			return ResidentAssignedFormsCode.CAREPLAN;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DYNAMICCAREPLAN"))
			return ResidentAssignedFormsCode.DYNAMICCAREPLAN;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_NIGHTCAREPLAN"))
			return ResidentAssignedFormsCode.NIGHTCAREPLAN;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_CONSUMABLESISSUED"))
			return ResidentAssignedFormsCode.CONSUMABLEISSUED;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DASHBOARD"))
			return ResidentAssignedFormsCode.DASHBOARD;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DAILYREPORT"))
			return ResidentAssignedFormsCode.DAILYREPORT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DISCUSSION"))
			return ResidentAssignedFormsCode.DISCUSSION;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_COMPLAINTSFEEDBACK"))
			return ResidentAssignedFormsCode.FEEDBACKANDCOMPLAINT;
		// All six final-wishes screens share the single FINALWISH code, so assigning that one code
		// to a resident enables all of them together.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FINALWISHES_BODYDONATION")
			||CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FINALWISHES_FUNERAL")
			||CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FINALWISHES_AFTERTHE")
			||CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FINALWISHES_WILL")
			||CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FINALWISHES_SPECIALREQUEST")
			|| CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FINALWISHES_DNAR"))
			return ResidentAssignedFormsCode.FINALWISH;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTORALHEALTH"))
			return ResidentAssignedFormsCode.ORALHEALTH;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTSAFEGUARDING"))
			return ResidentAssignedFormsCode.SAFEGUARD;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTWATERLOWPRESSURERISK"))
			return ResidentAssignedFormsCode.WATERLOWPRESSURE;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION"))
			return ResidentAssignedFormsCode.OWNMEDICINEADMINISTRATION;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"))
			return ResidentAssignedFormsCode.MUSTNUTRITION;
		// The grooming service and grooming summary share GROOMINGSERVICE, which holds NOCODE, so
		// both are always allowed.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_GROOMINGSERVICE") || CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_GROOMINGSUMMARY"))
			return ResidentAssignedFormsCode.GROOMINGSERVICE;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_HEALTH&SAFETYCHECK"))
			return ResidentAssignedFormsCode.HEALTHANDSAFETY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_INCIDENTREPORT"))
			return ResidentAssignedFormsCode.INCIDENTREPORT;
		// The match is on the whole name, so "TABL_R_INCIDENTREPORT_2" does not fall into the
		// earlier "TABL_R_INCIDENTREPORT" branch and gets its own code.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_INCIDENTREPORT_2"))
			return ResidentAssignedFormsCode.INCIDENTREPORT2;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_LAUNDRY") || CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_LAUNDRY_SUMMARY"))
			return ResidentAssignedFormsCode.LAUNDRY;
		// The five medication features share MEDICATION, which holds NOCODE, so none of them is
		// restricted by the resident's list.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATION_CONSUMPTION") 
				|| CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATION_SUMMARY") 
				|| CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATION_HISTORY") 
				|| CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATIONAUDITTRIAL")
				|| CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATION_RECEIVED_BALANCE"))
			return ResidentAssignedFormsCode.MEDICATION;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MYDAIRY_EVENTS"))
			return ResidentAssignedFormsCode.MYDAIRY_EVENTS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MYDAIRY_MENU"))
			return ResidentAssignedFormsCode.MYDAIRY_MENU;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MYDAIRY_SHOWER"))
			return ResidentAssignedFormsCode.MYDAIRY_SHOWER;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_VITALSIGNSNEWS"))
			return ResidentAssignedFormsCode.VITALSIGNSNEWS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_VITALSIGNSNEWS2"))
			return ResidentAssignedFormsCode.VITALSIGNSNEWS2;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PROGRESSRECORD"))
			return ResidentAssignedFormsCode.PROGRESSRECORD;
		// The four contact-detail features all map to RESIDENTSCONTACT, so they are enabled or
		// hidden as one group.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")||
				CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")||
				CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")||
				CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_CONTACTOTHERS"))
			return ResidentAssignedFormsCode.RESIDENTSCONTACT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_PREFERENCES"))
			return ResidentAssignedFormsCode.RESIDENTSDETAILS_PREFERENCES;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_BIODATA"))
			return ResidentAssignedFormsCode.RESIDENTSDETAILS_BIODATA;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY"))
			return ResidentAssignedFormsCode.RESIDENTSDETAILS_LIFESTYLE;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PHOTOS"))
			return ResidentAssignedFormsCode.RESIDENTSDETAILS_PHOTOS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_TODOLIST"))
			return ResidentAssignedFormsCode.TODOLIST;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_VITALSIGNSPLUS"))
			return ResidentAssignedFormsCode.VITALSIGNSPLUS;
		// The body map feature is gated by the wound management code, "MN_WOUND_DRESSING", not by
		// a code named after the body map.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_BODYMAP"))
			return ResidentAssignedFormsCode.WOUNDMANAGEMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MENTALCAPACITY"))
			return ResidentAssignedFormsCode.MENTALCAPACITY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTBRADENSCALE"))
			return ResidentAssignedFormsCode.BRADENSCALE;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTMANUALHANDLING"))
			return ResidentAssignedFormsCode.MANUALHANDLING;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ASSESSMENTBEHAVIORCHART"))
			return ResidentAssignedFormsCode.BEHAVIORCHART;
		// The SALT assessment feature is gated by the SWALLOWING field, whose value is
		// "MN_SALTASSESSMENT".
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SALT_ASSESSMENT"))
			return ResidentAssignedFormsCode.SWALLOWING;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FALLS_PREVENTION_RISK_BASIC"))
			return ResidentAssignedFormsCode.FALLPREVENTIONRISK;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FLUIDBALANCE"))
			return ResidentAssignedFormsCode.FLUIDBALANCE;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DAILYLIFEACTIVITY"))
			return ResidentAssignedFormsCode.DAILYLIFEACTIVITY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PERSONAL_CHECKLIST"))
			return ResidentAssignedFormsCode.PERSONALCHECKLIST;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SEIZURE_CHART"))
			return ResidentAssignedFormsCode.SEIZURECHART;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SUPPORT_PLAN"))
			return ResidentAssignedFormsCode.SUPPORTPLAN;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_KEY_RISKS_AND_CARE_SUMMARY"))
			return ResidentAssignedFormsCode.KEYRISKANDCARESUMMARY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PRE_ADMISSION_ASSESSMENT"))
			return ResidentAssignedFormsCode.PREADMISSIONASSESSMENT;
		// The disability scale feature maps to SHEEHANDISABILITY, so the list must contain
		// "MN_SHEEHANDISABILITY" for it to appear.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DISABILITY_SCALE"))
			return ResidentAssignedFormsCode.SHEEHANDISABILITY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PERSONAL_BELONGINGS"))
			return ResidentAssignedFormsCode.PERSONALBELONGINGS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RISK_ASSESSMENT_CHOKING"))
			return ResidentAssignedFormsCode.RISKASSESSMENTCHOKING;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_GENERALRISKASSESSMENT"))
			return ResidentAssignedFormsCode.GENERALRISKASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_GENERALRISKASSESSMENT2"))
			return ResidentAssignedFormsCode.GENERALRISKASSESSMENT_2;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MODIFIED_BARTHEL_INDEX"))
			return ResidentAssignedFormsCode.MODIFIEDBARTHELINDEX;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DAILY_OCCURRENCES"))
			return ResidentAssignedFormsCode.DAILYOCCURENCES;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MCA_FORM"))
			return ResidentAssignedFormsCode.MENTAL_CAPACITY_ASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_LIFE_STORY"))
			return ResidentAssignedFormsCode.LIFESTORY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY"))
			return ResidentAssignedFormsCode.MEDICALHISTORY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY"))
			return ResidentAssignedFormsCode.PHOTOVIDEOGALLERY;
		// The 12-item Zarit feature maps to a field whose value has no numeric suffix, while the
		// 4-item one below maps to a value ending in "_4".
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ZBI_12"))
			return ResidentAssignedFormsCode.MN_ZARITBURDENINTERVIEW_12;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ZBI_4"))
			return ResidentAssignedFormsCode.MN_ZARITBURDENINTERVIEW_4;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_GAF"))
			return ResidentAssignedFormsCode.MN_GAF;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DOLS"))
			return ResidentAssignedFormsCode.MN_DoLS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_DAILY_LIVING_SCALE"))
			return ResidentAssignedFormsCode.MN_DAILYLIVINGASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SUBSTANCE_USE_ASSESSMENT"))
			return ResidentAssignedFormsCode.MN_SUBSTANCEUSEASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS"))
			return ResidentAssignedFormsCode.MN_SUMMARYOFASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SUICIDE"))
			return ResidentAssignedFormsCode.MN_SUICIDEASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SUMMARY_OF_CAREPLANS"))
			return ResidentAssignedFormsCode.MN_SUMMARYOFCAREPLAN;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENTDETAIL_DOCUMENTS"))
			return ResidentAssignedFormsCode.RESIDENTDOCUMENTS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_REVIEW_FORM"))
			return ResidentAssignedFormsCode.MN_REVIEWFORM;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PCP"))
			return ResidentAssignedFormsCode.MN_PERSONCENTEREDPLAN;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATION_DOCTORNOTES"))
			return ResidentAssignedFormsCode.MN_DOCTORSNOTE;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_SERVICE_LOG"))
			return ResidentAssignedFormsCode.MN_SERVICE_LOG;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_INDIVIDUALISE_ASSESSMENT_FORM"))
			return ResidentAssignedFormsCode.MN_INDIVIDUALISEASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_TRANSITION_PLAN"))
			return ResidentAssignedFormsCode.MN_TRANSITIONPLAN;
		// MAR_CHART holds the literal text "NOCODE" rather than a reference to the NOCODE
		// constant, so it matches the sentinel by its current text and does not follow the
		// constant if NOCODE's declaration changes.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATION_ADMIN_RECORD"))
			return ResidentAssignedFormsCode.MAR_CHART;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_MEDICATION_PHOTO"))
			return ResidentAssignedFormsCode.MEDICATION_SUMMARY_PHOTO;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_EATING_AND_DRINKING"))
			return ResidentAssignedFormsCode.EATINGANDDRINKING;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RISK_ASSESSMENT"))
			return ResidentAssignedFormsCode.MN_RISK_ASSESSMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_AROUSAL_LEVEL_CHART"))
			return ResidentAssignedFormsCode.MN_AROUSAL_LEVEL_CHART;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_CHILDERN_24_HRS_MONITORING_FORM"))
			return ResidentAssignedFormsCode.MN_CHILDERN_24_HRS_MONITORING_FORM;
		// A separate feature from "TABL_R_FINALWISHES_DNAR" above, which belongs to the
		// final-wishes group; this one maps to its own field, which holds NOCODE.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_FINALWISHES_DNAR_ENDORSEMENT"))
			return ResidentAssignedFormsCode.FINALWISHES_DNAR_ENDORSEMENT;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_ALERTS"))
			return ResidentAssignedFormsCode.ALERTS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_RESIDENT_OF_THE_DAY"))
			return ResidentAssignedFormsCode.MN_RESIDENT_OF_THE_DAY;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_TUBE_FEEDING"))
			return ResidentAssignedFormsCode.MN_TUBE_FEEDING;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_AUGMENTEDINDICATOROFRELATIVE"))
			return ResidentAssignedFormsCode.MN_AUGMENTED_GROUP;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_INITIAL_EVALUATION_FORM"))
			return ResidentAssignedFormsCode.MN_PTINITIALEVALUATIONFORM;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_REASSESSMENT_FORM"))
			return ResidentAssignedFormsCode.MN_PT_REASSESSMENT_FORM;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP"))
				return ResidentAssignedFormsCode.MN_PT_STOKE_REHABILITATION_FOLLOWUP;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_OT_INITIAL_EVALUATION_FORM"))
			return ResidentAssignedFormsCode.MN_PT_OT_INITIAL_EVALUATION_FORM;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM"))
			return ResidentAssignedFormsCode.MN_PT_OT_OUTCOME_VARIABLE_SCALE_FORM;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_OT_INITIAL_ASSESSMENT_FORM"))
			return ResidentAssignedFormsCode.MN_OT_INITIAL_ASSESSMENT_FORM;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_OT_SCHEDULE_FOR_REVIEW"))
			return ResidentAssignedFormsCode.MN_PT_OT_SCHEDULE_FOR_REVIEW;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_DISCHARGE_SUMMARY_FORM"))
			return ResidentAssignedFormsCode.MN_PT_DISCHARGE_SUMMARY_FORM;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_STOKE_REHABILITATION_FOLLOWUP"))
			return ResidentAssignedFormsCode.MN_PT_STOKE_REHABILITATION_FOLLOWUP;
		// PT_OT_FORMS also holds the literal "NOCODE" text, so this feature reaches the caller's
		// NOCODE shortcut.
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_PT_OT_FORMS"))
			return ResidentAssignedFormsCode.PT_OT_FORMS;
		if(CommonFunctions.ifStringsSame(tabletFeature, "TABL_R_NURSING_CARE_ASSESSMENT"))
			return ResidentAssignedFormsCode.NURSING_CARE_ASSESSMENT;
			
		
		// Any feature not listed above ends up here; the empty result is not NOCODE, so the caller
		// searches the assigned list for it instead of allowing it outright.
		return "";
	}
	/**
	 * Holds the menu codes that the mapping returns. Every field except NOCODE is public, static
	 * and non-final, so any code that assigns one of them changes which list entry unlocks the
	 * matching features for all later checks.
	 */
	public static class ResidentAssignedFormsCode 
	{
		/**
		 * Sentinel compared by isFormAssignedForResident: a feature whose mapped value equals this
		 * text is treated as not restricted by the resident's assigned list.
		 */
		public static final String NOCODE = "NOCODE";
		/**
		 * Set to the NOCODE sentinel, so the features that map here are always allowed.
		 */
		public static String FORMS = NOCODE;
		public static String ASSESSMENT = NOCODE;
		/**
		 * Codes written as literals here must match the entries stored in a resident's assigned
		 * list, because the comparison is done on the text.
		 */
		public static String FALLPREVENTIONRISK = "MN_FALLPREVENTIONRISK";
		public static String DASHBOARD = NOCODE;
		/**
		 * Plain and dynamic care plans have different codes, so a resident can be assigned one
		 * without the other.
		 */
		public static String CAREPLAN = "MN_PatientCarePlan";
		public static String DYNAMICCAREPLAN = "MN_PatientCarePlanAssessment";
		public static String NIGHTCAREPLAN = "MN_PATIENT_NIGHT_CARE_PLAN";
		public static String FINALWISH = "MN_FINALWISH";
		public static String CONSUMABLEISSUED = NOCODE;
		public static String GROOMINGSERVICE = NOCODE;
		public static String MYDAIRY_EVENTS = NOCODE;
		public static String MYDAIRY_MENU = NOCODE;
		public static String MYDAIRY_SHOWER = NOCODE;
		public static String TODOLIST = NOCODE;
		public static String VITALSIGNSNEWS = "MN_VITALSIGN_NEWS";
		public static String VITALSIGNSNEWS2 = "MN_VITALSIGN_NEWS2";
		public static String VITALSIGNSPLUS = "MN_DailyObservation";
		public static String RESIDENTSDETAILS_BIODATA = NOCODE;
		public static String RESIDENTSDETAILS_PREFERENCES = NOCODE;
		public static String RESIDENTSDETAILS_PHOTOS = NOCODE;
		public static String RESIDENTSDETAILS_LIFESTYLE = NOCODE;
		/**
		 * The medication screens are not gated because this field holds the sentinel.
		 */
		public static String MEDICATION = NOCODE;
		public static String PROGRESSRECORD = "MN_PROGRESS_RECORD";
		public static String RESIDENTSCONTACT = NOCODE;
		public static String MUSTNUTRITION = "MN_MUSTNUTRITIONAL";
		public static String DAILYREPORT = "MN_PROGRESS_REPORT";
		public static String DISCUSSION = NOCODE;
		public static String WATERLOWPRESSURE = "MN_WaterlowPressureRisk";
		public static String FEEDBACKANDCOMPLAINT = "MN_COMPLAINTSLIST_RESIDENT";
		public static String HEALTHANDSAFETY = "MN_HEALTHSAFETYRESIDENT";
		public static String INCIDENTREPORT = "MN_INCIDENT_REPORT";
		/**
		 * Distinct from INCIDENTREPORT, so the two incident report features are assigned
		 * separately.
		 */
		public static String INCIDENTREPORT2 = "MN_IncidentReportV2";
		public static String LAUNDRY = NOCODE;
		public static String OWNMEDICINEADMINISTRATION = "MN_SelfMedicineAdministration";
		public static String ORALHEALTH = "MN_ORALHEALTHASSESSMENT";
		public static String SAFEGUARD = "MN_SAFEGUARDING";
		public static String WOUNDMANAGEMENT = "MN_WOUND_DRESSING";
		public static String MENTALCAPACITY = "MN_MentalCapacity";
		public static String BEHAVIORCHART = "MN_BEHAVIORCHART";
		public static String BRADENSCALE = "MN_BRADEN_SCALE";
		public static String MANUALHANDLING = "MN_MANUALHANDLING";
		public static String SWALLOWING = "MN_SALTASSESSMENT";
		public static String FOODCHART = "MN_FOODCHART";
		public static String DAILYLIFEACTIVITY = "MN_DAILYLIFEACTIVITY";
		public static String FLUIDBALANCE = "MN_FLUIDBALANCE";
		/**
		 * The DNAR endorsement feature is not gated, while the other final-wishes screens need
		 * FINALWISH.
		 */
		public static String FINALWISHES_DNAR_ENDORSEMENT = NOCODE;
		public static String FE_FINALWISHESDNAR = "FE_FINALWISHESDNAR";
		public static String PERSONALCHECKLIST = "MN_PERSONALCAREACTIVITYFORM";
		public static String SEIZURECHART = "MN_FITCHART";
		public static String SUPPORTPLAN = "MN_SPDRAFT";
		public static String KEYRISKANDCARESUMMARY = "MN_KEYRISKANDCARESUMMARY";
		public static String PREADMISSIONASSESSMENT = "MN_PRE_ADMISSION_ASSESSMENT";
		public static String SHEEHANDISABILITY = "MN_SHEEHANDISABILITY";
		public static String PERSONALBELONGINGS = "MN_PERSONALBELONGINGS";
		public static String RISKASSESSMENTCHOKING = "MN_RISK_ASSESSMENT_CHOKING";
		public static String MODIFIEDBARTHELINDEX = "MN_MODIFIED_BARTHEL_INDEX";
		public static String GENERALRISKASSESSMENT = "MN_GENERAL_RISK_ASSESSMENT";
		/**
		 * The second general risk assessment uses a code that does not follow its feature name, so
		 * the list must contain "MN_MANAGEGENERALRISK" to enable it.
		 */
		public static String GENERALRISKASSESSMENT_2 = "MN_MANAGEGENERALRISK";
		
		public static String DAILYOCCURENCES = "MN_DAILYOCCURENCES";
		public static String MENTAL_CAPACITY_ASSESSMENT = "MN_MENTALCAPACITYASSESSMENT";
		
		/**
		 * These four resident-detail entries hold the sentinel, so their features are always
		 * allowed.
		 */
		public static String LIFESTORY = NOCODE;
		public static String MEDICALHISTORY = NOCODE;
		public static String PHOTOVIDEOGALLERY = NOCODE;
		public static String RESIDENTDOCUMENTS = NOCODE;
		
		public static String MN_ZARITBURDENINTERVIEW_12 = "MN_ZARITBURDENINTERVIEW";
		public static String MN_ZARITBURDENINTERVIEW_4 = "MN_ZARITBURDENINTERVIEW_4";
		
		public static String MN_GAF = "MN_GAFSCALE";
		public static String MN_DoLS = "MN_DoLS";
		public static String MN_DAILYLIVINGASSESSMENT  = "MN_DAILYLIVINGASSESSMENT";
		public static String MN_SUBSTANCEUSEASSESSMENT  = "MN_SUBSTANCEUSEASSESSMENT";
		public static String MN_SUMMARYOFASSESSMENT  = "MN_SUMMARYOFASSESSMENT";
		public static String MN_SUICIDEASSESSMENT  = "MN_SUICIDEASSESSMENT";
		public static String MN_SUMMARYOFCAREPLAN = "MN_SUMMARYOFCAREPLAN";
		public static String MN_REVIEWFORM = "MN_REVIEWFORM";
		public static String MN_PERSONCENTEREDPLAN = "MN_PERSONCENTEREDPLAN";
		public static String MN_DOCTORSNOTE = "MN_DOCTORSNOTE";
		public static String MN_SERVICE_LOG = "MN_SERVICE_LOG"; 
		public static String MN_INDIVIDUALISEASSESSMENT = "MN_INDIVIDUALISEASSESSMENT";
		public static String MN_TRANSITIONPLAN = "MN_TRANSITIONPLAN";
		/**
		 * Holds the literal "NOCODE" text rather than the constant, like MEDICATION_SUMMARY_PHOTO
		 * and PT_OT_FORMS below.
		 */
		public static String MAR_CHART = "NOCODE";
		public static String MEDICATION_SUMMARY_PHOTO = "NOCODE";
		public static String EATINGANDDRINKING = "MN_EATINGANDDRINKING"; 
		public static String MN_RISK_ASSESSMENT = "MN_RISKASSESSMENT";
		public static String MN_AROUSAL_LEVEL_CHART = "MN_AROUSALFORM";
		public static String MN_CHILDERN_24_HRS_MONITORING_FORM = "MN_CHLDMONITORING";
		/**
		 * Alerts are not gated, because this field holds the NOCODE sentinel.
		 */
		public static String ALERTS = NOCODE;
		public static String MN_RESIDENT_OF_THE_DAY = "MN_RESIDENTOFTHEDAYMONITORING";
		public static String MN_TUBE_FEEDING = "MN_TUBE_FEEDING";
		public static String MN_AUGMENTED_GROUP = "MN_AUGMENTEDINDICATOROFRELATIVE";
		public static String MN_PTINITIALEVALUATIONFORM = "MN_PTINITIALEVALUATIONFORM";
		public static String MN_PT_REASSESSMENT_FORM = "MN_PT_REASSESSMENT_FORM";
		public static String MN_PT_STOKE_REHABILITATION_FOLLOWUP = "MN_PT_STOKE_REHABILITATION_FOLLOWUP";
		public static String MN_PT_OT_INITIAL_EVALUATION_FORM = "MN_PT_OT_INITIAL_EVALUATION_FORM";
		public static String MN_PT_OT_OUTCOME_VARIABLE_SCALE_FORM = "MN_PT_OT_OUTCOME_VARIABLE_SCALE_FORM";
		public static String MN_OT_INITIAL_ASSESSMENT_FORM = "MN_OT_INITIAL_ASSESSMENT_FORM";
		public static String MN_PT_DISCHARGE_SUMMARY_FORM = "MN_PT_DISCHARGE_SUMMARY_FORM";
		public static String MN_PT_OT_SCHEDULE_FOR_REVIEW = "MN_PT_OT_SCHEDULE_FOR_REVIEW";
		public static String PT_OT_FORMS = "NOCODE";
		/**
		 * The nursing care assessment feature is unlocked by the list entry
		 * "MN_DAILY_OCCURRENCES", which is a different text from the DAILYOCCURENCES value
		 * "MN_DAILYOCCURENCES".
		 */
		public static String NURSING_CARE_ASSESSMENT = "MN_DAILY_OCCURRENCES";
	}

}
