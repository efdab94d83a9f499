package com.garvotia.cura.common.view;

import android.content.Context;

/**
 * A line between the rows of a RecyclerView, drawn with the theme's list divider.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}
