package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMVitalSign;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;

import java.util.ArrayList;

/**
 * The pain assessments of a resident who cannot say where it hurts, as the server sends them:
 * the scored observations, the assessments, the doctors' notes and the latest vital signs.
 */
public class DataHolderCognitivelyImpaired {
    SDMWoundManagement.CognitivelyImpairedGetDC container;

    public void initContainer(SDMWoundManagement.CognitivelyImpairedGetDC container) {
        this.container = container;
    }

    public ArrayList<SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC> getAssessmentMasterLookupList() {
        return container == null ? null : container.LookupList;
    }

    public ArrayList<SDMWoundManagement.ImpairedPainAssessmentDC> fetchAllAssessments() {
        return container == null || container.AssessmentList == null ? new ArrayList<SDMWoundManagement.ImpairedPainAssessmentDC>() : container.AssessmentList;
    }

    /** The assessment with the highest ID, or null. */
    public SDMWoundManagement.ImpairedPainAssessmentDC getLastAssessmentRecord() {
        SDMWoundManagement.ImpairedPainAssessmentDC last = null;
        for (SDMWoundManagement.ImpairedPainAssessmentDC item : fetchAllAssessments()) {
            if (last == null || item.AssessmentID > last.AssessmentID) last = item;
        }
        return last;
    }

    public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> getDoctorNotes() {
        return container == null || container.DoctorNotes == null ? new ArrayList<SDMDoctorNotes.DataContractDoctorNotes>() : container.DoctorNotes;
    }

    public SDMVitalSign.VitalSignData getLatestVitalSign() {
        return container == null ? null : container.LatestVitalSign;
    }
}
