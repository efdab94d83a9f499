/*
 * Sends a request for the user's admitted residents as soon as it is constructed and hands the
 * SOAP reply to ParserGetPatientRecord. The parser's onParse callback then gathers the names of
 * residents whose date of birth falls on today's day and month, and shows them in one
 * comma-separated notification. Callbacks drive the whole flow: the constructor starts the call,
 * onResponse starts parsing, onParse decides, and errors are dropped.
 */
package com.garvotia.cura.individualtask;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.firebase.NotificationHelper;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Made after login: loads the user's admitted residents and, when any has a birthday today (day
 * and month of the date of birth), shows one notification naming them.
 */
public class BirthNotificationHelper implements WebServiceInterface {

	/**
	 * Tags this call so that onResponse and onParse ignore any reply with another request code.
	 */
	private static final int REQUEST_RESIDENTS = 9;
	private static final int NOTIFICATION_ID = 3101;

	private final Context context;

	public BirthNotificationHelper(Context context) {
		this.context = context;
		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(context);
		request.patientStatus = "ADMITTED";
		WebService.doGetMyPatientRecord(REQUEST_RESIDENTS, this, request, false);
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitive, String unparsed, int requestCode) {
		// A reply with a null status or body is dropped, so a failed call shows no notification.
		if (requestCode == REQUEST_RESIDENTS && status != null && response != null) {
			new ParserGetPatientRecord(response, requestCode, this, context).execute();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (requestCode != REQUEST_RESIDENTS || response == null) return;
		ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
		if (patients == null) return;
		// Only day and month are compared, and the birth year is ignored: someone born on day 14
		// of month 3 matches on every such day. A date of birth that yields no calendar is
		// skipped.
		Calendar today = Calendar.getInstance();
		String names = "";
		for (PatientProfile patient : patients) {
			Calendar dob = CommonUtils.getCalendarForDateStringUsingFormat(patient.getPatientDOB(), AppUtils.SERVERDATEFORMAT);
			if (dob != null && dob.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
					&& dob.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
				// The separator goes only between names, so A then B gives "A, B".
				names += (names.length() > 0 ? ", " : "") + patient.getPatientName();
			}
		}
		if (names.length() > 0) {
			NotificationHelper.showNotification(context, "Birthdays today", names, NOTIFICATION_ID, "", true);
		}
	}

	/**
	 * Errors are ignored: no retry and no message.
	 */
	@Override
	public void onError(int requestCode, MobiException ex) {
	}
}
