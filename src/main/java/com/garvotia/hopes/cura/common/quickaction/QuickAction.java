/*
 * Keeps the items added so far, in order, and never removes any. Each show call builds a fresh
 * vertical list of bold black titles over dark grey descriptions and drops it in a popup below the
 * anchor view.
 */
package com.garvotia.hopes.cura.common.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small popup under a view, listing its action items with their descriptions. A tap anywhere
 * outside closes it.
 */
public class QuickAction {

	private final Context mContext;
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();

	public QuickAction(Context context) {
		mContext = context;
	}

	public void addActionItem(ActionItem actionItem) {
		actionItems.add(actionItem);
	}

	public void show(View anchor) {
		// Converts 10 dp to pixels. On a screen of density 2.0 the padding is 20 px, and the cast
		// drops any fraction.
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);
		// Items appear in the order they were added. With no items, the popup shows only its white
		// padded box.
		for (ActionItem item : actionItems) {
			TextView title = new TextView(mContext);
			title.setText(item.getTitle());
			title.setTypeface(null, Typeface.BOLD);
			title.setTextColor(Color.BLACK);
			TextView description = new TextView(mContext);
			description.setText(item.getDescription());
			description.setTextColor(Color.DKGRAY);
			layout.addView(title);
			layout.addView(description);
		}
		// Marked focusable. Together with the background and the outside-touch flag, this lets a
		// tap outside close it. The window is not kept anywhere, so such a touch is the only way
		// it closes.
		PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setElevation(8 * mContext.getResources().getDisplayMetrics().density);
		popupWindow.showAsDropDown(anchor);
	}
}
