/*
 * Narrows a list of key/value records to a new list, keeping the input order and leaving the input
 * unchanged. One method matches a record's FeatureID against a set of integers and the other
 * matches its CategoryID against one category string.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

/**
 * Filters the loaded daily report records by the record's FeatureID or CategoryID.
 */
public class DataHelperDailyReport {

    public static ArrayList<KeyValueObject> getFilteredDataByFeature(ArrayList<KeyValueObject> list, ArrayList<Integer> featureList) {
        ArrayList<KeyValueObject> result = new ArrayList<>();
        for (KeyValueObject item : list) {
            // FeatureID is converted with CommonFunctions.getIntValue before the lookup, so
            // featureList is matched by Integer equality against that converted value.
            if (featureList.contains(CommonFunctions.getIntValue(item.getMapKeyValue().get("FeatureID")))) {
                result.add(item);
            }
        }
        return result;
    }

    public static ArrayList<KeyValueObject> getFilteredDataByCategory(ArrayList<KeyValueObject> list, String category) {
        ArrayList<KeyValueObject> result = new ArrayList<>();
        for (KeyValueObject item : list) {
            // The CategoryID value and the wanted category are compared through
            // CommonFunctions.ifStringsSame, not with equals, and every record that passes is
            // kept.
            if (CommonFunctions.ifStringsSame(item.getMapKeyValue().get("CategoryID"), category)) {
                result.add(item);
            }
        }
        return result;
    }
}
