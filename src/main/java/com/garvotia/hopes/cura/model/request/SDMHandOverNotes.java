/*
 * Data contract for one handover note, holding its assignment, priority, flags, patient and note
 * text as strings apart from the int HandOverNotesID.
 */
package com.garvotia.hopes.cura.model.request;

public	class SDMHandOverNotes{
	public static class DataContractHandoverNotes
	{
		/**
		 * Constant to compare ReAssignedFlag against; no other flag values are defined here.
		 */
		public static final String ReAssignedFlag_ReAssigned = "R";
		
		public int HandOverNotesID;
		public String AssignedTo;
		public String AssignedBy;
		public String AssignToID;
		public String Priority;
		public String CreatedDateTime;
		public String DoneFlag;
		public String ReasonForVoid;
		public String PatientRefNo;
		public String PatientName;
		public String HandOverNotesDetailsID;
		public String DetailNotes;
		public String HeaderNotes;
		public String ReadFlag;
		public String HandoverType;
		public String ReAssignedFlag;
		
	}
}
