package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSubstanceUseAssessment {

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

	public static class SDMSubstanceUseSave extends RequestWebservice {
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
