package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A transparent layer of the given size that keeps what a finger draws on it, in red strokes,
 * until clearDrawing.
 */
public class DrawingView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final Bitmap bitmap;
	private final Canvas bitmapCanvas;

	public DrawingView(Context context, int width, int height) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
	}

	public void clearDrawing() {
		bitmap.eraseColor(Color.TRANSPARENT);
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				bitmapCanvas.drawPath(path, paint);
				path.reset();
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}
}
