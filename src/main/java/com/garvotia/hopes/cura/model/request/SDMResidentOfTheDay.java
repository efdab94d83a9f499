/*
 * Data shapes for the resident-of-the-day record, used in three calls. ResidentOfTheDayHistoryGet
 * lists a resident's past records as HistoryList rows. ResidentOfTheDayDetailsGet loads one record
 * as a DetailsDC, whose questions are grouped under headers. SDMResidentOfTheDaySave sends a
 * record back with its questions and answers. Both read shapes turn their status code into display
 * text through the same shared helper.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMResidentOfTheDay {
	/**
	 * The match is exact and case-sensitive, so "draft" or "Draft " is returned unchanged rather
	 * than mapped. Keeping this in one place means the history list and the detail view always
	 * show the same wording for a status.
	 */
	private static String statusText(String status) {
		if ("DRAFT".equals(status)) return "Draft";
		if ("PENDING".equals(status)) return "Pending";
		if ("COMPLETED".equals(status)) return "Completed";
		return status == null ? "" : status;
	}

	/**
	 * Weight is held in both kilograms and pounds as separate doubles, and nothing here converts
	 * one into the other, so a change to one value leaves the other stale. IsWeight and
	 * IsCompleted are strings, not booleans.
	 */
	public static class AnswerItem {
		public String IsWeight;
		public String CompletedBy;
		public String CompletedBySignature;
		public String ReviewedBy;
		public String ReviewedBySignature;
		public String ActionTaken;
		public String IsCompleted;
		public String CompletedDate;
		public String CompletedBySignatureURL;
		public String ReviewedDate;
		public String ReviewedBySignatureURL;
		public double CurrentWeightInKG;
		public double CurrentWeightInLBs;
		public double PreviousWeightInKG;
		public double PreviousWeightInLBs;
		public String BMI;
		public String MUSTScore;
	}

	public static class ClosurableUsers {
		public String UserName;
		public String UserDisplayName;
	}

	/**
	 * One record read back in full: each DynamicItems entry is a header over its Items, and each
	 * Items entry pairs a Question with its AnswerItem.
	 */
	public static class DetailsDC {
		public ArrayList<SDMResidentOfTheDay.ClosurableUsers> ClosurableUsers;
		public int RecordID;
		public String DateOfAssessment;
		public String NextReviewDate;
		public String Status;
		public String NextReviewBy;
		public ArrayList<SDMResidentOfTheDay.DynamicItems> DynamicItems;
		public String UpdatedBy;
		public String UpdatedDate;

		/**
		 * Status for display: "DRAFT", "PENDING" and "COMPLETED" read "Draft", "Pending" and
		 * "Completed"; any other code is shown as it is, and a missing one as "".
		 */
		public String getStatusString() {
			return statusText(Status);
		}
	}

	public static class DynamicItems {
		public ArrayList<SDMResidentOfTheDay.Items> Items;
		public String Header;
	}

	public static class HistoryList {
		public String DateOfAssessment;
		public String NextReviewBy;
		public String NextReviewDate;
		public int RecordID;
		public String Status;

		/**
		 * Status for display: "DRAFT", "PENDING" and "COMPLETED" read "Draft", "Pending" and
		 * "Completed"; any other code is shown as it is, and a missing one as "".
		 */
		public String getStatusString() {
			return statusText(Status);
		}
	}

	public static class Items {
		public SDMResidentOfTheDay.AnswerItem AnswerItem;
		public String Question;
	}

	/**
	 * residentRefNo and recordID together pick the record; recordID is an int and defaults to 0 if
	 * it is never set.
	 */
	public static class ResidentOfTheDayDetailsGet extends RequestWebservice {
		public String residentRefNo;
		public int recordID;

		public ResidentOfTheDayDetailsGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMResidentOfTheDay.DetailsDC Result;
		}
	}

	public static class ResidentOfTheDayHistoryGet extends RequestWebservice {
		public String residentRefNo;

		public ResidentOfTheDayHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMResidentOfTheDay.ResidentOfTheDayHistoryGetDC Result;
		}
	}

	public static class ResidentOfTheDayHistoryGetDC {
		public ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList;
	}

	/**
	 * The questions go out as one flat Items list, without the DynamicItems headers that DetailsDC
	 * groups them under. The record date is named DateAssessment here but DateOfAssessment in the
	 * read shapes, so copying a loaded record into a save needs that rename.
	 */
	public static class SDMResidentOfTheDaySave extends RequestWebservice {
		public String PatientReferenceNo;
		public int RecordID;
		public String DateAssessment;
		public String Status;
		public String NextReviewBy;
		public String NextReviewDate;
		public ArrayList<SDMResidentOfTheDay.Items> Items;

		public SDMResidentOfTheDaySave(Context context) {
			super(context);
		}
	}
}
