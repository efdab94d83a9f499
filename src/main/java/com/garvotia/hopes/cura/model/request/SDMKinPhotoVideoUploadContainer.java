/*
 * Data holders for fetching photos and videos uploaded by next of kin for a resident within a date
 * range. There is a request with its service path and key names, and the reply is read into a
 * status plus a list of upload rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMKinPhotoVideoUploadContainer {

	public static class SDMPhotoVideoGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetNOKDocumentRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_SHOWALL = "ShowAll";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMPhotoVideoGet(Context context) {
			super(context);
		}

		/**
		 * Result is the list of uploads itself, rather than an object that wraps the list.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractPhotoVideoDeatils> Result;
		}
	}

	/**
	 * IsVideo and IsImage arrive as Strings rather than booleans, so the media type is read from
	 * text. RecordID is the only int.
	 */
	public static class DataContractPhotoVideoDeatils implements Serializable {
				public String  DocumentURL ;
				public String  DocumentURLParam ;
				public String  IsVideo ;
				public String  IsImage ;
				public String  Remarks ;
				public String  UploadedByKinName ;
				public int  RecordID ;
				public String  DateOfUploaded ;
	}
}
