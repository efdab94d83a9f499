/*
 * Filters a list of residents for an AutoCompleteTextView. The full list stays fixed, and each
 * filter pass builds a new list of matches that publishResults swaps in as the shown list. In ward
 * mode the match is on WardNo and each row shows the ward before the name. In both modes a chosen
 * suggestion puts the resident's name into the box.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions of residents for an AutoCompleteTextView: the residents whose name holds the typed
 * text (any case). getItem gives the resident's profile.
 */
public class AutoCompleteTextViewCustomAdapter extends BaseAdapter implements Filterable {

	/**
	 * Chooses which field of the resident the typed text is matched against.
	 */
	public enum eAutoCompleteResidentBy {
		AutoCompleteResidentByResidentName,
		/** The typed text is matched to the resident's ward. */
		AutoCompleteResidentByResidentWardNo
	}

	/**
	 * The full list that every filter pass searches; it is never changed here.
	 */
	private final ArrayList<DataContractResidentProfile> allResidents;
	/**
	 * The current suggestions; it is replaced by each publishResults.
	 */
	private ArrayList<DataContractResidentProfile> shown;
	private final eAutoCompleteResidentBy searchBy;
	private final LayoutInflater inflater;

	public AutoCompleteTextViewCustomAdapter(Context context, ArrayList<DataContractResidentProfile> residents) {
		this(context, residents, eAutoCompleteResidentBy.AutoCompleteResidentByResidentName);
	}

	public AutoCompleteTextViewCustomAdapter(Context context, ArrayList<DataContractResidentProfile> residents, eAutoCompleteResidentBy searchBy) {
		// A null list is treated as empty, so no suggestions are offered.
		this.allResidents = residents == null ? new ArrayList<DataContractResidentProfile>() : residents;
		// Before any filtering, every resident is shown.
		this.shown = new ArrayList<DataContractResidentProfile>(this.allResidents);
		this.searchBy = searchBy;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The field the filter matches on, passed through CommonFunctions.convertToString; the filter
	 * also prefixes it in the row text in ward mode.
	 */
	private String searchText(DataContractResidentProfile resident) {
		return CommonFunctions.convertToString(searchBy == eAutoCompleteResidentBy.AutoCompleteResidentByResidentWardNo
				? resident.WardNo : resident.ResidentName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The platform's one-line dropdown layout, whose single text view is android.R.id.text1.
		View v = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		DataContractResidentProfile resident = shown.get(position);
		String text = CommonFunctions.convertToString(resident.ResidentName);
		// In ward mode a row reads as the ward, then " - ", then the name, for example "3A - "
		// followed by the name.
		if (searchBy == eAutoCompleteResidentBy.AutoCompleteResidentByResidentWardNo) {
			text = searchText(resident) + " - " + text;
		}
		((TextView) v.findViewById(android.R.id.text1)).setText(text);
		return v;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<DataContractResidentProfile> found = new ArrayList<DataContractResidentProfile>();
				// A null constraint becomes the empty string, which every text contains, so all
				// residents match.
				String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
				for (DataContractResidentProfile resident : allResidents) {
					// A case-insensitive substring test in the default locale: typing "an" matches
					// a name holding "An" or "AN".
					if (searchText(resident).toLowerCase(Locale.getDefault()).contains(typed)) {
						found.add(resident);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Filter runs publishResults on the UI thread, so replacing the list here is in
				// step with getCount and getView.
				shown = (ArrayList<DataContractResidentProfile>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// The box is always filled with the name, even when the match was on the ward.
				return CommonFunctions.convertToString(((DataContractResidentProfile) resultValue).ResidentName);
			}
		};
	}
}
