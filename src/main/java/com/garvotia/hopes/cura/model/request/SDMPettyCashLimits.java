/*
 * Two save requests, each pairing a resident reference with one double amount: the imprest amount
 * or the maximum spend limit.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

/**
 * Saves of a resident's petty cash settings, named as PettyCashHistoryGetDC returns them.
 */
public class SDMPettyCashLimits {

	public static class SDMImprestAmountSave extends RequestWebservice {
		public String PatientReferenceNo;
		/**
		 * A double that stays 0 when not assigned.
		 */
		public double ImprestAmount;

		public SDMImprestAmountSave(Context context) {
			super(context);
		}
	}

	public static class SDMSpendLimitSave extends RequestWebservice {
		public String PatientReferenceNo;
		public double MaximunSpendLimit;

		public SDMSpendLimitSave(Context context) {
			super(context);
		}
	}
}
