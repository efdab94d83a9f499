/*
 * Keeps a set of FaceGraphic objects and draws them all on each draw pass; each graphic calls back
 * into scaleX, scaleY, translateX and translateY to map camera-frame coordinates to view pixels.
 * One lock guards the set and the camera info because add, remove and setCameraInfo can run off
 * the UI thread, which is why they schedule the redraw with postInvalidate.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Drawn over the camera preview: the face graphics added to it. Camera frame coordinates are
 * scaled to this view by the preview size that FaceDetectorCameraSurfacePreview reports, and
 * mirrored for the front camera.
 */
public class FaceDetectorCameraOverlay extends View {

	private final Object lock = new Object();
	private final Set<FaceGraphic> graphics = new HashSet<FaceGraphic>();
	private int previewWidth;
	private int previewHeight;
	private boolean isFrontFacing = true;

	public FaceDetectorCameraOverlay(Context context) {
		super(context);
	}

	public FaceDetectorCameraOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void add(FaceGraphic graphic) {
		synchronized (lock) {
			graphics.add(graphic);
		}
		postInvalidate();
	}

	public void remove(FaceGraphic graphic) {
		synchronized (lock) {
			graphics.remove(graphic);
		}
		postInvalidate();
	}

	void setCameraInfo(int previewWidth, int previewHeight, boolean isFrontFacing) {
		synchronized (lock) {
			this.previewWidth = previewWidth;
			this.previewHeight = previewHeight;
			this.isFrontFacing = isFrontFacing;
		}
		postInvalidate();
	}

	/**
	 * With no preview size yet, coordinates pass through unscaled. Example: a preview 640 wide on
	 * a view 1280 wide turns x 100 into 200.
	 */
	float scaleX(float x) {
		return previewWidth == 0 ? x : x * getWidth() / (float) previewWidth;
	}

	float scaleY(float y) {
		return previewHeight == 0 ? y : y * getHeight() / (float) previewHeight;
	}

	float translateX(float x) {
		// The front camera image is mirrored: on a view 1280 wide, a scaled x of 200 is drawn at
		// 1080.
		return isFrontFacing ? getWidth() - scaleX(x) : scaleX(x);
	}

	float translateY(float y) {
		return scaleY(y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (lock) {
			// The lock is held for the whole pass, so add or remove from another thread waits
			// until drawing ends; HashSet gives no fixed drawing order.
			for (FaceGraphic graphic : graphics) {
				graphic.draw(canvas);
			}
		}
	}
}
