/*
 * Supplies ViewPager pages built in code, each an ImageView that shows a placeholder until its
 * image loads. The page view itself is the key object the pager tracks, so isViewFromObject
 * compares by identity and destroyItem removes that same view. Encrypted entries load through
 * EncyrptedImageLoadHelper and all others through the shared ImageLoader.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page per image, each filling the pager. Encrypted server images load through
 * EncyrptedImageLoadHelper in their original size; plain URLs and local files through ImageLoader.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	/**
	 * One image of a photo list. It travels in Intent extras, so it stays Serializable.
	 */
	public static class GridImageListData implements Serializable {
		public int DataRecordID;
		public String ImageURL;
		public boolean IsImageEncrypted;
		public String Notes;
	}

	private final Context mContext;
	private final ArrayList<GridImageListData> mImages;
	private final EncyrptedImageLoadHelper encLoadHelper = new EncyrptedImageLoadHelper();

	public FullScreenImageAdapter(Context context, ArrayList<GridImageListData> images) {
		mContext = context;
		// A null list becomes an empty one, so getCount works and the pager shows no pages.
		mImages = images == null ? new ArrayList<GridImageListData>() : images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Set before any loading starts, so the page is never blank while the image arrives.
		imageView.setImageResource(R.drawable.imageplaceholder);
		GridImageListData data = mImages.get(position);
		// A null entry or URL leaves only the placeholder on the page.
		if (data != null && data.ImageURL != null) {
			if (data.IsImageEncrypted) {
				encLoadHelper.displayOriginalImage(data.ImageURL, imageView);
			} else {
				String uri = data.ImageURL.contains("://") ? data.ImageURL : "file://" + data.ImageURL;
				ImageLoader.getInstance().displayImage(uri, imageView);
			}
		}
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The returned view is the key object that isViewFromObject and destroyItem receive later.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
