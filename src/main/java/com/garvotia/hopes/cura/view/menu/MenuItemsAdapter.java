/*
 * Feeds a menu grid from two parallel arrays. It inflates item_grid_menu only when no recycled
 * cell is given, then refills that cell's image and title for the position.
 */
package com.garvotia.hopes.cura.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

/**
 * Cells of a menu grid: cell i shows image i with title i. The two arrays have the same length
 * and order.
 */
public class MenuItemsAdapter extends BaseAdapter {

	private int[] menuArray;
	private String[] menuTitles;
	private Context mContext;

	public MenuItemsAdapter(int[] menuArray, String[] menuTitles, Context context) {
		this.menuArray = menuArray;
		this.menuTitles = menuTitles;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The count comes from the titles, so menuArray must have at least as many entries.
		return menuTitles.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the title string, not the image resource.
		return menuTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled cell already has both child views, so only a missing cell is inflated. Both
		// views are set every time, so no old cell's content remains.
		if (v == null) {
			v = View.inflate(mContext, R.layout.item_grid_menu, null);
		}
		ImageView imgMenuItem = (ImageView) v.findViewById(R.id.imgMenuItem);
		TextView txtMenuItem = (TextView) v.findViewById(R.id.txtMenuItem);
		imgMenuItem.setImageResource(menuArray[position]);
		txtMenuItem.setText(menuTitles[position]);
		return v;
	}
}
