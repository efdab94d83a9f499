/*
 * Reads a resident's documents, together with the assessment and care plan entries they refer to,
 * in one ResidentDocumentsGetDC.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMResidentDocuments {

	public static class AssessmentCarePlanList {
		public String AssessmentCarePlanName;
		public String AssessmentCarePlanID;
	}

	public static class ResidentDocumentList {
		public String UpdatedDate;
		/**
		 * An int here but a String in AssessmentCarePlanList, so comparing the two needs a
		 * conversion: 12 here equals "12" there only once one side is converted.
		 */
		public int AssessmentCarePlanID;
		public String DocumentOriginalName;
		public String DocumentAccessURL;
	}

	public static class ResidentDocumentsGetDC {
		public ArrayList<SDMResidentDocuments.ResidentDocumentList> ResidentDocumentList;
		public ArrayList<SDMResidentDocuments.AssessmentCarePlanList> AssessmentCarePlanList;
	}

	public static class SDMResidentDocumentsGet extends RequestWebservice {
		public String residentRefNo;

		public SDMResidentDocumentsGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMResidentDocuments.ResidentDocumentsGetDC Result;
		}
	}
}
