/*
 * Plain data holders for a four-question assessment form tied to a resident. SDMZBI4FormSave
 * carries one form's answers and review details for the save endpoint. SDMZBI4Get carries the
 * resident reference and an optional date range for the fetch endpoint. ParserGetTemplate is the
 * shape a fetch reply is read into: a ResponseStatus plus an SDMZBI4DC that holds saved forms,
 * drafts, score ranges and the family and staff lists. Both request types take a Context only to
 * hand it to the RequestWebservice constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMZBI4 {

	/** save **/
	public static class SDMZBI4FormSave extends RequestWebservice implements Serializable{
		
			
			/** Put the API end point in constant **/
			public final String METHOD_NAME = "/ResidentService.svc/SaveZBI4Form";
				
			/**
			 * Each FIELD_ constant holds the key its field is sent under, and several differ from
			 * the Java name: FormID goes out as ZaritBurdenInterviewID, isCarePlanUpdated as
			 * IsCarePlan and SaveStatus as ActiveStatus. Renaming a Java field leaves its key
			 * unchanged, but editing one of these strings changes the key sent.
			 */
			public final String FIELD_FormID = "ZaritBurdenInterviewID";
			public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
			public final String FIELD_DateOfAssessment = "DateOfAssessment";
			public final String FIELD_Question1 = "Question1";
			public final String FIELD_Question2 = "Question2";
			public final String FIELD_Question3 = "Question3";
			public final String FIELD_Question4 = "Question4";
			public final String FIELD_TotalScore = "TotalScore";
			public final String FIELD_isCarePlanUpdated = "IsCarePlan";
			public final String FIELD_SaveStatus = "ActiveStatus";
			public final String FIELD_NextReviewDate = "NextReviewDate";
			public final String FIELD_NextReviewBy = "NextReviewBy";
			public final String FIELD_IsAssessmentDoneForFamilyMemebrs = "IsAssessmentDoneForFamilyMemebrs";
			public final String FIELD_IsAssessmentDoneForStaff = "IsAssessmentDoneForStaff";
			public final String FIELD_AssessmentDoneFamily = "AssessmentDoneFamily";
			public final String FIELD_AssessmentDoneStaff = "AssessmentDoneStaff";
			
			
			public String residentRefNo;
			public int FormID;
			public String DateOfAssessment;
			public int Question1;
			public int Question2;
			public int Question3;
			public int Question4;
			public int TotalScore;
			public String isCarePlanUpdated;
			public String SaveStatus;
			public String NextReviewDate;
			public int NextReviewBy;
			public int IsAssessmentDoneForFamilyMemebrs;
			public int IsAssessmentDoneForStaff;
			public int AssessmentDoneFamily;
			public int AssessmentDoneStaff;
			
			
			public SDMZBI4FormSave(Context context) {
				super(context);
			}

			
	}
	
	
	/** get  **/
	public static class SDMZBI4Get extends RequestWebservice {
		
		/** Put the API end point in constant **/
		public final String METHOD_NAME = "/ResidentService.svc/GetZBI4FormDetails";
			
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";

		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		public String residentRefNo;
		
		/**
		 * startDate and endDate stay null unless the caller assigns them.
		 */
		public String startDate, endDate;
		
		public SDMZBI4Get(Context context) {
			super(context);

		}
		
		public static class ParserGetTemplate {
			public SDMZBI4DC Result;
			public ResponseStatus Status;
		}
	
	}
	
	/**
	 * Fetch result: ZaritBurdenInterviewFormList and ZaritBurdenInterviewFormDraftList share the
	 * SDMZBI4Details row type, so a saved form and a draft differ only by which list holds them.
	 */
	public static class SDMZBI4DC implements Serializable 
	{
		public ArrayList<DataContractZBI4FamilyMemberDetails> FamilyMemebrList;
		public ArrayList<DataContractZBI4StafffDetails> StaffList;
		public ArrayList<SDMZBI4Details> ZaritBurdenInterviewFormList;
		public ArrayList<SDMZBI4Details> ZaritBurdenInterviewFormDraftList;
		public ArrayList<DataContractZBIScoreRangeList> RangeList;
	}
	
	public static class DataContractZBI4FamilyMemberDetails implements Serializable 
	{
		public int FamilyMemebrID;
		public String FamilyMemberName;
	}
	
	public static class DataContractZBI4StafffDetails implements Serializable 
	{
		public int ResourceID;
		public String ResourceName;
	}
	
	/**
	 * Row shape for one fetched form; it names the status ActiveStatus directly, where the save
	 * request holds the same value in SaveStatus and sends it under the ActiveStatus key.
	 */
	public static class SDMZBI4Details implements Serializable 
	{
		public int FormID;
		public String ActiveStatus;
		public String DateOfAssessment;
		public int Question1;
		public int Question2;
		public int Question3;
		public int Question4;
		public int TotalScore;
		public String isCarePlanUpdated;
		public String NextReviewDate;
		public int NextReviewBy;
		public int IsAssessmentDoneForFamilyMemebrs;
		public int IsAssessmentDoneForStaff;
		public int AssessmentDoneFamily;
		public int AssessmentDoneStaff;

	}
	
	/**
	 * One named band of total scores, bounded by From and To, as received in RangeList.
	 */
	public static class DataContractZBIScoreRangeList implements Serializable 
	{
		public int From;
		public int To;
		public String LevelName;
	}
	
	
	
}
