/*
 * Specializes the shared add section for documents. The constructor fixes the title and the file
 * placeholder icon and casts the fragment to the document listener. The grid comes from
 * HowDoIAddFileGridView over the caller's name list. Each hook forwards to a File-prefixed
 * listener method: Add reports the name as typed, and an image tap passes the EditText itself.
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
 * The "Add Document" section of the How Do I add screen: a document chosen and named. The fragment must implement
 * HowDoIFileAddExpandableListAdapterListener.
 */
public class HowDoIFileAddExpandableListAdapter extends HowDoIAttachmentAddExpandableAdapter {

	public interface HowDoIFileAddExpandableListAdapterListener {
		void onFileAddClick(String name);

		void onFileImageClick(EditText editText, ImageView view);

		void onFileLongClick(ImageView v);

		void onFileShowInfoDialog();

		void onFileExpandEdit(EditText textField);

		void onFileGridViewClick(String data);

		void onFileEditNameClick();
	}

	private final MobiFragment mFragment;
	private final HowDoIFileAddExpandableListAdapterListener mListener;
	private final ArrayList<String> arl;

	public HowDoIFileAddExpandableListAdapter(Context context, MobiFragment fragment, ArrayList<String> arl) {
		super(context, "Add Document", R.drawable.ic_file_black_24dp);
		this.mFragment = fragment;
		// The cast throws ClassCastException at construction when the fragment does not implement
		// the listener interface.
		this.mListener = (HowDoIFileAddExpandableListAdapterListener) fragment;
		this.arl = arl;
	}

	@Override
	protected BaseAdapter createGridAdapter() {
		return new HowDoIAddFileGridView(_context, mFragment, arl);
	}

	@Override
	protected void onAddClick(EditText lblName) {
		// The name goes out exactly as typed, with no extension added, unlike the photo and audio
		// sections; the base class has already checked that it is non-empty.
		mListener.onFileAddClick(lblName.getText().toString());
	}

	@Override
	protected void onLongClick(ImageView img) {
		mListener.onFileLongClick(img);
	}

	@Override
	protected void onShowInfoDialog() {
		mListener.onFileShowInfoDialog();
	}

	@Override
	protected void onExpandEdit(EditText edit) {
		mListener.onFileExpandEdit(edit);
	}

	@Override
	protected void onImageClick(EditText lblName, ImageView img) {
		// The listener gets the EditText itself rather than its text.
		mListener.onFileImageClick(lblName, img);
	}
}
