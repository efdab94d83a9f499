/*
 * Holds the data exchanged for an individualised assessment: four request classes, each built with
 * an Android Context that is passed on to RequestWebservice, and the result types each one pairs
 * with. SDMIndividualizeAssessmentGet takes a resident reference and yields
 * IndividualizeAssessmentGetDC, which lists saved and draft records as DataContractListDetails
 * rows. Each row carries an int RecordID, which SDMIndividualizeAssessmentRecordGet takes with a
 * patient reference to return one full DataContractIndividualiseDetails.
 * SDMIndividualiseAssessmentRecordSave carries an edited record back as flat fields, and
 * SDMGenogramDelete removes one genogram file. Apart from constructors the classes hold only
 * public fields, with no defaults beyond Java's own: unset ints read 0, booleans false and Strings
 * null.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no fields of its own and serves only to group the nested classes; they are static, so each
 * can be created without an instance of this class.
 */
public class SDMIndividualizeAssessment {

	/**
	 * Carries only the record ID of an employment history entry. It is Serializable, unlike
	 * DataContractGenogram, so it can go through Java serialization, for example as an Android
	 * Bundle extra.
	 */
	public static class DataContractEmploymentHistory implements Serializable {
		public int EmploymentRecordID;
	}

	/**
	 * Identifies one genogram by ID, file name and URL. It is not Serializable, so it cannot be
	 * passed through Java serialization the way the Serializable contracts in this class can.
	 */
	public static class DataContractGenogram {
		public String GenogramFileName;
		public int GenogramID;
		public String GenogramURL;
	}

	/**
	 * Full assessment record returned inside IndividualizeAssessmentRecordGetDC. Most fields are
	 * boolean flags grouped by name prefix (Mood, Affect, Speech, Thought, Obsession, Phobia,
	 * Delusion and so on), and many groups have a String for extra text. Free-text history fields
	 * follow. An unset flag reads false, so a box that was never sent looks the same as one left
	 * unticked. The class is not Serializable.
	 */
	public static class DataContractIndividualiseDetails {
		public int RecordID;
		/**
		 * Both this class and IndividualizeAssessmentRecordGetDC declare medical history, genogram
		 * and employment lists, so the same kind of data can arrive at two levels of one response.
		 */
		public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistoryList;
		public ArrayList<SDMIndividualizeAssessment.DataContractGenogram> GenogramList;
		public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistoryList;
		/**
		 * All dates here are Strings, and this class enforces no date format.
		 */
		public String DateOfAssessment;
		public String NextReviewDate;
		/**
		 * NextReviewBy is a String here but an int in DataContractListDetails and in the save
		 * request. A value copied from this record into SDMIndividualiseAssessmentRecordSave
		 * therefore has to be parsed, for example "12" to 12.
		 */
		public String NextReviewBy;
		public boolean IsNeat;
		public boolean IsUnkempt;
		public boolean IsAppearsOlderThanHisAge;
		public boolean IsAppropriate;
		public boolean IsDishevelled;
		public boolean IsBizarre;
		public boolean IsAverage;
		public boolean IsPetite;
		public boolean IsUnderweight;
		public boolean IsOverweight;
		public boolean IsCooperative;
		public boolean ISForthComing;
		public boolean IsSuspicious;
		public boolean IsAvoidant;
		public boolean IsHostile;
		public boolean IsNegative;
		public boolean IsWithdrawn;
		public boolean IsAccommodating;
		public boolean IsOthers;
		public String ApprochOthers;
		public boolean IsGood;
		public boolean IsBehaviourAvoidant;
		public boolean IsIntermittent;
		public boolean IsIntense;
		public boolean IsBehaviourOthers;
		public String BehaviourOthers;
		public boolean IsNormal;
		/**
		 * IsMoodOthers, IsAffectOthers, IsSpeechOthers and IsThoughtOthers are declared together
		 * here. Their text fields (MoodOthers, AffectOthers, SpeechOthers, edtThoughtOthers) are
		 * declared further down, each inside its own group.
		 */
		public boolean IsMoodOthers;
		public boolean IsAffectOthers;
		public boolean IsSpeechOthers;
		public boolean IsThoughtOthers;
		public boolean IspostureGood;
		public boolean IsRegid;
		public boolean IsSlouched;
		public boolean IsPostureOthers;
		public String PosturerOthers;
		public boolean IsSlow;
		public boolean IsHyperactive;
		public boolean IsAwkward;
		public boolean IsRepetitive;
		public boolean IsRestless;
		public boolean IsMovementOthers;
		public String MovementOthers;
		public boolean IsMoodNormal;
		public boolean IsMoodAngry;
		public boolean IsMoodIrritable;
		public boolean IsMoodAnxious;
		public boolean IsMoodFear;
		public boolean IsMoodSad;
		public boolean IsMoodElated;
		public String MoodOthers;
		public boolean IsAffectNormal;
		public boolean IsAffectInAppropriate;
		public boolean IsAffectConstricted;
		public boolean IsAffectFlat;
		public boolean IsAffectChangable;
		public String AffectOthers;
		public boolean IsSpeechNormal;
		public boolean IsSpeechPressured;
		public boolean IsSpeechClear;
		public boolean IsSpeechSlow;
		public boolean IsSpeechMumbled;
		public boolean IsSpeechSlurred;
		public boolean IsSpeechStammer;
		public boolean IsSpeechOverTalkative;
		public boolean IsSpeechMute;
		public boolean IsSpeechLoud;
		public boolean IsSpeechSoft;
		public String SpeechOthers;
		public boolean IsSThoughtNormal;
		public boolean IsThoughtIllogical;
		public boolean IsThoughtIrrelevant;
		public boolean IsThoughtIncoherent;
		public boolean IsThoughtVogue;
		public boolean IsThoughtFlightOfIdeas;
		public boolean IsThoughtNeologism;
		public boolean IsThoughtEchololia;
		public boolean IsThoughtPreservation;
		public boolean IsThoughtCircumstantial;
		public boolean IsThoughtTangential;
		public boolean IsThoughtBlocking;
		public boolean IsThoughtLooseassociation;
		public String edtThoughtOthers;
		public boolean IsObsessionNone;
		public boolean IsObsessionYes;
		public String Obsessionyes;
		public boolean IsObsessionOthers;
		public String ObsessionOthers;
		public boolean IsPhobiaNone;
		public boolean IsPhobiaYes;
		public String Phobiayes;
		public boolean IsPhobiaOthers;
		public String PhobiaOthers;
		public boolean IsPreoccupationNone;
		public boolean IsPreoccupationSuicidal;
		public boolean IsPreoccupationHarmSelf;
		public boolean IsPreoccupationHarmOthers;
		public boolean IsPreoccupationOthers;
		public String PreoccupationOthers;
		public boolean IsDelusionNone;
		public boolean IsDelusionYes;
		public String Delusionyes;
		public boolean IsDelusionOthers;
		public String DelusionOtehrs;
		public boolean IsHallucinationNone;
		/**
		 * This class has no text field for hallucination details, while the save request has
		 * HallucinationYes beside IsHallucinationYes. That save field therefore cannot be filled
		 * from this class.
		 */
		public boolean IsHallucinationYes;
		public boolean IsPerceptionIllusions;
		public boolean IsPerceptionDerealisation;
		public boolean IsPerceptionDepersonalisation;
		public boolean IsAttentionFocused;
		public boolean IsAttentionDistracted;
		public boolean IsAttentionPreoccupied;
		public boolean IsAttentionInattentive;
		public boolean IsOrientationPerson;
		public boolean IsOrientationPlace;
		public boolean IsOrientationTime;
		public boolean IsMemoryNormal;
		public boolean IsMemoryImpaired;
		public boolean IsInsightAware;
		public boolean IsInsightLacked;
		public boolean IsInsightBlameOthers;
		public boolean IsInsightDenial;
		public boolean IsJudgementGood;
		public boolean IsJudgementAdequate;
		public boolean IsJudgementFair;
		public boolean IsJudgementPoor;
		public String Comments;
		public String CentralThemes;
		public String Histories;
		public String PersonalNeeds;
		public String PersonalStrengths;
		public String Abilities;
		public String Preferences;
		public String GAFScore;
		public String PositiveFactor;
		public String NegativeFactor;
		public String RecommendedTreatment;
		public String ReasonForReferral;
		/**
		 * Both ReasonForReferral and ReasonReferralSaved are held here, and the save request
		 * declares both as well.
		 */
		public String ReasonReferralSaved;
		public String PresentingProblem;
		public String AdmissionToProgramme;
		public String RelevantCulturalFactors;
		public String Age;
		public String Gender;
		public String Race;
		public String Religion;
		public String Subsidy;
		public String SubsidyBeforeDeviation;
		public String StartDate;
		public String EndDate;
		public String ReasonForDeviation;
		public String LanguageAndCommunication;
		public String PrimaryLanguage;
		public String MedicalHistory;
		public String PreviousHistory;
		public String FamilyOrDevHistory;
		public String FamilyHistory;
		public String DevelopmentHistorySignificantLifeEvents;
		public String PersonalSupportNetwork;
		public String PersonalSupportNetworkHistory;
		public String EducationHistory;
		public String EducationLevel;
		public String WorkHistory;
		public String LegalHistory;
		public String JusticeSystemInvolvement;
		public String CurrentDayTimeStructure;
		public String SubstanceUseHistory;
		public String HistoryOfSubstanceAbuse;
		public String SignificantRisk;
		public String PastOrCurrentAttempts;
		public String UrgentNeeds;
		public String ClientStrength;
		public String ClientStatedGoals;
		public String FileGUID;
	}

	/**
	 * One row of the assessment list. Its dates and PCPUpdated are Strings, and NextReviewBy is an
	 * int that reads 0 when absent. Rows are Serializable, so they can be passed on through Java
	 * serialization.
	 */
	public static class DataContractListDetails implements Serializable {
		public int RecordID;
		public String DateOfAssessment;
		public String PCPUpdated;
		public String NextReviewDate;
		public int NextReviewBy;
	}

	public static class DataContractMedicalHistory implements Serializable {
		public int HistoryRecordID;
	}

	/**
	 * Every field except ResonForReferral has a same-named String in
	 * SDMIndividualiseAssessmentRecordSave, so those values can be copied across by name.
	 * ResonForReferral has no same-named field there.
	 */
	public static class DataContractPreSavedData implements Serializable {
		public String GAFScore;
		public String ResonForReferral;
		public String PresentingProblem;
		public String AdmissionToProgramme;
		public String Age;
		public String Gender;
		public String Race;
		public String Religion;
		public String Subsidy;
		public String SubsidyBeforeDeviation;
		public String StartDate;
		public String EndDate;
		public String ReasonForDeviation;
		public String PrimaryLanguage;
		public String FamilyHistory;
		public String DevelopmentHistorySignificantLifeEvents;
		public String PersonalSupportNetworkHistory;
		public String EducationLevel;
		public String JusticeSystemInvolvement;
		public String HistoryOfSubstanceAbuse;
		public String PastOrCurrentAttempts;
	}

	/**
	 * Result of SDMIndividualizeAssessmentGet: pre-saved values, medical and employment history
	 * lists, and two lists of record rows. Unlike the single-record result, it has no genogram
	 * list.
	 */
	public static class IndividualizeAssessmentGetDC {
		public SDMIndividualizeAssessment.DataContractPreSavedData PreSavedData;
		public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistoryList;
		public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistoryList;
		/**
		 * IndividualiseList and IndividualiseDraftList share DataContractListDetails, and a row
		 * has no field marking it as a draft. The list a row came from is the only way to tell
		 * saved rows from drafts.
		 */
		public ArrayList<SDMIndividualizeAssessment.DataContractListDetails> IndividualiseList;
		public ArrayList<SDMIndividualizeAssessment.DataContractListDetails> IndividualiseDraftList;
	}

	/**
	 * Result of SDMIndividualizeAssessmentRecordGet. It pairs the full record with its own medical
	 * history, employment and genogram lists.
	 */
	public static class IndividualizeAssessmentRecordGetDC {
		public SDMIndividualizeAssessment.DataContractIndividualiseDetails IndividualiseAssessmentRecord;
		public ArrayList<SDMIndividualizeAssessment.DataContractMedicalHistory> MedicalHistoryList;
		public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> EmploymentHistoryList;
		public ArrayList<SDMIndividualizeAssessment.DataContractGenogram> GenogramList;
	}

	/**
	 * Request to delete one genogram, identified by GenogramID together with its file name,
	 * FileGUID and the patient reference. Its constructor only forwards the Context.
	 */
	public static class SDMGenogramDelete extends RequestWebservice {
		public int GenogramID;
		public String GenogramFileName;
		public String FileGUID;
		public String PatientReferenceNo;

		public SDMGenogramDelete(Context context) {
			super(context);
		}

		/**
		 * Response shape for the delete: a ResponseStatus and an int Result, which reads 0 when
		 * the response does not set it.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public int Result;
		}
	}

	/**
	 * Save request holding the whole assessment as flat fields. It has no list fields; instead it
	 * has one int PatientEmpID and one int MedicalHistoryID. It also adds PatientReferenceNo,
	 * ActiveStatus and PCPUpdated, which DataContractIndividualiseDetails lacks.
	 */
	public static class SDMIndividualiseAssessmentRecordSave extends RequestWebservice {
		public String PatientReferenceNo;
		public String ActiveStatus;
		public String DateOfAssessment;
		/**
		 * An int, so it reads 0 when left unset.
		 */
		public int RecordID;
		public String PCPUpdated;
		public boolean IsNeat;
		public boolean IsUnkempt;
		public boolean IsAppearsOlderThanHisAge;
		public boolean IsAppropriate;
		public boolean IsDishevelled;
		public boolean IsBizarre;
		public boolean IsAverage;
		public boolean IsPetite;
		public boolean IsUnderweight;
		public boolean IsOverweight;
		public boolean IsCooperative;
		public boolean ISForthComing;
		public boolean IsSuspicious;
		public boolean IsAvoidant;
		public boolean IsHostile;
		public boolean IsNegative;
		public boolean IsWithdrawn;
		public boolean IsAccommodating;
		public boolean IsOthers;
		public String ApprochOthers;
		public boolean IsGood;
		public boolean IsBehaviourAvoidant;
		public boolean IsIntermittent;
		public boolean IsIntense;
		public boolean IsBehaviourOthers;
		public String BehaviourOthers;
		public boolean IspostureGood;
		public boolean IsRegid;
		public boolean IsSlouched;
		public boolean IsPostureOthers;
		public String PosturerOthers;
		public boolean IsNormal;
		public boolean IsSlow;
		public boolean IsHyperactive;
		public boolean IsAwkward;
		public boolean IsRepetitive;
		public boolean IsRestless;
		public boolean IsMovementOthers;
		public String MovementOthers;
		public boolean IsMoodNormal;
		public boolean IsMoodAngry;
		public boolean IsMoodIrritable;
		public boolean IsMoodAnxious;
		public boolean IsMoodFear;
		public boolean IsMoodSad;
		public boolean IsMoodElated;
		public boolean IsMoodOthers;
		public String MoodOthers;
		public boolean IsAffectNormal;
		public boolean IsAffectInAppropriate;
		public boolean IsAffectConstricted;
		public boolean IsAffectFlat;
		public boolean IsAffectChangable;
		public boolean IsAffectOthers;
		public String AffectOthers;
		public boolean IsSpeechNormal;
		public boolean IsSpeechPressured;
		public boolean IsSpeechSlow;
		public boolean IsSpeechClear;
		public boolean IsSpeechMumbled;
		public boolean IsSpeechSlurred;
		public boolean IsSpeechStammer;
		public boolean IsSpeechOverTalkative;
		public boolean IsSpeechMute;
		public boolean IsSpeechLoud;
		public boolean IsSpeechSoft;
		public boolean IsSpeechOthers;
		public String SpeechOthers;
		public boolean IsSThoughtNormal;
		public boolean IsThoughtIllogical;
		public boolean IsThoughtIrrelevant;
		public boolean IsThoughtIncoherent;
		public boolean IsThoughtVogue;
		public boolean IsThoughtFlightOfIdeas;
		public boolean IsThoughtNeologism;
		public boolean IsThoughtEchololia;
		public boolean IsThoughtPreservation;
		public boolean IsThoughtCircumstantial;
		public boolean IsThoughtTangential;
		public boolean IsThoughtBlocking;
		public boolean IsThoughtLooseassociation;
		public boolean IsThoughtOthers;
		public String edtThoughtOthers;
		public boolean IsObsessionNone;
		public boolean IsObsessionYes;
		public String Obsessionyes;
		public boolean IsObsessionOthers;
		public String ObsessionOthers;
		public boolean IsPhobiaNone;
		public boolean IsPhobiaYes;
		public String Phobiayes;
		public boolean IsPhobiaOthers;
		public String PhobiaOthers;
		public boolean IsPreoccupationNone;
		public boolean IsPreoccupationSuicidal;
		public boolean IsPreoccupationHarmSelf;
		public boolean IsPreoccupationHarmOthers;
		public boolean IsPreoccupationOthers;
		public String PreoccupationOthers;
		public boolean IsDelusionNone;
		public boolean IsDelusionYes;
		public String Delusionyes;
		public boolean IsDelusionOthers;
		public String DelusionOtehrs;
		public boolean IsHallucinationNone;
		public boolean IsHallucinationYes;
		/**
		 * The only text field for hallucination details; DataContractIndividualiseDetails has no
		 * counterpart to fill it from.
		 */
		public String HallucinationYes;
		public boolean IsPerceptionIllusions;
		public boolean IsPerceptionDerealisation;
		public boolean IsPerceptionDepersonalisation;
		public boolean IsAttentionFocused;
		public boolean IsAttentionDistracted;
		public boolean IsAttentionPreoccupied;
		public boolean IsAttentionInattentive;
		public boolean IsOrientationPerson;
		public boolean IsOrientationPlace;
		public boolean IsOrientationTime;
		public boolean IsMemoryNormal;
		public boolean IsMemoryImpaired;
		public boolean IsInsightAware;
		public boolean IsInsightLacked;
		public boolean IsInsightBlameOthers;
		public boolean IsInsightDenial;
		public boolean IsJudgementGood;
		public boolean IsJudgementAdequate;
		public boolean IsJudgementFair;
		public boolean IsJudgementPoor;
		public String Comments;
		public String CentralThemes;
		public String Histories;
		public String PersonalNeeds;
		public String PersonalStrengths;
		public String Abilities;
		public String Preferences;
		public String GAFScore;
		public String PositiveFactor;
		public String NegativeFactor;
		public String RecommendedTreatment;
		public String ReasonForReferral;
		public String ReasonReferralSaved;
		public String PresentingProblem;
		public String AdmissionToProgramme;
		public String RelevantCulturalFactors;
		public String Age;
		public String Gender;
		public String Race;
		public String Religion;
		public String Subsidy;
		public String SubsidyBeforeDeviation;
		public String StartDate;
		public String EndDate;
		public String ReasonForDeviation;
		public String LanguageAndCommunication;
		public String PrimaryLanguage;
		public String MedicalHistory;
		public String PreviousHistory;
		public String FamilyHistory;
		public String FamilyOrDevHistory;
		public String DevelopmentHistorySignificantLifeEvents;
		/**
		 * DevelopmentHistorySaved has no matching field in DataContractIndividualiseDetails.
		 */
		public String DevelopmentHistorySaved;
		public String PersonalSupportNetwork;
		public String PersonalSupportNetworkHistory;
		public String EducationHistory;
		public String EducationLevel;
		public String WorkHistory;
		public String LegalHistory;
		public String JusticeSystemInvolvement;
		public String CurrentDayTimeStructure;
		public String SubstanceUseHistory;
		public String HistoryOfSubstanceAbuse;
		public String SignificantRisk;
		public String PastOrCurrentAttempts;
		public String UrgentNeeds;
		public String ClientStrength;
		public String ClientStatedGoals;
		public int PatientEmpID;
		public int MedicalHistoryID;
		public String FileGUID;
		/**
		 * An int here, while the record read back holds NextReviewBy as a String.
		 */
		public int NextReviewBy;
		public String NextReviewDate;

		public SDMIndividualiseAssessmentRecordSave(Context context) {
			super(context);
		}
	}

	/**
	 * Fetches the assessment list for one resident. The reference goes in residentRefNo, not
	 * PatientReferenceNo as in the other requests here.
	 */
	public static class SDMIndividualizeAssessmentGet extends RequestWebservice {
		public String residentRefNo;

		public SDMIndividualizeAssessmentGet(Context context) {
			super(context);
		}

		/**
		 * Response shape: a ResponseStatus plus a typed IndividualizeAssessmentGetDC result.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMIndividualizeAssessment.IndividualizeAssessmentGetDC Result;
		}
	}

	/**
	 * Fetches one full record, keyed by patient reference and the RecordID taken from a list row.
	 */
	public static class SDMIndividualizeAssessmentRecordGet extends RequestWebservice {
		public String PatientReferenceNo;
		public int RecordID;

		public SDMIndividualizeAssessmentRecordGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMIndividualizeAssessment.IndividualizeAssessmentRecordGetDC Result;
		}
	}
}
