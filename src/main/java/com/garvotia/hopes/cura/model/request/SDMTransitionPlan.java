/*
 * Data shapes for a resident's transition plan. SDMTransitionPlanGet, keyed by residentRefNo,
 * returns the stored and draft records, the saved data and the lists to choose from: family,
 * staff, contact persons, agencies and areas of service.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMTransitionPlan {

	/**
	 * SelectedStatus marks a chosen service and defaults to false.
	 */
	public static class DataContractAreaOfServices implements Serializable {
		public boolean SelectedStatus;
		public int ServiceID;
		public String ServiceName;
	}

	public static class DataContractMembers {
	}

	public static class DataContractPresavedData {
	}

	public static class DataContractReferrerList {
	}

	/**
	 * A separate type from SDMServiceLog's class of the same name, though the fields match, so
	 * values of one cannot be assigned to the other.
	 */
	public static class DataContractReferringAgency implements Serializable {
		public boolean SelectedStatus;
		public int AgencyID;
		public String AgencyName;
	}

	public static class DataContractTransitionRecords {
		public String DateOfAssessment;
	}

	public static class SDMTransitionPlanGet extends RequestWebservice {
		public String residentRefNo;

		public SDMTransitionPlanGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMTransitionPlan.TransitionPlanGetDC Result;
		}
	}

	/**
	 * DataContractMembers serves the family, staff and contact person lists alike. ManagerIDs is
	 * one string, not a list.
	 */
	public static class TransitionPlanGetDC {
		public ArrayList<SDMTransitionPlan.DataContractTransitionRecords> TransitionList;
		public SDMTransitionPlan.DataContractPresavedData PresavedData;
		public ArrayList<SDMTransitionPlan.DataContractTransitionRecords> DraftList;
		public ArrayList<SDMTransitionPlan.DataContractMembers> FamilyList;
		public ArrayList<SDMTransitionPlan.DataContractMembers> StaffList;
		public ArrayList<SDMTransitionPlan.DataContractReferrerList> AgencyReferredList;
		public ArrayList<SDMTransitionPlan.DataContractAreaOfServices> AreaOfServicesList;
		public ArrayList<SDMTransitionPlan.DataContractMembers> ContactPersonList;
		public String ManagerIDs;
		public int ContactProfileID;
		public ArrayList<SDMTransitionPlan.DataContractReferringAgency> PotentialReceivingAgencyList;
		public ArrayList<SDMTransitionPlan.DataContractReferringAgency> ReferringAgencyList;
	}
}
