/*
 * Describes the fetch and save requests for GAF forms and the Serializable lists the fetch
 * returns. The fetch request's ParserGetTemplate wraps a Status and an SDMGAFDC. That object holds
 * saved entries, draft entries and score-band descriptions. The save request sends one entry whose
 * fields mirror GAFScaleList, with FIELD_ keys beside them.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMGAF {
	
	public static class SDMGAFGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetGAFForm";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public SDMGAFGet(Context context) {
			super(context);
		}

		public String residentRefNo;

		public String startDate;
		public String endDate;

		/**
		 * Layout for the fetch reply: a Status plus an SDMGAFDC Result.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMGAFDC Result;
		}
	}
	
	/**
	 * Saved entries and drafts share the GAFScaleList type, so one entry layout serves both lists.
	 */
	public static class SDMGAFDC implements Serializable {
		public ArrayList<GAFScaleList> GAFScaleList;
		public ArrayList<GAFDescriptionList> GAFDescriptionList;
		public ArrayList<GAFScaleList> GAFDraftList;
	}

	public static class GAFScaleList implements Serializable {
		public int GAFCode;
		public String DateOfAssessment;
		public String NextReviewDate;
		public int NextReviewBy;
		public String ActiveStatus;
		public String UpdatedBy;
		public String UpdatedDate;
		/**
		 * A string, not a boolean, here and in the save request.
		 */
		public String IsCarePlan;
	}
	
	/**
	 * Description text for one score band, bounded by the ints From and To.
	 */
	public static class GAFDescriptionList implements Serializable {
		public String AssessmentDetail;
		public int From;
		public int To;
	}
	
	/**
	 * Implements Serializable as well as extending RequestWebservice, unlike the other requests in
	 * this package.
	 */
	public static class SDMGAFSave extends RequestWebservice implements Serializable {
		public final String METHOD_NAME = "/ResidentService.svc/SaveGAFForm";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_GAFCode = "GAFCode";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_ActiveStatus = "ActiveStatus";
		public final String FIELD_IsCarePlan = "IsCarePlan";
		

		public SDMGAFSave(Context context) {
			super(context);
		}

		public String residentRefNo;
		
		public int GAFCode;
		public String DateOfAssessment;
		public String NextReviewDate;
		/**
		 * An int, while NextReviewDate beside it is a string.
		 */
		public int NextReviewBy;
		public String ActiveStatus;
		/**
		 * UpdatedBy and UpdatedDate have no FIELD_ key, unlike the other value fields of this
		 * request.
		 */
		public String UpdatedBy;
		public String UpdatedDate;
		public String IsCarePlan;

	}
}
