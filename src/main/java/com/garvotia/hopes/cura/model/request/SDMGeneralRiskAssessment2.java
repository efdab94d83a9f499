/*
 * Models for the second general risk assessment service: list, single-record history and save
 * requests, each extending RequestWebservice with an endpoint path, FIELD_ key names and public
 * value fields, plus the data classes their results take. SDMGeneralRiskAssessment2DC carries a
 * record list, a single Risk record and the likelihood, hazard-level and risk-category lookup
 * lists. The comparators order the lookup lists by Sequence or name and the record list by
 * assessment date, newest first.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

@SuppressWarnings("serial")
public	class SDMGeneralRiskAssessment2 implements Serializable{

	/**
	 * Orders hazard levels by ascending Sequence, e.g. Sequence 3 against 1 gives a positive
	 * result, so 1 sorts first; Integer.valueOf on an int cannot fail, so the catch only turns a
	 * null argument's NullPointerException into 0, an equal result.
	 */
	public static class HazadLevelDetailAescending implements Comparator<HazadLevelDetail>
	{
		public int compare(HazadLevelDetail left, HazadLevelDetail right) 
		{
			try
			{
				return Integer.valueOf(left.Sequence).compareTo(Integer.valueOf(right.Sequence));
			}
			catch(Exception e)
			{}
			
			return 0;
		}
	}
	/**
	 * Same ascending Sequence ordering for likelihood entries, with the same fallback to 0 when an
	 * argument is null.
	 */
	public static class LikelihoodDetailAescending implements Comparator<LikelihoodDetail>
	{
		public int compare(LikelihoodDetail left, LikelihoodDetail right) 
		{
			try
			{
				return Integer.valueOf(left.Sequence).compareTo(Integer.valueOf(right.Sequence));
			}
			catch(Exception e)
			{}
			
			return 0;
		}
	}
	
	/**
	 * Orders risk categories by ascending Sequence; RiskLevelDetailAescending below orders the
	 * same type by name instead, so the chosen comparator fixes the list order.
	 */
	public static class CategoryBySequence implements Comparator<RiskLevelDetail>
	{
		public int compare(RiskLevelDetail left, RiskLevelDetail right) 
		{
			try
			{
				return Integer.valueOf(left.Sequence).compareTo(Integer.valueOf(right.Sequence));
			}
			catch(Exception e)
			{}
			
			return 0;
		}
	}
	/**
	 * Case-insensitive name order: 'Low' and 'high' become 'low' and 'high', so 'high' sorts
	 * first; a null name throws inside the try and the pair compares as equal.
	 */
	public static class RiskLevelDetailAescending implements Comparator<RiskLevelDetail>
	{
		public int compare(RiskLevelDetail left, RiskLevelDetail right) 
		{
			try
			{
				return left.RiskCategoryName.toLowerCase().compareTo(right.RiskCategoryName.toLowerCase());
			}
			catch(Exception e)
			{}
			
			return 0;
		}
	}

	/**
	 * Arguments are swapped so larger DateOfAssessment strings sort first; this is text order, so
	 * it matches date order only when the strings put the year first with fixed-width parts, and a
	 * null date makes the pair compare equal.
	 */
	public static class RiskAssessmentListDesc implements Comparator<SDMGeneralRiskAssessment2DCForm>
	{
		public int compare(SDMGeneralRiskAssessment2DCForm left, SDMGeneralRiskAssessment2DCForm right) 
		{
			try
			{
				return right.DateOfAssessment.toLowerCase().compareTo(left.DateOfAssessment.toLowerCase());
			}
			catch(Exception e)
			{}
			
			return 0;
		}
	}


	/**
	 * Fetches the history of one record, identified by recordId and sent under the key RiskId,
	 * within the start and end date strings.
	 */
	public static class SDMGeneralRiskAssessment2Get extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetGeneralRiskAssessment2SubHistory";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_RECORD_ID = "RiskId";
		
		public String PatientReferenceNo;
		public String startDate;
		public String endDate;
		public int recordId;
		
		public SDMGeneralRiskAssessment2Get(Context context)
   		{
   			super(context);
   		}
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public SDMGeneralRiskAssessment2DC Result;
		}	
	}

	/**
	 * Fetches a resident's record list between two date strings; its result holder has the same
	 * payload type as the history call's.
	 */
	public static class SDMGeneralRiskAssessment2MainGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetGeneralRiskAssessment2List";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		public String PatientReferenceNo;
		public String startDate;
		public String endDate;
		
		public SDMGeneralRiskAssessment2MainGet(Context context)
   		{
   			super(context);
   		}
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public SDMGeneralRiskAssessment2DC Result;
		}	
	}
	
	/**
	 * Save request; RecordID is paired with the key RiskId, and PersonsInvolvedStaff is a String
	 * here while the record class holds it as a list of Integer, so a caller converts between the
	 * two.
	 */
	public static class SDMGeneralRiskAssessment2Save extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveGeneralRiskAssessment2";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_NextReviewBy = "NextReviewByUserIDs";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_RecordID = "RiskId";
		public final String FIELD_RiskTitle = "RiskTitle";
		public final String FIELD_RiskCategoryID = "RiskCategoryID";
		public final String FIELD_RiskDetail = "RiskDetail";
		public final String FIELD_PotentialHazard = "PotentialHazard";
		public final String FIELD_HazardLevelID = "HazardLevelID";
		public final String FIELD_AffecedPeople = "AffecedPeople";
		public final String FIELD_MeasureRisk = "MeasureRisk";
		public final String FIELD_LikelihoodID = "LikelihoodID";
		public final String FIELD_AffectedDetail = "AffectedDetail";
		public final String FIELD_PersonsInvolvedStaff = "PersonsInvolvedStaff";
		public final String FIELD_PersonsInvolvedOthers = "PersonsInvolvedOthers";
		public final String FIELD_AdditionalControl = "AdditionalControl";
		public final String FIELD_RiskRating = "RiskRating";
		public final String FIELD_ReviewPeriod = "ReviewPeriod";
		public final String FIELD_SaveStatus = "SaveStatus";
		
		public String PatientReferenceNo;
		public String DateOfAssessment;
		public String NextReviewByUserIDs;
		public String NextReviewDate;
		public int RecordID;
		public String RiskTitle;
		public int RiskCategoryID;
		public String RiskDetail;
		public String PotentialHazard;
		public int HazardLevelID;
		public String AffecedPeople;
		public String MeasureRisk;
		public int LikelihoodID;
		public String AffectedDetail;
		public String PersonsInvolvedStaff;
		public String PersonsInvolvedOthers;
		public String AdditionalControl;
		public int RiskRating;
		public String SaveStatus;
		
		/**
		 * ReviewPeriod is a boxed Integer and may be null, whereas the int fields default to 0
		 * when left unset.
		 */
		public Integer ReviewPeriod;
		public int NextReviewBy;
		
		public SDMGeneralRiskAssessment2Save(Context context)
   		{
   			super(context);
   		}
	
		
	}
	
	public static class SDMGeneralRiskAssessment2DCForm implements Serializable
	{

		public int RiskId;
		public String RiskTitle;
		public int RiskCategoryID;
		public String RiskDetail;
		public String PotentialHazard;
		public String DateOfAssessment;
		public String NextReviewDate;
		
		public int HazardLevelID;
		public String AffecedPeople;
		public String MeasureRisk;
		public int LikelihoodID;
		public String AffectedDetail;
		public ArrayList<Integer> PersonsInvolvedStaff;
		public String PersonsInvolvedOthers;
		public String AdditionalControl;
		public int RiskRating;
		
		/**
		 * UpdatedBy and UpdatedDate have no counterpart field in the save request.
		 */
		public int UpdatedBy;
		public String UpdatedDate;
		
		public String SaveStatus;
		public String NextReviewByUserIDs;
		
		public Integer ReviewPeriod;
		public int NextReviewBy;
		
		
	}
	public static class SDMGeneralRiskAssessment2DC implements Serializable
	{
		public ArrayList<SDMGeneralRiskAssessment2DCForm> RiskAssessmentList;
		
		public SDMGeneralRiskAssessment2DCForm Risk;
		
		public ArrayList<LikelihoodDetail> LikelihoodList;
		public ArrayList<HazadLevelDetail> HazadLevelList;
		public ArrayList<RiskLevelDetail> RiskCategoryList;
	}
	
	/**
	 * Sequence is what the ascending comparators sort on, Score is kept as a String, and
	 * isSelected starts false on a new instance.
	 */
	public static class LikelihoodDetail implements Serializable
	{
		public int LikelihoodID;
		public String LikelihoodName;
		public String Score;
		public int Sequence;
		public  boolean isSelected;
	}
	public static class HazadLevelDetail implements Serializable
	{
		public int HazardLevelID;
		public String HazardLevelName;
		public String Score;
		public int Sequence;
		public  boolean isSelected;
	}
	public static class RiskLevelDetail implements Serializable
	{
		public int RiskCategoryId;
		public String RiskCategoryName;
		public int Sequence;
		public  boolean isSelected;
	}
	
}
