package com.garvotia.hopes.cura.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drawer's main menu. The three lists are index-aligned: row i shows label i with icon
 * i in text style i. getItem returns the label, which the drawers pass on as the menu choice.
 */
public class MenuMainListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> menuList;
	private List<Integer> menuIconArray;
	private List<Integer> menuStyleArray;

	public MenuMainListAdapter(Context context, ArrayList<String> menuList, List<Integer> menuIconArray, List<Integer> menuStyleArray) {
		this.mContext = context;
		this.menuList = menuList;
		this.menuIconArray = menuIconArray;
		this.menuStyleArray = menuStyleArray;
	}

	@Override
	public int getCount() {
		return menuList == null ? 0 : menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(mContext, R.layout.item_list_main_menu, null);
		}
		TextView txtMenuName = (TextView) v.findViewById(R.id.txtMenuName);
		ImageView imgMenuIcon = (ImageView) v.findViewById(R.id.imgMenuIcon);

		txtMenuName.setText(menuList.get(position));
		TextViewCompat.setTextAppearance(txtMenuName, menuStyleArray.get(position));
		imgMenuIcon.setImageResource(menuIconArray.get(position));
		return v;
	}
}
