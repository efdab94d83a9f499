/*
 * Data holders for doctor appointments: SDMDoctorAppointmentGet asks for a list, its
 * ParserGetTemplate receives a Status plus a list of DataContractDoctorAppointment, and
 * SDMDoctorAppointmentRequestSave sends one appointment back. Both request types pass their
 * Context to RequestWebservice's constructor and add only their own fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDoctorAppointmentContainer {

	public static class DataContractDoctorAppointment implements Serializable {
		public String AppointmentDateTime;
		public String Location;
		public String CareHomeRemark;
		public int DoctorUserID;
		public int DoctorID;
		public String PatientRefNo;
		public String AppointmentStatusCode;
		public String PatientName;
		public int AppointmentID;
	}

	public static class SDMDoctorAppointmentGet extends RequestWebservice {
		public String historyDateLimit;

		public SDMDoctorAppointmentGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> Result;
		}
	}

	/**
	 * The save names the resident by ResidentRefNo, while the read-back record names it
	 * PatientRefNo, so copying a record into this request means mapping that field by hand.
	 */
	public static class SDMDoctorAppointmentRequestSave extends RequestWebservice {
		public int AppointmentID;
		public int DoctorID;
		public String ResidentRefNo;
		public String AppointmentDateTime;
		public String Location;
		public String RequestDetail;
		public String OnlyUpdateStatus;
		public String UpdatedStatus;

		public SDMDoctorAppointmentRequestSave(Context context) {
			super(context);
		}
	}
}
