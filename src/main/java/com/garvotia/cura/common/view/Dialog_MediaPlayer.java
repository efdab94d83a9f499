/*
 * Shows a video file in a dialog and starts playback as soon as the player is prepared; the Close
 * button only dismisses it.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garvotia.hopes.cura.view.MobiDialog;

/**
 * Plays one video file, with the standard play, pause and seek controls.
 */
public class Dialog_MediaPlayer extends MobiDialog {

	public static final String TAG = "Dialog_MediaPlayer";

	public static Dialog_MediaPlayer newInstance(String filePath) {
		Dialog_MediaPlayer dialog = new Dialog_MediaPlayer();
		Bundle args = new Bundle();
		args.putString("filePath", filePath);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		VideoView videoView = new VideoView(getActivity());
		MediaController mediaController = new MediaController(getActivity());
		// The controls are anchored to the video view so they are drawn over it.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(getArguments().getString("filePath"));
		// Playback starts by itself once the file has been prepared, with no tap needed.
		videoView.setOnPreparedListener(mp -> videoView.start());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(videoView);
		// Close has no handler; the button's default behaviour dismisses the dialog.
		builder.setPositiveButton("Close", null);
		return builder.create();
	}
}
