/*
 * A view holder for a group row with a tick box and the group's name. Clicking the box sets the
 * node and each direct child to the box's state, then asks each child's holder to redraw its box
 * in selection mode. toggle appends "  -" or "  +" for an open or closed group.
 * toggleSelectionMode shows or hides the box and syncs it with the node.
 */
package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.hopes.cura.view.settings.IconTreeItemHolder;

/**
 * A group that can itself be ticked in selection mode; ticking it ticks or clears its items too.
 * Its name is followed by a sign that shows whether it is open, when it has items.
 */
public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private CheckBox checkBox;
    private TextView textView;
    private String text;

    public SelectableHeaderHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        text = value == null ? "" : value.text;
        LinearLayout layout = new LinearLayout(context);
        checkBox = new CheckBox(context);
        checkBox.setChecked(node.isSelected());
        // A click listener rather than a checked-change one, so the setChecked in
        // toggleSelectionMode does not cascade to the children.
        checkBox.setOnClickListener(v -> {
            node.setSelected(checkBox.isChecked());
            // Only direct children change; deeper descendants keep their own state.
            for (TreeNode child : node.getChildren()) {
                child.setSelected(checkBox.isChecked());
                // A child whose view was never built has no holder and only gets the node flag.
                if (child.getViewHolder() != null) child.getViewHolder().toggleSelectionMode(true);
            }
        });
        textView = new TextView(context);
        textView.setTextSize(16);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        layout.addView(checkBox);
        layout.addView(textView);
        toggle(node.isExpanded());
        return layout;
    }

    @Override
    public void toggle(boolean active) {
        // A leaf shows no sign, since it has nothing to open.
        textView.setText(mNode.isLeaf() ? text : text + (active ? "  -" : "  +"));
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // GONE rather than INVISIBLE, so the box takes no space when selection mode is off.
        checkBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        checkBox.setChecked(mNode.isSelected());
    }
}
