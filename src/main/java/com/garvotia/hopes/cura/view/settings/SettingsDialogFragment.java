/*
 * Builds the settings dialog from a layout. It holds two switches that save to shared preferences
 * at once, buttons that open the offline-data chooser and the pending-upload dialog, and a
 * download panel with the time of the last download. bulkSyncNow runs a chain of SOAP calls: first
 * the admitted-resident list (request 9), then one record lookup (request 4) for each resident in
 * selectedPatientsForDownload. nextResidentIndex advances after each saved reply. Every successful
 * reply is cached. The first failure or error ends the chain, and only a full run records the
 * download time and clears the pending-download flag.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;

/**
 * The app's settings (options menu): spoken feedback on or off, quick check-in (the RFID scan in
 * the options menu) on or off, and offline mode. "Choose offline data" opens
 * OfflineOptionsFragment, which hands the chosen residents back here and starts the download
 * (bulkSyncNow); "Upload offline records" opens the pending upload.
 */
public class SettingsDialogFragment extends MobiDialog implements WebServiceInterface {

	public static final String TAG = "SettingsDialogFragment";

	/** The residents whose data the next download fetches; set by OfflineOptionsFragment. */
	public ArrayList<PatientProfile> selectedPatientsForDownload;

	LinearLayout llDownloadProgress;
	TextView txtDownloadStatus, txtLastDownload;
	/**
	 * Position in selectedPatientsForDownload of the record being fetched; bulkSyncNow resets it
	 * to 0 and each saved reply raises it.
	 */
	int nextResidentIndex;

	public static SettingsDialogFragment newInstance(int actionId) {
		SettingsDialogFragment fragment = new SettingsDialogFragment();
		Bundle args = new Bundle();
		args.putInt("actionId", actionId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_settings, null);

		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		SwitchCompat switchSpeaker = (SwitchCompat) view.findViewById(R.id.switchSpeaker);
		SwitchCompat switchQuickCheckIn = (SwitchCompat) view.findViewById(R.id.switchQuickCheckIn);
		Button btnOfflineOptions = (Button) view.findViewById(R.id.btnOfflineOptions);
		Button btnUploadOffline = (Button) view.findViewById(R.id.btnUploadOffline);
		llDownloadProgress = (LinearLayout) view.findViewById(R.id.llDownloadProgress);
		// Sets the inherited progressbarcontrol field from this layout.
		progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
		txtDownloadStatus = (TextView) view.findViewById(R.id.txtDownloadStatus);
		txtLastDownload = (TextView) view.findViewById(R.id.txtLastDownload);

		// The download panel stays hidden until showDownloadProgress shows it.
		llDownloadProgress.setVisibility(View.GONE);
		showLastDownload();

		switchSpeaker.setChecked(AppUtils.isSpeakEnabled());
		switchSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once as Y or N, with no confirm step.
				SharedPreferenceUtils.addToPreference(Constants.KeyValueSQLiteHelperKeyNames.SPEAKER_ENABLE_STATUS, isChecked ? "Y" : "N");
			}
		});

		switchQuickCheckIn.setChecked(SharedPreferenceUtils.isQuickCheckIn(getLifecycleActivity()));
		switchQuickCheckIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferenceUtils.setQuickCheckIn(isChecked);
				// Rebuilds the activity's options menu so that the quick check-in item follows the
				// new setting.
				getLifecycleActivity().invalidateOptionsMenu();
			}
		});

		btnOfflineOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown in the same fragment manager, where OfflineOptionsFragment looks for this
				// dialog to hand over its choice.
				OfflineOptionsFragment.newInstance(null).show(getParentFragmentManager(), OfflineOptionsFragment.TAG);
			}
		});
		btnUploadOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showOfflinePendingUpdateDialog(getParentFragmentManager());
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return new AlertDialog.Builder(getLifecycleActivity()).setView(view).create();
	}

	/**
	 * An empty or blank stored value shows an empty label; otherwise the stored server-format time
	 * is shown in the client format.
	 */
	private void showLastDownload() {
		String lastDownload = SharedPreferenceUtils.getPreference(Constants.KeyValueSQLiteHelperKeyNames.LASTBULKDOWNLOAD);
		txtLastDownload.setText(CommonFunctions.isNullOrEmptyOrWhiteSpace(lastDownload) ? ""
				: CommonUtils.convertServerDateTimeStringToClientString(lastDownload));
	}

	/** Shows that the download of the chosen residents' data is running. */
	public void showDownloadProgress() {
		// Returns quietly if it is called before onCreateDialog has found the panel.
		if (llDownloadProgress == null) return;
		llDownloadProgress.setVisibility(View.VISIBLE);
		txtDownloadStatus.setText(getString(R.string.msg_downloading_file));
		showProgress();
	}

	/**
	 * Downloads, for offline use, the resident list and then the record of each chosen resident,
	 * one after the other; every reply is kept in the reply cache that offline mode reads.
	 */
	public void bulkSyncNow() {
		// Returns at once if this dialog is no longer attached when the chooser hands back its
		// choice.
		if (!isAdded()) return;
		// In offline mode the panel is hidden and a message says the feature needs online mode; no
		// request is sent.
		if (!NetworkHelper.HasAppInOnlineMode) {
			llDownloadProgress.setVisibility(View.GONE);
			AppUtils.showInfoMessageDialog(getParentFragmentManager(), "", getString(R.string.message_featurenotavailableinofflinemode), "", "OK", false);
			return;
		}
		showDownloadProgress();
		nextResidentIndex = 0;
		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getLifecycleActivity());
		// Only admitted residents are requested, and the same status string is passed to save_SOAP
		// when the reply is cached.
		request.patientStatus = "ADMITTED";
		WebService.doGetMyPatientRecord(9, this, request, true);
	}

	private void downloadNextResident() {
		// A null or fully used selection ends the chain as a success, so choosing no residents
		// still caches the list and marks the download done. For example, with two residents,
		// indexes 0 and 1 are fetched and index 2 finishes.
		if (selectedPatientsForDownload == null || nextResidentIndex >= selectedPatientsForDownload.size()) {
			finishDownload(true);
			return;
		}
		PatientProfile resident = selectedPatientsForDownload.get(nextResidentIndex);
		txtDownloadStatus.setText(CommonFunctions.convertToString(resident.getPatientName()));
		// Sends only the resident's reference number; the reply comes back to onResponse with
		// request code 4.
		WebService.doFindPatientRecord(4, this,
				new RequestFindPatientRecord(getLifecycleActivity(), resident.getPatientReferenceNo(), null, null, null, null), true);
	}

	private void finishDownload(boolean isSuccess) {
		hideProgress();
		llDownloadProgress.setVisibility(View.GONE);
		if (isSuccess) {
			// Stores the download time in server format, which showLastDownload then converts for
			// display.
			SharedPreferenceUtils.addToPreference(Constants.KeyValueSQLiteHelperKeyNames.LASTBULKDOWNLOAD, CommonUtils.getCurrentDateTimeStringForServer());
			SharedPreferenceUtils.setRequireToDownloadOfflineData(false);
			showLastDownload();
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Offline data downloaded.");
		} else {
			AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.msg_failed_to_download_data));
		}
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int requestCode) {
		if (!isAdded()) return;
		// A failed status on either request stops the chain at once and reports failure; replies
		// already cached stay in the cache.
		if (status == null || !status.isSuccess()) {
			finishDownload(false);
			return;
		}
		if (requestCode == 9) {
			WebServiceCacheSaveHelper.save_SOAP(requestCode, status, rawResponse, "ADMITTED", true);
			downloadNextResident();
		} else if (requestCode == 4) {
			// The index still points at the resident just requested, so the reply is cached under
			// that resident before the index moves on.
			WebServiceCacheSaveHelper.save_SOAP(requestCode, status, rawResponse, selectedPatientsForDownload.get(nextResidentIndex), "", false);
			nextResidentIndex++;
			downloadNextResident();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		if (!isAdded()) return;
		// An error in any request ends the whole chain as a failure.
		finishDownload(false);
	}
}
