/*
 * Builds a photo dialog in code: a preview, take and choose buttons, and an optional remove button
 * and notes box. Taking or choosing launches another app through startActivityForResult.
 * onActivityResult decodes the returned photo, usePhoto shrinks and saves it and fills imagePath
 * and imageBytes, and editorMode records how the photo was obtained. OK only goes through once
 * editorMode is non-zero; then done dismisses the dialog and report hands the state to the
 * receiver found by findListener, while Cancel goes to reportCancel. Subclasses change only how
 * the answer is reported.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, shows it, and hands it over as a
 * JPEG file (at most 1600 pixels on its longer side) with its bytes and the notes typed. The
 * answer goes to the fragment named by callingFragmentTag, else to the activity. With
 * allowRemove, an existing photo (given in Base64) can be removed instead; with showNotes a notes
 * box labelled notesLabel is offered; with returnOnPick the photo is handed over as soon as it is
 * taken or picked.
 */
public class Dialog_ImageEditor extends MobiDialog {

	public static final String TAG = "Dialog_ImageEditor";
	/**
	 * Modes passed to the listener as editorMode: 1 taken with the camera, 2 chosen from the
	 * gallery, 3 removed; 0 means nothing has happened yet.
	 */
	public static final int PHOTOEDITOR_PHOTOTAKEN = 1;
	public static final int PHOTOEDITOR_PHOTOCHOOSEN = 2;
	public static final int PHOTOEDITOR_PHOTOREMOVED = 3;
	/**
	 * Request codes that onActivityResult uses to tell the camera result from the gallery result.
	 */
	private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 501;
	private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 502;
	/**
	 * Longest side, in pixels, that usePhoto keeps; larger photos are scaled down to it.
	 */
	private static final int MAX_SIZE = 1600;

	public interface Dialog_ImageEditorListener {
		void onImageEditorPositiveDone(int editorMode, String imagePath, byte[] imageBytes, String notes);
		void onImageEditorNegativeDone();
	}

	public static Dialog_ImageEditor newInstance(String callingFragmentTag, String currentImageBase64, boolean allowRemove,
			boolean showNotes, String notesLabel, String notes, boolean returnOnPick) {
		Dialog_ImageEditor dialog = new Dialog_ImageEditor();
		dialog.setArguments(makeArguments(callingFragmentTag, currentImageBase64, allowRemove, showNotes, notesLabel, notes, returnOnPick));
		return dialog;
	}

	/**
	 * Shared with Dialog_ImageEditor2, so both dialogs read the same argument keys.
	 */
	protected static Bundle makeArguments(String callingFragmentTag, String currentImageBase64, boolean allowRemove,
			boolean showNotes, String notesLabel, String notes, boolean returnOnPick) {
		Bundle args = new Bundle();
		args.putString("callingFragmentTag", callingFragmentTag);
		args.putString("currentImageBase64", currentImageBase64);
		args.putBoolean("allowRemove", allowRemove);
		args.putBoolean("showNotes", showNotes);
		args.putString("notesLabel", notesLabel);
		args.putString("notes", notes);
		args.putBoolean("returnOnPick", returnOnPick);
		return args;
	}

	/**
	 * Stays 0 until a photo is taken, chosen or removed, and OK refuses to finish while it is 0.
	 */
	protected int editorMode = 0;
	protected String imagePath;
	protected byte[] imageBytes;
	/**
	 * File the camera app is asked to write into; onActivityResult reads it back.
	 */
	private String pendingCameraPath;
	private ImageView ivPhoto;
	private EditText edtNotes;
	private boolean returnOnPick;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String currentImage = getArguments().getString("currentImageBase64");
		boolean allowRemove = getArguments().getBoolean("allowRemove");
		boolean showNotes = getArguments().getBoolean("showNotes");
		returnOnPick = getArguments().getBoolean("returnOnPick");

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		ivPhoto = new ImageView(getActivity());
		ivPhoto.setAdjustViewBounds(true);
		// 300 density-independent pixels converted to pixels, e.g. 600 on a screen with density 2.
		ivPhoto.setMaxHeight((int) (300 * getResources().getDisplayMetrics().density));
		if (!CommonFunctions.isNullOrEmpty(currentImage)) {
			// The existing photo is only previewed; imageBytes stays null until a new photo is
			// taken or chosen.
			byte[] bytes = Base64.decode(currentImage, Base64.DEFAULT);
			ivPhoto.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
		layout.addView(ivPhoto);

		Button btnTake = new Button(getActivity());
		btnTake.setText("Take Photo");
		btnTake.setOnClickListener(v -> takePhoto());
		Button btnChoose = new Button(getActivity());
		btnChoose.setText("Choose Photo");
		btnChoose.setOnClickListener(v -> choosePhoto());
		layout.addView(btnTake);
		layout.addView(btnChoose);
		// Removing is offered only when there is a photo to remove.
		if (allowRemove && !CommonFunctions.isNullOrEmpty(currentImage)) {
			Button btnRemove = new Button(getActivity());
			btnRemove.setText("Remove Photo");
			btnRemove.setOnClickListener(v -> {
				editorMode = PHOTOEDITOR_PHOTOREMOVED;
				imagePath = null;
				imageBytes = null;
				ivPhoto.setImageDrawable(null);
			});
			layout.addView(btnRemove);
		}
		if (showNotes) {
			edtNotes = new EditText(getActivity());
			edtNotes.setHint(getArguments().getString("notesLabel"));
			edtNotes.setText(CommonFunctions.convertToString(getArguments().getString("notes")));
			layout.addView(edtNotes);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Photo");
		builder.setView(layout);
		// The null listener is replaced after the dialog is shown, so the button does not dismiss
		// the dialog on its own and the check below can keep it open.
		builder.setPositiveButton("OK", null);
		builder.setNegativeButton("Cancel", (d, which) -> reportCancel());
		// Back presses and outside touches cannot close the dialog, so it ends only through OK or
		// Cancel, and each of those reports.
		setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(d -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
			if (editorMode == 0) {
				Toast.makeText(getActivity(), "Please take or choose a photo.", Toast.LENGTH_SHORT).show();
				return;
			}
			done();
		}));
		return alertDialog;
	}

	private void done() {
		dismiss();
		// Notes are empty when no notes box was shown.
		report(editorMode, imagePath, imageBytes, edtNotes == null ? "" : edtNotes.getText().toString());
	}

	/**
	 * Hands the result to the listener; Dialog_ImageEditor2 reports in its own form.
	 */
	protected void report(int mode, String path, byte[] bytes, String notes) {
		Object listener = findListener();
		if (listener instanceof Dialog_ImageEditorListener) {
			((Dialog_ImageEditorListener) listener).onImageEditorPositiveDone(mode, path, bytes, notes);
		}
	}

	protected void reportCancel() {
		Object listener = findListener();
		if (listener instanceof Dialog_ImageEditorListener) ((Dialog_ImageEditorListener) listener).onImageEditorNegativeDone();
	}

	/**
	 * The fragment tagged callingFragmentTag (or whose class name contains it), else the activity.
	 */
	protected Object findListener() {
		// With no activity nobody is found, and report and reportCancel then send nothing.
		if (getActivity() == null) return null;
		String callingFragmentTag = getArguments().getString("callingFragmentTag");
		if (!CommonFunctions.isNullOrEmpty(callingFragmentTag)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// An exact tag match wins; otherwise the first fragment whose class name contains the
			// text is used, e.g. a tag equal to a simple class name.
			Fragment fragment = fm.findFragmentByTag(callingFragmentTag);
			if (fragment == null) {
				for (Fragment f : fm.getFragments()) {
					if (f != null && f.getClass().getName().contains(callingFragmentTag)) {
						fragment = f;
						break;
					}
				}
			}
			if (fragment != null) return fragment;
		}
		// Used when no tag was given or no fragment matched.
		return getActivity();
	}

	private void takePhoto() {
		try {
			// The target file is created before the camera starts; a failure here shows the same
			// message as a missing camera app.
			File file = AppUtils.createImageFile(AppUtils.getTempAlbumDir());
			pendingCameraPath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getAudioContentUri(getActivity(), file));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, PHOTOEDITOR_TAKEPHOTO_INTENT);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "There is no camera application to take the photo.", Toast.LENGTH_SHORT).show();
		}
	}

	private void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, PHOTOEDITOR_SELECTPHOTO_INTENT);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "There is no application to choose a photo.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the earlier state untouched.
		if (resultCode != Activity.RESULT_OK) return;
		try {
			if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT) {
				// If the file cannot be decoded, usePhoto returns false and editorMode keeps its
				// previous value.
				if (usePhoto(BitmapFactory.decodeFile(pendingCameraPath))) editorMode = PHOTOEDITOR_PHOTOTAKEN;
			} else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && data != null && data.getData() != null) {
				Uri uri = data.getData();
				InputStream input = getActivity().getContentResolver().openInputStream(uri);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(input);
				} finally {
					// The stream is closed even when decoding throws.
					if (input != null) input.close();
				}
				if (usePhoto(bitmap)) editorMode = PHOTOEDITOR_PHOTOCHOOSEN;
			} else {
				// Unrelated request codes return before the returnOnPick check.
				return;
			}
		} catch (Exception ex) {
			Toast.makeText(getActivity(), "The photo could not be read.", Toast.LENGTH_SHORT).show();
			return;
		}
		// With returnOnPick the dialog finishes on its own once a photo is stored, without waiting
		// for OK.
		if (returnOnPick && imageBytes != null) done();
	}

	/**
	 * Scales the photo down to MAX_SIZE, writes it as a JPEG file and keeps its path and bytes.
	 */
	private boolean usePhoto(Bitmap bitmap) throws Exception {
		if (bitmap == null) return false;
		// The scale is capped at 1 so small photos are never enlarged: 4000x3000 gives 1600/4000 =
		// 0.4 and becomes 1600x1200, while 1200x800 gives 1.33, capped to 1, and keeps its size.
		float scale = Math.min(1f, MAX_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JPEG at quality 90; the same bytes are written to the file and kept in imageBytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		// Each stored photo gets a new temp file.
		File file = AppUtils.createImageFile(AppUtils.getTempAlbumDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes.toByteArray());
		} finally {
			out.close();
		}
		imagePath = file.getAbsolutePath();
		imageBytes = bytes.toByteArray();
		ivPhoto.setImageBitmap(bitmap);
		return true;
	}
}
