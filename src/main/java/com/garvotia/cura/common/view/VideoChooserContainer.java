/*
 * A fragment showing one image that stands for a single consent video. A tap with no video asks
 * for consent and has the camera app record into a new temp file. onActivityResult accepts that
 * file only when it has content, and the image then switches to a play icon. mNewVideoPath holds
 * the pending file across the camera round trip and is kept in saved state. mVideoPath holds the
 * accepted video, which getPickedVideo packages.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Fragment holding one video, recorded by the camera app after the user consents. A tap with no
 * video asks for consent and records; a tap with a video plays it; a long press removes it.
 */
public class VideoChooserContainer extends MobiFragment {

	public static final String TAG = "VideoChooserContainer";
	/**
	 * Arguments key for the VideoChooserOptions; when it is absent, adding is allowed.
	 */
	public static final String BUNDLEARG_EDITABLESTATUS = "BUNDLEARG_EDITABLESTATUS";
	/**
	 * Request code that onActivityResult matches to the camera result.
	 */
	private static final int TAKEVIDEO_INTENT = 401;

	/**
	 * Serializable so that newInstance can put it in the fragment arguments.
	 */
	public static class VideoChooserOptions implements Serializable {
		public boolean bCanAdd;
		public boolean bCanDelete;
		public boolean bCanEdit;

		public VideoChooserOptions(boolean bCanAdd, boolean bCanDelete, boolean bCanEdit) {
			this.bCanAdd = bCanAdd;
			this.bCanDelete = bCanDelete;
			this.bCanEdit = bCanEdit;
		}
	}

	public static VideoChooserContainer newInstance(VideoChooserOptions options) {
		VideoChooserContainer f = new VideoChooserContainer();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLEARG_EDITABLESTATUS, options);
		f.setArguments(args);
		return f;
	}

	ImageView ivVideo;
	/**
	 * The accepted video; empty means none, which decides both what a tap does and whether
	 * getPickedVideo returns null.
	 */
	private String mVideoPath = "";
	/**
	 * The path handed to the camera app; it becomes mVideoPath only after a recording with
	 * content.
	 */
	private String mNewVideoPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending path, since the fragment can be recreated while the camera app is
		// in front.
		if (savedInstanceState != null) mNewVideoPath = savedInstanceState.getString("newVideoPath", "");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("newVideoPath", mNewVideoPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ivVideo = new ImageView(getContext());
		ivVideo.setImageResource(R.drawable.ic_action_video);
		final VideoChooserOptions options = getArguments() == null ? null : (VideoChooserOptions) getArguments().getSerializable(BUNDLEARG_EDITABLESTATUS);
		ivVideo.setOnClickListener(v -> {
			if (CommonFunctions.isNullOrEmpty(mVideoPath)) {
				// Adding is blocked only when options exist and bCanAdd is false.
				if (options != null && !options.bCanAdd) return;
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.title_consent))
						.setMessage(getString(R.string.consent_video_taking))
						.setNegativeButton("No", null)
						.setPositiveButton("Yes", (dialog, which) -> recordVideo())
						.show();
			} else {
				Dialog_MediaPlayer.newInstance(mVideoPath).show(getParentFragmentManager(), Dialog_MediaPlayer.TAG);
			}
		});
		ivVideo.setOnLongClickListener(v -> {
			// With no video, returning false leaves the long press unhandled.
			if (CommonFunctions.isNullOrEmpty(mVideoPath)) return false;
			clearVideo();
			return true;
		});
		return ivVideo;
	}

	private void recordVideo() {
		try {
			// Each attempt gets a fresh unique name, so a cancelled recording leaves the current
			// video untouched.
			File file = new File(AppUtils.getTempAlbumDir(), CommonFunctions.getUniqueID() + ".mp4");
			mNewVideoPath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// The camera app writes straight into this file through a content URI, and the
			// write-permission flag lets it do so.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getAudioContentUri(getActivity(), file));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, TAKEVIDEO_INTENT);
		} catch (Exception e) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",
					"There is no camera application to handle this request.", "", "OK", false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing or empty file has length 0 and is rejected, which keeps any earlier video.
		if (requestCode == TAKEVIDEO_INTENT && resultCode == Activity.RESULT_OK && new File(mNewVideoPath).length() > 0) {
			mVideoPath = mNewVideoPath;
			ivVideo.setImageResource(R.drawable.ic_action_play_over_video);
		}
	}

	private void clearVideo() {
		// Only forgets the path; the file stays on disk.
		mVideoPath = "";
		if (ivVideo != null) ivVideo.setImageResource(R.drawable.ic_action_video);
	}

	public void refreshPlaceHolder() {
		clearVideo();
	}

	/**
	 * Null when no video was recorded. The video has no byte form here, so only the Base64 form
	 * is filled, and only when asked for.
	 */
	public SharedDataModal.VideoPickedData getPickedVideo(boolean bFillByteArray, boolean bFillBase64String) {
		try {
			if (CommonFunctions.isNullOrEmpty(mVideoPath)) return null;
			File file = new File(mVideoPath);
			SharedDataModal.VideoPickedData data = new SharedDataModal.VideoPickedData();
			if (bFillBase64String) data.videoInBase64 = CommonUtils.encodeVideoTobase64(Uri.fromFile(file), MobiApplication.getAppContext());
			data.displayFileName = file.getName();
			// Generated again on every call, so two calls for the same video give different unique
			// names.
			data.uniqueFileName = CommonFunctions.getUniqueID() + ".mp4";
			return data;
		} catch (Exception ex) {
			// A failure, for example while encoding, is passed to ExceptionHelper and reported as
			// no video.
			ExceptionHelper.HandleException(ex);
			return null;
		}
	}
}
