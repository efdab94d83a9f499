/*
 * Describes the records and request descriptors for a group of resident assessment calls against
 * ResidentService: nursing admission, pre-admission approval, MUST nutrition, self-administered
 * medicine, water low pressure, safeguarding and oral health. The record classes hold only public
 * fields and nest inside one another to form response trees. Each RequestWebservice subclass pairs
 * a METHOD_NAME path with FIELD_ key strings and public value fields for the caller to fill in.
 * Each class named ...Get also nests a ParserGetTemplate that pairs that call's Result type with a
 * ResponseStatus. The only logic is two jaw getters that turn -1 into an empty string and two
 * comparators that order by Sequence, and no nested type holds state that another one reads.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The outer class has no fields or methods of its own and only groups the nested types. All but
 * two of them are static, so they can be created without an SDMAssessmentContainer instance.
 */
public class SDMAssessmentContainer {

    /**
     * One selectable option of a water low pressure item. IsOptionHadSelected is a String and
     * isSelected is a separate boolean, and nothing in this class keeps the two in step.
     */
    public static class DataContractWaterLowPressureItemOption {
        public String DataGroupIdentifier,IsOptionHadSelected,OptionDescription,OptionValue,UiDataGroupIdentifier;

        public int OptionID;
        /**
         * Starts false on a new object. Unlike the capitalised fields around it, its name begins
         * in lower case.
         */
        public boolean isSelected;
    }
    /**
     * A water low pressure item: its OptionsDC list plus four int IDs that start at 0 on a new
     * object. IsMultiSelectFlag and MultiSelectType are Strings, so callers test them as text
     * rather than as booleans.
     */
    public static class DataContractWaterLowPressureItem {


        public ArrayList<DataContractWaterLowPressureItemOption> OptionsDC;
        public String Description,IsMultiSelectFlag,MultiSelectType;
        public int WPRDetailID,WPRID,WPRItemID,WPRItemOptionID;

    }
    /**
     * One water low pressure assessment record: its dates, remarks and updater as Strings, its
     * ItemsDC list, and NextReviewBy, RecordID and TotalScore as ints.
     */
    public static class DataContractWaterLowPressure {
        public String  DateOfAssessment,NextReviewDate,Remarks,UpdatedDate,UpdatedUsername;

        public ArrayList<DataContractWaterLowPressureItem> ItemsDC;
        public int NextReviewBy,  RecordID,TotalScore;


    }

    /**
     * The latest nutrition score that is carried inside WaterLowPressureGetDC: an int score with
     * two description Strings. The field name MUSTNutrionalScoreID is spelled exactly as it stands
     * here.
     */
    public static class DataContractLatestNutritionScore {
        public String ScoreDescription,TotalScoreDescription;

        public int MUSTNutrionalScoreID, Score;


    }
    /**
     * Result type of SDMAssessmnetWaterLowPressureGet. WaterLowPressure and WaterLowPressureDraft
     * hold the same record type, so a draft record differs from a saved one only by the list that
     * contains it.
     */
    public static class WaterLowPressureGetDC {
        public String CarePlanName,IsGeneralCarePlan,MenuCode;

        public  ArrayList<DataContractWaterLowPressure> WaterLowPressure;
        public ArrayList<DataContractWaterLowPressure> WaterLowPressureDraft;

        public int CarePlanID;

        public DataContractLatestNutritionScore LatestNutritionScore;
        /**
         * Both option lists reuse the shared Options triple of ID, value and name.
         */
        public ArrayList<Options> NeurologicalOptions;
        public ArrayList<Options> MedicationOptions;

    }

    /**
     * One answered question sent when a water low pressure assessment is saved. MultiSelectType is
     * a String while every ID and status field is an int.
     */
    public static  class DataContractSaveQuestionWaterLowPressure{
        public String ActiveStatus;
        public String MultiSelectType;
        public int  GenderOptionID,
                     GenderValue, ItemID,OptionID,OptionSelectedStatus,
                    RecordID;

        public int OptionValue;
        /**
         * The two ID fields start at -1 and the two value fields start at an empty string. Java's
         * defaults would be 0 and null, so -1 lets an unset ID be told apart from an ID of 0.
         */
        public int haspatientId=-1;
        public String haspatientValue="";
        public int patienteatingId=-1;
        public String patienteatingValue="";
    }
    /**
     * A medicine row in a self-administered medicine history. IsEmptyRow is false unless it is
     * set, and ClientMedicineID is a String while the header, row and updater IDs are ints.
     */
    public static  class DataContractSelfMedicineDetail{
        public boolean IsEmptyRow;
        public String       AdministeredBy,
                        ClientMedicineID,
                        MedicineDescription,
                        UpdatedDate;

        public int SelfAdminMedicineHeaderID,SelfAdminMedicineID,UpdatedBy;


    }

    /**
     * This class is declared without static, so it is an inner class. Code outside an
     * SDMAssessmentContainer instance cannot create it with a plain new and must write
     * outerInstance.new DataContractSelfMedicineQuestion().
     */
    public class DataContractSelfMedicineQuestion{


        public String AdditionalNotes,Title,YesNoValue;

        public int  SelfAdminMedicineDetailID,SelfAdminMedicineItemID;


    }
    /**
     * One self-administered medicine assessment: header text fields, its Questions list and its
     * SelfAdminMedicines rows. ResidentLevel is an int, but HasInvolved is a String.
     */
    public static class OwnMedicationHistory{
        public String AdditionInformation,
                DateAssessment,
                HasInvolved,NextReviewDate,
                Observation,PatientReferenceNo,SupportToward,UpdatedDate,UpdatedUserName;

        public  int ResidentLevel,SelfAdminMedicineHeaderID;

        public ArrayList<DataContractSelfMedicineQuestion> Questions;
        public ArrayList<DataContractSelfMedicineDetail> SelfAdminMedicines;
    }

    /**
     * Result type of SDMAssessmentWOwnMedicineGet: care plan identity plus the list of
     * OwnMedicationHistory records.
     */
    public static class DataContractAssessmentSelfAdminMedicine{
        public String IsGeneralCarePlan,MenuCode,CarePlanName;

        public int CarePlanID;
        public ArrayList<OwnMedicationHistory> OwnMedicationHistory;


    }

    /**
     * A general question answer in save form. YesNoStatus is an int here, while the read-side
     * question types carry a YesNoValue String.
     */
    public static class DataContractSaveAssessmentGeneralQuestion
    {
        public String       AdditionalNotes;

        public int DetailID,QuestionID,YesNoStatus;


    }

    /**
     * A safeguarding answer in save form. It mirrors DataContractSafeGuardQuestion, but its yes/no
     * answer is the int YesNoStatus instead of a String.
     */
    public static  class DataContractSaveSafeGuardQuestions{
        public String AdditionalNotes;

        public int SafeGuardDetailID,SafeGuardQuestionID,YesNoStatus;


    }

    /**
     * A safeguarding question as read back, with its question text and its YesNoValue as Strings.
     */
    public static class DataContractSafeGuardQuestion{
        public String       AdditionalNotes,
                Question,UpdatedDate,UpdatedUserName,YesNoValue;


        public int   SafeGuardDetailID,SafeGuardQuestionID;

    }
    /**
     * One safeguarding assessment and its SafeGuardQuestions. HasInvolved and IsConcern are
     * Strings here, while SDMAssessmnetSafeGuardSave sends the matching values as ints.
     */
    public static class SafeGuardHistoryList{
        public String       AdditionInformation,
                DateOfAssessment,
                HasInvolved,IsConcern,
                ListPotentialEnvironment,NextReviewDate,
                PatientReferenceNo,UpdatedDate,UpdatedUserName;

        public int SafeGuardHeaderID;
        public ArrayList<DataContractSafeGuardQuestion> SafeGuardQuestions;

    }

    /**
     * Result type of SDMAssessmnetSafeGuardGet: care plan identity plus the safeguarding history
     * list.
     */
    public static class DataContractSafeGuardAssessment{
        public String IsGeneralCarePlan,MenuCode,CarePlanName;

        public  int CarePlanID;
        public ArrayList<SafeGuardHistoryList> SafeGuardHistoryList;


    }

    /**
     * An oral health answer in save form, keyed by the detail, item and question ints, with an int
     * value and four free-text Strings.
     */
    public static class DataContractSaveAssessmentQuestions{
        public String       OralAdditionalInformation,
                 OralAssessmentDetails,
                OralGoalsOutcomes,
                OralTreatment;
        public int OralHealthAssessmentDetailID,OralHealthAssessmentItemID,OralHealthAssessmentValue,OralHealthQuestionID;


    }

    /**
     * This is also a non-static inner class, so creating it requires an enclosing
     * SDMAssessmentContainer instance. It is the read-side oral question and carries its answer in
     * the int Value.
     */
    public class DataContractOralHealthAssessmentDetail{
        public String OralAdditionalInformation,OralAssessmentDetails,OralAssessmentTitle,OralGoalsOutcomes,OralTreatment;
        public int OralHealthAssessmentDetailID,OralHealthAssessmentMasterID,OralHealthQuestionID,Value;


    }

    /**
     * One oral health assessment master. Its questions are split into three lists, upper set,
     * lower set and general, each using DataContractOralHealthAssessmentDetail.
     */
    public static class DataContractOralAssessment{
        public String       DateofAssessment,
                 DentistName,
                NextReviewDate,
                PatientReferenceNo,Telephone,UndertakesDailyMouthCare,UpdatedBy,UpdatedDate,
                WearDentures;
        public int  OralHealthAssessmentMasterID;
        public ArrayList<DataContractOralHealthAssessmentDetail> UppersetQuestions;
        public ArrayList<DataContractOralHealthAssessmentDetail> LowersetQuestions;
        public ArrayList<DataContractOralHealthAssessmentDetail> GeneralQuestions;

        // -1 marks an unset jaw value
        public String getUpperJaw() {
            // A value of -1 gives "", and any other value such as 2 gives
            // CommonFunctions.convertToString(2). The getter reads UpperJaw, which is declared
            // further down, and the order of instance fields in a class does not affect this.
            return UpperJaw==-1 ? "" : CommonFunctions.convertToString(UpperJaw);
        }

        /**
         * Applies the same -1 rule to LowerJaw.
         */
        public String getLowerJaw() {
            return LowerJaw==-1 ? "" : CommonFunctions.convertToString(LowerJaw);
        }

        /**
         * Int fields start at 0, so a new object that was never filled reports 0 through the
         * getters. The empty string appears only when -1 has actually been assigned.
         */
        public int LowerJaw, UpperJaw;

    }
    /**
     * An oral general question template: text fields and a question ID, with no answer value.
     */
    public static class DataContractOralHealthGeneralQuestion{
        public String OralAdditionalInformation,OralAssessmentDetails,OralGoalsOutcomes,OralTreatment;
        public int OralHealthQuestionID;

    }
    /**
     * Result type of SDMAssessmnetOralHealthGet. The master list field is spelled
     * OralHeathAssessmentMaster, and code that refers to it must use that exact name.
     */
    public static class DataContractOralAssessmentRecord{
        public String IsGeneralCarePlan,MenuCode,CarePlanName;

        public int CarePlanID;
        public ArrayList<DataContractOralHealthGeneralQuestion> OralHealthGeneralQuestion;
        public ArrayList<DataContractOralAssessment> OralHeathAssessmentMaster;

    }

	/**
	 * A care plan record whose fields are all Strings except CarePlanID. CarePlanID is a long
	 * here, while the other CarePlanID fields in this container are ints.
	 */
	public static class DataContractCarePlan {

        public String  AdditionalInfo,
                AssessmentDate,
                AssessmentDetails,
                Goals,IsPersonInvolved,
                NextReviewDate,
                ResidentRefNo,TreatmentPlan,UpdatedBy,UpdatedDate;
        public long CarePlanID;

	}

	/**
	 * A nursing admission record read back by SDMAdmissionAssessmentNursingGet. Every field is a
	 * String, including the Is... flags. The names match the fields and keys of
	 * SDMAdmissionAssessmentNursingSave, so a record read back maps field for field onto a save
	 * request.
	 */
	public static class DataContractNursingAssessmentDetail{


        public String AccompaniedByOtherDetail,
                AdmitFromHospitalName,
                AdmitFromOtherDetail,
                BowelHabitOthersDetail,
                ConditionOnArrivalBloodPressure,
                ConditionOnArrivalOtherDetail,
                ConditionOnArrivalPulse,
                ConditionOnArrivalRespiratory,
                ConditionOnArrivalTemperature,
                ConditionOnArrivalWeight,DateOfAssessment,
                DietOthersDetail,
                DrugAllergyYesDetail,
                EliminationUrinaryOthersDetail,
                IsAccompaniedByFamily,IsAccompaniedByFriend,IsAccompaniedByOthers,IsAdmitFromHome,IsAdmitFromHospital,IsAdmitFromOthers,IsBowelHabitDaily,IsBowelHabitOthers,IsConditionOnArrivalAlert,IsConditionOnArrivalOthers,
                IsConditionOnArrivalUnConcious,IsDietDiabetic,IsDietFull,IsDietLowSalt,IsDietMinced,IsDietOthers,IsDietPuree,IsDietSoft,IsDrugAllergyNo,IsDrugAllergyYes,IsEliminationUrinaryInContinence,
                IsEliminationUrinaryNormal,IsEliminationUrinaryOthers,IsEliminationUrinaryUCatheter,IsFeedingNGT,IsFeedingNoAssistance,IsFeedingRequireSupervision,IsFeedingTotalAssistance,IsMentalStateConfused,
                IsMentalStateDisturbed,IsMentalStateOreiented,IsMentalStateOthers,IsMobilityBedRidden,IsMobilityInDependent,IsMobilityOthers,IsMobilityRequirePhysicalAssistance,IsMobilityTotalAssistance,
                IsSkinConditionNormal,IsSkinConditionOthers,IsSpeechAphasic,IsSpeechAppropriate,IsSpeechInAppropriate,IsSpeechOthers,IsToiletingInContinent,IsToiletingIndipendent,
                IsToiletingRequireSupervision,IsToiletingTotalAssistance,MentalStateOthersDetail,MobilityOthersDetail,OthersDetail,ResidentRefNo,SkinConditionOthersDetail,
                SpeechOthersDetail;

    }

	/**
	 * A MUST nutrition record that implements Serializable. Height, weight and weight loss are
	 * Strings with separate unit Strings, the Previous... fields carry an earlier assessment's
	 * values, and BMI, ULNALenght and MUAC are doubles.
	 */
	public static class DataContractAssessmentMUSTNutritionalDetail implements Serializable{
		public String PreviousUnitWeight,PreviousDateOfAssessment,PreviousWeight,UnitWeight,UnitHeight,UnitUnplannedWeightLoss,Height,Weight,UnplannedWeightLoss,
			DateOfAssessment,Score1,Score2,Score3,UnPlannedWeightLossScore,NextReviewDate;
		public double BMI;
		public int MustNutritionalScoreID,MUACBMICategory;
        public double ULNALenght;
        public double MUAC;

	}
	/**
	 * Four double values split by sex and by age around 65, plus UlnaLength. It implements
	 * Serializable like the detail record.
	 */
	public static class MustNutritionalULNASettingDC implements Serializable{
        public  double MenAgeGreaterThan65;
        public double MenAgeLessThan65;
        public double WomenAgeGreaterThan65;
        public double WomenAgeLessThan65;
        public double UlnaLength;

    }

	/**
	 * Result type of SDMAssessmnetMUSTNutritionalGet. The container does not implement
	 * Serializable, although the element types of both its lists do.
	 */
	public static class MUSTGetContainer {
		
		public String LatestDateOfAssessment;
		
		public int Age;
		
		public String Gender;
		
		/**
		 * The latest weight is supplied in both kilograms and pounds as separate doubles. Nothing
		 * here derives one from the other.
		 */
		public double LatestWeightInKg;
		
		public double LatestWeightInLB;

		public ArrayList<DataContractAssessmentMUSTNutritionalDetail> MustNutritionalAssessment; 
		
		public ArrayList<MustNutritionalULNASettingDC> MustNutritionalULNASetting;
	}

	/**
	 * A shared option triple of ID, numeric value and display name, used by WaterLowPressureGetDC.
	 */
	public static class Options {
        public int OptionID,OptionValue;

        public String OptionName;
    }
	/**
	 * PreAdmissionAssessmentHistory, Questions, QuestionItems and UserInputs all implement
	 * Serializable, so the whole question tree can be Java-serialized. Adding a field whose type
	 * is not Serializable anywhere in the chain makes writing fail with NotSerializableException.
	 */
	public static class Questions implements Serializable   {


        public String Answer,Name,Type;
        /**
         * SortQuestionsBySequence orders by this value.
         */
        public int Sequence;
        public ArrayList<QuestionItems> QuestionItems;
    }
	public static class QuestionItems implements Serializable   {

        public String Name;
        public ArrayList<UserInputs> UserInputs;
    }

	/**
	 * The leaf input of the question tree. Value is always stored as a String, whatever Type says.
	 */
	public static  class UserInputs implements Serializable   {
        public String Name,
                Type,
                Value;


    }

    /**
     * A section of dynamic questions, delivered as AdmissionApprovalGetData.DynamicQuestions.
     * SortHistoryBySequence orders by its Sequence.
     */
    public static class PreAdmissionAssessmentHistory implements Serializable {
		public String Name;
        public int Sequence;
        public ArrayList<Questions> Questions;
	}

	/**
	 * Orders sections by ascending Sequence. For example, 1 against 3 gives a negative result, so
	 * 1 comes first. Equal values give 0, and a stable sort such as Collections.sort keeps those
	 * sections in their existing order.
	 */
	public static class SortHistoryBySequence implements Comparator<PreAdmissionAssessmentHistory> {
		@Override
		public int compare(PreAdmissionAssessmentHistory lhs, PreAdmissionAssessmentHistory rhs) {
			// Sequence is a primitive int and cannot be null, so the exception this guards against
			// is a null lhs or rhs. In that case the method falls through and returns 0, treating
			// the null as equal to anything it is compared with.
			try {
				// Comparing boxed values instead of subtracting them avoids int overflow.
				// Integer.MIN_VALUE minus 1 would wrap around to a positive number and reverse the
				// order.
				return Integer.valueOf(lhs.Sequence).compareTo(Integer.valueOf(rhs.Sequence));
			} catch (Exception e) {

			}
			return 0;
		}
	}

	/**
	 * Applies the same ascending-by-Sequence rule to Questions, with the same null handling
	 * returning 0.
	 */
	public static class SortQuestionsBySequence implements Comparator<Questions> {
		@Override
		public int compare(Questions lhs, Questions rhs) {
			try {
				return Integer.valueOf(lhs.Sequence).compareTo(Integer.valueOf(rhs.Sequence));
			} catch (Exception e) {

			}
			return 0;
		}
	}

    /**
     * A counsellor entry in AdmissionApprovalGetData. It holds only Strings, including the
     * IsPrimary and IsSendEmail flags.
     */
    public static class CounsellorList implements Serializable {
        public String Counsellor,IsPrimary,IsSendEmail,UpdatedBy,UpdatedDate;

    }
    /**
     * A status history entry. It holds only Strings, with the outcome at three levels.
     */
    public static class IRMSStatusHistory implements Serializable {
        public String OutCome,Remarks,SubOutcome,SubsubOutcome,IRMSUserID,UpdatedBy,UpdatedDate;

    }

    /**
     * An initial approval entry. It holds only Strings.
     */
    public static class InitialApprovalList implements Serializable {
        public String ApprovedBy,Reason,Remarks,Status;

    }

    /**
     * Result type of the pre-admission history call. Every list element type implements
     * Serializable, and CanAdmission is the only scalar field that is not a String.
     */
    public static class AdmissionApprovalGetData implements Serializable {
        public ArrayList<InitialApprovalList> InitialApprovalList;

        public ArrayList<CounsellorList> CounsellorList;

        public ArrayList<IRMSStatusHistory> IRMSStatusHistory;
        public ArrayList<PreAdmissionAssessmentHistory> DynamicQuestions;
        public String
        SecondaryIssues,AdmissionDateTime,ApprovedBy,
                DateOfAssessment,FamilyApproval,FamilyApprovedBy,FamilyRemarks,FinalApproval,FinalApprovedBy,FinalRemarks,
        Reason, 		 IRMSStatusUpdate,LastUpdatedBy,LastUpdatedDate,
        PrimaryIssue,ReasonForAdmission,ReasonForReferral,Remarks,
        ScheduledAdmissionDate,
        WardBedAssignment;
        public boolean CanAdmission;

    }



    /**
     * The constructor only hands the context to RequestWebservice. This class declares no
     * METHOD_NAME and no key or value fields.
     */
    public static class SDMDetailedAssessmentList extends RequestWebservice
    {


        public SDMDetailedAssessmentList(Context context)
        {
            super(context);
        }
    }

    /**
     * Requests the pre-admission assessment history for one resident. The key here is
     * "PatientReferenceNo", while the other calls in this container use "ResidentRefNo".
     */
    public static class SDMAdmissionApprovalAssessmentGet extends RequestWebservice
    {

        /**
         * METHOD_NAME is a final instance field, not a static one, so each request object holds it
         * and it is read through an instance.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetPreAdmissionAssessmentHistory";

        public String residentRefNo;

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";


        public SDMAdmissionApprovalAssessmentGet(Context context)
        {
            super(context);
        }
        /**
         * Gives the response shape of this call: the Result payload and a ResponseStatus.
         */
        public static class ParserGetTemplate
        {

            public AdmissionApprovalGetData Result;

            public ResponseStatus Status;

        }
    }

    /**
     * Requests the nursing admission records for one resident, keyed by "ResidentRefNo".
     */
    public static class SDMAdmissionAssessmentNursingGet extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/GetNursingAssessmentRecord";

        public String residentRefNo;

        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";


        public SDMAdmissionAssessmentNursingGet(Context context)
        {
            super(context);
        }
        public static class ParserGetTemplate
        {

            /**
             * Result is a list here, so a response can carry zero, one or several nursing records.
             */
            public ArrayList<DataContractNursingAssessmentDetail> Result;

            public ResponseStatus Status;

        }
    }

    /**
     * Saves one nursing admission record. Each FIELD_ constant holds a key string, and the value
     * field with that same name holds the data, all of them Strings. Adding a value means adding
     * both the constant and the field.
     */
    public static class SDMAdmissionAssessmentNursingSave extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SaveNursingAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_DATEOFASSESSMENT = "DateOfAssessment";
        public final String FIELD_ISADMITFROMHOME = "IsAdmitFromHome";
        public final String FIELD_ISADMITFROMHOSPITAL = "IsAdmitFromHospital";
        public final String FIELD_ISADMITFROMOTHERS = "IsAdmitFromOthers";
        public final String FIELD_ADMITFROMHOSPITALNAME = "AdmitFromHospitalName";
        public final String FIELD_ADMITFROMOTHERDETAIL = "AdmitFromOtherDetail";
        public final String FIELD_ISACCOMPANIEDBYFAMILY = "IsAccompaniedByFamily";
        public final String FIELD_ISACCOMPANIEDBYFRIEND = "IsAccompaniedByFriend";
        public final String FIELD_ISACCOMPANIEDBYOTHERS = "IsAccompaniedByOthers";
        /**
         * The constant name says OTHERSDETAIL, but the key is "AccompaniedByOtherDetail", matching
         * the field. Go by the string, not by the constant name.
         */
        public final String FIELD_ACCOMPANIEDBYOTHERSDETAIL = "AccompaniedByOtherDetail";
        public final String FIELD_ISCONDITIONONARRIVALALERT = "IsConditionOnArrivalAlert";
        public final String FIELD_ISCONDITIONONARRIVALUNCONCIOUS = "IsConditionOnArrivalUnConcious";
        public final String FIELD_ISCONDITIONONARRIVALOTHERS = "IsConditionOnArrivalOthers";
        public final String FIELD_CONDITIONONARRIVALOTHERSDETAIL = "ConditionOnArrivalOtherDetail";
        public final String FIELD_CONDITIONONARRIVALTEMPERATURE = "ConditionOnArrivalTemperature";
        public final String FIELD_CONDITIONONARRIVALRESPIRATORY = "ConditionOnArrivalRespiratory";
        public final String FIELD_CONDITIONONARRIVALWEIGHT = "ConditionOnArrivalWeight";
        public final String FIELD_CONDITIONONARRIVALPULSE = "ConditionOnArrivalPulse";
        public final String FIELD_CONDITIONONARRIVALBLOODPRESSURE = "ConditionOnArrivalBloodPressure";
        public final String FIELD_ISDRUGALLERGYYES = "IsDrugAllergyYes";
        public final String FIELD_ISDRUGALLERGYNO = "IsDrugAllergyNo";
        public final String FIELD_DRUGALLERGYYESDETAIL = "DrugAllergyYesDetail";
        /**
         * The key keeps the spelling "IsMentalStateOreiented", and so do the fields in both
         * nursing classes. Changing it on only one side breaks the match.
         */
        public final String FIELD_ISMENTALSTATEORIENTED = "IsMentalStateOreiented";
        public final String FIELD_ISMENTALSTATECONFUSED = "IsMentalStateConfused";
        public final String FIELD_ISMENTALSTATEDISTURBED = "IsMentalStateDisturbed";
        public final String FIELD_ISMENTALSTATEOTHERS = "IsMentalStateOthers";
        public final String FIELD_MENTALSTATEOTHERSDETAIL = "MentalStateOthersDetail";
        public final String FIELD_ISSPEECHAPPROPRIATE = "IsSpeechAppropriate";
        public final String FIELD_ISSPEECHINAPPROPRIATE = "IsSpeechInAppropriate";
        public final String FIELD_ISSPEECHAPHASIC = "IsSpeechAphasic";
        public final String FIELD_ISSPEECHOTHERS = "IsSpeechOthers";
        public final String FIELD_SPEECHOTHERSDETAIL = "SpeechOthersDetail";
        public final String FIELD_ISMOBILITYINDEPENDENT = "IsMobilityInDependent";
        public final String FIELD_ISMOBILITYREQUIREPHYSICALASSISTANCE = "IsMobilityRequirePhysicalAssistance";
        public final String FIELD_ISMOBILITYBEDRIDDEN = "IsMobilityBedRidden";
        public final String FIELD_ISMOBILITYTOTALASSISTANCE = "IsMobilityTotalAssistance";
        public final String FIELD_ISMOBILITYOTHERS = "IsMobilityOthers";
        public final String FIELD_MOBILITYOTHERSDETAIL = "MobilityOthersDetail";
        public final String FIELD_ISDIETFULL = "IsDietFull";
        public final String FIELD_ISDIETSOFT = "IsDietSoft";
        public final String FIELD_ISDIETMINCED = "IsDietMinced";
        public final String FIELD_ISDIETPUREE = "IsDietPuree";
        public final String FIELD_ISDIETDIABETIC = "IsDietDiabetic";
        public final String FIELD_ISDIETLOWSALT = "IsDietLowSalt";
        public final String FIELD_ISDIETOTHERS = "IsDietOthers";
        public final String FIELD_DIETOTHERSDETAIL = "DietOthersDetail";
        public final String FIELD_ISFEEDINGNOASSISTANCE = "IsFeedingNoAssistance";
        public final String FIELD_ISFEEDINGREQUIRESUPERVISION = "IsFeedingRequireSupervision";
        public final String FIELD_ISFEEDINGTOTALASSISTANCE = "IsFeedingTotalAssistance";
        public final String FIELD_ISFEEDINGNGT = "IsFeedingNGT";
        public final String FIELD_ISTOILETINGINDIPENDENT = "IsToiletingIndipendent";
        public final String FIELD_ISTOILETINGREQUIRESUPERVISION = "IsToiletingRequireSupervision";
        public final String FIELD_ISTOILETINGTOTALASSISTANCE = "IsToiletingTotalAssistance";
        public final String FIELD_ISTOILETINGINCONTINENT = "IsToiletingInContinent";
        /**
         * These constant names repeat URINARY, but the keys do not. For example, this constant
         * holds "IsEliminationUrinaryNormal".
         */
        public final String FIELD_ISELIMINATIONURINARYURINARYNORMAL = "IsEliminationUrinaryNormal";
        public final String FIELD_ISELIMINATIONURINARYURINARYINCONTINENCE = "IsEliminationUrinaryInContinence";
        public final String FIELD_ISELIMINATIONURINARYURINARYUCATHETER = "IsEliminationUrinaryUCatheter";
        public final String FIELD_ISELIMINATIONURINARYURINARYOTHERS = "IsEliminationUrinaryOthers";
        public final String FIELD_ELIMINATIONURINARYURINARYOTHERSDETAIL = "EliminationUrinaryOthersDetail";
        public final String FIELD_ISBOWELHABITDAILY = "IsBowelHabitDaily";
        public final String FIELD_ISBOWELHABITOTHERS = "IsBowelHabitOthers";
        public final String FIELD_BOWELHABITOTHERSDETAIL = "BowelHabitOthersDetail";
        public final String FIELD_ISSKINCONDITIONNORMAL = "IsSkinConditionNormal";
        public final String FIELD_ISSKINCONDITIONOTHERS = "IsSkinConditionOthers";
        public final String FIELD_SKINCONDITIONOTHERSDETAIL = "SkinConditionOthersDetail";
        public final String FIELD_OTHERSDETAIL = "OthersDetail";

        /**
         * The value fields use the exact key names with capital letters, unlike the camel-case
         * fields of the other request classes.
         */
        public String ResidentRefNo;

        public String DateOfAssessment;

        public String IsAdmitFromHome;

        public String IsAdmitFromHospital;

        public String IsAdmitFromOthers;

        public String AdmitFromHospitalName;

        public String AdmitFromOtherDetail;

        public String IsAccompaniedByFamily;

        public String IsAccompaniedByFriend;

        public String IsAccompaniedByOthers;

        public String AccompaniedByOtherDetail;

        public String IsConditionOnArrivalAlert;

        public String IsConditionOnArrivalUnConcious;

        public String IsConditionOnArrivalOthers;

        public String ConditionOnArrivalOtherDetail;

        public String ConditionOnArrivalTemperature;

        public String ConditionOnArrivalRespiratory;

        public String ConditionOnArrivalWeight;

        public String ConditionOnArrivalPulse;

        public String ConditionOnArrivalBloodPressure;

        public String IsDrugAllergyYes;

        public String IsDrugAllergyNo;

        public String DrugAllergyYesDetail;

        public String IsMentalStateOreiented;

        public String IsMentalStateConfused;

        public String IsMentalStateDisturbed;

        public String IsMentalStateOthers;

        public String MentalStateOthersDetail;

        public String IsSpeechAppropriate;

        public String IsSpeechInAppropriate;

        public String IsSpeechAphasic;

        public String IsSpeechOthers;

        public String SpeechOthersDetail;

        public String IsMobilityInDependent;

        public String IsMobilityRequirePhysicalAssistance;

        public String IsMobilityBedRidden;

        public String IsMobilityTotalAssistance;

        public String IsMobilityOthers;

        public String MobilityOthersDetail;

        public String IsDietFull;

        public String IsDietSoft;

        public String IsDietMinced;

        public String IsDietPuree;

        public String IsDietDiabetic;

        public String IsDietLowSalt;

        public String IsDietOthers;

        public String DietOthersDetail;

        public String IsFeedingNoAssistance;

        public String IsFeedingRequireSupervision;

        public String IsFeedingTotalAssistance;

        public String IsFeedingNGT;

        public String IsToiletingIndipendent;

        public String IsToiletingRequireSupervision;

        public String IsToiletingTotalAssistance;

        public String IsToiletingInContinent;

        public String IsEliminationUrinaryNormal;

        public String IsEliminationUrinaryInContinence;

        public String IsEliminationUrinaryUCatheter;

        public String IsEliminationUrinaryOthers;

        public String EliminationUrinaryOthersDetail;

        public String IsBowelHabitDaily;

        public String IsBowelHabitOthers;

        public String BowelHabitOthersDetail;

        public String IsSkinConditionNormal;

        public String IsSkinConditionOthers;

        public String SkinConditionOthersDetail;

        public String OthersDetail;

        public SDMAdmissionAssessmentNursingSave(Context context)
        {
            super(context);
        }
    }

    /**
     * Requests a MUST nutrition record. recordID is a String here, while
     * SDMAssessmnetWaterLowPressureGet uses an int recordID.
     */
    public static class SDMAssessmnetMUSTNutritionalGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetMustNutritionalAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_RECORDID = "RecordID";

        public String residentRefNo;

        public String recordID;

        public SDMAssessmnetMUSTNutritionalGet(Context context)
        {
            super(context);
        }


        public static class ParserGetTemplate
        {

            public MUSTGetContainer Result;

            public ResponseStatus Status;

        }
    }

    /**
     * Saves a MUST nutrition assessment. The value types are mixed: height is a String, weight and
     * weight loss are floats, and each unit is a separate String.
     */
    public static class SDMAssessmentMUSTNutritationalSave extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SaveMUSTNutritionalAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_TotalScore = "TotalScore";
        public final String FIELD_MustNutritionalScoreID = "MustNutritionalScoreID";
        public final String FIELD_Height = "Height";
        public final String FIELD_Weight = "Weight";
        /**
         * The key "UnplannedWeight" pairs with the field unPlannedWeightLoss, and their names
         * differ.
         */
        public final String FIELD_UnplannedWeight = "UnplannedWeight";
        public final String FIELD_UnitHeight = "UnitHeight";
        public final String FIELD_UnitWeight = "UnitWeight";
        public final String FIELD_UnitUnplannedWeight = "UnitUnplannedWeight";
        public final String FIELD_BMI = "BMI";
        public final String FIELD_Score1 = "Score1";
        public final String FIELD_Score2 = "Score2";
        public final String FIELD_Score3 = "Score3";


        /**
         * The spelling ULNALenght is kept in both the key and the field, the same as in
         * DataContractAssessmentMUSTNutritionalDetail.
         */
        public final String FIELD_ULNALenght = "ULNALenght";
        public final String FIELD_MUAC = "MUAC";
        public final String FIELD_MUACBMICategory = "MUACBMICategory";

        public String residentRefNo;
        public String assessmentDate;
        public String nextReviewDate;
        public int totalScore;
        /**
         * This field is a long, while MustNutritionalScoreID in the detail record is an int.
         */
        public long mustNutritionalScoreID;
        public String height;
        public float weight;
        public float unPlannedWeightLoss;
        public String unitHeight;
        public String unitWeight;
        public String unitUnPlannedWeight;

        /**
         * bmi is a float, while the read-side BMI is a double. A float holds about seven
         * significant digits.
         */
        public float bmi;

        public int score1;

        public int score2;

        public int score3;

        public double ULNALenght;
        public double MUAC;
        public int MUACBMICategory;




        public SDMAssessmentMUSTNutritationalSave(Context context)
        {
            super(context);
        }
    }
	
    /**
     * Requests self-administered medicine records for one resident, with a header ID and a start
     * and end date. Both dates are Strings, and their format is not set here.
     */
    public static class SDMAssessmentWOwnMedicineGet extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/GetSelfAdminMedicineRecord";

        public String residentRefNo;

        public int selfAdminMedicineHeaderId;


        public String startDate;

        public String endDate;

        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_SELFADMINMEDICINEHEADERID = "SelfAdminMedicineHeaderID";
       public final String FIELD_START_DATE = "StartDate";
        public final String  FIELD_END_DATE = "EndDate";



        public SDMAssessmentWOwnMedicineGet(Context context)
        {
            super(context);
        }


        public static class ParserGetTemplate
        {

            public DataContractAssessmentSelfAdminMedicine Result;


            public ResponseStatus Status;

        }
    }

    /**
     * Saves a self-administered medicine assessment. Its question list, added medicines and
     * deleted medicines each travel as one String rather than as a list type.
     */
    public static class SDMAssessmentWOwnMedicineSave extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SaveSelfAdminMedicineRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_RecordID = "RecordID";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate = "NextReviewDate";

        public final String FIELD_Observation = "Observation";
        public final String FIELD_AdditionalInfo = "AdditionalInfo";

        public final String FIELD_LevelOfAdministration = "LevelOfAdministration";

        public final String FIELD_ResidentInvolved = "ResidentInvolved";

        public final String FIELD_SelfAdminSupportAtLevel1And2 = "SelfAdminSupportAtLevel1And2";

        public final String FIELD_GeneralQuestionList = "GeneralQuestionList";

        public final String FIELD_MedicineAddList = "MedicineAddList";

        /**
         * Added and deleted medicines are sent separately, so one save can carry both kinds of
         * change.
         */
        public final String FIELD_MedicineDeleteList = "MedicineDeleteList";

        public String ResidentRefNo;
        public int RecordID;
        public String AssessmentDate;
        public String NextReviewDate;
        public String Observation;
        public String AdditionalInfo;


        /**
         * These are ints on save, while the read-side OwnMedicationHistory has ResidentLevel as an
         * int and HasInvolved as a String.
         */
        public int LevelOfAdministration;
        public int ResidentInvolved;


        public int SelfAdminSupportAtLevel1And2;
        public String GeneralQuestionList;


        public String MedicineAddList;


        public String MedicineDeleteList;






        public SDMAssessmentWOwnMedicineSave(Context context)
        {
            super(context);
        }
    }




    /**
     * Requests water low pressure records for one resident, with a record ID and a date range.
     */
    public static class SDMAssessmnetWaterLowPressureGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetWaterLowPressureAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_RECORDID = "RecordID";
        public final String FIELD_START_DATE = "StartDate";
        public final String  FIELD_END_DATE = "EndDate";


        public String residentRefNo;

        public int recordID;


        public String startDate;

        public String endDate;


        public SDMAssessmnetWaterLowPressureGet(Context context)
        {
            super(context);
        }


        public static class ParserGetTemplate
        {

            public WaterLowPressureGetDC Result;

            public ResponseStatus Status;

        }
    }

    /**
     * Saves a water low pressure assessment with its score, its answers packed into one String,
     * and its remarks.
     */
    public static class SDMAssessmnetWaterLowPressureSave extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SaveWaterLowPressureAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_TotalScore = "TotalScore";
       public final String FIELD_GeneralQuestionList = "GeneralQuestionList";
        /**
         * The key is "WPFRemarks", which differs from both the field name remarks and the Remarks
         * field of DataContractWaterLowPressure.
         */
        public final String FIELD_REMARKS = "WPFRemarks";
        public String residentRefNo;
        public String assessmentDate;
        public String nextReviewDate;
        public int totalScore;

        public String generalQuestionList;

        public String remarks;


        public SDMAssessmnetWaterLowPressureSave(Context context)
        {
            super(context);
        }
    }

    /**
     * Requests safeguarding records for one resident, by header ID and a date range.
     */
    public static class SDMAssessmnetSafeGuardGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetSafeGuardAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_SAFEGUARDHEADERID = "SafeGuardHeaderID";


        public final String FIELD_START_DATE = "StartDate";
        public final String  FIELD_END_DATE = "EndDate";


        public String residentRefNo;

        public int safeGuardHeaderID;



        public String startDate;

        public String endDate;


        public SDMAssessmnetSafeGuardGet(Context context)
        {
            super(context);
        }


        public static class ParserGetTemplate
        {

            public DataContractSafeGuardAssessment Result;

            public ResponseStatus Status;

        }
    }

    /**
     * Saves a safeguarding assessment. The key used here is SafeGuardMasterID, while the records
     * read back carry SafeGuardHeaderID.
     */
    public static class SDMAssessmnetSafeGuardSave extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SaveSafeGuardAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_SafeGuardMasterID = "SafeGuardMasterID";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_ResidentInvolved = "ResidentInvolved";
        /**
         * The constant name says MentalCare, but the key it sends is "ConcernedAboutMentalHealth".
         */
        public final String FIELD_ConcernedAboutMentalCare = "ConcernedAboutMentalHealth";
        public final String FIELD_HazardEnvironmentList= "HazardEnvironment";
        public final String FIELD_GeneralQuestionList= "GeneralQuestionList";
        public final String FIELD_AdditionalInfo= "AdditionalInfo";


        public String residentRefNo;
        public int safeGuardMasterID;
        public String assessmentDate;

        public String nextReviewDate;

        public int residentInvolved;

        /**
         * Both flags are sent as ints, while SafeGuardHistoryList returns HasInvolved and
         * IsConcern as Strings.
         */
        public int concernedAboutMentalCare;

        public String hazardEnvironmentList;

        public String generalQuestionList;

        public String additionalInfo;


        public SDMAssessmnetSafeGuardSave(Context context)
        {
            super(context);
        }
    }


    /**
     * Requests oral health records for one resident. The field OralHealthMasterID is sent under
     * the key "OralHealthAssessmentMasterID".
     */
    public static class SDMAssessmnetOralHealthGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetOralHealthAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_ORALHEALTHASSESSMENTMASTERID = "OralHealthAssessmentMasterID";
        public final String FIELD_START_DATE = "StartDate";
        public final String  FIELD_END_DATE = "EndDate";


        public String residentRefNo;

        public int OralHealthMasterID;


        public String startDate;

        public String endDate;


        public SDMAssessmnetOralHealthGet(Context context)
        {
            super(context);
        }


        public static class ParserGetTemplate
        {

            public DataContractOralAssessmentRecord Result;

            public ResponseStatus Status;

        }
    }

    /**
     * Saves an oral health assessment: its master fields plus three question lists, each packed
     * into one String.
     */
    public static class SDMAssessmnetOralHealthSave extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/SaveOralHealthAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_OralHealthAssessmentMasterID = "OralHealthAssessmentMasterID";
        public final String FIELD_AssessmentDate = "AssessmentDate";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_DentistName= "DentistName";
        /**
         * This key is "DentistTelephone", while the read-side record names the same value
         * Telephone.
         */
        public final String FIELD_DentistTelephone = "DentistTelephone";
        public final String FIELD_MouthCareUnderTakenBy = "MouthCareUnderTakenBy";
        public final String FIELD_WearDentures =  "WearDentures";
        public final String FIELD_UpperJaw = "UpperJaw";
        public final String FIELD_LowerJaw = "LowerJaw";
        public final String FIELD_GeneralQuestionList = "GeneralQuestionList";
        public final String FIELD_UpperSetQuestionList = "UpperSetQuestionList";
        public final String FIELD_LowerSetQuestionList = "LowerSetQuestionList";

        public String residentRefNo;
        public int oralHealthAssessmentMasterID;
        public String assessmentDate;

        public String nextReviewDate;
        public String dentistName;
        public String dentistTelephone;
        public String mouthCareUnderTakenBy;
        /**
         * wearDentures is an int here but a String on DataContractOralAssessment. The jaw values
         * are ints on both sides, and only the read type has getters that turn -1 into "".
         */
        public int wearDentures;
        public int upperJaw;
        public int lowerJaw;

        /**
         * The three Strings match the read side's upper set, lower set and general question lists.
         */
        public String upperSetQuestionList;
        public String lowerSetQuestionList;
        public String generalQuestionList;


        public SDMAssessmnetOralHealthSave(Context context)
        {
            super(context);
        }
    }

}
