/*
 * Holds the recording state in mRecorder, which is non-null only while recording, and in
 * isRecorded, which is true only after a stop that succeeded. The button listeners are installed
 * when the dialog is shown, so Start, Stop and a refused Upload do not close it. Upload stops any
 * recording in progress and passes mAudioPath on only when isRecorded is true.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.File;

/**
 * Records one voice note after consent: Start records, Stop ends it, and Upload hands the file's
 * path to mListener.
 */
public class AudioChooseContainerDialog extends MobiDialog {

	public static final String TAG = "AudioChooseContainerDialog";

	public interface iAudioChooseContainerDialog {
		void AudioChooserhandleUploadClicked(String path);
	}

	public iAudioChooseContainerDialog mListener;

	public static AudioChooseContainerDialog newInstance(String title) {
		AudioChooseContainerDialog dialog = new AudioChooseContainerDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		dialog.setArguments(args);
		return dialog;
	}

	private MediaRecorder mRecorder;
	private String mAudioPath;
	private boolean isRecorded = false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Needs the arguments that newInstance sets.
		String title = getArguments().getString("title");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(CommonFunctions.isNullOrEmpty(title) ? getString(R.string.title_consent) : title);
		builder.setMessage(getString(R.string.consent_audio_recording));
		// The null listeners here are replaced in the show listener, because buttons wired through
		// the builder always close the dialog after a click.
		builder.setPositiveButton("Upload", null);
		builder.setNeutralButton("Start", null);
		builder.setNegativeButton("Cancel", null);
		// Back presses and touches outside the dialog do not close it, so Cancel or a successful
		// Upload are the only ways out.
		setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(d -> {
			alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
				if (mRecorder == null) {
					startRecording();
					// The label changes only when startRecording left a recorder running; on
					// failure it sets mRecorder back to null.
					if (mRecorder != null) alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText("Stop");
				} else {
					stopRecording();
					alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText("Start");
				}
			});
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
				if (mRecorder != null) stopRecording();
				if (!isRecorded) {
					Toast.makeText(getActivity(), "Please record first.", Toast.LENGTH_SHORT).show();
					return;
				}
				alertDialog.dismiss();
				if (mListener != null) mListener.AudioChooserhandleUploadClicked(mAudioPath);
			});
		});
		return alertDialog;
	}

	private void startRecording() {
		try {
			File file = AppUtils.createAudioFilePath();
			if (file == null) return;
			mAudioPath = file.getAbsolutePath();
			// Clears the flag so that an earlier finished recording does not count once a new file
			// path is in use.
			isRecorded = false;
			mRecorder = new MediaRecorder();
			// MediaRecorder requires this order: source, format, encoder, output file, prepare,
			// then start. Any other order throws IllegalStateException.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mAudioPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			if (mRecorder != null) mRecorder.release();
			mRecorder = null;
			Toast.makeText(getActivity(), "The voice cannot be recorded.", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		try {
			// stop throws when no valid audio was captured, for example when it is called right
			// after start. isRecorded then stays false and Upload refuses.
			mRecorder.stop();
			isRecorded = true;
		} catch (Exception e) {
			isRecorded = false;
		}
		// Releases the recorder whether or not stop succeeded, so the microphone is freed either
		// way.
		mRecorder.release();
		mRecorder = null;
	}

	@Override
	public void onDestroy() {
		// Frees the recorder when the dialog is destroyed in the middle of a recording.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}
}
