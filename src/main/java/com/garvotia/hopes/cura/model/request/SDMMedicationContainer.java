/*
 * Holds medication request and response shapes. MedicationListForAuditReview returns rows with
 * medication, batch and quantity fields for one resident. Each row's getUOMDescription resolves
 * the numeric unit through the master lookup table on the device. MedicationSaveAccessRightsUsers
 * returns three lists of form, staff and branch ID triples. SDMMedicationAdministrationSave
 * carries endorsement details and a medicationList String, while
 * SDMMedicationAdministrationItemSave holds one administration entry and is not itself a request.
 * Other than getUOMDescription, the classes hold only fields and Context-forwarding constructors.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.MasterLookUpCategoryUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMedicationContainer {

	/**
	 * All three IDs are Strings, including BranchID.
	 */
	public static class DataContractAccessRightUser {
		public String FormID;
		public String StaffID;
		public String BranchID;
	}

	public static class DataContractAccessedUser {
		/**
		 * Three lists of the same triple type, one for each change right named by its field.
		 */
		public ArrayList<SDMMedicationContainer.DataContractAccessRightUser> StatusPartialAllChangeRights;
		public ArrayList<SDMMedicationContainer.DataContractAccessRightUser> DrugControlledChangeRights;
		public ArrayList<SDMMedicationContainer.DataContractAccessRightUser> PRNMedicineChangeRights;
	}

	public static class DataContractMedicationDocumentList implements Serializable {
	}

	public static class DataContractMedicationForAuditReview {
		public int MedicationID;
		public String MedicationName;
		public String MedicationImageURL;
		/**
		 * IsControlledDrug is a String rather than a boolean, as it is in
		 * SDMMedicationAdministrationItemSave, so it is compared as text.
		 */
		public String IsControlledDrug;
		public String LocationType;
		public String BatchNo;
		public int MedicationReceivedID;
		/**
		 * BookQty is a float, while the administration item holds its quantities as doubles.
		 */
		public float BookQty;
		public int UOM;

		/**
		 * Name of the medication's unit of measure (UOM, an "MD_UOM" master lookup ID) from the lookups
		 * kept on the tablet; "" when the unit is not stored there.
		 */
		public String getUOMDescription() {
			// Builds a new helper on every call, using the application context rather than a
			// caller's, so it needs no Context argument. UOM 5 is looked up as the String "5".
			MasterLookup uom = new MasterLookupSQLiteHelper(MobiApplication.getAppContext())
					.getMasterLookUpByID(MasterLookUpCategoryUtils.MD_UOM, String.valueOf(UOM));
			return uom == null ? "" : CommonFunctions.convertToString(uom.getMasterLookupName());
		}
	}

	public static class MedicationListForAuditReview extends RequestWebservice {
		public String residentRefNo;

		public MedicationListForAuditReview(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMMedicationContainer.DataContractMedicationForAuditReview> Result;
		}
	}

	public static class MedicationSaveAccessRightsUsers extends RequestWebservice {
		public String residentRefNo;

		public MedicationSaveAccessRightsUsers(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMMedicationContainer.DataContractAccessedUser Result;
		}
	}

	/**
	 * Does not extend RequestWebservice and has no Context constructor. It is a plain entry; the
	 * request that carries administrations holds them only as the String medicationList.
	 */
	public static class SDMMedicationAdministrationItemSave {
		public int ConsumptionRecordID;
		public String PlannedDateTime;
		public int ReasonID;
		public String ActionTaken;
		public String Reason;
		public int DeferByMinutes;
		public int PatientMedicationReceivedID;
		public int PatientMedicationID;
		public int MedicationStatusID;
		public String MedicationStatusCode;
		/**
		 * Doubles, so fractional amounts such as 0.5 are kept.
		 */
		public double DosagePerTime;
		public double TakenQuantity;
		public double ReturnQuantity;
		public String IsControlledDrug;
		public String ReturnToWhomID;
		public String ReturnDate;
		public String ConsentFlag;
		public String ConsentFileID;
		public String FileGUID;
		public String LocationApplied;
		public String MedType;
		public String NextReminderDateTime;
		/**
		 * Vital-sign readings are Strings, so this class checks no range or number format.
		 */
		public String BloodTest;
		public String PulseRate;
		public String BloodSugar;
		public String SystolicBP;
		public String DiastolicBP;
		public String evidenceFileNames;
		public String IsBlisterPackMedication;
		public String NextPlannedDateTime;
		public String NextAdjustedDateTime;
		public int WitnessedBy;
		public String IsFlushedWithWater;
		public int ApplicationMethodID;
		public double RateOfFeed;
		public String StartTime;
		public String EndTime;
		public String TimeRotated;
		public String Remarks;
	}

	public static class SDMMedicationAdministrationSave extends RequestWebservice {
		public String patientReferenceNo;
		public String endorsementDisplayName;
		public String endorsementUserName;
		public String endorsementDateTime;
		public String administeredDateTime;
		/**
		 * A single String, so administration entries have to be turned into text before being set
		 * here.
		 */
		public String medicationList;

		public SDMMedicationAdministrationSave(Context context) {
			super(context);
		}
	}
}
