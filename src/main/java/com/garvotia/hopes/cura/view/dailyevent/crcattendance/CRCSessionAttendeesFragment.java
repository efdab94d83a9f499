/*
 * Fetches the attendees of one session on a chosen date and shows them in a grid. A tap on an
 * attendee opens the resident menu for that patient. onActivityCreated shows a progress bar and
 * sends request 34. onResponse hands the SOAP result to ParserGetCRCAttendanceList along with this
 * fragment, and onParse receives the parsed list, hides the progress bar and builds the grid
 * adapter. Session and date are kept both in fields and in the fragment arguments, so a recreated
 * fragment can restore them.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetCRCAttendanceList;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CRCSessionAttendeesFragment extends MobiFragment implements WebServiceInterface {
	public final static String TAG = "CRCSessionAttendeesFragment";

	GridView gvPatients;
	ProgressBar progressBar;
	
	RelativeLayout dischargedLayout;
	RelativeLayout dischargedHeader;
	
	CRCAttendeesGridAdapter adapter;
	ArrayList<KeyValueObject> listAttendees;
	String sessionId = "";
	String selectedDate;
	Calendar currentDate = Calendar.getInstance();

	/** Used when the system recreates the fragment; the session and date come back from the arguments. */
	public CRCSessionAttendeesFragment() {
	}

	/**
	 * The values go into the arguments as well as the fields, because the system recreates
	 * fragments through the empty constructor and the fields would then be lost.
	 */
	public CRCSessionAttendeesFragment(String sessionId, String selectedDate) {
		this.sessionId = sessionId;
		this.selectedDate = selectedDate;
		Bundle args = new Bundle();
		args.putString("SESSION_ID", sessionId);
		args.putString("SELECTED_DATE", selectedDate);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments are read only when the date field is unset, which is the case after
		// recreation through the empty constructor.
		if (selectedDate == null && getArguments() != null) {
			sessionId = getArguments().getString("SESSION_ID");
			selectedDate = getArguments().getString("SELECTED_DATE");
		}
		View rootView = inflater.inflate(R.layout.fragment_patients_grid, container, false);
		gvPatients = (GridView)rootView.findViewById(R.id.gvPatients);
		progressBar = (ProgressBar)rootView.findViewById(R.id.loadingProgressBar);
		
		dischargedLayout = (RelativeLayout) rootView.findViewById(R.id.dischargedLayout);
		dischargedHeader = (RelativeLayout) dischargedLayout.findViewById(R.id.dischargedHeader);
		// The discharged section of the shared grid layout is hidden here.
		dischargedLayout.setVisibility(View.GONE);
		
		return rootView;
	}

	/**
	 * The grid and the progress bar swap visibility, so only one of them shows at a time.
	 */
	private void showProgress(){
		gvPatients.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
	private void hideProgress(){
		progressBar.setVisibility(View.GONE);
		gvPatients.setVisibility(View.VISIBLE);
	}

	/**
	 * Each load builds a new adapter over the latest list. The cast requires the host to be a
	 * MobiFragmentActivity.
	 */
	private void loadAttendeedList() {
		adapter = new CRCAttendeesGridAdapter((MobiFragmentActivity) getLifecycleActivity(), listAttendees);
		gvPatients.setAdapter(adapter);
		gvPatients.setOnItemClickListener(listenerPatients);
		adapter.notifyDataSetChanged();
    }
	AdapterView.OnItemClickListener listenerPatients = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The guard ignores taps before any list arrives, and positions beyond the list's end.
			if((listAttendees != null) && (position < listAttendees.size())) {
				Intent intent = new Intent(getLifecycleActivity(),MenuResidentActivity.class);
				intent.putExtra("pref_key_user_token", listAttendees.get(position).getMapKeyValue().get("PatientReferenceNo"));
            	// Both extras carry the same PatientReferenceNo value.
            	intent.putExtra("pref_key_critical_patient", listAttendees.get(position).getMapKeyValue().get("PatientReferenceNo"));
				startActivity(intent);
            	
            	// Passing 0 for both animations makes the switch to the resident menu happen
            	// without a transition.
            	getLifecycleActivity().overridePendingTransition (0, 0);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadAttandanceListRecords(sessionId);
	}
	public void loadAttandanceListRecords(String sessionId) {
		showProgress();
		// The session comes from the argument, but the date always comes from the field set in the
		// constructor (or from the arguments when the system recreates the fragment).
		WebService.doGetCRCAttendanceListRecord(34, this, new RequestGetCRCAttendanceListRecord(getLifecycleActivity(), sessionId, selectedDate));
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapResult, SoapPrimitive soapPrimitveResult, String errormessage, int requestId) {
		// Parsing is done only when both status and result are present. Otherwise no further
		// callback occurs here, and the progress bar stays shown.
		if (requestId == 34 && status != null && soapResult != null) {
			new ParserGetCRCAttendanceList(soapResult, requestId, this).execute();
		}
	}

	@Override
	public void onParse(int requestId, Response response) {
		// A detached fragment has no activity to update, so late parse results are dropped.
		if(!isAdded()) return;
		
		hideProgress();
		
		if(34 == requestId)
		{
			if(response!=null){
				// The response is assumed to be a ResponseGetCRCAttendanceListRecord, and its list
				// to be non-null.
				listAttendees = ((ResponseGetCRCAttendanceListRecord) response).getListCRCAttendanceList();
				Logger.showFilteredLog(TAG, "listAttendees.size():" + Integer.toString(listAttendees.size()));
				// An empty result shows a message and keeps whatever adapter the grid already had.
				// On first load that is none, so the grid stays empty.
				if(listAttendees.size() > 0)
					loadAttendeedList();
				else
					AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
			}
		}
	}

	@Override
	public void onError(int requestId, MobiException ex) {
		// Errors only hide the progress bar and show no message, which leaves the grid as it was.
		if(!isAdded()) return;
		
		hideProgress();
	}
}
