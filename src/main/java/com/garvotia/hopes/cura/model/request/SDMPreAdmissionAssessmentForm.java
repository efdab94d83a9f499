/*
 * Reads a resident's pre-admission assessment forms. SDMPreAdmissionAssessmentFormtGet takes a
 * resident reference, and its ParserGetTemplate returns the status with a
 * PreAdmissionAssessmentFormGetDC holding the assessment list.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMPreAdmissionAssessmentForm {

	public static class DataContractAssessmentList implements Serializable {
	}

	public static class PreAdmissionAssessmentFormGetDC {
		/**
		 * The elements are the Serializable DataContractAssessmentList nested in this class, not
		 * the Barthel index type of the same name.
		 */
		public ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList> AssessmentList;
	}

	public static class SDMPreAdmissionAssessmentFormtGet extends RequestWebservice {
		public String residentRefNo;

		public SDMPreAdmissionAssessmentFormtGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMPreAdmissionAssessmentForm.PreAdmissionAssessmentFormGetDC Result;
		}
	}
}
