/*
 * Data holders for a medication administration chart: a fetch request for one resident over a
 * start and end date. Its reply lists each medicine with its route, frequency, print URL and a
 * series of dose entries.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMedicationAdminRecord {

	public static class SDMMedicationAdminRecordGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetMARPrintChart";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public String residentRefNo;
		public String startDate;
		public String endDate;

		public SDMMedicationAdminRecordGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMMedicationAdminDC Result;
		}

	}

	public static class SDMMedicationAdminDC implements Serializable {
		public ArrayList<SDMMedicationAdminRecordDC> MARChartPrintList;

	}

	/**
	 * One medicine. Route and Frequency are text, and DoList holds its dose entries in the order
	 * received.
	 */
	public static class SDMMedicationAdminRecordDC implements Serializable {
		public String Medicine;
		public String Route;
		public String Frequency; 
		public String URLPrint; 
		public ArrayList<Dos> DoList;
		
	}
	
	
	/**
	 * The field Dos shares its class's name, which Java allows. Dos and Balance are doubles, so
	 * fractional amounts are kept.
	 */
	public static class Dos implements Serializable {
		public String uiLeftRowHeader; 
		public String DateTime;
		public double Dos;
		public double Balance;
	}

}
