/*
 * Carries a full shower plan record with the session token for the UpdateShowerPlan call. The
 * record covers the record and floor IDs, the resident, the time window and room, up to three
 * carers and three equipment items, and the outcome flags. Every field is a string, so codes and
 * times hold whatever form the caller gives.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

/**
 * Updates a shower plan. Taken is P, T or D, TemperatureCheck Y, N or ""; ResidentIdentified and
 * ResidentTakeshower are the two confirmations as Y or N.
 */
public class RequestUpdateShowerPlan extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/UpdateShowerPlan";

	public static final String FIELD_RecordID = "RecordID";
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
	public static final String FIELD_Taken = "Taken";
	public static final String FIELD_TemperatureCheck = "TemperatureCheck";
	public static final String FIELD_Reason = "Reason";
	public static final String FIELD_ResidentIdentified = "ResidentIdentified";
	public static final String FIELD_ResidentTakeshower = "ResidentTakeshower";

	public String recordID;
	public String floorID;
	public String patientReferenceNo;
	public String startTime;
	public String endTime;
	public String showerRoomID;
	/**
	 * Three fixed carer slots rather than a list; a plan with fewer carers leaves the spare slots
	 * holding whatever the caller passes, such as null or an empty string.
	 */
	public String careGiver1;
	public String careGiver2;
	public String careGiver3;
	/**
	 * Equipment uses the same three-slot layout as the carers.
	 */
	public String equipmentID1;
	public String equipmentID2;
	public String equipmentID3;
	/**
	 * Holds one of the codes the class comment lists; nothing here checks the value.
	 */
	public String taken;
	public String temperatureCheck;
	public String reason;
	public String residentIdentified;
	public String residentTakeshower;

	/**
	 * Takes nineteen arguments counting the context, all strings after it, with the token second.
	 * Neighbouring arguments share a type, so a call with arguments out of order still compiles
	 * and stores values in the wrong fields.
	 */
	public RequestUpdateShowerPlan(Context context, String tokenId, String recordID, String floorID, String patientReferenceNo, String startTime, String endTime, String showerRoomID, String careGiver1, String careGiver2, String careGiver3, String equipmentID1, String equipmentID2, String equipmentID3, String taken, String temperatureCheck, String reason, String residentIdentified, String residentTakeshower) {
		super(context);
		this.tokenId = tokenId;
		this.recordID = recordID;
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
		this.taken = taken;
		this.temperatureCheck = temperatureCheck;
		this.reason = reason;
		this.residentIdentified = residentIdentified;
		this.residentTakeshower = residentTakeshower;
	}
}
