/*
 * Defines the request and reply shapes for fetching a resident's timeline history.
 * SDMTimeLineHistoryGet holds a resident reference, a date range and a timeline date, each paired
 * with a FIELD_ key, and its ParserGetTemplate describes a reply of ResponseStatus plus
 * SDMTimeLineHistory, a list of TimeLineHistory entries.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMTimeLine
{
	//SDMTimeLineHistoryGet
	public static class SDMTimeLineHistoryGet extends RequestWebservice
    {
       
        public final String METHOD_NAME = "/ResidentService.svc/GetResidentTimeLineHistory";
        public String residentRefNo;
        public String startDate;
        public String endDate;
        /**
         * Held alongside the date range as its own string with its own key, TimeLineDate.
         */
        public String timeLineDate;
 
        //Fields
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_TIMELINE_DATE = "TimeLineDate";
                 
        public SDMTimeLineHistoryGet(Context context)
        {
            super(context);
        }
		
		 @SuppressWarnings("unused")
        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public SDMTimeLineHistory Result;
        }
		
	}
	
	public static class SDMTimeLineHistory implements Serializable
    {
         public ArrayList<TimeLineHistory> TimeLineHistoryList;
         
         
    }
	
	/**
	 * One timeline entry; all members are strings, dates included, so no parsing happens here.
	 */
	public static class TimeLineHistory implements Serializable
    {
         public String MenuCode;
         public String TimeLineName;
         public String Description;
         public String LastUpdatedBy;
         public String LastUpdatedDate;
         public String DateTime;
         
    }

}
