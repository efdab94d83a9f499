package com.garvotia.hopes.cura;
import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DeviceHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.DashboardResidentFragment;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

public class MobiFragmentActivity extends AppCompatActivity
		implements DashboardResidentFragment.OnDashboardSelectedListener,
		ConfirmationDialogFragment.ConfirmationDialogListener,
		WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

	public static final String TAG;

	private Snackbar internet_alert_snackbar;

	Snackbar mySnackbar;

	String rfid;

	WebServiceInterface rfidCallBack;

	ArrayList<PatientProfile> myPatientList;

	WebServiceInterface myPatientsCallBack;

	private void handleSpeectRecognitionFailed() {
		AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this
				, getString(R.string.message_speechnotrecognizedwell)
		);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			super.onActivityResult(requestCode, resultCode, data);

			// speech recognition result
			if(requestCode == 871) {

				// Any result other than RESULT_OK with data, including a cancelled recognizer, is
				// reported as a failed recognition.
				if (resultCode == RESULT_OK && data != null) {
					ArrayList<String> textMatchList =
							data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					// A resident is selected, so resident-side phrases are matched first;
					// otherwise general-side phrases are used.
					String resultText = null;
					if (MobiApplication.theSelectedResident != null) {
						resultText = DataHelperSpeach.getMatchedString_ResidentSide(textMatchList);
					} else {
						resultText = DataHelperSpeach.getMatchedString_GeneralSide(textMatchList);
					}

					// The approximate match is a fallback, tried only when the exact match finds
					// nothing and there is at least one candidate phrase.
					if (CommonFunctions.isNullOrEmpty(resultText)) {
						if (textMatchList.size() > 0) {
							resultText = DataHelperSpeach.getApproximateMatchedString(textMatchList);
						}
					}
					if (!CommonFunctions.isNullOrEmpty(resultText)) {
						handleSpeechRecognition(resultText);
					} else {
						handleSpeectRecognitionFailed();
					}

				} else {
					handleSpeectRecognitionFailed();
				}

			}
		} catch (Exception e){
			ExceptionHelper.HandleException(e);
		}
	}

	@Override
	public void onNegativeAction(String identifier) {
		// nothing to do
	}

	private void showToggleToOfflineMode() {
		try {

			String msgInternetAlert = getString(R.string.msg_promptforofflineswitch);
			Snackbar promptForInternetAlert = Snackbar
					.make(
							this.getWindow()
									.getDecorView()
									.findViewById(R.id.llFullContainer)
							, msgInternetAlert
							, Snackbar.LENGTH_INDEFINITE)
					.setAction(
							getString(R.string.option_gooffline)
							, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										NetworkHelper.toggleToOfflineMode(true);
										// The options menu is rebuilt so it shows the new mode.
										invalidateOptionsMenu();
									} catch (Exception e) {
										// do nothing
									}
								}
							});
			// Kept in a field so the long-click handler and hideToggleToOfflineMode can dismiss
			// this indefinite snackbar.
			internet_alert_snackbar = promptForInternetAlert;
			// allow longer messages and dismiss on long click
			View sbView = promptForInternetAlert.getView().findViewById(R.id.snackbar_text);
			TextView textView = (TextView) sbView;
			// Up to four lines, so a longer prompt is not cut to the default length.
			textView.setMaxLines(4);

			textView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					internet_alert_snackbar.dismiss();
					return true;
				}
			});

			promptForInternetAlert.show();
		} catch (Exception e) {
			// do nothing
		}
	}

	private void hideToggleToOfflineMode() {
		try {
			if (internet_alert_snackbar != null) {
				internet_alert_snackbar.dismiss();
			}
		} catch (Exception e) {
			// do nothing
		}
	}
	/**
	 * This snackbar is not stored in internet_alert_snackbar, so hideToggleToOfflineMode does not
	 * dismiss it.
	 */
	private void showToggleToOnlineMode() {
		try {
			String msgInternetAlert = getString(R.string.msg_promptforonlineswitch);
			Snackbar promptForInternetAlert = Snackbar
					.make(
							this.getWindow()
									.getDecorView()
									.findViewById(R.id.llFullContainer)
							, msgInternetAlert
							, Snackbar.LENGTH_INDEFINITE)
					.setAction(
							getString(R.string.option_goonline)
							, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										NetworkHelper.toggleToOfflineMode(false);
										invalidateOptionsMenu();
									} catch (Exception e) {
										// do nothing
									}
								}
							});

			promptForInternetAlert.show();
		} catch (Exception e) {
			// do nothing
		}
	}

	private void showPendingOfflineReminder() {
		try {
			// Read once when the alert is built; the action later uses this value, not the login
			// state at click time.
			boolean isUserLoggedIn = AppUtils.isUserLoggedIn(this.getApplicationContext());
			// show alert if the app has pending offline data
			if (AppUtils.hasOfflinePendingData()) {

				Calendar calendarExpiryDate = Calendar.getInstance();

				long offlineDtTm = SharedPreferenceUtils.getOfflineDataExpiryDateTime();

				// No expiry time is stored when this is zero or less, and then no alert is shown.
				if (offlineDtTm > 0) {
					calendarExpiryDate.setTimeInMillis(offlineDtTm);
					String theMessage = getString(R.string.warning_offline_data_to_upload);
					// The "[DATE]" placeholder in the message is replaced with the expiry date in
					// the client date format.
					theMessage = theMessage.replace("[DATE]", CommonUtils.getFormattedDate(calendarExpiryDate, AppUtils.getClientDateFormat()));

					Snackbar billsAlert = Snackbar
							.make(
									this.getWindow()
											.getDecorView()
											.findViewById(R.id.llFullContainer)
									, theMessage
									, Snackbar.LENGTH_LONG)
							.setAction(getString(R.string.view_offline_data), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (isUserLoggedIn) {
										AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
									}
								}
							});
					mySnackbar = billsAlert;
					mySnackbar.show();
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	/**
	 * isCheckingInProgress stops repeated calls from sending more logouts. It is cleared only
	 * after the delayed HomeActivity launch, so calls made within that second return at once.
	 */
	public void checkForAutoReLogin() {
		if (MobiApplication.isRequiredToReLogin) {
			if (MobiApplication.isCheckingInProgress) {
				return;
			}
			MobiApplication.isCheckingInProgress = true;
			// Request code 2 with a null callback, so the logout response is never handled here.
			WebService.doLogout(2, null,
					new RequestLogout(MobiApplication.getAppContext()));
			// Home is opened about 1000 ms after the logout request is sent, not when it
			// completes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Sets the resident list type before HomeActivity starts, so the new screen
					// reads "ACT".
					HomeActivity.ResidentListType = "ACT";
					Intent intementDashboard = new Intent(getBaseContext(), HomeActivity.class);

					intementDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					MobiFragmentActivity.this.startActivity(intementDashboard);
					MobiApplication.isCheckingInProgress = false;
				}
			}, 1000);
		}
	}


	/**
	 * The online flag is refreshed first, because the early return depends on it. The status is
	 * sent only when the app is in online mode, the network is up and an update is pending.
	 */
	void updateOfflineDataStatus() {
		NetworkHelper.updateOnLineFlag();
		if (!NetworkHelper.HasAppInOnlineMode) {
			return;
		}

		if (NetworkHelper.isOnline(getBaseContext())) {
			// check if Offline Mode status info needs to be updated to server.

			if (SharedPreferenceUtils.isOfflineModeStatusRequiredToUpdate()) {
				// send status update to server
				String deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
				SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus req = new SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus(getBaseContext());
				req.deviceIdentifier = deviceID;
				req.deviceOSVersionApiLevel = DeviceHelper.getOSVersionApi();
				req.deviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName();
				req.installedCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName();
				req.HasOfflineData = AppUtils.hasOfflinePendingData() ? "yes" : "no";

				JSONWebService.doSaveOfflineModeStatus(
						542
						, new JSONWebServiceInterface() {
							@Override
							public void onJSONParse(int requestCode, Response json) {
							}

							@Override
							public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseMessage, int requestCode) {
								if (status != null) {
									// The pending flag is cleared only on a successful response
									// for request code 542. On error it stays set, so the next
									// call sends the status again.
									if (status.isSuccess() && requestCode == 542) {
										// this data has been successfully saved on server
										SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(false);
									}
								}
							}

							@Override
							public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException ex) {
								// do nothing
							}
						}, req);
			}
		}

	}


	/**
	 * Does nothing when no night-check resident is set. Otherwise it makes that resident the
	 * selected one and finishes this activity, so Back does not return here.
	 */
	public void goNightCheckScreen() {

		if (MobiApplication.nightCheckResident != null) {

			MobiApplication.speak(MobiApplication.nightCheckResident.getPatientName());
			SharedPreferenceUtils.setIsRFIDTap(true);
			MobiApplication.theSelectedResident = MobiApplication.nightCheckResident;
			Intent intent = new Intent(getBaseContext(), ProgressReportActivity.class);
			intent.putExtra("THE_RESIDENT", MobiApplication.nightCheckResident);
			intent.putExtra("IS_NIGHT_CHECK_LIST", true);
			intent.putExtra("IS_AUTO_CHECKIN", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * rfidCallBack must be assigned before this is called; the response comes back under request
	 * code 22.
	 */
	void loadResidentByRFID(String RFID)
	{
		AppUtils.showProgressDialog(getSupportFragmentManager(), "");
		WebService.doGetPatientByRFIDRecord(22, rfidCallBack, new RequestGetPatientByRFIDRecord(this, RFID));
	}

	/**
	 * Returns without a request or progress dialog when the device is not activated.
	 */
	private void callWebServices(boolean isIndirectAction) {
		if (!DataHelperDeviceRegistration.isDeviceActivated()) {
			return;
		}
		AppUtils.showProgressDialog(getSupportFragmentManager(), "");
		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(this);
		request.patientStatus = "ADMITTED";
		// Coordinates are sent only when latitude is above zero, so a zero or negative latitude
		// sends neither value.
		if (MobiApplication.currentLatitude > 0) {
			request.latitude = String.valueOf(MobiApplication.currentLatitude);
			request.longitude = String.valueOf(MobiApplication.currentLongitude);
		}
		WebService.doGetMyPatientRecord(9, myPatientsCallBack, request, isIndirectAction);
	}

	/**
	 * Returns " - " for a blank reference or when no loaded patient matches; the first match wins.
	 */
	String getPatientName(String patientReferenceNo) {
		if (Strings.isEmptyOrWhitespace(patientReferenceNo)) {
			return " - ";
		}
		if (myPatientList != null && myPatientList.size() > 0) {
			for (PatientProfile patient : myPatientList) {
				if (patientReferenceNo.equals(patient.getPatientReferenceNo())) {
					return patient.getPatientName();
				}
			}
		}
		return " - ";
	}

	/**
	 * Returns true at once when RFID access by login location is on. An empty or missing patient
	 * list returns false with no alert.
	 */
	boolean isValidResident(PatientProfile theResident) {
		if(MobiApplication.isAccessResidentByLoginLocationWithRFID){
			return true;
		}
		if (myPatientList != null && myPatientList.size() > 0) {
			boolean residentIsKnown = false;
			// When rfid is blank the resident is never matched, so the "not assigned" path below
			// runs.
			if (!Strings.isEmptyOrWhitespace(rfid)) {
				for (PatientProfile thePatient : myPatientList) {
					if (theResident.getPatientReferenceNo().equals(thePatient.getPatientReferenceNo())) {
						residentIsKnown = true;
						break;
					}
				}
			}
			if (residentIsKnown) {
				return true;
			} else {
				// The alert is shown about 1000 ms later on the UI thread, but false is returned
				// straight away. Statuses other than the four listed show no alert.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (theResident.getPatientStatus()){
									case "ADMITTED":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" is not assigned to you");
										break;
									case "PENDING":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" is under Pending status");
										break;
									case "TRANSFERRED":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" has been Transferred");
										break;
									case "DISCHARGED":
										CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this,theResident.getPatientName()+" has been Discharged.\nPlease follow the below steps to setup/configure for a new resident....\n" +
												"1. Select a new resident > Resident Details > Edit it\n" +
												"2. Click on RFID icon > please proceed to scan the tag on RFID for setup.");
										break;
								}
							}
						});
					}
				},1000);
				Log.d(TAG, "Scanned resident is not assigned to current care giver!!!");

			}
		}
		return false;
	}

	void navigateToResidentPanel(final PatientProfile theResident)
	{
		// A null resident only closes the progress dialog.
		if (theResident == null) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			return;
		}

		Toast.makeText(this, theResident.getPatientName(), Toast.LENGTH_SHORT).show();
		try {

			if (MobiApplication.arrPermissionResidentMenu == null
					|| MobiApplication.arrPermissionResidentMenu.size() == 0) {
				Toast.makeText(this, "cannot navigate to Night Check Screen", Toast.LENGTH_SHORT).show();

			} else {

				AppUtils.dismissProgressDialog(getSupportFragmentManager());
				MobiApplication.speak(theResident.getPatientName());

				// goNightCheckScreen reads nightCheckResident, so it must be set before the call.
				MobiApplication.nightCheckResident = theResident;
				goNightCheckScreen();
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);

		}
	}

	void showNoRecordFound(){
        AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
	}

	@Override
	public void onParse(int requestCode, Response resp) {

	}

}
