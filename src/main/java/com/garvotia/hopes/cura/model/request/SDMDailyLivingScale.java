/*
 * Models the daily living scale assessment: SDMDailyLivingScaleGet asks for one resident over a
 * date range, the reply holds saved assessments, drafts and score ranges, and
 * SDMDailyLivingScaleSave sends one assessment back.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDailyLivingScale {

	public static class DailyLivingScaleGetDC {
		public ArrayList<SDMDailyLivingScale.DataContractAssessmentList> DailyLivingScaleAssessment;
		/**
		 * Drafts share the item type of saved assessments, so the same code can read both.
		 */
		public ArrayList<SDMDailyLivingScale.DataContractAssessmentList> DraftList;
		public ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList> RangeList;
	}

	/**
	 * This class is Serializable and its fields are ints and Strings, so an item can be passed
	 * wherever java.io.Serializable is required.
	 */
	public static class DataContractAssessmentList implements Serializable {
		public int UseTelephoneAnswer;
		public String UseTelephoneQuesion;
		public int ShoppingAnswer;
		public String ShoppingQuestion;
		public int FoodPreparationAnswer;
		public String FoodPreparationQuestion;
		public int HouseKeepingAnswer;
		public String HouseKeepingQuesion;
		public int LaundryAnswer;
		public String LaundrQuesion;
		public int ModeOfTransportationAnswer;
		public String ModeOfTransportationQuestion;
		public int OwnMedicationAnswer;
		public String OwnMedicationQuestion;
		public int HandleFinancesAnswer;
		public String HandleFinancesQuesion;
		public String DateOfAssessment;
		/**
		 * Stored as given: nothing here sums the eight answers or looks up LevelOfRisk in a range,
		 * so the caller must keep them in step.
		 */
		public int TotalScore;
		public String LevelOfRisk;
		public String NextReviewDate;
		public int NextReviewBy;
		public int DailyLivingScaleID;
	}

	/**
	 * Each band runs from From to To and has a name; whether the ends are inclusive is not set
	 * here.
	 */
	public static class DataContractDailyLivingScoreRangeList implements Serializable {
		public int From;
		public int To;
		public String LevelName;
	}

	public static class SDMDailyLivingScaleGet extends RequestWebservice {
		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMDailyLivingScaleGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMDailyLivingScale.DailyLivingScaleGetDC Result;
		}
	}

	/**
	 * Uses the same field names and types as the list item for the eight pairs, the dates, the
	 * score, the risk and the ID, so a loaded item can be copied name for name; it adds
	 * residentRefNo, ActiveStatus and IsCarePlan.
	 */
	public static class SDMDailyLivingScaleSave extends RequestWebservice {
		public String residentRefNo;
		public int DailyLivingScaleID;
		public String DateOfAssessment;
		public String NextReviewDate;
		public int NextReviewBy;
		public int UseTelephoneAnswer;
		public String UseTelephoneQuesion;
		public int ShoppingAnswer;
		public String ShoppingQuestion;
		public int FoodPreparationAnswer;
		public String FoodPreparationQuestion;
		public int HouseKeepingAnswer;
		public String HouseKeepingQuesion;
		public int LaundryAnswer;
		public String LaundrQuesion;
		public int ModeOfTransportationAnswer;
		public String ModeOfTransportationQuestion;
		public int OwnMedicationAnswer;
		public String OwnMedicationQuestion;
		public int HandleFinancesAnswer;
		public String HandleFinancesQuesion;
		public int TotalScore;
		public String LevelOfRisk;
		public String ActiveStatus;
		public String IsCarePlan;

		public SDMDailyLivingScaleSave(Context context) {
			super(context);
		}
	}
}
