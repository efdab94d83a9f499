/*
 * Groups the request and reply shapes the app uses to load and save resident care plans, night,
 * personal and nutritional care records, and dynamic care plans with their reviews, consent and
 * documents. Each request class extends RequestWebservice, passes its Android Context straight to
 * super, and pairs a METHOD_NAME path with FIELD_ text constants and public value fields that the
 * caller fills in. Get requests declare a nested ParserGetTemplate holding a ResponseStatus and a
 * Result, and the Result types are the DataContract classes further down. Save requests take
 * either one field per value or a whole record in saveObject. The classes share no state, and
 * getSelectedCategoryCode is the only method with logic.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acts only as a namespace: it has no fields or methods of its own, and every member is a static
 * nested class, so each can be built without an outer instance, as in new
 * SDMCarePlanContainer.SDMCarePlanGet(context).
 */
public class SDMCarePlanContainer {
	
	/**
	 * Saves a review of a care plan identified by its type id and patient care plan id. Its
	 * METHOD_NAME and FIELD_ constants are instance fields, not static, so reading them needs an
	 * object, and making an object needs a Context.
	 */
	public static class SDMCarePlanReviewSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveResidentCarePlanReviewRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANTYPEID = "CarePlanTypeID";
		/**
		 * Despite the constant's name, it holds PatientCarePlanID, which matches the
		 * PatientCarePlanID value field below.
		 */
		public final String FIELD_CAREPLANPATIENTMASTERID = "PatientCarePlanID";
		public final String FIELD_REVIEWBYUSERNAME = "ReviewByUsername";
		public final String FIELD_REVIEWBYDATETIME = "ReviewByDateTime";
		/**
		 * The key text NextReviewUserID differs from the field name nextReviewByUserID, so a
		 * search on one spelling will not find the other.
		 */
		public final String FIELD_NEXTREVIEWUSERID = "NextReviewUserID";
		public final String FIELD_NEXTREVIEWDATETIME = "NextReviewDateTime";
		public final String FIELD_REVIEWBYTYPE = "ReviewByType";
		public final String FIELD_CAREPLANNAME = "CarePlanName";
		public final String FIELD_EVALUATION = "Evaluation";
		
		public String patientReferenceNo;
		/**
		 * Both ids are ints that default to 0 when the caller leaves them unset, so an unset id
		 * cannot be told apart from an id of 0.
		 */
		public int CarePlanTypeID;
		public int PatientCarePlanID;
		/**
		 * The String values default to null until assigned, because the constructor sets none of
		 * them.
		 */
		public String reviewByUsername;
		public String reviewByDateTime;
		public int nextReviewByUserID;
		public String nextReviewDateTime;
		public String reviewByType;
		public String carePlanName;
		public String Evaluation;
		
		/**
		 * Only forwards the Context to RequestWebservice, so every value field starts at null or
		 * 0.
		 */
		public SDMCarePlanReviewSave(Context context) {
			super(context);
		}
	}
		
	/*
	***********************************************************************************************************
	**************************************Consent Save For Care Plan********************************************
	***********************************************************************************************************
	*/
	public static class SDMCarePlanConsentSave extends RequestWebservice {
		/**
		 * Consent counterpart of the review save above. It uses the same patient, type and patient
		 * care plan ids, and adds the consent flag, the consent time, the attached document name
		 * and the authority lists.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveResidentCarePlanConsentRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANTYPEID = "CarePlanTypeID";
		public final String FIELD_CAREPLANPATIENTMASTERID = "PatientCarePlanID";
		public final String FIELD_CONSENTBYPATIENTFLAG = "ConsentByPatientFlag";
		public final String FIELD_PATIENTCONSENTDATETIME = "PatientConsentDateTime";
		public final String FIELD_PATIENTATTACHEDDOCUMENTNAME = "PatientAttachedDocumentName";
		public final String FIELD_AUTHORITYLIST = "AuthorityList";
		public final String FIELD_DELETEDAUTHORITYLIST = "DeletedAuthorityList";
		public final String FIELD_CAREPLANNAME = "CarePlanName";
		
		public String patientReferenceNo;
		/**
		 * These are lower-case here, while the review save spells them CarePlanTypeID and
		 * PatientCarePlanID, so code copying between the two must use each class's own spelling.
		 */
		public int carePlanTypeID;
		public int patientCarePlanID;
		public String consentByPatientFlag;
		public String patientConsentDateTime;
		public String patientAttachedDocumentName;
		/**
		 * Both authority lists are typed as String, so the caller must turn any list of
		 * authorities into one string before assigning it; nothing in this class does that
		 * encoding.
		 */
		public String patientAuthorityList;
		public String deletedPatientAuthorityList;
		public String carePlanName;
		
		public SDMCarePlanConsentSave(Context context) {
			super(context);
		}
	}
	
	/**
	 * Loads the care plans of one resident, keyed by residentRefNo. Its constants are static, so
	 * SDMCarePlanGet.METHOD_NAME can be read without creating an object or having a Context.
	 */
	public static class SDMCarePlanGet extends RequestWebservice {
		public final static String METHOD_NAME = "/ResidentService.svc/GetResidentCarePlanRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public String residentRefNo;
		
		public SDMCarePlanGet(Context context) {
			super(context);
		}
		/**
		 * Reply shape for this request: a ResponseStatus beside one DataContractCarePlanResult.
		 * Several other get requests declare their own ParserGetTemplate with the same two field
		 * names but a different Result type, so the right one is chosen by naming the enclosing
		 * class.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractCarePlanResult Result;
		}
	}
	/**
	 * Result payload of SDMCarePlanGet. It implements Serializable, and so do its three list
	 * element types and PatientCarePlanConsentDC. AllowedReviewerUserIDs is one String, not a
	 * list.
	 */
	public static class DataContractCarePlanResult implements Serializable {
		public ArrayList<DataContractCarePlanConsentByCarePlan> CarePlanConsentByCarePlan;
		public ArrayList<DataContractCarePlan> GeneralCarePlanList;
		public ArrayList<DataContractReview> GeneralCarePlanReview;
		public PatientCarePlanConsentDC CarePlanConsentMaster;
		public String AllowedReviewerUserIDs;
	}
	
	/**
	 * CarePlanID is a String here, an int in DataContractReview and a long in
	 * DataContractCarePlan, so comparing ids across these types needs an explicit conversion.
	 */
	public static class DataContractCarePlanConsentByCarePlan implements Serializable {
		public String PatientReferenceNo;
		public String CarePlanID;
	}
	
	/**
	 * IsEvaluation and IsReviewSetting are Strings rather than booleans, so each check on them has
	 * to compare text.
	 */
	public static class DataContractReview implements Serializable {
		public int CarePlanID;
		public String CarePlanDescription;
		public String IsEvaluation;
		public String IsReviewSetting;
	}
	
	/**
	 * One care plan record. It serves both as an item in the SDMCarePlanGet result list and as
	 * SDMCarePlanSave.saveObject, so a field added here exists on both paths.
	 */
	public static class DataContractCarePlan implements Serializable {
		public long CarePlanID;
		public int CarePlanTypeID;
		public String AssessmentDate;
		public String ResidentRefNo;
		public String IsPersonInvolved;
		public String AssessmentDetails;
		public String TreatmentPlan;
		public String AdditionalInfo;
		public String Goals;
		public String Evaluation;
		public String NextReviewDate;
		public int RelatedModuleRecordID;
		public String RelatedAssessmentCode;
		public SDMGeneric.DataContractEndorsement Endorsement;

		/**
		 * Each field from here through ConsentGivenAuthorityList also appears, with the same name
		 * and type, in DataContractDynamicCarePlanHistory.
		 */
		public String ReviewFlag;
		public String ReviewDate;
		public String ReviewByUsername;
		public int NextReviewByUserID;
		public String ReviewByType;
		public String ReviewBySignDocumentURL;
		public String ConsentFlag;
		public String ConsentDate;
		public String ConsentApproveFlag;
		public String ConsentDocumentName;
		public String ConsentDocumentURL;
		/**
		 * Uses the same relative consent element type as PatientCarePlanConsentDC and the dynamic
		 * plan header and history lists.
		 */
		public ArrayList<DataContractDynamicCarePlanRelativeConsent> ConsentGivenAuthorityList;

		public String UpdatedBy;
		public String UpdatedDate;
		public String IsDraft;
		/**
		 * DataContractCarePlanResult has a field with the same name; the two are separate, and
		 * nothing here keeps them in step.
		 */
		public String AllowedReviewerUserIDs;
		/**
		 * Picks the code for this plan's category. When CarePlanTypeID is 0 it returns
		 * RelatedAssessmentCode unchanged; otherwise it returns CommonFunctions.convertToString of
		 * the type id and ignores the code. For example, type 0 with a code set gives that code,
		 * and type 7 gives convertToString(7). An int field defaults to 0, so a record whose type
		 * was never set takes the first branch and returns RelatedAssessmentCode, which is null if
		 * that was never set either.
		 */
		public String getSelectedCategoryCode()
		{
			if(CarePlanTypeID==0)
			{
				return RelatedAssessmentCode;
			}
			else
			{
				// Every non-zero id takes this branch, negative ids included.
				return CommonFunctions.convertToString(CarePlanTypeID);
			}

		}


	}

	
	/**
	 * Save request that carries a whole DataContractCarePlan in saveObject instead of one field
	 * per value.
	 */
	public static class SDMCarePlanSave extends RequestWebservice {
		/**
		 * The twelve static FIELD_ constants from here through FIELD_RELATEDASSESSMENTCODE each
		 * hold the exact name of a DataContractCarePlan member; for example, FIELD_GOALS holds
		 * Goals.
		 */
		public final static String METHOD_NAME = "/ResidentService.svc/SaveResidentCarePlanRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final static String FIELD_CAREPLANID = "CarePlanID";
		public final static String FIELD_CAREPLANTYPEID = "CarePlanTypeID";
		public final static String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public final static String FIELD_ISPERSONINVOLVED = "IsPersonInvolved";
		public final static String FIELD_ASSESSMENTDETAILS = "AssessmentDetails";
		public final static String FIELD_TREATMENTPLAN = "TreatmentPlan";
		public final static String FIELD_ADDITIONALINFO = "AdditionalInfo";
		public final static String FIELD_GOALS = "Goals";
		public final static String FIELD_NEXTREVIEWDATE = "NextReviewDate";
		public final static String FIELD_RELATEDMODULERECORDID = "RelatedModuleRecordID";
		public final static String FIELD_RELATEDASSESSMENTCODE = "RelatedAssessmentCode";
		/**
		 * Unlike the static constants above, this one and the next are instance fields, so writing
		 * SDMCarePlanSave.FIELD_NEXTREVIEWUSERID does not compile; they must be read through an
		 * object.
		 */
		public final String FIELD_NEXTREVIEWUSERID = "NextReviewByUserID";
		public final String FIELD_NEXTREVIEWDATETIME = "NextReviewDateTime";

		/**
		 * Null until the caller assigns it, because the constructor does not create a record.
		 */
		public DataContractCarePlan saveObject;
		
		public SDMCarePlanSave(Context context) {
			super(context);
		}
	}
	
	/*
	***********************************************************************************************************
	**********************************Night Care Plan Get******************************************************
	***********************************************************************************************************
	*/
	public static class SDMNightCarePlanGet extends RequestWebservice {
		/**
		 * Loads the night care plans of one resident. The shape matches SDMCarePlanGet, except
		 * that this reply's Result is a list of DataContractNightCarePlan with no wrapper object.
		 */
		public final static String METHOD_NAME = "/ResidentService.svc/GetResidentNightCarePlanRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public String residentRefNo;
		
		public SDMNightCarePlanGet(Context context) {
			super(context);
		}
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractNightCarePlan> Result;
		}
	}
	
	/**
	 * Serializable night care plan record. It serves both as an item in the get result and as
	 * SDMNightCarePlanSave.saveObject.
	 */
	public static class DataContractNightCarePlan implements Serializable {
		public long CarePlanID;
		public String AssessmentDate;
		public String ResidentRefNo;
		public String IsPersonInvolved;
		public String AssistanceInMorning;
		public String AssistanceAtNight;
		public String Goals;
		public String AdditionalInfo;
		public String NextReviewDate;
		public String SettingForBed;
		public String AssessmentDetails;
		public SDMGeneric.DataContractEndorsement Endorsement;
		public String UpdatedBy;
		public String UpdatedDate;
	}
	/*
	***********************************************************************************************************
	**************************************Night Care Plan Save*************************************************
	***********************************************************************************************************
	*/
	public static class SDMNightCarePlanSave extends RequestWebservice {
		/**
		 * Each of the eleven FIELD_ constants below holds the exact name of a
		 * DataContractNightCarePlan member; Endorsement, UpdatedBy and UpdatedDate have no
		 * constant.
		 */
		public final static String METHOD_NAME = "/ResidentService.svc/SaveResidentNightCarePlanRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final static String FIELD_CAREPLANID = "CarePlanID";
		public final static String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public final static String FIELD_ISPERSONINVOLVED = "IsPersonInvolved";
		public final static String FIELD_ASSISTANCEINMORNING = "AssistanceInMorning";
		public final static String FIELD_ASSISTANCEATNIGHT = "AssistanceAtNight";
		public final static String FIELD_GOALS = "Goals";
		public final static String FIELD_ADDITIONALINFO = "AdditionalInfo";
		public final static String FIELD_NEXTREVIEWDATE = "NextReviewDate";
		public final static String FIELD_SETTINGFORBED = "SettingForBed";
		public final static String FIELD_ASSESSMENTDETAILS = "AssessmentDetails";
		
		/**
		 * Null until the caller assigns it; the request holds no values of its own besides this
		 * record.
		 */
		public DataContractNightCarePlan saveObject;
		
		public SDMNightCarePlanSave(Context context) {
			super(context);
		}
	}
	
	/*
	***********************************************************************************************************
	**************************************Personal Care Record Header Get**************************************
	***********************************************************************************************************
	*/
	public static class SDMPersonalCareRecordHeaderGet extends RequestWebservice {
		/**
		 * Loads personal care record headers for a resident, narrowed by activityID. The request
		 * holds activityID as a String, while the header stores ActivityID as an int and the
		 * activity list stores it as a long, so the caller must convert the value.
		 */
		public final static String METHOD_NAME = "/ResidentService.svc/GetResidentPersonalCareRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final static String FIELD_ACTIVITYID = "ActivityID";
		public String residentRefNo;
		public String activityID;
		
		public SDMPersonalCareRecordHeaderGet(Context context) {
			super(context);
		}
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractPersonalRecordHeader> Result;
		}
	}
	
	/**
	 * Unlike the care plan contracts, this class and the detail class do not implement
	 * Serializable, so Java serialization of them fails as they stand.
	 */
	public static class DataContractPersonalRecordHeader {
		public int PersonalCareHeaderID;
		public int ActivityID;
		public String ActivityName;
		public String DateAndTimeAssessment;
		public String UpdatedBy;
		public String UpdatedDate;
		public String Remarks;
		public String PatientReferenceNo;
		/**
		 * Each header's details use DataContractPersonalRecordDetail, the same type that
		 * SDMPersonalCareRecordDetailGet returns as its list.
		 */
		public ArrayList<DataContractPersonalRecordDetail> lstDetail;
	}
	
	public static class DataContractPersonalRecordDetail {
		public int PersonalCareDetailID;
		public String ActivityCheckListDescription;
		/**
		 * IsDone is text, not a boolean.
		 */
		public String IsDone;
		public int ActivityCheckListID;
	}
	
	/*
	***********************************************************************************************************
	**************************************Personal Care Record Detail Get**************************************
	***********************************************************************************************************
	*/
	public static class SDMPersonalCareRecordDetailGet extends RequestWebservice {
		/**
		 * Fetches the checklist details of one header. personalCareHeaderID is a String here, so
		 * an int PersonalCareHeaderID taken from a header must be converted, for example 42 to
		 * "42".
		 */
		public final static String METHOD_NAME = "/ResidentService.svc/GetResidentPersonalCareRecordDetailRecord";
		public final static String FIELD_PERSONALCAREHEADERID = "PersonalCareHeaderID";
		public final static String FIELD_ACTIVITYID = "ActivityID";
		public String personalCareHeaderID;
		public String activityID;
		
		public SDMPersonalCareRecordDetailGet(Context context) {
			super(context);
		}
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractPersonalRecordDetail> Result;
		}
	}
	
	/*
	***********************************************************************************************************
	**************************************Personal Care Record Save********************************************
	***********************************************************************************************************
	*/
	public static class SDMPersonalCareRecordSave extends RequestWebservice {
		/**
		 * Saves one header with its checklist. The header and activity ids are long, so int values
		 * from DataContractPersonalRecordHeader widen without a cast. checkListDetail is one
		 * String that the caller must build from the detail rows.
		 */
		public static final String METHOD_NAME = "/ResidentService.svc/SaveResidentPersonalCareRecord";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public static final String FIELD_PERSONALCAREHEADERID = "PersonalCareHeaderID";
		public static final String FIELD_ACTIVITYID = "ActivityID";
		public static final String FIELD_ASSESSMENTDATETIME = "AssessmentDateTime";
		public static final String FIELD_REMARKS = "Remarks";
		public static final String FIELD_CHECKLISTDETAIL = "CheckListDetail";
		public String residentRefNo;
		public long careRecordHeaderID;
		public long activityID;
		public String assessmentDateTime;
		public String remarks;
		public String checkListDetail;
		
		public SDMPersonalCareRecordSave(Context context) {
			super(context);
		}
	}
	/*
	***********************************************************************************************************
	**************************************Personal Care Activity Get*******************************************
	***********************************************************************************************************
	*/
	public static class SDMPersonalRecordActivity  extends RequestWebservice {
		/**
		 * Adds no parameters beyond what RequestWebservice holds: it declares only the method path
		 * and a reply listing DataContractAcvity rows.
		 */
		public static final String METHOD_NAME = "/ResidentService.svc/GetPersonalCareActivityRecord";

		public SDMPersonalRecordActivity(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractAcvity> Result;
		}
		
	}
	
	public static class DataContractAcvity {
		public long ActivityID;
		public String ActivityName;
		public String ActivityDescription;
		/**
		 * SequenceNumber is carried as received, and nothing in this file sorts rows by it.
		 */
		public int SequenceNumber;
	}
	/*
	***********************************************************************************************************
	**************************************Nutritional Care Plan Detail*****************************************
	***********************************************************************************************************
	*/
	public static class SDMNutritionalCarePlanGet extends RequestWebservice {
		/**
		 * Loads a nutritional care plan keyed by resident and recordID, both held as Strings. Its
		 * constants are instance fields, while most other get requests here declare theirs static.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetNutritionalCarePlanRecord";
		public final String FIELD_ResidentRefNo = "ResidentRefNo";
		public final String FIELD_RecordID = "RecordID";
		
		public String residentRefNo;
		public String recordID;
		
		public SDMNutritionalCarePlanGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractNutritionalCarePlanDetail> Result;
		}
	}
	
	public static class DataContractNutritionalCarePlanDetail {
		/**
		 * UpdatedBy is an int here, beside the display name UpdatedByUserName; the other records
		 * in this file that have UpdatedBy hold it as a String.
		 */
		public int UpdatedBy;
		public String UpdatedByUserName;
		public String UpdatedDate;
		public String PatientReferenceNo;
		public int NutritionalCarePlanID;
		public String DateOfAssessment;
		public String NextReviewDate;
		public String Likes;
		public String Dislikes;
		public String PlanOfSupport;
		public String OtherInformation;
		public String AimOrOutComes;
		public String HasInvolved;
		public String FurtherInformation;
		public String TypeRisk;
		/**
		 * Each embedded row stores NutritionalCarePlanID as a long, while this record's own id is
		 * an int.
		 */
		public ArrayList<DataContractNutritionalCarePlanEmbededAssessment> NutritionalCarePlanDetails;
	}
	
	public static class DataContractNutritionalCarePlanEmbededAssessment {
		public long NutritionalCarePlanID;
		public String IsAssessed;
		public long NutritionalCarePlanDetailID;
		public String NutritionalAssessmentItem;
		public String ItemDescription;
		public String AdditionalRemarks;
	}
	/*
	***********************************************************************************************************
	**************************************Nutritional Care Plan Save*****************************************
	***********************************************************************************************************
	*/
	public static class SDMNutritionalCarePlanSave extends RequestWebservice {
		/**
		 * Saves a nutritional plan. The embedded assessment rows go into nutritionalCarePlanDetail
		 * as one String, so the caller must encode them before assigning it.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveNutritionalCarePlanRecord";
		public final String FIELD_ResidentRefNo = "ResidentRefNo";
		public final String FIELD_NutritionalCarePlanID = "NutritionalCarePlanID";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_Likes = "Likes";
		public final String FIELD_Dislikes = "Dislikes";
		public final String FIELD_TypeRisk = "TypeRisk";
		public final String FIELD_OtherInformation = "OtherInformation";
		public final String FIELD_PlanOfSupport = "PlanOfSupport";
		public final String FIELD_FurtherInformation = "FurtherInformation";
		public final String FIELD_AimOrOutComes = "AimOrOutComes";
		public final String FIELD_HasInvolved = "HasInvolved";
		public final String FIELD_NutritionalCarePlanDetail = "NutritionalCarePlanDetail";
		
		public String residentRefNo;
		public long nutritionalCarePlanID;
		public String dateOfAssessment;
		public String nextReviewDate;
		/**
		 * Some keys and fields are spelled differently: FIELD_Dislikes pairs with disLikes, and
		 * FIELD_HasInvolved pairs with hasResidentInvolved.
		 */
		public String likes;
		public String disLikes;
		public String typeRisk;
		public String otherInformation;
		public String planOfSupport;
		public String furtherInformation;
		public String aimOrOutComes;
		public String hasResidentInvolved;
		public String nutritionalCarePlanDetail;

		public SDMNutritionalCarePlanSave(Context context) {
			super(context);
		}
	}
	
	/*
	***********************************************************************************************************
	**************************************Save Nutritional Care Plan Embeded Assessment************************
	***********************************************************************************************************
	*/
	public static class DataContractSaveNutritionalCarePlanEmbededAssessment {
		/**
		 * Save-side answer for one assessment item. AssessmentID is a long here but an int in
		 * DataContractNutritionalPlanSaveAssessmentQuestions.
		 */
		public long AssessmentID;
		public String AssessmentSelected;
		public String AdditionalRemarks;
	}
	
	/*
	***********************************************************************************************************
	**************************************Nutritional Care Plan Assessment*************************************
	***********************************************************************************************************
	*/
	public static class DataContractNutritionalPlanSaveAssessmentQuestions {
		/**
		 * Adds NutritionalCarePlanDetailID to the three answer values. All ids are int, so a long
		 * id from DataContractNutritionalCarePlanEmbededAssessment needs an explicit cast to be
		 * stored here.
		 */
		public int NutritionalCarePlanDetailID;
		public int AssessmentID;
		public String AssessmentSelected;
		public String AdditionalRemarks;
	}
	
	/*
	***********************************************************************************************************
	**************************************MUST Nutritional Care Plan*******************************************
	***********************************************************************************************************
	*/
	public static class DataContractMUSTNutritionalCarePlan {
		/**
		 * Reuses DataContractNutritionalCarePlanEmbededAssessment for EmbeddedAssessment, so
		 * changing that row type affects both this record and the nutritional detail reply.
		 */
		public long CarePlanID;
		public String AssessmentDate;
		public String ResidentRefNo;
		public String IsPersonInvolved;
		public String Likes;
		public String DisLikes;
		public String SupportPlan;
		public String AdditionalInfo;
		public String Goals;
		public String NextReviewDate;
		public ArrayList<DataContractNutritionalCarePlanEmbededAssessment> EmbeddedAssessment;
		public SDMGeneric.DataContractEndorsement Endorsement;
		public String UpdatedBy;
		public String UpdatedDate;
	}
	
	/*
	***********************************************************************************************************
	******************************************** Dynamic Care Plan ********************************************
	***********************************************************************************************************
	*/
	
	public static class DataContractDynamicCarePlanForConsent {
		/**
		 * Pairs a plan id with its master id and name; the dynamic consent save below takes the
		 * same two ids as carePlanID and carePlanMasterID.
		 */
		public int CarePlanID;
		public int CarePlanMasterID;
		public String CarePlanName;
	}
	
	public static class SDMDynamicCareSaveReview extends RequestWebservice {
		/**
		 * Saves a review of a dynamic plan, keyed by plan id and master id rather than by the type
		 * id and patient care plan id that SDMCarePlanReviewSave uses. It has no next review user
		 * or next review date fields.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanReviewRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_CAREPLANMASTERID = "CarePlanMasterID";
		public final String FIELD_REVIEWBYUSERNAME = "ReviewByUsername";
		public final String FIELD_REVIEWBYDATETIME = "ReviewByDateTime";
		public final String FIELD_REVIEWBYTYPE = "ReviewByType";
		public final String FIELD_EVALUATION = "Evaluation";

		public String patientReferenceNo;
		public int carePlanID;
		public int carePlanMasterID;
		public String reviewByUsername;
		public String reviewByDateTime;
		public String reviewByType;
		public String Evaluation;
		public SDMDynamicCareSaveReview(Context context) {
			super(context);
		}
	}
	
	public static class SDMDynamicCarePlanCloseCase extends RequestWebservice {
		/**
		 * Closes one dynamic plan case. AssessmentID has the same name and int type as
		 * DataContractDynamicCarePlanHistory.AssessmentID.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanCaseCloseRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_ASSESSMENTID = "AssessmentID";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_ENDORSEDBYUSERNAME = "EndorsedByUsername";
		
		public String PatientReferenceNo;
		public int AssessmentID;
		public int CarePlanID;
		public String EndorsedByUsername;
		public String CarePlanName;
		
		public SDMDynamicCarePlanCloseCase(Context context) {
			super(context);
		}
	}
	
	public static class SDMDynamicCareSaveConsent extends RequestWebservice {
		/**
		 * Saves consent for one dynamic plan. Compared with SDMCarePlanConsentSave, it replaces
		 * the type id and patient care plan id with a plan id and master id, and adds the text
		 * flags IsSubstantialChange and IsDraft.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanConsentRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_CAREPLANMASTERID = "CarePlanMasterID";
		public final String FIELD_CONSENTBYPATIENTFLAG = "ConsentByPatientFlag";
		public final String FIELD_PATIENTCONSENTDATETIME = "PatientConsentDateTime";
		public final String FIELD_PATIENTATTACHEDDOCUMENTNAME = "PatientAttachedDocumentName";
		public final String FIELD_AUTHORITYLIST = "AuthorityList";
		public final String FIELD_DELETEDAUTHORITYLIST = "DeletedAuthorityList";
		public final String FIELD_CAREPLANNAME = "CarePlanName";
		public final String FIELD_IsSubstantialChange = "IsSubstantialChange";
		public final String FIELD_ISDRAFT = "IsDraft";

		public String patientReferenceNo;
		public int carePlanID;
		public int carePlanMasterID;
		public String consentByPatientFlag;
		public String patientConsentDateTime;
		public String patientAttachedDocumentName;
		public String patientAuthorityList;
		public String deletedPatientAuthorityList;
		public String carePlanName;
		public String IsSubstantialChange;
		public String IsDraft;
		
		public SDMDynamicCareSaveConsent(Context context) {
			super(context);
		}
	}
	
	public static class SDMDynamicCareSaveBulkConsent extends RequestWebservice {
		/**
		 * Batch form of the consent save: in place of one plan id and master id it carries
		 * CarePlanList, a single String the caller builds, beside one shared consent flag, time,
		 * document name and authority list.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanBatchConsentRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_CONSENTBYPATIENTFLAG = "ConsentByPatientFlag";
		public final String FIELD_PATIENTCONSENTDATETIME = "PatientConsentDateTime";
		public final String FIELD_PATIENTATTACHEDDOCUMENTNAME = "PatientAttachedDocumentName";
		public final String FIELD_CAREPLANLIST = "CarePlanList";
		public final String FIELD_AUTHORITYLIST = "AuthorityList";
		
		public String patientReferenceNo;
		public String consentByPatientFlag;
		public String patientConsentDateTime;
		public String patientAttachedDocumentName;
		public String CarePlanList;
		public String patientAuthorityList;
		
		public SDMDynamicCareSaveBulkConsent(Context context) {
			super(context);
		}
	}
	
	
	public static class SDMDailyLivingAssessmentFormCarePlanStatus extends RequestWebservice {
		/**
		 * This request and the two that follow each carry one int record id and ResidentRefNo
		 * under static keys, and differ only in method path and id name.
		 */
		public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanDailyLivingScale";
		public static final String FIELD_DailyLivingScaleID = "DailyLivingScaleID";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		
		public int DailyLivingScaleID;
		public String ResidentRefNo;
		
		public SDMDailyLivingAssessmentFormCarePlanStatus(Context context) {
			super(context);
		}
	}
	
	public static class SDMSheehanDisabilityFormCarePlanStatus extends RequestWebservice {
		public static final String METHOD_NAME = "/ResidentService.svc/UpdateDisablityScaleRecord";
		public static final String FIELD_SheehanDisabilityID = "SheehanDisabilityID";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		
		public int SheehanDisabilityID;
		public String ResidentRefNo;
		
		public SDMSheehanDisabilityFormCarePlanStatus(Context context) {
			super(context);
		}
	}
	
	
	public static class SDMGAFFormCarePlanStatus extends RequestWebservice {
		public static final String METHOD_NAME = "/ResidentService.svc/UpdateCarePlanGAFForm";
		public static final String FIELD_GAFScaleID = "GAFScaleID";
		public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		
		public int GAFScaleID;
		public String ResidentRefNo;
		
		public SDMGAFFormCarePlanStatus(Context context) {
			super(context);
		}
	}
	
	public static class SDMCarePlanDocumentSave extends RequestWebservice {
		/**
		 * Sends one care plan document. fileContent is a String, so the caller must turn any
		 * binary content into text before assigning it.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveCarePlanDocumentRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_DOCUMENTORIGINALNAME = "DocumentOriginalName";
		public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";
		public final String FIELD_CAREPLANDOCUMENTTYPE = "CarePlanDocumentType";
		public final String FIELD_FILECONTENT = "FileContent";
		public final String FIELD_carePlanMasterID = "CarePlanMasterID";
		
		public String patientReferenceNo;
		public String documentOriginalName;
		public String documentSaveName;
		public String carePlanDocumentType;
		public String fileContent;
		public int carePlanMasterID;
		
		public SDMCarePlanDocumentSave(Context context) {
			super(context);
		}
	}
	
	public static class SDMDynamicCarePlanSave extends RequestWebservice {
		/**
		 * Saves a dynamic plan's answers. AnswerDetailList is one String the caller builds from
		 * the chosen answers, and IsDraft and IsSubstantialChange are text flags.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/SaveDynamicCarePlanRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_ASSESSMENTDATE = "AssessmentDate";
		public final String FIELD_CAREPLANID = "CarePlanID";
		public final String FIELD_CAREPLANMASTERID = "CarePlanMasterID";
		public final String FIELD_ANSWERDETAILLIST = "AnswerDetailList";
		public final String FIELD_CURRENTREVIEWDATE = "CurrentReviewDate";
		public final String FIELD_NEXTREVIEWDATE = "NextReviewDate";
		public final String FIELD_NEXTREVIEWBYUSERID = "NextReviewByUserID";
		public final String FIELD_NEXTREVIEWBYUSERIDs = "NextReviewByUserIDs";
		public final String FIELD_ISDRAFT = "IsDraft";
		public final String FIELD_PREPAREDBYUSERNAME = "PreparedByUsername";
		public final String FIELD_IsSubstantialChange = "IsSubstantialChange";
		public final String FIELD_CarePlanName = "CarePlanName";
		
		public String PatientReferenceNo;
		public String AssessmentDate;
		public int CarePlanID;
		public int CarePlanMasterID;
		public String AnswerDetailList;
		public String NextReviewDate;
		public int NextReviewByUserID;
		public String IsDraft;
		public String PreparedByUsername;
		public String IsSubstantialChange;
		public String CarePlanName;
		
		public SDMDynamicCarePlanSave(Context context) {
			super(context);
		}
		
	}
	public static class SDMDynamicCarePlanGet extends RequestWebservice {
		/**
		 * Loads the dynamic plans of a resident. METHOD_NAME is static, but
		 * FIELD_PATIENTREFERENCENO is a non-final instance field, so each object can reassign it;
		 * its key text PatientReferenceNo pairs with residentRefNo.
		 */
		public static final String METHOD_NAME = "/ResidentService.svc/GetDynamicCarePlanRecord";
		public String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public String residentRefNo;
		
		public SDMDynamicCarePlanGet(Context context) {
			super(context);
		}
		/**
		 * Result is one DataContractDynamicCarePlan, not a list; the individual plans are inside
		 * its CarePlanList.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractDynamicCarePlan Result;
		}
	}
	
	/**
	 * Top of the dynamic plan reply: the reviewer ids and resident-level consent sit once here,
	 * followed by one header for each plan.
	 */
	public static class DataContractDynamicCarePlan implements Serializable {
		public String AllowedReviewerUserIDs;
		public PatientCarePlanConsentDC CarePlanConsentMaster;
		public ArrayList<DataContractDynamicCarePlanHeader> CarePlanList;
	}
	
	/**
	 * Resident-level consent settings: the authority list sits beside an int minimum count and an
	 * int option flag, and nothing in this file compares the count with the list.
	 */
	public static class PatientCarePlanConsentDC implements Serializable {
		public String IsPatientGiveConsent;
		public String IsPatientAuthorityGiveConsent;
		public int AuthorizedPersonMinCount;
		public ArrayList<DataContractDynamicCarePlanRelativeConsent> CarePlanConsentAuthorityList;
		public int ConsentOptionFlag;
		public String ResidentConsentNotes;
		public String NextReviewEffectiveDate;
	}
	
	public static class DataContractDynamicCarePlanHeader implements Serializable {
		public String CaseClosedByDisplayName;
		public String CaseClosedDate;
		public String IsRequireReview;
		public String IsCaseClose;
		public String NextReviewEffectiveDate;
		public String IsEvaluation;
		public String AssessmentSectionHeader;
		public String AimsObjectiveSectionHeader;
		public String CarePlanSectionHeader;
		/**
		 * The three Visible strings start out empty rather than null, so reading one before
		 * assignment gives an empty string; the header strings above them have no initializer and
		 * start as null.
		 */
		public String AssessmentSectionHeaderVisible = "";
		public String AimsObjectiveSectionHeaderVisible = "";
		public String CarePlanSectionHeaderVisible = "";
		public int CarePlanID;
        public int SequenceNumber;
		public String CarePlanName;
		public String Evaluation;
		public ArrayList<DataContractDynamicCarePlanQuestion> QuestionList;
		public ArrayList<DataContractDynamicCarePlanHistory> HistoryList;
		public int TotalResientDocuments;
		public ArrayList<DataContractDynamicCarePlanRelativeConsent> RelativeConsentList;
		public int ConsentWorkflowOptions;
	}
	
	/**
	 * One authority's consent entry, shared by the dynamic plan header, the history, the resident
	 * consent settings and DataContractCarePlan.
	 */
	public static class DataContractDynamicCarePlanRelativeConsent implements Serializable {
		public String AuthorityName;
	    public String ResourceType;
	    public String ConsentDateTime;
	    public int MethodOfDiscussionID;
	    public String Remarks;
	    public String IsApproved;
	    public int PatientAuthorityID;
	    public int CarePlanConsentDetailID;
	    /**
	     * The only boolean in this file. It defaults to false, while text flags such as IsApproved
	     * default to null.
	     */
	    public boolean ClientIsSelected;
	}
	
	/**
	 * Options holds the answers offered for the question; the chosen ones are kept separately in
	 * DataContractDynamicCarePlanHistoryItem.SelectedAnswer, linked by QuestionID.
	 */
	public static class DataContractDynamicCarePlanQuestion implements Serializable {
		public int QuestionID;
		public String QuestionType;
		public ArrayList<DataContractDynamicCarePlanAnswer> Options;
		public String QuestionDescription;
		public String CategoryType;
	}
	
	public static class DataContractDynamicCarePlanAnswer implements Serializable {
		/**
		 * AnswerDescription and OtherRemarksValue start out empty rather than null;
		 * IsOtherRemarksRequired has no initializer.
		 */
		public String AnswerDescription = "";
		public int AnswerID;
		public String IsOtherRemarksRequired;
		public String OtherRemarksValue = "";
	}
	
	/**
	 * One past assessment of a plan: AssessmentID identifies the entry, HistoryItems hold the
	 * answers chosen at that time, and the review and consent fields repeat those of
	 * DataContractCarePlan.
	 */
	public static class DataContractDynamicCarePlanHistory implements Serializable {
		public int AssessmentID;
		public String CarePlanDate;
		public ArrayList<DataContractDynamicCarePlanHistoryItem> HistoryItems;
		public String Evaluation;
		public String ReviewByType;
		public String ReviewFlag;
		public String ReviewDate;
		public String ReviewByUsername;
		public int NextReviewByUserID;
		public String NextReviewDate;
		public String ReviewBySignDocumentURL;
		public String ConsentFlag;
		public String ConsentDate;
		public String ConsentApproveFlag;
		public String ConsentDocumentName;
		public String ConsentDocumentURL;
	    public ArrayList<DataContractDynamicCarePlanRelativeConsent> ConsentGivenAuthorityList;
	    public int CarePlanID;
	    public String CarePlanPreparedByUserName;
        public String IsDraft;
        public String IsSubstantialChange;
	}
	
	/**
	 * Pairs a question id with the answers chosen for it. It uses the same answer type as the
	 * offered options, so an option and a selection can be compared by AnswerID.
	 */
	public static class DataContractDynamicCarePlanHistoryItem implements Serializable {
		public int QuestionID;
		public ArrayList<DataContractDynamicCarePlanAnswer> SelectedAnswer;
	}
	

}
