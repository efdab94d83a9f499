/*
 * Data shapes for a resident's staffing model assessment of eleven scored questions.
 * SDMStaffingModelHistoryGet asks for one resident's records between a start date and an end date.
 * It returns the records together with a draft. SDMResidentStaffingModelSave sends a record with
 * the same answers and totals.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMStaffingModel {

	/**
	 * Q1 to Q11 and the four totals are separate ints, and nothing in these classes works the
	 * totals out from the answers.
	 */
	public static class HistoryList implements Serializable {
		public int RecordID;
		public String AssessmentDate;
		public String NextReviewDate;
		public String NextReviewBy;
		public String UpdatedBy;
		public String UpdatedDate;
		public int Q1;
		public int Q2;
		public int Q3;
		public int Q4;
		public int Q5;
		public int Q6;
		public int Q7;
		public int Q8;
		public int Q9;
		public int Q10;
		public int Q11;
		public int TotalADLScore;
		public int TotalContinenceScore;
		public int ScoreForAlgorithm;
		public int TotalMentalScore;
		public String IsCarePlanUpdated;
	}

	/**
	 * Adds SaveStatus, Group and GroupWeight to the scored fields. The totals are sent as given,
	 * so they must be kept consistent with Q1 to Q11 by whoever fills them in.
	 */
	public static class SDMResidentStaffingModelSave extends RequestWebservice implements Serializable {
		public String PatientReferenceNo;
		public String SaveStatus;
		public int RecordID;
		public String AssessmentDate;
		public String NextReviewBy;
		public String NextReviewDate;
		public int Q1;
		public int Q2;
		public int Q3;
		public int Q4;
		public int Q5;
		public int Q6;
		public int Q7;
		public int Q8;
		public int Q9;
		public int Q10;
		public int Q11;
		public int TotalADLScore;
		public int TotalContinenceScore;
		public int ScoreForAlgorithm;
		public int TotalMentalScore;
		public String Group;
		public String GroupWeight;

		public SDMResidentStaffingModelSave(Context context) {
			super(context);
		}
	}

	public static class SDMStaffingModelHistoryGet extends RequestWebservice {
		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMStaffingModelHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMStaffingModel.StaffingModelHistoryGetDC Result;
		}
	}

	/**
	 * DraftRecord is one record, not a list, while HistoryList holds the stored records.
	 */
	public static class StaffingModelHistoryGetDC {
		public SDMStaffingModel.HistoryList DraftRecord;
		public ArrayList<SDMStaffingModel.HistoryList> HistoryList;
	}
}
