/*
 * Data holders for manual handling assessments. The fetch request, filtered by resident, MenuCode
 * and date range, returns two lists: past assessments with their total and per-setting scores, and
 * the question list, each question carrying its answer options. The save request sends one
 * assessment with its date, total score, setting id and ManualHandlingID, and packs the answers
 * into one String.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMManualHandling {

	public static class SDMAssessmentManualHandlingGet extends RequestWebservice {
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_MenuCode = "MenuCode";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String METHOD_NAME = "/ResidentService.svc/GetManualHandlingMasterRecord";

		public String residentRefNo;
		public String MenuCode;
		public String startDate;
		public String endDate;

		public SDMAssessmentManualHandlingGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ManualHandlingGetDC Result;
		}

	}
	
	
	public static class ManualHandlingGetDC implements Serializable {
		public ArrayList<DataContractAssessmentManualHandlingDetails> AssessmentList;
		public ArrayList<DataContractManualHandlingListDeatils> ManualHandlingList;
		
	}
	
	/**
	 * One past assessment. TotalScore is stored as received; it is not computed here from the
	 * ManualHandlingScore values in objManualHandlingDetail.
	 */
	public static class DataContractAssessmentManualHandlingDetails {
			public String UpdatedBy;
			public String DateofAssessment;
			public int ManualHandlingID;
			public int TotalScore;
		public ArrayList<DataContractObjMaualHandlingDetails> objManualHandlingDetail;
	}
	
	public static class DataContractObjMaualHandlingDetails {
			
			public int SettingID;
			public int ManualHandlingScore;
			public int ManualHandlingID;
			public String OtherRemarks;
			public int ManualHandlingDetailID;
	}
	
	
	/**
	 * One question: OtherRemarks and OtherRemarks2 are free text, and objManualHandlingAnswer
	 * holds its possible answers.
	 */
	public static class DataContractManualHandlingListDeatils {
		public int SettingID;
		public String QuestionDescription;
		public int QuestionID;
		public int SequenceNo;
		public String OtherRemarks;
		public String OtherRemarks2;
		public ArrayList<DataContractobjManualHandlingAnswerDetails> objManualHandlingAnswer;
	}
	
	/**
	 * An answer option with a Score and three parallel remark and checked pairs. Each checked flag
	 * is false until set.
	 */
	public static class DataContractobjManualHandlingAnswerDetails {
		
		public String QuestionDescription;
		public int Score;
		public int SequenceNo;
		public String Remarks;
		public boolean checkedStatus;
		public int QuestionID;
		public String Remarks1;
		public boolean checkedStatus1;
		public String Remarks2;
		public boolean checkedStatus2;

	}
	
	
	
	public static class SDMAssessmentManualHandlingSave extends RequestWebservice {
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		/**
		 * The key is "DateofAssessment" with a lowercase o, unlike the "DateOfAssessment" keys
		 * used for other forms. It pairs with assessmentDate.
		 */
		public final String FIELD_AssessmentDate = "DateofAssessment";
		public final String FIELD_AnswerDetailList = "AnswerDetailList";
		public final String FIELD_TotalScore = "TotalScore";
		public final String FIELD_ManualHandlingID = "ManualHandlingID";
		public final String FIELD_SETTINGID = "SettingID";
		public final String METHOD_NAME = "/ResidentService.svc/SaveManualHandlingRecord";

		public String residentRefNo;
		public String assessmentDate;
		/**
		 * The answers are carried as one String rather than a list. DataContractAnswerDetailList
		 * gives the shape of a single per-setting row.
		 */
		public String AnswerDetailList;
		public int TotalScore;
		public int ManualHandlingID;
		public int settingID;

		public SDMAssessmentManualHandlingSave(Context context) {
			super(context);
		}

	}
	
	/**
	 * Same fields as DataContractObjMaualHandlingDetails, but without ManualHandlingDetailID.
	 */
	public static class DataContractAnswerDetailList {
		public int SettingID;
		public int ManualHandlingScore;
		public int ManualHandlingID;
		public String OtherRemarks;
	}
	

}
