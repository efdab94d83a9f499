/*
 * Shows carers as tick boxes, with each given name decrypted through CryptHelper before display.
 * checkedIDs, seeded from the preselected carers' profile IDs, is the only selection state:
 * getView reads it to draw each box, and a tap updates it before calling the listener. The
 * listener receives the matching preselected object when one exists.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.model.json.response.model.CareGiverItem;

import java.util.ArrayList;

/**
 * The carers who can be put on a shower plan, each with a tick box. Carers already on the plan
 * (preselected, matched by ID) start ticked; a change is reported with the plan's own item for
 * them, so the listener can remove it from its selection.
 */
public class ShowerStaffListAdapter extends BaseAdapter {

	public interface ShowerStaffListAdapterListener {
		void onChecked(CareGiverItem item, boolean isChecked);
	}

	private final Context mContext;
	private final ShowerStaffListAdapterListener mListener;
	private final ArrayList<CareGiverItem> listUser;
	private final ArrayList<CareGiverItem> preselected;
	/**
	 * Holds profile IDs rather than items, so the same carer coming from both lists counts once.
	 */
	private final ArrayList<Integer> checkedIDs = new ArrayList<>();

	public ShowerStaffListAdapter(Context context, ShowerStaffListAdapterListener listener, ArrayList<CareGiverItem> listUser, ArrayList<CareGiverItem> preselected) {
		this.mContext = context;
		this.mListener = listener;
		// Null lists become empty ones, so getCount and the preselected loops need no null checks.
		this.listUser = listUser == null ? new ArrayList<CareGiverItem>() : listUser;
		this.preselected = preselected == null ? new ArrayList<CareGiverItem>() : preselected;
		for (CareGiverItem item : this.preselected) {
			checkedIDs.add(item.getCareGiverProfileID());
		}
	}

	@Override
	public int getCount() {
		return listUser.size();
	}

	@Override
	public Object getItem(int position) {
		return listUser.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a CheckBox can be reused; any other recycled view is replaced by a new CheckBox.
		CheckBox chk = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
		final CareGiverItem item = listUser.get(position);
		// The given name arrives encrypted and is decrypted again on every bind.
		chk.setText(CryptHelper.getCryptLibObj().decrypt(item.getGivenName()));
		// setChecked fires no click, so redrawing a row never reaches the listener.
		chk.setChecked(checkedIDs.contains(item.getCareGiverProfileID()));
		chk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox) v).isChecked();
				Integer id = item.getCareGiverProfileID();
				// id is an Integer, so remove takes the remove(Object) overload and deletes that
				// ID, not the element at that index.
				if (isChecked) checkedIDs.add(id); else checkedIDs.remove(id);
				CareGiverItem reported = item;
				// The last preselected carer with a matching ID wins; with no match, the list's
				// own item is reported.
				for (CareGiverItem p : preselected) {
					if (p.getCareGiverProfileID() == item.getCareGiverProfileID()) reported = p;
				}
				mListener.onChecked(reported, isChecked);
			}
		});
		return chk;
	}
}
