/*
 * Builds spinner rows for a list of picture-and-text items: getCount and getItem read the list,
 * and getView builds a new horizontal row on each call. While isActivated is false the row holds
 * only the prompt text. Otherwise it holds a 32dp image with the item's text beside it. The image
 * starts as a placeholder and is then loaded by the encrypted-image helper or by the shared
 * ImageLoader, as the item's flag chooses.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Spinner adapter over SpinnerTextValueImageData: each row shows its picture beside its text.
 * While isActivated is false, every row shows the prompt instead.
 */
public class SpinnerTextImageAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<SpinnerTextValueImageData> list;
	private final String promptString;
	/**
	 * Public and read on every getView call, so changing it changes what rows built after that
	 * show.
	 */
	public boolean isActivated;
	private final EncyrptedImageLoadHelper encLoadHelper = new EncyrptedImageLoadHelper();

	public SpinnerTextImageAdapter(Context context, ArrayList<SpinnerTextValueImageData> paraList, boolean paraIsActivated) {
		// Without an explicit prompt, the "please select" string resource is used.
		this(context, paraList, paraIsActivated, context.getResources().getString(R.string.spinner_hint_please_select));
	}

	public SpinnerTextImageAdapter(Context context, ArrayList<SpinnerTextValueImageData> paraList, boolean paraIsActivated, String paraPromptString) {
		mContext = context;
		list = paraList;
		isActivated = paraIsActivated;
		promptString = paraPromptString;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Converts dp to pixels: at density 2.0, padding is 12px and the image 64x64px.
		float density = mContext.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(mContext);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (6 * density);
		row.setPadding(padding, padding, padding, padding);
		TextView txtText = new TextView(mContext);
		// The prompt branch returns before list.get, so no item is read while inactive.
		if (!isActivated) {
			txtText.setText(promptString);
			row.addView(txtText);
			return row;
		}
		SpinnerTextValueImageData item = list.get(position);
		ImageView imageView = new ImageView(mContext);
		int size = (int) (32 * density);
		row.addView(imageView, new LinearLayout.LayoutParams(size, size));
		// The placeholder is set first, so it shows while loading and stays when the URL is empty.
		imageView.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(item.imageURL)) {
			if (item.isImageInEncryptedForm) encLoadHelper.displayImage(item.imageURL, imageView);
			else ImageLoader.getInstance().displayImage(item.imageURL, imageView);
		}
		txtText.setText(CommonFunctions.convertToString(item.text));
		// Left padding only, to space the text from the image.
		txtText.setPadding(padding, 0, 0, 0);
		row.addView(txtText);
		return row;
	}
}
