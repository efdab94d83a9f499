/*
 * How-do-I knowledge entries: SDMHowDoIGet and SDMHowDoIMyDraftGet add no fields to
 * RequestWebservice and receive a list of search results or the user's single draft, while
 * SDMSaveHowDoI sends a subject, notes, keywords and an isDraft flag. Both read types share
 * DataContractHowDoIAttachment for attached files.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SDMHowDoI {

	public static class DataContractHowDoIAttachment {
		public String FileTypeCode;
		public String OriginalFileName;
		public String FileURL;
		public int AttachmentID;
	}

	/**
	 * Unlike the search type, it carries HowDoIID and Keywords, which match fields SDMSaveHowDoI
	 * sends, so a draft can be edited and saved back under its own HowDoIID.
	 */
	public static class DataContractHowDoIMyDraft {
		public String HasItemInDraft;
		public int HowDoIID;
		public String Keywords;
		public String Subject;
		public String DetailNotes;
		public ArrayList<SDMHowDoI.DataContractHowDoIAttachment> Attachments;
	}

	/**
	 * The two ClientSearchHighLighted fields sit beside the plain Subject and DetailNotes, so
	 * display code can show either form.
	 */
	public static class DataContractHowDoISearch {
		public String Subject;
		public String DetailNotes;
		public String HowDoIDate;
		public String RequestByUsername;
		public String AdministeredByUsername;
		public String ClientSearchHighLightedSubject;
		public String ClientSearchHighLightedDetail;
		public ArrayList<SDMHowDoI.DataContractHowDoIAttachment> Attachments;
	}

	public static class SDMHowDoIGet extends RequestWebservice {
		public SDMHowDoIGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMHowDoI.DataContractHowDoISearch> Result;
		}
	}

	public static class SDMHowDoIMyDraftGet extends RequestWebservice {
		public SDMHowDoIMyDraftGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMHowDoI.DataContractHowDoIMyDraft Result;
		}
	}

	/** Sent under the names the search and the draft read back. */
	public static class SDMSaveHowDoI extends RequestWebservice {
		@SerializedName("HowDoIID")
		public int howDoIID;
		@SerializedName("Subject")
		public String subject;
		@SerializedName("DetailNotes")
		public String detailNotes;
		@SerializedName("Keywords")
		public String keywords;
		@SerializedName("IsDraft")
		public String isDraft;

		public SDMSaveHowDoI(Context context) {
			super(context);
		}
	}
}
