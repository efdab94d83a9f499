/*
 * Request and result models for the general risk assessment service calls. The save and get
 * classes each extend RequestWebservice and pass their Context to it. Each carries an endpoint
 * path, FIELD_ constants naming each parameter key, and public fields holding the values. The
 * nested data classes give the shape of a get result: GeneralRiskAssessmentGetDC bundles
 * assessment records with a doctor list, and each record's ReferredTo and NextReviewDoneBy are
 * ints, the same type as DoctorId.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public	class SDMGeneralRiskAssessment{

	/**
	 * Save request; each FIELD_ constant names the key for the public field of like name, except
	 * FIELD_RESIDENTREFNO, whose key PatientReferenceNo pairs with residentRefNo.
	 */
	public static class SDMGeneralRiskAssessmentSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveGeneralRiskAssessment";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_Risk = "Risk";
		public final String FIELD_BackGroundRisk = "BackGroundRisk";
		public final String FIELD_ActionTaken = "ActionTaken";
		public final String FIELD_ActionRequired = "ActionRequired";
		public final String FIELD_ActionReferral = "ActionReferral";
		public final String FIELD_IsCarePlan = "IsCarePlan";
		public final String FIELD_ReferredDate = "ReferredDate";
		public final String FIELD_ReferredTo = "ReferredTo";
		public final String FIELD_NextReviewDoneBy = "NextReviewDoneBy";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_Designation = "Designation";
		
		public String residentRefNo;
		public String DateOfAssessment;
		public String Risk;
		public String BackGroundRisk;
		public String ActionTaken;
		public String ActionRequired;
		public String ActionReferral;
		public String IsCarePlan;
		public String ReferredDate;
		/**
		 * ReferredTo and NextReviewDoneBy are ints, so an unset value reads as 0 rather than null,
		 * unlike the String fields.
		 */
		public int ReferredTo;
		public int NextReviewDoneBy;
		public String NextReviewDate;
		public String Designation;
		
		public SDMGeneralRiskAssessmentSave(Context context)
   		{
   			super(context);
   		}
	}

	
	/**
	 * Get request for a resident's assessments; startDate and endDate are plain strings, so the
	 * caller supplies them already formatted, with no parsing or checking done here.
	 */
	public static class SDMGeneralRiskAssessmentGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetGeneralRiskAssessment";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		
		public SDMGeneralRiskAssessmentGet(Context context)
   		{
   			super(context);
   		}
		/**
		 * Holder pairing the call's ResponseStatus with a GeneralRiskAssessmentGetDC payload.
		 */
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public GeneralRiskAssessmentGetDC Result;
		}	
	}
	
	public static class DataContractAssessmentList implements Serializable
	{
		
		public String DateOfAssessment;
		public String Risk;
		public String BackGroundRisk;
		public String ActionTaken;
		public String ActionRequired;
		public String ActionReferral;
		public String IsCarePlan;
		public String ReferredDate;
		public int ReferredTo;
		public int NextReviewDoneBy;
		public String NextReviewDate;
		public String Designation;
	
	}
	
	public static class DataContractDoctorList implements Serializable
	{
		
		public int DoctorId;
		public String DoctorName;
	}
	
	public static class GeneralRiskAssessmentGetDC
	{
		public ArrayList<DataContractAssessmentList> GeneralRiskAssessment;
		public ArrayList<DataContractDoctorList> DoctorsList;
	}
	
	
}
