/*
 * Defines the request for the app's basic configuration and the shape of its reply.
 * SDMAppBasicInfoGet passes its Context to RequestWebservice, and ParserGetTemplate pairs a
 * ResponseStatus with one DataContractAppBasicInfoGet holding server time, version and timing
 * settings.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class SDMAppBasicInfo
{
	public static class SDMAppBasicInfoGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetBasicMobileAppInfo";
		
		public SDMAppBasicInfoGet(Context mcontext) 
		{
			super(mcontext);
		}
		
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public DataContractAppBasicInfoGet Result;
		}
	}
	
	public static class DataContractAppBasicInfoGet
	{
		public String ServerDateTimeNow;
		public String TabletCompatibleVersion;
		public int DeviceAutoLockInMinutes;
		public String DeviceLockPinRequired;
		public int AllowDrugRoundStartInMinutes;
		public String Enable24HoursFormat;
		public String AppConfigCountryCode;
		public String MedicationLeewayInMins;
		public int DeviceCleaningIntervalInMinutes;
		public String EnvironmentType;
	}
	
	/**
	 * Declared without static, unlike its siblings, so each instance needs an enclosing
	 * SDMAppBasicInfo instance to be created.
	 */
	public class WardMasterDataContract
	{
		public int WardID;
		public String WardNumber;
		public String WardDescription;
	}
}
