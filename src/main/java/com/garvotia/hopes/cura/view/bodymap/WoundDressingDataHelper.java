/*
 * Finds one wound dressing assessment by its DressingChartID.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.hopes.cura.model.request.SDMWoundManagement;

import java.util.ArrayList;

/** Lookups in a list of wound dressing assessments. */
public class WoundDressingDataHelper {
    public static SDMWoundManagement.WoundDressingAssessmentDC getDataByDressingChartID(ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> list, int dressingChartID) {
        if (list == null) return null;
        for (SDMWoundManagement.WoundDressingAssessmentDC item : list) {
            // Returns the first assessment with that chart ID even when the chart has several; a
            // null list or no match gives null.
            if (item.DressingChartID == dressingChartID) return item;
        }
        return null;
    }
}
