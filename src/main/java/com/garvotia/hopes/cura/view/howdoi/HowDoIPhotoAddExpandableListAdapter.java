/*
 * Specializes the shared add section for photos. The constructor fixes the title and camera
 * placeholder and casts the fragment to the photo listener. The grid comes from
 * HowDoIAddPhotoGridView over the caller's name list. Each hook forwards to the listener: Add
 * reports the typed name with ".jpg" appended, and an image tap passes the name as text.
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
 * The "Add Photo" section of the How Do I add screen: a photo taken and named. The fragment must implement
 * HowDoIPhotoAddExpandableListAdapterListener.
 */
public class HowDoIPhotoAddExpandableListAdapter extends HowDoIAttachmentAddExpandableAdapter {

	public interface HowDoIPhotoAddExpandableListAdapterListener {
		void onPhotoAddClick(String name);

		void onImageClick(String name, ImageView view);

		void onLongClick(ImageView v);

		void onShowInfoDialog();

		void onExpandEdit(EditText textField);

		void onGridViewClick();

		void onEditNameClick();
	}

	private final MobiFragment mFragment;
	private final HowDoIPhotoAddExpandableListAdapterListener mListener;
	private final ArrayList<String> arl;

	public HowDoIPhotoAddExpandableListAdapter(Context context, MobiFragment fragment, ArrayList<String> arl) {
		super(context, "Add Photo", R.drawable.camera);
		this.mFragment = fragment;
		// The cast throws ClassCastException at construction when the fragment does not implement
		// the listener interface.
		this.mListener = (HowDoIPhotoAddExpandableListAdapterListener) fragment;
		this.arl = arl;
	}

	@Override
	protected BaseAdapter createGridAdapter() {
		return new HowDoIAddPhotoGridView(_context, mFragment, arl);
	}

	@Override
	protected void onAddClick(EditText lblName) {
		// A typed "pump" is reported as "pump.jpg"; the base class has already checked that the
		// name is non-empty.
		mListener.onPhotoAddClick(lblName.getText().toString() + ".jpg");
	}

	@Override
	protected void onLongClick(ImageView img) {
		mListener.onLongClick(img);
	}

	@Override
	protected void onShowInfoDialog() {
		mListener.onShowInfoDialog();
	}

	@Override
	protected void onExpandEdit(EditText edit) {
		mListener.onExpandEdit(edit);
	}

	@Override
	protected void onImageClick(EditText lblName, ImageView img) {
		// Only the name's text goes out, not the EditText, together with the tapped image.
		mListener.onImageClick(lblName.getText().toString(), img);
	}
}
