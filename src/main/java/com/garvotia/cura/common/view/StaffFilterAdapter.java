/*
 * Feeds an autocomplete box with staff suggestions. allItems holds every item and is never
 * changed. The Filter from getFilter runs performFiltering over allItems off the main thread, and
 * publishResults swaps in shownItems, which getCount, getItem and getView read. Names are
 * decrypted each time they are matched, shown or put into the box.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;

import java.util.ArrayList;

/**
 * Suggestions for a staff search box: the staff whose name contains the typed text, ignoring
 * case. Names that arrive encrypted are matched and shown decrypted.
 */
public class StaffFilterAdapter extends BaseAdapter implements Filterable {

	public enum eAutoCompleteStaffBy {
		AutoCompleteStaffByName
	}

	public static class StaffFilterDataItem {
		public String name;
		public String username;
		public String photoUrl;

		@Override
		public String toString() {
			return CommonFunctions.convertToString(name);
		}
	}

	private final Context mContext;
	private final ArrayList<StaffFilterDataItem> allItems;
	private ArrayList<StaffFilterDataItem> shownItems;

	public StaffFilterAdapter(Context context, ArrayList<StaffFilterDataItem> items, eAutoCompleteStaffBy filterBy) {
		mContext = context;
		// A null list becomes an empty one. shownItems starts as the same list, so every item
		// shows before any search.
		allItems = items == null ? new ArrayList<StaffFilterDataItem>() : items;
		shownItems = allItems;
	}

	/**
	 * Falls back to the raw name when decrypt gives null or empty, so names that are not encrypted
	 * still display.
	 */
	private static String displayName(StaffFilterDataItem item) {
		String decrypted = CryptHelper.getCryptLibObj().decrypt(item.name);
		return CommonFunctions.isNullOrEmpty(decrypted) ? CommonFunctions.convertToString(item.name) : decrypted;
	}

	@Override
	public int getCount() {
		return shownItems.size();
	}

	@Override
	public Object getItem(int position) {
		return shownItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 10 dp of padding converted to pixels, for example 20 px at density 2.
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(displayName(shownItems.get(position)));
		return textView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null or blank constraint keeps every item. " Ann " searches for "ann" and so
				// matches "Joanne".
				String search = constraint == null ? "" : constraint.toString().trim().toLowerCase();
				ArrayList<StaffFilterDataItem> found = new ArrayList<StaffFilterDataItem>();
				for (StaffFilterDataItem item : allItems) {
					// Decrypts every item on each filter pass, because no decrypted name is
					// cached.
					if (displayName(item).toLowerCase().contains(search)) found.add(item);
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces only the shown list; allItems keeps the full set for the next search.
				shownItems = (ArrayList<StaffFilterDataItem>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Puts the decrypted name into the box when a suggestion is picked; toString would
				// give the raw name.
				return displayName((StaffFilterDataItem) resultValue);
			}
		};
	}
}
