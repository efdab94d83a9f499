package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMVitalSign;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pain assessments of a resident who can say where it hurts, as the server sends them: the
 * questions, the assessments of each location, the doctors' notes and the latest vital signs.
 */
public class CognitivelyIntactDataHolder implements Serializable {
    SDMWoundManagement.CognitivelyIntactGetDC container;

    public void initContainer(SDMWoundManagement.CognitivelyIntactGetDC container) {
        this.container = container;
    }

    public ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> getAssessmentMasterLookupList() {
        return container == null ? null : container.LookupList;
    }

    public ArrayList<SDMWoundManagement.IntactPainAssessmentDC> fetchAllAssessments(int assessmentID) {
        ArrayList<SDMWoundManagement.IntactPainAssessmentDC> list = new ArrayList<>();
        if (container == null || container.AssessmentList == null) return list;
        for (SDMWoundManagement.IntactPainAssessmentDC item : container.AssessmentList) {
            if (item.PainAssessmentID == assessmentID) list.add(item);
        }
        return list;
    }

    /** The newest assessment of the location: the last one the server lists. */
    public SDMWoundManagement.IntactPainAssessmentDC getLastAssessmentRecord(int assessmentID) {
        ArrayList<SDMWoundManagement.IntactPainAssessmentDC> list = fetchAllAssessments(assessmentID);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> getDoctorNotes(int assessmentID) {
        ArrayList<SDMDoctorNotes.DataContractDoctorNotes> list = new ArrayList<>();
        if (container == null || container.DoctorNotes == null) return list;
        for (SDMDoctorNotes.DataContractDoctorNotes note : container.DoctorNotes) {
            if (note.RelatedRecordID == assessmentID) list.add(note);
        }
        return list;
    }

    public SDMVitalSign.VitalSignData getLatestVitalSign() {
        return container == null ? null : container.LatestVitalSign;
    }
}
