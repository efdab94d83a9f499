package com.garvotia.hopes.cura.view.medication;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;

import java.util.ArrayList;

/**
 * The categories of doctors' notes: a note is saved with the code of the module it concerns as
 * its RelatedModuleCode (the codes the alerts use for medication, care plans and incident
 * reports).
 */
public class DataHelperDoctorNotes {

    public static ArrayList<SpinnerTextValueData> getDoctorNotes() {
        ArrayList<SpinnerTextValueData> list = new ArrayList<>();
        list.add(new SpinnerTextValueData("General", "GENERAL"));
        list.add(new SpinnerTextValueData("Medication", "CONSUMPTION"));
        list.add(new SpinnerTextValueData("Care Plan", "CARE_PLAN"));
        list.add(new SpinnerTextValueData("Incident Report", "INCIDENT_REPORT"));
        return list;
    }

    /** The notes of one category; "All" keeps every note. */
    public static ArrayList<SDMDoctorNotes.DataContractDoctorNotes> getFilterNotesByCategoryCode(ArrayList<SDMDoctorNotes.DataContractDoctorNotes> notes, String categoryCode) {
        if (notes == null || CommonFunctions.ifStringsSame(categoryCode, "All")) return notes;
        ArrayList<SDMDoctorNotes.DataContractDoctorNotes> list = new ArrayList<>();
        for (SDMDoctorNotes.DataContractDoctorNotes note : notes) {
            if (CommonFunctions.ifStringsSame(note.RelatedModuleCode, categoryCode)) list.add(note);
        }
        return list;
    }
}
