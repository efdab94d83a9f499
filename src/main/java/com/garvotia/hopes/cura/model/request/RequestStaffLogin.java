/*
 * Carries the inputs of a staff login call. The constructor takes the user name, password,
 * organization, device id, coordinates and device address as strings and stores them, and getters
 * read them back. The Context goes only to the Request superclass. Coordinates and device address
 * can be replaced after construction through setters, while the credential, organization and
 * device id fields have getters only. METHOD_NAME and SOAP_ACTION are static, so callers can read
 * them without an instance.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestStaffLogin extends Request
{
	// http://tempuri.org/IPatientService/LoginStaffPlanner
	public static final String METHOD_NAME = "LoginStaffPlanner";
	/**
	 * Built by appending METHOD_NAME to a fixed namespace prefix, so renaming the method changes
	 * the action string as well.
	 */
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/" + METHOD_NAME;

	public final static String FIELD_USERNAME = "UserName";
	public final static String FIELD_PASSWORD = "Password";
	public final static String FIELD_ORGANIZATION_ID = "OrganizationID";
	public final static String FIELD_DEVICE_ID = "DeviceID";
	public final static String FIELD_LATITUDE = "Latitude";
	public final static String FIELD_LONGITUDE = "Longitude";
	public final static String FIELD_DEVICE_IP_ADDRESS = "DeviceIPAddress";

	String userName;
	String password;
	String organizationId;
	String deviceId;
	String latitude;
	String longitude;
	String deviceIPAddress;
	
	public RequestStaffLogin(Context context, String userName, String password, String organizationId, String deviceId, String latitude, String longitude, String deviceIPAddress)
	{
		super(context);
		this.userName = userName;
		this.password = password;
		this.organizationId = organizationId;
		this.deviceId = deviceId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.deviceIPAddress = deviceIPAddress;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public String getPassword()
	{
		return this.password;
	}

	public String getOrganizationId()
	{
		return organizationId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getLattitude()
	{
		return latitude;
	}

	public void setLattitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getDeviceIPAddress()
	{
		return deviceIPAddress;
	}

	public void setDeviceIPAddress(String deviceIPAddress)
	{
		this.deviceIPAddress = deviceIPAddress;
	}

}
