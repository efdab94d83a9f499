/*
 * Sends two requests at once, one for the doctors and one for their appointments, and keeps each
 * answer in its own field as it arrives; every successful answer rebuilds the whole list from both
 * fields, so the answers may come back in either order. Until appointments arrive every doctor
 * reads as free, and until doctors arrive nothing is shown.
 */
package com.garvotia.cura.view.doctorappointment;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Doctor availability: each doctor (request 149) with the times already booked with them, that
 * is, their pending and confirmed appointments (request 155); a doctor without one is free.
 */
public class DoctorAvailabilityFragment extends MobiFragment implements JSONWebServiceInterface {

	ListView lvDoctors;
	ArrayList<SDMStaff.DataContractDoctorInfo> doctors;
	ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> appointments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Filled later by bind, once data arrives.
		lvDoctors = new ListView(getLifecycleActivity());
		setHasOptionsMenu(true);
		load(false);
		return lvDoctors;
	}

	public void refreshMenuClicked() {
		load(true);
	}

	void load(boolean refresh) {
		showProgressIndicator();
		// Both requests go out before either answer; refresh is passed unchanged to both web
		// service calls.
		JSONWebService.doGetDoctorList(149, this, new SDMStaff.SDMDoctorGet(getLifecycleActivity()), refresh);
		SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet request = new SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet(getLifecycleActivity());
		// The appointment request carries the current time, converted to server form, as its
		// history date limit.
		request.historyDateLimit = CommonUtils.converClienttoServer(Calendar.getInstance());
		JSONWebService.doGetDoctorAppointments(155, this, request, refresh);
	}

	void bind() {
		// Nothing is shown until the doctor list has arrived.
		if (doctors == null) return;
		ArrayList<String> lines = new ArrayList<String>();
		// the server sends the names encrypted, as the appointment screens read them
		CryptLib crypt = CryptHelper.getCryptLibObj();
		for (SDMStaff.DataContractDoctorInfo doctor : doctors) {
			String booked = "";
			if (appointments != null) {
				for (SDMDoctorAppointmentContainer.DataContractDoctorAppointment appointment : appointments) {
					String status = CommonFunctions.convertToString(appointment.AppointmentStatusCode);
					// IDs are compared as text on both sides, and only pending and confirmed
					// appointments count as booked.
					if (String.valueOf(appointment.DoctorID).equals(CommonFunctions.convertToString(doctor.DoctorID))
							&& (CommonFunctions.ifStringsSame(status, "P") || CommonFunctions.ifStringsSame(status, "C"))) {
						booked += "\n  booked " + CommonFunctions.convertToString(appointment.AppointmentDateTime);
					}
				}
			}
			// A doctor with one confirmed and one cancelled appointment gets a single booked line;
			// a doctor with neither gets the free line.
			lines.add(crypt.decrypt(CommonFunctions.convertToString(doctor.DoctorName)) + (booked.length() > 0 ? booked : "\n  free"));
		}
		lvDoctors.setAdapter(new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_list_item_1, lines));
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
		// Answers that arrive after the fragment is no longer added to its activity are dropped.
		if (!isAdded()) return;
		hideProgressIndicator();
		// A failed or empty answer keeps the data already held and leaves the list as it was.
		if (responseStatus == null || !responseStatus.isSuccess() || response == null) return;
		if (requestCode == 149) {
			SDMStaff.SDMDoctorGet.ParserGetTemplate data = new Gson().fromJson(response, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
			doctors = data == null ? null : data.Result;
		} else if (requestCode == 155) {
			SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet.ParserGetTemplate data =
					new Gson().fromJson(response, SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet.ParserGetTemplate.class);
			appointments = data == null ? null : data.Result;
		}
		bind();
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		// Errors only hide the indicator; earlier data stays on screen.
		if (!isAdded()) return;
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
}
