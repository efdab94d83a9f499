/*
 * Covers audit review in three calls. AuditReviewHistory fetches past reviews for a module and
 * resident over a date range. AuditTrailReviewSave records a review with its detail, status and
 * remarks. AuditTrailActionSave records follow-up remarks, remedial action, an incident report and
 * a reassignment. History rows come back in ParserGetTemplate.Result and carry TaskID and AuditID,
 * the same key names that AuditTrailActionSave declares. DataContractAuditDetail describes one
 * medication batch with stock and balance quantities.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMAuditReview 
{

	public static class AuditReviewHistory extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetAuditReviewHistory";
		
		public final String FIELD_START_DATE = "StartDate";
	    public final String FIELD_END_DATE = "EndDate";
	    /**
	     * These two keys are static, unlike the date keys above, so they can be read without an
	     * instance, while the date keys need one.
	     */
	    public final static String FIELD_MODULECODE = "ModuleCode";
	    public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		
		public String moduleCode;
		public String patientReferenceNo;
		public String startDate;
		public String endDate;
		
		
		public AuditReviewHistory(Context mcontext)
		{
			super(mcontext);
		}
	
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public ArrayList<SDMAuditReview.DataContractAuditReviewHistory> Result;
		}
		
	
		
	}
	
	
	 public static class DataContractAuditReviewHistory 
	 {
	        public int AuditID;
	        public int TaskID;
	        public int PriorityID;
	        public String DueDate;
	        public String AssignToName;
	        public String ClientPriorityName;
	        public String AuditReviewedByName;
	        public String AuditReviewDate;
	        public String AuditReviewSuccessStatus;
	        public String AuditRemarks;
	        public String RemedialActionStatus;
	        public String Remarks;
	        public String RemedialAction;
	        public String HasIncidentReport;
	        public int IncidentReportID;
	        public String IncidentReportRefNo;
	 }
	
	 
	 public static class AuditTrailReviewSave extends RequestWebservice
		{
			public final String METHOD_NAME = "/ResidentService.svc/SaveMedicationAuditReviewRecord";
			
			public final static String FIELD_MODULECODE = "ModuleCode";
    		public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
    		public final static String FIELD_AUDITDETAIL = "AuditReviewDetail";
    		/**
    		 * The key is AuditStatus, but its value is kept in auditReviewStatus.
    		 */
    		public final static String FIELD_AUDITSTATUS = "AuditStatus";
    		public final static String FIELD_AUDITREMARKS = "AuditRemarks";
			
			public String moduleCode;
			public String patientReferenceNo;
			public String auditReviewDetail;
			public String auditReviewStatus;
			public String auditRemarks;
			
			public AuditTrailReviewSave(Context mcontext)
			{
				super(mcontext);
			}
		}
	

		public static class AuditTrailActionSave extends RequestWebservice
		{
			public final String METHOD_NAME = "/ResidentService.svc/SaveAuditActionRecord";
			
			public final static String FIELD_MODULECODE = "ModuleCode";
    		public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
    		public final static String FIELD_REMARKS = "Remarks";
    		public final static String FIELD_REMEDIALACTION = "RemedialAction";
    		public final static String FIELD_IsRAISEINCIDENTREPORT = "IsRaiseIncidentReport";
    		public final static String FIELD_IncidentReportID = "IncidentReportID";
    		public final static String FIELD_REASSIGNTOUSERID = "ReAssignToUserID";
    		public final static String FIELD_PRIORITY = "Priority";
    		public final static String FIELD_DUEDATE = "DueDate";
    		
    		public final static String FIELD_TaskID = "TaskID";
    		/**
    		 * The AuditID key pairs with the auditReviewID field, not with a field named auditID.
    		 */
    		public final static String FIELD_AuditID = "AuditID";
			
    		public int taskID;
    		public int auditReviewID;
    		
    		
			public String moduleCode;
			public String patientReferenceNo;
			public String remarks;
			public String remedialAction;
			/**
			 * Kept as a String, not a boolean, which matches the String HasIncidentReport in the
			 * history rows.
			 */
			public String raiseIncidentReport;
			
			public int incidentReportID;
			
			
			/**
			 * An int, so a reassignment that is never set is 0.
			 */
			public int reassignToUserID;
			public String priority;
			public String dueDate;
			
			
			public AuditTrailActionSave(Context mcontext)
			{
				super(mcontext);
			}
			
			
		}
	 
	 public static class DataContractAuditDetail
		{
			public int PatientMedicationID;
			public int PatientMedicationReceivedID;
			public String BatchNo;
			/**
			 * The quantities are float, so fractional amounts are kept, subject to float rounding.
			 */
			public float BalanceQty;
			public float StockQty;
			public String MedicationName;
		}
 
}
