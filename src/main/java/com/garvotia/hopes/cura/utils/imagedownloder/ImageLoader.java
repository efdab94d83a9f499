package com.garvotia.hopes.cura.utils.imagedownloder;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows an image from a URL in an ImageView, with a placeholder while it loads and when it cannot
 * be loaded. Downloads and caching are left to the app's universal image loader.
 */
public class ImageLoader {

	private final Activity activity;

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	public void displayImage(String url, ImageView imageView, int placeholderResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
