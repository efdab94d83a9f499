/*
 * Names one voucher by resident reference number and voucher ID, and carries them with the session
 * token to the GetLaundryVoucherDetail call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Fetches the item lines of one laundry voucher.
 */
public class RequestGetLaundryVoucherDetail extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetLaundryVoucherDetail";

	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_VouncherID = "VouncherID";

	public String patientReferenceNo;
	/**
	 * Spelled the same way as FIELD_VouncherID and the matching field of RequestSaveLaundry.
	 */
	public String vouncherID;

	public RequestGetLaundryVoucherDetail(Context context, String tokenId, String patientReferenceNo, String vouncherID) {
		super(context);
		this.tokenId = tokenId;
		this.patientReferenceNo = patientReferenceNo;
		this.vouncherID = vouncherID;
	}
}
