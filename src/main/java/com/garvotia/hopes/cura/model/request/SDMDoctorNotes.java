/*
 * Request descriptors for reading and saving doctor notes on a resident. SDMDoctorNotesGet asks
 * for notes by resident, doctor and date range, and its ParserGetTemplate pairs a ResponseStatus
 * with a list of DataContractDoctorNotes. SDMDoctorNotesSave carries one note's values, with each
 * public field matched by a FIELD_ constant giving its parameter name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDoctorNotes {
	/**
	 * Serializable, so a note can pass through Java serialization, for example as an Android
	 * Intent extra. Its ids and flags are strings except RelatedRecordID.
	 */
	public static class DataContractDoctorNotes implements Serializable{
		public String DoctorsNoteID;
		public String ReportedDateTime;
		public String NotesByDoctorName;
		public String Subject;
		public String IsPrivateNotes;
		public String Diagnosis;
		
		/**
		 * RelatedModuleCode and RelatedRecordID link a note to a record in another module,
		 * matching the same-named fields on the save request.
		 */
		public String RelatedModuleCode;
		public int RelatedRecordID;
	}


	/**
	 * Lists notes for ResidentID and DoctorUserName between startDate and endDate; the constants
	 * are instance fields.
	 */
	public static class SDMDoctorNotesGet extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/GetNotes";
		public final String FIELD_ResidentID = "ResidentID";
		public final String FIELD_DoctorUserName = "DoctorUserName";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String ResidentID;
		public String DoctorUserName;
		public String startDate;
		public String endDate;

		public SDMDoctorNotesGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate{
			public ResponseStatus Status;
			public ArrayList<DataContractDoctorNotes> Result;
		}
	}

	/**
	 * NotesID is an int here while DoctorsNoteID on the contract is a string, so editing an
	 * existing note requires converting between them.
	 */
	public static class SDMDoctorNotesSave extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDoctorNotes";
		public final String FIELD_ResidentID = "ResidentID";
		public final String FIELD_DoctorUserName = "DoctorUserName";
		public final String FIELD_DoctorPassword = "DoctorPassword";
		public final String FIELD_NotesID = "NotesID";
		public final String FIELD_Diagnosis = "Diagnosis";
		public final String FIELD_ReportDateTime = "ReportDateTime";
		public final String FIELD_Subject = "Subject";
		/**
		 * CanShareWithOthers is sent as text.
		 */
		public final String FIELD_CanShareWithOthers = "CanShareWithOthers";
		
		public final String FIELD_RelatedModuleCode = "RelatedModuleCode";
		public final String FIELD_RelatedRecordID = "RelatedRecordID";

		public String ResidentID;
        public String DoctorUserName;
        public String DoctorPassword;
        public int NotesID;
        public String Diagnosis;
        public String ReportDateTime;
        public String Subject;
        public String CanShareWithOthers;
        
        public String RelatedModuleCode;
        public int RelatedRecordID;

		public SDMDoctorNotesSave(Context context) {
			super(context);
		}
	}

	
}
