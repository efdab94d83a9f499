/*
 * A non-cancellable dialog with a drawing pad, the signer's name above it when given, and Save,
 * Clear and Cancel buttons. Save draws the pad into a bitmap and writes it as a PNG in the app's
 * cache directory. Only when the write succeeds does it dismiss the dialog and call listener,
 * passing the feature identifier given to newInstance and an Intent that carries the file path.
 * Clear and Save get their handlers in the show listener so they can act without closing the
 * dialog.
 */
package com.garvotia.hopes.cura.view.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A signature pad. Save writes the signature as a PNG file (white background) and hands its path
 * to listener under "EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH", with the identifier the caller gave.
 * The signer's name, when given, is shown above the pad.
 */
public class CaptureSignatureDialog extends MobiDialog {

	public static final String TAG = "CaptureSignatureDialog";
	public static final String DEFAULT_FILEEXTENSION = ".png";
	public static final String DEFAULT_FILENAME = "signature" + DEFAULT_FILEEXTENSION;
	public static final String EXTRA_IMAGEPATH = "EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH";

	public interface ICaptureSignatureDialog {
		void CaptureSignatureDialogDone(String featureIdentifier, Intent data);
	}

	/**
	 * Public, and set by the caller after creation. If it is null, the file is still written but
	 * nobody is told.
	 */
	public ICaptureSignatureDialog listener;

	/**
	 * Both strings go into the arguments Bundle so they survive the system recreating the dialog.
	 * The listener is not stored there.
	 */
	public static CaptureSignatureDialog newInstance(String featureIdentifier, String signerName) {
		CaptureSignatureDialog dialog = new CaptureSignatureDialog();
		Bundle args = new Bundle();
		args.putString("featureIdentifier", featureIdentifier);
		args.putString("signerName", signerName);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String featureIdentifier = getArguments().getString("featureIdentifier");
		String signerName = getArguments().getString("signerName");
		float density = getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(signerName)) {
			TextView txtName = new TextView(getActivity());
			txtName.setText(signerName);
			layout.addView(txtName);
		}
		// The pad is 500 by 250 density-independent pixels; at density 2.0 that is 1000 by 500
		// physical pixels.
		final DrawingView drawingView = new DrawingView(getActivity(), (int) (500 * density), (int) (250 * density));
		drawingView.setBackgroundColor(Color.WHITE);
		layout.addView(drawingView);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Signature");
		builder.setView(layout);
		// The buttons get null listeners here and real ones in the show listener, because builder
		// listeners dismiss the dialog on every click, including a failed save.
		builder.setPositiveButton("Save", null);
		builder.setNeutralButton("Clear", null);
		builder.setNegativeButton("Cancel", null);
		// Back presses and outside taps no longer close the dialog; the Cancel button still
		// dismisses it.
		setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(d -> {
			// getButton returns the buttons only once the dialog is shown, which is why they are
			// wired in onShow.
			alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> drawingView.clearDrawing());
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
				String path = saveSignature(drawingView);
				if (path == null) {
					Toast.makeText(getActivity(), "The signature could not be saved.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is dismissed before the listener is called.
				alertDialog.dismiss();
				if (listener != null) {
					Intent data = new Intent();
					data.putExtra(EXTRA_IMAGEPATH, path);
					listener.CaptureSignatureDialogDone(featureIdentifier, data);
				}
			});
		});
		return alertDialog;
	}

	private String saveSignature(DrawingView drawingView) {
		try {
			// The bitmap takes the view's laid-out size, not the size passed to its constructor. A
			// zero width or height makes createBitmap throw, and that ends in a null return.
			Bitmap bitmap = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
			// draw includes the view's white background, so the PNG has no transparent areas.
			drawingView.draw(new Canvas(bitmap));
			// The external cache is preferred, and the internal cache is used when the external
			// one is unavailable.
			File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
			// A unique prefix gives each save its own file, of the form "<id>_signature.png".
			File file = new File(dir, CommonFunctions.getUniqueID() + "_" + DEFAULT_FILENAME);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The stream is closed even when compress throws, and that exception then reaches
				// the outer catch.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception ex) {
			return null;
		}
	}
}
