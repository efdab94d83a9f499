/*
 * Shows one consumable record as a vertical column of "key : value" lines, one per map entry,
 * followed by an Edit button. Edit hands the same record to the host activity when that activity
 * implements OnConsumableEditListener. With no record the view is an empty layout.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.Map;

/**
 * One consumable issued: each of its values by name, and Edit, which goes to the activity
 * (OnConsumableEditListener).
 */
public class ConsumablesDetailsFragment extends MobiFragment {

	public interface OnConsumableEditListener {
		void onEditConsumable(KeyValueObject consumable);
	}

	/**
	 * Null when the no-argument constructor is used, and then onCreateView shows nothing.
	 */
	KeyValueObject consumable;

	public ConsumablesDetailsFragment() {
	}

	public ConsumablesDetailsFragment(KeyValueObject consumable) {
		this.consumable = consumable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getLifecycleActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		if (consumable != null) {
			// Lines follow the map's own iteration order, which for a HashMap is not the order the
			// values were put in.
			for (Map.Entry<String, String> entry : consumable.getMapKeyValue().entrySet()) {
				TextView text = new TextView(getLifecycleActivity());
				text.setText(entry.getKey() + " : " + CommonFunctions.convertToString(entry.getValue()));
				layout.addView(text);
			}
			Button btnEdit = new Button(getLifecycleActivity());
			btnEdit.setText("Edit");
			// The record passed is the one given at construction, the same object whose values are
			// shown.
			btnEdit.setOnClickListener(v -> {
				if (getLifecycleActivity() instanceof OnConsumableEditListener) {
					((OnConsumableEditListener) getLifecycleActivity()).onEditConsumable(consumable);
				}
			});
			layout.addView(btnEdit);
		}
		return layout;
	}
}
