/*
 * Collects the fields of a PT initial evaluation save request. The constructor takes the token
 * from shared preferences, sets a fixed client type and stores the patient reference. Every other
 * field starts null and is filled only through its setter, and the class declares no getters.
 * Single choices are ID strings, multiple choices are lists of Option, and goals are lists of
 * OptionGoal.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest;

import android.content.Context;

import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm.ADLAssessmentList;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm.Option;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm.OptionGoal;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Saves a PT initial evaluation. The ID fields hold the chosen option's ID; the lists hold the
 * chosen options. The screen sets each field through its setter.
 */
public class RequestSavePTInitialEvaluationForm implements Serializable {

	/**
	 * These three fields have no setters, so after construction they keep whatever the constructor
	 * put in.
	 */
	private String TokenID;
	private String ClientTypeID;
	private String PatientReferenceNo;

	/**
	 * The field shares its name with its element type ADLAssessmentList; Java keeps field names
	 * and type names apart, so this compiles.
	 */
	private ArrayList<ADLAssessmentList> ADLAssessmentList;
	/**
	 * Each field ending in ID holds one chosen option's ID as a string and stays null if the
	 * screen never calls its setter.
	 */
	private String abilityToReleaseLeftID;
	private String abilityToReleaseRightID;
	private String additionalInfo;
	private ArrayList<Option> aidList;
	private String aidOthers;
	private String ambulatoryStatus;
	private String assessmentDate;
	private String assistanceID;
	private String balanceSittingDynamicID;
	private String balanceSittingStaicsID;
	private String balanceStandingDynamicID;
	private String balanceStandingStaticID;
	private ArrayList<Option> cardiopulmonaryStatusList;
	private String chiefComplaints;
	private String deepTendonReflex;
	private String diagnosis;
	private String gripStrengthLeftID;
	private String gripStrengthRightID;
	private String hemineglectID;
	private ArrayList<Option> interventionType;
	private String investigations;
	private String locationAndGrade;
	private ArrayList<OptionGoal> longTermGoals;
	/**
	 * MMT and ROM keep their upper-case names and are single strings, not lists.
	 */
	private String MMT;
	private ArrayList<Option> mentalStatusList;
	private String mobilityStatusID;
	private String mobilityStatusOthers;
	/**
	 * This is a single string even though the name is plural; how several user IDs are joined
	 * inside it is up to the caller.
	 */
	private String nextReviewByUserIDs;
	private String nextReviewDate;
	private String occupationID;
	private String occupationOthers;
	private ArrayList<Option> orientationList;
	private ArrayList<Option> palpationList;
	private String pastMedicalHistory;
	private String patternID;
	private String patternOthers;
	private String potential;
	private String primaryCaregiver;
	private String ROM;
	private ArrayList<OptionGoal> shortTermGoals;
	private ArrayList<Option> speechList;
	private String speechOthers;
	private ArrayList<Option> spokenLanguageList;
	private String spokenLanguageOthers;
	private String tightness;
	private String toleranceSittingID;
	private String toleranceStandingID;
	private String toneID;

	/**
	 * Reads the token through SharedPreferenceUtils.getTokenId once, here; apart from the three
	 * identity fields, the constructor fills nothing.
	 */
	public RequestSavePTInitialEvaluationForm(Context ctx, String patientReferenceNo) {
		TokenID = SharedPreferenceUtils.getTokenId(ctx);
		// The client type is the fixed string "1", the same value the Kotlin save requests in this
		// package use.
		ClientTypeID = "1";
		PatientReferenceNo = patientReferenceNo;
	}

	/**
	 * Stores the caller's list itself, not a copy, so items added to that list after this call
	 * still show up in the request.
	 */
	public void setADLAssessmentList(ArrayList<ADLAssessmentList> ADLAssessmentList) {
		this.ADLAssessmentList = ADLAssessmentList;
	}

	/**
	 * Left and right values go through separate setters; if one side's setter is never called,
	 * that side stays null.
	 */
	public void setAbilityToReleaseLeftID(String abilityToReleaseLeftID) {
		this.abilityToReleaseLeftID = abilityToReleaseLeftID;
	}

	public void setAbilityToReleaseRightID(String abilityToReleaseRightID) {
		this.abilityToReleaseRightID = abilityToReleaseRightID;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	/**
	 * Like every list setter here, this keeps the reference passed in; passing null clears the
	 * field.
	 */
	public void setAidList(ArrayList<Option> aidList) {
		this.aidList = aidList;
	}

	public void setAidOthers(String aidOthers) {
		this.aidOthers = aidOthers;
	}

	public void setAmbulatoryStatus(String ambulatoryStatus) {
		this.ambulatoryStatus = ambulatoryStatus;
	}

	/**
	 * The date is kept as a plain string and is not parsed.
	 */
	public void setAssessmentDate(String assessmentDate) {
		this.assessmentDate = assessmentDate;
	}

	public void setAssistanceID(String assistanceID) {
		this.assistanceID = assistanceID;
	}

	public void setBalanceSittingDynamicID(String balanceSittingDynamicID) {
		this.balanceSittingDynamicID = balanceSittingDynamicID;
	}

	/**
	 * The field and setter keep the spelling balanceSittingStaicsID, unlike the three balance
	 * fields around it.
	 */
	public void setBalanceSittingStaicsID(String balanceSittingStaicsID) {
		this.balanceSittingStaicsID = balanceSittingStaicsID;
	}

	public void setBalanceStandingDynamicID(String balanceStandingDynamicID) {
		this.balanceStandingDynamicID = balanceStandingDynamicID;
	}

	public void setBalanceStandingStaticID(String balanceStandingStaticID) {
		this.balanceStandingStaticID = balanceStandingStaticID;
	}

	public void setCardiopulmonaryStatusList(ArrayList<Option> cardiopulmonaryStatusList) {
		this.cardiopulmonaryStatusList = cardiopulmonaryStatusList;
	}

	public void setChiefComplaints(String chiefComplaints) {
		this.chiefComplaints = chiefComplaints;
	}

	public void setDeepTendonReflex(String deepTendonReflex) {
		this.deepTendonReflex = deepTendonReflex;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	/**
	 * Grip strength, like ability to release, is stored per side as two ID strings.
	 */
	public void setGripStrengthLeftID(String gripStrengthLeftID) {
		this.gripStrengthLeftID = gripStrengthLeftID;
	}

	public void setGripStrengthRightID(String gripStrengthRightID) {
		this.gripStrengthRightID = gripStrengthRightID;
	}

	public void setHemineglectID(String hemineglectID) {
		this.hemineglectID = hemineglectID;
	}

	public void setInterventionType(ArrayList<Option> interventionType) {
		this.interventionType = interventionType;
	}

	public void setInvestigations(String investigations) {
		this.investigations = investigations;
	}

	public void setLocationAndGrade(String locationAndGrade) {
		this.locationAndGrade = locationAndGrade;
	}

	/**
	 * Long-term and short-term goals take OptionGoal lists, not Option lists, so these lists
	 * cannot be swapped with the option-list fields.
	 */
	public void setLongTermGoals(ArrayList<OptionGoal> longTermGoals) {
		this.longTermGoals = longTermGoals;
	}

	public void setMMT(String MMT) {
		this.MMT = MMT;
	}

	public void setMentalStatusList(ArrayList<Option> mentalStatusList) {
		this.mentalStatusList = mentalStatusList;
	}

	public void setMobilityStatusID(String mobilityStatusID) {
		this.mobilityStatusID = mobilityStatusID;
	}

	public void setMobilityStatusOthers(String mobilityStatusOthers) {
		this.mobilityStatusOthers = mobilityStatusOthers;
	}

	/**
	 * Takes the reviewer IDs already combined into one string; no splitting or checking happens
	 * here.
	 */
	public void setNextReviewByUserIDs(String nextReviewByUserIDs) {
		this.nextReviewByUserIDs = nextReviewByUserIDs;
	}

	/**
	 * Stored as the caller's string with no date parsing, so its format is whatever the screen
	 * supplies.
	 */
	public void setNextReviewDate(String nextReviewDate) {
		this.nextReviewDate = nextReviewDate;
	}

	public void setOccupationID(String occupationID) {
		this.occupationID = occupationID;
	}

	public void setOccupationOthers(String occupationOthers) {
		this.occupationOthers = occupationOthers;
	}

	public void setOrientationList(ArrayList<Option> orientationList) {
		this.orientationList = orientationList;
	}

	public void setPalpationList(ArrayList<Option> palpationList) {
		this.palpationList = palpationList;
	}

	public void setPastMedicalHistory(String pastMedicalHistory) {
		this.pastMedicalHistory = pastMedicalHistory;
	}

	public void setPatternID(String patternID) {
		this.patternID = patternID;
	}

	public void setPatternOthers(String patternOthers) {
		this.patternOthers = patternOthers;
	}

	public void setPotential(String potential) {
		this.potential = potential;
	}

	public void setPrimaryCaregiver(String primaryCaregiver) {
		this.primaryCaregiver = primaryCaregiver;
	}

	public void setROM(String ROM) {
		this.ROM = ROM;
	}

	public void setShortTermGoals(ArrayList<OptionGoal> shortTermGoals) {
		this.shortTermGoals = shortTermGoals;
	}

	public void setSpeechList(ArrayList<Option> speechList) {
		this.speechList = speechList;
	}

	public void setSpeechOthers(String speechOthers) {
		this.speechOthers = speechOthers;
	}

	public void setSpokenLanguageList(ArrayList<Option> spokenLanguageList) {
		this.spokenLanguageList = spokenLanguageList;
	}

	public void setSpokenLanguageOthers(String spokenLanguageOthers) {
		this.spokenLanguageOthers = spokenLanguageOthers;
	}

	public void setTightness(String tightness) {
		this.tightness = tightness;
	}

	/**
	 * Sitting tolerance and standing tolerance are two independent ID fields.
	 */
	public void setToleranceSittingID(String toleranceSittingID) {
		this.toleranceSittingID = toleranceSittingID;
	}

	public void setToleranceStandingID(String toleranceStandingID) {
		this.toleranceStandingID = toleranceStandingID;
	}

	/**
	 * None of the setters validates, trims or null-checks its argument.
	 */
	public void setToneID(String toneID) {
		this.toneID = toneID;
	}
}
