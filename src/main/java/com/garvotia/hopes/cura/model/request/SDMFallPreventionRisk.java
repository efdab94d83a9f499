/*
 * Groups the request and data classes for fall prevention risk records. Two request classes save
 * data and one fetches it. Each extends RequestWebservice with the Context given to its
 * constructor, names its service path in METHOD_NAME and sets FIELD_ key strings beside the public
 * fields that hold the values. The fetch request's ParserGetTemplate holds a Status and a
 * FallPreventionGetDC, which nests the lookup lists, the assessment list and each assessment's
 * reviews. The data classes implement Serializable, so their instances can be written through Java
 * serialization.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMFallPreventionRisk {

	/**
	 * Fetches records for one resident over a date range; FIELD_RESIDENTREFNO, FIELD_START_DATE
	 * and FIELD_END_DATE sit beside residentRefNo, startDate and endDate.
	 */
	public static class SDMFallPreventionRiskGet extends RequestWebservice {
		
		/**
		 * These strings are final but not static, so each request object carries its own copy and
		 * they are read through an instance rather than through the class.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetFallPreventionRiskMasterRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public SDMFallPreventionRiskGet(Context context) {
			super(context);
		}

		public String residentRefNo;

		public String startDate;
		public String endDate;

		/**
		 * Layout for the fetch reply: a Status plus a Result holding the fetched
		 * FallPreventionGetDC.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public FallPreventionGetDC Result;
		}
	}

	/**
	 * Saves one review against an assessment; FallRiskAssessmentID has the same name and int type
	 * as the id in DataContractFallPreventionAssessmentDetails.
	 */
	public static class SDMFallPreventionRiskReviewSave extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveFallRiskAssessmentReviewRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_FallRiskAssessmentID = "FallRiskAssessmentID";
		public final String FIELD_reviewByType = "ReviewByType";
		public final String FIELD_ReviewerName = "ReviewerName";
		public final String FIELD_ReviewByDate = "ReviewByDate";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_Remarks = "Remarks";
		public final String FIELD_FILEUPLOADUNIQUEID = "FileUploadUniqueID";

		public SDMFallPreventionRiskReviewSave(Context context) {
			super(context);
		}

		public String residentRefNo;

		/**
		 * Stays 0 unless the caller sets it, since int fields default to 0.
		 */
		public int FallRiskAssessmentID;

		public String ReviewByType;
		public String ReviewerName;
		public String ReviewByDate;
		public String NextReviewDate;
		public String Remarks;
		public String FileUploadUniqueID;

	}

	/**
	 * Saves one assessment; its value fields repeat those of
	 * DataContractFallPreventionAssessmentDetails, leaving out the id, UpdatedBy and the review
	 * list.
	 */
	public static class SDMFallPreventionRiskSave extends
			RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveFallPreventionRiskRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_RiskDescription = "RiskDescription";
		public final String FIELD_ResidentInfo = "ResidentInfo";
		public final String FIELD_HowItIsManaged = "HowItIsManaged";
		public final String FIELD_Probability = "Probability";
		public final String FIELD_Severity = "Severity";
		public final String FIELD_RiskScore = "RiskScore";
		public final String FIELD_RiskSeverity = "RiskSeverity";
		public final String FIELD_RecommendedActions = "RecommendedActions";
		public final String FIELD_RecommendedActionsID = "RecommendedActionsID";

		public SDMFallPreventionRiskSave(Context context) {
			super(context);
		}

		public String residentRefNo;
		public String DateOfAssessment;
		public String RiskDescription;
		public String ResidentInfo;
		public String HowItIsManaged;
		/**
		 * Probability, Severity and RiskScore are separate ints; nothing here derives the score
		 * from the other two, so the caller must set all three.
		 */
		public int Probability;
		public int Severity;
		public int RiskScore;
		public String RiskSeverity;
		public String RecommendedActions;
		public String RecommendedActionsID;

	}

	/**
	 * The probability and severity lookups share one element type,
	 * DataContractMasterLookupProbabilityList.
	 */
	public static class FallPreventionGetDC implements Serializable {
		public String ManagerIDs;
		public ArrayList<DataContractMasterLookupProbabilityList> MasterLookupProbabilityList;
		public ArrayList<DataContractMasterLookupProbabilityList> MasterLookupSeverityList;
		public ArrayList<DataContractFallPreventionAssessmentDetails> FallRiskAssessmentList;
		public ArrayList<DataContractFallPreventionMasterTools> AssessmentLookupList;
	}
	
	public static class DataContractMasterLookupProbabilityList implements Serializable {
		public int ILTCISMasterCode;
		public String MasterLookupName;
	}
	
	public static class DataContractFallPreventionMasterTools implements Serializable {
		public int LookupID;
		public String LookupName;
		public String LookupDescription;
		public boolean SelectedStatus;
	}

	/**
	 * One assessment as returned, with its reviews nested in ReviewDetailsList rather than fetched
	 * separately.
	 */
	public static class DataContractFallPreventionAssessmentDetails implements Serializable {
		public int FallRiskAssessmentID;
		public String DateOfAssessment;
		public String UpdatedBy;
		public String RiskDescription;
		public String ResidentInfo;
		public String HowItIsManaged;
		public int Probability;
		public int Severity;
		public int RiskScore;
		public String RiskSeverity;
		public String RecommendedActions;
		public String RecommendedActionsID;
		
		public ArrayList<DataContractReviewer> ReviewDetailsList;
		
	}

	/**
	 * One review entry; ReviewID is its own id, separate from the assessment's
	 * FallRiskAssessmentID.
	 */
	public static class DataContractReviewer implements Serializable {
		public String ReviewDate;
		public String ReviewedBy;
		public String NextReviewDate;
		public String ReviewRemarks;
		public int ReviewID;
	}

}
