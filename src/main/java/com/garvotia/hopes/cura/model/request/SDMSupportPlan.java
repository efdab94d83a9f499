/*
 * Defines the data shapes for reading and saving a resident's support plan through the
 * ResidentService paths held in each METHOD_NAME. SDMSupportPlanGet carries a resident reference
 * and a date range, and its ParserGetTemplate describes the reply as a ResponseStatus plus an
 * SDMSupportPlanDC, whose list holds SDMSupportPlanDetails records. SDMSupportPlanSave carries one
 * plan in public fields, each paired with a FIELD_ constant holding its key text. The save and
 * detail types share the same six outcome sections, each with eight members.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds no state of its own; every nested type is static, so each can be created without an
 * SDMSupportPlan instance.
 */
public class SDMSupportPlan {
	
	
	//SupportPlanGet
	public static class SDMSupportPlanGet extends RequestWebservice
    {
       
        /**
         * The endpoint path is an instance field rather than static, so every request object holds
         * it alongside its values.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetSupportPlanDetails";
        /**
         * These strings read null until set; residentRefNo pairs with the key PatientReferenceNo,
         * not with its own name.
         */
        public String residentRefNo;
        public String startDate;
        /**
         * The dates are kept as plain strings; this class neither parses nor checks their format
         * or order.
         */
        public String endDate;
 
        //Fields
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
                 
        /**
         * Only hands the Context to RequestWebservice; no value field is set here, so the resident
         * and dates are filled in after construction.
         */
        public SDMSupportPlanGet(Context context)
        {
            super(context);
        }
		
		 /**
		  * Describes the reply as a ResponseStatus plus an SDMSupportPlanDC result; nothing in
		  * this class reads these fields, hence the warning suppression.
		  */
		 @SuppressWarnings("unused")
        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public SDMSupportPlanDC Result;
        }
		
	}
	
	/**
	 * Implements Serializable, so Java serialization writes its value fields together with the
	 * final FIELD_ and METHOD_NAME instance fields.
	 */
	public static class SDMSupportPlanSave extends RequestWebservice implements Serializable
    {
			      
		
		public final String METHOD_NAME = "/ResidentService.svc/SaveSupportPlan";
		
		/**
		 * As an int this id cannot be null; left unset it holds 0.
		 */
		public int SupportPlanID;
        public String residentRefNo;
        public String DateOfAssessment;
        public String LifeInMovement;
        public String LifeInFuture;  
		public String WantToChange;  
		//Home
		public String HomeOCWantToAchieve;
		public String HomeOCHowtodo;
		public String HomeOCWho;
		public String HomeOCWhen;
		public String HomeOCAchieved;
		public String HomeOCNext;
		/**
		 * Each section's IsAchieved flag is a primitive boolean that reads false unless set, while
		 * the section's strings read null.
		 */
		public boolean HomeOCIsAchieved;
		public String HomeUser;
		//Physical
		public String PhysicalOCWantToAchieve;
		public String PhysicalOCHowtodo;
		public String PhysicalOCWho;
		public String PhysicalOCWhen;
		public String PhysicalOCAchieved;
		public String PhysicalOCNext;
		public boolean PhysicalOCIsAchieved; 
		public String PhysicalUser;
		//Abuse
		public String AbuseOCWantToAchieve;
		public String AbuseOCHowtodo;
		public String AbuseOCWho;
		public String AbuseOCWhen;
		public String AbuseOCAchieved;
		public String AbuseOCNext;
		public boolean AbuseOCIsAchieved; 
		public String AbuseUser;
		//Safe
		public String SafeOCWantToAchieve;
		/**
		 * Use this name as spelled: the matching FIELD_ constant, its key text and the
		 * SDMSupportPlanDetails member all share it.
		 */
		public String SafeOCSafeOCSafeOCHowtodo;
		public String SafeOCWho;
		public String SafeOCWhen;
		public String SafeOCAchieved;
		public String SafeOCNext;
		public boolean SafeOCIsAchieved; 
		public String SafeUser;
		//Aspirate
		public String AspirateOCWantToAchieve;
		public String AspirateOCHowtodo;
		public String AspirateOCWho;
		public String AspirateOCWhen;
		public String AspirateOCAchieved;
		public String AspirateOCNext;
		public boolean AspirateOCIsAchieved; 
		/**
		 * The Aspirate section's user member is AspirationUser, here, in its FIELD_ key and in
		 * SDMSupportPlanDetails.
		 */
		public String AspirationUser;
		//Health
		public String HealthOCWantToAchieve;
		public String HealthOCHowtodo;
		public String HealthOCWho;
		public String HealthOCWhen;
		public String HealthOCAchieved;
		public String HealthOCNext;
		public boolean HealthOCIsAchieved; 
		public String HealthUser;
		
		/**
		 * Plan-level review values that sit outside the six sections.
		 */
		public String NextReviewBy;
		public String NextReviewDate;
		
		
		
		//Fields
        public final String FIELD_SupportPlanID = "SupportPlanID";
        /**
         * Each key text equals the name of the field it pairs with, except this one: residentRefNo
         * goes with PatientReferenceNo.
         */
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_DateOfAssessment = "DateOfAssessment";	
        public final String FIELD_LifeInMovement = "LifeInMovement";
        public final String FIELD_LifeInFuture = "LifeInFuture";
		public final String FIELD_WantToChange = "WantToChange";
		
		public final String FIELD_HomeOCWantToAchieve= "HomeOCWantToAchieve";
		public final String FIELD_HomeOCHowtodo= "HomeOCHowtodo";
		public final String FIELD_HomeOCWho= "HomeOCWho";
		public final String FIELD_HomeOCWhen= "HomeOCWhen";
		public final String FIELD_HomeOCAchieved= "HomeOCAchieved";
		public final String FIELD_HomeOCNext= "HomeOCNext";
		public final String FIELD_HomeOCIsAchieved= "HomeOCIsAchieved";
		public final String FIELD_HomeUser= "HomeUser";

		public final String FIELD_PhysicalOCWantToAchieve= "PhysicalOCWantToAchieve";
		public final String FIELD_PhysicalOCHowtodo= "PhysicalOCHowtodo";
		public final String FIELD_PhysicalOCWho= "PhysicalOCWho";
		public final String FIELD_PhysicalOCWhen= "PhysicalOCWhen";
		public final String FIELD_PhysicalOCAchieved= "PhysicalOCAchieved";
		public final String FIELD_PhysicalOCNext= "PhysicalOCNext";
		public final String FIELD_PhysicalOCIsAchieved= "PhysicalOCIsAchieved";
		public final String FIELD_PhysicalUser= "PhysicalUser";

		public final String FIELD_AbuseOCWantToAchieve= "AbuseOCWantToAchieve";
		public final String FIELD_AbuseOCHowtodo= "AbuseOCHowtodo";
		public final String FIELD_AbuseOCWho= "AbuseOCWho";
		public final String FIELD_AbuseOCWhen= "AbuseOCWhen";
		public final String FIELD_AbuseOCAchieved= "AbuseOCAchieved";
		public final String FIELD_AbuseOCNext= "AbuseOCNext";
		public final String FIELD_AbuseOCIsAchieved= "AbuseOCIsAchieved";
		public final String FIELD_AbuseUser= "AbuseUser";

		public final String FIELD_SafeOCWantToAchieve= "SafeOCWantToAchieve";
		public final String FIELD_SafeOCSafeOCSafeOCHowtodo= "SafeOCSafeOCSafeOCHowtodo";
		public final String FIELD_SafeOCWho= "SafeOCWho";
		public final String FIELD_SafeOCWhen= "SafeOCWhen";
		public final String FIELD_SafeOCAchieved= "SafeOCAchieved";
		public final String FIELD_SafeOCNext= "SafeOCNext";
		public final String FIELD_SafeOCIsAchieved= "SafeOCIsAchieved";
		public final String FIELD_SafeUser= "SafeUser";

		public final String FIELD_AspirateOCWantToAchieve= "AspirateOCWantToAchieve";
		public final String FIELD_AspirateOCHowtodo= "AspirateOCHowtodo";
		public final String FIELD_AspirateOCWho= "AspirateOCWho";
		public final String FIELD_AspirateOCWhen= "AspirateOCWhen";
		public final String FIELD_AspirateOCAchieved= "AspirateOCAchieved";
		public final String FIELD_AspirateOCNext= "AspirateOCNext";
		public final String FIELD_AspirateOCIsAchieved= "AspirateOCIsAchieved";
		public final String FIELD_AspirationUser= "AspirationUser";

		public final String FIELD_HealthOCWantToAchieve= "HealthOCWantToAchieve";
		public final String FIELD_HealthOCHowtodo= "HealthOCHowtodo";
		public final String FIELD_HealthOCWho= "HealthOCWho";
		public final String FIELD_HealthOCWhen= "HealthOCWhen";
		public final String FIELD_HealthOCAchieved= "HealthOCAchieved";
		public final String FIELD_HealthOCNext= "HealthOCNext";
		public final String FIELD_HealthOCIsAchieved= "HealthOCIsAchieved";
		/**
		 * These two keys belong to the plan-level NextReviewBy and NextReviewDate fields, not to
		 * the Health section they sit among.
		 */
		public final String FIELD_NextReviewBy= "NextReviewBy";
		public final String FIELD_NextReviewDate= "NextReviewDate";
		public final String FIELD_HealthUser= "HealthUser";
		
        /**
         * Passes only the Context to RequestWebservice; every value field keeps its default until
         * assigned.
         */
        public SDMSupportPlanSave(Context context)
        {
            super(context);
        }
		
		
      
		
	}
	
	/**
	 * Result payload of a get call; the list stays null if never assigned, so readers should allow
	 * for null as well as empty.
	 */
	public static class SDMSupportPlanDC implements Serializable
    {
         public ArrayList<SDMSupportPlanDetails> SupportPlanList;
         
         
    }
	
	/**
	 * One stored plan as returned; it mirrors SDMSupportPlanSave's value fields without
	 * residentRefNo or any FIELD_ keys.
	 */
	public static class SDMSupportPlanDetails implements Serializable
    {
         public int SupportPlanID;
         public String LifeInFuture;
         public String LifeInMovement;
         public String NextReviewBy;
         public String NextReviewDate;
         public String DateOfAssessment;
         public String WantToChange;
         
         //Home
         public String HomeOCWantToAchieve;
 		public String HomeOCHowtodo;
 		public String HomeOCWho;
 		public String HomeOCWhen;
 		public String HomeOCAchieved;
 		public String HomeOCNext;
 		public boolean HomeOCIsAchieved;
 		public String HomeUser;
 		//Physical
 		public String PhysicalOCWantToAchieve;
 		public String PhysicalOCHowtodo;
 		public String PhysicalOCWho;
 		public String PhysicalOCWhen;
 		public String PhysicalOCAchieved;
 		public String PhysicalOCNext;
 		public boolean PhysicalOCIsAchieved; 
 		public String PhysicalUser;
 		//Abuse
 		public String AbuseOCWantToAchieve;
 		public String AbuseOCHowtodo;
 		public String AbuseOCWho;
 		public String AbuseOCWhen;
 		public String AbuseOCAchieved;
 		public String AbuseOCNext;
 		public boolean AbuseOCIsAchieved; 
 		public String AbuseUser;
 		//Safe
 		public String SafeOCWantToAchieve;
 		public String SafeOCSafeOCSafeOCHowtodo;
 		public String SafeOCWho;
 		public String SafeOCWhen;
 		public String SafeOCAchieved;
 		public String SafeOCNext;
 		public boolean SafeOCIsAchieved; 
 		public String SafeUser;
 		//Aspirate
 		public String AspirateOCWantToAchieve;
 		public String AspirateOCHowtodo;
 		public String AspirateOCWho;
 		public String AspirateOCWhen;
 		public String AspirateOCAchieved;
 		public String AspirateOCNext;
 		public boolean AspirateOCIsAchieved; 
 		public String AspirationUser;
 		//Health
 		public String HealthOCWantToAchieve;
 		public String HealthOCHowtodo;
 		public String HealthOCWho;
 		public String HealthOCWhen;
 		public String HealthOCAchieved;
 		public String HealthOCNext;
 		public boolean HealthOCIsAchieved; 
 		public String HealthUser;
         
    }

}
