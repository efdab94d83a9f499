/*
 * Data holders for a mental capacity assessment: a save request carrying one filled form, and a
 * fetch request over a date range whose reply lists stored forms. The washing, feeding, changing
 * and dressing flags and HasCapacity are booleans in both directions. The answers about
 * understanding, retaining, discussing and communicating, and HasImpairment, are Strings. Both
 * requests hold their service path and key names as final instance constants next to public value
 * fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMCA {

	public static class SDMMCASave extends RequestWebservice
			implements
				Serializable {

		public final String METHOD_NAME = "/ResidentService.svc/SaveMentalCapacityForm";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		/**
		 * The constant's name is spelled DateOfssessment, but the key it holds is
		 * "DateOfAssessment".
		 */
		public final String FIELD_DateOfssessment = "DateOfAssessment";
		public final String FIELD_HasImpairment = "HasImpairment";
		public final String FIELD_IsWashing = "IsWashing";
		public final String FIELD_IsFeeding = "IsFeeding";
		public final String FIELD_IsChanging = "IsChanging";
		public final String FIELD_IsDressing = "IsDressing";
		public final String FIELD_Other = "Other";
		public final String FIELD_DecisionDetail = "DecisionDetail";
		public final String FIELD_IsUnderstandDecision = "IsUnderstandDecision";
		public final String FIELD_IsRetainInfo = "IsRetainInfo";
		public final String FIELD_IsDiscussDecision = "IsDiscussDecision";
		public final String FIELD_IsCommunicate = "IsCommunicate";
		public final String FIELD_HasCapacity = "HasCapacity";
		public final String FIELD_LackCapacity = "LackCapacity";
		public final String FIELD_Detail = "Detail";
		public final String FIELD_ReviewDate = "ReviewDate";
		public final String FIELD_NameOfAssessor = "NameOfAssessor";
		/**
		 * The key for ReviewByUserID is "NextReviewBy", so the key and the field name differ.
		 */
		public final String FIELD_ReviewByUserID = "NextReviewBy";
		public final String FIELD_AssessorUsername = "AssessorUsername";
		public final String FIELD_ContactDetail = "ContactDetail";
		/**
		 * Dates, assessor details and question answers are all text. The boolean flags below
		 * default to false, and ReviewByUserID defaults to 0 when not set.
		 */
		public String DateOfAssessment, HasImpairment, IsUnderstandDecision,
				IsRetainInfo, IsDiscussDecision, IsCommunicate,
				DecisionDetail, Detail, ReviewDate, NameOfAssessor,
				ContactDetail, Other, AssessorUsername;
		public String residentRefNo;
		public boolean IsWashing;
		public boolean IsFeeding;
		public boolean IsChanging;
		public boolean IsDressing;
		public boolean HasCapacity;
		public int ReviewByUserID;

		public SDMMCASave(Context context) {
			super(context);
		}
	}

	public static class SDMMCAGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetMentalCapacityFormDetails";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMMCAGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMMCADC Result;
		}
	}

	/**
	 * MentalCapacityAssessmentList holds one entry per stored form.
	 */
	public static  class  SDMMCADC implements Serializable{
		public ArrayList<MentalCapacityFormDetails>  MentalCapacityAssessmentList;
	}

	/**
	 * A stored form as returned. It has the same fields the save request sends, except
	 * residentRefNo, plus ElectronicRecordID as its record id, and it keeps the same split between
	 * String and boolean fields.
	 */
	public static class MentalCapacityFormDetails
			implements
				Serializable {

		public int ElectronicRecordID;
		public int ReviewByUserID;
		public String ReviewDate;
		public String DateOfAssessment;
		public String ContactDetail;
		public String NameOfAssessor;
		public String AssessorUsername;
		public String Detail;
		public boolean HasCapacity;
		public String IsCommunicate;
		public String IsDiscussDecision;
		public String IsRetainInfo;
		public String IsUnderstandDecision;
		public String DecisionDetail;
		public boolean IsDressing;
		public String Other;
		public boolean IsChanging;
		public boolean IsFeeding;
		public boolean IsWashing;
		public String HasImpairment;
	}	
}
