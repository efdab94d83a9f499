/*
 * Records one voice clip per fragment and hands it to callers through getPickedAudio. The ivAudio
 * tag is the shared state: "0" means empty and "1" means a clip is held at mVoicePath. A tap on an
 * empty button asks for consent, then opens a recording dialog whose Start and Stop buttons drive
 * a MediaRecorder and a Handler-based timer; Stop keeps the clip and cancelling the dialog
 * discards it. A tap on a held clip plays it, and a long press offers removal. onCreateView must
 * run first, because every path reads or writes ivAudio.
 */
package com.garvotia.cura.common.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.io.Serializable;

public class AudioChooserContainer extends MobiFragment implements Consent1Dialog.Consent1DialogListener, RunTimePermissionHelper.IRunTimePermissionHelper{


    public static final String BUNDLEARG_EDITABLESTATUS = "BUNDLEARG_EDITABLESTATUS";


    /**
     * Packs the options into the fragment arguments, so onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static AudioChooserContainer newInstance(AudioChooserOptions editStatus) {
        AudioChooserContainer f = new AudioChooserContainer();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLEARG_EDITABLESTATUS, editStatus);
        f.setArguments(args);
        return f;
    }

    AudioChooserOptions editableStatus;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires construction through newInstance; otherwise getArguments returns null and this
        // line throws.
        Serializable ser = getArguments().getSerializable(BUNDLEARG_EDITABLESTATUS);

        editableStatus = (AudioChooserOptions)ser;
    }

    ImageView ivAudio;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audiochoosercontainer, container, false);
        ivAudio = (ImageView)view.findViewById(R.id.ivAudio);
        ivAudio.setOnClickListener(audioButtonListener);
        ivAudio.setOnLongClickListener(audioButtonLongClickListener);


        // Every new view starts empty: the tag is "0", the recorder icon is shown and mVoicePath
        // is "".
        clearVoiceRecording();

        return view;
    }

    View.OnLongClickListener audioButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            // Only a held clip can be removed; returning false leaves the long press unconsumed.
            if(CommonFunctions.convertToString(ivAudio.getTag()) == "1") {

                // Net offset from the view is (+5, +45) after showRemoveDialog adds 25 to each. A
                // view at (100, 300) on screen puts the popup at x=105, y=345.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                showRemoveDialog(location[0] - 20, location[1] + 20);
                return true;
            }
            else  {
                return false;
            }
        }
    };

    View.OnClickListener audioButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tag "0" means nothing is recorded, so recording opens only after the user answers
            // Yes.
            if(CommonFunctions.convertToString(ivAudio.getTag()) == "0") {

                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                builder.setTitle(getResources().getString(R.string.title_consent));
                builder.setMessage(getResources().getString(R.string.consent_audio_recording))
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                showVoiceRecordingDialog();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
            else  {
                // Tag "1" means a clip exists, so the tap plays the file at mVoicePath instead of
                // recording again.
                showPlayVoiceDialog(mVoicePath);
            }
        }
    };

    /**
     * Any earlier dialog is cancelled before being replaced, because the same dialog field also
     * holds the recording dialog and stopRecording relies on it.
     */
    public void showRemoveDialog(int x , int y) {

        if(dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();

        dialog.getWindow().getAttributes().x = x + 25;
        dialog.getWindow().getAttributes().y = y + 25;
        // With TOP gravity, y is measured down from the top edge of the screen.
        dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(R.layout.item_body_map_image);

        Button btnRemove = (Button) dialog.findViewById(R.id.btnShowRemoveMenu);

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                // Only the button state and the stored path are reset; the file on disk is left as
                // it is.
                clearVoiceRecording();
            }
        });



        dialog.show();
    }
    public void showPlayVoiceDialog(String mVoicePath) {
        startPlaying(mVoicePath);
    }
    /**
     * Playback goes through MediaUtilFunctions with the application context rather than the
     * activity.
     */
    private void startPlaying(String mVoicePath) {
        MediaUtilFunctions objMUF = new MediaUtilFunctions();
        objMUF.playAudioFile(mVoicePath, getLifecycleActivity().getApplicationContext());
    }

    private static final String ALBUMNAME = "BodyMap";
    public static final String TAG = "AudioChooserContainer";
    /**
     * "" while nothing is held; startRecording sets it to the new output file, and both playback
     * and getPickedAudio read it.
     */
    private String mVoicePath;


    Dialog dialog;

    /**
     * Stores the dialog in the shared field and rebinds timerValue to this dialog's TextView, so
     * the timer Runnable writes into the visible dialog.
     */
    private void showVoiceRecordingDialog() {

        dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_body_map_voice_record);

        final Button btnStart =(Button) dialog.findViewById(R.id.btnStart);
        timerValue = (TextView) dialog.findViewById(R.id.timerValue);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled before recording so a second tap cannot create a second recorder;
                // startRecording's catch block enables it again on failure.
                btnStart.setEnabled(false);
                startRecording();
            }
        });

        Button btnStop =(Button) dialog.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });

        // Back or an outside tap ends the recording without keeping it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                discardRecording();
            }
        });

        dialog.show();

    }

    private void clearVoiceRecording() {
        ivAudio.setBackgroundResource(R.drawable.voice_recorder);
        ivAudio.setTag("0");
        mVoicePath = "";
    }

    /**
     * MediaRecorder.stop throws RuntimeException when no valid audio was captured, such as right
     * after start; it is swallowed so release, timer removal and the reset still run.
     */
    private void discardRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
            }
            mRecorder.release();
            mRecorder = null;
        }
        customHandler.removeCallbacks(updateTimerThread);
        clearVoiceRecording();
    }

    /**
     * When RECORD_AUDIO is missing, the helper receives this fragment, and
     * runTimePermissionGranted calls startRecording again once access is granted.
     */
    private void startRecording() {

        try {
            RunTimePermissionHelper helper = new RunTimePermissionHelper();
            if (helper.hasPermission(this, getLifecycleActivity(), Manifest.permission.RECORD_AUDIO) == false)
            {
                return;
            }
            // Drops any previous clip before a new path is assigned.
            clearVoiceRecording();

            File currFile = AppUtils.createAudioFilePath();

            if(currFile ==null) return;

            mVoicePath = currFile.getAbsolutePath();

            mRecorder = new MediaRecorder();
            // MediaRecorder's state machine needs this order: source, format, encoder, output
            // file, prepare, then start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mVoicePath);

            mRecorder.prepare();
            // Zeroing the buffer makes the timer show only this recording's elapsed time.
            timeSwapBuff = 0L;
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            mRecorder.start();

        } catch (Exception e) {
            // Any setup failure rolls back fully: the recorder is released, the timer is stopped,
            // the button returns to "0", and Start becomes usable again.
            discardRecording();
            if (dialog != null) {
                View btnStart = dialog.findViewById(R.id.btnStart);
                if (btnStart != null) btnStart.setEnabled(true);
            }
            return;
        }
    }
    /**
     * Acts only while a recorder and dialog exist; on success the clip is kept, the button shows
     * the volume icon and gets tag "1", and mVoicePath still points at the file.
     */
    private void stopRecording() {
        if(mRecorder!=null && dialog !=null){
            mRecorder.stop();
            mRecorder.release();
            // timeSwapBuff is reset when the next recording starts, so its timer begins from
            // zero.
            timeSwapBuff += timeInMilliseconds;

            customHandler.removeCallbacks(updateTimerThread);

            mRecorder.release();
            mRecorder = null;
            // dismiss, unlike cancel, does not fire the OnCancelListener, so discardRecording is
            // skipped and the finished clip survives.
            dialog.dismiss();
            ivAudio.setBackgroundResource(R.drawable.ic_action_volume_on);
            ivAudio.setTag("1");
        } else {
            // Reached when Stop is pressed with no active recorder, for example before Start; the
            // button returns to empty.
            clearVoiceRecording();
        }
    }

    private MediaRecorder mRecorder = null;
    TextView timerValue;
    /**
     * startTime is the uptime at start, timeInMilliseconds is the time elapsed since then,
     * timeSwapBuff holds earlier time, and updatedTime is their sum as shown.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long updatedTime = 0L;
    long timeSwapBuff = 0L;
    private Handler customHandler = new Handler();

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Formats as minutes:seconds:milliseconds with unpadded minutes; 75234 ms gives 75 s,
            // so mins=1, secs=15, ms=234, shown as "1:15:234".
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            timerValue.setText("" + mins + ":"
                    + String.format("%02d", secs) + ":"
                    + String.format("%03d", milliseconds));
            // Reposts itself with no delay, so it keeps running until stopRecording or
            // discardRecording removes it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Required by Consent1DialogListener; audio consent here goes through its own AlertDialog, so
     * both callbacks do nothing.
     */
    @Override
    public void onConsent1DialogPositive(String actionId) {

    }

    @Override
    public void onConsent1DialogNegative(String actionId) {

    }

    @Override
    public void runTimePermissionGranted(String permissionName) {
        // Only RECORD_AUDIO is requested in this class, so the granted name is not checked.
        startRecording();
    }

    /**
     * Serializable so it can travel in the fragment's argument Bundle.
     */
    public static class AudioChooserOptions implements Serializable
    {
        public boolean bCanAdd;
        public boolean bCanDelete;
        public boolean bCanEdit;
        public AudioChooserOptions(boolean bCanAdd, boolean bCanDelete, boolean bCanEdit)
        {
            this.bCanAdd = bCanAdd;
            this.bCanDelete = bCanDelete;
            this.bCanEdit = bCanEdit;
        }
    }

    public void refreshPlaceHolder() {

        // Exceptions are swallowed, so a call before onCreateView, when ivAudio is still null,
        // does nothing visible.
        try {
            clearVoiceRecording();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns null when no clip is held or when anything throws, after passing the exception to
     * ExceptionHelper. When both flags are true, only the Base64 form is filled; with neither
     * flag, only the names are set.
     */
    public SharedDataModal.AudioPickedData getPickedAudio(boolean bFillByteArray, boolean bFillBase64String) {
        try {
            if (CommonFunctions.convertToString(ivAudio.getTag()) == "1") {

                SharedDataModal.AudioPickedData items = new SharedDataModal.AudioPickedData();
                Uri uriImage = MediaUtilFunctions.getImageContentUri(getLifecycleActivity(), new File(mVoicePath));
                if (bFillBase64String)
                    items.audioInBase64 = CommonUtils.encodeVideoTobase64(uriImage, MobiApplication.getAppContext());
                else if (bFillByteArray)
                    items.audioInByte = CommonUtils.encodeVideoTobase64Byte(uriImage.toString(), getLifecycleActivity());
                File imageFile = new File(mVoicePath);
                Uri tUri = MediaUtilFunctions.getImageContentUri(getLifecycleActivity(), imageFile);
                String tDisplayName = MediaUtilFunctions.getFileNameFromURLString(tUri.toString(), getLifecycleActivity());
                // The display name comes from the file's content URI, with ".3gp" appended to
                // match the THREE_GPP format used in startRecording.
                items.displayFileName = CommonFunctions.convertToString(tDisplayName) + ".3gp";
                items.uniqueFileName = CommonFunctions.getUniqueID() + ".3gp";

                return items;
            } else
                return null;
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            return null;
        }
    }


}
