/*
 * Groups the medication disposal types as static nested classes. They are a fetch request with no
 * fields of its own, the row and wrapper shapes of its reply, and a save request. The save request
 * carries the disposer, remarks, one endorsement and the disposal details.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class RequestMedicationDisposal {

	public static class GetMedicationForDisposal extends RequestWebservice {
		public GetMedicationForDisposal(Context context) {
			super(context);
		}
	}

	public static class ParserHelperGet {
		public String MedicationName;
		public String MedicationLotNo;
		public String MedicationConsumptionID;
		public String MedicationTime;
		public String MedicationForResident;
		public String MedicationPrescribedDosage;
		public String DisposableDetail;
		public boolean EnableState;
	}

	/**
	 * Wraps a status together with a list of rows; Result may hold any number of rows, including
	 * none.
	 */
	public static class ParserHelperGetResponseTemplate {
		public ResponseStatus Status;
		public ArrayList<RequestMedicationDisposal.ParserHelperGet> Result;
	}

	public static class SaveMedicationDisposal extends RequestWebservice {
		public long disposedByUserID;
		public String remarks;
		public String endorsement1DisplayName;
		public String endorsement1UserName;
		public String endorsement1DateTime;
		/**
		 * Holds the disposal details as one string; no field here is typed as the nested
		 * DisposeDetail class.
		 */
		public String disposeDetailList;

		public SaveMedicationDisposal(Context context) {
			super(context);
		}

		public static class DisposeDetail {
			public long DisposalType;
			public String Dosage;
			public long MedicationConsumptionID;
		}
	}
}
