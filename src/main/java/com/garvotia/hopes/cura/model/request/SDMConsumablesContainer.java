/*
 * Requests the full warehouse list from the service. WareHouseGet needs no input fields, and its
 * ParserGetTemplate wraps a list of DataContractWareHouse rows beside a ResponseStatus.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMConsumablesContainer {
	
	
	/**
	 * Built with only a Context; METHOD_NAME is its only extra field.
	 */
	public static class WareHouseGet extends RequestWebservice{
		public static class ParserGetTemplate{
			public ArrayList<DataContractWareHouse> Result;
			public ResponseStatus Status;
		}

		public WareHouseGet(Context context){
			super(context);
		}

		public final String  METHOD_NAME					  =	"/ResidentService.svc/GetAllWareHouseList";
	}
	
	
	/**
	 * One warehouse row: a numeric ID plus code and name Strings.
	 */
	public static class DataContractWareHouse
	{
		public int WarehouseID;
		public String WarehouseCode;
		public String WarehouseName ;
	}
	
	
	
	

}
