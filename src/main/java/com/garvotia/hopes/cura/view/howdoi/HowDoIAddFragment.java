/*
 * Runs a form where the user picks a main index and a sub index from two database helpers, writes
 * a detail, and attaches photos, videos, audio recordings and documents through four expandable
 * lists. Taps on an empty attachment image open a consent dialog tagged with one of the event
 * constants. Camera, video and document results return through processIntent, which uses
 * ACTIVE_ACTION to choose a handler. Audio is recorded in a dialog here instead. Removing an
 * attachment takes two steps: a delete click stores the list and the target and asks for
 * confirmation, and the matching do*Delete method filters the list. A launch that lacks a
 * permission returns early, and runTimePermissionGranted calls it again.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.hopes.db.HowDoIMainSQLiteHelper;
import com.garvotia.cura.hopes.db.HowDoISubSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.HowDoIMain;
import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.bodymap.AlbumStorageDirFactory;
import com.garvotia.hopes.cura.view.bodymap.BaseAlbumDirFactory;
import com.garvotia.hopes.cura.view.bodymap.FroyoAlbumDirFactory;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the callbacks of the four list adapters and four grid views, and the permission
 * helper's callback. Each callback works on shared fields: the tapped image, the current name, the
 * per-kind paths and the four name lists.
 */
public class HowDoIAddFragment extends MobiFragment implements HowDoIPhotoAddExpandableListAdapter.HowDoIPhotoAddExpandableListAdapterListener,
        HowDoIVideoAddExpandableListAdapter.HowDoIVideoAddExpandableListAdapterListener,
        HowDoIVoiceAddExpandableListAdapter.HowDoIVoiceAddExpandableListAdapterListener,
        HowDoIFileAddExpandableListAdapter.HowDoIFileAddExpandableListAdapterListener,
        HowDoIAddFileGridView.HowDoIGridViewAdapterListener, HowDoIAddPhotoGridView.HowDoIPhotoGridViewAdapterListener,
        HowDoIAddVideoGridView.HowDoIVideoGridViewAdapterListener,
        HowDoIAddAudioGridView.HowDoIAudioGridViewAdapterListener,
        RunTimePermissionHelper.IRunTimePermissionHelper {

    /**
     * The four delete events go to showConfirmationDialog so a confirmed answer can be routed to
     * doPhotoDelete, doVideoDelete, doAudioDelete or doFileDelete.
     */
    public static final String ACTIION_EVENT_HOW_DO_I_PHOTO_DELETE = "ACTIION_EVENT_HOW_DO_I_PHOTO_DELETE";
    public static final String ACTIION_EVENT_HOW_DO_I_VIDEO_DELETE = "ACTIION_EVENT_HOW_DO_I_VIDEO_DELETE";
    public static final String ACTIION_EVENT_HOW_DO_I_AUDIO_DELETE = "ACTIION_EVENT_HOW_DO_I_AUDIO_DELETE";
    public static final String ACTIION_EVENT_HOW_DO_I_FILE_DELETE = "ACTIION_EVENT_HOW_DO_I_FILE_DELETE";
    /**
     * ACTION_* values are only stored in ACTIVE_ACTION to tell results apart. The request codes
     * passed to startActivityForResult are 100, 101 and 102.
     */
    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int ACTION_TAKE_VIDEO = 2;
    Button btnSave;

    /**
     * Created again in every onCreateView. The index pickers read from them, and no other code
     * here uses them.
     */
    HowDoIMainSQLiteHelper dbMain;
    HowDoISubSQLiteHelper dbSub;
    /**
     * currentSelectedEditText is the field last sent to EditTextActivity, and setTextToEditText
     * writes into it.
     */
    EditText editMainIndex, editSubIndex, currentSelectedEditText, editDetail;

    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Consent events, one per media kind, passed with the consent dialogs that come before
     * capture, recording or choosing a file.
     */
    public static final String ACTIION_EVENT_HOW_DO_I_VOICE_CONCERN = "ACTIION_EVENT_HOW_DO_I_VOICE_CONCERN";
    public static final String ACTIION_EVENT_HOW_DO_I_IMAGE_CONCERN = "ACTIION_EVENT_HOW_DO_I_IMAGE_CONCERN";
    private static final int ACTION_FILE_CHOOSE = 3;
    public static final String ACTIION_EVENT_HOW_DO_I_DOC_CONCERN = "ACTIION_EVENT_HOW_DO_I_DOC_CONCERN";
    public static final String ACTIION_EVENT_HOW_DO_I_VIDEO_CONCERN = "ACTIION_EVENT_HOW_DO_I_VIDEO_CONCERN";
    public static final String TAG = "HowDoIAddFragment";
    /**
     * The image last tapped in any of the four lists. Capture results and previews act on this
     * one field; removal menus act on the long-pressed image. Its tag holds the captured path or
     * URI, and a null tag means nothing has been attached yet.
     */
    private ImageView view;
    /**
     * Paths of the most recent capture for each kind. mDocPath holds a URI string, not a file
     * path.
     */
    private String mPhotoPath;
    private String mVideoPath;
    private String mVoicePath;
    private String mDocPath;
    /**
     * Set only by onFileImageClick, and handleFile writes the chosen document's URI into it.
     */
    private EditText editFileName;
    /**
     * Starts at 0, which matches none of the ACTION_* values. onVoiceImageClick leaves it
     * unchanged.
     */
    private int ACTIVE_ACTION = 0;
    /**
     * The name the adapter passed with the last photo, video or audio tap. The AppUtils
     * file-creation calls use it to build the output file.
     */
    private String name;

    private MediaRecorder mRecorder = null;
    private TextView timerValue;

    /**
     * Timer state for the recording display. startTime is reset by each start, while timeSwapBuff
     * keeps adding the length of each stopped recording.
     */
    private long startTime = 0L;
    /**
     * Bound to the looper of the thread that constructed the fragment, so the timer runnable
     * updates timerValue on that thread.
     */
    private Handler customHandler = new Handler();
    /**
     * The voice-recording dialog, which stopRecording dismisses. The image and video preview
     * dialogs use locals of the same name instead.
     */
    Dialog dialog;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * At most one playing audio clip. startPlaying releases the previous one before creating
     * another.
     */
    private MediaPlayer mPlayer = null;
    private Uri mVideoUri;
    /**
     * Chosen in onCreateView by API level, and getAlbumDir asks it for the album folder.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    HowDoIPhotoAddExpandableListAdapter myPhotoAdapter;
    /**
     * Names shown by each list adapter. Saving and deleting replace these objects instead of
     * changing them, so the adapter must be rebuilt afterwards.
     */
    private ArrayList<String> fileGridViewData = new ArrayList<String>();
    private ArrayList<String> photoGridViewData = new ArrayList<String>();
    private ArrayList<String> videoGridViewData = new ArrayList<String>();
    private ArrayList<String> audioGridViewData = new ArrayList<String>();
    HowDoIVideoAddExpandableListAdapter myVideoAdapter;
    HowDoIFileAddExpandableListAdapter myFileAdapter;
    HowDoIVoiceAddExpandableListAdapter myVoiceAdapter;
    /**
     * Entry chosen for removal, stored by each *DeleteClick and read by the matching do*Delete.
     * Each is null until a delete click has happened.
     */
    private String selectedVideoUrl;
    private String selectedPhotoUrl;
    private String selectedFileUrl;
    private String selectedAudioUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        View view = inflater.inflate(R.layout.fragment_how_do_i_add, container, false);
        // Both helpers get the hosting activity as their context.
        dbMain = new HowDoIMainSQLiteHelper(getLifecycleActivity());
        dbSub = new HowDoISubSQLiteHelper(getLifecycleActivity());
        getAppActionBar().setTitle("How Do I Add");
        // Devices at or above Froyo get FroyoAlbumDirFactory; older ones fall back to
        // BaseAlbumDirFactory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
        prepareDataList();

        expPhotoView = (ExpandableListView) view.findViewById(R.id.expPhotoListView);
        expVideoView = (ExpandableListView) view.findViewById(R.id.expVideoListView);
        expVoiceView = (ExpandableListView) view.findViewById(R.id.expAudioListView);
        expFileView = (ExpandableListView) view.findViewById(R.id.expDocListView);
        // These calls need the four list views found just above; each builds a fresh adapter over
        // its current, initially empty, list.
        notifyPhotoAdapter();
        notifyVideoAdapter();
        notifyAudioAdaper();
        notifyFileAdapter();
        editMainIndex = (EditText) view.findViewById(R.id.editMainIndex);
        editSubIndex = (EditText) view.findViewById(R.id.editSubIndex);
        editDetail = (EditText) view.findViewById(R.id.editDetail);
        btnSave = (Button) view.findViewById(R.id.btnHowDoISave);
        // The index fields react to clicks by showing picker dialogs. The detail field opens the
        // full-screen text editor.
        editMainIndex.setOnClickListener(mBtnMainIndexAutoOnClickListener);
        editSubIndex.setOnClickListener(mBtnSubIndexAutoOnClickListener);
        editDetail.setOnClickListener(mEditDetailOnClickListener);
        btnSave.setOnClickListener(btnSaveOnClickListener);

        return view;
    }


    ExpandableListView expView;
    ExpandableListView expVideoView;
    ExpandableListView expVoiceView;
    ExpandableListView expFileView;
    ExpandableListView expPhotoView;
    HowDoIAddExpandableListAdapter myAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /*
     * Preparing the list data
     */
    private void prepareDataList() {
        // Builds four headers and maps each to a single child label. Children are keyed by
        // listDataHeader.get(0..3), so the header order sets which label goes with which header.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        listDataHeader.add("Add Photo");
        listDataHeader.add("Add Video");
        listDataHeader.add("Add Audio");
        listDataHeader.add("Add Document");
        List<String> photo = new ArrayList<String>();
        photo.add("Photo Name");
        listDataChild.put(listDataHeader.get(0), photo);
        List<String> video = new ArrayList<String>();
        video.add("Video Name");
        listDataChild.put(listDataHeader.get(1), video);
        List<String> audio = new ArrayList<String>();
        audio.add("Audio Name");
        listDataChild.put(listDataHeader.get(2), audio);
        List<String> doc = new ArrayList<String>();
        doc.add("Document Name");
        listDataChild.put(listDataHeader.get(3), doc);
    }

    /**
     * Precondition: onExpandEditText must have run first, because that is where
     * currentSelectedEditText is set.
     */
    public void setTextToEditText(String text) {
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
    }

    View.OnClickListener btnSaveOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Writes the three field values to standard output before validation.
            System.out.println(editMainIndex.getText().toString());
            System.out.println(editSubIndex.getText().toString());
            System.out.println(editDetail.getText().toString());

            // Checks run in order: main index, then sub index, then detail. The first empty field
            // shows its own message and the rest are not checked.
            if (editMainIndex.getText().toString() == "" || editMainIndex.getText().toString().isEmpty()) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select index first. ", "Please select index first. ", "OK");
            } else if (editSubIndex.getText().toString() == "" || editSubIndex.getText().toString().isEmpty()) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select sub index first. ", "Please select sub index first. ", "OK");
            } else if (editDetail.getText().toString() == "" || editDetail.getText().toString().isEmpty()) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter the detail ", "Please enter the detail ", "OK");
            } else {
                // On success the message is shown first, then all four attachment lists are
                // swapped for empty ones and the three text fields are cleared.
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Saved Successfully.Administrator will review your updates. ", "Saved Successfully.Administrator will review your updates. ", "OK");
                photoGridViewData = new ArrayList<String>();
                videoGridViewData = new ArrayList<String>();
                audioGridViewData = new ArrayList<String>();
                fileGridViewData = new ArrayList<String>();
                // Rebuilding is required after the swap, because each old adapter still holds the
                // list it was given.
                notifyAudioAdaper();
                notifyFileAdapter();
                notifyPhotoAdapter();
                notifyVideoAdapter();
                editMainIndex.setText("");
                editSubIndex.setText("");
                editDetail.setText("");
            }
        }
    };
    View.OnClickListener mEditDetailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Request code 3 marks the detail field. Names typed in the list rows use 4.
            onExpandEditText(v, 3);
        }
    };

    /**
     * Sends the field's text, cursor position and input type to EditTextActivity so editing
     * resumes where it stopped. The activity is started from the hosting activity, not the
     * fragment.
     */
    public void onExpandEditText(View view, int Request) {
        currentSelectedEditText = (EditText) view;
        Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getLifecycleActivity().startActivityForResult(intent, Request);
        // Passing 0 for both animations turns off the transition when the editor opens.
        getLifecycleActivity().overridePendingTransition(0, 0);
    }

    View.OnClickListener mBtnMainIndexAutoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Builds one label per main index row, in the order getAll returns them. With a null
            // or empty result the array stays null and the dialog shows no items.
            final ArrayList<HowDoIMain> main_index_arr = dbMain.getAll();
            String[] main_index = null;
            if (main_index_arr != null && main_index_arr.size() > 0) {
                main_index = new String[main_index_arr.size()];
                for (int countIndex = 0; countIndex < main_index_arr.size(); countIndex++) {
                    main_index[countIndex] = main_index_arr.get(countIndex).getHowDoIMainText();
                }
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
            // A final copy is needed for the inner listener. Its which index points into this same
            // array, so the label picked is the one shown.
            final String[] finalMain_index = main_index;
            alertDialogBuilder.setItems(main_index,  new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str_main_index = finalMain_index[which];
                    editMainIndex.setText(str_main_index);
                }
            });
            alertDialogBuilder.setTitle(R.string.main_index);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
    };

    View.OnClickListener mBtnSubIndexAutoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only a null Editable stops the lookup. The main row is then found by the text shown
            // in editMainIndex.
            if (editMainIndex.getText() == null) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select index first.", "Please select index first.", "OK");
            } else {
                HowDoIMain objMain = dbMain.getHowDoIMain(editMainIndex.getText().toString());

                // Sub index labels are limited to rows whose main ID matches the chosen main
                // index, e.g. picking a main row with ID 4 lists only the sub rows stored under 4.
                final ArrayList<HowDoISub> sub_index_arr = dbSub.getListByMainID(objMain.getHowDoIMainID());
                String[] sub_index = null;
                if (sub_index_arr != null && sub_index_arr.size() > 0) {
                    sub_index = new String[sub_index_arr.size()];
                    for (int countIndex = 0; countIndex < sub_index_arr.size(); countIndex++) {
                        sub_index[countIndex] = sub_index_arr.get(countIndex).getHowDoISubText();
                    }
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
                final String[] finalSubIndex = sub_index;
                alertDialogBuilder.setItems(sub_index,  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str_main_index = finalSubIndex[which];
                        editSubIndex.setText(str_main_index);
                    }
                });
                alertDialogBuilder.setTitle(R.string.sub_index);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onImageClick(String name, ImageView view) {
        // A null tag means no photo is attached yet, so consent is asked before capture. A tagged
        // image instead previews the drawable it already shows.
        this.name = name;
        this.view = view;
        if (this.view.getTag() == null) {
            ACTIVE_ACTION = ACTION_TAKE_PHOTO;
            AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_photo_taking), ACTIION_EVENT_HOW_DO_I_IMAGE_CONCERN, "Yes", "No");
        } else {
            showImagePreview(this.view.getDrawable());
        }
    }

    /**
     * Guards again on the tag, because this method is also re-entered from
     * runTimePermissionGranted.
     */
    public void launchCamera() {
        if (view.getTag() == null) {
            try {
                RunTimePermissionHelper permissionHelper = new RunTimePermissionHelper();
                // Without the CAMERA permission it returns at once. The grant callback calls it
                // again, since ACTIVE_ACTION still holds the photo action.
                if (!permissionHelper.hasPermission(this, getLifecycleActivity(), Manifest.permission.CAMERA)) {
                    return;
                }
                // Installs a VM policy built with no detections, replacing whatever VM policy was
                // set before.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Any exception in this block, including one raised while setting up the output
                // file, ends in the camera-unavailable message below.
                File f = setUpPhotoFile();
                mPhotoPath = f.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), f));
                // With EXTRA_OUTPUT the picture goes to mPhotoPath's file. processIntent therefore
                // treats a null result intent as the photo case.
                getLifecycleActivity().startActivityForResult(takePictureIntent, 100);
            } catch (Exception e) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
            }
        }
    }

    /**
     * Unlike launchCamera, nothing here checks the image's tag. The consent flow is what keeps it
     * from running for an image that is already tagged.
     */
    public void launchVideo() {
        RunTimePermissionHelper permissionHelper = new RunTimePermissionHelper();
        if (!permissionHelper.hasPermission(this, getLifecycleActivity(), Manifest.permission.CAMERA)) {
            return;
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File f = null;
        try {
            f = setUpVideoFile();
            mVideoPath = f.getAbsolutePath();
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), f));
        } catch (IOException e) {
            e.printStackTrace();
            mVideoPath = null;
        }
        getLifecycleActivity().startActivityForResult(takeVideoIntent, 101);
    }

    /**
     * Start disables itself and begins recording. Stop tags the current image with mVoicePath and
     * finishes the recording. Cancelling the dialog stops the timer and releases the recorder
     * without tagging anything.
     */
    public void showVoiceRecordingDialog() {
        dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(d);
        dialog.setContentView(R.layout.dialog_body_map_voice_record);
        final Button btnStart = (Button) dialog.findViewById(R.id.btnStart);
        timerValue = (TextView) dialog.findViewById(R.id.timerValue);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnStart.setEnabled(false);
                startRecording();
            }
        });
        Button btnStop = (Button) dialog.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is set before stopRecording runs, so it takes whatever mVoicePath holds
                // even when no recorder is active.
                view.setTag(mVoicePath);
                stopRecording();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                releaseRecorder();
            }
        });
        dialog.show();
    }

    /**
     * Asks for any openable content of any type. The result comes back with request code 102 and
     * reaches processIntent with ACTION_FILE_CHOOSE.
     */
    public void showFileChooser() {
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("*/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            getLifecycleActivity().startActivityForResult(target, 102);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when AppUtils cannot create the file, so launchCamera's catch handles that
     * case.
     */
    private File setUpPhotoFile() {
        File imageF = null;
        try {
            imageF = AppUtils.createImageFile(name, getAlbumDir());
        } catch (IOException e) {
            e.printStackTrace();
            imageF = null;
        }
        return imageF;
    }

    /**
     * Also stores mVideoPath here. Unlike the photo version, IOException reaches the caller.
     */
    private File setUpVideoFile() throws IOException {
        File videoF = null;
        videoF = AppUtils.creatVideoFilePath(name, getAlbumDir());
        mVideoPath = videoF.getAbsolutePath();
        return videoF;
    }

    /**
     * Requests RECORD_AUDIO and returns if it is missing. runTimePermissionGranted calls this
     * method again after the grant.
     */
    private void startRecording() {
        try {
            RunTimePermissionHelper permissionHelper = new RunTimePermissionHelper();
            if (!permissionHelper.hasPermission(this, getLifecycleActivity(), Manifest.permission.RECORD_AUDIO)) {
                return;
            }
            mRecorder = new MediaRecorder();
            // The calls run in the order MediaRecorder needs: audio source, output format, output
            // file, encoder, then prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            String outputFile = AppUtils.createAudioFilePath(name, getAlbumDir());
            // The path is stored before recording starts so the Stop button can tag the image with
            // it.
            mVoicePath = outputFile;
            mRecorder.setOutputFile(outputFile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The timer starts before the recorder does. A failed start stops the timer and
            // releases the recorder.
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /** Stops the timer and releases a recorder that was not stopped. */
    private void releaseRecorder() {
        // Removing the callbacks first stops the display loop even when no recorder exists.
        customHandler.removeCallbacks(updateTimerThread);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Does nothing when no recorder is active, and the dialog then stays open.
     */
    private void stopRecording() {
        if (null != mRecorder) {
            mRecorder.stop();
            // Adds this recording's length to the running total, e.g. a 5000 ms recording makes
            // the next one's display start counting from 0:05:000.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
            mRecorder.release();
            mRecorder = null;
            dialog.dismiss();
            // The voice icon marks the image as having a recording. Its tag was set before this
            // call.
            view.setBackgroundResource(R.drawable.ic_action_volume_on);
        }
    }

    private String getAlbumName() {
        return getString(R.string.how_do_i_album_name);
    }

    /**
     * Returns null when external storage is not mounted or the folder can neither be created nor
     * found. mkdirs returns false for a folder that already exists, which is why exists is
     * checked.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        return null;
                    }
                }
            }

        }

        return storageDir;
    }

    /**
     * A non-null intent goes to the video or document handler. Only a null intent with the photo
     * action is treated as a finished photo.
     */
    public void processIntent(Intent intent) {
        if (intent != null) {
            if (ACTIVE_ACTION == ACTION_TAKE_VIDEO) {
                handleCameraVideo(intent);
            } else if (ACTIVE_ACTION == ACTION_FILE_CHOOSE) {
                // The document is kept as the URI string of the returned data, never as a file
                // path.
                mDocPath = intent.getData().toString();
                handleFile();
            }
        } else if (ACTIVE_ACTION == ACTION_TAKE_PHOTO) {
            handleImage();
            // The tag is set after handleImage, and it is set even when mPhotoPath is null.
            view.setTag(mPhotoPath);
        }
    }

    /**
     * Does nothing without a path. Otherwise it shows the scaled image and asks the media scanner
     * to index the file.
     */
    private void handleImage() {
        if (mPhotoPath != null) {
            setPic();
            galleryAddPic();
        }
    }

    private void handleCameraVideo(Intent intent) {
        mVideoUri = intent.getData();
        if (mVideoUri != null) {
        	System.out.println(mVideoUri.getPath());

            // The tag keeps the URI as a string. onVideoImageClick later hands it to
            // showPlayVideoDialog.
            view.setTag(mVideoUri.toString());
            view.setBackgroundResource(R.drawable.ic_action_play_over_video);
        }
    }

    /**
     * Needs onFileImageClick to have set editFileName and view first. The field then shows the URI
     * string.
     */
    private void handleFile() {
        if (mDocPath != null) {
            galleryAddFile();
            view.setBackgroundResource(R.drawable.ic_action_paste);
            view.setTag(mDocPath);

            editFileName.setText(mDocPath);
        }
    }

    /**
     * Decodes the photo scaled to fit the tapped image. The first pass reads only the dimensions,
     * the second decodes pixels using a sample size.
     */
    private void setPic() {

        int targetW = view.getWidth();
        int targetH = view.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaleFactor = 1;
        if ((targetW > 0) && (targetH > 0)) {
            // Example: a 3000x2000 photo in a 300x200 view gives min(10, 10) = 10. A photo smaller
            // than the view gives 0, which the decoder treats as 1. A view not yet measured keeps
            // the factor at 1.
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);
        view.setImageBitmap(bitmap);
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mPhotoPath);
        // The file is turned into a URI through MediaUtilFunctions before the scan request is
        // broadcast.
        Uri contentUri = MediaUtilFunctions.getFileUri(getContext(), f);
        mediaScanIntent.setData(contentUri);
        getLifecycleActivity().sendBroadcast(mediaScanIntent);
    }

    private void galleryAddFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // mDocPath is already a URI; as a file path it lies outside the provider's roots and throws.
        Uri contentUri = Uri.parse(mDocPath);
        mediaScanIntent.setData(contentUri);
        getLifecycleActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Shows the drawable in a full-screen translucent dialog with a transparent window background.
     * The dialog is local and does not replace the recording dialog field.
     */
    public void showImagePreview(Drawable drawable) {
        Dialog dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(d);
        dialog.setContentView(R.layout.dialog_body_map_image_view);
        ImageView showImage = (ImageView) dialog.findViewById(R.id.showImage);
        showImage.setImageDrawable(drawable);
        dialog.show();
    }

    /**
     * A null URL shows nothing. Playback starts before the dialog is shown, and any error from
     * either call is discarded.
     */
    public void showPlayVideoDialog(String videoUrl) {
        if (videoUrl != null) {
            final Dialog dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(d);
            dialog.setContentView(R.layout.dialog_body_map_video_play);
            final VideoView playVideoView = (VideoView) dialog.findViewById(R.id.playVideoView);
            final ImageView btnVideoPlay = (ImageView) dialog.findViewById(R.id.btnVideoPlay);
            playVideoView.setMediaController(null);
            playVideoView.setVideoURI(Uri.parse(videoUrl));

            try {
                playVideoView.start();
                dialog.show();
            } catch (Exception ex) {

            }

            btnVideoPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playVideoView.start();
                    if (playVideoView.isPlaying()) {
                        btnVideoPlay.setVisibility(View.INVISIBLE);
                    }
                }
            });

            playVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Audio plays at once, with no dialog, through the shared player.
     */
    public void showPlayVoiceDialog(String voiceUrl) {
        startPlaying(voiceUrl);
    }

    /**
     * Releases any earlier player first, so starting a clip stops the one before. The source is
     * trimmed and prepared synchronously, and on an IOException the new player is released.
     */
    private void startPlaying(String outputFile) {
        stopPlaying();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(outputFile.trim());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlaying();
            return;
        }

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
    }

    /**
     * The MIME type is guessed from the extension in the URI string. When none is found the type
     * can be null, and the viewer is then matched on the URI alone.
     */
    public void showDocPreview(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(uri, mimeType);
        try {
            // Started from the fragment, not the hosting activity. A missing viewer is only
            // logged.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the name, rebuilds the adapter and expands group 0 again, because a new adapter starts
     * with its group collapsed.
     */
    @Override
    public void onPhotoAddClick(String name) {
        photoGridViewData.add(name);
        notifyPhotoAdapter();
        expPhotoView.expandGroup(0);
    }

    @Override
    public void onLongClick(final ImageView v) {
        PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
        // Acts on v, the long-pressed image. Removing resets the placeholder
        // image and clears the tag and path, so the next tap captures again.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_photo_remove) {
                    v.setImageResource(R.drawable.camera_holder);
                    v.setTag(null);
                    mPhotoPath = null;
                }
                // Every menu item is reported as handled, including ones that are not the remove
                // item.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onShowInfoDialog() {
        // Shown when the adapter reports a capture attempt before a name is entered.
        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter photo name first.", "Please enter photo name first.", "OK");
    }

    @Override
    public void onExpandEdit(EditText textField) {
        // Request code 4 is shared by the name fields of all four lists.
        onExpandEditText(textField, 4);
    }

    @Override
    public void onVideoImageClick(String name, ImageView view) {
        this.name = name;
        this.view = view;
        // A null tag asks consent to record video. Otherwise the tag holds the video URI string,
        // which is played back.
        if (this.view.getTag() == null) {
            ACTIVE_ACTION = ACTION_TAKE_VIDEO;
            AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_video_taking), ACTIION_EVENT_HOW_DO_I_VIDEO_CONCERN, "Yes", "No");
        } else {
            showPlayVideoDialog(this.view.getTag().toString());
        }
    }

    @Override
    public void onVideoAddClick(String name) {
        videoGridViewData.add(name);
        notifyVideoAdapter();
        expVideoView.expandGroup(0);
    }

    @Override
    public void onVideoLongClick(final ImageView v) {
        PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Resets the video icon and clears the tag and mVideoPath, so the next tap asks
                // for consent again.
                if (item.getItemId() == R.id.menu_photo_remove) {
                    v.setBackgroundResource(R.drawable.ic_action_video);
                    v.setTag(null);
                    mVideoPath = null;
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onVideoShowInfoDialog() {
        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter video name first.", "Please enter video name first.", "OK");
    }

    @Override
    public void onVideoExpandEdit(EditText textField) {
        onExpandEditText(textField, 4);
    }

    @Override
    public void onVoiceImageClick(String name, ImageView view) {
        this.name = name;
        this.view = view;
        // ACTIVE_ACTION is not set here, because recordings never pass through processIntent.
        if (this.view.getTag() == null) {
            AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_audio_recording), ACTIION_EVENT_HOW_DO_I_VOICE_CONCERN, "Yes", "No");
        } else {
            showPlayVoiceDialog(this.view.getTag().toString());
        }
    }

    @Override
    public void onVoiceAddClick(String name) {
        audioGridViewData.add(name);
        notifyAudioAdaper();
        expVoiceView.expandGroup(0);
    }

    @Override
    public void onVoiceLongClick(final ImageView v) {
        PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Resets the recorder icon and clears the path and the tag, so the next tap asks
                // for consent again.
                if (item.getItemId() == R.id.menu_photo_remove) {
                    v.setBackgroundResource(R.drawable.voice_recorder);
                    mVoicePath = null;
                    v.setTag(null);
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onVoiceShowInfoDialog() {
        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter file name first.", "Please enter file name first.", "OK");
    }

    @Override
    public void onVoiceExpandEdit(EditText textField) {
        onExpandEditText(textField, 4);
    }

    @Override
    public void onFileImageClick(EditText editText, ImageView view) {
        // A chosen document is previewed from the tapped image's tag, which holds the document
        // picked for that image.
        this.view = view;
        this.editFileName = editText;
        if (this.view.getTag() == null) {
            // Unlike the other kinds, name is not updated here. Document results use only view and
            // editFileName.
            ACTIVE_ACTION = ACTION_FILE_CHOOSE;
            AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_file_choose), ACTIION_EVENT_HOW_DO_I_DOC_CONCERN, "Yes", "No");
        } else {
            showDocPreview(Uri.parse(this.view.getTag().toString()));
        }
    }

    @Override
    public void onFileAddClick(String name) {
        // Same pattern as onPhotoAddClick, applied to the document list.
        fileGridViewData.add(name);
        notifyFileAdapter();
        expFileView.expandGroup(0);
    }

    @Override
    public void onFileGridViewClick(String data) {
        // Grid entries are treated as URI strings and opened with an outside viewer.
        showDocPreview(Uri.parse(data));
    }

    @Override
    public void onFileLongClick(final ImageView v) {
        PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_how_do_i, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Resets the document icon and clears the path and the tag, so the next tap asks
                // for consent again.
                if (item.getItemId() == R.id.menu_photo_remove) {
                    v.setBackgroundResource(R.drawable.ic_action_copy);
                    mDocPath = null;
                    v.setTag(null);
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onFileShowInfoDialog() {
        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter file name first.", "Please enter file name first.", "OK");
    }

    @Override
    public void onFileExpandEdit(EditText textField) {
        onExpandEditText(textField, 4);
    }

    /**
     * These interface callbacks do nothing in this fragment.
     */
    @Override
    public void onGridViewClick() {

    }

    @Override
    public void onEditNameClick() {

    }

    @Override
    public void onVideoEditNameClick() {

    }

    @Override
    public void onVideoGridViewClick() {

    }

    @Override
    public void onVoiceEditNameClick() {

    }

    @Override
    public void onVoiceGridViewClick() {

    }

    @Override
    public void onFileEditNameClick() {

    }

    @Override
    public void onFileViewClick(String name) {
        showDocPreview(Uri.parse(name));
    }

    @Override
    public void onFileDeleteClick(ArrayList<String> currentArrayList, String selectedPhotoUrlAtDeletePosition) {
        this.fileGridViewData = currentArrayList;
        this.selectedFileUrl = selectedPhotoUrlAtDeletePosition;
        AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_FILE_DELETE, "Yes", "No");
    }

    /**
     * Needs onFileDeleteClick to have set selectedFileUrl. Keeps every entry that differs from it
     * after trimming and ignoring case, so all matches are removed. Example: a.pdf, " A.PDF ",
     * b.pdf with a.pdf selected leaves only b.pdf.
     */
    public void doFileDelete() {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i=0; i<fileGridViewData.size(); i++) {
            if(!fileGridViewData.get(i).trim().equalsIgnoreCase(selectedFileUrl.trim())) {
                arrayList.add(fileGridViewData.get(i));
            }
        }
        fileGridViewData = arrayList;
        notifyFileAdapter();
        expFileView.expandGroup(0);
    }

    /**
     * Same filter as doFileDelete, applied to photos and selectedPhotoUrl, then rebuilds the list
     * and expands it again.
     */
    public void doPhotoDelete() {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i=0; i<photoGridViewData.size(); i++) {
            if(!photoGridViewData.get(i).trim().equalsIgnoreCase(selectedPhotoUrl.trim())) {
                arrayList.add(photoGridViewData.get(i));
            }
        }
        photoGridViewData = arrayList;
        notifyPhotoAdapter();
        expPhotoView.expandGroup(0);
    }

    /**
     * Same filter as doFileDelete, applied to videos and selectedVideoUrl.
     */
    public void doVideoDelete(){
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i=0; i<videoGridViewData.size(); i++) {
            if(!videoGridViewData.get(i).trim().equalsIgnoreCase(selectedVideoUrl.trim())) {
                arrayList.add(videoGridViewData.get(i));
            }
        }
        videoGridViewData = arrayList;
        notifyVideoAdapter();
        expVideoView.expandGroup(0);
    }

    /**
     * Same filter as doFileDelete, applied to audio names and selectedAudioUrl.
     */
    public void doAudioDelete() {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i=0; i<audioGridViewData.size(); i++) {
            if(!audioGridViewData.get(i).trim().equalsIgnoreCase(selectedAudioUrl.trim())) {
                arrayList.add(audioGridViewData.get(i));
            }
        }
        audioGridViewData = arrayList;
        notifyAudioAdaper();
        expVoiceView.expandGroup(0);
    }

    @Override
    public void onPhotoViewClick(String name) {
        // The entry is treated as a file name inside the album folder and decoded scaled down
        // through CommonUtils.
        Bitmap bitPic = CommonUtils.decodeScaledBitmapFromSdCard(getAlbumDir() + "/" + name);
        showImagePreview(new BitmapDrawable(bitPic));
    }

    @Override
    public void onPhotoDeleteClick(ArrayList<String> currentArrayList, String selectedPhotoUrlAtDeletePosition) {
        this.photoGridViewData = currentArrayList;
        this.selectedPhotoUrl = selectedPhotoUrlAtDeletePosition;
        AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_PHOTO_DELETE, "Yes", "No");
    }

    @Override
    public void onVideoViewClick(String name) {
        // Builds a plain album path, which showPlayVideoDialog parses as a URI.
        showPlayVideoDialog(getAlbumDir() + "/" + name);
    }

    @Override
    public void onVideoDeleteClick(ArrayList<String> currentArrayList, String selectedVideoUrlAtDeletePosition) {
        this.videoGridViewData = currentArrayList;
        this.selectedVideoUrl = selectedVideoUrlAtDeletePosition;
        AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_VIDEO_DELETE, "Yes", "No");
    }

    @Override
    public void onAudioViewClick(String name) {
        // Joins the album folder and the name, then plays the file through the shared player.
        showPlayVoiceDialog(getAlbumDir() + "/" + name);
    }

    @Override
    public void onAudioDeleteClick(ArrayList<String> currentArrayList, String selectedAudioUrlAtDeletePosition) {
        this.audioGridViewData = currentArrayList;
        this.selectedAudioUrl = selectedAudioUrlAtDeletePosition;
        AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.how_do_i_confirmation_remove_action_done), ACTIION_EVENT_HOW_DO_I_AUDIO_DELETE, "Yes", "No");
    }

    /**
     * Shows total recorded time as minutes:seconds:milliseconds. Example: 75042 ms gives secs 75,
     * mins 1, secs 15, ms 42, displayed as 1:15:042.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            timerValue.setText(mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds));
            // Reposts itself with no delay, so it runs on every turn of the handler's loop until
            // stopRecording or releaseRecorder removes it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Each notify method builds a new adapter around the current list object. That is what lets
     * the view show a list that was replaced by save or delete.
     */
    private void notifyPhotoAdapter() {
        myPhotoAdapter = new HowDoIPhotoAddExpandableListAdapter(getLifecycleActivity(), this, photoGridViewData);
        expPhotoView.setAdapter(myPhotoAdapter);
    }

    private void notifyVideoAdapter() {
        myVideoAdapter = new HowDoIVideoAddExpandableListAdapter(getLifecycleActivity(), this, videoGridViewData);
        expVideoView.setAdapter(myVideoAdapter);
    }

    private void notifyAudioAdaper() {
        myVoiceAdapter = new HowDoIVoiceAddExpandableListAdapter(getLifecycleActivity(), this, audioGridViewData);
        expVoiceView.setAdapter(myVoiceAdapter);
    }

    private void notifyFileAdapter() {
        myFileAdapter = new HowDoIFileAddExpandableListAdapter(getLifecycleActivity(), this, fileGridViewData);
        expFileView.setAdapter(myFileAdapter);
    }

    /**
     * Resumes whichever action returned early for the missing permission: CAMERA resumes the photo
     * or video capture, RECORD_AUDIO the recording.
     */
    @Override
    public void runTimePermissionGranted(String requestId) {
        if (CommonFunctions.ifStringsSame(Manifest.permission.CAMERA, requestId)) {
            // Any other action, including 0 or ACTION_FILE_CHOOSE, falls to launchCamera, which
            // does nothing if the current image is already tagged.
            if (ACTIVE_ACTION == ACTION_TAKE_VIDEO) {
                launchVideo();
            } else {
                launchCamera();
            }
        } else if (CommonFunctions.ifStringsSame(Manifest.permission.RECORD_AUDIO, requestId)) {
            startRecording();
        }
    }

}
