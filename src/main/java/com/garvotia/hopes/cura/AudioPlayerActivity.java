/*
 * Builds its screen in code, then plays the list through playCurrent, which releases the previous
 * player, steps past files that fail to open and finishes the activity once the index runs past
 * the end.
 */
package com.garvotia.hopes.cura;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the audio files of the "KEY_PLAY_LIST" extra one after the other, then closes. Stop
 * closes at once.
 */
public class AudioPlayerActivity extends AppCompatActivity {

	public static final String KEY_PLAY_LIST = "KEY_PLAY_LIST";

	private ArrayList<String> playList;
	private int currentIndex = 0;
	private MediaPlayer mediaPlayer;
	private TextView txtFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		txtFileName = new TextView(this);
		Button btnStop = new Button(this);
		btnStop.setText("Stop");
		btnStop.setOnClickListener(v -> finish());
		root.addView(txtFileName);
		root.addView(btnStop);
		setContentView(root);

		playList = getIntent().getStringArrayListExtra(KEY_PLAY_LIST);
		// Without the extra the list is empty, so the activity closes at once.
		if (playList == null) playList = new ArrayList<String>();
		playCurrent();
	}

	private void playCurrent() {
		// Releasing first keeps at most one player alive.
		releasePlayer();
		if (currentIndex >= playList.size()) {
			finish();
			return;
		}
		String path = playList.get(currentIndex);
		txtFileName.setText(new File(path).getName());
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(mp -> {
				// The next file starts only when the current one completes.
				currentIndex++;
				playCurrent();
			});
			// A file that fails in setDataSource or in this synchronous prepare lands in the
			// catch.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// A file that cannot be played is skipped.
			currentIndex++;
			playCurrent();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releasing here also stops playback when Stop finishes the activity.
		releasePlayer();
		super.onDestroy();
	}
}
