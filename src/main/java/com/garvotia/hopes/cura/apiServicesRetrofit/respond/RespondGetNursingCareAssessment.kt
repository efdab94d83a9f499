/*
 * Describes the JSON body of a nursing care assessment reply as classes that Gson fills by their
 * SerializedName keys. The outer object holds a Status and a Result. Result carries the assessment
 * answers as free-text strings, numeric readings and DynamicData selections. Each DynamicData
 * pairs a SelectedIds string with a list of MsaterDataList options, and each option also carries a
 * local uiSelected flag. A key renamed on the wire leaves its field at its default with no error.
 * Every class implements Serializable, so the whole object graph can go through Java
 * serialization.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetNursingCareAssessment : Serializable {

    /**
     * Flat set of assessment answers: DynamicData fields hold multiple-choice answers together
     * with their option lists, while the plain String fields hold free text such as the Specify,
     * Comment and Others companions of a choice. Dates such as DateCatheterType, DateLastChanged
     * and DateOfAssessment also arrive as unparsed strings.
     */
    class Result:Serializable {

        @SerializedName("Religion") var religion: String?=null

        @SerializedName("LanguageSpoken") var languageSpoken: String?=null

        @SerializedName("MentalStatus") var mentalStatus: DynamicData?=null

        @SerializedName("Speech") var speech: DynamicData?=null

        @SerializedName("Complaints") var complaints: DynamicData?=null

        @SerializedName("StateLocation") var stateLocation: String?=null

        @SerializedName("SiteAndSize") var siteAndSize: String?=null

        @SerializedName("BardenScale") var bardenScale: String?=null

        @SerializedName("PresenceofPain") var presenceofPain: DynamicData?=null

        @SerializedName("Integrity") var integrity: DynamicData?=null

        @SerializedName("IntegrityOthers") var integrityOthers: String?=null

        @SerializedName("Problem") var problem: DynamicData?=null

        @SerializedName("ProblemOthers") var problemOthers:String?=null

        @SerializedName("Elimination") var elimination: DynamicData?=null

        @SerializedName("Sleep") var sleep: DynamicData?=null

        @SerializedName("SleepSpecify") var sleepSpecify: String?=null

        @SerializedName("Breathingpattern") var breathingpattern: DynamicData?=null

        @SerializedName("OthersRespiratory") var othersRespiratory: DynamicData?=null

        @SerializedName("AppetiteSpecify") var appetiteSpecify: String?=null

        @SerializedName("Contact") var contact: DynamicData?=null

        @SerializedName("ContactComment") var contactComment:String?=null

        @SerializedName("CatheterType") var catheterType: String?=null

        @SerializedName("DateCatheterType") var dateCatheterType: String?=null

        @SerializedName("DateLastChanged") var dateLastChanged: String?=null

        @SerializedName("SupplementaryFeeding") var supplementaryFeeding:String?=null

        @SerializedName("Close") var close: DynamicData?=null

        @SerializedName("CloseComment") var closeComment: String?=null

        @SerializedName("TubeFeeding") var tubeFeeding:DynamicData?=null

        @SerializedName("TubeFeedingSpecify") var tubeFeedingSpecify: String?=null

        @SerializedName("FluidRestriction") var fluidRestriction:DynamicData?=null

        /**
         * Numeric readings default to 0.0, so a reply that omits the key leaves 0.0, while an
         * explicit JSON null sets null; a stored 0.0 therefore cannot be told apart from a missing
         * value.
         */
        @SerializedName("Weight") var weight:Double?=0.0

        @SerializedName("Height") var height: Double?=0.0

        @SerializedName("PulseRate") var pulseRate: Double?=0.0

        @SerializedName("RespirationRate") var respirationRate:Double?=0.0

        @SerializedName("Temperature") var temperature: Double?=0.0

        @SerializedName("Sitting") var sitting: Double?=0.0

        @SerializedName("Standing") var standing: Double?=0.0

        @SerializedName("Lying") var lying:Double?=0.0

        @SerializedName("Fasting") var fasting:Double?=0.0

        @SerializedName("SputumColour") var sputumColour: String?=null

        @SerializedName("SupervisionComment") var supervisionComment:String?=null

        @SerializedName("AllergiesReactionlist") var allergiesReactionlist:DynamicData?=null

        @SerializedName("Hospitalization") var hospitalization:String?=null

        @SerializedName("AllergiesSpecify") var allergiesSpecify: String?=null

        @SerializedName("PrivateMedicationlist") var privateMedicationlist: DynamicData?= null

        @SerializedName("PrivateComments") var privateComments: String?=null

        @SerializedName("AdviseSafekeeping") var adviseSafekeeping: DynamicData?=null

        @SerializedName("WheelChairComment") var wheelChairComment:String?=null

        @SerializedName("Supervision") var supervision: DynamicData?=null

        @SerializedName("NurArrivalviaList") var nurArrivalviaList:DynamicData?=null

        @SerializedName("NurConditiononList") var nurConditiononList:DynamicData?=null

        @SerializedName("OneManComment") var oneManComment: String?=null

        @SerializedName("OneMan") var oneMan: DynamicData?=null

        @SerializedName("TwoMan") var twoMan: DynamicData?=null

        @SerializedName("TwoManComment") var twoManComment: String?=null

        @SerializedName("WheelChair") var wheelChair: DynamicData?=null

        @SerializedName("InstitutedNCP") var institutedNCP:DynamicData?=null

        @SerializedName("PastSurgicalHistorylist") var pastSurgicalHistorylist:DynamicData?=null

        @SerializedName("SurgicalHistorySpecify") var surgicalHistorySpecify: String?=null

        @SerializedName("Hearing") var hearing:DynamicData?=null

        @SerializedName("Vision") var vision:DynamicData?=null

        @SerializedName("IndepedentComment") var indepedentComment: String?=null

        @SerializedName("HearingSpecify") var hearingSpecify: String?=null

        @SerializedName("VisionSpecify") var visionSpecify: String?=null

        @SerializedName("IndepedentWalking") var indepedentWalking: DynamicData?=null

        @SerializedName("Dentures") var dentures:DynamicData?=null

        @SerializedName("Advicegivennottotakelist") var advicegivennottotakelist: DynamicData?=null

        @SerializedName("Appetite") var appetite: DynamicData?=null

        @SerializedName("AdaptiveAids") var adaptiveAids:DynamicData?=null

        @SerializedName("AssessedBy") var assessedBy: String?=null

        @SerializedName("ObtainedBy") var obtainedBy: String?=null

        @SerializedName("DateOfAssessment") var dateOfAssessment: String?=null

        @SerializedName("MedikAwasCardlist") var medikAwasCardlist:DynamicData?=null

        @SerializedName("PastMedicalHistorylist") var pastMedicalHistorylist: DynamicData?=null

        @SerializedName("HospitalMemoDischargelist") var hospitalMemoDischargelist: DynamicData?=null

        @SerializedName("HospitalMemoDateReceived") var hospitalMemoDateReceived: String?=null

        @SerializedName("FallRisks") var fallRisks: String?=null

        @SerializedName("Orientationlist") var orientationlist: DynamicData?=null


        @SerializedName("Sputum") var sputum: DynamicData?=null

        @SerializedName("Haemoptysis") var haemoptysis:DynamicData?=null

        @SerializedName("DietRestriction") var dietRestriction:DynamicData?=null

        @SerializedName("DietRestrictionSpecify") var dietRestrictionSpecify: String?=null

        @SerializedName("DietFluidConsistencySpecify") var dietFluidConsistencySpecify: String?=null

        @SerializedName("DietFluidConsistency") var dietFluidConsistency: DynamicData?=null

        @SerializedName("AccompaniedList") var accompaniedList: DynamicData?=null
    }

    class InstituedNCPList:Serializable{
        @SerializedName("ID") var id:Int?=0

        /**
         * Point is set from id when the object is constructed, while id is still 0, so it starts
         * at 0; Gson then sets each field on its own, so a reply with ID 7 and no Point key leaves
         * point at 0 rather than 7.
         */
        @SerializedName("Point") var point: Int?=id

        @SerializedName("Problems") var problems:String?=null

        @SerializedName("Activities") var activities:String?=null
    }

    /**
     * One selectable option of a DynamicData list, identified by OptionID and carrying its
     * OptionDescription text.
     */
    class MsaterDataList:Serializable{
        @SerializedName("OptionID") var optionID:Int?=0
        @SerializedName("OptionDescription") var optionDescription:String?=null
        /**
         * uiSelected has no SerializedName, so Gson maps it by its Kotlin name; it stays false
         * when the reply lacks that key, and nothing in this class derives it from SelectedIds.
         */
        var uiSelected:Boolean=false
    }

    class DynamicData:Serializable{
       /**
        * SelectedIds arrives as one unparsed string kept apart from the option list below; this
        * class does no splitting or matching against OptionID.
        */
       @SerializedName("SelectedIds") var selectedIds:String?=null
        @SerializedName("MsaterDataList") var msaterDataList: ArrayList<MsaterDataList>? = null
    }
    /**
     * Null until Gson fills it, and it stays null if the reply has no Status key.
     */
    @SerializedName("Status") var status: Status? = null


    /**
     * Declared inner, so each Status instance holds a reference to its enclosing reply object,
     * which is also Serializable and is written along with it.
     */
    inner  class Status:Serializable{
        /**
         * Non-null and false by default, so a reply that sends no Success key reads as
         * unsuccessful.
         */
        @SerializedName("Success") var success: Boolean =false
        @SerializedName("ErrorMessage") var errorMessage:String? = null
        @SerializedName("Message") var message:String? = null
        @SerializedName("DebugErrorMessage") var debugErrorMessage: String? = null
        @SerializedName("RequestIdentifier") var requestIdentifier:String? = null
        /**
         * Kept as the raw string the reply sends, not parsed into a boolean.
         */
        @SerializedName("RemoteWipeActivated") var remoteWipeActivated:String? = null
    }
    /**
     * Null when the reply has no Result key, so every answer read must go through a null check
     * first.
     */
    @SerializedName("Result") var result: Result? = null
}
