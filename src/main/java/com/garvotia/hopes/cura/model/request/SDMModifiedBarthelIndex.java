/*
 * Models the read and save of the modified Barthel index. The get reply bundles three lists: the
 * questions with their options, the score bands mapped to level names, and past assessments, each
 * a date with its selected items. The save sends the resident, the date and the selected items,
 * the last as one String rather than the list the read returns.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMModifiedBarthelIndex {

	public static class DataContractAssessmentList {
		public String DateOfAssessment;
		public ArrayList<SDMModifiedBarthelIndex.DataContractSelectedItems> ModifiedBarthelIndexSeletedItems;
	}

	/**
	 * The band ends are ints, while DataContractSelectedItems gives each SelectedScore as a
	 * String, so scores must be parsed before they are summed and compared with a band.
	 */
	public static class DataContractLevelOfScoreMasterLookUp {
		public int RangeFrom;
		public int RangeTo;
		public String LevelName;
	}

	public static class DataContractQuestionOptions {
		public String OptionTitle;
		public String OptionValue;
		public int OptionID;
	}

	/**
	 * OptionID is a String here but an int in DataContractQuestionOptions, so an option with ID 3
	 * appears as "3" in a selection.
	 */
	public static class DataContractSelectedItems {
		public String QuestionID;
		public String OptionID;
		public String SelectedScore;
		public String Remarks;
	}

	public static class ModifiedBarthelIndexGetDC {
		public ArrayList<SDMModifiedBarthelIndex.ModifiedBarthelIndexMasterLookUpList> OptionsMasterLookUp;
		public ArrayList<SDMModifiedBarthelIndex.DataContractLevelOfScoreMasterLookUp> LevelOfRiskLookUp;
		public ArrayList<SDMModifiedBarthelIndex.DataContractAssessmentList> AssessmentList;
	}

	public static class ModifiedBarthelIndexMasterLookUpList {
		public String QuestionID;
		public String SelectedOptionID;
		public String SelectedValue;
		public String SelectedRemarks;
		public String QuestionTitle;
		public ArrayList<SDMModifiedBarthelIndex.DataContractQuestionOptions> QuestionOptions;
	}

	public static class SDMModifiedBarthelIndexGet extends RequestWebservice {
		public String residentRefNo;

		public SDMModifiedBarthelIndexGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMModifiedBarthelIndex.ModifiedBarthelIndexGetDC Result;
		}
	}

	public static class SDMModifiedBarthelIndexSave extends RequestWebservice {
		/** The save sends the date under the name the read returns it by. */
		public final String FIELD_residentRefNo = "ResidentRefNo";
		public final String FIELD_assessmentDate = "DateOfAssessment";
		public final String FIELD_ModifiedBarthelIndexSeletedItems = "ModifiedBarthelIndexSeletedItems";

		/**
		 * These field names differ from the keys above: residentRefNo against "ResidentRefNo", and
		 * assessmentDate against "DateOfAssessment"; only ModifiedBarthelIndexSeletedItems matches
		 * its key.
		 */
		public String residentRefNo;
		public String assessmentDate;
		public String ModifiedBarthelIndexSeletedItems;

		public SDMModifiedBarthelIndexSave(Context context) {
			super(context);
		}
	}
}
