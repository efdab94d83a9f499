/*
 * Runs a face-login dialog: it shows a front-camera preview with live face detection, takes a
 * photo on its own once a face has stayed in position for 1.5 seconds, saves it as a JPEG and
 * hands it to LoginFacialAuthenticator for upload. The JSON reply comes back through uploadSuccess
 * or uploadFailed, where the returned user's stored lock PIN is decrypted and compared with the
 * PIN typed into the dialog. The result is reported through the static sListener. The camera is
 * built in onCreateDialog, started in every onResume, stopped in onPause and released in onDestroy
 * or after a capture. The flag isFacePositionLocked is shared by the face trackers, their delayed
 * checks and takePicture, and it lets only one capture countdown run at a time.
 */
package com.garvotia.hopes.cura.view.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.gson.Gson;
import com.garvotia.cura.common.CameraHelper;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.cura.common.view.FaceDetectorCameraOverlay;
import com.garvotia.cura.common.view.FaceDetectorCameraSurfacePreview;
import com.garvotia.cura.common.view.FaceGraphic;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DigitKeyboardDialog;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the callback for the permission helper, the camera's picture and shutter events, the
 * file uploader and the digit keyboard dialog, so each of these reports back into this instance.
 */
public class LoginByFaceDetectionDialog extends MobiDialog implements RunTimePermissionHelper.IRunTimePermissionHelper,
        CameraSource.PictureCallback, CameraSource.ShutterCallback, iFileUploader,
        DigitKeyboardDialog.IDigitKeyboardDialog {
    public static final String TAG = "LoginByFaceDetectionDialog";

    /**
     * Stays null when a permission or the front camera is missing, and is set back to null if
     * starting the preview fails, so later start calls skip it.
     */
    private CameraSource mCameraSource = null;
    private FaceDetectorCameraSurfacePreview mPreview;
    private FaceDetectorCameraOverlay mGraphicOverlay;

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;

    ImageView camera_image_view;

    /**
     * Identifier sent to DigitKeyboardDialog and checked on its callbacks, so entered digits are
     * routed to the PIN field.
     */
    private static final String DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT =
            "DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT";
    private EditText pinnumber_edit_text;
    private TextView pincontinue_textview;
    /**
     * Raw JPEG bytes from the last onPictureTaken call.
     */
    private byte[] mCameraData;

    static final String EXTRA_SERVERURL = "EXTRA_SERVERURL";
    static final String EXTRA_SERVERNAME = "EXTRA_SERVERNAME";
    private String mServerName;
    private String mServerURL;
    /**
     * Temp file holding the recompressed capture; uploadFileAndAuthenticate does nothing while it
     * is null.
     */
    File localSaveFile;

    /**
     * Records whether the last takePicture call threw.
     */
    boolean isTakingPictureFailed;
    /**
     * True while a capture countdown or a capture is pending; it keeps onUpdate from scheduling a
     * second countdown for the same face.
     */
    boolean isFacePositionLocked;

    /**
     * Static, so it is shared by all instances; the caller must set it before authentication
     * finishes or results are dropped.
     */
    public static ILoginByFaceDetectionDialog sListener;
    AlertDialog alertDialog;
    /**
     * Set after the first wrong PIN, so a second wrong PIN lets the dialog close.
     */
    private boolean PinAttempted = false;
    /**
     * The last successful server response kept while the dialog waits for a PIN; replaying it
     * re-checks the PIN without uploading again.
     */
    private String cachedResponseDataForPinAttempt = "";
    ImageView info_faceauth_image_view;

    public interface ILoginByFaceDetectionDialog {
        void FacialAuthSuccess(LoginFacialAuthenticatorResponseData responseStatus);

        void FacialAuthFailed(LoginFacialAuthenticatorResponse responseStatus);
    }

    public LoginByFaceDetectionDialog() {
    }


    /**
     * Use this factory rather than the bare constructor, because onCreate reads both values from
     * the arguments bundle.
     */
    public static LoginByFaceDetectionDialog newInstance(
            String serverName, String serverURL) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SERVERNAME, serverName);
        args.putString(EXTRA_SERVERURL, serverURL);

        LoginByFaceDetectionDialog fragment = new LoginByFaceDetectionDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // convertToString normalises the two argument strings before they are used.
        mServerURL = CommonFunctions.convertToString(getArguments().getString(EXTRA_SERVERURL));
        mServerName = CommonFunctions.convertToString(getArguments().getString(EXTRA_SERVERNAME));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);

        // Pass null as the parent view because it is going in the dialog layout
        View dialogView = inflater.inflate(R.layout.dialog_loginbyfacedetection, null);

        progressbarcontrol = (ProgressBar) dialogView.findViewById(R.id.progressbarcontrol);
        mPreview = (FaceDetectorCameraSurfacePreview) dialogView.findViewById(R.id.preview);
        mGraphicOverlay = (FaceDetectorCameraOverlay)dialogView. findViewById(R.id.faceOverlay);

        camera_image_view = (ImageView)dialogView.findViewById(R.id.camera_image_view);
        // The still image view stays hidden until a picture is taken and replaces the live
        // preview.
        camera_image_view.setVisibility(View.GONE);

        pinnumber_edit_text = (EditText) dialogView.findViewById(R.id.pinnumber_edit_text);
        pincontinue_textview = (TextView) dialogView.findViewById(R.id.pincontinue_textview);
        // The continue link appears only once a face response is waiting for a PIN.
        pincontinue_textview.setVisibility(View.GONE);

        info_faceauth_image_view = (ImageView) dialogView.findViewById(R.id.info_faceauth_image_view);
        final SpannableString spannable = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.option_continue));
        pincontinue_textview.setText(spannable);

        // Built before the dialog is shown so that onResume can start it; it stays null if the
        // permissions or the front camera are missing.
        createCameraSource();

        alertDialogBuilder.setView(dialogView);
        alertDialog = alertDialogBuilder.create();

        // Listeners are attached after the views are found, because each one uses the fields set
        // above.
        attachListener();
        return alertDialog;
    }

    private void attachListener() {
        // The continue link replays the cached authentication response, so the PIN now in the
        // field is checked against it.
        pincontinue_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(cachedResponseDataForPinAttempt))
                    closeDialog();

                uploadSuccess(cachedResponseDataForPinAttempt);
            }
        });
        // By default the PIN field opens the on-screen digit keyboard instead of the system
        // keyboard.
        toggleDigitalKeyboardListener(true);

        info_faceauth_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Guards against taps that arrive after the fragment has been detached, when
                    // getString and the activity are not available.
                    if (!isAdded())
                        return;

                    String infoMessage = getString(R.string.info_facialauth);

                    AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", infoMessage, "", "OK", false);
                }catch(Exception exc){
                }
            }
        });
    }

    private void toggleDigitalKeyboardListener(boolean showDigitalKeyboardControl) {
        // First the field is reset to normal editable behaviour with no click handler, so a call
        // with false fully undoes an earlier call with true.
        pinnumber_edit_text.setFocusable(true);
        pinnumber_edit_text.setFocusableInTouchMode(true);
        pinnumber_edit_text.setOnClickListener(null);

        // A non-focusable field does not raise the soft keyboard, so a tap reaches the click
        // listener and opens DigitKeyboardDialog.
        if (showDigitalKeyboardControl){
            pinnumber_edit_text.setFocusable(false);
            pinnumber_edit_text.setFocusableInTouchMode(false);
            pinnumber_edit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DigitKeyboardDialog digitKeyboardDialog = DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT, true);
                    digitKeyboardDialog.show(getLifecycleActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
                    // The keyboard dialog reports through a static listener, which is pointed at
                    // this dialog each time it opens.
                    DigitKeyboardDialog.mListener = LoginByFaceDetectionDialog.this;
                }
            });
        }
    }

    private void createCameraSource() {
        RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();

        // This dialog is given to the helper as its callback; once a permission is granted,
        // runTimePermissionGranted builds and starts the camera again.
        boolean hasCamPermission = runTimePermissionHelper.hasPermission(this, getLifecycleActivity(),
                Manifest.permission.CAMERA);
        boolean hasWStoragePermission = runTimePermissionHelper.hasPermission(this, getLifecycleActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both camera and storage write permission are needed, since the capture is written to a
        // temp file before upload.
        if (!hasCamPermission || !hasWStoragePermission)
            return;

        // The camera source below is fixed to the front camera, so without one the feature stops
        // here with a toast.
        if (!CameraHelper.isFrontCameraPresent()) {
            Toast.makeText(getLifecycleActivity(), "Requires front camera to use this feature.", Toast.LENGTH_LONG).show();
            return;
        }

        Context context = getLifecycleActivity().getApplicationContext();
        // Accurate mode with all landmarks and only the most prominent face means at most one face
        // is tracked, which is the one used for login.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setProminentFaceOnly(true)
                .build();


        // The MultiProcessor asks the factory for a new GraphicFaceTracker for each face it starts
        // tracking.
        detector.setProcessor(
                new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory())
                        .build());

        if (!detector.isOperational()) {
            // Note: The first time that an app using face API is installed on a device, GMS will
            // download a native library to the device in order to do detection.  Usually this
            // completes before the app is run for the first time.  But if that download has not yet
            // completed, then the above call will not detect any faces.
            //
            // isOperational() can be used to check if the required native library is currently
            // available.  The detector will automatically become operational once the library
            // download completes on device.
            Log.w(TAG, "Face detector dependencies are not yet available.");
        }

        int facintg = CameraSource.CAMERA_FACING_FRONT;

        // A small requested preview of 320x240 at 10 fps is enough to drive face tracking; the
        // photo itself comes from takePicture.
        mCameraSource = new CameraSource.Builder(context, detector)
                .setFacing(facintg)
                .setRequestedFps(10.0f)
                .setRequestedPreviewSize(320, 240)
                .build();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The dialog window is stretched to full screen and pinned to the top centre on every
        // resume.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        // The preview is started on each resume because onPause stops it.
        startCameraSource();
    }

    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getLifecycleActivity().getApplicationContext());
        // A missing or outdated Play services install brings up its resolution dialog, but the
        // code still goes on to try starting the camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(getLifecycleActivity(), code, RC_HANDLE_GMS);
            dlg.show();
        }

        // Null here means the permissions or the front camera were missing, or an earlier start
        // failed.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // After a failed start the source is released and cleared, so later calls do not
                // reuse it.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Only the preview is stopped here; the camera source itself is released in onDestroy.
            mPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera when the fragment is destroyed, including when no picture was ever
        // taken.
        stopCamera();
    }

    private void stopCamera(){
        try{
            // Release errors are ignored; this runs both after a saved capture and again in
            // onDestroy.
            if (mCameraSource != null)
                mCameraSource.release();
        }catch(Exception exc){
        }
    }

    @Override
    public void runTimePermissionGranted(String permissionRequested) {
        // Called once a requested permission is granted; the camera was not built earlier, so it
        // is built and started here.
        createCameraSource();
        startCameraSource();
    }

    @Override
    public void onPictureTaken(byte[] data) {
        // The camera delivers JPEG bytes, which are kept and decoded for display and re-encoding.
        mCameraData = data;

        // The preview is stopped first, so the captured still shown next does not compete with
        // live frames.
        if (mPreview != null)
            mPreview.stop();

        Bitmap bmp = BitmapFactory.decodeByteArray(mCameraData, 0, mCameraData.length);
        camera_image_view.setImageBitmap(bmp);
        camera_image_view.setVisibility(View.VISIBLE);
        // The still image takes the preview's place, so the user sees the exact frame being sent.
        mPreview.setVisibility(View.GONE);


        try {
            File imageDir = AppUtils.getTempAlbumDir();
            localSaveFile = AppUtils.createImageFile(imageDir);

            FileOutputStream fOut = new FileOutputStream(localSaveFile);
            // Quality 40 re-encodes the capture into a much smaller JPEG for upload.
            bmp.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
            fOut.flush();
            fOut.close();

            // The camera is released once the file is written, because the rest of the flow only
            // needs the saved file.
            stopCamera();
        }catch(Exception exc){
            ExceptionHelper.HandleAndShowException(exc);
            Log.d(TAG, exc.getMessage(), exc);
            // If the save fails, the upload is skipped and the dialog stays open on the still
            // image.
            return;
        }

        uploadFileAndAuthenticate();
    }

    private void uploadFileAndAuthenticate() {
        // Guards against a call before any capture has been saved.
        if (localSaveFile == null)
            return;

        // The progress toast names the server only when a server name was supplied.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mServerName)) {
            String progressMessage = getString(R.string.facialauthentication_progress, mServerName);
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), progressMessage);
        }

        // A fresh unique name is used as both the given and the physical file name, so repeated
        // attempts do not share a name.
        String fileName = CommonFunctions.getUniqueID() + ".jpg";
        // The save may have left no regular file at that path; in that case nothing is uploaded
        // and no progress is shown.
        if (!localSaveFile.isFile())
            return;

        showProgress();

        LoginFacialAuthenticator.LoginFacialAuthenticatorParam param = new LoginFacialAuthenticator.LoginFacialAuthenticatorParam();
        param.deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        param.toUploadFileLocalPath = localSaveFile.getAbsolutePath();
        param.givenFileName = fileName;
        param.physicalFileName = fileName;
        // The authenticator is given this dialog as its uploader callback, and its result arrives
        // in uploadSuccess or uploadFailed.
        new LoginFacialAuthenticator(param, this).execute(new String[0]);
    }

    @Override
    public void onShutter() {

    }


    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            // Each tracked face gets its own tracker, but all of them draw on the same overlay and
            // share the dialog's lock flag.
            return new GraphicFaceTracker(mGraphicOverlay);
        }
    }


    /**
     * Face tracker for each detected individual. This maintains a face graphic within the app's
     * associated face overlay.
     */
    private class GraphicFaceTracker extends Tracker<Face> {
        /**
         * The overlay is shared with the other trackers, so this one adds and removes only its own
         * graphic.
         */
        private FaceDetectorCameraOverlay mOverlay;
        private FaceGraphic mFaceGraphic;
        /**
         * Volatile so that the delayed main-thread check reads the face written most recently by
         * the tracker callbacks.
         */
        private volatile Face mLatestFace;

        /** A face at least 100 wide and high, turned and tilted between -5 and 0 degrees. */
        private boolean isFaceInPosition(Face face) {
            // For example, a face 120 wide, 110 high, with EulerY -3 and EulerZ -1 passes; the
            // same face with EulerY 2 or width 90 fails. A null face always fails.
            return face != null && face.getWidth() >= 100 && face.getHeight() >= 100
                    && (face.getEulerY() >= -5.0f && face.getEulerY() <= 0.0f )
                    && (face.getEulerZ() >= -5.0f && face.getEulerZ() <= 0.0f );
        }

        GraphicFaceTracker(FaceDetectorCameraOverlay overlay) {
            mOverlay = overlay;
            mFaceGraphic = new FaceGraphic(overlay);
            // A new tracker clears any lock left by an earlier face.
            isFacePositionLocked = false;
        }


        /**
         * Start tracking the detected face instance within the face overlay.
         */
        @Override
        public void onNewItem(int faceId, Face item) {
            // A newly seen face starts without a countdown.
            isFacePositionLocked = false;

            mFaceGraphic.setId(faceId);
        }

        /**
         * Update the position/characteristics of the face within the overlay.
         */
        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            // Re-adding on each update brings the graphic back after onMissing removed it.
            mOverlay.add(mFaceGraphic);
            mFaceGraphic.updateFace(face);
            mLatestFace = face;
            Log.d(TAG, "face position current w : " + face.getWidth() + ", h : " + face.getHeight());
            // The countdown starts only when the face is in position and no other countdown or
            // capture is pending.
            if (isFaceInPosition(face) && !isFacePositionLocked) {
                Log.d(TAG, "face position locking... w : " + face.getWidth() + ", h : " + face.getHeight());
                Log.d(TAG, "face Eluer confirmed Y : " + face.getEulerY() + ", Z : " + face.getEulerZ());
                isFacePositionLocked = true;

                // After 1.5 seconds the latest face is checked again, so the face must still be in
                // position then, not just at the first frame.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The latest face is read, not the face from the frame that started the
                        // countdown; it is null if the face went missing meanwhile.
                        Face current = mLatestFace;
                        if (isFaceInPosition(current)) {
                            Log.d(TAG, "face positing locked! taking picture now!  w : " + current.getWidth() + ", h : " + current.getHeight());
                            takePicture();
                        }else{
                            // Clearing the lock lets a later in-position frame start a new
                            // countdown.
                            isFacePositionLocked = false;
                        }
                    }
                }, 1500);
            }
        }

        /**
         * Hide the graphic when the corresponding face was not detected.  This can happen for
         * intermediate frames temporarily (e.g., if the face was momentarily blocked from
         * view).
         */
        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            // Clearing the latest face makes a pending countdown see null and cancel instead of
            // taking a picture.
            isFacePositionLocked = false;
            mLatestFace = null;
            mOverlay.remove(mFaceGraphic);
        }

        /**
         * Called when the face is assumed to be gone for good. Remove the graphic annotation from
         * the overlay.
         */
        @Override
        public void onDone() {
            // Same clean-up as onMissing, for a face that the detector has given up on.
            isFacePositionLocked = false;
            mLatestFace = null;
            mOverlay.remove(mFaceGraphic);
        }
    }

    void takePicture(){
        try {
            // This dialog receives both the shutter and the picture callbacks; a throw here, for
            // example with the source already released, is only logged.
            mCameraSource.takePicture(this, this);
            isTakingPictureFailed = false;
        } catch (Exception exc) {
            isTakingPictureFailed = true;
            Log.d(TAG, exc.getMessage(), exc);
        }

        // The lock is cleared 300 ms later whatever the outcome, so a failed capture can be tried
        // again by the next in-position frame.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isFacePositionLocked = false;
            }
        }, 300);
    }


    /**
     * Upload progress is not shown.
     */
    @Override
    public void uploading(long currentlyUploadedBytes, long totalBytesToUpload) {

    }

    /**
     * Gson fills these fields by name from the server JSON; only the first entry of Result is
     * used.
     */
    public static class LoginFacialAuthenticatorResponse {
        public ArrayList<LoginFacialAuthenticatorResponseData> Result;
        public ResponseStatus Status;
    }

    /**
     * UserName, EmailAddress, DisplayName and UserLockPin arrive encrypted and are decrypted
     * before use.
     */
    public static class LoginFacialAuthenticatorResponseData{
        public int UserID;
        public int UserBranchID;
        public int UserOrganizationID;
        public int UserRoleID;
        public int MobileUserLinkID;
        public String EmailAddress, UserName, MobileNumber;

        public String AuthenticatedTokenID = "";
        public String OrganizationName = "";
        public String DisplayName = "";
        public String UserType = "";
        public String ParentUserType = "";
        public String UserPermissions = "";
        public String UserLockPin = "";
    }

    /**
     * Builds the app's login user from a face response; a null input gives an empty
     * ResponseLoginUser rather than null.
     */
    public static ResponseLoginUser getLoginUserObject(LoginFacialAuthenticatorResponseData responseData){
        ResponseLoginUser loginUserObj = new ResponseLoginUser();
        if (responseData == null)
            return loginUserObj;

        CryptLib cryptObj = CryptHelper.getCryptLibObj();

        // Numeric ids are stored as strings on the login user.
        loginUserObj.setUserId(CommonFunctions.convertToString(responseData.UserID));
        loginUserObj.setUserName(
                cryptObj.decrypt(responseData.UserName));
        loginUserObj.setUserBranchID(CommonFunctions.convertToString(responseData.UserBranchID));
        loginUserObj.setUserOrganizationID(CommonFunctions.convertToString(responseData.UserOrganizationID));
        loginUserObj.setUserRoleID(CommonFunctions.convertToString(responseData.UserRoleID));

        loginUserObj.setEmailAddress(
                cryptObj.decrypt(responseData.EmailAddress));
        // The mobile number from the response is not copied; it is always set to empty here.
        loginUserObj.setMobileNumber("");
        loginUserObj.TokenID = responseData.AuthenticatedTokenID;
        loginUserObj.OrganizationName = responseData.OrganizationName;

        loginUserObj.UserDisplayName = cryptObj.decrypt(responseData.DisplayName);
        // The lock PIN is stored as received, still encrypted, unlike the decrypted name, email
        // and display name.
        loginUserObj.UserLockPin = responseData.UserLockPin;

        return loginUserObj;
    }

    @Override
    public void uploadFailed() {
        // A failed upload simply closes the dialog without calling the listener.
        closeDialog();
    }

    @Override
    public void uploadSuccess(String httpResponseText) {
        // Every return below goes through the finally block, which dismisses the dialog unless
        // this flag is cleared by the PIN wait paths.
        boolean closeDialog = true;
        try{
            // A blank response means no server data, so the user is asked to retry and the dialog
            // closes.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(httpResponseText)){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
                        "Failed to complete the process. Please try again");
                return;
            }

            LoginFacialAuthenticatorResponse objContainer = new Gson().fromJson(httpResponseText,
                    LoginFacialAuthenticatorResponse.class);

            // An unparseable reply or one with no Status is treated as a generic process error.
            if (objContainer == null || objContainer.Status == null){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.errorinprocess_tryagain));
                return;
            }

            // When the status message matches one of these face-service codes (the first only on a
            // failed status), the generic face error is shown and the listener gets a failure with
            // null.
            if (!objContainer.Status.isSuccess() && CommonFunctions.ifStringsSame(objContainer.Status.getMessage(), "FA_NOFACEDETECT") ||
                    CommonFunctions.ifStringsSame(objContainer.Status.getMessage(), "FA_NORGSET") ||
                    CommonFunctions.ifStringsSame(objContainer.Status.getMessage(), "FA_ERRGETPERS") ||
                    CommonFunctions.ifStringsSame(objContainer.Status.getMessage(), "FA_NOUSER")){
                AppUtils.showToastLongTransactionStatusMessage(getLifecycleActivity(), getString(R.string.faceapierror));

                if (sListener != null)
                    sListener.FacialAuthFailed(null);
                return;
            }

            // Known account-state codes get their own message and then reach the not-success
            // return below; any other failure shows the generic error and returns here.
            if (!objContainer.Status.isSuccess()){
                if (CommonFunctions.ifStringsSame(objContainer.Status.getMessage(), "E001B")){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
                            "Your account has been locked, Please seek administrator assistance");
                }else if (CommonFunctions.ifStringsSame(objContainer.Status.getMessage(), "E001MD")){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
                            "Mobile login has been disabled for this account, Please seek administrator assistance");
                }else if (CommonFunctions.ifStringsSame(objContainer.Status.getMessage(), "E001IA")){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
                            "Your account has been deactivated, Please seek administrator assistance");
                }else if (objContainer.Status.getMessage().equals(
                        WebServiceException.ERROR_CODE_LICENSINGVALIDATIONFAILED
                )){
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),
                            WebServiceException.ERROR_MESSAGE_LICENSEVALIDATIONFAILED);
                }else {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.errorinprocess_tryagain));
                    return;
                }
            }

            // Stops every failed status that matched one of the known codes above.
            if (!objContainer.Status.isSuccess())
                return;

            // A success with no user entries cannot be checked against a PIN.
            if (objContainer.Result == null || objContainer.Result.size() == 0){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.errorinprocess_tryagain));
                return;
            }

            LoginFacialAuthenticatorResponseData userObj = objContainer.Result.get(0);

            // The PIN typed by the user is compared with the decrypted stored PIN of the first
            // returned user.
            String enteredPINNumer = CommonFunctions.getEditTextValue(pinnumber_edit_text);
            String savedPINNumber = CryptHelper.getCryptLibObj().decrypt(userObj.UserLockPin);

            // Accounts without a lock PIN cannot finish face login; the dialog closes with a
            // message.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(savedPINNumber)) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_nopinsetupforvalidation));
                return;
            }

            // A blank entered PIN does not use up the single retry, because PinAttempted is not
            // set on this path.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(enteredPINNumer)) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.msg_enterlockpin));

                // Keep the dialog open while waiting for the PIN
                cachedResponseDataForPinAttempt = httpResponseText;
                closeDialog = false;
                pincontinue_textview.setVisibility(View.VISIBLE);
                return;
            }

            // For example, stored PIN 4821 and entered PIN 4821 match, so the user is handed to
            // the listener and the dialog closes.
            if (CommonFunctions.ifStringsSame(savedPINNumber, enteredPINNumer)){
                if (sListener != null) {
                    // The status message from the server becomes the authenticated token handed to
                    // the listener.
                    userObj.AuthenticatedTokenID = objContainer.Status.getMessage();
                    sListener.FacialAuthSuccess(userObj);
                }
                return;
            }

            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_pinnotmatch));

            // Only one retry is allowed after a wrong PIN
            if (PinAttempted)
                return;

            // First wrong PIN: the response is cached, the continue link is shown and the dialog
            // stays open; a second wrong PIN returns above and the dialog closes.
            cachedResponseDataForPinAttempt = httpResponseText;
            closeDialog = false;
            pincontinue_textview.setVisibility(View.VISIBLE);
            PinAttempted = true;
        }catch(Exception exc){
            ExceptionHelper.HandleAndShowException(exc);
        }finally {
            // Progress is hidden on every path, including after a thrown exception, before the
            // dialog may be dismissed.
            hideProgress();
            if (closeDialog) {
                closeDialog();
            }
        }
    }

    /**
     * Dismisses only the AlertDialog built in onCreateDialog; nothing happens if it was never
     * created.
     */
    private void closeDialog() {
        if( alertDialog != null ){
            alertDialog.dismiss();
        }
    }

    @Override
    public void DigitKeyboardEnteredValue(String identifier, String enteredValue) {
        // Only values for the PIN field are handled; other identifiers are ignored.
        if (CommonFunctions.ifStringsSame(identifier, DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT)){
            pinnumber_edit_text.setText(enteredValue);

            // re-run PIN validation if a face authentication response is waiting for it
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(cachedResponseDataForPinAttempt))
                uploadSuccess(cachedResponseDataForPinAttempt);
        }
    }

    @Override
    public void DigitKeyboardShowNormalKeyboard(String identifier) {
        // Guards against a callback arriving after the fragment has been detached.
        if (!isAdded())
            return;

        //toggle digital keyboard
        toggleDigitalKeyboardListener(false);

        //show the normal keyboard
        if (CommonFunctions.ifStringsSame(identifier,  DIGITALKEYBOARDIDENTIFIER_PINNUMBER_EDIT_TEXT))
            AppUtils.showKeyboard(getLifecycleActivity(), pinnumber_edit_text);
    }
}
