package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A medication of a resident due on the day asked for, one item per planned administration. The
 * Y/N flags come as text. The Client fields are worked out by the app and are not sent.
 */
public class ConsumptionMedicineItem implements Serializable {

	public int PatientMedicationID;
	private String MedicineName;
	private String MedicationImage;
	private String RouteName;
	private String DosageTypeName;
	private String DosageUOMDescription;
	private double DosageMedication;
	private double BalanceQty;
	private String Precaution;
	private String EndDate;
	private String RunoutDate;
	private String AlertRunoutDate;
	private String ExipresDate;
	private String IsModified;
	private String PermittedGapToConsumeDesc;
	public String NextAdjustedDateTime;

	public String PlannedDateTime;
	public String PreviousTakenDateTime;
	public String NextReminderDateTime;
	public String DrugTimeColorHexValue;
	public int PermittedGapToConsumpInMinutes;
	public String MaxDosagePerDay;
	public double SumMaxDosage;
	public double RunOutQty;
	public String ApplicationInstructions;
	public String BodyMapHistoryImageURL;
	public String IsAsNeededMedication;
	public String IsAsNeededPrescribedMedication;
	public String IsBlisterPackMedication;
	public String IsPegFeedingMedication;
	public String IsControlledDrug;
	public String RequireWitnessForConsumption;
	public String AllowReschedulingForToday;
	public int IsReviewed;

	/**
	 * The last administration recorded for this planned time: its status code, who gave it and
	 * when. The status is empty while the administration is still pending.
	 */
	public String LastMedicationAdministerStatus;
	public String LastMedicationAdministerByName;
	public String LastMedicationAdministerDateTime;

	/**
	 * The administration being recorded: its record (0 for a new one), the reason given, the
	 * witness, the feed rate and the observations taken with it, as the save sends them.
	 */
	public int ConsumptionRecordID;
	public String Reason;
	public String WitnessedBy;
	public double RateOfHour;
	public String BloodTest;
	public String PulseRate;
	public String BloodSugar;
	public String SystolicBP;
	public String DiastolicBP;

	/** The body map image of the administration and the documents attached to it. */
	public String FileGUID;
	public ArrayList<SDMMedicationContainer.DataContractMedicationDocumentList> DocumentList;
	public String DocumentDisplayName;

	public ArrayList<ConsumptionBatchNo> ConsumptionBatchNoMaster;
	public ArrayList<BlisterPackMedicationList> BlisterPackMedicationList;

	public boolean ClientIsMedicationSelected;
	public boolean ClientIsMedicineNowOffered;
	public long ClientMedicationTimeInMilliSecond;

	/**
	 * True while no administration is recorded for this planned time.
	 */
	public boolean ClientHasPendingAdministration() {
		return LastMedicationAdministerStatus == null || LastMedicationAdministerStatus.trim().isEmpty();
	}

	public int getPatientMedicationID() {
		return PatientMedicationID;
	}

	public String getMedicineName() {
		return MedicineName;
	}

	public String getMedicationImage() {
		return MedicationImage;
	}

	public String getRouteName() {
		return RouteName;
	}

	public String getDosageTypeName() {
		return DosageTypeName;
	}

	public String getDosageUOMDescription() {
		return DosageUOMDescription;
	}

	public double getDosageMedication() {
		return DosageMedication;
	}

	public double getBalanceQty() {
		return BalanceQty;
	}

	public String getMaxDosagePerDay() {
		return MaxDosagePerDay;
	}

	public String getPrecaution() {
		return Precaution;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getRunoutDate() {
		return RunoutDate;
	}

	public String getAlertRunoutDate() {
		return AlertRunoutDate;
	}

	public String getExipresDate() {
		return ExipresDate;
	}

	public String getIsModified() {
		return IsModified;
	}

	public String getPermittedGapToConsumeDesc() {
		return PermittedGapToConsumeDesc;
	}

	public String getNextAdjustedDateTime() {
		return NextAdjustedDateTime;
	}

	public void setNextAdjustedDateTime(String nextAdjustedDateTime) {
		NextAdjustedDateTime = nextAdjustedDateTime;
	}

	/**
	 * A batch of the medication in stock, offered when the administration is recorded.
	 */
	public static class ConsumptionBatchNo implements Serializable {
		public String BatchNo;
		public int MedicationReceivedID;
	}

	/**
	 * A medication packed in a blister pack.
	 */
	public static class BlisterPackMedicationList implements Serializable {
		public String MedicineName;
		public String RouteName;
		public String ApplicationInstruction;
		public String Precaution;
	}
}
