/*
 * Defines the fetch and save requests for meal records and the Serializable shapes of the fetched
 * data. The fetch request's ParserGetTemplate holds a Status and a FoodChartGetDC. That object
 * lists the recorded meals together with the meal time and portion lookups. The save request sends
 * one meal's date, details, type and portion as separate fields, each with its FIELD_ key.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMFoodChart {

	public static class SDMAssessmentFoodChartGet extends RequestWebservice {
		
		public final String METHOD_NAME = "/ResidentService.svc/GetFoodChartRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public SDMAssessmentFoodChartGet(Context context) {
			super(context);
		}

		public String residentRefNo;

		public String startDate;
		public String endDate;

		/**
		 * Layout for the fetch reply: a Status plus a FoodChartGetDC Result.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public FoodChartGetDC Result;
		}
	}

	/**
	 * MealTypeID and MealPortionAmountID are ints here, the same type as MealTimeID and
	 * MealPortionID in the fetched details.
	 */
	public static class SDMAssessmentFoodChartSave extends
			RequestWebservice {
		
		public final String METHOD_NAME = "/ResidentService.svc/SaveFoodChartRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_MealDateTime = "MealDateTime";
		public final String FIELD_MealDetails = "MealDetails";
		public final String FIELD_MealTypeID = "MealTypeID";
		public final String FIELD_MealTypeDescription = "MealTypeDescription";
		public final String FIELD_MealPortionAmountID = "MealPortionAmountID";

		public SDMAssessmentFoodChartSave(Context context) {
			super(context);
		}

		public String residentRefNo;

		public String MealDateTime;

		public String MealDetails;

		public int MealTypeID;
		public String MealTypeDescription;
		public int MealPortionAmountID;

	}

	
	/**
	 * One recorded meal; MealTimeID and MealPortionID are ints of the same type as the
	 * MasterLookupID in the MealTimeDetail and MealPortionsDetail lookups.
	 */
	public static class DataContractFoodChartAssessmentDetails implements Serializable {
		public int RecordID;
		public String MealDateTime;
		public String MealTime;
		public int MealTimeID;
		public String MealDescription;
		public String MealPortion;
		public int MealPortionID;
		public String UpdatedBy;
		public String CreatedDate;
		public String UpdatedDate;
	}
	
	/**
	 * Also carries the drink and food consistency text and framework ids, the same four values as
	 * the fluid balance container.
	 */
	public static class FoodChartGetDC implements Serializable {
		public ArrayList<DataContractFoodChartAssessmentDetails> FoodChartDetail;
		public ArrayList<DataContractFoodChartMasterDetails> MealTimeDetail;
		public ArrayList<DataContractFoodChartMasterMealTypeAmountNames> MealPortionsDetail;
		public String DrinkConsistency;
		public String FoodConsistency;
		public int DrinkFrameworkId;
		public int FoodFrameworkId;
	}
	
	/**
	 * Holds MealPortionAmountID as a string, whereas the save request holds it as an int.
	 */
	public static class MealDetail implements Serializable {
		public String MealDateTime;
		public String MealTypeDescription;
		public String MealPortionAmountID;
		public int MealTypeID;
	}
	
	public static class DataContractFoodChartMasterMealTypeAmountNames implements Serializable {
		public int MasterLookupID;
		public String MasterLookupName;
	}
	
	public static class DataContractFoodChartMasterDetails implements Serializable {
		public int MasterLookupID;
		public String MasterLookupName;
	}

	/**
	 * Not Serializable, unlike the other data classes here, and keeps both ids as strings.
	 */
	public static class DataContractFoodChartSaveDetails {
		public String MealTypeID;
		public String MealTypeDescription;
		public String MealPortionAmountID;
	}
}
