package com.garvotia.cura.common;

/**
 * Choices that a list screen remembers while the app runs, so it opens again as the user left it:
 * the category chosen in a filter spinner (its value).
 */
public class ActivityViewStateHolder {

	public static String CAREPLANLISTCATEGORY = "";
	public static String COMPLAINTCATEGORY = "";
	public static String PERSONALbELONGINGSCATEGORY = "";
}
