/*
 * Describes the weight monitoring report call: SDMWeightMonitoringGet names a patient reference
 * and a start and end date, all Strings, and its ParserGetTemplate wraps a Status and one
 * WeightMonitoringGetDC, whose single field is a list of WeightMonitoringList entries.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMWeightMonitoringReport {

	public static class SDMWeightMonitoringGet extends RequestWebservice {
		public String PatientReferenceNo;
		public String startDate;
		public String endDate;

		public SDMWeightMonitoringGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMWeightMonitoringReport.WeightMonitoringGetDC Result;
		}
	}

	public static class WeightMonitoringGetDC {
		public ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG;
	}

	public static class WeightMonitoringList {
	}
}
