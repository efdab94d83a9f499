/*
 * Scans over Bluetooth LE for a reader whose name contains ACR_1255U_J1, connects to it,
 * authenticates it, starts auto polling and turns each card read into an RFID string for the app.
 * Control moves in a chain: onHandleIntent starts MyAsyncTask, which sets up the adapter and a
 * main-looper Handler and starts the scan; a match stops the scan and opens GATT; connection
 * triggers reader detection, then listener setup and notifications; timed Handler posts run
 * authentication, polling and each card command. Progress goes out as package-scoped broadcasts,
 * and static MobiApplication flags record scanner and connection state. stopAll tears down the
 * scan, GATT and task together.
 */
package com.garvotia.cura.common.rfid2.service;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.acs.bluetooth.Acr1255uj1Reader;
import com.acs.bluetooth.BluetoothReader;
import com.acs.bluetooth.BluetoothReaderGattCallback;
import com.acs.bluetooth.BluetoothReaderManager;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.rfid.RFIDDataUtils;
import com.garvotia.cura.common.rfid.RFIDUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import java.util.List;

/**
 * The Bluetooth fields below are shared by the scan callback, the GATT and reader callbacks and
 * the runnables posted to mHandler, so a value set in one step is what the next timed step reads.
 */
public class RFIDScannerService extends IntentService {
	public static final String TAG = "RFIDScannerService";
	private static final String ACTION_RFID_SCAN = "com.garvotia.cura.common.rfid2.service.action.ACTION_RFID_SCAN";

	private static final String EXTRA_PARAM1 = "com.garvotia.cura.common.rfid2.service.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "com.garvotia.cura.common.rfid2.service.extra.PARAM2";

	Toast tapAgain;

	/**
	 * Each call reaches onHandleIntent, which cancels any earlier MyAsyncTask and starts a new
	 * scan.
	 */
	public static void startRFIDScanner(Context context) {
		Intent intent = new Intent(context, RFIDScannerService.class);
		intent.setAction(ACTION_RFID_SCAN);
		context.startService(intent);
	}

	/**
	 * Stopping the service leads to onDestroy, which tears Bluetooth down only when
	 * MobiApplication.isBluetoothON is false; otherwise the scan and reader link are left running.
	 */
	public static void stopRFIDScanner(Context context) {
		Intent intent = new Intent(context, RFIDScannerService.class);
		intent.setAction(ACTION_RFID_SCAN);
		context.stopService(intent);

	}

	/**
	 * The name given to IntentService labels its worker thread.
	 */
	public RFIDScannerService() {
		super("RFIDScannerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Null intents and other actions are ignored. Once this returns, IntentService stops
		// itself, so onDestroy runs while the Bluetooth work started here carries on through
		// callbacks and the Handler.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_RFID_SCAN.equals(action)) {
				handleActionStartRFIDScan();
			}
		}
	}

	// This method is called when the service is destroyed by the system,
	// usually after the service is stopped
	@Override
	public void onDestroy() {
		// Because IntentService destroys itself after each intent, teardown is gated on
		// MobiApplication.isBluetoothON: while it is true the reader link outlives this service
		// object; while it is false stopAll disconnects and cancels the task.
		Log.d(TAG, "onDestroy isBluetoothON ? " + MobiApplication.isBluetoothON);
		super.onDestroy();
		if (!MobiApplication.isBluetoothON) {
			stopAll();
		}
	}

	private void handleActionStartRFIDScan() {
		Log.d(TAG, "handleActionStartRFIDScan...");
		// Cancelling a task that is still running ends in onCancelled, which calls stopAll only
		// while that task is still the current one.
		if (myAsyncTask != null)
			myAsyncTask.cancel(true);
		// A new task is created each time because an AsyncTask instance can execute only once;
		// assigning the field before execute lets an older task's onCancelled see that it is no
		// longer current.
		myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute();
	}

	/**
	 * Set by initBluetoothConnection and null until then; isBluetoothON, startScanBluetoothReader
	 * and stopAll check it before use.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothReaderManager mBluetoothReaderManager;
	/**
	 * The detected reader, set in onReaderDetection and cleared on disconnect;
	 * startAuthentication, startPolling and transmitAPDUcommand return early while it is null.
	 */
	private BluetoothReader mBluetoothReader;
	/**
	 * Handle returned by connectGatt; each place that closes this field also sets it to null, so a
	 * non-null value means a handle that has not been closed.
	 */
	private BluetoothGatt mBluetoothGatt;
	private BluetoothReaderGattCallback mGattCallback;

	/**
	 * Main-looper Handler created in initBluetoothConnection; the scan timeout, authentication,
	 * polling and card command are all posted to it, so scanLeDevice(true) must not run before it
	 * exists.
	 */
	private Handler mHandler;

	private ProgressDialog mProgressDialog;

	private static final int REQUEST_ENABLE_BT = 1;
	private static final int REQUEST_ACCESS_COARSE_LOCATION = 2;

	/**
	 * True from startLeScan until stopLeScan; both the timeout runnable and scanLeDevice(false)
	 * check it, so each scan is stopped through one path only.
	 */
	private boolean mScanning;
	/**
	 * Saved so connectReader can look the device up again through the system BluetoothManager.
	 */
	private String mDeviceAddress;
	/**
	 * Matched as a substring of advertised device names in onLeScan, and also the start of the
	 * master-key text.
	 */
	public static final String ACR_1255U_J1 = "ACR1255U-J1";
	/**
	 * startAuthentication encodes this text as UTF-8, writes it out as hex and parses it back into
	 * the key bytes.
	 */
	private static final String DEFAULT_1255_MASTER_KEY = ACR_1255U_J1 + " Auth";
	/* Default escape command for ACR1255U-J1 */
	private static final String DEFAULT_1255_ESCAPE_COMMAND = "E0 00 00 18 00";
	/* Default APDU command sent when a card is present */
	private static final String DEFAULT_1255_APDU_COMMAND = "FF CA 00 00 00";
	/**
	 * Escape commands sent by startPolling and stopPolling; the two arrays differ only in their
	 * final byte.
	 */
	private static final byte[] AUTO_POLLING_START = { (byte) 0xE0, (byte) 0x00, (byte) 0x00, (byte) 0x40, (byte) 0x01 };
	private static final byte[] AUTO_POLLING_STOP = { (byte) 0xE0, (byte) 0x00, (byte) 0x00, (byte) 0x40, (byte) 0x00 };

	// Stops scanning after 5 minutes.
	private static final long SCAN_PERIOD = 300000; // 60 sec x 5 min x 1000
													// millisecs

	MyAsyncTask myAsyncTask;

	/*
	 * ************************************************************************
	 * ****************************
	 */
	/* Implementation of Bluetooth Adapter LE Scan Callback */
	/*
	 * ************************************************************************
	 * ****************************
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// A null, blank or non-matching name counts as still searching, so the searching
			// broadcast and the cleared connected flag repeat for every other advertisement. The
			// first match stops the scan before the found broadcast and the connection attempt.
			if (!Strings.isEmptyOrWhitespace(device.getName()) && device.getName().contains(ACR_1255U_J1)) {
				scanLeDevice(false);
				// Warning: don't update UI from this method.

				/* Check if the device is the ACS BLE Reader */
				Log.d(TAG, "onLeScan reader device found");

				broadcastACSReaderFound();
				initConnectionToReader(device);

			} else {
				broadcastSearchingForACSReader();
				MobiApplication.isBluetoothDeviceConnected = false;

				Log.d(TAG, "onLeScan searching device...");
			}

		}

	};

	/* For BLE function check only */
	public boolean isBluetoothON() {
		// Returns false before initBluetoothConnection has set the adapter, which makes
		// checkSelfStopAsyncTask call stopAll.
		return ((mBluetoothAdapter != null) && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON);

	}

	/* This is the main function to control the Bluetooth adapter */
	void startScanBluetoothReader() {
		// Does nothing until initBluetoothConnection has set the adapter.
		if (mBluetoothAdapter == null)
			return;
		mBluetoothAdapter.isEnabled();
		scanLeDevice(true);
	}

	/**
	 * Removed from each formatted APDU response by removeEnd; its trailing space matches the
	 * spacing of the "63 00 " check in onResponseApduAvailable.
	 */
	private final String END_FIX = "90 00 ";

	/**
	 * Synchronized so starting and stopping a scan do not interleave their updates to mScanning.
	 * Each enable posts its own timeout; the timeout stops a scan that is still running but,
	 * unlike the disable branch, leaves isBluetoothDeviceConnected unchanged.
	 */
	private synchronized void scanLeDevice(final boolean enable) {
		if (enable) {
			/* Stop the Bluetooth LE scan after SCAN_PERIOD */
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}

				}
			}, SCAN_PERIOD);

			mScanning = true;
			broadcastBluetoothStartScan();
			mBluetoothAdapter.startLeScan(mLeScanCallback);

		} else {
			// With no scan running this is a no-op, so stopAll can call it whenever an adapter
			// exists.
			if (mScanning) {

				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				MobiApplication.isBluetoothDeviceConnected = false;
			}

		}
	}

	/**
	 * Re-posts itself every SCAN_PERIOD while isBluetoothON holds and calls stopAll the first time
	 * Bluetooth is found off; mHandler must already exist.
	 */
	void checkSelfStopAsyncTask() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isBluetoothON()) {
					// ask again in 5 min
					checkSelfStopAsyncTask();
				} else {
					// stop when service cannot use
					stopAll();
				}
			}
		}, SCAN_PERIOD);

	}

	/**
	 * Order is scan stop, GATT close, task cancel, service stop, then clearing
	 * isBluetoothScannerRunning. Cancelling a running task makes its onCancelled call stopAll
	 * again; by then mScanning is false and mBluetoothGatt is null, so the repeat has no further
	 * effect on the scan or GATT.
	 */
	void stopAll() {
		if (mBluetoothAdapter != null)
			scanLeDevice(false);
		disconnectReader();
		if (myAsyncTask != null)
			myAsyncTask.cancel(true);
		stopSelf();

		MobiApplication.isBluetoothScannerRunning = false;
	}

	/**
	 * Builds a fresh GATT callback and reader manager for each matched device, replacing earlier
	 * ones. Both listeners must be registered before connectReader, because connectGatt reports
	 * through mGattCallback and detection reports through the manager.
	 */
	void initConnectionToReader(BluetoothDevice device) {
		Log.d(TAG, "Connecting to reader... " + device.getName());

		/* Initialize GATT Callback */
		mGattCallback = new BluetoothReaderGattCallback();

		/* Register Gatt Callback Observers */
		mGattCallback.setOnConnectionStateChangeListener(new BluetoothReaderGattCallback.OnConnectionStateChangeListener() {

			@Override
			public void onConnectionStateChange(final BluetoothGatt gatt, final int state, final int newState) {
				// Here state is the GATT status. On any non-success status the callback closes the
				// GATT object and returns without changing flags.
				if (state != BluetoothGatt.GATT_SUCCESS) {
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						Log.d(TAG, "Connection fail !");
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						Log.d(TAG, "Disconnect fail !");
					}
					gatt.close();
					// The field is cleared only when it refers to this same object, so a newer
					// handle opened by connectReader is kept.
					if (mBluetoothGatt == gatt)
						mBluetoothGatt = null;

					return;

				}

				// On connect, detection runs through the manager created in
				// initConnectionToReader, and its result arrives in onReaderDetection.
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					broadcastBluetoothConnectedToReader();
					MobiApplication.isBluetoothDeviceConnected = true;

					if (mBluetoothReaderManager != null) {
						broadcastDetectingReader();
						mBluetoothReaderManager.detectReader(gatt, mGattCallback);
					}
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					MobiApplication.isBluetoothDeviceConnected = false;
					mBluetoothReader = null;
					// GATT is closed here when the disconnect is reported. disconnectReader also
					// closes it itself.
					if (mBluetoothGatt != null) {
						mBluetoothGatt.close();
						mBluetoothGatt = null;
					}
				}
			}
		});

		/* Initialize Bluetooth Reader Manager */
		mBluetoothReaderManager = new BluetoothReaderManager();

		/* Register reader detection listener */
		mBluetoothReaderManager.setOnReaderDetectionListener(new BluetoothReaderManager.OnReaderDetectionListener() {

			@Override
			public void onReaderDetection(BluetoothReader reader) {
				// Only an Acr1255uj1Reader continues the chain; any other reader ends the whole
				// session through stopAll. mBluetoothReader is assigned before setListener and
				// activateReader because both act on the field rather than only on their argument.
				if (reader instanceof Acr1255uj1Reader) {
					Log.v(TAG, "On Acr1255uj1Reader Detected.");
					broadcastAcr1255uj1ReaderDetected();
					MobiApplication.isBluetoothDeviceConnected = true;
					mBluetoothReader = reader;
					setListener(reader);
					activateReader(reader);
				} else {
					Log.d(TAG, "The device is not supported!");
					Log.v(TAG, "Disconnect reader!!!");
					MobiApplication.isBluetoothDeviceConnected = false;
					stopAll();
				}
			}
		});

		/* Connect to the GATT Server */
		mDeviceAddress = device.getAddress();
		connectReader();
	}

	/**
	 * Looks the device up again by mDeviceAddress, closes any earlier GATT handle so only one
	 * stays open, then connects with autoConnect set to true. Returns false without the connecting
	 * broadcast when the manager, adapter or device is missing.
	 */
	private boolean connectReader() {
		BluetoothAdapter bluetoothAdapter;
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

		if (bluetoothManager == null) {
			Log.d(TAG, "Unable to initialize BluetoothManager.");

			Log.d(TAG, "BluetoothReader.STATE_DISCONNECTED");
			return false;
		}

		bluetoothAdapter = bluetoothManager.getAdapter();

		if (bluetoothAdapter == null) {
			Log.d(TAG, "Unable to obtain a BluetoothAdapter.");

			Log.d(TAG, "BluetoothReader.STATE_DISCONNECTED");
			return false;
		}

		if (mBluetoothGatt != null) {
			Log.i(TAG, "Clear old GATT connection");
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mDeviceAddress);

		if (device == null) {
			Log.w(TAG, "Device not found. Unable to connect.");
			return false;
		}

		Log.d(TAG, "BluetoothReader.STATE_CONNECTING");
		broadcastStartBluetoothConnectingToReader();
		mBluetoothGatt = device.connectGatt(getBaseContext(), true, mGattCallback);
		return true;
	}

	/**
	 * Closes and clears the GATT handle and reader together; with no handle it returns without
	 * touching mBluetoothReader or the connected flag.
	 */
	private void disconnectReader() {
		if (mBluetoothGatt == null) {
			Log.d(TAG, "BluetoothReader.STATE_DISCONNECTED");
			return;
		}

		Log.d(TAG, "BluetoothReader.STATE_DISCONNECTING");
		mBluetoothGatt.disconnect();
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mBluetoothReader = null;
		MobiApplication.isBluetoothDeviceConnected = false;
	}

	/*
	 * ************************************************************************
	 * ****************************
	 */
	/* Implementation of Bluetooth Reader Observers */
	/*
	 * ************************************************************************
	 * ****************************
	 */
	private void setListener(BluetoothReader reader) {

		// Every callback is registered on mBluetoothReader, not on the parameter, which is why
		// onReaderDetection sets the field first. The battery listeners belong to Acr1255uj1Reader
		// only, hence the type checks around them.
		if (mBluetoothReader instanceof Acr1255uj1Reader) {
			((Acr1255uj1Reader) mBluetoothReader).setOnBatteryLevelChangeListener(new Acr1255uj1Reader.OnBatteryLevelChangeListener() {

				@Override
				public void onBatteryLevelChange(BluetoothReader bluetoothReader, final int batteryLevel) {
					MobiApplication.isBluetoothDeviceConnected = true;
					Log.i(TAG, "mBatteryLevelListener data: " + RFIDDataUtils.getBatteryLevelString(batteryLevel));
				}

			});
		}

		mBluetoothReader.setOnCardStatusChangeListener(new BluetoothReader.OnCardStatusChangeListener() {

			@Override
			public void onCardStatusChange(BluetoothReader reader, final int status) {
				// A present card makes transmitAPDUcommand run 500 ms later on the main thread;
				// the other handled statuses only call their broadcast methods.
				Log.i(TAG, "mCardStatusListener sta: " + RFIDDataUtils.getCardStatusString(status));
				MobiApplication.isBluetoothDeviceConnected = true;
				if (status == 2) {
					// card present
					broadcastCardStatusPresent();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							transmitAPDUcommand();
						}
					}, 500);

				} else if (status == 1) {
					// card absent
					broadcastCardStatusAbsent();
				} else if (status == 255) {
					// power saving mode
					broadcastCardStatusPowerSavingMode();
				} else if (status == 0) {
					// unknown
					broadcastCardStatusUnknown();
				} else if (status == 3) {
					// powered
					broadcastCardStatusPowered();
				}

			}

		});

		mBluetoothReader.setOnAuthenticationCompleteListener(new BluetoothReader.OnAuthenticationCompleteListener() {
			@Override
			public void onAuthenticationComplete(BluetoothReader reader, final int errorCode) {
				// Error code 0 counts as success and polling starts 500 ms later on mHandler; on
				// failure the result is only logged and the shown code makes no retry.
				if (errorCode == 0) {
					Log.d(TAG, "Authentication Success!");
					broadcastAuthenticatingSuccess();
					MobiApplication.isBluetoothDeviceConnected = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startPolling();
						}
					}, 500);
				} else {
					Log.d(TAG, "Authentication Failed!");
				}
			}
		});

		mBluetoothReader.setOnAtrAvailableListener(new BluetoothReader.OnAtrAvailableListener() {
			@Override
			public void onAtrAvailable(BluetoothReader reader, final byte[] atr, final int errorCode) {
				// The ATR result is only logged; a null array is treated as failure.
				if (atr == null) {
					Log.d(TAG, "onAtrAvailable fail " + RFIDDataUtils.getErrorString(errorCode));
				} else {
					Log.d(TAG, "onAtrAvailable success " + RFIDUtils.toHexString(atr));
				}
			}
		});

		mBluetoothReader.setOnCardPowerOffCompleteListener(new BluetoothReader.OnCardPowerOffCompleteListener() {
			@Override
			public void onCardPowerOffComplete(BluetoothReader reader, final int result) {
			}
		});

		mBluetoothReader.setOnResponseApduAvailableListener(new BluetoothReader.OnResponseApduAvailableListener() {
			@Override
			public void onResponseApduAvailable(BluetoothReader reader, final byte[] apdu, final int errorCode) {
				// A successful response is formatted, stripped of END_FIX and delivered. For
				// example, if the formatted text were "04 A1 B2 90 00 ", rfid becomes "04 A1 B2 ".
				// A result equal to "63 00 " counts as a failed read and is not delivered.
				Log.d(TAG, "onResponseApduAvailable : " + RFIDDataUtils.getResponseString(apdu, errorCode));
				if (errorCode == BluetoothGatt.GATT_SUCCESS && apdu != null) {
					final String rfid = removeEnd(RFIDDataUtils.getResponseString(apdu, errorCode));
					Log.d(TAG, "onResponseApduAvailable removed END : " + rfid);
					if ("63 00 ".equals(rfid)) {
						Log.d(TAG, "try again");
						broadcastCardStatusReadFail();
					} else {
						// With an activity active, the value goes into an open
						// ResidentBioDataEditDialog's rfid field when
						// MobiApplication.canNaviateToNighCheck is set and that dialog is among
						// the current FragmentActivity's fragments; otherwise it is broadcast.
						// With no active activity, HomeActivity is launched and the broadcast
						// follows 2000 ms later.
						if (MobiApplication.isActivityActive) {
							boolean canbroadcast = true;
							if (MobiApplication.canNaviateToNighCheck) {
								if (MobiApplication.currentActivity instanceof FragmentActivity) {
									FragmentActivity f = (FragmentActivity) MobiApplication.currentActivity;
									List<Fragment> fragments = f.getSupportFragmentManager().getFragments();
									// Only the first matching dialog receives the value, and the
									// broadcast is then skipped.
									for (Fragment xfragment : fragments) {
										if (xfragment instanceof ResidentBioDataEditDialog) {
											canbroadcast = false;
											final Fragment ff = xfragment;
											// The view is changed inside runOnUiThread because
											// Android views may only be touched on the UI thread.
											f.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ResidentBioDataEditDialog f = (ResidentBioDataEditDialog) ff;
													f.rfid.setText(rfid);
													f.rfid.invalidate();
												}
											});
											break;
										}
									}
								}
							}
							if (canbroadcast)
								broadcastRFID(rfid);
						} else {
							// ResidentListType is a static on HomeActivity, set before the launch
							// so the new screen can read it; FLAG_ACTIVITY_NEW_TASK is required to
							// start an activity from a service context.
							HomeActivity.ResidentListType = "ACT";
							Intent myintent = new Intent(getBaseContext(), HomeActivity.class);
							myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(myintent);
							// The 2000 ms delay gives HomeActivity time to start before the
							// broadcast; if no receiver is registered by then, the broadcast
							// reaches no one.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									broadcastRFID(rfid);
								}
							}, 2000);
						}
					}

				} else {
					Log.d(TAG, "onResponseApduAvailable : " + apdu + " failed");
				}
			}
		});

		mBluetoothReader.setOnEscapeResponseAvailableListener(new BluetoothReader.OnEscapeResponseAvailableListener() {
			@Override
			public void onEscapeResponseAvailable(final BluetoothReader reader, final byte[] response, final int errorCode) {

			}
		});

		mBluetoothReader.setOnDeviceInfoAvailableListener(new BluetoothReader.OnDeviceInfoAvailableListener() {
			@Override
			public void onDeviceInfoAvailable(BluetoothReader reader, final int infoId, final Object o, final int status) {

			}
		});

		if (mBluetoothReader instanceof Acr1255uj1Reader) {
			((Acr1255uj1Reader) mBluetoothReader).setOnBatteryLevelAvailableListener(new Acr1255uj1Reader.OnBatteryLevelAvailableListener() {
				@Override
				public void onBatteryLevelAvailable(BluetoothReader bluetoothReader, final int batteryLevel, final int status) {
					Log.i(TAG, "mBatteryLevelListener data: " + RFIDDataUtils.getBatteryLevelString(batteryLevel));
				}
			});
		}

		mBluetoothReader.setOnCardStatusAvailableListener(new BluetoothReader.OnCardStatusAvailableListener() {

			@Override
			public void onCardStatusAvailable(final BluetoothReader reader, final int cardStatus, final int errorCode) {

			}
		});

		mBluetoothReader.setOnEnableNotificationCompleteListener(new BluetoothReader.OnEnableNotificationCompleteListener() {

			@Override
			public void onEnableNotificationComplete(final BluetoothReader reader, final int result) {

				// The notification result only sets the shared connected flag; authentication is
				// already scheduled by activateReader either way.
				if (result != BluetoothGatt.GATT_SUCCESS) {
					Log.d(TAG, "The device is unable to set notification!");
					MobiApplication.isBluetoothDeviceConnected = false;
				} else {
					Log.d(TAG, "The device is ready, tap the RFID now");
					MobiApplication.isBluetoothDeviceConnected = true;
				}
			}
		});

	}

	/**
	 * replace removes every occurrence of END_FIX, not only a trailing one; a null argument throws
	 * inside the try, is logged and null is returned.
	 */
	private String removeEnd(String rfid) {
		try {
			return rfid.replace(END_FIX, "");
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
		return rfid;
	}

	/*
	 * ************************************************************************
	 * ****************************
	 */
	/* Helper methods for interacting with the ACR1255U-J1 BLE Reader */
	/*
	 * ************************************************************************
	 * ****************************
	 */
	private void activateReader(BluetoothReader reader) {
		// Enables notifications first, then waits 700 ms on mHandler before authenticating. The
		// null check looks at the argument, while the type check and the calls use
		// mBluetoothReader.
		if (reader == null) {
			return;
		}

		/* Handle device according to the supported modes */
		if (mBluetoothReader instanceof Acr1255uj1Reader) {
			mBluetoothReader.enableNotification(true);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startAuthentication();

				}
			}, 700);

		}

	}

	void startAuthentication() {
		if (mBluetoothReader == null)
			return;
		// The key is built by round trip: the master-key text becomes UTF-8 bytes, then a hex
		// string in a throwaway EditText, then bytes again through
		// RFIDUtils.getEditTextinHexBytes. If creating the EditText throws, the exception is
		// logged and Master_Key is passed on as null.
		EditText Master_Key = null;
		try {
			Master_Key = new EditText(this.getBaseContext());
			Master_Key.setText(RFIDUtils.toHexString(DEFAULT_1255_MASTER_KEY.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}

		byte[] masterkey = RFIDUtils.getEditTextinHexBytes(Master_Key);
		/* Return if there is no value in the EditText */
		if (masterkey != null && masterkey.length > 0) {
			broadcastAuthenticatingReader();
			// A false return is logged as reader not ready; the outcome of a request that was sent
			// arrives in onAuthenticationComplete.
			if (!mBluetoothReader.authenticate(masterkey)) {
				Log.d(TAG, "startAuthentication card_reader_not_ready");

			} else {
				Log.d(TAG, "Authenticating...");

			}
		} else {
			Log.d(TAG, "Character format error!");

		}

	}

	void startPolling() {
		if (mBluetoothReader == null)
			return;
		// The ready broadcast is sent as soon as transmitEscapeCommand returns true, without
		// waiting for an escape response.
		if (!mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_START)) {
			Log.d(TAG, "startPolling card_reader_not_ready");
		} else {
			broadcastNFCReaderReady();

		}

	}

	void stopPolling() {
		// Sends AUTO_POLLING_STOP; callers must make sure mBluetoothReader is set.
		if (!mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_STOP)) {
			Log.d(TAG, "stopPolling card_reader_not_ready");

		}

	}
	void powerOnCard() {
		// Callers must make sure mBluetoothReader is set before calling.
		Log.d(TAG, "powerOnCard");
		if (!mBluetoothReader.powerOnCard()) {
			Log.d(TAG, "powerOnCard card_reader_not_ready");
		}
	}

	void powerOffCard() {
		// Callers must make sure mBluetoothReader is set before calling.
		if (!mBluetoothReader.powerOffCard()) {
			Log.d(TAG, "powerOffCard card_reader_not_ready");
		}

	}

	void transmitAPDUcommand() {
		Log.d(TAG, "transmitAPDUcommand");

		/* Return if no reader is connected */
		if (mBluetoothReader == null) {
			Log.d(TAG, "transmitAPDUcommand card_reader_not_ready");
			return;
		}

		// DEFAULT_1255_APDU_COMMAND is parsed into bytes through a throwaway EditText, the same
		// way startAuthentication builds its key, and the reply arrives in
		// onResponseApduAvailable.
		EditText Command = null;
		try {
			Command = new EditText(this.getBaseContext());
			Command.setText(DEFAULT_1255_APDU_COMMAND);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}

		byte[] command = RFIDUtils.getEditTextinHexBytes(Command);

		/* Return if no value in the EditText */
		if (command != null && command.length > 0) {
			if (!mBluetoothReader.transmitApdu(command)) {
				Log.d(TAG, "transmitAPDUcommand card_reader_not_ready");
			}
		} else {
			Log.d(TAG, "transmitAPDUcommand Character format error!");
		}

	}

	public class MyAsyncTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... arg0) {
			// Only the setup runs here; scanning and connection then go on through callbacks after
			// doInBackground returns, so the task finishing does not end the session.
			// isBluetoothScannerRunning is set true here and cleared only by stopAll.
			Log.d(TAG, "MyAsyncTask doInBackground");
			MobiApplication.isBluetoothScannerRunning = true;

			initBluetoothConnection();

			return null;
		}

		@Override
		protected void onCancelled() {
			Log.d(TAG, "MyAsyncTask onCancelled");
			super.onCancelled();
			if (myAsyncTask == this)
				stopAll();
		}
	}

	void initBluetoothConnection() {

		// Returns without starting anything when BLE is missing or there is no adapter, leaving
		// mHandler null.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Log.d(TAG, getString(R.string.ble_not_support));
			return;
		}

		/* Initializes a Bluetooth adapter */
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		/* Checks if Bluetooth is supported on the device */
		if (mBluetoothAdapter == null) {
			Log.d(TAG, getString(R.string.ble_not_support));

			return;
		}

		// Bound to the main looper so every delayed step runs on the UI thread whatever thread
		// calls this, and created before startScanBluetoothReader because scanLeDevice(true) posts
		// its timeout to it.
		mHandler = new Handler(Looper.getMainLooper());
		startScanBluetoothReader();
	}

	void broadcastBluetoothStartScan() {

		// All status broadcasts share this action and differ by one extra; setPackage limits
		// delivery to receivers in this app.
		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_BLUETOOTH_START_SCAN", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastSearchingForACSReader() {

		// Sent for each non-matching advertisement, so it can fire many times during one scan.
		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_BLUETOOTH_READER_SEARCHING", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastACSReaderFound() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastStartBluetoothConnectingToReader() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastBluetoothConnectedToReader() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_BLUETOOTH_CONNECTED", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastDetectingReader() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_DETECTING_READER", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastAcr1255uj1ReaderDetected() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS1255UJ1_READER_DETECTED", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastAuthenticatingReader() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_AUTHENTICATING_READER", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastAuthenticatingSuccess() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastNFCReaderReady() {

		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_NFC_READER_READY", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastCardStatusPresent() {
		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_CARD_STATUS_PRESENT", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastCardStatusReadFail() {
	}

	void broadcastCardStatusAbsent() {
		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_CARD_STATUS_ABSENT", true);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastRFID(String rfid) {
		// The only status broadcast that carries a string extra: the RFID text after END_FIX
		// removal.
		final Intent intent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
		intent.putExtra("PARAM_ACS_CARD_STATUS_RFID", rfid);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

	}

	void broadcastCardStatusPowered() {
	}

	void broadcastCardStatusPowerSavingMode() {
	}

	void broadcastCardStatusUnknown() {
	}

	void setRFIDOnBioScreen(String rfid) {
	}
}
