/*
 * Data shapes for a resident's risk assessment. SDMRiskAssessmentGet lists the assessments, and
 * SDMRiskAssessmentSave writes one back under the same field names.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMRiskAssessment {

	public static class DataContractRiskAssessment {
		public String DateOfAssessment;
		public String NextReviewDate;
		/**
		 * NextReviewBy is an int here, unlike the string used in several other assessment shapes.
		 */
		public int NextReviewBy;
		public int FormAAssessmentID;
	}

	public static class SDMRiskAssessmentGet extends RequestWebservice {
		public String residentRefNo;

		public SDMRiskAssessmentGet(Context context) {
			super(context);
		}

		/**
		 * Result is a bare list of assessments, with no wrapping object as in most other replies.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMRiskAssessment.DataContractRiskAssessment> Result;
		}
	}

	/**
	 * FormAAssessmentID names the assessment being saved; as an int it is 0 when left unset.
	 */
	public static class SDMRiskAssessmentSave extends RequestWebservice {
		public String residentRefNo;
		public int FormAAssessmentID;
		public String DateOfAssessment;
		public String NextReviewDate;
		public int NextReviewBy;

		public SDMRiskAssessmentSave(Context context) {
			super(context);
		}
	}
}
