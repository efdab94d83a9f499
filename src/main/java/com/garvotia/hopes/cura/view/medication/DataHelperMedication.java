package com.garvotia.hopes.cura.view.medication;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Helpers of the administration screen: the administration statuses (master lookup category
 * "MedicineStatus", cached until a save clears the cache), the drug round window and the copy of
 * the day's medicines into editable rows.
 */
public class DataHelperMedication {

    public static ArrayList<MasterLookup> cacheMedicationActionMasterLookupList;

    private static ArrayList<MasterLookup> getMedicationActions() {
        if (cacheMedicationActionMasterLookupList == null) {
            cacheMedicationActionMasterLookupList = new MasterLookupSQLiteHelper(MobiApplication.getAppContext()).getMedicineMasterLookUp("MedicineStatus");
        }
        return cacheMedicationActionMasterLookupList;
    }

    private static MasterLookup getMedicationAction(String code) {
        ArrayList<MasterLookup> list = getMedicationActions();
        if (list != null) {
            for (MasterLookup item : list) {
                if (CommonFunctions.ifStringsSame(item.MasterLookupCode, code)) return item;
            }
        }
        return null;
    }

    /** The status's name, or "" for an unknown code. */
    public static String getMedicationAdministrationDescription(String code) {
        MasterLookup item = getMedicationAction(code);
        return item == null ? "" : CommonFunctions.convertToString(item.MasterLookupName);
    }

    /** The status's lookup ID, or 0 for an unknown code. */
    public static int getMedicationAdministrationID(String code) {
        MasterLookup item = getMedicationAction(code);
        return item == null ? 0 : item.MasterLookupID;
    }

    /** True when the time lies within the drug round tolerance of now, before or after. */
    public static boolean isWithInDrugRoundTime(long timeInMillis) {
        long tolerance = DataHolderMedication.getMedicationDrugRoundTolerance() * 60L * 1000L;
        return Math.abs(timeInMillis - System.currentTimeMillis()) <= tolerance;
    }

    /** The batches as spinner items: code is the received-record ID, text and value the batch. */
    public static ArrayList<SpinnerTextValueData> getSpinnerSource(ArrayList<ConsumptionMedicineItem.ConsumptionBatchNo> batches) {
        ArrayList<SpinnerTextValueData> list = new ArrayList<>();
        if (batches == null) return list;
        for (ConsumptionMedicineItem.ConsumptionBatchNo batch : batches) {
            SpinnerTextValueData item = new SpinnerTextValueData(batch.BatchNo, batch.BatchNo);
            item.code = CommonFunctions.convertToString(batch.MedicationReceivedID);
            list.add(item);
        }
        return list;
    }

    /** Copies each medicine into a new, unfilled administration row. */
    public static ArrayList<DataHolderMedication.MedicationAdministrationActionData> getConvertedObject(ArrayList<ConsumptionMedicineItem> items) {
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> list = new ArrayList<>();
        if (items == null) return list;
        for (ConsumptionMedicineItem item : items) {
            DataHolderMedication.MedicationAdministrationActionData data = new DataHolderMedication.MedicationAdministrationActionData();
            try {
                for (Field field : ConsumptionMedicineItem.class.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    field.set(data, field.get(item));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            data.MedicineName = item.getMedicineName();
            list.add(data);
        }
        return list;
    }
}
