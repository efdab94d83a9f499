/*
 * Pairs the reply Status with the day's ConsumptionMedicineItem list. Read Result only after
 * getStatus().isSuccess() is true, as either field may be null.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

/**
 * Reply to the resident's medications of the day.
 */
public class ConsumptionMedicineListResponseItem {

	private ResponseStatus Status;
	private ArrayList<ConsumptionMedicineItem> Result;

	public ResponseStatus getStatus() {
		return Status;
	}

	public ArrayList<ConsumptionMedicineItem> getResult() {
		return Result;
	}
}
