/*
 * Video variant of HowDoIAttachmentGridAdapter. It gives the base adapter the video icon and the
 * entries, and forwards each view or delete callback from the base adapter to the hosting
 * fragment, which is cast to HowDoIVideoGridViewAdapterListener.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The videos added on the How Do I add screen; the fragment must implement HowDoIVideoGridViewAdapterListener.
 */
public class HowDoIAddVideoGridView extends HowDoIAttachmentGridAdapter {

	public interface HowDoIVideoGridViewAdapterListener {
		void onVideoViewClick(String name);

		void onVideoDeleteClick(ArrayList<String> currentArrayList, String selectedUrlAtDeletePosition);
	}

	private final HowDoIVideoGridViewAdapterListener mListener;

	public HowDoIAddVideoGridView(Context context, MobiFragment fragment, ArrayList<String> arl) {
		super(context, arl, R.drawable.ic_action_video);
		// If the fragment does not implement the interface, the cast throws ClassCastException
		// while the adapter is being built.
		this.mListener = (HowDoIVideoGridViewAdapterListener) fragment;
	}

	@Override
	protected void onViewClick(String name) {
		mListener.onVideoViewClick(name);
	}

	@Override
	protected void onDeleteClick(ArrayList<String> currentArrayList, String name) {
		// The list and the tapped entry reach the fragment exactly as the base adapter passes
		// them.
		mListener.onVideoDeleteClick(currentArrayList, name);
	}
}
