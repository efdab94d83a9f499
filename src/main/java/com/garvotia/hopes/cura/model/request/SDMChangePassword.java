/*
 * Holds a password-change request made of the user ID and the new password, both public Strings
 * the caller sets after construction.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMChangePassword {

	public static class SDMChangePasswordSave extends RequestWebservice {
		public String UserID;
		public String NewPassWord;

		public SDMChangePasswordSave(Context context) {
			super(context);
		}
	}
}
