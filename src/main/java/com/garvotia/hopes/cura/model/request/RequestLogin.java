/*
 * Holds the user name, password, organisation id and device id for the Login SOAP call. These four
 * package-private fields are set only by the constructor and exposed through getters, while
 * super(context) also reads whatever token and user id are already stored.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestLogin extends Request {
	//Request Parameters
	public static final String FIELD_USERNAME = "UserName";
	public static final String FIELD_PASSWORD = "Password";
	public static final String FIELD_ORGANIZATION_ID = "OrganizationID";
	public static final String FIELD_DEVICE_ID = "DeviceID";
	
	//Webservice Variables
	public static final String METHOD_NAME = "Login";
	public static final String SOAP_ACTION  = NAMESPACE+SOAP_ACTION_SUFFIX+METHOD_NAME;
	
	String userName;
	String password;
	String organizationId;
	String deviceId;
	
	
	/**
	 * Still works with a null context, in which case the token and user id are empty.
	 */
	public RequestLogin(Context context, String userName, String password,
			String organizationId, String deviceId) {
		super(context);
		this.userName = userName;
		this.password = password;
		this.organizationId = organizationId;
		this.deviceId = deviceId;
	}


	public String getUserName() {
		return userName;
	}


	public String getPassword() {
		return password;
	}


	public String getOrganizationId() {
		return organizationId;
	}


	public String getDeviceId() {
		return deviceId;
	}
}
