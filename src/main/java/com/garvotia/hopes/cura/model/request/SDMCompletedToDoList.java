/*
 * Models a fetch of completed to-do items: the Get request carries a status, a date range and a
 * resident reference, and the reply holds a status plus items that have only their completion
 * time.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMCompletedToDoList {

	public static class DataContractCompletedTasks {
		public String CompletedDateTime;
	}

	public static class SDMCompletedToDoListGet extends RequestWebservice {
		public String status;
		public String startDate;
		public String endDate;
		public String residentRefNo;

		public SDMCompletedToDoListGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMCompletedToDoList.DataContractCompletedTasks> Result;
		}
	}
}
