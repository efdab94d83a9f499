/*
 * Branch and ward lists come back together from one request, SDMLocationMasterGet, as two flat
 * lists in its Result.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMLocationMaster {

	public static class LocationMasterBranchDC {
		public String BranchName;
		public String BranchID;
	}

	public static class LocationMasterGetDC {
		public ArrayList<SDMLocationMaster.LocationMasterBranchDC> Branches;
		public ArrayList<SDMLocationMaster.LocationMasterWardDC> Wards;
	}

	public static class LocationMasterWardDC {
		/**
		 * A ward's BranchID is an int, while LocationMasterBranchDC.BranchID and WardID are
		 * Strings. Matching a ward to its branch needs a conversion, for example 4 to "4", and
		 * SDMLocationDietaryGet takes int IDs.
		 */
		public int BranchID;
		public String WardName;
		public String WardID;
	}

	public static class SDMLocationMasterGet extends RequestWebservice {
		public SDMLocationMasterGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMLocationMaster.LocationMasterGetDC Result;
		}
	}
}
