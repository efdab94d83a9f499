/*
 * Supplies the tree view with a node view that shows one line of text: createNodeView inflates
 * layout_single_column and copies the node's SingleColumnItem text1 into its textView1.
 */
package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.hopes.cura.R;

public class SingleColumnCustomHolder extends TreeNode.BaseNodeViewHolder<SingleColumnCustomHolder.SingleColumnItem> {

    public SingleColumnCustomHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, SingleColumnItem item) {

        // Uses the context held by the base holder; the view is inflated without a parent and
        // returned unattached for the caller to place.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_single_column, null, false);
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        textView.setText(item.text1);

        return view;
    }

    @Override
    public void toggle(boolean active) {

    }

    /**
     * Value a node carries for this holder; text1 is set once in the constructor and read when the
     * node view is created.
     */
    public static class SingleColumnItem {

        public String text1;

        public SingleColumnItem(String text) {
            this.text1 = text;
        }
    }

}
