/*
 * A view holder for a top-level tree node. It shows the item's text in bold 18 sp type, with "- "
 * in front when the node is expanded and "+ " when it is collapsed. createNodeView stores the text
 * and builds the view, and toggle rewrites the sign when the open state changes.
 */
package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.hopes.cura.view.settings.IconTreeItemHolder;

/**
 * A top-level group of the tree: its name in bold, with a sign that shows whether it is open.
 */
public class ProfileHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private TextView textView;
    private String text;

    public ProfileHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        // The text is kept so that toggle can rebuild the label without the value.
        text = value == null ? "" : value.text;
        textView = new TextView(context);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(18);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // Sets the first sign from the node's current state; it uses textView, so it must come
        // after textView is created.
        toggle(node.isExpanded());
        return textView;
    }

    @Override
    public void toggle(boolean active) {
        textView.setText((active ? "- " : "+ ") + text);
    }
}
