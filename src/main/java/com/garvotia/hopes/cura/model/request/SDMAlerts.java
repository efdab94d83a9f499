/*
 * Describes two alert calls for one resident. SDMAlertsGet carries a resident reference, a date
 * range and a page number for fetching alerts, and SDMAlertAckSave carries the alert IDs to
 * acknowledge and who acknowledges them. Fetched alerts arrive as DataContractAlertList items,
 * either in ParserGetTemplate.Result next to a ResponseStatus or in AlertsGetDC.AlertDetailList.
 * Both request classes hand their Context to RequestWebservice and keep the service path in an
 * instance constant.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMAlerts 
{

	public static class SDMAlertsGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetAlertsList";
		
		/**
		 * The key text is PatientReferenceNo, while the field holding its value is named
		 * residentRefNo, so the two cannot be matched by name.
		 */
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_CURRENT_PAGE = "currentPage";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * An int, so a page that is never set is 0.
		 */
		public int currentPage;
		
		public SDMAlertsGet(Context mcontext)
		{
			super(mcontext);
		}
	
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public ArrayList<SDMAlerts.DataContractAlertList> Result;
		}
	
	}
	
	public static class AlertsGetDC
	{
		public ArrayList<SDMAlerts.DataContractAlertList> AlertDetailList;
	}
	
    
    public static class DataContractAlertList implements Serializable 
    {
    	
  		public String residentRefNo;
  		public String AlertTypeCode;
  		public String priority;
  		public String AlertName;
  		public String AlertDate;
  		public String notes;
  		public String DueDate;
  		public String posted;
  		public String updated;
  		public String description;
  		public String UpdatedDateTime;
  		public String AlertID;
  		/**
  		 * Both assignment ints start at 0, the same value Java gives them without an initializer.
  		 */
  		public int AlertAssignToID = 0;
	    public int AlertAssignedTo = 0;
	    public String IsFormRequireReadAck;
	    public String ReadFlag;
	    public String AlertDetail;
	    public String CarePlanID;
	    public String taskDate;
	    public boolean isChecked;
	    public int taskPosition;
	    public int RelatedModuleID;
    }
    
	public static class SDMAlertAckSave extends RequestWebservice implements Serializable 
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveAlertAcknowledge";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AlertIDs = "AlertIDs";
		public final String FIELD_AcknowledgeBy = "AcknowledgeBy";
		
		
		public String PatientReferenceNo;
		/**
		 * A single String even though the key is plural, so several IDs must already be joined
		 * into one value when set.
		 */
		public String AlertIDs;
		public String AcknowledgeBy;
		
		public SDMAlertAckSave(Context mcontext)
		{
			super(mcontext);
		}
		
	 
	}

}
