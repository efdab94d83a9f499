package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestSavePatientMedicationsSummaryTab {

	/**
	 * Saves a photo to a resident's medication summary. MedicationPhotoGalleryID is 0 for a new
	 * photo; EncryptedImageString is the image in Base64, encrypted; NotificationUserIDs are the
	 * users to notify.
	 */
	public static class SaveImageData extends RequestWebservice {

		public static final String METHOD_NAME = "/ResidentService.svc/SaveMedicationImage";

		public static final String FIELD_MedicationPhotoGalleryID = "MedicationPhotoGalleryID";
		public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
		public static final String FIELD_Notes = "Notes";
		public static final String FIELD_NotificationUserIDs = "NotificationUserIDs";
		public static final String FIELD_OrginalPhotoName = "OrginalPhotoName";
		public static final String FIELD_EncryptedImageString = "EncryptedImageString";

		public int MedicationPhotoGalleryID;
		public String PatientReferenceNo;
		public String Notes;
		public String NotificationUserIDs;
		public String OrginalPhotoName;
		public String EncryptedImageString;

		public SaveImageData(Context context) {
			super(context);
		}
	}
}
