package com.garvotia.cura.common.view.treeview.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvotia.cura.common.view.treeview.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by AndroidTreeView: a value, its children, whether it is expanded and
 * whether it is selected, and the holder that draws it.
 */
public class TreeNode {

	private final Object mValue;
	private TreeNode mParent;
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private boolean mSelected;
	private boolean mSelectable = true;
	private boolean mExpanded;
	private BaseNodeViewHolder mViewHolder;

	public TreeNode(Object value) {
		mValue = value;
	}

	public static TreeNode root() {
		return new TreeNode(null);
	}

	public TreeNode addChildren(TreeNode... nodes) {
		for (TreeNode node : nodes) {
			node.mParent = this;
			children.add(node);
		}
		return this;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public TreeNode getParent() {
		return mParent;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public Object getValue() {
		return mValue;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	/**
	 * Whether the node may be ticked in selection mode; AndroidTreeView's selectAll and
	 * deselectAll leave a node that is not selectable as it is.
	 */
	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
	}

	public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
		mViewHolder = viewHolder;
		if (viewHolder != null) viewHolder.mNode = this;
		return this;
	}

	public BaseNodeViewHolder getViewHolder() {
		return mViewHolder;
	}

	/**
	 * Draws one node: createNodeView gives its own row, under which its children's views sit,
	 * shown only while the node is expanded.
	 */
	public static abstract class BaseNodeViewHolder<E> {
		protected Context context;
		protected AndroidTreeView tView;
		protected TreeNode mNode;
		private View mView;
		private LinearLayout childrenContainer;

		public BaseNodeViewHolder(Context context) {
			this.context = context;
		}

		@SuppressWarnings("unchecked")
		public View getView() {
			if (mView != null) return mView;
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			View nodeView = createNodeView(mNode, (E) mNode.getValue());
			layout.addView(nodeView);
			childrenContainer = new LinearLayout(context);
			childrenContainer.setOrientation(LinearLayout.VERTICAL);
			childrenContainer.setPadding((int) (24 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
			childrenContainer.setVisibility(mNode.isExpanded() ? View.VISIBLE : View.GONE);
			layout.addView(childrenContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mView = layout;
			return mView;
		}

		public ViewGroup getNodeItemsView() {
			getView();
			return childrenContainer;
		}

		public void setTreeViev(AndroidTreeView treeView) {
			tView = treeView;
		}

		public AndroidTreeView getTreeView() {
			return tView;
		}

		public abstract View createNodeView(TreeNode node, E value);

		public void toggle(boolean active) {
		}

		public void toggleSelectionMode(boolean editModeEnabled) {
		}
	}
}
