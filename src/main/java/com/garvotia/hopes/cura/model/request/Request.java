/*
 * Builds the service endpoints and the per-call identity shared by the SOAP request classes. Three
 * static URLs are cached lazily: while a getter finds its value empty, it reloads the logged-in
 * server record from the local database and rebuilds all three at once, so they stay consistent
 * with each other. Each instance captures the stored token and user id from the given Context, and
 * subclasses add their own parameters on top.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

public class Request {
	
	private static String _ServerBaserURL ="";

	private static String JSON_END_URL = "";
	public static final String SOAP_ACTION_SUFFIX = "IPatientService/";
	public final static String NAMESPACE = "http://tempuri.org/";

	
	private static String END_URL = "";
	
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_UPDATED_BY = "UpdatedBy";
	public static final String FIELD_FROMDATE = "FromDate";
	public static final String FIELD_TODATE = "ToDate";
	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_OffSet = "OffSet";
	public static final String FIELD_OffSet_To = "OffSetTo";
	public static final String FIELD_HandoverType = "HandoverType";
	
	
	public static String getJSON_END_URL(){
		if(CommonFunctions.convertToString(JSON_END_URL).equals(""))
		{
			bindLoginServerURLFromDB();
		}
		return JSON_END_URL;
	}
	
	public static String getEND_URL(){
		if(CommonFunctions.convertToString(END_URL).equals(""))
		{
			bindLoginServerURLFromDB();
		}
		return END_URL;
	}
	
	public static String getServerBaseURL(){
		if(CommonFunctions.convertToString(_ServerBaserURL).equals(""))
		{
			bindLoginServerURLFromDB();
		}
		return _ServerBaserURL;
	}
	

	/**
	 * Any exception, including one from opening the database, rebuilds the URLs from the empty
	 * string. When the lookup returns null, nothing is set, so the still-empty values make every
	 * later getter call query the database again.
	 */
	public static void bindLoginServerURLFromDB(){
		try {
			ServerManagerSQLiteHelper db = new ServerManagerSQLiteHelper(MobiApplication.getAppContext());
			
			ServerConfigEntity obj_entity =  db.fetchLoggedInServer();
			if(obj_entity != null)
			{
				setServerBaseURL(obj_entity.getServerURL());
			}
		} catch (Exception e) {
			setServerBaseURL("");
		}
	}
	
	
	/**
	 * Adds a missing trailing slash before deriving the other two values. For example, a stored
	 * URL "abc" gives a base and JSON URL of "abc/" and a SOAP URL of
	 * "abc/PatientServices.svc/soap"; a value that already ends in a slash is kept as is.
	 */
	private static void setServerBaseURL(String serverBaseURL){
		if(!serverBaseURL.endsWith("/") && !CommonFunctions.isNullOrEmpty(serverBaseURL)){
			serverBaseURL =  serverBaseURL +"/";
		}
		_ServerBaserURL =  serverBaseURL ;
		JSON_END_URL = serverBaseURL;
		END_URL = serverBaseURL+"PatientServices.svc/soap";
	}
	
	
	
	public String tokenId;
	public String userId;
	public Context context;
	
	/**
	 * A null context leaves the context field null and sets the token and user id to empty strings
	 * without reading preferences.
	 */
	public Request(Context context){
		if(context!=null){
			tokenId = SharedPreferenceUtils.getTokenId(context);
			userId = SharedPreferenceUtils.getUserDetails(context).getUserId();
			this.context = context;
		}
		else{
			tokenId = "";
			userId ="";
		}
	}
}
