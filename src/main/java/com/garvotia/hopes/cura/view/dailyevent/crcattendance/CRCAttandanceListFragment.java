/*
 * Loads the attendance list for one session and date with request 34, parses the reply, and binds
 * it to a list. Marking an attendee sends request 32 under a progress dialog, and a successful
 * save reloads the whole list. Each vital-sign or more tap opens the resident's menu screen. All
 * callbacks check isAdded first, so replies that arrive after the fragment has left do not touch
 * its views.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetCRCAttendanceList;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The attendance list of one day care session on a date (request 34): each attendee can be marked
 * present or absent (request 32, then the list reloads), and a tap on a vital sign opens the
 * resident's menu.
 */
public class CRCAttandanceListFragment extends MobiFragment implements WebServiceInterface, CRCAttendanceListAdapter.OnAttendanceListListener {
	public final static String TAG = "CRCAttandanceListFragment";

	ListView lvAttendance;
	ProgressBar progressBar;
	/**
	 * Set only by a parsed reply. The adapter callbacks index into it, so they need a list that
	 * has already loaded.
	 */
	ArrayList<KeyValueObject> listAttendance;
	/**
	 * sessionId and selectedDate come from the constructor, or from the arguments after the system
	 * recreates the fragment.
	 */
	String sessionId;
	String selectedDate;

	/** Used when the system recreates the fragment; the session and date come back from the arguments. */
	public CRCAttandanceListFragment() {
	}

	/**
	 * The values are also written to the arguments, which the system restores into a new instance
	 * made with the no-argument constructor.
	 */
	public CRCAttandanceListFragment(String sessionId, String selectedDate) {
		this.sessionId = sessionId;
		this.selectedDate = selectedDate;
		Bundle args = new Bundle();
		args.putString("SESSION_ID", sessionId);
		args.putString("SELECTED_DATE", selectedDate);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null selectedDate marks an instance recreated without the two-argument constructor, so
		// the values are read back from the arguments.
		if (selectedDate == null && getArguments() != null) {
			sessionId = getArguments().getString("SESSION_ID");
			selectedDate = getArguments().getString("SELECTED_DATE");
		}
		View rootView = inflater.inflate(R.layout.fragment_crc_attendance_list, container, false);
		lvAttendance = (ListView) rootView.findViewById(R.id.lvAttendance);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list loads each time the host activity is created, including after recreation.
		loadAttendance();
	}

	void loadAttendance() {
		// The bar stays up until onParse, onError or a failed request 34 reply hides it.
		progressBar.setVisibility(View.VISIBLE);
		WebService.doGetCRCAttendanceListRecord(34, this, new RequestGetCRCAttendanceListRecord(getLifecycleActivity(), sessionId, selectedDate));
	}

	@Override
	public void onAttandaceMarked(int position, String attendanceStatus) {
		HashMap<String, String> attendance = listAttendance.get(position).getMapKeyValue();
		Calendar appointmentDate = Calendar.getInstance();
		try {
			// The stored date is read as "dd-MM-yyyy". If it does not parse, the calendar keeps
			// the current date and time, so the save goes out with today's date.
			appointmentDate.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(attendance.get("AppointmentDate")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
		// The attendee's reference number and in time are sent as stored, along with the chosen
		// status and the re-formatted date.
		WebService.doSaveCRCAttendanceRecord(32, this, new RequestSaveCRCAttendanceRecord(getLifecycleActivity(), attendance.get("PatientReferenceNo"),
				CommonUtils.getFormattedDate(appointmentDate, 1), attendanceStatus, attendance.get("AttendanceInTime")));
	}

	@Override
	public void onAddAttendanceNote(int position, String note) {
		// A null note is shown as empty text.
		AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "Note", note == null ? "" : note, "", "OK");
	}

	/**
	 * Both extras carry the same reference number.
	 */
	void openResident(String patientReferenceNo) {
		Intent intent = new Intent(getLifecycleActivity(), MenuResidentActivity.class);
		intent.putExtra("pref_key_user_token", patientReferenceNo);
		intent.putExtra("pref_key_critical_patient", patientReferenceNo);
		startActivity(intent);
	}

	@Override
	public void onClickTemperature(String patientUserToken, View v) {
		// Every vital-sign tap and the more tap lead to the same resident screen; the view
		// argument is not used.
		openResident(patientUserToken);
	}

	@Override
	public void onClickPulseRate(String patientUserToken, View v) {
		openResident(patientUserToken);
	}

	@Override
	public void onClickBloodSugar(String patientUserToken, View v) {
		openResident(patientUserToken);
	}

	@Override
	public void onClickBloodPressure(String patientUserToken, View v) {
		openResident(patientUserToken);
	}

	@Override
	public void onClickMore(String patientUserToken, View v) {
		openResident(patientUserToken);
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapResult, SoapPrimitive soapPrimitveResult, String errormessage, int requestId) {
		if (!isAdded()) return;
		if (requestId == 34) {
			if (status != null && soapResult != null) {
				// Parsing runs as a separate task and reports back through onParse.
				new ParserGetCRCAttendanceList(soapResult, requestId, this).execute();
			} else {
				// A missing status or body ends loading and leaves the list as it was.
				progressBar.setVisibility(View.GONE);
			}
		} else if (requestId == 32) {
			// The dialog opened in onAttandaceMarked closes whatever the result, and a failed save
			// shows no message.
			AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
			if (status != null && status.isSuccess()) {
				loadAttendance();
			}
		}
	}

	@Override
	public void onParse(int requestId, Response response) {
		if (!isAdded()) return;
		progressBar.setVisibility(View.GONE);
		if (requestId == 34 && response != null) {
			// Replaces both the list and the adapter. Positions the adapter reports back then
			// index into this new list.
			listAttendance = ((ResponseGetCRCAttendanceListRecord) response).getListCRCAttendanceList();
			lvAttendance.setAdapter(new CRCAttendanceListAdapter(getLifecycleActivity(), this, listAttendance));
		}
	}

	@Override
	public void onError(int requestId, MobiException ex) {
		if (!isAdded()) return;
		progressBar.setVisibility(View.GONE);
		// onError does not tell which request failed, so it clears both the list's progress bar
		// and the save dialog.
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
	}
}
