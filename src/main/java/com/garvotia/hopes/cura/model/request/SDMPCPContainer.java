/*
 * Reads a resident's person-centred care plans and supplies the category choices for them.
 * SDMPCPGet takes a resident reference, and its ParserGetTemplate yields DataContractPCPResult,
 * which keeps the plans and the draft plans in two lists of the same type. Each plan holds goals,
 * and each goal holds service objectives that repeat the goal's GoalID. The static
 * getCarePlanCategoryList gets the categories through DataHelperMasterLookup, with no request
 * object.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.MasterLookUpCategoryUtils;

import java.util.ArrayList;

public class SDMPCPContainer {
	/**
	 * The care plan categories kept in the tablet's master lookups (category "PCP_CATEGORY"): each
	 * category's name as the text and its lookup ID as the value. Empty when none are stored.
	 */
	public static ArrayList<SpinnerTextValueData> getCarePlanCategoryList() {
		return DataHelperMasterLookup.getMasterLookupInSpinnerTextValue(MasterLookUpCategoryUtils.MS_PCP_TYPE);
	}

	public static class DataContractCarePlan {
		public String StartDate;
		public int CategoryID;
		public String NextReviewDate;
		/**
		 * An int, unlike the date Strings beside it.
		 */
		public int NextReviewBy;
		public ArrayList<SDMPCPContainer.DataContractGoals> GoalsList;
	}

	public static class DataContractEvents {
	}

	public static class DataContractGoals {
		public String GoalName;
		public String StartDate;
		public String EndDate;
		public int GoalID;
		public ArrayList<SDMPCPContainer.DataContractServiceObject> PCPServiceObjectList;
	}

	public static class DataContractPCPConsentByCarePlan {
	}

	public static class DataContractPCPResult {
		public ArrayList<SDMPCPContainer.DataContractCarePlan> PersonCenteredPlanMasterList;
		public ArrayList<SDMPCPContainer.DataContractCarePlan> PersonCenteredPlanMasterDraftList;
		/**
		 * A single String rather than a list of IDs.
		 */
		public String AllowedReviewerUserIDs;
		public SDMPCPContainer.PCPConsentDC CarePlanConsentMaster;
		public ArrayList<SDMPCPContainer.DataContractPCPConsentByCarePlan> CarePlanConsentByCarePlan;
	}

	public static class DataContractServiceObject {
		/**
		 * Repeats the owning goal's GoalID, so an objective taken out of its list can still be
		 * matched back to its DataContractGoals entry.
		 */
		public int GoalID;
		public int ServiceObjectiveID;
		public String ServiceObjectiveName;
	}

	public static class DataContractServices {
	}

	public static class PCPConsentDC {
	}

	public static class SDMPCPGet extends RequestWebservice {
		public String residentRefNo;

		public SDMPCPGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMPCPContainer.DataContractPCPResult Result;
		}
	}
}
