/*
 * Request descriptors for a resident discussion (messaging) web service, plus the data contracts
 * its replies carry. Each request class extends RequestWebservice and is built with an Android
 * Context. It holds a METHOD_NAME path, FIELD_ constants naming the parameters, and public fields
 * holding their values. The Get requests nest a ParserGetTemplate that pairs a ResponseStatus with
 * a Result typed to the contract classes. The contracts nest: a discussion holds content items,
 * and each content item holds a user list.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMDiscussionContainer {

	/**
	 * One discussion thread. It is the element type of the master list Result and the single
	 * Result of the content request, so one type serves both the list view and a full thread.
	 */
	public static class DataContractDiscussionMaster
	{
		public long DiscussionID;
		public String DiscussionName;
		public String ReceipientUserName;
		public String CreatedDate;
		public String LastActiveTime;
		public int UnReadCount;
		/**
		 * Nested message records, letting a single discussion object carry its whole thread.
		 */
		public ArrayList<DataContractDiscussionContent> ContentDetailList;
		public String GroupMembers;
		public String ResidentRefNo;
		public boolean isGroupAdmin;
	}
	
	/**
	 * One message in a thread; DiscussionID ties it back to its DataContractDiscussionMaster.
	 */
	public static class DataContractDiscussionContent
	{
		public long ContentID;
		public long DiscussionID;
		public String MessageSentBy;
		public String DiscussionTime;
		public String AttachmentFileName;
		public String AttachmentFileURL;
		public String Content;
		/**
		 * IsUrgentMessage is text, not a boolean, so callers must compare its string value.
		 */
		public String IsUrgentMessage;
		/**
		 * A real boolean, unlike IsUrgentMessage, marking messages sent by the current user.
		 */
		public boolean MessageSendByTheUser;
		/**
		 * Per-message list of User and Date pairs.
		 */
		public ArrayList<DataUserList> UserList;
	}
	
	public static class DataUserList
	{
		public String User;
		public String Date;
	}

	/**
	 * Fetches a resident's discussions between two dates; residentRefNo, startDate and endDate
	 * pair with FIELD_RESIDENTREFNO, FIELD_START_DATE and FIELD_END_DATE.
	 */
	public static class SDMDiscussionMasterListGet extends RequestWebservice{
		/**
		 * METHOD_NAME and these FIELD_ constants are instance fields, so reading them needs an
		 * object, unlike the static constants in SDMDiscussionContentSave.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetDiscussionListRecord";
		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMDiscussionMasterListGet(Context context) {
			super(context);
		}
		
		/**
		 * Static nested, so it can be created without an enclosing request instance.
		 */
		public static class ParserGetTemplate{
			public ResponseStatus Status;
			public ArrayList<DataContractDiscussionMaster> Result;
		}

	}
	
	
	
	/**
	 * A user who can join a discussion; isSelected and IsOnline are strings while isReaded is a
	 * boolean, so flag types differ between fields.
	 */
	public static class DataContractDiscussionUser
	{
		public String DiscussionUserID;
		public String UserName;
		public String UserDisplayName;
		public String MobileNumber;
		public String UserPhoto;
		public String UserDesignation;
		public String isSelected;
		public String IsOnline;
		public String Date;
		public boolean isReaded;
		public int UnReadCount;
		public long UserID;
	}



	/**
	 * Fetches the users available for discussion for one resident reference number.
	 */
	public static class SDMDiscussionUserListGet extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/GetUserForDiscussionRecord";
		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";

		public String residentRefNo;
		
		public SDMDiscussionUserListGet(Context context) {
			super(context);
		}
		
		public static class ParserGetTemplate{
			public ResponseStatus Status;
			public ArrayList<DataContractDiscussionUser> Result;
		}
	}
	
	/**
	 * Creates a discussion; FIELD_DISCUSSIONMEMBERS pairs with discussionUserIDList, whose name
	 * does not match the constant.
	 */
	public static class SDMDiscussionCreate extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDiscussionMasterRecord";
		/**
		 * Static here, so these names are reachable as SDMDiscussionCreate.FIELD_..., while
		 * METHOD_NAME still needs an instance.
		 */
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_DISCUSSIONNAME = "DiscussionName";
		public static final String FIELD_DISCUSSIONMEMBERS = "DiscussionMembers";
		
		public String residentRefNo;
		public String discussionName;
		public String discussionUserIDList;
		
		public SDMDiscussionCreate(Context context) {
			super(context);
		}
	}
	
	/**
	 * Deletes one discussion by id; discussionID is a primitive long and reads 0 if never set.
	 */
	public static class SDMDiscussionDelete extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/DeleteDiscussionMasterRecord";
		public final String FIELD_DISCUSSIONID = "DiscussionID";
		
		public long discussionID;
		
		public SDMDiscussionDelete(Context context) {
			super(context);
		}
	}
	
	/**
	 * Loads one thread's content; its Result is a single DataContractDiscussionMaster, not a list.
	 */
	public static class SDMDiscussionContentListGet extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/GetDiscussionContentRecord";
		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final String FIELD_DISCUSSIONID = "DiscussionID";
		/**
		 * The constant's value and the public field below share the same spelling,
		 * SecondPersionsDiscussionID.
		 */
		public final String FIELD_SECONDPERSIONSDISCUSSIONID = "SecondPersionsDiscussionID";
		
		public String residentRefNo;
		public long discussionID;
		public String SecondPersionsDiscussionID;
		
		public SDMDiscussionContentListGet(Context context) {
			super(context);
		}
		
		public static class ParserGetTemplate{
			public ResponseStatus Status;
			public DataContractDiscussionMaster Result;
		}
	}
	
	
	/**
	 * Sends one message; every name, METHOD_NAME included, is static.
	 */
	public static class SDMDiscussionContentSave extends RequestWebservice{
		public static final String METHOD_NAME = "/ResidentService.svc/SaveDiscussionContentRecord";
		public static final String FIELD_DISCUSSIONID = "DiscussionID";
		public static final String FIELD_MESSENGERCATEGORY = "MessengerCategory";
		public static final String FIELD_MESSAGE = "Message";
		public static final String FIELD_ISURGENT = "IsUrgent";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_GROUPMEMBERS = "GroupMembers";
		public static final String FIELD_ATTACHMENTFILENAME = "AttachmentFileName";
		
		public long discussionID;
		public int messengerCategory;
		public String message;
		public String isUrgent;
		public String residentRefNo;
		public String groupMembers;
		public String attachmentFileName;
		
		/**
		 * saveObject has no matching FIELD_ constant; it carries a full content record alongside
		 * the flat parameter fields.
		 */
		public DataContractDiscussionContent saveObject;
		
		public SDMDiscussionContentSave(Context context) {
			super(context);
		}
	}
	
	/**
	 * Changes a discussion's members and name; discussionMemberList pairs with
	 * FIELD_DISCUSSIONMEMBERS.
	 */
	public static class SDMDiscussionMemberUpdate extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/UpdateDiscussionMemberRecord";
		public static final String FIELD_DISCUSSIONID = "DiscussionID";
		public static final String FIELD_DISCUSSIONMEMBERS = "DiscussionMembers";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_DISCUSSIONNAME = "DiscussionName";
		
		public long discussionID;
		public String discussionMemberList;
		public String residentRefNo;
		public String discussionName;
		
		public SDMDiscussionMemberUpdate(Context context) {
			super(context);
		}
	}
	
	
	
}
