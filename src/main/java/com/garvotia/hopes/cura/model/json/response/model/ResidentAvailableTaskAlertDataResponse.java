package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the resident task alert call: the tasks due for the resident, which the quick access
 * dialog lists.
 */
public class ResidentAvailableTaskAlertDataResponse {

	public ResponseStatus Status;
	public ArrayList<TaskAlert> Result;

	/**
	 * A task due: its name, and the screen that opens for it (directly, or after a barcode scan).
	 */
	public static class TaskAlert implements Serializable {
		public String TaskName;
		public boolean NavigateToNextScreen;
		public boolean WithBarcodeScan;
		public String NextScreenName;
	}
}
