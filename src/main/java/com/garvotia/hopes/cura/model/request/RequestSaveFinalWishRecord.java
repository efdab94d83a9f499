/*
 * Describes one save call for a resident's final-wish record: a service path plus a long list of
 * fixed key names covering wills and powers of attorney, resuscitation decisions and endorsements,
 * attached documents, death announcements, funeral, burial, cremation, body donation and special
 * requests. Beyond those key strings, an instance holds only the resident reference, the token and
 * the client type, all set once in the constructor. It stores no value for any of the other keys.
 * The context goes to the RequestWebservice constructor before any field is set.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class RequestSaveFinalWishRecord extends RequestWebservice {
    /**
     * Unlike a bare operation name, this value has a leading slash and a service segment before
     * the operation name, so changing any of those parts changes the path it yields.
     */
    public static final String METHOD_NAME = "/ResidentService.svc/SaveFinalWishRecord";

    /**
     * Keys for the three values this class actually stores. The string values are the keys, not
     * the constant names, so renaming a constant changes nothing sent, but editing its text does.
     */
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    public static final String FIELD_RESIDENT_RefNo = "ResidentRefNo";

    /**
     * Will keys mix upper-case and mixed-case constant names, so callers must use each name
     * exactly as spelt.
     */
    public static final String FIELD_WILL_EXISTENCEOFPOWEROFATTORNEY = "Will_ExistenceOfPowerOfAttorney";
    public static final String FIELD_Will_ExecutorDetail = "Will_ExecutorDetail";
    public static final String FIELD_Will_LocationDetail = "Will_LocationDetail";

    /**
     * Six numbered document-name slots, 1 to 6. The key text drops the LIVINGWILL part of the
     * constant name and is just WillDocumentName followed by the number, e.g. slot 4 gives
     * WillDocumentName4.
     */
    public static final String FIELD_LIVINGWILL_WILLDOCUMENTNAME1 = "WillDocumentName1";
    public static final String FIELD_LIVINGWILL_WILLDOCUMENTNAME2 = "WillDocumentName2";
    public static final String FIELD_LIVINGWILL_WILLDOCUMENTNAME3 = "WillDocumentName3";
    public static final String FIELD_LIVINGWILL_WILLDOCUMENTNAME4 = "WillDocumentName4";
    public static final String FIELD_LIVINGWILL_WILLDOCUMENTNAME5 = "WillDocumentName5";
    public static final String FIELD_LIVINGWILL_WILLDOCUMENTNAME6 = "WillDocumentName6";

    public static final String FIELD_LivingWill_Location = "LivingWill_Location";
    public static final String FIELD_LivingWill_ExecutorDetail = "LivingWill_ExecutorDetail";

    /**
     * These two constants are named as a second living-will pair, but their keys are
     * PowerAttorney2Location and PowerAttorney2Executor, so go by the string rather than the name.
     */
    public static final String FIELD_LivingWill_Location2 = "PowerAttorney2Location";
    public static final String FIELD_LivingWill_ExecutorDetail2 = "PowerAttorney2Executor";
    public static final String FIELD_PowerOfAttorney_Location = "PowerOfAttorney_Location";
    public static final String FIELD_PowerOfAttorney_ExecutorDetail = "PowerOfAttorney_ExecutorDetail";

    public static final String FIELD_ActiveModeleID = "ActiveModeleID";

    /**
     * The key is CanResuscitate, without the Resuscitation_ prefix the constant name suggests.
     * Several keys below also drop it (the appointed-attorney, CPR decision, refusal,
     * clinical-summary and attorney-communication keys), while the relative-communication key
     * keeps it.
     */
    public static final String FIELD_Resuscitation_CanResuscite = "CanResuscitate";
    public static final String FIELD_Resuscitation_ContributorDetails = "Resuscitation_ContributorDetails";
    public static final String FIELD_Resuscitation_DNACPRDateTime = "Resuscitation_DNACPRDateTime";
    public static final String FIELD_Resuscitation_DNACPR_ReviewDate = "Resuscitation_DNACPR_ReviewDate";
    public static final String FIELD_Resuscitation_DNACPR_NextReviewDate = "Resuscitation_DNACPR_NextReviewDate";
    public static final String FIELD_Resuscitation_DNACPRName = "Resuscitation_DNACPRName";
    public static final String FIELD_Resuscitation_DNACPRPosition = "Resuscitation_DNACPRPosition";
    public static final String FIELD_Resuscitation_ResidentAppointedAttorneyStatus = "ResidentAppointedAttorneyStatus";


    public static final String FIELD_Resuscitation_ResidentDecisionCPRStatus = "ResidentDecisionCPRStatus";
    public static final String FIELD_Resuscitation_ResidentRefusedCPRStatus = "ResidentRefusedCPRStatus";
    public static final String FIELD_Resuscitation_ResidentClinicalProblemSummary = "ResidentClinicalProblemSummary";
    public static final String FIELD_Resuscitation_ResidentRelativeCommunicationSummary = "Resuscitation_ResidentRelativeCommunicationSummary";
    public static final String FIELD_Resuscitation_ResidentAttorneyCommunicationSummary = "ResidentAttorneyCommunicationSummary";

    /**
     * Three endorser slots, each with a user-name, display-name and date-time key. The slot number
     * sits mid-key, e.g. slot 2 with display name gives Resuscitation_EndorsedBy2DisplayName.
     */
    public static final String FIELD_Resuscitation_EndorsedBy1UserName = "Resuscitation_EndorsedBy1UserName";
    public static final String FIELD_Resuscitation_EndorsedBy1DisplayName = "Resuscitation_EndorsedBy1DisplayName";
    public static final String FIELD_Resuscitation_EndorsedBy1DateTime = "Resuscitation_EndorsedBy1DateTime";
    public static final String FIELD_Resuscitation_EndorsedBy2UserName = "Resuscitation_EndorsedBy2UserName";
    public static final String FIELD_Resuscitation_EndorsedBy2DisplayName = "Resuscitation_EndorsedBy2DisplayName";
    public static final String FIELD_Resuscitation_EndorsedBy2DateTime = "Resuscitation_EndorsedBy2DateTime";
    public static final String FIELD_Resuscitation_EndorsedBy3UserName = "Resuscitation_EndorsedBy3UserName";
    public static final String FIELD_Resuscitation_EndorsedBy3DisplayName = "Resuscitation_EndorsedBy3DisplayName";
    public static final String FIELD_Resuscitation_EndorsedBy3DateTime = "Resuscitation_EndorsedBy3DateTime";

    /**
     * The key text is Resuscitation_ReviewByUniqueID, without the Document word that appears in
     * the constant name.
     */
    public static final String FIELD_Resuscitation_ReviewByDocumentUniqueID = "Resuscitation_ReviewByUniqueID";


    /**
     * Document flag and file-name keys are all upper case in their values. The delete-list key
     * below is just DeleteDocumentList, despite the RESUSCITATION and DNAR parts of its constant
     * name.
     */
    public static final String FIELD_RESUSCITATION_HASDNARDOCUMENT = "HASDNARDOCUMENT";
    public static final String FIELD_RESUSCITATION_DNARDOCUMENTFILENAME = "DNARDOCUMENTFILENAME";

    public static final String FIELD_RESUSCITATION_HASLIVINGPOWERDOCUMENT = "HASLIVINGPOWERDOCUMENT";
    public static final String FIELD_RESUSCITATION_LIVINGPOWERDOCUMENTFILENAME = "LIVINGPOWERDOCUMENTFILENAME";
    public static final String FIELD_RESUSCITATION_DNARDELETEDOCUMENTLIST = "DeleteDocumentList";



    /**
     * Announcement keys provide room for two newspaper names, numbered 1 and 2.
     */
    public static final String FIELD_DeathAnnouncementInPress = "DeathAnnouncementInPress";
    public static final String FIELD_DeathAnnouncementNewPaper1Name = "DeathAnnouncementNewPaper1Name";
    public static final String FIELD_DeathAnnouncementNewPaper2Name = "DeathAnnouncementNewPaper2Name";


    public static final String FIELD_FuneralHow = "FuneralHow";
    public static final String FIELD_BodyDressingDetail = "BodyDressingDetail";
    public static final String FIELD_FuneralFlowerPreference = "FuneralFlowerPreference";

    public static final String FIELD_HasArrangedForBurialPlot = "HasArrangedForBurialPlot";
    public static final String FIELD_BurialLocation = "BurialLocation";
    public static final String FIELD_BodyRestlLocation = "BodyRestlLocation";
    public static final String FIELD_MemorialStoneDetail = "MemorialStoneDetail";
    public static final String FIELD_HasArrangedForBodyDonation = "HasArrangedForBodyDonation";

    /**
     * Cremation keys keep DontMindWhereCremated separate from PreferedCrematedLocation, so both
     * can be sent side by side.
     */
    public static final String FIELD_PreferForBodyEmbalming = "PreferForBodyEmbalming";
    public static final String FIELD_CoffinCategory = "CoffinCategory";
    public static final String FIELD_CoffinCategoryOption = "CoffinCategoryOption";
    public static final String FIELD_PreferedCrematedLocation = "PreferedCrematedLocation";
    public static final String FIELD_AshesHandling = "AshesHandling";
    public static final String FIELD_AshesHandlingLocation = "AshesHandlingLocation";
    public static final String FIELD_DontMindWhereCremated = "DontMindWhereCremated";


    public static final String FIELD_CommemorationDetail = "CommemorationDetail";
    public static final String FIELD_FuneralPreferedPrayers = "FuneralPreferedPrayers";
    public static final String FIELD_FuneralPreferedMusic = "FuneralPreferedMusic";
    public static final String FIELD_FuneralPreferedReading = "FuneralPreferedReading";
    public static final String FIELD_FuneralServicePhilosophy = "FuneralServicePhilosophy";
    public static final String FIELD_HasFuneralFlowerPreference = "HasFuneralFlowerPreference";
    /**
     * Participant and contact-person keys come in numbered pairs, 1 and 2, each with a name and
     * phone number; participants also carry a wish-to-do key.
     */
    public static final String FIELD_FuneralParticipant1Name = "FuneralParticipant1Name";
    public static final String FIELD_FuneralParticipant1PhoneNo = "FuneralParticipant1PhoneNo";
    public static final String FIELD_FuneralParticipant1WishToDo = "FuneralParticipant1WishToDo";
    public static final String FIELD_FuneralParticipant2Name = "FuneralParticipant2Name";
    public static final String FIELD_FuneralParticipant2PhoneNo = "FuneralParticipant2PhoneNo";
    public static final String FIELD_FuneralParticipant2WishToDo = "FuneralParticipant2WishToDo";
    public static final String FIELD_IsLikeFuneralService = "IsLikeFuneralService";
    public static final String FIELD_HasFuneralRoutePreference = "HasFuneralRoutePreference";
    public static final String FIELD_PreferedFuneralRoute = "PreferedFuneralRoute";
    public static final String FIELD_HasFuneralFlowerWish = "HasFuneralFlowerWish";
    public static final String FIELD_FuneralWishLocation = "FuneralWishLocation";
    public static final String FIELD_AfterFuneralFamilyGatheringDetail = "AfterFuneralFamilyGatheringDetail";
    public static final String FIELD_DonationToCharityDetail = "DonationToCharityDetail";
    public static final String FIELD_FuneralDirectorDetail = "FuneralDirectorDetail";
    public static final String FIELD_FuneralContactPerson1Name = "FuneralContactPerson1Name";
    public static final String FIELD_FuneralContactPerson1PhoneNo = "FuneralContactPerson1PhoneNo";
    public static final String FIELD_FuneralContactPerson2Name = "FuneralContactPerson2Name";
    public static final String FIELD_FuneralContactPerson2PhoneNo = "FuneralContactPerson2PhoneNo";

    /**
     * Body-donation keys form four contact blocks, each with a person, telephone and organisation
     * key: two donor-card blocks numbered 1 and 2, then an unnumbered notify block and an
     * alternate notify block.
     */
    public static final String FIELD_HasOrganDonarCard = "HasOrganDonarCard";
    public static final String FIELD_BodyDonation_DonorCardPerson1Name = "BodyDonation_DonorCardPerson1Name";
    public static final String FIELD_BodyDonation_DonorCardTelephone1 = "BodyDonation_DonorCardTelephone1";
    public static final String FIELD_BodyDonation_DonorCardOrganization1Name = "BodyDonation_DonorCardOrganization1Name";

    public static final String FIELD_BodyDonation_DonorCardPerson2Name = "BodyDonation_DonorCardPerson2Name";
    public static final String FIELD_BodyDonation_DonorCardTelephone2 = "BodyDonation_DonorCardTelephone2";
    public static final String FIELD_BodyDonation_DonorCardOrganization2Name = "BodyDonation_DonorCardOrganization2Name";

    public static final String FIELD_BodyDonation_NotifyPersonName = "BodyDonation_NotifyPersonName";
    public static final String FIELD_BodyDonation_NotifyTelephoneNumber = "BodyDonation_NotifyTelephoneNumber";
    public static final String FIELD_BodyDonation_NotifyOrganizationName = "BodyDonation_NotifyOrganizationName";

    public static final String FIELD_BodyDonation_NotifyAlternatePersonName = "BodyDonation_NotifyAlternatePersonName";
    public static final String FIELD_BodyDonation_NotifyAlternateTelephoneNumber = "BodyDonation_NotifyAlternateTelephoneNumber";
    public static final String FIELD_BodyDonation_NotifyAlternateOrganizationName = "BodyDonation_NotifyAlternateOrganizationName";

    /**
     * Special-request keys set Has... flag keys alongside the matching message and
     * financial-provision detail keys, then pet-care and other-wishes detail keys.
     */
    public static final String FIELD_HasMessageForSpecialRequest = "HasMessageForSpecialRequest";
    public static final String FIELD_SpecialRequestMessage = "SpecialRequestMessage";
    public static final String FIELD_HasFinancialProvisionedForSpecialRequest = "HasFinancialProvisionedForSpecialRequest";
    public static final String FIELD_SpecialRequest_FinancialProvisionDetail = "SpecialRequest_FinancialProvisionDetail";
    public static final String FIELD_SpecialRequest_PetCaringDetail = "SpecialRequest_PetCaringDetail";
    public static final String FIELD_SpecialRequest_OtherWishes = "SpecialRequest_OtherWishes";

    /**
     * These are public and not final, so any holder can overwrite them after construction.
     */
    public String residentRefNo;
    public String tokenID;
    public String clientTypeID;

    /**
     * There is no client-type argument: clientTypeID is set to "1" for every instance. The two
     * string arguments are stored exactly as given, with no check, so null or empty values pass
     * through unchanged.
     */
    public RequestSaveFinalWishRecord(Context context, String residentRefNo, String tokenID) {
        super(context);
        this.residentRefNo = residentRefNo;
        this.tokenID = tokenID;
        this.clientTypeID = "1";
    }
}
