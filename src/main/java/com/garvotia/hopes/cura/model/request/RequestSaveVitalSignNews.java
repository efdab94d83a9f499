/*
 * Holds one vital-signs save as a map of string values, alongside fixed key names for NEWS scores,
 * each vital reading and its date, height, BMI and MUAC. The constructor only hands the context to
 * Request. The map stays null until setMapRequestData is called, so reading it before that returns
 * null.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import java.util.HashMap;

public class RequestSaveVitalSignNews  extends Request {

	private HashMap<String,String> mapRequestData;
	/**
	 * These names and keys are instance fields, not static, so they can only be read through an
	 * object of this class.
	 */
	public final String METHOD_NAME = "SaveVitalSignsRecord";
	
	public final String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveVitalSignsRecord";

	public final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public final String FIELD_FinalNewScore = "FinalNewScore";
	public final String FIELD_FinalNewScoreDate = "FinalNewScoreDate";
	public final String FIELD_NEWSMonitoringFrequency = "NEWSMonitoringFrequency";

	/**
	 * Most readings pair with a ...Date key, e.g. Temperature with TemperatureDate. AirOrOxygen
	 * pairs with AirOrOxygenDateTime instead, and ReadingDateTime and NextReviewDate stand alone.
	 */
	public final String FIELD_ReadingDateTime = "ReadingDateTime";
	public final String FIELD_RespirationRate = "RespirationRate";
	public final String FIELD_RespirationDate = "RespirationDate";
	public final String FIELD_SupplimentalO2 = "SupplimentalO2";	
	public final String FIELD_SupplimentalO2Date = "SupplimentalO2Date";
	public final String FIELD_SupplimentalO2Scale2 = "SupplimentalO2Scale2";
	public final String FIELD_SupplimentalO2Scale2Date = "SupplimentalO2Scale2Date";
	public final String FIELD_OxygenSaturation = "OxygenSaturation";
	public final String FIELD_OxygenSaturationDate = "OxygenSaturationDate";
	public final String FIELD_Temperature = "Temperature";
	public final String FIELD_TemperatureDate = "TemperatureDate";
	public final String FIELD_SystolicBP = "SystolicBP";
	public final String FIELD_SystolicBPDate = "SystolicBPDate";
	public final String FIELD_HeartRate = "HeartRate";
	public final String FIELD_HeartRateDate = "HeartRateDate";
	public final String FIELD_DiastolicBP = "DiastolicBP";
	public final String FIELD_DiastolicBPDate = "DiastolicBPDate";
	
	public final String FIELD_BloodSugar = "BloodSugar";
	public final String FIELD_BloodSugarDate = "BloodSugarDate";
	/**
	 * Casing differs between UrineOutPut and its date key UrineOutputDate, so each must be spelt
	 * exactly.
	 */
	public final String FIELD_UrineOutPut = "UrineOutPut";
	public final String FIELD_UrineOutputDate = "UrineOutputDate";
	public final String FIELD_Weight = "Weight";
	public final String FIELD_WeightDate = "WeightDate";
	public final String FIELD_PainScore = "PainScore";	
	public final String FIELD_PainScoreDate = "PainScoreDate";	
	public final String FIELD_ConsciousLevel = "ConsciousLevel";
	public final String FIELD_ConsciousLevelDate = "ConsciousLevelDate";
	public final String FIELD_AirOrOxygen = "AirOrOxygen";
	public final String FIELD_AirOrOxygenDateTime = "AirOrOxygenDateTime";
	public final String FIELD_ActionTaken = "ActionTaken";
	public final String FIELD_ActionTakenDate = "ActionTakenDate";
	public final String FIELD_NextReviewDate = "NextReviewDate";
	
	public final String FIELD_HEIGHT = "Height";
	public final String FIELD_HEIGHTDATE = "HeightDate";
	public final String FIELD_BMI = "BMI";
	public final String FIELD_BMIDate = "BMIDate";
	/**
	 * IsNews2, MUAC and MUACBMICategory have no date key of their own.
	 */
	public final String FIELD_IsNews2 = "IsNews2";
	public final String FIELD_MUAC = "MUAC";
	public final String FIELD_MUACBMICategory = "MUACBMICategory";

	public RequestSaveVitalSignNews(Context context)
	{
		super(context);

	}
	/**
	 * Keeps the map reference as passed, without copying, so later changes to that map show
	 * through getMapRequestData. Passing null clears it.
	 */
	public void setMapRequestData(HashMap<String, String> mapRequestData) {
		this.mapRequestData = mapRequestData;
	}
	public HashMap<String, String> getMapRequestData() {
		return mapRequestData;
	}
	
}
