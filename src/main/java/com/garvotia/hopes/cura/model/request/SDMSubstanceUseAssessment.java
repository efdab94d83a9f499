/*
 * Data shapes for a resident's substance use assessment of four answers and a total score.
 * SDMSubstanceUseAssessmentGet, keyed by residentRefNo, returns the stored and the draft
 * assessments, along with the score ranges that name risk levels. SDMSubstanceUseSave sends one
 * assessment. Alongside each data field it holds the name under which that field is sent.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSubstanceUseAssessment {

	/**
	 * Shared by the stored and the draft lists. It carries IsPcpPlan, which the save does not
	 * send, while the save sends IsCarePlanUpdated, which this shape lacks.
	 */
	public static class DataContractAssessmentList implements Serializable {
		public String DateOfAssessment;
		public String NextReviewDate;
		public String LevelOfRisk;
		public String IsPcpPlan;
		public int NextReviewBy;
		public String CutDownAnswer;
		public String AnnoyedAnswer;
		public String GuiltyAnswer;
		public String EyeOpenerAnswer;
		public int TotalScore;
		public String ActiveStatus;
		public int SubstanceUseAssesmentID;
	}

	/**
	 * One band of scores from From to To, named LevelName; whether the ends are inclusive is not
	 * set here.
	 */
	public static class DataContractSubstanceUseScoreRangeList implements Serializable {
		public int From;
		public int To;
		public String LevelName;
	}

	public static class SDMSubstanceUseAssessmentGet extends RequestWebservice {
		public String residentRefNo;

		public SDMSubstanceUseAssessmentGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMSubstanceUseAssessment.SubstanceUseAssessmentGetDC Result;
		}
	}

	/**
	 * Each of the 13 data fields has a matching FIELD_ name, so a new field needs one too. The
	 * FIELD_ values are instance fields, not static, so they are read through an object.
	 */
	public static class SDMSubstanceUseSave extends RequestWebservice {
		/** The record's id goes out under the name the read returns it by. */
		public final String FIELD_recordID = "SubstanceUseAssesmentID";
		/**
		 * The only name besides recordID's that differs from its field, by a capital R.
		 */
		public final String FIELD_residentRefNo = "ResidentRefNo";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_CutDownAnswer = "CutDownAnswer";
		public final String FIELD_AnnoyedAnswer = "AnnoyedAnswer";
		public final String FIELD_GuiltyAnswer = "GuiltyAnswer";
		public final String FIELD_EyeOpenerAnswer = "EyeOpenerAnswer";
		public final String FIELD_IsCarePlanUpdated = "IsCarePlanUpdated";
		public final String FIELD_TotalScore = "TotalScore";
		public final String FIELD_LevelOfRisk = "LevelOfRisk";
		public final String FIELD_ActiveStatus = "ActiveStatus";
		public final String FIELD_NextReviewBy = "NextReviewBy";

		public int recordID;
		public String residentRefNo;
		public String DateOfAssessment;
		public String NextReviewDate;
		public String CutDownAnswer;
		public String AnnoyedAnswer;
		public String GuiltyAnswer;
		public String EyeOpenerAnswer;
		public String IsCarePlanUpdated;
		public int TotalScore;
		public String LevelOfRisk;
		public String ActiveStatus;
		public int NextReviewBy;

		public SDMSubstanceUseSave(Context context) {
			super(context);
		}
	}

	public static class SubstanceUseAssessmentGetDC {
		public ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> SubstanceUseAssesmentList;
		public ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> SubstanceUseAssesmentDraftList;
		public ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> RangeList;
	}
}
