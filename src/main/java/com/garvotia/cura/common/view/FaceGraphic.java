/*
 * Holds the newest face from the detector and, when the overlay draws, maps the face's centre and
 * half-size through the overlay's coordinate helpers into a green outlined rectangle. updateFace
 * only swaps the face and asks the overlay to redraw, so it can be called from another thread.
 */
package com.garvotia.cura.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.face.Face;

/**
 * A box around one tracked face on the overlay.
 */
public class FaceGraphic {

	private final FaceDetectorCameraOverlay mOverlay;
	private final Paint boxPaint = new Paint();
	/**
	 * volatile so a draw on the UI thread sees the face most recently written from another thread.
	 */
	private volatile Face mFace;
	private int mFaceId;

	public FaceGraphic(FaceDetectorCameraOverlay overlay) {
		mOverlay = overlay;
		boxPaint.setColor(Color.GREEN);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(5f);
	}

	public void setId(int id) {
		mFaceId = id;
	}

	public void updateFace(Face face) {
		mFace = face;
		mOverlay.postInvalidate();
	}

	void draw(Canvas canvas) {
		// Read once into a local so a concurrent updateFace cannot change the face halfway through
		// a draw.
		Face face = mFace;
		if (face == null) return;
		float x = mOverlay.translateX(face.getPosition().x + face.getWidth() / 2);
		float y = mOverlay.translateY(face.getPosition().y + face.getHeight() / 2);
		// Half-sizes are only scaled, not mirrored; mirroring applies to the centre point alone,
		// since width is the same either way.
		float xOffset = mOverlay.scaleX(face.getWidth() / 2.0f);
		float yOffset = mOverlay.scaleY(face.getHeight() / 2.0f);
		canvas.drawRect(x - xOffset, y - yOffset, x + xOffset, y + yOffset, boxPaint);
	}
}
