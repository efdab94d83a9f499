/*
 * Paints a border-coloured disc with a shadow, then draws the image on a smaller disc over it so a
 * ring of border stays visible; sizes are dp values times the screen density, and the colour
 * setters just store the colour and redraw.
 */
package com.garvotia.cura.view.custom.circularimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image cropped to a circle, inside a border ring with a soft shadow around it.
 */
public class CircularImageView extends AppCompatImageView {

	/**
	 * The paints and the matrix are reused on every draw.
	 */
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderColor = Color.WHITE;
	private int shadowColor = Color.GRAY;

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With density 2 the border is 6 px and the shadow 8 px; a 100 by 80 view gives an outer
		// radius of 32 and an inner one of 26.
		float density = getResources().getDisplayMetrics().density;
		float borderWidth = 3 * density;
		float shadowRadius = 4 * density;
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float outerRadius = size / 2f - shadowRadius;
		// A view no larger than twice the shadow radius draws nothing.
		if (outerRadius <= 0) return;

		setLayerType(LAYER_TYPE_SOFTWARE, null);
		borderPaint.setColor(borderColor);
		borderPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
		canvas.drawCircle(cx, cy, outerRadius, borderPaint);

		Bitmap bitmap = toBitmap(getDrawable());
		// Without a drawable only the bordered disc shows.
		if (bitmap == null) return;
		float innerRadius = outerRadius - borderWidth;
		// The shorter bitmap side fills the inner diameter, a centre crop: a 200 by 100 bitmap
		// gets scale 52/100, becomes 104 by 52 and is shifted so its middle sits on the view's
		// centre.
		float scale = (innerRadius * 2) / Math.min(bitmap.getWidth(), bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		imagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, innerRadius, imagePaint);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) return null;
		if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
		// Drawables that report no intrinsic size (-1) are drawn into a 1 by 1 bitmap.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
