/*
 * Binds a list of keyword strings to RecyclerView chips. Each chip's delete button reports the
 * keyword text, not its position, so the listener decides what to remove. The adapter holds the
 * caller's list itself, so changes to it show only after the adapter is notified.
 * SpacesItemDecoration pads every chip on all four sides.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The keywords of a How Do I entry as chips, each with a delete button reporting to the listener.
 */
public class HowDoIKeywordAdapter extends RecyclerView.Adapter<HowDoIKeywordAdapter.ViewHolder> {

	private final Context mContext;
	private final ArrayList<String> mKeywords;
	private final IHowDoIKeywordAdapter mListener;

	public HowDoIKeywordAdapter(Context context, ArrayList<String> keywords, IHowDoIKeywordAdapter listener) {
		this.mContext = context;
		this.mKeywords = keywords;
		this.mListener = listener;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView txtKeyword;
		final ImageView imgDelete;

		ViewHolder(View itemView) {
			super(itemView);
			txtKeyword = (TextView) itemView.findViewById(R.id.txtKeyword);
			imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each holder looks up its text and delete views once here; binding then only sets text
		// and the click listener.
		return new ViewHolder(View.inflate(mContext, R.layout.item_howdoi_keyword, null));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The keyword is captured at bind time, so a rebound holder's button reports its new
		// keyword, and two equal keywords report the same text.
		final String keyword = mKeywords.get(position);
		holder.txtKeyword.setText(keyword);
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.deleteKeywordClicked(keyword);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mKeywords.size();
	}

	/** Space around each chip: the horizontal space on left and right, the vertical on top and bottom. */
	public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private final int horizontal;
		private final int vertical;

		public SpacesItemDecoration(int horizontal, int vertical) {
			this.horizontal = horizontal;
			this.vertical = vertical;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Offsets apply on every side of every item, so neighbours end up twice each value
			// apart: with (8, 4), chips sit 16 px apart across and 8 px apart down.
			outRect.set(horizontal, vertical, horizontal, vertical);
		}
	}
}
