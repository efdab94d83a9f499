/*
 * Shows a full-screen dialog that lists pending offline records in an expandable list, with a
 * login form and a CSV export button. On creation it inflates the layout and wires the listeners.
 * If no user is logged in, it switches the logged-in server to the one the offline data belongs
 * to. It then binds the list with an empty token and pre-fills the cached username. A successful
 * login (request id 1) stores the returned status message as the token and rebinds the list with
 * it. Each "ACTION_OFFLINERECORDUPLOADED" broadcast received between onStart and onStop rebinds
 * again with that same token.
 */
package com.garvotia.cura.common.offlinemode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.Adapter.OfflineDataUploadAdapter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.LoginCacheEntity;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.LoginMessageHelper;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CSVWriter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.channels.FileChannel;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OfflineDataUploadDialogFragment extends MobiDialog implements
		WebServiceInterface {

	public static final String TAG = "OfflineDataUploadDialogFragment";
	/**
	 * Static, so it is shared by every instance; it is assigned as the last step of onCreateDialog
	 * and then holds the activity that most recently built this dialog.
	 */
	public static Activity activity;

	/**
	 * Stays empty until a login succeeds; every later rebind, including those triggered by
	 * broadcasts, passes this value to the adapter.
	 */
	private String loginTokenID = "";

	public static OfflineDataUploadDialogFragment newInstance() {
		OfflineDataUploadDialogFragment o = new OfflineDataUploadDialogFragment();

		return o;
	}

	ExpandableListView expLvData;
	ProgressBar progressBar;
	EditText edtUsername, edtPassword;
	Button btnLogin;
	TextView lblTitle;
	ImageView ivClose;

	/**
	 * Created once per fragment, so the same receiver instance is registered in onStart and
	 * unregistered in onStop.
	 */
	private OfflineDataRecordUpdatedReceiver receiverOfflineDataRecordUpdatedReceiver = new OfflineDataRecordUpdatedReceiver();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The Holo Light wrapper is used only to inflate the content view; the AlertDialog builder
		// below uses the plain activity.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                getLifecycleActivity(), android.R.style.Theme_Holo_Light); // set the theme for alertDialog

		LayoutInflater inflater = (LayoutInflater) contextThemeWrapper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(
				R.layout.dialog_offlinedataupload, null);

		expLvData = (ExpandableListView) dialogView.findViewById(R.id.expLvData);
		// This id is resolved through com.garvotia.hopes.cura.staging.R, not the R class used for
		// the other views.
		progressBar = (ProgressBar) dialogView
				.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar);

		edtUsername = (EditText) dialogView.findViewById(R.id.edtUsername);
		edtPassword = (EditText) dialogView.findViewById(R.id.edtPassword);
		btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);
		lblTitle = (TextView) dialogView.findViewById(R.id.lblTitle);
		ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);

        dialogView.findViewById(R.id.btnExport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exportDatabase();
			}
		});
        btnLogin.setOnClickListener(listenerLogin);

		// Runs before any login can be attempted, so a login from this dialog goes to the server
		// stored with the offline data.
		handleScreenIfNotLogin();

		String strServerName = CommonFunctions
				.convertToString(OfflineHelper.getOfflineDataServerURL());
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());

		String strTitle = "Offline Updates for " + strServerName;
		lblTitle.setText(strTitle);

		builder.setView(dialogView)
				.setCancelable(true);
		// The dialog is created before the close icon's listener so that the listener can capture
		// it as a final local.
		final AlertDialog alertDialog = builder.create();

		alertDialog.setCanceledOnTouchOutside(true);

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

		// An empty token binds the list before login; onResponse rebinds it with the real token.
		bindData("");
		rebindLoginDetail();

		CommonUIFunctions.updateOfflinePendingDataStatus();
		AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Conflict feature has not been fully implemented.\nIt will be implemented in upcoming versions");
		activity = getLifecycleActivity();
		return alertDialog;
	}

	/**
	 * Copies the raw database file into a file named by the temp album path under external
	 * storage, using a FileChannel transfer of the whole file size. It does this only when
	 * external storage is writable. Both fetch calls run before the copy, and any exception is
	 * shown in a toast instead of being thrown.
	 */
	private void exportDB(){

		try {
			File sd = Environment.getExternalStorageDirectory();

			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				OfflineDataUpdateSqliteHelper db = new OfflineDataUpdateSqliteHelper(getContext());
				db.fetchOnlyPendingParentData();
				db.fetchOnlyConflictParentData();
				SQLiteDatabase ok = db.getReadableDatabase();

				String currentDBPath = ok.getPath();
				String backupDBPath = AppUtils.getTempAlbumDir().getAbsolutePath();
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);
				Log.d("Export","currentDBPath : " +currentDBPath);
				Log.d("Export","backupDB : " +currentDBPath);

				FileChannel src = new FileInputStream(currentDB).getChannel();
				FileChannel dst = new FileOutputStream(backupDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();

				Toast.makeText(getContext(), "Success Export : " + "\n "+ backupDB.toString(), Toast.LENGTH_LONG)
						.show();

			}
		} catch (Exception e) {
			Toast.makeText(getContext(), "Failed Export : " + "\n "+ e.toString(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	// Export the offline update table to CSV and share it by e-mail
	public boolean exportDatabase() {
		// Returns true only if the whole try block completes. It returns false when the write
		// permission is missing (nothing else happens then) or when an exception is caught, which
		// is shown in a toast.
		RunTimePermissionHelper rHelper = new RunTimePermissionHelper();

		if (!rHelper.hasPermission(null, getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

		} else {
			try {
				OfflineDataUpdateSqliteHelper db = new OfflineDataUpdateSqliteHelper(getContext());

				// The file name is fixed, so each export overwrites the previous CSV in the app's
				// external cache directory.
				String backupDBPath = getContext().getExternalCacheDir() + "/" + "OfflineData.csv";
				SQLiteDatabase sourceDB = db.getReadableDatabase();
				String currentDBPath = sourceDB.getPath();
			File exportDir = new File(backupDBPath);

			File file = new File(currentDBPath);

			// If the file still does not exist after createNewFile, no CSV is written and no email
			// is started, but the success toast and the true result below still follow.
			if (!exportDir.exists()) {
				exportDir.createNewFile();
			}

			if (exportDir.exists()) {
				CSVWriter csvWrite = new CSVWriter(new FileWriter(exportDir));
				Cursor curCSV = null;
				try {

				// The first CSV line is the column names; then each row is written with every
				// column read through getString, in column order.
				curCSV = db.getReadableDatabase().rawQuery("select * from OfflineUpdate", null);
				csvWrite.writeNext(curCSV.getColumnNames());
				while (curCSV.moveToNext()) {
					String arrStr[] = new String[curCSV.getColumnNames().length];
					for(int i = 0;i < curCSV.getColumnNames().length;i++){
						arrStr[i] = curCSV.getString(i);
					}
					csvWrite.writeNext(arrStr);
				}
				} finally {
					// The finally block closes the cursor and the writer even when the query or a
					// write throws; that exception then reaches the outer catch and its toast.
					if (curCSV != null) {
						curCSV.close();
					}
					csvWrite.close();
				}
				// The chooser is launched before the success toast is shown.
				sendEmail(exportDir.getAbsolutePath());
			}


				Toast.makeText(getContext(), "Successfully Export to : " + "\n "+ backupDBPath, Toast.LENGTH_LONG)
						.show();
				Log.d("Export", "currentDBPath : " + currentDBPath);
				Log.d("Export", "backupDB : " + backupDBPath);


				return true;
			} catch (Exception e){
				Toast.makeText(getContext(), "Failed Export : " + "\n "+ e.toString(), Toast.LENGTH_LONG)
						.show();

			}
		}
		return  false;
	}

	/**
	 * Builds an ACTION_SEND intent addressed to a fixed recipient and attaches the file as a
	 * content URI from MediaUtilFunctions. It grants the receiving app read and write access to
	 * that URI, then lets the user pick the app through a chooser.
	 */
	void sendEmail(String file_path){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("vnd.android.cursor.dir/email");
		String to[] = {"offline.export@mail.example"};
		shareIntent.putExtra(Intent.EXTRA_EMAIL, to);
		Uri uri = MediaUtilFunctions.getFileUri(getContext(), new File(file_path));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Offline Data (Exported as Excel File)");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "Send email..."));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Tells the host activity to refresh its offline status and menu; nothing is sent if the
		// fragment is already detached.
		if (getLifecycleActivity() != null) {
			Intent i = new Intent(
					"ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS");
            getLifecycleActivity().sendBroadcast(i);
            getLifecycleActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Acts only when no user is logged in and the offline data has a server URL with a saved
	 * server config. It then marks that config as the logged-in server and reloads the request URL
	 * from the database. Otherwise nothing changes.
	 */
	private void handleScreenIfNotLogin() {
		if (!AppUtils.isUserLoggedIn(getLifecycleActivity())) {

			String strURLFromOfflineDB = OfflineHelper
					.getOfflineDataServerURL();

			if (!CommonFunctions.isNullOrEmpty(strURLFromOfflineDB)) {
				ServerManagerSQLiteHelper objServerManagerSQLiteHelper = new ServerManagerSQLiteHelper(
                        getLifecycleActivity());
				ServerConfigEntity objServerConfigLogin = objServerManagerSQLiteHelper
						.fetchServerByURL(strURLFromOfflineDB);

				if (objServerConfigLogin != null) {
					objServerManagerSQLiteHelper
							.updateLoggedInServer(objServerConfigLogin
									.getServerID());
					Request.bindLoginServerURLFromDB();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
            // Registration failures are ignored, in which case upload broadcasts simply do not
            // refresh the list.
            getLifecycleActivity()
					.registerReceiver(
							receiverOfflineDataRecordUpdatedReceiver,
							new IntentFilter(
									"ACTION_OFFLINERECORDUPLOADED"));
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		try {
            // Unregistration failures are ignored too, for example when registration in onStart
            // had failed.
            getLifecycleActivity().unregisterReceiver(
					receiverOfflineDataRecordUpdatedReceiver);
		} catch (Exception e) {
		}
		// Set on every stop, so the offline mode status is marked for recomputation whenever the
		// dialog leaves the screen.
		SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);
		super.onStop();
	}

	@Override
	public void onResume() {
		// The window sizing is done here rather than in onCreateDialog because the dialog's window
		// is shown and sized by this point.
		super.onResume();

		// To fit the fragment to complete screen
		getDialog().getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// To show the fragment at top of the screen
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Decrypts the cached offline username. If it is non-empty, the field is filled and locked, so
	 * login can only use that account and the user supplies just the password.
	 */
	private void rebindLoginDetail() {

		LoginCacheSQLiteHelper objLoginCacheSQLiteHelper = new LoginCacheSQLiteHelper(
                getLifecycleActivity());

		LoginCacheEntity objLoginCacheEntity = objLoginCacheSQLiteHelper
				.getOffLineLoginDetail();

		if (objLoginCacheEntity != null) {
			String strUserName = CryptHelper.getCryptLibObj().decryptLocal(
					objLoginCacheEntity.UserName);

			if (!CommonFunctions.isNullOrEmpty(strUserName)) {
				edtUsername.setText(strUserName);
				edtUsername.setEnabled(false);
			}
		}
	}

	private View.OnClickListener listenerLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			validateLogin();

		}

	};

	private void validateLogin() {

		// Login needs the app to be in online mode; otherwise the user is told to switch and no
		// request is sent.
		if (!NetworkHelper.HasAppInOnlineMode) {
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),
					getString(R.string.message_switchtoonlinemodeforofflineupdate));
			return;
		}

		String strUsername = CommonFunctions.getEditTextValue(edtUsername);
		String strPassword = CommonFunctions.getEditTextValue(edtPassword);

		// If either field is empty, the method returns without any message or request.
		if (!CommonFunctions.isNullOrEmpty(strUsername)
				&& !CommonFunctions.isNullOrEmpty(strPassword)) {

			String strEncryptedPassword = CryptHelper.getCryptLibObj().encrypt(
					strPassword);

			setProgressBarStatus(true);

			// The id 1 passed here is the only id that onResponse handles; the password is sent
			// encrypted.
			WebService.doLogin(1, OfflineDataUploadDialogFragment.this,
					new RequestLogin(getLifecycleActivity(), strUsername,
							strEncryptedPassword, "", ""));
		}

	}

	private void setProgressBarStatus(boolean isInProgress) {
		// Failures while changing visibility are ignored so a response callback never throws from
		// here.
		try {
			if (isInProgress) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
			} else {
				progressBar.setVisibility(ProgressBar.GONE);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onResponse(ResponseStatus mResponse, SoapObject response,
			SoapPrimitive responsePrimitive, String strLoginToken,
			int WebServiceId) {
		// Web service callbacks can arrive after the dialog is gone, so they are dropped once the
		// fragment is no longer added.
		if (!isAdded()) {
			return;
		}

		setProgressBarStatus(false);

		if (1 == WebServiceId) {

			// A success with a null SoapObject does nothing beyond hiding the progress bar.
			if (mResponse.isSuccess() && response != null) {

				// The token is taken from the status message, not from the SOAP body.
				loginTokenID = CommonFunctions
						.convertToString(mResponse.getMessage());
				bindData(loginTokenID);
			} else if (!mResponse.isSuccess()) {
				LoginMessageHelper.getFailedMessage(mResponse
						.getMessage());

				AppUtils.showToastTransactionStatusMessage(
						getLifecycleActivity(),
						"Login failed, please try again");
			}
		}

	}

	@Override
	public void onError(int requestId, MobiException mobiException) {
		// Any request error hides the progress bar and shows the same generic login failure toast.
		if (!isAdded()) {
			return;
		}
		setProgressBarStatus(false);
		AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
				"Login failed, please try again");
	}

	@Override
	public void onParse(int WebServiceId, Response response) {

	}

	/**
	 * Builds a new adapter with the given token on every call, so the list reloads fully from the
	 * adapter's own data each time. It is skipped when the fragment is not added.
	 */
	private void bindData(String loginTokenID) {

		if (!isAdded()) {
			return;
		}

		OfflineDataUploadAdapter mAdapter = new OfflineDataUploadAdapter(
                getLifecycleActivity(), loginTokenID);
		expLvData.setAdapter(mAdapter);
		expLvData.setGroupIndicator(null);

		CommonUIFunctions.expandGroup(expLvData, 2);
	}

	/**
	 * An inner, non-static class so it can call bindData on this fragment; each broadcast rebinds
	 * with the token current at that moment.
	 */
	public class OfflineDataRecordUpdatedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			bindData(loginTokenID);

		}
	}
}
