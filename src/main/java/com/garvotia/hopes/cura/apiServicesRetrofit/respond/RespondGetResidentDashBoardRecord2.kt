/*
 * Maps the resident dashboard reply from JSON with Gson. Result holds a list of DashBoardPanelList
 * panels, and each panel has two titles, a list of Item entries and a list of NextReview entries.
 * Status reports whether the call succeeded.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentDashBoardRecord2 : Serializable {


    /**
     * Item and NextReview have the same five keys but are separate types, so an ArrayList of one
     * cannot be used where the other is expected without conversion; CarePlanID stays 0 when
     * absent.
     */
    class Item: Serializable {
        @SerializedName("Name") var name: String? = null
        @SerializedName("Value") var value: String? = null
        @SerializedName("Type") var type: String? = null
        @SerializedName("MenuCode") var menuCode: String? = null
        @SerializedName("CarePlanID") var carePlanID:Int?=0
    }

    class NextReview: Serializable {
        @SerializedName("Name") var name: String? = null
        @SerializedName("Value") var value: String? = null
        @SerializedName("Type") var type: String? = null
        @SerializedName("MenuCode") var menuCode: String? = null
        @SerializedName("CarePlanID") var carePlanID:Int?=0
    }



    class DashBoardPanelList: Serializable {
        @SerializedName("SystemTitle") var systemTitle: String? =null
        @SerializedName("DynamicTitle") var dynamicTitle: String? =null
       /**
        * Each list is null, not empty, when its key is missing from the panel, so both need a null
        * check before iterating.
        */
       @SerializedName("ItemList") var itemList:ArrayList<Item>?=null
@SerializedName("NextReviewDateList") var nextReviewDateList:ArrayList<NextReview>?=null
    }

    class Result : Serializable
    {

         @SerializedName("DashBoardPanelList") var dashBoardPanelList : ArrayList<DashBoardPanelList>? = null




    }

     @SerializedName("Status") var status: Status? = null



     /**
      * Inner, like the assessment reply's Status, so it holds its enclosing reply; success stays
      * false when Success is absent.
      */
     inner class Status: Serializable{
        @SerializedName("Success") var success: Boolean =false
         @SerializedName("ErrorMessage") var errorMessage:String? = null
        @SerializedName("Message") var message:String? = null
         @SerializedName("DebugErrorMessage") var debugErrorMessage: String? = null
         @SerializedName("RequestIdentifier") var requestIdentifier:String? = null
         @SerializedName("RemoteWipeActivated") var remoteWipeActivated:String? = null
    }
     @SerializedName("Result") var result: Result? = null
}
