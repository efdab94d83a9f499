/*
 * Backs a list widget with one row per string in the given list, showing that string in the
 * sub-menu item layout's TextView. A new row is inflated only when no recycled view is passed in.
 * Its TextView is looked up once and kept in a ViewHolder tag for later reuse.
 */
package com.garvotia.hopes.cura.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.List;

public class MenuSubListAdapter extends BaseAdapter {

	private Context mContext = null;
	List<String> listSubMenu;

	public MenuSubListAdapter(Context mContext, List<String> listSubMenu) {
		this.mContext = mContext;
		this.listSubMenu = listSubMenu;
	}

	@Override
	public int getCount() {
		return listSubMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return listSubMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final String childMenuTitle = listSubMenu.get(position);

		if (null == v) {
			v = View.inflate(mContext, R.layout.item_list_sub_menu, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtMenuItem = (TextView) v.findViewById(R.id.txtChildName);
			v.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.txtMenuItem.setText(childMenuTitle);

		return v;
	}

	public class ViewHolder {
		public TextView txtMenuItem;
	}

}
