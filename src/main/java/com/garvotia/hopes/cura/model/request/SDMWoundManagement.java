/*
 * Gathers the request and reply shapes of the pain assessment and wound dressing calls. Each Get
 * class names a resident and nests a ParserGetTemplate that pairs a Status with a Result DC; each
 * Save or Delete class carries only the fields it sends and has no reply template here. The Get
 * replies nest lists and reuse SDMDoctorNotes and SDMVitalSign types, while the saves flatten the
 * same data: vital signs become separate fields and answered dynamic items become one String. No
 * class holds logic or checks its fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMWoundManagement {

	public static class CognitivelyImpairedDyanamicItem {
		public int SelectedValue;
		public int PainAssessmentLookupHeaderID;
	}

	/**
	 * Result of SDMCognitivelyImpairedGet: lookup headers, past assessments and doctor notes as
	 * lists, plus one latest vital sign record, which is a single object and may be absent on its
	 * own.
	 */
	public static class CognitivelyImpairedGetDC {
		public ArrayList<SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC> LookupList;
		public ArrayList<SDMWoundManagement.ImpairedPainAssessmentDC> AssessmentList;
		public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> DoctorNotes;
		public SDMVitalSign.VitalSignData LatestVitalSign;
	}

	public static class CognitivelyIntactDyanamicItem {
		public int PainAssessmentLookupRecordID;
		public String PainAssessmentOthers;
	}

	/**
	 * Result of SDMCognitivelyIntactGet, shaped like CognitivelyImpairedGetDC, but its lookup
	 * headers nest questions, so its tree is one level deeper.
	 */
	public static class CognitivelyIntactGetDC {
		public ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> LookupList;
		public ArrayList<SDMWoundManagement.IntactPainAssessmentDC> AssessmentList;
		public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> DoctorNotes;
		public SDMVitalSign.VitalSignData LatestVitalSign;
	}

	/**
	 * One primary dressing entry tied to a wound origin; SDMPrimaryDressingMasterGet returns a
	 * list of these, and SDMPrimaryDressingMasterSave sends the same three values.
	 */
	public static class DataContractPrimaryDressingMaster {
		public int WoundOriginID;
		public int WoundDressingID;
		public String WoundDressingName;
	}

	/**
	 * A past impaired assessment; its baseline vital signs are Strings, as in
	 * SDMCognitivelyImpairedSave, unlike the numeric current readings that the save sends.
	 */
	public static class ImpairedPainAssessmentDC {
		public int AssessmentID;
		public String AssessmentDate;
		public String Diagnosis;
		public String VitalSignBaseLineHeartRate;
		public String VitalSignBaseLineRespirationRate;
		public String VitalSignBaseLineSystolicBP;
	}

	/**
	 * A header of the impaired form with its answers directly beneath it; it reuses
	 * IntactPainAssessmentLookupAnswer, so changing that class changes both forms.
	 */
	public static class ImpairedPainAssessmentLookupHeaderDC {
		public int RecordID;
		public String Description;
		public ArrayList<SDMWoundManagement.IntactPainAssessmentLookupAnswer> Answers;
	}

	/**
	 * A past intact assessment whose answered items arrive as a typed list, while
	 * SDMCognitivelyIntactSave sends them as one dynamicItems String, so the two sides differ in
	 * shape and need converting between them.
	 */
	public static class IntactPainAssessmentDC {
		public ArrayList<SDMWoundManagement.CognitivelyIntactDyanamicItem> AnsweredDynamicItems;
		public String LocationDescription;
		public String AssessmentDate;
		public String Diagnosis;
		public String CanPointWherePainIs;
		public String CanPointWherePainDetail;
		public String PainRadiateDetail;
		public String Remarks;
		public String DocumentAccessURL;
		public int PainAssessmentID;
	}

	public static class IntactPainAssessmentLookupAnswer {
		public int RecordID;
		public String Description;
	}

	/**
	 * Top of the intact lookup tree: a described group of questions, with no ID of its own, unlike
	 * the question and answer levels below it.
	 */
	public static class IntactPainAssessmentLookupHeader {
		public ArrayList<SDMWoundManagement.IntactPainAssessmentLookupQuestion> Questions;
		public String Description;
	}

	public static class IntactPainAssessmentLookupQuestion {
		public ArrayList<SDMWoundManagement.IntactPainAssessmentLookupAnswer> Answers;
		public String ControlType;
		public String HasOtherRemarks;
		public int RecordID;
		public String Description;
	}

	public static class SDMCognitivelyImpairedGet extends RequestWebservice {
		public String residentRefNo;

		public SDMCognitivelyImpairedGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMWoundManagement.CognitivelyImpairedGetDC Result;
		}
	}

	/**
	 * Sends one impaired assessment: String baselines as in ImpairedPainAssessmentDC, current
	 * readings typed as in SDMVitalSign.VitalSignData, a total score and the answered items
	 * flattened into dynamicItems.
	 */
	public static class SDMCognitivelyImpairedSave extends RequestWebservice {
		public int painAssessmentID;
		public String residentRefNo;
		public String assessmentDate;
		public String diagnosis;
		public String vitalSignBaseLineHeartRate;
		public String vitalSignBaseLineRespirationRate;
		public String vitalSignBaseLineSystolicBP;
		public double vitalSignTemperature;
		public int vitalSignHeartRate;
		public int vitalSignRespirationRate;
		public int vitalSignSystolicBP;
		public int vitalSignDiastolicBP;
		public int vitalSignSp02;
		public int checkedBy;
		/**
		 * Sent as set; nothing here derives it from dynamicItems, so the caller keeps the two
		 * consistent.
		 */
		public int totalScore;
		public String dynamicItems;

		public SDMCognitivelyImpairedSave(Context context) {
			super(context);
		}
	}

	public static class SDMCognitivelyIntactGet extends RequestWebservice {
		public String residentRefNo;

		public SDMCognitivelyIntactGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMWoundManagement.CognitivelyIntactGetDC Result;
		}
	}

	/**
	 * Sends one intact assessment, adding a body map location (description, coordinate, portion
	 * code), pain detail texts and an image name to the fields the impaired save also has.
	 */
	public static class SDMCognitivelyIntactSave extends RequestWebservice {
		public int PainAssessmentID;
		public String residentRefNo;
		public String assessmentDate;
		public String location;
		public String locationCoordinate;
		public String bodyMapPortionCode;
		public String diagnosis;
		public double vitalsignTemperature;
		public int vitalsignHeartRate;
		public int vitalsignRespirationRate;
		public int vitalsignSystolicBP;
		public int vitalsignDiastolicBP;
		public int vitalsignSp02;
		public String canPointWherePainIs;
		public String canPointPainDetail;
		public String painRadiateDetail;
		public int checkedBy;
		public String remarks;
		public String imageName;
		public String dynamicItems;

		public SDMCognitivelyIntactSave(Context context) {
			super(context);
		}
	}

	/**
	 * Carries one image as a String under a save name, so the caller must turn the image into text
	 * before setting imageString.
	 */
	public static class SDMCognitivelyIntactSaveBodyMapImage extends RequestWebservice {
		public String documentSaveName;
		public String imageString;

		public SDMCognitivelyIntactSaveBodyMapImage(Context context) {
			super(context);
		}
	}

	public static class SDMPrimaryDressingMasterGet extends RequestWebservice {
		public SDMPrimaryDressingMasterGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMWoundManagement.DataContractPrimaryDressingMaster> Result;
		}
	}

	public static class SDMPrimaryDressingMasterSave extends RequestWebservice {
		public int woundDressingID;
		public int woundOriginID;
		public String woundDressingName;

		public SDMPrimaryDressingMasterSave(Context context) {
			super(context);
		}
	}

	public static class SDMWoundAssessmentDocumentSave extends RequestWebservice {
		public int dressingChartID;
		public int dressingChartDetailID;
		public String documentOriginalName;
		public String documentSaveName;
		public String fileContent;
		public String patientReferenceNo;
		public String documentType;

		public SDMWoundAssessmentDocumentSave(Context context) {
			super(context);
		}
	}

	public static class SDMWoundDeleteBodyMap extends RequestWebservice {
		public int bodyMapID;

		public SDMWoundDeleteBodyMap(Context context) {
			super(context);
		}
	}

	/**
	 * Sends one wound assessment for a dressing chart and detail row; the fields named with IDs,
	 * such as factorsDelayHealingIDs and signsOfInfectionIDs, are single Strings, while
	 * single-choice IDs such as woundStageID are ints.
	 */
	public static class SDMWoundDressingAssessmentSave extends RequestWebservice {
		public int dressingChartID;
		public int dressingChartDetailID;
		public String residentRefNo;
		public String assessmentDate;
		public String location;
		public String locationCoordinate;
		public String bodyMapPortionCode;
		public int painScoreID;
		public int inquiryIndicatorID;
		public String diagnosis;
		public String factorsDelayHealingIDs;
		public int woundOriginID;
		public String woundOriginOtherRemarks;
		public int analgesiaID;
		public String woundAppearanceCode;
		public int woundStageID;
		public String woundOdourCode;
		public String sizeUnit;
		public String sizeOfWoundLength;
		public String sizeOfWoundDepth;
		public String sizeOfWoundWidth;
		public String sizeOfWoundHeight;
		public String woundExudateLevel1Code;
		public String woundExudateLevel2Code;
		public String purulentCode;
		public int periWoundSkinID;
		public String signsOfInfectionIDs;
		public String treatmentObjectiveIDs;
		public String remarks;
		public String nextReviewDate;
		public int nextReviewByUserID;

		public SDMWoundDressingAssessmentSave(Context context) {
			super(context);
		}
	}

	public static class SDMWoundDressingCarePlanSave extends RequestWebservice {
		public int dressingChartID;
		public int dressingChartDetailID;
		public String residentRefNo;
		public String primaryDressingIDs;
		public String secondaryDressing;
		public String cleaningSolutionCodes;
		public int assignToID;
		public String repeatModeType;
		public int repeatFrequencyCount;
		public int repeatHourCount;
		public String plannedOrUnPlannedCode;
		public String scheduleStartDateTime;
		public String scheduleEndDateTime;
		public String remarks;
		public String scheduleTimes;

		public SDMWoundDressingCarePlanSave(Context context) {
			super(context);
		}
	}

	/**
	 * Names the chart to delete by its int ID alone; no detail ID is sent.
	 */
	public static class SDMWoundDressingDelete extends RequestWebservice {
		public int dressingChartID;

		public SDMWoundDressingDelete(Context context) {
			super(context);
		}
	}

	public static class SDMWoundDressingGet extends RequestWebservice {
		public String residentRefNo;

		public SDMWoundDressingGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMWoundManagement.WoundDressingGetDC Result;
		}
	}

	/**
	 * One assessment row as the Get returns it; IDs that the save request takes as ints, such as
	 * WoundOriginID, AnalgesiaID, WoundStageID and PeriWoundSkinID, arrive here as Strings and
	 * must be converted when copied into a save.
	 */
	public static class WoundDressingAssessmentDC {
		public int DressingChartID;
		public int PainScoreID;
		public String clientPainScoreValue;
		public int InjuiryIndicatorID;
		public String clientInjuiryIndicatorScoreValue;
		public boolean clientIsLastRecord;
		public String WoundPortion;
		public String WoundCoordinateInImage;
		public int DressingChartDetailID;
		public String UniqueRecordIdentifier;
		public int NextReviewByUserID;
		public String AssessmentDate;
		public String Diagnosis;
		public String LocationDescription;
		public String WoundOriginOtherRemarks;
		public String SizeUnit;
		public String SizeOfWoundLength;
		public String SizeOfWoundWidth;
		public String SizeOfWoundDepth;
		public String SizeOfWoundHeight;
		public String Remarks;
		public String NextReviewDate;
		public String FactorsDelayHealingIDs;
		public String WoundOriginID;
		public String AnalgesiaID;
		public String WoundAppearanceCode;
		public String WoundStageID;
		public String WoundOdourCode;
		public String WoundExudateLevel1Code;
		public String WoundExudateLevel2Code;
		public String PurulentCode;
		public String PeriWoundSkinID;
		public String SignsOfInfectionIDs;
		public String TreatmentObjectiveIDs;
	}

	/**
	 * One care plan row with the fields of SDMWoundDressingCarePlanSave in UpperCamel names,
	 * except the detail ID and resident reference, which it lacks.
	 */
	public static class WoundDressingCarePlanDC {
		public String SecondaryDressing;
		public String CleaningSolutionCodes;
		public String PlannedOrUnPlannedCode;
		public String Remarks;
		public String ScheduleStartDateTime;
		public String ScheduleEndDateTime;
		public String RepeatModeType;
		public int RepeatFrequencyCount;
		public int RepeatHourCount;
		public String ScheduleTimes;
		public int AssignToID;
		public String PrimaryDressingIDs;
		public int DressingChartID;
	}

	public static class WoundDressingDocumentDC {
		public String DocumentDisplayName;
		public String DocumentAccessURL;
		public int DressingChartID;
	}

	/**
	 * Result of SDMWoundDressingGet; DressingChartID is the only field that assessments, care
	 * plans and documents all share, so rows for one chart are matched by it.
	 */
	public static class WoundDressingGetDC {
		public ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> AssessmentList;
		public ArrayList<SDMWoundManagement.WoundDressingDocumentDC> DocumentList;
		public ArrayList<SDMWoundManagement.WoundDressingCarePlanDC> CarePlanList;
		public ArrayList<SDMDoctorNotes.DataContractDoctorNotes> DoctorNotes;
	}
}
