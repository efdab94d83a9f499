package com.garvotia.cura.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes list views that sit inside a scrolling page, where a ListView would otherwise show only
 * one row.
 */
public class ListViewHelper {

	/**
	 * Sets the list's height to the sum of its rows' heights and the dividers between them, with
	 * the rows measured at the list's width. A list without an adapter is left as it is.
	 */
	public static void setListViewHeightBasedOnItems(ListView listView) {
		if (listView == null) return;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;

		int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		int dividers = listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) return;
		params.height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
