package com.garvotia.cura.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the camera source on a surface that fills this view. The camera starts once both start
 * was called and the surface exists; stop ends the preview but keeps the camera source, which
 * the caller releases.
 */
public class FaceDetectorCameraSurfacePreview extends ViewGroup {

	private final SurfaceView mSurfaceView;
	private boolean mStartRequested = false;
	private boolean mSurfaceAvailable = false;
	private CameraSource mCameraSource;
	private FaceDetectorCameraOverlay mOverlay;

	public FaceDetectorCameraSurfacePreview(Context context) {
		this(context, null);
	}

	public FaceDetectorCameraSurfacePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceAvailable = true;
				try {
					startIfReady();
				} catch (IOException | SecurityException e) {
					// The camera could not be opened; the preview stays empty.
					Log.e("FaceDetectorPreview", "Could not start camera source.", e);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceAvailable = false;
			}
		});
		addView(mSurfaceView);
	}

	public void start(CameraSource cameraSource, FaceDetectorCameraOverlay overlay) throws IOException {
		if (cameraSource == null) {
			stop();
		}
		mCameraSource = cameraSource;
		mOverlay = overlay;
		if (mCameraSource != null) {
			mStartRequested = true;
			startIfReady();
		}
	}

	public void stop() {
		if (mCameraSource != null) {
			mCameraSource.stop();
		}
	}

	@SuppressWarnings("MissingPermission")
	private void startIfReady() throws IOException {
		if (mStartRequested && mSurfaceAvailable && mCameraSource != null) {
			mCameraSource.start(mSurfaceView.getHolder());
			if (mOverlay != null) {
				Size size = mCameraSource.getPreviewSize();
				if (size != null) {
					// The preview size is given in landscape; the tablet preview is shown as is.
					mOverlay.setCameraInfo(size.getWidth(), size.getHeight(),
							mCameraSource.getCameraFacing() == CameraSource.CAMERA_FACING_FRONT);
				}
			}
			mStartRequested = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mSurfaceView.layout(0, 0, right - left, bottom - top);
	}
}
