/*
 * Checks Android runtime permissions and, when one is missing and an Activity is available, asks
 * the system for it. Each check returns true only when everything it needs is already granted.
 * Otherwise it starts a request, stores the caller's listener in one static field and returns
 * false; handleSinglePermissionGranted later passes a granted permission to that listener. The
 * camera and audio checks bundle extra permissions into one request, each bundle with its own
 * request code. Because the listener field is shared, a newer request replaces the listener of an
 * earlier request that is still waiting.
 */
package com.garvotia.cura.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

public class RunTimePermissionHelper {


    /**
     * Codes given to requestPermissions: 1 for storage, location and any other single permission,
     * 2 for the camera bundle and 3 for the audio bundle, so a result can be told apart by its
     * code.
     */
    public static final int SINGLEPERMISSIONREQUESTCODE = 1;
    public static final int CAMERAPERMISSIONREQUESTCODE = 2;
    public static final int RECORDAUDIOPERMISSIONREQUESTCODE = 3;
    
	
	/**
	 * Camera, audio, storage and location go to their own handlers; any other permission is
	 * checked on its own. False means either that the permission is missing and there is no
	 * Activity to ask from, or that a request is now pending. Exceptions also give false.
	 */
	public boolean hasPermission(IRunTimePermissionHelper paraCallbackListener, Activity activity, String permission) {
		try {
			if (CommonFunctions.ifStringsSame(permission, Manifest.permission.CAMERA)) {
				return handleHasPermissionCamera(paraCallbackListener, activity) ;
			}else if(CommonFunctions.ifStringsSame(permission, Manifest.permission.RECORD_AUDIO)) {
				return handleHasPermissionRecordAudio(paraCallbackListener, activity) ;
			}
			else if(CommonFunctions.ifStringsSame(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				return handleHasPermissionExternalStorage(paraCallbackListener, activity) ;
			}
			else if(CommonFunctions.ifStringsSame(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
				return handleHasPermissionLocation(paraCallbackListener, activity) ;
			}
			
			
			// The check uses the application context, so it works even when activity is null; only
			// the request needs an Activity.
			boolean isGranted = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
			if(isGranted) {
				return true;
			}
			
			if(activity==null)
				return false;

			_listener = paraCallbackListener;
			ActivityCompat.requestPermissions(activity,new String[]{permission},SINGLEPERMISSIONREQUESTCODE);
			
		
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean handleHasPermissionCamera(IRunTimePermissionHelper paraCallbackListener, Activity activity) {
		// The camera request also asks for storage and audio permissions.
		boolean resultCamera = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
		boolean resultExtStorage = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		boolean result = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
		if (resultCamera && resultExtStorage && result) {
			return true;
		}
		
		if(activity == null)
			return false;
		
		_listener = paraCallbackListener;
		ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},CAMERAPERMISSIONREQUESTCODE);
		
		
		return false;	
	}

	/**
	 * Returns true only when both audio recording and external storage are granted; if either is
	 * missing, both are requested together under code 3.
	 */
	public static boolean handleHasPermissionRecordAudio(IRunTimePermissionHelper paraCallbackListener, Activity activity) {
		
		boolean resultCamera = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
		boolean resultExtStorage = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (resultCamera && resultExtStorage ) {
			return true;
		}
		
		if(activity == null)
			return false;
		
		_listener = paraCallbackListener;
		ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},RECORDAUDIOPERMISSIONREQUESTCODE);
		
		
		return false;	
	}
	
	public static boolean handleHasPermissionExternalStorage(IRunTimePermissionHelper paraCallbackListener, Activity activity) {
		try {
			
			boolean result = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			if(result) {
				return true;
			}
			
			if(activity==null)
				return false;

			_listener = paraCallbackListener;
			ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},SINGLEPERMISSIONREQUESTCODE);
			
		
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Same flow as the storage handler, for fine location under code 1.
	 */
	public static boolean handleHasPermissionLocation(IRunTimePermissionHelper paraCallbackListener, Activity activity) {
		try {
			
			boolean result = ActivityCompat.checkSelfPermission(MobiApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			if(result) {
				return true;
			}
			
			if(activity==null)
				return false;

			_listener = paraCallbackListener;
			ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},SINGLEPERMISSIONREQUESTCODE);
			
		
		} catch (Exception e) {
		}
		return false;
	}



	/**
	 * Shows at most one toast. At the first permission for which
	 * shouldShowRequestPermissionRationale returns false, it asks the user to enable permissions
	 * in Settings and stops the loop.
	 */
	public static void displayWarningForDisabled(String[] arrPermissions, Activity activity ) {

		if(activity == null)
			return ;

		for(int i = 0 ; i<arrPermissions.length ; i++)
		{
			try {
				boolean execute = ActivityCompat.shouldShowRequestPermissionRationale(activity, arrPermissions[i]);
				if (!execute) {

					AppUtils.showToastMessageForDuration(MobiApplication.getAppContext(), "Please enable runtime permission on Settings application", 3);
					break;
				}
			}catch(Exception e)
			{

			}
		}

	}

	/**
	 * Passes the permission to the listener stored by the latest request. If no request has been
	 * made yet, the listener is null and nothing happens.
	 */
	public static void handleSinglePermissionGranted(String paraPermission) {
		try {

			if(_listener !=null)
				_listener.runTimePermissionGranted(paraPermission);

			
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}

	}



	
	/**
	 * Callback that receives the name of a permission reported as granted.
	 */
	public static interface IRunTimePermissionHelper {

		void runTimePermissionGranted(String permission);
	}

	private static IRunTimePermissionHelper _listener ;
	
	/**
	 * A listener that does nothing, for callers that must pass one but have no work to do on a
	 * grant.
	 */
	public static class NullListener implements IRunTimePermissionHelper {
		@Override
		public void runTimePermissionGranted(String permission) {

		}
	}
	
}
