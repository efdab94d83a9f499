/*
 * Data shapes for listing residents by place. SDMResidentsByBranchGet declares no parameters of
 * its own. Its reply's Result nests three levels: branches in BranchDetails, wards in each
 * branch's WardDetails, and residents in each ward's ResidentDetails.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMResidentsByBranch {

	public static class BranchResultsDC {
		public String BranchName;
		public ArrayList<SDMResidentsByBranch.WardResultsDC> WardDetails;
	}

	/**
	 * The flags, such as IsInCriticalList, TaskAvailable and HasOverDueTask, are strings rather
	 * than booleans, so tests must compare text.
	 */
	public static class RedidentDetailsDC {
		public String PatientReferenceNo;
		public String PatientName;
		public String WardNo;
		public String NRICNumber;
		public String IsInCriticalList;
		public String TaskAvailable;
		public String NotesAvailable;
		public String HasUpComingTask;
		public String HasOverDueTask;
		public String PhotoPath;
		public String PatientStatus;
		public String DNAREnabled;
	}

	public static class ResidentsByBranchGetDC {
		public ArrayList<SDMResidentsByBranch.BranchResultsDC> BranchDetails;
	}

	/**
	 * Sends only what RequestWebservice itself carries.
	 */
	public static class SDMResidentsByBranchGet extends RequestWebservice {
		public SDMResidentsByBranchGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMResidentsByBranch.ResidentsByBranchGetDC Result;
		}
	}

	public static class WardResultsDC {
		public String WardNumber;
		public ArrayList<SDMResidentsByBranch.RedidentDetailsDC> ResidentDetails;
	}
}
