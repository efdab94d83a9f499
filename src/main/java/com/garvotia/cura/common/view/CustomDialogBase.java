/*
 * Gives subclass dialogs a two-slot photo picker backed by a list of file paths. A subclass
 * assigns mPhotoPickImageView1 and mPhotoPickImageView2, then calls initCameraPick, which wires
 * the listeners and draws the slots from listImages. Tapping an empty slot opens Consent1Dialog;
 * Yes reaches launchCamera, which checks CAMERA permission, creates a file and starts the camera,
 * and onActivityResult stores the path and redraws. A filled slot shows a preview on tap and
 * offers removal on long press, and getPickedImages turns the stored paths into upload data.
 * Read-only mode blocks adding and removing but still allows previews.
 */
package com.garvotia.cura.common.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class CustomDialogBase extends MobiDialog implements Consent1Dialog.Consent1DialogListener, RunTimePermissionHelper.IRunTimePermissionHelper  {
    private static final String PICTURE_NAME_PREFIX = "pr_picture_";
    private static final int TAKEPHOTO_INTENT = 1;

    /**
     * Path of the file handed to the camera; read back by processCameraIntent only after a
     * successful result.
     */
    private String mNewImagePath;
    /**
     * Photo file paths; entry i is drawn in slot i, and only the first PHOTO_LIMIT entries are
     * shown.
     */
    ArrayList<String> listImages;
    protected ImageView mPhotoPickImageView1;
    protected ImageView mPhotoPickImageView2;

    private static final int PHOTO_LIMIT = 2;
    /**
     * Set when an empty slot is tapped; processCameraIntent uses it to choose between replacing an
     * entry and appending one.
     */
    int currentPictureIndex = 0;

    public static final String ACTION_GENERIC_CREATE_IMAGE_CONCERN = "ACTION_GENERIC_CREATE_IMAGE_CONCERN";


    /**
     * Both image views must be assigned before this call. The list is recreated, so any photos
     * picked earlier are dropped.
     */
    protected void initCameraPick()
    {
        mPhotoPickImageView1.setOnClickListener(listenerCameraPlaceHolder);
        mPhotoPickImageView1.setOnLongClickListener(listenerLongPressPhotoHolder);
        mPhotoPickImageView2.setOnClickListener(listenerCameraPlaceHolder);
        mPhotoPickImageView2.setOnLongClickListener(listenerLongPressPhotoHolder);
        listImages = new ArrayList<String>();
        loadCameraPlaceHolder();
    }

    private boolean bPhotoPickerReadOnlyMode = false;

    protected void initCameraPick(boolean bReadOnlyMode)
    {
        bPhotoPickerReadOnlyMode = bReadOnlyMode;
        initCameraPick();
    }
    View.OnLongClickListener listenerLongPressPhotoHolder = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            // The long press is consumed, so no menu appears in read-only mode.
            if (bPhotoPickerReadOnlyMode)
                return true;

            if (CommonFunctions.ifStringsSame(view.getTag(), "1"))
            {
                PopupMenu popup = new PopupMenu(getLifecycleActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        if (i == R.id.menu_photo_remove) {
                            // Later paths shift down, so removing slot 0 while two photos are held
                            // moves the second photo into slot 0 on redraw.
                            listImages.remove(getIndex(view));
                            loadCameraPlaceHolder();

                        }
                        return true;
                    }
                });
                popup.show();
                return true;
            }
            return false;
        }
    };

    /**
     * For each of the two slots, decodes the photo file when the list has an entry and the camera
     * placeholder otherwise. The tag records 1 or 0 for the click handlers; one path gives slot 0
     * the photo with tag 1, and slot 1 the placeholder with tag 0.
     */
    private void loadCameraPlaceHolder()
    {
        for(int i = 0; i< PHOTO_LIMIT; i++)
        {
            boolean hasImage = false;
            Bitmap b;
            if (listImages.size() > i) {
                b = BitmapFactory.decodeFile(listImages.get(i));
                hasImage = true;
            }
            else
                b = BitmapFactory.decodeResource(getLifecycleActivity().getResources(), R.drawable.camera_holder);

            ImageView img = null;
            if (i == 0) {
                img = mPhotoPickImageView1;
            }
            else if (i == 1) {
                img = mPhotoPickImageView2;
            }
            if (img != null) {
                img.setImageBitmap(b);
                img.setTag(hasImage?1:0);
            }
        }
    }
    /**
     * Maps a slot view to its list index; any other view falls back to 0.
     */
    private int getIndex(View view)
    {
        if (view == mPhotoPickImageView1)
            return 0;
        else if (view == mPhotoPickImageView2)
            return 1;
        else
        {
            return 0;
        }
    }

    View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // A filled slot opens a preview even in read-only mode; an empty slot asks for consent
            // unless the picker is read-only.
            if (CommonFunctions.ifStringsSame(view.getTag(), "1"))
            {
                ImageView imageView = (ImageView) view;
                showPhotoPreview(imageView.getDrawable());
            }
            else
            {
                if (bPhotoPickerReadOnlyMode)
                  return;
                currentPictureIndex = view.getId();
                // Passes this dialog as the listener, so Yes arrives at onConsent1DialogPositive
                // and then launchCamera.
                Consent1Dialog.newInstance(CustomDialogBase.this, ACTION_GENERIC_CREATE_IMAGE_CONCERN).show(getLifecycleActivity().getSupportFragmentManager(),"Consent1Dialog");
            }
        }
    };

    /**
     * The same drawable is shown in a centered, transparent-background dialog; no reference to the
     * dialog is kept.
     */
    public void showPhotoPreview(Drawable drawable)
    {
        Dialog settingsDialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = settingsDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        settingsDialog.setContentView(R.layout.dialog_body_map_image_view);

        ImageView showPictureImageView =(ImageView) settingsDialog.findViewById(R.id.showImage);

        showPictureImageView.setImageDrawable(drawable);
        settingsDialog.show();
    }

    public void launchCamera()
    {
        try {
            RunTimePermissionHelper helper = new RunTimePermissionHelper();
            // When CAMERA is missing, the helper receives this dialog, and
            // runTimePermissionGranted calls launchCamera again after the grant.
            if (helper.hasPermission(this, getLifecycleActivity(), Manifest.permission.CAMERA) == false)
            {
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Create the File where the photo should go
            File photoFile = null;
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installs a VM policy built with no detections, replacing the process-wide StrictMode
            // VM policy.
            StrictMode.setVmPolicy(builder.build());

            // A failure here, or anywhere in this block, ends in the same no-camera message from
            // the catch below.
            photoFile = AppUtils.createImageFile(AppUtils.getTempAlbumDir());

            mNewImagePath = photoFile.getAbsolutePath();


            // With EXTRA_OUTPUT set, the camera writes the full image into photoFile, which is why
            // the result Intent's data is never read.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), photoFile));
            startActivityForResult(takePictureIntent, TAKEPHOTO_INTENT);
            return;
        }
        catch (Exception ex)
        {
            AppUtils.showInfoMessageDialog(getLifecycleActivity()
                    .getSupportFragmentManager(),"", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile",
                    "", "OK", false);
        }
    }

    @Override
    public void onConsent1DialogPositive(String actionID) {
        launchCamera();
    }

    @Override
    public void onConsent1DialogNegative(String actionID) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == TAKEPHOTO_INTENT)
        {
            // A cancelled capture leaves listImages unchanged; the file created for it stays
            // unused.
            if (resultCode == Activity.RESULT_OK) {
                processCameraIntent();
            }
        }
    }



    public void processCameraIntent()
    {
        try {

            // Replaces the entry when the index is within the list, otherwise appends; with one
            // stored path, index 0 replaces it and index 1 appends.
            if (listImages.size() > currentPictureIndex)
                listImages.set(currentPictureIndex, mNewImagePath);
            else
                listImages.add(mNewImagePath);
            loadCameraPlaceHolder();
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    protected ArrayList<SharedDataModal.ImagePickedData> getPickedImages(boolean bFillByteArray, boolean bFillBase64String)
    {
        ArrayList<SharedDataModal.ImagePickedData> listData = new ArrayList<SharedDataModal.ImagePickedData>();
        // Returns an empty list when initCameraPick never ran or the dialog is not attached.
        // Unlike the audio picker, both the byte and Base64 forms can be filled for each image.
        if (listImages != null && isAdded()) {
            for(String displayPath : listImages)
            {
                SharedDataModal.ImagePickedData items = new SharedDataModal.ImagePickedData();
                Bitmap bmImage = BitmapFactory.decodeFile(displayPath);
                if (bFillByteArray)
                {
                    items.imageInByte = CommonUtils.getBytesFromBitmap(bmImage, getLifecycleActivity());
                }
                if (bFillBase64String)
                {
                    items.imageInBase64 = CommonUtils.getBase64StringFromBitmap(bmImage, getLifecycleActivity());
                }
                File imageFile = new File(displayPath);
                Uri tUri =  MediaUtilFunctions.getImageContentUri(getLifecycleActivity(), imageFile);
                String tDisplayName =  MediaUtilFunctions.getFileNameFromURLString(tUri.toString(), getLifecycleActivity());
                // Each call creates a new unique name with ".jpg", while the display name keeps
                // whatever the content URI lookup returns, with no extension added.
                items.uniqueFileName = CommonFunctions.getUniqueID() + ".jpg";
                items.displayFileName = CommonFunctions.convertToString(tDisplayName);
                listData.add(items);
            }
        }
        return listData;
    }

    @Override
    public void runTimePermissionGranted(String permissionName) {
        // Only CAMERA is requested here, so a grant always resumes the camera launch.
        launchCamera();
    }
}
