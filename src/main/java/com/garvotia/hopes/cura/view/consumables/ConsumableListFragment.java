/*
 * Shows a list of consumable records, each as one text row built from its "Description",
 * "Quantity" and "IssuedDateTime" values. A tapped row's record goes to the host activity, but
 * only if that activity implements OnConsumableSelectedListener. The rows are built once, when the
 * view is created, from the list given at construction.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A resident's consumables issued, one line each (description, quantity, issued time, as saved); a tapped one goes to
 * the activity (OnConsumableSelectedListener).
 */
public class ConsumableListFragment extends MobiFragment {

	public interface OnConsumableSelectedListener {
		void onConsumableSelected(KeyValueObject consumable);
	}

	/**
	 * Never null after either constructor. Row positions in the view match indexes here, and the
	 * click handler relies on that.
	 */
	ArrayList<KeyValueObject> listConsumables;

	public ConsumableListFragment() {
		listConsumables = new ArrayList<KeyValueObject>();
	}

	public ConsumableListFragment(ArrayList<KeyValueObject> listConsumables) {
		// A null list becomes an empty one, so onCreateView can loop over it without a check.
		this.listConsumables = listConsumables == null ? new ArrayList<KeyValueObject>() : listConsumables;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getLifecycleActivity());
		ArrayList<String> lines = new ArrayList<String>();
		for (KeyValueObject consumable : listConsumables) {
			HashMap<String, String> map = consumable.getMapKeyValue();
			// Example: Description "Gauze", Quantity "2" and IssuedDateTime "10:30" give the row
			// "Gauze  x2  10:30". Each value goes through convertToString, including keys missing
			// from the map.
			lines.add(CommonFunctions.convertToString(map.get("Description")) + "  x"
					+ CommonFunctions.convertToString(map.get("Quantity")) + "  "
					+ CommonFunctions.convertToString(map.get("IssuedDateTime")));
		}
		listView.setAdapter(new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_list_item_activated_1, lines));
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The host is checked on each tap rather than cast once, so a host without the
			// interface simply ignores taps.
			if (getLifecycleActivity() instanceof OnConsumableSelectedListener) {
				((OnConsumableSelectedListener) getLifecycleActivity()).onConsumableSelected(listConsumables.get(position));
			}
		});
		return listView;
	}
}
