/*
 * Incident report models: SDMIncidentReportDetailGet reads a report as
 * DataContractIncidentReportDetailData, SDMIncidentReportSave writes the main record, and separate
 * save and delete requests handle informed relatives, authority notifications and review comments
 * one row at a time. The read side carries people as typed lists, while the main save sends those
 * lists as single Strings, so the caller converts between the two shapes. Many yes/no answers are
 * Strings, while the row markers IsEmptyRow and IsAddedInClientSide are booleans.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMIncidentReport {

	/**
	 * NotificationToAuthorityID is a String here and in the save request, while the delete request
	 * takes a long, so deleting a row means parsing this value first.
	 */
	public static class DataContractIncidentReportAuthorityNotification {
		public boolean IsEmptyRow;
		public String ClientID;
		public String NotificationToAuthorityID;
		public String NotificationToAuthorityDateTime;
		public String AuthorityReferenceNo;
		public String NotificationToAuthorityName;
		public boolean IsAddedInClientSide;
	}

	/**
	 * Its numeric ids are int, while SDMIncidentReportSave sends the matching ids as long, so
	 * values widen going out.
	 */
	public static class DataContractIncidentReportDetailData {
		public String IsConfidential;
		public ArrayList<SDMIncidentReport.FormAccessRightsForConfidential> FormAccessRightsForConfidentialList;
		public int BranchID;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> IncidentReportReview;
		public int CreatedBy;
		public String IncidentRefNo;
		public String IncidentDateTime;
		public String CreatedDate;
		public int UpdatedBy;
		public String UpdatedDate;
		public String IsNoWitness;
		public int IncidentTypeID;
		public int IncidentLocationID;
		public int HospitalModeOfTransportID;
		public String IncidentTypeOtherDetail;
		public String IncidentLocationOtherDetail;
		public String IncidentDetail;
		public String InitialDiagnosis;
		public String PersonInvolvedIsResident;
		public String PersonInvolvedIsStaff;
		public String PersonInvolvedIsOther;
		public String PersonInvolvedOthersDetail;
		public String WitnessedByIsResident;
		public String WitnessedByIsStaff;
		public String WitnessedByIsOther;
		public String WitnessedByOthersDetail;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportResident> PersonInvolvedResidentsList;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> PersonInvolvedStaffsList;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportResident> WitnessedByResidentsList;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> WitnessedByStaffsList;
		public String WitnessedByOthersSignatureURL;
		/**
		 * Photos come back as plain URL strings, while the save request sends images as
		 * DataContractIncidentReportFiles entries, so the two lists are not interchangeable.
		 */
		public ArrayList<String> IncidentReportPhotoUrl;
		public String ImmediateResponse;
		public String HasCarePlanReviewed;
		public String HasRequiredMedicalTreatment;
		public String HasAdmittedToHospital;
		public String HasFamilyInformed;
		public String HospitalName;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> InformToFamily;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> NotificationToAuthority;
		public String IsInjury;
		public int InjuryType;
		public String IsHistoryOfFall;
		public String IsCurrentUTI;
		public String IsLivingWithDementia;
		public String IsMedications;
		public String IsLivingWithParkinsons;
		public String IsSensory;
		public String IsWalking;
		public String IsMobitlyRisk;
		/**
		 * Uses the same FormAccessRightsForConfidential element as the confidential list, each
		 * entry a BranchID and StaffID pair.
		 */
		public ArrayList<SDMIncidentReport.FormAccessRightsForConfidential> FormAccessRightsForChangingReviewer;
		public String PendingStatus;
	}

	public static class DataContractIncidentReportFiles {
		public String FileName;
		public String DisplayFileName;
	}

	/**
	 * All ids here are Strings, while SDMIncidentReportDeleteInformToRelatives takes its id as a
	 * long, so a String id must be parsed before a delete.
	 */
	public static class DataContractIncidentReportInformedRelatives {
		public boolean IsEmptyRow;
		public String ClientID;
		public String InformedResidentRefNo;
		public String InformedDateTime;
		public String InformedRelativeDetailID;
		public String InformedResidentRelativeID;
		public String InformedResidentName;
		public String InformedResidentRelativeName;
		public boolean IsAddedInClientSide;
	}

	public static class DataContractIncidentReportResident {
		public String ResidentReferenceNo;
		public String ResidentName;
		public String SignatureURL;
	}

	/**
	 * ClientDocumentInByte keeps an attached document's whole content in memory, and
	 * ReviewCommentByID is a String here but an int in the delete request and a long in the save
	 * request.
	 */
	public static class DataContractIncidentReportReviewComment {
		public boolean IsEmptyRow;
		public String ClientID;
		public int ReviewCommentsDetailID;
		public String ReviewCommentByID;
		public String ReviewCommentByName;
		public String ReviewCommentDocUrl;
		public String ReviewCommentDocDisplayName;
		public String ClientDocumentUniqueFileName;
		public byte[] ClientDocumentInByte;
		public String ReviewComment;
		public String ReviewCommentDateTime;
		public boolean IsAddedInClientSide;
	}

	public static class DataContractIncidentReportStaff {
		public String StaffId;
		public String StaffName;
		public String SignatureURL;
	}

	public static class DataContractInjuryType {
		public String InjuryName;
		public int InjuryID;
	}

	/**
	 * Wraps the list so the response Result is an object rather than a bare array; each entry is
	 * just a StaffID.
	 */
	public static class FormAccessRightsForCloseCaseGetDC {
		public ArrayList<SDMIncidentReport.FormAccessRightsForCloseCaseList> FormAccessRightsForCloseCaseList;
	}

	public static class FormAccessRightsForCloseCaseList {
		public int StaffID;
	}

	public static class FormAccessRightsForConfidential {
		public int BranchID;
		public int StaffID;
	}

	public static class SDMIncidentReportDeleteInformToRelatives extends RequestWebservice {
		public long informedToFamilyID;

		public SDMIncidentReportDeleteInformToRelatives(Context context) {
			super(context);
		}
	}

	public static class SDMIncidentReportDeleteInformedToAuthority extends RequestWebservice {
		public long notificationToAuthorityID;

		public SDMIncidentReportDeleteInformedToAuthority(Context context) {
			super(context);
		}
	}

	public static class SDMIncidentReportDeleteReviewComments extends RequestWebservice {
		public long incidentReportID;
		public int ReviewCommentsDetailID;
		public int ReviewCommentByID;

		public SDMIncidentReportDeleteReviewComments(Context context) {
			super(context);
		}
	}

	/**
	 * incidentReportID is a String here but a long in every other request of this file that has
	 * it, and the response Result is a list, so callers must handle zero or several entries for
	 * one id.
	 */
	public static class SDMIncidentReportDetailGet extends RequestWebservice {
		public String incidentReportID;

		public SDMIncidentReportDetailGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMIncidentReport.DataContractIncidentReportDetailData> Result;
		}
	}

	public static class SDMIncidentReportGetFormAccessRightsForCloseCase extends RequestWebservice {
		public SDMIncidentReportGetFormAccessRightsForCloseCase(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMIncidentReport.FormAccessRightsForCloseCaseGetDC Result;
		}
	}

	/**
	 * The four people lists go as Strings, so lists read from the detail record must be encoded
	 * before sending, and photos go as incidentReportImages file entries.
	 */
	public static class SDMIncidentReportSave extends RequestWebservice {
		public long incidentReportID;
		public long incidentBranchID;
		public long incidentTypeID;
		public long incidentLocationID;
		public long hospitalModeOfTransportID;
		public String incidentRefNo;
		public String patientRefNo;
		public String incidentDateTime;
		public String incidentTypeOtherDetail;
		public String incidentLocationOtherDetail;
		public String incidentDetail;
		public String initialDiagnosis;
		public String personInvolvedResidentsList;
		public String personInvolvedStaffsList;
		public String personInvolvedOthersDetail;
		public String isInvolvedResident;
		public String isInvolvedStaff;
		public String isInvolvedOthers;
		/**
		 * WitnessedByOthersSignatureURL keeps the exact capitalised name of the detail record's
		 * field, unlike its lower-case neighbours.
		 */
		public String WitnessedByOthersSignatureURL;
		public String witnessedByResidentsList;
		public String witnessedByStaffsList;
		public String witnessedByOthersDetail;
		public String isWitnessedResident;
		public String isWitnessedStaff;
		public String isWitnessedOthers;
		public String immediateResponse;
		public String hasCarePlanReviewed;
		public String hasRequiredMedicalTreatment;
		public String hasAdmittedToHospital;
		public String hospitalName;
		public String hasFamilyInformed;
		public ArrayList<SDMIncidentReport.DataContractIncidentReportFiles> incidentReportImages;
		public String IsConfidential;
		public String ActiveStatus;
		public String StatusReviewComment;
		public String IsInjury;
		public int InjuryType;
		public String IsHistoryOfFall;
		public String IsCurrentUTI;
		public String IsLivingWithDementia;
		public String IsMedications;
		public String IsLivingWithParkinsons;
		public String IsSensory;
		public String IsWalking;
		public String IsMobitlyRisk;
		public String IsNoWitness;

		public SDMIncidentReportSave(Context context) {
			super(context);
		}
	}

	public static class SDMIncidentReportSaveInformedRelatives extends RequestWebservice {
		public String patientRefNo;
		public long incidentReportID;
		public String informedDateTime;
		public String informedToFamilyID;
		public String patientFamilyDetailID;

		public SDMIncidentReportSaveInformedRelatives(Context context) {
			super(context);
		}
	}

	/**
	 * relevantAuthorityID and notificationToAuthorityReferenceNo travel as Strings, like the row
	 * fields they fill.
	 */
	public static class SDMIncidentReportSaveNofityAuthority extends RequestWebservice {
		public long incidentReportID;
		public String notificationToAuthorityID;
		public String notificationToAuthorityDateTime;
		public String relevantAuthorityID;
		public String notificationToAuthorityReferenceNo;

		public SDMIncidentReportSaveNofityAuthority(Context context) {
			super(context);
		}
	}

	/**
	 * ReviewCommentsDetailID and branchID are int and reviewCommentByID a long; irFileName and
	 * documentName send a file by name only, as this request has no byte field.
	 */
	public static class SDMIncidentReportSaveReviewComments extends RequestWebservice {
		public long incidentReportID;
		public String reviewCommentDateTime;
		public String reviewComment;
		public long reviewCommentByID;
		public String irFileName;
		public String documentName;
		public int branchID;
		public int ReviewCommentsDetailID;

		public SDMIncidentReportSaveReviewComments(Context context) {
			super(context);
		}
	}

	/**
	 * RunningNumber is a String, so any arithmetic on it needs parsing first.
	 */
	public static class WorkFlowMapping {
		public int Branch;
		public String MappingTo;
		public String Prefix;
		public String RunningNumber;
	}
}
