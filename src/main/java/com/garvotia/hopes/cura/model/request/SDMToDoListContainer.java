/*
 * Defines the request shapes for to-do list work: saving a record, fetching autonotes for a
 * resident and branch, and reassigning a task. Each request keeps its ResidentService path in
 * METHOD_NAME and pairs its value fields with FIELD_ key constants. Only the autonotes request
 * declares a ParserGetTemplate, whose result is a bare list of DataContractAutonotes.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMToDoListContainer
{
	public static class SDMToDoListSave extends RequestWebservice
    {
		
		public final String METHOD_NAME = "/ResidentService.svc/SaveToDoListRecord";
		
        /**
         * Patient references and staff ids are each held as one string, so several values share a
         * single field.
         */
        public String patientRefNos;
        /**
         * An int, so it reads 0 when not set.
         */
        public int recordID;
        public String subject;
		public String description;
		public String priority;
		public String assignToStaffIDs;
		public String dueDate;
		
		//Fields
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_SUBJECT = "Subject";	
        public final String FIELD_DESCRIPTION = "Description";
        public final String FIELD_PRIORITY = "Priority";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNos";
		public final String FIELD_ASSIGNTOSTAFFIDS = "AssignToStaffIDs";
		public final String FIELD_DUEDATE = "DueDate";
		public final String FIELD_IsRecursive = "IsRecursive";
		public final String FIELD_RecursiveData = "RecursiveData";
      
	   public SDMToDoListSave(Context context)
        {
            super(context);
        }
	}
	
	public static class SDMToDoListAutonotesGet extends RequestWebservice
    {
        
		public final String METHOD_NAME = "/ResidentService.svc/GetTodoListAutonotes";
		
        public String residentRefNo;
        public int BranchID;
		//Field
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_BRANCH_ID = "BranchID";
      
	   public SDMToDoListAutonotesGet(Context context)
       {
          super(context);
       }
	   
       /**
        * Unlike the other templates, Result is the list itself rather than a wrapper type holding
        * it.
        */
       public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public ArrayList<DataContractAutonotes> Result;
        }

	}
	
	public static class DataContractAutonotes implements Serializable
    {
         public int AutonNotesID;
         public String AutoNoteName;
         
    }
	
	public static class SDMToDoListReassign extends RequestWebservice
    {
		
		public final String METHOD_NAME = "/ResidentService.svc/ReassignTask";
		
        /**
         * recordID reads 0 until set; the new staff ids are again one string.
         */
        public int recordID;
        public String reAssignToStaffIDs;
		//Field
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_REASSIGNTOSTAFFIDS = "ReAssignToStaffIDs";
      
	   public SDMToDoListReassign(Context context)
       {
          super(context);
       }

	}

}
