/*
 * Defines the data exchanged with a remote incident-report service. One part is response shapes
 * that Gson fills from the JSON keys named in each @SerializedName. The other part is request
 * classes, each holding a service path under ResidentService.svc, the key names to use and the
 * values to send. SDMIncidentReport2ListGet returns IncidentReport2ListDC, which holds report
 * summaries and the lookup lists for categories, types, locations, roles, users, medications,
 * units and dosage types. SDMIncidentReport2DetailGet returns one IncidentReportRecordDetail with
 * everything recorded on a report. The save and delete requests each target one part of that
 * record. Every request carries patientReferenceNo, and every one except the list request also
 * carries incidentReportID.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts only as a namespace, with no fields or methods of its own. Every nested type is static, so
 * a nested object holds no hidden reference to an outer instance, and each Serializable one can be
 * serialized by itself.
 */
public class SDMIncidentReport2 {

	/**
	 * Entry of the alertContacts lookup list in IncidentReport2ListDC. Gson matches each field by
	 * its annotation string, so renaming a Java field is harmless but editing the string breaks
	 * the mapping.
	 */
	public static class AlertContacts implements Serializable {
		@SerializedName("Sequence")
		public Integer sequence;
		@SerializedName("Name")
		public String name;
		@SerializedName("AlertContactID")
		public Integer alertContactID;
	}

	/**
	 * One alert recorded on a report, read back through IncidentReportRecordDetail.alertContacts.
	 * roleId is an Integer, the same type as AlertRoles.alertRoleID. SDMIncidentReport2SaveAlert
	 * sends the time under the key InformedDateTime, while it is read here from AlertDateTime.
	 */
	public static class AlertContactsDetail implements Serializable {
		@SerializedName("IncidentReportID")
		public String incidentReportID;
		@SerializedName("NameOfPerson")
		public String nameOfPerson;
		@SerializedName("RoleId")
		public Integer roleId;
		@SerializedName("AlertDateTime")
		public String alertDateTime;
		@SerializedName("ContactMethod")
		public Integer contactMethod;
		@SerializedName("Comment")
		public String comment;
		/**
		 * A text key, also held as a String in the alertID fields of SDMIncidentReport2SaveAlert
		 * and SDMIncidentReport2DeleteAlert.
		 */
		@SerializedName("AlertID")
		public String alertID;
	}

	/**
	 * Entry of the alertRoles lookup list; the fields are boxed, so any key the reply omits leaves
	 * null.
	 */
	public static class AlertRoles implements Serializable {
		@SerializedName("Sequence")
		public Integer sequence;
		@SerializedName("Name")
		public String name;
		@SerializedName("AlertRoleID")
		public Integer alertRoleID;
	}

	/**
	 * Each entry pairs a StaffID with a BranchID, both boxed Integers that stay null when the JSON
	 * omits them.
	 */
	public static class AutorizedUsersForConfidential implements Serializable {
		@SerializedName("StaffID")
		public Integer staffID;
		@SerializedName("BranchID")
		public Integer branchID;
	}

	/**
	 * Entry of the incidentCategory lookup list; IncidentReportRecord.incidentCategory is an
	 * Integer of the same type as incidentCategoryID.
	 */
	public static class Category implements Serializable {
		@SerializedName("Sequence")
		public Integer sequence;
		@SerializedName("IncidentCategoryID")
		public Integer incidentCategoryID;
		@SerializedName("IncidentCategoryName")
		public String incidentCategoryName;
		/**
		 * A String, like Type.incidentTypeCode and IncidentReportRecord.incidentType, so
		 * comparisons between them need equals rather than ==.
		 */
		@SerializedName("IncidentTypeCode")
		public String incidentTypeCode;
	}

	/**
	 * Dosage-type lookup entry whose number can arrive under two different keys.
	 */
	public static class DosageTypes implements Serializable {
		@SerializedName("Name")
		public String name;
		public Integer DosageTypeID;
		@SerializedName("Id")
		public Integer id;

		public String getName() {
			return name;
		}

		/**
		 * Returns the unannotated DosageTypeID, not id, so it is null when the reply only has an
		 * Id key.
		 */
		public Integer getDosageTypeID() {
			return DosageTypeID;
		}
	}

	/**
	 * Debrief section of a detail reply; SDMSaveDebrief sends the same keys back, with this
	 * class's staff list type.
	 */
	public static class IncidentDebrief implements Serializable {
		/**
		 * A boxed Boolean that is null when the key is absent, so unboxing it directly in a
		 * condition would throw NullPointerException.
		 */
		@SerializedName("IsSaveStaffInvolvedList")
		public Boolean isSaveStaffInvolvedList;
		/**
		 * Reuses PersonInvolvedStaffList, the same element type
		 * SDMSaveDebrief.staffInvolvedInDebrief sends back.
		 */
		@SerializedName("StaffInvolvedInDebrief")
		public ArrayList<PersonInvolvedStaffList> staffInvolvedInDebrief;
		@SerializedName("AreThereAnySettingEvents")
		public String areThereAnySettingEvents;
		@SerializedName("AreThereAnyImmediateTriggers")
		public String areThereAnyImmediateTriggers;
		@SerializedName("WhatSpecificInterventions")
		public String whatSpecificInterventions;
		@SerializedName("WasThereAnything")
		public String wasThereAnything;
		@SerializedName("WhatDoYouThink")
		public String whatDoYouThink;
		@SerializedName("HowAreYouFeelingAbout")
		public String howAreYouFeelingAbout;
		@SerializedName("IfAnyInjuriesWereSustained")
		public String ifAnyInjuriesWereSustained;
		@SerializedName("AreThereAnyOtherDetails")
		public String areThereAnyOtherDetails;
		/**
		 * Date and time arrive as two separate strings; no format is parsed or checked here.
		 */
		@SerializedName("DebriefDate")
		public String debriefDate;
		@SerializedName("DebriefTime")
		public String debriefTime;
	}

	/**
	 * Result of SDMIncidentReport2ListGet, read through its ParserGetTemplate. It holds the report
	 * summaries plus the lookup lists their numeric and coded fields are compared against. A list
	 * whose key is missing stays null rather than empty, so callers check before iterating.
	 */
	public static class IncidentReport2ListDC implements Serializable {
		@SerializedName("IncidentReportRecordList")
		public ArrayList<IncidentReportRecord> incidentReportRecordList;
		@SerializedName("IncidentCategory")
		public ArrayList<Category> incidentCategory;
		@SerializedName("IncidentType")
		public ArrayList<Type> incidentType;
		/**
		 * Two separate lists of the same Location type. A record's incidentLocation1 is an Integer
		 * of the same type as Location.locationID.
		 */
		@SerializedName("IncidentLocation1")
		public ArrayList<Location> incidentLocation1;
		@SerializedName("IncidentLocation2")
		public ArrayList<Location> incidentLocation2;
		@SerializedName("WorkFlowMappingList")
		public ArrayList<WorkFlowMapping> workFlowMappingList;
		/**
		 * Single objects rather than lists; each wraps its own lists. PersonInvolveOthers carries
		 * only a role list, while the staff and resident ones also carry users.
		 */
		@SerializedName("PersonInvolveStaffs")
		public PersonInvolveStaffs personInvolveStaffs;
		@SerializedName("PersonInvolveResidents")
		public PersonInvolveResidents personInvolveResidents;
		@SerializedName("PersonInvolveOthers")
		public PersonInvolveOthers personInvolveOthers;
		/**
		 * Plain strings; PhysicalInterventionDetailList.typeOfIntervention is also a String.
		 */
		@SerializedName("TypeOfIntervention")
		public ArrayList<String> typeOfIntervention;
		@SerializedName("InterventionPositions")
		public ArrayList<InterventionPositions> interventionPositions;
		@SerializedName("PrnMedications")
		public ArrayList<PRNMedications> prnMedications;
		@SerializedName("UoMs")
		public ArrayList<UOMs> uoMs;
		@SerializedName("DosageTypes")
		public ArrayList<DosageTypes> dosageTypes;
		@SerializedName("AlertRoles")
		public ArrayList<AlertRoles> alertRoles;
		@SerializedName("AlertContacts")
		public ArrayList<AlertContacts> alertContacts;
		/**
		 * ReviewingManagers has no fields, so Gson drops every key of each element, and the list
		 * keeps only one empty object per array entry.
		 */
		@SerializedName("ReviewingManagers")
		public ArrayList<ReviewingManagers> reviewingManagers;
		@SerializedName("AutorizedUsersForConfidential")
		public ArrayList<AutorizedUsersForConfidential> autorizedUsersForConfidential;
	}

	/**
	 * Summary row of one report in the list reply; IncidentReportRecordDetail uses the same keys
	 * and adds the full content. To fetch that detail, incidentReportID has to be turned into text
	 * for SDMIncidentReport2DetailGet.setIncidentReportID, which takes a String.
	 */
	public static class IncidentReportRecord implements Serializable {
		/**
		 * Kept as a String, so the service's own text values are compared as text, not treated as
		 * a boolean.
		 */
		@SerializedName("IsConfidential")
		public String isConfidential;
		@SerializedName("IncidentReportID")
		public Integer incidentReportID;
		@SerializedName("IncidentReferenceNo")
		public String incidentReferenceNo;
		@SerializedName("IncidentCategory")
		public Integer incidentCategory;
		@SerializedName("IncidentType")
		public String incidentType;
		@SerializedName("IncidentReportDate")
		public String incidentReportDate;
		@SerializedName("IncidentLocation1")
		public Integer incidentLocation1;
		@SerializedName("PendingStatus")
		public String pendingStatus;
	}

	/**
	 * Full content of one report, read from the Result of an SDMIncidentReport2DetailGet reply.
	 * Each section is saved or deleted through its own request class rather than as one object.
	 */
	public static class IncidentReportRecordDetail implements Serializable {
		@SerializedName("AnyStaffInjured")
		public String anyStaffInjured;
		@SerializedName("IsBodyMapCompleted")
		public String isBodyMapCompleted;
		/**
		 * Defaults to 0 rather than null. Gson builds this class through its implicit no-argument
		 * constructor, so the initializer runs, and a reply without IncidentCategory leaves 0. The
		 * two locations and incidentReportID below behave the same way.
		 */
		@SerializedName("IncidentCategory")
		public Integer incidentCategory = 0;
		@SerializedName("IsConfidential")
		public String isConfidential;
		@SerializedName("IncidentReportEndTime")
		public String incidentReportEndTime;
		@SerializedName("IncidentLocation1")
		public Integer incidentLocation1 = 0;
		@SerializedName("IncidentLocation2")
		public Integer incidentLocation2 = 0;
		/**
		 * An Integer here, while every request class holds the report ID as a String, so it has to
		 * be turned into text on the way out; a new object starts at 0.
		 */
		@SerializedName("IncidentReportID")
		public Integer incidentReportID = 0;
		@SerializedName("PendingStatus")
		public String pendingStatus;
		@SerializedName("IncidentReferenceNo")
		public String incidentReferenceNo;
		@SerializedName("IncidentReportDate")
		public String incidentReportDate;
		@SerializedName("IncidentReportStartTime")
		public String incidentReportStartTime;
		@SerializedName("IncidentType")
		public String incidentType;
		@SerializedName("OtherIncidentType")
		public String otherIncidentType;
		@SerializedName("OtherIncidentLocation")
		public String otherIncidentLocation;
		@SerializedName("IsPoliceContacted")
		public String isPoliceContacted;
		@SerializedName("IsAnySuspicion")
		public String isAnySuspicion;
		@SerializedName("IsSeriousInjury")
		public String isSeriousInjury;
		@SerializedName("Antecedent")
		public String antecedent;
		@SerializedName("Behaviour")
		public String behaviour;
		@SerializedName("Consequence")
		public String consequence;
		@SerializedName("DetailsOfAndEffectiveness")
		public String detailsOfAndEffectiveness;
		@SerializedName("EffectOfPhysicalIntervention")
		public String effectOfPhysicalIntervention;
		@SerializedName("InjuriesSustained")
		public String injuriesSustained;
		@SerializedName("PersonSupportedInjured")
		public String personSupportedInjured;
		@SerializedName("DocumentAccessURL")
		public String documentAccessURL;
		@SerializedName("DocumentDisplayName")
		public String documentDisplayName;
		/**
		 * Unlike the IDs above it has no default, so it is null when the key is absent.
		 */
		@SerializedName("PatientBodyMapID")
		public Integer patientBodyMapID;
		/**
		 * Null when the reply has no IncidentDebrief key; nothing here builds an empty one.
		 */
		@SerializedName("IncidentDebrief")
		public IncidentDebrief incidentDebrief;
		/**
		 * The staff, resident and others lists all carry a PersonInvolvedID Integer.
		 * SDMIncidentReport2DeletePersonInvolve holds that value as a String.
		 */
		@SerializedName("PersonInvolvedStaffList")
		public ArrayList<PersonInvolvedStaffList> personInvolvedStaffList;
		@SerializedName("PersonInvolvedResidentList")
		public ArrayList<PersonInvolvedResidentList> personInvolvedResidentList;
		@SerializedName("PersonInvolvedOthersList")
		public ArrayList<PersonInvolvedOthersList> personInvolvedOthersList;
		@SerializedName("ManagerReview")
		public ManagerReview managerReview;
		public Boolean isSaveDefaultPersonInvolve = false;
		@SerializedName("CompletedBy")
		public String completedBy;
		@SerializedName("CompletedDate")
		public String completedDate;
		@SerializedName("DefaultRoleID")
		public String defaultRoleID;
		@SerializedName("DefaultInitial")
		public String defaultInitial;
		/**
		 * Starts true, so an object read without IsEnable, or one built in code, counts as
		 * editable until setEnable changes it.
		 */
		@SerializedName("IsEnable")
		public Boolean isEnable = true;
		@SerializedName("PhysicalInterventionList")
		public ArrayList<PhysicalIntervention> physicalInterventionList;
		public ArrayList<PRNMedicationsDetail> PRNMedications;
		@SerializedName("AlertContacts")
		public ArrayList<AlertContactsDetail> alertContacts;
		@SerializedName("UploadDocuments")
		public ArrayList<UploadDocuments> uploadDocuments;
		@SerializedName("PostReviewComments")
		public ArrayList<PostReviewComments> postReviewComments;

		/** The screen's edit state (bindData sets it as enable, the pages read it as isEnable). */
		public Boolean getEnable() {
			return isEnable;
		}

		/**
		 * Accepts null, after which getEnable returns null too, and unboxing that would throw.
		 */
		public void setEnable(Boolean value) {
			isEnable = value;
		}

		public ArrayList<PRNMedicationsDetail> getPRNMedications() {
			return PRNMedications;
		}
	}

	/**
	 * Lookup entry; PhysicalInterventionDetailList.positionHeld is an Integer of the same type as
	 * interventionPositionID.
	 */
	public static class InterventionPositions implements Serializable {
		@SerializedName("Sequence")
		public Integer sequence;
		@SerializedName("InterventionPositionID")
		public Integer interventionPositionID;
		@SerializedName("Name")
		public String name;
	}

	/**
	 * Shared by both location lookup lists in IncidentReport2ListDC.
	 */
	public static class Location implements Serializable {
		@SerializedName("Sequence")
		public Integer sequence;
		@SerializedName("LocationID")
		public Integer locationID;
		@SerializedName("LocationName")
		public String locationName;
	}

	public static class ManagerList implements Serializable {
		@SerializedName("Name")
		public String name;
	}

	/**
	 * Manager review block of a detail reply. SDMSaveManagerReview has a key constant for each of
	 * these JSON keys, but it holds reviewManager as a String where this class holds an Integer.
	 */
	public static class ManagerReview implements Serializable {
		@SerializedName("ReviewManager")
		public Integer reviewManager;
		@SerializedName("ReviewDate")
		public String reviewDate;
		@SerializedName("FollowUpActions")
		public String followUpActions;
		@SerializedName("ImmediateActionTaken")
		public String immediateActionTaken;
		@SerializedName("LessonsLearnt")
		public String lessonsLearnt;
		@SerializedName("MedicationOverview")
		public String medicationOverview;
		@SerializedName("MedicationAssistSought")
		public String medicationAssistSought;
		@SerializedName("MedicationAdviceGivenBy")
		public String medicationAdviceGivenBy;
		@SerializedName("MedicationImmediateActionsTaken")
		public String medicationImmediateActionsTaken;
		@SerializedName("MedicationWhyIncidentHappened")
		public String medicationWhyIncidentHappened;
		@SerializedName("MedicationAvoidInFuture")
		public String medicationAvoidInFuture;
		@SerializedName("MedicationWhatActionsTaken")
		public String medicationWhatActionsTaken;
		@SerializedName("IsDebrief")
		public String isDebrief;
		@SerializedName("DebriefDetail")
		public String debriefDetail;
		@SerializedName("PeopleInvolvedInDebrief")
		public String peopleInvolvedInDebrief;
		@SerializedName("IsSafeguardAlertCompleted")
		public String isSafeguardAlertCompleted;
		@SerializedName("SafeguardAlertCompletedDetail")
		public String safeguardAlertCompletedDetail;
		@SerializedName("IsCQCNotificationCompleted")
		public String isCQCNotificationCompleted;
		@SerializedName("CQCNotificationCompletedDetail")
		public String cQCNotificationCompletedDetail;
		@SerializedName("CQCNotificationCompletedBy")
		public String cQCNotificationCompletedBy;
		@SerializedName("CQCNotificationCompletedDate")
		public String cQCNotificationCompletedDate;
		@SerializedName("ManagerCompletedBy")
		public String managerCompletedBy;
		@SerializedName("ManagerCompletedDate")
		public String managerCompletedDate;
	}

	/**
	 * Medication lookup entry; name is annotated, while PRNMedicationID relies on Gson's default
	 * use of the field name as the key.
	 */
	public static class PRNMedications implements Serializable {
		@SerializedName("Name")
		public String name;
		public Integer PRNMedicationID;

		public String getName() {
			return name;
		}

		public Integer getPRNMedicationID() {
			return PRNMedicationID;
		}
	}

	/**
	 * One medication entry of a report, read from IncidentReportRecordDetail.PRNMedications.
	 * SDMSaveMedication carries the matching values, all as Strings, and SDMDeleteMedication
	 * removes an entry by its PRNMedicationID.
	 */
	public static class PRNMedicationsDetail implements Serializable {
		@SerializedName("DosageType")
		public String dosageType;
		/**
		 * Unannotated, so Gson by default maps it to the key PRNMedicationID.
		 */
		public Integer PRNMedicationID;
		@SerializedName("MedicationName")
		public String medicationName;
		@SerializedName("UOMName")
		public String uOMName;
		/**
		 * Unannotated, so Gson by default uses the key UOM; setUOM and getUOM convert it to and
		 * from text.
		 */
		public Integer UOM;
		/**
		 * A Double, so a dose such as 2.5 keeps its fraction; SDMSaveMedication.setMedicationDose
		 * takes the dose as text instead.
		 */
		@SerializedName("MedicationDose")
		public Double medicationDose;
		@SerializedName("MedicationDate")
		public String medicationDate;
		@SerializedName("DosageTypeID")
		public Integer dosageTypeID;
		@SerializedName("MedicationID")
		public Integer medicationID;
		@SerializedName("MedicationTime")
		public String medicationTime;
		@SerializedName("IncidentReportID")
		public String incidentReportID;
		@SerializedName("PatientReferenceNo")
		public String patientReferenceNo;
		@SerializedName("IncidentReferenceNo")
		public String incidentReferenceNo;
		@SerializedName("ActiveStatus")
		public String activeStatus;
		/**
		 * Unannotated, so Gson by default uses the key MedicationType.
		 */
		public String MedicationType;
		@SerializedName("NewMedication")
		public Boolean newMedication;
		public Integer uOM;

		public void setMedicationDate(String value) {
			medicationDate = value;
		}

		public void setMedicationTime(String value) {
			medicationTime = value;
		}

		public void setMedicationType(String value) {
			MedicationType = value;
		}

		public void setMedicationID(Integer value) {
			medicationID = value;
		}

		public void setMedicationName(String value) {
			medicationName = value;
		}

		public void setMedicationDose(Double value) {
			medicationDose = value;
		}

		/**
		 * Sets UOM from its text; text that is not a number clears it.
		 */
		public void setUOM(String value) {
			// Integer.valueOf accepts only whole decimal text. For example "12" and "+12" both
			// give 12, while "12.5", " 12", "" and anything past Integer.MAX_VALUE all throw.
			try {
				UOM = Integer.valueOf(value);
			} catch (NumberFormatException e) {
				// Null input lands here as well, because Integer.valueOf(null) throws
				// NumberFormatException. A failed parse therefore drops any earlier value instead
				// of keeping it.
				UOM = null;
			}
		}

		public void setDosageType(String value) {
			dosageType = value;
		}

		public Integer getMedicationID() {
			return medicationID;
		}

		public String getMedicationName() {
			return medicationName;
		}

		public Double getMedicationDose() {
			return medicationDose;
		}

		public String getMedicationType() {
			return MedicationType;
		}

		/**
		 * UOM as text, "" while it is not set.
		 */
		public String getUOM() {
			// The round trip normalises the text. For example setUOM("007") stores 7, so this
			// returns "7" rather than the text that was set.
			return UOM == null ? "" : String.valueOf(UOM);
		}

		public String getDosageType() {
			return dosageType;
		}

		public String getIncidentReportID() {
			return incidentReportID;
		}

		public String getPatientReferenceNo() {
			return patientReferenceNo;
		}

		public String getMedicationDate() {
			return medicationDate;
		}

		public String getMedicationTime() {
			return medicationTime;
		}

		public String getIncidentReferenceNo() {
			return incidentReferenceNo;
		}

		/**
		 * PRNMedicationID as a number, 0 while it is not set.
		 */
		public int getPRNMedicationID() {
			// The null check comes first because returning a null Integer as int would throw
			// NullPointerException. A real ID of 0 and a missing one both come back as 0.
			return PRNMedicationID == null ? 0 : PRNMedicationID;
		}
	}

	public static class PersonInvolveOthers implements Serializable {
		@SerializedName("RoleList")
		public ArrayList<Role> roleList;
	}

	/**
	 * Holds both residents and roles; PersonInvolvedResidentList.roleId is an Integer of the same
	 * type as Role.roleID.
	 */
	public static class PersonInvolveResidents implements Serializable {
		@SerializedName("UserList")
		public ArrayList<User> userList;
		@SerializedName("RoleList")
		public ArrayList<Role> roleList;
	}

	public static class PersonInvolveStaffs implements Serializable {
		@SerializedName("UserList")
		public ArrayList<User> userList;
		@SerializedName("RoleList")
		public ArrayList<Role> roleList;
	}

	/**
	 * Someone involved who is neither staff nor resident, known only by name, role and initials.
	 */
	public static class PersonInvolvedOthersList implements Serializable {
		@SerializedName("OthersName")
		public String othersName;
		@SerializedName("RoleId")
		public Integer roleId;
		@SerializedName("Initials")
		public String initials;
		@SerializedName("PersonInvolvedID")
		public Integer personInvolvedID;
	}

	public static class PersonInvolvedResidentList implements Serializable {
		@SerializedName("ResidentName")
		public String residentName;
		@SerializedName("RoleId")
		public Integer roleId;
		@SerializedName("Initials")
		public String initials;
		@SerializedName("PersonInvolvedID")
		public Integer personInvolvedID;
	}

	/**
	 * A staff member on a report. staffId is an Integer of the same type as User.userID, and
	 * SDMIncidentReport2SavePersonInvolve holds its staff ID as a String.
	 */
	public static class PersonInvolvedStaffList implements Serializable {
		@SerializedName("StaffId")
		public Integer staffId;
		@SerializedName("StaffName")
		public String staffName;
		@SerializedName("RoleId")
		public Integer roleId;
		@SerializedName("Initials")
		public String initials;
		@SerializedName("PersonInvolvedID")
		public Integer personInvolvedID;
	}

	/**
	 * Same keys as PersonInvolvedStaffList minus role and initials, with StaffId held as a String
	 * instead of an Integer.
	 */
	public static class PersonInvolvedStaffListSaveOnly implements Serializable {
		@SerializedName("StaffId")
		public String staffId;
		@SerializedName("StaffName")
		public String staffName;
	}

	/**
	 * One intervention header with its own detail rows. Deletion works at two levels, with
	 * SDMDeletePhysicalIntervention for the header and SDMDeletePhysicalInterventionDetail for a
	 * single row.
	 */
	public static class PhysicalIntervention implements Serializable {
		@SerializedName("PhysicalInterventionID")
		public Integer physicalInterventionID;
		@SerializedName("PhysicalInterventionDetailList")
		public ArrayList<PhysicalInterventionDetailList> physicalInterventionDetailList;
	}

	/**
	 * Its own physicalInterventionID and incidentReportID are Strings, while
	 * PhysicalIntervention.physicalInterventionID is an Integer. SDMSavePhysicalIntervention sends
	 * a list of these rows.
	 */
	public static class PhysicalInterventionDetailList implements Serializable {
		@SerializedName("PhysicalInterventionDetailID")
		public Integer physicalInterventionDetailID;
		@SerializedName("StaffProfileID")
		public Integer staffProfileID;
		@SerializedName("StaffOther")
		public String staffOther;
		@SerializedName("TypeOfIntervention")
		public String typeOfIntervention;
		@SerializedName("PositionHeld")
		public Integer positionHeld;
		@SerializedName("DurationFrom")
		public String durationFrom;
		@SerializedName("DurationTo")
		public String durationTo;
		@SerializedName("IncidentReportID")
		public String incidentReportID;
		@SerializedName("PhysicalInterventionID")
		public String physicalInterventionID;
		@SerializedName("PatientReferenceNo")
		public String patientReferenceNo;
	}

	/**
	 * A review comment on a report. commentID is an Integer here, whereas the save and delete
	 * comment requests hold their comment ID as a String.
	 */
	public static class PostReviewComments implements Serializable {
		@SerializedName("IncidentReportID")
		public String incidentReportID;
		@SerializedName("PatientReferenceNo")
		public String patientReferenceNo;
		@SerializedName("Comment")
		public String comment;
		@SerializedName("CommentID")
		public Integer commentID;
		@SerializedName("UpdatedBy")
		public String updatedBy;
		@SerializedName("UpdatedDate")
		public String updatedDate;
	}

	public static class ReviewingManagers implements Serializable {
	}

	/**
	 * Role lookup entry shared by the staff, resident and others role lists.
	 */
	public static class Role implements Serializable {
		@SerializedName("Sequence")
		public Integer sequence;
		@SerializedName("RoleID")
		public Integer roleID;
		@SerializedName("RoleName")
		public String roleName;
	}

	/**
	 * Every request class follows one pattern. The constructor passes the Context to
	 * RequestWebservice, METHOD_NAME holds the service path, and each FIELD_ constant holds the
	 * key name for the field it is named after. The constants are instance fields, not static, so
	 * reading one needs an instance.
	 */
	public static class SDMDeleteComment extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2Comment";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_ReviewCommentID = "ReviewCommentID";

		public String incidentReportID;
		public String patientReferenceNo;
		public String reviewCommentID;

		public SDMDeleteComment(Context context) {
			super(context);
		}
	}

	/**
	 * uploadDocumentID is a String here, while UploadDocuments.uploadDocumentID is an Integer.
	 */
	public static class SDMDeleteDocument extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2Document";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_UploadDocumentID = "UploadDocumentID";

		public String incidentReportID;
		public String patientReferenceNo;
		public String uploadDocumentID;

		public SDMDeleteDocument(Context context) {
			super(context);
		}
	}

	/**
	 * Key constants exist only for the report ID and PRNMedicationID; patientReferenceNo has none
	 * in this class.
	 */
	public static class SDMDeleteMedication extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2Medication";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PRNMedicationID = "PRNMedicationID";

		public String incidentReportID;
		public String patientReferenceNo;
		public String pRNMedicationID;

		public SDMDeleteMedication(Context context) {
			super(context);
		}

		/**
		 * Returns the raw String, which may be null, unlike
		 * PRNMedicationsDetail.getPRNMedicationID, which returns an int with null mapped to 0.
		 */
		public String getPRNMedicationID() {
			return pRNMedicationID;
		}
	}

	/**
	 * Removes a whole intervention header by PhysicalInterventionID; single rows go through
	 * SDMDeletePhysicalInterventionDetail.
	 */
	public static class SDMDeletePhysicalIntervention extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PhysicalIntervention";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_PhysicalInterventionID = "PhysicalInterventionID";

		public String incidentReportID;
		public String patientReferenceNo;
		public String physicalInterventionID;

		public SDMDeletePhysicalIntervention(Context context) {
			super(context);
		}
	}

	public static class SDMDeletePhysicalInterventionDetail extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PhysicalInterventionDetail";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_PhysicalInterventionDetailID = "PhysicalInterventionDetailID";

		public String incidentReportID;
		public String patientReferenceNo;
		public String physicalInterventionDetailID;

		public SDMDeletePhysicalInterventionDetail(Context context) {
			super(context);
		}
	}

	/**
	 * Removes one alert by its alertID, the same String key AlertContactsDetail carries.
	 */
	public static class SDMIncidentReport2DeleteAlert extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2Alert";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_AlertID = "AlertID";

		public String incidentReportID;
		public String patientReferenceNo;
		public String alertID;

		public SDMIncidentReport2DeleteAlert(Context context) {
			super(context);
		}
	}

	/**
	 * A single request serves staff, residents and others, picked only by personInvolvedID;
	 * patientReferenceNo has no key constant here.
	 */
	public static class SDMIncidentReport2DeletePersonInvolve extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteIncidentReport2PersonInvolve";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PersonInvolvedID = "PersonInvolvedID";

		public String incidentReportID;
		public String personInvolvedID;
		public String patientReferenceNo;

		public SDMIncidentReport2DeletePersonInvolve(Context context) {
			super(context);
		}
	}

	/**
	 * Fetches one report's detail. The reply is read into the nested ParserGetTemplate, whose
	 * Result holds the IncidentReportRecordDetail.
	 */
	public static class SDMIncidentReport2DetailGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetIncidentReport2Detail";
		public final String FIELD_IncidentReportID = "IncidentReportID";

		public String incidentReportID;
		public String patientReferenceNo;

		public SDMIncidentReport2DetailGet(Context context) {
			super(context);
		}

		public void setPatientReferenceNo(String value) {
			patientReferenceNo = value;
		}

		public void setIncidentReportID(String value) {
			incidentReportID = value;
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			@SerializedName("Result")
			public IncidentReportRecordDetail result;
		}
	}

	/**
	 * Fetches the report list for a patient and branch, optionally narrowed by StartDate and
	 * EndDate. branchID is the one Integer value here, and the two dates have no setters, so
	 * callers assign them directly.
	 */
	public static class SDMIncidentReport2ListGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetIncidentReport2List";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_BranchID = "BranchID";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String patientReferenceNo;
		public Integer branchID;
		public String startDate;
		public String endDate;

		public SDMIncidentReport2ListGet(Context context) {
			super(context);
		}

		public void setPatientReferenceNo(String value) {
			patientReferenceNo = value;
		}

		public void setBranchID(Integer value) {
			branchID = value;
		}

		/**
		 * Same reply shape as in the detail request, except Result holds IncidentReport2ListDC.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			@SerializedName("Result")
			public IncidentReport2ListDC result;
		}
	}

	/**
	 * Saves the main report fields. Every value is a String, including the category and location
	 * IDs that are Integers in IncidentReportRecordDetail, so callers turn them into text. The
	 * reference number goes out under IncidentRefNo, while replies carry it as
	 * IncidentReferenceNo.
	 */
	public static class SDMIncidentReport2Save extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_IncidentRefNo = "IncidentRefNo";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		/**
		 * The report date goes out as IncidentDateTime, while replies return it as
		 * IncidentReportDate.
		 */
		public final String FIELD_IncidentDateTime = "IncidentDateTime";
		public final String FIELD_IncidentReportStartTime = "IncidentReportStartTime";
		public final String FIELD_IncidentReportEndTime = "IncidentReportEndTime";
		public final String FIELD_IncidentCategory = "IncidentCategory";
		public final String FIELD_IncidentType = "IncidentType";
		public final String FIELD_OtherIncidentType = "OtherIncidentType";
		public final String FIELD_IncidentLocation1 = "IncidentLocation1";
		public final String FIELD_IncidentLocation2 = "IncidentLocation2";
		public final String FIELD_OtherIncidentLocation = "OtherIncidentLocation";
		public final String FIELD_IsConfidential = "IsConfidential";
		public final String FIELD_IsPoliceContacted = "IsPoliceContacted";
		public final String FIELD_IsAnySuspicion = "IsAnySuspicion";
		public final String FIELD_IsSeriousInjury = "IsSeriousInjury";
		public final String FIELD_Antecedent = "Antecedent";
		public final String FIELD_Behaviour = "Behaviour";
		public final String FIELD_Consequence = "Consequence";
		public final String FIELD_DetailsOfAndEffectiveness = "DetailsOfAndEffectiveness";
		public final String FIELD_EffectOfPhysicalIntervention = "EffectOfPhysicalIntervention";
		public final String FIELD_ActiveStatus = "ActiveStatus";
		public final String FIELD_InjuriesSustained = "InjuriesSustained";
		public final String FIELD_PersonSupportedInjured = "PersonSupportedInjured";
		public final String FIELD_IsBodyMapCompleted = "IsBodyMapCompleted";
		public final String FIELD_AnyStaffInjured = "AnyStaffInjured";

		public String incidentReportID;
		public String incidentRefNo;
		public String patientReferenceNo;
		public String incidentDateTime;
		public String incidentReportStartTime;
		public String incidentReportEndTime;
		public String incidentCategory;
		public String incidentType;
		public String otherIncidentType;
		public String incidentLocation1;
		public String incidentLocation2;
		public String otherIncidentLocation;
		public String isConfidential;
		public String isPoliceContacted;
		public String isAnySuspicion;
		public String isSeriousInjury;
		public String antecedent;
		public String behaviour;
		public String consequence;
		public String detailsOfAndEffectiveness;
		public String effectOfPhysicalIntervention;
		public String activeStatus;
		public String injuriesSustained;
		public String personSupportedInjured;
		public String isBodyMapCompleted;
		public String anyStaffInjured;

		public SDMIncidentReport2Save(Context context) {
			super(context);
		}
	}

	/**
	 * Saves one alert; the time goes under InformedDateTime, not the AlertDateTime key that
	 * replies use.
	 */
	public static class SDMIncidentReport2SaveAlert extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2Alert";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_AlertID = "AlertID";
		public final String FIELD_NameOfPerson = "NameOfPerson";
		public final String FIELD_RoleId = "RoleId";
		public final String FIELD_InformedDateTime = "InformedDateTime";
		public final String FIELD_ContactMethod = "ContactMethod";
		public final String FIELD_Comment = "Comment";

		public String incidentReportID;
		public String patientReferenceNo;
		public String alertID;
		public String nameOfPerson;
		public String roleId;
		public String informedDateTime;
		public String contactMethod;
		public String comment;

		public SDMIncidentReport2SaveAlert(Context context) {
			super(context);
		}
	}

	/**
	 * Saves a review comment; reviewCommentID selects which comment the text belongs to.
	 */
	public static class SDMIncidentReport2SaveComment extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2Comment";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_ReviewCommentID = "ReviewCommentID";
		public final String FIELD_Comment = "Comment";

		public String incidentReportID;
		public String patientReferenceNo;
		public String reviewCommentID;
		public String comment;

		public SDMIncidentReport2SaveComment(Context context) {
			super(context);
		}
	}

	/**
	 * Uploads a file for a report as a file name plus a string value, both set through the setters
	 * below or directly.
	 */
	public static class SDMIncidentReport2SaveDocument extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2Document";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_FileName = "FileName";
		public final String FIELD_EncryptedString = "EncryptedString";

		public String incidentReportID;
		public String patientReferenceNo;
		public String fileName;
		public String encryptedString;

		public SDMIncidentReport2SaveDocument(Context context) {
			super(context);
		}

		public void setIncidentReportID(String value) {
			incidentReportID = value;
		}

		public void setPatientReferenceNo(String value) {
			patientReferenceNo = value;
		}

		public void setFileName(String value) {
			fileName = value;
		}

		public void setEncryptedString(String value) {
			encryptedString = value;
		}
	}

	/**
	 * Carries fields for all three kinds of person at once. personInvolvedType is a String whose
	 * allowed values are not defined here. residentId is the one Integer among otherwise String
	 * values.
	 */
	public static class SDMIncidentReport2SavePersonInvolve extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2PersonInvolve";
		public final String FIELD_PersonInvolvedID = "PersonInvolvedID";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_PersonInvolvedType = "PersonInvolvedType";
		public final String FIELD_StaffId = "StaffId";
		public final String FIELD_StaffName = "StaffName";
		public final String FIELD_ResidentId = "ResidentId";
		public final String FIELD_ResidentName = "ResidentName";
		public final String FIELD_RoleId = "RoleId";
		public final String FIELD_OthersName = "OthersName";
		public final String FIELD_Initials = "Initials";

		public String personInvolvedID;
		public String incidentReportID;
		public String patientReferenceNo;
		public String personInvolvedType;
		public String staffId;
		public String staffName;
		public Integer residentId;
		public String residentName;
		public String roleId;
		public String othersName;
		public String initials;

		public SDMIncidentReport2SavePersonInvolve(Context context) {
			super(context);
		}
	}

	/**
	 * Saves the debrief section, including the list of staff taking part in the debrief.
	 */
	public static class SDMSaveDebrief extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2Debrief";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_AreThereAnySettingEvents = "AreThereAnySettingEvents";
		public final String FIELD_AreThereAnyImmediateTriggers = "AreThereAnyImmediateTriggers";
		public final String FIELD_WhatSpecificInterventions = "WhatSpecificInterventions";
		public final String FIELD_WasThereAnything = "WasThereAnything";
		public final String FIELD_WhatDoYouThink = "WhatDoYouThink";
		public final String FIELD_HowAreYouFeelingAbout = "HowAreYouFeelingAbout";
		public final String FIELD_IfAnyInjuriesWereSustained = "IfAnyInjuriesWereSustained";
		public final String FIELD_AreThereAnyOtherDetails = "AreThereAnyOtherDetails";
		public final String FIELD_DebriefDate = "DebriefDate";
		public final String FIELD_DebriefTime = "DebriefTime";
		public final String FIELD_StaffInvolvedInDebrief = "StaffInvolvedInDebrief";

		public String incidentReportID;
		public String patientReferenceNo;
		public String areThereAnySettingEvents;
		public String areThereAnyImmediateTriggers;
		public String whatSpecificInterventions;
		public String wasThereAnything;
		public String whatDoYouThink;
		public String howAreYouFeelingAbout;
		public String ifAnyInjuriesWereSustained;
		public String areThereAnyOtherDetails;
		public String debriefDate;
		public String debriefTime;
		/**
		 * Holds whole PersonInvolvedStaffList objects, not just IDs, so each element keeps its own
		 * StaffId, name, role and initials.
		 */
		public ArrayList<PersonInvolvedStaffList> staffInvolvedInDebrief;

		public SDMSaveDebrief(Context context) {
			super(context);
		}
	}

	/**
	 * Saves the manager review. Each FIELD_ constant pairs with the field of the same name, so the
	 * differing order of fields and constants does not matter.
	 */
	public static class SDMSaveManagerReview extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2ManagerReview";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_ReviewManager = "ReviewManager";
		public final String FIELD_ReviewDate = "ReviewDate";
		public final String FIELD_FollowUpActions = "FollowUpActions";
		public final String FIELD_ImmediateActionTaken = "ImmediateActionTaken";
		public final String FIELD_LessonsLearnt = "LessonsLearnt";
		public final String FIELD_MedicationOverview = "MedicationOverview";
		public final String FIELD_MedicationAssistSought = "MedicationAssistSought";
		public final String FIELD_MedicationAdviceGivenBy = "MedicationAdviceGivenBy";
		public final String FIELD_MedicationImmediateActionsTaken = "MedicationImmediateActionsTaken";
		public final String FIELD_MedicationWhyIncidentHappened = "MedicationWhyIncidentHappened";
		public final String FIELD_MedicationWhatActionsTaken = "MedicationWhatActionsTaken";
		public final String FIELD_MedicationAvoidInFuture = "MedicationAvoidInFuture";
		public final String FIELD_IsDebrief = "IsDebrief";
		public final String FIELD_DebriefDetail = "DebriefDetail";
		public final String FIELD_PeopleInvolvedInDebrief = "PeopleInvolvedInDebrief";
		public final String FIELD_IsSafeguardAlertCompleted = "IsSafeguardAlertCompleted";
		public final String FIELD_SafeguardAlertCompletedDetail = "SafeguardAlertCompletedDetail";
		public final String FIELD_IsCQCNotificationCompleted = "IsCQCNotificationCompleted";
		public final String FIELD_CQCNotificationCompletedDetail = "CQCNotificationCompletedDetail";
		public final String FIELD_CQCNotificationCompletedBy = "CQCNotificationCompletedBy";
		public final String FIELD_CQCNotificationCompletedDate = "CQCNotificationCompletedDate";
		public final String FIELD_ManagerCompletedBy = "ManagerCompletedBy";
		public final String FIELD_ManagerCompletedDate = "ManagerCompletedDate";

		public String incidentReportID;
		public String patientReferenceNo;
		public String reviewManager;
		public String reviewDate;
		public String followUpActions;
		public String immediateActionTaken;
		public String lessonsLearnt;
		public String medicationOverview;
		public String medicationAssistSought;
		public String medicationAdviceGivenBy;
		public String medicationImmediateActionsTaken;
		public String medicationWhyIncidentHappened;
		public String medicationWhatActionsTaken;
		public String medicationAvoidInFuture;
		public String isDebrief;
		public String debriefDetail;
		public String peopleInvolvedInDebrief;
		public String isSafeguardAlertCompleted;
		public String safeguardAlertCompletedDetail;
		public String isCQCNotificationCompleted;
		public String managerCompletedBy;
		public String managerCompletedDate;
		public String cQCNotificationCompletedDetail;
		public String cQCNotificationCompletedBy;
		public String cQCNotificationCompletedDate;

		public SDMSaveManagerReview(Context context) {
			super(context);
		}

		/**
		 * Only the three CQC notification fields have getters; the other values are read straight
		 * from the public fields.
		 */
		public String getCQCNotificationCompletedDetail() {
			return cQCNotificationCompletedDetail;
		}

		public String getCQCNotificationCompletedBy() {
			return cQCNotificationCompletedBy;
		}

		public String getCQCNotificationCompletedDate() {
			return cQCNotificationCompletedDate;
		}
	}

	/**
	 * Saves one medication entry, with every value held as text. setUOM here stores the text
	 * unchanged, unlike PRNMedicationsDetail.setUOM, so "007" stays "007".
	 */
	public static class SDMSaveMedication extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2Medication";
		public final String FIELD_PRNMedicationID = "PRNMedicationID";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_MedicationID = "MedicationID";
		public final String FIELD_MedicationDose = "MedicationDose";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_MedicationDate = "MedicationDate";
		public final String FIELD_MedicationTime = "MedicationTime";
		public final String FIELD_MedicationType = "MedicationType";
		public final String FIELD_MedicationName = "MedicationName";
		public final String FIELD_DosageType = "DosageType";
		public final String FIELD_UOM = "UOM";
		public final String FIELD_IncidentReferenceNo = "IncidentReferenceNo";
		/**
		 * PRNMedicationsDetail has no field for this key, so its value has to come from elsewhere.
		 */
		public final String FIELD_MedicationWitnessedBy = "MedicationWitnessedBy";
		public final String FIELD_ActiveStatus = "ActiveStatus";

		public String prnMedicationID;
		public String incidentReportID;
		public String medicationID;
		public String medicationDose;
		public String patientReferenceNo;
		public String medicationDate;
		public String medicationTime;
		public String medicationType;
		public String medicationName;
		public String dosageType;
		public String uom;
		public String incidentReferenceNo;
		public String medicationWitnessedBy;
		public String activeStatus;

		public SDMSaveMedication(Context context) {
			super(context);
		}

		public void setPRNMedicationID(String value) {
			prnMedicationID = value;
		}

		public void setIncidentReportID(String value) {
			incidentReportID = value;
		}

		public void setMedicationID(String value) {
			medicationID = value;
		}

		public void setMedicationDose(String value) {
			medicationDose = value;
		}

		public void setPatientReferenceNo(String value) {
			patientReferenceNo = value;
		}

		public void setMedicationDate(String value) {
			medicationDate = value;
		}

		public void setMedicationTime(String value) {
			medicationTime = value;
		}

		public void setMedicationType(String value) {
			medicationType = value;
		}

		public void setMedicationName(String value) {
			medicationName = value;
		}

		public void setDosageType(String value) {
			dosageType = value;
		}

		public void setUOM(String value) {
			uom = value;
		}

		public void setIncidentReferenceNo(String value) {
			incidentReferenceNo = value;
		}

		public void setMedicationWitnessedBy(String value) {
			medicationWitnessedBy = value;
		}

		public void setActiveStatus(String value) {
			activeStatus = value;
		}
	}

	/**
	 * Saves one intervention header and its detail rows in a single request.
	 */
	public static class SDMSavePhysicalIntervention extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2PhysicalIntervention";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PhysicalInterventionID = "PhysicalInterventionID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_PhysicalInterventionDetailList = "PhysicalInterventionDetailList";

		public String incidentReportID;
		public String physicalInterventionID;
		public String patientReferenceNo;
		public ArrayList<PhysicalInterventionDetailList> physicalInterventionDetailList;

		public SDMSavePhysicalIntervention(Context context) {
			super(context);
		}
	}

	/**
	 * Same shape as SDMSaveSignManager; only METHOD_NAME differs between the two.
	 */
	public static class SDMSaveSignFormComplete extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2SignFormComplete";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_CompletedByUserID = "CompletedByUserID";
		public final String FIELD_CompletedDateTime = "CompletedDateTime";

		public String incidentReportID;
		public String patientReferenceNo;
		public String completedByUserID;
		public String completedDateTime;

		public SDMSaveSignFormComplete(Context context) {
			super(context);
		}
	}

	public static class SDMSaveSignManager extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveIncidentReport2SignManager";
		public final String FIELD_IncidentReportID = "IncidentReportID";
		public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public final String FIELD_CompletedByUserID = "CompletedByUserID";
		public final String FIELD_CompletedDateTime = "CompletedDateTime";

		public String incidentReportID;
		public String patientReferenceNo;
		public String completedByUserID;
		public String completedDateTime;

		public SDMSaveSignManager(Context context) {
			super(context);
		}
	}

	/**
	 * Type lookup entry, keyed by the String incidentTypeCode rather than a number.
	 */
	public static class Type implements Serializable {
		@SerializedName("IncidentTypeName")
		public String incidentTypeName;
		@SerializedName("IncidentTypeCode")
		public String incidentTypeCode;
	}

	/**
	 * Unit lookup entry whose number can arrive under two keys: id from Id, and UOMID from Gson's
	 * default field-name key.
	 */
	public static class UOMs implements Serializable {
		@SerializedName("Name")
		public String name;
		@SerializedName("Id")
		public Integer id;
		public Integer UOMID;

		public String getName() {
			return name;
		}

		/**
		 * Returns the unannotated UOMID, not id, so it is null when the reply only has Id.
		 */
		public Integer getUOMID() {
			return UOMID;
		}
	}

	/**
	 * A document attached to a report. SDMDeleteDocument removes one through its upload document
	 * ID, and formBuilderTemplate holds a nested form template from SDMDynamicFormBuilder.
	 */
	public static class UploadDocuments implements Serializable {
		@SerializedName("UploadDocumentID")
		public Integer uploadDocumentID;
		@SerializedName("UploadDocumentURL")
		public String uploadDocumentURL;
		@SerializedName("UploadDocument")
		public String uploadDocument;
		@SerializedName("UpdatedBy")
		public String updatedBy;
		@SerializedName("UpdatedDate")
		public String updatedDate;
		@SerializedName("FormBuilderTemplate")
		public SDMDynamicFormBuilder.FormBuilderTemplate formBuilderTemplate;
	}

	/**
	 * User lookup entry used in both the staff and resident person lists.
	 */
	public static class User implements Serializable {
		@SerializedName("UserDisplayName")
		public String userDisplayName;
		@SerializedName("UserID")
		public Integer userID;
		@SerializedName("Initial")
		public String initial;
	}

	/**
	 * One mapping entry of the workflow list, made of a category code, a prefix and a running
	 * number.
	 */
	public static class WorkFlowMapping implements Serializable {
		@SerializedName("CategoryCode")
		public String categoryCode;
		@SerializedName("Prefix")
		public String prefix;
		@SerializedName("RunningNumber")
		public Integer runningNumber;
	}
}
