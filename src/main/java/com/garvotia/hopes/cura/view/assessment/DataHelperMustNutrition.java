package com.garvotia.hopes.cura.view.assessment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

/**
 * Reads the MUST screenings last loaded by MustNutritionalScreeningListFragment (newest first) and
 * the ULNA table that comes with a MUST load.
 */
public class DataHelperMustNutrition {

    /**
     * The weight reading a new screening is compared with.
     */
    public static class MustNutritionPreviousData implements Serializable {
        public String Weight;
        public String WeightUnit;
        public String ReadingDate;
    }

    /**
     * The reading before the screening recordID: for 0 (a new screening) the newest one, for an
     * existing screening the one listed after it. Null when there is none.
     */
    public static MustNutritionPreviousData getPreviousData(long recordID) {
        ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> list = MustNutritionalScreeningListFragment.arrData;
        if (list == null) return null;
        int index = 0;
        if (recordID != 0) {
            index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).MustNutritionalScoreID == recordID) {
                    index = i + 1;
                    break;
                }
            }
        }
        if (index < 0 || index >= list.size()) return null;
        SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail item = list.get(index);
        MustNutritionPreviousData data = new MustNutritionPreviousData();
        data.Weight = item.Weight;
        data.WeightUnit = item.UnitWeight;
        data.ReadingDate = item.DateOfAssessment;
        return data;
    }

    /**
     * True when a loaded screening is dated on a later day than assessmentDate.
     */
    public static boolean hasAnyAssementAfterDate(Calendar assessmentDate) {
        return hasAnyAssementAfterDate(assessmentDate, MustNutritionalScreeningListFragment.arrData, item -> item.DateOfAssessment);
    }

    /**
     * True when an assessment of list, whose server date dateOf gives, is dated on a later day than
     * assessmentDate.
     */
    public static <T> boolean hasAnyAssementAfterDate(Calendar assessmentDate, List<T> list, Function<T, String> dateOf) {
        if (list == null || assessmentDate == null) return false;
        String day = CommonUtils.getFormattedDate(assessmentDate, "yyyyMMdd");
        for (T item : list) {
            Calendar date = CommonUtils.convertServerDateTimeStringToCalendar(dateOf.apply(item));
            if (date != null && CommonUtils.getFormattedDate(date, "yyyyMMdd").compareTo(day) > 0)
                return true;
        }
        return false;
    }

    /**
     * One spinner entry per ULNA length; text and value are both the length.
     */
    public static ArrayList<SpinnerTextValueData> getULNASettings(ArrayList<SDMAssessmentContainer.MustNutritionalULNASettingDC> settings) {
        ArrayList<SpinnerTextValueData> list = new ArrayList<>();
        for (SDMAssessmentContainer.MustNutritionalULNASettingDC item : settings) {
            SpinnerTextValueData data = new SpinnerTextValueData();
            data.text = CommonFunctions.convertToString(item.UlnaLength);
            data.value = data.text;
            list.add(data);
        }
        return list;
    }

    /**
     * The setting whose ULNA length equals the spinner value ule, or null.
     */
    public static SDMAssessmentContainer.MustNutritionalULNASettingDC getSelectedULNAItem(ArrayList<SDMAssessmentContainer.MustNutritionalULNASettingDC> settings, String ule) {
        if (settings == null || ule == null) return null;
        for (SDMAssessmentContainer.MustNutritionalULNASettingDC item : settings) {
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(item.UlnaLength), ule))
                return item;
        }
        return null;
    }
}
