package com.garvotia.hopes.cura.view.medication;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data shapes of the medication screens: one administration row as the user fills it in, the
 * drug rounds of the day, and the rows of the stock audit. The tolerances are minutes kept in the
 * app's settings.
 */
public class DataHolderMedication {

    /** Minutes before and after a round's time in which the round counts as due now. */
    public static int getMedicationDrugRoundTolerance() {
        return CommonFunctions.getIntValue(SharedPreferenceUtils.getPreference(Constants.PREFERENCES.KEY_DRUGROUNDTOLERANCEINMINUTES));
    }

    /** Minutes a dose may be given away from its planned time. */
    public static int getMedicationToleranceTimeInMintues() {
        return CommonFunctions.getIntValue(SharedPreferenceUtils.getPreference(Constants.PREFERENCES.KEY_MEDICATIONTOLERANCEINMINUTES));
    }

    /**
     * A planned administration with what the user chose for it. The Client_ flags keep the state
     * of the row's drop-downs while the list is scrolled.
     */
    public static class MedicationAdministrationActionData extends ConsumptionMedicineItem {
        public String MedicineName;
        public String selectedActionCode;
        public int selectedListPosition;
        public int selectedDeferByMinutes;
        public int selectedReasonID;
        public int selectedReturnToWhomID;
        public String selectedBatchNo;
        public int selectedBatchNoMedicationReceivedID;
        public String enteredActionTaken;
        public double enteredTakenQuantity;
        public double enteredReturnQuantity;
        public boolean isSelectAllChecked;
        public boolean Client_IsOffered;
        public boolean Client_DataBinding_InProgress;
        public boolean Client_DropDown_IsAction_Activated;
        public boolean Client_DropDown_IsDeferBy_Activated;
        public boolean Client_DropDown_IsReason_Activated;
        public boolean Client_DropDown_IsReturnToWhom_Activated;
        public boolean Client_DropDown_IsUnableToTakeReason_Activated;
        public boolean ClientDisplayNormalMedicationGroup;
        public boolean ClientDisplayBlisterPackGroup;
        public boolean ClientDisplayAsNeededPrescribedGroup;
        public boolean ClientDisplayAsNeededGroup;
        /* Peg feeding and application details entered on the row. */
        public String IsFlushedWithWater;
        public int ApplicationMethodID;
        public String StartTime;
        public String EndTime;
        public String TimeRotated;
        public String Remarks;
        public String LocationApplied;
        public String MedType;

        /** True once an administration is recorded for this planned time. */
        public boolean hasAlreadyAdministered() {
            return !ClientHasPendingAdministration();
        }
    }

    /** One drug round of the day: its time and colour. */
    public static class MedicationDrugRoundTimeFilter implements Serializable {
        public long MedicationDrugRoundTimeInMillSecond;
        public String DrugRoundTimeHexColor;
    }

    /** A body-map drawing waiting to be uploaded with the administration of one row. */
    public static class MedicationAdministrationListViewItemDataHolder implements Serializable {
        public String FileGUID;
        public String localFilePath;
        public String relatedModuleCode;
        public String uniqueIdentifier;
        public int PatientMedicationID;
    }

    /** A medication in the stock audit, with its batches. */
    public static class MedicationAuditReviewEntryMaster implements Serializable {
        public int MedicationID;
        public String MedicationName;
        public String MedicationImageURL;
        public boolean IsControlledDrug;
        public String UOMDescription;
        public String LocationType;
        public float BookQty;
        public float StockTakeQty;
        public boolean ClientIsSelected;
        public ArrayList<MedicationAuditReviewEntryDetail> DetailList;
    }

    /** A batch in the stock audit: the booked quantity and the counted one. */
    public static class MedicationAuditReviewEntryDetail implements Serializable {
        public int MedicationID;
        public String MedicationName;
        public int MedicationReceivedID;
        public String BatchNo;
        public float BookQty;
        public float StockTakeQty;
        public boolean ClientIsSelected;
    }
}
