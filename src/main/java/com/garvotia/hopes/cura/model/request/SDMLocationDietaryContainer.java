/*
 * Holds location-level dietary data. SDMLocationDietaryGet takes int branch and ward IDs and
 * returns a list of DataContractLocationDietaryGet. Each entry has a nested PatientDetail, dietary
 * risk, preference and MUST score texts, and a ClientIsSelected flag. SDMSaveLocationDietary sends
 * records back as one String. DataContractLocationDietarySave repeats the same text fields but
 * keys them by PatientReferenceNo instead of a nested PatientDetail.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMLocationDietaryContainer {

	public static class DataContractLocationDietaryGet {
		public SDMLocationDietaryContainer.DataContractPatientDetail PatientDetail;
		public String SLTDetail;
		public String RISKS_SpecialDiet;
		public String RISKS_FoodConsistency;
		public String RISKS_DietType;
		public String RISKS_Allergies;
		public String RISKS_CulturalRequirements;
		public String PREFERENCESNotes_ParticularDishes;
		public String PREFERENCESNotes_PortionSizes;
		public String PREFERENCESNotes_EatingEnvironments;
		public String MUSTScoreDescription;
		/**
		 * ClientIsSelected exists only on the read side; DataContractLocationDietarySave has no
		 * such field.
		 */
		public boolean ClientIsSelected;
	}

	public static class DataContractLocationDietarySave {
		public String PatientReferenceNo;
		public String SLTDetail;
		public String RISKS_SpecialDiet;
		public String RISKS_FoodConsistency;
		public String RISKS_DietType;
		public String RISKS_Allergies;
		public String RISKS_CulturalRequirements;
		public String PREFERENCESNotes_ParticularDishes;
		public String PREFERENCESNotes_PortionSizes;
		public String PREFERENCESNotes_EatingEnvironments;
		public String MUSTScoreDescription;
	}

	public static class DataContractPatientDetail {
		public String PatientReferenceNo;
		public String PatientName;
	}

	public static class SDMLocationDietaryGet extends RequestWebservice {
		public int branchID;
		public int wardID;

		public SDMLocationDietaryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMLocationDietaryContainer.DataContractLocationDietaryGet> Result;
		}
	}

	public static class SDMSaveLocationDietary extends RequestWebservice {
		/**
		 * A single String rather than a typed list, so records have to be turned into text before
		 * being set here.
		 */
		public String SelectedRecords;

		public SDMSaveLocationDietary(Context context) {
			super(context);
		}
	}
}
