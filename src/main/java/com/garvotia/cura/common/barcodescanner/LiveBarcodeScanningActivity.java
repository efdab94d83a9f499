/*
 * Scans codes with the camera and matches the decoded text against the user's resident list, which
 * is fetched when the screen starts. A match is passed to onMenuSelected with "Dashboard", and
 * then the screen closes. The detector works off the UI thread and hands the first code of each
 * detection to handleCode on the UI thread. Codes that arrive before the resident list is parsed
 * are ignored. The camera starts only once the preview surface exists and the camera permission is
 * granted.
 */
package com.garvotia.cura.common.barcodescanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;

/**
 * Scans a resident's QR code or barcode with the camera (options menu "QR Code") and opens that
 * resident's dashboard. The code is matched with the NRIC numbers of the user's residents.
 */
public class LiveBarcodeScanningActivity extends MobiFragmentActivity {

	public static final String TAG = "LiveBarcodeScanningActivity";
	/**
	 * Matched in onRequestPermissionsResult to tell this request from others.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 2001;

	SurfaceView svCamera;
	TextView txtStatus;
	CameraSource cameraSource;
	BarcodeDetector barcodeDetector;
	/**
	 * Null until the resident reply is parsed; handleCode ignores codes while it is null.
	 */
	ArrayList<PatientProfile> listPatients;
	/**
	 * Set on the first match so that detections still queued before finish takes effect do
	 * nothing.
	 */
	boolean isHandled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_barcode_scanning);
		updateHeader("QR Code");
		svCamera = (SurfaceView) findViewById(R.id.svCamera);
		txtStatus = (TextView) findViewById(R.id.txtStatus);

		barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
		cameraSource = new CameraSource.Builder(this, barcodeDetector).setAutoFocusEnabled(true).build();
		barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {
			}

			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {
				SparseArray<Barcode> codes = detections.getDetectedItems();
				// Empty detections return early; when several codes are in view, only the first is
				// used.
				if (codes.size() == 0) return;
				final String code = codes.valueAt(0).rawValue;
				// receiveDetections runs on the detector's thread, and handleCode changes views,
				// so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleCode(code);
					}
				});
			}
		});
		svCamera.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// cameraSource.start needs the surface's holder, so starting waits for this
				// callback.
				startCamera();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Stops the preview with its surface; a new surfaceCreated starts it again.
				cameraSource.stop();
			}
		});

		// Request code 9 is the value that residentsCallBack checks in onResponse and onParse. The
		// list loads while the camera is starting.
		WebService.doGetMyPatientRecord(9, residentsCallBack, new RequestGetMyPatientRecord(this), false);
	}

	private void startCamera() {
		// Without permission, asks for it and returns; a grant calls startCamera again from
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
			return;
		}
		try {
			cameraSource.start(svCamera.getHolder());
		} catch (Exception ex) {
			// A start failure is shown in the status text, and the screen stays open.
			txtStatus.setText(ex.getMessage());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// grantResults may be empty when the request is interrupted; both that and a denial
			// close the screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCamera();
			} else {
				finish();
			}
			return;
		}
		// Other request codes go to the superclass.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void handleCode(String code) {
		if (isHandled || listPatients == null) return;
		PatientProfile resident = ShotcutActivity.findResidentByCode(listPatients, code);
		if (resident == null) {
			// Scanning continues, so another code can be tried.
			txtStatus.setText("No records found.");
			return;
		}
		isHandled = true;
		onMenuSelected("Dashboard", resident);
		finish();
	}

	WebServiceInterface residentsCallBack = new WebServiceInterface() {
		@Override
		public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int requestCode) {
			if (requestCode == 9 && status != null && soapObject != null) {
				// The SOAP reply is parsed with this same callback, which then receives onParse.
				new ParserGetPatientRecord(soapObject, requestCode, this, LiveBarcodeScanningActivity.this).execute();
			}
		}

		@Override
		public void onParse(int requestCode, Response response) {
			if (requestCode == 9 && response != null) {
				// Setting the list is what lets handleCode start matching.
				listPatients = ((ResponseGetPatientRecord) response).getListPatients();
			}
		}

		@Override
		public void onError(int requestCode, MobiException ex) {
			// A null exception shows an empty message.
			AppUtils.showToastTransactionStatusMessage(LiveBarcodeScanningActivity.this, ex == null ? "" : ex.getMessage());
		}
	};

	@Override
	protected void onDestroy() {
		// Frees the camera and the detector when the screen is destroyed.
		cameraSource.release();
		barcodeDetector.release();
		super.onDestroy();
	}
}
