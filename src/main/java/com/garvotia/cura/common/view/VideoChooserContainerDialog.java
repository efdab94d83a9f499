/*
 * A consent dialog that records a video and reports its path. The Record button's click handler is
 * replaced once the dialog is shown, so pressing it starts the camera without closing the dialog.
 * The dialog stays up while the camera app records. onActivityResult passes a recording with
 * content to mListener and only then dismisses.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.File;

/**
 * Records one video with the camera app, after consent, and hands the file's path to mListener
 * when the user uploads it.
 */
public class VideoChooserContainerDialog extends MobiDialog {

	public static final String TAG = "VideoChooserContainerDialog";
	/**
	 * Request code that onActivityResult matches to the camera result.
	 */
	private static final int TAKEVIDEO_INTENT = 402;

	public interface iVideoChooserContainerDialog {
		void VideoChooserhandleUploadClicked(String path);
	}

	/**
	 * May be null; the dialog then still dismisses after a recording, without reporting it.
	 */
	public iVideoChooserContainerDialog mListener;

	public static VideoChooserContainerDialog newInstance(String title) {
		VideoChooserContainerDialog dialog = new VideoChooserContainerDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		dialog.setArguments(args);
		return dialog;
	}

	private String mVideoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the pending path if the dialog is recreated while the camera app is in front, so
		// onActivityResult can still check the file.
		if (savedInstanceState != null) mVideoPath = savedInstanceState.getString("videoPath");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("videoPath", mVideoPath);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Needs the arguments bundle, so create the dialog through newInstance.
		String title = getArguments().getString("title");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(CommonFunctions.isNullOrEmpty(title) ? getString(R.string.title_consent) : title);
		builder.setMessage(getString(R.string.consent_video_taking));
		builder.setNegativeButton("Cancel", null);
		// No handler here; the show listener below sets the real one.
		builder.setPositiveButton("Record", null);
		final AlertDialog alertDialog = builder.create();
		// Setting the click directly on the button replaces AlertDialog's own handler. That
		// handler would dismiss the dialog before the camera result arrives.
		alertDialog.setOnShowListener(d -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> recordVideo()));
		return alertDialog;
	}

	private void recordVideo() {
		try {
			File file = new File(AppUtils.getTempAlbumDir(), CommonFunctions.getUniqueID() + ".mp4");
			// Stored before the camera starts so that onActivityResult can check the same file.
			mVideoPath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getAudioContentUri(getActivity(), file));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, TAKEVIDEO_INTENT);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "There is no camera application to record the video.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty recording leaves the dialog open, so the user can record again.
		if (requestCode == TAKEVIDEO_INTENT && resultCode == Activity.RESULT_OK && new File(mVideoPath).length() > 0) {
			if (mListener != null) mListener.VideoChooserhandleUploadClicked(mVideoPath);
			dismiss();
		}
	}
}
