/*
 * Models a resident's petty cash account. PettyCashHistoryGet takes a resident and a date range,
 * and returns the balance, imprest amount, spend limit, currency symbol and history rows.
 * SDMTopUpSave carries the same Received... fields and SDMAddExpenseSave the same Payment...
 * fields that a HistoryList row holds.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMPettyCash {

	/**
	 * Each row has both a received and a payment amount as doubles, each 0 when not set.
	 */
	public static class HistoryList {
		public int TransactionTypeID;
		public int TransactionID;
		public String TransactionDate;
		public double ReceivedAmount;
		public String PaymentFrom;
		public String ReceivedBy;
		public double PaymentAmount;
		public String Purpose;
		public String PurchasedBy;
		public String DisbursedBy;
		public String ReceiptURL;
	}

	public static class PettyCashHistoryGet extends RequestWebservice {
		public String residentRefNo;
		public String startDate;
		public String endDate;

		public PettyCashHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMPettyCash.PettyCashHistoryGetDC Result;
		}
	}

	public static class PettyCashHistoryGetDC {
		public String CurrencySymbol;
		public double BalanceAmount;
		public double ImprestAmount;
		public double MaximunSpendLimit;
		public ArrayList<SDMPettyCash.HistoryList> HistoryList;
		/**
		 * A String rather than a boolean.
		 */
		public String IsEditable;
	}

	/**
	 * Attaches a receipt as ReceiptEncryptedString with its FileExt; TransactionID stays 0 when
	 * not assigned.
	 */
	public static class SDMAddExpenseSave extends RequestWebservice implements Serializable {
		public String PatientReferenceNo;
		public String TransactionDate;
		public double PaymentAmount;
		public String Purpose;
		public String PurchasedBy;
		public String DisbursedBy;
		public String ReceiptEncryptedString;
		public String FileExt;
		public int TransactionID;

		public SDMAddExpenseSave(Context context) {
			super(context);
		}
	}

	public static class SDMTopUpSave extends RequestWebservice {
		public int TransactionID;
		public String PatientReferenceNo;
		public String TransactionDate;
		public double ReceivedAmount;
		public String PaymentFrom;
		public String ReceivedBy;

		public SDMTopUpSave(Context context) {
			super(context);
		}
	}
}
