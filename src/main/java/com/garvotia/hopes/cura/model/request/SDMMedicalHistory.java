/*
 * Data holders for fetching a resident's medical history, keyed by the resident reference and an
 * int branch id rather than a date range. The reply carries diagnosis categories as text plus
 * three lists: history entries, attached documents, and the ids of users with access rights. None
 * of these classes declares Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMMedicalHistory {

	public static class SDMMedicalHistoryGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetMedicalHistory";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_BranchID="BranchID";

		public String residentRefNo;
		public int branchID;

		public SDMMedicalHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ResultMedicalHistoryDC Result;
		}

	}

	/**
	 * The category fields are plain text, and each list can hold any number of entries.
	 */
	public static class ResultMedicalHistoryDC {
		
		
		public String PrimaryDaignosisCategory;
		public String OtherDiagnosisCategory;
		public String OtherCategoryText;

		public ArrayList<DataContractMedicalHistory> MedicalHistory;
		public ArrayList<MedicalHistoryDocuments> MedicalHistoryDocuments;
		public ArrayList<AccessRightsUsers> AccessRightsUsers;

	}

	/**
	 * Every field is a String, including the dates and the IsConfidential flag.
	 */
	public static class DataContractMedicalHistory {

		public String DateFrom;
		public String Type;
		public String DateTo;
		public String Condition;
		public String Notes;
		public String CreatedBy;
		public String UpdatedDate;
		public String UpdatedBy;
		public String IsConfidential;
		public String OtherCondition;
	}
	
	/**
	 * RecordID is a String here. The URL, FileGUID and the two file names together describe one
	 * stored file.
	 */
	public static class MedicalHistoryDocuments {

		public String DocumentAccessURL; 
		public String GivenFileName; 
		public String FileGUID; 
		public String PhysicalFileName; 
		public String CreatedBy; 
		public String RecordID; 
		public String RelatedModuleCode;
	}
	
	public static class AccessRightsUsers {

		/**
		 * Holds only the id of a user who has access rights.
		 */
		public int UserID;
	}


}
