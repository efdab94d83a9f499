/*
 * Models the deprivation of liberty safeguards form: SDMDeprivationOfLibertySafeguardsGet asks for
 * one resident, its reply Result is an SDMDOLSGetDC holding option lists and past assessments, and
 * SDMDOLSSave sends one form back. The read shape and the save shape name and type many fields
 * differently, so moving values between them has to be done field by field.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMDeprivationOfLibertySafeguards {

	/**
	 * One address block; this type fills both the address list in the reply and each assessment's
	 * AddressesList.
	 */
	public static class SDMAddressesDC {
		public String AddressName;
		public String StreetAddress1;
		public String StreetAddress2;
		public String State;
		public String PostalCodeID;
		public String EmailID;
		public String MobilePhone;
		public String HomePhone;
		public String OfficePhone;
		public String LookupID;
	}

	public static class SDMCheckListDC {
		public String CheckListID;
		public boolean checkedStatus;
		public String CheckListName;
	}

	public static class SDMCountryDC {
		public String CountryName;
		public int CountryId;
	}

	public static class SDMDOLSAssessmentList {
		public String AuthorisationDate;
		public String NextReviewDate;
		/**
		 * This is a String here but an int in SDMDOLSSave, so it must be converted when saving.
		 */
		public String NextReviewBy;
		public String CaseID;
		public String AuthorisationType;
		public String EmailOfPersonToContactAtCareHome;
		public String RelevantMedicalHistory;
		public String SensoryLoss;
		public String CommunicationRequirements;
		public String CareHomeName;
		public String CareHomeStreetAddress1;
		public String CareHomeStreetAddress2;
		public String CareHomeState;
		public String CareHomePostalCodeID;
		public String CareHomeHomePhone;
		public String CareHomeOfficePhone;
		public String CareHomeMobilePhone;
		public String CareHomeEmailID;
		public String UsualStreetAddress1;
		public String UsualStreetAddress2;
		public String UsualState;
		/**
		 * Only the usual address has a country ID here; the save also takes CareHomeCountryID,
		 * which has no counterpart in this read shape.
		 */
		public int UsualCountryID;
		public String UsualPostalCodeID;
		public String UsualHomePhone;
		public String UsualOfficePhone;
		public String UsualMobilePhone;
		public String UsualEmailID;
		public String NameOfTheSupervisoryBodyFormBeingSent;
		public boolean NHS;
		public boolean LocalAuthorityAndNHS;
		public boolean SelfFundedByPerson;
		public boolean FundedThroughInsurance;
		public String DateOfStandardAuthorisation;
		public String PurposeOfStandardAuthorisation1;
		public String PurposeOfStandardAuthorisation2;
		/**
		 * This is a list here but a single String in SDMDOLSSave, so the caller turns the
		 * addresses into text itself; the format is not set here.
		 */
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> AddressesList;
		/**
		 * These four ints have the same type as SDMRadioButtonDC.RadioButtonID, which comes from
		 * the radio lists in SDMDOLSGetDC.
		 */
		public int RacialOptionID;
		public int SexualOptionID;
		public int OtherDisabilityOptionID;
		public int ReligionOptionID;
		public String UrgentAuthorisation;
		public int IMCA;
		public int ValidAndAdvanceDecision;
		public boolean MentalHealthACT;
		public String MentalHealthACTDescription;
		public String OtherReleventInformation1;
		public String OtherReleventInformation2;
		public String UrgentAuthorisationEOD;
		/**
		 * These day fields are ints, along with ExtendedUrgentAuthorisationDaysID and FurtherDays;
		 * the save names its extension fields DurationExtendedInDaysPage71 and
		 * DurationExtendedInDaysPage72 instead.
		 */
		public int UrgentAuthorisationPeriod;
		public int ExtendedUrgentAuthorisationDaysID;
		public int FurtherDays;
		public String ExceptionalReasons;
	}

	/**
	 * Although it extends the request base and takes a Context, this type serves as the Result of
	 * the get reply, holding the option lists and past assessments.
	 */
	public static class SDMDOLSGetDC extends RequestWebservice {
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMCountryDC> CountryList;
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMRadioButtonDC> RacialRadioList;
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMRadioButtonDC> SexualOrientationRadioList;
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMRadioButtonDC> OtherDisabilitiesRadioOptions;
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMRadioButtonDC> ReligionRadiooptions;
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMCheckListDC> UrgentAuthorisationCheckList;
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMAddressesDC> AddressesList;
		public ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> AssessmentList;

		public SDMDOLSGetDC(Context context) {
			super(context);
		}
	}

	public static class SDMDOLSSave extends RequestWebservice {
		public String PatientReferenceNo;
		public String AuthorisationDate;
		public String ActiveStatus;
		/**
		 * An int ID, while the read shape carries no record ID of its own.
		 */
		public int recordID;
		public String AuthorisationType;
		/**
		 * The read-shape counterpart is RelevantMedicalHistory; likewise, CareHomeAddressLine1 and
		 * CareHomePostalCode here correspond to CareHomeStreetAddress1 and CareHomePostalCodeID
		 * there.
		 */
		public String RelaventMedicalHistory;
		public String SensoryLoss;
		public String CommunicationRequirements;
		public String CareHomeName;
		public String CareHomeAddressLine1;
		public String CareHomeAddressLine2;
		public String CareHomeState;
		public int CareHomeCountryID;
		public String CareHomePostalCode;
		public String CareHomeHomePhone;
		public String CareHomeOfficePhone;
		public String CareHomeMobilePhone;
		public String CareHomeEmailID;
		public String NameOfPersonToContactAtCareHome;
		public String TelephoneNoOfPersonToContactAtCareHome;
		public String EmailOfPersonToContactAtCareHome;
		public String WardOfPersonToContactAtCareHome;
		/**
		 * A flag with no counterpart in the read shape; it sits with the Usual address fields
		 * below.
		 */
		public boolean IsDifferentAddress;
		public String UsualStreetAddress1;
		public String UsualStreetAddress2;
		public String UsualState;
		public int UsualCountryID;
		public String UsualHomePhone;
		public String UsualOfficePhone;
		public String UsualMobilePhone;
		public String UsualEmailID;
		public String NameOfTheSupervisoryBodyFormBeingSent;
		public String FundedDescriptionLocalAuthority;
		/**
		 * Four independent booleans; nothing here makes them exclusive, and
		 * FundedDescriptionLocalAuthority above adds free text beside them.
		 */
		public boolean NHS;
		public boolean LocalAuthorityAndNHS;
		public boolean SelfFundedByPerson;
		public boolean FundedThroughInsurance;
		public String DateOfStandardAuthorisation;
		public String PurposeOfStandardAuthorisation1;
		public String PurposeOfStandardAuthorisation2;
		public String AddressesList;
		public int IMCA;
		public int ValidAndAdvanceDecision;
		public boolean MentalHealthACT;
		public String MentalHealthACTDescription;
		/**
		 * No read-shape field has either of these names; the read shape uses
		 * OtherReleventInformation1 and OtherReleventInformation2.
		 */
		public String OtherRelevantInfoNameAndContactNo;
		public String OtherReleventInfoOtherIssues;
		public int RacialOptionID;
		public int SexualOptionID;
		public int OtherDisabilityOptionID;
		public int ReligionOptionID;
		/**
		 * A single String for the ticked items, where the reply gives SDMCheckListDC entries with
		 * String IDs and a checked flag; how the IDs are joined is not set here.
		 */
		public String UrgentCheckListIDs;
		public int UrgentAuthorisationPeriod;
		public String UrgentAuthorisationEOD;
		public String ExceptionalReasons;
		/**
		 * Present only in the save; the read shape has UrgentAuthorisationEOD and a period but no
		 * expiry date.
		 */
		public String UrgentAuthorisationExpireDate;
		public int DurationExtendedInDaysPage71;
		public int DurationExtendedInDaysPage72;
		public int NextReviewBy;
		public String NextReviewDate;

		public SDMDOLSSave(Context context) {
			super(context);
		}
	}

	public static class SDMDeprivationOfLibertySafeguardsGet extends RequestWebservice {
		public String residentRefNo;

		public SDMDeprivationOfLibertySafeguardsGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMDeprivationOfLibertySafeguards.SDMDOLSGetDC Result;
		}
	}

	public static class SDMRadioButtonDC {
		public String RadioButtonName;
		public int RadioButtonID;
	}

	/**
	 * Holds a single int ID and, unlike SDMRadioButtonDC, no name.
	 */
	public static class SDMUrgentAuthorisationOptions {
		public int UrgentOtherisationID;
	}
}
