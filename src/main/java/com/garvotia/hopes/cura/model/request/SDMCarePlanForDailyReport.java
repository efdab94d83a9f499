/*
 * Holds the request and response shapes for fetching care plans for a daily report.
 * SDMCarePlanForDailyReportGet sends a resident reference with StartDate and EndDate strings, and
 * its ParserGetTemplate carries a SDMCarePlanListDC with a category list and a care plan list.
 * Every data class here implements Serializable, so the whole result can go through Java
 * serialization.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMCarePlanForDailyReport {

    public static class SDMCarePlanForDailyReportGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetCarePlanForDailyReport";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_START_DATE = "StartDate";
        public String startDate;
        public final String FIELD_END_DATE = "EndDate";
        public String endDate;


        public SDMCarePlanForDailyReportGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate{
            public ResponseStatus Status;
            public SDMCarePlanListDC Result;
        }
    }

    public static class SDMCarePlanListDC implements Serializable {
        /**
         * AuthorizedForVoid is kept as a String, not a boolean.
         */
        public String AuthorizedForVoid;
        public ArrayList<CategoryList> CategoryList;
        public ArrayList<CarePlanList> CarePlanList;

    }

    public static class CategoryList implements Serializable {
        public int CategoryID;
        public String Name;
        public String ActiveStatus;
        public int Sequence;

    }

    /**
     * Has the same fields as CategoryList but holds no CategoryID, so no entry here points to a
     * category.
     */
    public static class CarePlanList implements Serializable {
        public int CarePlanID;
        public String Name;
        public String ActiveStatus;
        public int Sequence;

    }


}
