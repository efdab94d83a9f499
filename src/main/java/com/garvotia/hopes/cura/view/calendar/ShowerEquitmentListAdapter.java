/*
 * Shows equipment as tick boxes. checkedIDs, seeded from the preselected items, is the adapter's
 * only selection state: getView reads it to draw each box, and a tap updates it before calling the
 * listener. The listener receives the matching preselected object when one exists, otherwise the
 * list's own item.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garvotia.hopes.cura.model.json.response.model.EquitmentItem;

import java.util.ArrayList;

/**
 * The equipment that can be put on a shower plan, each with a tick box. Equipment already on the
 * plan (preselected, matched by ID) starts ticked; a change is reported with the plan's own item
 * for it, so the listener can remove it from its selection.
 */
public class ShowerEquitmentListAdapter extends BaseAdapter {

	public interface ShowerEquitmentListAdapterListener {
		void onEquitmentChecked(EquitmentItem item, boolean isChecked);
	}

	private final Context mContext;
	private final ShowerEquitmentListAdapterListener mListener;
	private final ArrayList<EquitmentItem> listEquipment;
	private final ArrayList<EquitmentItem> preselected;
	/**
	 * Holds IDs rather than items, so a list item and a preselected item with the same ID count as
	 * the same equipment.
	 */
	private final ArrayList<Integer> checkedIDs = new ArrayList<>();

	public ShowerEquitmentListAdapter(Context context, ShowerEquitmentListAdapterListener listener, ArrayList<EquitmentItem> listEquipment, ArrayList<EquitmentItem> preselected) {
		this.mContext = context;
		this.mListener = listener;
		// Null lists become empty ones, so getCount and the preselected loops need no null checks.
		this.listEquipment = listEquipment == null ? new ArrayList<EquitmentItem>() : listEquipment;
		this.preselected = preselected == null ? new ArrayList<EquitmentItem>() : preselected;
		for (EquitmentItem item : this.preselected) {
			checkedIDs.add(item.getEquipmentID());
		}
	}

	@Override
	public int getCount() {
		return listEquipment.size();
	}

	@Override
	public Object getItem(int position) {
		return listEquipment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a CheckBox can be reused; any other recycled view is replaced by a new CheckBox.
		CheckBox chk = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
		final EquitmentItem item = listEquipment.get(position);
		chk.setText(item.getEquipmentName());
		// setChecked fires no click, and the listener here is a click listener, so redrawing a row
		// never reports a change.
		chk.setChecked(checkedIDs.contains(item.getEquipmentID()));
		chk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox) v).isChecked();
				Integer id = item.getEquipmentID();
				// id is an Integer, so remove takes the remove(Object) overload and deletes that
				// ID. An int would be taken as a list index.
				if (isChecked) checkedIDs.add(id); else checkedIDs.remove(id);
				EquitmentItem reported = item;
				// The last preselected item with a matching ID wins; with no match, the list's own
				// item is reported.
				for (EquitmentItem p : preselected) {
					if (p.getEquipmentID() == item.getEquipmentID()) reported = p;
				}
				mListener.onEquitmentChecked(reported, isChecked);
			}
		});
		return chk;
	}
}
