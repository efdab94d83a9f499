/*
 * Describes a workflow permission request, which carries only a workflow code besides what its
 * base class takes from the context.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMWorkfFlowRights {

	public static class SDMWorkFlowPermissionGet extends RequestWebservice {
		public String workFlowCode;

		public SDMWorkFlowPermissionGet(Context context) {
			super(context);
		}
	}
}
