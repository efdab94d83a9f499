/*
 * Defines the request that saves a user's lock PIN: UpdateUserLockPin carries the user ID and PIN
 * value and passes its Context to RequestWebservice.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMAuthentication 
{
	public static class UpdateUserLockPin extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveUserLockPinRecord";
		
		public final static String FIELD_USERID = "UserID";
		public final static String FIELD_LOCKPIN = "LockPin";
		
		
		public int userID;
		public String lockPin;
		
		
		public UpdateUserLockPin(Context mcontext)
		{
			super(mcontext);
		}
		
	}
	
}
