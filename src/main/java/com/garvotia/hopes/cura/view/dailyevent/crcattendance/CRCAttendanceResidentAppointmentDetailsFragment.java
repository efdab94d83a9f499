/*
 * Shows one resident appointment's date, time, session, attendance status and service type, and
 * offers a Present button only when no status is recorded. The constructor stores the appointment,
 * and onActivityCreated passes it to fillDetails once onCreateView has bound the views. The button
 * opens a confirmation dialog. callWSSaveCRCAttandanceRecord sends the save with request id 32,
 * which onResponse and onError then match to close the progress dialog and report the result.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestSaveCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CRCAttendanceResidentAppointmentDetailsFragment extends MobiFragment implements WebServiceInterface {
	public final static String TAG = "CRCAttendanceResidentAppointmentDetailsFragment";


	/**
	 * Action tags carried by the confirmation and success dialogs, so whoever handles dialog
	 * results can tell them apart.
	 */
	public static String ACTIION_CONFIRMATION_MARK_AS_PRESENT = "ACTIION_CONFIRMATION_MARK_AS_PRESENT";
	public static String ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS = "ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS";
	
	TextView txtDate;
	TextView txtTime;
	TextView txtSessionName;
	TextView txtAttendanceStatus;
	TextView txtServiceType;
	
	Button btnAbsent;
	Button btnPresent;
	
	KeyValueObject theAppointment;
	HashMap<String,String> mapDetails;
	String patientReferenceNo;
	
	/**
	 * Defaults to the current moment and is replaced in fillDetails by the parsed appointment
	 * date. It is later formatted into the save request.
	 */
	Calendar appointmentDate = Calendar.getInstance();

	public CRCAttendanceResidentAppointmentDetailsFragment() {}
	/**
	 * When the no-argument constructor is used, theAppointment stays null and fillDetails leaves
	 * every view empty.
	 */
	public CRCAttendanceResidentAppointmentDetailsFragment(KeyValueObject appointment, String patientReferenceNo) {
		theAppointment = appointment;
		this.patientReferenceNo = patientReferenceNo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_crc_attendance_resident_details, container, false);
		txtDate = (TextView)rootView.findViewById(R.id.txtDate);
		txtTime = (TextView)rootView.findViewById(R.id.txtTime);
		txtSessionName = (TextView)rootView.findViewById(R.id.txtSessionName);
		txtAttendanceStatus = (TextView)rootView.findViewById(R.id.txtAttendanceStatus);
		txtServiceType = (TextView)rootView.findViewById(R.id.txtServiceType);
		
		btnAbsent = (Button)rootView.findViewById(R.id.btnAbsent);
		btnPresent = (Button)rootView.findViewById(R.id.btnPresent);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		fillDetails(theAppointment, patientReferenceNo);
	}
		
	/**
	 * This must run after onCreateView, because it writes straight into the bound views.
	 */
	public void fillDetails(KeyValueObject appointment, String patientReferenceNo){
		if(appointment!=null){
			this.patientReferenceNo = patientReferenceNo;
			mapDetails = appointment.getMapKeyValue();
			// The date view shows the date and the in-time separated by two spaces, and the time
			// view repeats the in-time on its own.
			txtDate.setText(mapDetails.get("AppointmentDate") + "  " + mapDetails.get("AttendanceInTime"));
			txtTime.setText(mapDetails.get("AttendanceInTime"));
			txtSessionName.setText(mapDetails.get("SessionName"));
			// Unlike the list adapter, this check is case-sensitive. Only exact "P" or "A" hides
			// the Present button. Any other value, including a missing one, shows a blank status
			// and the button.
			if("P".equals(mapDetails.get("AttendanceStatus")))
			{
				txtAttendanceStatus.setText("Present");
				btnPresent.setVisibility(View.INVISIBLE);
			}else
			if("A".equals(mapDetails.get("AttendanceStatus")))
			{
				txtAttendanceStatus.setText("Absent");
				btnPresent.setVisibility(View.INVISIBLE);
			}else{
				txtAttendanceStatus.setText("");
				btnPresent.setVisibility(View.VISIBLE);
			}
			txtServiceType.setText(mapDetails.get("ServiceType"));
			btnPresent.setOnClickListener(listenerPresent);
			
			// If the date does not match dd-MM-yyyy, the stack trace is printed and
			// appointmentDate keeps its previous value, which is initially the current time.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				Date d = sdf.parse(mapDetails.get("AppointmentDate"));
				appointmentDate.setTime(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
	}
	View.OnClickListener listenerPresent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Clicking only asks for confirmation. The save itself happens through the separate
			// public callWSSaveCRCAttandanceRecord call.
			AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Do you want to mark this Resident as Present?", ACTIION_CONFIRMATION_MARK_AS_PRESENT, "Yes", "No");
		}
	};
	public void callWSSaveCRCAttandanceRecord(){
		AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");

		// This needs mapDetails to be set, so fillDetails must have run with a non-null
		// appointment. The request always sends status "P" along with the record's in-time and the
		// formatted appointmentDate. Id 32 ties the reply to the checks below.
		WebService.doSaveCRCAttendanceRecord(32, this, new RequestSaveCRCAttendanceRecord(getLifecycleActivity(), patientReferenceNo, CommonUtils.getFormattedDate(appointmentDate, 1), "P", mapDetails.get("AttendanceInTime")));
	}
	@Override
	public void onResponse(ResponseStatus status, SoapObject soapResult, SoapPrimitive soapPrimitveResult, String errormessage, int requestId) {

		// Once the fragment is detached, the activity's fragment manager is unavailable, so late
		// replies are dropped.
		if(!isAdded()) return;
		
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		
		// Only a success status shows a message. A non-success status, or a null status, just
		// closes the progress dialog.
		if (requestId == 32 && status != null) {
			
			if(status.isSuccess())
			{
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "CRC Attendance status updated Successfully", ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS, "OK");
			}
		}
	}

	@Override
	public void onError(int requestId, MobiException ex) {
		if(!isAdded()) return;
		AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		// A failure message is shown with an empty action tag, so dismissing it triggers no
		// follow-up.
		if (requestId == 32) {
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "CRC Attendance status could not be updated", "", "OK");
		}
	}

	/**
	 * The save needs no parsing, because onResponse acts on the status alone.
	 */
	@Override
	public void onParse(int requestId, Response response) {
		
	}
}
