/*
 * Builds the whole view hierarchy once, on the first getView, by walking the TreeNode tree depth
 * first and giving each node a holder whose row toggles that node on tap. Expanding or collapsing
 * only flips the node's flag and shows or hides its holder's children container, so every
 * descendant view exists even while hidden. Selection mode and the select-all calls walk the same
 * tree and re-notify each holder. getSaveState and restoreState turn the expanded flags into index
 * paths and back, and restoreState expects the same tree shape as when the state was saved.
 */
package com.garvotia.cura.common.view.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the children of a root TreeNode as a scrolling tree. A tap on a node with children
 * expands or collapses it; in selection mode the holders show tick boxes. The expanded nodes can
 * be saved as a string ("0:1;0:3" style paths, indexes from the root) and restored.
 */
public class AndroidTreeView {

	private final Context mContext;
	private final TreeNode mRoot;
	private boolean selectionModeEnabled = false;
	private boolean useDefaultAnimation = false;
	/**
	 * Cached after the first getView, so the hierarchy is built only once; while it is null,
	 * setSelectionModeEnabled skips refreshing.
	 */
	private ScrollView mView;

	public AndroidTreeView(Context context, TreeNode root) {
		mContext = context;
		mRoot = root;
	}

	/**
	 * Read only inside getView, so it takes effect only if set before the first getView call.
	 */
	public void setDefaultAnimation(boolean defaultAnimation) {
		useDefaultAnimation = defaultAnimation;
	}

	public boolean isSelectionModeEnabled() {
		return selectionModeEnabled;
	}

	public void setSelectionModeEnabled(boolean selectionModeEnabled) {
		this.selectionModeEnabled = selectionModeEnabled;
		// Before the view exists there are no holders to notify; buildNodeView later passes the
		// current flag to each holder.
		if (mView != null) refreshHolders(mRoot);
	}

	/**
	 * The root gets no row of its own; only its children and their descendants are drawn.
	 */
	public View getView() {
		if (mView != null) return mView;
		mView = new ScrollView(mContext);
		LinearLayout container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.VERTICAL);
		if (useDefaultAnimation) container.setLayoutTransition(new android.animation.LayoutTransition());
		mView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		for (TreeNode child : mRoot.getChildren()) {
			container.addView(buildNodeView(child));
		}
		return mView;
	}

	private View buildNodeView(final TreeNode node) {
		TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
		if (holder == null) {
			// A node without a holder gets one that shows String.valueOf(value), so a null value
			// appears as the text "null".
			holder = new TreeNode.BaseNodeViewHolder<Object>(mContext) {
				@Override
				public View createNodeView(TreeNode n, Object value) {
					TextView textView = new TextView(mContext);
					textView.setText(String.valueOf(value));
					return textView;
				}
			};
			node.setViewHolder(holder);
		}
		holder.setTreeViev(this);
		View view = holder.getView();
		((ViewGroup) view).getChildAt(0).setOnClickListener(v -> toggleNode(node));
		holder.toggleSelectionMode(selectionModeEnabled);
		ViewGroup childrenContainer = holder.getNodeItemsView();
		for (TreeNode child : node.getChildren()) {
			// Recurses into every child, collapsed or not; collapsed subtrees are built but stay
			// hidden in a GONE container.
			childrenContainer.addView(buildNodeView(child));
		}
		return view;
	}

	public void toggleNode(TreeNode node) {
		if (node.isExpanded()) collapseNode(node);
		else expandNode(node);
	}

	public void expandNode(TreeNode node) {
		// A leaf is never marked expanded, so it never appears in getSaveState's output.
		if (node.isLeaf()) return;
		node.setExpanded(true);
		if (node.getViewHolder() != null) {
			node.getViewHolder().getNodeItemsView().setVisibility(View.VISIBLE);
			node.getViewHolder().toggle(true);
		}
	}

	public void collapseNode(TreeNode node) {
		node.setExpanded(false);
		if (node.getViewHolder() != null) {
			node.getViewHolder().getNodeItemsView().setVisibility(View.GONE);
			node.getViewHolder().toggle(false);
		}
	}

	/**
	 * Selects every node; with skipCollapsed, the children of collapsed nodes are left as they are.
	 */
	public void selectAll(boolean skipCollapsed) {
		setSelected(mRoot, true, skipCollapsed);
		refreshHolders(mRoot);
	}

	public void deselectAll() {
		setSelected(mRoot, false, false);
		refreshHolders(mRoot);
	}

	private void setSelected(TreeNode node, boolean selected, boolean skipCollapsed) {
		for (TreeNode child : node.getChildren()) {
			if (child.isSelectable()) child.setSelected(selected);
			// With skipCollapsed, a collapsed child is still set, but its own children are not;
			// the root's own flag is never changed.
			if (!skipCollapsed || child.isExpanded()) setSelected(child, selected, skipCollapsed);
		}
	}

	private void refreshHolders(TreeNode node) {
		for (TreeNode child : node.getChildren()) {
			if (child.getViewHolder() != null) child.getViewHolder().toggleSelectionMode(selectionModeEnabled);
			refreshHolders(child);
		}
	}

	public String getSaveState() {
		List<String> paths = new ArrayList<String>();
		collectExpanded(mRoot, "", paths);
		// For root children A (expanded, children A0 and A1, A1 expanded) and B (collapsed), the
		// result is "0;0:1"; with nothing expanded it is "".
		return String.join(";", paths);
	}

	private void collectExpanded(TreeNode node, String path, List<String> paths) {
		List<TreeNode> children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			String childPath = path.isEmpty() ? String.valueOf(i) : path + ":" + i;
			// Only an expanded node's children are visited, so an expanded node under a collapsed
			// parent is not saved.
			if (children.get(i).isExpanded()) {
				paths.add(childPath);
				collectExpanded(children.get(i), childPath, paths);
			}
		}
	}

	public void restoreState(String saveState) {
		if (saveState == null || saveState.isEmpty()) return;
		// Paths are expanded in the saved order, and nodes not listed are left as they are rather
		// than collapsed.
		for (String path : Arrays.asList(saveState.split(";"))) {
			TreeNode node = mRoot;
			try {
				for (String index : path.split(":")) {
					node = node.getChildren().get(Integer.parseInt(index));
				}
			} catch (RuntimeException e) {
				// A non-numeric index or one past the end of a child list throws, and that one
				// path is skipped.
				continue;
			}
			expandNode(node);
		}
	}
}
