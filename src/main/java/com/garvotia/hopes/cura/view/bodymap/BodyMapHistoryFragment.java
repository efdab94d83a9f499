/*
 * Shows a patient's body-map history for one selected body position and lets the user add a new
 * entry with a description, a care plan, a pain score, an injury indicator, up to two photos, one
 * video and one voice recording. onCreateView wires the widgets and loads the history with JSON
 * request 35. Save validates the form, copies it into selectedItem and posts request 36. A
 * successful parse of 36 starts uploads: images with JSON request 1001, audio and video with SOAP
 * request 50. Four pending flags track these uploads until checkResourcesUploaded reloads the
 * history. Capture and text-edit results come back through the public methods processCameraIntent
 * and setTextToEditText, which rely on ACTIVE_ACTION and currentSelectedEditText being set before
 * the outside activity was launched.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.Dialog_MediaPlayer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.parser.ParserSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestDeletePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMapHistory;
import com.garvotia.hopes.cura.model.json.request.RequestSaveBodyResource;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;
import com.garvotia.hopes.cura.model.json.response.model.SavePatientBodyMapResponseItem;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements three callback interfaces: SOAP results (onResponse, onParse, onError), JSON results
 * (onJSONResponse, onJSONError, onJSONParse) and the history adapter's item actions. Each request
 * code picks the handling branch: 35 loads history, 36 saves, 37 deletes, 1001 uploads an image
 * and 50 uploads a file.
 */
public class BodyMapHistoryFragment extends MobiFragment implements WebServiceInterface, PatientBodyMapHistoryGridViewAdapter.BodyMapSectionListAdapterListener, JSONWebServiceInterface {
    /**
     * Event keys passed to AppUtils.showConfirmationDialog so the consent answer can be tied to
     * the kind of capture that asked for it.
     */
    public static final String ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN ="ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN";
    public static final String ACTIION_EVENT_BODY_MAP_MARK_LOCATION="ACTIION_EVENT_BODY_MAP_MARK_LOCATION";
    public static final String ACTIION_EVENT_BODY_MAP_VIDEO_CONCERN="ACTIION_EVENT_BODY_MAP_VIDEO_CONCERN";
    public static final String TAG = "BodyMapHistoryFragment";
    /**
     * Both listeners are cast from the host activity in onAttach, so the activity must implement
     * both interfaces.
     */
    OnBodyMapBackListener mBodyMapBackListener;
    OnBodyMapSaveListener mBodyMapSaveListener;
    View thisFragmentView;

    Intent bodyMapNote;
    Intent bodyMapAddNewActivity = null;
    Intent imageViewer ;
    ProgressDialog progressDialog;
    Dialog dialog ;
    ListView bodyMapGridView = null;

    /**
     * Result list from the parsed history response (request 35); it is handed straight to the
     * adapter of bodyMapGridView.
     */
    ArrayList<BodyMapItem> arlPatientBodyMapHistory;
    EditText editCarePlan;
    EditText editDescription;
    Button btnPainIndicator;
    Button btnInjuryIndicator;
    MasterLookupSQLiteHelper dbMasterLookup;
    /**
     * Lookup rows read from the local master lookup table; the pick dialogs list them in this
     * order, and the picked index is stored as the button's tag.
     */
    ArrayList<MasterLookup> arlInjuryIndicator;
    ArrayList<MasterLookup> arlPainScore;
    private Button btnSave;
    private Button btnClear;
    LinearLayout llCameraHolder;
    EditText currentSelectedEditText;
    LinearLayout cameraLayout;
    /**
     * Upload flags, set in onJSONParse from which media the saved entry has and cleared one by one
     * as upload callbacks arrive; checkResourcesUploaded waits until all four are false.
     */
    boolean bPendingImage1Upload = false;
    boolean bPendingImage2Upload = false;
    boolean bPendingAudio1Upload = false;
    boolean bPendingVideo1Upload = false;
    private static final int PHOTO_LIMIT = 2;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mVoiceView;
    private ImageView mVideoView;
    /**
     * Each media view has a two-state gesture flag: a long press sets LONG_PRESS, the first
     * following ACTION_MOVE opens the remove popup and resets the flag, and ACTION_UP also resets
     * it.
     */
    final int CAMERA1_NONE = 0;
    final int CAMERA1_LONG_PRESS = 1;
    int camera1_mode = CAMERA1_NONE;
    final int CAMERA2_NONE = 0;
    final int CAMERA2_LONG_PRESS = 1;
    int camera2_mode = CAMERA2_NONE;
    final int VIDEO_NONE = 0;
    final int VIDEO_LONG_PRESS = 1;
    int video_mode = VIDEO_NONE;
    final int VOICE_NONE = 0;
    final int VOICE_LONG_PRESS = 1;
    int voice_mode = VOICE_NONE;

    /**
     * Values stored in ACTIVE_ACTION when a capture is requested; processCameraIntent reads them
     * later to know which slot the result belongs to.
     */
    private static final int ACTION_TAKE_PHOTO_1 = 3;
    private static final int ACTION_TAKE_PHOTO_2 = 4;
    private static final int ACTION_TAKE_VIDEO = 5;

    private int ACTIVE_ACTION = 0;


    private static final String PICTURE_NAME_PREFIX = "pr_picture_";

    /**
     * File paths of captured photos; null marks an empty slot, and listenerCameraPlaceHolder uses
     * that to choose between starting a capture and showing a preview.
     */
    private String mCurrentPhotoPath1;
    private String mCurrentPhotoPath2;
    private MediaPlayer mPlayer = null;
    private String mVoicePath;
    /**
     * Starts as a file path from setUpVideoFile and is replaced with a MediaStore content URI
     * string once handleCameraVideo runs.
     */
    private String mVideoPath = "";
    private Uri mVideoUri;
    private String videoURL;
    private String photoURL1;
    private String photoURL2;
    private String voiceURL;
    /**
     * Content URI strings of the photos; a non-null, non-empty value sets the matching hasImage
     * flag on save and makes the image get uploaded.
     */
    private String mImage1Uri = "";
    private String mImage2Uri = "";
    /**
     * Recorder used by stopRecording; a null recorder makes stopRecording do nothing.
     */
    private MediaRecorder mRecorder;
    private TextView timerValue;

    /**
     * Timer state for the voice recording dialog: elapsed time is uptimeMillis minus startTime,
     * plus whatever timeSwapBuff has built up over earlier recordings.
     */
    private long startTime = 0L;
    /**
     * Handler bound to the thread that builds the fragment; it runs updateTimerThread and the
     * delayed history reload.
     */
    private Handler customHandler = new Handler();
    /**
     * Image URIs for the dynamic placeholder row built by loadCameraPlaceHolder; a slot's view id
     * is its index into this list.
     */
    ArrayList<String> listImages;
    PatientProfile theResident;


    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;


    /**
     * Chosen in onCreateView by SDK level and used by getAlbumDir to find where photos are stored.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    String currentCapturedPicturePath = "";
    /**
     * Id and tag of the media view clicked last, recorded at the end of every
     * listenerCameraPlaceHolder click.
     */
    int currentPictureIndex = 0;
    String currentTagName;
    /**
     * The body-map position being viewed; its position and front/back side scope both the history
     * query and the save request, and saveBodyMap overwrites its other fields.
     */
    BodyMapItem selectedItem;
    /**
     * The resident and item are held as given; the resident's reference number is sent with each
     * save.
     */
    public BodyMapHistoryFragment(PatientProfile residentProfile, BodyMapItem item)
    {
        this.theResident = residentProfile;
         this.selectedItem =item;
    }
    public interface OnBodyMapBackListener{
        public void onBodyMapBack(String tokenId, int userId) ;
    }
    public interface OnBodyMapSaveListener
    {
        public void onBodyMapSave(String tokenId, int userId) ;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mBodyMapBackListener = (OnBodyMapBackListener) activity;
            mBodyMapSaveListener = (OnBodyMapSaveListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement menuSelectedListener");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body_map_history, container, false);
        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            dbMasterLookup = new MasterLookupSQLiteHelper(getLifecycleActivity());

        // FROYO and later use FroyoAlbumDirFactory; older levels fall back to BaseAlbumDirFactory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }

        bodyMapGridView = (ListView) view.findViewById(R.id.lvList);
        editDescription = (EditText)view.findViewById(R.id.editDescription);
        editCarePlan =(EditText) view.findViewById(R.id.editCarePlan);


        btnPainIndicator = (Button) view.findViewById(R.id.btnPainIndicator);
        // The pain score and injury indicator lists are read once here, so they must be loaded
        // before either picker button is tapped.
        arlInjuryIndicator = dbMasterLookup.getMedicineMasterLookUp("BM_INJURYINDICATOR");
        arlPainScore = dbMasterLookup.getMedicineMasterLookUp("BM_PAINSCORE");
        btnPainIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing lookup list shows no dialog, so the button text stays as it
                // was and validate will keep rejecting the form.
                if(arlPainScore !=null && arlPainScore.size()>0){
                    final String[] pain_score = new String[arlPainScore.size()];
                    for(int i=0; i<arlPainScore.size(); i++){
                        // Each entry reads "code - NAME", with the name upper-cased.
                        pain_score[i] = arlPainScore.get(i).getMasterLookupCode() + " - " + arlPainScore.get(i).getMasterLookupName().toUpperCase();
                    }
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getLifecycleActivity());
                    builderSingle.setItems(pain_score, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String pain_score_split=pain_score[which];
                            // split("-")[0] keeps the text before the first hyphen, so "3 -
                            // MODERATE" shows as "Pain Score - 3 ". The tag stores the index of
                            // the pick, which saveBodyMap turns back into a lookup row.
                            btnPainIndicator.setText("Pain Score - "+ pain_score_split.split("-")[0]);
                            btnPainIndicator.setTag(which);
                        }
                    });

                    builderSingle.setTitle(R.string.pain_score);
                    builderSingle.create().show();
                }
            }
        });

        btnInjuryIndicator = (Button) view.findViewById(R.id.btnInjuryIndicator);
        btnInjuryIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arlInjuryIndicator !=null && arlInjuryIndicator.size()>0) {
                    final String[] injury_indicator = new String[arlInjuryIndicator.size()];

                    for (int i = 0; i < arlInjuryIndicator.size(); i++) {
                        injury_indicator[i] = arlInjuryIndicator.get(i).getMasterLookupCode() + " - " + arlInjuryIndicator.get(i).getMasterLookupName().toUpperCase();
                    }

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getLifecycleActivity());
                    builderSingle.setItems(injury_indicator, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String injury_indicator_split = injury_indicator[which];
                            // Same as the pain score: the code part goes into the label and the
                            // list index goes into the tag, for saveBodyMap.
                            btnInjuryIndicator.setText("Injury Indicator - " + injury_indicator_split.split("-")[0]);
                            btnInjuryIndicator.setTag(which);

                        }
                    });

                    builderSingle.setTitle(R.string.injury_indicator);
                    builderSingle.create().show();
                }
            }
        });


        btnSave = (Button) view.findViewById(R.id.btnBodyMapSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBodyMap();
            }
        });

        btnClear = (Button) view.findViewById(R.id.btnBodyMapClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });


        mImageView1 = (ImageView) view.findViewById(R.id.mImageView1);
        mImageView2 = (ImageView) view.findViewById(R.id.mImageView2);
        mVoiceView = (ImageView) view.findViewById(R.id.mVoiceRecorder);
        mVideoView = (ImageView) view.findViewById(R.id.showVideoView);

        // Capture clicks are attached only when some activity on the device can handle the capture
        // intent; otherwise the view is just made non-clickable.
        setBtnListenerOrDisable(mImageView1, listenerCameraPlaceHolder, MediaStore.ACTION_IMAGE_CAPTURE);
        setBtnListenerOrDisable(mImageView2, listenerCameraPlaceHolder, MediaStore.ACTION_IMAGE_CAPTURE);
        setBtnListenerOrDisable(mVideoView, listenerCameraPlaceHolder, MediaStore.ACTION_VIDEO_CAPTURE);
        // The next line attaches the voice listener directly, so the voice view gets its click
        // handler whatever this intent check returned.
        setBtnListenerOrDisable(mVoiceView, mTakeVoiceOnClickListener, "volume");
        mVoiceView.setOnClickListener(mTakeVoiceOnClickListener);

        // Returns false so the long press is not consumed; the touch listener below acts on the
        // flag set here.
        mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(video_mode == VIDEO_NONE)
                    video_mode = VIDEO_LONG_PRESS;

                return false;
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer index bits, so multi-touch events
                // still match MOVE and UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        if (video_mode == VIDEO_LONG_PRESS) {
                            // A non-null tag on the video view means a video was captured, so only
                            // then is there something to remove.
                            if(mVideoView.getTag() != null)
                                showRemoveDialog(v,(int)event.getX(), (int)event.getY());

                            video_mode = VIDEO_NONE;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        video_mode = VIDEO_NONE;
                        break;
                }
                // Returning false leaves the event to the view's own click and long-click
                // handling, which is what sets the mode in the first place.
                return false;
            }
        });

        mImageView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(camera1_mode == CAMERA1_NONE)
                    camera1_mode = CAMERA1_LONG_PRESS;

                return false;
            }
        });

        mImageView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any exception in the gesture handling is passed to ExceptionHelper instead of
                // reaching the framework.
                try {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_MOVE:
                            if (camera1_mode == CAMERA1_LONG_PRESS) {
                                // An empty first photo slot shows no popup, but the mode is still
                                // reset.
                                if (mCurrentPhotoPath1 != null)
                                    showRemoveDialog(v, (int) event.getX(), (int) event.getY());
                                camera1_mode = CAMERA1_NONE;
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            camera1_mode = CAMERA1_NONE;
                            break;
                    }
                } catch (Exception e) {
                    ExceptionHelper.HandleException(e);
                }
                return false;
            }
        });

        mImageView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(camera2_mode == CAMERA2_NONE)
                    camera2_mode = CAMERA2_LONG_PRESS;

                return false;
            }
        });

        mImageView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        if (camera2_mode == CAMERA2_LONG_PRESS) {
                            // Same gesture rule for the second photo slot, keyed on
                            // mCurrentPhotoPath2.
                            if (mCurrentPhotoPath2 != null)
                                showRemoveDialog(v, (int) event.getX(), (int) event.getY());

                            camera2_mode = CAMERA2_NONE;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        camera2_mode = CAMERA2_NONE;
                        break;
                }
                return false;
            }
        });

        mVoiceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(voice_mode == VOICE_NONE)
                    voice_mode = VOICE_LONG_PRESS;

                return false;
            }
        });

        mVoiceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        if (voice_mode == VOICE_LONG_PRESS) {
                            // Only a recorded voice path offers removal.
                            if (mVoicePath != null)
                                showRemoveDialog(v, (int) event.getX(), (int) event.getY());

                            voice_mode = VOICE_NONE;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        voice_mode = VOICE_NONE;
                        break;
                }
                return false;
            }
        });



        // Both text fields open the full-screen editor with request code 1, and the result is
        // routed through setTextToEditText.
        editDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandEditText(v, 1);

            }
        });

        editCarePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandEditText(v, 1);

            }


        });


        bodyMapGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the hint toast about 100 px lower for each row, starting at 200 px and
                // capped at the list height. For example, position 3 gives 500, or the list height
                // if that is smaller.
                int yValue = (position * 100) + 200;
                if (yValue >= bodyMapGridView.getHeight())
                    yValue = bodyMapGridView.getHeight();
                // The toast label depends on which child view reported the long click; any other
                // id shows nothing. Returning false leaves the event unconsumed.
                if (view.getId() == R.id.btnShowPainScore) {
                    Toast toast = Toast.makeText(getLifecycleActivity(), "Pain score", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, (int) view.getX(), yValue);
                    toast.show();
                } else if (view.getId() == R.id.btnShowInjuryIndicator) {
                    Toast toast = Toast.makeText(getLifecycleActivity(), "Injury Indicator", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, (int) view.getX(), yValue);
                    toast.show();
                } else if (view.getId() == R.id.mVideo) {
                    Toast toast = Toast.makeText(getLifecycleActivity(), "Play Video", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, (int) view.getX(), yValue);
                    toast.show();
                }
                return false;
            }
        });

        this.thisFragmentView = view;
        // The history request goes out before the permission check, so it is sent whether or not
        // the user can add entries.
        wsLoadHistory();
        handlePermission();
        return view;
    }

    /**
     * The button is reset to visible first so that it ends up visible exactly when
     * ResidentMenuCanAdd allows it and invisible otherwise.
     */
    void handlePermission()
    {
        btnSave.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP")) {
            btnSave.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Reloads the history with the same request as the initial load.
     */
    void refreshMenuClicked()
    {
        wsLoadHistory();
    }

    /**
     * Asks for every history entry of this position from 120 years ago up to tomorrow, which in
     * practice covers all records. For example, a call made in 2024 asks from 1904 to the next
     * day. The response arrives in onJSONResponse under code 35.
     */
    private void wsLoadHistory() {
        Calendar cal = Calendar.getInstance();
        // The YEAR field is set back by 120 while the rest of the current date and time is kept.
        cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)-120);
        String start = CommonUtils.converClienttoServer(cal);
        cal = Calendar.getInstance();
        // Adding one day to the end date also includes entries stamped later today.
        cal.add(Calendar.DATE,+1);
        String end = CommonUtils.converClienttoServer(cal);
        showProgress();
        JSONWebService.doGetPatientBodyMapHistory(35,BodyMapHistoryFragment.this, new RequestGetPatientBodyMapHistory(getLifecycleActivity(), selectedItem.getPosition(), start, end, SharedPreferenceUtils.getTokenId(getLifecycleActivity())));

    }

    /**
     * Reuses the shared dialog field, so an already open dialog is cancelled first. The popup's
     * only button clears the media slot that matches the id of the view that was long-pressed.
     */
    public void showRemoveDialog(final View v, int x, int y){
        if (dialog != null && dialog.isShowing())
            dialog.cancel();

        dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();

        // x and y are the touch position inside the view, shifted by 25; with LEFT|BOTTOM gravity,
        // y is counted up from the bottom edge.
        dialog.getWindow().getAttributes().x = x +25;
        dialog.getWindow().getAttributes().y = y +25;
        dialog.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.BOTTOM;

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(R.layout.item_body_map_image);
        Button btnShowRemoveMenu = (Button) dialog.findViewById(R.id.btnShowRemoveMenu);

        btnShowRemoveMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();

                // Setting the path and URI to null makes the next tap start a new capture and
                // makes save skip this image.
                if (v.getId() == R.id.mImageView1) {
                    mImageView1.setImageResource(R.drawable.camera);
                    mCurrentPhotoPath1 = null;
                    mImage1Uri = null;
                } else if (v.getId() == R.id.mImageView2) {
                    mImageView2.setImageResource(R.drawable.camera);
                    mCurrentPhotoPath2 = null;
                    mImage2Uri = null;
                } else if (v.getId() == R.id.showVideoView) {
                    // Clearing the tag is what listenerCameraPlaceHolder checks, so the next tap
                    // records a new video instead of playing the old one.
                    mVideoView.setBackgroundResource(R.drawable.ic_action_video);
                    mVideoView.setTag(null);
                    mVideoUri = null;
                    mVideoPath = null;

                } else if (v.getId() == R.id.mVoiceRecorder) {
                    mVoiceView.setBackgroundResource(R.drawable.voice_recorder);
                    mVoicePath = null;

                }
            }
        });
        dialog.show();

    }
    /**
     * Opens a note dialog on the shared dialog field. When it closes, a non-empty note replaces
     * the care plan text, and an empty note leaves it as it was.
     */
    public void showDialog() {
        dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // set background color fully transparent
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_body_map_note);
        final EditText editNote = (EditText) dialog.findViewById(R.id.editNote);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!editNote.getText().toString().isEmpty())
                    editCarePlan.setText(editNote.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Closes whatever dialog is held in the shared dialog field.
     */
    public void onImageViewerClick(View v) {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Runs only after validate passes. It writes the form into selectedItem, marks which media are
     * attached and sends save request 36; the result arrives in onJSONResponse and then
     * onJSONParse.
     */
    public void saveBodyMap()  {
        if(validate()) {
            // Line breaks become spaces before trimming, so "left arm\r\nbruise" is sent as "left
            // arm  bruise" (two spaces).
            selectedItem.setDescription(editDescription.getText().toString().replaceAll("\\n|\\r", " ").trim());
            selectedItem.setNursingCare(editCarePlan.getText().toString().replaceAll("\\n|\\r", " ").trim());

            // The display name is preferred for the entry's author, and the login name is used
            // when it is null or empty.
            ResponseLoginUser userObj = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            if (! CommonFunctions.isNullOrEmpty(userObj.getUserDisplayName()))
                selectedItem.setUserName(userObj.getUserDisplayName());
            else
                selectedItem.setUserName(userObj.getUserName());

            selectedItem.setUpdatedDate(CommonUtils.getCurrentServer());

            // All four flags are reset first so that values left from an earlier save cannot carry
            // over.
            selectedItem.hasImage1 = false;
            selectedItem.hasImage2 = false;
            selectedItem.hasAudio1 = false;
            selectedItem.hasVideo1 = false;

            // An attachment counts only when its string is non-null and non-empty; the same test
            // is repeated in onJSONParse.
            if(mImage1Uri!= null && mImage1Uri != "" && !mImage1Uri.isEmpty()) {
                selectedItem.hasImage1 = true;
            }

            if(mImage2Uri!= null && mImage2Uri != "" && !mImage2Uri.isEmpty()) {
                selectedItem.hasImage2 = true;
            }

            if(mVideoPath!= null && mVideoPath != "" && !mVideoPath.isEmpty()) {
                selectedItem.hasVideo1 = true;
            }

            if(mVoicePath!= null && mVoicePath != "" && !mVoicePath.isEmpty()) {
                selectedItem.hasAudio1 = true;
            }

            // The tag is the index stored by the picker. For example, choosing the third entry
            // stores Integer 2, which becomes "2", is parsed back to 2 and selects
            // arlPainScore.get(2).
            if(btnPainIndicator.getTag().toString() != null && !btnPainIndicator.getTag().toString().isEmpty()){
                int pain_score_position = Integer.parseInt(btnPainIndicator.getTag().toString());
                MasterLookup pain_score_master = arlPainScore.get(pain_score_position);
                selectedItem.setPainScoreID(pain_score_master.getMasterLookupID());
            }

            if(btnInjuryIndicator.getTag().toString() != null && !btnInjuryIndicator.getTag().toString().isEmpty()){
                int injury_indicator_position = Integer.parseInt(btnInjuryIndicator.getTag().toString());
                MasterLookup injury_indicator_master = arlInjuryIndicator.get(injury_indicator_position);
                selectedItem.setInjuryIndicatorID(injury_indicator_master.getMasterLookupID());
            }


            showProgress();
            // Several fields are sent as empty strings. The position and side come from
            // selectedItem, and the has-media flags tell the server which resources will follow.
            JSONWebService.doSavePatientBodyMap(36, BodyMapHistoryFragment.this, new RequestSavePatientBodyMap(getLifecycleActivity(),"",theResident.getPatientReferenceNo(),"",selectedItem.getDescription(),selectedItem.getNursingCare(),"",String.valueOf(selectedItem.getPainScoreID()),String.valueOf(selectedItem.getInjuryIndicatorID()),"Y", selectedItem.getPosition(), selectedItem.getIsFront(), "",selectedItem.hasImage1,selectedItem.hasImage2, selectedItem.hasAudio1, selectedItem.hasVideo1, SharedPreferenceUtils.getTokenId(getLifecycleActivity())));

        }
    }

    /**
     * Checks the fields in order (note, care plan, pain score, injury indicator), shows a message
     * for the first one that fails, and returns true only when all four pass.
     */
    public boolean validate()
    {
        boolean retValue= false;
        System.out.println(btnPainIndicator.getText());
        System.out.println(btnInjuryIndicator.getText());
        if(editDescription.getText() == null || editDescription.getText().toString().trim().equals(""))
        {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getLifecycleActivity());
            builderSingle.setTitle("Message");
            builderSingle.setMessage("Please Enter Note.")
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }});

            AlertDialog dialog = builderSingle.create();
            if (!dialog.isShowing())
                dialog.show();
        }
        else if(editCarePlan.getText() == null || editCarePlan.getText().toString().trim().equals(""))
        {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getLifecycleActivity());
            builderSingle.setTitle("Message");
            builderSingle.setMessage("Please Enter Care Plan.")
                    .setCancelable(true)
                    .setPositiveButton("OK", null);
            builderSingle.create().show();

        }
        else if(btnPainIndicator.getText().toString().trim().equalsIgnoreCase("Pain Score"))
        {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getLifecycleActivity());
            builderSingle.setTitle("Message");
            builderSingle.setMessage("Please Select Pain Score.")
                    .setCancelable(true)
                    .setPositiveButton("OK", null);
            builderSingle.create().show();

        }
        else if(btnInjuryIndicator.getText().toString().trim().equalsIgnoreCase("Injury Indicator"))
        {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getLifecycleActivity());
            builderSingle.setTitle("Message");
            builderSingle.setMessage("Please Select Injury Indicator.")
                    .setCancelable(true)
                    .setPositiveButton("OK", null);
            builderSingle.create().show();

        }
        else
        {
            retValue= true;
        }

        return retValue;
    }
    /**
     * Resets the form to the empty state validate rejects. The picker buttons' tags are left as
     * they were, but the text check in validate forces a new pick anyway.
     */
    public void clear(){
        editCarePlan.setText("");
        editDescription.setText("");
        mImageView1.setImageDrawable(this.getResources().getDrawable(R.drawable.camera));
        mImageView2.setImageDrawable(this.getResources().getDrawable(R.drawable.camera));
        btnPainIndicator.setText("Pain Score");
        btnInjuryIndicator.setText("Injury Indicator");
        mVideoView.setBackgroundResource(R.drawable.ic_action_video);
        mVoiceView.setBackgroundResource(R.drawable.voice_recorder);
        mVideoView.setTag(null);
        mCurrentPhotoPath1=null;
        mCurrentPhotoPath2=null;
        mVideoPath=null;
        mVoicePath=null;
        mImage1Uri=null;
        mImage2Uri=null;

    }

    /**
     * Uses AppUtils.isIntentHandlerAvailable on a bare Intent built from the action name to decide
     * whether the view gets the listener or is made non-clickable.
     */
    private void setBtnListenerOrDisable(
            ImageView btn,
            View.OnClickListener onClickListener,
            String intentName
    ) {
        if (AppUtils.isIntentHandlerAvailable(new Intent(intentName))) {
            btn.setOnClickListener(onClickListener);
        } else {
            btn.setClickable(false);
        }
    }

    private String getAlbumName() {
        return getString(R.string.body_map_album_name);
    }

    /**
     * Returns null when external storage is not mounted, or when the folder can neither be created
     * nor already exists. mkdirs returns false for a folder that already exists, hence the second
     * check.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
            if (storageDir != null) {
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()) {
                        return null;
                    }
                }
            }

        }

        return storageDir;
    }
    /**
     * The created file's path is stored in mVideoPath before it is returned, and handleCameraVideo
     * later reads it from there.
     */
    private File setUpVideoFile() throws IOException {

        File videoFile = AppUtils.creatVideoFilePath();
        setmVideoPath(videoFile.toString());
        return videoFile;
    }

    /**
     * Returns null if the image file cannot be created, and also passes the possibly null album
     * folder to createImageFile.
     */
    private File setUpPhotoFile1() {

        File f = null;

        try {
            f = AppUtils.createImageFile(getAlbumDir());
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
        }

        return f;
    }


    public void onShowMenuClick(View v) {

    }

    public String getmVideoPath() {
        return mVideoPath;
    }

    public void setmVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    /**
     * Broadcasts a media scan for the first photo so that MediaStore indexes it.
     */
    private void galleryAddPic1() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath1);

        Uri contentUri = MediaUtilFunctions.getFileUri(getContext(),f);
        mediaScanIntent.setData(contentUri);
        getLifecycleActivity().sendBroadcast(mediaScanIntent);
    }

    private void galleryAddPic2() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath2);

        Uri contentUri = MediaUtilFunctions.getFileUri(getContext(),f);
        mediaScanIntent.setData(contentUri);
        getLifecycleActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * After a photo capture it shows the thumbnail, asks for a media scan and resolves the file to
     * a content URI. If no URI can be found, mImage1Uri keeps its old value.
     */
    private void handleImage1() {

        if (mCurrentPhotoPath1 != null) {

            setPic1();
            galleryAddPic1();

            Uri imageUri =  getImageContentUri(getLifecycleActivity().getBaseContext(),new File(mCurrentPhotoPath1));
            if (imageUri != null)
                mImage1Uri = imageUri.toString();
        }
    }

    /**
     * Same steps as handleImage2's sibling, but for the second photo slot.
     */
    private void handleImage2() {

        if (mCurrentPhotoPath2 != null) {

            setPic2();
            galleryAddPic2();

            Uri imageUri =  getImageContentUri(getLifecycleActivity().getBaseContext(),new File(mCurrentPhotoPath2));
            if (imageUri != null)
                mImage2Uri = imageUri.toString();
        }
    }


    /**
     * Decodes only the image bounds first, then decodes the real bitmap with a sample size that
     * fits the view on its less-reduced side.
     */
    private void setPic1() {

		/* Pre-scale the target bitmap into which the file is decoded */

		/* Get the size of the ImageView */
        int targetW = mImageView1.getWidth();
        int targetH = mImageView1.getHeight();

		/* Get the size of the image */
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath1, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

		/*
		 * Figure out which way needs to be reduced less
		 */
        int scaleFactor = 1;
        if ((targetW > 0) && (targetH > 0)) {
            // Example: a 4000x3000 photo in a 200x100 view gives min(20, 30) = 20. If the view has
            // not been measured (size 0), the factor stays 1 and the image is decoded at full
            // size.
            scaleFactor = Math.min(photoW/targetW, photoH/targetH);
        }

		/* Set bitmap options to scale the image decode target */
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

		/* Decode the file into a Bitmap */
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath1, bmOptions);


		/* Associate the Bitmap to the ImageView */
        mImageView1.setImageBitmap(bitmap);


    }

    /**
     * Same two-pass scaled decode as setPic1, using the second image view and mCurrentPhotoPath2.
     */
    private void setPic2() {

		/* Pre-scale the target bitmap into which the file is decoded */

		/* Get the size of the ImageView */
        int targetW = mImageView2.getWidth();
        int targetH = mImageView2.getHeight();

		/* Get the size of the image */
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath2, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

		/*
		 * Figure out which way needs to be reduced less
		 */
        int scaleFactor = 1;
        if ((targetW > 0) && (targetH > 0)) {
            scaleFactor = Math.min(photoW/targetW, photoH/targetH);
        }

		/* Set bitmap options to scale the image decode target */
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

		/* Decode the file into a Bitmap */
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath2, bmOptions);


		/* Associate the Bitmap to the ImageView */
        mImageView2.setImageBitmap(bitmap);


    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path. If it exists,
     * its id is appended to the images base URI; if not and the file exists, a new row is inserted
     * and its URI returned; otherwise null. It is also used for the video and voice files.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{ filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Base64.DEFAULT output has line breaks in it; decodeImage uses the same flag to reverse it.
     */
    public static byte[] encodeImage(byte[] imageByteArray) {
        return Base64.encode(imageByteArray, Base64.DEFAULT);
    }

    public static byte[] decodeImage(byte[] imageDataBytes) {
        return Base64.decode(imageDataBytes, Base64.DEFAULT);
    }

    /**
     * Requires mVideoPath to already hold the file path set by setUpVideoFile. The path is swapped
     * for its content URI string and also stored as the view tag, which turns the next tap into
     * playback.
     */
    private void handleCameraVideo(Intent intent) {
        mVideoUri = intent.getData();
        if (mVideoUri != null) {
            System.out.println(mVideoUri.getPath());
        }
        mVideoView.setBackgroundResource(R.drawable.ic_action_play_over_video);
        Uri videoUri =  getImageContentUri(getLifecycleActivity().getBaseContext(),new File(mVideoPath));
        mVideoPath = videoUri.toString();
        mVideoView.setTag(mVideoPath);
    }

    public void launchCamera(){
    }

    public void launchVideo(){

    }


    /**
     * Plays the video whose path is stored in the tapped view's tag.
     */
    public void onShowVideoClick(View v) {
        if(v.getId() == R.id.mVideo) {
            showPlayVideoDialog(((ImageView) v).getTag().toString());
        }
    }

    public void onShowVoiceClick(View v) {
        if(v.getId() == R.id.mShowVoice) {
            showPlayVoiceDialog(((ImageView) v).getTag().toString());
        }
    }


    /**
     * Stores the recording dialog in the shared dialog field, which stopRecording later dismisses.
     * Start is disabled after one tap so recording cannot be started twice from this dialog.
     */
    private void showVoiceRecordingDialog()
    {
        dialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // set background color fully transparent
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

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
                stopRecording();
            }
        });
        dialog.show();
    }

    private void startRecording() {
    }

    /**
     * Does nothing when no recorder exists. Otherwise it stops the recorder, adds the elapsed time
     * to timeSwapBuff, stops the timer updates, and turns mVoicePath into a content URI stored as
     * the voice view's tag for playback.
     */
    private void stopRecording() {

        if (mRecorder != null) {
            mRecorder.stop();

            mRecorder.release();
            // timeSwapBuff keeps growing across recordings, so the timer shown next time starts
            // from the total so far.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
            mRecorder.release();
            mRecorder = null;

            dialog.dismiss();
            mVoiceView.setBackgroundResource(R.drawable.ic_action_volume_on);
            Uri voiceUri =  getImageContentUri(getLifecycleActivity().getBaseContext(),new File(mVoicePath));
            mVoicePath = voiceUri.toString();
            mVoiceView.setTag(mVoicePath);

        }
    }

    /**
     * Intent data is used only for a video result. A null intent is treated as a photo result for
     * the slot recorded in ACTIVE_ACTION, so the photo path must already point to the written
     * file.
     */
    public void processCameraIntent(Intent data){
        if(data != null) {
            if(ACTIVE_ACTION == ACTION_TAKE_VIDEO) {
                handleCameraVideo(data);
            }
        }
        else {
            if (ACTIVE_ACTION == ACTION_TAKE_PHOTO_1) {
                handleImage1();
            }
            else if (ACTIVE_ACTION == ACTION_TAKE_PHOTO_2) {
                handleImage2();
            }
        }
    }

    public void onBackPressed() {
    }

    /**
     * Formats elapsed time as minutes:seconds:milliseconds. For example, 75250 ms gives secs 75,
     * then mins 1 and secs 15, and ms 250, shown as "1:15:250".
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);

            timerValue.setText("" + mins + ":"
                    + String.format("%02d", secs) + ":"
                    + String.format("%03d", milliseconds));

            // Posts itself again with no delay, so it runs on every pass of the handler loop until
            // stopRecording removes it.
            customHandler.postDelayed(this, 0);
        }

    };
    /**
     * Rebuilds PHOTO_LIMIT (two) image slots in llCameraHolder. Filled slots show the bitmap from
     * listImages and the rest show the placeholder icon. llCameraHolder and listImages must both
     * be set before this is called.
     */
    private void loadCameraPlaceHolder() {
        llCameraHolder.removeAllViews();


        Logger.showFilteredLog(TAG, "listImages.size() :: " + listImages.size());
        for(int i=0; i<PHOTO_LIMIT; i++){
            ImageView imageView = new ImageView(getLifecycleActivity());
            if(listImages.size() > i) {
                imageView.setImageBitmap(CommonUtils.getUriBitMap(listImages.get(i).toString(),getLifecycleActivity().getContentResolver() ));
            }
            else
                imageView.setImageResource(R.drawable.camera_holder);

            // Converts 64 dp to pixels for this screen; at a density of 2.0 that is 128 px.
            int px_64_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());

            imageView.setLayoutParams(new WindowManager.LayoutParams(px_64_dp,px_64_dp));
            imageView.setPadding(5, 5, 5, 5);
            // The view id is the slot index, which the long-press handler uses to index
            // listImages.
            imageView.setId(i);
            imageView.setOnClickListener(listenerCameraPlaceHolder);
            imageView.setOnLongClickListener(listenerLongPressPhotoHolder);
            imageView.setTag(PICTURE_NAME_PREFIX + i);
            llCameraHolder.addView(imageView);
        }
    }

    /**
     * Offers removal only on slots that hold an image. After an item is removed, the row is
     * rebuilt so that later images move down one slot. Returns false so the long press is not
     * consumed.
     */
    View.OnLongClickListener listenerLongPressPhotoHolder = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            if(listImages.size() > view.getId()) {

               PopupMenu menu = new PopupMenu(getLifecycleActivity(), view);
               MenuInflater inflater = menu.getMenuInflater();
               inflater.inflate(R.menu.menu_photo_holder, menu.getMenu());
               menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                  @Override
                  public boolean onMenuItemClick(MenuItem item) {
                      if (item.getItemId() == R.id.menu_photo_remove) {
                          // getId returns an int, so remove(int) removes by index and not by
                          // value.
                          listImages.remove(view.getId());
                          loadCameraPlaceHolder();
                      }
                      return true;
                  }
              });
               menu.show();
            }
            return false;
        }
    };

    /**
     * An empty slot records the pending action in ACTIVE_ACTION and asks for consent, using the
     * event key for photo or video. A filled slot shows the photo preview or plays the video.
     * Either way, the clicked view's tag and id are recorded at the end.
     */
    View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.mImageView1){
                if (mCurrentPhotoPath1 == null) {
                    ACTIVE_ACTION = ACTION_TAKE_PHOTO_1;
                    AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_photo_taking), ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN, "Yes", "No");
                }
                else
                    showPhotoPreview(mImageView1.getDrawable());
            }
            else if(v.getId() == R.id.mImageView2){
                if (mCurrentPhotoPath2 == null) {
                    ACTIVE_ACTION = ACTION_TAKE_PHOTO_2;
                    AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_photo_taking), ACTIION_EVENT_BODY_MAP_IMAGE_CONCERN, "Yes", "No");
                }
                else
                    showPhotoPreview(mImageView2.getDrawable());
            }
            else if(v.getId() == R.id.showVideoView){

                if(mVideoView.getTag() == null) {
                    ACTIVE_ACTION = ACTION_TAKE_VIDEO;
                    AppUtils.showConfirmationDialog(getLifecycleActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_video_taking), ACTIION_EVENT_BODY_MAP_VIDEO_CONCERN, "Yes", "No");

                }
                else
                   showPlayVideoDialog(mVideoView.getTag().toString());
            }
            // The cast needs the tag to be a String or null; the video view's tag is its URI
            // string.
            currentTagName = (String) v.getTag();
            currentPictureIndex = v.getId();
        }
    };


    public void showPlayVoiceDialog(String absolutePath) {
        startPlaying(absolutePath);
    }

    /**
     * A null or empty path is ignored, so nothing opens.
     */
    public void showPlayVideoDialog(String absolutePath) {
        if(!CommonFunctions.isNullOrEmpty(absolutePath)) {
            Dialog_MediaPlayer.newInstance(absolutePath).show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_MediaPlayer");
        }
    }
    /**
     * Playback goes through a new MediaUtilFunctions instance, using the application context.
     */
    private void startPlaying(String voicePath) {
        MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
        mediaUtilFunctions.playAudioFile(voicePath, getLifecycleActivity().getApplicationContext());
    }


    /**
     * Uses a local dialog rather than the shared field, so opening a preview does not replace a
     * remove popup or recording dialog held there.
     */
    public void showPhotoPreview(Drawable draw){
        Dialog imageViewerDialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = imageViewerDialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // set background color fully transparent
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageViewerDialog.setContentView(R.layout.dialog_body_map_image_view);
        ImageView showImageView = (ImageView) imageViewerDialog.findViewById(R.id.showImage);
        showImageView.setImageDrawable(draw);
        imageViewerDialog.show();
    }

    /**
     * With no recording yet, it asks for consent and opens the recorder on Yes; the path is
     * checked again in case one was set while the dialog was open. With a recording, it plays the
     * URI stored in the voice view's tag.
     */
    View.OnClickListener mTakeVoiceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVoicePath == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                builder.setTitle("Consent");
                builder.setMessage("Have you obtained consent from the person or owner of the item for taking and storing the voice recording ?")
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (mVoicePath == null) {
                                    showVoiceRecordingDialog();
                                }
                            }
                        });

                    AlertDialog alert = builder.create();
                if (!alert.isShowing())
                    alert.show();

            }
            else {
                showPlayVoiceDialog(mVoiceView.getTag().toString());
            }
        }

    };


    /**
     * Remembers which field is being edited so setTextToEditText can write the result back. The
     * editor is started through the activity, so its result is delivered to the activity and not
     * to this fragment.
     */
    public void onExpandEditText(View v, int reqCode)
    {

        currentSelectedEditText = (EditText) v;
        Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

        getLifecycleActivity().startActivityForResult(intent, reqCode);
        getLifecycleActivity().overridePendingTransition(0, 0);
    }

    /**
     * Writes the editor's result into the field last passed to onExpandEditText; that field must
     * have been set by an earlier expand.
     */
    public void setTextToEditText(String editTextTesult)
    {
        currentSelectedEditText.setText(editTextTesult);
        currentSelectedEditText.setCursorVisible(true);

    }
    void showProgress()
    {
        showProgressIndicator();
    }
    void hideProgress()
    {
        hideProgressIndicator();
    }

    @Override
    public void onVoiceClick(BodyMapItem item) {
        showPlayVoiceDialog(item.getBodyMapVoice1Path());
    }

    @Override
    public void onVideoClick(BodyMapItem item) {
        showPlayVideoDialog(item.getBodyMapVideo1Path().toString());
    }
    /**
     * Sends delete request 37 without showing progress; a successful response reloads the history,
     * and errors for 37 fall into the default branch.
     */
    @Override
    public void onHotSpotDelete(BodyMapItem item) {
        JSONWebService.doDeletePatientBodyMap(37, BodyMapHistoryFragment.this, new RequestDeletePatientBodyMap(getLifecycleActivity(), SharedPreferenceUtils.getTokenId(getLifecycleActivity()), String.valueOf(item.getPatientBodyMapID())));
    }

        /**
         * Sends one image as an encrypted Base64 string tagged with the saved record id and its
         * slot index ("1" or "2").
         */
        void wsUploadBodyMapResources(int requestCode, String uniqueID, String resourceIndex, String base64ImageData ) {

            JSONWebService.doSavePatientBodyMapResources(requestCode, BodyMapHistoryFragment.this, new RequestSaveBodyResource(getLifecycleActivity(), uniqueID,
                    resourceIndex,
                    base64ImageData ));


        }

    /**
     * A failed image upload clears both image flags at once, so checkResourcesUploaded can still
     * finish. Load and save failures hide progress and show a message only while the fragment is
     * attached.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        switch (requestCode) {
            case 1001:
                bPendingImage1Upload = false;
                bPendingImage2Upload = false;
                checkResourcesUploaded();
                break;
            case 35:
            case 36:
                hideProgress();
                if (isAdded())
                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Server Response Failed" , "","OK");
                break;
            default:
                break;

        }
    }

    /**
     * For 35 and 36, a successful status hands the body to a parser whose result arrives in
     * onJSONParse. For 1001, the first image flag is cleared before the second, and 37 reloads the
     * history.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        switch (requestCode) {
            case 35:
                hideProgress();
                if(status != null && status.isSuccess()) {
                    new ParserGetBodyMap(response, requestCode, status, this).execute();
                }
                break;
            case 36:
                if(status != null && status.isSuccess()) {
                    new ParserSavePatientBodyMap(response, requestCode, status, this).execute();
                }
                else {
                    hideProgress();
                    if (isAdded())
                        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Server Response Failed" , "","OK");
                }
                break;
            case 1001:
                // Image responses are not matched to a slot; they are counted off in order. With
                // both images pending, the first reply clears image 1 and the second clears image
                // 2.
                if(bPendingImage1Upload) {
                    bPendingImage1Upload = false;
                }
                else if(bPendingImage2Upload) {
                    bPendingImage2Upload = false;
                }
                checkResourcesUploaded();

                break;
            case 37:
                hideProgress();
                wsLoadHistory();
                break;
            default:
                break;

        }

    }

    /**
     * For 35, fills the list or clears its adapter when there are no entries. For a successful 36,
     * it starts every upload, deletes the local media, and resets the form.
     */
    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {
        if(parsedResponse != null && requestCode == 35) {
            arlPatientBodyMapHistory = ((ResponseGetBodyMap) parsedResponse).getItem().getResult();
            if(arlPatientBodyMapHistory != null && arlPatientBodyMapHistory.size() > 0) {
                    PatientBodyMapHistoryGridViewAdapter bodyMapGridViewAdapter = new PatientBodyMapHistoryGridViewAdapter(getLifecycleActivity(), this, arlPatientBodyMapHistory);
                    bodyMapGridView.setAdapter(bodyMapGridViewAdapter);

            }
            else {
                bodyMapGridView.setAdapter(null);

            }
        }
        if(parsedResponse != null && requestCode == 36) {
            SavePatientBodyMapResponseItem item = ((ResponseSavePatientBodyMap)parsedResponse).getItem();
            if(item != null && item.getStatus().isSuccess()) {
                // The server's result is used as the record id that ties every uploaded resource
                // to the new entry.
                String recordID= item.getResult();
                boolean bImage1 = false;
                if(mImage1Uri!= null && mImage1Uri != "" && !mImage1Uri.isEmpty())
                    bImage1 = true;
                boolean bImage2 = false;
                if(mImage2Uri!= null && mImage2Uri != "" && !mImage2Uri.isEmpty())
                    bImage2 = true;
                boolean bAudio = false;
                if(mVoicePath!= null && mVoicePath != "" && !mVoicePath.isEmpty())
                    bAudio = true;

                boolean bVideo = false;
                if(mVideoPath!= null && mVideoPath != "" && !mVideoPath.isEmpty())
                    bVideo = true;


                // All flags are set before any upload request is sent, so checkResourcesUploaded
                // knows about every outstanding upload.
                bPendingImage1Upload = bImage1;
                bPendingImage2Upload = bImage2;
                bPendingAudio1Upload = bAudio;
                bPendingVideo1Upload = bVideo;

                // With attachments, progress is hidden at once and a history reload is scheduled
                // for 4000 ms later if the fragment is still attached. checkResourcesUploaded also
                // reloads once every flag clears.
                if(bImage1 || bImage2 || bAudio || bVideo) {
                        hideProgress();
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Body Map Saved Successfully" + ";" + getResources().getString(R.string.waitforupload));

                    new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (isAdded())
                                wsLoadHistory();
                        }
                    },
                     4000);

                }
                else {
                    hideProgress();
                    wsLoadHistory();
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Body Map Saved Successfully");

                }



                // Each image is read as a Base64 string from its content URI and encrypted with
                // CryptLib before it is sent.
                CryptLib cryptObj = CryptHelper.getCryptLibObj();
                if(bImage1) {

                    String image1Path = "";
                    image1Path = CommonUtils.getBase64Str(Uri.parse(mImage1Uri).toString(), getLifecycleActivity());
                    String base64ImageData = image1Path;
                    wsUploadBodyMapResources(1001,recordID,"1", cryptObj.encrypt(base64ImageData));

                }
                if(bImage2) {

                    String image2Path = "";
                    image2Path = CommonUtils.getBase64Str(Uri.parse(mImage2Uri).toString(), getLifecycleActivity());
                    String base64ImageData = image2Path;
                    wsUploadBodyMapResources(1001,recordID,"2", cryptObj.encrypt(base64ImageData));

                }

                if(bAudio) {
                    // Audio and video go through the SOAP WebService as bytes under code 50. For
                    // example, record id 123 gives the file names "VOC1_123.3gp" and
                    // "VID1_123.3gp".
                    byte[] fileData = CommonUtils.encodeVideoTobase64Byte(mVoicePath, getLifecycleActivity());
                    String fileName = "VOC1_" + recordID + ".3gp";
                    WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getLifecycleActivity(), "", "BODYMAP", recordID, fileName,fileData));
                }
                if(bVideo) {
                    byte[] fileData = CommonUtils.encodeVideoTobase64Byte(mVideoPath, getLifecycleActivity());
                    String fileName = "VID1_" + recordID + ".3gp";
                    WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getLifecycleActivity(), "", "BODYMAP", recordID, fileName,fileData));
                }
                // The local media are deleted after the calls that build each upload's payload
                // from these URIs.
                MediaUtilFunctions.deleteImageMediaFile(getLifecycleActivity(),mImage1Uri);
                MediaUtilFunctions.deleteImageMediaFile(getLifecycleActivity(),mImage2Uri);
                MediaUtilFunctions.deleteImageMediaFile(getLifecycleActivity(),mVoicePath);
                MediaUtilFunctions.deleteImageMediaFile(getLifecycleActivity(),mVideoPath);
                // Resetting the form here makes the next save start empty, with no media carried
                // over.
                clear();



            }
            else {
               // A parsed save whose item is null or not successful is reported like a server
               // failure.
               hideProgress();
               AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Server Response Failed" , "","OK");
            }

        }

    }


    /**
     * Ignored when the fragment is not attached. For a file upload (50), the audio flag is cleared
     * before the video flag, counting replies in order.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject responseSOAPObj, SoapPrimitive responseSoapString, String response ,  int requestCode) {


        if(isAdded()) {

            switch (requestCode) {
                case 50:

                    if(bPendingAudio1Upload) {
                        bPendingAudio1Upload = false;
                    }
                    else if(bPendingVideo1Upload) {
                        bPendingVideo1Upload = false;
                    }
                    checkResourcesUploaded();
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Parsed SOAP results need no handling here.
     */
    @Override
    public void onParse(int requestCode, Response response) {
        isAdded();
    }

    /**
     * A failed file upload clears both the audio and video flags at once, but only while attached,
     * so checkResourcesUploaded can still finish.
     */
    @Override
    public void onError(int requestCode, MobiException exception) {
        if(isAdded()) {

            switch (requestCode) {
                case 50:

                    bPendingAudio1Upload = false;
                    bPendingVideo1Upload = false;
                    checkResourcesUploaded();
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Runs after every upload callback; once all four flags are false it hides progress and
     * reloads the history.
     */
    void checkResourcesUploaded() {
        if(!bPendingImage1Upload && !bPendingImage2Upload && !bPendingAudio1Upload && !bPendingVideo1Upload) {
            hideProgress();
            wsLoadHistory();
        }
    }

}
