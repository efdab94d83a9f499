/*
 * Runs the dialog that connects the Bluetooth RFID reader and waits for a tag. onCreate starts the
 * scanner service unless the flag says it is running. checkBluetoothAvailability walks through BLE
 * support, the adapter, the enable prompt and the location permission. Between onResume and
 * onPause, ACSBluetoothReaderReceiver gets reader status broadcasts and switches between the
 * connecting panel and the scan panel. When a tag is read, it is sent to the night-check
 * broadcast, a ResidentBioDataEditDialog or the PatientGridFragment, chosen by MobiApplication
 * static flags, and then the dialog closes. isScannerDialogShown is set while the dialog shows and
 * cleared at each exit callback.
 */
package com.garvotia.cura.common.rfid2.service;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;

import java.util.List;

public class RFIDScannerServiceDialog extends MobiDialog {
	public static final String TAG = RFIDScannerServiceDialog.class.getSimpleName();

	public static RFIDScannerServiceDialog getInstance(){

		return new RFIDScannerServiceDialog();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skips the start while MobiApplication says the scanner already runs, so a second start
		// is not issued.
		if(!MobiApplication.isBluetoothScannerRunning) {
			RFIDScannerService.startRFIDScanner(getContext());
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Set here and in onResume, and cleared in onPause, onStop, onDismiss and onDestroyView,
		// so every way out of the dialog resets it.
		MobiApplication.isScannerDialogShown = true;
		return generateCustomLayout(inflater);
	}

	/**
	 * Two panels, of which showBluetoothSearching and showRFIDScanning leave exactly one visible.
	 */
	LinearLayout connectBluetooth, scanRFID;

	View generateCustomLayout(LayoutInflater inflater){
		View layout = inflater.inflate(R.layout.rfid_reader_dialog, null);
		connectBluetooth = layout.findViewById(R.id.connectBluetooth);
		scanRFID = layout.findViewById(R.id.scanRFID);

		// Both flags must be true to go straight to scanning. Otherwise the connecting panel shows
		// and the Bluetooth checks start.
		if(MobiApplication.isBluetoothScannerRunning
				&& MobiApplication.isBluetoothDeviceConnected) {
			showRFIDScanning();
			Toast.makeText(getContext(), "Tap RFID", Toast.LENGTH_SHORT).show();
		}
		else
		{
			showBluetoothSearching();
			checkBluetoothAvailability();
		}

		{
			// Both panels contain a button with the id cancel, so each lookup is scoped to its own
			// panel.
			AppCompatButton cancel = (AppCompatButton) connectBluetooth.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}
		{
			AppCompatButton cancel = (AppCompatButton) scanRFID.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}
		return layout;
	}

	void showBluetoothSearching(){
		connectBluetooth.setVisibility(View.VISIBLE);
		scanRFID.setVisibility(View.GONE);
	}

	void showRFIDScanning(){
		connectBluetooth.setVisibility(View.GONE);
		scanRFID.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so status broadcasts are handled only while
		// the dialog is resumed. RECEIVER_NOT_EXPORTED limits delivery to this app.
		ContextCompat.registerReceiver(getContext(), acsBluetoothReaderReceiver,
				new IntentFilter("ACTION_ACS_BLUETOOTH_READER_STATUS"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		MobiApplication.isScannerDialogShown = true;

		// Runs the check again after returning from an accepted enable-Bluetooth prompt, so the
		// location permission step follows.
		if( isPermissionRequested) {
			checkBluetoothAvailability();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Must pair with the registration in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getContext().unregisterReceiver(acsBluetoothReaderReceiver);

		MobiApplication.isScannerDialogShown = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		MobiApplication.isScannerDialogShown = false;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		MobiApplication.isScannerDialogShown = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MobiApplication.isScannerDialogShown = false;
	}

	/**
	 * True only while the enable-Bluetooth prompt started by checkBluetoothAvailability is
	 * pending. onResume reads it.
	 */
	boolean isPermissionRequested;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call in checkBluetoothAvailability.
		super.onActivityResult(requestCode, resultCode, data);
		// A refused Bluetooth prompt is not shown again on resume.
		if (requestCode == 1 && resultCode != Activity.RESULT_OK)
			isPermissionRequested = false;
	}

	/**
	 * Checks run in order and the first failing step ends the call, so one call raises at most one
	 * prompt. For example, with Bluetooth off the enable prompt opens with code 1 and the flag is
	 * set. After the user accepts, onResume calls this again, Bluetooth is now on, and the coarse
	 * location permission is requested with code 2 through the hosting activity.
	 */
	void checkBluetoothAvailability(){
		// Only an accepted enable-Bluetooth prompt runs this check again on resume.
		isPermissionRequested = false;

		// Check whether BLE feature is supported or not
		if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(getContext(), R.string.ble_not_support, Toast.LENGTH_SHORT).show();
			// No BLE support closes the dialog, because the reader cannot be used.
			dismiss();
			return;
		}

		// Initializes a Bluetooth adapter
		BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

		//Check if no Bluetooth adapter is detected
		if(mBluetoothAdapter == null) {
			Toast.makeText(getContext(), R.string.ble_not_support, Toast.LENGTH_SHORT).show();
			// A device that reports BLE but has no adapter is treated the same as one without BLE.
			dismiss();
			return;
		}

		// Make sure that Bluetooth is enabled
		if ( !mBluetoothAdapter.isEnabled() ){
			isPermissionRequested = true;
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
		} else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {

			//Request Location Permission
			ActivityCompat.requestPermissions(getLifecycleActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
		}
	}




	/**
	 * Tests the extras in a fixed order and acts only on the first one present. Connection-stage
	 * flags show the connecting panel, reader-ready and card-status flags show the scan panel, and
	 * a non-null RFID string routes the tag.
	 */
	public class ACSBluetoothReaderReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null) {
				return;
			}

			// If one intent carries several of these flags, the earliest test in this chain wins.
			if(intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_START_SCAN", false)){
				Log.d(TAG, "PARAM_ACS_BLUETOOTH_START_SCAN");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_SEARCHING", false)){
				Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_SEARCHING");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", false)){
				Log.d(TAG, "PARAM_ACS_BLUETOOTH_READER_FOUND");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", false)){
				Log.d(TAG, "PARAM_ACS_START_BLUETOOTH_CONNECTING");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_BLUETOOTH_CONNECTED", false)){
				Log.d(TAG, "PARAM_ACS_BLUETOOTH_CONNECTED");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_DETECTING_READER", false)){
				Log.d(TAG, "PARAM_ACS_DETECTING_READER");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS1255UJ1_READER_DETECTED", false)){
				Log.d(TAG, "PARAM_ACS1255UJ1_READER_DETECTED");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_READER", false)){
				Log.d(TAG, "PARAM_ACS_AUTHENTICATING_READER");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", false)){
				Log.d(TAG, "PARAM_ACS_AUTHENTICATING_SUCCESS");
				showBluetoothSearching();
			} else if(intent.getBooleanExtra("PARAM_ACS_NFC_READER_READY", false)){
				Log.d(TAG, "PARAM_ACS_NFC_READER_READY");
				// From reader-ready on, every status keeps the scan panel visible.
				showRFIDScanning();
			}


			else if(intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_PRESENT", false)){
				Log.d(TAG, "PARAM_ACS_CARD_STATUS_PRESENT");
				showRFIDScanning();
			} else if(intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_ABSENT", false)){
				Log.d(TAG, "PARAM_ACS_CARD_STATUS_ABSENT");
				showRFIDScanning();
			} else if(intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE", false)){
				Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWER_SAVING_MODE");
				showRFIDScanning();
			} else if(intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_UNKNOWN", false)){
				Log.d(TAG, "PARAM_ACS_CARD_STATUS_UNKNOWN");
				showRFIDScanning();
			} else if(intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_POWERED", false)){
				Log.d(TAG, "PARAM_ACS_CARD_STATUS_POWERED");
				showRFIDScanning();
			} else if(intent.getBooleanExtra("PARAM_ACS_CARD_STATUS_READING_FAIL", false)){
				Log.d(TAG, "PARAM_ACS_CARD_STATUS_READING_FAIL");
				showRFIDScanning();
			} else if(intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID") != null) {
				Log.d(TAG, "PARAM_ACS_CARD_STATUS_RFID");
				showRFIDScanning();

				Toast.makeText(getContext(), "Success", Toast.LENGTH_SHORT).show();
				String scannedRFID = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
				// While this flag is set, the tag only goes out as the night-check broadcast and
				// no fragment is updated.
				if(MobiApplication.canNaviateToNighCheck){
					broadcastGoNightCheckOutScreen(scannedRFID);
				}
				else {
					// The tag is passed to the first ResidentBioDataEditDialog as if it were an
					// activity result (code 1, RESULT_OK, extra "rfid"). If none exists, the
					// dialog still closes below.
					if (!MobiApplication.isAccessResidentByLoginLocationWithRFID) {
						//Register for RFID
						Intent intentRFIDRegister = new Intent();
						intentRFIDRegister.putExtra("rfid", scannedRFID);

						List<Fragment> al = getFragmentManager().getFragments();
						for (Fragment frag : al) {
							if( frag instanceof ResidentBioDataEditDialog){
								ResidentBioDataEditDialog residentBioDataEditDialog = (ResidentBioDataEditDialog)frag;
								residentBioDataEditDialog.onActivityResult(1, Activity.RESULT_OK, intentRFIDRegister);
								dismiss();
								break;
							}
						}

					} else {
						// The first visible ResidentBioDataEditDialog gets the tag in its rfid
						// field, and the loop stops there. Without one, the last
						// PatientGridFragment seen shows the record for the tag.
						boolean hasResidentBioDataEditDialog = false;

						PatientGridFragment patientGridFragment = null;
						if (getFragmentManager() != null && getFragmentManager().getFragments() != null) {
							List<Fragment> al = getFragmentManager().getFragments();
							for (Fragment frag : al) {
								if (frag instanceof ResidentBioDataEditDialog) {
									ResidentBioDataEditDialog residentBioDataEditDialog = (ResidentBioDataEditDialog) frag;

									// Edit dialogs that are not visible are skipped, and the
									// search goes on.
									if(residentBioDataEditDialog.isVisible()) {
										//Its Visible
										residentBioDataEditDialog.rfid.setText(CommonUtils.convertString(scannedRFID));
										hasResidentBioDataEditDialog = true;
										break;
									}
								} else if (frag instanceof PatientGridFragment) {
									// Keeps the most recent match. A break on a visible edit
									// dialog discards it, since the grid is then not used.
									patientGridFragment = (PatientGridFragment) frag;
								}
							}
						}

						if(!hasResidentBioDataEditDialog){
							if(patientGridFragment != null){
								patientGridFragment.displayResidentRecordByRFID(scannedRFID);
							}
						}
						// Set after handling, so the next tag read takes the night-check broadcast
						// path at the start of this branch.
						MobiApplication.canNaviateToNighCheck = true;
					}
				}

				// Every tag read closes the dialog, whichever path handled it.
				dismiss();
			}
		}
	}

	/**
	 * One instance per dialog, so onResume and onPause register and unregister the same object.
	 */
	ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();



	/**
	 * setPackage limits delivery to this app. The tag is sent under the same extra key it arrived
	 * with.
	 */
	void broadcastGoNightCheckOutScreen(String scannedRFID){
		Intent i = new Intent("ACTION_GO_NIGHT_CHECK_OUT");
		i.setPackage(getContext().getPackageName());
		i.putExtra("PARAM_ACS_CARD_STATUS_RFID", scannedRFID);
		getContext().sendBroadcast(i);
	}
}
