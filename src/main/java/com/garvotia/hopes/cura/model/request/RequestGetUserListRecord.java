/*
 * Requests the home's user list and adds no fields of its own to Request.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * The users of the home.
 */
public class RequestGetUserListRecord extends Request {

	public static final String METHOD_NAME = "GetUserListRecord";

	public RequestGetUserListRecord(Context context) {
		super(context);
	}
}
