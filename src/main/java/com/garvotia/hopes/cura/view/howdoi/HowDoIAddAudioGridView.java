/*
 * Audio variant of HowDoIAttachmentGridAdapter. It gives the base adapter the voice recorder icon
 * and the list of entries, and forwards the base adapter's view and delete callbacks to the
 * hosting fragment, which is cast to HowDoIAudioGridViewAdapterListener.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The audio recordings added on the How Do I add screen; the fragment must implement HowDoIAudioGridViewAdapterListener.
 */
public class HowDoIAddAudioGridView extends HowDoIAttachmentGridAdapter {

	public interface HowDoIAudioGridViewAdapterListener {
		void onAudioViewClick(String name);

		void onAudioDeleteClick(ArrayList<String> currentArrayList, String selectedUrlAtDeletePosition);
	}

	private final HowDoIAudioGridViewAdapterListener mListener;

	public HowDoIAddAudioGridView(Context context, MobiFragment fragment, ArrayList<String> arl) {
		super(context, arl, R.drawable.voice_recorder);
		// If the fragment does not implement the interface, the cast throws ClassCastException
		// here at construction rather than at the first tap.
		this.mListener = (HowDoIAudioGridViewAdapterListener) fragment;
	}

	@Override
	protected void onViewClick(String name) {
		mListener.onAudioViewClick(name);
	}

	@Override
	protected void onDeleteClick(ArrayList<String> currentArrayList, String name) {
		// The list and the chosen entry are passed on exactly as the base adapter gives them.
		mListener.onAudioDeleteClick(currentArrayList, name);
	}
}
