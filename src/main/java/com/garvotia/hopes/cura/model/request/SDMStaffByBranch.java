package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMStaffByBranch {

	public static class SDMStaffGet extends RequestWebservice {
		/**
		 * staffTypeID for the home's own staff (employees, as opposed to outside staff such as visiting
		 * doctors).
		 */
		public static final int STAFF_INTERNALSTAFF = 1;
		public int staffID;
		public int staffTypeID;
		public int branchID;

		public SDMStaffGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMStaff.DataContractStaffDetail> Result;
		}
	}
}
