/*
 * Data shapes for a resident's review form. SDMReviewFormGet, keyed by residentRefNo, returns the
 * stored forms, the draft and the choice lists for review reason and counsellor name.
 * ReviewFormDCSave sends one form back. The saved form and the read form share the same fields
 * apart from the resident key and the assessment date's name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMReviewForm {

	/**
	 * Wraps a single name so the counsellor choices arrive as a list of objects; ReviewReasonList
	 * does the same for reasons.
	 */
	public static class CounsellorNameList {
		public String CounsellorName;
	}

	/**
	 * Three people sign the form: the counsellor, the panel doctor and the director. Each
	 * signature is carried as an access URL, a file name and a date, all as strings. The
	 * assessment date is named AssessmentDate here but DateOfAssessment in ReviewFormHistoryList,
	 * so filling a save from a loaded form needs that rename.
	 */
	public static class ReviewFormDCSave extends RequestWebservice {
		public String residentRefNo;
		public String AssessmentDate;
		public String NextReviewDate;
		public String NextReviewBy;
		public String PatientName;
		public String Gender;
		public String Age;
		public String DateOfAdmission;
		public String TerminationDate;
		public String ReviewReason;
		public String Dignosis;
		public String Medication;
		public String Comments;
		public String ProgressGoal1;
		public String ProgressGoal2;
		public String ProgressGoal3;
		public String Others;
		public String CounsellorRecommendations;
		public String CounsellorName;
		public String CounsellorSignatureAccessURL;
		public String CounsellorSignatureFileName;
		public String CounsellorSignatureDate;
		public String PanelDoctorName;
		public String CommitteRecommendations;
		public String DoctorSignatureAccessURL;
		public String DoctorSignatureFileName;
		public String DoctorSignatureDate;
		public String DirectorName;
		public String DirectorSignatureAccessURL;
		public String DirectorSignatureFileName;
		public String DirectorSignatureDate;

		public ReviewFormDCSave(Context context) {
			super(context);
		}
	}

	/**
	 * DraftRecord has the same element type as ReviewForms, so a draft holds every field a
	 * finished form does. It is a list, so reading the draft means taking an element and handling
	 * the case where there is none.
	 */
	public static class ReviewFormGetDC {
		public ArrayList<SDMReviewForm.ReviewFormHistoryList> ReviewForms;
		public ArrayList<SDMReviewForm.ReviewReasonList> ReviewReasonList;
		public ArrayList<SDMReviewForm.CounsellorNameList> CounsellorNameList;
		public ArrayList<SDMReviewForm.ReviewFormHistoryList> DraftRecord;
	}

	/**
	 * Same form fields as ReviewFormDCSave apart from the resident key, with the assessment date
	 * named DateOfAssessment.
	 */
	public static class ReviewFormHistoryList {
		public String DateOfAssessment;
		public String NextReviewDate;
		public String NextReviewBy;
		public String PatientName;
		public String Gender;
		public String Age;
		public String DateOfAdmission;
		public String TerminationDate;
		public String ReviewReason;
		public String Dignosis;
		public String Medication;
		public String Comments;
		public String ProgressGoal1;
		public String ProgressGoal2;
		public String ProgressGoal3;
		public String Others;
		public String CounsellorRecommendations;
		public String CounsellorName;
		public String CounsellorSignatureAccessURL;
		public String CounsellorSignatureFileName;
		public String CounsellorSignatureDate;
		public String PanelDoctorName;
		public String CommitteRecommendations;
		public String DoctorSignatureAccessURL;
		public String DoctorSignatureFileName;
		public String DoctorSignatureDate;
		public String DirectorName;
		public String DirectorSignatureAccessURL;
		public String DirectorSignatureFileName;
		public String DirectorSignatureDate;
	}

	public static class ReviewReasonList {
		public String ReviewReason;
	}

	public static class SDMReviewFormGet extends RequestWebservice {
		public String residentRefNo;

		public SDMReviewFormGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMReviewForm.ReviewFormGetDC Result;
		}
	}
}
