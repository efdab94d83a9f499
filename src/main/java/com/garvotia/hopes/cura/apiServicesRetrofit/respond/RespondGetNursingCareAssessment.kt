package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * Java-serializable wrapper holding a Status and a Result; both start null, so callers must check
 * each before reading.
 */
class RespondGetNursingCareAssessment : Serializable {

    /**
     * One assessment record. Every field is nullable and starts null except the numeric readings,
     * so an absent answer cannot be told from an explicit null.
     */
    class result:Serializable {

        var Religion: String?=null

        var LanguageSpoken: String?=null

        var MentalStatus: DynamicData?=null

        var Speech: DynamicData?=null

        var Complaints: DynamicData?=null

        var StateLocation: String?=null

        var SiteAndSize: String?=null

        var BardenScale: String?=null

        var PresenceofPain: DynamicData?=null

        var Integrity: DynamicData?=null

        var IntegrityOthers: String?=null

        var Problem: DynamicData?=null

        var ProblemOthers:String?=null

        var Elimination: DynamicData?=null

        var Sleep: DynamicData?=null

        var SleepSpecify: String?=null

        var Breathingpattern: DynamicData?=null

        var OthersRespiratory: DynamicData?=null

        var AppetiteSpecify: String?=null

        var Contact: DynamicData?=null

        var ContactComment:String?=null

        var CatheterType: String?=null

        var DateCatheterType: String?=null

        var DateLastChanged: String?=null

        var SupplementaryFeeding:String?=null

        var Close: DynamicData?=null

        var CloseComment: String?=null

        var TubeFeeding:DynamicData?=null

        var TubeFeedingSpecify: String?=null

        var FluidRestriction:DynamicData?=null

        /**
         * Numeric readings start at 0.0 rather than null, so an unset reading looks the same as a
         * recorded zero unless null is assigned explicitly.
         */
        var Weight:Double?=0.0

        var Height: Double?=0.0

        var PulseRate: Double?=0.0

        var RespirationRate:Double?=0.0

        var Temperature: Double?=0.0

        var Sitting: Double?=0.0

        var Standing: Double?=0.0

        var Lying:Double?=0.0

        var Fasting:Double?=0.0

        var SputumColour: String?=null

        var SupervisionComment:String?=null

        var AllergiesReactionlist:DynamicData?=null

        var Hospitalization:String?=null

        var AllergiesSpecify: String?=null

        var PrivateMedicationlist: DynamicData?= null

        var PrivateComments: String?=null

        var AdviseSafekeeping: DynamicData?=null

        var WheelChairComment:String?=null

        var Supervision: DynamicData?=null

        var NurArrivalviaList:DynamicData?=null

        var NurConditiononList:DynamicData?=null

        var OneManComment: String?=null

        var OneMan: DynamicData?=null

        var TwoMan: DynamicData?=null

        var TwoManComment: String?=null

        var WheelChair: DynamicData?=null

        var InstitutedNCP:DynamicData?=null

        var PastSurgicalHistorylist:DynamicData?=null

        var SurgicalHistorySpecify: String?=null

        var Hearing:DynamicData?=null

        var Vision:DynamicData?=null

        var IndepedentComment: String?=null

        var HearingSpecify: String?=null

        var VisionSpecify: String?=null

        var IndepedentWalking: DynamicData?=null

        var Dentures:DynamicData?=null

        var Advicegivennottotakelist: DynamicData?=null

        var Appetite: DynamicData?=null

        var AdaptiveAids:DynamicData?=null

        var AssessedBy: String?=null

        var ObtainedBy: String?=null

        var DateOfAssessment: String?=null

        var MedikAwasCardlist:DynamicData?=null

        var PastMedicalHistorylist: DynamicData?=null

        var HospitalMemoDischargelist: DynamicData?=null

        var HospitalMemoDateReceived: String?=null

        var FallRisks: String?=null

        var Orientationlist: DynamicData?=null


        var Sputum: DynamicData?=null

        var Haemoptysis:DynamicData?=null

        var DietRestriction:DynamicData?=null

        var DietRestrictionSpecify: String?=null

        var DietFluidConsistencySpecify: String?=null

        var DietFluidConsistency: DynamicData?=null

        var AccompaniedList: DynamicData?=null
    }

    class InstituedNCPList:Serializable{
        var ID:Int?=0

        /**
         * Copied from ID once, when the object is built, so it starts at 0; assigning ID later
         * leaves Point unchanged.
         */
        var Point: Int?=ID

        var Problems:String?=null

        var Activities:String?=null
    }

    class MsaterDataList:Serializable{
        var OptionID:Int?=0
        var OptionDescription:String?=null
        /**
         * The only non-nullable field in the option type; it starts false whatever the other
         * fields hold.
         */
        var uiSelected:Boolean=false
    }

    /**
     * A choice set. SelectedIds and the option list are separate fields, either may be null, and
     * nothing here keeps them in step.
     */
    class DynamicData:Serializable{
       var SelectedIds:String?=null
        var MsaterDataList: ArrayList<MsaterDataList>? = null
    }
    var Status: status? = null


    inner  class status{
        var Success: Boolean =false
        var ErrorMessage:String? = null
        var Message:String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier:String? = null
        var RemoteWipeActivated:String? = null
    }
    var  Result: result? = null
}
