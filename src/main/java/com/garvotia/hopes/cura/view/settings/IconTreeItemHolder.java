package com.garvotia.hopes.cura.view.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;

/**
 * A node of the offline menu tree that shows its item's text.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

	/**
	 * A menu of the tree: its icon resource, its label and whether it can be ticked.
	 */
	public static class IconTreeItem {
		public int icon;
		public String text;
		public boolean isSelectable;

		public IconTreeItem(int icon, String text, boolean isSelectable) {
			this.icon = icon;
			this.text = text;
			this.isSelectable = isSelectable;
		}
	}

	public IconTreeItemHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(TreeNode node, IconTreeItem value) {
		TextView textView = new TextView(context);
		textView.setText(value == null ? "" : value.text);
		return textView;
	}
}
