/*
 * Manages a row of up to four photo slots, each backed by an entry in `listImages` that is either
 * a local file path or a URL. Tapping an empty slot asks for consent, checks the camera permission
 * and starts the camera with a temp file as output. A successful result puts that path into the
 * list and redraws every slot. Tapping a filled slot opens a full-screen preview, and a long press
 * offers removal. `getPickedImages` turns the local photos into upload data. Each view tag holds
 * the slot's path or "", and the click handlers use it to tell filled slots from empty ones.
 */
package com.garvotia.cura.common.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements the permission callback and the consent-dialog listener so that either can resume the
 * camera flow.
 */
public class PhotoChooserContainer extends MobiFragment implements 			
			RunTimePermissionHelper.IRunTimePermissionHelper, Consent1Dialog.Consent1DialogListener			
{
	public PhotoChooserContainer() 
	{
	
	}
	
	public static final String BUNDLEARG_PHOTOEDITABLESTATUS = "BUNDLEARG_PHOTOEDITABLESTATUS";
	public static final String BUNDLEARG_IMAGECOUNT			 = "BUNDLEARG_IMAGECOUNT";
	PhotoChooserPhotoEditableStatus photoEditableStatus;

	/**
	 * Uses two slots.
	 */
	public static PhotoChooserContainer newInstance(PhotoChooserPhotoEditableStatus photoEditableStatus)
	{
		PhotoChooserContainer fragment = new PhotoChooserContainer();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLEARG_PHOTOEDITABLESTATUS, photoEditableStatus);
		args.putInt(BUNDLEARG_IMAGECOUNT, 2);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * A count from 1 to 4 shows that many slots; other counts hide all four in
	 * `setImageBasedOnCount`.
	 */
	public static PhotoChooserContainer newInstance(PhotoChooserPhotoEditableStatus photoEditableStatus, int imageCount)
	{
		PhotoChooserContainer fragment = new PhotoChooserContainer();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLEARG_PHOTOEDITABLESTATUS, photoEditableStatus);
		args.putInt(BUNDLEARG_IMAGECOUNT, imageCount);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requires arguments set by one of the `newInstance` methods; the no-argument constructor
		// alone leaves `getArguments()` null here.
		photoEditableStatus = (PhotoChooserPhotoEditableStatus) getArguments().getSerializable(BUNDLEARG_PHOTOEDITABLESTATUS);
		photo_limit = getArguments().getInt(BUNDLEARG_IMAGECOUNT);
		if(savedInstanceState != null)
		{
			// The camera app may run while this fragment is recreated; the restored path is what
			// `processCameraIntent` stores when the result arrives.
			mNewImagePath = savedInstanceState.getString(STATE_NEWIMAGEPATH);
		}
	}

	private static final String STATE_NEWIMAGEPATH = "STATE_NEWIMAGEPATH";

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(STATE_NEWIMAGEPATH, mNewImagePath);
	}

	public static final String TAG = "PhotoChooserContainer";
	
	ImageView mImageView1;
	ImageView mImageView2;
	ImageView mImageView3;
	ImageView mImageView4;
	LinearLayout llCameraHolder;
	
	public static final String ACTIION_GENERIC_CREATE_IMAGE_CONCERN = "ACTIION_GENERIC_CREATE_IMAGE_CONCERN";
	
	private static final int TAKEPHOTO_INTENT	= 1;
	private static final String PICTURE_NAME_PREFIX = "pr_picture_";
	/**
	 * The temp file the camera writes to; it is set in `launchCamera` and read in
	 * `processCameraIntent`.
	 */
	private String mNewImagePath;
	
	/**
	 * Slot order matches list order: entry 0 is shown in `mImageView1`, entry 1 in `mImageView2`,
	 * and so on.
	 */
	ArrayList<String> listImages = new ArrayList<String>();
	
	/**
	 * Overwritten in `onCreate` from the arguments.
	 */
	private int photo_limit = 2;

	/**
	 * `bCanAdd` gates taps on empty slots, and `bCanDelete` gates removal of URL photos; local
	 * photos can always be removed.
	 */
	public static class PhotoChooserPhotoEditableStatus implements Serializable
	{
		public boolean bCanAdd, bCanDelete, bCanEdit;
		
		public PhotoChooserPhotoEditableStatus(boolean bCanAdd, boolean bCanDelete, boolean bCanEdit)
		{
			this.bCanAdd = bCanAdd; 
			this.bCanDelete = bCanDelete;
			this.bCanEdit = bCanEdit;
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photochoosercontainer, container, false);

        llCameraHolder = (LinearLayout)view.findViewById(R.id.llCameraHolder);
        mImageView1 = (ImageView)view.findViewById(R.id.mImageView1);
        mImageView2 = (ImageView)view.findViewById(R.id.mImageView2);
        mImageView3 = (ImageView)view.findViewById(R.id.mImageView3);
        mImageView4 = (ImageView)view.findViewById(R.id.mImageView4);
        
        attachImageViewEvents();
        
        // The list starts empty on every view creation, so photos must be supplied again through
        // `attachPhoto` after the view is rebuilt.
        listImages = new ArrayList<String>();
        
        setImageBasedOnCount();
        loadCameraPlaceHolder();

        return view;
    }
    
    private void attachImageViewEvents()
    {
    	mImageView1.setOnClickListener(listenerCameraPlaceHolder);
    	mImageView1.setOnLongClickListener(listenerLongPressPhotoHolder);
    	    	
    	mImageView2.setOnClickListener(listenerCameraPlaceHolder);
    	mImageView2.setOnLongClickListener(listenerLongPressPhotoHolder);    	
    	
    	mImageView3.setOnClickListener(listenerCameraPlaceHolder);
    	mImageView3.setOnLongClickListener(listenerLongPressPhotoHolder);    
    	
    	mImageView4.setOnClickListener(listenerCameraPlaceHolder);
    	mImageView4.setOnLongClickListener(listenerLongPressPhotoHolder);
    }
    
    /**
     * Hides all four slots first, then shows the first `photo_limit` of them; a limit outside 1 to
     * 4 leaves all hidden.
     */
    private void setImageBasedOnCount()
    {
    	mImageView1.setVisibility(View.GONE);
    	mImageView2.setVisibility(View.GONE);
    	mImageView3.setVisibility(View.GONE);
    	mImageView4.setVisibility(View.GONE);
    	
    	if(photo_limit == 1)
    	{
    		mImageView1.setVisibility(View.VISIBLE);
    	}
    	else if(photo_limit == 2)
    	{
    		mImageView1.setVisibility(View.VISIBLE);
        	mImageView2.setVisibility(View.VISIBLE);
    	}
    	else if(photo_limit == 3)
    	{
    		mImageView1.setVisibility(View.VISIBLE);
        	mImageView2.setVisibility(View.VISIBLE);
        	mImageView3.setVisibility(View.VISIBLE);
    	}
    	else if(photo_limit == 4)
    	{
    		mImageView1.setVisibility(View.VISIBLE);
        	mImageView2.setVisibility(View.VISIBLE);
        	mImageView3.setVisibility(View.VISIBLE);
        	mImageView4.setVisibility(View.VISIBLE);
    	}
    	
    	
    }
    
    /**
     * For each visible slot i, shows the camera placeholder with tag "" when the list has no entry
     * i; otherwise it tags the slot with the path and shows the photo. Example: a limit of 2 with
     * one image fills slot 0 and leaves slot 1 as a placeholder.
     */
    private void loadCameraPlaceHolder()
    {
    	for (int i = 0; i < photo_limit; i++) 
    	{
    		ImageView mImageView = null;
    		if(i == 0) mImageView = mImageView1;
    		else if(i == 1) mImageView = mImageView2;
    		else if(i == 2) mImageView = mImageView3;
    		else if(i == 3) mImageView = mImageView4;
    		
    		if(listImages.size() <= i)
    		{
    			
    			mImageView.setImageResource(R.drawable.camera_holder);
    			mImageView.setTag("");
    		}
    		else
    		{
    			if(mImageView == null) continue;
    			
    			String imageAsPath = CommonFunctions.convertToString(listImages.get(i));
    			boolean bCloudPhoto = CommonFunctions.isStringIsURL(imageAsPath);
    	
        		
        		mImageView.setTag(imageAsPath);
        		if(bCloudPhoto)
    			{
    				// URL photos load asynchronously through Universal Image Loader with
    				// `options`; local files are decoded synchronously on the calling thread.
    				imageLoader.displayImage(imageAsPath, mImageView, options);
    			}
    			else
    			{
    				Bitmap bitmap = BitmapFactory.decodeFile(imageAsPath);
        			mImageView.setImageBitmap(bitmap);
    			}
        		
    		}
			
		}
    }

    /**
     * Takes a shallow copy, so later changes to the caller's list do not affect the slots; a null
     * argument leaves the current photos in place.
     */
    public void attachPhoto(ArrayList<String> arrImages)
    {
    	if(arrImages == null) return;
    	
    	listImages = (ArrayList<String>) arrImages.clone();
    	loadCameraPlaceHolder();
        
    }

    
	/**
	 * Maps a slot view to its list position; any other view maps to 0.
	 */
	private int getIndex(View mImageView)
    {
    	if(mImageView == mImageView1) return 0;
    	else if(mImageView == mImageView2) return 1;
    	else if(mImageView == mImageView3) return 2;
    	else if(mImageView == mImageView4) return 3;
    	else return 0;
    }
    
	int currentPictureIndex = 0;
	View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// An empty tag marks a placeholder slot, and a non-empty tag marks a photo.
			String fileLocation = CommonFunctions.convertToString(v.getTag());
			if(!CommonFunctions.isNullOrEmpty(fileLocation))
			{
				ImageView mImageView = (ImageView)v;
				Drawable drawable = mImageView.getDrawable();
				
				// The preview reuses the drawable already on screen, so nothing is decoded or
				// downloaded again.
				showPhotoPreview(drawable);
			}
			else
			{
				// When adding is not allowed, the tap on an empty slot is ignored without a
				// message.
				if(!photoEditableStatus.bCanAdd) return;
				currentPictureIndex = v.getId();
				
				// A positive answer comes back in `onConsent1DialogPositive`, which calls
				// `launchCamera`.
				Consent1Dialog dialog = Consent1Dialog.newInstance(PhotoChooserContainer.this, ACTIION_GENERIC_CREATE_IMAGE_CONCERN);
			    dialog.show(getLifecycleActivity().getSupportFragmentManager(), "Consent1Dialog");
			}
			
			
		}
	};
	
	/**
	 * Builds a translucent full-screen dialog whose window wraps its content and is centered, then
	 * shows the given drawable in it.
	 */
	public void showPhotoPreview(Drawable drawable)
    {
    	Dialog mDialog = null;
		mDialog = new Dialog(getLifecycleActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		Window dialogWindow = mDialog.getWindow();
	    dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
	    		WindowManager.LayoutParams.WRAP_CONTENT);
	    dialogWindow.setGravity(Gravity.CENTER);
	    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    mDialog.setContentView(R.layout.dialog_body_map_image_view);
	    
	    ImageView mImageView = (ImageView) mDialog.findViewById(R.id.showImage);
	    mImageView.setImageDrawable(drawable);
	    mDialog.show();
    }
	
	
	View.OnLongClickListener listenerLongPressPhotoHolder = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(final View v) 
		{
			final String fileLocation = CommonFunctions.convertToString(v.getTag());
			// Returning false here leaves the long press unconsumed, so the release also
			// runs the click handler.
			if(CommonFunctions.isNullOrEmpty(fileLocation)) return false;			

			PopupMenu popup = new PopupMenu(getLifecycleActivity(), v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			   
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					if(item.getItemId() == R.id.menu_photo_remove)
					{
						// The delete flag is checked only for URL entries; local files are removed
						// without this check.
						if(CommonFunctions.isStringIsURL(fileLocation))
						{
							if(!photoEditableStatus.bCanDelete)
							{
								AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.msg_cannotdeletethisphoto));
								return true;
							}
						}

						// Removing shifts the later entries down, so after the redraw the
						// remaining photos fill the slots from the first one. Example: removing
						// slot 0 of two moves the second photo into slot 0 and leaves slot 1 as a
						// placeholder.
						listImages.remove(getIndex(v));
						
						loadCameraPlaceHolder();
					}
					
		        	return true;
		        }
			});
			
			popup.show();						
			// Consuming the press keeps the click handler, and with it the preview, from running
			// after the menu opens.
			return true;
		}
	};
	
	/**
	 * Returns early when the camera permission is not held. Once the permission is granted,
	 * `runTimePermissionGranted` calls this method again.
	 */
	public void launchCamera()
	{
		try
		{
			RunTimePermissionHelper mRunTimePermissionHelper = new RunTimePermissionHelper();
		    if(!mRunTimePermissionHelper.hasPermission(this, getLifecycleActivity(), Manifest.permission.CAMERA)) return;
			
		    StrictMode.VmPolicy.Builder newbuilder = new StrictMode.VmPolicy.Builder();
		    // Installs an empty VM policy, which turns off all VM-wide StrictMode checks for the
		    // rest of the process.
		    StrictMode.setVmPolicy(newbuilder.build());

			String image_path = "";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    image_path = AppUtils.createImageFile(AppUtils.getTempAlbumDir()).getAbsolutePath();
		    // Stored before the camera starts, so the result handler knows which file the photo
		    // was written to.
		    mNewImagePath = image_path;
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getAudioContentUri(getLifecycleActivity(), 
		    		new File(mNewImagePath)));

			startActivityForResult(intent, TAKEPHOTO_INTENT);
		}
		catch(Exception e)
		{
			// Any exception in this block, not only a missing camera app, shows this dialog.
			AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", 
				"There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
		}
		
	}
	
	@Override
	public void onConsent1DialogNegative(String action) 				{	}
	
	@Override
	public void onConsent1DialogPositive(String action)
	{
		launchCamera();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled capture leaves the list unchanged.
		if (requestCode == TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) 
		{
			processCameraIntent();
		}
	}
	
	public void processCameraIntent()
	{
		try
		{
			// If `currentPictureIndex` is within the list, that entry is replaced; otherwise the
			// new path is appended to the end.
			if(listImages.size() > currentPictureIndex)
			{
				listImages.set(currentPictureIndex, mNewImagePath);
			}
			else
			{
				listImages.add(mNewImagePath);
			}
			
			loadCameraPlaceHolder();
		}
		catch (Exception e)
		{
			ExceptionHelper.HandleException(e);
		}
	}
	
	
	@Override
    public void runTimePermissionGranted(String permission) 
    {
		launchCamera();
    }
	
	/**
	 * Empties every slot back to the placeholder; any exception is swallowed.
	 */
	public void refreshPlaceHolder()
	{
		try
		{
			listImages.clear();
			loadCameraPlaceHolder();
		}
		catch (Exception e) {}
	}
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * `imageplaceholder` is the placeholder used while URL photos load.
	 */
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
	
	/**
	 * Fetches and decodes an image on the calling thread, returning null on any failure.
	 */
	private Bitmap getBitmapFromURL(String src) 
	{
	    try 
	    {
	        URL url = new URL(src);
	        return BitmapFactory.decodeStream(url.openConnection().getInputStream());
	    } 
	    catch (Exception e) 
	    {
	        return null;
	    }
	}
	
	
	/**
	 * Returns only local files; URL entries are skipped. Returns an empty list when detached,
	 * because the conversions need the activity. A photo that throws is reported and skipped; the others are
	 * still returned.
	 */
	public ArrayList<SharedDataModal.ImagePickedData> getPickedImages(boolean bIncludeAsByte, boolean bIncludeAsBase64)
	{
		ArrayList<SharedDataModal.ImagePickedData> arrImagePickData = new ArrayList<SharedDataModal.ImagePickedData>();
		if(listImages == null) return arrImagePickData;
		
		if(!isAdded()) return arrImagePickData;
		
		
		for (String imagePath : listImages) 
		{
			try
			{
				if(CommonFunctions.isStringIsURL(imagePath)) continue;
				
				SharedDataModal.ImagePickedData imagePickedData = new SharedDataModal.ImagePickedData();
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				
				// The byte form and the Base64 form are built from the same decoded bitmap, each
				// only when its flag is set.
				if(bIncludeAsByte)
				{
					imagePickedData.imageInByte =  CommonUtils.getBytesFromBitmap(bitmap, getLifecycleActivity());
				}

				if(bIncludeAsBase64)
				{
					imagePickedData.imageInBase64 =  CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity());
				}
				
				File imgFile = new File(imagePath);
				Uri newImageUri = MediaUtilFunctions.getImageContentUri(getLifecycleActivity(), imgFile);

				// The display name keeps the file's own name and extension. The unique name pairs
				// a new ID with that same extension, e.g. "photo.jpg" and "<id>.jpg".
				String fileNameWithoutExt = MediaUtilFunctions.getFileNameFromURLString(newImageUri.toString(), getLifecycleActivity());
				String extension = MediaUtilFunctions.getFileExtensionFromURLString(newImageUri.toString(), getLifecycleActivity());
				imagePickedData.displayFileName = CommonFunctions.convertToString(fileNameWithoutExt) + "." + extension;
				imagePickedData.uniqueFileName = CommonFunctions.getUniqueID() + "." + extension;
				
				arrImagePickData.add(imagePickedData);
			}
			catch (Exception e)
			{
				ExceptionHelper.HandleException(e);
				AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "A photo could not be attached.");
			}
		}
		
		return arrImagePickData;
	}
	
}
