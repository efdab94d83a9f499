/*
 * Models the disability scale assessment: SDMDisabilityScaleGet asks for one resident, the reply
 * holds saved assessments, drafts and score bands, and SDMDisabilityScaleSave sends one assessment
 * with its three int scores.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDisabilityScale {

	public static class DataContractDisabilityScaleList implements Serializable {
		public int WorkScore;
		public int SocialLifeScore;
		public int FamilyLifeScore;
		public String DateOfAssessment;
		public String DaysLost;
		public String DaysUnproductive;
		public String NextReviewDate;
		/**
		 * In the read shape TotalScore, DaysLost and DaysUnproductive are Strings; the save has no
		 * TotalScore and takes the two day counts as ints, so they must be parsed, for example "3"
		 * to 3.
		 */
		public String TotalScore;
		public String IsChecked;
		public String ActiveStatus;
		public int NextReviewBy;
		public int SheehanDisabilityID;
	}

	/**
	 * These bands use RangeFrom and RangeTo, unlike the From and To of the daily living scale
	 * ranges.
	 */
	public static class DataContractDisabilityScoreRangeList implements Serializable {
		public int RangeFrom;
		public int RangeTo;
		public String LevelName;
	}

	public static class DisabilityScaleGetDC implements Serializable {
		public ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> DisabilityScaleList;
		public ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> SDSDescriptionList;
		public ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> DisabilityScaleDraftList;
	}

	public static class SDMDisabilityScaleGet extends RequestWebservice {
		public String residentRefNo;

		public SDMDisabilityScaleGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMDisabilityScale.DisabilityScaleGetDC Result;
		}
	}

	public static class SDMDisabilityScaleSave extends RequestWebservice {
		public String residentRefNo;
		/**
		 * Used in place of the read shape's DateOfAssessment; the save also adds IsCarePlan and
		 * carries no SheehanDisabilityID.
		 */
		public String assessmentDate;
		public int WorkScore;
		public int SocialLifeScore;
		public int FamilyLifeScore;
		public String IsChecked;
		public String ActiveStatus;
		public String IsCarePlan;
		public int DaysLost;
		public int DaysUnproductive;
		public String NextReviewDate;
		public int NextReviewBy;

		public SDMDisabilityScaleSave(Context context) {
			super(context);
		}
	}
}
