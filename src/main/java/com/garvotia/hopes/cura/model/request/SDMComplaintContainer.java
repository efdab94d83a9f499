/*
 * Defines the data shapes and request objects for the complaint and feedback records.
 * SDMComplaintGet asks for a list of header rows for a resident, a category and a date range.
 * SDMComplaintDetailGet asks for one record by ID and gets back a DataContractComplaintDetailData,
 * which nests the escalator, investigator and reviewer sections. Four save requests write the main
 * record and then each stage section. Each stage request carries a complaintFeedbackID to tie it
 * to the main record. Every request extends RequestWebservice, needs an Android Context, and pairs
 * its FIELD_ key constants with public value fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMComplaintContainer {
	/**
	 * One attached file. Lists of it travel in SDMComplaintSave.complaintFeedbackImages, while the
	 * detail record returns photos only as URL strings.
	 */
	public static class DataContractComplaintFiles
	{
		public String FileName;
		public String FileURL;
		public String DisplayFileName;
	}
	
	/**
	 * One resident named on a complaint. The reference number is a String, matching how the detail
	 * record lists patients.
	 */
	public static class DataContractComplaintResident
	{
		public String ResidentReferenceNo;
		public String ResidentName;
	}
	
	public static class DataContractComplaintStaff
	{
		public String StaffId;
		public String StaffName;
	}
	
	/**
	 * One row of the list result. Here ComplaintFeedbackType is a String, while the detail record
	 * holds it as an int.
	 */
	public static class DataContractComplaintHeaderData
	{
		public int ComplaintFeedbackID;
		public String ComplaintFeedbackCategory;
		public String ComplaintFeedbackDateTime;
		public String ComplaintFeedbackReferenceNo;
		public String ComplaintFeedbackStatus;
		public String ComplaintFeedbackType;		
	}
	
	/**
	 * Full record returned by ID. It holds both single ID Strings (PatientID, StaffID) and lists
	 * of resident and staff entries, so a caller has to decide which form to read. Nested section
	 * objects are null when never filled.
	 */
	public static class DataContractComplaintDetailData 
	{

		public int ComplaintFeedbackID;
		public String ComplaintFeedbackReferenceNo;
		public String ComplaintFeedbackCategory;
		public String ComplaintFeedbackDateTime;
		public String ComplaintFeedbackPatientID;
		public ArrayList<DataContractComplaintResident> ComplaintFeedbackPatients;
		public String ComplaintFeedbackStaffID;
		public ArrayList<DataContractComplaintStaff> ComplaintFeedbackStaff;
		public String ComplaintFeedbackOthers;
		public String ComplaintFeedbackStatus;
		/**
		 * Numeric here, while the save request sends complaintFeedbackType as a String, so the
		 * value needs converting between the read and write sides.
		 */
		public int ComplaintFeedbackType;		
		public int Priority;
		public int BranchID;
		public String ActiveStatus;
		public String CreatedBy;
		public String CreatedDate;
		public String UpdatedBy;
		public String UpdatedDate;
		public int OrganizationID;
		public DataContractComplaintEscalatorDetails ComplaintEscalator;
		public DataContractComplaintInvestigatorDetails ComplaintInvestigator;
		public DataContractComplaintReviewerDetails ComplaintReviewer;
		/**
		 * Plain URL strings, not DataContractComplaintFiles, so a display name is not present for
		 * returned photos.
		 */
		public ArrayList<String> ComplaintFeedbackPhotoUrl;
		public String ComplaintFeedbackDetail;
		public String PriorityDesc;
		public String CFTypeDesc;
		
		/**
		 * The three ComplaintBy flags are Strings, mirrored by the complaintByIs fields of
		 * SDMComplaintSave.
		 */
		public String ComplaintByIsResident;
		public String ComplaintByIsStaff;
		public String ComplaintByIsOthers;
	}
	
	/**
	 * Escalation stage of a complaint. It is linked back through ComplaintFeedbackID and mirrors
	 * the fields written by SDMComplaintSaveEscalationDetail.
	 */
	public static class DataContractComplaintEscalatorDetails
	{
		public int ComplaintEscalatorID;
		public int ComplaintFeedbackID;
		public String AcknowledgeBy;
		public String FollowUpTask;
		public int FollowUpPriority;
		public String FollowUpAssignedTo;
		public String FollowUpDate;		
		public String AcknowledgeDate;
		public String ResultOfInvestigation;
		public String Closure;
		/**
		 * Int here, but the escalation save request carries closureReason as a String.
		 */
		public int ClosureReason;
		public String ClosureDateTime;
		public String UploadedDocumentName;
		public String IRfileName;
		public String DocUrl;
		public String ObtainConsent;
		public int BranchID;
		public String ActiveStatus;
		public String CreatedBy;
		public String CreatedDate;		
		public String UpdatedBy;
		public String UpdatedDate;		
		public int OrganizationID;		
	}
	
	/**
	 * Investigation stage. ComplaintInvestigatorID has a matching long in
	 * SDMComplaintSaveInvestigationDetail, which has no FIELD_ key of its own.
	 */
	public static class DataContractComplaintInvestigatorDetails
	{
		public int ComplaintInvestigatorID;
		public int ComplaintFeedbackID;
		public String AcknowledgeBy;
		public String AcknowledgeDate;
		public String ResultOfInvestigation;
		public String ResolutionProposed;
		public String UploadedDocumentName;
		public String ObtainConsent;
		public String IRfileName;
		public String DocUrl;
		public int BranchID;
		public String ActiveStatus;
		public String CreatedBy;
		public String CreatedDate;		
		public String UpdatedBy;
		public String UpdatedDate;		
		public int OrganizationID;		
	}
	
	/**
	 * Review stage, holding closure, patient feedback and reopen data. Mood, ClosureReason and
	 * ReasonForReopen are ints here but are written back through the save request's String or long
	 * fields.
	 */
	public static class DataContractComplaintReviewerDetails
	{
		public int ComplaintReviewerID;
		public int ComplaintFeedbackID;
		public String AcknowledgeBy;
		public String AcknowledgeDate;
		public String ReviewerComments;
		public String FollowUpTask;
		public int FollowUpPriority;
		public String FollowUpAssignedTo;
		public String FollowUpDate;	
		public String UploadedDocumentName;
		public String IRfileName;
		public String DocUrl;
		public String Closure;
		public int ClosureReason;
		public String ClosureDateTime;
		public String PatientFeedbackDateTime;
		/**
		 * Read back as an int named Mood; the review save request writes it through
		 * patientFeedbackEmotional under the key "FeedbackEmotionID".
		 */
		public int Mood;
		public String PatientFeedback;
		public int BranchID;
		public String ActiveStatus;
		public String CreatedBy;
		public String CreatedDate;		
		public String UpdatedBy;
		public String UpdatedDate;		
		public int OrganizationID;
		public String IsComplaintReopen;
		public String ReopenDateTime;
		public int ReasonForReopen;
	}
	
	/**
	 * List request. The result is a list of header rows, so a second SDMComplaintDetailGet call is
	 * needed for the full record.
	 */
	public static class SDMComplaintGet extends RequestWebservice{
		public static class ParserGetTemplate {
			/**
			 * An empty list and a null list mean different things to callers that iterate without
			 * checking.
			 */
			public ArrayList<DataContractComplaintHeaderData> Result;
			public ResponseStatus Status;
		}

		public SDMComplaintGet(Context context){
			super(context);
		}

		/**
		 * The key constants and METHOD_NAME are final instance fields, read through an object
		 * rather than the class.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetComplaintFeedbackList";
		public final String FIELD_RESIDENTREFNO	="PatientReferenceNo";
		public final String FIELD_CATEGORY			="Category";
		public final String FIELD_START_DATE 		= "StartDate";
		public final String FIELD_END_DATE 	= "EndDate";

		public String residentRefNo;
		/**
		 * Goes with FIELD_CATEGORY ("Category"), the only filter here besides the resident and the
		 * dates.
		 */
		public String category;
		
		public String startDate;
		public String endDate;
	}
	
	public static class SDMComplaintDetailGet extends RequestWebservice{
		public static class ParserGetTemplate {
			public DataContractComplaintDetailData Result;
			public ResponseStatus Status;
		}

		public SDMComplaintDetailGet(Context context){
			super(context);
		}
		
		/**
		 * Detail request, keyed only by ComplaintFeedbackID.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetComplaintFeedbackDetailsByID";
		public final String FIELD_ComplaintFeedbackID	="ComplaintFeedbackID";
		
		/**
		 * A String here, while the save requests use long and the response uses int for the same
		 * ID.
		 */
		public String ComplaintFeedbackID;
	}
	
	/**
	 * Saves the main complaint record. The section saves below each carry this record's
	 * complaintFeedbackID, so this one comes first for a new complaint.
	 */
	public static class SDMComplaintSave extends RequestWebservice{

		public SDMComplaintSave(Context context){
			super(context);
		}
		
		public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedback";
		public final String FIELD_ComplaintFeedbackID				= "ComplaintFeedbackID";
		public final String FIELD_ComplaintFeedbackCategory		= "ComplaintFeedbackCategory";
		public final String FIELD_ComplaintFeedbackDateTime		= "ComplaintFeedbackDateTime";
		public final String FIELD_ComplaintFeedbackStatus			= "ComplaintFeedbackStatus";
		public final String FIELD_ComplaintFeedbackType			= "ComplaintFeedbackType";		
		public final String FIELD_Priority							= "Priority";		
		public final String FIELD_ComplaintFeedbackDetail			= "ComplaintFeedbackDetail";
		public final String FIELD_ComplaintFeedbackPatientID		= "ComplaintFeedbackPatientID";
		public final String FIELD_ComplaintFeedbackStaffID			= "ComplaintFeedbackStaffID";
		public final String FIELD_ComplaintFeedbackOthers			= "ComplaintFeedbackOthers";
		public final String FIELD_BranchID							= "BranchID";
		/**
		 * The key "ComplaintFeedbackImages" goes with the complaintFeedbackImages list of file
		 * entries.
		 */
		public final String FIELD_ComplaintFeedbackImages			= "ComplaintFeedbackImages";
		
		public final String FIELD_ComplaintByIsResident = "ComplaintByIsResident";
		public final String FIELD_ComplaintByIsStaff = "ComplaintByIsStaff";
		public final String FIELD_ComplaintByIsOthers = "ComplaintByIsOthers";
		public String complaintByIsResident;
		public String complaintByIsStaff;
		public String complaintByIsOthers;
		/**
		 * A long that starts at 0 when never set. The same key and type appear in the three
		 * section save requests.
		 */
		public long complaintFeedbackID;
		public String complaintFeedbackCategory;
		public String complaintFeedbackDetail;
		public String complaintFeedbackDateTime;
		public String complaintFeedbackPatientID;
		public String complaintFeedbackStaffID;
		public String complaintFeedbackOthers;
		public String complaintFeedbackStatus;
		public String complaintFeedbackType;		
		/**
		 * Priority and branchID are Strings here, while the detail response holds them as ints.
		 */
		public String priority;
		public String branchID;
		public ArrayList<DataContractComplaintFiles> complaintFeedbackImages;
	}
	
	/**
	 * Saves the investigation stage for the complaint given by complaintFeedbackID.
	 */
	public static class SDMComplaintSaveInvestigationDetail extends RequestWebservice
	{
		public SDMComplaintSaveInvestigationDetail(Context context) {
			super(context);
		}
		public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedbackInvestigation";
		public final String FIELD_ComplaintFeedbackID				= "ComplaintFeedbackID";
		
		public long complaintFeedbackID;
		/**
		 * No FIELD_ constant goes with this value, unlike the other fields of the class.
		 */
		public long complaintFeedbackInvestigatorID;

		
		public final String FIELD_AcknowledgeDate					= "AcknowledgeDate";
		public final String FIELD_ResultOfInvestigation		= "ResultOfInvestigation";
		public final String FIELD_ResolutionProposed					= "ResolutionProposed";
		public final String FIELD_ObtainConsent					= "ObtainConsent";
		public final String FIELD_UploadedDocumentName			= "UploadedDocumentName";
		public final String FIELD_IRfileName						= "IRfileName";
		public final String FIELD_BranchID							= "BranchID";

		public String acknowledgeDate;
		public String resultOfInvestigation;
		public String resolutionProposed;
		public String uploadedDocumentName;
		public String obtainConsent;
		public String iRfileName;
		public String branchID;
	}
	
	/**
	 * Saves the review stage, covering closure, patient feedback and reopening.
	 */
	public static class SDMComplaintSaveReviewDetail extends RequestWebservice
	{
		public SDMComplaintSaveReviewDetail(Context context) {
			super(context);
		}
		public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedbackReviewer";
		public final String FIELD_ComplaintFeedbackID				= "ComplaintFeedbackID";
		public long complaintFeedbackID;
		
		public final String FIELD_AcknowledgeDate					= "AcknowledgeDate";
		public final String FIELD_ReviewerComments					= "ReviewerComments";
		public final String FIELD_Closure							= "Closure";
		public final String FIELD_ClosureReason					= "ClosureReason";
		public final String FIELD_PatientFeedback					= "PatientFeedback";
		/**
		 * The key is "FeedbackEmotionID", while the constant and the value field
		 * (patientFeedbackEmotional, a long) use emotion names.
		 */
		public final String FIELD_PatientFeedbackEmotion			= "FeedbackEmotionID";
		public final String FIELD_PatientFeedbackDateTime			= "PatientFeedbackDateTime";
		public final String FIELD_UploadedDocumentName				= "UploadedDocumentName";
		public final String FIELD_IRfileName						= "IRfileName";
		public final String FIELD_IsComplaintReopen				= "IsComplaintReopen";
		public final String FIELD_ClosureDateTime					= "ClosureDateTime";
		public final String FIELD_ReopenDateTime					= "ReopenDateTime";
		public final String FIELD_ReasonForReopen					= "ReasonForReopen";
		public final String FIELD_BranchID							= "BranchID";
		public final String FIELD_ObtainConsent					= "ObtainConsent";

		public String acknowledgeDate;
		public String reviewerComments;
		public String closure;
		/**
		 * The reason and reopen values are Strings here, while the detail response returns them as
		 * ints.
		 */
		public String closureReason;
		public String patientFeedback;
		public long patientFeedbackEmotional;
		public String patientFeedbackDateTime;
		public String uploadedDocumentName;
		public String iRfileName;
		public String isComplaintReopen;
		public String closureDateTime;
		public String reopenDateTime;
		public String reasonForReopen;
		public String branchID;
		public String obtainConsent;
	}
	
	/**
	 * Saves the escalation stage. It shares its key strings with the investigation and review
	 * saves except for the stage-specific ones.
	 */
	public static class SDMComplaintSaveEscalationDetail extends RequestWebservice
	{
		public SDMComplaintSaveEscalationDetail(Context context) {
			super(context);
		}
		public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedbackEscalator";
		public final String FIELD_ComplaintFeedbackID				= "ComplaintFeedbackID";
		public long complaintFeedbackID;
		
		public final String FIELD_AcknowledgeDate					= "AcknowledgeDate";
		/**
		 * Uses the same key string as the investigation request, "ResultOfInvestigation", for the
		 * escalation's own result.
		 */
		public final String FIELD_ResultOfInvestigation					= "ResultOfInvestigation";
		public final String FIELD_Closure							= "Closure";
		public final String FIELD_ClosureReason					= "ClosureReason";
		public final String FIELD_ClosureDateTime					= "ClosureDateTime";
		public final String FIELD_UploadedDocumentName				= "UploadedDocumentName";
		public final String FIELD_IRfileName						= "IRfileName";
		public final String FIELD_ObtainConsent					= "ObtainConsent";
		public final String FIELD_BranchID							= "BranchID";

		public String acknowledgeDate;
		public String resultOfInvestigation;
		public String closure;
		public String closureReason;
		public String closureDateTime;
		public String uploadedDocumentName;
		public String iRfileName;
		public String obtainConsent;
		public String branchID;
	}
}
