/*
 * Fetches and saves behaviour chart records for a resident. SDMAssessmentBehaviorChartGet sends a
 * resident reference and a date range, and its ParserGetTemplate.Result lists
 * DataContractBehaviorDetails records. SDMAssessmentBehaviorChartSave sends one record with its
 * antecedent, behaviour, consequences, intervention and conclusion text, plus handover, priority,
 * emotion and assignment values. Both pass their Context to RequestWebservice and keep the service
 * path in an instance constant.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMBehaviorChart 
{

	public static class SDMAssessmentBehaviorChartGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetBehaviorChartAssessmentRecords";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		
		public SDMAssessmentBehaviorChartGet(Context mcontext)
		{
			super(mcontext);
		}
	
		/**
		 * Declares Serializable, unlike the ParserGetTemplate of SDMAlertsGet or
		 * SDMArousalLevelChartGet, so a whole parsed reply can be serialized as long as
		 * ResponseStatus can be.
		 */
		public static class ParserGetTemplate implements Serializable 
		{
			public ResponseStatus Status;
			public ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> Result;
		}
		
	}
	
	public static class DataContractBehaviorDetails implements Serializable 
	{
		public int RecordID;
		public String DateOfAssessment;
		public String AntecedentEvent;
		public String Behavior;
		public String Consequences;
		public String Intervention;
		public String Conclusion;
		/**
		 * UpdatedBy is a String here, whereas SDMArousalLevelChartDCFormList keeps UpdatedBy as an
		 * int.
		 */
		public String UpdatedBy;
		
	}
	
	
	public static class SDMAssessmentBehaviorChartSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveUpdateBehaviorChartRecord";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_RECORDID = "RecordID";
		public final String FIELD_AntecedentEvent = "AntecedentEvent"; 
		public final String FIELD_Behavior = "Behavior";
		public final String FIELD_Consequences = "Consequences";
		public final String FIELD_Intervention = "Intervention";
		public final String FIELD_Conclusion = "Conclusion";
		public final String FIELD_ShareWithHandOver = "ShareWithHandOver";
		public final String FIELD_Priority = "Priority";
		public final String FIELD_EmotionID = "EmotionID";
		public final String FIELD_AssignToINT = "AssignToINT";
		
		public String residentRefNo;
		public String DateOfAssessment;
		/**
		 * recordID and EmotionID are the only int fields in the save request. The entry text and
		 * the other settings are all Strings.
		 */
		public int recordID;
		public String AntecedentEvent; 
		public String Behavior;
		public String Consequences;
		public String Intervention;
		public String Conclusion;
		public String ShareWithHandOver;
		public String Priority;
		public int EmotionID;
		public String AssignToINT;

		public SDMAssessmentBehaviorChartSave(Context mcontext)
		{
			super(mcontext);
		}	
		
	}
	
	

}
