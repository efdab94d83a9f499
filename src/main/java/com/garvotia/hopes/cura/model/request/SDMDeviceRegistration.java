/*
 * Holds whether the device is activated, as a single boolean in a reply.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMDeviceRegistration {

	public static class DeviceRegistrationStatus {
		public boolean IsDeviceActivated;
	}
}
