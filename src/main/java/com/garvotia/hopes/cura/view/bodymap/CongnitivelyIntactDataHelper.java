/*
 * Finds the pain assessment item whose PainAssessmentLookupRecordID matches the given ID.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.hopes.cura.model.request.SDMWoundManagement;

import java.util.ArrayList;

/** Lookups in the answers of a pain assessment. */
public class CongnitivelyIntactDataHelper {
    public static SDMWoundManagement.CognitivelyIntactDyanamicItem getDyanmicItemByLookupID(ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> items, int lookupRecordID) {
        if (items == null) return null;
        for (SDMWoundManagement.CognitivelyIntactDyanamicItem item : items) {
            // The first match wins, so a later item with the same ID is never returned; a null
            // list or no match gives null.
            if (item.PainAssessmentLookupRecordID == lookupRecordID) return item;
        }
        return null;
    }
}
