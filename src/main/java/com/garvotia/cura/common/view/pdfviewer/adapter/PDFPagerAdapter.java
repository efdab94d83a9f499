/*
 * Turns a PDF file into pager pages. The private constructor, reached through Builder, opens the
 * file and one PdfRenderer. getCount reports the page count. instantiateItem renders one page into
 * a new ImageView at twice the page size and applies the PdfScale, and destroyItem removes that
 * view. close releases the renderer and the file once the viewer is done.
 */
package com.garvotia.cura.common.view.pdfviewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

/**
 * One page per PDF page, each rendered to a bitmap when it is shown and zoomed as the PdfScale
 * says. A file that cannot be opened as a PDF gives no pages.
 */
public class PDFPagerAdapter extends PagerAdapter {

	/**
	 * Pages are drawn at twice their size in points. A 612 x 792 page gives a 1224 x 1584
	 * ARGB_8888 bitmap, about 7.8 million bytes.
	 */
	private static final int RENDER_FACTOR = 2;

	private final Context mContext;
	private final PdfScale mScale;
	private final View.OnClickListener mPageClickListener;
	private PdfRenderer mRenderer;
	private ParcelFileDescriptor mDescriptor;

	private PDFPagerAdapter(Context context, String pdfPath, PdfScale scale, View.OnClickListener pageClickListener) {
		mContext = context;
		// With no scale given, PdfScale's defaults apply: 1x around the top-left corner.
		mScale = scale == null ? new PdfScale() : scale;
		mPageClickListener = pageClickListener;
		try {
			mDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
			mRenderer = new PdfRenderer(mDescriptor);
		} catch (Exception e) {
			// A missing or unreadable file leaves no renderer, so getCount gives 0 and the pager
			// shows nothing.
			mRenderer = null;
			close();
		}
	}

	/** Closes the renderer and its file; the viewer calls it when it is left. */
	public void close() {
		if (mRenderer != null) mRenderer.close();
		// Errors from closing the descriptor are ignored.
		try {
			if (mDescriptor != null) mDescriptor.close();
		} catch (IOException e) {
		}
	}

	@Override
	public int getCount() {
		return mRenderer == null ? 0 : mRenderer.getPageCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.WHITE);
		// PdfRenderer allows only one open page at a time, so opening, rendering and closing
		// happen under one lock.
		synchronized (this) {
			PdfRenderer.Page page = mRenderer.openPage(position);
			Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * RENDER_FACTOR, page.getHeight() * RENDER_FACTOR, Bitmap.Config.ARGB_8888);
			// Filled white first, because the page may draw nothing over parts of the bitmap.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			page.close();
			imageView.setImageBitmap(bitmap);
		}
		// The PdfScale values are read only when a page is created, so changing them later affects
		// only pages created afterwards.
		imageView.setPivotX(mScale.getCenterX());
		imageView.setPivotY(mScale.getCenterY());
		imageView.setScaleX(mScale.getScale());
		imageView.setScaleY(mScale.getScale());
		if (mPageClickListener != null) imageView.setOnClickListener(mPageClickListener);
		// Adds and returns the same view, which is what isViewFromObject compares.
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public static class Builder {
		private final Context context;
		private String pdfPath = "";
		private PdfScale scale;
		private View.OnClickListener pageClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPdfPath(String pdfPath) {
			this.pdfPath = pdfPath;
			return this;
		}

		public Builder setScale(PdfScale scale) {
			this.scale = scale;
			return this;
		}

		public Builder setOnPageClickListener(View.OnClickListener listener) {
			this.pageClickListener = listener;
			return this;
		}

		/**
		 * Each call opens the file again and gives a separate adapter, and each adapter needs its
		 * own close.
		 */
		public PDFPagerAdapter create() {
			return new PDFPagerAdapter(context, pdfPath, scale, pageClickListener);
		}
	}
}
