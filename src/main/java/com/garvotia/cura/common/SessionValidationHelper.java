/*
 * Decides whether the app should show its lock screen after a time without user interaction. It
 * uses preferences for the auto-lock time, the login state, the lock flag and the last interaction
 * time. updateLockCounter records the interaction time, and checkAndDisplayLockScreen compares
 * that time with the auto-lock time and shows LockScreenDialog once it has passed. Both methods
 * throttle their work with call counters and are synchronized on the class. handlePageLoad reloads
 * the cached auto-lock time and login state; otherwise they keep the values loaded the first time.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.util.Log;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class SessionValidationHelper {

	private static final String TAG = "SessionValidationHelper";
	
	/**
	 * The interaction time is written once per 8 calls and the lock is checked once per 5 calls,
	 * unless the call is forced.
	 */
	private static final int COUNTERUPDATELOCKCOUNTERAXVALUE = 8;
	private static int counterUpdateLockCounter = 0;
	
	private static final int COUNTERCHECKANDDISPLAYLOCKSCREENMAXVALUE = 5;
	private static int counterCheckAndDisplayLockScreen = 0;
	

//	Cached so that repeated checks need not read the preferences again.
	static Integer mDeviceAutoLockTimeInMinutes = null;
	static Boolean mIsLoggedIn = null;
	
	public boolean isSessionTimeOut() {
		return false;
	}


	public static void setLockModeActivated() {
		SharedPreferenceUtils.setLockModeInActive(true);
		
	}

	public static void setLockModeNotActivated() {
		SharedPreferenceUtils.setLockModeInActive(false);
	}
	
	
	public static void handlePageLoad(Context ctx) {
		
		mDeviceAutoLockTimeInMinutes = SharedPreferenceUtils.getDeviceAutoLockTimeInMinutes();
		mIsLoggedIn = AppUtils.isUserLoggedIn(ctx);
	}
	

//	The last interaction time is stored only every few calls, unless forced.
	public static synchronized void updateLockCounter(boolean isForcedUpdate) {
		try {
			
			// Starting from 0, the first call writes at once and sets the counter to 8. It then
			// counts down 7, 6 … 0, so the eighth call after that writes again. Each write also
			// resets the lock-check counter to 5, which pushes back the next lock check.
			if (counterUpdateLockCounter > 0) {
				counterUpdateLockCounter = counterUpdateLockCounter - 1;
			}
			if (isForcedUpdate || counterUpdateLockCounter == 0) {
				SharedPreferenceUtils.setUserLastInteractionTimeForLocking(CommonUtils.getCurrentServer());
				counterUpdateLockCounter = COUNTERUPDATELOCKCOUNTERAXVALUE;

				counterCheckAndDisplayLockScreen = COUNTERCHECKANDDISPLAYLOCKSCREENMAXVALUE;
			}
		}catch(Exception e){
			ExceptionHelper.HandleException(e);
		}
	}
	public static boolean getLockModeActivated() {
		return  SharedPreferenceUtils.getLockModeInActive();
		
	}

//	The lock state is evaluated only every few calls, unless forced.
	public static synchronized boolean checkAndDisplayLockScreen(MobiFragmentActivity mobiFragmentActivity,boolean isForcedCheck) {
		boolean isLockModeActivated = false;
		
		// Counts down the same way as updateLockCounter: with the counter at 5, the fifth unforced
		// call that follows runs the check.
		if (counterCheckAndDisplayLockScreen > 0) {
			counterCheckAndDisplayLockScreen = counterCheckAndDisplayLockScreen - 1;
		}
		if ( isForcedCheck || counterCheckAndDisplayLockScreen == 0) {
			try {
				if(mDeviceAutoLockTimeInMinutes == null)
					mDeviceAutoLockTimeInMinutes = SharedPreferenceUtils.getDeviceAutoLockTimeInMinutes();
				
				// An auto-lock time of zero or less turns locking off. This return and the one for
				// a logged-out user both skip the counter reset below. The counter then stays at
				// 0, so every later call checks again.
				if ( mDeviceAutoLockTimeInMinutes <= 0 ) {
					return isLockModeActivated;
				}
				
				if(mIsLoggedIn == null)
					mIsLoggedIn = AppUtils.isUserLoggedIn(mobiFragmentActivity);
				
				if (mIsLoggedIn == false) {
					return isLockModeActivated;
				}
				
				isLockModeActivated = getLockModeActivated();
				
				if(!isLockModeActivated) {
					String mUserLastInteractionTimeForLockingString = SharedPreferenceUtils.getUserLastInteractionTimeForLocking();
					if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mUserLastInteractionTimeForLockingString)){
						Calendar calLastTouchTime = CommonUtils.convertServerDateTimeStringToCalendar(mUserLastInteractionTimeForLockingString);
						
						Calendar calCurrentTime = Calendar.getInstance();
						// Example: an auto-lock time of 10 minutes at 12:30 gives a threshold of
						// 12:20. A last touch at 12:15 gives a negative difference, so the device
						// locks; a last touch at 12:25 would not lock it.
						calCurrentTime.add(Calendar.MINUTE, -mDeviceAutoLockTimeInMinutes);
						
						//Check current date time and compare with lastTouch time, calculating the elapsed time.
						long lngTimeDiff = calLastTouchTime.getTimeInMillis() - calCurrentTime.getTimeInMillis();
						if(lngTimeDiff < 0 )
						{
							isLockModeActivated = true;
						}
					}
				}
				counterCheckAndDisplayLockScreen = COUNTERCHECKANDDISPLAYLOCKSCREENMAXVALUE;
				
				if (isLockModeActivated == true) {
					Log.v(TAG, "Device Status Locked");
					
					// The dialog is shown only while the isShown flag is false, so repeated checks
					// do not open it again.
					LockScreenDialog lockScreenDialog = LockScreenDialog.getInstance(false);
					if(lockScreenDialog !=null) {
						if(LockScreenDialog.isShown == false) {
							lockScreenDialog.show(mobiFragmentActivity.getSupportFragmentManager(), LockScreenDialog.TAG);
						}
					}
					return isLockModeActivated;
				}
				} catch (Exception e) {
				ExceptionHelper.HandleException(e);
			}
		}
		return isLockModeActivated;
	}


}
