/*
 * Carries the fields of a create-shower-plan call as public strings, filled once by the
 * constructor; nothing is checked, so null or empty values pass through unchanged.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Creates a shower plan for a resident in one room's slot, with up to three carers and three pieces
 * of equipment ("" for none).
 */
public class RequestCreateShowerPlan extends RequestWebservice {

	/**
	 * Service path of this call, under ResidentService.svc.
	 */
	public static final String METHOD_NAME = "/ResidentService.svc/CreateShowerPlan";

	/**
	 * These constants hold the capitalised names of the public fields below, one per field.
	 */
	public static final String FIELD_FloorID = "FloorID";
	public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
	public static final String FIELD_StartTime = "StartTime";
	public static final String FIELD_EndTime = "EndTime";
	public static final String FIELD_ShowerRoomID = "ShowerRoomID";
	public static final String FIELD_CareGiver1 = "CareGiver1";
	public static final String FIELD_CareGiver2 = "CareGiver2";
	public static final String FIELD_CareGiver3 = "CareGiver3";
	public static final String FIELD_EquipmentID1 = "EquipmentID1";
	public static final String FIELD_EquipmentID2 = "EquipmentID2";
	public static final String FIELD_EquipmentID3 = "EquipmentID3";

	/**
	 * All values are strings, times included; their format is whatever the caller passes.
	 */
	public String floorID;
	public String patientReferenceNo;
	public String startTime;
	public String endTime;
	public String showerRoomID;
	public String careGiver1;
	public String careGiver2;
	public String careGiver3;
	public String equipmentID1;
	public String equipmentID2;
	public String equipmentID3;

	/**
	 * Arguments map one to one onto the fields in the same order; the token goes to the inherited
	 * tokenId field.
	 */
	public RequestCreateShowerPlan(Context context, String tokenId, String floorID, String patientReferenceNo, String startTime, String endTime, String showerRoomID, String careGiver1, String careGiver2, String careGiver3, String equipmentID1, String equipmentID2, String equipmentID3) {
		super(context);
		// Set after super(context), so it replaces whatever the base constructor left in tokenId.
		this.tokenId = tokenId;
		this.floorID = floorID;
		this.patientReferenceNo = patientReferenceNo;
		this.startTime = startTime;
		this.endTime = endTime;
		this.showerRoomID = showerRoomID;
		this.careGiver1 = careGiver1;
		this.careGiver2 = careGiver2;
		this.careGiver3 = careGiver3;
		this.equipmentID1 = equipmentID1;
		this.equipmentID2 = equipmentID2;
		this.equipmentID3 = equipmentID3;
	}
}
