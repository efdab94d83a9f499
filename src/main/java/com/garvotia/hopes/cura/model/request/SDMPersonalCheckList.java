/*
 * Models the personal care checklist. SDMPersonalCheckListGet takes a resident with a year and a
 * month. It returns the activities, each with sub-activities and a list of day entries, plus a
 * years list, the bowel and bladder care entries and the header remarks. SDMPersonalCheckListSave
 * sends the activity details as one String, together with the date, year, month and remarks.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMPersonalCheckList {

	public static class DataContractDayList {
		/**
		 * Each value has a companion ...Changed field, and all eight fields are Strings, so
		 * checked states and dates are compared as text.
		 */
		public String Checked;
		public String UpdatedByChanged;
		public String UpdatedBy;
		public String UserIdChanged;
		public String UserId;
		public String UpdatedDateChanged;
		public String UpdatedDate;
		public String CheckedChanged;
	}

	public static class DataContractPersonalCareActivityContainer {
		public ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> PersonalCareActivityDetails;
		public ArrayList<SDMPersonalCheckList.YearsList> YearsList;
		public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> UnderBowelBLadderCare;
		public SDMPersonalCheckList.DataContractPersonalCareActivityHeader PersonalCareActivityHeader;
	}

	public static class DataContractPersonalCareActivityDetails {
		public String ActivityName;
		public ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> SubPersonalCareActivityDetails;
		public String IsMultiSelectType;
		public ArrayList<SDMPersonalCheckList.DataContractDayList> DayDetailList;
	}

	public static class DataContractPersonalCareActivityHeader {
		public String Remarks;
	}

	/**
	 * Carries the same day list as its parent type but no sub-activity list of its own, so
	 * activities nest only one level deep.
	 */
	public static class DataContractSubPersonalCareActivityDetails {
		public String ActivityName;
		public String UpdatedBy;
		public String UpdatedDate;
		public ArrayList<SDMPersonalCheckList.DataContractDayList> DayDetailList;
		public String IsMultiSelectType;
	}

	public static class DataContractUnderBowelBLadderCare {
		public String Name;
		public int ID;
	}

	public static class SDMPersonalCheckListGet extends RequestWebservice {
		public String residentRefNo;
		/**
		 * Plain ints that stay 0 if not set; the save request has year and month fields of the
		 * same names.
		 */
		public int year;
		public int month;

		public SDMPersonalCheckListGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMPersonalCheckList.DataContractPersonalCareActivityContainer Result;
		}
	}

	public static class SDMPersonalCheckListSave extends RequestWebservice {
		public String patientReferenceNo;
		public String DateOfAssessment;
		public int year;
		public int month;
		/**
		 * A String here, whereas the get reply returns PersonalCareActivityDetails as a list of
		 * activity objects.
		 */
		public String PersonalCareActivityDetails;
		public String remarks;

		public SDMPersonalCheckListSave(Context context) {
			super(context);
		}
	}

	public static class YearsList {
		public String CurrentYear;
	}
}
