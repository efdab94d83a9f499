/*
 * Data shapes for a resident's suicide risk assessment. SDMSuicideSave sends one assessment, and
 * SuicideAssessmentForm holds the same answers without the save-only fields. RiskLevelDetail pairs
 * each risk level with a selection flag.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

import java.io.Serializable;

public class SDMSuicide {

	/**
	 * isSelected defaults to false. The chosen level goes out as the plain RiskLevel string.
	 */
	public static class RiskLevelDetail implements Serializable {
		public String RiskLevel;
		public boolean isSelected;
	}

	/**
	 * Beyond the form's fields it adds PatientReferenceNo, isCarePlanUpdated and SaveStatus;
	 * RecordID and NextReviewBy are ints and send 0 when unset.
	 */
	public static class SDMSuicideSave extends RequestWebservice {
		public int RecordID;
		public String PatientReferenceNo;
		public String DateOfAssessment;
		public int NextReviewBy;
		public String NextReviewDate;
		public String SuicidalBehaviours;
		public String PsychiatricDisorders;
		public String KeySymptoms;
		public String FamilyHistory;
		public String Precipitants;
		public String ChangeInTreatment;
		public String AccessToFirearms;
		public String Internal;
		public String External;
		public String Ideation;
		public String Plan;
		public String Behaviours;
		public String Intent;
		public String RiskLevel;
		public String isCarePlanUpdated;
		public String SaveStatus;

		public SDMSuicideSave(Context context) {
			super(context);
		}
	}

	public static class SuicideAssessmentForm implements Serializable {
		public String DateOfAssessment;
		public String NextReviewDate;
		public String SuicidalBehaviours;
		public String PsychiatricDisorders;
		public String KeySymptoms;
		public String FamilyHistory;
		public String Precipitants;
		public String ChangeInTreatment;
		public String AccessToFirearms;
		public String Internal;
		public String External;
		public String Ideation;
		public String Plan;
		public String Behaviours;
		public String Intent;
		public String RiskLevel;
		public int RecordID;
		public int NextReviewBy;
	}
}
