/*
 * Models the resident detail requests: profile lists, biodata read and save, lifestyle and
 * history, food allergies, and DimentiaPhoto records. Each get request carries a resident
 * reference or a list filter, and has a ParserGetTemplate pairing ResponseStatus with its Result,
 * either one object or a list. The photo get returns records whose RecordID corresponds to the
 * recordID field of the delete, notes update and upload requests.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMResidentDetailsContainer {

	/**
	 * Holds display text beside numeric IDs for several values, such as Gender with GenderID and
	 * MaritalStatus with MaritalStatusID; the save request carries only the IDs.
	 */
	public static class DataContractResidentBioData {
		public String Gender;
		public String DateOfBirth;
		/**
		 * Age is a String here but an int in SDMResidentBioDataSave, so a value read as "82" must
		 * be parsed before it is sent back.
		 */
		public String Age;
		public String MaritalStatus;
		public String SpokenLanguage;
		public String ResidentAddress;
		public String Country;
		public String MobileNumber;
		public String Email;
		/**
		 * The save request calls this field Name, not GivenName.
		 */
		public String GivenName;
		public String MiddleName;
		public String SurName;
		public String RFID;
		public int Address2_CountryID;
		public String Address2_BlockNo;
		public String Address2_LevelNo;
		public String Address2_UnitNo;
		public String Address2_StreetName;
		public String Address2_BuildingName;
		public String Address2_PostalCode;
		public String LastUpdatedDate;
		public String LastUpdatedBy;
		public int GenderID;
		public int MaritalStatusID;
		/**
		 * The save request names this field SpokenLanguageID.
		 */
		public int LanguageID;
		public int NationalityID;
		public String PostalCode;
		public int CountryID;
		public String StreetName;
		public String BuildingName;
		/**
		 * The main address here stops at BlockNo, while the save request also has LevelNo and
		 * UnitNo; only the Address2 group has level and unit on both sides.
		 */
		public String BlockNo;
	}

	public static class DataContractResidentDimentiaPhoto {
		public int RecordID;
		public String ImageAccessURL;
		public String Remarks;
	}

	public static class DataContractResidentEmploymentData {
		public String EmployerName;
		public String Designation;
		public String FromYear;
		public String ToYear;
	}

	public static class DataContractResidentFoodAllergy {
		public String FoodAllergyName;
	}

	public static class DataContractResidentLifeStyleAndHistory {
		public String HobbiesAndInterests;
		public String GeneralHabits;
		public String ClubMemberShips;
		public String SignificantLifeEvent;
		public String MemorableEvents;
		public String FamilyHistory;
		public String PersonalSuportNetWork;
		public String JusticeSystemInvolvement;
		public String JusticeSystemInvolvementOthers;
		/**
		 * Held beside the JusticeSystemInvolvement String as a list of ID and name pairs.
		 */
		public ArrayList<SDMResidentDetailsContainer.ResidentJusticesystemInvolvementDC> ResidentJusticesystemInvolvementDCList;
		public String ExistenceofaDOLS;
		public String PreferredFormOfAddress;
		public String OtherFormOfAddress;
		public String DoNotAddress;
		public ArrayList<SDMResidentDetailsContainer.DataContractResidentEmploymentData> EmploymentHistoryList;
	}

	public static class DataContractResidentProfile {
		public String ResidentReferenceNo;
		public String ResidentName;
		public String WardNo;
		public String ResidentPhotoAccessURL;
		/**
		 * Two lowercase booleans, both false on a newly built profile until set.
		 */
		public boolean clientSelectedStatus;
		public boolean isNewSelection;
	}

	public static class ResidentJusticesystemInvolvementDC {
		public int JusticesystemInvolvementID;
		public String JusticesystemInvolvementName;
	}

	/**
	 * Same fields and reply shape as SDMResidentProfileListGet; only the class name differs.
	 */
	public static class SDMAssignedResidentProfileListGet extends RequestWebservice {
		public String baseTypeFilter;
		/**
		 * A long, so IDs beyond the int range fit.
		 */
		public long branchID;

		public SDMAssignedResidentProfileListGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> Result;
		}
	}

	public static class SDMResidentBioDataGet extends RequestWebservice {
		public String residentRefNo;

		public SDMResidentBioDataGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMResidentDetailsContainer.DataContractResidentBioData Result;
		}
	}

	public static class SDMResidentBioDataSave extends RequestWebservice {
		public String ResidentRefNo;
		public String Name;
		public String SurName;
		public String MiddleName;
		public String DateOfBirth;
		public int GenderID;
		public int Age;
		public int MaritalStatusID;
		public int SpokenLanguageID;
		public String OtherLanguage;
		public int NationalityID;
		public String MobileNumber;
		public String Email;
		public String PostalCode;
		public int CountryID;
		public String StreetName;
		public String BuildingName;
		public String BlockNo;
		public String LevelNo;
		public String UnitNo;
		public String Address2_PostalCode;
		public int Address2_CountryID;
		public String Address2_StreetName;
		public String Address2_BuildingName;
		public String Address2_BlockNo;
		public String Address2_LevelNo;
		public String Address2_UnitNo;
		public String RFID;
		/**
		 * A String rather than a boolean, sent along with RFID.
		 */
		public String IsOverrideRFID;

		public SDMResidentBioDataSave(Context context) {
			super(context);
		}
	}

	public static class SDMResidentDimentiaPhotoDelete extends RequestWebservice {
		/**
		 * Corresponds to a RecordID returned by SDMResidentDimentiaPhotoGet, and is 0 when not
		 * set.
		 */
		public int recordID;

		public SDMResidentDimentiaPhotoDelete(Context context) {
			super(context);
		}
	}

	public static class SDMResidentDimentiaPhotoGet extends RequestWebservice {
		public String patientReferenceNo;

		public SDMResidentDimentiaPhotoGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto> Result;
		}
	}

	/**
	 * Carries only a recordID and the new notes, with the record identified as in the delete
	 * request.
	 */
	public static class SDMResidentDimentiaPhotoNotesUpdate extends RequestWebservice {
		public int recordID;
		public String notes;

		public SDMResidentDimentiaPhotoNotesUpdate(Context context) {
			super(context);
		}
	}

	public static class SDMResidentDimentiaPhotoUpload extends RequestWebservice {
		public String patientReferenceNo;
		/**
		 * The photo content travels as a String, with fileName and fileExtension as separate
		 * fields; recordID stays 0 when not set.
		 */
		public String photo;
		public String fileName;
		public String fileExtension;
		public int recordID;
		public String notes;

		public SDMResidentDimentiaPhotoUpload(Context context) {
			super(context);
		}
	}

	/**
	 * Result is a list of single-field entries, each holding only a FoodAllergyName.
	 */
	public static class SDMResidentFoodAllergyListGet extends RequestWebservice {
		public String residentRefNo;

		public SDMResidentFoodAllergyListGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy> Result;
		}
	}

	public static class SDMResidentLifeStyleAndHistoryGet extends RequestWebservice {
		public String residentRefNo;

		public SDMResidentLifeStyleAndHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMResidentDetailsContainer.DataContractResidentLifeStyleAndHistory Result;
		}
	}

	public static class SDMResidentProfileListGet extends RequestWebservice {
		public String baseTypeFilter;
		public long branchID;

		public SDMResidentProfileListGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> Result;
		}
	}
}
