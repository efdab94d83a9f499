/*
 * Turns a SOAP response listing patients into PatientProfile objects on a background thread, then
 * hands the result to a WebServiceInterface callback on the main thread. doInBackground treats
 * each child element of the response as one patient. It copies each named field into the matching
 * profile setter or field, decrypting personal fields such as name, NRIC number, birth date, phone
 * numbers, address and forms of address with the CryptLib from CryptHelper. Every non-null field
 * also goes into a name-to-value map kept on the profile. Any exception during parsing is stored
 * in parserException rather than thrown, and onPostExecute then calls onError instead of onParse,
 * passing back the constructor's token either way.
 */
package com.garvotia.hopes.cura.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetPatientRecord extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "ParserGetPatientRecord";
	/**
	 * Created fresh in each doInBackground run; it receives the patient list only in
	 * onPostExecute, and only when parsing succeeded.
	 */
	ResponseGetPatientRecord responseGetPatientRecord = null;
	/**
	 * Reused for every patient element: it holds the profile being filled and is added to the list
	 * once all of that element's fields are read.
	 */
	PatientProfile patient = null;
	/**
	 * Stays null on success; a non-null value makes onPostExecute report onError and drop any
	 * patients already parsed.
	 */
	ParserException parserException  = null;
	Context mContext;
	
	private SoapObject response;
	private WebServiceInterface callback;
	/**
	 * Passed back unchanged in both onParse and onError so the caller can tell which request this
	 * result belongs to.
	 */
	private int token;

	public static final String ROOT_PATIENT_PROFILE = "PatientProfileDC";
	public static final String TAG_PROFILE_ID = "PatientProfileID";
	public static final String TAG_REFERENCE_NO = "PatientReferenceNo";
	/**
	 * Text an empty SOAP element converts to; it is swapped for an empty string before any setter
	 * or the map sees it, so empty fields are stored as "" and not as this marker.
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";
	public static final String TAG_NAME = "PatientName";
	public static final String TAG_NRIC_TYPE = "NRICType";
	public static final String TAG_NRIC_NUMBER = "NRICNumber";
	public static final String TAG_ACCOUNT_TYPE = "PatientAccountType";
	public static final String TAG_GENDER = "Gender";
	public static final String TAG_DOB = "PatientDOB";
	public static final String TAG_AGE = "PatientAge";
	public static final String TAG_STATUS = "PatientStatus";
	public static final String TAG_RAF_CATEGORY = "RAFCategory";
	public static final String TAG_SUBSIDY_PERCENT = "SubsidyPercent";
	public static final String TAG_BRANCH_NAME = "BranchName";
	public static final String TAG_ADMISSION_DATE = "AdmissionDate";
	public static final String TAG_DISCHARGE_DATE = "DischargeDate";
	public static final String TAG_WARD = "PatientWard";
	public static final String TAG_WARD_NO = "WardNo";
	public static final String TAG_BED = "PatientBed";
	public static final String TAG_BED_NO = "BedNo";
	public static final String TAG_HOME_NUMBER = "HomeNumber";
	public static final String TAG_OFFICE_NUMBER = "OfficeNumber";
	public static final String TAG_MOBILE_NUMBER = "MobileNumber";
	public static final String TAG_ADDRESS = "Address";
	public static final String TAG_PHOTO = "PatientPhoto";
	public static final String TAG_PHOTO_PATH = "PhotoPath";
	public static final String TAG_DURG_ALLERGIES = "DrugAllergies";
	public static final String TAG_DIET_DETAILS  = "DietDetails";
	public static final String TAG_IS_IN_CRITICAL_LIST  = "IsInCriticalList";
	public static final String TAG_IS_TASK_AVAILABLE   = "TaskAvailable";
	public static final String TAG_IS_NOTES_AVAILABLE  = "NotesAvailable";
	public static final String TAG_IsTransferPatient  = "IsTransferPatient";
	public static final String TAG_HasUpComingTask  = "HasUpComingTask";
	public static final String TAG_HasOverDueTask  = "HasOverDueTask";
	public static final String TAG_ScheduledStartDate  = "ScheduledStartDate";
	public static final String TAG_ScheduledEndDate  = "ScheduledEndDate";
	public static final String TAG_DisplayPersonalisedDashboard  = "DisplayPersonalisedDashboard";
	public static final String TAG_DNAREnabled  = "DNAREnabled";
	public static final String TAG_ShowLocationView  = "ShowLocationView";
	public static final String TAG_UpdatedByDoctor  = "UpdatedByDoctor";
	public static final String TAG_BranchID  = "BranchID";
	
	public static final String TAG_PatientLikes  = "PatientLikes";
	public static final String TAG_PatientDislikes  = "PatientDislikes";
	public static final String TAG_PreferredFormOfAddress  = "PreferredFormOfAddress";
	public static final String TAG_OtherFormOfAddress  = "OtherFormOfAddress";
	public static final String TAG_DoNotAddressAs  = "DoNotAddressAs";
	public static final String TAG_AssignedDoctorsList  = "AssignedDoctorsList";
	public static final String TAG_RFID  = "RFID";

	public static final String TAG_ASSIGNEDFORMSMENUCODES  = "AssignedFormsMenuCodes";
	/**
	 * Filled in response order, one entry per non-null patient element.
	 */
	ArrayList<PatientProfile> listPatientProfiles;

	

	CryptLib _cryptLib;
	public ParserGetPatientRecord(SoapObject response, int token, WebServiceInterface callback, Context inContext){
		this.response = response;
		this.callback = callback;
		this.token = token;
		this.mContext = inContext;
		
		// Obtained once here and reused for every decrypt call in doInBackground.
		_cryptLib =CryptHelper.getCryptLibObj();
		
	}
	@Override
	protected Void doInBackground(Void... params) {
		responseGetPatientRecord = new ResponseGetPatientRecord();
		listPatientProfiles = new ArrayList<PatientProfile>();
		try{
			
			if(response != null){
				// Each direct child of the response is one patient; a child that is not a
				// SoapObject throws ClassCastException, which lands in the catch block and fails
				// the whole parse.
				for(int x=0; x<response.getPropertyCount(); x++){
					SoapObject soPatient = (SoapObject) response.getProperty(x);
					if(soPatient != null){
						patient = new PatientProfile();
						HashMap<String, String> map = new HashMap<>();
						for(int y=0; y<soPatient.getPropertyCount(); y++){
							PropertyInfo pi = new PropertyInfo();
							soPatient.getPropertyInfo(y, pi);
								// Fields with a null value are skipped entirely: no setter is
								// called and the name is not added to the map.
								if(pi.getValue()!=null){
									
									String strValue=CommonFunctions.convertToString(pi.getValue()); 
									if(EMPTY_STRING_PROPERTY.equals(strValue)){
										strValue="";
									}
									
									// Names are matched exactly and case-sensitively, and at most
									// one branch runs per field; a name with no branch, such as
									// ShowLocationView, is still recorded in the map below.
									if(pi.name.equals(TAG_REFERENCE_NO)){
										patient.setPatientReferenceNo(strValue);
									}else if(pi.name.equals(TAG_NAME)){
										
										strValue= _cryptLib.decrypt(strValue);
										// Fall back to the raw value when decryption yields nothing
										if(Strings.isEmptyOrWhitespace(strValue)){
											strValue= CommonFunctions.convertToString(pi.getValue());
										}
									patient.setPatientName(strValue);
									}else if(pi.name.equals(TAG_NRIC_NUMBER)){
										// Unlike the name, decrypted NRIC, birth date, phone,
										// address and form-of-address values are stored as decrypt
										// returns them, with no fallback to the raw text.
										strValue= _cryptLib.decrypt(strValue);
										patient.setNricNumber(strValue);
									}else if(pi.name.equals(TAG_ACCOUNT_TYPE)){
										patient.setPatientAccountType(strValue);
									}else if(pi.name.equals(TAG_GENDER)){
										patient.setGender(strValue);
									}else if(pi.name.equals(TAG_DOB)){
										strValue= _cryptLib.decrypt(strValue);
										patient.setPatientDOB(strValue);
									}else if(pi.name.equals(TAG_ADMISSION_DATE)){
										patient.setAdmissionDate(strValue);
									}else if(pi.name.equals(TAG_DISCHARGE_DATE)){
										patient.setDischargeDate(strValue);
									}else if(pi.name.equals(TAG_WARD)){
										// PatientWard and WardNo both write the ward, so whichever
										// appears later in the element wins; bed and bed number,
										// and photo and photo path, behave the same way.
										patient.setPatientWard(strValue);
									}else if(pi.name.equals(TAG_WARD_NO)){
										patient.setPatientWard(strValue);
									}else if(pi.name.equals(TAG_BED)){
										patient.setPatientBed(strValue);
									}else if(pi.name.equals(TAG_BED_NO)){
										patient.setPatientBed(strValue);
									}else if(pi.name.equals(TAG_SUBSIDY_PERCENT)){
										patient.setSubsidyPercent(strValue);
									}else if(pi.name.equals(TAG_BRANCH_NAME)){
										patient.setBranchName(strValue);
									}else if(pi.name.equals(TAG_RAF_CATEGORY)){
										patient.setRafCategory(strValue);
									}else if(pi.name.equals(TAG_STATUS)){
										patient.setPatientStatus(strValue);
									}else if(pi.name.equals(TAG_NRIC_TYPE)){
										patient.setNricType(strValue);
									}else if(pi.name.equals(TAG_AGE)){
										patient.setPatientAge(strValue);
									}else if(pi.name.equals(TAG_HOME_NUMBER)){
										strValue= _cryptLib.decrypt(strValue);
										patient.setHomeNumber(strValue);
									}else if(pi.name.equals(TAG_OFFICE_NUMBER)){
										strValue= _cryptLib.decrypt(strValue);
										patient.setOfficeNumber(strValue);
									}else if(pi.name.equals(TAG_MOBILE_NUMBER)){
										strValue= _cryptLib.decrypt(strValue);
										patient.setMobileNumber(strValue);
									}else if(pi.name.equals(TAG_PHOTO)){
										patient.setPatientPhoto(strValue);
									}else if(pi.name.equals(TAG_PHOTO_PATH)){
										patient.setPatientPhoto(strValue);
									}else if(pi.name.equals(TAG_DURG_ALLERGIES)){
										patient.setDrugAllergies(strValue);
									}else if(pi.name.equals(TAG_DIET_DETAILS)){
										patient.setDietDetails(strValue);
									}else if(pi.name.equals(TAG_ADDRESS)){
										strValue= _cryptLib.decrypt(strValue);
									patient.setAddress(strValue);
									}else if(pi.name.equals(TAG_PROFILE_ID)){
										patient.setPatientProfileID(strValue);
									}else if(pi.name.equals(TAG_IS_IN_CRITICAL_LIST)){
										// Flags are true only for "Yes" in any letter case, e.g.
										// "YES" or "yes"; "Y", "true" or an empty value give
										// false.
										patient.setInCriticalList(strValue.equalsIgnoreCase("Yes")?true:false);
									}else if(pi.name.equals(TAG_IS_TASK_AVAILABLE)){
										patient.setTaskAvailable(strValue.equalsIgnoreCase("Yes")?true:false);
									}else if(pi.name.equals(TAG_IS_NOTES_AVAILABLE)){
										patient.setNotesAvailable(strValue.equalsIgnoreCase("Yes")?true:false);
									}else if(pi.name.equals(TAG_HasUpComingTask)){
										patient.hasUpComingTask = strValue.equalsIgnoreCase("Yes")?true:false;
									}else if(pi.name.equals(TAG_HasOverDueTask)){
										patient.hasOverDueTask = strValue.equalsIgnoreCase("Yes")?true:false;
									}else if(pi.name.equals(TAG_PatientLikes)){
										patient.PatientLikes = strValue;
									}else if(pi.name.equals(TAG_PatientDislikes)){
										patient.PatientDislikes = strValue;
									}else if(pi.name.equals(TAG_PreferredFormOfAddress)){
										strValue= _cryptLib.decrypt(strValue);
										patient.PreferredFormOfAddress = strValue;
									}else if(pi.name.equals(TAG_OtherFormOfAddress)){
										strValue= _cryptLib.decrypt(strValue);
										patient.OtherFormOfAddress = strValue;
									}else if(pi.name.equals(TAG_DoNotAddressAs)){
										strValue= _cryptLib.decrypt(strValue);
										patient.DoNotAddressAs = strValue;
									} else if(pi.name.equals(TAG_ASSIGNEDFORMSMENUCODES)){
									patient.setAssignedFormsMenuCodes(strValue);
								}else if(pi.name.equals(TAG_AssignedDoctorsList)){
										patient.AssignedDoctorsList = strValue;
									}else if(pi.name.equals(TAG_RFID)){
										patient.RFID = strValue;
									} else if(pi.name.equals(TAG_DNAREnabled)){
										patient.DNAREnabled = strValue;
									}else if(pi.name.equals(TAG_IsTransferPatient)){
										// Same "Yes" rule as the other flags, with the constant on
										// the left so the comparison reads the same.
										patient.IsTransferPatient = "Yes".equalsIgnoreCase(strValue);
									} else if(pi.name.equals(TAG_ScheduledStartDate)){
										patient.ScheduledStartDate = strValue;
									}else if(pi.name.equals(TAG_ScheduledEndDate)){
										patient.ScheduledEndDate = strValue;
									}else if(pi.name.equals(TAG_UpdatedByDoctor)){
										patient.UpdatedByDoctor = strValue;
									}else if(pi.name.equals(TAG_BranchID)){
										patient.BranchID = strValue;
									}else if(pi.name.equals(TAG_DisplayPersonalisedDashboard)){
										patient.DisplayPersonalisedDashboard = strValue;
									}
								
									
									
									// The map gets the value after the empty-marker swap and any
									// decryption, keyed by the element name as sent, so a repeated
									// name keeps its last value.
									map.put(pi.name, strValue);
								}
						}
						// The map holds fields that also went to a dedicated setter, so callers
						// can read any non-null field by its wire name.
						patient.setMapPatient(map);
						listPatientProfiles.add(patient);
						
								
					}else{
						// A null element is logged and skipped with no placeholder, so the list
						// can be shorter than the response's property count.
						Logger.showLog("e", TAG, "soPatient null");
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Any exception thrown while walking the elements collapses into one generic parser
			// error code; the stack trace only goes to standard error.
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the main thread after doInBackground, and exactly one of onError or onParse is
		// called.
		if(parserException != null){
			callback.onError(token, parserException);
		}else{
			// The list is attached only here; when the response was null, onParse receives an
			// empty list.
			responseGetPatientRecord.setListPatients(listPatientProfiles);
			callback.onParse(token, responseGetPatientRecord);
		}
	}
}
