/*
 * Groups a branch-list fetch: SDMBranchesGet adds no fields to its base request, and
 * ParserGetTemplate gives the reply's shape, a status plus a list of name and ID pairs.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMBranch {

	public static class DataContractBranch {
		public String BranchName;
		public String BranchId;
	}

	public static class SDMBranchesGet extends RequestWebservice {
		public SDMBranchesGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMBranch.DataContractBranch> Result;
		}
	}
}
