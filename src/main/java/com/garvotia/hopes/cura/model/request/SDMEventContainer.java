/*
 * Calendar event models: SDMEventSave creates or edits an event, SDMUpdateEvetnGet reads one back
 * as a CalendarEventItem, SDMEventMemberGet lists possible members, and the two member-save
 * requests send the chosen and removed participants. Requests identify the event by eventID and
 * eventDetailID together with a BranchID, and every request passes its Context to
 * RequestWebservice.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMEventContainer {

	/**
	 * Unlike DataContractEventMemberSave this type isn't Serializable, and IsAttend stays a String
	 * in both, so moving a member into the save type is a field-by-field copy of the five shared
	 * fields.
	 */
	public static class DataContractEventMember {
		public boolean IsSelectedForEvent;
		public String OtherInformation;
		public String MemberName;
		public String MemberIDNumber;
		public String CategoryName;
		public String MemberPhotoURL;
		public String MemberID;
		public String IsAttend;
		public String Feedback;
	}

	public static class DataContractEventMemberSave implements Serializable {
		public String IsAttend;
		public String Feedback;
		public String MemberID;
		public String OtherInformation;
		public String MemberName;
	}

	/**
	 * Holds exactly the same six fields as SDMEventMemberSave, so the two requests differ only by
	 * class; participants and deletedParticipants are each one String, so lists must be joined by
	 * the caller in whatever form the service reads.
	 */
	public static class SDMEventAddMemberSave extends RequestWebservice {
		public int eventID;
		public int eventDetailID;
		public int eventMemberType;
		public String participants;
		public String deletedParticipants;
		public int BranchID;

		public SDMEventAddMemberSave(Context context) {
			super(context);
		}
	}

	public static class SDMEventMemberGet extends RequestWebservice {
		public int eventDetailID;
		public int eventMemberType;
		public int BranchID;

		public SDMEventMemberGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMEventContainer.DataContractEventMember> Result;
		}
	}

	public static class SDMEventMemberSave extends RequestWebservice {
		public int eventID;
		public int eventDetailID;
		public int eventMemberType;
		public String participants;
		public String deletedParticipants;
		public int BranchID;

		public SDMEventMemberSave(Context context) {
			super(context);
		}
	}

	/** Sent under the names the event list and the event read back (CalendarEventItem). */
	public static class SDMEventSave extends RequestWebservice {
		@SerializedName("EventID")
		public int eventID;
		@SerializedName("EventDetailID")
		public int eventDetailID;
		@SerializedName("EventName")
		public String eventName;
		@SerializedName("UserID")
		public int eventOwnerID;
		@SerializedName("EventDescription")
		public String eventDescription;
		@SerializedName("EventLocation")
		public String eventLocation;
		@SerializedName("EventDateTime")
		public String eventDateTime;
		@SerializedName("StartTime")
		public String startTime;
		@SerializedName("EndTime")
		public String endTime;
		@SerializedName("IsRecursive")
		public int isRecursive;
		/**
		 * The key is spelled ReccurData exactly as written, and incoming or outgoing JSON must use
		 * that spelling letter for letter for the value to map.
		 */
		@SerializedName("ReccurData")
		public String recursiveData;
		/**
		 * BranchID and EventCapacity carry no annotation, so Gson writes them under their Java
		 * field names unless the Gson instance sets a naming policy.
		 */
		public int BranchID;
		public int EventCapacity;

		public SDMEventSave(Context context) {
			super(context);
		}
	}

	public static class SDMUpdateEvetnGet extends RequestWebservice {
		public int BranchID;
		public int eventDetailID;
		public int eventID;

		public SDMUpdateEvetnGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public CalendarEventItem Result;
		}
	}
}
