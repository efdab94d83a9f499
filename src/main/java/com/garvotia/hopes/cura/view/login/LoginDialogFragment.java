/*
 * Builds the login dialog: it fills a server spinner from the local server table, preselects the
 * server flagged as default and prefills the last user name. The login button records the chosen
 * server as the logged-in one, reloads the login URL, saves the user name and passes the
 * credentials to the hosting activity through DialogListener, then dismisses itself. The camera
 * icon takes the same server steps but opens LoginByFaceDetectionDialog instead. bindServer fills
 * spinServer and lstServer_NameValue during onCreateDialog, and both click handlers read them
 * later.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class LoginDialogFragment extends MobiDialog {
	public final String TAG = LoginDialogFragment.class.getSimpleName();

	/**
	 * Stores a fixed title and the caller's actionId; onCreateDialog reads actionId back and hands
	 * it unchanged to onLoginAction, so the caller can tell which flow asked for the login.
	 */
	public static LoginDialogFragment newInstance(int actionId) {
		LoginDialogFragment frag = new LoginDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", "Login");
		args.putInt("actionId", actionId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the dialog opens; getDialog() must already return
		// the dialog here, or this chain throws a NullPointerException.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams
				.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");

		final int actionId = getArguments().getInt("actionId");
		// The hosting activity must implement DialogListener, otherwise this cast throws
		// ClassCastException.
		LoginDialogFragment.DialogListener mListener = (LoginDialogFragment.DialogListener) getLifecycleActivity();

		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());

		LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_login, null);

		final ExtendedFloatingActionButton btnLogin = (ExtendedFloatingActionButton) view.findViewById(R.id.btnlogin);
		final EditText edtUserName = (EditText) view.findViewById(R.id.edtUserName);
		final EditText edtPassword = (EditText) view.findViewById(R.id.edtPassword);

		spinServer = (Spinner) view.findViewById(R.id.spinServer);
		cameramode_imageview = view.findViewById(R.id.cameramode_imageview);
		final ImageView passwordShow = (ImageView) view.findViewById(R.id.passwordShow);

		// Must run after spinServer is looked up, because bindServer sets its adapter.
		bindServer();

		// Prefills the user name that the login button saved the last time it was used.
		edtUserName.setText(SharedPreferenceUtils.getLastLoginUserName(getLifecycleActivity()));

		edtUserName.clearFocus();
		edtPassword.clearFocus();


		// The tag records whether the password is currently masked; it starts as true, meaning
		// masked.
		passwordShow.setTag(true);
		passwordShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Masked to visible: switch to plain text and show the visibility-off icon; the
				// else branch reverses both. setSelection puts the cursor back at the end after
				// the input type changes.
				if ((boolean) passwordShow.getTag() == true) {
					passwordShow.setTag(false);
					passwordShow.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off_black_24dp));
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					edtPassword.setSelection(edtPassword.getText().length());
				} else {
					passwordShow.setTag(true);
					passwordShow.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_black_24dp));
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edtPassword.setSelection(edtPassword.getText().length());
				}
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty value means the placeholder entry that bindServer adds when no server
				// is configured is selected.
				String selectedServerID = SpinnerTextValueData.getSelectedValue(spinServer, lstServer_NameValue);
				if(selectedServerID.equals("")){
					AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Please configure a valid server URL at the server configuration page and select that URL here.");
				}else{
					int intServerID = CommonFunctions.getIntValue(selectedServerID);
					ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(getLifecycleActivity());
					ServerConfigEntity serverConfigEntity = serverManagerSQLiteHelper.fetchServerById(intServerID);
					// If no row matches the id, nothing happens and the dialog stays open without
					// a message.
					if(serverConfigEntity != null){
						// Marks the chosen server as logged in, then reloads the login URL from
						// the database; the face-detection path runs the same two steps in the
						// same order.
						serverManagerSQLiteHelper.updateLoggedInServer(intServerID);
						Request.bindLoginServerURLFromDB();

						String userName = CommonFunctions.getEditTextValue(edtUserName);
						String password =CommonFunctions.getEditTextValue(edtPassword);

						// The user name is saved even when there is no listener and no login
						// starts.
						SharedPreferenceUtils.setLastLoginUserName(getLifecycleActivity(), userName);

						if (mListener != null) {
							// Removing the click listener before calling back stops a second tap
							// from sending another login while the posted dismiss is still
							// pending.
							hideKeyboard(view);
							btnLogin.setOnClickListener(null);
							mListener.onLoginAction(actionId, userName, password);
							hideDialog();
						}
					}
				}
			}
		});

		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		// Wires the camera icon; cameramode_imageview is looked up above, so this call must stay
		// after the inflate.
		attachListener();

		return dialog;
	}

	/**
	 * Implemented by the hosting activity to receive the entered credentials together with the
	 * actionId from newInstance.
	 */
	public interface DialogListener {
		void onLoginAction(int actionId, String userName, String pass);

		void onCancelAction(int actionId);
	}
	/**
	 * Posts the dismiss to the current thread's looper instead of dismissing inline, so it runs
	 * after the click handler returns; the null check covers a dialog that is already gone by
	 * then.
	 */
	void hideDialog(){
		try {
			Handler handler = new Handler();
			Runnable runFn = new Runnable() {
				@Override
				public void run() {
					if(getDialog() != null){
						getDialog().dismiss();
					}
				}
			};
			handler.post(runFn);
		} catch (Exception ex) {
		}
	}


	Spinner spinServer;
	ArrayList<SpinnerTextValueData> lstServer_NameValue;
	/**
	 * Builds the spinner items as name/value pairs, with the server ID as the value. If several
	 * rows are flagged default, the last one wins. Example: rows (ID 1 'A', default 0) and (ID 4
	 * 'B', default 1) give the items A/'1' and B/'4', and B is preselected. With no rows, a single
	 * placeholder with value '' is added, and both click handlers treat that value as no server.
	 */
	private void bindServer() {
		ArrayList<ServerConfigEntity> lstServer = new ServerManagerSQLiteHelper(getLifecycleActivity()).getServerList();
		String defaultServerID= "";

		lstServer_NameValue = new ArrayList<>();
		ServerConfigEntity serverObj=null;
		for (int a=0; a < lstServer.size(); a++){
			serverObj = lstServer.get(a);

			SpinnerTextValueData objRace = new SpinnerTextValueData();
			objRace.text = serverObj.getServerName();
			objRace.value = String.valueOf(serverObj.getServerID());

			if(serverObj.getIsDefaultServer() == 1){
				defaultServerID = String.valueOf(serverObj.getServerID());
			}

			lstServer_NameValue.add(objRace);
		}
		if(lstServer_NameValue.size() ==0){
			lstServer_NameValue.add(new SpinnerTextValueData("please configure server", ""));
		}


		SpinnerSimpleTextAdapter serverAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), lstServer_NameValue, true, "");
		spinServer.setAdapter(serverAdapter);

		if(!defaultServerID.equals("")){
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinServer, defaultServerID);
		}
	}


	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


	/* FOR Face DETECTION*/
	ImageView cameramode_imageview;

	private void attachListener(){
		cameramode_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String selectedServerName = SpinnerTextValueData.getSelectedText(spinServer);
				String selectedServerID = SpinnerTextValueData.getSelectedValue(spinServer);
				if(selectedServerID.equals("")){
					AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Please configure a valid server URL at the server configuration page and select that URL here.");
				}else{
					int intServerID = CommonFunctions.getIntValue(selectedServerID);
					ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(getLifecycleActivity());
					ServerConfigEntity serverConfigEntity = serverManagerSQLiteHelper.fetchServerById(intServerID);
					if(serverConfigEntity != null){
						serverManagerSQLiteHelper.updateLoggedInServer(intServerID);
						Request.bindLoginServerURLFromDB();

						try {
							// The activity must implement ILoginByFaceDetectionDialog; a failed
							// cast, like a failure in show, is caught and reported, and the login
							// dialog is still hidden below.
							LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog listener = (LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog) getLifecycleActivity();

							LoginByFaceDetectionDialog logoutDialogFragment = LoginByFaceDetectionDialog.newInstance(selectedServerName, Request.getJSON_END_URL());

							logoutDialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), LoginByFaceDetectionDialog.TAG);

							// The listener is stored in a static field of
							// LoginByFaceDetectionDialog, shared by all its instances, and is
							// assigned right after show is called.
							LoginByFaceDetectionDialog.sListener = listener;
						} catch (Exception ex) {
							ExceptionHelper.HandleAndShowException(ex);
						}

						hideDialog();
					}
				}
			}
		});
	}

}
