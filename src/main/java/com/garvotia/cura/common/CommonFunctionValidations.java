package com.garvotia.cura.common;

import android.content.Context;

/**
 * Builds the validation messages that the forms show for a missing or wrong field, from the
 * field's label string resource.
 */
public class CommonFunctionValidations {

	/** "Please enter Remarks" */
	public static String getEnterRequestMessage(Context context, int labelResId) {
		return "Please enter " + context.getString(labelResId);
	}

	/** "Please enter only Password or PIN": given when more than one was entered. */
	public static String getEnterOnlyRequestMessage(Context context, int labelResId) {
		return "Please enter only " + context.getString(labelResId);
	}

	/** "Please select Assign To" */
	public static String getSelectRequestMessage(Context context, int labelResId) {
		return "Please select " + context.getString(labelResId);
	}

	/** "Please select Training Data", for a label given as text. */
	public static String getSelectRequestMessage(Context context, String label) {
		return "Please select " + label;
	}

	/** "Problem is required" */
	public static String getFieldValidationMessage(Context context, int labelResId) {
		return context.getString(labelResId) + " is required";
	}
}
