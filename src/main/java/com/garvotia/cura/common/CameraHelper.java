/*
 * Checks the cameras the device reports, one by one, for one that faces the front.
 */
package com.garvotia.cura.common;

import android.hardware.Camera;

/**
 * Facts about the device's cameras.
 */
public class CameraHelper {

	public static boolean isFrontCameraPresent() {
		// One info object is reused; each getCameraInfo call overwrites it.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return true;
		}
		return false;
	}
}
