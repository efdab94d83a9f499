/*
 * A view holder for a leaf row: a tick box labelled with the node value, whose changes go straight
 * to the node. toggleSelectionMode enables or disables the box rather than hiding it, and
 * refreshes its tick from the node.
 */
package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.garvotia.cura.common.view.treeview.model.TreeNode;

/**
 * An item of a group, shown by its text, with a tick box in selection mode.
 */
public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<Object> {

    private CheckBox checkBox;

    public SelectableItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, Object value) {
        checkBox = new CheckBox(context);
        // String.valueOf gives "null" for a null value.
        checkBox.setText(String.valueOf(value));
        checkBox.setChecked(node.isSelected());
        // A checked-change listener, so the setChecked in toggleSelectionMode also writes back the
        // value the node already has.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> node.setSelected(isChecked));
        return checkBox;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // Before createNodeView there is no box, so nothing is done.
        if (checkBox == null) {
            return;
        }
        checkBox.setEnabled(editModeEnabled);
        checkBox.setChecked(mNode.isSelected());
    }
}
