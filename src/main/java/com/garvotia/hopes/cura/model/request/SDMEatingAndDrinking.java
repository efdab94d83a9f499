/*
 * Eating-and-drinking assessment models: SDMEatingAndDrinkingFormGet fetches a template whose
 * details form a three-level tree (group header, stage-two question, stage-three sub-question),
 * and SDMEatingAndDrinkingSave sends the assessment back. The save holds EatingAndDrinkingDetails
 * as a single String, so the caller must encode the tree into text before sending.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMEatingAndDrinking {

	public static class EatingAndDrinkingDC implements Serializable {
		public String GroupHeaderText;
		public ArrayList<SDMEatingAndDrinking.EatingAndDrinkingStageTwoDC> DynamicFormQuestions;
	}

	/**
	 * SubQuestionID is the only numeric key at the leaf level; RadioOption and DefaultValue are
	 * free text, so this type does not limit which values they hold.
	 */
	public static class EatingAndDrinkingStageThreeDC implements Serializable {
		public String QuestionName;
		public String QuestionType;
		public int SubQuestionID;
		public String RadioOption;
		public String DefaultValue;
		public String IsLinkAvailable;
		public String Remarks;
		public String MenuCode;
	}

	public static class EatingAndDrinkingStageTwoDC implements Serializable {
		public String IsHeader;
		public String QuestionName;
		public String Remarks;
		public String IsLinkAvailable;
		public String MenuCode;
		public ArrayList<SDMEatingAndDrinking.EatingAndDrinkingStageThreeDC> Questions;
	}

	/**
	 * EatingDrinkingID has the same name and int type as the save request's field, so the value
	 * read here can be copied straight across to SDMEatingAndDrinkingSave.
	 */
	public static class EatingAndDrinkingTemplateDC {
		public ResponseStatus Status;
		public int EatingDrinkingID;
		public ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC> EatingAndDrinkingDetails;
	}

	public static class SDMEatingAndDrinkingFormGet extends RequestWebservice {
		public String residentRefNo;

		public SDMEatingAndDrinkingFormGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMEatingAndDrinking.EatingAndDrinkingTemplateDC Result;
		}
	}

	public static class SDMEatingAndDrinkingSave extends RequestWebservice {
		public String patientReferenceNo;
		public String DateOfAssessment;
		public int EatingDrinkingID;
		public String EatingAndDrinkingDetails;

		public SDMEatingAndDrinkingSave(Context context) {
			super(context);
		}
	}
}
