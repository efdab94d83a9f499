/*
 * Builds its whole form in code rather than from a layout. The login path checks that both fields
 * are filled, then passes them to WSHLogin and waits for the IWSHLoginSuccess callback. The
 * signature path renders the drawing view into a PNG, writes it to a cache file and returns both
 * the file and its Base64 text. Both paths end in sendResult, which calls the target fragment
 * directly and then dismisses.
 */
package com.garvotia.cura.common.signdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Signs a record, either by a user's login (checked with the server) or, unless the dialog is
 * login-only, by a drawn signature with the signer's name. The answer goes to the target
 * fragment's onActivityResult with RESULT_OK:
 * login: "isLogin" true, "userID", "userName", "userDisplayName";
 * signature: "isLogin" false, "userName" and "userDisplayName" (the name typed), "calendar", the
 * PNG in Base64 as "signature" and its file as "filePath".
 */
public class SignDialog extends MobiDialog implements WSHLogin.IWSHLogin {

	public static final String TAG = "SignDialog";

	public static SignDialog getInstance() {
		return getInstance(false);
	}

	public static SignDialog getInstance(boolean isLoginOnly) {
		SignDialog dialog = new SignDialog();
		Bundle args = new Bundle();
		args.putBoolean("isLoginOnly", isLoginOnly);
		dialog.setArguments(args);
		return dialog;
	}

	EditText edtUserName, edtPassword, edtSignerName;
	DrawingView drawingView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Needs the arguments Bundle that getInstance sets; a dialog created with plain new has
		// none, so this line throws.
		boolean isLoginOnly = getArguments().getBoolean("isLoginOnly", false);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 10 dp to pixels; at density 2.0 the padding is 20 px on each side.
		int padding = (int) (10 * density);
		layout.setPadding(padding, padding, padding, padding);

		TextView lblLogin = new TextView(getActivity());
		lblLogin.setText("Sign with your login");
		edtUserName = new EditText(getActivity());
		edtUserName.setHint("User name");
		edtUserName.setInputType(InputType.TYPE_CLASS_TEXT);
		edtPassword = new EditText(getActivity());
		edtPassword.setHint("Password");
		edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button btnLogin = new Button(getActivity());
		btnLogin.setText("Sign by login");
		btnLogin.setOnClickListener(v -> signByLogin());
		layout.addView(lblLogin);
		layout.addView(edtUserName);
		layout.addView(edtPassword);
		layout.addView(btnLogin);

		// In login-only mode edtSignerName and drawingView stay null, which is safe only because
		// signBySignature is reached from the Sign button created in this block.
		if (!isLoginOnly) {
			TextView lblSign = new TextView(getActivity());
			lblSign.setText("Or sign below");
			edtSignerName = new EditText(getActivity());
			edtSignerName.setHint("Name");
			// Passes 450 by 200 dp converted to pixels, for example 900 by 400 at density 2.0.
			drawingView = new DrawingView(getActivity(), (int) (450 * density), (int) (200 * density));
			drawingView.setBackgroundColor(Color.WHITE);
			Button btnClear = new Button(getActivity());
			btnClear.setText("Clear");
			btnClear.setOnClickListener(v -> drawingView.clearDrawing());
			Button btnSign = new Button(getActivity());
			btnSign.setText("Sign");
			btnSign.setOnClickListener(v -> signBySignature());
			layout.addView(lblSign);
			layout.addView(edtSignerName);
			layout.addView(drawingView);
			layout.addView(btnClear);
			layout.addView(btnSign);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Sign");
		builder.setView(layout);
		// A null listener makes Cancel only close the dialog; the target fragment gets no result.
		builder.setNegativeButton("Cancel", null);
		return builder.create();
	}

	private void signByLogin() {
		String userName = edtUserName.getText().toString().trim();
		String password = edtPassword.getText().toString();
		// The user name is trimmed but the password is not, so spaces in the password are kept.
		if (userName.length() == 0 || password.length() == 0) {
			Toast.makeText(getActivity(), "Please enter the user name and password.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The answer arrives later through the IWSHLogin callbacks below.
		WSHLogin.getInstance().validateLogin(getActivity(), this, userName, password, "Invalid user name or password.");
	}

	private void signBySignature() {
		String signerName = edtSignerName.getText().toString().trim();
		if (signerName.length() == 0) {
			Toast.makeText(getActivity(), "Please enter the name of the person signing.", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Uses the view's current laid-out size; a zero size makes createBitmap throw, and the
			// catch below shows the toast. Because draw includes the white background, the PNG is
			// opaque white behind the strokes.
			Bitmap bitmap = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
			drawingView.draw(new Canvas(bitmap));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			// Uses the external cache when the system returns one, otherwise the app's internal
			// cache.
			File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
			File file = new File(dir, CommonFunctions.getUniqueID() + "_sign.png");
			// The finally block closes the stream even when the write fails.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes.toByteArray());
			} finally {
				out.close();
			}
			Intent data = new Intent();
			data.putExtra("isLogin", false);
			data.putExtra("userName", signerName);
			data.putExtra("userDisplayName", signerName);
			data.putExtra("calendar", Calendar.getInstance());
			// Encodes the same bytes that were written to the file; NO_WRAP keeps the Base64 text
			// on one line.
			data.putExtra("signature", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			data.putExtra("filePath", file.getAbsolutePath());
			sendResult(data);
		} catch (Exception ex) {
			Toast.makeText(getActivity(), "The signature could not be saved.", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendResult(Intent data) {
		// Without a target fragment the result is dropped, but the dialog is still dismissed.
		Fragment target = getTargetFragment();
		if (target != null) target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		dismiss();
	}

	/**
	 * Ignored; only the overload that carries the user supplies the result data.
	 */
	@Override
	public void IWSHLoginSuccess() {
	}

	@Override
	public void IWSHLoginSuccess(ResponseLoginUser loginUser) {
		// Skips the result when the fragment is no longer attached, for example after the dialog
		// was closed while the login call was still running.
		if (!isAdded() || loginUser == null) return;
		Intent data = new Intent();
		data.putExtra("isLogin", true);
		data.putExtra("userID", loginUser.getUserId());
		data.putExtra("userName", loginUser.getUserName());
		data.putExtra("userDisplayName", loginUser.getUserDisplayName());
		sendResult(data);
	}

	/**
	 * No result is sent on failure, so the dialog stays open for another attempt.
	 */
	@Override
	public void IWSHLoginFailed() {
	}
}
