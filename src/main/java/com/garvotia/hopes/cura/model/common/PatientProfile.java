/*
 * Holds one resident's record in three layers: private details reached through accessors, public
 * fields read and written directly, and mapPatient with the raw elements. The named fields and the
 * map are not kept in step; setting one never updates the other. setAssignedFormsMenuCodes is the
 * only code here that changes ClientIsAssignedFormsHasMenuCodes, so that flag follows the setter
 * rather than the field's value. The tablet-only fields are left at their Java defaults (null or
 * false) until callers fill them.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.model.json.response.model.ResidentAvailableTaskAlertDataResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A resident as the resident list sends it. The named details have getters and setters; mapPatient
 * holds every element of the record by its name, including the ones without a field here.
 * Serializable, so a resident can be put into an Intent or Bundle extra.
 */
public class PatientProfile implements Serializable {

	/**
	 * A fixed serialVersionUID lets an instance written into an extra be read back after fields
	 * are added. Changing this value makes copies already serialized fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String patientReferenceNo;
	private String patientName;
	private String nricNumber;
	private String nricType;
	private String patientAccountType;
	private String gender;
	private String patientDOB;
	private String patientAge;
	private String admissionDate;
	private String dischargeDate;
	private String patientWard;
	private String patientBed;
	private String subsidyPercent;
	private String branchName;
	private String rafCategory;
	private String patientStatus;
	private String homeNumber;
	private String officeNumber;
	private String mobileNumber;
	private String drugAllergies;
	private String dietDetails;
	private String address;
	/**
	 * Kept apart from the flag below, so a null or empty value here may still mean the codes were
	 * sent.
	 */
	private String assignedFormsMenuCodes;
	/** True once the server has sent this resident's assigned forms' menu codes; the menus are then filtered by them. */
	public boolean ClientIsAssignedFormsHasMenuCodes;
	private boolean inCriticalList;
	private boolean taskAvailable;
	private boolean notesAvailable;
	/**
	 * Stored by reference by setMapPatient and returned as is by getMapPatient, so a caller's
	 * later edits to its map show here. Null until the setter runs.
	 */
	private HashMap<String, String> mapPatient;

	/**
	 * Public, yet also written by setPatientProfileID. Both paths write the same field, so either
	 * can be used.
	 */
	public String patientProfileID;
	public String patientPhoto;
	public boolean hasUpComingTask;
	/**
	 * Both start false and nothing in this class sets them, so a profile never given a value
	 * reports no upcoming or overdue task.
	 */
	public boolean hasOverDueTask;
	public String PatientLikes;
	public String PatientDislikes;
	public String PreferredFormOfAddress;
	public String OtherFormOfAddress;
	public String DoNotAddressAs;
	/**
	 * The IDs of the resident's doctors, comma separated.
	 */
	public String AssignedDoctorsList;
	public String RFID;
	public String DNAREnabled;
	public boolean IsTransferPatient;
	public String ScheduledStartDate;
	public String ScheduledEndDate;
	public String UpdatedByDoctor;
	public String BranchID;
	public String DisplayPersonalisedDashboard;

	/**
	 * Kept on the tablet only: the open daily report and check-in time of a checked-in resident,
	 * the tasks and alerts waiting for the resident, and whether the resident is ticked in a list.
	 */
	public String dailyReportID;
	/**
	 * Calendar is mutable and is shared, not copied. Changing the object held here changes every
	 * holder's check-in time.
	 */
	public Calendar checkInTime;
	/**
	 * Every element must be serializable, or serializing the whole profile throws
	 * NotSerializableException. Null until assigned.
	 */
	public ArrayList<ResidentAvailableTaskAlertDataResponse.TaskAlert> arrTaskAlert;
	/**
	 * Part of the serialized form, so a ticked resident passed through an extra arrives still
	 * ticked.
	 */
	public boolean isSelected;

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getNricNumber() {
		return nricNumber;
	}

	public void setNricNumber(String nricNumber) {
		this.nricNumber = nricNumber;
	}

	public void setNricType(String nricType) {
		this.nricType = nricType;
	}

	public void setPatientAccountType(String patientAccountType) {
		this.patientAccountType = patientAccountType;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPatientDOB() {
		return patientDOB;
	}

	public void setPatientDOB(String patientDOB) {
		this.patientDOB = patientDOB;
	}

	public String getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

	public String getAdmissionDate() {
		return admissionDate;
	}

	public void setAdmissionDate(String admissionDate) {
		this.admissionDate = admissionDate;
	}

	public void setDischargeDate(String dischargeDate) {
		this.dischargeDate = dischargeDate;
	}

	public String getPatientWard() {
		return patientWard;
	}

	public void setPatientWard(String patientWard) {
		this.patientWard = patientWard;
	}

	public String getPatientBed() {
		return patientBed;
	}

	public void setPatientBed(String patientBed) {
		this.patientBed = patientBed;
	}

	public void setSubsidyPercent(String subsidyPercent) {
		this.subsidyPercent = subsidyPercent;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setRafCategory(String rafCategory) {
		this.rafCategory = rafCategory;
	}

	public String getPatientStatus() {
		return patientStatus;
	}

	public void setPatientStatus(String patientStatus) {
		this.patientStatus = patientStatus;
	}

	public void setHomeNumber(String homeNumber) {
		this.homeNumber = homeNumber;
	}

	public void setOfficeNumber(String officeNumber) {
		this.officeNumber = officeNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setPatientPhoto(String patientPhoto) {
		this.patientPhoto = patientPhoto;
	}

	public void setDrugAllergies(String drugAllergies) {
		this.drugAllergies = drugAllergies;
	}

	public void setDietDetails(String dietDetails) {
		this.dietDetails = dietDetails;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPatientProfileID(String patientProfileID) {
		this.patientProfileID = patientProfileID;
	}

	public String getAssignedFormsMenuCodes() {
		return assignedFormsMenuCodes;
	}

	public void setAssignedFormsMenuCodes(String assignedFormsMenuCodes) {
		this.assignedFormsMenuCodes = assignedFormsMenuCodes;
		// Raised even when the codes passed in are null or empty, and never cleared here. A
		// profile reused for another resident keeps the flag true.
		this.ClientIsAssignedFormsHasMenuCodes = true;
	}

	public boolean isInCriticalList() {
		return inCriticalList;
	}

	public void setInCriticalList(boolean inCriticalList) {
		this.inCriticalList = inCriticalList;
	}

	public void setTaskAvailable(boolean taskAvailable) {
		this.taskAvailable = taskAvailable;
	}

	public void setNotesAvailable(boolean notesAvailable) {
		this.notesAvailable = notesAvailable;
	}

	/**
	 * Reads the same public field that callers can also assign directly.
	 */
	public String getPreferredFormOfAddress() {
		return PreferredFormOfAddress;
	}

	public String getRFID() {
		return RFID;
	}

	/**
	 * The live map, not a copy. Changes made through it alter this profile, and it may be null.
	 */
	public HashMap<String, String> getMapPatient() {
		return mapPatient;
	}

	public void setMapPatient(HashMap<String, String> mapPatient) {
		this.mapPatient = mapPatient;
	}
}
