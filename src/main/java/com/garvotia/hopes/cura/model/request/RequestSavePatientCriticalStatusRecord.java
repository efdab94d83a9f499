/*
 * Carries one patient critical-status save. The constructor hands the context to Request, then
 * stores the reference number, status, remarks and active flag in private fields. The getters
 * return those fields unchanged, and the key names and SOAP action sit alongside.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSavePatientCriticalStatusRecord extends Request {

	public static final String METHOD_NAME = "SavePatientCriticalStatusRecord";
	public static final String FIELD_PATIENT_REFERENCE_NO = "PatientReferenceNo";

    public RequestSavePatientCriticalStatusRecord(Context context, String patientReferenceNo, String patientCriticalStatus, String remarks, String activeStatus) {
		super(context);

		this.patientReferenceNo = patientReferenceNo;
		this.patientCriticalStatus = patientCriticalStatus;
		this.remarks = remarks;
		this.activeStatus = activeStatus;
	}

    public static final String FIELD_PATIENT_CRITICAL_STATUS = "CriticalStatus";
    public static final String FIELD_REMARKS = "Remarks";
    public static final String FIELD_ACTIVE_STATUS = "ActiveStatus";
    public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/SavePatientCriticalStatusRecord";

    /**
     * Suggested status and flag values. They are static but not final, and the constructor never
     * checks its arguments against them, so any string is stored.
     */
    public static String CRITICAL_STATUS_HIGH = "HIGH";
    public static String CRITICAL_STATUS_MEDIUM = "MEDIUM";

    public static String ACTIVE_STATUS_YES = "Y";
    public static String ACTIVE_STATUS_NO = "N";

    private String patientReferenceNo;
    private String patientCriticalStatus;
    private String remarks;
    private String activeStatus;

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    /**
     * Returns the status that pairs with the CriticalStatus key, not a field named criticalStatus.
     */
    public String getCriticalStatus() {
        return patientCriticalStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getActiveStatus() {
        return activeStatus;
    }
}
