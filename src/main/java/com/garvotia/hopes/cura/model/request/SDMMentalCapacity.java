/*
 * Models the mental capacity toolkit exchange. SDMMentalCapacityToolKitGet sends a resident
 * reference, and its ParserGetTemplate yields a MentalCapacityToolkitDC holding the assessment
 * headers, the dynamic questions and the allowed reviewers. Each header nests its question
 * answers, consulted parties and options considered as lists, plus separate lists of saved and
 * deleted entries. The save request does not take these types; it carries the assessment in its
 * single String field data.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDMMentalCapacity {

	/**
	 * ClientIsEditMode is a plain boolean, so it is false on a newly built entry until set.
	 */
	public static class MentalCapacityDifferentOptionsConsideredDC implements Serializable {
		public String DifferentOptionDetail;
		public String BestInterestDetail;
		public String ReasonDetail;
		public String RiskAssesmentDetailID;
		public boolean ClientIsEditMode;
	}

	public static class MentalCapacityRelevantPartiesDC implements Serializable {
		public String PersonName;
		public String RelevantPartyID;
		public String ViewsDetail;
		public boolean ClientIsEditMode;
	}

	public static class MentalCapacityToolkitAssessmentDetailDC implements Serializable {
		public String QuestionID;
		public String DetailRecordID;
		public String ClientQuestionDescription;
		/**
		 * Yes and No selections arrive here as Strings, while
		 * MentalCapacityToolkitDynamicQuestionDC keeps ClientIsYesSelected and ClientIsNoSelected
		 * as booleans, so copying between the two types needs a conversion.
		 */
		public String IsYesSelected;
		public String IsNoSelected;
		public String EvidenceForYesAnswer;
		public String EvidenceForNoAnswer;
		public String Answer;
		public String MentalCapacityDetailID;
	}

	/**
	 * The header implements Serializable, and so does every element type in its lists, so one
	 * header with all its nested entries can be written through Java serialization.
	 */
	public static class MentalCapacityToolkitAssessmentHeaderDC implements Serializable {
		/**
		 * IsDataFromLog and IsDraft are Strings, not booleans, so any check on them compares text.
		 */
		public String IsDataFromLog;
		public String IsDraft;
		public String Assessment_DateOfAssessment;
		public String UniqueRecordIdentifier;
		public String Assessment_WhatDecisionNeedstobeTaken;
		public String Assessment_DecisionMakerAccessorName;
		public ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> AllDynamicQuestionAnswers;
		public String Checklist_DecisionConsultedUpon;
		public String Checklist_InRelationTo;
		public ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> RelevantPartiesConsultedList;
		public String RiskAssessment_AdditionalInfo;
		public ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> RiskDifferentOptionsConsideredList;
		public String RiskAssessment_FinalDecisionReason;
		public String NokConsultedFlag;
		public String Review_DecisionMakerName;
		public String Review_ReviewDate;
		public String Review_ReviewerName;
		/**
		 * The five Save...DetailList fields all hold the same detail type; only the field name
		 * tells which part of the assessment an entry belongs to.
		 */
		public ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> SaveAssessmentDetailList;
		public ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> SaveConsulationDetailList;
		public ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> SaveChecklistForUnderTakenDetailList;
		public ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> SaveRelevantPartiesDetailList;
		public ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> SaveRiskAssessmentDetailList;
		public int MentalCapacityHeaderID;
		public String Review_DecisionMakeDate;
		/**
		 * Removed parties and options travel in their own lists, apart from
		 * RelevantPartiesConsultedList and RiskDifferentOptionsConsideredList.
		 */
		public ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> DeletedRelevantPartiesConsultedList;
		public ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> DeletedRiskDifferentOptionsConsideredList;
	}

	public static class MentalCapacityToolkitDC implements Serializable {
		public ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> AssessmentHeaderList;
		/**
		 * Declared as List rather than ArrayList, so Java serialization of the toolkit succeeds
		 * only if the list object assigned here is itself serializable.
		 */
		public List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> DynamicQuestions;
		public String AllowedReviewers;
	}

	public static class MentalCapacityToolkitDynamicQuestionDC implements Serializable {
		public String QuestionID;
		public String QuestionText;
		public String ClientQuestionIdentifer;
		public boolean ClientVisibleStatus;
		public boolean ClientIsYesSelected;
		public boolean ClientIsNoSelected;
		public String ClientDetailRecordID;
		public String ClientEvidenceForYesAnswer;
		public String ClientEvidenceForNoAnswer;
		public String ClientAnswer;
		public String SectionCode;
	}

	public static class SDMMentalCapacityToolKitGet extends RequestWebservice {
		public String residentRefNo;

		public SDMMentalCapacityToolKitGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMMentalCapacity.MentalCapacityToolkitDC Result;
		}
	}

	public static class SDMMentalCapacityToolKitSave extends RequestWebservice {
		/**
		 * The get request calls its resident key residentRefNo; this request uses
		 * patientReferenceNo instead.
		 */
		public String patientReferenceNo;
		public String data;
		public String fileUploadUniqueID;

		public SDMMentalCapacityToolKitSave(Context context) {
			super(context);
		}
	}
}
