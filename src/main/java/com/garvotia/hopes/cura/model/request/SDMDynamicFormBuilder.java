/*
 * Models for forms whose questions come from the server. SDMDynamicFormBuilderMenuGet fetches the
 * menu of forms for a resident, SDMDynamicFormBuilderGet fetches one form's draft, history and
 * score bands for a date range, and SDMDynamicFormBuilderSave sends the filled template back.
 * Every question, answer and table cell is a FormBuilderTemplate, so one tree type carries both
 * the layout and the answers in each direction.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDynamicFormBuilder {

	/**
	 * One menu entry; its permission and status flags are held as String rather than boolean, so
	 * readers compare text, while ClientIsDynamicForm and isDynamicFormBuilderItem are real
	 * booleans.
	 */
	public static class DataContractDynamicFormMenu implements Serializable {
		public String MenuCode;
		public String FormCategory;
		public String ModuleID;
		public int MenuID;
		public int FormID;
		public String MenuName;
		public String IsViewable;
		public String IsAddable;
		public String IsEditable;
		public String IsRemovable;
		public String MenuGroupCode;
		public String RequireScoreCalculation;
		public String TemplateStatusCode;
		public boolean ClientIsDynamicForm;
		public String ActiveStatus;
		public boolean isDynamicFormBuilderItem;
	}

	/**
	 * Unlike the draft, history and score types it holds, this wrapper doesn't implement
	 * Serializable, so Java serialization can carry its fields but not the wrapper itself.
	 */
	public static class DynamicFormBuilderGetDC {
		public SDMDynamicFormBuilder.FormBuilderDraft DraftRecord;
		public ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList;
		public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;
	}

	/**
	 * An answer can carry text, a list of picked options and a file at the same time; uiFileBytes
	 * keeps a file's whole content in memory, and any Java-serialized copy of the answer carries
	 * those bytes along.
	 */
	public static class FormBuilderAnswer implements Serializable {
		public String Value;
		public ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> SelectedOptions;
		public String FileDownloadURL;
		public String EncryptedFileString;
		public String FileExtension;
		public String Verifiedby;
		public String UpdatedDate;
		public String uiFileName;
		public byte[] uiFileBytes;
		public String UpdatedBy;
		public String Answer;
	}

	public static class FormBuilderDraft implements Serializable {
		public ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;
		public int RecordID;
		public String FormCategory;
		public String AssessmentDate;
		public String NextReviewByUserIDs;
		public String NextReviewDate;
		/**
		 * TotalScore is an int here and in FormBuilderHistory, while SDMDynamicFormBuilderSave
		 * sends a double, so a fractional score sent on save cannot be held once read back into
		 * these types.
		 */
		public int TotalScore;
		public String UpdatedBy;
		public String UpdatedDate;
	}

	public static class FormBuilderHistory implements Serializable {
		public ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;
		public String FormCategory;
		public String AssessmentDate;
		public String NextReviewByUserIDs;
		public String NextReviewDate;
		public int RecordID;
		public int LogID;
		public int TotalScore;
		public String HasCarePlan;
	}

	public static class FormBuilderOptions implements Serializable {
		public String OptionName;
		public int Score;
		public int OptionID;
	}

	/**
	 * Besides OptionName, it repeats QuestionID, OptionID and Score, so a selection can be summed
	 * or matched without looking up the FormBuilderOptions it came from.
	 */
	public static class FormBuilderSelectedOptions implements Serializable {
		public String OptionName;
		public int QuestionID;
		public int OptionID;
		public int Score;

		public FormBuilderSelectedOptions() {
		}

		/**
		 * An answer picked by its option name (the tag of the chosen radio button).
		 */
		public FormBuilderSelectedOptions(String optionName) {
			OptionName = optionName;
		}
	}

	public static class FormBuilderSurveyQuestions implements Serializable {
		public String QuestionName;
		public ArrayList<SDMDynamicFormBuilder.FormBuilderOptions> Options;
	}

	public static class FormBuilderTableRowList implements Serializable {
		public ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> ColumnList;
	}

	/**
	 * Recursive node: a table question lists rows in TableRowList, and each row's ColumnList holds
	 * one FormBuilderTemplate per cell, each with its own Answer; a question with 2 rows of 3
	 * columns yields 2 row objects and 6 cell templates. Code that walks it must recurse and treat
	 * a null list as no rows.
	 */
	public static class FormBuilderTemplate implements Serializable {
		public ResponseStatus Status;
		public SDMDynamicFormBuilder.FormBuilderAnswer Answer;
		public String verifiedby;
		public String AssessmentDate;
		public ArrayList<SDMDynamicFormBuilder.FormBuilderTableRowList> TableRowList;
		public String Type;
		public int QuestionID;
		public String Label;
		public String Required;
		public String HintText;
		public int AllowedMaxCharacters;
		public String HelpText;
		public String WhenFormControl;
		public String HasValue;
		public ArrayList<SDMDynamicFormBuilder.FormBuilderOptions> Options;
		public String ConditionalControlID;
		public String PhoneNumberFormat;
		public String AllowedFileExtensions;
		public ArrayList<SDMDynamicFormBuilder.FormBuilderSurveyQuestions> SurveyQuestions;
		public String LabelRequired;
		public String DisplayByScore;
	}

	/**
	 * Dates travel as plain strings, so their format is set by the caller and not checked by this
	 * type.
	 */
	public static class SDMDynamicFormBuilderGet extends RequestWebservice {
		public String residentRefNo;
		public int formID;
		public String startDate;
		public String endDate;

		public SDMDynamicFormBuilderGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMDynamicFormBuilder.DynamicFormBuilderGetDC Result;
		}
	}

	public static class SDMDynamicFormBuilderMenuGet extends RequestWebservice {
		public String residentRefNo;

		public SDMDynamicFormBuilderMenuGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMDynamicFormBuilder.DataContractDynamicFormMenu> Result;
		}
	}

	public static class SDMDynamicFormBuilderSave extends RequestWebservice {
		public String AssessmentDate;
		public String FormCategory;
		public String PatientReferenceNo;
		public int DynamicFormID;
		public int RecordID;
		public String ActiveStatus;
		public double TotalScore;
		public String NextReviewByUserIDs;
		public String NextReviewDate;
		public ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;

		public SDMDynamicFormBuilderSave(Context context) {
			super(context);
		}
	}

	/**
	 * One score band: From and To bound a range of scores and Description is the text for it;
	 * nothing in this type checks that From is not above To or that bands don't overlap.
	 */
	public static class ScoreInterpretationList implements Serializable {
		public int From;
		public int To;
		public String Description;
	}
}
