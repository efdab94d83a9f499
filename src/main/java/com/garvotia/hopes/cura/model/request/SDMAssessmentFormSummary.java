/*
 * Requests a resident's assessment form summary for a date range and describes the reply.
 * SDMAssessmentFormSummaryGet hands its Context to RequestWebservice. ParserGetTemplate pairs a
 * ResponseStatus with an AssessmentFormSummaryGetDC, which holds DataContractFormsList rows, one
 * per form with its score, assessment date and review details.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMAssessmentFormSummary 
{

	public static class SDMAssessmentFormSummaryGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetAssessmentFormSummary";
		
		/**
		 * The key is PatientReferenceNo, while the field holding its value is residentRefNo.
		 */
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		
		public SDMAssessmentFormSummaryGet(Context mcontext)
		{
			super(mcontext);
		}
	
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public AssessmentFormSummaryGetDC Result;
		}
	
	}

	public static class AssessmentFormSummaryGetDC
	{
		public ArrayList<SDMAssessmentFormSummary.DataContractFormsList> FormDetailList;
	}
	
	public static class DataContractFormsList implements Serializable 
	{
    	public String FormName;
    	public int TotalScore;
    	public String DateOfAssessment;
    	public String NextReviewDate;
    	public String NextReviewBy;
    	public String MenuCode;
    	public String PageType;
    }
	
	
}
