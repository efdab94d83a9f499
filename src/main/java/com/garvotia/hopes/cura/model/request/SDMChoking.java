/*
 * Holds the data shapes and request objects for reading and saving a resident's choking records.
 * SDMChokingGet carries a resident reference and a start/end date range. Its nested
 * ParserGetTemplate pairs a ResponseStatus with a ChokingGetDC, which gathers the staff, external
 * resource, doctor and choking-record lists. SDMChokingSave carries one record's values as public
 * fields, most of them beside a FIELD_ constant holding the key string for that value. Both
 * request types extend RequestWebservice and can only be built with an Android Context.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMChoking {
	
	/**
	 * One review entry inside a choking record; its int fields read 0 when never set.
	 */
	public static class DataContractReviewer
	{
		public int ReviewID;
		public String ReviewDate;
		public String NextReviewDate;
		public int ReviewerID;
	}
	
	/**
	 * Serializable works here without extra code because every field is an int, String or boolean.
	 * Only this type and DataContractExternalResourceList implement it among the nested types.
	 */
	public static class DataContractStaffList implements Serializable
	{
		public int ResourceID;
		public String ResourceName;
		
		/**
		 * Defaults to false; DataContractExternalResourceList has no counterpart to this flag.
		 */
		public boolean clientSelectedStatus;
	}
	
	public static class DataContractExternalResourceList implements Serializable
	{
		public int ResourceID;
		public String ResourceName;
	}
	
	public static class DataContractDoctorList 
	{
		public int DoctorId;
		public String DoctorName;
	}
	
	
	/**
	 * One choking record as read back; the question answers, dates and flags are all Strings, and
	 * the numbered answer names match the keys in SDMChokingSave.
	 */
	public static class DataContractChokingListDetails
	{
		public int ChokingRecordID;
		public String DateOfAssessment;
		public String IsHistoryProblem;
		public String ProblemSince;
		public String Question1Answer;
		public String Question2Answer;
		public String Question3Answer;
		public String Question4Answer;
		public String Question5Answer;
		public String Question6Answer;
		public String Question7Answer;
		public String Question8Answer;
		public String Question9Answer;
		public String Question10Answer;
		public String Question11Answer;
		public String Question12Answer;
		public String CareplanInPlace;
		public String CoverSolids;
		public String CoverLiquids;
		/**
		 * The only int among the assessment answers. It has the same spelling as the
		 * FIELD_HealthProfessionalInvloved key in SDMChokingSave, so a rename on one side leaves
		 * the two differing.
		 */
		public int HealthProfessionalInvloved;
		public String FormalDiagnosis;
		public String ReferralDate;
		public int ReferralDoctorId;
		public String MainRisks;
		public String AnyOtherAction;
		public String Designation;
		
		public String ReviewBy;
		/**
		 * Holds several reviews per record, while ReviewBy above is a single String.
		 */
		public ArrayList<DataContractReviewer> ReviewDetailsList;
	}
	
	public static class ChokingGetDC
	{
		public ArrayList<DataContractStaffList> StaffList;
		/**
		 * Typed with the staff element type rather than DataContractExternalResourceList, so its
		 * entries also carry clientSelectedStatus.
		 */
		public ArrayList<DataContractStaffList> ExternalResourceList;
		public ArrayList<DataContractDoctorList> DoctorsList;
		public ArrayList<DataContractChokingListDetails> ChokingList;
	}
	
	public static class SDMChokingGet extends RequestWebservice {

		/**
		 * Response envelope: Result carries the lists and Status carries the outcome, and either
		 * can be null if it is never filled.
		 */
		public static class ParserGetTemplate{
			public ChokingGetDC Result;
			public ResponseStatus Status;
		}

		/**
		 * Final but not static, so this value and the FIELD_ keys are read from an instance, not
		 * from the class.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetChokingRecord";
		public final String FIELD_RESIDENTREFNO	="PatientReferenceNo";
		public final String FIELD_START_DATE 		= "StartDate";
		public final String FIELD_END_DATE 		= "EndDate";
		
		/**
		 * Paired with FIELD_RESIDENTREFNO, whose key is "PatientReferenceNo", so the key and the
		 * field name differ.
		 */
		public String residentRefNo;
		
		/**
		 * Plain Strings; no date format is checked in this class.
		 */
		public String startDate;
		public String endDate;
		
		/**
		 * Only forwards the context; every request value starts as null and has to be set on the
		 * public fields after construction.
		 */
		public SDMChokingGet(Context context){
			super(context);
		}

	}
	
	/**
	 * Request for saving one choking record; its value fields mirror
	 * DataContractChokingListDetails, plus review scheduling and health-contact fields.
	 */
	public static class SDMChokingSave extends RequestWebservice
	{

		public SDMChokingSave(Context context) {
			super(context);
		}
	
		public final String METHOD_NAME = "/ResidentService.svc/SaveChokingRecord";

		public final String FIELD_RESIDENTREFNO	="PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_IsHistoryProblem = "IsHistoryProblem";
		public final String FIELD_ProblemSince = "ProblemSince";
		public final String FIELD_Question1Answer = "Question1Answer";
		public final String FIELD_Question2Answer = "Question2Answer";
		public final String FIELD_Question3Answer = "Question3Answer";
		public final String FIELD_Question4Answer = "Question4Answer";
		public final String FIELD_Question5Answer = "Question5Answer";
		public final String FIELD_Question6Answer = "Question6Answer";
		public final String FIELD_Question7Answer = "Question7Answer";
		public final String FIELD_Question8Answer = "Question8Answer";
		public final String FIELD_Question9Answer = "Question9Answer";
		public final String FIELD_Question10Answer = "Question10Answer";
		public final String FIELD_Question11Answer = "Question11Answer";
		public final String FIELD_Question12Answer = "Question12Answer";
		/**
		 * Answer values that go with the FIELD_QuestionNAnswer keys above, each holding the same
		 * number.
		 */
		public String ProblemSince;
		public String Question1Answer;
		public String Question2Answer;
		public String Question3Answer;
		public String Question4Answer;
		public String Question5Answer;
		public String Question6Answer;
		public String Question7Answer;
		public String Question8Answer;
		public String Question9Answer;
		public String Question10Answer;
		public String Question11Answer;
		public String Question12Answer;
		public final String FIELD_CareplanInPlace = "CareplanInPlace";
		public final String FIELD_CoverLiquids = "CoverLiquids";
		public final String FIELD_CoverSolids = "CoverSolids";
		public final String FIELD_HealthProfessionalInvloved = "HealthProfessionalInvloved";
		public final String FIELD_FormalDiagnosis = "FormalDiagnosis";
		public final String FIELD_ReferralDate = "ReferralDate";
		public final String FIELD_ReferralDoctorId = "ReferralDoctorId";
		public final String FIELD_MainRisks = "MainRisks";
		public final String FIELD_AnyOtherAction = "AnyOtherAction";
		/**
		 * The key is "NextReviewByUserIDs" and matches the NextReviewByUserIDs field below, not
		 * the ReviewBy name that the constant suggests.
		 */
		public final String FIELD_ReviewBy = "NextReviewByUserIDs";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		
		public String Designation;

		public final String FIELD_Designation = "Designation";
		public final String FIELD_ReviewPeriod = "ReviewPeriod";

		/**
		 * CarePlanSaved goes with FIELD_CarePlanSaved, whose key is "ISCarePlan"; the three Health
		 * fields go with keys of their own name.
		 */
		public String HealthExternalResource, HealthStaff, HealthcareOthers, CarePlanSaved,ReferralDate;
		public int ReferralDoctorId;
		public final String FIELD_HealthExternalResource = "HealthExternalResource";
		public final String FIELD_HealthStaff = "HealthStaff";
		public final String FIELD_HealthcareOthers = "HealthcareOthers";
		public final String FIELD_CarePlanSaved = "ISCarePlan";
		
		public String residentRefNo,DateOfAssessment,IsHistoryProblem,CareplanInPlace,CoverLiquids,CoverSolids, MainRisks;
		public int HealthProfessionalInvloved;
		public String FormalDiagnosis;

		public String AnyOtherAction;
		/**
		 * Boxed, so it can stay null when no period is chosen, unlike the int fields, which read
		 * 0.
		 */
		public Integer ReviewPeriod;
		public String NextReviewByUserIDs;
		public String NextReviewDate;
	}
}
