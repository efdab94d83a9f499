/*
 * Holds a resident's final wishes record as public fields read and written by reflection with
 * Gson, one field per key of the record. Where a field carries @SerializedName, the JSON key is
 * that annotated name in both directions, not the Java field name. The int fields keep 0 and the
 * String fields keep null when their key is missing. The six GetWillHasDocument methods each test
 * one document name slot, and the hasData_ flags are plain booleans that start false.
 */
package com.garvotia.cura.hopes.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A resident's final wishes: will and powers of attorney, resuscitation (DNACPR), funeral, after the
 * funeral, body donation and special requests. Fields keep the names RequestSaveFinalWishRecord sends
 * (@SerializedName where the save names a field otherwise), so a saved record reads back into the
 * same fields. The yes/no answers are 1 or 0; names, phone numbers and the endorsers are encrypted.
 * Each hasData_ flag tells whether that part has been saved before.
 */
public class FinalWishData implements Serializable {

	public String AfterFuneralFamilyGatheringDetail;
	public String AfterTheFuneralLastUpdatedBy;
	public String AfterTheFuneralLastUpdatedDate;
	public String AllowedDNARReviewers;
	public String AshesHandling;
	public String AshesHandlingLocation;
	public String BodyDonationLastUpdatedBy;
	public String BodyDonationLastUpdatedDate;
	public String BodyDonation_DonorCardOrganization1Name;
	public String BodyDonation_DonorCardOrganization2Name;
	public String BodyDonation_DonorCardPerson1Name;
	public String BodyDonation_DonorCardPerson2Name;
	public String BodyDonation_DonorCardTelephone1;
	public String BodyDonation_DonorCardTelephone2;
	public String BodyDonation_NotifyAlternateOrganizationName;
	public String BodyDonation_NotifyAlternatePersonName;
	public String BodyDonation_NotifyAlternateTelephoneNumber;
	public String BodyDonation_NotifyOrganizationName;
	public String BodyDonation_NotifyPersonName;
	public String BodyDonation_NotifyTelephoneNumber;
	public String BodyDressingDetail;
	public String BodyRestlLocation;
	public String BurialLocation;
	public String CoffinCategory;
	public String CoffinCategoryOption;
	public String CommemorationDetail;
	/**
	 * Read and written as the JSON key "DeleteDocumentList"; the Java name can change freely, but
	 * changing the annotation changes the key.
	 */
	@SerializedName("DeleteDocumentList")
	public String DNARDeleteDocumentList;
	public String DeathAnnouncementInPress;
	public String DeathAnnouncementNewPaper1Name;
	public String DeathAnnouncementNewPaper2Name;
	public String DonationToCharityDetail;
	/**
	 * An int answer; when the key is missing Gson leaves it at 0, the same value as a stored 0.
	 */
	public int DontMindWhereCremated;
	public String FuneralContactPerson1Name;
	public String FuneralContactPerson1PhoneNo;
	public String FuneralContactPerson2Name;
	public String FuneralContactPerson2PhoneNo;
	public String FuneralDirectorDetail;
	public String FuneralFlowerPreference;
	public String FuneralHow;
	public String FuneralLastUpdatedBy;
	public String FuneralLastUpdatedDate;
	public String FuneralParticipant1Name;
	public String FuneralParticipant1PhoneNo;
	public String FuneralParticipant1WishToDo;
	public String FuneralParticipant2Name;
	public String FuneralParticipant2PhoneNo;
	public String FuneralParticipant2WishToDo;
	public String FuneralPreferedMusic;
	public String FuneralPreferedPrayers;
	public String FuneralPreferedReading;
	public String FuneralServicePhilosophy;
	public String FuneralWishLocation;
	public int HasArrangedForBodyDonation;
	public int HasArrangedForBurialPlot;
	public int HasFinancialProvisionedForSpecialRequest;
	public int HasFuneralFlowerPreference;
	public int HasFuneralFlowerWish;
	public int HasFuneralRoutePreference;
	public int HasMessageForSpecialRequest;
	public int HasOrganDonarCard;
	public int IsLikeFuneralService;
	public String LivingWill_ExecutorDetail;
	/**
	 * This second executor and location pair uses the PowerAttorney2 key names, not LivingWill
	 * names, on the wire.
	 */
	@SerializedName("PowerAttorney2Executor")
	public String LivingWill_ExecutorDetail2;
	public String LivingWill_Location;
	@SerializedName("PowerAttorney2Location")
	public String LivingWill_Location2;
	public String MemorialStoneDetail;
	public String PowerOfAttorney_ExecutorDetail;
	public String PowerOfAttorney_Location;
	public int PreferForBodyEmbalming;
	public String PreferedCrematedLocation;
	public String PreferedFuneralRoute;
	public String ResuscitateLastUpdatedBy;
	public String ResuscitateLastUpdatedDate;
	/**
	 * Upper-case keys such as DNARDOCUMENTFILENAME must match the JSON exactly, since Gson names
	 * are case sensitive.
	 */
	@SerializedName("DNARDOCUMENTFILENAME")
	public String ResuscitationDNARFileName;
	public String ResuscitationDNARFileURLString;
	@SerializedName("HASDNARDOCUMENT")
	public int ResuscitationHasDNARDocument;
	/**
	 * Kept as a String, unlike the int field mapped to HASDNARDOCUMENT, so its value is text and a
	 * missing key leaves null, not 0.
	 */
	@SerializedName("HASLIVINGPOWERDOCUMENT")
	public String ResuscitationHasLinvingPowerDocument;
	@SerializedName("LIVINGPOWERDOCUMENTFILENAME")
	public String ResuscitationLinvingPowerFileName;
	public String ResuscitationLinvingPowerFileURLString;
	/**
	 * The JSON key drops the Resuscitation_ prefix; the same holds for the Resident... fields
	 * below.
	 */
	@SerializedName("CanResuscitate")
	public int Resuscitation_CanResuscitate;
	public String Resuscitation_ContributorDetails;
	public String Resuscitation_DNACPRDateTime;
	public String Resuscitation_DNACPRName;
	public String Resuscitation_DNACPRPosition;
	public String Resuscitation_DNACPR_NextReviewDate;
	public String Resuscitation_DNACPR_ReviewDate;
	public String Resuscitation_EndorsedBy1DateTime;
	public String Resuscitation_EndorsedBy1DisplayName;
	public String Resuscitation_EndorsedBy1UserName;
	public String Resuscitation_EndorsedBy2DateTime;
	public String Resuscitation_EndorsedBy2DisplayName;
	public String Resuscitation_EndorsedBy2UserName;
	public String Resuscitation_EndorsedBy3DateTime;
	public String Resuscitation_EndorsedBy3DisplayName;
	public String Resuscitation_EndorsedBy3UserName;
	@SerializedName("ResidentAppointedAttorneyStatus")
	public String Resuscitation_ResidentAppointedAttorneyStatus;
	@SerializedName("ResidentAttorneyCommunicationSummary")
	public String Resuscitation_ResidentAttorneyCommunicationSummary;
	@SerializedName("ResidentClinicalProblemSummary")
	public String Resuscitation_ResidentClinicalProblemSummary;
	@SerializedName("ResidentDecisionCPRStatus")
	public String Resuscitation_ResidentDecisionCPRStatus;
	@SerializedName("ResidentRefusedCPRStatus")
	public String Resuscitation_ResidentRefusedCPRStatus;
	public String Resuscitation_ResidentRelativeCommunicationSummary;
	public String Resuscitation_ReviewDateTime;
	/**
	 * The key is Resuscitation_ReviewByUniqueID, shorter than the field name, so a search for the
	 * field name will not find the key.
	 */
	@SerializedName("Resuscitation_ReviewByUniqueID")
	public String Resuscitation_ReviewedByDocumentUniqueID;
	public String SpecialRequestLastUpdatedBy;
	public String SpecialRequestLastUpdatedDate;
	public String SpecialRequestMessage;
	public String SpecialRequest_FinancialProvisionDetail;
	public String SpecialRequest_OtherWishes;
	public String SpecialRequest_PetCaringDetail;
	/**
	 * Six fixed slots, each a name and a matching URL with the same number; the GetWillHasDocument
	 * methods look at the names only.
	 */
	public String WillDocumentName1;
	public String WillDocumentName2;
	public String WillDocumentName3;
	public String WillDocumentName4;
	public String WillDocumentName5;
	public String WillDocumentName6;
	public String WillDocumentURL1;
	public String WillDocumentURL2;
	public String WillDocumentURL3;
	public String WillDocumentURL4;
	public String WillDocumentURL5;
	public String WillDocumentURL6;
	public String WillLastUpdatedBy;
	public String WillLastUpdatedDate;
	public String Will_ExecutorDetail;
	public String Will_ExistenceOfPowerOfAttorney;
	public String Will_LocationDetail;

	/**
	 * Not annotated, so they follow the Java names; a record without these keys leaves them false.
	 */
	public boolean hasData_AfterTheFuneral;
	public boolean hasData_BodyDonation;
	public boolean hasData_Funeral;
	public boolean hasData_Resuscitation;
	public boolean hasData_SpecialRequest;
	public boolean hasData_Will;

	/**
	 * True when document slot 1 holds a document.
	 */
	public boolean GetWillHasDocument1() {
		// TextUtils.isEmpty is true for null and for "", so both mean the slot is empty, whatever
		// WillDocumentURL1 holds.
		return !TextUtils.isEmpty(WillDocumentName1);
	}

	/**
	 * True when document slot 2 holds a document.
	 */
	public boolean GetWillHasDocument2() {
		// Same test as slot 1, on WillDocumentName2.
		return !TextUtils.isEmpty(WillDocumentName2);
	}

	/**
	 * True when document slot 3 holds a document.
	 */
	public boolean GetWillHasDocument3() {
		// Same test as slot 1, on WillDocumentName3.
		return !TextUtils.isEmpty(WillDocumentName3);
	}

	/**
	 * True when document slot 4 holds a document.
	 */
	public boolean GetWillHasDocument4() {
		// Same test as slot 1, on WillDocumentName4.
		return !TextUtils.isEmpty(WillDocumentName4);
	}

	/**
	 * True when document slot 5 holds a document.
	 */
	public boolean GetWillHasDocument5() {
		// Same test as slot 1, on WillDocumentName5.
		return !TextUtils.isEmpty(WillDocumentName5);
	}

	/**
	 * True when document slot 6 holds a document.
	 */
	public boolean GetWillHasDocument6() {
		// Same test as slot 1, on WillDocumentName6.
		return !TextUtils.isEmpty(WillDocumentName6);
	}
}
