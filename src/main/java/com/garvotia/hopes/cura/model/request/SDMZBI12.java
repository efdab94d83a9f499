/*
 * Describes the call for one resident's ZBI12 forms: SDMZBI12Get names the resident, and its
 * ParserGetTemplate's Result holds a list of SDMZBI12Details, each with assessment and review
 * dates, a score and a care plan flag as Strings, and an int reviewer.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMZBI12 {

	public static class SDMZBI12Details {
		public String DateOfAssessment;
		public String NextReviewDate;
		public String TotalScore;
		public String IsCarePlan;
		public int NextReviewBy;
	}

	public static class SDMZBI12Get extends RequestWebservice {
		public String residentRefNo;

		public SDMZBI12Get(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMZBI12.ZBI12GetDC Result;
		}
	}

	public static class ZBI12GetDC {
		public ArrayList<SDMZBI12.SDMZBI12Details> ZaritBurdenInterviewFormList;
	}
}
