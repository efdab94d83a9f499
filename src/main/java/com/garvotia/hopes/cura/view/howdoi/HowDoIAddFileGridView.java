/*
 * Document variant of HowDoIAttachmentGridAdapter. It passes the base adapter the file icon and
 * the entries, and sends each view or delete tap from the base adapter to the hosting fragment,
 * which is cast to HowDoIGridViewAdapterListener.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The documents added on the How Do I add screen; the fragment must implement HowDoIGridViewAdapterListener.
 */
public class HowDoIAddFileGridView extends HowDoIAttachmentGridAdapter {

	public interface HowDoIGridViewAdapterListener {
		void onFileViewClick(String name);

		void onFileDeleteClick(ArrayList<String> currentArrayList, String selectedUrlAtDeletePosition);
	}

	private final HowDoIGridViewAdapterListener mListener;

	public HowDoIAddFileGridView(Context context, MobiFragment fragment, ArrayList<String> arl) {
		super(context, arl, R.drawable.ic_file_black_24dp);
		// If the fragment does not implement the interface, the cast throws ClassCastException
		// here, when the adapter is built.
		this.mListener = (HowDoIGridViewAdapterListener) fragment;
	}

	@Override
	protected void onViewClick(String name) {
		mListener.onFileViewClick(name);
	}

	@Override
	protected void onDeleteClick(ArrayList<String> currentArrayList, String name) {
		// The current list and the tapped entry are forwarded as the base adapter supplies them.
		mListener.onFileDeleteClick(currentArrayList, name);
	}
}
