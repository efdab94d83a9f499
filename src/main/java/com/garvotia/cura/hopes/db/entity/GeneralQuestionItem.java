package com.garvotia.cura.hopes.db.entity;

/**
 * A row of OralHealthGeneralQuestionSQLiteHelper: the details noted for a general oral health
 * question answered Yes, kept until the assessment is saved. QuestionID is the question's item ID
 * as text.
 */
public class GeneralQuestionItem {

	private String QuestionID;
	private String Question;
	private String QuestionAssessmentDetail;
	private String Goals;
	private String Treatment;
	private String AdditionalInformation;

	public String getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getQuestionAssessmentDetail() {
		return QuestionAssessmentDetail;
	}

	public void setQuestionAssessmentDetail(String questionAssessmentDetail) {
		QuestionAssessmentDetail = questionAssessmentDetail;
	}

	public String getGoals() {
		return Goals;
	}

	public void setGoals(String goals) {
		Goals = goals;
	}

	public String getTreatment() {
		return Treatment;
	}

	public void setTreatment(String treatment) {
		Treatment = treatment;
	}

	public String getAdditionalInformation() {
		return AdditionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		AdditionalInformation = additionalInformation;
	}
}
