/*
 * Fetches the normal discharged residents list. The get request adds no fields beyond the Context
 * it passes to RequestWebservice, and its ParserGetTemplate returns the status with a list of
 * resident rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMNormalDischargedResidents {

	public static class NormalDischargedResidentsGetDC {
		public ArrayList<SDMNormalDischargedResidents.RedidentDetailsDC> NormalDischargedResidentList;
	}

	/**
	 * Flags such as IsInCriticalList and HasOverDueTask are Strings, so tests on them compare text
	 * rather than booleans.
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
	}

	public static class SDMNormalDischargedResidentsGet extends RequestWebservice {
		public SDMNormalDischargedResidentsGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMNormalDischargedResidents.NormalDischargedResidentsGetDC Result;
		}
	}
}
