/*
 * Navigation callbacks that let the wound management pages switch between one another without
 * knowing how the host shows them. WoundManagement_BodyMapActivity implements it, and each call
 * passes the data holders and IDs that the next page needs.
 */
package com.garvotia.hopes.cura.view.bodymap;

import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.model.request.SDMBodyMap;

import java.util.ArrayList;
import java.util.HashMap;

/** Moves between the pages of wound management: wound dressing, pain assessments and body map. */
public interface IWoundManagementNavigation {
    void navigateToWoundDressing();

    void navigateToWoundDressingAssessment(String position, String portionCode, WoundDressingDataHolder actualDataHolder, int mode, int recordID, String desc);

    void navigateToBodyMap();

    void navigateToCognitivelyIntact();

    void navigateToCognitivelyIntactAssessment(String position, String portionCode, CognitivelyIntactDataHolder actualDataHolder, int mode, String desc);

    void navigateToWoundDressingCarePlan(int residentID, int clientProblemID, int carePlanID, WoundDressingDataHolder actualDataHolder);

    void navigateToCognitivelyImpaired();

    void navigateToCognitivelyImpairedAssessment();

    /**
     * Unlike the other methods, this one takes the caller's FragmentManager, so the assessment can
     * be placed inside the caller's own layout instead of the host's main panel.
     */
    void navigateToBodyMapAssessment(String position, String portionCode, SDMBodyMap.BodyMapGetDC actualDataHolder, int mode, int recordID, String desc,
                                     ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap,
                                     int PatientMedicationID, String MedicineName, ArrayList<SDMBodyMap.BodyMapGetDC> AuditHistoryMap, FragmentManager FM, int IncidentReportID);
}
