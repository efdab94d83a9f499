/*
 * Builds a one-group, one-child expandable section for adding a named attachment. The group row
 * shows the title in bold and is checked while expanded. The child row holds a name field, a
 * capture image, an Add button and a grid whose adapter each subclass supplies. getChildView wires
 * every tap to an abstract hook, so subclasses only forward events and choose the grid. The
 * capture image's tag is the shared state: a non-null tag means something is held, Add needs it
 * along with a typed name, and after Add the name, image and tag go back to the placeholder state.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvotia.hopes.cura.R;

/**
 * The "Add ..." sections of the old How Do I add screen, laid out like
 * HowDoIVideoAddExpandableListAdapter: one group with one child holding a name field, the capture
 * image, an Add button and the grid of what was added. Subclasses pass the events to their
 * listener.
 */
abstract class HowDoIAttachmentAddExpandableAdapter extends BaseExpandableListAdapter {

	protected final Context _context;
	private final String title;
	/**
	 * Drawable used as the capture image's placeholder background, set while nothing is held and
	 * restored after each Add.
	 */
	private final int iconResId;

	HowDoIAttachmentAddExpandableAdapter(Context context, String title, int iconResId) {
		this._context = context;
		this.title = title;
		this.iconResId = iconResId;
	}

	protected abstract BaseAdapter createGridAdapter();

	/** The name typed, with the file extension when the section adds one. */
	protected abstract void onAddClick(EditText lblName);

	protected abstract void onImageClick(EditText lblName, ImageView img);

	protected abstract void onLongClick(ImageView img);

	protected abstract void onShowInfoDialog();

	protected abstract void onExpandEdit(EditText edit);

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(_context, R.layout.item_list_how_do_i_add_video, null);
		}
		final EditText lblName = (EditText) convertView.findViewById(R.id.lblName);
		final ImageView imgHowDoIAdd = (ImageView) convertView.findViewById(R.id.mHowDoIAdd);
		Button btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
		GridView gdView = (GridView) convertView.findViewById(R.id.expGridView);
		// A new grid adapter is made on every call, so each redraw rebuilds the grid from whatever
		// the subclass's adapter reads at that moment.
		gdView.setAdapter(createGridAdapter());
		// The placeholder background is set only while the image has no tag, so redrawing the
		// child leaves a held capture's look alone.
		if (imgHowDoIAdd.getTag() == null) {
			imgHowDoIAdd.setBackgroundResource(iconResId);
		}
		lblName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onExpandEdit((EditText) view);
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Add goes ahead only once a name is typed and something was captured (the image
				// carries its tag).
				if (lblName.getText().length() == 0 || imgHowDoIAdd.getTag() == null) {
					return;
				}
				// The hook runs before the reset below so the subclass still reads the typed name;
				// with "pump" typed, the photo section reports "pump.jpg", and then the field
				// empties and the image returns to the placeholder with no tag.
				onAddClick(lblName);
				lblName.setText("");
				imgHowDoIAdd.setImageDrawable(null);
				imgHowDoIAdd.setBackgroundResource(iconResId);
				imgHowDoIAdd.setTag(null);
			}
		});
		imgHowDoIAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no name typed, an image tap opens the info dialog instead of the capture
				// hook, so a capture cannot start before a name exists.
				if (lblName.getText().toString().isEmpty()) {
					onShowInfoDialog();
				} else {
					onImageClick(lblName, (ImageView) v);
				}
			}
		});
		imgHowDoIAdd.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				HowDoIAttachmentAddExpandableAdapter.this.onLongClick((ImageView) view);
				// Returning true consumes the long press, so the plain click listener does not
				// also fire.
				return true;
			}
		});
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// There is no child data object; the child row is built entirely in getChildView.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The single group's item is the section title.
		return title;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(_context, R.layout.item_list_how_do_i_index_exp_group, null);
		}
		CheckedTextView lblListHeader = (CheckedTextView) convertView.findViewById(R.id.txtParent);
		lblListHeader.setText(title);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setChecked(isExpanded);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
