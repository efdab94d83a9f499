/*
 * Carries one progress-report save, with three constructors that each fill a different subset of
 * fields after passing the context to Request. Fields a constructor skips keep Java defaults, null
 * for strings and 0 for ints, so the chosen constructor decides what the request carries. Most
 * fields are public and can still change after construction. Patient reference, notes and emotion
 * id are private and read only through getters.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveProgressReportRecord extends Request {
    /**
     * The constant name says PREFERENCE, but its key is PatientReferenceNo.
     */
    public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
    public static final String FIELD_CHECK_IN_TIME = "CheckInTime";
    public static final String FIELD_CHECK_OUT_TIME = "CheckOutTime";
    /**
     * Duration is held as whole hours and minutes exactly as passed. Nothing normalises them, so 1
     * and 90 stays 1 and 90 rather than becoming 2 and 30.
     */
    public int durationHours;
    public int durationMinutes;

    public static final String FIELD_PROGRESS_REPORT_DATE_TIME = "ProgressReportDateTime";
    public static final String FIELD_PROGRESS_REPORT_NOTES = "ProgressNotes";
    public static final String FIELD_CATEGORY_ID = "CategoryID";
    public static final String FIELD_DurationHours= "DurationHours";
    public static final String FIELD_DurationMinutes= "DurationMinutes";
    public static final String FIELD_NCPLAN_ID= "NCPlanID";
    public static final String FIELD_ASSIGNTOINT= "AssignToINT";
    public static final String FIELD_PRIORITY= "Priority";
    public static final String FIELD_PatientProgressReportID= "PatientProgressReportID";
    public static final String FIELD_isRFIDCheckIn= "IsRFIDCheckIn";
    public static final String FIELD_SHARE_WITH_HANDOVER= "ShareWithHandOver";
    public static final String FIELD_CarePlanID= "CarePlanID";

    public static final String METHOD_NAME = "SaveProgressReportRecord";
    public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveProgressReportRecord";

	public static final String FIELD_EMOTION_ID = "EmotionID";

    /**
     * No constructor sets this, so it stays 0 unless a caller assigns it.
     */
    public int CarePlanID;

    private String patientReferenceNo;

    public String progressReportDateTime;
    public String checkInTime;
    public String checkOutTime;
    public String patientProgressReportID;
    private String progressNotes;
    public  int categoryId;
    public String shareWithHandOver;
    private String emotionId;
    public int ncPlanID;
    public String AssignToINT;
    public String priority;
    public String IsRFIDCheckIn;

    /**
     * Short form with times, duration, report id and category. Notes and emotion id stay null,
     * ncPlanID stays 0 and progressReportDateTime stays null. For example, HH=1 and MM=30 store
     * durationHours 1 and durationMinutes 30.
     */
    public RequestSaveProgressReportRecord(Context context, String patientReferenceNo,String checkInTime, String checkOutTime,int HH,int MM,
                                           String patientProgressReportID,int categoryId)
    {
        super(context);
        this.patientReferenceNo = patientReferenceNo;
        this.checkInTime = checkInTime;
        this.checkOutTime = checkOutTime;
        this.durationHours = HH;
        this.durationMinutes = MM;
        this.patientProgressReportID = patientProgressReportID;
        this.categoryId = categoryId;
    }
    /**
     * Full form with both check times, duration and all plan fields. It leaves
     * progressReportDateTime and IsRFIDCheckIn null.
     */
    public RequestSaveProgressReportRecord(Context context, String patientReferenceNo,String checkInTime, String checkOutTime,int HH,int MM,
                                           String progressNotes,String emotionId, int categoryId, String shareWithHandOver,int ncPlanID,String AssignToINT,String Priority,String PatientProgressReportID)
    {
        super(context);
        this.patientReferenceNo = patientReferenceNo;
        this.checkInTime = checkInTime;
        this.checkOutTime = checkOutTime;
        this.durationHours = HH;
        this.durationMinutes = MM;
        this.progressNotes = progressNotes;
        this.emotionId = emotionId;
        this.categoryId = categoryId;
        this.shareWithHandOver = shareWithHandOver;
        this.ncPlanID = ncPlanID;
        this.AssignToINT = AssignToINT;
        this.priority = Priority;
        this.patientProgressReportID = PatientProgressReportID;

    }

    /**
     * Date-time form that sets the report date-time, a check-in time and the RFID flag. It sets no
     * check-out time, so checkOutTime and patientProgressReportID stay null and both durations
     * stay 0.
     */
    public RequestSaveProgressReportRecord(Context context, String patientReferenceNo, String progressReportDateTime,
			String progressNotes, String emotionId, int categoryId,String shareWithHandOver,
			int ncPlanID,String AssignToINT,String priority,String CheckInTime,String IsRFIDCheckIn)
    {
        super(context);
        this.patientReferenceNo = patientReferenceNo;
        this.progressReportDateTime = progressReportDateTime;
        this.progressNotes = progressNotes;
        this.emotionId = emotionId;
        this.categoryId = categoryId;
        this.shareWithHandOver = shareWithHandOver;
        this.ncPlanID = ncPlanID;
        this.AssignToINT = AssignToINT;
        this.priority = priority;
        this.checkInTime = CheckInTime;
        this.IsRFIDCheckIn = IsRFIDCheckIn;
	}

    public String getEmotionId() {
        return emotionId;
    }
    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public String getProgressReportDateTime() {
        return progressReportDateTime;
    }

    public String getProgressNotes() {
        return progressNotes;
    }


    public int getNcPlanID() {
        return ncPlanID;
    }

    /**
     * This is the only setter. Since ncPlanID is also public, assigning it directly has the same
     * effect.
     */
    public void setNcPlanID(int ncPlanID) {
        this.ncPlanID = ncPlanID;
    }
}
