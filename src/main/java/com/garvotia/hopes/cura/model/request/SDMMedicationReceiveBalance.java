/*
 * Carries the requests and replies for a medication's receive balance. SDMReceiveBalanceHistoryGet
 * names a resident and a medication, and its ParserGetTemplate holds the reply status, the balance
 * still to receive and the past receipts. SDMReceiveBalanceSave sends one new receipt. Each
 * request is built with an Android Context, which is passed on to RequestWebservice.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMedicationReceiveBalance {

	/**
	 * Carries only a medication ID, which stays 0 when not assigned.
	 */
	public static class DataList implements Serializable {
		public int MedicationID;
	}

	public static class History {
		public String ReceivedDate;
		public String BatchNo;
		public String ExpiryDate;
		public String ReceivedQty;
	}

	public static class ReceiveBalanceHistoryGetDC {
		public int BalanceToReceive;
		public String ReceiveBalanceTitle;
		public ArrayList<SDMMedicationReceiveBalance.History> History;
	}

	public static class SDMReceiveBalanceHistoryGet extends RequestWebservice {
		public String PatientReferenceNo;
		public int MedicationID;

		public SDMReceiveBalanceHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMMedicationReceiveBalance.ReceiveBalanceHistoryGetDC Result;
		}
	}

	public static class SDMReceiveBalanceSave extends RequestWebservice {
		public String PatientReferenceNo;
		public int MedicationID;
		public String ReceivedDate;
		public String BatchNo;
		public String ExpiryDate;
		/**
		 * Sent as a double, though History returns ReceivedQty as a String, so a quantity read
		 * back as "2.5" must be parsed before it is reused here.
		 */
		public double ReceivedQty;
		public String StartDate;
		public String EndDate;
		public int LocationTypeID;

		public SDMReceiveBalanceSave(Context context) {
			super(context);
		}
	}
}
