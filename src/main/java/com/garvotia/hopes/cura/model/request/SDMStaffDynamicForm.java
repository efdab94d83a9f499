/*
 * Plain data shapes for staff dynamic forms, namely menu entries, answer choices and past answers,
 * with no requests of their own.
 */
package com.garvotia.hopes.cura.model.request;

import java.util.ArrayList;

public class SDMStaffDynamicForm {

	/**
	 * IsViewable is a string, not a boolean.
	 */
	public static class DataContractStaffDynamicFormMenu {
		public String IsViewable;
		public String MenuCode;
		public String MenuName;
	}

	public static class StaffDynamicFormAvailableAnswerDC {
		public int AnswerTemplateID;
		public String AnswerDescription;
	}

	/**
	 * IsSourceMasterTable and IsSourceLogTable are strings, and nothing here ties their values
	 * together.
	 */
	public static class StaffDynamicFormHistoryDC {
		public ArrayList<SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC> PreviousAnswerList;
		public int RecordID;
		public String IsSourceMasterTable;
		public String IsSourceLogTable;
	}

	public static class StaffDynamicFormPreviousAnswerDC {
		public int QuestionID;
	}
}
