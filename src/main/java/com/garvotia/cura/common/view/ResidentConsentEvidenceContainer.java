/*
 * Adds buttons and status views to the given container and keeps one path field for each kind of
 * capture. Audio uses a MediaRecorder that one toggle button starts and stops; video uses the
 * camera app writing into a file named in advance; the signature uses CaptureSignatureDialog,
 * which calls back into CaptureSignatureDialogDone. getCapturedData first stops any recording
 * still running, then reports only paths whose files exist and are non-empty. resetAll runs at the
 * end of construction, so the views start blank.
 */
package com.garvotia.cura.common.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;

import java.io.File;
import java.io.Serializable;

/**
 * Evidence of a resident's consent, built into the given layout: a voice recording, a video and
 * the resident's signature. The video is recorded by the camera app into a file made beforehand,
 * so it counts once that file holds data. getCapturedData hands out what was captured, under a
 * new unique identifier.
 */
public class ResidentConsentEvidenceContainer implements CaptureSignatureDialog.ICaptureSignatureDialog {

	/**
	 * What was captured. It travels with the consent data, so it stays Serializable.
	 */
	public static class ResidentConsentReturnData implements Serializable {
		public String UniqueIdentifier;
		public String Audio1FilePath;
		public String Video1FilePath;
		public String Signature1Path;
		public boolean HasAnyData;
	}

	private final FragmentActivity mActivity;
	private final String mCallerTag;
	private final String mResidentName;
	private final TextView txtAudio, txtVideo;
	private final ImageView ivSignature;
	private String audioPath, videoPath, signaturePath;
	private MediaRecorder mRecorder;

	public ResidentConsentEvidenceContainer(ViewGroup container, Fragment hostFragment, FragmentActivity activity,
			String callerTag, String residentName) {
		mActivity = activity;
		mCallerTag = callerTag;
		mResidentName = residentName;

		txtAudio = new TextView(activity);
		final Button btnAudio = new Button(activity);
		btnAudio.setText("Record voice");
		btnAudio.setOnClickListener(v -> {
			// A null recorder means no recording is running; the label changes only when
			// startRecording really created one, so a failed start leaves "Record voice".
			if (mRecorder == null) {
				startRecording();
				if (mRecorder != null) btnAudio.setText("Stop recording");
			} else {
				stopRecording();
				btnAudio.setText("Record voice");
			}
		});

		txtVideo = new TextView(activity);
		Button btnVideo = new Button(activity);
		btnVideo.setText("Record video");
		btnVideo.setOnClickListener(v -> recordVideo());

		ivSignature = new ImageView(activity);
		Button btnSignature = new Button(activity);
		btnSignature.setText("Signature");
		btnSignature.setOnClickListener(v -> {
			CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(mCallerTag, mResidentName);
			// The dialog reports the signature back to this object through
			// CaptureSignatureDialogDone.
			dialog.listener = ResidentConsentEvidenceContainer.this;
			dialog.show(mActivity.getSupportFragmentManager(), CaptureSignatureDialog.TAG);
		});

		container.addView(btnAudio);
		container.addView(txtAudio);
		container.addView(btnVideo);
		container.addView(txtVideo);
		container.addView(btnSignature);
		container.addView(ivSignature, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		resetAll();
	}

	private void startRecording() {
		try {
			File file = AppUtils.createAudioFilePath();
			// With no file to write to, nothing starts and no message is shown.
			if (file == null) return;
			audioPath = file.getAbsolutePath();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(audioPath);
			mRecorder.prepare();
			mRecorder.start();
			txtAudio.setText("Recording...");
		} catch (Exception e) {
			// Any failure during setup releases the half-built recorder and clears the path, so
			// the toggle stays in the not-recording state.
			if (mRecorder != null) mRecorder.release();
			mRecorder = null;
			audioPath = null;
			Toast.makeText(mActivity, "The voice cannot be recorded.", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		try {
			// MediaRecorder.stop throws when no data was recorded, for example right after start;
			// the path is then cleared so the empty file is not reported.
			mRecorder.stop();
			txtAudio.setText(new File(audioPath).getName());
		} catch (Exception e) {
			audioPath = null;
			txtAudio.setText("");
		}
		// Release runs on both the success and the failure path.
		mRecorder.release();
		mRecorder = null;
	}

	private void recordVideo() {
		try {
			// The path is set before the camera opens; it counts only once the file holds data, as
			// hasData checks.
			File file = new File(AppUtils.getTempAlbumDir(), CommonFunctions.getUniqueID() + ".mp4");
			videoPath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// EXTRA_OUTPUT tells the camera app to write into this file, and the grant flag lets
			// it write to the content URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getAudioContentUri(mActivity, file));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// With no app able to record video this throws, which the catch below reports.
			mActivity.startActivity(intent);
			// The name appears as soon as the camera opens, even if the user then records nothing.
			txtVideo.setText(file.getName());
		} catch (Exception e) {
			videoPath = null;
			Toast.makeText(mActivity, "There is no camera application to record the video.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void CaptureSignatureDialogDone(String featureIdentifier, Intent data) {
		// If the file cannot be decoded, decodeFile returns null and no image is shown.
		signaturePath = data.getStringExtra(CaptureSignatureDialog.EXTRA_IMAGEPATH);
		ivSignature.setImageBitmap(BitmapFactory.decodeFile(signaturePath));
	}

	private static boolean hasData(String path) {
		// File.length is 0 for a missing file, so a video whose recording was cancelled counts as
		// not captured.
		return !CommonFunctions.isNullOrEmptyOrWhiteSpace(path) && new File(path).length() > 0;
	}

	public ResidentConsentReturnData getCapturedData() {
		// Stopping first finishes the audio file before its size is checked.
		if (mRecorder != null) stopRecording();
		ResidentConsentReturnData data = new ResidentConsentReturnData();
		// Each call makes a new identifier, so two calls report the same files under different
		// identifiers.
		data.UniqueIdentifier = CommonFunctions.getUniqueID();
		data.Audio1FilePath = hasData(audioPath) ? audioPath : "";
		data.Video1FilePath = hasData(videoPath) ? videoPath : "";
		data.Signature1Path = hasData(signaturePath) ? signaturePath : "";
		data.HasAnyData = data.Audio1FilePath.length() > 0 || data.Video1FilePath.length() > 0 || data.Signature1Path.length() > 0;
		return data;
	}

	/**
	 * Forgets everything captured; the files themselves stay.
	 */
	public void resetAll() {
		if (mRecorder != null) {
			// Releasing without stopping drops the recording in progress; its file stays on disk.
			mRecorder.release();
			mRecorder = null;
		}
		audioPath = null;
		videoPath = null;
		signaturePath = null;
		txtAudio.setText("");
		txtVideo.setText("");
		ivSignature.setImageDrawable(null);
	}
}
