package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The attachments added on the old How Do I add screen, one cell each: an icon of the kind and
 * the name. A tap views the attachment, a long press asks to delete it; subclasses pass both on
 * to their listener.
 */
abstract class HowDoIAttachmentGridAdapter extends BaseAdapter {

	protected final Context mContext;
	protected final ArrayList<String> arl;
	private final int iconResId;

	HowDoIAttachmentGridAdapter(Context context, ArrayList<String> arl, int iconResId) {
		this.mContext = context;
		this.arl = arl;
		this.iconResId = iconResId;
	}

	protected abstract void onViewClick(String name);

	protected abstract void onDeleteClick(ArrayList<String> currentArrayList, String name);

	@Override
	public int getCount() {
		return arl.size();
	}

	@Override
	public Object getItem(int position) {
		return arl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grid_howdoi_attachment, null);
		}
		final String name = arl.get(position);
		((ImageView) convertView.findViewById(R.id.imgAttachment)).setImageResource(iconResId);
		((TextView) convertView.findViewById(R.id.txtName)).setText(name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClick(name);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onDeleteClick(arl, name);
				return true;
			}
		});
		return convertView;
	}
}
