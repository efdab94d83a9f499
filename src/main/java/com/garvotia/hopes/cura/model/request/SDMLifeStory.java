/*
 * Data holders for a resident's life story: a fetch request over a date range, its reply holding
 * story entries and medal lists, and a save request for one story. PatientMedalDetailsList and
 * PatientDetail carry the same three fields. The first is used in the reply's medal list, the
 * second inside each story entry and in the save request. Every class here except SDMLifeStoryGet
 * declares Serializable, so a whole reply can be written with Java serialization.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDMLifeStory implements Serializable {

	public static class SDMLifeStoryGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetPatientLifeStoryDetail";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMLifeStoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate implements Serializable {
			public ResponseStatus Status;
			public LifeStoryGetDC Result;
		}
	}

	public static class LifeStoryGetDC implements Serializable{
		/**
		 * The reply carries story entries and medals as two separate lists, and each story entry
		 * also nests its own medals.
		 */
		public ArrayList<LifeStoryDetail> lstPatientLifeStoryHistoryDC;
		public ArrayList<PatientMedalDetailsList> PatientMedalDetailsList;
	}

	public static class PatientMedalDetailsList implements Serializable {
		/**
		 * Both ids are set to 0 explicitly, which is also the int default.
		 */
		public int PatientMedalDetailID=0;
		public int PatientLifeStoryID=0;
		public String PatientMedalDetailDescription;
	}
	public static class PatientDetail implements Serializable {
		public int PatientMedalDetailID=0;
		public int PatientLifeStoryID=0;
		public String PatientMedalDetailDescription;
	}
	/**
	 * One story entry. Date is held as text, and lstPatientMedalDetailHistory holds the medals
	 * attached to this entry.
	 */
	public static class LifeStoryDetail implements Serializable{
		public int PatientLifeStoryID;
		public String Date;
		public String BlaceOfBirth;
		public String LifeStoryDesc;
		public String MilitaryHistory;
		public List<PatientDetail> lstPatientMedalDetailHistory;
	}
	
	public static class SDMLifeStorySave extends RequestWebservice implements Serializable {
		

		public final String METHOD_NAME = "/ResidentService.svc/SavePatientLifeStoryDetails";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_PatientLifeStoryID = "PatientLifeStoryID";
		public final String FIELD_Date = "Date";
		public final String FIELD_BlaceOfBirth = "BlaceOfBirth";
		public final String FIELD_LifeStoryDesc = "LifeStoryDesc";
		public final String FIELD_MilitaryHistory = "MilitaryHistory";
		public final String FIELD_PatientMedalDetail = "PatientMedalDetail";
		public int PatientLifeStoryID;
		/**
		 * Here PatientMedalDetailsList is a single String, not the list of the same name in
		 * LifeStoryGetDC. mdealsList keeps the medals as PatientDetail objects.
		 * FIELD_PatientMedalDetail names the key for the medal data.
		 */
		public String residentRefNo, Date, BlaceOfBirth, LifeStoryDesc, MilitaryHistory, PatientMedalDetailsList;
		public List<PatientDetail> mdealsList;

		public SDMLifeStorySave(Context context) {
			super(context);
			// Setting 0 matches the int default, so the id stays 0 until a caller assigns one.
			this.PatientLifeStoryID=0;
		}
	}

	
	/**
	 * Holds meal portion and meal type ids as Strings, together with the meal type's description.
	 */
	public static class DataContractFoodChartSaveDetails
			implements
				Serializable {
		public String MealPortionAmountID;
		public String MealTypeID;
		public String MealTypeDescription;

		
	}
}
