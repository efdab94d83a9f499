/*
 * Groups the request and response shapes for body map records exchanged with a resident web
 * service. Each request class extends RequestWebservice, passes a Context to its parent
 * constructor, and pairs a METHOD_NAME service path with FIELD_ key strings placed next to the
 * public value fields they name. SDMBodyMapGet nests ParserGetTemplate, whose Result is a
 * BodyMapResultGetDC holding assessments, documents and three history lists that share one item
 * type. No object keeps state beyond its own public fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMBodyMap {

    /**
     * Request for one body map document record; callers set the public fields after construction,
     * so any they skip stay null for strings and 0 for patientBodyMapID.
     */
    public static class SDMWoundBodyMapAssessmentDocumentSave extends RequestWebservice {
        /**
         * METHOD_NAME and the FIELD_ constants are instance fields rather than static ones, so
         * each object carries its own copy; the key text is separate from the Java field name, so
         * renaming a value field leaves its key unchanged.
         */
        public final String METHOD_NAME = "/ResidentService.svc/SaveBodyMapDocumentRecord";
        public final String FIELD_PATIENTBODYMAPID = "PatientBodyMapID";
        public int patientBodyMapID;
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public String patientReferenceNo;

        public final String FIELD_DOCUMENTORIGINALNAME = "DocumentOriginalName";
        public String documentOriginalName;
        public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";
        public String documentSaveName;
        public final String FIELD_DOCUMENTTYPE = "DocumentType";
        public String documentType;
        public final String FIELD_FILECONTENT = "FileContent";
        public String fileContent;
        public final String FIELD_COUNT = "Count";
        /**
         * Count is held as a String rather than a number, so callers format it themselves.
         */
        public String count;

        public SDMWoundBodyMapAssessmentDocumentSave(Context context) {
            super(context);
        }
    }

    /**
     * Request to save one body map assessment; the key for residentRefNo is "PatientReferenceNo",
     * so the Java name and key text differ.
     */
    public static class SDMBodyMapSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SavePatientBodyMap";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
        public String assessmentDate;
        public final String FIELD_LOCATION = "Location";
        public String location;
        public final String FIELD_DESCRIPTION = "Description";
        public String description;
        public final String FIELD_POSITION = "Position";
        public String position;
        public final String FIELD_NURSINGCARE = "NursingCare";
        public String nursingCare;

        /**
         * The int ids in this class default to 0 when not assigned, so on this object an unset id
         * cannot be told apart from an explicit 0.
         */
        public final String FIELD_PAINSCOREID = "PainScoreID";
        public int painScoreID;
        public final String FIELD_INJURYINDICATORID = "InjuryIndicatorID";
        public int injuryIndicatorID;
        public final String FIELD_REMARKS = "Remarks";
        public String remarks;
        public final String FIELD_NEXTREVIEWDATE = "NextReviewDate";
        public String nextReviewDate;
        public final String FIELD_NEXTREVIEWBYUSERID = "NextReviewByUserID";
        public int nextReviewByUserID;
        /**
         * IsFront is a String flag rather than a boolean, and the values it may take are not fixed
         * in this class.
         */
        public final String FIELD_ISFRONT = "IsFront";
        public String isFront;
        public final String FIELD_MEDICINENAME = "MedicineName";
        public String MedicineName;
        public final String FIELD_SOURCE = "Source";
        public String Source;
        public final String FIELD_IMAGESTRING = "ImageString";
        public String ImageString;
        public final String FIELD_DOCUMENT_SAVENAME = "DocumentSaveName";
        public String DocumentSaveName;
        public final String FIELD_PATIENT_MEDICATIONID = "PatientMedicationID";
        public int PatientMedicationID;
        /**
         * This is the only value field in the class with a preset value: it holds "N" unless a
         * caller changes it, while every other String value field starts as null.
         */
        public final String FIELD_isOverrideBodyMapImage = "isOverrideBodyMapImage";
        public String isOverrideBodyMapImage = "N";
        public final String FIELD_IncidentReportID = "IncidentReportID";
        public int IncidentReportID;

        public SDMBodyMapSave(Context context) {
            super(context);
        }
    }

    /**
     * Fetches body maps for one resident between StartDate and EndDate; both dates are plain
     * Strings, so whoever fills them decides their format.
     */
    public static class SDMBodyMapGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetPatientBodyMap";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_START_DATE = "StartDate";
        public String startDate;
        public final String FIELD_END_DATE = "EndDate";
        public String endDate;

        public SDMBodyMapGet(Context context) {
            super(context);
        }

        /**
         * Response shape for this call: a ResponseStatus plus a Result of type BodyMapResultGetDC.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public BodyMapResultGetDC Result;
        }
    }

    /**
     * Implements Serializable, as do BodyMapGetDC, BodyMapDocumentDC and PatchesHistoryList, which
     * Java serialization needs so that the whole nested result can be written.
     */
    public static class BodyMapResultGetDC implements Serializable {
        public ArrayList<BodyMapGetDC> AssessmentList;
        public ArrayList<BodyMapDocumentDC> DocumentList;
        /**
         * Three lists reuse the PatchesHistoryList type, so any change to that class changes
         * patch, injection and cream entries together; the field shares its name with the type,
         * which Java allows.
         */
        public ArrayList<PatchesHistoryList> PatchesHistoryList;
        public ArrayList<PatchesHistoryList> InjectionHistoryList;
        public ArrayList<PatchesHistoryList> CreamHistoryList;
    }

    /**
     * One assessment as returned by GetPatientBodyMap; the same PatientBodyMapID field also
     * appears in BodyMapDocumentDC and PatchesHistoryList.
     */
    public static class BodyMapGetDC implements Serializable {
        public String BodyMapPic1Path;
        public String BodyMapPic2Path;
        public String BodyMapVideo1Path;
        public String BodyMapVoice1Path;
        public String BodyMapVoice2Path;
        public String BodyMapVideo2Path;
        public String BodyMapPhoto;

        /**
         * These flags are plain booleans that start as false unless something sets them.
         */
        public boolean hasImage1;
        public boolean hasImage2;
        public boolean hasAudio1;
        public boolean hasVideo1;

        public int PatientBodyMapID;
        public String AssessmentDate;
        public String ImageEditName;
        public String Location;
        public String Position;
        public String Description;

        public int PainScoreID;
        public String PainScoreName;
        public String PainScore;
        public int InjuryIndicatorID;
        public String InjuryIndicatorName;
        public String InjuryIndicatorScore;
        public String Remarks;
        public String NextReviewDate;
        /**
         * NextReviewUserID is a String here, while the save request holds nextReviewByUserID as an
         * int, so values have to be converted between the two.
         */
        public String NextReviewUserID;
        public String NextReviewBy;
        public String IsFront;
        public String MedicineName;
        public String Source;
        public  String UserName;
        public String UpdatedDate;
        public String NursingCare;

        public int PatientMedicationID;

    }

    /**
     * One stored document for an assessment, with its access URL and dates kept as Strings.
     */
    public static class BodyMapDocumentDC implements Serializable {
        public int PatientBodyMapDocsID;
        public int PatientBodyMapID;
        public String UploadedDate;
        public String DocumentType;
        public String DocumentDisplayName;
        public String DocumentAccessURL;
        public String AssessmentDate;
    }

    /**
     * One history entry, with the same four fields used for patch, injection and cream history.
     */
    public static class PatchesHistoryList implements Serializable {
        public int PatientBodyMapID;
        public String AssessmentDate;
        public String DocumentDisplayName;
        public String DocumentAccessURL;
    }


}
