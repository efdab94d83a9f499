/*
 * Lets the user assign a freshly scanned RFID to an admitted service user. getInstance stores the
 * tag in the fragment arguments, onCreate reads it into scannedRFID, and onCreateView either
 * closes the dialog for a blank tag or requests the admitted patient records under request id 9.
 * callBack handles the SOAP reply, and onParse hands the patient list to loadPatientsInGrid, which
 * sorts it and fills gvPatients. Tapping a patient sends a save request whose JSON reply goes to
 * jsonCallBack, which confirms and dismisses on success or reports the failure.
 */
package com.garvotia.cura.common.rfid2.service;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRFIDSave;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientsAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RFIDRegisterDialog extends MobiDialog {
	public static final String TAG = RFIDRegisterDialog.class.getSimpleName();

	/**
	 * Bundle key shared by getInstance, which writes the scanned tag, and onCreate, which reads it
	 * back.
	 */
	public static final String PARAM_RFID = "PARAM_RFID";

	/**
	 * Put the tag in the arguments rather than a field so it is restored along with the fragment
	 * when the framework recreates it.
	 */
	public static RFIDRegisterDialog getInstance(String scannedRFID) {
		RFIDRegisterDialog fragment = new RFIDRegisterDialog();
		Bundle b = new Bundle();
		b.putString(PARAM_RFID, scannedRFID);
		fragment.setArguments(b);
		return fragment;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// Requires the arguments set by getInstance. The value is used both in the title and in
		// the save request.
		scannedRFID = b.getString(PARAM_RFID);
	}


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return generateCustomLayout(inflater);
	}

	/**
	 * Assigned in generateCustomLayout and filled later in loadPatientsInGrid, so it must be set
	 * before any response arrives.
	 */
	GridView gvPatients;
	public String scannedRFID;

	View generateCustomLayout(LayoutInflater inflater){
		View layout = inflater.inflate(R.layout.rfid_register_dialog, null);
		gvPatients = layout.findViewById(R.id.gvPatients);
		TextView tv = layout.findViewById(R.id.title);

		AppCompatButton cancel = (AppCompatButton) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// A null, empty or whitespace-only tag shows a toast and closes the dialog without calling
		// the web service.
		if(Strings.isEmptyOrWhitespace(scannedRFID))
		{
			Toast.makeText(getContext(), "Please tap again", Toast.LENGTH_SHORT).show();
			dismiss();
		}
		else {
			String info = "Select service user to assign new RFID ( " + scannedRFID + " )";
			tv.setText(info);

			callWebServices(false);
		}
		return layout;
	}

	private void callWebServices(boolean onlyFromWebservice){
		// When the device is not activated, the dialog closes before a progress dialog is shown or
		// a request is sent.
		if( ! DataHelperDeviceRegistration.isDeviceActivated()) {
			dismiss();
			return;
		}

		AppUtils.showProgressDialog(getFragmentManager(), "");

		RequestGetMyPatientRecord requestModel = new RequestGetMyPatientRecord(getLifecycleActivity());
		// Limits the request to patients whose status is ADMITTED.
		requestModel.patientStatus = "ADMITTED";
		// Request id 9 is the value both callback methods check to recognise this reply.
		WebService.doGetMyPatientRecord(9, callBack, requestModel, onlyFromWebservice);
	}

	WebServiceInterface callBack = new WebServiceInterface() {
		@Override
		public void onResponse(ResponseStatus responseStatus, SoapObject responeObj, SoapPrimitive soapPrimitiveResponse, String rawString,
							   int requestId) {
			// Hides the progress before any check, so it also disappears when the reply is
			// ignored. A null status or SOAP object leaves the grid empty and the dialog open.
			AppUtils.dismissProgressDialog(getFragmentManager());

			if (9 == requestId && responseStatus != null && responeObj != null) {
				ParserGetPatientRecord parser = new ParserGetPatientRecord(responeObj, requestId, this, getLifecycleActivity());
				parser.execute(new Void[] {});
			}
		}

		@Override
		public void onParse(int requestId, Response response) {
			AppUtils.dismissProgressDialog(getFragmentManager());
			// A null parse result returns here and leaves the dialog open with no patients shown.
			if(response == null){
				return;
			}
			if (9 == requestId && response != null) {
				ResponseGetPatientRecord myListResponse = (ResponseGetPatientRecord) response;

				loadPatientsInGrid(myListResponse.getListPatients());
			}
		}

		// Errors only hide the progress and show no message.
		@Override
		public void onError(int responseMethod, MobiException mobiException) {
			AppUtils.dismissProgressDialog(getFragmentManager());
		}
	};

	/**
	 * Receives the reply to the RFID save started from a grid tap.
	 */
	JSONWebServiceInterface jsonCallBack = new JSONWebServiceInterface() {
		@Override
		public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String response, int requestId) {
			AppUtils.dismissProgressDialog(getFragmentManager());

			if (responseStatus == null) {
				return;
			}
			if (responseStatus.isSuccess()) {
				// Only a successful reply with request id 544 is handled. A Result of zero or less
				// shows nothing and keeps the dialog open.
				if (544 == requestId) {
					ResponseModel.SaveRecordReturnsLong responseOBj = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
					if (responseOBj.Result > 0) {
						AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Assigned Successfully.");

						// The dismiss is posted to the UI thread.
						getLifecycleActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismiss();
							}
						});
					}
				}
			} else {
				// A failure whose message matches the already-exists code opens the dedicated
				// alert. Any other failure shows a toast.
				if(CommonFunctions.ifStringsSame(responseStatus.getMessage(), WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)){
					CommonUIFunctions.showAlertRFIDAlreadyExist(getContext());
				}
				else {
					Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onJSONParse(int responseMethod, Response response) {

		}

		@Override
		public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int responseMethod, MobiException mobiException) {
			AppUtils.dismissProgressDialog(getFragmentManager());
			Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * A null or empty list closes the dialog, since no one can be chosen.
	 */
	private void loadPatientsInGrid(final ArrayList<PatientProfile> listPatients) {
		if( listPatients == null || listPatients.size() <= 0){
			dismiss();
			return;
		}

		// Collections.sort is stable, so the second sort by the HA comparator sets the main order.
		// Two patients that compare equal there keep the order from this RFID sort.
		Collections.sort(listPatients, new SortHelper.ResidentListCompare_RFID());
		Collections.sort(listPatients, new SortHelper.ResidentListCompare_HA());

		// Handler() binds to the calling thread's Looper. The adapter is attached 20 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PatientsAdapter adapter = new PatientsAdapter(getLifecycleActivity(),
						listPatients, new PatientsAdapter.RFIDListener() {
					@Override
					public void onItemClick(int position) {
						AppUtils.showProgressDialog(getFragmentManager(), "");
						WSHRFIDSave wsh = new WSHRFIDSave();

						// position indexes the sorted listPatients given to the adapter. That
						// patient's reference number is paired with scannedRFID.
						SDMRFIDSave.SDMSavePatientRFID sdmSavePatientRFID = new SDMRFIDSave.SDMSavePatientRFID(getContext(),
								listPatients.get(position).getPatientReferenceNo(), scannedRFID);
						wsh.saveRFID(getContext(), jsonCallBack, sdmSavePatientRFID);

					}
				}, true);
				gvPatients.setAdapter(adapter);
			}
		}, 20);
	}
}
