/*
 * Plain data holders for a resident's key risks and care summary: a fetch request for one resident
 * over a start and end date, the reply it is read into, the per-assessment record, and a save
 * request carrying one assessment. No class has logic beyond a constructor that passes the Context
 * to RequestWebservice. Each request keeps its service path and key names as constants beside
 * public value fields that a caller fills in.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMKeyRiskandCareSummary {

	/**
	 * The constants are final instance fields, not static, so they are read through an object. The
	 * key "PatientReferenceNo" goes with residentRefNo even though the names differ.
	 */
	public static class SDMKeyRiskandCareSummaryGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetKeyRisksandCareSummaryRecords";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMKeyRiskandCareSummaryGet(Context context) {
			super(context);
		}

		/**
		 * The reply is a ResponseStatus plus a Result whose KeyRisksList holds the assessment
		 * rows.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public KeyRisksandCareSummaryGetDC Result;
		}

	}

	/**
	 * This wrapper is not Serializable, but its DataContractKeyRisksList rows are, so a single row
	 * can be written with Java serialization on its own.
	 */
	public static class KeyRisksandCareSummaryGetDC {
		public ArrayList<DataContractKeyRisksList> KeyRisksList;
	}

	/**
	 * One assessment as returned. KeyRisksandCareSummaryID is its only int. Every other field,
	 * dates included, is a String, so any date has to be parsed from text.
	 */
	public static class DataContractKeyRisksList implements Serializable {
		public int KeyRisksandCareSummaryID;
		public String DateOfAssessment;
		public String EatingAndDrinkingRisks;
		public String EatingAndDrinkingActions;
		public String MobilityRisks;
		public String MobilityActions;
		public String ContinenceActions;
		public String SensoryDeprivationRisks;
		public String SensoryDeprivationActions;
		public String AllergiesRisks;
		public String AllergiesActions;
		public String BehaviourRisks;
		public String BehaviourActions;
		public String EntrapmentRisks;
		public String EntrapmentActions;
		public String DOLSValue;
		public String DOLSComments;
		public String Dementia;
		public String DNACPRValue;
		public String Others;
		public String UpdatedBy;
		public String UpdatedDate;
	}

	/**
	 * Save request for one assessment. Its value fields mirror DataContractKeyRisksList, with
	 * ReviewById and ReviewDate instead of UpdatedBy and UpdatedDate. Both int fields stay 0 until
	 * set.
	 */
	public static class SDMKeyRisksAndCareSummarySave extends RequestWebservice {

		public String residentRefNo;
		public String DateOfAssessment;
		public String EatingAndDrinkingRisks;
		public String EatingAndDrinkingActions;
		public String MobilityRisks;
		public String MobilityActions;
		public String ContinenceActions;
		public String SensoryDeprivationRisks;
		public String SensoryDeprivationActions;
		public String AllergiesRisks;
		public String AllergiesActions;
		public String BehaviourRisks;
		public String BehaviourActions;
		public String EntrapmentRisks;
		public String EntrapmentActions;
		public String DOLSValue;
		public String DOLSComments;
		public String Dementia;
		public String DNACPRValue;
		public String Others;
		public int ReviewById;
		public String ReviewDate;
		public int KeyRisksandCareSummaryID;

		/**
		 * Most FIELD_ constants below hold the same name as a value field above.
		 * FIELD_RESIDENTREFNO is the exception: its key "PatientReferenceNo" pairs with
		 * residentRefNo.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveKeyRiskAndCareSummaryRecord";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_KeyRisksandCareSummaryID = "KeyRisksandCareSummaryID";
		public final String FIELD_EatingAndDrinkingRisks = "EatingAndDrinkingRisks";
		public final String FIELD_EatingAndDrinkingActions = "EatingAndDrinkingActions";
		public final String FIELD_MobilityRisks = "MobilityRisks";
		public final String FIELD_MobilityActions = "MobilityActions";
		public final String FIELD_ContinenceActions = "ContinenceActions";
		public final String FIELD_SensoryDeprivationRisks = "SensoryDeprivationRisks";
		public final String FIELD_SensoryDeprivationActions = "SensoryDeprivationActions";
		public final String FIELD_AllergiesRisks = "AllergiesRisks";
		public final String FIELD_AllergiesActions = "AllergiesActions";
		public final String FIELD_BehaviourRisks = "BehaviourRisks";
		public final String FIELD_BehaviourActions = "BehaviourActions";
		public final String FIELD_EntrapmentRisks = "EntrapmentRisks";
		public final String FIELD_EntrapmentActions = "EntrapmentActions";
		public final String FIELD_DOLSValue = "DOLSValue";
		public final String FIELD_DOLSComments = "DOLSComments";
		public final String FIELD_Dementia = "Dementia";
		public final String FIELD_DNACPRValue = "DNACPRValue";
		public final String FIELD_Others = "Others";
		public final String FIELD_ReviewById = "ReviewById";
		public final String FIELD_ReviewDate = "ReviewDate";

		public SDMKeyRisksAndCareSummarySave(Context context) {
			super(context);
		}

	}

}
