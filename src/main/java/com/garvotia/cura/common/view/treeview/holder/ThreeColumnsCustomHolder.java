/*
 * Supplies the tree view with a node view built from layout_three_column. createNodeView receives
 * the node's ThreeColumnItem and copies its text1 and text2 into textView1 and textView2, so the
 * two strings appear in the same order the item was constructed with.
 */
package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.hopes.cura.R;

public class ThreeColumnsCustomHolder extends TreeNode.BaseNodeViewHolder<ThreeColumnsCustomHolder.ThreeColumnItem> {

    private static final String[] NAMES = new String[] {
            "Bruce Wayne",
            "Clark Kent",
            "Barry Allen",
            "Hal Jordan"
    };

    public ThreeColumnsCustomHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, ThreeColumnItem item) {

        // Inflated from the context held by the base holder, with no parent and not attached, so
        // the caller decides where the returned row is placed.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_three_column, null, false);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView textView2 = (TextView) view.findViewById(R.id.textView2);

        textView1.setText(item.text1);
        textView2.setText(item.text2);

        return view;

    }

    @Override
    public void toggle(boolean active) {

    }


    /**
     * Pair of strings a node carries for this holder; the constructor takes them in display order,
     * text1 first, and createNodeView reads them once when it builds the row.
     */
    public static class ThreeColumnItem {

        public String text1;
        public String text2;

        public ThreeColumnItem(String text1, String text2)
        {
            this.text1 = text1;
            this.text2 = text2;
        }
    }
}
