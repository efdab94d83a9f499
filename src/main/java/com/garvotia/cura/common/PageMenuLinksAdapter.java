/*
 * Feeds a grid from a list of menu links and builds each cell in code as a plain centred TextView.
 * The adapter keeps two lists: the full list given at construction, which the filter only reads,
 * and the shown list, which getCount, getItem and getView read. publishResults swaps the shown
 * list for each filter result and then notifies the grid. A recycled cell is reset for background,
 * colour and click target on every bind, since it may still carry another link's settings.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Menu links in a grid: each shows its name (and status when it has one) on its background and in
 * its colour; a tap hands the link's Data to the listener. The filter keeps the links whose name
 * contains the text, ignoring case.
 */
public class PageMenuLinksAdapter extends BaseAdapter implements Filterable {

	public interface IPageMenuLinksAdapter<T> {
		void PageMenuLinksItemClicked(T itemData);
	}

	private final Context mContext;
	private final ArrayList<DataHelperPageMenuLink.PageMenuLinkData> allLinks;
	/**
	 * Starts as the very same list object as allLinks, so the full list shows until a filter
	 * publishes a new list; allLinks itself is never changed here.
	 */
	private ArrayList<DataHelperPageMenuLink.PageMenuLinkData> shownLinks;
	private final IPageMenuLinksAdapter mListener;
	private final ColorStateList mDefaultTextColors;

	public PageMenuLinksAdapter(Context context, ArrayList<DataHelperPageMenuLink.PageMenuLinkData> links, IPageMenuLinksAdapter listener) {
		mContext = context;
		allLinks = links == null ? new ArrayList<DataHelperPageMenuLink.PageMenuLinkData>() : links;
		shownLinks = allLinks;
		mListener = listener;
		// Default colours are taken from a fresh TextView so that a recycled cell which showed a
		// coloured link can go back to the normal colour.
		mDefaultTextColors = new TextView(context).getTextColors();
	}

	@Override
	public int getCount() {
		return shownLinks.size();
	}

	@Override
	public Object getItem(int position) {
		return shownLinks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataHelperPageMenuLink.PageMenuLinkData link = shownLinks.get(position);
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Turns 12 dp into pixels; for example, a display density of 2.0 gives 24 px of padding on
		// each side.
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		String text = CommonFunctions.convertToString(link.LinkName);
		if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(link.status)) text += "\n(" + link.status + ")";
		textView.setText(text);
		// Clearing with 0 matters because a reused cell could still hold the previous link's
		// background.
		if (link.LinkBackgroundDrawable != 0) textView.setBackgroundResource(link.LinkBackgroundDrawable);
		else textView.setBackgroundResource(0);
		if (link.LinkForegroundColor != 0) textView.setTextColor(link.LinkForegroundColor);
		else textView.setTextColor(mDefaultTextColors);
		// The listener is set again on every bind and captures this position's link, so a tap on a
		// recycled cell reports the link it now shows.
		textView.setOnClickListener(v -> {
			if (mListener != null) mListener.PageMenuLinksItemClicked(link.Data);
		});
		return textView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null or blank constraint becomes "", which every name contains, so clearing
				// the search shows all links again.
				String search = constraint == null ? "" : constraint.toString().trim().toLowerCase();
				ArrayList<DataHelperPageMenuLink.PageMenuLinkData> found = new ArrayList<DataHelperPageMenuLink.PageMenuLinkData>();
				for (DataHelperPageMenuLink.PageMenuLinkData link : allLinks) {
					if (CommonFunctions.convertToString(link.LinkName).toLowerCase().contains(search)) found.add(link);
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shownLinks = (ArrayList<DataHelperPageMenuLink.PageMenuLinkData>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
