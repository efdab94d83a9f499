/*
 * Groups the Gson models of the Retrofit replies as static nested classes, reached as
 * Response.Status, Response.CommonResponseSaveForm and so on. Most therapy form replies pair
 * Status with a Result that has two parts: option lists that fill the form's choices, and saved
 * records (history, draft, historyList) that keep what was chosen, mostly as option IDs in text. A
 * key maps through @SerializedName where one is given and otherwise through the field's own name,
 * so field names are part of the wire format. Each nested class implements Serializable, so a
 * parsed reply can go through Java serialization whole, parts included.
 */
package com.garvotia.hopes.cura.model.modelRetrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The replies of the Retrofit calls (ApiInterface). Every reply carries a Status whose Success
 * tells whether the call worked, and a Result. The forms' own fields keep the names their saves
 * send.
 */
public class Response {

	/**
	 * The Status type of the reply classes below. Gson fills the private fields by reflection, so
	 * they need no setters. A reply with no Success key leaves success at its default of false, so
	 * the call reads as failed.
	 */
	public static class Status implements Serializable {
		@SerializedName("Success")
		private boolean success;
		/**
		 * Message is null when the reply has no Message key, so guard it before showing it or
		 * calling methods on it.
		 */
		@SerializedName("Message")
		private String message;

		/**
		 * Named getSuccess rather than isSuccess. Test it before reading a reply's Result.
		 */
		public boolean getSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * Result is a primitive boolean. Gson leaves a primitive at its default when the key is absent
	 * or null, so a missing Result reads as false, just like an explicit false. Check
	 * status.getSuccess() to tell a failed call from a false answer.
	 */
	public static class BooleanCommonResponse implements Serializable {
		@SerializedName("Status")
		public Status status;
		@SerializedName("Result")
		public boolean result;
	}

	/**
	 * Reply to a form save: Result is the saved record's ID, 0 or less when nothing was saved.
	 */
	public static class CommonResponseSaveForm implements Serializable {
		@SerializedName("Status")
		private Status status;
		/**
		 * A boxed Long, so it is null when the reply has no Result, and unboxing null throws
		 * NullPointerException. Test result != null && result > 0 for a saved record: a Result of
		 * 57 gives saved ID 57, while 0 or a missing key means nothing was saved.
		 */
		@SerializedName("Result")
		private Long result;

		public Status getStatus() {
			return status;
		}

		public Long getResult() {
			return result;
		}
	}

	/**
	 * Result is the image as an encrypted Base64 string.
	 */
	public static class GetImageResponse implements Serializable {
		@SerializedName("Status")
		private Status status;
		/**
		 * Holds the string exactly as sent. Nothing in this class decodes or decrypts it.
		 */
		@SerializedName("Result")
		private String result;

		public Status getStatus() {
			return status;
		}

		public String getResult() {
			return result;
		}
	}

	/**
	 * Same shape as CommonResponseSaveForm: a Status and a boxed Long Result that is null when the
	 * key is absent, so check for null before unboxing or comparing it with 0.
	 */
	public static class ResponseSaveOTInitialAssessmentForm implements Serializable {
		@SerializedName("Status")
		private Status status;
		@SerializedName("Result")
		private Long result;

		public Status getStatus() {
			return status;
		}

		public Long getResult() {
			return result;
		}
	}

	/**
	 * The PT initial evaluation form: the option lists of its fields and the resident's latest
	 * evaluation (history).
	 */
	public static class ResponsePTInitialEvaluationForm implements Serializable {
		@SerializedName("Status")
		private Status status;
		/**
		 * The type here is the nested class named result, so in this declaration the first result
		 * is the type and the second is the field. getResult returns that type.
		 */
		@SerializedName("Result")
		private result result;

		public Status getStatus() {
			return status;
		}

		public result getResult() {
			return result;
		}

		/**
		 * Each Option list holds the choices of one form field. history holds what was chosen.
		 * ADLAssessmentOptions differs from the others: each ADLOption is an assessment with its
		 * own nested grade list, not a flat choice. None of these fields has a SerializedName, so
		 * Gson reads each key under the field's exact name, case and spelling included. Renaming a
		 * field therefore changes the key it reads, and the field then stays null.
		 */
		public static class result implements Serializable {
			/**
			 * Null when the reply has no history key. The option lists are filled independently of
			 * it.
			 */
			private history history;
			private ArrayList<Option> occupationOptions;
			private ArrayList<Option> gripOptions;
			private ArrayList<Option> abilityOptions;
			private ArrayList<Option> balanceSittingStaticOptions;
			private ArrayList<Option> balanceSittingDynamicOptions;
			private ArrayList<Option> balanceStandingStaticOptions;
			private ArrayList<Option> balanceStandingDynamicOptions;
			private ArrayList<Option> mobilityStatusOptions;
			private ArrayList<Option> hemineglectOptions;
			private ArrayList<Option> toneOptions;
			private ArrayList<Option> toleranceSittingOptions;
			private ArrayList<Option> toleranceStandingOtions;
			private ArrayList<Option> gaitPatternOptions;
			private ArrayList<Option> gaitAssistanceOptions;
			/**
			 * Begins upper-case, so under Gson's default naming it reads a key spelled
			 * ADLAssessmentOptions with that exact case, not adlAssessmentOptions.
			 */
			private ArrayList<ADLOption> ADLAssessmentOptions;
			private ArrayList<Option> spokenLanguageOptions;
			private ArrayList<Option> mentalStatusOptions;
			private ArrayList<Option> orientationOptions;
			private ArrayList<Option> cardiopulmonaryOptions;
			private ArrayList<Option> speechOptions;
			private ArrayList<Option> palpationOptions;
			private ArrayList<Option> gaitAidOptions;
			private ArrayList<Option> interventionTypeOptions;

			public history getHistory() {
				return history;
			}

			public void setHistory(history history) {
				this.history = history;
			}

			public ArrayList<Option> getOccupationOptions() {
				return occupationOptions;
			}

			public void setOccupationOptions(ArrayList<Option> occupationOptions) {
				this.occupationOptions = occupationOptions;
			}

			public ArrayList<Option> getGripOptions() {
				return gripOptions;
			}

			public void setGripOptions(ArrayList<Option> gripOptions) {
				this.gripOptions = gripOptions;
			}

			public ArrayList<Option> getAbilityOptions() {
				return abilityOptions;
			}

			public void setAbilityOptions(ArrayList<Option> abilityOptions) {
				this.abilityOptions = abilityOptions;
			}

			public ArrayList<Option> getBalanceSittingStaticOptions() {
				return balanceSittingStaticOptions;
			}

			public void setBalanceSittingStaticOptions(ArrayList<Option> balanceSittingStaticOptions) {
				this.balanceSittingStaticOptions = balanceSittingStaticOptions;
			}

			public ArrayList<Option> getBalanceSittingDynamicOptions() {
				return balanceSittingDynamicOptions;
			}

			public void setBalanceSittingDynamicOptions(ArrayList<Option> balanceSittingDynamicOptions) {
				this.balanceSittingDynamicOptions = balanceSittingDynamicOptions;
			}

			public ArrayList<Option> getBalanceStandingStaticOptions() {
				return balanceStandingStaticOptions;
			}

			public void setBalanceStandingStaticOptions(ArrayList<Option> balanceStandingStaticOptions) {
				this.balanceStandingStaticOptions = balanceStandingStaticOptions;
			}

			public ArrayList<Option> getBalanceStandingDynamicOptions() {
				return balanceStandingDynamicOptions;
			}

			public void setBalanceStandingDynamicOptions(ArrayList<Option> balanceStandingDynamicOptions) {
				this.balanceStandingDynamicOptions = balanceStandingDynamicOptions;
			}

			public ArrayList<Option> getMobilityStatusOptions() {
				return mobilityStatusOptions;
			}

			public void setMobilityStatusOptions(ArrayList<Option> mobilityStatusOptions) {
				this.mobilityStatusOptions = mobilityStatusOptions;
			}

			public ArrayList<Option> getHemineglectOptions() {
				return hemineglectOptions;
			}

			public void setHemineglectOptions(ArrayList<Option> hemineglectOptions) {
				this.hemineglectOptions = hemineglectOptions;
			}

			public ArrayList<Option> getToneOptions() {
				return toneOptions;
			}

			public void setToneOptions(ArrayList<Option> toneOptions) {
				this.toneOptions = toneOptions;
			}

			public ArrayList<Option> getToleranceSittingOptions() {
				return toleranceSittingOptions;
			}

			public void setToleranceSittingOptions(ArrayList<Option> toleranceSittingOptions) {
				this.toleranceSittingOptions = toleranceSittingOptions;
			}

			public ArrayList<Option> getToleranceStandingOtions() {
				return toleranceStandingOtions;
			}

			public void setToleranceStandingOtions(ArrayList<Option> toleranceStandingOtions) {
				this.toleranceStandingOtions = toleranceStandingOtions;
			}

			public ArrayList<Option> getGaitPatternOptions() {
				return gaitPatternOptions;
			}

			public void setGaitPatternOptions(ArrayList<Option> gaitPatternOptions) {
				this.gaitPatternOptions = gaitPatternOptions;
			}

			public ArrayList<Option> getGaitAssistanceOptions() {
				return gaitAssistanceOptions;
			}

			public void setGaitAssistanceOptions(ArrayList<Option> gaitAssistanceOptions) {
				this.gaitAssistanceOptions = gaitAssistanceOptions;
			}

			public ArrayList<ADLOption> getADLAssessmentOptions() {
				return ADLAssessmentOptions;
			}

			public void setADLAssessmentOptions(ArrayList<ADLOption> ADLAssessmentOptions) {
				this.ADLAssessmentOptions = ADLAssessmentOptions;
			}

			public ArrayList<Option> getSpokenLanguageOptions() {
				return spokenLanguageOptions;
			}

			public void setSpokenLanguageOptions(ArrayList<Option> spokenLanguageOptions) {
				this.spokenLanguageOptions = spokenLanguageOptions;
			}

			public ArrayList<Option> getMentalStatusOptions() {
				return mentalStatusOptions;
			}

			public void setMentalStatusOptions(ArrayList<Option> mentalStatusOptions) {
				this.mentalStatusOptions = mentalStatusOptions;
			}

			public ArrayList<Option> getOrientationOptions() {
				return orientationOptions;
			}

			public void setOrientationOptions(ArrayList<Option> orientationOptions) {
				this.orientationOptions = orientationOptions;
			}

			public ArrayList<Option> getCardiopulmonaryOptions() {
				return cardiopulmonaryOptions;
			}

			public void setCardiopulmonaryOptions(ArrayList<Option> cardiopulmonaryOptions) {
				this.cardiopulmonaryOptions = cardiopulmonaryOptions;
			}

			public ArrayList<Option> getSpeechOptions() {
				return speechOptions;
			}

			public void setSpeechOptions(ArrayList<Option> speechOptions) {
				this.speechOptions = speechOptions;
			}

			public ArrayList<Option> getPalpationOptions() {
				return palpationOptions;
			}

			public void setPalpationOptions(ArrayList<Option> palpationOptions) {
				this.palpationOptions = palpationOptions;
			}

			public ArrayList<Option> getGaitAidOptions() {
				return gaitAidOptions;
			}

			public void setGaitAidOptions(ArrayList<Option> gaitAidOptions) {
				this.gaitAidOptions = gaitAidOptions;
			}

			public ArrayList<Option> getInterventionTypeOptions() {
				return interventionTypeOptions;
			}

			public void setInterventionTypeOptions(ArrayList<Option> interventionTypeOptions) {
				this.interventionTypeOptions = interventionTypeOptions;
			}
		}

		/**
		 * A saved evaluation. The ID fields hold the chosen option's ID.
		 */
		public static class history implements Serializable {
			/**
			 * Dates and single-choice IDs arrive as Strings. Match an ID against an option with
			 * equals on optionID, never ==: toneID "2" matches the Option whose optionID is "2"
			 * only through String equality.
			 */
			private String assessmentDate;
			private String diagnosis;
			private String investigations;
			private String pastMedicalHistory;
			private String ambulatoryStatus;
			private String primaryCaregiver;
			private String occupationID;
			private String occupationOthers;
			private String chiefComplaints;
			private String hemineglectID;
			/**
			 * Several fields like this one hold a list of Option objects instead of one ID string,
			 * so more than one option can be recorded. Their selected flags are whatever the reply
			 * or a screen set.
			 */
			private ArrayList<Option> spokenLanguageList;
			private String spokenLanguageOthers;
			private ArrayList<Option> mentalStatusList;
			private ArrayList<Option> orientationList;
			private ArrayList<Option> speechList;
			private String speechOthers;
			private ArrayList<Option> cardiopulmonaryStatusList;
			private ArrayList<Option> palpationList;
			private String locationAndGrade;
			private String toneID;
			private String deepTendonReflex;
			private String tightness;
			/**
			 * ROM and MMT match upper-case keys of exactly those names. Their accessors are
			 * getROM, setROM, getMMT and setMMT.
			 */
			private String ROM;
			private String MMT;
			private String gripStrengthLeftID;
			private String gripStrengthRightID;
			private String abilityToReleaseLeftID;
			private String abilityToReleaseRightID;
			/**
			 * The reply key balanceSittingStaicsID is spelled differently from this field. The
			 * annotation ties the two together, so the Java name can change freely as long as the
			 * annotation string stays the same.
			 */
			@SerializedName("balanceSittingStaicsID")
			private String balanceSittingStaticID;
			private String balanceSittingDynamicID;
			private String balanceStandingStaticID;
			private String balanceStandingDynamicID;
			private String toleranceSittingID;
			private String toleranceStandingID;
			private String patternID;
			private String patternOthers;
			private String assistanceID;
			private ArrayList<Option> aidList;
			private String aidOthers;
			private String mobilityStatusID;
			private String mobilityStatusOthers;
			/**
			 * Each entry carries an assessment's chosen grade ID and its list of earlier grades,
			 * as described on ADLAssessmentList below.
			 */
			private ArrayList<ADLAssessmentList> ADLAssessmentList;
			private String additionalInfo;
			private String potential;
			private ArrayList<Option> interventionType;
			/**
			 * Both goal lists use OptionGoal, so short and long term goals share one type. Each
			 * entry is a goal text with its plan text.
			 */
			private ArrayList<OptionGoal> shortTermGoals;
			private ArrayList<OptionGoal> longTermGoals;

			public String getAssessmentDate() {
				return assessmentDate;
			}

			public void setAssessmentDate(String assessmentDate) {
				this.assessmentDate = assessmentDate;
			}

			public String getDiagnosis() {
				return diagnosis;
			}

			public void setDiagnosis(String diagnosis) {
				this.diagnosis = diagnosis;
			}

			public String getInvestigations() {
				return investigations;
			}

			public void setInvestigations(String investigations) {
				this.investigations = investigations;
			}

			public String getPastMedicalHistory() {
				return pastMedicalHistory;
			}

			public void setPastMedicalHistory(String pastMedicalHistory) {
				this.pastMedicalHistory = pastMedicalHistory;
			}

			public String getAmbulatoryStatus() {
				return ambulatoryStatus;
			}

			public void setAmbulatoryStatus(String ambulatoryStatus) {
				this.ambulatoryStatus = ambulatoryStatus;
			}

			public String getPrimaryCaregiver() {
				return primaryCaregiver;
			}

			public void setPrimaryCaregiver(String primaryCaregiver) {
				this.primaryCaregiver = primaryCaregiver;
			}

			public String getOccupationID() {
				return occupationID;
			}

			public void setOccupationID(String occupationID) {
				this.occupationID = occupationID;
			}

			public String getOccupationOthers() {
				return occupationOthers;
			}

			public void setOccupationOthers(String occupationOthers) {
				this.occupationOthers = occupationOthers;
			}

			public String getChiefComplaints() {
				return chiefComplaints;
			}

			public void setChiefComplaints(String chiefComplaints) {
				this.chiefComplaints = chiefComplaints;
			}

			public String getHemineglectID() {
				return hemineglectID;
			}

			public void setHemineglectID(String hemineglectID) {
				this.hemineglectID = hemineglectID;
			}

			public ArrayList<Option> getSpokenLanguageList() {
				return spokenLanguageList;
			}

			public void setSpokenLanguageList(ArrayList<Option> spokenLanguageList) {
				this.spokenLanguageList = spokenLanguageList;
			}

			public String getSpokenLanguageOthers() {
				return spokenLanguageOthers;
			}

			public void setSpokenLanguageOthers(String spokenLanguageOthers) {
				this.spokenLanguageOthers = spokenLanguageOthers;
			}

			public ArrayList<Option> getMentalStatusList() {
				return mentalStatusList;
			}

			public void setMentalStatusList(ArrayList<Option> mentalStatusList) {
				this.mentalStatusList = mentalStatusList;
			}

			public ArrayList<Option> getOrientationList() {
				return orientationList;
			}

			public void setOrientationList(ArrayList<Option> orientationList) {
				this.orientationList = orientationList;
			}

			public ArrayList<Option> getSpeechList() {
				return speechList;
			}

			public void setSpeechList(ArrayList<Option> speechList) {
				this.speechList = speechList;
			}

			public String getSpeechOthers() {
				return speechOthers;
			}

			public void setSpeechOthers(String speechOthers) {
				this.speechOthers = speechOthers;
			}

			public ArrayList<Option> getCardiopulmonaryStatusList() {
				return cardiopulmonaryStatusList;
			}

			public void setCardiopulmonaryStatusList(ArrayList<Option> cardiopulmonaryStatusList) {
				this.cardiopulmonaryStatusList = cardiopulmonaryStatusList;
			}

			public ArrayList<Option> getPalpationList() {
				return palpationList;
			}

			public void setPalpationList(ArrayList<Option> palpationList) {
				this.palpationList = palpationList;
			}

			public String getLocationAndGrade() {
				return locationAndGrade;
			}

			public void setLocationAndGrade(String locationAndGrade) {
				this.locationAndGrade = locationAndGrade;
			}

			public String getToneID() {
				return toneID;
			}

			public void setToneID(String toneID) {
				this.toneID = toneID;
			}

			public String getDeepTendonReflex() {
				return deepTendonReflex;
			}

			public void setDeepTendonReflex(String deepTendonReflex) {
				this.deepTendonReflex = deepTendonReflex;
			}

			public String getTightness() {
				return tightness;
			}

			public void setTightness(String tightness) {
				this.tightness = tightness;
			}

			public String getROM() {
				return ROM;
			}

			public void setROM(String ROM) {
				this.ROM = ROM;
			}

			public String getMMT() {
				return MMT;
			}

			public void setMMT(String MMT) {
				this.MMT = MMT;
			}

			public String getGripStrengthLeftID() {
				return gripStrengthLeftID;
			}

			public void setGripStrengthLeftID(String gripStrengthLeftID) {
				this.gripStrengthLeftID = gripStrengthLeftID;
			}

			public String getGripStrengthRightID() {
				return gripStrengthRightID;
			}

			public void setGripStrengthRightID(String gripStrengthRightID) {
				this.gripStrengthRightID = gripStrengthRightID;
			}

			public String getAbilityToReleaseLeftID() {
				return abilityToReleaseLeftID;
			}

			public void setAbilityToReleaseLeftID(String abilityToReleaseLeftID) {
				this.abilityToReleaseLeftID = abilityToReleaseLeftID;
			}

			public String getAbilityToReleaseRightID() {
				return abilityToReleaseRightID;
			}

			public void setAbilityToReleaseRightID(String abilityToReleaseRightID) {
				this.abilityToReleaseRightID = abilityToReleaseRightID;
			}

			public String getBalanceSittingStaticID() {
				return balanceSittingStaticID;
			}

			public void setBalanceSittingStaticID(String balanceSittingStaticID) {
				this.balanceSittingStaticID = balanceSittingStaticID;
			}

			public String getBalanceSittingDynamicID() {
				return balanceSittingDynamicID;
			}

			public void setBalanceSittingDynamicID(String balanceSittingDynamicID) {
				this.balanceSittingDynamicID = balanceSittingDynamicID;
			}

			public String getBalanceStandingStaticID() {
				return balanceStandingStaticID;
			}

			public void setBalanceStandingStaticID(String balanceStandingStaticID) {
				this.balanceStandingStaticID = balanceStandingStaticID;
			}

			public String getBalanceStandingDynamicID() {
				return balanceStandingDynamicID;
			}

			public void setBalanceStandingDynamicID(String balanceStandingDynamicID) {
				this.balanceStandingDynamicID = balanceStandingDynamicID;
			}

			public String getToleranceSittingID() {
				return toleranceSittingID;
			}

			public void setToleranceSittingID(String toleranceSittingID) {
				this.toleranceSittingID = toleranceSittingID;
			}

			public String getToleranceStandingID() {
				return toleranceStandingID;
			}

			public void setToleranceStandingID(String toleranceStandingID) {
				this.toleranceStandingID = toleranceStandingID;
			}

			public String getPatternID() {
				return patternID;
			}

			public void setPatternID(String patternID) {
				this.patternID = patternID;
			}

			public String getPatternOthers() {
				return patternOthers;
			}

			public void setPatternOthers(String patternOthers) {
				this.patternOthers = patternOthers;
			}

			public String getAssistanceID() {
				return assistanceID;
			}

			public void setAssistanceID(String assistanceID) {
				this.assistanceID = assistanceID;
			}

			public ArrayList<Option> getAidList() {
				return aidList;
			}

			public void setAidList(ArrayList<Option> aidList) {
				this.aidList = aidList;
			}

			public String getAidOthers() {
				return aidOthers;
			}

			public void setAidOthers(String aidOthers) {
				this.aidOthers = aidOthers;
			}

			public String getMobilityStatusID() {
				return mobilityStatusID;
			}

			public void setMobilityStatusID(String mobilityStatusID) {
				this.mobilityStatusID = mobilityStatusID;
			}

			public String getMobilityStatusOthers() {
				return mobilityStatusOthers;
			}

			public void setMobilityStatusOthers(String mobilityStatusOthers) {
				this.mobilityStatusOthers = mobilityStatusOthers;
			}

			public ArrayList<ADLAssessmentList> getADLAssessmentList() {
				return ADLAssessmentList;
			}

			public void setADLAssessmentList(ArrayList<ADLAssessmentList> ADLAssessmentList) {
				this.ADLAssessmentList = ADLAssessmentList;
			}

			public String getAdditionalInfo() {
				return additionalInfo;
			}

			public void setAdditionalInfo(String additionalInfo) {
				this.additionalInfo = additionalInfo;
			}

			public String getPotential() {
				return potential;
			}

			public void setPotential(String potential) {
				this.potential = potential;
			}

			public ArrayList<Option> getInterventionType() {
				return interventionType;
			}

			public void setInterventionType(ArrayList<Option> interventionType) {
				this.interventionType = interventionType;
			}

			public ArrayList<OptionGoal> getShortTermGoals() {
				return shortTermGoals;
			}

			public void setShortTermGoals(ArrayList<OptionGoal> shortTermGoals) {
				this.shortTermGoals = shortTermGoals;
			}

			public ArrayList<OptionGoal> getLongTermGoals() {
				return longTermGoals;
			}

			public void setLongTermGoals(ArrayList<OptionGoal> longTermGoals) {
				this.longTermGoals = longTermGoals;
			}
		}

		/**
		 * An option of a field; selected is kept by the screen while the form is edited.
		 */
		public static class Option implements Serializable {
			/**
			 * optionID is text, so compare it with equals. selected is a primitive boolean, so an
			 * option read from a reply without a selected key starts unselected.
			 */
			private String optionID;
			private String optionName;
			private boolean selected;

			public String getOptionID() {
				return optionID;
			}

			public void setOptionID(String optionID) {
				this.optionID = optionID;
			}

			public String getOptionName() {
				return optionName;
			}

			public void setOptionName(String optionName) {
				this.optionName = optionName;
			}

			public boolean getSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}
		}

		/**
		 * An ADL assessment with its grading options.
		 */
		public static class ADLOption implements Serializable {
			/**
			 * optionID and optionName name the assessment itself. options lists the grades it can
			 * take, as plain Option entries, each with its own selected flag.
			 */
			private String optionID;
			private String optionName;
			private ArrayList<Option> options;

			public String getOptionID() {
				return optionID;
			}

			public void setOptionID(String optionID) {
				this.optionID = optionID;
			}

			public String getOptionName() {
				return optionName;
			}

			public void setOptionName(String optionName) {
				this.optionName = optionName;
			}

			public ArrayList<Option> getOptions() {
				return options;
			}

			public void setOptions(ArrayList<Option> options) {
				this.options = options;
			}
		}

		/**
		 * The grade chosen for an ADL assessment (selectedValueOptionID), with the grades given
		 * before (adlAssessmentHistory).
		 */
		public static class ADLAssessmentList implements Serializable {
			private String optionID;
			private String optionName;
			/**
			 * Holds the chosen grade's ID as text, so matching it against a grade Option's
			 * optionID needs String equality. It is null when the reply has no value.
			 */
			private String selectedValueOptionID;
			private ArrayList<ADLAssessmentHistory> adlAssessmentHistory;

			public String getOptionID() {
				return optionID;
			}

			public void setOptionID(String optionID) {
				this.optionID = optionID;
			}

			public String getOptionName() {
				return optionName;
			}

			public void setOptionName(String optionName) {
				this.optionName = optionName;
			}

			public String getSelectedValueOptionID() {
				return selectedValueOptionID;
			}

			public void setSelectedValueOptionID(String selectedValueOptionID) {
				this.selectedValueOptionID = selectedValueOptionID;
			}

			public ArrayList<ADLAssessmentHistory> getAdlAssessmentHistory() {
				return adlAssessmentHistory;
			}

			public void setAdlAssessmentHistory(ArrayList<ADLAssessmentHistory> adlAssessmentHistory) {
				this.adlAssessmentHistory = adlAssessmentHistory;
			}
		}

		/**
		 * One earlier grade: the grade's optionID and the date it was recorded, both as text and
		 * kept in the order the reply lists them.
		 */
		public static class ADLAssessmentHistory implements Serializable {
			private String optionID;
			private String updatedDate;

			public String getOptionID() {
				return optionID;
			}

			public void setOptionID(String optionID) {
				this.optionID = optionID;
			}

			public String getUpdatedDate() {
				return updatedDate;
			}

			public void setUpdatedDate(String updatedDate) {
				this.updatedDate = updatedDate;
			}
		}

		/**
		 * A short or long term goal and the plan for it.
		 */
		public static class OptionGoal implements Serializable {
			private String goal;
			private String plan;

			public String getGoal() {
				return goal;
			}

			public void setGoal(String goal) {
				this.goal = goal;
			}

			public String getPlan() {
				return plan;
			}

			public void setPlan(String plan) {
				this.plan = plan;
			}

			/**
			 * Declaring the two-argument constructor removes Java's implicit no-argument one. This
			 * empty constructor restores it, so Gson can build the object through it and code can
			 * create a goal first and fill it later.
			 */
			public OptionGoal() {
			}

			/**
			 * Sets both texts at once. Either may be null, since nothing here checks them.
			 */
			public OptionGoal(String goal, String plan) {
				this.goal = goal;
				this.plan = plan;
			}
		}
	}

	/**
	 * The PT re-assessments of a resident: the draft being written and the saved ones.
	 */
	public static class ResponsePTReAssessmentForm implements Serializable {
		@SerializedName("Status")
		private Status status;
		@SerializedName("Result")
		private Result result;

		public Status getStatus() {
			return status;
		}

		public Result getResult() {
			return result;
		}

		/**
		 * The fields are public and have no SerializedName, so Gson matches each key by field
		 * name. The field ADLAssessmentOptions shares its name with its element type; Java keeps
		 * the two apart because one is a field and the other a type. draft is null when the reply
		 * has no draft key.
		 */
		public static class Result implements Serializable {
			public Record draft;
			public ArrayList<Record> historyList;
			public ArrayList<ADLAssessmentOptions> functionalOptions;
			public ArrayList<Option> mobilityStatusOptions;
			public ArrayList<Option> sittingBalanceOptions;
			public ArrayList<Option> standingBalanceOptions;
			public ArrayList<ADLAssessmentOptions> ADLAssessmentOptions;
		}

		/**
		 * recordID is a boxed Integer, null when the key is absent, so check it before unboxing.
		 * diagnosis, currentProblems and both intervention fields are lists of plain strings, not
		 * Option entries. mobilityStatusID keeps one option ID as text.
		 */
		public static class Record implements Serializable {
			public Integer recordID;
			public String currentEvaluationDate;
			public ArrayList<String> diagnosis;
			public ArrayList<String> currentProblems;
			public ArrayList<String> currentPTInterfentions;
			public ArrayList<String> additionalPTInterfentions;
			public String mobilityStatusID;
			/**
			 * functionalList and ADLAssessmentList have the same element type. Each entry carries
			 * its own selectedValue.
			 */
			public ArrayList<ADLAssessmentList> functionalList;
			public ArrayList<ADLAssessmentList> ADLAssessmentList;
		}

		/**
		 * Not the same type as ResponsePTInitialEvaluationForm.Option, despite the same simple
		 * name, and it has no selected flag. Code that uses both must qualify the names to pick
		 * the right one.
		 */
		public static class Option implements Serializable {
			public String optionID;
			public String optionName;
		}

		/**
		 * Has the same two fields as Option but is a type of its own, so the two cannot be passed
		 * for each other.
		 */
		public static class ADLAssessmentOptions implements Serializable {
			public String optionID;
			public String optionName;
		}

		/**
		 * An assessment with the grade chosen for it.
		 */
		public static class ADLAssessmentList implements Serializable {
			public String optionID;
			public String optionName;
			/**
			 * Null when no grade came with the reply. Read selectedValue.optionID only after a
			 * null check.
			 */
			public SelectedValue selectedValue;
		}

		public static class SelectedValue implements Serializable {
			public String optionID;
			public String optionName;

			/**
			 * Kept beside the two-argument constructor for the same reason as OptionGoal's:
			 * declaring that constructor removes the implicit no-argument one that Gson and plain
			 * creation use.
			 */
			public SelectedValue() {
			}

			/**
			 * Builds a grade from an option's ID and name, both as text, in that order.
			 */
			public SelectedValue(String optionID, String optionName) {
				this.optionID = optionID;
				this.optionName = optionName;
			}
		}
	}

	/**
	 * The stroke rehabilitation follow-ups of a resident.
	 */
	public static class ResponsePTStrokeRehabFollowUpForm implements Serializable {
		@SerializedName("Status")
		private Status status;
		@SerializedName("Result")
		private result result;

		public Status getStatus() {
			return status;
		}

		public result getResult() {
			return result;
		}

		public static class result implements Serializable {
			public ArrayList<Record> historyList;
		}

		public static class Record implements Serializable {
		}
	}

	/**
	 * The PT discharge summaries of a resident, with the option lists of the form.
	 */
	public static class ResponseGetPTDischargeSummaryHistoryList implements Serializable {
		@SerializedName("Status")
		private Status status;
		@SerializedName("Result")
		private Result result;

		public Status getStatus() {
			return status;
		}

		public Result getResult() {
			return result;
		}

		/**
		 * The field names keep the get prefix of the reply keys. They are fields, not accessor
		 * methods, and Gson matches them by name. getPTDischargeSummaryFormData fills the form's
		 * choices, and getPTDischargeSummaryFormHistory lists the saved summaries.
		 */
		public static class Result implements Serializable {
			public GetPTDischargeSummaryFormData getPTDischargeSummaryFormData;
			public ArrayList<GetPTDischargeSummaryFormHistory> getPTDischargeSummaryFormHistory;
		}

		/**
		 * The option lists of the discharge summary form.
		 */
		public static class GetPTDischargeSummaryFormData implements Serializable {
			public SittingBalance getSittingBalance;
			public StandingBalance getStandingBalance;
			/**
			 * The range of motion and muscle tone choices come as LeftRight pairs, one option list
			 * per side.
			 */
			public LeftRight getULRangeOfMotion;
			public LeftRight getLLRangeOfMotion;
			public LeftRight getMuscleTone;
			public ArrayList<Options> getPrecautions;
			public ArrayList<Options> getPTMobilityStatusList;
		}

		/**
		 * The static and dynamic option lists for sitting. StandingBalance below has the same
		 * shape for standing.
		 */
		public static class SittingBalance implements Serializable {
			public ArrayList<Options> sittingBalanceStatic;
			public ArrayList<Options> sittingBalanceDynamic;
		}

		public static class StandingBalance implements Serializable {
			public ArrayList<Options> standingBalanceStatic;
			public ArrayList<Options> standingBalanceDynamic;
		}

		/**
		 * Used both for the form's choices and for the selections in a saved summary, so the same
		 * type carries the options offered and the options chosen for each side.
		 */
		public static class LeftRight implements Serializable {
			public ArrayList<Options> left;
			public ArrayList<Options> right;
		}

		/**
		 * A saved discharge summary: the chosen option IDs and the chosen option lists.
		 */
		public static class GetPTDischargeSummaryFormHistory implements Serializable {
			/**
			 * The four balance fields hold one optionID each as text. The selected fields reuse
			 * LeftRight and Options, so each side or list can carry several chosen options.
			 */
			public String sittingBalanceStatic;
			public String sittingBalanceDynamic;
			public String standingBalanceStatic;
			public String standingBalanceDynamic;
			public LeftRight selectedULRangeOfMotion;
			public LeftRight selectedLLRangeOfMotion;
			public LeftRight selectedMuscleTone;
			public ArrayList<Options> selectedPrecautions;
			public String mobilityStatus;
			/**
			 * The dates and user fields are plain strings as sent; nothing here parses or formats
			 * them.
			 */
			public String followUpDate;
			public String createdBy;
			public String createdDate;
			public String updatedBy;
			public String updatedDate;
		}

		/**
		 * An option; Selected is kept by the screen while the form is edited.
		 */
		public static class Options implements Serializable {
			public String optionID;
			public String optionName;
			/**
			 * Begins upper-case, so with Gson's default naming it reads a key named Selected. A
			 * reply without that key leaves it false.
			 */
			public boolean Selected;
		}
	}

	/**
	 * The OT initial assessments of a resident, with the questions and option lists of the form.
	 */
	public static class ResponseGetOTInitialAssessmentFormHistoryList implements Serializable {
		@SerializedName("Status")
		private Status status;
		@SerializedName("Result")
		private Result result;

		public Status getStatus() {
			return status;
		}

		public Result getResult() {
			return result;
		}

		/**
		 * As in the discharge summary reply, field names keep the get prefix of the reply keys.
		 * orientationList, attentionConcentrationSpan and comprehension carry the form's choices.
		 * A saved assessment's selectedOrientation, selectedAttentionConcentrationSpan and
		 * selectedComprehension use the same types.
		 */
		public static class Result implements Serializable {
			public ArrayList<GetOTInitialAssessmentFormHistory> getOTInitialAssessmentFormHistory;
			public ArrayList<GetOTInitialAssessmentFormADLList> getOTInitialAssessmentFormADLList;
			public ArrayList<Options> orientationList;
			public ArrayList<Options> attentionConcentrationSpan;
			public GetComprehension comprehension;
		}

		public static class Options implements Serializable {
			public String optionID;
			public String optionName;

			/**
			 * Declaring the two-argument constructor removes Java's implicit no-argument one. This
			 * empty constructor restores it, for Gson and for code that fills the fields later.
			 */
			public Options() {
			}

			/**
			 * Takes the ID and name as text, in that order.
			 */
			public Options(String optionID, String optionName) {
				this.optionID = optionID;
				this.optionName = optionName;
			}
		}

		/**
		 * A grade of an ADL question; IsSelected is Y for the grade given. UpdatedDate is when it
		 * was given.
		 */
		public static class ADLOptions implements Serializable {
			/**
			 * IsSelected and UpdatedDate begin upper-case and match keys of those exact names.
			 * IsSelected is text, so test it with "Y".equals(IsSelected), which also treats null
			 * as not selected.
			 */
			public String optionID;
			public String optionName;
			public String IsSelected;
			public String UpdatedDate;
		}

		/**
		 * No field holds the grade given directly. Finding it means scanning options for the entry
		 * whose IsSelected is Y.
		 */
		public static class GetOTInitialAssessmentFormADLList implements Serializable {
			public String questionId;
			public String questionName;
			public ArrayList<ADLOptions> options;
		}

		public static class GetComprehension implements Serializable {
			/**
			 * Each list starts empty. A reply that lacks a key leaves that list empty instead of
			 * null, so code can add to or loop over a fresh instance at once. A key whose value is
			 * an explicit null still sets the field to null.
			 */
			public ArrayList<Options> comprehensionConsistent = new ArrayList<>();
			public ArrayList<Options> comprehensionSimple = new ArrayList<>();
			public ArrayList<Options> comprehensionSteps = new ArrayList<>();
		}

		/**
		 * A saved assessment, under the names its save sends. isDraft is Y for the draft.
		 */
		public static class GetOTInitialAssessmentFormHistory implements Serializable {
			/**
			 * isDraft is text, so "Y".equals(isDraft) picks out the draft and treats null as a
			 * saved assessment.
			 */
			public String isDraft;
			public String assessmentDate;
			public String diagnosis;
			public String medicalHistory;
			public String alertness;
			public String others;
			public String safetyAwareness;
			public String problemList;
			public SensoryPerceptuaStatus sensoryPerceptuaStatus;
			public UpperLimbsRangeOfMotion upperLimbsRangeOfMotion;
			public MuscleToneOfUpperLimbs muscleToneOfUpperLimbs;
			public MuscleStrengthOfUpperLimbs muscleStrengthOfUpperLimbs;
			public BalancePosturalControl balancePosturalControl;
			public ArrayList<Options> selectedOrientation;
			public ArrayList<Options> selectedAttentionConcentrationSpan;
			public GetComprehension selectedComprehension;
			public ArrayList<SelectedADLAssessment> selectedADLAssessment;
			public ArrayList<ShortTermGoal> shortTermGoals;
			public ArrayList<LongTermGoal> longTermGoals;
			public String followUpDate;
			public String createdBy;
			public String createdDate;
			public String updatedBy;
			public String updatedDate;

			public static class SensoryPerceptuaStatus implements Serializable {
				public String senseofTouch;
				public String temperature;
				public String hearingLeft;
				public String hearingRight;
				public String spatialOrientation;
				public String unilateralNeglect;
				public String bodyScheme;
				public String sensoryOthers;
				public String stereognosis;
			}

			public static class UpperLimbsRangeOfMotion implements Serializable {
				/**
				 * Both sides start as new RangeOfMotion objects, so code can set
				 * rangeOfMotionLeft.shoulder on a fresh instance without a null check. Gson
				 * replaces a side when the reply carries its key, and an explicit null in the
				 * reply would leave that side null.
				 */
				public RangeOfMotion rangeOfMotionLeft = new RangeOfMotion();
				public RangeOfMotion rangeOfMotionRight = new RangeOfMotion();
			}

			/**
			 * One side's shoulder, elbow and fingers, each as text. MuscleStrength below records
			 * hand where this records fingers.
			 */
			public static class RangeOfMotion implements Serializable {
				public String shoulder;
				public String elbow;
				public String fingers;
			}

			public static class MuscleToneOfUpperLimbs implements Serializable {
				public String muscleToneLeft;
				public String muscleToneRight;
			}

			public static class MuscleStrengthOfUpperLimbs implements Serializable {
				/**
				 * Like UpperLimbsRangeOfMotion, both sides start as empty MuscleStrength objects,
				 * so a new instance can be filled field by field without a null check.
				 */
				public MuscleStrength muscleStrengthLeft = new MuscleStrength();
				public MuscleStrength muscleStrengthRight = new MuscleStrength();
			}

			public static class MuscleStrength implements Serializable {
				public String shoulder;
				public String elbow;
				public String hand;
			}

			public static class BalancePosturalControl implements Serializable {
				public String staticSittingBalance;
				public String staticStandingBalance;
				public String dynamicSittingBalance;
				public String dynamicStandingBalance;
			}

			/**
			 * An ADL question with its grades; the grade given has IsSelected Y.
			 */
			public static class SelectedADLAssessment implements Serializable {
				/**
				 * Has the same fields as GetOTInitialAssessmentFormADLList, so code that reads a
				 * question with its grades works the same on either type.
				 */
				public String questionId;
				public String questionName;
				public ArrayList<ADLOptions> options;
			}

			/**
			 * A short term goal with its plan; shortTermGoalID is "0" for a goal not saved yet.
			 */
			public static class ShortTermGoal implements Serializable {
				public String shortTermGoal;
				public String shortTermPlan;
				public String shortTermGoalID;

				public ShortTermGoal() {
				}

				/**
				 * The argument order is goal text, plan text, then ID as a String: for example,
				 * new ShortTermGoal(goalText, planText, "0") for a goal not saved yet.
				 */
				public ShortTermGoal(String shortTermGoal, String shortTermPlan, String shortTermGoalID) {
					this.shortTermGoal = shortTermGoal;
					this.shortTermPlan = shortTermPlan;
					this.shortTermGoalID = shortTermGoalID;
				}
			}

			/**
			 * A long term goal with its plan; longTermGoalID is "0" for a goal not saved yet.
			 */
			public static class LongTermGoal implements Serializable {
				public String longTermGoal;
				public String longTermPlan;
				public String longTermGoalID;

				public LongTermGoal() {
				}

				/**
				 * Same order as ShortTermGoal: goal text, plan text, then ID as a String, with "0"
				 * for a goal not saved yet.
				 */
				public LongTermGoal(String longTermGoal, String longTermPlan, String longTermGoalID) {
					this.longTermGoal = longTermGoal;
					this.longTermPlan = longTermPlan;
					this.longTermGoalID = longTermGoalID;
				}
			}
		}
	}

	/**
	 * Encloses GetScheduleForReviewFormResult, which code names through this class.
	 */
	public static class ResponseGetScheduleForReviewFormHistoryList implements Serializable {

		/**
		 * A review: its date, the review month and outcome (spinner positions), the comments and
		 * who updated it when.
		 */
		public static class GetScheduleForReviewFormResult implements Serializable {
			public String reviewDate;
			/**
			 * reviewMonth and outcome are boxed Integers, null when not given, so check them
			 * before using them as spinner positions. Android spinner positions start at 0, so 0
			 * is a real first choice, distinct from null.
			 */
			public Integer reviewMonth;
			public Integer outcome;
			public String physiotherapyComment;
			public String occupationalTherapyComment;
			public String doctorComment;
			public String otherComments;
			public String updatedBy;
			public String updatedDate;
		}
	}
}
