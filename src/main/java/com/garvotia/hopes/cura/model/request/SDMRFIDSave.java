/*
 * Builds a request that carries a resident's reference with an RFID value.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMRFIDSave {

	public static class SDMSavePatientRFID extends RequestWebservice {
		public String PatientReferenceNo;
		public String RFID;

		/**
		 * Leaves PatientReferenceNo and RFID null for the caller to set.
		 */
		public SDMSavePatientRFID(Context context) {
			super(context);
		}

		/**
		 * Links the RFID tag to the resident.
		 */
		public SDMSavePatientRFID(Context context, String patientReferenceNo, String rfid) {
			super(context);
			PatientReferenceNo = patientReferenceNo;
			RFID = rfid;
		}
	}
}
