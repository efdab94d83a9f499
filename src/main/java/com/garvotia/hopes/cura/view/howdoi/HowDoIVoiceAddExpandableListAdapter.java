/*
 * Specializes the shared add section for voice recordings. The constructor fixes the title and
 * recorder placeholder and casts the fragment to the voice listener. The grid comes from
 * HowDoIAddAudioGridView over the caller's name list. Each hook forwards to a Voice-prefixed
 * listener method: Add reports the typed name with ".3gp" appended, and an image tap passes the
 * name as text.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The "Add Audio" section of the How Do I add screen: a voice recording made and named. The fragment must implement
 * HowDoIVoiceAddExpandableListAdapterListener.
 */
public class HowDoIVoiceAddExpandableListAdapter extends HowDoIAttachmentAddExpandableAdapter {

	public interface HowDoIVoiceAddExpandableListAdapterListener {
		void onVoiceAddClick(String name);

		void onVoiceImageClick(String name, ImageView view);

		void onVoiceLongClick(ImageView v);

		void onVoiceShowInfoDialog();

		void onVoiceExpandEdit(EditText textField);

		void onVoiceGridViewClick();

		void onVoiceEditNameClick();
	}

	private final MobiFragment mFragment;
	private final HowDoIVoiceAddExpandableListAdapterListener mListener;
	private final ArrayList<String> arl;

	public HowDoIVoiceAddExpandableListAdapter(Context context, MobiFragment fragment, ArrayList<String> arl) {
		super(context, "Add Audio", R.drawable.voice_recorder);
		this.mFragment = fragment;
		// The cast throws ClassCastException at construction when the fragment does not implement
		// the listener interface.
		this.mListener = (HowDoIVoiceAddExpandableListAdapterListener) fragment;
		this.arl = arl;
	}

	@Override
	protected BaseAdapter createGridAdapter() {
		return new HowDoIAddAudioGridView(_context, mFragment, arl);
	}

	@Override
	protected void onAddClick(EditText lblName) {
		// A typed "note" is reported as "note.3gp"; the base class has already checked that the
		// name is non-empty.
		mListener.onVoiceAddClick(lblName.getText().toString() + ".3gp");
	}

	@Override
	protected void onLongClick(ImageView img) {
		mListener.onVoiceLongClick(img);
	}

	@Override
	protected void onShowInfoDialog() {
		mListener.onVoiceShowInfoDialog();
	}

	@Override
	protected void onExpandEdit(EditText edit) {
		mListener.onVoiceExpandEdit(edit);
	}

	@Override
	protected void onImageClick(EditText lblName, ImageView img) {
		mListener.onVoiceImageClick(lblName.getText().toString(), img);
	}
}
