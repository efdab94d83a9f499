package com.garvotia.cura.common.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView, which has none of its own: addTo attaches one helper to the
 * list (kept in the list's tag) and every row that is attached gets its click reported with the
 * row's adapter position.
 */
public class ItemClickSupport {

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}

	private final RecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener == null) return;
			RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
			int position = holder.getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
			}
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		mRecyclerView.setTag(com.garvotia.hopes.cura.R.string.tag_name, this);
		mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				view.setOnClickListener(mOnClickListener);
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	public static ItemClickSupport addTo(RecyclerView view) {
		Object existing = view.getTag(com.garvotia.hopes.cura.R.string.tag_name);
		if (existing instanceof ItemClickSupport) return (ItemClickSupport) existing;
		return new ItemClickSupport(view);
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}
}
