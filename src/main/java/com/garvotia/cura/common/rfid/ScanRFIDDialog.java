package com.garvotia.cura.common.rfid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.MobiDialog;

/**
 * Asks the user to tap a resident's RFID tag (options menu, quick check-in). The card readers are
 * started if they are not running; the screen behind receives the tag that is read and opens the
 * resident's night check.
 */
public class ScanRFIDDialog extends MobiDialog {

	public static final String TAG = "ScanRFIDDialog";

	/**
	 * @param message the prompt; null shows the standard one.
	 */
	public static ScanRFIDDialog newInstance(String message) {
		ScanRFIDDialog dialog = new ScanRFIDDialog();
		Bundle args = new Bundle();
		args.putString("MESSAGE", message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_scan_rfid, null);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		String message = getArguments() == null ? null : getArguments().getString("MESSAGE");
		txtMessage.setText(message == null ? "Tap RFID" : message);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		MobiApplication.startRFIDServices(TAG);
		return new AlertDialog.Builder(getLifecycleActivity()).setView(view).create();
	}
}
