/*
 * Photo variant of HowDoIAttachmentGridAdapter. It hands the base adapter the camera icon and the
 * entries, and relays the base adapter's view and delete callbacks to the hosting fragment, which
 * is cast to HowDoIPhotoGridViewAdapterListener.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The photos added on the How Do I add screen; the fragment must implement HowDoIPhotoGridViewAdapterListener.
 */
public class HowDoIAddPhotoGridView extends HowDoIAttachmentGridAdapter {

	public interface HowDoIPhotoGridViewAdapterListener {
		void onPhotoViewClick(String name);

		void onPhotoDeleteClick(ArrayList<String> currentArrayList, String selectedUrlAtDeletePosition);
	}

	private final HowDoIPhotoGridViewAdapterListener mListener;

	public HowDoIAddPhotoGridView(Context context, MobiFragment fragment, ArrayList<String> arl) {
		super(context, arl, R.drawable.camera);
		// The cast throws ClassCastException at construction if the fragment does not implement
		// the interface.
		this.mListener = (HowDoIPhotoGridViewAdapterListener) fragment;
	}

	@Override
	protected void onViewClick(String name) {
		mListener.onPhotoViewClick(name);
	}

	@Override
	protected void onDeleteClick(ArrayList<String> currentArrayList, String name) {
		// The list and the entry are handed on exactly as the base adapter passes them.
		mListener.onPhotoDeleteClick(currentArrayList, name);
	}
}
