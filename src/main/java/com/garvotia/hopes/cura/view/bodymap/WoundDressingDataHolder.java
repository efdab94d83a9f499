/*
 * Wraps the server's wound dressing response and answers queries about it by scanning its lists on
 * each call. initContainer must run first. It stores the response and stamps clientIsLastRecord on
 * each assessment, and fetchAllAssessments uses that flag to return only each chart's newest
 * entry. The other queries filter assessments, documents, care plans and doctors' notes by
 * DressingChartID. They return empty lists, or null, when the response or one of its lists is
 * missing.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The resident's wound dressing charts as the server sends them: every assessment (the newest of
 * each chart marked as its last record), the documents, the care plans and the doctors' notes.
 */
public class WoundDressingDataHolder implements Serializable {
    SDMWoundManagement.WoundDressingGetDC container;

    public void initContainer(SDMWoundManagement.WoundDressingGetDC container) {
        this.container = container;
        if (container == null || container.AssessmentList == null) return;
        for (SDMWoundManagement.WoundDressingAssessmentDC item : container.AssessmentList) {
            // Each item asks for its chart's newest record, and each ask is a full scan, so
            // marking n assessments costs about n squared comparisons.
            SDMWoundManagement.WoundDressingAssessmentDC last = getLastAssessmentRecord(item.DressingChartID);
            // Reference equality marks exactly one item per chart: with detail IDs 5 and 9 in
            // chart 3, only the item with 9 is set true, and on equal detail IDs only the first in
            // list order is set.
            item.clientIsLastRecord = item == last;
        }
    }

    private ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessments() {
        // Substitutes an empty list so that loops need no null checks; the substitute is not
        // stored in the container.
        return container == null || container.AssessmentList == null ? new ArrayList<SDMWoundManagement.WoundDressingAssessmentDC>() : container.AssessmentList;
    }

    /** The assessments of one body view ("" for all); with onlyLast, each chart's newest. */
    public ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> fetchAllAssessments(String portionCode, boolean onlyLast) {
        ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> list = new ArrayList<>();
        for (SDMWoundManagement.WoundDressingAssessmentDC item : assessments()) {
            // An empty or null code matches every view; otherwise the comparison ignores case and
            // the item's surrounding spaces, so "lf" matches " LF ".
            boolean samePortion = portionCode == null || portionCode.isEmpty() || portionCode.equalsIgnoreCase(item.WoundPortion == null ? "" : item.WoundPortion.trim());
            if (samePortion && (!onlyLast || item.clientIsLastRecord)) list.add(item);
        }
        return list;
    }

    public ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> fetchAllAssessments(int dressingChartID) {
        ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> list = new ArrayList<>();
        for (SDMWoundManagement.WoundDressingAssessmentDC item : assessments()) {
            if (item.DressingChartID == dressingChartID) list.add(item);
        }
        return list;
    }

    public ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> fetchAllLatestAssessments() {
        return fetchAllAssessments("", true);
    }

    /** The chart's assessment with the highest detail ID, or null. */
    public SDMWoundManagement.WoundDressingAssessmentDC getLastAssessmentRecord(int dressingChartID) {
        SDMWoundManagement.WoundDressingAssessmentDC last = null;
        for (SDMWoundManagement.WoundDressingAssessmentDC item : fetchAllAssessments(dressingChartID)) {
            // The strict greater-than keeps the earlier item on ties; a chart with no assessments
            // gives null.
            if (last == null || item.DressingChartDetailID > last.DressingChartDetailID) last = item;
        }
        return last;
    }

    public ArrayList<SDMWoundManagement.WoundDressingDocumentDC> fetchAllDocuments(ArrayList<Integer> dressingChartIDs) {
        ArrayList<SDMWoundManagement.WoundDressingDocumentDC> list = new ArrayList<>();
        if (container == null || container.DocumentList == null) return list;
        for (SDMWoundManagement.WoundDressingDocumentDC item : container.DocumentList) {
            // dressingChartIDs must not be null whenever the response has a document list.
            if (dressingChartIDs.contains(item.DressingChartID)) list.add(item);
        }
        return list;
    }

    public ArrayList<SDMWoundManagement.WoundDressingDocumentDC> fetchAllDocuments(int dressingChartID) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(dressingChartID);
        return fetchAllDocuments(ids);
    }

    public SDMWoundManagement.WoundDressingCarePlanDC getCarePlanRecord(int dressingChartID) {
        if (container == null || container.CarePlanList == null) return null;
        for (SDMWoundManagement.WoundDressingCarePlanDC item : container.CarePlanList) {
            // The first care plan with the chart ID is returned; no match or a missing list gives
            // null.
            if (item.DressingChartID == dressingChartID) return item;
        }
        return null;
    }

    /** The doctors' notes recorded against the chart. */
    public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> getDoctorNotes(int dressingChartID) {
        ArrayList<SDMDoctorNotes.DataContractDoctorNotes> list = new ArrayList<>();
        if (container == null || container.DoctorNotes == null) return list;
        for (SDMDoctorNotes.DataContractDoctorNotes note : container.DoctorNotes) {
            // Notes are tied to the chart through RelatedRecordID, which is matched against the
            // dressing chart ID.
            if (note.RelatedRecordID == dressingChartID) list.add(note);
        }
        return list;
    }
}
