/*
 * Builds its layout in code and drives one MediaRecorder from the two buttons. startRecording
 * creates the recorder and starts a timer Runnable on the main-thread Handler. stopRecording stops
 * both, sets the result and finishes. The result starts as RESULT_CANCELED, so only a stop that
 * succeeds replaces it. onDestroy releases a recorder that is still running.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;

/**
 * Records one voice note. Start records into a new audio file, Stop ends it and returns the file's
 * path under KEY_RECORDED_FILE_NAME with RESULT_OK. Leaving without a finished recording returns
 * RESULT_CANCELED.
 */
public class AudioRecorderActivity extends AppCompatActivity {

    public static final String KEY_RECORDED_FILE_NAME = "KEY_RECORDED_FILE_NAME";

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long startTime;
    private TextView txtTimer;
    /**
     * Created without a Looper, so it posts to the thread that built the activity, which is the UI
     * thread that txtTimer needs.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        txtTimer = new TextView(this);
        txtTimer.setTextSize(32);
        txtTimer.setText("0:00");
        final Button btnStart = new Button(this);
        btnStart.setText("Start");
        Button btnStop = new Button(this);
        btnStop.setText("Stop");
        root.addView(txtTimer);
        root.addView(btnStart);
        root.addView(btnStop);
        setContentView(root);

        btnStart.setOnClickListener(v -> {
            // Disabled so a second tap cannot start a second recorder.
            btnStart.setEnabled(false);
            startRecording();
            // startRecording leaves mRecorder null on any failure, so this check tells the click
            // handler whether recording began.
            if (mRecorder == null) {
                btnStart.setEnabled(true);
                Toast.makeText(this, "Could not start recording", Toast.LENGTH_SHORT).show();
            }
        });
        btnStop.setOnClickListener(v -> stopRecording());
        // Set first so that leaving by back, or stopping before a start, reports a cancel with no
        // path.
        setResult(Activity.RESULT_CANCELED);
    }

    private void startRecording() {
        try {
            File file = AppUtils.createAudioFilePath();
            // Without a file the method returns with no recorder, and the caller re-enables Start.
            if (file == null) return;
            mFilePath = file.getAbsolutePath();
            // MediaRecorder needs this order: source, format, encoder and file, prepare, start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            // Taken after start() succeeds, so the timer counts from when recording actually
            // began.
            startTime = SystemClock.uptimeMillis();
            handler.post(updateTimer);
        } catch (Exception e) {
            // Releasing frees the microphone, and setting null marks the failure for the caller.
            if (mRecorder != null) mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        // The timer stops first, whichever path follows.
        handler.removeCallbacks(updateTimer);
        if (mRecorder == null) {
            finish();
            return;
        }
        try {
            // MediaRecorder.stop throws when no valid audio was captured. The result then stays
            // RESULT_CANCELED, and the recorder is still released below.
            mRecorder.stop();
            Intent data = new Intent();
            data.putExtra(KEY_RECORDED_FILE_NAME, mFilePath);
            setResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            // A recording stopped before any sound was written has no usable file.
        }
        mRecorder.release();
        mRecorder = null;
        finish();
    }

    private final Runnable updateTimer = new Runnable() {
        public void run() {
            // Example: 75,300 ms since start gives secs 75, shown as "1:15". Repeating every 500
            // ms keeps the seconds from skipping.
            int secs = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            txtTimer.setText((secs / 60) + ":" + String.format("%02d", secs % 60));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onDestroy() {
        // Leaving during a recording releases the recorder here, and no path is returned.
        handler.removeCallbacks(updateTimer);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }
}
