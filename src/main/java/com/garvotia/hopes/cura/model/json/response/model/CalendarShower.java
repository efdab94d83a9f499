package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A planned shower. Taken is P (pending), T (taken) or D (declined); TemperatureCheck is Y or N;
 * EventStatus 3 marks a completed plan. ResidentName arrives encrypted.
 */
public class CalendarShower implements Serializable {

	private int RecordID;
	private String ResidentRefNo;
	private String ResidentName;
	private String StartTime;
	private String EndTime;
	private int EventStatus;
	private CalendarShowerRoom ShowerRoom;
	private ArrayList<CareGiverItem> ArrCareGiver;
	private ArrayList<EquitmentItem> ArrEquipment;

	public String Taken;
	public String TemperatureCheck;
	public String Reason;
	public String ResidentIdentified;
	public String ResidentTakeshower;

	public int getRecordID() {
		return RecordID;
	}

	public String getResidentRefNo() {
		return ResidentRefNo;
	}

	public String getResidentName() {
		return ResidentName;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public int getEventStatus() {
		return EventStatus;
	}

	public CalendarShowerRoom getShowerRoom() {
		return ShowerRoom;
	}

	public ArrayList<CareGiverItem> getArrCareGiver() {
		return ArrCareGiver;
	}

	public ArrayList<EquitmentItem> getArrEquipment() {
		return ArrEquipment;
	}
}
