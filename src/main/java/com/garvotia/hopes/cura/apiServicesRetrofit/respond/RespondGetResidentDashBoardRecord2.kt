package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentDashBoardRecord2 : Serializable {


    /**
     * Item and NextReview have identical fields but are distinct types, so a list of one cannot
     * hold the other.
     */
    class Item: Serializable {
        var Name: String? = null
        var Value: String? = null
        var Type: String? = null
        var MenuCode: String? = null
        var CarePlanID:Int?=0
    }

    class NextReview: Serializable {
        var Name: String? = null
        var Value: String? = null
        var Type: String? = null
        var MenuCode: String? = null
        var CarePlanID:Int?=0
    }



    /**
     * Both lists start null, and a null list and an empty list are different states.
     */
    class DashBoardPanelList: Serializable {
        var SystemTitle: String? =null
        var DynamicTitle: String? =null
       var ItemList:ArrayList<Item>?=null
var NextReviewDateList:ArrayList<NextReview>?=null
    }

    class result : Serializable
    {

         var DashBoardPanelList : ArrayList<DashBoardPanelList>? = null




    }

     var Status: status? = null



     inner class status{
        var Success: Boolean =false
         var ErrorMessage:String? = null
        var Message:String? = null
         var DebugErrorMessage: String? = null
         var RequestIdentifier:String? = null
         var RemoteWipeActivated:String? = null
    }
     var  Result: result? = null
}
