/*
 * Data shapes for a resident's service log. SDMServiceLogGet, keyed by residentRefNo, returns the
 * log entries and the lists to choose from: family, staff, counselling, case management,
 * categories and agencies. Each choice type carries a SelectedStatus flag next to its ID and name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMServiceLog {

	/**
	 * Used for both CounsellingList and CaseManagementList; SelectedStatus is false unless set.
	 */
	public static class DataContractCaseManagement implements Serializable {
		public boolean SelectedStatus;
		public int ID;
		public String Name;
	}

	public static class DataContractCategoryList {
	}

	/**
	 * Used for both FamilyList and StaffList.
	 */
	public static class DataContractMembers implements Serializable {
		public boolean SelectedStatus;
		public int MemberID;
		public String MemberName;
	}

	/**
	 * Used for both the potential receiving and the referring agency lists. A same-named class in
	 * SDMTransitionPlan is a separate type.
	 */
	public static class DataContractReferringAgency implements Serializable {
		public boolean SelectedStatus;
		public int AgencyID;
		public String AgencyName;
	}

	/**
	 * Holds only the date of service.
	 */
	public static class DataContractServiceLogDetails {
		public String DateOfService;
	}

	public static class SDMServiceLogGet extends RequestWebservice {
		public String residentRefNo;

		public SDMServiceLogGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMServiceLog.ServiceLogGetDC Result;
		}
	}

	public static class ServiceLogGetDC {
		public ArrayList<SDMServiceLog.DataContractServiceLogDetails> ServiceLogList;
		public ArrayList<SDMServiceLog.DataContractMembers> FamilyList;
		public ArrayList<SDMServiceLog.DataContractMembers> StaffList;
		public ArrayList<SDMServiceLog.DataContractCaseManagement> CounsellingList;
		public ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList;
		public ArrayList<SDMServiceLog.DataContractCategoryList> CategoryList;
		public ArrayList<SDMServiceLog.DataContractReferringAgency> PotentialReceivingAgencyList;
		public ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringAgencyList;
	}
}
