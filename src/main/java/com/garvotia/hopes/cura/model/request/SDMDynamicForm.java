/*
 * Data model for dynamic questionnaire forms: menu entries, question templates with scored
 * answers, score interpretation ranges, and history and draft records of saved answers. Three
 * request descriptors extend RequestWebservice: one loads the form menu, one loads a form's
 * templates and history, and one saves answers. The two static helpers split a menu list by
 * MenuGroupCode into risk-assessment and other forms. Several contract classes are non-static
 * inner classes. Creating one needs an enclosing SDMDynamicForm, and serializing one also writes
 * that enclosing object, which is why the outer class is Serializable too.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDynamicForm implements Serializable{
	
	/**
	 * Static menu entry; its MenuGroupCode decides which helper list it lands in.
	 */
	public static class DataContractDynamicFormMenu implements Serializable{
		public String FormCategory;
		public int FormID;
		public String ActiveStatus;
		public String MenuCode;
		public int MenuID;
		public String MenuName;
		public String ModuleID;
		public String TemplateStatusCode;
		/**
		 * ClientIsDynamicForm and isDynamicFormBuilderItem are booleans, while the Is* permission
		 * flags below are strings.
		 */
		public boolean ClientIsDynamicForm;
        public String IsAddable;
        public String IsEditable;
        public String IsViewable;
        public String IsRemovable;
        public String RequireScoreCalculation;
        public String MenuGroupCode;
        
        public boolean isDynamicFormBuilderItem;
	}
	
	/**
	 * Non-static inner class: new needs an SDMDynamicForm instance, and the instance holds an
	 * implicit reference to it.
	 */
	public class DynamicFormScoreInterPretation implements Serializable{
		/**
		 * A score range mapped to an Interpretation text; the bounds are doubles, so fractional
		 * totals built from float answer scores fit.
		 */
		public double RangeValueFrom;
		public double RangeValueTo;
		public String Interpretation;
	}
	 
	public class DynamicFormAvailableAnswerDC implements Serializable{
		public String RequireRemarks;
		public int AnswerTemplateID;
		public String AnswerDescription;
		/**
		 * Score contributed by choosing this answer.
		 */
		public float ScoreValue;
	}
	
	/**
	 * A question and the answers it offers, each with its own score.
	 */
	public class DynamicFormQuestionDC implements Serializable{
		public String RequireRemarks;
		public String QuestionDescription;
		public int QuestionID;
		public String QuestionSubType;
		public String QuestionType;
		public ArrayList<DynamicFormAvailableAnswerDC> AvailableAnswers;
	}
	
	public class DynamicFormTemplateDC implements Serializable{
		public String GroupHeaderText;
		public ArrayList<DynamicFormQuestionDC> DynamicFormQuestions;
		public String IsHideHeader;
	}
	
	/**
	 * A previously saved answer; AnswerID is a string while QuestionID is an int.
	 */
	public static class DynamicFormPreviousAnswerDC implements Serializable{
		public int QuestionID;
		public String AnswerYesOrNo;
		public String AnswerID;
		public String AnswerRemarks;
		public String UserInputAnswer;
		public String QuestionRemarks;
		public float Score;
		public String QuestionDescription;
		public String QuestionType;
		public String AnswerDate;
		public String AnswerTime;
		public String ImagePath;
		public String ImagePathUrl;
	}
	
	/**
	 * Every string starts as an empty string and every number as 0, so a fresh record has no null
	 * fields until one is assigned null.
	 */
	public static class DataContractDynamicFormQuestionsAndAnswerSaveData implements Serializable{
		public int QuestionID=0;
		public String AnswerId="";
		public String UserInputAnswer="";
		public String QuestionRemarks="";
		public String AnswerRemarks="";
		public float Score=0;
		public String AnswerYesOrNo="";
		public String QuestionType="";
		public String AnswerDate="";
		public String AnswerTime="";
		public String ImagePath="";
		public String ImagePathUrl="";
	}
	
	/**
	 * One saved form entry with its answers; TotalScore is text here but a double on the save
	 * request.
	 */
	public class DynamicFormHistoryDC implements Serializable{
		public int DocEntryID;
		public int RecordID;
		public String AssessmentDate;
		public String NextReviewDate;
		public String NextReviewBy;
		public String UpdatedBy;
		public String ActiveStatus;
		public String UpdatedDate;
		public ArrayList<DynamicFormPreviousAnswerDC> PreviousAnswerList;
		public String TotalScore;
		public String IsSourceMasterTable;
		public String IsSourceLogTable;
	}
	
	/**
	 * HistoryList and DraftList share the type DynamicFormHistoryDC, so a draft has the same shape
	 * as a saved entry.
	 */
	public class DynamicFormDC implements Serializable{
		public ArrayList<DynamicFormTemplateDC> TemplateList;
		public ArrayList<DynamicFormScoreInterPretation> ScoreInterpretationList;
		public ArrayList<DynamicFormHistoryDC> HistoryList;
		public ArrayList<DynamicFormHistoryDC> DraftList;
	}
	
	/**
	 * Loads a form by patientReferenceNo and dynamicFormID within a date range.
	 */
	public static class SDMDynamicFormGet extends RequestWebservice implements Serializable {
		public final String METHOD_NAME = "/ResidentService.svc/GetDynamicFormRecords";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_DYNAMICFORMID = "DynamicFormID";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String patientReferenceNo;
		public int dynamicFormID;
		public String startDate;
		public String endDate;

		public SDMDynamicFormGet(Context context) {
			super(context);
		}
		
		public static class ParserGetTemplate implements Serializable{
			public ResponseStatus Status;
			/**
			 * DynamicFormDC is inner, so this template's Result carries a reference to an
			 * enclosing SDMDynamicForm.
			 */
			public DynamicFormDC Result;
		}
	}	
	 
	/**
	 * Save request implementing both Serializable and Parcelable.
	 */
	public static class SDMDynamicFormSave extends RequestWebservice implements Serializable, Parcelable{
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicFormRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public final String FIELD_DYNAMICFORMID = "DynamicFormID";
		public final String FIELD_TOTALSCORE = "TotalScore";
		public final String FIELD_ANSWERDETAILLIST = "AnswerDetailList";
		public final String FIELD_DOCENTRYID = "DocEntryId";
		public final String FIELD_ActiveStatus = "ActiveStatus";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_RecordID = "RecordID";
		
		public String PatientReferenceNo;
		public int DynamicFormID;
		public String ActiveStatus;
		public String AssessmentDate;
		/**
		 * AnswerDetailList is sent as a single string; PreviousAnswerList and
		 * PreviousAnswerListStr hold earlier answers, and, like UpdatedBy and dynamicFormName,
		 * have no FIELD_ constant.
		 */
		public String AnswerDetailList;
		public String UpdatedBy;
		public int DocEntryId;
		public String NextReviewDate;
		public String NextReviewBy;
		public double TotalScore;
		public int RecordID;
		public String dynamicFormName;
		
		public String PreviousAnswerListStr;
		public ArrayList<DynamicFormPreviousAnswerDC> PreviousAnswerList;
		
		public SDMDynamicFormSave(Context context) {
			super(context);
		}
		
		@Override
		public int describeContents() {
			// 0 means the parcel content holds no special objects such as file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}
	}
	
	/**
	 * Loads the form menu; residentRefNo is sent under the PatientReferenceNo parameter name.
	 */
	public static class SDMDynamicFormMenuGet extends RequestWebservice implements Serializable {
		public final String METHOD_NAME = "/ResidentService.svc/GetDynamicFormMenuRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";

		public String residentRefNo;

		public SDMDynamicFormMenuGet(Context context) {
			super(context);
		}
		
		public static class ParserGetTemplate implements Serializable{
			public ResponseStatus Status;
			public ArrayList<DataContractDynamicFormMenu> Result;
			
			/**
			 * A second menu list, separate from Result, for form-builder entries.
			 */
			public ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> DynamicFormBuilderList;
		}
	}	

	/**
	 * Returns a new list, in input order, of entries whose MenuGroupCode is not MG_RISKASSESSMENT;
	 * the input is left unchanged. For codes A, MG_RISKASSESSMENT, B it returns the A and B
	 * entries.
	 */
	public static ArrayList<DataContractDynamicFormMenu> getOtherFormList(ArrayList<DataContractDynamicFormMenu> formList) {
		ArrayList<DataContractDynamicFormMenu> templist = new ArrayList<>();

		// A null input gives an empty list rather than null.
		if(formList!=null){
			for(DataContractDynamicFormMenu eachRecord : formList){
				// Uses the same CommonFunctions.ifStringsSame test as getAssessmentFormList,
				// negated, so each entry goes to exactly one of the two lists; that method's rule
				// decides how null or differing case is treated.
				if(!CommonFunctions.ifStringsSame(eachRecord.MenuGroupCode, "MG_RISKASSESSMENT")){
					templist.add(eachRecord);
				}
			}
		}

		return templist;
	}

	/**
	 * Complement of getOtherFormList: keeps only MG_RISKASSESSMENT entries; for A,
	 * MG_RISKASSESSMENT, B it returns the middle entry.
	 */
	public static ArrayList<DataContractDynamicFormMenu> getAssessmentFormList(ArrayList<DataContractDynamicFormMenu> formList) {
		ArrayList<DataContractDynamicFormMenu> templist = new ArrayList<>();

		if(formList!=null){
			for(DataContractDynamicFormMenu eachRecord : formList){
				if(CommonFunctions.ifStringsSame(eachRecord.MenuGroupCode, "MG_RISKASSESSMENT")){
					templist.add(eachRecord);
				}
			}
		}

		// Always a fresh list, empty when nothing matches or the input is null.
		return templist;
	}
}
