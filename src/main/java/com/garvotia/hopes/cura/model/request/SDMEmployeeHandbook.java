/*
 * Employee handbook models: SDMEmployeeHandebookGet sends no fields of its own and gets back
 * EmployeeHandbookGetDC, five lists of documents, reader mappings and selectable users;
 * SDMEmployeeHandebookDocumentDataRecordGet then fetches one document's content by documentID.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMEmployeeHandbook {

	/**
	 * HandBookID is an int here but a long in the mapping types, so matching a document to its
	 * readers means widening this value first.
	 */
	public static class DataHandBookDocumentDetailsList implements Serializable {
		public String OriginalFileName;
		public String DocumentVersion;
		public String HandBookDescription;
		public int HandBookID;
		public boolean isRead;
		public long HandBookReaderID;
		public String DocumentTitle;
		public String HandBookType;
		public long FileSize;
		public String DocumentName;
	}

	public static class DataHandBookUserMappingList implements Serializable {
		public int UserID;
		public String userName;
		public long HandBookid;
		public long HandBookReaderID;
		public String HandBookReaderFlag;
	}

	public static class DataHandBookUserMappingListSave {
		public long HandBookID;
		public int HandBookUserID;
	}

	public static class DataUserList implements Serializable {
		public int UserID;
		public boolean isSelected;
	}

	/**
	 * GroupUserList, UserList and BranchList share the DataUserList element type, so each entry is
	 * only a UserID and a selection flag whichever list it sits in.
	 */
	public static class EmployeeHandbookGetDC {
		public ArrayList<SDMEmployeeHandbook.DataUserList> GroupUserList;
		public ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> HandBookDocumentDetailsList;
		public ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> HandBookUserMappingList;
		public ArrayList<SDMEmployeeHandbook.DataUserList> UserList;
		public ArrayList<SDMEmployeeHandbook.DataUserList> BranchList;
	}

	/**
	 * DocumentData holds the whole document as one String, so a large file is held in memory in
	 * full together with its OriginalFileName.
	 */
	public static class HandBookDocumentDataDC {
		public String DocumentData;
		public String OriginalFileName;
	}

	public static class SDMEmployeeHandebookDocumentDataRecordGet extends RequestWebservice {
		public String documentID;

		public SDMEmployeeHandebookDocumentDataRecordGet(Context context) {
			super(context);
		}

		public static class DocumentRecordParserGetTemplate {
			public ResponseStatus Status;
			public SDMEmployeeHandbook.HandBookDocumentDataDC Result;
		}
	}

	public static class SDMEmployeeHandebookGet extends RequestWebservice {
		public SDMEmployeeHandebookGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMEmployeeHandbook.EmployeeHandbookGetDC Result;
		}
	}
}
