/*
 * Holds the fields of a login reply as a Response subclass. Yes/no flags are kept as strings, and
 * a few helpers turn them into booleans by a case-insensitive match on Y. The remaining fields are
 * exposed either as public fields or through plain getter and setter pairs. getUserName is the one
 * getter that changes its value, turning a null, empty or blank name into an empty string.
 */
package com.garvotia.hopes.cura.model.response;

import com.google.android.gms.common.util.Strings;

public class ResponseLoginUser extends Response 
{
	/**
	 * Response Class for Login WS
	 */
	private static final long serialVersionUID = -1825396026344498882L;
	
	private String userId;
	private String userName;
	private String userBranchID;
	private String userOrganizationID;
	private String UserRoleID;
	private String emailAddress;
	private String mobileNumber;
	public  String BedNumber;
	public  String WardNumber;
	public  String BranchORLocation;
	public  String ResidentReferenceNo;
	/**
	 * TokenID, OrganizationName and UserDisplayName start as empty strings rather than null,
	 * though direct assignment or setUserDisplayName can still store null.
	 */
	public  String TokenID = "";
	public  String OrganizationName = "";
	public String IsPasswordChanged;
	public String IsLegalApproved;
	public String LegalText;
	public String IsConsentApproved;
	public String ConsentText;
	public String UserDisplayName = "";
	
	public String IsAccessResidentByLocation;
	public String IsAccessResidentByRFID;
	public String ShowLocationView;
	
	public String TemporaryAddress,ContactAddress;
	
	/**
	 * True only for Y or y. Null, N or any other text gives false, because equalsIgnoreCase is
	 * called on the literal and returns false for a null argument.
	 */
	public boolean isAccessResidentByLocation(){return  ("Y".equalsIgnoreCase(IsAccessResidentByLocation)) ? true : false;}
	public boolean isAccessResidentByRFID(){return  ("Y".equalsIgnoreCase(IsAccessResidentByRFID)) ? true : false;}


	public String UserLockPin;
	public String IsFacialAuthenticationRequired;

	public boolean isIsFacialAuthenticationRequired(){return  ("Y".equalsIgnoreCase(IsFacialAuthenticationRequired)) ? true : false;}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		// Strings.isEmptyOrWhitespace maps null, "" and "  " to "", so callers always get a
		// non-null name, while a value such as " abc " comes back untrimmed.
		return Strings.isEmptyOrWhitespace(userName) ? "" : userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserBranchID() {
		return userBranchID;
	}
	public void setUserBranchID(String userBranchID) {
		this.userBranchID = userBranchID;
	}
	public String getUserOrganizationID() {
		return userOrganizationID;
	}
	public void setUserOrganizationID(String userOrganizationID) {
		this.userOrganizationID = userOrganizationID;
	}
	public String getUserRoleID() {
		return UserRoleID;
	}
	public void setUserRoleID(String userRoleID) {
		UserRoleID = userRoleID;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getIsPasswordChanged() {
		return IsPasswordChanged;
	}
	public void setIsPasswordChanged(String isPasswordChanged) {
		IsPasswordChanged = isPasswordChanged;
	}
	public String getIsLegalApproved() {
		return IsLegalApproved;
	}
	public void setIsLegalApproved(String isLegalApproved) {
		IsLegalApproved = isLegalApproved;
	}
	public String getLegalText() {
		return LegalText;
	}
	public void setLegalText(String legalText) {
		LegalText = legalText;
	}
	public String getIsConsentApproved() {
		return IsConsentApproved;
	}
	public void setIsConsentApproved(String isConsentApproved) {
		IsConsentApproved = isConsentApproved;
	}
	public String getConsentText() {
		return ConsentText;
	}
	public void setConsentText(String consentText) {
		ConsentText = consentText;
	}
	public String getUserDisplayName() {
		return UserDisplayName;
	}
	public void setUserDisplayName(String userDisplayName) {
		UserDisplayName = userDisplayName;
	}
}
